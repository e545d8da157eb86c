package com.huawei.hms.support.api.im.entity.im;

/**
 * 群信息修改消息对象。
 */
public class GroupInfoChangeMessage extends MessageItem {
    /**
     * serialVersionUID。
     */
    private static final long serialVersionUID = -4858765418169085761L;

    /**
     * 群ID.
     */
    private String groupId_;

    /**
     * 下载URL.
     */
    private String downloadUrl_;

    /**
     * 群头像.
     */
    private String groupImageUrl_;

    /**
     * 群组名.
     */
    private String groupName_;

    /**
     * 是否群邀请.
     */
    private String invite_;

    /**
     * 群主ID.
     */
    private String groupManagerId_;

    /**
     * 操作人员ID.
     */
    private String operatorId_;

    /**
     * This field has a getter and setter but no description. Its meaning is not defined by this
     * class.
     */
    private String openOperType_;

    /**
     * 群管理员名字.
     */
    private String groupManagerName_;

    /**
     * 群操作类型.
     */
    private int groupOpType_;

    /**
     * 群全员禁言状态.
     */
    private int muteState_;

    /**
     * This field is separate from the message content type kept in the base class. It is a plain
     * string with no check.
     */
    private String type_;

    /**
     * GroupInfoChangeMessage默认构造器。
     */
    public GroupInfoChangeMessage() {
    }

    /**
     * Instantiates a new group info change message.
     *
     * @param builder message构造器
     */
    public GroupInfoChangeMessage(final MessageBuilder builder) {
        // Only the base fields come from the builder. Every group field stays null or zero until
        // its setter is called.
        super(builder);
    }

    /**
     * 获取下载URL。
     *
     * @return the downloadUrl_ 下载URL
     */
    public String getDownloadUrl() {
        return downloadUrl_;
    }

    /**
     * 获取群ID。
     *
     * @return the groupId_ 群ID
     */
    public String getGroupId() {
        // This may be null. No constructor or setter here requires a group ID.
        return groupId_;
    }

    /**
     * 获取群头像。
     *
     * @return the groupImageUrl_ 群头像
     */
    public String getGroupImageUrl() {
        return groupImageUrl_;
    }

    /**
     * 获取群主ID。
     *
     * @return the groupManagerId_ 群主ID
     */
    public String getGroupManagerId() {
        return groupManagerId_;
    }

    /**
     * 获取群管理员名字。
     *
     * @return the groupManagerName_ 群管理员名字
     */
    public String getGroupManagerName() {
        return groupManagerName_;
    }

    /**
     * 获取群组名。
     *
     * @return the groupName_ 群组名
     */
    public String getGroupName() {
        return groupName_;
    }

    /**
     * 获取群操作类型。
     *
     * @return the groupOpType_ 群操作类型
     */
    public int getGroupOpType() {
        // This is an int that defaults to 0 when never set. A value of 0 cannot be told apart from
        // an explicit 0.
        return groupOpType_;
    }

    /**
     * 获取是否群邀请。
     *
     * @return the invite_ 是否群邀请
     */
    public String getInvite() {
        // This is a string, not a boolean, so no true or false parsing is done here.
        return invite_;
    }

    /**
     * 获取群全员禁言状态。
     *
     * @return the muteState_ 群全员禁言状态
     */
    public int getMuteState() {
        // This is an int that defaults to 0 when unset. The meaning of each state value is not
        // defined in this class.
        return muteState_;
    }

    /**
     * 获取OpenOperType。
     *
     * @return the openOperType_ OpenOperType
     */
    public String getOpenOperType() {
        // This returns the raw string, which may be null.
        return openOperType_;
    }

    /**
     * 获取操作人员ID。
     *
     * @return the operatorId_ 操作人员ID
     */
    public String getOperatorId() {
        return operatorId_;
    }

    /**
     * 获取type。
     *
     * @return the type_ type
     */
    public String getType() {
        // This may be null. It is independent of groupOpType_.
        return type_;
    }

    /**
     * 设置下载URL。
     *
     * @param downloadUrl 下载URL
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl_ = downloadUrl;
    }

    /**
     * 设置群ID。
     *
     * @param groupId 群ID
     */
    public void setGroupId(String groupId) {
        this.groupId_ = groupId;
    }

    /**
     * 设置群头像。
     *
     * @param groupImageUrl 群头像
     */
    public void setGroupImageUrl(String groupImageUrl) {
        this.groupImageUrl_ = groupImageUrl;
    }

    /**
     * 设置群主ID。
     *
     * @param groupManagerId 群主ID
     */
    public void setGroupManagerId(String groupManagerId) {
        this.groupManagerId_ = groupManagerId;
    }

    /**
     * 设置群管理员名字。
     *
     * @param groupManagerName 群管理员名字
     */
    public void setGroupManagerName(String groupManagerName) {
        this.groupManagerName_ = groupManagerName;
    }

    /**
     * 设置群组名。
     *
     * @param groupName 群组名
     */
    public void setGroupName(String groupName) {
        this.groupName_ = groupName;
    }

    /**
     * 设置群操作类型。
     *
     * @param groupOpType 群操作类型
     */
    public void setGroupOpType(int groupOpType) {
        // Any int is accepted, and the range is not checked.
        this.groupOpType_ = groupOpType;
    }

    /**
     * 设置是否群邀请。
     *
     * @param invite 是否群邀请
     */
    public void setInvite(String invite) {
        this.invite_ = invite;
    }

    /**
     * 设置群全员禁言状态。
     *
     * @param muteState the muteState to set
     */
    public void setMuteState(int muteState) {
        // Any int is accepted. Nothing here ties this value to groupOpType_.
        this.muteState_ = muteState;
    }

    /**
     * 设置OpenOperType。
     *
     * @param openOperType OpenOperType
     */
    public void setOpenOperType(String openOperType) {
        this.openOperType_ = openOperType;
    }

    /**
     * 设置操作人员ID。
     *
     * @param operatorId  操作人员ID
     */
    public void setOperatorId(String operatorId) {
        this.operatorId_ = operatorId;
    }

    /**
     * 设置type。
     *
     * @param type type
     */
    public void setType(String type) {
        this.type_ = type;
    }

}
