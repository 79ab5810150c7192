package com.zenvavex.onekeyclean.cleanmore.junk.mode;

/**
 * A running app and the memory its process uses (size, in bytes).
 */
public class InstalledAppAndRAM extends JunkChild {
    public String packageName;
}
