/*
 * Callers set the input, output and optional stop check through chained setters, then call
 * convert, which posts MSG_START to a HandlerThread so parsing and setup run off the caller's
 * thread. There the handler builds the video and audio configurations, creates the muxer and
 * starts the track writers. From then on the muxer's listener drives the rest: it starts both
 * writers when muxing begins and reports the result when muxing closes or fails. The outer object
 * and its handler share the paths, the muxer and the callback.
 */
package com.huawei.caas.messages.engine.common.medialab.video;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.huawei.caas.messages.engine.common.medialab.AutoStopCheck;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.common.medialab.MediaUtils;

import java.io.IOException;

/**
 * Re-encodes a video file into an MP4 file: the video track through VideoConverter with the best
 * encoder of the device, the audio track copied as it is (AudioCopycat), both written by one
 * MuxerWrapper. The result goes to the callback: SUCCESS when the output is smaller than the
 * input, RET_SKIP when it is not or the muxer failed, ERROR_PARSE_FILE when the input could not
 * be read or the conversion could not start.
 */
public class MediaConverter {
    public static final int SUCCESS = 0;

    public static final int ERROR_PARSE_FILE = -2;

    public static final int RET_SKIP = 10;

    private static final String TAG = "MediaConverter";

    private static final int MSG_START = 1001;

    /**
     * Muxer states compared in the listener that createMuxer installs; any other state is only
     * logged.
     */
    private static final int MUX_START = 1;

    private static final int MUX_CLOSE = 10;

    private static final int MUX_ERROR = 20;

    /**
     * The bit rate that the output keeps at most: VideoConverter's default.
     */
    private static final int MAX_BIT_RATE = 2_000_000;

    private final Context mContext;

    private final ConvertHandler mConvertHandler;

    private String mInputFile;

    private String mOutputFile;

    private AutoStopCheck mAutoStopCheck;

    private MuxerWrapper mMuxerWrapper;

    private InfConvertCallback mConvertCallback;

    /**
     * Set by the first notifyResult; volatile so that a result reported on one thread is seen by a
     * check on another.
     */
    private volatile boolean mIsResultReported;

    /**
     * Each converter starts its own HandlerThread here, which keeps running until close quits its
     * looper.
     */
    public MediaConverter(Context context) {
        mContext = context;
        HandlerThread thread = new HandlerThread("Media_Converter");
        thread.start();
        mConvertHandler = new ConvertHandler(thread.getLooper());
    }

    public MediaConverter setInputFile(String inputFile) {
        mInputFile = inputFile;
        return this;
    }

    public MediaConverter setOutputFile(String outputFile) {
        mOutputFile = outputFile;
        return this;
    }

    /**
     * The check that the muxer asks whether the conversion should stop.
     */
    public MediaConverter setAutoStopCheck(AutoStopCheck autoStopCheck) {
        mAutoStopCheck = autoStopCheck;
        return this;
    }

    /**
     * Starts the conversion on the converter's thread; the result goes to the callback once.
     *
     * @param callback receives the result
     */
    public void convert(InfConvertCallback callback) {
        mConvertCallback = callback;
        // Only posts MSG_START and returns at once; the setters must be called before this, since
        // parseFile reads the paths on the handler thread.
        mConvertHandler.sendEmptyMessage(MSG_START);
    }

    /**
     * Releases the muxer, the converters and the converter's thread.
     */
    public void close() {
        // The muxer is null when convert never ran or createMuxer failed, so it is closed only
        // when built.
        if (mMuxerWrapper != null) {
            mMuxerWrapper.close(false);
        }
        // release is posted before quitSafely, and quitSafely still runs messages already queued,
        // so the converters are closed on the handler thread before its loop ends.
        mConvertHandler.post(mConvertHandler::release);
        mConvertHandler.getLooper().quitSafely();
    }

    private void notifyResult(int result) {
        // Only the first result gets through: after MUX_ERROR has reported RET_SKIP, a later
        // MUX_CLOSE reports nothing.
        if (mIsResultReported) {
            return;
        }
        mIsResultReported = true;
        if (mConvertCallback != null) {
            mConvertCallback.onConvertFinish(this, result);
        }
    }

    private int checkCompressEffect() {
        long originSize = FileUtils.getFileSize(mInputFile);
        long newSize = FileUtils.getFileSize(mOutputFile);
        // Worked cases: 10 MB in and 6 MB out gives SUCCESS; 10 MB in and 10 MB or 12 MB out gives
        // RET_SKIP, as does an input size of zero or less.
        if (originSize <= 0L || newSize >= originSize) {
            Log.w(TAG, "output not smaller: " + newSize + " of " + originSize);
            return RET_SKIP;
        }
        return SUCCESS;
    }

    /**
     * Receives the result of a conversion.
     */
    public interface InfConvertCallback {
        /**
         * @param converter the converter
         * @param result SUCCESS, RET_SKIP or ERROR_PARSE_FILE
         */
        void onConvertFinish(MediaConverter converter, int result);
    }

    private class ConvertHandler extends Handler {
        private ExtractorWrapper mVideoExtractor;

        private ExtractorWrapper mAudioExtractor;

        private VideoConverter mVideoConverter;

        private AudioCopycat mAudioCopycat;

        private VideoConverter.Configuration mVideoConfig;

        private AudioCopycat.Configuration mAudioConfig;

        ConvertHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MSG_START) {
                return;
            }
            // The && chain runs each step only if the previous one succeeded; createMuxer needs
            // the audio configuration from parseFile and startConvert needs the muxer, and any
            // false reports ERROR_PARSE_FILE.
            boolean isStarted = parseFile() && createMuxer() && startConvert();
            Log.i(TAG, "convert started " + isStarted);
            if (!isStarted) {
                notifyResult(ERROR_PARSE_FILE);
            }
        }

        private boolean parseFile() {
            if (TextUtils.isEmpty(mInputFile) || TextUtils.isEmpty(mOutputFile)) {
                Log.e(TAG, "parseFile: no input or output file");
                return false;
            }
            // The retriever is released in the finally block on every path, including the early
            // returns and a caught exception.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(mInputFile);
                // Each track gets its own extractor on the same file; a missing video track fails
                // the parse, while a missing audio track only leaves mAudioConfig null.
                mVideoExtractor = ExtractorWrapper.createExtractor(mInputFile).selectTrackIndex(false);
                mAudioExtractor = ExtractorWrapper.createExtractor(mInputFile).selectTrackIndex(true);
                if (mVideoExtractor.getSelectFormat() == null) {
                    Log.e(TAG, "parseFile: no video track");
                    return false;
                }
                MetaDataInfo meta = new MetaDataInfo().fillData(retriever).fillData(mVideoExtractor.getSelectFormat());
                if (meta.getWidth() <= 0 || meta.getHeight() <= 0) {
                    Log.e(TAG, "parseFile: no video size");
                    return false;
                }
                Pair<String, String> encoder = MediaUtils.getVideoEncoder();
                // The bit rate is capped: a source of 5,000,000 becomes 2,000,000, 1,200,000
                // stays, and an unknown rate of zero or less falls back to 2,000,000.
                mVideoConfig = new VideoConverter.Configuration().setWidth(meta.getWidth()).setHeight(meta.getHeight())
                    .setFrameRate(meta.getFrameRate())
                    .setBitRate(meta.getBitrate() > 0 ? Math.min(meta.getBitrate(), MAX_BIT_RATE) : MAX_BIT_RATE);
                // Without a usable encoder pair, the configuration keeps its own mime type and
                // encoder values.
                if (encoder != null && !TextUtils.isEmpty(encoder.first)) {
                    mVideoConfig.setVideoMimeType(encoder.first).setEncoderName(encoder.second);
                }
                mVideoConfig.setRotation(meta.getRotation());
                if (mAudioExtractor.getSelectFormat() != null) {
                    mAudioConfig = new AudioCopycat.Configuration();
                    mAudioConfig.setFormat(mAudioExtractor.getSelectFormat());
                }
                return true;
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "parseFile fail " + e.getClass().getSimpleName());
                return false;
            } finally {
                try {
                    retriever.release();
                } catch (IOException | RuntimeException e) {
                    Log.w(TAG, "retriever release fail");
                }
            }
        }

        private boolean createMuxer() {
            try {
                // The third argument is true only when parseFile found an audio track; a failure
                // here leaves mMuxerWrapper unset and ends in ERROR_PARSE_FILE.
                mMuxerWrapper = new MuxerWrapper(mOutputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4,
                    mAudioConfig != null, true);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "createMuxer fail");
                return false;
            }
            mMuxerWrapper.setAutoStopCheck(mAutoStopCheck);
            // The listener can fire after handleMessage has returned, so a started conversion gets
            // its result from here: MUX_CLOSE measures the output and MUX_ERROR skips it.
            mMuxerWrapper.setListener((muxer, state) -> {
                if (state == MUX_START) {
                    onMuxStarted();
                } else if (state == MUX_CLOSE) {
                    notifyResult(checkCompressEffect());
                } else if (state == MUX_ERROR) {
                    notifyResult(RET_SKIP);
                } else {
                    Log.i(TAG, "mux state " + state);
                }
            });
            return true;
        }

        private boolean startConvert() {
            try {
                mMuxerWrapper.setOrientationHint(mVideoConfig.getRotation());
                mVideoConverter = new VideoConverter(mVideoConfig, mVideoExtractor, mMuxerWrapper);
                mVideoConverter.start();
                // The audio copier and its muxer track are added only when parseFile found audio,
                // after the video converter has started.
                if (mAudioConfig != null) {
                    mAudioCopycat = new AudioCopycat(mAudioExtractor, mMuxerWrapper);
                    mMuxerWrapper.addTrack(true, mAudioConfig.getOutputAudioFormat());
                }
                return true;
            } catch (MediaLabException | RuntimeException e) {
                Log.e(TAG, "startConvert fail " + e.getMessage());
                return false;
            }
        }

        /**
         * Both writers are told only once the muxer has started; either may be null if
         * startConvert failed part-way.
         */
        private void onMuxStarted() {
            if (mAudioCopycat != null) {
                mAudioCopycat.onMuxStarted();
            }
            if (mVideoConverter != null) {
                mVideoConverter.onMuxStarted();
            }
        }

        /**
         * When no converter was built, its extractor is closed directly; the converters are nulled
         * so a repeated call skips them.
         */
        private void release() {
            if (mVideoConverter != null) {
                mVideoConverter.close();
                mVideoConverter = null;
            } else if (mVideoExtractor != null) {
                mVideoExtractor.close();
            }
            if (mAudioCopycat != null) {
                mAudioCopycat.close();
                mAudioCopycat = null;
            } else if (mAudioExtractor != null) {
                mAudioExtractor.close();
            }
        }
    }
}
