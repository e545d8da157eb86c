/*
 * Holds the authentication and routing fields of a request and writes them into a header map.
 * Values arrive through the constructors, the setters or the nested Builder; sender, locate and
 * app version start with the public defaults, and every other field starts null. setToAuthHead
 * requires a non-empty device id, then adds each field that is non-null and finally the extension
 * map; AccessInfo calls it before adding its own headers. Ak and sk are never written as headers,
 * and checkParaIsValid is a separate check on device id, ak and sk that setToAuthHead does not
 * run. getGrsServiceKey fills in a fallback key on first read.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import android.text.TextUtils;

import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.pdk.utils.ProductTypeUtil;

import java.util.Map;

public class AuthInfo {
    /**
     * Largest extension map accepted: every setExtensionHeadMap keeps a map of 100 entries and
     * ignores one of 101.
     */
    protected static final int HEAD_MAP_SIZE_MAX = 100;

    public static final String DEFAULT_LOCATE = "CN";

    public static final String DEFAULT_SENDER = "pdk";

    public static final String DEFAULT_APP_VERSION = "11-1";

    private static final String TAG = "AuthInfo";

    /**
     * Protected so AccessInfo can read and copy it; getServiceName and setServiceName use the same
     * field.
     */
    protected String mReceiver;

    private String mDeviceId;
    private String mLanguage;
    private String mAppName;
    private String mDeviceCategory;
    private String mAk;
    private String mSk;
    /**
     * These defaults come from field initializers, so every constructor keeps them unless a
     * builder replaces them; the six-argument constructor never touches these three.
     */
    private String mSender = DEFAULT_SENDER;
    private String mLocate = DEFAULT_LOCATE;
    private String mAppVersion = DEFAULT_APP_VERSION;

    public AuthInfo() {
        this(null, null, null, null, null, null);
    }


    /**
     * The last parameter shadows the field name, so the this. prefix is what stores it in the
     * field.
     */
    public AuthInfo(String receiver, String deviceId, String ak, String sk, String appName, String
            mDeviceCategory) {
        this.mReceiver = receiver;
        this.mDeviceId = deviceId;
        this.mAk = ak;
        this.mSk = sk;
        this.mAppName = appName;
        this.mDeviceCategory = mDeviceCategory;
    }

    public AuthInfo(String deviceId, String ak, String sk) {
        // Receiver, app name and device category stay null, so setToAuthHead writes none of them.
        this(null, deviceId, ak, sk, null, null);
    }

    private AuthInfo(Builder builder) {
        // A null builder leaves the initializer defaults. A non-null one replaces every field, so
        // a builder sender set to null removes the default sender and its header.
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
            this.mExtensionHeadMap = builder.mExtensionHeadMap;
        }
    }

    /**
     * Stored by reference, not copied, so changes the caller makes to the map later appear in the
     * headers.
     */
    private Map<String, String> mExtensionHeadMap;


    // grs服务key
    private String mGrsServiceKey;

    /**
     * 校验deviceId、ak、sk是否都非空
     *
     * @return 都非空返回true
     */
    public boolean checkParaIsValid() {
        // Returns false if any of the three is null or empty; for example, device id "d1" with an
        // empty sk gives false.
        return !(TextUtils.isEmpty(mDeviceId) || TextUtils.isEmpty(mSk) || TextUtils.isEmpty(mAk));
    }

    /**
     * 将鉴权相关字段写入头部map
     *
     * @param headMap map
     * @return 写入成功返回true
     */
    public boolean setToAuthHead(Map<String, String> headMap) {
        if (headMap == null) {
            HiAILog.e(TAG, "headMap is null");
            return false;
        }
        // An empty device id stops before anything is written, so headMap is left untouched on
        // this failure.
        if (TextUtils.isEmpty(mDeviceId)) {
            HiAILog.e(TAG, "device error");
            return false;
        }
        headMap.put(HttpConfig.ACCESS_DEVICEID, mDeviceId);
        // Each optional field is written only when non-null; an empty string is still written, as
        // an empty header value.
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
        // Added last, so an extension entry with a key such as "sender" replaces the value written
        // above.
        if (mExtensionHeadMap != null && !mExtensionHeadMap.isEmpty()) {
            headMap.putAll(mExtensionHeadMap);
        }
        return true;
    }


    public String getLocate() {
        return mLocate;
    }

    public void setLocate(String locate) {
        mLocate = locate;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    public String getGrsServiceKey() {
        if (TextUtils.isEmpty(mGrsServiceKey)) {
            // Computed only when the key is null or empty, then saved. Later calls return the same
            // value without asking ProductTypeUtil again, and setting a non-empty key replaces it.
            this.mGrsServiceKey = ProductTypeUtil.isHomeVision() ? "ROOTMASTERTV" : "ROOT";
        }
        return mGrsServiceKey;
    }

    public void setGrsServiceKey(String grsServiceKey) {
        this.mGrsServiceKey = grsServiceKey;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }


    public String getSender() {
        return mSender;
    }

    public void setSender(String sender) {
        this.mSender = sender;
    }


    public String getDeviceCategory() {
        return mDeviceCategory;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.mDeviceCategory = deviceCategory;
    }

    public String getSk() {
        return mSk;
    }

    public void setSk(String sk) {
        this.mSk = sk;
    }


    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String language) {
        this.mLanguage = language;
    }

    public String getAk() {
        return mAk;
    }

    public void setAk(String ak) {
        this.mAk = ak;
    }


    /**
     * 获取接口服务的receiver名
     *
     * @return receiver
     */
    public String getServiceName() {
        // Returns the same receiver field that setToAuthHead writes as the receiver header.
        return mReceiver;
    }

    /**
     * 设置接口服务的receiver
     *
     * @param serviceName 接口服务的名字
     */
    public void setServiceName(String serviceName) {
        mReceiver = serviceName;
    }

    public Map<String, String> getExtensionHeadMap() {
        return mExtensionHeadMap;
    }

    public void setExtensionHeadMap(Map<String, String> extensionHeadMap) {
        // A null or too-large map is dropped without notice, and the previous map, possibly null,
        // stays.
        if (extensionHeadMap != null && extensionHeadMap.size() <= HEAD_MAP_SIZE_MAX) {
            this.mExtensionHeadMap = extensionHeadMap;
        }
    }


    /**
     * 建造者模式构建参数
     */
    public static class Builder {
        private String mReceiver;
        private String mSk;
        private String mAk;
        private String mLanguage;
        private String mAppName;
        private String mDeviceCategory;
        private String mDeviceId;
        private Map<String, String> mExtensionHeadMap;
        /**
         * Same defaults as the outer fields, so building with no setters called gives the same
         * state as the no-argument constructor.
         */
        private String mSender = DEFAULT_SENDER;
        private String mLocate = DEFAULT_LOCATE;
        private String mAppVersion = DEFAULT_APP_VERSION;

        // grs服务key
        private String mGrsServiceKey;

        /**
         * 设置ak
         *
         * @param ak ak
         * @return build
         */
        public Builder setAk(String ak) {
            this.mAk = ak;
            return this;
        }

        /**
         * 设置应用名字
         *
         * @param appName 应用名
         * @return build
         */
        public Builder setAppName(String appName) {
            this.mAppName = appName;
            return this;
        }

        /**
         * 设置app版本
         *
         * @param appVersion app版本
         * @return build
         */
        public Builder setAppVersion(String appVersion) {
            this.mAppVersion = appVersion;
            return this;
        }

        /**
         * 设置语言
         *
         * @param language 语言
         * @return build
         */
        public Builder setLanguage(String language) {
            this.mLanguage = language;
            return this;
        }

        /**
         * 设置设备种类
         *
         * @param deviceCategory 设备种类
         * @return build
         */
        public Builder setDeviceCategory(String deviceCategory) {
            this.mDeviceCategory = deviceCategory;
            return this;
        }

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
         * 设置设备扩展属性头map
         *
         * @param extensionHeadMap map
         * @return build
         */
        public Builder setExtensionHeadMap(Map<String, String> extensionHeadMap) {
            // Same size rule as the outer setter; an ignored map keeps whatever the builder held
            // before.
            if (extensionHeadMap != null && extensionHeadMap.size() <= HEAD_MAP_SIZE_MAX) {
                this.mExtensionHeadMap = extensionHeadMap;
            }
            return this;
        }

        /**
         * 设置grsKey
         *
         * @param serviceKey serviceKey
         * @return build
         */
        public Builder setGrsServiceKey(String serviceKey) {
            this.mGrsServiceKey = serviceKey;
            return this;
        }

        /**
         * 设置sk
         *
         * @param sk sk
         * @return build
         */
        public Builder setSk(String sk) {
            this.mSk = sk;
            return this;
        }

        /**
         * 设置消息发送方的字段
         *
         * @param sender 消息发送方
         * @return build
         */
        public Builder setSender(String sender) {
            this.mSender = sender;
            return this;
        }

        /**
         * 设置消息接收方的id
         *
         * @param receiver 接收方id
         * @return build
         */
        public Builder setReceiver(String receiver) {
            this.mReceiver = receiver;
            return this;
        }

        /**
         * 设置位置
         *
         * @param locate 发送位置
         * @return build
         */
        public Builder setLocate(String locate) {
            this.mLocate = locate;
            return this;
        }

        public AuthInfo build() {
            // Each call makes a new instance from the current builder values, so the builder can
            // be reused; an extension map given to it is shared by every instance built.
            return new AuthInfo(this);
        }
    }


}
