package com.huawei.hicontactlib.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Watches app ops of this app (such as "android:read_contacts") and runs the actions added for an
 * op on the main thread when the op becomes allowed, for example a permission granted after start.
 */
public class OpChangedListener implements AppOpsManager.OnOpChangedListener {
    private static final String TAG = "OpChangedListener";

    private final Map<String, List<Runnable>> mOpActions = new HashMap<>();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private AppOpsManager mAppOpsManager;

    private String mPackageName;

    /**
     * Starts watching the op of this app.
     */
    public void registerOpListener(Context context, String op) {
        if (context == null || op == null) {
            return;
        }
        mAppOpsManager = context.getSystemService(AppOpsManager.class);
        mPackageName = context.getPackageName();
        if (mAppOpsManager != null) {
            mAppOpsManager.startWatchingMode(op, mPackageName, this);
        }
    }

    /**
     * Adds an action run each time the op becomes allowed.
     */
    public synchronized void addOpAction(String op, Runnable action) {
        if (op == null || action == null) {
            return;
        }
        mOpActions.computeIfAbsent(op, key -> new ArrayList<>()).add(action);
    }

    /**
     * Stops watching and drops the actions.
     */
    public synchronized void unregisterOpListener(Context context) {
        if (mAppOpsManager != null) {
            mAppOpsManager.stopWatchingMode(this);
        }
        mOpActions.clear();
    }

    @Override
    public void onOpChanged(String op, String packageName) {
        if (mAppOpsManager == null || packageName == null || !packageName.equals(mPackageName)) {
            return;
        }
        List<Runnable> actions;
        synchronized (this) {
            List<Runnable> added = mOpActions.get(op);
            actions = added == null ? new ArrayList<>() : new ArrayList<>(added);
        }
        if (actions.isEmpty()) {
            return;
        }
        int mode = mAppOpsManager.unsafeCheckOpNoThrow(op, Process.myUid(), packageName);
        Log.i(TAG, "onOpChanged " + op + " mode " + mode);
        if (mode == AppOpsManager.MODE_ALLOWED) {
            for (Runnable action : actions) {
                mMainHandler.post(action);
            }
        }
    }
}
