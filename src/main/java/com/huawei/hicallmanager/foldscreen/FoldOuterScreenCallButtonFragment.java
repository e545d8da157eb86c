/*
 * Drives the call controls on a foldable's outer screen: a glow-pad end-call control, a VoIP mute
 * button, and an audio-route button with an optional arrow. The CallButtonPresenter pushes state
 * in through the CallButtonUi callbacks (setAudio, setMute, setEnabled, enableEnd). Clicks go out
 * through TelecomAdapter, either as route or mute requests or by opening one of two dialogs.
 * updateAudioButton and showMoreIndicator read the same device checks, and the isSpeaker flag and
 * mSelectorAudioName they set are what later clicks and the audio dialog use. The audio dialog
 * reports choices back through refreshAudioItem, which is registered statically in onCreateView.
 */
package com.huawei.hicallmanager.foldscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.telecom.CallAudioState;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.base.utils.HiCarUtils;
import com.huawei.hicallmanager.AudioModeProvider;
import com.huawei.hicallmanager.BaseFragment;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallButtonPresenter;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.GlowPadWrapper;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.TelecomAdapter;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.utils.AccessibilityUtil;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.meetime.vendor.api.media.AudioDeviceManagerApi;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

public class FoldOuterScreenCallButtonFragment extends
        BaseFragment<CallButtonPresenter, CallButtonPresenter.CallButtonUi> implements
        CallButtonPresenter.CallButtonUi, GlowPadWrapper.AnswerListener,
        FoldOuterScreenAudioDialog.RefreshAudioItemInterface, View.OnClickListener{
    private static final String TAG = "FoldOuterScreenCallButtonFragment";

    private static final float BUTTON_ENABLED_ALPHA = 1f;
    private static final float BUTTON_DISABLED_ALPHA = 0.3f;

    /**
     * Route-list size at or below which a tap on the audio button toggles between routes directly
     * instead of opening the route dialog.
     */
    private static final int AUDIO_ITEM_COUNT = 2;
    /**
     * A list must be larger than this before toggleSpeakerAndAudio picks its second entry (index
     * 1).
     */
    private static final int AUDIO_ITEM_GET_SIZE = 1;

    private static final int ANIMATION_HIDE_DURATION = 50;
    private static final int ANIMATION_TOTAL_DURATION = 500;
    private static final int ANIMATOR_VALUE_COUNT = 50;

    /**
     * Audio type value on an AudioModeEntity that toggleAudio sends as ROUTE_WIRED_OR_EARPIECE;
     * any other type is routed by Bluetooth address or virtual device id.
     */
    private static final int AUDIO_MODE_WIRED_OR_EARPIECE = 1;
    private GlowPadWrapper mGlowPadViewEndBtn;
    private ImageButton mVoipMuteButton;
    private ImageButton mShowAudioButton;
    private ImageView mArrowRight;
    private FoldOuterScreenAudioDialog mFoldOuterScreenAudioDialog;
    private FoldOpenPhoneTipsDialog mFoldOpenPhoneTipsDialog;
    private String mSelectorAudioName;
    /**
     * Last route passed to setAudio; 0 means no route has been seen yet, which suppresses the
     * accessibility announcement for the first one.
     */
    private int mPrevAudioMode = 0;
    private int mPrevAudioModeMask = 0;
    /**
     * Set by updateAudioButton when it lands on a speaker state; toggleSpeakerAndAudio reads it to
     * decide whether a tap leaves or returns to the speaker.
     */
    private boolean isSpeaker;
    private static final String MODEM_NAME = "Huawei HiCar";

    @Override
    public CallButtonPresenter.CallButtonUi getUi() {
        return this;
    }

    @Override
    public CallButtonPresenter createPresenter() {
        return new CallButtonPresenter();
    }

    @Override
    public void setEndCallButtonEnabled(boolean enabled) {
    }

    @Override
    public void displayAllButtons(boolean isVisible) {
    }

    @Override
    public void updateCaasCallLayout() {
    }

    @Override
    public void setVisible(boolean on) {
    }

    @Override
    public void updateAudioButtons(boolean showUi) {
        Log.info(TAG, "updateAudioButtons():" + showUi);
        updateAudioButton();
    }

    @Override
    public void setAudio(int mode) {
        // Repeated reports of the same route are ignored, so the button is refreshed and announced
        // only on a real change.
        if (mPrevAudioMode != mode) {
            updateAudioButtons(true);
            // The first route after creation is not announced; for example, a first call with
            // ROUTE_SPEAKER only refreshes the button, and a later change to ROUTE_EARPIECE
            // announces the earpiece string.
            if (mPrevAudioMode != 0) {
                int resId;
                switch (mode) {
                    case CallAudioState.ROUTE_EARPIECE:
                        resId = R.string.accessibility_earpiece_selected;
                        break;
                    case CallAudioState.ROUTE_BLUETOOTH:
                        resId = R.string.accessibility_bluetooth_headset_selected;
                        break;
                    case CallAudioState.ROUTE_WIRED_HEADSET:
                        resId = R.string.accessibility_wired_headset_selected;
                        break;
                    case CallAudioState.ROUTE_SPEAKER:
                        resId = R.string.accessibility_speakerphone_selected;
                        break;
                    default:
                        resId = 0;
                }
                if (resId != 0) {
                    // The event is sent against the mute button view, since this fragment has no
                    // separate route view to use as the event source.
                    maybeSendAccessibilityEvent(getActivity(), mVoipMuteButton, resId);
                }
            }
            mPrevAudioMode = mode;
        }
    }

    @Override
    public void setMute(boolean muted) {
        // The mute state is shown only when it actually changes, so announcements are not
        // repeated.
        if (mVoipMuteButton != null
                && mVoipMuteButton.isSelected() != muted) {
            mVoipMuteButton.setSelected(muted);
            maybeSendAccessibilityEvent(getActivity(), mVoipMuteButton,
                    muted ? R.string.accessibility_call_muted :
                            R.string.accessibility_call_unmuted);
        }
    }

    @Override
    public void enableMute(boolean enabled) {
        Log.info(TAG, "enableMute=="+enabled);
    }

    @Override
    public void enableCommonButton(boolean isCommonButton) {
        // Shares setGlowPadViewEndBtnEnabled with enableEnd and setFragmentVisiblity, so whichever
        // of them is called last decides the glow pad's state.
        setGlowPadViewEndBtnEnabled(isCommonButton);
    }

    /**
     * show audio button when called
     * @param show ui show or not
     */
    @Override
    public void showAudioButton(boolean show) {
        // The arrow follows showMoreIndicator, whatever value is passed in.
        if (showMoreIndicator()) {
            ViewUtils.setViewVisible(mArrowRight);
        } else {
            ViewUtils.setViewInvisible(mArrowRight);
        }
    }

    @Override
    public void enableEnd(boolean isEnd) {
        setGlowPadViewEndBtnEnabled(isEnd);
    }

    public  void  setFragmentVisiblity(boolean visiblity) {
        View view = getView();
        if (view != null) {
            // GONE rather than INVISIBLE, so the hidden fragment gives up its layout space; the
            // glow pad's ping animation is started or stopped to match.
            view.setVisibility(visiblity ? View.VISIBLE : View.GONE);
        }
        setGlowPadViewEndBtnEnabled(visiblity);
    }

    @Override
    public void setEnabled(boolean enabled) {
        Log.debug(TAG, "Show call button UI: " + enabled);
        setFragmentVisiblity(enabled);
        updateAudioButtons(enabled);
        // The mute button is dimmed rather than hidden when isMuteButtonEnable is false, so it
        // keeps its place in the row.
        setViewEnabledWithAlpha(mVoipMuteButton, isMuteButtonEnable());
    }

    private boolean isMuteButtonEnable() {
        Call call = CallList.getInstance().getPendingOrOutgoingCall();
        // Mute stays enabled for calls that are not plain audio calls, and for multi-party Caas
        // VoIP calls even when they are audio.
        return !CallUtils.isAudioCall(call) || CallUtils.isMultiPartyCaasVoip(call);
    }

    private void setGlowPadViewEndBtnEnabled(boolean enabled) {
        // After onDestroyView clears the field, this becomes a no-op, so late presenter callbacks
        // do not touch a released view.
        Optional.ofNullable(mGlowPadViewEndBtn).ifPresent(x -> {
            x.setEnabled(enabled);
            x.setAlpha(enabled ? BUTTON_ENABLED_ALPHA : BUTTON_DISABLED_ALPHA);
            if (enabled) {
                x.startPing();
            } else {
                x.stopPing();
            }
        });
    }

    private void setViewEnabledWithAlpha(View view, boolean enabled) {
        ViewUtils.setViewEnabledWithAlpha(view, enabled,
                enabled ? BUTTON_ENABLED_ALPHA : BUTTON_DISABLED_ALPHA);
    }

    @Override
    public void onAnswer(int videoState, Context context) {
        Log.info(TAG, "videoState=" + videoState);
    }

    /**
     * voip call on decline ,to end call
     * @param context getContext
     */
    @Override
    public void onDecline(Context context) {
        getPresenter().endCallClicked();
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.outer_screen_call_button_fragment, container, false);
        if (parent != null) {
            mGlowPadViewEndBtn = parent.findViewById(R.id.outer_screen_glow_pad_button);
            // The stub is inflated before the lookups below, so the views it adds can be found by
            // them.
            mGlowPadViewEndBtn.setMoveDirection(2);
            mGlowPadViewEndBtn.setAnswerListener(this);
            ViewStub stubAudio = parent.findViewById(R.id.stub_view_audio);
            stubAudio.inflate();
            mVoipMuteButton = parent.findViewById(R.id.fold_voipMuteButton);
            AudioModeProvider audioModeProvider = AudioModeProvider.getInstance();
            // Seeds the mute button from the current provider state; a missing provider counts as
            // unmuted.
            setMute(audioModeProvider != null && audioModeProvider.getMute());
            mShowAudioButton = parent.findViewById(R.id.fold_showAudioButton);
            mArrowRight = parent.findViewById(R.id.image_outer_arrow_right);
            LinearLayout foldShowButtonLayout = parent.findViewById(R.id.layout_fold_showButton);

            ViewUtils.setViewOnClickListener(mVoipMuteButton, this);
            ViewUtils.setViewOnClickListener(mShowAudioButton, this);
            ViewUtils.setViewOnClickListener(foldShowButtonLayout, this);
            // Registration is static on the dialog class, so the dialog's route choices reach
            // refreshAudioItem on this instance.
            FoldOuterScreenAudioDialog.setSelectedAudioItemInterface(this);
        }

        return parent;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.layout_fold_showButton || id == R.id.fold_showAudioButton) {
            List<AudioModeEntity> audioModelItemData =
                    FoldOuterScreenAudioDialog.getAudioModelItemData(getActivity());
            // A null route list means no routes can be offered here, so the tips dialog is shown
            // instead of a route choice.
            if (audioModelItemData == null) {
                mFoldOpenPhoneTipsDialog = new FoldOpenPhoneTipsDialog(getActivity(),
                        R.style.FoldOuterAudioDialog);
                showDialog(mFoldOpenPhoneTipsDialog);
            } else {
                if (showMoreIndicator()) {
                    // With two or fewer routes a tap toggles directly; for example, a list of 2
                    // while on the speaker switches to entry 1, and a list of 3 opens the dialog.
                    if (audioModelItemData.size() <= AUDIO_ITEM_COUNT) {
                        toggleSpeakerAndAudio(audioModelItemData);
                    } else {
                        // Refreshes mSelectorAudioName first, because the dialog reads the
                        // selected name statically when it is built.
                        updateAudioButton();
                        FoldOuterScreenAudioDialog.setSelectedAudioButtonName(mSelectorAudioName);
                        mFoldOuterScreenAudioDialog = new FoldOuterScreenAudioDialog(getActivity(),
                                R.style.FoldOuterAudioDialog);
                        showDialog(mFoldOuterScreenAudioDialog);
                    }
                } else {
                    mFoldOpenPhoneTipsDialog = new FoldOpenPhoneTipsDialog(getActivity(),
                            R.style.FoldOuterAudioDialog);
                    showDialog(mFoldOpenPhoneTipsDialog);
                }
            }
        } else if (id == R.id.fold_voipMuteButton) {
            // Reported before muting, so the statistic records the state the button had at the
            // moment of the tap.
            reportVoipVoiceMuteTimes();
            if (mVoipMuteButton != null) {
                // Only asks telecom to change mute; the button's selected state changes when
                // setMute is called back.
                muteClicked(!mVoipMuteButton.isSelected());
            }
        } else {
            Log.info(TAG, "onClick");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.debug(TAG, "onStop()");
    }

    private void showDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        // A finishing activity is skipped because showing a dialog on it may fail.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * update audio buttons
     */
    private void updateAudioButton() {
        if (mShowAudioButton == null) {
            return;
        }

        // Branch order matters: mirror-link or no extra device and no modem wins first, then a
        // running modem, then Bluetooth in use, then wired headset, and the speaker last.
        boolean blePresent = AudioModeProvider.isBluetoothSupported();
        boolean wiredHeadset = AudioModeProvider.isWiredHeadsetSupported();
        boolean hfpPresent = DeviceUtils.hasIcarryHfpBluetoothDevice(getContext());
        boolean isModemRunning = AudioDeviceManagerApi.create().isModemRunning(HiCarUtils.isMirrorLink());
        isSpeaker = false;
        boolean extraDevicePresent = blePresent || hfpPresent || wiredHeadset;

        // Same test that makes showMoreIndicator return false, so here the arrow is hidden and the
        // speaker name, taken from index 0 of the mode array, is shown.
        if (HiCarUtils.isMirrorLink() || (!extraDevicePresent && !isModemRunning)) {
            isSpeaker = true;
            mShowAudioButton.setImageResource(R.drawable.fold_screen_volume_filled);
            CharSequence[] modes = getActivity().getResources().getTextArray(
                    R.array.audio_mode_wired_dhfp);
            if (modes != null && modes.length > 0) {
                // The array is read with a length guard; if it is empty, the previous name is
                // kept.
                mSelectorAudioName = modes[0].toString();
            }
            ViewUtils.setViewInvisible(mArrowRight);

        } else if (isModemRunning) {
            mShowAudioButton.setImageResource(R.drawable.ic_outer_screen_car_filled);
            // The car icon and fixed name are used whenever the modem is running and the first
            // branch did not apply, even if Bluetooth or a headset is also connected.
            mSelectorAudioName =  MODEM_NAME;
            ViewUtils.setViewVisible(mArrowRight);

        } else {
            if (AudioModeProvider.isBluetoothInUse()) {
                mShowAudioButton.setImageResource(FoldOuterScreenAudioDialog.
                        getConnectedBluetoothEarphoneDrawable(getContext()));
                // The name comes from the first connected device with active audio; if none has
                // active audio, the old name stays.
                setBluetoothName();

            } else if (AudioModeProvider.isWiredHeadsetInUse()) {
                mShowAudioButton.setImageResource(R.drawable.fold_outer_phone_headset);
                CharSequence[] modes = getActivity().getResources().getTextArray(
                        R.array.audio_mode_wired_dhfp);
                if (modes != null && modes.length > 1) {
                    // Index 1 of the same array names the wired headset; a one-entry array leaves
                    // the name unchanged.
                    mSelectorAudioName = modes[1].toString();
                }

            } else {
                mShowAudioButton.setImageResource(R.drawable.fold_screen_volume_filled);
                CharSequence[] modes = getActivity().getResources().getTextArray(
                        R.array.audio_mode_wired_dhfp);
                if (modes != null && modes.length > 0) {
                    mSelectorAudioName = modes[0].toString();
                }
                // Falling through to here means no headset or Bluetooth route is in use, so the
                // state counts as speaker for the next toggle.
                isSpeaker = true;
            }
            ViewUtils.setViewVisible(mArrowRight);
        }
    }

    /**
     * to show more audio type
     * @return true to offer more audio types, false otherwise
     */
    public boolean showMoreIndicator() {
        boolean bluetoothSupported = AudioModeProvider.isBluetoothSupported();
        boolean wiredHeasetSupported = AudioModeProvider.isWiredHeadsetSupported();
        boolean bluetoothAvailable = DeviceUtils.hasIcarryHfpBluetoothDevice(getContext());
        boolean carModeAvailable = AudioDeviceManagerApi.create().isModemRunning(HiCarUtils.isMirrorLink());
        boolean extraDevicePresent =
                bluetoothSupported || bluetoothAvailable || wiredHeasetSupported;
        // Returns false when mirror-linked, or when there is no Bluetooth, carried HFP device,
        // wired headset or running modem; for example, a running modem alone gives true.
        return !(HiCarUtils.isMirrorLink() || (!extraDevicePresent && !carModeAvailable));
    }

    public void toggleAudio(AudioModeEntity audioModeEntity) {
        if (audioModeEntity == null) {
            return;
        }
        // A non-positive icon id is treated as absent and the current icon is kept.
        if (mShowAudioButton != null && audioModeEntity.getAudioIcon() > 0) {
            mShowAudioButton.setImageResource(audioModeEntity.getAudioIcon());
        }
        if (audioModeEntity.getAudioType() == AUDIO_MODE_WIRED_OR_EARPIECE) {
            Log.info(TAG, "Sending new Audio Mode: "
                    + CallAudioState.audioRouteToString(CallAudioState.ROUTE_WIRED_OR_EARPIECE));
            TelecomAdapter.getInstance().setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE);
        } else {
            // Address and virtual id are checked on their own, so an entry with both sends two
            // Bluetooth route requests, address first; an entry with neither sends nothing.
            if (!TextUtils.isEmpty(audioModeEntity.getBluetoothAddress())) {
                Log.info(TAG, "Sending new Bluetooth Audio Mode with address");
                TelecomAdapter.getInstance().setBluetoothAudioRoute(audioModeEntity.getBluetoothAddress());
            }
            if (!TextUtils.isEmpty(audioModeEntity.getVirtualDeviceId())) {
                Log.info(TAG, "Sending new Bluetooth Audio Virtual head unit with id");
                TelecomAdapter.getInstance().setBluetoothAudioRoute(audioModeEntity.getVirtualDeviceId());
            }
        }
    }

    private void toggleSpeakerAndAudio(List<AudioModeEntity> audioModelList) {
        if (audioModelList == null){
            return;
        }

        Log.info(TAG, "isSpeaker="+isSpeaker);
        // The speaker-off flag is cleared first and set again only on the switch to speaker, so
        // after this method it is true exactly when the speaker was chosen here.
        CallUtils.setSpeakerOff(false);
        if (!isSpeaker) {
            StatisticalHelper.onEvent("8050");
            // The speaker icon is set at once rather than waiting for the next route callback.
            TelecomAdapter.getInstance().setAudioRoute(CallAudioState.ROUTE_SPEAKER);
            CallUtils.setSpeakerOff(true);
            if (mShowAudioButton != null) {
                mShowAudioButton.setImageResource(R.drawable.fold_screen_volume_filled);
            }
        } else {
            // Leaving the speaker always takes the second entry; a list of one entry leaves the
            // route unchanged.
            if (audioModelList.size() > AUDIO_ITEM_GET_SIZE) {
                AudioModeEntity audioModeEntity = audioModelList.get(1);
                toggleAudio(audioModeEntity);
            }
        }
    }

    private void reportVoipVoiceMuteTimes() {
        if (mVoipMuteButton == null) {
            return;
        }
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        // "0" is reported when the button was muted before the tap and "1" when it was unmuted.
        linkedHashMap.put("status", mVoipMuteButton.isSelected() ? "0" : "1");
        StatisticalHelper.onEvent("8002", linkedHashMap);
    }

    private void maybeSendAccessibilityEvent(Context context, View view, int resId) {
        if (context == null) {
            Log.debug(TAG, "maybeSendAccessibilityEvent invalid context ");
            return;
        }
        if (view == null) {
            Log.debug(TAG, "maybeSendAccessibilityEvent invalid view ");
            return;
        }
        // If the string id is missing, the event is still sent, with an empty description.
        String description = "";
        try {
            description = context.getResources().getString(resId);
        } catch (Resources.NotFoundException ne) {
            Log.debug(TAG, "maybeSendAccessibilityEvent error ");
        }
        // Nothing is built or sent when accessibility is off, but the string lookup above still
        // runs.
        if (AccessibilityUtil.isEnabled(context)) {
            AccessibilityUtil.sendAccessibilityEvent(context,
                    AccessibilityUtil.createAccessibilityEvent(view,
                            getClass().getName(), context.getPackageName(), description));
        }
    }

    private void muteClicked(boolean checked) {
        Log.info(TAG, "turning on mute: " + checked);
        TelecomAdapter.getInstance().mute(checked);
    }

    @Override
    public boolean isMuteButtonSelected() {
        // A view that was never created reads as not muted.
        return mVoipMuteButton != null && mVoipMuteButton.isSelected();
    }

    private void setBluetoothName() {
        List<BluetoothDevice> bluetoothDeviceList = DeviceUtils.
                getConnectedIcarryHfpBluetoothDevices(getContext());
        // An empty list returns early and keeps the previous name.
        if (bluetoothDeviceList.isEmpty()) {
            return;
        }

        for (BluetoothDevice device : bluetoothDeviceList) {
            if (AudioDeviceManagerApi.create().isBluetoothAudioConnected(device)) {
                mSelectorAudioName = CallUtils.getBtDeviceName(device);
                return;
            }
        }
    }

    @Override
    public void refreshAudioItem(AudioModeEntity audioModelEntity) {
        Log.info(TAG, "refreshAudioItem()");
        if (audioModelEntity == null) {
            Log.info(TAG, "audioModeEntity= null");
            return;
        }
        // Updates only the button and the stored name; the route itself is changed elsewhere, by
        // whoever calls this.
        if (mShowAudioButton != null && audioModelEntity.getAudioIcon() > 0) {
            mShowAudioButton.setImageResource(audioModelEntity.getAudioIcon());
        }
        // An empty name keeps the previous one, so the next dialog still has a selection to show.
        if (!TextUtils.isEmpty(audioModelEntity.getAudioName())) {
            mSelectorAudioName = audioModelEntity.getAudioName();
        }
    }

    /**
     * Dismisses the dialog while the fragment is still attached to its activity.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        dialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        // Both dialogs are dismissed before the view goes away, so neither stays on screen without
        // its owning view.
        dismissDialog(mFoldOuterScreenAudioDialog);
        dismissDialog(mFoldOpenPhoneTipsDialog);
        super.onDestroyView();
        if (mGlowPadViewEndBtn != null) {
            // Stops the ping and drops the reference, which makes later enable calls no-ops.
            mGlowPadViewEndBtn.stopPing();
            mGlowPadViewEndBtn = null;
        }
    }

    /**
     * Opens the speaker unless the speaker-off flag is already set.
     */
    public void openSpeaker() {
        // Runs once until something clears the flag: the first call opens the speaker and sets the
        // flag, and later calls do nothing; toggleSpeakerAndAudio clears it on each tap.
        if (!CallUtils.isSpeakerOff()) {
            CallUtils.openSpeaker();
            CallUtils.setsAutoOpenSpeaker(true);
            CallUtils.setSpeakerOff(true);
        }
    }

    public Animator getButtonAnimator() {
        // Animates toward 50 over 500 ms; the update listener below maps each value to a slide
        // distance.
        ValueAnimator animator = ValueAnimator.ofInt(ANIMATOR_VALUE_COUNT);
        Context context = getContext();
        if (context == null || animator.isRunning()) {
            return animator;
        }

        // The arrow's visibility is captured before everything is hidden, so the listener and
        // recoverIcon can show it again only if it was visible.
        boolean arrowShown = mArrowRight != null && mArrowRight.getVisibility() == View.VISIBLE;
        ViewUtils.setViewVisibility(mVoipMuteButton, View.INVISIBLE);
        ViewUtils.setViewVisibility(mShowAudioButton, View.INVISIBLE);
        ViewUtils.setViewVisibility(mArrowRight, View.INVISIBLE);
        animator.setDuration(ANIMATION_TOTAL_DURATION);
        // Start offset is one icon size plus one margin in pixels, read from resources.
        int distance = (int) (context.getResources().getDimension(R.dimen.fold_outer_screen_icon_margin)
                + context.getResources().getDimension(R.dimen.fold_outer_screen_icon_size));

        animator.addUpdateListener(value -> {
            Object object = animator.getAnimatedValue();
            if (!(object instanceof Integer)) {
                return;
            }
            int animationValue = (int) object;
            if (animationValue / ANIMATION_HIDE_DURATION < 0) {
                return;
            }
            ViewUtils.setViewVisibility(mVoipMuteButton, View.VISIBLE);
            ViewUtils.setViewVisibility(mShowAudioButton, View.VISIBLE);
            if (arrowShown) {
                ViewUtils.setViewVisibility(mArrowRight, View.VISIBLE);
            }
            // With a distance of 100 px, value 5 gives 100, value 23 gives 60 and value 50 gives
            // 0, so both buttons slide from about one icon step out back to their places.
            float increaseDistance = distance - (animationValue / ((float) ANIMATION_HIDE_DURATION)
                    * ANIMATION_TOTAL_DURATION - ANIMATION_HIDE_DURATION)
                    / (ANIMATION_TOTAL_DURATION - ANIMATION_HIDE_DURATION) * distance;
            // The mute button moves on the negative side and the audio button and arrow on the
            // positive side, so they close in from opposite sides.
            mVoipMuteButton.setTranslationX(-increaseDistance);
            mShowAudioButton.setTranslationX(increaseDistance);
            mArrowRight.setTranslationX(increaseDistance);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                recoverIcon();
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                recoverIcon();
                super.onAnimationCancel(animation);
            }

            // End and cancel both reset translation and visibility, so a cut-off animation never
            // leaves the buttons offset or hidden. The arrow is reset too and shown again if it
            // was shown before.
            private void recoverIcon() {
                // Goes through the static accessors, which read the same fields as the outer
                // instance.
                getVoipMuteButton(FoldOuterScreenCallButtonFragment.this).setTranslationX(0);
                getShowAudioButton(FoldOuterScreenCallButtonFragment.this).setTranslationX(0);
                mArrowRight.setTranslationX(0);
                if (arrowShown) {
                    ViewUtils.setViewVisibility(mArrowRight, View.VISIBLE);
                }
                ViewUtils.setViewVisibility(getVoipMuteButton(FoldOuterScreenCallButtonFragment.this), View.VISIBLE);
                ViewUtils.setViewVisibility(getShowAudioButton(FoldOuterScreenCallButtonFragment.this), View.VISIBLE);
            }
        });

        return animator;
    }

    public static ImageButton getShowAudioButton(FoldOuterScreenCallButtonFragment fragment) {
        // Exposes the audio button, which recoverIcon uses to reset translation and visibility.
        return fragment.mShowAudioButton;
    }

    public static ImageButton getVoipMuteButton(FoldOuterScreenCallButtonFragment fragment) {
        return fragment.mVoipMuteButton;
    }

    public void setArcChangeListener(ArcAnimationView.ArcChangeListener listener,
            boolean isOuterScreen) {
        // Forwards to the glow pad, so it needs the view created by onCreateView and not yet
        // cleared by onDestroyView.
        mGlowPadViewEndBtn.setArcChangeListener(listener, isOuterScreen);
    }

}
