/*
 * Fetches every group the current user belongs to, page by page, then checks the avatar of each
 * group this account manages; it also fetches details for given groups to refresh the cache and
 * avatar. queryAllGroupThenVerifyAvatar is the entry point: on a background thread it reads two
 * SharedPreferences entries, then either verifies the groups already held in mGroupInfoList or
 * starts paging through getAllGroupByUser. Each page's callback re-enters the manager through the
 * static relay methods. handleUserGroupInfoResponse then appends the page to mGroupInfoList and
 * either requests the next page or passes the whole list to GroupAvatarUtils.verifyGroupAvatar and
 * records completion. The volatile flag and the stored version marker keep verification from
 * repeating within a process and within one app version code.
 */
package com.huawei.himsg.datasource.groupsinfo.net;

import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoRespEntity;
import com.huawei.caas.messages.aidl.msn.common.GroupIdEntity;
import com.huawei.caas.messages.aidl.msn.model.GetGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupInfoEntity;
import com.huawei.caas.messages.aidl.story.model.QueryGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.QueryGroupImageIdEntity;
import com.huawei.caas.messages.engine.msn.HwMsnManager;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.datasource.groupsinfo.GroupsInfoRepository;
import com.huawei.himsg.datasource.groupsinfo.callback.QueryGroupAvatarRequestCallback;
import com.huawei.himsg.datasource.groupsinfo.util.GroupAvatarUtils;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 获取群组信息类
 *
 */
public class GroupMsnManager {
    private static final String TAG = "GroupMsnManager";
    /**
     * Page size for the group listing: sent as maxNum, used as the step to the next fromSeq, and
     * used as the threshold that decides whether another page is requested.
     */
    private static final int SEARCH_GROUP_MAX_NUM = 100;
    /**
     * Added to the retry count on each failed attempt, and also the starting count for every page
     * after the first, so later pages get one attempt fewer than the first.
     */
    private static final int FIRST_RETRY_TIMES = 1;
    /**
     * Shared ceiling: a page request stops once its retry count exceeds it, and verification is
     * abandoned once the stored verifyAvatarTimes counter exceeds it.
     */
    private static final int SYNCHRONIZED_MAX_RETRY_TIMES = 3;
    /**
     * Process-wide gate for queryAllGroupThenVerifyAvatar; volatile so a value written on the
     * background thread is visible to callers on other threads. In the shown code it is only ever
     * set to true.
     */
    private static volatile boolean isVerityGroupAvatar = false;

    /**
     * Accumulates groups across all pages of a listing; it is only appended to here, so a later
     * verification run reuses whatever it already holds instead of fetching again.
     */
    private final List<GroupInfoEntity> mGroupInfoList = new ArrayList<>();

    /**
     * 单例持有类
     *
     */
    public static class SingletonHolder {
        /**
         * Lazy holder idiom: INSTANCE is created when getInstance first touches this class,
         * relying on JVM class initialization for one-time construction.
         */
        private static final GroupMsnManager INSTANCE = new GroupMsnManager();

        private SingletonHolder() {
        }
    }

