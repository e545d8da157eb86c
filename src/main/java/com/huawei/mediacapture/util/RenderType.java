package com.huawei.mediacapture.util;

/**
 * 本文件定义 RenderType 类
 *
 */
public enum RenderType {
    /**
     * a full range color space (values from 0 to 255)
     */
    BT601_FULL_RANGE,
    /**
     * a limited range color space (values from 16 to 235).
     */
    BT601_LIMIT_RANGE
}
