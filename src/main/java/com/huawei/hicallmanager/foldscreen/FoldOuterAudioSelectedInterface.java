package com.huawei.hicallmanager.foldscreen;

/**
 * Callback fired by FoldOuterScreenAudioAdapter when the user picks an audio route.
 */
public interface FoldOuterAudioSelectedInterface {
    /**
     * Set Audio of selected.
     *
     * @param entity the audio information
     */
    void audioSelected(AudioModeEntity entity);
}
