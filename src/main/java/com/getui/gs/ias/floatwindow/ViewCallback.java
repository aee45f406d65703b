/*
 * Interface with a single getter through which an implementer hands a caller its Activity.
 */
package com.getui.gs.ias.floatwindow;

import android.app.Activity;

public interface ViewCallback {
    Activity getActivity();
}
