/*
 * Routes messages between platform modules. Each PlatformModule registers one
 * MessageHandlerInterface, and sends are looked up by the receiver module. Immediate and delayed
 * sends first wrap the payload in an AssistantMessage through buildMessage. Its header ids come
 * from the payload when it is a Session, VoiceKitMessage or AssistantMessage, and otherwise from
 * the global flow id and full-duplex state. A receiver with no registered handler gets a new
 * PseudoMessageHandler, which drops the message after logging. Listeners are told the type of each
 * immediate send, but never of delayed sends or removals.
 */
package com.huawei.hiassistant.platform.framework.msg;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageHandlerInterface;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageListenerInterface;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageSenderInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * Message delivery bus.
 */
public class MessageSender2 implements MessageSenderInterface {

    private static final String TAG = "MessageSender";

    /**
     * Listeners are notified in registration order with the message type only, never the payload.
     */
    private final List<MessageListenerInterface> listeners = new ArrayList<>();
    /**
     * Holds at most one handler per module, because registering again replaces the entry.
     */
    private Map<PlatformModule, MessageHandlerInterface> handlers = new HashMap<>();

    /**
     * registerListener does not reject null, so null entries are skipped here instead of failing
     * the forEach.
     */
    private static void notifyListener(int what, MessageListenerInterface listener) {
        Optional.ofNullable(listener).ifPresent(listener1 -> deliverToListener(what, listener1));
    }

    private static void deliverToListener(int what, MessageListenerInterface listener) {
        listener.onReceive(what);
    }

    @Override
    public MessageHandlerInterface getMessageHandlerByModule(PlatformModule receiverModule) {
        MessageHandlerInterface handler = null;
        if (receiverModule != null) {
            handler = handlers.get(receiverModule);
        }
        // This covers both a null module and an unregistered one. A new PseudoMessageHandler is
        // created and initialised on every such call, so each lookup logs two errors and the
        // message is dropped.
        if (handler == null) {
            KitLog.error(TAG, "findMessageHandlerByModule: encountered null message handler for module "
                    + receiverModule + ", will use PseudoMessageHandler instead");
            handler = new PseudoMessageHandler();
            handler.init();
        }
        return handler;
    }

    @Override
    public void sendMsg(PlatformModule sender, PlatformModule receiver,
            int type) {
        // Delegates with a null payload, so buildMessage takes its last branch and fills the ids
        // from the current global flow state.
        sendMsg(sender, receiver, type,  (Object)null);
    }

    @Override
    public void sendMsgDelayed(PlatformModule sender, PlatformModule receiver,
            int type, long delayMillis) {
        // As above, a null payload means the header ids are read from global state when the
        // message is built, not when it is delivered.
        sendMsgDelayed(sender, receiver, type, delayMillis, null);
    }

    @Override
    public <T> void sendMsg(final PlatformModule sender, final PlatformModule receiver,
            int type, T data) {
        // frequent message types are not logged
        if (type != 307103
                && type != 302101
                && type != 301101
                && type != 107009
                && type != 307101) {
            KitLog.debug(TAG, String.format(Locale.ENGLISH,
                    "sendMsg %s=>%s:%s", sender, receiver, MessageSparse.getName(type)));
        }
        // The message is queued on the receiver before listeners are notified. Listeners run on
        // the caller's thread, while processing happens on the receiver's thread.
        getMessageHandlerByModule(receiver).sendMsg(buildMessage(sender, receiver, type, data));
        listeners.forEach(listener -> notifyListener(type, listener));
    }

    @Override
    public <T> void sendMsgDelayed(PlatformModule sender, PlatformModule receiver,
            int type, long delayMillis, T data) {
        // Delayed sends are always logged and do not notify listeners.
        KitLog.debug(TAG, String.format(Locale.ENGLISH,
                "sendMsg %s=>%s:%s delay %d ms", sender, receiver, MessageSparse.getName(type), delayMillis));
        getMessageHandlerByModule(receiver).sendMsgDelayed(
                buildMessage(sender, receiver, type, data), delayMillis);
    }

    @Override
    public void sendMsgDelayed(AssistantMessage assistantMessage, long delayMillis) {
        // A null message is ignored without logging. A prebuilt message keeps its own header,
        // unlike the other send paths, and its type is logged as a raw number.
        if (assistantMessage != null) {
            KitLog.debug(TAG, String.format(Locale.ENGLISH,
                    "sendMsg %s=>%s:%s delay %d ms", assistantMessage.getSender(), assistantMessage.getReceiver(),
                    assistantMessage.getType(), delayMillis));
            getMessageHandlerByModule(assistantMessage.getReceiver()).sendMsgDelayed(assistantMessage, delayMillis);
        }
    }

