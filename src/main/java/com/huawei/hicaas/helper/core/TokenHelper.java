/*
 * Fetches a comtoken and an RTN token through HwVoipManager, serialising all work on one
 * background HandlerThread owned by the singleton. The public methods post to that handler. The
 * internal methods register the caller's callback with its handler, and a volatile in-progress
 * flag makes later requests join the running fetch instead of starting a second one. Each fetch
 * first obtains HMS account info, from a stored account id, a passed-in HmsInfo or
 * HmsManager.getHmsInfo, and then calls the SDK. The SDK outcome goes through notifyGetComToken or
 * notifyGetRtnToken, which post the result to every registered callback on its own handler, clear
 * the registrations and reset the flag. An RTN fetch first refreshes the comtoken when
 * CaasCommonUtil reports that it needs updating.
 */
package com.huawei.hicaas.helper.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetComTokenEntity;
import com.huawei.caas.voipmgr.common.GetRtnTokenEntity;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.helper.callback.GetAppIdAndRtnTokenCallback;
import com.huawei.hicaas.helper.callback.GetComTokenCallback;
import com.huawei.hicaas.hms.core.HmsManager;
import com.huawei.hicaas.hms.model.HmsInfo;

/**
 * Token Helper
 */
public class TokenHelper {
    private static final String TAG = TokenHelper.class.getSimpleName();

    private static final int GET_COM_TOKEN_SUCCESS = 0;

    /**
     * Set when an RTN fetch starts. It is reset only inside the task posted by notifyGetRtnToken,
     * so every path of a fetch must end in that method or later requests will queue forever.
     */
    private volatile boolean mIsGettingRtnToken;

    private volatile boolean mIsGettingComToken;

    /**
     * Called after the registered callbacks, directly on the helper thread. Unlike them, it is not
     * cleared after a notification.
     */
    private volatile GetComTokenCallback mUserComTokenCallback;

    private final CallBackHelper<GetAppIdAndRtnTokenCallback> mRtnTokenCallbackHelper =
            new CallBackHelper<>();

    private final CallBackHelper<GetComTokenCallback> mComTokenCallbackHelper =
            new CallBackHelper<>();

    /**
     * Runs every internal step. Because addCallBack and the map clearing both happen on this
     * thread, a callback cannot be added while a notification is clearing the map.
     */
    private Handler mHandler;

    private static volatile TokenHelper sInstance;

    private TokenHelper(Handler handler) {
        mHandler = handler;
    }

    /**
     * If a refresh is needed, the RTN request runs only after the comtoken update succeeds. A
     * failed update is reported as an RTN failure, so the RTN flag still gets reset.
     */
    private void checkComTokenForRtn(boolean isNeedUpdateComToken, HmsInfo hmsInfo,
            String localComId) {
        if (isNeedUpdateComToken) {
            // needUpdateTokens is the success flag that notifyGetComToken passes to its registered
            // callbacks.
            updateComToken(hmsInfo, needUpdateTokens -> {
                Log.i(TAG, "update comtoken result" + needUpdateTokens);
                if (needUpdateTokens) {
                    getRtnTokenWithSdk(localComId, hmsInfo);
                } else {
                    notifyGetRtnToken(false);
                }
            }, null, "Caas:update_comtoken_expired");
        } else {
            getRtnTokenWithSdk(localComId, hmsInfo);
        }
    }

    /**
     * get TokenHelper
     *
     * @return TokenHelper instance
     */
    public static TokenHelper getInstance() {
        // Double-checked locking on the volatile field. The HandlerThread is started once, when
        // the first instance is built, and is never quit.
        if (sInstance == null) {
            synchronized (TokenHelper.class) {
                if (sInstance == null) {
                    HandlerThread handlerThread = new HandlerThread(TAG);
                    handlerThread.start();
                    sInstance = new TokenHelper(new Handler(handlerThread.getLooper()));
                }
            }
        }
        return sInstance;
    }

