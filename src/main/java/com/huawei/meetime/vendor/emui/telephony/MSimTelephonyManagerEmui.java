package com.huawei.meetime.vendor.emui.telephony;

import android.content.Context;
import android.telephony.MSimTelephonyManager;

import com.huawei.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.MSimTelephonyManagerApi;

/**
 * EMUI MSimTelephonyManagerApi Api Definition.
 */
@ApiDefine(uri = MSimTelephonyManagerApi.class)
@Singleton
public class MSimTelephonyManagerEmui implements MSimTelephonyManagerApi {
    private static final String LOG_TAG = "SimFactoryManagerApi";
    /**
     * Returned by getCallState when the extension API is missing.
     */
    private static final int DEFAULT_VALUE = 0;
    /**
     * Returned by getPreferredVoiceSubscription when the extension API is missing.
     */
    private static final int INVALID_SUBSCRIPTION_ID = -1;

    /**
     * Overloads that take a Context use from(context), and the others use getDefault(). Only
     * getCurrentPhone, getSimCountryIso, getSubscriberId, isNetworkRoam, isExist and
     * supportAdnGetCurrentPhoneType handle from(context) returning null.
     */
    @Override
    public int getCurrentPhoneType(Context context, int subId) {
        return MSimTelephonyManager.from(context).getCurrentPhoneType(subId);
    }

    @Override
    public String getNetworkOperatorName(int subId, Context context) {
        return MSimTelephonyManager.from(context).getNetworkOperatorName(subId);
    }

    @Override
    public String getSimOperator(int subId) {
        return MSimTelephonyManager.getDefault().getSimOperator(subId);
    }

    @Override
    public int getCurrentPhoneType(Context context) {
        return MSimTelephonyManager.from(context).getCurrentPhoneType();
    }

    @Override
    public String getNetworkOperatorName(int subId) {
        return MSimTelephonyManager.getDefault().getNetworkOperatorName(subId);
    }

    @Override
    public String getSimOperator(int subId, Context context) {
        return MSimTelephonyManager.from(context).getSimOperator(subId);
    }

    /**
     * Whether the current Phone support to use ADN contacts.
     *
     * @param phoneType phone type, 1 or 2 supports ADN
     * @return true if support Adn, false if not
     */
    private boolean supportAdn(int phoneType) {
        // Only phone types 1 and 2 count as ADN-capable. Any other value, including 0, does not.
        return phoneType == 1 || phoneType == 2;
    }

    /**
     * To check the phone state.
     *
     * @return call state,including:IDLE,END,RINGING,OFFHOOK
     */
    @Override
    public int getCallState(int subId, Context context) {
        try {
            return MSimTelephonyManager.from(context).getCallState(subId);
        } catch (NoExtAPIException ex) {
            LogUtils.e(LOG_TAG, "phoneIsInUse: encounter no ext api exception");
        }
        return DEFAULT_VALUE;
    }

    /**
     * Get the active phone of this device.
     * <p>
     *
     * @param context Context
     * @param defaultPhone fail to get the value of current phone,return default phone
     * @return the phone id
     */
    @Override
    public int getCurrentPhone(Context context, int defaultPhone) {
        if (MSimTelephonyManager.from(context) != null) {
            return MSimTelephonyManager.from(context).getCurrentPhoneType();
        }
        return defaultPhone;
    }

    /**
     * Returns the phone number string for line 1, for example, the MSISDN for a GSM phone. Return null if it is
     * unavailable. Note that this method may
     * return null if the SIM is not yet provisioned. <p> Before returning the line1Number value, this method will check
     * the provider table
     * first. If the value exists in the table, the value in the table will be returned, otherwise, get the value from
     * the system, and save
     * it in the table.
     *
     * @param subId Subscription ID
     */
    @Override
    public String getLine1Number(int subId) {
        return MSimTelephonyManager.getDefault().getLine1Number(subId);
    }

    /**
     * A function for getPreferredVoiceSubscripion.
     *
     * @param context Context
     * @return Subscription ID
     */
    @Override
    public int getPreferredVoiceSubscription(Context context) {
        try {
            return MSimTelephonyManager.from(context).getPreferredVoiceSubscription();
        } catch (NoExtAPIException ex) {
            LogUtils.error(LOG_TAG, "getPreferredVoiceSubscripion: no ext api exception");
        }
        return INVALID_SUBSCRIPTION_ID;
    }

