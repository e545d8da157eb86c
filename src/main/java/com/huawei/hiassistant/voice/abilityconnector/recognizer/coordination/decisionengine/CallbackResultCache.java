/*
 * Caches callback messages per coordinationId in two static maps, chosen by source type: type 1
 * goes to the hiai map and every other type goes to the cloud map. Each coordinationId maps to an
 * inner HashMap from callback name to the latest message, so a second message with the same name
 * replaces the first. Writers and readers must use the same type convention, and clearAll empties
 * both maps at once.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine;

import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 回调消息缓存类
 *
 */
class CallbackResultCache {
    /**
     * 云侧识别事件与识别结果，key: coordinationId
     */
    private static final Map<String, Map<String, Object>> cloudResults = new ConcurrentHashMap<>();

    /**
     * 端侧识别事件与识别结果，key: coordinationId
     */
    private static final Map<String, Map<String, Object>> hiaiResults = new ConcurrentHashMap<>();

    /**
     * 缓存回调结果
     *
     * @param callbackName 回调名称
     * @param sourceType   来源
     * @param coordinationId 协同coordinationId
     * @param message      消息
     */
    public static void cacheCallbackResult(String callbackName, int sourceType,
        String coordinationId, Object message) {
        KitLog.info("CallbackResultMemoryCache", "cacheCallbackResult: callbackName: "
            + callbackName + ", type: " + sourceType + ", coordinationId: "
            + KitLog.getSecurityString(coordinationId));

        // 类型1存入端侧缓存，其余存入云侧缓存
        Map<String, Map<String, Object>> results = sourceType == 1 ? hiaiResults
                : cloudResults;
        // Reuses the inner map when one exists for this coordinationId, otherwise creates it; a
        // null coordinationId throws, because ConcurrentHashMap rejects null keys.
        if (results.containsKey(coordinationId) && results.get(coordinationId) != null) {
            results.get(coordinationId).put(callbackName, message);
        } else {
            Map<String, Object> callbackResults = new HashMap<>();
            callbackResults.put(callbackName, message);
            results.put(coordinationId, callbackResults);
        }
    }

    /**
     * 获取识别事件
     *
     * @param callbackName   回调方法名
     * @param coordinationId 协同id
     * @param type           回调类型
     * @return 回调类型对应的识别结果
     */
    public static Optional<Object> getCallbackResult(String callbackName, String coordinationId,
        int type) {
        // Returns empty when there is no entry for the coordinationId or callback name, or when
        // the stored message is null; for example type 2 looks only in the cloud map.
        return Optional.ofNullable(type == 1 ? Optional.ofNullable(hiaiResults.get(coordinationId))
                .map((recognizeResults) -> getHiaiValue(callbackName, recognizeResults)).orElse(null) :
                Optional.ofNullable(cloudResults.get(coordinationId))
                        .map((recognizeResults) -> getCloudValue(callbackName, recognizeResults)).orElse(null));
    }

    /**
     * Plain lookup in the raw inner map; getHiaiValue does the same for the hiai side.
     */
    private static Object getCloudValue(String callbackName, Map recognizeResults) {
        return recognizeResults.get(callbackName);
    }

    /**
     * 清除缓存
     */
    public static void clearAll() {
        // Drops every cached message for every coordinationId.
        cloudResults.clear();
        hiaiResults.clear();
    }

    private static Object getHiaiValue(String callbackName, Map recognizeResults) {
        return recognizeResults.get(callbackName);
    }
}
