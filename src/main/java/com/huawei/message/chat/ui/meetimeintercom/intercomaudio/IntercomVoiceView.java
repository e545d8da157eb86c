/*
 * Manages a voice-message intercom panel: it records nothing itself, but shows a recording wave, a
 * send countdown, a too-short toast or the playback controls, and plays one message's audio
 * through the PcmPlayer from PcmPlayer.getInstance(). Callers bind it with
 * initIntercomVoiceViewData, which stores the message, fills in the device row and picks up the
 * player, before play, pause or stop can run. Playback either asks HwMtsManager to download the
 * file and shows a spinner, or starts or resumes the player and marks the message read. Every
 * start, pause, stop and advance is reported to the registered listener and to AudioUtil, which
 * searches for the next message.
 */
package com.huawei.message.chat.ui.meetimeintercom.intercomaudio;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AudioFocusManager;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.message.R;
import com.huawei.message.chat.ui.meetimeintercom.MeetimeIntercomHelper;
import com.huawei.message.chat.ui.meetimeintercom.bean.IntercomVoiceViewData;
import com.huawei.message.chat.ui.meetimeintercom.utils.AudioUtil;
import com.huawei.message.chat.utils.PcmPlayer;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.util.Locale;

/**
 * 对讲音频播放View
 */
public class IntercomVoiceView extends LinearLayout {
    private static final String TAG = "IntercomVoiceView";

    /**
     * For a ContextWrapper that is not an Activity this holds the wrapped base context; it is used
     * for inflating, resource lookups and toasts.
     */
    private Context mContext;

    /**
     * Root of the inflated ViewStub; null until initViews or showVoiceIntercomView inflates it,
     * and every child view field below is looked up inside it.
     */
    private View mVoiceViewSubView;

    private IntercomAudioWaveView mAudioWaveView;
    private LinearLayout mIntercomVoiceLinearlayout;
    private RelativeLayout mIntercomVoiceRelativeLayout;
    private ImageView mIntercomShadow;

    private LinearLayout mCountDownLayout;

    private PcmPlayer mPcmPlayer;
    private boolean mIsHaCountDown = true;
    /**
     * Read flag of the bound message, refreshed from the data at each handleStartPlay; when false,
     * playing marks the message read and turns the next-audio search on.
     */
    private boolean mIsPlayed;
    /**
     * Chooses the path in handleStartPlay: false requests a download and shows the spinner, true
     * plays the local file.
     */
    private boolean mIsDownLoadCompleteStatus = false;
    private HwProgressBar mProgressBar;
    /**
     * Optional; every notification checks for null, so with no listener only AudioUtil hears about
     * playback changes.
     */
    private OnIntercomAudioPlayViewListener mIntercomAudioPlayViewListener;
    private IntercomVoiceViewData mIntercomVoiceViewData;
    /**
     * Position of this message in the caller's list; it is passed to the listener and to AudioUtil
     * so they can work out which audio comes next.
     */
    private int mCurPlayingAudioIndex;
    /**
     * Sent with onStartAudioPlay and used as the message key for the download request.
     */
    private long mMessageId;

    // 设备头像与昵称
    private TextView mDeviceNickName;
    private ImageView mDeviceAvatar;

    /**
     * When true, initAudioPlayer starts playback as soon as the data is bound.
     */
    private boolean mIsAutoPlayAudio = false;
    private int mDeviceType;

    // 音频本地路径
    private String mAudioPath;
    private String mDeviceName;
    private int mMessageType;

    private TextView mAccountNumText;

    // 音频播放
    private ImageView mButtonPlay, mButtonNext;
    private LinearLayout mIntercomVoicePlayLayout;
    private TextView mCountDownTimeView;

