/*
 * Implements GroupOperations by forwarding each group call to the GroupManager that IMClientApi
 * gives for the app ID passed to the constructor. Every method passes the task returned by
 * GroupManager to TaskResultHandler.awaitSnsResult with the operation's name, so each call blocks
 * until that task finishes and reports failure as SNSException. Methods declared void wait the
 * same way and drop the result. Muting and unmuting share GroupManager.muteGroupMemberList and
 * differ only in the state value. Group-apply and notify-deletion arguments are converted into the
 * groupmanager module's own types through EntityConverter before sending.
 */
package com.huawei.hms.support.api.im.impl.groupmanager;

import com.huawei.hms.support.api.common.IMClientApi;
import com.huawei.hms.support.api.groupmanager.manager.GroupManager;
import com.huawei.hms.support.api.im.entity.sns.DelGroupNotify;
import com.huawei.hms.support.api.im.entity.sns.GroupApply;
import com.huawei.hms.support.api.im.exception.SNSException;
import com.huawei.hms.support.api.im.impl.EntityConverter;
import com.huawei.hms.support.api.im.impl.TaskResultHandler;

import java.util.List;

public class GroupManagerProxy extends TaskResultHandler implements GroupOperations {

    /**
     * State values passed to muteGroupMemberList: 0 lifts a mute and 1 applies it.
     */
    private static Integer unmuteState = 0;
    private static Integer muteState = 1;

    /**
     * Set only by the constructor, so every method relies on the instance having been built with
     * an app ID.
     */
    private GroupManager groupManager;

    @Override
    public String getGroupList(String userId) throws SNSException {
        // Both getGroupList overloads use the same label, as do both getGroupMemberList overloads.
        return awaitSnsResult("getGroupList", groupManager.getGroupList(userId));
    }

    @Override
    public String getGroupMemberList(String groupId, String userId) throws SNSException {
        return awaitSnsResult("getGroupMemberList", groupManager.getGroupMemberList(groupId, userId));
    }

    @Override
    public String getGroupList(String paginationType, String newVersion, Integer fromSeq, Integer pageSize)
            throws SNSException {
        // Paginated variant: the four arguments go through unchanged and in the same order.
        return awaitSnsResult("getGroupList", groupManager.getGroupList(paginationType, newVersion, fromSeq, pageSize));
    }

    @Override
    public String getGroupMemberList(String groupId, String paginationType, String newVersion, Integer fromSeq,
            Integer pageSize) throws SNSException {
        return awaitSnsResult("getGroupMemberList",
                groupManager.getGroupMemberList(groupId, paginationType, newVersion, fromSeq, pageSize));
    }

    public GroupManagerProxy(String appId) {
        // Each proxy is bound to one app ID; a different app needs a different proxy.
        groupManager = IMClientApi.getGroupManager(appId);
    }

    @Override
    public String agreeToJoinGroup(String groupId) throws SNSException {
        return awaitSnsResult("agreeToJoinGroup", groupManager.agreeToJoinGroup(groupId));
    }

    @Override
    public String applyForJoinGroup(String groupId, String verifyMsg) throws SNSException {
        return awaitSnsResult("applyForJoinGroup", groupManager.applyForJoinGroup(groupId, verifyMsg));
    }

    @Override
    public String approveGroupApply(GroupApply info) throws SNSException {
        // The API-level GroupApply is converted to the groupmanager request GroupApply class,
        // because GroupManager takes that type rather than the entity passed in.
        return awaitSnsResult("approveGroupApply", groupManager.approveGroupApply(
                EntityConverter.convertBeanToEntity(info, com.huawei.hms.support.api.groupmanager.module.request.GroupApply.class)));
    }

    @Override
    public String createGroup(String groupName, String groupDes, List<String> userIds)
            throws SNSException {
        return awaitSnsResult("createGroup", groupManager.createGroup(groupName, groupDes, userIds));
    }

