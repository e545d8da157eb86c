/*
 * Template for one asynchronous request: startRequest optionally obtains HMS info and refreshes
 * the ComToken, then working builds an entity with createEntity and sends it with reallyDo, both
 * of which subclasses override. Each failure it detects (HMS info lookup, ComToken update, nonzero
 * reallyDo result) is handed, with the stored callback and tag, to
 * ResponseHelper.doAidlResponseCallback.
 */
package com.huawei.hicaas.helper.core;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.hms.core.HmsManager;
import com.huawei.hicaas.hms.model.HmsInfo;

public class RequestHelper<T> {

    private static final String TAG = RequestHelper.class.getSimpleName();

    private static final int ERROR_CODE_GET_CT_FAIL = 1;

    private static final int REQUEST_RESULT_FAIL = 1;

    private IHwResponseCallback cb;

    private String tag;

    private boolean isHmsInfoMust;

    /**
     * Whether HMS info is required is decided once, here, from whether a ComToken update is due at
     * construction.
     */
    public RequestHelper(IHwResponseCallback cb, String tag){
        this(cb, tag, CaasCommonUtil.isNeedUpdateComToken());
    }

    public RequestHelper(IHwResponseCallback cb, String tag, boolean isHmsInfoMust) {
        this.cb = cb;
        this.tag = tag;
        this.isHmsInfoMust = isHmsInfoMust;
    }

    public T createEntity(HmsInfo hmsInfo) {
        return null;
    }

    public void startRequest() {
        Log.i(TAG, "startRequest for " + tag);
        if (isHmsInfoMust) {
            HmsManager.getInstance().getHmsInfo(64, (errorCode, hmsInfo, intent) -> {
                if (errorCode == 0 && hmsInfo != null) {
                    // Re-checks the update need after HMS info arrives; working runs only when the
                    // update reports true.
                    if (CaasCommonUtil.isNeedUpdateComToken()) {
                        Log.d(TAG, "need update comToken " + tag);
                        TokenHelper.getInstance().updateComToken(hmsInfo, data -> {
                            if (data) {
                                working(hmsInfo);
                            } else {
                                Log.e(TAG, "update comToken fail");
                                doOnGetComTokenError();
                            }
                        }, null, "Caas:update_comtoken_expired");
                    } else {
                        working(hmsInfo);
                    }
                } else {
                    Log.e(TAG, "getHmsInfo fail errorCode = " + errorCode);
                    doOnGetHmsInfoFail(errorCode, intent);
                }
            });
        } else {
            // Without the requirement, working receives null HmsInfo, so createEntity and reallyDo
            // must cope with null.
            working(null);
        }
    }

    public void working(HmsInfo hmsInfo) {
        T t = createEntity(hmsInfo);
        int ret = reallyDo(hmsInfo, t);
        if (ret != 0) {
            Log.e(TAG, "request fail, please check");
            ResponseHelper.doAidlResponseCallback(REQUEST_RESULT_FAIL, "PARAMS ERROR", null, cb, tag);
        }
    }

    /**
     * The default returns REQUEST_RESULT_FAIL, so a subclass that does not override it ends in the
     * PARAMS ERROR report.
     */
    public int reallyDo(HmsInfo hmsInfo, T t) {
        return REQUEST_RESULT_FAIL;
    }

    public void doOnGetComTokenError() {
        ResponseHelper.doAidlResponseCallback(ERROR_CODE_GET_CT_FAIL, "GET COMTOKEN FAIL", null, cb, tag);
    }

    /**
     * Wraps a non-null intent in a Bundle under the key "Intent"; with no intent the bundle passed
     * on is null.
     */
    public void doOnGetHmsInfoFail(int errorCode, Intent intent) {
        Bundle bundle = null;
        if (intent != null) {
            bundle = new Bundle();
            bundle.putParcelable(Intent.class.getSimpleName(), intent);
        }
        ResponseHelper.doAidlResponseCallback(errorCode, "GET HMSINFO FAIL", bundle, cb, tag);
    }
}
