/*
 * Holds two process-wide allow lists, one of intent or sub-domain ids and one of event header
 * keys, and answers whether a voice message should be handled. Entries are added in batches and
 * cleared wholesale. The value ALL in either set accepts every message of that kind, even a null
 * one. The single instance comes from a nested holder class, so both sets are shared by all
 * callers.
 */
package com.huawei.hiassistant.platform.framework.intentionhandler;

import com.huawei.hiassistant.platform.base.bean.DialogInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 消息过滤器
 */
public class MessageFilter {
    private static final String TAG = "com.huawei.hiassistant.platform.framework.intentionhandler.c";

    /**
     * 获取实例
     *
     * @return MessageFilter
     */
    public static MessageFilter getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 清空intents
     */
    public void clearIntents() {
        KitLog.debug(TAG, "clear");
        allowedIntents.clear();
    }

    /**
     * Holds the instance built once when the holder class is first loaded; the constructor is
     * private, so no other instance can be created.
     */
    public static class SingletonHolder {
        private static final MessageFilter INSTANCE = new MessageFilter();

        public static MessageFilter getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Filled by addIntents and emptied by clearIntents; intent ids and sub-domain ids share this
     * one set.
     */
    private Set<String> allowedIntents = new HashSet<>();
    private Set<String> allowedEvents = new HashSet<>();

    private MessageFilter() {
    }

    /**
     * 添加意图
     *
     * @param intents 意图
     */
    public void addIntents(String[] intents) {
        if (intents == null) {
            return;
        }

        KitLog.debug(TAG, "add number : {}", intents.length);
        // Duplicates collapse in the set, so repeated adds change nothing, and an empty array adds
        // nothing.
        for (String intent : intents) {
            allowedIntents.add(intent);
        }
    }

    /**
     * 添加事件
     *
     * @param events 事件
     */
    public void addEvents(String[] events) {
        if (events == null) {
            return;
        }

        KitLog.debug(TAG, "add event number : {}", events.length);
        for (String event : events) {
            allowedEvents.add(event);
        }
    }

    /**
     * 是否需要处理
     *
     * @param voiceKitMessage 数据
     * @return 是否需要处理
     */
    public boolean shouldProcessIntent(VoiceKitMessage voiceKitMessage) {
        if (allowedIntents.contains("ALL")) {
            return true;
        }

        if (voiceKitMessage == null) {
            return false;
        }
        // Only the NLP DialogInfo payload is consulted; a missing header, payload or JSON body
        // means the message is not handled.
        HeaderPayload headerPayload = voiceKitMessage.getVoicePayload("DialogInfo", "NLPRecognizer");
        if (headerPayload == null) {
            return false;
        }
        Payload payload = headerPayload.getPayload();
        if (payload == null || payload.getJsonObject() == null) {
            return false;
        }
        // Either id can match; for example, with allowed {"X"}, a dialog with intent id Y and
        // sub-domain id X is handled.
        DialogInfo dialogInfo = GsonUtils.toBean(payload.getJsonObject(), DialogInfo.class);
        if (dialogInfo != null) {
            return allowedIntents.contains(dialogInfo.getIntentId()) ||
                    allowedIntents.contains(dialogInfo.getSubDomainId());
        }
        return false;
    }

    /**
     * 是否需要处理
     *
     * @param voiceKitMessage 数据
     * @return 是否需要处理
     */
    public boolean shouldProcessEvent(VoiceKitMessage voiceKitMessage) {
        if (allowedEvents.contains("ALL")) {
            return true;
        }

        if (voiceKitMessage == null) {
            return false;
        }
        List<HeaderPayload> headerPayloads = voiceKitMessage.getEvents();
        if (headerPayloads == null) {
            KitLog.debug(TAG, "events headerPayload is null");
            return false;
        }

        // The first event whose header key is allowed decides; an empty event list returns false.
        for (HeaderPayload headerPayload : headerPayloads) {
            if (allowedEvents.contains(headerPayload.getHeaderKey())) {
                KitLog.debug(TAG, "others process events");
                return true;
            }
        }

        return false;
    }

    /**
     * 清空events
     */
    public void clearEvents() {
        // Clears only the event list; allowed intents are kept.
        KitLog.debug(TAG, "clear event");
        allowedEvents.clear();
    }
}
