/*
 * Sets up the shared AppConfig values, attaches one page tracker to the application's activity
 * lifecycle and hands all slower work to the background executor. That work is loading stored
 * configs and requesting the remote ones after init, inserting reported events and uploading page
 * events on flush. Because each task is posted in call order, a report or flush made right after
 * init is queued behind the config load.
 */
package com.getui.gs.ias.core;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.getui.gs.ias.database.table.ConfigStore;
import com.getui.gs.ias.database.table.EventTable;
import com.getui.gs.ias.entities.Event;
import com.getui.gs.ias.pagestat.AppInfo;
import com.getui.gs.ias.pagestat.AppInfoBuilder;
import com.getui.gs.ias.thread.BackgroundExecutor;
import com.getui.gs.ias.util.Logger;

/**
 * Start of the part: sets AppConfig, registers the page tracker, loads the stored config and
 * requests the remote one; report and flush hand work to the background executor.
 */
public class CoreManager {

    /**
     * Created lazily by getInstance; the class keeps no other shared state besides the current
     * tracker.
     */
    private static CoreManager instance;

    private PageTracker tracker;

    private CoreManager() {
    }

    public static CoreManager getInstance() {
        // Double-checked creation: the lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (CoreManager.class) {
                if (instance == null) {
                    instance = new CoreManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must be called on the main thread: the tracker's Handler binds to the caller's looper.
     */
    public void init(Application application, String appId, String appKey, String channelId) {
        // context first: IasDatabase keeps the context it is first built with
        AppConfig.context = application.getApplicationContext();
        AppConfig.appId = appId;
        AppConfig.appKey = appKey;
        AppConfig.channelId = channelId;
        // packageInfo reads AppConfig.context, so this call has to come after the context is set;
        // on failure versionName keeps its old value.
        PackageInfo info = packageInfo();
        if (info != null) {
            AppConfig.versionName = info.versionName;
        }

        // A second init first detaches the old tracker, so lifecycle callbacks are never delivered
        // twice.
        if (tracker != null) {
            application.unregisterActivityLifecycleCallbacks(tracker);
        }
        tracker = new PageTracker();
        application.registerActivityLifecycleCallbacks(tracker);

        // Runs off the caller's thread. Stored configs are loaded before the remote request, so
        // they apply until a reply arrives.
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ConfigStore.getInstance().loadConfigs();
                DataReporter.getInstance().requestConfig();
            }
        });
    }

    /**
     * The event is inserted later on the background thread, so the caller returns without waiting
     * for the database.
     */
    public void report(final Event event) {
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                EventTable.getInstance().insertEvent(event);
            }
        });
    }

    public void flush() {
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The AppInfo is built on the background thread, so it picks up whatever
                // versionName and channel are set when the task runs.
                DataReporter.getInstance().uploadPageEvents(appInfo());
            }
        });
    }

    private AppInfo appInfo() {
        PackageInfo info = packageInfo();
        // The version code falls back to 0 when the package info cannot be read.
        return new AppInfoBuilder()
                .setAppId(AppConfig.appId)
                .setSdkVersion("GS-IAS-2.2.6.0")
                .setAppVersionCode(info == null ? 0 : info.versionCode)
                .setChannel(AppConfig.channelId)
                .setVersionName(AppConfig.versionName)
                .build();
    }

    /**
     * Returns null after logging when the package manager fails; callers check for null.
     */
    private PackageInfo packageInfo() {
        try {
            return AppConfig.context.getPackageManager().getPackageInfo(AppConfig.context.getPackageName(), 0);
        } catch (Throwable e) {
            Logger.error(e);
            return null;
        }
    }
}
