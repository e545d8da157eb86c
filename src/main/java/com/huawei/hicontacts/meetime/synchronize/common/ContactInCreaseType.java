/*
 * Pending contact operation types, each with the integer index that ContactDataUtils passes to
 * mirror queries.
 */
package com.huawei.hicontacts.meetime.synchronize.common;

import androidx.annotation.NonNull;

public enum ContactInCreaseType {
    INCREASE_ADD(1),
    INCREASE_DELETE(2),
    INCREASE_MODIFY(3);

    ContactInCreaseType(int increase_add) {
        this.increaseType = increase_add;
    }

    private final int increaseType;

    public int getIndex() {
        return this.increaseType;
    }

    @NonNull
    public static ContactInCreaseType getEnumByIndex(int index) {
        for (ContactInCreaseType contactInCreaseType : ContactInCreaseType.values()) {
            if (contactInCreaseType.getIndex() == index) {
                return contactInCreaseType;
            }
        }
        // Unknown indexes fall back to INCREASE_ADD, so both 0 and 4 return it.
        return INCREASE_ADD;
    }
}
