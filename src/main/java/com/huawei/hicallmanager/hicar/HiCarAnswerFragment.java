/*
 * Shows the answer screen for an incoming call and lets the user answer it as voice or video, or
 * decline it. onCreateView logs the screen size, turns on hardware acceleration for the window and
 * hands off to initAnswerView, which inflates a portrait or landscape layout and stores the
 * buttons in fields. Later, onShowAnswerUi reads the incoming call from CallList, chooses which
 * answer buttons to show and attaches this fragment as their click listener. onClick turns the
 * pressed button into onAnswer with a VideoProfile state, or into onDecline, and then reports
 * statistics events.
 */
package com.huawei.hicallmanager.hicar;

import android.content.res.Configuration;
import android.os.Bundle;
import android.telecom.VideoProfile;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.HiCarUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicallmanager.AnswerFragment;
import com.huawei.hicallmanager.BaseInCallActivity;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.GlowPadWrapper;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.statistical.StatisticalMultiPartyCall;
import com.huawei.hicallmanager.utils.HiCarFocusUtil;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;

import java.util.LinkedHashMap;
import java.util.Locale;

public class HiCarAnswerFragment extends AnswerFragment implements GlowPadWrapper.AnswerListener,
        View.OnClickListener {
    private static final String TAG = "HiCarAnswerFragment";

    private ImageButton mVoipVoiceAnswerButton;
    private ImageButton mVoipVideoAnswerButton;
    private ImageButton mVoipEndCallButton;
    private RelativeLayout mVoipVoiceAnswerButtonLayout;
    private RelativeLayout mVoipVideoAnswerButtonLayout;
    private LinearLayout mAnswerAllLayout;
    private ViewGroup mVoipAnswerLayout;
    private TextView mAnswerCallWaitngTipTextView;

    public HiCarAnswerFragment() {
        LogUtils.d("HiCarAnswerFragment...");
    }

    /**
     * Inflates the answer layout for the current HiCar screen orientation and binds its buttons.
     * @param layoutInflater layoutInflater
     * @param viewGroup viewGroup
     * @return contactGrid
     */
    private View initAnswerView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // The isHiCarScreenPortrait check picks the layout here, and the same check picks the
        // matching padding dimension below.
        int id = HiCarUtils.isHiCarScreenPortrait() ? R.layout.answer_fragment_mirrorlink : R.layout.answer_fragment_mirrorlink_land;
        // attachToRoot is false because onCreateView returns this view and the fragment framework
        // attaches it.
        View contactGrid = layoutInflater.inflate(id, viewGroup, false);
        mVoipVoiceAnswerButtonLayout = contactGrid.findViewById(R.id.voip_voice_answer_layout);
        mVoipVideoAnswerButtonLayout = contactGrid.findViewById(R.id.voip_video_answer_layout);
        mVoipAnswerLayout = contactGrid.findViewById(R.id.voip_answer_layout);
        mVoipEndCallButton = contactGrid.findViewById(R.id.voip_end_call_btn);
        mVoipVoiceAnswerButton = contactGrid.findViewById(R.id.voip_voice_answer_btn);
        mVoipVideoAnswerButton = contactGrid.findViewById(R.id.voip_video_answer_btn);
        mAnswerAllLayout = contactGrid.findViewById(R.id.voip_answer_all_layout);
        // The width of the container that holds all the buttons is recalculated by the column
        // system helper before any button is shown.
        ColumnSystemApi.create().refreshLayoutWidth(mAnswerAllLayout, 1001);

        int paddingId = HiCarUtils.isHiCarScreenPortrait() ? R.dimen.hi_car_call_button_height :
                R.dimen.hi_car_call_button_height_land;
        // All three buttons get the same focus setup with the orientation-specific padding.
        HiCarFocusUtil.setViewFocused(getContext(), mVoipEndCallButton, paddingId, true, true);
        HiCarFocusUtil.setViewFocused(getContext(), mVoipVideoAnswerButton, paddingId, true, true);
        HiCarFocusUtil.setViewFocused(getContext(), mVoipVoiceAnswerButton, paddingId, true, true);
        // findViewById returns null if the layout has no such view, so showCallWaitingTip checks
        // for null before using it.
        mAnswerCallWaitngTipTextView = (TextView)contactGrid.findViewById(R.id.callWaitingTip);
        return contactGrid;
    }

    /**
     * The shown flag controls only the outer answer group; the inner voice and video layouts are
     * set by call type in every case. For example, a third-party screen-share video call shows
     * only the video button, and onClick then answers it audio-only.
     */
    private void showAnswerUiWhenIncoming(boolean shown, Call call) {
        showVoipAnswerButton(shown);
        if (CallUtils.isAudioCall(call)) {
            showVoiceAnswerButton(true);
            showVideoAnswerButton(false);
        } else {
            Log.info(TAG, "InComingCall is HiCar Video Call!~");
            // Screen-share and receive-only calls hide the voice button, so the video button is
            // the only way to answer them.
            if (CallUtils.isThirdPartyShareScreenCall(call) || CallUtils.isOnlySupportedReception(call)) {
                showVoiceAnswerButton(false);
                showVideoAnswerButton(true);
            } else {
                showVoiceAnswerButton(true);
                showVideoAnswerButton(true);
            }
        }
    }

    private void showVideoAnswerButton(boolean display) {
        // These fields stay null until initAnswerView has run, so calls made before inflation do
        // nothing.
        if (mVoipVideoAnswerButtonLayout == null) {
            return;
        }
        ViewUtils.setViewVisibility(mVoipVideoAnswerButtonLayout, display ? View.VISIBLE : View.GONE);
    }

    private void showVoiceAnswerButton(boolean display) {
        if (mVoipVoiceAnswerButtonLayout == null) {
            return;
        }
        ViewUtils.setViewVisibility(mVoipVoiceAnswerButtonLayout, display ? View.VISIBLE : View.GONE);
    }

    /**
     * Click listeners are attached here, not at inflation, so the buttons do nothing until
     * onShowAnswerUi has run at least once; running it again only sets the same listener again.
     */
    private void showVoipAnswerButton(boolean display) {
        if (mVoipAnswerLayout != null) {
            mVoipAnswerLayout.setVisibility(display ? View.VISIBLE : View.GONE);
        }
        if (mVoipEndCallButton != null) {
            mVoipEndCallButton.setOnClickListener(this);
        }
        if (mVoipVoiceAnswerButton != null) {
            mVoipVoiceAnswerButton.setOnClickListener(this);
        }
        if (mVoipVideoAnswerButton != null) {
            mVoipVideoAnswerButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        Log.info(TAG, "onClick(View " + view + ", id " + id + ")...");
        if (id == R.id.voip_voice_answer_btn) {
            onAnswer(VideoProfile.STATE_AUDIO_ONLY, getContext());
            StatisticalMultiPartyCall.reportAnswerInComingCall(true, true);
            StatisticalHelper.onEvent("8058");
        } else if (id == R.id.declinebutton || id == R.id.voip_end_call_btn)  {
            onDecline(getContext());
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            // The decline event records status "0" when the current call is video and "1"
            // otherwise.
            if (CallUtils.isCurrentVideoCall()) {
                params.put("status", "0");
            } else {
                params.put("status", "1");
            }
            StatisticalHelper.onEvent("8063", params);
            StatisticalMultiPartyCall.reportRejectCall();
        } else if (id == R.id.voip_video_answer_btn) {
            // When overlay permission is needed and an activity exists, only the permission dialog
            // is shown and the call is not answered; with no activity, the answer goes ahead.
            if (InCallPresenter.getInstance().isThirdPartyCallAndNeedOverLayPermission()) {
                Log.debug(TAG, "display overlay dialog.");
                BaseInCallActivity activity = InCallPresenter.getInstance().getActivity();
                if (activity != null) {
                    activity.showOverLayDialog();
                    return;
                }
            }
            // The call is read from CallList again here to choose the VideoProfile state: screen
            // share gives audio-only, receive-only gives STATE_RX_ENABLED, and any other call
            // gives bidirectional.
            Call call = CallList.getInstance().getIncomingCall();
            int res;
            if (CallUtils.isThirdPartyShareScreenCall(call)) {
                res = VideoProfile.STATE_AUDIO_ONLY;
            } else if (CallUtils.isOnlySupportedReception(call)) { // voip video call received 2
                res = VideoProfile.STATE_RX_ENABLED;
            } else {
                res = VideoProfile.STATE_BIDIRECTIONAL;
            }
            onAnswer(res, getContext());
            StatisticalHelper.onEvent("8057");
            StatisticalMultiPartyCall.reportAnswerInComingCall(false, true);
        } else {
            // Any other view id is logged as unexpected and nothing else happens.
            Log.wtf(TAG, "onClick: unexpected");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle savedInstanceState) {
        Log.info(TAG, "Creating view for answer fragment" + this);
        Log.info(TAG, "Created from activity" + getActivity());
        Configuration configuration = getActivity().getResources().getConfiguration();
        // Locale.ROOT keeps the digits in the log line the same whatever the device locale.
        String size = String.format(Locale.ROOT, "onCreateView, screen size: "
                + "w%ddp x h%ddp", configuration.screenWidthDp, configuration.screenHeightDp);
        Log.info(TAG, size);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams
                .FLAG_HARDWARE_ACCELERATED);
        return initAnswerView(layoutInflater, viewGroup);
    }

    @Override
    public void onShowAnswerUi(boolean shown) {
        Log.debug(TAG, "Show answer UI: " + shown);
        // The incoming call may be null; it is passed on without a check.
        Call call = CallList.getInstance().getIncomingCall();
        Log.info(TAG, "Show answer UI: " + shown);
        showAnswerUiWhenIncoming(shown, call);
    }

    @Override
    public void showCallWaitingTip(boolean show, CharSequence callName) {
        // A null callName leaves the tip's text, its visibility and the shown flag unchanged, even
        // when show is false.
        if (mAnswerCallWaitngTipTextView != null && callName != null) {
            mAnswerCallWaitngTipTextView.setText(callName);
            mAnswerCallWaitngTipTextView.setVisibility(show ? View.VISIBLE : View.GONE);
            setHasShowCallWaitingTip(show);
        }
    }
}
