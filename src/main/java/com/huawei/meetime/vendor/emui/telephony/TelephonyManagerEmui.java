/*
 * Implements TelephonyManagerApi by delegating to HwTelephonyManager, TelephonyManagerEx and
 * system properties. It reports virtual SIM, IMS, Wi-Fi calling, platform and per-slot SIM
 * details. Many permission-guarded calls catch SecurityException, log it and return false, -1 or
 * an empty string instead of throwing. The SIM name and phone number per slot are read through
 * callReflectMethod, which calls a method found by name on the HwTelephonyManager instance. The
 * class keeps no state.
 */
package com.huawei.meetime.vendor.emui.telephony;

import android.telecom.PhoneAccount;
import android.telephony.HwTelephonyManager;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.android.telephony.TelephonyManagerEx;
import com.huawei.android.util.NoExtAPIException;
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
public class TelephonyManagerEmui implements TelephonyManagerApi {

    private static final String LOG_TAG = "TelephonyManager";

    /**
     * Slot returned by getDefault4gSlotId(int) when TelephonyManagerEx throws NoExtAPIException.
     */
    public static final int SUB1 = 0;
    /**
     * Value returned by getSubState and getDefault4GSlotId when the platform refuses the call for
     * lack of permission.
     */
    private static final int DEFAULT_ID = -1;

    @Override
    public boolean isVirtualSimEnabled() {
        // A SecurityException means the permission is missing; the virtual SIM is then reported as
        // disabled instead of failing the caller.
        try {
            return HwTelephonyManager.getDefault().isVSimEnabled();
        } catch (SecurityException e) {
            LogUtils.e(LOG_TAG, "isVSimEnabled return default when has no permission.");
            return false;
        }
    }

    @Override
    public int getVirtualSimOccupiedSubId() {
        try {
            return HwTelephonyManager.getDefault().getVSimOccupiedSubId();
        } catch (SecurityException securityException) {
            LogUtils.e(LOG_TAG, "getVirtualSimOccupiedSubId return default when has no permission.");
            // -1 is returned on permission refusal, the same value as DEFAULT_ID.
            return -1;
        }
    }

    @Override
    public ServiceState getServiceStateForSubscriber(int slotId) {
        return HwTelephonyManager.getServiceStateForSubscriber(slotId);
    }

    @Override
    public String getSimCardNameBySlotId(int slotId) {
        String simName = "";
        // The method is reached by reflection. A null or non-String result leaves simName as the
        // empty string, which is what the caller gets; the failure is only logged.
        Object object = callReflectMethod(HwTelephonyManager.getDefault(), "getUserEditSimNameBySlotId", slotId);
        if (object instanceof String) {
            simName = (String) object;
        }
        if (TextUtils.isEmpty(simName)) {
            LogUtils.e(LOG_TAG, "get sim fail, rom version is not supported");
        }
        return simName;
    }

    @Override
    public String getPhoneNumberBySlotId(int slotId) {
        String phoneNumber = "";
        // Same reflective path as getSimCardNameBySlotId. Any failure yields an empty string,
        // never null.
        Object object = callReflectMethod(HwTelephonyManager.getDefault(), "getPhoneNumberBySlotId", slotId);
        if (object instanceof String) {
            phoneNumber = (String) object;
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            LogUtils.e(LOG_TAG, "get phoneNumber fail, rom version is not supported");
        }
        return phoneNumber;
    }

    @Override
    public String getSimOperatorName(int slotId) {
        return HwTelephonyManager.getSimOperatorName(slotId);
    }

    /**
     * Looks up a method with one int parameter, declared directly on the object's runtime class.
     * It makes the method accessible, invokes it with slotId and returns the result. It returns
     * null for a null object, an empty name, or any lookup or invocation failure, logging only the
     * exception type. getDeclaredMethod does not search superclasses, so a method the runtime
     * class only inherits is not found.
     */
    private Object callReflectMethod(Object object, String methodName, int slotId) {
        Object result = null;
        if (object == null || TextUtils.isEmpty(methodName)) {
            return null;
        }
        try {
            Class<?> clazz = object.getClass();
            Method getMethod = clazz.getDeclaredMethod(methodName, int.class);
            // Lets a non-public method be invoked; without it, invoking such a method throws
            // IllegalAccessException and the result stays null.
            getMethod.setAccessible(true);
            result = getMethod.invoke(object, slotId);
        } catch (NoSuchMethodException e) {
            LogUtils.error(LOG_TAG, "NoSuchMethodException when call reflect method");
        } catch (IllegalAccessException e) {
            LogUtils.error(LOG_TAG, "IllegalAccessException when call reflect method");
        } catch (InvocationTargetException e) {
            LogUtils.error(LOG_TAG, "InvocationTargetException when call reflect method");
        }
        return result;
    }

