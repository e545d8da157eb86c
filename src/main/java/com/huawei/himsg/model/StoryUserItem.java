/*
 * Groups one user's stories for a story list and keeps derived state in step with them: the
 * publishing and failed flags, the order of the stories, the user's read status and a filter time.
 * Every change through addStoryItems, removeStoryItems, removeStoryItemByTopicId or
 * updatePublishStatus ends in updateFlags, which recomputes all of these. getStoryItems returns
 * the live list, so editing it directly leaves the flags stale until one of those methods runs.
 * getCopy builds a second instance from a JSON round trip of the stories.
 */
package com.huawei.himsg.model;

import static com.huawei.himsg.model.story.StoryPublishStatus.FAILED;
import static com.huawei.himsg.model.story.StoryPublishStatus.FAILED_MAX_LIMIT;
import static com.huawei.himsg.model.story.StoryPublishStatus.PUBLISHING;
import static com.huawei.himsg.model.story.StoryPublishStatus.SUCCESS;

import android.text.TextUtils;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryPublishStatus;

public class StoryUserItem
{

    /**
     * Starts as STATUS_UNREAD (1) and is overwritten by updateFilterTimeAndReadStatus on every
     * flag update.
     */
    private int readStatus = STATUS_UNREAD;

    private long filterStoryTime;

    private User user;

    private String userId;

    private String startTopicId;

    private boolean isStrangerContact;

    private boolean hasUnreadComments;

    private boolean hasUnreadLikes;

    private boolean isPublishing;

    private boolean isPublishFailed;

    private boolean isCommentsFailed;

    private int commentsFailedPriority;

    /**
     * Final and created once. Sorting clears and refills it in place, so a reference obtained from
     * getStoryItems stays current.
     */
    private final List<StoryItem> storyItems = new ArrayList<>();

    private StoryListViewType storyListViewType = StoryListViewType.LIST_ITEM;


    public static final int STATUS_UNREAD = 1;

    public static final int STATUS_READED = 0;

    public String getUserId()
    {
        return userId;
    }

