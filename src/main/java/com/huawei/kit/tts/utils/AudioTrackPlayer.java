/*
 * Plays 16-bit PCM through a streaming AudioTrack and reports speech start and progress to an
 * IHwTtsCallbackInner. onDecodeBuffer adds each decoded chunk to a concurrent queue and schedules
 * a drain on a single-thread executor, so chunks reach the track in order from one background
 * thread. play checks the current track against the given format and the configured stream type,
 * rebuilds it when they differ, and starts it. playBuffer with decodeEnd true drains what is left
 * and then sends message 207 to the handler. release empties the queues, stops the executor and
 * frees the track, after which playBuffer returns at once.
 */
package com.huawei.kit.tts.utils;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.os.Handler;

import com.huawei.kit.tts.constants.ConfigConstants;
import com.huawei.kit.tts.interfaces.IHwTtsCallbackInner;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;

public class AudioTrackPlayer {
    private static final String TAG = "AudioTrackPlayer";

    /**
     * May be null; every use checks it first.
     */
    private IHwTtsCallbackInner mTtsCallback;

    private Handler mHandler;

    private static final int CREATE_AUDIO_TRACK_SUCCESS = 0;

    private static final int CREATE_AUDIO_TRACK_FAILED = -1;

    private static final int DEFAULT_SAMPLE_RATE = 16000;

    private static final int INT_FOUR_TIMES = 4;

    private int channelConfig;

    private AudioTrack mAudioTrack;

    /**
     * Reset on each new batch id and raised once per later chunk. For chunks A1, A2, A3 of batch
     * A: A1 calls onSpeechStart and sets 0, A2 reports 0 and sets 1, A3 reports 1.
     */
    private int mSpeakProgress = 0;

    /**
     * Holds -1 until a track is first created; play compares it with the current stream type to
     * decide on a rebuild.
     */
    private int mLastStreamType = -1;

    /**
     * The first chunk whose batch id differs from this value triggers onSpeechStart and becomes
     * the new value.
     */
    private String mLastBatchId = "";

    /**
     * Filled from the caller's thread in onDecodeBuffer and drained on the executor thread, which
     * is why it is a concurrent queue.
     */
    private Queue<byte[]> mPlayBufferList = new ConcurrentLinkedQueue<byte[]>();

    private LinkedBlockingQueue<Map<String, short[]>> mPlayBufferListOffline = new LinkedBlockingQueue<Map<String, short[]>>();

    /**
     * A single thread runs one playBufferInner at a time, so two drains never write to the track
     * together.
     */
    private ExecutorService mSingleExecutorService = Executors.newSingleThreadExecutor();

    private Context mContext = null;

    /**
     * Stays 16000 until a MediaFormat passed to createAudioTrack supplies another rate.
     */
    private int mSampleRate = DEFAULT_SAMPLE_RATE;

    /**
     * Total bytes accepted since construction; neither clearBuffer nor release resets it.
     */
    private int mTotalBufferSize = 0;

    /**
     * constructor
     *
     * @param ttsCallback ttsCallback
     * @param handler     handler
     * @param context     context
     */
    public AudioTrackPlayer(IHwTtsCallbackInner ttsCallback, Handler handler, Context context) {
        mPlayBufferList.clear();
        mPlayBufferListOffline.clear();
        mTtsCallback = ttsCallback;
        mHandler = handler;
        mContext = context;
        // Builds a mono 16 kHz track at once. If that fails, mAudioTrack stays null, onError is
        // reported and play tries again later.
        this.createAudioTrack(null);
    }

    /**
     * Returns 0 on success or -1 on failure. A channel count of 1 maps to mono and any other count
     * to stereo, and the format's sample rate is kept in mSampleRate even when creation fails.
     */
    private int createAudioTrack(MediaFormat mediaFormat) {
        channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        if (mediaFormat != null) {
            mSampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            channelConfig =
                    mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT) == 1 ? AudioFormat.CHANNEL_OUT_MONO
                            : AudioFormat.CHANNEL_OUT_STEREO;
        }
        TLog.d(TAG, "createAudioTrack mSampleRate=" + mSampleRate + ", channelConfig = " + channelConfig);
        if (mSampleRate == -1) {
            TLog.w(TAG, "createAudioTrack , wrong rate " + -1);
            return CREATE_AUDIO_TRACK_FAILED;
        }

