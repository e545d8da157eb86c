/*
 * Implements TelephonyManagerApi by forwarding to HwTelephonyManager, statically or through its
 * default instance, or to TelephonyManagerEx. Many methods catch SecurityException, and a few
 * NoExtAPIException, log the failure and return a fixed default of false, -1 or an empty string.
 * The others let exceptions reach the caller. The phone number and SIM name lookups go through
 * callReflectMethod; its null result on any reflection failure becomes an empty string. No state
 * is kept between calls.
 */
package com.huawei.meetime.vendor.hihonor.telephony;

import android.telecom.PhoneAccount;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.hihonor.android.telephony.HwTelephonyManager;
import com.hihonor.android.telephony.TelephonyManagerEx;
import com.hihonor.android.util.NoExtAPIException;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi;
import com.huawei.meetime.vendor.constant.Constants;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@ApiDefine(uri = TelephonyManagerApi.class)
@Singleton
public class TelephonyManagerHonor implements TelephonyManagerApi {
    private static final int DEFAULT_ID = -1;
    private static final String LOG_TAG = "TelephonyManagerHonor";
    /**
     * First subscription index, the same value PhoneConstantsHonor.getSub1 returns.
     */
    public static final int SUB1 = 0;

    /**
     * Read from the system property named by Constants.IS_RO_CONFIG_HW_DSDA_KEY; an unset property
     * gives false.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public boolean isDsdaEnabled() {
        return SystemPropertiesApi.create().getBoolean(Constants.IS_RO_CONFIG_HW_DSDA_KEY, false);
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public boolean isDsdsEnabled() {
        return HwTelephonyManager.isDsdsEnabled();
    }

    /**
     * isQcomPlatform and getSisQcomPlatform make the identical call and have no exception
     * handling.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public boolean isQcomPlatform() {
        return HwTelephonyManager.getDefault().isQcomPlatform();
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public ServiceState getServiceStateForSubscriber(int subId) {
        return HwTelephonyManager.getServiceStateForSubscriber(subId);
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public int getSubIdForPhoneAccount(PhoneAccount account) {
        return HwTelephonyManager.getDefault().getSubIdForPhoneAccount(account);
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public boolean getSisQcomPlatform() {
        return HwTelephonyManager.getDefault().isQcomPlatform();
    }

    /**
     * The argument serves only as the fallback result when the extension throws NoExtAPIException.
     * For example, getDefault4gSlotId(0) on a device without that API returns 0.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public int getDefault4gSlotId(int slotId) {
        try {
            return TelephonyManagerEx.getDefault4GSlotId();
        } catch (NoExtAPIException e) {
            LogUtils.w(LOG_TAG, "Unsupported exception thrown in getDefault4GSlotId method hence returning SUB1");
            return slotId;
        }
    }

    /**
     * Same call as getDefault4GSlotId below but without its SecurityException handling, so a
     * permission failure propagates here instead of becoming -1.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public int getDefault4gSlotId() {
        return HwTelephonyManager.getDefault().getDefault4GSlotId();
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public boolean isOffhook(TelephonyManager telephonyManager) {
        return TelephonyManagerEx.isOffhook(telephonyManager);
    }

    /**
     * The per-subscription form maps a SecurityException to false; the no-argument form below lets
     * it propagate.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public boolean isImsRegistered(int subId) {
        try {
            return HwTelephonyManager.getDefault().isImsRegistered(subId);
        } catch (SecurityException e) {
            LogUtils.e(LOG_TAG, "isImsRegistered return default when has no permission.");
            return false;
        }
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public boolean isImsRegistered() {
        return HwTelephonyManager.getDefault().isImsRegistered();
    }

    /**
     * The per-subscription form maps a SecurityException to false; the no-argument form below lets
     * it propagate.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public boolean isWifiCallingAvailable(int subId) {
        try {
            return HwTelephonyManager.getDefault().isWifiCallingAvailable(subId);
        } catch (SecurityException e) {
            LogUtils.e(LOG_TAG, "isWifiCallingAvailable return default when has no permission.");
            return false;
        }
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public boolean isWifiCallingAvailable() {
        return HwTelephonyManager.getDefault().isWifiCallingAvailable();
    }

    /**
     * Vendor version codes up to 21 report false without calling isEuicc, so older systems never
     * reach the extension here.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public boolean isEmbeddedSim(int subId) {
        if (EmuiVersionUtil.getEmuiVersionCode() <= 21) {
            return false;
        }
        return HwTelephonyManager.getDefault().isEuicc(subId);
    }

    /**
     * A SecurityException yields -1, which SubscriptionManagerHonor.active treats as not active
     * because it accepts only 1.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public int getSubState(long subId) {
        try {
            return HwTelephonyManager.getDefault().getSubState(subId);
        } catch (SecurityException e) {
            LogUtils.e(LOG_TAG, "getSubState return default when has no permission.");
            return -1;
        }
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public String getSimOperatorName(int subId) {
        return HwTelephonyManager.getSimOperatorName(subId);
    }

    /**
     * Returns an empty string rather than null when permission is missing, so callers can test
     * emptiness alone.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public String getLine1NumberFromImpu(int subId) {
        try {
            return HwTelephonyManager.getDefault().getLine1NumberFromImpu(subId);
        } catch (SecurityException e) {
            LogUtils.e(LOG_TAG, "getLine1NumberFromImpu return default when has no permission.");
            return "";
        }
    }

    /**
     * The slot id is passed by reflection; a String result is returned as is. A missing method, a
     * failed invocation or a non-String result all yield "", and an empty or missing number is
     * also logged.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public String getPhoneNumberBySlotId(int slotId) {
        String number;
        Object result = callReflectMethod(HwTelephonyManager.getDefault(), "getPhoneNumberBySlotId", Integer.valueOf(slotId));
        if (result instanceof String) {
            number = (String) result;
        } else {
            number = "";
        }
        if (TextUtils.isEmpty(number)) {
            LogUtils.e(LOG_TAG, "get phoneNumber fail, rom version is not supported");
        }
        return number;
    }

    /**
     * Resolves the user-edited SIM name the same way as getPhoneNumberBySlotId, with "" for any
     * failure or non-String result.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public String getSimCardNameBySlotId(int slotId) {
        String simName;
        Object simNameResult = callReflectMethod(HwTelephonyManager.getDefault(), "getUserEditSimNameBySlotId", Integer.valueOf(slotId));
        if (simNameResult instanceof String) {
            simName = (String) simNameResult;
        } else {
            simName = "";
        }
        if (TextUtils.isEmpty(simName)) {
            LogUtils.e(LOG_TAG, "get sim fail, rom version is not supported");
        }
        return simName;
    }

    /**
     * SecurityException becomes -1 here, and the virtual SIM checks below turn the same failure
     * into false.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public int getVirtualSimOccupiedSubId() {
        try {
            return HwTelephonyManager.getDefault().getVSimOccupiedSubId();
        } catch (SecurityException e) {
            LogUtils.e(LOG_TAG, "getVirtualSimOccupiedSubId return default when has no permission.");
            return -1;
        }
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public boolean isPlatformSupportVirtualSim() {
        try {
            return HwTelephonyManager.getDefault().isPlatformSupportVsim();
        } catch (SecurityException e) {
            LogUtils.e(LOG_TAG, "isPlatformSupportVirtualSim return default when has no permission.");
            return false;
        }
    }

    /**
     * Fixed value, also used by SubscriptionManagerHonor as its fallback SIM state when reflection
     * fails.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public int simStateLoaded() {
        return 10;
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public boolean isVirtualSimEnabled() {
        try {
            return HwTelephonyManager.getDefault().isVSimEnabled();
        } catch (SecurityException e) {
            LogUtils.e(LOG_TAG, "isVSimEnabled return default when has no permission.");
            return false;
        }
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public boolean isMtkPlatform() {
        try {
            return HwTelephonyManager.getDefault().isMTKPlatform();
        } catch (SecurityException e) {
            LogUtils.e(LOG_TAG, "isMtkPlatform return default when has no permission.");
            return false;
        }
    }

    /**
     * Uses the static HwTelephonyManager form, while getSubIdForPhoneAccount above calls the
     * default instance; neither catches exceptions.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public int getSubIdForAccount(PhoneAccount phoneAccount) {
        return HwTelephonyManager.getSubIdForPhoneAccount(phoneAccount);
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public boolean isVideoCallingEnabled() {
        return HwTelephonyManager.isVideoCallingEnabled();
    }

    /**
     * Capital-G variant: unlike getDefault4gSlotId(), a permission failure returns -1 here instead
     * of propagating.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public int getDefault4GSlotId() {
        try {
            return HwTelephonyManager.getDefault().getDefault4GSlotId();
        } catch (SecurityException e) {
            LogUtils.e(LOG_TAG, "getDefault4GSlotId return default when has no permission.");
            return -1;
        }
    }

    /**
     * The no-argument form also catches NoExtAPIException; the per-subscription form below catches
     * only SecurityException, so NoExtAPIException reaches its caller.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public String getMeid() {
        try {
            return HwTelephonyManager.getDefault().getMeid();
        } catch (SecurityException e) {
            LogUtils.e(LOG_TAG, "getMeid() return default when has no permission.");
            return "";
        } catch (NoExtAPIException e2) {
            LogUtils.e(LOG_TAG, "getMeid: no ext api exception");
            return "";
        }
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public String getMeid(int subId) {
        try {
            return HwTelephonyManager.getDefault().getMeid(subId);
        } catch (SecurityException e) {
            LogUtils.e(LOG_TAG, "getMeid return default when has no permission.");
            return "";
        }
    }

    /**
     * As with getMeid, only the no-argument form maps NoExtAPIException to an empty string.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public String getPesn() {
        try {
            return HwTelephonyManager.getDefault().getPesn();
        } catch (SecurityException e) {
            LogUtils.e(LOG_TAG, "getPesn() return default when has no permission.");
            return "";
        } catch (NoExtAPIException e2) {
            LogUtils.e(LOG_TAG, "GetPesn: no ext api exception in TelephonyManager yet hence returning null");
            return "";
        }
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public String getPesn(int subId) {
        try {
            return HwTelephonyManager.getDefault().getPesn(subId);
        } catch (SecurityException e) {
            LogUtils.e(LOG_TAG, "getPesn return default when has no permission.");
            return "";
        }
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public String getImsImpu(int subId) {
        return "HwTelephonyManager.getDefault().getImsImpu(subId)";
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public boolean isImeiBindSlotSupported() {
        try {
            return HwTelephonyManager.getDefault().isImeiBindSlotSupported();
        } catch (SecurityException e) {
            LogUtils.e(LOG_TAG, "isImeiBindSlotSupported return default when has no permission.");
            return false;
        }
    }

    /**
     * The caller's TelephonyManager is passed through to the extension together with the
     * subscription id, and nothing is caught.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public String getSimSerialNumber(TelephonyManager telephonyManager, int subId) {
        return HwTelephonyManager.getDefault().getSimSerialNumber(telephonyManager, subId);
    }

    /**
     * isIdle, isOffhook and handlePinMmi all work on the TelephonyManager the caller supplies,
     * through TelephonyManagerEx, with no exception handling.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public boolean isIdle(TelephonyManager telephonyManager) {
        return TelephonyManagerEx.isIdle(telephonyManager);
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi
    public boolean handlePinMmi(TelephonyManager telephonyManager, String dialString) {
        return TelephonyManagerEx.handlePinMmi(telephonyManager, dialString);
    }

    /**
     * A null target or empty method name returns null without any reflection. Otherwise the result
     * of the invoked method is returned, and any of the three reflection failures is logged and
     * also gives null.
     */
    private Object callReflectMethod(Object object, String methodName, int subId) {
        if (object == null || TextUtils.isEmpty(methodName)) {
            return null;
        }
        Object result = null;
        try {
            // getDeclaredMethod searches only methods declared on the runtime class itself, not
            // inherited ones, and requires a single int parameter.
            Method method = object.getClass().getDeclaredMethod(methodName, Integer.TYPE);
            // Needed so a non-public method can be invoked; without it invoke would throw
            // IllegalAccessException and the lookup would yield null.
            method.setAccessible(true);
            result = method.invoke(object, Integer.valueOf(subId));
        } catch (NoSuchMethodException e) {
            LogUtils.error(LOG_TAG, "NoSuchMethodException when call reflect method");
        } catch (IllegalAccessException e) {
            LogUtils.error(LOG_TAG, "IllegalAccessException when call reflect method");
        } catch (InvocationTargetException e) {
            LogUtils.error(LOG_TAG, "InvocationTargetException when call reflect method");
        }
        return result;
    }
}
