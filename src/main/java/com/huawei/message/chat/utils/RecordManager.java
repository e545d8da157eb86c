/*
 * Records microphone audio into a file whose format depends on the record type string: "2"
 * produces opus through HwMtsManager, "3" produces raw 8 kHz float PCM, and any other value
 * produces AMR-WB through a MediaCodec encoder. startRecord picks the file path, and
 * handleStartRecord builds and starts an AudioRecord, sets the recording flag and launches
 * AudioRecordThread, which runs the matching capture loop until stopRecording clears that flag and
 * releases the recorder. Each loop reports a live amplitude per read, caches the raw PCM and
 * tracks the duration. The AMR and PCM paths then report an AudioEntity through
 * onRecordingFinished on the record thread. The opus path does this on the encoder handler thread
 * once every encoded frame has come back. The recording flag is shared by these threads under
 * LOCK.
 */
package com.huawei.message.chat.utils;

import android.Manifest;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTimestamp;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AudioFocusManager;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.caas.messages.aidl.mts.ICaasEncodeDataCallback;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.himsg.model.AudioEntity;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.meetime.permission.MeetimePermissionManager;
import com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.smc2.SmcFrameworkSettings;

/**
 * RecordManager
 *
 */
public class RecordManager {
    private static final String TAG = RecordManager.class.getSimpleName();

    /**
     * Capture and encode rate in Hz for the AMR and opus paths; refreshAudioTime also divides
     * frame positions by it unless the type is "3", which uses AUDIO_SAMPLE_8RATE.
     */
    private static final int AUDIO_SAMPLE_RATE = 16000;
    private static final int AUDIO_SAMPLE_8RATE = 8000;
    private static final int AUDIO_CHANNELS = 1;

    /**
     * Buffer size in bytes passed to the AudioTrack created for the float PCM path.
     */
    private static final int BUFFER_SIZE_IN_BYTES = 640;
    /**
     * Bit rate in bits per second requested from the AMR-WB encoder.
     */
    private static final int AMR_BIT_RATE = 23850;
    /**
     * Timeout for MediaCodec dequeue calls, which MediaCodec takes in microseconds.
     */
    private static final int CODEC_TIME_OUT = 200;

    /**
     * Mask and shift amounts used by intToByte4 to split an int into four little-endian bytes.
     */
    private static final int BYTE_TO_HEX_MASK = 0xFF;
    private static final int OFFSET_8 = 8;
    private static final int OFFSET_16 = 16;
    private static final int OFFSET_24 = 24;
    private static final String OPUS_ENCODE_NAME = "opus";
    /**
     * Capacity in bytes of the AMR and opus PCM caches; at 16 kHz, 16-bit mono (32000 bytes per
     * second) this holds 61 seconds, and the capture loops stop when it is full.
     */
    private static final int MAX_BUFFER_SIZE = 1952000;

    /**
     * Opus package layout: a 4-byte total length at the start, then for each frame a 4-byte size
     * header followed by the frame, with a package capped at 64000 bytes.
     */
    private static final int OPUS_FRAME_RATE_BYTES = 4;
    private static final int OPUS_PACKAGE_HEADER_BYTES = 4;
    private static final int OPUS_MAX_PACKAGE_SIZE = 64000;

    private static final int HANDLE_RECORD_RESULT_DELAY = 100;

    /**
     * Permission list checked and requested by initPermission.
     */
    private static String[] PERMISSION_AUDIO = {Manifest.permission.RECORD_AUDIO};

    /**
     * Bytes written once at the start of every AMR file, before any encoded frame.
     */
    private static final byte[] AMR_WB_HEADERS = new byte[]{0x23, 0x21, 0x41, 0x4d, 0x52, 0x2d, 0x57, 0x42, 0x0a};
    /**
     * Size in bytes of each PCM chunk passed to HwMtsManager.encode; 640 bytes are 320 16-bit
     * samples, which is 20 ms at 16 kHz.
     */
    private static final int OPUS_ENCODE_FRAME_RATE = 640;
    /**
     * Multiplied by the configured maximum voice length in seconds to size the float cache of the
     * PCM path; with the default 10 seconds this gives 320000 floats.
     */
    private static final int PCM_BUFFER_RATE_SIZE = 32000;

    /**
     * Guards mIsRecording, which the caller's thread writes and the record thread and encoder
     * handler thread read.
     */
    private static final Object LOCK = new Object();
    private Context mContext;
    /**
     * Created in handleStartRecord and released and set to null by handleStopRecord; loops copy it
     * to a local each pass because the stop can null it from another thread.
     */
    private AudioRecord mAudioRecord;
    private AudioTrack mAudioTrack;
    /**
     * Set by whichever create method runs; it is both the read length per AudioRecord.read and the
     * encoder's maximum input size, counted in bytes on the 16-bit paths and in floats on the PCM
     * path.
     */
    private int mMinBufferSize;
    private AudioRecordThread mThread;
    private RecordManagerCallBack mRecordManagerCallBack;
    /**
     * Reused holder for AudioRecord timestamps; mFramePosition keeps the last frame position seen
     * so refreshAudioTime recomputes only when it moves.
     */
    private AudioTimestamp mOutTimestamp = new AudioTimestamp();
    private long mFramePosition = 0;
    private boolean mIsRecording;
    /**
     * Last computed recording duration in milliseconds, returned unchanged when it cannot be
     * refreshed.
     */
    private int mAudioDuration;
    private String mAudioFilePath = "";
    /**
     * One peak amplitude per read, turned into the wave data of the result and then cleared.
     */
    private List<Short> mAudioVolumeDataList = new ArrayList<>();
    /**
     * Built at construction, so an encoder HandlerThread is started even before any opus
     * recording.
     */
    private CaasEncodeDataCallbackImpl mCaasEncodeDataCallback = new CaasEncodeDataCallbackImpl();
    // 主动编码调用编码发送的数据个数
    private int mOpusEncodeNum = 0;
    // opus主动编码后存入缓存的数据个数
    private int mOpusEncodeTotalNum = 0;
    // 编码完成开启子线程编码存入缓存的数据个数，与编码完成存入缓存的数据总数相等时候才开始发送语音消息
    private int mOpusEncodeCallbackNum = 0;
    /**
     * Duration captured by the opus loop, read later on the encoder thread when the result is
     * sent.
     */
    private int mOpusAudioDuration = 0;
    // 录音得到的原始PCM数据
    private byte[] mOpusCacheData = new byte[MAX_BUFFER_SIZE];
    /**
     * Number of PCM bytes filled in mOpusCacheData; reset by prepareEncode.
     */
    private int mOpusCacheDataLen = 0;
    /**
     * Opened by the opus loop on the record thread but written and closed on the encoder handler
     * thread.
     */
    private OutputStream mOpusOutputStream;
    /**
     * "2" selects opus, "3" float PCM, anything else AMR; "0" also changes how the AMR recorder is
     * chosen in createOtherAudioRecord.
     */
    private String mRecordType;
    /**
     * Wall-clock time at which mRecordSecond last changed; 0 marks that no time has been taken
     * yet.
     */
    private long mLastChangeTime = 0;
    private int mRecordSecond = 0;
    /**
     * Audio mode saved before the PCM path switches to MODE_IN_COMMUNICATION; MODE_INVALID means
     * there is nothing to restore.
     */
    private int mPreviousAudioMode = AudioManager.MODE_INVALID;

