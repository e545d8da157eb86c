/*
 * Supplies the RCS feature layer with contacts-side services: number formatting delegated to
 * PhoneNumberFormatter, and a request to initialise SIM and account state sent as an in-process
 * local broadcast. getInstance lazily creates one instance and returns it on later calls.
 */
package com.huawei.contacts.standardlib.rcs;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.contacts.appfeature.rcs.callback.ICommonUtilsCallBack;
import com.huawei.contacts.standardlib.PhoneNumberFormatter;
import com.huawei.contacts.standardlib.StandardAbilityManager;

public class CommonUtilsCallBack implements ICommonUtilsCallBack {
    /**
     * Receivers must register with LocalBroadcastManager for this action; a receiver registered
     * system-wide does not see it.
     */
    public static final String ACTION_INIT_SIM_AND_ACCOUNT = "com.huawei.contacts.action.init_sim_and_account";
    private static final String TAG = "CommonUtilsCallBack";
    private static ICommonUtilsCallBack sCommonUtilsCallBack = null;

    public static ICommonUtilsCallBack getInstance() {
        if (sCommonUtilsCallBack == null) {
            sCommonUtilsCallBack = new CommonUtilsCallBack();
        }
        return sCommonUtilsCallBack;
    }

    @Override
    public String formatNumber(Context context, String number) {
        return PhoneNumberFormatter.formatNumber(context, number);
    }

    @Override
    public void initSimAndAccount() {
        Context context = StandardAbilityManager.Companion.getBaseContext();
        // Without a base context nothing is sent, and the request is only logged as a warning.
        if (context != null) {
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent(ACTION_INIT_SIM_AND_ACCOUNT));
        } else {
            Log.w(TAG, "Failed to initSimAndAccount due to context is NULL ");
        }
    }
}
