/*
 * Carries an extended configuration object, plus a static check that says whether the stored
 * config must be fetched again. The check reads three flags from shared preferences through the
 * engine context and asks for a forced update when any of them is missing.
 */
package com.huawei.caas.login;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;

public class TrsConfig {
    public static final String NOT_CONFIG = "NOT_CONFIG";

    private static final String TAG = "TrsConfig";

    private ExtendConfig extendedConfigMap;

    /**
     * The checks run in order and return true at the first flag that is null or empty, so only
     * that flag is logged. The method returns false only when all three flags are non-empty.
     */
    public static boolean isNeedForceUpdate() {
        Context context = HwCaasEngine.getContext();
        if (TextUtils.isEmpty(SharedPreferencesUtils.getSupportEarlyJoin(context))) {
            HwLogUtil.i(TAG, "Has no supportEarlyJoin config, trsConfig need force update.");
            return true;
        }
        if (TextUtils.isEmpty(SharedPreferencesUtils.getTunCreatePreFlag(context))) {
            HwLogUtil.i(TAG, "Has no tunCreatePre config, trsConfig need force update.");
            return true;
        }
        if (TextUtils.isEmpty(SharedPreferencesUtils.getDelayActiveFlag(context))) {
            HwLogUtil.i(TAG, "Has no delayActive config, trsConfig need force update.");
            return true;
        }
        return false;
    }

    public ExtendConfig getExtendedConfigMap() {
        return extendedConfigMap;
    }

    public void setExtendedConfigMap(ExtendConfig extendedConfigMap) {
        this.extendedConfigMap = extendedConfigMap;
    }

    @Override
    public String toString() {
        // A null map prints as 'null' inside the quotes.
        return "TrsConfig{"
                + "extendedConfigMap='" + extendedConfigMap + '\'' + '}';
    }
}
