/*
 * Creates database version 1 with three tables the first time the file is opened.
 */
package com.getui.gtc.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 表 i (GtcConfigDao)、t (LogDao)、r (RuntimeDao)
 */
public class GtcDbHelper extends SQLiteOpenHelper {

    public GtcDbHelper(Context context) {
        super(context, "gtc.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column a is the primary key, so each key holds one blob, and a BaseDao.insert with the
        // same key replaces it.
        db.execSQL("CREATE TABLE i (a INTEGER PRIMARY KEY, b BLOB)");
        db.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY AUTOINCREMENT, s INTEGER, r INTEGER)");
        // The composite key allows one row per (id, a) pair, so a repeat insert of that pair
        // replaces the row.
        db.execSQL("CREATE TABLE r (id INTEGER, a INTEGER, b BLOB, PRIMARY KEY(id, a))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
