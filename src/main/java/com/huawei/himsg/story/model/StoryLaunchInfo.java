/*
 * Mutable holder for the state used to decide how the story view is opened: selected topic id,
 * view mode, whether comments are shown, and a user id.
 */
package com.huawei.himsg.story.model;

/**
 * android拉起判断信息实体类
 */
public class StoryLaunchInfo {
    /**
     * 动态选中的话题ID
     */
    private String currentTopicId;

    /**
     * 当前动态视图模式
     */
    private int storyViewMode;

    /**
     * 是否是评论视图
     */
    private boolean isCommentsOpen;
    /**
     * User id for the launch; it stays null until setUserId is called.
     */
    private String userId;

    public String getCurrentTopicId() {
        return currentTopicId;
    }

    /**
     * The view mode is an int that defaults to 0 and has no range check here.
     */
    public int getStoryViewMode() {
        return storyViewMode;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isCommentsOpen() {
        return isCommentsOpen;
    }

    public void setCommentsOpen(boolean commentsOpen) {
        isCommentsOpen = commentsOpen;
    }

    public void setCurrentTopicId(String currentTopicId) {
        this.currentTopicId = currentTopicId;
    }

    public void setStoryViewMode(int storyViewMode) {
        this.storyViewMode = storyViewMode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
