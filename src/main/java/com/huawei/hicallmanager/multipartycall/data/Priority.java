/*
 * Bit-flag priorities that combine into one int. isIncludedPriority tests a single bit: SHARE_PRI
 * (2) is included in 6 but not in 5.
 */
package com.huawei.hicallmanager.multipartycall.data;

/**
 * 成员排序优先级。每个优先级是一个位，成员可同时持有多个；位越高优先级越高，
 * 排序时优先级高的成员不被排到后面。
 */
public enum Priority {
    NOTHING_PRI(0),
    NEW_MEMBER_PRI(1),
    SHARE_PRI(1 << 1),
    ZOOM_PRI(1 << 2),
    DRAG_PRI(1 << 3),
    LOCK_PRI(1 << 4),
    SELF_PRI(1 << 5);

    private final int priority;

    Priority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Whether the combined priorities hold this one's bit.
     */
    public boolean isIncludedPriority(int priorities) {
        // NOTHING_PRI has no bit, so it is never included, whatever the input.
        return (priorities & priority) != 0;
    }
}
