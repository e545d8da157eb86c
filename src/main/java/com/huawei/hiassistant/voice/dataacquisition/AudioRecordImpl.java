/*
 * Captures 16 kHz mono 16-bit PCM through AudioRecord and handles audio focus around the capture.
 * The expected order is: init to get the AudioManager and focus listener, initAudioRecord to
 * create the recorder, startRecord to take focus and begin capture, repeated readAudio calls, then
 * stopRecord. stopRecord stops capture, abandons focus and releases the recorder, so
 * initAudioRecord must run again before another start.
 */
package com.huawei.hiassistant.voice.dataacquisition;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.voice.AudioFocusUtil;

public class AudioRecordImpl {
    private static final String TAG = "AudioRecordImpl";

    private static final int SAMPLE_RATE_16K = 16000;

    private static final int DEFAULT_BUFFER_SIZE = 6400;

    private static final int DEFAULT_AUDIO_SOURCE = 6;

    private AudioManager audioManager;

    private AudioRecord audioRecord;

    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    /**
     * Largest number of bytes one readAudio call asks for; stays 0 until initAudioRecord sets it.
     */
    private int defaultBufferSize;

    public AudioRecord getAudioRecord() {
        return audioRecord;
    }

    public void init(Context context) {
        KitLog.info(TAG, "init");
        // With a null context, audioManager stays null and requestAudioFocus skips the focus
        // request.
        if (context != null) {
            audioManager = context.getSystemService(AudioManager.class);
        }
        audioFocusListener = new AudioFocusListener();
    }

    /**
     * 读取录音数据
     *
     * @param record 录音缓存
     * @return 录音数据长度
     */
    public int readAudio(byte[] record) {
        // Before initAudioRecord or after release there is no recorder, and the method returns
        // defaultBufferSize without touching the buffer.
        if (audioRecord == null) {
            return defaultBufferSize;
        }
        // Reads at most defaultBufferSize bytes and never more than the buffer holds. With 640, a
        // 1280-byte buffer gets a 640-byte read and a 320-byte buffer gets a 320-byte read; the
        // return value is AudioRecord.read's count, which can be a negative error code.
        return defaultBufferSize <= record.length ? audioRecord.read(record, 0, defaultBufferSize)
            : audioRecord.read(record, 0, record.length);
    }

    private void requestAudioFocus() {
        long startTime = System.currentTimeMillis();
        KitLog.debug(TAG, "requestAudioFocus begin");
        if (audioManager != null) {
            AudioFocusUtil.requestAudioFocus(audioManager, audioFocusListener);
        }
        KitLog.info(TAG, "requestAudioFocus end, cost " + (System.currentTimeMillis() - startTime));
    }

    public void initAudioRecord() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_16K, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT);

        // Uses the larger of the platform minimum and 6400 bytes. A minimum of 1280 gives 6400; a
        // minimum of 8000 gives 8000 and logs a warning.
        if (DEFAULT_BUFFER_SIZE < bufferSize) {
            KitLog.warn(TAG, "Increasing buffers size to " + bufferSize);
        } else {
            bufferSize = DEFAULT_BUFFER_SIZE;
        }
        audioRecord = new AudioRecord(DEFAULT_AUDIO_SOURCE, SAMPLE_RATE_16K, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, bufferSize);

        // 16kHz、16位单声道下20ms的数据量
        defaultBufferSize = 640;
        KitLog.info(TAG, "initAudioRecord defaultBufferSize=" + defaultBufferSize + " audioSource="
            + DEFAULT_AUDIO_SOURCE + " SAMPLE_RATE_16K=" + SAMPLE_RATE_16K);
    }

    public boolean startRecord() {
        requestAudioFocus();
        KitLog.info(TAG, "startRecord begin");
        if (audioRecord == null) {
            return false;
        }

        // startRecording throws IllegalStateException when the recorder was not initialized; that
        // case is reported as false instead of being propagated.
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            KitLog.error(TAG, "startRecord IllegalStateException: " + e.getMessage());
            return false;
        }

        // The state is checked even after a successful call, so a recorder that did not actually
        // enter RECORDSTATE_RECORDING also yields false.
        int recordingState = audioRecord.getRecordingState();
        if (recordingState != AudioRecord.RECORDSTATE_RECORDING) {
            KitLog.error(TAG, "record is not in recoding");
            return false;
        }
        return true;
    }

    public void stopRecord() {
        KitLog.info(TAG, "stopRecord begin");
        if (audioRecord != null) {
            // A failing stop is only logged, so focus is still abandoned and the recorder still
            // released.
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                KitLog.error(TAG, "IllegalStateException");
            }
            KitLog.debug(TAG, "abandonAudioFocus");
            AudioFocusUtil.abandonAudioFocus(audioManager, audioFocusListener);
            // After release, audioRecord is null, so readAudio and startRecord behave as
            // uninitialized until initAudioRecord runs again.
            releaseAudioRecord();
        }
    }

    public void releaseAudioRecord() {
        if (audioRecord != null) {
            KitLog.info(TAG, "release AudioRecorder");
            // Nulling the field makes any later call do nothing.
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * 音频焦点变化监听，仅记录日志
     */
    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        /**
         * The private constructor means only AudioRecordImpl creates instances, which it does in
         * init.
         */
        private AudioFocusListener() {
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            KitLog.debug(TAG, "onAudioFocusChange:{}", focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN
                    :
                    KitLog.debug(TAG, "Gain the audio focus.");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS
                    :
                    KitLog.debug(TAG, "Lost the audio focus.");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    :
                    KitLog.debug(TAG, "Lost the audio focus temporary, stop playing the audio.");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
                    :
                    KitLog.debug(TAG, "Lost the audio focus temporary, audio is played in low volume.");
                    break;
                default:
                    break;
            }
        }
    }
}
