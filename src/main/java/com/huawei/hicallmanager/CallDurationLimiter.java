/*
 * Enforces a per-call duration limit. When a call enters state 3, it reads the limit in seconds
 * from the call's extras and starts a one-second timer. Each tick compares the time since connect
 * with the limit. At exactly 300 seconds left it vibrates and shows a notice, and from 30 down to
 * 0 it notifies the dispatcher each second. When that call enters state 7, it shows an end notice
 * if the disconnect cause reports the limit was reached, notifies the dispatcher and cancels the
 * timer.
 */
package com.huawei.hicallmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Display;
import android.view.Gravity;
import android.widget.Toast;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.HiCarUtils;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.hiuikit.widget.HiToast;

import java.util.Optional;

class CallDurationLimiter implements InCallListenerDispatcher.CallStateListener {
    private static final String TAG = "CallDurationLimiter";
    /**
     * Runs updateCallTime on each tick. It is started for each active call and cancelled when that
     * call disconnects.
     */
    private final CallTimer mCallTimer;
    /**
     * Call whose limit is being tracked. Only a disconnect of this same call stops the timer.
     */
    private Call mActiveCall;

    private static final long CALL_TIME_UPDATE_INTERVAL_MS = 1000;
    private static final int MILLI_UNIT = 1000;
    /**
     * Limit in seconds for mActiveCall. A value of 0 or less disables the remaining-time checks.
     */
    private int mCallDurationConfig;

    public CallDurationLimiter() {
        mCallTimer = new CallTimer(this::updateCallTime);
    }

    @Override
    public void onCallStateChanged(int oldState, int newState, Call call) {
        if (call == null) {
            return;
        }
        // Each move to state 3 replaces the tracked call and its limit. A missing extra gives 0:
        // no limit, so no warning ever fires.
        if (newState == 3) {
            mActiveCall = call;
            Bundle extras = call.getExtras();
            int callDurationConfig =
                    BundleHelper.getInt(
                            extras,
                            "call_duration_limitation",
                            0);
            Log.debug(TAG,"hi sign callDurationConfig:" + callDurationConfig);
            mCallDurationConfig = callDurationConfig;
            // Each state-3 call restarts the timer for the newly tracked call.
            mCallTimer.start(CALL_TIME_UPDATE_INTERVAL_MS);
        } else if (newState == 7) {
            // Stop limiting once the tracked active call disconnects.
            if (mActiveCall != null && mActiveCall.getId().equals(call.getId())) {
                // destroyCallLimitation must run before mActiveCall is cleared, because it reads
                // the disconnect cause from it.
                destroyCallLimitation();
                mActiveCall = null;
                mCallTimer.cancel();
            }
        } else {
            Log.debug(TAG,"newState: " + newState);
        }
    }

    private void destroyCallLimitation() {
        if (mActiveCall == null) {
            return;
        }
        int disconnectCode = mActiveCall.getDisconnectCause().getCode();
        String reason = mActiveCall.getDisconnectCause().getReason();
        // Only disconnect code 9 with reason REACH_LIMITED_DURATION triggers the vibration and end
        // notice. The dispatcher is notified whatever the cause.
        if (disconnectCode == 9
                && "REACH_LIMITED_DURATION".contentEquals(reason)) {
            Vibrator vibrator = InCallApp.getContext().getSystemService(Vibrator.class);
            if (vibrator != null) {
                vibrator.vibrate(50L);
            }
            showDisconnectMessage();
        }
        InCallListenerDispatcher.getInstance().notifyDestroyCallLimitation();
    }

    /**
     * In mirror-link mode, the toast targets the car display when one is found and falls back to
     * the app context otherwise. Outside mirror-link mode, the app context is used.
     */
    private Context getContextByDisplay() {
        Context context = InCallApp.getContext();
        if (HiCarUtils.isMirrorLink() && context != null) {
            Display display = HiCarUtils.getHiCarDisplay(context);
            if (display == null) {
                return context;
            }
            Context effectiveContext = Optional.ofNullable(context.createDisplayContext(display)).orElse(context);
            return effectiveContext;
        }
        return InCallApp.getContext();
    }

    private void showDisconnectMessage() {
        Vibrator vibrator =
                Optional.ofNullable(InCallApp.getContext())
                        .map(context -> context.getSystemService(Vibrator.class))
                        .orElse(null);
        if (vibrator != null) {
            vibrator.vibrate(50L);
        }
        Toast toast = CallUtils.makeText(getContextByDisplay(), R.string.hicall_call_limited_end,
            Toast.LENGTH_LONG);
        if (toast != null) {
            toast.setGravity(Gravity.BOTTOM, 0, ViewUtils.getToastDefaultOffsetY());
            toast.show();
        }
    }

    private void showLast5MinutesMessage() {
        Log.debug(TAG,"showLast5MinutesMessage: ");
        // The message string is formatted with 5 as its argument.
        Toast toast = HiToast.makeHiText(getContextByDisplay(), InCallApp.getContext()
            .getString(R.string.hicall_call_limited_5m, 5), Toast.LENGTH_LONG);
        if (toast == null) {
            Log.debug(TAG,"showLast5MinutesMessage: toast is null");
            return;
        }
        toast.setGravity(Gravity.BOTTOM, 0, ViewUtils.getToastDefaultOffsetY());
        toast.show();
    }

    private void updateCallDurationRemain(long remainingTime) {
        Log.debug(TAG, "updateCallDurationRemain remainingTime " + remainingTime);
        if (mActiveCall == null) {
            Log.debug(TAG,"updateCallDurationRemain mActiveCall is null");
            return;
        }
        Vibrator vibrator =
                Optional.ofNullable(InCallApp.getContext())
                        .map(context -> context.getSystemService(Vibrator.class))
                        .orElse(null);
        // Five minutes left: vibrate and show a notice.
        if (remainingTime == 300L) {
            if (vibrator != null) {
                vibrator.vibrate(50L);
            }
            showLast5MinutesMessage();
        } else {
            // Below five minutes, the dispatcher is notified each time, with an extra vibration at
            // exactly 30 seconds left.
            if (remainingTime == 30L && vibrator != null) {
                vibrator.vibrate(50L);
            }
            InCallListenerDispatcher.getInstance().notifyCallDurationRemainChange(remainingTime);
        }
    }

    private void updateCallTime() {
        if (mActiveCall == null) {
            return;
        }
        long connectTime = mActiveCall.getConnectTimeMillis();
        // Checks are skipped until the call has a connect time and a positive limit.
        if (connectTime > 0 && mCallDurationConfig > 0) {
            long callDuration = SystemClock.elapsedRealtime() -
                    connectTime;
            // Example: a limit of 600 and a connect 300500 ms ago give 300500 / 1000 = 300 by
            // integer division, so 300 seconds remain and the five-minute notice fires.
            long callRemain = mCallDurationConfig - callDuration / MILLI_UNIT;

            // Only exactly 300 and the range 0 to 30 pass, so the five-minute notice fires on a
            // single tick and the countdown updates each second near the end.
            if (callRemain == 300L || (callRemain <= 30L && callRemain >= 0)) {
                updateCallDurationRemain(callRemain);
            }
        }
    }
}
