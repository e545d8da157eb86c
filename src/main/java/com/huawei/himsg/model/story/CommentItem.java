package com.huawei.himsg.model.story;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.AccountUtils;

import java.util.List;
import java.util.Locale;

/**
 * 评论item
 */
public class CommentItem {
    /**
     * 日志标签
     */
    private static final String TAG = "CommentItem";
    /**
     * Never used for serialization, because this class does not implement Serializable.
     */
    private static final long serialVersionUID = 115707462129678290L;
    private String accountId;

    private String commentId;
    /**
     * 评论类型
     */
    private int commentType;

    private String content;
    /**
     * 内容类型
     */
    private int contentsType;
    /**
     * 记录评论创建的时间戳
     */
    private Long createTime;

    /**
     * Formatted text for display; it is held only in memory and not built from content by this
     * class.
     */
    private SpannableStringBuilder displayContent;

    private List<String> groupIdList;
    /**
     * 是否无效
     */
    private boolean isInvalidFlag = false;
    /**
     * 是否只自己可见
     */
    private boolean onlyShowToMySelf = false;

    private String publishId;
    /**
     * 发布状态，是否成功
     */
    private StoryPublishStatus publishStatus;
    /**
     * 发布类型
     */
    private int publishType;
    /**
     * 是否已读
     */
    private int read;

    private int status;

    private String storyId;

    /**
     * 朋友圈数据
     */
    private StoryItem storyItem;

    /**
     * 被回复的用户
     */
    private User toReplyUser;

    /**
     * 朋友圈topicId
     */
    private String topicId;

    private User user;

    /**
     * 获取 accountId
     *
     * @return 返回 accountId
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * 获取 commentId
     *
     * @return 返回 commentId
     */
    public String getCommentId() {
        return commentId;
    }

    /**
     * 获取 commentType
     *
     * @return 返回 commentType
     */
    public int getCommentType() {
        return commentType;
    }

    /**
     * 获取 content
     *
     * @return 返回 content
     */
    public String getContent() {
        return content;
    }

    /**
     * 内容类型
     *
     * @return 类型
     */
    public int getContentsType() {
        return contentsType;
    }

    /**
     * 获取 createTime 对象
     *
     * @return 返回 createTime 对象
     */
    public Long getCreateTime() {
        // May be null; unboxing it into a long without a check throws NullPointerException.
        return createTime;
    }

    public SpannableStringBuilder getDisplayContent() {
        return displayContent;
    }

    /**
     * Get the value of groupIdList
     *
     * @return the value of groupIdList
     */
    public List<String> getGroupIdList() {
        return groupIdList;
    }

    /**
     * 获取 isInvalidFlag 对象
     *
     * @return 返回 isInvalidFlag 对象
     */
    public boolean getInvalidFlag() {
        return isInvalidFlag;
    }

    /**
     * Get the value of OnlyShowToMySelf
     *
     * @return the value of OnlyShowToMySelf
     */
    public boolean getOnlyShowToMySelf() {
        return onlyShowToMySelf;
    }

    public String getPublishId() {
        return publishId;
    }

    /**
     * 获取 publishStatus 对象
     *
     * @return 返回 publishStatus 对象
     */
    public StoryPublishStatus getPublishStatus() {
        // A null status reads as SUCCESS, so items with no recorded status show as published.
        return publishStatus == null ? StoryPublishStatus.SUCCESS : publishStatus;
    }

    public int getPublishType() {
        return publishType;
    }

    /**
     * 获取 read
     *
     * @return 返回 read
     */
    public int getRead() {
        return read;
    }

    /**
     * 获取 获取 status 对象
     *
     * @return 返回 获取 status 对象
     */
    public int getStatus() {
        return status;
    }

    public String getStoryId() {
        return storyId;
    }

    /**
     * Get the value of storyItem
     *
     * @return the value of storyItem
     */
    public StoryItem getStoryItem() {
        return storyItem;
    }

