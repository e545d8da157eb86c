/*
 * Runs a unit of work behind a com-token check. request calls reallyDo at once when CaasCommonUtil
 * reports no update is needed; otherwise it asks TokenHelper to update the token, then calls
 * reallyDo on success or doOnGetComTokenError on failure. Subclasses supply the work by overriding
 * reallyDo.
 */
package com.huawei.hicaas.message;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.helper.core.TokenHelper;

/**
 * Adapter work, include need update comToken, or else.
 */
public abstract class CaasRequestAdapter {
    private static final String TAG = CaasRequestAdapter.class.getSimpleName();

    /**
     * Error code sent to onRequestFailure when the token update fails.
     */
    private static final int STATUS_UPDATE_COM_TOKEN_FAIL = -1;

    public void reallyDo() {

    }

    public void doOnGetComTokenError(ISdkRequestCallback requestCallback) {
        Log.e(TAG, "get token fail.");
        // With a null callback the failure is only logged.
        if(requestCallback != null){
            try {
                requestCallback.onRequestFailure(STATUS_UPDATE_COM_TOKEN_FAIL, "Update com token fail.");
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException happenning when handler getComTokenError");
            }
        }
    }

    /**
     * Declared final, so subclasses can change reallyDo and doOnGetComTokenError but not the order
     * of check, then work.
     */
    public final void request(ISdkRequestCallback requestCallback) {
        if (CaasCommonUtil.isNeedUpdateComToken()) {
            Log.d(TAG, "need update comToken ");
            TokenHelper.getInstance().updateComToken(null, isSuccess -> {
                if (isSuccess) {
                    reallyDo();
                } else {
                    doOnGetComTokenError(requestCallback);
                }
            }, null, "Caas:update_comtoken_expired");
        } else {
            reallyDo();
        }
    }
}
