/*
 * Lists the kinds of cache manager, each pairing a unique number from 0 to 10 with a cache name,
 * and maps a number back to its constant through get, which answers null for numbers it does not
 * know.
 */
package com.huawei.caas.messages.engine.common.cache.disk.base;

/**
 * Cache Manager Type
 *
 */
public enum CacheManagerType {

    /**
     * image cache
     */
    IMAGE(0, "image"),

    /**
     * video cache
     */
    VIDEO(1, "video"),

    /**
     * voice cache
     */
    VOICE(2, "voice"),

    /**
     * emoji cache
     */
    EMOJI(3, "emoji"),

    /**
     * save cache
     */
    SAVE(4, "save"),

    /**
     * favorite cache
     */
    FAVORITE(5, "favorite"),

    /**
     * story 缓存管理
     */
    STORY(6, "story_lru_cache"),

    /**
     * comment 缓存管理
     */
    COMMENT(7, "comment"),

    /**
     * group chat cache manager
     */
    GROUP(8, "group"),

    /**
     * IM chat cache manager
     */
    IM(9, "im"),

    /**
     * Avatar cache manager
     */
    AVATAR(10, "avatar"),;

    /**
     * Numbers run 0 to 10 with no gaps; get stops at the first match, so a duplicate number would
     * hide the constant checked later.
     */
    private final int type;

    private final String cacheName;

    CacheManagerType(int type, String cacheName) {
        this.type = type;
        this.cacheName = cacheName;
    }

    /**
     * Compares the number with each constant's type in turn; for example 9 matches IM and returns
     * it, while 11 or -1 falls through every branch.
     */
    public static CacheManagerType get(int type) {
        if (type == IMAGE.getType()) {
            return CacheManagerType.IMAGE;
        } else if (type == VIDEO.getType()) {
            return CacheManagerType.VIDEO;
        } else if (type == VOICE.getType()) {
            return CacheManagerType.VOICE;
        } else if (type == EMOJI.getType()) {
            return CacheManagerType.EMOJI;
        } else if (type == SAVE.getType()) {
            return CacheManagerType.SAVE;
        } else if (type == FAVORITE.getType()) {
            return CacheManagerType.FAVORITE;
        } else if (type == STORY.getType()) {
            return CacheManagerType.STORY;
        } else if (type == COMMENT.getType()) {
            return CacheManagerType.COMMENT;
        } else if (type == IM.getType()) {
            return CacheManagerType.IM;
        } else if (type == GROUP.getType()) {
            return CacheManagerType.GROUP;
        } else if (type == AVATAR.getType()) {
            return CacheManagerType.AVATAR;
        }
        // Reached for any number outside 0 to 10, so callers must handle null.
        return null;
    }

    public String getCacheName() {
        return cacheName;
    }

    public int getType() {
        return type;
    }
}
