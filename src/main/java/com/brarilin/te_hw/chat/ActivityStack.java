/*
 * Keeps a process-wide list of live activities behind a lazily created singleton, so screens can
 * be finished by class or all at once. The list is not synchronised, so it should only be used
 * from the main thread.
 */
package com.brarilin.te_hw.chat;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, in the order they were created. BaseActivity adds each one in onCreate and
 * removes it in onDestroy.
 */
public class ActivityStack {
    private static ActivityStack instance;
    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Returns the live list, not a copy, so any change made through it changes the stack.
     */
    public List<Activity> getActivities() {
        return activities;
    }

    /**
     * Finishes every open activity of the given class.
     */
    public void finishActivity(Class<?> cls) {
        // Loops over a copy because the original list changes inside the loop. When a finished
        // activity later runs onDestroy, its second removal finds nothing and changes nothing.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * Finishes every open activity.
     */
    public void finishAllActivities(Context context) {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Clearing empties the list at once, before the activities' own onDestroy calls, which
        // then have nothing left to remove.
        activities.clear();
    }

    /**
     * Finishes every open activity and ends the process.
     */
    public void exitApp(Context context) {
        finishAllActivities(context);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
