/*
 * Video playback control bar that shows elapsed and total time, a percent seek bar and a
 * play/pause button, and forwards user actions to a MediaPlayerListener. A main-thread Handler
 * drives progress: startTimer posts UPDATE_PROGRESS after timePeriod ms, and handling it refreshes
 * the display from the listener and reposts, so polling continues until stopTimer removes the
 * pending message. Child views are looked up in init, run from onFinishInflate, so the bar must be
 * inflated from a layout with those ids before other calls touch them. A ResetHideDelayListener
 * receives false when playing starts or a drag begins and true when pausing or a drag ends, and
 * updateProgress is a hook for subclasses.
 */
package com.huawei.preview.video.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.base.utils.LogUtils;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.widget.MediaEditTextView;
import com.huawei.preview.video.ProgressAccessibilityDelegate;
import com.huawei.utils.VideoUtils;

import java.util.Optional;

/**
 * MediaController
 */
public class MediaController extends ConstraintLayout {
    private static final String TAG = "MediaController";

    /**
     * message update progress
     */
    public static final int UPDATE_PROGRESS = 0;

    /**
     * Default polling interval in ms between progress refreshes; subclasses can change it via
     * setTimePeriod.
     */
    private static final int TIME_PERIOD = 500;
    /**
     * Delay in ms after completion before the RESET message rewinds the display to zero.
     */
    private static final int RESET_TIMER_DELAY = 300;
    /**
     * Seek bar range: progress is a whole percent of duration, from 0 to 100.
     */
    private static final int MAX_PERCENT = 100;
    /**
     * Handler message that runs reset(); it is posted only by completePlay.
     */
    private static final int RESET = 1;

    /**
     * hidden time
     */
    public static final int HIDDEN_TIME = 5000;

    /**
     * duration
     */
    private long duration;

    /**
     * imageView play
     */
    private ImageView play;

    private MediaPlayerListener mediaControllerListener;
    private ResetHideDelayListener resetHideDelayListener;

    /**
     * textView playTime
     */
    private TextView playTime;

    /**
     * textView totalTime
     */
    private TextView totalTime;
    private SeekBar seekBar;
    private MediaEditTextView mSelectEdit;
    private ConstraintLayout mMediaSubController;
    /**
     * Read each time startTimer schedules a tick, so a change applies from the next tick on.
     */
    private int timePeriod = TIME_PERIOD;
    /**
     * True between the start and stop of a touch drag; it suppresses per-change accessibility
     * announcements.
     */
    private boolean isDrag = false;
    /**
     * Bound to the main looper so every progress and reset update runs on the UI thread whoever
     * posts it.
     */
    private Handler handler;

