/*
 * Process-wide singleton that starts its own HandlerThread and builds a MessageReceiverHandler on
 * that thread's looper, handing it the context and the user-service AIDL client. init creates the
 * instance once under a lock. getInstance returns null until init succeeds, and getMessageHandler
 * exposes the handler to callers.
 */
package com.huawei.caas.messages.engine.user;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.huawei.caas.messages.aidl.user.ICaasMsgUserService;

/**
 * MessageReceiver
 */
public class MessageReceiver {
    private static final Object LOCK = new Object();

    private static final String TAG = "user_" + MessageReceiver.class.getSimpleName();

    private static MessageReceiver sInstance = null;

    private HandlerThread mMessageHandlerThread;

    private MessageReceiverHandler mMessageHandler;

    private MessageReceiver(Context context, ICaasMsgUserService aidlClient) {
        Log.d(TAG, "MessageReceiver context:" + context);
        mMessageHandlerThread = new HandlerThread("MessageReceiverHandler");
        mMessageHandlerThread.start();
        Looper messageHandlerLooper = mMessageHandlerThread.getLooper();
        // After start(), getLooper waits until the thread's looper exists and returns null only if
        // the thread has already died; in that case the constructor without a looper is used
        // instead.
        if (messageHandlerLooper != null) {
            mMessageHandler = new MessageReceiverHandler(messageHandlerLooper, context, aidlClient);
        } else {
            mMessageHandler = new MessageReceiverHandler(context, aidlClient);
        }
        mMessageHandler.obtainMessage(0);
    }

    /**
     * init MessageReceiver Instance
     *
     * @param context The context of application.
     * @param aidlClient The client of aidl
     */
    public static void init(Context context, ICaasMsgUserService aidlClient) {
        synchronized (LOCK) {
            // If either argument is null, the singleton stays unset; once one instance exists,
            // later calls are ignored, so the first context and client are the ones kept.
            if (sInstance == null && context != null && aidlClient != null) {
                sInstance = new MessageReceiver(context, aidlClient);
            }
        }
    }

    /**
     * getInstance to get messageReceiver instance
     *
     */
    public static MessageReceiver getInstance() {
        return sInstance;
    }

    public MessageReceiverHandler getMessageHandler() {
        return mMessageHandler;
    }
}
