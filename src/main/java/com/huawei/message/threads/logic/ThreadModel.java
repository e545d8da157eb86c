/*
 * Supplies the conversation-list presenter with data: local thread, group and draft queries go to
 * database managers, while cloud group and official-account lists are fetched page by page and
 * written locally. Group sync pages through refreshCloudGroup and requestGroupInfo, guarded by a
 * delayed main-looper message that restarts it with a smaller page size when no callback arrives
 * in time; mIsCurrentCallBack and mHandler hold that shared state. Official-account sync pages the
 * same way and may create service-account threads, keeping a satellite thread id in a static field
 * for later date updates. Group creation results reach the presenter through its contract
 * callbacks.
 */
package com.huawei.message.threads.logic;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseModel;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.msn.IGroupEventListener;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoRespEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyGroupUserAddInfo;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.CreateGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupVersionEntity;
import com.huawei.caas.messages.aidl.msn.model.InviteInfo;
import com.huawei.caas.messages.aidl.msn.model.InviteeContinueToJoinInfo;
import com.huawei.caas.messages.aidl.msn.model.NewGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.UpdateGroupInfoEntity;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.msn.HwMsnManager;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.cache.ContactCache;
import com.huawei.himsg.callback.OfficialCallback;
import com.huawei.himsg.datasource.groupsinfo.GroupsInfoRepository;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.inf.IMessageManager;
import com.huawei.himsg.manager.CommonRecordDbManager;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.manager.OfficialAccountSearhData;
import com.huawei.himsg.manager.ThreadDbManager;
import com.huawei.himsg.model.CommonRecordItem;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.GroupMember;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.newfeaturefirstonline.NewFeatureFirstOnlineManager;
import com.huawei.himsg.official.OfficialAccountMenuManager;
import com.huawei.himsg.processor.NewGroupProcessor;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.UploadAvatarUtils;
import com.huawei.himsg.utils.threadutils.ThreadProcessUtils;
import com.huawei.meetime.h5pro.utils.H5ProConstant;
import com.huawei.meetime.h5pro.utils.PreloadUtils;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.QueryThreadType;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtilsHelper;
import com.huawei.search.fusionsearch.FusionSearchManager;
import com.huawei.search.utils.FusionSearchUtils;
import com.huawei.user.avatar.AvatarLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import smc2.SmcEncryptor;

/**
 * Msg list model
 *
 */
public class ThreadModel extends BaseModel<ThreadPresenter, ThreadContract.Model> implements ThreadContract.Model {
    private static final String TAG = ThreadModel.class.getSimpleName();

    /**
     * Starting offset for both paged syncs; each full page moves the offset forward by the page
     * size.
     */
    private static final int FIRST_FROM_SEQUENCE = 0;

    /**
     * Lies at or above SYNCHRONIZED_OFFICIAL_MAX_SEQ, so passing it to refreshA2pThread makes the
     * official-account sync return at once after a short page.
     */
    private static final int EXIT_FROM_SEQUENCE = 600;

    /**
     * Highest retry count that still sends a request; refreshCloudGroup and refreshA2pThread stop
     * once retryTime goes above it. The same value 3 is also matched as a page size in
     * reTrySyncGroupInfo.
     */
    private static final int SYNCHRONIZED_MAX_RETRY_TIMES = 3;

    /**
     * Initial retry count for a fresh page and the step added on each retry, so a page is tried
     * with counts 1, 2 and 3 before the sync gives up.
     */
    private static final int FIRST_RETRY_TIMES = 1;

    /**
     * One above SYNCHRONIZED_MAX_RETRY_TIMES; passing it ends a sync on the next check instead of
     * sending another request.
     */
    private static final int EXIT_RETRY_TIMES = 4;

    /**
     * Default group page size; the watchdog steps it down to SEARCH_GROUP_RETRY_NUM and then to
     * SEARCH_GROUP_MIN_NUM when responses stop arriving.
     */
    private static final int SEARCH_GROUP_MAX_NUM = 100;

    private static final int SEARCH_GROUP_RETRY_NUM = 50;

    private static final int SEARCH_GROUP_MIN_NUM = 3;

    /**
     * Official-account page size; with the offset cap SYNCHRONIZED_OFFICIAL_MAX_SEQ, only offsets
     * 0 and 20 are ever requested.
     */
    private static final int SEARCH_OFFICIAL_MAX_NUM = 20;

    /**
     * Message code of the group-sync watchdog; the page size in use travels in arg1.
     */
    private static final int RETRY_SYNC_GROUP = 1000;

    /**
     * Watchdog delay in milliseconds (40 s) between sending a group request and restarting the
     * sync if no callback has cleared the message by then.
     */
    private static final long WAIT_TO_RETRY = 40000;

    /**
     * Largest number of groups sent in one continue-to-join request.
     */
    private static final int CONTINUE_SIZE = 10;

    private static final int SYNCHRONIZED_OFFICIAL_MAX_SEQ = 30;

    /**
     * Thread id of the satellite service-account thread, set when createOfficialAccountThread
     * creates that thread and reused by updateSatelliteThreadDateIntoDb for items with id 0. It is
     * static, so all instances share it, and it stays 0 until such a thread is created in the
     * process.
     */
    private static long satelliteThreadId;

    private final Optional<IMessageManager> mMessageManager;

    private final Optional<IGroupManager> mGroupManager;

    /**
     * Resolved once in the constructor, so later account changes are not seen here, whereas
     * getCurrentUser queries the manager again on each call.
     */
    private final Optional<User> mCurrentUser;

    /**
     * False from the moment refreshCloudGroup sends a group request until a success or failure
     * callback arrives. The watchdog restarts the sync only while it is false, so a watchdog
     * message handled after a callback does nothing.
     */
    private boolean mIsCurrentCallBack = true;

