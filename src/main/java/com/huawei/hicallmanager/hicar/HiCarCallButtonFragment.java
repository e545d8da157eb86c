/*
 * Drives the in-call button bar of a car-screen call layout: end call, mute, camera on/off and
 * switch camera, plus an elapsed-time label, a poor-network (QoS) banner, a call-limit countdown
 * and a temperature countdown. Button clicks go to HiCarButtonPresenter, which calls back through
 * the CarButtonUi methods to change button state and visibility. The QoS banner and the button
 * group take turns: showing the banner hides the buttons, and hiding it brings them back, but only
 * while mIsCallInCalling is set. mIsInCallButtonVisible tracks whether the buttons are shown, and
 * mIsQosLow holds the last requested banner state. The QoS and limitation texts come from view
 * stubs that are inflated on first use.
 */
package com.huawei.hicallmanager.hicar;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.HiCarUtils;
import com.huawei.hicallmanager.BaseFragment;
import com.huawei.hicallmanager.BgColorChangeClickableSpan;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.HiCallTemperatureManager;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.InCallCameraManager;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.TelecomAdapter;
import com.huawei.hicallmanager.projection.DmsdpProjectionManager;
import com.huawei.hicallmanager.sharescreen.ShareScreenManager;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.utils.AccessibilityUtil;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;
import com.huawei.hicallmanager.utils.HiCarFocusUtil;
import com.huawei.hicallmanager.utils.InCallDateUtils;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.hiuikit.permission.PermissionsUtil;
import com.huawei.meetime.vendor.constant.WindowManagerConstant;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.meetime.vendor.utils.FontUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Optional;

