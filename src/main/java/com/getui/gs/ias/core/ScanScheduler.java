package com.getui.gs.ias.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.getui.gs.ias.thread.TaskExecutor;

import java.util.concurrent.ScheduledFuture;

/**
 * Root view delegate: every accessibility event in the window restarts a 500 ms timer, and the
 * page is checked once the events stop.
 */
class ScanScheduler extends View.AccessibilityDelegate {

    final PageTracker pageTracker;
    ScheduledFuture pending;

    ScanScheduler(PageTracker pageTracker) {
        this.pageTracker = pageTracker;
    }

    /**
     * Events at 0, 200 and 400 ms leave one scan, due at 900 ms. cancel(true) may interrupt a scan
     * already running.
     */
    private void schedule() {
        if (pending != null) {
            pending.cancel(true);
        }
        pending = TaskExecutor.getInstance().postDelayed(new DelayedScanTask(this), 500);
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        schedule();
        // Calling super keeps the normal accessibility dispatch.
        super.sendAccessibilityEvent(host, eventType);
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        // Child events bubble up here, so changes deep in the window also restart the timer.
        schedule();
        return super.onRequestSendAccessibilityEvent(host, child, event);
    }
}
