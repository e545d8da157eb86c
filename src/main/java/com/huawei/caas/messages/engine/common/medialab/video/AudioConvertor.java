/*
 * Transcodes the selected audio track of an extractor by decoding it with an asynchronous
 * MediaCodec decoder, re-encoding the decoded samples with an asynchronous encoder built from
 * Configuration, and writing the encoded buffers to a muxer wrapper. Decoded output entries and
 * free encoder input indices are queued on separate sides, and tryEncodeAudio pairs one of each
 * whenever a callback adds to either side. Encoder output goes first into a cache, which is
 * drained through muxAudio only once the muxer reports it has started, either on the next encoder
 * output or when onMuxStarted is called. Statistics records extract, decode and encode progress
 * and marks when each stage sees end of stream. close stops and releases both codecs and the
 * extractor, but not the muxer.
 */
package com.huawei.caas.messages.engine.common.medialab.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.huawei.caas.messages.engine.common.medialab.MediaUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

/** This class convert audio format. */
class AudioConvertor {
    private static final boolean DEBUG = false;
    private static final String TAG = "AudioConverter";
    private AudioDecoder mDecoder;
    private AudioEncoder mEncoder;
    private Statistics mStats;
    private Configuration mConfiguration;

    private MediaConvertor.ExtractorWrapper mExtractor = null;
    private MediaConvertor.MuxerWrapper mMuxerWrapper = null;
    /**
     * Holds encoder output (buffer index plus BufferInfo) until the muxer is started;
     * handleCachedData drains it.
     */
    private BufferCache mEncodeCachedData = new BufferCache();
    /**
     * Last timestamp written to the muxer; starting at -1 lets a first sample at time 0 pass the
     * ordering check in muxAudio.
     */
    private long mPreviousPresentationTime = -1;

    AudioConvertor(Configuration configuration, MediaConvertor.ExtractorWrapper extractor,
            MediaConvertor.MuxerWrapper muxerWrapper) {
        mConfiguration = configuration;
        mExtractor = extractor;
        mMuxerWrapper = muxerWrapper;

        mStats = new Statistics();
    }

    /** start */
    public void start() {
        // Creating either codec may throw; on failure the extractor and any codec already created
        // are closed and nothing is started.
        try {
            mDecoder = new AudioDecoder();
            mEncoder = new AudioEncoder();
        } catch (IOException e) {
            close();
            return;
        }
        // The AudioEncoder constructor returns without creating a codec when there is no
        // configuration or no matching encoder, so a null codec here ends the conversion.
        if (mEncoder.mAudioEncoder == null) {
            close();
            return;
        }
        // The encoder is started before the decoder, so its free input indices can already be
        // queued when the first decoded buffers reach tryEncodeAudio.
        if (mEncoder != null) {
            mEncoder.start();
        }
        if (mDecoder != null) {
            mDecoder.start();
        }
    }

    /**
     * Flushes encoder output that was cached while the muxer was not yet started.
     */
    void onMuxStarted() {
        handleCachedData();
    }

    /** close clean resources. */
    public void close() {
        if (mExtractor != null) {
            mExtractor.close();
            mExtractor = null;
        }
        if (mDecoder != null) {
            mDecoder.close();
            mDecoder = null;
        }
        if (mEncoder != null) {
            mEncoder.close();
            mEncoder = null;
        }
    }

