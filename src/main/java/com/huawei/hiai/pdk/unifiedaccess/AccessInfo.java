/*
 * Carries the fields of one access request on top of the authentication fields it inherits, filled
 * through setters or through the nested Builder, whose build copies every builder field into a new
 * instance. setToAccessHead turns the object into request headers. It first lets the parent write
 * the device, sender, locale and related entries. It then checks that message name, receiver and
 * token are non-empty and adds them, along with the person id and the optional request type. The
 * URL suffix and JSON body are only stored here for callers to read back.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import android.text.TextUtils;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.Map;

public class AccessInfo extends AuthInfo {
    private static final String TAG = "AccessInfo";

    private static final String TOKEN_PREFIX = "Bearer ";

    /**
     * The JSON body and URL suffix are never written to headers; they are only held for
     * getJsonBody and getUrl.
     */
    private String mMessageName, mJsonBody, mSuffixUrl;

    private String mRequestType;

    private String mToken;

    /**
     * Defaults to 0 and is always written to the header as its decimal text, even when never set.
     */
    private int mPerson;


    public AccessInfo() {
        // Passes a null builder, so only the parent's defaults apply: sender, locate and app
        // version are set, every other field is null and person is 0.
        this(null);
    }

    public String getReceiver() {
        // Reads the receiver stored in the parent, the same field getServiceName returns.
        return mReceiver;
    }

    public String getRequestType() {
        return mRequestType;
    }

    public String getToken() {
        return mToken;
    }

    public String getUrl() {
        return mSuffixUrl;
    }

    public void setRequestType(String requestType) {
        mRequestType = requestType;
    }

    public void setBody(String jsonBody) {
        mJsonBody = jsonBody;
    }

    public String getJsonBody() {
        return mJsonBody;
    }

    public void setUrl(String url) {
        mSuffixUrl = url;
    }

    public void setToken(String token) {
        // The prefix is always added, so setToken("abc") stores "Bearer abc", and once set the
        // token is never empty, even for an empty argument.
        mToken = TOKEN_PREFIX + token;
    }

    public void setReceiver(String receiver) {
        mReceiver = receiver;
    }


    public String getMessageName() {
        return mMessageName;
    }

    @Deprecated
    public void setDeviceType(int type) {
        // 该字段已废弃，不做处理
    }

    public void setMessageName(String messageName) {
        mMessageName = messageName;
    }


    /**
     * 获取人的id
     *
     * @return 人的id
     */
    public int getPerson() {
        return mPerson;
    }

    public void setPerson(int person) {
        this.mPerson = person;
    }

    /**
     * 现存构造方法
     *
     * @param builder 用builder建造
     */
    private AccessInfo(Builder builder) {
        super();
        // A null builder skips every copy. Parent fields go through its setters, so a builder
        // extension map that is null or over the size limit leaves the parent's map unchanged.
        if (builder != null) {
            this.mReceiver = builder.mReceiver;
            this.setDeviceId(builder.mDeviceId);
            this.setSender(builder.mSender);
            this.setLocate(builder.mLocate);
            this.setLanguage(builder.mLanguage);
            this.setAppVersion(builder.mAppVersion);
            this.setLanguage(builder.mLanguage);
            this.setAppName(builder.mAppName);
            this.setDeviceCategory(builder.mDeviceCategory);
            this.setGrsServiceKey(builder.mGrsServiceKey);
            this.setAk(builder.mAk);
            this.setSk(builder.mSk);
            this.setExtensionHeadMap(builder.mExtensionHeadMap);
            this.mMessageName = builder.mMessageName;
            this.mPerson = builder.mPerson;
            // The builder already prefixed the token, so it is copied as is rather than passed to
            // setToken, which would add the prefix a second time.
            this.mToken = builder.mToken;
            this.mSuffixUrl = builder.mSuffixUrl;
            this.mRequestType = builder.mRequestType;
        }
    }

    /**
     * 类似于AuthInfo的builder
     **/
    public static class Builder {
        private String mMessageName, mReceiver, mSender, mLocate, mAppVersion, mLanguage, mAppName, mDeviceCategory, mGrsServiceKey, mAk, mSk, mDeviceId, mSuffixUrl, mToken, mRequestType;
        private int mPerson;
        private Map<String, String> mExtensionHeadMap;

        /**
         * 设置设备id
         *
         * @param deviceId 设备id
         * @return build
         */
        public Builder setDeviceId(String deviceId) {
            this.mDeviceId = deviceId;
            return this;
        }

        /**
         * 设置消息名字
         *
         * @param messageName 消息名字
         * @return build
         */
        public Builder setMessageName(String messageName) {
            this.mMessageName = messageName;
            return this;
        }

        /**
         * 人的id
         *
         * @param person 人的id
         * @return build
         */
        public Builder setPerson(int person) {
            this.mPerson = person;
            return this;
        }

        /**
         * 设置receiver
         *
         * @param receiver 消息接收方
         * @return build
         */
        public Builder setReceiver(String receiver) {
            this.mReceiver = receiver;
            return this;
        }

        /**
         * 默认发送方、地区和应用版本
         */
        public Builder() {
            // Mirrors the parent defaults, so a built instance keeps sender, locate and app
            // version unless a setter overrides them, including with null.
            this.mSender = DEFAULT_SENDER;
            this.mLocate = DEFAULT_LOCATE;
            this.mAppVersion = DEFAULT_APP_VERSION;
        }

        public Builder setLocate(String locate) {
            this.mLocate = locate;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.mAppVersion = appVersion;
            return this;
        }

        public Builder setLanguage(String language) {
            this.mLanguage = language;
            return this;
        }

        public Builder setAppName(String appName) {
            this.mAppName = appName;
            return this;
        }


        public Builder setDeviceCategory(String deviceCategory) {
            this.mDeviceCategory = deviceCategory;
            return this;
        }

        public Builder setGrsServiceKey(String key) {
            this.mGrsServiceKey = key;
            return this;
        }

        public Builder setAk(String ak) {
            this.mAk = ak;
            return this;
        }

        public Builder setSk(String sk) {
            this.mSk = sk;
            return this;
        }

        public Builder setExtensionHeadMap(Map<String, String> extensionHeadMap) {
            // A null map, or one with more than HEAD_MAP_SIZE_MAX entries, is ignored and the
            // earlier value is kept.
            if (extensionHeadMap != null && extensionHeadMap.size() <= HEAD_MAP_SIZE_MAX) {
                this.mExtensionHeadMap = extensionHeadMap;
            }
            return this;
        }

        public Builder setSender(String sender) {
            this.mSender = sender;
            return this;
        }

        public Builder setToken(String token) {
            // Adds the same prefix as the outer setToken, and the private constructor copies the
            // result unchanged.
            this.mToken = TOKEN_PREFIX + token;
            return this;
        }

        /**
         * @param url url后缀
         * @return Builder
         */
        public Builder setUrl(String url) {
            mSuffixUrl = url;
            return this;
        }

        /**
         * setRequestType
         *
         * @param requestType 请求方式
         * @return Builder
         */
        public Builder setRequestType(String requestType) {
            mRequestType = requestType;
            return this;
        }

        public AccessInfo build() {
            return new AccessInfo(this);
        }

    }

    /**
     * 将access相关字段写入头部map
     *
     * @param headMap 保存头部信息的map
     * @return 写入成功返回true
     */
    public boolean setToAccessHead(Map<String, String> headMap) {
        HiAILog.i(TAG, "setToAccessHead");
        if (headMap == null) {
            HiAILog.e(TAG, "headMap is null");
            return false;
        }
        // The parent writes its entries first, so a later failure here returns false with those
        // entries already in headMap.
        if (!super.setToAuthHead(headMap)) {
            HiAILog.e(TAG, "super error");
            return false;
        }
        // Receiver must be non-empty here, while the parent writes it whenever it is non-null.
        if (TextUtils.isEmpty(mMessageName) || TextUtils.isEmpty(mReceiver) || TextUtils.isEmpty(mToken)) {
            HiAILog.e(TAG, "params check error");
            return false;
        }
        if (!TextUtils.isEmpty(mRequestType)) {
            headMap.put(HttpConfig.ACCESS_REQUEST_TYPE, mRequestType);
        }
        headMap.put(HttpConfig.ACCESS_MESSAGENAME, mMessageName);
        // Replaces the receiver the parent may have written with the same value.
        headMap.put(HttpConfig.ACCESS_RECEIVER, mReceiver);
        headMap.put(HttpConfig.ACCESS_PERSON, String.valueOf(this.mPerson));
        headMap.put(HttpConfig.ACCESS_TOKEN, this.mToken);
        return true;
    }
}