    /**
     * Gets the ISO country code equivalent of the SIM provider's country code.
     * <p>
     *
     * @param subId Subscription ID
     * @param context Context
     * @return the Country code of this device
     */
    @Override
    public String getSimCountryIso(int subId, Context context) {
        // Stays an empty string, not null, when no manager is available.
        String simCountryIso = "";
        MSimTelephonyManager simTelephonyManager = MSimTelephonyManager.from(context);
        if (simTelephonyManager != null) {
            simCountryIso = simTelephonyManager.getSimCountryIso(subId);
        } else {
            LogUtils.error(LOG_TAG, "getSimCountryIso: simTelephonyManager is NULL");
        }
        return simCountryIso;
    }

    /**
     * Makes the same getLine1Number call as getLine1Number(int), but on the manager from
     * from(context) instead of getDefault().
     */
    @Override
    public String getSimIccNumber(Context context, int subId) {
        return MSimTelephonyManager.from(context).getLine1Number(subId);
    }

    /**
     * get SIM serial number.
     *
     * @param subId Subscription ID
     * @param context Context
     * @return Returns the serial number of this device
     */
    @Override
    public String getSimSerialNumber(int subId, Context context) {
        return MSimTelephonyManager.from(context).getSimSerialNumber(subId);
    }

    @Override
    public String getSubscriberId(int subId, Context context) {
        // Stays an empty string, not null, when no manager is available.
        String simSubscriberId = "";
        MSimTelephonyManager simTelephonyManager = MSimTelephonyManager.from(context);
        if (simTelephonyManager != null) {
            simSubscriberId = simTelephonyManager.getSubscriberId(subId);
        } else {
            LogUtils.e(LOG_TAG, "getSimSerialNumber: simTelephonyManager is NULL");
        }
        return simSubscriberId;
    }

    /**
     * Makes the same check as isMultiSimEnabled. It only reads the flag and changes no state.
     */
    @Override
    public boolean initDualSim(Context context) {
        return MSimTelephonyManager.from(context).isMultiSimEnabled();
    }

    @Override
    public boolean isExist(Context context) {
        return MSimTelephonyManager.from(context) != null;
    }

    @Override
    public boolean isMultiSimEnabled(Context context) {
        return MSimTelephonyManager.from(context).isMultiSimEnabled();
    }

    /**
     * Check roaming is on or off.
     * <p>
     *
     * @param subId SIM_SUBSCRIPTION_1 orsim_subscription_2
     * @param context Context
     * @return if it returns true ,it indicate it is netwrok Roam
     */
    @Override
    public boolean isNetworkRoam(int subId, Context context) {
        // Stays false when no manager is available, so a missing manager reads as not roaming.
        boolean isNetworkRoaming = false;
        MSimTelephonyManager simTelephonyManager = MSimTelephonyManager.from(context);
        if (simTelephonyManager != null) {
            isNetworkRoaming = simTelephonyManager.isNetworkRoaming(subId);
        } else {
            LogUtils.e(LOG_TAG, "isNetworkRoaming: simTelephonyManager is NULL");
        }
        return isNetworkRoaming;
    }

    /**
     * Check roaming is on or off.
     *
     * @param subId SIM_SUBSCRIPTION_1 or SIM_SUBSCRIPTION_2
     * @return true if network is roaming
     */
    @Override
    public boolean isNetworkRoaming(Context context, int subId) {
        return MSimTelephonyManager.from(context).isNetworkRoaming(subId);
    }

    /**
     * Whether or not should use ADN contacts.
     *
     * @param context Context
     * @return true if the manager is missing or the current phone type does not support Adn
     */
    @Override
    public boolean supportAdnGetCurrentPhoneType(Context context) {
        // Note the inverted sense: this returns true when the manager is missing or the phone type
        // is neither 1 nor 2, and false only when ADN is supported.
        MSimTelephonyManager simTelephonyManager = MSimTelephonyManager.from(context);
        return simTelephonyManager == null || !supportAdn(simTelephonyManager.getCurrentPhoneType());
    }
}
