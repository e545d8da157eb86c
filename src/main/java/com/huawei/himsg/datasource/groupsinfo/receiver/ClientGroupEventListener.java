/*
 * Turns group event callbacks from the messaging service into local effects: cache and database
 * refreshes, re-queries of group info from the cloud, saved member nicknames, and invite system
 * messages. Events are also passed on through CaasKitMsgDispatcher to named view receivers, and
 * member changes are sent as a local broadcast. Groups of type INTERCOM_GROUP_TYPE get extra
 * handling that can delete the local group row and keeps a preference flag in line with the
 * database. Continue-to-join results build up counters in shared preferences and may post an
 * EventBus event. State lives in singletons and preferences, and database inserts, avatar updates
 * and nickname lookups run on ThreadExecutor.
 */
package com.huawei.himsg.datasource.groupsinfo.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.msn.IGroupEventListener;
import com.huawei.caas.messages.aidl.msn.common.GroupImageVersion;
import com.huawei.caas.messages.aidl.msn.common.NotifyAddGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyBlockGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyDeleteMemberGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyDismissGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyGroupImageChange;
import com.huawei.caas.messages.aidl.msn.common.NotifyGroupUserAddInfo;
import com.huawei.caas.messages.aidl.msn.common.NotifyInviteGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyInviteeContinueToJoinResult;
import com.huawei.caas.messages.aidl.msn.common.NotifyNewGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyQuitGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyResetGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyTranserGroupOwnerEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyUpdateGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.InviteInfo;
import com.huawei.caas.messages.aidl.msn.model.InviteeContinueToJoinInfo;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.msn.HwMsnManager;
import com.huawei.himsg.cache.GroupCache;
import com.huawei.himsg.contacts.avatar.GroupAvatarHelper;
import com.huawei.himsg.datasource.groupsinfo.GroupsInfoRepository;
import com.huawei.himsg.datasource.groupsinfo.net.GroupMsnManager;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.groupsetting.GroupSettingActionResponse;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.loader.GroupAvatarLoader;
import com.huawei.himsg.manager.CommonRecordDbManager;
import com.huawei.himsg.manager.GroupDbHelper;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.GroupInviteItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.notification.NotificationUtils;
import com.huawei.himsg.notification.SendNotificationHelper;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.processor.NewGroupProcessor;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.tips.model.GroupAnnouncementTip;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.UploadAvatarUtils;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.preview.event.ContinueJoinGroupEvent;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.manager.HiUserManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

/**
 * Callback sink for group notifications. It holds only static constants, so any number of
 * instances behave the same. Each public callback ignores a null event (after logging) before
 * doing any work.
 */
public class ClientGroupEventListener implements IGroupEventListener {

    /**
     * Local broadcast action sent by onGroupMemberChanged. Receivers match on this exact string
     * and read the four EXTRA_KEY_* values below, so renaming any of them breaks those receivers.
     */
    private static final String ACTION_GROUP_CHAT_MEMBER_CHANGED = "com.huawei.meetime.GROUP.MEMBER.CHANGED";

    private static final String EXTRA_KEY_GROUP_ID = "groupId";

    private static final String EXTRA_KEY_ACCOUNT_ID_LIST = "accountIdList";

    private static final String EXTRA_KEY_IS_LEAVE = "isLeave";

    private static final String EXTRA_KEY_REMOVE_NAME = "removeName";

    /**
     * Group type that sends dismiss, invite, delete and quit events through the intercom branches
     * in addition to the normal handling.
     */
    private static final int INTERCOM_GROUP_TYPE = 9;

    private static final String TAG = "ClientGroupEventListener";

    /**
     * Fills the caller's joinInfo in place with a single InviteInfo built from the add-info event
     * (group id, inviter, reason) plus this device's own phone number and device type, ready for
     * HwMsnManager.inviteeContinueToJoin.
     */
    private void buildJoinInfo(InviteeContinueToJoinInfo joinInfo, NotifyGroupUserAddInfo notifyGroupUserAddInfo) {
        InviteInfo inviteInfo = new InviteInfo();
        inviteInfo.setGroupId(notifyGroupUserAddInfo.getGroupId());
        inviteInfo.setInviter(notifyGroupUserAddInfo.getGroupInviterInfo());
        inviteInfo.setInviteReason(notifyGroupUserAddInfo.getInviteReason());

        // Phone number and device type describe the local account, not the inviter carried in the
        // event.
        joinInfo.setPhoneNumber(AccountUtils.getPhoneNumber(AppHolder.getInstance().getContext()));
        joinInfo.setDeviceType(AccountUtils.getDeviceType());
        joinInfo.setInviteInfos(Collections.singletonList(inviteInfo));
    }

