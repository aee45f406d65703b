/*
 * Works out a page name for an Activity by reading support-library fragment state through
 * reflection, and watches for in-page changes. getPageName measures the screen and checks whether
 * the activity descends from a support FragmentActivity. If so, it gets the fragment manager and
 * lets collectVisibleFragments walk nested managers depth-first, adding each visible fragment's
 * identifier to a list that buildFragmentPath joins after the activity name. During the walk, one
 * shared proxy page-change listener is attached to each ViewPager holding a visible fragment.
 * findWebView, called from ScanViewTask, looks for a large WebView and schedules WebTitlePollTask
 * to fill the shared title field, with pollTask holding that schedule. screenArea is written by
 * getPageName and read by findWebView, so getPageName must run first for the size test to mean
 * anything.
 */
package com.getui.gs.ias.core;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.getui.gs.ias.thread.TaskExecutor;
import com.getui.gs.ias.entities.FragmentInfo;
import com.getui.gs.ias.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

/**
 * 跟踪Fragment内部的页面切换
 */
public class FragmentPageTracker {

    /**
     * Starts as the support FragmentActivity name. isFragmentActivity may overwrite it with the
     * first support-package superclass it finds, and getPageName loads whatever name it holds at
     * that time.
     */
    private String fragmentActivityClassName = "android.support.v4.app.FragmentActivity";
    /**
     * Display width times height in pixels, stored by getPageName. findWebView treats a WebView
     * covering at least half of it as the page content; while it is still zero, every WebView
     * passes that test.
     */
    private int screenArea;
    /**
     * 用于监听viewPager的切换
     */
    private Object listener;
    PageListener owner;
    /**
     * Latest web page title, written by WebTitlePollTask and set to the string "null" by reset. A
     * non-null value makes the poll task cancel its own schedule.
     */
    public String title;
    /**
     * Handle of the repeating title poll. startWebTitlePolling cancels any previous one before
     * scheduling, so only one is kept; stopPolling and WebTitlePollTask clear it.
     */
    ScheduledFuture pollTask;

    public FragmentPageTracker(PageListener owner) {
        this.owner = owner;
    }

    /**
     * Plain Class.forName lookup used by every reflective step here and by WebTitlePollTask. It
     * throws ClassNotFoundException when a named class is absent, which the callers catch as
     * Throwable.
     */
    Class loadClass(String name) throws ClassNotFoundException {

        return Class.forName(name);
    }

