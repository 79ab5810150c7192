package com.zenvavex.onekeyclean.cleanmore.phonemanager.filemanager.adapter;

public class FileItemAdapter {

    public interface OnCheckChangedListener {
        void onCheckChanged();
    }
}
