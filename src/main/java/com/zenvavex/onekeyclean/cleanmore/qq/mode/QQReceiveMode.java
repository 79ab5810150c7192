package com.zenvavex.onekeyclean.cleanmore.qq.mode;

import com.zenvavex.onekeyclean.cleanmore.wechat.mode.ListDataMode;

import java.util.List;

/**
 * The files received in chats, one group a folder.
 */
public class QQReceiveMode extends QQGroupMode {

    public QQReceiveMode(int type) {
        super(type);
    }

    public List<ListDataMode> getReceiveFile() {
        return getGroups();
    }
}
