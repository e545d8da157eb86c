package com.huawei.message.threads.logic;

import android.database.ContentObserver;

import androidx.annotation.NonNull;

import com.huawei.caas.messages.aidl.msn.IGroupEventListener;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoRespEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.GroupMember;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.meetime.util.QueryThreadType;

import java.util.List;
import java.util.Map;

/**
 * Define threads definitions, presenter and provider.
 *
 */
public interface ThreadContract {
    /**
     * Model layer
     */
    interface Model {

        /**
         * queryThreadByComIdAndThreadType : query thread which matches with comId.
         *
         * @param comId company id.
         * @param extId external number.
         * @param extOpenId external open id.
         * @param threadType thread type.
         * @return ThreadItem.
         */
        ThreadItem queryThreadByComIdAndThreadType(String comId, String extId, String extOpenId, int threadType);

        /**
         * insertThreadIntoDb : insert thread into db.
         *
         * @param threadItem {@link ThreadItem}.
         * @return ThreadItem.
         */
        ThreadItem insertThreadIntoDb(ThreadItem threadItem);

        /**
         * updateThreadItemIntoDb : thread update.
         *
         * @param threadItem {@link ThreadItem}.
         * @return boolean true:success / false:failed.
         */
        boolean updateThreadItemIntoDb(ThreadItem threadItem);

        /**
         * updateThreadItemIntoDb : thread update, batch.
         *
         * @param threadItemList List ThreadItem.
         */
        void updateThreadItemIntoDb(List<ThreadItem> threadItemList);

        /**
         * setMessageReadWithCloud : update thread to read.
         *
         * @param threadItem {@link ThreadItem}.
         */
        void setMessageReadWithCloud(ThreadItem threadItem);

        /**
         * queryAllDraftSendMsg update draft status query.
         *
         * @return List
         */
        List<MessageItem> queryAllDraftSendMsg();

        /**
         * queryAllDraftSendMsg update draft status query.
         *
         * @param withoutPeopleList id list.
         * @return List
         */
        List<MessageItem> queryAllDraftSendMsg(List<Long> withoutPeopleList);

        /**
         * queryAllThreadIds : query all thread ids for refresh.
         *
         * @param threadType {@link QueryThreadType}.
         * @param domain domain.
         * @param number number.
         * @return List of ThreadItem.
         */
        List<ThreadItem> queryAllThreadIds(QueryThreadType threadType, int domain, String number);

        /**
         * queryAllThreadIds : query all thread ids for refresh.
         *
         * @param threadType {@link QueryThreadType}.
         * @param domain domain.
         * @param number number.
         * @param id checkThreadId.
         * @return List of ThreadItem.
         */
        List<ThreadItem> queryAllThreadIds(QueryThreadType threadType, int domain, String number, long id);

        /**
         * registerThreadContentObserver : register thread observer.
         *
         * @param changeObserver changeObserver.
         */
        void registerThreadContentObserver(ContentObserver changeObserver);

        /**
         * unregisterThreadContentObserver : unregister thread observer.
         *
         * @param changeObserver changeObserver.
         */
        void unregisterThreadContentObserver(ContentObserver changeObserver);

        /**
         * cacheGroupUserAvatar cache group user.
         *
         * @param entity GetUserGroupInfoRespEntity.
         */
        void cacheGroupUserAvatar(GetUserGroupInfoRespEntity entity);

        /**
         * synchronizeA2pThreadInfo : a2p sync task.
         */
        void synchronizeA2pThreadInfo();

        /**
         * synchronizeCloudGroupInfo : synchronize Cloud group.
         */
        void synchronizeCloudGroupInfo();

        /**
         * continueToJoinGroup : continue to join group.
         */
        void continueToJoinGroup();

        /**
         * createThreadByRecipient : create ThreadByRecipient.
         *
         * @param number number.
         */
        void createThreadByRecipient(String number);

        /**
         * queryThreadByRecipient : query thread by recipient.
         *
         * @param number String.
         * @return ThreadItem.
         */
        ThreadItem queryThreadByRecipient(String number);

        /**
         * deleteThreadByIds : delete chat item By Id.
         *
         * @param threadIds threadIds.
         * @param threadsListener {@link HwMsgManager.OnMsgThreadsListener}.
         */
        void deleteThreadByIds(long[] threadIds, HwMsgManager.OnMsgThreadsListener threadsListener);

        /**
         * createCloudGroupInfo : create Cloud group info.
         *
         * @param accountInfoEntityList accountInfoEntityList.
         */
        void createCloudGroupInfo(@NonNull List<AccountInfoEntity> accountInfoEntityList);

        /**
         * updateGroupInfoEntityToDb : update group info to db.
         *
         * @param groupList List of Group.
         */
        void updateGroupInfoEntityToDb(List<Group> groupList);

        /**
         * queryAllGroupList : query all group from db.
         *
         * @return List of Group.
         */
        List<Group> queryAllGroupList();

        /**
         * updateCloudGroupInfo : update Cloud Group Info.
         *
         * @param group {@link Group}.
         * @return boolean true:success / false:failed.
         */
        boolean updateCloudGroupInfo(Group group);

        /**
         * getAllGroupMembers : get all group members.
         *
         * @return List of GroupMembers.
         */
        List<GroupMember> getAllGroupMembers();

        /**
         * queryGroupMembersById : query Group Members by groupId.
         *
         * @param groupId is group Id.
         * @return List of GroupMembers.
         */
        List<GroupMember> queryGroupMembersById(long groupId);

