package com.zenvavex.onekeyclean.cleanmore.wechat.mode;

/**
 * One file found by a scan. path is the full path, or the directory when fileName is set.
 */
public class WareFileInfo {
    public String path;
    public String fileName;
    public long size;
    /** Selected. */
    public boolean status;
    public boolean hasDelete;
    /** 0 not exported, 1 exported or already there, 2 failed. */
    private int exportStatus;

    public WareFileInfo(String path, String fileName, long size) {
        this.path = path;
        this.fileName = fileName;
        this.size = size;
    }

    public int getExportStatus() {
        return exportStatus;
    }

    public void setExportStatus(int exportStatus) {
        this.exportStatus = exportStatus;
    }
}
