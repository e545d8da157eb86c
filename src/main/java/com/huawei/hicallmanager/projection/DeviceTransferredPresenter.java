/*
 * Drives DeviceTransferredUi while a call runs on another device: it ticks a once-per-second
 * duration clock and relays call-state, incoming-call, transfer-state, mute-control and call-limit
 * events to the UI. onUiReady registers this presenter with InCallPresenter and
 * InCallListenerDispatcher and starts the timer; onUiDestroy removes the same five listeners and
 * stops the timer, so the two must stay paired. The shown duration is measured from
 * mCallConnectTime, which setTime refreshes from the active call when the timer starts and on
 * entering INCALL.
 */
package com.huawei.hicallmanager.projection;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.huawei.base.utils.BundleHelper;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallTimer;
import com.huawei.hicallmanager.InCallListenerDispatcher;
import com.huawei.hicallmanager.InCallListenerDispatcher.HiCallDeviceTransferControlListener;
import com.huawei.hicallmanager.InCallListenerDispatcher.HiCallDeviceTransferListener;
import com.huawei.hicallmanager.InCallListenerDispatcher.InCallStateListener;
import com.huawei.hicallmanager.InCallListenerDispatcher.IncomingCallListener;
import com.huawei.hicallmanager.InCallListenerDispatcher.OnCallDurationLimiterChangeListener;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.InCallPresenter.InCallState;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.Presenter;
import com.huawei.hicallmanager.TelecomAdapter;
import com.huawei.hicallmanager.Ui;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;
import com.huawei.hicallmanager.utils.InCallDateUtils;

import java.util.Optional;