    /**
     * Bound to the main looper, so watchdog handling and the delayed create-group notification run
     * on the UI thread, whatever thread posted them.
     */
    private final Handler mHandler = new MessageHandler();

    public ThreadModel(@NonNull ThreadPresenter presenter) {
        super(presenter);
        mMessageManager = HiMsgManagerFactory.getMessageInstance();
        mGroupManager = HiMsgManagerFactory.getGroupInstance();
        // Empty when either the message manager or its user is absent, which makes the sync and
        // create methods return early.
        mCurrentUser = mMessageManager.flatMap(IMessageManager::getCurrentUser);
    }

    @NonNull
    @Override
    public ThreadContract.Model getContract() {
        // Returns this object, so getContract().cacheGroupUserAvatar(...) calls straight back into
        // this model.
        return this;
    }

    /**
     * build join group info
     *
     * @param info info
     * @param inviteeContinueToJoinInfos infos
     */
    private void buildJoinInfo(InviteeContinueToJoinInfo info, List<NotifyGroupUserAddInfo> inviteeContinueToJoinInfos) {
        // Each pending notification becomes one invite entry carrying its group id, inviter and
        // reason. The phone number and device type are set once on the whole request, so every
        // batch is sent for the local account.
        List<InviteInfo> inviteInfoList = new ArrayList<>();
        inviteeContinueToJoinInfos.forEach(continueToJoinInfo -> {
            InviteInfo inviteInfo = new InviteInfo();
            inviteInfo.setGroupId(continueToJoinInfo.getGroupId());
            inviteInfo.setInviter(continueToJoinInfo.getGroupInviterInfo());
            inviteInfo.setInviteReason(continueToJoinInfo.getInviteReason());
            inviteInfoList.add(inviteInfo);
        });
        info.setPhoneNumber(AccountUtils.getPhoneNumber(AppHolder.getInstance().getContext()));
        info.setDeviceType(AccountUtils.getDeviceType());
        info.setInviteInfos(inviteInfoList);
    }

    /**
     * check only first sync group
     *
     * @param respEntity resp entity
     */
    private void checkOnlyFirstSyncGroup(GetUserGroupInfoRespEntity respEntity) {
        // The first-sync flag is cleared only after the last page of a group sync. On a first
        // sync, avatars are therefore cached for every page, including the last; on later syncs,
        // none are.
        boolean isFirst = HiSharedPreferencesUtils.getFirstTimeSyncGroupInfo(AppHolder.getInstance().getContext());
        LogUtils.info(TAG, "checkOnlyFirstSyncGroup isFirst:" + isFirst);
        if (isFirst) {
            getContract().cacheGroupUserAvatar(respEntity);
        }
    }

    /**
     * create cloud Group
     *
     * @param members members
     */
    private void createCloudGroup(List<AccountInfoEntity> members) {
        // A null member list or an absent current user returns without any presenter callback, so
        // the caller gets no createGroupChatFinished in those cases.
        if (members == null) {
            return;
        }

        if (!mCurrentUser.isPresent()) {
            return;
        }

        LogUtils.info(TAG, "createCloudGroup.size()=" + members.size());
        // Members with a cached photo go into the group user list. The rest go into the invalid
        // user list, built by the second filterMembers call below.
        List<AccountInfoEntity> filterSmsMembers = filterMembers(members, true);

        CreateGroupEntity entity = new CreateGroupEntity();
        entity.setPhoneNumber(mCurrentUser.get().getNormalNum());
        entity.setDeviceType(AccountUtils.getDeviceType());
        entity.setGroupType(0);
        entity.setGroupUserInfoList(filterSmsMembers);
        entity.setOpenAppList(new ArrayList<>());
        entity.setGroupName(null);
        entity.setGroupInvalidUserList(filterMembers(members, false));

        // The return value reports a synchronous rejection: 1 means the entity was refused before
        // any request, and the presenter is then told with a null group id and status 0. Otherwise
        // the result arrives through the callback.
        final int resultCreate = HwMsnManager.createGroup(entity, new MsgRequestCallback<NewGroupEntity>() {
            @Override
            public void onSuccess(int statusCode, NewGroupEntity resultObj) {
                LogUtils.info(TAG, "onRequestSuccess");
                onCreateGroupSuccess(statusCode, resultObj);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                LogUtils.info(TAG, "onRequestFailure, statusCode" + statusCode + ", result: " + msg);
                presenter.getContract().createGroupChatFinished(null, statusCode);
            }
        });
        if (resultCreate == 1) {
            LogUtils.error(TAG, "CreateGroupEntity is invalid");
            presenter.getContract().createGroupChatFinished(null, 0);
        }
    }

