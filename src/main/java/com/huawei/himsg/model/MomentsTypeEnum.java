/*
 * Lists moment types, each tied to a string index that getIndex returns; the indexes run from "0"
 * to "7" in declaration order.
 */
package com.huawei.himsg.model;

/**
 * 瞬间的类型.
 */
public enum MomentsTypeEnum {

    /**
     * undefined.
     */
    BLANK("0"),

    FAMILY_MESSAGE("1"),

    /**
     * 照片和视频.
     */
    FAMILY_ALBUM("2"),

    HEALTH_CARE("3"),

    SHARED_CALENDAR("4"),

    CHILDREN_CARE("5"),

    HEALTHY_USE_PHONES("6"),

    HEALTH_SLEEP("7");

    private String index;

    MomentsTypeEnum(String index) {
        this.index = index;
    }

    public String getIndex() {
        return index;
    }
}