    /**
     * Both codec callbacks call this, so whichever side becomes ready second triggers the copy;
     * each call moves at most one decoded buffer into one encoder input buffer.
     */
    private void tryEncodeAudio() {
        if (mEncoder == null || mEncoder.empty()) {
            return;
        }

        if (mDecoder == null || mDecoder.empty()) {
            return;
        }

        int encoderIdx = mEncoder.pollIdx();
        BufferCache.Entry entry = mDecoder.pollEntry();
        if (entry == null) {
            return;
        }

        // A zero-size entry, such as an end-of-stream marker, is still queued, so its flags reach
        // the encoder.
        int bufferSize = entry.getValue().size;
        if (bufferSize >= 0) {
            ByteBuffer encoderInputBuffer = mEncoder.getInputBuffer(encoderIdx);
            // The decoder view is a duplicate, so setting its position and limit leaves the
            // codec's own buffer untouched; for example, offset 0 and size 4096 give limit 4096
            // and 4096 copied bytes.
            ByteBuffer decoderOutBuffer = mDecoder.getOutputBuffer(entry.getKey());
            decoderOutBuffer.position(entry.getValue().offset);
            decoderOutBuffer.limit(entry.getValue().offset + bufferSize);

            // put needs the encoder input buffer to have room for bufferSize bytes, counted from
            // position 0.
            encoderInputBuffer.position(0);
            encoderInputBuffer.put(decoderOutBuffer);

            mEncoder.queueInputBuffer(encoderIdx, 0, bufferSize, entry.getValue().presentationTimeUs,
                    entry.getValue().flags);
        }

        // The decoder buffer is returned only after its bytes have been copied, because the codec
        // may reuse it once released.
        mDecoder.releaseBuffer(entry.getKey());

        if ((entry.getValue().flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            mStats.finishDecode();
            Log.w(TAG, "A-Converter: finish encode audio");
        }
    }

    /**
     * Writes one encoder output buffer to the muxer and gives it back to the encoder; codec-config
     * buffers are released without being written, because the track format reaches the muxer
     * through addTrack in onOutputFormatChanged.
     */
    private void muxAudio(int index, MediaCodec.BufferInfo bufferInfo) {
        if (mEncoder == null) {
            return;
        }

        if (bufferInfo != null
                && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
            ByteBuffer data = mEncoder.getOutputBuffer(index);
            if (bufferInfo.size != 0) {
                // Samples earlier than the last written one are skipped but still released and
                // counted; for example, after 46439 a buffer at 23219 is logged and not written.
                if (bufferInfo.presentationTimeUs >= mPreviousPresentationTime) {
                    mPreviousPresentationTime = bufferInfo.presentationTimeUs;
                    mMuxerWrapper.writeAudioData(data, bufferInfo);
                } else {
                    Log.i(TAG, "presentationTimeUs is back.");
                }
            }
            mEncoder.releaseOutputBuffer(index);

            mStats.countEncode();

            // Encoder end of stream marks encoding finished and tells the muxer this track is
            // done.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                synchronized (AudioConvertor.this) { mStats.finishEncode(); }
                mMuxerWrapper.muxDone(true);
            }
        } else {
            mEncoder.releaseOutputBuffer(index);
        }
    }

    /**
     * Returns early while the muxer is not started, so entries stay cached until a later call;
     * once started, it drains every cached entry in one pass.
     */
    void handleCachedData() {
        if (!mMuxerWrapper.isStarted()) {
            return;
        }
        BufferCache.Entry entry = mEncodeCachedData.poll();
        while (entry != null) {
            muxAudio(entry.getKey(), entry.getValue());
            entry = mEncodeCachedData.poll();
        }
    }

    /** configuration of audio */
    public static class Configuration {
        /**
         * Defaults used only when no source format is supplied through setFormate.
         */
        private static final int DEAULT_SAMPLE_RATE = 44100;
        private static final int DEAULT_BIT_RATE = 128 * 1024;
        private static final int MAX_INPUT_SIZE = 32 * 1024;
        private static final int DEAULT_CHANNEL_SIZE = 2;

        private int mChannelCount = DEAULT_CHANNEL_SIZE;
        private int mBitRate = DEAULT_BIT_RATE;
        private int mSampleRate = DEAULT_SAMPLE_RATE;
        /**
         * The HE-AAC profile applies only to formats built by getOutputAudioFormat, not to a
         * format passed to setFormate.
         */
        private int mOutputProfile = MediaCodecInfo.CodecProfileLevel.AACObjectHE;
        private String mMimeType = MediaFormat.MIMETYPE_AUDIO_AAC;
        private MediaFormat mFormat = null;

        /** Set mime type */
        public Configuration setAudioMimeType(String mimeType) {
            mMimeType = mimeType;
            return this;
        }

        /** Set audio channel count */
        public void setChannelCount(int channelCount) {
            mChannelCount = channelCount;
        }

        /** Set sample rate */
        public void setSampleRate(int sampleRate) {
            mSampleRate = sampleRate;
        }

