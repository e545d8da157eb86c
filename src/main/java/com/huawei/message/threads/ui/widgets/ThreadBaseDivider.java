package com.huawei.message.threads.ui.widgets;

/**
 * index : ThreadBaseDivider
 *
 */
public interface ThreadBaseDivider {
    /**
     * Whether a row needs to add a divider.
     *
     * @param adapterPosition Adapter position
     * @return Whether a divider is added
     */
    boolean isShowDivider(int adapterPosition);
}
