/*
 * Collects encoded audio and/or video samples into one output file through MediaMuxer. addTrack
 * registers each expected track, and once every track flagged at construction has an index it
 * starts the muxer and tells the listener; until then the write methods drop their samples.
 * muxDone marks each stream finished, and when all expected streams are done it closes the muxer
 * and reports completion or error to the listener. close can also append a one-byte key-frame
 * sample per track at the last written timestamp before releasing. addTrack, close and the write
 * methods lock the instance, while muxDone and reportError do not.
 */
package com.huawei.caas.messages.engine.common.medialab.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.huawei.caas.messages.engine.common.medialab.AutoStopCheck;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A wrapper around {@link android.media.MediaMuxer}
 *
 * <br>The muxer is started once all expected tracks have been added.
 *
 * <br>Use InfMuxStateListener to notify the working status
 *
 */
public class MuxerWrapper {
    private static final String TAG = "Compress-MuxerWrapper";
    /**
     * Read only by shouldBeBlock; while null, muxing is never blocked.
     */
    private AutoStopCheck mAutoStopCheck;
    private InfMuxStateListener mListener;
    private MediaMuxer mMuxer;
    private boolean mIsStarted;
    private boolean mIsVideoDone = false;
    private boolean mIsAudioDone = false;
    private boolean mHasAudio;
    private boolean mHasVideo;
    /**
     * Index returned by MediaMuxer.addTrack, or -1 until that kind of track has been added; a
     * non-negative value also marks the track as already added.
     */
    private int mVideoTracker = -1;
    private int mAudioTracker = -1;
    /**
     * Stored by setOrientationHint and stamped into the video format in addTrack, so it only
     * reaches that format if it is set before the video track is added.
     */
    private int mRotation = 0;
    /**
     * Makes reportError notify the listener at most once.
     */
    private boolean mHasReportError;
    /**
     * Set when writing the closing samples or releasing the muxer throws; muxDone reads it to
     * choose between the done and error states.
     */
    private boolean mIsCloseFailed;
    /**
     * Presentation time of the last written sample, used by close(true); it starts at 1 so a track
     * with no samples is padded at 1 µs.
     */
    private long mLastAudioTimeUs = 1L;
    private long mLastVideoTimeUs = 1L;

    /**
     * hasAudio and hasVideo decide which tracks must be added before the muxer starts; creating
     * the MediaMuxer may throw IOException.
     */
    public MuxerWrapper(String path, int format, boolean hasAudio, boolean hasVideo) throws IOException {
        mHasAudio = hasAudio;
        mHasVideo = hasVideo;
        mMuxer = new MediaMuxer(path, format);
    }

    /**
     * Returns the track index for the given kind. A repeated call for the same kind returns the
     * stored index without touching the muxer. Example: with both kinds expected, a first video
     * call gets index 0 and only logs, then the audio call gets index 1 and starts the muxer.
     */
    public synchronized int addTrack(boolean isAudio, MediaFormat format) {
        int track = -1;
        if (isAudio) {
            track = mAudioTracker;
        } else {
            track = mVideoTracker;
        }

        // A started MediaMuxer accepts no more tracks, so the stored index is returned instead.
        if (mIsStarted) { // cannot add once start
            Log.w(TAG, isAudio ? "add AudioTrack after start" : "dupcliate VideoTrack after start");
            return isAudio ? mAudioTracker : mVideoTracker;
        }
        if (track >= 0) { // duplicate track
            Log.w(TAG, isAudio ? "add dupcliate AudioTrack" : "dupcliate dupcliate VideoTrack");
            return track;
        }

        // Only the video format carries the rotation.
        if (!isAudio) {
            format.setInteger(MediaFormat.KEY_ROTATION, mRotation);
        }
        track = mMuxer.addTrack(format);
        if (track < 0) { // add track fail
            Log.e(TAG, (isAudio ? "add AudioTrack fail" : "add VideoTrack fail") + format);
            return track;
        }

        if (isAudio) {
            mAudioTracker = track;
        } else {
            mVideoTracker = track;
        }

        // The muxer starts as soon as every expected kind has a non-negative index; if only video
        // is expected, the first video track starts it.
        if ((mHasVideo && mVideoTracker < 0) || (mHasAudio && mAudioTracker < 0)) {
            Log.i(TAG, "add track " + format);
        } else { // if add all
            Log.i(TAG, "add all track " + format);
            mMuxer.start();
            mIsStarted = true;

            if (mListener != null) {
                // state 1: muxer started
                mListener.onStateChanged(this, 1);
            }
        }
        return track;
    }

