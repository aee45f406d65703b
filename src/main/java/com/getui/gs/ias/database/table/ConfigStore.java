/*
 * Keeps the SDK's settings and session state as key/value rows in one SQLite table, and copies
 * them into the static fields of AppConfig. Writers come in two kinds: values passed through crypt
 * and stored as blobs, and plain strings stored as text. loadConfigs must read each key with the
 * matching cursor accessor, so its first switch lists every known key under either the blob branch
 * or the text branch. applyRemoteConfig takes a map of remote settings, writes or deletes each row
 * and updates AppConfig at once; loadConfigs restores the same fields from the rows on a later
 * run. The insert, delete and load paths all catch Throwable and log it, so a storage failure does
 * not reach the caller.
 */
package com.getui.gs.ias.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.getui.gs.ias.core.AppConfig;
import com.getui.gs.ias.db.model.PageEvent;
import com.getui.gs.ias.util.AppUtils;
import com.getui.gs.ias.util.Logger;

import java.util.Map;

/**
 * A single shared instance over the table built by createSql. It uses the database field and the
 * crypt and decryptString helpers it gets from its superclass, and holds no state of its own apart
 * from the instance.
 */
public class ConfigStore extends DbTable {

    /**
     * Created lazily by getInstance and never reset afterwards, so every caller shares one object.
     */
    private static ConfigStore instance;

    private ConfigStore() {
    }

