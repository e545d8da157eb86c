/*
 * Keeps the official H5 whitelist URL fresh. The whitelist text and the server time of its last
 * fetch live in shared preferences, and an entry counts as valid for one day after that time.
 * getOrRequestWhiteUrl returns the cached value at once. When that value is empty or stale, it
 * also starts a network query whose callback stores the new value and time before reporting to the
 * caller.
 */
package com.huawei.himsg.official;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountNotifyReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountNotifyResp;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.HiSharedPreferencesUtils;

public class OfficialWhiteUrlUtils {
    private static final String TAG = OfficialWhiteUrlUtils.class.getSimpleName();
    /**
     * 86,400,000 ms, the length of the validity window.
     */
    private static final long ONE_DAY_TO_MILLIS = 1000L * 60 * 60 * 24;

    private OfficialWhiteUrlUtils() {
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * getOrRequestWhiteUrl 获取或请求白名单url
     *
     * @param context               context
     * @param officialWhiteUrlCallback 回调
     * @return 白名单url
     */
    public static String getOrRequestWhiteUrl(
            Context context, OfficialWhiteUrlCallback officialWhiteUrlCallback) {
        // The returned string is always the cached one, read before any request, so a caller that
        // triggers a refresh still gets the old value and must wait for the callback to get the
        // new one. A valid, non-empty cache makes no request and never calls the callback.
        String officialH5WhiteUrl = HiSharedPreferencesUtils.getOfficialH5WhiteUrl(context);
        boolean urlValid = isWhiteUrlValid(context);
        if (TextUtils.isEmpty(officialH5WhiteUrl) || !urlValid) {
            tryRequestWhiteUrl(context, officialWhiteUrlCallback);
        }
        return officialH5WhiteUrl;
    }

    /**
     * isWhiteUrlValid 是否白名单有效
     *
     * @param context context
     * @return true：有效
     */
    public static boolean isWhiteUrlValid(Context context) {
        if (context != null) {
            long requestTime = HiSharedPreferencesUtils.getRequestTimeForWhiteUrl(context);
            // Measured against server time: a fetch 23 hours ago gives a difference under
            // 86,400,000 and is valid, while one 25 hours ago is not. A null context skips the
            // check and reports valid.
            return CaasUtil.getCurServerTime() - requestTime <= ONE_DAY_TO_MILLIS;
        }
        return true;
    }

    private static void tryRequestWhiteUrl(
            Context context, OfficialWhiteUrlCallback officialWhiteUrlCallback) {
        OfficialAccountNotifyReq request = new OfficialAccountNotifyReq();
        request.setDeviceType(AccountUtils.getDeviceType());
        request.setMsgType(0);
        request.setReqMsgContent("");
        HwUserManager.queryOfficialAccountNotify(
                request,
                new IRequestCallback<OfficialAccountNotifyResp>() {
                    @Override
                    public void onRequestSuccess(int code, OfficialAccountNotifyResp result) {
                        // A null result or empty content returns without storing anything and
                        // without calling either callback.
                        if (result == null) {
                            LogUtils.error(getTag(), "onRequestSuccess params error.");
                            return;
                        }
                        LogUtils.info(
                                getTag(),
                                "status success code : "
                                        + code
                                        + " result : "
                                        + LogUtils.toLogSafeString(result.getRespMsgContent()));
                        String respMsgContent = result.getRespMsgContent();
                        if (TextUtils.isEmpty(respMsgContent)) {
                            return;
                        }
                        // The whitelist and its timestamp are stored before onSuccess runs, so
                        // code reached from the callback already sees the refreshed cache.
                        HiSharedPreferencesUtils.setOfficialH5WhiteUrl(context, respMsgContent);
                        HiSharedPreferencesUtils.setRequestTimeForWhiteUrl(
                                context, CaasUtil.getCurServerTime());
                        officialWhiteUrlCallback.onSuccess(respMsgContent);
                    }

                    @Override
                    public void onRequestFailure(int code, String result) {
                        // Failure notifies the caller first and leaves the stored whitelist and
                        // timestamp unchanged.
                        officialWhiteUrlCallback.onFailure();
                        LogUtils.info(
                                getTag(),
                                "status failed code : " + code + " result : " + result);
                    }
                });
    }
}
