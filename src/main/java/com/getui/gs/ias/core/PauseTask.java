/*
 * Pause step for one activity: its page info is saved first and the save is scheduled after that.
 */
package com.getui.gs.ias.core;

import android.app.Activity;

class PauseTask implements Runnable {

    final PageTracker tracker;
    final Activity activity;

    PauseTask(PageTracker tracker, Activity activity) {
        this.tracker = tracker;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Saving comes first, so the scheduled step finds the page info in place.
        tracker.savePageInfo(activity);
        tracker.schedulePageSave(activity);
    }
}
