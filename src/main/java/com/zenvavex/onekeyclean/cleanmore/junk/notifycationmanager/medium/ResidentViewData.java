/*
 * Copies a ResidentModel's count, limit, level, enabled flag and id array into a plain holder that
 * a ResidentView receives for display.
 */
package com.zenvavex.onekeyclean.cleanmore.junk.notifycationmanager.medium;

import com.zenvavex.onekeyclean.cleanmore.junk.notifycationmanager.model.ResidentModel;

public class ResidentViewData {

    private int count;
    private int limit;
    private int level;
    private boolean enabled;
    private int[] ids;

    public int getCount() {
        return count;
    }

    public int getLimit() {
        return limit;
    }

    public int getLevel() {
        return level;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int[] getIds() {
        return ids;
    }

    /**
     * Returns null and leaves the fields unchanged when the model is null; otherwise returns this,
     * so a caller can write new ResidentViewData().bind(model) in one step. The ids reference is
     * stored exactly as getIds returns it.
     */
    public ResidentViewData bind(ResidentModel residentModel) {
        if (residentModel == null) return null;
        this.count = residentModel.getCount();
        this.limit = residentModel.getLimit();
        this.level = residentModel.getLevel();
        this.enabled = residentModel.isEnabled();
        this.ids = residentModel.getIds();
        return this;
    }

}
