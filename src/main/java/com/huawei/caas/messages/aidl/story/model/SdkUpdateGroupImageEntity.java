/*
 * Packages a request to update a group's image: caller account, com id, device id and type, an
 * integer optTag, the target groupId and a list of InputFileInfoEntity file descriptions, for
 * transfer through a Parcel. writeToParcel and the Parcel constructor use the same sequence: three
 * strings, deviceType, optTag, groupId, then the typed list, which is not the field declaration
 * order. toString routes accountId, comId and deviceId through MoreStrings.maskPhoneNumber but
 * prints groupId and the file list as they are.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;

import java.util.List;

public class SdkUpdateGroupImageEntity implements Parcelable {
    public static final Creator<SdkUpdateGroupImageEntity> CREATOR = new Creator<SdkUpdateGroupImageEntity>() {
        public SdkUpdateGroupImageEntity createFromParcel(Parcel parcel) {
            return new SdkUpdateGroupImageEntity(parcel);
        }

        public SdkUpdateGroupImageEntity[] newArray(int size) {
            return new SdkUpdateGroupImageEntity[size];
        }
    };
    private String accountId;
    private String comId;
    private String deviceId;
    private int deviceType;
    private String groupId;
    private List<InputFileInfoEntity> inputFileInfoList;
    private int optTag;

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    public SdkUpdateGroupImageEntity() {
    }

    public SdkUpdateGroupImageEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.comId = parcel.readString();
        this.deviceId = parcel.readString();
        this.deviceType = parcel.readInt();
        // optTag is read right after deviceType, mirroring writeToParcel; reading groupId first
        // would consume the wrong bytes and shift every later field.
        this.optTag = parcel.readInt();
        this.groupId = parcel.readString();
        // InputFileInfoEntity.CREATOR rebuilds each element, and a list written as null comes back
        // as null.
        this.inputFileInfoList = parcel.createTypedArrayList(InputFileInfoEntity.CREATOR);
    }

    public String getAccountId() {
        return this.accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getComId() {
        return this.comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getOptTag() {
        return this.optTag;
    }

    public void setOptTag(int optTag) {
        this.optTag = optTag;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public List<InputFileInfoEntity> getInputFileInfoList() {
        return this.inputFileInfoList;
    }

    public void setInputFileInfoList(List<InputFileInfoEntity> inputFileInfoList) {
        this.inputFileInfoList = inputFileInfoList;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SdkUpdateGroupImageEntity");
        sb.append("{");
        sb.append("accountId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.accountId));
        sb.append(", comId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.comId));
        sb.append(", deviceId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.deviceId));
        sb.append(", deviceType = ");
        sb.append(this.deviceType);
        sb.append(", optTag = ");
        sb.append(this.optTag);
        sb.append(", groupId = ");
        sb.append(this.groupId);
        sb.append(", inputFileInfoList = ");
        // Uses the list's toString, so each InputFileInfoEntity prints through its own toString,
        // with no masking applied here.
        sb.append(this.inputFileInfoList);
        sb.append("}");
        return sb.toString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountId);
        parcel.writeString(this.comId);
        parcel.writeString(this.deviceId);
        parcel.writeInt(this.deviceType);
        parcel.writeInt(this.optTag);
        parcel.writeString(this.groupId);
        // The typed list goes last, prefixed by its count or -1 when null, which is the layout the
        // constructor's final createTypedArrayList call expects.
        parcel.writeTypedList(this.inputFileInfoList);
    }
}
