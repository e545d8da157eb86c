/*
 * Holds the last value a DeduplicateController sent, plus a flag saying a later matching value
 * arrived and a resend is pending; subclasses decide what matches.
 */
package com.huawei.message.chat.utils.delayutils;

public abstract class ComparedCache<T> {
    private T mCache;
    private boolean isNeedPost;

    public T getCache() {
        return mCache;
    }

    public void setCache(T cache) {
        mCache = cache;
    }

    public abstract boolean isConsistent(T item);

    public boolean isNeedPost() {
        return isNeedPost;
    }

    public void setNeedPost(boolean needPost) {
        isNeedPost = needPost;
    }
}
