/*
 * Stores send/receive count pairs as rows of table "t" in columns s and r, and reads them back by
 * position with the row id first. insertRecord adds a row, while queryAll and queryLatest map rows
 * to StatRecord objects. deleteBeforeLatest uses queryLatest to remove every row older than the
 * newest one.
 */
package com.getui.gtc.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.getui.gtc.entity.StatRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录表 dao
 */
public final class LogDao extends BaseDao {

    public LogDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    protected final String getTableName() {
        return "t";
    }

    /**
     * 保存记录
     */
    public final boolean insertRecord(StatRecord record) {

        boolean result = false;

        try {
            long send = record.send;
            long receive = record.receive;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Negative counts are treated as absent: the column is left out of the insert, so the
            // row gets that column's default.
            if (send >= 0) {
                values.put("s", send);
            }
            if (receive >= 0) {
                values.put("r", receive);
            }

            // SQLiteDatabase.insert returns the new row id or -1, so any positive id counts as
            // success.
            result = db.insert(getTableName(), null, values) > 0;
        } catch (Exception e) {
            // 仅构造日志文本，不输出
            (new String[1])[0] = e.toString();
            result = false;
        }

        return result;
    }

    /**
     * 查询所有记录
     */
    public final List queryAll() {

        List<StatRecord> records = null;// 记录列表
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            records = new ArrayList<>();
            db = dbHelper.getReadableDatabase();

            // The select * result is read by position 0, 1 and 2 as _id, s and r, so the table's
            // column order has to stay that way.
            cursor = db.rawQuery("select *from " + getTableName(), new String[]{});

            int id;
            long send;
            long receive;

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    StatRecord record = new StatRecord();
                    id = cursor.getInt(0);
                    send = cursor.getLong(1);
                    receive = cursor.getLong(2);
                    // When a value is -1 or negative, StatRecord's own default is left in place
                    // for that field.
                    if (id != -1) {
                        record.id = id;
                    }
                    if (send >= 0) {
                        record.send = send;
                    }
                    if (receive >= 0) {
                        record.receive = receive;
                    }
                    records.add(record);
                }
            }
        } catch (Exception e) {
            (new String[1])[0] = e.toString();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    (new String[1])[0] = e.toString();
                }
            }
        }
        // The list is created before the query, so a failed read returns an empty or partly filled
        // list rather than null.
        return records;
    }

    /**
     * 删除最新记录之前的所有记录
     */
    public final boolean deleteBeforeLatest() {

        try {
            StatRecord record = queryLatest();
            // Only the row with the largest _id is kept: with ids 3, 4 and 7, rows 3 and 4 are
            // removed. The method reports true whether or not anything was deleted or an exception
            // occurred.
            delete("_id<" + record.id, new String[0]);
        } catch (Exception e) {

            (new String[1])[0] = e.toString();
        }
        return true;
    }

    /**
     * 删除所有log 中的记录
     */
    public final boolean deleteAll() {

        try {
            // Passes a null selection and null arguments to BaseDao.delete, and returns true
            // regardless of the outcome.
            delete(null, null);
        } catch (Exception e) {

            (new String[1])[0] = e.toString();
        }
        return true;
    }

    /**
     * 查询最新保存的记录
     */
    public final StatRecord queryLatest() {
        StatRecord record = null;
        Cursor cursor = null;

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The subquery selects MAX(_id), so at most one row matches; an empty table or a
            // failed query returns null.
            String sql = "SELECT *FROM " + getTableName() +
                    " WHERE (_id IN(SELECT MAX(_id)FROM " + getTableName() + "))";

            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    record = new StatRecord();
                    int id = cursor.getInt(0);
                    long send = cursor.getLong(1);
                    long receive = cursor.getLong(2);

                    record.id = id;
                    record.send = send;
                    record.receive = receive;
                }
            }
        } catch (Exception e) {

            (new String[1])[0] = e.toString();
            record = null;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    (new String[1])[0] = e.toString();
                }
            }
        }
        return record;
    }

}
