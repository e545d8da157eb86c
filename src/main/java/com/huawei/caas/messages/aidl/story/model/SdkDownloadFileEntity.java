/*
 * Parcelable request for fetching story media: the caller's account and device, the creating
 * account, a topic id, a list of DownloadMediaIdEntity items and a publish type. Fields are
 * written and read in the order accountId, deviceId, deviceType, createAccountId, topicId,
 * mediaIdList, publishType, which differs from the declaration order. The Parcel constructor must
 * track writeToParcel exactly. In toString, the three account and device ids pass through
 * MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.mts.model.DownloadMediaIdEntity;

import java.util.List;

public class SdkDownloadFileEntity implements Parcelable {
    /**
     * Delegates to the Parcel constructor. newArray gives null-filled arrays for typed-array
     * reads.
     */
    public static final Parcelable.Creator<SdkDownloadFileEntity> CREATOR = new Parcelable.Creator<SdkDownloadFileEntity>() {

        @Override
        // android.os.Parcelable.Creator
        public SdkDownloadFileEntity createFromParcel(Parcel parcel) {
            return new SdkDownloadFileEntity(parcel);
        }

        @Override
        // android.os.Parcelable.Creator
        public SdkDownloadFileEntity[] newArray(int size) {
            return new SdkDownloadFileEntity[size];
        }
    };
    private String accountId;

    private String createAccountId;

    private String deviceId;

    private int deviceType;

    /**
     * Elements are written with writeTypedList, so each one relies on DownloadMediaIdEntity's own
     * writeToParcel and CREATOR agreeing with each other.
     */
    private List<DownloadMediaIdEntity> mediaIdList;

    private int publishType;

    private String topicId;

    public SdkDownloadFileEntity() {
    }

    public SdkDownloadFileEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.deviceId = parcel.readString();
        this.deviceType = parcel.readInt();
        this.createAccountId = parcel.readString();
        this.topicId = parcel.readString();
        // Uses DownloadMediaIdEntity.CREATOR for each element. A list written as null yields null
        // here rather than an empty list.
        this.mediaIdList = parcel.createTypedArrayList(DownloadMediaIdEntity.CREATOR);
        this.publishType = parcel.readInt();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getCreateAccountId() {
        return this.createAccountId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public List<DownloadMediaIdEntity> getMediaIdList() {
        return this.mediaIdList;
    }

    public int getPublishType() {
        return this.publishType;
    }

    public String getTopicId() {
        return this.topicId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCreateAccountId(String createAccountId) {
        this.createAccountId = createAccountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setMediaIdList(List<DownloadMediaIdEntity> mediaIdList) {
        this.mediaIdList = mediaIdList;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DownLoadFileEntity{accountId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.accountId));
        sb.append(", deviceId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.deviceId));
        sb.append(", deviceType = ");
        sb.append(this.deviceType);
        sb.append(", createAccountId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.createAccountId));
        sb.append(", topicId = ");
        sb.append(this.topicId);
        sb.append(", mediaIdList = ");
        // The media list is appended through each element's toString, without the masking applied
        // to the ids above.
        sb.append(this.mediaIdList);
        sb.append(", publishType = ");
        sb.append(this.publishType);
        sb.append("}");
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountId);
        parcel.writeString(this.deviceId);
        parcel.writeInt(this.deviceType);
        parcel.writeString(this.createAccountId);
        parcel.writeString(this.topicId);
        // writeTypedList writes a count and then each element. A null list is marked so that
        // createTypedArrayList returns null for it.
        parcel.writeTypedList(this.mediaIdList);
        parcel.writeInt(this.publishType);
    }
}
