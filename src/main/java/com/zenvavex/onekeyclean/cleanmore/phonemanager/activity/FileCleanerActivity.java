package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.ImmersiveActivity;

/**
 * Host of one file cleaner fragment, on the model of ZipManagerActivity without its ad: a top bar
 * with back, title and a select-all box that the fragment drives.
 */
public abstract class FileCleanerActivity extends ImmersiveActivity implements View.OnClickListener {

    private TextView titleView;
    private CheckBox selectAllBox;

    protected abstract int getTitleRes();

    protected abstract Fragment createFragment();

    /** Forwards the select-all box to the fragment. */
    protected abstract void selectAll(boolean selected);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.documents_fragment_item);
        titleView = (TextView) findViewById(R.id.tv_base_title);
        titleView.setText(getTitleRes());
        selectAllBox = (CheckBox) findViewById(R.id.cb_top_select_all);
        findViewById(R.id.iv_top_back).setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        selectAllBox.setVisibility(View.VISIBLE);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_content, createFragment(), "pm_manager")
                .commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.cb_top_select_all:
                selectAll(selectAllBox.isChecked());
                break;
        }
    }

    public void setSelectAllChecked(boolean value) {
        selectAllBox.setChecked(value);
    }

    /** The label shows what the next tap does, as in ZipManagerActivity. */
    public void updateSelectAllText() {
        selectAllBox.setText(selectAllBox.isChecked() ? R.string.no_zh : R.string.select_all);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setSelectAllVisibility(int visibility) {
        selectAllBox.setVisibility(visibility);
    }
}
