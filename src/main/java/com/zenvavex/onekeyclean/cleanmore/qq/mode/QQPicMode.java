package com.zenvavex.onekeyclean.cleanmore.qq.mode;

import com.zenvavex.onekeyclean.cleanmore.wechat.mode.ListDataMode;

import java.util.List;

/**
 * The chat pictures, one group a folder.
 */
public class QQPicMode extends QQGroupMode {

    public QQPicMode(int type) {
        super(type);
    }

    public List<ListDataMode> getPics() {
        return getGroups();
    }
}
