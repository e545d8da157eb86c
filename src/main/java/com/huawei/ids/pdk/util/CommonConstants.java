/*
 * Holds constants shared across IDS. Durations are in seconds: PUBLIC_DATA_LIMIT_TIME is 24 × 3600
 * = 86,400 and CLOUD_DATA_EXPIRED_TIME is 29 × 24 × 3600 = 2,505,600. MILL_SEC = 1000 turns
 * millisecond timestamps into seconds before they are compared with those durations, as
 * FrequencyControlStrategy does. INVALID_STRING and EMPTY_STRING are both the empty string, so the
 * two can't be told apart by value.
 */
package com.huawei.ids.pdk.util;

/**
 * ids中常用的常量
 *
 */
public class CommonConstants {

    public static final String TAG_PREFIX = "IDS_";

    /**
     * 单日时长(24h)，单位：秒
     */
    public static final long PUBLIC_DATA_LIMIT_TIME = 24L * 3600;

    /**
     * 云端数据过期时间，默认为29天
     * <p>单位：秒
     */
    public static final long CLOUD_DATA_EXPIRED_TIME = 29L * 24 * 3600;

    /**
     * 秒与毫秒的转换，单位 1000ms
     */
    public static final long MILL_SEC = 1000;

    /**
     * json文件类型
     */
    public static final String JSON_EXTENSION = ".json";

    /**
     * zip文件类型
     */
    public static final String ZIP_EXTENSION = ".zip";

    /**
     * 斜杆
     */
    public static final String FILE_SPLIT = "/";

    /**
     * 路径1，hash 依赖路径
     */
    public static final String RES_PATH1 = "path1/";

    /**
     * 路径2，解析结果依赖路径
     */
    public static final String RES_PATH2 = "path2/";

    /**
     * int 返回的非法值
     */
    public static final int UNKNOWN = -1;

    /**
     * int 返回的空值
     */
    public static final int EMPTY_SIZE = 0;

    /**
     * string 返回的非法值
     */
    public static final String INVALID_STRING = "";

    /**
     * string 返回的空值
     */
    public static final String EMPTY_STRING = "";

    /**
     * 设置的请求管控，对应公网资源访问管控
     */
    public static final String IDS_ACCESS_SERVER_PUBLIC_INFO_QUERY_MESSAGE_NAME = "publicQuery";

    /**
     * 设置的请求管控，对应私网资源访问管控
     */
    public static final String IDS_ACCESS_SERVER_RESOURCE_QUERY_MESSAGE_NAME = "resourceQuery";

    /**
     * Charset given by name, for APIs that take a String; StandardCharsets.UTF_8 is the object
     * form.
     */
    public static final String UTF8_CHARSET = "UTF-8";

    private CommonConstants() {
    }
}
