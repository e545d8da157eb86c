/*
 * Describes one story: its topic id, an aeskey string, text contents, location, device name, story
 * type, remind tag, creation time and a list of OutputFileInfoEntity media items. A constructor
 * and writeToParcel move it across an Android Parcel. Both must keep one fixed order: five
 * strings, then two ints, then one long, then the typed list. toString routes aeskey, contents and
 * location through MoreStrings.toSafeString and prints the other fields directly.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

import java.util.List;

/**
 * UserStoryInfo模型
 *
 */
public class UserStoryInfoEntity implements Parcelable {
    // 话题id
    private String topicId;

    // base64二进制数据
    private String aeskey;

    // text类型
    private String contents;

    // text类型
    private String location;

    // 设备信息
    private String deviceName;

    // 媒体类型(StoryType)
    private int storyType;

    // 是否通知联系(0-不通知; 1-通知)
    private int remindTag;

    // 话题创建时间
    private long createTime;

    // 媒体列表
    private List<OutputFileInfoEntity> outputFileInfoList;

    /**
     * UserStoryInfo构造方法
     */
    public UserStoryInfoEntity() {
    }

    /**
     * Reads topicId, aeskey, contents, location, deviceName, storyType, remindTag, createTime and
     * then outputFileInfoList, matching writeToParcel. A mismatch shifts every later read. For
     * example, reading the long createTime where an int was written would corrupt every field
     * after it.
     */
    protected UserStoryInfoEntity(Parcel in) {
        topicId = in.readString();
        aeskey = in.readString();
        contents = in.readString();
        location = in.readString();
        deviceName = in.readString();
        storyType = in.readInt();
        remindTag = in.readInt();
        createTime = in.readLong();
        // Each media item is rebuilt with OutputFileInfoEntity.CREATOR. A null list written by
        // writeTypedList comes back as null, so callers of getOutputFileInfoList must allow for
        // null as well as empty.
        outputFileInfoList = in.createTypedArrayList(OutputFileInfoEntity.CREATOR);
    }

    public static final Creator<UserStoryInfoEntity> CREATOR = new Creator<UserStoryInfoEntity>() {
        @Override
        public UserStoryInfoEntity createFromParcel(Parcel in) {
            return new UserStoryInfoEntity(in);
        }

        @Override
        public UserStoryInfoEntity[] newArray(int size) {
            return new UserStoryInfoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topicId);
        dest.writeString(aeskey);
        dest.writeString(contents);
        dest.writeString(location);
        dest.writeString(deviceName);
        dest.writeInt(storyType);
        dest.writeInt(remindTag);
        dest.writeLong(createTime);
        // Written last because the constructor reads the list last. writeTypedList first writes
        // the item count, so the reader knows how many items follow.
        dest.writeTypedList(outputFileInfoList);
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getAeskey() {
        return aeskey;
    }

    public void setAeskey(String aeskey) {
        this.aeskey = aeskey;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getStoryType() {
        return storyType;
    }

    public void setStoryType(int storyType) {
        this.storyType = storyType;
    }

    public int getRemindTag() {
        return remindTag;
    }

    public void setRemindTag(int remindTag) {
        this.remindTag = remindTag;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<OutputFileInfoEntity> getOutputFileInfoList() {
        return outputFileInfoList;
    }

    public void setOutputFileInfoList(List<OutputFileInfoEntity> outputFileInfoList) {
        this.outputFileInfoList = outputFileInfoList;
    }

    @Override
    public String toString() {
        // aeskey, contents and location pass through MoreStrings.toSafeString. topicId,
        // deviceName, storyType, remindTag, createTime and the list are appended unchanged, and a
        // null list prints as null.
        return new StringBuilder("UserStoryInfoEntity{")
            .append("topicId = ")
            .append(topicId)
            .append(", storyType = ")
            .append(storyType)
            .append(", aeskey = ")
            .append(MoreStrings.toSafeString(aeskey))
            .append(", contents = ")
            .append(MoreStrings.toSafeString(contents))
            .append(", location = ")
            .append(MoreStrings.toSafeString(location))
            .append(", deviceName = ")
            .append(deviceName)
            .append(", remindTag = ")
            .append(remindTag)
            .append(", createTime = ")
            .append(createTime)
            .append(", outputFileInfoList = ")
            .append(outputFileInfoList == null ? null : outputFileInfoList.toString())
            .append('}')
            .toString();
    }
}
