/*
 * Each scroll change in the observed view tree posts a ScrollHookTask to the task executor, so the
 * callback itself returns at once.
 */
package com.getui.gs.ias.core;

import android.view.ViewTreeObserver;

import com.getui.gs.ias.thread.TaskExecutor;

class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    final PageTracker tracker;

    ScrollListener(PageTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onScrollChanged() {
        TaskExecutor.getInstance().post(new ScrollHookTask(this));
    }
}
