/*
 * Collects the header fields for a unified-access request and turns them into a string map.
 * setAccessHeaderParameter copies values from an AccessInfo over the field defaults. toMap then
 * emits the fixed keys, then optional keys present only when their field is non-null, and last the
 * caller's extension headers. Session and message ids are random UUIDs fixed when the object is
 * built, so one header object keeps the same ids across toMap calls.
 */
package com.huawei.kit.tts.sdk.cloud.unifiedaccess;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.kit.tts.sdk.TTSCloudManager;
import com.huawei.kit.tts.utils.TLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * access Header
 *
 */

public class AccessHeader {
    private static final String TAG = AccessHeader.class.getSimpleName();

    private String mMessageName;
    private String mSender = "APP";
    private String mReceiver;
    private String mDeviceId = "demo";
    private String mDeviceModel = Build.MODEL;
    /**
     * Prefix for the bearer token. setToken appends to this value rather than replacing it.
     */
    private String mToken = "Bearer ";
    private String mSessionId = UUID.randomUUID().toString();
    private String mInteractionId = "1";
    private String mMessageId = UUID.randomUUID().toString();
    private String mLocate = "CN";
    private String mAppVersion = "10-0";
    private String mEmuiVersion = "11-0";
    private String mContentType = "multipart/form-data; boundary=hivoice-boundary";
    private String mDeviceCategory;
    private String mAppName;
    /**
     * Boxed so toMap can tell unset from set. The int setters make it non-null, so after
     * setAccessHeaderParameter both deviceType and person are emitted, as 0 if the AccessInfo
     * never set them.
     */
    private Integer mDeviceType;
    private String mLanguage;
    private Integer mPerson;
    private String mRequestType;
    private Map<String, String> mExtensionHeader;

    public String getAppName() {
        return mAppName;
    }

    public String getDeviceCategory() {
        return mDeviceCategory;
    }

    public String getMessageName() {
        return mMessageName;
    }

    public String getToken() {
        return mToken;
    }

    /**
     * AccessHeader初始化
     *
     * @param info  AccessInfo
     */
    public void setAccessHeaderParameter(AccessInfo info) {
        // A null AccessInfo leaves every default untouched.
        if (info == null) {
            TLog.e(TAG, "AccessInfo invalid");
            return;
        }
        // Receiver, message name, device id, language and request type are copied even when null,
        // which overwrites defaults such as the device id demo. Sender, app name and device
        // category are copied only when non-empty.
        setReceiver(info.getReceiver());
        setMessageName(info.getMessageName());
        setDeviceId(info.getDeviceId());
        setDeviceType(info.getDeviceType());
        setLanguage(info.getLanguage());
        setPerson(info.getPerson());
        setToken(info.getToken());
        if (!TextUtils.isEmpty(info.getDeviceCategory())) {
            setDeviceCategory(info.getDeviceCategory());
            Log.i(TAG, "setDeviceCategory: accessInfo.getDeviceCategory() ="
                + info.getDeviceCategory());
        }
        if (!TextUtils.isEmpty(info.getSender())) {
            setSender(info.getSender());
        }
        // An empty model from the AccessInfo falls back to Build.MODEL.
        if (!TextUtils.isEmpty(info.getDeviceModel())) {
            setDeviceModel(info.getDeviceModel());
            Log.i(TAG,
                "setDeviceModel: accessInfo.getDeviceModel() =" + info.getDeviceModel());
        } else {
            String modelStr = Build.MODEL;
            setDeviceModel(modelStr);
            Log.i(TAG, "setDeviceModel: android.os.Build.MODEL =" + modelStr);
        }
        if (!TextUtils.isEmpty(info.getAppName())) {
            setAppName(info.getAppName());
        }
        setRequestType(info.getRequestType());
        setExtensionHeader(info.getExtensionHeader());
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public void setDeviceCategory(String deviceCategory) {
        mDeviceCategory = deviceCategory;
    }

    public void setDeviceId(String deviceID) {
        mDeviceId = deviceID;
    }

    public void setDeviceModel(String deviceModel) {
        mDeviceModel = deviceModel;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public void setExtensionHeader(Map<String, String> extensionHeader) {
        mExtensionHeader = extensionHeader;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public void setMessageName(String messageName) {
        mMessageName = messageName;
    }

    public void setPerson(int person) {
        mPerson = person;
    }

    public void setReceiver(String receiver) {
        mReceiver = receiver;
    }

    public void setRequestType(String requestType) {
        mRequestType = requestType;
    }

    public void setSender(String sender) {
        mSender = sender;
    }

    public void setToken(String token) {
        // Each call appends: token abc gives Bearer abc, and a second call with xyz gives Bearer
        // abcxyz.
        mToken += token;
    }

    /**
     * 用在统一接入服务的{AccessHeader}中
     *
     * @return Map
     */
    public Map<String, String> toMap() {
        // HashMap accepts null values, so keys such as receiver are present even when their field
        // is null.
        Map<String, String> map = new HashMap<>();
        map.put("messageName", mMessageName);
        map.put("sender", mSender);
        map.put("receiver", mReceiver);
        map.put("deviceId", mDeviceId);
        // The map carries mDeviceModel, set from the access info or Build.MODEL.
        map.put("deviceModel", mDeviceModel);
        map.put("token", mToken);
        map.put("sessionId", mSessionId);
        map.put("interactionId", mInteractionId);
        map.put("messageId", mMessageId);
        map.put("locate", mLocate);
        map.put("app-version", mAppVersion);
        // Two version keys are sent: app-version from the field default, and appVersion from the
        // static TTSCloudManager value.
        map.put("appVersion", TTSCloudManager.mAppVersion);
        map.put("EMUI-version", mEmuiVersion);
        map.put("content-type", mContentType);
        map.put("deviceBrand", Build.BRAND);
        if (mDeviceCategory != null) {
            map.put("deviceCategory", mDeviceCategory);
        }
        if (mAppName != null) {
            map.put("appName", mAppName);
        }
        if (mDeviceType != null) {
            map.put("deviceType", mDeviceType.toString());
        }
        if (mLanguage != null) {
            map.put("language", mLanguage);
        }
        if (mPerson != null) {
            map.put("person", mPerson.toString());
        }
        if (mRequestType != null) {
            map.put("requestType", mRequestType);
        }
        // Extension headers are added last, so an entry such as locate with value US overrides the
        // fixed CN entry. Entries with an empty key or an empty value are skipped.
        if (mExtensionHeader != null && !mExtensionHeader.isEmpty()) {
            for (Map.Entry<String, String> entry : mExtensionHeader.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if ((TextUtils.isEmpty(key)) || (TextUtils.isEmpty(value))) {
                    continue;
                }
                map.put(key, value);
            }
        }
        return map;
    }
}
