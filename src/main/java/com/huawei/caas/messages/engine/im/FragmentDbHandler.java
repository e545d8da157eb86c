/*
 * Runs fragment deletion on its own background thread: getInstance lazily starts one HandlerThread
 * and binds this handler to its looper, and callers post a message whose what is
 * DELETE_FRAGMENTS_OF_ONE_MESSAGE_BY_SOURCE_ID and whose obj is a String, which handleMessage
 * passes to FragmentReceiver.deleteAllFragmentsOfOneMsg.
 */
package com.huawei.caas.messages.engine.im;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.huawei.caas.messages.engine.common.FragmentReceiver;

public class FragmentDbHandler extends Handler {
    public static final int DELETE_FRAGMENTS_OF_ONE_MESSAGE_BY_SOURCE_ID = 1;

    private static final String TAG = "FragmentDbHandler";

    /**
     * Volatile so the double-checked locking below publishes a fully constructed handler to other
     * threads.
     */
    private static volatile FragmentDbHandler sInstance;

    private FragmentDbHandler(Looper looper) {
        super(looper);
    }

    public static FragmentDbHandler getInstance() {
        if (sInstance == null) {
            synchronized (FragmentDbHandler.class) {
                if (sInstance == null) {
                    HandlerThread handlerThread = new HandlerThread(TAG);
                    handlerThread.start();
                    Looper looper = handlerThread.getLooper();
                    // If no looper is returned, sInstance stays null, so callers must handle a
                    // null result and the next call starts another thread.
                    if (looper != null) {
                        sInstance = new FragmentDbHandler(looper);
                    } else {
                        Log.e(TAG, "get looper failed");
                    }
                }
            }
        }
        return sInstance;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == DELETE_FRAGMENTS_OF_ONE_MESSAGE_BY_SOURCE_ID) {
            // Messages with any other what are ignored.
            if (message.obj instanceof String) {
                FragmentReceiver.deleteAllFragmentsOfOneMsg((String) message.obj);
            } else {
                Log.e(TAG, "handleMessage, delete fragments error, wrong param type.");
            }
        }
    }
}
