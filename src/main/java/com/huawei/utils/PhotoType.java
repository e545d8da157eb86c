package com.huawei.utils;

/**
 * Picture type
 */
public enum PhotoType {
    /**
     * LONG_ON_HEIGHT and LONG_ON_WIDTH mark images whose height or width is not fixed.
     */
    NORMAL, LONG_ON_HEIGHT, // 高度不固定
    LONG_ON_WIDTH // 宽度不固定
}