    private void getRtnTokenInternal(String localComId, GetAppIdAndRtnTokenCallback callback,
            Handler callbackHandler) {
        if (callback != null) {
            mRtnTokenCallbackHelper.addCallBack(callback, callbackHandler);
        }

        // A fetch is already running, so this caller's callback (added above) will be served by
        // that fetch's notification.
        if (mIsGettingRtnToken) {
            Log.i(TAG, "getRtnTokenInternal return, is getting.");
            return;
        }
        mIsGettingRtnToken = true;
        Context context = ContextHolder.getInstance().getContext();
        String beforeAccountId = CaasSharedPreferencesUtil.getAccountId(context);
        boolean isNeedUpdateComToken = CaasCommonUtil.isNeedUpdateComToken();
        // Shortcut: with a stored account id and no comtoken refresh due, HMS is skipped and an
        // HmsInfo is built from that id alone.
        if (!TextUtils.isEmpty(beforeAccountId) && !isNeedUpdateComToken) {
            Log.i(TAG, "getRtnTokenInternal withe before accountId");
            HmsInfo hmsInfo = new HmsInfo(beforeAccountId);
            getRtnTokenWithSdk(localComId, hmsInfo);
            return;
        }
        Log.i(TAG, "getRtnTokenInternal get hms");
        HmsManager.getInstance().getHmsInfo(512,
            (errorCode, hmsInfo, intent) -> {
                // A non-zero error code or a missing HmsInfo ends the fetch as a failure.
                if (errorCode != 0 || hmsInfo == null) {
                    Log.e(TAG, "getRtnTokenInternal get hms fail, errorCode:" + errorCode);
                    notifyGetRtnToken(false);
                    return;
                }
                Log.i(TAG, "getRtnTokenInternal hms success");
                checkComTokenForRtn(isNeedUpdateComToken, hmsInfo, localComId);
            });
    }

    /**
     * Builds the request from HmsInfo's encrypted uid plus the local device id, device type and
     * the caller's localComId, and authorises it with HmsInfo's access token.
     */
    private void getRtnTokenWithSdk(String localComId, HmsInfo hmsInfo) {
        String encryptUid = hmsInfo.getEncryptUid();
        final GetRtnTokenEntity getAppidAndRtnTokenEntity = new GetRtnTokenEntity();
        getAppidAndRtnTokenEntity.setAccountId(encryptUid);
        getAppidAndRtnTokenEntity.setDeviceId(CaasCommonUtil.getDeviceId());
        getAppidAndRtnTokenEntity.setDeviceType(CaasCommonUtil.getDeviceType());
        getAppidAndRtnTokenEntity.setLocalComId(localComId);
        Log.i(TAG, "getAppIdAndRtnToken with hmsInfo success, start get token");
        int result =
                HwVoipManager.getInstance().getRtnToken(hmsInfo.getAccessTocken(),
                        getAppidAndRtnTokenEntity,
                new IResponseCallback() {
                    @Override
                    public void onRequestFailure(int errorCode, Object response) {
                        Log.e(TAG, "getAppIdAndRtnToken fail, " + "statusCode:" + errorCode);
                        notifyGetRtnToken(false);
                    }

                    @Override
                    public void onRequestSuccess(int requestType, Object response) {
                        Log.i(TAG, "getAppIdAndRtnToken success");
                        notifyGetRtnToken(true);
                    }
                });

        // A non-zero return value is treated as a rejected request and reported as failure.
        if (result != GET_COM_TOKEN_SUCCESS) {
            Log.e(TAG, "GetComToken failed, the param is invalid.");
            notifyGetRtnToken(false);
        }
    }

    private void notifyGetComToken(boolean isSuccess) {
        // On a failed comtoken fetch with no stored account id, scheduled job 101 is also
        // cancelled.
        if (!isSuccess && TextUtils.isEmpty(CaasSharedPreferencesUtil
                .getAccountId(ContextHolder.getInstance().getContext()))) {
            CaasCommonUtil.cancelJobScheduler(101);
        }
        mHandler.post(() -> {
            Log.i(TAG, "notifyGetComToken");
            // Each callback is invoked by posting to the handler it was registered with. The map
            // is then cleared and the flag reset in the same helper-thread task, so the next
            // request starts a fresh fetch.
            mComTokenCallbackHelper.callBackMap.forEach((k, v) -> v.post(() -> {
                k.onGetComToken(isSuccess);
            }));
            mComTokenCallbackHelper.callBackMap.clear();
            mIsGettingComToken = false;

            if (mUserComTokenCallback != null) {
                mUserComTokenCallback.onGetComToken(isSuccess);
            }
        });
    }

    private void notifyGetRtnToken(boolean isSuccess) {
        mHandler.post(() -> {
            Log.i(TAG, "notifyGetRtnToken");
            mRtnTokenCallbackHelper.callBackMap.forEach((k, v) -> v.post(() -> {
                k.onGetAppidAndRtnToken(isSuccess);
            }));
            mRtnTokenCallbackHelper.callBackMap.clear();
            mIsGettingRtnToken = false;
        });
    }

