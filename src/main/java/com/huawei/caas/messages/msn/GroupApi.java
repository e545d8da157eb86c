/*
 * A static facade for group-messaging requests, plus the hook for incoming group messages. Each
 * request method checks its argument, copies the caller's fields into a separate request entity,
 * and passes that entity to HwGroupManager.getInstance() with null as the first argument and the
 * caller's callback. It then returns the manager's result unchanged. init passes the Context to
 * HwGroupManager.init. setNewMessageReceiver stores one callback in a volatile static field; the
 * shared S_LISTENER reads that field whenever HiImApi delivers a message.
 */
package com.huawei.caas.messages.msn;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.messages.aidl.msn.ICaasGroupMsgCallback;
import com.huawei.caas.messages.aidl.msn.common.AgreeToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.ApplyJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.ApplyQrCodeEntity;
import com.huawei.caas.messages.aidl.msn.common.DeleteGroupMemberEntity;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.common.GroupRequestEntity;
import com.huawei.caas.messages.aidl.msn.common.InviteJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkAgreeToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkApplyQrCodeEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkCreateGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkDeleteGroupMemberEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkGetGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkGetUserGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkGroupMemberNotifyEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkGroupRequestEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkInviteeContinueToJoin;
import com.huawei.caas.messages.aidl.msn.common.SdkSearchGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkTransferGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkUpdateGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.common.SearchGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.ApplyToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.CreateGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.GetGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupMemberNotifyEntity;
import com.huawei.caas.messages.aidl.msn.model.InviteToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.InviteeContinueToJoinInfo;
import com.huawei.caas.messages.aidl.msn.model.TransferGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.UpdateGroupInfoEntity;
import com.huawei.caas.messages.im.HiImApi;

public class GroupApi {
    /**
     * Returned when a request is rejected before the manager is reached. Most methods reject on
     * null or a false isValid(); inviteeContinueToJoin rejects only on null, and init rejects on a
     * null Context.
     */
    private static final int FAIL = 1;

    /**
     * Only init returns this constant. setNewMessageReceiver returns a literal 0, which has the
     * same value.
     */
    private static final int SUCCESS = 0;

    private static final String TAG = "GroupApi";

    /**
     * The current receiver for incoming group messages; null means none is set. It is volatile so
     * that S_LISTENER, running on whatever thread HiImApi delivers on, sees the latest value.
     * setNewMessageReceiver also checks it for null to decide whether to register S_LISTENER
     * again.
     */
    private static volatile ICaasGroupMsgCallback sGroupMsgCallback;

    /**
     * One listener instance is shared by every registration. It forwards msgType and msgData
     * unchanged to whichever callback is current at delivery time, so swapping the callback needs
     * no re-registration with HiImApi.
     */
    private static final HiImApi.OnNewMessageReceivedListener S_LISTENER = (msgType, msgData) -> {
        // The volatile field is read once into a local, so a concurrent
        // setNewMessageReceiver(null) cannot leave a null target between the check and the call.
        ICaasGroupMsgCallback groupMsgCallback = sGroupMsgCallback;
        // If no receiver is set when a message arrives, the message is dropped here and is not
        // queued for a later receiver.
        if (groupMsgCallback != null) {
            try {
                groupMsgCallback.onMessageReceived(msgType, msgData);
            } catch (RemoteException e) {
                // The RemoteException is logged and swallowed so it does not propagate back into
                // HiImApi's delivery path. The failed message is not retried.
                HwLogUtil.e(TAG, "onMessageReceived remote exception");
            }
        }
    };

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private GroupApi() {
    }

