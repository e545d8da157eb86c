/*
 * Maps integer indexes to the two stranger-recommendation list view types and back.
 */
package com.huawei.himsg.strangers.util;

import androidx.annotation.NonNull;

/**
 * 陌生人推荐列表视图类型
 */
public enum RecommendViewType {
    /**
     * 推荐列表Item类型
     */
    LIST_ITEM(0),

    /**
     * 查看更多Item类型
     */
    VIEW_MORE_ITEM(1);

    private final int index;

    RecommendViewType(int index) {
        this.index = index;
    }

    @NonNull
    public static RecommendViewType getEnumByIndex(int index) {
        for (RecommendViewType type : values()) {
            if (type.getIndex() == index) {
                return type;
            }
        }
        // An unknown index, e.g. 7, falls back to LIST_ITEM instead of failing, which is why the
        // result can be marked non-null.
        return LIST_ITEM;
    }

    public int getIndex() {
        return index;
    }
}