    /**
     * Builds an invite system message for the chat thread with accountInfo. isConfirmed picks the
     * direction: false makes accountInfo the unread sender to the local user, and true makes the
     * local user the sender to accountInfo with the message already read.
     */
    private static MessageItem buildMessageItemFromInviteInfo(NotifyInviteGroupEntity entity,
            AccountInfoEntity accountInfo, boolean isConfirmed) {
        // The thread is found or created from the current user's comId (an empty string when no
        // user is present) plus the peer's phone number and account id, so repeated invites with
        // the same peer land in one thread.
        long threadId = MessageDbManager.getInstance().getOrCreateThreadId(
                AppHolder.getInstance().getContext(),
            AccountUtils.getCurrentUser().map(User::getComId).orElse(""), accountInfo.getPhoneNumber(),
                accountInfo.getAccountId(), 0);
        MessageItem messageItem = new MessageItem();
        messageItem.setThreadId(threadId);
        messageItem.setAddress("SysNotifyInvite");

        // selfPhone defaults to the account's phone number. It is replaced below when the peer
        // lookup yields a number that ChatUtils treats as a self chat, so both sides of the
        // message then carry that number.
        String selfPhone = AccountUtils.getPhoneNumber(AppHolder.getInstance().getContext());
        User user = ChatUtils
                .getUser(accountInfo.getAccountId(), accountInfo.getPhoneNumber(), false)
                .orElse(null);
        if (user != null
                && ChatUtils.isSelfChatting(user.getMeetimeNumber(), AppHolder.getInstance().getContext())) {
            selfPhone = user.getMeetimeNumber();
        }
        // The four sender and recipient fields swap on isConfirmed. With isConfirmed false, the
        // sender is the peer's phone and account and the recipient is self. With true, it is the
        // other way round.
        messageItem.setSenderPhoneNum(isConfirmed ? selfPhone : accountInfo.getPhoneNumber());
        messageItem.setSenderAccountId(isConfirmed ? AccountUtils.getAccountId(
                AppHolder.getInstance().getContext()) : accountInfo.getAccountId());
        messageItem.setRecipientAccountId(isConfirmed ? accountInfo.getAccountId() : AccountUtils.getAccountId(
                AppHolder.getInstance().getContext()));
        messageItem.setRecipientPhoneNum(isConfirmed ? accountInfo.getPhoneNumber() : selfPhone);
        messageItem.setStatus(0);
        // Confirmed notices are stored as read (1), so only the incoming unconfirmed invite counts
        // as unread.
        messageItem.setRead(isConfirmed ? 1 : 0);

        GroupInviteItem inviteItem = new GroupInviteItem(entity);
        inviteItem.setInviteConfirmed(isConfirmed);
        inviteItem.setInvalid(false);
        // For a confirmed notice, the pending-agreement list is narrowed to the one peer this
        // message is for. For example, users [A, B] built for B gives [B], so each per-user
        // message names only its own invitee. Invite type "3" and an empty invalid-user list are
        // set with it.
        if (isConfirmed) {
            inviteItem.setNeedInviteeAgreeUsers(entity.getNeedInviteeAgreeUsers().stream()
                    .filter(item -> TextUtils.equals(item.getAccountId(), accountInfo.getAccountId()))
                    .collect(Collectors.toList()));
            inviteItem.setInviteType("3");
            inviteItem.setInvalidUsers(new ArrayList<>());
        }
        // The whole GroupInviteItem is stored as JSON in the message body, so readers of these
        // messages must parse the same shape.
        messageItem.setBody(JsonUtils.toJson(inviteItem));
        LogUtils.info(TAG, "save invite confirm message, threadId: " + threadId);
        return messageItem;
    }

    /**
     * Not a pure check: a message tagged INVALID_GROUP_MSG is queued on NewGroupProcessor and true
     * is returned so the caller stops. Any other message clears its thread from the processor and
     * returns false.
     */
    private static boolean isNeedUpdateGroupFirst(MessageObj messageObj) {
        if (messageObj.getMsgTag() == MessageObj.MessageTag.INVALID_GROUP_MSG) {
            NewGroupProcessor.getInstance().pushNewMsg(messageObj);
            return true;
        }
        NewGroupProcessor.getInstance().removeThread(messageObj.getThreadId());
        return false;
    }

    /**
     * Shows the dialog only when the stored continue-join count equals the event's total invite
     * count but differs from the joined count. For example, with stored 3 and total 3, joined 1
     * gives true while joined 3 gives false.
     */
    private boolean isShowDialog(ContinueJoinGroupEvent continueJoinGroupEvent, int continueJoinGroupNum) {
        int joinGroupNum = continueJoinGroupEvent.getJoinGroupNum();
        int allInviteNum = continueJoinGroupEvent.getAllInviteNum();

        // If every requested group was joined, no dialog is needed, whatever the total says.
        if (joinGroupNum == continueJoinGroupNum) {
            return false;
        }

        return continueJoinGroupNum == allInviteNum;
    }

    /**
     * Publishes a member change as a local broadcast. It also drops the stored multi-party
     * "parallel_" entry and the parallel bean for the group when the local account is among the
     * affected members. Empty input, a missing group id, or a list with no usable account ids
     * sends nothing.
     */
    private void onGroupMemberChanged(
            List<AccountInfoEntity> accountInfoList, String groupId, String removeName, boolean isLeave) {
        LogUtils.info(TAG, "onGroupMemberChanged groupId =" + groupId + " isLeave = " + isLeave);
        // A null or empty list, or an empty group id, returns before any preference is touched.
        if (CollectionHelper.isEmpty(accountInfoList) || TextUtils.isEmpty(groupId)) {
            return;
        }

        List<String> accountIdList = new ArrayList<>();
        for (AccountInfoEntity accountInfo : accountInfoList) {
            if (accountInfo == null || TextUtils.isEmpty(accountInfo.getAccountId())) {
                continue;
            }
            // The local account is compared against each entry, so the parallel data is removed
            // only when this device's own account joined, left or was removed.
            if (TextUtils.equals(accountInfo.getAccountId(), AccountUtils.getAccountId(
                    AppHolder.getInstance().getContext()))) {
                String key = "parallel_" + groupId;
                SharedPreferencesHelper.removeMultiParty(
                        AppHolder.getInstance().getContext(), key);
                GroupDbHelper.removeParallelBean(groupId);
            }
            accountIdList.add(accountInfo.getAccountId());
        }
        // Every entry was null or had an empty account id, so there is nothing to broadcast.
        if (CollectionHelper.isEmpty(accountIdList)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_KEY_GROUP_ID, groupId);
        // The cast is valid because accountIdList is created as an ArrayList above. Changing that
        // declaration to another List type would make this cast fail at runtime.
        bundle.putStringArrayList(EXTRA_KEY_ACCOUNT_ID_LIST, (ArrayList<String>) accountIdList);
        bundle.putBoolean(EXTRA_KEY_IS_LEAVE, isLeave);
        bundle.putString(EXTRA_KEY_REMOVE_NAME, removeName);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction(ACTION_GROUP_CHAT_MEMBER_CHANGED);
        // LocalBroadcastManager keeps the intent inside this app process, and delivery happens on
        // the main looper rather than in this call.
        LocalBroadcastManager.getInstance(AppHolder.getInstance().getContext()).sendBroadcast(intent);
        LogUtils.info(TAG, "sendBroadCast, size: " + accountIdList.size() +
                ", isLeave: " + isLeave + ", groupId: " + groupId);
    }

