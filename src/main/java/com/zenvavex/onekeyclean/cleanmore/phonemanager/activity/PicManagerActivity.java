/*
 * Opens the picture cleaner inside the FileCleanerActivity shell, with the picture title,
 * PicManagerFragment as content, and the select-all box forwarded to that fragment's
 * setAllSelected.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import android.support.v4.app.Fragment;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.fragment.PicManagerFragment;

/**
 * Hosts PicManagerFragment.
 */
public class PicManagerActivity extends FileCleanerActivity {

    @Override
    protected int getTitleRes() {
        return R.string.picture_clean;
    }

    @Override
    protected Fragment createFragment() {
        return PicManagerFragment.createInstance();
    }

    @Override
    protected void selectAll(boolean selected) {
        PicManagerFragment.getInstance().setAllSelected(selected);
    }
}
