/*
 * Holds the device, app and credential fields shared by requests and turns them into header
 * entries. An instance comes either from Builder.build(), which copies every builder field, or
 * from the public no-arg constructor followed by setters, which is how AccessInfo gets one.
 * setToAuthHead requires a device id, writes each non-null field under its HttpConfig key and then
 * merges the extension map. checkParaIsValid separately reports whether device id, ak and sk are
 * all present, and getGrsServiceKey fills in a default key on first read when none was set.
 */
package com.huawei.hiai.cloudpdk.unifiedaccess;

import android.text.TextUtils;

import com.huawei.hiai.cloudpdk.utils.PdkLog;
import com.huawei.hiai.cloudpdk.utils.ProductTypeUtil;

import java.util.Map;

public class AuthInfo {
    /**
     * Defaults used by both builders and by the fields below; unless they are replaced they reach
     * the headers, so a caller that sets nothing sends appVersion "11-1", locate "CN" and sender
     * "pdk".
     */
    public static final String DEFAULT_APP_VERSION = "11-1";

    public static final String DEFAULT_LOCATE = "CN";

    public static final String DEFAULT_SENDER = "pdk";

    /**
     * Upper bound on extension header entries; every setExtensionHeadMap here and in AccessInfo
     * silently ignores a larger map.
     */
    protected static final int HEAD_MAP_SIZE_MAX = 100;

    private static final String TAG = "AuthInfo";

    private String mAk;

    private String mAppName;

    private String mAppVersion = DEFAULT_APP_VERSION;

    /**
     * Extra header entries that setToAuthHead merges last; the reference is stored, not copied.
     */
    private Map<String, String> mExtensionHeadMap;

    private String mDeviceCategory;

    private String mDeviceId;

    private String mGrsServiceKey;

    private String mLanguage;

    private String mLocate = DEFAULT_LOCATE;

    /**
     * Protected so AccessInfo can read and write the receiver directly; here it is exposed as the
     * service name.
     */
    protected String mReceiver;

    private String mSender = DEFAULT_SENDER;

    private String mSk;

    /**
     * Leaves every field at its declared value, so app version, locate and sender keep their
     * defaults and the rest are null.
     */
    public AuthInfo() {
    }

    // Builder
    private AuthInfo(Builder builder) {
        if (builder != null) {
            this.mReceiver = builder.mReceiver;
            this.mDeviceId = builder.mDeviceId;
            this.mSender = builder.mSender;
            this.mLocate = builder.mLocate;
            this.mAppVersion = builder.mAppVersion;
            this.mLanguage = builder.mLanguage;
            this.mAppName = builder.mAppName;
            this.mDeviceCategory = builder.mDeviceCategory;
            this.mGrsServiceKey = builder.mGrsServiceKey;
            this.mAk = builder.mAk;
            this.mSk = builder.mSk;
            // The map reference is shared with the builder, so entries added to that map later
            // also show up in this object.
            this.mExtensionHeadMap = builder.mExtensionHeadMap;
        }
    }

    /**
     * Builder
     */
    public static class Builder {
        private String mAk;
        private String mAppName;
        private String mAppVersion = DEFAULT_APP_VERSION;
        private String mDeviceCategory;
        private String mDeviceId;
        private Map<String, String> mExtensionHeadMap;
        private String mGrsServiceKey;
        private String mLanguage;
        private String mLocate = DEFAULT_LOCATE;
        private String mReceiver;
        private String mSender = DEFAULT_SENDER;
        private String mSk;

        /**
         * build
         *
         * @return AuthInfo
         */
        public AuthInfo build() {
            // Creates a new AuthInfo from the builder's current values on each call.
            return new AuthInfo(this);
        }

        /**
         * setAk
         *
         * @param ak ak
         * @return Builder
         */
        public Builder setAk(String ak) {
            this.mAk = ak;
            return this;
        }

        /**
         * setAppName
         *
         * @param appName appName
         * @return Builder
         */
        public Builder setAppName(String appName) {
            this.mAppName = appName;
            return this;
        }

        /**
         * setAppVersion
         *
         * @param appVersion appVersion
         * @return Builder
         */
        public Builder setAppVersion(String appVersion) {
            this.mAppVersion = appVersion;
            return this;
        }

