/*
 * Decodes a file of length-prefixed Opus frames into 16-bit PCM using MediaCodec in asynchronous
 * mode and passes the PCM to a DecodeCallBack. The constructor starts a dedicated HandlerThread,
 * and every codec callback runs on it. setAudioSource opens the file and initOpusDecodeManager
 * creates and configures the decoder and asks the listener to build a player from the format.
 * startDecoder then starts the codec, CodecCallback feeds frames from the shared stream and
 * delivers output through writeAudioData until end of stream, then flushes and calls
 * decodeComplete. pauseDecode stops the codec, reStartDecode reconfigures and starts it, and
 * releaseDecoder ends the thread, releases the codec and closes the file.
 */
package com.huawei.message.chat.utils;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Optional;

import org.apache.commons.io.FileUtils;

/**
 * OpusDecodeManager
 *
 */
public class OpusDecodeManager {
    private static final String TAG = OpusDecodeManager.class.getSimpleName();

    private static final String DECODE_HANDLER_THREAD_NAME = "opus_decode_thread";

    /**
     * Shift amounts for assembling the little-endian 4-byte frame length.
     */
    private static final int OFFSET_8 = 8;
    private static final int OFFSET_16 = 16;
    private static final int OFFSET_24 = 24;
    private static final int BYTE_TO_HEX_MASK = 0xff;

    /**
     * Length in bytes of the size prefix that precedes each frame in the file.
     */
    private static final int INPUT_BYTE_BUFFER_OFFSET = 4;

    private static final int OPUS_SAMPLE_RATE = 48000;// 采样率

    private static final int OPUS_CHANLEL_NUM = 1;// 采样通道数

    /**
     * Frame duration in milliseconds; it is also set as KEY_FRAME_RATE and drives input
     * timestamps: frame n is stamped n × 1000 × 20 µs, so frame 3 gets 60000 µs.
     */
    private static final int FRAME_RATE_TIME = 20; // 一帧的时间长度

    private static final int ONE_THOUSANDS = 1000;

    /**
     * Codec-specific data buffers that addOpusHeaderToMediaFormat puts into the format; the
     * decoder reads them when it is configured.
     */
    private static byte[] CSD0_BYTES = new byte[]{79, 112, 117, 115, 72, 101, 97, 100, 1, 1, 0, 0,
            (byte) 0x80, 0x3e, 0, 0, 0, 0, 0};
    private static byte[] CSD1_BYTES = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    private static byte[] CSD2_BYTES = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Null until createDecoder succeeds and again after releaseDecoder; every use checks for null
     * first.
     */
    private MediaCodec mMediaDecoder;
    private MediaFormat mMeidaFormat;
    // 解码的opus文件流
    private FileInputStream mFileInputStream;
    /**
     * The thread on which changeToConfiguredStatus registers CodecCallback, so all input and
     * output callbacks run here.
     */
    private HandlerThread mEncoderHandlerThread;
    private Handler mEncoderHandler;
    /**
     * One callback instance serves every configure cycle, so its frame counter carries on across
     * pause and restart.
     */
    private CodecCallback mEncodeCodecCallback = new CodecCallback();
    // 异步解码状态
    private boolean mIsExecuting = false;
    private DecodeCallBack mDecodeCallBack;

    /**
     * OpusDecodeManager
     */
    public OpusDecodeManager(@NonNull DecodeCallBack listener) {
        mDecodeCallBack = listener;
        // The thread is started before its Looper is taken for the Handler; releaseDecoder quits
        // it.
        mEncoderHandlerThread = new HandlerThread(DECODE_HANDLER_THREAD_NAME);
        mEncoderHandlerThread.start();
        mEncoderHandler = new Handler(mEncoderHandlerThread.getLooper());
    }