    /**
     * Agree to join the group
     *
     * @param agreeToJoinGroup agreeToJoinGroup
     * @param callback callback
     * @return Error code
     */
    public static int agreeToJoinGroup(AgreeToJoinGroupEntity agreeToJoinGroup,
            IRequestCallback callback) {
        // The null test comes first, so isValid() is never called on null. What counts as valid is
        // decided by the entity's own isValid, not here.
        if (agreeToJoinGroup == null || !agreeToJoinGroup.isValid()) {
            HwLogUtil.e(TAG, "call agreeToJoinGroup, groupInfo is null or invalid data");
            return FAIL;
        }
        SdkAgreeToJoinGroupEntity caasAgreeToJoinGroup = new SdkAgreeToJoinGroupEntity();
        // The phone number is wrapped in a new AccountInfoEntity, while the inviter's account info
        // is passed through as the caller's object.
        caasAgreeToJoinGroup.setAccountInfo(createAccountInfo(agreeToJoinGroup.getPhoneNumber()));
        caasAgreeToJoinGroup.setInviterAccountInfo(agreeToJoinGroup.getInviterAccountInfo());
        caasAgreeToJoinGroup.setDeviceType(agreeToJoinGroup.getDeviceType());
        caasAgreeToJoinGroup.setGroupId(agreeToJoinGroup.getGroupId());
        caasAgreeToJoinGroup.setApprovalType(agreeToJoinGroup.getApprovalType());
        caasAgreeToJoinGroup.setGroupUserInfoList(agreeToJoinGroup.getGroupUserInfoList());
        // Whatever code the manager returns reaches the caller as is. Only the early FAIL above
        // comes from this class.
        return HwGroupManager.getInstance().agreeToJoinGroup(null, caasAgreeToJoinGroup, callback);
    }

    /**
     * For applying for a two-dimensional code
     *
     * @param applyQrCodeInfo applyQrCodeInfo
     * @param callback callback
     * @return Error code
     */
    public static int applyQrCode(ApplyQrCodeEntity applyQrCodeInfo, IRequestCallback callback) {
        if (applyQrCodeInfo == null || !applyQrCodeInfo.isValid()) {
            HwLogUtil.e(TAG, "call applyQrCode, applyQrCodeInfo is null or invalid data");
            return FAIL;
        }
        // Only account, device type and group id are carried; the request has no other content.
        SdkApplyQrCodeEntity caasApplyQrCode = new SdkApplyQrCodeEntity();
        caasApplyQrCode.setAccountInfo(createAccountInfo(applyQrCodeInfo.getPhoneNumber()));
        caasApplyQrCode.setDeviceType(applyQrCodeInfo.getDeviceType());
        caasApplyQrCode.setGroupId(applyQrCodeInfo.getGroupId());
        return HwGroupManager.getInstance().applyQrCode(null, caasApplyQrCode, callback);
    }

    /**
     * Apply for adding a group
     *
     * @param applyToJoinGroup applyToJoinGroup
     * @param callback callback
     * @return Error code
     */
    public static int applyToJoinGroup(ApplyToJoinGroupEntity applyToJoinGroup,
            IRequestCallback callback) {
        if (applyToJoinGroup == null || !applyToJoinGroup.isValid()) {
            HwLogUtil.e(TAG, "call applyToJoinGroup, applyToJoinGroup is null or invalid data");
            return FAIL;
        }
        // The target here is ApplyJoinGroupEntity rather than an Sdk-prefixed type. applyTag,
        // qrCode, authCode, longitude and latitude are copied verbatim, with no checks beyond
        // isValid().
        ApplyJoinGroupEntity caasApplyToJoinGroup = new ApplyJoinGroupEntity();
        caasApplyToJoinGroup.setAccountInfo(createAccountInfo(applyToJoinGroup.getPhoneNumber()));
        caasApplyToJoinGroup.setDeviceType(applyToJoinGroup.getDeviceType());
        caasApplyToJoinGroup.setGroupId(applyToJoinGroup.getGroupId());
        caasApplyToJoinGroup.setApplyTag(applyToJoinGroup.getApplyTag());
        caasApplyToJoinGroup.setQrCode(applyToJoinGroup.getQrCode());
        caasApplyToJoinGroup.setAuthCode(applyToJoinGroup.getAuthCode());
        caasApplyToJoinGroup.setLongitude(applyToJoinGroup.getLongitude());
        caasApplyToJoinGroup.setLatitude(applyToJoinGroup.getLatitude());
        return HwGroupManager.getInstance().applyToJoinGroup(null, caasApplyToJoinGroup, callback);
    }

    /**
     * Builds a fresh entity on each call with only the phone number set; a null phone number is
     * stored as null. Used where the target entity takes account info rather than a bare phone
     * number.
     */
    private static AccountInfoEntity createAccountInfo(String phoneNumber) {
        AccountInfoEntity accountInfoEntity = new AccountInfoEntity();
        accountInfoEntity.setPhoneNumber(phoneNumber);
        return accountInfoEntity;
    }

