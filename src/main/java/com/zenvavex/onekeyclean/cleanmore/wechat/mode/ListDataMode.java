/*
 * Holds a mutable list of WareFileInfo that callers change through getContent(), which returns the
 * live list. getSize sums the sizes again on each call. sync removes the entries flagged hasDelete
 * in place and reports the bytes they held.
 */
package com.zenvavex.onekeyclean.cleanmore.wechat.mode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A group of files (the files of one folder).
 */
public class ListDataMode {
    private List<WareFileInfo> content = new ArrayList<>();

    public List<WareFileInfo> getContent() {
        return content;
    }

    public boolean isEmpty() {
        return content.isEmpty();
    }

    public long getSize() {
        long size = 0;
        for (WareFileInfo info : content) {
            size += info.size;
        }
        return size;
    }

    /**
     * Drops the files marked hasDelete and tells the listener their total size.
     */
    public void sync(SyncListener listener) {
        long size = 0;
        // An explicit Iterator is used because removing from the list inside a for-each loop would
        // throw a ConcurrentModificationException. Files of 10, 20 and 30 bytes with the first and
        // last marked report 40 and leave one entry.
        Iterator<WareFileInfo> iterator = content.iterator();
        while (iterator.hasNext()) {
            WareFileInfo info = iterator.next();
            if (info.hasDelete) {
                size += info.size;
                iterator.remove();
            }
        }
        if (null != listener) {
            listener.onSync(size);
        }
    }

    public interface SyncListener {
        void onSync(long size);
    }
}
