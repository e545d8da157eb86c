/*
 * Exposes WakeupAbility through WakeupAbilityInterface and relays its listener events to one
 * registered callback. A placeholder callback that only logs is installed at construction and
 * again on destroy, so events without a registered callback are logged rather than dropped.
 * isInitEngineFinished becomes true once the engine reports onInit and false again after
 * recycleWakeupEngine or destroy. initConnector and writeAudio only log.
 */
package com.huawei.hiassistant.voice.abilityconnector.wakeup;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.module.ability.WakeupAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.wakeup.BaseWakeupListener;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Optional;

/**
 * 唤醒能力代理类，默认带权限控制
 *
 */
public class WakeupAbilityProxy implements WakeupAbilityInterface {
    private static final String TAG = "WakeupAbilityProxy";

    private WakeupAbility wakeupAbility;

    private boolean isInitFinished = false;

    private Callback abilityCallback;

    /**
     * One listener instance is passed to every start, so each event reaches whichever callback is
     * current when it arrives.
     */
    private BaseWakeupListener wakeupListener = new BaseWakeupListener() {
        @Override
        public void onError(int retCode, String errorMsg) {
            Optional.ofNullable(abilityCallback).ifPresent(callback -> callback.onError(retCode, errorMsg));
        }

        @Override
        public void onInit(String result) {
            // Set before forwarding, so the callback already sees isInitEngineFinished as true.
            isInitFinished = true;
            Optional.ofNullable(abilityCallback).ifPresent(callback -> callback.onInit(result));
        }

        @Override
        public void onWakeup(boolean success, String word) {
            Optional.ofNullable(abilityCallback).ifPresent(callback -> callback.onWakeup(success, word));
        }
    };

    public WakeupAbilityProxy() {
        KitLog.info(TAG, TAG);
        abilityCallback = createPseudoCallback();
        wakeupAbility = new WakeupAbility();
    }

    private Callback createPseudoCallback() {
        return new Callback() {
            @Override
            public void onError(int retCode, String errorMsg) {
                KitLog.warn(TAG, "unexpected method call onError()");
            }

            @Override
            public void onInit(String result) {
                KitLog.warn(TAG, "unexpected method call onInit()");
            }

            @Override
            public void onRecycleWakeupEngine() {
                KitLog.warn(TAG, "unexpected method call onRecycleWakeupEngine()");
            }

            @Override
            public void onWakeup(boolean success, String word) {
                KitLog.warn(TAG, "unexpected method call onWakeup()");
            }
        };
    }

    @Override
    public void destroy() {
        wakeupAbility.release();
        isInitFinished = false;
        // Replaces the registered callback, so events after destroy reach only the logging
        // placeholder until registerCallback is called again.
        abilityCallback = createPseudoCallback();
    }

    @Override
    public void initConnector() {
        KitLog.debug(TAG, "initConnector start");
    }

    @Override
    public void initWakeupEngine(Intent intent) {
        wakeupAbility.startWakeup(intent, wakeupListener);
    }

    @Override
    public boolean isInitEngineFinished() {
        return this.isInitFinished;
    }

    @Override
    public void recycleWakeupEngine() {
        // Clears the flag even when stopWakeup returned early for lack of permission.
        wakeupAbility.stopWakeup();
        isInitFinished = false;
    }

    @Override
    public void registerCallback(Callback callback) {
        // A null callback is ignored and the previous one stays, so abilityCallback is never null.
        if (callback == null) {
            KitLog.warn(TAG, "registerLister null");
            return;
        }
        this.abilityCallback = callback;
    }

    @Override
    public void writeAudio(byte[] data) {
        KitLog.debug(TAG, "writeAudio");
    }

}
