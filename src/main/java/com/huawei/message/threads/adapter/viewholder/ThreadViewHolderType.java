/*
 * Numeric ids for thread-list row kinds. The unknown kind uses -1, outside the positive range of
 * the others.
 */
package com.huawei.message.threads.adapter.viewholder;

/**
 * 会话列表ViewHolder类型
 *
 */
public enum  ThreadViewHolderType {
    CHAT_THREAD_ITEM(1),
    BANNER_HEADER_ITEM(2),
    SMS_FOLDER_THREAD_VIEW_HOLDER_TYPE(3),
    UNKNOWN_THREAD_VIEW_HOLDER_TYPE(-1);

    private final int value;
    ThreadViewHolderType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
