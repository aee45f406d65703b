/*
 * Watches the accessibility events of the views it is installed on and turns qualifying clicks
 * into reported events. sendAccessibilityEvent first passes the event on, either to the base class
 * or to the delegate it wraps. For TYPE_VIEW_CLICKED it then reports every click when
 * AppConfig.alwaysCollectEnable is set. Otherwise it reports only when a PageConfig belongs to one
 * of the current page keys and its view path equals the clicked view's path. reportClickEvent
 * builds the event id and hands the Event to CoreManager, and every decision reads shared static
 * state in AppConfig.
 */
package com.getui.gs.ias.core;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeProvider;

import com.getui.gs.ias.entities.Event;
import com.getui.gs.ias.floatwindow.ViewPathUtils;
import com.getui.gs.ias.response.PageConfig;
import com.getui.gs.ias.util.CryptoUtil;
import com.getui.gs.ias.util.Logger;
import com.getui.gs.ias.util.PropertiesUtils;

/**
 * hook 部分 View 的 AccessibilityDelegate 进行事件监听
 * 当发生点击事件的时候 获取点击 View 的 path
 */
public class AccessibilityHook extends View.AccessibilityDelegate {

    /**
     * The delegate the view had before this one was installed. It is null when there was none or
     * when reading it failed.
     */
    private View.AccessibilityDelegate delegate;

    public AccessibilityHook(View.AccessibilityDelegate delegate) {
        this.delegate = delegate;
    }


    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        // Without an earlier delegate, the base call keeps the view's normal accessibility
        // behaviour before the click is inspected; an earlier delegate dispatches it instead.
        if (delegate == null) {
            super.sendAccessibilityEvent(host, eventType);
        }
        try {
            if (delegate != null) {
                delegate.sendAccessibilityEvent(host, eventType);
            }

            // Only clicks are examined. Other event types have already been passed on above and do
            // nothing more.
            switch (eventType) {
                case AccessibilityEvent.TYPE_VIEW_CLICKED:
                    //上传所有点击事件
                   if (AppConfig.alwaysCollectEnable) {
                       Logger.info("全量采集 所有点击事件都上传");

                       final String viewPath = ViewPathUtils.getViewPath(host);

                       // The return is needed: without it the config matching below would report
                       // the same click a second time.
                       reportClickEvent(viewPath);
                       return;
                   }

                    //当圈选列表为 空时 不继续执行
                    if (AppConfig.configList == null || AppConfig.configList.size() == 0) {
                        Logger.info("圈选列表为空 点击事件不做处理");
                        return;
                    }

                    //页面中是否有圈选控件,有就继续 否则直接返回
                    boolean hasPage = false;
                    // A config belonging to any page key the current page returns is enough to
                    // continue. The break only leaves the inner loop, and a null page name throws
                    // and is caught below, which drops the click.
                    for (PageConfig config :
                            AppConfig.configList) {

                        for (String key : PropertiesUtils.getPageKeys()) {
                            if (config.getPageName().equals(key)) {
                                hasPage = true;
                                break;
                            }
                        }
                    }

                    if (!hasPage) {
                        Logger.info("所在页面没有对应控件 点击事件不做处理");
                        return;
                    }


                    final String viewPath = ViewPathUtils.getViewPath(host);
                    Logger.info("hook 该点击事件 当前path为" + viewPath + "当前页面：："+ AppConfig.currentPageSign);
                    //采集
                    for (PageConfig config :
                            AppConfig.configList) {
                        // Matching uses the view path only, and each matching entry sends one
                        // report. Two entries with the same path therefore produce two events for
                        // a single click.
                        if (config.getViewPath().equals(viewPath)) {
                            Logger.info("page id 和view id 都匹配， 保存信息到数据库");
                            reportClickEvent(viewPath);
                        }
                    }
            }
        } catch (Throwable e) {
            // Throwable is caught so that a failure in collection never escapes into the view's
            // accessibility dispatch.
            Logger.error(e);
        }
    }

    private void reportClickEvent(final String viewPath) {
        Event event = new Event();
        StringBuilder id = new StringBuilder();
        id.append(AppConfig.appKey);
        // The id is appKey, then the hashed page sign, then the path. For example "K" + "h" +
        // "/a/b" gives "Kh/a/b" before MD5, so the same view on the same page always yields the
        // same event id.
        id.append(PropertiesUtils.hashPage(AppConfig.currentPageSign));
        id.append(viewPath);

        Logger.info("事件md5之前的id是 ：：：" + id.toString());
        event.setEventId(CryptoUtil.md5(id.toString()));
        event.setBeginTime(System.currentTimeMillis());
        event.setProperties(null);
        event.setType(1);
        event.setCategory(1);

        CoreManager.getInstance().report(event);
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
        // Returns the base provider only; the wrapped delegate is not asked here.
        return super.getAccessibilityNodeProvider(host);
    }
}
