/*
 * Records the microphone and a surface-fed H.264 stream into one MP4 file. The constructor starts
 * an AAC encoder and an AudioRecord, creates the MediaMuxer, and then sizes and starts the video
 * encoder. The caller renders into getInputSurface and calls drainVideoEncoder on its own thread,
 * while startAudioRecorder moves PCM reading, encoding and muxing onto a HandlerThread. Each path
 * adds its track when its encoder reports an output format, the second one starts the muxer under
 * LOCK, and samples that arrive earlier are dropped. Per-read peak amplitudes are reduced into a
 * JSON wave string when audio ends, and stopAndRelease ends video, joins the audio thread, then
 * frees everything.
 */
package com.huawei.capture.opengl.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTimestamp;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi;
import com.huawei.meetime.vendor.constant.CompileType;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 音视频录制管理，将编码后的音视频数据合成到MP4文件
 */
public class VideoRecordManager {
    private static final String TAG = "VideoRecordManager";

    // 音频采样格式
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    // 视频比特率
    private static final int VIDEO_BIT_RATE = 3500000;

    /**
     * Bit rate used instead of VIDEO_BIT_RATE when the TelephonyManagerApi platform check in
     * initVideoEncoder returns true.
     */
    private static final int VIDEO_BIT_RATE_QCOM = 20000000;

    // 视频帧率
    private static final int FRAME_RATE = 30;

    // 编码器最长读取时间
    private static final int TIMEOUT = 10000;

    /**
     * MIME type of H.264/AVC, used both to create the encoder and to query its size limits.
     */
    private static final String VIDEO_MIME_TYPE = "video/avc";

    // 下面的AUDIO_MIME_TYPE、SAMPLE_RATE、CHANNEL_COUNT、AUDIO_BIT_RATE决定了输出的音频播放效果
    private static final String AUDIO_MIME_TYPE = "audio/mp4a-latm";

    // 采样率
    private static final int SAMPLE_RATE = 48000;

    // 双声道
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_STEREO;

    /**
     * Must agree with CHANNEL_CONFIG: the encoder is told two channels while AudioRecord delivers
     * interleaved stereo PCM.
     */
    private static final int CHANNEL_COUNT = 2;

    // 音频比特率
    private static final int AUDIO_BIT_RATE = 128000;

    /**
     * Requests a key frame every second of video.
     */
    private static final int I_FRAME_INTERVAL = 1;

    // 开始录制消息
    private static final int MSG_START_RECORDING = 0;

    // 退出消息
    private static final int MSG_QUIT = 1;

    /**
     * SoC model strings compared case-insensitively with the ro.soc.model system property to set
     * IS_SM_PLATFORM.
     */
    private static final String IS_SM6225 = "SM6225";

    private static final String IS_SM6370 = "SM6370";

    private static final String IS_SM6375 = "SM6375";

    private static final String IS_SM7450 = "SM7450";

    /**
     * Evaluated once at class load and true when the property equals any of the four model
     * strings; the empty default matches none of them. It enables the non-realtime encoder
     * priority and the two-corner size clamp in videoCapabilityFormat.
     */
    private static final boolean IS_SM_PLATFORM = IS_SM6225.equalsIgnoreCase(SystemPropertiesApi.create()
        .get("ro.soc.model", "")) || IS_SM6370.equalsIgnoreCase(SystemPropertiesApi.create()
            .get("ro.soc.model", "")) || IS_SM6375.equalsIgnoreCase(SystemPropertiesApi.create()
                .get("ro.soc.model", "")) || IS_SM7450.equalsIgnoreCase(SystemPropertiesApi.create()
                    .get("ro.soc.model", ""));

    /**
     * Compared with Build.VERSION.SDK_INT; only levels above it, together with the CompileType
     * check, select the two-corner sizing branch.
     */
    private static final int ANDROID_R = 30;

    /**
     * Static, so every instance shares it; it guards addTrack, muxer start and isMuxerStarted
     * between the caller's video thread and the audio HandlerThread.
     */
    private static final Object LOCK = new Object();

    // 最大音频数据缓存
    private static final int MAX_BUFFER_SIZE = 15616000;

    // 音频时间戳转换基数
    private static final float TIME_SPAN = 1000.0f;

    // 录音机
    private AudioRecord audioRecord;

    // 视频编码器
    private MediaCodec videoEncoder;

    // 音频编码器，将pcm音频数据编码为aac格式
    private MediaCodec audioEncoder;

    /**
     * Created by the video encoder; frames drawn to it become encoder input. It stays null if
     * setup throws or the requested size is not positive.
     */
    private Surface inputSurface;

    // MediaMuxer用于合成音视频数据到MP4(mpeg-4)中
    private MediaMuxer mediaMuxer;

    /**
     * -1 until the video format is added; the muxer starts only once this and audioTrackIndex are
     * both non-negative.
     */
    private int videoTrackIndex;

    /**
     * -1 until handleFormatChange adds the audio track on the audio thread.
     */
    private int audioTrackIndex;

