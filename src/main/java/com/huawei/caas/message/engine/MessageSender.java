/*
 * Checks each request on the calling thread, then queues it as a command for one background
 * handler thread, so storage and service calls run off the caller's thread in the order they were
 * queued. init must run with a non-null context and service before anything else. Until then every
 * int-returning request returns 1 and the listener methods do nothing. A return of 0 means only
 * that the command was queued, not that it was delivered. Results arrive later through the
 * listeners registered here.
 */
package com.huawei.caas.message.engine;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.im.ICaasImService;

import java.io.File;

class MessageSender {
    private static final String TAG = "MessageSender";

    private static final Object LOCK = new Object();

    /**
     * Set once by init under LOCK and read without locking by every static method; volatile makes
     * the constructed instance visible to other threads.
     */
    private static volatile MessageSender sInstance;

    /**
     * Kept so getService can hand it out; updateService replaces it here and in the handler
     * together.
     */
    private ICaasImService mImService;

    private HandlerThread mMessageHandlerThread;
    private MessageSenderHandler mMessageHandler;

    private MessageSender(Context context, ICaasImService imService) {
        mImService = imService;

        // The handler thread is started here and never quit by this class, so it lives as long as
        // the singleton does.
        mMessageHandlerThread = new HandlerThread("MessageSenderHandler");
        mMessageHandlerThread.start();
        Looper handlerLooper = mMessageHandlerThread.getLooper();
        // getLooper returns null only if the thread is no longer alive; the fallback handler then
        // binds to the looper of the thread that called init, and commands run there instead.
        if (handlerLooper != null) {
            mMessageHandler = new MessageSenderHandler(context, handlerLooper, mImService);
        } else {
            mMessageHandler = new MessageSenderHandler(context, mImService);
            Log.i(TAG, "constructor looper is null case");
        }
    }

    public static ICaasImService getService() {
        return sInstance != null ? sInstance.mImService : null;
    }

    /**
     * Only the first call with a non-null context and service creates the instance; later calls,
     * even with another service, change nothing, so a new binder must go through updateService.
     */
    public static void init(Context context, ICaasImService imService) {
        synchronized (LOCK) {
            if (sInstance == null && context != null && imService != null) {
                sInstance = new MessageSender(context, imService);
            }
        }
    }

    /**
     * The sender and recipient numbers are not checked here and may be null; the handler copies
     * them onto the stored message before resending.
     */
    public static int resendMessage(long msgId, String senderPhoneNumber,
            String recipientPhoneNumber) {
        if (null == sInstance) {
            return 1;
        }

        if (msgId <= 0) {
            return 1;
        }

        Bundle bundle = new Bundle();
        bundle.putLong("message_id", msgId);
        bundle.putString("sender_phone_number", senderPhoneNumber);
        bundle.putString("recipient_phone_number", recipientPhoneNumber);
        // The id travels in the message's data Bundle rather than in obj, because that is where
        // handleResendMessage reads it.
        Message msg = sInstance.mMessageHandler.obtainMessage(MessageSenderHandler.CMD_RESEND_MESSAGE);
        msg.setData(bundle);
        msg.sendToTarget();
        return 0;
    }

    public static void setOnMessageSendFailedListener(HwMessageEngine.OnMessageSendFailedListener listener) {
        if (sInstance != null) {
            sInstance.mMessageHandler.setOnMessageSendFailedListener(listener);
        }
    }

    public static void setOnMessageSentListener(HwMessageEngine.OnMessageSentListener listener) {
        if (sInstance != null) {
            sInstance.mMessageHandler.setOnMessageSentListener(listener);
        }
    }

    public static int revokeMessage(long msgId) {
        if (null == sInstance) {
            return 1;
        }

        if (msgId <= 0) {
            return 1;
        }

        Bundle bundle = new Bundle();
        bundle.putLong("message_id", msgId);
        Message msg = sInstance.mMessageHandler.obtainMessage(MessageSenderHandler.CMD_REVOKE_MESSAGE);
        msg.setData(bundle);
        msg.sendToTarget();
        return 0;
    }

