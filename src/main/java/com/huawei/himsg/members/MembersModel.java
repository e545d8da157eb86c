/*
 * Serves the members screen's presenter as its model, and the contract returned by getContract
 * forwards each request to a private method here. Invite, delete and owner-approval calls build a
 * request entity stamped with the local phone number and device type, then hand it to HwMsnManager
 * with a callback object. The outcome reaches the presenter through updateWhenActionFinished,
 * either at once when the call returns 1 or later from the callback. The query methods merge
 * nickname rows from MemberDbManager with contact, user and device lookups into Member lists. The
 * group manager resolved in the constructor is shared by these queries and may be null.
 */
package com.huawei.himsg.members;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseModel;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.msn.common.AgreeToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.DeleteGroupMemberEntity;
import com.huawei.caas.messages.aidl.msn.common.DeleteGroupMemberRespEntity;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoRespEntity;
import com.huawei.caas.messages.aidl.msn.common.InviteRespEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.InviteToJoinGroupEntity;
import com.huawei.caas.messages.engine.msn.HwMsnManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.cache.GroupCache;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.members.ownerconfirm.MembersOwnerConfirm;
import com.huawei.himsg.model.GroupMember;
import com.huawei.himsg.model.User;
import com.huawei.himsg.tips.GroupTipUtils;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.GroupUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.manager.MemberDbManager;
import com.huawei.user.model.MemberAvatar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class MembersModel extends BaseModel<MembersPresenter, MembersContract.Model> {

    private static final String TAG = "MembersModel";

    /**
     * Resolved once from HiMsgManagerFactory and null when the factory has no group instance. In
     * that case queryMembersByAccountInfo returns an empty list and queryMembersById skips its
     * user merge, while the cache and DB queries pass it on unchecked.
     */
    private IGroupManager mGroupManager;

    public MembersModel(MembersPresenter presenter) {
        super(presenter);
        mGroupManager = HiMsgManagerFactory.getGroupInstance().orElse(null);
    }

    /**
     * Each call returns a new adapter with no state of its own, whose methods only forward to the
     * private methods below, so all behaviour and shared state live in this model.
     */
    @NonNull
    @Override
    public MembersContract.Model getContract() {
        return new MembersContract.Model() {
            @Override
            public void addMember(@NonNull MembersOperationRequest request) {
                inviteGroupMember(request);
            }

            @Override
            public void deleteMember(@NonNull MembersOperationRequest request) {
                deleteGroupMember(request);
            }

            @NonNull
            @Override
            public List<Member> fetchDeviceMembersByComId(@NonNull String ownerId, @NonNull String comId) {
                return queryDeviceMembersByComId(ownerId, comId);
            }

            @NonNull
            @Override
            public List<Member> fetchMemberAfterQueryCache(@NonNull MembersQueryRequest request) {
                return queryMembersFromCache(request);
            }

            @NonNull
            @Override
            public List<Member> fetchMembersAfterQueryDb(@NonNull MembersQueryRequest request) {
                return queryMembersFromDb(request);
            }

            @NonNull
            @Override
            public List<Member> fetchMembersByAccountInfo(@NonNull List<AccountInfoEntity> membersInfo) {
                return queryMembersByAccountInfo(membersInfo);
            }

            @NonNull
            @Override
            public List<Member> fetchMembersById(@NonNull List<String> accountIds) {
                return queryMembersById(accountIds);
            }

            @Override
            public void ownerConfirm(@NonNull MembersOwnerConfirm ownerConfirm) {
                ownerConfirmJoin(ownerConfirm);
            }
        };
    }

    /**
     * Placeholder for an account with no nickname row: it has an empty display name and only the
     * account id set, so callers can still match it by id.
     */
    private Member buildAdditionalMember(String accountId) {
        Member member = new Member(false, "");
        member.setAccountId(accountId);
        return member;
    }

    /**
     * Uses the stored nickname both as display name and as user nickname; a null row yields a
     * blank member without an account id.
     */
    private Member buildSingleMember(MemberAvatar memberAvatar) {
        if (memberAvatar == null) {
            return new Member(false, "");
        }
        Member member = new Member(false, memberAvatar.getMemberNickname());
        member.setAccountId(memberAvatar.getAccountId());
        member.setUserNickName(memberAvatar.getMemberNickname());
        return member;
    }

    /**
     * Asks the server to remove the request's user list from the group; the result reaches the
     * presenter through DeleteResponse unless the call itself returns 1.
     */
    private void deleteGroupMember(MembersOperationRequest request) {
        DeleteGroupMemberEntity deleteGroupMemberEntity = new DeleteGroupMemberEntity();
        deleteGroupMemberEntity.setGroupUserInfoList(request.getGroupUserInfoList());
        String myPhoneNumber = AccountUtils.getPhoneNumber(AppHolder.getInstance().getContext());
        deleteGroupMemberEntity.setPhoneNumber(myPhoneNumber);
        deleteGroupMemberEntity.setDeviceType(AccountUtils.getDeviceType());
        deleteGroupMemberEntity.setGroupId(request.getGlobalGroupId());
        // Only a return of 1 is handled here, as an immediate failure that carries no status code;
        // any other value leaves the report to the DeleteResponse callback.
        int errCode = HwMsnManager.deleteGroupMember(deleteGroupMemberEntity, new DeleteResponse(request.getGlobalGroupId()));
        if (errCode == 1) {
            LogUtils.error(TAG, "deleteGroupMember CASS ERR");
            MembersActionResponse response = new MembersActionResponse();
            response.setActionCode(MembersActionResponse.MembersActionCode.DELETE);
            response.setSucceed(false);
            response.setGlobalGroupId(request.getGlobalGroupId());
            presenter.getContract().updateWhenActionFinished(response);
        }
    }

    /**
     * Splits invitees by whether a photo is known for them. With validReceiver true it keeps
     * accounts whose avatar row has a non-empty photo URI, using the thumbnail URI when the full
     * one is empty; with false it keeps the rest, including accounts with no avatar row at all.
     * For example, A with a photo URI, B with only a thumbnail and C with no row give [A, B] for
     * true and [C] for false. Null or empty input returns a new empty list.
     */
    private List<AccountInfoEntity> filterMembers(List<AccountInfoEntity> op, boolean validReceiver) {
        ArrayList<AccountInfoEntity> membersInfo = new ArrayList<>();
        if (op == null || op.isEmpty()) {
            return membersInfo;
        }

        // An empty Optional, whether from a missing row or a null URI, falls to orElse, which
        // keeps the member only in the false pass.
        return op.stream().filter(member -> AvatarLoader.getInstance(AppHolder.getInstance().getContext())
                .getMember(member.getAccountId())
                .map(memberAvatar -> TextUtils.isEmpty(memberAvatar.getPhotoUri())
                        ? memberAvatar.getPhotoThumbUri() : memberAvatar.getPhotoUri())
                .map(uri -> validReceiver == !TextUtils.isEmpty(uri))
                .orElse(!validReceiver)
        ).peek(member -> {
            // Only rejected members are touched: their user nickname is overwritten with
            // LogUtils.toLogSafePhoneNumber of the user's number, on the same entity objects that
            // the request list holds.
            if (!validReceiver) {
                HiMsgManagerFactory.getGroupInstance()
                        .flatMap(instance -> instance.getUserById(member.getAccountId()))
                        .ifPresent(user -> member.setUserNickName(LogUtils.toLogSafePhoneNumber(user.getNumber())));
            }
        }).collect(Collectors.toList());
    }

    /**
     * Both filterMembers passes read the same request list, so each invitee lands in exactly one
     * of the valid or invalid lists as long as avatar data does not change between the passes; the
     * invalid pass also rewrites those members' nicknames.
     */
    private void inviteGroupMember(MembersOperationRequest request) {
        InviteToJoinGroupEntity inviteToJoinGroupEntity = new InviteToJoinGroupEntity();
        // 填入可邀请的成员列表
        inviteToJoinGroupEntity.setGroupUserInfoList(
                filterMembers(request.getGroupUserInfoList(), true));
        String myPhoneNumber = AccountUtils.getPhoneNumber(AppHolder.getInstance().getContext());
        inviteToJoinGroupEntity.setPhoneNumber(myPhoneNumber);
        inviteToJoinGroupEntity.setDeviceType(AccountUtils.getDeviceType());
        inviteToJoinGroupEntity.setGroupId(request.getGlobalGroupId());
        inviteToJoinGroupEntity.setInviteReason(request.getInviteReason());
        // 填入不可邀请的成员列表
        inviteToJoinGroupEntity
                .setGroupInvalidUserList(filterMembers(request.getGroupUserInfoList(), false));

        // A return of 1 is treated as failure and a failed INVITE response is sent at once;
        // otherwise InviteResponse reports the result.
        int errCode = HwMsnManager.inviteToJoinGroup(inviteToJoinGroupEntity, new InviteResponse(request.getGlobalGroupId()));
        if (errCode == 1) {
            LogUtils.error(TAG, "inviteGroupMember CASS ERR");
            MembersActionResponse response = new MembersActionResponse();
            response.setActionCode(MembersActionResponse.MembersActionCode.INVITE);
            response.setSucceed(false);
            response.setGlobalGroupId(request.getGlobalGroupId());
            presenter.getContract().updateWhenActionFinished(response);
        }
    }

    /**
     * Sends the group owner's approval of pending invitees. AgreeResponse receives the whole
     * confirm object so that on success it can also update the tip message.
     */
    private void ownerConfirmJoin(MembersOwnerConfirm ownerConfirm) {
        AccountInfoEntity inviterEntity = new AccountInfoEntity();
        inviterEntity.setAccountId(ownerConfirm.getInviterAccountId());

        AgreeToJoinGroupEntity agreeToJoinGroupEntity = new AgreeToJoinGroupEntity();
        agreeToJoinGroupEntity.setInviterAccountInfo(inviterEntity);
        // Each invitee entity carries only its account id, with no phone number or device type.
        agreeToJoinGroupEntity.setGroupUserInfoList(ownerConfirm.getInviteeAccountIds().stream().map(
                accountId -> {
                    AccountInfoEntity entity = new AccountInfoEntity();
                    entity.setAccountId(accountId);
                    return entity;
                }
        ).collect(Collectors.toList()));

        String myPhoneNumber = AccountUtils.getPhoneNumber(AppHolder.getInstance().getContext());
        agreeToJoinGroupEntity.setPhoneNumber(myPhoneNumber);
        agreeToJoinGroupEntity.setGroupId(ownerConfirm.getGroupId());
        agreeToJoinGroupEntity.setDeviceType(AccountUtils.getDeviceType());
        agreeToJoinGroupEntity.setApprovalType(2);

        // As with invite and delete, only a return of 1 produces an immediate failed OWNER_CONFIRM
        // response here.
        int errCode = HwMsnManager.agreeToJoinGroup(agreeToJoinGroupEntity, new AgreeResponse(ownerConfirm));
        if (errCode == 1) {
            LogUtils.error(TAG, "ownerConfirmJoin CASS ERR");
            MembersActionResponse response = new MembersActionResponse();
            response.setActionCode(MembersActionResponse.MembersActionCode.OWNER_CONFIRM);
            response.setSucceed(false);
            response.setGlobalGroupId(ownerConfirm.getGroupId());
            presenter.getContract().updateWhenActionFinished(response);
        }
    }

    /**
     * Returns at most one member for a device communication id, or an empty list when nothing is
     * found.
     */
    private List<Member> queryDeviceMembersByComId(@NonNull String ownerId, @NonNull String comId) {
        List<Member> members = new ArrayList<>();
        // When ownerId differs from the HMS info stored in shared preferences, the device is
        // looked up through ChatUtils; otherwise it comes from the local DeviceInfoCache.
        if (!ownerId.equals(SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()))) {
            ChatUtils.getDevice(comId, false).ifPresent(o -> members.add(o));
        } else {
            // The member built from the cache is flagged as a device, named by the device nickname
            // and given ownerId as its account id.
            SmartDevice device = DeviceInfoCache.getInstance().getDeviceByComId(comId).orElse(null);
            if (device != null) {
                String deviceName = device.getDeviceNickName();
                Member member = new Member(true, deviceName);
                member.setDeviceNickName(deviceName);
                member.setAccountId(ownerId);
                members.add(member);
            }
        }
        return members;
    }

    /**
     * Reads one group's member count from the DB; a missing map, an empty map or a null value all
     * give 0, so 0 can also mean the count was not found.
     */
    private int queryMemberNumber(long groupId) {
        int memberNum = 0;
        Map<Long, Integer> numMap = GroupDbManager.getInstance()
                .queryGroupMembersNumById(Arrays.asList(groupId))
                .orElse(null);
        if (numMap != null && numMap.size() > 0) {
            // Only one id is queried, so the first value is that group's count; for example, a
            // result of {42 → 5} gives 5.
            Integer valueInteger = numMap.values().iterator().next();
            memberNum = valueInteger == null ? 0 : valueInteger;
        }
        return memberNum;
    }

    /**
     * Builds one Member per non-null entry, in input order, by joining three sources: the nickname
     * row for the account id, the phone number from the entry, and contact data found for numbers
     * other than the local one. Entries without a nickname row still produce a placeholder member.
     * A null group manager or a null list gives an empty list.
     */
    private List<Member> queryMembersByAccountInfo(List<AccountInfoEntity> membersInfo) {
        if (mGroupManager == null || membersInfo == null) {
            return new ArrayList<>();
        }
        List<String> accountIds = new ArrayList<>();
        Map<String, User> contacts = new HashMap<>();

        String myPhoneNumber = AccountUtils.getPhoneNumber(AppHolder.getInstance().getContext());
        for (AccountInfoEntity membersAccountInfo : membersInfo) {
            if (membersAccountInfo == null) {
                continue;
            }
            // The local user's own entry is not looked up as a contact, so it never gets a contact
            // id or name.
            if (!TextUtils.equals(membersAccountInfo.getPhoneNumber(), myPhoneNumber)) {
                // 如果手机号非本端用户，需要查询联系人
                User user = ChatUtils.getUser(membersAccountInfo.getAccountId(),
                        membersAccountInfo.getPhoneNumber(), false, false).orElse(null);
                if (user != null) {
                    // Keyed by phone number, so entries that share a number share one contact, the
                    // last one found.
                    contacts.put(membersAccountInfo.getPhoneNumber(), user);
                }
            }
            // Ids are gathered for every non-null entry, the local one included, so that one batch
            // query below fetches all nicknames.
            accountIds.add(membersAccountInfo.getAccountId());
        }

        // 从DB缓存信息中取出所有默认昵称
        Map<String, MemberAvatar> nicknames = MemberDbManager.getInstance().queryMembers(accountIds);

        // 将数据整合到一起
        return membersInfo.stream().filter(Objects::nonNull).map(member -> {
            Member memberComb;
            // Both branches set the number from the entry, and the contact lookup below then uses
            // that number as its key.
            if (nicknames.containsKey(member.getAccountId())) {
                // 如果有头像信息
                memberComb = buildSingleMember(nicknames.get(member.getAccountId()));
                // 设置成员手机号
                memberComb.setNumber(member.getPhoneNumber());
            } else {
                memberComb = buildAdditionalMember(member.getAccountId());
                memberComb.setNumber(member.getPhoneNumber());
            }
            // 联系人信息填入
            if (contacts.containsKey(memberComb.getNumber())) {
                // Contact data sets only the contact id, name and contact flag; the nickname and
                // number stay as set above.
                User contact = contacts.get(memberComb.getNumber());
                if (contact != null) {
                    memberComb.setContactId(contact.getContactId());
                    memberComb.setName(contact.getName());
                    memberComb.setContact(true);
                }
            }
            // Device type always comes from the incoming entry, whichever branch built the member.
            memberComb.setDeviceType(member.getDeviceType());
            return memberComb;
        }).collect(Collectors.toList());
    }

    /**
     * First maps each non-null id to a nickname-based member, keeping order. Then, when a group
     * manager exists, it replaces each member that has a known User with a copy built from that
     * User, keeping the stored nickname. The local account is left out of the user query, so its
     * entry always stays nickname-based. accountIds must not be null.
     */
    private List<Member> queryMembersById(List<String> accountIds) {
        // 从DB缓存信息中取出所有默认昵称
        Map<String, MemberAvatar> nicknames = MemberDbManager.getInstance().queryMembers(accountIds);
        // 将数据整合到一起
        List<Member> membersComb = accountIds.stream().filter(Objects::nonNull).map(id -> {
            if (nicknames.containsKey(id)) {
                // 如果有头像信息
                return buildSingleMember(nicknames.get(id));
            } else {
                return buildAdditionalMember(id);
            }
        }).collect(Collectors.toList());
        // Without a group manager the nickname-based members are returned as they are.
        if (mGroupManager == null) {
            return membersComb;
        }
        // 获取除本人外的所有成员
        String myDefaultAccountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        // Ids equal to the default account id from AccountUtils are excluded from getAllUsers.
        List<String> members = accountIds.stream().filter(Objects::nonNull)
                .filter(accountId -> !accountId.equals(myDefaultAccountId)).collect(Collectors.toList());

        // 获取所有用户
        Map<String, User> users = mGroupManager.getAllUsers(members, false)
                .orElse(new HashMap<>());

        List<Member> allComb = new ArrayList<>(accountIds.size());
        for (Member member : membersComb) {
            if (member == null) {
                continue;
            }
            Member memberComb;
            // The copy takes its other fields from the User, and the nickname from MemberDbManager
            // is set on it afterwards, so the stored nickname wins over whatever the copy holds.
            if (users.containsKey(member.getAccountId())) {
                memberComb = Member.copyFromUser(users.get(member.getAccountId()));
                memberComb.setUserNickName(member.getUserNickName());
            } else {
                memberComb = member;
            }
            allComb.add(memberComb);
        }
        return allComb;
    }

    /**
     * Reads the group's members from GroupCache, passing this class's tag as the caller name, and
     * converts them with the circle flag; an absent entry becomes an empty list before conversion.
     */
    private List<Member> queryMembersFromCache(@NonNull MembersQueryRequest request) {
        List<GroupMember> groupMembers = GroupCache.getInstance().getGroupMembersFromCache(
                request.getGroupId(), "MembersModel")
                .orElse(Collections.emptyList());
        return GroupUtils.groupMembers2Members(mGroupManager, groupMembers, request.isCircle());
    }

    /**
     * Same conversion as the cache query, but the group members are read from GroupDbManager.
     */
    private List<Member> queryMembersFromDb(@NonNull MembersQueryRequest request) {
        List<GroupMember> groupMembers = GroupDbManager.getInstance()
                .queryGroupMembersById(request.getGroupId()).orElse(Collections.emptyList());
        return GroupUtils.groupMembers2Members(mGroupManager, groupMembers, request.isCircle());
    }

    /**
     * Callback for inviteGroupMember; it keeps the global group id so that each response it sends
     * names the group.
     */
    public class InviteResponse extends MsgRequestCallback<InviteRespEntity> {
        String globalGroupId;

        public InviteResponse(String globalGroupId) {
            this.globalGroupId = globalGroupId;
        }

        @Override
        public void onSuccess(int statusCode, InviteRespEntity data) {
            LogUtils.info(TAG, "invite success, group id:" + globalGroupId
                + ", statusCode:" + statusCode);
            // Analytics success event for invite; DeleteResponse reports its own event id.
            HaHelper.onSuccessEvent("1802");
            MembersActionResponse response = new MembersActionResponse();
            response.setActionCode(MembersActionResponse.MembersActionCode.INVITE);
            response.setStatusCode(statusCode);
            response.setSucceed(true);
            response.setGlobalGroupId(globalGroupId);
            // Runs before the presenter update so that the response already carries the names.
            fillMsgFromServer(data, response);
            presenter.getContract().updateWhenActionFinished(response);
        }

        /**
         * Joins with ", " the contact names of users who still need owner approval, followed by
         * those of invalid users. For example, needAgree [A] and invalid [B, C] give "nameA,
         * nameB, nameC". Null data leaves the message unset, while two empty lists set it to an
         * empty string.
         */
        private void fillMsgFromServer(InviteRespEntity data,
                                              MembersActionResponse response) {
            if (data == null) {
                return;
            }

            ArrayList<AccountInfoEntity> arrayList = new ArrayList<>();
            List<AccountInfoEntity> needAgreeUsers = data.getNeedGroupOwnerAgreeUsers();
            if (needAgreeUsers != null && needAgreeUsers.size() != 0) {
                arrayList.addAll(needAgreeUsers);
            }

            List<AccountInfoEntity> invalidUsers = data.getInvalidUsers();
            if (invalidUsers != null && invalidUsers.size() != 0) {
                arrayList.addAll(invalidUsers);
            }

            // Null entries are skipped, and names are resolved by account id through
            // AccountNameUtils.
            String names = arrayList.stream().filter(Objects::nonNull).map(
                    infoEntity -> AccountNameUtils.getContactNameByAccountId(infoEntity.getAccountId()))
                    .collect(Collectors.joining(", "));
            response.setMsgFromServer(names);
        }

        /**
         * Reports the failure to analytics with the status code and server message, then sends a
         * failed INVITE response carrying that message.
         */
        @Override
        public void onFailure(int statusCode, String statusMessage) {
            LogUtils.error(TAG, "invite failed, group id:" + globalGroupId
                + ", statusCode:" + statusCode);

            // LinkedHashMap keeps errorCode before reason in the reported parameters.
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("errorCode", String.valueOf(statusCode));
            map.put("reason", statusMessage);
            HaHelper.onReportException("1426", map);

            MembersActionResponse response = new MembersActionResponse();
            response.setActionCode(MembersActionResponse.MembersActionCode.INVITE);
            response.setStatusCode(statusCode);
            response.setSucceed(false);
            response.setMsgFromServer(statusMessage);
            response.setGlobalGroupId(globalGroupId);
            presenter.getContract().updateWhenActionFinished(response);
        }
    }

    /**
     * Callback for deleteGroupMember, shaped like InviteResponse but with the DELETE action code,
     * its own analytics event ids and no server message on success.
     */
    public class DeleteResponse extends MsgRequestCallback<DeleteGroupMemberRespEntity> {
        String globalGroupId;

        public DeleteResponse(String globalGroupId) {
            this.globalGroupId = globalGroupId;
        }

        @Override
        public void onSuccess(int statusCode, DeleteGroupMemberRespEntity data) {
            LogUtils.info(TAG, "delete success, group id:" + globalGroupId
                + ", statusCode:" + statusCode);
            HaHelper.onSuccessEvent("1803");
            MembersActionResponse response = new MembersActionResponse();
            response.setActionCode(MembersActionResponse.MembersActionCode.DELETE);
            response.setStatusCode(statusCode);
            response.setSucceed(true);
            response.setGlobalGroupId(globalGroupId);
            presenter.getContract().updateWhenActionFinished(response);
        }

        @Override
        public void onFailure(int statusCode, String statusMessage) {
            LogUtils.error(TAG, "delete failed, group id:" + globalGroupId
                + ", statusCode:" + statusCode);

            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("errorCode", String.valueOf(statusCode));
            map.put("reason", statusMessage);
            HaHelper.onReportException("1427", map);

            MembersActionResponse response = new MembersActionResponse();
            response.setActionCode(MembersActionResponse.MembersActionCode.DELETE);
            response.setStatusCode(statusCode);
            response.setSucceed(false);
            response.setMsgFromServer(statusMessage);
            response.setGlobalGroupId(globalGroupId);
            presenter.getContract().updateWhenActionFinished(response);
        }
    }

    /**
     * Callback for ownerConfirmJoin; unlike the other two callbacks it sends no analytics events.
     */
    public class AgreeResponse extends MsgRequestCallback<GetUserGroupInfoRespEntity> {
        MembersOwnerConfirm mConfirm;

        public AgreeResponse(@NonNull MembersOwnerConfirm confirm) {
            mConfirm = confirm;
        }

        @Override
        public void onSuccess(int statusCode, GetUserGroupInfoRespEntity data) {
            LogUtils.info(TAG, "agree success, group id:" + mConfirm.getGroupId()
                + ", statusCode:" + statusCode);
            MembersActionResponse response = new MembersActionResponse();
            response.setActionCode(MembersActionResponse.MembersActionCode.OWNER_CONFIRM);
            response.setStatusCode(statusCode);
            response.setSucceed(true);
            response.setGlobalGroupId(mConfirm.getGroupId());
            // Updates the tip stored under the confirm object's message id with
            // getUpdatedMsgAfterConfirm before the presenter is notified; the failure path leaves
            // the tip unchanged.
            GroupTipUtils.updateTipByMsgId(mConfirm.getUpdatedMsgAfterConfirm(), mConfirm.getMessageId());
            presenter.getContract().updateWhenActionFinished(response);
        }

        @Override
        public void onFailure(int statusCode, String statusMessage) {
            LogUtils.error(TAG, "agree failed, group id:" + mConfirm.getGroupId()
                + ", statusCode:" + statusCode);
            MembersActionResponse response = new MembersActionResponse();
            response.setActionCode(MembersActionResponse.MembersActionCode.OWNER_CONFIRM);
            response.setStatusCode(statusCode);
            response.setSucceed(false);
            response.setMsgFromServer(statusMessage);
            response.setGlobalGroupId(mConfirm.getGroupId());
            presenter.getContract().updateWhenActionFinished(response);
        }
    }
}
