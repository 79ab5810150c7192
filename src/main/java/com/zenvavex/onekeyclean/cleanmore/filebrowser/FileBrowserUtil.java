/*
 * Static helpers for the file browser: they read the external storage's size and free space, open
 * a file in another app through a FileProvider URI, and delete files. A delete removes the file
 * from disk first and only then tries to remove its MediaStore row, picking the table by category
 * and the row by id or by path. The video variant also removes thumbnail rows. Errors after the
 * file is gone are only logged, so the result reflects only the disk delete.
 */
package com.zenvavex.onekeyclean.cleanmore.filebrowser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.zenvavex.onekeyclean.cleanmore.filebrowser.bean.FileInfo;

import java.io.File;

public class FileBrowserUtil {
    private static final String TAG = "FileBrowserUtil";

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
        // Both figures are block counts times the block size in long arithmetic: 1,000,000 blocks
        // of 4096 bytes is 4,096,000,000 bytes, which is beyond the int range. Free space counts
        // only the blocks available to apps.
        info.total = stat.getBlockCountLong() * stat.getBlockSizeLong();
        info.free = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        return info;
    }

    /** Opens the file with an app of the system that views its type; with none, nothing opens. */
    public static void openFile(Context context, FileInfo info) {
        // Hands out a content URI under the authority of the package name plus ".fileprovider",
        // rather than a file URI.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                new File(info.filePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, FileCategoryHelper.getMimeType(info.filePath));
        // The read grant lets the chosen app open the content URI; NEW_TASK is needed when the
        // context is not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, e.toString());
        }
    }

    /** Deletes the file and then its MediaStore row; false when the file could not be deleted. */
    public static boolean deleteFile(Context context, long fileId, String path, FileCategoryHelper.FileCategory fc) {
        // File.delete also returns false for a file that does not exist, so MediaStore is left
        // untouched then.
        if (!new File(path).delete()) {
            return false;
        }
        Uri table;
        // Apk, Doc, Zip, Other and a null category all fall through to the general files table.
        if (fc == FileCategoryHelper.FileCategory.Music) {
            table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else if (fc == FileCategoryHelper.FileCategory.Video) {
            table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (fc == FileCategoryHelper.FileCategory.Picture) {
            table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            table = MediaStore.Files.getContentUri("external");
        }
        deleteMediaRow(context, table, fileId, path);
        return true;
    }

    /** Deletes a video file, its MediaStore row and its thumbnails' rows. */
    public static boolean deleteVideoFile(Context context, long fileId, String path, FileCategoryHelper.FileCategory fc) {
        if (!deleteFile(context, fileId, path, FileCategoryHelper.FileCategory.Video)) {
            return false;
        }
        // Thumbnail rows are found by the video's id, so with an id of 0 they are left in place.
        if (fileId > 0) {
            try {
                context.getContentResolver().delete(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{String.valueOf(fileId)});
            } catch (RuntimeException e) {
                Log.w(TAG, e.toString());
            }
        }
        return true;
    }

    /** The file is gone already, so a row that cannot be removed is only logged. */
    private static void deleteMediaRow(Context context, Uri table, long fileId, String path) {
        try {
            // An id of 0, which FileInfo uses when the id is not known, falls back to matching the
            // stored path in the DATA column.
            if (fileId > 0) {
                context.getContentResolver().delete(table, MediaStore.MediaColumns._ID + "=?",
                        new String[]{String.valueOf(fileId)});
            } else {
                context.getContentResolver().delete(table, MediaStore.MediaColumns.DATA + "=?",
                        new String[]{path});
            }
        } catch (RuntimeException e) {
            Log.w(TAG, e.toString());
        }
    }
}
