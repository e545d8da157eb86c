package com.huawei.caas.messages.rcsim;

import android.os.Bundle;

import com.huawei.caas.messages.rcsim.model.MessageParams;

/**
 * The RCS message engine's entry for its users (the RCS media transfer): register the listeners of
 * one message service type for sent and received messages, and send a message. Each call goes to
 * the HiRcsManager instance; before HiRcsManager.init it does nothing.
 */
public final class HiRcsImApi {
    private HiRcsImApi() {
    }

    /**
     * Registers a listener for the send results of one message service type.
     */
    public static void setOnNewMessageSentListener(Integer serviceType, OnNewMessageSentListener listener) {
        HiRcsManager manager = HiRcsManager.get();
        if (manager != null) {
            manager.setOnMessageSentListener(serviceType, listener);
        }
    }

    /**
     * Registers a listener for the received messages of one message service type.
     */
    public static void setOnNewMessageReceivedListener(Integer serviceType, OnNewMessageReceivedListener listener) {
        HiRcsManager manager = HiRcsManager.get();
        if (manager != null) {
            manager.setOnMessageReceivedListener(serviceType, listener);
        }
    }

    /**
     * Sends a message to a chat; the result reaches the sent listeners of its service type with
     * this id.
     */
    public static void sendMessage(long id, String chatId, MessageParams messageParams) {
        HiRcsManager manager = HiRcsManager.get();
        if (manager != null) {
            manager.sendMessage(id, chatId, messageParams);
        }
    }

    /**
     * Send results of one message service type.
     */
    public interface OnNewMessageSentListener {
        /**
         * @param messageSeq the id the message was sent with
         * @param data the message's fields (content, service and operation type, global id,
         *     response code, time)
         */
        void onMessageSent(long messageSeq, Bundle data);

        void onMessageSendFailed(long messageSeq, Bundle data);
    }

    /**
     * Received messages of one message service type.
     */
    public interface OnNewMessageReceivedListener {
        /**
         * @param fromComId the sender's communication id
         * @param data the message's fields
         */
        void onMessageReceived(String fromComId, Bundle data);
    }
}
