package com.huawei.himsg.model.story;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder for the state of one comment, reply or favor action on a story; it does no
 * checking, so callers keep fields consistent with each other.
 */
public class CommentConfig {
    /**
     * Content type code for an emoji comment, set apart from CONTENT_TYPE_TEXT which is 0.
     */
    public static final int CONTENT_TYPE_EMOJI = 1;

    public static final int CONTENT_TYPE_TEXT = 0;

    /**
     * 评论
     */
    public static final int TYPE_COMMENT = 1;

    /**
     * 点赞
     */
    public static final int TYPE_FAVOR = 0;

    /**
     * 未知类型
     */
    public static final int TYPE_UNKNOWN = -1;

    /**
     * Position of the story in its list; the int default is 0, so an unset config points at the
     * first item.
     */
    private int circlePosition;

    private int commentPosition;

    /**
     * Starts out null even though the getter is marked NonNull; setCommentType must run before
     * getCommentType is read.
     */
    private Type commentType;

    private String groupId;

    /**
     * Starts as an empty list, but the setter replaces it with whatever is passed, null included,
     * and the caller's list is kept without a copy.
     */
    private List<String> groupIdList = new ArrayList<>();

    private List<Group> groupList = new ArrayList<>();

    /**
     * Defaults to false, so a config counts as valid until setInValidFlag(true) is called.
     */
    private boolean isInValid;

    /**
     * Holds a View, so a config kept past its screen also keeps that view and its context alive.
     */
    private View itemView;

    private FavortItem myFavoriteItem;

    private boolean onlyShowToMySelf;

    private String originCommentId;

    private String receiveView;

    private User replyUser;

    private boolean isReplyComment = false;

    private boolean isStoryDetailPage = false;

    private String storyId;

    private StoryItem storyItem;

    /**
     * 被评论的朋友圈动态的用户id值
     */
    private String storyUser;

    private String topicId;

    /**
     * Offset used for view positioning; the int default is 0 when it is never set.
     */
    private int viewOffsetValue;

    /**
     * 获取 circlePosition 对象
     *
     * @return 返回 circlePosition 对象
     */
    public int getCirclePosition() {
        return circlePosition;
    }

    /**
     * 获取 commentPosition 对象
     *
     * @return 返回 commentPosition 对象
     */
    public int getCommentPosition() {
        return commentPosition;
    }

