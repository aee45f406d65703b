/*
 * Runnable that fetches the activity's window root view and hands it first to the tracker's
 * setHookDelegate, then to enableAccessibilityManager together with the activity. Any Throwable,
 * such as one from a missing window, is logged rather than passed to the thread running the task.
 */
package com.getui.gs.ias.core;

import android.app.Activity;
import android.view.View;

import com.getui.gs.ias.util.Logger;

class RootViewScanTask implements Runnable {

    private final PageTracker owner;
    private final Activity activity;

    RootViewScanTask(PageTracker owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            View rootView = activity.getWindow().getDecorView()
                    .getRootView();

            owner.setHookDelegate(rootView);

            owner.enableAccessibilityManager(rootView, activity);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}
