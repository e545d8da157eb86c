/*
 * A process-wide, lazily created singleton that counts how many times each comment id has been
 * recorded as published by the current user. Adds and removes run under the instance lock, and an
 * id is dropped when its count falls to zero, so containsCommentsId stays true until every add has
 * been matched by a remove or the map has been cleared.
 */
package com.huawei.himsg.story.util.comments;

import com.huawei.base.utils.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 点赞功能使用的工具类
 *
 */
public class StoryLikeUnLikeUtil {

    private static final String TAG = "StoryLikeUnLikeUtil";
    private static final Object LOCK = new Object();

    /**
     * volatile lets the double-checked locking in getInstance hand out only a fully constructed
     * instance.
     */
    private static volatile StoryLikeUnLikeUtil sInstance;

    /**
     * ConcurrentHashMap rejects null keys, so passing a null id to the add, contains or remove
     * methods throws NullPointerException.
     */
    private final Map<String, Integer> mCommentsIdMap = new ConcurrentHashMap<>();

    private StoryLikeUnLikeUtil() {
    }

    public static StoryLikeUnLikeUtil getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new StoryLikeUnLikeUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * 缓存本人发布的评论ID，计数加一
     *
     * @param commentsId 评论ID
     */
    public synchronized void addMyPublishCommentsId(String commentsId) {
        // The get-then-put runs under the instance lock, so two concurrent calls for the same id
        // cannot lose an increment.
        int commentsCount = mCommentsIdMap.getOrDefault(commentsId, 0);
        commentsCount++;
        mCommentsIdMap.put(commentsId, commentsCount);
    }

    public void clearCommentsIdMap() {
        // Only records whether the map was already empty before it is cleared.
        LogUtils.info(TAG, "commentsIdSet is empty : " + mCommentsIdMap.isEmpty());
        mCommentsIdMap.clear();
    }

    public boolean containsCommentsId(String commentsId) {
        return mCommentsIdMap.containsKey(commentsId);
    }

    /**
     * 缓存的评论ID计数减一，减到零时删除
     *
     * @param commentsId commentsId
     */
    public synchronized void removeMyPublishCommentsId(String commentsId) {
        // Ids never added, or already removed, leave the method without changes, so extra removes
        // never push a count below zero.
        int commentsCount = mCommentsIdMap.getOrDefault(commentsId, 0);
        if (commentsCount < 1) {
            return;
        }
        if (commentsCount == 1) {
            mCommentsIdMap.remove(commentsId);
        } else {
            mCommentsIdMap.put(commentsId, --commentsCount);
        }
    }
}
