package com.zenvavex.onekeyclean.cleanmore.filebrowser;

import android.os.Environment;
import android.os.StatFs;

public class FileBrowserUtil {

    public static class SDCardInfo {
        public long total;
        public long free;
    }

    /** The external storage's size and free space, or null when it is not mounted. */
    public static SDCardInfo getSDCardInfo() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        SDCardInfo info = new SDCardInfo();
        info.total = stat.getBlockCountLong() * stat.getBlockSizeLong();
        info.free = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        return info;
    }
}
