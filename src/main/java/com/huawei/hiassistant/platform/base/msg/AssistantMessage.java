/*
 * Generic message passed between platform modules: a Header, made of a CommonHeader plus an int
 * message type, and a body of type T that may be null. Instances are created only through Builder,
 * whose setters write straight into one Header. The static builder overloads prefill that header
 * either from sender and receiver modules plus a type, or from a Session, falling back to
 * BusinessFlowId and FullDuplex state when the session is null. Sender and receiver are stored as
 * enum names and turned back into PlatformModule when read.
 */
package com.huawei.hiassistant.platform.base.msg;

import com.huawei.hiassistant.platform.base.bean.CommonHeader;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;

import java.util.Optional;

public class AssistantMessage<T> {

    private Header header;
    private T body;

    private AssistantMessage(Header header) {
        this(header, null);
    }

    private AssistantMessage(Header header, T body) {
        this.header = header;
        this.body = body;
    }

    public CommonHeader getHeader() {
        return header.commonHeader;
    }

    public short getInteractionId() {
        return getHeader().getInteractionId();
    }

    /**
     * Converts the stored name back with Enum.valueOf, which throws IllegalArgumentException when
     * the string is not a PlatformModule constant name; names written by the builder overloads
     * from PlatformModule.name() always parse.
     */
    public PlatformModule getReceiver() {
        return PlatformModule.valueOf(header.commonHeader.getReceiver());
    }

    public PlatformModule getSender() {
        return PlatformModule.valueOf(header.commonHeader.getSender());
    }

    public int getType() {
        return header.messageType;
    }

    public T getBody() {
        return body;
    }

    /**
     * Hands body and clazz to BaseUtils.getTargetInstance and returns its Optional, so callers can
     * ask for a specific type instead of casting getBody().
     */
    public <M> Optional<M> getBody(Class<M> clazz) {
        return BaseUtils.getTargetInstance(body, clazz);
    }

    /**
     * The private constructor means only AssistantMessage code can create a header, and each
     * Builder owns a fresh one with its own CommonHeader.
     */
    public static class Header {
        private CommonHeader commonHeader = new CommonHeader();

        private int messageType;

        private Header() {
        }

        public CommonHeader getCommonHeader() {
            return commonHeader;
        }

        public int getMessageType() {
            return messageType;
        }

        @Override
        public String toString() {
            // Prints the ids and routing fields only; messageName, messageId, audioStreamId and
            // full-duplex mode, which Builder can also set, do not appear.
            return "Header{" +
                    "sessionId='" + commonHeader.getSessionId() + '\'' +
                    ", interactionId=" + commonHeader.getInteractionId() +
                    ", dialogId=" + commonHeader.getDialogId() +
                    ", appId='" + commonHeader.getAppId() + '\'' +
                    ", messageType=" + messageType +
                    ", sender='" + commonHeader.getSender() + '\'' +
                    ", receiver='" + commonHeader.getReceiver() + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "AssistantMessage{" +
                "header=" + header +
                ", body=" + body +
                '}';
    }

    /**
     * Calls sender.name() and receiver.name() with no null check, so unlike the three-argument
     * overload both modules must be non-null here.
     */
    public static <T> Builder builder(PlatformModule sender, PlatformModule receiver, int messageType, T body) {
        return new Builder<>().setSender(sender.name()).setReceiver(receiver.name()).setMessageType(messageType)
                .setBody(body);
    }

    /**
     * A null module is skipped, leaving that header field at whatever CommonHeader starts with;
     * e.g. builder(null, receiverModule, 5) sets only the receiver name and message type 5.
     */
    public static Builder builder(PlatformModule sender, PlatformModule receiver, int messageType) {
        Builder builder = new Builder<>().setMessageType(messageType);
        if (sender != null) {
            builder.setSender(sender.name());
        }
        if (receiver != null) {
            builder.setReceiver(receiver.name());
        }
        return builder;
    }

    /**
     * Copies the dialog, interaction, session, message and audio-stream ids plus full-duplex mode
     * from session; when session is null, the same six values come from the BusinessFlowId and
     * FullDuplex singletons instead. Sender, receiver and message type are left for the caller to
     * set.
     */
    public static <T> Builder builder(T body, Session session) {
        Builder builder = new Builder<>().setBody(body);
        if (session != null) {
            builder.setDialogId(session.getDialogId());
            builder.setInteractionId(session.getInteractionId());
            builder.setSessionId(session.getSessionId());
            builder.setMessageId(session.getMessageId());
            builder.setAudioStreamId(session.getAudioStreamId());
            builder.setFullduplexMode(session.isFullDuplexMode());
        } else {
            builder.setDialogId(BusinessFlowId.getInstance().getDialogId());
            builder.setInteractionId(BusinessFlowId.getInstance().getInteractionId());
            builder.setSessionId(BusinessFlowId.getInstance().getSessionId());
            builder.setMessageId(BusinessFlowId.getInstance().getMessageId());
            builder.setAudioStreamId(FullDuplex.stateManager().getCurrentAudioStreamId());
            builder.setFullduplexMode(FullDuplex.stateManager().isFullDuplexMode());
        }
        return builder;
    }

    /**
     * build() passes this builder's own Header, not a copy, so any setter called afterwards also
     * changes every message already built from it.
     */
    public static final class Builder<M> {

        private Header header = new Header();
        private M body;

        public AssistantMessage build() {
            return new AssistantMessage<>(header, body);
        }

        public Builder setAppId(String val) {
            header.commonHeader.setAppId(val);
            return this;
        }

        public Builder setAudioStreamId(String val) {
            header.commonHeader.setAudioStreamId(val);
            return this;
        }

        public Builder setBody(M val) {
            body = val;
            return this;
        }

        public Builder setDialogId(long val) {
            header.commonHeader.setDialogId(val);
            return this;
        }

        public Builder setFullduplexMode(boolean val) {
            header.commonHeader.setFullDuplexMode(val);
            return this;
        }

        public Builder setInteractionId(short val) {
            header.commonHeader.setInteractionId(val);
            return this;
        }

        public Builder setMessageId(String val) {
            header.commonHeader.setMessageId(val);
            return this;
        }

        public Builder setMessageName(String val) {
            header.commonHeader.setMessageName(val);
            return this;
        }

        public Builder setMessageType(int val) {
            header.messageType = val;
            return this;
        }

        public Builder setReceiver(String val) {
            header.commonHeader.setReceiver(val);
            return this;
        }

        public Builder setSender(String val) {
            header.commonHeader.setSender(val);
            return this;
        }

        public Builder setSessionId(String val) {
            header.commonHeader.setSessionId(val);
            return this;
        }
    }
}
