/*
 * Fetches group details from the cloud for incoming group messages and for groups listed by the
 * conversation list. When the cloud returns no group name, it builds a local name from member
 * names. It saves member account info, then either releases a held notification or deletes
 * conversations of groups the cloud no longer returns. Public methods only post Messages to one
 * background HandlerThread, and cloud callbacks post their follow-up steps back to that same
 * queue. Two maps are shared state: mThreadMessages keeps the latest message per thread while its
 * group query is pending, and mGroupThreads maps group id to thread id while a batch query or
 * deletion is pending, which also blocks duplicate queries.
 */
package com.huawei.himsg.processor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoRespEntity;
import com.huawei.caas.messages.aidl.msn.common.GroupIdEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GetGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupInfoEntity;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.msn.HwMsnManager;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.datasource.groupsinfo.GroupsInfoRepository;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.notification.SendNotificationHelper;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.GroupUtils;
import com.huawei.user.avatar.AvatarLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * 处理新群组信息，包含获取新群和群聊天名
 */
public class NewGroupProcessor {
    /**
     * 最大群名长度字符数
     *
     * */
    private static final int MAX_GROUP_LOCAL_NAME_LENGTH = 4;

    private static final String THREAD_NAME = "new group processor thread";

    private static final String TAG = "NewGroupProcessor";

    private static final int NEW_MSG = 1;

    private static final int REMOVE_THREAD_MSG = 3;

    private static final int CONTINUE_NOTIFY_MSG = 4;

    private static final int QUERY_GROUP_MSG = 5;

    private static final int REMOVE_GROUP_MSG = 6;

    private static final int DELETE_GROUP_THREAD_MSG = 7;

    private static final int UPDATE_GROUP_LOCAL_NAME_MSG = 2;

    private static final int RESET_GROUP_THREAD_MSG = 8;

    private HandlerThread mHandlerThread;

    private Handler mHandler;

    @NonNull
    private ConcurrentHashMap<Long, MessageObj> mThreadMessages;

    @NonNull
    private ConcurrentHashMap<String, Long> mGroupThreads;

    private NewGroupProcessor() {
        // The handler thread is started here, but the maps are only touched by posted messages.
        // Those are never sent before getInstance has returned the fully built object.
        startHandlerThread();
        mThreadMessages = new ConcurrentHashMap<>();
        mGroupThreads = new ConcurrentHashMap<>();
    }

    /**
     * 获取 NewGroupProcessor 单例
     *
     * @return NewGroupProcessor 单例
     */
    public static NewGroupProcessor getInstance() {
        // Delegates to the enum holder, whose one-time class initialization creates the only
        // processor and therefore the only handler thread.
        return Singleton.INSTANCE.getInstance();
    }

    /**
     * 添加新消息到处理线程中
     *
     * @param message 新消息
     */
    public void pushNewMsg(MessageObj message) {
        if (message == null) {
            return;
        }
        // Callable from any thread. The message is only queued here, and all map work happens
        // later on the handler thread.
        Message msg = mHandler.obtainMessage(NEW_MSG);
        msg.obj = message;
        mHandler.sendMessage(msg);
    }

    /**
     * 初始化群聊本地名
     *
     * @param globalGroupId 需要初始化的会话
     */
    public void initGroupLocalName(String globalGroupId) {
        // 不带threadId，更新群名后不继续通知消息
        if (TextUtils.isEmpty(globalGroupId)) {
            return;
        }
        // A null thread id tells updateGroupLocalName not to post CONTINUE_NOTIFY_MSG once the
        // name is written.
        Message msg = mHandler.obtainMessage(UPDATE_GROUP_LOCAL_NAME_MSG);
        UpdateGroupNameRequest request = new UpdateGroupNameRequest();
        request.setGlobalGroupId(globalGroupId);
        request.setThreadId(null);
        msg.obj = request;
        mHandler.sendMessage(msg);
    }

    /**
     * 处理从会话列表获取的群聊信息
     *
     * @param groupThreads 群聊的会话信息
     */
    public void queryNewGroups(Map<String, Long> groupThreads) {
        if (CollectionHelper.isEmpty(groupThreads)) {
            return;
        }
        QueryGroupsRequest request = new QueryGroupsRequest();
        // The map is copied so that later changes by the caller cannot alter a request that is
        // still waiting in the queue.
        request.setGroupThreads(new HashMap<>(groupThreads));
        Message message = mHandler.obtainMessage(QUERY_GROUP_MSG);
        message.obj = request;
        mHandler.sendMessage(message);
    }

