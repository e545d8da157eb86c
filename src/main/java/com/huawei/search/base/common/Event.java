/*
 * Wraps a value so that it is handed out at most once, by keeping a handled flag that the first
 * read sets.
 */
package com.huawei.search.base.common;

import java.util.Optional;

/**
 * Event
 *
 */
public class Event<T> {
    private T mContent;
    private boolean mIsBeenHandled = false;

    /**
     * 构造函数
     *
     * @param aContent 代表事件的内容，泛型
     */
    public Event(T aContent) {
        mContent = aContent;
    }

    /**
     * 用来获取未被使用过的Event内容
     *
     * @return 返回用Optional封装的未用过的Event
     */
    public Optional<T> getContentIfNotHandled() {
        if (mIsBeenHandled) {
            return Optional.empty();
        } else {
            mIsBeenHandled = true;
            // The flag is set even when the content is null, so a null event returns empty on
            // every call.
            return Optional.ofNullable(mContent);
        }
    }

    /**
     * Event是否用过的标志
     *
     * @return 返回Event是否用过的标志
     */
    public boolean isBeenHandled() {
        return mIsBeenHandled;
    }
}