    /**
     * 获取 toReplyUser
     *
     * @return 返回 toReplyUser
     */
    public User getToReplyUser() {
        return toReplyUser;
    }

    /**
     * Get the value of topicId
     *
     * @return the value of topicId
     */
    public String getTopicId() {
        return topicId;
    }

    /**
     * 获取 user 对象
     *
     * @return 返回 user 对象
     */
    public User getUser() {
        return user;
    }

    /**
     * 返回 是否是自己的评论
     *
     * @return 是否是自己的评论
     */
    public boolean isCurrentUserComment() {
        // Needs both a user and a non-empty user id; without either the comment never counts as
        // the current user's.
        if (user != null && !TextUtils.isEmpty(user.getId())) {
            // Compares with the signed-in account id from the application context; an account id
            // of null gives false.
            return user.getId().equals(
                    AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        }
        return false;
    }

    /**
     * 设置 accountId
     *
     * @param accountId 设置 accountId
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * 设置 commentId
     *
     * @param commentId 设置 commentId
     */
    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    /**
     * 设置 commentType
     *
     * @param commentType 设置 commentType
     */
    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    /**
     * 设置 content
     *
     * @param content 设置 content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 设置 contentsType
     *
     * @param contentsType 设置 contentsType
     */
    public void setContentsType(int contentsType) {
        this.contentsType = contentsType;
    }

    /**
     * 设置 createTime
     *
     * @param createTime 设置 createTime
     */
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setDisplayContent(SpannableStringBuilder displayContent) {
        this.displayContent = displayContent;
    }

    /**
     * Set the value of groupIdList
     *
     * @param groupIdList new value of groupIdList
     */
    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    /**
     * 设置 isInvalidFlag
     *
     * @param invalidFlag 设置 isInvalidFlag
     */
    public void setInvalidFlag(boolean invalidFlag) {
        isInvalidFlag = invalidFlag;
    }

    /**
     * Set the value of OnlyShowToMySelf
     *
     * @param onlyShowToMySelf new value of OnlyShowToMySelf
     */
    public void setOnlyShowToMySelf(boolean onlyShowToMySelf) {
        this.onlyShowToMySelf = onlyShowToMySelf;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    /**
     * 设置 publishStatus
     *
     * @param publishStatus 设置 publishStatus
     */
    public void setPublishStatus(StoryPublishStatus publishStatus) {
        this.publishStatus = publishStatus;
    }

    /**
     * 设置 publishType
     *
     * @param publishType 设置 publishType
     */
    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    /**
     * 设置 read
     *
     * @param read 设置 read
     */
    public void setRead(int read) {
        this.read = read;
    }

    /**
     * 设置 status
     *
     * @param status 设置 status
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 设置 storyId
     *
     * @param storyId 设置 storyId
     */
    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    /**
     * Set the value of storyItem
     *
     * @param storyItem new value of storyItem
     */
    public void setStoryItem(StoryItem storyItem) {
        this.storyItem = storyItem;
    }

    /**
     * 设置 toReplyUser
     *
     * @param toReplyUser 设置 toReplyUser
     */
    public void setToReplyUser(User toReplyUser) {
        this.toReplyUser = toReplyUser;
    }

    /**
     * Set the value of topicId
     *
     * @param topicId new value of topicId
     */
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * 设置 user
     *
     * @param user 设置 user
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * toString
     *
     * @return 字符串
     */
    @NonNull
    @Override
    public String toString() {
        // Uses Locale.ENGLISH so the %d numbers stay in ASCII digits on every device locale.
        // Content and user are left out of this text.
        return String.format(Locale.ENGLISH,
                "storyId:%s, commentId:%s, topicId:%s, createTime:%s, commentType:%d, "
                        + "publishType:%d, read:%d, status:%d", storyId, commentId, topicId,
                createTime, commentType, publishType, read, status);
    }
}
