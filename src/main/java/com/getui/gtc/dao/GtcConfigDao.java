/*
 * Keeps one device identity record in table "i", where each row holds a numeric key in column a
 * and a Codec.transform-encoded value in column b. load decodes stored rows into the public
 * fields. init then fills the fields that are still empty from the telephony service, DeviceUtil
 * and system settings, and saves each newly found value. It also settles gtcid from the in-memory
 * default, a legacy preference and a copy on external storage, then broadcasts it to the host
 * package. Running load before init lets stored imei, mac and androidId values skip their lookups
 * and repeated saves.
 */
package com.getui.gtc.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.getui.gtc.core.Config;
import com.getui.gtc.core.SdkManager;
import com.getui.gtc.data.prefs.PrefsStore;
import com.getui.gtc.util.AsyncFetcher;
import com.getui.gtc.util.Codec;
import com.getui.gtc.util.DeviceUtil;
import com.getui.gtc.util.Md5Util;

import java.util.UUID;

/**
 * 唯一 ID 表 dao
 * a 键由下值决定：
 * <p>
 * <h2>10x</h2>
 * 100: gtcid 本身
 * 101: mac 地址
 * 102: oaid
 * 103: imei
 * 104: androidId
 *
 */
public final class GtcConfigDao extends BaseDao {

    public GtcConfigDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    protected final String getTableName() {
        return "i";
    }

    public String gtcid;
    private int versionCode;
    public String packageName;
    public String model;
    public String mac;
    public String androidId;
    public String oaid;
    public String imei;
    /**
     * 运营商信息
     */
    public String imsi;
    /**
     * 系统信息
     */
    public String sysInfo;


