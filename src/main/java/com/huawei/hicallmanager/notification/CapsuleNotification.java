/*
 * Builds the Bundle of capsule extras that the live call notification carries under its capsule
 * key. Each Bundle holds the status, icon, background color and type. An active call also gets an
 * elapsed time, and any other call gets a state title. LiveBannerNotification creates one per
 * build and passes its current capsule status.
 */
package com.huawei.hicallmanager.notification;

import android.content.Context;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;

/**
 * Builds the extra data of the live notification capsule.
 */

public class CapsuleNotification {
    /**
     * Capsule status values; the caller's choice is written unchanged under
     * NOTIFICATION_LIVE_CAPSULE_STATUS.
     */
    public static final int STATUS_SHOW = 1;

    public static final int STATUS_FINISH = -1;

    private static final String TAG = CapsuleNotification.class.getSimpleName();

    /**
     * Capsule type values: TYPE_TEXT pairs with the title key, TYPE_TIMER with the time key.
     */
    private static final int TYPE_TEXT = 1;

    private static final int TYPE_TIMER = 2;

    private static final String NOTIFICATION_LIVE_CAPSULE_STATUS = "notification.live.capsuleStatus";

    private static final String NOTIFICATION_LIVE_CAPSULE_ICON = "notification.live.capsuleIcon";

    private static final String NOTIFICATION_LIVE_CAPSULE_BGCOLOR = "notification.live.capsuleBgColor";

    private static final String NOTIFICATION_LIVE_CAPSULE_TYPE = "notification.live.capsuleType";

    private static final String NOTIFICATION_LIVE_CAPSULE_TIME = "notification.live.capsuleTime";

    private static final String NOTIFICATION_LIVE_CAPSULE_TITLE = "notification.live.capsuleTitle";

    private Context mContext;

    public CapsuleNotification(Context context) {
        mContext = context;
        // A null context is replaced by the application context, so later getString and getColor
        // calls have a context.
        if (mContext == null) {
            mContext = InCallApp.getContext();
            Log.info(TAG, "CapsuleNotification constructor, reset mContext:" + mContext);
        }
    }

    /**
     * States 5 and 8 map to the calling text and 4 to the incoming text; any other state, e.g. 3,
     * yields an empty string and an error log.
     */
    private String getCallStateContent(int callState) {
        String stateContent = "";
        switch (callState) {
            case 5:
            case 8:
                stateContent = mContext.getString(R.string.hicall_being_calling);
                Log.info(TAG, "getCallStateContent OUTGOING stateContent:" + stateContent);
                break;
            case 4:
                stateContent = mContext.getString(R.string.notification_incoming_call);
                Log.info(TAG, "getCallStateContent INCOMING stateContent:" + stateContent);
                break;
            default:
                Log.error(TAG, "getCallStateContent other call state, stateContent:" + stateContent);
                break;
        }
        return stateContent;
    }

    /**
     * Get the Extra of the Capsule
     */
    public Bundle getCapsuleExtraData(@NonNull Call call, int capsuleStatus) {
        Bundle bundle = new Bundle();
        bundle.putInt(NOTIFICATION_LIVE_CAPSULE_STATUS, capsuleStatus);
        int smallIconId = NotificationUtils.getCapsuleSmallIcon(call);
        bundle.putParcelable(NOTIFICATION_LIVE_CAPSULE_ICON,
            Icon.createWithResource(mContext, smallIconId));
        int bgColor = mContext.getColor(R.color.live_capsule_bg_color);
        bundle.putInt(NOTIFICATION_LIVE_CAPSULE_BGCOLOR, bgColor);
        int capsuleType = TYPE_TEXT;
        if (CallUtils.isActiveCall(call)) {
            // Elapsed time is the absolute difference of elapsedRealtime and the connect time;
            // e.g. 180000 − 60000 gives 120000 ms.
            long capsuleTime = Math.abs(SystemClock.elapsedRealtime() - call.getConnectTimeMillis());
            Log.info(TAG, "getCapsuleExtraData capsuleTime:" + capsuleTime);
            bundle.putLong(NOTIFICATION_LIVE_CAPSULE_TIME, capsuleTime);
            capsuleType = TYPE_TIMER;
        } else {
            // Non-active calls get a title and no time key, so the type stays TYPE_TEXT.
            String contentTitle = getCallStateContent(call.getState());
            Log.info(TAG, "getCapsuleExtraData contentTitle:" + contentTitle);
            bundle.putString(NOTIFICATION_LIVE_CAPSULE_TITLE, contentTitle);
        }
        Log.info(TAG, "getCapsuleExtraData status:" + capsuleStatus
            + ",smallIconId:" + smallIconId
            + ",bgColor:" + bgColor
            + ",capsuleType:" + capsuleType);
        // The type is written after the branch, once TEXT or TIMER is known.
        bundle.putInt(NOTIFICATION_LIVE_CAPSULE_TYPE, capsuleType);
        return bundle;
    }
}
