/*
 * Receives a raw decision-engine message string and, when a listener is set and the message's
 * single content entry is named "ttsBroadcast", turns that entry's payload JSON into a
 * TtsBroadcastPayload. It hands the result to the listener wrapped in an Optional. setListener
 * must be called before parseMessage, or messages are dropped without a log; other event names are
 * only logged.
 */
package com.huawei.hiassistant.platform.framework.decision;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.decision.TtsBroadcastPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Optional;

/**
 * parser for DecisionEngine message
 *
 */
public class DecisionRequest {
    private DsMsgParserListener listener;

    public void setListener(DsMsgParserListener listener) {
        this.listener = listener;
    }

    /**
     * parse message
     *
     * @param rawMsg raw msg
     */
    public void parseMessage(String rawMsg) {
        // With no listener set, nothing is parsed and nothing is logged.
        Optional.ofNullable(listener).ifPresent(listener -> dispatchTts(rawMsg, listener));
    }

    private void dispatchTts(String rawMsg, DsMsgParserListener listener) {
        // TTS命令
        if (DsDonateDataUtil.isEventMatch("ttsBroadcast", rawMsg)) {
            // The Optional is passed on even when empty (no payload JSON, or a null result from
            // GsonUtils.toBean), so the listener must handle empty values itself.
            listener.onEvent(parseTtsPayload(rawMsg));
        } else {
            KitLog.error("DecisionTtsMsgParser", "not tts donate data");
        }
    }

    private Optional<TtsBroadcastPayload> parseTtsPayload(String rawMsg) {
        return DsDonateDataUtil.getEventPayloadJson(rawMsg).map(DecisionRequest::toTtsPayload);
    }

    private static TtsBroadcastPayload toTtsPayload(JsonObject value) {
        return GsonUtils.toBean(value, TtsBroadcastPayload.class);
    }

}