    /**
     * Passes the delete event on with code 1035 and resyncs the intercom flag. If any removed
     * member's comId matches this device's comId, the local group row is deleted.
     */
    private void processIntercomDeleteNotify(NotifyDeleteMemberGroupEntity notifyDeleteMemberEvent) {
        LogUtils.info(TAG, "notify intercom group user delete");
        CaasKitMsgDispatcher.getInstance().notify("receiver_intercom_group_message",
                1035, notifyDeleteMemberEvent);
        // Runs before the local group row may be deleted, so isSupportIntercom is read while the
        // row is still there.
        updateIntercom();

        // Members with an empty comId are skipped, and a match is tested per member, so the delete
        // can be attempted more than once if several entries match.
        String currentComId = AccountUtils.getDeviceComId(AppHolder.getInstance().getContext());
        for (AccountInfoEntity accountInfoEntity : notifyDeleteMemberEvent.getGroupMemberInfo()) {
            if (!TextUtils.isEmpty(accountInfoEntity.getComId()) &&
                    accountInfoEntity.getComId().equals(currentComId)) {
                LogUtils.info(TAG, "own device deleted from intercom group, delete groupDB");
                GroupDbManager.getInstance()
                        .queryGroupById(notifyDeleteMemberEvent.getGroupId())
                        .ifPresent(group -> GroupDbManager.getInstance().deleteGroupInDb(group));
            }
        }
    }

    /**
     * A dismissed intercom group is deleted locally without any device check, unlike the quit and
     * delete paths, which only act when this device is the one leaving.
     */
    private void processIntercomDismissNotify(NotifyDismissGroupEntity notifyDismissGroupEvent) {
        LogUtils.info(TAG, "notify intercom group dismiss and delete groupDB");
        CaasKitMsgDispatcher.getInstance().notify("receiver_intercom_group_message",
                1036, notifyDismissGroupEvent);
        updateIntercom();

        // queryGroupById returns an Optional, so a group with no local row is simply skipped.
        GroupDbManager.getInstance()
                .queryGroupById(notifyDismissGroupEvent.getGroupId())
                .ifPresent(group -> GroupDbManager.getInstance().deleteGroupInDb(group));
    }

    /**
     * Passes the quit event on with code 1034 and resyncs the intercom flag. The local row is
     * deleted only if the quitting member's comId equals this device's comId.
     */
    private void processIntercomQuitNotify(NotifyQuitGroupEntity notifyQuitGroupEvent) {
        LogUtils.info(TAG, "notify intercom group user quit");
        CaasKitMsgDispatcher.getInstance().notify("receiver_intercom_group_message",
                1034, notifyQuitGroupEvent);
        updateIntercom();

        String currentComId = AccountUtils.getDeviceComId(AppHolder.getInstance().getContext());
        String quitDevice =
                notifyQuitGroupEvent.getGroupMemberInfo().getComId();
        // Both ids must be non-empty, so a device with no comId never deletes the group here.
        if (!TextUtils.isEmpty(currentComId) && !TextUtils.isEmpty(quitDevice)) {
            if (quitDevice.equals(currentComId)) {
                LogUtils.info(TAG, "own device quit intercom group, delete groupDB");
                GroupDbManager.getInstance()
                        .queryGroupById(notifyQuitGroupEvent.getGroupId())
                        .ifPresent(group -> GroupDbManager.getInstance().deleteGroupInDb(group));
            }
        }
    }

    /**
     * Saves the inviter and the added members as account info through AvatarLoader, tagged with
     * this method's name. A null event is skipped, and the inviter is left out when absent.
     */
    private void saveAddMemberNickname(NotifyAddGroupEntity notifyAddGroupEvent) {
        Optional.ofNullable(notifyAddGroupEvent).ifPresent(notifyAddGroupEntity -> {
            List<AccountInfoEntity> saveInfoList = new ArrayList<>();
            if (notifyAddGroupEntity.getGroupInvitorInfo() != null) {
                saveInfoList.add(notifyAddGroupEntity.getGroupInvitorInfo());
            }
            if (!CollectionHelper.isEmpty(notifyAddGroupEntity.getGroupMemberInfo())) {
                saveInfoList.addAll(notifyAddGroupEntity.getGroupMemberInfo());
            }
            AvatarLoader.getInstance(
                    AppHolder.getInstance().getContext()).saveAccountInfoEntityList(saveInfoList,
                    "saveAddMemberNickname");
        });
    }

    /**
     * Same pattern as saveAddMemberNickname, except the group manager is the lead entry in place
     * of an inviter.
     */
    private void saveCreateMemberNickname(NotifyNewGroupEntity notifyNewGroupEvent) {
        Optional.ofNullable(notifyNewGroupEvent).ifPresent(notifyNewGroupEntity -> {
            List<AccountInfoEntity> saveInfoList = new ArrayList<>();
            if (notifyNewGroupEntity.getGroupManagerInfo() != null) {
                saveInfoList.add(notifyNewGroupEntity.getGroupManagerInfo());
            }
            if (!CollectionHelper.isEmpty(notifyNewGroupEntity.getGroupMemberInfo())) {
                saveInfoList.addAll(notifyNewGroupEntity.getGroupMemberInfo());
            }
            AvatarLoader.getInstance(
                AppHolder.getInstance().getContext()).saveAccountInfoEntityList(saveInfoList,
                "saveCreateMemberNickname");
        });
    }

    /**
     * Same pattern for invites. The list goes to AvatarLoader even when empty, with no size check.
     */
    private void saveInviteMemberNickname(NotifyInviteGroupEntity notifyInviteGroupEvent) {
        Optional.ofNullable(notifyInviteGroupEvent).ifPresent(notifyInviteGroupEntity -> {
            List<AccountInfoEntity> saveInviteInfoList = new ArrayList<>();
            if (notifyInviteGroupEntity.getGroupInvitorInfo() != null) {
                saveInviteInfoList.add(notifyInviteGroupEntity.getGroupInvitorInfo());
            }
            if (!CollectionHelper.isEmpty(notifyInviteGroupEntity.getGroupMemberInfo())) {
                saveInviteInfoList.addAll(notifyInviteGroupEntity.getGroupMemberInfo());
            }
            AvatarLoader.getInstance(AppHolder.getInstance().getContext())
                    .saveAccountInfoEntityList(saveInviteInfoList, "saveInviteMemberNickname");
        });
    }

