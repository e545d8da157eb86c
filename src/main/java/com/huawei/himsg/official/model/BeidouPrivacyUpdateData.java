/*
 * Carries the account, device and per-version consent entries used when the Beidou privacy
 * agreement setting is read or changed. The outer object holds the identity fields plus a list of
 * PrivacyInfo entries, and PrivacyInfoToken gives Gson the generic List<PrivacyInfo> type so that
 * a JSON array can be parsed into that list.
 */
package com.huawei.himsg.official.model;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 更新隐私协议参数
 */
public class BeidouPrivacyUpdateData {
    /**
     * 隐私协议版本
     */
    public static final String BEIDOU_PRIVACY_VERSION = "1.0";

    /**
     * 获取/修改隐私协议设置时的帐号ID
     */
    private String accountId;
    /**
     * 获取/修改隐私协议设置时的设备ID
     */
    private String deviceId;
    /**
     * 获取/修改隐私协议设置时的设备类型
     */
    private int deviceType;
    /**
     * 隐私协议信息列表
     */
    private List<PrivacyInfo> privacyInfoList;

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public List<PrivacyInfo> getPrivacyInfoList() {
        return privacyInfoList;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Stores the given list reference as is, so later changes the caller makes to that list show
     * through this object; null is accepted.
     */
    public void setPrivacyInfoList(List<PrivacyInfo> privacyInfoList) {
        this.privacyInfoList = privacyInfoList;
    }

    /**
     * PrivacyInfoToken TypeToken
     */
    public static class PrivacyInfoToken extends TypeToken<List<PrivacyInfo>> {
    }

    /**
     * 隐私信息
     */
    public static class PrivacyInfo {
        /**
         * 是否同意北斗隐私声明
         */
        private boolean isAgreePrivacyStatement;
        /**
         * 隐私声明更新时间
         */
        private String privacyStatementUpdateTime;
        /**
         * 隐私声明版本号
         */
        private String privacyStatementVersion;

        /**
         * The field keeps its "is" prefix while this getter and the setter below drop it from the
         * property name, so field-based Gson serialization emits the field name rather than a
         * bean-style name.
         */
        public boolean isAgreePrivacyStatement() {
            return isAgreePrivacyStatement;
        }

        public void setAgreePrivacyStatement(boolean agreePrivacyStatement) {
            isAgreePrivacyStatement = agreePrivacyStatement;
        }

        public void setPrivacyStatementUpdateTime(String privacyStatementUpdateTime) {
            this.privacyStatementUpdateTime = privacyStatementUpdateTime;
        }

        public void setPrivacyStatementVersion(String privacyStatementVersion) {
            this.privacyStatementVersion = privacyStatementVersion;
        }
    }
}
