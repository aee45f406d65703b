package com.getui.gs.ias.core;

import android.app.Activity;
import android.view.View;

/**
 * View.post puts the scan on the UI thread queue, behind any work already posted there.
 */
class ResetTask implements Runnable {

    final FragmentPageTracker owner;
    final Activity activity;

    ResetTask(FragmentPageTracker owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The scan is posted to the root view so it runs after the pending layout pass.
        View root = activity.getWindow().getDecorView().getRootView();
        root.post(new ScanViewTask(this, root));
    }
}
