package com.zenvavex.onekeyclean.cleanmore.utils;

import android.os.Environment;

public class Util {

    /**
     * Root of the external storage.
     */
    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
