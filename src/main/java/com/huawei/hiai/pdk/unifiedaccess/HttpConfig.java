/*
 * Gathers the string and number constants the request code shares: header keys that AuthInfo and
 * AccessInfo write into the header map, content types and multipart pieces, and names for error
 * and result values. HttpUtil uses BOUNDARY as the fixed multipart boundary and APPLICATION_JSON
 * as the type of the JSON part. Some keys line up: ACCESS_CONTENT_TYPE and CONTENT_TYPE hold the
 * same text, and MULTIPART_HEADER, JSON_NAME and MULTIPART_HEADER_MESSAGE join into the part
 * header form-data; name="json". Every field is a public static final literal, so other classes
 * read fixed compile-time values.
 */
package com.huawei.hiai.pdk.unifiedaccess;

/**
 * The private constructor means the class is never instantiated; it serves only as a holder for
 * these constants.
 */
public class HttpConfig {
    /**
     * 失败结果码
     */
    public static final int RESULT_CODE_FAIL = -1;

    /**
     * 错误码
     */
    public static final String ERROR_CODE_NAME = "errorCode";


    /**
     * Like ERROR_CODE_NAME and ERROR_MESSAGE_NAME, this is only a key name; this class defines the
     * text, not how it is read.
     */
    public static final String EXPIRE_TIME = "expireTime";

    /**
     * 错误信息
     */
    public static final String ERROR_MESSAGE_NAME = "errorMsg";

    /**
     * 错误信息invalid
     */
    public static final String ERROR_MESSAGE_INVALID = "invalid";

    /**
     * 释放所有线程
     */
    public static final String RELEASE_ALL_THREAD = "release finish";

    /**
     * url中的components
     */
    public static final String URL_COMPONENT_IDS = "ids";

    /**
     * access头部字段
     */
    public static final String ACCESS_INTERACTIONID = "interactionId";

    /**
     * access头部字段
     */
    public static final String ACCESS_SENDER = "sender";

    /**
     * access头部字段
     */
    public static final String ACCESS_MESSAGENAME = "messageName";

    /**
     * access头部字段
     */
    public static final String ACCESS_RECEIVER = "receiver";

    /**
     * access头部字段
     */
    public static final String ACCESS_TOKEN = "token";

    /**
     * access头部字段
     */
    public static final String ACCESS_DESCRIPTION = "description";

    /**
     * access头部字段
     */
    public static final String ACCESS_PERSON = "person";

    /**
     * access头部字段
     */
    public static final String ACCESS_SESSIONID = "sessionId";

    /**
     * access头部字段
     */
    public static final String ACCESS_DEVICEID = "deviceId";

    /**
     * access accessToken
     */
    public static final String ACCESSTOKEN_NAME = "accessToken";

    /**
     * KEY_ZIP_COMPRESSED
     */
    public static final String ZIP_COMPRESSED = "application/x-zip-compressed";

    /**
     * access头部字段
     */
    public static final String ACCESS_REQUEST_TYPE = "requestType";

    /**
     * access头部字段
     */
    public static final String ACCESS_CONTENT_TYPE = "content-type";

    /**
     * CONTENT_TYPE
     */
    public static final String CONTENT_TYPE = "content-type";

    /**
     * CONTENT_DISPOSITION
     */
    public static final String CONTENT_DISPOSITION = "Content-Disposition";

    /**
     * MULTIPART_HEADER
     */
    public static final String MULTIPART_HEADER = "form-data; name=\"";

    /**
     * MULTIPART_HEADER_MESSAGE
     */
    public static final String MULTIPART_HEADER_MESSAGE = "\"";

    /**
     * json部分名
     */
    public static final String JSON_NAME = "json";

    /**
     * 语言地区
     */
    public static final String ACCESS_LOCATE = "locate";

    /**
     * 语言
     */
    public static final String ACCESS_LANGUAGE = "language";

    /**
     * 应用名字
     */
    public static final String ACCESS_APP_NAME = "appName";

    /**
     * 应用app版本
     */
    public static final String AUTH_APP_VERSION = "appVersion";

    /**
     * boundary
     */
    public static final String BOUNDARY = "hivoice-boundary";


    /**
     * boundaryName
     */
    public static final String BOUNDARY_NAME = "boundary";

    /**
     * 构造函数
     **/
    private HttpConfig() {

    }

    /**
     * JSON
     */
    public static final String JSON = "application/json";


    /**
     * JSON内容类型
     */
    public static final String APPLICATION_JSON = "application/json; charset=UTF-8";

    /**
     * 音频格式
     */
    public static final String APPLICATION_AUDIO = "audio/mp3";

    /**
     * 设备种类
     */
    public static final String ACCESS_DEVICE_CATEGORY = "deviceCategory";

}
