package com.zenvavex.onekeyclean.cleanmore.constants;

import android.os.Environment;

public class Constants {
    /** The base directory that exports are written under. */
    public static String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
}
