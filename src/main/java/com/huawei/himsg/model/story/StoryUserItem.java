/*
 * Keeps one user's stories as a single ordered list and recomputes derived state whenever that
 * list or an item's publish status changes through this class. Every mutating path (addStoryItems,
 * removeStoryItems, removeStoryItemByTopicId, updatePublishStatus) ends in updateFlags.
 * updateFlags sets the publishing and failed flags, re-sorts the list, and then derives readStatus
 * and filterStoryTime from the sorted list. Incoming items are de-duplicated by topic id and have
 * their user cleared, and getCopy deep-copies the items through a JSON round trip.
 */
package com.huawei.himsg.model.story;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.himsg.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 用户维度的微圈条目数据
 *
 */
public class StoryUserItem {

    private int commentsFailedPriority;

    /**
     * Derived by updateFilterTimeAndReadStatus, but setFilterStoryTime can also overwrite it until
     * the next recompute.
     */
    private long filterStoryTime;

    private boolean hasUnreadComments;

    private boolean hasUnreadLikes;

    private boolean isCommentsFailed;

    /**
     * 是否有微博发布失败
     */
    private boolean isPublishFailed;

    /**
     * 是否有微博正在发布
     */
    private boolean isPublishing;

    /**
     * 是否为陌生人联系人
     */
    private boolean isStrangerContact;

    /**
     * 微圈的未读状态
     */
    private int readStatus = 1;

    private String startTopicId;

    /**
     * 微圈的展示类型
     */
    private StoryListViewType storyListViewType = StoryListViewType.LIST_ITEM;

    /**
     * Final, so its contents are replaced in place; its order is set by sortStoryItems: not-failed
     * items first, then failed ones.
     */
    private final List<StoryItem> storyItems = new ArrayList<>();

    private User user;

    private String userId;

    public StoryUserItem() {
    }

    /**
     * Collects items in either failure state (FAILED or FAILED_MAX_LIMIT), ordered oldest first by
     * creation time.
     */
    private List<StoryItem> getSortedFailedStories() {
        return storyItems.stream()
            .filter(storyItem -> storyItem.getPublishStatus() == StoryPublishStatus.FAILED
                || storyItem.getPublishStatus() == StoryPublishStatus.FAILED_MAX_LIMIT)
            .sorted(Comparator.comparingLong(StoryItem::getCreateTime))
            .collect(Collectors.toList());
    }

    /**
     * The stream sort is stable, so the second sort groups items by status index while keeping
     * creation order inside each group. For example, SUCCESS items at 300 and 100 plus a
     * PUBLISHING item at 50 come out as 100, 300, 50.
     */
    private List<StoryItem> getSortedNotFailedStories() {
        return storyItems.stream()
            .filter(storyItem ->
                (storyItem.getPublishStatus() != StoryPublishStatus.FAILED
                    && storyItem.getPublishStatus() != StoryPublishStatus.FAILED_MAX_LIMIT))
            .sorted(Comparator.comparingLong(StoryItem::getCreateTime))
            .sorted(Comparator.comparingInt(item -> item.getPublishStatus().getIndex()))
            .collect(Collectors.toList());
    }

    /**
     * Both sublists are built before clear(), because they are streamed from the same list that
     * gets emptied.
     */
    private void sortStoryItems() {
        List<StoryItem> sortedNotFailedStories = getSortedNotFailedStories();
        List<StoryItem> sortedFailedStories = getSortedFailedStories();
        storyItems.clear();
        storyItems.addAll(sortedNotFailedStories);
        storyItems.addAll(sortedFailedStories);
    }

    /**
     * Sorting must run before updateFilterTimeAndReadStatus, whose fallback reads the last element
     * of the sorted list; the two flag updates do not depend on order.
     */
    private void updateFlags() {
        updateStoryPublishingStatus();
        updateStoryPublishFailedStatus();
        sortStoryItems();
        updateFilterTimeAndReadStatus();
    }