    /**
     * Writes invite system messages. Type "2" stores one unconfirmed message from the inviter.
     * Types "3" and "0" store one confirmed message per user still needing to agree, but only when
     * the local account is the inviter. A missing inviter stops both paths.
     */
    private void saveInviteMessage(NotifyInviteGroupEntity notifyInviteGroupEvent) {
        if (notifyInviteGroupEvent.getGroupInvitorInfo() == null) {
            LogUtils.error(TAG, "Group invitor info is null");
            return;
        }
        // The message is built on the calling thread, and only the database insert is handed to
        // ThreadExecutor.
        if (TextUtils.equals(notifyInviteGroupEvent.getInviteType(), "2")) {
            // 1v1 show invite notice
            MessageItem messageItem =
                    buildMessageItemFromInviteInfo(
                            notifyInviteGroupEvent, notifyInviteGroupEvent.getGroupInvitorInfo(), false);
            ThreadExecutor.getInstance()
                    .execute(() -> MessageDbManager.getInstance().insertSystemNoticeMessage(messageItem));
        }

        // Both branches can run for the same event only if the invite type matched both, which the
        // string checks rule out. So at most one branch writes messages.
        if ((TextUtils.equals(notifyInviteGroupEvent.getInviteType(), "3") ||
                TextUtils.equals(notifyInviteGroupEvent.getInviteType(), "0")) &&
                TextUtils.equals(AccountUtils.getAccountId(AppHolder.getInstance().getContext()),
                        notifyInviteGroupEvent.getGroupInvitorInfo().getAccountId())) {
            // 发起新用户继续入群
            if (notifyInviteGroupEvent.getNeedInviteeAgreeUsers() == null
                    || notifyInviteGroupEvent.getNeedInviteeAgreeUsers().size() == 0) {
                // No pending invitees means there are no confirmation messages to write.
                return;
            }
            // Each pending invitee gets its own thread and message, so three invitees give three
            // inserts.
            for (AccountInfoEntity needInviteeAgreeUser : notifyInviteGroupEvent.getNeedInviteeAgreeUsers()) {
                // Fetched inside the loop. If no group manager is present, the whole method
                // returns and later invitees get no message, including any that would come after
                // one already written.
                IGroupManager iGroupManager =
                        HiMsgManagerFactory.getGroupInstance().orElse(null);
                if (iGroupManager == null) {
                    return;
                }
                // Looks up the one account id and reads its User from the returned map. A missing
                // map or entry gives null, and the invitee then keeps the phone number sent in the
                // event.
                User userResult =
                        iGroupManager.getAllUsers(Arrays.asList(needInviteeAgreeUser.getAccountId()),
                                        true).orElse(Collections.emptyMap()).get(
                                needInviteeAgreeUser.getAccountId());
                if (userResult != null) {
                    needInviteeAgreeUser.setPhoneNumber(PhoneNumberUtil.formatHwAccountNumber(
                            AppHolder.getInstance().getContext(), userResult.getNumber()));
                }
                // This replaces the entity's phone number in place before building, so the message
                // thread is keyed on the formatted number.
                MessageItem messageItem =
                        buildMessageItemFromInviteInfo(notifyInviteGroupEvent, needInviteeAgreeUser, true);
                ThreadExecutor.getInstance()
                        .execute(
                                () -> MessageDbManager.getInstance().insertSystemNoticeMessage(messageItem));
            }
        }
    }

    /**
     * Runs the avatar update off the calling thread. isForce comes from
     * UploadAvatarUtils.updateGroupAvatarFlag in the delete and quit handlers, and both callers
     * pass isGroup as false.
     */
    private void updateGroupAvatar(String groupId, boolean isForce, boolean isGroup) {
        ThreadExecutor.getInstance().execute(() -> {
            LogUtils.info(TAG, "updateGroupAvatar, globalGroupId =" + LogUtils.toLogSafeString(groupId));
            UploadAvatarUtils.executeUpdateAvatar(groupId, isForce, isGroup);
        });
    }

    /**
     * Only invite type "0" triggers a cloud refresh here. Other invite types rely on the
     * member-changed broadcast alone.
     */
    private void updateGroupInfoOnGroupInvite(NotifyInviteGroupEntity notifyInviteGroupEvent) {
        if (!TextUtils.equals("0", notifyInviteGroupEvent.getInviteType())) {
            return;
        }
        // A null member list counts as 0 members and is passed as the size hint to the cloud
        // query.
        int memberSize = Optional.ofNullable(notifyInviteGroupEvent.getGroupMemberInfo())
                        .map(List::size).orElse(0);
        GroupMsnManager.getInstance().queryGroupInfoFromCloud(
            Collections.singletonList(notifyInviteGroupEvent.getGroupId()), memberSize, true);
    }

    /**
     * Always refreshes from the cloud, with the number of added members as the size hint (0 when
     * the list is null).
     */
    private void updateGroupInfoOnGroupMemberAdd(NotifyAddGroupEntity notifyAddGroupEvent) {
        int memberSize = Optional.ofNullable(notifyAddGroupEvent.getGroupMemberInfo())
                .map(List::size).orElse(0);
        GroupMsnManager.getInstance().queryGroupInfoFromCloud(
            Collections.singletonList(notifyAddGroupEvent.getGroupId()), memberSize, true);
    }

    /**
     * If the local account (the latest stored account) is among the members who quit, the group is
     * dropped from GroupCache. Otherwise only the cached info is refreshed, since the group is
     * still this user's.
     */
    private void updateGroupInfoOnGroupMemberQuit(NotifyQuitGroupEntity notifyQuitGroupEvent,
          List<AccountInfoEntity> groupMemberInfo) {
        LogUtils.info(TAG, "updateGroupInfoOnGroupMemberQuit");
        List<String> accountIds = new ArrayList<>();
        // Null entries are filtered out here. onGroupMemberQuit passes a one-element list that may
        // hold null, so that case ends at the empty check below.
        groupMemberInfo.stream().filter(Objects::nonNull)
                .forEach(member -> accountIds.add(member.getAccountId()));
        if (CollectionHelper.isEmpty(accountIds)) {
            LogUtils.error(TAG, "updateGroupInfoOnGroupMemberQuit, account id list is empty.");
            return;
        }
        // The account comes from SharedPreferencesUtils here, while onGroupMemberChanged uses
        // AccountUtils.getAccountId, so the two checks read the account from different sources.
        String hwAccountId = SharedPreferencesUtils
                .getLatestHwAccount(AppHolder.getInstance().getContext());
        // Clearing rather than refreshing means a group this user left is not rebuilt in the
        // cache.
        if (accountIds.contains(hwAccountId)) {
            GroupCache.getInstance().clearGroupByGlobalGroupId(notifyQuitGroupEvent.getGroupId());
        } else {
            GroupsInfoRepository.getInstance().updateGroupsCacheInfo(notifyQuitGroupEvent.getGroupId());
        }
    }

