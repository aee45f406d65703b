/*
 * Runnable for one page check of a single activity; passing false marks it as not coming from a
 * resume, unlike ResumeTask's true.
 */
package com.getui.gs.ias.core;

import android.app.Activity;

class PageChangeTask implements Runnable {

    final PageTracker tracker;
    final Activity activity;

    PageChangeTask(PageTracker tracker, Activity activity) {
        this.tracker = tracker;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The activity is the one captured when the task was built, not the current one.
        tracker.checkPageChange(activity, false);
    }
}
