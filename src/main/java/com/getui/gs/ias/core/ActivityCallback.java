/*
 * Gives the mark overlay the tracker's current activity, or null when the tracker holds no
 * reference or the activity has been collected.
 */
package com.getui.gs.ias.core;

import android.app.Activity;

import com.getui.gs.ias.floatwindow.ViewCallback;

class ActivityCallback implements ViewCallback {

    final PageTracker tracker;

    ActivityCallback(PageTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public Activity getActivity() {
        return tracker.activityRef == null ? null : (Activity) tracker.activityRef.get();
    }
}
