/*
 * Receives a call when the page shown within an activity changes, such as on a ViewPager
 * selection.
 */
package com.getui.gs.ias.core;

interface PageListener {
    void onPageChanged();
}
