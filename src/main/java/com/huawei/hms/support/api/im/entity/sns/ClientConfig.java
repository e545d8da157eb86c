/*
 * Holds client setup data: device information, chat room settings, a module name and a log path.
 * selfVerify checks device fields in a fixed order and reports the first problem, then asks IMSpec
 * whether the sub-device category is supported. ChatRoomInfo keeps its flags as ints 1 or 0 behind
 * boolean accessors.
 */
package com.huawei.hms.support.api.im.entity.sns;

import android.text.TextUtils;

import com.huawei.hms.support.api.im.entity.im.IMSpec;
import com.huawei.hms.support.api.im.impl.JsonBean;
import com.huawei.hms.support.log.HMSLog;

/**
 * 客户端配置信息实体
 */
public class ClientConfig extends JsonBean {
    /**
     * Log tag for the selfVerify messages.
     */
    private final static String TAG = ClientConfig.class.getCanonicalName();
    private DeviceInfo deviceInfo_;

    private ChatRoomInfo chatRoomInfo_;

    private String moduleName_;

    private String logPath_;

    /**
     * Both constructors create a default ChatRoomInfo, so getChatRoomInfo returns null only after
     * setChatRoomInfo(null); deviceInfo_ stays null here until set.
     */
    public ClientConfig() {
        chatRoomInfo_ = new ChatRoomInfo();
    }

    public ClientConfig(DeviceInfo deviceInfo) {
        this.deviceInfo_ = deviceInfo;
        this.chatRoomInfo_ = new ChatRoomInfo();
    }

    public ChatRoomInfo getChatRoomInfo() {
        return chatRoomInfo_;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo_;
    }

    public String getLogPath() {
        return logPath_;
    }

    public String getModuleName() {
        return moduleName_;
    }

    /**
     * 校验客户端参数的完整性
     *
     * @return true or false
     */
    public boolean selfVerify() {
        // Null means no problem found; the first failing check in the chain below sets a message
        // and skips the rest.
        String verifyInfo = null;
        // Logs device fields before validation, so they appear even when verification then fails.
        if (deviceInfo_ != null) {
            HMSLog.d(TAG, "subDevCategory:" + deviceInfo_.subDeviceCategory_ + " devName:" + deviceInfo_.deviceName_
                    + " phoneType:" + deviceInfo_.phoneType_ + " devId" + deviceInfo_.deviceId_);
        }
        // Checks run in order: device info, id, type, phone type, sub-category, then support. For
        // example, a DeviceInfo built with only id and type fails on phone type. Device category
        // and name are never checked.
        if (getDeviceInfo() == null) {
            verifyInfo = "deviceInfo is null";
        } else if (TextUtils.isEmpty(deviceInfo_.deviceId_)) {
            verifyInfo = "deviceId is null";
        } else if (TextUtils.isEmpty(deviceInfo_.deviceType_)) {
            verifyInfo = "deviceType is null";
        } else if (TextUtils.isEmpty(deviceInfo_.phoneType_)) {
            verifyInfo = "phoneType is null.";
        } else if (TextUtils.isEmpty(deviceInfo_.subDeviceCategory_)) {
            verifyInfo = "SubDeviceCategory is null.";
        } else if (!IMSpec.getInstance().isSupportSubDeviceCategory(deviceInfo_.subDeviceCategory_)) {
            verifyInfo = "UnSupport subDeviceCategory " + deviceInfo_.subDeviceCategory_;
        }

        // Returns true on success; otherwise logs the first problem as an error and returns false.
        if (verifyInfo == null) {
            return true;
        }
        HMSLog.e(TAG, verifyInfo);
        return false;
    }

    public void setChatRoomInfo(ChatRoomInfo chatRoomInfo) {
        this.chatRoomInfo_ = chatRoomInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo_ = deviceInfo;
    }

    public void setLogPath(String logPath) {
        this.logPath_ = logPath;
    }

    public void setModuleName(String moduleName) {
        this.moduleName_ = moduleName;
    }

    /**
     * Chat Room Info
     */
    public static class ChatRoomInfo extends JsonBean {
        /**
         * Stored as 1 or 0 by every constructor and setter; the getter reports true only for 1.
         */
        private int enableChatRoom_;

        private String appID_;

        private String projectID_;

        private int onlyChatRoom_;

        private String clientVersion_;

        /**
         * Constructor
         */
        public ChatRoomInfo() {
            enableChatRoom_ = 0;
            onlyChatRoom_ = 1;
            projectID_ = "default";
        }

        /**
         * Constructor
         *
         * @param enableChatRoom   enableChatRoom
         * @param appID            appID
         * @param projectID        projectID
         */
        public ChatRoomInfo(boolean enableChatRoom, String appID, String projectID) {
            // The three- and four-argument constructors always set onlyChatRoom to on; only the
            // five-argument constructor or setOnlyChatRoom can turn it off.
            onlyChatRoom_ = 1;
            enableChatRoom_ = enableChatRoom ? 1 : 0;
            appID_ = appID;
            projectID_ = projectID;
        }

