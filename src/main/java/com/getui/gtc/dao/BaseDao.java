/*
 * Base for table daos. A subclass names its table, and insert and delete run against the helper's
 * writable database.
 */
package com.getui.gtc.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * dao 基类
 */
public abstract class BaseDao {

    protected final SQLiteOpenHelper dbHelper;

    protected BaseDao(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    protected abstract String getTableName();

    /**
     * 插入，键冲突时覆盖旧行
     */
    protected long insert(ContentValues cv) {
        // CONFLICT_REPLACE removes any row with the same primary key and inserts the new one. The
        // result is the new row id, or -1 on error.
        return dbHelper.getWritableDatabase().insertWithOnConflict(getTableName(), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    protected int delete(String where, String[] args) {
        // Returns the number of rows removed; a null where clause deletes every row.
        return dbHelper.getWritableDatabase().delete(getTableName(), where, args);
    }
}
