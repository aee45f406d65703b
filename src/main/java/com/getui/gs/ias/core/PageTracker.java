/*
 * Follows the app's pages through activity lifecycle callbacks, stores page dwell records,
 * attaches AccessibilityHook to clickable views and draws marks over configured views. On resume
 * it keeps the activity in activityRef, hooks its views and posts helper tasks. checkPageChange
 * compares the name fragmentTracker gives against currentPage; on a change it saves a record for
 * the page being left and moves previousPage, currentPage and pageEnterTime forward. savePageInfo
 * copies the current page into static AppConfig fields, and buildPageEvent later reads them for
 * reportPageStop and reportPageStayTime. Mark drawing and page checks are debounced by cancelling
 * the pending future before posting a new delayed one.
 */
package com.getui.gs.ias.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import com.getui.gs.ias.floatwindow.FloatWindowManager;
import com.getui.gs.ias.floatwindow.MarkRect;
import com.getui.gs.ias.floatwindow.MarkView;
import com.getui.gs.ias.floatwindow.ViewCallback;
import com.getui.gs.ias.floatwindow.ViewPathUtils;
import com.getui.gs.ias.floatwindow.WindowCallback;
import com.getui.gs.ias.response.PageConfig;
import com.getui.gs.ias.db.model.PageEvent;
import com.getui.gs.ias.db.model.PageEventBuilder;
import com.getui.gs.ias.database.table.ConfigStore;
import com.getui.gs.ias.database.table.PageEventDao;
import com.getui.gs.ias.prefs.PrefsHelper;
import com.getui.gs.ias.thread.BackgroundExecutor;
import com.getui.gs.ias.thread.TaskExecutor;
import com.getui.gs.ias.util.AppUtils;
import com.getui.gs.ias.util.DeviceUtils;
import com.getui.gs.ias.util.Logger;
import com.getui.gs.ias.util.NetworkUtils;
import com.getui.gs.ias.util.PropertiesUtils;
import com.getui.gs.ias.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

/**
 * 页面追踪
 */
