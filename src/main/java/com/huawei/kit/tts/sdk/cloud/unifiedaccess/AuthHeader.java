/*
 * Holds the header fields of the token-generation request and turns them into a string map. The
 * message name is fixed at generateToken, and sender, locate and content type keep their defaults.
 * The caller sets receiver, device id, app name and device category. The session id is a random
 * UUID made at construction and replaced only by setSessionId, so successive toMap calls reuse it
 * until then.
 */
package com.huawei.kit.tts.sdk.cloud.unifiedaccess;

import android.content.Context;

import com.huawei.kit.tts.sdk.TTSCloudManager;
import com.huawei.kit.tts.utils.AppUtil;
import com.huawei.kit.tts.utils.TLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * auth Header
 *
 */

public class AuthHeader {
    private final static String TAG = "AuthHeader";
    private Context mContext = null;
    private String mMessageName = "generateToken";
    private String mSender = "APP";
    private String mReceiver;
    private String mDeviceId;
    private String mSessionId = UUID.randomUUID().toString();
    private String mInteractionId = "1";
    private String mLocate = "CN";
    private String mAppVersion = "";
    private String mContentType = "multipart/form-data; boundary=hivoice-boundary";
    private String mDeviceCategory = "phone";
    private String mAppName = "com.huawei.hiai";
    public String getAppName() {
        return mAppName;
    }
    public void setContext (Context context) {
        mContext = context;
    }
    /**
     * Logs when no context was set but still returns null, which getAppVersion then passes on to
     * AppUtil.
     */
    public Context getContext () {

        if (mContext == null) {
            TLog.e(TAG, "context is null");
        }

        return mContext;

    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    /**
     * Looks up the version code of the package named by mAppName through the stored context and
     * returns it as decimal text; for example, code 12 becomes "12".
     */
    public String getAppVersion() {

        return Integer.toString(AppUtil.getVersionCode(getContext(), getAppName()));
    }

    public String getDeviceCategory() {
        return mDeviceCategory;
    }

    public void setDeviceCategory(String deviceCategory) {
        mDeviceCategory = deviceCategory;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * set device ID
     * @param deviceID device ID
     */
    public void setDeviceId(String deviceID) {
        mDeviceId = deviceID;
    }

    public String getReceiver() {
        return mReceiver;
    }

    public void setReceiver(String receiver) {
        mReceiver = receiver;
    }

    public void setSessionId() {
        // 用UUID生成新的sessionId
        mSessionId = UUID.randomUUID().toString();
    }

    /**
     * 用在统一接入服务的{AuthHeader}中
     *
     * @return Map
     */
    public Map<String, String> toMap() {
        // appName is always written, even if null. deviceCategory is left out only after it has
        // been set to null, since it defaults to phone.
        Map<String, String> map = new HashMap<String, String>();
        map.put("messageName", mMessageName);
        map.put("sender", mSender);
        map.put("receiver", mReceiver);
        map.put("deviceId", mDeviceId);
        map.put("sessionId", mSessionId);
        map.put("interactionId", mInteractionId);
        map.put("locate", mLocate);
        map.put("appVersion", TTSCloudManager.mAppVersion);
        map.put("content-type", mContentType);
        map.put("appName", mAppName);
        map.put("appVersion", TTSCloudManager.mAppVersion);
        if (mDeviceCategory != null) {
            map.put("deviceCategory", mDeviceCategory);
        }

        return map;
    }

    /**
     * toString
     *
     * @return sessionId和appName
     */
    @Override
    public String toString() {
        // Shows only the session id and the app name.
        return "AuthHeader{" +
            "mSessionId='" + mSessionId + '\'' +
            ", mAppName= " + mAppName +
            '}';
    }
}
