/*
 * Lazily created singleton. On init it builds one database helper and three daos that share it,
 * loads stored config and runtime data, then runs the config dao's init with the context.
 */
package com.getui.gtc.core;

import android.content.Context;

import com.getui.gtc.dao.GtcConfigDao;
import com.getui.gtc.dao.GtcDbHelper;
import com.getui.gtc.dao.LogDao;
import com.getui.gtc.dao.RuntimeDao;

public class SdkManager {

    private static volatile SdkManager instance;

    public Context context;
    public GtcConfigDao configDao;
    public RuntimeDao runtimeDao;
    public LogDao logDao;

    public static SdkManager getInstance() {
        // Double-checked locking: volatile on instance makes the fully built object visible to
        // other threads that skip the lock.
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * 启动：宿主传入 Context，建库、建 dao、读取并初始化 gtcid
     */
    public void init(Context ctx) {
        // Keeps the application context, so holding it does not hold on to an Activity.
        context = ctx.getApplicationContext();
        Config.context = context;
        GtcDbHelper helper = new GtcDbHelper(context);
        // The context and dao fields stay null until init runs, so callers must not use them
        // earlier.
        configDao = new GtcConfigDao(helper);
        runtimeDao = new RuntimeDao(helper);
        logDao = new LogDao(helper);
        configDao.load();
        runtimeDao.load();
        configDao.init(context);
    }
}
