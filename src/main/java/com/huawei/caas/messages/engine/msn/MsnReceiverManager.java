/*
 * Processes group notify messages. storeNotifyMessageAndNotify reads the event type and group id
 * from the message text, and distributeNotifyEvent picks one storeAndNotify handler for that
 * event. Each handler parses the same text into its own entity, updates group tables through
 * GroupDataBaseManager and then drives an MsnNotifyCallback. On success the callback may store the
 * notice as a thread message, then sends an ACK for its sequence number to the group service and
 * passes the entity to every registered group event listener; on failure it only sends the ACK.
 * The class is a singleton whose static context and service are set once by init, though
 * updateService can later replace the service used for ACKs. Every handler calls the callback
 * directly, so all processing finishes on the caller's thread before the notice is marked read.
 */
package com.huawei.caas.messages.engine.msn;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.msn.ICaasGroupService;
import com.huawei.caas.messages.aidl.msn.IGroupEventListener;
import com.huawei.caas.messages.aidl.msn.common.GroupIdEntity;
import com.huawei.caas.messages.aidl.msn.common.HwMsnUtils;
import com.huawei.caas.messages.aidl.msn.common.NotifyAddGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyBlockGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyDeleteMemberGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyDismissGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyGroupIdEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyGroupImageChange;
import com.huawei.caas.messages.aidl.msn.common.NotifyGroupInfoField;
import com.huawei.caas.messages.aidl.msn.common.NotifyGroupUserAddInfo;
import com.huawei.caas.messages.aidl.msn.common.NotifyInviteGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyInviteeContinueToJoinResult;
import com.huawei.caas.messages.aidl.msn.common.NotifyNewGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyQuitGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyResetGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyTranserGroupOwnerEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyUpdateGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GetGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupAnnouncementEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.common.BaseMessageDataManager;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.provider.MessageData;

import java.util.ArrayList;
import java.util.List;

/**
 * Msn notify message receiver manager
 *
 */
public class MsnReceiverManager {
    /**
     * Default msg type
     */
    public static final int MESSAGE_TYPE_INBOX = 1;
    private static final String TAG = "MsnReceiverManager";
    /**
     * Request id passed to each MsnNotifyCallback invocation made by this class.
     */
    private static final int REQUEST_WAIT_TIME = 0;
    private static final long REQUEST_WAIT_DURATION = 5 * 1000;

    /**
     * Context captured by init and used by storeMessageToDb for thread lookup and message
     * insertion, and by the delete handler. It is separate from the context passed to
     * storeNotifyMessageAndNotify, which is only used to mark the notice read.
     */
    private static Context sContext = null;
    /**
     * Group service that receives ACKs. It is set by init, can be replaced through updateService,
     * and is read at the moment each ACK is sent, so a replacement affects callbacks that have not
     * yet run.
     */
    private static ICaasGroupService sService = null;
    private static MsnReceiverManager sInstance = null;

    private MsnReceiverManager() {
    }

    /**
     * Get the single instance of MsnReceiverManager.
     *
     * @return MsnReceiverManager single instance.
     */
    public static synchronized MsnReceiverManager getInstance() {
        // Returns null until init has run, so callers must initialise first.
        return sInstance;
    }

    /**
     * Msn receiver manager init
     *
     * @param context Context of the process.
     * @param service Caas service connected
     */
    public static synchronized void init(Context context, ICaasGroupService service) {
        // Initialisation happens only once: a later call is ignored even if it passes a different
        // context or service, and after that only updateService can change the service.
        if (sInstance == null && sContext == null) {
            sInstance = new MsnReceiverManager();
            sContext = context;
            sService = service;
        }
    }

