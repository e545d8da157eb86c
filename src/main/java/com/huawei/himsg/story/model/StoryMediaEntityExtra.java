/*
 * Holds one mute flag for a story media item, defaulting to false.
 */
package com.huawei.himsg.story.model;

/**
 * 视频是否静音
 */
public class StoryMediaEntityExtra {

    /**
     * Package-private, so classes in this package can read or write it directly without the
     * accessors.
     */
    boolean isMute;

    public boolean isMute() {
        return isMute;
    }

    /**
     * 设置是否静音
     *
     * @param isMute 是否静音
     */
    public void setMute(boolean isMute) {
        this.isMute = isMute;
    }
}
