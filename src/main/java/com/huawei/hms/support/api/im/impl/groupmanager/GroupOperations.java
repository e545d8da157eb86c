/*
 * Defines the backend contract that GroupManagerImpl2 delegates to; its initDelegate assigns
 * either GroupManagerProxy or LegacyGroupManager here. Methods that have a reply return it as a
 * raw JSON string, which the caller parses into an entity. The void methods hand back nothing, so
 * an exception is how they report a failure.
 */
package com.huawei.hms.support.api.im.impl.groupmanager;

import com.huawei.hms.support.api.im.entity.sns.DelGroupNotify;
import com.huawei.hms.support.api.im.entity.sns.GroupApply;
import com.huawei.hms.support.api.im.exception.SNSException;

import java.util.List;

public interface GroupOperations {
    String agreeToJoinGroup(String groupId) throws SNSException;

    String applyForJoinGroup(String groupId, String reason) throws SNSException;

    String approveGroupApply(GroupApply groupApply) throws SNSException;

    String createGroup(String groupName, String groupImage, List<String> memberList) throws SNSException;

    void delGroupNotifyList(List<DelGroupNotify> delGroupNotifyList) throws SNSException;

    void deleteGroupMember(String groupId, List<String> groupMemberList) throws SNSException;

    void dismissGroup(String groupId) throws SNSException;

    String findGroup(String groupId) throws SNSException;

    String getGroupInfo(String groupId) throws SNSException;

    String getGroupList(String newVersion) throws SNSException;

    /**
     * Paged overload of getGroupList. GroupManagerImpl2 forwards its caller's sequence start and
     * count into fromSeq and maxNum.
     */
    String getGroupList(String newVersion, String groupId, Integer fromSeq, Integer maxNum) throws SNSException;

    String getGroupMemberList(String groupId, String newVersion) throws SNSException;

    String getGroupMemberList(String groupId, String newVersion, String userId, Integer fromSeq, Integer maxNum) throws SNSException;

    /**
     * GroupManagerImpl2 passes a null maxCount here from its one-argument getGroupNotifyList, so
     * implementations receive null in that case.
     */
    String getGroupNotifyList(String newVersion, Integer maxCount) throws SNSException;

    String getGroupSettings(String groupId) throws SNSException;

    String inviteToJoinGroup(String groupId, String reason, List<String> accountList) throws SNSException;

    void modifyMemberNickName(String groupId, String nickName) throws SNSException;

    String muteGroupMemberList(String groupId, List<String> memberList) throws SNSException;

    void quitGroup(String groupId) throws SNSException;

    String rejectGroupApply(String groupId, String applicantId, String inviterId, String reason) throws SNSException;

    void rejectToJoinGroup(String groupId) throws SNSException;

    /**
     * GroupManagerImpl2 parses the returned JSON into a Result, and only its int code reaches that
     * class's caller.
     */
    String transferGroup(String groupId, String newOwner) throws SNSException;

    String unMuteGroupMemberList(String groupId, List<String> memberList) throws SNSException;

    String updateGroupImage(String groupId, String imagePath) throws SNSException;

    void updateGroupInfo(String groupId, String groupName, Integer managerOnlyInvite, Integer managerOnlyInfo) throws SNSException;

    String updateGroupSettings(String groupId, String key, String value) throws SNSException;
}
