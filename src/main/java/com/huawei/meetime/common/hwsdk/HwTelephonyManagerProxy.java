/*
 * Wraps two telephony lookups that only run when SystemPropertiesProxy.isHwPhone() is true.
 * getImsImpu reaches HwTelephonyManager.getImsImpu(int) by reflection and turns any reflection
 * failure or non-String result into an empty Optional. getSubIdForPhoneAccount calls the vendor
 * manager directly and gives -1 on other devices.
 */
package com.huawei.meetime.common.hwsdk;

import android.content.Context;
import android.telecom.PhoneAccount;
import android.telephony.HwTelephonyManager;

import com.huawei.base.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

/**
 * HwTelephonyManager HwSdk 代理类
 *
 */
public class HwTelephonyManagerProxy {
    private static final String TAG = "HwTelephonyManagerProxy";

    /**
     * Returned by getSubIdForPhoneAccount on non-vendor devices.
     */
    private static final int INVALID_SUBSCRIPTION_ID = -1;

    private HwTelephonyManagerProxy() {
    }

    /**
     * Get ims impu.
     *
     * @param context Context
     * @param slotId slot id
     * @return ims impu
     */
    public static Optional<String> getImsImpu(Context context, int slotId) {
        //只在华为手机中使用
        if (SystemPropertiesProxy.isHwPhone()) {
            // A null context gives an empty Optional before any telephony call is made.
            if (context == null) {
                /**
                 * 参数检查
                 */
                return Optional.empty();
            }
            // Stays null unless the call returns a String, so Optional.ofNullable yields empty on
            // every failure path.
            String impu = null;
            try {
                LogUtils.i(TAG, "getImsImpu slotId " + slotId);
                // 此方法用于获取IMS信息
                Method getImsImpu = HwTelephonyManager.class.getMethod("getImsImpu", int.class);
                // The reflected method is invoked once to test the result type and again to read
                // the value, so the vendor call runs twice per lookup.
                if (getImsImpu.invoke(HwTelephonyManager.getDefault(), slotId) instanceof String) {
                    impu = (String) getImsImpu
                            .invoke(HwTelephonyManager.getDefault(), slotId);
                }
            } catch (NoSuchMethodException e) {
                // Each caught reflection error is only logged, and impu is left null.
                LogUtils.e(TAG, "error! method getImsImpu is not found!");
            } catch (IllegalAccessException e) {
                LogUtils.e(TAG, "error! method getImsImpu Access is Illegal!");
            } catch (IllegalArgumentException e) {
                LogUtils.e(TAG, "error! method getImsImpu Argument is Illegal!");
            } catch (InvocationTargetException e) {
                LogUtils.e(TAG, "error! method getImsImpu InvocationTargetException!");
            }
            return Optional.ofNullable(impu);
        }
        return Optional.empty();
    }

    /**
     * 获取 PhoneAccount 对应的 SubId
     *
     * @param phoneAccount PhoneAccount
     * @return sub id
     */
    public static int getSubIdForPhoneAccount(PhoneAccount phoneAccount) {
        //只在华为手机中使用
        if (SystemPropertiesProxy.isHwPhone()) {
            // No try/catch here, so any exception from the vendor call reaches the caller.
            return HwTelephonyManager.getDefault().getSubIdForPhoneAccount(phoneAccount);
        }
        return INVALID_SUBSCRIPTION_ID;
    }
}
