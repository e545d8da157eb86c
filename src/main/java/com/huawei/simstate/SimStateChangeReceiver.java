/*
 * Receives SIM-related system broadcasts and, when the app holds both the phone-state and contacts
 * permissions, reacts by action and re-sends the intent inside the app. A SIM that reaches LOADED
 * triggers a background query of SIM record sizes. A successful UICC subscription result stores
 * the new activation state in shared preferences. Each supported action ends in a local
 * ACTION_SIM_STATE_CHANGED broadcast, then SimFactoryManager.notifySimStateChanged with the slot
 * found; that slot stays -1 when no usable slot was read. Other actions stop before either step.
 */
package com.huawei.simstate;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.base.utils.ThreadExecutor;
import com.huawei.contacts.standardlib.SafetyIntentHelper;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.meetime.vendor.api.telephony.PhoneConstantsApi;
import com.huawei.meetime.vendor.constant.TelephonyIntentsConstant;
import com.huawei.hiuikit.permission.PermissionsUtil;

/**
 * Receiver for SIM state change broadcast
 *
 */
public class SimStateChangeReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "SimStateChangeReceiver";
    /**
     * Default for a missing slot extra. It is also the value notifySimStateChanged receives when
     * no slot was read.
     */
    private static final int INVALID_SLOT_ID = -1;

    private void handleReceivedBroadCast(final Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            Log.error(LOG_TAG, "handleReceivedBroadCast abandon (action == null)");
            return;
        }
        String action = intent.getAction();
        String state;
        int slotId = INVALID_SLOT_ID;

        // Read for every action, including unsupported ones, so the virtual SIM state is refreshed
        // before the action is even checked.
        int phoneId = SafetyIntentHelper.getIntExtra(intent, SimStateConstants.SLOT_KEY, INVALID_SLOT_ID);

        if (SimFactoryManager.isVirtualSimCard(phoneId)) {
            SimFactoryManager.updateVirtualSimState(context);
        }

        if (TelephonyIntentsConstant.ACTION_SIM_STATE_CHANGED.equals(action)) {
            state = SafetyIntentHelper.getStringExtra(intent, SimStateConstants.INTENT_KEY_SIM_STATE);
            slotId = SafetyIntentHelper.getIntExtra(intent, SimStateConstants.SLOT_KEY, INVALID_SLOT_ID);
            if (SimStateConstants.INTENT_VALUE_SIM_LOADED.equals(state) && SimFactoryManager.isValidSlotId(slotId)) {
                // slotId is assigned more than once in this method, so the lambda needs this
                // effectively final copy.
                int finalSlotId = slotId;
                // Runs on the executor's thread, and the broadcasts below do not wait for it to
                // finish.
                ThreadExecutor.getInstance().execute(() -> SimFactoryManager.getSimRecordsSize(context, finalSlotId));
            }
        } else if (TelephonyIntentsConstant.ACTION_SUBINFO_CONTENT_CHANGE.equals(action)) {
            // Here a missing slot extra defaults to slot 0 rather than -1.
            slotId = SafetyIntentHelper.getIntExtra(intent, SimStateConstants.SLOT_KEY, 0);
        } else if (TelephonyIntentsConstant.ACTION_SUBSCRIPTION_SET_UICC_RESULT.equals(action)) {
            // Defaulting to the failure code makes a broadcast without a result count as a
            // failure, which leaves slotId at -1.
            int subResult = SafetyIntentHelper.getIntExtra(intent, TelephonyIntentsConstant.EXTRA_RESULT,
                    PhoneConstantsApi.create().failure());
            if (subResult == PhoneConstantsApi.create().success()) {
                slotId = SafetyIntentHelper.getIntExtra(intent, SimStateConstants.SLOT_KEY, INVALID_SLOT_ID);
                if (slotId != INVALID_SLOT_ID) {
                    // The new subscription state is stored as the activation status; a broadcast
                    // without it gives -1, which stores nothing.
                    updateSimActivationStatus(context, slotId, SafetyIntentHelper.getIntExtra(intent,
                            TelephonyIntentsConstant.EXTRA_NEW_SUB_STATE, INVALID_SLOT_ID));
                }
            }
        } else {
            // Unknown actions return here, so neither the local broadcast nor
            // notifySimStateChanged happens for them.
            Log.error(LOG_TAG, "action:" + action + " not support!");
            return;
        }
        Log.info(LOG_TAG, "simstate Broadcast received for SIM state changed action:" + action);
        // The system intent is handed on inside the app, with its extras, under
        // SimStateConstants.ACTION_SIM_STATE_CHANGED: the action that the local listeners (the
        // dialpad's) register for.
        sendSimStateChangeLocalBroadCast(context, intent);
        SimFactoryManager.notifySimStateChanged(context, slotId);
    }

    /**
     * new Intent(intent) copies the action and extras, so setting the local action does not alter
     * the intent the system delivered.
     */
    private void sendSimStateChangeLocalBroadCast(Context context, Intent intent) {
        LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(context);
        String status = SimStateConstants.ACTION_SIM_STATE_CHANGED;
        if (localBroadcast != null) {
            Log.debug(LOG_TAG, "send broadcast,action:" + status + ", originAction: " + intent.getAction());
            localBroadcast.sendBroadcast(new Intent(intent).setAction(status));
        }
    }

    private void updateSimActivationStatus(Context context, int subId, int status) {
        // -1 is the default the caller uses when the broadcast lacks the new subscription state,
        // so nothing is stored then.
        if (status == -1) {
            return;
        }
        SharedPreferences prefs;
        // On a dual-SIM device the slot is passed to getSharedPreferences, for example 1 for slot
        // 1. Otherwise 0 is passed whatever the slot is.
        if (SimFactoryManager.isDualSim()) {
            prefs = SimFactoryManager.getSharedPreferences(context, SimStateConstants.PREFS_NAME1, subId);
        } else {
            prefs = SimFactoryManager.getSharedPreferences(context, SimStateConstants.PREFS_NAME1, 0);
        }
        SimFactoryManager.updateSimActivationStatus(context, prefs, subId, status);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.debug(LOG_TAG, "Broadcast received for SIM state changed");
        if (context == null || intent == null) {
            Log.warn(LOG_TAG, "onReceive context is null or intent is null.");
            return;
        }
        // Both permission checks must pass before the broadcast is handled. A failed phone-state
        // check is logged, while a failed contacts check returns without logging.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.error(LOG_TAG, "Broadcast abandon (permission error).");
            return;
        }

        if (!PermissionsUtil.hasContactsPermissions(context)) {
            return;
        }
        handleReceivedBroadCast(context, intent);
    }
}
