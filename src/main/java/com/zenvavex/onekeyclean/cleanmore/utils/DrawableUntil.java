/*
 * Passes the resource id straight to the support library's ContextCompat.getDrawable, which picks
 * the matching platform call for the running API level.
 */
package com.zenvavex.onekeyclean.cleanmore.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Loads drawables from the resources.
 */
public class DrawableUntil {

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
