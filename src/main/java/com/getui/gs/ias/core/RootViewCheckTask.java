/*
 * Runnable that takes the activity's window root view and passes it to the tracker's
 * hookClickableViews. The cast assumes that root view is a ViewGroup; otherwise it throws
 * ClassCastException.
 */
package com.getui.gs.ias.core;

import android.app.Activity;
import android.view.ViewGroup;

class RootViewCheckTask implements Runnable {

    private final PageTracker owner;
    private final Activity activity;

    RootViewCheckTask(PageTracker owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        owner.hookClickableViews(rootView);
    }
}
