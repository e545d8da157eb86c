/*
 * Holds the audio URI and duration for an audio message.
 */
package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

import java.io.Serializable;

public class AudioParam extends JsonBean implements Serializable {

    private static final long serialVersionUID = 6376162042730498375L;

    private String audioUri_;

    /**
     * Stays 0 when the no-argument constructor is used and nothing sets it.
     */
    private int duration_;

    public AudioParam() {
    }

    public AudioParam(String audioUri, int duration) {
        audioUri_ = audioUri;
        duration_ = duration;
    }

    public String getAudioUri() {
        return audioUri_;
    }

    public int getDuration() {
        return duration_;
    }

    public void setAudioUri(String audioUri) {
        audioUri_ = audioUri;
    }

    public void setDuration(int duration) {
        duration_ = duration;
    }
}
