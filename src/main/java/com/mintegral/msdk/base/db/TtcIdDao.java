/*
 * Wraps a DatabaseManager to delete expired ttc_id rows and to read one unit's campaign ids as a
 * JSON array string. getTtcIds does not filter by time, so expired rows are left out only when
 * cleanExpired runs first.
 */
package com.mintegral.msdk.base.db;

import android.database.Cursor;

import com.mintegral.msdk.base.utils.CommonUtil;

import org.json.JSONArray;

/**
 * Reads the ttc campaign ids of a unit, each kept until its expire time (ms).
 */
public final class TtcIdDao {
    private final DatabaseManager databaseManager;

    private TtcIdDao(DatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
    }

    /**
     * A new wrapper on each call. With a null manager, both methods catch and print the exception,
     * and getTtcIds returns "".
     */
    public static TtcIdDao getInstance(DatabaseManager databaseManager) {
        return new TtcIdDao(databaseManager);
    }

    public void cleanExpired() {
        try {
            // Removes rows whose expire_time is earlier than now in ms; a row expiring at exactly
            // now stays.
            databaseManager.getWritableDatabase().delete("ttc_id", "expire_time < ?",
                    new String[]{String.valueOf(System.currentTimeMillis())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The unit's ids as a JSON array string, or "" when there are none. */
    public String getTtcIds(String unitId) {
        JSONArray array = new JSONArray();
        Cursor cursor = null;
        try {
            cursor = databaseManager.getReadableDatabase().query("ttc_id", new String[]{"campaign_id"},
                    "unit_id = ?", new String[]{String.valueOf(unitId)}, null, null, null);
            while (cursor.moveToNext()) {
                array.put(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // With rows found, the array is passed to CommonUtil.jsonArrayToString. With none, or when
        // the query fails before any row is read, the result is "" rather than an empty array.
        return array.length() > 0 ? CommonUtil.jsonArrayToString(array) : "";
    }
}