    /**
     * 获取 commentType 对象
     *
     * @return 返回 commentType 对象
     */
    @NonNull
    public Type getCommentType() {
        // Can return null despite the NonNull mark if setCommentType was never called.
        return commentType;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<String> getGroupIdList() {
        // Returns the live list, so changes made by the caller show up in this config.
        return groupIdList;
    }

    public List<Group> getGroupList() {
        return groupList;
    }

    public boolean getInValidFlag() {
        return isInValid;
    }

    /**
     * Get the value of itemView
     *
     * @return the value of itemView
     */
    public View getItemView() {
        return itemView;
    }

    /**
     * 获取 myFavoriteItem 对象
     *
     * @return 返回 myFavoriteItem 对象
     */
    public FavortItem getMyFavoriteItem() {
        return myFavoriteItem;
    }

    /**
     * Get the value of OnlyShowToMySelf
     *
     * @return the value of OnlyShowToMySelf
     */
    public boolean getOnlyShowToMySelf() {
        return onlyShowToMySelf;
    }

    /**
     * originCommentId
     *
     * @return originCommentId
     */
    public String getOriginCommentId() {
        return originCommentId;
    }

    public String getReceiveView() {
        return receiveView;
    }

    /**
     * Get the value of replyUser
     *
     * @return the value of replyUser
     */
    public User getReplyUser() {
        return replyUser;
    }

    public String getStoryId() {
        return storyId;
    }

    public StoryItem getStoryItem() {
        return storyItem;
    }

    public String getStoryUser() {
        return storyUser;
    }

    public String getTopicId() {
        return topicId;
    }

    /**
     * 获取 viewOffsetValue 的值
     *
     * @return 返回 viewOffsetValue 的值
     */
    public int getViewOffsetValue() {
        return viewOffsetValue;
    }

    public boolean isReplyComment() {
        return isReplyComment;
    }

    public boolean isStoryDetailPage() {
        return isStoryDetailPage;
    }

    /**
     * 设置 circlePosition 对象
     *
     * @param circlePosition 设置 circlePosition 对象
     */
    public void setCirclePosition(int circlePosition) {
        this.circlePosition = circlePosition;
    }

    /**
     * 设置 commentPosition 对象
     *
     * @param commentPosition 设置 commentPosition 对象
     */
    public void setCommentPosition(int commentPosition) {
        this.commentPosition = commentPosition;
    }

    /**
     * 设置 commentType 对象
     *
     * @param commentType 设置 commentType 对象
     */
    public void setCommentType(@NonNull Type commentType) {
        this.commentType = commentType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * groupIdList
     *
     * @param groupIdList 设置 groupIdList 对象
     */
    public void setGroupIdList(List<String> groupIdList) {
        // Stores the reference as given; a null here makes getGroupIdList return null and not the
        // empty default.
        this.groupIdList = groupIdList;
    }

    public void setGroupList(List<Group> groupList) {
        // Same as setGroupIdList: the reference is kept and may be null.
        this.groupList = groupList;
    }

    public void setInValidFlag(boolean inValid) {
        isInValid = inValid;
    }

    /**
     * Set the value of itemView
     *
     * @param itemView new value of itemView
     */
    public void setItemView(View itemView) {
        this.itemView = itemView;
    }

    /**
     * 设置 myFavoriteItem 对象
     *
     * @param myFavoriteItem 设置 myFavoriteItem 对象
     */
    public void setMyFavoriteItem(FavortItem myFavoriteItem) {
        this.myFavoriteItem = myFavoriteItem;
    }

    /**
     * Set the value of OnlyShowToMySelf
     *
     * @param onlyShowToMySelf new value of OnlyShowToMySelf
     */
    public void setOnlyShowToMySelf(boolean onlyShowToMySelf) {
        this.onlyShowToMySelf = onlyShowToMySelf;
    }

    /**
     * 设置 originCommentId
     *
     * @param originCommentId 设置 originCommentId 对象
     */
    public void setOriginCommentId(String originCommentId) {
        this.originCommentId = originCommentId;
    }

    public void setReceiveView(String receiveView) {
        this.receiveView = receiveView;
    }

    public void setReplyComment(boolean replyComment) {
        isReplyComment = replyComment;
    }

    /**
     * Set the value of replyUser
     *
     * @param replyUser new value of replyUser
     */
    public void setReplyUser(User replyUser) {
        this.replyUser = replyUser;
    }

    public void setStoryDetailPage(boolean storyDetailPage) {
        isStoryDetailPage = storyDetailPage;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public void setStoryItem(StoryItem storyItem) {
        this.storyItem = storyItem;
    }

    public void setStoryUser(String storyUser) {
        this.storyUser = storyUser;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * 设置 viewOffsetValue 的值
     *
     * @param viewOffsetValue 设置 viewOffsetValue 的值
     */
    public void setViewOffsetValue(int viewOffsetValue) {
        this.viewOffsetValue = viewOffsetValue;
    }

    /**
     * Type
     */
    public enum Type {
        /**
         * 公共
         */
        PUBLIC("public"),
        /**
         * 回复
         */
        REPLY("reply"),
        /**
         * 点赞
         */
        FAVOR("favor");

        /**
         * Text form of the type; it is only stored here and no accessor reads it.
         */
        private String value;

        /**
         * Type
         *
         * @param s 字符串
         */
        Type(String s) {
            value = s;
        }
    }
}
