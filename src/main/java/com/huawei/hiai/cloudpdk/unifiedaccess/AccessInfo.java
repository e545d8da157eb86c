/*
 * Extends the shared authentication fields of AuthInfo with the data of one access request: a
 * message name, a person number, a bearer token, a URL suffix and a JSON body. A Builder collects
 * values, and build() copies the AuthInfo part through the superclass setters and the rest into
 * this object's own fields; setters allow later changes. setToAccessHead then fills a header map,
 * first with the superclass's headers and then with the message name, receiver, person and token,
 * and it fails when any of these is missing.
 */
package com.huawei.hiai.cloudpdk.unifiedaccess;

import android.text.TextUtils;

import com.huawei.hiai.cloudpdk.utils.PdkLog;

import java.util.Map;

public class AccessInfo extends AuthInfo {
    private static final String TAG = "AccessInfo";
    /**
     * Request body text; the Builder never sets it, only setBody does, and getJsonBody reads it
     * back.
     */
    private String mJsonBody;
    private String mMessageName;
    /**
     * Defaults to 0 and is written into the person header as decimal text, so an unset value sends
     * "0".
     */
    private int mPerson = 0;
    private String mSuffixUrl;
    /**
     * Holds the token already prefixed with TOKEN_PREFIX by either setToken.
     */
    private String mToken;

    /**
     * Token prefix
     */
    private static final String TOKEN_PREFIX = "Bearer ";

    // Builder
    private AccessInfo(Builder builder) {
        if (builder != null) {
            // The receiver goes through setServiceName because it lives in the protected
            // AuthInfo.mReceiver field, which getReceiver and setToAccessHead also read. Values
            // the builder never changed keep their defaults, such as locate "CN" and sender "pdk".
            super.setServiceName(builder.mReceiver);
            super.setDeviceId(builder.mDeviceId);
            super.setSender(builder.mSender);
            super.setLocate(builder.mLocate);
            super.setLanguage(builder.mLanguage);
            super.setAppVersion(builder.mAppVersion);
            super.setLanguage(builder.mLanguage);
            super.setAppName(builder.mAppName);
            super.setDeviceCategory(builder.mDeviceCategory);
            super.setGrsServiceKey(builder.mGrsServiceKey);
            super.setAk(builder.mAk);
            super.setSk(builder.mSk);
            // The superclass setter repeats the builder's null and size check, so the map is
            // either at most HEAD_MAP_SIZE_MAX entries or stays unset.
            super.setExtensionHeadMap(builder.mExtensionHeadMap);
            this.mMessageName = builder.mMessageName;
            this.mPerson = builder.mPerson;
            this.mToken = builder.mToken;
            this.mSuffixUrl = builder.mSuffixUrl;
        }
    }

    /**
     * AccessInfo Builder
     */
    public static class Builder {
        /**
         * These fields mirror AuthInfo's, with the same defaults for app version, locate and
         * sender, plus the access-only values. They are copied at build() time, so later builder
         * setter calls do not change an AccessInfo that was already built.
         */
        private String mAk;
        private String mAppName;
        private String mAppVersion = DEFAULT_APP_VERSION;
        private Map<String, String> mExtensionHeadMap;
        private String mDeviceCategory;
        private String mDeviceId;
        private String mGrsServiceKey;
        private String mLanguage;
        private String mLocate = DEFAULT_LOCATE;
        private String mMessageName;
        private int mPerson;
        private String mReceiver;
        private String mSender = DEFAULT_SENDER;
        private String mSk;
        private String mToken;
        private String mSuffixUrl;

