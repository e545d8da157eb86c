/*
 * Collects string constants for request header names, content types, multipart pieces and response
 * fields, plus one failure code. AuthInfo and AccessInfo use several ACCESS_* names and
 * AUTH_APP_VERSION as header keys.
 */
package com.huawei.hiai.cloudpdk.unifiedaccess;

public class HttpConfig {
    public static final String ACCESSTOKEN_NAME = "accessToken";

    public static final String ACCESS_APP_NAME = "appName";

    /**
     * Same text as CONTENT_TYPE, so either constant names the same header.
     */
    public static final String ACCESS_CONTENT_TYPE = "content-type";

    public static final String ACCESS_DESCRIPTION = "description";

    public static final String ACCESS_DEVICEID = "deviceId";

    public static final String ACCESS_DEVICE_CATEGORY = "deviceCategory";

    public static final String ACCESS_INTERACTIONID = "interactionId";

    public static final String ACCESS_LANGUAGE = "language";

    public static final String ACCESS_LOCATE = "locate";

    public static final String ACCESS_MESSAGENAME = "messageName";

    public static final String ACCESS_PERSON = "person";

    public static final String ACCESS_RECEIVER = "receiver";

    public static final String ACCESS_RETCODE = "retCode";

    public static final String ACCESS_SENDER = "sender";

    public static final String ACCESS_SESSIONID = "sessionId";

    public static final String ACCESS_TOKEN = "token";

    public static final String APPLICATION_AUDIO = "audio/mp3";

    /**
     * Full JSON content type with a charset; JSON below is the bare media type.
     */
    public static final String APPLICATION_JSON = "application/json; charset=UTF-8";

    public static final String AUTH_APP_VERSION = "appVersion";

    public static final String BOUNDARY = "hivoice-boundary";

    public static final String BOUNDARY_NAME = "boundary";

    public static final String CONTENT_DISPOSITION = "Content-Disposition";

    public static final String CONTENT_TYPE = "content-type";

    public static final String ERROR_CODE_NAME = "errorCode";

    public static final String ERROR_MESSAGE_INVALID = "invalid";

    public static final String ERROR_MESSAGE_NAME = "errorMsg";

    public static final String EXPIRE_TIME = "expireTime";

    public static final String JSON = "application/json";

    public static final String JSON_NAME = "json";

    /**
     * Concatenated with a part name and then MULTIPART_HEADER_MESSAGE, it forms a disposition
     * value; with JSON_NAME the result is form-data; name="json".
     */
    public static final String MULTIPART_HEADER = "form-data; name=\"";

    public static final String MULTIPART_HEADER_MESSAGE = "\"";

    public static final String RELEASE_ALL_THREAD = "release finish";

    public static final int RESULT_CODE_FAIL = -1;

    public static final String URL_COMPONENT_IDS = "ids";

    public static final String ZIP_COMPRESSED = "application/x-zip-compressed";

    /**
     * Private so the class is not instantiated and only its static constants are used.
     */
    private HttpConfig() {
    }
}
