/*
 * Holds an account id, device id, device type and group id, and carries them between processes as
 * an Android Parcelable. writeToParcel sends the four fields as string, string, int, string. The
 * Parcel constructor, reached through CREATOR, reads them back in that same order, so the two
 * methods must change together. toString runs the account and device ids through
 * MoreStrings.maskPhoneNumber and prints deviceType and groupId as they are.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * 群Story冒泡实体
 *
 */
public class SdkGroupStoryCountEntity implements Parcelable {
    private static final String TAG = SdkGroupStoryCountEntity.class.getSimpleName();

    private String accountId;

    private String deviceId;

    private int deviceType;

    private String groupId;

    public SdkGroupStoryCountEntity() {
    }

    /**
     * 从Parcel读取
     *
     * @param in Parcel
     */
    public SdkGroupStoryCountEntity(Parcel in) {
        // Must mirror writeToParcel exactly; a Parcel carries no field names, so one read out of
        // order misreads every field after it.
        this.accountId = in.readString();
        this.deviceId = in.readString();
        this.deviceType = in.readInt();
        this.groupId = in.readString();
    }

    /**
     * The framework looks this field up by name when it unmarshals this type, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<SdkGroupStoryCountEntity> CREATOR = new Creator<SdkGroupStoryCountEntity>() {
        @Override
        public SdkGroupStoryCountEntity createFromParcel(Parcel in) {
            return new SdkGroupStoryCountEntity(in);
        }

        @Override
        public SdkGroupStoryCountEntity[] newArray(int size) {
            return new SdkGroupStoryCountEntity[size];
        }
    };

    /**
     * 获取账号id
     *
     * @return accountId 账号id
     */
    public String getAccountId() {
        return this.accountId;
    }

    /**
     * 获取设备ID
     *
     * @return deviceId 设备ID
     */
    public String getDeviceId() {
        return this.deviceId;
    }

    /**
     * 获取设备类型
     *
     * @return deviceType 设备类型
     */
    public int getDeviceType() {
        return this.deviceType;
    }

    /**
     * 获取群id
     *
     * @return groupId 群id
     */
    public String getGroupId() {
        return this.groupId;
    }

    /**
     * 设置账号id
     *
     * @param accountId 账号id
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * 设置设备ID
     *
     * @param deviceId 设备ID
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 设置设备类型
     *
     * @param deviceType 设备类型
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * 设置群id
     *
     * @param groupId 群id
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * 打印设置值
     *
     * @return String 设置内容值
     */
    @Override
    public String toString() {
        // Builds the text one field at a time in a StringBuffer; a null groupId prints as the word
        // null.
        StringBuffer sb = new StringBuffer();
        sb.append("SdkGroupStroyCountEntity").append("{");
        sb.append("accountId = ").append(MoreStrings.maskPhoneNumber(this.accountId)).append(", ");
        sb.append("deviceId = ").append(MoreStrings.maskPhoneNumber(this.deviceId)).append(", ");
        sb.append("deviceType = ").append(this.deviceType).append(", ");
        sb.append("groupId = ").append(this.groupId);
        sb.append("}");
        return sb.toString();
    }

    /**
     * 描述存在对象
     *
     * @return 0
     */
    @Override
    public int describeContents() {
        // 0 means none of the fields is a file descriptor.
        return 0;
    }

    /**
     * 写入Parcel
     *
     * @param dest  目标Parcel
     * @param flags 标志
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the wire layout that the Parcel constructor reads back.
        dest.writeString(this.accountId);
        dest.writeString(this.deviceId);
        dest.writeInt(this.deviceType);
        dest.writeString(this.groupId);
    }
}
