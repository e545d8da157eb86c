package com.huawei.caas.messages.rcsmsn.common;

import com.google.gson.annotations.SerializedName;

public class NotifyGroupInfoField {
    /**
     * Current group information field,groupId.
     */
    public static final String GROUPINFO_FIELD_GROUPID = "groupId";

    /**
     * Current group information field,groupManagerInfo.
     */
    public static final String GROUPINFO_FIELD_GROUPMANAGERINFO = "groupManagerInfo";

    /**
     * Current group information field,groupUserInfoList.
     */
    public static final String GROUPINFO_FIELD_GROUPUSERINFOLIST = "groupUserInfoList";

    /**
     * Current group information field,groupName.
     */
    public static final String GROUPINFO_FIELD_GROUPNAME = "groupName";

    /**
     * Current group information field,groupNickName.
     */
    public static final String GROUPINFO_FIELD_GROUPNICKNAME = "groupNickName";

    /**
     * Current group information field,groupAnnouncement.
     */
    public static final String GROUPINFO_FIELD_GROUPANNOUNCEMENT = "groupAnnouncement";

    /**
     * Current group information field,groupDescription.
     */
    public static final String GROUPINFO_FIELD_GROUPDESCRIPTION = "groupDescription";

    /**
     * Current group information field,groupImgVersion.
     */
    public static final String GROUPINFO_FIELD_GROUPIMGVERSION = "groupImgVersion";

    /**
     * Current group information field,groupTags.
     */
    public static final String GROUPINFO_FIELD_GROUPTAGS = "groupTags";

    /**
     * Current group information field,userGroupTags.
     */
    public static final String GROUPINFO_FIELD_USERGROUPTAGS = "userGroupTags";

    /**
     * Current group information field,mbNickName.
     */
    public static final String GROUPINFO_FIELD_MBNICKNAME = "mbNickName";

    /**
     * Current group information field,stickTime.
     */
    public static final String GROUPINFO_FIELD_STICKTIME = "stickTime";

    /**
     * Current group information field,groupType.
     */
    public static final String GROUPINFO_FIELD_GROUPTYPE = "groupType";

    /**
     * Current group information field,key.
     */
    @SerializedName(value = "key")
    private String mKey;

    /**
     * Current group information field,value.
     */
    @SerializedName(value = "value")
    private String mValue;

    public void setKey(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