        // getMinBufferSize returns a negative error code for unsupported settings. The constructor
        // below then throws IllegalArgumentException, which the catch turns into -1.
        int buffSize = AudioTrack.getMinBufferSize(mSampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // device type 4 needs a larger playback buffer
        if (ConfigConstants.sDeviceType == 4) {
            TLog.i(TAG, "recalculation buff size to 4 times");
            buffSize = buffSize * INT_FOUR_TIMES;
        }
        TLog.d(TAG, "createAudioTrack mSampleRate=" + mSampleRate + ",buffsize=" + buffSize);
        // Recorded before construction so that play can tell when the configured stream type has
        // changed since this track was built.
        mLastStreamType = ConfigConstants.getStreamTypeInner();
        // The old track is released before construction, so if construction fails mAudioTrack
        // is left null and the next play call rebuilds it.
        if (mAudioTrack != null) {
            mAudioTrack.release();
            mAudioTrack = null;
        }
        try {
            mAudioTrack =
                    new AudioTrack(ConfigConstants.getStreamTypeInner(), mSampleRate, channelConfig,
                            AudioFormat.ENCODING_PCM_16BIT, buffSize, AudioTrack.MODE_STREAM);
        } catch (IllegalArgumentException e) {
            // The error is reported with an empty batch id, because no utterance is tied to track
            // creation.
            TLog.e(TAG,
                    "error parameter = mSampleRate:" + mSampleRate + " channelConfig:" + channelConfig + " buffSize:"
                            + buffSize);
            if (mTtsCallback != null) {
                mTtsCallback.onError("", e.getMessage());
            }
            return CREATE_AUDIO_TRACK_FAILED;
        }
        TLog.i(TAG, "audio track stream = " + ConfigConstants.getStreamTypeInner());
        return CREATE_AUDIO_TRACK_SUCCESS;
    }

    private void doDecodeEnd(boolean decodeEnd) {
        if (decodeEnd) {
            TLog.i(TAG, "decodeEnd, send msg");
            if (mHandler != null) {
                mHandler.sendEmptyMessage(207);
            }
        } else {
            TLog.i(TAG, "not decodeEnd");
        }
    }

    /**
     * Returns the last output device of type TYPE_TELEPHONY, or null. On Android,
     * setPreferredDevice(null) falls back to default routing.
     */
    private AudioDeviceInfo getTelephonyDevice() {
        TLog.d(TAG, "AudioDeviceInfo");
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceInfo[] getDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        AudioDeviceInfo audioDevice = null;
        for (int i = 0; i < getDevices.length; i++) {
            if (getDevices[i].getType() == AudioDeviceInfo.TYPE_TELEPHONY) {
                audioDevice = getDevices[i];
            }
        }
        if (audioDevice == null) {
            return null;
        }
        return audioDevice;
    }

    private void playBufferInner(String currentBatchId, boolean decodeEnd) {
        byte[] buf;
        // Loops until the queue is empty, so one run also plays chunks added while it is writing.
        while (!mPlayBufferList.isEmpty()) {
            buf = mPlayBufferList.poll();
            // This is null only if another thread emptied the queue between isEmpty and poll, as
            // clearBuffer does. It is then treated as the end of decoding whatever decodeEnd says.
            if (buf == null) {
                TLog.d(TAG, "playBuffer is null");
                mPlayBufferList.clear();
                doDecodeEnd(true);
                return;
            }
            TLog.d(TAG, "playBuffer " + buf.length);
            if (null != mTtsCallback && null != mLastBatchId) {
                if (!mLastBatchId.equals(currentBatchId)) {
                    mTtsCallback.onSpeechStart(currentBatchId);
                    mLastBatchId = currentBatchId;
                    mSpeakProgress = 0;
                } else {
                    mTtsCallback.onSpeechProgressChanged(currentBatchId, mSpeakProgress);
                    mSpeakProgress += 1;
                }
            }
            // Reads the field once into a local, so a concurrent release that nulls mAudioTrack
            // cannot cause a NullPointerException here. Writing to a released track throws
            // IllegalStateException instead, which is caught.
            AudioTrack track = mAudioTrack;
            if (null != track) {
                try {
                    track.write(buf, 0, buf.length);
                } catch (IllegalStateException e) {
                    TLog.i(TAG, "don't stop while writing stream, sdk control api's sequence in refactor version.");
                }
            }
        }
        // With decodeEnd false this only logs, so the extra drains scheduled per chunk that find
        // an empty queue do no harm.
        doDecodeEnd(decodeEnd);
    }

    /**
     * clearBuffer
     */
    public void clearBuffer() {
        if (mPlayBufferList != null) {
            TLog.i(TAG, "clear mPlayBufferList");
            mPlayBufferList.clear();
        }
        if (mPlayBufferListOffline != null) {
            TLog.i(TAG, "clear mPlayBufferListOffline");
            mPlayBufferListOffline.clear();
        }
    }

    /**
     * getCurrentQueueSize
     *
     * @return mPlayBufferList size
     */
    public int getCurrentQueueSize() {
        return mPlayBufferList.size();
    }

