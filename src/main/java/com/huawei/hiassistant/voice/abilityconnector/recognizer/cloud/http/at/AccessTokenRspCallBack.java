/*
 * Turns the HTTP outcome of one token request into at most one call of onResultOk or
 * onResultError, which subclasses implement. Transport errors, unparsed bodies and a null JSON
 * object map to fixed error codes. A parsed object is checked for a server error code and a
 * non-empty token. Its expiry in seconds is defaulted, optionally overridden when debug logging is
 * on, clamped, and turned into an absolute time. The isResultSend flag drops every notification
 * after the first.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpResponse;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hms.network.httpclient.Submit;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * accessToken 的接收回调
 */
abstract class AccessTokenRspCallBack extends HttpRspCallback {
    private static final String TAG = "AccessTokenRspCallBack";

    /**
     * Expiry bounds in seconds: 900 when the server gives no positive value, and the result is
     * always clamped into the range 120 to 43 200.
     */
    private static final int DEFAULT_LOGIN_VALID_SECONDS = 15 * 60;
    private static final int MAX_LOGIN_VALID_SECONDS = 12 * 60 * 60;
    private static final int MIN_LOGIN_VALID_SECONDS = 2 * 60;
    /**
     * The first notify wins; later ones return without effect.
     */
    private volatile boolean isResultSend;

    public AccessTokenRspCallBack() {
    }

    private void notifyError(int errorCode, String errorMsg) {
        if (isResultSend) {
            return;
        }
        isResultSend = true;
        onResultError(new ErrorInfo(errorCode, errorMsg));
    }

    private void notifyOnResult(String accessToken, long expire) {
        if (isResultSend) {
            return;
        }
        isResultSend = true;
        onResultOk(accessToken, expire);
    }

    /**
     * 解析 accessToken 返回的数据
     *
     * @param responseJsonObject json
     */
    private void onAccessTokenParsed(JSONObject responseJsonObject) {
        int errorCode = 0;
        // A missing errorCode reads as "0", and a non-numeric one fails parsing and also counts as
        // 0, so the token fields are still examined.
        String errorCodeStr = responseJsonObject.optString("errorCode", "0");
        try {
            errorCode = Integer.parseInt(errorCodeStr);
        } catch (NumberFormatException e) {
            KitLog.warn(TAG, "error code parseInt exception");
        }
        if (errorCode != 0) {
            notifyError(errorCode, responseJsonObject.optString("errorMsg",
                    "other error"));
            return;
        }
        String accessToken = responseJsonObject.optString("accessToken");
        if (TextUtils.isEmpty(accessToken)) {
            KitLog.error(TAG, "accessToken isEmpty");
            notifyError(802001, "accessToken is empty");
            return;
        }

        int expireTime = 0;
        try {
            // getInt throws when the key is missing or not numeric; expireTime then stays 0 and
            // takes the 900 s default below.
            expireTime = responseJsonObject.getInt("expireTime");
        } catch (JSONException e) {
            KitLog.warn(TAG, "parseLong exception");
        }
        KitLog.info(TAG, "cloud expireTime = " + expireTime);
        if (expireTime <= 0) {
            expireTime = DEFAULT_LOGIN_VALID_SECONDS;
        }
        IAssistantConfig iAssistantConfig = IAssistantConfig.getInstance();
        if (iAssistantConfig.isLogDebug()) {
            int tokenExpireSecondDebug = SystemProxyFactory.getProxy().getDebugTokenExpireSeconds();
            if (tokenExpireSecondDebug > 0) {
                KitLog.info(TAG, "debug expireTime =" + tokenExpireSecondDebug);
                expireTime = tokenExpireSecondDebug;
            }
        }
        // The clamp also applies to a debug override. For example, a server value of 60 s becomes
        // 120 and 86 400 becomes 43 200.
        expireTime = Math.min(Math.max(expireTime, MIN_LOGIN_VALID_SECONDS), MAX_LOGIN_VALID_SECONDS);
        KitLog.info(TAG, "client expireTime = " + expireTime);
        // The long multiplier keeps the product in long arithmetic; with 900 s, the expiry is now
        // + 900 000 ms.
        long atExpireTime = System.currentTimeMillis() + expireTime * AccessTokenItem.SECONDS_TO_MILLIS;
        notifyOnResult(accessToken, atExpireTime);
    }

    /**
     * 请求失败
     *
     * @param submit 请求对象
     * @param e 异常
     * @param type 状态
     * @param content 内容
     * @param data param->bundle
     */
    @Override
    public void onError(Submit submit, Exception e, int type, String content, Bundle data) {
        KitLog.error(TAG, "onError exception");
        // Every transport failure maps to -10000, whatever the exception or type.
        notifyError(-10000, "network error");
    }

    /**
     * 错误解析
     *
     * @param responseBody 响应数据
     * @param data bundle
     */
    @Override
    public void onParseCompleted(final String responseBody, Bundle data) {
        // This callback and onParseFailed both report 801999.
        notifyError(801999, "other error");
    }

    /**
     * 成功解析
     *
     * @param headers headers
     * @param responseJsonObject 响应数据
     * @param responseBody 响应数据
     * @param data bundle
     */
    @Override
    public void onParseData(final Map<String, String> headers,
                               final JSONObject responseJsonObject,
                               final String responseBody, Bundle data) {
        if (responseJsonObject == null) {
            KitLog.error(TAG, "responseBody is null");
            notifyError(801999, "other error");
            return;
        }
        KitLog.debug(TAG, "onResponse=" + responseJsonObject);
        onAccessTokenParsed(responseJsonObject);
    }

    @Override
    public void onParseFailed(HttpResponse response, String responseBody, Bundle data) {
        notifyError(801999, "other error");
    }

    /**
     * Implemented by UpdateTokenTask, which retries on error and sends a success straight to its
     * result.
     */
    public abstract void onResultError(ErrorInfo errorInfo);

    public abstract void onResultOk(String token, long expire);
}
