/*
 * Copies already-encoded audio samples from an extractor straight into a muxer, without decoding,
 * on a dedicated handler thread. After constructing it with an extractor and a muxer, the caller
 * calls onMuxStarted, which posts copyAudio onto that thread, and later calls close, which
 * releases the extractor on the same thread. copyAudio moves one sample per pass through a single
 * reused direct buffer and a BufferInfo filled from the extractor's current position. After the
 * last sample it writes an empty end-of-stream entry and calls muxDone(true); a muxer block or any
 * exception ends in reportError instead. The nested Configuration builds the AAC output
 * MediaFormat, either from its own fields or by returning a format given to setFormat.
 */
package com.huawei.caas.messages.engine.common.medialab.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 音频拷贝类
 */
public class AudioCopycat {
    /**
     * Capacity of the one direct buffer that every sample is read into.
     */
    private static final int AUDIO_BUFFER_SIZE = 8 * 1024; // 8k

    private static final String TAG = "Compress-" + AudioCopycat.class.getSimpleName();

    /**
     * Handler on this instance's own "Audio:codec" thread, where both the copy loop and the
     * cleanup posted by close run, so they never run at once; close sets it to null, after which
     * onMuxStarted and close do nothing.
     */
    private Handler mHandler;

    private ExtractorWrapper mExtractor = null;

    private MuxerWrapper mMuxerWrapper = null;

    /**
     * Allocated once and reused for every sample: cleared before each read and flipped before each
     * write.
     */
    private ByteBuffer mAudioBuffer = ByteBuffer.allocateDirect(AUDIO_BUFFER_SIZE);

    /**
     * 构造方法
     *
     * @param extractor 输入的MediaExtractor
     * @param muxer MP4编解码器的封装类
     * @throws MediaLabException 自定义异常
     */
    public AudioCopycat(ExtractorWrapper extractor, MuxerWrapper muxer) throws MediaLabException {
        if (extractor == null || muxer == null) {
            throw new MediaLabException("Create audio copycat error");
        }
        mMuxerWrapper = muxer;
        mExtractor = extractor;

        // Each instance starts its own thread, which stops only when close quits its looper.
        HandlerThread handlerThread = new HandlerThread("Audio:codec");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
    }

    private void copyAudio() {
        try {
            long start = SystemClock.uptimeMillis();
            MediaExtractor extractor = mExtractor.getExtractor();
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            // The loop runs until the muxer asks to block; leaving it that way counts as a failure
            // below, while a normal finish returns from inside the loop.
            while (!mMuxerWrapper.shouldBeBlock()) {
                ((Buffer) mAudioBuffer).clear();
                // The sample is read at offset 0, and its time, size and flags are then taken from
                // the same extractor position, before advance moves on.
                extractor.readSampleData(mAudioBuffer, 0);
                bufferInfo.presentationTimeUs = extractor.getSampleTime();
                bufferInfo.size = (int) extractor.getSampleSize();
                bufferInfo.flags = extractor.getSampleFlags();
                ((Buffer) mAudioBuffer).flip();
                mMuxerWrapper.writeAudioData(mAudioBuffer, bufferInfo);

                // When advance reports no further sample, a size-0 entry flagged end-of-stream is
                // written with the last sample's time still in presentationTimeUs, and
                // muxDone(true) marks the audio as finished.
                if (!extractor.advance()) {
                    ((Buffer) mAudioBuffer).clear();
                    bufferInfo.size = 0;
                    bufferInfo.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                    mMuxerWrapper.writeAudioData(mAudioBuffer, bufferInfo);
                    mMuxerWrapper.muxDone(true);
                    Log.d(TAG, "copy audio use " + (SystemClock.uptimeMillis() - start));
                    return;
                }
            }
            // Reached only when shouldBeBlock stops the loop, so the blocked case is logged as a
            // MediaLabException and falls through to reportError.
            throw new MediaLabException("audio has been blocked");
        } catch (IllegalStateException e) {
            Log.e(TAG, "copyAudio occur IllegalStateException " + e.getMessage());
        } catch (MediaLabException e) {
            Log.e(TAG, "copyAudio occur MediaLabException " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "copyAudio occur serious exception.");
        }
        // Reached on every failure path, since success returns from inside the loop.
        mMuxerWrapper.reportError();
    }

