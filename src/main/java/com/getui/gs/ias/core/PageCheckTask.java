/*
 * Runnable that re-checks the page of the last resumed activity with onPaused false, so a change
 * is recorded as a switch; any error is only logged.
 */
package com.getui.gs.ias.core;

import android.app.Activity;

import com.getui.gs.ias.util.Logger;

class PageCheckTask implements Runnable {

    final PageInfoHelper helper;

    PageCheckTask(PageInfoHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        try {
            helper.tracker.checkPageChange((Activity) helper.tracker.activityRef.get(), false);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}