    /**
     * 获取单例对象
     *
     * @return single object
     */
    public static GroupMsnManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Requests one page of at most searchTimes groups starting at fromSeq, after
     * tryLoginHmsBeforeOperation. A null response, a null list or onFailure re-enters this method
     * for the same page with retryTimes + 1, and it gives up silently once retryTimes exceeds 3.
     * The first page starts at 0, so it gets four attempts (0, 1, 2, 3); later pages start at 1
     * and get three.
     */
    private void getAllGroupByUser(int fromSeq, int retryTimes, int searchTimes, String tag) {
        LogUtils.info(TAG, "getAllGroupByUser tag = " + tag);
        if (retryTimes > SYNCHRONIZED_MAX_RETRY_TIMES) {
            LogUtils.info(TAG, "retry times is synchronized max retry times.");
            return;
        }

        // Without a current user there is no phone number for the request, so the whole listing
        // stops here and nothing is verified.
        User user = HiMsgManagerFactory.getGroupInstance().flatMap(IGroupManager::getCurrentUser).orElse(null);
        if (user == null) {
            LogUtils.info(TAG, "current user is null.");
            return;
        }

        GetUserGroupInfoEntity entity = new GetUserGroupInfoEntity();
        entity.setDeviceType(AccountUtils.getDeviceType());
        entity.setPhoneNumber(user.getNormalNum());
        entity.setFromSeq(fromSeq);
        entity.setMaxNum(searchTimes);
        // If no group manager instance is present, nothing is sent and no retry happens.
        HiMsgManagerFactory.getGroupInstance().ifPresent(imsgManager -> {
            imsgManager.tryLoginHmsBeforeOperation(() -> {
                HwMsnManager.getUserGroupInfo(entity, new MsgRequestCallback<GetUserGroupInfoRespEntity>() {
                    @Override
                    public void onSuccess(int statusCode, GetUserGroupInfoRespEntity respEntity) {
                        LogUtils.info(TAG, "queryAllGroupInfoByUser.onRequestSuccess.statusCode=" + statusCode);
                        if (respEntity == null || respEntity.getGroupInfoList() == null) {
                            // Only a null response or null list goes to retry; an empty list is
                            // treated as a final, short page.
                            retryGetAllGroupByUser(GroupMsnManager.this, fromSeq, retryTimes + FIRST_RETRY_TIMES,
                                searchTimes, tag);
                            return;
                        }
                        // retryTimes is passed on only for logging, because the next page resets
                        // it.
                        relayUserGroupInfoResponse(GroupMsnManager.this, respEntity.getGroupInfoList(),
                            fromSeq, retryTimes, searchTimes);
                    }

                    @Override
                    public void onFailure(int errorCode, String reason) {
                        LogUtils.info(TAG, "queryAllGroupInfoByUser onFailure code " + errorCode + " result " + reason);
                        retryGetAllGroupByUser(GroupMsnManager.this, fromSeq, retryTimes + FIRST_RETRY_TIMES,
                            searchTimes, tag);
                    }
                });
            }, tag);
        });
    }

    /**
     * retry get al group by user
     *
     * @param manager the group msn manager object
     * @param fromSeq the offset of object in the queue
     * @param retryTimes the retry time
     * @param searchTimes search times
     * @param tag tag
     */
    public static void retryGetAllGroupByUser(GroupMsnManager manager, int fromSeq, int retryTimes,
                                               int searchTimes, String tag) {
        // Forwards to the private method so the anonymous callback can re-enter it through the
        // owning manager.
        manager.getAllGroupByUser(fromSeq, retryTimes, searchTimes, tag);
    }

    /**
     * parse and handle user group info response
     *
     * @param manager the group msn manager object
     * @param entities a list of GroupInfoEntity objects
     * @param fromSeq the offset of object in the queue
     * @param retryTimes the retry time
     * @param searchTimes search times
     */
    public static void relayUserGroupInfoResponse(GroupMsnManager manager, List<GroupInfoEntity> entities,
        int fromSeq, int retryTimes, int searchTimes) {
        // Forwards to the private page handler in the same way that retryGetAllGroupByUser
        // forwards to getAllGroupByUser.
        manager.handleUserGroupInfoResponse(entities, fromSeq, retryTimes, searchTimes);
    }

    private void handleUserGroupInfoResponse(List<GroupInfoEntity> infos, int fromSeq, int retryTimes, int searchTimes) {
        // A full page means more groups may follow. Example with 230 groups and page size 100: the
        // pages at fromSeq 0 and 100 return 100 each and trigger the next request, and the page at
        // 200 returns 30, so all 230 are verified. With exactly 200 groups, a third request
        // returns an empty page, which ends the listing the same way.
        if (infos.size() >= searchTimes) {
            String queryTag = TAG + "_handleUserGroupInfoResponse";
            LogUtils.info(TAG, "queryAllGroupInfoByUser.onRequestSuccess.group size=" + infos.size()
                + ";fromSeq:" + fromSeq + ";retryTimes:" + retryTimes);
            mGroupInfoList.addAll(infos);
            // The next page starts a fresh retry count of 1 and a new log tag.
            getAllGroupByUser(fromSeq + searchTimes, FIRST_RETRY_TIMES, searchTimes, queryTag);
        } else {
            LogUtils.info(TAG, "queryAllGroupInfoByUser.onRequestSuccess.group size=" + infos.size()
                + ";fromSeq:" + fromSeq + ";retryTimes:" + retryTimes);
            mGroupInfoList.addAll(infos);
            // Verification runs only after the last, short page, so a listing that gives up midway
            // never writes the completion marker.
            GroupAvatarUtils.verifyGroupAvatar(mGroupInfoList);
            putVerifyStatusToSp();
        }
    }