    /**
     * A null list adds nothing but still triggers updateFlags.
     */
    public void addStoryItems(List<StoryItem> items) {
        if (items != null) {
            // This mutates the caller's items, so added items carry no user until one is set
            // again, as getCopy does.
            items.forEach(item -> item.setUser(null));
            for (StoryItem item : items) {
                StoryItem existingItem =
                    storyItems.stream().filter(storyItem ->
                        TextUtils.equals(storyItem.getTopicId(), item.getTopicId())).findAny().orElse(null);
                if (existingItem != null) {
                    // An existing item with the same topic id is replaced only when it is a
                    // RETRY_DOWNLOAD entry and the new one is not. In every other case the
                    // incoming item is dropped, including a second item with the same topic id in
                    // the same batch.
                    if (existingItem.getType() == MtStoryType.RETRY_DOWNLOAD
                        && item.getType() != MtStoryType.RETRY_DOWNLOAD) {
                        storyItems.remove(existingItem);
                    } else {
                        continue;
                    }
                }
                storyItems.add(item);
            }
        }
        updateFlags();
    }

    public int getCommentsFailedPriority() {
        return commentsFailedPriority;
    }

    @NonNull
    public StoryUserItem getCopy() {
        StoryUserItem copy = new StoryUserItem();
        copy.setUserId(userId);
        copy.setReadStatus(readStatus);
        copy.setFilterStoryTime(filterStoryTime);
        copy.setUser(user);
        copy.setHasUnreadComments(hasUnreadComments);
        copy.setHasUnreadLikes(hasUnreadLikes);
        // The JSON round trip gives the copy separate item objects. Because addStoryItems reruns
        // updateFlags, the copy's read status and filter time are recomputed from these items.
        copy.addStoryItems(JsonUtils.fromJsonArray(JsonUtils.toJson(storyItems), StoryItem.class));
        // Restores the user that addStoryItems cleared on each copied item.
        copy.getStoryItems().forEach(item -> item.setUser(user));
        copy.setCommentsFailed(isCommentsFailed);
        copy.setStrangerContact(isStrangerContact);
        return copy;
    }

    public long getFilterStoryTime() {
        return filterStoryTime;
    }

    /**
     * 获取是否有发布失败的微圈状态
     *
     * @return : true -> 有微圈发布失败|false -> 无微圈发布失败
     */
    public boolean getIsPublishFailedStatus() {
        return isPublishFailed;
    }

    /**
     * 获取发布中状态
     *
     * @return : true -> 发布中 | false -> 不在发布
     */
    public boolean getIsPublishingStatus() {
        return isPublishing;
    }

    /**
     * 获取未读状态
     *
     * @return : 未读状态
     */
    public int getReadStatus() {
        return readStatus;
    }

    public String getStartTopicId() {
        return startTopicId;
    }

    /**
     * Returns empty for a null or empty topic id without scanning the list.
     */
    public Optional<StoryItem> getStoryItemByTopicId(String topicId) {
        if (TextUtils.isEmpty(topicId)) {
            return Optional.empty();
        }
        return storyItems.stream().filter(item -> TextUtils.equals(topicId, item.getTopicId())).findAny();
    }

    /**
     * Returns the internal list; changes made through it are not re-sorted or reflected in the
     * flags until a method that calls updateFlags runs.
     */
    public List<StoryItem> getStoryItems() {
        return storyItems;
    }

    public StoryListViewType getStoryListViewType() {
        return storyListViewType;
    }

