/*
 * Tracks the fold screen's display mode and passes each change to registered listeners, also
 * storing on the active call the mode it is leaving. When DeviceUtils.IS_HW_FOLD_DISP is false,
 * the system callback is never registered, and adding, removing, notifying and destroy do nothing.
 * On a fold device the singleton seeds mLastDisplayMode from the fold screen API at construction,
 * and each callback then updates it.
 */
package com.huawei.hicallmanager;

import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.meetime.vendor.api.fsm.FoldScreenManagerApi;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FoldScreenDisplayModeManager {
    private static final String TAG = "FoldScreenDisplayModeManager";
    /**
     * Stays at the int default of 0 unless construction reads the real mode on a fold device. Each
     * listener also receives this value as it is added.
     */
    private int mLastDisplayMode;

    private final FoldScreenManagerApi.FoldDisplayModeListener mFoldDisplayModeListener;

    /**
     * Backed by a ConcurrentHashMap, so listeners can be added or removed while notify iterates,
     * and a listener added twice is held once.
     */
    private final Set<FoldScreenDisplayModeChangedListener> mFoldScreenDisplayModeChangedListeners =
        Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    public interface FoldScreenDisplayModeChangedListener {
        void onFoldScreenDisplayModeChanged(int displayMode);
    }

    private FoldScreenDisplayModeManager() {
        // A repeated report of the same mode is dropped. Say mLastDisplayMode is 1 and the
        // callback brings 2: the active call gets lastDisplayMode 1, the field becomes 2, and
        // listeners receive 2, so the call keeps the mode from before the change.
        mFoldDisplayModeListener = displayMode -> {
            Log.info(TAG, "on screen display mode changed: " + displayMode + ",mLastDisplayMode:"
                + mLastDisplayMode);
            if (mLastDisplayMode == displayMode) {
                return;
            }
            setCallLastDisplayMode(mLastDisplayMode);
            mLastDisplayMode = displayMode;
            notifyFoldScreenDisplayModeChangedListener(displayMode);
        };
        if (!DeviceUtils.IS_HW_FOLD_DISP) {
            return;
        }
        FoldScreenUtil.registerFoldDisplayStateChangeListener(mFoldDisplayModeListener);
        mLastDisplayMode = FoldScreenManagerApi.create().getDisplayMode();
        Log.info(TAG, "FoldScreenDisplayModeManager init,mLastDisplayMode:" + mLastDisplayMode);
        setCallLastDisplayMode(mLastDisplayMode);
    }

    public static FoldScreenDisplayModeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void notifyFoldScreenDisplayModeChangedListener(int displayMode) {
        if (!DeviceUtils.IS_HW_FOLD_DISP) {
            return;
        }
        // On a triple fold device during an active video call, the fold change is reported as an
        // event before any listener runs.
        if (FoldScreenUtil.isTripleFoldDevice() && CallUtils.isActiveVideoCall()) {
            FoldScreenUtil.reportEventFoldStateChange();
        }
        mFoldScreenDisplayModeChangedListeners.forEach(listener -> listener.onFoldScreenDisplayModeChanged(displayMode));
    }

    private void setCallLastDisplayMode(int displayMode) {
        Call activeCall = CallList.getInstance().getActiveCall();
        if (activeCall != null) {
            activeCall.setLastDisplayMode(displayMode);
        }
    }

    /**
     * A new listener gets the current mode at once, so it does not wait for the next fold change.
     */
    public void addListener(FoldScreenDisplayModeChangedListener listener) {
        if (!DeviceUtils.IS_HW_FOLD_DISP) {
            return;
        }
        if (listener == null) {
            return;
        }
        mFoldScreenDisplayModeChangedListeners.add(listener);
        listener.onFoldScreenDisplayModeChanged(mLastDisplayMode);
    }

    public void removeListener(FoldScreenDisplayModeChangedListener listener) {
        if (!DeviceUtils.IS_HW_FOLD_DISP) {
            return;
        }
        if (listener == null) {
            return;
        }
        mFoldScreenDisplayModeChangedListeners.remove(listener);
    }

    public void destroy() {
        if (!DeviceUtils.IS_HW_FOLD_DISP) {
            return;
        }
        FoldScreenUtil.unRegisterFoldDisplayStateChangeListener(mFoldDisplayModeListener);
    }

    public static class SingletonHolder {
        static final FoldScreenDisplayModeManager INSTANCE = new FoldScreenDisplayModeManager();

        private SingletonHolder() {
        }
    }
}
