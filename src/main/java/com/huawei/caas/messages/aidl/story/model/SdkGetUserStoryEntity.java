/*
 * Holds a story query and carries it between processes as an Android Parcelable: the caller's
 * account and device, an account id and topic ids to query, a maximum count, and type values.
 * writeToParcel flattens the fields in a fixed order, and the Parcel constructor, which CREATOR
 * calls on the receiving side, reads them back in that same order. The nullable queryType travels
 * behind a presence byte, and the storyType array may be null. toString builds a log line in which
 * the account and device ids pass through MoreStrings.maskPhoneNumber instead of being appended
 * raw.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * 用户获取Story
 *
 */
public class SdkGetUserStoryEntity implements Parcelable {
    private String accountId;

    private String deviceId;

    private int deviceType;

    private String queryAccountId;

    private String fromTopicId;

    private int maxNum;

    /**
     * Boxed so that it can be unset; a Parcel has no null int, so writeToParcel sends a presence
     * byte before it.
     */
    private Integer queryType;

    /**
     * May be null: writeIntArray records a length of -1 for null and createIntArray turns that
     * back into null, so an unset array stays unset after the round trip.
     */
    private int[] storyType;

    private String topicId;

    private int optType;

    public SdkGetUserStoryEntity() {
    }

    /**
     * Reads must match writeToParcel one for one, since a Parcel stores no field names; reading
     * one field out of order shifts every later read onto the wrong bytes.
     */
    public SdkGetUserStoryEntity(Parcel in) {
        this.accountId = in.readString();
        this.deviceId = in.readString();
        this.deviceType = in.readInt();
        this.queryAccountId = in.readString();
        this.fromTopicId = in.readString();
        this.maxNum = in.readInt();
        // Presence byte: 0 means queryType was null and no int follows, and any other value means
        // an int follows. For example, null arrives as the single byte 0, while 5 arrives as byte
        // 1 followed by int 5.
        if (in.readByte() == 0) {
            this.queryType = null;
        } else {
            this.queryType = in.readInt();
        }
        this.storyType = in.createIntArray();
        this.topicId = in.readString();
        this.optType = in.readInt();
    }

    /**
     * The Parcelable contract needs a public static field named CREATOR, which the framework finds
     * by that name when unmarshalling; newArray returns an array whose slots are all null.
     */
    public static final Creator<SdkGetUserStoryEntity> CREATOR = new Creator<SdkGetUserStoryEntity>() {
        @Override
        public SdkGetUserStoryEntity createFromParcel(Parcel in) {
            return new SdkGetUserStoryEntity(in);
        }

        @Override
        public SdkGetUserStoryEntity[] newArray(int size) {
            return new SdkGetUserStoryEntity[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountId);
        dest.writeString(this.deviceId);
        dest.writeInt(this.deviceType);
        dest.writeString(this.queryAccountId);
        dest.writeString(this.fromTopicId);
        dest.writeInt(this.maxNum);
        // Write side of the presence byte read in the Parcel constructor; the int is written only
        // when queryType is set.
        if (this.queryType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.queryType);
        }
        dest.writeIntArray(this.storyType);
        dest.writeString(this.topicId);
        dest.writeInt(this.optType);
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public String getFromTopicId() {
        return this.fromTopicId;
    }

    public int getMaxNum() {
        return this.maxNum;
    }

    public int getOptType() {
        return this.optType;
    }

    public String getQueryAccountId() {
        return this.queryAccountId;
    }

    public Integer getQueryType() {
        return this.queryType;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made to it alter what writeToParcel
     * later sends.
     */
    public int[] getStoryType() {
        return this.storyType;
    }

    public String getTopicId() {
        return this.topicId;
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

    public void setFromTopicId(String fromTopicId) {
        this.fromTopicId = fromTopicId;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    public void setQueryAccountId(String queryAccountId) {
        this.queryAccountId = queryAccountId;
    }

    public void setQueryType(Integer queryType) {
        this.queryType = queryType;
    }

    public void setStoryType(int[] storyType) {
        this.storyType = storyType;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("SdkGetUserStoryEntity").append("{");
        sb.append("accountId = ").append(MoreStrings.maskPhoneNumber(this.accountId)).append(", ");
        sb.append("deviceId = ").append(MoreStrings.maskPhoneNumber(this.deviceId)).append(", ");
        sb.append("deviceType = ").append(this.deviceType).append(", ");
        sb.append("queryAccountId = ").append(MoreStrings.maskPhoneNumber(this.queryAccountId)).append(
                ", ");
        sb.append("fromTopicId = ").append(this.fromTopicId).append(", ");
        sb.append("maxNum = ").append(this.maxNum).append(", ");
        sb.append("queryType = ").append(this.queryType).append(", ");
        sb.append("topicId = ").append(this.topicId).append(", ");
        sb.append("optType = ").append(this.optType);
        sb.append("}");
        return sb.toString();
    }
}
