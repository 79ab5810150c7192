package com.zenvavex.onekeyclean.cleanmore.filebrowser;

import android.content.Context;
import android.os.Environment;

import com.zenvavex.onekeyclean.cleanmore.datacenter.MarketObservable;
import com.zenvavex.onekeyclean.cleanmore.filebrowser.bean.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Scans the external storage on a worker thread. Observers are attached when added (the scan
 * start), get every file found as a FileInfo through onObservableUpdated, off the UI thread, and
 * are detached when the scan ends.
 */
public class FileControl extends MarketObservable {

    private static FileControl instance;

    private final List<FileInfo> scanData = new ArrayList<>();
    /** The running scan; release or a new scan replaces it, which makes the old one stop quietly. */
    private volatile Thread scanThread;

    private FileControl() {
    }

    public static synchronized FileControl getInstance(Context context) {
        if (instance == null) {
            instance = new FileControl();
        }
        return instance;
    }

    public void startScan() {
        synchronized (scanData) {
            scanData.clear();
        }
        final File root = Environment.getExternalStorageDirectory();
        Thread thread = new Thread("FileControl") {
            @Override
            public void run() {
                scanDir(root, this);
                if (scanThread == this) {
                    scanThread = null;
                    removeAllObservers(true);
                }
            }
        };
        scanThread = thread;
        thread.start();
    }

    private void scanDir(File dir, Thread thread) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (scanThread != thread) {
                return;
            }
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scanDir(file, thread);
            } else {
                FileInfo info = new FileInfo();
                info.filePath = file.getAbsolutePath();
                info.fileSize = file.length();
                info.fc = FileCategoryHelper.getCategoryFromPath(info.filePath);
                synchronized (scanData) {
                    scanData.add(info);
                }
                notifyObservers(info);
            }
        }
    }

    /** Sorts the files found so far. */
    public void sort(Context context, FileSortHelper.SortMethod method) {
        synchronized (scanData) {
            Collections.sort(scanData, FileSortHelper.getComparator(method));
        }
    }

    public List<FileInfo> getScanData() {
        synchronized (scanData) {
            return new ArrayList<>(scanData);
        }
    }

    /** Stops the scan and drops the observers, without telling them, and the files found. */
    public void release() {
        scanThread = null;
        removeAllObservers(false);
        synchronized (scanData) {
            scanData.clear();
        }
    }
}