    /**
     * Keeps the stored "show intercom" preference equal to what GroupDbManager reports. It writes
     * only when the two differ, so unchanged state causes no preference write.
     */
    private static void updateIntercom() {
        boolean isIntercomShow =
                HiSharedPreferencesUtils.getIsIntercomShow(AppHolder.getInstance().getContext());
        boolean isSupportIntercom = GroupDbManager.isSupportIntercom();
        LogUtils.info(TAG, "updateIntercom " + isSupportIntercom + isIntercomShow);
        if (isIntercomShow != isSupportIntercom) {
            HiSharedPreferencesUtils.setIsIntercomShow(
                    AppHolder.getInstance().getContext(), isSupportIntercom);
        }
    }

    /**
     * Block events only refresh the repository's cached info for the group, with no database or
     * broadcast work.
     */
    @Override
    public void onGroupBlock(NotifyBlockGroupEntity notifyBlockGroupEvent) {
        if (notifyBlockGroupEvent == null) {
            LogUtils.info(TAG, "onGroupBlock is null");
            return;
        }
        LogUtils.info(TAG, "MyGroupEventListener onGroupBlock " +
                notifyBlockGroupEvent.getGroupId());
        GroupsInfoRepository.getInstance().updateGroupsCacheInfo(notifyBlockGroupEvent.getGroupId());
    }

    /**
     * Saves creator and member nicknames, searches the group in the background with the manager's
     * info, then queries the cloud for the new group.
     */
    @Override
    public void onGroupCreate(NotifyNewGroupEntity notifyNewGroupEvent) {
        if (notifyNewGroupEvent == null) {
            LogUtils.info(TAG, "Receive group create notify, but group info is null.");
            return;
        }
        // Nicknames are saved before the background search starts, so that search can find them,
        // though nothing here waits for the search to finish.
        saveCreateMemberNickname(notifyNewGroupEvent);
        ThreadExecutor.getInstance().execute(() -> GroupAvatarHelper.getInstance().searchGroupBeforeJoin(
                notifyNewGroupEvent.getGroupId(), notifyNewGroupEvent.getGroupManagerInfo()));
        LogUtils.info(
                TAG, "Receive group create notify, group id is " + notifyNewGroupEvent.getGroupId());
        // Passes 0 and false, unlike the invite and add paths, which pass the member count and
        // true.
        GroupMsnManager.getInstance().queryGroupInfoFromCloud(
            Collections.singletonList(notifyNewGroupEvent.getGroupId()), 0, false);
    }

    /**
     * Sends the dismiss event to four view receivers with code 1020 and to the conversation view
     * with 1021, runs intercom cleanup when needed, then tells the repository the group was
     * dismissed.
     */
    @Override
    public void onGroupDismiss(NotifyDismissGroupEntity notifyDismissGroupEvent) {
        if (notifyDismissGroupEvent == null) {
            LogUtils.info(TAG, "Receive group dismiss notify.");
            return;
        }
        LogUtils.info(
            TAG, "Receive group dismiss notify. group id is " + notifyDismissGroupEvent.getGroupId());
        CaasKitMsgDispatcher.getInstance().notify("receiver_story_view",
                1020, notifyDismissGroupEvent);
        CaasKitMsgDispatcher.getInstance().notify("receiver_discover_view",
                1020, notifyDismissGroupEvent);
        CaasKitMsgDispatcher.getInstance().notify("receiver_story_detail_view",
                1020, notifyDismissGroupEvent);
        CaasKitMsgDispatcher.getInstance().notify("receiver_user_view",
                1020, notifyDismissGroupEvent);
        CaasKitMsgDispatcher.getInstance().notify("receiver_conversation_view",
                1021, notifyDismissGroupEvent);
        // The intercom cleanup runs before the repository update below, so the local row is
        // already gone when the DISMISS update runs.
        if (notifyDismissGroupEvent.getGroupType() == INTERCOM_GROUP_TYPE) {
            processIntercomDismissNotify(notifyDismissGroupEvent);
        }
        // DISMISS goes through updateGroupsInfo, not the updateGroupsCacheInfo refresh used by
        // most other callbacks here.
        GroupsInfoRepository.getInstance().updateGroupsInfo(
                GroupSettingActionResponse.GroupSettingActionCode.DISMISS,
                notifyDismissGroupEvent.getGroupId());
    }

    /**
     * Ignores events with no group id. Otherwise it reloads the group avatar for the image types
     * listed in the event.
     */
    @Override
    public void onGroupImageChange(NotifyGroupImageChange notifyGroupImageChangeEvent) {
        if (notifyGroupImageChangeEvent == null ||
                TextUtils.isEmpty(notifyGroupImageChangeEvent.getGroupId())) {
            return;
        }
        LogUtils.info(TAG, "MyGroupEventListener onGroupImageChange " +
                notifyGroupImageChangeEvent.getGroupId());
        // A null image list becomes an empty type list rather than skipping the query, so the
        // loader is still called.
        List<Integer> imageTypeList =
                Optional.ofNullable(notifyGroupImageChangeEvent.getGroupImageInfoList())
                .map(imageList -> imageList.stream().map(GroupImageVersion::getImageType)
                .collect(Collectors.toList()))
                .orElse(new ArrayList<>());
        GroupAvatarLoader.getInstance().queryGroupAvatar(
            notifyGroupImageChangeEvent.getGroupId(), imageTypeList, null, true);
    }

    /**
     * The order is a background search, invite messages, nicknames, intercom dispatch, cloud
     * refresh for type "0", then the member-changed broadcast with isLeave false.
     */
    @Override
    public void onGroupInvite(NotifyInviteGroupEntity notifyInviteGroupEvent) {
        if (notifyInviteGroupEvent == null) {
            LogUtils.info(TAG, "Receive group invite notify, but invite info is null.");
            return;
        }

        // Only the search runs on ThreadExecutor. The message and nickname steps below run on the
        // calling thread, apart from the message inserts they queue.
        ThreadExecutor.getInstance().execute(() -> GroupAvatarHelper.getInstance().searchGroupBeforeJoin(
                notifyInviteGroupEvent.getGroupId(), notifyInviteGroupEvent.getGroupInvitorInfo()));
        saveInviteMessage(notifyInviteGroupEvent);
        saveInviteMemberNickname(notifyInviteGroupEvent);
        LogUtils.info(
                TAG, "Receive group invite notify, group id is " + notifyInviteGroupEvent.getGroupId());
        // The intercom dispatch needs a non-null member list as well as the type, so an intercom
        // invite with no members skips code 1033 and the flag resync.
        if (notifyInviteGroupEvent.getGroupType() == INTERCOM_GROUP_TYPE &&
                notifyInviteGroupEvent.getGroupMemberInfo() != null) {
            LogUtils.info(TAG, "notify intercom group user invite");
            CaasKitMsgDispatcher.getInstance().notify("receiver_intercom_group_message",
                    1033, notifyInviteGroupEvent);
            updateIntercom();
        }
        // Both calls use the same event and neither depends on the other's result.
        updateGroupInfoOnGroupInvite(notifyInviteGroupEvent);
        // An empty removeName and isLeave false mark this broadcast as a join.
        onGroupMemberChanged(notifyInviteGroupEvent.getGroupMemberInfo(),
                notifyInviteGroupEvent.getGroupId(), "", false);
    }

