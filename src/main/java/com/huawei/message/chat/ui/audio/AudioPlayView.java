/*
 * Shows a voice or video message as a bubble with a waveform, a played-progress background and a
 * duration label, and drives playback through the shared AudioPlayer singleton. A host calls
 * initView once to inflate the layout and read base dimensions, then initPlayViewData for each
 * message to size the bubble, pick colors and match the view to whatever the player is currently
 * doing. Touches are sorted into tap, long press or drag: a tap starts, pauses or switches
 * playback, a long press pauses and asks the listener for a menu, and a drag registers a
 * ChildTouchListener so the parent's later events seek the player. While this view's message
 * plays, a Timer posts to a main-looper Handler every 100 ms to redraw progress.
 */
package com.huawei.message.chat.ui.audio;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AudioFocusManager;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.hiuikit.audiowave.AudioPlayViewData;
import com.huawei.hiuikit.audiowave.AudioPlayWaveView;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.message.R;
import com.huawei.message.chat.ui.MessageCapabilityManager;
import com.huawei.message.chat.ui.event.NeedKeepScreenOnEvent;
import com.huawei.message.chat.utils.AudioPlayViewUtil;
import com.huawei.message.chat.utils.AudioPlayer;
import com.huawei.message.chat.utils.AudioVideoUtil;
import com.huawei.message.chat.utils.ChildTouchListenerUtils;
import com.huawei.message.chat.utils.FloatVideoPlayManager;
import com.huawei.message.chat.utils.FloatWindowHelper;
import com.huawei.message.chat.utils.MessageMediaHelper;
import com.huawei.message.chat.utils.MessageProximitySensor;
import com.huawei.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * AudioPlayView
 *
 */
public class AudioPlayView extends LinearLayout implements View.OnTouchListener {
    /**
     * Log tag passed to every LogUtils call in this view.
     */
    private static final String TAG = "AudioPlayView";

    /**
     * Direction codes handed to the background and wave views with each width update;
     * getMoveDirection stores TO_START for right-to-left locales and DEFAULT otherwise.
     */
    private static final int MOVE_DIRECTION_DEFAULT = 0;

    private static final int MOVE_DIRECTION_TO_END = 1;

    private static final int MOVE_DIRECTION_TO_START = 2;

    /**
     * Scale that replaces the computed ratio for reply types 4 and 5 in calPlayWaveViewWidth and
     * initAudioMsgView, so those bubbles use 0.8 of the base size whatever the bubble max width
     * is.
     */
    private static final float REPLY_VIDEO_MSG_SIZE_RATIO = 0.8f;

    /**
     * Appended to the whole-number duration, so a duration of 12 is shown as 12 followed by a
     * double-quote mark.
     */
    private static final String TIME_UNIT = "\"";

    /**
     * The shared player, assigned only in initAudioPlayer; initPlayViewData skips that call for
     * types 4, 5, 7, 8 and 9, so for those it keeps whatever value it already had.
     */
    private AudioPlayer mAudioPlayer;

    private AudioPlayViewData mAudioPlayViewData;

    /**
     * First file item of the message; a play state of 3 on it marks the clip as already played,
     * and handleStartPlay reads and sets that state.
     */
    private MessageFileItem mMessageFileItem;

    /**
     * Copied from the view data in initAudioPlayer; when it is empty, a tap asks the listener to
     * download the file instead of playing.
     */
    private String mAudioPath;

    private int mRevDurationColor;

    private int mSendDurationColor;

    private int mStealthDurationColor;

    /**
     * Whole-number duration from the view data; it fills the label, picks the plural in the
     * content description and seeds the default wave when no amplitudes are given.
     */
    private int mAudioDuration;

    /**
     * Selects colors and behavior: 1 and 2 are plain sent and received bubbles, 3 and 10 the
     * stealth style, 4 and 5 reply bubbles, 7 to 9 replying styles; 2 also allows auto-advance to
     * the next unplayed clip.
     */
    private int mAudioType;

    /**
     * One entry per wave bar; replaced by the view data's list, or by a default list built from
     * the duration when that list is empty, and its size sets the wave width.
     */
    private List<Short> mAudioWaveDataList = new ArrayList<Short>(28);

    private AudioPlayBgView mAudioPlayBgView;

    private AudioPlayWaveView mAudioPlayWaveView;

    private TextView mDurationView;

    private View mAudioPlayViewLayout;

    private View mAudioDurationLayout;

    private View mAudioPlayWaveViewLayout;

    /**
     * 1 selects the audio layout and backgrounds, 2 the video ones; initView inflates the video
     * layout for any value other than 1.
     */
    private int mWaveType;

    /**
     * Unscaled pixel margin before the first wave bar; also the start part of the bubble width.
     */
    private int mAudioWaveStart;

    /**
     * Unscaled pixel margin after the last wave bar, before the duration label.
     */
    private int mAudioWaveEnd;

    /**
     * Played fraction from 0 to 1; setPlayProgress stores the given value only when this view's
     * message is the player's current one, and 0 otherwise.
     */
    private float mPlayedProgress = 0.0f;

    private int mMessageType;

    /**
     * Captured in handleStartPlay before the play state is set to 3, so it tells whether this
     * start is the first listen; findNextAudioToPlay only auto-advances when it is false.
     */
    private boolean mIsPlayed;

    /**
     * Non-null only while progress polling runs; startTimerForUpdateProgress returns early when it
     * is set, so a view runs one Timer at a time.
     */
    private Timer mTimer = null;

    /**
     * Mirrors the activated look of the background; setActivateEnable ignores a repeated state and
     * clears progress when it turns false.
     */
    private boolean mIsActivate = false;

    private OnAudioPlayViewListener mAudioPlayViewListener;

    private Resources mResources;

    /**
     * Unscaled width reserved for the duration label and added into the bubble width.
     */
    private int mDurationWidth;

    private int mLessTenEndWidth;

    /**
     * Base text size read once in initView, so every later scaling multiplies from it instead of
     * compounding on an already scaled size.
     */
    private float mDurationTextSize;

    private Context mContext;

    /**
     * Equal to the wave start margin; used to offset the played wave width inside the background.
     */
    private int mRemainStartWidth;

    /**
     * Wave end margin plus duration end margin, both unscaled.
     */
    private int mRemainEndWidth;

    /**
     * Bubble width in pixels; calAudioPlayWaveView sets the computed width and onSizeChanged
     * replaces it with the measured one, and progress and drag widths are scaled by it.
     */
    private int mViewWidth;

    private int mViewHeight;

    /**
     * One of the MOVE_DIRECTION codes, fixed once in initView from the default locale.
     */
    private int mMoveDirection;

    private int mDurationEnd;

    private int mWaveLineWidth;

    /**
     * Pixel width of the played background; kept so a long press can redraw it unchanged.
     */
    private float mPlayBgWidth = 0f;

    /**
     * Pixel width of the played part of the wave, derived from the background width.
     */
    private float mPlayedWaveWidth = 0f;

    /**
     * Down point reported in the parent's coordinates by the child touch listener, updated on
     * every relayed event.
     */
    private float mParentDownX;

    private float mParentDownY;

    /**
     * Down point in this view's coordinates, recorded on ACTION_DOWN and used both for gesture
     * classification and for mapping relayed parent moves.
     */
    private float mChildDownX;

    private float mChildDownY;

    /**
     * Last relayed parent position; handleChildTouchUp maps this instead of the up event's own
     * position.
     */
    private float mParentMoveX;

    private float mParentMoveY;

    /**
     * Latest move position; holds raw coordinates during classification and mapped coordinates
     * during a drag.
     */
    private float mChildMoveX;

    private float mChildMoveY;

    /**
     * Sum of bar widths and gaps, computed in calPlayWaveViewWidth and used to convert background
     * width into played wave width.
     */
    private int mWaveViewWidth = 0;

