/*
 * Static wrapper that only delegates the account id lookup to CaasSharedPreferencesUtil; the class
 * cannot be instantiated.
 */
package com.huawei.hicaas.mediaeffect.util;

import android.content.Context;

import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;

public class SharedPreferencesUtils {
    private SharedPreferencesUtils() {
        // no instance
    }
    public static String getHwAccountId(Context context) {
        return CaasSharedPreferencesUtil.getAccountId(context);
    }
}
