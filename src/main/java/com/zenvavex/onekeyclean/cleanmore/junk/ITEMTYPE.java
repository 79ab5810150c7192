package com.zenvavex.onekeyclean.cleanmore.junk;

/**
 * Category of a junk item: a running app, an app's cache folder, or a temporary/log file.
 */
public enum ITEMTYPE {
    PROCESS, CACHE, TEMP
}