    /**
     * Return value of onTouch and onChildTouchEvent; reset to false at the start of each event.
     */
    private boolean mIsConsume = false;

    /**
     * Timestamps compared by AudioPlayViewUtil against a 500 ms long-press limit and a 200 ms drag
     * limit.
     */
    private long mDownTime = 0;

    private long mMoveTime = 0;

    /**
     * Gesture flags reset by initFlag; once either is true, calTouchAction stops reclassifying
     * until the gesture ends.
     */
    private boolean mIsLongPressed = false;

    /**
     * Makes the long-press handling in handleTouchMove run once per gesture.
     */
    private boolean mIsFirstTime = false;

    private boolean mIsMove;

    private long mMessageId;

    private boolean mIsClickable;

    private int mLineSpaceWidth;

    /**
     * Bubble max width from the view data; 0 turns off the shrink pass in initPlayViewData.
     */
    private int mWaveMaxWidth;

    /**
     * Message date passed to CommonUtils.isMediaExpire when an empty path is tapped.
     */
    private long mSentData;

    /**
     * mWaveScaleRatio
     */
    private float mWaveScaleRatio = 1.0f;

    /**
     * AudioPlayViewListener
     */
    public interface OnAudioPlayViewListener {
        /**
         * onClickPlayView
         *
         * @param audioPlayerMode audioPlayerMode
         */
        void onClickPlayView(int audioPlayerMode);

        /**
         * onAudioVideoLoadingStart
         *
         * @param messageId messageId
         * @param serverUrl serverUrl
         */
        void onAudioVideoLoadingStart(long messageId, String serverUrl);

        /**
         * onStartAudioPlay
         *
         * @param messageId messageId
         */
        void onStartAudioPlay(long messageId);

        /**
         * onStopAudioPlay
         *
         * @param messageId messageId
         */
        void onStopAudioPlay(long messageId);

        /**
         * onPauseAudioPlay
         *
         * @param messageId messageId
         */
        void onPauseAudioPlay(long messageId);

        /**
         * onShowMenu
         *
         * @param isLongPressed is long click
         */
        void onShowMenu(boolean isLongPressed);

        /**
         * onDragAudio
         */
        void onDragAudio();
    }

    /**
     * getVideoMsgPosMap
     */
    public abstract static class GetVideoMsgPosMap {
        /**
         * getPosMap
         *
         * @return Map<String, Rect>
         */
        public abstract Map<String, Rect> getPosMap();
    }

    /**
     * GetVideoMsgUserName
     */
    public abstract static class GetVideoMsgUserName {
        /**
         * getUserName
         *
         * @return video msg user's name.
         */
        public abstract String getUserName();
    }

    /**
     * Supplies the position map when the floating video window is clicked; null leaves the map
     * null. The setter keeps only the first non-null callback.
     */
    private GetVideoMsgPosMap mVideoMsgPosMap;

    /**
     * Supplies the user name passed along when the floating video window opens full screen.
     */
    private GetVideoMsgUserName mVideoMsgUserName;

    public AudioPlayView(Context context) {
        this(context, null);
    }

