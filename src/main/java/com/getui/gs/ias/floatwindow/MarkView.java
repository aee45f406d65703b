/*
 * Draws coloured stroke rectangles in an overlay view held in the callback activity's window. The
 * first draw adds the view; later draws swap its rectangle list, update its layout and repaint.
 * clear removes the view, so the next draw adds it again.
 */
package com.getui.gs.ias.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.WindowManager;

import com.getui.gs.ias.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay window that paints the marks over the configured views. It is added to the window
 * manager of the callback's activity; call on the UI thread.
 */
public class MarkView {

    private final ViewCallback callback;
    private final int strokeWidth;
    /**
     * Null until the first draw and after clear; windowManager always comes from the same activity
     * as the view.
     */
    private MarkCanvas view;
    private WindowManager windowManager;

    public MarkView(ViewCallback callback, int strokeWidth) {
        this.callback = callback;
        this.strokeWidth = strokeWidth;
    }

    public void clear() {
        try {
            if (view != null && windowManager != null) {
                windowManager.removeViewImmediate(view);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        view = null;
        windowManager = null;
    }

    public void draw(List<MarkRect> rects, WindowManager.LayoutParams params) {
        try {
            Activity activity = callback.getActivity();
            // With no activity, nothing is drawn and any existing overlay stays as it is.
            if (activity == null) {
                return;
            }
            if (view == null) {
                windowManager = activity.getWindowManager();
                view = new MarkCanvas(activity, strokeWidth);
                // The list is copied, so later changes to the caller's list do not show up until
                // the next draw.
                view.rects = new ArrayList<MarkRect>(rects);
                windowManager.addView(view, params);
            } else {
                view.rects = new ArrayList<MarkRect>(rects);
                windowManager.updateViewLayout(view, params);
                // invalidate forces a repaint with the new rectangles even when the layout params
                // are unchanged.
                view.invalidate();
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    static class MarkCanvas extends View {
        List<MarkRect> rects = new ArrayList<MarkRect>();
        private final Paint paint = new Paint();

        MarkCanvas(Context context, int strokeWidth) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            // The width is scaled by screen density and doubled: strokeWidth 1 at density 2 gives
            // a 4 px stroke.
            paint.setStrokeWidth(strokeWidth * context.getResources().getDisplayMetrics().density * 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (MarkRect r : rects) {
                // Each rectangle sets its own colour on the shared paint before it is drawn.
                paint.setColor(r.color);
                canvas.drawRect(r.rect, paint);
            }
        }
    }
}