    /**
     * getCurrentTotalSize
     *
     * @return mTotalBufferSize
     */
    public int getCurrentTotalSize() {
        return mTotalBufferSize;
    }

    /**
     * onDecodeBuffer
     *
     * @param buffer         buffer
     * @param currentBatchId currentBatchId
     */
    public void onDecodeBuffer(byte[] buffer, String currentBatchId) {
        // Each chunk schedules its own drain. A null buffer is ignored and not counted.
        if (buffer == null) {
            TLog.w(TAG, "onDecodeBuffer with null buff");
            return;
        }
        mTotalBufferSize += buffer.length;
        TLog.d(TAG, "onDecodeBuffer currentBatchId=" + currentBatchId + ", size=" + buffer.length);
        mPlayBufferList.add(buffer);
        playBuffer(currentBatchId, false);
    }

    /**
     * play
     *
     * @param mediaFormat     MediaFormat
     * @param audioDeviceType audioDeviceType
     * @return code
     */
    public int play(MediaFormat mediaFormat, int audioDeviceType) {
        // Without a format, the current settings are used, so only a missing track or a stream
        // type change can force a rebuild.
        int mediaFormatChannelConfig = channelConfig;
        int sampleRate = mSampleRate;
        if (mediaFormat != null) {
            mediaFormatChannelConfig = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        }
        TLog.i(TAG,
                "play sampleRate = " + sampleRate + ", mSampleRate = " + mSampleRate + ", mediaFormatChannelConfig = "
                        + mediaFormatChannelConfig + ", channelConfig = " + channelConfig + ", mLastStreamType = "
                        + mLastStreamType + ", getStreamTypeInner = " + ConfigConstants.getStreamTypeInner());
        if (mAudioTrack == null || mLastStreamType != ConfigConstants.getStreamTypeInner()
                || mediaFormatChannelConfig != channelConfig || mSampleRate != sampleRate) {
            int ret = createAudioTrack(mediaFormat);
            TLog.i(TAG, "mAudioTrack is null or stream type change or channelConfig change, rebuild mAudioTrack");
            if (ret == CREATE_AUDIO_TRACK_FAILED) {
                return CREATE_AUDIO_TRACK_FAILED;
            }
        }
        try {
            TLog.i(TAG, "audioDevice type = " + audioDeviceType);
            if (audioDeviceType == AudioDeviceInfo.TYPE_TELEPHONY) {
                // Routes to the telephony output only when that device type is asked for;
                // otherwise the existing routing is left as it is.
                boolean isPreferredDevice = mAudioTrack.setPreferredDevice(getTelephonyDevice());
                TLog.i(TAG, "setPreferredDevice is = " + isPreferredDevice);
            }
            // AudioTrack.play throws IllegalStateException on a track that did not initialize; the
            // catch turns that into onError and -1.
            mAudioTrack.play();
        } catch (IllegalStateException e) {
            if (mTtsCallback != null) {
                mTtsCallback.onError("", e.getMessage());
            }
            return CREATE_AUDIO_TRACK_FAILED;
        }
        return CREATE_AUDIO_TRACK_SUCCESS;
    }

    /**
     * playBuffer
     *
     * @param currentBatchId currentBatchId
     * @param decodeEnd      decodeEnd
     */
    public void playBuffer(final String currentBatchId, final boolean decodeEnd) {
        // Without a track, the chunk stays queued and no drain is scheduled, and the next call
        // drains it. The catch covers a shutdown that happens between the isShutdown check and
        // execute.
        if (mAudioTrack == null) {
            return;
        }
        try {
            if (!mSingleExecutorService.isShutdown()) {
                mSingleExecutorService.execute(() -> playBufferInner(currentBatchId, decodeEnd));
            } else {
                TLog.i(TAG, "has shutdown");
            }
        } catch (RejectedExecutionException e) {
            TLog.w(TAG, "is ExecutionException");
        }
    }

    /**
     * release
     */
    public void release() {
        // Queues are cleared first so that a running drain ends early, then the executor is
        // interrupted, then the track is freed. The instance cannot play afterwards, because the
        // executor is not recreated.
        TLog.i(TAG, "release");
        if (mPlayBufferList != null) {
            TLog.i(TAG, "clear mPlayBufferList");
            mPlayBufferList.clear();
        }
        if (mPlayBufferListOffline != null) {
            TLog.i(TAG, "clear mPlayBufferListOffline");
            mPlayBufferListOffline.clear();
        }
        if (mSingleExecutorService != null) {
            TLog.i(TAG, "mSingleExecutorService shutdownNow");
            mSingleExecutorService.shutdownNow();
        }
        if (mAudioTrack != null) {
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }
}
