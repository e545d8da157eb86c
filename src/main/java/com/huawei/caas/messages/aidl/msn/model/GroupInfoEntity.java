/*
 * Holds one group's full state and carries it across an Android Parcel. That state covers the
 * name, manager, announcement, tags, QR code data, the member, app and file lists, the command,
 * the capacities and several versions and times. writeToParcel and the Parcel constructor, reached
 * through CREATOR, walk every field in one fixed order. Nested AccountInfoEntity,
 * GroupAnnouncementEntity, OpenAppEntity and OutputFileInfoEntity values are written by their own
 * Parcelable code. Each nullable Long field is preceded by a one-byte presence flag. toString
 * gives a log form that shows the name, description, nickname and QR code only by their length.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

import java.util.Arrays;
import java.util.List;

/**
 * 群组信息模型
 */
public class GroupInfoEntity implements Parcelable {
    /**
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of nulls
     * of the requested size.
     */
    public static final Creator<GroupInfoEntity> CREATOR = new Creator<GroupInfoEntity>() {
        /**
         * 创建GroupInfoEntity对象
         *
         * @param in 消息中的数据
         * @return GroupInfoEntity对象
         */
        @Override
        public GroupInfoEntity createFromParcel(Parcel in) {
            return new GroupInfoEntity(in);
        }

        /**
         * 创建GroupInfoEntity数组
         *
         * @param size 数组长度
         * @return GroupInfoEntity数组
         */
        @Override
        public GroupInfoEntity[] newArray(int size) {
            return new GroupInfoEntity[size];
        }
    };

    /**
     * 群id
     */
    private String groupId;

    /**
     * 群名字
     */
    private String groupName;

    /**
     * 群管理人信息
     */
    private AccountInfoEntity groupManagerInfo;

    /**
     * 群类型
     */
    private int groupType;

    /**
     * 群公告
     */
    private GroupAnnouncementEntity groupAnnouncement;

    /**
     * 群描述
     */
    private String groupDescription;

    /**
     * 群标签
     */
    private Long groupTags;

    /**
     * 个人群标签
     */
    private Long userGroupTags;

    /**
     * 用户群昵称
     */
    private String groupNickName;

    /**
     * 群二维码
     */
    private String qrCode;

    /**
     * 二维码过期时间
     */
    private Long qrExpireTime;

    /**
     * 置顶时间
     */
    private Long stickTime;

    /**
     * 群图片版本
     */
    private Long groupImgVersion;

    /**
     * 群成员列表
     */
    private List<AccountInfoEntity> groupUserInfoList;

    /**
     * 群应用列表
     */
    private List<OpenAppEntity> openAppList;

    /**
     * 文件列表
     */
    private List<OutputFileInfoEntity> outputFileInfoList;

    /**
     * 操作
     */
    private int command;

    /**
     * 群能力列表
     */
    private int[] capacityList;

    /**
     * 开始时间
     */
    private Long startTime;

    /**
     * 结束时间
     */
    private Long endTime;

    /**
     * 群版本
     */
    private Long groupVersion;