    @Override
    public boolean isImeiBindSlotSupported() {
        try {
            return HwTelephonyManager.getDefault().isImeiBindSlotSupported();
        } catch (SecurityException securityException) {
            LogUtils.e(LOG_TAG, "isImeiBindSlotSupported return default when has no permission.");
            return false;
        }
    }

    @Override
    public int getSubIdForAccount(PhoneAccount phoneAccount) {
        // A static call on HwTelephonyManager. getSubIdForPhoneAccount below instead calls the
        // instance method of that name through getDefault().
        return HwTelephonyManager.getSubIdForPhoneAccount(phoneAccount);
    }

    @Override
    public String getSimSerialNumber(TelephonyManager telephonyManager, int subId) {
        return HwTelephonyManager.getDefault().getSimSerialNumber(telephonyManager, subId);
    }

    @Override
    public boolean handlePinMmi(TelephonyManager telephonyManager, String dialString) {
        return TelephonyManagerEx.handlePinMmi(telephonyManager, dialString);
    }

    @Override
    public int getDefault4gSlotId() {
        // Unlike getDefault4GSlotId, this variant does not catch SecurityException, so a
        // permission failure reaches the caller.
        return HwTelephonyManager.getDefault().getDefault4GSlotId();
    }

    @Override
    public int getSubState(long subId) {
        try {
            // The subId is passed as a long; SubscriptionManagerEmui.active widens an int slot id
            // into it. On permission refusal, -1 is returned, which active reads as inactive.
            return HwTelephonyManager.getDefault().getSubState(subId);
        } catch (SecurityException securityException) {
            LogUtils.e(LOG_TAG, "getSubState return default when has no permission.");
            return DEFAULT_ID;
        }
    }

    @Override
    public int simStateLoaded() {
        return TelephonyManager.SIM_STATE_LOADED;
    }

    @Override
    public boolean isEmbeddedSim(int slotId) {
        // Builds whose EMUI version code is 21 or lower always get false; only newer versions ask
        // HwTelephonyManager.isEuicc for the slot.
        if (EmuiVersionUtil.getEmuiVersionCode() <= 21) {
            return false;
        }
        return HwTelephonyManager.getDefault().isEuicc(slotId);
    }

    @Override
    public boolean getSisQcomPlatform() {
        return HwTelephonyManager.getDefault().isQcomPlatform();
    }

    @Override
    public String getImsImpu(int slotId) {
        return HwTelephonyManager.getDefault().getImsImpu(slotId);
    }

    @Override
    public String getLine1NumberFromImpu(int slotId) {
        try {
            // An empty string on permission refusal, matching getPesn(int) and getMeid(int).
            return HwTelephonyManager.getDefault().getLine1NumberFromImpu(slotId);
        } catch (SecurityException securityException) {
            LogUtils.e(LOG_TAG, "getLine1NumberFromImpu return default when has no permission.");
            return "";
        }
    }

    @Override
    public boolean isWifiCallingAvailable(int subId) {
        try {
            return HwTelephonyManager.getDefault().isWifiCallingAvailable(subId);
        } catch (SecurityException securityException) {
            LogUtils.e(LOG_TAG, "isWifiCallingAvailable return default when has no permission.");
            return false;
        }
    }

    @Override
    public String getPesn(int subId) {
        try {
            return HwTelephonyManager.getDefault().getPesn(subId);
        } catch (SecurityException securityException) {
            LogUtils.e(LOG_TAG, "getPesn return default when has no permission.");
            return "";
        }
    }

    @Override
    public String getMeid(int subId) {
        try {
            return HwTelephonyManager.getDefault().getMeid(subId);
        } catch (SecurityException securityException) {
            LogUtils.e(LOG_TAG, "getMeid return default when has no permission.");
            return "";
        }
    }