    /**
     * media controller
     *
     * @param context context
     */
    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaController(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // UPDATE_PROGRESS refreshes and then reschedules itself, giving a repeating poll; it
        // reschedules even when updateWithTime returned early.
        handler = new Handler(Looper.getMainLooper(), msg -> {
            switch (msg.what) {
                case UPDATE_PROGRESS:
                    updateWithTime();
                    startTimer();
                    break;
                case RESET:
                    reset();
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    /**
     * complete play
     */
    public void completePlay() {
        // Polling stops first so a late tick cannot overwrite the finished state.
        stopTimer();
        // Without a listener nothing is shown and no RESET is scheduled.
        if (mediaControllerListener == null) {
            return;
        }
        if (playTime != null) {
            playTime.setText(VideoUtils.formatDuration(duration));
        }
        if (seekBar != null) {
            seekBar.setProgress(MAX_PERCENT);
        }
        updatePlayIcon(true);
        // The finished state shows briefly at 100 percent before reset rewinds to 0; stopTimer
        // does not cancel this message.
        handler.sendEmptyMessageDelayed(RESET, RESET_TIMER_DELAY);
    }

    /**
     * get reset hide delay listener
     *
     * @return listener
     */
    public ResetHideDelayListener getResetHideDelayListener() {
        return resetHideDelayListener;
    }

    /**
     * Must run after inflation because it looks up child views; onFinishInflate calls it, and the
     * subclass override calls super first.
     */
    public void init() {
        play = findViewById(R.id.imageView_play);
        play.setOnClickListener(v -> onClickPlay());
        playTime = findViewById(R.id.textView_playtime);
        totalTime = findViewById(R.id.textView_totaltime);
        seekBar = findViewById(R.id.seekbar);

        mSelectEdit = findViewById(R.id.select_edit);
        mMediaSubController = findViewById(R.id.media_sub_controller);

        ProgressAccessibilityDelegate accessibilityDelegate = new ProgressAccessibilityDelegate();
        seekBar.setAccessibilityDelegate(accessibilityDelegate);
        // The delegate is also stored as the seek bar's tag so the listener callbacks and
        // sayProgress can fetch it.
        seekBar.setTag(accessibilityDelegate);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtils.info(TAG, "onProgressChanged: ");
                // Programmatic setProgress calls from updateSeekBar arrive with fromUser false and
                // are ignored, so they never trigger a seek.
                if (!fromUser || mediaControllerListener == null) {
                    return;
                }
                // Percent to milliseconds in long arithmetic: progress 25 with duration 8000 seeks
                // to 25 * 8000 / 100 = 2000.
                mediaControllerListener.seekTo(progress * duration / MAX_PERCENT);
                // While paused no timer runs, so the labels are refreshed here from the player's
                // reported position.
                if (!mediaControllerListener.isPlaying()) {
                    updateSeekBar(mediaControllerListener.getCurrentPosition());
                }
                // Changes not made by dragging, such as key or accessibility adjustments, are
                // announced at once; drags are announced once on release.
                if (!isDrag) {
                    sayProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Optional.ofNullable(resetHideDelayListener)
                        .ifPresent(resetHideDelayListener -> resetHideDelayListener.resetHideDelay(false));
                isDrag = true;
                // Reads the outer seek bar field, which the callback parameter of the same name
                // shadows.
                Object tag = MediaController.this.seekBar.getTag();
                if (tag instanceof ProgressAccessibilityDelegate) {
                    ProgressAccessibilityDelegate dg = (ProgressAccessibilityDelegate) tag;
                    dg.onStartTrackingTouch();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Optional.ofNullable(resetHideDelayListener)
                        .ifPresent(resetHideDelayListener -> resetHideDelayListener.resetHideDelay(true));
                isDrag = false;
                sayProgress();
            }
        });
    }

    /**
     * Asks the accessibility delegate stored in the tag to announce the current progress.
     */
    private void sayProgress() {
        Object tag = seekBar.getTag();
        if (tag instanceof ProgressAccessibilityDelegate) {
            ProgressAccessibilityDelegate dg = (ProgressAccessibilityDelegate) tag;
            dg.onStopTrackingTouch();
        }
    }

    /**
     * Toggles by the listener's current state: pausing stops polling and shows the play icon,
     * playing starts polling and shows the pause icon.
     */
    private void onClickPlay() {
        if (mediaControllerListener == null) {
            return;
        }
        if (mediaControllerListener.isPlaying()) {
            mediaControllerListener.pause();
            Optional.ofNullable(resetHideDelayListener)
                    .ifPresent(resetHideDelayListener -> resetHideDelayListener.resetHideDelay(true));
            stopTimer();
            updatePlayIcon(true);
        } else {
            mediaControllerListener.clickPlay();
            Optional.ofNullable(resetHideDelayListener)
                    .ifPresent(resetHideDelayListener -> resetHideDelayListener.resetHideDelay(false));
            startTimer();
            updatePlayIcon(false);
        }
    }

    /**
     * on error
     */
    public void onError() {
        stopTimer();
    }

    /**
     * on finishInflate
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void updateTotalTime() {
        if (totalTime != null) {
            totalTime.setText(VideoUtils.formatDuration(duration));
        }
    }

    /**
     * A missing listener resets the display; a paused player leaves it unchanged. The play icon
     * returns only when the reported position equals duration exactly.
     */
    private void updateWithTime() {
        LogUtils.info(TAG, "updateWithTime:");
        if (mediaControllerListener == null) {
            reset();
            return;
        }
        if (!mediaControllerListener.isPlaying()) {
            return;
        }
        long currentPosition = mediaControllerListener.getCurrentPosition();
        LogUtils.info(TAG, "updateWithTime: currentPosition: " + currentPosition);

        updateSeekBar(currentPosition);
        if (duration == currentPosition) {
            updatePlayIcon(true);
        } else {
            updatePlayIcon(false);
        }
    }

    /**
     * pause the video play
     */
    public void pause() {
        // Only updates the display and stops polling; the player itself is not paused here.
        updatePlayIcon(true);
        stopTimer();
    }

    /**
     * reset message controller
     */
    public void reset() {
        LogUtils.info(TAG, "reset: ");
        // Shows the total time, rewinds the position to 0 and shows the play icon; subclasses
        // extend it.
        updateTotalTime();
        updateSeekBar(0);
        updatePlayIcon(true);
    }

    /**
     * set duration
     *
     * @param duration duration of video
     */
    public void setDuration(long duration) {
        LogUtils.info(TAG, "setDuration: duration:" + duration);
        // The seek bar is not rescaled here; the next updateSeekBar uses the new value.
        this.duration = duration;
        updateTotalTime();
    }

    /**
     * set media controller listener
     *
     * @param mediaControllerListener media controller listener
     */
    public void setMediaControllerListener(MediaPlayerListener mediaControllerListener) {
        this.mediaControllerListener = mediaControllerListener;
    }

    /**
     * set reset hide delay listener
     *
     * @param resetHideDelayListener reset hide delay listener
     */
    public void setResetHideDelayListener(ResetHideDelayListener resetHideDelayListener) {
        this.resetHideDelayListener = resetHideDelayListener;
    }

    /**
     * set time period
     *
     * @param timePeriod time period
     */
    public void setTimePeriod(int timePeriod) {
        // Takes effect on the next scheduled tick; an already pending message keeps its old delay.
        this.timePeriod = timePeriod;
    }

    /**
     * 显示或隐藏编辑栏和主视图
     *
     * @param isShowEditText 是否显示编辑栏
     * @param show           是否显示主视图
     */
    public void showEdit(boolean isShowEditText, boolean show) {
        // Relies on init having found both views; calling this before inflation fails.
        mSelectEdit.setVisibility(isShowEditText ? View.VISIBLE : View.GONE);

        mMediaSubController.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * start play
     *
     * @param duration duration of video
     */
    public void startPlay(int duration) {
        LogUtils.info(TAG, "startPlay: duration: " + duration);
        // Non-positive durations only show a zero total; the stored duration, timer and icon stay
        // as they were.
        if (duration <= 0) {
            if (totalTime != null) {
                totalTime.setText(VideoUtils.formatDuration(0));
            }
            return;
        }
        this.duration = duration;
        updateTotalTime();
        startTimer();
        updatePlayIcon(false);
    }

    /**
     * start timer
     */
    public void startTimer() {
        // Posts one delayed tick; since each handled tick reposts, an extra call while polling is
        // active adds a second repeating chain.
        handler.sendEmptyMessageDelayed(UPDATE_PROGRESS, timePeriod);
    }

    /**
     * stop timer
     */
    public void stopTimer() {
        LogUtils.info(TAG, "stopTimer: ");
        // Removes only pending progress ticks; a pending RESET still runs.
        handler.removeMessages(UPDATE_PROGRESS);
    }

    /**
     * update player icon
     *
     * @param show true means show play icon
     */
    public void updatePlayIcon(boolean show) {
        Context context = getContext();
        if (play != null && context != null) {
            // true shows the play glyph and play description for the paused state; false shows
            // pause.
            if (show) {
                play.setImageResource(R.drawable.ic_ms_tool_video_play);
                play.setContentDescription(context.getResources().getText(R.string.ms_video_play));
            } else {
                play.setImageResource(R.drawable.ic_ms_tool_video_pause);
                play.setContentDescription(context.getResources().getText(R.string.ms_video_pause));
            }
        }
    }

    /**
     * update progress
     *
     * @param count count
     */
    public void updateProgress(float count) {
    }

    /**
     * update seek bar
     *
     * @param currentPosition current position
     */
    public void updateSeekBar(long currentPosition) {
        // Overshoot is clamped to duration; negative positions are dropped without any update.
        if (currentPosition > duration) {
            currentPosition = duration;
        }
        if (currentPosition < 0) {
            return;
        }
        if (playTime != null) {
            playTime.setText(VideoUtils.formatDuration(currentPosition));
        }

        // The fraction is truncated to a whole percent: 1500 of 4000 ms gives count 0.375 and
        // percent 37. A zero duration leaves both at 0 and avoids dividing by zero.
        int percent = 0;
        float count = 0;
        if (duration != 0) {
            count = currentPosition * 1.f / duration;
            percent = (int) (count * MAX_PERCENT);
        }

        if (seekBar != null) {
            seekBar.setProgress(percent);
        }
        // Passes the unrounded fraction to the subclass hook.
        updateProgress(count);
    }

    /**
     * media player listener
     */
    public interface MediaPlayerListener {
        /**
         * click play listener
         */
        void clickPlay();

        /**
         * get current position
         *
         * @return current position
         */
        long getCurrentPosition();

        /**
         * is playing
         *
         * @return true if is playing
         */
        boolean isPlaying();

        /**
         * pause play
         */
        void pause();

        /**
         * seek to
         *
         * @param seek seek to
         */
        void seekTo(long seek);
    }

    /**
     * reset hide delay listener
     */
    public interface ResetHideDelayListener {
        /**
         * reset hide delay
         *
         * @param start boolean
         */
        void resetHideDelay(boolean start);
    }
}