    /**
     * Builds the instance on the first call. The second null check inside the lock means two
     * threads that both saw null still create only one object; later calls return it without
     * taking the lock.
     */
    public static ConfigStore getInstance() {
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new ConfigStore();
                }
            }
        }
        return instance;
    }

    /**
     * Writes one row per page field under the 4001 to 4007 keys, and each write replaces the row
     * from the previous page. The page name and isExit are always written, and their getBytes
     * calls sit outside any try, so a null in either throws to the caller. From, title and webview
     * title are skipped when null or empty, which leaves any row an earlier page stored under
     * those keys in place.
     */
    public void savePageInfo(PageEvent page) {
        // Each value is turned into bytes with the platform default charset and passed through
        // crypt before storage; loadConfigs reads these keys back as blobs through
        // decryptString.
        saveBytesRecord(KEY_PAGE_CURRENT_NAME, crypt(page.getPageName().getBytes()));
        if (!TextUtils.isEmpty(page.getFrom())) {
            saveBytesRecord(KEY_PAGE_FROM_NAME, crypt(page.getFrom().getBytes()));
        }
        // Times are stored as decimal text, so an enter time of 1500 becomes the bytes of "1500".
        // loadConfigs parses that text back with Long.valueOf.
        saveBytesRecord(KEY_PAGE_ENTER_TIME, crypt(String.valueOf(page.getEnterTime()).getBytes()));
        saveBytesRecord(KEY_PAGE_EXIT_TIME, crypt(String.valueOf(page.getExitTime()).getBytes()));
        if (!TextUtils.isEmpty(page.getTitle())) {
            saveBytesRecord(KEY_PAGE_TITLE, crypt(page.getTitle().getBytes()));
        }
        if (!TextUtils.isEmpty(page.getWebviewTitle())) {
            saveBytesRecord(KEY_PAGE_WEBVIEW_TITLE, crypt(page.getWebviewTitle().getBytes()));
        }
        saveBytesRecord(KEY_PAGE_IS_EXIT, crypt(page.getIsExit().getBytes()));
        // Logs the page values as plain text, before any crypt, for debugging.
        Logger.debug("page... setPageInfo pageName:" + page.getPageName() + ",from:" + page.getFrom() + ",enterTime:" + page.getEnterTime() + ",exitTime:" + page.getExitTime() + ",title:" + page.getTitle() + ",wvTitle:" + page.getWebviewTitle() + ",isExit:" + page.getIsExit());
    }

    /**
     * Stored as plain text and not passed through crypt, so loadConfigs reads this key with
     * getString and not getBlob.
     */
    public void saveIsFirstBindDevice(String text) {
        saveStringRecord(KEY_IS_FIRST_BIND_DEVICE, text);
    }

    /**
     * Plain text as well; loadConfigs copies it unchanged into AppConfig.isBackgroundStart.
     */
    public void saveIsBackgroundStart(String text) {
        saveStringRecord(KEY_ISBACKGROUND_START, text);
    }

    /**
     * Plain text; loadConfigs restores it into AppConfig.isFirstBindDeviceNew.
     */
    public void saveIsFirstBindDeviceNew(String text) {
        saveStringRecord(KEY_IS_FIRST_BIND_DEVICE_NEW, text);
    }

    /**
     * Timestamps go through crypt as base-10 strings. loadConfigs decrypts them and applies
     * Long.parseLong, so anything written under these keys must stay a plain decimal number.
     */
    public void saveSdkStartTime(long time) {
        saveBytesRecord(KEY_SDK_START_TIME, crypt(String.valueOf(time).getBytes()));
    }

    /**
     * Same encoding as the start time; it is read back into AppConfig.sdkEndTimestamp.
     */
    public void saveSdkEndTime(long time) {
        saveBytesRecord(KEY_SDK_END_TIME, crypt(String.valueOf(time).getBytes()));
    }

    /**
     * Restored by loadConfigs into AppConfig.expire with Long.parseLong after decrypting.
     */
    public void saveExpire(long value) {
        saveBytesRecord(KEY_EXPIRE, crypt(String.valueOf(value).getBytes()));
    }

    /**
     * Restored into AppConfig.bindInfoTimestamp by the same decrypt-and-parse path.
     */
    public void saveBindInfoTime(long value) {
        saveBytesRecord(KEY_BIND_INFO_UPDATE_TIME, crypt(String.valueOf(value).getBytes()));
    }

    /**
     * The whole string is stored as one encrypted blob and restored unparsed into
     * AppConfig.baseConfigs. Calling getBytes on a null text throws here, because this line is
     * outside the helper's try.
     */
    public void saveBaseConfigs(String text) {
        saveBytesRecord(KEY_BASE_CONFIGS, crypt(text.getBytes()));
    }

    /**
     * Kept encrypted too. loadConfigs restores it into AppConfig.key, and its debug line prints
     * only the key constant, not the value.
     */
    public void saveAesKey(String text) {
        saveBytesRecord(KEY_AES_KEY, crypt(text.getBytes()));
    }

    /**
     * Restored into AppConfig.sid by decryptString, with no parsing.
     */
    public void saveSid(String value) {
        saveBytesRecord(KEY_SID, crypt(value.getBytes()));
    }

    /**
     * Restored into AppConfig.etype by decryptString, with no parsing.
     */
    public void saveEtype(String value) {
        saveBytesRecord(KEY_ETYPE, crypt(value.getBytes()));
    }

    /**
     * Besides outside callers, loadConfigs calls this itself to store an identifier it has just
     * read from the device when the table held none.
     */
    public void saveImei(String value) {
        saveBytesRecord(KEY_IMEI, crypt(value.getBytes()));
    }

    /**
     * Decimal text through crypt; restored into AppConfig.uploadEventTimestamp with
     * Long.parseLong.
     */
    public void saveUploadEventTime(long value) {
        saveBytesRecord(KEY_UPLOAD_EVENT_TIME, crypt(String.valueOf(value).getBytes()));
    }

    /**
     * loadConfigs also calls this to store a freshly read device MAC when none was loaded from the
     * table.
     */
    public void saveMac(String value) {
        saveBytesRecord(KEY_MAC, crypt(value.getBytes()));
    }

    /**
     * Upserts one blob row. replace is SQLite's INSERT OR REPLACE, and because s is the integer
     * primary key, any existing row for sKey is removed and the new one written, so each key holds
     * at most one value. Errors, including failure to open the database, are logged and swallowed,
     * so a failed write leaves the old value and the caller is not told.
     */
    private void saveBytesRecord(int sKey, byte[] b) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_S, sKey);
            values.put(COLUMN_B, b);
            // Column b is declared text, but SQLite keeps a byte[] value as a BLOB, which is why
            // loadConfigs can fetch these rows with getBlob.
            database.getWritableDatabase().replace(tableName(), null, values);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * The same upsert as saveBytesRecord but with a String, stored as text and read back with
     * getString. A null string writes a SQL NULL, and loadConfigs skips that row as empty.
     */
    private void saveStringRecord(int sKey, String b) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_S, sKey);
            values.put(COLUMN_B, b);
            database.getWritableDatabase().replace(tableName(), null, values);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Applies a map of remote settings across fourteen keys. A non-empty value is stored as a text
     * row and copied into AppConfig. A missing or empty value deletes the row and restores the
     * built-in default, so a setting dropped from the remote map stays neither in the table nor in
     * memory.
     */
    public void applyRemoteConfig(Map map) {
        // All fourteen steps share this one try and run in the order written. A value that fails
        // to parse, or a map value that is not a String, ends the method at that step, and the
        // settings after it keep their earlier values.
        try {

            // Each map value is cast to String. A null or empty value takes the else branch.
            String reqMaxRecords = (String) map.get("sdk.ias.one.req.max.records");
            if (!TextUtils.isEmpty(reqMaxRecords)) {
                // The raw text is saved before parseInt runs, so "012" is stored as "012" and
                // applied as 12.
                saveStringRecord(KEY_DYNAMIC_CONFIG_REQ_MAX_RECORDS_INT, reqMaxRecords);
                AppConfig.maxRecords = Integer.parseInt(reqMaxRecords);
            } else {
                deleteRecord(KEY_DYNAMIC_CONFIG_REQ_MAX_RECORDS_INT);
                // 100 is the value used when the remote map no longer sets this key.
                AppConfig.maxRecords = 100;
            }

            String uploadBIInterval = (String) map.get("sdk.ias.upload.bi.interval");
            if (!TextUtils.isEmpty(uploadBIInterval)) {
                // Here the value is parsed first and the normalised number is stored, so "010" is
                // saved as "10". Text that is not an int throws before anything is written.
                saveStringRecord(KEY_DYNAMIC_CONFIG_UPLOAD_BI_INTERVAL_INT, String.valueOf(Integer.parseInt(uploadBIInterval)));
                AppConfig.uploadBiInterval = Integer.parseInt(uploadBIInterval);
            } else {
                deleteRecord(KEY_DYNAMIC_CONFIG_UPLOAD_BI_INTERVAL_INT);
                // The default interval when the key is absent is 10.
                AppConfig.uploadBiInterval = 10;
            }

            String uploadBIEventLimitedMaxCount = (String) map.get("sdk.ias.upload.bi.event.limited.max.count");
            if (!TextUtils.isEmpty(uploadBIEventLimitedMaxCount)) {
                // Stored as the raw text, like the record limit above, and then parsed for
                // AppConfig.
                saveStringRecord(KEY_DYNAMIC_CONFIG_UPLOAD_BI_EVENT_LIMITED_MAX_COUNT_INT, uploadBIEventLimitedMaxCount);
                AppConfig.uploadBiEventLimitedMaxCount = Integer.parseInt(uploadBIEventLimitedMaxCount);
            } else {
                deleteRecord(KEY_DYNAMIC_CONFIG_UPLOAD_BI_EVENT_LIMITED_MAX_COUNT_INT);
                AppConfig.uploadBiEventLimitedMaxCount = 10;
            }

            String uploadBILimitedMaxByte = (String) map.get("sdk.ias.upload.bi.limited.max.byte");
            if (!TextUtils.isEmpty(uploadBILimitedMaxByte)) {
                // Parsed before saving, as for the interval, so "05120" is stored as "5120".
                saveStringRecord(KEY_DYNAMIC_CONFIG_UPLOAD_BI_LIMITED_MAX_BYTE_INT, String.valueOf(Integer.parseInt(uploadBILimitedMaxByte)));
                AppConfig.uploadBiLimitedMaxByte = Integer.parseInt(uploadBILimitedMaxByte);
            } else {
                deleteRecord(KEY_DYNAMIC_CONFIG_UPLOAD_BI_LIMITED_MAX_BYTE_INT);
                // The default is 5 * 1024 = 5120.
                AppConfig.uploadBiLimitedMaxByte = 5 * 1024;
            }

            String uploadBILimitedMaxCount = (String) map.get("sdk.ias.upload.bi.max.count");
            if (!TextUtils.isEmpty(uploadBILimitedMaxCount)) {
                saveStringRecord(KEY_DYNAMIC_CONFIG_UPLOAD_BI_LIMITED_MAX_COUNT_INT, uploadBILimitedMaxCount);
                AppConfig.uploadBiLimitedMaxCount = Integer.parseInt(uploadBILimitedMaxCount);
            } else {
                deleteRecord(KEY_DYNAMIC_CONFIG_UPLOAD_BI_LIMITED_MAX_COUNT_INT);
                // The default count is 10, the same as the event count limit.
                AppConfig.uploadBiLimitedMaxCount = 10;
            }

            String dConfUploadBIStratType = (String) map.get("sdk.ias.upload.strat.type");
            if (!TextUtils.isEmpty(dConfUploadBIStratType)) {
                // Stored raw; loadConfigs later parses it into AppConfig.uploadStratType with
                // Integer.parseInt.
                saveStringRecord(KEY_DYNAMIC_CONFIG_UPLOAD_BI_STRAT_TYPE_INT, dConfUploadBIStratType);
                AppConfig.uploadStratType = Integer.parseInt(dConfUploadBIStratType);
            } else {
                deleteRecord(KEY_DYNAMIC_CONFIG_UPLOAD_BI_STRAT_TYPE_INT);
                // Strategy type 0 is used when the remote map omits it.
                AppConfig.uploadStratType = 0;
            }

            String validActiveMinTime = (String) map.get("sdk.ias.upload.bi.valid.active.min.time");
            if (!TextUtils.isEmpty(validActiveMinTime)) {
                // The remote value is in seconds, and it is stored and applied in milliseconds:
                // "5" is saved as "5000". loadConfigs reads it back with no further scaling.
                saveStringRecord(KEY_DYNAMIC_CONFIG_VALID_ACTIVE_MIN_TIME_INT, String.valueOf(Long.parseLong(validActiveMinTime) * 1000));
                AppConfig.validActiveMinTime = Long.parseLong(validActiveMinTime) * 1000;
            } else {
                deleteRecord(KEY_DYNAMIC_CONFIG_VALID_ACTIVE_MIN_TIME_INT);
                // The default is 1000, already in milliseconds, so it is one second on the same
                // scale.
                AppConfig.validActiveMinTime = 1000;
            }

            String validActiveMaxTime = (String) map.get("sdk.ias.upload.bi.valid.active.max.time");
            if (!TextUtils.isEmpty(validActiveMaxTime)) {
                // The same seconds-to-milliseconds step: "7200" becomes 7200000 both in the row
                // and in AppConfig.
                saveStringRecord(KEY_DYNAMIC_CONFIG_VALID_ACTIVE_MAX_TIME_INT, String.valueOf(Long.parseLong(validActiveMaxTime) * 1000));
                AppConfig.validActiveMaxTime = Long.parseLong(validActiveMaxTime) * 1000;
            } else {
                deleteRecord(KEY_DYNAMIC_CONFIG_VALID_ACTIVE_MAX_TIME_INT);
                // The default is 3 * 60 * 60 * 1000 = 10,800,000 ms, which is three hours. The L
                // suffix makes the product a long.
                AppConfig.validActiveMaxTime = 3L * 60 * 60 * 1000;
            }

            String alwaysCollectEnable = (String) map.get("sdk.component.always.collect.enable");
            if (!TextUtils.isEmpty(alwaysCollectEnable)) {
                // parseBoolean yields true only for "true", in any letter case, so "1" or "yes" is
                // stored as "false". Storing that normalised word keeps the later load identical
                // to what is applied here.
                saveStringRecord(KEY_DYNAMIC_CONFIG_ALWAYS_COLLECT_ENABLE_BOOL, String.valueOf(Boolean.parseBoolean(alwaysCollectEnable)));
                AppConfig.alwaysCollectEnable = Boolean.parseBoolean(alwaysCollectEnable);
            } else {
                deleteRecord(KEY_DYNAMIC_CONFIG_ALWAYS_COLLECT_ENABLE_BOOL);
                // This flag defaults to false, while the other boolean settings here default to
                // true.
                AppConfig.alwaysCollectEnable = false;
            }

            String alwaysHookEnable = (String) map.get("sdk.component.always.hook.enable");
            if (!TextUtils.isEmpty(alwaysHookEnable)) {
                saveStringRecord(KEY_DYNAMIC_CONFIG_ALWAYS_HOOK_ENABLE_BOOL, String.valueOf(Boolean.parseBoolean(alwaysHookEnable)));
                AppConfig.alwaysHookEnable = Boolean.parseBoolean(alwaysHookEnable);
            } else {
                deleteRecord(KEY_DYNAMIC_CONFIG_ALWAYS_HOOK_ENABLE_BOOL);
                // Hooking stays on by default when the key is absent.
                AppConfig.alwaysHookEnable = true;
            }

            String initGeshuEnable = (String) map.get("sdk.ias.init.geshu.enable");
            if (!TextUtils.isEmpty(initGeshuEnable)) {
                // Boolean.valueOf(String) follows the same rule as parseBoolean, so the stored
                // text is "true" or "false".
                saveStringRecord(KEY_DYNAMIC_CONFIG_INIT_GESHU_ENABLE_BOOL, String.valueOf(Boolean.valueOf(initGeshuEnable)));
                AppConfig.sdkEnabled = Boolean.parseBoolean(initGeshuEnable);
            } else {
                deleteRecord(KEY_DYNAMIC_CONFIG_INIT_GESHU_ENABLE_BOOL);
                // sdkEnabled falls back to true when the remote map omits this flag.
                AppConfig.sdkEnabled = true;
            }

            String pageEventEnable = (String) map.get("sdk.ias.page.event.enable");
            if (!TextUtils.isEmpty(pageEventEnable)) {
                // Normalised to "true" or "false" before storing, like the other boolean settings.
                saveStringRecord(KEY_DYNAMIC_CONFIG_PAGE_EVENT_ENABLE_BOOL, String.valueOf(Boolean.valueOf(pageEventEnable)));
                AppConfig.pageEventEnable = Boolean.parseBoolean(pageEventEnable);
            } else {
                deleteRecord(KEY_DYNAMIC_CONFIG_PAGE_EVENT_ENABLE_BOOL);
                AppConfig.pageEventEnable = true;
            }

            String sdkStatEnable = (String) map.get("sdk.ias.upload.sdk.stat.enable");
            if (!TextUtils.isEmpty(sdkStatEnable)) {
                // Stored as a normalised boolean word and applied to AppConfig.sdkStatEnable.
                saveStringRecord(KEY_DYNAMIC_CONFIG_SDK_STAT_ENABLE_BOOL, String.valueOf(Boolean.valueOf(sdkStatEnable)));
                AppConfig.sdkStatEnable = Boolean.parseBoolean(sdkStatEnable);
            } else {
                deleteRecord(KEY_DYNAMIC_CONFIG_SDK_STAT_ENABLE_BOOL);
                AppConfig.sdkStatEnable = true;
            }

            String applistEnable = (String) map.get("sdk.ias.upload.sdk.applist.enable");
            if (!TextUtils.isEmpty(applistEnable)) {
                // The last step; it runs only if every earlier value parsed without error.
                saveStringRecord(KEY_DYNAMIC_CONFIG_APPLIST_ENABLE_BOOL, String.valueOf(Boolean.valueOf(applistEnable)));
                AppConfig.sdkApplistEnable = Boolean.parseBoolean(applistEnable);
            } else {
                deleteRecord(KEY_DYNAMIC_CONFIG_APPLIST_ENABLE_BOOL);
                AppConfig.sdkApplistEnable = true;
            }

        } catch (Throwable e) {
            Logger.error(e);
        }
        // This runs after the catch as well, so it shows whichever values were applied before any
        // failure.
        Logger.debug("reqMaxRecord:" + AppConfig.maxRecords + ",uploadBIInterval" + AppConfig.uploadBiInterval + ",uploadBILimitedMacCount" + AppConfig.uploadBiLimitedMaxCount + ",uploadBIEventLimitedMaxCount" + AppConfig.uploadBiEventLimitedMaxCount + ",uploadBILimitedMaxByte" +
                AppConfig.uploadBiLimitedMaxByte + ",uploadBILimitedMaxCount" + AppConfig.uploadBiLimitedMaxCount + ",dConfUploadBIStratType" + AppConfig.uploadStratType);
    }

    /**
     * Removes the row for one key. The key is bound as text; the integer affinity of column s
     * makes SQLite compare "2003" as the integer 2003, so the row is matched. Deleting a key that
     * has no row changes nothing, and any error is only logged.
     */
    private void deleteRecord(int sKey) {
        try {
            database.getWritableDatabase()
                    .delete(tableName(), COLUMN_S + "=?", new String[]{sKey + ""});
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Stores whatever AppConfig.dynamicTag holds at the moment of the call, so set that field
     * first. It is read back as plain text without parsing.
     */
    public void saveDynamicTagText() {
        saveStringRecord(KEY_DYNAMIC_CONFIG_TAG, AppConfig.dynamicTag);
    }

    /**
     * Stores AppConfig.dynamicConfigTimestamp as decimal text, which loadConfigs turns back into a
     * long with Long.parseLong.
     */
    public void saveDynamicTimestamp() {
        saveStringRecord(KEY_DYNAMIC_CONFIG_TIMESTAMP, String.valueOf(AppConfig.dynamicConfigTimestamp));
    }

    /**
     * Every write, delete and query in this class goes through this name.
     */
    @Override
    String tableName() {
        return STORE_TABLE_NAME;
    }

    @Override
    String createSql() {
        return "create table if not exists " + STORE_TABLE_NAME + "(" +
                COLUMN_S + " integer primary key, " +
                COLUMN_B + " text" + ")";
    }

    /**
     * Reads every row and copies each known key into AppConfig, then fills the MAC and IMEI from
     * the device when the table had none. Rows are handled one at a time and independently: a bad
     * value is logged inside that key's own try and the loop goes on. Keys not listed in the first
     * switch hit default and are ignored.
     */
    public void loadConfigs() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = database.getReadableDatabase();
            // Selects all columns. The column indexes are looked up by name on each row with
            // getColumnIndexOrThrow, so their order in the table does not matter.
            cursor = db.rawQuery("select *from " + tableName(), new String[]{});
            // An empty table skips the loop, leaving AppConfig as it was, and goes straight to the
            // MAC and IMEI fallbacks.
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    // The integer primary key gives back the same constant that was used when the
                    // row was written.
                    int sKey = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_S));
                    String strValue = null;
                    byte[] byteValue = null;
                    // some keys are stored as encoded blobs, the others as plain text
                    switch (sKey) {
                        // These keys were written through crypt by saveBytesRecord and are fetched
                        // raw with getBlob for decryptString below. Any new encrypted key must be
                        // added here and not to the text branch.
                        case KEY_SDK_START_TIME:
                        case KEY_SDK_END_TIME:
                        case KEY_EXPIRE:
                        case KEY_AES_KEY:
                        case KEY_SID:
                        case KEY_ETYPE:
                        case KEY_DYNAMIC_CONFIG_INT_VALUE_A:
                        case KEY_DYNAMIC_CONFIG_INT_VALUE_B:
                        case KEY_DYNAMIC_CONFIG_STRING_VALUE_A:
                        case KEY_DYNAMIC_CONFIG_STRING_VALUE_B:
                        case KEY_DYNAMIC_CONFIG_BOOLEAN_VALUE:
                        case KEY_IMEI:
                        case KEY_UPLOAD_EVENT_PERIOD_MINUTES:
                        case KEY_MAC:
                        case KEY_UPLOAD_EVENT_TIME:
                        case KEY_TRAN_DATA_E2T_TIME:
                        case KEY_BIND_INFO_UPDATE_TIME:
                        case KEY_BASE_CONFIGS:
                        case KEY_PAGE_CURRENT_NAME:
                        case KEY_PAGE_FROM_NAME:
                        case KEY_PAGE_ENTER_TIME:
                        case KEY_PAGE_EXIT_TIME:
                        case KEY_PAGE_TITLE:
                        case KEY_PAGE_WEBVIEW_TITLE:
                        case KEY_PAGE_IS_EXIT:
                            byteValue = cursor.getBlob(cursor.getColumnIndexOrThrow(COLUMN_B));
                            break;
                        // These keys were stored as plain text by saveStringRecord or
                        // applyRemoteConfig, so getString returns them unchanged.
                        case KEY_DYNAMIC_CONFIG_TIMESTAMP:
                        case KEY_DYNAMIC_CONFIG_TAG:
                        case KEY_DYNAMIC_CONFIG_REQ_MAX_RECORDS_INT:
                        case KEY_DYNAMIC_CONFIG_UPLOAD_BI_INTERVAL_INT:
                        case KEY_DYNAMIC_CONFIG_UPLOAD_BI_STRAT_TYPE_INT:
                        case KEY_DYNAMIC_CONFIG_UPLOAD_BI_EVENT_LIMITED_MAX_COUNT_INT:
                        case KEY_DYNAMIC_CONFIG_UPLOAD_BI_LIMITED_MAX_BYTE_INT:
                        case KEY_DYNAMIC_CONFIG_UPLOAD_BI_LIMITED_MAX_COUNT_INT:
                        case KEY_DYNAMIC_CONFIG_VALID_ACTIVE_MIN_TIME_INT:
                        case KEY_DYNAMIC_CONFIG_VALID_ACTIVE_MAX_TIME_INT:
                        case KEY_DYNAMIC_CONFIG_ALWAYS_COLLECT_ENABLE_BOOL:
                        case KEY_DYNAMIC_CONFIG_ALWAYS_HOOK_ENABLE_BOOL:
                        case KEY_DYNAMIC_CONFIG_INIT_GESHU_ENABLE_BOOL:
                        case KEY_DYNAMIC_CONFIG_SDK_STAT_ENABLE_BOOL:
                        case KEY_DYNAMIC_CONFIG_APPLIST_ENABLE_BOOL:
                        case KEY_DYNAMIC_CONFIG_PAGE_EVENT_ENABLE_BOOL:
                        case KEY_IS_FIRST_BIND_DEVICE:
                        case KEY_IS_FIRST_BIND_DEVICE_NEW:
                        case KEY_ISBACKGROUND_START:
                            strValue = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_B));
                            break;
                        // An unknown key leaves both values null, and the check below drops it.
                        default:
                            break;
                    }
                    // Text rows are used only when non-empty. A blob row is used whenever it is
                    // non-null, even with zero bytes, in which case the result depends on
                    // decryptString.
                    if (!TextUtils.isEmpty(strValue) || null != byteValue) {
                        switch (sKey) {
                            case KEY_IS_FIRST_BIND_DEVICE:
                                try {
                                    if (TextUtils.isEmpty(strValue)) {
                                        strValue = "1";
                                    }
                                    AppConfig.isFirstBindDevice = strValue;
                                    Logger.debug("read isFirstBindDevice from db : " + AppConfig.isFirstBindDevice);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_IS_FIRST_BIND_DEVICE_NEW:
                                try {
                                    if (TextUtils.isEmpty(strValue))
                                        strValue = String.valueOf(System.currentTimeMillis());
                                    AppConfig.isFirstBindDeviceNew = strValue;
                                    Logger.debug("read isFirstBindDevice_new from db : " + AppConfig.isFirstBindDeviceNew);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_ISBACKGROUND_START:
                                try {
                                    if (TextUtils.isEmpty(strValue)) {
                                        strValue = "0";
                                    }
                                    AppConfig.isBackgroundStart = strValue;
                                    Logger.debug("read KEY_ISBACKGROUND_START from db : " + AppConfig.isBackgroundStart);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                break;
                            // Each numeric blob is decrypted to text and then parsed. A failure in
                            // either step is logged and leaves the AppConfig field at its previous
                            // value.
                            case KEY_SDK_START_TIME:
                                try {
                                    AppConfig.sdkStartTimestamp = Long.parseLong(decryptString(byteValue));
                                    Logger.debug("read sdkStartTimestamp from db : " + AppConfig.sdkStartTimestamp);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_SDK_END_TIME:
                                try {
                                    AppConfig.sdkEndTimestamp = Long.parseLong(decryptString(byteValue));
                                    Logger.debug("read sdkEndTimestamp from db : " + AppConfig.sdkEndTimestamp);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_UPLOAD_EVENT_TIME:
                                try {
                                    AppConfig.uploadEventTimestamp = Long.parseLong(decryptString(byteValue));
                                    Logger.debug("read uploadEventTimestamp from db : " + AppConfig.uploadEventTimestamp);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_TRAN_DATA_E2T_TIME:
                                try {
                                    AppConfig.tranDataE2TTimestamp = Long.parseLong(decryptString(byteValue));
                                    Logger.debug("read tranDataE2TTimestamp from db : " + AppConfig.tranDataE2TTimestamp);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                break;
                            // Decrypted and parsed as a long, matching the decimal text that
                            // saveBindInfoTime writes.
                            case KEY_BIND_INFO_UPDATE_TIME:
                                try {
                                    AppConfig.bindInfoTimestamp = Long.parseLong(decryptString(byteValue));
                                    Logger.debug("read bindInfoTimestamp from db : " + AppConfig.bindInfoTimestamp);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_BASE_CONFIGS:
                                try {
                                    // Restored as the full decrypted string; nothing here parses
                                    // its contents.
                                    AppConfig.baseConfigs = decryptString(byteValue);
                                    Logger.debug("read baseConfigs from db : " + AppConfig.baseConfigs);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_IMEI:
                                try {
                                    AppConfig.imei = decryptString(byteValue);
                                    Logger.debug("read imei from db : " + AppConfig.imei);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_UPLOAD_EVENT_PERIOD_MINUTES:
                                try {
                                    // Parsed as an int, so the stored text must fit in the int
                                    // range. The log line labels the value in minutes.
                                    AppConfig.uploadPeriodMinutes = Integer.parseInt(decryptString(byteValue));
                                    Logger.debug("read upload period minutes from db : " + AppConfig.uploadPeriodMinutes);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_MAC:
                                try {
                                    AppConfig.mac = decryptString(byteValue);
                                    Logger.debug("read mac from db :" + AppConfig.mac);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                break;
                            // This key and the integer settings that follow are parsed from the
                            // text that applyRemoteConfig stored. A row that does not parse leaves
                            // the current AppConfig value, with no default put back.
                            case KEY_DYNAMIC_CONFIG_UPLOAD_BI_STRAT_TYPE_INT:
                                try {
                                    AppConfig.uploadStratType = Integer.parseInt(strValue);
                                    Logger.debug("read upload bi strategy type from db : " + AppConfig.uploadStratType);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_DYNAMIC_CONFIG_REQ_MAX_RECORDS_INT:
                                try {
                                    // This is the raw text applyRemoteConfig saved before it
                                    // parsed, so a row that did not parse there fails here too and
                                    // is logged.
                                    AppConfig.maxRecords = Integer.parseInt(strValue);
                                    Logger.debug("read config from db --- key:" + sKey + "#dynamic tag, value:" + AppConfig.maxRecords);
                                } catch (Throwable e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_DYNAMIC_CONFIG_UPLOAD_BI_INTERVAL_INT:
                                try {
                                    AppConfig.uploadBiInterval = Integer.parseInt(strValue);
                                    Logger.debug("read upload bi interval from db : " + AppConfig.uploadBiInterval);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_DYNAMIC_CONFIG_UPLOAD_BI_EVENT_LIMITED_MAX_COUNT_INT:
                                try {
                                    AppConfig.uploadBiEventLimitedMaxCount = Integer.parseInt(strValue);
                                    Logger.debug("read upload bi event limited max count from db : " + AppConfig.uploadBiEventLimitedMaxCount);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_DYNAMIC_CONFIG_UPLOAD_BI_LIMITED_MAX_BYTE_INT:
                                try {
                                    AppConfig.uploadBiLimitedMaxByte = Integer.parseInt(strValue);
                                    Logger.debug("read upload bi limited max byte from db : " + AppConfig.uploadBiLimitedMaxByte);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_DYNAMIC_CONFIG_UPLOAD_BI_LIMITED_MAX_COUNT_INT:
                                try {
                                    AppConfig.uploadBiLimitedMaxCount = Integer.parseInt(strValue);
                                    Logger.debug("read upload bi limited max count from db : " + AppConfig.uploadBiLimitedMaxCount);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                break;
                            // The row already holds milliseconds, because applyRemoteConfig
                            // multiplied by 1000 before storing. Scaling again here would multiply
                            // the value twice.
                            case KEY_DYNAMIC_CONFIG_VALID_ACTIVE_MIN_TIME_INT:
                                try {
                                    AppConfig.validActiveMinTime = Long.parseLong(strValue);
                                    Logger.debug("read upload bi valid active min time from db : " + AppConfig.validActiveMinTime);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_DYNAMIC_CONFIG_VALID_ACTIVE_MAX_TIME_INT:
                                try {
                                    AppConfig.validActiveMaxTime = Long.parseLong(strValue);
                                    Logger.debug("read upload bi valid active time max from db : " + AppConfig.validActiveMaxTime);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                break;
                            // Rows written by applyRemoteConfig hold "true" or "false". Any other
                            // text parses to false without an exception.
                            case KEY_DYNAMIC_CONFIG_ALWAYS_COLLECT_ENABLE_BOOL:
                                try {
                                    AppConfig.alwaysCollectEnable = Boolean.parseBoolean(strValue);
                                    Logger.debug("read upload always collect enable from db : " + AppConfig.alwaysCollectEnable);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_DYNAMIC_CONFIG_ALWAYS_HOOK_ENABLE_BOOL:
                                try {
                                    AppConfig.alwaysHookEnable = Boolean.parseBoolean(strValue);
                                    Logger.debug("read upload always hook enable from db : " + AppConfig.alwaysHookEnable);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_DYNAMIC_CONFIG_INIT_GESHU_ENABLE_BOOL:
                                try {
                                    // Restores the flag that applyRemoteConfig applies as
                                    // AppConfig.sdkEnabled; a stored "true" turns it on at load.
                                    AppConfig.sdkEnabled = Boolean.parseBoolean(strValue);
                                    Logger.debug("read init geshu enable from db : " + AppConfig.sdkEnabled);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_DYNAMIC_CONFIG_PAGE_EVENT_ENABLE_BOOL:
                                try {
                                    AppConfig.pageEventEnable = Boolean.parseBoolean(strValue);
                                    Logger.debug("read page event enable from db : " + AppConfig.pageEventEnable);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_DYNAMIC_CONFIG_SDK_STAT_ENABLE_BOOL:
                                try {
                                    AppConfig.sdkStatEnable = Boolean.parseBoolean(strValue);
                                    Logger.debug("read sdk stat enable from db : " + AppConfig.sdkStatEnable);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_DYNAMIC_CONFIG_APPLIST_ENABLE_BOOL:
                                try {
                                    AppConfig.sdkApplistEnable = Boolean.parseBoolean(strValue);
                                    Logger.debug("read sdk applist enable from db : " + AppConfig.sdkApplistEnable);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                break;
                            // The generic A and B string settings, the two int settings and the
                            // boolean setting are stored encrypted. Each is decrypted first, and
                            // the int and boolean ones are then parsed.
                            case KEY_DYNAMIC_CONFIG_STRING_VALUE_A:
                                try {
                                    AppConfig.stringConfigA = decryptString(byteValue);
                                    Logger.debug("read config from db --- key:" + sKey + "#dynamic tag, value:" + AppConfig.stringConfigA);
                                } catch (Throwable e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_DYNAMIC_CONFIG_STRING_VALUE_B:
                                try {
                                    AppConfig.stringConfigB = decryptString(byteValue);
                                    Logger.debug("read config from db --- key:" + sKey + "#dynamic tag, value:" + AppConfig.stringConfigB);
                                } catch (Throwable e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_DYNAMIC_CONFIG_INT_VALUE_A:
                                try {
                                    // Decrypted text that is not a valid int throws
                                    // NumberFormatException, which is logged, and intConfigA keeps
                                    // its value.
                                    AppConfig.intConfigA = Integer.parseInt(decryptString(byteValue));
                                    Logger.debug("read config from db --- key:" + sKey + "#dynamic tag, value:" + AppConfig.intConfigA);
                                } catch (Throwable e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_DYNAMIC_CONFIG_INT_VALUE_B:
                                try {
                                    AppConfig.intConfigB = Integer.parseInt(decryptString(byteValue));
                                    Logger.debug("read config from db --- key:" + sKey + "#dynamic tag, value:" + AppConfig.intConfigB);
                                } catch (Throwable e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_DYNAMIC_CONFIG_BOOLEAN_VALUE:
                                try {
                                    // Decrypted and parsed with parseBoolean, so any text other
                                    // than "true" in some letter case gives false.
                                    AppConfig.booleanConfig = Boolean.parseBoolean(decryptString(byteValue));
                                    Logger.debug("read config from db --- key:" + sKey + "#dynamic tag, value:" + AppConfig.booleanConfig);
                                } catch (Throwable e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_ETYPE:
                                try {
                                    AppConfig.etype = decryptString(byteValue);
                                    Logger.debug("read config from db --- key:" + sKey + "#dynamic tag, value:" + AppConfig.etype);
                                } catch (Throwable e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_SID:
                                try {
                                    AppConfig.sid = decryptString(byteValue);
                                    Logger.debug("read config from db --- key:" + sKey + "#dynamic tag, value:" + AppConfig.sid);
                                } catch (Throwable e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_AES_KEY:
                                try {
                                    // The value itself is left out of the log; only the key
                                    // constant is printed.
                                    AppConfig.key = decryptString(byteValue);
                                    Logger.debug("read config from db --- key:" + sKey + "#dynamic tag");
                                } catch (Throwable e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_EXPIRE:
                                try {
                                    // A row that will not decrypt or parse is logged, and
                                    // AppConfig.expire stays as it was.
                                    AppConfig.expire =
                                            Long.parseLong(decryptString(byteValue));
                                    Logger.debug("read config from db --- key:" + sKey + "#dynamic tag, value:" + AppConfig.expire);
                                } catch (Throwable e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_DYNAMIC_CONFIG_TAG:
                                try {
                                    // Copied as is, with no parsing, so this case cannot fail on
                                    // the row's content.
                                    AppConfig.dynamicTag = strValue;
                                    Logger.debug("read config from db --- key:" + sKey + "#dynamic tag, value:" + AppConfig.dynamicTag);
                                } catch (Throwable e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_DYNAMIC_CONFIG_TIMESTAMP:
                                try {
                                    // Parsed from the decimal text that saveDynamicTimestamp
                                    // wrote.
                                    AppConfig.dynamicConfigTimestamp = Long.parseLong(strValue);
                                    Logger.debug("read config from db --- key:" + sKey + "#dynamic config timestamp, value:" + AppConfig.dynamicConfigTimestamp);
                                } catch (Throwable e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_PAGE_CURRENT_NAME:
                                try {
                                    // The page fields come from the encrypted rows that
                                    // savePageInfo wrote for the most recently saved page.
                                    AppConfig.pageName = decryptString(byteValue);
                                    Logger.debug("read pageCurrentName from db :" + AppConfig.pageName);
                                } catch (Throwable e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_PAGE_FROM_NAME:
                                try {
                                    AppConfig.fromPage = decryptString(byteValue);
                                    Logger.debug("read pageFromName from db :" + AppConfig.fromPage);
                                } catch (Throwable e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_PAGE_ENTER_TIME:
                                try {
                                    // Long.valueOf accepts the same decimal text that savePageInfo
                                    // writes from getEnterTime.
                                    AppConfig.enterTime = Long.valueOf(decryptString(byteValue));
                                    Logger.debug("read pageEnterTime from db :" + AppConfig.enterTime);
                                } catch (Throwable e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_PAGE_EXIT_TIME:
                                try {
                                    AppConfig.exitTime = Long.valueOf(decryptString(byteValue));
                                    Logger.debug("read pageExitTime from db :" + AppConfig.exitTime);
                                } catch (Throwable e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_PAGE_TITLE:
                                try {
                                    AppConfig.title = decryptString(byteValue);
                                    Logger.debug("read pageTitle from db :" + AppConfig.title);
                                } catch (Throwable e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_PAGE_WEBVIEW_TITLE:
                                try {
                                    AppConfig.webviewTitle = decryptString(byteValue);
                                    Logger.debug("read pageWebviewTitle from db :" + AppConfig.webviewTitle);
                                } catch (Throwable e) {
                                    Logger.error(e);
                                }
                                break;
                            case KEY_PAGE_IS_EXIT:
                                try {
                                    // Kept as the decrypted string and not turned into a boolean,
                                    // matching the string that savePageInfo wrote from getIsExit.
                                    AppConfig.pageIsExit = decryptString(byteValue);
                                    Logger.debug("read pageIsExit from db :" + AppConfig.pageIsExit);
                                } catch (Throwable e) {
                                    Logger.error(e);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } while (cursor.moveToNext());
            }
            // This runs after the loop, so a MAC found in the table takes priority, and the device
            // is queried only when none was loaded. This step has no try of its own: a throw here
            // goes to the outer catch, and the IMEI step below is skipped.
            if (TextUtils.isEmpty(AppConfig.mac)) {
                final String mac = AppUtils.getMac(AppConfig.context);
                if (!TextUtils.isEmpty(mac)) {
                    Logger.debug("db mac is null,read new mac : " + mac);
                    // AppConfig is set before the write, so the value is in memory even if saveMac
                    // fails, and it is stored encrypted for the next load.
                    AppConfig.mac = mac;
                    saveMac(mac);
                }
            }
            // The same fallback for the device id, inside its own try, so a failure to read it is
            // logged here and not passed to the outer catch.
            if (TextUtils.isEmpty(AppConfig.imei)) {
                try {
                    final String deviceId = AppUtils.getImei(AppConfig.context);
                    if (!TextUtils.isEmpty(deviceId)) {
                        AppConfig.imei = deviceId;
                        saveImei(deviceId);
                        Logger.debug("db imei is null,read new imei : " + deviceId);
                    }
                } catch (Throwable e) {
                    Logger.error(e);
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        } finally {
            // The cursor is closed on every path, including after an error partway through the
            // loop. A failure while closing is logged as well.
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Throwable e2) {
                    Logger.error(e2);
                }
            }
        }
    }

    /**
     * Table and column names are single letters. createSql, every write and delete, and the query
     * all use these constants, so changing one points the class at another table or column, and
     * rows saved under the old names are no longer read.
     */
    private static final String STORE_TABLE_NAME = "r";
    private static final String COLUMN_B = "b";
    private static final String COLUMN_S = "s";

    /**
     * Each key constant is the value of column s for its row. Renumbering one stops loadConfigs
     * from matching rows already saved under the old number, and a new key must be added to both
     * switches in loadConfigs before it is read back.
     */
    private static final int KEY_SDK_START_TIME = 3022;
    private static final int KEY_SDK_END_TIME = 3023;

    private static final int KEY_EXPIRE = 3004;
    private static final int KEY_AES_KEY = 3003;
    private static final int KEY_BIND_INFO_UPDATE_TIME = 3018;
    private static final int KEY_BASE_CONFIGS = 3021;
    private static final int KEY_SID = 3002;
    private static final int KEY_DYNAMIC_CONFIG_TAG = 1002; //动态配置标签
    private static final int KEY_DYNAMIC_CONFIG_TIMESTAMP = 1001; //动态配置时间戳
    private static final int KEY_ETYPE = 3001;
    private static final int KEY_DYNAMIC_CONFIG_STRING_VALUE_A = 3015;
    private static final int KEY_DYNAMIC_CONFIG_STRING_VALUE_B = 3016;
    private static final int KEY_DYNAMIC_CONFIG_INT_VALUE_A = 3012;
    private static final int KEY_DYNAMIC_CONFIG_INT_VALUE_B = 3014;
    private static final int KEY_DYNAMIC_CONFIG_BOOLEAN_VALUE = 3017;
    private static final int KEY_IMEI = 3006;
    private static final int KEY_UPLOAD_EVENT_PERIOD_MINUTES = 3013;
    private static final int KEY_UPLOAD_EVENT_TIME = 3009;
    private static final int KEY_TRAN_DATA_E2T_TIME = 3011;
    private static final int KEY_MAC = 3007;
    /**
     * The 2003 to 2018 keys hold remote settings that applyRemoteConfig stores as plain text.
     */
    private static final int KEY_DYNAMIC_CONFIG_REQ_MAX_RECORDS_INT = 2003;
    private static final int KEY_DYNAMIC_CONFIG_UPLOAD_BI_INTERVAL_INT = 2006;
    private static final int KEY_DYNAMIC_CONFIG_UPLOAD_BI_EVENT_LIMITED_MAX_COUNT_INT = 2007;
    private static final int KEY_DYNAMIC_CONFIG_UPLOAD_BI_LIMITED_MAX_BYTE_INT = 2008;
    private static final int KEY_DYNAMIC_CONFIG_UPLOAD_BI_LIMITED_MAX_COUNT_INT = 2009;
    private static final int KEY_DYNAMIC_CONFIG_UPLOAD_BI_STRAT_TYPE_INT = 2010;
    private static final int KEY_DYNAMIC_CONFIG_VALID_ACTIVE_MIN_TIME_INT = 2011;
    private static final int KEY_DYNAMIC_CONFIG_VALID_ACTIVE_MAX_TIME_INT = 2012;
    private static final int KEY_DYNAMIC_CONFIG_ALWAYS_COLLECT_ENABLE_BOOL = 2013;
    private static final int KEY_DYNAMIC_CONFIG_ALWAYS_HOOK_ENABLE_BOOL = 2014;
    private static final int KEY_DYNAMIC_CONFIG_INIT_GESHU_ENABLE_BOOL = 2015;
    private static final int KEY_DYNAMIC_CONFIG_PAGE_EVENT_ENABLE_BOOL = 2016;
    private static final int KEY_DYNAMIC_CONFIG_SDK_STAT_ENABLE_BOOL = 2017;
    private static final int KEY_DYNAMIC_CONFIG_APPLIST_ENABLE_BOOL = 2018;
    /**
     * These three keys are plain text, while all the other 3xxx keys are stored as encrypted
     * blobs.
     */
    private static final int KEY_IS_FIRST_BIND_DEVICE = 3008;
    private static final int KEY_IS_FIRST_BIND_DEVICE_NEW = 3019;
    private static final int KEY_ISBACKGROUND_START = 3020;

    /**
     * The 4001 to 4007 page keys are all stored encrypted by savePageInfo and read back through
     * getBlob.
     */
    private static final int KEY_PAGE_CURRENT_NAME = 4001;  //记录当前pagename
    private static final int KEY_PAGE_FROM_NAME = 4002;  //记录当前从哪个页面过来
    private static final int KEY_PAGE_EXIT_TIME = 4003;  //记录 退出时间
    private static final int KEY_PAGE_ENTER_TIME = 4004;  //记录 进入时间
    private static final int KEY_PAGE_TITLE = 4005;  //记录 标题
    private static final int KEY_PAGE_WEBVIEW_TITLE = 4006;  //记录 webview标题
    /**
     * Holds the isExit string from the last saved page.
     */
    private static final int KEY_PAGE_IS_EXIT = 4007;
}
