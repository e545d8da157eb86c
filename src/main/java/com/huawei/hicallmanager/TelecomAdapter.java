/*
 * Forwards in-call commands to the telecom stack. Call commands look up the app's Call in CallList
 * by id and act on its telecom call; a missing id is logged and ignored. Audio commands use the
 * InCallService given through setService and are logged and dropped while no service is set.
 */
package com.huawei.hicallmanager;

import android.os.Bundle;
import android.telecom.InCallService;

import com.huawei.meetime.vendor.api.telecom.InCallServiceApi;

/**
 * Hands the in-call screen's commands to the telecom stack: to the bound InCallService for the
 * audio route and mute, and to the telecom call that CallList holds under the given id.
 */
public final class TelecomAdapter {
    private static final String TAG = "TelecomAdapter";
    /**
     * A process-wide singleton, so the service set here is seen by every caller.
     */
    private static final TelecomAdapter INSTANCE = new TelecomAdapter();

    /**
     * Set when the service binds and cleared when it unbinds; it stays null in between, and the
     * audio methods then do nothing.
     */
    private InCallService mInCallService;

    private TelecomAdapter() {
    }

    public static TelecomAdapter getInstance() {
        return INSTANCE;
    }

    public void setService(InCallService inCallService) {
        mInCallService = inCallService;
    }

    public void clearService() {
        mInCallService = null;
    }

    /**
     * The telecom call with this id, or null (logged) when CallList has no such call.
     */
    private android.telecom.Call getTelecomCallById(String callId) {
        Call call = CallList.getInstance().getCallById(callId);
        if (call == null) {
            Log.error(TAG, "no call with id " + callId);
            return null;
        }
        return call.getTelecomCall();
    }

    public void answerCall(String callId, int videoState) {
        android.telecom.Call call = getTelecomCallById(callId);
        if (call != null) {
            // The video state is passed to telecom unchanged, so the caller chooses voice or video
            // answering.
            call.answer(videoState);
        }
    }

    public void rejectCall(String callId, boolean rejectWithMessage, String message) {
        android.telecom.Call call = getTelecomCallById(callId);
        if (call != null) {
            call.reject(rejectWithMessage, message);
        }
    }

    public void disconnectCall(String callId) {
        android.telecom.Call call = getTelecomCallById(callId);
        if (call != null) {
            call.disconnect();
        }
    }

    public void sendCallEvent(String callId, String event, Bundle extras) {
        android.telecom.Call call = getTelecomCallById(callId);
        if (call != null) {
            call.sendCallEvent(event, extras);
        }
    }

    public void mute(boolean shouldMute) {
        if (mInCallService != null) {
            mInCallService.setMuted(shouldMute);
        } else {
            Log.error(TAG, "mute: no InCallService");
        }
    }

    public void setAudioRoute(int route) {
        if (mInCallService != null) {
            mInCallService.setAudioRoute(route);
        } else {
            Log.error(TAG, "setAudioRoute: no InCallService");
        }
    }

    public void setBluetoothAudioRoute(String bluetoothAddress) {
        if (mInCallService != null) {
            // The Bluetooth route is set through the vendor API, with the service and device
            // address passed on.
            InCallServiceApi.create().setBluetoothAudioRoute(mInCallService, bluetoothAddress);
        } else {
            Log.error(TAG, "setBluetoothAudioRoute: no InCallService");
        }
    }
}
