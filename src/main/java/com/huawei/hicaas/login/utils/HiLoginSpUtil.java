/*
 * Clears locally stored login data. clearSp gets the application context from ContextHolder,
 * removes the registered country code, the account id and the service address through
 * CaasSharedPreferencesUtil, and then clears the store that SharedPreferencesUtils manages,
 * logging once before it starts.
 */
package com.huawei.hicaas.login.utils;

import android.content.Context;
import android.util.Log;

import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.ContextHolder;

/**
 * Caas sp util
 *
 */
public class HiLoginSpUtil {
    private static final String TAG = "HiLoginSpUtil";

    private HiLoginSpUtil() {
    }

    public static void clearSp() {
        Log.i(TAG, "clear caaskit sp");
        Context context = ContextHolder.getInstance().getContext();
        CaasSharedPreferencesUtil.removeRegisterCountryCode(context);
        CaasSharedPreferencesUtil.removeAccountId(context);
        CaasSharedPreferencesUtil.clearHiCallServiceAddress(context);
        SharedPreferencesUtils.clear(context);
    }
}
