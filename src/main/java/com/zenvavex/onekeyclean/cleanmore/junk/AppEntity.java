/*
 * Mutable record for one application's icon, display label, package path and size, each set and
 * read through plain accessors that store and return values unchanged.
 */
package com.zenvavex.onekeyclean.cleanmore.junk;

import android.graphics.drawable.Drawable;

/**
 * 维护应用信息的JavaBean，包括应用程序的图标、名称、大小等
 */
public class AppEntity {

    //应用图标
    private Drawable icon;

    //应用程序名称
    private String label;

    //程序安装包路径
    private  String path;

    //程序大小
    private double size;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public double getSize() {
        return size;
    }

    /**
     * No unit or rounding is applied: the double comes back exactly as set, and is 0.0 until set.
     */
    public void setSize(double size) {
        this.size = size;
    }
}
