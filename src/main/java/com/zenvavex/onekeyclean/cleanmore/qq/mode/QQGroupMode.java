package com.zenvavex.onekeyclean.cleanmore.qq.mode;

import com.zenvavex.onekeyclean.cleanmore.wechat.mode.ListDataMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A kind of QQ files held in groups, one a folder; the user picks files to delete or export.
 */
public abstract class QQGroupMode extends QQFileType {
    private List<ListDataMode> groups = new ArrayList<>();

    public QQGroupMode(int type) {
        super(type);
    }

    public List<ListDataMode> getGroups() {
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
