package com.huawei.kit.tts.sdk.cloud.unifiedaccess;

/**
 * constants need to query.
 */
public class UnifiedAccessConstants {
    /**
     * name of ak value.
     */
    public static final String AK_VALUE = "akValue";

    /**
     * name of sk value.
     */
    public static final String SK_VALUE = "skValue";

    /**
     * name of device ID.
     */
    public static final String DEVICE_ID = "deviceID";

    /**
     * name of service name.
     */
    public static final String SERVICE_NAME = "serviceName";

    /**
     * name of environment.
     */
    public static final String ENVIRONMENT = "environment";

    /**
     * Holds only key-name constants and is never instantiated.
     */
    private UnifiedAccessConstants() {}
}
