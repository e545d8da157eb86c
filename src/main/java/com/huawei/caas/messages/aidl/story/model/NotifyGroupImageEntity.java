/*
 * Group image notification that is passed across process boundaries as a Parcelable. It carries
 * the account, com, device and group identifiers, a device type and a list of
 * GroupImageMediaIdEntity items. writeToParcel and the Parcel constructor must write and read the
 * fields in exactly the same order, and CREATOR routes unparcelling through that constructor.
 * toString runs the account, com and device ids through MoreStrings.maskPhoneNumber before
 * printing them.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

/**
 * 群图片通知
 *
 */
public class NotifyGroupImageEntity implements Parcelable {
    /**
     * 账号id
     */
    private String accountId;

    /**
     * 设备类型
     */
    private int deviceType;

    /**
     * 国漫，系统账号
     */
    private String comId;

    /**
     * 设备id
     */
    private String deviceId;

    /**
     * 群id
     */
    private String groupId;

    /**
     * 图片信息
     */
    private List<GroupImageMediaIdEntity> imageInfoList;

    public NotifyGroupImageEntity() {

    }

    /**
     * Reads in the order writeToParcel writes: the four strings, then deviceType, then the list.
     * Adding or reordering a field on one side without the other shifts every later read. A list
     * written as null comes back as null rather than empty.
     */
    public NotifyGroupImageEntity(Parcel in) {
        accountId = in.readString();
        comId = in.readString();
        deviceId = in.readString();
        groupId = in.readString();
        deviceType = in.readInt();
        imageInfoList = in.createTypedArrayList(GroupImageMediaIdEntity.CREATOR);
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public List<GroupImageMediaIdEntity> getImageInfoList() {
        return imageInfoList;
    }

    public void setImageInfoList(List<GroupImageMediaIdEntity> imageInfoList) {
        this.imageInfoList = imageInfoList;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("NotifyGroupImageEntity{").append("accountId = ")
            .append(MoreStrings.maskPhoneNumber(accountId)).append(", deviceType = ").append(deviceType)
            .append(", comId = ").append(MoreStrings.maskPhoneNumber(comId)).append(", deviceId = ")
            .append(MoreStrings.maskPhoneNumber(deviceId)).append(", groupId = ").append(groupId)
            .append(", imageInfoList = ").append(imageInfoList).append('}');
        return builder.toString();
    }

    /**
     * No file descriptors are written, so 0 is returned.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format shared with the Parcel constructor; the string fields may
        // be null.
        dest.writeString(accountId);
        dest.writeString(comId);
        dest.writeString(deviceId);
        dest.writeString(groupId);
        dest.writeInt(deviceType);
        dest.writeTypedList(imageInfoList);
    }

    /**
     * Required by Parcelable; newArray only allocates an empty array of the given size.
     */
    public static final Creator<NotifyGroupImageEntity> CREATOR = new Creator<NotifyGroupImageEntity>() {
        @Override
        public NotifyGroupImageEntity createFromParcel(Parcel in) {
            return new NotifyGroupImageEntity(in);
        }

        @Override
        public NotifyGroupImageEntity[] newArray(int size) {
            return new NotifyGroupImageEntity[size];
        }
    };
}
