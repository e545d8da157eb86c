/*
 * Event carrying a share-page status code; the constructor does not check it against the two
 * constants below.
 */
package com.huawei.himsg.story.event;

/**
 * 分享页面状态event
 */
public class ShareStoryEvent {
    /**
     * Status value 1 signals a completed share and 2 a cancelled one.
     */
    public static final int SHARE_STORY_SUCCESS = 1;

    public static final int SHARE_STORY_CANCEL = 2;

    private int shareStatus;

    public ShareStoryEvent(int shareStatus) {
        this.shareStatus = shareStatus;
    }

    public int getShareStatus() {
        return shareStatus;
    }
}