    /**
     * RecordManagerCallBack
     *
     */
    public interface RecordManagerCallBack {
        /**
         * 录音结束后的回调
         *
         * @param audioEntity 文件实体对象
         */
        void onRecordingFinished(AudioEntity audioEntity);

        /**
         * 录音过程中实时更新音量动画
         *
         * @param volume 音量
         */
        void onRecordingUpdateWave(short volume);
    }

    /**
     * RecordManager
     *
     * @param mContext                mContext
     * @param mRecordManagerCallBack mRecordManagerCallBack
     */
    public RecordManager(@NonNull Context mContext, @NonNull RecordManagerCallBack mRecordManagerCallBack) {
        this.mContext = mContext;
        this.mRecordManagerCallBack = mRecordManagerCallBack;
    }

    /**
     * Asks for RECORD_AUDIO through MeetimePermissionManager only when the check reports it
     * missing; a null context skips both the check and the request.
     */
    private void initPermission(Context context) {
        List<String> permissionList = Collections.unmodifiableList(Arrays.asList(PERMISSION_AUDIO));
        if (context != null && !MeetimePermissionManager.checkSelfPermission(context, permissionList)) {
            MeetimePermissionManager.requestPermissions(context, null, permissionList);
        }
    }

    /**
     * startRecord
     *
     * @param recordType recordType
     */
    public void startRecord(String recordType) {
        LogUtils.info(TAG, "startRecord");
        // A second start while recording is ignored, so the running file and thread are kept.
        if (isRecording()) {
            LogUtils.info(TAG, "startRecord: is recording, return.");
            return;
        }
        mRecordType = recordType;
        // The extension follows the record type: ".opus" for "2", ".pcm" for "3" and ".amr"
        // otherwise, including a null type.
        String fileExtension = ".amr";
        if ("2".equals(recordType)) {
            fileExtension = ".opus";
        } else if ("3".equals(recordType)) {
            fileExtension = ".pcm";
        }
        String fileName = "record_";
        mAudioFilePath = FileHelper.generateFilePath(this.mContext, fileName, fileExtension);
        // An empty path stops here, before audio focus is taken or any recorder is created.
        if (TextUtils.isEmpty(mAudioFilePath)) {
            LogUtils.warn("startRecord: mAudioFilePath is empty, return.");
            return;
        }
        handleStartRecord();
    }

    /**
     * stopRecording
     */
    public void stopRecording() {
        LogUtils.info(TAG, "stopRecording");
        // Clearing the flag and stopping the recorder lets the record thread leave its loop and
        // report the result.
        handleStopRecord();
    }

    /**
     * Returns false, with a log, when either the context or the finish callback is missing, so the
     * loops never report to a null callback.
     */
    private boolean checkInput() {
        if (mContext == null) {
            LogUtils.error(TAG, "loopToGetFrames: get frames failed, may be not call init");
            return false;
        }
        if (mRecordManagerCallBack == null) {
            LogUtils.error(TAG, "loopToGetFrames: get frames failed, mRecordManagerCallBack is null.");
            return false;
        }
        return true;
    }

