/*
 * Carries the state of a post being composed (target groups and contacts, media, links, text,
 * location, mentioned users, policy and task values) between components as a Parcelable.
 * writeToParcel and the Parcel constructor must move fields in exactly the same order and with
 * matching types, because a parcel holds no field names; CREATOR routes all unparceling through
 * that constructor. shareEntity is not written, so an instance rebuilt from a parcel holds it as
 * null. Media and link getters create empty lists on demand, while the other list getters can
 * return null.
 */
package com.huawei.moments.publish.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.mts.model.DownloadMediaIdEntity;
import com.huawei.caas.messages.aidl.story.model.ShareEntity;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.moments.utils.SystemLinkEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * It is used to pass publish data to fragment when initialize.
 *
 */
public class PublishData implements Parcelable {
    private static final String TAG = PublishData.class.getSimpleName();

    /**
     * Android looks up this static field by name to rebuild instances; createFromParcel hands all
     * reading to the Parcel constructor.
     */
    public static final Parcelable.Creator<PublishData> CREATOR
            = new Parcelable.Creator<PublishData>() {
        @Override
        public PublishData createFromParcel(Parcel in) {
            return new PublishData(in); 
        }

        @Override
        public PublishData[] newArray(int size) {
            return new PublishData[size];
        }
    };
    private int taskId;
    private ShareEntity shareEntity;
    private List<String> groupIdList;
    private List<String> contactsList;
    private List<String> contactsSelectIdList;
    /**
     * Starts at -1, and stays -1 when no setter is called or when the parcel given to the
     * constructor is null.
     */
    private int storyType = -1;
    private List<DownloadMediaIdEntity> mediaIdList;
    private List<MediaEntity> mediaList;
    private List<SystemLinkEntity> linkList;
    private String contents;
    private String location;
    private String deviceName;
    /**
     * remindUserList:@user list
     */
    private List<String> remindUserList;
    private long aesKeyIndex;
    private int privatePolicy;
    /**
     * isFromSweepTask:Whether it comes from sweep task.
     */
    private boolean isFromSweepTask;
    private String shareThumbPath;

    /**
     * Constructor method.
     */
    public PublishData() {
    }

    /**
     * Constructor method.
     *
     * @param in PublishData parcel.
     */
    public PublishData(Parcel in) {
        // With a null parcel every field keeps its default: lists and strings null, numbers zero
        // and the flag false, except storyType, which stays -1.
        if (in == null) {
            LogUtils.info(TAG, "in is null");
            return;
        }
        // The read sequence mirrors writeToParcel step for step; inserting, removing or reordering
        // a field on one side only shifts every later read onto the wrong bytes. A list written as
        // null comes back as null rather than as an empty list.
        groupIdList = in.createStringArrayList();
        contactsList = in.createStringArrayList();
        contactsSelectIdList = in.createStringArrayList();
        storyType = in.readInt();
        mediaIdList = in.createTypedArrayList(DownloadMediaIdEntity.CREATOR);
        mediaList = in.createTypedArrayList(MediaEntity.CREATOR);
        linkList = in.createTypedArrayList(SystemLinkEntity.CREATOR);
        contents = in.readString();
        location = in.readString();
        deviceName = in.readString();
        remindUserList = in.createStringArrayList();
        aesKeyIndex = in.readLong();
        privatePolicy = in.readInt();
        // The boolean travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        isFromSweepTask = in.readByte() != 0;
        taskId = in.readInt();
        shareThumbPath = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination ends the call with nothing written.
        if (dest == null) {
            return;
        }
        // Keep this order identical to the Parcel constructor; shareEntity is left out both here
        // and in the reader.
        dest.writeStringList(groupIdList);
        dest.writeStringList(contactsList);
        dest.writeStringList(contactsSelectIdList);
        dest.writeInt(storyType);
        dest.writeTypedList(mediaIdList);
        dest.writeTypedList(mediaList);
        dest.writeTypedList(linkList);
        dest.writeString(contents);
        dest.writeString(location);
        dest.writeString(deviceName);
        dest.writeStringList(remindUserList);
        dest.writeLong(aesKeyIndex);
        dest.writeInt(privatePolicy);
        dest.writeByte((byte)(isFromSweepTask ? 1 : 0));
        dest.writeInt(taskId);
        dest.writeString(shareThumbPath);
    }

    private void createLinkList() {
        linkList = new ArrayList<>();
    }

    private void createMediaList() {
        mediaList = new ArrayList<>();
    }

    public long getAesKeyIndex() {
        return aesKeyIndex;
    }

    public List<String> getContactsList() {
        return contactsList;
    }

    public List<String> getContactsSelectIdList() {
        return contactsSelectIdList;
    }

    public String getContents() {
        return contents;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public List<String> getGroupIdList() {
        return groupIdList;
    }

    public boolean getIsFromSweepTask() {
        return isFromSweepTask;
    }

    public List<SystemLinkEntity> getLinkList() {
        // Creates and stores an empty list on first access, so callers such as the back-press
        // check never get null, and items they add to the returned list stay in this object.
        if (linkList == null) {
            createLinkList();
        }
        return linkList;
    }

    public String getLocation() {
        return location;
    }

    public List<DownloadMediaIdEntity> getMediaIdList() {
        return mediaIdList;
    }

    public List<MediaEntity> getMediaList() {
        // Same lazy creation as getLinkList: a null mediaList is replaced by a new empty list that
        // is kept and returned.
        if (mediaList == null) {
            createMediaList();
        }
        return mediaList;
    }

    public int getPrivatePolicy() {
        return privatePolicy;
    }

    public List<String> getRemindUserList() {
        return remindUserList;
    }

    public ShareEntity getShareEntity() {
        return shareEntity;
    }

    public String getShareThumbPath() {
        return shareThumbPath;
    }

    public int getStoryType() {
        return storyType;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setAesKeyIndex(long index) {
        this.aesKeyIndex = index;
    }

    public void setContactsList(List<String> contactsIdList) {
        this.contactsList = contactsIdList;
    }

    public void setContactsSelectIdList(List<String> contactsIdList) {
        this.contactsSelectIdList = contactsIdList;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setIsFromSweepTask(boolean isFromSweepTask) {
        this.isFromSweepTask = isFromSweepTask;
    }

    /**
     * Accepts null; the next getLinkList call then replaces it with an empty list.
     */
    public void setLinkList(List<SystemLinkEntity> linkList) {
        this.linkList = linkList;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMediaIdList(List<DownloadMediaIdEntity> mediaIdList) {
        this.mediaIdList = mediaIdList;
    }

    public void setMediaList(List<MediaEntity> mediaList) {
        // Accepts null, which getMediaList then turns into a stored empty list.
        this.mediaList = mediaList;
    }

    public void setPrivatePolicy(int privatePolicy) {
        this.privatePolicy = privatePolicy;
    }

    public void setRemindUserList(List<String> remindUserList) {
        this.remindUserList = remindUserList;
    }

    public void setShareEntity(ShareEntity shareEntity) {
        this.shareEntity = shareEntity;
    }

    public void setShareThumbPath(String shareThumbPath) {
        this.shareThumbPath = shareThumbPath;
    }

    public void setStoryType(int storyType) {
        this.storyType = storyType;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
