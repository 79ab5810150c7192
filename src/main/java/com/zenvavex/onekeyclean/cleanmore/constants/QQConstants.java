package com.zenvavex.onekeyclean.cleanmore.constants;

/**
 * The QQ folders the QQ clean scans, relative to the external storage. In the ACCOUNT, CACHE and
 * DATA paths "***" stands for the account number (see QQUtil).
 */
public class QQConstants {
    /** Voice messages of each account. */
    public static final String[] ACCOUNT_PATHS = {"/Tencent/MobileQQ/***/ptt"};
    /** Caches shared by all accounts. */
    public static final String[] STATIC_PATHS = {"/Tencent/MobileQQ/diskcache", "/Tencent/MobileQQ/thumb"};
    /** Chat pictures. */
    public static final String[] FIXED_PATHS = {"/Tencent/MobileQQ/chatpic/chatimg"};
    /** Caches of each account. */
    public static final String[] CACHE_PATHS = {"/Tencent/MobileQQ/***/thumb"};
    /** Short videos of each account. */
    public static final String[] DATA_PATHS = {"/Tencent/MobileQQ/***/shortvideo"};
    /** Files received in chats. */
    public static final String[] RECEIVE_PATHS = {"/Tencent/QQfile_recv"};

    /** The kinds of QQ files, as returned by QQFileType.getType(). */
    public static final int TYPE_CACHE = 1;
    public static final int TYPE_VOICE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_PIC = 4;
    public static final int TYPE_RECEIVE = 5;
}
