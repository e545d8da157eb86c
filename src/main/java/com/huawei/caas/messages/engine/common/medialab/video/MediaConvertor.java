/*
 * Converts a video given as a file path or content Uri into an MP4 output on its own
 * HandlerThread, then reports an integer result through InfConvertCallback. convert or
 * asyncConvert stores the callback and posts MSG_START, and the handler runs parseFile,
 * createMuxer and startConvert in that order, stopping at the first step that returns false.
 * parseFile opens two extractors, one for the video track and one for the audio track.
 * MuxerWrapper starts the MediaMuxer only after every expected track is added, and then tells the
 * handler so the producers can write. When every expected track reports done, the muxer is
 * released and the output size is compared with the input size. The input and output setters must
 * be called before convert, because the handler thread reads those fields later.
 */
package com.huawei.caas.messages.engine.common.medialab.video;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.common.medialab.MediaUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A muxer is created only while mMuxerWrapper is null, so a second MSG_START on the same instance
 * makes createMuxer return false and reports ERROR_PARSE_FILE.
 */
public class MediaConvertor {
    private static final String TAG = "MediaConvertor";

    /**
     * Delivered only when the finished output is smaller than the input.
     */
    public static final int SUCCESS = 0;

    /**
     * for InfConvertCallback error code
     */
    public static final int ERROR = -1;
    /**
     * Reported when parsing, muxer creation or starting the pipeline fails.
     */
    public static final int ERROR_PARSE_FILE = -2;
    public static final int INVALID_VALUE = -1;
    public static final String VIDEO_SURFIX = ".mp4";
    /**
     * Returned only by SyncCallback.waitForResult when waiting runs past its limit, never passed
     * to onConvertFinish.
     */
    public static final int ERROR_PARSE_TIMEOUT = -3;
    /**
     * Means the output gives no gain and the caller should keep the input: the output is not
     * smaller, the input size is unknown, or the muxer reported an error.
     */
    public static final int RET_SKIP = 10;

    private static final int MSG_CREATE_MUXER = 1002;
    private static final int MSG_CLEAN = 1010;
    /**
     * Posted by convert and asyncConvert; handleMessage runs the whole setup chain for it.
     */
    private static final int MSG_START = 1001;

    /**
     * MUX_START fires once all expected tracks are added and the muxer is started, MUX_CLOSE fires
     * after every expected track is done and the muxer is released, and MUX_ERROR fires from
     * reportError.
     */
    private static final int MUX_START = 1;
    private static final int MUX_CLOSE = 10;
    private static final int MUX_ERROR = 20;

    private Context mContext;
    private String mInputFile;
    private Uri mInputUri;
    private String mOutputFile;
    private int mOutputMediaFormat = MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4;

    private ConvertHandler mConvertHandler;
    private MuxerWrapper mMuxerWrapper;
    /**
     * Replaced on each convert or asyncConvert call, and read on the handler thread and on
     * whichever thread drives the muxer listener.
     */
    private InfConvertCallback mConvertCallback = null;

    /**
     * True only between the muxer start, once all tracks are added, and MuxerWrapper.close, which
     * clears the started flag.
     */
    public boolean isWorking() {
        return (mMuxerWrapper != null && mMuxerWrapper.isStarted());
    }

    /**
     * Each instance owns one thread, which runs until close quits its looper.
     */
    public MediaConvertor(Context context) {
        mContext = context;

        HandlerThread convertHandlerThread = new HandlerThread("Media_Convertor");
        convertHandlerThread.start();
        mConvertHandler = new ConvertHandler(convertHandlerThread.getLooper());
    }

    private static interface InfMuxStateListener {
        void onStateChanged(MuxerWrapper muxer, int state);
    }

    /**
     * Runs synchronously on the thread that called addTrack, muxDone or reportError, not
     * necessarily the handler thread.
     */
    private class MuxStateListener implements InfMuxStateListener {
        public void onStateChanged(MuxerWrapper muxer, int state) {
            switch (state) {
                case MUX_START: {
                    mConvertHandler.onMuxStarted();
                    break;
                }
                case MUX_CLOSE: {
                    // Runs only after the muxer has been released, so the output file size is
                    // final.
                    notifyResult(checkCompressEffect());
                    break;
                }
                case MUX_ERROR: {
                    notifyResult(RET_SKIP);
                    break;
                }
            }
        }
    }

