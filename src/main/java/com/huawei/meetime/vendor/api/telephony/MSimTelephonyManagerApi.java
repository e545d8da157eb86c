/*
 * Multi-SIM telephony queries keyed by subscription id: call state, phone type, operator, SIM
 * identity, country ISO and roaming. Some overloads take a Context and some do not. The argument
 * order also varies between (subId, context) and (context, subId), so check the exact signature
 * when calling.
 */
package com.huawei.meetime.vendor.api.telephony;

import android.content.Context;

import com.huawei.meetime.vendor.ApiFactory;

public interface MSimTelephonyManagerApi {
    static MSimTelephonyManagerApi create() {
        return ApiFactory.create("Vendor", MSimTelephonyManagerApi.class);
    }

    int getCallState(int subId, Context context);

    int getCurrentPhone(Context context, int subId);

    int getCurrentPhoneType(Context context);

    int getCurrentPhoneType(Context context, int subId);

    String getLine1Number(int subId);

    String getNetworkOperatorName(int subId);

    String getNetworkOperatorName(int subId, Context context);

    int getPreferredVoiceSubscription(Context context);

    String getSimCountryIso(int subId, Context context);

    String getSimIccNumber(Context context, int subId);

    String getSimOperator(int subId);

    String getSimOperator(int subId, Context context);

    String getSimSerialNumber(int subId, Context context);

    String getSubscriberId(int subId, Context context);

    boolean initDualSim(Context context);

    boolean isExist(Context context);

    boolean isMultiSimEnabled(Context context);

    boolean isNetworkRoam(int subId, Context context);

    /**
     * Takes the same kinds of arguments as isNetworkRoam, but in the opposite order.
     */
    boolean isNetworkRoaming(Context context, int subId);

    boolean supportAdnGetCurrentPhoneType(Context context);
}
