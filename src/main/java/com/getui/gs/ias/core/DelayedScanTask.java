/*
 * Runnable that re-runs the page tracker's page-change check for the activity held in the
 * tracker's reference, passing false as the second argument.
 */
package com.getui.gs.ias.core;

import android.app.Activity;

class DelayedScanTask implements Runnable {

    private final ScanScheduler owner;

    DelayedScanTask(ScanScheduler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 更新当前根节点
        owner.pageTracker.checkPageChange((Activity) owner.pageTracker.activityRef.get(), false);
    }
}
