/*
 * Listens for the system's SPN update broadcasts and relays each one inside the app under
 * ACTION_DSDS_SUB_OPERATOR_CHANGED. registNetworkSwitchBroadcast creates one shared receiver
 * instance on first use and registers it for three SPN actions. unregisterNetworkSwitchReceiver
 * removes that same instance, so Android needs it called on the context that registered it.
 * onReceive forwards an intent only when SimStateUtils.getSimNameFromBroadcastWithCheckPermission
 * returns true for it.
 */
package com.huawei.simstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.meetime.vendor.constant.TelephonyIntentsConstant;

/**
 * BroadcastReceiver of network spn switch
 *
 */
public class NetworkSpnSwitchBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "[SimStateLib]" + "NetworkSpnSwitchBroadcastReceiver";

    /**
     * Shared by register and unregister calls. It is created lazily and not reset to null after
     * unregistering, so a later registration reuses the same object.
     */
    private static volatile NetworkSpnSwitchBroadcastReceiver sReceiver = null;

    /**
     * Regist Broadcast of spn switching
     *
     * @param context used to add broadcast filter
     */
    public static void registNetworkSwitchBroadcast(Context context) {
        // A null context logs and returns before any filter or receiver is built.
        if (context == null) {
            Log.error(TAG, "[registNetworkSwitchBroadcast][PI]context is null");
            return;
        }
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(TelephonyIntentsConstant.SPN_STRINGS_SUB1_UPDATED_ACTION);
        iFilter.addAction(TelephonyIntentsConstant.SPN_STRINGS_SUB2_UPDATED_ACTION);
        iFilter.addAction(TelephonyIntentsConstant.SPN_STRINGS_UPDATED_ACTION);
        if (sReceiver == null) {
            sReceiver = new NetworkSpnSwitchBroadcastReceiver();
        }
        Log.info(TAG, "[registNetworkSwitchBroadcast]register spn update broadcast");
        context.registerReceiver(sReceiver, iFilter);
    }

    /**
     * Unregister sReceiver
     *
     * @param context the context
     */
    public static void unregisterNetworkSwitchReceiver(Context context) {
        if (context != null && sReceiver != null) {
            context.unregisterReceiver(sReceiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        Log.info(TAG, "[onReceive]action:" + action);
        if (SimStateUtils.getSimNameFromBroadcastWithCheckPermission(context, intent)) {
            Intent networkSwitchIntent;
            // setAction changes and returns the received intent itself, so the local broadcast
            // keeps all the original extras under the new action.
            networkSwitchIntent = intent.setAction(SimStateConstants.ACTION_DSDS_SUB_OPERATOR_CHANGED);
            LocalBroadcastManager.getInstance(context).sendBroadcast(networkSwitchIntent);
        }
    }
}