        /**
         * build
         *
         * @return AccessInfo
         */
        public AccessInfo build() {
            // Each call creates a new AccessInfo from the builder's current values, so one builder
            // can produce several objects.
            return new AccessInfo(this);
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
            // A null map, or one with more than HEAD_MAP_SIZE_MAX (100) entries, is ignored and
            // the previous value is kept. For example, a 101-entry map leaves the field unchanged
            // and no error is reported.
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
         * setMessageName
         *
         * @param messageName messageName
         * @return Builder
         */
        public Builder setMessageName(String messageName) {
            this.mMessageName = messageName;
            return this;
        }

        /**
         * setPerson
         *
         * @param person person
         * @return Builder
         */
        public Builder setPerson(int person) {
            this.mPerson = person;
            return this;
        }

        /**
         * setReceiver
         *
         * @param receiver receiver
         * @return Builder
         */
        public Builder setReceiver(String receiver) {
            this.mReceiver = receiver;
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

        /**
         * setToken
         *
         * @param token token
         * @return Builder
         */
        public Builder setToken(String token) {
            // Prepends "Bearer ", so "abc" becomes "Bearer abc". The result is never empty, so the
            // token check in setToAccessHead fails only when no token was set at all.
            this.mToken = TOKEN_PREFIX + token;
            return this;
        }

        /**
         * setUrl
         *
         * @param suffixUrl suffixUrl
         * @return Builder
         */
        public Builder setUrl(String suffixUrl) {
            this.mSuffixUrl = suffixUrl;
            return this;
        }
    }

    /**
     * Set jsonBody string
     *
     * @param jsonBody jsonBody string
     */
    public void setBody(String jsonBody) {
        mJsonBody = jsonBody;
    }

    public void setMessageName(String messageName) {
        this.mMessageName = messageName;
    }

    public void setPerson(int person) {
        this.mPerson = person;
    }

    /**
     * Set serviceName
     *
     * @param serviceName serviceName
     */
    public void setReceiver(String serviceName) {
        this.mReceiver = serviceName;
    }

    /**
     * Set token
     *
     * @param token token
     */
    public void setToken(String token) {
        // Uses the same prefixing as Builder.setToken; calling it twice replaces the token rather
        // than doubling the prefix, because the prefix is applied to the new argument.
        this.mToken = TOKEN_PREFIX + token;
    }

    public void setUrl(String relativeUrl) {
        this.mSuffixUrl = relativeUrl;
    }


    public String getJsonBody() {
        return this.mJsonBody;
    }

    public String getMessageName() {
        return this.mMessageName;
    }

    public int getPerson() {
        return this.mPerson;
    }

    /**
     * Get serviceName
     *
     * @return serviceName
     */
    public String getReceiver() {
        return this.mReceiver;
    }

    public String getToken() {
        return this.mToken;
    }

    public String getUrl() {
        return this.mSuffixUrl;
    }

    /**
     * Returns false without touching headMap when headMap is null. Otherwise it calls
     * setToAuthHead first, which requires a device id and writes the shared headers. If the later
     * check fails, the shared headers already written stay in headMap even though false is
     * returned.
     */
    public boolean setToAccessHead(Map<String, String> headMap) {
        PdkLog.i(TAG, "setToAccessHead");
        if (headMap == null) {
            PdkLog.e(TAG, "headMap is null");
            return false;
        }
        if (!super.setToAuthHead(headMap)) {
            PdkLog.e(TAG, "super error");
            return false;
        }
        // mReceiver is checked here although setToAuthHead treats it as optional, so the access
        // headers always need a message name, a receiver and a token.
        if (TextUtils.isEmpty(mMessageName) || TextUtils.isEmpty(mReceiver) || TextUtils.isEmpty(mToken)) {
            PdkLog.e(TAG, "params check error");
            return false;
        }

        headMap.put(HttpConfig.ACCESS_MESSAGENAME, mMessageName);
        // Overwrites the receiver entry that setToAuthHead already put, with the same value.
        headMap.put(HttpConfig.ACCESS_RECEIVER, mReceiver);
        // Written as decimal text, so person 3 gives "3".
        headMap.put(HttpConfig.ACCESS_PERSON, String.valueOf(mPerson));
        headMap.put(HttpConfig.ACCESS_TOKEN, mToken);
        return true;
    }

    /**
     * Deprecated
     */
    @Deprecated
    public void setDeviceType(int deviceType) {
        // This interface is no longer used
    }
}
