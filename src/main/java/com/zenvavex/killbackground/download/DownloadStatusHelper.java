/*
 * Keeps one SQLite row per package name, holding an app's server fields and its download state.
 * save inserts or replaces by package, read turns the current cursor row back into a
 * DownloadAppInfo by rebuilding a DataBean, and the query and delete methods take the database
 * from the caller. The caller opens and closes the helper.
 */
package com.zenvavex.killbackground.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvavex.retrofit2service.bean.SoftwareBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The local table of download states, one row per package.
 */
public class DownloadStatusHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "download_status.db";
    private static final String TABLE = "download_status";

    public DownloadStatusHelper(Context context) {
        // Schema version 1; because onUpgrade does nothing, raising it would leave the old table
        // unchanged.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // package is the primary key, which is what lets save replace a package's earlier row
        // instead of adding a second one.
        db.execSQL("CREATE TABLE " + TABLE + " (package TEXT PRIMARY KEY, app_id INTEGER, version TEXT,"
                + " force INTEGER, icon TEXT, url TEXT, title TEXT, intro TEXT, notify INTEGER, sort INTEGER,"
                + " file_size INTEGER, state INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * An empty table gives an empty list; the cursor is closed even if reading a row throws.
     */
    public List<DownloadAppInfo> queryAll(SQLiteDatabase db) {
        List<DownloadAppInfo> list = new ArrayList<>();
        Cursor cursor = db.query(TABLE, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The row of the package, or null.
     */
    public DownloadAppInfo queryByPackage(SQLiteDatabase db, String packageName) {
        // The package is bound as a selection argument, and the primary key means at most one row
        // can match.
        Cursor cursor = db.query(TABLE, null, "package=?", new String[]{packageName}, null, null, null);
        try {
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public void deleteByPackage(SQLiteDatabase db, String packageName) {
        db.delete(TABLE, "package=?", new String[]{packageName});
    }

    /**
     * Inserts the row, or replaces the package's row.
     */
    public void save(SQLiteDatabase db, DownloadAppInfo info) {
        ContentValues values = new ContentValues();
        values.put("package", info.getPackageName());
        values.put("app_id", info.getAppId());
        values.put("version", info.getVersion());
        values.put("force", info.getForce());
        values.put("icon", info.getIcon());
        values.put("url", info.getUrl());
        values.put("title", info.getTitle());
        values.put("intro", info.getIntro());
        values.put("notify", info.getNotify());
        values.put("sort", info.getSort());
        values.put("file_size", info.getFileSize());
        values.put("state", info.getDownloadState());
        // CONFLICT_REPLACE removes the existing row with the same package before inserting, so
        // every column is overwritten, not only state.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The cursor must already be on a row; getColumnIndexOrThrow throws IllegalArgumentException
     * for a missing column. Bean fields without a column keep the values a new DataBean starts
     * with.
     */
    private DownloadAppInfo read(Cursor c) {
        SoftwareBean.DataBean bean = new SoftwareBean.DataBean();
        bean.setPackage(c.getString(c.getColumnIndexOrThrow("package")));
        bean.setId(c.getLong(c.getColumnIndexOrThrow("app_id")));
        bean.setV(c.getString(c.getColumnIndexOrThrow("version")));
        bean.setForce(c.getInt(c.getColumnIndexOrThrow("force")));
        bean.setIcon(c.getString(c.getColumnIndexOrThrow("icon")));
        bean.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
        bean.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
        bean.setIntro(c.getString(c.getColumnIndexOrThrow("intro")));
        bean.setNotify(c.getInt(c.getColumnIndexOrThrow("notify")));
        bean.setSort(c.getInt(c.getColumnIndexOrThrow("sort")));
        bean.setFileSize(c.getLong(c.getColumnIndexOrThrow("file_size")));
        return new DownloadAppInfo(bean, c.getInt(c.getColumnIndexOrThrow("state")));
    }
}
