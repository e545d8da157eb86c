/*
 * Search categories, each with a fixed int index from 1 for GLOBAL through 8 for ONLINE.
 */
package com.huawei.search.base.common;

/**
 * 搜索类别枚举，1表示全局搜索
 */
public enum SearchCategoryType {
    GLOBAL(1),
    THREAD(2),
    CONTACT(3),
    MESSAGE(4),
    STORY(5),
    FILE(6),
    LINK(7),
    ONLINE(8);
    /**
     * Set from the constant's declaration. It differs from ordinal(), which starts at 0: GLOBAL
     * has ordinal 0 but index 1.
     */
    private int mTypeIndex;

    /**
     * 初始化
     *
     * @param typeIndex 代表type类型
     */
    SearchCategoryType(int typeIndex) {
        mTypeIndex = typeIndex;
    }

    /**
     * 获取类型
     *
     * @return 返回int id
     */
    public int getTypeIndex() {
        return mTypeIndex;
    }
}
