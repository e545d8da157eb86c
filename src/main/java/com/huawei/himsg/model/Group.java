package com.huawei.himsg.model;

import androidx.annotation.NonNull;

import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupAnnouncementEntity;
import com.huawei.caas.messages.aidl.msn.model.OpenAppEntity;

import java.util.List;

/**
 * 群组的实体类
 *
 */
public class Group {
    /**
     * Plain holder for group data. Fields stay null, or false and 0 for primitives, until set. The
     * only exception is hasImageOnCloud, which starts as true.
     */
    private GroupAnnouncementEntity announcement;

    private String capacityList;

    private boolean isChairman;

    private String description;

    private String globalGroupId;

    /**
     * groupCommand, status and type are boxed Integers but their setters take int. Their getters
     * can therefore return null on a new Group, while a setter can never put null back.
     */
    private Integer groupCommand;

    private int groupCurVersion;

    /**
     * Long fields keep a null default. Callers that unbox them must check for null first.
     */
    private Long groupFeature;

    /**
     * groupLastVersion has a setter but no getter in this class.
     */
    private int groupLastVersion;

    private String groupManagerNumber;

    private String groupManagerUid;

    private List<AccountInfoEntity> groupMemberList;

    /**
     * mGroupMembers and groupMemberList are two separate lists that are set independently. Neither
     * is derived from the other.
     */
    private List<User> mGroupMembers;

    private Long groupTag;

    /**
     * This defaults to true, so a new Group reports that a cloud image exists until told
     * otherwise.
     */
    private boolean hasImageOnCloud = true;

    private boolean hasUnreadItem;

    private Long id;

    private String localName;

    private Long logoVersion;

    private String name;

    private String nickName;

    private List<OpenAppEntity> openAppList;

    private String openApps;

    private String originAvatar;

    private String qrCode;

    private Long qrcodeExpirytime;

    private Long restrictEndTime;

    /**
     * restrictStartTime is held as a Long but read through a primitive getter.
     */
    private Long restrictStartTime;

    private Integer status;

    private Long stickTime;

    private String thumbAvatar;

    private Integer type;

    private Long updateTime;

    /**
     * All fields other than the defaults above start empty, including name, globalGroupId and
     * type.
     */
    public Group() {
        this(null, null, null);
    }

    /**
     * type may be null here, and getType returns it without substitution.
     */
    public Group(String name, String globalGroupId, Integer type) {
        this.name = name;
        this.globalGroupId = globalGroupId;
        this.type = type;
    }

    /**
     * 获取群组的公告的信息
     *
     * @return GroupAnnouncementEntity
     */
    public GroupAnnouncementEntity getAnnouncement() {
        return announcement;
    }

    /**
     * 获取群功能支持的能力指标
     *
     * @return String
     */
    public String getCapacityList() {
        return capacityList;
    }

    /**
     * 获取群描述
     *
     * @return String
     */
    public String getDescription() {
        return description;
    }

    /**
     * 获取全局群组id
     *
     * @return String
     */
    public String getGlobalGroupId() {
        return this.globalGroupId;
    }

    /**
     * 获取群操作类型
     *
     * @return Integer
     */
    public Integer getGroupCommand() {
        return groupCommand;
    }

    /**
     * 返回群的当前版本
     *
     * @return int
     */
    public int getGroupCurVersion() {
        return groupCurVersion;
    }

    /**
     * 获取群二进制特征字
     *
     * @return Long
     */
    public Long getGroupFeature() {
        return groupFeature;
    }

    /**
     * 获取群管理员号码
     *
     * @return String
     */
    public String getGroupManagerNumber() {
        return groupManagerNumber;
    }

    /**
     * 获取群管理员Uid
     *
     * @return String
     */
    public String getGroupManagerUid() {
        return groupManagerUid;
    }

    /**
     * 获取群成员列表
     *
     * @return List
     */
    public List<AccountInfoEntity> getGroupMemberList() {
        // Lists are returned and stored by reference, with no copy.
        return groupMemberList;
    }

    /**
     * 返回群组成员
     *
     * @return List
     */
    public List<User> getGroupMembers() {
        return mGroupMembers;
    }

    /**
     * 获取群标志
     *
     * @return Long
     */
    public Long getGroupTag() {
        return groupTag;
    }

