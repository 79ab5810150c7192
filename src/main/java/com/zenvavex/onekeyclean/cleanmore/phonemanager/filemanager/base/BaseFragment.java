/*
 * Base for file manager screens that hands navigation to the host activity: showFragment and
 * goBack call FileManagerListener when the activity implements it, and do nothing otherwise. The
 * top back button is wired once the activity exists, so each subclass layout must contain
 * iv_top_back; a tap on it runs goBack through onClick.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.filemanager.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenvavex.onekeyclean.R;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public void showFragment(BaseFragment fragment) {
        if (getActivity() instanceof FileManagerListener) {
            ((FileManagerListener) getActivity()).onFragmentChanged(fragment);
        }
    }

    public void goBack() {
        if (getActivity() instanceof FileManagerListener) {
            ((FileManagerListener) getActivity()).onBackClicked();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View top = getView().findViewById(R.id.iv_top_back);
        top.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back:
                goBack();
                break;
        }
    }
}
