/*
 * Checks whether an MD5 string is listed in the SQLite file antivirus.db in the app's files
 * directory, and copies named asset files into that directory on a background thread. containsMd5
 * opens the file read-write without a create flag, so the file must already be in place, for
 * example copied there by copyAssetToFiles. The copy runs asynchronously, so the file may still be
 * missing or incomplete just after that call returns.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.dao;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvavex.onekeyclean.cleanmore.utils.C;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AntivirusDao {
    /**
     * Opens the database, queries for the given md5 and returns true when at least one row
     * matches. A database and cursor are opened on every call.
     */
    public static boolean containsMd5(Context context, String md5) {
        boolean result = false;
        File file = new File(context.getFilesDir(), "antivirus.db");
        SQLiteDatabase database = SQLiteDatabase.openDatabase(
                file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        // The md5 is passed as a bound ? argument rather than concatenated into the SQL.
        String query_sql = "select md5 from datable where md5 = ?";
        Cursor cursor = database.rawQuery(query_sql, new String[]{md5});
        if (cursor != null && cursor.moveToNext()) {
            result = true;
            cursor.close();
            database.close();
        }
        cursor.close();
        database.close();
        return result;
    }


    /**
     * The existence check runs on the calling thread; the copy itself runs on a new thread and the
     * method returns at once.
     */
    public static void copyAssetToFiles(final String fileName) {
        final File target = new File(C.getContext().getFilesDir(), fileName);
        // If the target already exists nothing is copied. A copy that fails with an IOException
        // deletes its partial file, so a later call copies again.
        if (!target.exists()) {
            new Thread() {
                @Override
                public void run() {
                    InputStream input = null;
                    AssetManager assets = C.getContext().getAssets();
                    FileOutputStream output = null;
                    try {
                        input = assets.open(fileName);
                        output = new FileOutputStream(target);
                        // Copies in 1024-byte chunks until read returns -1 at end of stream; each
                        // write passes len so a short last chunk is written exactly.
                        byte[] buffer = new byte[1024];
                        int len = -1;
                        while ((len = input.read(buffer)) != -1) {
                            output.write(buffer, 0, len);
                        }
                        output.flush();

                    } catch (IOException e) {
                        e.printStackTrace();
                        target.delete();
                    } finally {
                        // The nested finally closes the output stream even when closing the input
                        // throws.
                        try {
                            if (input != null) {
                                input.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (output != null) {
                                    output.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }.start();

        }
    }
}
