/*
 * Receives system messages from the USP layer and handles only type 101, a TRS configuration
 * reply. The reply is checked in order: app error code, response code, size, JSON parse, business
 * status "20000", then a non-empty payload. Any failed check logs and stops, and no listener is
 * notified. On success the three extended flags are written to shared preferences first, then
 * every registered listener gets the config JSON string. The listener set is static and shared by
 * all instances.
 */
package com.huawei.caas.login;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * TRS配置回调
 *
 */
public class HiSignCallBack implements UspSysCb {
    private static final String LOG_TAG = "HiSignCallBack";

    /**
     * Copy-on-write lets the notify loop iterate over a snapshot while other threads register or
     * unregister. As a Set it keeps one entry for a listener added twice, so that listener is
     * notified once.
     */
    private static Set<ITrsConfigListener> trsConfigListeners = new CopyOnWriteArraySet<>();

    @Override
    public int onRecvMsg(UspMessage message) {
        // A null message returns 1. Every non-null message returns 0, including unknown types and
        // TRS replies whose checks fail.
        if (message == null) {
            HwLogUtil.e(LOG_TAG, "received message is null");
            return 1;
        }
        int msgType = message.getMsg();
        switch (msgType) {
            case 101:
                onRecvTrsConfig(message);
                break;
            default:
                HwLogUtil.i(LOG_TAG, "received unknow message : " + msgType);
        }
        return 0;
    }

    private void onRecvTrsConfig(UspMessage message) {
        // Success needs a response code of exactly 0, not an HTTP status such as 200. A missing
        // field defaults to -1 and so fails the httpCode check below.
        int httpCode = message.getUint(6, -1); // 响应码
        int appErrCode = message.getUint(7, -1); // 应用层错误码
        String data = message.getString(5); // 响应数据字段
        // The error code passes if isSuccessful accepts it or if it is exactly 0.
        if (!RestfulRspCallback.isSuccessful(appErrCode) && appErrCode != 0) {
            HwLogUtil.e(LOG_TAG, "onRecvTrsConfig failure, errorCode:" + appErrCode);
            return;
        }
        if (httpCode != 0) {
            HwLogUtil.e(LOG_TAG, "onRecvTrsConfig failure, rspCode:" + httpCode);
            return;
        }
        // Oversized payloads are dropped before any parsing is attempted.
        if (RestfulRspCallback.isTooManyChar(data)) {
            HwLogUtil.w(LOG_TAG, "onRecvTrsConfig - response data exceed max");
            return;
        }
        ParsedResponse responseJsonParsedResponse =
                GsonUtils.parseObject(data, ParsedResponse.class);
        if (responseJsonParsedResponse == null) {
            HwLogUtil.e(LOG_TAG, "onRecvTrsConfig - response is null.");
            return;
        }
        // The business status must be exactly the string "20000"; a null status also fails this
        // check.
        if (!"20000"
                .equals(responseJsonParsedResponse.getStatusCode())) {
            HwLogUtil
                    .e(LOG_TAG, "onRecvTrsConfig failure, business code:" + responseJsonParsedResponse.getStatusCode());
            return;
        }
        // The jsonData field is turned back into a JSON string. That one string is both parsed for
        // the flags and handed to the listeners.
        String persistConfigJson =
                GsonUtils.parseJsonString(responseJsonParsedResponse.getJsonData());
        if (TextUtils.isEmpty(persistConfigJson)) {
            HwLogUtil.e(LOG_TAG, "onRecvTrsConfig trs config is empty.");
            return;
        }
        // Flags are saved before the listeners run, so a listener that reads the preferences sees
        // the new values.
        parseTrsConfig(persistConfigJson);
        HwLogUtil.i(LOG_TAG, "received trs config length: " + persistConfigJson.length());

        // Each listener runs synchronously on the thread that delivered the message. An exception
        // thrown by one ends the loop, and later listeners are not called.
        for (ITrsConfigListener listener : trsConfigListeners) {
            listener.onTrsConfigChanged(persistConfigJson);
        }
    }

    /**
     * 解析TRS配置并保存扩展配置标识
     *
     * @param trsConfigJson TRS配置JSON字符串
     */
    private static void parseTrsConfig(String trsConfigJson) {
        // A config that fails to parse leaves the previously stored flags untouched.
        TrsConfig trsConfig = GsonUtils.parseObject(trsConfigJson, TrsConfig.class);
        if (trsConfig == null) {
            HwLogUtil.e(LOG_TAG, "trsConfig invalid.");
            return;
        }
        HwLogUtil.i(LOG_TAG, "parseTrsConfig " + trsConfig);
        Context context = HwCaasEngine.getContext();
        ExtendConfig extendConfig = trsConfig.getExtendedConfigMap();
        // With no extended section, all three flags are overwritten with "NOT_CONFIG", replacing
        // whatever an earlier config stored.
        if (extendConfig == null) {
            HwLogUtil.i(LOG_TAG, "parseTrsConfig - extendConfig is null");
            SharedPreferencesUtils.saveSupportEarlyJoin(context, "NOT_CONFIG");
            SharedPreferencesUtils.saveTunCreatePreFlag(context, "NOT_CONFIG");
            SharedPreferencesUtils.saveDelayActiveFlag(context, "NOT_CONFIG");
            return;
        }
        // Each flag is saved as received unless it is null or empty. For example, supportEarlyJoin
        // "1" is stored as "1", while "" is stored as "NOT_CONFIG".
        String supportEarlyJoin = extendConfig.getSupportEarlyJoin();
        SharedPreferencesUtils.saveSupportEarlyJoin(context,
                TextUtils.isEmpty(supportEarlyJoin) ? "NOT_CONFIG" : supportEarlyJoin);
        String supportTunCreatePre = extendConfig.getSupportTunCreatePre();
        SharedPreferencesUtils.saveTunCreatePreFlag(context,
                TextUtils.isEmpty(supportTunCreatePre) ? "NOT_CONFIG" : supportTunCreatePre);
        String delayActive = extendConfig.getDelayActive();
        SharedPreferencesUtils.saveDelayActiveFlag(context,
                TextUtils.isEmpty(delayActive) ? "NOT_CONFIG" : delayActive);
    }

    /**
     * Null is ignored. The static set keeps a reference to the listener until it is unregistered.
     */
    public static void registerTrsConfigListener(ITrsConfigListener iTrsConfigListener) {
        HwLogUtil.i(LOG_TAG, "registerTrsConfigListener " + iTrsConfigListener);
        if (iTrsConfigListener != null) {
            trsConfigListeners.add(iTrsConfigListener);
        }
    }

    /**
     * Removing a listener that was never added changes nothing.
     */
    public static void unRegisterTrsConfigListener(ITrsConfigListener iTrsConfigListener) {
        HwLogUtil.i(LOG_TAG, "unRegisterTrsConfigListener " + iTrsConfigListener);
        if (iTrsConfigListener != null) {
            trsConfigListeners.remove(iTrsConfigListener);
        }
    }
}