    /**
     * @param beidouSatelliteServiceAccounts firstOnlineServiceAccounts
     */
    private static void createOfficialAccountThread(List<OfficialAccountData> beidouSatelliteServiceAccounts) {
        // Creates a conversation thread for each first-online service account in the list. The
        // app's own official accounts get their thread directly. A satellite service account is
        // handled only when the encryptor reports support; its thread id is kept in
        // satelliteThreadId and its date stamped. Each handled account is marked as no longer
        // first online, so a later page or sync does not create it again.
        if (MessageDataManager.getInstance() == null || beidouSatelliteServiceAccounts == null) {
            return;
        }
        for (OfficialAccountData account : beidouSatelliteServiceAccounts) {
            if (account == null) {
                continue;
            }
            if (OfficialAccountDbManager.isMeetimeOfficialAccount(account)
                && OfficialAccountDbManager.checkIfServiceAccountFirstOnline(account)) {
                MessageDbManager.getOrCreateThreadId(AppHolder.getInstance().getContext()
                    , account.getComId(), "",
                    account.getOfficialAccountId(), 40);
                OfficialAccountDbManager.setServiceAccountNotFirstOnline(account);
            } else {
                // Accounts that are not the app's own first-online official account are skipped
                // entirely when the encryptor reports no support.
                if (!SmcEncryptor.getInstance().isSupportSmc()) {
                    LogUtils.info(TAG, "createOfficialAccountThread SmcSwitch disabled");
                    continue;
                }
                if (OfficialAccountDbManager.isBeidouSatelliteServiceAccount(account)
                    && OfficialAccountDbManager
                    .checkIfServiceAccountFirstOnline(account)) {
                    // The account is marked not-first-online before the id check below, so a
                    // creation that returns 0 or less is not tried again on a later sync.
                    satelliteThreadId = MessageDbManager.getOrCreateThreadId(AppHolder
                        .getInstance().getContext(), account.getComId(), "",
                        account.getOfficialAccountId(), 40);
                    OfficialAccountDbManager.setServiceAccountNotFirstOnline(account);
                    if (satelliteThreadId <= 0) {
                        continue;
                    }
                    ThreadItem threadItem = new ThreadItem();
                    threadItem.setId(satelliteThreadId);
                    threadItem.setDate(CaasUtil.getCurServerTime());
                    // Pinning the satellite thread to the top requires that the cloud
                    // configuration has downloaded. If it has not, only a not-completed flag is
                    // saved and the thread stays unpinned. In both cases the thread date is
                    // written below.
                    if (SmcEncryptor.getInstance().getCloudConfigDownloadStatus()) {
                        boolean isSmcSwitchEnabled = SmcEncryptor.getInstance().isSupportSmc();
                        LogUtils.info(TAG, "isSmcSwitchEnabled:" + isSmcSwitchEnabled);
                        if (isSmcSwitchEnabled) {
                            ThreadProcessUtils.setThreadDefaultPinnedTop(threadItem);
                            SharedPreferencesUtilsHelper
                                .saveFirstUpgradeStatus(AppHolder.getInstance()
                                        .getContext(),
                                    false);
                        }
                    } else {
                        LogUtils.info(TAG, "isSmcSwitchEnabled not completed");
                        SharedPreferencesUtilsHelper.saveSyncCloudA2pConfigInitNoCompleted(AppHolder
                            .getInstance().getContext(), true);
                    }
                    ThreadDbManager.updateThreadItemDateIntoDb(threadItem);
                    LogUtils.info(TAG, "for satellite. ");
                    continue;
                }
                LogUtils.info(TAG, "createOfficialAccountThread first");
            }
        }
    }

    /**
     * download group user avatar batch
     *
     * @param respEntity resp entity
     */
    private void downloadGroupUserAvatarBatch(GetUserGroupInfoRespEntity respEntity) {
        // A null response, a null list and an empty list are all no-ops. Otherwise the manager and
        // members of every group are stored through saveAllGroupMember.
        if (respEntity == null || respEntity.getGroupInfoList() == null || respEntity.getGroupInfoList().isEmpty()) {
            LogUtils.info(TAG, "GetUserGroupInfoRespEntity is empty");
            return;
        }
        for (GroupInfoEntity entity : respEntity.getGroupInfoList()) {
            saveAllGroupMember(entity);
        }
    }

    /**
     * filter sms members
     *
     * @param members members
     * @return members
     */
    private List<AccountInfoEntity> filterMembers(List<AccountInfoEntity> members, boolean isSmc) {
        // Splits members by whether the avatar cache holds a photo for them. With isSmc true, it
        // keeps members whose photo URI, or thumbnail URI when the full one is empty, is
        // non-empty. With isSmc false, it keeps the rest, including members missing from the cache
        // and null entries, so the two calls partition the input. Example: A with a photo, B
        // without, C unknown give [A] for true and [B, C] for false.
        List<AccountInfoEntity> outMembers = new ArrayList<>();
        if (CollectionHelper.isEmpty(members)) {
            return outMembers;
        }
        return members.stream().filter(member -> Optional.ofNullable(member)
            .map(mem -> AvatarLoader.getInstance(AppHolder.getInstance().getContext())
                .getMember(mem.getAccountId())
                .map(accountInfo -> TextUtils.isEmpty(accountInfo.getPhotoUri()) ? accountInfo.getPhotoThumbUri()
                    : accountInfo.getPhotoUri())
                .map(photoUri -> !TextUtils.isEmpty(photoUri) == isSmc)
                .orElse(!isSmc)).orElse(!isSmc)).peek(member -> {
                    // Only entries of the false list get a nick name: the log-safe form of the
                    // number of the user found by account id. Members with no match keep theirs;
                    // the input objects themselves are changed.
                    if (!isSmc && member != null) {
                        HiMsgManagerFactory.getGroupInstance().flatMap(group -> group.getUserById(member.getAccountId()))
                            .ifPresent(user -> member.setUserNickName(LogUtils.toLogSafePhoneNumber(user.getNumber())));
                    }
                })
            .collect(Collectors.toList());
    }