    @Override
    public void registerHandler(PlatformModule module, MessageHandlerInterface messageHandler) {
        // A duplicate registration only warns. The old handler is replaced but not destroyed here.
        if (handlers.containsKey(module)) {
            KitLog.warn(TAG, "Module " + module + " has already been registered, will replace the old one");
        }
        handlers.put(module, messageHandler);
    }

    @Override
    public void registerListener(MessageListenerInterface listener) {
        // Duplicates are not checked: a listener added twice is notified twice. unregisterListener
        // removes one occurrence per call.
        listeners.add(listener);
    }

    @Override
    public void removeMessageHandlerByModule(PlatformModule moduleType) {
        // Removing an unregistered module does nothing. After removal, messages to that module go
        // to a PseudoMessageHandler.
        if (handlers.containsKey(moduleType)) {
            KitLog.info(TAG, "remove Module " + moduleType);
            handlers.remove(moduleType);
        }
    }

    @Override
    public void removeMsg(PlatformModule sender, PlatformModule receiver, int type) {
        KitLog.debug(TAG, String.format(Locale.ENGLISH, "removeMsg %s=>%s:%s", sender, receiver, MessageSparse.getName(type)));
        // The cancellation goes to the receiver's handler by type alone. The sender is used only
        // in the log.
        getMessageHandlerByModule(receiver).removeMsg(type);
    }

    @Override
    public void unregisterListener(MessageListenerInterface listener) {
        listeners.remove(listener);
    }

    private AssistantMessage<?> buildMessage(
            PlatformModule sender, PlatformModule receiver, int messageType, Object msgData) {
        AssistantMessage<?> assistantMessage;
        // The Session becomes the body and also supplies every header id, so the message stays
        // tied to that session rather than the current global one.
        if (msgData instanceof Session) {
            Session session = (Session) msgData;
            assistantMessage = AssistantMessage.builder(sender, receiver, messageType, session)
                    .setSessionId(session.getSessionId())
                    .setDialogId(session.getDialogId())
                    .setInteractionId(session.getInteractionId())
                    .setMessageId(session.getMessageId())
                    .setAudioStreamId(session.getAudioStreamId())
                    .setFullduplexMode(session.isFullDuplexMode())
                    .build();

        } else if (msgData instanceof VoiceKitMessage) {
            // Every id is read through getSession(), so this branch expects the VoiceKitMessage to
            // carry a non-null session.
            VoiceKitMessage voiceKitMessage = (VoiceKitMessage) msgData;
            assistantMessage = AssistantMessage.builder(sender, receiver, messageType, voiceKitMessage)
                    .setSessionId(voiceKitMessage.getSession().getSessionId())
                    .setDialogId(voiceKitMessage.getSession().getDialogId())
                    .setInteractionId(voiceKitMessage.getSession().getInteractionId())
                    .setMessageId(voiceKitMessage.getSession().getMessageId())
                    .setAudioStreamId(voiceKitMessage.getSession().getAudioStreamId())
                    .setFullduplexMode(voiceKitMessage.getSession().isFullDuplexMode())
                    .build();
        } else if (msgData instanceof AssistantMessage) {
            AssistantMessage msg = (AssistantMessage) msgData;
            // A forwarded AssistantMessage is rewrapped. Its body and header ids are kept, while
            // sender, receiver and type are replaced with the new ones.
            assistantMessage = AssistantMessage.builder(sender, receiver, messageType, msg.getBody())
                    .setSessionId(msg.getHeader().getSessionId())
                    .setDialogId(msg.getHeader().getDialogId())
                    .setInteractionId(msg.getHeader().getInteractionId())
                    .setMessageId(msg.getHeader().getMessageId())
                    .setAudioStreamId(msg.getHeader().getAudioStreamId())
                    .setFullduplexMode(msg.getHeader().isFullDuplexMode())
                    .build();
        } else {
            // Any other payload, null included, is stamped with the flow ids and full-duplex state
            // current at send time.
            assistantMessage = AssistantMessage.builder(sender, receiver, messageType, msgData)
                    .setSessionId(BusinessFlowId.getInstance().getSessionId())
                    .setDialogId(BusinessFlowId.getInstance().getDialogId())
                    .setInteractionId(BusinessFlowId.getInstance().getInteractionId())
                    .setMessageId(BusinessFlowId.getInstance().getMessageId())
                    .setAudioStreamId(FullDuplex.stateManager().getCurrentAudioStreamId())
                    .setFullduplexMode(FullDuplex.stateManager().isFullDuplexMode()).build();
        }
        return assistantMessage;
    }

}