    public final void init(Context context) {
        // Each lookup sits in its own try block, so one failure leaves the later steps running and
        // the failed field keeps its earlier value.
        TelephonyManager telephonyManager = null;
        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Throwable e) {
            // 仅构造日志文本，不输出
            (new String[1])[0] = e.toString();
        }
        try {
            // Fetched only when load found no stored key 103; a non-empty result is saved encoded
            // so that later runs read it back instead of asking the service again.
            if (TextUtils.isEmpty(imei)) {
                imei = telephonyManager.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    saveConfig(103, Codec.transform(imei.getBytes(), Config.key));
                }
            }
        } catch (Throwable e) {

            (new String[1])[0] = e.toString();
        }

        try {
            imsi = telephonyManager.getSubscriberId();
            // A null or empty subscriber id is normalised to "", and imsi is never persisted here,
            // so it is read again on every init.
            if (TextUtils.isEmpty(imsi)) {
                imsi = "";
            }

        } catch (Throwable e) {

            (new String[1])[0] = e.toString();
        }

        try {
            // sysInfo is refreshed on every call and held only in memory; mac follows the same
            // fetch-if-empty-then-save rule as imei, under key 101.
            sysInfo = DeviceUtil.getSysInfo();

            if (TextUtils.isEmpty(mac)) {
                mac = DeviceUtil.getMac(context);
                if (!TextUtils.isEmpty(mac)) {
                    saveConfig(101, Codec.transform(mac.getBytes(), Config.key));
                }
            }

        } catch (Throwable e) {

            (new String[1])[0] = e.toString();
        }

        // 设备型号
        model = Build.MODEL;

        try {
            // versionCode stays at its previous value, 0 on first use, if the package lookup
            // throws or returns null.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            if (pi != null) {
                versionCode = pi.versionCode;

            }

        } catch (Throwable e) {

            (new String[1])[0] = "gtcinfo read packageName error : " + e.toString();
        }

        // 获取固定参数 packageName
        packageName = context.getPackageName();

        try {
            if (TextUtils.isEmpty(androidId)) {
                // Key 104, with the same fetch-if-empty-then-save pattern as imei and mac.
                androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
                if (!TextUtils.isEmpty(androidId)) {
                    saveConfig(104, Codec.transform(androidId.getBytes(), Config.key));
                }
            }
        } catch (Throwable e) {

            (new String[1])[0] = e.toString();
        }

        if (TextUtils.isEmpty(oaid)) {
            try {
                // oaid is not read synchronously here: an AsyncFetcher runs on a new thread with
                // an IdCallback bound to this dao, so oaid may still be empty while gtcid is being
                // chosen below.
                new Thread(new AsyncFetcher(context, new IdCallback(this))).start();
            } catch (Throwable e) {

                (new String[1])[0] = e.toString();
            }
        }

        // 初始化 gtcid
        try {
            if (TextUtils.isEmpty(gtcid)) {
                // gtcid is resolved only when load left it empty; the default from Config then
                // serves as the database value in the comparisons that follow.
                gtcid = Config.defaultGtcid;
                String oldFilePathGtcid = PrefsStore.getInstance(Config.context).getString("gicid");
                String dbGtcid = gtcid;
                String sdcardGtcid = DeviceUtil.getSdcardGtcid();

                (new String[1])[0] = "db gtcid:" + dbGtcid;
                // A legacy value under preference key "gicid" is migrated into the table and the
                // preference is blanked, but only when the default is empty; otherwise the
                // candidate becomes the default value. For example, with an empty default and a
                // preference of "P", P is saved under key 100 and stays the candidate.
                if (!TextUtils.isEmpty(oldFilePathGtcid) && TextUtils.isEmpty(dbGtcid)) {
                    saveGtcid(oldFilePathGtcid);

                    (new String[1])[0] = "getGtcid from sp";
                    PrefsStore.getInstance(Config.context).putString("gicid", "");
                } else {
                    oldFilePathGtcid = dbGtcid;
                }

                // Four cases compare the candidate with the external-storage copy. If both are
                // empty, a new id is generated and written to the table and to storage. If only
                // storage has one, it is adopted and saved to the table. If only the candidate
                // exists, it is adopted and copied to storage. If both exist, the storage copy
                // wins, and the table is rewritten only when the two differ ignoring case.
                if (TextUtils.isEmpty(oldFilePathGtcid) && TextUtils.isEmpty(sdcardGtcid)) {
                    gtcid = createGtcid();
                    saveGtcid(gtcid);
                    DeviceUtil.saveGtcidToSdcard(gtcid);
                } else if (TextUtils.isEmpty(oldFilePathGtcid) && !TextUtils.isEmpty(sdcardGtcid)) {
                    gtcid = sdcardGtcid;

                    (new String[1])[0] = "getGtcid from sdcard";
                    saveGtcid(gtcid);
                } else if (!TextUtils.isEmpty(oldFilePathGtcid) && TextUtils.isEmpty(sdcardGtcid)) {
                    gtcid = oldFilePathGtcid;

                    (new String[1])[0] = "getGtcid from db";
                    DeviceUtil.saveGtcidToSdcard(gtcid);
                } else {
                    if (oldFilePathGtcid.equalsIgnoreCase(sdcardGtcid)) {
                        gtcid = sdcardGtcid;
                    } else {
                        // 如果sdcard和db的gtcid值不一致，以sdcard的为主
                        gtcid = sdcardGtcid;
                        saveGtcid(gtcid);
                    }
                }
            }

            // 广播gtcid
            SdkManager sdkManager = SdkManager.getInstance();
            // The broadcast goes through SdkManager's context, not the init argument, with the
            // action and target package both set to that context's package name, so the "gicid"
            // extra is delivered only to that package.
            String currentGtcid = gtcid;
            try {
                if (!TextUtils.isEmpty(currentGtcid)) {
                    Intent intent = new Intent();
                    intent.setAction(sdkManager.context.getPackageName());
                    intent.setPackage(sdkManager.context.getPackageName());
                    intent.putExtra("gicid", currentGtcid);
                    sdkManager.context.sendBroadcast(intent);
                } else {
                    (new String[1])[0] = "send gicid broadcast fail,gicid is null";
                }
            } catch (Exception e) {
                (new String[1])[0] = e.toString();
            }

        } catch (Throwable e) {

            (new String[1])[0] = e.toString();
        }
    }

    public final void load() {
        Cursor cursor = null;
        try {
            // Rows come back ordered by key; when several rows share a key, the last one read wins
            // because each case overwrites its field.
            cursor = dbHelper.getReadableDatabase().rawQuery("select a, b from " + getTableName() + " order by a", null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    switch (id) {
                        case 100:
                            byte[] gtcidBytes = cursor.getBlob(1);
                            // gtcid is taken only when the blob is non-null and decodes to a
                            // non-empty string, so such a row cannot clear a gtcid already held.
                            if (gtcidBytes != null) {
                                String gId = new String(Codec.transform(gtcidBytes, Config.key));
                                if (!TextUtils.isEmpty(gId)) {
                                    gtcid = gId;
                                }
                            }
                            break;
                        case 101:
                            mac = new String(Codec.transform(cursor.getBlob(1), Config.key));
                            break;
                        case 102:
                            oaid = new String(Codec.transform(cursor.getBlob(1), Config.key));
                            break;
                        case 103:
                            imei = new String(Codec.transform(cursor.getBlob(1), Config.key));
                            break;
                        case 104:
                            androidId = new String(Codec.transform(cursor.getBlob(1), Config.key));
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Throwable e) {

            (new String[1])[0] = "TAG|config dao read error : " + e.toString();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Writes one (a, b) row through BaseDao.insert and reports success unless insert returns -1;
     * whether an earlier row with the same key is replaced depends on insert.
     */
    final boolean saveConfig(int id, byte[] config) {
        ContentValues cv = new ContentValues();
        cv.put("a", id);
        cv.put("b", config);
        return insert(cv) != -1;
    }

    /**
     * 保存 gtcid
     */
    private void saveGtcid(String gtcid) {
        try {
            saveConfig(100, Codec.transform(gtcid.getBytes(), Config.key));
            // The field is set only after the save call returns without throwing, so on an
            // exception this.gtcid keeps its earlier value.
            this.gtcid = gtcid;
        } catch (Throwable e) {

            (new String[1])[0] = e.toString();
        }
    }

    /**
     * 生成 gtcid
     *
     * @return gtcid
     */
    private String createGtcid() {
        try {

            // Sources are tried in a fixed order: a valid imei, then mac unless it is the
            // placeholder, then androidId. Each is hashed with packageName appended, so imei "A"
            // with package "p" gives md5("Ap"); init assigns packageName before this runs. If all
            // sources are empty or a step throws, a random UUID is hashed instead, so that result
            // differs on every call.
            if (!TextUtils.isEmpty(imei) && DeviceUtil.isValidImei(imei)) {

                (new String[1])[0] = "createGtcid by imei + packageName";

                return Md5Util.md5(imei + packageName);
            }
            // 02:00:00:00:00:00 为系统返回的无效 mac
            if (!TextUtils.isEmpty(mac) && !"02:00:00:00:00:00".equals(mac)) {

                (new String[1])[0] = "createGtcid by mac + packageName";

                return Md5Util.md5(mac + packageName);
            }
            if (!TextUtils.isEmpty(androidId)) {

                (new String[1])[0] = "createGtcid by androidId + packageName";
                return Md5Util.md5(androidId + packageName);
            }
        } catch (Throwable e) {

            (new String[1])[0] = e.toString();
        }

        (new String[1])[0] = "createGtcid by UUID";
        return Md5Util.md5(UUID.randomUUID().toString());
    }

}
