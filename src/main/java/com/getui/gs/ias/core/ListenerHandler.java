package com.getui.gs.ias.core;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Behind the ViewPager page-change listener proxy: a selected page is passed to the page
 * listener. equals, hashCode and toString are answered here, because the listener list is
 * searched with equals through the proxy.
 */
class ListenerHandler implements InvocationHandler {

    final FragmentPageTracker tracker;

    ListenerHandler(FragmentPageTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if ("onPageSelected".equals(name)) {
            tracker.owner.onPageChanged();
        } else if ("equals".equals(name)) {
            // Identity equality, so a listener list can find and remove this exact proxy.
            return proxy == args[0];
        } else if ("hashCode".equals(name)) {
            // Identity hash, consistent with the identity equals above.
            return System.identityHashCode(proxy);
        } else if ("toString".equals(name)) {
            return "PageChangeListener@" + Integer.toHexString(System.identityHashCode(proxy));
        }
        // Other callbacks, such as onPageScrolled, are void, so null is their answer.
        return null;
    }
}
