/*
 * Runs posted tasks one after another, in posting order, on one named HandlerThread started by the
 * constructor; post is postDelayed with a zero delay. getInstance lazily shares one executor, but
 * the public constructor lets callers make more, each with its own thread.
 */
package com.getui.gs.ias.thread;

import android.os.Handler;
import android.os.HandlerThread;

import com.getui.gs.ias.util.Logger;

public class BackgroundExecutor {

    private static volatile BackgroundExecutor instance;

    public static BackgroundExecutor getInstance() {
        if (instance == null) {
            synchronized (BackgroundExecutor.class) {
                if (instance == null) {
                    instance = new BackgroundExecutor();
                }
            }
        }
        return instance;
    }

    private HandlerThread workerThread;
    private Handler handler;

    public BackgroundExecutor() {
        workerThread = new WorkerThread(this, "GS-IAS-2.2.6.0");
        workerThread.start();
        // getLooper waits until the started thread has prepared its looper, so the start call
        // above must come first.
        handler = new MessageHandler(this, workerThread.getLooper());
    }

    public void post(Runnable r) {
        postDelayed(r, 0);
    }

    public void postDelayed(Runnable r, long delayMills) {
        try {
            if (handler != null) {
                handler.postDelayed(r, delayMills);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}
