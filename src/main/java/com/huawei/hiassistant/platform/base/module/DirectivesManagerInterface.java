/*
 * Directive pre-check contract: the message overload pulls the DialogInfo/NLPRecognizer payload
 * out of a VoiceKitMessage and passes it to the payload overload, which decides the resulting
 * directive list.
 */
package com.huawei.hiassistant.platform.base.module;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.ArrayList;
import java.util.List;

/**
 * DirectivesManagerInterface
 */
public interface DirectivesManagerInterface {
    /**
     * preCheckDirectives
     * check directives and adjust the execution order
     *
     * @param voiceKitMessage      voiceKitMessage
     * @param originalDirectives originalDirectives
     * @return DirectivesParam
     */
    default List<HeaderPayload> preCheckDirectives(VoiceKitMessage voiceKitMessage, List<HeaderPayload> originalDirectives) {
        // A null message skips the check and returns the given directives unchanged.
        if (voiceKitMessage != null) {
            HeaderPayload payload = voiceKitMessage.getVoicePayload("DialogInfo", "NLPRecognizer");
            // When the message has no NLPRecognizer entry, the payload overload is still called,
            // with a null payload.
            return preCheckDirectives(payload != null ? payload.getPayload() : null, originalDirectives);
        }
        return originalDirectives;
    }

    /**
     * preCheckDirectives with the nlp payload only.
     */
    default List<HeaderPayload> preCheckDirectives(Payload nlpPayload, List<HeaderPayload> originalDirectives) {
        // The default returns a new empty list, so without an override every non-null message
        // yields no directives.
        return new ArrayList<>();
    }
}
