/*
 * Stores collected events in table "e", encrypting event id, properties and data, and tags each
 * row with the current channel and version. insertEvent writes a row, trims the table to 2000
 * counted rows, and asks CoreManager to flush when the device is on Wi-Fi. queryChannelVersions
 * returns a map with keys "q" and "v", the same keys queryEvents reads to select a batch.
 * deleteByIds removes rows by their _id values.
 */
package com.getui.gs.ias.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.getui.gs.ias.core.AppConfig;
import com.getui.gs.ias.core.CoreManager;
import com.getui.gs.ias.util.Logger;
import com.getui.gs.ias.util.NetworkUtils;
import com.getui.gs.ias.util.PropertiesUtils;
import com.getui.gs.ias.entities.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * 事件采集表
 */
public class EventTable extends DbTable {

	private static EventTable instance;

	private EventTable() {
	}

	/**
	 * Synchronized so that concurrent first calls still produce one instance.
	 */
	public synchronized static EventTable getInstance() {
		if (instance == null) {
			instance = new EventTable();
		}
		return instance;
	}

    /**
     * Returns at most AppConfig.maxRecords rows for one channel and version pair, and an
     * empty list on any error.
     */
    public List<Event> queryEvents(HashMap map) {
        List<Event> events = new ArrayList<Event>();
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = database.getReadableDatabase();
            // "select *" relies on the column order in createSql (_id, i, b, e, y, p, d, c, q, v,
            // ex), which indexes 0 to 9 below follow. Rows whose q or v is NULL never match,
            // because = against NULL is not true in SQL.
            cursor = readableDatabase.rawQuery("select *from e where q = ? and v =  ? limit ?", new String[]{(String) map.get("q"), (String) map.get("v"), String.valueOf(AppConfig.maxRecords)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Event event = new Event();
                    int id = cursor.getInt(0);
                    byte[] eventId = cursor.getBlob(1);
                    long beginTime = cursor.getLong(2);
                    long endTime = cursor.getLong(3);
                    int type = cursor.getInt(4);
                    byte[] properties = cursor.getBlob(5);
                    byte[] data = cursor.getBlob(6);
                    int category = cursor.getInt(7);
                    String channel = cursor.getString(8);
                    String version = cursor.getString(9);

                    // The -1 and greater-than-zero checks mirror insertEvent, which leaves a
                    // column out when it sees the same sentinel values.
                    if (id != -1) {
                        event.setId(id);
                    }

                    // Encrypted columns are reversed with the same crypt transform used on insert.
                    if (eventId != null) {
                        event.setEventId(decryptString(eventId));
                    }

                    if (beginTime > 0) {
                        event.setBeginTime(beginTime);
                    }

                    if (endTime > 0) {
                        event.setEndTime(endTime);
                    }

                    if (type != -1) {
                        event.setType(type);
                    }
                    if (category != -1) {
                        event.setCategory(category);
                    }
                    if (properties != null)
                        event.setPropertiesStr(decryptString(properties));
                    if (data != null) {
                        event.setData(decryptString(data));
                    }
                    if (channel != null) {
                        event.setQudao(channel);
                    }

                    if (version != null) {
                        event.setVersion(version);
                    }

                    events.add(event);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    Logger.error(e);
                }
            }
        }
        return events;
    }

	public void deleteOldest(int count) {
		try {
			SQLiteDatabase writableDb = database.getWritableDatabase();
			// The subquery picks the count rows with the lowest _id, which are the earliest
			// inserted because _id autoincrements; a count of 0 deletes nothing.
			writableDb.delete(tableName(), "_id in (select _id from e order by _id ASC limit ?)", new String[] { String.valueOf(count) });
			Logger.debug("--- count count count ---");
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	/**
	 * 插入行为数据
	 */
	public boolean insertEvent(Event record) {
		boolean inserted = false;
		try {
			// With collection turned off, nothing is written and false is returned.
			if (!AppConfig.eventEnabled) {
				return false;
			}
			String eventId = record.getEventId();
			long beginTime = record.getBeginTime();
			long endTime = record.getEndTime();
			int type = record.getType();
			Properties properties = record.getProperties();
			String data = record.getData();
			int category = record.getCategory();
			// For type 1, any category other than 1 becomes 0. For example, type 1 with category
			// -1 is stored with c = 0, while other types keep their category unchanged.
			if (type == 1) {
				if (category != 1) {
					category = 0;
				}
			}
			ContentValues values = new ContentValues();
			if (properties != null)
				Logger.debug("propertis : " + PropertiesUtils.serialize(properties));
			// Columns left out of values are stored as NULL, which queryEvents then skips.
			if (!TextUtils.isEmpty(eventId)) {
				values.put("i", crypt(eventId.getBytes()));
			}
			if (beginTime > 0) {
				values.put("b", beginTime);
			}
			if (endTime > 0) {
				values.put("e", endTime);
			}
			if (type != -1) {
				values.put("y", type);
			}
			if (category != -1) {
				values.put("c", category);
			}
			if (properties != null && properties.size() > 0) {
				values.put("p", crypt(PropertiesUtils.serialize(properties).getBytes()));
			}
			if (!TextUtils.isEmpty(data)) {
				values.put("d", crypt(data.getBytes()));
			}
			// Channel and version come from AppConfig at insert time, not from the record.
			if (!TextUtils.isEmpty(AppConfig.channelId)) {
				values.put("q", AppConfig.channelId);
			}
			if (!TextUtils.isEmpty(AppConfig.versionName)) {
				values.put("v", AppConfig.versionName);
			}
			Logger.debug("save channelId: " + AppConfig.channelId + " and versionName: " + AppConfig.versionName);
			SQLiteDatabase writableDb = database.getWritableDatabase();
			long rowId = writableDb.insert("e", null, values);

			// insert returns -1 on failure, so trimming and flushing follow only a written row.
			if (rowId > 0) {
				int eventCount = countEvents();
				// keep at most 2000 events, dropping the oldest ones
				if (eventCount >= 2000) {
					// For example, 2003 counted rows give deleteOldest(3), leaving 2000; exactly
					// 2000 deletes none.
					getInstance().deleteOldest((eventCount - 2000));
				}
				// Off Wi-Fi, no flush is requested and the row simply stays stored.
				if (NetworkUtils.isWifi(AppConfig.context)) {
					CoreManager.getInstance().flush();
				}
				inserted = true;
			}
		} catch (Exception e) {
			Logger.error(e);
			inserted = false;
		}
		return inserted;
	}

	@Override
	String tableName() {
		return "e";
	}

	@Override
	String createSql() {
		return "create table if not exists e(_id integer primary key autoincrement, i text, b text, e text, y integer, p text, d text,c text, q text, v text,ex text)";
	}

	public int countEvents() {
		int count = 0;
		Cursor cursor = null;
		try {
			SQLiteDatabase readableDatabase = database.getReadableDatabase();
			// Rows with a NULL y fail the comparison and are left out of the count. moveToLast on
			// the single-row result reads that row.
			cursor = readableDatabase.rawQuery("SELECT COUNT(*) FROM " + tableName() + " where y < ?", new String[] { String.valueOf(Integer.MAX_VALUE) });
			if (cursor != null && cursor.moveToLast()) {
				count = cursor.getInt(0);
			}
		} catch (Throwable e) {
			Logger.error(e);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Throwable e) {
					Logger.error(e);
				}
			}
		}
		return count;
	}

	public HashMap queryChannelVersions() {
		HashMap channelVersion = new HashMap();
		Cursor cursor = null;
		try {
			SQLiteDatabase readableDatabase = database.getReadableDatabase();
			// Only the last group the cursor returns goes into the map. An empty table gives an
			// empty map, whose missing q and v make queryEvents return an empty list.
			cursor = readableDatabase.rawQuery("SELECT q,v FROM " + tableName() + " GROUP BY q,v", new String[] {});
			if (cursor != null && cursor.moveToLast()) {
				channelVersion.put("q", cursor.getString(0));
				channelVersion.put("v", cursor.getString(1));
			}
		} catch (Throwable e) {
			Logger.error(e);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Throwable e) {
					Logger.error(e);
				}
			}
		}
		return channelVersion;
	}

	/**
	 * An empty list makes the substring call throw; that exception, like a failed delete, is
	 * caught and logged, and the method returns false.
	 */
	public boolean deleteByIds(List<Integer> list) {
		try {
			StringBuilder sb = new StringBuilder();
			for (Integer id : list) {
				sb.append(id).append(",");
			}
			// Strips the trailing comma: for example, ids [4, 7] give "4,7" and the clause "_id IN
			// (4,7)".
			String ids = sb.toString().substring(0, sb.toString().length() - 1);
			SQLiteDatabase writableDatabase = database.getWritableDatabase();
			writableDatabase.delete(tableName(), "_id IN (" + ids + ")", new String[]{});
		} catch (Exception e) {
			Logger.error(e);
			return false;
		}
		return true;
	}
}
