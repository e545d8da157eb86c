/*
 * Shows and hides four tips over the in-call screen: a full screen tip, an answer call waiting
 * tip, a send-message or redial suggestion, and a tip that lets the user turn on the camera.
 * Presenter callbacks, bottom sheet panel state changes and fold posture changes all feed in, and
 * the shared flags record what the presenter last asked for. Delayed show and hide requests go
 * through UiHandler: the full screen tip appears after 3 s, and the camera tip appears after 6.5 s
 * and hides itself 10 s later. The suggestion's bottom margin is measured lazily once and then
 * animated between its unfolded and half-folded values, and notifySuggestionViewChange recomputes
 * its visibility from panel, multi-window and landscape state.
 */
package com.huawei.hicallmanager;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.SystemUtils;
import com.huawei.hicallmanager.uikit.HwBottomSheet;
import com.huawei.hicallmanager.utils.AccessibilityUtil;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.hicallmanager.view.panel.BottomSheetPanelManager;
import com.huawei.hicallmanager.view.panel.PanelType;
import com.huawei.hiuikit.permission.PermissionsUtil;
import com.huawei.hiuikit.utils.UiUtils;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * Shows the in-call tips: the full screen tip, the call waiting tip, the send message
 * suggestion and the remote camera on tip.
 */