    private void loopToGetFrames() {
        LogUtils.info(TAG, "loopToGetFrames");
        if (mContext == null) {
            LogUtils.error(TAG, "loopToGetFrames: get frames failed, may be not call init");
            return;
        }
        boolean inputValid = checkInput();
        if (!inputValid) {
            LogUtils.error(TAG, "loopToGetFrames: get frames failed, may be not call init");
            return;
        }
        // When no AMR-WB encoder can be created the loop returns at once and onRecordingFinished
        // is not called for this recording.
        MediaCodec mediaCodec = createAmrMediaCodec();
        if (mediaCodec == null) {
            LogUtils.error(TAG, "loopToGetFrames: get frames failed, mediaCodec is null.");
            return;
        }
        mediaCodec.start();
        // One PCM buffer of mMinBufferSize bytes is reused for every read; the cache keeps its own
        // copy of each read.
        byte[] pcmBuffer = new byte[mMinBufferSize];
        byte[] cacheData = new byte[MAX_BUFFER_SIZE];
        int cacheDataLen = 0;
        int audioDuration = 0;

        // Try-with-resources closes the file before the result is reported below.
        try (OutputStream outputStream = Files.newOutputStream(Paths.get(mAudioFilePath))) {
            // write AMR headers
            outputStream.write(AMR_WB_HEADERS);

            while (!shouldQuitLoop()) {
                AudioRecord audioRecord = mAudioRecord;
                if (audioRecord == null) {
                    break;
                }
                // Stops capture when the cache is full, at 61 seconds of 16 kHz audio.
                if (cacheDataLen >= MAX_BUFFER_SIZE) {
                    LogUtils.info(TAG, "loopToGetFrames: cacheDataLen is too long.");
                    break;
                }
                int readSize = audioRecord.read(pcmBuffer, 0, mMinBufferSize);
                LogUtils.info(TAG, "loopToGetFrames: readSize = " + readSize);
                if (readSize > 0) {
                    try {
                        // An encoder state error only loses this buffer's AMR frames; the PCM is
                        // still cached and the amplitude still reported.
                        savePcmContentToAmrFile(mediaCodec, pcmBuffer, outputStream);
                    } catch (IllegalStateException e) {
                        LogUtils.error(TAG, "loopToGetFrames: savePcmContentToAmrFile occur exception");
                    }
                    updateAudioVolume(pcmBuffer, readSize);
                    System.arraycopy(pcmBuffer, 0, cacheData, cacheDataLen, readSize);
                    cacheDataLen += readSize;
                    audioDuration = refreshAudioTime();
                }
            }
        } catch (IOException e) {
            LogUtils.error(TAG, "loopToGetFrames: write head failed , occur exception");
        } finally {
            // stop can throw when the codec is in an error state, so it is caught and release
            // still runs.
            try {
                mediaCodec.stop();
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "loopToGetFrames: stop mediaCodec failed");
            }
            mediaCodec.release();
        }

