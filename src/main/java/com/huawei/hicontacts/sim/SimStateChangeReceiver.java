/*
 * Turns telephony broadcasts about SIM state, subscription info content and UICC subscription
 * results into intents for SimJobIntentService. onReceive drops the broadcast when the context or
 * intent is null or READ_PHONE_STATE is not granted. handleReceivedBroadCast then builds a state
 * string from the extra that belongs to the action. handleSimStateChangeReceiver packs state,
 * action, slot and subscription into a new intent and enqueues it. When the slot is a virtual SIM,
 * its state is refreshed first, whatever the action.
 */
package com.huawei.hicontacts.sim;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.meetime.vendor.api.telephony.PhoneConstantsApi;
import com.huawei.meetime.vendor.api.telephony.SubscriptionManagerApi;
import com.huawei.meetime.vendor.api.telephony.TelephonyIntentsApi;

public class SimStateChangeReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "SimStateChangeReceiver";
    private static final int INVALID_VALUE = -1;

    @SuppressLint("HwHardCodeDateFormat")
    private void handleReceivedBroadCast(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            Log.error(LOG_TAG, "handleReceivedBroadCast abandon (action == null)");
            return;
        }

        String action = intent.getAction();
        // Stays null for unrecognised actions, which are then only logged.
        String state = null;
        int subId = IntentHelper.getIntExtra(intent, PhoneConstantsApi.create().subscriptionKey(),
                INVALID_VALUE);

        // A missing "phone" extra gives -1, which is also the value checked for in the UICC
        // branch.
        final int slotId = IntentHelper.getIntExtra(intent, "phone", INVALID_VALUE);
        // This runs before the action is examined, so even an unrecognised action refreshes
        // virtual SIM state.
        if (SimFactoryManager.isVirtualSimCard(slotId)) {
            SimFactoryManager.updateVirtualSimState();
        }

        if (TelephonyIntentsApi.create().getActionSimStateChanged().equals(action)) {
            state = IntentHelper.getStringExtra(intent, "ss");
        } else if (TelephonyIntentsApi.create().getActionSubinfoContentChange()
                .equals(action)) {
            // The int extra is turned into a string; when the extra is missing the state becomes
            // "-1".
            state = "" + IntentHelper.getIntExtra(intent, "intContent",
                    INVALID_VALUE);
        } else if (TelephonyIntentsApi.create().getActionSubscritionSetUiccResult().equals(action)) {
            // The default is failure, so a broadcast with no result extra is ignored.
            int result = IntentHelper.getIntExtra(intent, TelephonyIntentsApi.create()
                    .getExtraResult(), PhoneConstantsApi.create().failure());

            // On success with a known slot, the new sub state becomes the state, e.g. an extra of
            // 1 gives "1", and is enqueued here at once; this action fails the check below, so it
            // is not enqueued twice.
            if (result == PhoneConstantsApi.create().success() && slotId != INVALID_VALUE) {
                int extraSubState = IntentHelper.getIntExtra(intent, TelephonyIntentsApi.create()
                        .getExtraNewSubState(), -1);

                state = "" + extraSubState;

                Log.info(LOG_TAG, "Broadcast received subscription set uicc success with slot Id:"
                        + slotId + ", simState: " + state);
                handleSimStateChangeReceiver(context, action, state, slotId, subId);
            }
        } else {
            Log.debug(LOG_TAG, "invalid action:" + action);
        }

        // A SIM state change is always enqueued, even when "ss" is missing and state is null. A
        // subinfo content change is enqueued only when its "columnName" equals the sub state
        // column; other column changes are parsed but dropped.
        if (TelephonyIntentsApi.create().getActionSimStateChanged().equals(action) ||
                ((TelephonyIntentsApi.create()).getActionSubinfoContentChange().equals(action)
                        && SubscriptionManagerApi.create().subState().equals(
                        IntentHelper.getStringExtra(intent, "columnName")))) {
            Log.info(LOG_TAG, " handler sIM State broadcast with state:" + state + ", Slot Id:" + slotId);
            handleSimStateChangeReceiver(context, action, state, slotId, subId);
        }
    }

    public static void handleSimStateChangeReceiver(Context context, String action, String state,
                                                    int slotId, int subId) {
        if (context == null) {
            Log.warn(LOG_TAG, "Context is NULL");
            return;
        }

        // The keys match those read in SimJobIntentService.onHandleWork; the intent needs no
        // action or component because enqueueWork targets the service class.
        Intent intent = new Intent();
        intent.putExtra("simstate", state);
        intent.putExtra("simaction", action);
        intent.putExtra("phone", slotId);
        intent.putExtra("subscription", subId);
        SimJobIntentService.enqueueWork(context, intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.info(LOG_TAG, "Broadcast received for SIM state changed");
        if (context == null || intent == null) {
            Log.warn(LOG_TAG, "onReceive context or intent is null.");
            return;
        }

        // Without this permission the broadcast is dropped before any extras are read.
        if (!PermissionsUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            Log.error(LOG_TAG, "Broadcast abandon (permission error).");
            return;
        }

        handleReceivedBroadCast(context, intent);
    }
}
