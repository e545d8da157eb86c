/*
 * Two thread sort levels, usual 0 and high 1, exposed through getValue.
 */
package com.huawei.himsg.model;

public enum ThreadSortPriority {
    USUAL_SORT_PRIORITY(0),
    HIGH_SORT_PRIORITY(1);

    private int value;

    ThreadSortPriority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
