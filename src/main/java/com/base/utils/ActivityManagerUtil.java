package com.base.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * A stack of the screens of one flow (recharge, pay), so the flow's last screen can close them
 * all.
 */
public class ActivityManagerUtil {
    private static final ActivityManagerUtil instance = new ActivityManagerUtil();
    /**
     * Activities are held until they are popped or removeAll runs.
     */
    private final Stack<Activity> activities = new Stack<>();

    public static ActivityManagerUtil getInstance() {
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.push(activity);
    }

    public void popActivity() {
        if (!activities.isEmpty()) {
            // This pops the top entry whatever activity calls it.
            activities.pop();
        }
    }

    public void removeAll() {
        while (!activities.isEmpty()) {
            Activity activity = activities.pop();
            // Activities already finishing are only dropped, not finished twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