    /**
     * remove thread
     *
     * @param threadId if delete when notify, it will contain threadId for continue to notify
     */
    public void removeThread(Long threadId) {
        if (threadId == null) {
            return;
        }
        // Posted rather than applied directly so that cloud callbacks, which may arrive on other
        // threads, remove entries in queue order with the other steps.
        Message message = mHandler.obtainMessage(REMOVE_THREAD_MSG);
        message.obj = threadId;
        mHandler.sendMessage(message);
    }

    private void addAccountInfoEntity(Map<String, AccountInfoEntity> mapEntity,
        List<AccountInfoEntity> listEntity) {
        // Only the first entity seen for an account id is kept. Null entities and entities without
        // an id are skipped, so a null manager wrapped in a singleton list is harmless.
        if (listEntity == null || listEntity.size() == 0) {
            return;
        }
        for (AccountInfoEntity entity : listEntity) {
            String accountId = entity == null ? null : entity.getAccountId();
            if (!TextUtils.isEmpty(accountId) && !mapEntity.containsKey(accountId)) {
                mapEntity.put(accountId, entity);
            }
        }
    }

    private GetGroupInfoEntity buildQueryGroupRequest(List<String> globalGroupIds) {
        GetGroupInfoEntity request = new GetGroupInfoEntity();
        // Every request carries the current phone number and device type, plus one GroupIdEntity
        // per id in list order.
        request.setPhoneNumber(AccountUtils.getPhoneNumber(AppHolder.getInstance().getContext()));
        request.setDeviceType(AccountUtils.getDeviceType());
        request.setGroupInfoList(globalGroupIds.stream()
            .map(groupId -> {
                GroupIdEntity groupIdEntity = new GroupIdEntity();
                groupIdEntity.setGroupId(groupId);
                return groupIdEntity;
            }).collect(Collectors.toList()));
        return request;
    }

    private void continueToNotifyMessage(Long threadId) {
        // The entry is read and then removed before notifying. A later message for this thread
        // will therefore start a fresh group query instead of being swallowed as a duplicate.
        MessageObj message = mThreadMessages.get(threadId);
        handleRemoveThread(threadId);
        if (message == null) {
            return;
        }
        // If the account is disabled, or the message is neither service type 7 nor a group
        // announcement update, the held message is dropped silently.
        if (isNeedNotifyMessage(message)) {
            SendNotificationHelper.updateGroupInfoAndNotify(message);
        }
    }

    private void deleteGroupThreads(List<String> globalGroupIds) {
        // Called from a cloud callback, so the deletion is posted to the handler thread rather
        // than run on the callback's thread.
        RemoveGroupsRequest removeGroupsRequest = new RemoveGroupsRequest();
        removeGroupsRequest.setGroups(globalGroupIds);
        Message message = mHandler.obtainMessage(DELETE_GROUP_THREAD_MSG);
        message.obj = removeGroupsRequest;
        mHandler.sendMessage(message);
    }

    private List<String> extractGlobalGroupIds(QueryGroupsRequest request) {
        Set<String> globalGroupIds = new HashSet<>();
        Map<String, Long> groupThreads = request.getGroupThreads();
        for (Map.Entry<String, Long> entry : groupThreads.entrySet()) {
            String globalGroupId = entry.getKey();
            if (TextUtils.isEmpty(globalGroupId)) {
                continue;
            }
            Long threadId = entry.getValue();
            // Only ids not already being queried are returned. For example, if A is in flight and
            // A and B arrive, only B is queried, but A's thread id is still refreshed.
            if (!mGroupThreads.containsKey(globalGroupId)) {
                globalGroupIds.add(globalGroupId);
            }
            // 有可能已经在查询了，但是由于removeGroups的机制，需要更新新的threadId
            mGroupThreads.put(globalGroupId, threadId);
        }
        // The set removes repeated ids, so each group is queried once per batch, in no guaranteed
        // order.
        return new ArrayList<>(globalGroupIds);
    }

    private String generateNewGroupName(List<Member> members) {
        // Returns "" when there are no members. Null members and blank names are skipped, so
        // members named "Ann", null, "" and "Bo" give "Ann,Bo".
        if (CollectionHelper.isEmpty(members)) {
            LogUtils.error(TAG, "generateNewGroupName, no members");
            return "";
        }
        return String.join(",", members.stream()
            .filter(Objects::nonNull)
            .map(Member::getName)
            .filter(name -> !TextUtils.isEmpty(name))
            .collect(Collectors.toList()));
    }

