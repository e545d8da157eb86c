/*
 * Handles three broadcast actions: cover state changes, locale changes and voice-assistant state
 * changes. Cover changes go to CoverCallManager, and during a call they also reload or turn off
 * the proximity sensor and start or cancel the InCallRadar open-cover check. mInCallActivity is
 * set only through setInCallActivity. While it is null, closing the cover during an incoming call,
 * or during an active call where isPropSupportLive holds, launches the in-call screen.
 */
package com.huawei.hicallmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.hicallmanager.cover.CoverConstants;
import com.huawei.hicallmanager.notification.NotificationUtils;
import com.huawei.hicallmanager.numbermark.NumberMarkUtil;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.SettingsUtil;

public class InCallReceiver extends BroadcastReceiver {

    private static final String TAG = "InCallReceiver";
    /**
     * Package-private so other classes in this package can use the same action string that
     * onReceive matches.
     */
    static final String ACTION_VASSITANT_STATE_CHANGED = "vassitant_state_changed";
    private static final String VASSITANT_CONNECT_STATE = "state";
    private static final String VASSITANT_VOICE_CONTROL = "vassitant_voice_control_switch";
    private BaseInCallActivity mInCallActivity;


    public InCallReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or an intent without an action is ignored.
        if (intent == null) {
            return;
        }
        String action = IntentHelper.getAction(intent).orElse(null);
        if (action == null) {
            return;
        }
        Log.info(TAG, "InCallReceiver action: " + action);
        if (CoverConstants.COVER_STATE_CHANGED_ACTION.equals(action)) {
            handleCoverStateChange(context, intent);
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            NumberMarkUtil.clean();
        } else if (ACTION_VASSITANT_STATE_CHANGED.equals(action)) {
            // Both extras default to false when absent, so a broadcast without them marks the
            // assistant as disconnected and turns incoming voice control off.
            CallUtils.setVassitantConnected(
                    IntentHelper.getBooleanExtra(intent, VASSITANT_CONNECT_STATE, false));
            SettingsUtil.setIncomingVoiceControlOn(IntentHelper.getBooleanExtra(intent,
                    VASSITANT_VOICE_CONTROL, false));

            // The voice tip is refreshed from the flags just stored, but only when an
            // InCallActivity exists.
            InCallActivity activity = InCallPresenter.getInstance().getInCallActivity();
            if (activity != null) {
                activity.showVoiceTip(CallUtils.shouldShowVoiceTips());
            }
        } else {
            Log.info(TAG, "no case match");
        }
    }

    private void handleCoverStateChange(Context context, Intent intent) {
        // A missing extra is treated as an open cover.
        boolean coverOpen = IntentHelper.getBooleanExtra(intent,
                "coverOpen", true);
        Log.info(TAG, "BroadcastReceiver mCoverScreenReceiver coverOpen:" + coverOpen);
        // With no calls, only an open cover is forwarded; a close is ignored.
        if (!CallList.getInstance().hasCall()) {
            if (coverOpen) {
                CoverCallManager.getInstance().onCoverStateChange(true);
            }
        } else {
            if (coverOpen) {
                Log.info(TAG, "handler CoverConstants.EVENT_START_COVER_OPEN");
                CoverCallManager.getInstance().onCoverStateChange(true);
                if (FoldScreenUtil.isTripleFoldDevice()) {
                    FoldScreenUtil.reportEventCoverOpen("isCoverOpen", true);
                }
                ProximitySensor proximitySensor = InCallPresenter.getInstance().getProximitySensor();
                if (proximitySensor != null) {
                    proximitySensor.reloadOrTurnOff(true);
                }
                // Starts the one-second check that the cover view hides; a later close handled
                // below cancels it.
                InCallRadar.traceConverHideAfterOpen();
            } else {
                // The close is acted on only when CallUtils also reports the cover closed;
                // otherwise it is only logged.
                if (!CallUtils.isCoverOpen()) {
                    Log.info(TAG, "handler CoverConstants.EVENT_START_COVER_CLOSED");
                    // The first call in CallList alone decides whether the in-call screen is
                    // launched.
                    Call ringCall = CallList.getInstance().getFirstCall();
                    boolean isIncomingCall = CallUtils.isIncomingCall(ringCall);
                    boolean isActiveCall = CallUtils.isActiveCall(ringCall);
                    boolean isSupportLive = NotificationUtils.isPropSupportLive();
                    Log.info(TAG, "handleCoverStateChange mInCallActivity" + mInCallActivity +
                            ",isIncomingCall" + isIncomingCall + ",isSupportLive:" + isSupportLive
                            + ",isActiveCall:" + isActiveCall);
                    // Launches only when setInCallActivity has not supplied an activity, and
                    // cancels the in-call notification before starting the activity.
                    if (mInCallActivity == null && (isIncomingCall || (isSupportLive && isActiveCall))) {
                        InCallPresenter.getInstance().cancelInCallNotification();
                        ActivityHelper.
                                startActivity(context, InCallPresenter.getInstance().getInCallIntent(false));
                    }
                    CoverCallManager.getInstance().onCoverStateChange(false);
                    if (FoldScreenUtil.isTripleFoldDevice()) {
                        FoldScreenUtil.reportEventCoverOpen("isCoverOpen", false);
                    }
                    InCallRadar.cancelConverHideAfterOpenTrace();
                } else {
                    Log.debug(TAG, "handler CoverConstants.EVENT_START_COVER_CLOSED, do nothing here");
                }
            }
        }
    }

    /**
     * Passing null clears the field, which allows the in-call screen to be launched again on a
     * later cover close.
     */
    public void setInCallActivity(BaseInCallActivity activity) {
        mInCallActivity = activity;
    }
}