    @Override
    public void delGroupNotifyList(List<DelGroupNotify> delGroupNotifies) throws SNSException {
        // Converts the whole list element by element into the groupmanager DelGroupNotify type;
        // the task result is awaited only to surface errors.
        awaitSnsResult("delGroupNotifyList", groupManager.delGroupNotifyList(
                EntityConverter.convertBeanListToEntities(delGroupNotifies, com.huawei.hms.support.api.groupmanager.module.entity.DelGroupNotify.class)));
    }

    @Override
    public void deleteGroupMember(String groupId, List<String> userIds) throws SNSException {
        awaitSnsResult("deleteGroupMember", groupManager.deleteGroupMember(groupId, userIds));
    }

    @Override
    public void dismissGroup(String groupId) throws SNSException {
        awaitSnsResult("dismissGroup", groupManager.dismissGroup(groupId));
    }

    @Override
    public String findGroup(String key) throws SNSException {
        return awaitSnsResult("findGroup", groupManager.findGroup(key));
    }

    @Override
    public String getGroupInfo(String groupId) throws SNSException {
        return awaitSnsResult("getGroupInfo", groupManager.getGroupInfo(groupId));
    }

    @Override
    public String getGroupNotifyList(String groupId, Integer from) throws SNSException {
        return awaitSnsResult("getGroupNotifyList", groupManager.getGroupNotifyList(groupId, from));
    }

    @Override
    public String getGroupSettings(String groupId) throws SNSException {
        return awaitSnsResult("getGroupSettings", groupManager.getGroupSettings(groupId));
    }

    @Override
    public String inviteToJoinGroup(String groupId, String verifyMsg, List<String> userIds) throws SNSException {
        return awaitSnsResult("inviteToJoinGroup", groupManager.inviteToJoinGroup(groupId, verifyMsg, userIds));
    }

    @Override
    public void modifyMemberNickName(String groupId, String nickName) throws SNSException {
        awaitSnsResult("modifyMemberNickName", groupManager.modifyMemberNickName(groupId, nickName));
    }

    @Override
    public String muteGroupMemberList(String groupId, List<String> userIds) throws SNSException {
        // Passes muteState (1), the same GroupManager method that unMuteGroupMemberList calls with
        // 0.
        return awaitSnsResult("muteGroupMemberList", groupManager.muteGroupMemberList(groupId, userIds, muteState));
    }

    @Override
    public void quitGroup(String groupId) throws SNSException {
        awaitSnsResult("quitGroup", groupManager.quitGroup(groupId));
    }

    @Override
    public String rejectGroupApply(String groupId, String userId, String reason, String extraReason)
            throws SNSException {
        return awaitSnsResult("rejectGroupApply", groupManager.rejectGroupApply(groupId, userId, reason, extraReason));
    }

    @Override
    public void rejectToJoinGroup(String groupId) throws SNSException {
        awaitSnsResult("rejectToJoinGroup", groupManager.rejectToJoinGroup(groupId));
    }

    @Override
    public String transferGroup(String groupId, String userId) throws SNSException {
        return awaitSnsResult("transferGroup", groupManager.transferGroup(groupId, userId));
    }

    @Override
    public String unMuteGroupMemberList(String groupId, List<String> userIds) throws SNSException {
        // Same GroupManager call as muting, with unmuteState (0) as the state.
        return awaitSnsResult("unMuteGroupMemberList", groupManager.muteGroupMemberList(groupId, userIds, unmuteState));
    }

    @Override
    public String updateGroupImage(String groupId, String imagePath) throws SNSException {
        return awaitSnsResult("updateGroupImage", groupManager.updateGroupImage(groupId, imagePath));
    }

    @Override
    public void updateGroupInfo(String groupId, String groupName, Integer groupVerify, Integer muteState)
            throws SNSException {
        // Here muteState is the method parameter, which hides the static field, so the caller's
        // value is sent, not the fixed mute value 1.
        awaitSnsResult("updateGroupInfo", groupManager.updateGroupInfo(groupId, groupName, groupVerify, muteState));
    }

    @Override
    public String updateGroupSettings(String groupId, String setting, String value) throws SNSException {
        return awaitSnsResult("updateGroupSettings", groupManager.updateGroupSettings(groupId, setting, value));
    }
}
