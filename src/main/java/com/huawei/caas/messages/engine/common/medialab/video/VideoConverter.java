/*
 * Re-encodes the selected video track. Extractor samples are decoded onto an OutputSurface, drawn
 * with GL onto the encoder's InputSurface, and the encoder's compressed output is written to the
 * shared MuxerWrapper. Both handlers share one HandlerThread looper. start must run first: it
 * creates the encoder and both surfaces, then queues decoder creation, since the decoder renders
 * into the output surface. Encoder output that arrives before the muxer starts is cached until
 * onMuxStarted. End of stream passes from decoder EOS to MSG_DECODE_DONE, then to the encoder's
 * end of input and its EOS buffer, then to muxDone, with a delayed MSG_FINISH as a second path;
 * errors go to MuxerWrapper.reportError instead of being thrown.
 */
package com.huawei.caas.messages.engine.common.medialab.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;

import com.android.media.InputSurface;
import com.android.media.OutputSurface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Re-encodes the video track: a decoder renders into a surface that feeds the encoder,
 * whose output is written to the muxer.
 */
public class VideoConverter {
    private static final String TAG = "Compress-VideoConverter";
    /**
     * MSG_CREATE and MSG_FINISH go to the decode handler; MSG_DECODE_DONE goes to the encode
     * handler.
     */
    private static final int MSG_CREATE = 100;
    private static final int MSG_DECODE_DONE = 101;
    private static final int MSG_FINISH = 102;
    private static final int TIME_UNIT = 1000;
    /**
     * Delay in milliseconds between signalling the encoder's end of input and the MSG_FINISH
     * fallback.
     */
    private static final long MSG_DELAY = 1_000L;
    private static final boolean DEBUG = false;

    private ExtractorWrapper mExtractor;
    private DecodeHandler mDecodeHandler;
    private EncodeHandler mEncodeHandler;
    private MuxerWrapper mMuxerWrapper;
    /**
     * Holds encoder output indices and infos while the muxer has not started.
     */
    private BufferCache mCachedData;
    private Configuration mConfiguration;
    private Statistics mStatic;
    /**
     * Wraps the encoder's input surface and its EGL context; it is created in createEncoder, drawn
     * to from decoder output callbacks, and released in closeSurface.
     */
    private InputSurface mInputSurface = null;
    /**
     * Receives decoded frames from the decoder.
     */
    private OutputSurface mOutputSurface = null;

    public class DecodeHandler extends Handler {
        private MediaCodec mVideoDecoder = null;
        /**
         * Set once extractor.advance reports no further sample; the next input buffer then carries
         * end of stream.
         */
        private boolean mExtractDone = false;

        private MediaCodec.Callback mCallback = new MediaCodec.Callback() {
            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                reportError("VDecoder: onError " + e);
            }

            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
                if (codec == null) {
                    return;
                }
                try {
                    // After end of stream has been queued, later input buffers are ignored.
                    if (mStatic.isExtractFinish()) {
                        Log.w(TAG, "onInputBufferAvailable called when extract finish");
                        return;
                    }

                    // End of stream is queued on a later callback than the last real sample, so
                    // that sample is still decoded; the empty EOS buffer is also counted as an
                    // extract.
                    if (mExtractDone) {
                        Log.i(TAG, "VDecoder: extractor EOS");
                        codec.queueInputBuffer(index, 0, 0, 0,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        mStatic.finishExtract();
                        mStatic.countExtract();
                        return;
                    }

                    ByteBuffer buffer = codec.getInputBuffer(index);
                    MediaExtractor extractor = mExtractor.getExtractor();

                    // A negative size means no sample was read, so only non-negative sizes are
                    // queued; the result of advance decides whether the next callback sends end of
                    // stream.
                    final int size = extractor.readSampleData(buffer, 0);
                    final long presentationTimeUs = extractor.getSampleTime();
                    if (size >= 0) {
                        codec.queueInputBuffer(index, 0, size, presentationTimeUs, extractor.getSampleFlags());
                    }
                    mExtractDone = !extractor.advance();
                } catch (IllegalStateException ex) {
                    reportError("VDecode-IllegalStateException in onInputBufferAvailable " + ex.getMessage());
                } catch (Exception ex) {
                    reportError("VDecode-serious exception in onInputBufferAvailable.");
                }
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec,
                    int index, MediaCodec.BufferInfo info) {
                if (codec == null) {
                    return;
                }
                try {
                    // Codec config buffers carry no picture and are released without rendering.
                    if (info == null || (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        codec.releaseOutputBuffer(index, false);
                        return;
                    }

                    // Releasing with render true sends the frame to the output surface; empty
                    // buffers such as a bare EOS are released without rendering.
                    boolean doRender = (info.size != 0);
                    codec.releaseOutputBuffer(index, doRender);
                    if (doRender) {
                        // The encoder's EGL context is current only around this draw: the new
                        // decoded image is latched, drawn, stamped and swapped into the encoder.
                        mInputSurface.makeCurrent();
                        mOutputSurface.checkForNewImage(1_000);
                        mOutputSurface.drawImage();
                        // Codec time is in microseconds and EGL presentation time in nanoseconds,
                        // so 33_333 µs becomes 33_333_000 ns.
                        mInputSurface.setPresentationTime(info.presentationTimeUs * 1000L);
                        mInputSurface.swapBuffers();
                        mInputSurface.makeUnCurrent();
                    }

                    // A surface-input encoder sees no EOS flag from the frames, so the encode
                    // handler is told to signal end of input.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        mStatic.finishDecode();
                        mEncodeHandler.sendEmptyMessage(MSG_DECODE_DONE);
                        Log.d(TAG, "VDecoder: EOS");
                    }
                } catch (IllegalStateException ex) {
                    reportError("VDecode-IllegalStateException in onOutputBufferAvailable " + ex.getMessage());
                } catch (Exception ex) {
                    reportError("VDecode-serious exception in onOutputBufferAvailable.");
                }
            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            }
        };