    /**
     * Does nothing when no callback has been set.
     */
    private void notifyResult(int ret) {
        if (mConvertCallback != null) {
            mConvertCallback.onConvertFinish(this, ret);
        }
    }

    /**
     * Tries the path size first and falls back to the Uri only when that comes back as 0. For
     * example, a 10 MB input with a 4 MB output gives SUCCESS, while a 12 MB output gives
     * RET_SKIP.
     */
    private int checkCompressEffect() {
        long originSize = FileUtils.getFileSize(mInputFile);
        if (originSize == 0L && mInputUri != null) {
            originSize = FileUtils.getFileSize(mContext, mInputUri);
        }

        if (originSize <= 0L) {
            Log.w(TAG, "Origin file not valid ? " + originSize);
            return RET_SKIP;
        }
        long newSize = FileUtils.getFileSize(mOutputFile);
        if (newSize >= originSize) {
            Log.w(TAG, "checkCompressEffect size too big: " + newSize);
            return RET_SKIP;
        }
        return SUCCESS;
    }

    /**
     * start converting; the result is delivered to the callback.
     *
     * @param callback receives the convert result
     */
    public void convert(InfConvertCallback callback) {
        // The callback is stored before posting, because the handler thread calls setMaxWaitSecond
        // and onConvertFinish on it.
        mConvertCallback = callback;
        mConvertHandler.sendEmptyMessage(MSG_START);
    }

    /**
     * Returns the SyncCallback the caller blocks on with waitForResult. parseFile gives that
     * callback a time limit taken from the input's metadata.
     */
    public SyncCallback asyncConvert() {
        SyncCallback checker = new SyncCallback();
        mConvertCallback = checker;
        mConvertHandler.sendEmptyMessage(MSG_START);
        return checker;
    }

    public MediaConvertor setInputFile(String inputFile) {
        mInputFile = inputFile;
        return this;
    }

    public MediaConvertor setInputFile(Uri inputFile) {
        mInputUri = inputFile;
        return this;
    }

    public MediaConvertor setOutputFile(String outputFile) {
        mOutputFile = outputFile;
        return this;
    }

    /**
     * Releases the muxer, then the handler's extractors and convertors on the calling thread.
     * quitSafely then lets messages that are already due finish before the looper stops.
     */
    public void close() {
        if (mMuxerWrapper != null) {
            mMuxerWrapper.close();
        }
        if (mConvertHandler != null) {
            mConvertHandler.close();
            mConvertHandler.getLooper().quitSafely();
        }
    }

    /**
     * Holds the pipeline objects built by parseFile and startConvert and runs their setup on the
     * converter thread.
     */
    private class ConvertHandler extends Handler {
        private ExtractorWrapper mVideoExtractor = null;
        private ExtractorWrapper mAudioExtractor = null;
        private VideoConvertor mVideoConvertor = null;
        private AudioConvertor mAudioConvertor = null;
        private AudioCopycat mAudioCopycat = null;
        private AudioConvertor.Configuration mAudioConfig;
        private VideoConvertor.Configuration mVideoConfig;

        private ConvertHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Starts as true so that a message other than MSG_START never reports an error.
            boolean ret = true;
            switch (msg.what) {
                case MSG_START: {
                    ret = parseFile();
                    Log.i(TAG, "parseFile " + ret);
                    // The && short-circuits, so each step runs only if the previous one succeeded.
                    ret = ret && createMuxer();
                    ret = ret && startConvert();
                    Log.i(TAG, "convert " + ret);
                    break;
                }
            }
            if (!ret) {
                // Setup failures reach the callback only through this path, always as
                // ERROR_PARSE_FILE.
                notifyResult(ERROR_PARSE_FILE);
            }
        }

