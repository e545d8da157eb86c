/*
 * Drives a popup playback bar (play button, seek bar, elapsed and total time, and a waveform in
 * the video message style) for a MediaPlayer that the caller supplies. The caller builds it, sets
 * the player and anchor view, and calls init() to inflate the popup; startPlay(duration) then
 * starts a Timer whose tasks post WHAT messages to a main-looper Handler, where updateWithTime
 * copies the player position into the views. Seek-bar drags and play clicks act back on the
 * player, while the showOrHiddenController overloads toggle the popup and the parent tool view.
 * Delayed runnables re-show or hide the popup later. Shared flags (toolViewVisibility, isFirst,
 * isManualPause, isDrag) tie these paths together, and completePlay, autoPause and onError end
 * refreshing through stopTimer.
 */
package com.huawei.preview.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.audiowave.AudioPlayWaveView;
import com.huawei.mediaselector.R;
import com.huawei.utils.PreviewType;
import com.huawei.utils.VideoUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 媒体文件视频前往控制视图工具类
 *
 */

public class MediaController {

    private static final String TAG = "MediaController";

    /**
     * Delay in ms before the RESET message after completion, so the full bar stays visible for 300
     * ms before dropping back to zero.
     */
    private static final int RESET_TIMER_DELAY = 300;

    /**
     * 自动延迟隐藏 时间
     */
    public static final int HIDDEN_TIME = 5000;

    private static final int RESET = 1;

    /**
     * Message code for one periodic refresh; the timer task sends it and handleMessage routes it
     * to updateWithTime.
     */
    public static final int WHAT = 0;

    /**
     * Refresh period in ms for the normal style, and also the delay before the first show in the
     * PreviewType overload.
     */
    private static final int TIME_PERIOD = 500;

    public static final int NORMAL_MSG_STYLE = 0;

    public static final int VIDEO_MSG_STYLE = 1;

    /**
     * Shorter refresh period for the video message style, so the waveform advances in smaller
     * steps.
     */
    private static final int VIDEO_MESSAGE_TIME_PERIOD = 50;

    /**
     * Used only until initOffset replaces it with navigation bar height plus controller height.
     */
    private static final int DEFAULT_OFFSET = 300;

    private static final int VIDEO_MESSAGE_DELAY_TIME = 400;

    private static final int MAX_PERCENT = 100;

    /**
     * Wave type code handed to AudioPlayWaveView.init for the full-screen video message waveform.
     */
    private static final int AUDIO_TYPE_FULL_SCREEN_VIDEO_MESSAGE = 6;

    /**
     * 音频波形图默认移动方向
     */
    private static final int MOVE_DIRECTION_DEFAULT = 0;

    /**
     * 音频波形图反向移动
     */
    private static final int MOVE_DIRECTION_TO_START = 2;

    private SeekBar seekBar;

    private TextView playTime;

    private TextView totalTime;

    private ImageView play;

    private PopupWindow popupWindow;

    private Context context;

    private Timer timer = null;

    private LayoutInflater infLater;

    private View anchorView;

    private long duration;

    private ControllerChangeListener changeListener;

    private MediaPlayer mediaPlayer;

    /**
     * A weak reference does not keep the parent tool view from being garbage collected;
     * showOrHideToolView checks for null.
     */
    private WeakReference<View> parentToolViewRef;

    /**
     * Pixels the popup is lifted by, passed negated as the y offset of showAsDropDown relative to
     * the anchor.
     */
    private int yposOffset = DEFAULT_OFFSET;

    /**
     * Set by a user pause, and while true updateWithTime returns without touching the views;
     * cleared on play, autoPause and hidden.
     */
    private boolean isManualPause = false;

    /**
     * Tracks whether the controller counts as shown; each showOrHiddenController call flips it.
     */
    private int toolViewVisibility = View.GONE;

    private boolean isFirst = true;

    private boolean isDrag = false;

    /**
     * When true, autoPause leaves the popup on screen.
     */
    private boolean isHiddenWhenAutoPause = false;

    /**
     * Set by the PreviewType overload; decides whether runnable shows or hides the popup.
     */
    private PreviewType mPreviewType;

    /**
     * 消息类型  0 普通 1 视频消息
     */
    private int playViewStyle = 0;

