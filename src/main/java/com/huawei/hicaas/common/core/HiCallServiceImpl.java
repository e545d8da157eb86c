/*
 * Serves the HiCall queries for the communication id and for whether the HiCall capability is
 * supported, using the process-wide context that ContextHolder holds. Both methods return a
 * fallback value, "" or false, when that context has not been set.
 */
package com.huawei.hicaas.common.core;

import android.content.Context;
import android.util.Log;

import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.common.core.utils.CaasUtil;

/**
 * HiCall service implementation
 */
public class HiCallServiceImpl implements IHiCallService {
    private static final String TAG = "HwVoipService";

    @Override
    public String getCommunicationId() {
        Log.i(TAG, "getCommunicationId");
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            Log.e(TAG, "getCommunicationId failed, context is null");
            return "";
        }
        // The communication id is stored encrypted in shared preferences, and it is returned only
        // after CaasSecurityManager.decrypt.
        String encryptComIdFromDb = SharedPreferencesUtils.getComId(context);
        String decryptComId = CaasSecurityManager.decrypt(encryptComIdFromDb);
        return decryptComId;
    }

    @Override
    public boolean isSupportHiCallCapability() {
        Log.i(TAG, "isSupportHiCallCapability");
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            Log.e(TAG, "get isSupportHiCallCapability failed.");
            return false;
        }
        // The capability check itself is done by CaasUtil; this method only supplies the context
        // and handles the missing-context case.
        return CaasUtil.isSupportHiCallCapability(context);
    }
}
