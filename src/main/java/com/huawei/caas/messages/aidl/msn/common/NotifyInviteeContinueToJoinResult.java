/*
 * Holds the reply to an invitee's confirmation, sorting group identifiers, held as strings, into
 * groups that can be joined, cannot be joined, need the owner's consent or need the invitee's
 * consent, plus an event type. Its fields carry no @SerializedName, and the class has only plain
 * accessors.
 */
package com.huawei.caas.messages.aidl.msn.common;

import java.util.List;

/**
 * 被邀请人确认协议返回类
 *
 */
public class NotifyInviteeContinueToJoinResult {
    /**
     * 不能加入的群
     */
    private List<String> canNotJoinGroups;

    /**
     * 事件类型
     */
    private String eventType;

    /**
     * 可以加入的群
     */
    private List<String> joinGroups;

    /**
     * 需群主同意方可加入的群列表
     */
    private List<String> needGroupOwnerAgreeGroups;

    /**
     * 需被邀请人同意方可加入的群列表
     */
    private List<String> needInvteeAgreeGroups;

    /**
     * Each list holds strings and stays null until set or decoded.
     */
    public List<String> getCanNotJoinGroups() {
        return canNotJoinGroups;
    }

    public String getEventType() {
        return eventType;
    }

    public List<String> getJoinGroups() {
        return joinGroups;
    }

    public List<String> getNeedGroupOwnerAgreeGroups() {
        return needGroupOwnerAgreeGroups;
    }

    /**
     * The accessors keep the field's spelling, needInvteeAgreeGroups.
     */
    public List<String> getNeedInvteeAgreeGroups() {
        return needInvteeAgreeGroups;
    }

    public void setCanNotJoinGroups(List<String> canNotJoinGroups) {
        this.canNotJoinGroups = canNotJoinGroups;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setJoinGroups(List<String> joinGroups) {
        this.joinGroups = joinGroups;
    }

    public void setNeedGroupOwnerAgreeGroups(List<String> needGroupOwnerAgreeGroups) {
        this.needGroupOwnerAgreeGroups = needGroupOwnerAgreeGroups;
    }

    public void setNeedInvteeAgreeGroups(List<String> needInvteeAgreeGroups) {
        this.needInvteeAgreeGroups = needInvteeAgreeGroups;
    }
}
