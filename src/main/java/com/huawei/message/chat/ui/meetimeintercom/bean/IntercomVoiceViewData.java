package com.huawei.message.chat.ui.meetimeintercom.bean;

import com.huawei.himsg.notification.model.IntercomMessage;

/**
 * Intercom voice view data
 */
public class IntercomVoiceViewData extends IntercomMessage {

    /**
     * This comId is held here in the subclass, apart from anything the parent IntercomMessage
     * keeps, and is not used for equality.
     */
    private String mComId;

    private int mMsgOpt;

    /**
     * Duration is an int with no unit fixed here; callers must agree on the unit when comparing it
     * with the ten second limit.
     */
    private int mAudioDuration;

    /**
     * Expected to hold one of the INTERCOM_PLAY_STATE_* values in IntercomConstants, from 0 for
     * not played to 3 for played.
     */
    private int mPlayState;

    private int mProgress;

    /**
     * get msgOpt
     *
     * @return msgOpt
     */
    public int getMsgOpt() {
        return mMsgOpt;
    }

    /**
     * set msgOpt
     *
     * @param msgOpt msgOpt
     */
    public void setMsgOpt(int msgOpt) {
        this.mMsgOpt = msgOpt;
    }

    /**
     * get audioDuration
     *
     * @return audioDuration audioDuration
     */
    public int getAudioDuration() {
        return mAudioDuration;
    }

    /**
     * set audioDuration
     *
     * @param audioDuration audioDuration
     */
    public void setAudioDuration(int audioDuration) {
        this.mAudioDuration = audioDuration;
    }

    /**
     * get playState
     *
     * @return playState
     */
    public int getPlayState() {
        return mPlayState;
    }

    /**
     * set playState
     *
     * @param playState playState
     */
    public void setPlayState(int playState) {
        this.mPlayState = playState;
    }

    /**
     * get progress
     *
     * @return progress
     */
    public int getProgress() {
        return mProgress;
    }

    /**
     * set progress
     *
     * @param progress progress
     */
    public void setProgress(int progress) {
        this.mProgress = progress;
    }

    /**
     * set comId
     *
     * @param comId comId
     */
    public void setComId(String comId) {
        this.mComId = comId;
    }

    /**
     * get comId
     *
     * @return comId
     */
    public String getComId() {
        return mComId;
    }

}
