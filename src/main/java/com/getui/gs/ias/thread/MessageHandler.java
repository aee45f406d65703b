/*
 * Handler bound to the worker looper. Posted Runnables run directly as callbacks, so handleMessage
 * sees only plain messages, which it merely logs with the current thread id.
 */
package com.getui.gs.ias.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.getui.gs.ias.util.Logger;

class MessageHandler extends Handler {

    private final BackgroundExecutor owner;

    MessageHandler(BackgroundExecutor owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.info("thread id:" + Thread.currentThread().getId());
    }
}
