/*
 * Reads the title of the polled child, cast to WebView, into the poll task's owner; a failed cast
 * or call is logged and leaves the title unchanged.
 */
package com.getui.gs.ias.core;

import android.webkit.WebView;

import com.getui.gs.ias.util.Logger;

class WebViewTitleTask implements Runnable {

    final WebTitlePollTask task;

    WebViewTitleTask(WebTitlePollTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.owner.title = ((WebView) task.child).getTitle();
            Logger.debug("webview title:" + task.owner.title);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}
