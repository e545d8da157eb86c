/*
 * Stand-in for the system extension's fold screen manager. The device here does not fold: it
 * reports no foldable state and one display mode, keeps the registered listeners, and never has
 * a fold event to tell them.
 */
package com.huawei.android.fsm;

import android.os.Bundle;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class HwFoldScreenManagerEx {
    /** Fold state and display mode when the device does not fold. */
    public static final int FOLD_STATE_UNKNOWN = 0;
    public static final int DISPLAY_MODE_UNKNOWN = 0;

    private static final Set<FoldableStateListener> STATE_LISTENERS = new CopyOnWriteArraySet<>();
    private static final Set<FoldDisplayModeListener> MODE_LISTENERS = new CopyOnWriteArraySet<>();
    private static final Set<FoldFsmTipsRequestListener> TIPS_LISTENERS = new CopyOnWriteArraySet<>();

    /** Told when the fold state changes. */
    public interface FoldableStateListener {
        void onStateChange(Bundle bundle);
    }

    /** Told when the display mode changes. */
    public interface FoldDisplayModeListener {
        void onScreenDisplayModeChange(int displayMode);
    }

    /** Told when the system asks the app to show a fold tip. */
    public interface FoldFsmTipsRequestListener {
        void onRequestFsmTips(int type, Bundle bundle);
    }

    public static boolean isFoldable() {
        return false;
    }

    public static boolean isInwardFoldDevice() {
        return false;
    }

    public static int getFoldableState() {
        return FOLD_STATE_UNKNOWN;
    }

    public static int getDisplayMode() {
        return DISPLAY_MODE_UNKNOWN;
    }

    /** A device that does not fold has one display mode only. */
    public static int setDisplayMode(int displayMode) {
        return -1;
    }

    public static void registerFoldableState(FoldableStateListener listener, int listenerType) {
        if (listener != null) {
            STATE_LISTENERS.add(listener);
        }
    }

    public static void unregisterFoldableState(FoldableStateListener listener) {
        STATE_LISTENERS.remove(listener);
    }

    public static void registerFoldDisplayMode(FoldDisplayModeListener listener) {
        if (listener != null) {
            MODE_LISTENERS.add(listener);
        }
    }

    public static void unregisterFoldDisplayMode(FoldDisplayModeListener listener) {
        MODE_LISTENERS.remove(listener);
    }

    public static void registerFsmTipsRequestListener(FoldFsmTipsRequestListener listener, int listenerType) {
        if (listener != null) {
            TIPS_LISTENERS.add(listener);
        }
    }

    public static void unregisterFsmTipsRequestListener(FoldFsmTipsRequestListener listener) {
        TIPS_LISTENERS.remove(listener);
    }
}
