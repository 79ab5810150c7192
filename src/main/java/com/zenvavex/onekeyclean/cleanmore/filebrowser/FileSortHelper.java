package com.zenvavex.onekeyclean.cleanmore.filebrowser;

import com.zenvavex.onekeyclean.cleanmore.filebrowser.bean.FileInfo;

import java.util.Comparator;

/**
 * The orders the scanned files can be sorted in.
 */
public class FileSortHelper {

    public enum SortMethod {
        size
    }

    /** Largest file first for size. */
    public static Comparator<FileInfo> getComparator(SortMethod method) {
        return new Comparator<FileInfo>() {
            @Override
            public int compare(FileInfo a, FileInfo b) {
                return Long.compare(b.fileSize, a.fileSize);
            }
        };
    }
}
