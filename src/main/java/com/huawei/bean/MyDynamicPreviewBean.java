package com.huawei.bean;

/**
 * What the preview of one of the user's own dynamics shows beside its pictures: when it was
 * published, its text, its like and comment counts, and where it sits in the list. It travels to
 * the preview as JSON.
 */
public class MyDynamicPreviewBean {
    private long publishTime;
    private String contents;
    private String topicId;
    private String userId;
    private int likeCounts;
    private int commentCounts;
    private int position;
    private int privatePolicy;
    private int photoSize;
    private boolean isImageNodeDynamic;

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getLikeCounts() {
        return likeCounts;
    }

    public void setLikeCounts(int likeCounts) {
        this.likeCounts = likeCounts;
    }

    public int getCommentCounts() {
        return commentCounts;
    }

    public void setCommentCounts(int commentCounts) {
        this.commentCounts = commentCounts;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPrivatePolicy() {
        return privatePolicy;
    }

    public void setPrivatePolicy(int privatePolicy) {
        this.privatePolicy = privatePolicy;
    }

    public int getPhotoSize() {
        return photoSize;
    }

    public void setPhotoSize(int photoSize) {
        this.photoSize = photoSize;
    }

    public boolean isImageNodeDynamic() {
        return isImageNodeDynamic;
    }

    public void setIsImageNodeDynamic(boolean isImageNodeDynamic) {
        this.isImageNodeDynamic = isImageNodeDynamic;
    }
}