public class HiCarCallButtonFragment
    extends BaseFragment<HiCarButtonPresenter, HiCarButtonPresenter.CarButtonUi>
    implements HiCarButtonPresenter.CarButtonUi, View.OnClickListener {
    private static final String TAG = "HiCarCallButtonFragment";

    /**
     * Multiplier for the QoS banner text size when the regular font is not used; for example, a 16
     * px text becomes 32 px.
     */
    private static final int SIZE_DOUBLE_IN_CAR = 2;

    private static final float BUTTON_ENABLED_ALPHA = 1.0f;

    /**
     * Alpha that setViewEnabled applies to a disabled button, against 1.0 when it is enabled.
     */
    private static final float BUTTON_DISABLED_ALPHA = 0.3f;

    /**
     * Only message code UiHandler acts on; it re-enables the switch-camera button and its label.
     */
    private static final int ENABLE_CAMERA_SWITCH = 2;

    /**
     * Milliseconds the switch-camera button stays disabled after each switch.
     */
    private static final long TIME_INTERVAL = 500L;

    private View mVoipEndCallLayout;

    private ImageButton mVoipEndCallButton;

    private TextView mVoipEndCallText;

    private View mVoipCameraLayout;

    private ImageButton mVoipCameraButton;

    private TextView mVoipCameraText;

    private RelativeLayout mVoipSwitchCameraLayout;

    private ImageButton mVoipSwitchCameraButton;

    private TextView mVoipSwitchCameraText;

    private ImageButton mVoipMuteNewButton;

    private TextView mVoipMuteText;

    private TextView mVtElapsedTime;

    private ViewGroup mVoipBottomButtonLayout;

    private TextView mQosLowView;

    /**
     * Last isShow passed to updateVoipQosLowView; updateQosView returns at once while this is
     * false.
     */
    private boolean mIsQosLow;

    /**
     * Set by notifyCallInCall and cleared by notifyCallEnd; while false, showing or hiding the QoS
     * banner never touches the button group.
     */
    private boolean mIsCallInCalling;

    /**
     * Set true by showInCallView and showOutgoingView and false when the banner hides the buttons;
     * setVisible resets it from the screen-share state.
     */
    private boolean mIsInCallButtonVisible;

    private TextView mTemperatureLimitTimeView;

    private RelativeLayout mVoipButtonGroupLayout;

    private TextView mCallLimitationView;

    /**
     * Seconds last passed to showCallLimitationSecondCountdownTip, or null once
     * hideCallLimitationTip has run.
     */
    private Long mRemainingTime = null;

    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * creates the fragment.
     */
    private UiHandler mHandler = new UiHandler(this);

    /**
     * Static nested class holding only a weak reference, so a pending delayed message does not
     * keep the fragment reachable after it is gone.
     */
    public static class UiHandler extends Handler {
        private WeakReference<HiCarCallButtonFragment> fragmentRef;

        public UiHandler(HiCarCallButtonFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            HiCarCallButtonFragment fragment = this.fragmentRef.get();
            // The fragment has already been collected, so the message is dropped.
            if (fragment == null) {
                Log.error(TAG, "handleMessage return for invalid reference");
                return;
            }
            if (msg.what != ENABLE_CAMERA_SWITCH) {
                Log.error(TAG, "Unknown msg.what=" + msg.what);
            } else {
                applyViewEnabled(fragment, getVoipSwitchCameraButton(fragment), true);
                applyTextViewEnable(fragment, getVoipSwitchCameraText(fragment), true);
            }
        }
    }

    @Override
    public HiCarButtonPresenter.CarButtonUi getUi() {
        return this;
    }

    @Override
    public HiCarButtonPresenter createPresenter() {
        return new HiCarButtonPresenter();
    }

    /**
     * Picks the banner text: local trouble gives the plain local-poor text; otherwise a video
     * emergency call formats the unstable-network text with the police tip, and any other call
     * appends the switch-to-voice phrase. Returns null when the fragment has no activity.
     * getTextViewClickedString later links the final characters of this text, so the phrase to
     * click must come last in the formatted string.
     */
    private String getQosLowText(boolean isLocal, boolean haveCaasEmergencyCall) {
        Context context = getContext();
        if (context == null) {
            Log.error(TAG, "invalid context");
            return null;
        }
        String qosLowText = null;
        if (isLocal) {
            // local device qos error, remind user to check network device.
            qosLowText = context.getResources().getString(R.string.hicall_local_qos_poor);
            return qosLowText;
        }
        Object[] arg;
        if (CallList.getInstance().isInCaasVideoEmergencyCall()) {
            arg = new Object[]{getResources().getString(R.string.call_police_tips_text)};
            qosLowText = getResources().getString(R.string.Unstable_network_tips_text, arg);
        } else {
            String switchVoiceString = getResources()
                .getString(R.string.handover_from_poor_network_quality_to_voice);
            if (haveCaasEmergencyCall) {
                qosLowText = getResources()
                    .getString(R.string.hicall_local_qos_poor_and_click, switchVoiceString);
            } else {
                qosLowText = getResources()
                    .getString(R.string.hicall_local_qos_poor_and_click, switchVoiceString);
                Log.debug(TAG, "Don't discriminate local or remote currently.");
            }
        }
        return qosLowText;
    }

    /**
     * Inflates the QoS stub once; ViewStub removes itself from the tree when inflated, so later
     * calls find no stub and do nothing. The regular-font choice applies only on this first
     * inflation, and the banner starts out GONE.
     */
    private void initQosLowView(View view, boolean isRegularFont) {
        if (view == null) {
            Log.info(TAG, "view is null! can not create qos view");
            return;
        }

        ViewStub viewStub = view.findViewById(R.id.voip_qos_low_view_stub);
        if (viewStub != null) {
            viewStub.inflate();
            mQosLowView = view.findViewById(R.id.voip_audio_qos_low);
            Context context = getContext();
            if (mQosLowView == null || context == null) {
                return;
            }

            if (isRegularFont) {
                FontUtils.setTextViewFontFamily(mQosLowView, Resource.Attr.TEXT_FONT_FAMILY_REGULAR);
                Log.debug(TAG, "mVoipQosLowView is not null");
                mQosLowView.setText(context.getResources().getString(R.string.hicall_local_qos_poor));
            } else {
                mQosLowView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mQosLowView.getTextSize() * SIZE_DOUBLE_IN_CAR);
            }
            mQosLowView.setVisibility(View.GONE);
        }
    }

    /**
     * getTextViewClickedString
     *
     * @param view  view
     * @param string  switchVoice
     * @return SpannableString
     */
    private SpannableString getTextViewClickedString(TextView view, String string) {
        Context context = getActivity();
        if (context == null) {
            Log.info(TAG, "activity is null!");
            return null;
        }
        boolean inCaasVideoEmergencyCall = CallList.getInstance().isInCaasVideoEmergencyCall();

        // judge if textView is used for device lost
        boolean isDeviceLost = false;
        if (view.getId() == R.id.voip_virtual_device_lost_view) {
            Log.info(TAG, "textView is device lost.");
            isDeviceLost = true;
        }

        BgColorChangeClickableSpan createClickableSpan = isDeviceLost ? new BgColorChangeClickableSpan(
            getActivity(),
            () -> {
                Log.debug(TAG, "onClick back to phone.");
                DmsdpProjectionManager.getInstance().switchCameraBackToPhone(true);
            }) : inCaasVideoEmergencyCall ? new BgColorChangeClickableSpan(getActivity(),
            () -> {
                Log.debug(TAG, "onClick switchEmergencyString");
                Call call = CallList.getInstance().getActiveCall();
                if (call != null) {
                    InCallPresenter.getInstance().setIsDialEmergency(true);
                    TelecomAdapter.getInstance().disconnectCall(call.getId());
                } else {
                    Log.info(TAG, "activeCall == null");
                }
            }) : new BgColorChangeClickableSpan(getActivity(),
            () -> {
                Log.debug(TAG, "onClick switchVoiceString");
                StatisticalHelper.onEvent("8010");
                InCallPresenter.getInstance().switchToVoiceCall(null);
            });

        String subString = context.getResources().getString(isDeviceLost
            ? R.string.connection_back_to_phone : inCaasVideoEmergencyCall
            ? R.string.call_police_tips_text : R.string.handover_from_poor_network_quality_to_voice);
        // The span covers the last subString.length() characters, so string must end with that
        // phrase; for example, a 40-character string with a 12-character phrase is spanned from 28
        // to 40.
        int start = string.length() - subString.length();
        int end = string.length();
        SpannableString spannableString = new SpannableString(string);
        spannableString.setSpan(createClickableSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Installs the span class's touch movement method, which handles taps on the span inside
        // the TextView.
        view.setMovementMethod(new BgColorChangeClickableSpan.LinkTouchMovementMethod());
        view.setHighlightColor(
            getResources().getColor(R.color.qos_bg_text_color, getActivity().getTheme()));
        return spannableString;
    }

    /**
     * Static accessor that lets UiHandler reach the label without holding its own reference to it.
     */
    public static TextView getVoipSwitchCameraText(HiCarCallButtonFragment fragment) {
        return fragment.mVoipSwitchCameraText;
    }

    public static ImageButton getVoipSwitchCameraButton(HiCarCallButtonFragment fragment) {
        return fragment.mVoipSwitchCameraButton;
    }

    /**
     * Lazily inflates the call-limitation stub and leaves the text hidden;
     * showCallLimitationSecondCountdownTip calls it while mCallLimitationView is null.
     */
    private void initCallLimitationView() {
        Log.debug(TAG, "initCallLimitationView");
        View view = getView();
        if (view == null) {
            Log.info(TAG, "view is null! can't init call limitation view");
            return;
        }

        ViewStub viewStub = view.findViewById(R.id.voip_voice_call_limitation_view_stub);
        if (viewStub != null) {
            viewStub.inflate();
            mCallLimitationView = view.findViewById(R.id.voip_voice_call_limitation);
            ViewUtils.setViewGone(mCallLimitationView);
        }
    }

    /**
     * False when the temperature view was not found in the layout.
     */
    private boolean isTemperatureLimitTimeViewVisible() {
        if (mTemperatureLimitTimeView == null) {
            return false;
        }
        return mTemperatureLimitTimeView.getVisibility() == View.VISIBLE;
    }

    /**
     * Static bridges that UiHandler uses to call the private enable helpers on the fragment it
     * resolved.
     */
    public static void applyTextViewEnable(HiCarCallButtonFragment fragment, TextView textView,
        boolean enable) {
        fragment.setTextViewEnable(textView, enable);
    }

    public static void applyViewEnabled(HiCarCallButtonFragment fragment, View view,
        boolean enable) {
        fragment.setViewEnabled(view, enable);
    }

    /**
     * Only acts while the buttons are hidden: showInCallView makes the group visible, so the
     * following updateQosView takes its group-visible branch and hides the banner, whose call back
     * into this method then stops because the flag is now true.
     */
    private void makeButtonShow() {
        if (!mIsInCallButtonVisible) {
            showInCallView();
            updateQosView();
        }
    }

    /**
     * Disables the switch-camera button and label, then queues ENABLE_CAMERA_SWITCH so they come
     * back after TIME_INTERVAL; taps in that window get no disabled-state colors reverted early.
     * The target facing is taken from the presenter's call before switching.
     */
    private void onGetCameraPermission() {
        StatisticalHelper.onEvent("8007");
        StatisticalHelper.onEvent("8023");
        setViewEnabled(mVoipSwitchCameraButton, false);
        setTextViewEnable(mVoipSwitchCameraText, false);
        // re-enable the switch camera button after a short delay
        mHandler.sendEmptyMessageDelayed(ENABLE_CAMERA_SWITCH, TIME_INTERVAL);
        Call call = getPresenter().getCall();
        boolean switchCameraTo = InCallCameraManager.getInstance().isSwitchCameraToFacing(call);
        InCallCameraManager.getInstance().switchCamera(switchCameraTo);
    }

    /**
     * Enabled text uses the theme's primary inverse color and disabled text the tertiary inverse
     * one; a null view is ignored.
     */
    private void setTextViewEnable(TextView textView, boolean enable) {
        if (textView == null) {
            return;
        }
        int colorId = enable ? android.R.attr.textColorPrimaryInverse
            : android.R.attr.textColorTertiaryInverse;
        textView.setTextColor(CallUtils.getSystemColor(getActivity(), colorId));
    }

    /**
     * A null view is ignored; otherwise the enabled state and alpha (1.0 or 0.3) are applied
     * together.
     */
    private void setViewEnabled(View view, boolean enable) {
        if (view == null) {
            return;
        }
        ViewUtils.setViewEnabledWithAlpha(view, enable,
            enable ? BUTTON_ENABLED_ALPHA : BUTTON_DISABLED_ALPHA);
    }

    /**
     * After the banner appears, the buttons are hidden only if a call is in progress, TalkBack is
     * off and the buttons are currently visible.
     */
    private void showQosLowView() {
        Log.debug(TAG, "showVideoQosLowView");
        ViewUtils.setViewVisibility(mQosLowView, View.VISIBLE);
        sendMsgForHidingInCallButtonsWithNoDelay();
    }

    /**
     * With the camera permission the switch runs now; otherwise a request is made and a grant is
     * handled in onRequestPermissionsResult.
     */
    private void switchCamera() {
        Log.info(TAG, "onClick: click to switch camera facing");
        if (PermissionsUtil.hasCameraPermission(getContext())) {
            onGetCameraPermission();
        } else {
            Log.debug(TAG, " check no camera permission, need request");
            PermissionsUtil.requestCameraPermission(getContext());
        }
    }

    /**
     * Its only caller here passes isVideo as true, which always shows the banner when asked. With
     * isVideo false, a visible temperature countdown would hide the banner instead.
     */
    private void updateQosLowView(boolean isVideo, boolean isShow, boolean isLocal) {
        if (mQosLowView != null) {
            if (isShow) {
                updateQosLowViewText(isVideo, isLocal);
                Log.debug(TAG, "showQosLowView");
                if (isVideo || !isTemperatureLimitTimeViewVisible()) {
                    showQosLowView();
                } else {
                    hideQosLowView();
                }
            } else {
                Log.debug(TAG, "hideQosLowView");
                hideQosLowView();
            }
        } else {
            Log.debug(TAG, "mVoipQosLowView is null");
        }
    }

    /**
     * Video calls get plain text. Other calls get the fixed local-poor text while talking to the
     * watch, and the clickable-tail text otherwise.
     */
    private void updateQosLowViewText(boolean isVideo, boolean isLocal) {
        String qosLowText = getQosLowText(isLocal, false);
        if (isVideo) {
            ViewUtils.setViewText(mQosLowView, qosLowText);
        } else {
            if (getPresenter().isTalkingToTheWatch()) {
                mQosLowView.setText(R.string.hicall_local_qos_poor);
            } else {
                SpannableString ss = getTextViewClickedString(mQosLowView, qosLowText);
                mQosLowView.setText(ss);
            }
        }
    }

    /**
     * Re-decides the banner in priority order: a reception-only call, a visible temperature
     * countdown, a showing transfer screen or a pending share invite hide it; so does a visible
     * button group; only when none applies is it shown. Each hide also asks for the buttons back,
     * and each show asks to hide them.
     */
    private void updateQosView() {
        if (!mIsQosLow) {
            Log.debug(TAG, "do not need updateQosView");
            return;
        }
        if (CallUtils.isOnlySupportedReception(getPresenter().getCall())) {
            hideQosLowView();
        } else if (isTemperatureLimitTimeViewVisible() || HiCallDeviceTransferredUtil.isTransferFragmentShowing()
            || ShareScreenManager.getInstance().isInviting()) {
            Log.debug(TAG, "updateQosView hideVideoQosLowView");
            hideQosLowView();
        } else if (ViewUtils.isViewVisible(mVoipButtonGroupLayout)) {
            Log.debug(TAG, "updateQosView hideVideoQosLowView");
            hideQosLowView();
        } else {
            Log.debug(TAG, "updateQosView showVideoQosLowView");
            showQosLowView();
        }
    }

    /**
     * Reads the active call from CallList, not the presenter's call. With no active call, or one
     * that supports voice-video switching, is a video call or is a multi-party VoIP call, the
     * button follows isOn and its selection mirrors the camera state. Any other call forces camera
     * and switch-camera off and marks the camera button selected. It dereferences
     * mVoipCameraButton, so it needs onCreateView to have run.
     */
    @Override
    public void enableCameraButton(boolean isOn) {
        Call call = CallList.getInstance().getActiveCall();
        if (call == null || call.isSupportVSSwitch() || CallUtils.isVideoCall(call.getTelecomVideoState())
            || CallUtils.isMultiPartyCaasVoip(call)) {
            Log.info(TAG, "enableCameraButton : " + isOn);
            setViewEnabled(mVoipCameraButton, isOn);
            setTextViewEnable(mVoipCameraText, isOn);
            mVoipCameraButton.setSelected(InCallCameraManager.getInstance().isCameraOn());
        } else {
            Log.info(TAG, "disable camera btn, not support VSSwitch.");
            mVoipCameraButton.setSelected(true);
            enableSwitchCameraBtn(false);
            setViewEnabled(mVoipCameraButton, false);
            setTextViewEnable(mVoipCameraText, false);
        }
    }

    @Override
    public void enableSwitchCameraBtn(boolean isOn) {
        setViewEnabled(mVoipSwitchCameraButton, isOn);
        setTextViewEnable(mVoipSwitchCameraText, isOn);
    }

    /**
     * Returns the host activity, so every getContext call in this class is null until the fragment
     * is attached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void hideCallLimitationTip() {
        // Also forgets the stored countdown value.
        ViewUtils.setViewGone(mCallLimitationView);
        mRemainingTime = null;
    }

    /**
     * Hiding the banner is also what asks for the in-call buttons to come back.
     */
    @Override
    public void hideQosLowView() {
        Log.debug(TAG, "hideVideoQosLowView");
        ViewUtils.setViewVisibility(mQosLowView, View.GONE);
        // Send message to show in call buttons again
        sendMsgForShowingInCallButtons();
    }

    /**
     * Check In Call ButtonView is Visible
     *
     * @return true : In Call ButtonView Visible.  false : In Call ButtonView InVisible.
     */
    public boolean isInCallButtonVisible() {
        return mIsInCallButtonVisible;
    }

    @Override
    public void moveToBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void notifyCallEnd() {
        mIsCallInCalling = false;
        ViewUtils.setViewSelected(mVoipMuteNewButton, false);
        setViewEnabled(mVoipSwitchCameraButton, false);
        setTextViewEnable(mVoipSwitchCameraText, false);
        ViewUtils.setViewSelected(mVoipSwitchCameraButton, false);
        ViewUtils.setViewSelected(mVoipCameraButton, false);
        setVTElapsedTimeVisible(false);
    }

    @Override
    public void notifyCallInCall() {
        mIsCallInCalling = true;
    }

    /**
     * The selected state of the camera and mute buttons holds the current on/off state, so each
     * click asks the presenter for the opposite.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        int id = view.getId();
        if (id == R.id.voip_camera_btn) {
            // click to toggle camera.
            Log.info(TAG, "onClick: click to toggle camera");
            Log.info(TAG, "mVoipCameraButton.isSelected() : " + mVoipCameraButton.isSelected());
            getPresenter().cameraClicked(!mVoipCameraButton.isSelected());
        } else if (id == R.id.voip_switch_camera_btn) {
            switchCamera();
        } else if (id == R.id.voip_end_call_btn) {
            Log.info(TAG, "onClick: click to hung up");
            getPresenter().endCallClicked();
        } else if (id == R.id.voip_mute_btn) {
            Log.info(TAG, "click to mute video call: mVoipMuteBtn.isSelected="
                + mVoipMuteNewButton.isSelected());
            StatisticalHelper.onEvent("8024");
            getPresenter().muteClicked(!mVoipMuteNewButton.isSelected());
        } else {
            Log.wtf(TAG, "onTouch: unexpected");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        Log.info(TAG, "--- onCreateView ---");
        // Registers this fragment with the temperature manager; onDestroyView clears it again.
        HiCallTemperatureManager.getInstance().setHiCarCallButtonFragment(this);
        View view
            = inflater.inflate(R.layout.vt_call_button_fragment_mirrorlink, container, false);

        // Button height comes from a portrait or landscape dimension, depending on the screen
        // orientation.
        int buttonDimen = HiCarUtils.isHiCarScreenPortrait()
            ? R.dimen.hi_car_call_button_height : R.dimen.hi_car_call_button_height_land;
        mVoipEndCallLayout = view.findViewById(R.id.voip_end_call);
        mVoipEndCallButton = view.findViewById(R.id.voip_end_call_btn);
        mVoipEndCallText = view.findViewById(R.id.voip_end_call_btn_text);
        ViewUtils.setViewOnClickListener(mVoipEndCallButton, this);
        // Each button gets the focus setup with that height, in the same way for all four buttons.
        HiCarFocusUtil.setViewFocused(getContext(), mVoipEndCallButton, buttonDimen, true, true);

        mVoipSwitchCameraLayout = view.findViewById(R.id.voip_switch_camera);
        mVoipSwitchCameraButton = view.findViewById(R.id.voip_switch_camera_btn);
        mVoipSwitchCameraText = view.findViewById(R.id.voip_switch_camera_tx);
        ViewUtils.setViewOnClickListener(mVoipSwitchCameraButton, this);
        HiCarFocusUtil.setViewFocused(getContext(), mVoipSwitchCameraButton, buttonDimen, true,
            true);

        mVoipCameraLayout = view.findViewById(R.id.voip_camera);
        mVoipCameraButton = view.findViewById(R.id.voip_camera_btn);
        mVoipCameraText = view.findViewById(R.id.voip_camera_text);
        ViewUtils.setViewOnClickListener(mVoipCameraButton, this);
        HiCarFocusUtil.setViewFocused(getContext(), mVoipCameraButton, buttonDimen, true, true);

        mVoipMuteNewButton = view.findViewById(R.id.voip_mute_btn);
        mVoipMuteText = view.findViewById(R.id.voip_mute_tx);
        ViewUtils.setViewOnClickListener(mVoipMuteNewButton, this);
        HiCarFocusUtil.setViewFocused(getContext(), mVoipMuteNewButton, buttonDimen, true, true);

        mVtElapsedTime = view.findViewById(R.id.vtElapsedTime);
        mTemperatureLimitTimeView = view.findViewById(R.id.voip_video_call_temperation_limitation_view);

        mVoipButtonGroupLayout = view.findViewById(R.id.voip_vt_button_group_layout);
        mVoipBottomButtonLayout = view.findViewById(R.id.voip_vt_bottom_button_layout);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the temperature manager and cancels its toast before the view goes
        // away.
        HiCallTemperatureManager.getInstance().setHiCarCallButtonFragment(null);
        HiCallTemperatureManager.getInstance().cancelToast();
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1002 is handled; any other code logs and returns.
        if (requestCode != 1002) {
            Log.error(TAG, "request camera permission fail");
            return;
        }
        // The switch runs only when the first result is a grant; an empty or denied result does
        // nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onGetCameraPermission();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.info(TAG, "--- onResume ---");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.info(TAG, "onStart");
    }

    /**
     * sendMsgForHidingInCallButtonsWithNoDelay
     */
    public void sendMsgForHidingInCallButtonsWithNoDelay() {
        if (mIsCallInCalling) {
            if (!AccessibilityUtil.isTalkBackEnabled(getContext()) && mIsInCallButtonVisible) {
                setBottomButtonLayoutVisible(false);
                setVTElapsedTimeVisible(true);
                mIsInCallButtonVisible = false;
                updateQosView();
            }
        }
    }

    /**
     * Before notifyCallInCall, or after notifyCallEnd, the buttons are left as they are.
     */
    public void sendMsgForShowingInCallButtons() {
        if (!mIsCallInCalling) {
            return;
        }

        makeButtonShow();
    }

    @Override
    public void setBottomButtonLayoutVisible(boolean isVisible) {
        Log.info(TAG, "setBottomButtonLayoutVisible: isVisible " + isVisible);
        if (mVoipButtonGroupLayout == null) {
            return;
        }
        ViewUtils.setViewVisibility(mVoipButtonGroupLayout,
            isVisible ? View.VISIBLE : View.GONE);
        if (isVisible) {
            CallUtils.setBlurBgByPhoneWindow(mVoipSwitchCameraButton,
                WindowManagerConstant.FLAG_BLUR_BEHIND,
                WindowManagerConstant.STYLE_CARD_THIN_DARK, false,
                360);
        }
    }

    /**
     * A missing or disabled button keeps its selection, so the forced selected state that
     * enableCameraButton sets on a disabled button is not overwritten.
     */
    @Override
    public void setCameraState(boolean isCameraOn) {
        Optional.ofNullable(mVoipCameraButton)
            .filter(View::isEnabled)
            .ifPresent(cameraButton -> cameraButton.setSelected(isCameraOn));
    }

    @Override
    public void setMute(boolean muted) {
        Optional.ofNullable(mVoipMuteNewButton)
            .filter(View::isEnabled)
            .ifPresent(muteButton -> muteButton.setSelected(muted));
    }

    /**
     * A null time hides the label and still clears its text.
     */
    @Override
    public void setPrimaryCallElapsedTime(String callTimeElapsed) {
        if (callTimeElapsed == null) {
            setVTElapsedTimeVisible(false);
        }
        ViewUtils.setViewText(mVtElapsedTime, callTimeElapsed);
    }

    /**
     * The duration goes into the content description as formatted text for accessibility readers;
     * the visible text comes from setPrimaryCallElapsedTime.
     */
    @Override
    public void setPrimaryCallElapsedTimeLong(long callDuration) {
        ViewUtils.setContentDescription(mVtElapsedTime,
            InCallDateUtils.formatDuration(callDuration));
    }

    @Override
    public void setVTElapsedTimeVisible(boolean TimeVisible) {
        ViewUtils.setViewVisibility(mVtElapsedTime, TimeVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVisible(boolean isVisible) {
        Log.debug(TAG, " setVisible VTCallButtonFragment is on is" + isVisible);
        mIsInCallButtonVisible = !ShareScreenManager.getInstance().isEnterShareState();
        if (isVisible && !ShareScreenManager.getInstance().isSharingOrSketching()) {
            ViewUtils.setViewVisible(getView());
        } else {
            ViewUtils.setViewGone(getView());
        }
    }

    /**
     * Stores the seconds, hides the QoS banner (which may bring the buttons back) and lazily
     * creates the tip view. At exactly 30 seconds, a positive share-screen bottom limit is reset
     * to 0. Locale.ROOT keeps the formatted digits plain.
     */
    @Override
    public void showCallLimitationSecondCountdownTip(long remainingSeconds) {
        mRemainingTime = remainingSeconds;
        hideQosLowView();
        if (mCallLimitationView == null) {
            initCallLimitationView();
        }

        if (remainingSeconds == 30 && ShareScreenManager.getInstance().getTimeLimitBottom() > 0) {
            ShareScreenManager.getInstance().setTimeLimitBottom(0);
        }

        ViewUtils.setViewText(mCallLimitationView, String.format(Locale.ROOT,
            InCallApp.getContext().getString(R.string.hicall_call_limited_30s), remainingSeconds));
        ViewUtils.setViewVisible(mCallLimitationView);
    }

    /**
     * The button group is shown unless the call is a third-party screen-share call. Video calls
     * turn on the timer, enable the camera button and enable switch-camera only when the camera is
     * on. The final timer branch then overrides that: with a video call active or held, the timer
     * follows isActiveVideoCall; otherwise it is hidden.
     */
    @Override
    public void showInCallView() {
        Log.info(TAG, " showIncallView ");
        Call call = getPresenter().getCall();
        setBottomButtonLayoutVisible(!CallUtils.isThirdPartyShareScreenCall(call));
        if (CallUtils.isVideoCall(call)) {
            setVTElapsedTimeVisible(true);
            enableCameraButton(true);
            enableSwitchCameraBtn(InCallCameraManager.getInstance().isCameraOn());
        }
        mIsInCallButtonVisible = true;
        if (CallUtils.isVideoCallActiveOrHold()) {
            Log.info(TAG, "showIncallView setVTElapsedTimeVisible(true)");
            setVTElapsedTimeVisible(CallUtils.isActiveVideoCall());
        } else {
            setVTElapsedTimeVisible(false);
        }
    }

    /**
     * While dialing, the camera button is disabled, switch-camera is enabled and the timer is
     * hidden.
     */
    @Override
    public void showOutgoingView() {
        mIsInCallButtonVisible = true;
        setVTElapsedTimeVisible(false);
        enableCameraButton(false);
        enableSwitchCameraBtn(true);
    }

    /**
     * show temperature warning
     * @param isShow true means show while false means hide.
     */
    public void showTemperatureLimitTimeViewText(boolean isShow) {
        ViewUtils.setViewVisibility(mTemperatureLimitTimeView,
            isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showVideoCallButtons(boolean isVisible) {
        ViewUtils.setViewVisibility(mVoipSwitchCameraLayout,
            isVisible ? View.VISIBLE : View.GONE);
        ViewUtils.setViewVisibility(mVoipCameraLayout, isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * update the location of temperature upper limit tips.
     *
     * @param bottomMargin the margin.
     */
    public void updateTemperatureLimitTimeViewLocation(int bottomMargin) {
        if (mTemperatureLimitTimeView != null && mTemperatureLimitTimeView.getLayoutParams()
            instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTemperatureLimitTimeView
                .getLayoutParams();
            layoutParams.bottomMargin = bottomMargin;
            mTemperatureLimitTimeView.setLayoutParams(layoutParams);
        }
    }

    /**
     * update the temperature warning display time.
     * @param seconds second.
     */
    public void updateTemperatureLimitTimeViewText(int seconds) {
        if (mTemperatureLimitTimeView == null) {
            return;
        }
        int remainingTimeResId = R.plurals.scene_off_countdown;
        Resources resources = InCallApp.getContext().getResources();
        String text = resources.getQuantityString(remainingTimeResId, seconds, seconds);
        mTemperatureLimitTimeView.setText(text);
        mTemperatureLimitTimeView.setVisibility(View.VISIBLE);
    }

    /**
     * updateVoipQosLowView
     * @param isShow show
     * @param isRegularFont use the regular font
     * @param isLocal local qos low
     */
    public void updateVoipQosLowView(boolean isShow, boolean isRegularFont, boolean isLocal) {
        Log.info(TAG, "updateVoipQosLowView,isShow " + isShow + ",isLocal:"
            + isLocal + ", mIsQosLow " + mIsQosLow);
        if (mQosLowView == null) {
            initQosLowView(getView(), isRegularFont);
        }
        mIsQosLow = isShow;

        updateQosLowView(true, isShow, isLocal);
    }

}
