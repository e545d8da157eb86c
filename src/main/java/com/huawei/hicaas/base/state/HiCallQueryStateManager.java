/*
 * Tracks two independent query phases, the HiCall state query and the privacy state query. Each
 * phase moves through idle (0), querying (1) and complete (2), and every change is broadcast to
 * registered listeners. Callers get one process-wide instance from getInstance and report progress
 * through the onStart and Complete methods. A new listener first receives both current values,
 * then every later change.
 */
package com.huawei.hicaas.base.state;

import android.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HiCallQueryStateManager {
    public static final int STATE_COMPLETE = 2;
    public static final int STATE_IDLE = 0;
    public static final int STATE_QUERYING = 1;
    private static final String TAG = "HiCallQueryStateManager";
    private static volatile HiCallQueryStateManager sInstance;
    /**
     * Uses a concurrent key set, so the notify loops do not throw ConcurrentModificationException
     * when listeners are added or removed while a loop runs.
     */
    private Set<QueryStateListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap());
    private volatile int mHiCallStateQueryState = 0;
    private volatile int mPrivacyStateQueryState = 0;

    private HiCallQueryStateManager() {
    }

    public static HiCallQueryStateManager getInstance() {
        // Double-checked locking: the volatile field makes a fully constructed instance visible to
        // threads that skip the lock.
        if (sInstance == null) {
            synchronized (HiCallQueryStateManager.class) {
                if (sInstance == null) {
                    sInstance = new HiCallQueryStateManager();
                }
            }
        }
        return sInstance;
    }

    private void notifyHiCallQueryStateChange(int i) {
        Log.i(TAG, "hicall query state change: " + i);
        for (QueryStateListener queryStateListener : this.listeners) {
            queryStateListener.onHiCallQueryStateChange(i);
        }
    }

    private void notifyPrivacyQueryStateChange(int i) {
        Log.i(TAG, "privacy query state change: " + i);
        for (QueryStateListener queryStateListener : this.listeners) {
            queryStateListener.onPrivacyQueryStateChange(i);
        }
    }

    /**
     * A null listener is ignored. Adding a listener that is already registered leaves the set
     * unchanged but still replays both current states to it.
     */
    public void addListener(QueryStateListener queryStateListener) {
        if (queryStateListener != null) {
            this.listeners.add(queryStateListener);
            queryStateListener.onHiCallQueryStateChange(this.mHiCallStateQueryState);
            queryStateListener.onPrivacyQueryStateChange(this.mPrivacyStateQueryState);
        }
    }

    /**
     * The transition methods are synchronized, so concurrent transitions do not interleave their
     * state writes and notifications.
     */
    public synchronized void onHiCallStateQueryComplete() {
        this.mHiCallStateQueryState = 2;
        notifyHiCallQueryStateChange(2);
    }

    public synchronized void onPrivacyStateQueryComplete() {
        this.mPrivacyStateQueryState = 2;
        notifyPrivacyQueryStateChange(2);
    }

    public synchronized void onStartQueryHiCallState() {
        this.mHiCallStateQueryState = 1;
        notifyHiCallQueryStateChange(1);
    }

    public synchronized void onStartQueryPrivacyState() {
        this.mPrivacyStateQueryState = 1;
        notifyPrivacyQueryStateChange(1);
    }

    public void removeListener(QueryStateListener queryStateListener) {
        if (queryStateListener != null) {
            this.listeners.remove(queryStateListener);
        }
    }
}
