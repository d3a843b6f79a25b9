/*
 * Process-wide registry of open activities, kept in opening order with the newest last.
 * Registration adds and removes entries. The finish methods pick activities by class or position,
 * remove them from the list while holding the lock, then call finish() on that snapshot after
 * releasing the lock. Lookups search from the top down and skip activities that are already
 * finishing. handleStart chooses the first screen from stored preferences and login state.
 */
package com.dorrebex.mh.util;

import android.app.Activity;
import android.content.Intent;

import com.dorrebex.mh.ui.activity.GuideActivity;
import com.dorrebex.mh.ui.activity.LoginActivity;
import com.dorrebex.mh.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 堆栈管理（栈底在前，栈顶在后）
 */
public class ActManager {

    /**
     * volatile makes the double-checked creation in get() publish a fully constructed instance to
     * other threads.
     */
    private static volatile ActManager sInstance;
    /**
     * Index 0 is the oldest activity and the last index the newest; every access is made under
     * this object's lock.
     */
    private final List<Activity> mActivityStack = new ArrayList<>();

    private ActManager() {
    }

    public static ActManager get() {
        if (sInstance == null) {
            synchronized (ActManager.class) {
                if (sInstance == null) {
                    sInstance = new ActManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        // Null and duplicate registrations are ignored, so each activity appears at most once.
        if (activity != null && !mActivityStack.contains(activity)) {
            mActivityStack.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        // Removing an activity that is not registered leaves the list unchanged.
        mActivityStack.remove(activity);
    }

    /**
     * 结束所有 Activity
     */
    public void finishAll() {
        List<Activity> activities;
        synchronized (this) {
            // The list is copied and cleared under the lock, so removeActivity calls made while
            // activities finish find nothing, and the loop's copy is unaffected.
            activities = new ArrayList<>(mActivityStack);
            mActivityStack.clear();
        }
        for (Activity activity : activities) {
            finish(activity);
        }
    }

    /**
     * 结束除指定类以外的所有 Activity
     */
    public void finishExcept(Class<?> cls) {
        List<Activity> activities = new ArrayList<>();
        synchronized (this) {
            for (Activity activity : mActivityStack) {
                // Matching is by exact class: subclasses of cls are finished, and every instance
                // of cls is kept.
                if (activity.getClass() != cls) {
                    activities.add(activity);
                }
            }
            mActivityStack.removeAll(activities);
        }
        for (Activity activity : activities) {
            finish(activity);
        }
    }

    /**
     * 结束栈中位于指定类（最上面一个）之上的所有 Activity，回到该页面
     */
    public void finishAbove(Class<?> cls) {
        List<Activity> activities;
        synchronized (this) {
            // indexOf searches from the top, so with two instances of cls only the upper one is
            // the anchor. For example, [Main, Detail, Edit] with Main finishes Detail and Edit. A
            // missing or finishing cls leaves the stack untouched.
            int index = indexOf(cls);
            if (index < 0) {
                return;
            }
            // Clearing the subList view removes that whole range from the backing list.
            List<Activity> above = mActivityStack.subList(index + 1, mActivityStack.size());
            activities = new ArrayList<>(above);
            above.clear();
        }
        for (Activity activity : activities) {
            finish(activity);
        }
    }

    /**
     * 回到栈底的 Activity（结束其上的所有 Activity）
     */
    public void redirectToBottomActivity() {
        List<Activity> activities;
        synchronized (this) {
            // With zero or one entry, there is nothing above the bottom to finish.
            if (mActivityStack.size() <= 1) {
                return;
            }
            // The bottom entry is kept even if it is itself finishing.
            List<Activity> above = mActivityStack.subList(1, mActivityStack.size());
            activities = new ArrayList<>(above);
            above.clear();
        }
        for (Activity activity : activities) {
            finish(activity);
        }
    }

    /**
     * Activities that are finishing do not count as present.
     */
    public synchronized boolean existActivity(Class<?> cls) {
        return indexOf(cls) >= 0;
    }

    /**
     * 查找指定类最上面的一个 Activity，没有返回 null
     */
    public synchronized Activity findActivity(Class<?> cls) {
        int index = indexOf(cls);
        return index < 0 ? null : mActivityStack.get(index);
    }

    /**
     * 启动流程分发: 首次使用进入引导页, 已登录进入首页, 否则进入登录页
     */
    public void handleStart(Activity from) {
        Class<?> target;
        // The guide flag is checked first, so the guide is shown even when a login is stored.
        if (!SpUtil.get("is_has_guide", false)) {
            target = GuideActivity.class;
        } else if (MUtil.isAlreadyLogin()) {
            target = MainActivity.class;
        } else {
            target = LoginActivity.class;
        }
        // The calling activity is only used to start the target; it is not finished here.
        from.startActivity(new Intent(from, target));
    }

    private int indexOf(Class<?> cls) {
        // Walks from the newest entry down and returns the first exact class match that is not
        // finishing, or -1.
        for (int i = mActivityStack.size() - 1; i >= 0; i--) {
            Activity activity = mActivityStack.get(i);
            if (activity.getClass() == cls && !activity.isFinishing()) {
                return i;
            }
        }
        return -1;
    }

    private static void finish(Activity activity) {
        // Skipping activities that are already finishing avoids calling finish() twice.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
