/*
 * Template for officially published stories: a caption, an int notify switch and an optional
 * nested notification content with a title and description. All values are plain mutable fields
 * filled through setters.
 */
package com.huawei.himsg.story.model;

/**
 * 官方发布动态模板
 */
public class OfficialTemplateModel {
    /**
     * Kept as an int rather than a boolean; it is 0 until set, and no values are checked here.
     */
    private int storyNotifySwitch;
    private String storyCaption;
    /**
     * Null until setNotifyContent is called, so readers must check it before reading title or
     * description.
     */
    private StoryNotifyContent storyNotifyContent;

    public String getStoryCaption() {
        return storyCaption;
    }

    public StoryNotifyContent getStoryNotifyContent() {
        return storyNotifyContent;
    }

    public int getStoryNotifySwitch() {
        return storyNotifySwitch;
    }

    public void setStoryCaption(String storyCaption) {
        this.storyCaption = storyCaption;
    }

    public void setStoryNotifyContent(StoryNotifyContent storyNotifyContent) {
        this.storyNotifyContent = storyNotifyContent;
    }

    public void setStoryNotifySwitch(int storyNotifySwitch) {
        this.storyNotifySwitch = storyNotifySwitch;
    }

    /**
     * 官方模板推送内容
     */
    public static class StoryNotifyContent {
        /**
         * Title and description start as null and are not validated.
         */
        private String title;
        private String description;

        public String getDescription() {
            return description;
        }

        public String getTitle() {
            return title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