    private AudioPlayWaveView audioPlayWaveView;

    /**
     * 视频消息音频波形图
     */
    private String videoMessageAudioWave;

    /**
     * Posted with HIDDEN_TIME or TIME_PERIOD delays: with a preview type set it shows the popup,
     * otherwise it hides the controller. Drag start, stopTimer and both toggles remove it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mPreviewType != null) {
                if (popupWindow != null) {
                    popupWindow.showAsDropDown(anchorView, 0, -yposOffset);
                }
            } else {
                hidden();
            }
        }
    };

    /**
     * Posted 400 ms after each startTimer in the video message style; shows the popup only while
     * the context is still active.
     */
    private Runnable videoMsgRunnable = new Runnable() {
        @Override
        public void run() {
            if (ActivityHelper.isContextActive(context) && popupWindow != null) {
                popupWindow.showAsDropDown(anchorView, 0, -yposOffset);
            }
        }
    };

    /**
     * Bound to the main looper so that messages sent from the Timer thread update views on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT:
                    updateWithTime();
                    break;
                case RESET:
                    reset();
                    break;
                default:
                    break;
            }
        }
    };

    public MediaController(@NonNull Context context, View parentToolView,
        ControllerChangeListener listener, int playViewStyle, String videoMessageAudioWave) {
        this.context = context;
        this.changeListener = listener;
        infLater = LayoutInflater.from(context);
        parentToolViewRef = new WeakReference<>(parentToolView);
        this.playViewStyle = playViewStyle;
        this.videoMessageAudioWave = videoMessageAudioWave;
        initOffset();
    }

    private void initOffset() {
        if (context == null) {
            return;
        }
        // For example, a navigation height of 120 px plus a controller height of 160 px gives
        // yposOffset 280.
        int height = AppUtils.getNavigationHeight(context, false);
        int contrallerHeight = context.getResources().getDimensionPixelOffset(R.dimen.ms_controller_height);
        yposOffset = height + contrallerHeight;
    }

    /**
     * 更新音频已经播放多远
     *
     * @param progress 进度 0-1
     */
    private void setWavePlayProgress(float progress) {
        // Runs only outside the normal style; the played width is view width times progress, e.g.
        // 600 px at 0.25 gives 150 px.
        if (playViewStyle != NORMAL_MSG_STYLE && audioPlayWaveView != null) {
            float width = audioPlayWaveView.getWidth() * progress;
            LogUtils.i(TAG, "setWavePlayProgress" + width);
            int direction = MOVE_DIRECTION_DEFAULT;
            // In a right-to-left locale the played part of the wave grows from the start side.
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                direction = MOVE_DIRECTION_TO_START;
            }
            audioPlayWaveView.updatePlayedWaveWidth(width, direction, false);
        }
    }

    private void updateWithTime() {
        LogUtils.i(TAG, "updateWithTime:");
        // MediaPlayer throws IllegalStateException when queried in an invalid state; it is logged
        // and the tick is skipped.
        try {
            if (mediaPlayer != null) {
                if (isManualPause) {
                    return;
                }
                int currentPosition = mediaPlayer.getCurrentPosition();
                LogUtils.i(TAG, "updateWithTime: currentPosition: " + currentPosition);
                long current = currentPosition;
                // Clamps the position to the known duration, so a position of 61000 with duration
                // 60000 shows 60000 and 100 percent.
                if (current > duration) {
                    current = duration;
                }
                // A zero position leaves time and bar unchanged, as does a zero duration, which
                // startPlay never sets.
                if (current > 0) {
                    if (playTime != null) {
                        playTime.setText(playViewStyle == NORMAL_MSG_STYLE ?
                                VideoUtils.formatDuration(current) :
                                VideoUtils.formatVideoMessageDuration(current));
                    }
                    // For example, 15000 ms of 60000 ms gives 0.25, seek progress 25, and wave
                    // progress 0.25.
                    float percent = current * 1.0f / duration;
                    int per = (int) (percent * MAX_PERCENT);
                    if (seekBar != null) {
                        seekBar.setProgress(per);
                        setWavePlayProgress(percent);
                    }
                }
                // 播放结束
                if (duration == mediaPlayer.getCurrentPosition()) {
                    // Only an exact match between position and duration shows the play icon; any
                    // other position shows pause.
                    updatePlayIcon(true);
                } else {
                    updatePlayIcon(false);
                }
            } else {
                // With no player the bar and elapsed time drop back to zero.
                reset();
            }
        } catch (IllegalStateException e) {
            LogUtils.e(TAG, "handleMessage: IllegalStateException");
        }
    }

    public void setMediaPlayer(MediaPlayer media) {
        this.mediaPlayer = media;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * init.
     */
    protected void init() {
        // Must run before the show and hide methods, which do nothing while popupWindow is null;
        // the message style picks the layout.
        View contentView;
        if (playViewStyle == NORMAL_MSG_STYLE) {
            contentView = infLater.inflate(R.layout.ms_media_controller_layout, null);
        } else {
            contentView = infLater.inflate(R.layout.ms_media_video_message_controller_layout, null);
            audioPlayWaveView = contentView.findViewById(R.id.AudioPlayWaveView_play_wave);
            // The JSON wave data is parsed into a list of Short through ListTypeToken; with empty
            // data the wave view is never initialised.
            if (!TextUtils.isEmpty(videoMessageAudioWave)) {
                Type type = new ListTypeToken().getType();
                List<Short> byteList = (List<Short>) JsonUtils.fromJson(videoMessageAudioWave, type);
                int direction = MOVE_DIRECTION_DEFAULT;
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                    direction = MOVE_DIRECTION_TO_START;
                }
                audioPlayWaveView.initFullScreenVideoMsgWave();
                audioPlayWaveView.init(AUDIO_TYPE_FULL_SCREEN_VIDEO_MESSAGE, byteList, direction);
            }
        }
        // The last argument false makes the popup not focusable, and outside touches do not
        // dismiss it.
        popupWindow = new PopupWindow(contentView,
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_ms_btn_rounded_corner_4dp));
        popupWindow.setOutsideTouchable(false);

        playTime = contentView.findViewById(R.id.textView_playtime);
        totalTime = contentView.findViewById(R.id.textView_totaltime);
        play = contentView.findViewById(R.id.imageView_play);
        play.setOnClickListener(v -> onClickPlay());
        initSeekBar(contentView);
    }

    private void initSeekBar(View contentView) {
        seekBar = contentView.findViewById(R.id.seekbar);
        // The same delegate is stored as the tag so the seek listener can read it back and forward
        // drag start and stop to it.
        ProgressAccessibilityDelegate delegate = new ProgressAccessibilityDelegate();
        seekBar.setAccessibilityDelegate(delegate);
        seekBar.setTag(delegate);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtils.i(TAG, "onProgressChanged: ");
                // Only user changes seek, so the timer's own setProgress calls (fromUser false) do
                // not trigger seeks.
                if (fromUser && duration != 0 && mediaPlayer != null) {
                    // 计算出要跳转的位置(毫秒)
                    long time = progress * duration / MAX_PERCENT;
                    // Progress is a percent of duration, e.g. progress 40 of 90000 ms seeks to
                    // 36000 ms; SEEK_CLOSEST asks for the nearest frame.
                    try {
                        mediaPlayer.seekTo(time, MediaPlayer.SEEK_CLOSEST);
                    } catch (IllegalStateException | IllegalArgumentException | SecurityException e) {
                        LogUtils.e(TAG, "onProgressChanged: exception");
                    }
                    // 拖动状态不停下，直接执行stop动作才生效
                    if (!isDrag) {
                        // A user change without a drag (key or accessibility action) runs the stop
                        // logic directly, which re-arms the delayed runnable.
                        onStopTrackingTouch(MediaController.this.seekBar);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels the pending runnable so the popup is not changed during a drag.
                handler.removeCallbacks(runnable);
                isDrag = true;
                // TalkBack
                Object obj = MediaController.this.seekBar.getTag();
                if (obj instanceof ProgressAccessibilityDelegate) {
                    ((ProgressAccessibilityDelegate) obj).onStartTrackingTouch();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Re-arms the runnable HIDDEN_TIME ms after the drag ends.
                handler.postDelayed(runnable, HIDDEN_TIME);
                isDrag = false;
                // TalkBack
                Object obj = MediaController.this.seekBar.getTag();
                if (obj instanceof ProgressAccessibilityDelegate) {
                    ((ProgressAccessibilityDelegate) obj).onStopTrackingTouch();
                }
            }
        });
    }

    /**
     * Toggles playback, keeping timer, manual-pause flag, icon and listener in step with the
     * player's state.
     */
    private void onClickPlay() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                stopTimer();
                // Set after stopTimer so that a tick already queued also returns early in
                // updateWithTime.
                isManualPause = true;
                updatePlayIcon(true);
                Optional.ofNullable(changeListener).ifPresent(listener -> listener.onPlay(false));
            } else {
                mediaPlayer.start();
                startTimer();
                isManualPause = false;
                // Schedules the runnable HIDDEN_TIME ms after resuming.
                handler.postDelayed(runnable, HIDDEN_TIME);
                updatePlayIcon(false);
                Optional.ofNullable(changeListener).ifPresent(listener -> listener.onPlay(true));
            }
        } catch (IllegalStateException | IllegalArgumentException | SecurityException e) {
            LogUtils.e(TAG, "onclick: exception");
        }
    }

    /**
     * update play shift.
     *
     * @param flag 状态
     */
    public void updatePlayIcon(boolean flag) {
        // A true flag shows the play icon (playback stopped); false shows pause. Each style has
        // its own drawables, and the content description follows the icon.
        if (play != null) {
            if (flag) {
                if (playViewStyle == NORMAL_MSG_STYLE) {
                    play.setImageResource(R.drawable.ic_ms_media_play);
                } else {
                    play.setImageResource(R.drawable.ic_video_play);
                }
                play.setContentDescription(context.getResources().getText(R.string.ms_video_play));
            } else {
                if (playViewStyle == NORMAL_MSG_STYLE) {
                    play.setImageResource(R.drawable.ic_ms_media_pause);
                } else {
                    play.setImageResource(R.drawable.ic_video_pause);
                }
                play.setContentDescription(context.getResources().getText(R.string.ms_video_pause));
            }
        }
    }

    /**
     * 显示或者隐藏
     *
     * @param type 视频类型
     */
    public void showOrHiddenController(PreviewType type) {
        // Sets mPreviewType before any scheduling so the runnable, when it fires, shows the popup
        // instead of hiding it.
        if (popupWindow == null) {
            return;
        }
        this.mPreviewType = type;
        if (!isFirst) {
            handler.removeCallbacks(runnable);
        }
        if (toolViewVisibility == View.VISIBLE) {
            popupWindow.dismiss();
            toolViewVisibility = View.GONE;
        } else {
            toolViewVisibility = View.VISIBLE;
            // The first show goes through the runnable after TIME_PERIOD ms; later shows are
            // immediate.
            if (isFirst) {
                handler.postDelayed(runnable, TIME_PERIOD);
            } else {
                popupWindow.showAsDropDown(anchorView, 0, -yposOffset);
            }
            isFirst = false;
        }
    }

    /**
     * 显示或隐藏
     *
     * @param isFirstValue isFirstValue
     */
    public void showOrHiddenController(boolean isFirstValue) {
        if (popupWindow == null) {
            return;
        }
        // On the first call with true the state is forced to visible, so the branch below
        // dismisses the popup and hides the tool view.
        if (isFirstValue && isFirst) {
            toolViewVisibility = View.VISIBLE;
            isFirst = false;
        }
        handler.removeCallbacks(runnable);
        if (toolViewVisibility == View.VISIBLE) {
            popupWindow.dismiss();
            showOrHideToolView(View.GONE);
        } else {
            showOrHideToolView(View.VISIBLE);
            // When isFirstValue is true only the tool view is shown; the popup and the delayed
            // runnable are used only for false.
            if (!isFirstValue) {
                popupWindow.showAsDropDown(anchorView, 0, -yposOffset);
                handler.postDelayed(runnable, HIDDEN_TIME);
            }
        }
    }

    /**
     * Changes the parent tool view when it still exists, but always records the new state so later
     * toggles stay consistent.
     */
    private void showOrHideToolView(int visibility) {
        if (parentToolViewRef != null) {
            View toolView = parentToolViewRef.get();
            if (toolView != null) {
                toolView.setVisibility(visibility);
            }
        }
        // 更新visibility
        toolViewVisibility = visibility;
    }

    /**
     * 播放完成回调
     */
    public void completePlay() {
        // Stops the refresh first so a late tick cannot overwrite the final values shown below.
        stopTimer();
        if (mediaPlayer == null) {
            return;
        }
        if (playTime != null) {
            playTime.setText(playViewStyle == NORMAL_MSG_STYLE ?
                    VideoUtils.formatDuration(duration) :
                    VideoUtils.formatVideoMessageDuration(duration));
        }
        if (seekBar != null) {
            seekBar.setProgress(MAX_PERCENT);
        }
        updatePlayIcon(true);
        // RESET runs reset on the handler after 300 ms, returning time and bar to zero.
        handler.sendEmptyMessageDelayed(RESET, RESET_TIMER_DELAY);
    }

    private void reset() {
        if (playTime != null) {
            // Always uses formatDuration, whatever the message style.
            playTime.setText(VideoUtils.formatDuration(0L));
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
    }

    /**
     * 开始播放视频
     *
     * @param value 视频时长 ms
     */
    public void startPlay(int value) {
        LogUtils.i(TAG, "startPlay: duration: " + value);
        // With a non-positive duration only the total shows zero; duration keeps its old value and
        // no timer starts.
        if (value <= 0) {
            if (totalTime != null) {
                totalTime.setText(VideoUtils.formatDuration(0L));
            }
            return;
        }
        this.duration = value;
        if (totalTime != null) {
            totalTime.setText(playViewStyle == NORMAL_MSG_STYLE ?
                    VideoUtils.formatDuration(value) :
                    VideoUtils.formatVideoMessageDuration(value));
        }

        startTimer();
    }

    /**
     * Each call makes a new Timer whose first tick fires at once, then every 500 ms (normal) or 50
     * ms (video message).
     */
    private void startTimer() {
        timer = new Timer();
        int timerDelay = TIME_PERIOD;
        if (playViewStyle != NORMAL_MSG_STYLE) {
            timerDelay = VIDEO_MESSAGE_TIME_PERIOD;
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(WHAT);
            }
        }, 0, timerDelay);
        //恢复Controller显示延迟任务
        startVideoMsgRunnable();
    }

    private void startVideoMsgRunnable() {
        if (playViewStyle != VIDEO_MSG_STYLE) {
            return;
        }
        handler.postDelayed(videoMsgRunnable, VIDEO_MESSAGE_DELAY_TIME);
    }

    /**
     * Cancels the timer and both delayed runnables; the Timer field is kept, and the next
     * startTimer replaces it.
     */
    public void stopTimer() {
        if (timer != null) {
            LogUtils.i(TAG, "stopTimer: ");
            timer.cancel();
        }
        handler.removeCallbacks(runnable);
        stopVideoMsgRunnable();
    }

    private void stopVideoMsgRunnable() {
        if (playViewStyle != VIDEO_MSG_STYLE) {
            return;
        }
        handler.removeCallbacks(videoMsgRunnable);
    }

    /**
     * Clears isManualPause after stopping, so a later startPlay or play click refreshes normally.
     */
    public void autoPause() {
        updatePlayIcon(true);
        if (!isHiddenWhenAutoPause) {
            hidden();
        }
        stopTimer();
        isManualPause = false;
    }

    /**
     * 隐藏
     */
    public void hidden() {
        LogUtils.i(TAG, "hidden: ");
        // Acts only while the popup is showing; otherwise the tool view and isManualPause stay
        // unchanged.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            showOrHideToolView(View.GONE);
            isManualPause = false;
        }
    }

    /**
     * 设置自动隐藏的方式
     *
     * @param mode mode
     */
    public void setHiddenMode(boolean mode) {
        this.isHiddenWhenAutoPause = mode;
    }

    /**
     * 判断是否是手动暂停
     *
     * @return 是/否
     */
    public boolean isManualPause() {
        return isManualPause;
    }

    public void onError() {
        stopTimer();
    }

    /**
     * 播放器状态监听器.
     */
    public interface ControllerChangeListener {
        /**
         * 播放
         */
        void onPlay(boolean isPlay);
    }

    /**
     * A subclass is needed so Gson can read the generic type List<Short> at runtime through
     * getType().
     */
    private static class ListTypeToken extends TypeToken<List<Short>>{
    }
}
