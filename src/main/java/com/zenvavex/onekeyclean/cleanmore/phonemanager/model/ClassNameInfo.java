/*
 * Fixed string constants, each shaped like a fragment or activity class name, such as
 * "FileManagerFragment" or "WechatActivity". They are declared in an interface, so every field is
 * implicitly public, static and final, and any implementing class can use the names unqualified.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.model;

public interface ClassNameInfo {
    public final static String fileManagerFragmentName = "FileManagerFragment";
    public final static String picManagerFragmentName="PicManagerFragment";
    public final static String musicManagerFragmentName="MusicManagerFragment";
    public final static String videoManagerFragmentName="VideoManagerFragment";
    public final static String apkManagerFragmentName="ApkManagerFragment";
    public final static String rocketcleanFragmentName="RocketcleanFragment";
    public final static String zipManagerFragmentName="ZipManagerFragment";
    public final static String silverActivityName = "SilverActivity";
    public final static String wechatActivityName = "WechatActivity";
    public final static String qqActivityName = "QQActivity";
    public final static String notifiMngFragmentName="NotifiMngFragment";
    public final static String securityScanFragmentName="SecurityScanFragment";
    public final static String optimizeFragmentName="OptimizeFragment";
}
