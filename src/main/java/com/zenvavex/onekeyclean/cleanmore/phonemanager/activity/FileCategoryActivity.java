/*
 * Hosts the file manager screens in fl_content, starting with FileCategoryFragment; any
 * BaseFragment passed to onFragmentChanged takes the place of the current one, and onBackClicked
 * closes the whole activity.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import android.os.Bundle;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.ImmersiveActivity;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.filemanager.base.BaseFragment;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.filemanager.base.FileManagerListener;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.fragment.FileCategoryFragment;

/**
 * The file manager: hosts the file manager's BaseFragment screens, starting with the categories.
 */
public class FileCategoryActivity extends ImmersiveActivity implements FileManagerListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_category_activity);
        onFragmentChanged(new FileCategoryFragment());
    }

    @Override
    public void onFragmentChanged(BaseFragment fragment) {
        // No addToBackStack is called, so each replacement discards the previous screen instead of
        // keeping it to return to.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
    }

    @Override
    public void onBackClicked() {
        finish();
    }
}
