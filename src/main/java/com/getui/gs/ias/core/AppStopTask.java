package com.getui.gs.ias.core;

import com.getui.gs.ias.util.AppUtils;

/**
 * Reads AppConfig.context when it runs, so CoreManager.init must have set it by then.
 */
class AppStopTask implements Runnable {

    final PageTracker tracker;

    AppStopTask(PageTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        // Only an app stop counts; an activity stopped while another one of the app is in front
        // (A to B) is not a pause of the app.
        if (!AppUtils.isAppOnForeground(AppConfig.context)) {
            tracker.recordAppPause();
        }
    }
}