    private void handleDeleteGroupThread(RemoveGroupsRequest request) {
        List<Long> deleteThreads = new ArrayList<>();
        // Thread ids must be collected before handleRemoveGroups runs, because that step erases
        // the mapping they are read from. Groups with no mapping or a null thread id contribute
        // nothing.
        for (Map.Entry<String, Long> entry : mGroupThreads.entrySet()) {
            if (request.getGroups().contains(entry.getKey())) {
                Long threadId = entry.getValue();
                if (threadId != null) {
                    deleteThreads.add(threadId);
                }
            }
        }
        // 先移除群与会话的映射
        handleRemoveGroups(request);
        if (deleteThreads.size() == 0) {
            return;
        }
        // The list holds no nulls, so unboxing into the primitive array cannot throw.
        long[] threadId = new long[deleteThreads.size()];
        for (int index = 0; index < deleteThreads.size(); index++) {
            threadId[index] = deleteThreads.get(index);
        }
        // The threads are removed from the message database in one call, and then each deletion is
        // reported separately.
        MessageDataManager.getInstance().deleteThreadByThreadIds(threadId);
        // 逐个通知会话删除
        Arrays.stream(threadId)
            .forEach(tid -> HwMtsManager.getInstance().onMessageDelete(tid, 2));
    }

    private void handleRemoveGroups(RemoveGroupsRequest request) {
        for (String groupId : request.getGroups()) {
            // Removing an id releases its in-flight mark, so the next queryNewGroups call for that
            // group queries the cloud again.
            mGroupThreads.remove(groupId);
        }
    }

    private void handleRemoveThread(Long threadId) {
        mThreadMessages.remove(threadId);
    }

    private void handleResetGroupThreads() {
        // Drops every in-flight group mark at once, so any group may be queried again, and a
        // pending deletion then finds no thread ids.
        mGroupThreads.clear();
    }

    private boolean isNeedNotifyMessage(MessageObj message) {
        if (!SendNotificationHelper.isAccountEnable()) {
            return false;
        }
        return message.getServiceType() == 7
            || message.isUpdateGroupAnnouncement();
    }

    private void onQueryGroupsFinished(List<GroupInfoEntity> groupInfoEntities) {
        // This runs on whichever thread delivers the cloud callback, not on the handler thread.
        LogUtils.info(TAG, "query groups from cloud finished");
        if (CollectionHelper.isEmpty(groupInfoEntities)) {
            LogUtils.error(TAG, "onQueryGroupsFinished, group info entities is empty.");
            return;
        }
        // 保存群成员帐号信息
        queryGroupMembersToLocal(groupInfoEntities);
        // 更新群缓存信息
        groupInfoEntities.forEach(groupInfo -> {
            GroupsInfoRepository.getInstance().updateGroupsCacheInfo(groupInfo.getGroupId());
        });
    }

    private void processNewMsg(MessageObj message) {
        String globalGroupId = message.getGlobalGroupId();
        if (TextUtils.isEmpty(globalGroupId)) {
            LogUtils.error(TAG, "processNewMsg, globalGroupId is empty");
            return;
        }
        Long threadId = message.getThreadId();
        // Both branches store the message, so the newest one always replaces the held one. Only a
        // thread with nothing pending triggers a cloud query.
        if (mThreadMessages.containsKey(threadId)) {
            mThreadMessages.put(threadId, message);
        } else {
            mThreadMessages.put(threadId, message);
            UpdateGroupNameRequest request = new UpdateGroupNameRequest();
            request.setGlobalGroupId(globalGroupId);
            request.setThreadId(threadId);
            queryGroupForMessage(request);
        }
    }