    private void putVerifyStatusToSp() {
        LogUtils.info(TAG, "put verify status to sp.");
        // The stored marker is the app version code followed by "verify", which
        // queryAllGroupThenVerifyAvatar compares against; after the version code changes the
        // stored value no longer matches.
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "verifyAvatar",
            CaasUtil.getVersionCode(AppHolder.getInstance().getContext()) + "verify");
    }

    /**
     * 验证群组头像
     */
    public void queryAllGroupThenVerifyAvatar() {
        LogUtils.info(TAG, "queryAllGroupInfoByUser");
        // Once the flag is set, later calls return here without queuing any work.
        if (isVerityGroupAvatar) {
            LogUtils.info(TAG, "group avatar has been verified by group.");
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            String verifyStatus = SharedPreferencesUtils.getString(AppHolder.getInstance().getContext(),
                "verifyAvatar");
            // A matching marker means verification already finished for this app version code.
            if (verifyStatus != null
                && verifyStatus.equals(CaasUtil.getVersionCode(AppHolder.getInstance().getContext()) + "verify")) {
                isVerityGroupAvatar = true;
                LogUtils.info(TAG, "set is verity group true.");
                return;
            }

            // The stored counter is raised by one before each fetch, and once it exceeds 3
            // verification is given up, even across restarts.
            int verifyAvatarTimes = SharedPreferencesUtils.getInt(AppHolder.getInstance().getContext(),
                "verifyAvatarTimes");
            if (verifyAvatarTimes > SYNCHRONIZED_MAX_RETRY_TIMES) {
                LogUtils.info(TAG, "the number of verification group avatars exceeds three.");
                isVerityGroupAvatar = true;
                return;
            }

            // With nothing cached, a fresh listing is started from sequence 0 with page size 100.
            // The counter is bumped first so that attempts which never finish still count toward
            // the limit.
            if (CollectionHelper.isEmpty(mGroupInfoList)) {
                SharedPreferencesUtils.put(AppHolder.getInstance().getContext(),
                    "verifyAvatarTimes", verifyAvatarTimes + FIRST_RETRY_TIMES);
                String queryTag = TAG + "_queryAllGroupThenVerifyAvatar";
                getAllGroupByUser(0, 0, SEARCH_GROUP_MAX_NUM, queryTag);
            } else {
                // Groups already cached by an earlier listing are verified directly, without a
                // network request.
                GroupAvatarUtils.verifyGroupAvatar(mGroupInfoList);
                putVerifyStatusToSp();
            }
        });
        // Set on the calling thread right after queuing, so later calls return early even while
        // the queued task is still running.
        isVerityGroupAvatar = true;
    }

    /**
     * 查询群组头像信息
     *
     * @param groupInfoEntity 群组信息
     */
    public void queryGroupAvatar(GroupInfoEntity groupInfoEntity) {
        // A group without an id is skipped, since the image request is keyed by it.
        if (TextUtils.isEmpty(groupInfoEntity.getGroupId())) {
            return;
        }
        // The count starts at 1 and adds the user info list size, so a null or empty list gives 1;
        // updateGroupAvatar adds the same 1 to its current member count.
        int memberSize = 1;
        if (!CollectionHelper.isEmpty(groupInfoEntity.getGroupUserInfoList())) {
            memberSize += groupInfoEntity.getGroupUserInfoList().size();
        }
        QueryGroupImageEntity imageEntity = new QueryGroupImageEntity();
        QueryGroupImageIdEntity imageIdEntity = new QueryGroupImageIdEntity();
        imageIdEntity.setGroupId(groupInfoEntity.getGroupId());
        // Builds the one-element int array {0} as the image type list.
        imageIdEntity.setImageTypeList(Stream.of(0).mapToInt(Integer::valueOf).toArray());
        imageEntity.setGroupList(Collections.singletonList(imageIdEntity));
        imageEntity.setDeviceType(AccountUtils.getDeviceType());
        // The member count and group id are handed to the callback object together with the
        // request.
        HwStoryManager.queryGroupImage(imageEntity, new QueryGroupAvatarRequestCallback(memberSize,
            groupInfoEntity.getGroupId()));
    }

    /**
     * 查询群组信息
     *
     * @param globalGroupIds global GroupId
     * @param changeMemberSize 变化的用户个数
     * @param isNeedUpdateGroupAvatar 是否需要更新群头像
     */
    public void queryGroupInfoFromCloud(List<String> globalGroupIds, int changeMemberSize,
        boolean isNeedUpdateGroupAvatar) {
        // Returning early on an empty list also guarantees that get(0) in the callbacks has an
        // element.
        if (CollectionHelper.isEmpty(globalGroupIds)) {
            LogUtils.info(TAG, "globalGroupIds is empty");
            return;
        }
        // Every id goes into one request, but the success path refreshes the cache and avatar only
        // for the first id.
        int ret = HwMsnManager.getGroupInfo(buildQueryGroupRequest(globalGroupIds),
            new MsgRequestCallback<GetUserGroupInfoRespEntity>() {
                @Override
                public void onSuccess(int statusCode, GetUserGroupInfoRespEntity entity) {
                    LogUtils.info(TAG, "queryGroupInfoFromCloud onSuccess groupId:" + globalGroupIds.get(0)
                        + " ,statusCode: " + statusCode);
                    // 更新群组缓存信息
                    GroupsInfoRepository.getInstance().updateGroupsCacheInfo(globalGroupIds.get(0));
                    // Avatar work needs both the flag and a non-empty response list, and then only
                    // the entry whose id equals the first requested id is used.
                    if (isNeedUpdateGroupAvatar && entity != null
                        && !CollectionHelper.isEmpty(entity.getGroupInfoList())) {
                        LogUtils.info(TAG, "is need update group avatar.");
                        String groupId = globalGroupIds.get(0);
                        GroupInfoEntity groupInfoEntity = entity.getGroupInfoList().stream()
                            .filter(groupInfo -> groupId.equals(groupInfo.getGroupId()))
                            .findAny().orElse(null);
                        if (groupInfoEntity != null) {
                            // A missing user list counts as 0 members, which makes
                            // updateGroupAvatar return without doing anything.
                            int member = Optional.ofNullable(groupInfoEntity.getGroupUserInfoList())
                                .map(List::size)
                                .orElse(0);
                            GroupAvatarUtils.updateGroupAvatar(groupId, changeMemberSize, member);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String result) {
                    LogUtils.error(TAG, "queryGroupInfoFromCloud onFailure groupId:"
                        + globalGroupIds.get(0) + " ,statusCode: " + statusCode);
                }
            });
        // A return value of 1 is logged as an error; no other handling follows.
        if (ret == 1) {
            LogUtils.error(TAG, "get group info cass error");
        }
    }

    /**
     * Builds the request from the account's phone number, the device type and one GroupIdEntity
     * per id in list order; duplicate ids stay as separate entries.
     */
    private GetGroupInfoEntity buildQueryGroupRequest(List<String> globalGroupIds) {
        GetGroupInfoEntity imsGetGroupInfoEntity = new GetGroupInfoEntity();
        imsGetGroupInfoEntity.setPhoneNumber(AccountUtils.getPhoneNumber(AppHolder.getInstance().getContext()));
        imsGetGroupInfoEntity.setDeviceType(AccountUtils.getDeviceType());
        imsGetGroupInfoEntity.setGroupInfoList(globalGroupIds.stream().map(groupId -> {
            GroupIdEntity imsGroupIdEntity = new GroupIdEntity();
            imsGroupIdEntity.setGroupId(groupId);
            return imsGroupIdEntity;
        }).collect(Collectors.toList()));
        return imsGetGroupInfoEntity;
    }
}