    /**
     * The passed HmsInfo is used directly only when both its auth code and its encrypted uid are
     * non-empty; otherwise HMS is queried again.
     */
    private void updateComTokenInternal(HmsInfo hmsInfo, GetComTokenCallback callback,
            Handler callbackHandler, String scenario) {
        if (callback != null) {
            mComTokenCallbackHelper.addCallBack(callback, callbackHandler);
        }
        if (mIsGettingComToken) {
            Log.i(TAG, "updateComToken return, is getting.");
            return;
        }
        mIsGettingComToken = true;
        if (hmsInfo != null && !TextUtils.isEmpty(hmsInfo.getAuthCode())
                && !TextUtils.isEmpty(hmsInfo.getEncryptUid())) {
            updateComTokenWithSdk(hmsInfo, scenario);
            return;
        }
        Log.i(TAG, "updateComToken begin getHmsInfo");
        // Bitwise OR adds bit value 4 to the scenario id; for example, an id of 1 becomes 5, and
        // an id that already has that bit stays unchanged.
        int flag = (HmsManager.getScenarioId(scenario) | 4);
        HmsManager.getInstance().getHmsInfo(flag,
            (errorCode, hmsInfoResult, intent) -> {
                if (errorCode != 0 || hmsInfoResult == null) {
                    Log.e(TAG, "updateComToken with hms error");
                    notifyGetComToken(false);
                    return;
                }
                Log.i(TAG, "updateComToken with hms success");
                updateComTokenWithSdk(hmsInfoResult, scenario);
            });
    }

    private void updateComTokenWithSdk(HmsInfo hmsInfo, String scenario) {
        Log.i(TAG, "updateComToken with sdk start");
        String encryptUid = hmsInfo.getEncryptUid();
        final GetComTokenEntity getComTokenEntity = new GetComTokenEntity();
        getComTokenEntity.setAccountId(encryptUid);
        getComTokenEntity.setDeviceId(CaasCommonUtil.getDeviceId());
        getComTokenEntity.setDeviceType(CaasCommonUtil.getDeviceType());
        getComTokenEntity.setScenario(scenario);

        // The auth code from HMS authorises the request, and the scenario string is sent along in
        // the entity.
        int result = HwVoipManager.getInstance().getComToken(hmsInfo.getAuthCode(),
                getComTokenEntity, new IResponseCallback() {
                    @Override
                    public void onRequestFailure(int errorCode, Object response) {
                        Log.e(TAG, "updateComToken, onRequestFailure, statusCode:" + errorCode);
                        notifyGetComToken(false);
                    }

                    @Override
                    public void onRequestSuccess(int requestType, Object response) {
                        Log.i(TAG, "updateComToken, onRequestSuccess, expired time:"
                                + HwVoipManager.getInstance().getComTokenExpiryTime());
                        notifyGetComToken(true);
                    }
                });
        // A non-zero return value means the SDK rejected the parameters, and the fetch is reported
        // as failed.
        if (result != GET_COM_TOKEN_SUCCESS) {
            Log.e(TAG, "updateComToken failed, the param is invalid.");
            notifyGetComToken(false);
        }
    }

    /**
     * getRtnToken
     *
     * @param localComId localComId
     * @param callback callback
     * @param callbackHandler callbackHandler
     */
    public void getRtnToken(String localComId,
            GetAppIdAndRtnTokenCallback callback, Handler callbackHandler) {
        // An empty localComId fails at once, before any state is touched. The callback runs on
        // callbackHandler if one was given, otherwise synchronously on the calling thread.
        if (TextUtils.isEmpty(localComId)) {
            Log.e(TAG, "getAppIdAndRtnToken error, you must give us localComId");
            if (callback != null) {
                if (callbackHandler == null) {
                    callback.onGetAppidAndRtnToken(false);
                } else {
                    callbackHandler.post(() -> {
                        callback.onGetAppidAndRtnToken(false);
                    });
                }
            }
            return;
        }
        // Posted rather than called directly so that the flag checks and callback registration all
        // run on the helper thread.
        mHandler.post(() -> {
            getRtnTokenInternal(localComId, callback, callbackHandler);
        });
    }

    public void setUserComTokenCallback(GetComTokenCallback userComTokenCallback) {
        mUserComTokenCallback = userComTokenCallback;
    }

    /**
     * updateComToken
     *
     * @param hmsInfo hmsInfo
     * @param callback callback
     * @param callbackHandler callbackHandler
     * @param scenario scenario
     */
    public void updateComToken(HmsInfo hmsInfo, GetComTokenCallback callback,
            Handler callbackHandler, String scenario) {
        Log.w(TAG, "update comtoken gogogo");
        // All update work runs on the helper thread. A null callback is allowed; the caller then
        // just joins or starts a fetch without being notified.
        mHandler.post(() -> {
            updateComTokenInternal(hmsInfo, callback, callbackHandler, scenario);
        });
    }
}