    /**
     * Creates a group
     *
     * @param createGroupInfo createGroupInfo
     * @param callback callback
     * @return Error code
     */
    public static int createGroup(CreateGroupEntity createGroupInfo, IRequestCallback callback) {
        if (createGroupInfo == null || !createGroupInfo.isValid()) {
            HwLogUtil.e(TAG, "call createGroup, createGroup is null or invalid data");
            return FAIL;
        }
        // Unlike the account-info methods, the phone number is set directly on the target. Both
        // the user list and the invalid-user list are handed over as the caller's list objects.
        SdkCreateGroupEntity caasCreateGroup = new SdkCreateGroupEntity();
        caasCreateGroup.setPhoneNumber(createGroupInfo.getPhoneNumber());
        caasCreateGroup.setDeviceType(createGroupInfo.getDeviceType());
        caasCreateGroup.setGroupName(createGroupInfo.getGroupName());
        caasCreateGroup.setGroupType(createGroupInfo.getGroupType());
        caasCreateGroup.setGroupDescription(createGroupInfo.getGroupDescription());
        caasCreateGroup.setGroupUserInfoList(createGroupInfo.getGroupUserInfoList());
        caasCreateGroup.setOpenAppList(createGroupInfo.getOpenAppList());
        caasCreateGroup.setGroupInvalidUserList(createGroupInfo.getGroupInvalidUserList());
        caasCreateGroup.setScenario(createGroupInfo.getScenario());
        return HwGroupManager.getInstance().createGroup(null, caasCreateGroup, callback);
    }

    /**
     * Deleting Group Members
     *
     * @param deleteGroupMemberInfo deleteGroupMemberInfo
     * @param callback callback
     * @return Error code
     */
    public static int deleteGroupMember(DeleteGroupMemberEntity deleteGroupMemberInfo,
            IRequestCallback callback) {
        if (deleteGroupMemberInfo == null || !deleteGroupMemberInfo.isValid()) {
            HwLogUtil.e(TAG, "call deleteGroupMember, deleteGroupMember is null or invalid data");
            return FAIL;
        }
        // The group type and the user list that names the members to remove are both forwarded,
        // together with the requester's phone number.
        SdkDeleteGroupMemberEntity caasDeleteGroupMember = new SdkDeleteGroupMemberEntity();
        caasDeleteGroupMember.setPhoneNumber(deleteGroupMemberInfo.getPhoneNumber());
        caasDeleteGroupMember.setDeviceType(deleteGroupMemberInfo.getDeviceType());
        caasDeleteGroupMember.setGroupId(deleteGroupMemberInfo.getGroupId());
        caasDeleteGroupMember.setGroupType(deleteGroupMemberInfo.getGroupType());
        caasDeleteGroupMember.setGroupUserInfoList(deleteGroupMemberInfo.getGroupUserInfoList());
        return HwGroupManager.getInstance().deleteGroupMember(null, caasDeleteGroupMember, callback);
    }

    /**
     * Dismiss Group
     *
     * @param groupInfo groupInfo
     * @param callback callback
     * @return Error code
     */
    public static int dismissGroup(GroupRequestEntity groupInfo, IRequestCallback callback) {
        if (groupInfo == null || !groupInfo.isValid()) {
            HwLogUtil.e(TAG, "call dismissGroup, groupInfo is null or invalid data");
            return FAIL;
        }
        // dismissGroup and quitGroup build the same SdkGroupRequestEntity type differently. Here
        // the phone number is set directly and no group type is set; quitGroup sets account info
        // and group type instead.
        SdkGroupRequestEntity caasDismissGroup = new SdkGroupRequestEntity();
        caasDismissGroup.setGroupId(groupInfo.getGroupId());
        caasDismissGroup.setPhoneNumber(groupInfo.getPhoneNumber());
        caasDismissGroup.setDeviceType(groupInfo.getDeviceType());
        return HwGroupManager.getInstance().dismissGroup(null, caasDismissGroup, callback);
    }

    /**
     * For querying group information
     *
     * @param getGroupInfo getGroupInfo
     * @param callback callback
     * @return Error code
     */
    public static int getGroupInfo(GetGroupInfoEntity getGroupInfo, IRequestCallback callback) {
        if (getGroupInfo == null || !getGroupInfo.isValid()) {
            HwLogUtil.e(TAG, "call getGroupInfo, getGroupInfo is null or invalid data");
            return FAIL;
        }
        // A single request carries a whole list of groups to query, copied straight from the
        // caller.
        SdkGetGroupInfoEntity caasGetGroupInfo = new SdkGetGroupInfoEntity();
        caasGetGroupInfo.setPhoneNumber(getGroupInfo.getPhoneNumber());
        caasGetGroupInfo.setDeviceType(getGroupInfo.getDeviceType());
        caasGetGroupInfo.setGroupInfoList(getGroupInfo.getGroupInfoList());
        return HwGroupManager.getInstance().getGroupInfo(null, caasGetGroupInfo, callback);
    }

