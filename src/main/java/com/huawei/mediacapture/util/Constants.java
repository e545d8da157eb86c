package com.huawei.mediacapture.util;

/**
 * 本文件定义 Constants 类
 *
 */
public class Constants {
    /**
     * 默认的相机 ID
     */
    public static final String DEFAULT_CAMERA_ID = "1";

    /**
     * 有效的虚拟相机
     */
    public static final String VALID_VIR_CAMERAID = "1000";

    /**
     * Holds constants only and is never instantiated.
     */
    private Constants() {
    }
}
