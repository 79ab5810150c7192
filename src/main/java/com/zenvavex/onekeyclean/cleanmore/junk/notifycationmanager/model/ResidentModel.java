/*
 * State that ResidentViewData reads for display: count, limit, level, enabled flag and id list,
 * plus a timestamp and an expiry test.
 */
package com.zenvavex.onekeyclean.cleanmore.junk.notifycationmanager.model;

public interface ResidentModel {

    boolean isExpired(long expired);

    int getCount();

    void setCount(int count);

    int getLimit();

    void setLimit(int limit);

    int getLevel();

    void setLevel(int level);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    int[] getIds();

    void setIds(int[] ids);

    long getTimestamp();

}
