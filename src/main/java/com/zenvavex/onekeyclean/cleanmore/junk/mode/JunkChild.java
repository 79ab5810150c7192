package com.zenvavex.onekeyclean.cleanmore.junk.mode;

/**
 * One junk item found by the scan. select is 1 when the item is chosen for cleaning.
 */
public class JunkChild {
    public String name;
    /** 文件或文件夹路径；运行中的应用没有路径 */
    public String path;
    public long size;
    public int select = 1;

    public int getSelect() {
        return select;
    }
}
