/*
 * Describes one permission row: string and drawable resource ids for its title, icon and
 * description, plus a type number that JurisdictionActivity passes to WindowFactory to pick the
 * guide.
 */
package com.zenvavex.onekeyclean.cleanmore.jurisdictionview;

/**
 * 权限实体类
 */

public class JurisdictionInfo {
    //标题
    private int titleRes;
    //图标
    private int iconRes;
    //标题描述
    private int descRes;
    /**
     * JurisdictionActivity sets 0 for auto-start and 1 for lock-screen clean; an unset value also
     * reads 0.
     */
    private int type;

    public JurisdictionInfo() {
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getDescRes() {
        return descRes;
    }

    public void setDescRes(int descRes) {
        this.descRes = descRes;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
