package com.huawei.kit.tts.constants;

/**
 * How the recorded warm-up clips are played: speaker, pitch, volume and speed, the values that
 * also pick the clip set.
 */
public class RecordInitParams {
    private int mSpeaker;

    private int mPitch;

    private int mVolume;

    private int mSpeed;

    public int getSpeaker() {
        return mSpeaker;
    }

    public void setSpeaker(int speaker) {
        mSpeaker = speaker;
    }

    public int getPitch() {
        return mPitch;
    }

    public void setPitch(int pitch) {
        mPitch = pitch;
    }

    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int volume) {
        mVolume = volume;
    }

    public int getSpeed() {
        return mSpeed;
    }

    public void setSpeed(int speed) {
        mSpeed = speed;
    }
}