        /**
         * setDeviceCategory
         *
         * @param deviceCategory deviceCategory
         * @return Builder
         */
        public Builder setDeviceCategory(String deviceCategory) {
            this.mDeviceCategory = deviceCategory;
            return this;
        }

        /**
         * setDeviceId
         *
         * @param deviceId deviceId
         * @return Builder
         */
        public Builder setDeviceId(String deviceId) {
            this.mDeviceId = deviceId;
            return this;
        }

        /**
         * setExtensionHeadMap
         *
         * @param extensionHeadMap extensionHeadMap
         * @return Builder
         */
        public Builder setExtensionHeadMap(Map<String, String> extensionHeadMap) {
            // A null map, or one over HEAD_MAP_SIZE_MAX entries, is dropped and the earlier value
            // kept, so 100 entries pass and 101 do not.
            if (extensionHeadMap != null && extensionHeadMap.size() <= HEAD_MAP_SIZE_MAX) {
                this.mExtensionHeadMap = extensionHeadMap;
            }
            return this;
        }

        /**
         * setGrsServiceKey
         *
         * @param grsServiceKey grsServiceKey
         * @return Builder
         */
        public Builder setGrsServiceKey(String grsServiceKey) {
            this.mGrsServiceKey = grsServiceKey;
            return this;
        }

        /**
         * setLanguage
         *
         * @param language language
         * @return Builder
         */
        public Builder setLanguage(String language) {
            this.mLanguage = language;
            return this;
        }

        /**
         * setLocate
         *
         * @param locate locate
         * @return Builder
         */
        public Builder setLocate(String locate) {
            this.mLocate = locate;
            return this;
        }

        /**
         * setSender
         *
         * @param sender sender
         * @return Builder
         */
        public Builder setSender(String sender) {
            this.mSender = sender;
            return this;
        }

        /**
         * setSk
         *
         * @param sk sk
         * @return Builder
         */
        public Builder setSk(String sk) {
            this.mSk = sk;
            return this;
        }
    }

    /**
     * Check the parameters are valid or not
     *
     * @return true is valid
     */
    public boolean checkParaIsValid() {
        // Checks only device id, sk and ak, each of which must be non-null and non-empty;
        // setToAuthHead does not call this and checks only the device id.
        return !TextUtils.isEmpty(mDeviceId) && !TextUtils.isEmpty(mSk) && !TextUtils.isEmpty(mAk);
    }

    /**
     * Get ak
     *
     * @return ak
     */
    public String getAk() {
        return this.mAk;
    }

    /**
     * Get appName
     *
     * @return appName
     */
    public String getAppName() {
        return this.mAppName;
    }

    /**
     * Get appVersion
     *
     * @return appVersion
     */
    public String getAppVersion() {
        return this.mAppVersion;
    }

    /**
     * Get deviceCategory
     *
     * @return deviceCategory
     */
    public String getDeviceCategory() {
        return this.mDeviceCategory;
    }

    /**
     * Get deviceId
     *
     * @return deviceId
     */
    public String getDeviceId() {
        return this.mDeviceId;
    }

    /**
     * Get extensionHeadMap
     *
     * @return extensionHeadMap
     */
    public Map<String, String> getExtensionHeadMap() {
        // Returns the stored map itself, or null when no map was accepted.
        return this.mExtensionHeadMap;
    }

    /**
     * Get grsServiceKey
     *
     * @return grsServiceKey
     */
    public String getGrsServiceKey() {
        // An unset or empty key is replaced on first read: "ROOTMASTERTV" when
        // ProductTypeUtil.isHomeVision() returns true, "ROOT" otherwise. The choice is stored in
        // the field, so later reads return it without asking again until setGrsServiceKey changes
        // it.
        if (TextUtils.isEmpty(mGrsServiceKey)) {
            mGrsServiceKey = ProductTypeUtil.isHomeVision() ? "ROOTMASTERTV"
                    : "ROOT";
        }
        return this.mGrsServiceKey;
    }

    /**
     * Get language
     *
     * @return language
     */
    public String getLanguage() {
        return this.mLanguage;
    }

    /**
     * Get locate
     *
     * @return locate
     */
    public String getLocate() {
        return this.mLocate;
    }

    /**
     * Get sender
     *
     * @return sender
     */
    public String getSender() {
        return this.mSender;
    }

