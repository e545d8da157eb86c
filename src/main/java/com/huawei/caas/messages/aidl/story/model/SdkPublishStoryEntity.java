/*
 * Holds what is sent to publish a story: the caller's account and device, storyType, privatePolicy
 * and mediaTag values, an aesKey string, contents, location and deviceName, the remindUserList,
 * groupIdList and contactsList string lists, a list of DownloadMediaIdEntity, a nested
 * SdkShareEntity, extrasContents, a displayDuration and a publishId. It crosses processes as an
 * Android Parcelable. writeToParcel writes nineteen values in a fixed order, and the Parcel
 * constructor, called from CREATOR, reads them back in that order. toString masks ids, the key and
 * the remind list with MoreStrings.maskPhoneNumber, passes free text through toSafeString, and
 * passes contacts through maskListString.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.urlhttp.model.DownloadMediaIdEntity;

import java.util.List;

/**
 * Story发布实体
 *
 */
public class SdkPublishStoryEntity implements Parcelable {
    private String accountId;

    private String deviceId;

    private int deviceType;

    private int storyType;

    private int privatePolicy;

    private int mediaTag;

    /**
     * Carried as a plain string in the Parcel; only toString runs it through a mask.
     */
    private String aesKey;

    private String contents;

    private String location;

    private String deviceName;

    private List<String> remindUserList;

    private List<String> groupIdList;

    /**
     * Written with writeTypedList, which stores no per-element class name, and read with
     * DownloadMediaIdEntity.CREATOR, so each element comes back as exactly that class.
     */
    private List<DownloadMediaIdEntity> mediaIdList;

    private int publishType;

    private List<String> contactsList;

    /**
     * Nested Parcelable written together with its class name; it may be null.
     */
    private SdkShareEntity shareContent;

    private String extrasContents;

    private int displayDuration;

    private String publishId;

    public SdkPublishStoryEntity() {
    }

    /**
     * Reads in the exact order of writeToParcel; a Parcel has no field names, so one read out of
     * place shifts every read after it onto the wrong data.
     */
    public SdkPublishStoryEntity(Parcel in) {
        this.accountId = in.readString();
        this.deviceId = in.readString();
        this.deviceType = in.readInt();
        this.storyType = in.readInt();
        this.privatePolicy = in.readInt();
        this.mediaTag = in.readInt();
        this.aesKey = in.readString();
        this.contents = in.readString();
        this.location = in.readString();
        this.deviceName = in.readString();
        // Each createStringArrayList returns null when the writer sent a null list, so these lists
        // can be null after unmarshalling.
        this.remindUserList = in.createStringArrayList();
        this.groupIdList = in.createStringArrayList();
        this.mediaIdList = in.createTypedArrayList(DownloadMediaIdEntity.CREATOR);
        this.publishType = in.readInt();
        this.contactsList = in.createStringArrayList();
        // The class loader resolves the class name that writeParcelable stored; a null
        // shareContent comes back as null.
        this.shareContent = in.readParcelable(SdkShareEntity.class.getClassLoader());
        this.extrasContents = in.readString();
        this.displayDuration = in.readInt();
        this.publishId = in.readString();
    }

    /**
     * Found by name by the framework when unmarshalling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<SdkPublishStoryEntity> CREATOR = new Creator<SdkPublishStoryEntity>() {
        @Override
        public SdkPublishStoryEntity createFromParcel(Parcel in) {
            return new SdkPublishStoryEntity(in);
        }

        @Override
        public SdkPublishStoryEntity[] newArray(int size) {
            return new SdkPublishStoryEntity[size];
        }
    };

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getStoryType() {
        return storyType;
    }

    public int getPrivatePolicy() {
        return privatePolicy;
    }

    public int getMediaTag() {
        return mediaTag;
    }

    public String getAesKey() {
        return aesKey;
    }

    public String getContents() {
        return contents;
    }

    public String getLocation() {
        return location;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public List<String> getRemindUserList() {
        return remindUserList;
    }

    public List<String> getGroupIdList() {
        return groupIdList;
    }

    /**
     * Returns the stored list, not a copy, so changes made through it alter what writeToParcel
     * later sends.
     */
    public List<DownloadMediaIdEntity> getMediaIdList() {
        return mediaIdList;
    }

    public int getPublishType() {
        return publishType;
    }

    public List<String> getContactsList() {
        return contactsList;
    }