    /**
     * Check if me has been included in the member list
     *
     * @param members array of members
     * @param groupType Group type
     * @return true if group members contain me
     */
    private static boolean isMeIncluded(List<AccountInfoEntity> members, int groupType) {
        // An empty member list or an unknown own account counts as including this user. That sends
        // the invite and add handlers down the full group info path instead of a member-only table
        // update.
        if (members == null || members.isEmpty()) {
            Log.e(TAG, "members is empty");
            return true;
        }
        String myId = SharedPreferencesUtils.getAccountId();
        if (TextUtils.isEmpty(myId)) {
            Log.e(TAG, "accountId is empty");
            return true;
        }
        // Returns on the first member that GroupDataBaseManager recognises as this account for the
        // given group type.
        for (AccountInfoEntity member : members) {
            if (GroupDataBaseManager.isMyAccount(member, groupType)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isContainSelf(List<AccountInfoEntity> memberList, Context context, int groupType) {
        // Unlike isMeIncluded, invalid input yields false here, so a delete notice with no members
        // never disables the group. The context is only checked and not otherwise used.
        if (memberList == null || memberList.isEmpty() || context == null) {
            Log.e(TAG, "memberList or context is invalid.");
            return false;
        }
        boolean ret = false;
        // Scans the whole list without stopping early; the result is true if any member is this
        // account.
        for (AccountInfoEntity member : memberList) {
            if (GroupDataBaseManager.isMyAccount(member, groupType)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Fans one entity out to every listener returned by HwMsnManager.getGroupEventHandler. A null
     * entity is logged and dropped before the listener set is fetched, and null listeners are
     * skipped.
     */
    private <T> void callListener(String eventType, T messageEntity) {
        Log.i(TAG, "callListener eventType :" + eventType);
        if (messageEntity == null) {
            Log.e(TAG, "callListener entity is null. eventType :" + eventType);
            return;
        }

        for (IGroupEventListener listener : HwMsnManager.getGroupEventHandler()) {
            if (listener == null) {
                continue;
            }
            // eventType must not be null, since switching on a null String throws
            // NullPointerException. An unknown type is logged once per listener, and GRP_USER_ADD
            // and F2F_GRP_USER_ADD both reach onGroupMemberAdd.
            switch (eventType) {
                case "GRP_USER_INVITE":
                    callGroupInvite(listener, messageEntity);
                    break;
                case "GRP_USER_CREATE":
                    callGroupCreate(listener, messageEntity);
                    break;
                case "GRP_USER_ADD":
                case "F2F_GRP_USER_ADD":
                    callGroupMemberAdd(listener, messageEntity);
                    break;
                case "GRP_USER_DELETE":
                    callGroupMemberDelete(listener, messageEntity);
                    break;
                case "GRP_USER_QUIT":
                    callGroupMemberQuit(listener, messageEntity);
                    break;
                case "GRP_DISMISS":
                    callGroupDismiss(listener, messageEntity);
                    break;
                case "GRP_OWNER_CHANGE":
                    callGroupOwnerChangeResult(listener, messageEntity);
                    break;
                case "GRP_IMAGE_CHANGE":
                    callGroupImageChange(listener, messageEntity);
                    break;
                case "GRP_INFO_CHANGE":
                    callUpdataGroupInfo(listener, messageEntity);
                    break;
                case "GRP_USER_ADD_INFO":
                    callGroupUserAddInfo(listener, messageEntity);
                    break;
                case "GRP_BLOCK":
                    callGroupBlockResult(listener, messageEntity);
                    break;
                case "GRP_RESET":
                    callGroupResetInfo(listener, messageEntity);
                    break;
                case "GRP_INVITEE_CONTINUE_TO_JOIN_RESULT":
                    callInviteeContinueToJoinResult(listener, messageEntity);
                    break;
                default:
                    Log.e(TAG, "callListener no match eventType :" + eventType);
                    break;
            }
        }
    }

    /**
     * Each call helper checks the entity's runtime type first, so an entity that does not match
     * the event type is skipped with no listener call and no log.
     */
    private <T> void callInviteeContinueToJoinResult(IGroupEventListener listener, T messageEntity) {
        if (messageEntity instanceof NotifyInviteeContinueToJoinResult) {
            listener.onInviteeContinueToJoinResult((NotifyInviteeContinueToJoinResult) messageEntity);
        }
    }

    private <T> void callGroupResetInfo(IGroupEventListener listener, T messageEntity) {
        if (messageEntity instanceof NotifyResetGroupEntity) {
            listener.onGroupResetInfo((NotifyResetGroupEntity) messageEntity);
        }
    }

    private <T> void callGroupUserAddInfo(IGroupEventListener listener, T messageEntity) {
        if (messageEntity instanceof NotifyGroupUserAddInfo) {
            listener.onGroupUserAddInfo((NotifyGroupUserAddInfo) messageEntity);
        }
    }

    private <T> void callGroupBlockResult(IGroupEventListener listener, T messageEntity) {
        if (messageEntity instanceof NotifyBlockGroupEntity) {
            listener.onGroupBlock((NotifyBlockGroupEntity) messageEntity);
        }
    }

    private <T> void callUpdataGroupInfo(IGroupEventListener listener, T messageEntity) {
        if (messageEntity instanceof NotifyUpdateGroupEntity) {
            listener.onUpdataGroupInfo((NotifyUpdateGroupEntity) messageEntity);
        }
    }

    private <T> void callGroupImageChange(IGroupEventListener listener, T messageEntity) {
        if (messageEntity instanceof NotifyGroupImageChange) {
            listener.onGroupImageChange((NotifyGroupImageChange) messageEntity);
        }
    }

    private <T> void callGroupOwnerChangeResult(IGroupEventListener listener, T messageEntity) {
        if (messageEntity instanceof NotifyTranserGroupOwnerEntity) {
            listener.onGroupOwnerChange((NotifyTranserGroupOwnerEntity) messageEntity);
        }
    }

    private <T> void callGroupDismiss(IGroupEventListener listener, T messageEntity) {
        if (messageEntity instanceof NotifyDismissGroupEntity) {
            listener.onGroupDismiss((NotifyDismissGroupEntity) messageEntity);
        }
    }

    private <T> void callGroupMemberQuit(IGroupEventListener listener, T messageEntity) {
        if (messageEntity instanceof NotifyQuitGroupEntity) {
            listener.onGroupMemberQuit((NotifyQuitGroupEntity) messageEntity);
        }
    }

    private <T> void callGroupMemberDelete(IGroupEventListener listener, T messageEntity) {
        if (messageEntity instanceof NotifyDeleteMemberGroupEntity) {
            listener.onGroupMemberDelete((NotifyDeleteMemberGroupEntity) messageEntity);
        }
    }

    private <T> void callGroupMemberAdd(IGroupEventListener listener, T messageEntity) {
        if (messageEntity instanceof NotifyAddGroupEntity) {
            listener.onGroupMemberAdd((NotifyAddGroupEntity) messageEntity);
        }
    }

    private <T> void callGroupCreate(IGroupEventListener listener, T messageEntity) {
        if (messageEntity instanceof NotifyNewGroupEntity) {
            listener.onGroupCreate((NotifyNewGroupEntity) messageEntity);
        }
    }

    private <T> void callGroupInvite(IGroupEventListener listener, T messageEntity) {
        if (messageEntity instanceof NotifyInviteGroupEntity) {
            listener.onGroupInvite((NotifyInviteGroupEntity) messageEntity);
        }
    }

    /**
     * Routes on the event type read from the message header, and the chosen handler parses the
     * text again into its own entity. After any handler, including the unknown-type case, the
     * notice is marked read through BaseMessageDataManager.
     */
    private void distributeNotifyEvent(Context context, HwMessageData messageData, MessageData msgObj, String eventType, String groupId) {
        Log.i(TAG, "distributeNotifyEvent eventType: " + eventType);
        switch (eventType) {
            case "GRP_DISMISS":
                storeAndNotifyDismissMessage(messageData, msgObj, groupId);
                break;
            case "GRP_OWNER_CHANGE":
                storeAndNotifyOwnerChangeMessage(messageData, msgObj, groupId);
                break;
            case "GRP_USER_QUIT":
                storeAndNotifyQuitMessage(messageData, msgObj, groupId);
                break;
            case "GRP_USER_CREATE":
                storeAndNotifyCreateMessage(messageData, msgObj, groupId);
                break;
            case "GRP_USER_DELETE":
                storeAndNotifyDeleteMessage(messageData, msgObj, groupId);
                break;
            case "GRP_IMAGE_CHANGE":
                storeAndNotifyImgChangeMessage(messageData, msgObj, groupId);
                break;
            case "GRP_INFO_CHANGE":
                // A false return means the info change carried an announcement with non-empty
                // notes. Returning here skips marking the notice read, so it stays unread.
                if (!storeAndNotifyInfoChangeMessage(messageData, msgObj, groupId)) {
                    return;
                }
                break;
            case "GRP_USER_INVITE":
                storeAndNotifyInviteMessage(messageData, msgObj, groupId);
                break;
            case "GRP_USER_ADD":
            case "F2F_GRP_USER_ADD":
                storeAndNotifyAddMessage(messageData, msgObj, groupId);
                break;
            case "GRP_BLOCK":
                storeAndNotifBlockGroupMessage(messageData, msgObj, groupId);
                break;
            case "GRP_RESET":
                storeAndNotifResetGroupMessage(messageData, msgObj, groupId);
                break;
            case "GRP_USER_ADD_INFO":
                storeAndNotifyGroupUserAddInfo(messageData, msgObj, groupId);
                break;
            case "GRP_INVITEE_CONTINUE_TO_JOIN_RESULT":
                storeAndNotifyInviteeContinueToJoinResult(messageData, msgObj, groupId);
                break;
            default:
                Log.e(TAG, "distributeNotifyEvent no match eventType: " + eventType);
                break;
        }
        // set the notify message to read after process
        BaseMessageDataManager.setNotifyMessageRead(context, messageData);
    }

    /**
     * Builds a single-group info request and reports it as a success, which runs the callback's
     * store, ACK and listener steps. An empty group id takes the failure path instead, so only the
     * ACK is sent and no listener hears of the event.
     */
    private void getGroupInfoByNotify(String groupId, MsnNotifyCallback callback) {
        if (!TextUtils.isEmpty(groupId)) {
            GetGroupInfoEntity getGroupInfoEntity = new GetGroupInfoEntity();
            List<GroupIdEntity> groupInfoList = new ArrayList<>();
            GroupIdEntity groupIdEntity = new GroupIdEntity();
            groupIdEntity.setGroupId(groupId);
            groupInfoList.add(groupIdEntity);
            getGroupInfoEntity.setGroupInfoList(groupInfoList);
            getGroupInfoEntity.setDeviceType(SharedPreferencesUtils.getDeviceType());
            callback.onRequestSuccess(REQUEST_WAIT_TIME, getGroupInfoEntity);
        } else {
            Log.d(TAG, "getGroupInfoByNotify globalGroupId is empty");
            callback.onRequestFailure(REQUEST_WAIT_TIME, null);
        }
    }

    /**
     * Marks the group disabled, then succeeds with the default insert flag, so the dismiss notice
     * is also stored in the group's thread.
     */
    private void storeAndNotifyDismissMessage(HwMessageData messageData, MessageData msgObj, String groupId) {
        NotifyDismissGroupEntity dismissGroup = GsonUtils.parseObject(messageData.getTextContent(), NotifyDismissGroupEntity.class);
        // The callback is built before the null check so that an unparsable message is still
        // acknowledged through onRequestFailure; every handler below follows the same pattern.
        MsnNotifyCallback callback = new MsnNotifyCallback<>(messageData, msgObj, dismissGroup, groupId, "GRP_DISMISS");
        if (dismissGroup != null) {
            GroupDataBaseManager.setGroupStatusToDisable(dismissGroup.getGroupId());
            callback.onRequestSuccess(REQUEST_WAIT_TIME, null);
        } else {
            Log.e(TAG, "storeAndNotifyDismissMessage dismissGrouprmessage is null");
            callback.onRequestFailure(REQUEST_WAIT_TIME, null);
        }
    }

    /**
     * Writes the new and old manager info for the group, then stores the notice, sends the ACK and
     * notifies listeners.
     */
    private void storeAndNotifyOwnerChangeMessage(HwMessageData messageData, MessageData msgObj, String groupId) {
        NotifyTranserGroupOwnerEntity transerGroupOwner = GsonUtils.parseObject(messageData.getTextContent(), NotifyTranserGroupOwnerEntity.class);
        MsnNotifyCallback callback = new MsnNotifyCallback<>(messageData, msgObj, transerGroupOwner, groupId, "GRP_OWNER_CHANGE");
        if (transerGroupOwner != null) {
            GroupDataBaseManager.updateOwnerToDb(transerGroupOwner.getNewGroupManagerInfo(), transerGroupOwner.getOldGroupManagerInfo(),
                    transerGroupOwner.getGroupId());
            callback.onRequestSuccess(REQUEST_WAIT_TIME, null);
        } else {
            Log.e(TAG, "storeAndNotifyOwnerChangeMessage transerGroupOwnermessage is null");
            callback.onRequestFailure(REQUEST_WAIT_TIME, null);
        }
    }

    private void storeAndNotifyQuitMessage(HwMessageData messageData, MessageData msgObj, String groupId) {
        NotifyQuitGroupEntity quitGroup = GsonUtils.parseObject(messageData.getTextContent(), NotifyQuitGroupEntity.class);
        MsnNotifyCallback callback = new MsnNotifyCallback<>(messageData, msgObj, quitGroup, groupId, "GRP_USER_QUIT");
        if (quitGroup != null) {
            // Removes the quitting member, using the group type carried in the message rather than
            // a table lookup.
            GroupDataBaseManager.deleteQuitMemberFromDb(quitGroup.getGroupMemberInfo(), quitGroup.getGroupId(), quitGroup.getGroupType());
            callback.onRequestSuccess(REQUEST_WAIT_TIME, null);
        } else {
            Log.e(TAG, "storeAndNotifyQuitMessage quitGroupmessage is null");
            callback.onRequestFailure(REQUEST_WAIT_TIME, null);
        }
    }

    /**
     * No table is updated here. Success runs through getGroupInfoByNotify with the id taken from
     * the entity, while the notice itself is stored under the header group id.
     */
    private void storeAndNotifyCreateMessage(HwMessageData messageData, MessageData msgObj, String groupId) {
        NotifyNewGroupEntity newGroup = GsonUtils.parseObject(messageData.getTextContent(), NotifyNewGroupEntity.class);
        MsnNotifyCallback callback = new MsnNotifyCallback<>(messageData, msgObj, newGroup, groupId, "GRP_USER_CREATE");
        if (newGroup != null) {
            getGroupInfoByNotify(newGroup.getGroupId(), callback);
        } else {
            Log.e(TAG, "storeAndNotifyCreateMessage newGroupmessage is null");
            callback.onRequestFailure(REQUEST_WAIT_TIME, null);
        }
    }

    private void storeAndNotifyDeleteMessage(HwMessageData messageData, MessageData msgObj, String groupId) {
        NotifyDeleteMemberGroupEntity deleteGroupMember = GsonUtils.parseObject(messageData.getTextContent(), NotifyDeleteMemberGroupEntity.class);
        MsnNotifyCallback callback = new MsnNotifyCallback<>(messageData, msgObj, deleteGroupMember, groupId, "GRP_USER_DELETE");
        if (deleteGroupMember != null) {
            // Passes 1 as the third argument, where the add and invite paths pass 0.
            GroupDataBaseManager.updateGroupMemberToDb(deleteGroupMember.getGroupMemberInfo(), deleteGroupMember.getGroupId(), 1, deleteGroupMember
                    .getGroupType());
            // isContainSelf uses the group type from the message, not a table lookup as in the add
            // path.
            if (isContainSelf(deleteGroupMember.getGroupMemberInfo(), sContext, deleteGroupMember.getGroupType())) {
                // the user was removed from group, set group to disable.
                GroupDataBaseManager.setGroupStatusToDisable(deleteGroupMember.getGroupId());
            }
            callback.onRequestSuccess(REQUEST_WAIT_TIME, null);
        } else {
            Log.e(TAG, "storeAndNotifyDeleteMessage deleteMembermessage is null");
            callback.onRequestFailure(REQUEST_WAIT_TIME, null);
        }
    }

    private void storeAndNotifyImgChangeMessage(HwMessageData messageData, MessageData msgObj, String groupId) {
        NotifyGroupImageChange imgChangeInfo = GsonUtils.parseObject(messageData.getTextContent(), NotifyGroupImageChange.class);
        MsnNotifyCallback callback = new MsnNotifyCallback<>(messageData, msgObj, imgChangeInfo, groupId, "GRP_IMAGE_CHANGE");
        // Image changes update no table here and are never stored as messages; they are only
        // acknowledged and passed to listeners.
        callback.setInsertToDb(false);
        if (imgChangeInfo != null) {
            callback.onRequestSuccess(REQUEST_WAIT_TIME, null);
        } else {
            Log.e(TAG, "storeAndNotifyImgChangeMessage imgChangeInfo is null");
            callback.onRequestFailure(REQUEST_WAIT_TIME, null);
        }
    }

    /**
     * Handles group info changes in two passes over the changed fields. The first pass finds the
     * first announcement field and prepares msgObj as an unread message with this account in its
     * at-member list; the second pass decides whether to store the notice. Returns false only when
     * an announcement with non-empty notes was found, which tells distributeNotifyEvent to leave
     * the notice unread. A parse failure returns true.
     */
    private boolean storeAndNotifyInfoChangeMessage(HwMessageData messageData, MessageData msgObj, String groupId) {
        NotifyUpdateGroupEntity updateGroupmessage = GsonUtils.parseObject(messageData.getTextContent(), NotifyUpdateGroupEntity.class);
        MsnNotifyCallback callback = new MsnNotifyCallback<>(messageData, msgObj, updateGroupmessage, groupId, "GRP_INFO_CHANGE");
        // Storing is off unless the field loop turns it on, so a change with no fields, or only
        // null fields, is acknowledged but not stored.
        callback.setInsertToDb(false);
        boolean isHasNotes = false;
        if (updateGroupmessage != null) {
            List<NotifyGroupInfoField> groupInfoField = updateGroupmessage.getGroupInfoField();
            if (groupInfoField != null && !groupInfoField.isEmpty()) {
                for (NotifyGroupInfoField field : groupInfoField) {
                    if (field != null && "groupAnnouncement".equals(field.getKey())) {
                        String accountId = SharedPreferencesUtils.getAccountId();
                        // The at-member list holds only this account, with user type 1, and is
                        // serialised to JSON into msgObj.
                        HwMessageData.UserInfo atMember = new HwMessageData.UserInfo(accountId);
                        atMember.setUserType(1);
                        List<HwMessageData.UserInfo> atMemberList = new ArrayList<>();
                        atMemberList.add(atMember);
                        msgObj.setAtMemberList(GsonUtils.parseJsonString(atMemberList));
                        msgObj.setRead(0);
                        AccountInfoEntity groupMemberInfo = updateGroupmessage.getGroupMemberInfo();
                        if (groupMemberInfo != null) {
                            // The sender fields come from the member who made the change, when the
                            // message carries one.
                            msgObj.setAccountId(groupMemberInfo.getAccountId());
                            msgObj.setNumber(groupMemberInfo.getPhoneNumber());
                        }
                        // only a non-empty group announcement counts as having notes
                        GroupAnnouncementEntity groupAnnouncement =
                                GsonUtils.parseObject(field.getValue(), GroupAnnouncementEntity.class);
                        if (groupAnnouncement != null && !TextUtils.isEmpty(groupAnnouncement.getNotes())) {
                            isHasNotes = true;
                            Log.i(TAG, "storeAndNotifyInfoChangeMessage, group announcement notes is not null");
                        }
                        // Only the first announcement field is examined.
                        break;
                    }
                }
            }
            // The group type comes from the local table, looked up by the header group id, while
            // the update uses the id inside the entity.
            int groupType = GroupDataBaseManager.queryGroupType(groupId);
            GroupDataBaseManager.updateGroupInfo(updateGroupmessage.getGroupMemberInfo(), groupInfoField, updateGroupmessage.getGroupId(), groupType);
            String groupVersion = updateGroupmessage.getGroupVersion();
            // The group version is recorded even when the notice will not be stored.
            GroupDataBaseManager.updateDMQGroupVersionToDb(updateGroupmessage.getGroupId(), groupVersion);
            // decide whether the group message is inserted to DataBase
            List<NotifyGroupInfoField> updateField = updateGroupmessage.getGroupInfoField();
            Log.d(TAG, " storeNotifyMessageAndNotify GRP_INFO_CHANGE updateField :" + updateField);
            // The first field that is groupName, groupTags or an announcement with notes turns
            // storing on and ends the loop. Each field before it turns storing off and sends its
            // own ACK. For fields [otherKey, groupName], the loop sends one ACK and then turns
            // storing on, and onRequestSuccess stores the notice and sends a second ACK.
            if (updateField != null) {
                for (NotifyGroupInfoField field : updateField) {
                    if (field == null) {
                        continue;
                    }
                    String key = field.getKey();
                    if (TextUtils.equals(key, "groupName")) {
                        callback.setInsertToDb(true);
                        break;
                    } else if (TextUtils.equals(key, "groupTags")) {
                        callback.setInsertToDb(true);
                        break;
                    } else if (TextUtils.equals(key, "groupAnnouncement")) {
                        // only group announcement not empty can be inserted to DB
                        if (isHasNotes) {
                            Log.i(TAG, "storeAndNotifyInfoChangeMessage, add group announcement to DB");
                            callback.setInsertToDb(true);
                            break;
                        }
                        Log.i(TAG, "storeAndNotifyInfoChangeMessage, not add group announcement to DB");
                        callback.setInsertToDb(false);
                        long msgSequence = messageData.getMsgSeq();
                        Log.i(TAG, "storeAndNotifyInfoChangeMessage, not to insert announce msgSequence " + msgSequence);
                        sendAckToSimpleLayer(msgSequence, sService);
                    } else {
                        callback.setInsertToDb(false);
                        long msgSequence = messageData.getMsgSeq();
                        Log.i(TAG, "storeAndNotifyInfoChangeMessage, not to insertMessageIntoDb msgSequence " + msgSequence);
                        sendAckToSimpleLayer(msgSequence, sService);
                    }
                }
            }
            // Runs with whatever flag the loop left. For [groupName, otherKey] the flag is true,
            // because the loop stops at groupName.
            callback.onRequestSuccess(REQUEST_WAIT_TIME, null);
        } else {
            Log.e(TAG, "storeAndNotifyInfoChangeMessage updateGroupmessage is null");
            callback.onRequestFailure(REQUEST_WAIT_TIME, null);
        }
        return !isHasNotes;
    }

    private void storeAndNotifyInviteMessage(HwMessageData messageData, MessageData msgObj, String groupId) {
        NotifyInviteGroupEntity inviteGroupmessage = GsonUtils.parseObject(messageData.getTextContent(), NotifyInviteGroupEntity.class);
        MsnNotifyCallback callback = new MsnNotifyCallback<>(messageData, msgObj, inviteGroupmessage, groupId, "GRP_USER_INVITE");
        if (inviteGroupmessage != null) {
            // Only invite type "0" touches member tables; other invite types go straight to the
            // insert decision.
            if (TextUtils.equals(inviteGroupmessage.getInviteType(), "0")) {
                int groupIdStatus = GroupDataBaseManager.queryGroupId(inviteGroupmessage.getGroupId());
                // A queryGroupId result of -1, or an invite that includes this account, fetches
                // full group info and returns early. That path keeps the default insert flag, so
                // the notice is stored whenever the group id is non-empty.
                if (groupIdStatus == -1 || isMeIncluded(inviteGroupmessage.getGroupMemberInfo(), inviteGroupmessage.getGroupType())) {
                    getGroupInfoByNotify(inviteGroupmessage.getGroupId(), callback);
                    return;
                }
                GroupDataBaseManager.updateGroupMemberToDb(inviteGroupmessage.getGroupMemberInfo(), inviteGroupmessage.getGroupId(), 0,
                        inviteGroupmessage.getGroupType());
            }
            // The insert decision comes from HwMsnUtils reading the raw text, not from the parsed
            // entity.
            callback.setInsertToDb(HwMsnUtils.isInviteTypeNeedInsertToDb(messageData.getTextContent()));
            callback.onRequestSuccess(REQUEST_WAIT_TIME, null);
        } else {
            Log.e(TAG, "storeAndNotifyInviteMessage inviteGroupmessage is null");
            callback.setInsertToDb(false);
            callback.onRequestFailure(REQUEST_WAIT_TIME, null);
        }
    }

    private void storeAndNotifyAddMessage(HwMessageData messageData, MessageData msgObj, String groupId) {
        NotifyAddGroupEntity addGroupmessage = GsonUtils.parseObject(messageData.getTextContent(), NotifyAddGroupEntity.class);
        // The callback starts as GRP_USER_ADD even for the face-to-face variant; the F2F branch
        // below renames it.
        MsnNotifyCallback callback = new MsnNotifyCallback<>(messageData, msgObj, addGroupmessage, groupId, "GRP_USER_ADD");
        if (addGroupmessage != null) {
            // Branches on the event type inside the entity. If that type is neither GRP_USER_ADD
            // nor F2F_GRP_USER_ADD, no callback method runs, so there is no ACK and no listener
            // call.
            if (TextUtils.equals(addGroupmessage.getEventType(), "GRP_USER_ADD")) {
                // The group type is looked up in the local table by the header group id, unlike
                // the delete and quit paths, which take it from the message.
                int groupType = GroupDataBaseManager.queryGroupType(groupId);
                if (isMeIncluded(addGroupmessage.getGroupMemberInfo(), groupType)) {
                    getGroupInfoByNotify(addGroupmessage.getGroupId(), callback);
                } else {
                    GroupDataBaseManager.updateGroupMemberToDb(addGroupmessage.getGroupMemberInfo(), addGroupmessage.getGroupId(), 0, groupType);
                    callback.onRequestSuccess(REQUEST_WAIT_TIME, null);
                }
            }
            // Face-to-face adds update no table and are not stored. Because callListener routes
            // both add types the same way, the renamed type only changes what is logged.
            if (TextUtils.equals(addGroupmessage.getEventType(), "F2F_GRP_USER_ADD")) {
                callback.setEventType("F2F_GRP_USER_ADD");
                callback.setInsertToDb(false);
                callback.onRequestSuccess(REQUEST_WAIT_TIME, null);
            }
        } else {
            Log.e(TAG, "storeAndNotifyAddMessage addGroupmessage is null");
            callback.onRequestFailure(REQUEST_WAIT_TIME, null);
        }
    }

    private void storeAndNotifBlockGroupMessage(HwMessageData messageData, MessageData msgObj, String groupId) {
        NotifyBlockGroupEntity blockGroupmessage = GsonUtils.parseObject(messageData.getTextContent(), NotifyBlockGroupEntity.class);
        // The block info is written before the callback exists. Storing is always off, so only the
        // ACK and the listener calls follow.
        if (blockGroupmessage != null) {
            GroupDataBaseManager.updateBlockInfo(blockGroupmessage);
        }
        MsnNotifyCallback callback = new MsnNotifyCallback<>(messageData, msgObj, blockGroupmessage, groupId, "GRP_BLOCK");
        Log.i(TAG, "storeAndNotifBlockGroupMessage do not insert to db");
        callback.setInsertToDb(false);
        if (blockGroupmessage != null) {
            callback.onRequestSuccess(REQUEST_WAIT_TIME, null);
        } else {
            Log.e(TAG, "storeAndNotifBlockGroupMessage blockGroupmessage is null");
            callback.onRequestFailure(REQUEST_WAIT_TIME, null);
        }
    }

    private void storeAndNotifResetGroupMessage(HwMessageData messageData, MessageData msgObj, String groupId) {
        NotifyResetGroupEntity resetGroupmessage = GsonUtils.parseObject(messageData.getTextContent(), NotifyResetGroupEntity.class);
        MsnNotifyCallback callback = new MsnNotifyCallback<>(messageData, msgObj, resetGroupmessage, groupId, "GRP_RESET");
        // The reset notice updates stored reset info but is never stored as a message.
        callback.setInsertToDb(false);
        if (resetGroupmessage != null) {
            GroupDataBaseManager.updateResetInfo(resetGroupmessage);
            callback.onRequestSuccess(REQUEST_WAIT_TIME, null);
        } else {
            Log.e(TAG, "storeAndNotifResetGroupMessage resetGroupmessage is null");
            callback.onRequestFailure(REQUEST_WAIT_TIME, null);
        }
    }

    private void storeAndNotifyGroupUserAddInfo(HwMessageData messageData, MessageData msgObj, String groupId) {
        NotifyGroupUserAddInfo userAddInfo = GsonUtils.parseObject(messageData.getTextContent(), NotifyGroupUserAddInfo.class);
        MsnNotifyCallback callback = new MsnNotifyCallback<>(messageData, msgObj, userAddInfo, groupId, "GRP_USER_ADD_INFO");
        // The add-info entity is recorded through GroupDataBaseManager; the notice itself is not
        // stored as a message.
        callback.setInsertToDb(false);
        if (userAddInfo != null) {
            GroupDataBaseManager.insertGroupUserAddInfo(userAddInfo);
            callback.onRequestSuccess(REQUEST_WAIT_TIME, null);
        } else {
            Log.e(TAG, "storeAndNotifyGroupUserAddInfo userAddInfo is null");
            callback.onRequestFailure(REQUEST_WAIT_TIME, null);
        }
    }

    private void storeAndNotifyInviteeContinueToJoinResult(HwMessageData messageData, MessageData msgObj, String groupId) {
        NotifyInviteeContinueToJoinResult resultInfo = GsonUtils.parseObject(messageData.getTextContent(), NotifyInviteeContinueToJoinResult.class);
        MsnNotifyCallback callback = new MsnNotifyCallback<>(messageData, msgObj, resultInfo, groupId, "GRP_INVITEE_CONTINUE_TO_JOIN_RESULT");
        callback.setInsertToDb(false);
        // Success is reported whether the join list is empty or not; only a parse failure takes
        // the failure path.
        if (resultInfo != null) {
            // build a group info request from the joined group ids
            if (resultInfo.getJoinGroups() != null && !resultInfo.getJoinGroups().isEmpty()) {
                GetGroupInfoEntity getGroupInfoEntity = new GetGroupInfoEntity();
                getGroupInfoEntity.setDeviceType(SharedPreferencesUtils.getDeviceType());
                List<GroupIdEntity> groupInfoList = new ArrayList<>();
                // Empty ids are skipped, so a join list of ["", "g1"] yields a request with one
                // entry, and a list of only empty ids yields an empty request list.
                for (String globalGroupId : resultInfo.getJoinGroups()) {
                    if (TextUtils.isEmpty(globalGroupId)) {
                        continue;
                    }
                    GroupIdEntity groupIdEntity = new GroupIdEntity();
                    groupIdEntity.setGroupId(globalGroupId);
                    groupInfoList.add(groupIdEntity);
                }
                getGroupInfoEntity.setGroupInfoList(groupInfoList);
                callback.onRequestSuccess(REQUEST_WAIT_TIME, getGroupInfoEntity);
            } else {
                callback.onRequestSuccess(REQUEST_WAIT_TIME, null);
            }
        } else {
            Log.e(TAG, "storeAndNotifyInviteeContinueToJoinResult resultInfo is null");
            callback.onRequestFailure(REQUEST_WAIT_TIME, null);
        }
    }

    /**
     * Inserts the notice as a message in the group's thread. It returns without inserting on an
     * empty group id or a thread lookup error, and in both cases the caller still sends the ACK.
     */
    private void storeMessageToDb(HwMessageData messageData, MessageData msgObj, String groupId) {
        Log.i(TAG, "storeMessageToDb");
        long msgSequence = messageData.getMsgSeq();
        long threadId = 0L;
        if (TextUtils.isEmpty(groupId)) {
            Log.e(TAG, "storeMessageToDb, groupId isEmpty and msgSequence: " + msgSequence);
            return;
        }
        try {
            // Looks up or creates the thread for the group id, passing 10 as the last argument,
            // then stamps the thread id on both message objects.
            threadId = BaseMessageDataManager.getOrCreateThreadId(sContext, groupId, 10);
            messageData.setThreadId(threadId);
            msgObj.setThreadId(threadId);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "storeMessageToDb IllegalArgumentException " + e.getMessage() + " and msgSequence : " + msgSequence);
            return;
        }

        // The second setAddress overwrites the first, so the stored address is the sender.
        msgObj.setAddress(messageData.getRecipient());
        msgObj.setAddress(messageData.getSender());
        // The date and the sent date both take the message time.
        msgObj.setDate(messageData.getMsgTime());
        msgObj.setSentDate(messageData.getMsgTime());
        msgObj.setGlobalMsgId(messageData.getGlobalMsgId());
        msgObj.setRefGlobalMsgId(messageData.getRefGlobalMsgId());
        msgObj.setMsgSeq(messageData.getMsgSeq());
        // Status is fixed at -1 for every stored notice.
        msgObj.setStatus(-1);
        msgObj.setContentType(messageData.getMsgContentType());
        msgObj.setMsgOpType(messageData.getMsgOptionType());
        msgObj.setMsgServiceType(messageData.getMsgServiceType());
        BaseMessageDataManager.insertMessageIntoDb(msgObj, sContext);
    }

    /**
     * Msn receiver manager update simple layer service interface
     *
     * @param service Caas service connected
     * @return 0 on success, 1 if the service is null
     */
    public static int updateService(ICaasGroupService service) {
        // A null service is rejected with 1, and the previous service is kept.
        if (service == null) {
            Log.e(TAG, "service is null when update");
            return 1;
        }
        sService = service;
        return 0;
    }

    /**
     * Send an ACK to simple layer when process a notify message
     *
     * @param msgSequence Msg sequence to be ack to server
     * @param service Caas service connected
     */
    public void sendAckToSimpleLayer(long msgSequence, ICaasGroupService service) {
        Log.d(TAG, "sendAckToSimpleLayer");
        try {
            // With no service the ACK is dropped after a log. A RemoteException is logged and not
            // rethrown, so callers never see a failed ACK.
            if (service != null) {
                Log.d(TAG, "sendAckToSimpleLayer, notifyMsgInsertDb");
                service.notifyMsgInsertDb(msgSequence);
            } else {
                Log.e(TAG, "Fail to insertMessageIntoDb MSN mService is null.");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Fail to notifyMsgInsertDb MSN message RemoteException happened");
        }
    }

    /**
     * Triggered when receiving a group notify message
     *
     * @param context Context of the process
     * @param messageData Msn raw data
     * @throws IllegalArgumentException Msn param ilegal
     */
    public void storeNotifyMessageAndNotify(Context context, HwMessageData messageData) throws IllegalArgumentException {
        // Both arguments are required; a null throws before any parsing.
        if (context == null || messageData == null) {
            throw new IllegalArgumentException("storeNotifyMessageAndNotify error context or messageData is null");
        }
        // The text is first parsed only for its header fields. A parse failure here throws rather
        // than sending an ACK, unlike a handler's failure path.
        NotifyGroupIdEntity groupIdmessage = GsonUtils.parseObject(messageData.getTextContent(), NotifyGroupIdEntity.class);
        if (groupIdmessage == null) {
            throw new IllegalArgumentException("get NotifyGroupIdEntity error return");
        }
        String logInfo = new StringBuilder(96)
                .append("groupIdmessage eventType is ").append(groupIdmessage.getEventType())
                .append(", groupId is ").append(groupIdmessage.getGroupId())
                .toString();
        Log.i(TAG, logInfo);
        String eventType = groupIdmessage.getEventType();
        // The read flag starts at 1; only the announcement branch of the info change handler sets
        // it to 0.
        MessageData msgObj = new MessageData(messageData.getTextContent(), MESSAGE_TYPE_INBOX);
        msgObj.setRead(1);
        distributeNotifyEvent(context, messageData, msgObj, eventType, groupIdmessage.getGroupId());
    }

    /**
     * Msn receiver back process entity
     *
     * @param <T> Msn entity which need to be processed
     */
    public class MsnNotifyCallback<T> implements IRequestCallback {
        /**
         * Parsed entity handed to listeners on success; it is null when parsing failed.
         */
        private T notifyEntity;
        private HwMessageData messageData;
        private MessageData msgObj;
        private String groupId;
        private String eventType;
        /**
         * Defaults to true, so any handler that never calls setInsertToDb stores the notice on
         * success.
         */
        private boolean isInsertToDb = true;

        /**
         * Constuction function
         *
         * @param messageData Msn raw data
         * @param msgObj Msn processed data
         * @param notifyEntity Msn processed data pointer
         * @param groupId Relevant group id
         * @param eventType Event type
         */
        public MsnNotifyCallback(HwMessageData messageData, MessageData msgObj, T notifyEntity, String groupId, String eventType) {
            this.messageData = messageData;
            this.msgObj = msgObj;
            this.notifyEntity = notifyEntity;
            this.groupId = groupId;
            this.eventType = eventType;
        }

        /**
         * Changes the type that the success path logs and passes to callListener.
         */
        public void setEventType(String eventType) {
            this.eventType = eventType;
        }

        /**
         * Set msn data process back store to DB
         *
         * @param flag Flag true or false
         */
        public void setInsertToDb(boolean flag) {
            this.isInsertToDb = flag;
        }

        public boolean isInsertToDb() {
            return isInsertToDb;
        }

        public String getEventType() {
            return eventType;
        }

        @Override
        public void onRequestSuccess(int requestId, Object obj) {
            // Stores the notice first when the flag allows, then sends the ACK for the sequence
            // number through the current service, and notifies listeners last.
            long msgSequence = messageData.getMsgSeq();
            Log.i(TAG, "onRequestSuccess eventType: " + eventType + " msgSequence: " + msgSequence);
            if (isInsertToDb) {
                storeMessageToDb(messageData, msgObj, groupId);
            }
            sendAckToSimpleLayer(msgSequence, sService);
            callListener(eventType, notifyEntity);
        }

        @Override
        public void onRequestFailure(int requestId, String errMsg) {
            // Failure only sends the ACK, so the sequence number is acknowledged even though
            // nothing is stored and no listener is told.
            long msgSequence = messageData.getMsgSeq();
            Log.e(TAG, "onRequestFailure eventType: " + eventType + " msgSequence: " + msgSequence);
            sendAckToSimpleLayer(msgSequence, sService);
        }
    }
}
