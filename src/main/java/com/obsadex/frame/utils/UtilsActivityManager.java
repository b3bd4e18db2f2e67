/*
 * Tracks activities as they are created and finishes them all at once. Each activity must call
 * onCreate to be tracked. Weak references let finished activities be garbage-collected before
 * finishActivities runs.
 */
package com.obsadex.frame.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The created activities (weakly held), to finish them all on exit or logout.
 */
public class UtilsActivityManager {
    private static final UtilsActivityManager instance = new UtilsActivityManager();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static UtilsActivityManager instance() {
        return instance;
    }

    public void onCreate(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    public void finishActivities() {
        for (WeakReference<Activity> reference : new ArrayList<>(activities)) {
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing also drops references whose activities were already collected.
        activities.clear();
    }
}
