/*
 * Holds key/value data for the voice SDK in three concurrent maps: common, recognize and TTS. Each
 * map can be written and cleared on its own. Reads search recognize, then TTS, then common, so a
 * recognize entry hides a TTS or common entry with the same key. Writing a null value removes the
 * key instead of storing it. One shared instance is created when the nested holder class is
 * initialised and is reached through getInstance.
 */
package com.huawei.hiassistant.platform.base;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 存取数据
 *
 */
public class VoiceKitSdkContext {
    private static final String TAG = "VoiceKitSdkContext";

    /**
     * 通用 Context
     */
    private final Map<String, Object> commonContexts;

    /**
     * 识别 Context
     */
    private final Map<String, Object> recognizeContexts;

    /**
     * TTS Context
     */
    private final Map<String, Object> ttsContexts;

    public VoiceKitSdkContext() {
        this.commonContexts = new ConcurrentHashMap<>();
        this.recognizeContexts = new ConcurrentHashMap<>();
        this.ttsContexts = new ConcurrentHashMap<>();
    }

    /**
     * 获取常量
     *
     * @param key 键值
     * @param tClass 值
     * @param <M> 泛型
     * @return 返回
     */
    public <M> Optional<M> get(String key, Class<M> tClass) {
        // The typed lookup uses the same order as the untyped one. It moves on to the next map
        // whenever the current lookup yields empty, not only when the key is absent.
        Optional<M> obj = BaseUtils.getTargetInstance(recognizeContexts.get(key),
                tClass);
        if (!obj.isPresent()) {
            obj = BaseUtils.getTargetInstance(ttsContexts.get(key), tClass);
        }
        if (!obj.isPresent()) {
            obj = BaseUtils.getTargetInstance(commonContexts.get(key), tClass);
        }
        return obj;
    }

    /**
     * 获取常量
     *
     * @param key 键值
     * @return 返回
     */
    public Object get(String key) {
        // Returns the first non-null value found in the order recognize, TTS, common. Returns null
        // when none of the three maps holds the key.
        Object value = recognizeContexts.get(key);
        if (value == null) {
            value = ttsContexts.get(key);
        }
        if (value == null) {
            value = commonContexts.get(key);
        }
        return value;
    }

    /**
     * 获取单例
     *
     * @return 返回结果
     */
    public static VoiceKitSdkContext getInstance() {
        // The holder's static field is created during class initialisation, and the JVM runs that
        // once and thread-safely, so every caller gets the same object.
        return InstanceHolder.getInstance2();
    }

    /**
     * Every single-key and Bundle setter goes through this method. ConcurrentHashMap accepts no
     * null keys or values, so a null key is logged and ignored here.
     */
    private void setParam(Map<String, Object> contextMap, String key, Object value) {
        if (key == null) {
            KitLog.error(TAG, "setParam key is null");
            return;
        }
        // Because null cannot be stored, passing null means "delete". For example,
        // setTtsParam("k", null) removes "k" from the TTS map.
        if (value == null) {
            contextMap.remove(key);
        } else {
            contextMap.put(key, value);
        }
    }

    /**
     * 清除所有的内容
     */
    public void clear() {
        KitLog.info(TAG, "clear all");
        commonContexts.clear();
        recognizeContexts.clear();
        ttsContexts.clear();
    }

    /**
     * Only recognize entries are dropped. Common and TTS entries with the same keys then become
     * visible to get again.
     */
    public void clearRecognizeContexts() {
        KitLog.info(TAG, "clear recognize contexts");
        recognizeContexts.clear();
    }

    public void clearTtsContexts() {
        KitLog.info(TAG, "clear tts contexts");
        ttsContexts.clear();
    }

    /**
     * Reads the recognize map only and never falls back to the TTS or common maps.
     */
    public <M> Optional<M> getRecognizeContext(String key, Class<M> tClass) {
        Object obj = recognizeContexts.get(key);
        return BaseUtils.getTargetInstance(obj, tClass);
    }

    /**
     * Removes the key from all three maps, unlike removeRecognizeContext, which touches only the
     * recognize map.
     */
    public void remove(String key) {
        if (key == null) {
            KitLog.error(TAG, "remove key is null");
            return;
        }
        commonContexts.remove(key);
        recognizeContexts.remove(key);
        ttsContexts.remove(key);
    }

    public void removeRecognizeContext(String key) {
        if (key == null) {
            KitLog.error(TAG, "remove key is null");
            return;
        }
        recognizeContexts.remove(key);
    }

    public void setCommonParam(String key, Object value) {
        this.setParam(commonContexts, key, value);
    }

    public void setCommonParams(Bundle data) {
        if (data == null) {
            return;
        }
        // Each Bundle entry is applied one by one. An entry whose value is null removes that key
        // from the common map.
        for (String key : data.keySet()) {
            this.setParam(commonContexts, key, data.get(key));
        }
    }

    public void setRecognizeParam(String key, Object value) {
        this.setParam(recognizeContexts, key, value);
    }

    public void setRecognizeParams(Bundle data) {
        if (data == null) {
            return;
        }
        for (String key : data.keySet()) {
            this.setParam(recognizeContexts, key, data.get(key));
        }
    }

    public void setTtsParam(String key, Object value) {
        this.setParam(ttsContexts, key, value);
    }

    /**
     * Writes to every map that already holds the key, and falls back to the common map when
     * neither scoped map holds it. Example: a key found only in the TTS map updates just that map.
     * A key found in the recognize and common maps updates both. A key found nowhere is added to
     * the common map.
     */
    public void update(String key, Object value) {
        boolean success = false;
        if (recognizeContexts.containsKey(key)) {
            this.setParam(recognizeContexts, key, value);
            success = true;
        }
        if (ttsContexts.containsKey(key)) {
            this.setParam(ttsContexts, key, value);
            success = true;
        }
        if (!success || commonContexts.containsKey(key)) {
            this.setParam(commonContexts, key, value);
        }
    }

    /**
     * Lazy-holder singleton: the instance exists only once this nested class is first used.
     */
    public static class InstanceHolder {
        private static final VoiceKitSdkContext instance;

        static {
            instance = new VoiceKitSdkContext();
        }

        /**
         * InstanceHolder
         *
         * @return 返回值
         */
        public static VoiceKitSdkContext getInstance2() {
            return instance;
        }
    }
}