    private void inviteeContinueToJoin() {
        LogUtils.info(TAG, "invitee Continue To Join");
        // Without connectivity it returns before reading or deleting the stored notifications, so
        // they remain for a later call.
        if (!NetworkUtil.checkConnectivityStatus(AppHolder.getInstance().getContext())) {
            LogUtils.warn(TAG, "Invitee Continue To Join Network is Invalid");
            return;
        }
        // Keyed by group id so each group yields a single invite entry.
        Map<String, NotifyGroupUserAddInfo> groupMap = new HashMap<>();
        CommonRecordDbManager.getInstance().queryInvalidNotify(null).ifPresent(infoList -> {
            infoList.stream().filter(Objects::nonNull).map(CommonRecordItem::getBody)
                .map(notifyGroupUserAddInfo -> JsonUtils.fromJson(notifyGroupUserAddInfo,
                    NotifyGroupUserAddInfo.class)).filter(Objects::nonNull).forEach(info -> {
                        String groupId = Optional.ofNullable(info).map(NotifyGroupUserAddInfo::getGroupId).orElse("");
                        boolean isInviterGroupOwner = Optional.ofNullable(info).map(NotifyGroupUserAddInfo::isInviterGroupOwner).orElse(Boolean.FALSE);
                        if (TextUtils.isEmpty(groupId)) {
                            LogUtils.warn(TAG, "inviteeContinueToJoin notify invalid");
                            return;
                        }
                        // The first notification of a group is kept unless a later one comes from
                        // the group owner, which replaces it. Example: notifications for group G
                        // from a member, then the owner, then another member leave the owner's
                        // entry.
                        if (!groupMap.containsKey(groupId) || isInviterGroupOwner) {
                            groupMap.put(groupId, info);
                        }
                    });
        });

        LogUtils.info(TAG, "Invitee Continue To Join Group size is " + groupMap.size());
        // The count of distinct groups is saved before any request is sent, and is 0 when nothing
        // is pending.
        SharedPreferencesUtils.saveContinueJoinGroupNum(AppHolder.getInstance().getContext(),
            groupMap.size());
        if (!CollectionHelper.isEmpty(groupMap)) {
            List<NotifyGroupUserAddInfo> acceptedGroup = new ArrayList<>(groupMap.values());
            // Groups are sent in batches of CONTINUE_SIZE, so 23 groups become requests of 10, 10
            // and 3. A batch rejected with result 1 is only logged.
            List<List<NotifyGroupUserAddInfo>> lists = CollectionHelper.splitList(acceptedGroup, CONTINUE_SIZE);
            lists.forEach(inviteeContinueToJoinInfo -> {
                InviteeContinueToJoinInfo continueToJoinInfo = new InviteeContinueToJoinInfo();
                buildJoinInfo(continueToJoinInfo, inviteeContinueToJoinInfo);
                final int result = HwMsnManager.inviteeContinueToJoin(continueToJoinInfo, null);
                if (result == 1) {
                    LogUtils.error(TAG, "invitee Continue To Join Group failed");
                }
            });
            SharedPreferencesUtils.clearInvalidUserInviteCount(AppHolder.getInstance().getContext());
        }
        // Stored notifications are deleted after the batches are sent, whether or not any request
        // was rejected, so they are not resent on the next call.
        CommonRecordDbManager.getInstance().deleteInvalidNotify(null);
    }

