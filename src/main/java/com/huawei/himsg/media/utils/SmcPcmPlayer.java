/*
 * Plays one raw PCM file at a time. initPcmPlayer stops any playback and records the path and its
 * byte length. startPlayer builds a streaming AudioTrack and starts a worker thread that copies
 * the file into the track chunk by chunk. Pause and resume switch the track and mState under
 * mLock, and the worker waits on that lock while paused. stopPlayer clears mAudioTrack, and each
 * worker compares the field with its own track, so an old worker quits instead of writing on. Play
 * times are computed from byte counts, and every state change is reported through the state
 * callback.
 */
package com.huawei.himsg.media.utils;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SMC语音播放器: plays the raw PCM audio of a message (16 kHz, mono, 16 bit, as the chat records it)
 * through an AudioTrack on a worker thread. One shared instance; the view that initialises it last
 * owns playback.
 */
public final class SmcPcmPlayer {
    /**
     * 播放状态: stopped
     */
    public static final int STATE_STOPPED = 0;

    /**
     * 播放状态: playing from the start
     */
    public static final int STATE_PLAYING = 1;

    /**
     * 播放状态: playing again after a pause
     */
    public static final int STATE_RESUMED = 2;

    /**
     * 播放状态: paused
     */
    public static final int STATE_PAUSED = 3;

    private static final String TAG = "SmcPcmPlayer";

    private static final int SAMPLE_RATE = 16000;

    /**
     * 16000 samples a second times 2 bytes for mono 16-bit gives 32000 bytes a second.
     */
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;

    private static final float MILLIS_PER_SECOND = 1000f;

    private static final SmcPcmPlayer INSTANCE = new SmcPcmPlayer();

    private final Object mLock = new Object();

    private String mPath;

    private AudioTrack mAudioTrack;

    private Thread mPlayThread;

    /**
     * Volatile because isPlaying and isPausing read it without the lock from any thread.
     */
    private volatile int mState = STATE_STOPPED;

    /**
     * Advanced by the worker after each write and reset to 0 by init and start; volatile so
     * getPlayTime on another thread sees fresh values.
     */
    private volatile long mPlayedBytes;

    private long mTotalBytes;

    private PcmPlayerStateCallback mStateCallback;

    private PcmPlayCompletedCallBack mCompletedCallBack;

    private SmcPcmPlayer() {
    }

    public static SmcPcmPlayer getInstance() {
        return INSTANCE;
    }

    /**
     * Stops what plays and points the player at the file.
     *
     * @param path PCM file path
     */
    public void initPcmPlayer(String path) {
        stopPlayer();
        mPath = path;
        // File.length gives 0 for a missing file, so the total time reads 0 in that case too.
        mTotalBytes = TextUtils.isEmpty(path) ? 0 : new File(path).length();
        mPlayedBytes = 0;
    }

    /**
     * Total play time of the file, in milliseconds.
     *
     * @return total time
     */
    public float getTotalPlayTime() {
        // Example: a 64000-byte file gives 64000 * 1000 / 32000 = 2000 ms.
        return mTotalBytes * MILLIS_PER_SECOND / BYTES_PER_SECOND;
    }

    /**
     * Time played so far, in milliseconds.
     *
     * @return play time
     */
    public float getPlayTime() {
        // Counts bytes handed to track.write, which the track plays a little later.
        return mPlayedBytes * MILLIS_PER_SECOND / BYTES_PER_SECOND;
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING || mState == STATE_RESUMED;
    }

    public boolean isPausing() {
        return mState == STATE_PAUSED;
    }

    public void registerPcmPlayerStatCallback(PcmPlayerStateCallback callback) {
        mStateCallback = callback;
    }

    public void registerPcmPlayCompletedCallBack(PcmPlayCompletedCallBack callBack) {
        mCompletedCallBack = callBack;
    }

