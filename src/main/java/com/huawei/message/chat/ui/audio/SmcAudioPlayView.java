/*
 * Shows a voice message as a waveform with a seconds label and plays its PCM audio through the
 * shared SmcPcmPlayer instance. Callers must call initPlayViewData first: it inflates the layout,
 * copies the AudioPlayViewData fields, sizes the views for audio type 11 or the default bubble
 * style, and prepares the player. Only clickable type 11 views react to touch, where a release
 * posts a delayed runnable that toggles pause or start. While playing, a Timer ticks every 100 ms
 * into a main-looper Handler that redraws the played part of the waveform. The global playing flag
 * in AudioVideoUtil is kept in step with these transitions.
 */
package com.huawei.message.chat.ui.audio;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.media.utils.SmcPcmPlayer;
import com.huawei.hiuikit.audiowave.AudioPlayViewData;
import com.huawei.hiuikit.audiowave.SmcAudioPlayWaveView;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;
import com.huawei.message.chat.ui.MessageCapabilityManager;
import com.huawei.message.chat.utils.AudioVideoUtil;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 语音播放页面自定义view
 *
 */
public class SmcAudioPlayView extends LinearLayout implements View.OnTouchListener {
    private static final String TAG = SmcAudioPlayView.class.getSimpleName();

    /**
     * Chosen when the default locale is right-to-left, so the played part of the waveform grows
     * from the other side.
     */
    private static final int MOVE_DIRECTION_TO_START = 2;

    /**
     * The only message "what" the progress Handler acts on; any other value is just logged.
     */
    private static final int UPDATE_AUDIO_PLAY_PROGRESS = 0;

    private static final int MOVE_DIRECTION_DEFAULT = 0;

    /**
     * Wait in milliseconds between a touch release and the play or pause toggle.
     */
    private static final long DELAY_TIME = 200L;

    /**
     * Appended after the seconds count, so a duration of 7 shows as 7".
     */
    private static final String TIME_UNIT = "\"";

    /**
     * Durations of ten seconds or more have two digits and get the wider label dimension.
     */
    private static final int DURATION_NUMBER_TEN = 10;

    private static final float VIEW_HOLDER_FONT_SIZE = 16.0F;

    private static final float AUDIO_DURATION_FONT_SIZE = 18.0F;

    private Context mContext;

    private Resources mResources;

    /**
     * Replaced by the list from AudioPlayViewData in initPlayViewData; the capacity only matters
     * before then.
     */
    private List<Short> mAudioWaveDataList = new ArrayList<>(28);

    private SmcAudioPlayWaveView mAudioPlayWaveView;

    private View mAudioPlayWaveViewLayout;

    private HwImageView mAudioPlayIcon;

    private int mMoveDirection;

    private int mAudioDuration;

    private View mAudioPlayViewLayout;

    private View mAudioDurationLayout;

    private String mAudioPath;

    private AudioPlayViewData mAudioPlayViewData;

    private LinearLayout mAudioPlayView;

    private TextView mDurationView;

    private SmcPcmPlayer mSmcPcmPlayer;

    /**
     * Non-null only while progress updates are running; startTimerForUpdateProgress checks it so
     * timers never stack.
     */
    private Timer mTimer = null;

    private boolean mIsActivate = false;

    private int mAudioType;

    /**
     * Pixel width of a fully played waveform; setPlayProgress scales it by the progress ratio.
     */
    private int mWaveMaxWidth;

    /**
     * Set from the measured width in onSizeChanged and only written to logs.
     */
    private int mViewWidth;

    private boolean mIsClickable;

    /**
     * Last drawn played width in pixels, reset to 0 when playback completes.
     */
    private float mPlayBgWidth = 0;

    /**
     * Return value of onTouch, cleared at the start of every event, so only ACTION_DOWN is
     * reported as consumed.
     */
    private boolean mIsConsume = false;

    public SmcAudioPlayView(Context context) {
        this(context, null);
    }

