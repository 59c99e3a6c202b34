/*
 * Keeps an app-wide, push-ordered list of activities in one lazily created instance. Callers use
 * it to find the most recently pushed activity, check whether any remain, look one up by class
 * name, or finish them all. The list only reflects the callers' own push and pop calls.
 */
package com.vivo.findphone.baselibrary.utils;

import android.app.Activity;

import app.log.FindPhoneLog;

import java.util.LinkedList;
import java.util.List;

public class ActivityStack {
    /**
     * The raw list is kept in push order. An activity pushed twice appears twice, and popActivity
     * removes only its first occurrence.
     */
    public final List activities = new LinkedList();
    public static volatile ActivityStack instance;
    public static final byte[] lock = new byte[0];

    /**
     * Double-checked locking on a private lock object. The volatile field makes the finished
     * instance visible to threads that skip the lock.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        FindPhoneLog.logInfo("ActivityStack", "push " + activity);
        this.activities.add(activity);
    }

    public void popActivity(Activity activity) {
        FindPhoneLog.logInfo("ActivityStack", "pop " + activity);
        this.activities.remove(activity);
    }

    /**
     * The top is the last pushed entry still present. An empty list gives null.
     */
    public Activity getTopActivity() {
        if (this.activities.size() == 0) {
            return null;
        }
        List list = this.activities;
        return (Activity) list.get(list.size() - 1);
    }

    public boolean hasActivities() {
        List list = this.activities;
        return list != null && !list.isEmpty();
    }

    /**
     * Finishes activities in push order, then empties the list so a later getTopActivity returns
     * null.
     */
    public void finishAll() {
        int size = this.activities.size();
        for (int i = 0; i < size; i++) {
            ((Activity) this.activities.get(i)).finish();
        }
        activities.clear();
    }

    /**
     * Matches when the given name contains the activity's local class name, so "main.HomeActivity"
     * matches an activity named "HomeActivity". Null entries are skipped.
     */
    public boolean containsActivityNamed(String name) {
        int size = this.activities.size();
        for (int i = 0; i < size; i++) {
            Activity activity = (Activity) this.activities.get(i);
            if (activity != null && name.contains(activity.getLocalClassName())) {
                return true;
            }
        }
        return false;
    }
}
