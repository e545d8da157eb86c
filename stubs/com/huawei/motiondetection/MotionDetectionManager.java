package com.huawei.motiondetection;

import android.content.Context;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in for the system extension com.huawei.motiondetection.MotionDetectionManager of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class MotionDetectionManager {
    private final List<MotionDetectionListener> listeners = new CopyOnWriteArrayList<>();

    public MotionDetectionManager(Context context) {
    }

    /**
     * The motion recognition app of the maker's phones is not here.
     */
    public static boolean isMotionRecoApkExist(Context context) {
        return false;
    }

    public void addMotionListener(MotionDetectionListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeMotionListener(MotionDetectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Without the recognition service no motion is recognised: recognition does not start.
     */
    public boolean startMotionAppsReco(int motionType) {
        return false;
    }

    public boolean stopMotionAppsReco(int motionType) {
        return true;
    }

    public void destroy() {
        listeners.clear();
    }
}
