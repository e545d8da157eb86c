/*
 * Reads and writes the stored account ID through CaasSharedPreferencesUtil, using the
 * ContextHolder context for reads and the caller's context for writes.
 */
package com.huawei.hicaas.hms.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.ContextHolder;

public class HiHmsSpUtil {
    private static final String TAG = HiHmsSpUtil.class.getSimpleName();

    private HiHmsSpUtil() {
    }

    public static String getOldHwAccount() {
        return CaasSharedPreferencesUtil.getAccountId(ContextHolder.getInstance().getContext());
    }

    public static void saveHmsInfo(Context context, String accountId) {
        // A null or empty account ID or a null context leaves the stored value unchanged.
        if (TextUtils.isEmpty(accountId) || context == null) {
            return;
        }
        CaasSharedPreferencesUtil.putAccountId(context, accountId);
    }
}
