package com.zenvavex.onekeyclean.cleanmore.phonemanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class CleanOverFragment extends Fragment {

    public static CleanOverFragment newInstance(long count, String sourceName) {
        CleanOverFragment fragment = new CleanOverFragment();
        Bundle args = new Bundle();
        args.putLong("count", count);
        args.putString("sourceName", sourceName);
        fragment.setArguments(args);
        return fragment;
    }
}
