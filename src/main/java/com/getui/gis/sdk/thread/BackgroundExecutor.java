/*
 * Runs posted Runnables one at a time on a single background HandlerThread, shared through a
 * lazily created singleton. The constructor starts the thread before asking for its Looper. That
 * order matters because getLooper waits until the started thread has prepared its Looper.
 */
package com.getui.gis.sdk.thread;

import android.os.Handler;
import android.os.HandlerThread;

import com.getui.gis.sdk.net.LogUtil;

public class BackgroundExecutor {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile BackgroundExecutor instance;

    private Handler handler;
    private HandlerThread thread;

    public BackgroundExecutor() {
        thread = new LooperThread(this, "GI-3.1.7.0");
        thread.start();

        handler = new LooperHandler(this, thread.getLooper());
    }

    public static BackgroundExecutor getInstance() {
        if(instance == null) {
            synchronized (BackgroundExecutor.class) {
                if(instance == null) {
                    instance = new BackgroundExecutor();
                }
            }
        }

        return instance;
    }

    public void post(Runnable r) {
        postDelayed(r, 0);
    }

    /**
     * delayMillis counts from the current uptime. Exceptions from posting are logged and not
     * thrown.
     */
    public void postDelayed(Runnable r, long delayMillis) {
        try {
            if (handler != null) {
                handler.postDelayed(r, delayMillis);
            }
        } catch (Throwable t) {
            LogUtil.logObject(t);
        }
    }

}
