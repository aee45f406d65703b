/*
 * Read-only view of one page visit: names, titles, times and the exit flag, all filled by
 * PageEventBuilder.
 */
package com.getui.gs.ias.db.model;

/**
 * One page view. The record is identified by its exit time.
 */
public class PageEvent {

    /**
     * Package-private, so only code in this package, such as the builder, can set the fields.
     */
    String pageName;
    String from;
    long enterTime;
    long exitTime;
    String title;
    String webviewTitle;
    String isExit;

    public String getPageName() {
        return pageName;
    }

    public String getFrom() {
        return from;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public long getExitTime() {
        return exitTime;
    }

    public String getTitle() {
        return title;
    }

    public String getWebviewTitle() {
        return webviewTitle;
    }

    public String getIsExit() {
        return isExit;
    }
}
