/*
 * Runnable that redraws the mark overlay over the root view of the activity last resumed by the
 * scheduler's tracker.
 */
package com.getui.gs.ias.core;

import android.app.Activity;
import android.view.ViewGroup;

import com.getui.gs.ias.util.Logger;

class DrawMarkTask implements Runnable {

    final MarkDrawScheduler scheduler;

    DrawMarkTask(MarkDrawScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        try {
            Logger.info(" ----   drawMarkView");
            // If the activity has been collected, get() returns null and the chain throws; the
            // catch only logs this.
            scheduler.tracker.drawMarkView((ViewGroup) ((Activity) scheduler.tracker.activityRef.get()).getWindow().getDecorView().getRootView());
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
