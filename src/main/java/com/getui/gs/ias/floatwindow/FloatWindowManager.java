/*
 * Shows and removes a small labelled text view in the current activity's window and keeps a list
 * of callbacks. After each show attempt that finds an activity, the callbacks are told so they can
 * redraw the marks. The callback list is guarded by the instance lock; the view fields are touched
 * only from show, which runs on the UI thread, and from hide, which posts its work there.
 */
package com.getui.gs.ias.floatwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.getui.gs.ias.core.AppConfig;
import com.getui.gs.ias.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The small circle-select float window over the current activity. Callbacks are told each time
 * it is shown, so they can redraw the marks.
 */
public class FloatWindowManager {

    /**
     * Created lazily under the class lock by getInstance.
     */
    private static FloatWindowManager instance;

    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    /**
     * Holds no duplicates by equals, because addCallback checks contains first.
     */
    private final List<WindowCallback> callbacks = new ArrayList<WindowCallback>();
    private TextView floatView;
    private WindowManager windowManager;

    public synchronized void addCallback(WindowCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Call on the UI thread.
     */
    public void show() {
        try {
            Activity activity = AppConfig.currentActivity == null ? null : AppConfig.currentActivity.get();
            // With no activity the method returns here, so the callbacks are not notified.
            if (activity == null) {
                return;
            }
            // Any earlier view is removed first, so at most one float view is shown.
            removeView();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.TOP | Gravity.END;
            params.format = PixelFormat.RGBA_8888;
            // Not focusable, so key input keeps going to the activity underneath.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            floatView = new TextView(activity);
            floatView.setText("圈选");
            // Alpha 200 of 255 gives a mostly opaque dark grey background.
            floatView.setBackgroundColor(Color.argb(200, 60, 60, 60));
            floatView.setTextColor(Color.WHITE);
            windowManager = activity.getWindowManager();
            windowManager.addView(floatView, params);
        } catch (Throwable e) {
            Logger.error(e);
        }
        // Callbacks are copied under the lock and run outside it, so a callback may call
        // addCallback without blocking or breaking the loop.
        List<WindowCallback> copy;
        synchronized (this) {
            copy = new ArrayList<WindowCallback>(callbacks);
        }
        for (WindowCallback callback : copy) {
            // This runs even when adding the view threw, since that failure is caught above.
            callback.onWindowChanged();
        }
    }

    /**
     * May be called from any thread; the view is removed on the main thread.
     */
    public void hide() {
        // A new Handler on the main looper puts the removal on the UI thread, whichever thread
        // called hide.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                removeView();
            }
        });
    }

    private void removeView() {
        try {
            if (floatView != null && windowManager != null) {
                windowManager.removeViewImmediate(floatView);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        // Both fields are cleared even if removal threw, so the next show starts fresh.
        floatView = null;
        windowManager = null;
    }
}
