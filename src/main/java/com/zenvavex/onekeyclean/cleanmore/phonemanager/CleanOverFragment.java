/*
 * Shows the result of a clean, with a news list below it. newInstance stores the count and the
 * caller's name in the arguments. onCreateView shows the count as a file size when the name is the
 * rocket-clean or junk-clean one, and as a plain number otherwise. onViewCreated adds a
 * NewsItemFragment for the same name.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.mainfragment.NewsItemFragment;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.model.ClassNameInfo;
import com.zenvavex.onekeyclean.cleanmore.utils.AppContext;
import com.zenvavex.onekeyclean.cleanmore.utils.FormatUtils;

/**
 * 清理完成页：清理结果，下面是以来源类名为标签的新闻列表。
 * 加速和垃圾清理传入的是字节数，文件清理传入的是文件个数。
 */
public class CleanOverFragment extends Fragment {

    public static CleanOverFragment newInstance(long count, String sourceName) {
        CleanOverFragment fragment = new CleanOverFragment();
        Bundle args = new Bundle();
        // Stored in the arguments so that the values survive when the system recreates the
        // fragment.
        args.putLong("count", count);
        args.putString("sourceName", sourceName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clean_over, container, false);
        long count = getArguments().getLong("count");
        String sourceName = getArguments().getString("sourceName");
        TextView resultText = (TextView) view.findViewById(R.id.tv_clean_result);
        // Example: 52428800 from SilverActivity is shown as a formatted size, while 12 from any
        // other source is shown as a count of 12.
        if (ClassNameInfo.rocketcleanFragmentName.equals(sourceName) || ClassNameInfo.silverActivityName.equals(sourceName)) {
            resultText.setText(getString(R.string.clean_over_size, FormatUtils.formatFileSize(count)));
        } else {
            resultText.setText(getString(R.string.clean_over_count, count));
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Added only on first creation. After recreation the child fragment manager restores the
        // existing NewsItemFragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_clean_news, NewsItemFragment.newInstance("all", getArguments().getString("sourceName"), AppContext.newsNativeAds))
                    .commit();
        }
    }
}
