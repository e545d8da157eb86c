/*
 * Looks up the country code of a stored phone number through CallerInfoHW on vendor devices, and
 * gives an empty string in every other case.
 */
package com.huawei.meetime.common.hwsdk;

import android.telephony.CallerInfoHW;

import com.huawei.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;

/**
 * CallerInfoHw HwSdk 代理类
 *
 */
public class CallerInfoHwProxy {
    private static final String TAG = "CallerInfoHwProxy";

    /**
     * 获取数据库号码的国家码
     *
     * @param dbNumber 数据库号码
     * @return 国家码
     */
    public static String getCountryIsoFromDbNumber(String dbNumber) {
        // Non-vendor devices skip CallerInfoHW entirely and return an empty string.
        if (SystemPropertiesProxy.isHwPhone()) {
            try {
                CallerInfoHW callerInfoHW = CallerInfoHW.getInstance();
                // A null singleton falls through to the empty-string return, the same as a missing
                // extension API.
                if (null != callerInfoHW) {
                    // 此方法用于获取数据库号码中的国家码
                    return callerInfoHW.getCountryIsoFromDbNumber(dbNumber);
                }
            } catch (NoExtAPIException e) {
                LogUtils.w(TAG, "getCountryIsoFromDbNumber NoExtAPIException");
            }
        }
        return "";
    }
}