        private DecodeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_CREATE:
                    create();
                    break;
                // The fallback after end of input has been signalled. If the encoder's EOS already
                // reached muxDone, this second video muxDone is ignored, and once the muxer has
                // closed, isStarted is false and nothing happens.
                case MSG_FINISH:
                    if (mMuxerWrapper.isStarted()) {
                        mMuxerWrapper.muxDone(false);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * The decoder is stopped, then released; failures are only logged.
         */
        private void close() {
            try {
                Log.i(TAG, "close video decoder");
                if (mVideoDecoder != null) {
                    mVideoDecoder.stop();
                    mVideoDecoder.release();
                }
            } catch (IllegalStateException ex) {
                Log.e(TAG, "error while releasing videoDecoder");
            }
        }

        private void create() {
            // The output surface exists only after createEncoder, which start runs before queuing
            // MSG_CREATE.
            if (mExtractor.getSelectFormat() == null || mOutputSurface == null) {
                reportError("VDecode-create input not valid");
                return;
            }

            try {
                mVideoDecoder = MediaCodec.createDecoderByType(mExtractor.getSelectMimeType());
                mVideoDecoder.setCallback(mCallback);
                // Decoder output goes to the output surface, not into byte buffers the code reads.
                mVideoDecoder.configure(mExtractor.getSelectFormat(), mOutputSurface.getSurface(), null, 0);
                mVideoDecoder.start();
                Log.i(TAG, "create & start VideoDecoder");
            } catch (IOException ex) {
                reportError("VDecode-create decoder fail io exception");
            } catch (MediaCodec.CodecException | MediaCodec.CryptoException ex) {
                reportError("VDecode-create decoder fail " + ex.getMessage());
            } catch (Exception ex) {
                reportError("VDecode-create decoder serious exception.");
            }
        }
    }

    public class EncodeHandler extends Handler {
        private MediaCodec mVideoEncoder = null;

        private MediaCodec.Callback mCallback = new MediaCodec.Callback() {
            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            }

