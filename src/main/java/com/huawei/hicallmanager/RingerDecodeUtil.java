/*
 * Decodes a ringtone's beats in the background and hands them to registered listeners, then keeps
 * the final result for each call. decodeRingerUri starts work only when a listener exists. With
 * vibration on for an audio ringtone it measures the duration and starts a decoder; with vibration
 * off it tells listeners that no decoding happens. The decoder callback grows a beat array with
 * each batch, converts it against the total duration, and pushes it to the listeners with a delay
 * from the voice ringer position. At the end it stores an interpolator under the call's id for
 * getDecodeData.
 */
package com.huawei.hicallmanager;

import android.media.MediaPlayer;
import android.net.Uri;

import com.huawei.hwwave.animator.RhythmDataUtil;
import com.huawei.hwwave.animator.RhythmInterpolator;
import com.huawei.hwwave.mircore.MirDecode;

import java.io.IOException;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RingerDecodeUtil {

    private static final String RINGTONE_VIDEO_TYPE = "video/media";

    /**
     * Fallback duration in milliseconds, used when the ringtone cannot be measured.
     */
    private static final int DECODE_TIME = 10000;

    private static RingerDecodeUtil sInstance;

    private static final String TAG = "RingerDecodeUtil";

    private final CopyOnWriteArrayList<DecodeListener> mListenerList;

    /**
     * Finished results keyed by call id; onDecodeEnd fills it and clearDecodeData empties it.
     */
    private final ConcurrentHashMap<String, DecodeData> mDecodeMap;

    /**
     * Reference time in ms that is subtracted from the current time to get the delay; it stays 0
     * until setVoiceRingerPosition is called.
     */
    private long mVoiceRingerPosition;

    private RingerDecodeUtil() {
        mListenerList = new CopyOnWriteArrayList<>();
        mDecodeMap = new ConcurrentHashMap<>();
    }

    private void getBeatByDecoder(Uri uri, int ringerDuration, Call call, boolean isVideo) {
        Log.info(TAG, "uri = " + uri + " ; ringerDuration : " + ringerDuration);
        if (uri == null) {
            return;
        }
        MirDecode mirDecode = new MirDecode(InCallApp.getContext(), uri, ringerDuration);
        mirDecode.setCallback(new MirDecode.Callback() {
            // State of one decoding run: the raw beats gathered so far, their converted form, the
            // duration reported at start, and the last computed delay.
            private float[] mBeatData = new float[0];

            private float[] mTransBeatData = new float[0];

            private long totalTime = 0;

            private long delay = 0;

            @Override
            public void onDecodeStart(int number, int totalFrames, long duration) {
                Log.info(TAG, "onDecodeStart:  duration=" + duration);
                // Kept so that every later batch is converted against it.
                totalTime = duration;
            }

            @Override
            public void onDataAvailable(float[] leftBeat, float[] rightBeat,
                                        MirDecode.MetaDataInfo metaDataInfo) {
                Log.info(TAG, "onDataAvailable:  beats.size=" + rightBeat.length);
                // An empty batch changes nothing and notifies no one.
                if (rightBeat.length == 0) {
                    return;
                }
                // Appends the batch to the earlier beats. With 3 stored and 2 new, temp holds 5,
                // the old beats at indexes 0-2 and the new at 3-4. The whole array is converted
                // again, so listeners always get every beat so far.
                float[] temp = new float[mBeatData.length + rightBeat.length];
                System.arraycopy(mBeatData, 0, temp, 0, mBeatData.length);
                System.arraycopy(rightBeat, 0, temp, mBeatData.length, rightBeat.length);
                Log.info(TAG, "mBeatData = " + Arrays.toString(temp));
                mBeatData = temp;
                mTransBeatData = RhythmDataUtil.transferBeatData(mBeatData, totalTime);
                mListenerList.forEach(decodeListener -> {
                    if (decodeListener == null) {
                        return;
                    }
                    // The delay is recomputed for each listener from the current time minus
                    // mVoiceRingerPosition; onDecodeEnd stores the last value.
                    delay = System.currentTimeMillis() - mVoiceRingerPosition;
                    Log.info(TAG,"delay : " + delay);
                    decodeListener.onDataAvailable(mTransBeatData, totalTime, delay, isVideo);
                });
            }

            @Override
            public void onDecodeEnd() {
                Log.info(TAG, "onDecodeEnd");
                // Without a call there is no key, so the result reaches listeners but is not
                // stored.
                if (call != null) {
                    RhythmInterpolator rhythmInterpolator = new RhythmInterpolator(mTransBeatData);
                    DecodeData decodeData = new DecodeData(rhythmInterpolator, totalTime, delay,
                            isVideo);
                    mDecodeMap.put(call.getId(), decodeData);
                }
            }
        });
        mirDecode.start();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized RingerDecodeUtil getInstance() {
        if (sInstance == null) {
            sInstance = new RingerDecodeUtil();
        }
        return sInstance;
    }

    /**
     * 支持后台从uri转化为单位ms的数字音乐时长
     *
     * @param uri 铃声uri
     * @return 单位ms的音乐时长
     */
    private int getUriDuration(Uri uri) {
        // Opens the uri in a temporary MediaPlayer only to read its duration. Any of the caught
        // failures gives DECODE_TIME, and the player is released in every case.
        int ringerDuration;
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(InCallApp.getApplication(), uri);
            mediaPlayer.prepare();
            ringerDuration = mediaPlayer.getDuration();
        } catch (IllegalStateException | IOException | SecurityException | IllegalArgumentException e) {
            Log.error(TAG, e.getClass().getSimpleName());
            ringerDuration = DECODE_TIME;
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
        Log.info(TAG, "getUriDuration = " + ringerDuration);
        return ringerDuration;
    }

    public void clearDecodeData() {
        mDecodeMap.clear();
    }

    public void clearListeners() {
        mListenerList.clear();
    }

    public void decodeRingerUri(Uri ringtoneUri, boolean hasVibrate, Call call) {
        // Nothing happens with no listeners or no uri. Video ringtones are recognized by a
        // substring of the uri and skipped when vibration is on, so decoding here runs only for
        // audio, with isVideo false.
        if (mListenerList.size() > 0 && ringtoneUri != null) {
            boolean isVideo = ringtoneUri.toString().contains(RINGTONE_VIDEO_TYPE);
            if (hasVibrate) {
                if (isVideo) {
                    return;
                }
                Log.info(TAG, "decodeRingerUri");
                int ringerDuration = getUriDuration(ringtoneUri);
                getBeatByDecoder(ringtoneUri, ringerDuration, call, false);
            } else {
                mListenerList.forEach(decodeListener -> {
                    if (decodeListener == null) {
                        return;
                    }
                    Log.info(TAG, "noDecode : " + decodeListener);
                    decodeListener.noDecode();
                });
            }
        }
    }

    public Optional<DecodeData> getDecodeData(String callId) {
        // Gives an empty Optional when nothing is stored for the id.
        if (mDecodeMap.size() > 0 && mDecodeMap.containsKey(callId)
                && mDecodeMap.get(callId) != null) {
            return Optional.ofNullable(mDecodeMap.get(callId));
        }
        return Optional.empty();
    }

    public void removeListener(DecodeListener listener) {
        if (mListenerList.size() > 0) {
            mListenerList.remove(listener);
        }
    }

    public void setDecodeListener(DecodeListener listener) {
        // Null listeners are ignored; a listener added twice is notified twice.
        if (listener != null) {
            mListenerList.add(listener);
        }
    }

    public void setVoiceRingerPosition(long voiceRingerPosition) {
        mVoiceRingerPosition = voiceRingerPosition;
    }

    /**
     * Result of one finished decode: an interpolator over the converted beats, the duration, the
     * last delay and the ringtone kind.
     */
    public static class DecodeData {
        private RhythmInterpolator rhythmInterpolator;

        private long duration;

        private long delay;

        private boolean isVideo;

        /**
         * 构造函数
         *
         * @param rhythmInterpolator 震动插值器
         * @param duration           音乐时长
         * @param delay              震动延迟
         * @param isVideo            是否为视频铃声
         */
        public DecodeData(RhythmInterpolator rhythmInterpolator, long duration, long delay, boolean isVideo) {
            this.rhythmInterpolator = rhythmInterpolator;
            this.duration = duration;
            this.delay = delay;
            this.isVideo = isVideo;
        }

        public boolean isVideo() {
            return isVideo;
        }

        public long getDelay() {
            return delay;
        }

        public long getDuration() {
            return duration;
        }

        public RhythmInterpolator getRhythmInterpolator() {
            return rhythmInterpolator;
        }
    }

    /**
     * Receives decode results; onDataAvailable can fire several times per ringtone, each time with
     * all beats so far.
     */
    public interface DecodeListener {

        /**
         * 铃声解析回调
         *
         * @param beats      拍点数组
         * @param duration   音乐时长
         * @param delay      振动延迟
         * @param linearZoom 是否为视频铃声
         */
        void onDataAvailable(float[] beats, long duration, long delay, boolean linearZoom);

        /**
         * Called instead of onDataAvailable when vibration is off.
         */
        void noDecode();
    }
}
