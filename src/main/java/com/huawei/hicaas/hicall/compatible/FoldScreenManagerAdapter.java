package com.huawei.hicaas.hicall.compatible;

import android.util.Log;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.hicaas.base.utils.CompatibleUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * This class provides access to the folding screen mode of Huawei and Honor
 * devices,
 * including querying the folding screen mode and listening for its changes.
 * The enumerated values of the folding screen mode are as
 * follows:
 * 1.{@link FoldScreenManagerAdapter#DISP_FULL}
 * 2.{@link FoldScreenManagerAdapter#DISP_MAIN}
 * 3.{@link FoldScreenManagerAdapter#DISP_SECOND}
 * 4.{@link FoldScreenManagerAdapter#DISP_G_FULL}
 */
public class FoldScreenManagerAdapter {

    /**
     * Invalid Fold Display Mode.
     */
    public static final int DISP_INVALID = -1;

    /**
     * Fold Full Display Mode.
     */
    public static final int DISP_FULL = 1;

    /**
     * Fold Main Display Mode.
     */
    public static final int DISP_MAIN = 2;

    /**
     * Fold Second Display Mode.
     */
    public static final int DISP_SECOND = 3;

    /**
     * Fold G-Full Display Mode.
     */
    public static final int DISP_G_FULL = 7;

    private static final String TAG = "FoldScreenManagerAdapter";

    /**
     * Keyed by the caller's listener so unregister can find the platform wrapper that was
     * registered for it; stays null on devices that are not Huawei systems.
     */
    private static Map<FoldDisplayModeListener, HwFoldScreenManagerEx.FoldDisplayModeListener>
        sHwFoldDisplayModeListenerMap;

    /**
     * Same role as the Huawei map, for the Honor platform listener; stays null on non-Honor
     * devices.
     */
    private static Map<FoldDisplayModeListener, com.hihonor.android.fsm.HwFoldScreenManagerEx.FoldDisplayModeListener>
        sHonorFoldDisplayModeListenerMap;

    static {
        // Only the map for the detected platform is created, so code touching the other map on
        // that device would throw a NullPointerException.
        if (CompatibleUtil.isHwSystem()) {
            sHwFoldDisplayModeListenerMap = new HashMap<>();
        }
        if (CompatibleUtil.isHonorDevice()) {
            sHonorFoldDisplayModeListenerMap = new HashMap<>();
        }
    }

    /**
     * Get the current folding screen mode, the return value is -1 when the device
     * is not compatible.
     *
     * @return Mode of folding screen.
     */
    public static int getDisplayMode() {
        // Huawei is checked before Honor here and in register and unregister, so all three pick
        // the same platform branch and use the same map.
        if (CompatibleUtil.isHwSystem()) {
            return HwFoldScreenManagerEx.getDisplayMode();
        } else if (CompatibleUtil.isHonorDevice()) {
            return com.hihonor.android.fsm.HwFoldScreenManagerEx.getDisplayMode();
        } else {
            return DISP_INVALID;
        }
    }

    /**
     * The listener to be called when fold display mode changed.
     */
    public interface FoldDisplayModeListener {
        /**
         * Callback method called when folding mode changes.
         *
         * @param mode Current folding screen mode, optional values are
         *             {@link FoldScreenManagerAdapter#DISP_FULL}、
         *             {@link FoldScreenManagerAdapter#DISP_MAIN}、
         *             {@link FoldScreenManagerAdapter#DISP_SECOND}、
         *             {@link FoldScreenManagerAdapter#DISP_INVALID}、
         *             {@link FoldScreenManagerAdapter#DISP_G_FULL}。
         */
        void onScreenDisplayModeChange(int mode);
    }

    /**
     * Register listener that monitors folding screen mode changes.
     *
     * @param listener Listen for the monitor function when the folding screen
     *                 changes.
     */
    public static void registerFoldDisplayMode(final FoldDisplayModeListener listener) {
        Log.i(TAG, "registerFoldDisplayMode");
        // Platform calls may be missing or reject arguments on some firmware; every failure is
        // logged and swallowed, so the caller is never told whether registration succeeded.
        try {
            if (CompatibleUtil.isHwSystem()) {
                registerHwFoldDisplayMode(listener);
            } else if (CompatibleUtil.isHonorDevice()) {
                registerHonorFoldDisplayMode(listener);
            } else {
                Log.w(TAG, "registerFoldDisplayMode fail, no support");
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Register fold display state change listener error with IllegalArgumentException");
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "Not found such method.");
        } catch (Exception e) {
            Log.e(TAG, "registerFoldDisplayMode Exception");
        }
    }

    /**
     * Wraps the caller's listener so it can be passed to the Honor API, then records the wrapper.
     * Registering the same listener twice replaces the stored wrapper, and the first wrapper can
     * no longer be unregistered.
     */
    private static void registerHonorFoldDisplayMode(final FoldDisplayModeListener listener) {
        com.hihonor.android.fsm.HwFoldScreenManagerEx.FoldDisplayModeListener honorFoldDisplayModeListener
            = new com.hihonor.android.fsm.HwFoldScreenManagerEx.FoldDisplayModeListener() {
            @Override
            public void onScreenDisplayModeChange(int mode) {
                listener.onScreenDisplayModeChange(mode);
            }
        };
        com.hihonor.android.fsm.HwFoldScreenManagerEx.registerFoldDisplayMode(honorFoldDisplayModeListener);
        // Stored only after the platform call returns, so a failed registration leaves no entry
        // behind.
        sHonorFoldDisplayModeListenerMap.put(listener, honorFoldDisplayModeListener);
    }

    /**
     * Huawei counterpart of the Honor registration, with the same duplicate-listener behaviour.
     */
    private static void registerHwFoldDisplayMode(final FoldDisplayModeListener listener) {
        HwFoldScreenManagerEx.FoldDisplayModeListener foldDisplayModeListener =
            new HwFoldScreenManagerEx.FoldDisplayModeListener() {
            @Override
            public void onScreenDisplayModeChange(int mode) {
                listener.onScreenDisplayModeChange(mode);
            }
        };
        HwFoldScreenManagerEx.registerFoldDisplayMode(foldDisplayModeListener);
        sHwFoldDisplayModeListenerMap.put(listener, foldDisplayModeListener);
    }

    /**
     * Unregisters the folded-screen mode change listener.
     *
     * @param listener Listens for the monitoring function when the fold-screen
     *                 status changes.
     */
    public static void unregisterFoldDisplayMode(final FoldDisplayModeListener listener) {
        Log.i(TAG, "unregisterFoldDisplayMode");
        try {
            if (CompatibleUtil.isHwSystem()) {
                // For a listener that was never registered, get returns null and that null is
                // passed to the platform; any exception it throws is caught below.
                HwFoldScreenManagerEx.unregisterFoldDisplayMode(sHwFoldDisplayModeListenerMap.get(listener));
                // Removed only after the platform call succeeds, so if unregistering throws, the
                // mapping stays.
                sHwFoldDisplayModeListenerMap.remove(listener);
            } else if (CompatibleUtil.isHonorDevice()) {
                com.hihonor.android.fsm.HwFoldScreenManagerEx.unregisterFoldDisplayMode(
                    sHonorFoldDisplayModeListenerMap.get(listener));
                sHonorFoldDisplayModeListenerMap.remove(listener);
            } else {
                Log.w(TAG, "unregisterFoldDisplayMode fail, no support");
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Unregister fold display state change listener error with IllegalArgumentException");
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "Error. Not found such method. ");
        } catch (Exception e) {
            Log.e(TAG, "unregisterFoldDisplayMode Exception");
        }
    }
}