    private void queryGroupForMessage(UpdateGroupNameRequest request) {
        final String globalGroupId = request.getGlobalGroupId();
        // Queries a single group. The callback leads to exactly one of three outcomes: drop the
        // held message, rename and then notify, or notify directly.
        int resultStatusCode = HwMsnManager.getGroupInfo(
            buildQueryGroupRequest(Collections.singletonList(globalGroupId)),
            new MsgRequestCallback<GetUserGroupInfoRespEntity>() {
                @Override
                public void onSuccess(int statusCode, GetUserGroupInfoRespEntity groupInfoResp) {
                    LogUtils.info(TAG, "queryGroupForMessage success, group id: " + globalGroupId
                        + " ,statusCode: " + statusCode);
                    if (groupInfoResp == null) {
                        removeThread(request.getThreadId());
                        return;
                    }
                    List<GroupInfoEntity> groupInfoList = groupInfoResp.getGroupInfoList();
                    if (groupInfoList == null || groupInfoList.size() == 0) {
                        removeThread(request.getThreadId());
                        return;
                    }
                    // Only the first entry is read because the request asked for one group id.
                    GroupInfoEntity info = groupInfoList.get(0);
                    if (info == null) {
                        removeThread(request.getThreadId());
                        return;
                    }
                    // A blank cloud name leads to building a local name first, and the rename step
                    // then posts the continue-notify itself. A named group continues right away.
                    if (TextUtils.isEmpty(info.getGroupName())) {
                        Message msg = mHandler.obtainMessage(UPDATE_GROUP_LOCAL_NAME_MSG);
                        msg.obj = request;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = mHandler.obtainMessage(CONTINUE_NOTIFY_MSG);
                        msg.obj = request.getThreadId();
                        mHandler.sendMessage(msg);
                    }
                    // This runs after the follow-up message is posted, so the save may overlap the
                    // handler thread processing that message.
                    onQueryGroupsFinished(groupInfoList);
                }

                @Override
                public void onFailure(int statusCode, String messageStr) {
                    LogUtils.error(TAG, "queryGroupForMessage fail, group id: " + globalGroupId
                        + " ,statusCode: " + statusCode);
                    removeThread(request.getThreadId());
                }
            });
        // A return of 1 is handled as an immediate failure, and the held message is dropped
        // exactly as in onFailure.
        if (resultStatusCode == 1) {
            LogUtils.error(TAG, "queryGroupForMessage CASS ERR");
            removeThread(request.getThreadId());
        }
    }

    private void queryGroupMembersToLocal(List<GroupInfoEntity> infoEntities) {
        if (infoEntities == null) {
            return;
        }
        Map<String, AccountInfoEntity> mapEntity = new HashMap<>();
        for (GroupInfoEntity groupInfoEntity : infoEntities) {
            if (groupInfoEntity == null) {
                continue;
            }
            // The manager is added before the member list, so when the same account is in both,
            // the manager's entity is kept.
            addAccountInfoEntity(mapEntity, Collections.singletonList(groupInfoEntity.getGroupManagerInfo()));
            addAccountInfoEntity(mapEntity, groupInfoEntity.getGroupUserInfoList());
        }
        List<AccountInfoEntity> accountInfoEntityList = new ArrayList<>(mapEntity.values());
        AvatarLoader.getInstance(AppHolder.getInstance().getContext())
            .saveAccountInfoEntityList(accountInfoEntityList, "queryGroupMembers");
    }

    private void queryGroups(QueryGroupsRequest request) {
        final List<String> globalGroupIds = extractGlobalGroupIds(request);
        // An empty result means every id was blank or already in flight, so no cloud request is
        // made.
        if (globalGroupIds.size() == 0) {
            return;
        }
        int resultStatusCode = HwMsnManager.getGroupInfo(
            buildQueryGroupRequest(globalGroupIds),
            new MsgRequestCallback<GetUserGroupInfoRespEntity>() {
                @Override
                public void onSuccess(int statusCode, GetUserGroupInfoRespEntity getGroupInfoResult) {
                    LogUtils.info(TAG, "queryGroups success, group id size: " + globalGroupIds.size()
                        + " ,statusCode: " + statusCode);
                    // A null result or an empty list is treated as every requested group being
                    // gone. All their conversations are deleted, while groups merely missing from
                    // a non-empty list are left alone.
                    if (getGroupInfoResult == null) {
                        // 群聊不存在，删除群聊
                        deleteGroupThreads(globalGroupIds);
                        return;
                    }
                    List<GroupInfoEntity> groupInfoList = getGroupInfoResult.getGroupInfoList();
                    if (groupInfoList == null || groupInfoList.size() == 0) {
                        // 群聊不存在，删除群聊
                        deleteGroupThreads(globalGroupIds);
                        return;
                    }
                    for (GroupInfoEntity info : groupInfoList) {
                        if (info == null) {
                            continue;
                        }
                        // Unnamed groups are queued for a local name with no thread id, so no
                        // notification follows.
                        if (TextUtils.isEmpty(info.getGroupName())) {
                            initGroupLocalName(info.getGroupId());
                        }
                    }
                    // The in-flight marks are released only after the rename requests are queued,
                    // so the renames are handled first.
                    removeGroups(globalGroupIds);
                    onQueryGroupsFinished(groupInfoList);
                }

                @Override
                public void onFailure(int statusCode, String messageStr) {
                    LogUtils.error(TAG, "queryGroups fail, group id size: " + globalGroupIds.size()
                        + " ,statusCode: " + statusCode);
                    // After a failure the marks are cleared so that a later call can retry these
                    // groups.
                    removeGroups(globalGroupIds);
                }
            });
        if (resultStatusCode == 1) {
            LogUtils.error(TAG, "queryGroups CASS ERR");
            removeGroups(globalGroupIds);
        }
    }

