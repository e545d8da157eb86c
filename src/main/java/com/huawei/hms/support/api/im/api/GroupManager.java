/*
 * Declares group operations: creating, dismissing and searching groups, membership flows (invite,
 * apply, approve, reject, quit, remove) and muting. It also covers group info, settings, image and
 * notify lists. Every method declares SNSException for failures, and results come back as return
 * values, not callbacks. Three lookups keep deprecated overloads beside paged versions that take a
 * cursor or sequence and a count.
 */
package com.huawei.hms.support.api.im.api;

import com.huawei.hms.support.api.im.entity.sns.DelGroupNotify;
import com.huawei.hms.support.api.im.entity.sns.Group;
import com.huawei.hms.support.api.im.entity.sns.GroupApply;
import com.huawei.hms.support.api.im.entity.sns.GroupInfo;
import com.huawei.hms.support.api.im.entity.sns.GroupInfoList;
import com.huawei.hms.support.api.im.entity.sns.GroupMemberInfoList;
import com.huawei.hms.support.api.im.entity.sns.GroupNotifyInfoList;
import com.huawei.hms.support.api.im.entity.sns.GroupResult;
import com.huawei.hms.support.api.im.entity.sns.GroupSetting;
import com.huawei.hms.support.api.im.entity.sns.GroupSettingResult;
import com.huawei.hms.support.api.im.entity.sns.ProfileImage;
import com.huawei.hms.support.api.im.entity.sns.Result;
import com.huawei.hms.support.api.im.exception.SNSException;

import java.util.List;

public interface GroupManager {
    GroupResult createGroup(String groupName, String userId, List<String> memberList) throws SNSException;

    GroupResult inviteToJoinGroup(String userId, String groupId, List<String> userIdList) throws SNSException;

    /**
     * Returns nothing, while agreeToJoinGroup returns a GroupResult.
     */
    void rejectToJoinGroup(String groupId) throws SNSException;

    GroupResult agreeToJoinGroup(String groupId) throws SNSException;

    GroupResult applyForJoinGroup(String groupId, String message) throws SNSException;

    /**
     * Returns a plain Result, whereas approveGroupApply takes a whole GroupApply and returns a
     * GroupResult.
     */
    Result rejectGroupApply(String applicentUserId, String groupId, String applyId, String message) throws SNSException;

    GroupResult approveGroupApply(GroupApply groupApply) throws SNSException;

    Group getGroupInfo(String groupId) throws SNSException;

    /**
     * Type and join type are boxed Integers, unlike the int result of transferGroup.
     */
    void updateGroupInfo(String groupId, String groupName, Integer groupType, Integer groupJoinType) throws SNSException;

    /**
     * Returns an int instead of a result object.
     */
    int transferGroup(String newUserId, String groupId) throws SNSException;

    GroupResult muteGroupMemberList(String groupId, List<String> memberList) throws SNSException;

    GroupResult unMuteGroupMemberList(String groupId, List<String> memberList) throws SNSException;

    void deleteGroupMember(String groupId, List<String> memberList) throws SNSException;

    void quitGroup(String groupId) throws SNSException;

    void modifyMemberNickName(String nickName, String groupId) throws SNSException;

    void delGroupNotifyList(List<DelGroupNotify> delGroupNotifyList) throws SNSException;

    GroupMemberInfoList getGroupMemberList(String userId, String groupId, String cursor, Integer count, Integer sortType) throws SNSException;

    /**
     * Older form with only a cursor and group id; the overload above adds user id, count and sort
     * type.
     */
    @Deprecated
    GroupMemberInfoList getGroupMemberList(String cursor, String groupId) throws SNSException;

    void dismissGroup(String groupId) throws SNSException;

    GroupInfoList getGroupList(String userId, String cursor, Integer count, Integer sortType) throws SNSException;

    /**
     * Older form with only a user id; the overload above adds cursor, count and sort type.
     */
    @Deprecated
    GroupInfoList getGroupList(String userId) throws SNSException;

    GroupNotifyInfoList getGroupNotifyList(String sequence, Integer count) throws SNSException;

    /**
     * Older form keyed by user id; the overload above takes a sequence and count instead.
     */
    @Deprecated
    GroupNotifyInfoList getGroupNotifyList(String userId) throws SNSException;

    GroupInfo findGroup(String keyWords) throws SNSException;

    GroupSetting getGroupSettings(String groupId) throws SNSException;

    /**
     * Takes one setting as a key and value string pair per call.
     */
    GroupSettingResult updateGroupSettings(String key, String value, String groupId) throws SNSException;

    /**
     * Takes a local file path and returns the resulting ProfileImage.
     */
    ProfileImage updateGroupImage(String groupId, String filePath) throws SNSException;

}
