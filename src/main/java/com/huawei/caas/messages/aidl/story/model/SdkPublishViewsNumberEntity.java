/*
 * Holds the caller's account and device, a publisherAccountId and a list of topic ids, and carries
 * them across processes as an Android Parcelable. writeToParcel sends the five values as string,
 * string, int, string, string list. The Parcel constructor, reached through CREATOR, reads them
 * back in that order, so both methods must change together. toString masks the account, device and
 * publisher ids through MoreStrings.maskPhoneNumber and prints the topic ids as a plain list.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

/**
 * 查询指定Story的查看次数实体
 *
 */
public class SdkPublishViewsNumberEntity implements Parcelable {
    private String accountId;

    private String deviceId;

    private int deviceType;

    private String publisherAccountId;

    /**
     * May be null; writeStringList and createStringArrayList keep a null list null across the
     * Parcel.
     */
    private List<String> topicIdList;

    public SdkPublishViewsNumberEntity() {
    }

    /**
     * 从Parcel读取
     *
     * @param in Parcel
     */
    public SdkPublishViewsNumberEntity(Parcel in) {
        // Must match writeToParcel read for read; a mismatch misreads every later field because
        // the Parcel holds no field names.
        this.accountId = in.readString();
        this.deviceId = in.readString();
        this.deviceType = in.readInt();
        this.publisherAccountId = in.readString();
        this.topicIdList = in.createStringArrayList();
    }

    /**
     * Found by name by the framework when unmarshalling; it delegates to the Parcel constructor,
     * and newArray gives an array of nulls.
     */
    public static final Creator<SdkPublishViewsNumberEntity> CREATOR = new Creator<SdkPublishViewsNumberEntity>() {
        @Override
        public SdkPublishViewsNumberEntity createFromParcel(Parcel in) {
            return new SdkPublishViewsNumberEntity(in);
        }

        @Override
        public SdkPublishViewsNumberEntity[] newArray(int size) {
            return new SdkPublishViewsNumberEntity[size];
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
     * 获取设备id
     *
     * @return deviceId 设备id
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
     * 获取发布者账号id
     *
     * @return publisherAccountId 发布者账号id
     */
    public String getPublisherAccountId() {
        return this.publisherAccountId;
    }

    /**
     * 获取topicId列表
     *
     * @return topicIdList topicId列表
     */
    public List<String> getTopicIdList() {
        // Returns the stored list, so callers that change it also change what is later written.
        return topicIdList;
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
     * 设置设备id
     *
     * @param deviceId 设备id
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
     * 设置发布者账号id
     *
     * @param publisherAccountId 发布者账号id
     */
    public void setPublisherAccountId(String publisherAccountId) {
        this.publisherAccountId = publisherAccountId;
    }

    /**
     * 设置topicId列表
     *
     * @param topicIdList topicId列表
     */
    public void setTopicIdList(List<String> topicIdList) {
        this.topicIdList = topicIdList;
    }

    /**
     * 打印设置内容
     *
     * @return String 设置内容
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("SdkPublishViewsNumberEntity").append("{");
        sb.append("accountId = ").append(MoreStrings.maskPhoneNumber(this.accountId)).append(", ");
        sb.append("deviceId = ").append(MoreStrings.maskPhoneNumber(this.deviceId)).append(", ");
        sb.append("publisherAccountId = ").append(
                MoreStrings.maskPhoneNumber(this.publisherAccountId)).append(", ");
        // The null check puts null in the text instead of calling toString on an unset list.
        sb.append("topicIdList = ").append(
                this.topicIdList == null ? null : this.topicIdList.toString());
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
        // Returns 0 because nothing here is a file descriptor.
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
        // Defines the layout that the Parcel constructor reads, in the same order.
        dest.writeString(this.accountId);
        dest.writeString(this.deviceId);
        dest.writeInt(this.deviceType);
        dest.writeString(this.publisherAccountId);
        dest.writeStringList(this.topicIdList);
    }
}