            // Input comes through the surface, so no input buffers are queued here.
            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec,
                    int index, MediaCodec.BufferInfo info) {
                if (info == null) {
                    return;
                }

                try {
                    // Failures from muxVideo are reported through the muxer, not thrown into the
                    // codec.
                    muxVideo(index, info);
                } catch (MediaLabException ex) {
                    reportError("onOutputBufferAvailable " + ex.getMessage());
                }
            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                if (codec == null) {
                    return;
                }

                try {
                    // The format is read again from the codec. Adding the video track may start
                    // the muxer and fire its start notification.
                    format = codec.getOutputFormat();
                    mMuxerWrapper.addTrack(false, format);
                } catch (IllegalStateException ex) {
                    reportError("VEncode-IllegalStateException in onOutputFormatChanged " + ex.getMessage());
                } catch (Exception ex) {
                    reportError("VEncode-serious exception in onOutputFormatChanged.");
                }
            }
        };

        private EncodeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_DECODE_DONE:
                    try {
                        Log.w(TAG, "VEncoder: DECODE_DONE signalEndOfInputStream.");
                        // End of input for a surface-input encoder; the encoder then emits its EOS
                        // buffer, and MSG_FINISH is scheduled as the second path.
                        mVideoEncoder.signalEndOfInputStream();
                        mDecodeHandler.sendEmptyMessageDelayed(MSG_FINISH, MSG_DELAY);
                    } catch (IllegalStateException ex) {
                        reportError("signalEndOfInputStream IllegalStateException " + ex.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }

        private void close() {
            try {
                Log.i(TAG, "close video encoder");
                if (mVideoEncoder != null) {
                    mVideoEncoder.stop();
                    mVideoEncoder.release();
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "close encoder fail");
            }
        }

        private void createEncoder() throws MediaLabException {
            try {
                // Both the output MIME type and an explicit encoder name are required.
                if (TextUtils.isEmpty(mConfiguration.mOutputMimeType) || TextUtils.isEmpty(mConfiguration.mEncoderName)) {
                    throw new MediaLabException("create encoder fail invalid configuration");
                }

                mVideoEncoder = MediaCodec.createByCodecName(mConfiguration.mEncoderName);
                mVideoEncoder.setCallback(mCallback);
                mVideoEncoder.configure(mConfiguration.getOutputFormat(),
                        null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

                // MediaCodec allows createInputSurface only after configure and before start.
                Surface inputSurface = mVideoEncoder.createInputSurface();
                mVideoEncoder.start();

                // The OutputSurface is created while the InputSurface's EGL context is current,
                // and that context is released again afterwards.
                mInputSurface = new InputSurface(inputSurface);
                mInputSurface.makeCurrent();
                mOutputSurface = new OutputSurface();
                mInputSurface.makeUnCurrent();

                Log.i(TAG, "createEncoder succ");
            } catch (IllegalStateException ex) {
                // Every failure is wrapped as MediaLabException, which start passes to its caller.
                throw new MediaLabException("create Encoder fail IllegalStateException " + ex.getMessage());
            } catch (IOException ex) {
                throw new MediaLabException("create Encoder with io exception ");
            } catch (Exception ex) {
                throw new MediaLabException("create Encoder occur serious error.");
            }
        }

        /**
         * Reached through onMuxStarted. It drains the cache until poll returns null, muxing each
         * entry; the first failure ends the drain and is reported.
         */
        private void handleCachedData() {
            if (!mMuxerWrapper.isStarted()) {
                Log.w(TAG, "MuxerWrapper is not start, do not handleCachedData");
                return;
            }

            try {
                Pair<Integer, MediaCodec.BufferInfo> pair = mCachedData.poll();
                while (pair != null) {
                    muxVideo(pair.first, pair.second);
                    pair = mCachedData.poll();
                }
            } catch (MediaLabException ex) {
                reportError("handleCachedData " + ex.getMessage());
            }
        }

        private void muxVideo(int index, MediaCodec.BufferInfo info) throws MediaLabException {
            try {
                // A blocked muxer is treated as an error before any buffer is handled.
                if (mMuxerWrapper.shouldBeBlock()) {
                    throw new MediaLabException("VEncoder-mux video has been blocked");
                }

                // A cached entry keeps the codec's output index, and that buffer is released when
                // handleCachedData muxes the entry.
                if (!mMuxerWrapper.isStarted()) {
                    mCachedData.add(index, info);
                    return;
                }

                MediaCodec codec = mVideoEncoder;
                ByteBuffer buffer = codec.getOutputBuffer(index);

                if (info == null || (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    codec.releaseOutputBuffer(index, false);
                    return;
                }

                // Zero-size buffers, such as a bare EOS, are not written but are still released.
                if (info.size > 0) {
                    mMuxerWrapper.writeVideoData(buffer, info);
                }
                if (mStatic.isDecodeFinish()) {
                    Log.w(TAG, "VEncoder: muxVideo when Decode finish");
                }
                codec.releaseOutputBuffer(index, false);
                mStatic.countEncode();

                // The encoder's EOS marks the video stream done in the muxer; if audio is already
                // done or not expected, this closes the muxer.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    mMuxerWrapper.muxDone(false);
                    mStatic.finishEncode();
                    Log.w(TAG, "VEncoder: muxVideo done");
                }
            } catch (IllegalStateException ex) {
                // Runtime failures are converted to MediaLabException for the callers to report.
                throw new MediaLabException("VEncoder-muxVideo error IllegalStateException " + ex.getMessage());
            } catch (Exception ex) {
                throw new MediaLabException("VEncoder-muxVideo error serious exception.");
            }
        }
    }

    public VideoConverter(Configuration configuration, ExtractorWrapper extractor, MuxerWrapper muxerWrapper) {
        mExtractor = extractor;
        mMuxerWrapper = muxerWrapper;
        mConfiguration = configuration;

        // One thread serves both handlers, so decode and encode messages run one after another.
        HandlerThread thread = new HandlerThread("Video:codec");
        thread.start();

        mEncodeHandler = new EncodeHandler(thread.getLooper());
        mDecodeHandler = new DecodeHandler(thread.getLooper());
        mCachedData = new BufferCache();
        mStatic = new Statistics();
    }

    private void reportError(String info) {
        Log.e(TAG, "error appear " + info);
        mMuxerWrapper.reportError();
    }

    /**
     * Cleanup is posted so it runs after messages already queued. quitSafely still handles
     * messages that are already due, but drops delayed ones that are not yet due, such as a
     * pending MSG_FINISH.
     */
    public void close() {
        mDecodeHandler.post(() -> {
            mDecodeHandler.close();
            mEncodeHandler.close();
            closeSurface();
            if (mExtractor != null) {
                mExtractor.close();
            }
            mCachedData.clear();
        });

        mDecodeHandler.getLooper().quitSafely();
    }

    /**
     * Close surface
     */
    public void closeSurface() {
        // The output surface is released before the input surface, and both fields are nulled, so
        // calling this again does nothing.
        if (mOutputSurface != null) {
            mOutputSurface.release();
        }
        if (mInputSurface != null) {
            mInputSurface.release();
        }

        mInputSurface = null;
        mOutputSurface = null;
    }

    /**
     * Flushes encoder output cached before the muxer started; the owner calls it once the muxer
     * has started.
     */
    public void onMuxStarted() {
        mEncodeHandler.handleCachedData();
    }

    /**
     * The encoder is created synchronously on the caller's thread and may throw; decoder creation
     * is queued on the handler thread.
     */
    public void start() throws MediaLabException {
        mEncodeHandler.createEncoder();
        mDecodeHandler.sendEmptyMessage(MSG_CREATE);
    }

    /**
     * Builder for the encoder's output format. Width and height default to -1 and have to be set
     * before use.
     */
    public static class Configuration {
        /**
         * Surface color format, so the encoder takes its input from the input surface.
         */
        private static final int COLOR_FORMAT = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
        private static final int DEFAULT_BIT_RATE = 2_000_000;
        /**
         * KEY_I_FRAME_INTERVAL is in seconds, so a key frame is requested every 10 seconds.
         */
        private static final int IFRAME_INTERVAL = 10;

        private int mWidth = -1;
        private int mHeight = -1;
        private int mRotation = 0;
        private int mFrameRate = 30;
        private int mBitRate = DEFAULT_BIT_RATE;

        private String mOutputMimeType;
        private String mEncoderName;

        public Configuration() {
            // Output defaults to HEVC unless setVideoMimeType changes it.
            mOutputMimeType = MediaFormat.MIMETYPE_VIDEO_HEVC;
        }

        public int getHeight() {
            return mHeight;
        }

        /**
         * A new format is built on each call; with the defaults it requests 2,000,000 bps at 30
         * fps.
         */
        public MediaFormat getOutputFormat() {
            MediaFormat format = MediaFormat.createVideoFormat(mOutputMimeType, mWidth, mHeight);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, COLOR_FORMAT);
            format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);

            return format;
        }

        public int getRotation() {
            return mRotation;
        }

        public int getWidth() {
            return mWidth;
        }

        public Configuration setBitRate(int bitRate) {
            mBitRate = bitRate;
            return this;
        }

        public Configuration setEncoderName(String enCoderName) {
            mEncoderName = enCoderName;
            return this;
        }

        public Configuration setFrameRate(int frameRate) {
            mFrameRate = frameRate;
            return this;
        }

        public Configuration setHeight(int height) {
            mHeight = height;
            return this;
        }

        /**
         * Unlike the other setters, this one returns nothing, so it cannot be chained.
         */
        public void setRotation(int rotation) {
            mRotation = rotation;
        }

        public Configuration setVideoMimeType(String mime) {
            mOutputMimeType = mime;
            return this;
        }

        public Configuration setWidth(int width) {
            mWidth = width;
            return this;
        }
    }
}
