/*
 * HandlerThread that logs its own thread id before super.run() prepares the looper and starts
 * processing the queue.
 */
package com.getui.gs.ias.thread;

import android.os.HandlerThread;

import com.getui.gs.ias.util.Logger;

class WorkerThread extends HandlerThread {

    private final BackgroundExecutor owner;

    WorkerThread(BackgroundExecutor owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void run() {
        Logger.info("HandlerThread thread id:" + Thread.currentThread().getId());
        super.run();
    }
}
