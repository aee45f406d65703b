package com.getui.gs.ias.floatwindow;

import android.content.Context;
import android.graphics.RectF;

/**
 * A rectangle to mark on the overlay, in overlay coordinates, and its colour.
 */
public class MarkRect {

    final Context context;
    final RectF rect;
    final int color;

    public MarkRect(Context context, RectF rect, int color) {
        this.context = context;
        // Stored, not copied, so changing this RectF moves the mark at the next draw.
        this.rect = rect;
        this.color = color;
    }
}
