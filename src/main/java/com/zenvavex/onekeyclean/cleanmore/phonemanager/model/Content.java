package com.zenvavex.onekeyclean.cleanmore.phonemanager.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

/**
 * One notification caught by the listener: its title, text (may be null), the time it was posted
 * as text, and its picture as a bitmap or an Icon (either may be null).
 */
public class Content {
    public String title;
    public String content;
    public String date;
    public Bitmap bitmap;
    public Icon icon;
}
