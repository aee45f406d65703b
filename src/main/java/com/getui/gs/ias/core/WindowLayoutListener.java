/*
 * Float-window callback: each time the window is shown, the tracker schedules a fresh drawing of
 * the marks.
 */
package com.getui.gs.ias.core;

import com.getui.gs.ias.floatwindow.WindowCallback;

class WindowLayoutListener implements WindowCallback {

    final PageTracker tracker;

    WindowLayoutListener(PageTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onWindowChanged() {
        tracker.scheduleMarkDraw();
    }
}