        /**
         * Constructor
         *
         * @param enableChatRoom   enableChatRoom
         * @param appID            appID
         * @param projectID        projectID
         * @param clientVersion    clientVersion
         */
        public ChatRoomInfo(boolean enableChatRoom, String appID, String projectID, String clientVersion) {
            onlyChatRoom_ = 1;
            enableChatRoom_ = enableChatRoom ? 1 : 0;
            appID_ = appID;
            projectID_ = projectID;
            clientVersion_ = clientVersion;
        }

        /**
         * Constructor
         *
         * @param enableChatRoom   enableChatRoom
         * @param onlyChatRoom     onlyChatRoom
         * @param appID            appID
         * @param projectID        projectID
         * @param clientVersion    clientVersion
         */
        public ChatRoomInfo(boolean enableChatRoom, boolean onlyChatRoom, String appID, String projectID, String clientVersion) {
            enableChatRoom_ = enableChatRoom ? 1 : 0;
            onlyChatRoom_ = onlyChatRoom ? 1 : 0;
            appID_ = appID;
            projectID_ = projectID;
            clientVersion_ = clientVersion;
        }

        public String getAppID() {
            return appID_;
        }

        public String getClientVersion() {
            return clientVersion_;
        }

        /**
         * Compares with 1, so any stored value other than 1 reads as false.
         */
        public boolean getEnableChatRoom() {
            return enableChatRoom_ == 1;
        }

        public boolean getOnlyChatRoom() {
            return onlyChatRoom_ == 1;
        }

        public String getProjectID() {
            return projectID_;
        }

        public void setAppID(String appID) {
            appID_ = appID;
        }

        public void setClientVersion(String clientVersion) {
            clientVersion_ = clientVersion;
        }

        public void setEnableChatRoom(boolean enableChatRoom) {
            enableChatRoom_ = enableChatRoom ? 1 : 0;
        }

        public void setOnlyChatRoom(boolean onlyChatRoom) {
            onlyChatRoom_ = onlyChatRoom ? 1 : 0;
        }

        public void setProjectID(String projectID) {
            projectID_ = projectID;
        }
    }

    /**
     * 设备信息
     */
    public static class DeviceInfo extends JsonBean {
        /**
         * Fields read directly by ClientConfig.selfVerify; id, type, phone type and sub-category
         * must be non-empty for it to pass.
         */
        private String deviceId_;

        private String deviceType_;

        private String deviceCategory_;

        private String subDeviceCategory_;

        private String deviceName_;

        private String phoneType_;

        public DeviceInfo() {
        }

        /**
         * Leaves phoneType_ and subDeviceCategory_ null, so selfVerify rejects a config using this
         * alone.
         */
        public DeviceInfo(String deviceId, String deviceType) {
            deviceId_ = deviceId;
            deviceType_ = deviceType;
        }

        /**
         * Fills all six fields.
         */
        public DeviceInfo(String deviceId, String deviceType, int type, String deviceCategory, String subDeviceCategory,
                          String deviceName, String phoneType) {
            deviceId_ = deviceId;
            deviceType_ = deviceType;
            deviceCategory_ = deviceCategory;
            subDeviceCategory_ = subDeviceCategory;
            deviceName_ = deviceName;
            phoneType_ = phoneType;
        }

        /**
         * Leaves phoneType_ null, so selfVerify still fails at the phone type check.
         */
        public DeviceInfo(String deviceId, String deviceType, String subDeviceCategory) {
            deviceId_ = deviceId;
            deviceType_ = deviceType;
            subDeviceCategory_ = subDeviceCategory;
        }

        public String getDeviceCategory() {
            return deviceCategory_;
        }

        public String getDeviceId() {
            return deviceId_;
        }

        public String getDeviceName() {
            return deviceName_;
        }

        public String getDeviceType() {
            return deviceType_;
        }

        public String getPhoneType() {
            return phoneType_;
        }

        public String getSubDeviceCategory() {
            return subDeviceCategory_;
        }

        public void setDeviceCategory(String deviceCategory) {
            deviceCategory_ = deviceCategory;
        }

        public void setDeviceId(String deviceId) {
            deviceId_ = deviceId;
        }

        public void setDeviceName(String deviceName) {
            deviceName_ = deviceName;
        }

        public void setDeviceType(String deviceType) {
            deviceType_ = deviceType;
        }

        public void setPhoneType(String phoneType) {
            phoneType_ = phoneType;
        }

        public void setSubDeviceCategory(String subDeviceCategory) {
            subDeviceCategory_ = subDeviceCategory;
        }
    }
}
