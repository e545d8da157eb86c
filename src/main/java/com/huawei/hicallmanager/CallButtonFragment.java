/*
 * Runs the in-call control bar: an end-call button, a VoIP mute button and an audio-route button,
 * plus a lazily inflated poor-connection banner, all acting as the UI half of CallButtonPresenter.
 * User input arrives three ways (touch release inside a square around a button's center, Enter or
 * D-pad center release, and clicks only while TalkBack is on), and all of it funnels into
 * handleOnClickEvent, which dispatches by view id to the presenter or the audio mode manager. The
 * presenter pushes state back through setAudio, setMute, setEnabled and the enable methods, which
 * update the views created in onCreateView. Most of those methods tolerate views that are not
 * created yet.
 */
package com.huawei.hicallmanager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.telecom.CallAudioState;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.services.telecom.common.PhonePerformanceRadar;
import com.huawei.base.utils.HiCarUtils;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.utils.AccessibilityUtil;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.HiCallDialogUtils;
import com.huawei.hicallmanager.utils.HiCarFocusUtil;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.meetime.vendor.utils.FontUtils;

import java.util.LinkedHashMap;

/**
 * Fragment for call control buttons
 */
public class CallButtonFragment
        extends BaseFragment<CallButtonPresenter, CallButtonPresenter.CallButtonUi>
        implements CallButtonPresenter.CallButtonUi, PopupMenu.OnDismissListener,
        View.OnClickListener, View.OnTouchListener, View.OnKeyListener {
    private static final String TAG = "CallButtonFragment";
    private static final String ALPHA = "alpha";
    private static final String TRANSLATION_X = "translationX";
    private static final float VIEW_VISIBLE_ALPHA = 1.0f;
    private static final float VIEW_INVISIBLE_ALPHA = 0.0f;
    /**
     * Alpha applied to a disabled mute button; an enabled one is restored to VIEW_ENABLE_ALPHA.
     */
    private static final float VIEW_DISABLE_ALPHA = 0.38f;
    private static final float VIEW_ENABLE_ALPHA = 1.0f;

    /**
     * Added before the float-to-int cast in onTouch so the dp-to-px conversion rounds to nearest,
     * e.g. 28 dp at density 2.625 gives 73.5 + 0.5 = 74 px instead of 73.
     */
    private static final float PXEDGE_WIDTH = 0.5f;
    /**
     * Half size, in dp, of the touch area around a button's center that counts as a click
     */
    private static final int UNCLICKABLE_EDGE_WIDTH = 28;
    private static final long VIEW_ALPHA_CHANGE_DELAY = 120;
    private static final long VIEW_ALPHA_CHANGE_DURATION = 180;

    private static final long END_BUTTON_TRANSLATION_DURATION = 300;
    
    private static final int LOCKED_FACTOR = 3;
    private static final int UNLOCKED_FACTOR = 4;
    /**
     * Length of the array filled by getLocationOnScreen: index 0 is x and index 1 is y.
     */
    private static final int INIT_LOCATION = 2;

    /**
     * Divisor that turns a view's width or height into the half size used to locate its center.
     */
    private static final int X_Y_CENTER = 2;

    /**
     * Captured in onCreateView and checked in enableCommonButton to reach InCallActivity.
     */
    private Activity mActivity;
    private ImageButton mEndCallButton;
    private ImageButton mShowAudioButton;
    private ImageButton mVoipMuteButton;
    private LinearLayout mVoipMuteLayout;
    private View mCallButtonLayout;
    /**
     * Last audio route handled by setAudio; 0 means none has been seen yet, so the first route
     * reported is recorded without an accessibility announcement.
     */
    private int mPrevAudioMode = 0;
    private int mPrevAudioModeMask = 0;
    /**
     * Replaced by a new PopupMenu each time showAudioModePopup runs.
     */
    private PopupMenu mAudioModePopup;
    /**
     * Set after the popup is shown and cleared in onDismiss; refreshAudioModePopup rebuilds the
     * popup only while this is true.
     */
    private boolean mAudioModePopupVisible;
    /**
     * Stays null until initQosLowView inflates its ViewStub.
     */
    private TextView mVoipQosLowView;
    private View mBottomLayout;

    @Override
    public CallButtonPresenter.CallButtonUi getUi() {
        return this;
    }

    @Override
    public CallButtonPresenter createPresenter() {
        return new CallButtonPresenter();
    }

    /**
     * Returns null when the fragment has no activity. Both branches resolve the same string, so
     * isLocal currently only affects logging.
     */
    private String getQosLowText(boolean isLocal) {
        String text = null;
        Context context = getContext();
        if (context == null) {
            Log.error(TAG, "invalid context");
            return text;
        }
        if (isLocal) {
            text = context.getResources().getString(R.string.hicall_local_qos_poor);
        } else {
            text = context.getResources().getString(R.string.hicall_local_qos_poor);
            Log.debug(TAG, "Don't discriminate local or remote currently.");
        }
        return text;
    }

    /**
     * 点击事件处理代码抽取
     *
     * @param view button 实体对象
     */
    private void handleOnClickEvent(View view) {
        // Single dispatch point for onTouch, onKey and the TalkBack-only onClick. Ids other than
        // the three buttons are only logged.
        int id = view.getId();

        if (id == R.id.showAudioButton) {
            onAudioButtonClicked();
        } else if (id == R.id.voipMuteButton) {
            // Statistics are recorded before the presenter call, so they reflect the selection
            // state from before the request.
            reportVoipVoiceMuteTimes();
            // Requests the opposite of the current selection. The button is not toggled here; its
            // selection changes only through setMute.
            getPresenter().muteClicked(!mVoipMuteButton.isSelected());
        } else if (id == R.id.endButton) {
            PhonePerformanceRadar.reportPerformanceRadar("JLID_PHONE_INCALLUI_CLOSE_START",
                    "JLID_PHONE_INCALLUI_CLOSE_START");
            getPresenter().endCallClicked();
        } else {
            Log.wtf(TAG, "onTouch: unexpected");
        }
        // Runs after every dispatch, including the unexpected-id case.
        FoldScreenUtil.hideInwardFoldTip();
    }

    private void hideVoipQosLowView() {
        ViewUtils.setViewGone(mVoipQosLowView);
    }

    /**
     * init mVoipQosLowView
     */
    private void initQosLowView(View view) {
        // Once inflated, a ViewStub removes itself from the hierarchy, so a later call finds no
        // stub and leaves the field unchanged. The banner starts hidden with the poor-quality text
        // already set.
        if (view == null) {
            Log.info(TAG, "view is null! can not create qos view");
            return;
        }
        ViewStub stub = (ViewStub) view.findViewById(R.id.voip_qos_low_view_stub);
        if (stub != null) {
            stub.inflate();
            this.mVoipQosLowView = (TextView) view.findViewById(R.id.voip_audio_qos_low);
            Context context = getContext();
            if (mVoipQosLowView != null && context != null) {
                FontUtils.setTextViewFontFamily(mVoipQosLowView, Resource.Attr.TEXT_FONT_FAMILY_REGULAR);
                Log.debug(TAG, "mVoipQosLowView is not null");
                mVoipQosLowView.setText(context.getResources().getString(R.string.hicall_local_qos_poor));
                mVoipQosLowView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends an accessibility event with the given string when accessibility is enabled.
     */
    private void maybeSendAccessibilityEvent(View view, int stringId) {
        // A missing string resource falls back to an empty description instead of throwing. The
        // event is built and sent only when accessibility is enabled.
        Context context = getActivity();
        if (context == null) {
            Log.error(TAG, "maybeSendAccessibilityEvent invalid context ");
            return;
        }
        String contentDescription;
        try {
            contentDescription = context.getResources().getString(stringId);
        } catch (Resources.NotFoundException e) {
            Log.error(TAG, "maybeSendAccessibilityEvent error ");
            contentDescription = "";
        }
        if (AccessibilityUtil.isEnabled(context)) {
            AccessibilityUtil.sendAccessibilityEvent(context,
                    AccessibilityUtil.createAccessibilityEvent(view, getClass().getName(),
                            context.getPackageName(), contentDescription));
        }
    }

    /**
     * With no Bluetooth route and no hands-free Bluetooth device, the button simply toggles the
     * speakerphone. Otherwise route switching is handed to HiCallAudioModeManager.
     */
    private void onAudioButtonClicked() {
        Log.info(TAG, "onAudioButtonClicked: " + CallAudioState.audioRouteToString(
                AudioModeProvider.getSupportedModes()));
        if (!AudioModeProvider.isBluetoothSupported() && !DeviceUtils
                .hasIcarryHfpBluetoothDevice(getContext())) {
            getPresenter().toggleSpeakerphone();
        } else {
            HiCallAudioModeManager.getInstance().switchInCallMode(false);
        }
    }

    /**
     * Rebuilds the popup only while it is showing, so it lists the updated routes.
     * showAudioModePopup sets the visible flag back to true after the dismissal.
     */
    private void refreshAudioModePopup() {
        if (mAudioModePopup != null && mAudioModePopupVisible) {
            // Dismiss the previous one
            mAudioModePopup.dismiss();
            // Launch a new one to show the updated route(s).
            showAudioModePopup();
        }
    }

    /**
     * Status is "1" when the button is not yet selected, meaning a mute is being requested, and
     * "0" when an unmute is being requested.
     */
    private void reportVoipVoiceMuteTimes() {
        LinkedHashMap<String, String> callParam = new LinkedHashMap<>();
        callParam.put("status", mVoipMuteButton.isSelected() ? "0" : "1");
        StatisticalHelper.onEvent("8002", callParam);
    }

    private void setViewEnabledWithAlpha(View view, boolean enabled) {
        ViewUtils.setViewEnabledWithAlpha(view, enabled, enabled ? VIEW_ENABLE_ALPHA
                : VIEW_DISABLE_ALPHA);
    }

    /**
     * Shows the audio route popup menu, enabling only the supported routes.
     */
    private void showAudioModePopup() {
        Log.debug(TAG, "showAudioPopup()...");

        ContextThemeWrapper contextWrapper = new ContextThemeWrapper(
                getActivity(), R.style.InCallPopupMenuStyle);
        mAudioModePopup = new PopupMenu(contextWrapper, mShowAudioButton);

        MenuInflater inflater = mAudioModePopup.getMenuInflater();
        inflater.inflate(R.menu.incall_audio_mode_menu, mAudioModePopup.getMenu());

        mAudioModePopup.setOnDismissListener(this);

        Menu menu = mAudioModePopup.getMenu();
        MenuItem speakerItem = menu.findItem(R.id.audio_mode_speaker);
        speakerItem.setEnabled(AudioModeProvider.isSpeakerSupported());
        MenuItem earpieceItem = menu.findItem(R.id.audio_mode_earpiece);
        MenuItem wiredheadsetItem = menu.findItem(R.id.audio_mode_wired_headset);
        boolean isWiredHeadsetSupported = AudioModeProvider.isWiredHeadsetSupported();

        earpieceItem.setVisible(!isWiredHeadsetSupported);
        earpieceItem.setEnabled(!isWiredHeadsetSupported);
        wiredheadsetItem.setVisible(isWiredHeadsetSupported);
        wiredheadsetItem.setEnabled(isWiredHeadsetSupported);

        menu.findItem(R.id.audio_mode_bluetooth).setEnabled(AudioModeProvider.isBluetoothSupported());

        mAudioModePopup.show();
        mAudioModePopupVisible = true;
    }

    private void showVoipQosLowView() {
        ViewUtils.setViewVisible(mVoipQosLowView);
    }

    /**
     * setMute ignores a disabled button, so this sync only takes effect once the button is
     * enabled.
     */
    private void updateMuteButton() {
        boolean muted = AudioModeProvider.getInstance().getMute();
        // Make sure the button reflects the mute state of the audio module.
        if (isMuteButtonSelected() != muted) {
            setMute(muted);
        }
    }

    private void updateQosLowViewText(boolean isLocal) {
        String text = getQosLowText(isLocal);
        ViewUtils.setViewText(mVoipQosLowView, text);
    }

    @Override
    public void displayAllButtons(boolean on) {
        if (mCallButtonLayout != null) {
            mCallButtonLayout.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void enableCommonButton(boolean enabled) {
        // When enabling while the root view is hidden, asks InCallActivity to show this fragment.
        // This happens only for a non-null call that is neither video nor multi-party CaaS VoIP.
        // The end button's enabled state is updated in every case.
        View rootView = getView();
        if (enabled && rootView != null && rootView.getVisibility() != View.VISIBLE
                && !CallUtils.isVideoCall(getPresenter().getCall())
                && mActivity instanceof InCallActivity
                && getPresenter().getCall() != null
                && !CallUtils.isMultiPartyCaasVoip(getPresenter().getCall())) {
            InCallActivity inCallActivity = (InCallActivity) mActivity;
            inCallActivity.showCallButtonFragment(true);
        }
        ViewUtils.setViewEnabled(mEndCallButton, enabled);
    }

    @Override
    public void enableEnd(boolean enabled) {
        Log.debug(TAG, "enableEnd " + enabled);
        ViewUtils.setViewEnabled(mEndCallButton, enabled);
    }

    @Override
    public void enableMute(boolean mute) {
        setViewEnabledWithAlpha(mVoipMuteButton, mute);
    }

    /**
     * Returns the host activity, so it is null whenever the fragment is detached; callers check
     * for that.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public boolean isMuteButtonSelected() {
        return mVoipMuteButton != null && mVoipMuteButton.isSelected();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    /**
     * Ordinary taps are already dispatched by onTouch on release, so clicks are acted on only when
     * TalkBack is running. This keeps a tap from being handled twice.
     */
    @Override
    public void onClick(View view) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (AccessibilityUtil.isEnabled(activity) && AccessibilityUtil.isTalkBackEnabled(activity)) {
            Log.debug(TAG, "It's talkback mode, handle onClick event(View " + view + ")...");
            handleOnClickEvent(view);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup viewGroup, Bundle bundle) {
        // The root is not attached to viewGroup here; the fragment machinery attaches the returned
        // view.
        View parent = inflater.inflate(R.layout.call_button_fragment,
                viewGroup, false);
        mBottomLayout = parent.findViewById(R.id.bottomLayout);
        mEndCallButton = (ImageButton) parent.findViewById(R.id.endButton);
        // The focus height used for HiCar depends on whether the HiCar screen is portrait or
        // landscape.
        int viewHeight = HiCarUtils.isHiCarScreenPortrait() ? R.dimen.hi_car_call_button_height
                : R.dimen.hi_car_call_button_height_land;
        HiCarFocusUtil.setViewFocused(getContext(), mEndCallButton, viewHeight, true, true);
        // Each button gets touch, click and key listeners so every input path reaches
        // handleOnClickEvent.
        ViewUtils.setViewOnTouchListener(mEndCallButton, this);
        ViewUtils.setViewOnClickListener(mEndCallButton, this);
        ViewUtils.setViewOnKeyListener(mEndCallButton, this);

        mVoipMuteLayout = (LinearLayout) parent.findViewById(R.id.voipMuteLayout);
        mVoipMuteButton = (ImageButton) parent.findViewById(R.id.voipMuteButton);
        HiCarFocusUtil.setViewFocused(getContext(), mVoipMuteButton, viewHeight, true, true);
        ViewUtils.setViewOnTouchListener(mVoipMuteButton, this);
        ViewUtils.setViewOnClickListener(mVoipMuteButton, this);
        ViewUtils.setViewOnKeyListener(mVoipMuteButton, this);

        mShowAudioButton = (ImageButton) parent.findViewById(R.id.showAudioButton);
        HiCarFocusUtil.setViewFocused(getContext(), mShowAudioButton, viewHeight, true, true);
        ViewUtils.setViewOnTouchListener(mShowAudioButton, this);
        ViewUtils.setViewOnClickListener(mShowAudioButton, this);
        ViewUtils.setViewOnKeyListener(mShowAudioButton, this);

        mActivity = getActivity();

        mCallButtonLayout = parent.findViewById(R.id.call_button_control);

        return parent;
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        Log.debug(TAG, "- onDismiss: " + menu);
        mAudioModePopupVisible = false;
    }

    /**
     * Activates on key release only. The release is consumed, while the press and all other keys
     * return false so default handling continues.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        Log.debug(TAG, "onKey: keyCode " + keyCode + ", view " + view);
        if (event == null) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                handleOnClickEvent(view);
                return true;
            }
        }
        return false;
    }

    /**
     * Re-syncs the mute state before the base resume runs; the presenter may still be null at this
     * point.
     */
    @Override
    public void onResume() {
        if (getPresenter() != null) {
            getPresenter().refreshMuteState();
        }
        super.onResume();
    }

    /**
     * Accepts a touch only inside a square centered on the view whose half side is judge. On
     * MirrorLink that half side is the smaller half dimension; otherwise it is 28 dp. Example: a
     * 160x120 view at screen (100,200) with density 3 has center (180,260) and judge int(84.5)=84,
     * so raw x must fall between 96 and 264 and raw y between 176 and 344, exclusive.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view == null || motionEvent == null) {
            return false;
        }
        int[] callIconWindowsPosition = new int[INIT_LOCATION];
        view.getLocationOnScreen(callIconWindowsPosition);
        int halfWidth = view.getWidth() / X_Y_CENTER;
        int halfHeight = view.getHeight() / X_Y_CENTER;
        int x = callIconWindowsPosition[0] + halfWidth;
        int y = callIconWindowsPosition[1] + halfHeight;
        int judge;
        if (HiCarUtils.isMirrorLink()) {
            judge = Math.min(halfWidth, halfHeight);
        } else {
            judge = (int) (UNCLICKABLE_EDGE_WIDTH * getResources().getDisplayMetrics().density
                    + PXEDGE_WIDTH);
        }
        if (motionEvent.getRawX() > (x - judge) && motionEvent.getRawX() < (x + judge)
                && motionEvent.getRawY() > (y - judge) && motionEvent.getRawY() < (y + judge)) {
            // Inside the square only the release dispatches. Returning false lets the view keep
            // its normal touch handling.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                Log.debug(TAG, "onTouch(View " + view + ")...");
                handleOnClickEvent(view);
            }
            return false;
        }
        // Outside the square the press is consumed, so the view gets no pressed state or click for
        // that gesture.
        return motionEvent.getAction() == MotionEvent.ACTION_DOWN;
    }

    @Override
    public void setAudio(int mode) {
        BaseInCallActivity incallActivity = InCallPresenter.getInstance().getActivity();
        if (incallActivity != null && !incallActivity.hasDisappearAudioModeWindowsMessage()
                || mPrevAudioMode != mode) {
            HiCallDialogUtils.dismissAudioAlertDialog(incallActivity);
        }
        updateAudioButtons(true);
        refreshAudioModePopup();
        // Example: from 0 to ROUTE_SPEAKER nothing is announced and speaker is recorded; a later
        // switch to ROUTE_EARPIECE announces the earpiece. A route matching no case is still
        // recorded but not announced.
        if (mPrevAudioMode != mode) {
            int stringId = 0;
            if (mPrevAudioMode != 0) {
                switch (mode) {
                    case CallAudioState.ROUTE_EARPIECE:
                        stringId = R.string.accessibility_earpiece_selected;
                        break;
                    case CallAudioState.ROUTE_BLUETOOTH:
                        stringId = R.string.accessibility_bluetooth_headset_selected;
                        break;
                    case CallAudioState.ROUTE_WIRED_HEADSET:
                        stringId = R.string.accessibility_wired_headset_selected;
                        break;
                    case CallAudioState.ROUTE_SPEAKER:
                        stringId = R.string.accessibility_speakerphone_selected;
                        break;
                    default:
                        break;
                }
            }
            if (stringId != 0) {
                maybeSendAccessibilityEvent(mShowAudioButton, stringId);
            }
            mPrevAudioMode = mode;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        Log.debug(TAG, "Show call button UI: " + enabled);
        View view = getView();

        if (enabled && getPresenter().getCall() != null
                && !CallUtils.isMultiPartyCaasVoip(getPresenter().getCall())) {
            ViewUtils.setViewVisible(view);
        }
        ViewUtils.setViewEnabled(mEndCallButton, enabled);
        // The mute button is re-enabled before updateMuteButton runs, since setMute skips disabled
        // buttons.
        setViewEnabledWithAlpha(mVoipMuteButton, enabled);
        if (enabled) {
            updateMuteButton();
        }

        updateAudioButtons(enabled);
    }

    @Override
    public void setEndCallButtonEnabled(boolean enabled) {
        ViewUtils.setViewEnabled(mEndCallButton, enabled);
    }

    @Override
    public void setMute(boolean enabled) {
        // Need to hold off on sending accessibility events until we are sure the state
        // has actually changed.
        if (mVoipMuteButton != null && mVoipMuteButton.isEnabled()
                && mVoipMuteButton.isSelected() != enabled) {
            mVoipMuteButton.setSelected(enabled);
            maybeSendAccessibilityEvent(mVoipMuteButton, enabled ?
                    R.string.accessibility_call_muted : R.string.accessibility_call_unmuted);
        }
    }

    @Override
    public void setVisible(boolean on) {
        if (getView() == null) {
            Log.error(TAG, "getView() == null");
            return;
        }
        if (on) {
            getView().setVisibility(View.VISIBLE);
        } else {
            getView().setVisibility(View.GONE);
        }
    }

    @Override
    public void showAudioButton(boolean onFlag) {
    }

    @Override
    public void updateAudioButtons(boolean enabled) {
        CallUtils.updateAudioButtons(getContext(), enabled, true, mShowAudioButton, null);
    }

    @Override
    public void updateCaasCallLayout() {
        ViewUtils.setViewVisibility(mVoipMuteLayout, View.VISIBLE);
    }

    /**
     * Inflates the banner on first use from the current root view. If no view exists yet the field
     * stays null, the call only logs, and the next call retries. The text is refreshed each time
     * the banner is shown.
     */
    public void updateVoipAudioQosLowView(boolean show, boolean isLocal) {
        if (mVoipQosLowView == null) {
            Log.debug(TAG, "View == null,init first");
            initQosLowView(getView());
        }
        if (mVoipQosLowView != null) {
            if (show) {
                updateQosLowViewText(isLocal);
                showVoipQosLowView();
            } else {
                hideVoipQosLowView();
            }
        } else {
            Log.debug(TAG, "mVoipQosLowView is null");
        }
    }
}
