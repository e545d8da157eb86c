/*
 * Backs the group settings screen: it runs dismiss, leave, ownership transfer and info updates
 * through HwMsnManager, reads a group from cache or database, and turns group member rows into
 * Member objects. Each action ends by handing the presenter a GroupSettingActionResponse through
 * updateWhenActionFinished, with the action code, a success flag and, where known, the status code
 * and server message. A chairman leaving a group first hands ownership to another member.
 * Candidates are held in mTransferGroupMembers and tried one at a time by
 * transferManageWhenChairmanQuit and TransferGroupCallback; a successful transfer is followed by
 * the ordinary quit path. A quit that succeeds also deletes the local thread, the group row and
 * related preference entries.
 */
package com.huawei.himsg.groupsetting;

import static com.huawei.himsg.groupsetting.GroupSettingActionResponse.GroupSettingActionCode.DISMISS;
import static com.huawei.himsg.groupsetting.GroupSettingActionResponse.GroupSettingActionCode.LEAVE;
import static com.huawei.himsg.groupsetting.GroupSettingActionResponse.GroupSettingActionCode.TRANSFER;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseModel;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.msn.common.GroupRequestEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupVersionEntity;
import com.huawei.caas.messages.aidl.msn.model.TransferGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.UpdateGroupInfoEntity;
import com.huawei.caas.messages.engine.msn.HwMsnManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.cache.GroupCache;
import com.huawei.himsg.datasource.groupsinfo.GroupsInfoRepository;
import com.huawei.himsg.datasource.groupsinfo.dao.GroupsDao;
import com.huawei.himsg.datasource.groupsinfo.net.GroupMsnManager;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.groupsetting.GroupSettingActionResponse.GroupSettingActionCode;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.GroupDbHelper;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.GroupMember;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.hianalytics.HaHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * The model implements its own contract, so getContract returns this instance. mGroupManager and
 * mMessageDbManager are checked for null before most uses.
 */
