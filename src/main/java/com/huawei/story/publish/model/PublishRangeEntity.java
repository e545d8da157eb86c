/*
 * Plain holder for one publish visibility-range option, with its title, description, avatar id and
 * a colour flag. Only the description and the flag can change after construction.
 */
package com.huawei.story.publish.model;

/**
 * 发布可见范围Bean
 */
public class PublishRangeEntity {

    private String mRangeTitle;

    private String mRangeDescription;

    private int mAvatarId;

    /**
     * Not set by the constructor, so it is false until setSetColor is called.
     */
    private boolean isSetColor;

    public PublishRangeEntity(String rangeTitle, String rangeDescription, int avatarId) {
        mRangeTitle = rangeTitle;
        mRangeDescription = rangeDescription;
        mAvatarId = avatarId;
    }

    public int getAvatarId() {
        return mAvatarId;
    }

    public String getRangeDescription() {
        return mRangeDescription;
    }

    public String getRangeTitle() {
        return mRangeTitle;
    }

    public boolean isSetColor() {
        return isSetColor;
    }

    public void setRangeDescription(String rangeDescription) {
        mRangeDescription = rangeDescription;
    }

    public void setSetColor(boolean setColor) {
        isSetColor = setColor;
    }
}
