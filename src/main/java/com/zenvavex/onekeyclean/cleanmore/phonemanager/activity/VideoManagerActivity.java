/*
 * Opens the video cleaner inside the FileCleanerActivity shell, with the video title,
 * VideoManagerFragment as content, and the select-all box forwarded to that fragment's selectAll.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import android.support.v4.app.Fragment;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.fragment.VideoManagerFragment;

/**
 * Hosts VideoManagerFragment.
 */
public class VideoManagerActivity extends FileCleanerActivity {

    @Override
    protected int getTitleRes() {
        return R.string.video_clean;
    }

    @Override
    protected Fragment createFragment() {
        return VideoManagerFragment.newInstance();
    }

    @Override
    protected void selectAll(boolean selected) {
        VideoManagerFragment.getInstance().selectAll(selected);
    }
}
