/*
 * Plain holder for the parameters of one unified-access request: receiver, message name, device
 * details, URL, access token, JSON body and optional extension headers. AccessHeader reads most of
 * these fields to fill its header map. checkRequiredParameter reports whether the mandatory fields
 * are present before a request is built.
 */
package com.huawei.kit.tts.sdk.cloud.unifiedaccess;

import android.text.TextUtils;

import com.huawei.kit.tts.utils.TLog;

import java.util.Map;

/**
 * 申请accessToken
 *
 */

public class AccessInfo {

    private static final String TAG = AccessInfo.class.getSimpleName();

    private String mJsonBody;

    private String mReceiver;

    private String mDeviceId;

    private String mUrl;

    private String mToken;
    private String mEnvironment;
    private String mSender;
    private String mDeviceModel;
    private String mAppName;
    private String mDeviceCategory;
    private String mRequestType;
    private String mMessageName;
    /**
     * Primitive, so an unset device type reads as 0 rather than null; the same holds for mPerson.
     */
    private int mDeviceType;
    private String mLanguage;
    private int mPerson;
    /**
     * AccessHeader stores this same map reference and iterates it later in toMap, so entries
     * changed here afterwards show up there.
     */
    private Map<String, String> mExtensionHeader;
    public String getJsonBody() {
        return mJsonBody;
    }

    public String getReceiver() {
        return mReceiver;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getEnvironment() {
        return mEnvironment;
    }

    public void setEnvironment(String environment) {
        mEnvironment = environment;
    }

    public void setBody(String jsonBody) {
        mJsonBody = jsonBody;
    }

    public void setReceiver(String receiver) {
        mReceiver = receiver;
    }

    public void setDeviceId(String deviceID) {
        mDeviceId = deviceID;
    }

    public String getSender() {
        return mSender;
    }

    public void setSender(String sender) {
        mSender = sender;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        mDeviceModel = deviceModel;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public String getDeviceCategory() {
        return mDeviceCategory;
    }

    public void setDeviceCategory(String deviceCategory) {
        mDeviceCategory = deviceCategory;
    }

    public String getRequestType() {
        return mRequestType;
    }

    public void setRequestType(String requestType) {
        mRequestType = requestType;
    }

    public String getMessageName() {
        return mMessageName;
    }

    public void setMessageName(String messageName) {
        mMessageName = messageName;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public int getPerson() {
        return mPerson;
    }

    public void setPerson(int person) {
        mPerson = person;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public Map<String, String> getExtensionHeader() {
        return mExtensionHeader;
    }

    public void setExtensionHeader(Map<String, String> extensionHeader) {
        mExtensionHeader = extensionHeader;
    }

    /**
     * 需要校验的字段是Receiver，MessageName，DeviceId，Url，Token
     *
     * @return 检验是否合法
     */
    public boolean checkRequiredParameter() {
        // Checks stop at the first failure and log only that field. Receiver, message name, device
        // id and URL are tested only for null, so an empty string passes. The token must be
        // non-empty, so a token of "" fails.
        if (getReceiver() == null) {
            TLog.e(TAG, "receiver parameter is empty");
            return false;
        }
        if (getMessageName() == null) {
            TLog.e(TAG, "message name parameter is empty");
            return false;
        }
        if (getDeviceId() == null) {
            TLog.e(TAG, "device ID parameter is empty");
            return false;
        }
        if (getUrl() == null) {
            TLog.e(TAG, "URL parameter is empty");
            return false;
        }

        if (TextUtils.isEmpty(getToken())) {
            TLog.e(TAG, "AccessToken is empty");
            return false;
        }

        // The JSON body, environment, sender and the other optional fields are not checked.
        return true;
    }
}
