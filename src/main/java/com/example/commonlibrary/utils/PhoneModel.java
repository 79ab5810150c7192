/*
 * Reads device build strings from android.os.Build and tests the model name against candidate
 * substrings.
 */
package com.example.commonlibrary.utils;

import android.os.Build;

public class PhoneModel {

    /**
     * 系统构建显示标识
     */
    public static String getDisplay() {
        return Build.DISPLAY;
    }

    /**
     * 手机型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 是否存在给出终端型号
     */
    public static boolean modelContains(String... models) {
        // The match is a case-sensitive substring test against Build.MODEL, stopping at the first
        // hit. No arguments gives false.
        boolean isModel = false;
        for (int i = 0; i < models.length; i++) {
            String model = models[i];
            if (getModel().contains(model)) {
                isModel = true;
                break;
            }
        }
        return isModel;
    }
}
