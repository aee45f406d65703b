/*
 * Runnable that hands the app-resume report to the tracker whenever an executor runs it.
 */
package com.getui.gs.ias.core;

class AppResumeTask implements Runnable {

    final PageTracker tracker;

    AppResumeTask(PageTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        tracker.reportAppResume();
    }
}
