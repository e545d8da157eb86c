/*
 * Two message query kinds, all or only unread, each carrying the int code that getValue returns.
 */
package com.huawei.himsg.utils;

public enum QueryMessageType {
    /**
     * 查全部
     */
    ALL_MESSAGE(0),
    /**
     * 查全部未读
     */
    ALL_UNREAD_MESSAGE(1);

    /**
     * 查询类型的值
     */
    private final int value;

    QueryMessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