    /**
     * 资源销毁方法，必须调用，防止资源泄漏
     */
    public void close() {
        if (mHandler != null) {
            // The cleanup is posted rather than run here, and quitSafely still lets messages
            // already due run first, so a pending or running copy finishes before the extractor is
            // released.
            mHandler.post(() -> {
                ((Buffer) mAudioBuffer).clear();
                if (mExtractor != null) {
                    mExtractor.close();
                }
            });
            mHandler.getLooper().quitSafely();
            mHandler = null;
        }
    }

    /**
     * mux封装开始的方法
     */
    public void onMuxStarted() {
        if (mHandler != null) {
            // Runs the whole copy on the handler thread, so this call returns at once; it should
            // come after the muxer has started.
            mHandler.post(() -> copyAudio());
        }
    }

    /**
     * 编码配置类
     */
    public static class Configuration {
        /**
         * 声道数
         */
        private static final int DEAULT_CHANNEL_SIZE = 2;

        /**
         * 码率
         */
        private static final int DEAULT_BIT_RATE = 128 * 1024;

        /**
         * 采样率
         */
        private static final int DEAULT_SAMPLE_RATE = 44100;

        /**
         * Written as KEY_MAX_INPUT_SIZE (32 * 1024 = 32768 bytes) only in formats built from the
         * fields.
         */
        private static final int MAX_INPUT_SIZE = 32 * 1024;

        /**
         * 输出文件声道数
         */
        private int mChannelCount = DEAULT_CHANNEL_SIZE;

        /**
         * 输出文件码率
         */
        private int mBitRate = DEAULT_BIT_RATE;

        /**
         * 输出文件采样率
         */
        private int mSampleRate = DEAULT_SAMPLE_RATE;

        /**
         * 输出文件音频质量
         */
        private int mOutputProfile = MediaCodecInfo.CodecProfileLevel.AACObjectHE;

        private String mMimeType = MediaFormat.MIMETYPE_AUDIO_AAC;

        /**
         * When set by setFormat, this format is returned as is and the other fields no longer
         * shape the output.
         */
        private MediaFormat mFormat = null;

        /**
         * 获取音频输出格式
         *
         * @return 返回音频输出格式
         */
        public MediaFormat getOutputAudioFormat() {
            // A format from setFormat wins, so the mime type, bit rate, profile and other field
            // values are ignored.
            if (mFormat != null) {
                Log.i(TAG, "origin KEY_MIME:" + mFormat.getString(MediaFormat.KEY_MIME));
                return mFormat;
            }
            // With the defaults this gives AAC at 44100 Hz, 2 channels, 128 * 1024 = 131072 bit/s
            // and the HE profile.
            MediaFormat format = MediaFormat.createAudioFormat(mMimeType, mSampleRate, mChannelCount);
            format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, mOutputProfile);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, MAX_INPUT_SIZE);
            return format;
        }

        /**
         * 设置音频编解码的MimeType
         *
         * @param mime 音频编解码的Mime
         * @return 返回当前配置对象
         */
        public Configuration setAudioMimeType(String mime) {
            // Returns this for chaining; the other setters return nothing.
            this.mMimeType = mime;
            return this;
        }

        /**
         * 设置输出文件码率
         *
         * @param bitRate 输出文件码率
         */
        public void setBitRate(int bitRate) {
            this.mBitRate = bitRate;
        }

        /**
         * 设置输出文件声道数
         *
         * @param channelCount 输出文件声道数
         */
        public void setChannelCount(int channelCount) {
            this.mChannelCount = channelCount;
        }

        /**
         * 设置配置类的MediaFormat
         *
         * @param format 配置类的MediaFormat
         */
        public void setFormat(MediaFormat format) {
            // The channel count, sample rate and bit rate copied from the format only show in the
            // log below, because getOutputAudioFormat returns mFormat itself.
            mFormat = format;
            setChannelCount(MetaDataInfo.getChannelCount(format));
            setSampleRate(MetaDataInfo.getSampleRate(format));
            setBitRate(MetaDataInfo.getIntValue(format, MediaFormat.KEY_BIT_RATE));

            StringBuilder builder = new StringBuilder(64);
            builder.append("setFormat:").append(mFormat.getString(MediaFormat.KEY_MIME));
            builder.append(" bitrate=").append(mBitRate);
            builder.append(" sample=").append(mSampleRate);
            builder.append(" channel=").append(mChannelCount);
            Log.i(TAG, builder.toString());
        }

        /**
         * 设置输出文件采样率
         *
         * @param sampleRate 输出文件采样率
         */
        public void setSampleRate(int sampleRate) {
            this.mSampleRate = sampleRate;
        }
    }
}