    /**
     * Saves nicknames, refreshes from the cloud with the added count, and broadcasts the join. It
     * has no intercom or avatar handling.
     */
    @Override
    public void onGroupMemberAdd(NotifyAddGroupEntity notifyAddGroupEvent) {
        if (notifyAddGroupEvent == null) {
            LogUtils.info(TAG, "Receive group member add notify, but invite info is null.");
            return;
        }
        saveAddMemberNickname(notifyAddGroupEvent);
        LogUtils.info(
                TAG, "Receive group member add notify, group id is " + notifyAddGroupEvent.getGroupId());
        updateGroupInfoOnGroupMemberAdd(notifyAddGroupEvent);
        // Uses the same broadcast as invites, so receivers cannot tell an add from an invite by
        // the extras alone.
        onGroupMemberChanged(notifyAddGroupEvent.getGroupMemberInfo(),
                notifyAddGroupEvent.getGroupId(), "", false);
    }

    /**
     * Passes the event to view receivers, handles intercom removal, refreshes the cache,
     * broadcasts the removal in the background with the operator's name, then may update the group
     * avatar.
     */
    @Override
    public void onGroupMemberDelete(NotifyDeleteMemberGroupEntity notifyDeleteMemberEvent) {
        if (notifyDeleteMemberEvent == null) {
            LogUtils.error(TAG, "Deleted members info is null of delete notify");
            return;
        }
        // The four view receivers get 1024, while the conversation view below gets 1021, the same
        // code used for quit and dismiss.
        CaasKitMsgDispatcher.getInstance().notify("receiver_story_view",
                1024, notifyDeleteMemberEvent);
        CaasKitMsgDispatcher.getInstance().notify("receiver_discover_view",
                1024, notifyDeleteMemberEvent);
        CaasKitMsgDispatcher.getInstance().notify(
                "receiver_story_detail_view", 1024,
                notifyDeleteMemberEvent);
        CaasKitMsgDispatcher.getInstance().notify("receiver_user_view",
                1024, notifyDeleteMemberEvent);
        CaasKitMsgDispatcher.getInstance().notify("receiver_conversation_view",
                1021, notifyDeleteMemberEvent);
        // As with invites, the intercom path also needs a non-null member list.
        if (notifyDeleteMemberEvent.getGroupType() == INTERCOM_GROUP_TYPE &&
                notifyDeleteMemberEvent.getGroupMemberInfo() != null) {
            processIntercomDeleteNotify(notifyDeleteMemberEvent);
        }

        // The cache refresh is queued before the broadcast task below is submitted, but the two
        // can finish in either order.
        GroupsInfoRepository.getInstance().updateGroupsCacheInfo(
                notifyDeleteMemberEvent.getGroupId());

        String globalGroupId = notifyDeleteMemberEvent.getGroupId();
        LogUtils.info(TAG, "onGroupMemberDelete, groupId" +
                LogUtils.toLogSafeString(globalGroupId));
        // Runs in the background because AccountNameUtils.getNickName may hit storage. With no
        // operator or operator account id, no broadcast is sent at all.
        ThreadExecutor.getInstance().execute(() -> {
            final AccountInfoEntity operatorInfo = notifyDeleteMemberEvent.getOperatorInfo();
            if (operatorInfo == null || TextUtils.isEmpty(operatorInfo.getAccountId())) {
                return;
            }
            // The local display name for the operator in this group is preferred, falling back to
            // the nickname carried in the event when that is empty.
            String groupOwnerNickName = AccountNameUtils.getNickName(AppHolder.getInstance().getContext(),
                    operatorInfo.getAccountId(), globalGroupId, true, "");
            if (TextUtils.isEmpty(groupOwnerNickName)) {
                groupOwnerNickName = operatorInfo.getUserNickName();
            }
            onGroupMemberChanged(notifyDeleteMemberEvent.getGroupMemberInfo(), globalGroupId,
                groupOwnerNickName, true);
        });
        // A group with an empty global id here is treated as not stored locally, so no avatar
        // update is made.
        Group group = UploadAvatarUtils.getGroupByGlobalGroupId(globalGroupId);
        if (TextUtils.isEmpty(group.getGlobalGroupId())) {
            return;
        }
        // The removed count and the current local group size drive the force flag. For example, 2
        // removed from a 9-member group passes ("member delete", 2) and 9.
        int memberSize = Optional.ofNullable(notifyDeleteMemberEvent.getGroupMemberInfo())
                .map(List::size).orElse(0);
        int groupSize = Optional.ofNullable(group.getGroupMembers())
                .map(List::size).orElse(0);
        boolean isForce = UploadAvatarUtils.updateGroupAvatarFlag(
                new Pair<>("member delete", memberSize), groupSize);
        updateGroupAvatar(globalGroupId, isForce, false);
    }

