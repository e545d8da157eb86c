package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.websocket;

import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.util.Map;

/**
 * WebSocket的各阶段状态对客户端的回调
 */
public interface WssClientCallback {
    /**
     * websocket建链成功
     */
    void onInit();

    /**
     * 收到websocket返回消息
     *
     * @param header 消息头
     * @param text 消息文本
     */
    void onResult(Map<String, String> header, String text);

    /**
     * websocket错误
     *
     * @param throwable 异常结构体
     * @param response 网络请求响应
     */
    void onError(Throwable throwable, Response<ResponseBody> response);
}
