/*
 * Identifies one interaction by a session id and a short interaction id, stamped with the creation
 * time in milliseconds. The static build overloads take the pair from raw values, an
 * AssistantMessage or a VoiceKitMessage. Equality and hashing use only the pair, so two infos
 * built at different times for the same interaction are equal.
 */
package com.huawei.hiassistant.platform.base.bean;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

public class InteractionIdInfo {

    private String sessionId;
    private short interactionId;
    private long timestamp;

    public static InteractionIdInfo build(String sessionId, short interactionId) {
        InteractionIdInfo info = new InteractionIdInfo();
        info.sessionId = sessionId;
        info.interactionId = interactionId;
        info.timestamp = System.currentTimeMillis();
        return info;
    }

    public static InteractionIdInfo build(short interactionId) {
        return InteractionIdInfo.build(null, interactionId);
    }

    public static InteractionIdInfo build(AssistantMessage message) {
        // Takes the session id from the message header and the interaction id from the message
        // itself; a null message throws a NullPointerException.
        return InteractionIdInfo.build(message.getHeader().getSessionId(), message.getInteractionId());
    }

    public static InteractionIdInfo build(VoiceKitMessage message) {
        return InteractionIdInfo.build(
            message.getSession().getSessionId(), message.getSession().getInteractionId());
    }

    private InteractionIdInfo() {}

    public String getSessionId() {
        return sessionId;
    }

    public short getInteractionId() {
        return interactionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof InteractionIdInfo) {
            return TextUtils.equals(sessionId, ((InteractionIdInfo) obj).sessionId) && interactionId == ((InteractionIdInfo) obj).interactionId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Concatenates the session id and the interaction id as text, so a null session id hashes
        // as the string "null" followed by the number. This still gives equal objects equal
        // hashes.
        return (this.sessionId + (int) interactionId).hashCode();
    }

    @Override
    public String toString() {
        return "sessionId=" + sessionId + "," + "interactionId=" + (int) interactionId;
    }
}