    public AudioPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A wrapper that is not an Activity is unwrapped one level to its base context, while an
     * Activity is kept as is; the floating-window click callback only opens full screen when
     * mContext is an Activity, and colors still take their theme from getContext().
     */
    public AudioPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // context is ContextThemeWrapper or activity
        if ((context instanceof ContextWrapper) && !(context instanceof Activity)) {
            mContext = ((ContextWrapper) context).getBaseContext();
        } else {
            mContext = context;
        }
    }

    /**
     * initView
     *
     * @param waveType waveType
     */
    public void initView(int waveType) {
        // Must run before initPlayViewData, which uses the views and dimensions read here.
        LogUtils.info(TAG, "AudioPlayView initView");
        mWaveType = waveType;
        // 1 inflates the audio layout; every other value inflates the video layout, and the child
        // views are then looked up by the same ids in either.
        if (mWaveType == 1) {
            LayoutInflater.from(mContext).inflate(R.layout.im_chat_message_audio_play_view, this);
        } else {
            LayoutInflater.from(mContext).inflate(R.layout.im_chat_message_video_play_view, this);
        }
        mAudioPlayBgView = findViewById(R.id.chat_message_audio_play_bg_view);
        mAudioPlayWaveViewLayout = findViewById(R.id.chat_message_item_audio_play_wave_layout);
        mAudioPlayWaveView = findViewById(R.id.chat_message_item_audio_play_wave);
        mDurationView = findViewById(R.id.chat_message_item_audio_duration);
        mAudioPlayViewLayout = findViewById(R.id.chat_message_audio_play_view_layout);
        mAudioDurationLayout = findViewById(R.id.chat_message_item_audio_duration_layout);
        // The background view gets the wave type before any width is set on it.
        mAudioPlayBgView.initView(mWaveType);
        mResources = mContext.getResources();
        // Unscaled pixel sizes; calAudioPlayWaveView and initAudioMsgView multiply them by the
        // scale each time a message is bound.
        mAudioWaveStart = mResources.getDimensionPixelSize(R.dimen.im_message_chat_audio_wave_start);
        mAudioWaveEnd = mResources.getDimensionPixelSize(R.dimen.im_message_chat_audio_wave_end);
        mDurationWidth = mResources.getDimensionPixelSize(R.dimen.im_message_chat_audio_duration_width);
        mDurationEnd = mResources.getDimensionPixelSize(R.dimen.im_message_chat_audio_duration_end);
        mLessTenEndWidth = mResources.getDimensionPixelSize(R.dimen.im_message_chat_audio_less_end);

        mWaveLineWidth = mContext.getResources().getDimensionPixelSize(R.dimen.im_message_chat_audio_wave_line_width);
        mLineSpaceWidth = mContext.getResources().getDimensionPixelSize(R.dimen.im_message_chat_audio_wave_line_space);

        mDurationTextSize = mDurationView.getTextSize();

        // Colors are resolved with the theme of the view's own context, which can differ from the
        // unwrapped mContext.
        mSendDurationColor = mResources.getColor(R.color.im_chat_message_audio_send_duration,
            getContext().getTheme());
        mRevDurationColor = mResources.getColor(R.color.im_chat_message_audio_receive_duration,
            getContext().getTheme());

        mStealthDurationColor = mResources
            .getColor(R.color.im_stealth_info_audio_duration, getContext().getTheme());

        // Derived widths depend on the dimensions read above, so these calls stay after them.
        mRemainStartWidth = getRemainStartWidth();
        mRemainEndWidth = getRemainEndWidth();
        getMoveDirection();
        setAudioPlayViewListener();
    }

    /**
     * Timer ticks come on a background thread, so they only post message 0 here and
     * updateProgressByTime runs on the main thread where views may be changed.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                    updateProgressByTime();
                    break;
                default:
                    LogUtils.warn(TAG, "default case.");
                    break;
            }
        }
    };

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Replaces the computed bubble width with the measured one, so progress and drag widths follow
     * the laid-out size once layout finishes.
     */
    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);

        mViewWidth = getMeasuredWidth();
        mViewHeight = getMeasuredHeight();

        LogUtils.info(TAG, "onSizeChanged: newWidth is " + newWidth + ", oldWidth is " + oldWidth
            + "onSizeChanged: width is " + mViewWidth + ", messageId is " + mMessageId);
    }

    /**
     * When the view comes back while the player is still playing this message, polling resumes so
     * progress keeps moving.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAudioPlayer != null && mAudioPlayer.isPlaying() && mMessageId == mAudioPlayer.getAudioMessageId()) {
            startTimerForUpdateProgress();
        }
    }

    /**
     * Cancels polling and drops queued ticks so no update runs on a detached view; unlike
     * stopTimer, the global playing flag is left as is.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    /**
     * The wave is drawn active when any width has been played or the view is activated.
     */
    private boolean calPlayWaveActivateState(float playBgWidth, boolean isActivate) {
        return playBgWidth > 0f || isActivate;
    }

    private int getRemainStartWidth() {
        return mAudioWaveStart;
    }

    /**
     * For example, a wave end of 8 and a duration end of 12 leave 20 unscaled pixels after the
     * wave.
     */
    private int getRemainEndWidth() {
        return mAudioWaveEnd + mDurationEnd;
    }

    /**
     * Reads direction from the default Locale, while initPlayViewColor asks CommonUtils about the
     * device language.
     */
    private void getMoveDirection() {
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            mMoveDirection = MOVE_DIRECTION_TO_START;
        } else {
            mMoveDirection = MOVE_DIRECTION_DEFAULT;
        }
    }

    /**
     * The view listens to its own touches, so onTouch gets every event before children.
     */
    private void setAudioPlayViewListener() {
        setOnTouchListener(this);
    }

    /**
     * initPlayViewData
     *
     * @param audioPlayViewData audioPlayViewData
     * @param messageItem       MessageItem
     */
    public void initPlayViewData(AudioPlayViewData audioPlayViewData, MessageItem messageItem) {
        // Returns without changes on any missing input, leaving the previous message's data in
        // place.
        if (audioPlayViewData == null || messageItem == null || messageItem.getFirstMessageFileItem() == null
            || audioPlayViewData.getAudioWaveDataList() == null) {
            LogUtils.error(TAG, "initPlayViewData: input is null");
            return;
        }
        // Fields must be filled first, because the color, size and player steps below all read
        // mAudioType, the duration and the wave list.
        getPlayViewData(audioPlayViewData, messageItem);
        initPlayViewColor();
        mWaveMaxWidth = audioPlayViewData.getBubbleMaxWidth();
        // Content description joins the message kind with a plural duration phrase, so screen
        // readers announce the length.
        if (mWaveType == 2) {
            mDurationView.setContentDescription(String.valueOf(getResources()
                .getText(R.string.im_thread_list_item_content_type_video_message)) + getResources().getQuantityString(
                R.plurals.basic_duration_second, mAudioDuration, mAudioDuration));
        }
        if (mWaveType == 1) {
            mDurationView.setContentDescription(String.valueOf(getResources()
                .getText(R.string.im_chat_input_bar_voice_message)) + getResources().getQuantityString(
                R.plurals.basic_duration_second, mAudioDuration, mAudioDuration));
        }

        // First pass sizes at scale 1; if the result is wider than the max, a second pass shrinks
        // by max over width, for example 600 over 750 gives 0.8, and reply types 4 and 5 skip it
        // since they are fixed at 0.8.
        float scaleRatio = 1.0f;
        calAudioPlayWaveView(scaleRatio);
        // reply types keep their own fixed size
        if (mWaveMaxWidth != 0 && mViewWidth > mWaveMaxWidth && mAudioType != 4 && mAudioType != 5) {
            scaleRatio = (float) mWaveMaxWidth / mViewWidth;
            calAudioPlayWaveView(scaleRatio);
        }
        // Exposed through getWaveScaleRatio.
        mWaveScaleRatio = scaleRatio;
        LogUtils.info(TAG, "initPlayViewData: , messageId is " + mMessageId + ", the view width is " + getWidth()
            + ", mAudioDuration is " + mAudioDuration + ", mAudioWaveDataList size is " + mAudioWaveDataList.size()
            + ",mAudioDurationwidth: " + mDurationWidth);
        // onTouch ignores all touches while this is false.
        mIsClickable = mAudioPlayViewData.getClickable();

        // Only types other than 4, 5, 7, 8 and 9 bind to the player and sync progress; the others
        // show static bubbles.
        if (mAudioType != 7 && mAudioType != 8 && mAudioType != 9) {
            if (mAudioType != 4 && mAudioType != 5) {
                initAudioPlayer();
                showAudioPlayView();
            }
        } else {
            LogUtils.info(TAG, "initPlayViewData: reply audio type is not care about play status");
        }
    }

    private void getPlayViewData(AudioPlayViewData audioPlayViewData, MessageItem messageItem) {
        // mAudioType is set last, after the duration text, and is only read by callers once this
        // method returns.
        mMessageFileItem = messageItem.getFirstMessageFileItem();
        mMessageId = messageItem.getId();
        mMessageType = messageItem.getType();
        mSentData = messageItem.getDate();
        mAudioPlayViewData = audioPlayViewData;
        mAudioWaveDataList = mAudioPlayViewData.getAudioWaveDataList();
        mAudioDuration = mAudioPlayViewData.getAudioDuration();

        // An empty list gets default amplitudes derived from the duration, so the wave never has
        // zero bars.
        if (mAudioWaveDataList.size() == 0) {
            mAudioWaveDataList = AudioPlayViewUtil.calculateDefaultVolume(mAudioDuration);
        }

        // Locale.ENGLISH keeps ASCII digits in the label whatever the device language is.
        String durationText = String.format(Locale.ENGLISH, "%d", mAudioDuration) + TIME_UNIT;
        mDurationView.setText(durationText);
        mAudioType = mAudioPlayViewData.getAudioType();
    }

    private void initPlayViewColor() {
        // Any type not listed keeps the background and text color left by the previous call.
        Context context = mContext;
        boolean isRtl = CommonUtils.isDeviceUsingRtlLanguage(context);
        switch (mAudioType) {
            case 1:
                audioSendMessage();
                break;
            case 2:
                audioReceiveMessage();
                break;
            case 3:
            case 10:
                setBackgroundResource(R.drawable.ic_im_stealth_audio_background);
                mDurationView.setTextColor(mStealthDurationColor);
                break;
            case 4:
                audioReplySendMessage(isRtl);
                break;
            case 5:
                audioReplyReceiveMessage(isRtl);
                break;
            case 7:
                setBackgroundResource(R.drawable.ic_im_audio_replying_send_background);
                mDurationView.setTextColor(mSendDurationColor);
                break;
            case 8:
                setBackgroundResource(R.drawable.ic_im_audio_replying_receive_background);
                mDurationView.setTextColor(mRevDurationColor);
                break;
            case 9:
                setBackgroundResource(R.drawable.ic_im_audio_reply_receive_background);
                mDurationView.setTextColor(mRevDurationColor);
                break;
            default:
                break;
        }
    }

    /**
     * Reply-display mode takes precedence over right-to-left, then the plain background is used.
     */
    private void audioReplySendMessage(boolean isRtl) {
        if (mAudioPlayViewData.isReplyDisplay()) {
            setBackgroundResource(R.drawable.ic_im_reply_display_video_msg_send_bg);
        } else if (isRtl) {
            setBackgroundResource(R.drawable.ic_im_reply_video_msg_send_bg_rtl);
        } else {
            setBackgroundResource(R.drawable.ic_im_reply_video_msg_send_bg);
        }
        mDurationView.setTextColor(mSendDurationColor);
    }

    /**
     * Wave type 1 uses the chat bubble background, any other value the video message background.
     */
    private void audioReceiveMessage() {
        if (mWaveType == 1) {
            setBackgroundResource(R.drawable.ic_im_chat_item_received_bg);
        } else {
            setBackgroundResource(R.drawable.ic_im_video_msg_rcv_bg);
        }
        mDurationView.setTextColor(mRevDurationColor);
    }

    private void audioSendMessage() {
        if (mWaveType == 1) {
            setBackgroundResource(R.drawable.ic_im_chat_item_sent_bg);
        } else {
            setBackgroundResource(R.drawable.ic_im_video_msg_send_bg);
        }
        mDurationView.setTextColor(mSendDurationColor);
    }

    private void audioReplyReceiveMessage(boolean isRtl) {
        if (mAudioPlayViewData.isReplyDisplay()) {
            setBackgroundResource(R.drawable.ic_im_reply_display_video_msg_rcv_bg);
        } else if (isRtl) {
            setBackgroundResource(R.drawable.ic_im_reply_video_msg_rcv_bg_rtl);
        } else {
            setBackgroundResource(R.drawable.ic_im_reply_video_msg_rcv_bg);
        }
        mDurationView.setTextColor(mRevDurationColor);
    }

    private void initAudioPlayer() {
        LogUtils.info(TAG, "initAudioPlayer");
        mAudioPath = mAudioPlayViewData.getAudioPath();
        // An empty path is only logged here; handleSingleClick turns it into a download request.
        if (TextUtils.isEmpty(mAudioPath)) {
            LogUtils.info(TAG, "initAudioPlayer: mAudioPath is empty.");
        }

        mAudioPlayer = AudioPlayer.getInstance();
        // The path is loaded only when the player is idle, with message id 0, so binding this view
        // does not disturb another message's playback.
        if (mAudioPlayer.getAudioMessageId() == 0) {
            mAudioPlayer.init(mAudioPath);
        }
        // For video messages the floating window gets a close callback that deactivates, stops and
        // releases the player, and a click callback that opens full screen at the current
        // position, only when mContext is an Activity.
        if (mWaveType == 2) {
            FloatVideoPlayManager.getInstance().registerCloseVideoCallBack(() -> {
                setActivateEnable(false);
                handleStopPlay();
                if (mAudioPlayer != null) {
                    mAudioPlayer.abandonAudioFocus();
                    mAudioPlayer.clearAudioPlayData();
                    mAudioPlayer.releaseAudioPlayer();
                }
            });

            FloatVideoPlayManager.getInstance().registerClickFloatWindowCallBack(() -> {
                if (mAudioPlayer == null) {
                    return;
                }
                if (mContext instanceof Activity) {
                    Map<String, Rect> posMap;
                    if (mVideoMsgPosMap != null) {
                        posMap = mVideoMsgPosMap.getPosMap();
                    } else {
                        posMap = null;
                    }
                    FloatWindowHelper.videoFullScreenPlay((Activity) mContext,
                        AudioPlayer.getInstance().getAudioMessageId(),
                        mAudioPlayer.getAudioCurrentPosition(),
                        posMap, mVideoMsgUserName.getUserName());
                }
            });
        }
    }

    private void showAudioPlayView() {
        LogUtils.info(TAG, "showAudioPlayView: mIsClickable is " + mIsClickable);
        setAudioPlayViewListener();
        // An idle player also counts as current, but setActivateEnable then gets false, so an idle
        // bubble stays inactive.
        boolean isCurrentAudio = isCurrentViewForPlayer();
        if (isCurrentAudio) {
            setActivateEnable(mAudioPlayer.getAudioMessageId() != 0);
            // If playing, polling draws progress; if paused, the player seeks to its stored time
            // and the static progress is drawn once.
            if (mAudioPlayer.isPlaying()) {
                startTimerForUpdateProgress();
            } else {
                setAudioPlayTime();
                setPlayProgress(calAudioPlayProgress());
                stopTimer();
            }
        } else {
            setActivateEnable(false);
            stopTimer();
        }
    }

    /**
     * refreshAudioPlayerProgress
     *
     * @param progress       progress
     * @param isProgressFrom isProgressFrom
     */
    private void refreshAudioPlayerProgress(float progress, boolean isProgressFrom) {
        // Turns a fraction into a player time, for example 0.25 of 40000 gives 10000, seeks there
        // and starts playback if it is stopped.
        LogUtils.info(TAG, "refreshAudioPlayerProgress: progress is " + progress);
        if (mAudioPlayer == null) {
            return;
        }
        int playTime = NumericUtils.convertFloatToInt(progress * mAudioPlayer.getAudioDuration());
        if (isProgressFrom) {
            LogUtils.info(TAG, "refreshAudioPlayerProgress: isFromUser: audio duration is"
                + mAudioPlayer.getAudioDuration() + ", playtime is " + playTime);
            mAudioPlayer.setPlayTime(playTime);
            if (!mAudioPlayer.isPlaying()) {
                // A video clip without floating-window permission releases the player and returns
                // before any polling starts.
                if (AudioVideoUtil.isVideoMsgPath(mAudioPath) && !FloatWindowHelper.isHaveFloatWindowPermission(
                    mContext)) {
                    LogUtils.warn(TAG, "no float window permission");
                    mAudioPlayer.releaseAudioPlayer();
                    return;
                }
                mAudioPlayer.startAudioPlayer(mAudioPath, mMessageId);
            }
            startTimerForUpdateProgress();
        }
        // A fraction of 1.0 lands exactly on the duration and is treated as the end: the player
        // stops and clears, the view deactivates and any floating window closes.
        if (playTime == mAudioPlayer.getAudioDuration()) {
            LogUtils.info(TAG, "refreshAudioPlayerProgress: progress is the audio duration.");
            mAudioPlayer.stopAudioPlayer();
            mAudioPlayer.clearAudioPlayData();
            setActivateEnable(false);
            stopTimer();
            FloatVideoPlayManager.getInstance().closeFloatingWindow();
        }
    }

    /**
     * updateAudioPlayState
     */
    private void updateAudioPlayState() {
        // A first listen marks the item played with state 3 and reports it, passing whether this
        // is a received message, and lets auto-advance continue; a replay stops auto-advance.
        LogUtils.info(TAG, "updateAudioPlayState mIsPlayed :" + mIsPlayed);
        if (!mIsPlayed) {
            mMessageFileItem.setPlayState(3);
            AudioVideoUtil
                .onUpdateAudioPlayState(mMessageFileItem, mAudioType == 2);
            AudioVideoUtil.onStopFindNextAudio(false);
        } else {
            AudioVideoUtil.onStopFindNextAudio(true);
        }
    }

    private float calAudioPlayProgress() {
        float progress;
        // A zero duration returns 0 rather than dividing, which would give NaN or infinity in
        // float math.
        if (mAudioPlayer.getAudioDuration() == 0) {
            return 0f;
        }

        // A playing clip uses its live position and a paused one its stored play time.
        if (mAudioPlayer.isPlaying()) {
            progress = mAudioPlayer.getAudioCurrentPosition() * 1.0f / mAudioPlayer.getAudioDuration();
        } else {
            progress = mAudioPlayer.getPlayTime() * 1.0f / mAudioPlayer.getAudioDuration();
        }
        return progress;
    }

    /**
     * startTimerForUpdateProgress
     */
    private void startTimerForUpdateProgress() {
        // The first tick fires at once and then every 100 ms; a second call while a timer exists
        // does nothing.
        LogUtils.info(TAG, "startTimerForUpdateProgress");
        if (mTimer != null) {
            return;
        }

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }, 0, 100L);
    }

    /**
     * updateProgressByTime
     */
    private void updateProgressByTime() {
        // When the player has moved to another message, this view deactivates and stops polling;
        // since stopTimer clears the global playing flag, it is set back to true if the other clip
        // still plays.
        if (mAudioPlayer == null || mMessageId != mAudioPlayer.getAudioMessageId()) {
            LogUtils.info(TAG, "updateProgressByTime: the audio player is not for the current play view, return.");
            setActivateEnable(false);
            stopTimer();
            if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
                AudioVideoUtil.setIsPlayingAudio(true);
            }
            return;
        }

        int duration = mAudioPlayer.getAudioDuration();
        int playTime = mAudioPlayer.getAudioCurrentPosition();
        setPlayProgress(calAudioPlayProgress());

        // Exact equality of position and duration ends polling; a position that never reaches the
        // duration leaves the timer running until another path stops it.
        if (playTime == duration) {
            LogUtils.info(TAG, "playTime == duration, message id is " + mMessageId);
            setActivateEnable(false);
            stopTimer();
        }
    }

    private float calChildTouchMoveX(float currentX) {
        // Stores the parent x and maps it into this view's coordinates using the child down x,
        // parent down x and view width.
        mParentMoveX = currentX;
        float calResult = AudioPlayViewUtil.calChildMoveDistance(mChildDownX, mParentDownX, mParentMoveX, mViewWidth);
        return calResult;
    }

    private float calChildTouchMoveY(float currentY) {
        // Same mapping as the x version, with the view height.
        mParentMoveY = currentY;
        float calResult = AudioPlayViewUtil.calChildMoveDistance(mChildDownY, mParentDownY, mParentMoveY, mViewHeight);
        return calResult;
    }

    /**
     * stopTimer
     */
    public void stopTimer() {
        LogUtils.info(TAG, "stopTimer");

        // The global playing flag is cleared only when a timer was actually running.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            AudioVideoUtil.setIsPlayingAudio(false);
        }
    }

    private void setPlayProgress(float progress) {
        // The stored fraction is kept only for the current message, but the background is drawn
        // from the given fraction; for example 0.5 on a 400 px bubble draws 200 px.
        mPlayedProgress = mMessageId == AudioPlayer.getInstance().getAudioMessageId() ? progress : 0f;
        mPlayBgWidth = progress * mViewWidth;
        mAudioPlayBgView.updatePlayBgWidth(mPlayBgWidth, mMoveDirection, mMessageId);

        mPlayedWaveWidth = AudioPlayViewUtil.calPlayedWaveWidth(mPlayBgWidth, mWaveViewWidth, mRemainStartWidth);
        mAudioPlayWaveView.updatePlayedWaveWidth(mPlayedWaveWidth, mMoveDirection,
            calPlayWaveActivateState(mPlayBgWidth, mIsActivate));
    }

    /**
     * setActivateEnable
     *
     * @param state state
     */
    public void setActivateEnable(boolean state) {
        LogUtils.info(TAG, "setActivateEnable: new state is " + state + ", old state is " + mIsActivate
            + ", messageId is " + mMessageId);
        // Repeating the same state returns early, so progress is cleared only on a change from
        // true to false.
        if (state == mIsActivate) {
            return;
        }
        mIsActivate = state;
        mAudioPlayBgView.setActivate(mIsActivate);
        if (!mIsActivate) {
            clearPlayViewData();
        }
    }

    private void calTouchAction(MotionEvent currentEvent) {
        // Once a gesture is classified it stays so until initFlag resets it.
        if (mIsLongPressed || mIsMove) {
            return;
        }

        mChildMoveX = currentEvent.getX();
        mChildMoveY = currentEvent.getY();
        mMoveTime = System.currentTimeMillis();
        // A tiny movement checks the 500 ms long-press limit; a larger one checks the 200 ms drag
        // limit, and a quick large move leaves both false so the next move tests again.
        if (AudioPlayViewUtil.isMicroDistance(mChildDownX, mChildMoveX, mChildDownY, mChildMoveY)) {
            mIsLongPressed = AudioPlayViewUtil
                .isLongPressTime(mDownTime, mMoveTime, 500L);
        } else {
            mIsMove = AudioPlayViewUtil.isDragTime(mDownTime, mMoveTime, 200L);
        }
        LogUtils.info(TAG, "calTouchAction: mIsLongPressed is " + mIsLongPressed + ", mIsMove is " + mIsMove);
    }

    private boolean isCurrentViewForPlayer() {
        // True when the player is on this message or idle with id 0.
        boolean isCurrentAudio =
            mMessageId == mAudioPlayer.getAudioMessageId() || mAudioPlayer.getAudioMessageId() == 0;
        LogUtils.info(TAG, "isCurrentViewForPlayer: mMessageId is " + mMessageId + ", audio player "
            + " message id is " + mAudioPlayer.getAudioMessageId() + ", isCurrentAudio is " + isCurrentAudio);
        return isCurrentAudio;
    }

    /**
     * Seeks to the live position when playing and to the stored play time otherwise, so the player
     * resumes where this view left it.
     */
    private void setAudioPlayTime() {
        int audioPlayTime;
        if (mAudioPlayer.isPlaying()) {
            audioPlayTime = mAudioPlayer.getAudioCurrentPosition();
        } else {
            audioPlayTime = mAudioPlayer.getPlayTime();
        }

        LogUtils.info(TAG, "setAudioPlayTime: audioPlayTime is " + audioPlayTime);
        mAudioPlayer.seekToPlayTime(audioPlayTime);
    }

    /**
     * handleStopPlay
     */
    private void handleStopPlay() {
        LogUtils.info(TAG, "handleStopPlay");
        // Stopping also shows the convert tab again, stops auto-advance, clears the global playing
        // flag, ends polling and releases keep-screen-on.
        mAudioPlayer.stopAudio();
        MessageCapabilityManager.setIsShowAudioConvertTab(true);
        if (mAudioPlayViewListener != null) {
            mAudioPlayViewListener.onStopAudioPlay(mAudioPlayer.getAudioMessageId());
        }
        AudioVideoUtil.onStopFindNextAudio(true);
        AudioVideoUtil.setIsPlayingAudio(false);
        stopTimer();
        EventBus.getDefault().post(new NeedKeepScreenOnEvent(false));
    }

    /**
     * handleStartPlay
     *
     * @param skipHints skipHints
     */
    public void handleStartPlay(boolean skipHints) {
        LogUtils.info(TAG, "handleStartPlay");
        // Callers may pass true to skip the play-mode hint given to the listener.
        if (!skipHints) {
            checkModeAndShowPlayHints();
        }
        // Must be read before updateAudioPlayState, which sets the state to 3 on a first listen.
        mIsPlayed = mMessageFileItem.getPlayState() == 3;
        updateAudioPlayState();
        // Starting a voice clip closes a shown floating video window first.
        if (mWaveType == 1
            && FloatVideoPlayManager.getInstance().isPlayWindowShown()) {
            FloatVideoPlayManager.getInstance().closeFloatingWindow();
        }
        // A video clip without floating-window permission releases the player and nothing starts,
        // so no listener call or keep-screen-on event follows.
        if (AudioVideoUtil.isVideoMsgPath(mAudioPath)
            && !FloatWindowHelper.isHaveFloatWindowPermission(mContext)) {
            LogUtils.warn(TAG, "no float window permission");
            mAudioPlayer.releaseAudioPlayer();
            return;
        }
        mAudioPlayer.startAudioPlayer(mAudioPath, mMessageId);
        MessageCapabilityManager.setIsShowAudioConvertTab(false);
        AudioVideoUtil.setIsPlayingAudio(true);
        // Progress is drawn at once and then polled; the listener is told after the player has
        // started.
        setPlayProgress(calAudioPlayProgress());
        startTimerForUpdateProgress();
        if (mAudioPlayViewListener != null) {
            mAudioPlayViewListener.onStartAudioPlay(mMessageId);
        }
        // On completion the callback returns if the player is already idle, fills this bubble to
        // full width if it is still current, resets the view, then tries the next clip.
        mAudioPlayer.registerCallBack(() -> {
            if (AudioPlayer.getInstance().getAudioMessageId() == 0) {
                return;
            }
            LogUtils.info(TAG, "startAudioPlayer : audio play is completed, message id is "
                + AudioPlayer.getInstance().getAudioMessageId()
                + ", mWaveType: " + mWaveType + ",mViewWidth:" + mViewWidth);
            if (mMessageId == AudioPlayer.getInstance().getAudioMessageId()) {
                mAudioPlayBgView.updatePlayBgWidth(mViewWidth,
                    mMoveDirection, AudioPlayer.getInstance().getAudioMessageId());
            }
            // setActivateEnable clears data only on a change, so clearPlayViewData runs as well to
            // reset an inactive view.
            setActivateEnable(false);
            clearPlayViewData();
            stopTimer();
            AudioVideoUtil.setIsPlayingAudio(false);
            findNextAudioToPlay();
        });
        EventBus.getDefault().post(new NeedKeepScreenOnEvent(true));
    }

    private void checkModeAndShowPlayHints() {
        // Passes the player's current mode so the listener can show a matching hint.
        if (mAudioPlayViewListener != null) {
            mAudioPlayViewListener.onClickPlayView(mAudioPlayer.getAudioPlayMode());
        }
    }

    /**
     * setAudioPlayProgress
     *
     * @param progress progress
     */
    private void setAudioPlayProgress(float progress) {
        // Called for a drag release, so the seek always counts as user-driven and starts playback.
        refreshAudioPlayerProgress(progress, true);
    }

    private void findNextAudioToPlay() {
        LogUtils.info(TAG, "findNextAudioToPlay");
        // Auto-advance happens only after the first listen of a received message; anything else
        // releases focus and play data.
        if (mAudioType == 2 && !mIsPlayed) {
            LogUtils.info(TAG, "findNextAudioToPlay: isPlayedAudio is " + mIsPlayed);
            AudioVideoUtil.findNextAudioAndVideoToPlay(mAudioPlayer.getAudioMessageId(), getContext());
        } else {
            mAudioPlayer.abandonAudioFocus();
            mAudioPlayer.clearAudioPlayData();

            // A shown floating window is closed and the player released;
            // otherwise the proximity sensor listener is dropped when not near.
            if (FloatVideoPlayManager.getInstance().isPlayWindowShown()) {
                FloatVideoPlayManager.getInstance().completePlayCloseWindow();
                mAudioPlayer.releaseAudioPlayer();
            } else {
                MessageProximitySensor messageProximitySensor = mAudioPlayer.getMessageProximitySensor();
                if (messageProximitySensor != null && !messageProximitySensor.getIsNear()) {
                    messageProximitySensor.unRegisterListener();
                }
            }
            EventBus.getDefault().post(new NeedKeepScreenOnEvent(false));
        }
    }

    /**
     * clearPlayViewData
     */
    private void clearPlayViewData() {
        // Zeroes both widths and redraws them; the wave's active look still follows mIsActivate.
        LogUtils.info(TAG, "clearPlayViewData, messageId is " + mMessageId);
        mPlayedProgress = 0.0f;
        mPlayBgWidth = 0f;
        mPlayedWaveWidth = 0f;
        mAudioPlayBgView.updatePlayBgWidth(mPlayBgWidth, mMoveDirection, mMessageId);
        mAudioPlayWaveView
            .updatePlayedWaveWidth(mPlayedWaveWidth, mMoveDirection,
                calPlayWaveActivateState(mPlayBgWidth, mIsActivate));
        AudioVideoUtil.setIsPlayingAudio(false);
    }

    /**
     * downLoadAudioVideoMessage
     */
    private void downLoadAudioVideoMessage(long messageId, String fileServerUrl) {
        // Download only goes through the listener; without one the tap does nothing more.
        if (mAudioPlayViewListener != null) {
            mAudioPlayViewListener.onAudioVideoLoadingStart(messageId, fileServerUrl);
        }
    }

    /**
     * onTouch
     *
     * @param view       View
     * @param touchEvent MotionEvent
     *
     * @return boolean
     */
    @Override
    public boolean onTouch(View view, MotionEvent touchEvent) {
        // A non-clickable view returns false so the touch passes on to other handlers.
        if (!mIsClickable) {
            return false;
        }

        if (touchEvent == null) {
            return false;
        }

        LogUtils.info(TAG, "onTouch: the action is " + touchEvent.getAction() + ", pointer count is " + touchEvent
            .getPointerCount() + ", message id is " + mMessageId);

        // Reset per event; the handlers below set it to true to claim DOWN, MOVE and UP.
        mIsConsume = false;
        switch (touchEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
                    // 这里消费事件，避免conversationFragment滚动。
                    requestDisallowInterceptTouchEvent(true);
                }
                handleTouchDown(touchEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(view, touchEvent);
                break;
            case MotionEvent.ACTION_UP:
                // Lets the parent intercept again once the finger lifts.
                requestDisallowInterceptTouchEvent(false);
                handleTouchUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (ChildTouchListenerUtils.getChildTouchListener() == null) {
                    initFlag();
                }
                break;
            default:
                break;
        }
        // ACTION_CANCEL returns false and resets the flags, unless a drag is still relayed through
        // the child touch listener, which resets them on its up event.
        return mIsConsume;
    }

    private void handleTouchDown(MotionEvent touchEvent) {
        LogUtils.info(TAG, "handleTouchDown: mPlayBgWidth is " + mPlayBgWidth);
        // Records time and position for later gesture classification.
        mDownTime = System.currentTimeMillis();
        mChildDownX = touchEvent.getX();
        mChildDownY = touchEvent.getY();

        // Re-initializes the background with the current width and direction before any drag draws
        // on it.
        mAudioPlayBgView.init(mAudioType, mViewWidth, mMessageId, mMoveDirection);
        mIsConsume = true;
    }

    private void initFlag() {
        // Clears all gesture flags; called at the end of every completed gesture.
        LogUtils.info(TAG, "initFlag");
        mIsConsume = false;
        mIsMove = false;
        mIsLongPressed = false;
        mIsFirstTime = false;
    }

    private void handleTouchMove(View view, MotionEvent touchEvent) {
        LogUtils.info(TAG, "handleTouchMove");
        calTouchAction(touchEvent);
        // Long press runs once: the current widths are redrawn and the menu is requested.
        if (mIsLongPressed && !mIsFirstTime) {
            LogUtils.info(TAG, "handleTouchMove: is long press: mPlayBgWidth is " + mPlayBgWidth);
            mIsFirstTime = true;
            mAudioPlayBgView.updatePlayBgWidth(mPlayBgWidth, mMoveDirection, mMessageId);
            mAudioPlayWaveView.updatePlayedWaveWidth(mPlayedWaveWidth, mMoveDirection,
                calPlayWaveActivateState(mPlayBgWidth, mIsActivate));
            handleLongClick(view);
        }

        // Dragging only seeks when this message is the player's current one; during a phone call
        // no drag listener is registered.
        if (mMessageId == mAudioPlayer.getAudioMessageId() && mIsMove) {
            LogUtils.info(TAG, "handleTouchMove: start child touch listener.");
            if (mAudioPlayViewListener != null) {
                mAudioPlayViewListener.onShowMenu(false);
            }
            if (!TelephonyUtil.isTelephonyCalling(AppHolder.getInstance().getContext())) {
                AudioVideoUtil.onStopFindNextAudio(true);

                // Only one child listener is registered at a time; later events arrive through
                // ChildTouchListener.onChildTouchEvent.
                if (ChildTouchListenerUtils.getChildTouchListener() == null) {
                    ChildTouchListenerUtils.registerChildTouchListener(new ChildTouchListener());
                }
            }
        }

        mIsConsume = true;
    }

    private void handleTouchUp() {
        LogUtils.info(TAG, "handleTouchUp");
        // A release counts as a tap only when the gesture was neither a long press nor a drag.
        if (!mIsLongPressed && !mIsMove) {
            boolean isCalling = TelephonyUtil.isTelephonyCalling(AppHolder.getInstance().getContext());
            LogUtils.info(TAG, "is Calling or recording isTelephonyCalling " + isCalling);
            // During a call a toast is shown; when voice is active without a call the tap is only
            // logged.
            if (!isCalling && !AudioFocusManager.isVoiceActive()) {
                LogUtils.info(TAG, "no calling, no recordings.");
                handleSingleClick();
            } else if (isCalling) {
                HiToast.makeHiText(mContext, R.string.ms_media_effect_calling, Toast.LENGTH_SHORT).show();
            } else {
                LogUtils.info(TAG, "recording is not available.");
            }
        }

        // Flags are reset on every release, tap or not.
        initFlag();
    }

    /**
     * handleLongClick
     *
     * @param view View
     */
    private void handleLongClick(View view) {
        LogUtils.info(TAG, "handleLongClick");
        // Haptic feedback first, then a playing clip is paused and the listener told, and the menu
        // is shown in either case.
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
            mAudioPlayer.pauseAudioPlayer();
            if (mAudioPlayViewListener != null) {
                mAudioPlayViewListener.onPauseAudioPlay(mAudioPlayer.getAudioMessageId());
            }
        }
        if (mAudioPlayViewListener != null) {
            mAudioPlayViewListener.onShowMenu(true);
        }
    }

    /**
     * handleSingleClick
     */
    public void handleSingleClick() {
        // Returns at once when the floating window check reports true.
        if (FloatVideoPlayManager.getInstance().checkFloatWindowEnable()) {
            return;
        }
        MessageMediaHelper.checkControlStatus(mMessageId);
        LogUtils.info(TAG, "handleSingleClick : click the audio"
            + ", and the current message id is " + mMessageId + ", the audio playing is " + mAudioPlayer
            .isPlaying() + ", mIsCurrentAudio is " + isCurrentViewForPlayer());
        if (mAudioPlayViewListener != null) {
            mAudioPlayViewListener.onShowMenu(false);
        }
        // The view is activated before any path check, so even a download request shows the active
        // look.
        setActivateEnable(true);
        if (TextUtils.isEmpty(mAudioPath)) {
            LogUtils.info(TAG, "handleSingleClick: the audio file path is empty.");
            // Only voice messages show a toast, expired or download failed; video messages go
            // straight to the download request.
            if (mWaveType == 1) {
                if (hasExpire()) {
                    LogUtils.info(TAG, "handleSingleClick, The audio message has expired.");
                    HiToast.makeHiText(mContext, R.string.im_voice_message_has_expired, Toast.LENGTH_SHORT).show();
                } else {
                    HiToast.makeHiText(mContext, R.string.ms_audio_download_failed_tips,
                        Toast.LENGTH_SHORT).show();
                }
            }
            downLoadAudioVideoMessage(mMessageId,  mMessageFileItem.getThumbUrlOrFileUrl());
            return;
        }
        // Same message toggles pause and play; a different message stops the current playback
        // before starting this one.
        if (isCurrentViewForPlayer()) {
            if (mAudioPlayer.isPlaying()) {
                handlePausePlay();
            } else {
                handleStartPlay(false);
            }
        } else {
            handleStopPlay();
            handleStartPlay(false);
        }
    }

    /**
     * hasExpire
     *
     * @return isExpired
     */
    public boolean hasExpire() {
        // Decided by the message date stored in getPlayViewData.
        return CommonUtils.isMediaExpire(mSentData);
    }

    /**
     * ChildTouchListener
     */
    public class ChildTouchListener implements ChildTouchListenerUtils.ChildTouchListener {
        /**
         * Stores the parent down point on every relayed event, redraws on MOVE and commits the
         * seek on UP; each branch leaves mIsConsume false, so it returns false.
         */
        @Override
        public boolean onChildTouchEvent(MotionEvent currentEvent, float parentDownX, float parentDownY) {
            if (currentEvent == null) {
                return false;
            }

            setParentDownX(AudioPlayView.this, parentDownX);
            setParentDownY(AudioPlayView.this, parentDownY);
            setTouchConsumed(AudioPlayView.this, false);
            switch (currentEvent.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    onChildTouchMove(AudioPlayView.this, currentEvent);
                    break;

                case MotionEvent.ACTION_UP:
                    onChildTouchUp(AudioPlayView.this);
                    break;

                default:
                    break;
            }
            return isTouchConsumed(AudioPlayView.this);
        }
    }

    /**
     * handlePausePlay
     */
    private void handlePausePlay() {
        LogUtils.info(TAG, "handlePausePlay mIsPlayed :" + mIsPlayed);
        // Pausing shows the convert tab, stops auto-advance, clears the playing flag, releases
        // keep-screen-on and stops polling.
        mAudioPlayer.pauseAudioPlayer();
        MessageCapabilityManager.setIsShowAudioConvertTab(true);
        if (mAudioPlayViewListener != null) {
            mAudioPlayViewListener.onPauseAudioPlay(mAudioPlayer.getAudioMessageId());
        }
        AudioVideoUtil.onStopFindNextAudio(true);
        AudioVideoUtil.setIsPlayingAudio(false);
        EventBus.getDefault().post(new NeedKeepScreenOnEvent(false));
        stopTimer();
    }

    /**
     * setTouchConsumed
     *
     * @param view     AudioPlayView
     * @param isThisOn isThisOn
     */
    private static void setTouchConsumed(AudioPlayView view, boolean isThisOn) {
        // Static access used by the inner listener.
        view.mIsConsume = isThisOn;
    }

    /**
     * isTouchConsumed
     *
     * @param view AudioPlayView
     *
     * @return true or false
     */
    private static boolean isTouchConsumed(AudioPlayView view) {
        return view.mIsConsume;
    }

    /**
     * setOnAudioPlayViewListener
     *
     * @param audioPlayViewListener audioPlayViewListener
     */
    public void setOnAudioPlayViewListener(OnAudioPlayViewListener audioPlayViewListener) {
        // Optional; every call site checks for null before using it.
        mAudioPlayViewListener = audioPlayViewListener;
    }

    /**
     * dispatchTouchEvent
     *
     * @param event event
     *
     * @return boolean
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * getViewWidth
     *
     * @return viewWidth
     */
    public int getViewWidth() {
        return mViewWidth;
    }

    /**
     * getWaveScaleRatio
     *
     * @return waveScaleRatio
     */
    public float getWaveScaleRatio() {
        // 1.0 unless initPlayViewData shrank the bubble to fit its max width.
        return mWaveScaleRatio;
    }

    private void calAudioPlayWaveView(float scale) {
        // Wave width is computed before the background width, because calPlayBgViewWidth adds
        // mWaveViewWidth; mViewWidth is then replaced by the computed value.
        mAudioPlayWaveView.initAudioMsgWave(mWaveType, mAudioType, scale);
        mWaveViewWidth = calPlayWaveViewWidth(scale);
        mAudioPlayWaveView.getLayoutParams().width = mWaveViewWidth;
        mAudioPlayWaveView.init(mAudioType, mAudioWaveDataList, mMoveDirection);

        initAudioMsgView(scale);

        mViewWidth = calPlayBgViewWidth(scale);
        mAudioPlayBgView.initView(mWaveType);
        mAudioPlayBgView.getLayoutParams().width = mViewWidth;
        mAudioPlayBgView.init(mAudioType, mViewWidth, mMessageId, mMoveDirection);
    }

    private void initAudioMsgView(float scale) {
        // Base heights come from voice dimensions, swapped for video ones when wave type is 2.
        int audioViewHeight = mResources.getDimensionPixelSize(R.dimen.im_message_chat_audio_background_height);
        int audioWaveLineHeight = mResources.getDimensionPixelSize(R.dimen.im_message_chat_audio_wave_line_height_max);
        if (mWaveType == 2) {
            audioViewHeight = mResources.getDimensionPixelSize(R.dimen.im_video_message_width);
            audioWaveLineHeight = mResources.getDimensionPixelSize(R.dimen.im_message_video_wave_line_height_max);
        }
        // Reply types use a fixed height and force the scale to 0.8 for the rest of this method,
        // without setting the background height; others scale the height.
        if (mAudioType == 4 || mAudioType == 5) {
            audioViewHeight = mResources.getDimensionPixelSize(R.dimen.im_reply_video_message_height);
            scale = REPLY_VIDEO_MSG_SIZE_RATIO;
        } else {
            audioViewHeight = (int) (audioViewHeight * scale);
            mAudioPlayBgView.getLayoutParams().height = audioViewHeight;
        }

        mAudioPlayViewLayout.getLayoutParams().height = audioViewHeight;
        audioWaveLineHeight = (int) (audioWaveLineHeight * scale);
        mAudioPlayWaveViewLayout.getLayoutParams().height = audioWaveLineHeight;

        if (mAudioPlayWaveViewLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams waveViewLayoutParams =
                (RelativeLayout.LayoutParams) mAudioPlayWaveViewLayout.getLayoutParams();
            int waveStart = mResources.getDimensionPixelSize(R.dimen.im_message_chat_audio_wave_start);
            // Margins are truncated after scaling, for example 16 times 0.8 gives 12.
            waveStart = (int) (waveStart * scale);
            waveViewLayoutParams.setMarginStart(waveStart);
            mAudioPlayWaveViewLayout.setLayoutParams(waveViewLayoutParams);
        }

        if (mAudioDurationLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams durationViewLayoutParams =
                (RelativeLayout.LayoutParams) mAudioDurationLayout.getLayoutParams();
            int waveEnd = mResources.getDimensionPixelSize(R.dimen.im_message_chat_audio_wave_end);
            waveEnd = (int) (waveEnd * scale);
            int durationEnd = mResources.getDimensionPixelSize(R.dimen.im_message_chat_audio_duration_end);
            durationEnd = (int) (durationEnd * scale);
            durationViewLayoutParams.setMarginStart(waveEnd);
            durationViewLayoutParams.setMarginEnd(durationEnd);
            mAudioDurationLayout.setLayoutParams(durationViewLayoutParams);
        }

        mDurationView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        // Text size is set in pixels from the base size, so repeated binds do not compound.
        mDurationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDurationTextSize * scale);
    }

    private int calPlayWaveViewWidth(float scale) {
        if (mAudioType == 4 || mAudioType == 5) {
            scale = REPLY_VIDEO_MSG_SIZE_RATIO;
        }
        // Each bar width and gap is truncated before summing: 28 bars at 3 px with 2 px gaps give
        // 84 plus 54, 138; at 0.8 they become 2 and 1, giving 56 plus 27, 83.
        int waveViewWidth =
            mAudioWaveDataList.size() * (int) (mWaveLineWidth * scale) + (mAudioWaveDataList.size() - 1) * (int) (
                mLineSpaceWidth * scale);
        LogUtils.info(TAG, "calPlayWaveViewWidth : waveViewWidth is " + waveViewWidth);
        return waveViewWidth;
    }

    private int calPlayBgViewWidth(float scale) {
        // Each part is truncated on its own; for example a 138 px wave plus 16, 20 and 40 gives
        // 214 at scale 1.
        int playBgViewWidth =
            mWaveViewWidth + (int) (mRemainStartWidth * scale) + (int) (mRemainEndWidth * scale) + (int) (mDurationWidth
                * scale);
        LogUtils.info(TAG, "calPlayBgViewWidth : mDurationWidth " + mDurationWidth + ",playBgViewWidth : "
            + playBgViewWidth + ",mAudioDuration: " + mAudioDuration);
        return playBgViewWidth;
    }

    /**
     * set parent X axis of Child Touch Down
     *
     * @param view        AudioPlayView
     * @param parentDownX float
     */
    private static void setParentDownX(AudioPlayView view, float parentDownX) {
        // Static access used by the inner listener.
        view.mParentDownX = parentDownX;
    }

    /**
     * set parent Y axis of Child Touch Down
     *
     * @param view        AudioPlayView
     * @param parentDownY float
     */
    private static void setParentDownY(AudioPlayView view, float parentDownY) {
        view.mParentDownY = parentDownY;
    }

    /**
     * onChildTouchMove
     *
     * @param view        AudioPlayView
     * @param currentEvent MotionEvent
     */
    private static void onChildTouchMove(AudioPlayView view, MotionEvent currentEvent) {
        view.handleChildTouchMove(currentEvent);
    }

    /**
     * handleChildTouchMove
     *
     * @param currentEvent MotionEvent
     */
    private void handleChildTouchMove(MotionEvent currentEvent) {
        LogUtils.info(TAG, "handleChildTouchMove, messageId is " + mMessageId);
        // Drags are ignored once the gesture became a long press.
        if (mIsLongPressed) {
            return;
        }
        // Polling stops and playback pauses so the drawn position follows the finger instead of
        // the player.
        stopTimer();
        if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
            LogUtils.info(TAG, "handleChildTouchMove: pause the playing audio");
            mAudioPlayer.pauseAudio();
        }
        mChildMoveX = calChildTouchMoveX(currentEvent.getX());
        mChildMoveY = calChildTouchMoveY(currentEvent.getY());
        // The mapped x becomes the background width, and the wave width is derived from it.
        mPlayBgWidth = AudioPlayViewUtil.calPlayBgWidth(mChildMoveX, mViewWidth, mMoveDirection);
        mAudioPlayBgView.updatePlayBgWidth(mPlayBgWidth, mMoveDirection, mMessageId);

        mPlayedWaveWidth = AudioPlayViewUtil.calPlayedWaveWidth(mPlayBgWidth, mWaveViewWidth, mRemainStartWidth);
        mAudioPlayWaveView.updatePlayedWaveWidth(mPlayedWaveWidth, mMoveDirection,
            calPlayWaveActivateState(mPlayBgWidth, mIsActivate));
        mIsConsume = false;
    }

    /**
     * onChildTouchUp
     *
     * @param view AudioPlayView
     */
    private static void onChildTouchUp(AudioPlayView view) {
        view.handleChildTouchUp();
    }

    /**
     * handleChildTouchUp
     */
    private void handleChildTouchUp() {
        LogUtils.info(TAG, "handleChildTouchUp");
        // Uses the last relayed parent position, not the up event's own coordinates.
        mChildMoveX = AudioPlayViewUtil.calChildMoveDistance(mChildDownX, mParentDownX, mParentMoveX, mViewWidth);
        mPlayBgWidth = AudioPlayViewUtil.calPlayBgWidth(mChildMoveX, mViewWidth, mMoveDirection);
        mAudioPlayBgView.updatePlayBgWidth(mPlayBgWidth, mMoveDirection, mMessageId);

        mPlayedWaveWidth = AudioPlayViewUtil.calPlayedWaveWidth(mPlayBgWidth, mWaveViewWidth, mRemainStartWidth);
        mAudioPlayWaveView.updatePlayedWaveWidth(mPlayedWaveWidth, mMoveDirection,
            calPlayWaveActivateState(mPlayBgWidth, mIsActivate));

        // Converts the background width back to a fraction and seeks; playback restarts through
        // refreshAudioPlayerProgress.
        setAudioPlayProgress(AudioPlayViewUtil.calPlayProgress(mPlayBgWidth, mViewWidth));
        // Unregistering here lets the next drag register a fresh listener.
        ChildTouchListenerUtils.unRegisterChildTouchListener();
        if (mIsMove) {
            if (mAudioPlayViewListener != null) {
                LogUtils.info(TAG, "handleChildTouchUp: the action is dragging audio message.");
                mAudioPlayViewListener.onDragAudio();
            }
        }
        initFlag();
    }

    /**
     * setGetVideoMsgPosMapCallBack
     *
     * @param moveVideoMsgPosMap moveVideoMsgPosMap
     */
    public void setGetVideoMsgPosMapCallBack(GetVideoMsgPosMap moveVideoMsgPosMap) {
        // Only the first non-null callback is kept; later calls are ignored.
        if (mVideoMsgPosMap == null) {
            mVideoMsgPosMap = moveVideoMsgPosMap;
        }
    }

    /**
     * setGetVideoMsgUserNameCallBack
     *
     * @param videoMsgUserName videoMsgUserName
     */
    public void setGetVideoMsgUserNameCallBack(GetVideoMsgUserName videoMsgUserName) {
        // Only the first non-null callback is kept; later calls are ignored.
        if (mVideoMsgUserName == null) {
            mVideoMsgUserName = videoMsgUserName;
        }
    }
}