public class CallTipsFragment
            extends BaseFragment<CallTipsPresenter, CallTipsPresenter.CallTipsUi>
            implements CallTipsPresenter.CallTipsUi {
    private static final String TAG = "CallTipsFragment";

    /**
     * Message codes that UiHandler switches on, so the four values must stay distinct.
     */
    private static final int MAKE_FULL_SCREEN_TIP_SHOW = 0;

    private static final int MAKE_FULL_SCREEN_TIP_HIDE = 1;

    private static final int REQUEST_SHOW_REMOTE_CAMERA_ON_VIEW = 777;

    private static final int REQUEST_HIDE_REMOTE_CAMERA_ON_VIEW = 778;

    /**
     * Delay in ms between showRotateScreenTip and the full screen tip appearing.
     */
    private static final int MAKE_FULL_SCREEN_TIP_SHOW_TIME = 3000;

    /**
     * The camera tip appears this long after showRemoteCameraOnView, and the next constant sets
     * how long after being shown it is hidden again.
     */
    private static final int SHOW_REMOTE_CAMERA_ON_DELAY = 6500;
    private static final int HIDE_REMOTE_CAMERA_ON_DELAY = 10000;

    private FullScreenTipView mFullScreenTipView;

    private TextView mAnswerCallWaitingTipTextView;

    private TextView mSendMsgSuggestionView;

    private TextView mRemoteCameraOnView;

    /**
     * Last value passed to showCallAnswerWarningsTip; ANSWER_PANEL state changes re-show or hide
     * the tip only while this is true.
     */
    private boolean isAnswerCallWaitingTipTextViewShow = false;

    /**
     * Set after the navigation bar height has been added to the tip's bottom margin; without it
     * each call would add the height again.
     */
    private boolean isAnswerCallWaitingTipMeasured = false;

    /**
     * Chooses the send-message text over the redial text in notifySuggestionViewChange.
     */
    private boolean isSupportMessageFeature = false;

    /**
     * What the presenter last asked for the suggestion; when false the view is made INVISIBLE, and
     * menu panel callbacks return before refreshing.
     */
    private boolean isSuggestionViewShow = false;

    /**
     * True when the sheet was dragging or expanded outside multi-window at the last layout reset;
     * the margin then uses the menu panel's max height, and an expanded sheet no longer hides the
     * suggestion.
     */
    private boolean isShowSuggestionSheetExpand = false;

    /**
     * Set by resetSuggestionViewLayout, and both callers reset only while it is false, so the
     * margin is measured on first use and later changes come from the fold animation.
     */
    private boolean isSuggestionViewMeasured = false;

    /**
     * The animator produces integers up to this count, and animatorUpdateListener divides by it to
     * get a 0..1 fold percent.
     */
    private static final int HALF_ANIMATOR_COUNT = 50;

    private static final int HALF_ANIMATION_DURATION = 400;

    private static final float FULL_PERCENT = 1.0f;

    /**
     * One animator per fragment; its listeners and 400 ms duration are set in onCreateView.
     */
    private final ValueAnimator mHalfAnimator = ValueAnimator.ofInt(HALF_ANIMATOR_COUNT);

    private final UiHandler mHandler;

    /**
     * Previous menu panel state, kept to detect a DRAGGING to EXPANDED transition.
     */
    private HwBottomSheet.SheetState mCurrentSheetState;

    /**
     * Constructor.
     */
    public CallTipsFragment() {
        // The handler only holds a weak reference, so messages still queued after the fragment is
        // collected are dropped.
        mHandler = new UiHandler(this);
    }

    @Override
    public CallTipsPresenter createPresenter() {
        return new CallTipsPresenter();
    }

    @Override
    public CallTipsPresenter.CallTipsUi getUi() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.info(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.call_tips_fragment, container, false);
        mFullScreenTipView = view.findViewById(R.id.enter_full_screen_tip);
        mAnswerCallWaitingTipTextView = view.findViewById(R.id.centeredCallWaitingTip);
        mSendMsgSuggestionView = view.findViewById(R.id.outgoing_send_msg_suggestion);
        // The camera tip lives in a ViewStub and is inflated on first use by
        // updateRemoteCameraOnTips, so it starts out null.
        mRemoteCameraOnView = null;
        // The update listener moves the suggestion margin on every frame, and the end listener
        // recomputes its visibility once the run finishes.
        if (mHalfAnimator != null) {
            mHalfAnimator.addUpdateListener(animatorUpdateListener);
            mHalfAnimator.addListener(mAnimatorListener);
            mHalfAnimator.setDuration(HALF_ANIMATION_DURATION);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops a pending full screen tip show so it cannot fire after the view is gone, and
        // cancels the presenter's call timer if a presenter exists.
        mHandler.removeMessages(MAKE_FULL_SCREEN_TIP_SHOW);
        Optional.ofNullable(getPresenter()).ifPresent(CallTipsPresenter::cancelCallTimer);
        super.onDestroyView();
    }

    /**
     * Updates the text and visibility of the suggestion view.
     */
    private void notifySuggestionViewChange() {
        FragmentActivity activity = getActivity();
        if (activity == null || !ActivityHelper.isActivityActive(activity)) {
            Log.error(TAG, "activity is not active.");
            return;
        }
        // Both guards are needed because the method reads resources from the activity and the
        // fragment.
        if (!isAdded()) {
            Log.error(TAG, "fragment is not added..");
            return;
        }
        BottomSheetPanelManager bottomSheetPanelManager = BottomSheetPanelManager.getInstance();
        boolean isMenuPanelDisplay = bottomSheetPanelManager.isMenuPanelDisplay();
        boolean isInMultiWindowMode = UiUtils.isInMultiWindowMode(getActivity());
        // In multi-window mode the suggestion is hidden unless the sheet is anchored.
        boolean shouldHideSuggestion = isInMultiWindowMode && !bottomSheetPanelManager.isSheetAnchored();
        // An expanded sheet hides the suggestion unless the layout was reset for an expanded sheet
        // or the device is in landscape half fold.
        boolean shouldHideSheet = !isShowSuggestionSheetExpand
                && bottomSheetPanelManager.isSheetExpand() && !FoldScreenUtil.isLandscapeHalfFold();
        boolean shouldHideForState;
        // On a phone in landscape, any drag or expansion hides it, and the multi-window and expand
        // rules above are not used.
        if (DeviceUtils.isMobileLandscape(getActivity())) {
            shouldHideForState = bottomSheetPanelManager.isSheetDragging()
                    || bottomSheetPanelManager.isSheetExpand();
        } else {
            shouldHideForState = shouldHideSuggestion || shouldHideSheet;
        }
        int showSuggestionVisible = View.VISIBLE;
        // For example, with the menu panel shown, a normal call and the sheet anchored outside
        // multi-window, the suggestion becomes VISIBLE; a third-party screen sharing first call
        // forces INVISIBLE.
        if (!isMenuPanelDisplay || CallUtils.isThirdPartyShareScreenCall(CallList.getInstance()
                .getFirstCall()) || shouldHideForState) {
            showSuggestionVisible = View.INVISIBLE;
        }
        if (mSendMsgSuggestionView != null) {
            // Any tips bubble on the call card is hidden whenever the suggestion is requested.
            if (isSuggestionViewShow) {
                hideTipsBubble();
            }
            String text = isSupportMessageFeature
                    ? activity.getResources().getString(R.string.hicall_suggest_send_msg_after_few_time)
                    : activity.getResources().getString(R.string.hicall_suggest_redial_after_few_time);
            mSendMsgSuggestionView.setText(text);
            Log.debug(TAG, "notifySuggestionViewChange... is show "
                    + (isSuggestionViewShow ? showSuggestionVisible : View.GONE));
            // INVISIBLE rather than GONE keeps the view's space in the layout whether it is hidden
            // by request or by panel state.
            mSendMsgSuggestionView.setVisibility(
                    isSuggestionViewShow ? showSuggestionVisible : View.INVISIBLE);
        }
    }

    /**
     * True only for an incoming video call while the answer panel is displayed and anchored, and
     * only if the keyguard is unlocked or TalkBack is on; for example, locked with TalkBack off
     * gives false.
     */
    private boolean isAnswerCallWaitingTipShow() {
        Call incomingCall = CallList.getInstance().getIncomingCall();
        boolean isKeyguardLocked = SystemUtils.isKeyguardLocked(getContext());
        boolean isTalkBackEnable = AccessibilityUtil.isTalkBackEnabled(getContext());
        boolean isDisplayVideoIsTrue = CallUtils.isVideoCall(incomingCall)
                && (!isKeyguardLocked || (isKeyguardLocked && isTalkBackEnable));
        BottomSheetPanelManager panelManager = BottomSheetPanelManager.getInstance();
        boolean isAnchorDisplay = panelManager.isSheetAnchored() && panelManager.isAnswerPanelDisplay();
        return isDisplayVideoIsTrue && isAnchorDisplay;
    }

    private void showAnswerWarningsTip(boolean show) {
        // A show request is also downgraded to hide when the incoming-video and answer-panel
        // conditions fail.
        boolean isInComingVideoCall = show && isAnswerCallWaitingTipShow();
        ViewUtils.setViewVisibility(mAnswerCallWaitingTipTextView, isInComingVideoCall);
    }

    /**
     * Places a view above the bottom panel: in landscape half fold the margin is the half-fold
     * panel height plus the pop window text margin, otherwise the one-row panel height plus the
     * message button margin plus the navigation bar height.
     */
    private void initViewMarginBottom(View view) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        int panelToCallCardMargin = getResources()
                .getDimensionPixelSize(R.dimen.hicall_msg_button_bottom_margin);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        if (FoldScreenUtil.isLandscapeHalfFold()) {
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(
                    R.dimen.meetime_bottom_panel_height_half_fold)
                    + getResources().getDimensionPixelSize(R.dimen.menu_panel_pop_window_text_margin);
        } else {
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(
                    R.dimen.meetime_bottom_panel_one_row_height) + panelToCallCardMargin
                    + CallUtils.getValidNavBarHeight(getContext());
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Updates the UI visibility for the remote open video call view.
     *
     * @param isVisible True if visible.
     */
    private void updatRemoteView(boolean isVisible) {
        // A show request while the local camera is already on returns without touching the view.
        if (isVisible && InCallCameraManager.getInstance().isCameraOn()) {
            return;
        }
        Log.info(TAG, "updatRemoteView isShow:" + isVisible);
        if (mRemoteCameraOnView == null || getActivity() == null) {
            Log.debug(TAG, "mRemoteCameraOnView is null");
            return;
        }
        // The tip text is the formatted sentence with the open camera label inserted, and only
        // that label's range is made clickable.
        if (isVisible) {
            BgColorChangeClickableSpan bgColorChangeClickableSpan =
                    new BgColorChangeClickableSpan(getActivity(), () -> {
                        Log.debug(TAG, "onClick open camera text view");
                        // Without camera permission the click only requests it, so the tip and its
                        // pending auto-hide stay in place.
                        if (!PermissionsUtil.hasCameraPermission(getContext())) {
                            Log.debug(TAG, "Does not grant the camera permission yet");
                            PermissionsUtil.requestCameraPermission(getContext());
                            return;
                        }
                        // Turns the camera on, hides the tip and cancels the pending auto-hide,
                        // since the tip has served its purpose.
                        InCallCameraManager.getInstance().toggleCameraOnOrOff(true);
                        updateRemoteCameraOnTips(false);
                        mHandler.removeMessages(REQUEST_HIDE_REMOTE_CAMERA_ON_VIEW);
                            });
            String result = getResources().getString(R.string.other_switch_video_call_and_click,
                    getResources().getString(R.string.open_camera));
            SpannableString spannableString = new SpannableString(result);
            String openCameraString = getContext().getString(R.string.open_camera);
            int colorTextStartIndex = result.indexOf(openCameraString);
            // If the formatted sentence does not contain the label, indexOf gives -1 and the text
            // is shown without a clickable span.
            if (colorTextStartIndex >= 0) {
                spannableString.setSpan(bgColorChangeClickableSpan, colorTextStartIndex,
                        colorTextStartIndex + openCameraString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // The span only receives clicks through this movement method.
            mRemoteCameraOnView.setMovementMethod(new BgColorChangeClickableSpan.LinkTouchMovementMethod());
            mRemoteCameraOnView.setHighlightColor(
                    getResources().getColor(R.color.qos_bg_text_color, getActivity().getTheme()));
            mRemoteCameraOnView.setText(spannableString);
            // The margin is recomputed on each show, so fold and navigation bar changes since the
            // last show are picked up.
            initViewMarginBottom(mRemoteCameraOnView);
        }

        ViewUtils.setViewVisibility(mRemoteCameraOnView,
                isVisible ? View.VISIBLE : View.GONE);
    }

    private void initRemoteCameraOnView(View callTipsView) {
        if (callTipsView == null) {
            Log.info(TAG, "view is null! can't create qos view");
            return;
        }
        // Once inflated, a ViewStub replaces itself in the hierarchy, so a later lookup finds no
        // stub and the view is not inflated twice.
        ViewStub viewStub = (ViewStub) callTipsView.findViewById(R.id.voip_remote_open_camera_view_stub);
        if (viewStub != null) {
            viewStub.inflate();
            mRemoteCameraOnView = (TextView) callTipsView.findViewById(R.id.voip_remote_open_camera_view);
            if (mRemoteCameraOnView != null) {
                // Starts hidden; updatRemoteView decides visibility.
                mRemoteCameraOnView.setVisibility(View.GONE);
            }
        }
    }

    private void updateRemoteCameraOnTips(boolean isVisible) {
        // With the menu sheet expanded the tip is hidden and no auto-hide is scheduled.
        if (BottomSheetPanelManager.getInstance().isSheetExpand()) {
            Log.info(TAG, "updateRemoteCameraOnTips, expand state, not to show");
            hideRemoteCameraOnView();
            return;
        }
        if (mRemoteCameraOnView == null) {
            Log.debug(TAG, "updateRemoteCameraOnView is null, init first");
            initRemoteCameraOnView(getView());
        }

        // updatRemoteView can return early, for example when the camera is already on, but a show
        // request still reschedules the auto-hide below.
        updatRemoteView(isVisible);
        // Each shown tip schedules its own hide after HIDE_REMOTE_CAMERA_ON_DELAY ms. Earlier hide
        // messages are removed first.
        if (isVisible) {
            mHandler.removeMessages(REQUEST_HIDE_REMOTE_CAMERA_ON_VIEW);
            Message message = mHandler.obtainMessage();
            message.what = REQUEST_HIDE_REMOTE_CAMERA_ON_VIEW;
            mHandler.sendMessageDelayed(message, HIDE_REMOTE_CAMERA_ON_DELAY);
        }
    }

    @Override
    public void onPanelStateChange(PanelType panelType, HwBottomSheet.SheetState sheetState) {
        switch (panelType) {
            case MENU_PANEL:
                Log.info(TAG, "mCurrentSheetState : " + mCurrentSheetState + ", newState : " + sheetState);
                // The camera tip is hidden when the menu sheet finishes being dragged open.
                if (mCurrentSheetState == HwBottomSheet.SheetState.DRAGGING
                        && sheetState == HwBottomSheet.SheetState.EXPANDED) {
                    if (ViewUtils.isViewVisible(mRemoteCameraOnView)) {
                        hideRemoteCameraOnView();
                    }
                }
                // Stored before the suggestion checks, so the transition detection works even
                // while no suggestion is requested.
                mCurrentSheetState = sheetState;
                // Returning here also skips the refresh after the switch.
                if (!isSuggestionViewShow) {
                    return;
                }
                // The layout is measured on the first panel change if the presenter's request came
                // before the menu panel was displayed.
                if (!isSuggestionViewMeasured) {
                    resetSuggestionViewLayout();
                }
                if (sheetState == HwBottomSheet.SheetState.ANCHORED) {
                    notifySuggestionViewChange();
                } else if (sheetState == HwBottomSheet.SheetState.EXPANDED) {
                    notifySuggestionViewChange();
                    // An expanded menu sheet hides the camera tip whatever the previous state was.
                    hideRemoteCameraOnView();
                } else {
                    Log.debug(TAG, "onPanelStateChange: MENU_PANEL state is another");
                }
                break;
            case MEMBER_PANEL:
            case EFFECT_PANEL:
                break;
            case ANSWER_PANEL:
                // The answer warning tip follows the answer panel: shown again when anchored,
                // hidden when expanded, and only while the presenter wants it.
                if (sheetState == HwBottomSheet.SheetState.ANCHORED) {
                    if (isAnswerCallWaitingTipTextViewShow) {
                        showAnswerWarningsTip(true);
                    }
                } else if (sheetState == HwBottomSheet.SheetState.EXPANDED) {
                    if (isAnswerCallWaitingTipTextViewShow) {
                        showAnswerWarningsTip(false);
                    }
                } else {
                    Log.debug(TAG, "onPanelStateChange: ANSWER_PANEL state is another");
                }
                break;
            default:
                Log.debug(TAG, "onPanelStateChange is another state");
                break;
        }

        // Other panels also refresh the suggestion here; for the menu panel this second refresh
        // repeats the one in the switch.
        if (isSuggestionViewShow) {
            notifySuggestionViewChange();
        }
    }

    /**
     * Computes the suggestion's bottom margin, or 0 when the activity is inactive; for example,
     * with a 48 px top item margin, a 200 px one-row panel and a 100 px navigation bar the
     * unfolded margin is 348 px, and an expanded-sheet reset outside phone landscape replaces the
     * 200 with the menu panel's max height.
     */
    private int getSuggestionViewMarginBottom(boolean isHalfFolded) {
        FragmentActivity activity = getActivity();
        if (activity == null || !ActivityHelper.isActivityActive(activity)) {
            Log.error(TAG, "activity is not active.");
            return 0;
        }
        int bottomMargin = 0;
        if (isHalfFolded) {
            bottomMargin = activity.getResources().getDimensionPixelOffset(
                    R.dimen.meetime_bottom_panel_height_half_fold)
                    + activity.getResources().getDimensionPixelOffset(R.dimen.menu_panel_pop_window_text_margin);
        } else {
            int panelHeight = activity.getResources()
                    .getDimensionPixelOffset(R.dimen.meetime_bottom_panel_one_row_height);
            if (!DeviceUtils.isMobileLandscape(activity) && isShowSuggestionSheetExpand) {
                float menuPanelMaxHeight = BottomSheetPanelManager.getInstance().getMenuPanelMaxHeight();
                panelHeight = (int) menuPanelMaxHeight;
            }
            bottomMargin =
                    activity.getResources().getDimensionPixelOffset(R.dimen.bottom_sheet_margin_top_item)
                            + panelHeight + CallUtils.getValidNavBarHeight(activity);
        }
        return bottomMargin;
    }

    private void hideTipsBubble() {
        // Only an InCallActivity host has a call card fragment to ask.
        if (getActivity() instanceof InCallActivity) {
            CallCardFragment callCardFragment =
                    ((InCallActivity) getActivity()).getCallCardFragment();
            if (callCardFragment != null) {
                callCardFragment.hideTipsBubble();
            }
        }
    }

    /**
     * Sets the suggestion's bottom margin part way between its unfolded value and its half-folded
     * value, with percent 0 giving the unfolded margin and 1 the half-folded one.
     */
    private void onHalfFoldedStateChanged(float percent) {
        Log.info(TAG, "onHalfFoldedStateChanged percent:" + percent);
        FragmentActivity activity = getActivity();
        if (activity == null || !ActivityHelper.isActivityActive(activity)) {
            Log.error(TAG, "activity is not active.");
            return;
        }

        if (mSendMsgSuggestionView == null) {
            Log.error(TAG, "mSendMsgSuggestionView is null.");
            return;
        }

        // The margin is only written when the params are ConstraintLayout params, so other parents
        // leave the view untouched.
        if (!(mSendMsgSuggestionView.getLayoutParams() instanceof ConstraintLayout.LayoutParams)) {
            return;
        }
        ConstraintLayout.LayoutParams msgViewParams =
                (ConstraintLayout.LayoutParams) mSendMsgSuggestionView.getLayoutParams();

        float upToDownCount = getSuggestionViewMarginBottom(false);
        float downToUpCount = getSuggestionViewMarginBottom(true);

        // Example: unfolded 300 and half-folded 120 at percent 0.25 give 300 + (int)(-180 * 0.25)
        // = 255.
        int diffInt = (int) upToDownCount
                + (int) ((downToUpCount - upToDownCount) * percent);
        msgViewParams.bottomMargin = diffInt;
        mSendMsgSuggestionView.setLayoutParams(msgViewParams);
    }

    private void resetSuggestionViewLayout() {
        BottomSheetPanelManager bottomSheetPanelManager = BottomSheetPanelManager.getInstance();
        // Returning here leaves isSuggestionViewMeasured false, so the next caller tries again.
        if (!bottomSheetPanelManager.isMenuPanelDisplay()) {
            Log.error(TAG, "MenuPanel is hide.");
            return;
        }
        // Computed before the margin, which reads it to choose the panel height.
        isShowSuggestionSheetExpand = !UiUtils.isInMultiWindowMode(getActivity())
                && (bottomSheetPanelManager.isSheetDragging() || bottomSheetPanelManager.isSheetExpand());
        Log.info(TAG, "isShowSuggestionSheetExpand ..." + isShowSuggestionSheetExpand);
        if (mSendMsgSuggestionView != null
                && mSendMsgSuggestionView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) mSendMsgSuggestionView.getLayoutParams();
            // The current fold state picks the half-folded or unfolded margin.
            layoutParams.bottomMargin = getSuggestionViewMarginBottom(FoldScreenUtil.isHalfFoldedState());
            mSendMsgSuggestionView.setLayoutParams(layoutParams);
        }
        isSuggestionViewMeasured = true;
    }

    private void startAnimation() {
        Log.debug(TAG, "startAnimation");
        if (mHalfAnimator == null) {
            return;
        }
        // A running animation is cancelled so a new fold change restarts from the beginning
        // instead of being ignored.
        if (mHalfAnimator.isRunning()) {
            mHalfAnimator.cancel();
        }
        mHalfAnimator.start();
    }

    private final ValueAnimator.AnimatorUpdateListener animatorUpdateListener =
            animator -> {
                // Reads the value from the animator field rather than the callback argument; both
                // are the same animator.
                Object value = mHalfAnimator.getAnimatedValue();
                if (value instanceof Integer) {
                    // Example: an animated value of 10 gives 10 / 50 = 0.2.
                    float percent = ((int) value) / (float) HALF_ANIMATOR_COUNT;
                    // When not half folded the percent is reversed, so 0.2 becomes 0.8 and the
                    // margin moves back toward the unfolded value.
                    if (!FoldScreenUtil.isHalfFoldedState()) {
                        percent = FULL_PERCENT - percent;
                    }
                    onHalfFoldedStateChanged(percent);
                }
            };

    private final Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            Log.info(TAG, "onAnimationStart");
            // At the start of a run, the suggestion is hidden at once if an expanded sheet would
            // hide it anyway, so it does not slide visibly.
            if (!isShowSuggestionSheetExpand && BottomSheetPanelManager.getInstance().isSheetExpand()) {
                ViewUtils.setViewInvisible(mSendMsgSuggestionView);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Log.info(TAG, "onAnimationEnd");
            // Visibility is settled once the margin reaches its final value; a cancelled run does
            // not do this.
            notifySuggestionViewChange();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            Log.info(TAG, "onAnimationCancel");
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            Log.info(TAG, "onAnimationRepeat");
        }
    };

    @Override
    public void processHalfFoldStateChange() {
        // The animation runs on the activity's UI thread; without an activity nothing happens.
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> startAnimation()));
    }

    @Override
    public void showRemoteCameraOnView() {
        // Each call queues a show message; hideRemoteCameraOnView removes every queued one.
        Message message = mHandler.obtainMessage();
        message.what = REQUEST_SHOW_REMOTE_CAMERA_ON_VIEW;
        mHandler.sendMessageDelayed(message, SHOW_REMOTE_CAMERA_ON_DELAY);
    }

    @Override
    public void hideRemoteCameraOnView() {
        // Removes pending shows but leaves a pending auto-hide, which hides an already hidden
        // view.
        mHandler.removeMessages(REQUEST_SHOW_REMOTE_CAMERA_ON_VIEW);
        ViewUtils.setViewGone(mRemoteCameraOnView);
    }

    @Override
    public void showRotateScreenTip() {
        Call call = getPresenter().getCall();
        // A call whose full screen tip was closed does not get it scheduled again.
        boolean isClosed = call == null || call.isFullScreenTipClosed();
        if (!isClosed) {
            // Each call restarts the 3 s wait.
            mHandler.removeMessages(MAKE_FULL_SCREEN_TIP_SHOW);
            mHandler.sendEmptyMessageDelayed(MAKE_FULL_SCREEN_TIP_SHOW, MAKE_FULL_SCREEN_TIP_SHOW_TIME);
        }
    }

    @Override
    public void hideRotateScreenTip() {
        mHandler.removeMessages(MAKE_FULL_SCREEN_TIP_SHOW);
        // The hide goes through the handler, so it is handled in order after messages already
        // queued.
        mHandler.sendEmptyMessage(MAKE_FULL_SCREEN_TIP_HIDE);
    }

    @Override
    public void hideAnswerWarningTips() {
        showAnswerWarningsTip(false);
    }

    /**
     * Sets the full screen tip view visibility.
     *
     * @param visible set true in full screen mode,otherwise false
     */
    public void setFullScreenTipVisible(boolean visible) {
        // Only video calls with an activity and a video call fragment reach the view; a hide
        // passes whenever it gets there, but a show also needs a call with a land VoIP display
        // type, no switched Caas view and a portrait phone or fold screen that is not in
        // landscape.
        if (getPresenter().isVideoCall()) {
            Log.info(TAG, "setFullScreenTipVisible visible:" + visible);
            Optional.ofNullable(InCallPresenter.getInstance().getActivity())
                    .ifPresent(activity -> Optional.ofNullable(activity.getVideoCallFragment())
                            .ifPresent(videoCallFragment -> {
                                boolean hasSwitchCaasView = videoCallFragment.getHasSwitchCaasView();
                                boolean isMobileFoldPortrait = DeviceUtils.isMobileOrFoldPortrait();
                                boolean isLandscape = activity.getResources().getConfiguration().orientation
                                        == Configuration.ORIENTATION_LANDSCAPE;
                                Log.info(TAG, "setFullScreenTipVisible hasSwitchCaasView:" + hasSwitchCaasView
                                        + ",isMobileFoldPortrait:" + isMobileFoldPortrait
                                        + ",isLandscape:" + isLandscape);
                                Call call = getPresenter().getCall();
                                boolean condition = call != null && call.isVoipDisplayTypeLand()
                                        && !hasSwitchCaasView && isMobileFoldPortrait && !isLandscape;
                                if (visible && !condition) {
                                    return;
                                }
                                ViewUtils.setViewVisibility(mFullScreenTipView, visible);
                                // Hiding also cancels a pending delayed show, so the tip does not
                                // reappear.
                                if (!visible) {
                                    mHandler.removeMessages(MAKE_FULL_SCREEN_TIP_SHOW);
                                }
                            }));
        } else {
            Log.error(TAG, "setFullScreenTipVisible isVideoCall:false");
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep the fragment alive.
     */
    public static class UiHandler extends Handler {
        private final WeakReference<CallTipsFragment> fragmentRef;

        public UiHandler(CallTipsFragment callTipsFragment) {
            fragmentRef = new WeakReference<>(callTipsFragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            CallTipsFragment callTipsFragment = fragmentRef.get();
            if (callTipsFragment == null) {
                Log.error(TAG, "handleMessage return for invalid reference");
                return;
            }
            // Each code maps to one fragment method; unknown codes are only logged.
            switch (msg.what) {
                case MAKE_FULL_SCREEN_TIP_SHOW:
                    callTipsFragment.setFullScreenTipVisible(true);
                    break;
                case MAKE_FULL_SCREEN_TIP_HIDE:
                    callTipsFragment.setFullScreenTipVisible(false);
                    break;
                case REQUEST_SHOW_REMOTE_CAMERA_ON_VIEW:
                    callTipsFragment.updateRemoteCameraOnTips(true);
                    break;
                case REQUEST_HIDE_REMOTE_CAMERA_ON_VIEW:
                    callTipsFragment.hideRemoteCameraOnView();
                    break;
                default:
                    Log.error(TAG, "Unknown msg.what=" + msg.what);
                    break;
            }
        }
    }

    /**
     * Sets the full screen tip view closed.
     *
     * @param closed True if closed.
     */
    public void setIsCallFullScreenTipClosed(boolean closed) {
        // The closed flag is stored on the call, so showRotateScreenTip skips the tip for that
        // call afterwards.
        Call call = getPresenter().getCall();
        if (call != null) {
            call.setFullScreenTipClosed(closed);
        }
    }

    @Override
    public void setSuggestionViewInOutGoingCall(boolean isShow, boolean isMessageFeatureSupport,
                                                boolean isCdmaCall) {
        Log.info(TAG, "setSuggestionViewInOutGoingCall: isShow " + isShow);
        // Without a view or an active fragment the request is dropped and the flags keep their
        // previous values.
        if (mSendMsgSuggestionView == null || !ActivityHelper.isFragmentActive(this)) {
            return;
        }
        isSuggestionViewShow = isShow;
        isSupportMessageFeature = isMessageFeatureSupport;
        // The layout is measured before the first visibility update so the view appears at its
        // final position.
        if (!isSuggestionViewMeasured) {
            resetSuggestionViewLayout();
        }
        notifySuggestionViewChange();
    }

    public void showCallAnswerWarningsTip(boolean isShow, CharSequence tip) {
        Log.info(TAG, "showCallAnswerWarningsTip: isShow " + isShow);
        // Stored before the null check so ANSWER_PANEL callbacks still follow the request.
        isAnswerCallWaitingTipTextViewShow = isShow;
        if (mAnswerCallWaitingTipTextView == null) {
            Log.error(TAG, "mAnswerCallWaitingTipTextView is null");
            return;
        }
        // The navigation bar height is added to the layout's own margin only on the first call.
        if (!isAnswerCallWaitingTipMeasured
                && mAnswerCallWaitingTipTextView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) mAnswerCallWaitingTipTextView.getLayoutParams();
            layoutParams.bottomMargin = layoutParams.bottomMargin + CallUtils.getValidNavBarHeight(getActivity());
            mAnswerCallWaitingTipTextView.setLayoutParams(layoutParams);
            isAnswerCallWaitingTipMeasured = true;
        }
        mAnswerCallWaitingTipTextView.setText(tip);
        // The text is always updated, but showAnswerWarningsTip can still keep the view hidden
        // when the incoming-video and answer-panel conditions fail.
        showAnswerWarningsTip(isShow);
    }
}