    /**
     * Reads fields in exactly the sequence writeToParcel writes them. A Parcel is a flat stream
     * with no field names, so one missing, extra or reordered read shifts every later value and
     * corrupts the rest of the object.
     */
    public GroupInfoEntity(Parcel in) {
        this.groupId = in.readString();
        this.groupName = in.readString();
        // readParcelable reads the class name that writeParcelable stored and loads that class
        // with this class loader. A null written on the other side comes back as null.
        this.groupManagerInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
        this.groupType = in.readInt();
        this.groupAnnouncement = in.readParcelable(GroupAnnouncementEntity.class.getClassLoader());
        this.groupDescription = in.readString();
        // Presence byte for a nullable Long: 0 means null and no long follows, and any other value
        // means a long comes next. For example, groupTags = 5 is written as byte 1 and then 5; on
        // read the byte is 1, so readLong returns 5. The same pattern repeats for each Long field
        // below.
        if (in.readByte() == 0) {
            this.groupTags = null;
        } else {
            this.groupTags = in.readLong();
        }
        if (in.readByte() == 0) {
            this.userGroupTags = null;
        } else {
            this.userGroupTags = in.readLong();
        }
        this.groupNickName = in.readString();
        this.qrCode = in.readString();
        if (in.readByte() == 0) {
            this.qrExpireTime = null;
        } else {
            this.qrExpireTime = in.readLong();
        }
        if (in.readByte() == 0) {
            this.stickTime = null;
        } else {
            this.stickTime = in.readLong();
        }
        if (in.readByte() == 0) {
            this.groupImgVersion = null;
        } else {
            this.groupImgVersion = in.readLong();
        }
        // createTypedArrayList reads the count written by writeTypedList and builds each element
        // with the given CREATOR. A null list, written as count -1, comes back as null rather than
        // as an empty list.
        this.groupUserInfoList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        this.openAppList = in.createTypedArrayList(OpenAppEntity.CREATOR);
        this.outputFileInfoList = in.createTypedArrayList(OutputFileInfoEntity.CREATOR);
        this.command = in.readInt();
        // createIntArray mirrors writeIntArray and returns null when a null array was written.
        this.capacityList = in.createIntArray();
        if (in.readByte() == 0) {
            this.startTime = null;
        } else {
            this.startTime = in.readLong();
        }
        if (in.readByte() == 0) {
            this.endTime = null;
        } else {
            this.endTime = in.readLong();
        }
        if (in.readByte() == 0) {
            this.groupVersion = null;
        } else {
            this.groupVersion = in.readLong();
        }
    }

    /**
     * Use this with the setters to build an entity. The int fields start at 0 and every object
     * field starts at null, and writeToParcel handles all of these.
     */
    public GroupInfoEntity() {
    }

    /**
     * 接口-返回内容描述
     *
     * @return 内容描述码
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取群能力列表
     *
     * @return 群能力列表
     */
    public int[] getCapacityList() {
        // Returns the stored array itself, so a caller that changes its elements changes this
        // entity too.
        return capacityList;
    }

    /**
     * 获取操作
     *
     * @return 操作
     */
    public int getCommand() {
        return command;
    }

    /**
     * 获取结束时间
     *
     * @return 结束时间
     */
    public Long getEndTime() {
        return endTime;
    }

    /**
     * 获取群公告
     *
     * @return 群公告
     */
    public GroupAnnouncementEntity getGroupAnnouncement() {
        return groupAnnouncement;
    }

    /**
     * 获取群描述
     *
     * @return 群描述
     */
    public String getGroupDescription() {
        return groupDescription;
    }

    /**
     * 获取群id
     *
     * @return 群id
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * 获取群图片版本
     *
     * @return 群图片版本
     */
    public Long getGroupImgVersion() {
        return groupImgVersion;
    }

    /**
     * 获取群管理人信息
     *
     * @return 群管理人信息
     */
    public AccountInfoEntity getGroupManagerInfo() {
        return groupManagerInfo;
    }

    /**
     * 获取群名字
     *
     * @return 群名字
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * 获取用户群昵称
     *
     * @return 用户群昵称
     */
    public String getGroupNickName() {
        return groupNickName;
    }

    /**
     * 获取群标签
     *
     * @return 群标签
     */
    public Long getGroupTags() {
        return groupTags;
    }

    /**
     * 获取群类型
     *
     * @return 群类型
     */
    public int getGroupType() {
        return groupType;
    }

    /**
     * 获取群成员列表
     *
     * @return 群成员列表
     */
    public List<AccountInfoEntity> getGroupUserInfoList() {
        // Returns the live list, not a copy. It is null when no list was set or when a null list
        // was parcelled.
        return groupUserInfoList;
    }

    /**
     * 获取群版本
     *
     * @return 群版本
     */
    public Long getGroupVersion() {
        return groupVersion;
    }

    /**
     * 获取群应用列表
     *
     * @return 群应用列表
     */
    public List<OpenAppEntity> getOpenAppList() {
        return openAppList;
    }

    /**
     * 获取文件列表
     *
     * @return 文件列表
     */
    public List<OutputFileInfoEntity> getOutputFileInfoList() {
        return outputFileInfoList;
    }

