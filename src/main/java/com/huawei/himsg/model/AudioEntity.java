/*
 * Plain holder for one recorded voice message: a file path, a length, a wave string, a wave width
 * and a list of volume samples. Each field is read and written through its own getter and setter,
 * with no checks and no values derived from one another.
 */
package com.huawei.himsg.model;

import java.util.List;

/**
 * A recorded voice message: file, length in milliseconds and its wave.
 */
public class AudioEntity {
    private String audioPath;

    /**
     * Zero until set; there is no range check, so a negative or zero length is stored as given.
     */
    private int audioDuration;

    private String audioWave;

    private int waveMaxWidth;

    /**
     * The setter keeps the caller's list reference and the getter hands back that same list, so
     * changes made by either side show through; null until set.
     */
    private List<Short> audioVolumeDataList;

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }

    public String getAudioWave() {
        return audioWave;
    }

    public void setAudioWave(String audioWave) {
        this.audioWave = audioWave;
    }

    public int getWaveMaxWidth() {
        return waveMaxWidth;
    }

    public void setWaveMaxWidth(int waveMaxWidth) {
        this.waveMaxWidth = waveMaxWidth;
    }

    public List<Short> getAudioVolumeDataList() {
        return audioVolumeDataList;
    }

    public void setAudioVolumeDataList(List<Short> audioVolumeDataList) {
        this.audioVolumeDataList = audioVolumeDataList;
    }
}
