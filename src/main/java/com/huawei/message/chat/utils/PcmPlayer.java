/*
 * Plays a file through an AudioTrack fed with PCM from OpusDecodeManager. startPcmPlayer stops and
 * releases a track that is playing, creates a decoder with a DecodeCallBackImp, sets the file as
 * its source, installs the audio-focus listener and starts playback. The decoder calls back to
 * build the AudioTrack from its MediaFormat, to write decoded bytes, and to report completion,
 * which stops and releases the track and fires the soft-referenced AudioPlayerCallBack. Pause,
 * restart and stop act on the track first and then on the decoder. getInstance gives a lazily
 * built shared instance, while the public constructor allows separate ones.
 */
package com.huawei.message.chat.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AudioFocusManager;
import com.huawei.base.utils.LogUtils;

import java.lang.ref.SoftReference;
import java.util.Optional;

public class PcmPlayer {
    private static final String TAG = PcmPlayer.class.getSimpleName();

    private static final int AUDIO_FORMAT = 2;

    private static final int AUDIO_SINGLE_CHANNEL = 1;

    private static final int MAX_SPEED = 2;

    private static final int SAMPLE_RATE_16K = 16000;

    private static final int STREAM_TYPE = 3;

    /**
     * Written once under the class lock in getInstance; volatile so the unlocked first null check
     * sees a fully built instance.
     */
    private static volatile PcmPlayer sInstance;

    public interface PcmPlayerStatusCallback {
        void audioFocusChange(int pauseStatus);
    }

    private AudioTrack mAudioTrack;

    private Context mContext;

    /**
     * On focus loss the player pauses and the status callback, if registered, gets
     * audioFocusChange with the value 2; regaining focus only logs and does not resume playback.
     */
    private AudioFocusManager.AudioFocusListener mAudioFocusListener = new AudioFocusManager.AudioFocusListener() {
        @Override
        public void pauseAudioFocusChange() {
            LogUtils.info(TAG, "AudioFocusListener, pauseAudioFocusChange");
            PcmPlayer.this.pausePcmPlayer();
            if (PcmPlayer.this.mPcmPlayerCallback != null) {
                PcmPlayer.this.mPcmPlayerCallback.audioFocusChange(MAX_SPEED);
            }
        }

        @Override
        public void playAudioFocusChange() {
            LogUtils.info(TAG, "AudioFocusListener, playAudioFocusChange");
        }
    };

    private OpusDecodeManager mOpusDecodeManager;

    private PcmPlayerStatusCallback mPcmPlayerCallback;

    private AudioFocusManager mAudioFocusManager;

    /**
     * Held softly, so the garbage collector may clear the completion callback, and it is then
     * skipped silently.
     */
    private SoftReference<AudioPlayerCallBack> mAudioPlayerCallBack;

    public PcmPlayer(Context context) {
        mContext = context;
    }

