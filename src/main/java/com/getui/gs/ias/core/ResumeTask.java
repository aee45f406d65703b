package com.getui.gs.ias.core;

import android.app.Activity;

class ResumeTask implements Runnable {

    final PageTracker tracker;
    final Activity activity;

    ResumeTask(PageTracker tracker, Activity activity) {
        this.tracker = tracker;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The outgoing page was already saved at pause, so the resumed page is only made current.
        tracker.checkPageChange(activity, true);
        // The decor view is the window's top view, so listeners there see the whole hierarchy.
        tracker.registerLayoutListeners(activity.getWindow().getDecorView());
    }
}
