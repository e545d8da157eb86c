/*
 * Queries fold posture and display mode, sets the display mode, and registers listeners for fold
 * state, display-mode and tips events. The getFoldState* and getDisplayMode* getters supply int
 * constants that sit alongside the int results of getFoldableState and getDisplayMode.
 */
package com.huawei.meetime.vendor.api.fsm;

import android.os.Bundle;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Public Api for vendor implementation of FoldScreenManager
 */
public interface FoldScreenManagerApi {
    static FoldScreenManagerApi create() {
        return ApiFactory.create("Vendor", FoldScreenManagerApi.class);
    }

    boolean isFoldable();

    boolean isFoldedState();

    boolean isExpandState();

    boolean isHalfFoldedState();

    boolean isFullExpandState();

    boolean isInwardFoldDevice();

    int getFoldableState();

    int getFoldStateFolded();

    int getFoldStateExpand();

    int getFoldStateHalfFolded();

    /**
     * Registration takes a uid, but unregisterFoldableState takes only the listener, so
     * unregistering identifies the registration by listener alone.
     */
    void registerFoldableState(FoldableStateListener listener, int uid);

    void unregisterFoldableState(FoldableStateListener listener);

    void registerFoldDisplayMode(FoldDisplayModeListener listener);

    void unregisterFoldDisplayMode(FoldDisplayModeListener listener);

    int getDisplayMode();

    /**
     * Returns an int status whose meaning is defined by the implementation.
     */
    int setDisplayMode(int mode);

    int getDisplayModeFull();

    int getDisplayModeMain();

    int getDisplayModeSub();

    int getDisplayModeCoordination();

    void registerFsmTipsRequestListener(FoldFsmTipsRequestListener listener, int currentUserId);

    void unregisterFsmTipsRequestListener(FoldFsmTipsRequestListener listener);

    int getReasonRemoveTipsForUserClose();

    String getKeyTipsIntRemovedReason();

    int getListenerTypeFold();

    interface FoldDisplayModeListener {
        void onScreenDisplayModeChange(int mode);
    }

    interface FoldableStateListener {
        void onStateChange(Bundle bundle);
    }

    /**
     * Receives the fold status together with a Bundle named resultObject.
     */
    interface FoldFsmTipsRequestListener {
        void onRequestFsmTips(int foldStatus, Bundle resultObject);
    }
}
