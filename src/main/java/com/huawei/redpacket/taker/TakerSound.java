/*
 * Plays one short success sound through a lazily built SoundPool, reached through a single static
 * instance. play replays the sample once it has loaded; otherwise it calls init. init builds a
 * one-stream music pool, starts the load, and plays the sample itself when the load callback
 * reports success. release detaches the fields at once and frees the old pool on ThreadExecutor,
 * so the next play starts again from init.
 */
package com.huawei.redpacket.taker;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.redpacket.R;

/**
 * 红包音效
 *
 */
public class TakerSound {
    private static final String TAG = "TakerSound";
    private static final int RAW_SOUND = R.raw.sound_token_succ;
    private SoundPool mSoundPool;
    /**
     * mVoiceId holds the sample id returned by load. mLoadComplete is set only by the load
     * callback of the pool currently in mSoundPool.
     */
    private int mVoiceId = 0;
    private boolean mLoadComplete = false;

    private TakerSound() {
    }

    public static TakerSound getInstance() {
        return TakerSoundSingleton.getInstance();
    }

    private void init() {
        LogUtils.info(TAG, "init");
        SoundPool.Builder builder = new SoundPool.Builder();
        // 最多播放一个声音
        builder.setMaxStreams(1);

        AudioAttributes.Builder audioAttributes = new AudioAttributes.Builder();
        audioAttributes.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        builder.setAudioAttributes(audioAttributes.build());
        mSoundPool = builder.build();

        LogUtils.info(TAG, "load resource");
        mVoiceId = mSoundPool.load(AppHolder.getInstance().getContext(), RAW_SOUND, 1);
        // The soundPool == mSoundPool check ignores callbacks from a pool that a later play or
        // release has already replaced or nulled. Status 0 means the load succeeded.
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                                                 @Override
                                                 public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                                                     LogUtils.info(TAG, "onLoadComplete, status = " + status);
                                                     if (status == 0 && soundPool == mSoundPool) {
                                                         mLoadComplete = true;
                                                         // Arguments are left and right volume 1, priority 1,
                                                         // loop 0 (play once) and rate 1.
                                                         mSoundPool.play(mVoiceId,
                                                                 1F, 1F, 1, 0, 1F);
                                                     }
                                                 }
                                             }
        );
    }

    public void play() {
        LogUtils.info(TAG, "play");
        // Until loading has completed, every call releases any previous pool and rebuilds it.
        if (mSoundPool != null && mLoadComplete) {
            LogUtils.info(TAG, "play, already load resource");
            mSoundPool.play(mVoiceId,
                    1F, 1F, 1, 0, 1F);
        } else {
            if (mSoundPool != null) {
                mSoundPool.release();
            }
            init();
        }
    }

    public void release() {
        if (mSoundPool == null) { // mSoundPool为空时提前返回
            mVoiceId = 0;
            mLoadComplete = false;
            return;
        }
        // Fields are cleared here; teardown of the old pool runs on a worker thread.
        final SoundPool soundPool = mSoundPool;
        final int voiceId = mVoiceId;
        mSoundPool = null;
        mVoiceId = 0;
        mLoadComplete = false;
        ThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.info(TAG, "release");
                soundPool.autoPause();
                soundPool.unload(voiceId);
                soundPool.release();
            }
        });
    }

    /**
     * INSTANCE is created when this holder class is first initialised, which happens on the first
     * getInstance call.
     */
    public static class TakerSoundSingleton {
        private static final TakerSound INSTANCE = new TakerSound();

        private TakerSoundSingleton() {
        }

        public static TakerSound getInstance() {
            return INSTANCE;
        }
    }
}
