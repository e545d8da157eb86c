/*
 * Keeps one process-wide registry of cover-state listeners and passes each open or closed change
 * to every registered listener. Listeners live in a set backed by a ConcurrentHashMap, so adding
 * or removing them while a change is being delivered does not throw
 * ConcurrentModificationException.
 */
package com.huawei.hicallmanager;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CoverCallManager {
    private static final Object LOCK = new Object();

    /**
     * Volatile so that double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile CoverCallManager sCoverCallManager;

    /**
     * ConcurrentHashMap rejects null keys, so a null listener makes contains throw
     * NullPointerException in addListener; removeListener filters null out first.
     */
    private final Set<CoverStateChangeListener> mCoverStateListeners = Collections
            .newSetFromMap(
                    new ConcurrentHashMap<CoverStateChangeListener, Boolean>(8, 0.9f, 1));

    private CoverCallManager() {
    }

    public static CoverCallManager getInstance() {
        if (sCoverCallManager == null) {
            synchronized (LOCK) {
                if (sCoverCallManager == null) {
                    sCoverCallManager = new CoverCallManager();
                }
            }
        }
        return sCoverCallManager;
    }

    public void addListener(CoverStateChangeListener listener) {
        if (!mCoverStateListeners.contains(listener)) {
            mCoverStateListeners.add(listener);
        }
    }

    public void onCoverStateChange(boolean isCoverOpen) {
        for (CoverStateChangeListener listener : mCoverStateListeners) {
            listener.onCoverStateChange(isCoverOpen);
        }
    }

    public void removeListener(CoverStateChangeListener listener) {
        if (listener != null) {
            mCoverStateListeners.remove(listener);
        }
    }

    public interface CoverStateChangeListener {
        void onCoverStateChange(boolean isCoverOpen);
    }
}