    public int getReadStatus()
    {
        return readStatus;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public void setReadStatus(int readStatus)
    {
        this.readStatus = readStatus;
    }

    /**
     * Adds the given stories, replacing an existing story of the same topic only when
     * the existing one is a retry download and the new one is not.
     *
     * @param list stories to add
     */
    public void addStoryItems(List<StoryItem> list)
    {
        // A null list adds nothing, but the flags are still recomputed below.
        if (list != null)
        {
            // Clears the user on every incoming item, including those later skipped as duplicates;
            // getCopy sets it again afterward.
            list.forEach(storyItem -> storyItem.setUser(null));
            for (StoryItem item : list)
            {
                // The topic id decides duplicates, also between items of the same incoming list.
                // Example: an existing topic A of type RETRY_DOWNLOAD meets an incoming A of
                // another type, so the old A is removed and the new one added. With any other
                // pairing the incoming A is dropped.
                StoryItem existItem = storyItems.stream().filter(t -> TextUtils.equals(t.getTopicId(), item.getTopicId()))
                        .findAny().orElse(null);

                if (existItem != null)
                {
                    if (existItem.getType() == MtStoryType.RETRY_DOWNLOAD && item.getType() != MtStoryType.RETRY_DOWNLOAD)
                    {
                        storyItems.remove(existItem);
                    }
                    else
                    {
                        continue;
                    }
                }

                storyItems.add(item);
            }
        }

        updateFlags();
    }

    /**
     * Order matters: sorting must come before the filter time update, whose fallback takes the
     * create time of the last item in the sorted list.
     */
    private void updateFlags()
    {
        updateStoryPublishingStatus();
        updateStoryPublishFailedStatus();
        sortStoryItems();
        updateFilterTimeAndReadStatus();
    }

    public void updateStoryPublishingStatus()
    {
        isPublishing = storyItems.stream().anyMatch(t -> t.getPublishStatus() == PUBLISHING);
    }

    public void updateStoryPublishFailedStatus()
    {
        isPublishFailed = storyItems.stream().anyMatch(t ->
                t.getPublishStatus() == FAILED || t.getPublishStatus() == FAILED_MAX_LIMIT);
    }

    public void removeStoryItemByTopicId(String topicId)
    {
        // A null or empty id is ignored. Otherwise one matching story is removed through
        // removeStoryItems, so the flags are recomputed.
        if (!TextUtils.isEmpty(topicId))
        {
            Optional<StoryItem> first = storyItems.stream().filter(t -> TextUtils.equals(topicId, t.getTopicId()))
                    .findAny();
            first.ifPresent(storyItem -> removeStoryItems(Collections.singletonList(storyItem)));
        }
    }

    public boolean getIsPublishingStatus()
    {
        return this.isPublishing;
    }

    public boolean getIsPublishFailedStatus()
    {
        return this.isPublishFailed;
    }

    public Optional<StoryItem> getStoryItemByTopicId(String topicId)
    {
        // A null or empty id returns empty before the search, so it never matches stories whose
        // topic id is also null or empty.
        if (TextUtils.isEmpty(topicId))
        {
            return Optional.empty();
        }

        return storyItems.stream().filter(t -> TextUtils.equals(topicId, t.getTopicId())).findAny();
    }

    private void sortStoryItems()
    {
        // Rebuilds the list in place, with stories that are not failed first and then the FAILED
        // or FAILED_MAX_LIMIT ones.
        List<StoryItem> notFailedStoryItems = getSortedNotFailedStories();
        List<StoryItem> failedStoryItems = getSortedFailedStories();

        storyItems.clear();
        storyItems.addAll(notFailedStoryItems);
        storyItems.addAll(failedStoryItems);
    }

    private List<StoryItem> getSortedNotFailedStories()
    {
        // Stream sorting of a list is stable, so the second sort by status index decides the order
        // and create time orders items of equal status. Example: PUBLISHING at 50, SUCCESS at 300
        // and SUCCESS at 100 become SUCCESS 100, SUCCESS 300, PUBLISHING 50.
        return storyItems.stream()
                .filter(t -> t.getPublishStatus() != FAILED && t.getPublishStatus() != FAILED_MAX_LIMIT)
                .sorted(Comparator.comparingLong(StoryItem::getCreateTime))
                .sorted(Comparator.comparingInt(t -> t.getPublishStatus().getIndex()))
                .collect(Collectors.toList());
    }

    private List<StoryItem> getSortedFailedStories()
    {
        // Failed stories are ordered only by create time, oldest first, whichever failure status
        // they have.
        return storyItems.stream()
                .filter(t -> t.getPublishStatus() == FAILED || t.getPublishStatus() == FAILED_MAX_LIMIT)
                .sorted(Comparator.comparingLong(StoryItem::getCreateTime))
                .collect(Collectors.toList());
    }

    /**
     * Looks, newest first, for a SUCCESS story whose own read status is 0. If one is found, its
     * create time becomes the filter time and readStatus becomes STATUS_READED (0). Otherwise the
     * filter time is the create time of the last sorted item, or 0 when none is returned, and
     * readStatus is STATUS_UNREAD (1). Example: SUCCESS stories at 100 with status 0 and at 200
     * with status 1 give filter time 100 and readStatus 0.
     */
    public void updateFilterTimeAndReadStatus()
    {
        readStatus = storyItems.stream()
                .sorted(Comparator.comparingLong(StoryItem::getCreateTime).reversed())
                .filter(s -> s.getPublishStatus() == SUCCESS)
                .filter(s -> s.getReadStatus() == 0)
                .findFirst()
                .map(s ->
                {
                    filterStoryTime = s.getCreateTime();
                    return STATUS_READED;
                })
                .orElseGet(() ->
                {
                    filterStoryTime = CollectionHelper.getValueFromList(storyItems, storyItems.size() - 1)
                            .map(StoryItem::getCreateTime).orElse(0L);
                    return STATUS_UNREAD;
                });
    }

    public long getFilterStoryTime()
    {
        return filterStoryTime;
    }

    public void setFilterStoryTime(long filterStoryTime)
    {
        this.filterStoryTime = filterStoryTime;
    }

    public List<StoryItem> getStoryItems()
    {
        return storyItems;
    }

    public void removeStoryItems(List<StoryItem> list)
    {
        // When nothing is given it returns before updateFlags, leaving the derived state as it
        // was.
        if (CollectionHelper.isEmpty(list))
        {
            return;
        }

        storyItems.removeAll(list);
        updateFlags();
    }

    public User getUser()
    {
        return user;
    }

    public void setUser(User user)
    {
        this.user = user;
    }

    public void setStoryListViewType(StoryListViewType type)
    {
        this.storyListViewType = type;
    }

    public StoryListViewType getStoryListViewType()
    {
        return storyListViewType;
    }

    public String getStartTopicId()
    {
        return startTopicId;
    }

    public void setStartTopicId(String startTopicId)
    {
        this.startTopicId = startTopicId;
    }

    public StoryUserItem getCopy()
    {
        // The readStatus and filterStoryTime set here are recomputed by addStoryItems below from
        // the copied stories. startTopicId, storyListViewType and commentsFailedPriority keep
        // their defaults in the copy.
        StoryUserItem copy = new StoryUserItem();
        copy.setUserId(userId);
        copy.setReadStatus(readStatus);
        copy.setFilterStoryTime(filterStoryTime);
        copy.setUser(user);
        copy.setHasUnreadComments(hasUnreadComments);
        copy.setHasUnreadLikes(hasUnreadLikes);

        // Serializing to JSON and back gives the copy StoryItem objects rebuilt from their JSON
        // form instead of this instance's objects.
        List<StoryItem> storyItems = JsonUtils.fromJsonArray(JsonUtils.toJson(this.storyItems), StoryItem.class);
        copy.addStoryItems(storyItems);

        // addStoryItems cleared the user on each item, so this puts the instance's user back.
        copy.getStoryItems().forEach(item -> item.setUser(user));

        copy.setCommentsFailed(isCommentsFailed);
        copy.setStrangerContact(isStrangerContact);
        return copy;
    }

    public void updatePublishStatus(StoryItem storyItem, StoryPublishStatus publishStatus)
    {
        // A null item is ignored. The status is set on the item itself, and updateFlags then
        // resorts the list and recomputes the flags.
        if (storyItem != null)
        {
            storyItem.setPublishStatus(publishStatus);

            updateFlags();
        }
    }

    public boolean hasUnreadComments()
    {
        return hasUnreadComments;
    }

    public void setHasUnreadComments(boolean newHasUnreadComments)
    {
        hasUnreadComments = newHasUnreadComments;
    }

    public boolean hasUnreadLikes()
    {
        return hasUnreadLikes;
    }

    public void setHasUnreadLikes(boolean hasUnreadLikes)
    {
        this.hasUnreadLikes = hasUnreadLikes;
    }

    public boolean isCommentsFailed()
    {
        return isCommentsFailed;
    }

    public void setCommentsFailed(boolean commentsFailed)
    {
        isCommentsFailed = commentsFailed;
    }

    public int getCommentsFailedPriority()
    {
        return commentsFailedPriority;
    }

    public void setCommentsFailedPriority(int commentsFailedPriority)
    {
        this.commentsFailedPriority = commentsFailedPriority;
    }

    public boolean isStrangerContact()
    {
        return isStrangerContact;
    }

    public boolean isSavedContact()
    {
        return !isStrangerContact;
    }

    public void setStrangerContact(boolean newIsStrangerContact)
    {
        isStrangerContact = newIsStrangerContact;
    }
}
