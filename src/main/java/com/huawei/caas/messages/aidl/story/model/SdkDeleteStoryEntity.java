/*
 * Parcelable request for removing a story: account and device identity, a topic id, a list of
 * group ids, a publish type and an optional makePrivate value. The Parcel constructor and
 * writeToParcel must agree on the order accountId, deviceId, deviceType, topicId, groupIdList,
 * publishType, then makePrivate. makePrivate is boxed and sent behind a presence byte, so null
 * survives the round trip and stays distinct from 0. toString sends the ids and the group list
 * through MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

public class SdkDeleteStoryEntity implements Parcelable {
    public static final Parcelable.Creator<SdkDeleteStoryEntity> CREATOR = new Parcelable.Creator<SdkDeleteStoryEntity>() {

        @Override // android.os.Parcelable.Creator
        public SdkDeleteStoryEntity createFromParcel(Parcel parcel) {
            return new SdkDeleteStoryEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SdkDeleteStoryEntity[] newArray(int size) {
            return new SdkDeleteStoryEntity[size];
        }
    };
    private String accountId;

    private String deviceId;

    private int deviceType;

    private List<String> groupIdList;

    /**
     * Integer rather than int so that "not set" (null) is carried separately from every numeric
     * value, including 0.
     */
    private Integer makePrivate;

    private int publishType;

    private String topicId;

    public SdkDeleteStoryEntity() {
    }

    public SdkDeleteStoryEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.deviceId = parcel.readString();
        this.deviceType = parcel.readInt();
        this.topicId = parcel.readString();
        // A null list written by writeStringList is read back as null, not as an empty list.
        this.groupIdList = parcel.createStringArrayList();
        this.publishType = parcel.readInt();
        // This is the presence byte from writeToParcel. A value of 0 means null and that no int
        // follows, so reading one would consume the next object's data. Any other value means an
        // int follows.
        if (parcel.readByte() == 0) {
            this.makePrivate = null;
        } else {
            this.makePrivate = Integer.valueOf(parcel.readInt());
        }
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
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

    public List<String> getGroupIdList() {
        return this.groupIdList;
    }

    public Integer getMakePrivate() {
        return this.makePrivate;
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

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setMakePrivate(Integer makePrivate) {
        this.makePrivate = makePrivate;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SdkDeleteStoryEntity{");
        sb.append("accountId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.accountId));
        sb.append(", deviceId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.deviceId));
        sb.append(", deviceType = ");
        sb.append(this.deviceType);
        sb.append(", topicId = ");
        sb.append(this.topicId);
        sb.append(", groupIdList = ");
        List<String> groupIds = this.groupIdList;
        // The list is first turned into one string, for example "[g1, g2]", and that whole string
        // is passed to maskPhoneNumber. A null list passes null.
        sb.append(MoreStrings.maskPhoneNumber(groupIds == null ? null : groupIds.toString()));
        sb.append(", publishType = ");
        sb.append(this.publishType);
        sb.append(", makePrivate = ");
        // Prints "null" when unset, so an unset value and 0 look different in logs.
        sb.append(this.makePrivate);
        sb.append('}');
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountId);
        parcel.writeString(this.deviceId);
        parcel.writeInt(this.deviceType);
        parcel.writeString(this.topicId);
        parcel.writeStringList(this.groupIdList);
        parcel.writeInt(this.publishType);
        // For example, makePrivate = 1 writes byte 1 and then int 1, while null writes only byte
        // 0. This is why the reader branches on that byte before reading further.
        if (this.makePrivate == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(this.makePrivate.intValue());
        }
    }
}
