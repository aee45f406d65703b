/*
 * A Runnable, so it runs on whichever thread executes it. It asks OaidSource for an id and passes
 * a non-empty result to IdCallback, which stores it.
 */
package com.getui.gtc.util;

import android.content.Context;
import android.text.TextUtils;

import com.getui.gtc.dao.IdCallback;
import com.getui.gtc.stub.OaidSource;

/**
 * 异步获取 oaid
 */
public class AsyncFetcher implements Runnable {

    private final Context context;
    private final IdCallback callback;

    public AsyncFetcher(Context context, IdCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Errors from the source or from the callback are caught and discarded, so run never
        // throws and nothing is stored on failure.
        try {
            String id = OaidSource.get(context);
            // Null and empty ids are dropped, so the callback never receives them.
            if (!TextUtils.isEmpty(id)) {
                callback.onId(id);
            }
        } catch (Throwable e) {
            (new String[1])[0] = e.toString();
        }
    }
}
