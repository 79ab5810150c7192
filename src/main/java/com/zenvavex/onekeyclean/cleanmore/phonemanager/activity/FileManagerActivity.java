/*
 * Opens the documents cleaner inside the FileCleanerActivity shell, with the documents title,
 * FileManagerFragment as content, and the select-all box forwarded to that fragment's
 * setAllSelected.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import android.support.v4.app.Fragment;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.fragment.FileManagerFragment;

/**
 * Hosts FileManagerFragment.
 */
public class FileManagerActivity extends FileCleanerActivity {

    @Override
    protected int getTitleRes() {
        return R.string.documents_clean;
    }

    @Override
    protected Fragment createFragment() {
        return FileManagerFragment.newInstance();
    }

    @Override
    protected void selectAll(boolean selected) {
        FileManagerFragment.getInstance().setAllSelected(selected);
    }
}
