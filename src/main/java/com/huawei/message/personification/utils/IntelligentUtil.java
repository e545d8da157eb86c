/*
 * Keeps context payloads gathered during multi-service answers and attaches them to later
 * recognition requests in the same dialog. updateSharedData stores a payload under a context name
 * and stamps the store with the current dialog ID from BusinessFlowId. addIntelligentContext
 * compares that stamp with the current dialog ID and empties the store on a mismatch. Otherwise it
 * appends the entry stored under "client_context" to the request's context list.
 * isIntelligentIntent checks an intent name against a fixed whitelist of flight, logistics and
 * order query intents. The store, whitelist and stamp are static and shared by all callers.
 */
package com.huawei.message.personification.utils;

import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 描述：该类用于多服务问答的语音上下文设置
 */
public class IntelligentUtil {
    private static final String TAG = IntelligentUtil.class.getSimpleName();

    /**
     * Sizes both collections for the 13 whitelisted intent names.
     */
    private static final int INTENT_NUMBER = 13;

    /**
     * Keyed by context name; only the "client_context" entry is ever read back.
     */
    private static Map<String, HeaderPayload> multiSharedDataMap = new HashMap<>(INTENT_NUMBER);

    private static List<String> intentWhiteList = new ArrayList<>(INTENT_NUMBER);

    static {
        intentWhiteList.add("huawei.my.flight");
        intentWhiteList.add("flight.inquery");
        intentWhiteList.add("flight.departureTime");
        intentWhiteList.add("flight.gate");
        intentWhiteList.add("flight.checkIn");
        intentWhiteList.add("flight.terminal");
        intentWhiteList.add("flight.all");
        intentWhiteList.add("shopping.express");
        intentWhiteList.add("logistics.query");
        intentWhiteList.add("logistics.unsigned.query");
        intentWhiteList.add("logistics.signed.query");
        intentWhiteList.add("pendingorder.query");
        intentWhiteList.add("alllogistics.query");
    }
    /**
     * The dialog ID that owns the map contents. It is 0 until the first updateSharedData call.
     */
    private static long currentDialogId;

    private IntelligentUtil() {
    }

    /**
     * 添加多服务问答上下文到HiVoice请求体中
     *
     * @param recognizeContext HiVoice请求体
     * @return HiVoice请求体
     */
    public static RecognizeContext addIntelligentContext(RecognizeContext recognizeContext) {
        LogUtils.info(TAG, String.format(Locale.ROOT, "intelligent addContext, dialogId:%s vs %s ",
                currentDialogId, BusinessFlowId.getInstance().getDialogId()));
        // This only clears the map. The stamp moves forward in updateSharedData, not here.
        if (currentDialogId != BusinessFlowId.getInstance().getDialogId()) {
            // 释放掉不属于本次会话的上下文
            multiSharedDataMap.clear();
        }
        // Any stored entry makes this branch add the "client_context" value. A null request is
        // returned as null with nothing added.
        if (multiSharedDataMap.size() != 0 && recognizeContext != null) {
            List<HeaderPayload> contextList = recognizeContext.getContexts();
            // A request without a context list gets a new list attached before the add, so the
            // payload is not lost.
            if (recognizeContext.getContexts() == null) {
                contextList = new ArrayList<>(1);
                recognizeContext.setContexts(contextList);
            }
            contextList.add(multiSharedDataMap.get("client_context"));
        }
        return recognizeContext;
    }

    /**
     * 判断intent是否为多服务矫错识别意图
     *
     * @param intentStr 意图
     * @return true/false
     */
    public static boolean isIntelligentIntent(String intentStr) {
        if (TextUtils.isEmpty(intentStr)) {
            return false;
        }
        // The match is exact and case-sensitive: "flight.gate" passes, "Flight.gate" does not.
        return intentWhiteList.contains(intentStr);
    }

    /**
     * 描述：存储多服务获取的相关context信息.
     *
     * @param contextName HiVoice context name
     * @param headerPayload HiVoice协议上下文结构体
     */
    public static void updateSharedData(String contextName, HeaderPayload headerPayload) {
        // Records the dialog that owns the stored data; a later dialog discards it.
        if (currentDialogId != BusinessFlowId.getInstance().getDialogId()) {
            multiSharedDataMap.clear();
        }
        currentDialogId = BusinessFlowId.getInstance().getDialogId();
        // Storing the same contextName again in the same dialog replaces the earlier payload.
        multiSharedDataMap.put(contextName, headerPayload);
    }
}