    private void removeGroups(List<String> globalGroupIds) {
        RemoveGroupsRequest removeGroupsRequest = new RemoveGroupsRequest();
        removeGroupsRequest.setGroups(globalGroupIds);
        Message message = mHandler.obtainMessage(REMOVE_GROUP_MSG);
        message.obj = removeGroupsRequest;
        mHandler.sendMessage(message);
    }

    private void startHandlerThread() {
        mHandlerThread = new HandlerThread(THREAD_NAME);
        mHandlerThread.start();
        // Binding the handler to this thread's looper makes every handleMessage call run one at a
        // time on that thread.
        mHandler = new ProcessorHandler(mHandlerThread.getLooper());
    }

    private void updateGroupLocalName(UpdateGroupNameRequest request) {
        LogUtils.info(TAG, "updateGroupLocalName, for group id: " + request.getGlobalGroupId());
        // 确定群的本地id
        long groupId = GroupDbManager.getInstance().queryIdByGroupId(request.getGlobalGroupId());
        // 查询群成员，最多四个
        List groupMemberKeys = (List) GroupDbManager.getInstance().queryGroupMembersById(groupId, 4)
            .orElse(new ArrayList<>(0));
        // 转换为成员，匹配名字
        List<Member> members = HiMsgManagerFactory.getGroupInstance()
            .map(imManager ->
                GroupUtils.groupMembers2Members(imManager, groupMemberKeys, false))
            .orElse(new ArrayList<>(0));
        String newGroupName = generateNewGroupName(members);
        // 更新群名到群表
        Group updateGroup = new Group();
        updateGroup.setLocalName(newGroupName);
        updateGroup.setId(groupId);
        updateGroup.setGlobalGroupId(request.getGlobalGroupId());
        // The row is matched using both the local id and the global id set above.
        GroupDbManager.getInstance().updateGroupNameToDb(updateGroup);
        // 继续该线程处理
        if (request.getThreadId() != null) {
            Message msg = mHandler.obtainMessage(CONTINUE_NOTIFY_MSG);
            msg.obj = request.getThreadId();
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 单例持有者
     */
    public enum Singleton {
        /**
         * 实例
         */
        INSTANCE;
        /**
         * Created once during enum initialization, which the JVM performs once and under a lock.
         */
        private final NewGroupProcessor instance;

        Singleton() {
            instance = new NewGroupProcessor();
        }

        private NewGroupProcessor getInstance() {
            return instance;
        }
    }

    /**
     * 处理群聊信息handler
     */
    public class ProcessorHandler extends Handler {
        /**
         * handler，接收消息起处理
         *
         * @param looper 线程handler的looper
         */
        public ProcessorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            // Each case checks the payload type, and a payload of any other type is ignored
            // without an error.
            switch (msg.what) {
                case NEW_MSG:
                    if (obj instanceof MessageObj) {
                        processNewMsg((MessageObj) obj);
                    }
                    break;
                case UPDATE_GROUP_LOCAL_NAME_MSG:
                    if (obj instanceof UpdateGroupNameRequest) {
                        updateGroupLocalName((UpdateGroupNameRequest) obj);
                    }
                    break;
                case REMOVE_THREAD_MSG:
                    if (obj instanceof Long) {
                        handleRemoveThread((Long) obj);
                    }
                    break;
                case CONTINUE_NOTIFY_MSG:
                    LogUtils.info(TAG, "handle CONTINUE_NOTIFY_MSG");
                    if (obj instanceof Long) {
                        continueToNotifyMessage((Long) obj);
                    }
                    break;
                case QUERY_GROUP_MSG:
                    LogUtils.info(TAG, "handle QUERY_GROUP_MSG");
                    if (obj instanceof QueryGroupsRequest) {
                        queryGroups((QueryGroupsRequest) obj);
                    }
                    break;
                case REMOVE_GROUP_MSG:
                    LogUtils.info(TAG, "handle REMOVE_GROUP_MSG");
                    if (obj instanceof RemoveGroupsRequest) {
                        handleRemoveGroups((RemoveGroupsRequest) obj);
                    }
                    break;
                case DELETE_GROUP_THREAD_MSG:
                    LogUtils.info(TAG, "handle DELETE_GROUP_THREAD_MSG");
                    if (obj instanceof RemoveGroupsRequest) {
                        handleDeleteGroupThread((RemoveGroupsRequest) obj);
                    }
                    break;
                case RESET_GROUP_THREAD_MSG:
                    LogUtils.info(TAG, "handle RESET_GROUP_THREAD_MSG");
                    // Needs no payload and clears every group mapping.
                    handleResetGroupThreads();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
