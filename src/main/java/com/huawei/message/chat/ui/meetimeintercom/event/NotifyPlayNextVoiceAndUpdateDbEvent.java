package com.huawei.message.chat.ui.meetimeintercom.event;

import androidx.annotation.NonNull;

/**
 * notify service play recorded voice
 */

public class NotifyPlayNextVoiceAndUpdateDbEvent {
    /**
     * All fields are set once in the constructor and have no setters, so an event cannot change
     * after it is posted.
     */
    private long mMsgId;

    private int mPlayState;

    private String mAudioPath;

    private int mCurPlayIndex;

    /**
     * NotifyPlayNextVoiceAndUpdateDbEvent
     *
     * @param msgId    msgId
     * @param playState playState
     * @param path path
     * @param curPlayIndex curPlayIndex
     */
    public NotifyPlayNextVoiceAndUpdateDbEvent(long msgId, int playState, @NonNull String path, int curPlayIndex) {
        this.mMsgId = msgId;
        this.mPlayState = playState;
        this.mAudioPath = path;
        this.mCurPlayIndex = curPlayIndex;
    }

    /**
     * get audioPath
     *
     * @return audioPath
     */
    public String getAudioPath() {
        return mAudioPath;
    }

    /**
     * get curPlayIndex
     *
     * @return curPlayIndex
     */
    public int getCurPlayIndex() {
        return mCurPlayIndex;
    }

    /**
     * get msgId
     *
     * @return msgId
     */
    public long getMsgId() {
        return mMsgId;
    }

    /**
     * get playState
     *
     * @return playState
     */
    public int getPlayState() {
        return mPlayState;
    }
}
