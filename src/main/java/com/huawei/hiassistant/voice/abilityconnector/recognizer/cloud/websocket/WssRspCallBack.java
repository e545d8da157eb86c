/*
 * Base for WebSocket callbacks that carry an HttpRspCallback, kept for subclasses and readable
 * through getHttpRspCallback, while the three WssClientCallback methods stay abstract.
 * BACK_DEFAULT_CALLBACK wraps HttpRspCallback.BACK_DEFAULT_CALLBACK and only logs in each method;
 * WssManager passes results to it when no callback is registered under the tag it looks up.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.websocket;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.util.Map;

/**
 * WebSocket客户端回调基类。
 */
public abstract class WssRspCallBack implements WssClientCallback {
    private static final String TAG = "WssRspCallBack";

    /**
     * 默认回调的句柄，仅打印日志
     */
    public static final WssRspCallBack BACK_DEFAULT_CALLBACK = new WssRspCallBack(HttpRspCallback.BACK_DEFAULT_CALLBACK) {
        @Override
        public void onError(Throwable throwable, Response<ResponseBody> response) {
            KitLog.info(TAG, " default callback onResult");
        }

        @Override
        public void onInit() {
            KitLog.info(TAG, " default callback onInit");
        }

        @Override
        public void onResult(Map<String, String> header, String text) {
            KitLog.info(TAG, " default callback onResult");
        }
    };

    /**
     * Set only by the constructor, which does not check it for null.
     */
    protected HttpRspCallback httpRspCallback;

    /**
     * 构造函数
     *
     * @param httpRspCallback Http返回结果回调
     */
    public WssRspCallBack(HttpRspCallback httpRspCallback) {
        this.httpRspCallback = httpRspCallback;
    }

    public HttpRspCallback getHttpRspCallback() {
        return httpRspCallback;
    }

    @Override
    public abstract void onInit();

    @Override
    public abstract void onResult(Map<String, String> header, String text);

    @Override
    public abstract void onError(Throwable throwable, Response<ResponseBody> response);
}