    /**
     * Text is required: a message whose text content is null or empty returns 1 before anything is
     * stored.
     */
    public static int sendMessage(long threadId, String recipient, HwMessageData messageData) {
        if (null == sInstance) {
            Log.e(TAG, "sendMessage failed, sInstance is not initialized");
            return 1;
        }

        if (threadId <= 0) {
            Log.e(TAG, "sendMessage failed, invalid threadId: " + threadId);
            return 1;
        }

        if (TextUtils.isEmpty(recipient)) {
            Log.e(TAG, "sendMessage failed, the recipient is empty");
            return 1;
        }

        if (messageData == null || TextUtils.isEmpty(messageData.getTextContent())) {
            Log.e(TAG, "sendMessage failed, the text content is empty");
            return 1;
        }
        // The caller's own object is stamped with the thread and recipient and handed to the
        // handler thread as is, so it should not be changed after this call.
        messageData.setThreadId(threadId);
        messageData.setRecipient(recipient);

        Message msg = sInstance.mMessageHandler.obtainMessage(MessageSenderHandler.CMD_SEND_MESSAGE, messageData);
        msg.sendToTarget();
        return 0;
    }

    public static int sendVoice(long threadId, String recipient, HwMessageData messageData) {
        if (null == sInstance) {
            Log.e(TAG, "sendVoice failed, sInstance is not initialized");
            return 1;
        }

        if (threadId <= 0) {
            Log.e(TAG, "sendVoice failed, invalid threadId");
            return 1;
        }

        if (TextUtils.isEmpty(recipient)) {
            Log.e(TAG, "sendVoice failed, the recipient is empty");
            return 1;
        }

        if (messageData == null || TextUtils.isEmpty(messageData.getFilePath())) {
            Log.e(TAG, "sendVoice failed, the voice path is empty");
            return 1;
        }

        // The file checks run on the caller's thread, so a missing, non-regular or zero-length
        // file returns 1 at once; a SecurityException from a denied check gives the same result.
        try {
            File voiceFile = new File(messageData.getFilePath());
            if (!voiceFile.exists() || !voiceFile.isFile()) {
                Log.e(TAG, "sendVoice failed, voice file is not exist");
                return 1;
            }

            if (0 == voiceFile.length()) {
                Log.e(TAG, "sendVoice failed, voice file is empty");
                return 1;
            }
        }
        catch (SecurityException e) {
            Log.e(TAG, "sendVoice failed, SecurityException");
            return 1;
        }

        messageData.setThreadId(threadId);
        messageData.setRecipient(recipient);

        Message msg = sInstance.mMessageHandler.obtainMessage(MessageSenderHandler.CMD_SEND_VOICE, messageData);
        msg.sendToTarget();
        return 0;
    }

    /**
     * Only queues the request; whether the row is an inbox message with a global id is checked
     * later on the handler thread, which then drops a bad request without telling the caller.
     */
    public static int setMessageDisplayed(long msgId) {
        if (null == sInstance) {
            return 1;
        }

        if (msgId <= 0) {
            return 1;
        }

        Bundle bundle = new Bundle();
        bundle.putLong("message_id", msgId);
        Message msg = sInstance.mMessageHandler.obtainMessage(MessageSenderHandler.CMD_SET_MESSAGE_DISPLAYED);
        msg.setData(bundle);
        msg.sendToTarget();
        return 0;
    }

    public static void unsetOnMessageSendFailedListener(HwMessageEngine.OnMessageSendFailedListener listener) {
        if (sInstance != null) {
            sInstance.mMessageHandler.unsetOnMessageSendFailedListener(listener);
        }
    }

    public static void unsetOnMessageSentListener(HwMessageEngine.OnMessageSentListener listener) {
        if (sInstance != null) {
            sInstance.mMessageHandler.unsetOnMessageSentListener(listener);
        }
    }

    /**
     * A null service is ignored, and before init so is any service; otherwise the new binder
     * replaces the stored one and the handler registers its callback with it.
     */
    public static void updateService(ICaasImService imService) {
        if (imService == null) {
            return;
        }

        if (sInstance != null) {
            sInstance.mImService = imService;

            if (sInstance.mMessageHandler != null) {
                sInstance.mMessageHandler.updateService(imService);
            }
        }
    }
}