    /**
     * Set under LOCK only after start; it gates every writeSampleData call and whether release
     * calls stop.
     */
    private boolean isMuxerStarted;

    /**
     * Created in initMuxer; owns the audio HandlerThread and its handler.
     */
    private AudioEncoder audioRecorder;

    /**
     * Reused for every video dequeue; its flags and size describe the buffer handed to
     * writeVideoData and processEndStream.
     */
    private MediaCodec.BufferInfo bufferInfo;

    // 最小缓冲区大小
    private int bufferSize;

    //音量数据数组默认大小
    private static final int VOLUME_ARRAY_DEFAULT_SIZE = 50;

    //波形点数增长的时长间隔，单位秒
    private static final int AUDIO_WAVE_TIME_INTERVAL = 3;

    private static final int AUDIO_WAVE_NUMBER_DEFAULT = 9;

    private static final int AUDIO_WAVE_NUMBER_INCREASE = 1;

    //音量数组最大波形点数
    private static final int AUDIO_WAVE_NUMBER_MAX = 28;

    /**
     * JSON list of wave points; null until the audio encoder has emitted end of stream and
     * handleRecordResultData has run.
     */
    private String mVolumeDataString;

    //录音时长过程中的音量数据
    private List<Short> mRecordVolumeDataList = new ArrayList<>();

    /**
     * Reused by refreshAudioTime to receive the recorder timestamp.
     */
    private AudioTimestamp mOutTimestamp = new AudioTimestamp();

    /**
     * Last frame position seen; the duration is recomputed only when it moves.
     */
    private long mFramePosition = 0L;

    /**
     * Wall-clock milliseconds when mRecordSecond last changed, 0 before the first update.
     */
    private long mLastChangeTime = 0L;

    /**
     * Holds milliseconds despite its name: frame position times 1000 divided by SAMPLE_RATE.
     */
    private int mRecordSecond = 0;

    /**
     * Last computed duration in ms, returned unchanged when the frame position has not moved or
     * audioRecord is null.
     */
    private int mAudioDuration = 0;

    /**
     * Setup order matters: audio encoder and recorder start first, then the muxer and the
     * AudioEncoder thread, then the video encoder. An IOException or CodecException is only
     * logged, so the remaining steps are skipped and their fields stay null; the public methods
     * null-check before use.
     */
    public VideoRecordManager(int width, int height, String outputFile) {
        try {
            initAudioEncoder(); // mediaCodec之--音频，处理音频数据，首先初始化录音机
            initMuxer(outputFile);
            videoCapabilityFormat(width, height); // mediaCodec之--视频，处理图像数据
        } catch (IOException | MediaCodec.CodecException e) {
            LogUtils.error(TAG, "VideoRecordManager: exception.");
        }
    }

