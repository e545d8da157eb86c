/*
 * Keeps one process-wide receiver that owns a background HandlerThread and passes all work to a
 * MessageReceiverHandler running on it. init must succeed first, with a non-null context and
 * service; until then every other static method returns without effect. Commands such as cleaning
 * data or setting the last sequence are posted as handler messages, so they run one at a time and
 * in order on the handler thread. Listener changes and service updates are applied directly to the
 * handler from the caller's thread.
 */
package com.huawei.caas.message.engine;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.huawei.caas.messages.aidl.im.ICaasImService;

class MessageReceiver {
    private static final String TAG = "MessageReceiver";

    private static final Object LOCK = new Object();

    /**
     * Volatile because every static method except init reads it without taking a lock, and they
     * must see the instance only once it is fully constructed.
     */
    private static volatile MessageReceiver sInstance = null;

    private ICaasImService mImService;

    private HandlerThread mMessageHandlerThread = null;

    private MessageReceiverHandler mMessageHandler = null;

    /**
     * getLooper blocks until the new thread has prepared its looper, and returns null only if that
     * thread is not alive; in that case the handler is built with the constructor that takes no
     * looper.
     */
    private MessageReceiver(Context context, ICaasImService imService) {
        mImService = imService;
        mMessageHandlerThread = new HandlerThread("MessageReceiverHandler");
        mMessageHandlerThread.start();
        Looper looper = mMessageHandlerThread.getLooper();
        if (looper != null) {
            mMessageHandler = new MessageReceiverHandler(context, looper, mImService);
        } else {
            mMessageHandler = new MessageReceiverHandler(context, mImService);
            Log.i(TAG, "constructor looper is null case");
        }

        // Loads the stored last sequence on the handler thread; until this runs, the handler's
        // threshold keeps its initial value of -1.
        mMessageHandler.obtainMessage(MessageReceiverHandler.CMD_INIT).sendToTarget();
    }

    public static void cleanMessageData() {
        if (sInstance == null) {
            return;
        }

        sInstance.mMessageHandler.obtainMessage(MessageReceiverHandler.CMD_CLEAN_MESSAGE_DATA)
                .sendToTarget();
    }

    /**
     * Only the first call with a non-null context and service creates the instance; later calls,
     * even with a different service, are ignored, so updateService is the way to swap services.
     */
    public static void init(Context context, ICaasImService service) {
        synchronized (MessageReceiver.class) {
            if (sInstance == null && context != null && service != null) {
                sInstance = new MessageReceiver(context, service);
            }
        }
    }

    /**
     * The value is carried in a Bundle under "message_seq"; on the handler thread it is persisted
     * and then read back into the handler's cache.
     */
    public static void setConfigLastMsgSeq(long lastMsgSeq) {
        if (sInstance == null) {
            return;
        }

        Bundle data = new Bundle();
        data.putLong("message_seq", lastMsgSeq);
        Message msg = sInstance.mMessageHandler
                .obtainMessage(MessageReceiverHandler.CMD_SET_CONFIG_LASTMSGSEQ);
        msg.setData(data);
        msg.sendToTarget();
    }

    public static void setOnMessageBlockedListener(HwMessageEngine.OnMessageBlockedListener listener) {
        if (sInstance != null) {
            sInstance.mMessageHandler.setOnMessageBlockedListener(listener);
        }
    }

    public static void setOnMessageCleanListener(HwMessageEngine.OnMessageCleanListener listener) {
        if (sInstance != null) {
            sInstance.mMessageHandler.setOnMessageCleanListener(listener);
        }
    }

    public static void setOnMessageReceivedListener(HwMessageEngine.OnMessageReceivedListener listener) {
        if (sInstance != null) {
            sInstance.mMessageHandler.setOnMessageReceivedListener(listener);
        }
    }

    /**
     * The handler clears a listener only when it is the same object passed here, so unsetting a
     * different listener leaves the current one in place.
     */
    public static void unsetOnMessageBlockedListener(HwMessageEngine.OnMessageBlockedListener listener) {
        if (sInstance != null) {
            sInstance.mMessageHandler.unsetOnMessageBlockedListener(listener);
        }
    }

    public static void unsetOnMessageCleanListener(HwMessageEngine.OnMessageCleanListener listener) {
        if (sInstance != null) {
            sInstance.mMessageHandler.unsetOnMessageCleanListener(listener);
        }
    }

    public static void unsetOnMessageReceivedListener(HwMessageEngine.OnMessageReceivedListener listener) {
        if (sInstance != null) {
            sInstance.mMessageHandler.unsetOnMessageReceivedListener(listener);
        }
    }

    /**
     * A null service is ignored; otherwise both this receiver's reference and the handler's are
     * replaced, and the handler registers its callback with the new service.
     */
    public static void updateService(ICaasImService newService) {
        if (newService == null) {
            return;
        }
        if (sInstance != null) {
            sInstance.mImService = newService;
            if (sInstance.mMessageHandler != null) {
                sInstance.mMessageHandler.updateService(newService);
            }
        }
    }
}