@TargetApi(14)
public class PageTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Weak reference to the last activity resumed while sdkEnabled was set. It stays null until
     * then, and the helper tasks read it without a null check.
     */
    public WeakReference activityRef;
    /**
     * Both strings are stored as the isExit value of a PageEvent.
     */
    private final String exitYes = "1";//是否退出应用状态： 是
    private final String exitNo = "0";//是否退出应用状态： 否
    /**
     * 上一个页面
     */
    private String previousPage = "";
    /**
     * 当前页面
     **/
    private String currentPage = "";

    /**
     * 进入当前页面的系统时间
     */
    private long pageEnterTime;

    /**
     * 退出当前页面的系统时间
     */
    private long pageExitTime;

    /**
     * Written by recordAppPause and compared in reportAppResume. It stays 0 until the first pause,
     * which turns the timeout check off.
     */
    private long appStopTime;

    /**
     * The same listener is handed to fragmentTracker, so page callbacks from fragments come back
     * to this tracker.
     */
    private PageListener pageListener = new PageInfoHelper(this);

    FragmentPageTracker fragmentTracker = new FragmentPageTracker(pageListener);

    /**
     * Kept so that each new schedule can cancel the one still pending.
     */
    ScheduledFuture pageChangeTask, markDrawTask;

    /**
     * Created in the constructor, so it binds to the Looper of the thread that builds the tracker;
     * a thread without a Looper makes construction throw.
     */
    Handler handler;

    /**
     * The views currently marked, set by drawMarkView; null when nothing is drawn.
     */
    List markViews;

    /**
     * A single instance shared by every hooked view. It is created lazily by setHookDelegate
     * around the existing delegate of the first view hooked.
     */
    AccessibilityHook accessibilityHook;

    private ViewCallback activityCallback = new ActivityCallback(this);

    /**
     * Subtracted from the screen y coordinates in getViewRect.
     */
    private int statusBarHeight;

    MarkView markWindow;

    private WindowCallback windowLayoutListener;

    /**
     * -1 means the type has not been computed yet; buildMarkLayoutParams caches it on first use.
     */
    private int windowType = -1;


    public PageTracker() {
        Logger.info("activity life start listen,first init");
        handler = new Handler();
        statusBarHeight = PropertiesUtils.getStatusBarHeight();
        markWindow = new MarkView(activityCallback, 1);
        windowLayoutListener = new WindowLayoutListener(this);
    }

    /**
     * Reads only the snapshot that savePageInfo left in AppConfig, and the exit time also serves
     * as the event id. Returns null if building throws.
     */
    private PageEvent buildPageEvent(String isExit) {
        PageEvent pageEvent = null;
        try {
            PageEventBuilder builder = new PageEventBuilder();
            pageEvent = builder.withFrom(AppConfig.fromPage)
                    .withEnterTime(AppConfig.enterTime)
                    .withId(AppConfig.exitTime)
                    .withPageName(AppConfig.pageName)
                    .withTitle(AppConfig.title)
                    .withWebviewTitle(AppConfig.webviewTitle)
                    .withIsExit(isExit)
                    .build();
        } catch (Exception e) {
            Logger.error(e);
        }
        return pageEvent;
    }

    /**
     * Writes a row for the page being left. It returns early when activity is null or currentPage
     * is empty, so nothing is written on the first page change after start, while currentPage is
     * still "". The check reads the field, which the caller passes in as pageName anyway.
     */
    private void savePageRecord(final Activity activity, final String pageName, long enterTime, long exitTime, String from) {
        try {
            if (activity == null || TextUtils.isEmpty(currentPage)) {
                Logger.info("activity is null or page name is null,save return...");
                return;
            }
            String webPageH5Title = fragmentTracker.title;

            String title = activity.getTitle().toString();
            PageEventBuilder builder = new PageEventBuilder();
            builder.withPageName(pageName);
            builder.withFrom(from);
            builder.withId(exitTime);
            builder.withEnterTime(enterTime);
            builder.withTitle(title);
            builder.withWebviewTitle(webPageH5Title);
            builder.withIsExit(exitNo);

            PageEvent pageEvent = builder.build();

            PageEventDao.getInstance().insertEvent(pageEvent);

            Logger.info("pageName:" + pageName + ", enterTime:" + enterTime + ", exitTime:" + exitTime +
                    ", from:" + from + " title : " + title + ", isExit : " + exitNo + (webPageH5Title == null ? "" : ", webview title:" + webPageH5Title));
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Sets the manager's private mIsEnabled flag to true by reflection, then installs a
     * ScanScheduler as the view's delegate. If the field is absent or any step throws, the error
     * is only logged and the delegate may not be installed.
     */
    void enableAccessibilityManager(View view, Activity activity) {
        try {
            AccessibilityManager manager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
            Class managerClass = Class.forName("android.view.accessibility.AccessibilityManager");
            Field isEnableField = managerClass.getDeclaredField("mIsEnabled");
            isEnableField.setAccessible(true);
            isEnableField.setBoolean(manager, true);

            // 设置 AccessibilityDelegate，扫描页面
            view.setAccessibilityDelegate(new ScanScheduler(this));

        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Finds the configured views under root, turns each into a screen rectangle and draws them all
     * in one overlay. A null or empty config list clears the overlay and markViews instead.
     */
    void drawMarkView(ViewGroup root) {
        List viewConfigs = getHookConfigs();

        if (viewConfigs == null || viewConfigs.size() == 0) {
            markWindow.clear();
            markViews = null;
            return;
        }

        List clickList = new ArrayList();
        collectClickableViews(root, viewConfigs, clickList);

        // The overlay is cleared after the tree walk and just before drawing, so old marks stay
        // visible while the search runs.
        markWindow.clear();

        List rectList = new ArrayList();

        for (Object o : clickList) {
            View view = (View) o;
            RectF rect = getViewRect(view);
            rectList.add(new MarkRect(AppConfig.context, rect, Color.rgb(242, 235, 169)));
        }

        markViews = clickList;

        markWindow.draw(rectList, buildMarkLayoutParams());
    }

    /**
     * Walks the tree depth first. A child is added when it is clickable, partly visible on screen,
     * VISIBLE, shown, and its path equals a non-empty config path. Recursion goes into every
     * ViewGroup, but a child under a hidden parent fails isShown. A view that matches two configs
     * is added twice.
     */
    private void collectClickableViews(ViewGroup root, List viewConfigs, List dest) {
        int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (root.getChildAt(i).isClickable()
                    && root.getChildAt(i).getGlobalVisibleRect(new Rect())
                    && root.getChildAt(i).getVisibility() == View.VISIBLE
                    && root.getChildAt(i).isShown()) {
                String path = ViewPathUtils.getViewPath(root.getChildAt(i));
                for (Object config : viewConfigs) {
                    if (!TextUtils.isEmpty(((PageConfig) config).getViewPath()) && ((PageConfig) config).getViewPath().equals(path)) {
                        dest.add(root.getChildAt(i));
                    }
                }
            }
            if (root.getChildAt(i) instanceof ViewGroup) {
                collectClickableViews((ViewGroup) root.getChildAt(i), viewConfigs, dest);
            }
        }
    }


    /**
     * Debounce: each call cancels the pending draw. With three calls inside 300 ms only the last
     * one draws. The cancel also happens when the float window is disabled.
     */
    final void scheduleMarkDraw() {
        if (markDrawTask != null) {
            markDrawTask.cancel(true);
        }
        if (AppConfig.floatWindowEnabled) {
            markDrawTask = TaskExecutor.getInstance().postDelayed(new MarkDrawScheduler(this), 300);
        }
    }

    /**
     * New listener objects are added on every call, so calling it twice on the same root registers
     * each listener twice.
     */
    void registerLayoutListeners(final View rootView) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
        rootView.getViewTreeObserver().addOnScrollChangedListener(new ScrollListener(this));
    }

    /**
     * Hooks every clickable child in the tree. A child that is not VISIBLE is skipped before the
     * recursion, so its whole subtree stays unhooked.
     */
    void hookClickableViews(ViewGroup root) {
        try {
            int childCount = root.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = root.getChildAt(i);

                if (child == null || child.getVisibility() != View.VISIBLE) {
                    continue;
                }

                //hook可点击的控件
                if (child.isClickable()) {
                    setHookDelegate(child);
                }

                //判断儿子是否是ViewGroup
                if (child instanceof ViewGroup) {
                    hookClickableViews((ViewGroup) child);
                }
            }

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 获取控件占有屏幕的矩形区域
     *
     * @param view 控件
     * @return 矩形区域
     */
    private RectF getViewRect(View view) {
        // Example: a 200x50 view at screen (100, 300) with a 60 px status bar gives RectF(100,
        // 240, 300, 290).
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        return new RectF(position[0], position[1] - statusBarHeight, position[0] + view.getWidth(),
                position[1] + view.getHeight() - statusBarHeight);
    }

    /**
     * Keeps the configs whose page name equals one of the current page keys. It returns null,
     * never an empty list, when configList is null or nothing matches, and duplicate keys add a
     * config more than once.
     */
    private List getHookConfigs() {
        List filteredList = new ArrayList();
        List configList = AppConfig.configList;
        if (configList == null) {
            return null;
        }

        List pageConfigList = null;

        for (int i = 0; i < configList.size(); i++) {
            for (String key : PropertiesUtils.getPageKeys()) {
                if (((PageConfig) configList.get(i)).getPageName().equals(key)) {
                    filteredList.add(configList.get(i));
                }
            }
        }

        if (filteredList.size() < 1) {
            return pageConfigList;
        }

        pageConfigList = filteredList;

        return pageConfigList;
    }

    /**
     * Reads the current delegate by reflection. On any failure it logs and returns null, so the
     * hook then wraps no delegate.
     */
    private static View.AccessibilityDelegate getExistingDelegate(View view) {
        View.AccessibilityDelegate delegate = null;
        try {
            Method getter = view.getClass().getMethod("getAccessibilityDelegate");
            delegate = (View.AccessibilityDelegate) getter.invoke(view);
        } catch (Throwable t) {
            Logger.error(t);
        }
        return delegate;
    }

    /**
     * The overlay ignores touches and focus and may extend past the screen bounds.
     */
    private WindowManager.LayoutParams buildMarkLayoutParams() {
        // 设置LayoutParam
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        localLayoutParams.format = PixelFormat.RGBA_8888;
        localLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        localLayoutParams.windowAnimations = 0;

        if (windowType == -1) {
            windowType = getWindowType();
        }
        localLayoutParams.type = windowType;
        return localLayoutParams;
    }

    /**
     * SDK 26 and above gives TYPE_APPLICATION_OVERLAY, and SDK 25 keeps TYPE_PHONE. Below 25 it
     * gives TYPE_TOAST when canUseSystemAlert is false, and TYPE_PHONE otherwise.
     */
    private int getWindowType() {
        int type = WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= 25) {
            if (Build.VERSION.SDK_INT >= 26) {
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
        } else {
            if (!DeviceUtils.canUseSystemAlert()) {
                type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        return type;
    }

    /**
     * A null activity is skipped, and the hooking work itself runs on the UI thread.
     */
    private void hookActivityComponents(Activity activity) {
        if (activity != null) {
            try {
                activity.runOnUiThread(new RootViewCheckTask(this, activity));
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Does nothing unless the float window is enabled; otherwise it cancels the pending draw and
     * removes all marks.
     */
    private void cancelMarkDraw() {
        if (AppConfig.floatWindowEnabled) {
            if (markDrawTask != null) {
                markDrawTask.cancel(true);
            }
            markWindow.clear();
            markViews = null;
        }
    }

    /**
     * Copies the current page into AppConfig with the exit time set to now. A null activity throws
     * at getTitle after the first four fields are set, and the error is only logged.
     */
    final void savePageInfo(Activity activity) {
        try {
            AppConfig.enterTime = pageEnterTime;
            AppConfig.exitTime = System.currentTimeMillis();
            AppConfig.pageName = currentPage;
            AppConfig.fromPage = previousPage;
            AppConfig.title = activity.getTitle().toString();
            AppConfig.webviewTitle = fragmentTracker.title;
            Logger.info("page... savePageInfo from" + previousPage);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * An empty fromPage, or one equal to pageName, is replaced by the string "null". When the app
     * is in the foreground with the screen on, the event goes straight to the database. Otherwise
     * the float window is hidden and the event and an SDK end time are kept in ConfigStore.
     */
    final void reportPageStop() {
        try {
            if (TextUtils.isEmpty(AppConfig.fromPage) || AppConfig.fromPage.equals(AppConfig.pageName)) {
                AppConfig.fromPage = "null";
            }

            PageEvent pageEvent = buildPageEvent(exitNo);

            Logger.info("page... stoppedOfPageInfo from :" + AppConfig.fromPage + " , time interval : " + (AppConfig.exitTime - AppConfig.enterTime));

            PowerManager pm = (PowerManager) AppConfig.context.getSystemService(Context.POWER_SERVICE);
            //设备锁屏或在后台
            boolean isScreenOn = pm.isScreenOn();
            boolean isAppOnForeground = AppUtils.isAppOnForeground(AppConfig.context);
            if (isAppOnForeground && isScreenOn) {
                //前台
                PageEventDao.getInstance().insertEvent(pageEvent);
            } else {
                FloatWindowManager.getInstance().hide();
                //后台
                ConfigStore.getInstance().savePageInfo(pageEvent);
                Logger.info("save type11 endtime " + "isAppOnForeground");
                ConfigStore.getInstance().saveSdkEndTime(System.currentTimeMillis());

            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The record is saved by a PageSaveTask on the background executor, not on the calling thread.
     */
    final void schedulePageSave(final Activity activity) {
        BackgroundExecutor.getInstance().post(new PageSaveTask(this, activity));
    }

    /**
     * Persists the pause time under the key "ae" as well as in memory.
     */
    final void recordAppPause() {
        try {
            appStopTime = System.currentTimeMillis();
            PrefsHelper.putLong(AppConfig.context, "ae", appStopTime);
            Logger.info("RecoredApplicationPause ...,application pause");
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Example: with sessionTimeout 30000, a pause at 1000 and a resume at 40000 gives 39000 >
     * 30000, so the stay is reported and CoreManager is flushed. A stored background start flag of
     * "1" does the same, and the flag is then reset in memory and in storage.
     */
    final void reportAppResume() {
        try {
            long currentTime = System.currentTimeMillis();
            Logger.info("currentTime - applicationStopTime" + (currentTime - appStopTime));
            if ((appStopTime > 0 && currentTime - appStopTime > AppConfig.sessionTimeout) || "1".equals(AppConfig.isBackgroundStart)) {
                if (AppConfig.sdkEnabled) {
                    reportPageStayTime();
                }
                CoreManager.getInstance().flush();
            }
            AppConfig.isBackgroundStart = "0";
            ConfigStore.getInstance().saveIsBackgroundStart("0");
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * A stay of 5000 ms or less is marked as an exit. For example, entering at 10000 and leaving
     * at 14000 gives 4000, so isExit becomes "1".
     */
    private void reportPageStayTime() {
        try {
            String isExit = exitNo;
            if ((AppConfig.exitTime - AppConfig.enterTime) <= 5000) {
                isExit = exitYes;
            }

            PageEvent pageEvent = buildPageEvent(isExit);
            PageEventDao.getInstance().insertEvent(pageEvent);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 开始监听标记改变
     */
    public void startMarkListening() {
        // Runs on every resume while both flags are set, adding the same windowLayoutListener each
        // time.
        try {
            if (AppConfig.floatWindowEnabled) {
                if (AppConfig.sdkEnabled) {
                    FloatWindowManager.getInstance().addCallback(windowLayoutListener);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Debounce: only the last request within 500 ms runs its PageChangeTask.
     */
    public void schedulePageCheck(Activity activity) {
        try {
            if (pageChangeTask != null) {
                pageChangeTask.cancel(true);
            }
            pageChangeTask = TaskExecutor.getInstance().postDelayed(new PageChangeTask(this, activity), 500);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 检查当前activity对应的版面有无变化 有变化的就认为是新页面
     *
     * @param activity 当前页面应对应的 activity
     */
    public void checkPageChange(Activity activity, boolean onPaused) {
        // With onPaused false, a changed page saves the old record and moves the page fields
        // forward. In every case where the page changes, the views are hooked again.
        // currentPageSign is updated even when the name is null.
        try {
            if (!AppConfig.sdkEnabled) {
                return;
            }

            if (activity == null) {
                Logger.info("error: activity null...");
                return;
            }

            String pageSign = fragmentTracker.getPageName(activity);
            AppConfig.currentPageSign = pageSign;
            Logger.info("current page sign:" + pageSign);
            if (pageSign == null || pageSign.equals(currentPage)) {
                Logger.info("<<<<<< page not changed >>>>>>");
            } else {
                Logger.info(">>>>>> page changed <<<<<<<");
                if (!onPaused) {
                    // 更新页面记录
                    pageExitTime = System.currentTimeMillis();
                    savePageRecord(activity, currentPage, pageEnterTime, pageExitTime, previousPage);
                    previousPage = currentPage;
                    currentPage = pageSign;
                    pageEnterTime = System.currentTimeMillis();

                    fragmentTracker.reset(activity);
                }
                hookActivityViews(activity);
            }

            // Runs whether or not the page changed. If the name is unchanged, for example "A" to
            // "A", previousPage also becomes "A" and the enter time restarts. A null name sets
            // currentPage to null.
            if (onPaused) {
                pageEnterTime = System.currentTimeMillis();
                previousPage = currentPage;
                currentPage = pageSign;

                fragmentTracker.reset(activity);
            }

            // A redraw of the marks is scheduled after every check that gets this far.
            scheduleMarkDraw();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * 设置代理 hook 该view的click事件
     *
     * @param view
     */
    public void setHookDelegate(View view) {
        // Only the first hooked view's existing delegate is captured. Every later view gets the
        // same hook, whatever delegate it had before.
        if (accessibilityHook == null) {
            View.AccessibilityDelegate existDelegate = getExistingDelegate(view);
            accessibilityHook = new AccessibilityHook(existDelegate);
        }
        view.setAccessibilityDelegate(accessibilityHook);
    }

    /**
     * 对当前显示的页面上所有可点击控件进行 accessibility delegate hook
     *
     * @param activity
     */
    public void hookActivityViews(Activity activity) {

        // The activity must not be null; the scan itself runs on the UI thread.
        activity.runOnUiThread(new RootViewScanTask(this, activity));
    }

    /**
     * 根据配置对当前页面的控件进行 hook
     *
     * @param activity activity
     */
    public void hookActivity(Activity activity) {
        // Hooking needs alwaysHookEnable and sdkEnabled, and either a config list or full
        // collection.
        if (!AppConfig.alwaysHookEnable) {
            Logger.info("sdk.component.always.hook.enable 字段为 false 不对控件进行hook");
            return;
        }

        if (AppConfig.sdkEnabled) {

            if (AppConfig.configList != null || AppConfig.alwaysCollectEnable) {
                hookActivityComponents(activity);
            } else {
                Logger.info("非全量采集的情况下 当baseConfs为null 不对控件进行hook");
            }
        }
    }

    /**
     * Accepts intent data that has a host and whose scheme contains the given text, and uses the
     * host as the token. Clearing the data means a later resume does not handle it again, and a
     * null scheme throws and is only logged.
     */
    public void handleLoginDeepLink(Activity activity) {
        try {
            if (!AppConfig.sdkEnabled) {
                return;
            }
            if (activity.getIntent() == null) {
                return;
            }
            Uri data = activity.getIntent().getData();
            if ((data == null) || data.getHost() == null) {
                Logger.info("getLoginToken: data == null || data.getHost() == null");
                return;
            }
            if (!data.getScheme().contains("geshu")) {
                Logger.info("getLoginToken: !data.getScheme().toString().contains(\"geshu\")");
                return;
            }
            activity.getIntent().setData(null);
            final String token = data.getHost();
            if (!NetworkUtils.isNetworkConnected(AppConfig.context)) {
                ToastUtils.show("操作失败，请检查网络连接");
            } else {
                TaskExecutor.getInstance().post(new LoginTokenTask(this, token, activity));
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * The PauseTask is queued, while the mark cancel runs at once on the calling thread.
     */
    @Override
    public void onActivityPaused(final Activity activity) {
        Logger.info("page... onPaused");

        TaskExecutor.getInstance().post(new PauseTask(this, activity));

        // 当界面切出时，停止标记绘制
        cancelMarkDraw();
    }

    /**
     * The AppResumeTask is posted even when the SDK is disabled; the rest only runs when it is
     * enabled. activityRef is set after the views are hooked, because hookActivityViews takes the
     * activity directly.
     */
    @Override
    public void onActivityResumed(final Activity activity) {
        TaskExecutor.getInstance().post(new AppResumeTask(this));

        if (AppConfig.sdkEnabled) {

            // 处理登录 deep link
            handleLoginDeepLink(activity);

            // 启用标记浮窗
            if (AppConfig.floatWindowEnabled) {
                AppConfig.currentActivity = new WeakReference(activity);
                startMarkListening();
                FloatWindowManager.getInstance().show();
            }

            // 初始化控件列表
            AppConfig.viewList = new ArrayList<>();

            // 为当前页面中的所有可点击控件配置 hook
            hookActivityViews(activity);

            Logger.info("onActivityResumed:" + activity.getLocalClassName());

            activityRef = new WeakReference(activity);

            try {
                BackgroundExecutor.getInstance().post(new ResumeTask(this, activity));
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    /**
     * An AppStopTask is queued only while the SDK is enabled.
     */
    @Override
    public void onActivityStopped(final Activity activity) {
        if (AppConfig.sdkEnabled) {
            TaskExecutor.getInstance().post(new AppStopTask(this));
        }
    }
}
