package com.getui.gs.ias.floatwindow;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewPathUtils {

    /**
     * Path from the window root to the view: each step is the class simple name and the index in
     * its parent, e.g. /DecorView[0]/LinearLayout[0]/.../Button[1]. Configs use the same form.
     */
    public static String getViewPath(View view) {
        StringBuilder path = new StringBuilder();
        View current = view;
        while (current != null) {
            ViewParent parent = current.getParent();
            // A view whose parent is not a ViewGroup, such as the window root, gets index 0.
            int index = 0;
            if (parent instanceof ViewGroup) {
                index = ((ViewGroup) parent).indexOfChild(current);
            }
            // Inserted at the front because the walk goes upward from the view to the root.
            path.insert(0, "/" + current.getClass().getSimpleName() + "[" + index + "]");
            // The loop stops at a parent that is not a View, so the root is the first step.
            current = parent instanceof View ? (View) parent : null;
        }
        return path.toString();
    }
}
