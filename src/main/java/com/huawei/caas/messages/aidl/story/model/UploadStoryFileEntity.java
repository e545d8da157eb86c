/*
 * Carries a request to upload story files: the account and device, a device type, a media type,
 * the target group ids and a list of InputFileInfoEntity file descriptions. As an Android
 * Parcelable it moves across process boundaries through writeToParcel and the Parcel constructor,
 * which must stay in step. Nothing here validates the values. toString masks accountId and
 * deviceId through MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;

import java.util.List;

/**
 * request to upload story files
 *
 */
public class UploadStoryFileEntity implements Parcelable {
    private int deviceType;

    private int mediaType;

    private String accountId;

    private String deviceId;

    private List<InputFileInfoEntity> inputFileInfoList;

    private List<String> groupIdList;

    /**
     * Reads in writeToParcel's order: two strings, two ints, the string list, then the typed list.
     * createStringArrayList pairs with writeStringList, and the typed list is rebuilt through
     * InputFileInfoEntity.CREATOR, so that class's own parcel layout has to match as well. A list
     * written as null comes back as null, not as an empty list.
     */
    public UploadStoryFileEntity(Parcel in) {
        accountId = in.readString();
        deviceId = in.readString();
        deviceType = in.readInt();
        mediaType = in.readInt();
        groupIdList = in.createStringArrayList();
        inputFileInfoList = in.createTypedArrayList(InputFileInfoEntity.CREATOR);
    }

    /**
     * No-argument constructor for callers that fill the request through setters before sending it.
     */
    public UploadStoryFileEntity() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public List<String> getGroupIdList() {
        return groupIdList;
    }

    public List<InputFileInfoEntity> getInputFileInfoList() {
        return inputFileInfoList;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setAccountId(final String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(final int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupIdList(final List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setInputFileInfoList(final List<InputFileInfoEntity> inputFileInfoList) {
        this.inputFileInfoList = inputFileInfoList;
    }

    public void setMediaType(final int mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public String toString() {
        return "UploadStoryFileEntity{" + "accountId = " + MoreStrings.maskPhoneNumber(accountId) + ", deviceId = "
                + MoreStrings.maskPhoneNumber(deviceId) + ", deviceType = " + deviceType + ", mediaType = " + mediaType
                + ", inputFileInfoList = " + inputFileInfoList + ", groupIdList = "
                + (groupIdList == null ? null : groupIdList.toString()) + '}';
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(accountId);
        dest.writeString(deviceId);
        dest.writeInt(deviceType);
        dest.writeInt(mediaType);
        dest.writeStringList(groupIdList);
        dest.writeTypedList(inputFileInfoList);
    }

    public static final Creator<UploadStoryFileEntity> CREATOR = new Creator<UploadStoryFileEntity>() {
        @Override
        public UploadStoryFileEntity createFromParcel(final Parcel in) {
            return new UploadStoryFileEntity(in);
        }

        @Override
        public UploadStoryFileEntity[] newArray(final int size) {
            return new UploadStoryFileEntity[size];
        }
    };
}
