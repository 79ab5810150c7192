/*
 * Holds fixed string ids for analytics events; StatisticUseTimeTotal, for instance, reports HOME
 * through MobclickAgent.onEvent when the news shortcut is created. The values are the strings
 * actually sent, so changing one changes what gets reported.
 */
package com.zenvavex.onekeyclean.cleanmore.utils;

public class StatisticMob
{
    public static final String CLEAN = "clean";
    public static final String NEWS = "news";
    public static final String HOME = "home";
    public static final String FLOAT_AD = "float_ad";
    public static final String SPLASH_AD = "splash_ad";
    public static final String IFLY_AD = "ifly_ad";
    public static final String GDT_NATIVE_AD = "gdt_native_ad";
    public static final String GDT_BANNER_AD = "gdt_banner_ad";
    public static final String JPUSH = "jpush";
    public static final String INTERSTITIAL_AD = "interstitial_ad";
    public static final String HOME_BANNER_AD = "home_banner_ad";

    public static final String HOME_MODULE = "home_module";
    public static final String SETTINGS = "settings";

    public static final String SHORTCUT = "shortcut";
    public static final String AZSJWS_OPTIMIZE = "azsjws_optimize";

    public static final String NOTIFICATION_CLEAN = "notification_clean";

    public static final String FLOATWINDOW = "floatwindow";


}
