/*
 * Bound service that the car SDK calls on connection events; each callback posts a message to a
 * main-looper handler, and mHandlerCallback does the work. On start it saves the car's orientation
 * and camera flag in device-protected preferences and turns mirror-link mode on. If a call exists,
 * it closes the in-call screen, refreshes the notification and tells the first call it moved to
 * car mode; with no call it kills its own process. On stop it reverses the mode and kills the
 * process, and the card callback hangs up the ongoing call. mHandler is created in onBind, so the
 * callbacks rely on binding having happened first.
 */
package com.huawei.hicallmanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.huawei.base.utils.HiCarUtils;
import com.huawei.hicarsdk.controller.AbstractCarOperationService;

/**
 * Load hiCar remote service
 */
public class HiCarService extends AbstractCarOperationService {
    private static final String TAG = "HiCarService";
    private static final String VIDEO_CALL_CHANGE_TO_CAR_MODE = "video_call_change_to_car_mode";
    private static final String VIDEO_CALL_CHANGE_TO_PHONE_MODE = "video_call_change_to_phone_mode";

    private static final int INVALID = -1;
    private static final int MSG_HI_CAR_START = 1;
    private static final int MSG_HI_CAR_STOP = 2;
    private static final int MSG_HI_CAR_HANG_UP = 3;
    private static final int DISPLAY_ORIENTATION_LANDSCAPE = 0;

    private Handler mHandler;

    @Override
    public void callBackApp(Bundle bundle) {
        Log.d(TAG, "callBackApp");
        // Card button presses arrive here; the bundle is ignored because the card's only button is
        // hang-up.
        mHandler.sendEmptyMessage(MSG_HI_CAR_HANG_UP);
    }

    @Override
    public void hiCarStarted(Bundle bundle) {
        Log.d(TAG, "hiCarStarted");
        Context context = getApplicationContext();
        if (bundle != null && context != null) {
            // Falls back to DISPLAY_ORIENTATION_LANDSCAPE (0) when the bundle has no orientation
            // key.
            final int orientation = bundle.getInt("orientation", DISPLAY_ORIENTATION_LANDSCAPE);
            final boolean hasCamera = bundle.getBoolean("isCarWithCamera", false);
            Log.d(TAG, "hiCarStarted: orientation = " + orientation + ", isCarWithCamera = " + hasCamera);
            // Device-protected storage can be read before the user unlocks the device.
            SharedPreferences sp = context.createDeviceProtectedStorageContext()
                    .getSharedPreferences("hi_car_orientation", Context.MODE_PRIVATE);
            // Orientation is written only when it differs from the stored value, while the camera
            // flag is written on every start.
            if (orientation != sp.getInt("orientation", INVALID)) {
                sp.edit().putInt("orientation", orientation).commit();
            }
            sp.edit().putBoolean("isCarWithCamera", hasCamera).commit();
        }

        mHandler.sendEmptyMessage(MSG_HI_CAR_START);
    }

    @Override
    public void hiCarStopped(Bundle bundle) {
        Log.d(TAG, "hiCarStopped");
        mHandler.sendEmptyMessage(MSG_HI_CAR_STOP);
    }

    @Override
    public boolean isKeepConnect() {
        return false;
    }

    @Override
    public void removeCard(int i) {
        // do nothing
    }

    @Override
    public Bundle callMediaStart(Bundle bundle) {
        return null;
    }

    @Override
    public Bundle callMediaRestart(Bundle bundle) {
        return null;
    }

    @Override
    public Bundle callMediaDestroy(Bundle bundle) {
        return null;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        // Each bind replaces the handler; all messages go through the same mHandlerCallback.
        mHandler = Handler.createAsync(getMainLooper(), mHandlerCallback);
        return super.onBind(intent);
    }

    private Handler.Callback mHandlerCallback = msg -> {
        if (msg == null) {
            return false;
        }
        switch (msg.what) {
            case MSG_HI_CAR_START:
                HiCarUtils.setIsMirrorLink(true);
                InCallPresenter.getInstance().notifyMirrorLinkOrientation();
                // With a call present, the UI moves from phone to car: the in-call activity is
                // finished, the notification is updated, and the first call gets the car-mode
                // event.
                if (CallList.getInstance().hasCall()) {
                    InCallActivity inCallActivity = InCallPresenter.getInstance().getInCallActivity();
                    if (inCallActivity != null) {
                        try {
                            inCallActivity.finish();
                        } catch (BadParcelableException e) {
                            Log.e(TAG, "finish activity catchd a BadParcelableException ");
                        }
                    }
                    InCallPresenter.getInstance().updateNotification();
                    sendVideoCallModeChangeEvent(
                            CallList.getInstance().getFirstCall(), VIDEO_CALL_CHANGE_TO_CAR_MODE, true);
                } else {
                    // With no call to show, the process ends itself.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                break;
            case MSG_HI_CAR_STOP:
                // The phone-mode event must be sent before killProcess below, which ends the
                // process on every stop.
                if (CallList.getInstance().hasCall()) {
                    sendVideoCallModeChangeEvent(
                            CallList.getInstance().getFirstCall(), VIDEO_CALL_CHANGE_TO_PHONE_MODE, false);
                }
                HiCarUtils.setIsMirrorLink(false);
                InCallPresenter.getInstance().notifyMirrorLinkOrientation();
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            case MSG_HI_CAR_HANG_UP:
                // hang up the ongoing call
                InCallPresenter.getInstance().hangUpOngoingCall(getApplicationContext());
                break;
            default:
                return false;
        }
        return true;
    };

    private void sendVideoCallModeChangeEvent(Call call, String event, boolean isCarMode) {
        // isCarMode is inverted: entering car mode reports the in-call screen as not in the
        // foreground, and returning to phone mode reports it as in the foreground.
        Log.i(TAG, "Send notifyInCallScreenIsForeground isForeground = " + (!isCarMode));
        InCallPresenter.getInstance().notifyInCallScreenIsForeground(!isCarMode, call);
        // Only calls with a video call object get the telecom event; voice calls only get the
        // foreground notification.
        if (call.getVideoCall() != null) {
            Log.d(TAG, "Send video call mode change to event, event=" + event);
            TelecomAdapter.getInstance().sendCallEvent(call.getId(), event, null);
        }
    }
}