    /**
     * With no format the track is 16000 Hz mono; otherwise the format's sample rate is used and
     * any channel count other than 1 selects stereo, so 2 or 6 channels both become stereo. The
     * buffer is twice the platform minimum, e.g. a 1280-byte minimum gives 2560 bytes. If the
     * builder throws, the error is logged and mAudioTrack keeps its previous value.
     */
    private void createAudioTrack(MediaFormat mediaFormat) {
        LogUtils.info(TAG, "createAudioTrack");
        try {
            int sampleRateInHz = SAMPLE_RATE_16K;
            int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
            if (mediaFormat != null) {
                sampleRateInHz = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                if (mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT) != AUDIO_SINGLE_CHANNEL) {
                    channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                }
            }

            int originBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT);
            LogUtils.info(TAG, "createAudioTrack:" + "sampleRateInHz=" + sampleRateInHz
                    + ", origin buffer size=" + originBufferSize);
            // Buffer is twice the minimum size
            mAudioTrack = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                            .build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setSampleRate(sampleRateInHz)
                            .setChannelMask(channelConfig)
                            .build())
                    .setBufferSizeInBytes(MAX_SPEED * originBufferSize)
                    .build();
        } catch (UnsupportedOperationException | IllegalArgumentException exception) {
            LogUtils.error(TAG, "createAudioTrack throw UnsupportedOperationException"
                    + " or IllegalArgumentException.");
        }
    }

    /**
     * Double-checked locking builds the instance once, with the application context from
     * AppHolder.
     */
    public static PcmPlayer getInstance() {
        if (sInstance == null) {
            synchronized (PcmPlayer.class) {
                if (sInstance == null) {
                    sInstance = new PcmPlayer(AppHolder.getInstance().getContext());
                }
            }
        }
        return sInstance;
    }

    private void processAudioPlayerCallBack() {
        LogUtils.info(TAG, "processAudioPlayerCallBack");
        if (mAudioPlayerCallBack != null) {
            AudioPlayerCallBack callBack = mAudioPlayerCallBack.get();
            if (callBack != null) {
                callBack.onCompletionListener();
            }
        }
    }

    /**
     * Does nothing unless a track already exists. Playing the track before starting the decoder
     * means writeAudioData, which writes only while the track is playing, does not discard the
     * first decoded buffers.
     */
    private void startAudio() {
        try {
            if (mAudioTrack != null) {
                mAudioTrack.play();
                Optional.ofNullable(mOpusDecodeManager).ifPresent(OpusDecodeManager::startDecoder);
            }
        } catch (IllegalStateException exception) {
            LogUtils.error(TAG, "startAudio throw IllegalStateException.");
        }
    }

    /**
     * Returns false when there is no track or it is not initialized, so callers need no null
     * check; isPlaying below works the same way.
     */
    public boolean isPausing() {
        if (mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED
                && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
            return true;
        }
        return false;
    }

    public boolean isPlaying() {
        if (mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED
                && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            return true;
        }
        return false;
    }

    public void pausePcmPlayer() {
        LogUtils.info(TAG, "pausePcmPlayer");
        try {
            // A state above 0 excludes STATE_UNINITIALIZED; if the track throws
            // IllegalStateException, it is logged and the decoder is not paused.
            if (mAudioTrack != null && mAudioTrack.getState() > 0) {
                mAudioTrack.pause();
                Optional.ofNullable(mOpusDecodeManager).ifPresent(OpusDecodeManager::pauseDecode);
            }
        } catch (IllegalStateException exception) {
            LogUtils.error(TAG, "pausePcmPlayer throw IllegalStateException.");
        }
    }

    public void reStartPcmPlayer() {
        LogUtils.info(TAG, "reStartPcmPlayer");
        try {
            if (mAudioTrack != null && mAudioTrack.getState() > 0) {
                mAudioTrack.play();
                Optional.ofNullable(mOpusDecodeManager).ifPresent(OpusDecodeManager::reStartDecode);
            }
        } catch (IllegalStateException exception) {
            LogUtils.error(TAG, "reStartPcmPlayer throw IllegalStateException.");
        }
    }

    /**
     * A null callback is ignored. Replacing a different callback first sends the old one
     * audioFocusChange with 2, as on focus loss; registering the same callback again only
     * reassigns it.
     */
    public void registPcmPlayCallback(PcmPlayerStatusCallback callback) {
        if (callback == null) {
            return;
        }
        if ((mPcmPlayerCallback != null) && (mPcmPlayerCallback != callback)) {
            mPcmPlayerCallback.audioFocusChange(MAX_SPEED);
        }
        mPcmPlayerCallback = callback;
    }

    public void registerCallBack(@NonNull AudioPlayerCallBack callBack) {
        mAudioPlayerCallBack = new SoftReference<>(callBack);
    }

    /**
     * Releases the decoder, then the track; mAudioTrack becomes null so later state checks see no
     * track, while mOpusDecodeManager stays referenced.
     */
    public void releasePcmPlayer() {
        Optional.ofNullable(mOpusDecodeManager).ifPresent(OpusDecodeManager::releaseDecoder);
        if (mAudioTrack != null) {
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

    /**
     * An existing uninitialized track makes the call return without starting anything. Only a
     * playing track is stopped and released first; a paused or stopped track is kept, and a new
     * decoder is created either way.
     */
    public void startPcmPlayer(String filePath) {
        LogUtils.info(TAG, "startPcmPlayer");

        // check whether PCMPlayer is playing.
        if (mAudioTrack != null) {
            if (mAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
                LogUtils.info(TAG, "startPcmPlayer : mAudioTrack is uninitialized.");
                return;
            }

            if (isPlaying()) {
                LogUtils.info(TAG, "startPcmPlayer : mAudioTrack is playing.");
                stopPcmPlayer();
                releasePcmPlayer();
            }
        }
        mOpusDecodeManager = new OpusDecodeManager(new DecodeCallBackImp());
        mOpusDecodeManager.initOpusDecodeManager();
        mOpusDecodeManager.setAudioSource(filePath);

        AudioFocusManager.getInstance(mContext).setAudioFocusListener(mAudioFocusListener);

        startAudio();
    }

    public void stopPcmPlayer() {
        LogUtils.info(TAG, "stopPcmPlayer");
        try {
            // Only an initialized track is stopped, and the decoder is stopped after it.
            if (mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                mAudioTrack.stop();
                Optional.ofNullable(mOpusDecodeManager).ifPresent(OpusDecodeManager::stopDecode);
            }
        } catch (IllegalStateException exception) {
            LogUtils.error(TAG, "stopPcmPlayer throw IllegalStateException.");
        }
    }

    public void unRegistPcmPlayCallback() {
        if (mPcmPlayerCallback != null) {
            mPcmPlayerCallback = null;
        }
    }

    /**
     * Inner class so the decoder's callbacks act on this player's track and fields.
     */
    public class DecodeCallBackImp implements OpusDecodeManager.DecodeCallBack {

        @Override
        public void createPcmPlayer(@Nullable MediaFormat mediaFormat) {
            createAudioTrack(mediaFormat);
        }

        @Override
        public void decodeComplete() {
            LogUtils.info(TAG, "decodeComplete");
            // The track is stopped and released before the completion callback runs, so inside
            // that callback isPlaying already returns false.
            stopPcmPlayer();
            releasePcmPlayer();
            processAudioPlayerCallBack();
        }

        @Override
        public void writeAudioData(byte[] decodeData, int current) {
            LogUtils.info(TAG, "writeAudioData");
            // Bytes arriving while the track is paused or stopped are dropped, not queued; current
            // is the count of valid bytes from offset 0.
            if (isPlaying()) {
                byte[] audioData = decodeData;
                mAudioTrack.write(audioData, 0, current);
            }
        }
    }

    public interface AudioPlayerCallBack {
        void onCompletionListener();
    }
}
