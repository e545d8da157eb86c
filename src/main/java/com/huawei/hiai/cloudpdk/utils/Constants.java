/*
 * Holds the shared strings, numbers and patterns used across the cloud PDK; the private
 * constructor keeps the class from being instantiated.
 */
package com.huawei.hiai.cloudpdk.utils;

/**
 * 常量类
 *
 */
public class Constants {
    public static final String EMPTY_STRING = "";

    /**
     * Returned by FileUtil.getContentsFromAssets whenever an asset cannot be read.
     */
    public static final String INVALID_STRING = "";

    public static final String UTF8_CHARSET = "UTF-8";

    public static final String JSON_EXTENSION = "json";

    public static final String ENGINE_PACKAGE_NAME = "com.huawei.hiai";

    public static final String ENGINE_UPDATE_REMIND_PREFIX = "engine_";

    /**
     * Returned by NetworkUtil.getNetworkType when no active network info is available.
     */
    public static final int UNKNOWN = -1;

    public static final int INVALID = 0;

    /**
     * PdkLog prepends this to every tag it logs with.
     */
    public static final String TAG_PREFIX = "CloudPdk_";

    public static final String PERMISSION =
            "com.huawei.hiai.permission.HIAIENGINE_START_COMPONENT";

    public static final String ON_DEVICE_AI_META_DATA_KEY = "voice_device_type";

    public static final String ON_DEVICE_AI_META_DATA_VALUE = "on_device_AI";

    public static final String ROM_VERSION = EMPTY_STRING;

    /**
     * Needs at least two dot-separated parts, each starting with a letter or underscore:
     * com.huawei.hiai matches, hiai alone does not.
     */
    public static final String PACKAGE_NAME_MATCH_REG_EXPRESSION = "^([a-zA-Z_][a-zA-Z0-9_]*)+([.][a-zA-Z_]"
            + "[a-zA-Z0-9_]*)+$";

    /**
     * Matches the last dot and everything after it, such as .json in a.b.json.
     */
    public static final String FILE_NAME_REG_EXPRESSION = "[.][^.]+$";

    public static final String AI_MODEL = "aiModel";

    public static final String CALL_TIMES_LIMIT_WARNING_MASG = "attention! access server too many times.";

    public static final String DEFAULT_LOCAL_TERMINAL_ID = "localHost";

    private Constants() {
    }
}
