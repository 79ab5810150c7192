package com.zenvavex.onekeyclean.cleanmore.qq;

import bolts.Task;

import com.zenvavex.onekeyclean.cleanmore.constants.QQConstants;
import com.zenvavex.onekeyclean.cleanmore.qq.mode.QQContent;
import com.zenvavex.onekeyclean.cleanmore.qq.mode.QQFileDefault;
import com.zenvavex.onekeyclean.cleanmore.qq.mode.QQFileType;
import com.zenvavex.onekeyclean.cleanmore.qq.mode.QQPicMode;
import com.zenvavex.onekeyclean.cleanmore.qq.mode.QQReceiveMode;
import com.zenvavex.onekeyclean.cleanmore.utils.QQUtil;
import com.zenvavex.onekeyclean.cleanmore.utils.Util;
import com.zenvavex.onekeyclean.cleanmore.wechat.listener.DataUpdateListener;
import com.zenvavex.onekeyclean.cleanmore.wechat.mode.ListDataMode;
import com.zenvavex.onekeyclean.cleanmore.wechat.mode.WareFileInfo;

import java.io.File;
import java.util.List;

/**
 * Scans the QQ folders on the external storage (QQUtil, QQConstants) in the background and keeps
 * what it found: the cache, voice and video kinds as QQFileDefault, the chat pictures as
 * QQPicMode and the received files as QQReceiveMode. The listener hears of each kind found
 * (onUpdate), the end of the scan (onFinish) and then onComplete; it is called on the scan thread.
 */
public class QQScanHelp {
    private static QQScanHelp instance;

    private final QQContent content = new QQContent();
    private final QQContent receiveContent = new QQContent();
    private DataUpdateListener dataUpdateListener;
    private volatile boolean scanning;
    private volatile boolean scanFinished;
    private long lastAccessTime;

    private QQScanHelp() {
    }

    public static synchronized QQScanHelp getInstance() {
        if (null == instance) {
            instance = new QQScanHelp();
        }
        return instance;
    }

    public void setDataUpdateListener(DataUpdateListener listener) {
        dataUpdateListener = listener;
    }

    public DataUpdateListener getDataUpdateListener() {
        return dataUpdateListener;
    }

    /** Every kind found. */
    public QQContent getContent() {
        return content;
    }

    /** The received files only. */
    public QQContent getReceiveContent() {
        return receiveContent;
    }

    public long getTotalSize() {
        return content.getTotalSize();
    }

    public void reduceSize(long size) {
        content.reduceSize(size);
    }

    public void setLastAccessTime(long time) {
        lastAccessTime = time;
    }

    public QQFileType getFileType(int index) {
        return content.getFileType(index);
    }

    public boolean hasFiles() {
        List<QQFileType> types = content.getFileTypes();
        if (null != types) {
            for (QQFileType type : types) {
                if (!type.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isScanFinished() {
        return scanFinished;
    }

    /**
     * Forgets the last result and scans again in the background, unless a scan is running.
     */
    public void startScan() {
        if (scanning) {
            return;
        }
        scanning = true;
        scanFinished = false;
        content.clear();
        receiveContent.clear();
        Task.BACKGROUND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                scan();
            }
        });
    }

    private void scan() {
        // The account paths are null when no account folder was found.
        addDefault(QQConstants.TYPE_CACHE, QQUtil.concatArrays(QQUtil.getStaticPaths(), QQUtil.getCachePaths()));
        addDefault(QQConstants.TYPE_VOICE, QQUtil.getAccountPaths());
        addDefault(QQConstants.TYPE_VIDEO, QQUtil.getDataPaths());

        QQPicMode picMode = new QQPicMode(QQConstants.TYPE_PIC);
        for (String path : QQUtil.getFixedPaths()) {
            collectGroups(new File(Util.getSdCardPath(), path), picMode.getPics(), false);
        }
        addType(picMode);

        QQReceiveMode receiveMode = new QQReceiveMode(QQConstants.TYPE_RECEIVE);
        for (String path : QQConstants.RECEIVE_PATHS) {
            collectGroups(new File(Util.getSdCardPath(), path), receiveMode.getReceiveFile(), true);
        }
        if (!receiveMode.isEmpty()) {
            receiveContent.addFileType(receiveMode);
        }
        addType(receiveMode);

        scanning = false;
        scanFinished = true;
        DataUpdateListener listener = dataUpdateListener;
        if (null != listener) {
            listener.onFinish();
            listener.onComplete();
        }
    }

    private void addDefault(int type, String[] paths) {
        if (null == paths) {
            return;
        }
        QQFileDefault fileDefault = new QQFileDefault(type);
        long size = 0;
        for (String path : paths) {
            size += collectFiles(new File(Util.getSdCardPath(), path), fileDefault.getFilePaths());
        }
        fileDefault.setCurrentSize(size);
        addType(fileDefault);
    }

    private void addType(QQFileType type) {
        if (type.isEmpty()) {
            return;
        }
        type.setScanOldSize(type.getCurrentSize());
        content.addFileType(type);
        DataUpdateListener listener = dataUpdateListener;
        if (null != listener) {
            listener.onUpdate();
        }
    }

    /** Adds every file under dir to files and returns their size. */
    private long collectFiles(File dir, List<WareFileInfo> files) {
        long size = 0;
        File[] children = dir.listFiles();
        if (null != children) {
            for (File f : children) {
                if (f.isDirectory()) {
                    size += collectFiles(f, files);
                } else {
                    files.add(new WareFileInfo(f.getAbsolutePath(), null, f.length()));
                    size += f.length();
                }
            }
        }
        return size;
    }

    /**
     * Adds a group for dir and for each folder under it that holds files. With withName the
     * entries keep the folder as path and the name apart.
     */
    private void collectGroups(File dir, List<ListDataMode> groups, boolean withName) {
        File[] children = dir.listFiles();
        if (null == children) {
            return;
        }
        ListDataMode group = new ListDataMode();
        for (File f : children) {
            if (f.isDirectory()) {
                collectGroups(f, groups, withName);
            } else if (withName) {
                group.getContent().add(new WareFileInfo(dir.getAbsolutePath(), f.getName(), f.length()));
            } else {
                group.getContent().add(new WareFileInfo(f.getAbsolutePath(), null, f.length()));
            }
        }
        if (!group.isEmpty()) {
            groups.add(group);
        }
    }
}
