/*
 * Control bar for full-screen video messages that adds an audio waveform whose played part follows
 * playback. It polls every 50 ms instead of the parent's 500, and when polling first starts it
 * posts a runnable that, 300 ms later, makes the bar visible and passes false to the hide-delay
 * listener; stopping cancels it. reset, including the RESET the parent posts after completion,
 * hides the bar again. The waveform data is a JSON list of shorts that must be set with
 * setVideoMessageAudioWave before startPlay.
 */
package com.huawei.preview.video.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.audiowave.AudioPlayWaveView;
import com.huawei.mediaselector.R;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * VideoMsgController
 */
public class VideoMsgController extends MediaController {
    private static final int AUDIO_TYPE_FULL_SCREEN_VIDEO_MESSAGE = 6;
    private static final String TAG = "VideoMsgController";
    private static final int MOVE_DIRECTION_DEFAULT = 0;
    private static final int MOVE_DIRECTION_TO_START = 2;
    private static final int VIDEO_MESSAGE_TIME_PERIOD = 50;
    /**
     * Set once per polling run so the parent's per-tick startTimer calls do not repost the
     * visibility runnable.
     */
    private boolean mIsStart = false;
    /**
     * Separate from the parent's private handler; it carries only the visibility runnable.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private String videoMessageAudioWave;
    private AudioPlayWaveView audioPlayWaveView;

    /**
     * video msg controller
     *
     * @param context context
     */
    public VideoMsgController(Context context) {
        super(context);
    }

    public VideoMsgController(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public VideoMsgController(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        super.init();
        audioPlayWaveView = findViewById(R.id.AudioPlayWaveView_play_wave);
        setTimePeriod(VIDEO_MESSAGE_TIME_PERIOD);
    }

    @Override
    public void reset() {
        super.reset();
        setVisibility(View.GONE);
    }

    /**
     * set full screen video message info to wave view
     *
     * @param audioWave audio wave
     */
    public void setVideoMessageAudioWave(String audioWave) {
        videoMessageAudioWave = audioWave;
    }

    @Override
    public void startPlay(int duration) {
        // set full screen wave info
        if (!TextUtils.isEmpty(videoMessageAudioWave)) {
            // The waveform is built before super.startPlay starts polling, so progress updates
            // find it initialised; right-to-left locales use the to-start direction.
            Type type = new ListTypeToken().getType();
            List<Short> list = JsonUtils.fromJson(videoMessageAudioWave, type);
            int direction;
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                direction = MOVE_DIRECTION_TO_START;
            } else {
                direction = MOVE_DIRECTION_DEFAULT;
            }
            audioPlayWaveView.initFullScreenVideoMsgWave();
            audioPlayWaveView.init(AUDIO_TYPE_FULL_SCREEN_VIDEO_MESSAGE, list, direction);
        }
        super.startPlay(duration);
    }

    @Override
    public void startTimer() {
        super.startTimer();
        if (!mIsStart) {
            LogUtils.info(TAG, "startTimer: ");
            mIsStart = true;
            handler.postDelayed(videoMsgRunnable, 300L);
        }
    }

    @Override
    public void stopTimer() {
        super.stopTimer();
        mIsStart = false;
        // Cancels a pending visibility runnable so the bar is not shown after polling stops.
        handler.removeCallbacks(videoMsgRunnable);
    }

    @Override
    public void updateProgress(float count) {
        super.updateProgress(count);
        if (audioPlayWaveView == null) {
            return;
        }
        // Played width is the view width times the played fraction: 600 px at count 0.375 gives
        // 225 px.
        float playedWaveWidth = audioPlayWaveView.getWidth() * count;
        LogUtils.info(TAG, "updateProgress" + playedWaveWidth);
        int direction;
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            direction = MOVE_DIRECTION_TO_START;
        } else {
            direction = MOVE_DIRECTION_DEFAULT;
        }
        // 更新已播放进度
        audioPlayWaveView.updatePlayedWaveWidth(playedWaveWidth, direction, true);
    }

    /**
     * Subclass of TypeToken that keeps the List<Short> type argument at runtime for Gson parsing.
     */
    public static class ListTypeToken extends TypeToken<List<Short>> {

    }

    private Runnable videoMsgRunnable = () -> {
        setVisibility(View.VISIBLE);
        Optional.ofNullable(getResetHideDelayListener())
                .ifPresent(resetHideDelayListener -> resetHideDelayListener.resetHideDelay(false));
    };
}
