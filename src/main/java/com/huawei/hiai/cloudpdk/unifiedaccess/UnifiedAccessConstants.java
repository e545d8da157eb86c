/*
 * Holds shared string constants: device-type values and access service key names for the GRS
 * lookup (ROOT, ROOTDEV, ROOTMASTERTV, ROOTDEVTV, INITIATIVE_SET). The class holds only static
 * final fields, and its private constructor prevents instances. Code that compares against these
 * values depends on the exact strings, so a change here changes every match.
 */
package com.huawei.hiai.cloudpdk.unifiedaccess;

public class UnifiedAccessConstants {

    /**
     * access phone
     */
    public static final String ACCESS_PHONE_DEVICE = "phone";

    /**
     * access tv
     */
    public static final String ACCESS_TV_DEVICE = "hd";

    /**
     * access car
     */
    public static final String ACCESS_CAR_DEVICE = "builtinCar";

    /**
     * access pad
     */
    public static final String ACCESS_PAD_DEVICE = "pad";

    /**
     * access watch
     */
    public static final String ACCESS_INTELLIGENT_WATCH_DEVICE = "intelligentWatch";

    /**
     * 默认GRS服务接入地址关键字ROOT
     */
    public static final String GRS_ACCESS_SERVICE_KEY_ROOT = "ROOT";

    public static final String GRS_ACCESS_SERVICE_KEY_ROOTDEV = "ROOTDEV";

    public static final String GRS_ACCESS_SERVICE_KEY_ROOTMASTERTV = "ROOTMASTERTV";

    public static final String GRS_ACCESS_SERVICE_KEY_ROOTDEVTV = "ROOTDEVTV";

    public static final String GRS_ACCESS_SERVICE_KEY_INITIATIVE = "INITIATIVE_SET";

    /**
     * Do not allow construct
     */
    private UnifiedAccessConstants() {}

}