    private void addOpusHeaderToMediaFormat(@NonNull MediaFormat mediaFormat) {
        // ByteBuffer.wrap shares the static arrays rather than copying them.
        mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(CSD0_BYTES));
        mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(CSD1_BYTES));
        mediaFormat.setByteBuffer("csd-2", ByteBuffer.wrap(CSD2_BYTES));
    }

    /**
     * Used by createDecoder, reStartDecode and onError after a reset; the callback is set before
     * configure so the codec runs asynchronously on mEncoderHandler.
     */
    private void changeToConfiguredStatus() {
        LogUtils.info(TAG, "changeToConfiguredStatus");
        if (mMediaDecoder == null) {
            return;
        }
        mMediaDecoder.setCallback(mEncodeCodecCallback, mEncoderHandler);
        try {
            // No surface, no crypto and flags 0 configure a decoder; a failure is only logged, so
            // a later start throws and is caught there.
            mMediaDecoder.configure(mMeidaFormat, null, null, 0);
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "changeToConfiguredStatus:configured IllegalStateException");
        }
    }

    /**
     * Used at end of stream; in asynchronous mode a flushed codec only resumes after start is
     * called again.
     */
    private void changeToFlushStatus() {
        LogUtils.info(TAG, "changeToFlushStatus");
        if (mMediaDecoder == null) {
            return;
        }
        try {
            mMediaDecoder.flush();
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "changeToFlushStatus:flush IllegalStateException");
        }
    }

    private void createDecoder() {
        LogUtils.info(TAG, "createDecoder");
        // Mono 48 kHz input, decoded to 16-bit PCM as set by KEY_PCM_ENCODING.
        mMeidaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_OPUS, OPUS_SAMPLE_RATE,
                OPUS_CHANLEL_NUM);
        mMeidaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE_TIME);
        mMeidaFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
        addOpusHeaderToMediaFormat(mMeidaFormat);

        try {
            // On failure the field keeps its previous value, null on the first call, and
            // changeToConfiguredStatus then returns early.
            mMediaDecoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_OPUS);
        } catch (IOException e) {
            LogUtils.error(TAG, "createDecoder:Prepare decoder failed");
        }
        changeToConfiguredStatus();
        // No input data is written until startDecoder sets the flag.
        setIsExecuting(false);
    }

    private boolean isExecuting() {
        return mIsExecuting;
    }

    private void setIsExecuting(boolean encoderIsExecuting) {
        this.mIsExecuting = encoderIsExecuting;
    }

    private void stopEncodeHandler() {
        if (mEncoderHandlerThread != null && mEncoderHandler != null) {
            // Pending messages are dropped before the looper quits.
            mEncoderHandler.removeCallbacksAndMessages(null);
            mEncoderHandlerThread.quitSafely();
        }
    }

    /**
     * initOpusDecodeManager
     */
    public void initOpusDecodeManager() {
        LogUtils.info(TAG, "initOpusDecodeManager");
        createDecoder();
        // The format is passed even if decoder creation failed, which is why the listener
        // parameter is nullable.
        mDecodeCallBack.createPcmPlayer(mMeidaFormat);
    }

    /**
     * pauseDecode
     */
    public void pauseDecode() {
        LogUtils.info(TAG, "pauseDecode");
        //先停止解码再切换状态
        stopDecode();
        // The callback is re-registered without a Handler; reStartDecode sets it again with
        // mEncoderHandler before configuring.
        Optional.ofNullable(mMediaDecoder).ifPresent(decode -> mMediaDecoder.setCallback(mEncodeCodecCallback));
    }

    /**
     * reStartDecode
     */
    public void reStartDecode() {
        LogUtils.info(TAG, "reStartDecode");
        // A stopped codec must be configured again before start.
        changeToConfiguredStatus();
        startDecoder();
    }

    /**
     * releaseDecoder
     */
    public void releaseDecoder() {
        LogUtils.info(TAG, "releaseDecoder");
        // The callback thread is shut down before the codec and file are released.
        stopEncodeHandler();
        try {
            if (mMediaDecoder != null) {
                mMediaDecoder.release();
                mMediaDecoder = null;
            }
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "releaseDecoder throw IllegalStateException.");
            // Cleared even when release throws, so later calls see no decoder.
            mMediaDecoder = null;
        }

        try {
            if (mFileInputStream != null) {
                mFileInputStream.close();
                mFileInputStream = null;
            }
        } catch (IOException ioe) {
            LogUtils.error(TAG, "releaseDecoder throw IOException.");
            mFileInputStream = null;
        }
    }

    /**
     * setAudioSource 设置待解码的opus文件
     *
     * @param musicPath opus文件路径
     */
    public void setAudioSource(String musicPath) {
        LogUtils.info(TAG, "setAudioSource");
        if (TextUtils.isEmpty(musicPath)) {
            LogUtils.warn(TAG, "setAudioSource:mMusicPath is null");
            return;
        }
        File fileToPlay = new File(musicPath);
        // Paths that are not regular files leave the current stream unchanged.
        boolean hasDataToSample = fileToPlay.isFile() && fileToPlay.exists();
        if (hasDataToSample) {
            try {
                // The field points at the new stream before the old one is closed, so the next
                // input callback picks up the new file.
                FileInputStream previousInputStream = mFileInputStream;
                mFileInputStream = FileUtils.openInputStream(new File(musicPath));
                if (previousInputStream != null) {
                    previousInputStream.close();
                }
            } catch (IOException ioe) {
                LogUtils.error(TAG, "setAudioSource:Prepare decoder failed");
            }
        } else {
            LogUtils.warn(TAG, "setAudioSource:invalid file to sample, nothing will do");
        }
    }

    /**
     * 开始解码，在 mediacodec callback 中
     */
    public void startDecoder() {
        LogUtils.info(TAG, "startDecoder");
        // Set before start so the first input callbacks copy frame data; restored to false if
        // start throws. With no decoder the flag stays true and nothing starts.
        setIsExecuting(true);
        try {
            Optional.ofNullable(mMediaDecoder).ifPresent(MediaCodec::start);
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "startDecoder throw IllegalStateException.");
            setIsExecuting(false);
        }
    }

    /**
     * stopDecode 停止解码
     */
    public void stopDecode() {
        LogUtils.info(TAG, "stopDecode");
        // Cleared before stop so callbacks still running queue empty buffers; set back to true if
        // stop throws.
        setIsExecuting(false);
        try {
            Optional.ofNullable(mMediaDecoder).ifPresent(MediaCodec::stop);
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "stopDecode throw IllegalStateException.");
            setIsExecuting(true);
        }
    }

    /**
     * CodecCallback
     */
    public class CodecCallback extends MediaCodec.Callback {
        //采样count
        private long mSampleNum = 0;

        private CodecCallback() {
        }

        /**
         * Little-endian: bytes {0x10, 0x01, 0, 0} give 0x0110 = 272. A top byte of 0x80 or more
         * gives a negative value, which the caller rejects.
         */
        private int getRealSampleSize(byte[] sampleSize) {
            int s0 = sampleSize[0] & BYTE_TO_HEX_MASK;
            int s1 = sampleSize[1] & BYTE_TO_HEX_MASK;
            int s2 = sampleSize[2] & BYTE_TO_HEX_MASK;
            int s3 = sampleSize[3] & BYTE_TO_HEX_MASK;
            return s0 | (s1 << OFFSET_8) | (s2 << OFFSET_16) | (s3 << OFFSET_24);
        }

        @Override
        public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
            LogUtils.warn(TAG, "MediaCodec.Callback:onError CodecException.");
            try {
                // Reset leaves the codec unconfigured; changeToConfiguredStatus reapplies callback
                // and format, but the codec is not started again here.
                codec.reset();
            } catch (MediaCodec.CodecException e1) {
                LogUtils.error(TAG, "reset throws CodecException");
            } catch (IllegalStateException e2) {
                LogUtils.error(TAG, "reset throws IllegalStateException");
            }
            changeToConfiguredStatus();
        }

        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec codec, int inputBufferId) {
            LogUtils.info(TAG, "onInputBufferAvailable inputBufferId = " + inputBufferId);
            // The field is read once so the whole callback works on a single stream even if
            // setAudioSource swaps it.
            FileInputStream fileInputStream = mFileInputStream;
            if (fileInputStream == null) {
                LogUtils.warn(TAG, "prepareSample:fileInputStream is null");
                return;
            }
            byte[] sampleSize = new byte[INPUT_BYTE_BUFFER_OFFSET];
            try {
                ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferId);
                if (inputBuffer == null) {
                    LogUtils.warn(TAG, "prepareSample:inputBuffer is null");
                    return;
                }
                inputBuffer.clear();
                // Any positive count is taken as the size prefix; -1 at end of file leads to the
                // end-of-stream branch.
                if (fileInputStream.read(sampleSize) > 0) {
                    // 先读取当前帧所占字节大小，用于解析当前帧数据
                    int realSampleSize = getRealSampleSize(sampleSize);
                    // A negative size or one larger than the buffer's room ends the stream instead
                    // of overflowing the put below.
                    if (realSampleSize < 0 || realSampleSize > inputBuffer.remaining()) {
                        LogUtils.warn(TAG, "onInputBufferAvailable:invalid sample size " + realSampleSize);
                        codec.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        return;
                    }
                    byte[] tempByteArray = new byte[realSampleSize];
                    int putSize = 0;
                    // If the frame is not fully read or decoding is paused, a zero-length buffer
                    // is queued and the frame counter still advances.
                    if (fileInputStream.read(tempByteArray) == realSampleSize) {
                        // 将opus文件当前帧数据传入inputBuffer用于解码
                        if (isExecuting()) {
                            inputBuffer.put(tempByteArray);
                            putSize = realSampleSize;
                        }
                    }
                    // The presentation time is in microseconds: frame index × 1000 × 20.
                    codec.queueInputBuffer(inputBufferId, 0, putSize,
                            mSampleNum * ONE_THOUSANDS * FRAME_RATE_TIME, 0);
                    mSampleNum++;
                } else {
                    // 读取到文件末尾，发送结束标志
                    codec.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
            } catch (IOException | IllegalStateException e) {
                LogUtils.error(TAG, "onInputBufferAvailable read opus exception.");
            }
        }

        @Override
        public void onOutputBufferAvailable(@NonNull MediaCodec codec, int outputBufferId,
                                            @NonNull MediaCodec.BufferInfo info) {
            LogUtils.info(TAG, "onOutputBufferAvailable outputBufferId = " + outputBufferId);
            // 获取解码后的 PCM 数据
            try {
                ByteBuffer pcmData = codec.getOutputBuffer(outputBufferId);
                if (pcmData != null) {
                    // Copies info.size bytes and returns the buffer to the codec before handing
                    // the copy to the listener.
                    final byte[] bytes = new byte[info.size];
                    pcmData.get(bytes);
                    pcmData.clear();
                    codec.releaseOutputBuffer(outputBufferId, false);

                    // 回调给播放
                    mDecodeCallBack.writeAudioData(bytes, info.size);
                }
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "onOutputBufferAvailable decode opus IllegalStateException.");
            }
            // The end-of-stream buffer's PCM is delivered above; completion follows the last output.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                // 当前读取到了文件末尾
                LogUtils.info(TAG, "onOutputBufferAvailable:BUFFER_FLAG_END_OF_STREAM");
                // The codec stays flushed after this until reStartDecode or startDecoder runs.
                changeToFlushStatus();
                mDecodeCallBack.decodeComplete();
            }
        }

        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
            // Format changes are only logged; the player keeps the format given to
            // createPcmPlayer.
            LogUtils.warn(TAG, "MediaCodec.Callback:onOutputFormatChanged");
        }
    }

    /**
     * DecodeCallBack 解码回调接口
     */
    public interface DecodeCallBack {
        /**
         * createPcmPlayer
         *
         * @param meidaFormat meidaFormat
         */
        void createPcmPlayer(@Nullable MediaFormat meidaFormat);

        /**
         * writeAudioData
         *
         * @param audioData audioData
         * @param audioSize audioSize
         */
        void writeAudioData(byte[] audioData, int audioSize);

        /**
         * decodeComplete
         */
        void decodeComplete();
    }
}