    /**
     * Query groups where an account is located
     *
     * @param getUserGroupInfo getUserGroupInfo
     * @param callback callback
     * @return Error code
     */
    public static int getUserGroupInfo(GetUserGroupInfoEntity getUserGroupInfo,
            IRequestCallback callback) {
        if (getUserGroupInfo == null || !getUserGroupInfo.isValid()) {
            HwLogUtil.e(TAG, "call getUserGroupInfo, getUserGroupInfo is null or invalid data");
            return FAIL;
        }
        SdkGetUserGroupInfoEntity caasGetUserGroupInfo = new SdkGetUserGroupInfoEntity();
        caasGetUserGroupInfo.setPhoneNumber(getUserGroupInfo.getPhoneNumber());
        caasGetUserGroupInfo.setDeviceType(getUserGroupInfo.getDeviceType());
        // fromSeq and maxNum are passed through unchanged. Any range they must respect is enforced
        // only by isValid() or further down, not in this method.
        caasGetUserGroupInfo.setFromSeq(getUserGroupInfo.getFromSeq());
        caasGetUserGroupInfo.setMaxNum(getUserGroupInfo.getMaxNum());
        return HwGroupManager.getInstance().getUserGroupInfo(null, caasGetUserGroupInfo, callback);
    }

    /**
     * Sends a notification from a group member to the given receivers
     *
     * @param groupMemberNotifyInfo groupMemberNotifyInfo
     * @param callback callback
     * @return error code
     */
    public static int groupMemberNotify(GroupMemberNotifyEntity groupMemberNotifyInfo,
            IRequestCallback callback) {
        if (groupMemberNotifyInfo == null || !groupMemberNotifyInfo.isValid()) {
            HwLogUtil.e(TAG, "groupMemberNotifyEntity is null or invalid data");
            return FAIL;
        }
        // All ten notification fields, including methodHash, notifyPolicy and receiverList, are
        // copied one-to-one. No field is derived or defaulted here.
        SdkGroupMemberNotifyEntity caasGroupMemberNotify = new SdkGroupMemberNotifyEntity();
        caasGroupMemberNotify.setDeviceType(groupMemberNotifyInfo.getDeviceType());
        caasGroupMemberNotify.setMethodHash(groupMemberNotifyInfo.getMethodHash());
        caasGroupMemberNotify.setPhoneNumber(groupMemberNotifyInfo.getPhoneNumber());
        caasGroupMemberNotify.setUserNickName(groupMemberNotifyInfo.getUserNickName());
        caasGroupMemberNotify.setGroupNickName(groupMemberNotifyInfo.getGroupNickName());
        caasGroupMemberNotify.setGroupId(groupMemberNotifyInfo.getGroupId());
        caasGroupMemberNotify.setNotifyPolicy(groupMemberNotifyInfo.getNotifyPolicy());
        caasGroupMemberNotify.setReceiverList(groupMemberNotifyInfo.getReceiverList());
        caasGroupMemberNotify.setNotifyType(groupMemberNotifyInfo.getNotifyType());
        caasGroupMemberNotify.setNotifyContent(groupMemberNotifyInfo.getNotifyContent());
        return HwGroupManager.getInstance().groupMemberNotify(null, caasGroupMemberNotify, callback);
    }

    /**
     * Group Service Initialization Method
     *
     * @param context Used for init.
     * @return Error code
     */
    public static int init(Context context) {
        HwLogUtil.d(TAG, "GroupApi init");
        // A null Context fails fast with FAIL. A non-null one goes to HwGroupManager.init on every
        // call, since nothing here prevents repeated initialisation.
        if (context == null) {
            HwLogUtil.e(TAG, "context is null or empty.");
            return FAIL;
        }
        HwGroupManager.init(context);
        return SUCCESS;
    }

