/*
 * Keeps one shared list of story posts and a presenter, and sets or clears each post's invalid
 * flag when block, unblock or risk-control notifications arrive. The two update methods read the
 * MessageObj body as JSON into an entity, then give the caller's list and that entity to a task on
 * ThreadExecutor, which walks the list and changes flags in place. addStoryItem fills the cached
 * list and getStoryItemList hands out that same list object. Removal by topic id first collects
 * the matches, then removes them all in one call.
 */
package com.huawei.moments.story.utils;

import android.os.Message;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.model.RiskControlMomentEntity;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.story.util.StoryConstant;
import com.huawei.meetime.hiblacklist.model.SystemNoticeBlackListEntity;
import com.huawei.meetime.model.BlackMemberEntity;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.moments.story.logic.StoryPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

public class StoryDataCache {
    private static final String TAG = StoryDataCache.class.getSimpleName();

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static StoryDataCache sInstance;

    /**
     * Copy-on-write, so background tasks and callers can iterate while other threads clear, add or
     * remove; each loop works on the snapshot it started with.
     */
    private List<StoryItem> storyItemList = new CopyOnWriteArrayList<>();

    private StoryPresenter presenter;

    private StoryDataCache() {
        // Built once with the singleton, so every caller of getPresenter shares this one
        // presenter.
        presenter = new StoryPresenter();
    }

    /**
     * Synchronized so that two threads making the first call still create only one instance.
     */
    public static synchronized StoryDataCache getInstance() {
        LogUtils.d(TAG, "story data cache");
        if (sInstance == null) {
            sInstance = new StoryDataCache();
        }
        return sInstance;
    }

    public StoryPresenter getPresenter() {
        return presenter;
    }

    public void addStoryItem(List<StoryItem> storyItems) {
        // Replaces the contents rather than appending. A null argument leaves the list empty, and
        // the list object stays the same, so references from getStoryItemList see the new
        // contents.
        storyItemList.clear();
        Optional.ofNullable(storyItems).ifPresent(storyItemList::addAll);
    }

    public void clearStoryItem() {
        storyItemList.clear();
    }

    public List<StoryItem> getStoryItemList() {
        return storyItemList;
    }

    /**
     * updatePostsStatus
     *
     * @param message message
     * @param storyPostsList  storyPostsList
     */
    public void updatePostsStatus(Message message, final List<StoryItem> storyPostsList) {
        // The list is checked before the message, so a null list returns without reading the
        // payload.
        if (storyPostsList == null) {
            LogUtils.info(TAG, "posts in cache is empty, no need to update status in adapter list");
            return;
        }
        LogUtils.info(TAG, "story fragment received block notify");
        // A null obj fails instanceof too, so it is ignored like any other payload type.
        if (!(message.obj instanceof MessageObj)) {
            return;
        }
        String messageBody = ((MessageObj) message.obj).getBody();
        SystemNoticeBlackListEntity blockListEntity = JsonUtils.fromJson(messageBody,
                SystemNoticeBlackListEntity.class);
        if (blockListEntity == null) {
            LogUtils.info(TAG, "blockListEntity is empty, no need to update status in adapter list");
            return;
        }
        // Flags change later on an executor thread, not before this method returns.
        ThreadExecutor.getInstance().execute(() -> processPostsStatus(storyPostsList, blockListEntity));
    }

    /**
     * updateRiskControlMomentStatus
     *
     * @param message message
     * @param storyItems  storyItems
     */
    public void updateRiskControlMomentStatus(Message message, final List<StoryItem> storyItems) {
        if (storyItems == null) {
            LogUtils.info(TAG, "posts in cache is empty, no need to update status in adapter list");
            return;
        }
        if (!(message.obj instanceof MessageObj)) {
            return;
        }
        String eventBody = ((MessageObj) message.obj).getBody();
        RiskControlMomentEntity riskControlMomentEntity = JsonUtils.fromJson(eventBody,
                RiskControlMomentEntity.class);
        if (riskControlMomentEntity == null) {
            LogUtils.info(TAG, "riskControlMomentEntity is empty, no need to update status in adapter list");
            return;
        }
        ThreadExecutor.getInstance().execute(() -> processRiskControlCommentStatus(storyItems, riskControlMomentEntity));
    }