    // 音频播放事件
    private NoDuplicateClickListener noDuplicatePlayClickListener =
            new NoDuplicateClickListener() {
                // Fires for clicks that NoDuplicateClickListener rejects as repeats; these are
                // only logged.
                @Override
                public void onDuplicateClick() {
                    LogUtils.info(TAG, "onDuplicatePlayClick");
                }

                // Shared by both the play and next buttons, so the view id decides the action.
                @Override
                public void onNormalClick(View view) {
                    LogUtils.info(TAG, "onNormalClick");
                    if (view == null) {
                        LogUtils.error(TAG, "onNormalClick, view is null");
                        return;
                    }
                    int viewId = view.getId();
                    if (viewId == R.id.im_intercom_voice_play) {
                        LogUtils.info(TAG, "onNormalClick to play or pause audio");
                        // When AudioUtil reports that the latest unread audio should play, the
                        // play button acts like next: it takes audio focus and advances instead of
                        // toggling this message.
                        if (AudioUtil.isNeedPlayLatestUnRead(mCurPlayingAudioIndex)) {
                            AudioFocusManager.setAudioFocus(AppHolder.getInstance().getContext());
                            findNextAudioToPlay(false);
                            return;
                        }
                        // 更改播放界面播放按钮状态
                        toggleIntercomPlayState(IntercomVoiceView.this);
                    } else if (viewId == R.id.im_intercom_voice_next) {
                        // Focus is taken before advancing, so the next message starts with audio
                        // focus held.
                        AudioFocusManager.setAudioFocus(AppHolder.getInstance().getContext());
                        findNextAudioToPlay(false);
                    } else {
                        LogUtils.info(TAG, "onNormalClick not");
                    }
                }
            };

    public IntercomVoiceView(Context context) {
        this(context, null);
    }

