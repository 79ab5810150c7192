package com.zenvavex.onekeyclean.cleanmore.qq.mode;

import com.zenvavex.onekeyclean.cleanmore.wechat.mode.WareFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the files the user selected and the sum of their sizes.
 */
public class QQSelectDatas {
    private long totalSize;
    private List<WareFileInfo> files;

    public long getTotalSize() {
        return totalSize;
    }

    public boolean isEmpty() {
        return null == files || files.isEmpty();
    }

    public void clear() {
        if (null != files){
            files.clear();
        }
        totalSize = 0;
    }

    public List<WareFileInfo> getFiles() {
        return files;
    }

    public void addFile(WareFileInfo file) {
        if (null != file){
            if (null == files){
                files = new ArrayList<>();
            }
            files.add(file);
            // file.size is added into the total. The same amount is subtracted in removeFile,
            // so each file must be added once and removed once.
            totalSize += file.size;
        }
    }

    public void removeFile(WareFileInfo file) {
        if (null != file && null != files){
            // The size is subtracted even when the file was not in the list. The total is then
            // clamped at zero.
            files.remove(file);
            totalSize -= file.size;
            if (totalSize < 0){
                totalSize = 0;
            }
        }
    }
}
