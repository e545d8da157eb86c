/*
 * Answers multi-SIM telephony queries through the vendor MSimTelephonyManager, reached either by
 * from(context) or by getDefault(). Some methods check for a null manager or catch
 * NoExtAPIException and return a fallback: the passed phone type, an empty string, the given
 * voicemail number, false, true, CALL_STATE_IDLE, or -1 for the voice subscription. The others
 * call the manager directly and let any failure reach the caller. Slot and subscription ids are
 * passed through unchanged, and no state is kept between calls.
 */
package com.huawei.meetime.vendor.hihonor.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.hihonor.android.telephony.MSimTelephonyManager;
import com.hihonor.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.MSimTelephonyManagerApi;

/**
 * MSimTelephonyManager.
 */
@ApiDefine(uri = MSimTelephonyManagerApi.class)
@Singleton
public class MSimTelephonyManagerHonor implements MSimTelephonyManagerApi {
    private static final String LOG_TAG = "MSimTelephonyManagerHonor";

    /**
     * Returned by getPreferredVoiceSubscription when the extension throws NoExtAPIException.
     */
    private static final int INVALID_SUBSCRIPTION_ID = -1;

    private static final int FIRST_SIM_SLOT = 0;

    private static final int SECOND_SIM_SLOT = 1;

    /**
     * Fixed result of the single-argument getCurrentPhoneType, which queries nothing.
     */
    private static final int DEFAULT_VALUE = 0;

    @Override
    public int getCurrentPhone(Context context, int phoneType) {
        // Starts as the caller's phoneType, so that value is returned when from(context) gives no
        // manager. Otherwise the manager's current type replaces it and the argument is ignored.
        int result = phoneType;
        MSimTelephonyManager telephonyManager = MSimTelephonyManager.from(context);
        if (telephonyManager != null) {
            result = telephonyManager.getCurrentPhoneType();
        }
        return result;
    }

    @Override
    public int getCurrentPhoneType(Context context, int phoneType) {
        // Unlike getCurrentPhone, this passes phoneType to the manager and has no null check.
        MSimTelephonyManager telephonyManager = MSimTelephonyManager.from(context);
        return telephonyManager.getCurrentPhoneType(phoneType);
    }

    @Override
    public String getLine1Number(int slotId) {
        // getDefault() variants need no Context, while the overloads that take a Context obtain
        // the manager through from(context).
        return MSimTelephonyManager.getDefault().getLine1Number(slotId);
    }

    @Override
    public String getNetworkOperatorName(int slotId) {
        return MSimTelephonyManager.getDefault().getNetworkOperatorName(slotId);
    }

    @Override
    public String getNetworkOperatorName(int slotId, Context context) {
        return MSimTelephonyManager.from(context).getNetworkOperatorName(slotId);
    }

    @Override
    public int getPreferredVoiceSubscription(Context context) {
        try {
            MSimTelephonyManager simTelephonyManager = MSimTelephonyManager.from(context);
            // The value returned is the manager's preferred voice subscription id, unchanged.
            int dataSubscription = simTelephonyManager.getPreferredVoiceSubscription();
            return dataSubscription;
        } catch (NoExtAPIException e) {
            LogUtils.error(LOG_TAG, "getPreferredVoiceSubscripion: no ext api exception");
        }
        return INVALID_SUBSCRIPTION_ID;
    }

    @Override
    public String getSimCountryIso(int slotId, Context context) {
        // The empty string is the result when from(context) returns null.
        String countryValue = "";
        MSimTelephonyManager simTelephonyManager = MSimTelephonyManager.from(context);
        if (simTelephonyManager != null) {
            countryValue = simTelephonyManager.getSimCountryIso(slotId);
        } else {
            LogUtils.error(LOG_TAG, "getSimCountryIso: simTelephonyManager is NULL");
        }
        return countryValue;
    }

    @Override
    public String getSimIccNumber(Context context, int slotId) {
        // No null check here; the result is whatever the manager's getLine1Number gives for the
        // slot, the same call getLine1Number(int) makes on the default manager.
        String number = null;
        MSimTelephonyManager simTelephonyManager = MSimTelephonyManager.from(context);
        number = simTelephonyManager.getLine1Number(slotId);
        return number;
    }

    @Override
    public String getSimOperator(int slotId) {
        return MSimTelephonyManager.getDefault().getSimOperator(slotId);
    }

    @Override
    public String getSimOperator(int slotId, Context context) {
        return MSimTelephonyManager.from(context).getSimOperator(slotId);
    }

    @Override
    public String getSimSerialNumber(int slotId, Context context) {
        String serialNumber = null;
        MSimTelephonyManager simTelephonyManager = MSimTelephonyManager.from(context);

        serialNumber = simTelephonyManager.getSimSerialNumber(slotId);
        return serialNumber;
    }

