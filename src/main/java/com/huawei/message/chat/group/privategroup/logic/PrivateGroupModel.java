package com.huawei.message.chat.group.privategroup.logic;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseModel;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.msn.IGroupEventListener;
import com.huawei.caas.messages.aidl.msn.common.AgreeToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoRespEntity;
import com.huawei.caas.messages.aidl.msn.common.GroupRequestEntity;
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
import com.huawei.caas.messages.aidl.msn.model.ApplyToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupInfoEntity;
import com.huawei.caas.messages.engine.msn.HwMsnManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.message.chat.group.privategroup.logic.PrivateGroupContract.Model;
import com.huawei.message.chat.utils.MessageItemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Model class  containing callback functions and stay interacting with Presenter.
 */
public class PrivateGroupModel extends BaseModel<PrivateGroupPresenter, Model>
        implements Model {

    private static final String TAG = "PrivateGroupModel";

    /**
     * Value sent as the apply tag for the create request; the meaning of 2 is defined by the
     * messaging service.
     */
    private static final int APPLY_TAG = 2;

    /**
     * Group type sent with the quit request for a temporary group.
     */
    private static final int TEMP_GROUP_TYPE = 2;

    private User mCurrentUser;

    private NewGroupMemberListener callback;

    public PrivateGroupModel(PrivateGroupPresenter presenter) {
        super(presenter);
        // The current user is read once, at construction. Create and quit do nothing if it was
        // unavailable then.
        HiMsgManagerFactory.getGroupInstance()
                .ifPresent(manager -> mCurrentUser = manager.getCurrentUser().orElse(null));
    }

    /**
     * Sends the request to create a private group.
     *
     * @param authCode auth code to be sent as param
     * @param latitude latitude to be sent as param
     * @param longitude longitude to be sent as param
     * @param listener listener instance
     */
    private void executeCreatePrivateGroup(
            String authCode, String latitude, String longitude, PrivateGroupResponseListener listener) {
        // An empty auth code or a missing current user returns silently, and the listener is never
        // called, so the caller gets no response.
        if (TextUtils.isEmpty(authCode) || mCurrentUser == null) {
            LogUtils.info(TAG, "invalid auth code. can not create group");
            return;
        }
        // Only whether the coordinates are present is logged, never their values.
        LogUtils.info(TAG, "Create Private Group latitude : " + (TextUtils.isEmpty(latitude) ? "EMPTY"
                : "Not EMPTY"));
        LogUtils.info(TAG, "Create Private Group longitude : " + (TextUtils.isEmpty(longitude) ? "EMPTY"
                : "Not EMPTY"));
        ApplyToJoinGroupEntity createGroupParam = new ApplyToJoinGroupEntity();
        createGroupParam.setAuthCode(authCode);
        createGroupParam.setDeviceType(AccountUtils.getDeviceType());
        createGroupParam.setApplyTag(APPLY_TAG);
        createGroupParam.setLatitude(latitude);
        createGroupParam.setLongitude(longitude);
        createGroupParam.setPhoneNumber(AccountUtils.getPhoneNumber(AppHolder.getInstance().getContext()));
        HwMsnManager.applyToJoinGroup(createGroupParam, new CreatePrivateGroupCallback(listener));
    }

    /**
     * Sends the request to join the private group.
     *
     * @param groupId group id
     * @param listener PrivateGroupResponseListener object
     */
    private void executeJoinPrivateGroup(String groupId, PrivateGroupResponseListener listener) {
        LogUtils.info(TAG, "Agree to Join Group called.");
        AgreeToJoinGroupEntity agreeToJoinGroupEntity = new AgreeToJoinGroupEntity();
        agreeToJoinGroupEntity.setPhoneNumber(AccountUtils.getPhoneNumber(AppHolder.getInstance().getContext()));
        agreeToJoinGroupEntity.setGroupId(groupId);
        agreeToJoinGroupEntity.setDeviceType(AccountUtils.getDeviceType());
        // Approval type value passed as it stands to agreeToJoinGroup; its meaning is defined by
        // the messaging service.
        agreeToJoinGroupEntity.setApprovalType(3);
        HwMsnManager.agreeToJoinGroup(agreeToJoinGroupEntity, new JoinPrivateGroupCallback(listener));
    }

    /**
     * This method will be called when listener for group members' update need be removed from listener list.
     */
    private void removeNewGroupMemberCallback() {
        // Removing only works for the single cached listener. The field is cleared, so a later
        // listenForNewMembers creates a new instance.
        if (callback != null) {
            LogUtils.info(TAG, "remove New Member Callback called.");
            HwMsnManager.removeGroupEventHandler(callback);
            callback = null;
        }
    }

    /**
     * This method will be called when listener for group members' update need be added to listener list.
     *
     * @param listener PrivateGroupResponseListener object
     * @param infoEntity group chat info
     * @param groupId group id
     */
    private void setNewGroupMemberCallback(
            Model.PrivateGroupResponseListener listener, GroupInfoEntity infoEntity, String groupId) {
        // The listener is created once until it is removed. Later calls before removal reuse the
        // first listener, group info and group id, and ignore the new arguments; they only add the
        // listener again.
        if (callback == null) {
            callback = new NewGroupMemberListener(listener, infoEntity, groupId);
        }
        LogUtils.info(TAG, "add Event Listener called.");
        HwMsnManager.addGroupEventListener(callback);
    }

    @NonNull
    @Override
    public Model getContract() {
        return this;
    }

    @Override
    public void createPrivateGroup(
            String authCode, String latitude, String longitude, PrivateGroupResponseListener listener) {
        executeCreatePrivateGroup(authCode, latitude, longitude, listener);
    }

    @Override
    public void joinPrivateGroup(String groupId, PrivateGroupResponseListener listener) {
        executeJoinPrivateGroup(groupId, listener);
    }

    @Override
    public void listenForNewMembers(
            PrivateGroupResponseListener listener, GroupInfoEntity infoEntity, String groupId) {
        setNewGroupMemberCallback(listener, infoEntity, groupId);
    }

    @Override
    public void quitTemporaryGroup(String groupId) {
        // The quit request is skipped when there is no group id or no current user. The phone
        // number comes from the current user.
        if (TextUtils.isEmpty(groupId) || mCurrentUser == null) {
            LogUtils.info(TAG, "Group id is Empty. can not quit");
            return;
        }
        // The quit is sent only when a group manager instance exists; otherwise nothing happens.
        HiMsgManagerFactory.getGroupInstance().ifPresent(manager -> {
            GroupRequestEntity request = new GroupRequestEntity();
            request.setGroupId(groupId);
            request.setGroupType(TEMP_GROUP_TYPE);
            request.setDeviceType(AccountUtils.getDeviceType());
            request.setPhoneNumber(mCurrentUser.getNormalNum());
            HwMsnManager.quitGroup(request, new StringMsgRequestCallback());
        });
    }

    @Override
    public void stopListenForNewMembers() {
        removeNewGroupMemberCallback();
    }

    /**
     * String message request callback.
     */
    public static class StringMsgRequestCallback extends MsgRequestCallback<String> {
        /**
         * String request call back, empty implementation
         */
        private StringMsgRequestCallback() {
        }

        @Override
        public void onSuccess(int code, String response) {
            LogUtils.info(TAG, "quit temp group success.");
        }

        @Override
        public void onFailure(int code, String errorDesc) {
            LogUtils.error(TAG, "quit temp group failed");
        }
    }

    /**
     * callback provided to CAAS API applyToJoinGroup() when creating the private group.
     */
    public static class CreatePrivateGroupCallback extends MsgRequestCallback<GetUserGroupInfoRespEntity> {
        /**
         * PrivateGroupResponseListener object to be used here
         */
        PrivateGroupResponseListener listener;

        /**
         * This method called with the received response by the Create Group API.
         *
         * @param result result of create operation
         * @param response GetUserGroupInfoRespEntity contains info of the created group.
         */
        @Override
        public void onSuccess(int result, GetUserGroupInfoRespEntity response) {
            LogUtils.info(TAG, "onRequestSuccess create private group success");
            // A null response is still passed to the listener, with the service result code, so
            // the view can react to it.
            if (response == null) {
                listener.onCreatePrivateGroupResponse(result, null);
                return;
            }
            // Only a 200 result gets fallback nicknames filled in before the response is passed
            // on.
            if (result == 200) {
                initNameForStrangers(response);
            }
            listener.onCreatePrivateGroupResponse(result, response);
        }

        /**
         * PrivateGroupResponseListener object to be used here.
         *
         * @param listener PrivateGroupResponseListener
         */
        public CreatePrivateGroupCallback(PrivateGroupResponseListener listener) {
            this.listener = listener;
        }

        private void initNameForStrangers(GetUserGroupInfoRespEntity response) {
            // This fills an empty group nickname with the name found for the account id, so
            // members without a nickname still show a name.
            if (response == null || response.getGroupInfoList() == null || response.getGroupInfoList().isEmpty()) {
                return;
            }
            for (GroupInfoEntity groupInfoEntity : response.getGroupInfoList()) {
                if (groupInfoEntity == null || groupInfoEntity.getGroupUserInfoList() == null
                        || groupInfoEntity.getGroupUserInfoList().isEmpty()) {
                    // A null or memberless group is skipped, and the scan goes on with the next
                    // group.
                    continue;
                }
                for (AccountInfoEntity accountInfoEntity : groupInfoEntity.getGroupUserInfoList()) {
                    if (accountInfoEntity == null) {
                        continue;
                    }
                    if (TextUtils.isEmpty(accountInfoEntity.getGroupNickName())) {
                        accountInfoEntity
                                .setGroupNickName(MessageItemUtil.getNameByAccountId(accountInfoEntity.getAccountId()));
                    }
                }
            }
        }

        /**
         * This method called with the received response by the APIs, when error occured.
         *
         * @param errorCode result of create operation
         * @param errorDesc error description
         */
        @Override
        public void onFailure(int errorCode, String errorDesc) {
            LogUtils.info(TAG, "onRequestFailure create private group failed");
            // On failure the error code takes the place of the result code, and the response is
            // null.
            listener.onCreatePrivateGroupResponse(errorCode, null);
        }
    }

    /**
     * callback provided to CAAS API agreeToJoinGroup() when joining the private group.
     */
    public static class JoinPrivateGroupCallback extends MsgRequestCallback<GetUserGroupInfoRespEntity> {
        /**
         * PrivateGroupResponseListener object to be used here
         */
        PrivateGroupResponseListener listener;

        /**
         * This method called with the received response by the Join Group API.
         *
         * @param result result of join operation
         * @param response GetUserGroupInfoRespEntity contains info of the joined group.
         */
        @Override
        public void onSuccess(int result, GetUserGroupInfoRespEntity response) {
            LogUtils.info(TAG, "onRequestSuccess join private group success");
            if (response == null) {
                listener.onJoinPrivateGroupResponse(result, null);
                return;
            }
            listener.onJoinPrivateGroupResponse(result, response);
        }

        /**
         * PrivateGroupResponseListener object to be used here.
         *
         * @param listener PrivateGroupResponseListener
         */
        public JoinPrivateGroupCallback(PrivateGroupResponseListener listener) {
            this.listener = listener;
        }

        /**
         * This method called by the Join Group API when error occured.
         *
         * @param errorCode result of join operation
         * @param errorDesc error description
         */
        @Override
        public void onFailure(int errorCode, String errorDesc) {
            LogUtils.info(TAG, "onRequestFailure join private group failed");
            listener.onJoinPrivateGroupResponse(errorCode, null);
        }
    }

    /**
     * callback provided to CAAS API addGroupEventListener. This is set to listen for adding new group members.
     */
    public static class NewGroupMemberListener implements IGroupEventListener {
        /**
         * PrivateGroupResponseListener object to be used here.
         */
        PrivateGroupResponseListener privateGroupResponseListener;

        /**
         * GroupInfoEntity object to be to update the details.
         */
        GroupInfoEntity groupInfo;

        /**
         * Creates the listener for membership changes of the given group.
         *
         * @param privateGroupResponseListener PrivateGroupResponseListener object
         * @param infoEntity GroupInfoEntity object
         * @param groupId group Id
         */
        public NewGroupMemberListener(PrivateGroupResponseListener privateGroupResponseListener,
                GroupInfoEntity infoEntity, String groupId) {
            this.privateGroupResponseListener = privateGroupResponseListener;
            // Without group info, a fresh entity is made with only the group id, so notifications
            // can still be matched by id.
            if (infoEntity != null) {
                groupInfo = infoEntity;
            } else {
                groupInfo = new GroupInfoEntity();
                groupInfo.setGroupId(groupId);
            }
        }

        /**
         * This method will be called once a group member has joined the existing private group.
         *
         * @param notifyAddGroupEntity notifyAddGroupEntity.
         */
        @Override
        public void onGroupMemberAdd(NotifyAddGroupEntity notifyAddGroupEntity) {
            LogUtils.info(TAG, "onGroupMemberAdd called");
            if (notifyAddGroupEntity == null) {
                return;
            }
            // Events for other groups are ignored; only the group this listener was created for is
            // tracked.
            if (!TextUtils.equals(groupInfo.getGroupId(), notifyAddGroupEntity.getGroupId())) {
                return;
            }
            List<AccountInfoEntity> groupMemberList = notifyAddGroupEntity.getGroupMemberInfo();
            // Every member in the notification is added.
            if (groupMemberList == null || groupMemberList.size() == 0 || groupMemberList.get(0) == null) {
                LogUtils.error(TAG, "onGroupMemberAdd, add group member invalid");
                return;
            }
            // The view is notified only when the member was really added, so duplicate join events
            // cause no refresh.
            if (privateGroupResponseListener == null) {
                return;
            }
            boolean isAdded = false;
            for (AccountInfoEntity groupMember : groupMemberList) {
                isAdded |= addGroupMember(groupMember);
            }
            if (isAdded) {
                privateGroupResponseListener.onGroupMembershipChange(groupInfo);
            }
        }

        /**
         * This method will be called once a group member has quitted the existing private group.
         *
         * @param notifyQuitGroupEntity notifyQuitGroupEntity.
         */
        @Override
        public void onGroupMemberQuit(NotifyQuitGroupEntity notifyQuitGroupEntity) {
            LogUtils.info(TAG, "onGroupMemberQuit called");
            if (notifyQuitGroupEntity == null || privateGroupResponseListener == null
                    || !TextUtils.equals(groupInfo.getGroupId(), notifyQuitGroupEntity.getGroupId())) {
                return;
            }
            // The view is notified only if the leaving member was found and removed from the local
            // list.
            if (removeGroupMember(notifyQuitGroupEntity.getGroupMemberInfo())) {
                privateGroupResponseListener.onGroupMembershipChange(groupInfo);
            }
        }

        /**
         * Add a new group member locally.
         *
         * @param groupMember AccountInfoEntity.
         */
        private synchronized boolean addGroupMember(AccountInfoEntity groupMember) {
            if (groupMember == null) {
                return false;
            }
            List<AccountInfoEntity> groupUserInfoList = groupInfo.getGroupUserInfoList();
            if (groupUserInfoList == null) {
                groupUserInfoList = new ArrayList<>();
            }
            AccountInfoEntity member = new AccountInfoEntity();
            member.setAccountId(groupMember.getAccountId());
            // The nickname comes from the local lookup by account id, not from the notification.
            member.setGroupNickName(MessageItemUtil.getNameByAccountId(groupMember.getAccountId()));
            member.setPhoneNumber(groupMember.getPhoneNumber());
            // Duplicates are detected by account id. A member already present leaves the list
            // unchanged and returns false.
            if (!isMemberPresent(member.getAccountId())) {
                groupUserInfoList.add(member);
            } else {
                return false;
            }
            // The list is set back because it may be newly created here when the group had none.
            groupInfo.setGroupUserInfoList(groupUserInfoList);
            return true;
        }

        private boolean isMemberPresent(String accountId) {
            List<AccountInfoEntity> groupUserInfoList = groupInfo.getGroupUserInfoList();
            if (groupUserInfoList != null) {
                for (AccountInfoEntity accountInfo : groupUserInfoList) {
                    if (accountInfo == null) {
                        continue;
                    }
                    if (TextUtils.equals(accountId, accountInfo.getAccountId())) {
                        LogUtils.info(TAG, "isMemberPresent member present.");
                        return true;
                    }
                }
            }
            LogUtils.info(TAG, "isMemberPresent member not present.");
            return false;
        }

        /**
         * Remove exisitng group members
         *
         * @param groupMember AccountInfoEntity.
         */
        private synchronized boolean removeGroupMember(AccountInfoEntity groupMember) {
            if (groupMember == null) {
                return false;
            }
            List<AccountInfoEntity> groupUserInfoList = groupInfo.getGroupUserInfoList();
            if (groupUserInfoList == null) {
                groupUserInfoList = new ArrayList<>();
            }
            Optional<AccountInfoEntity> optional = groupUserInfoList.stream()
                    .filter(accountInfoEntity -> TextUtils.equals(accountInfoEntity.getAccountId(),
                            groupMember.getAccountId())).findAny();
            if (optional.isPresent()) {
                // Only one matching entry is removed, even if the account appears more than once.
                groupUserInfoList.remove(optional.get());
            } else {
                return false;
            }
            groupInfo.setGroupUserInfoList(groupUserInfoList);
            return true;
        }

        /**
         * This method will be called once group is dismissed.
         *
         * @param notifyInfo notifyInfo.
         */
        @Override
        public void onGroupDismiss(NotifyDismissGroupEntity notifyInfo) {
        }

        /**
         * This method will be called once group info is reset.
         *
         * @param notifyInfo notifyInfo.
         */
        @Override
        public void onGroupResetInfo(NotifyResetGroupEntity notifyInfo) {
        }

        /**
         * This method will be called once group members are deleted from a group.
         *
         * @param notifyInfo notifyInfo.
         */
        @Override
        public void onGroupMemberDelete(NotifyDeleteMemberGroupEntity notifyInfo) {
        }

        /**
         * This method will be called once new group has been created.
         *
         * @param notifyInfo notifyInfo.
         */
        @Override
        public void onGroupCreate(NotifyNewGroupEntity notifyInfo) {
        }

        /**
         * This method will be called once group has been blocked or unblocked
         *
         * @param notifyInfo notifyInfo.
         */
        @Override
        public void onGroupBlock(NotifyBlockGroupEntity notifyInfo) {
        }

        /**
         * callback to be called once new group invite is received.
         *
         * @param notifyInfo notifyInfo.
         */
        @Override
        public void onGroupInvite(NotifyInviteGroupEntity notifyInfo) {
        }

        /**
         * This method will be called once group info is updated.
         *
         * @param notifyInfo notifyInfo.
         */
        @Override
        public void onUpdataGroupInfo(NotifyUpdateGroupEntity notifyInfo) {
        }

        /**
         * This method will be called once group ownership is transferred.
         *
         * @param notifyInfo notifyInfo.
         */
        @Override
        public void onGroupOwnerChange(NotifyTranserGroupOwnerEntity notifyInfo) {
        }

        /**
         * This method will be called once new group image is set.
         *
         * @param notifyInfo notifyInfo.
         */
        @Override
        public void onGroupImageChange(NotifyGroupImageChange notifyInfo) {
        }

        /**
         * This method will be called once inviteee continues to join group
         *
         * @param notifyInfo notifyInfo.
         */
        @Override
        public void onInviteeContinueToJoinResult(NotifyInviteeContinueToJoinResult notifyInfo) {
        }

        /**
         * This method will be called once group user add info is received.
         *
         * @param groupUserAddInfo groupUserAddInfo.
         */
        @Override
        public void onGroupUserAddInfo(NotifyGroupUserAddInfo groupUserAddInfo) {
        }
    }
}
