/*
 * Recursive delete and stream copy for files on disk. The public deleteFile turns a path into a
 * File and walks the tree depth first, children before their folder, because a folder must be
 * empty before it can be deleted. copyFile creates any missing parent folders, then streams the
 * bytes through an 8 KB buffer.
 */
package com.zenvavex.onekeyclean.cleanmore.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileTreeUtils {

    /**
     * Deletes a file, or a folder with everything under it.
     */
    public static boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }

    /**
     * The result is only the delete of this file itself. A child's failure is ignored here, but
     * the child stays behind, so the folder is not empty and its own delete returns false.
     */
    private static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * Copies one file to another; false when it could not be copied.
     */
    public static boolean copyFile(File from, File to) {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 only at the end of the stream, and len may be shorter than the
            // buffer, so only len bytes are written each time.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignore) {
            }
        }
    }
}
