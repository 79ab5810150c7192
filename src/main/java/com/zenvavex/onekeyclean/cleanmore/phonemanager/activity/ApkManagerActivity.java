/*
 * Opens the APK cleaner inside the FileCleanerActivity shell, with the APK title,
 * ApkManagerFragment as content, and the select-all box forwarded to that fragment's selectAll.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import android.support.v4.app.Fragment;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.fragment.ApkManagerFragment;

/**
 * Hosts ApkManagerFragment.
 */
public class ApkManagerActivity extends FileCleanerActivity {

    @Override
    protected int getTitleRes() {
        return R.string.apk_clean;
    }

    @Override
    protected Fragment createFragment() {
        return ApkManagerFragment.newInstance();
    }

    @Override
    protected void selectAll(boolean selected) {
        ApkManagerFragment.getInstance().selectAll(selected);
    }
}
