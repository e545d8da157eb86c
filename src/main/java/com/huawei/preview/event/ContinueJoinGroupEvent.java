/*
 * Carries four counts from a join-group request: members who joined, members who did not, those
 * waiting on the owner, and those waiting on the invitee after owner approval. getAllInviteNum
 * adds all four. notifySize counts how many of only the not-joined and waiting-for-owner groups
 * are nonzero. Setters let each count change after construction.
 */
package com.huawei.preview.event;

/**
 * 加群请求后续状态事件
 */
public class ContinueJoinGroupEvent {
    /**
     * 已加群数量
     */
    private int joinGroupNum;

    /**
     * 未加群数量
     */
    private int notJoinGroupNum;

    /**
     * 已发送等群主同意数量
     */
    private int waitOwnerAgreeNum;

    /**
     * 群主已同意等被邀请人同意数量
     */
    private int needInviteeAgreeNum;

    public ContinueJoinGroupEvent(int joinGroupNum, int notJoinGroupNum,
                                  int waitOwnerAgreeNum, int needInviteeAgreeNum) {
        this.joinGroupNum = joinGroupNum;
        this.notJoinGroupNum = notJoinGroupNum;
        this.waitOwnerAgreeNum = waitOwnerAgreeNum;
        this.needInviteeAgreeNum = needInviteeAgreeNum;
    }

    /**
     * 获取所有邀请人数
     *
     * @return 所有邀请人数
     */
    public int getAllInviteNum() {
        // A plain int sum with no checks, for example 2 + 1 + 3 + 0 = 6; a negative count would
        // lower the total.
        return joinGroupNum + notJoinGroupNum + waitOwnerAgreeNum + needInviteeAgreeNum;
    }

    public int getJoinGroupNum() {
        return joinGroupNum;
    }

    public int getNeedInviteeAgreeNum() {
        return needInviteeAgreeNum;
    }

    public int getNotJoinGroupNum() {
        return notJoinGroupNum;
    }

    public int getWaitOwnerAgreeNum() {
        return waitOwnerAgreeNum;
    }

    /**
     * 获取需要通知的类别数量（未加群、等群主同意）
     *
     * @return 需要通知的类别数量
     */
    public int notifySize() {
        // The result is 0, 1 or 2; with notJoinGroupNum 0 and waitOwnerAgreeNum 4 it returns 1.
        // The joined and invitee counts never add to it.
        int size = 0;
        if (notJoinGroupNum > 0) {
            size++;
        }
        if (waitOwnerAgreeNum > 0) {
            size++;
        }
        return size;
    }

    public void setJoinGroupNum(int joinGroupNum) {
        this.joinGroupNum = joinGroupNum;
    }

    public void setNeedInviteeAgreeNum(int needInviteeAgreeNum) {
        this.needInviteeAgreeNum = needInviteeAgreeNum;
    }

    public void setNotJoinGroupNum(int notJoinGroupNum) {
        this.notJoinGroupNum = notJoinGroupNum;
    }

    public void setWaitOwnerAgreeNum(int waitOwnerAgreeNum) {
        this.waitOwnerAgreeNum = waitOwnerAgreeNum;
    }
}
