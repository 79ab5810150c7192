package com.zenvavex.onekeyclean.cleanmore.junk.mode;

/**
 * An installed app: package, version code, label and the size of its APK in bytes.
 */
public class InstalledApp {
    public String packageName;
    public int appVersion;
    public String appName;
    public long size;
}