    /**
     * Invite others to join the group
     *
     * @param inviteToJoinGroupInfo inviteToJoinGroupInfo
     * @param callback callback
     * @return Error code
     */
    public static int inviteToJoinGroup(InviteToJoinGroupEntity inviteToJoinGroupInfo,
            IRequestCallback callback) {
        if (inviteToJoinGroupInfo == null || !inviteToJoinGroupInfo.isValid()) {
            HwLogUtil.e(TAG, "call inviteToJoinGroup, inviteToJoinGroup is null or invalid data");
            return FAIL;
        }
        // The target is InviteJoinGroupEntity. The invite reason and the invalid-user list travel
        // alongside the invitee list.
        InviteJoinGroupEntity caasInviteToJoinGroup = new InviteJoinGroupEntity();
        caasInviteToJoinGroup.setPhoneNumber(inviteToJoinGroupInfo.getPhoneNumber());
        caasInviteToJoinGroup.setDeviceType(inviteToJoinGroupInfo.getDeviceType());
        caasInviteToJoinGroup.setGroupId(inviteToJoinGroupInfo.getGroupId());
        caasInviteToJoinGroup.setGroupType(inviteToJoinGroupInfo.getGroupType());
        caasInviteToJoinGroup.setGroupUserInfoList(inviteToJoinGroupInfo.getGroupUserInfoList());
        caasInviteToJoinGroup.setInviteReason(inviteToJoinGroupInfo.getInviteReason());
        caasInviteToJoinGroup.setGroupInvalidUserList(inviteToJoinGroupInfo.getGroupInvalidUserList());
        return HwGroupManager.getInstance().inviteToJoinGroup(null, caasInviteToJoinGroup, callback);
    }

    /**
     * The invitee continues to join the group
     *
     * @param inviteeInfo inviteeInfo
     * @param callback callback
     * @return Error code
     */
    public static int inviteeContinueToJoin(InviteeContinueToJoinInfo inviteeInfo,
            IRequestCallback callback) {
        // Only null is rejected here; there is no isValid() test. Whatever inviteInfos contains,
        // including an empty or null list, reaches the manager unchecked by this method.
        if (inviteeInfo == null) {
            HwLogUtil.e(TAG, "call inviteeContinueToJoin, inviteeInfo is null data");
            return FAIL;
        }
        SdkInviteeContinueToJoin caasInviteeContinueToJoin = new SdkInviteeContinueToJoin();
        caasInviteeContinueToJoin.setAccountInfo(createAccountInfo(inviteeInfo.getPhoneNumber()));
        caasInviteeContinueToJoin.setDeviceType(inviteeInfo.getDeviceType());
        caasInviteeContinueToJoin.setInviteInfos(inviteeInfo.getInviteInfos());
        return HwGroupManager.getInstance().inviteeContinueToJoin(null, caasInviteeContinueToJoin, callback);
    }

    /**
     * Members exit group
     *
     * @param groupRequestEntity groupRequestEntity
     * @param callback callback
     * @return Error code
     */
    public static int quitGroup(GroupRequestEntity groupRequestEntity, IRequestCallback callback) {
        if (groupRequestEntity == null || !groupRequestEntity.isValid()) {
            HwLogUtil.e(TAG, "call quitGroup, groupRequestEntity is null or invalid data");
            return FAIL;
        }
        // The quitting member is identified through account info, and the group type is forwarded
        // as well.
        SdkGroupRequestEntity caasGroupRequestEntity = new SdkGroupRequestEntity();
        caasGroupRequestEntity.setAccountInfo(createAccountInfo(groupRequestEntity.getPhoneNumber()));
        caasGroupRequestEntity.setDeviceType(groupRequestEntity.getDeviceType());
        caasGroupRequestEntity.setGroupId(groupRequestEntity.getGroupId());
        caasGroupRequestEntity.setGroupType(groupRequestEntity.getGroupType());
        return HwGroupManager.getInstance().quitGroup(null, caasGroupRequestEntity, callback);
    }

    /**
     * Used to search for groups
     *
     * @param searchGroupInfo search group information
     * @param callback callback
     * @return Error code
     */
    public static int searchGroup(SearchGroupEntity searchGroupInfo, IRequestCallback callback) {
        if (searchGroupInfo == null || !searchGroupInfo.isValid()) {
            HwLogUtil.e(TAG, "call searchGroup, searchGroupInfo is null or invalid data");
            return FAIL;
        }
        // Group name, QR code, group id and inviter account info are all copied. Any of them may
        // be set, and which combination drives the search is left to the manager.
        SdkSearchGroupEntity caasSearchGroup = new SdkSearchGroupEntity();
        caasSearchGroup.setAccountInfo(createAccountInfo(searchGroupInfo.getPhoneNumber()));
        caasSearchGroup.setDeviceType(searchGroupInfo.getDeviceType());
        caasSearchGroup.setGroupName(searchGroupInfo.getGroupName());
        caasSearchGroup.setQrCode(searchGroupInfo.getQrCode());
        caasSearchGroup.setGroupId(searchGroupInfo.getGroupId());
        caasSearchGroup.setInviterAccountInfo(searchGroupInfo.getInviterAccountInfo());
        return HwGroupManager.getInstance().searchGroup(null, caasSearchGroup, callback);
    }

