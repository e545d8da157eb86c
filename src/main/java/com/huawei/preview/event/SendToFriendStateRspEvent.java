/*
 * Returns the send-to-friend state for a media id, both fixed at construction. toString renders
 * both values, for example SendToFriendStateRspEvent{mediaId='a1', state=2}.
 */
package com.huawei.preview.event;

/**
 * App发给好友状态返回Event
 */
public class SendToFriendStateRspEvent {
    private String mediaId;

    private int state;

    public SendToFriendStateRspEvent(String mediaId, int state) {
        this.mediaId = mediaId;
        this.state = state;
    }

    public String getMediaId() {
        return mediaId;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "SendToFriendStateRspEvent{"
                + "mediaId='" + mediaId + '\''
                + ", state=" + state
                + '}';
    }
}
