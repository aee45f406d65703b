/*
 * Handler bound to the executor's background Looper. Runnables posted through it run on that
 * thread without reaching handleMessage, which only gets plain messages and only logs the current
 * thread id.
 */
package com.getui.gis.sdk.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.getui.gis.sdk.net.LogUtil;

class LooperHandler extends Handler {

    final BackgroundExecutor owner;

    LooperHandler(BackgroundExecutor owner, Looper looper) {
        super(looper);

        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {

        LogUtil.logMessage("thread id:" + Thread.currentThread().getId());
    }

}
