/*
 * Keeps saved accounts in one SQLite table keyed by username. The table is reached through db(),
 * which every query calls first and which opens the database lazily. db() recomputes the path on
 * each call and reopens when it differs from the open database's path.
 */
package com.nordevik.tools;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nordevik.utils.HYGameConstants;
import com.nordevik.utils.HYGameUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地账号库：sjsdk 目录下的 sjsdk.db
 */
public class UserDBManager {

    private static UserDBManager manager;

    private SQLiteDatabase db;

    public static UserDBManager getInstance() {
        if (manager == null) {
            manager = new UserDBManager();
        }
        return manager;
    }

    private SQLiteDatabase db() {
        String path = HYGameConstants.HYGameSDK_File_Root_Path + "/" + HYGameConstants.DIR_NAME + "/" + HYGameConstants.DB_NAME;
        // Reopens when the database was never opened, was closed through close(), or sits at a
        // different path; close() releases any old handle first.
        if (db == null || !db.isOpen() || !path.equals(db.getPath())) {
            close();
            // Creates the parent folders first, since openOrCreateDatabase creates the file but
            // not missing directories.
            new File(path).getParentFile().mkdirs();
            db = SQLiteDatabase.openOrCreateDatabase(path, null);
            // Runs on every open; IF NOT EXISTS leaves an existing table and its rows untouched.
            db.execSQL("CREATE TABLE IF NOT EXISTS user (username TEXT PRIMARY KEY, password TEXT, isbindphone TEXT,"
                    + " logintype TEXT, autologin TEXT, isidentity TEXT, logintime INTEGER)");
        }
        return db;
    }

    /**
     * 保存账号，已有的账号更新其信息和登录时间
     */
    public void addNormalUserInfo(String username, String password, String isBindPhone, String loginType, String autoLogin, String isIdentity) {
        // username is the primary key, so saving the same name replaces the whole row, and
        // logintime becomes the current time in milliseconds.
        db().execSQL("INSERT OR REPLACE INTO user (username, password, isbindphone, logintype, autologin, isidentity, logintime)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{username, password, isBindPhone, loginType, autoLogin, isIdentity, System.currentTimeMillis()});
    }

    /**
     * 所有保存的账号，没有账号时为 null
     */
    public List<HYGameUserInfo> getAllNormalUserInfo() {
        // With no ORDER BY, the order of the returned accounts is not defined.
        Cursor cursor = db().rawQuery("SELECT username, password, logintime, isidentity FROM user", null);
        List<HYGameUserInfo> list = new ArrayList<HYGameUserInfo>();
        try {
            while (cursor.moveToNext()) {
                list.add(new HYGameUserInfo(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getString(3)));
            }
        } finally {
            cursor.close();
        }
        return list.isEmpty() ? null : list;
    }

    public void deleteUserInfo(String username) {
        db().execSQL("DELETE FROM user WHERE username = ?", new Object[]{username});
    }

    public void close() {
        if (db != null) {
            db.close();
            // Clearing the field makes the next db() call open a fresh connection.
            db = null;
        }
    }
}