    /**
     * 取出视频编码数据并写入MediaMuxer
     *
     * @param isEndOfStream 是否结束录制
     */
    public void drainVideoEncoder(boolean isEndOfStream) {
        // Covers a failed or skipped video setup, for example after a non-positive size.
        if (videoEncoder == null || bufferInfo == null) {
            LogUtils.info(TAG, "drainVideoEncoder videoEncoder or bufferInfo invalid");
            return;
        }

        LogUtils.info(TAG, "drainVideoEncoder: isEnd" + isEndOfStream);
        try {
            // Signalling end of input makes the encoder later emit a buffer flagged END_OF_STREAM,
            // which is what lets drainVideoEncoderProcess leave its loop in the end-of-stream
            // case.
            if (isEndOfStream) {
                videoEncoder.signalEndOfInputStream();
            }

            drainVideoEncoderProcess(isEndOfStream);
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "not in the Executing state, or codec is configured in asynchronous mode.");
        }
    }

    /**
     * 录屏资源释放，在录屏退出时需调用此方法
     *
     * @return true 释放成功
     */
    public boolean release() {
        // Each codec is stopped before it is released, then the recorder and the muxer, and each
        // field is nulled so a second call skips it. An IllegalStateException at any step returns
        // false.
        try {
            if (videoEncoder != null) {
                videoEncoder.stop();
                videoEncoder.release();
                videoEncoder = null;
            }

            if (audioEncoder != null) {
                audioEncoder.stop();
                audioEncoder.release();
                audioEncoder = null;
            }

            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }

            if (null != mediaMuxer) {
                // MediaMuxer.stop is only valid after start, which happens only once both tracks
                // have been added.
                if (isMuxerStarted) {
                    mediaMuxer.stop();
                }
                mediaMuxer.release();
                mediaMuxer = null;
            }

            return true;
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "release: IllegalStateException:", e);
            return false;
        }
    }

    public Surface getInputSurface() {
        return this.inputSurface;
    }

    /**
     * Posts the start message to the audio thread and returns at once; nothing happens if
     * initMuxer did not run.
     */
    public void startAudioRecorder() {
        if (audioRecorder != null) {
            audioRecorder.startRecord();
        }
    }

    /**
     * Order is required: video end of stream is drained first, then stopRecord waits for the audio
     * loop to finish, so nothing is writing to the muxer when release stops it.
     */
    public boolean stopAndRelease() {
        drainVideoEncoder(true);
        stopAudioRecorder();
        return release();
    }

    public String getAudioVolumeData() {
        return mVolumeDataString;
    }

    /**
     * Inner class so its thread can use the outer codecs, recorder, muxer and track fields
     * directly.
     */
    public class AudioEncoder {
        private HandlerThread handlerThread;

        private AudioEncoderHandler audioHandler;

        /**
         * Read on the audio thread each time an input buffer is queued; once stopRecord clears it,
         * the next buffer is queued with END_OF_STREAM.
         */
        private volatile boolean isRecording = true;

        /**
         * System.nanoTime taken at start; audio sample timestamps are microseconds since this
         * moment.
         */
        private long baseTimeStamp = -1;

        /**
         * The thread is started before the handler is created because the handler needs the
         * thread's looper.
         */
        public AudioEncoder() {
            this.handlerThread = new HandlerThread(AudioEncoder.class.toString());
            this.handlerThread.start();
            this.audioHandler = new AudioEncoderHandler(handlerThread.getLooper(), this);
        }

        /**
         * Runs on the audio thread and returns only at end of stream or after an exception, so the
         * thread is busy for the whole recording. sampleData has bufferSize bytes, matching the
         * largest read.
         */
        private void handleStartRecord() {
            LogUtils.info(TAG, "handleStartRecord: ");
            baseTimeStamp = System.nanoTime();
            int audioDuration = 0;
            byte[] sampleData = new byte[bufferSize];
            // The cache holds the start of the recording as PCM. At 48000 Hz, stereo and 16 bit, that is
            // 192000 bytes per second, so 15616000 bytes is about 81 s.
            byte[] cacheData = new byte[MAX_BUFFER_SIZE];
            int cacheOffset = 0;
            // Without an audio encoder nothing is read, encoded or summarised, and no wave data is
            // produced.
            if (audioEncoder == null) {
                LogUtils.info(TAG, "audioEncoder invalid");
                return;
            }
            drainAudioEncoder(audioDuration, sampleData, cacheData, cacheOffset);
        }

        /**
         * 关闭录制的音频转码器
         */
        private void quit() {
            // Reached through MSG_QUIT after the audio end of stream; quit stops the looper
            // without delivering pending messages.
            handlerThread.quit();
        }

        /**
         * 取出编码后的音频数据写入MediaMuxer
         *
         * @param audioDuration 音频时长
         */
        private void audioRecoder(int audioDuration, byte[] cacheData, int cacheOffset) {
            int encoderStatus;
            MediaCodec.BufferInfo audioInf = new MediaCodec.BufferInfo();
            do {
                encoderStatus = audioEncoder.dequeueOutputBuffer(audioInf, 0);
                if (encoderStatus >= 0) {
                    if ((audioInf.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        LogUtils.info(TAG, "audio recorder end");
                        audioEncoder.releaseOutputBuffer(encoderStatus, false);
                        audioHandler.sendEmptyMessage(MSG_QUIT);
                        handleRecordResultData(cacheData, cacheOffset, audioDuration);
                        break;
                    }
                    ByteBuffer outputBuffer = audioEncoder.getOutputBuffer(encoderStatus);
                    outputBuffer.position(audioInf.offset);
                    if (isMuxerStarted && audioInf.presentationTimeUs > 0 && mediaMuxer != null) {
                        mediaMuxer.writeSampleData(audioTrackIndex, outputBuffer, audioInf); // 将aac格式写入MP4
                    }
                    audioEncoder.releaseOutputBuffer(encoderStatus, false);
                } else {
                    handleFormatChange(encoderStatus);
                }
            } while (encoderStatus >= 0);
        }

        /**
         * 音频录制。pcm数据-->aac编码
         *
         * @param audioDuration 音频时长
         * @param sampleData 需要处理的数据
         * @param cacheData 总数据
         * @param cacheOffset 当前数据下标/偏移量
         */
        private void drainAudioEncoder(int audioDuration, byte[] sampleData, byte[] cacheData, int cacheOffset) {
            // Each pass feeds at most one PCM read into the encoder, then drains every output
            // buffer that is ready. Timeouts of 0 make it a polling loop. The normal exit is the
            // END_OF_STREAM output; any exception ends it with a log and no wave data.
            try {
                while (true) {
                    int inputIndex = audioEncoder.dequeueInputBuffer(0);
                    // When no input buffer is free, the pass skips reading and only drains output.
                    if (inputIndex >= 0 && audioRecord != null) {
                        ByteBuffer inputBuffer = audioEncoder.getInputBuffer(inputIndex);
                        inputBuffer.clear();
                        // Reads up to bufferSize bytes straight into the codec buffer, which must
                        // hold that many; the same bytes are then copied out for the volume and
                        // the cache.
                        int size = audioRecord.read(inputBuffer, bufferSize); // 读取pcm数据到编码器输入缓冲区
                        inputBuffer.get(sampleData, 0, size); // 复制到sampleData
                        getVideoMsgAudioVolume(sampleData, size);
                        if (size > 0) {
                            // A read that would overflow the cache is left out of it but still
                            // encoded, so the cache keeps only the start of a long recording.
                            if (cacheOffset + size <= cacheData.length) {
                                System.arraycopy(sampleData, 0, cacheData, cacheOffset, size);
                                cacheOffset += size;
                            }
                            // The duration comes from the recorder's frame position, while the
                            // sample timestamp uses elapsed nanoTime; for example, 1.5 s after
                            // start gives 1500000 µs.
                            audioDuration = refreshAudioTime(); // 录制的时间(相对时间)
                            // 纳秒转微秒得到真实的时间戳
                            long timestamp = (System.nanoTime() - baseTimeStamp) / 1000L;
                            // 把音频数据塞进音频编码器里编码
                            audioEncoder.queueInputBuffer(inputIndex, 0, size, timestamp,
                                    isRecording ? 0 : MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        }
                    }
                    int encoderStatus;
                    MediaCodec.BufferInfo audioInf = new MediaCodec.BufferInfo();
                    do {
                        // Drains until a negative status: format change goes to handleFormatChange
                        // and try-again ends the inner loop.
                        encoderStatus = audioEncoder.dequeueOutputBuffer(audioInf, 0);
                        if (encoderStatus >= 0) {
                            // Arriving here means an input buffer was queued with END_OF_STREAM
                            // after stopRecord; the wave data is built on this thread before
                            // returning.
                            if ((audioInf.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                LogUtils.info(TAG, "audio recorder end");
                                audioEncoder.releaseOutputBuffer(encoderStatus, false);
                                audioHandler.sendEmptyMessage(MSG_QUIT);
                                handleRecordResultData(cacheData, cacheOffset, audioDuration);
                                return;
                            }
                            ByteBuffer outputBuffer = audioEncoder.getOutputBuffer(encoderStatus);
                            outputBuffer.position(audioInf.offset);
                            // Buffers that arrive before the muxer starts, or that have timestamp
                            // 0, are released without being written.
                            if (isMuxerStarted && audioInf.presentationTimeUs > 0 && mediaMuxer != null) {
                                mediaMuxer.writeSampleData(audioTrackIndex, outputBuffer, audioInf); // 将aac格式写入MP4
                            }
                            audioEncoder.releaseOutputBuffer(encoderStatus, false);
                        } else {
                            handleFormatChange(encoderStatus);
                        }
                    } while (encoderStatus >= 0);
                }
            } catch (IllegalStateException | MediaCodec.CryptoException | IllegalArgumentException exception) {
                LogUtils.error(TAG, "drainAudioEncoder failed.");
            } catch (Exception e) {
                LogUtils.error(TAG, "drainAudioEncoder exception.");
            }
        }

        /**
         * 停止录制
         */
        private void stopRecord() {
            LogUtils.info(TAG, "stopRecord:");
            // Clearing the flag first is what makes the running loop queue its end-of-stream
            // buffer.
            isRecording = false;
            if (handlerThread == null) {
                return;
            }
            // quitSafely lets the message in progress, handleStartRecord, finish; join then blocks
            // the caller until the audio loop has reached end of stream or failed. If interrupted,
            // handlerThread and audioHandler stay set.
            handlerThread.quitSafely();
            try {
                LogUtils.info(TAG, "stopRecord join:");
                handlerThread.join();
                handlerThread = null;
                this.audioHandler = null;
            } catch (InterruptedException e) {
                LogUtils.error(TAG, "stopRecord: InterruptedException:", e);
            }
        }

        /**
         * encoder format 发生变化时进行处理
         *
         * @param encoderStatus 编码状态
         */
        private void handleFormatChange(int encoderStatus) {
            // Only INFO_OUTPUT_FORMAT_CHANGED adds the track; other negative statuses such as
            // try-again fall through here.
            if (mediaMuxer == null || audioEncoder == null || audioEncoder.getOutputFormat() == null ) {
                return;
            }
            if (encoderStatus != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                return;
            }
            // Same pattern as encodeFormatChanged: whichever track is added second starts the
            // muxer.
            synchronized (LOCK) {
                audioTrackIndex = mediaMuxer.addTrack(audioEncoder.getOutputFormat());
                if (audioTrackIndex >= 0 && videoTrackIndex >= 0) {
                    mediaMuxer.start(); // 启动MediaMuxer
                    isMuxerStarted = true;
                }
            }
        }

        /**
         * 开始录制
         */
        public void startRecord() {
            // Hands the long-running loop to the audio thread so the caller is not blocked.
            this.audioHandler.sendEmptyMessage(MSG_START_RECORDING);
        }
    }

    /**
     * Static with a weak reference, so the handler itself does not keep the AudioEncoder
     * reachable; messages for a collected encoder are ignored.
     */
    public static class AudioEncoderHandler extends Handler {
        private WeakReference<AudioEncoder> audioEncoderRef;

        public AudioEncoderHandler(@NonNull Looper looper, AudioEncoder audioEncoder) {
            super(looper);
            audioEncoderRef = new WeakReference<>(audioEncoder);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            AudioEncoder audioEncoder = this.audioEncoderRef.get();
            if (audioEncoder == null) {
                return;
            }
            switch (what) {
                case MSG_START_RECORDING:
                    audioEncoder.handleStartRecord();
                    break;
                case MSG_QUIT:
                    audioEncoder.quit();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Example: frame position 96000 at 48000 Hz gives 2000; if that value last changed 300 ms ago,
     * the result is 2300 ms. The elapsed part fills the gaps between position updates.
     */
    private int refreshAudioTime() {
        LogUtils.info(TAG, "refreshAudioTime.");
        if (audioRecord == null) {
            LogUtils.info(TAG, "refreshAudioTime: mAudioRecord is null.");
            return mAudioDuration;
        }

        // Fills mOutTimestamp; if its framePosition equals the last one seen, the previous
        // duration is returned as is.
        audioRecord.getTimestamp(mOutTimestamp, AudioTimestamp.TIMEBASE_MONOTONIC);
        if (mFramePosition != mOutTimestamp.framePosition) {
            mFramePosition = mOutTimestamp.framePosition;

            int newRecordSecond = NumericUtils.convertLongToInt(mFramePosition * 1000L / SAMPLE_RATE);
            // Resets the reference time on the first update or when the derived value changes, so
            // the added elapsed part restarts from zero.
            if (mLastChangeTime == 0 || mRecordSecond != newRecordSecond) {
                mLastChangeTime = System.currentTimeMillis();
                mRecordSecond = newRecordSecond;
            }

            // 帧位置换算的录制时长加上帧位置最近一次变化后经过的时间
            mAudioDuration = NumericUtils.convertLongToInt(
                mRecordSecond + System.currentTimeMillis() - mLastChangeTime);
        }

        return mAudioDuration; // 相对时间
    }

    /**
     * 计算本段pcm数据的最大振幅并记录
     *
     * @param sampleData pcm数据
     * @param bufferSize 数据长度
     */
    private void getVideoMsgAudioVolume(byte[] sampleData, int bufferSize) {
        // Samples are little-endian 16-bit, interleaved stereo, so both channels are scanned.
        // Starting at 0 means only positive peaks count, and an all-negative or empty read records
        // 0. One entry is added per read.
        short amplitude = 0;
        for (int i = 0; i < (bufferSize / 2); i++) {
            short single = this.getShort(sampleData[2*i], sampleData[2*i + 1]);
            if (single > amplitude) {
                amplitude = single;
            }
        }
        LogUtils.info(TAG, "getVideoMsgAudioVolume: amplitude is " + amplitude);
        mRecordVolumeDataList.add(amplitude);
    }

    private short getShort(byte argB1, byte argB2) {
        // Joins low byte argB1, masked so it is not sign-extended, with high byte argB2; for
        // example 0x34 and 0x12 give 0x1234.
        return (short) (argB2 << 8 | argB1 & 0xFF);
    }

    //根据时长计算生成波形点数
    private int calculateWaveSampleNumber(int audioDuration) {
        // Rounds ms to seconds, then adds one point per started 3 s block beyond the first 3 s.
        // For example, 3 s gives 9, 5 s gives 10, 9 s gives 11 and 10 s gives 12.
        int duration = Math.round(audioDuration / TIME_SPAN);

        LogUtils.info(TAG, "calculateWaveSampleNumber : audioDuration is " + audioDuration
                + ", duration is " + duration);
        int waveSampleNumber = AUDIO_WAVE_NUMBER_DEFAULT;
        if (duration > AUDIO_WAVE_TIME_INTERVAL) {
            int multiple = (duration - AUDIO_WAVE_TIME_INTERVAL) / AUDIO_WAVE_TIME_INTERVAL;
            int remainder = (duration - AUDIO_WAVE_TIME_INTERVAL) % AUDIO_WAVE_TIME_INTERVAL;
            LogUtils.info(TAG, "calculateWaveSampleNumber : duration is " + duration
                    + ", increaseNumber is " + multiple + ", remainder is " + remainder);
            if (multiple == 0) {
                waveSampleNumber = AUDIO_WAVE_NUMBER_DEFAULT + AUDIO_WAVE_NUMBER_INCREASE;
            } else {
                if (remainder == 0) {
                    waveSampleNumber += multiple;
                } else {
                    waveSampleNumber = waveSampleNumber + AUDIO_WAVE_NUMBER_INCREASE + multiple;
                }
            }
        }
        LogUtils.info(TAG, "calculateWaveSampleNumber : waveSampleNumber is " + waveSampleNumber);
        return waveSampleNumber;
    }

    /**
     * Returns 0 for an empty list, so an empty chunk yields a 0 point.
     */
    private short getMaxAmplitude(List<Short> amplitudeList) {
        short maxAmp = 0;
        for (int index = 0; index < amplitudeList.size(); index++) {
            if (amplitudeList.get(index) > maxAmp) {
                maxAmp = amplitudeList.get(index);
            }
        }
        return maxAmp;
    }

    /**
     * Splits the per-read amplitudes into waveSampleNumber equal chunks and keeps each chunk's
     * peak. For example, 125 entries and 12 points give chunks of 10, and the last 5 entries are
     * ignored. With fewer entries than points, the chunk size is 0 and every point is 0.
     */
    private List<Short> getWaveDataByDuration(List<Short> dataList, int audioDuration) {
        List<Short> waveDataList = new ArrayList<>();

        int waveSampleNumber = calculateWaveSampleNumber(audioDuration);
        int waveDataSampleSize = dataList.size() / waveSampleNumber;
        List<Short> waveDataSampleList = new ArrayList<>(waveDataSampleSize);
        for (int index = 0; index < waveSampleNumber; index++) {
            // 选取相应个数的波形数据最大值作为对原始采样数据的降样本数据
            LogUtils.info(TAG, "getWaveDataByDuration : index is " + index
                    + ", waveUnitSize is " + waveDataSampleSize);

            waveDataSampleList.clear();
            // With the floor-divided chunk size this holds for every index, so exactly
            // waveSampleNumber points are produced.
            if (waveDataSampleSize * (index + 1) <= dataList.size()) {
                waveDataSampleList.addAll(dataList.subList(index * waveDataSampleSize,
                        index * waveDataSampleSize + waveDataSampleSize));
                // 保存该区域比较大的波形，模拟实际波形曲线
                LogUtils.info(TAG, "getWaveDataByDuration: waveDataUnitList is "
                        + JsonUtils.toJson(waveDataSampleList));

                int maxAmplitude = getMaxAmplitude(waveDataSampleList);
                waveDataList.add((short) maxAmplitude);
            }
        }

        LogUtils.info(TAG, "getWaveDataByDuration: audioVolumeList is " + JsonUtils.toJson(waveDataList));
        return waveDataList;
    }

    /**
     * 录制结束后根据全程音量数据生成波形数据
     */
    private void handleRecordResultData(byte[] cacheData, int cacheOffset, int audioDuration) {
        // The trimmed PCM copy is only logged; the wave result depends only on
        // mRecordVolumeDataList and audioDuration.
        if (cacheOffset > 0) {
            byte[] desData = new byte[cacheOffset]; // 将缓存中的音频数据处理为源数据
            System.arraycopy(cacheData, 0, desData, 0, cacheOffset);
            LogUtils.info(TAG, "handleRecordResultData : cacheData size is  " + cacheData.length
                    + ", sampleData size is " + desData.length
                    + ", cacheDataLen is " + cacheOffset
                    + ", audioDuration is " + audioDuration
                    + ", mAudioVolumeDataList is " + JsonUtils.toJson(mRecordVolumeDataList)
                    + ", mAudioVolumeDataList size is " + mRecordVolumeDataList.size());
        } else {
            LogUtils.error(TAG, "handleRecordResultData, cache data length less than or equal to 0.");
        }

        List<Short> dataList = getWaveDataByDuration(mRecordVolumeDataList, audioDuration); // 将全程的音量数据进行处理
        // The list is emptied once it has been summarised, so its entries do not carry over.
        mRecordVolumeDataList.clear();
        mVolumeDataString = JsonUtils.toJson(dataList);
    }

    // 初始化音频编码器与录音机
    private void initAudioEncoder() throws IOException, MediaCodec.CodecException {
        // AAC-LC at 48 kHz, stereo, 128 kbit/s.
        MediaFormat audioFormat = MediaFormat.createAudioFormat(AUDIO_MIME_TYPE, SAMPLE_RATE, CHANNEL_COUNT);
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BIT_RATE);
        audioEncoder = MediaCodec.createEncoderByType(AUDIO_MIME_TYPE);
        audioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The minimum buffer size is both the AudioRecord buffer size and the size of every read
        // in drainAudioEncoder.
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG,
                AUDIO_FORMAT, bufferSize);
        audioEncoder.start();
        // Capture begins at construction, while reading starts only when startAudioRecorder's
        // message runs.
        audioRecord.startRecording();
    }

    // 初始化音视频合成器
    private void initMuxer(String outputFile) throws IOException {
        mediaMuxer = new MediaMuxer(outputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // -1 marks both tracks as not yet added, which both muxer-start checks rely on.
        videoTrackIndex = -1;
        audioTrackIndex = -1;
        isMuxerStarted = false;
        audioRecorder = new AudioEncoder();
    }

    // 获得qcom平台以及一般平台的视频编码器
    private void initVideoEncoder(int formatWidth, int formatHeight) throws IOException {
        LogUtils.info(TAG, "initVideoEncoder IS_SM_PLATFORM :" + IS_SM_PLATFORM);
        LogUtils.info(TAG, "formatWidth: " + formatWidth + " formatHeight: " + formatHeight);
        // Created with the encoder; drainVideoEncoder returns early while it is null.
        bufferInfo = new MediaCodec.BufferInfo();
        MediaFormat videoFormat = MediaFormat.createVideoFormat(VIDEO_MIME_TYPE, formatWidth, formatHeight);
        // The surface colour format makes the encoder take its input from createInputSurface
        // rather than from byte buffers.
        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        // 判断是否为QCOM平台
        boolean isQcom = TelephonyManagerApi.create().isQcomPlatform();
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, isQcom ? VIDEO_BIT_RATE_QCOM : VIDEO_BIT_RATE);
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        videoFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD, MediaFormat.COLOR_STANDARD_BT601_PAL);
        if (IS_SM_PLATFORM) {
            videoFormat.setInteger(MediaFormat.KEY_PRIORITY, 1); //0为实时，1为非实时
        }
        videoEncoder = MediaCodec.createEncoderByType(VIDEO_MIME_TYPE);

        // 注意，configure要后于createEncoderByType
        videoEncoder.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // createInputSurface has to come after configure and before start.
        inputSurface = videoEncoder.createInputSurface();

        videoEncoder.start();
    }

    /**
     * drainVideoEncoder 获取编码之后的数据之前配置format
     *
     * @return 合成器已启动或不可用时返回true
     */
    private boolean encodeFormatChanged() {
        // Returning true tells drainVideoEncoderProcess to stop: either the muxer is already
        // running, so no track can be added, or there is no muxer.
        synchronized (LOCK) {
            if (isMuxerStarted || mediaMuxer == null) {
                LogUtils.warn(TAG, "drainVideoEncoder: muxer is started isMuxerStarted:"
                    + isMuxerStarted);
                return true;
            }
            MediaFormat format = videoEncoder.getOutputFormat();
            videoTrackIndex = mediaMuxer.addTrack(format);
            if (videoTrackIndex >= 0 && audioTrackIndex >= 0) {
                mediaMuxer.start(); // 启动MediaMuxer
                isMuxerStarted = true;
            }
        }

        return false;
    }

    /**
     * 视频数据写入MediaMuxer
     *
     * @param encoderStatus 编码监控状态
     * @param encodedData 编码后数据
     */
    private void writeVideoData(int encoderStatus, ByteBuffer encodedData) {
        if (videoEncoder == null || bufferInfo == null) {
            LogUtils.info(TAG, "writeVideoData videoEncoder or bufferInfo invalid");
            return;
        }

        // Codec-config buffers carry parameter data already present in the format given to
        // addTrack, so their size is zeroed and they are not written as samples.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            bufferInfo.size = 0;
        }

        if (bufferInfo.size != 0 && isMuxerStarted && mediaMuxer != null) {
            mediaMuxer.writeSampleData(videoTrackIndex, encodedData, bufferInfo); // 将视频数据写入MP4
        }
        // Released even when not written, so the encoder can reuse the buffer.
        videoEncoder.releaseOutputBuffer(encoderStatus, false); // 一定要归还数据
    }

    // 将视频编码器的编码结果取出并给MediaMuxer传入合成
    private void drainVideoEncoderProcess(boolean isEndOfStream) {
        int encoderStatus;
        ByteBuffer encodedData;
        // Uses the buffer-array API indexed by the dequeued status; the array is refreshed on
        // INFO_OUTPUT_BUFFERS_CHANGED.
        ByteBuffer[] encoderOutputBuffers = videoEncoder.getOutputBuffers();

        while (true) {
            // Waits up to TIMEOUT microseconds, which is 10 ms, for output.
            encoderStatus = videoEncoder.dequeueOutputBuffer(bufferInfo, TIMEOUT);
            // While not ending, no output means the backlog is drained, so the method returns;
            // while ending, it keeps polling until the END_OF_STREAM buffer appears.
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // 没有可用的数据，如果非结束状态直接跳出循环，否则继续尝试读取编码后的数据
                if (!isEndOfStream) {
                    LogUtils.warn(TAG, "reached end of stream unexpectedly when encoder status is info try.");
                    break;
                }
                continue;
            }
            if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = videoEncoder.getOutputBuffers();
                continue;
            }
            if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (encodeFormatChanged()) {
                    LogUtils.info(TAG, "Encode format changed.");
                    break;
                }
                continue;
            }
            if (encoderStatus < 0) {
                // 忽略意外结果
                LogUtils.warn(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                continue;
            }

            LogUtils.info(TAG, "drainVideoEncoder: encoderStatus:" + encoderStatus);
            // Stops when the status does not index into the current array.
            if (CollectionHelper.isEmpty(encoderOutputBuffers) || encoderStatus >= encoderOutputBuffers.length) {
                LogUtils.info(TAG, "encoderOutputBuffers or encoderStatus invalid");
                break;
            }
            encodedData = encoderOutputBuffers[encoderStatus];

            if (encodedData == null) {
                LogUtils.error(TAG, "drainVideoEncoder: encodedData is null");
                break;
            }
            writeVideoData(encoderStatus, encodedData);
            // True once the END_OF_STREAM buffer has been handled, which ends the loop whether or
            // not an end was requested.
            if (processEndStream(isEndOfStream)) {
                break;
            }
        }
    }

    // 根据编码器支持的最大宽高缩放输出尺寸后初始化视频编码器
    private void videoCapabilityFormat(int width, int height) throws IOException {
        // A non-positive size leaves the video encoder, surface and bufferInfo null.
        if (width <= 0 || height <= 0) {
            LogUtils.warn(TAG, "videoCapabilityFormat fail");
            return;
        }
        // A temporary encoder is created only to read its size limits and is released before
        // initVideoEncoder makes the real one.
        MediaCodec codec = MediaCodec.createEncoderByType(VIDEO_MIME_TYPE);
        MediaCodecInfo codecInfo = codec.getCodecInfo();
        MediaCodecInfo.CodecCapabilities cap = codecInfo.getCapabilitiesForType(VIDEO_MIME_TYPE);
        MediaCodecInfo.VideoCapabilities videoCaps = cap.getVideoCapabilities();
        // Takes two corner limits: the widest width with its tallest height, and the tallest
        // height with its widest width.
        int supportMaxWidth = videoCaps.getSupportedWidths().getUpper();
        int heightForMaxWidth = videoCaps.getSupportedHeightsFor(supportMaxWidth).getUpper();
        int supportMaxHeight = videoCaps.getSupportedHeights().getUpper();

        int widthForMaxHeight = videoCaps.getSupportedWidthsFor(supportMaxHeight).getUpper();
        codec.release();
        LogUtils.info(TAG, "supportMaxWidth,heightForMaxWidth:" + supportMaxWidth + "," + heightForMaxWidth);
        LogUtils.info(TAG, "widthForMaxHeight,supportMaxHeight:" + widthForMaxHeight + "," + supportMaxHeight);

        int outputFormatWidth = width;
        int outputFormatHeight = height;
        float widthScale = 1f;
        float heightScale = 1f;
        // Parsed as (SDK above ANDROID_R and the CompileType check) or IS_SM_PLATFORM. This branch
        // fits the frame within both corner limits and applies the smaller scale to both axes,
        // which keeps the aspect ratio.
        if (Build.VERSION.SDK_INT > ANDROID_R && CompileType.isHonor() || IS_SM_PLATFORM) {
            float temp1 = 1f;
            float temp2 = 1f;
            if (width > supportMaxWidth || height > heightForMaxWidth) {
                temp1 = Math.min(UiUtils.getDivideValue(supportMaxWidth * 1f, width),
                        UiUtils.getDivideValue(heightForMaxWidth * 1f, height));
            }
            if (width > widthForMaxHeight || height > supportMaxHeight) {
                temp2 = Math.min(UiUtils.getDivideValue(widthForMaxHeight * 1f, width),
                        UiUtils.getDivideValue(supportMaxHeight * 1f, height));
            }
            LogUtils.info(TAG, "temp1,temp2:" + temp1 + "," + temp2);
            widthScale = Math.min(temp1, temp2);
            heightScale = Math.min(temp1, temp2);
        } else {
            // Example: 2560x1440 with max width 1920 and max height 1088 gives min(0.75, 0.7556) =
            // 0.75, so the output is 1920x1080.
            if (width > supportMaxWidth || height > supportMaxHeight) {
                widthScale = Math.min(UiUtils.getDivideValue(supportMaxWidth * 1f, width),
                        UiUtils.getDivideValue(supportMaxHeight * 1f, height));
                heightScale = Math.min(UiUtils.getDivideValue(supportMaxWidth * 1f, width),
                        UiUtils.getDivideValue(supportMaxHeight * 1f, height));
            }
        }
        // The cast truncates toward zero; a scale of 1 keeps the input size.
        outputFormatWidth = (int) (width * widthScale);
        outputFormatHeight = (int) (height * heightScale);

        // 如果高度或者宽度为奇数，需要改成偶数
        if ((outputFormatWidth & 1) == 1) {
            outputFormatWidth--;
        }
        if ((outputFormatHeight & 1) == 1) {
            outputFormatHeight--;
        }
        LogUtils.info(TAG, "videoCapabilityFormat oldValue = " + width + ":" + height
            + ", newValue = " + outputFormatWidth + ":" + outputFormatHeight);
        initVideoEncoder(outputFormatWidth, outputFormatHeight);
    }

    private boolean processEndStream(boolean isEndOfStream) {
        // The flags come from the last dequeue into bufferInfo.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            if (!isEndOfStream) {
                LogUtils.warn(TAG, "reached end of stream unexpectedly");
            }
            return true;
        }
        return false;
    }

    /**
     * Blocks the caller until the audio thread has finished; see stopRecord.
     */
    public void stopAudioRecorder() {
        if (audioRecorder != null) {
            audioRecorder.stopRecord();
        }
    }

}
