/*
 * Holds per-request header values set through plain setters, in any order, and turns them into a
 * name-to-value map only when getRequestHeaders is called. Each call builds a new HashMap from the
 * current fields, so later setter calls do not change a map that was already returned.
 */
package com.huawei.hiai.asr.authentication.bean;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP headers of the cloud requests (token, privacy cancellation), under the same names that the
 * recognition request uses (AsrRecognizeParam). Unset values are left out; the token is sent as a
 * bearer token.
 */
public class RequestHeader {
    private String messageName;
    private String sender;
    private String receiver;
    private String deviceId;
    private String deviceCategory;
    private String sessionId;
    private String appName;
    private String packageName;
    private String appVersion;
    private String token;

    public void setMessageName(String messageName) {
        this.messageName = messageName;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The headers to send.
     *
     * @return header name to value
     */
    public Map<String, String> getRequestHeaders() {
        // A new map on each call; HashMap keeps no order among the headers.
        Map<String, String> headers = new HashMap<>();
        put(headers, "messageName", messageName);
        put(headers, "sender", sender);
        put(headers, "receiver", receiver);
        put(headers, "deviceId", deviceId);
        put(headers, "deviceCategory", deviceCategory);
        put(headers, "sessionId", sessionId);
        put(headers, "appName", appName);
        put(headers, "packageName", packageName);
        put(headers, "appVersion", appVersion);
        // Handled apart from put because the stored value is the token with the "Bearer " prefix,
        // e.g. token abc becomes "Bearer abc". A null or empty token adds no token header at all.
        if (!TextUtils.isEmpty(token)) {
            headers.put("token", "Bearer " + token);
        }
        return headers;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a field set to the empty string is left
     * out just like one that was never set.
     */
    private static void put(Map<String, String> headers, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            headers.put(name, value);
        }
    }
}
