/*
 * Carries the context of a comment or favor action on a story: the item view and its positions,
 * the comment Type and the user being replied to, story and topic ids, the groups the action
 * targets, and page flags. It is a plain mutable holder, and every setter stores the value or
 * reference exactly as given.
 */
package com.huawei.himsg.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import com.huawei.himsg.model.story.FavortItem;
import com.huawei.himsg.model.story.StoryItem;

/**
 * Comment and other parameter passing objects.
 *
 */
public class CommentConfig {
    public static final int TYPE_FAVOR = 0;
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_UNKNOWN = -1;
    public static final int CONTENT_TYPE_TEXT = 0;
    public static final int CONTENT_TYPE_EMOJI = 1;
    /**
     * Keeping a View reference means a config that outlives its screen also keeps that view
     * reachable.
     */
    private View itemView;
    private String groupId;
    /**
     * Both positions are plain ints that default to 0, so an unset position looks the same as the
     * first item.
     */
    private int circlePosition;
    private int commentPosition;
    private Type commentType;
    private User replyUser;

    private String receiveView;

    // true indicates that the comment is visible only to itself.
    private boolean onlyShowToMySelf;
    private String originCommentId;
    private String storyId;
    private String storyUser;
    private boolean isInValid;
    /**
     * Defaults to 0 until setViewOffsetValue is called.
     */
    private int viewOffsetValue;
    /**
     * Both lists start empty rather than null, so the getters return an empty list until a setter
     * replaces it. The setters keep the caller's own list, so later changes by the caller show
     * through, and passing null makes the getter return null.
     */
    private List<Group> groupList = new ArrayList<>();
    private List<String> groupIdList = new ArrayList<>();
    private String topicId;
    /**
     * Both page flags default to false, so a config that is never marked counts as a new top-level
     * comment outside the detail page.
     */
    private boolean isReplyComment = false;
    private boolean isStoryDetailPage = false;
    private FavortItem myFavoriteItem;
    private StoryItem storyItem;

    public boolean getInValidFlag() {
        return isInValid;
    }

    public void setInValidFlag(boolean isInValid) {
        this.isInValid = isInValid;
    }

    public void setOnlyShowToMySelf(boolean onlyShowToMySelf) {
        this.onlyShowToMySelf = onlyShowToMySelf;
    }

    public boolean getOnlyShowToMySelf() {
        return onlyShowToMySelf;
    }

    public boolean isReplyComment() {
        return isReplyComment;
    }

    public void setReplyComment(boolean replyComment) {
        isReplyComment = replyComment;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getOriginCommentId() {
        return originCommentId;
    }

    public void setOriginCommentId(String orginCommentId) {
        this.originCommentId = orginCommentId;
    }

    public String getReceiveView() {
        return receiveView;
    }

    public void setReceiveView(String receiveView) {
        this.receiveView = receiveView;
    }

    public List<Group> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<Group> groupList) {
        this.groupList = groupList;
    }

    public List<String> getGroupIdList() {
        return groupIdList;
    }

    /**
     * Despite the parameter name, this replaces groupIdList, not groupList.
     */
    public void setGroupIdList(List<String> groupList) {
        this.groupIdList = groupList;
    }

    public FavortItem getMyFavoriteItem() {
        return myFavoriteItem;
    }

    public void setMyFavoriteItem(FavortItem myFavoriteItem) {
        this.myFavoriteItem = myFavoriteItem;
    }

    public View getItemView() {
        return itemView;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
    }

    public int getCirclePosition() {
        return circlePosition;
    }

    public void setCirclePosition(int circlePosition) {
        this.circlePosition = circlePosition;
    }

    public int getCommentPosition() {
        return commentPosition;
    }

    public void setCommentPosition(int commentPosition) {
        this.commentPosition = commentPosition;
    }

    public Type getCommentType() {
        return commentType;
    }

    public void setCommentType(Type commentType) {
        this.commentType = commentType;
    }

    public User getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(User replyUser) {
        this.replyUser = replyUser;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getStoryUser() {
        return storyUser;
    }

    public void setStoryUser(String storyUser) {
        this.storyUser = storyUser;
    }

    public StoryItem getStoryItem() {
        return storyItem;
    }

    public void setStoryItem(StoryItem storyItem) {
        this.storyItem = storyItem;
    }

    public String getStoryId() {
        return storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public boolean isStoryDetailPage() {
        return isStoryDetailPage;
    }

    public void setStoryDetailPage(boolean storyDetailPage) {
        isStoryDetailPage = storyDetailPage;
    }

    public int getViewOffsetValue() {
        return viewOffsetValue;
    }

    public void setViewOffsetValue(int viewOffsetValue) {
        this.viewOffsetValue = viewOffsetValue;
    }

    /**
     * Each constant carries a lowercase string value that stays private to the enum. Outside code
     * sees only the constant itself, whose name() is the uppercase form.
     */
    public enum Type {
        PUBLIC("public"),
        REPLY("reply"),
        FAVOR("favor");

        private String value;

        Type(String value) {
            this.value = value;
        }
    }
}
