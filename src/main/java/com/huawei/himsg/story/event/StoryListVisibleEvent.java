package com.huawei.himsg.story.event;

/**
 * Posted when the story list should be shown, and whether with an animation.
 */
public class StoryListVisibleEvent {
    private boolean isAnimate;

    public boolean isAnimate() {
        return isAnimate;
    }

    public void setAnimate(boolean isAnimate) {
        this.isAnimate = isAnimate;
    }
}