    /**
     * 获取二维码
     *
     * @return 二维码
     */
    public String getQrCode() {
        return qrCode;
    }

    /**
     * 获取二维码过期时间
     *
     * @return 二维码过期时间
     */
    public Long getQrExpireTime() {
        return qrExpireTime;
    }

    /**
     * 获取开始时间
     *
     * @return 开始时间
     */
    public Long getStartTime() {
        return startTime;
    }

    /**
     * 获取置顶时间
     *
     * @return 置顶时间
     */
    public Long getStickTime() {
        return stickTime;
    }

    /**
     * 获取个人群标签
     *
     * @return 个人群标签
     */
    public Long getUserGroupTags() {
        return userGroupTags;
    }

    /**
     * 设置群能力列表
     *
     * @param capacityList 群能力列表
     */
    public void setCapacityList(int[] capacityList) {
        // Stores the caller's array reference as is.
        this.capacityList = capacityList;
    }

    /**
     * 设置操作
     *
     * @param command 操作
     */
    public void setCommand(int command) {
        this.command = command;
    }

    /**
     * 设置结束时间
     *
     * @param endTime 结束时间
     */
    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    /**
     * 设置群公告
     *
     * @param groupAnnouncement 群公告
     */
    public void setGroupAnnouncement(GroupAnnouncementEntity groupAnnouncement) {
        this.groupAnnouncement = groupAnnouncement;
    }

    /**
     * 设置群描述
     *
     * @param groupDescription 群描述
     */
    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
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
     * 设置群图片版本
     *
     * @param groupImgVersion 群图片版本
     */
    public void setGroupImgVersion(Long groupImgVersion) {
        this.groupImgVersion = groupImgVersion;
    }

    /**
     * 设置群管理人信息
     *
     * @param groupManagerAccountInfo 群管理人信息
     */
    public void setGroupManagerInfo(AccountInfoEntity groupManagerAccountInfo) {
        this.groupManagerInfo = groupManagerAccountInfo;
    }

    /**
     * 设置群名字
     *
     * @param groupName 群名字
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * 设置用户群昵称
     *
     * @param groupNickName 用户群昵称
     */
    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    /**
     * 设置群标签
     *
     * @param groupTags 群标签
     */
    public void setGroupTags(Long groupTags) {
        this.groupTags = groupTags;
    }

    /**
     * 设置群类型
     *
     * @param groupType 群类型
     */
    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    /**
     * 设置群成员列表
     *
     * @param groupUserInfoList 群成员列表
     */
    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    /**
     * 设置群版本
     *
     * @param groupVersion 群版本
     */
    public void setGroupVersion(Long groupVersion) {
        this.groupVersion = groupVersion;
    }

    /**
     * 设置群应用列表
     *
     * @param openAppList 群应用列表
     */
    public void setOpenAppList(List<OpenAppEntity> openAppList) {
        this.openAppList = openAppList;
    }

    /**
     * 设置文件列表
     *
     * @param outputFileInfoList 文件列表
     */
    public void setOutputFileInfoList(List<OutputFileInfoEntity> outputFileInfoList) {
        this.outputFileInfoList = outputFileInfoList;
    }

    /**
     * 设置二维码
     *
     * @param qrCode 二维码
     */
    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    /**
     * 设置二维码过期时间
     *
     * @param qrExpireTime 二维码过期时间
     */
    public void setQrExpireTime(Long qrExpireTime) {
        this.qrExpireTime = qrExpireTime;
    }

    /**
     * 设置开始时间
     *
     * @param startTime 开始时间
     */
    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    /**
     * 设置置顶时间
     *
     * @param stickTime 置顶时间
     */
    public void setStickTime(Long stickTime) {
        this.stickTime = stickTime;
    }

    /**
     * 设置个人群标签
     *
     * @param userGroupTags 个人群标签
     */
    public void setUserGroupTags(Long userGroupTags) {
        this.userGroupTags = userGroupTags;
    }

