/*
 * Static entry point for group operations on the message service. init passes an Android Context
 * to HwGroupManager.init, and a concurrent set holds the registered IGroupEventListener instances.
 * Each request method has the same three steps: reject a null or invalid caller entity, copy its
 * fields into a new request entity, and forward that entity to HwGroupManager.getInstance(). The
 * forwarded call gets null as its first argument, plus the caller's callback and the message
 * service type. A request method returns 1 when it rejects the input itself; otherwise it returns
 * whatever the manager returns. Only message service type 1 is forwarded.
 */
package com.huawei.caas.messages.rcsmsn;

import android.content.Context;

import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.messages.rcsmsn.common.AgreeToJoinGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.DeleteGroupMemberEntity;
import com.huawei.caas.messages.rcsmsn.common.GetUserGroupInfoEntity;
import com.huawei.caas.messages.rcsmsn.common.GroupRequestEntity;
import com.huawei.caas.messages.rcsmsn.common.InviteJoinGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkAgreeToJoinGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkCreateGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkDeleteGroupMemberEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkGetGroupInfoEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkGetUserGroupInfoEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkGroupRequestEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkTransferGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkUpdateGroupInfoEntity;
import com.huawei.caas.messages.rcsmsn.model.CreateGroupEntity;
import com.huawei.caas.messages.rcsmsn.model.GetGroupInfoEntity;
import com.huawei.caas.messages.rcsmsn.model.InviteToJoinGroupEntity;
import com.huawei.caas.messages.rcsmsn.model.TransferGroupEntity;
import com.huawei.caas.messages.rcsmsn.model.UpdateGroupInfoEntity;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RcsGroupApi {

    /**
     * Equals the literal 1 that every request method compares getMessageServiceType() against. The
     * methods do not read this constant, so changing it alone does not change which service type
     * they accept.
     */
    public static final int RCS_MESSAGE_SERVICETYPE = 1;

    private static final String TAG = "RcsGroupApi";

    /**
     * The set is built on a ConcurrentHashMap (initial capacity 8, load factor 0.9, concurrency
     * level 1), so registration and removal can run from different threads without extra locking.
     * ConcurrentHashMap rejects null keys, which is why add and remove both check for a null
     * listener first.
     */
    private static Set<IGroupEventListener> sGroupEventListeners =
        Collections.newSetFromMap(
            new ConcurrentHashMap<>(8, 0.9f, 1));

    /**
     * The constructor is private because all state and behaviour are static.
     */
    private RcsGroupApi() {
    }

    /**
     * Returns 1 when context is null and 0 after delegating to HwGroupManager.init. Only null is
     * checked, even though the log message also says "empty".
     */
    public static int init(Context context) {
        HwLogUtil.d(TAG, "RcsGroupApi init");
        if (context == null) {
            HwLogUtil.e(TAG, "context is null or empty.");
            return 1;
        }
        HwGroupManager.init(context);
        return 0;
    }

    /**
     * A null listener is ignored silently and nothing is logged. Equality follows the listener's
     * equals and hashCode, so registering the same instance twice leaves one entry.
     */
    public static void addGroupEventListener(IGroupEventListener groupEventListener) {
        if (groupEventListener == null) {
            return;
        }
        // Locale.ROOT keeps the formatting independent of the device locale. The listener appears
        // in the log through its toString.
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "addGroupEventListener..listener: %s", groupEventListener));
        // The set's add is already a no-op for an element it contains, so this contains check only
        // skips a redundant call.
        if (!sGroupEventListeners.contains(groupEventListener)) {
            sGroupEventListeners.add(groupEventListener);
        }
    }

    /**
     * Removes a listener registered through addGroupEventListener, despite the "Handler" in the
     * name. Removing a listener that was never added, or passing null, changes nothing.
     */
    public static void removeGroupEventHandler(IGroupEventListener groupEventListener) {
        if (groupEventListener != null) {
            sGroupEventListeners.remove(groupEventListener);
        }
    }

    /**
     * Create group
     *
     * @param createGroupEntity the group information
     * @param iRequestCallback  the callback to provide progress info
     * @return the operation result
     */
    public static int createGroup(CreateGroupEntity createGroupEntity, IRequestCallback iRequestCallback) {
        // Validation comes first, so a null or invalid entity returns 1 before any request entity
        // is built or the manager is reached.
        if (createGroupEntity == null || !createGroupEntity.isValid()) {
            HwLogUtil.e(TAG, "call createGroup, createGroup is null or invalid data");
            return 1;
        }
        SdkCreateGroupEntity sdkCreateGroupEntity = new SdkCreateGroupEntity();
        // Only message service type 1 is forwarded. For example, an entity with type 2 skips this
        // block, is logged as an invalid service type and gets 1. The request entity allocated
        // just above is then discarded.
        if (createGroupEntity.getMessageServiceType() == 1) {
            sdkCreateGroupEntity.setAccountInfo(createGroupEntity.getAccountInfo());
            sdkCreateGroupEntity.setDeviceType(createGroupEntity.getDeviceType());
            sdkCreateGroupEntity.setGroupName(createGroupEntity.getGroupName());
            sdkCreateGroupEntity.setGroupType(createGroupEntity.getGroupType());
            sdkCreateGroupEntity.setGroupDescription(createGroupEntity.getGroupDescription());
            // The member list is handed over as the getter returns it; this method neither filters
            // nor checks it.
            sdkCreateGroupEntity.setGroupUserInfoList(createGroupEntity.getGroupUserInfoList());
            // The manager's return value goes straight back to the caller, and the outcome of the
            // request itself reaches iRequestCallback. The service type passed on is always 1 here
            // because of the check above.
            return HwGroupManager.getInstance().createGroup(
                null, sdkCreateGroupEntity, iRequestCallback, createGroupEntity.getMessageServiceType());
        }
        HwLogUtil.e(TAG, "invalid message service type");
        // A return of 1 here means the service type was rejected. It is the same code used for
        // null or invalid input, so callers cannot tell the two cases apart from the result.
        return 1;
    }

    /**
     * Send invitation to join group
     *
     * @param inviteToJoinGroupEntity the group information
     * @param iRequestCallback        the callback to provide progress info
     * @return the operation result
     */
    public static int inviteToJoinGroup(InviteToJoinGroupEntity inviteToJoinGroupEntity,
            IRequestCallback iRequestCallback) {
        // Same guard as createGroup: null input or a failing isValid() returns 1 without
        // contacting the manager.
        if (inviteToJoinGroupEntity == null || !inviteToJoinGroupEntity.isValid()) {
            HwLogUtil.e(TAG, "call inviteToJoinGroup, inviteToJoinGroup is null or invalid data");
            return 1;
        }
        InviteJoinGroupEntity inviteJoinGroupEntity = new InviteJoinGroupEntity();
        if (inviteToJoinGroupEntity.getMessageServiceType() == 1) {
            inviteJoinGroupEntity.setAccountInfo(inviteToJoinGroupEntity.getAccountInfo());
            inviteJoinGroupEntity.setDeviceType(inviteToJoinGroupEntity.getDeviceType());
            // An invitation targets an existing group, so it carries the group id instead of the
            // name and description that createGroup sends.
            inviteJoinGroupEntity.setGroupId(inviteToJoinGroupEntity.getGroupId());
            inviteJoinGroupEntity.setGroupType(inviteToJoinGroupEntity.getGroupType());
            inviteJoinGroupEntity.setGroupUserInfoList(inviteToJoinGroupEntity.getGroupUserInfoList());
            // The request goes out as an InviteJoinGroupEntity rather than an Sdk-prefixed type.
            // The manager receives the callback unchanged.
            return HwGroupManager.getInstance().inviteToJoinGroup(
                null, inviteJoinGroupEntity, iRequestCallback, inviteToJoinGroupEntity.getMessageServiceType());
        }
        HwLogUtil.e(TAG, "invalid message service type");
        return 1;
    }

    /**
     * Agree to join group
     *
     * @param agreeToJoinGroupEntity the group information
     * @param iRequestCallback       the callback to provide progress info
     * @return the operation result
     */
    public static int agreeToJoinGroup(AgreeToJoinGroupEntity agreeToJoinGroupEntity,
            IRequestCallback iRequestCallback) {
        // A null entity or one that fails isValid() returns 1 before any fields are read.
        if (agreeToJoinGroupEntity == null || !agreeToJoinGroupEntity.isValid()) {
            HwLogUtil.e(TAG, "call agreeToJoinGroup, groupInfo is null or invalid data");
            return 1;
        }
        SdkAgreeToJoinGroupEntity sdkAgreeToJoinGroupEntity = new SdkAgreeToJoinGroupEntity();
        if (agreeToJoinGroupEntity.getMessageServiceType() == 1) {
            sdkAgreeToJoinGroupEntity.setAccountInfo(agreeToJoinGroupEntity.getAccountInfo());
            // Besides the joining account, the request also carries the inviter's account and the
            // approval type, both copied exactly as supplied.
            sdkAgreeToJoinGroupEntity.setInviterAccountInfo(agreeToJoinGroupEntity.getInviterAccountInfo());
            sdkAgreeToJoinGroupEntity.setDeviceType(agreeToJoinGroupEntity.getDeviceType());
            sdkAgreeToJoinGroupEntity.setGroupId(agreeToJoinGroupEntity.getGroupId());
            sdkAgreeToJoinGroupEntity.setApprovalType(agreeToJoinGroupEntity.getApprovalType());
            // The manager's result is returned unchanged for service type 1.
            return HwGroupManager.getInstance().agreeToJoinGroup(null, sdkAgreeToJoinGroupEntity,
                iRequestCallback, agreeToJoinGroupEntity.getMessageServiceType());
        }
        HwLogUtil.e(TAG, "invalid message service type");
        return 1;
    }

    /**
     * Dismiss Group
     *
     * @param groupRequestEntity the group information
     * @param iRequestCallback   the callback to provide progress info
     * @return the operation result
     */
    public static int dismissGroup(GroupRequestEntity groupRequestEntity, IRequestCallback iRequestCallback) {
        // Dismissal is rejected with 1 for null or invalid input, the same way as every other
        // request here.
        if (groupRequestEntity == null || !groupRequestEntity.isValid()) {
            HwLogUtil.e(TAG, "call dismissGroup, groupInfo is null or invalid data");
            return 1;
        }
        SdkGroupRequestEntity groupRequestEntityByInService = new SdkGroupRequestEntity();
        if (groupRequestEntity.getMessageServiceType() == 1) {
            groupRequestEntityByInService.setAccountInfo(groupRequestEntity.getAccountInfo());
            groupRequestEntityByInService.setDeviceType(groupRequestEntity.getDeviceType());
            // Only account, device type and group id are copied. Unlike quitGroup, which uses the
            // same input type, no group type is set on this request.
            groupRequestEntityByInService.setGroupId(groupRequestEntity.getGroupId());
            // The call is forwarded with a null first argument, the caller's callback and service
            // type 1.
            return HwGroupManager.getInstance().dismissGroup(
                null, groupRequestEntityByInService, iRequestCallback, groupRequestEntity.getMessageServiceType());
        }
        HwLogUtil.e(TAG, "invalid message service type");
        return 1;
    }

    /**
     * Transfer Group
     *
     * @param transferGroupEntity the group information
     * @param iRequestCallback    the callback to provide progress info
     * @return the operation result
     */
    public static int transferGroup(TransferGroupEntity transferGroupEntity, IRequestCallback iRequestCallback) {
        // Null or invalid input returns 1 immediately.
        if (transferGroupEntity == null || !transferGroupEntity.isValid()) {
            HwLogUtil.e(TAG, "call transferGroup, transferGroup is null or invalid data");
            return 1;
        }
        SdkTransferGroupEntity sdkTransferGroupEntity = new SdkTransferGroupEntity();
        if (transferGroupEntity.getMessageServiceType() == 1) {
            sdkTransferGroupEntity.setAccountInfo(transferGroupEntity.getAccountInfo());
            sdkTransferGroupEntity.setDeviceType(transferGroupEntity.getDeviceType());
            sdkTransferGroupEntity.setGroupId(transferGroupEntity.getGroupId());
            // A transfer carries a single group user info rather than a list, unlike invite and
            // delete.
            sdkTransferGroupEntity.setGroupUserInfo(transferGroupEntity.getGroupUserInfo());
            sdkTransferGroupEntity.setGroupType(transferGroupEntity.getGroupType());
            // The manager's return value becomes this method's result.
            return HwGroupManager.getInstance().transferGroup(null, sdkTransferGroupEntity, iRequestCallback,
                transferGroupEntity.getMessageServiceType());
        }
        HwLogUtil.e(TAG, "invalid message service type");
        return 1;
    }

    /**
     * Quit Group
     *
     * @param groupRequestEntity the group information
     * @param iRequestCallback   the callback to provide progress info
     * @return the operation result
     */
    public static int quitGroup(GroupRequestEntity groupRequestEntity, IRequestCallback iRequestCallback) {
        // The same GroupRequestEntity type used by dismissGroup is validated here.
        if (groupRequestEntity == null || !groupRequestEntity.isValid()) {
            HwLogUtil.e(TAG, "call quitGroup, groupRequestEntity is null or invalid data");
            return 1;
        }
        SdkGroupRequestEntity sdkGroupRequestEntity = new SdkGroupRequestEntity();
        if (groupRequestEntity.getMessageServiceType() == 1) {
            sdkGroupRequestEntity.setAccountInfo(groupRequestEntity.getAccountInfo());
            sdkGroupRequestEntity.setDeviceType(groupRequestEntity.getDeviceType());
            sdkGroupRequestEntity.setGroupId(groupRequestEntity.getGroupId());
            // Quitting copies the group type in addition to the account, device type and group id.
            sdkGroupRequestEntity.setGroupType(groupRequestEntity.getGroupType());
            // Forwarded with a null first argument. The callback and service type come from the
            // caller.
            return HwGroupManager.getInstance().quitGroup(
                null, sdkGroupRequestEntity, iRequestCallback, groupRequestEntity.getMessageServiceType());
        }
        HwLogUtil.e(TAG, "invalid message service type");
        return 1;
    }

    /**
     * Delete Group Member
     *
     * @param groupMemberEntity the group information
     * @param iRequestCallback  the callback to provide progress info
     * @return the operation result
     */
    public static int deleteGroupMember(
        DeleteGroupMemberEntity groupMemberEntity, IRequestCallback iRequestCallback) {
        // A null or invalid member entity returns 1 before a request is built.
        if (groupMemberEntity == null || !groupMemberEntity.isValid()) {
            HwLogUtil.e(TAG, "call deleteGroupMember, deleteGroupMember is null or invalid data");
            return 1;
        }
        SdkDeleteGroupMemberEntity sdkDeleteGroupMemberEntity = new SdkDeleteGroupMemberEntity();
        if (groupMemberEntity.getMessageServiceType() == 1) {
            sdkDeleteGroupMemberEntity.setAccountInfo(groupMemberEntity.getAccountInfo());
            sdkDeleteGroupMemberEntity.setDeviceType(groupMemberEntity.getDeviceType());
            sdkDeleteGroupMemberEntity.setGroupId(groupMemberEntity.getGroupId());
            sdkDeleteGroupMemberEntity.setGroupType(groupMemberEntity.getGroupType());
            // The list of members to remove is passed through as given; an empty or
            // duplicate-filled list is not checked here.
            sdkDeleteGroupMemberEntity.setGroupUserInfoList(groupMemberEntity.getGroupUserInfoList());
            // The manager's result is returned unchanged.
            return HwGroupManager.getInstance().deleteGroupMember(
                null, sdkDeleteGroupMemberEntity, iRequestCallback, groupMemberEntity.getMessageServiceType());
        }
        HwLogUtil.e(TAG, "invalid message service type");
        return 1;
    }

    /**
     * Update group information
     *
     * @param updateGroupInfoEntity the group information
     * @param iRequestCallback      the callback to provide progress info
     * @return the operation result
     */
    public static int updateGroupInfo(UpdateGroupInfoEntity updateGroupInfoEntity,
            IRequestCallback iRequestCallback) {
        // Invalid or null update input returns 1 without reaching the manager.
        if (updateGroupInfoEntity == null || !updateGroupInfoEntity.isValid()) {
            HwLogUtil.e(TAG, "call updateGroupInfo, updateGroupInfo is null or invalid data");
            return 1;
        }
        SdkUpdateGroupInfoEntity sdkUpdateGroupInfoEntity = new SdkUpdateGroupInfoEntity();
        if (updateGroupInfoEntity.getMessageServiceType() == 1) {
            sdkUpdateGroupInfoEntity.setAccountInfo(updateGroupInfoEntity.getAccountInfo());
            sdkUpdateGroupInfoEntity.setDeviceType(updateGroupInfoEntity.getDeviceType());
            sdkUpdateGroupInfoEntity.setGroupId(updateGroupInfoEntity.getGroupId());
            // The name, announcement, description, group tags, user group tags and nickname are
            // all copied exactly as supplied, with no null or emptiness checks here.
            sdkUpdateGroupInfoEntity.setGroupName(updateGroupInfoEntity.getGroupName());
            sdkUpdateGroupInfoEntity.setGroupAnnouncement(updateGroupInfoEntity.getGroupAnnouncement());
            sdkUpdateGroupInfoEntity.setGroupDescription(updateGroupInfoEntity.getGroupDescription());
            sdkUpdateGroupInfoEntity.setGroupTags(updateGroupInfoEntity.getGroupTags());
            sdkUpdateGroupInfoEntity.setUserGroupTags(updateGroupInfoEntity.getUserGroupTags());
            sdkUpdateGroupInfoEntity.setGroupNickName(updateGroupInfoEntity.getGroupNickName());
            // The request is sent in a single manager call with service type 1.
            return HwGroupManager.getInstance().updateGroupInfo(
                null, sdkUpdateGroupInfoEntity, iRequestCallback, updateGroupInfoEntity.getMessageServiceType());
        }
        HwLogUtil.e(TAG, "invalid message service type");
        return 1;
    }

    /**
     * Get group information
     *
     * @param getGroupInfoEntity the group information
     * @param iRequestCallback   the callback to provide progress info
     * @return the operation result
     */
    public static int getGroupInfo(GetGroupInfoEntity getGroupInfoEntity, IRequestCallback iRequestCallback) {
        // Null or invalid query input returns 1.
        if (getGroupInfoEntity == null || !getGroupInfoEntity.isValid()) {
            HwLogUtil.e(TAG, "call getGroupInfo, getGroupInfo is null or invalid data");
            return 1;
        }
        SdkGetGroupInfoEntity sdkGetGroupInfoEntity = new SdkGetGroupInfoEntity();
        if (getGroupInfoEntity.getMessageServiceType() == 1) {
            sdkGetGroupInfoEntity.setAccountInfo(getGroupInfoEntity.getAccountInfo());
            sdkGetGroupInfoEntity.setDeviceType(getGroupInfoEntity.getDeviceType());
            // Both the group info list and the group id list are copied. Which one the manager
            // uses is decided beyond this method.
            sdkGetGroupInfoEntity.setGroupInfoList(getGroupInfoEntity.getGroupInfoList());
            sdkGetGroupInfoEntity.setGroupIdList(getGroupInfoEntity.getGroupIdList());
            // The query result is delivered through iRequestCallback, and the int returned is
            // whatever the manager returns.
            return HwGroupManager.getInstance().getGroupInfo(null, sdkGetGroupInfoEntity, iRequestCallback,
                getGroupInfoEntity.getMessageServiceType());
        }
        HwLogUtil.e(TAG, "invalid message service type");
        return 1;
    }

    /**
     * Get user add group information
     *
     * @param getUserGroupInfoEntity the group information
     * @param iRequestCallback       the callback to provide progress info
     * @return the operation result
     */
    public static int getUserGroupInfo(GetUserGroupInfoEntity getUserGroupInfoEntity,
            IRequestCallback iRequestCallback) {
        // Null or invalid input returns 1 before the paging values are read.
        if (getUserGroupInfoEntity == null || !getUserGroupInfoEntity.isValid()) {
            HwLogUtil.e(TAG, "call getUserGroupInfo, getUserGroupInfo is null or invalid data");
            return 1;
        }
        SdkGetUserGroupInfoEntity sdkGetUserGroupInfoEntity = new SdkGetUserGroupInfoEntity();
        if (getUserGroupInfoEntity.getMessageServiceType() == 1) {
            sdkGetUserGroupInfoEntity.setAccountInfo(getUserGroupInfoEntity.getAccountInfo());
            sdkGetUserGroupInfoEntity.setDeviceType(getUserGroupInfoEntity.getDeviceType());
            // fromSeq and maxNum are passed on without range checks here, so any limits on them
            // come from isValid() or the manager.
            sdkGetUserGroupInfoEntity.setFromSeq(getUserGroupInfoEntity.getFromSeq());
            sdkGetUserGroupInfoEntity.setMaxNum(getUserGroupInfoEntity.getMaxNum());
            // Forwarded with a null first argument, the callback and service type 1. The manager's
            // return value is the result.
            return HwGroupManager.getInstance().getUserGroupInfo(null, sdkGetUserGroupInfoEntity, iRequestCallback,
                getUserGroupInfoEntity.getMessageServiceType());
        }
        HwLogUtil.e(TAG, "invalid message service type");
        // Any service type other than 1 ends here with 1, as in every other request method.
        return 1;
    }
}
