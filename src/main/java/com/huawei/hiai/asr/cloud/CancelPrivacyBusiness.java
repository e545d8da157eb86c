/*
 * Sends one request asking the cloud speech service to delete a user's data and reduces the
 * outcome to 0 for success or -1 for any failure. startDelete gets a token from AuthManager and
 * the events URL from NetConfig, then builds the CancelPrivacyBody metadata. It serialises that
 * metadata with Gson into a single multipart form part and posts it with headers from
 * buildHeaders. The metadata's session id is reused as the message id and as the request header
 * session id. parseResponse2 reads the reply, and the Response is closed on each path after the
 * post.
 */
package com.huawei.hiai.asr.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.authentication.bean.HttpResponseBodyParser;
import com.huawei.hiai.asr.authentication.bean.Metadata;
import com.huawei.hiai.asr.authentication.bean.RequestHeader;
import com.huawei.hiai.asr.authentication.util.AppInfoUtil;
import com.huawei.hiai.asr.authentication.util.AsrHttpClient;
import com.huawei.hiai.asr.authentication.util.AsrUtils;
import com.huawei.hiai.asr.bean.DeleteUserDataParam;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelPrivacyBusiness {
    public CancelPrivacyBusiness() {
    }

    /**
     * Returns -1 before anything is sent for a null parameter, a null context, an empty device or
     * app id, an empty token or an empty URL.
     */
    public int startDelete(Context context, DeleteUserDataParam deleteUserDataParam) {
        AsrLog.i("CancelPrivacyBusiness", "startDelete.");
        if (deleteUserDataParam == null) {
            AsrLog.e("CancelPrivacyBusiness", "startDelete asrRecognizeParam is null");
            return -1;
        } else {
            String deviceId = deleteUserDataParam.getDeviceId();
            String appId = deleteUserDataParam.getAppId();
            int engineType = deleteUserDataParam.getEngineType();
            String hivoiceTypeV2 = deleteUserDataParam.getBusinessType();
            if (context != null && !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(appId)) {
                // getToken may fetch a new token over the network. It relies on parameters stored
                // by an earlier AuthManager.authenticate; without them no token is produced and
                // this call ends with -1.
                String authToken = AuthManager.getInstance().getToken(context);
                if (TextUtils.isEmpty(authToken)) {
                    AsrLog.e("CancelPrivacyBusiness", "authToken is empty");
                    return -1;
                } else {
                    String asrUrl = NetConfig.getEventUrl(context, engineType, hivoiceTypeV2);
                    if (TextUtils.isEmpty(asrUrl)) {
                        AsrLog.e("CancelPrivacyBusiness", "empty url.");
                        return -1;
                    } else {
                        CancelPrivacyBody cancelPrivacyBody =
                            this.buildBody(context, appId, deviceId, deleteUserDataParam.getDeviceCategory());
                        String metadata = (new Gson()).toJson(cancelPrivacyBody.getMetadata());
                        // Uses a fixed boundary string and FORM type. The only part is the JSON
                        // metadata, under the form field name "metadata".
                        MultipartBody.Builder builder =
                            (new MultipartBody.Builder("hivoice-boundary")).setType(MultipartBody.FORM);
                        Map<String, String> formDataMap = new HashMap(1);
                        formDataMap.put("Content-Disposition", "form-data; name=\"metadata\"");
                        builder.addPart(Headers.of(formDataMap),
                            RequestBody.create(MediaType.parse("application/json"), metadata));
                        // The header session id comes from the same metadata session whose id
                        // buildBody copied into the message id.
                        Map<String, String> requestProperty = this.buildHeaders(context,
                            deleteUserDataParam, authToken, cancelPrivacyBody.getMetadata().getSession().getSessionId());
                        Response response = null;

                        int errorCode;
                        try {
                            response =
                                AsrHttpClient.getInstance(context).post(asrUrl, builder.build(), requestProperty);
                            errorCode = this.parseResponse2(response);
                            return errorCode;
                        } catch (IOException exception) {
                            AsrLog.e("CancelPrivacyBusiness", "delete error");
                            errorCode = -1;
                            return errorCode;
                        } finally {
                            AsrUtils.close(response);
                        }
                    }
                }
            } else {
                AsrLog.e("CancelPrivacyBusiness", "startDelete param is null");
                return -1;
            }
        }
    }

    /**
     * When the context yields a non-empty package name, it replaces the sender set by initSession.
     * The message id is made equal to the session id.
     */
    private CancelPrivacyBody buildBody(Context context, String appId, String deviceId, String deviceCategory) {
        AsrLog.i("CancelPrivacyBusiness", "generateCancelPrivacyBodyParam.");
        CancelPrivacyBody cancelPrivacyBody =
            new CancelPrivacyBody(appId, deviceId, deviceCategory);
        Metadata.Session session = cancelPrivacyBody.getMetadata().getSession();
        if (context != null) {
            String packageName = context.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                session.setSender(packageName);
            }
        }

        session.setMessageId(session.getSessionId());
        session.setReceiver("APA");
        return cancelPrivacyBody;
    }

    /**
     * A null parameter yields the headers of an untouched RequestHeader. Otherwise the sender is
     * the kit package name when one is given, and that name is also sent as the package name;
     * without it the sender is "APP". The receiver is always "APA".
     */
    private Map<String, String> buildHeaders(Context context, DeleteUserDataParam deleteUserDataParam,
        String authToken, String session) {
        RequestHeader requestHeader = new RequestHeader();
        if (deleteUserDataParam == null) {
            return requestHeader.getRequestHeaders();
        } else {
            String deviceId = deleteUserDataParam.getDeviceId();
            String deviceCategory = deleteUserDataParam.getDeviceCategory();
            requestHeader.setMessageName("CancelPrivacy");
            requestHeader.setDeviceId(deviceId);
            requestHeader.setDeviceCategory(deviceCategory);
            String appName = deleteUserDataParam.getAppName();
            String kitPkgName = deleteUserDataParam.getPackageName();
            requestHeader.setAppName(appName);
            if (!TextUtils.isEmpty(kitPkgName)) {
                requestHeader.setPackageName(kitPkgName);
                requestHeader.setSender(kitPkgName);
            } else {
                requestHeader.setSender("APP");
            }

            requestHeader.setReceiver("APA");
            requestHeader.setToken(authToken);
            requestHeader.setSessionId(session);
            requestHeader.setAppVersion(AppInfoUtil.getAppVersionName(context));
            return requestHeader.getRequestHeaders();
        }
    }

    /**
     * Maps the reply to 0 only for HTTP 200 with a body whose errorCode is 0. For example,
     * {"errorCode":0} gives 0, while {"errorCode":5}, a body without errorCode, an empty body or a
     * non-200 status give -1. The response is not closed here; startDelete closes it.
     */
    private int parseResponse2(Response response) {
        if (response == null) {
            return -1;
        } else {
            try {
                int result;
                try {
                    AsrLog.i("CancelPrivacyBusiness",
                        "response code:" + response.code() + response.message());
                    if (response.code() != 200) {
                        result = -1;
                        return result;
                    }

                    String responseBody = HttpResponseBodyParser.getInstance().parseResponse(response);
                    if (!TextUtils.isEmpty(responseBody)) {
                        // Malformed JSON or a non-numeric errorCode throws JSONException, which
                        // the outer try catches and maps to -1.
                        JSONObject errorCodeJsonObject = new JSONObject(responseBody);
                        if (errorCodeJsonObject.has("errorCode")) {
                            int errorCode = errorCodeJsonObject.getInt("errorCode");
                            // errorMsg is only logged; it does not affect the result.
                            if (errorCodeJsonObject.has("errorMsg")) {
                                AsrLog.i("CancelPrivacyBusiness", "delete errorMessage:"
                                    + errorCodeJsonObject.getString("errorMsg"));
                            }

                            if (errorCode == 0) {
                                AsrLog.i("CancelPrivacyBusiness", "delete userData success");
                                return 0;
                            }

                            AsrLog.e("CancelPrivacyBusiness", "delete failed with error code:" + errorCode);
                            return -1;
                        }
                        return -1;
                    }

                    AsrLog.e("CancelPrivacyBusiness", "response body is null");
                    result = -1;
                } catch (IOException ioException) {
                    AsrLog.e("CancelPrivacyBusiness", "execute delete error");
                    return -1;
                }

                return result;
            } catch (JSONException jsonException) {
                AsrLog.e("CancelPrivacyBusiness", "JSONException");
                return -1;
            }
        }
    }
}
