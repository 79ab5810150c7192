/*
 * Plain public-field record of a package name, title, timestamp, ITEMTYPE value and count.
 */
package com.zenvavex.onekeyclean.cleanmore.junk;

public class TrustMode {

    public String packageName;
    public String title;
    /**
     * Stored as a long with no unit enforced here; it is 0 until assigned.
     */
    public long timestamp;
    public ITEMTYPE type;
    public int count;
}
