/*
 * Hosts the in-call bottom sheet and its four optional panels: menu, member, effect and audio
 * emoji. It chooses which panel is shown and which sheet state to use (hidden, collapsed,
 * anchored, expanded) from the call state, fold posture, screen sharing, device transfer and
 * camera events. configPanel must run first: it finds the panel views, stores the config and its
 * listeners, wires each panel's control button and registers this object with many singleton
 * listener sources, which onDestroySheet later removes. Call-state changes go from onStateChange
 * through setCallState to the outgoing or active handlers, which pick a panel with displayView and
 * a state with initPanelSheetState or updateSheetState. Two weak-reference handlers run delayed
 * work, and a 50-step ValueAnimator resizes the menu and the active panel when the half-fold
 * posture changes.
 */
package com.huawei.hicallmanager.view.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.telecom.VideoProfile;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.HiCarUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.contacts.standardlib.log.ExceptionMapping;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallCardFragment;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.ContactInfoCache;
import com.huawei.hicallmanager.HiCallTemperatureManager;
import com.huawei.hicallmanager.InCallActivity;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.InCallCameraManager;
import com.huawei.hicallmanager.InCallListenerDispatcher;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.InCallVideoCallCallbackNotifier;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.VTCallButtonFragment;
import com.huawei.hicallmanager.foldscreen.FoldScreenPresenter;
import com.huawei.hicallmanager.mediaeffect.MediaEffectSceneStatus;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.projection.HiCallDeviceTransferDialog;
import com.huawei.hicallmanager.sharescreen.IHiCallShareListener;
import com.huawei.hicallmanager.sharescreen.ShareScreenManager;
import com.huawei.hicallmanager.statistical.BottomSheetStatsReporter;
import com.huawei.hicallmanager.temperature.HiCallVideoToVoiceManager;
import com.huawei.hicallmanager.uikit.AnimationUtil;
import com.huawei.hicallmanager.uikit.HwBottomSheet;
import com.huawei.hicallmanager.utils.AccessibilityUtil;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;
import com.huawei.hicallmanager.utils.OptionalX;
import com.huawei.hicallmanager.utils.VideoUtils;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.hicallmanager.utils.WlanDialogUtils;
import com.huawei.hicallmanager.view.panel.config.AnswerPanelConfig;
import com.huawei.hicallmanager.view.panel.config.BottomSheetConfig;
import com.huawei.hicallmanager.view.panel.config.MenuPanelConfig;
import com.huawei.hicallmanager.view.panel.effect.EffectPanelView;
import com.huawei.hicallmanager.view.panel.emoji.AudioEmojiPanelView;
import com.huawei.hicallmanager.view.panel.listener.AnswerCallEventListener;
import com.huawei.hicallmanager.view.panel.listener.MeeTimeBottomSheetListener;
import com.huawei.hicallmanager.view.panel.member.MemberPanelView;
import com.huawei.hicallmanager.view.panel.menu.MeeTimeMenuPresenter;
import com.huawei.hicallmanager.view.panel.menu.MenuItemButtonView;
import com.huawei.hicallmanager.view.panel.menu.MenuItemView;
import com.huawei.hicallmanager.view.panel.menu.MenuPanelItem;
import com.huawei.hicallmanager.view.panel.menu.MenuPanelView;
import com.huawei.hicallmanager.view.rulerutil.AppUtil;
import com.huawei.hiuikit.permission.PermissionsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.GuideTipsPresenterKt;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.meetime.platformapi.mediaeffect.beauty.BeautyStateListener;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;

import java.lang.ref.WeakReference;
import java.util.Optional;