    @Override
    public String getSubscriberId(int slot, Context context) {
        MSimTelephonyManager simTelephonyManager = MSimTelephonyManager.from(context);
        // Empty string when no manager is available; otherwise the manager's subscriber id for the
        // slot.
        String subscriberId = simTelephonyManager != null ? simTelephonyManager.getSubscriberId(slot) : "";
        if (simTelephonyManager == null) {
            LogUtils.e(LOG_TAG, "getSimSerialNumber: simTelephonyManager is NULL");
        }
        return subscriberId;
    }

    /**
     * This and the Context overload both pass the int straight to the manager's
     * getVoiceMailNumber; they differ only in how the manager is obtained.
     */
    public String getVoiceMailNumber(int subId) {
        return MSimTelephonyManager.getDefault().getVoiceMailNumber(subId);
    }

    public String getVoiceMailNumber(Context context, int slotId) {
        return MSimTelephonyManager.from(context).getVoiceMailNumber(slotId);
    }

    public String getVoiceMailNumber(int subscriptionId, String voiceMailNumber, Context context) {
        // falls back to the given number when the manager is unavailable
        String voiceMailerNumber = voiceMailNumber;
        MSimTelephonyManager simTelephonyManager = MSimTelephonyManager.from(context);
        if (simTelephonyManager != null) {
            voiceMailerNumber = simTelephonyManager.getVoiceMailNumber(subscriptionId);
        } else {
            LogUtils.error(LOG_TAG, "getVoiceMailNumber: simTelephonyManager is NULL");
        }
        return voiceMailerNumber;
    }

    @Override
    public boolean initDualSim(Context context) {
        // Same call as isMultiSimEnabled: it only reports whether multi-SIM is enabled and does
        // nothing else.
        return MSimTelephonyManager.from(context).isMultiSimEnabled();
    }

    @Override
    public boolean isExist(Context context) {
        MSimTelephonyManager telephonyManager = MSimTelephonyManager.from(context);
        // true only when from(context) yields a manager, which the methods without a null check
        // rely on.
        return telephonyManager != null;
    }

    @Override
    public boolean isMultiSimEnabled(Context context) {
        return MSimTelephonyManager.from(context).isMultiSimEnabled();
    }

    @Override
    public boolean isNetworkRoam(int slotId, Context context) {
        // Defaults to false when from(context) gives no manager, so a missing manager reads as not
        // roaming.
        boolean isNetworkRoaming = false;
        MSimTelephonyManager simTelephonyManager = MSimTelephonyManager.from(context);

        if (simTelephonyManager != null) {
            isNetworkRoaming = simTelephonyManager.isNetworkRoaming(slotId);
        } else {
            LogUtils.e(LOG_TAG, "isNetworkRoaming: simTelephonyManager is NULL");
        }
        return isNetworkRoaming;
    }

    @Override
    public int getCallState(int slotId, Context context) {
        // CALL_STATE_IDLE is returned if the extension throws NoExtAPIException, so a failure
        // reads as no call on that slot.
        int simState = TelephonyManager.CALL_STATE_IDLE;
        try {
            MSimTelephonyManager telephonyManager = MSimTelephonyManager.from(context);
            simState = telephonyManager.getCallState(slotId);
        } catch (NoExtAPIException ex) {
            LogUtils.e(LOG_TAG, "phoneIsInUse: encounter no ext api exception");
        }
        return simState;
    }

    @Override
    public boolean isNetworkRoaming(Context context, int subId) {
        // Same manager call as isNetworkRoam, but it takes a subId, has no null check and lists
        // its parameters in the opposite order.
        return MSimTelephonyManager.from(context).isNetworkRoaming(subId);
    }

    /**
     * Always returns the default value.
     *
     * @param context 应用的context
     * @return int
     */
    @Override
    public int getCurrentPhoneType(Context context) {
        return DEFAULT_VALUE;
    }

    @Override
    public boolean supportAdnGetCurrentPhoneType(Context context) {
        MSimTelephonyManager telephonyManager = MSimTelephonyManager.from(context);
        if (telephonyManager == null) {
            // With no manager the answer is true, the same as for a phone type other than CDMA or
            // GSM.
            return true;
        }
        // Negates supportAdn. For example, GSM or CDMA yields false, and any other type, such as
        // PHONE_TYPE_NONE, yields true.
        return !supportAdn(telephonyManager.getCurrentPhoneType());
    }

    private boolean supportAdn(int phoneType) {
        // true only for the two platform types CDMA and GSM.
        return phoneType == TelephonyManager.PHONE_TYPE_CDMA || phoneType == TelephonyManager.PHONE_TYPE_GSM;
    }
}