    /**
     * Plays the file from its start.
     */
    public void startPlayer() {
        // Stopping first releases any earlier track, so the old worker sees its track replaced and
        // exits.
        stopPlayer();
        if (TextUtils.isEmpty(mPath)) {
            LogUtils.warn(TAG, "startPlayer: no file");
            return;
        }
        // If the minimum is below 3200 bytes (100 ms), the track still gets 3200. The worker's
        // read chunk uses the raw value floored at 1, so a negative error result cannot make an
        // invalid array size.
        int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                .setAudioFormat(new AudioFormat.Builder().setSampleRate(SAMPLE_RATE)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT).build())
                .setBufferSizeInBytes(Math.max(bufferSize, BYTES_PER_SECOND / 10))
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build();
        // A local copy keeps this worker on the file chosen now, even if initPcmPlayer later
        // changes mPath.
        final String path = mPath;
        // mAudioTrack is set before the thread starts, so the worker's first identity check under
        // the lock matches its own track.
        synchronized (mLock) {
            mAudioTrack = track;
            mPlayedBytes = 0;
            track.play();
            setState(STATE_PLAYING);
            mPlayThread = new Thread(() -> writeFile(track, path, Math.max(bufferSize, 1)), TAG);
            mPlayThread.start();
        }
    }

    /**
     * Pauses; {@link #reStartPcmPlayer()} goes on from here.
     */
    public void pausePlayer() {
        synchronized (mLock) {
            // Only playing or resumed states pause; otherwise the call does nothing.
            if (mAudioTrack != null && isPlaying()) {
                mAudioTrack.pause();
                setState(STATE_PAUSED);
            }
        }
    }

    /**
     * Goes on after a pause.
     */
    public void reStartPcmPlayer() {
        synchronized (mLock) {
            if (mAudioTrack != null && isPausing()) {
                mAudioTrack.play();
                setState(STATE_RESUMED);
                // Wakes the worker waiting in writeFile so it writes again.
                mLock.notifyAll();
            }
        }
    }

    /**
     * Stops and releases the track.
     */
    public void stopPlayer() {
        Thread thread;
        synchronized (mLock) {
            thread = mPlayThread;
            mPlayThread = null;
            // Clearing the field is what tells a running worker that its track is gone.
            if (mAudioTrack != null) {
                mAudioTrack.stop();
                mAudioTrack.release();
                mAudioTrack = null;
            }
            // Repeated stops fire no second STATE_STOPPED callback.
            if (mState != STATE_STOPPED) {
                setState(STATE_STOPPED);
            }
            // Wakes a paused worker so it sees the cleared track and returns.
            mLock.notifyAll();
        }
        // Interrupted outside the lock so the worker can take mLock as it winds down.
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * Stops and forgets the file and the callbacks.
     */
    public void releaseSmcPcmPlayer() {
        // Stopping before the callbacks are cleared lets the state callback still receive
        // STATE_STOPPED.
        stopPlayer();
        mPath = null;
        mTotalBytes = 0;
        mStateCallback = null;
        mCompletedCallBack = null;
    }

    private void writeFile(AudioTrack track, String path, int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        try (InputStream in = new FileInputStream(path)) {
            int read;
            // Read returns -1 at the end of the file; 0 cannot occur because the buffer holds at
            // least one byte.
            while ((read = in.read(buffer)) > 0) {
                synchronized (mLock) {
                    // A loop, not a single wait, so a wakeup that changes nothing waits again.
                    while (mAudioTrack == track && mState == STATE_PAUSED) {
                        mLock.wait();
                    }
                    if (mAudioTrack != track) {
                        return;
                    }
                }
                // Written outside the lock, because a stream write may block until the track has
                // room, and pause or stop must not wait on it.
                track.write(buffer, 0, read);
                mPlayedBytes += read;
            }
        } catch (IOException e) {
            // After a read error, control goes on to the end-of-play path below, like a normal end
            // of file.
            LogUtils.error(TAG, "play pcm file failed");
        } catch (InterruptedException e) {
            // Restores the interrupt flag and quits without the completion callback.
            Thread.currentThread().interrupt();
            return;
        }
        // Only a worker whose track is still current ends playback; a stopped or replaced one
        // returns quietly.
        synchronized (mLock) {
            if (mAudioTrack != track) {
                return;
            }
        }
        // Stopping before the callback means the callback already sees isPlaying false and a
        // released track.
        stopPlayer();
        // Read once into a local so a concurrent release that nulls the field cannot strike
        // between the check and the call.
        PcmPlayCompletedCallBack callBack = mCompletedCallBack;
        if (callBack != null) {
            callBack.onPlayCompleted();
        }
    }

    private void setState(int state) {
        // Every caller shown holds mLock here, so the callback runs under the lock on the caller's
        // thread, which is the worker at the end of a file.
        mState = state;
        PcmPlayerStateCallback callback = mStateCallback;
        if (callback != null) {
            callback.onStateChanged(state);
        }
    }

    /**
     * Play state changes.
     */
    public interface PcmPlayerStateCallback {
        void onStateChanged(int state);
    }

    /**
     * The end of the file was played.
     */
    public interface PcmPlayCompletedCallBack {
        void onPlayCompleted();
    }
}
