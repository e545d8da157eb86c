package com.huawei.message.chat.manager;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.MessageItem;

import java.util.concurrent.ConcurrentHashMap;

/**
 * ChatAudioEmojiBaseManager
 */
public abstract class ChatAudioEmojiBaseManager {
    /**
     * Only the initial capacity of the map; nothing limits the number of threads it holds.
     */
    private static final int CACHE_SIZE = 64;
    /**
     * Maps a thread id to the id of its newest cached message, at most one entry per thread.
     */
    protected ConcurrentHashMap<Long, Long> mMessageIdMap;

    public ChatAudioEmojiBaseManager() {
        mMessageIdMap = new ConcurrentHashMap<>(CACHE_SIZE);
    }

    /**
     * Store messages and cache them
     *
     * @param message Messages are saved to the cache
     * @param tag Log tag
     */
    public void cacheMessage(@NonNull MessageItem message, String tag) {
        // A message replaces the cached one only when its id is greater; an equal or smaller id
        // leaves the entry unchanged.
        long currentThreadID = message.getThreadId();
        long currentMsgId = message.getId();
        // Only cache the latest msg
        if (!mMessageIdMap.containsKey(currentThreadID)
                || (mMessageIdMap.get(currentThreadID) != null
                && mMessageIdMap.get(currentThreadID) < currentMsgId)) {
            mMessageIdMap.put(currentThreadID, currentMsgId);
        }

        LogUtils.info(tag, "cache msg. current threadId:" + currentThreadID
                + ", msgId:" + currentMsgId
                + ", cache:" + mMessageIdMap.get(currentThreadID));
    }

    /**
     * Checks whether the given message is the latest cached message of its thread
     *
     * @param threadId message threadId
     * @param msgId id of message
     * @param tag Log tag
     * @return true if the cached message of the thread has the given id, else false
     */
    public boolean isMessageExist(long threadId, long msgId, String tag) {
        LogUtils.info(tag, "check msg. current threadId:" + threadId + ", msgId:" + msgId
                + ", cache:" + mMessageIdMap.get(threadId));
        // Unboxing the stored Long makes this a value comparison, so equal ids match even when
        // they are different Long objects.
        return mMessageIdMap.get(threadId) != null
                && mMessageIdMap.get(threadId) == msgId;
    }

    /**
     * Removes the cached message of the thread if its id is not greater than the given id
     *
     * @param threadId message threadId
     * @param msgId id of message
     * @param tag Log tag
     */
    public void removeMessageBeforeId(long threadId, long msgId, String tag) {
        LogUtils.info(tag, "remove msg. current threadId:" + threadId + ", msgId:" + msgId
                + ", cache:" + mMessageIdMap.get(threadId));

        // An id of 5 is cleared by msgId 5 or 9 but kept for msgId 4, so a newer cached message
        // survives the removal of an older one.
        if (mMessageIdMap.get(threadId) != null
                && mMessageIdMap.get(threadId) <= msgId) {
            mMessageIdMap.remove(threadId);
        }
    }
}
