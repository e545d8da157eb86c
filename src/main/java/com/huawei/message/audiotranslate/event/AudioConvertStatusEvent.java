package com.huawei.message.audiotranslate.event;

/**
 * Event bus to audio convert status
 */
public class AudioConvertStatusEvent {
    /**
     * Fixed at construction; a change of status needs a new event posted.
     */
    private boolean isAudioConverting;

    /**
     * Constructor with audio convert status
     *
     * @param isAudioConverting Audio converting flag
     */
    public AudioConvertStatusEvent(boolean isAudioConverting) {
        // True while converting, false once it stops; subscribers read only this flag.
        this.isAudioConverting = isAudioConverting;
    }

    /**
     * Get the Audio convert status
     *
     * @return true if the audio converting ,false if not.
     */
    public boolean isAudioConverting() {
        return isAudioConverting;
    }
}