    /**
     * 获取是否有未读项的标志位
     *
     * @return boolean
     */
    public boolean getHasUnreadItem() {
        return hasUnreadItem;
    }

    /**
     * 获取id
     *
     * @return Long
     */
    public Long getId() {
        return id;
    }

    /**
     * 获取群组本地名称
     *
     * @return String
     */
    public String getLocalName() {
        return localName;
    }

    /**
     * 获取logo版本号
     *
     * @return Long
     */
    public Long getLogoVersion() {
        return logoVersion;
    }

    /**
     * 获取群组名
     *
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * 获取群昵称
     *
     * @return String
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * 获取开放的应用列表
     *
     * @return List
     */
    public List<OpenAppEntity> getOpenAppList() {
        return openAppList;
    }

    /**
     * 获取群可打开的应用
     *
     * @return String
     */
    public String getOpenApps() {
        return openApps;
    }

    /**
     * 获取群原始的头像地址
     *
     * @return String
     */
    public String getOriginAvatar() {
        return originAvatar;
    }

    /**
     * 获取群二维码
     *
     * @return String
     */
    public String getQrCode() {
        return qrCode;
    }

    /**
     * 获取群二维码过期时间
     *
     * @return Long
     */
    public Long getQrcodeExpirytime() {
        return qrcodeExpirytime;
    }

    /**
     * 获取禁言的截止时间
     *
     * @return Long
     */
    public Long getRestrictEndTime() {
        return restrictEndTime;
    }

    /**
     * 获取禁言的起始时间
     *
     * @return long
     */
    public long getRestrictStartTime() {
        // Returns 0 when restrictStartTime was never set or was set to
        // null.
        return restrictStartTime == null ? 0L : restrictStartTime;
    }

    /**
     * 获取群状态
     *
     * @return Integer
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * 获取群置顶时间
     *
     * @return Long
     */
    public Long getStickTime() {
        return stickTime;
    }

    /**
     * 获取群缩略头像
     *
     * @return String
     */
    public String getThumbAvatar() {
        return thumbAvatar;
    }

    /**
     * 获取群类型
     *
     * @return Integer
     */
    public Integer getType() {
        return type;
    }

    /**
     * 获取此群状态更新的时间戳
     *
     * @return Long
     */
    public Long getUpdateTime() {
        return updateTime;
    }

    /**
     * 群主标志位,true表示群主
     *
     * @return boolean
     */
    public boolean isChairman() {
        return isChairman;
    }

    /**
     * 云端是否有群图片
     *
     * @return boolean
     */
    public boolean isHasImageOnCloud() {
        return hasImageOnCloud;
    }

    /**
     * 设置群组的公告的信息
     *
     * @param announcement GroupAnnouncementEntity
     */
    public void setAnnouncement(GroupAnnouncementEntity announcement) {
        this.announcement = announcement;
    }

    /**
     * 设置群功能支持的能力指标
     *
     * @param capacityList String
     */
    public void setCapacityList(String capacityList) {
        this.capacityList = capacityList;
    }

    /**
     * 设置是否是群主
     *
     * @param isChairman boolean
     */
    public void setChairman(boolean isChairman) {
        this.isChairman = isChairman;
    }

    /**
     * 设置群描述
     *
     * @param description String
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 设置在线群Id
     *
     * @param globalGroupId String
     */
    public void setGlobalGroupId(String globalGroupId) {
        this.globalGroupId = globalGroupId;
    }

    /**
     * 设置群操作类型
     *
     * @param groupCommand int
     */
    public void setGroupCommand(int groupCommand) {
        this.groupCommand = groupCommand;
    }

    /**
     * 设置群的当前版本
     *
     * @param groupCurVersion int
     */
    public void setGroupCurVersion(int groupCurVersion) {
        this.groupCurVersion = groupCurVersion;
    }

    /**
     * 设置群二进制特征字
     *
     * @param groupFeature Long
     */
    public void setGroupFeature(Long groupFeature) {
        this.groupFeature = groupFeature;
    }

    /**
     * 设置群的上次版本
     *
     * @param groupLastVersion int
     */
    public void setGroupLastVersion(int groupLastVersion) {
        this.groupLastVersion = groupLastVersion;
    }

