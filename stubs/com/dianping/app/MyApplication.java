/*
 * Stand-in for the plugin framework's application base class: the Application that the host
 * keeps as the process-wide instance, with the screens of a flow registered by name (one per
 * name) so that the flow can be closed at once.
 */
package com.dianping.app;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {

    private static MyApplication sInstance;

    private final Map<String, Activity> mSingleActivities = new LinkedHashMap<String, Activity>();

    public MyApplication() {
        sInstance = this;
    }

    public static MyApplication instance() {
        return sInstance;
    }

    public void addSingleActivity(String name, Activity activity) {
        synchronized (mSingleActivities) {
            mSingleActivities.put(name, activity);
        }
    }

    public void removeSingleActivity(Activity activity) {
        synchronized (mSingleActivities) {
            for (Iterator<Activity> it = mSingleActivities.values().iterator(); it.hasNext();) {
                if (it.next() == activity) {
                    it.remove();
                }
            }
        }
    }

    public void finishAllSingleActivitys() {
        List<Activity> activities;
        synchronized (mSingleActivities) {
            activities = new ArrayList<Activity>(mSingleActivities.values());
            mSingleActivities.clear();
        }
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
