/*
 * SQLiteOpenHelper for msdk.db with two tables. getInstance caches one helper and replaces it only
 * when it receives a different application context.
 */
package com.mintegral.msdk.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The sdk's SQLite database: ttc ids and clicked campaigns per unit.
 */
public final class DatabaseManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "msdk.db";
    private static final int DB_VERSION = 1;

    private static DatabaseManager instance;
    private static Context instanceContext;

    private DatabaseManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /** One helper per application context; null for a null context. */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (context == null) {
            return null;
        }
        // Falls back to the given context when it has no application context.
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        // Contexts are compared by identity; a different one replaces the cached helper, and the
        // old helper is not closed here.
        if (instance == null || instanceContext != app) {
            instance = new DatabaseManager(app);
            instanceContext = app;
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes creation a no-op for tables that are already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS ttc_id (unit_id TEXT, campaign_id TEXT, expire_time INTEGER)");
        // Neither table has a key, so a repeated unit and campaign pair is stored again and
        // returned twice by readers.
        db.execSQL("CREATE TABLE IF NOT EXISTS clicked_campaign (unit_id TEXT, campaign_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
