/*
 * Listener interface with one no-argument method; the call itself is the whole notification.
 */
package com.getui.gs.ias.floatwindow;

public interface WindowCallback {
    void onWindowChanged();
}