    /**
     * Handles a single quitting member: view receivers, intercom cleanup, cache clear or refresh,
     * a leave broadcast, then an avatar update with a removed count of 1.
     */
    @Override
    public void onGroupMemberQuit(NotifyQuitGroupEntity notifyQuitGroupEvent) {
        if (notifyQuitGroupEvent == null) {
            LogUtils.info(TAG, "Receive group member quit notify.");
            return;
        }
        LogUtils.info(TAG, "Receive group member quit notify. groupId:" +
                notifyQuitGroupEvent.getGroupId());
        CaasKitMsgDispatcher.getInstance().notify("receiver_story_view",
                1021, notifyQuitGroupEvent);
        CaasKitMsgDispatcher.getInstance().notify("receiver_discover_view",
                1021, notifyQuitGroupEvent);
        CaasKitMsgDispatcher.getInstance().notify("receiver_story_detail_view",
                1021, notifyQuitGroupEvent);
        CaasKitMsgDispatcher.getInstance().notify("receiver_user_view",
                1021, notifyQuitGroupEvent);
        CaasKitMsgDispatcher.getInstance().notify("receiver_conversation_view",
                1021, notifyQuitGroupEvent);
        if (notifyQuitGroupEvent.getGroupType() == INTERCOM_GROUP_TYPE &&
                notifyQuitGroupEvent.getGroupMemberInfo() != null) {
            processIntercomQuitNotify(notifyQuitGroupEvent);
        }

        // Wraps the single quitter in a list so the shared helpers that take lists can be reused.
        // A null member is dropped by both helpers.
        List<AccountInfoEntity> groupMemberInfo = new ArrayList<>();
        groupMemberInfo.add(notifyQuitGroupEvent.getGroupMemberInfo());
        updateGroupInfoOnGroupMemberQuit(notifyQuitGroupEvent, groupMemberInfo);
        // An empty removeName with isLeave true marks a voluntary leave, while removals by an
        // operator carry the operator's name.
        onGroupMemberChanged(groupMemberInfo, notifyQuitGroupEvent.getGroupId(), "", true);
        Group group = UploadAvatarUtils.getGroupByGlobalGroupId(notifyQuitGroupEvent.getGroupId());
        if (TextUtils.isEmpty(group.getGlobalGroupId())) {
            return;
        }

        // A quit event carries exactly one member, so the removed count is fixed at 1 rather than
        // counted.
        int deletedMemberNum = 1;
        int groupSize = Optional.ofNullable(group.getGroupMembers())
                .map(List::size).orElse(0);
        boolean isForce = UploadAvatarUtils.updateGroupAvatarFlag(
                new Pair<>("member delete", deletedMemberNum), groupSize);
        updateGroupAvatar(notifyQuitGroupEvent.getGroupId(), isForce, false);
    }

    /**
     * Owner transfer only refreshes cached group info, and the new owner is not read from the
     * event here.
     */
    @Override
    public void onGroupOwnerChange(NotifyTranserGroupOwnerEntity notifyTranserGroupOwnerEvent) {
        if (notifyTranserGroupOwnerEvent == null) {
            LogUtils.info(TAG, "Receive group owner transfer notify, but info is null");
            return;
        }
        LogUtils.info(TAG,
                "Receive group owner transfer notify. group id is " + notifyTranserGroupOwnerEvent.getGroupId());
        GroupsInfoRepository.getInstance().updateGroupsCacheInfo(notifyTranserGroupOwnerEvent.getGroupId());
    }

    /**
     * Command 6 also resets the stored member name for the event's nickname account before the
     * cached info is refreshed. Other commands only refresh.
     */
    @Override
    public void onGroupResetInfo(NotifyResetGroupEntity notifyResetGroupEvent) {
        if (notifyResetGroupEvent == null) {
            LogUtils.info(TAG, "onGroupResetInfo, notifyResetGroupEntity is null");
            return;
        }
        if (notifyResetGroupEvent.getCommand() == 6) {
            GroupDbManager.getInstance().resetGroupMemberName(
                notifyResetGroupEvent.getGroupId(), notifyResetGroupEvent.getNickNameAccountId());
        }
        LogUtils.info(TAG, "MyGroupEventListener onGroupResetInfo " +
                notifyResetGroupEvent.getGroupId());
        GroupsInfoRepository.getInstance().updateGroupsCacheInfo(notifyResetGroupEvent.getGroupId());
    }

    /**
     * Acts only on "GRP_USER_ADD_INFO" events that have a group id. Any other event is ignored
     * without logging.
     */
    @Override
    public void onGroupUserAddInfo(NotifyGroupUserAddInfo notifyGroupUserAddInfoEvent) {
        if (notifyGroupUserAddInfoEvent != null
                && Objects.equals(notifyGroupUserAddInfoEvent.getEventType(),
                        "GRP_USER_ADD_INFO")
                && !TextUtils.isEmpty(notifyGroupUserAddInfoEvent.getGroupId())) {
            LogUtils.info(TAG, "MyGroupEventListener onGroupUserAddInfo " +
                    notifyGroupUserAddInfoEvent.getGroupId());
            // When local user info is valid, the device asks to continue joining and returns,
            // skipping the invalid-user counting and notifications below.
            if (HiUserManager.isUserInfoValidWithPhotoVersion()) {
                InviteeContinueToJoinInfo joinInfo = new InviteeContinueToJoinInfo();
                buildJoinInfo(joinInfo, notifyGroupUserAddInfoEvent);
                // A return of 1 is logged as failure, and the method returns either way.
                if (HwMsnManager.inviteeContinueToJoin(joinInfo, null) == 1) {
                    LogUtils.error(TAG, "invitee Continue To Join Group failed");
                }
                return;
            }
            // True only when exactly one invalid-notify record exists for this group. An absent
            // result counts as false, as does any count other than one.
            boolean isFirstInvalidUser =
                    CommonRecordDbManager.getInstance()
                            .queryInvalidNotify(
                                    Collections.singletonList(notifyGroupUserAddInfoEvent.getGroupId()))
                            .map(listGroup -> listGroup.size() == 1)
                            .orElse(Boolean.FALSE);
            // The counter is raised once per group, on its first recorded invalid-user notice.
            if (isFirstInvalidUser) {
                SharedPreferencesUtils.incrementInvalidUserInviteCount(AppHolder.getInstance().getContext());
            }
            // An owner's invite always notifies. Other inviters notify only on the group's first
            // invalid-user notice, so repeats from non-owners stay silent.
            if (notifyGroupUserAddInfoEvent.isInviterGroupOwner()) {
                SendNotificationHelper.sendRegisterNotification(notifyGroupUserAddInfoEvent);
            } else if (isFirstInvalidUser) {
                SendNotificationHelper.sendRegisterNotification(notifyGroupUserAddInfoEvent);
            }
            // Refreshes cached info in every branch that reaches here, but not on the valid-user
            // path, which returned earlier.
            GroupsInfoRepository.getInstance().updateGroupsCacheInfo(
                notifyGroupUserAddInfoEvent.getGroupId());
        }
    }

