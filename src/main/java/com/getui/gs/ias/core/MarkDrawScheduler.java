package com.getui.gs.ias.core;

/**
 * May run off the UI thread; only the handler post happens here.
 */
class MarkDrawScheduler implements Runnable {

    final PageTracker tracker;

    MarkDrawScheduler(PageTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        // Marks are drawn on the UI thread.
        tracker.handler.post(new DrawMarkTask(this));
    }
}