    public synchronized void close(boolean combine) {
        if (mMuxer == null) {
            return;
        }
        Log.i(TAG, "close muxer force? " + combine);
        // Cleared before any writing or releasing, so later writeAudioData and writeVideoData
        // calls skip the muxer.
        boolean doStop = mIsStarted;
        mIsStarted = false;
        try {
            // Padding samples are written only if the muxer had been started, since MediaMuxer
            // rejects samples before start.
            if (combine) {
                if (doStop) {
                    // write a one-byte sample at the last timestamp of each track
                    Log.w(TAG, "force close, write default info in muxer");
                    // A freshly allocated buffer holds a single zero byte.
                    ByteBuffer buffer = ByteBuffer.allocate(1);
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    info.size = 1;
                    info.offset = 0;
                    info.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;

                    if (mHasVideo) {
                        info.presentationTimeUs = mLastVideoTimeUs;
                        mMuxer.writeSampleData(mVideoTracker, buffer, info);
                    }

                    if (mHasAudio) {
                        info.presentationTimeUs = mLastAudioTimeUs;
                        mMuxer.writeSampleData(mAudioTracker, buffer, info);
                    }
                }
            }

            if (mMuxer != null) {
                mMuxer.release();
                mMuxer = null;
            }
        } catch (IllegalStateException ex) {
            Log.e(TAG, "IllegalStateException in close, ignore");
            mIsCloseFailed = true;
        } finally {
            // Reached with a non-null muxer only when the writes or the first release threw, so
            // release is tried once more; the field is always nulled, which makes a repeated close
            // return at once.
            if (mMuxer != null) {
                try {
                    mMuxer.release();
                } catch (IllegalStateException ex) {
                    Log.e(TAG, "IllegalStateException in release, ignore");
                    mIsCloseFailed = true;
                }
                mMuxer = null;
            }
        }
    }

    public boolean isHasAudio() {
        return mHasAudio;
    }

    public boolean isHasVideo() {
        return mHasVideo;
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    /**
     * muxer done
     * @param isAudio is Audio stopped done
     */
    public void muxDone(boolean isAudio) {
        // A second muxDone for the same stream is ignored, so each stream counts toward completion
        // once.
        if (isAudio ? mIsAudioDone : mIsVideoDone) {
            Log.w(TAG, "muxDone before, skip isAudio" + isAudio);
            return;
        }

        if (isAudio) {
            mIsAudioDone = true;
        } else {
            mIsVideoDone = true;
        }

        // A stream that was not expected counts as already done.
        boolean videomuxdone = !mHasVideo || mIsVideoDone;
        boolean audiomuxdone = !mHasAudio || mIsAudioDone;
        if (videomuxdone && audiomuxdone) {
            // Normal completion releases the muxer without padding samples.
            close(false);
            if (mIsCloseFailed) {
                reportError();
            } else if (mListener != null) {
                // state 10: muxing done
                mListener.onStateChanged(this, 10);
            }
        }
    }

    /**
     * Only the first call notifies the listener, whatever thread it comes from.
     */
    public void reportError() {
        if (mListener != null && !mHasReportError) {
            // state 20: error
            mListener.onStateChanged(this, 20);
        }
        mHasReportError = true;
    }

    public void setAutoStopCheck(AutoStopCheck shouldBeBlocked) {
        mAutoStopCheck = shouldBeBlocked;
    }

    public void setListener(InfMuxStateListener listener) {
        mListener = listener;
    }

    /**
     * Sets the rotation written to the video track and the muxer's orientation hint.
     * @param degree rotation in degrees
     */
    public void setOrientationHint(int degree) {
        mRotation = degree;
        // Forwarded straight to the muxer, so it must be called before close nulls it.
        mMuxer.setOrientationHint(degree);
    }

    /**
     * True only when a check is set and it asks to block; VideoConverter.muxVideo turns a true
     * result into an error.
     */
    public boolean shouldBeBlock() {
        return mAutoStopCheck != null && mAutoStopCheck.shouldBeBlocked();
    }

    /**
     * Samples are silently dropped before start, after close, or when either argument is null; the
     * timestamp of each written sample is kept for close(true).
     */
    public synchronized void writeAudioData(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (mIsStarted && buffer != null && info != null) {
            mMuxer.writeSampleData(mAudioTracker, buffer, info);
            mLastAudioTimeUs = info.presentationTimeUs;
        }
    }

    /**
     * Same rules as writeAudioData, for the video track.
     */
    public synchronized void writeVideoData(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (mIsStarted && buffer != null && info != null) {
            mMuxer.writeSampleData(mVideoTracker, buffer, info);
            mLastVideoTimeUs = info.presentationTimeUs;
        }
    }

    /**
     * State listener
     */
    public interface InfMuxStateListener {
        /**
         * Called synchronously on whichever thread caused the change: addTrack for start, and
         * muxDone or reportError for done and error.
         */
        void onStateChanged(MuxerWrapper mux, int state);
    }
}
