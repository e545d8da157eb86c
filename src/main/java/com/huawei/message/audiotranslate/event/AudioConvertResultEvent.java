package com.huawei.message.audiotranslate.event;

/**
 * Event bus to audio convert result
 */
public class AudioConvertResultEvent {
    /**
     * Immutable after construction; both flags are fixed by the constructor and have no setters.
     */
    private boolean isConvertEnd;

    private boolean isLastPosition;

    /**
     * Constructor with convertEnd and isLastPosition
     *
     * @param isConvertEnd Audio convert end flag
     * @param isLastPosition isLastPosition
     */
    public AudioConvertResultEvent(boolean isConvertEnd, boolean isLastPosition) {
        // The two flags are independent; any combination of end and last-position may be posted.
        this.isConvertEnd = isConvertEnd;
        this.isLastPosition = isLastPosition;
    }

    /**
     * Get the Audio convert end status
     *
     * @return true if the audio convert is end ,false if not.
     */
    public boolean isConvertEnd() {
        return isConvertEnd;
    }

    /**
     * isLastPosition
     *
     * @return true if current position is last, false if not.
     */
    public boolean isLastPosition() {
        return isLastPosition;
    }
}
