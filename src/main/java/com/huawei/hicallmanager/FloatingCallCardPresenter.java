/*
 * Shows or hides a floating call card, run by FloatingCallCardService, while a call goes on with
 * the in-call screen out of view. The single presenter listens for disconnects from construction
 * on. It adds itself as a state, details and device-transfer listener only while the card is
 * shown, and a hide removes those three again and stops the service. Every event ends in
 * showOrHideFloatWindow. Its show path passes several gates before showFloatWindow picks a call,
 * checks its state and starts the service with that state in the intent extras.
 */
package com.huawei.hicallmanager;

import android.content.Intent;

import com.huawei.base.utils.HiCarUtils;
import com.huawei.hicallmanager.extcamera.ExtCameraFloatWindowService;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;
import com.huawei.hicallmanager.sharescreen.ShareScreenManager;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.statistical.StatisticalMultiPartyCall;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;

import java.util.LinkedHashMap;
import java.util.Objects;

public class FloatingCallCardPresenter implements
        InCallListenerDispatcher.DisconnectCallListener, InCallListenerDispatcher.InCallDetailsListener,
        InCallListenerDispatcher.HiCallDeviceTransferListener, InCallListenerDispatcher.InCallStateListener {

    private static final String TAG = "FloatingCallCardPresent";
    /**
     * Set true only after showFloatWindow accepts a call's state, and false on every hide. A show
     * stopped by any gate other than mirror link leaves it unchanged.
     */
    private boolean mIsFloatWindowShow = false;

    /**
     * Only the disconnect listener is registered here, so disconnects are handled even while the
     * card is hidden.
     */
    private FloatingCallCardPresenter() {
        InCallListenerDispatcher.getInstance().addDisconnectCallListener(this);
    }

    public static FloatingCallCardPresenter getInstance() {
        return FloatWindowPresenterHolder.getInstance();
    }

    /**
     * If a call other than the one that ended remains, the card is shown for it; otherwise it is
     * hidden. The equals check keeps the ending call from holding the card up when the list still
     * returns it.
     */
    @Override
    public void onCallDisconnect(Call call) {
        Log.info(TAG, "onCallDisconnect : call is " + CallUtils.getCallInfoForLog(call));
        Call currentCall = CallList.getInstance().getFirstCallForFloatWindow();
        Log.debug(TAG, "currentCall is " + CallUtils.getCallInfoForLog(currentCall));
        if (currentCall != null && !currentCall.equals(call)) {
            // the disconnected call differs from a remaining call
            Log.info(TAG, "has one call which is different with disconnect call");
            showOrHideFloatWindow(true, currentCall);
        } else {
            // no call exist, hide float window
            showOrHideFloatWindow(false);
        }
    }

    /**
     * The card is refreshed only for the active call, restarting the service with that call's
     * current state and flags. Details of any other call are ignored.
     */
    @Override
    public void onDetailsChanged(Call call, android.telecom.Call.Details details) {
        Log.debug(TAG, "call is " + CallUtils.getCallInfoForLog(call));
        if (Objects.equals(call, CallList.getInstance().getActiveCall())) {
            showOrHideFloatWindow(true, call);
        } else {
            Log.info(TAG, "call with details changed is null or is not active");
        }
    }

    /**
     * Only a newState of 2 hides the card; every other transition is only logged.
     */
    @Override
    public void onTransferStateChange(int oldState, int newState) {
        Log.info(TAG, "onTransferStateChange, oldState = " + oldState + ", newState = " + newState);
        if (newState == 2) {
            showOrHideFloatWindow(false);
        }
    }

    /**
     * Does nothing while the in-call activity is foreground and not stopped. Otherwise the card
     * follows the active call, shown for it or hidden when there is none.
     */
    @Override
    public void onStateChange(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
            CallList callList) {
        BaseInCallActivity activity = InCallPresenter.getInstance().getActivity();
        boolean isForeground = activity != null && activity.isForegroundActivity();
        boolean isNotStopped = activity != null && !activity.isStop();
        if (isForeground && isNotStopped) {
            Log.debug(TAG, "InCallActivity is the foreground activity.");
            return;
        }
        if (oldState != newState) {
            Log.info(TAG, "onStateChange oldState:" + oldState + " to newState:" + newState);
        }
        Call currentCall = CallList.getInstance().getActiveCall();
        if (currentCall != null) {
            Log.info(TAG, "onStateChange getActiveCall,showOrHideFloatWindow");
            showOrHideFloatWindow(true, currentCall);
        } else {
            showOrHideFloatWindow(false);
        }
    }

    public void showOrHideFloatWindow(boolean isShow) {
        showOrHideFloatWindow(isShow, null);
    }

    /**
     * Show requests pass these gates in order: a call exists, the in-call UI is not showing, the
     * call is not transferred to another device, no external-camera float window service is
     * running, and this side is not sharing its screen as initiator. Failing one returns without
     * touching the current card.
     */
    private void showOrHideFloatWindow(boolean isShow, Call callToShow) {
        if (isShow) {
            Log.info(TAG, "show float window");
            if (!CallList.getInstance().hasCall()) {
                Log.info(TAG, "call does not exist. Do not show float window.");
                return;
            }
            if (InCallPresenter.getInstance().isShowingInCallUi()) {
                Log.info(TAG, "hicall ui shows in foreground. Do not show float window.");
                return;
            }
            if (HiCallDeviceTransferredUtil.isTransferred()) {
                Log.debug(TAG, "transfer to other device. Do not show float window.");
                return;
            }
            if (ExtCameraFloatWindowService.getService() != null) {
                Log.info(TAG, "ext camera float window");
                return;
            }
            if (ShareScreenManager.getInstance().isShareInitiatorInSharing()) {
                Log.info(TAG, "initiator sharing");
                return;
            }
            // Under mirror link the show request becomes a hide, so a card already on screen is
            // taken down.
            if (HiCarUtils.isMirrorLink()) {
                Log.info(TAG, "call has mirror link. Do not show float window.");
                showOrHideFloatWindow(false, callToShow);
                return;
            }
            showFloatWindow(callToShow);
        }else {
            // The disconnect listener stays registered, so a later disconnect can still bring the
            // card back for a remaining call.
            Log.info(TAG, "hide float window");
            mIsFloatWindowShow = false;
            reportVoipVideoSwitchToBackgroundTimes(false);
            InCallPresenter.getInstance().removeInCallStateListener(this);
            InCallListenerDispatcher.getInstance().removeDetailsListener(this);
            InCallListenerDispatcher.getInstance().removeHiCallDeviceTransferListener(this);
            InCallApp.getContext().stopService(new Intent(InCallApp.getContext(), FloatingCallCardService.class));
        }
    }

    /**
     * With a null call the list's first card call is used. If that call is in state 3, the intent
     * carries call_state 3 plus connectTimeMillis; any other accepted state leaves out the connect
     * time.
     */
    private synchronized void showFloatWindow(Call callToShow) {
        Log.debug(TAG, "show FloatWindow: " + callToShow);
        if (callToShow == null) {
            callToShow = getCallToShow();
        }
        if (callToShow == null) {
            Log.info(TAG, "call is null and do not show");
            return;
        }
        int state = callToShow.getState();
        if (!CallList.getInstance().isCallForFloatWindow(state)) {
            Log.info(TAG, "call state is not for float window");
            return;
        }
        CallPartyUtils.setIsFloating(true);
        mIsFloatWindowShow = true;
        reportVoipVideoSwitchToBackgroundTimes(true);
        //多方来电悬浮窗
        StatisticalMultiPartyCall.reportInComingCallMoveBackground();
        Intent intent = new Intent(InCallApp.getContext(), FloatingCallCardService.class);
        intent.putExtra("call_state", state);
        intent.putExtra("isVideoCaasCall", CallUtils.isVideoCall(callToShow));
        if (state == 3) {
            intent.putExtra("connectTimeMillis", callToShow.getConnectTimeMillis());
        }
        intent.putExtra("extra_is_multiparty_hicall", CallUtils.isMultiPartyCaasVoip(callToShow));

        // These listeners stay until a hide removes them.
        InCallPresenter.getInstance().addInCallStateListener(this);
        InCallListenerDispatcher.getInstance().addDetailsListener(this);
        InCallListenerDispatcher.getInstance().addHiCallDeviceTransferListener(this);
        InCallApp.getContext().startService(intent);
    }

    private Call getCallToShow() {
        Log.debug(TAG, "getCallToShow");
        return CallList.getInstance().getFirstCallForFloatWindow();
    }

    public boolean checkFloatWindowShow() {
        return mIsFloatWindowShow;
    }

    /**
     * INSTANCE is created on the first getInstance call, and JVM class initialisation makes that
     * creation happen once, even across threads.
     */
    public static class FloatWindowPresenterHolder {
        private static final FloatingCallCardPresenter INSTANCE = new FloatingCallCardPresenter();

        private FloatWindowPresenterHolder() {
        }

        public static FloatingCallCardPresenter getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 上报视频通话浮窗次数
     */
    private static void reportVoipVideoSwitchToBackgroundTimes(boolean isShow) {
        // Event 8012 carries stu as 1 on show and 0 on hide.
        LinkedHashMap<String, String> clickMap = new LinkedHashMap<>();
        if (isShow) {
            clickMap.put("stu", "1");
        } else {
            clickMap.put("stu", "0");
        }
        StatisticalHelper.onEvent("8012", clickMap);
    }
}