        /**
         * registerGroupEventListener : register Group Event Listener.
         *
         * @param groupEventListener {@link IGroupEventListener}.
         */
        void registerGroupEventListener(IGroupEventListener groupEventListener);

        /**
         * unRegisterGroupEventListener : unRegister Group Event Listener.
         *
         * @param groupEventListener {@link IGroupEventListener}.
         */
        void unRegisterGroupEventListener(IGroupEventListener groupEventListener);

        /**
         * queryGroupById : query Group by groupId.
         *
         * @param groupId is group Id.
         * @return Group {@link Group}.
         */
        Group queryGroupById(String groupId);

        /**
         * getAllUsers : get All Users.
         *
         * @param accountId String List
         * @return All Users
         */
        Map<String, User> getAllUsers(List<String> accountId);

        /**
         * getCurrentUser : get Current User.
         *
         * @return User {@link User}.
         */
        User getCurrentUser();

        /**
         * Synchronously queries users.
         *
         * @param accountId user accountId.
         * @return query data.
         */
        Map<String, User> getSyncAllUser(List<String> accountId);
    }

    /**
     * view contract definitions.
     */
    interface View {
        /**
         * createGroupChatFinished : create Group Chat Finished callback.
         *
         * @param threadItem {@link ThreadItem}.
         * @param code int.
         */
        void createGroupChatFinished(ThreadItem threadItem, int code);

        /**
         * synchronization finish.
         *
         * @param isSuccessful boolean true:success / false:failed.
         */
        void synchronizedFinished(boolean isSuccessful);
    }

    /**
     * presenter contract definitions.
     */
    interface Presenter {
        /**
         * registerThreadContentObserver : register thread content observer.
         *
         * @param changeObserver changeObserver.
         */
        void registerThreadContentObserver(ContentObserver changeObserver);

        /**
         * unregisterThreadContentObserver : unregister thread content observer.
         *
         * @param changeObserver changeObserver.
         */
        void unregisterThreadContentObserver(ContentObserver changeObserver);

        /**
         * refreshMessageThreads.
         *
         * @param threadType {@link QueryThreadType}.
         * @param domain query domain.
         * @param threadList old thread list.
         * @param from from position.
         *
         * @return thread list.
         */
        List<ThreadItem> refreshMessageThreads(QueryThreadType threadType, int domain,
                List<ThreadItem> threadList, int from);

        /**
         * refreshStrangerThreads.
         *
         * @param threadType {@link QueryThreadType}.
         * @param domain query domain.
         *
         * @return thread list.
         */
        List<ThreadItem> refreshStrangerThreads(QueryThreadType threadType, int domain);

        /**
         * refreshHarmonyEntryThreads.
         *
         * @param threadType {@link QueryThreadType}.
         * @param domain query domain.
         *
         * @return thread list.
         */
        List<ThreadItem> refreshHarmonyEntryThreads(QueryThreadType threadType, int domain);

        /**
         * synchronizeA2pThread.
         */
        void synchronizeA2pThread();

        /**
         * synchronizeCloudGroup.
         */
        void synchronizeCloudGroup();

        /**
         * continueToJoinGroup.
         */
        void continueToJoinGroup();

        /**
         * synchronizedFinished.
         *
         * @param isSuccessful boolean.
         */
        void synchronizedFinished(boolean isSuccessful);

        /**
         * getAllUsers.
         *
         * @return Map
         * @param accountIds list
         */
        Map<String, User> getAllUsers(List<String> accountIds);

        /**
         * queryAllGroups.
         *
         * @return List of ThreadItem.
         */
        List<ThreadItem> queryAllGroups();

        /**
         * createGroupChat.
         *
         * @param accountInfoEntityList accountInfoEntityList.
         */
        void createGroupChat(@NonNull List<AccountInfoEntity> accountInfoEntityList);

        /**
         * createGroupChatFinished.
         *
         * @param groupId groupId.
         * @param code result code.
         */
        void createGroupChatFinished(String groupId, int code);

        /**
         * getCurrentUser.
         *
         * @return User.
         */
        User getCurrentUser();

        /**
         * queryThreadByRecipient.
         *
         * @param number query number.
         * @return ThreadItem.
         */
        ThreadItem queryThreadByRecipient(String number);

        /**
         * queryThreadByComIdAndThreadType : query thread which matches with comId.
         *
         * @param comId company id.
         * @param extId external number.
         * @param extOpenId external open id.
         * @param threadType thread type.
         * @return ThreadItem.
         */
        ThreadItem queryThreadByComIdAndThreadType(String comId, String extId, String extOpenId, int threadType);

        /**
         * createThreadByRecipient.
         *
         * @param recipientNumber recipient.
         */
        void createThreadByRecipient(String recipientNumber);

        /**
         * insertThreadItemIntoDb.
         *
         * @param threadItem {@link ThreadItem}.
         * @return ThreadItem.
         */
        ThreadItem insertThreadItemIntoDb(ThreadItem threadItem);

        /**
         * deleteMessageThreads.
         *
         * @param threadIds threadIds.
         */
        void deleteMessageThreads(long[] threadIds);

        /**
         * markThreadReadState.
         *
         * @param thread {@link ThreadItem}.
         */
        void markThreadReadState(ThreadItem thread);

        /**
         * setThreadTop.
         *
         * @param threadItem {@link ThreadItem}.
         * @return boolean true:success / false:failed.
         */
        boolean setThreadTop(ThreadItem threadItem);

        /**
         * reBuildThreadItem.
         *
         * @param recipients recipients
         * @return ThreadItem.
         */
        ThreadItem reBuildThreadItem(String recipients);
    }
}
