/*
 * Hosts the hint overlay shown while a voice message is recorded, switching between a live volume
 * wave, a slide-down prompt, a too-short warning and a send countdown. The hint layout sits behind
 * a ViewStub that showVoiceInputHint inflates on first use and re-shows afterwards, binding its
 * child views each time. Before that first show, hideVoiceInputHint and the two update methods do
 * nothing. Three flags throttle the analytics events, and hideVoiceInputHint re-arms all of them.
 */
package com.huawei.message.chat.ui.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.message.R;

import java.util.Locale;

public class ChatVoiceHintView extends LinearLayout {
    private static final String TAG = "ChatVoiceHintView";

    private Context mContext;

    private View mVoiceHintSubView;

    private AudioWaveView mAudioWaveView;

    private View mSlideDownView;

    private View mTooShortView;

    private TextView mCountDownTimeView;

    private TextView mHintText;

    /**
     * Armed flags for analytics: the two move flags disarm themselves and arm each other, so
     * repeated calls in one state log a single event.
     */
    private boolean mIsHaMoveUp = true;

    private boolean mIsHaMoveDown = true;

    private boolean mIsHaCountDown = true;

    public ChatVoiceHintView(@NonNull Context context) {
        this(context, null);
    }

    public ChatVoiceHintView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatVoiceHintView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.im_chat_message_voice_hint_layout, this);
    }

    public void hideVoiceInputHint() {
        mIsHaMoveUp = true;
        mIsHaMoveDown = true;
        mIsHaCountDown = true;
        if (mVoiceHintSubView != null) {
            LogUtils.info(TAG, "hideVoiceInputHint ");
            // Clearing the wave makes the next recording start from an empty bar row.
            mAudioWaveView.clearAudioWave();
            mSlideDownView.setVisibility(GONE);
            mTooShortView.setVisibility(GONE);
            mCountDownTimeView.setVisibility(GONE);
            mVoiceHintSubView.setVisibility(GONE);
            // Puts the label back to 10 so a later countdown shows 10 even before
            // updateCountDownTime is called.
            mCountDownTimeView.setText(NumericUtils.convertIntToString(10));
        }
    }

    public void showVoiceInputHint(int hintType) {
        LogUtils.info(TAG, "showVoiceInputHint");
        if (mVoiceHintSubView == null) {
            LogUtils.info(TAG, "showVoiceInputHint: mVoiceHintView is null.");
            // Inflating replaces the stub, so this lookup runs only once; later calls reuse
            // mVoiceHintSubView.
            ViewStub viewStub = findViewById(R.id.im_chat_message_voice_hint_stub);
            mVoiceHintSubView = viewStub.inflate();
        } else {
            mVoiceHintSubView.setVisibility(VISIBLE);
        }
        // These fields stay null until the first show, which is why the update methods check them
        // before use.
        mAudioWaveView = mVoiceHintSubView.findViewById(R.id.ic_im_toolbar_voice_hint_wave_view);
        mSlideDownView = mVoiceHintSubView.findViewById(R.id.voice_input_icon_slide_down);
        mTooShortView = mVoiceHintSubView.findViewById(R.id.voice_input_icon_too_short);
        mCountDownTimeView = mVoiceHintSubView.findViewById(R.id.voice_input_count_down_time);
        mHintText = mVoiceHintSubView.findViewById(R.id.voice_input_hint_text);
        // Types: 1 slide-down prompt, 2 volume wave with the slide-up text, 3 too-short warning, 4
        // countdown; any other value only makes the sub-view visible and leaves the previous state
        // in place.
        switch (hintType) {
            case 1:
                LogUtils.info(TAG, "showVoiceInputHint: slide down to continue.");
                handleVoiceHintContinue();
                break;
            case 2:
                LogUtils.info(TAG, "showVoiceInputHint: slide up to cancel.");
                handleVoiceHintCancel();
                break;
            case 3:
                LogUtils.info(TAG, "showVoiceInputHint: speaking time is too short.");
                handleVoiceHintTooShort();
                break;
            case 4:
                LogUtils.info(TAG, "showVoiceInputHint: begin to count down, is about to send voice.");
                handleVoiceHintCountDown();
                break;
            default:
                LogUtils.info(TAG, "showVoiceInputHint: other condition.");
                break;
        }
    }

    private void handleVoiceHintContinue() {
        LogUtils.info(TAG, "handleVoiceHintContinue");
        // Logs only on the first entry since the last cancel or hide, and re-arms the cancel
        // event.
        if (mIsHaMoveDown) {
            mIsHaMoveDown = false;
            mIsHaMoveUp = true;
            HaHelper.onEvent("1065");
        }
        mAudioWaveView.setVisibility(GONE);
        mSlideDownView.setVisibility(VISIBLE);
        mTooShortView.setVisibility(GONE);
        mCountDownTimeView.setVisibility(GONE);
        mHintText.setText(R.string.im_single_chat_audio_tips_slide_down);
    }

    private void handleVoiceHintCancel() {
        LogUtils.info(TAG, "handleVoiceHintCancel");
        if (mIsHaMoveUp) {
            mIsHaMoveUp = false;
            mIsHaMoveDown = true;
            HaHelper.onEvent("1066");
        }
        mAudioWaveView.setVisibility(VISIBLE);
        mSlideDownView.setVisibility(GONE);
        mTooShortView.setVisibility(GONE);
        mCountDownTimeView.setVisibility(GONE);
        mHintText.setText(R.string.im_single_chat_audio_tips_slide_up);
    }

    private void handleVoiceHintTooShort() {
        LogUtils.info(TAG, "handleVoiceHintTooShort");
        // Unlike the other states, this event has no flag and is logged on every call.
        HaHelper.onEvent("1068");
        mAudioWaveView.setVisibility(GONE);
        mSlideDownView.setVisibility(GONE);
        mTooShortView.setVisibility(VISIBLE);
        mCountDownTimeView.setVisibility(GONE);
        mHintText.setText(R.string.im_single_chat_audio_tips_short_time);
    }

    private void handleVoiceHintCountDown() {
        LogUtils.info(TAG, "handleVoiceHintCountDown");
        // Logged once per recording, since only hideVoiceInputHint re-arms this flag.
        if (mIsHaCountDown) {
            mIsHaCountDown = false;
            HaHelper.onEvent("1067");
        }
        mAudioWaveView.setVisibility(GONE);
        mSlideDownView.setVisibility(GONE);
        mTooShortView.setVisibility(GONE);
        mCountDownTimeView.setVisibility(VISIBLE);
        mHintText.setText(R.string.im_single_chat_audio_tips_count_down);
    }

    /**
     * Samples are forwarded even while the wave is hidden, so they are already in the bar row when
     * type 2 shows it.
     */
    public void updateAudioWaveView(short volumeData) {
        LogUtils.info(TAG, "updateAudioWaveView ");
        if (mAudioWaveView != null) {
            //语音波形图展示
            mAudioWaveView.addVolumeData(volumeData);
        }
    }

    public void updateCountDownTime(int countDownTime) {
        LogUtils.info(TAG, "updateCountDownTime: countdownTime is " + countDownTime);
        if (mCountDownTimeView == null) {
            return;
        }
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        mCountDownTimeView.setText(String.format(Locale.ENGLISH, "%d", countDownTime));
    }
}