    /**
     * 设置群管理员的号码信息
     *
     * @param groupManagerNumber String
     */
    public void setGroupManagerNumber(String groupManagerNumber) {
        this.groupManagerNumber = groupManagerNumber;
    }

    /**
     * 设置群管理员的UID信息
     *
     * @param groupManagerUid String
     */
    public void setGroupManagerUid(String groupManagerUid) {
        this.groupManagerUid = groupManagerUid;
    }

    /**
     * 设置群成员列表
     *
     * @param groupMemberList List
     */
    public void setGroupMemberList(List<AccountInfoEntity> groupMemberList) {
        this.groupMemberList = groupMemberList;
    }

    /**
     * 群组成员
     *
     * @param groupMembers List
     */
    public void setGroupMembers(List<User> groupMembers) {
        this.mGroupMembers = groupMembers;
    }

    /**
     * 设置群标志
     *
     * @param groupTag Long
     */
    public void setGroupTag(Long groupTag) {
        this.groupTag = groupTag;
    }

    /**
     * 设置云端是否有群图片
     *
     * @param hasImageOnCloud boolean
     */
    public void setHasImageOnCloud(boolean hasImageOnCloud) {
        this.hasImageOnCloud = hasImageOnCloud;
    }

    /**
     * 设置是否有未读项的标志位
     *
     * @param hasUnreadItem boolean
     */
    public void setHasUnreadItem(boolean hasUnreadItem) {
        this.hasUnreadItem = hasUnreadItem;
    }

    /**
     * 设置Id
     *
     * @param id Long
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 设置群本地名称
     *
     * @param localName String
     */
    public void setLocalName(String localName) {
        this.localName = localName;
    }

    /**
     * 设置logo版本号
     *
     * @param logoVersion long
     */
    public void setLogoVersion(long logoVersion) {
        // This takes a primitive, so it cannot clear logoVersion back to null.
        this.logoVersion = logoVersion;
    }

    /**
     * 设置群名
     *
     * @param name String
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置群昵称
     *
     * @param nickName String
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 设置开放应用列表
     *
     * @param openAppList List
     */
    public void setOpenAppList(List<OpenAppEntity> openAppList) {
        this.openAppList = openAppList;
    }

    /**
     * 设置群可打开的应用
     *
     * @param openApps String
     */
    public void setOpenApps(String openApps) {
        this.openApps = openApps;
    }

    /**
     * 设置群原始头像地址
     *
     * @param originAvatar String
     */
    public void setOriginAvatar(String originAvatar) {
        this.originAvatar = originAvatar;
    }

    /**
     * 设置群二维码
     *
     * @param qrCode String
     */
    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    /**
     * 设置群二维码过期时间
     *
     * @param qrcodeExpirytime Long
     */
    public void setQrcodeExpirytime(Long qrcodeExpirytime) {
        this.qrcodeExpirytime = qrcodeExpirytime;
    }

    /**
     * 设置禁言的截止时间
     *
     * @param restrictEndTime Long
     */
    public void setRestrictEndTime(Long restrictEndTime) {
        this.restrictEndTime = restrictEndTime;
    }

    /**
     * 设置禁言的起始时间
     *
     * @param restrictStartTime Long
     */
    public void setRestrictStartTime(Long restrictStartTime) {
        // Passing null here makes the primitive getter getRestrictStartTime return 0 on its next
        // call.
        this.restrictStartTime = restrictStartTime;
    }

    /**
     * 设置群状态
     *
     * @param status int
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 设置群置顶时间
     *
     * @param stickTime Long
     */
    public void setStickTime(Long stickTime) {
        this.stickTime = stickTime;
    }

    /**
     * 设置群缩略头像
     *
     * @param thumbAvatar String
     */
    public void setThumbAvatar(String thumbAvatar) {
        this.thumbAvatar = thumbAvatar;
    }

    /**
     * 设置群类型
     *
     * @param type int
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 设置此群状态更新的时间戳
     *
     * @param updateTime Long
     */
    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    @NonNull
    @Override
    public String toString() {
        // This returns globalGroupId, which is null for a Group built with the no-argument
        // constructor, despite the @NonNull annotation.
        return globalGroupId;
    }
}
