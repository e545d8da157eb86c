/*
 * Mutable holder for one audio play view's settings, written by setters and read by getters, with
 * no checks apart from keeping the wave list non-null. A new instance is clickable, not played and
 * not a reply display, with an empty wave, zero numbers and a null path.
 */
package com.huawei.hiuikit.audiowave;

import java.util.ArrayList;
import java.util.List;

/**
 * What an audio play view shows: the audio file, its length and wave, the bubble width, and
 * whether it was played and may be tapped.
 */
public class AudioPlayViewData {
    private int audioType;

    private int audioDuration;

    private String audioPath;

    /**
     * Never null: it starts empty and the setter swaps a null for a new empty list.
     */
    private List<Short> audioWaveDataList = new ArrayList<>();

    private int bubbleMaxWidth;

    private boolean isClickable = true;

    private boolean isPlayed;

    private boolean isReplyDisplay;

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    /**
     * The held list itself is returned, so the caller's edits change this data.
     */
    public List<Short> getAudioWaveDataList() {
        return audioWaveDataList;
    }

    public void setAudioWaveDataList(List<Short> audioWaveDataList) {
        // The list is stored as passed, not copied, so later changes by the caller show up here.
        this.audioWaveDataList = audioWaveDataList != null ? audioWaveDataList : new ArrayList<>();
    }

    public int getBubbleMaxWidth() {
        return bubbleMaxWidth;
    }

    public void setBubbleMaxWidth(int bubbleMaxWidth) {
        this.bubbleMaxWidth = bubbleMaxWidth;
    }

    public boolean getClickable() {
        return isClickable;
    }

    public void setClickable(boolean isClickable) {
        this.isClickable = isClickable;
    }

    public boolean isPlayed() {
        return isPlayed;
    }

    public void setIsPlayed(boolean isPlayed) {
        this.isPlayed = isPlayed;
    }

    public boolean isReplyDisplay() {
        return isReplyDisplay;
    }

    public void setReplyDisplay(boolean isReplyDisplay) {
        this.isReplyDisplay = isReplyDisplay;
    }
}