    public SmcAudioPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmcAudioPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A wrapping context that is not an Activity is unwrapped to its base context, which is
        // then used for inflation, resources, themes and drawables.
        if (context instanceof ContextWrapper && !(context instanceof Activity)) {
            mContext = ((ContextWrapper) context).getBaseContext();
        } else {
            mContext = context;
        }
    }

    /**
     * Registered as the player's completion callback in handleStartPlay; returns early if initView
     * never ran and the wave view does not exist.
     */
    private void audioPcmComplete() {
        LogUtils.info(TAG, "audioPcmComplete :" + ",mViewWidth:" + mViewWidth);
        if (mAudioPlayWaveView == null) {
            return;
        }

        clearPlayViewData();
        stopTimer();
        AudioVideoUtil.setIsPlayingAudio(false);
    }

    /**
     * Returns played time over total time, for example 1500 of 3000 gives 0.5; needs mSmcPcmPlayer
     * to be set.
     */
    private float calAudioPlayProgress() {
        float allTime = mSmcPcmPlayer.getTotalPlayTime();
        // A zero total would make the float division give NaN or infinity, so progress is reported
        // as 0 instead.
        if (Float.compare(allTime, 0) == 0) {
            return 0;
        }
        float currentTime = mSmcPcmPlayer.getPlayTime();

        return currentTime / allTime;
    }

    private void clearPlayViewData() {
        LogUtils.info(TAG, "clearPlayViewData" + ", messageId is ");
        mPlayBgWidth = 0;
        // Redraws the waveform with nothing played, in the same direction used while playing.
        mAudioPlayWaveView.updatePlayedWaveWidth(0, mMoveDirection, false);
        AudioVideoUtil.setIsPlayingAudio(false);
    }

    private void getMoveDirection() {
        // Read from the default locale once, when initView runs, not on every draw.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            this.mMoveDirection = MOVE_DIRECTION_TO_START;
        } else {
            this.mMoveDirection = MOVE_DIRECTION_DEFAULT;
        }
    }

    private void handlePausePlay() {
        LogUtils.info(TAG, "handlePausePlay");
        // Pausing keeps the player position, and stopping the timer freezes the waveform at its
        // current width until handleStartPlay resumes it.
        mSmcPcmPlayer.pausePlayer();
        stopTimer();
    }

    private void handleTouchUp() {
        LogUtils.info(TAG, "the audio playing is " + isAudioPlaying());
        // The player is only obtained for a non-empty path, so this guard keeps handleStartPlay
        // from running without one.
        if (TextUtils.isEmpty(mAudioPath)) {
            LogUtils.warn(TAG, "handleSingleClick: the audio file path is empty.");
            return;
        }
        if (isAudioPlaying()) {
            handlePausePlay();
        } else {
            handleStartPlay();
        }
    }

    private void initAudioPlayView() {
        // Hands type, maximum width, sample list and direction to the wave view before the
        // container heights and background are set.
        this.mAudioPlayWaveView.initAudioMsgWave(this.mAudioType, this.mWaveMaxWidth, this.mAudioWaveDataList, mMoveDirection);
        // audio type 11 is the preview dialog style
        if (this.mAudioType == 11) {
            mAudioPlayView.getLayoutParams().height =
                mResources.getDimensionPixelSize(R.dimen.smc_preview_audio_height);

            mAudioPlayViewLayout.getLayoutParams().height =
                    mResources.getDimensionPixelSize(R.dimen.smc_preview_audio_height);
            this.setBackgroundResource(R.drawable.ic_dialog_preview_audio_background);
        } else {
            mAudioPlayView.getLayoutParams().height =
                mResources.getDimensionPixelSize(R.dimen.im_message_thread_main_logo);

            mAudioPlayViewLayout.getLayoutParams().height =
                mResources.getDimensionPixelSize(R.dimen.im_message_thread_main_logo);

            this.setBackgroundResource(R.drawable.smc_view_holder_audio_play_view_bg);
        }
    }

    /**
     * Sizes the seconds label from the digit count, so 9 seconds uses the narrow dimension and 12
     * the wide one, with an 18 dp font for type 11 and 16 dp otherwise.
     */
    private void initDurationViewLayout() {
        int durationWidth;
        if (this.mAudioType == 11) {
            if (mAudioDuration >= DURATION_NUMBER_TEN) {
                durationWidth = mResources.getDimensionPixelSize(R.dimen.smc_preview_audio_text_max_width);
            } else {
                durationWidth = mResources.getDimensionPixelSize(R.dimen.smc_preview_audio_text_width);
            }
            mDurationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AUDIO_DURATION_FONT_SIZE);
        } else {
            if (mAudioDuration >= DURATION_NUMBER_TEN) {
                durationWidth = mResources.getDimensionPixelSize(R.dimen.im_thread_avatar_badgeview_height);
            } else {
                durationWidth = mResources.getDimensionPixelSize(R.dimen.im_message_title_no_bother_size);
            }
            mDurationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, VIEW_HOLDER_FONT_SIZE);
        }

        mDurationView.getLayoutParams().width = durationWidth;
        mDurationView.getLayoutParams().height =
                mResources.getDimensionPixelSize(R.dimen.smc_preview_audio_text_height);

        mDurationView.setTextColor(UiUtils.getColor(mContext.getResources(), mContext.getTheme(),
                android.R.attr.textColorPrimary));

        // Margins and size on the surrounding layout are applied only when its parent is a
        // RelativeLayout; otherwise only the TextView's own params are changed.
        if (mAudioDurationLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams =
                    (RelativeLayout.LayoutParams) mAudioDurationLayout.getLayoutParams();
            int marginVal = mResources.getDimensionPixelSize(R.dimen.im_universal_card_radius);
            if (this.mAudioType == 11) {
                relativeLayoutParams.setMarginStart(marginVal);
            } else {
                relativeLayoutParams.setMarginStart(
                    mResources.getDimensionPixelSize(R.dimen.meseeage_avatar_context_between));
            }
            relativeLayoutParams.setMarginEnd(marginVal);
            relativeLayoutParams.width = durationWidth;
            relativeLayoutParams.height =
                    mResources.getDimensionPixelSize(R.dimen.smc_preview_audio_text_height);
            mAudioDurationLayout.setLayoutParams(relativeLayoutParams);
        }
    }

    private void initPcmPlayer() {
        LogUtils.info(TAG, "initPcmPlayer");
        if (TextUtils.isEmpty(this.mAudioPath)) {
            LogUtils.warn(TAG, "initPcmPlayer: mAudioPath is empty.");
            return;
        }
        // The player is a shared instance, so initialising it here points it at this message's
        // file.
        mSmcPcmPlayer = SmcPcmPlayer.getInstance();
        mSmcPcmPlayer.initPcmPlayer(mAudioPath);
        mAudioPlayIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_audio_sound_on));
        // Only type 11 listens for player state to swap the icon; other types keep the sound-on
        // icon set just above.
        if (this.mAudioType != 11) {
            return;
        }
        mSmcPcmPlayer.registerPcmPlayerStatCallback(state -> {
            LogUtils.info(TAG, "registerPcmPlayerStateListener state: " + state);
            if (mAudioPlayIcon == null) {
                return;
            }
            // States 1 and 2 show the sound-on icon, any other state the sound-off icon.
            if (2 == state || 1 == state) {
                mAudioPlayIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_audio_sound_on));
            } else {
                mAudioPlayIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_audio_sound_off));
            }
        });
    }

    private void initPlayWaveViewLayout() {
        if (this.mAudioPlayWaveViewLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams =
                    (RelativeLayout.LayoutParams) this.mAudioPlayWaveViewLayout.getLayoutParams();

            int marginStart;
            // Type 11 fixes the wave container to mWaveMaxWidth; the default style changes only
            // its height and start margin.
            if (this.mAudioType == 11) {
                relativeLayoutParams.width = mWaveMaxWidth;
                relativeLayoutParams.height =
                    mResources.getDimensionPixelSize(R.dimen.smc_preview_audio_wave_line_height_max);

                marginStart =
                    mResources.getDimensionPixelSize(R.dimen.im_message_chat_audio_wave_start);

            } else {
                relativeLayoutParams.height =
                    mResources.getDimensionPixelSize(R.dimen.main_recycler_view_end_padding);

                marginStart =
                    mResources.getDimensionPixelSize(R.dimen.im_message_thread_main_list_item_padding);
            }
            relativeLayoutParams.setMarginStart(marginStart);
            mAudioPlayWaveViewLayout.setLayoutParams(relativeLayoutParams);
            // Cancels any timer left from an earlier binding before the new data is shown.
            this.stopTimer();
        }
        // Runs whether or not the wave container sits in a RelativeLayout.
        initDurationViewLayout();
    }

    /**
     * Must run before any sizing step because it resolves every child view, mResources and the
     * move direction.
     */
    private void initView() {
        LogUtils.info(TAG, "AudioPlayView initView");
        LayoutInflater.from(mContext).inflate(R.layout.smc_chat_message_audio_play_view, this);
        mAudioPlayView = this.findViewById(R.id.smc_audio_play_view);
        mAudioPlayWaveViewLayout = findViewById(R.id.smc_chat_message_item_audio_play_wave_layout);
        mAudioPlayWaveView = this.findViewById(R.id.smc_chat_message_item_audio_play_wave);
        mAudioPlayIcon = findViewById(R.id.smc_img_preview_audio_icon);
        mDurationView = this.findViewById(R.id.smc_chat_message_item_audio_duration);
        mAudioPlayViewLayout = findViewById(R.id.smc_chat_message_audio_play_view_layout);
        mAudioDurationLayout = findViewById(R.id.smc_chat_message_item_audio_duration_layout);
        mResources = mContext.getResources();
        getMoveDirection();
        setAudioPlayViewListener();
    }

    private void setAudioPlayViewListener() {
        this.setOnTouchListener(this);
    }

    /**
     * Scales the maximum width by the ratio, for example 600 px at 0.25 gives 150 px, then redraws
     * the played part of the waveform.
     */
    private void setPlayProgress(float progress) {
        BigDecimal dProgress = new BigDecimal(progress);
        BigDecimal dWaveMaxWidth = new BigDecimal(mWaveMaxWidth);
        mPlayBgWidth = dWaveMaxWidth.multiply(dProgress).floatValue();
        mAudioPlayWaveView.updatePlayedWaveWidth(mPlayBgWidth, mMoveDirection, true);
    }

    /**
     * TimerTask runs on a background thread, so it only posts a message and the view is updated on
     * the main thread.
     */
    private void startTimerForUpdateProgress() {
        LogUtils.info(TAG, "startTimerForUpdateProgress");
        if (mTimer != null) {
            return;
        }

        mTimer = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = UPDATE_AUDIO_PLAY_PROGRESS;
                mAudioPlayHandler.sendMessage(message);
            }
        };
        // No initial delay and a 100 ms period, so the waveform advances about ten times per
        // second.
        mTimer.schedule(timerTask, 0, 100);
    }

    /**
     * Bound to the main looper so each tick recomputes the ratio and redraws on the UI thread.
     */
    private Handler mAudioPlayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                LogUtils.warn(TAG, "msg is null");
                return;
                }
            switch (msg.what) {
                case UPDATE_AUDIO_PLAY_PROGRESS:
                    setPlayProgress(calAudioPlayProgress());
                    break;
                default:
                    LogUtils.warn(TAG, "default case.");
                    break;
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Resumes from the paused position when paused, otherwise starts playback; needs mSmcPcmPlayer
     * to be set.
     */
    public void handleStartPlay() {
        LogUtils.info(TAG, "handleStartPlay"
        );
        if (mSmcPcmPlayer.isPausing()) {
            mSmcPcmPlayer.reStartPcmPlayer();
        } else {
            mSmcPcmPlayer.startPlayer();
        }

        AudioVideoUtil.setIsPlayingAudio(true);
        /* 设置播放条进度 */
        setPlayProgress(calAudioPlayProgress());
        startTimerForUpdateProgress();
        // Registered on every start, so completion resets the waveform and stops the timer for
        // this view.
        mSmcPcmPlayer.registerPcmPlayCompletedCallBack(() -> audioPcmComplete());
    }

    /**
     * Stops playback, re-enables the audio-convert tab, clears the playing flag and stops the
     * timer; the played width is not reset here.
     */
    public void handleStopPlay() {
        LogUtils.info(TAG, "handleStopPlay");
        mSmcPcmPlayer.stopPlayer();
        MessageCapabilityManager.setIsShowAudioConvertTab(true);
        AudioVideoUtil.setIsPlayingAudio(false);
        stopTimer();
    }

    /**
     * Rejects null data or a null sample list before inflating anything, leaving the view empty.
     */
    public void initPlayViewData(AudioPlayViewData data) {
        if (data == null || data.getAudioWaveDataList() == null) {
            LogUtils.error(TAG, "initPlayViewData: input is null");
            return;
        }
        initView();
        mAudioPlayViewData = data;
        mAudioWaveDataList = data.getAudioWaveDataList();
        mAudioDuration = data.getAudioDuration();
        mAudioType = mAudioPlayViewData.getAudioType();
        mWaveMaxWidth = data.getBubbleMaxWidth();
        LogUtils.info(TAG, "initPlayViewData"
                + ": , messageId is " + ", the view width is " + getWidth()
                + ", mAudioDuration is " + mAudioDuration + ", mAudioWaveDataList size is " + mAudioWaveDataList.size());
        mIsClickable = mAudioPlayViewData.getClickable();
        mAudioPath = data.getAudioPath();
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale, so 15 seconds always
        // shows as 15".
        mDurationView.setText(String.format(Locale.ENGLISH, "%d", mAudioDuration) + TIME_UNIT);
        initAudioPlayView();
        // Runs after initAudioPlayView and before initPlayWaveViewLayout, because it sets the icon
        // and that later step cancels any running timer.
        initPcmPlayer();
        initPlayWaveViewLayout();
    }

    /**
     * False when no player was obtained, as with an empty path or before initPlayViewData.
     */
    public boolean isAudioPlaying() {
        if (mSmcPcmPlayer == null) {
            return false;
        }
        return mSmcPcmPlayer.isPlaying();
    }

    public void onDestroy() {
        // Drops every queued progress message and any pending delayed audioPlayRunnable.
        mAudioPlayHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stored width is used only in log lines.
        mViewWidth = this.getMeasuredWidth();
        LogUtils.info(TAG, "onSizeChanged: newWidth is " + w + ", oldWidth is " + oldw + "onSizeChanged: width is " + mViewWidth + ", messageId is " );
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false for non-clickable views or types other than 11 leaves the touch to other
        // handlers.
        if (!mIsClickable || mAudioType != 11) {
            LogUtils.warn(TAG,
                    "onTouch mIsClickable: " + mIsClickable
                    + " mAudioType: " + mAudioType);
            return false;
        }
        if (motionEvent == null) {
            LogUtils.warn(TAG, "onTouch motionEvent is null");
            return false;
        }
        mIsConsume = false;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isAudioPlaying()) {
                    // While audio plays, the parent is asked not to intercept the gesture so the
                    // release reaches this view.
                    this.requestDisallowInterceptTouchEvent(true);
                }
                // Consuming ACTION_DOWN is what makes the following events, including ACTION_UP,
                // arrive here.
                mIsConsume = true;
                this.setBackgroundResource(R.drawable.ic_dialog_preview_audio_press_background);
                break;
            case MotionEvent.ACTION_UP:
                this.setBackgroundResource(R.drawable.ic_dialog_preview_audio_background);
                // Removing the pending runnable before posting collapses fast repeated releases
                // into one toggle after the last one.
                mAudioPlayHandler.removeCallbacks(audioPlayRunnable);
                mAudioPlayHandler.postDelayed(audioPlayRunnable, DELAY_TIME);
                break;
            default:
        }
        return mIsConsume;
    }

    private Runnable audioPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Releases the intercept lock taken on ACTION_DOWN before toggling playback.
            SmcAudioPlayView.this.requestDisallowInterceptTouchEvent(false);
            handleTouchUp();
        }
    };

    /**
     * Clears the global playing flag only when a timer was actually running.
     */
    public void stopTimer() {
        LogUtils.info(TAG, "stopTimer");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            AudioVideoUtil.setIsPlayingAudio(false);
        }
    }
}