    /**
     * toString
     *
     * @return 转换后的字符串
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GroupInfoEntity{");
        sb.append("groupId = ").append(groupId).append(", ");
        // Only the length of the group name is printed, and a null name prints 0 just as an empty
        // one does. For example, the name "abc" appears as "groupName length = 3". The
        // description, nickname and QR code below follow the same rule.
        sb.append("groupName length = ").append(groupName != null ? groupName.length() : 0).append(", ");
        // Nested entities are printed through their own toString. When one is absent, the ternary
        // yields a null String, which StringBuilder appends as the text "null".
        sb.append("groupManagerInfo = ").append(groupManagerInfo == null ? null : groupManagerInfo.toString()).append(", ");
        sb.append("groupType = ").append(groupType).append(", ");
        sb.append("groupAnnouncement = ").append(groupAnnouncement == null ? null : groupAnnouncement.toString()).append(", ");
        sb.append("groupDescription length = ").append(groupDescription != null ? groupDescription.length() : 0).append(", ");
        sb.append("groupTags = ").append(groupTags).append(", ");
        sb.append("userGroupTags = ").append(userGroupTags).append(", ");
        sb.append("groupNickName length = ").append(groupNickName != null ? groupNickName.length() : 0).append(", ");
        sb.append("qrCode length = ").append(qrCode != null ? qrCode.length() : 0).append(", ");
        sb.append("qrExpireTime = ").append(qrExpireTime).append(", ");
        sb.append("stickTime = ").append(stickTime).append(", ");
        sb.append("groupImgVersion = ").append(groupImgVersion).append(", ");
        // Lists are appended through their own toString, which calls each element's toString, so
        // how members, apps and files appear depends on those element classes.
        sb.append("groupUserInfoList = ").append(groupUserInfoList).append(", ");
        sb.append("openAppList = ").append(openAppList).append(", ");
        sb.append("outputFileInfoList = ").append(outputFileInfoList).append(", ");
        // command goes through MoreStrings.toSafeString, whereas groupType above is appended as a
        // plain number.
        sb.append("command = ").append(MoreStrings.toSafeString(command)).append(", ");
        // Arrays.toString gives text such as "[1, 2]", and a null array prints as null.
        sb.append("capacityList = ").append(capacityList != null ? Arrays.toString(capacityList) : null);
        // The last three Longs are printed only when set, each with its own leading comma. For
        // example, with only endTime = 9 and no capacities, the text ends "capacityList = null,
        // endTime = 9}".
        if (startTime != null) {
            sb.append(", startTime = ").append(startTime);
        }
        if (endTime != null) {
            sb.append(", endTime = ").append(endTime);
        }
        if (groupVersion != null) {
            sb.append(", groupVersion = ").append(groupVersion);
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * 写入GroupInfoEntity对象
     *
     * @param dest  写入数据
     * @param flags 写入描述码
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format that the Parcel constructor reads back, so any field
        // added or moved here must change there in the same place.
        dest.writeString(groupId);
        dest.writeString(groupName);
        // writeParcelable stores the class name with the contents so the reader can recreate the
        // right type, and it writes a null marker when the manager info is absent.
        dest.writeParcelable(groupManagerInfo, flags);
        dest.writeInt(groupType);
        dest.writeParcelable(groupAnnouncement, flags);
        dest.writeString(groupDescription);
        // A null boxed Long cannot be written as a long, so a 0 byte marks absence and a 1 byte
        // precedes the value. The constructor tests only for 0.
        if (groupTags == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(groupTags);
        }
        if (userGroupTags == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(userGroupTags);
        }
        dest.writeString(groupNickName);
        dest.writeString(qrCode);
        if (qrExpireTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(qrExpireTime);
        }
        if (stickTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(stickTime);
        }
        if (groupImgVersion == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(groupImgVersion);
        }
        // writeTypedList writes the size, or -1 for a null list, and then each element. The
        // constructor reads these back with the matching CREATOR.
        dest.writeTypedList(groupUserInfoList);
        dest.writeTypedList(openAppList);
        dest.writeTypedList(outputFileInfoList);
        dest.writeInt(command);
        // writeIntArray writes the length, or -1 for null, and then the values.
        dest.writeIntArray(capacityList);
        if (startTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(startTime);
        }
        if (endTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(endTime);
        }
        if (groupVersion == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(groupVersion);
        }
    }
}