public class DeviceTransferredPresenter extends
        Presenter<DeviceTransferredPresenter.DeviceTransferredUi>
        implements InCallStateListener, HiCallDeviceTransferControlListener,
        IncomingCallListener, HiCallDeviceTransferListener,
        OnCallDurationLimiterChangeListener {

    private static final String TAG = "DeviceTransferredPresenter";

    /**
     * Timer period, and the divisor turning elapsed milliseconds into seconds.
     */
    private static final long SECOND_TO_MILLISECOND = 1000;

    /**
     * Must match the key the fragment puts in its outgoing mute event.
     */
    private static final String KEY_IS_MIGRATE_MUTE_ON = "migrate_mute_on";

    private CallTimer mCallTimer;

    /**
     * Connect time of the active call; subtracted from SystemClock.elapsedRealtime, so the two are
     * treated as the same clock.
     */
    private long mCallConnectTime;

    @Override
    public void onUiDestroy(DeviceTransferredUi ui) {
        super.onUiDestroy(ui);
        InCallPresenter.getInstance().removeInCallStateListener(this);
        InCallListenerDispatcher.getInstance().removeIncomingCallListener(this);
        InCallListenerDispatcher.getInstance().removeHiCallTransferControlListener(this);
        InCallListenerDispatcher.getInstance().removeHiCallDeviceTransferListener(this);
        InCallListenerDispatcher.getInstance().removeCallDurationLimiterChangeListener(this);
        stopTimer();
    }

    @Override
    public void onUiReady(DeviceTransferredUi ui) {
        super.onUiReady(ui);
        InCallPresenter.getInstance().addInCallStateListener(this);
        InCallListenerDispatcher.getInstance().addIncomingCallListener(this);
        InCallListenerDispatcher.getInstance().addHiCallTransferControlListener(this);
        InCallListenerDispatcher.getInstance().addHiCallDeviceTransferListener(this);
        InCallListenerDispatcher.getInstance().addCallDurationLimiterChangeListener(this);
        startTimer();
    }

    private void setTime() {
        Call transferredCall = CallList.getInstance().getActiveCall();
        if (transferredCall == null) {
            return;
        }
        // With no active call the earlier connect time is kept.
        mCallConnectTime = transferredCall.getConnectTimeMillis();
    }

    /**
     * Refreshes the connect time, then reuses the same CallTimer instance across restarts.
     */
    private void startTimer() {
        setTime();
        if (mCallTimer == null) {
            mCallTimer = new CallTimer(this::updateTransferredTime);
        }
        mCallTimer.start(SECOND_TO_MILLISECOND);
    }

    /**
     * Cancels without discarding the timer, so startTimer can restart it.
     */
    private void stopTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
        }
    }

    /**
     * Stops the timer once the UI is gone. For example, a duration of 125,400 ms gives 125
     * seconds, shown as "02:05", while accTime carries the spoken form.
     */
    private void updateTransferredTime() {
        DeviceTransferredUi ui = getUi();
        if (ui == null) {
            stopTimer();
            return;
        }

        long callConnectTime = mCallConnectTime;
        long duration = SystemClock.elapsedRealtime() - callConnectTime;
        String elapsedTime = DateUtils.formatElapsedTime(duration / SECOND_TO_MILLISECOND);
        String accTime = InCallDateUtils.formatDuration(duration);
        ui.setTransferredDurationTime(elapsedTime, accTime);
    }

    @Override public void onCallLimitationSecondCountdown(long leftSeconds) {
        Optional.ofNullable(getUi()).ifPresent(ui -> {
            ui.showCallLimitationSecondCountdownTip(leftSeconds);
        });
    }

    @Override public void onDestroyCallLimitationCalled() {
        Optional.ofNullable(getUi()).ifPresent(DeviceTransferredUi::hideCallLimitationTip);
    }

    @Override
    public void onIncomingCall(InCallState oldState, InCallState inCallState, Call call) {
        // Handled as an ordinary state change against the global call list.
        onStateChange(oldState, inCallState, CallList.getInstance());
    }

    /**
     * Mute command from the other device; a missing key means unmuted. Telecom is muted first,
     * then only the UI flag changes, so no event is sent back.
     */
    @Override
    public void onMuteControl(Bundle data) {
        if (data == null) {
            return;
        }
        boolean newState = BundleHelper.getBoolean(data, KEY_IS_MIGRATE_MUTE_ON, false);
        Log.info(TAG, "onMuteControl, new mute state is " + newState);
        TelecomAdapter.getInstance().mute(newState);
        DeviceTransferredUi ui = getUi();
        if (ui != null) {
            ui.setTransferredMuteState(newState);
        }
    }

    @Override
    public void onStateChange(InCallState oldState, InCallState newState, CallList callList) {
        if (newState == null || callList == null) {
            return;
        }
        Log.debug(TAG, "onStateChange,oldState = " + oldState + ", newState = " + newState);
        if (getUi() == null) {
            Log.debug(TAG, "onStateChange getUi is null, so return");
            return;
        }
        if (HiCallDeviceTransferredUtil.isTransferred()) {
            Log.debug(TAG, "onStateChange isTransferred is true");
            if (newState == InCallState.INCOMING && callList.getCallCount() > 1) {
                getUi().setVisibility(false);
            }
            if (oldState == InCallState.INCOMING && newState != oldState) {
                getUi().setVisibility(true);
            }
        }
        if (newState == InCallState.NO_CALLS) {
            getUi().quitExit();
        }
        if (newState == InCallState.INCOMING) {
            getUi().dismissTransferBackDialog();
        }
        if (newState == InCallState.INCALL) {
            setTime();
        }
    }

    @Override
    public void onTransferStateChange(int oldState, int newState) {
        if (getUi() != null && newState == 0) {
            getUi().dismissTransferBackDialog();
        }
        if (newState == 2) {
            DmsdpProjectionManager.getInstance().reopenDMSDPVirtualCamera();
            HiCallDeviceTransferredUtil.clearNeedTransferDeviceItem(false, null);
            startTimer();
        } else {
            stopTimer();
        }
    }

    /**
     * Callbacks the fragment implements so the presenter can update it.
     */
    public interface DeviceTransferredUi extends Ui {
        void dismissTransferBackDialog();

        void hideCallLimitationTip();

        void quitExit();

        void setTransferredDurationTime(String time, String accTime);

        void setTransferredMuteState(boolean isMute);

        void setVisibility(boolean visibility);

        void showCallLimitationSecondCountdownTip(long leftSeconds);
    }
}