    /**
     * Get serviceName
     *
     * @return serviceName
     */
    public String getServiceName() {
        return this.mReceiver;
    }

    /**
     * Get sk
     *
     * @return sk
     */
    public String getSk() {
        return this.mSk;
    }

    /**
     * Set ak
     *
     * @param ak ak
     */
    public void setAk(String ak) {
        this.mAk = ak;
    }

    /**
     * Set appName
     *
     * @param appName appName
     */
    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    /**
     * Set appVersion
     *
     * @param appVersion appVersion
     */
    public void setAppVersion(String appVersion) {
        this.mAppVersion = appVersion;
    }

    /**
     * Set deviceCategory
     *
     * @param deviceCategory deviceCategory
     */
    public void setDeviceCategory(String deviceCategory) {
        this.mDeviceCategory = deviceCategory;
    }

    /**
     * Set deviceId
     *
     * @param deviceId deviceId
     */
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    /**
     * Set setExtensionHeadMap
     *
     * @param extensionHeadMap extensionHeadMap
     */
    public void setExtensionHeadMap(Map<String, String> extensionHeadMap) {
        // Null or oversized maps are ignored, so this setter cannot clear a map that is already
        // set.
        if (extensionHeadMap != null && extensionHeadMap.size() <= HEAD_MAP_SIZE_MAX) {
            this.mExtensionHeadMap = extensionHeadMap;
        }
    }

    /**
     * Set grsServiceKey
     *
     * @param grsServiceKey grsServiceKey
     */
    public void setGrsServiceKey(String grsServiceKey) {
        // Setting an empty value makes the next getGrsServiceKey choose the default again.
        this.mGrsServiceKey = grsServiceKey;
    }

    /**
     * Set language
     *
     * @param language language
     */
    public void setLanguage(String language) {
        this.mLanguage = language;
    }

    /**
     * Set locate
     *
     * @param locate locate
     */
    public void setLocate(String locate) {
        this.mLocate = locate;
    }

    /**
     * Set sender
     *
     * @param sender sender
     */
    public void setSender(String sender) {
        this.mSender = sender;
    }

    /**
     * Set serviceName
     *
     * @param serviceName serviceName
     */
    public void setServiceName(String serviceName) {
        this.mReceiver = serviceName;
    }

    /**
     * Set sk
     *
     * @param sk sk
     */
    public void setSk(String sk) {
        this.mSk = sk;
    }

    /**
     * Returns false and writes nothing when the map is null or the device id is empty. Otherwise
     * it puts the device id and every other field that is not null, so an empty string is still
     * sent while a null one is left out. Entries already in headMap with the same key are
     * replaced.
     */
    public boolean setToAuthHead(Map<String, String> headMap) {
        if (headMap == null) {
            PdkLog.e(TAG, "headMap is null");
            return false;
        }

        if (TextUtils.isEmpty(mDeviceId)) {
            PdkLog.e(TAG, "device error");
            return false;
        }
        // The device id is the only field this method requires.
        headMap.put(HttpConfig.ACCESS_DEVICEID, mDeviceId);

        // Sender, locate and app version start non-null, so they are written unless a setter set
        // them to null.
        if (mSender != null) {
            headMap.put(HttpConfig.ACCESS_SENDER, mSender);
        }

        if (mReceiver != null) {
            headMap.put(HttpConfig.ACCESS_RECEIVER, mReceiver);
        }

        if (mLocate != null) {
            headMap.put(HttpConfig.ACCESS_LOCATE, mLocate);
        }

        if (mAppVersion != null) {
            headMap.put(HttpConfig.AUTH_APP_VERSION, mAppVersion);
        }

        if (mLanguage != null) {
            headMap.put(HttpConfig.ACCESS_LANGUAGE, mLanguage);
        }

        if (mAppName != null) {
            headMap.put(HttpConfig.ACCESS_APP_NAME, mAppName);
        }

        if (mDeviceCategory != null) {
            headMap.put(HttpConfig.ACCESS_DEVICE_CATEGORY, mDeviceCategory);
        }

        // Merged after the standard entries, so an extension key equal to one of them wins: an
        // extension entry locate="US" replaces the default "CN" written above.
        if (mExtensionHeadMap != null && !mExtensionHeadMap.isEmpty()) {
            headMap.putAll(mExtensionHeadMap);
        }

        return true;
    }
}
