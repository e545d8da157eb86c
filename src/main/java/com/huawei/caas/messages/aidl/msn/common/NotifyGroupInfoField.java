/*
 * Holds one changed group field as a key and a string value, bound to the JSON keys key and value
 * by @SerializedName. The constants list key names a notification can carry, such as groupName or
 * qrCode. Nothing in this class checks that mKey matches one of them.
 */
package com.huawei.caas.messages.aidl.msn.common;

import com.google.gson.annotations.SerializedName;

/**
 * 通知群信息字段返回实体
 *
 */
public class NotifyGroupInfoField {
    /**
     * 字段名
     */
    @SerializedName("key")
    private String mKey;

    /**
     * 字段值
     */
    @SerializedName("value")
    private String mValue;

    /**
     * Key names to compare against getKey() with equals. The value stays a String for every key,
     * so for keys such as groupUserInfoList or stickTime any parsing of mValue is left to the
     * caller.
     */
    public static final String GROUPINFO_FIELD_OPENAPPLIST = "openAppList";
    public static final String GROUPINFO_FIELD_QREXPIRETIME = "qrExpireTime";
    public static final String GROUPINFO_FIELD_GROUPIMGVERSION = "groupImgVersion";
    public static final String GROUPINFO_FIELD_GROUPNICKNAME = "groupNickName";
    public static final String GROUPINFO_FIELD_GROUPNAME = "groupName";
    public static final String GROUPINFO_FIELD_GROUPID = "groupId";
    public static final String GROUPINFO_FIELD_GROUPDESCRIPTION = "groupDescription";
    public static final String GROUPINFO_FIELD_GROUPTYPE = "groupType";
    public static final String GROUPINFO_FIELD_GROUPTAGS = "groupTags";
    public static final String GROUPINFO_FIELD_USERGROUPTAGS = "userGroupTags";
    public static final String GROUPINFO_FIELD_MBNICKNAME = "mbNickName";
    public static final String GROUPINFO_FIELD_GROUPANNOUNCEMENT = "groupAnnouncement";
    public static final String GROUPINFO_FIELD_STICKTIME = "stickTime";
    public static final String GROUPINFO_FIELD_GROUPMANAGERINFO = "groupManagerInfo";
    public static final String GROUPINFO_FIELD_GROUPUSERINFOLIST = "groupUserInfoList";
    public static final String GROUPINFO_FIELD_QRCODE = "qrCode";

    public String getKey() {
        return mKey;
    }

    /**
     * Returns the raw value text, or null if it was absent.
     */
    public String getValue() {
        return mValue;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public void setValue(String value) {
        this.mValue = value;
    }
}