    private void processPostsStatus(List<StoryItem> storyPostsList,  SystemNoticeBlackListEntity bean) {
        // The stored HMS info and the entity go to the StoryCommonUtils helpers, which pick the
        // entries to act on.
        String phoneNum = SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext());
        // ADD marks posts invalid and DELETE marks them valid. Any other op type changes nothing,
        // and an empty helper result ends the method.
        if (TextUtils.equals(bean.getOpType(), "ADD")) {
            List<BlackMemberEntity> blockList = StoryCommonUtils.getBlockEntityList(bean, phoneNum);
            if (CollectionHelper.isEmpty(blockList)) {
                return;
            }
            setPostsInvalidInCache(blockList, storyPostsList);
        }
        if (TextUtils.equals(bean.getOpType(), "DELETE")) {
            List<String> unblockList = StoryCommonUtils.getUnBlockAccountList(bean, phoneNum);
            if (CollectionHelper.isEmpty(unblockList)) {
                return;
            }
            setPostsValidInCache(unblockList, storyPostsList);
        }
    }

    private void setPostsInvalidInCache(List<BlackMemberEntity> blockList, List<StoryItem> postsList) {
        for (BlackMemberEntity blackMemberEntity : blockList) {
            // Entries without a blocked account id are skipped, so they can neither match nor flag
            // anything.
            if (TextUtils.isEmpty(blackMemberEntity.getBlockedAccountId())) {
                LogUtils.error(TAG, "block accountId is empty, continue");
                continue;
            }
            for (StoryItem storyItem : postsList) {
                // Posts with a non-empty group id list are never touched by a block, whatever
                // their author.
                if (storyItem == null || !CollectionHelper.isEmpty(storyItem.getGroupIdList())) {
                    LogUtils.info(TAG, "storyItem is null or is group post");
                    continue;
                }
                // A post with no user id is marked invalid as soon as any entry has a non-empty
                // id, whoever that entry blocks.
                if (storyItem.getUser() == null || TextUtils.isEmpty(storyItem.getUser().getId())) {
                    LogUtils.info(TAG, "userInfo is empty, not set Invalid, topicId: " + storyItem.getTopicId());
                    storyItem.setInValidFlag(true);
                    continue;
                }
                // Both conditions must hold. For example, with blocked id "a1", a post by "a1"
                // under a contact policy becomes invalid, while a post by "a1" under any other
                // policy keeps its flag.
                if (TextUtils.equals(storyItem.getUser().getId(), blackMemberEntity.getBlockedAccountId())
                        && StoryConstant.isPostsPolicyContact(storyItem.getPrivatePolicy())) {
                    LogUtils.info(TAG, "set block contact post inValid, topicId: " + storyItem.getTopicId());
                    storyItem.setInValidFlag(true);
                }
            }
        }
    }

    /**
     * Mirrors setPostsInvalidInCache but only clears the flag. It uses plain account ids and does
     * no empty-id check, so an empty id matches nothing because posts with empty user ids are
     * skipped first.
     */
    private void setPostsValidInCache(List<String> accountList, List<StoryItem> postsList) {
        for (String accountId : accountList) {
            for (StoryItem storyItem : postsList) {
                if (storyItem == null || !CollectionHelper.isEmpty(storyItem.getGroupIdList())) {
                    LogUtils.info(TAG, "storyItem is null or is group post");
                    continue;
                }
                // A post with no user id cannot be matched, so unblocking leaves its flag as it is.
                if (storyItem.getUser() == null || TextUtils.isEmpty(storyItem.getUser().getId())) {
                    LogUtils.info(TAG, "userInfo is empty, not set valid, topicId: " + storyItem.getTopicId());
                    continue;
                }
                if (TextUtils.equals(storyItem.getUser().getId(), accountId)
                        && StoryConstant.isPostsPolicyContact(storyItem.getPrivatePolicy())) {
                    LogUtils.info(TAG, "set unblock contact post valid, topicId: " + storyItem.getTopicId());
                    storyItem.setInValidFlag(false);
                }
            }
        }
    }

    private void processRiskControlCommentStatus(List<StoryItem> itemList,
                                                 RiskControlMomentEntity riskControlEntity) {
        // A null or empty list ends the task before the event type is looked at.
        if (CollectionHelper.isEmpty(itemList)) {
            LogUtils.info(TAG, "StoryDataCache is null, no need to remove block posts");
            return;
        }
        LogUtils.info(TAG, "StoryDataCache size: " + itemList.size());
        // Only these two event types act. Any other event type leaves every flag unchanged.
        if (TextUtils.equals(riskControlEntity.getEventType(), "RISK_DELETE_POSTS")) {
            for (StoryItem item : itemList) {
                if (TextUtils.equals(item.getTopicId(), riskControlEntity.getTopicId())) {
                    LogUtils.info(TAG, "set risk control post InValidFlag is true, topicId: " + item.getTopicId());
                    item.setInValidFlag(true);
                    // Stops at the first post whose topic id matches, so a later post with the
                    // same topic id keeps its flag.
                    break;
                }
            }
        }
        if (TextUtils.equals(riskControlEntity.getEventType(), "POSTS_RISK_REGAIN")) {
            for (StoryItem item : itemList) {
                if (TextUtils.equals(item.getTopicId(), riskControlEntity.getTopicId())) {
                    LogUtils.info(TAG, "set risk control post InValidFlag is false, topicId: " + item.getTopicId());
                    item.setInValidFlag(false);
                    break;
                }
            }
        }
    }

    /**
     * removeStoryCache
     *
     * @param topicId topicId
     */
    public void removeStoryCache(String topicId) {
        // topicId must be non-null, since isEmpty is called on it directly. An empty id removes
        // nothing.
        if (topicId.isEmpty()) {
            return;
        }
        List<String> topicIds = new ArrayList<>();
        topicIds.add(topicId);
        removeStoryCache(topicIds);
    }

    /**
     * removeStoryCache
     *
     * @param topicIds topicIds
     */
    public void removeStoryCache(List<String> topicIds) {
        // Returns early if the cache or the id list is null or empty.
        if (CollectionHelper.isEmpty(storyItemList) || CollectionHelper.isEmpty(topicIds)) {
            return;
        }
        LogUtils.info(TAG, "StoryDataCache size: " + storyItemList.size());
        List<StoryItem> removePosts = new ArrayList<>();
        for (StoryItem storyItem : storyItemList) {
            // With cached topics t1, t2, t3 and ids [t2, t2], the t2 item is collected twice.
            // removeAll still removes it, and t1 and t3 stay.
            for (String topicid : topicIds) {
                if (TextUtils.equals(storyItem.getTopicId(), topicid)) {
                    LogUtils.info(TAG, "remove story topicId: " + topicid);
                    removePosts.add(storyItem);
                }
            }
        }
        if (!CollectionHelper.isEmpty(removePosts)) {
            // Removing in one batch after the loop means the list is copied once rather than once
            // per match.
            storyItemList.removeAll(removePosts);
        }
    }
}
