package com.huawei.kit.tts.sdk.cloud.unifiedaccess;

import okhttp3.MediaType;

/**
 * Parameter configuration of cloud service communication.
 */
public class HttpConfig {
    /**
     * access result string for config file input stream.
     */
    public static final String ACCESS_RESULT_STRING = "result";

    /**
     * access name for token file input stream.
     */
    public static final String ACCESS_NAME = "access";

    /**
     * auth name for token file input stream.
     */
    public static final String AUTH_NAME = "auth";

    /**
     * accessToken name for access token json.
     */
    public static final String ACCESSTOKEN_NAME = "accessToken";

    /**
     * content-type name for some json node name.
     */
    public static final String ACCESS_CONTENT_TYPE = "content-type";

    /**
     * sessionId name for http request.
     */
    public static final String ACCESS_SESSIONID = "sessionId";

    /**
     * sender name for json file input stream.
     */
    public static final String ACCESS_SENDER = "sender";

    /**
     * messageId name for http request.
     */
    public static final String ACCESS_MESSAGEID = "messageId";

    /**
     * appName name for http request.
     */
    public static final String ACCESS_APP_NAME = "appName";

    /**
     * appVersion name for http request header.
     */
    public static final String AUTH_APP_VERSION = "appVersion";

    /**
     * app-version name for http request.
     */
    public static final String ACCESS_APP_VERSION = "app-version";

    /**
     * app-version name for http request header.
     */
    public static final String ACCESS_HEADER_APP_VERSION = "appVersion";

    /**
     * deviceBrand name for http request.
     */
    public static final String ACCESS_DEVICEBRAND = "deviceBrand";

    /**
     * deviceModel name for http request.
     */
    public static final String ACCESS_DEVICEMODEL = "deviceModel";

    /**
     * deviceType name for http request.
     */
    public static final String ACCESS_DEVICETYPE = "deviceType";

    /**
     * deviceCategory name for http request.
     */
    public static final String ACCESS_DEVICE_CATEGORY = "deviceCategory";

    /**
     * deviceId name for http request.
     */
    public static final String ACCESS_DEVICEID = "deviceId";

    /**
     * EMUI-version name for http request.
     */
    public static final String ACCESS_EMUI_VERSION = "EMUI-version";

    /**
     * interactionId name for http request.
     */
    public static final String ACCESS_INTERACTIONID = "interactionId";

    /**
     * messageName name for http request.
     */
    public static final String ACCESS_MESSAGENAME = "messageName";

    /**
     * language name for http request.
     */
    public static final String ACCESS_LANGUAGE = "language";

    /**
     * locate name for http request.
     */
    public static final String ACCESS_LOCATE = "locate";

    /**
     * description name for http request.
     */
    public static final String ACCESS_DESCRIPTION = "description";

    /**
     * token name for http request.
     */
    public static final String ACCESS_TOKEN = "token";

    /**
     * retCode name for http request.
     */
    public static final String ACCESS_RETCODE = "retCode";

    /**
     * person name for http request.
     */
    public static final String ACCESS_PERSON = "person";

    /**
     *  result code when app send get token request.
     */
    public static final int RESULT_CODE_SUCCESS = 0;

    /**
     *  result code when app failed to send get token request.
     */
    public static final int RESULT_CODE_FAIL = -1;

    /**
     *  result code when no network is available.
     */
    public static final int RESULT_CODE_NO_NETWORK = -2;

    /**
     *  result code for an invalid result.
     */
    public static final int RESULT_CODE_INVALID = -3;

    /**
     * request type name for client data process.
     */
    public static final String ACCESS_REQUEST_TYPE = "requestType";

    /**
     * expire time json name of Authentication server responsed.
     */
    public static final String EXPIRE_TIME = "expireTime";

    /**
     * boundary name of message in http response.
     */
    public static final String BOUNDARY_NAME = "boundary";

    /**
     * json name of message in http response.
     */
    public static final String JSON_NAME = "json";

    /**
     * audio name of message in http response.
     */
    public static final String AUDIO_NAME = "audio";

    /**
     * data name of message in http response.
     */
    public static final String STREAM_NAME = "stream";

    /**
     * content disposition flag of message in http response.
     */
    public static final String CONTENT_DISPOSITION = "Content-Disposition";

    /**
     * content type flag of message in http response.
     */
    public static final String CONTENT_TYPE = "content-type";

    /**
     * multipart header of message in http response.
     */
    public static final String MULTIPART_HEADER = "form-data; name=\"";

    /**
     * multipart header message of message in http response.
     */
    public static final String MULTIPART_HEADER_MESSAGE = "\"";

    /**
     * receiver name of message in http response.
     */
    public static final String ACCESS_RECEIVER = "receiver";

    /**
     * error code name of message in http response.
     */
    public static final String ERROR_CODE_NAME = "errorCode";

    /**
     * error message name of message in http response.
     */
    public static final String ERROR_MESSAGE_NAME = "errorMsg";

    /**
     * error message  of invalid json in http response.
     */
    public static final String ERROR_MESSAGE_INVALID = "invalid";

    /**
     * error message when no network is available.
     */
    public static final String ERROR_MESSAGE_NO_NETWORK = "no network available";

    /**
     * BOUNDARY flag of message in http response.
     */
    public static final String BOUNDARY = "hivoice-boundary";

    /**
     * content of json type.
     */
    public static final String APPLICATION_JSON = "application/json; charset=UTF-8";

    /**
     * content of json type.
     */
    public static final String JSON = "application/json";

    /**
     * based on multipart related.
     */
    public static final String RELATED_MULTIPART = "multipart/related; boundary=hivoice-boundary";

    /**
     * based on multipart form data.
     */
    public static final String FORM_MULTIPART = "multipart/form-data; boundary=hivoice-boundary";

    /**
     * audio type of session.
     */
    public static final String APPLICATION_AUDIO = "audio/mp3";

    /**
     * identity of mp3.
     */
    public static final MediaType MEDIA_STREAM_TYPE = MediaType.parse(APPLICATION_AUDIO);

    /**
     * thread pool capacity.
     */
    public static final int THREADPOOL_CAPACITY = 4;

    /**
     * keep alive time of the thread pool.
     */
    public static final int THREADPOOL_KEEPALIVETIME = 5 * 1000;

    /**
     * core pool size of the thread pool.
     */
    public static final int THREADPOOL_COREPOOLSIZE = 4;

    /**
     * max pool size of the thread pool.
     */
    public static final int THREADPOOL_MAXPOOLSIZE = 8;

    /**
     * url component marking an ids request.
     */
    public static final String URL_COMPONENT_IDS = "ids";

    /**
     * Release the flag bit of all threads.
     */
    public static final String RELEASE_ALL_THREAD = "release finish";

    /**
     * Holds only constants and is never instantiated. Several values must stay in step. BOUNDARY
     * is the same token that RELATED_MULTIPART and FORM_MULTIPART carry after "boundary=", so
     * changing one means changing all three. CONTENT_TYPE is lowercase because ParseResponse
     * lowercases part header names before looking them up. JSON ("application/json") is matched as
     * a substring, so it also matches APPLICATION_JSON with its charset suffix. APPLICATION_AUDIO
     * is matched the same way against audio part headers. URL_COMPONENT_IDS is searched for inside
     * the audioFormat string to choose between the retCode/description and the errorCode/errorMsg
     * JSON layouts. The RESULT_CODE values are 0 for success and negative for each kind of
     * failure.
     */
    private HttpConfig() {}
}