public class GroupSettingModel extends BaseModel<GroupSettingPresenter, GroupSettingContract.Model>
        implements GroupSettingContract.Model {
    /**
     * A member list shorter than this yields no transfer candidates. With exactly 2 rows, for
     * example the user and one other member, one candidate remains after the current account is
     * filtered out.
     */
    private static final int TRANSFER_MIN_GROUP_MEMBER_COUNT = 2;

    private static final String TAG = GroupSettingModel.class.getSimpleName();

    private final IGroupManager mGroupManager;

    private final MessageDbManager mMessageDbManager;

    /**
     * Holds the transfer candidates for a chairman leave that is in progress. It is rebuilt for
     * each leave, and one candidate is taken from the front per transfer attempt. It is cleared
     * when the chain ends, and it is shared between transferManageWhenChairmanQuit and
     * TransferGroupCallback.
     */
    private List<GroupMember> mTransferGroupMembers = new ArrayList<>();

    public GroupSettingModel(final GroupSettingPresenter presenter) {
        super(presenter);

        // Null when the factory yields nothing. In that case groupMembers2Members returns an empty
        // list and dismissGroup returns without sending a request.
        mGroupManager = HiMsgManagerFactory.getGroupInstance().orElse(null);
        mMessageDbManager = MessageDbManager.getInstance();
    }

    @NonNull
    @Override
    public GroupSettingContract.Model getContract() {
        return this;
    }

    @Override
    public void clearChatHistoryHandler(final long threadId) {
        clearGroupChatHistoryHandler(threadId);
    }

    @Override
    public void dismissGroup(@NonNull GroupRequestEntity groupRequestEntity) {

        if (mGroupManager == null) {
            return;
        }

        // A return value of 1 is treated as the request not being sent: the failure is reported at
        // once with status 0 and an empty reason. Otherwise the outcome arrives later through the
        // callback.
        if (HwMsnManager.dismissGroup(groupRequestEntity, new MsgRequestCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String result) {
                LogUtils.info(TAG, "dismissGroup onSuccess, globalGroupId: " + groupRequestEntity.getGroupId()
                        + ", statusCode = " + statusCode + ", result = " + result);

                HaHelper.onSuccessEvent("1816");

                // With no message database manager, the success is logged and counted, but no
                // response reaches the presenter.
                if (mMessageDbManager == null) {
                    return;
                }

                GroupSettingActionResponse response = new GroupSettingActionResponse();
                response.setActionCode(DISMISS);
                response.setSucceed(true);
                response.setStatusCode(statusCode);
                response.setMsgFromServer(result);
                response.setGlobalGroupId(groupRequestEntity.getGroupId());
                presenter.getContract().updateWhenActionFinished(response);
            }

            @Override
            public void onFailure(int statusCode, String result) {
                LogUtils.error(TAG, "dismissGroup onFailure, globalGroupId: " + groupRequestEntity.getGroupId()
                        + ", statusCode = " + statusCode + ", result = " + result);

                // Reports the exception event and sends a DISMISS failure response carrying the
                // server status and message.
                dismissGroupOnFailure(statusCode, result, groupRequestEntity);
            }
        }) == 1) {
            LogUtils.error(TAG, "dismissGroup, CASS ERR");
            dismissGroupOnFailure(0, "", groupRequestEntity);
        }
    }

    @Override
    public void fetchGroupFromCache(String globalGroupId) {
        queryGroupFromCache(globalGroupId);
    }

    @Override
    public void fetchGroupFromDb(String globalGroupId) {
        queryGroupFromDb(globalGroupId);
    }

    @Override
    public void leaveAndDeleteGroup(@NonNull GroupSettingLeaveGroupRequest leaveGroupRequest) {
        // A group already disbanded is removed locally and reported as left, and the method
        // returns here without running the chairman or member leave path below.
        if (null != leaveGroupRequest.getGlobalGroupId()
                && GroupsInfoRepository.getInstance().isGroupDisband(leaveGroupRequest.getGlobalGroupId())) {
            leaveDismissGroup(leaveGroupRequest);
            return;
        }
        // A chairman cannot simply quit: ownership must pass to another member first, and the quit
        // follows from the transfer callback.
        if (leaveGroupRequest.isChairman()) {
            leaveGroupForChairman(leaveGroupRequest);
        } else {
            // A member whose request has no thread id gets it resolved from the global group id
            // first. If no thread is found, no request is sent and the presenter gets no response.
            if (leaveGroupRequest.getThreadId() != null) {
                leaveAndDeleteGroupHandler(leaveGroupRequest);
            } else {
                if (mMessageDbManager == null) {
                    return;
                }
                mMessageDbManager.queryThreadByRecipient(leaveGroupRequest.getGlobalGroupId()).ifPresent(threadItem -> {
                    leaveGroupRequest.setThreadId(threadItem.getId());
                    leaveAndDeleteGroupHandler(leaveGroupRequest);
                });
            }
        }
    }

    @Override
    @NonNull
    public List<Member> fetchGroupMemberById(long threadId, List<String> memberIds) {

        // Rows come from the database for the given ids and are turned into Member objects. A
        // missing query result gives an empty list.
        List<GroupMember> members = new ArrayList<>(2);

        GroupDbManager.getInstance().queryGroupMembers(threadId, memberIds).ifPresent(members::addAll);

        return groupMembers2Members(members);
    }

    @Override
    @NonNull
    public List<Member> fetchGroupMemberByLimit(long threadId, Integer limit) {
        // The limit is passed straight through to queryGroupMembersById.
        return queryGroupUsersHandler(threadId, limit);
    }

    @Override
    public void transferOwnership(final String globalGroupId, @NonNull AccountInfoEntity accountInfoEntity) {
        // Transfers ownership to the given account only. Just the account id is copied into a
        // fresh AccountInfoEntity. The callback is built without a leave request, so its outcome
        // is reported as TRANSFER and no quit follows.
        TransferGroupEntity transferGroupEntity = new TransferGroupEntity();
        transferGroupEntity.setPhoneNumber(AccountUtils.getPhoneNumber(AppHolder.getInstance().getContext()));
        AccountInfoEntity accountInfo = new AccountInfoEntity();
        accountInfo.setAccountId(accountInfoEntity.getAccountId());
        transferGroupEntity.setGroupUserInfo(accountInfo);
        transferGroupEntity.setGroupId(globalGroupId);
        transferGroupEntity.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
        // A return value of 1 means the transfer was not sent. A TRANSFER failure is reported at
        // once, with no status code or server message.
        if (HwMsnManager.transferGroup(transferGroupEntity, new TransferGroupCallback(globalGroupId)) == 1) {
            LogUtils.error(TAG, "leaveGroupForChairman CASS ERR");
            GroupSettingActionResponse response = new GroupSettingActionResponse();
            response.setActionCode(TRANSFER);
            response.setSucceed(false);
            response.setGlobalGroupId(globalGroupId);
            presenter.getContract().updateWhenActionFinished(response);
        }
    }

    @Override
    public void uploadGroup(@NonNull Group group, @NonNull GroupSettingActionResponse.GroupSettingActionCode actionCode) {
        // The announcement is stamped with the current account id and phone number only when it
        // has notes. Its create time is cleared whenever an announcement exists, before
        // updateGroup sends it.
        if (group.getAnnouncement() != null) {
            if (group.getAnnouncement().getNotes() != null) {
                group.getAnnouncement().setAccountId(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
                group.getAnnouncement()
                        .setPhoneNumber(AccountUtils.getPhoneNumber(AppHolder.getInstance().getContext()));
            }
            group.getAnnouncement().setCreateTime(null);
        }
        updateGroup(group, actionCode);
    }

    private void clearGroupChatHistoryHandler(long threadId) {

        if (mMessageDbManager == null) {
            return;
        }

        // Deletion runs on ThreadExecutor, so this returns before the messages are gone, and no
        // response is sent to the presenter.
        ThreadExecutor.getInstance().execute(() -> mMessageDbManager.clearMessagesByThreadId(threadId));
    }

    private void dismissGroupOnFailure(int statusCode, String statusMessage, GroupRequestEntity entity) {
        // LinkedHashMap keeps errorCode ahead of reason in the reported values.
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        values.put("errorCode", String.valueOf(statusCode));
        values.put("reason", statusMessage);
        HaHelper.onReportException("1432", values);

        GroupSettingActionResponse response = new GroupSettingActionResponse();
        response.setActionCode(DISMISS);
        response.setSucceed(false);
        response.setStatusCode(statusCode);
        response.setMsgFromServer(statusMessage);
        response.setGlobalGroupId(entity.getGroupId());
        presenter.getContract().updateWhenActionFinished(response);
    }

    /**
     * Picks the first candidate in the order the database query returned them. A null or empty
     * list gives an empty Optional.
     */
    private Optional<GroupMember> getAccountToTransferGroup(List<GroupMember> members) {

        if (CollectionHelper.isEmpty(members)) {
            return Optional.empty();
        }

        return Optional.ofNullable(members.stream().findFirst().orElse(null));
    }

    private List<GroupMember> queryGroupMembersWithoutChairman(long groupId) {
        // Loads all members (the limit is null) and drops the current account. For example, rows
        // [me, A, B] become [A, B], while a single row [me] fails the size check and yields an
        // empty list.
        List<GroupMember> groupMembers = GroupDbManager.getInstance().queryGroupMembersById(groupId, null).orElse(null);
        if (groupMembers == null || groupMembers.size() < TRANSFER_MIN_GROUP_MEMBER_COUNT) {
            // 群成员只有自己一个人
            return Collections.emptyList();
        }
        List<GroupMember> nmembers = new ArrayList<>();
        String accountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        for (GroupMember member : groupMembers) {
            // Objects.equals tolerates null addresses, so a member with a null address is kept as
            // a candidate.
            if (!Objects.equals(member.getAddress(), accountId)) {
                nmembers.add(member);
            }
        }
        return nmembers;
    }

    private List<Member> groupMembers2Members(List<GroupMember> members) {
        // Returns an empty list when there is no group manager or nothing to convert.
        if (mGroupManager == null || members == null || members.size() == 0) {
            return new ArrayList<>();
        }

        // Collects the member addresses to look up, skipping null members and null addresses.
        List<String> userIds = members.stream()
                .filter(Objects::nonNull)
                .map(GroupMember::getAddress)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        List<Member> nmembers = new ArrayList<>(4);

        // If getAllUsers returns an empty Optional, the result stays empty even though members
        // were given. Otherwise the output keeps the order of the members list.
        mGroupManager.getAllUsers(userIds, false)
                .ifPresent(usersMap -> {
                    // Removing the current account from the user map means the current user, if
                    // listed, is still returned but built from its GroupMember row, not from a
                    // user record.
                    usersMap.remove(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
                    for (GroupMember member : members) {
                        if (null == member) {
                            continue;
                        }
                        Member target = Member.copyFromGroupMember(member);
                        // Prefers the full user record and falls back to the group member copy.
                        // For example, [me, A] with A in the map gives [copyFromGroupMember(me),
                        // copyFromUser(A)].
                        if (usersMap.containsKey(member.getAddress())) {
                            target = Member.copyFromUser(usersMap.get(member.getAddress()));
                        }
                        nmembers.add(target);
                    }
                });

        return nmembers;
    }

    /**
     * Sends the quit request. On success it deletes the thread and the group row, reports LEAVE
     * success, and then removes the parallel bean and the two preference entries for this group.
     */
    private void leaveAndDeleteGroupHandler(final GroupSettingLeaveGroupRequest request) {
        LogUtils.info(TAG, "leave and delete group, thread id: " + request.getThreadId());
        GroupRequestEntity groupRequestEntity = new GroupRequestEntity();
        groupRequestEntity.setGroupId(request.getGlobalGroupId());
        groupRequestEntity.setDeviceType(AccountUtils.getDeviceType());
        groupRequestEntity.setPhoneNumber(
                AccountUtils.getPhoneNumber(AppHolder.getInstance().getContext()));
        groupRequestEntity.setGroupType(request.getGroupType());
        if (HwMsnManager.quitGroup(groupRequestEntity, new MsgRequestCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String result) {
                LogUtils.info(TAG, "quit group success, group id: " + request.getGlobalGroupId()
                        + ", statusCode: " + statusCode + ", result: " + result);

                // The thread id can be null on the chairman path, which never resolves it. In that
                // case the thread deletion is skipped.
                if (mMessageDbManager != null && request.getThreadId() != null) {
                    mMessageDbManager.deleteThreadByIds(new long[]{request.getThreadId()});
                }
                LogUtils.info(TAG, "deleteThreadByIds end");

                // The group is looked up by global id only to delete its row. If no row exists,
                // nothing is deleted.
                GroupDbManager.getInstance().queryGroupById(request.getGlobalGroupId())
                        .ifPresent(group -> GroupDbManager.getInstance().deleteGroupInDb(group));
                LogUtils.info(TAG, "deleteGroupInDb end");

                GroupSettingActionResponse response = new GroupSettingActionResponse();
                response.setActionCode(LEAVE);
                response.setSucceed(true);
                response.setStatusCode(statusCode);
                response.setMsgFromServer(result);
                response.setGlobalGroupId(request.getGlobalGroupId());
                presenter.getContract().updateWhenActionFinished(response);
                // The cleanup runs after the presenter is told. It removes the entries keyed by
                // "parallel_" plus the global id and by the thread id plus ",call_progress".
                GroupDbHelper.removeParallelBean(request.getGlobalGroupId());
                SharedPreferencesHelper.removeMultiParty(AppHolder.getInstance().getContext(),
                        "parallel_" + request.getGlobalGroupId());
                SharedPreferencesHelper.removeMultiParty(AppHolder.getInstance().getContext(),
                        request.getThreadId() + ",call_progress");
            }

            @Override
            public void onFailure(int statusCode, String result) {
                leaveAndDeleteGroupHandlerOnFailure(statusCode, result, request);
            }
        }) == 1) {
            // A return value of 1 means the quit was not sent, and it is reported like a server
            // failure with status 0 and an empty reason.
            LogUtils.error(TAG, "leaveAndDeleteGroupHandler CASS ERR");
            leaveAndDeleteGroupHandlerOnFailure(0, "", request);
        }
    }

    private void leaveAndDeleteGroupHandlerOnFailure(int statusCode, String result,
            GroupSettingLeaveGroupRequest request) {

        LogUtils.info(TAG, "quit group fail, group id: " + request.getGlobalGroupId()
                + ", statusCode: " + statusCode + ", result: " + result);

        // Sends the exception event before the LEAVE failure response, which carries the status
        // code and message as received.
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        values.put("errorCode", String.valueOf(statusCode));
        values.put("reason", result);
        HaHelper.onReportException("1431", values);

        GroupSettingActionResponse response = new GroupSettingActionResponse();
        response.setActionCode(LEAVE);
        response.setSucceed(false);
        response.setStatusCode(statusCode);
        response.setMsgFromServer(result);
        response.setGlobalGroupId(request.getGlobalGroupId());
        presenter.getContract().updateWhenActionFinished(response);
    }

    /**
     * For a group that is already disbanded, no quit request is sent. The local group row is
     * deleted and LEAVE success is reported without a status code, but the message thread is left
     * in place. A null request or global id returns without any response.
     */
    private void leaveDismissGroup(final GroupSettingLeaveGroupRequest request) {

        if (request == null || request.getGlobalGroupId() == null) {
            LogUtils.error(TAG, "request or global group id is null.");
            return;
        }

        GroupDbManager.getInstance().queryGroupById(request.getGlobalGroupId())
                .ifPresent(group -> GroupDbManager.getInstance().deleteGroupInDb(group));

        GroupSettingActionResponse response = new GroupSettingActionResponse();
        response.setActionCode(LEAVE);
        response.setSucceed(true);
        response.setGlobalGroupId(request.getGlobalGroupId());
        presenter.getContract().updateWhenActionFinished(response);
        GroupDbHelper.removeParallelBean(request.getGlobalGroupId());
        SharedPreferencesHelper.removeMultiParty(AppHolder.getInstance().getContext(),
                "parallel_" + request.getGlobalGroupId());
        SharedPreferencesHelper.removeMultiParty(AppHolder.getInstance().getContext(),
                request.getThreadId() + ",call_progress");
    }

    /**
     * Replaces the candidate list for each new leave, using the numeric group id for the database
     * query, while the transfer itself uses the global id.
     */
    private void leaveGroupForChairman(final GroupSettingLeaveGroupRequest request) {
        if (!CollectionHelper.isEmpty(mTransferGroupMembers)){
            mTransferGroupMembers.clear();
        }
        mTransferGroupMembers = queryGroupMembersWithoutChairman(request.getGroupId());
        transferManageWhenChairmanQuit(request);
    }

    private void queryGroupFromCache(String globalGroupId) {

        // An empty id, a missing cached group or a group without a local id ends the call without
        // refreshing the presenter.
        if (TextUtils.isEmpty(globalGroupId)) {
            return;
        }

        // 查询群内存数据
        Group group = GroupCache.getInstance().getGroupByGlobalIdFromCache(globalGroupId, "queryGroupFromCache")
                .orElse(null);
        if (group == null || group.getId() == null) {
            LogUtils.info(TAG, "queryGroup, group is invalid data.");
            return;
        }

        presenter.getContract().refreshGroup(group);
    }

    private void queryGroupFromDb(String globalGroupId) {

        LogUtils.info(TAG, "queryGroupFromDb");

        if (TextUtils.isEmpty(globalGroupId)) {
            return;
        }

        // 查询群数据库数据
        Group group = GroupsDao.getInstance().getGroupFromDbThenUpdateCache(globalGroupId).orElse(null);
        // A group row without a local id counts as invalid, and the presenter is not refreshed.
        if (group == null || group.getId() == null) {
            LogUtils.info(TAG, "queryGroup, group is invalid data.");
            return;
        }

        presenter.getContract().refreshGroup(group);
    }

    private List<Member> queryGroupUsersHandler(long threadId, Integer limit) {
        List<Member> members = null;
        LogUtils.info(TAG, "query group users by groupId, groupId is : " + threadId);
        List<GroupMember> groupMembers = new ArrayList<>();
        GroupDbManager.getInstance().queryGroupMembersById(threadId, limit).ifPresent(groupMembers::addAll);
        members = groupMembers2Members(groupMembers);
        return members;
    }

    /**
     * Takes the first remaining candidate and removes it before the request, so a retry from the
     * callback picks the next one. For example, with [A, B], A is tried first; on status 20402 the
     * callback sees [B] and tries B; a second 20402 finds the list empty and reports LEAVE
     * failure.
     */
    private void transferManageWhenChairmanQuit(final GroupSettingLeaveGroupRequest request) {

        GroupMember accountMap = getAccountToTransferGroup(mTransferGroupMembers)
                .orElse(null);
        // 没有可转让的群成员时直接退群
        if (accountMap == null) {
            leaveAndDeleteGroupHandler(request);
            mTransferGroupMembers.clear();
            return;
        }
        // The removal happens here, not in the callback, so a candidate is never tried twice.
        mTransferGroupMembers.remove(accountMap);

        TransferGroupEntity transferGroupEntity = new TransferGroupEntity();
        transferGroupEntity.setPhoneNumber(AccountUtils.getPhoneNumber(AppHolder.getInstance().getContext()));
        AccountInfoEntity accountInfoEntity = new AccountInfoEntity();
        accountInfoEntity.setAccountId(accountMap.getAddress());
        transferGroupEntity.setGroupUserInfo(accountInfoEntity);
        transferGroupEntity.setGroupId(request.getGlobalGroupId());
        transferGroupEntity.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
        // The callback carries the leave request, so a successful transfer leads straight to the
        // quit. A return value of 1 reports LEAVE failure and clears the candidates, ending the
        // chain.
        if (HwMsnManager.transferGroup(transferGroupEntity, new TransferGroupCallback(request)) == 1) {
            LogUtils.error(TAG, "leaveGroupForChairman CASS ERR");
            GroupSettingActionResponse response = new GroupSettingActionResponse();
            response.setActionCode(LEAVE);
            response.setSucceed(false);
            response.setMsgFromServer("transfer failed");
            response.setGlobalGroupId(request.getGlobalGroupId());
            presenter.getContract().updateWhenActionFinished(response);
            mTransferGroupMembers.clear();
        }
    }

    /**
     * Copies the group fields into the update entity. The announcement is set only when present;
     * name, description, tags and nickname are sent even when null.
     */
    private void updateGroup(final Group group, final GroupSettingActionCode actionCode) {
        UpdateGroupInfoEntity updateGroupInfoEntity = new UpdateGroupInfoEntity();
        updateGroupInfoEntity.setGroupName(group.getName());
        updateGroupInfoEntity.setPhoneNumber(AccountUtils.getPhoneNumber(AppHolder.getInstance().getContext()));
        updateGroupInfoEntity.setDeviceType(AccountUtils.getDeviceType());
        updateGroupInfoEntity.setGroupId(group.getGlobalGroupId());
        if (group.getAnnouncement() != null) {
            updateGroupInfoEntity.setGroupAnnouncement(group.getAnnouncement());
        }
        updateGroupInfoEntity.setGroupDescription(group.getDescription());
        updateGroupInfoEntity.setUserGroupTags(group.getGroupTag());
        updateGroupInfoEntity.setGroupNickName(group.getNickName());
        updateGroupInfoEntity.setGroupTags(group.getGroupFeature());
        LogUtils.info(TAG, "start update group");
        // The callback keeps the global id and action code, so its response names the same action
        // that started the update.
        if (HwMsnManager.updateGroupInfo(updateGroupInfoEntity,
                new GroupUpdateCallback(group.getGlobalGroupId(), actionCode)) == 1) {
            LogUtils.error(TAG, "updateGroup CASS ERR");
            GroupSettingActionResponse response = new GroupSettingActionResponse();
            response.setActionCode(actionCode);
            response.setSucceed(false);
            response.setGlobalGroupId(group.getGlobalGroupId());
            presenter.getContract().updateWhenActionFinished(response);
        }
    }

    /**
     * Reports an update outcome under the action code given at creation, so one callback class
     * serves every kind of settings update.
     */
    public class GroupUpdateCallback extends MsgRequestCallback<GroupVersionEntity> {
        private String globalGroupId;

        private GroupSettingActionCode mActionCode;

        private GroupUpdateCallback(String groupId, GroupSettingActionCode actionCode) {
            this.globalGroupId = groupId;
            this.mActionCode = actionCode;
        }

        @Override
        public void onSuccess(int statusCode, GroupVersionEntity msg) {

            LogUtils.info(TAG, "group update success, ID:" + this.globalGroupId
                    + ", action code:" + this.mActionCode + ", statusCode:" + statusCode);

            // Without an action code, the success is only logged and the presenter gets no
            // response.
            if (mActionCode == null) {
                return;
            }

            // Only name and description updates send a success event; other action codes skip
            // analytics but still get a response.
            switch (mActionCode) {
                case GROUP_NAME:
                    HaHelper.onSuccessEvent("1817");
                    break;
                case GROUP_DESCRIPTION:
                    HaHelper.onSuccessEvent("1819");
                    break;
                default:
                    break;
            }

            // A server version more than one ahead of the stored version means the local copy
            // missed at least one version besides this update. For example, stored 5 and returned
            // 6 needs nothing, but returned 7 triggers a cloud refresh and stores the new version.
            // When the gap is one or less, the version is not written here.
            if (msg != null) {
                long groupVersion = GroupsDao.getInstance().queryGroupCurrentVersion(globalGroupId);
                if (msg.getGroupVersion() > groupVersion + 1) {
                    LogUtils.info(TAG, "query group info from cloud.");
                    GroupMsnManager.getInstance()
                            .queryGroupInfoFromCloud(Collections.singletonList(globalGroupId), 0, false);
                    GroupsDao.getInstance().updateGroupVersionToDb(globalGroupId, msg);
                }
            } else {
                LogUtils.error(TAG, "group version info is null.");
            }

            GroupSettingActionResponse response = new GroupSettingActionResponse();
            response.setActionCode(mActionCode);
            response.setSucceed(true);
            response.setStatusCode(statusCode);
            response.setGlobalGroupId(globalGroupId);
            presenter.getContract().updateWhenActionFinished(response);
        }

        @Override
        public void onFailure(int statusCode, String message) {
            LogUtils.error(TAG, "group update failed, ID:" + this.globalGroupId
                    + ", action code:" + this.mActionCode + ", statusCode:" + statusCode);
            LinkedHashMap<String, String> values = new LinkedHashMap<>();
            values.put("errorCode", String.valueOf(statusCode));
            values.put("reason", message);
            // Only name and description failures send an exception event. Every failure still
            // reaches the presenter with its status and message.
            switch (mActionCode) {
                case GROUP_NAME:
                    HaHelper.onReportException("1433", values);
                    break;
                case GROUP_DESCRIPTION:
                    HaHelper.onReportException("1435", values);
                    break;
                default:
                    break;
            }

            GroupSettingActionResponse response = new GroupSettingActionResponse();
            response.setActionCode(mActionCode);
            response.setSucceed(false);
            response.setStatusCode(statusCode);
            response.setMsgFromServer(message);
            response.setGlobalGroupId(globalGroupId);
            presenter.getContract().updateWhenActionFinished(response);
        }
    }

    /**
     * Works in two modes. Built with a leave request, it is part of a chairman leave: success runs
     * the quit and failure may retry the next candidate. Built with a global id only, it reports
     * TRANSFER outcomes directly.
     */
    public class TransferGroupCallback extends MsgRequestCallback<String> {
        private final String mGlobalGroupId;

        /**
         * Null in direct-transfer mode; that null value selects the TRANSFER branch in both
         * callbacks.
         */
        private GroupSettingLeaveGroupRequest mRequest;

        public TransferGroupCallback(@NonNull GroupSettingLeaveGroupRequest request) {
            this.mRequest = request;
            this.mGlobalGroupId = request.getGlobalGroupId();
        }

        public TransferGroupCallback(String globalGroupId) {
            this.mGlobalGroupId = globalGroupId;
        }

        @Override
        public void onSuccess(int statusCode, String result) {

            LogUtils.info(TAG,
                    "transferGroup success, group id: " + this.mGlobalGroupId + ", status code: " + statusCode);

            GroupSettingActionResponse response;
            if (mRequest == null) {
                response = new GroupSettingActionResponse();
                response.setActionCode(TRANSFER);
                response.setMsgFromServer(result);
                response.setStatusCode(statusCode);
                response.setSucceed(true);
                response.setGlobalGroupId(mGlobalGroupId);
                presenter.getContract().updateWhenActionFinished(response);
            } else {
                // The quit path sends the final LEAVE response itself. The leftover candidates are
                // cleared because the chain is over.
                leaveAndDeleteGroupHandler(mRequest);
                mTransferGroupMembers.clear();
            }

        }

        @Override
        public void onFailure(int statusCode, String result) {

            LogUtils.error(TAG, "transferGroup fail, group id: " + this.mGlobalGroupId
                    + ", status code: " + statusCode + ", result = " + result);

            // The response is built up front but is sent only in the branches below; the retry
            // branch sends nothing until a later attempt ends.
            GroupSettingActionResponse response = new GroupSettingActionResponse();
            if (mRequest == null) {
                response.setActionCode(TRANSFER);
                response.setMsgFromServer(result);
                response.setStatusCode(statusCode);
                response.setSucceed(false);
                response.setGlobalGroupId(mGlobalGroupId);
                presenter.getContract().updateWhenActionFinished(response);
            } else {
                // Only status 20402 moves on to the next candidate. Any other status ends the
                // chain with a LEAVE failure that prefixes the server message, and clears the
                // candidates.
                if (statusCode == 20402) {
                    if (!CollectionHelper.isEmpty(mTransferGroupMembers)) {
                        // 尝试转让给下一个群成员
                        transferManageWhenChairmanQuit(mRequest);
                    } else {
                        // 没有可转让的群成员，退群失败
                        response.setActionCode(LEAVE);
                        response.setSucceed(false);
                        response.setStatusCode(statusCode);
                        response.setMsgFromServer("transfer failed," + result);
                        response.setGlobalGroupId(mGlobalGroupId);
                        presenter.getContract().updateWhenActionFinished(response);
                    }
                } else {
                    response.setActionCode(LEAVE);
                    response.setSucceed(false);
                    response.setStatusCode(statusCode);
                    response.setMsgFromServer("transfer failed," + result);
                    response.setGlobalGroupId(mGlobalGroupId);
                    presenter.getContract().updateWhenActionFinished(response);
                    mTransferGroupMembers.clear();
                }
            }
        }
    }
}
