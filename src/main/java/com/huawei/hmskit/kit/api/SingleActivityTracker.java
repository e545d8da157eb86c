/*
 * Tracks activities so that pushing a new one finishes every other tracked activity that isn't
 * already finishing.
 */
package com.huawei.hmskit.kit.api;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

class SingleActivityTracker {

    static final SingleActivityTracker instance = new SingleActivityTracker();

    private List<Activity> activities = new ArrayList<>(1);

    public SingleActivityTracker() {
    }

    public void pushActivity(Activity activity) {
        for (Activity e : activities) {
            if (e != null && e != activity && !e.isFinishing()) {
                e.finish();
            }
        }
        // Finished activities stay in the list until removeActivity drops them, and pushing the
        // same activity twice adds it twice.
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

}