    /**
     * Adds each list size in the result to its running total in shared preferences, saves it, then
     * decides whether to post the summary event. The joined groups are then queried from the
     * cloud.
     */
    @Override
    public void onInviteeContinueToJoinResult(
            NotifyInviteeContinueToJoinResult notifyInviteeContinueToJoinResult) {
        if (notifyInviteeContinueToJoinResult == null) {
            LogUtils.warn(TAG, "onInviteeContinueToJoinResult notifyInviteeContinueToJoinResult invalid");
            return;
        }
        LogUtils.info(TAG, "MyGroupEventListener onInviteeContinueToJoinResult " +
                notifyInviteeContinueToJoinResult.getJoinGroups());
        Context context = AppHolder.getInstance().getContext();
        int continueJoinGroupNum = SharedPreferencesUtils.getContinueJoinGroupNum(context);
        // A stored request count of 0 means no continue-join request is waiting for results, so
        // counters are left unchanged and nothing is queried.
        if (continueJoinGroupNum == 0) {
            LogUtils.warn(TAG, "MyGroupEventListener onInviteeContinueToJoinResult no dialog");
            return;
        }
        // Totals build up across callbacks. For example, a saved join count of 2 and a result with
        // 1 joined group saves 3. A null list adds 0.
        int joinGroupNum = Optional.ofNullable(notifyInviteeContinueToJoinResult.getJoinGroups())
                .map(List::size).orElse(0) + SharedPreferencesUtils.getJoinGroupNum(context);
        SharedPreferencesUtils.saveJoinGroupNum(context, joinGroupNum);
        int notJoinGroupNum =
                Optional.ofNullable(notifyInviteeContinueToJoinResult.getCanNotJoinGroups())
                        .map(List::size)
                        .orElse(0)
                        + SharedPreferencesUtils.getNotJoinGroupNum(context);
        SharedPreferencesUtils.saveNotJoinGroupNum(context, notJoinGroupNum);
        int waitOwnerAgreeNum =
                Optional.ofNullable(notifyInviteeContinueToJoinResult.getNeedGroupOwnerAgreeGroups())
                        .map(List::size)
                        .orElse(0)
                        + SharedPreferencesUtils.getWaitOwnerAgreeNum(context);
        SharedPreferencesUtils.saveWaitOwnerAgreeNum(context, waitOwnerAgreeNum);
        int needInviteeAgreeNum =
                Optional.ofNullable(notifyInviteeContinueToJoinResult.getNeedInvteeAgreeGroups())
                        .map(List::size)
                        .orElse(0)
                        + SharedPreferencesUtils.getNeedInviteeAgreeNum(context);
        SharedPreferencesUtils.saveNeedInviteeAgreeNum(context, needInviteeAgreeNum);
        LogUtils.info(
                TAG, "MyGroupEventListener onInviteeContinueToJoinResult joinGroupNum " + joinGroupNum +
                        " notJoinGroupNum " + notJoinGroupNum + " waitOwnerAgreeNum " +
                        waitOwnerAgreeNum + " needInviteeAgreeNum " + needInviteeAgreeNum);
        // The event carries the four running totals. isShowDialog compares them with the stored
        // request count.
        ContinueJoinGroupEvent continueJoinGroupEvent =
                new ContinueJoinGroupEvent(joinGroupNum, notJoinGroupNum, waitOwnerAgreeNum,
                        needInviteeAgreeNum);
        // After posting, the invalid-user invite record is cleared, but the four running totals
        // are not reset here.
        if (isShowDialog(continueJoinGroupEvent, continueJoinGroupNum)) {
            EventBus.getDefault().post(continueJoinGroupEvent);
            SharedPreferencesUtils.clearInvalidUserInvite(context);
        }
        // The joined-group list is passed as given. The cloud query also runs when no dialog is
        // shown.
        GroupMsnManager.getInstance().queryGroupInfoFromCloud(
            notifyInviteeContinueToJoinResult.getJoinGroups(),
            0, false);
    }

    /**
     * Only the first changed field is examined. An announcement change may raise a notification.
     * Every other path ends with a cache refresh of the group.
     */
    @Override
    public void onUpdataGroupInfo(NotifyUpdateGroupEntity notifyUpdateGroupEvent) {
        if (notifyUpdateGroupEvent == null) {
            LogUtils.info(TAG, "invalid group info");
            return;
        }
        LogUtils.info(TAG, "Receive update group info notify. group id is "
                + notifyUpdateGroupEvent.getEventType());
        // An empty field list means the callback does nothing, not even a cache refresh.
        CollectionHelper.getValueFromList(notifyUpdateGroupEvent.getGroupInfoField(), 0)
                .ifPresent(groupField -> {
                    if ("groupAnnouncement"
                        .equals(groupField.getKey())) {
                        LogUtils.info(TAG, "update group announcement");
                        GroupAnnouncementTip groupAnnouncementTip = JsonUtils.fromJson(
                                groupField.getValue(), GroupAnnouncementTip.class);
                        if (groupAnnouncementTip != null) {
                            // In offline mode only an empty MessageObj is dispatched with code
                            // 1004, and the return inside the lambda skips the cache refresh
                            // below.
                            if (HwMsgManager.isOfflineMode()) {
                                CaasKitMsgDispatcher.getInstance().notify(
                                        "receiver_new_message",
                                        1004, new MessageObj());
                                LogUtils.info(TAG, "onUpdataGroupInfo groupAnnouncementTip return");
                                return;
                            }
                            MessageObj messageObj =
                                    NotificationUtils.buildAnnouncementMessageObj(
                                            notifyUpdateGroupEvent.getGroupId(),
                                            groupAnnouncementTip.getNotes());
                            // If the message was queued for a group that is not yet valid, the
                            // return here also skips the notification, the dispatch and the cache
                            // refresh.
                            if (isNeedUpdateGroupFirst(messageObj)) {
                                LogUtils.info(TAG, "onUpdataGroupInfo return");
                                return;
                            }
                            SendNotificationHelper.sendNewMessageNotification(messageObj,
                                    "NEED_DELAY_TO_SYNC_WITH_UNREAD_NUM_UPDATE");
                            CaasKitMsgDispatcher.getInstance().notify(
                                    "receiver_new_message",
                                    1004, messageObj);
                        } else {
                            LogUtils.info(TAG, "group announcement, invalid data");
                        }
                    }
                    // Runs for any field that is not an announcement, and for announcement paths
                    // that did not return early.
                    LogUtils.info(TAG, "group announcement, updateGroupsCacheInfo");
                    GroupsInfoRepository.getInstance().updateGroupsCacheInfo(
                            notifyUpdateGroupEvent.getGroupId());
                });
    }
}
