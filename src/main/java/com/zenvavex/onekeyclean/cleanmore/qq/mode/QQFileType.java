package com.zenvavex.onekeyclean.cleanmore.qq.mode;

/**
 * One kind of QQ files found by the scan (see QQConstants.TYPE_*).
 */
public abstract class QQFileType {
    private final int type;
    private long currentSize;
    private long scanOldSize;
    /** 0 idle, 1 deleting, 2 deleted. */
    private int deleteStatus;

    public QQFileType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    /** The size at the last scan or delete. */
    public void setScanOldSize(long scanOldSize) {
        this.scanOldSize = scanOldSize;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public abstract boolean isEmpty();
}
