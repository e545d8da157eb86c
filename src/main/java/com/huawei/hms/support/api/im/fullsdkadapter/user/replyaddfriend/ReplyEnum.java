/*
 * Names the two reply codes, AGREE as 1 and REVERIFY as 2, which getValue exposes as ints.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.replyaddfriend;

public enum ReplyEnum {
    AGREE(1),
    REVERIFY(2);

    private final int value;

    ReplyEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
