/*
 * Drives the RTC engine start-up chain and reports its outcome through two abstract callbacks that
 * a subclass implements. initRtcEngine is the usual entry point. It uses the local comId, or
 * fetches local info asynchronously when the comId is empty. checkAppIdAndRtnToken then requests
 * an RTN token only when the current app ID and token are not valid. Finally, checkInitRtcEngine
 * creates the engine with the EGL context given to the constructor. A failure stops the chain with
 * a GET_*_FAIL code, and success calls onInitRtcSuccess with true when the engine was just
 * created.
 */
package com.huawei.hicaas.hicall.utils;

import android.content.Intent;
import android.opengl.EGLContext;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.helper.core.HandlerHelper;
import com.huawei.hicaas.helper.core.LocalInfoHelper;
import com.huawei.hicaas.helper.core.TokenHelper;
import com.huawei.hicaas.helper.model.LocalInfo;

public abstract class InitRtcBaseHelper {
    /**
     * Failure codes passed to onInitRtcFail, one per stage: 1 for local info, 2 for the token, 3
     * for engine init and 4 for a missing EGL context.
     */
    public static final int GET_INIT_RTC_ENGINE_FAIL = 3;
    public static final int GET_LOCAL_INFO_FAIL = 1;

    public static final int GET_MEDIA_CAPTURE_FAIL = 4;

    public static final int GET_RTN_TOKEN_FAIL = 2;
    private static final String TAG = "InitRtcHelper";

    /**
     * May be null. That only matters when the engine still has to be created, where it ends the
     * chain with GET_MEDIA_CAPTURE_FAIL.
     */
    private EGLContext mEglContext;

    public InitRtcBaseHelper(EGLContext eglContext) {
        mEglContext = eglContext;
    }

    /**
     * checkAppIdAndRtnToken
     *
     * @param localInfo localInfo
     */
    public void checkAppIdAndRtnToken(LocalInfo localInfo) {
        if (localInfo == null) {
            onInitRtcFail(GET_LOCAL_INFO_FAIL);
            return;
        }
        if (!HwVoipManager.isAppIdAndRtcTokenValid()) {
            Log.d(TAG, "queryAppIdAndRtnToken");
            // The token request is asynchronous and is given the main-looper handler. So
            // checkInitRtcEngine or onInitRtcFail can run after this method has already returned.
            TokenHelper.getInstance().getRtnToken(localInfo.getDeviceComId(),
                result -> {
                    if (result) {
                        Log.d(TAG, "getAppIdAndRtnToken success");
                        checkInitRtcEngine();
                    } else {
                        Log.d(TAG, "getAppIdAndRtnToken error");
                        onInitRtcFail(GET_RTN_TOKEN_FAIL);
                    }
                }, HandlerHelper.getMainLooperHandler());
        } else {
            checkInitRtcEngine();
        }
    }

    public void checkInitRtcEngine() {
        // If the engine is already initialised, creation is skipped and onInitRtcSuccess receives
        // false.
        if (!CallManager.getInstance().isRtcEngineInited()) {
            Log.i(TAG, "init rtc");
            if (mEglContext == null) {
                Log.e(TAG, "checkInitRtcEngine: mEglContext is null.");
                onInitRtcFail(GET_MEDIA_CAPTURE_FAIL);
                return;
            }
            if (CallManager.getInstance().initRtcEngineAndAppId(mEglContext,
                ContextHolder.getInstance().getContext())) {
                Log.i(TAG, "init rtc success");
                onInitRtcSuccess(true);
            } else {
                Log.e(TAG, "init rtc fail");
                onInitRtcFail(GET_INIT_RTC_ENGINE_FAIL);
            }
        } else {
            onInitRtcSuccess(false);
        }
    }

    public void initRtcEngine() {
        // A null or empty comId goes through LocalInfoHelper and then processLocalInfo. A
        // non-empty comId is wrapped in a LocalInfo and checked directly.
        final String localComid = HwCaasUtil.getLocalComid();
        if (TextUtils.isEmpty(localComid)) {
            Log.w(TAG, "comId invalid, get local info");
            LocalInfoHelper.getInstance()
                .getLocalInfo(this::processLocalInfo, HandlerHelper.getMainLooperHandler(),
                    "Caas:rtc_engine");
        } else {
            checkAppIdAndRtnToken(new LocalInfo(localComid));
        }
    }

    public abstract void onInitRtcFail(int resCode);

    public abstract void onInitRtcSuccess(boolean isCreate);

    /**
     * Callback for getLocalInfo. requestCode and data are ignored, and only a non-null localInfo
     * continues the chain.
     */
    public void processLocalInfo(LocalInfo localInfo, int requestCode, Intent data) {
        if (localInfo != null) {
            checkAppIdAndRtnToken(localInfo);
        } else {
            onInitRtcFail(GET_LOCAL_INFO_FAIL);
        }
    }
}
