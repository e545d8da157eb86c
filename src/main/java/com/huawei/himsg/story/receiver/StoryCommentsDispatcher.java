/*
 * Fans out messages from the CaasKitMsgDispatcher receiver "receiver_moments_comment_view" to
 * every handler registered under a unique id. The shared main-looper handler is registered with
 * CaasKitMsgDispatcher when the first listener arrives and unregistered when the last one leaves.
 * Each incoming message is copied into a new message for each listener's handler.
 */
package com.huawei.himsg.story.receiver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Story comments dispatcher
 *
 */
public class StoryCommentsDispatcher {
    public static final String STORY_VIEWER = "receiver_story_viewer";

    private static final String TAG = StoryCommentsDispatcher.class.getSimpleName();

    private static volatile StoryCommentsDispatcher sInstance;

    /**
     * Keyed by uniqueId, so registering the same id again replaces its handler instead of adding a
     * second one.
     */
    private final Map<String, Handler> mCommentsListener = new ConcurrentHashMap<>();

    private final Handler mCommentsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A fresh Message is built for each target because one Message instance can only be
            // queued once. The what, arg1, arg2 and obj fields are copied, and obj is shared by
            // reference among all targets.
            mCommentsListener.values().forEach(handler -> handler.sendMessage(
                    handler.obtainMessage(msg.what, msg.arg1, msg.arg2, msg.obj)));
        }
    };

    public static StoryCommentsDispatcher getInstance() {
        if (sInstance == null) {
            synchronized (StoryCommentsDispatcher.class) {
                if (sInstance == null) {
                    sInstance = new StoryCommentsDispatcher();
                }
            }
        }
        return sInstance;
    }

    public void registerCommentsListener(String uniqueId, Handler handler) {
        LogUtils.info(TAG, "Register comments listener");
        if (handler == null || TextUtils.isEmpty(uniqueId)) {
            LogUtils.info(TAG, "Invalid register params");
            return;
        }
        // The check comes before put, so the shared handler is registered only on the change from
        // no listeners to one.
        if (mCommentsListener.isEmpty()) {
            LogUtils.info(TAG, "Registering with caas kit dispatcher");
            CaasKitMsgDispatcher.getInstance().registerReceiver(
                    "receiver_moments_comment_view", mCommentsHandler);
        }
        mCommentsListener.put(uniqueId, handler);
    }

    public void unregisterCommentsListener(String uniqueId) {
        LogUtils.info(TAG, "unregistering comments listener");
        if (TextUtils.isEmpty(uniqueId)) {
            LogUtils.info(TAG, "Invalid unregister params");
            return;
        }
        // Removing an unknown id is harmless, but it still unregisters from CaasKitMsgDispatcher
        // if the map is empty afterwards.
        mCommentsListener.remove(uniqueId);
        if (mCommentsListener.isEmpty()) {
            LogUtils.info(TAG, "Unregistering with caas kit dispatcher");
            CaasKitMsgDispatcher.getInstance()
                    .unregisterReceiver("receiver_moments_comment_view");
        }
    }
}
