/*
 * Carries a message id, a play state and whether the change came from audio playback, all fixed at
 * construction.
 */
package com.huawei.mediaselector.event;

public class UpdateMessageFileDbEvent {
    private int mPlayState;
    private long mMsgId;
    private boolean isFromPlayAudio;

    /**
     * Arguments run id, state, flag, unlike the field order.
     */
    public UpdateMessageFileDbEvent(long msgId, int playState, boolean isFromPlayAudio) {
        this.mMsgId = msgId;
        this.mPlayState = playState;
        this.isFromPlayAudio = isFromPlayAudio;
    }

    public boolean getIsFromPlayAudio() {
        return isFromPlayAudio;
    }

    public long getMsgId() {
        return mMsgId;
    }

    public int getPlayState() {
        return mPlayState;
    }

}
