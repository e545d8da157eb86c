package com.huawei.hms.support.api.im.entity.im;

import java.util.List;

/**
 * 群成员信息变更消息对象。
 */
public class GroupMemberChangeMessage extends MessageItem {
    /**
     * Changing this value breaks deserialization of instances that were serialized earlier.
     */
    private static final long serialVersionUID = -5659419568687235283L;

    /**
     * 群ID.
     */
    private String groupId_;

    /**
     * 群成员变更类型.
     */
    private int opType_;

    /**
     * 群邀请加入方式.
     */
    private String joinMode_;

    /**
     * 群成员列表.
     */
    private List<MemberInfo> memInfoList_;

    /**
     * 群成员禁言状态.
     */
    private int muteState_;

    /**
     * 群成员列表版本号.
     */
    private String version_;

    /**
     * 操作人员ID.
     */
    private String operatorId_;

    /**
     * 操作人员名字.
     */
    private String operatorName_;

    /**
     * This field has a getter and setter but no description. It is stored as a raw string.
     */
    private String openOperType_;

    /**
     * This is a plain string, separate from the base message content type.
     */
    private String type_;

    /**
     * GroupMemberChangeMessage默认构造器。
     */
    public GroupMemberChangeMessage() {
    }

    /**
     * Instantiates a new group member change message.
     *
     * @param builder message构造器
     */
    public GroupMemberChangeMessage(final MessageBuilder builder) {
        // Only the base fields are filled from the builder. The member-change fields stay at their
        // defaults.
        super(builder);
    }

    /**
     * 获取群ID。
     *
     * @return the groupId_ 群ID
     */
    public String getGroupId() {
        return groupId_;
    }

    /**
     * 获取群邀请加入方式。
     *
     * @return the joinMode_ 群邀请加入方式
     */
    public String getJoinMode() {
        return joinMode_;
    }

    /**
     * 获取群成员列表。
     *
     * @return the memInfoList_ 群成员列表
     */
    public List<MemberInfo> getMemInfoList() {
        // This returns the stored list reference itself. Changes made by the caller are visible
        // here, and the result may be null.
        return memInfoList_;
    }

    /**
     * 获取群成员禁言状态。
     *
     * @return the muteState_ 群成员禁言状态
     */
    public int getMuteState() {
        // This is 0 when never set.
        return muteState_;
    }

    /**
     * 获取群成员变更类型。
     *
     * @return the opType_ 群成员变更类型
     */
    public int getOpType() {
        // This is 0 when never set. The meaning of each value is not defined here.
        return opType_;
    }

    /**
     * 获取opentype。
     *
     * @return the openOperType_ opentype
     */
    public String getOpenOperType() {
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
     * 获取操作人员名字。
     *
     * @return the operatorName_ 操作人员名字
     */
    public String getOperatorName() {
        return operatorName_;
    }

    /**
     * 获取type。
     *
     * @return the type_ type
     */
    public String getType() {
        return type_;
    }

    /**
     * 获取版本。
     *
     * @return the version_ 版本
     */
    public String getVersion() {
        // The version is kept as a string, so no ordering or numeric comparison is done here.
        return version_;
    }

    /**
     * 设置群ID。
     *
     * @param groupId the groupId_ to set
     */
    public void setGroupId(String groupId) {
        this.groupId_ = groupId;
    }

    /**
     * 设置群邀请加入方式。
     *
     * @param joinMode 群邀请加入方式
     */
    public void setJoinMode(String joinMode) {
        this.joinMode_ = joinMode;
    }

    /**
     * 设置群成员列表。
     *
     * @param memInfoList 群成员列表
     */
    public void setMemInfoList(List<MemberInfo> memInfoList) {
        // The list reference is stored as given, with no copy and no null check.
        this.memInfoList_ = memInfoList;
    }

    /**
     * 设置群成员禁言状态。
     *
     * @param muteState 群成员禁言状态
     */
    public void setMuteState(int muteState) {
        this.muteState_ = muteState;
    }

    /**
     * 设置群成员变更类型。
     *
     * @param opType 群成员变更类型
     */
    public void setOpType(int opType) {
        // Any int is accepted without a range check.
        this.opType_ = opType;
    }

    /**
     * 设置opentype。
     *
     * @param opentype opentype
     */
    public void setOpenOperType(String opentype) {
        this.openOperType_ = opentype;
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
     * 设置操作人员名字。
     *
     * @param operatorName 操作人员名字
     */
    public void setOperatorName(String operatorName) {
        this.operatorName_ = operatorName;
    }

    /**
     * 设置type。
     *
     * @param type type
     */
    public void setType(String type) {
        this.type_ = type;
    }

    /**
     * 设置版本。
     *
     * @param version  版本
     */
    public void setVersion(String version) {
        this.version_ = version;
    }

}
