/*
 * Transcodes the selected video track by decoding it onto an OutputSurface, redrawing each frame
 * through EGL onto the encoder's input surface, and writing the encoder's output to the muxer.
 * start() must run first: it builds the encoder and both surfaces, then posts MSG_CREATE so the
 * decoder is configured against the surface that already exists. End of stream moves from the
 * extractor to the decoder, then MSG_DECODE_DONE tells the encoder to end its input, and
 * MSG_FINISH force-closes if the muxer is still started. Encoder output that arrives before the
 * muxer starts is held in mCachedData until onMuxStarted() drains it. Progress through each stage
 * is recorded in the shared Statistics object.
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
import android.util.Log;
import android.view.Surface;

import com.android.media.InputSurface;
import com.android.media.OutputSurface;
import com.huawei.caas.messages.engine.common.medialab.MediaUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

class VideoConvertor {
    private static final String TAG = "VideoConvertor";
    /**
     * Message codes for the two handlers, which share one looper; MSG_DELAY is the 100 ms delay
     * passed to sendEmptyMessageDelayed for the two end-of-stream hand-offs.
     */
    private static final int MSG_CREATE = 100;
    private static final int MSG_DECODE_DONE = 101;
    private static final int MSG_FINISH = 102;
    private static final long MSG_DELAY = 100;

    private static final boolean DEBUG = false;

    /**
     * Owns the decoder and feeds it from the extractor; mExtractDone becomes true once
     * extractor.advance() reports that no sample is left.
     */
    private class DecodeHandler extends Handler {
        private MediaCodec mVideoDecoder = null;
        private boolean mExtractDone = false;
        private DecodeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CREATE:
                    Log.i(TAG, "create DecodeHandler");
                    create();
                    break;

                // Posted by EncodeHandler 100 ms after the encoder was told to end its input; it
                // tears down the decoder and extractor only if the muxer still reports started.
                case MSG_FINISH:
                    Log.i(TAG, "DecodeHandler force close muxer: " + mMuxerWrapper.isStarted());
                    if (mMuxerWrapper.isStarted()) {
                        close();
                        mMuxerWrapper.muxDone(false);
                    }
                    break;

                default:
                    break;
            }
        }

        /**
         * Needs both a selected track format and mOutputSurface, which createEncoder builds; if
         * the encoder or EGL setup failed, mOutputSurface is null and the error is reported
         * instead of starting a decoder.
         */
        private void create() {
            if ((mExtractor.getSelectFormat() == null)
                || (mOutputSurface == null)) {
                mMuxerWrapper.reportError();
                return;
            }

            try {
                mVideoDecoder = MediaCodec.createDecoderByType(mExtractor.getSelectMimeType());
                mVideoDecoder.setCallback(mCallback);
                // Passing the output surface sends decoded frames to the surface rather than to
                // readable byte buffers, so frames are only reachable through mOutputSurface.
                mVideoDecoder.configure(mExtractor.getSelectFormat(), mOutputSurface.getSurface(), null, 0);
                mVideoDecoder.start();
                Log.i(TAG, "create & start VideoDecoder");
            } catch (IOException e) {
                mMuxerWrapper.reportError();
                Log.e(TAG, "recate decoder fail");
            } catch (MediaCodec.CodecException | MediaCodec.CryptoException e) {
                mMuxerWrapper.reportError();
                Log.e(TAG, "create decoder fail " + e.getMessage());
            }
        }

        /**
         * Stops and releases the decoder, then closes the extractor; an IllegalStateException from
         * the codec is only logged, so the extractor is still closed.
         */
        private void close() {
            try {
                if (mVideoDecoder != null) {
                    mVideoDecoder.stop();
                    mVideoDecoder.release();
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "error while releasing videoDecoder");
            }

            if (mExtractor != null) {
                mExtractor.close();
            }
        }

        MediaCodec.Callback mCallback = new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
                if (codec == null) {
                    return;
                }
                // Once the end-of-stream buffer has been queued, finishExtract() is set and later
                // input buffers are ignored rather than queued.
                if (mStatic.isExtractFinish()) {
                    Log.w(TAG, "onInputBufferAvailable called when extract finish");
                    return;
                }

                // EOS is sent one buffer after the last sample: advance() returning false sets
                // mExtractDone, and the next callback queues an empty buffer flagged
                // END_OF_STREAM. For example, three samples fill buffers 1 to 3 and buffer 4
                // carries EOS.
                if (mExtractDone) {
                    Log.i(TAG, "V-Decoder: extractor EOS");
                    codec.queueInputBuffer(index,0 ,0 , 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    mStatic.finishExtract();
                    mStatic.countExtract();
                } else {
                    ByteBuffer buffer = codec.getInputBuffer(index);
                    MediaExtractor extractor = mExtractor.getExtractor();
                    // readSampleData returns a negative size when no sample is available; in that
                    // case nothing is queued for this index.
                    int size = extractor.readSampleData(buffer, 0);
                    long presentationTimeUs = extractor.getSampleTime();
                    if (size >= 0) {
                        codec.queueInputBuffer(
                            index,
                            0,
                            size,
                            presentationTimeUs,
                            extractor.getSampleFlags());
                    }
                    mExtractDone =  !extractor.advance();
                }
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                if (codec == null) {
                    return;
                }

                // A null info or a codec-config buffer is released without rendering, and no frame
                // is drawn or EOS checked for it.
                if ((info != null)
                    && ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0)) {
                    // Releasing with render=true pushes the frame to the decoder's output surface;
                    // empty buffers, such as a bare EOS, are released without rendering.
                    boolean render = (info.size != 0);
                    codec.releaseOutputBuffer(index, render);
                    if (render) {
                        // Copy the decoded frame from the decoder surface onto the encoder's input surface.
                        try {
                            // The encoder surface's EGL context is bound, the new frame is waited
                            // for with a 1000 timeout, drawn, stamped and swapped in. The time is
                            // converted from microseconds to EGL's nanoseconds, so 33,333 µs
                            // becomes 33,333,000 ns.
                            mInputSurface.makeCurrent();
                            mOutputSurface.checkForNewImage(1000);
                            mOutputSurface.drawImage();
                            mInputSurface.setPresentationTime(info.presentationTimeUs * 1000);
                            mInputSurface.swapBuffers();
                            mInputSurface.makeUnCurrent();
                        } catch (RuntimeException e) {
                            Log.e(TAG, "V-display frame fail as EGL");
                        }
                    }

                    // Decoder EOS marks decoding finished and asks the encode handler, 100 ms
                    // later, to end the encoder's input.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        mStatic.finishDecode();
                        mEncodeHandler.sendEmptyMessageDelayed(MSG_DECODE_DONE, MSG_DELAY);
                        Log.d(TAG, "V-Decoder: EOS");
                    }
                } else {
                    codec.releaseOutputBuffer(index, false);
                }
            }

            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                // Decoder errors go to the muxer wrapper; the decoder is not closed here.
                mMuxerWrapper.reportError();
                Log.e(TAG, "V-Decoder: onError " + e);
            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            }
        };
    }

    /**
     * Owns the encoder and moves its output buffers to the muxer, caching them until the muxer has
     * started; MSG_DECODE_DONE is its only message.
     */
    public class EncodeHandler extends Handler {
        private MediaCodec mVideoEncoder = null;

        private EncodeHandler(Looper looper) {
            super(looper);
        }

        /**
         * Does nothing until the muxer has started; after that it polls entries until the cache is
         * empty, and each one passes the started check in muxVideo instead of being cached again.
         */
        private void handleCachedData() {
            if (!mMuxerWrapper.isStarted()) {
                return;
            }
            BufferCache.Entry cache = mCachedData.poll();
            while(cache != null){
                muxVideo(cache.getKey(), cache.getValue());
                cache = mCachedData.poll();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MSG_DECODE_DONE) {
                return;
            }
            Log.w(TAG, "V-Encoder: DECODE_DONE signalEndOfInputStream.");
            // Because input comes from a surface, the end of input is signalled on the codec
            // itself. MSG_FINISH is then scheduled 100 ms later as a forced close.
            mVideoEncoder.signalEndOfInputStream();
            mDecodeHandler.sendEmptyMessageDelayed(MSG_FINISH, MSG_DELAY);
        }

        private void muxVideo(int index, MediaCodec.BufferInfo info) {
            // Encoder output is held back until the muxer has been started.
            if (!mMuxerWrapper.isStarted()) {
                mCachedData.add(index, info);
                return;
            }
            // The buffer is fetched before info is checked, and every path below releases this
            // index exactly once.
            ByteBuffer encodedData = mVideoEncoder.getOutputBuffer(index);
            // Codec-config data is not written as a sample; the muxer receives the track format
            // through addTrack in onOutputFormatChanged instead.
            if ((info == null)
                || ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)) {
                mVideoEncoder.releaseOutputBuffer(index, false);
                return;
            }

            // Empty buffers, such as a bare EOS, are not written but are still released and
            // counted.
            if (info.size > 0) {
                mMuxerWrapper.writeVideoData(encodedData, info);
            }

            if (mStatic.isDecodeFinish()) {
                Log.w(TAG, "V-Encoder: muxVideo when Decode finish");
            }
            mVideoEncoder.releaseOutputBuffer(index, false);
            mStatic.countEncode();
            // Encoder EOS ends video muxing with the same muxDone(false) call that MSG_FINISH and
            // close() use.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                mMuxerWrapper.muxDone(false);
                mStatic.finishEncode();
                Log.w(TAG, "V-Encoder: muxVideo done");
            }
        }

        private MediaCodec.Callback mCallback = new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {}

            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                if (info == null) {
                    return;
                }
                muxVideo(index, info);
            }

            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {}

            // Adds the encoder's actual output format as the video track; buffers produced before
            // the muxer starts go to the cache.
            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                if (codec == null) {
                    return;
                }
                MediaFormat newFormat = codec.getOutputFormat();
                mMuxerWrapper.addTrack(false, newFormat);
            }
        };

        /**
         * Picks a codec for the MIME type with MediaUtils.selectCodec. If none is found or
         * creation throws, mVideoEncoder and both surfaces stay null, so DecodeHandler.create
         * later reports an error.
         */
        private void createEncoder(String mimeType) {
            try {
                MediaCodecInfo codec = MediaUtils.selectCodec(mimeType);
                if (codec  == null) {
                    Log.e(TAG, "unsupport codec " + mimeType);
                    return;
                }
                Log.i(TAG, "create VideoEncoder: " + mimeType);
                mVideoEncoder = MediaCodec.createByCodecName(codec.getName());
            } catch (IOException e) {
                Log.e(TAG, "createEncoder fail for:" + mimeType);
                return;
            }
            // MediaCodec requires setCallback before configure, and createInputSurface after
            // configure but before start.
            mVideoEncoder.setCallback(mCallback);
            mVideoEncoder.configure(mConfiguration.getOutputFormat(),
                null,
                null,
                MediaCodec.CONFIGURE_FLAG_ENCODE);
            Surface surface = mVideoEncoder.createInputSurface();
            mVideoEncoder.start();
            try {
                // The OutputSurface is created while the encoder surface's EGL context is current,
                // so its texture belongs to that context; the context is then unbound for use in
                // the decoder callback.
                mInputSurface = new InputSurface(surface);
                mInputSurface.makeCurrent();
                mOutputSurface = new OutputSurface();
                mInputSurface.makeUnCurrent();
                Log.i(TAG, "createEncoder succ");
            } catch (RuntimeException e) {
                Log.e(TAG, "create Encoder fail as EGL");
            }
        }

        /**
         * Nulls the encoder even when stop or release throws, so a later close skips it.
         */
        private void close() {
            try {
                if (mVideoEncoder != null) {
                    mVideoEncoder.stop();
                    mVideoEncoder.release();
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "close encoder fail");
            }
            mVideoEncoder = null;
        }
    }

    private EncodeHandler mEncodeHandler;
    private DecodeHandler mDecodeHandler;

    private BufferCache mCachedData = new BufferCache();

    private Configuration mConfiguration;

    private InputSurface mInputSurface = null;
    private OutputSurface mOutputSurface = null;

    private MediaConvertor.ExtractorWrapper mExtractor = null;
    private MediaConvertor.MuxerWrapper mMuxerWrapper = null;

    private Statistics mStatic;

    /**
     * Both handlers share one HandlerThread looper, so decode and encode messages are handled one
     * at a time on the same thread.
     */
    VideoConvertor(Configuration conf,
        MediaConvertor.ExtractorWrapper extractor, MediaConvertor.MuxerWrapper muxer) {
        mExtractor = extractor;
        mMuxerWrapper = muxer;
        mConfiguration = conf;

        HandlerThread handlerThread = new HandlerThread("Video:codec");
        handlerThread.start();
        mEncodeHandler = new EncodeHandler(handlerThread.getLooper());
        mDecodeHandler = new DecodeHandler(handlerThread.getLooper());

        mCachedData = new BufferCache();
        mStatic = new Statistics();
    }

    /**
     * The encoder and surfaces are created synchronously on the caller's thread; only decoder
     * creation is posted to the handler thread.
     */
    void start() {
        mEncodeHandler.createEncoder(mConfiguration.mOutputMimeType);

        mDecodeHandler.sendEmptyMessage(MSG_CREATE);
    }

    /**
     * Called directly, not posted, so the cache is drained on the caller's thread.
     */
    void onMuxStarted() {
        mEncodeHandler.handleCachedData();
    }

    /**
     * Releases both EGL surfaces, ends muxing, closes encoder, decoder and extractor, then quits
     * the looper. quitSafely handles messages already due but drops delayed ones, such as a
     * pending MSG_FINISH.
     */
    void close() {
        if (mOutputSurface != null) {
            mOutputSurface.release();
        }
        if (mInputSurface != null) {
            mInputSurface.release();
        }
        if (mMuxerWrapper != null) {
            mMuxerWrapper.muxDone(false);
        }

        mEncodeHandler.close();
        mDecodeHandler.close();

        mOutputSurface = null;
        mInputSurface = null;

        mEncodeHandler.getLooper().quitSafely();
    }

    /**
     * Builder for the encoder output format; width and height default to -1 and must be set before
     * getOutputFormat is used.
     */
    public static class Configuration {
        private static final int COLOR_FROMAT =
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
        /**
         * KEY_I_FRAME_INTERVAL is in seconds, giving one key frame every 10 s; the default bit
         * rate is 2,000,000 bits per second.
         */
        private static final int IFRAME_INTERVAL = 10;
        private static final int DEFAULT_BIT_RATE = 2000000;

        private int mWidth = -1;
        private int mHeight = -1;
        private int mRotaion =  0;
        private String mOutputMimeType = MediaFormat.MIMETYPE_VIDEO_HEVC;
        private int mBitRate = DEFAULT_BIT_RATE;
        private int mFrameRate = 30;

        public Configuration setVideoMimeType(String mimeType) {
            mOutputMimeType = mimeType;
            return this;
        }

        public Configuration setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Configuration setHeight(int height) {
            mHeight = height;
            return this;
        }

        public Configuration setBitRate(int rate) {
            mBitRate = rate;
            return this;
        }

        public Configuration setFrameRate(int frameRate) {
            mFrameRate = frameRate;
            return this;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        /**
         * Rotation is stored but not added to the format built by getOutputFormat.
         */
        public void setRotation(int rotation) {
            mRotaion = rotation;
        }

        public int getRotation() {
            return mRotaion;
        }

        /**
         * Builds a new format on each call. For example, 1280x720 with the defaults gives HEVC at
         * 2 Mbps and 30 fps, a key frame every 10 s, and the surface colour format so the encoder
         * takes its input from a surface.
         */
        public MediaFormat getOutputFormat() {
            MediaFormat format = MediaFormat.createVideoFormat(mOutputMimeType, mWidth, mHeight);

            format.setInteger(
                MediaFormat.KEY_COLOR_FORMAT,
                COLOR_FROMAT);
            format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);

            return format;
        }
    }
}
