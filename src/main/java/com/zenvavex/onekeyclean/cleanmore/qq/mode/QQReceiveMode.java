package com.zenvavex.onekeyclean.cleanmore.qq.mode;

import com.zenvavex.onekeyclean.cleanmore.wechat.mode.ListDataMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The files received in chats, one group a folder; the user picks files to delete or export.
 */
public class QQReceiveMode extends QQFileType {
    private List<ListDataMode> groups = new ArrayList<>();

    public QQReceiveMode(int type) {
        super(type);
    }

    public List<ListDataMode> getReceiveFile() {
        return groups;
    }

    /** The size of the files left in the groups. */
    @Override
    public long getCurrentSize() {
        long size = 0;
        for (ListDataMode group : groups) {
            size += group.getSize();
        }
        return size;
    }

    @Override
    public boolean isEmpty() {
        return groups.isEmpty();
    }
}