    /**
     * Joins the activity's canonical name and each fragment identifier with "#". For example,
     * activity com.a.Main with ["com.a.Home:0", "com.a.Feed"] gives
     * "com.a.Main#com.a.Home:0#com.a.Feed". A null activity or list gives the empty string.
     */
    private String buildFragmentPath(Activity activity, List<String> fragments) {
        if (activity == null || fragments == null) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();

            try {
                // activity name
                builder.append(activity.getClass().getCanonicalName());

                // all fragments
                for (int i = 0; i < fragments.size(); i++) {
                    builder.append("#");
                    builder.append(fragments.get(i));
                }
            } catch (Throwable t) {
                // On an exception, the partial text built so far is still returned.
                Logger.error(t);
            }
            return builder.toString();
        }
    }

    /**
     * Depth-first search under root for a platform WebView or a subclass of the alternative
     * WebView class checked by name. Only ViewGroup children are inspected, which still reaches
     * web views because they are ViewGroups too. The first match at this level that covers half
     * the screen starts title polling and ends this level's loop. Outer levels keep scanning their
     * remaining siblings, so a later large match restarts polling.
     */
    void findWebView(Activity activity, ViewGroup root) {
        if (root == null) {
            return;
        }

        try {

            int cnt = root.getChildCount();
            for (int i = 0; i < cnt; i++) {
                View child = root.getChildAt(i);
                if (child instanceof ViewGroup) {

                    boolean isWebView = false;
                    if (child instanceof WebView) {
                        isWebView = true;
                    } else {
                        isWebView = isSubclassOf(child.getClass(), "com.tencent.smtt.sdk.WebView");
                    }

                    if (isWebView) {
                        Logger.debug("webview:" + child.getClass().getCanonicalName());
                        // Uses measured size, so a view not yet measured has area 0. For example,
                        // on a 1080x1920 screen (2073600 pixels) a WebView needs at least 1036800
                        // pixels.
                        int area = child.getMeasuredWidth() * child.getMeasuredHeight();
                        if (area >= screenArea / 2) {
                            // 严格来说，一旦发现webView，不需要再对其他View继续遍历了

                            startWebTitlePolling(activity, (ViewGroup) child);

                            break;
                        } else {
                            Logger.debug("webview area too small..." + child.getClass().getCanonicalName());
                        }
                    } else {
                        // 继续遍历，webView也是ViewGroup
                        findWebView(activity, (ViewGroup) child);
                    }
                }
            }
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    /**
     * 给ViewPager添加页面切换监听
     */
    private void attachPageListener(View v, Class viewPagerClass) {
        // Finds the ViewPager's listener list by the field name mOnPageChangeListeners. Otherwise
        // it scans the declared fields for a List whose element type lies in the support view
        // package and declares exactly three methods; the first such field wins.
        try {

            // 1、获取PageListener
            Field target = null;
            try {
                target = viewPagerClass.getDeclaredField("mOnPageChangeListeners"); // list field
            } catch (NoSuchFieldException e) {
                // 循环查找list
                Field[] fields = viewPagerClass.getDeclaredFields();
                boolean found = false;
                for (int i = 0; i < fields.length; i++) {
                    target = fields[i];
                    target.setAccessible(true);
                    if ("java.util.List".equals(target.getType().getCanonicalName())) {

                        Type type = target.getGenericType();
                        if (type != null && type instanceof ParameterizedType) {
                            ParameterizedType pt = (ParameterizedType) type;
                            // 获取list元素的类型
                            Type[] t = pt.getActualTypeArguments();

                            String eleType = ((Class) t[0]).getName();
                            if (eleType.startsWith("android.support.v4.view.")) {
                                // 校验元素类型是否具有PageListener特征
                                Class elementCls = loadClass(eleType);
                                int mCnt = elementCls.getDeclaredMethods().length;
                                if (mCnt == 3) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                // Without a match, target would still hold the last field scanned, so it is
                // cleared.
                if (!found) {
                    target = null;
                }
            }

            if (target != null) {
                target.setAccessible(true);
                Logger.debug("listenerFiledName:" + target.getName());

                Type type = target.getGenericType();
                ParameterizedType pt = (ParameterizedType) type;
                // 获取list元素的类型
                Type[] tt = pt.getActualTypeArguments();

                String listenerClassName = ((Class) tt[0]).getName();
                Class listenerCls = loadClass(listenerClassName);
                // 2、添加代理PageListener
                if (listenerCls != null) {
                    // The proxy is built once per tracker and reused for every ViewPager. Its
                    // calls go to a ListenerHandler bound to this tracker.
                    if (listener == null) {
                        // same Proxy object
                        listener = Proxy.newProxyInstance(listenerCls.getClassLoader(), new Class[]{listenerCls}, new ListenerHandler(this));
                    }
                    // When the list field is null, a new ArrayList is installed in it so the
                    // listener can be added.
                    List list = (List) target.get(v);


                    if (list == null) {
                        list = new ArrayList();
                        target.set(v, list);
                    }

                    // 清理同一个listener，防止重复计算
                    for (int i = list.size() - 1; i >= 0; i--) {
                        // The loop runs backwards so removals do not shift indexes still to be
                        // visited. Entries equal to the shared proxy are dropped before it is
                        // added again.
                        if (list.get(i).equals(listener)) {
                            list.remove(i);
                        }
                    }

                    list.add(listener);
                }
            }

        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    /**
     * Collects the identifiers of visible fragments from one support FragmentManager into
     * baseFragments, then recurses into each kept fragment's child manager. area is the screen
     * area for the half-size test. level is the recursion depth and is only passed along. A null
     * manager adds nothing, which ends the recursion.
     */
    private void collectVisibleFragments(Object fragmentManager, List<String> baseFragments, final int area, int level) {
        if (fragmentManager != null) try {

            // 获得FragmentManager全部元素
            Class fragmentManagerClass = loadClass(fragmentManager.getClass().getCanonicalName());

            Field target = null;
            try {
                // Looks for the active fragments by the field name mActive, which may hold a List
                // or a SparseArray. Otherwise it uses the first ArrayList field whose type
                // argument is the support Fragment.
                target = fragmentManagerClass.getDeclaredField("mActive"); // ArrayList or SparseArr
            } catch (NoSuchFieldException e) {
                // 循环查找ArrayList<Fragment>
                Field[] fields = fragmentManagerClass.getDeclaredFields();
                boolean found = false;
                for (int i = 0; i < fields.length; i++) {
                    target = fields[i];
                    target.setAccessible(true);
                    if ("java.util.ArrayList".equals(target.getType().getCanonicalName())) {

                        Type type = target.getGenericType();
                        if (type != null && type instanceof ParameterizedType) {
                            ParameterizedType pt = (ParameterizedType) type;
                            // 获取list元素的类型
                            Type[] t = pt.getActualTypeArguments();

                            // 校验元素类型
                            String eleType = ((Class) t[0]).getCanonicalName();
                            if ("android.support.v4.app.Fragment".equals(eleType)) {
                                found = true;
                                Logger.debug("mActive field name:" + target.getName());
                                break;
                            }
                        }
                        found = false;
                    }
                }

                if (!found) {
                    target = null;
                }
            }

            if (target == null) {
                Logger.debug("get fragments failed...");
                return;
            }
            target.setAccessible(true);

            List fragments = new ArrayList();

            try {
                // A SparseArray value makes the List cast throw before the assignment. The catch
                // then copies its values, in index order, into the empty list created above.
                fragments = (List) target.get(fragmentManager);
            } catch (Exception ex) {
                SparseArray sparseArray = (SparseArray) target.get(fragmentManager);

                for (int i = 0; i < sparseArray.size(); i++) {
                    fragments.add(sparseArray.valueAt(i));
                }
            }

            Logger.debug("fragment size:" + (fragments == null ? "null" : fragments.size()));

            // With no active fragments, nothing is added to baseFragments.
            if (fragments == null || fragments.size() == 0) {
                return;
            }
            for (Object f : fragments) {
                if (f != null) {
                    Logger.debug("f:" + f.getClass().getCanonicalName());
                }
            }

            //存放可见的fragment
            final List<FragmentInfo> visibleFragments = new ArrayList<FragmentInfo>();
            if (fragments != null && fragments.size() > 0)
                for (int i = 0; i < fragments.size(); i++) {

                    Object currentFragment = null;
                    currentFragment = fragments.get(i);
                    if (currentFragment == null) {
                        continue;
                    }

                    // 判断该碎片是否可见
                    Boolean isVisible = null;
                    Boolean userVisibleHint = null;
                    Integer state = null;
                    View mView = null;


                    // Every read uses the members declared on the support Fragment base class, so
                    // fragments of any subclass are read through it.
                    Class fragmentClass = loadClass("android.support.v4.app.Fragment");

                    try {
                        // Each lookup is tried on its own, so a missing member leaves only its own
                        // value null.
                        Field userVisibleHintField = fragmentClass.getDeclaredField("mUserVisibleHint");
                        userVisibleHintField.setAccessible(true);
                        userVisibleHint = userVisibleHintField.getBoolean(currentFragment);
                    } catch (Throwable t) {
                        // ignore
                        Logger.error(t);
                    }

                    try {
                        Method isVisibleMethod = fragmentClass.getDeclaredMethod("isVisible");
                        isVisibleMethod.setAccessible(true);
                        isVisible = (Boolean) isVisibleMethod.invoke(currentFragment);
                    } catch (Throwable t) {
                        // ignore
                        Logger.error(t);
                    }

                    try {
                        Field stateField = fragmentClass.getDeclaredField("mState");
                        stateField.setAccessible(true);
                        state = stateField.getInt(currentFragment);
                    } catch (Throwable t) {
                        // ignore
                        Logger.error(t);
                    }

                    try {
                        Field mViewField = fragmentClass.getDeclaredField("mView");
                        mViewField.setAccessible(true);
                        mView = (View) mViewField.get(currentFragment);
                    } catch (Throwable t) {
                        // ignore
                        Logger.error(t);
                    }

                    //add view 集合
                    AppConfig.viewList.add(mView);

                    // When the three named lookups all fail, fields are matched by position in
                    // getDeclaredFields order. The fifth int is read as state, the first boolean
                    // as mAdded, the ninth as userVisibleHint and the twelfth as x12. The first
                    // View field becomes mView and the second support-package field becomes
                    // mFragmentObj.
                    if (isVisible == null && state == null && mView == null) {
                        // 其他版本的兼容方案
                        Field[] fields = fragmentClass.getDeclaredFields();

                        int counterView = 0;
                        int counterInt = 0;
                        int counterBoolean = 0;

                        int counterSupportField = 0;
                        Object mFragmentObj = null;

                        Boolean x12 = null;
                        Boolean mAdded = null;

                        for (int i1 = 0; i1 < fields.length; i1++) {
                            Field field = fields[i1];
                            field.setAccessible(true);


                            if ("int".equals(field.getType().getCanonicalName())) {
                                counterInt++;
                                if (counterInt == 5) {
                                    field.setAccessible(true);
                                    state = field.getInt(currentFragment);
                                }
                            }


                            if ("boolean".equals(field.getType().getCanonicalName())) {
                                counterBoolean++;
                                if (counterBoolean == 1) {
                                    mAdded = field.getBoolean(currentFragment);
                                }
                                if (counterBoolean == 9) {
                                    userVisibleHint = field.getBoolean(currentFragment);
                                }
                                if (counterBoolean == 12) {
                                    x12 = field.getBoolean(currentFragment);
                                }
                            }


                            if ("android.view.View".equals(field.getType().getCanonicalName())) {
                            counterView++;
                            if (counterView == 1) {
                                mView = (View) field.get(currentFragment);
                        }

                        }


                            // 父页面
                            if (field.getType().getCanonicalName().startsWith("android.support.v4.app.")) {
                                counterSupportField++;
                                if (counterSupportField == 2) {
                                    mFragmentObj = field.get(currentFragment);
                                }
                            }


                        }

                        // On this path a fragment is visible only if mFragmentObj is set, x12 is
                        // true and mAdded is false. Its view must also be attached to a window
                        // (non-null token) and be VISIBLE.
                        isVisible = mFragmentObj != null && x12 != null && mAdded != null && x12 && !mAdded && mView != null && mView.getWindowToken() != null && mView.getVisibility() == View.VISIBLE;
                    }

                    // 获得fragment的父view
                    View mParentView = null;
                    Boolean existsViewPager = false;
                    Integer mCurItem = null;
                    if (mView != null) {
                        // Fragments whose measured view covers less than half the area are
                        // skipped. For example, with area 2073600 a 1080x900 view (972000 pixels)
                        // is dropped.
                        int parentViewArea = mView.getMeasuredWidth() * mView.getMeasuredHeight();
                        if (parentViewArea < area / 2) {
                            // 忽略面积很小的fragment
                            Logger.debug("fragment area too small..." + currentFragment.getClass().getCanonicalName());
                            continue;
                        }

                        // Reads View's private mParent field to get the fragment view's direct
                        // parent.
                        Field mParent = View.class.getDeclaredField("mParent");
                        mParent.setAccessible(true);
                        mParentView = (View) mParent.get(mView);
                        // When that parent is a support ViewPager, its current item is recorded
                        // and the fragment is marked as paged.
                        if (mParentView != null && isSubclassOf(mParentView.getClass(), "android.support.v4.view.ViewPager")) {

                            Class viewPagerClass = loadClass("android.support.v4.view.ViewPager");

                            // viewpager
                            Method getCurrentItem = viewPagerClass.getDeclaredMethod("getCurrentItem");
                            getCurrentItem.setAccessible(true);
                            mCurItem = (Integer) getCurrentItem.invoke(mParentView);
                            existsViewPager = true;

                            // 这里只需要监听当前可见fragment的变化
                            if (Boolean.TRUE.equals(userVisibleHint)) {
                                // 监听父页面的切换
                                attachPageListener(mParentView, viewPagerClass);
                            }
                        }
                    }

                    Logger.debug(
                            fragments.get(i).getClass().getCanonicalName() + ", " +
                                    (mView == null ? "mView: null" : "mParentView:" + (mParentView == null ? null : mParentView.getClass().getSimpleName())) + ", " +
                                    "UserVisibleHint:" + userVisibleHint + ", " + "isVisible:" + isVisible + "\n" +
                                    "\t\t\t\t\t\t\t\t\t\t\t, mCurItem:" + mCurItem + ", " +
                                    "state:" + state
                    );

                    boolean available = false;
                    // A fragment is kept only if it has a view and a parent, its state equals 5,
                    // its user-visible hint is true and isVisible is true.
                    if (mView != null && mParentView != null && state == 5 && Boolean.TRUE.equals(userVisibleHint) && isVisible) {
                        available = true;
                    }

                    if (available) {

                        // 寻找getFragmentManager方法，准备递归调用
                        Method getChildFMMethod = null;
                        try {
                            // Finds the child-manager getter by name. Otherwise it takes the
                            // second declared method whose return type matches the superclass of
                            // the current manager's class.
                            getChildFMMethod = fragmentClass.getDeclaredMethod("getChildFragmentManager");
                        } catch (NoSuchMethodException e) {
                            Method[] methods = fragmentClass.getDeclaredMethods();

                            int methodCounter = 0;
                            for (int i1 = 0; i1 < methods.length; i1++) {
                                Method method = methods[i1];

                                String returnType = method.getReturnType().getCanonicalName();
                                if (returnType.equals(fragmentManager.getClass().getSuperclass().getCanonicalName())) {
                                    methodCounter++;
                                    if (methodCounter == 2) {
                                        getChildFMMethod = method;
                                        break;
                                    }
                                }
                            }
                        }

                        // Stays null when no getter is found. The recursive call then returns at
                        // once.
                        Object childFragmentManager = null;
                        if (getChildFMMethod != null) {
                            getChildFMMethod.setAccessible(true);
                            // fragment的内部容器
                            childFragmentManager = getChildFMMethod.invoke(currentFragment);

                        }
                        // A paged fragment gets class name, ":" and the pager's current item, e.g.
                        // "com.a.TabFragment:2". The same class shown on different pages therefore
                        // gets different identifiers.
                        if (existsViewPager) {
                            // 非lazy load的fragment，采用wrapper view与page ID的拼装作为fragment的唯一标识
                            String pageUniqueFlag = currentFragment.getClass().getCanonicalName() + ":" + mCurItem;
                            //如果是viewpager托管的fragment，加入托管集合
                            boolean isPaged = true;
                            visibleFragments.add(new FragmentInfo(pageUniqueFlag, isPaged, childFragmentManager));
                        } else {
                            // lazy load的fragment采用类名的全路径名作为fragment的唯一标识
                            String pageUniqueFlag = currentFragment.getClass().getCanonicalName();
                            boolean isPaged = false;
                            // A fragment not hosted by a ViewPager is identified by its class name
                            // alone.
                            visibleFragments.add(new FragmentInfo(pageUniqueFlag, isPaged, childFragmentManager));
                        }

                    }

                }

            for (FragmentInfo e : visibleFragments) {
                Logger.debug("visible fragment:" + e.getName());
            }

            for (FragmentInfo fragmentInfo : visibleFragments) {

                // With more than one visible fragment, paged ones are skipped and only non-paged
                // ones are added and descended into. A single visible fragment is always added.
                // For example, a pager tab plus a plain overlay fragment contribute only the
                // overlay's name.
                if (visibleFragments.size() > 1) {
                    if (!fragmentInfo.isPaged()) {
                        baseFragments.add(fragmentInfo.getName());
                        // Each parent's name is added before its children's names, so the path
                        // reads from outer to inner fragments.
                        collectVisibleFragments(fragmentInfo.getChildManager(), baseFragments, area, level + 1);
                    }
                } else {
                    //如果只有一个碎片，就不用校验父页面是否为pageAdapter
                    baseFragments.add(fragmentInfo.getName());
                    collectVisibleFragments(fragmentInfo.getChildManager(), baseFragments, area, level + 1);
                }

            }


        } catch (Throwable t) {
            Logger.error(t);
        }
    }


    /**
     * Replaces any running title poll with a new WebTitlePollTask on the shared TaskExecutor,
     * passing 2000 as both values of its fixed-rate call. A null activity leaves the existing poll
     * untouched.
     */
    private void startWebTitlePolling(Activity activity, ViewGroup child) {
        if (activity != null) {
            try {
                if (pollTask != null) {
                    pollTask.cancel(true);
                    pollTask = null;
                }
                pollTask = TaskExecutor.getInstance().scheduleAtFixedRate(new WebTitlePollTask(this, child, activity), 2000L, 2000L);
            } catch (Throwable t) {
                Logger.error(t);
            }
        }
    }


    /**
     * Walks upward from the activity's direct superclass and returns the first canonical name in
     * the support app package. It returns null if the walk reaches android.app.Activity first or
     * if an error occurs.
     */
    private String findSupportActivitySuperclass(Activity activity) {
        try {

            Class c = activity.getClass();
            Class sp = c.getSuperclass();
            while (!"android.app.Activity".equals(sp.getCanonicalName())) {

                if (sp.getCanonicalName().startsWith("android.support.v4.app.")) {
                    return sp.getCanonicalName();
                }
                sp = sp.getSuperclass();
            }

            return null;
        } catch (Throwable ex) {
            Logger.error(ex);
            return null;
        }
    }

    /**
     * Returns the plain activity's canonical name, or for a support fragment activity that name
     * followed by "#"-joined visible fragment identifiers. It returns null if the naming step
     * throws.
     */
    public String getPageName(Activity activity) {
        int screenArea = 0;
        try {
            //获取屏幕大小
            if (Build.VERSION.SDK_INT >= 13) {
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                int width = point.x;
                int height = point.y;
                // Pixel count of the default display, e.g. 1080x1920 gives 2073600.
                screenArea = width * height;
            } else {
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                int width = point.x;
                int height = point.y;
                screenArea = width * height;
            }

            // Saved for findWebView. The local value, which stays 0 if the display lookup fails,
            // is what collectVisibleFragments receives.
            this.screenArea = screenArea;

        } catch (Throwable t) {
            Logger.error(t);
        }


        try {
            String activityName = activity.getClass().getCanonicalName();
            // Fragment Activity 页面校验
            if (isFragmentActivity(activity)) {

                Logger.debug("is a fragment activity...");

                List<String> fPath = new ArrayList<String>();

                Class fragmentActivityClass = loadClass(fragmentActivityClassName);
                Method getSupportFragmentManager = null;
                try {
                    // Finds the getter by name. Otherwise it takes the first declared method whose
                    // return type lies in the support app package.
                    getSupportFragmentManager = fragmentActivityClass.getDeclaredMethod("getSupportFragmentManager");
                } catch (NoSuchMethodException e) {
                    Method[] methods = fragmentActivityClass.getDeclaredMethods();
                    for (int i = 0; i < methods.length; i++) {
                        Method method = methods[i];
                        method.setAccessible(true);
                        String returnType = method.getReturnType().getCanonicalName();
                        if (returnType.startsWith("android.support.v4.app.")) {
                            getSupportFragmentManager = method;
                            break;
                        }
                    }
                }
                if (getSupportFragmentManager != null) {
                    getSupportFragmentManager.setAccessible(true);

                    // 获得Activity中的FragmentManger
                    Object fragmentManager = getSupportFragmentManager.invoke(activity);

                    // Fills fPath in place, ordered from outer to inner fragments.
                    collectVisibleFragments(fragmentManager, fPath, screenArea, 0);

                    return buildFragmentPath(activity, fPath);
                } else {
                    // Without a manager getter, the activity name alone is the page name.
                    return activityName;
                }


            } else {
                // 普通activity页面校验
                Logger.debug("just a activity...");
                return activityName;
            }
        } catch (Throwable ex) {
            // Any failure here yields null rather than the activity name.
            return null;
        }
    }


    /**
     * Cancels the poll with interruption and clears the handle. Does nothing when no poll is
     * scheduled.
     */
    public void stopPolling() {
        try {
            if (pollTask != null) {
                pollTask.cancel(true);
                pollTask = null;
            }
        } catch (Throwable t) {
            Logger.error(t);
        }

    }

    /**
     * Walks superclasses comparing canonical names with parentClassName, e.g. a class extending
     * FragmentActivity matches on its second step. The walk stops with false at ViewGroup or
     * Activity, and an empty name gives false. If it runs past the top of the chain or meets a
     * null canonical name, the catch returns false.
     */
    public boolean isSubclassOf(Class c, String parentClassName) {
        try {
            if (!TextUtils.isEmpty(parentClassName)) {
                if (c.getCanonicalName().equals(parentClassName)) {
                    return true;
                }
                if (c.getCanonicalName().equals("android.view.ViewGroup")) {
                    return false;
                }
                if (c.getCanonicalName().equals("android.app.Activity")) {
                    return false;
                }

                return isSubclassOf(c.getSuperclass(), parentClassName);
            } else {
                return false;
            }
        } catch (Throwable t) {
            Logger.error(t);
            return false;
        }

    }

    public boolean isFragmentActivity(Activity activity) {
        // The first check uses the current value of fragmentActivityClassName.
        boolean res = isSubclassOf(activity.getClass(), fragmentActivityClassName);

        if (!res) {
            // 获取自定义类中的FragmentActivity类
            try {
                String cName = findSupportActivitySuperclass(activity);
                if (!TextUtils.isEmpty(cName)) {
                    // Saves the found support superclass so later checks and getPageName use it.
                    fragmentActivityClassName = cName;
                    res = isSubclassOf(activity.getClass(), fragmentActivityClassName);
                } else {
                    Logger.debug("!!!~~~ can not find fragment activity...");
                }
            } catch (Throwable t) {
                Logger.error(t);
            }
        }

        return res;
    }


    /**
     * 停止轮询，清空标题，并在UI线程重新处理页面
     */
    public void reset(Activity activity) {
        try {
            // Stops title polling before clearing the title.
            this.stopPolling();

            // Sets the title to the four-letter string "null", not to a null reference.
            title = "null"; // 清空信息
            // ResetTask runs on the UI thread with this tracker and the activity.
            activity.runOnUiThread(new ResetTask(this, activity));
        } catch (Throwable t) {
            Logger.error(t);
        }
    }
}
