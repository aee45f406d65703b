/*
 * Layout callback for a tracked view tree: each layout pass posts a hook task and asks the tracker
 * to schedule a page check.
 */
package com.getui.gs.ias.core;

import android.app.Activity;
import android.view.ViewTreeObserver;

import com.getui.gs.ias.thread.TaskExecutor;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final PageTracker tracker;

    LayoutListener(PageTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onGlobalLayout() {
        TaskExecutor.getInstance().post(new HookTask(this));
        // The page check uses the tracker's current activity as held when the layout fires.
        tracker.schedulePageCheck((Activity) tracker.activityRef.get());
    }
}
