/*
 * Keeps one process-wide list of open activities behind a lazily created singleton, so that any
 * page can later close all of them at once.
 */
package com.calretor.garden;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈管理
 */
public class AppManager {

    private static AppManager sInstance;
    private final List<Activity> mActivities = new ArrayList<>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (sInstance == null) {
            sInstance = new AppManager();
        }
        return sInstance;
    }

    /** 添加 Activity 到栈 */
    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    /** 从栈中移除 Activity（所有记录） */
    public void removeActivity(Activity activity) {
        // remove() deletes one occurrence per call, so looping until it returns false also clears
        // an activity that was added more than once.
        while (mActivities.remove(activity)) {
        }
    }

    /** 结束栈中所有 Activity */
    public void finishAllActivity() {
        // Iterates over a copy, so the loop is unaffected if mActivities changes while it runs.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
    }
}
