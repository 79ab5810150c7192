/*
 * Opens the music cleaner inside the FileCleanerActivity shell, with the music title,
 * MusicManagerFragment as content, and the select-all box forwarded to that fragment's
 * setAllSelected.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import android.support.v4.app.Fragment;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.fragment.MusicManagerFragment;

/**
 * Hosts MusicManagerFragment.
 */
public class MusicManagerActivity extends FileCleanerActivity {

    @Override
    protected int getTitleRes() {
        return R.string.music_clean;
    }

    @Override
    protected Fragment createFragment() {
        return MusicManagerFragment.createInstance();
    }

    @Override
    protected void selectAll(boolean selected) {
        MusicManagerFragment.getInstance().setAllSelected(selected);
    }
}