        /**
         * Prefers the path over the Uri when both are set. It opens two extractors on the same
         * source so the video and audio tracks are read independently. Exceptions are swallowed,
         * and the result depends on whether both extractors exist.
         */
        private boolean parseFile() {
            boolean ret = true;
            MetaDataInfo meta;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                if (!TextUtils.isEmpty(mInputFile)) {
                    retriever.setDataSource(mInputFile);
                    mVideoExtractor = ExtractorWrapper.createExtractor(mContext, mInputFile).selectTrackIndex(false);
                    mAudioExtractor = ExtractorWrapper.createExtractor(mContext, mInputFile).selectTrackIndex(true);
                } else if (mInputUri != null) {
                    retriever.setDataSource(mContext, mInputUri);
                    mVideoExtractor = ExtractorWrapper.createExtractor(mContext, mInputUri).selectTrackIndex(false);
                    mAudioExtractor = ExtractorWrapper.createExtractor(mContext, mInputUri).selectTrackIndex(true);
                } else {
                    Log.e(TAG, "parse file fail as invalide parameter");
                }
            } catch (IOException | IllegalArgumentException e) {
                Log.e(TAG, "parseFile fail ");
            }
            // The retriever is released on this failure path as well as after reading metadata.
            if (mVideoExtractor == null || mAudioExtractor == null) {
                retriever.release();
                return false;
            }
            // A config is created only when a matching track was found. Whether each config is
            // non-null later decides which tracks the muxer waits for.
            if (mAudioExtractor.mSelectFormat != null) {
                mAudioConfig = new AudioConvertor.Configuration();
                mAudioConfig.setFormate(mAudioExtractor.mSelectFormat);
            }
            if (mVideoExtractor.mSelectFormat != null) {
                mVideoConfig = new VideoConvertor.Configuration();
            }
            // Combines the container metadata from the retriever with the selected video track
            // format.
            meta = new MetaDataInfo().fillData(retriever).fillData(mVideoExtractor.getSelectFormat());
            retriever.release();
            // The wait limit is set before the restriction check, so a blocked caller gets a limit
            // even when the check aborts the run.
            mConvertCallback.setMaxWaitSecond(meta.getMaxWaitTime());
            meta = meta.copy();
            // Only a return value of exactly 1 lets the conversion continue; any other value ends
            // in ERROR_PARSE_FILE.
            if (meta.checkRestriction() != 1) {
                return false;
            }
            // prepare video config
            mVideoConfig.setVideoMimeType(MediaUtils.getVideoEncoder());
            mVideoConfig.setWidth(meta.getWidth());
            mVideoConfig.setHeight(meta.getHeight());
            mVideoConfig.setBitRate(meta.getBitrate());
            mVideoConfig.setFrameRate(meta.getFrameRate());
            mVideoConfig.setRotation(meta.getRotation());
            return ret;
        }

        /**
         * Returns false if a muxer already exists or either extractor is missing. A
         * RuntimeException from MediaMuxer creation is logged and also returns false.
         */
        private boolean createMuxer() {
            boolean ret = false;
            if (mMuxerWrapper == null && mVideoExtractor != null && mAudioExtractor != null) {
                try {
                    mMuxerWrapper = new MuxerWrapper(mOutputFile, mOutputMediaFormat,
                            (mAudioConfig != null), (mVideoConfig != null));
                } catch (RuntimeException e) {
                    Log.e(TAG, "createMuxer fail " + e.getMessage());
                    return false;
                }
                // The listener is attached before any addTrack call, so the MUX_START callback
                // reaches this handler.
                mMuxerWrapper.setListener(new MuxStateListener());

                ret = true;
            }

            return ret;
        }

        private boolean startConvert() {
            if (mMuxerWrapper == null) {
                return false;
            }
            try {
                // Must come before any video track is added, because addTrack writes the stored
                // rotation into the video format.
                mMuxerWrapper.setOrientationHint(mVideoConfig.getRotation());
                if (mMuxerWrapper.mHasVideo) {
                    mVideoConvertor = new VideoConvertor(mVideoConfig, mVideoExtractor, mMuxerWrapper);
                    mVideoConvertor.start();
                }
                if (mMuxerWrapper.mHasAudio) {
                    mAudioCopycat = new AudioCopycat(mAudioExtractor, mMuxerWrapper);
                    // The audio track is registered right away with the config's output format. If
                    // video is also expected, the muxer keeps waiting for the video track before
                    // it starts.
                    mMuxerWrapper.addTrack(true, mAudioConfig.getOutputAudioFormat());
                }
                return true;
            } catch (MediaCodec.CodecException | MediaCodec.CryptoException e) {
                Log.e(TAG, "startConvert codec fail " + e.getMessage());
            } catch (IllegalArgumentException | IllegalStateException e) {
                Log.e(TAG, "startConvert fail." + mVideoConfig);
            }
            return false;
        }

        /**
         * Reached through MUX_START on the thread that added the last track. It tells each
         * producer created so far that writes will now land, and the null checks skip producers
         * that were never built.
         */
        private void onMuxStarted() {
            if (mAudioConvertor != null) {
                mAudioConvertor.onMuxStarted();
            }
            if (mAudioCopycat != null) {
                mAudioCopycat.onMuxStarted();
            }
            if (mVideoConvertor != null) {
                mVideoConvertor.onMuxStarted();
            }
        }

        /**
         * Nulls each field after closing it, so a second call does nothing.
         */
        private void close() {
            if (mVideoExtractor != null) {
                mVideoExtractor.close();
                mVideoExtractor = null;
            }
            if (mAudioExtractor != null) {
                mAudioExtractor.close();
                mAudioExtractor = null;
            }
            if (mAudioConvertor != null) {
                mAudioConvertor.close();
                mAudioConvertor = null;
            }
            if (mVideoConvertor != null) {
                mVideoConvertor.close();
                mVideoConvertor = null;
            }
        }
    }


    /**
     * Owns one MediaExtractor with at most one selected track. mSelectFormat stays null when no
     * track matched.
     */
    static class ExtractorWrapper {
        private final MediaExtractor mExtractor;

        private MediaFormat mSelectFormat = null;
        private boolean mIsClosed = false;

        private ExtractorWrapper(MediaExtractor extractor) {
            this.mExtractor = extractor;
        }

        /**
         * If setDataSource fails, the extractor is released before the exception is rethrown, so
         * the native extractor is not left open.
         */
        private static ExtractorWrapper createExtractor(Context context, String inputFile)
                throws IOException {
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(inputFile);
            } catch (IOException | RuntimeException e) {
                extractor.release();
                throw e;
            }
            return new ExtractorWrapper(extractor);
        }

        /**
         * The descriptor is opened read-only. A null descriptor becomes IllegalArgumentException,
         * which parseFile catches. MediaExtractor allows the descriptor to be closed as soon as
         * setDataSource returns, so the finally block closes it.
         */
        private static ExtractorWrapper createExtractor(Context context, Uri inputFile)
                throws IOException, IllegalArgumentException {
            AssetFileDescriptor sourceFd = context.getContentResolver()
                    .openAssetFileDescriptor(inputFile, "r");
            if (null == sourceFd) {
                throw new IllegalArgumentException("invalid fileUri");
            }
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(sourceFd.getFileDescriptor(), sourceFd.getStartOffset(),
                        sourceFd.getLength());
            } catch (IOException | RuntimeException e) {
                extractor.release();
                throw e;
            } finally {
                FileUtils.closeQuietly(sourceFd);
            }
            return new ExtractorWrapper(extractor);
        }

        MediaExtractor getExtractor() {
            return mExtractor;
        }

        /**
         * The first matching track wins. For tracks [video, audio, audio], an audio search selects
         * index 1. With no match, no track is selected and mSelectFormat stays null. Returns this
         * for chaining.
         */
        private ExtractorWrapper selectTrackIndex(boolean isAudioTrack) {
            MediaFormat format;
            final int trackCount = mExtractor.getTrackCount();
            for (int i = 0; i < trackCount; ++i) {
                format = mExtractor.getTrackFormat(i);
                if ((isAudioTrack ? MediaUtils.isAudioFormat(format) :
                        MediaUtils.isVideoFormat(format))) {
                    mExtractor.selectTrack(i);
                    mSelectFormat = format;
                    break;
                }
            }
            return this;
        }

        /**
         * mIsClosed keeps a second call from releasing the extractor twice.
         */
        void close() {
            if (mExtractor != null && !mIsClosed) {
                mExtractor.release();
                mIsClosed = true;
            }
        }

        MediaFormat getSelectFormat() {
            return mSelectFormat;
        }

        boolean isClosed() {
            return mIsClosed;
        }

        /**
         * Returns an empty string when no track was selected.
         */
        String getSelectMimeType() {
            return mSelectFormat == null ? "" : mSelectFormat.getString(MediaFormat.KEY_MIME);
        }
    }

    /**
     * Wraps MediaMuxer so it starts only once every expected track has an index, and releases it
     * once every expected track reports done.
     */
    static class MuxerWrapper {
        private MediaMuxer mMuxer;
        private int mRotation = 0;
        /**
         * -1 means the track has not been added yet. Any non-negative value is the index returned
         * by MediaMuxer.
         */
        private int mVideoTracker = -1;
        private int mAudioTracker = -1;
        private boolean mIsVideoDone = false;
        private boolean mIsAudioDone = false;
        /**
         * Set once in the constructor from which configs exist, and used by both the start rule
         * and the completion rule.
         */
        private boolean mHasVideo;
        private boolean mHasAudio;
        private boolean mIsStarted;
        private InfMuxStateListener mListern;

        /**
         * the parameter value define in MediaMuxer.OutputFormat
         *
         * @param outputFormat MediaMuxer.OutputFormat.
         */
        MuxerWrapper(String outputFileName, int outputFormat, boolean hasAudio, boolean hasVideo) {
            mHasAudio = hasAudio;
            mHasVideo = hasVideo;

            try {
                // An IOException is wrapped as RuntimeException, which createMuxer catches.
                mMuxer = new MediaMuxer(outputFileName, outputFormat);
            } catch (IOException e) {
                throw new RuntimeException("MediaMuxer creation failed", e);
            }
        }

        private void setListener(InfMuxStateListener listener) {
            this.mListern = listener;
        }

        void setOrientationHint(int rotation) {
            mRotation = rotation;
            mMuxer.setOrientationHint(rotation);
        }

        /**
         * If both tracks are expected, adding audio first leaves the video index at -1, so the
         * muxer does not start. The later video add fills both indexes, starts the muxer and fires
         * MUX_START synchronously on the calling thread. With only audio expected, the single add
         * starts the muxer at once.
         */
        int addTrack(boolean isAudio, MediaFormat mediaFormat) {
            int lTracker = isAudio ? mAudioTracker : mVideoTracker;
            if (mIsStarted) {
                Log.w(TAG, isAudio ? "add AudioTrack after start" : "dupcliate VideoTrack after start");
                return isAudio ? mAudioTracker : mVideoTracker;
            }

            // A repeated add returns the stored index and does not add a second track.
            if (lTracker >= 0) {
                Log.w(TAG, isAudio ? "add dupcliate AudioTrack" : "dupcliate dupcliate VideoTrack");
                return lTracker;
            }
            if (!isAudio) {
                mediaFormat.setInteger(MediaFormat.KEY_ROTATION, mRotation); //rotation degrees
            }
            lTracker = mMuxer.addTrack(mediaFormat);
            // A negative index is returned but not stored, so the muxer never starts for that
            // track.
            if (lTracker < 0) {
                Log.e(TAG, isAudio ? "add AudioTrack fail" + mediaFormat : "add VideoTrack fail" + mediaFormat);
                return lTracker;
            }
            if (isAudio) {
                mAudioTracker = lTracker;
            } else {
                mVideoTracker = lTracker;
            }

            if ((mHasVideo && mVideoTracker < 0) || (mHasAudio && mAudioTracker < 0)) {
                Log.i(TAG, "add track " + mediaFormat);
            } else {
                Log.i(TAG, "add all track " + mediaFormat);
                mMuxer.start();
                mIsStarted = true;
                if (mListern != null) {
                    mListern.onStateChanged(this, MUX_START);
                }
            }

            return lTracker;
        }

        public boolean isStarted() {
            return mIsStarted;
        }

        /**
         * Clears the started flag first so later write calls are dropped, and nulls mMuxer so a
         * second close skips the release.
         */
        private void close() {
            mIsStarted = false;
            if (mMuxer != null) {
                mMuxer.release();
                mMuxer = null;
            }
        }

        /**
         * Samples are dropped silently before the muxer starts, after it closes, or when the
         * buffer or info is null.
         */
        public void writeVideoData(ByteBuffer encodedData, MediaCodec.BufferInfo info) {
            if (!mIsStarted || encodedData == null || info == null) {
                return;
            }
            mMuxer.writeSampleData(mVideoTracker, encodedData, info);
        }

        public void writeAudioData(ByteBuffer encodedData, MediaCodec.BufferInfo info) {
            if (!mIsStarted || encodedData == null || info == null) {
                return;
            }
            mMuxer.writeSampleData(mAudioTracker, encodedData, info);
        }

        /**
         * The listener maps this state to RET_SKIP. The muxer itself is not released here.
         */
        public void reportError() {
            if (mListern != null) {
                mListern.onStateChanged(this, MUX_ERROR);
            }
        }

        /**
         * Each track's done flag is set once, and repeated calls return early. With video only,
         * one muxDone(false) closes the muxer. With both tracks, the first call just waits for the
         * other. MUX_CLOSE is raised after close, so the listener sees a finished file.
         */
        public void muxDone(boolean isAudio) {
            if (isAudio ? mIsAudioDone : mIsVideoDone) {
                return;
            }
            if (isAudio) {
                mIsAudioDone = true;
            } else {
                mIsVideoDone = true;
            }

            boolean videoMuxEnd = !mHasVideo || mIsVideoDone;
            boolean audioMuxEnd = !mHasAudio || mIsAudioDone;
            if (videoMuxEnd && audioMuxEnd) {
                close();
                if (mListern != null) {
                    mListern.onStateChanged(this, MUX_CLOSE);
                }
            }
        }
    }

    public static interface InfConvertCallback {
        /**
         * change state after convert finish.
         */
        void onConvertFinish(MediaConvertor convertor, int ret);

        /**
         * set max wait second for callback.
         *
         * @param second second to wait
         */
        void setMaxWaitSecond(int second);
    }

    /**
     * Lets a caller thread block until the converter thread reports a result. Integer.MAX_VALUE
     * marks that no result has arrived yet.
     */
    public static class SyncCallback implements InfConvertCallback {
        private static final int WAIT_TIME = 15;
        private final Lock mLock = new ReentrantLock();
        private final Condition mCondition = mLock.newCondition();
        private int mRetCode = Integer.MAX_VALUE;
        private int mMaxWaitSecond = 0;

        public void onConvertFinish(MediaConvertor convertor, int ret) {
            mLock.lock();
            try {
                mRetCode = ret;
                mCondition.signal();
            } finally {
                mLock.unlock();
            }
            Log.w(TAG, "SyncCallback for state: " + ret);
        }

        @Override
        public void setMaxWaitSecond(int second) {
            // Adds half again as a margin. For example, 20 seconds becomes 20 + 10 = 30.
            mMaxWaitSecond = second + (second >> 1);
        }

        /**
         * Counts 15-second slices rather than real time. With a limit of 30, time goes 0, 15, 30
         * (none above 30) and then 45, so the timeout comes after three waits. A limit of 0 means
         * it waits with no limit. Because the result is checked under the lock, a result delivered
         * before this call returns at once.
         */
        public int waitForResult() {
            int time = 0;
            mLock.lock();
            try {
                while (mRetCode == Integer.MAX_VALUE) {
                    if (mMaxWaitSecond > 0 && time > mMaxWaitSecond) {
                        return ERROR_PARSE_TIMEOUT;
                    }
                    try {
                        if (mCondition.await(WAIT_TIME, TimeUnit.SECONDS)) {
                            Log.i(TAG, "wait convert ret:" + mRetCode + "; wait " + mMaxWaitSecond);
                        }
                    } catch (InterruptedException e) {
                        Log.e(TAG, "wait fail for convert");
                        // Restores the interrupt flag for the caller before returning ERROR.
                        Thread.currentThread().interrupt();
                        return ERROR;
                    }
                    time += WAIT_TIME;
                }
                return mRetCode;
            } finally {
                mLock.unlock();
            }
        }
    }
}