    public SdkShareEntity getShareContent() {
        return shareContent;
    }

    public String getExtrasContents() {
        return extrasContents;
    }

    public int getDisplayDuration() {
        return displayDuration;
    }

    public String getPublishId() {
        return publishId;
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

    public void setStoryType(int storyType) {
        this.storyType = storyType;
    }

    public void setPrivatePolicy(int privatePolicy) {
        this.privatePolicy = privatePolicy;
    }

    public void setMediaTag(int mediaTag) {
        this.mediaTag = mediaTag;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setRemindUserList(List<String> remindUserList) {
        this.remindUserList = remindUserList;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setMediaIdList(List<DownloadMediaIdEntity> mediaIdList) {
        this.mediaIdList = mediaIdList;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setContactsList(List<String> contactsList) {
        this.contactsList = contactsList;
    }

    public void setShareContent(SdkShareEntity shareContent) {
        this.shareContent = shareContent;
    }

    /**
     * Sets extrasContents, the value that getExtrasContents returns and that writeToParcel sends
     * right after shareContent.
     */
    public void setExtraContents(String extrasContents) {
        this.extrasContents = extrasContents;
    }

    public void setDisplayDuration(int displayDuration) {
        this.displayDuration = displayDuration;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder().append("SdkPublishStoryEntity").append("{");
        sb.append("accountId = ").append(MoreStrings.maskPhoneNumber(this.accountId)).append(", ");
        sb.append("deviceId = ").append(MoreStrings.maskPhoneNumber(this.deviceId)).append(", ");
        sb.append("deviceType = ").append(this.deviceType).append(", ");
        // Free-text fields such as contents and location go through toSafeString rather than the
        // id mask.
        sb.append("contents = ").append(MoreStrings.toSafeString(this.contents)).append(", ");
        sb.append("storyType = ").append(this.storyType).append(", ");
        sb.append("privatePolicy = ").append(this.privatePolicy).append(", ");
        sb.append("mediaTag = ").append(this.mediaTag).append(", ");
        sb.append("aesKey = ").append(MoreStrings.maskPhoneNumber(this.aesKey)).append(", ");
        sb.append("location = ").append(MoreStrings.toSafeString(this.location)).append(", ");
        sb.append("deviceName = ").append(this.deviceName).append(", ");
        // The list is first turned into one string, or null when unset, and that whole string is
        // masked.
        sb.append("remindUserList = ").append(MoreStrings.maskPhoneNumber(
                this.remindUserList == null ? null : this.remindUserList.toString())).append(
                ", ");
        sb.append("grpIdList = ").append(this.groupIdList == null ? null
                : this.groupIdList.toString()).append(", ");
        // Relies on the toString of each DownloadMediaIdEntity in the list.
        sb.append("mediaIdList = ").append(this.mediaIdList).append(", ");
        sb.append("publishType = ").append(this.publishType).append(", ");
        // Checks for null before calling maskListString, so an unset list prints as null.
        sb.append("contactsList = ").append(this.contactsList != null
                ? MoreStrings.maskListString(this.contactsList) : null);
        sb.append("}");
        sb.append(", extrasContents = ").append(MoreStrings.toSafeString(this.extrasContents));
        sb.append(", displayDuration = ").append(this.displayDuration);
        sb.append(", publishId = ").append(MoreStrings.maskPhoneNumber(this.publishId));
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the wire layout; any change here must be made at the same
        // position in the Parcel constructor.
        dest.writeString(this.accountId);
        dest.writeString(this.deviceId);
        dest.writeInt(this.deviceType);
        dest.writeInt(this.storyType);
        dest.writeInt(this.privatePolicy);
        dest.writeInt(this.mediaTag);
        dest.writeString(this.aesKey);
        dest.writeString(this.contents);
        dest.writeString(this.location);
        dest.writeString(this.deviceName);
        dest.writeStringList(this.remindUserList);
        dest.writeStringList(this.groupIdList);
        // A null mediaIdList is written as length -1 and comes back as null from
        // createTypedArrayList.
        dest.writeTypedList(this.mediaIdList);
        dest.writeInt(this.publishType);
        dest.writeStringList(this.contactsList);
        dest.writeParcelable(this.shareContent, flags);
        dest.writeString(this.extrasContents);
        dest.writeInt(this.displayDuration);
        dest.writeString(this.publishId);
    }
}
