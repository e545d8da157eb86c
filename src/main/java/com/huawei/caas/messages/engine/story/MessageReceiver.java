/*
 * Process-wide singleton that starts its own HandlerThread and creates a MessageReceiverHandler on
 * that thread's looper. init creates the instance once under a lock, and getInstance returns null
 * until init has been called with a non-null context. As soon as it is built, the constructor
 * posts a message with what 0 to the new handler.
 */
package com.huawei.caas.messages.engine.story;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

/**
 * MessageReceiver
 */
public class MessageReceiver {
    private static final Object LOCK = new Object();

    private static final String TAG = "story_" + MessageReceiver.class.getSimpleName();

    private static MessageReceiver sInstance = null;

    private HandlerThread mMessageHandlerThread;

    private MessageReceiverHandler mMessageHandler;

    private MessageReceiver(Context context) {
        Log.d(TAG, "MessageReceiver context:" + context);
        mMessageHandlerThread = new HandlerThread("MessageReceiverHandler");
        mMessageHandlerThread.start();
        Looper messageHandlerLooper = mMessageHandlerThread.getLooper();
        // After start(), getLooper waits until the thread has a looper and returns null only if
        // the thread has already died; in that case the handler is built with the constructor that
        // takes no looper.
        if (messageHandlerLooper != null) {
            mMessageHandler = new MessageReceiverHandler(context, messageHandlerLooper);
        } else {
            mMessageHandler = new MessageReceiverHandler(context);
        }
        // Queued right away, so the handler's work for message 0 runs on the handler thread as
        // soon as construction finishes.
        mMessageHandler.obtainMessage(0).sendToTarget();
    }

    /**
     * init MessageReceiver Instance
     *
     * @param context The context of application.
     */
    public static void init(Context context) {
        synchronized (LOCK) {
            // A null context is ignored, and any call after the first success does nothing, so the
            // first context passed in is the one kept.
            if (sInstance == null && context != null) {
                sInstance = new MessageReceiver(context);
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

    MessageReceiverHandler getMessageReceiverHandler() {
        return mMessageHandler;
    }
}