    @Override
    public boolean isImsRegistered(int subId) {
        try {
            return HwTelephonyManager.getDefault().isImsRegistered(subId);
        } catch (SecurityException securityException) {
            LogUtils.e(LOG_TAG, "isImsRegistered return default when has no permission.");
            return false;
        }
    }

    @Override
    public int getDefault4gSlotId(int subId) {
        try {
            return TelephonyManagerEx.getDefault4GSlotId();
        } catch (NoExtAPIException e) {
            LogUtils.w(LOG_TAG,
                "Unsupported exception thrown in getDefault4GSlotId method hence returning SUB1"
            );
        }
        return SUB1;
    }

    @Override
    public boolean isOffhook(TelephonyManager telephonyManager) {
        return TelephonyManagerEx.isOffhook(telephonyManager);
    }

    @Override
    public boolean isIdle(TelephonyManager telephonyManager) {
        return TelephonyManagerEx.isIdle(telephonyManager);
    }

    @Override
    public boolean isQcomPlatform() {
        return HwTelephonyManager.getDefault().isQcomPlatform();
    }

    @Override
    public boolean isMtkPlatform() {
        try {
            return HwTelephonyManager.getDefault().isMTKPlatform();
        } catch (SecurityException securityException) {
            LogUtils.e(LOG_TAG, "isMtkPlatform return default when has no permission.");
            return false;
        }
    }

    @Override
    public boolean isPlatformSupportVirtualSim() {
        try {
            return HwTelephonyManager.getDefault().isPlatformSupportVsim();
        } catch (SecurityException securityException) {
            LogUtils.e(LOG_TAG, "isPlatformSupportVirtualSim return default when has no permission.");
            return false;
        }
    }

    @Override
    public int getDefault4GSlotId() {
        try {
            return HwTelephonyManager.getDefault().getDefault4GSlotId();
        } catch (SecurityException securityException) {
            LogUtils.e(LOG_TAG, "getDefault4GSlotId return default when has no permission.");
            return DEFAULT_ID;
        }
    }

    @Override
    public boolean isDsdsEnabled() {
        return HwTelephonyManager.isDsdsEnabled();
    }

    @Override
    public boolean isVideoCallingEnabled() {
        return HwTelephonyManager.isVideoCallingEnabled();
    }

    @Override
    public int getSubIdForPhoneAccount(PhoneAccount phoneAccount) {
        return HwTelephonyManager.getDefault().getSubIdForPhoneAccount(phoneAccount);
    }

    @Override
    public boolean isImsRegistered() {
        return HwTelephonyManager.getDefault().isImsRegistered();
    }

    @Override
    public boolean isDsdaEnabled() {
        // Read from a system property rather than from HwTelephonyManager, with false as the
        // default value.
        return SystemPropertiesApi.create().getBoolean(Constants.IS_RO_CONFIG_HW_DSDA_KEY, false);
    }

    @Override
    public boolean isWifiCallingAvailable() {
        return HwTelephonyManager.getDefault().isWifiCallingAvailable();
    }

    @Override
    public String getMeid() {
        // Starts as the empty string, so either a SecurityException or a NoExtAPIException leaves
        // an empty result rather than null.
        String meid = "";
        try {
            meid = HwTelephonyManager.getDefault().getMeid();
        } catch (SecurityException securityException) {
            LogUtils.e(LOG_TAG, "getMeid() return default when has no permission.");
        } catch (NoExtAPIException noExtApiException) {
            LogUtils.e(LOG_TAG, "getMeid: no ext api exception");
        }
        return meid;
    }

    @Override
    public String getPesn() {
        // Same pattern as getMeid(): either caught exception leaves the empty string as the
        // result.
        String pesn = "";
        try {
            pesn = HwTelephonyManager.getDefault().getPesn();
        } catch (SecurityException securityException) {
            LogUtils.e(LOG_TAG, "getPesn() return default when has no permission.");
        } catch (NoExtAPIException noExtApiException) {
            LogUtils.e(LOG_TAG, "GetPesn: no ext api exception in TelephonyManager yet hence returning null");
        }
        return pesn;
    }
}
