/*
 * Lists the kinds of ThreadItem view, each with a fixed int index; getEnumByIndex turns an index
 * back into its constant.
 */
package com.huawei.himsg.model;

import androidx.annotation.NonNull;

public enum ThreadItemViewType {
    DEFAULT_CHAT_LIST(0),
    BANNER_HEADER(1),
    SMS_FOLDER_THREAD_ITEM(2);

    private final int index;

    ThreadItemViewType(int index) {
        this.index = index;
    }

    @NonNull
    public static ThreadItemViewType getEnumByIndex(int index) {
        // Default for unmatched indexes: getEnumByIndex(5) or getEnumByIndex(-1) returns
        // DEFAULT_CHAT_LIST.
        ThreadItemViewType itemType = DEFAULT_CHAT_LIST;
        ThreadItemViewType[] itemTypes = ThreadItemViewType.values();
        for (ThreadItemViewType type : itemTypes) {
            if (type.getIndex() == index) {
                itemType = type;
                break;
            }
        }
        return itemType;
    }

    public int getIndex() {
        return index;
    }
}
