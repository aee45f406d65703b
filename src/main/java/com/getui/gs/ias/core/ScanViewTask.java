/*
 * Runnable that runs the tracker's WebView search over one root view, using the tracker and
 * activity held by the given ResetTask.
 */
package com.getui.gs.ias.core;

import android.view.View;
import android.view.ViewGroup;

import com.getui.gs.ias.util.Logger;

class ScanViewTask implements Runnable {
    final ResetTask resetTask;
    final View rootView;

    ScanViewTask(ResetTask resetTask, View view) {
        this.resetTask = resetTask;
        this.rootView = view;
    }

    public void run() {
        try {
            // A root that is not a ViewGroup fails the cast, and the failure is logged.
            this.resetTask.owner.findWebView(this.resetTask.activity, (ViewGroup) this.rootView);
        } catch (Throwable t) {
            Logger.error(t);
        }

    }
}
