package com.zenvavex.onekeyclean.cleanmore.qq.mode;

import com.zenvavex.onekeyclean.cleanmore.wechat.mode.WareFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A kind of QQ files that is cleaned as a whole.
 */
public class QQFileDefault extends QQFileType {
    private List<WareFileInfo> filePaths = new ArrayList<>();

    public QQFileDefault(int type) {
        super(type);
    }

    public List<WareFileInfo> getFilePaths() {
        return filePaths;
    }

    @Override
    public boolean isEmpty() {
        return filePaths.isEmpty();
    }
}
