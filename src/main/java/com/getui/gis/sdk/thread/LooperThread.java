/*
 * HandlerThread that logs its own thread id when it starts. It then hands over to super.run, which
 * prepares the Looper that BackgroundExecutor waits for and runs its message loop.
 */
package com.getui.gis.sdk.thread;

import android.os.HandlerThread;

import com.getui.gis.sdk.net.LogUtil;

class LooperThread extends HandlerThread {

    final BackgroundExecutor owner;

    LooperThread(BackgroundExecutor owner, String name) {
        super(name);

        this.owner = owner;
    }

    @Override
    public void run() {

        LogUtil.logMessage("GinHandlerThread thread id:" + Thread.currentThread().getId());

        super.run();
    }

}