    public IntercomVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntercomVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Activities are kept as they are; any other wrapper is replaced by its base context
        // before the layout is inflated.
        if (context instanceof ContextWrapper && !(context instanceof Activity)) {
            mContext = ((ContextWrapper) context).getBaseContext();
        } else {
            mContext = context;
        }
        initView();
    }

    /**
     * 更改播放按钮
     */
    private void changePlayButtonStatus() {
        // Toggles playback: a playing player is paused, otherwise focus is taken and
        // handleStartPlay runs with isDragPlay false, so a paused player resumes instead of
        // restarting. mPcmPlayer must already be set by initAudioPlayer.
        LogUtils.info(TAG, "changePlayButtonStatus isPlaying" + mPcmPlayer.isPlaying());
        // 暂停播放按钮
        if (mPcmPlayer.isPlaying()) {
            handlePausePlay();
        } else {
            AudioFocusManager.setAudioFocus(AppHolder.getInstance().getContext());
            handleStartPlay(mAudioPath, mCurPlayingAudioIndex, false);
        }
    }

    /**
     * 当有新语音消息时，如果自动播放逻辑有播放音频，则设置播放按钮为loading
     *
     * @param messageId 消息id
     */
    private void downLoadAudioMessage(long messageId) {
        // 如果是语音消息则通知开始加载
        if (mMessageType == 20) {
            if (mIntercomAudioPlayViewListener != null) {
                mIntercomAudioPlayViewListener.onAudioLoadingStart();
            }
        }
    }

    /**
     * Static accessor that reads the index from the given instance.
     */
    public static int getCurPlayingAudioIndex(IntercomVoiceView intercomVoiceView) {
        return intercomVoiceView.mCurPlayingAudioIndex;
    }

    private void getIntercomVoiceViewData(IntercomVoiceViewData intercomVoiceViewData) {
        // Copies the bound message's fields into this view; a null or empty device name becomes ""
        // so the name label never receives null.
        mMessageType = intercomVoiceViewData.getMsgOpt();
        mMessageId = intercomVoiceViewData.getMsgId();
        mIntercomVoiceViewData = intercomVoiceViewData;
        mDeviceType = intercomVoiceViewData.getDeviceType();
        mIsPlayed = intercomVoiceViewData.isRead();
        mIsDownLoadCompleteStatus = intercomVoiceViewData.isDownload();
        mDeviceName =
                !TextUtils.isEmpty(intercomVoiceViewData.getDeviceName())
                        ? intercomVoiceViewData.getDeviceName()
                        : "";
    }

    /**
     * Static entry point used by the click listener; it delegates to the instance's play or pause
     * toggle.
     */
    public static void toggleIntercomPlayState(IntercomVoiceView intercomVoiceView) {
        intercomVoiceView.changePlayButtonStatus();
    }

    /**
     * 开始倒计时
     */
    private void handleVoiceHintCountDown() {
        // Switches the panel from the wave to the countdown; the number itself is set later
        // through updateCountDownTime.
        LogUtils.info(TAG, "handleVoiceHintCountDown");
        if (!(!mIsHaCountDown)) {
            mIsHaCountDown = false;
        }
        // 隐藏波形视图
        mAudioWaveView.setVisibility(View.GONE);
        // 倒计时
        mCountDownLayout.setVisibility(View.VISIBLE);
        mCountDownTimeView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the playback row and hides the wave; it has the same effect as
     * handleVoiceHintDisplayPlay.
     */
    private void handleVoiceHintDefault() {
        // 音频播放
        mIntercomVoiceLinearlayout.setVisibility(View.VISIBLE);
        // 隐藏波形视图
        mAudioWaveView.setVisibility(View.GONE);
    }

    /**
     * Same visibility change as handleVoiceHintDefault, reached through a different voiceFlag.
     */
    private void handleVoiceHintDisplayPlay() {
        // 音频播放
        mIntercomVoiceLinearlayout.setVisibility(View.VISIBLE);
        // 隐藏波形视图
        mAudioWaveView.setVisibility(View.GONE);
    }

    /**
     * The opposite of the play layout: the playback row is hidden so only the recording wave
     * shows.
     */
    private void handleVoiceHintDisplayWave() {
        // 显示波形视图
        mIntercomVoiceLinearlayout.setVisibility(View.GONE);
        mAudioWaveView.setVisibility(VISIBLE);
    }

    private void handleVoiceHintTooShort() {
        LogUtils.info(TAG, "handleVoiceHintTooShort");
        // The toast is posted through the wave view, so it is shown from that view's UI queue
        // whatever thread calls showVoiceIntercomView.
        mAudioWaveView.post(
                () ->
                        HiToast.makeHiText(
                                        mContext, R.string.im_message_hints_time_too_short, 0)
                                .show());
    }

    /**
     * 初始化音频播放
     */
    private void initAudioPlayer() {
        LogUtils.info(TAG, "initAudioPlayer");
        // 获取本地音频路径
        mAudioPath = mIntercomVoiceViewData.getAudioUri();
        if (TextUtils.isEmpty(mAudioPath)) {
            LogUtils.info(TAG, "initAudioPlayer: mAudioPath is empty.");
        }
        // This assignment is the only place mPcmPlayer gets a value, which is why
        // initIntercomVoiceViewData has to come before any play, pause or stop call.
        mPcmPlayer = PcmPlayer.getInstance();

        // 如果需要自动播放，则开始播放
        if (mIsAutoPlayAudio) {
            // Auto play uses the same path as a manual start, so an audio that is not yet
            // downloaded triggers the download and spinner instead.
            AudioFocusManager.setAudioFocus(AppHolder.getInstance().getContext());
            handleStartPlay(mAudioPath, mCurPlayingAudioIndex, false);
        }
    }

    private void initView() {
        LogUtils.info(TAG, "initView");
        // Inflation only attaches the outer layout; the player controls live in a ViewStub that is
        // inflated later.
        LayoutInflater.from(mContext).inflate(R.layout.im_intercom_voice_view_layout, this);
    }

    /**
     * 设置波形视图大小
     */
    private void setAudioWaveViewSize() {
        // 线的宽度
        mAudioWaveView.setWaveLineWidth(
                mContext.getResources()
                        .getDimensionPixelSize(R.dimen.im_message_intercom_audio_wave_line_width));
        // 线之间的间隔
        mAudioWaveView.setLineSpaceWidth(
                mContext.getResources()
                        .getDimensionPixelSize(
                                R.dimen.im_message_intercom_audio_line_space_width));
        // 线的最高高度
        mAudioWaveView.setLineHeightMax(
                mContext.getResources()
                        .getDimensionPixelSize(R.dimen.im_message_intercom_audio_line_height_max));
        // 线的最低高度
        mAudioWaveView.setLineHeightMin(
                mContext.getResources()
                        .getDimensionPixelSize(R.dimen.im_message_intercom_audio_line_height_min));
        // 波形无数据状态下的宽度
        mAudioWaveView.setRecordWaveWidth(
                mContext.getResources()
                        .getDimensionPixelSize(
                                R.dimen.im_message_intercom_audio_record_wave_width));
        // 波形无数据状态下的尺寸
        mAudioWaveView.setRecordWaveSize(
                mContext.getResources()
                        .getDimensionPixelSize(
                                R.dimen.im_message_intercom_audio_record_wave_size));
    }

    /**
     * 设置设备信息
     */
    private void setIntercomDeviceInfo() {
        // The text and avatar are set on the UI queue; the avatar image is chosen by
        // MeetimeIntercomHelper from mDeviceType.
        mDeviceNickName.post(
                () -> {
                    mDeviceNickName.setText(mDeviceName);
                    // 设置设备头像
                    MeetimeIntercomHelper.setDeviceAvatar(mDeviceAvatar, mDeviceType);
                });
    }

    /**
     * 显示加载进度条。
     */
    private void showLoadingProgressBar() {
        // 如果语音条上的播放图标或者进度条控件为空，则返回。
        if (mButtonPlay == null || mProgressBar == null) {
            // Nothing is shown until the stub has been inflated and the button and progress bar
            // exist.
            return;
        }

        // The button is disabled while loading so a second tap cannot request the download again;
        // hideLoadingProgressBar turns it back on.
        mButtonPlay.post(
                () -> {
                    LogUtils.info(TAG, "showLoadingProgressBar");
                    mButtonPlay.setBackgroundResource(R.drawable.bg_im_intercom_button_play);
                    // loading状态 按钮置灰。
                    mButtonPlay.setEnabled(false);
                    mProgressBar.setVisibility(VISIBLE);
                });
    }

    private void updateIntercomAudioPlayState() {
        // 更新语音播放状态和对应数据的已读状态
        LogUtils.info(TAG, "updateIntercomAudioPlayState");
        // 更新数据播放状态
        if (!mIsPlayed) {
            // Only the first play of an unread message changes its state: the data is flagged
            // read, saved through AudioUtil and the next-audio search is turned on. An already
            // read message turns the search off, so it does not chain into the following one.
            mIntercomVoiceViewData.setPlayState(3);
            mIntercomVoiceViewData.setRead(true);
            AudioUtil.onUpdateAudioPlayState(mIntercomVoiceViewData);
            // 开启查找下一条语音
            AudioUtil.onStopFindNextAudio(false);
        } else {
            // 关闭查找下一条语音
            AudioUtil.onStopFindNextAudio(true);
        }
    }

    /**
     * The listener is told before AudioUtil searches, passing the current index, for example 4, so
     * the caller sees the current position before the next audio is chosen.
     */
    public void findNextAudioToPlay(boolean isManual) {
        LogUtils.info(TAG, "findNextAudioToPlay");
        // 通知播放下一条
        if (mIntercomAudioPlayViewListener != null) {
            mIntercomAudioPlayViewListener.onStartNextAudioPlay(mCurPlayingAudioIndex, isManual);
        }
        // AudioUtil gets the current index and picks the audio after it.
        AudioUtil.findNextAudioToPlay(mCurPlayingAudioIndex);
    }

    /**
     * 暂停播放语音
     */
    public void handlePausePlay() {
        // Pausing releases audio focus and turns the next-audio search off, so a paused message
        // does not advance on its own.
        LogUtils.info(TAG, "handlePausePlay mIsPlayed :" + mIsPlayed);
        AudioFocusManager.releaseAudioFocus(AppHolder.getInstance().getContext());
        mPcmPlayer.pausePcmPlayer();
        // The icon is set back to play so the next tap through changePlayButtonStatus resumes.
        setRecordBackgroundResource(R.drawable.ic_intercom_play);
        if (mIntercomAudioPlayViewListener != null) {
            mIntercomAudioPlayViewListener.onPauseAudioPlay(mCurPlayingAudioIndex);
        }
        // 关闭查找下一条语音
        AudioUtil.onStopFindNextAudio(true);
    }

    /**
     * 开始播放语音
     *
     * @param totalPath   音频路径
     * @param audioIndex  当前音频Index
     * @param isDragPlay 音频播放控制器拖拽
     */
    public void handleStartPlay(String totalPath, int audioIndex, boolean isDragPlay) {
        // totalPath is only used when the player is started fresh; resuming ignores it and a
        // download uses mAudioPath.
        LogUtils.info(TAG, "handleStartPlay");
        if (TextUtils.isEmpty(totalPath)) {
            LogUtils.info(TAG, "handleStartPlay audioPath is null");
        }
        // 通知开始播放
        if (mIntercomAudioPlayViewListener != null) {
            // The listener hears about the start even when playback then waits on a download.
            mIntercomAudioPlayViewListener.onStartAudioPlay(audioIndex, mMessageId);
        }

        // The read flag is read again here because the data may have been marked read since
        // binding, and updateIntercomAudioPlayState relies on it.
        mIsPlayed = mIntercomVoiceViewData.isRead();
        LogUtils.info(TAG, "handleStartPlay mIsDownLoadCompleteStatus :" + mIsDownLoadCompleteStatus);
        // 如果音频未下载完成，则请求下载音频
        if (!mIsDownLoadCompleteStatus) {
            // 开始下载语音，显示播放loading框
            LogUtils.info(TAG, "setScenario:mt_msg_download_voice");
            // The download is keyed by message id and local path; the method returns right after,
            // without setting the pause icon or a completion callback, so playback needs another
            // start once the audio is downloaded.
            HwMtsManager.downloadFileByUser(
                    mMessageId, mAudioPath, "mt_msg_download_voice");
            showLoadingProgressBar();
            return;
        } else {
            // Read state and the next-audio search are updated before the player starts.
            updateIntercomAudioPlayState();
            // 暂停中且非拖拽时继续播放，否则重新开始播放
            if (mPcmPlayer.isPausing() && !isDragPlay) {
                // Resume only happens when the player is paused and no drag is in progress; a drag
                // or a stopped player starts the file from totalPath again.
                LogUtils.info(TAG, "handleStartPlay reStartPcmPlayer");
                AudioFocusManager.setAudioFocus(AppHolder.getInstance().getContext());
                mPcmPlayer.reStartPcmPlayer();
            } else {
                LogUtils.info(TAG, "handleStartPlay startPcmPlayer");
                mPcmPlayer.startPcmPlayer(totalPath);
            }
        }
        // The pause icon and the completion callback are set only on the playing path, after the
        // player has been started or resumed.
        setRecordBackgroundResource(R.drawable.ic_intercom_pause);
        // On completion the play icon comes back and findNextAudioToPlay runs with isManual false,
        // which lets messages chain one after another.
        mPcmPlayer.registerCallBack(
                new PcmPlayer.AudioPlayerCallBack() {
                    @Override
                    public void onCompletionListener() {
                        // 播放器播放完毕回调
                        setRecordBackgroundResource(R.drawable.ic_intercom_play);
                        // Whether anything really follows depends on the search state set by
                        // updateIntercomAudioPlayState.
                        findNextAudioToPlay(false);
                    }
                });
    }

    public void handleStopPlay() {
        // 停止播放
        LogUtils.info(TAG, "handleStopPlay");
        // Stop is followed by release, so a later start goes through startPcmPlayer and not a
        // resume.
        mPcmPlayer.stopPcmPlayer();
        mPcmPlayer.releasePcmPlayer();
        setRecordBackgroundResource(R.drawable.ic_intercom_play);
        // 停止播放
        if (mIntercomAudioPlayViewListener != null) {
            // After the listener is told, the next-audio search is turned off so stopping does not
            // move on to another message.
            mIntercomAudioPlayViewListener.onStopAudioPlay(mCurPlayingAudioIndex);
        }
        // 关闭查找下一条语音
        AudioUtil.onStopFindNextAudio(true);
    }

    /**
     * 下载完成之后关闭进度条。
     */
    public void hideLoadingProgressBar() {
        // Undoes showLoadingProgressBar; it does nothing until the stub views exist.
        if (mButtonPlay == null || mProgressBar == null) {
            return;
        }

        // The work is posted, so it can be called from a download-finished callback on any thread;
        // it restores the play icon and enables the button.
        mButtonPlay.post(
                () -> {
                    LogUtils.info(TAG, "hideLoadingProgressBar");
                    mButtonPlay.setBackgroundResource(R.drawable.ic_intercom_play);
                    // 关闭loading状态 开启播放
                    mButtonPlay.setEnabled(true);
                    mProgressBar.setVisibility(GONE);
                });
    }

    /**
     * 关闭对讲语音音量界面
     */
    public void hideVoiceIntercomView() {
        // The countdown flag is reset even if the panel was never inflated.
        mIsHaCountDown = true;
        // Clearing the wave and the countdown only happens once the stub has been inflated.
        if (mVoiceViewSubView != null) {
            LogUtils.info(TAG, "hideVoiceIntercomView.");
            mAudioWaveView.clearAudioWave();
            mCountDownLayout.setVisibility(View.GONE);
            mCountDownTimeView.setVisibility(View.GONE);
            mVoiceViewSubView.setVisibility(View.GONE);
            // The countdown label is reset to 10 so the next countdown starts from that text until
            // updateCountDownTime changes it.
            mCountDownTimeView.setText(String.format(Locale.getDefault(), "%d", 10));
        }
    }

    /**
     * Null data returns before the index and auto-play flag are stored. Otherwise the steps go in
     * a fixed order: fields are copied, then the device row is filled from them, and last the
     * player is set up, which may start playback.
     */
    public void initIntercomVoiceViewData(
            IntercomVoiceViewData intercomVoiceViewData,
            int voicePosition,
            boolean isAutoPlayAudio) {
        if (intercomVoiceViewData == null) {
            LogUtils.info(TAG, "initIntercomVoiceViewData: voice is null");
            return;
        }
        mCurPlayingAudioIndex = voicePosition;
        mIsAutoPlayAudio = isAutoPlayAudio;
        // 获取消息数据
        getIntercomVoiceViewData(intercomVoiceViewData);
        // 设置设备信息
        setIntercomDeviceInfo();
        // 初始化音频播放
        initAudioPlayer();
    }

    public void initViews() {
        // The stub is inflated at most once; both this method and showVoiceIntercomView check
        // mVoiceViewSubView first, since a ViewStub can only be inflated one time.
        if (mVoiceViewSubView == null) {
            LogUtils.info(TAG, "showVoiceIntercomView: mVoiceViewSubView is null.");
            ViewStub viewStub = findViewById(R.id.im_intercom_voice_view_stub);
            mVoiceViewSubView = viewStub.inflate();
        }
        // 波形
        mAudioWaveView =
                mVoiceViewSubView.findViewById(R.id.im_intercom_voice_hint_wave_view);
        // 倒计时
        mCountDownTimeView =
                mVoiceViewSubView.findViewById(R.id.voice_intercom_count_down_time);
        // 语音播放
        mIntercomVoiceLinearlayout =
                mVoiceViewSubView.findViewById(R.id.im_intercom_voice_linearlayout);
        // Children are looked up again on every call, so calling this after the stub has been
        // inflated only refreshes the references.
        mIntercomVoiceRelativeLayout =
                mVoiceViewSubView.findViewById(R.id.im_intercom_voice_relativelayout);
        mIntercomShadow = mVoiceViewSubView.findViewById(R.id.intercom_shadow);
        mIntercomVoicePlayLayout =
                mVoiceViewSubView.findViewById(R.id.im_intercom_voice_play_layout);
        mCountDownLayout =
                mVoiceViewSubView.findViewById(R.id.voice_intercom_count_down_time_layout);
        mDeviceAvatar =
                mVoiceViewSubView.findViewById(R.id.im_intercom_voice_device_avatar);
        mDeviceNickName =
                mVoiceViewSubView.findViewById(R.id.im_intercom_voice_device_name);
        mButtonPlay =
                mVoiceViewSubView.findViewById(R.id.im_intercom_voice_play);
        mButtonNext =
                mVoiceViewSubView.findViewById(R.id.im_intercom_voice_next);
        mProgressBar =
                mVoiceViewSubView.findViewById(R.id.im_intercom_progressbar);
        mAccountNumText =
                mVoiceViewSubView.findViewById(R.id.intercom_voice_account_num_text);
    }

    /**
     * 注册音频播放通知消息
     *
     * @param intercomAudioPlayViewListener 监听对象
     */
    public void registerOnIntercomAudioPlayViewListener(
            OnIntercomAudioPlayViewListener intercomAudioPlayViewListener) {
        // Only one listener is held; registering a new one replaces the old.
        mIntercomAudioPlayViewListener = intercomAudioPlayViewListener;
    }

    public void setCurPlayingAudioIndex(int curPlayingAudioIndex) {
        mCurPlayingAudioIndex = curPlayingAudioIndex;
    }

    /**
     * 根据对象数设置显示文字
     *
     * @param accountNum:设置对象数
     * @param total:最多显示数
     */
    public void setIntercomVoiceCountNum(int accountNum, int total) {
        // Fills the string resource with accountNum and total, for example 2 and 5; the label
        // stays hidden until this is called.
        mAccountNumText.post(
                () -> {
                    mAccountNumText.setVisibility(View.VISIBLE);
                    mAccountNumText.setText(
                            getResources()
                                    .getString(
                                            R.string.im_message_my_intercom_message_num,
                                            accountNum,
                                            total));
                });
    }

    /**
     * 设置是否显示下一条语音的按钮
     *
     * @param isShow true显示下一条语音按钮
     */
    public void setIsShowIntercomNextButton(boolean isShow) {
        // Needs initViews or showVoiceIntercomView to have run first, because mButtonNext is set
        // only there.
        if (isShow) {
            mButtonNext.setVisibility(VISIBLE);
            return;
        }
        mButtonNext.setVisibility(GONE);
    }

    public void setMessageId(long messageId) {
        mMessageId = messageId;
    }

    public void setRecordBackgroundResource(int resId) {
        // The icon change is skipped before the stub exists, so early playback events change no
        // visuals.
        if (mButtonPlay == null) {
            return;
        }
        // Posting runs the change on the UI queue, which lets the player's completion callback use
        // this method too.
        mButtonPlay.post(
                () -> {
                    mButtonPlay.setBackgroundResource(resId);
                });
    }

    /**
     * 显示音量界面
     *
     * @param voiceFlag:音量类型
     */
    public void showVoiceIntercomView(int voiceFlag) {
        // The first call inflates and binds the children; later calls only make the existing panel
        // visible again.
        if (mVoiceViewSubView == null) {
            LogUtils.info(TAG, "showVoiceIntercomView: mVoiceViewSubView is null.");
            ViewStub viewStub = findViewById(R.id.im_intercom_voice_view_stub);
            mVoiceViewSubView = viewStub.inflate();
            // initViews finds mVoiceViewSubView already set here, so it skips its own inflate and
            // only looks up the children.
            initViews();
        } else {
            mVoiceViewSubView.setVisibility(View.VISIBLE);
        }
        LogUtils.info(TAG, "showVoiceIntercomView");
        // 设置播放事件
        mButtonPlay.setOnClickListener(noDuplicatePlayClickListener);
        // The listeners and the wave dimensions are applied on every show, not just on the first
        // inflate.
        mButtonNext.setOnClickListener(noDuplicatePlayClickListener);
        // 设置波浪视图大小
        setAudioWaveViewSize();
        // Each flag picks one visibility handler: 0 and 5 show playback, 6 the wave, 4 the
        // countdown and 3 the too-short toast; any other value only logs.
        switch (voiceFlag) {
            case 0:
                // 对讲默认画面
                LogUtils.info(TAG, "showVoiceIntercomView: voice default.");
                handleVoiceHintDefault();
                break;
            case 6:
                // 录制语音时显示波形
                LogUtils.info(TAG, "showVoiceIntercomView: recording voice");
                handleVoiceHintDisplayWave();
                break;
            case 5:
                // 显示播放界面
                LogUtils.info(TAG, "showVoiceIntercomView: begin to display play interface");
                handleVoiceHintDisplayPlay();
                break;
            case 4:
                // 语音倒计时
                LogUtils.info(
                        TAG,
                        "showVoiceIntercomView: begin to count down, is about to send voice.");
                handleVoiceHintCountDown();
                break;
            case 3:
                // 当前录制语音时长小于最低时长
                LogUtils.info(TAG, "showVoiceIntercomView: speaking time is too short.");
                handleVoiceHintTooShort();
                break;
            default:
                LogUtils.info(TAG, "showVoiceIntercomView: other condition.");
                break;
        }
    }

    /**
     * 注销音频播放通知消息
     */
    public void unRegisterOnIntercomAudioPlayViewListener() {
        mIntercomAudioPlayViewListener = null;
    }

    /**
     * 更新波形图音量
     *
     * @param voiceVolume 音量
     */
    public void updateAudioWaveView(short voiceVolume) {
        LogUtils.info(TAG, "updateAudioWaveView ");
        // Volume samples are dropped until the wave view has been bound.
        if (mAudioWaveView != null) {
            mAudioWaveView.addVolumeData(voiceVolume);
        }
    }

    /**
     * 设置倒计时
     */
    public void updateCountDownTime(int countdownTime) {
        LogUtils.info(TAG, "updateCountDownTime: countdownTime is " + countdownTime);
        // Calls made before the stub is inflated are ignored.
        if (mCountDownTimeView == null) {
            return;
        }
        mCountDownTimeView.setText(String.format(Locale.getDefault(), "%d", countdownTime));
    }

    public void updateLayout(Resources resources, boolean isLandscape) {
        // Returns before the stub is inflated, because the three layout targets are still null
        // then.
        if (resources == null
                || mIntercomVoiceRelativeLayout == null
                || mIntercomVoicePlayLayout == null
                || mIntercomShadow == null) {
            return;
        }

        // The existing params objects are changed in place and then set again, which makes each
        // view lay itself out with the new size.
        ViewGroup.LayoutParams params = mIntercomVoiceRelativeLayout.getLayoutParams();
        ViewGroup.LayoutParams layerParams = mIntercomVoicePlayLayout.getLayoutParams();
        ViewGroup.LayoutParams shadowParams = mIntercomShadow.getLayoutParams();

        // Landscape uses the _h dimensions; the shadow width always equals the wave base width in
        // both orientations.
        if (isLandscape) {
            // 波形图底座
            params.height =
                    resources.getDimensionPixelOffset(
                            R.dimen.im_message_intercom_audio_record_wave_height_h);
            params.width =
                    resources.getDimensionPixelOffset(
                            R.dimen.im_message_intercom_audio_record_wave_width_h);

            // 播放器底座
            shadowParams.width =
                    resources.getDimensionPixelOffset(
                            R.dimen.im_message_intercom_audio_record_wave_width_h);
            // 设备头像
            layerParams.height =
                    resources.getDimensionPixelOffset(
                            R.dimen.im_message_intercom_voice_device_top_margin40_h);
        } else {
            // 波形图底座
            params.height =
                    resources.getDimensionPixelOffset(
                            R.dimen.im_message_intercom_audio_record_wave_height);
            params.width =
                    resources.getDimensionPixelOffset(
                            R.dimen.im_message_intercom_audio_record_wave_width);

            // 播放器底座
            shadowParams.width =
                    resources.getDimensionPixelOffset(
                            R.dimen.im_message_intercom_audio_record_wave_width);
            // 设备头像
            layerParams.height =
                    resources.getDimensionPixelOffset(
                            R.dimen.im_message_intercom_voice_device_top_margin40);
        }
        // 波形图底座;
        mIntercomVoiceRelativeLayout.setLayoutParams(params);
        // 设备头像;
        mIntercomVoicePlayLayout.setLayoutParams(layerParams);
        // 播放器底座;
        mIntercomShadow.setLayoutParams(shadowParams);
    }

    /**
     * 音频播放监听
     */
    public interface OnIntercomAudioPlayViewListener {
        /**
         * 暂停播放语音时调用该方法。
         *
         * @param previousPosition_ 播放音频Index
         */
        void onPauseAudioPlay(int previousPosition_);

        /**
         * 开始播放语音时调用该方法。
         *
         * @param previousPosition_ 播放音频Index
         * @param messageId         消息id
         */
        void onStartAudioPlay(int previousPosition_, long messageId);

        /**
         * 停止播放语音时调用该方法。
         *
         * @param previousPosition_ 播放音频Index
         */
        void onStopAudioPlay(int previousPosition_);

        /**
         * 播放下一条语音时调用该方法。
         *
         * @param previousPosition_ 播放音频Index
         * @param isManual_         是否主动触发。
         */
        void onStartNextAudioPlay(int previousPosition_, boolean isManual_);

        /**
         * 音频下载中调用该方法。
         */
        void onAudioLoadingStart();
    }

}