    private void requestGroupInfo(int fromSeq, int retryTime, GetUserGroupInfoEntity getUserGroupInfoEntity
            , int searchMaxNum) {
        // Without a group manager, nothing is sent and no callback follows.
        if (!mGroupManager.isPresent()) {
            return;
        }
        // Wrapped in a Runnable so the group manager can run it after its login step. Both
        // callbacks first clear the watchdog through removeRetrySyncMessage.
        Runnable request = () -> HwMsnManager.getUserGroupInfo(getUserGroupInfoEntity,
                new MsgRequestCallback<GetUserGroupInfoRespEntity>() {
                    @Override
                    public void onSuccess(int statusCode, GetUserGroupInfoRespEntity resultObj) {
                        LogUtils.info(TAG, "getUserGroupInfo.onRequestSuccess.statusCode=" + statusCode);
                        // Any successful response clears the first-time-obtain flag, even one with
                        // no group list.
                        HiSharedPreferencesUtils.setFirstTimeObtainGroupFlag(AppHolder.getInstance()
                            .getContext(), false);
                        removeRetrySyncMessage();
                        // A null response or list counts as a failed attempt at the same offset,
                        // with the retry count incremented.
                        if (resultObj == null || resultObj.getGroupInfoList() == null) {
                            refreshCloudGroup(fromSeq, retryTime + FIRST_RETRY_TIMES, searchMaxNum);
                            return;
                        }

                        LogUtils.info(TAG, "getUserGroupInfo.onRequestSuccess.group size="
                            + resultObj.getGroupInfoList().size() + ";fromSeq:"
                            + fromSeq + ";retryTimes:" + retryTime);
                        // A full page means more groups may follow, so the next page is requested
                        // at fromSeq + searchMaxNum with the retry count reset. Example with 230
                        // groups and page size 100: offsets 0 and 100 return 100 each, offset 200
                        // returns 30, and the sync finishes.
                        if (resultObj.getGroupInfoList().size() >= searchMaxNum) {
                            checkOnlyFirstSyncGroup(resultObj);
                            ThreadItem threadItem = new ThreadItem();
                            threadItem.setDate(CaasUtil.getCurServerTime());
                            // Each full page also stamps the satellite thread with the current
                            // server time; updateSatelliteThreadDateIntoDb writes it only in its
                            // first-online case.
                            updateSatelliteThreadDateIntoDb(threadItem);
                            refreshCloudGroup(fromSeq + searchMaxNum, FIRST_RETRY_TIMES, searchMaxNum);
                        } else if (resultObj.getGroupInfoList().size() < searchMaxNum) {
                            checkOnlyFirstSyncGroup(resultObj);
                            // A short page, including an empty one, ends the sync successfully and
                            // clears the first-sync flag, so later syncs skip avatar caching.
                            presenter.getContract().synchronizedFinished(true);
                            mHandler.removeMessages(RETRY_SYNC_GROUP);
                            HiSharedPreferencesUtils.setFirstTimeSyncGroupInfo(AppHolder.getInstance().getContext(),
                                    false);
                        } else {
                            refreshCloudGroup(fromSeq, retryTime + FIRST_RETRY_TIMES, searchMaxNum);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        LogUtils.info(TAG, "getUserGroupInfo onFailure code " + statusCode + " result " + msg);
                        removeRetrySyncMessage();
                        // A failure retries the same offset. After the third attempt,
                        // refreshCloudGroup reports the sync as failed.
                        refreshCloudGroup(fromSeq, retryTime + FIRST_RETRY_TIMES, searchMaxNum);
                    }
                });

        mGroupManager.get().tryLoginHmsBeforeOperation(request, TAG + "_requestGroupInfo");
    }

    /**
     * update a group to smc
     */
    private void updateCloudGroup(Group group) {
        // Precondition: mCurrentUser must be present, which updateGroup checks before calling.
        // Runs on the message thread pool and sends only the group id and its tags;
        // GetGroupCallback just logs the outcome.
        MsgThreadExecutor.getInstance().execute(() -> {
            UpdateGroupInfoEntity txEntity = new UpdateGroupInfoEntity();
            txEntity.setPhoneNumber(mCurrentUser.get().getNormalNum());
            txEntity.setDeviceType(AccountUtils.getDeviceType());
            txEntity.setGroupId(group.getGlobalGroupId());
            txEntity.setUserGroupTags(group.getGroupTag());
            HwMsnManager.updateGroupInfo(txEntity, new GetGroupCallback());
        });
    }

    private void onCreateGroupSuccess(int msnManagerStatusCode, NewGroupEntity resultObj) {
        // A missing, empty or null-first group list reports completion with a null id and the
        // service status code. Only the first group in the list is used.
        if (resultObj == null || resultObj.getGroupInfoList() == null || resultObj.getGroupInfoList().size() == 0
                || resultObj.getGroupInfoList().get(0) == null) {
            LogUtils.error(TAG, "onCreateGroupSuccess, empty new group");
            presenter.getContract().createGroupChatFinished(null, msnManagerStatusCode);
            return;
        }

        GroupInfoEntity groupInfoEntity = resultObj.getGroupInfoList().get(0);
        // Members are stored before the id check, so they are kept even when the id turns out
        // empty.
        saveAllGroupMember(groupInfoEntity);

        String groupId = groupInfoEntity.getGroupId();
        if (TextUtils.isEmpty(groupId)) {
            LogUtils.error(TAG, "onCreateGroupSuccess, empty new group id");
            presenter.getContract().createGroupChatFinished(null, msnManagerStatusCode);
            return;
        }

        LogUtils.info(TAG, "onCreateGroupSuccess, new group id: " + groupId);

        // The group avatar upload runs on the message thread pool and is not awaited before the
        // finished callback.
        MsgThreadExecutor.getInstance().execute(() -> UploadAvatarUtils.executeUpdateAvatar(groupId, true, false));

        // A group created without a name gets a local name assigned.
        if (TextUtils.isEmpty(groupInfoEntity.getGroupName())) {
            NewGroupProcessor.getInstance().initGroupLocalName(groupId);
        }

        // The finished callback is posted 200 ms later on the main looper; a refreshCloudGroup
        // exit in the meantime clears only the watchdog messages and keeps it.
        mHandler.postDelayed(() -> presenter.getContract().createGroupChatFinished(groupId, msnManagerStatusCode),
            200);
    }

    private static void onOfficialListIntoDbUpdated() {
        // Fusion search is initialised only while no logo URL is stored for the satellite message
        // card key, so this repeats on each call until one exists.
        String logoUrl =
                FusionSearchUtils.getLogoUrl(AppHolder.getInstance().getContext(),
                        "com.huawei.meetime.fusionsearch_smc_beidou_msg_card");
        if (TextUtils.isEmpty(logoUrl)) {
            FusionSearchManager.getInstance().initFusionSearch(TAG);
        }
    }

    private void reTrySyncGroupInfo(int invalidUserCount) {
        // Called by the watchdog with the page size of the request that timed out; it restarts the
        // sync from offset 0 with the next smaller size. For size 3 it passes EXIT_RETRY_TIMES, so
        // refreshCloudGroup reports failure at once. Any other size does nothing.
        switch (invalidUserCount) {
            case SEARCH_GROUP_MAX_NUM:
                // 100 change to 50
                refreshCloudGroup(FIRST_FROM_SEQUENCE, FIRST_RETRY_TIMES, SEARCH_GROUP_RETRY_NUM);
                break;
            case SEARCH_GROUP_RETRY_NUM:
                // 50 change to 3
                refreshCloudGroup(FIRST_FROM_SEQUENCE, FIRST_RETRY_TIMES, SEARCH_GROUP_MIN_NUM);
                break;
            case SYNCHRONIZED_MAX_RETRY_TIMES:
                // 3 is the last time
                refreshCloudGroup(FIRST_FROM_SEQUENCE, EXIT_RETRY_TIMES, invalidUserCount);
                break;
            default:
                break;
        }
    }

    private void refreshA2pThread(int fromSeq, int retryTime, int searchAccountsSize) {
        LogUtils.info(TAG, "refreshA2pThread.fromSeq:" + fromSeq + ";current retryTimes:" + retryTime);
        // Stops silently at offset 30 or more, after the third attempt, or without a current user.
        // With page size 20, the offsets run 0 then 20, and the next full page's offset of 40 ends
        // it.
        if (fromSeq >= SYNCHRONIZED_OFFICIAL_MAX_SEQ) {
            return;
        }
        if (retryTime > SYNCHRONIZED_MAX_RETRY_TIMES) {
            return;
        }
        if (!mCurrentUser.isPresent()) {
            return;
        }

        // The H5 preload runs before every page request while all encryptor switches are on.
        if (SmcEncryptor.getInstance().isAllSwitchOn()) {
            PreloadUtils.directPreloadH5(H5ProConstant.BEIDOU_PACKAGE_NAME);
        }
        requestOfficialAccount(fromSeq, retryTime, searchAccountsSize);
    }

    private void refreshCloudGroup(int fromSeq, int retryTime, int searchMaxNum) {
        LogUtils.info(TAG, "refreshCloudGroup.fromSeq:" + fromSeq + ";current retryTimes:" + retryTime);
        // Either stop condition below reports synchronizedFinished(false) to the presenter.
        if (retryTime > SYNCHRONIZED_MAX_RETRY_TIMES) {
            presenter.getContract().synchronizedFinished(false);
            // Clears the pending watchdog messages on the main-thread handler, leaving any delayed
            // create-group notification in place.
            mHandler.removeMessages(RETRY_SYNC_GROUP);
            return;
        }
        if (!mCurrentUser.isPresent()) {
            presenter.getContract().synchronizedFinished(false);
            mHandler.removeMessages(RETRY_SYNC_GROUP);
            return;
        }
        GetUserGroupInfoEntity getUserGroupInfoEntity = new GetUserGroupInfoEntity();
        getUserGroupInfoEntity.setDeviceType(AccountUtils.getDeviceType());
        getUserGroupInfoEntity.setPhoneNumber(mCurrentUser.get().getNormalNum());
        getUserGroupInfoEntity.setFromSeq(fromSeq);
        getUserGroupInfoEntity.setMaxNum(searchMaxNum);
        // The flag is cleared and the watchdog posted before the request goes out, so a response
        // that arrives immediately still finds the message queued and removes it.
        mIsCurrentCallBack = false;
        if (mHandler != null) {
            Message message = Message.obtain();
            // arg1 carries the page size so the watchdog knows which smaller size to try next.
            message.arg1 = searchMaxNum;
            message.what = RETRY_SYNC_GROUP;
            mHandler.sendMessageDelayed(message, WAIT_TO_RETRY);
        }
        requestGroupInfo(fromSeq, retryTime, getUserGroupInfoEntity, searchMaxNum);
    }

    private void removeRetrySyncMessage() {
        // Marks the outstanding request as answered, so a watchdog message that is not removed
        // here still does nothing when handled.
        mIsCurrentCallBack = true;
        if (mHandler != null && mHandler.hasMessages(RETRY_SYNC_GROUP)) {
            mHandler.removeMessages(RETRY_SYNC_GROUP);
        }
    }

    private void requestOfficialAccount(int fromSeq, int retryTime, int searchAccountsSize) {
        LogUtils.info(TAG, "requestOfficialAccount fromSeq is " + fromSeq + " retryTimes is " + retryTime + " "
                + "searchTimes is " + searchAccountsSize);
        // Runs the search after the group manager's login step; without a group manager nothing
        // happens. Errors are only logged and not retried, so a failing page ends the
        // official-account sync.
        mGroupManager.ifPresent(groupManager -> groupManager.tryLoginHmsBeforeOperation(() ->
                OfficialAccountDbManager.meetimeAccountSearch(fromSeq, searchAccountsSize,
                        new OfficialCallback() {
                    @Override
                    public void error(int resultCode, String msg) {
                        LogUtils.info(TAG, "queryOfficialAccounts.onRequestFailure.resultCode =" + resultCode);
                    }

                    @Override
                    public void success(int resultCode, String msg, Bundle extra) {
                        // A missing extra ends the sync at this page without a retry.
                        if (extra == null) {
                            LogUtils.warn(TAG, "extra is null");
                            return;
                        }
                        // Parsing and database writes move to the message thread pool, so the next
                        // page request is also sent from that pool.
                        MsgThreadExecutor.getInstance().execute(() -> {
                            LogUtils.info(TAG, "onRequestSuccess queryOfficialAccounts");
                            OfficialAccountSearhData result = GsonUtils.parseObject(extra.getString("result"),
                                OfficialAccountSearhData.class);
                            if (result == null || result.getOfficialAccountList() == null) {
                                return;
                            }
                            LogUtils.info(TAG, "queryOfficialAccounts.onRequestSuccess.a2pAccount size="
                                + result.getOfficialAccountList().size() + ";fromSeq:" + fromSeq + ";retryTimes:"
                                + retryTime);
                            // Full and short pages both write the accounts to the database and
                            // create first-online threads. A full page requests the next offset
                            // with the retry count reset. A short page passes EXIT_FROM_SEQUENCE,
                            // so refreshA2pThread returns immediately.
                            if (result.getOfficialAccountList().size() >= searchAccountsSize) {
                                OfficialAccountMenuManager.getInstance().updateOfficialLstIntoDb(
                                    result.getOfficialAccountList());
                                createOfficialAccountThread(result.getOfficialAccountList());
                                onOfficialListIntoDbUpdated();
                                refreshA2pThread(fromSeq + searchAccountsSize, FIRST_RETRY_TIMES, searchAccountsSize);
                            } else if (result.getOfficialAccountList().size() < searchAccountsSize) {
                                OfficialAccountMenuManager.getInstance().updateOfficialLstIntoDb(
                                    result.getOfficialAccountList());
                                createOfficialAccountThread(result.getOfficialAccountList());
                                onOfficialListIntoDbUpdated();
                                refreshA2pThread(EXIT_FROM_SEQUENCE, EXIT_RETRY_TIMES, searchAccountsSize);
                            } else {
                                refreshA2pThread(fromSeq, retryTime + FIRST_RETRY_TIMES, searchAccountsSize);
                            }
                        });
                    }
                }), TAG + "_requestOfficialAccount"));
    }

    private void saveAllGroupMember(GroupInfoEntity groupInfoEntity) {
        // The group manager, if any, is saved first, followed by all group users, in one batch to
        // the avatar cache.
        Optional.ofNullable(groupInfoEntity).ifPresent(info -> {
            List<AccountInfoEntity> memberList = new ArrayList<>();
            if (info.getGroupManagerInfo() != null) {
                memberList.add(info.getGroupManagerInfo());
            }
            if (!CollectionHelper.isEmpty(info.getGroupUserInfoList())) {
                memberList.addAll(info.getGroupUserInfoList());
            }
            AvatarLoader.getInstance(AppHolder.getInstance().getContext()).saveAccountInfoEntityList(memberList,
                "saveAllGroupMember");
        });
    }

    private boolean updateGroup(Group group) {
        // Returns false with no write when there is no current user. Otherwise the result reflects
        // only the local stick-tag write; the cloud update runs asynchronously and its outcome is
        // only logged.
        LogUtils.info(TAG, "updateGroup" + group.getGlobalGroupId());
        if (!mCurrentUser.isPresent()) {
            return false;
        }
        final boolean result = GroupDbManager.getInstance().updateGroupStickTagToDb(group);
        updateCloudGroup(group);
        return result;
    }

    @Override
    public void cacheGroupUserAvatar(GetUserGroupInfoRespEntity respEntity) {
        // Stores the manager and members of every group in the response into the avatar cache.
        downloadGroupUserAvatarBatch(respEntity);
    }

    @Override
    public void continueToJoinGroup() {
        inviteeContinueToJoin();
    }

    @Override
    public void createCloudGroupInfo(@NonNull List<AccountInfoEntity> members) {
        createCloudGroup(members);
    }

    @Override
    public void createThreadByRecipient(String account) {
        // Returns silently when the message data manager is not initialised or the account is
        // empty. The thread lookup or creation runs on the message thread pool, so it may finish
        // after this method returns.
        if (MessageDataManager.getInstance() == null || TextUtils.isEmpty(account)) {
            return;
        }
        MsgThreadExecutor.getInstance().execute(() -> MessageDbManager.getInstance().getOrCreateThreadId(
            AppHolder.getInstance().getContext(),
            account,
            "",
            "", 10));
    }

    @Override
    public void deleteThreadByIds(long[] ids, HwMsgManager.OnMsgThreadsListener listener) {
        // A null array is rejected. Otherwise the delete request is issued, and each id is also
        // passed to HwMtsManager.onMessageDelete, without waiting for the listener.
        if (ids == null) {
            LogUtils.error(TAG, "cant delete empty ids");
            return;
        }
        HwMsgManager.deleteThreadById(ids, listener);

        Arrays.stream(ids).forEach(threadId -> HwMtsManager.getInstance().onMessageDelete(threadId, 2));
    }

    @Override
    public List<GroupMember> getAllGroupMembers() {
        return GroupDbManager.getInstance().queryAllGroupMembers().orElse(Collections.emptyList());
    }

    @Override
    public Map<String, User> getAllUsers(List<String> userList) {
        // Returns an empty map when the group manager is absent or yields no users for the list.
        return mGroupManager.flatMap(group -> group.getAllUsers(userList, false))
                .orElse(Collections.emptyMap());
    }

    @Override
    public User getCurrentUser() {
        // Queries the manager on every call and returns a new empty User when none is available,
        // never null.
        return mMessageManager.flatMap(IMessageManager::getCurrentUser).orElse(new User());
    }

    @Override
    public Map<String, User> getSyncAllUser(List<String> userList) {
        return ContactCache.getInstance().getSyncAllUser(new ArrayList<>(), false)
                .orElse(Collections.emptyMap());
    }

    @Override
    public ThreadItem insertThreadIntoDb(ThreadItem threadItem) {
        // A failed insert yields a new empty ThreadItem instead of null.
        return MessageDbManager.getInstance().insertThreadIntoDb(threadItem).orElse(new ThreadItem());
    }

    @Override
    public List<Group> queryAllGroupList() {
        // The result includes groups not in the normal state.
        return GroupDbManager.getInstance().queryAllGroupListIncludeUnnormal()
                .orElse(Collections.emptyList());
    }

    @Override
    public Group queryGroupById(String groupId) {
        // An empty id yields an empty Group without a database query.
        if (TextUtils.isEmpty(groupId)) {
            return new Group();
        }
        return GroupDbManager.getInstance().queryGroupById(groupId).orElse(new Group());
    }

    @Override
    public List<GroupMember> queryGroupMembersById(long groupId) {
        return GroupDbManager.getInstance().queryGroupMembersById(groupId).orElse(Collections.emptyList());
    }

    @Override
    public ThreadItem queryThreadByComIdAndThreadType(String recipient, String comId, String creatorMainId, int type) {
        // Unlike the other lookups here, a missing thread yields null, so callers must check for
        // it.
        return MessageDbManager.getInstance().queryThreadByComIdThreadType(recipient, comId, creatorMainId, type)
                .orElse(null);
    }

    @Override
    public ThreadItem queryThreadByRecipient(String recipient) {
        return MessageDbManager.getInstance().queryThreadByRecipient(recipient).orElse(new ThreadItem());
    }

    @Override
    public void registerGroupEventListener(IGroupEventListener listener) {
        // A null listener is ignored, here and in unRegisterGroupEventListener.
        if (listener == null) {
            return;
        }
        HwMsnManager.addGroupEventListener(listener);
    }

    @Override
    public void registerThreadContentObserver(ContentObserver contentObserver) {
        MessageDbManager.getInstance().registerThreadContentObserver(contentObserver);
    }

    @Override
    public void setMessageReadWithCloud(ThreadItem threadItem) {
        // A null item or id is ignored; the read mark is sent for the thread id together with the
        // item's device type.
        if (threadItem == null || threadItem.getId() == null) {
            return;
        }
        LogUtils.info(TAG, "setMessageReadWithCloud.id=" + threadItem.getId() + ", deviceType:"
            + threadItem.getDeviceType());
        HwMessageData message = new HwMessageData();
        message.setThreadId(threadItem.getId());
        message.setRecipientDevType(threadItem.getDeviceType());
        HwMsgManager.setMessageRead(message);
    }

    @Override
    public void synchronizeA2pThreadInfo() {
        // Starts the official-account sync at offset 0 with page size 20 and retry count 1.
        refreshA2pThread(FIRST_FROM_SEQUENCE, FIRST_RETRY_TIMES, SEARCH_OFFICIAL_MAX_NUM);
    }

    @Override
    public void synchronizeCloudGroupInfo() {
        // The dismissed group id list is cleared before the group sync restarts from offset 0 with
        // page size 100.
        GroupsInfoRepository.getInstance().clearDismissGroupIdList();
        refreshCloudGroup(FIRST_FROM_SEQUENCE, FIRST_RETRY_TIMES, SEARCH_GROUP_MAX_NUM);
    }

    @Override
    public void unRegisterGroupEventListener(IGroupEventListener listener) {
        if (listener == null) {
            return;
        }
        HwMsnManager.removeGroupEventHandler(listener);
    }

    @Override
    public void unregisterThreadContentObserver(ContentObserver contentObserver) {
        MessageDbManager.getInstance().unregisterThreadContentObserver(contentObserver);
    }

    @Override
    public boolean updateCloudGroupInfo(Group group) {
        if (group == null) {
            return false;
        }
        return updateGroup(group);
    }

    @Override
    public void updateGroupInfoEntityToDb(List<Group> groupInfoEntities) {
        if (groupInfoEntities == null) {
            return;
        }
        GroupDbManager.getInstance().updateGroupInfoEntityToDb(groupInfoEntities);
    }

    @SuppressLint("VisibleForTests")
    @Override
    public void updateThreadItemIntoDb(List<ThreadItem> threadItemList) {
        MessageDbManager.getInstance().updateThreadItemIntoDb(threadItemList);
    }

    @SuppressLint("VisibleForTests")
    @Override
    public boolean updateThreadItemIntoDb(ThreadItem threadItem) {
        return MessageDbManager.getInstance().updateThreadItemIntoDb(threadItem);
    }

    @Override
    public List<MessageItem> queryAllDraftSendMsg() {
        return MessageDbManager.getInstance().queryAllDraftSendMsg().orElse(Collections.emptyList());
    }

    @Override
    public List<ThreadItem> queryAllThreadIds(QueryThreadType type, int quantity, String serviceCode) {
        // Delegates with lastCreateTime 0.
        return queryAllThreadIds(type, quantity, serviceCode, 0);
    }

    @Override
    public List<ThreadItem> queryAllThreadIds(QueryThreadType type, int quantity, String serviceCode,
                                              long lastCreateTime) {
        return MessageDbManager.getInstance().queryAllThreads(type, quantity, serviceCode, true, lastCreateTime)
                .orElse(Collections.emptyList());
    }

    @Override
    public List<MessageItem> queryAllDraftSendMsg(List<Long> threadIds) {
        return MessageDbManager.getInstance().queryAllDraftSendMsg(threadIds).orElse(Collections.emptyList());
    }

    /**
     * update Satellite Thread Date Into Db
     *
     * @param threadItem threadItem
     */
    @SuppressLint("VisibleForTests")
    public void updateSatelliteThreadDateIntoDb(ThreadItem threadItem) {
        // Writes only the date, and only while the satellite feature counts as first online. An id
        // of 0 is replaced by satelliteThreadId; nothing is written while that is still 0 or
        // negative, for example before any satellite thread has been created.
        if (threadItem == null) {
            return;
        }
        if (!NewFeatureFirstOnlineManager.getInstance().isSatelliteFirstOnline()) {
            return;
        }
        if (threadItem.getId() == 0) {
            threadItem.setId(satelliteThreadId);
        }
        if (threadItem.getId() <= 0) {
            return;
        }
        LogUtils.info(TAG, "update smc thread date : " + threadItem.getDate());
        ThreadDbManager.updateThreadItemDateIntoDb(threadItem);
    }

    /**
     * handler
     */
    public class MessageHandler extends Handler {
        public MessageHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            int searchTimes = msg.arg1;
            // The retry runs only for a watchdog message, and only when no group-sync callback has
            // arrived since the last request; arg1 holds the page size that timed out.
            if (msg.what == RETRY_SYNC_GROUP && !mIsCurrentCallBack) {
                LogUtils.info(TAG, "reTrySyncGroupInfo search times : " + searchTimes);
                reTrySyncGroupInfo(searchTimes);
            }
        }
    }

    /**
     * get callback
     */
    public static class GetGroupCallback extends MsgRequestCallback<GroupVersionEntity> {
        /**
         * Private constructor, so only this file creates instances; both callbacks only log the
         * status.
         */
        private GetGroupCallback() {}

        @Override
        public void onSuccess(int statusCode, GroupVersionEntity resultObj) {
            LogUtils.info(TAG, "updateGroupInfo.onRequestSuccess. statusCode=" + statusCode);
        }

        @Override
        public void onFailure(int statusCode, String msg) {
            LogUtils.info(TAG, "onRequestFailure updateGroupInfo failed,statusCode" + statusCode);
        }
    }
}