        /** Set bit rate */
        public void setBitRate(int bitRate) {
            mBitRate = bitRate;
        }

        /** Set mime format */
        public void setFormate(MediaFormat format) {
            mFormat = format;

            setChannelCount(MetaDataInfo.getChannelCount(mFormat));
            setSampleRate(MetaDataInfo.getSampleRate(mFormat));
            setBitRate(MetaDataInfo.getIntValue(mFormat, "bitrate"));
            StringBuilder sb = new StringBuilder();
            sb.append("setFormate:");
            sb.append(mFormat.getString(MediaFormat.KEY_MIME));
            sb.append(" bitrate=");
            sb.append(mBitRate);
            sb.append(" sample=");
            sb.append(mSampleRate);
            sb.append(" channel=");
            sb.append(mChannelCount);
            Log.i(TAG, sb.toString());
        }

        /** Get audio format */
        public MediaFormat getOutputAudioFormat() {
            if (mFormat != null) {
                Log.w(TAG, "origin KEY_MIME:" + mFormat.getString(MediaFormat.KEY_MIME));
                return mFormat;
            }

            MediaFormat format =
                    MediaFormat.createAudioFormat(mMimeType, mSampleRate, mChannelCount);
            format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, mOutputProfile);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, MAX_INPUT_SIZE);
            return format;
        }
    }

    /**
     * Decoder side: reads samples straight from the shared extractor into its input buffers and
     * caches output entries for tryEncodeAudio.
     */
    private class AudioDecoder extends MediaCodec.Callback {
        private MediaCodec mAudioDecoder = null;
        private BufferCache mDecoderOutputBuffer = new BufferCache();
        /**
         * Set when extractor.advance reports no further sample; the next input buffer then carries
         * the end-of-stream marker.
         */
        private boolean isExtractorDone = false;

        private AudioDecoder() throws IOException {
            mAudioDecoder = MediaCodec.createDecoderByType(
                            MediaUtils.getMimeTypeFor(mExtractor.getSelectFormat()));
            mAudioDecoder.setCallback(this);
            Log.w(TAG,
                    "create AudioDecoder" + mExtractor.getSelectMimeType());
        }

        private void start() {
            mAudioDecoder.configure(mExtractor.getSelectFormat(), null, null, 0);
            mAudioDecoder.start();
            Log.w(TAG, "A-Decoder: start");
        }

        /** close */
        private void close() {
            if (mAudioDecoder != null) {
                mAudioDecoder.stop();
                mAudioDecoder.release();
                mAudioDecoder = null;
            }
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            Log.e(TAG, "A-Decoder: error" + e);
        }

        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            // Once extraction has finished, further input buffers are not queued.
            if (mStats.isExtractFinish() || codec == null) {
                return;
            }
            // After the last sample has been queued, this input buffer is queued empty with the
            // end-of-stream flag; for example, if advance fails after sample N, N goes out
            // normally and the next callback sends the marker.
            if (isExtractorDone) {
                mStats.finishExtract();
                codec.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                Log.i(TAG, "A-Decoder: extractor finish");
                mStats.countExtract();
                mStats.finishExtract();
                return;
            }
            int size;
            // Reads again into the same buffer while readSampleData returns a negative size, and
            // returns without queueing once the extractor is done.
            do {
                if (isExtractorDone) {
                    return;
                }

                ByteBuffer buffer = codec.getInputBuffer(index);
                MediaExtractor extractor = mExtractor.getExtractor();
                size = extractor.readSampleData(buffer, 0);
                long presentationTimeUs = extractor.getSampleTime();
                if (size >= 0) {
                    codec.queueInputBuffer(index, 0, size, presentationTimeUs,
                            extractor.getSampleFlags());
                    mStats.countExtract();
                }
                isExtractorDone = !extractor.advance();
            } while (size < 0);
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {}

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index,
                MediaCodec.BufferInfo bufferInfo) {
            if (codec == null) {
                return;
            }

            // Decoded config buffers are returned to the decoder at once instead of being passed
            // to the encoder.
            if (bufferInfo != null
                    && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                mDecoderOutputBuffer.add(index, bufferInfo);
                mStats.countDecode();
                tryEncodeAudio();
            } else {
                Log.e(TAG, "A-Decoder: onOutputBufferAvailable codec config buffer");
                codec.releaseOutputBuffer(index, false);
            }
        }

        BufferCache.Entry pollEntry() {
            return mDecoderOutputBuffer.poll();
        }

        boolean empty() {
            return mDecoderOutputBuffer.size() == 0;
        }

        /**
         * Returns a duplicate so tryEncodeAudio can set position and limit without disturbing the
         * codec's buffer state.
         */
        ByteBuffer getOutputBuffer(int index) {
            return mAudioDecoder.getOutputBuffer(index).duplicate();
        }

        void releaseBuffer(int index) {
            mAudioDecoder.releaseOutputBuffer(index, false);
        }
    }

    /**
     * Encoder side: created by codec name from MediaUtils.selectCodec for the configured mime
     * type; free input indices go into a concurrent queue, since the callbacks and tryEncodeAudio
     * both reach it.
     */
    private class AudioEncoder extends MediaCodec.Callback {
        private MediaCodec mAudioEncoder = null;
        private ConcurrentLinkedQueue<Integer> mEncoderAvailableIndices;

        private AudioEncoder() throws IOException {
            // Returning here leaves mAudioEncoder null, which AudioConvertor.start checks for
            // before starting.
            if (mConfiguration == null) {
                Log.e(TAG, "Unable to create AudioEncoder no configuration");
                return;
            }
            MediaCodecInfo audioCodecInfo = MediaUtils.selectCodec(mConfiguration.mMimeType);
            if (audioCodecInfo == null) {
                Log.e(TAG, "Unable to find an appropriate codec for "
                        + mConfiguration.mMimeType);
                return;
            }
            Log.d(TAG, "create AudioEncoder: " + audioCodecInfo.getName());
            mAudioEncoder = MediaCodec.createByCodecName(audioCodecInfo.getName());
            mAudioEncoder.setCallback(this);
            mEncoderAvailableIndices = new ConcurrentLinkedQueue<>();
        }

        private void start() {
            MediaFormat trackFormat = mConfiguration.getOutputAudioFormat();
            mAudioEncoder.configure(trackFormat, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
            mAudioEncoder.start();
            Log.w(TAG, "start AudioEncoder");
        }

        /** close */
        private void close() {
            if (mAudioEncoder != null) {
                mAudioEncoder.stop();
                mAudioEncoder.release();
                mAudioEncoder = null;
            }
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {}

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            if (codec == null) {
                return;
            }
            // The passed format is replaced by the codec's current output format, which becomes
            // the muxer's audio track.
            format = codec.getOutputFormat();
            mMuxerWrapper.addTrack(true, format);
        }

        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            mEncoderAvailableIndices.add(index);
            tryEncodeAudio();
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index,
                MediaCodec.BufferInfo bufferInfo) {
            if (bufferInfo == null) {
                return;
            }
            // Every output is cached first, so buffers keep their arrival order whether or not the
            // muxer has started yet.
            mEncodeCachedData.add(index, bufferInfo);
            handleCachedData();
            if (mStats.isEncodeFinish()) {
                Log.w(TAG, "A-Encoder: onOutputBufferAvailable isEncodeFinish");
            }
        }

        /**
         * Unboxes the polled index, so callers check empty first; poll on an empty queue returns
         * null and unboxing it would throw NullPointerException.
         */
        private int pollIdx() {
            return mEncoderAvailableIndices.poll();
        }

        private boolean empty() {
            return mEncoderAvailableIndices.size() <= 0;
        }

        private ByteBuffer getInputBuffer(int index) {
            return mAudioEncoder.getInputBuffer(index);
        }

        private ByteBuffer getOutputBuffer(int index) {
            return mAudioEncoder.getOutputBuffer(index);
        }

        private void releaseOutputBuffer(int index) {
            mAudioEncoder.releaseOutputBuffer(index, false);
        }

        private void queueInputBuffer(int index, int offset, int size, long presentationTimeUs,
                int flags) {
            mAudioEncoder.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
        }
    }
}
