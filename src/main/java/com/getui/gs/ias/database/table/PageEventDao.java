/*
 * Stores one row per page view in table p, stamped with the channel and version current at insert.
 * Upload reads it in batches: queryMaxIds picks one channel and version group and its highest _id,
 * query returns that group's oldest rows up to that id, and delete removes the sent rows by exit
 * time. Failures are logged and turn into false, 0, an empty map or an empty list.
 */
package com.getui.gs.ias.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.getui.gs.ias.core.AppConfig;
import com.getui.gs.ias.db.model.PageEvent;
import com.getui.gs.ias.db.model.PageEventBuilder;
import com.getui.gs.ias.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 页面采集表: one row per page view, tagged with the channel (q) and app version (v) it was
 * recorded under.
 */
public class PageEventDao extends DbTable {

	private static PageEventDao instance;

	private PageEventDao() {
	}

	/**
	 * Synchronized, so concurrent first calls share one instance.
	 */
	public synchronized static PageEventDao getInstance() {
		if (instance == null) {
			instance = new PageEventDao();
		}
		return instance;
	}

	/**
	 * Null texts are stored as "", because a null bind value is refused.
	 */
	public boolean insertEvent(PageEvent event) {
		try {
			ContentValues values = new ContentValues();
			values.put("n", text(event.getPageName()));
			values.put("f", text(event.getFrom()));
			values.put("b", event.getEnterTime());
			values.put("e", event.getExitTime());
			values.put("t", text(event.getTitle()));
			values.put("w", text(event.getWebviewTitle()));
			values.put("x", text(event.getIsExit()));
			values.put("q", text(AppConfig.channelId));
			values.put("v", text(AppConfig.versionName));
			// insert returns the new row id, or -1 on failure, so any positive id means the row
			// was stored.
			return database.getWritableDatabase().insert(tableName(), null, values) > 0;
		} catch (Throwable e) {
			Logger.error(e);
			return false;
		}
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	public int count() {
		int count = 0;
		Cursor cursor = null;
		try {
			// Returns 0 when the query fails or yields no row.
			cursor = database.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + tableName(), new String[]{});
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Throwable e) {
			Logger.error(e);
		} finally {
			close(cursor);
		}
		return count;
	}

	/**
	 * The last q,v group with its largest _id as the upper bound of the next batch; empty when
	 * the table is empty or the query fails.
	 */
	public HashMap queryMaxIds() {
		HashMap map = new HashMap();
		Cursor cursor = null;
		try {
			// One row per channel and version pair, each with its largest _id; moveToLast keeps
			// only the row the cursor lists last.
			cursor = database.getReadableDatabase().rawQuery("SELECT q,v,max(_id) FROM " + tableName() + " GROUP BY q,v", new String[]{});
			if (cursor != null && cursor.moveToLast()) {
				map.put("q", cursor.getString(0));
				map.put("v", cursor.getString(1));
				// "m" caps the next batch, so rows added after this call wait for a later batch.
				map.put("m", cursor.getLong(2));
			}
		} catch (Throwable e) {
			Logger.error(e);
		} finally {
			close(cursor);
		}
		return map;
	}

	/**
	 * With map {q:"a", v:"1", m:42} and limit 100, this returns at most 100 rows of that group
	 * with _id at most 42, oldest first. An empty map binds null values, which are refused; the
	 * error is logged and the list comes back empty.
	 */
	public List<PageEvent> query(int limit, HashMap map) {
		List<PageEvent> events = new ArrayList<PageEvent>();
		Cursor cursor = null;
		try {
			cursor = database.getReadableDatabase().rawQuery("SELECT n,f,b,e,t,w,x FROM " + tableName()
							+ " WHERE q = ? AND v = ? AND _id <= ? ORDER BY _id LIMIT ?",
					new String[]{(String) map.get("q"), (String) map.get("v"), String.valueOf(map.get("m")), String.valueOf(limit)});
			while (cursor != null && cursor.moveToNext()) {
				events.add(new PageEventBuilder()
						.withPageName(cursor.getString(0))
						.withFrom(cursor.getString(1))
						.withEnterTime(cursor.getLong(2))
						.withId(cursor.getLong(3))
						.withTitle(cursor.getString(4))
						.withWebviewTitle(cursor.getString(5))
						.withIsExit(cursor.getString(6))
						.build());
			}
		} catch (Throwable e) {
			Logger.error(e);
		} finally {
			close(cursor);
		}
		return events;
	}

	/**
	 * Rows are matched by exit time, the record id.
	 */
	public void delete(List events) {
		try {
			SQLiteDatabase db = database.getWritableDatabase();
			for (Object o : events) {
				// One delete per event; every row with that exit time is removed, whatever its
				// group.
				db.delete(tableName(), "e = ?", new String[]{String.valueOf(((PageEvent) o).getExitTime())});
			}
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	/**
	 * Errors while closing are logged and not rethrown, so the finally blocks cannot throw.
	 */
	private static void close(Cursor cursor) {
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Throwable e) {
				Logger.error(e);
			}
		}
	}

	@Override
	String tableName() {
		return "p";
	}

	@Override
	String createSql() {
		// q and v sit last in the schema and are filled from AppConfig at insert time.
		return "create table if not exists p(_id integer primary key autoincrement, n text, f text, b integer, e integer, t text, w text, x text, q text, v text)";
	}
}
