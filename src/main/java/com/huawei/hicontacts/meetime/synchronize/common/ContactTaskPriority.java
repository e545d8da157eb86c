/*
 * Task priority levels with lookup from a number back to a level; several levels share 2 or 5.
 */
package com.huawei.hicontacts.meetime.synchronize.common;

import androidx.annotation.NonNull;

/**
 * 联系人优先级，数字越大表示优先级越低
 *
 */
public enum ContactTaskPriority {
    CAR_SYNC(1),
    INCREASE_UPLOAD(2),
    DEVICES_STATUS_QUERY(2),
    DEFAULT_ACCOUNT_CHANGE(2),
    FULL_UPLOAD(3),
    PERIODIC_CHECK(4),
    FAULT_RETRY(5),
    NEW_FLOW_ROLLBACK(5);

    ContactTaskPriority(int type) {
        this.priority = type;
    }

    private final int priority;

    public int getIndex() {
        return this.priority;
    }

    @NonNull
    public static ContactTaskPriority getEnumByIndex(int index) {
        for (ContactTaskPriority contactTaskPriority : ContactTaskPriority.values()) {
            // values() follows declaration order, so a shared number returns the first match: 2
            // gives INCREASE_UPLOAD and 5 gives FAULT_RETRY.
            if (contactTaskPriority.getIndex() == index) {
                return contactTaskPriority;
            }
        }
        // Numbers with no level, such as 0 or 9, also map to FAULT_RETRY.
        return FAULT_RETRY;
    }
}
