/*
 * Bridges the RCS feature back to the host through static methods. setInstance stores one callback
 * that every caller shares, and each static method forwards to it. Until a callback is set,
 * formatNumber returns an empty string and initSimAndAccount only logs an error.
 */
package com.android.contacts.appfeature.rcs.util;


import com.huawei.hicontacts.log.HwLog;
import android.content.Context;

import com.android.contacts.appfeature.rcs.callback.ICommonUtilsCallBack;

public class CommonUtilsCallBack {
    private static final String TAG = "CommonUtilsCallBack";
    private static ICommonUtilsCallBack iCommonUtilsCallBack;

    /**
     * This setter is package-private, and CommonUtilsProvider.transferCommonUtilsInstance is the
     * caller shown; a later call replaces the stored callback.
     */
    static void setInstance(ICommonUtilsCallBack iCommonUtilsCallBack) {
        CommonUtilsCallBack.iCommonUtilsCallBack = iCommonUtilsCallBack;
    }

    public static String formatNumber(Context context, String number) {
        if (iCommonUtilsCallBack == null) {
            HwLog.e(TAG, "iCommonUtilsCallBack is null in formatNumber");
            return "";
        }
        return iCommonUtilsCallBack.formatNumber(context, number);
    }

    public static void initSimAndAccount() {
        if (iCommonUtilsCallBack != null) {
            iCommonUtilsCallBack.initSimAndAccount();
        } else {
            HwLog.e(TAG, "iCommonUtilsCallBack is null in initSimAndAccount");
        }
    }
}
