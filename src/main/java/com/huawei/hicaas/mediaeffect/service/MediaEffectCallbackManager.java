/*
 * A static hub that broadcasts media effect state changes (low light working, low light mode,
 * super resolution, thermal level) to the client callbacks held in one RemoteCallbackList.
 * setCallback installs that list and immediately pushes the current thermal level when the
 * temperature service is available. Until a list is set, every broadcast logs and returns. All
 * methods are static synchronized on the class, so no two broadcasts overlap and each
 * beginBroadcast/finishBroadcast pair stays unnested. A RemoteException from one client is logged
 * and the loop continues to the rest.
 */
package com.huawei.hicaas.mediaeffect.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.dfx.api.IGPVideoService;
import com.huawei.hicaas.hwfeature.api.ITemperatureService;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectCallback;

public class MediaEffectCallbackManager {
    private static final String TAG = "Media_effect:" + MediaEffectCallbackManager.class.getSimpleName();

    /**
     * Supplied by the caller of setCallback and replaced as a whole; this class never registers or
     * unregisters entries.
     */
    private static volatile RemoteCallbackList<IMediaEffectCallback> sMediaEffectCallbacks;

    private MediaEffectCallbackManager() {

    }

    /**
     * Also sends the state to IGPVideoService as 1 or 0, but only when a callback list is set,
     * because the null check returns first.
     */
    public static synchronized void lowLightEnhanceWorking(boolean isWorking) {
        if (sMediaEffectCallbacks == null) {
            Log.e(TAG, "lowLightEnhanceWorkingsMediaEffectCallbacks is null.");
            return;
        }
        // beginBroadcast returns the number of live callbacks and must be matched by
        // finishBroadcast, which the finally block guarantees even if a callback throws something
        // other than RemoteException.
        int num = sMediaEffectCallbacks.beginBroadcast();
        try {
            for (int i = 0; i < num; ++i) {
                try {
                    sMediaEffectCallbacks.getBroadcastItem(i).lowLightEnhanceWorking(isWorking);
                    Log.d(TAG, "lowLightEnhanceWorking callback successful. isLowLightWorking:" + isWorking);
                } catch (RemoteException e) {
                    Log.e(TAG, "lowLightEnhanceWorking RemoteException is null.");
                }
            }
        } finally {
            sMediaEffectCallbacks.finishBroadcast();
        }
        IGPVideoService gpVideoService = ServiceFactory.get(IGPVideoService.class);
        if (gpVideoService != null) {
            gpVideoService.sendData("LOWLIGHT_ENHANCE",
                    isWorking ? 1 : 0, true);
        }
    }

    public static synchronized void lowLightModeChanged(boolean isLowLightMode) {
        if (sMediaEffectCallbacks == null) {
            Log.e(TAG, "lowLightModeChanged mediaEffectCallbacks is null.");
            return;
        }
        int num = sMediaEffectCallbacks.beginBroadcast();
        try {
            for (int i = 0; i < num; ++i) {
                try {
                    sMediaEffectCallbacks.getBroadcastItem(i).lowLightModeChanged(isLowLightMode);
                    Log.d(TAG, "lowLightModeChanged callback successful. isInLowLightMode:" + isLowLightMode);
                } catch (RemoteException e) {
                    Log.e(TAG, "lowLightModeChanged RemoteException is null.");
                }
            }
        } finally {
            sMediaEffectCallbacks.finishBroadcast();
        }
    }

    /**
     * Replaces the list without finishing the old one; passing null turns later broadcasts into
     * logged no-ops. The thermal push runs while this lock is held, and thermalLevelChanged
     * re-enters the same class monitor.
     */
    public static synchronized void setCallback(RemoteCallbackList<IMediaEffectCallback> mediaEffectCallbacks) {
        sMediaEffectCallbacks = mediaEffectCallbacks;
        ITemperatureService tempService = ServiceFactory.get(ITemperatureService.class);
        if (tempService != null) {
            thermalLevelChanged(tempService.getThermalLevel());
        } else {
            Log.e(TAG, "setCallback:ServiceFactory get temperatureService is null.");
        }
    }

    public static synchronized void superResolutionModeChanged(boolean isWorking) {

        if (sMediaEffectCallbacks == null) {
            Log.e(TAG, "superResolutionModeChanged sMediaEffectCallbacks is null.");
            return;
        }
        int num = sMediaEffectCallbacks.beginBroadcast();
        try {
            for (int i = 0; i < num; ++i) {
                try {
                    sMediaEffectCallbacks.getBroadcastItem(i).superResolutionModeChanged(isWorking);
                    Log.d(TAG, "superResolutionModeChanged callback successful. isWorking:" + isWorking);
                } catch (RemoteException e) {
                    Log.e(TAG, "superResolutionModeChanged RemoteException is null.");
                }
            }
        } finally {
            sMediaEffectCallbacks.finishBroadcast();
        }
    }

    /**
     * Called from setCallback and from MediaEffectAdapter.onThermalChanged; the level is passed
     * through unchanged.
     */
    public static synchronized void thermalLevelChanged(int level) {

        if (sMediaEffectCallbacks == null) {
            Log.e(TAG, "thermalLevelChanged: sMediaEffectCallbacks is null.");
            return;
        }
        int num = sMediaEffectCallbacks.beginBroadcast();
        try {
            for (int i = 0; i < num; ++i) {
                try {
                    sMediaEffectCallbacks.getBroadcastItem(i).onThermalChanged(level);
                    Log.d(TAG, "thermalLevelChanged callback successful. thermalLevel:" + level);
                } catch (RemoteException e) {
                    Log.e(TAG, "onThermalChanged RemoteException.");
                }
            }
        } finally {
            sMediaEffectCallbacks.finishBroadcast();
        }
    }
}
