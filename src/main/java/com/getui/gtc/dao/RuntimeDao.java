/*
 * Keeps per-entry runtime values in table "r" as (id, a, b) rows: id selects an entry, a names the
 * field, and b holds either a long or a Codec.transform-encoded blob. load replays every row into
 * the SdkInfo map entries, building up one object per id field by field. Rows with id 1 also fill
 * the dao's own time fields and Config.cachedSysInfo. Fields 15 to 18 are also copied into Config,
 * so those Config values come from the last matching row read. saveInfo writes an entry's mac and
 * registers the entry in the map.
 */
package com.getui.gtc.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.getui.gtc.core.Config;
import com.getui.gtc.entity.SdkInfo;
import com.getui.gtc.util.Codec;
import com.getui.gtc.util.DeviceUtil;

/**
 * a字段由下值决定：
 * <h1>id == 1(特殊)</h1>
 * 5: 开始时间
 * 14: 结束时间
 * 20: 过期时间
 * 21：保存sysInfo
 * <h2>id != 1</h2>
 * 6: mac 地址
 * 7: hash mac
 * 15: 状态开关
 * 16: cacheA ts
 * 17: cacheB ts
 * 18: cacheC ts
 *
 */
public final class RuntimeDao extends BaseDao {

    public RuntimeDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    protected final String getTableName() {
        return "r";
    }

    /**
     * These four are filled only from rows with id 1, from fields 19, 5, 14 and 20 respectively.
     */
    public long lastTime;
    public long startTime;
    public long endTime;
    public long expireTime;


    /**
     * Keyed by row id; load reuses an object already in the map, so values from several rows, and
     * from earlier load calls, accumulate on it.
     */
    public SparseArray<SdkInfo> entries = new SparseArray<>();

    /**
     * saveLong and saveBytes differ only in the type put into column b; both report success unless
     * BaseDao.insert returns -1.
     */
    public final boolean saveLong(int id, int field, long value) {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("a", field);
        cv.put("b", value);
        return insert(cv) != -1;
    }

    public final boolean saveBytes(int id, int field, byte[] value) {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("a", field);
        cv.put("b", value);
        return insert(cv) != -1;
    }

    /**
     * 保存mac地址
     */
    public final boolean saveInfo(SdkInfo info) {
        try {
            // The mac is stored encoded under field 6; any exception thrown while encoding or
            // inserting makes the method return false.
            boolean saved = saveBytes(info.id, 6, Codec.transform(info.mac.getBytes(), Config.key));

            SdkInfo exist = entries.get(info.id);
            // An entry already in the map is kept as it is: the passed object is not stored, and
            // the existing entry's mac is not updated from it.
            if (exist == null) {
                entries.put(info.id, info);
            }
            return saved;
        } catch (Throwable e) {
            // 仅构造日志文本，不输出
            (new String[1])[0] = e.toString();
        }
        return false;
    }

    public final void load() {
        Cursor cursor = null;
        try {
            // Ordering by id groups each entry's rows together; within one id the row order is not
            // specified, so for a repeated field the last row read wins.
            cursor = dbHelper.getReadableDatabase().rawQuery("select id, a, b from " + getTableName() + " order by id", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    SdkInfo info = entries.get(id);
                    if (info == null) {
                        info = new SdkInfo();
                        info.id = id;
                    }
                    int field = cursor.getInt(1);
                    // Rows with id 1 pass through both switches, so field 19 on id 1 sets lastTime
                    // on both the dao and the SdkInfo for id 1.
                    if (id == 1) {
                        switch (field) {
                            case 5:
                                startTime = cursor.getLong(2);
                                break;
                            case 14:
                                endTime = cursor.getLong(2);
                                break;
                            case 19:
                                lastTime = cursor.getLong(2);
                                break;
                            case 20:
                                expireTime = cursor.getLong(2);
                                break;
                            case 21:
                                // 从数据库取sysInfo赋值给缓存sysInfo
                                Config.cachedSysInfo = new String(Codec.transform(cursor.getBlob(2), Config.key));
                                break;
                            default:
                                break;
                        }
                    }
                    switch (field) {
                        case 6:
                            // Field 6 is decoded and its hash recomputed with DeviceUtil.hashMac,
                            // while field 7 is read as a plain string, without decoding, into
                            // savedMacHash.
                            String mac = new String(Codec.transform(cursor.getBlob(2), Config.key));
                            if (!TextUtils.isEmpty(mac)) {
                                info.mac = mac;
                                info.macHash = DeviceUtil.hashMac(mac);
                            }
                            break;
                        case 7:
                            String mHash = cursor.getString(2);
                            if (!TextUtils.isEmpty(mHash)) {
                                info.savedMacHash = mHash;
                            }
                            break;
                        case 8:
                            String iccid = new String(Codec.transform(cursor.getBlob(2), Config.key));
                            if (!TextUtils.isEmpty(iccid)) {
                                info.iccid = iccid;
                            }
                            break;
                        case 9:
                            info.nextTime = cursor.getLong(2);
                            break;
                        case 10:
                            String iccidHash = new String(Codec.transform(cursor.getBlob(2), Config.key));
                            if (!TextUtils.isEmpty(iccidHash)) {
                                info.iccidHash = iccidHash;
                            }
                            break;
                        case 13:
                            info.batchId = cursor.getLong(2);
                            break;
                        case 15:
                            // Only the value 1 turns Config.enabled on; any other number,
                            // including 0, turns it off, while enabledState keeps the raw number.
                            info.enabledState = cursor.getInt(2);
                            Config.enabled = (1 == cursor.getInt(2));
                            break;
                        case 16:
                            // Fields 16 to 18 go both to the entry and to the matching Config
                            // field, so with several ids the Config value comes from the last one
                            // read.
                            info.cacheTimeA = cursor.getLong(2);
                            Config.cacheTimeA = cursor.getLong(2);
                            break;
                        case 17:
                            info.cacheTimeB = cursor.getLong(2);
                            Config.cacheTimeB = cursor.getLong(2);
                            break;
                        case 18:
                            info.cacheTimeC = cursor.getLong(2);
                            Config.cacheTimeC = cursor.getLong(2);
                            break;
                        case 19:
                            info.lastTime = cursor.getLong(2);
                            break;
                        default:
                            break;
                    }

                    (new String[1])[0] = "RuntimeDao_| runtimedao read db sdkinfo : " + info;
                    // The object is put back after every row, which also adds newly created
                    // entries; an exception stops the loop but leaves the rows already read in the
                    // map.
                    entries.put(id, info);
                }
            }
        } catch (Exception e) {

            (new String[1])[0] = "read db error : " + e.toString();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