    public User getUser() {
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public boolean hasUnreadComments() {
        return hasUnreadComments;
    }

    public boolean hasUnreadLikes() {
        return hasUnreadLikes;
    }

    public boolean isCommentsFailed() {
        return isCommentsFailed;
    }

    /**
     * @return : 是否为已保存联系人
     */
    public boolean isSavedContact() {
        return !isStrangerContact;
    }

    public boolean isStrangerContact() {
        return isStrangerContact;
    }

    public void removeStoryItemByTopicId(String topicId) {
        if (!TextUtils.isEmpty(topicId)) {
            // Removes only one matching item, and removal then goes through removeStoryItems so
            // the flags are refreshed.
            storyItems.stream().filter(item -> TextUtils.equals(topicId, item.getTopicId())).findAny().ifPresent(foundItem -> {
                removeStoryItems(Collections.singletonList(foundItem));
            });
        }
    }

    public void removeStoryItems(List<StoryItem> items) {
        // Null or empty input returns before updateFlags, so the derived state is left as it was.
        if (CollectionHelper.isEmpty(items)) {
            return;
        }
        // removeAll matches by equals, so the result depends on StoryItem's equality.
        storyItems.removeAll(items);
        updateFlags();
    }

    public void setCommentsFailed(boolean commentsFailed) {
        isCommentsFailed = commentsFailed;
    }

    public void setCommentsFailedPriority(int commentsFailedPriority) {
        this.commentsFailedPriority = commentsFailedPriority;
    }

    public void setFilterStoryTime(long filterStoryTime) {
        this.filterStoryTime = filterStoryTime;
    }

    public void setHasUnreadComments(boolean hasUnreadComments) {
        this.hasUnreadComments = hasUnreadComments;
    }

    public void setHasUnreadLikes(boolean hasUnreadLikes) {
        this.hasUnreadLikes = hasUnreadLikes;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setStartTopicId(String startTopicId) {
        this.startTopicId = startTopicId;
    }

    public void setStoryListViewType(StoryListViewType storyListViewType) {
        this.storyListViewType = storyListViewType;
    }

    /**
     * @param strangerContact : 是否为陌生人联系人
     */
    public void setStrangerContact(boolean strangerContact) {
        isStrangerContact = strangerContact;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Takes the newest successfully published unread item. For example, SUCCESS unread at 100,
     * SUCCESS read at 200 and PUBLISHING unread at 300 give readStatus 0 and filterStoryTime 100.
     */
    public void updateFilterTimeAndReadStatus() {
        readStatus = storyItems.stream()
            .sorted(Comparator.comparingLong(StoryItem::getCreateTime).reversed())
            .filter(storyItem -> storyItem.getPublishStatus() == StoryPublishStatus.SUCCESS)
            .filter(storyItem -> storyItem.getReadStatus() == 0)
            .findFirst()
            .map(storyItem -> {
                filterStoryTime = storyItem.getCreateTime();
                return 0;
            })
            .orElseGet(() -> {
                filterStoryTime = CollectionHelper.getValueFromList(storyItems, storyItems.size() - 1)
                    .map(StoryItem::getCreateTime)
                    .orElse(0L);
                return 1;
            });
    }

    /**
     * 更新微圈发布状态
     *
     * @param storyItem     : 更新状态的微圈对象
     * @param publishStatus : 更新的状态
     */
    public void updatePublishStatus(StoryItem storyItem, StoryPublishStatus publishStatus) {
        // A null item is ignored. The item need not belong to this list, but the flags are
        // recomputed either way.
        if (storyItem != null) {
            storyItem.setPublishStatus(publishStatus);
            updateFlags();
        }
    }

    /**
     * Public and callable alone; a direct call refreshes only this flag and does not re-sort or
     * touch the read state.
     */
    public void updateStoryPublishFailedStatus() {
        isPublishFailed = storyItems.stream()
            .anyMatch(s -> s.getPublishStatus() == StoryPublishStatus.FAILED
                || s.getPublishStatus() == StoryPublishStatus.FAILED_MAX_LIMIT);
    }

    /**
     * True when at least one item is PUBLISHING; a direct call does not re-sort the list.
     */
    public void updateStoryPublishingStatus() {
        isPublishing = storyItems.stream()
            .anyMatch(s -> s.getPublishStatus() == StoryPublishStatus.PUBLISHING);
    }
}