public class MeeTimeBottomSheet extends HwBottomSheet
        implements MeeTimeBottomPanel, IHiCallShareListener, ShareScreenManager.DialogStateChangeListener,
        FoldScreenPresenter.OnFoldScreenFoldStateChange, InCallListenerDispatcher.DisconnectCallListener,
        InCallListenerDispatcher.InCallStateListener, InCallListenerDispatcher.IncomingCallListener,
        InCallListenerDispatcher.InCallDetailsListener, InCallListenerDispatcher.RemoteInfoListener,
        HiCallDeviceTransferDialog.TransferDialogChangeListener,
        InCallCameraManager.OnCameraSelectionChangeListener, InCallCameraManager.OnCameraOpenStateChangeListener,
        InCallVideoCallCallbackNotifier.SessionModificationListener, BeautyStateListener,
        InCallListenerDispatcher.VoipRemoteEnableVideoListener,
        InCallListenerDispatcher.OnCallDurationLimiterChangeListener {
    /**
     * Milliseconds the sheet stays expanded before UiHandler returns it to ANCHORED. Used in the
     * outgoing-call tip sequence and after the voice-to-video slide-in when the camera is still
     * off.
     */
    private static final int ANCHOR_BOTTOM_SHEET_DELAY_TIME = 3000;

    /**
     * UiHandler message code that anchors the sheet. notifyCallStatusChanged checks for it to
     * detect a running tip sequence, and stopTipsCountTimer removes it.
     */
    private static final int BOTTOM_SHEET_ANCHORED = 1002;

    /**
     * Base column count passed to DeviceUtils.getCompatibleColumnCount; the result sets the menu's
     * unstretched width in resetMenuParams.
     */
    private static final int BOTTOM_SHEET_COLUMN_COUNT = 6;

    /**
     * UiHandler message code that expands the sheet and then schedules BOTTOM_SHEET_ANCHORED.
     */
    private static final int BOTTOM_SHEET_EXPAND = 1001;

    /**
     * Delay in milliseconds between startTipsCountTimer and the first automatic expand.
     */
    private static final int EXPAND_BOTTOM_SHEET_DELAY_TIME = 1000;

    private static final float FULL_PERCENT = 1;

    /**
     * Duration in milliseconds of mHalfAnimator. Each frame recomputes the menu width and the
     * active panel's slide range.
     */
    private static final int HALF_ANIMATION_DURATION = 400;

    /**
     * mHalfAnimator's integer end value; dividing the animated value by it gives a fraction
     * between 0 and 1.
     */
    private static final int HALF_ANIMATOR_COUNT = 50;

    /**
     * Message code for AutoHidingSheetHandler. It is removed and re-sent on each timer reset, so
     * only one countdown is pending at a time.
     */
    private static final int HIDE_BOTTOM_MENU_PANEL = 0;

    /**
     * How long the local camera change tip stays visible before RESET_HIDE_LOCAL_CAMERA_CHANGE
     * hides it.
     */
    private static final long LOCAL_CAMERA_TIPS_DISPLAY_DELAY_TIME = 3000L;

    /**
     * UiHandler message posted on camera selection changes, so the effect-button update runs from
     * the handler's queue instead of inside the camera callback.
     */
    private static final int MSG_CAMERA_STATE_CHANGE = 17;

    /**
     * UiHandler message posted on fold or expand events of landscape half-fold devices; it runs
     * resetMenuViewParams.
     */
    private static final int RESET_BOTTOM_MENU = 1003;

    /**
     * UiHandler message, sent LOCAL_CAMERA_TIPS_DISPLAY_DELAY_TIME after a camera open-state
     * change, that hides the camera tip again.
     */
    private static final int RESET_HIDE_LOCAL_CAMERA_CHANGE = 1007;

    /**
     * Milliseconds without a finger lift or state change before AutoHidingSheetHandler may
     * collapse an anchored menu sheet.
     */
    private static final int SHEET_HIDING_COUNTDOWN = 5000;

    /**
     * Delay before the audio emoji button tip and its animation are shown on mMainLoopHandler.
     */
    private static final long SHOW_AUDIO_EMOJI_TIPS_DELAY_TIME = 1000L;

    private static final String TAG = "MeeTimeBottomSheet";

    private static final String TRANSLATION_Y = "translationY";

    /**
     * Fraction used for the non-half-folded end of the half-fold transition; FULL_PERCENT is the
     * other end.
     */
    private static final float ZERO_PERCENT = 0;

    /**
     * Set to true by UiHandler when the outgoing-call tip sequence expands the sheet. It is never
     * reset here.
     */
    public boolean isBottomSheetHasExpanded = false;

    /**
     * Kept so removeGlobalOnLayoutListener can detach the exact listener instance that addListener
     * attached.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Set by the audio emoji panel's control button before the sheet toggles, so that callers
     * reading the getter can tell a button-driven collapse from a drag.
     */
    private boolean isClickButtonAudioEmojiPanelCollapsing;

    /**
     * Same role as the audio emoji flag, for the effect panel's control button.
     */
    private boolean isClickButtonEffectPanelCollapsing;

    /**
     * Set to true in configPanel, so that only the first global layout after configuration calls
     * onPanelLayout on the listener.
     */
    private boolean isFirstTime;

    /**
     * When true, addListener and onDestroySheet skip the in-call state and incoming-call
     * listeners. setIsMpc must therefore run before configPanel and must not change before
     * onDestroySheet, or the add and remove calls will not match.
     */
    private boolean isMpc;

    /**
     * Last nav-bar visibility applied. updateNavigationBarHeight changes the sheet's nav-bar
     * height only when the new decision differs from this value.
     */
    private boolean isShowNavBar;

    /**
     * Listener taken from the BottomSheetConfig in configPanel and cleared in onDestroySheet.
     * Every callback guards against it being null.
     */
    private MeeTimeBottomSheetListener mBottomSheetListener;

    private OnBeautifyLevelChangeListener mBeautifyLevelChangeListener;

    /**
     * Slide range of the panel shown last. onSheetSlide multiplies it by the slide fraction to
     * report a pixel height.
     */
    private int mCurrentSheetSlideRange;

    /**
     * Video state of mPrimary. onStateChange stores it after calling setCallState, so
     * sheetRespondActiveCall still sees the value from the previous update.
     */
    private int mCurrentVideoState;

    /**
     * View that startOpenCameraAnimation slides up along translationY.
     */
    private View mDragView;

    /**
     * Drives the half-fold resize. The update listener maps its value to a fraction, and the start
     * and end callbacks hide and restore panel content.
     */
    private final ValueAnimator mHalfAnimator;

    /**
     * Countdown handler for auto-collapse; see resetAutoHidingTimer and AutoHidingSheetHandler.
     */
    private final Handler mHidingSheetHandler;

    private final UiHandler mHandler;

    /**
     * Collapse permission last computed by enableCollapsed. A change in this value restarts the
     * auto-hide countdown.
     */
    private boolean mIsEnableCollapsed;

    /**
     * Sheet state saved when a transfer or share dialog collapses the sheet.
     * collapsedBottomSheet(false) restores it.
     */
    private HwBottomSheet.SheetState mLastSheetState;

    /**
     * Menu container whose width and side padding resetMenuParams stretches between the column
     * width and the screen width.
     */
    private View mMenuView;

    /**
     * Call chosen by onStateChange for the current InCallState. It is null when the state has no
     * matching call.
     */
    private Call mPrimary;

    /**
     * Kept so onDestroySheet can remove the same slide listener that addListener added.
     */
    private HwBottomSheet.SheetSlideListener mSheetSlideListener;

    /**
     * Last settled state reached while the menu panel was shown. displayMenuView restores it when
     * the menu panel returns.
     */
    private HwBottomSheet.SheetState mSavedMenuPanelState;

    /**
     * Latest share state from onShareStateChange. Any nonzero value makes resetMenuViewParams
     * return early.
     */
    private int mShareState;

    /**
     * Bound to the constructing thread's looper. It delays respondPanelStateChanged until after
     * the sheet's state callback returns.
     */
    private final Handler mStateChangeHandler;

    /**
     * Pending state-change delivery. It is replaced and the old one removed on each change, so
     * only the latest state reaches the listener.
     */
    private Runnable mStateChangeTask;

    /**
     * The four panel fields stay empty until initPanelViews finds the views in the layout.
     * isPanelValid and every panel operation depend on their presence.
     */
    private Optional<AudioEmojiPanelView> mAudioEmojiPanel;

    private Optional<BottomSheetConfig> mSheetConfig;

    private Optional<EffectPanelView> mEffectPanel;

    private Optional<MemberPanelView> mMemberPanel;

    private Optional<MenuPanelView> mMenuPanel;

    /**
     * Bridges mHalfAnimator start and end to panelAnimationStart and panelAnimationEnd.
     */
    private final AnimatorListenerAdapter mAnimatorListenerAdapter;

    /**
     * Converts each mHalfAnimator frame into a fraction and applies it to the menu width and to
     * the active panel.
     */
    private final ValueAnimator.AnimatorUpdateListener animatorUpdateListener;

    /**
     * Runs the delayed audio emoji tip. hideAudioEmojiTips clears all of its pending callbacks.
     */
    private Handler mMainLoopHandler;

    /**
     * Toast currently shown by makeHwEmuiToast, kept so the next toast can cancel it first.
     */
    private Toast mToast;

    /**
     * Sets every panel to empty, the saved and last states to ANCHORED, and builds the handlers
     * and the half-fold animator. Panels are attached later by configPanel.
     */
    public MeeTimeBottomSheet(@NonNull Context context) {
        super(context);
        mMenuPanel = Optional.empty();
        mMemberPanel = Optional.empty();
        mEffectPanel = Optional.empty();
        mAudioEmojiPanel = Optional.empty();
        mSheetConfig = Optional.empty();
        // A Handler created without a looper binds to the constructing thread's looper.
        mStateChangeHandler = new Handler();
        mSavedMenuPanelState = SheetState.ANCHORED;
        mHidingSheetHandler = new AutoHidingSheetHandler(this);
        // With a single value the animator counts from 0 to HALF_ANIMATOR_COUNT, so percent below
        // runs from 0 to 1.
        mHalfAnimator = ValueAnimator.ofInt(HALF_ANIMATOR_COUNT);
        isClickButtonEffectPanelCollapsing = false;
        isClickButtonAudioEmojiPanelCollapsing = false;
        mLastSheetState = SheetState.ANCHORED;
        mHandler = new UiHandler(this);
        mMainLoopHandler = new Handler(Looper.getMainLooper());
        isMpc = false;
        mShareState = 0;
        mAnimatorListenerAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                MeeTimeBottomSheet.this.panelAnimationEnd();
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                MeeTimeBottomSheet.this.panelAnimationStart();
                super.onAnimationStart(animation);
            }
        };
        animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Object animatedValue = MeeTimeBottomSheet.this.mHalfAnimator.getAnimatedValue();
                if (animatedValue instanceof Integer) {
                    // For example, an animated value of 10 gives 10 / 50 = 0.2. When not
                    // half-folded it becomes 0.8, so the same forward animation shrinks toward the
                    // unfolded layout.
                    float percent = ((Integer) animatedValue).floatValue() / MeeTimeBottomSheet.HALF_ANIMATOR_COUNT;
                    if (!FoldScreenUtil.isHalfFoldedState()) {
                        percent = 1.0f - percent;
                    }
                    // The menu width is always updated, whichever panel is active, because
                    // mMenuView hosts the panels.
                    MeeTimeBottomSheet.this.resetMenuParams(percent, MeeTimeBottomSheet.this.mMenuView);
                    PanelType panelType = MeeTimeBottomSheet.this.getCurrentActivePanelType();
                    if (panelType == PanelType.EFFECT_PANEL) {
                        MeeTimeBottomSheet.this.startEffectPanelAnimation(percent);
                    } else if (panelType == PanelType.MENU_PANEL) {
                        // The menu panel's height for the current sheet state is the start height
                        // of the menu resize, or 0 when there is no menu panel.
                        float y = MeeTimeBottomSheet.this.mMenuPanel
                                .map(menuPanelView -> menuPanelView
                                        .getPanelHeight(MeeTimeBottomSheet.this.getSheetState()))
                                .orElse(0F).floatValue();
                        MeeTimeBottomSheet.this.startMenuPanelAnimation(percent, y);
                    } else if (panelType == PanelType.AUDIO_EMOJI_PANEL) {
                        MeeTimeBottomSheet.this.startAudioEmojiPanelAnimation(percent);
                    }
                }
            }
        };
    }

    /**
     * Same initialization as the context-only constructor.
     */
    public MeeTimeBottomSheet(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        mMenuPanel = Optional.empty();
        mMemberPanel = Optional.empty();
        mEffectPanel = Optional.empty();
        mAudioEmojiPanel = Optional.empty();
        mSheetConfig = Optional.empty();
        mStateChangeHandler = new Handler();
        mSavedMenuPanelState = SheetState.ANCHORED;
        mHidingSheetHandler = new AutoHidingSheetHandler(this);
        mHalfAnimator = ValueAnimator.ofInt(HALF_ANIMATOR_COUNT);
        isClickButtonEffectPanelCollapsing = false;
        isClickButtonAudioEmojiPanelCollapsing = false;
        mLastSheetState = SheetState.ANCHORED;
        mHandler = new UiHandler(this);
        mMainLoopHandler = new Handler(Looper.getMainLooper());
        isMpc = false;
        mShareState = 0;
        mAnimatorListenerAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                MeeTimeBottomSheet.this.panelAnimationEnd();
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                MeeTimeBottomSheet.this.panelAnimationStart();
                super.onAnimationStart(animation);
            }
        };
        animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Object animatedValue = MeeTimeBottomSheet.this.mHalfAnimator.getAnimatedValue();
                if (animatedValue instanceof Integer) {
                    float percent = ((Integer) animatedValue).floatValue() / MeeTimeBottomSheet.HALF_ANIMATOR_COUNT;
                    if (!FoldScreenUtil.isHalfFoldedState()) {
                        percent = 1.0f - percent;
                    }
                    MeeTimeBottomSheet.this.resetMenuParams(percent, MeeTimeBottomSheet.this.mMenuView);
                    PanelType panelType = MeeTimeBottomSheet.this.getCurrentActivePanelType();
                    if (panelType == PanelType.EFFECT_PANEL) {
                        MeeTimeBottomSheet.this.startEffectPanelAnimation(percent);
                    } else if (panelType == PanelType.MENU_PANEL) {
                        float y = MeeTimeBottomSheet.this.mMenuPanel
                                .map(menuPanelView -> menuPanelView
                                        .getPanelHeight(MeeTimeBottomSheet.this.getSheetState()))
                                .orElse(0F).floatValue();
                        MeeTimeBottomSheet.this.startMenuPanelAnimation(percent, y);
                    } else if (panelType == PanelType.AUDIO_EMOJI_PANEL) {
                        MeeTimeBottomSheet.this.startAudioEmojiPanelAnimation(percent);
                    }
                }
            }
        };
    }

    /**
     * Same initialization as the context-only constructor.
     */
    public MeeTimeBottomSheet(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMenuPanel = Optional.empty();
        mMemberPanel = Optional.empty();
        mEffectPanel = Optional.empty();
        mAudioEmojiPanel = Optional.empty();
        mSheetConfig = Optional.empty();
        mStateChangeHandler = new Handler();
        mSavedMenuPanelState = SheetState.ANCHORED;
        mHidingSheetHandler = new AutoHidingSheetHandler(this);
        mHalfAnimator = ValueAnimator.ofInt(HALF_ANIMATOR_COUNT);
        isClickButtonEffectPanelCollapsing = false;
        isClickButtonAudioEmojiPanelCollapsing = false;
        mLastSheetState = SheetState.ANCHORED;
        mHandler = new UiHandler(this);
        mMainLoopHandler = new Handler(Looper.getMainLooper());
        isMpc = false;
        mShareState = 0;
        mAnimatorListenerAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                MeeTimeBottomSheet.this.panelAnimationEnd();
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                MeeTimeBottomSheet.this.panelAnimationStart();
                super.onAnimationStart(animation);
            }
        };
        animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Object animatedValue = MeeTimeBottomSheet.this.mHalfAnimator.getAnimatedValue();
                if (animatedValue instanceof Integer) {
                    float percent = ((Integer) animatedValue).floatValue() / MeeTimeBottomSheet.HALF_ANIMATOR_COUNT;
                    if (!FoldScreenUtil.isHalfFoldedState()) {
                        percent = 1.0f - percent;
                    }
                    MeeTimeBottomSheet.this.resetMenuParams(percent, MeeTimeBottomSheet.this.mMenuView);
                    PanelType panelType = MeeTimeBottomSheet.this.getCurrentActivePanelType();
                    if (panelType == PanelType.EFFECT_PANEL) {
                        MeeTimeBottomSheet.this.startEffectPanelAnimation(percent);
                    } else if (panelType == PanelType.MENU_PANEL) {
                        float y = MeeTimeBottomSheet.this.mMenuPanel
                                .map(menuPanelView -> menuPanelView
                                        .getPanelHeight(MeeTimeBottomSheet.this.getSheetState()))
                                .orElse(0F).floatValue();
                        MeeTimeBottomSheet.this.startMenuPanelAnimation(percent, y);
                    } else if (panelType == PanelType.AUDIO_EMOJI_PANEL) {
                        MeeTimeBottomSheet.this.startAudioEmojiPanelAnimation(percent);
                    }
                }
            }
        };
    }

    /**
     * Called once from configPanel. It attaches the layout and slide listeners and subscribes this
     * sheet to call, share, fold, transfer, camera, session and duration-limit events.
     * onDestroySheet undoes each registration.
     */
    private void addListener() {
        globalLayoutListener = createGlobalLayoutListener();
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        mSheetSlideListener = createSheetSlideListener();
        addSheetSlideListener(mSheetSlideListener);
        // Multi-party sheets skip the in-call state and incoming-call listeners, so setCallState
        // is not driven from here for them.
        if (!isMpc) {
            InCallPresenter.getInstance().addInCallStateListener(this);
            InCallListenerDispatcher.getInstance().addIncomingCallListener(this);
        }
        InCallListenerDispatcher.getInstance().addDetailsListener(this);
        InCallListenerDispatcher.getInstance().addRemoteInfoListener(this);
        InCallListenerDispatcher.getInstance().addDisconnectCallListener(this);
        ShareScreenManager.getInstance().addHiCallShareListener(this);
        ShareScreenManager.getInstance().setDialogStateChangeListener(this);
        HiCallVideoToVoiceManager.getInstance().setDialogStateChangeListener(this);
        FoldScreenPresenter.getInstance().addFoldScreenFoldStateChangeListener(this);
        HiCallDeviceTransferDialog.setTransferDialogChangeListener(this);
        InCallCameraManager.getInstance().addCameraSelectionListener(this);
        InCallCameraManager.getInstance().addCameraOpenStateListener(this);
        InCallVideoCallCallbackNotifier.getInstance().addSessionModificationListener(this);
        InCallListenerDispatcher.getInstance().addVoipRemoteEnableVideoListener(this);
        InCallListenerDispatcher.getInstance().addCallDurationLimiterChangeListener(this);
    }

    /**
     * Beauty level tips are shown only when the effect panel is the active panel and the sheet is
     * fully expanded.
     */
    private boolean canShowBeautifyLevelTips() {
        boolean isEffectDisplay = getCurrentActivePanelType() == PanelType.EFFECT_PANEL;
        boolean isSheetExpand = getSheetState() == SheetState.EXPANDED;
        return isEffectDisplay && isSheetExpand;
    }

    /**
     * Cancels and forgets the current toast, so at most one toast from this sheet is visible at a
     * time.
     */
    private void cancelToast() {
        Toast toast = mToast;
        if (toast != null) {
            toast.cancel();
            mToast = null;
        }
    }

    /**
     * On double-display fold devices, moves the sheet to ANCHORED when passed true (onFoldExpand)
     * and to EXPANDED when passed false (onHalfFold). It does nothing during sharing, transfer,
     * incoming, audio-only or multi-party calls, or when the sheet is already in the target state.
     */
    private void changeExpand(boolean isCurrentMenuSheetExpand) {
        Log.info(TAG, "changeBottomSheetExpand isExpand " + isCurrentMenuSheetExpand);
        Call currentCall = CallList.getInstance().getFirstCall();
        if (!FoldScreenUtil.isDoubleDisplayFoldDevice() || isBeSharingOrSharing() || isTransferred()
                || CallUtils.isIncomingCall(currentCall) || CallUtils.isAudioCall(currentCall)
                || CallUtils.isMultiPartyCaasVoip(currentCall)) {
            return;
        }
        HwBottomSheet.SheetState state = isCurrentMenuSheetExpand ? HwBottomSheet.SheetState.ANCHORED
                : HwBottomSheet.SheetState.EXPANDED;
        if (getSheetState() == state) {
            return;
        }
        updateSheetState(state);
    }

    /**
     * Returns false at the first requested panel whose view was not found in the layout. An empty
     * array passes.
     */
    private boolean checkAllPanelValid(PanelType[] needCheckPanels) {
        for (PanelType panelType : needCheckPanels) {
            if (!isPanelValid(panelType)) {
                Log.debug(TAG, "Such panel is not inflated: " + panelType);
                return false;
            }
        }
        return true;
    }

    /**
     * Passing true collapses the sheet for a dialog and remembers the state it had; passing false
     * restores that state, or EXPANDED when isForceToExpand holds. It only acts on active
     * non-multi-party calls and returns early for third-party share-screen calls or incoming
     * conflicts.
     */
    private void collapsedBottomSheet(boolean isTransferCollapse) {
        Call call = CallList.getInstance().getFirstCall();
        if (CallUtils.isThirdPartyShareScreenCall(call) || CallUtils.isIncomingConflicting()) {
            return;
        }
        Log.info(TAG, "collapsedBottomSheet: mLastSheetState " + mLastSheetState);
        if (CallUtils.isActiveCall(call) && !CallUtils.isMultiPartyCaasVoip(call)) {
            HwBottomSheet.SheetState state = getSheetState();
            boolean isCurrentSheetExpand = (state != HwBottomSheet.SheetState.COLLAPSED)
                    && (state != HwBottomSheet.SheetState.HIDDEN);
            // The state is remembered only when the sheet is anchored or expanded and not
            // dragging, so a restore never reopens to COLLAPSED, HIDDEN or DRAGGING. For example,
            // ANCHORED with a dialog shown saves ANCHORED and collapses; the later false call
            // returns to ANCHORED.
            if (isTransferCollapse
                    && isCurrentSheetExpand
                    && state != HwBottomSheet.SheetState.DRAGGING) {
                mLastSheetState = state;
            }
            HwBottomSheet.SheetState newState = !isTransferCollapse
                    ? (isForceToExpand() ? HwBottomSheet.SheetState.EXPANDED : mLastSheetState)
                    : HwBottomSheet.SheetState.COLLAPSED;
            Log.info(TAG, "collapsedBottomSheet: state = " + state.name() + ",newState = " + newState);
            // Skips the update, including the popup dismissal, when the sheet is already in the
            // target state.
            if (state == newState) {
                return;
            }
            // The active panel's slide range is applied before the state change, so the sheet
            // moves to the right height for that panel.
            BottomPanelView panelView = (BottomPanelView) getCurrentActivePanel().orElse(null);
            if (panelView != null) {
                setSheetSlideRange(panelView.getPanelSlideRange());
            }
            mMenuPanel.ifPresent(MenuPanelView::dismissAllPopupMenu);
            updateSheetState(newState);
        }
    }

    /**
     * The emoji panel's control button marks a button-driven collapse, allows the parent to
     * intercept touches again, then toggles the sheet through the panel manager.
     */
    private void configAudioEmojiPanel() {
        mAudioEmojiPanel.ifPresent(audioEmojiPanelView -> audioEmojiPanelView.onControlButtonClicked(view -> {
            setAudioEmojiPanelCollapsingValue(true);
            setDisallowInterceptTouchEvent(false);
            handleControlBtnClicked();
        }));
    }

    /**
     * Passes the effect content config to the panel, if there is one, and makes its control button
     * mark a button-driven collapse before toggling.
     */
    private void configEffectPanel() {
        mEffectPanel.ifPresent(effectPanelView -> {
            mSheetConfig.flatMap(BottomSheetConfig::effectPanelConfig)
                    .ifPresent(effectPanelView::configContentView);
            effectPanelView.onControlButtonClicked(view -> {
                setEffectPanelCollapsingValue(true);
                handleControlBtnClicked();
            });
        });
    }

    /**
     * The member panel reuses the menu config's click listener for its layout, and can ask the
     * sheet to stop intercepting touches, for example while its list scrolls.
     */
    private void configMemberPanel() {
        mMemberPanel.ifPresent(memberPanelView -> {
            mSheetConfig.flatMap(BottomSheetConfig::menuPanelConfig)
                    .flatMap(MenuPanelConfig::panelClickListener)
                    .ifPresent(memberPanelView::setLayoutClickListener);
            memberPanelView.onControlButtonClicked(view -> handleControlBtnClicked());
            memberPanelView.onDisallowInterceptTouchEvent(this::setDisallowInterceptTouchEvent);
        });
    }

    /**
     * Wires the menu and answer click listeners from the config. configPanelView must follow the
     * listener setup.
     */
    private void configMenuPanel() {
        mMenuPanel.ifPresent(menuPanelView -> {
            mSheetConfig.flatMap(BottomSheetConfig::menuPanelConfig)
                    .flatMap(MenuPanelConfig::panelClickListener)
                    .ifPresent(menuPanelView::setMenuPanelClickListener);
            mSheetConfig.flatMap(BottomSheetConfig::answerPanelConfig)
                    .flatMap(AnswerPanelConfig::callEventListener)
                    .ifPresent(callEventListener -> menuPanelView
                            .setAnswerPanelClickListener(callEventListener));
            menuPanelView.configPanelView();
            menuPanelView.onControlButtonClicked(view -> handleControlBtnClicked());
        });
    }

    /**
     * The first layout pass after configPanel notifies onPanelLayout once. Every later layout
     * refreshes the nav-bar height unless the user is dragging, because the height would shift
     * under the finger.
     */
    private ViewTreeObserver.OnGlobalLayoutListener createGlobalLayoutListener() {
        return () -> {
            if (isFirstTime) {
                Log.debug(TAG, "Bottom sheet panel onGlobalLayout");
                OptionalX.ofNullable(mBottomSheetListener)
                        .ifPresent(MeeTimeBottomSheetListener::onPanelLayout)
                        .ifNotPresent(() -> Log.error(TAG, "Listener is null on global layout"));
                isFirstTime = false;
            }
            if (!isDragging()) {
                updateNavigationBarHeight();
            }
        };
    }

    /**
     * Converts sheet motion into height callbacks, and settled state changes into stats, a saved
     * menu state and a deferred listener notification.
     */
    private HwBottomSheet.SheetSlideListener createSheetSlideListener() {
        return new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetSlide(View panel, float percent) {
                // For example, a fraction of 0.5 with a 600 px range reports a height of 300 px.
                float rangePercent = percent * mCurrentSheetSlideRange;
                MeeTimeBottomSheet.this.respondPanelHeightChanged(rangePercent, percent);
            }

            @Override
            public void onSheetStateChanged(View panel, SheetState oldState, SheetState newState) {
                // The panel manager hears every state, including DRAGGING, before the filter
                // below.
                if (isBindToSheetManager()) {
                    BottomSheetPanelManager.getInstance().notifySheetStateChange(
                            getCurrentActivePanelType(), newState);
                }

                // Only ANCHORED, COLLAPSED and EXPANDED go on to stats, saving and listener
                // delivery. Transient states stop here.
                if (newState != HwBottomSheet.SheetState.ANCHORED
                        && newState != HwBottomSheet.SheetState.COLLAPSED
                        && newState != HwBottomSheet.SheetState.EXPANDED) {
                    return;
                }

                Log.debug(TAG, "State changed to: " + newState.name());
                if (newState == HwBottomSheet.SheetState.COLLAPSED) {
                    BottomSheetStatsReporter.onSheetHide(
                            CallList.getInstance().isMultiPartyCaasVoip());
                    MeeTimeBottomSheet.this.mMenuPanel
                            .ifPresent(menuPanelView -> hideAudioEmojiTips(menuPanelView));
                } else if (newState == HwBottomSheet.SheetState.EXPANDED) {
                    BottomSheetStatsReporter.onSheetExpanded(
                            CallList.getInstance().isMultiPartyCaasVoip());
                } else {
                    Log.debug(TAG, "To ignore reporting other state changing stats");
                }

                // The state is saved only while the menu panel is on screen, so states reached by
                // the other panels do not overwrite what the menu should return to.
                MeeTimeBottomSheet.this.mSavedMenuPanelState = MeeTimeBottomSheet.this.mMenuPanel
                        .filter(View::isShown).isPresent() ? newState : MeeTimeBottomSheet.this.mSavedMenuPanelState;
                // Removing the previous task before posting the new one means rapid state changes
                // deliver only the final state to respondPanelStateChanged.
                Optional.ofNullable(MeeTimeBottomSheet.this.mStateChangeTask)
                        .ifPresent(MeeTimeBottomSheet.this.mStateChangeHandler::removeCallbacks);
                MeeTimeBottomSheet.this.mStateChangeTask = () -> {
                    OptionalX.ofNullable(MeeTimeBottomSheet.this.mBottomSheetListener)
                            .ifPresent(bottomSheetListener -> MeeTimeBottomSheet.this
                                    .respondPanelStateChanged(bottomSheetListener, oldState, newState))
                            .ifNotPresent(() -> Log.error(TAG, "Listener is null on state change task"));
                };
                MeeTimeBottomSheet.this.mStateChangeHandler.post(MeeTimeBottomSheet.this.mStateChangeTask);

                // A menu with a single row has nothing to expand into, so its control button is
                // hidden.
                MeeTimeBottomSheet.this.mMenuPanel.filter(menuPanelView -> menuPanelView.getTotalRows() == 1)
                        .ifPresent(menuPanelView -> menuPanelView.hideControlButton(true));
                MeeTimeBottomSheet.this.updateNavigationBarHeight();
            }
        };
    }

    /**
     * Closes the camera and turns off video-related menu buttons. The camera button is dimmed only
     * when a first call exists and cannot switch between voice and video.
     */
    private void disableVideoCallBtn() {
        getMenuPresenter().ifPresent(presenter -> {
            presenter.closeCamera();
            presenter.updateVideoCallRelatedButton(false);
            Call currentCall = CallList.getInstance().getFirstCall();
            presenter.alphaButton(MenuPanelItem.CAMERA_BUTTON,
                    (currentCall != null && !currentCall.isSupportVSSwitch()));
        });
    }

    /**
     * Hides the other three panels first, so the visibility order in getCurrentActivePanelType
     * resolves to this panel, then applies its slide range and anchor point.
     */
    private void displayAudioEmojiPanelView() {
        Log.info(TAG, "displayAudioEmojiPanelView");
        mMenuPanel.ifPresent(MenuPanelView::onPanelHide);
        mMemberPanel.ifPresent(MemberPanelView::onPanelHide);
        mEffectPanel.ifPresent(EffectPanelView::onPanelHide);
        mAudioEmojiPanel.ifPresent(audioEmojiPanelView -> {
            audioEmojiPanelView.onPanelDisplay();
            // The emoji panel keeps touches from the sheet until its control button clears the
            // flag in configAudioEmojiPanel.
            setDisallowInterceptTouchEvent(true);
            mCurrentSheetSlideRange = audioEmojiPanelView.getPanelSlideRange();
            setSheetSlideRange(mCurrentSheetSlideRange);
            setAnchorPoint(audioEmojiPanelView.getAnchorPoint(), false);
            setTouchEnabled(true);
        });
        setIsAllowedCollapsed(enableCollapsed());
        PanelType display = PanelType.AUDIO_EMOJI_PANEL;
        // Passing EXPANDED makes initPanelSheetState keep EXPANDED unless shouldHide forces
        // HIDDEN.
        initPanelSheetState(display, HwBottomSheet.SheetState.EXPANDED);
        displayPanelType(display);
    }

    private void displayEffectPanelView() {
        Log.info(TAG, "displayEffectPanelView");
        // The effect panel is only shown while the camera is on
        if (!InCallCameraManager.getInstance().isCameraOn()) {
            return;
        }
        mMenuPanel.ifPresent(MenuPanelView::onPanelHide);
        mMemberPanel.ifPresent(MemberPanelView::onPanelHide);
        mAudioEmojiPanel.ifPresent(AudioEmojiPanelView::onPanelHide);
        mEffectPanel.ifPresent(effectPanelView -> {
            effectPanelView.onPanelDisplay();
            mCurrentSheetSlideRange = effectPanelView.getPanelSlideRange();
            setSheetSlideRange(mCurrentSheetSlideRange);
            setAnchorPoint(effectPanelView.getAnchorPoint(), false);
            setTouchEnabled(true);
        });
        setIsAllowedCollapsed(enableCollapsed());
        PanelType display = PanelType.EFFECT_PANEL;
        initPanelSheetState(display, HwBottomSheet.SheetState.EXPANDED);
        displayPanelType(display);
    }

    private void displayMemberView() {
        Log.debug(TAG, "displayMemberView");
        mMenuPanel.ifPresent(MenuPanelView::onPanelHide);
        mEffectPanel.ifPresent(EffectPanelView::onPanelHide);
        mAudioEmojiPanel.ifPresent(AudioEmojiPanelView::onPanelHide);
        mMemberPanel.ifPresent(memberPanelView -> {
            memberPanelView.onPanelDisplay();
            mCurrentSheetSlideRange = memberPanelView.getPanelSlideRange();
            setSheetSlideRange(mCurrentSheetSlideRange);
            setAnchorPoint(memberPanelView.getAnchorPoint(), false);
            setTouchEnabled(true);
        });
        setIsAllowedCollapsed(enableCollapsed());
        PanelType display = PanelType.MEMBER_PANEL;
        initPanelSheetState(display, HwBottomSheet.SheetState.EXPANDED);
        displayPanelType(display);
    }

    /**
     * Shows the menu panel and picks its state from mSavedMenuPanelState. A saved COLLAPSED or
     * HIDDEN becomes ANCHORED unless immersive mode is configured, and isForceToExpand overrides
     * both.
     */
    private void displayMenuView() {
        Log.info(TAG, "displayMenuView");
        mEffectPanel.ifPresent(EffectPanelView::onPanelHide);
        mMemberPanel.ifPresent(MemberPanelView::onPanelHide);
        mAudioEmojiPanel.ifPresent(AudioEmojiPanelView::onPanelHide);
        mMenuPanel.ifPresent(menuPanelView -> {
            menuPanelView.onPanelDisplay();
            mCurrentSheetSlideRange = menuPanelView.getPanelSlideRange();
            setSheetSlideRange(mCurrentSheetSlideRange);
            setAnchorPoint(menuPanelView.getAnchorPoint(), false);
            setTouchEnabled(true);
            menuPanelView.hideControlButton(menuPanelView.getTotalRows() == 1);
            // The expanded menu height is recorded in the panel manager; startOpenCameraAnimation
            // starts its slide from that height.
            BottomSheetPanelManager.getInstance().setMenuPaneMaxHeight(
                    menuPanelView.getPanelHeight(HwBottomSheet.SheetState.EXPANDED));
        });
        setIsAllowedCollapsed(enableCollapsed());
        boolean isSheetCollapse = mSavedMenuPanelState == HwBottomSheet.SheetState.COLLAPSED
                || mSavedMenuPanelState == HwBottomSheet.SheetState.HIDDEN;
        boolean isAlwaysExpandWhenBackgroundDialingConfig = mSheetConfig.map(
                BottomSheetConfig::enableImmersiveMode).orElse(Boolean.FALSE);
        // For example, saved EXPANDED stays EXPANDED, saved COLLAPSED with immersive mode off
        // becomes ANCHORED, and saved COLLAPSED with immersive mode on stays COLLAPSED.
        HwBottomSheet.SheetState state = (!isSheetCollapse || isAlwaysExpandWhenBackgroundDialingConfig)
                ? mSavedMenuPanelState : HwBottomSheet.SheetState.ANCHORED;
        Log.debug(TAG, "displayMenuView : " + state.name());
        PanelType panelType = PanelType.MENU_PANEL;
        initPanelSheetState(panelType, isForceToExpand() ? HwBottomSheet.SheetState.EXPANDED
                : state);
        displayPanelType(panelType);
    }

    /**
     * Reports the shown panel's height and state to the listener and, for the menu, restarts the
     * auto-hide countdown. Nothing runs at all when no listener is configured.
     */
    private void displayPanelType(PanelType panelType) {
        Optional.ofNullable(mBottomSheetListener).ifPresent(listener -> {
            onPanelHeightChanged(panelType, getSheetState());
            listener.onPanelStateChange(panelType, getSheetState());
            if (panelType == PanelType.MENU_PANEL) {
                resetAutoHidingTimer();
            }
            if (isBindToSheetManager()) {
                BottomSheetPanelManager.getInstance()
                        .notifySheetStateChange(panelType, getSheetState());
            }
        });
    }

    private void enableCallTime(boolean isTimeEnabled) {
        getMenuPresenter().ifPresent(presenter -> presenter.enableCallTime(isTimeEnabled));
    }

    /**
     * According to current visible panel config decide bottom sheet collapsed.
     *
     * @return true if current not show panel collapsed is enable
     */
    private boolean enableCollapsed() {
        // The cast assumes each panel view in the four fields is a BottomPanelView.
        BottomPanelView currentPanel = (BottomPanelView) getCurrentActivePanel().orElse(null);
        if (currentPanel == null) {
            Log.warn(TAG, "enableCollapsed current not show panel");
            return false;
        }
        boolean isCurrentPanelEnableCollapsed = currentPanel.isCollapsedEnable();
        // When the newly shown panel forbids collapsing but the sheet is collapsed under the old
        // rule, it is reopened first, so the sheet cannot stay stuck below a panel that cannot
        // collapse.
        if (!isCurrentPanelEnableCollapsed && mIsEnableCollapsed
                && getSheetState() == HwBottomSheet.SheetState.COLLAPSED) {
            updateSheetState(isForceToExpand()
                    ? HwBottomSheet.SheetState.EXPANDED : HwBottomSheet.SheetState.ANCHORED);
        }
        if (isCurrentPanelEnableCollapsed != mIsEnableCollapsed) {
            resetAutoHidingTimer();
        }
        mIsEnableCollapsed = isCurrentPanelEnableCollapsed;
        Log.info(TAG, "enableCollapsed: mIsEnableCollapsed " + mIsEnableCollapsed);
        return mIsEnableCollapsed;
    }

    /**
     * Checks visibility in a fixed priority order: effect, member, audio emoji, then menu. Unlike
     * getCurrentActivePanelType it returns empty when no panel is visible, which enableCollapsed
     * treats as not collapsible.
     */
    private Optional<? extends BottomPanelView> getCurrentActivePanel() {
        if (mEffectPanel.filter(ViewUtils::isViewVisible).isPresent()) {
            return mEffectPanel;
        } else if (mMemberPanel.filter(ViewUtils::isViewVisible).isPresent()) {
            return mMemberPanel;
        } else if (mAudioEmojiPanel.filter(ViewUtils::isViewVisible).isPresent()) {
            return mAudioEmojiPanel;
        } else if (mMenuPanel.filter(ViewUtils::isViewVisible).isPresent()) {
            return mMenuPanel;
        } else {
            return Optional.empty();
        }
    }

    /**
     * Hides the call button fragment's buttons for non-video calls outside mirror-link mode,
     * because the sheet's menu takes over their role.
     */
    private void hideFunctionButtons() {
        Log.debug(TAG, "to hide function buttons");
        boolean isVtCall = CallUtils.isVideoCall(mPrimary);
        InCallActivity inCallActivity = InCallPresenter.getInstance().getInCallActivity();
        Optional.ofNullable(inCallActivity)
                .map(InCallActivity::getCallButtonFragment)
                .filter(callButtonFragment -> !isVtCall && !HiCarUtils.isMirrorLink())
                .ifPresent(callButtonFragment -> callButtonFragment.displayAllButtons(false));
    }

    /**
     * Runs from UiHandler after the tip delay. It keeps the camera state and turns the
     * local-camera change tip off.
     */
    private void hideLocalCameraChangeTip() {
        getMenuPresenter().ifPresent(presenter -> presenter.showLocalCameraChangeTips(
                InCallCameraManager.getInstance().isCameraOn(), false));
    }

    /**
     * For the menu panel, a default of COLLAPSED or HIDDEN is raised to ANCHORED when shouldShow
     * holds. For example, MENU_PANEL with COLLAPSED during an outgoing call becomes ANCHORED,
     * while EFFECT_PANEL keeps its default. shouldHide then overrides everything with HIDDEN.
     */
    private void initPanelSheetState(PanelType currentPanelType,
            HwBottomSheet.SheetState currentPanelDefaultState) {
        boolean isPanelExpand = (currentPanelDefaultState == HwBottomSheet.SheetState.ANCHORED
                || currentPanelDefaultState == HwBottomSheet.SheetState.EXPANDED);
        HwBottomSheet.SheetState state = ((currentPanelType != PanelType.EFFECT_PANEL
                && currentPanelType != PanelType.MEMBER_PANEL
                && currentPanelType != PanelType.AUDIO_EMOJI_PANEL) && shouldShow() && !isPanelExpand)
                ? HwBottomSheet.SheetState.ANCHORED : currentPanelDefaultState;
        updateSheetState(shouldHide() ? HwBottomSheet.SheetState.HIDDEN : state);
    }

    /**
     * Looks up the panels by id and attaches the animator's listeners and duration. It runs on
     * every configPanel call, before the config is validated.
     */
    private void initPanelViews() {
        mMemberPanel = Optional.ofNullable(findViewById(R.id.bottom_member_panel));
        mMenuPanel = Optional.ofNullable(findViewById(R.id.bottom_menu_panel_content));
        mEffectPanel = Optional.ofNullable(findViewById(R.id.bottom_effect_beautify_panel));
        mAudioEmojiPanel = Optional.ofNullable(findViewById(R.id.bottom_audio_emoji_panel));
        mMenuView = findViewById(R.id.menu_view);
        mDragView = findViewById(R.id.drag_View);
        if (mHalfAnimator != null) {
            mHalfAnimator.addListener(mAnimatorListenerAdapter);
            mHalfAnimator.addUpdateListener(animatorUpdateListener);
            mHalfAnimator.setDuration(HALF_ANIMATION_DURATION);
        }
    }

    /**
     * Checked in order: a third-party share-screen call hides, sharing or transfer hides, and an
     * audio call (or a multi-party call not in video layout) shows. Otherwise the sheet shows only
     * with TalkBack on or in a half-fold posture.
     */
    private boolean isActiveShouldShow(Call primary) {
        boolean isShowPanelSheet = CallUtils.isMultiPartyCaasVoip(primary)
                ? !MultiPartyCallManager.getInstance().isCurrentVideoLayout() : CallUtils.isAudioCall(primary);

        if (CallUtils.isThirdPartyShareScreenCall(primary)) {
            return false;
        }
        if (isBeSharingOrSharing() || isTransferred()) {
            return false;
        }
        if (isShowPanelSheet) {
            return true;
        }
        if (AccessibilityUtil.isTalkBackEnabled(getContext())) {
            return true;
        }

        return FoldScreenUtil.isHalfFoldedState() || FoldScreenUtil.isLandscapeHalfFold();
    }

    /**
     * Sharing counts both while the sharing tip is shown and once the share state has been
     * entered.
     */
    private boolean isBeSharingOrSharing() {
        return ShareScreenManager.getInstance().getIsSharingTipShowing()
                || ShareScreenManager.getInstance().isEnterShareState();
    }

    /**
     * Only the sheet registered with BottomSheetPanelManager forwards state and height changes to
     * it, so a second sheet instance stays silent.
     */
    private boolean isBindToSheetManager() {
        return BottomSheetPanelManager.getInstance().getMeeTimeBottomSheet() == this;
    }

    /**
     * Static flags set by menu views. While any is set, the tip sequence does not pull an expanded
     * sheet back to ANCHORED.
     */
    private boolean isButtonClickedWhenExpanded() {
        return MenuItemButtonView.isInvalidButtonClicked
                || MenuItemView.isBottomSheetButtonClicked
                || MenuPanelView.isSpeakerButtonClicked;
    }

    /**
     * A half-folded video call that is neither reception-only nor multi-party must show the menu
     * expanded. Several callers use this to replace their chosen state with EXPANDED.
     */
    private boolean isForceToExpand() {
        Call call = CallList.getInstance().getFirstCall();
        boolean isCallTypeVideo = CallUtils.isVideoCall(call);
        return FoldScreenUtil.isHalfFoldedState() && isCallTypeVideo
                && !CallUtils.isOnlySupportedReception(call) && !CallUtils.isMultiPartyCaasVoip(call);
    }

    /**
     * COLLAPSED and HIDDEN both count as not showing the panel content.
     */
    private boolean isHidden() {
        HwBottomSheet.SheetState currentSheetState = getSheetState();
        return currentSheetState == HwBottomSheet.SheetState.COLLAPSED
                || currentSheetState == HwBottomSheet.SheetState.HIDDEN;
    }

    private boolean isPanelValid(PanelType checkPanel) {
        switch (checkPanel) {
            case MENU_PANEL:
                return mMenuPanel.isPresent();
            case MEMBER_PANEL:
                return mMemberPanel.isPresent();
            case EFFECT_PANEL:
                return mEffectPanel.isPresent();
            case AUDIO_EMOJI_PANEL:
                return mAudioEmojiPanel.isPresent();
            default:
                return false;
        }
    }

    /**
     * A finished transfer, a visible transfer fragment and a visible Wi-Fi dialog all count as
     * transferred.
     */
    private boolean isTransferred() {
        return HiCallDeviceTransferredUtil.isTransferred()
                || HiCallDeviceTransferredUtil.isTransferFragmentShowing()
                || WlanDialogUtils.isWifiDialogShowing();
    }

    /**
     * Cancels the previous toast, then shows the text at the bottom, raised by the vertical offset
     * from the temperature manager. It returns quietly if no toast could be created.
     */
    private void makeHwEmuiToast(int textId) {
        cancelToast();
        mToast = CallUtils.makeText(InCallApp.getContext(), textId, 0);
        if (mToast == null) {
            return;
        }
        mToast.setGravity(Gravity.BOTTOM, 0,
                HiCallTemperatureManager.getInstance().getYOffsetValue(true));
        mToast.show();
    }

    /**
     * Video calls end through the video call button fragment's presenter, and other calls through
     * InCallPresenter. The hang-up is reported either way, even when the fragment is missing.
     */
    private void onEndCall() {
        InCallActivity inCallActivity = InCallPresenter.getInstance().getInCallActivity();
        VTCallButtonFragment vtCallButtonFragment = Optional.ofNullable(inCallActivity)
                .map(InCallActivity::getVTCallButtonFragment).orElse(null);
        if (CallUtils.isCurrentVideoCall()) {
            OptionalX.ofNullable(vtCallButtonFragment)
                    .ifPresent(fragment -> fragment.getPresenter().endVideoCall())
                    .ifNotPresent(() -> Log.debug(TAG, "Failed to end video call"));
        } else {
            InCallPresenter.getInstance().endCall();
        }
        BottomSheetStatsReporter.onHangUp(false);
    }

    /**
     * Looks up the given panel's height for the given state (0 when the panel is absent) and
     * broadcasts it with the inherited current slide offset.
     */
    private void onPanelHeightChanged(PanelType currentActivePanel, HwBottomSheet.SheetState currentSheetState) {
        Log.info(TAG, "onPanelHeightChanged panel " + currentActivePanel.name()
                + " state " + currentSheetState.name());
        float panelHeight = 0F;
        switch (currentActivePanel) {
            case MENU_PANEL:
                panelHeight = mMenuPanel.map(menuPanelView -> menuPanelView.getPanelHeight(currentSheetState)).orElse(0F);
                break;
            case MEMBER_PANEL:
                panelHeight = mMemberPanel.map(memberPanelView -> memberPanelView.getPanelHeight(currentSheetState)).orElse(0F);
                break;
            case EFFECT_PANEL:
                panelHeight = mEffectPanel.map(effectPanelView -> effectPanelView.getPanelHeight(currentSheetState)).orElse(0F);
                break;
            case AUDIO_EMOJI_PANEL:
                panelHeight = mAudioEmojiPanel.map(audioEmojiPanelView -> audioEmojiPanelView.getPanelHeight(currentSheetState)).orElse(0F);
                break;
            default:
                break;
        }
        respondPanelHeightChanged(panelHeight, mSlideOffset);
    }

    /**
     * Restores full opacity and leaves the beauty level view, but only when the effect panel is on
     * screen.
     */
    private void onSeekBarExit() {
        setBottomSheetAlpha(false);
        mEffectPanel.filter(View::isShown).ifPresent(EffectPanelView::exitBeautyLevel);
    }

    /**
     * Settles the layout at the final fraction, 1 when half-folded and 0 otherwise, then restores
     * what panelAnimationStart hid. For the menu it resets the slide range and anchor when
     * unfolded, and pins the anchor to 1.0 when half-folded.
     */
    private void panelAnimationEnd() {
        if (mMenuView == null) {
            return;
        }
        boolean isHalfFold = FoldScreenUtil.isHalfFoldedState();
        Log.debug(TAG, "onAnimationEnd, isHalfFold: " + isHalfFold);
        float percent = isHalfFold ? FULL_PERCENT : ZERO_PERCENT;
        resetMenuParams(percent, mMenuView);
        if (getCurrentActivePanelType() == PanelType.EFFECT_PANEL) {
            resetEffectContentParams();
            setEffectContentViewVisible(true);
        } else if (getCurrentActivePanelType() == PanelType.MENU_PANEL) {
            mMenuPanel.ifPresent(view -> {
                if (!isHalfFold) {
                    setSheetSlideRange(view.getPanelSlideRange());
                    setAnchorPoint(view.getAnchorPoint(), false);
                    view.reductionMenuViewParams();
                } else {
                    // In a half fold the anchor point is set to the top, so anchored and expanded
                    // coincide.
                    setAnchorPoint(1.0F, true);
                }
                view.updateLayoutStatus();
                refreshPanelView();
                hideAudioEmojiTips(view);
                if (FoldScreenUtil.isLandscapeHalfFold()) {
                    showAudioEmojiButtonTipsOnce(view);
                }
                // Collapse permission is recomputed after the layout change, because the panel's
                // rule may differ between postures.
                setIsAllowedCollapsed(enableCollapsed());
                view.setDynamicViewVisibility(true);
                // The control button is hidden in the half-fold layout and shown otherwise.
                view.hideControlButton(isHalfFold);
            });
        } else if (getCurrentActivePanelType() == PanelType.MEMBER_PANEL) {
            mMemberPanel.ifPresent(memberPanelView -> {
                memberPanelView.updateListHeight();
                setSheetSlideRange(memberPanelView.getPanelSlideRange());
            });
        } else if (getCurrentActivePanelType() == PanelType.AUDIO_EMOJI_PANEL) {
            setAudioEmojiContentViewVisible(true);
        }
    }

    /**
     * Hides the effect and emoji content and the menu's dynamic views while sizes change every
     * frame. panelAnimationEnd shows them again.
     */
    private void panelAnimationStart() {
        Log.info(TAG, "panelAnimationStart, isHalfFold: " + FoldScreenUtil.isHalfFoldedState());
        mEffectPanel.filter(View::isShown).ifPresent(
                effectPanelView -> setEffectContentViewVisible(false));
        mMenuPanel.filter(View::isShown).ifPresent(menuPanelView -> {
            menuPanelView.loadMenuPanelItems();
            menuPanelView.setDynamicViewVisibility(false);
            menuPanelView.hideControlButton(true);
        });
        mAudioEmojiPanel.filter(View::isShown).ifPresent(
                audioEmojiPanelView -> setAudioEmojiContentViewVisible(false));
        mMemberPanel.filter(View::isShown).ifPresent(memberPanelView -> memberPanelView.adaptNavBarHeight());
    }

    /**
     * Queries contact data rows whose MIME type matches the given string and whose data10 column
     * equals the number. It returns true when at least one row comes back, and false for null
     * input, a null or empty cursor, or an SQLException. try-with-resources closes the cursor.
     */
    private boolean queryContactExistByNumber(Context context, String number) {
        if (context == null || number == null) {
            Log.info(TAG, "queryContactExistByNumber: context or number is null.");
            return false;
        }
        try (Cursor cursor = context.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI, new String[]{"_id"},
                "mimetype=? and data10 =? ",
                new String[]{"vnd.huawei.cursor.item/hicall_device", number}, null)) {
            if (cursor != null && cursor.getCount() != 0) {
                return true;
            }
            Log.info(TAG, "Query contact fail for cursor is null or size is 0.");
            return false;
        } catch (SQLException exception) {
            Log.info(TAG, "Query contact:" + ExceptionMapping.getMappedException("SQLException"));
            return false;
        }
    }

    /**
     * Only for non-multi-party calls with a stranger on the other end, and only with contacts
     * permission. The contact lookup then runs on ThreadExecutor, away from the caller's thread.
     */
    private void refreshShareButtonState() {
        Log.info(TAG, "refreshShareButtonState: ");
        if (CallList.getInstance().isMultiPartyCaasVoip() || !CallUtils.isRemoteCallStrangers()) {
            return;
        }
        if (!PermissionsUtil.hasContactsPermissions(getContext())) {
            Log.info(TAG, "refreshShareButtonState, not has contacts permissions.");
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            // The first call is read again inside the task, because it may have ended before the
            // task runs.
            Call currentCall = CallList.getInstance().getFirstCall();
            if (currentCall == null) {
                return;
            }
            boolean isContactExist = queryContactExistByNumber(getContext(), currentCall.getNumber());
            Log.info(TAG, "refreshShareButtonState: isContact " + isContactExist);
            if (!isContactExist) {
                return;
            }
            // The contact is stored, so mark it in the contact cache before updating the share button.
            ContactInfoCache.getInstance().getInfo(currentCall.getId()).contactExists = true;
            getMenuPresenter().ifPresent(MeeTimeMenuPresenter::updateShareButtonState);
        });
    }

    /**
     * Does nothing when addListener never ran, because the field is then null.
     */
    private void removeGlobalOnLayoutListener() {
        Optional.ofNullable(globalLayoutListener).ifPresent(listener -> {
            ViewTreeObserver observer = getViewTreeObserver();
            observer.removeOnGlobalLayoutListener(listener);
        });
    }

    /**
     * Restarts the countdown: any pending hide message is removed, then a new one is sent
     * SHEET_HIDING_COUNTDOWN ms later. When shouldResetHidingTimer is false the old message is
     * left pending.
     */
    private void resetAutoHidingTimer() {
        if (!shouldResetHidingTimer()) {
            return;
        }
        mHidingSheetHandler.removeMessages(HIDE_BOTTOM_MENU_PANEL);
        mHidingSheetHandler.sendEmptyMessageDelayed(HIDE_BOTTOM_MENU_PANEL, SHEET_HIDING_COUNTDOWN);
    }

    private void resetEffectContentParams() {
        if (!mEffectPanel.isPresent()) {
            return;
        }
        mEffectPanel.filter(View::isShown)
                .ifPresent(EffectPanelView::setContentViewParams);
    }

    /**
     * Stretches the view from the column-system width toward the full screen width. For example,
     * with a 2200 px screen, a 1000 px menu width and a fraction of 0.5, the gap is 600 px, the
     * width becomes 1600 px and the side padding is 300 px each. Views without layout params are
     * left unchanged.
     */
    private void resetMenuParams(float percent, View view) {
        Log.debug(TAG, "resetMenuParams");
        if (view == null) {
            return;
        }
        int columnCount = DeviceUtils.getCompatibleColumnCount(getContext(),
                BOTTOM_SHEET_COLUMN_COUNT);
        // The menu width is the width of the chosen columns plus one gutter on each side.
        int menuWidth = ColumnSystemApi.create().getWidthByColumnCount(getContext(),
                        columnCount)
                + ColumnSystemApi.create().getGutterWidth(getContext()) * 2;
        int screenWidth = UiUtils.getScreenWidth(getContext(), false);
        float diffWidth = (float) (screenWidth - menuWidth) * percent;

        int changeWidth = (int)diffWidth;
        int realTimeWidth = menuWidth + changeWidth;
        Log.debug(TAG, "realTimeWidth: " + realTimeWidth);
        int padding = (int) (diffWidth / 2.0F);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            view.setPadding(padding, 0, padding, 0);
            layoutParams.width = realTimeWidth;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sends a sheet height to every shown panel, the listener and, if this sheet is bound, the
     * panel manager. The effect and emoji panels also get a fixed 0 or 1 fraction based on the
     * landscape half fold.
     */
    private void respondPanelHeightChanged(float panelHeight, float percent) {
        mMenuPanel.filter(View::isShown)
                .ifPresent(menuPanelView -> menuPanelView.onMenuPanelHeightChanged(panelHeight));
        mEffectPanel.filter(View::isShown).ifPresent(effectPanelView -> {
            effectPanelView.onPanelHeightChanged(FoldScreenUtil.isLandscapeHalfFold()
                    ? ZERO_PERCENT : FULL_PERCENT);
            effectPanelView.setContentViewParams();
        });
        mAudioEmojiPanel.filter(View::isShown).ifPresent(audioEmojiPanelView -> audioEmojiPanelView
                .onPanelHeightChanged(FoldScreenUtil.isLandscapeHalfFold()
                        ? FULL_PERCENT : ZERO_PERCENT, panelHeight));
        Optional.ofNullable(mBottomSheetListener)
                .ifPresent(listener -> listener.onSheetHeightChanged(panelHeight));
        if (isBindToSheetManager()) {
            BottomSheetPanelManager.getInstance().notifyBottomSheetHeightChange(panelHeight, percent);
        }
    }

    /**
     * Runs posted on mStateChangeHandler. Each panel on screen gets its state-change handling and
     * height update, and the menu panel also updates the emoji tip, the auto-hide timer and the
     * collapse bounce-back.
     */
    private void respondPanelStateChanged(MeeTimeBottomSheetListener listener, HwBottomSheet.SheetState oldState,
            HwBottomSheet.SheetState newState) {
        mMenuPanel.filter(View::isShown).ifPresent(menuPanelView -> {
            menuPanelView.onMenuPanelStateChanged(oldState, newState);

            PanelType isChangeMenuPanel = PanelType.MENU_PANEL;
            onPanelHeightChanged(isChangeMenuPanel, newState);
            mMenuPanel.ifPresent(view -> view.onMenuPanelHeightChanged(
                    menuPanelView.getPanelHeight(newState)));
            // In a landscape half fold the emoji tip is handled by panelAnimationEnd instead, so
            // here it is shown on expand and hidden otherwise.
            if (!FoldScreenUtil.isLandscapeHalfFold()) {
                if (newState == HwBottomSheet.SheetState.EXPANDED) {
                    showAudioEmojiButtonTipsOnce(menuPanelView);
                } else {
                    hideAudioEmojiTips(menuPanelView);
                }
            }
            listener.onPanelStateChange(isChangeMenuPanel, newState);
            resetAutoHidingTimer();
            InCallActivity inCallActivity = InCallPresenter.getInstance().getInCallActivity();
            CallCardFragment callCardFragment = Optional.ofNullable(inCallActivity)
                    .map(InCallActivity::getCallCardFragment).orElse(null);
            boolean isVideoFullScreen = Optional.ofNullable(callCardFragment)
                    .map(CallCardFragment::isVideoFullScreen).orElse(Boolean.FALSE);
            // When the menu ends up COLLAPSED but its panel forbids collapsing and video is not
            // full screen, the sheet is sent back to ANCHORED.
            if (newState == HwBottomSheet.SheetState.COLLAPSED && !enableCollapsed() && !isVideoFullScreen) {
                updateSheetState(HwBottomSheet.SheetState.ANCHORED);
            }
        });

        mMemberPanel.filter(View::isShown).ifPresent(memberPanelView -> {
            PanelType isChangeMemberPanel = PanelType.MEMBER_PANEL;
            listener.onPanelStateChange(isChangeMemberPanel, newState);
            onPanelHeightChanged(isChangeMemberPanel, newState);
        });

        mEffectPanel.filter(View::isShown).ifPresent(effectPanelView -> {
            PanelType isChangeEffectPanel = PanelType.EFFECT_PANEL;
            listener.onPanelStateChange(isChangeEffectPanel, newState);
            onPanelHeightChanged(isChangeEffectPanel, newState);
        });
        mAudioEmojiPanel.filter(View::isShown).ifPresent(audioEmojiPanelView -> {
            PanelType isChangeEmojiPanel = PanelType.AUDIO_EMOJI_PANEL;
            listener.onPanelStateChange(isChangeEmojiPanel, newState);
            onPanelHeightChanged(isChangeEmojiPanel, newState);
        });
    }

    private void setAudioEmojiContentViewVisible(boolean isVisible) {
        if (!mAudioEmojiPanel.isPresent()) {
            return;
        }
        mAudioEmojiPanel.filter(View::isShown)
                .ifPresent(audioEmojiPanelView -> audioEmojiPanelView.setContentVisible(isVisible));
    }

    /**
     * Tells the config's beautify listener, dims the effect panel's menu and dims the indicator
     * bar together, so they stay in step while the level seekbar is used.
     */
    private void setBottomSheetAlpha(boolean isAlpha) {
        Optional.ofNullable(mBeautifyLevelChangeListener)
                .ifPresent(listener -> listener.updateBottomSheetAlpha(isAlpha));
        mEffectPanel.filter(View::isShown)
                .ifPresent(effectPanelView -> effectPanelView.setMenuPanelAlpha(isAlpha));
        setIndicateViewBarAlpha(isAlpha);
    }

    private void setEffectContentViewVisible(boolean isVisible) {
        if (!mEffectPanel.isPresent()) {
            return;
        }
        mEffectPanel.filter(View::isShown)
                .ifPresent(effectPanelView -> effectPanelView.setContentVisible(isVisible));
    }

    /**
     * First restores the sheet with updateBottomSheet(false). On landscape half-fold devices in
     * landscape it then jumps the active panel straight to the end size for the current posture,
     * without animating, and runs panelAnimationEnd to settle the layout.
     */
    private void setHalfFoldBottomSheet() {
        updateBottomSheet(false);
        if (AppUtil.isCurrentPortraitMode() || !FoldScreenUtil.isLandHalfFoldDevice()) {
            return;
        }
        PanelType panelType = getCurrentActivePanelType();
        Log.info(TAG, "setHalfFoldBottomSheet, panelType: " + panelType);
        if (panelType == PanelType.MENU_PANEL) {
            float y = mMenuPanel.map(menuPanelView -> menuPanelView.getPanelHeight(getSheetState())).orElse(0F);
            startMenuPanelAnimation(FoldScreenUtil.isLandscapeHalfFold()
                    ? FULL_PERCENT : ZERO_PERCENT, y);
        } else if (panelType == PanelType.EFFECT_PANEL) {
            startEffectPanelAnimation(FoldScreenUtil.isLandscapeHalfFold()
                    ? FULL_PERCENT : ZERO_PERCENT);
        } else if (panelType == PanelType.AUDIO_EMOJI_PANEL) {
            startAudioEmojiPanelAnimation(FoldScreenUtil.isLandscapeHalfFold()
                    ? FULL_PERCENT : ZERO_PERCENT);
        }
        panelAnimationEnd();
    }

    /**
     * Handles a call entering state 3. Third-party share-screen calls hide the sheet; otherwise
     * the menu items are reloaded, a panel is chosen and the buttons, call time and half-fold
     * layout are brought up to date.
     */
    private void sheetRespondActiveCall() {
        Log.info(TAG, "sheetRespondActiveCall ");
        Call call = CallList.getInstance().getActiveCall();
        if (CallUtils.isThirdPartyShareScreenCall(call)) {
            updateSheetState(HwBottomSheet.SheetState.HIDDEN);
            return;
        }
        mMenuPanel.ifPresent(MenuPanelView::dismissAllPopupMenu);
        hideFunctionButtons();
        getMenuPresenter().ifPresent(MeeTimeMenuPresenter::loadMenuPanelItems);
        // An effect panel already open during a telecom video call stays open; in every other case
        // the menu panel is shown.
        if (!CallUtils.isTelecomVideoCallState(call) || (getCurrentActivePanelType() != PanelType.EFFECT_PANEL)) {
            displayView(PanelType.MENU_PANEL);
        }
        // A switch from voice to bidirectional video collapses the sheet and returns early, so the
        // emoji tip, button updates and refresh below do not run.
        if (VideoProfile.isAudioOnly(mCurrentVideoState)) {
            if (mPrimary != null && VideoUtils.isVideoStateBidirectional(mPrimary.getVideoState())
                    && mPrimary.isVoiceToVideo()) {
                Log.info(TAG, "start voice to video, sheet state is COLLAPSED");
                updateSheetState(HwBottomSheet.SheetState.COLLAPSED);
                enableCallTime(CallUtils.isCurrentVideoCall());
                if (FoldScreenUtil.isLandscapeHalfFold()) {
                    resetMenuViewParams();
                }
                return;
            }
        }
        if (shouldHide()) {
            updateSheetState(HwBottomSheet.SheetState.HIDDEN);
            return;
        }
        if ((getSheetState() == HwBottomSheet.SheetState.EXPANDED) &&
                !FoldScreenUtil.isLandscapeHalfFold()) {
            mMenuPanel.filter(View::isShown).ifPresent(this::showAudioEmojiButtonTipsOnce);
        }
        boolean isMpc = CallUtils.isMultiPartyCaasVoip(call);
        // For a call whose VoIP device type is 5, the video call buttons are disabled below.
        boolean isVoiceDevice = call != null && call.getVoipDeviceType() == 5;
        enableCallTime(isMpc || CallUtils.isCurrentVideoCall());
        if (!isMpc) {
            updateVideoCallRelatedButton(!isVoiceDevice);
            updateInviteMemberLayout(call);
        }
        refreshPanelView();
        // Only non-audio or multi-party calls need the half-fold panel sizing; audio calls keep
        // their layout.
        if (FoldScreenUtil.isLandscapeHalfFold()
                && (!CallUtils.isAudioCall(call) || CallUtils.isMultiPartyCaasVoip(call))) {
            setHalfFoldBottomSheet();
        }
    }

    /**
     * Handles state 5 or 8 calls: shows the menu with call time and video buttons off, and may
     * start the one-time expand tip. It returns early when the sheet should be hidden.
     */
    private void sheetRespondOutGoingCall() {
        Log.info(TAG, "sheetRespondOutGoingCall ");
        Call call = CallList.getInstance().getPendingOrOutgoingCall();
        if (shouldHide()) {
            updateSheetState(HwBottomSheet.SheetState.HIDDEN);
            return;
        }
        hideFunctionButtons();
        displayView(PanelType.MENU_PANEL);
        enableCallTime(false);
        updateVideoCallRelatedButton(false);
        updateInviteMemberLayout(call);
        showBottomSheetTips(getContext());
    }

    /**
     * The countdown runs only for a state-3 call that is video (or a multi-party call in video
     * layout), outside sharing and transfer. The local named isTalkBackEnabled is true only when
     * TalkBack is off and the device is not half-folded.
     */
    private boolean shouldResetHidingTimer() {
        Call call = CallList.getInstance().getFirstCall();
        boolean isVtCall = CallUtils.isMultiPartyCaasVoip(call)
                ? MultiPartyCallManager.getInstance().isCurrentVideoLayout()
                : CallUtils.isVideoCall(call);
        boolean isTheCallActive = call != null && call.getState() == 3
                && isVtCall;
        boolean isTalkBackEnabled = !AccessibilityUtil.isTalkBackEnabled(getContext())
                && !FoldScreenUtil.isHalfFoldedState();
        return isTheCallActive && !isBeSharingOrSharing() && !isTransferred()
                && isTalkBackEnabled;
    }

    /**
     * Outgoing calls always show. Active calls defer to isActiveShouldShow, and everything else,
     * including a null first call, does not show.
     */
    private boolean shouldShow() {
        Call call = CallList.getInstance().getFirstCall();
        if (CallUtils.isThirdPartyShareScreenCall(call)) {
            return false;
        }
        if (CallUtils.isOutGoingCall(call)) {
            return true;
        }
        if (CallUtils.isActiveCall(call)) {
            return isActiveShouldShow(call);
        }
        return false;
    }

    /**
     * When the tips check for menu button 1 passes and the active call is a non-multi-party
     * telecom video call, the emoji tip and animation are posted after
     * SHOW_AUDIO_EMOJI_TIPS_DELAY_TIME. hideAudioEmojiTips cancels them if they are still pending.
     */
    private void showAudioEmojiButtonTipsOnce(MeeTimeMenuPresenter menuPresenter) {
        Call call = CallList.getInstance().getActiveCall();
        if (GuideTipsPresenterKt.isMenuButtonTipsShown(getContext(), 1)
                && CallUtils.isTelecomVideoCallState(call) && !CallUtils.isMultiPartyCaasVoip(call)) {
            mMainLoopHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menuPresenter.showMenuButtonTips(MenuPanelItem.AUDIO_EMOJI_BUTTON, true);
                    menuPresenter.showMenuButtonAnimation(MenuPanelItem.AUDIO_EMOJI_BUTTON, true);
                }
            }, SHOW_AUDIO_EMOJI_TIPS_DELAY_TIME);
        }
    }

    /**
     * The argument is only logged; the update listener reads the fold state on each frame to pick
     * the direction. A call while the animator runs is ignored, not restarted.
     */
    private void startAnimation(boolean isToHalfFold) {
        Log.debug(TAG, "startAnimation");
        if (mHalfAnimator == null) {
            return;
        }
        if (mHalfAnimator.isRunning()) {
            Log.info(TAG, "startAnimation mHalfAnimator is running");
            return;
        }
        Log.debug(TAG, "startAnimation, sheet state: " + getSheetState() + " isToHalfFold: " + isToHalfFold);
        mHalfAnimator.start();
    }

    private void startAudioEmojiPanelAnimation(float percent) {
        if (!mAudioEmojiPanel.isPresent()) {
            return;
        }
        Log.info(TAG, "startAudioEmojiPanelAnimation percent:" + percent);
        float startPanelHeight = getResources()
                .getDimension(R.dimen.call_audio_emoji_panel_height);
        float endPanelHeight = getResources()
                .getDimension(R.dimen.call_audio_emoji_panel_height_half_fold);
        // For example, with a start height of 400 px, an end height of 200 px and a fraction of
        // 0.25, the difference is (int)(-200 * 0.25) = -50, so the slide range becomes 350 px.
        int differentValue = (int) ((endPanelHeight - startPanelHeight) * percent);
        setSheetSlideRange((int) startPanelHeight + differentValue);
        mAudioEmojiPanel.filter(View::isShown)
                .ifPresent(audioEmojiPanel -> audioEmojiPanel.onPanelHeightChanged(
                        percent, startPanelHeight));
    }

    /**
     * Works like the emoji resize, between the full effect panel height and the half-fold panel
     * height. The panel itself receives only the fraction.
     */
    private void startEffectPanelAnimation(float percent) {
        if (!mEffectPanel.isPresent()) {
            return;
        }
        float startPanelHeight = getResources().getDimension(R.dimen.effect_panel_full_height);
        float endPanelHeight = getResources().getDimension(R.dimen.meetime_bottom_panel_height_half_fold);
        int differentValue = (int) ((endPanelHeight - startPanelHeight) * percent);
        setSheetSlideRange((int) startPanelHeight + differentValue);
        mEffectPanel.filter(View::isShown)
                .ifPresent(effectPanel -> effectPanel.onPanelHeightChanged(percent));
    }

    /**
     * Unlike the other panels, the start height is the menu's current height for the sheet state,
     * passed in by the caller, and it is interpolated toward the half-fold height.
     */
    private void startMenuPanelAnimation(float percent, float panelOriginHeight) {
        Log.info(TAG, "startMenuPanelAnimation percent:" + percent + ",panelOriginHeight:" + panelOriginHeight);
        if (!mMenuPanel.isPresent()) {
            return;
        }
        float endPanelHeight = getResources().getDimension(R.dimen.meetime_bottom_panel_height_half_fold);
        int differentValue = (int) ((endPanelHeight - panelOriginHeight) * percent);
        setSheetSlideRange((int) panelOriginHeight + differentValue);
        mMenuPanel.filter(View::isShown)
                .ifPresent(menuPanel -> menuPanel.resetMenuViewParams(percent, panelOriginHeight));
    }

    /**
     * Slides the drag view up from the recorded expanded menu height to 0 over 700 ms for a
     * voice-to-video switch. The start callback expands the sheet and clears the button flags; the
     * end callback anchors it 3000 ms later if the camera is still off.
     */
    private void startOpenCameraAnimation() {
        Log.info(TAG, "startOpenCameraAnimation");
        final ObjectAnimator objectInAnimator = ObjectAnimator.ofFloat(mDragView,
                "translationY", BottomSheetPanelManager.getInstance().getMenuPanelMaxHeight(), 0);
        objectInAnimator.setInterpolator(AnimationUtil.Interpolator.BOTTOM_SHEET_SPRING_CURVE);
        objectInAnimator.setDuration(700L);
        objectInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Log.info(TAG, "voice to video onAnimationEnd");
                if (!InCallCameraManager.getInstance().isCameraOn()) {
                    mHandler.sendEmptyMessageDelayed(BOTTOM_SHEET_ANCHORED, ANCHOR_BOTTOM_SHEET_DELAY_TIME);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                Log.info(TAG, "voice to video onAnimationStart");
                updateSheetState(HwBottomSheet.SheetState.EXPANDED);
                MenuItemView.setIsBottomSheetButtonClicked(false);
                MenuPanelView.setIsSpeakerButtonClicked(false);
                MenuItemButtonView.setIsInvalidButtonClicked(false);
            }
        });
        objectInAnimator.start();
    }

    /**
     * Clears the button flags so the anchor step is not blocked, then expands after 1000 ms.
     * UiHandler anchors again ANCHOR_BOTTOM_SHEET_DELAY_TIME later, unless a menu button is
     * pressed in between.
     */
    private void startTipsCountTimer() {
        Log.debug(TAG, "startTipsCountTimer");
        MenuItemView.setIsBottomSheetButtonClicked(false);
        MenuPanelView.setIsSpeakerButtonClicked(false);
        MenuItemButtonView.setIsInvalidButtonClicked(false);
        mHandler.sendEmptyMessageDelayed(BOTTOM_SHEET_EXPAND, EXPAND_BOTTOM_SHEET_DELAY_TIME);
    }

    /**
     * Enables the add-member button according to whether the call can switch to a multi-party
     * call. A null call leaves the button unchanged.
     */
    private void updateInviteMemberLayout(Call call) {
        getMenuPresenter()
                .filter(presenter -> call != null)
                .ifPresent(menuPanelPresenter -> menuPanelPresenter.enableButton(
                        MenuPanelItem.ADDING_MEMBER_BUTTON, CallUtils.isSupportSwitchToMultiCall(call)));
    }

    /**
     * Update NavigationBar height
     */
    private void updateNavigationBarHeight() {
        Call call = CallList.getInstance().getFirstCall();
        boolean isCallTypeVoice = CallUtils.isAudioCall(call);
        boolean isAudioCurrent = (isCallTypeVoice && !CallUtils.isMultiPartyCaasVoip(call))
                || CallUtils.isIncomingCall(call);
        // In a landscape half fold, only audio or incoming calls keep the nav-bar space.
        boolean isInvalidLandscape = FoldScreenUtil.isLandscapeHalfFold() && !isAudioCurrent;
        boolean shouldShowNavBar = !CallUtils.isHiddenNavBar(getContext())
                && !UiUtils.isInMultiWindowMode(getContext()) && !isInvalidLandscape;
        boolean isNavBarBottom = DeviceUtils.isNavigationBarLandscapeBottom(getContext());
        boolean isLandscape = AppUtils.isLandscape(getContext());
        // The height is rewritten only when visibility changes. In landscape with the nav bar on
        // the side, the space is 0 even when the bar is shown.
        if (isShowNavBar != shouldShowNavBar) {
            isShowNavBar = shouldShowNavBar;
            int height = Math.abs(CallUtils.getNavigationBarHeight(getContext()));
            setNavigationBarHeight(shouldShowNavBar
                    ? ((!isLandscape || isNavBarBottom) ? height : 0) : 0);
        }
    }

    /**
     * Only the menu panel reacts. The effect button follows effect availability, and when effects
     * are unavailable while a skin-beauty effect is in use on a non-emergency call, a toast
     * reports that the rear camera is not supported.
     */
    private void updateSheetByCameraStateChange() {
        boolean isEffectAvailable = MediaEffectSceneStatus.getInstance().isEffectAvailable();
        if (getCurrentActivePanelType() != PanelType.MENU_PANEL) {
            Log.debug(TAG, "onActiveCameraSelectionChanged: current is other panel");
            return;
        }
        getMenuPresenter().ifPresent(presenter ->
                presenter.enableButton(MenuPanelItem.EFFECT_BUTTON, isEffectAvailable));
        if (isEffectAvailable) {
            return;
        }
        Call firstCall = CallList.getInstance().getFirstCall();
        if (MediaEffectClientApi.create().isSupportSkinBeauty()
                && MediaEffectClientApi.create().isUsingAnyEffect()
                && firstCall != null && !CallUtils.isCaasVideoEmergencyNumber(firstCall)) {
            makeHwEmuiToast(R.string.media_effect_not_support_for_rear_camera);
        }
    }

    private void updateVideoCallRelatedButton(boolean canVideoCall) {
        getMenuPresenter().ifPresent(presenter -> presenter.updateVideoCallRelatedButton(canVideoCall));
    }

    /**
     * The mute button is enabled only when the call has capability 64 and is in state 3.
     */
    private void updateVoiceCallButtons(Call call) {
        Log.verbose(TAG, "Showing buttons for voice call.");
        Log.info(TAG, "Show mute ", call.can(64)); // CAPABILITY_MUTE
        // local and remote bidirectional video capabilities
        Log.verbose(TAG, "Show video call local:",
                call.can(768) + " remote: " + call.can(3072));
        boolean canVideoCall = call.can(3072) && call.can(768);
        Log.info(TAG, "canVideoCall :" + canVideoCall);
        getMenuPresenter().ifPresent(presenter ->
                presenter.updateVoiceCallMuteButton(call.can(64) && call.getState() == 3));
    }

    /**
     * Configures the bottom sheet panels.
     *
     * @param neededPanels init panel
     * @param bottomSheetConfig config of bottom sheet panel
     * @return boolean is success config
     */
    @Override
    public boolean configPanel(PanelType[] neededPanels, BottomSheetConfig bottomSheetConfig) {
        // Panel lookup happens before validation, so the panel fields reflect the layout even when
        // this method returns false.
        initPanelViews();
        if (neededPanels == null || !checkAllPanelValid(neededPanels) || bottomSheetConfig == null) {
            Log.debug(TAG, "Bottom sheet not config correctly");
            return false;
        }
        mSheetConfig = Optional.of(bottomSheetConfig);
        mBottomSheetListener = mSheetConfig.flatMap(BottomSheetConfig::bottomSheetListener)
                .orElse(null);
        mBeautifyLevelChangeListener = mSheetConfig.flatMap(BottomSheetConfig::beautifyLevelChangeListener)
                .orElse(null);
        configMenuPanel();
        configEffectPanel();
        configMemberPanel();
        configAudioEmojiPanel();
        // isFirstTime must be set before addListener attaches the layout listener that reads it.
        isFirstTime = true;
        addListener();
        return true;
    }

    /**
     * Only onCallEnd acts, and only when the first call is not incoming, so ending from this panel
     * does not reject a ringing call. The two answer callbacks just log.
     */
    public AnswerCallEventListener createAnswerPanelClickListener() {
        return new AnswerCallEventListener() {
            @Override
            public void onAudioAnswerClick() {
                Log.info(TAG, "onAudioAnswerClick");
            }

            @Override
            public void onCallEnd() {
                Call incomingCall = CallList.getInstance().getFirstCall();
                if (!CallUtils.isIncomingCall(incomingCall)) {
                    onEndCall();
                }
            }

            @Override
            public void onVideoAnswerClick() {
                Log.info(TAG, "onVideoAnswerClick");
            }
        };
    }

    @Override
    public void displayView(PanelType displayPanel) {
        switch (displayPanel) {
            case MENU_PANEL:
                displayMenuView();
                break;
            case MEMBER_PANEL:
                displayMemberView();
                break;
            case EFFECT_PANEL:
                displayEffectPanelView();
                break;
            case AUDIO_EMOJI_PANEL:
                displayAudioEmojiPanelView();
                break;
            default:
                Log.debug(TAG, "Unknown display action");
                break;
        }
    }

    /**
     * Uses the same priority as getCurrentActivePanel but falls back to MENU_PANEL even when no
     * panel is visible.
     */
    @Override
    public PanelType getCurrentActivePanelType() {
        if (mEffectPanel.filter(ViewUtils::isViewVisible).isPresent()) {
            return PanelType.EFFECT_PANEL;
        }
        if (mMemberPanel.filter(ViewUtils::isViewVisible).isPresent()) {
            return PanelType.MEMBER_PANEL;
        }
        if (mAudioEmojiPanel.filter(ViewUtils::isViewVisible).isPresent()) {
            return PanelType.AUDIO_EMOJI_PANEL;
        }
        return PanelType.MENU_PANEL;
    }

    @Override
    public Optional<MeeTimeMenuPresenter> getMenuPresenter() {
        // The menu panel view itself serves as the menu presenter, so the presenter is present
        // exactly when the menu panel is.
        return Optional.ofNullable(mMenuPanel.orElse(null));
    }

    public void hideAudioEmojiTips(MeeTimeMenuPresenter menuPresenter) {
        // Clears every pending callback on the main-loop handler, including a delayed tip, even
        // when the presenter argument is null.
        mMainLoopHandler.removeCallbacksAndMessages(null);
        if (menuPresenter == null) {
            return;
        }
        menuPresenter.showMenuButtonTips(MenuPanelItem.AUDIO_EMOJI_BUTTON, false);
        menuPresenter.showMenuButtonAnimation(MenuPanelItem.AUDIO_EMOJI_BUTTON, false);
    }

    /**
     * Displays the given panel unless the first call is incoming, then updates the sheet state.
     *
     * @param newPanelType      panel to show
     * @param currentPanelState current sheet state
     */
    public void initBottomSheet(PanelType newPanelType, HwBottomSheet.SheetState currentPanelState) {
        Log.debug(TAG, "initBottomSheet panelState " + currentPanelState);
        Call currentCall = CallList.getInstance().getFirstCall();
        if (currentCall == null) {
            Log.debug(TAG, "currentCall is null");
            return;
        }
        if (!CallUtils.isIncomingCall(currentCall)) {
            Log.debug(TAG, "is outgoing call");
            // On unfolded devices without a front camera, an effect panel request falls back to
            // the menu.
            if (FoldScreenUtil.isUnfoldedState() && !FoldScreenUtil.hasFrontCameraWhenUnfolded()
                    && newPanelType == PanelType.EFFECT_PANEL) {
                newPanelType = PanelType.MENU_PANEL;
            }
            displayView(newPanelType);
        }
        // For incoming calls no panel is displayed, but the sheet state is still applied.
        initPanelSheetState(newPanelType, newPanelType == PanelType.MENU_PANEL && isForceToExpand()
                ? HwBottomSheet.SheetState.EXPANDED : currentPanelState);
    }

    public boolean isAnchored() {
        return getSheetState() == HwBottomSheet.SheetState.ANCHORED;
    }

    public boolean isClickButtonAudioEmojiPanelCollapsing() {
        return isClickButtonAudioEmojiPanelCollapsing;
    }

    public boolean isClickButtonEffectPanelCollapsing() {
        return isClickButtonEffectPanelCollapsing;
    }

    public boolean isDragging() {
        return getSheetState() == SheetState.DRAGGING;
    }

    public boolean isExpand() {
        return getSheetState() == HwBottomSheet.SheetState.EXPANDED;
    }

    /**
     * The member panel updates only for CallParty objects. The sheet then anchors unless the
     * outgoing tip sequence is pending or the multi-party call is in video layout.
     */
    @Override
    public <T> void notifyCallStatusChanged(T call) {
        Log.info(TAG, "notifyCallStatusChanged: ");
        mMemberPanel.filter(View::isShown).ifPresent(memberPanelView -> Optional.ofNullable(call)
                .filter(item -> item instanceof CallParty)
                .map(callPartyObject -> (CallParty) callPartyObject)
                .ifPresent(item -> {
                    memberPanelView.onCallStatusChanged(item);
                    memberPanelView.onCallInfoUpdated();
                    mCurrentSheetSlideRange = memberPanelView.getPanelSlideRange();
                    setSheetSlideRange(mCurrentSheetSlideRange);
                }));
        boolean isInOutGoingAnimation = mHandler.hasMessages(BOTTOM_SHEET_EXPAND)
                || mHandler.hasMessages(BOTTOM_SHEET_ANCHORED);
        Log.error(TAG, "notifyCallStatusChanged: isInOutGoingAnimation " + isInOutGoingAnimation);
        if (isInOutGoingAnimation || MultiPartyCallManager.getInstance().isCurrentVideoLayout()) {
            return;
        }
        updateSheetState(SheetState.ANCHORED);
    }

    /**
     * The flag is not used; the camera check always runs later on the UI handler.
     */
    @Override
    public void onActiveCameraSelectionChanged(boolean isActiveCameraSelection) {
        mHandler.sendEmptyMessage(MSG_CAMERA_STATE_CHANGE);
    }

    /**
     * Returns true, consuming the back press, only when the member panel is on screen, which is
     * replaced by the menu.
     */
    @Override
    public boolean onBackPressed() {
        return mMemberPanel.filter(View::isShown).map(memberPanelView -> {
            displayMenuView();
            return Boolean.TRUE;
        }).orElse(Boolean.FALSE);
    }

    /**
     * The tip timer is stopped even for a null call. The sheet is hidden only after the last live
     * call is gone.
     */
    @Override
    public void onCallDisconnect(Call call) {
        stopTipsCountTimer();
        if (call == null) {
            return;
        }
        if (!CallList.getInstance().hasAnyLiveCall()) {
            updateSheetState(HwBottomSheet.SheetState.HIDDEN);
        }
    }

    @Override
    public void onCallLimitationSecondCountdown(long remainingTime) {
        Log.info(TAG, "showCallLimitationTip: remainingTime " + remainingTime);
        // When remainingTime equals 30, a sharing initiator's bottom time-limit offset is cleared,
        // and a collapsed or hidden sheet is reopened to ANCHORED if it may show.
        if (remainingTime == 30) {
            ShareScreenManager instance = ShareScreenManager.getInstance();
            if (instance.isShareInitiatorInSharing() && instance.getTimeLimitBottom() > 0) {
                instance.setTimeLimitBottom(0);
            }
            if (isHidden() && !shouldHide()) {
                updateSheetState(HwBottomSheet.SheetState.ANCHORED);
            }
        }
        mMenuPanel.ifPresent(menuPanel -> menuPanel.showCallLimitationTip(remainingTime));
    }

    /**
     * Updates the camera button and shows the local-camera tip, then schedules the tip's removal.
     * Closing the camera while the effect panel is active switches back to the menu.
     */
    @Override
    public void onCameraOpenStateChange(boolean isOpen) {
        getMenuPresenter().ifPresent(presenter -> {
            presenter.updateCameraRelatedButton(isOpen);
            presenter.showLocalCameraChangeTips(isOpen, true);
            mHandler.sendEmptyMessageDelayed(RESET_HIDE_LOCAL_CAMERA_CHANGE,
                    LOCAL_CAMERA_TIPS_DISPLAY_DELAY_TIME);
            updateVideoCallRelatedButton(true);
            if (!isOpen && getCurrentActivePanelType() == PanelType.EFFECT_PANEL) {
                displayView(PanelType.MENU_PANEL);
            }
        });
    }

    @Override
    public void onDestroyCallLimitationCalled() {
        mMenuPanel.ifPresent(MenuPanelView::destroyCallLimitationTip);
    }

    /**
     * Mirrors addListener, including the isMpc condition, so the same listeners are removed. It
     * also clears the slide and bottom-sheet listeners so later callbacks find them null.
     */
    @Override
    public void onDestroySheet() {
        if (!isMpc) {
            InCallPresenter.getInstance().removeInCallStateListener(this);
            InCallListenerDispatcher.getInstance().removeIncomingCallListener(this);
        }
        InCallListenerDispatcher.getInstance().removeRemoteInfoListener(this);
        InCallListenerDispatcher.getInstance().removeDetailsListener(this);
        InCallListenerDispatcher.getInstance().removeDisconnectCallListener(this);
        ShareScreenManager.getInstance().removeHiCallShareListener(this);
        ShareScreenManager.getInstance().setDialogStateChangeListener(null);
        HiCallVideoToVoiceManager.getInstance().setDialogStateChangeListener(null);
        HiCallDeviceTransferDialog.setTransferDialogChangeListener(null);
        FoldScreenPresenter.getInstance().removeFoldScreenFoldStateChangeListener(this);
        removeSheetSlideListener(mSheetSlideListener);
        removeGlobalOnLayoutListener();
        mSheetSlideListener = null;
        mBottomSheetListener = null;
        InCallCameraManager.getInstance().removeCameraSelectionListener(this);
        InCallCameraManager.getInstance().removeCameraOpenStateListener(this);
        InCallVideoCallCallbackNotifier.getInstance().removeSessionModificationListener(this);
        InCallListenerDispatcher.getInstance().removeVoipRemoteEnableVideoListener(this);
        InCallListenerDispatcher.getInstance().removeCallDurationLimiterChangeListener(this);
    }

    @Override
    public void onDetailsChanged(Call call, android.telecom.Call.Details details) {
        if (CallUtils.isMultiPartyCaasVoip(call)) {
            Log.debug(TAG, "onDetailsChanged: call.isMultiPartyCaasVoip");
            return;
        }

        // Voice-call buttons are updated only for the current primary call.
        boolean isSameCall = (call != null && call.equals(mPrimary));
        if (isSameCall && CallUtils.isAudioCall(call)) {
            updateVoiceCallButtons(call);
        }

        // Any call flagged voice-to-video starts the slide-in and expand animation.
        if (call != null && call.isVoiceToVideo()) {
            startOpenCameraAnimation();
        }
    }

    @Override
    public void onDowngradeToAudio(Call call) {
        Log.info(TAG, "onDowngradeToAudio, call : " + call);
        // The camera state is reset before the buttons are disabled, so the camera-related menu
        // items see the camera as off.
        InCallCameraManager.getInstance().setCameraState(false);
        disableVideoCallBtn();
    }

    @Override
    public void onDowngradeToAudioFail(Call call) {
    }

    /**
     * Anchors the sheet on double-display devices, then on landscape half-fold devices queues a
     * menu re-layout for non-voice, non-incoming calls.
     */
    @Override
    public void onFoldExpand() {
        changeExpand(true);
        Call call = CallList.getInstance().getFirstCall();
        boolean isVoiceCall = CallUtils.isAudioCall(call) && !CallUtils.isMultiPartyCaasVoip(call);
        if (!FoldScreenUtil.isLandHalfFoldDevice() || isVoiceCall || CallUtils.isIncomingCall(call)) {
            return;
        }
        mHandler.sendEmptyMessage(RESET_BOTTOM_MENU);
    }

    /**
     * Expands the sheet on double-display devices, then queues the same re-layout as onFoldExpand
     * under the same conditions.
     */
    @Override
    public void onHalfFold() {
        changeExpand(false);
        Call call = CallList.getInstance().getFirstCall();
        boolean isVoiceCall = CallUtils.isAudioCall(call) && !CallUtils.isMultiPartyCaasVoip(call);
        if (!FoldScreenUtil.isLandHalfFoldDevice() || isVoiceCall || CallUtils.isIncomingCall(call)) {
            return;
        }
        mHandler.sendEmptyMessage(RESET_BOTTOM_MENU);
    }

    @Override
    public void onIncomingCall(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
            Call call) {
        onStateChange(oldState, newState, CallList.getInstance());
    }

    /**
     * Each finger lift restarts the auto-hide countdown, whether or not the sheet intercepts the
     * gesture; onTouchEvent does the same for touches it handles itself.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            resetAutoHidingTimer();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onLevelAdjustEnd() {
        onSeekBarExit();
        mEffectPanel.filter(View::isShown).ifPresent(EffectPanelView::exitBeautyLevel);
    }

    @Override
    public void onLevelAdjustStart() {
    }

    /**
     * A level change outside the expanded effect panel only closes the level UI. Otherwise the
     * sheet is dimmed and the level tip is shown.
     */
    @Override
    public void onLevelChanged(int level) {
        if (!canShowBeautifyLevelTips()) {
            onSeekBarExit();
            return;
        }
        setBottomSheetAlpha(true);
        mEffectPanel.filter(View::isShown).ifPresent(effectPanelView -> effectPanelView.showLevelTips(level));
    }

    @Override
    public void onRemoteEnableVideo() {
        Log.info(TAG, "onRemoteEnableVideo");
        getMenuPresenter().ifPresent(presenter -> updateVideoCallRelatedButton(true));

    }

    @Override
    public void onRemoteInfoUpdate() {
        Log.debug(TAG, "onRemoteInfoUpdate: ");
        // Update invite layout unless the call is a multi-party call
        if ((mPrimary != null) && (!CallUtils.isMultiPartyCaasVoip(mPrimary))) {
            updateInviteMemberLayout(mPrimary);
        }
    }

    @Override
    public void onRemoteUnableVideo() {
        Log.info(TAG, "onRemoteUnableVideo");
    }

    /**
     * Returning to 0 from 3 or 4 swaps a visible effect or emoji panel back to the menu. Any
     * return to 0 without the sharing tip re-lays out the half-fold sheet, and any nonzero state
     * collapses the sheet through updateBottomSheet(true).
     */
    @Override
    public void onShareStateChange(int oldState, int newShareState, boolean isShareInit) {
        if (oldState == newShareState) {
            return;
        }
        mShareState = newShareState;
        if (newShareState == 0 &&
                !ShareScreenManager.getInstance().getIsSharingTipShowing()) {
            if (oldState == 3 || oldState == 4) {
                Log.info(TAG, "onShareStateChange oldState is " + oldState);
                mEffectPanel.filter(ViewUtils::isViewVisible).ifPresent(effectPanel -> displayMenuView());
                mAudioEmojiPanel.filter(ViewUtils::isViewVisible).ifPresent(audioEmojiPanel -> displayMenuView());
            }
            setHalfFoldBottomSheet();
        } else if (newShareState != 0) {
            updateBottomSheet(true);
        } else {
            Log.info(TAG, "onShareStateChange do nothing");
        }
    }

    @Override
    public void onStateChange(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
            CallList callList) {
        Log.info(TAG, "onStateChange oldState " + oldState.name() + " newState " + newState.name());
        if (callList == null) {
            return;
        }
        // A repeated INCOMING state only blocks sheet touch interception again, without re-running
        // the state logic.
        if (oldState == newState && oldState == InCallPresenter.InCallState.INCOMING) {
            Log.info(TAG, "old state is same with new state, incoming, no change");
            Optional.ofNullable(callList.getIncomingCall()).ifPresent(call -> {
                setDisallowInterceptTouchEvent(true);
            });
            return;
        }
        // The tip timer stops for an incoming call, so the outgoing expand sequence cannot move
        // the sheet under the answer UI.
        if (newState == InCallPresenter.InCallState.INCOMING) {
            stopTipsCountTimer();
            mPrimary = callList.getIncomingCall();
            setIsAllowedCollapsed(enableCollapsed());
        } else if (newState == InCallPresenter.InCallState.PENDING_OUTGOING
                || newState == InCallPresenter.InCallState.OUTGOING) {
            mPrimary = callList.getPendingOrOutgoingCall();
        } else if (newState == InCallPresenter.InCallState.INCALL) {
            mPrimary = callList.getActiveCall();
        } else {
            Log.debug(TAG, "onStateChange call is other state");
            mPrimary = null;
        }
        // With no primary call, 2 is passed, which setCallState handles as an ignored state by
        // hiding the sheet.
        setCallState(mPrimary != null ? mPrimary.getState() : 2);
        Optional.ofNullable(mPrimary).ifPresent(call -> mCurrentVideoState = call.getVideoState());
        // Touch interception is blocked only for an incoming bidirectional video call while
        // TalkBack is off.
        Optional.ofNullable(mPrimary).ifPresent(call -> setDisallowInterceptTouchEvent(
                CallUtils.isIncomingCall(call)
                        && VideoUtils.isVideoStateBidirectional(call.getVideoState())
                        && !AccessibilityUtil.isTalkBackEnabled(InCallApp.getContext())));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            resetAutoHidingTimer();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Showing the transfer dialog collapses the sheet, and hiding it restores the saved state.
     */
    @Override
    public void onTransferDialogStateChange(boolean isTransferDialogShow) {
        Log.info(TAG, "onTransferDialogStateChange isShow " + isTransferDialogShow);
        collapsedBottomSheet(isTransferDialogShow);
    }

    @Override
    public void onViewResumed() {
        Log.info(TAG, "onViewResumed");
        Call call = CallList.getInstance().getFirstCall();
        // Incoming calls count as voice here, so a ringing video call does not trigger the
        // half-fold re-layout.
        boolean isVoiceCall = !CallUtils.isVideoCall(call) || CallUtils.isIncomingCall(call);
        if (FoldScreenUtil.isLandscapeHalfFold() && !isVoiceCall) {
            resetMenuViewParams();
        }
        // During an incoming call the sheet is only switched between HIDDEN and ANCHORED; the
        // panel refresh and share button check run only when no call is ringing.
        if (CallList.getInstance().getIncomingCall() != null) {
            if (shouldHide()) {
                if (!isHidden()) {
                    updateSheetState(HwBottomSheet.SheetState.HIDDEN);
                }
                return;
            }
            if (isHidden()) {
                updateSheetState(HwBottomSheet.SheetState.ANCHORED);
            }
        } else {
            if (shouldHide()) {
                Log.info(TAG, "onViewResumed(): bottomsheet is should hide");
                if (!isHidden()) {
                    updateSheetState(HwBottomSheet.SheetState.HIDDEN);
                }
                return;
            }
            refreshPanelView();
            refreshShareButtonState();
        }
    }

    @Override
    public void refreshPanelView() {
        setIsAllowedCollapsed(enableCollapsed());
        mMenuPanel.filter(ViewUtils::isViewVisible).ifPresent(menuPanelView -> {
            menuPanelView.onMenuPanelHeightChanged(menuPanelView
                    .getPanelHeight(getSheetState()));
            menuPanelView.onMenuPanelStateChanged(null, getSheetState());
        });
        mEffectPanel.filter(ViewUtils::isViewVisible).ifPresent(
                effectPanelView -> displayEffectPanelView());
        mMemberPanel.filter(ViewUtils::isViewVisible).ifPresent(memberPanelView -> {
            memberPanelView.onCallInfoUpdated();
            mCurrentSheetSlideRange = memberPanelView.getPanelSlideRange();
            setSheetSlideRange(mCurrentSheetSlideRange);
        });
        mAudioEmojiPanel.filter(ViewUtils::isViewVisible).ifPresent(
                audioEmojiPanelView -> displayAudioEmojiPanelView());
        // Video-related buttons are disabled only for a current video call that is neither a
        // telecom video call nor multi-party.
        if (!CallUtils.isCurrentVideoCall() || CallUtils.isCurrentTelecomVideoCall()
                || CallUtils.isMultiPartyCaasVoip(CallList.getInstance().getFirstCall())) {
            return;
        }
        Log.info(TAG, "Video call related buttons are disable");
        disableVideoCallBtn();
    }

    /**
     * Prepares the active panel for the half-fold resize and starts mHalfAnimator. It is skipped
     * in multi-window, during transfer, or while the share state is nonzero.
     */
    public void resetMenuViewParams() {
        Log.debug(TAG, "resetMenuViewParams");
        if (mMenuView == null || UiUtils.isInMultiWindowMode(getContext())) {
            Log.error(TAG, "MenuView is null or isInMultiWindowMode");
            return;
        }
        if (HiCallDeviceTransferredUtil.isTransferredOrTransferring()
                || mShareState != 0) {
            Log.error(TAG, "isTransfer or mShareState is not SHARE_STATE_IDLE");
            return;
        }
        Log.info(TAG, "resetMenuViewParams, is half fold state: "
                + FoldScreenUtil.isHalfFoldedState()
                + " current panel: " + getCurrentActivePanelType());
        if (getCurrentActivePanelType() == PanelType.MENU_PANEL) {
            setAnchorPoint(1.0F, true);
            boolean expandForced = FoldScreenUtil.isLandHalfFoldDevice() && isForceToExpand();
            Log.info(TAG, "resetMenuViewParams MENU_PANEL getSheetState:"
                    + getSheetState() + ",isForceToExpand" + expandForced);
            // The menu is moved to ANCHORED from COLLAPSED, or when expansion is forced; with the
            // anchor at 1.0 that shows the full panel.
            if (getSheetState() == HwBottomSheet.SheetState.COLLAPSED || (expandForced)) {
                setSheetState(HwBottomSheet.SheetState.ANCHORED);
            }
        } else if (getCurrentActivePanelType() == PanelType.EFFECT_PANEL) {
            displayView(PanelType.EFFECT_PANEL);
        } else if (getCurrentActivePanelType() == PanelType.MEMBER_PANEL) {
            float percent = FoldScreenUtil.isLandscapeHalfFold()
                    ? FULL_PERCENT : ZERO_PERCENT;
            resetMenuParams(percent, mMenuView);
        } else if (getCurrentActivePanelType() == PanelType.AUDIO_EMOJI_PANEL) {
            displayView(PanelType.AUDIO_EMOJI_PANEL);
        }
        startAnimation(FoldScreenUtil.isHalfFoldedState());
    }

    public void setAudioEmojiPanelCollapsingValue(boolean isClickButtonAudioEmojiPanelCollapsing) {
        this.isClickButtonAudioEmojiPanelCollapsing = isClickButtonAudioEmojiPanelCollapsing;
    }

    /**
     * States 5 and 8 use the outgoing handling, state 3 the active handling, and any other value
     * hides the sheet.
     */
    public void setCallState(int state) {
        if (state == 5 || state == 8) {
            sheetRespondOutGoingCall();
        } else if (state == 3) {
            sheetRespondActiveCall();
        } else {
            Log.info(TAG, "Bottom sheet ignore state: " + state);
            updateSheetState(HwBottomSheet.SheetState.HIDDEN);
        }
    }

    @Override
    public void setCameraButtonAlpha(boolean isAlpha) {
        Log.debug(TAG, "isAlpha:" + isAlpha);
        // Clearing the dim is limited to calls whose telecom video state is video; setting it
        // applies to any call.
        if (!isAlpha) {
            Call call = CallList.getInstance().getFirstCall();
            if (call != null && CallUtils.isVideoCall(call.getTelecomVideoState())) {
                getMenuPresenter().ifPresent(presenter ->
                        presenter.alphaButton(MenuPanelItem.CAMERA_BUTTON, false));
            }
        } else {
            getMenuPresenter().ifPresent(presenter ->
                    presenter.alphaButton(MenuPanelItem.CAMERA_BUTTON, true));
        }
    }

    public void setEffectPanelCollapsingValue(boolean isClickButtonEffectPanelCollapsing) {
        this.isClickButtonEffectPanelCollapsing = isClickButtonEffectPanelCollapsing;
    }

    /**
     * Must be called before configPanel, because addListener and onDestroySheet read the flag.
     */
    public void setIsMpc(boolean mpc) {
        isMpc = mpc;
    }

    @Override
    public void setSheetSlideRange(int slideRange) {
        InCallActivity activity = InCallPresenter.getInstance().getInCallActivity();
        if (activity == null) {
            return;
        }
        int rootHeight = activity.getRootViewHeight() - AppUtils.getStatusBarHeight(activity);
        Log.debug(TAG, "setSheetSlideRange, rootHeight: " + rootHeight + " range: " + slideRange);
        super.setSheetSlideRange(Math.min(slideRange, rootHeight <= 0 ? slideRange : rootHeight));
    }

    /**
     * Hides for third-party share-screen calls and never for outgoing calls. Active calls show
     * unless transferred or sharing, and all other cases, including no call, hide.
     */
    public boolean shouldHide() {
        Call call = CallList.getInstance().getFirstCall();
        if (CallUtils.isThirdPartyShareScreenCall(call)) {
            return true;
        }
        if (CallUtils.isOutGoingCall(call)) {
            return false;
        }
        if (CallUtils.isActiveCall(call) && !isTransferred() && !isBeSharingOrSharing()) {
            return false;
        }
        return true;
    }

    /**
     * Starts the expand-then-anchor tip at most once per call, using the call's flag. It runs only
     * in portrait for an outgoing call, when not half-folded and not folded on a double-display
     * device.
     */
    public void showBottomSheetTips(Context context) {
        Log.debug(TAG, "bottomSheetTips");
        if (shouldHide()) {
            return;
        }
        Call primary = CallList.getInstance().getFirstCall();
        boolean isElicitationFree = primary != null && !primary.isBottomSheetTipsShowed;
        boolean conditionStr = !FoldScreenUtil.isHalfFoldedState()
                && (!FoldScreenUtil.isDoubleDisplayFoldDevice()
                || !FoldScreenUtil.isFoldedState());
        if (!AppUtils.isLandscape(context) && isElicitationFree && conditionStr && CallUtils.isOutGoingCall(primary)) {
            startTipsCountTimer();
            primary.setBottomSheetTipsFlag(true);
        }
    }

    /**
     * Cancels both steps of the tip sequence; already-applied states stay.
     */
    public void stopTipsCountTimer() {
        Log.debug(TAG, "stopTipsCountTimer");
        mHandler.removeMessages(BOTTOM_SHEET_EXPAND);
        mHandler.removeMessages(BOTTOM_SHEET_ANCHORED);
    }

    @Override
    public void toggleBottomSheet() {
        // Allowed collapsed case
        HwBottomSheet.SheetState destinationState;
        if (enableCollapsed()) {
            destinationState = getSheetState() == HwBottomSheet.SheetState.COLLAPSED
                    || getSheetState() == HwBottomSheet.SheetState.HIDDEN
                    ? HwBottomSheet.SheetState.ANCHORED : HwBottomSheet.SheetState.COLLAPSED;
        } else {
            // Disallowed collapsed -> anchored
            destinationState = HwBottomSheet.SheetState.ANCHORED;
        }
        Log.debug(TAG, "Toggle Sheet " + getSheetState().name() + " to " + destinationState.name());
        updateSheetState(destinationState);
    }

    @Override
    public void updateBottomSheet(boolean isShow) {
        Log.info(TAG, "onShareDialogUpdateBottomSheet isShow " + isShow);
        collapsedBottomSheet(isShow);
    }

    @Override
    public void updateSheetState(HwBottomSheet.SheetState newState) {
        Log.info(TAG, "updateSheetState " + newState);
        // Collapsed or Hide state -> close popup menus
        if (newState == HwBottomSheet.SheetState.COLLAPSED || newState == HwBottomSheet.SheetState.HIDDEN) {
            mMenuPanel.ifPresent(MenuPanelView::dismissAllPopupMenu);
        }
        setSheetState(newState);
        resetAutoHidingTimer();
    }

    /**
     * Implemented by the config owner to dim or restore its own views while the beauty level is
     * adjusted.
     */
    public interface OnBeautifyLevelChangeListener {
        void updateBottomSheetAlpha(boolean isAlpha);
    }

    /**
     * Collapses the menu sheet when the countdown fires. It holds the sheet weakly so a pending
     * message does not keep a destroyed sheet alive.
     */
    public static class AutoHidingSheetHandler extends Handler {
        private final WeakReference<MeeTimeBottomSheet> sheetReference;

        public AutoHidingSheetHandler(MeeTimeBottomSheet sheet) {
            sheetReference = new WeakReference<>(sheet);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == HIDE_BOTTOM_MENU_PANEL) {
                MeeTimeBottomSheet sheet = sheetReference.get();
                if (sheet != null && (sheet.getCurrentActivePanelType() == PanelType.MENU_PANEL)) {
                    Call call = CallList.getInstance().getFirstCall();
                    // Since && binds tighter than ||, the sheet collapses when it is anchored, or
                    // expanded on a reception-only call, and only if collapsing is allowed.
                    // setSheetState is called directly, so the countdown is not restarted and
                    // popups are not dismissed here.
                    boolean isCollapsed = (sheet.isAnchored() || CallUtils.isOnlySupportedReception(call)
                            && sheet.isExpand()) && sheet.enableCollapsed();
                    Log.info(TAG, "AutoHidingSheetHandler: isCollapsed = " + isCollapsed);
                    if (isCollapsed) {
                        Log.info(TAG, "AutoHidingSheetHandler: setSheetState COLLAPSED");
                        sheet.setSheetState(HwBottomSheet.SheetState.COLLAPSED);
                    }
                }
            }
        }
    }

    /**
     * Runs the tip sequence, fold re-layout and camera messages on the constructing thread's
     * looper, holding the sheet weakly. Messages arriving after the sheet is collected are
     * dropped.
     */
    public static class UiHandler extends Handler {
        private final WeakReference<MeeTimeBottomSheet> mRef;

        public UiHandler(MeeTimeBottomSheet sheetFithBottomMenu) {
            mRef = new WeakReference<>(sheetFithBottomMenu);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            MeeTimeBottomSheet sheetFithBottomMenu = mRef.get();
            if (sheetFithBottomMenu == null) {
                Log.debug(TAG, "handleMessage return for invalid reference");
                return;
            }

            switch (msg.what) {
                case BOTTOM_SHEET_EXPAND:
                    Log.debug(TAG, "handleMessage: 1001");
                    // Expanding happens only when the sheet is not already expanded; the anchor
                    // step is scheduled only in that case, so a sheet the user already expanded
                    // stays expanded.
                    if (sheetFithBottomMenu.getSheetState() != SheetState.EXPANDED) {
                        sheetFithBottomMenu.updateSheetState(SheetState.EXPANDED);
                        sheetFithBottomMenu.isBottomSheetHasExpanded = true;
                        sendEmptyMessageDelayed(BOTTOM_SHEET_ANCHORED, ANCHOR_BOTTOM_SHEET_DELAY_TIME);
                    }
                    break;
                case BOTTOM_SHEET_ANCHORED:
                    Log.debug(TAG, "handleMessage: 1002");
                    // The anchor step is skipped when a menu button was pressed while expanded,
                    // leaving the sheet open.
                    if (sheetFithBottomMenu.getSheetState() != SheetState.ANCHORED
                            && !sheetFithBottomMenu.isButtonClickedWhenExpanded()) {
                        sheetFithBottomMenu.updateSheetState(SheetState.ANCHORED);
                    }
                    break;
                case RESET_BOTTOM_MENU:
                    Log.debug(TAG, "handleMessage: 1003");
                    sheetFithBottomMenu.resetMenuViewParams();
                    break;
                case MSG_CAMERA_STATE_CHANGE:
                    sheetFithBottomMenu.updateSheetByCameraStateChange();
                    break;
                case RESET_HIDE_LOCAL_CAMERA_CHANGE:
                    Log.debug(TAG, "handleMessage: 1007");
                    sheetFithBottomMenu.hideLocalCameraChangeTip();
                    break;
                default:
                    break;
            }
        }
    }
}
