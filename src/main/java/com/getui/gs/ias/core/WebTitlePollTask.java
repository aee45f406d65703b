/*
 * Runnable that startWebTitlePolling runs on a fixed schedule to read a web view's title into the
 * tracker's shared title field. For a platform WebView, the read is posted to the UI thread
 * through WebViewTitleTask. For the alternative WebView class, getTitle is invoked by reflection
 * on the polling thread. The task cancels its own schedule once the field is non-null.
 */
package com.getui.gs.ias.core;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.getui.gs.ias.util.Logger;

import java.lang.reflect.Method;

class WebTitlePollTask implements Runnable {
    final FragmentPageTracker owner;
    final ViewGroup child;
    final Activity activity;


    WebTitlePollTask(FragmentPageTracker owner, ViewGroup view, Activity activity) {
        this.owner = owner;
        this.child = view;
        this.activity = activity;
    }

    public void run() {
        try {
            if (child instanceof WebView) {
                this.activity.runOnUiThread(new WebViewTitleTask(this));
            } else if (this.owner.isSubclassOf(child.getClass(), "com.tencent.smtt.sdk.WebView")) {

                try {
                    // 读取title
                    Class qqWebViewCls = this.owner.loadClass("com.tencent.smtt.sdk.WebView");
                    Method getTitle = qqWebViewCls.getDeclaredMethod("getTitle");
                    getTitle.setAccessible(true);
                    // A page without a title stores null here, so polling continues.
                    this.owner.title = (String) getTitle.invoke(child);
                    Logger.debug("qq webview title:" + this.owner.title);
                } catch (Throwable t) {
                    Logger.error(t);
                }
            }

            // The UI-thread post above does not wait, so a title it writes may only be seen on a
            // later run.
            if (this.owner.title != null) {
                if (this.owner.pollTask != null) {
                    this.owner.pollTask.cancel(true);
                    this.owner.pollTask = null;
                }
            }
        } catch (Throwable t) {
            Logger.error(t);
        }

    }
}
