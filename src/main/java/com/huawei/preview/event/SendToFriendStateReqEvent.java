/*
 * Posted by DragPreviewFragment with a media id to ask for its send-to-friend state; the state
 * field starts at 0 and changes only through setState.
 */
package com.huawei.preview.event;

/**
 * App发给好友状态请求Event
 */
public class SendToFriendStateReqEvent {
    private int state;

    private String mediaId;

    public SendToFriendStateReqEvent(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
