/*
 * Fluent builder that fills a single PageEvent field by field and hands back that same object.
 */
package com.getui.gs.ias.db.model;

public class PageEventBuilder {

    /**
     * A builder wraps exactly one event, and build returns it rather than a copy, so calls made
     * after build still change the returned event.
     */
    private final PageEvent event = new PageEvent();

    public PageEventBuilder withPageName(String pageName) {
        event.pageName = pageName;
        return this;
    }

    public PageEventBuilder withFrom(String from) {
        event.from = from;
        return this;
    }

    public PageEventBuilder withEnterTime(long enterTime) {
        event.enterTime = enterTime;
        return this;
    }

    /**
     * The id of a page record is its exit time.
     */
    public PageEventBuilder withId(long exitTime) {
        // Sets the exit time. PageEventDao passes column e here and later deletes rows by this
        // value.
        event.exitTime = exitTime;
        return this;
    }

    public PageEventBuilder withTitle(String title) {
        event.title = title;
        return this;
    }

    public PageEventBuilder withWebviewTitle(String webviewTitle) {
        event.webviewTitle = webviewTitle;
        return this;
    }

    public PageEventBuilder withIsExit(String isExit) {
        event.isExit = isExit;
        return this;
    }

    /**
     * Calling build twice returns the same instance both times.
     */
    public PageEvent build() {
        return event;
    }
}
