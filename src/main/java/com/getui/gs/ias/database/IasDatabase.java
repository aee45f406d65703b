/*
 * Opens the app's single SQLite file through Android's SQLiteOpenHelper and builds or rebuilds its
 * tables. getInstance lazily makes one shared helper from AppConfig.context, which must be set
 * before the first call, and each DbTable subclass takes that helper in its constructor. On a
 * version change in either direction, tables are dropped and onCreate runs again, so stored rows
 * do not survive a version change.
 */
package com.getui.gs.ias.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.getui.gs.ias.core.AppConfig;
import com.getui.gs.ias.util.Logger;
import com.getui.gs.ias.database.table.ConfigStore;
import com.getui.gs.ias.database.table.EventTable;
import com.getui.gs.ias.database.table.PageEventDao;
import com.getui.gs.ias.database.table.TableDao;

public class IasDatabase extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "ias.db";

	/**
	 * Changing this value makes the next open run onUpgrade or onDowngrade, which drops and
	 * recreates tables.
	 */
	public static final int DATABASE_VERSION = 5;

	private static IasDatabase instance;

	public IasDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static IasDatabase getInstance() {
		if (instance == null) {
			// The second null check, inside the lock, keeps two racing threads from both building
			// a helper.
			synchronized (IasDatabase.class) {
				if (instance == null) {
					instance = new IasDatabase(AppConfig.context);
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// All four creates run in one transaction; if any throws, setTransactionSuccessful is
			// skipped and endTransaction rolls the batch back, so the failure is only logged.
			db.beginTransaction();
			ConfigStore.getInstance().createTable(db);
			PageEventDao.getInstance().createTable(db);
			EventTable.getInstance().createTable(db);
			TableDao.getInstance().createTable(db);
			Logger.debug("DBHelper create tables success!");
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			Logger.debug("DBHelper create tables failed!");
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// onUpgrade reads neither version number, so passing them swapped changes nothing.
		onUpgrade(db, newVersion, oldVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.debug("DBHelper drop all tables!");
		// Each drop has its own try, so one failing table does not stop the other drops or the
		// rebuild in onCreate.
		try {
			PageEventDao.getInstance().dropTable(db);
		} catch (Throwable e) {
			Logger.error(e);
		}
		try {
			TableDao.getInstance().dropTable(db);
		} catch (Exception e) {
			Logger.error(e);
		}
		try {
			EventTable.getInstance().dropTable(db);
		} catch (Exception e) {
			Logger.error(e);
		}
		onCreate(db);
	}
}
