package com.huawei.message.chat.manager;

import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.emoticons.player.GeneralAudioEmojiPlayer;
import com.huawei.himsg.model.MessageItem;
import com.huawei.meetime.vendor.api.os.VibratorApi;
import com.huawei.message.chat.utils.AudioEmojiMessageUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ChatAudioEmojiVibratorManager
 */
public class ChatAudioEmojiVibratorManager extends ChatAudioEmojiBaseManager {
    private static final int CACHE_SIZE = 64;
    private static final String TAG = "ChatAudioEmojiVibratorManager";
    /**
     * Separate from the base map: holds, per thread, the newest message id seen by
     * cacheUnReadMessages.
     */
    protected ConcurrentHashMap<Long, Long> mNewestUnReadMsgIdMap;
    /**
     * Kept so the next vibration can stop this one before it starts.
     */
    private String mLastVibrateAction;

    public ChatAudioEmojiVibratorManager() {
        super();
        this.mNewestUnReadMsgIdMap = new ConcurrentHashMap<>(CACHE_SIZE);
    }

    /**
     * Get the singleton instance of the manager
     *
     * @return static object
     */
    public static ChatAudioEmojiVibratorManager getInstance() {
        // The holder class is loaded on first access, so the singleton is created lazily and only
        // once.
        return VibratorManagerInner.VIBRATOR_MANAGER;
    }

    private boolean isNewestUnReadMessage(long currentThreadID, long currentMsgId) {
        // Only cache the latest msg
        return !mNewestUnReadMsgIdMap.containsKey(currentThreadID)
                || (mNewestUnReadMsgIdMap.get(currentThreadID) != null
                && mNewestUnReadMsgIdMap.get(currentThreadID) < currentMsgId);
    }

    /**
     * Check the message and cache it if the message is audioEmoji.
     *
     * @param message message
     */
    public void cacheMessage(MessageItem message) {
        if (message == null) {
            return;
        }

        // A newer message that is not an audio emoji clears an older cached emoji, so that emoji
        // will no longer vibrate.
        if (!AudioEmojiMessageUtils.isAudioEmojiMessage(message.getBody())) {
            removeMessageBeforeId(message.getThreadId(), message.getId(),
                    TAG);
            return;
        }

        super.cacheMessage(message, TAG);
    }

    /**
     * Cache new messages
     *
     * @param msgItems msgItems
     */
    public void cacheNewMessages(List<MessageItem> msgItems) {
        if (msgItems == null || msgItems.isEmpty()) {
            return;
        }

        for (MessageItem message : msgItems) {
            cacheMessage(message);
        }
    }

    /**
     * cacheUnReadMessages
     *
     * @param msgItems msgItems
     * @param unReadCnt unReadCnt
     */
    public void cacheUnReadMessages(List<MessageItem> msgItems, int unReadCnt) {
        // Zero or negative unread counts mean nothing to cache.
        if (msgItems == null || msgItems.isEmpty() || unReadCnt <= 0) {
            return;
        }

        // Only the last item of the list is taken as the newest unread message.
        MessageItem message = msgItems.get(msgItems.size() - 1);
        if (message == null) {
            return;
        }

        long currentThreadID = message.getThreadId();
        long currentMsgId = message.getId();
        // Only cache the latest msg
        if (isNewestUnReadMessage(currentThreadID, currentMsgId)) {
            cacheMessage(message);
            // Recorded even when the message is not an audio emoji, so the same or older messages
            // are not rechecked.
            mNewestUnReadMsgIdMap.put(currentThreadID, currentMsgId);
        }
    }

    /**
     * Starts the vibration if the message is the latest cached message of its thread
     *
     * @param vibrateAction vibration anim action
     * @param threadId message threadId
     * @param msgId message id
     */
    public void startVibrator(String vibrateAction, long threadId, long msgId) {
        if (vibrateAction == null) {
            return;
        }
        // Vibrates only for the newest cached audio emoji of the thread.
        boolean isLastMsg = isMessageExist(threadId, msgId, TAG);
        if (isLastMsg) {
            LogUtils.info(TAG, "start vibrator:" + vibrateAction);
            // Stop the last vibration.
            if (!TextUtils.isEmpty(mLastVibrateAction)) {
                VibratorApi.create().stopHwVibrator(mLastVibrateAction);
            }
            GeneralAudioEmojiPlayer.playAudioEmojiVibrator(AppHolder.getInstance().getContext(), vibrateAction);
            mLastVibrateAction = vibrateAction;
            // Clears the cache entry so the same message does not vibrate a second time.
            removeMessageBeforeId(threadId, msgId, TAG);
        }
    }

    /**
     * Holder for the singleton instance.
     */
    public static class VibratorManagerInner {
        static final ChatAudioEmojiVibratorManager VIBRATOR_MANAGER = new ChatAudioEmojiVibratorManager();

        private VibratorManagerInner() {
        }
    }
}