    /**
     * Set listener of new message.
     *
     * @param callback listener for new message received
     * @return always 0
     */
    public static int setNewMessageReceiver(ICaasGroupMsgCallback callback) {
        // S_LISTENER is registered with HiImApi, using the first argument 9, only while no
        // callback is stored. For example: callback A registers and stores A; callback B only
        // replaces A; null clears the field; then callback C registers again. Calling first with
        // null registers the listener but leaves the field null, so the next call registers once
        // more.
        if (sGroupMsgCallback == null) {
            HiImApi.setOnNewMessageReceivedListener(9, S_LISTENER);
        }
        // The field is assigned after registration. A message arriving between the two steps still
        // sees null and is dropped by S_LISTENER.
        sGroupMsgCallback = callback;
        // No failure is reported: this returns 0 whether or not the callback is null.
        return 0;
    }

    /**
     * Group Transfer
     *
     * @param transferGroupInfo transferGroupInfo
     * @param callback callback
     * @return Error code
     */
    public static int transferGroup(TransferGroupEntity transferGroupInfo,
            IRequestCallback callback) {
        if (transferGroupInfo == null || !transferGroupInfo.isValid()) {
            HwLogUtil.e(TAG, "call transferGroup, transferGroup is null or invalid data");
            return FAIL;

        }
        // Unlike the list-based requests, only a single GroupUserInfo is passed, alongside the
        // account, device type, group id and group type.
        SdkTransferGroupEntity caasTransferGroup = new SdkTransferGroupEntity();
        caasTransferGroup.setAccountInfo(createAccountInfo(transferGroupInfo.getPhoneNumber()));
        caasTransferGroup.setDeviceType(transferGroupInfo.getDeviceType());
        caasTransferGroup.setGroupId(transferGroupInfo.getGroupId());
        caasTransferGroup.setGroupUserInfo(transferGroupInfo.getGroupUserInfo());
        caasTransferGroup.setGroupType(transferGroupInfo.getGroupType());
        return HwGroupManager.getInstance().transferGroup(null, caasTransferGroup, callback);
    }

    /**
     * Updates group name, announcement, description, tags and nickname.
     *
     * @param updateGroupInfo updateGroupInfo
     * @param callback callback
     * @return Error code
     */
    public static int updateGroupInfo(UpdateGroupInfoEntity updateGroupInfo,
            IRequestCallback callback) {
        if (updateGroupInfo == null || !updateGroupInfo.isValid()) {
            HwLogUtil.e(TAG, "call updateGroupInfo, updateGroupInfo is null or invalid data");
            return FAIL;
        }
        // Every updatable field is copied, whether or not the caller filled it. Whatever the
        // getters return for unused fields, null included, is sent on to the manager.
        SdkUpdateGroupInfoEntity caasUpdateGroupInfo = new SdkUpdateGroupInfoEntity();
        caasUpdateGroupInfo.setPhoneNumber(updateGroupInfo.getPhoneNumber());
        caasUpdateGroupInfo.setDeviceType(updateGroupInfo.getDeviceType());
        caasUpdateGroupInfo.setGroupId(updateGroupInfo.getGroupId());
        caasUpdateGroupInfo.setGroupName(updateGroupInfo.getGroupName());
        caasUpdateGroupInfo.setGroupAnnouncement(updateGroupInfo.getGroupAnnouncement());
        caasUpdateGroupInfo.setGroupDescription(updateGroupInfo.getGroupDescription());
        caasUpdateGroupInfo.setGroupTags(updateGroupInfo.getGroupTags());
        caasUpdateGroupInfo.setUserGroupTags(updateGroupInfo.getUserGroupTags());
        caasUpdateGroupInfo.setGroupNickName(updateGroupInfo.getGroupNickName());
        caasUpdateGroupInfo.setGroupType(updateGroupInfo.getGroupType());
        return HwGroupManager.getInstance().updateGroupInfo(null, caasUpdateGroupInfo, callback);
    }
}
