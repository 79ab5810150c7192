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
 * start), get every file found as a FileInfo through onObservableUpdated, off the UI thread, once
 * the walk is done and in the order that sort asked for, and are detached when the scan ends.
 */
public class FileControl extends MarketObservable {

    private static FileControl instance;

    private final List<FileInfo> scanData = new ArrayList<>();
    /** The running scan; release or a new scan replaces it, which makes the old one stop quietly. */
    private volatile Thread scanThread;
    /** The order asked for by sort, or null for the order the files were found in. */
    private FileSortHelper.SortMethod sortMethod;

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
                List<FileInfo> found;
                synchronized (scanData) {
                    if (sortMethod != null) {
                        Collections.sort(scanData, FileSortHelper.getComparator(sortMethod));
                    }
                    found = new ArrayList<>(scanData);
                }
                for (int i = 0; i < found.size() && scanThread == this; i++) {
                    notifyObservers(found.get(i));
                }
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
            }
        }
    }

    /** Sorts the files found so far, and those of the scan, when it hands them out. */
    public void sort(Context context, FileSortHelper.SortMethod method) {
        synchronized (scanData) {
            sortMethod = method;
            Collections.sort(scanData, FileSortHelper.getComparator(method));
        }
    }

    public List<FileInfo> getScanData() {
        synchronized (scanData) {
            return new ArrayList<>(scanData);
        }
    }

    /** Stops the scan and drops the observers, without telling them, the files found and the order. */
    public void release() {
        scanThread = null;
        removeAllObservers(false);
        synchronized (scanData) {
            sortMethod = null;
            scanData.clear();
        }
    }
}
