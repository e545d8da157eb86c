/*
 * Creates one background handler thread for receiving messages and binds a MessageReceiverHandler
 * to its looper. init builds the shared instance once under a lock, and getInstance then returns
 * it. The constructor queues message 0 right away, so the handler's start-up work runs on the new
 * thread and not on the thread that called init.
 */
package com.huawei.caas.messages.engine.msn;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * Message Receiver in Message Service Node
 *
 */
public class MessageReceiver {
    private static final Object LOCK = new Object();
    private static final String TAG = "msn_MessageReceiver";
    private static MessageReceiver sInstance;

    private HandlerThread mMessageHandlerThread;
    private MessageReceiverHandler mMessageHandler;

    public MessageReceiver(Context context) {
        // Every constructor call starts a new thread, and nothing shown stops it, so building the
        // class directly, which bypasses init, leaves extra threads running.
        mMessageHandlerThread = new HandlerThread("MessageReceiverHandler");
        mMessageHandlerThread.start();

        // getLooper blocks until the started thread has prepared its looper, and it returns null
        // only if that thread is no longer alive; the else branch covers that case.
        Looper messageLooper = mMessageHandlerThread.getLooper();
        if (messageLooper != null) {
            mMessageHandler = new MessageReceiverHandler(context, messageLooper);
        } else {
            mMessageHandler = new MessageReceiverHandler(context);
        }

        // Message 0 starts the handler's initialization
        Message msg = mMessageHandler.obtainMessage(0);
        msg.sendToTarget();
    }

    /**
     * Init MessageReceiver.
     *
     * @param context receiver context
     */
    public static void init(Context context) {
        // The lock makes concurrent init calls create at most one instance. A null context is
        // ignored, so a later call with a real context can still create it.
        synchronized (LOCK) {
            if (sInstance == null && context != null) {
                sInstance = new MessageReceiver(context);
            }
        }
    }

    /**
     * Get MessageReceiver
     *
     * @return MessageReceiver
     */
    public static MessageReceiver getInstance() {
        // Read without the lock; this returns null until an init call with a non-null context has
        // finished.
        return sInstance;
    }

    /**
     * Get MessageReceiverHandler
     *
     * @return MessageReceiverHandler
     */
    MessageReceiverHandler getMessageReceiverHandler() {
        return mMessageHandler;
    }
}