        // The result is reported even after an IOException, using whatever PCM was cached before
        // it.
        handleRecordResultData(cacheData, cacheDataLen, audioDuration);
    }

    /**
     * Feeds captured PCM to the HwMtsManager opus encoder in 640-byte chunks while caching the raw
     * PCM; encoded frames come back asynchronously through mCaasEncodeDataCallback, which writes
     * the file and reports the result, so this method itself reports nothing.
     */
    private void loopToGetOpusFrames() {
        if (mContext == null) {
            LogUtils.warn(TAG, "loopToGetOpusFrames: get frames failed, may be not call init");
            return;
        }
        boolean inputValid = checkInput();
        if (!inputValid) {
            LogUtils.warn(TAG, "loopToGetOpusFrames: get frames failed, may be not call init");
            return;
        }

        // Counters are reset and the encoder thread ensured before the callback is registered, so
        // no frame of this recording is counted against the previous one.
        mCaasEncodeDataCallback.prepareEncode();
        HwMtsManager.setEncodeCallback(mCaasEncodeDataCallback);
        try {
            // The stream stays open after the loop returns; releaseResource closes it on the
            // encoder thread after the last frame.
            mOpusOutputStream = Files.newOutputStream(Paths.get(mAudioFilePath));
            HwMtsManager.createEncoder(OPUS_ENCODE_NAME);
            while (!shouldQuitLoop()) {
                AudioRecord audioRecord = mAudioRecord;
                if (audioRecord == null) {
                    break;
                }
                if (mOpusCacheDataLen >= mOpusCacheData.length) {
                    LogUtils.info(TAG, "loopToGetOpusFrames: cacheDataLen is too long.");
                    break;
                }
                byte[] pcmBuffer = new byte[mMinBufferSize];
                int readSize = audioRecord.read(pcmBuffer, 0, mMinBufferSize);
                if (readSize <= 0) {
                    LogUtils.info(TAG, "loopToGetOpusFrames:readSize less or equal zero.");
                    continue;
                }
                // Splits the whole mMinBufferSize buffer into 640-byte chunks, each in a fresh
                // zero-filled array; with a 1280-byte buffer this gives two full chunks, while a
                // 1000-byte buffer gives 640 bytes and then 360 bytes followed by 280 zero bytes.
                int offset = 0;
                int end;
                do {
                    byte[] tempEncodeByte = new byte[OPUS_ENCODE_FRAME_RATE];
                    end = offset + OPUS_ENCODE_FRAME_RATE;
                    if (end > mMinBufferSize) {
                        end = mMinBufferSize;
                    }
                    int sampleDataSize = end - offset;
                    System.arraycopy(pcmBuffer, offset, tempEncodeByte, 0, sampleDataSize);
                    offset += sampleDataSize;
                    HwMtsManager.encode(tempEncodeByte);
                    // Counts each encode call; the encoder callback compares this total with the
                    // frames it has received.
                    mOpusEncodeNum += 1;
                } while (end != mMinBufferSize);
                updateAudioVolume(pcmBuffer, readSize);
                System.arraycopy(pcmBuffer, 0, mOpusCacheData, mOpusCacheDataLen, readSize);
                mOpusCacheDataLen += readSize;
                mOpusAudioDuration = refreshAudioTime();
            }
        } catch (IOException ioException) {
            LogUtils.error(TAG, "loopToGetOpusFrames: write head failed , occur exception");
        }

        // The total is published only after input ends, so until then it stays 0 and sendOpusFile
        // cannot match it against the callback count.
        mOpusEncodeTotalNum = mOpusEncodeNum;
        LogUtils.info(TAG, "loopToGetOpusFrames: input finished");
    }

    /**
     * Captures float PCM at 8 kHz, writes every sample to the .pcm file through a
     * DataOutputStream, and reports the file with a wave width derived from the duration.
     */
    private void loopToGetPcmFrames() {
        LogUtils.info(TAG, "loopToGetPcmFrames");
        if (mContext == null) {
            LogUtils.error(TAG, "loopToGetPcmFrames: get frames failed, may be not call init");
            return;
        }
        boolean inputValid = checkInput();
        if (!inputValid) {
            LogUtils.error(TAG, "loopToGetPcmFrames: get frames failed, may be not call init");
            return;
        }
        // Maximum voice length comes from SmcFrameworkSettings in milliseconds, default 10000, and
        // is truncated to whole seconds; 10000 gives 10 s and a 320000-float cache.
        int maxVoiceDurationMs = SmcFrameworkSettings.getInt("smc_send_voice_length", 10000);
        int maxVoiceDurationS = maxVoiceDurationMs / 1000;
        float[] pcmBuffer = new float[mMinBufferSize];
        DataOutputStream dataOutputStream = null;
        BufferedOutputStream bos = null;
        OutputStream outputStream = null;
        float[] cacheData = new float[PCM_BUFFER_RATE_SIZE * maxVoiceDurationS];
        // The track is captured once so the loop keeps using it even if releasePcmResource nulls
        // the field.
        AudioTrack audioTrack = mAudioTrack;
        int cacheDataLen = 0;
        int audioDuration = 0;

        try {
            outputStream = Files.newOutputStream(Paths.get(mAudioFilePath));
            bos = new BufferedOutputStream(outputStream);
            dataOutputStream = new DataOutputStream(bos);

            while (!shouldQuitLoop()) {
                AudioRecord audioRecord = mAudioRecord;
                if (audioRecord == null) {
                    break;
                }
                if (cacheDataLen >= PCM_BUFFER_RATE_SIZE * maxVoiceDurationS) {
                    LogUtils.info(TAG, "loopToGetPcmFrames: cacheDataLen is too long.");
                    break;
                }
                float audio[] = pcmBuffer;
                // READ_BLOCKING makes each read wait for mMinBufferSize floats, unless the
                // recorder is stopped.
                int readSize = audioRecord.read(audio, 0,
                        mMinBufferSize, AudioRecord.READ_BLOCKING);
                if (readSize > 0) {
                    writeStream(readSize, dataOutputStream, pcmBuffer);
                    System.arraycopy(pcmBuffer, 0, cacheData, cacheDataLen, readSize);
                    cacheDataLen += readSize;
                    audioDuration = refreshAudioTime();
                }
                // Runs on every pass, including passes where the read returned nothing.
                writeMuteAudioFrame(audioTrack);
            }
        } catch (IOException e) {
            LogUtils.error(TAG, "loopToGetPcmFrames: write head failed , occur exception");
        } finally {
            // Runs on success and on IOException so the streams are closed before the result is
            // reported.
            closeStream(outputStream, bos, dataOutputStream);
        }

        handlePcmRecordResultData(cacheData, cacheDataLen, audioDuration);
    }

    private void closeStream(OutputStream outputStream, BufferedOutputStream bos, DataOutputStream dataOutputStream) {
        try {
            // 由外层向内层关闭，确保缓冲的数据先写入文件
            if (dataOutputStream != null) {
                dataOutputStream.flush();
                dataOutputStream.close();
            }
            if (bos != null) {
                bos.flush();
                bos.close();
            }
            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }
        } catch (IOException e) {
            LogUtils.error(TAG, "closeStream error: " + e.getMessage());
        }
    }

    /**
     * Sends one PCM buffer to the codec in slices of mMinBufferSize bytes, which is a single slice
     * since the buffer has that length, then polls the output side until one encoded buffer has
     * been written after the last slice was queued.
     */
    private void savePcmContentToAmrFile(MediaCodec mediaCodec,
                                         byte[] pcmBuffer, OutputStream outputStream) throws IllegalStateException {
        LogUtils.info(TAG, "savePcmContentToAmrFile");
        if (mediaCodec == null) {
            return;
        }
        int index = -1;
        ByteBuffer inputBuffer;
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        boolean sawInputEOS = false;
        int offset = 0;
        // Input and output are polled in turn with a 200 µs timeout; negative output indexes such
        // as format changes or try-again are skipped and the loop keeps polling.
        while (true) {
            if (!sawInputEOS) {
                index = mediaCodec.dequeueInputBuffer(CODEC_TIME_OUT);
                if (index >= 0) {
                    inputBuffer = mediaCodec.getInputBuffer(index);
                    if (inputBuffer == null) {
                        continue;
                    }
                    inputBuffer.clear();
                    byte[] audio = new byte[mMinBufferSize];
                    // The slice end is capped at the buffer length; for a 1280-byte buffer the
                    // first slice covers bytes 0 to 1280, so input is done after one slice.
                    int end = (offset + mMinBufferSize > pcmBuffer.length) ? pcmBuffer.length : offset + mMinBufferSize;
                    int sampleDataSize = end - offset;
                    System.arraycopy(pcmBuffer, offset, audio, 0, sampleDataSize);
                    offset += sampleDataSize;
                    inputBuffer.put(audio);
                    if (end == pcmBuffer.length) {
                        sawInputEOS = true;
                        LogUtils.info(TAG, "savePcmContentToAmrFile: input finished");
                    }
                    // The end-of-stream flag is set only once recording has stopped, so the codec
                    // keeps its state across the buffers of a running recording.
                    mediaCodec.queueInputBuffer(index, 0, sampleDataSize, 0,
                            isRecording() ? 0 : MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
            }
            index = mediaCodec.dequeueOutputBuffer(bufferInfo, CODEC_TIME_OUT);
            if (index >= 0) {
                handleOutputBuffer(mediaCodec, index, bufferInfo, outputStream);
                if (sawInputEOS) {
                    LogUtils.info(TAG, "savePcmContentToAmrFile: encode finished ");
                    break;
                }
            }
        }
    }

    /**
     * Copies the encoded bytes in [offset, offset + size) out of the codec buffer, returns the
     * buffer to the codec before writing, and appends the bytes to the AMR file; a write error is
     * only logged.
     */
    private void handleOutputBuffer(MediaCodec mediaCodec, int index, MediaCodec.BufferInfo bufferInfo, OutputStream outputStream) {
        ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(index);
        int outSize = bufferInfo.size;
        if (outputBuffer == null) {
            return;
        }
        outputBuffer.position(bufferInfo.offset);
        // Position and limit are set from the buffer info because the codec may place the frame
        // anywhere inside its buffer.
        outputBuffer.limit(bufferInfo.offset + outSize);

        byte[] encodeData = new byte[outSize];
        outputBuffer.get(encodeData, 0, outSize);

        outputBuffer.position(bufferInfo.offset);
        mediaCodec.releaseOutputBuffer(index, false);
        // 将数据写入文件
        try {
            if (outputStream != null) {
                outputStream.write(encodeData, 0, outSize);
            }
        } catch (IOException e) {
            LogUtils.error(TAG, "write encode data to file failed.");
        }
    }

    /**
     * Derives the duration in milliseconds from the recorder's frame position and keeps the last
     * value when the recorder is gone, recording has stopped or the position has not moved.
     */
    private int refreshAudioTime() {
        LogUtils.info(TAG, "refreshAudioTime.");
        AudioRecord audioRecord = mAudioRecord;
        if (audioRecord == null) {
            LogUtils.info(TAG, "refreshAudioTime: mAudioRecord is null.");
            return this.mAudioDuration;
        }

        if (!isRecording()) {
            LogUtils.info(TAG, "refreshAudioTime: isRecording is false.");
            return this.mAudioDuration;
        }

        audioRecord.getTimestamp(mOutTimestamp, AudioTimestamp.TIMEBASE_MONOTONIC);
        if (mFramePosition != mOutTimestamp.framePosition) {
            mFramePosition = mOutTimestamp.framePosition;
            int sampleRate = AUDIO_SAMPLE_RATE;
            if (TextUtils.equals(mRecordType, "3")) {
                sampleRate = AUDIO_SAMPLE_8RATE;
            }
            // Frames divided by the sample rate give milliseconds, so framePosition 24000 at 16000
            // Hz gives 1500.
            long recordTime = mFramePosition * 1000L / sampleRate;
            int second = NumericUtils.convertLongToInt(recordTime);
            // The wall-clock time is reset only when the computed value changes, so the duration
            // below is that value plus the milliseconds elapsed since it last changed.
            if (mLastChangeTime == 0 || mRecordSecond != second) {
                mLastChangeTime = System.currentTimeMillis();
                mRecordSecond = second;
            }
            mAudioDuration = NumericUtils.convertLongToInt(mRecordSecond + System.currentTimeMillis() - mLastChangeTime);
            LogUtils.info(TAG, "refreshAudioTime: mRecordSecond:" + mRecordSecond + " mLastChangeTime: "
                + mLastChangeTime + " mAudioDuration: " + mAudioDuration);
        }
        return this.mAudioDuration;
    }

    /**
     * Treats the buffer as little-endian signed 16-bit samples and returns the largest positive
     * one; negative samples never raise the result, so a buffer of only negative samples gives 0,
     * and an odd last byte is ignored.
     */
    private short getAudioAmplitude(byte[] buffer, int readSize) {
        short max = 0;
        for (int i = 0; i < readSize / 2; i++) {
            short value = getShort(buffer[i * 2], buffer[i * 2 + 1]);
            if (value > max) {
                max = value;
            }
        }

        return max;
    }

    /**
     * The low byte is masked to stop sign extension while the shifted high byte keeps the sign;
     * bytes 0x10 and 0x27 give 10000, and 0xFF and 0xFF give -1.
     */
    private short getShort(byte argB1, byte argB2) {
        return (short) ((argB1 & BYTE_TO_HEX_MASK) | (argB2 << 8));
    }

    /**
     * Builds an AMR-WB format at 16 kHz mono with the AMR bit rate and looks up a matching
     * encoder; it returns null when no encoder matches or creation throws IOException, and on
     * success returns a configured codec that the caller must start and release.
     */
    private MediaCodec createAmrMediaCodec() {
        LogUtils.info(TAG, "createAmrMediaCodec");
        MediaFormat mediaFormat = new MediaFormat();
        mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AMR_WB);
        mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, AUDIO_SAMPLE_RATE);
        mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, AUDIO_CHANNELS);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, AMR_BIT_RATE);
        // Maximum input size equals the slice size that savePcmContentToAmrFile queues into each
        // input buffer.
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, mMinBufferSize);

        MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        String codecName = codecList.findEncoderForFormat(mediaFormat);

        MediaCodec mediaCodec = null;
        if (codecName != null) {
            try {
                mediaCodec = MediaCodec.createByCodecName(codecName);
                mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            } catch (IOException e) {
                LogUtils.error(TAG, "createAmrMediaCodec failed");
            }
        }
        return mediaCodec;
    }

    /**
     * Shared by the AMR path on the record thread and the opus path on the encoder thread, so
     * onRecordingFinished runs on one of those threads; a length outside the cache makes it return
     * without any callback.
     */
    private void handleRecordResultData(byte[] cacheData, int cacheDataLen, int audioDuration) {
        if (cacheDataLen < 0 || cacheDataLen > cacheData.length) {
            return;
        }
        byte[] sampleData = new byte[cacheDataLen];
        System.arraycopy(cacheData, 0, sampleData, 0, cacheDataLen);
        LogUtils.info(TAG, "handleRecordResultData : cacheData size is  " + cacheData.length
            + ", sampleData size is " + sampleData.length + ", cacheDataLen is " + cacheDataLen
            + ", audioDuration is " + audioDuration + ", mAudioVolumeDataList size is " + mAudioVolumeDataList.size());
        // The per-read amplitudes and the duration go to AudioPlayViewUtil.getWaveDataByDuration,
        // whose list is stored as JSON; clearing afterwards makes the next recording start with no
        // amplitudes.
        List<Short> specialData = AudioPlayViewUtil.getWaveDataByDuration(mAudioVolumeDataList, audioDuration);
        mAudioVolumeDataList.clear();
        String audioWave = JsonUtils.toJson(specialData);
        AudioEntity audioEntity = new AudioEntity();
        audioEntity.setAudioPath(mAudioFilePath);
        audioEntity.setAudioDuration(audioDuration);
        audioEntity.setAudioWave(audioWave);
        mRecordManagerCallBack.onRecordingFinished(audioEntity);
    }

    /**
     * Reports the PCM recording with its path and a wave width from
     * AudioPlayViewUtil.getWaveMaxWidth; no duration or wave data is set on the entity.
     */
    private void handlePcmRecordResultData(float[] cacheData, int cacheDataLen, int audioDuration) {
        if (cacheDataLen < 0 || cacheDataLen > cacheData.length) {
            return;
        }
        float[] sampleData = new float[cacheDataLen];
        System.arraycopy(cacheData, 0, sampleData, 0, cacheDataLen);
        LogUtils.info(TAG, "handlePcmRecordResultData : cacheData size is  " + cacheData.length
            + ", sampleData size is " + sampleData.length + ", cacheDataLen is " + cacheDataLen
                + ", audioDuration is " + audioDuration);
        AudioEntity audioEntity = new AudioEntity();
        audioEntity.setAudioPath(mAudioFilePath);
        // Milliseconds are cut to whole seconds, so 4300 ms passes 4.
        audioEntity.setWaveMaxWidth(AudioPlayViewUtil.getWaveMaxWidth(mContext, audioDuration / 1000));
        mRecordManagerCallBack.onRecordingFinished(audioEntity);
    }

    /**
     * True once the recorder is gone or the recording flag is cleared; sendOpusFile also uses it
     * to learn that capture has ended.
     */
    private boolean shouldQuitLoop() {
        LogUtils.info(TAG, "shouldQuitLoop");
        if (mAudioRecord == null) {
            return true;
        }
        return isRecording() ? false : true;
    }

    private boolean isRecording() {
        synchronized (LOCK) {
            return mIsRecording;
        }
    }

    private void setIsRecording(boolean isRecording) {
        synchronized (LOCK) {
            mIsRecording = isRecording;
        }
    }

    /**
     * Computes the peak twice: once for the live wave callback and once for the amplitude list
     * behind the final wave data.
     */
    private void updateAudioVolume(byte[] pcmBuffer, int readSize) {
        LogUtils.info(TAG, "updateAudioVolume");
        if (mRecordManagerCallBack == null) {
            LogUtils.info(TAG, "updateAudioVolume: mRecordManagerCallBack is null.");
            return;
        }
        mRecordManagerCallBack.onRecordingUpdateWave(getAudioAmplitude(pcmBuffer, readSize));
        this.mAudioVolumeDataList.add(getAudioAmplitude(pcmBuffer, readSize));
    }

    /**
     * Keeps an existing recorder; any type other than "0" gets the MIC source, and "0" gets MIC
     * only when TelephonyManagerApi reports isQcomPlatform, otherwise VOICE_COMMUNICATION.
     */
    private void createOtherAudioRecord() {
        if (mAudioRecord != null) {
            return;
        }
        if (!mRecordType.equals("0")) {
            createAudioRecord();
            return;
        }
        if (TelephonyManagerApi.create().isQcomPlatform()) {
            LogUtils.info(TAG, "handleStartRecord: enter if");
            createAudioRecord();
        } else {
            LogUtils.info(TAG, "handleStartRecord: enter else");
            createAudioRecordPinchChat();
        }
    }

    /**
     * Audio focus is requested before any check, and it is released in handleStopRecord.
     */
    private void handleStartRecord() {
        AudioFocusManager.setAudioFocus(mContext.getApplicationContext());
        if (isRecording()) {
            LogUtils.info(TAG, "handleStartRecord: startRecord failed, because is recording");
            return;
        }
        if (!TextUtils.equals(mRecordType, "3")) {
            createOtherAudioRecord();
        } else {
            createPcmAudioRecord();
        }
        // A null recorder here means creation failed, for example a non-positive minimum buffer
        // size on the PCM path.
        if (mAudioRecord == null) {
            LogUtils.info(TAG, "handleStartRecord: mAudioRecord is null.");
            return;
        }
        try {
            mAudioRecord.startRecording();
        } catch (IllegalStateException e) {
            LogUtils.info(TAG, "handleStartRecord: startRecord, Exception");
        }
        // The flag is set before the thread starts so the loop's first shouldQuitLoop check sees
        // true; if the recorder did not reach the recording state it is released, and the PCM
        // track and audio mode are cleaned up.
        if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            setIsRecording(true);
            mThread = new AudioRecordThread();
            mThread.start();
        } else {
            setIsRecording(false);
            LogUtils.info(TAG, "handleStartRecord: record error.");
            mAudioRecord.release();
            mAudioRecord = null;
            releasePcmResource();
        }
    }

    private void createAudioRecord() {
        LogUtils.info(TAG, "createAudioRecord");
        // The minimum buffer size is in bytes here and becomes both the recorder buffer and the
        // read length.
        mMinBufferSize = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                AUDIO_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mMinBufferSize);
    }

    private void createAudioRecordPinchChat() {
        mMinBufferSize = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                AUDIO_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mMinBufferSize);
    }

    /**
     * Prepares the float PCM path: an 8 kHz mono float recorder on VOICE_COMMUNICATION, with the
     * audio mode switched to MODE_IN_COMMUNICATION and an AudioTrack created alongside.
     */
    private void createPcmAudioRecord() {
        LogUtils.info(TAG, "createPcmAudioRecord");
        final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        final int audioFormat = AudioFormat.ENCODING_PCM_FLOAT;
        int bufferSizeInFrames = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_8RATE, channelConfig, audioFormat);
        mMinBufferSize = bufferSizeInFrames;
        // getMinBufferSize returns a negative error code on failure; returning leaves mAudioRecord
        // null so handleStartRecord stops.
        if (bufferSizeInFrames <= 0) {
            LogUtils.warn(TAG, "createPcmAudioRecord getMinBufferSize error");
            return;
        }
        if (mContext != null) {
            AudioManager audioManager = mContext.getSystemService(AudioManager.class);
            if (audioManager != null) {
                // The current mode is saved first so releasePcmResource can put it back.
                mPreviousAudioMode = audioManager.getMode();
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        }
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                AUDIO_SAMPLE_8RATE, channelConfig, audioFormat, mMinBufferSize);
        createAudioTrack();
    }

    /**
     * Creates a streaming 8 kHz mono float track for voice communication with a 640-byte buffer
     * and session id 0.
     */
    private void createAudioTrack() {
        LogUtils.info(TAG, "StartAudioTrack");
        final int bufferSize = BUFFER_SIZE_IN_BYTES;
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
        AudioFormat audioFormat = new AudioFormat.Builder()
                .setSampleRate(AUDIO_SAMPLE_8RATE)
                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                .setEncoding(AudioFormat.ENCODING_PCM_FLOAT)
                .build();
        mAudioTrack = new AudioTrack(audioAttributes,
                audioFormat,
                bufferSize,
                AudioTrack.MODE_STREAM,
                0);
    }

    /**
     * Calls write with an all-zero 8000-byte buffer, a size argument of 0 and write mode 1, which
     * is AudioTrack.WRITE_NON_BLOCKING, so the call does not wait on the track.
     */
    private void writeMuteAudioFrame(AudioTrack audioTrack) {
        if (audioTrack == null) {
            LogUtils.e(TAG, "audioTrack is null");
        }
        ByteBuffer buffer = ByteBuffer.allocate(8000);
        audioTrack.write(buffer, 0, 1);
        LogUtils.info(TAG, "WriteMuteAudioFrame");
    }

    /**
     * Writes the first readSize floats, each passed through
     * AudioPlayViewUtil.swapFloatLittleEndian before DataOutputStream.writeFloat; an IOException
     * loses only that sample and the loop continues.
     */
    private void writeStream(int readSize, DataOutputStream dataOutputStream, float[] pcmBuffer) {
        for (int i = 0; i < readSize; i++) {
            try {
                if (pcmBuffer.length > i) {
                    dataOutputStream.writeFloat(AudioPlayViewUtil.swapFloatLittleEndian(pcmBuffer[i]));
                }
            } catch (IOException e) {
                LogUtils.error(TAG, "writeStream IOException");
            }
        }
    }

    /**
     * Clearing the flag before stop makes the capture loop exit on its next check; release runs in
     * finally even when stop throws, and audio focus is released even when there was nothing to
     * stop.
     */
    private void handleStopRecord() {
        if (mAudioRecord != null && mThread != null) {
            try {
                LogUtils.info(TAG, "handleStopRecord");
                setIsRecording(false);
                mAudioRecord.stop();
                // 中断线程的操作在线程的run方法里面 是一个while循环来 更新录音状态
                if (mAudioTrack != null) {
                    mAudioTrack.stop();
                }
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "handleStopRecord: Exception");
            } finally {
                mAudioRecord.release();
                mAudioRecord = null;
                releasePcmResource();
            }
        }
        AudioFocusManager.releaseAudioFocus(mContext);
    }

    /**
     * Releases the PCM track and restores the saved audio mode once; resetting it to MODE_INVALID
     * makes a second call, from a failed start or a stop, leave the mode alone.
     */
    private void releasePcmResource() {
        if (mAudioTrack != null) {
            mAudioTrack.release();
            mAudioTrack = null;
        }
        if (mPreviousAudioMode != AudioManager.MODE_INVALID && mContext != null) {
            AudioManager audioManager = mContext.getSystemService(AudioManager.class);
            if (audioManager != null) {
                audioManager.setMode(mPreviousAudioMode);
            }
            mPreviousAudioMode = AudioManager.MODE_INVALID;
        }
    }

    /**
     * AudioRecordThread
     */
    public class AudioRecordThread extends Thread {
        /**
         * Runs the loop matching the record type, then sets the "S3" security label on the output
         * file; on the opus path the loop returns before encoding ends, so the label is set while
         * the encoder thread may still be writing.
         */
        @Override
        public void run() {
            if (TextUtils.equals(mRecordType, "2")) {
                loopToGetOpusFrames();
            } else if (TextUtils.equals(mRecordType, "3")) {
                loopToGetPcmFrames();
            } else {
                loopToGetFrames();
            }
            FileUtils.setSecurityLabel(mContext, new File(mAudioFilePath), "S3", 1);
        }
    }

    /**
     * encode callback impl
     *
     */
    public class CaasEncodeDataCallbackImpl extends ICaasEncodeDataCallback.Stub {
        /**
         * Receives encoded opus frames from HwMtsManager, handles them on its own HandlerThread,
         * packs them into 64000-byte packages written to mOpusOutputStream, and sends the result
         * once capture has ended and every frame has come back.
         */
        private static final String ENCODE_HANDLER_THREAD_NAME = "opus_encode_thread";
        private static final int HANDLE_DATA_DELAY_TIME = 150;

        private Handler mEncoderHandler;
        /**
         * Start and end offsets of the last frame record in mPackageDatas; a start of 0 means the
         * package is empty.
         */
        private int mEncodeBeginIndex = 0;
        private int mEncodeEndIndex = 0;

        private byte[] mPackageDatas = new byte[OPUS_MAX_PACKAGE_SIZE];
        private HandlerThread mEncoderHandlerThread;

        public CaasEncodeDataCallbackImpl() {
            prepareEncode();
        }

        /**
         * Resets the outer opus counters and this package's offsets, and starts a HandlerThread
         * only when none exists, which after releaseResource means a new one per recording.
         */
        private void prepareEncode() {
            mOpusEncodeNum = 0;
            mOpusEncodeTotalNum = 0;
            mOpusEncodeCallbackNum = 0;
            mOpusAudioDuration = 0;
            mOpusCacheDataLen = 0;
            mEncodeBeginIndex = 0;
            mEncodeEndIndex = 0;
            if (mEncoderHandlerThread == null) {
                mEncoderHandlerThread = new HandlerThread(ENCODE_HANDLER_THREAD_NAME);
                mEncoderHandlerThread.start();
                mEncoderHandler = new Handler(mEncoderHandlerThread.getLooper());
            }
        }

        @Override
        public void onDataCallback(byte[] data, int size) {
            // Called on a binder thread; posting to the handler puts all frame handling on one
            // thread, each 150 ms after arrival.
            mEncoderHandler.postDelayed(() -> handleAudioDataAndSendFile(data, size), HANDLE_DATA_DELAY_TIME);
        }

        private void handleAudioDataAndSendFile(byte[] data, int size) {
            // The count is raised before sendOpusFile checks it, so the last frame can match the
            // published total.
            mOpusEncodeCallbackNum += 1;
            handleAudioData(data, size);
            sendOpusFile();
        }

        /**
         * Little-endian split: 84 gives {84, 0, 0, 0} and 300 gives {0x2C, 0x01, 0, 0}.
         */
        private byte[] intToByte4(int i) {
            byte[] targets = new byte[4];
            targets[0] = (byte) (i & BYTE_TO_HEX_MASK);
            targets[1] = (byte) ((i >> OFFSET_8) & BYTE_TO_HEX_MASK);
            targets[2] = (byte) ((i >> OFFSET_16) & BYTE_TO_HEX_MASK);
            targets[3] = (byte) ((i >> OFFSET_24) & BYTE_TO_HEX_MASK);
            return targets;
        }

        /**
         * Appends one frame as a 4-byte size plus data and rewrites the leading length; with
         * frames of 80 and then 60 bytes the first record spans 4 to 88 with length 84, the second
         * 88 to 152 with length 148.
         */
        private void handleAudioData(byte[] data, int size) {
            if (mEncodeBeginIndex == 0) {
                mEncodeBeginIndex = OPUS_FRAME_RATE_BYTES;
                mEncodeEndIndex = OPUS_FRAME_RATE_BYTES + OPUS_PACKAGE_HEADER_BYTES + size;
            } else {
                // When the next record would pass 64000 bytes, the current package is written and
                // a new one starts at offset 4.
                if (mEncodeEndIndex + OPUS_PACKAGE_HEADER_BYTES + size > OPUS_MAX_PACKAGE_SIZE) {
                    LogUtils.info(TAG, "write 64k opus to local.");
                    writeAudioDataToFile();
                    mPackageDatas = new byte[OPUS_MAX_PACKAGE_SIZE];
                    mEncodeBeginIndex = OPUS_FRAME_RATE_BYTES;
                    mEncodeEndIndex = OPUS_FRAME_RATE_BYTES + OPUS_PACKAGE_HEADER_BYTES + size;
                } else {
                    mEncodeBeginIndex = mEncodeEndIndex;
                    mEncodeEndIndex = mEncodeEndIndex + OPUS_PACKAGE_HEADER_BYTES + size;
                }
            }
            byte[] bs1 = intToByte4(mEncodeEndIndex - OPUS_FRAME_RATE_BYTES);
            System.arraycopy(bs1, 0, mPackageDatas, 0, OPUS_FRAME_RATE_BYTES);

            byte[] bs = intToByte4(size);
            System.arraycopy(bs, 0, mPackageDatas, mEncodeBeginIndex, OPUS_FRAME_RATE_BYTES);
            System.arraycopy(data, 0, mPackageDatas, mEncodeBeginIndex + OPUS_FRAME_RATE_BYTES, size);
        }

        private void sendOpusFile() {
            // Sends only once capture has ended and every encode call has produced a callback; it
            // then deletes the encoder, writes the last package, reports the cached PCM and
            // releases the stream and thread.
            boolean canSendOpusFile = shouldQuitLoop() && mOpusEncodeTotalNum == mOpusEncodeCallbackNum;
            if (canSendOpusFile) {
                HwMtsManager.deleteEncode();
                LogUtils.info(TAG, "write the rest opus to local");
                writeAudioDataToFile();
                handleRecordResultData(mOpusCacheData, mOpusCacheDataLen, mOpusAudioDuration);
                releaseResource();
            }
        }

        /**
         * Writes bytes 0 to mEncodeEndIndex of the current package, so only the filled records and
         * the length prefix reach the file.
         */
        private void writeAudioDataToFile() {
            LogUtils.info(TAG, "writeAudioDataToFile");
            // 将数据写入文件
            try {
                if (mOpusOutputStream != null) {
                    LogUtils.info(TAG, "PackageData.length = " + mPackageDatas.length + ";encodeEndIndex = " + mEncodeEndIndex);
                    mOpusOutputStream.write(mPackageDatas, 0, mEncodeEndIndex);
                }
            } catch (IOException e) {
                LogUtils.error(TAG, "writeAudioDataToFile:write encode data to file failed.");
            }
        }

        /**
         * Closes the opus file, drops pending posted frames, and quits the thread through a posted
         * message so it stops after the running task; nulling the field lets the next
         * prepareEncode create a new thread.
         */
        private void releaseResource() {
            if (mOpusOutputStream != null) {
                try {
                    mOpusOutputStream.close();
                } catch (IOException e) {
                    LogUtils.error(TAG, "sendOpusFile:opusOutputStream IOException.");
                }
                mOpusOutputStream = null;
            }
            if (mEncoderHandlerThread != null && mEncoderHandler != null) {
                mEncoderHandler.removeCallbacksAndMessages(null);
                HandlerThread encoderHandlerThread = mEncoderHandlerThread;
                mEncoderHandlerThread = null;
                mEncoderHandler.post(() -> encoderHandlerThread.quit());
            }
        }
    }
}
