/*
 * Runnable, built with an activity, whose run asks the tracker to report the stop of the current
 * page.
 */
package com.getui.gs.ias.core;

import android.app.Activity;

class PageSaveTask implements Runnable {

    final PageTracker tracker;
    final Activity activity;

    PageSaveTask(PageTracker tracker, Activity activity) {
        this.tracker = tracker;
        this.activity = activity;
    }

    @Override
    public void run() {
        tracker.reportPageStop();
    }
}
