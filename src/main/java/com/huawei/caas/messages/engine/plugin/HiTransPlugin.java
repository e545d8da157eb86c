/*
 * Holds one process-wide HiTransInf that callers fetch with getPlugin and that setInterface
 * replaces. Until something is registered, a built-in fallback answers each call by logging. For
 * the send check it reports CHECK_DO_NOT_BLOCK and returns INVALID_CALLBACK_ID, it reports that no
 * forced resend is needed, and it does nothing for the other calls. The field starts non-null and
 * setInterface ignores null, so getPlugin never returns null. Because the field is volatile, a
 * plugin registered on one thread is seen by getPlugin on other threads.
 */
package com.huawei.caas.messages.engine.plugin;

import android.content.Context;
import android.util.Log;

import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.im.HwMessageData;

public class HiTransPlugin {
    private static final String TAG = "HiTransPlugin";

    /**
     * Returned by checkIfAllowSend when there is no pending check to track; the fallback always
     * returns it.
     */
    public static final long INVALID_CALLBACK_ID = -1L;
    /**
     * Result codes passed to HiTransCallback.onResult; the fallback only ever sends this one,
     * which lets the send go ahead.
     */
    public static final int CHECK_DO_NOT_BLOCK = 0;
    public static final int CHECK_ERROR_INVALID_PARAMS = 1;
    public static final int CHECK_ERROR_FILE_BLOCKED = 2;
    public static final int CHECK_ERROR_REMOTE_EXCEPTION = 3;
    public static final int CHECK_ERROR_CLOUD_ERROR = 4;
    public static final int CHECK_ERROR_USER_BLOCKED = 5;

    private static volatile HiTransInf sInstance = new HiTransInf() {
        @Override
        public long checkIfAllowSend(HiTransCallback callback, MessageParams params) {
            Log.d(TAG, "No plugin, checkIfAllowSend just return 0");
            // The callback runs synchronously here, so the caller gets its result before the id is
            // returned; a null callback simply gets no result.
            if (callback != null) {
                callback.onResult(CHECK_DO_NOT_BLOCK);
            }
            return INVALID_CALLBACK_ID;
        }

        @Override
        public void prepareSend(MessageParams params) {
            Log.d(TAG, "No plugin, prepareSend do nothing");
        }

        @Override
        public void prepareDownload(MessageParams params) {
            Log.d(TAG, "No plugin, prepareDownload do nothing");
        }

        @Override
        public void fixP2pFileContent(Context context, MessageParams params) {
            Log.d(TAG, "No plugin, fixP2pFileContent do nothing");
        }

        @Override
        public boolean checkIsP2pForceResend(Context context, HwMessageData messageData) {
            Log.d(TAG, "No plugin, checkIsP2pForceResend do nothing");
            // The fallback reports false, meaning no forced resend.
            return false;
        }

        @Override
        public void updateForResend(Context context, long msgIndex) {
            Log.d(TAG, "No plugin, updateForResend do nothing");
        }

        @Override
        public void replyUserChoice(Context context, HwMessageData messageData) {
            Log.d(TAG, "No plugin, replyUserChoice do nothing");
        }

        @Override
        public void checkAndSetPendingMsgId(HwMessageData messageData) {
            Log.d(TAG, "No plugin, checkAndSetPendingMsgId do nothing");
        }
    };

    public interface HiTransCallback {
        void onResult(int resultCode);
    }

    public interface HiTransInf {
        /**
         * Asks whether the message described by the params may be sent.
         *
         * @param callback callback to return a result/status
         * @param param parameters of the message to send
         * @return an id for the pending check, {@link HiTransPlugin#INVALID_CALLBACK_ID} if there is none
         */
        long checkIfAllowSend(HiTransCallback callback, MessageParams param);

        /**
         * Prepares the message params before sending.
         *
         * @param param parameters of the message to send
         */
        void prepareSend(MessageParams param);

        void prepareDownload(MessageParams param);

        void fixP2pFileContent(Context context, MessageParams param);

        boolean checkIsP2pForceResend(Context context, HwMessageData messageData);

        void updateForResend(Context context, long msgIndex);

        void replyUserChoice(Context context, HwMessageData messageData);

        void checkAndSetPendingMsgId(HwMessageData messageData);
    }

    private HiTransPlugin() {
    }

    public static HiTransInf getPlugin() {
        return sInstance;
    }

    /**
     * Sets the HiTrans plugin; a null argument is ignored.
     * @param hiTransInf HiTrans interface
     */
    public static void setInterface(HiTransInf hiTransInf) {
        // Null is dropped rather than stored, so once a plugin is set this method offers no way
        // back to the fallback.
        if (hiTransInf != null) {
            sInstance = hiTransInf;
        }
    }
}
