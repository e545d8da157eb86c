/*
 * Wraps per-subscription SIM queries on MSimTelephonyManager, which only run when
 * SystemPropertiesProxy.isHwPhone() is true. Other devices get an empty string, or true for the
 * multi-SIM check. Methods taking a Context obtain the manager with from(context); getLine1Number
 * uses getDefault() instead.
 */
package com.huawei.meetime.common.hwsdk;

import android.content.Context;
import android.telephony.MSimTelephonyManager;

import com.huawei.base.utils.LogUtils;

/**
 * MSimTelephonyManager HwSdk 代理类
 *
 */
public class MSimTelephonyManagerProxy {
    private static final String TAG = "MSimTelephonyManagerProxy";

    private MSimTelephonyManagerProxy() {
    }

    /**
     * 获取对应卡的用户ID
     *
     * @param context Context
     * @param subId sub id
     * @return subscriber id
     */
    public static String getSubscriberId(Context context, int subId) {
        // Only vendor devices query the manager; others get an empty string.
        if (SystemPropertiesProxy.isHwPhone()) {
            MSimTelephonyManager mSimTelephonyManager = MSimTelephonyManager.from(context);
            String value = "";
            // A null manager leaves the value empty and logs an error instead of throwing.
            if (null != mSimTelephonyManager) {
                value = mSimTelephonyManager.getSubscriberId(subId);
            } else {
                LogUtils.e(TAG, "getSimSerialNumber: mSimTelephonyManager is NULL");
            }
            return value;
        }
        return "";
    }

    /**
     * 获取是否支持多卡
     *
     * @param context Context
     * @return is multi sim enabled
     */
    public static boolean isMultiSimEnabled(Context context) {
        if (SystemPropertiesProxy.isHwPhone()) {
            /**
             * 判断是否支持多卡
             */
            MSimTelephonyManager mSimTelephonyManager = MSimTelephonyManager.from(context);
            // The manager's answer is returned directly, with no null check on the manager.
            boolean isDoubleSim = mSimTelephonyManager.isMultiSimEnabled();

            return isDoubleSim;
        }
            /**
             * 非华为其他默认为多卡设备
             */
        return true;
    }

    /**
     * 获取号码
     *
     * @return line1 number
     */
    public static String getLine1Number(int subId) {
        // No Context parameter here, so the default manager instance serves the lookup.
        if (SystemPropertiesProxy.isHwPhone()) {
            return MSimTelephonyManager.getDefault().getLine1Number(subId);
        }
        return "";
    }

    /**
     * Get sin country Iso.
     *
     * @param context Context
     * @param subId subId
     * @return country Iso
     */
    public static String getSimCountryIso(Context context, int subId) {
        if (SystemPropertiesProxy.isHwPhone()) {
            MSimTelephonyManager mSimTelephonyManager = MSimTelephonyManager.from(context);
            // A null manager is logged and falls through to the empty-string return below.
            if (mSimTelephonyManager != null) {
                /**
                 * 通过获取SIM卡所在国家的ISO码用于判断号码所属地
                 */
                String isoStr = mSimTelephonyManager.getSimCountryIso(subId);
                return isoStr;
            } else {
                LogUtils.e(TAG, "getSimCountryIso: mSimTelephonyManager is NULL");
            }
        }
        return "";
    }

}
