package com.getui.gs.ias.core;

import com.getui.gs.ias.thread.TaskExecutor;

/**
 * Each change queues its own check. Earlier checks are not cancelled, unlike in ScanScheduler.
 */
class PageInfoHelper implements PageListener {

    final PageTracker tracker;

    PageInfoHelper(PageTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onPageChanged() {
        // A ViewPager page change is checked after 500 ms, once the new page has settled.
        TaskExecutor.getInstance().postDelayed(new PageCheckTask(this), 500);
    }
}
