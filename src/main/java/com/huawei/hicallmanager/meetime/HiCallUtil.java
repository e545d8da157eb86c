/*
 * Keeps a process-wide set of HiCallListener objects and relays in-call screen lifecycle callbacks
 * and call state changes to all of them. Listeners arrive through addHiCallListener(). onCreate()
 * also registers this object with InCallPresenter, so onStateChange() is fed by that registration
 * only after onCreate() has run. onStateChange() turns INCALL into code 1, NO_CALLS into code 2
 * and null input into -1, and passes the code through onCallStateChange(). When the mirror-link
 * check is true, every lifecycle method and onCallStateChange() return before calling any
 * listener.
 */
package com.huawei.hicallmanager.meetime;

import android.app.Activity;

import com.huawei.base.utils.HiCarUtils;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.InCallListenerDispatcher;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.meetime.platformapi.hicallmanager.HiCallHelperApi;
import com.huawei.meetime.platformapi.hicallmanager.callback.HiCallListener;
import com.huawei.meetime.platformapi.hicallmanager.model.CallInfo;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hicall Util
 */
public class HiCallUtil implements HiCallHelperApi, HiCallListener, InCallListenerDispatcher.InCallStateListener {
    private static final String TAG = HiCallUtil.class.getSimpleName();

    private static final int INITIAL_CAPACITY = 8;

    private static final float LOAD_FACTOR = 0.9f;

    private static final int CONCURRENCY_LEVEL = 1;

    private static HiCallUtil hiCallUtil;

    /**
     * The concurrent backing map lets a listener be added while a forwarding loop iterates,
     * without a ConcurrentModificationException. As a set, adding the same listener twice keeps
     * one entry.
     */
    private final Set<HiCallListener> mHiCallListener = Collections.newSetFromMap(
        new ConcurrentHashMap<HiCallListener, Boolean>(INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));

    private HiCallUtil() {
        Log.info(TAG, "HiCallUtil");
    }

    /**
     * Gets the singleton instance.
     *
     * @return the HiCallUtil instance
     */
    public static synchronized HiCallUtil getInstance() {
        if (hiCallUtil == null) {
            hiCallUtil = new HiCallUtil();
        }
        return hiCallUtil;
    }

    @Override
    public void addHiCallListener(HiCallListener hiCallListener) {
        Log.info(TAG, "setHiCallListener, listener = " + hiCallListener);
        // Null is dropped here. Nothing in this class removes a listener, so once added it is
        // notified for the life of the singleton.
        if (hiCallListener != null) {
            mHiCallListener.add(hiCallListener);
        }

    }

    @Override
    public void onCallStateChange(int callState, CallInfo callInfo) {
        Log.info(TAG, "onCallStateChange");
        if (HiCarUtils.isMirrorLink()) {
            return;
        }
        // Iteration order follows the concurrent map, not the order in which listeners were added.
        for (HiCallListener each : mHiCallListener) {
            if (each != null) {
                each.onCallStateChange(callState, callInfo);
            }
        }
    }

    @Override
    public void onCreate(Activity activity) {
        Log.info(TAG, "onCreate");
        if (HiCarUtils.isMirrorLink()) {
            return;
        }
        // Registers for in-call state updates before notifying listeners; this registration is
        // skipped when the mirror-link check is true.
        InCallPresenter.getInstance().addInCallStateListener(this);
        for (HiCallListener each : mHiCallListener) {
            if (each != null) {
                each.onCreate(activity);
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.info(TAG, "onDestroy");
        if (HiCarUtils.isMirrorLink()) {
            return;
        }
        for (HiCallListener each : mHiCallListener) {
            if (each != null) {
                each.onDestroy();
            }
        }
    }

    @Override
    public void onPause() {
        Log.info(TAG, "onPause");
        if (HiCarUtils.isMirrorLink()) {
            return;
        }
        for (HiCallListener each : mHiCallListener) {
            if (each != null) {
                each.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        Log.info(TAG, "onResume, mHiCallListener = " + mHiCallListener);
        if (HiCarUtils.isMirrorLink()) {
            return;
        }
        for (HiCallListener each : mHiCallListener) {
            if (each != null) {
                each.onResume();
            }
        }
    }

    @Override
    public void onStart() {
        Log.info(TAG, "onStart");
        if (HiCarUtils.isMirrorLink()) {
            return;
        }
        for (HiCallListener each : mHiCallListener) {
            if (each != null) {
                each.onStart();
            }
        }
    }

    @Override
    public void onStateChange(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
        CallList callList) {
        Log.info(TAG,
            "oldState:" + (oldState == null ? "null" : oldState) + "  newState:" + (newState == null ? "null"
                : newState));
        // A null call list or state is reported as -1 with no CallInfo; for example,
        // onStateChange(old, null, list) calls onCallStateChange(-1, null).
        if (callList == null || newState == null) {
            Log.info(TAG, "callList or new state is null");
            // -1: error state
            onCallStateChange(-1, null);
            return;
        }
        // CallInfo is filled only from the active call; with no active call, listeners still get
        // the state code but a null CallInfo.
        Call call = callList.getActiveCall();
        CallInfo callInfo = null;
        if (call != null) {
            callInfo = new CallInfo();
            callInfo.setMultiPartyCaasVoip(call.isMultiPartyCaasVoip());
            callInfo.setGroupId(call.getGroupId());
            callInfo.setPhoneNumber(call.getNumber());
        }

        // Only INCALL and NO_CALLS are forwarded; every other state is logged above and dropped.
        switch (newState) {
            case INCALL:
                Log.info(TAG, "Call is connected ");
                // 1: connected
                onCallStateChange(1, callInfo);
                break;
            case NO_CALLS:
                Log.info(TAG, "Call is over ");
                // 2: disconnected
                onCallStateChange(2, callInfo);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        Log.info(TAG, "onStop");
        if (HiCarUtils.isMirrorLink()) {
            return;
        }
        for (HiCallListener each : mHiCallListener) {
            if (each != null) {
                each.onStop();
            }
        }
    }
}
