package com.getui.gs.ias.core;

import android.app.Activity;

class HookTask implements Runnable {

    final LayoutListener listener;

    HookTask(LayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Runs after a layout change and hooks views in the activity last resumed. A collected
        // activity comes through as null, which hookActivityComponents skips.
        listener.tracker.hookActivity((Activity) listener.tracker.activityRef.get());
    }
}
