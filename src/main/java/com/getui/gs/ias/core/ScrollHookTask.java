/*
 * Runnable held by a ScrollListener that re-runs the configured click hooking on the last resumed
 * activity; a collected activity arrives as null and is skipped.
 */
package com.getui.gs.ias.core;

import android.app.Activity;

class ScrollHookTask implements Runnable {

    final ScrollListener listener;

    ScrollHookTask(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.tracker.hookActivity((Activity) listener.tracker.activityRef.get());
    }
}
