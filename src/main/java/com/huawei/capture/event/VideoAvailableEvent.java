package com.huawei.capture.event;

/**
 * VideoAvailableEvent
 */
public class VideoAvailableEvent {
    private boolean isVideoMsg;
    private long msgId;
    private String path;
    private String soundWave;

    /**
     * constructor method
     *
     * @param path path
     * @param soundWave soundWave
     * @param isVideoMsg whether it is a video message
     * @param msgId msgId
     */
    public VideoAvailableEvent(String path, String soundWave, boolean isVideoMsg, long msgId) {
        this.path = path;
        this.soundWave = soundWave;
        this.isVideoMsg = isVideoMsg;
        this.msgId = msgId;
    }

    /**
     * constructor method
     *
     * @param path path
     * @param isVideoMsg whether it is a video message
     */
    public VideoAvailableEvent(String path, boolean isVideoMsg) {
        // The short form leaves the sound wave null and the message id 0, so readers cannot tell
        // it from an event built with id 0.
        this(path, null, isVideoMsg, 0);
    }

    /**
     * Getters return the constructor values unchanged; no field is ever reassigned after
     * construction.
     */
    public boolean getIsVideoMsg() {
        return isVideoMsg;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getPath() {
        return path;
    }

    public String getSoundWave() {
        return soundWave;
    }
}
