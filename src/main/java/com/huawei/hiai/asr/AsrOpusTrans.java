package com.huawei.hiai.asr;

/**
 * Opus encoder of the cloud recognition: PCM frames are encoded before they go on the socket.
 * The encoder is the engine's native codec library, which is not part of this build: init
 * reports failure (the cloud engine then answers its init with error 23) and nothing is encoded.
 */
public class AsrOpusTrans {
    private static final String TAG = "AsrOpusTrans";

    private static final int INIT_FAILED = -1;

    private static final AsrOpusTrans INSTANCE = new AsrOpusTrans();

    private AsrOpusTrans() {
    }

    public static AsrOpusTrans getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the codec.
     *
     * @return 0 on success; here always a failure, the codec library is not available
     */
    public int init() {
        AsrLog.e(TAG, "opus codec library not available");
        return INIT_FAILED;
    }

    /**
     * Frees the codec.
     */
    public void release() {
        AsrLog.i(TAG, "release");
    }

    /**
     * Encodes PCM of long audio.
     *
     * @param pcm 16 bit PCM
     * @return the Opus frames; empty without the codec
     */
    public byte[] encodeLongAudio(byte[] pcm) {
        return new byte[0];
    }

    /**
     * Encodes PCM of short audio.
     *
     * @param pcm 16 bit PCM
     * @return the Opus frames; empty without the codec
     */
    public byte[] encodeShortAudio(byte[] pcm) {
        return new byte[0];
    }
}
