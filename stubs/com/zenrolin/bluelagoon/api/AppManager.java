/* Stand-in for the maker's shared library (com.zenrolin.bluelagoon), not served: the stack of open activities. */
package com.zenrolin.bluelagoon.api;

import android.app.Activity;

import java.util.Stack;

public final class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final Stack<Activity> activities = new Stack<>();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Removes the activity from the stack and finishes it if it is still running. */
    public void finishActivity(Activity activity) {
        if (activity != null && activities.remove(activity) && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
