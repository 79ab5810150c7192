package com.zenvavex.onekeyclean.cleanmore.wechat.mode;

/**
 * Export progress: the file being exported and its 1-based index.
 */
public class ChangeMode {
    public String fileName;
    public int index;
}
