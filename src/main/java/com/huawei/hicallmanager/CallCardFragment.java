/*
 * Drives the in-call card: the caller photo and its wave ring, the name's size and top margin, a
 * bottom sheet with menu, effect and audio-emoji panels, video-ringtone playback controls and
 * optional QoS debug text. The sheet is found and configured when the layout is inflated. The
 * panel and sheet state restored in onCreate are applied each time the sheet reports a layout
 * through sheetListener. The sheet is registered with BottomSheetPanelManager while this fragment
 * is shown, and unregistered when it is hidden or its view is destroyed. Video-ringtone views come
 * from a ViewStub that is inflated on first play. A player prepared listener then reveals them,
 * deferring the play control until the contact photo is laid out and shown. Photo visibility, the
 * wave ring and the name's top margin depend on each other, so most photo changes end by
 * recomputing the margin.
 */
package com.huawei.hicallmanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.telecom.DisconnectCause;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.commonutils.MeetimeTextUtil;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.HiCarUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.hicallmanager.cover.CoverCallCardFragment;
import com.huawei.hicallmanager.cover.CoverInterfaceListener;
import com.huawei.hicallmanager.mediaeffect.MediaEffectSceneStatus;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.multipartycall.model.MultiPartyCall;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;
import com.huawei.hicallmanager.multipartycall.view.incoming.MultiPartyCallPartyListView;
import com.huawei.hicallmanager.numbermark.NumberMarkUtil;
import com.huawei.hicallmanager.statistical.BottomSheetStatsReporter;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.uikit.AnimationUtil;
import com.huawei.hicallmanager.uikit.HwBottomSheet;
import com.huawei.hicallmanager.utils.AccessibilityUtil;
import com.huawei.hicallmanager.utils.AvatarUtils;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.InCallDateUtils;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.hicallmanager.utils.VoipQosFileWriterUtil;
import com.huawei.hicallmanager.utils.VoipQosUtils;
import com.huawei.hicallmanager.view.panel.BottomSheetPanelManager;
import com.huawei.hicallmanager.view.panel.MeeTimeBottomSheet;
import com.huawei.hicallmanager.view.panel.PanelType;
import com.huawei.hicallmanager.view.panel.config.AnswerPanelConfig;
import com.huawei.hicallmanager.view.panel.config.BottomSheetConfig;
import com.huawei.hicallmanager.view.panel.config.EffectPanelConfig;
import com.huawei.hicallmanager.view.panel.config.MenuPanelConfig;
import com.huawei.hicallmanager.view.panel.listener.MeeTimeBottomSheetListener;
import com.huawei.hicallmanager.view.panel.menu.MeeTimeMenuPresenter;
import com.huawei.hicallmanager.view.rulerutil.AppUtil;
import com.huawei.hicontacts.photo.ContactListPhotoUtils;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.GuideTipsPresenter;
import com.huawei.hiuikit.widget.GuideTipsPresenterKt;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;

import java.util.Optional;

@SuppressLint({"UseSparseArrays", "AvoidMethodInForLoop", "PreferForInArrayList"})
public class CallCardFragment extends BaseCallCardFragment
        implements InCallListenerDispatcher.NavigationBarListener {
    // Bounds for the auto-sized caller name in dip; names longer than NAME_MAX_SIZE_MAX_LENGTH
    // characters are shrunk one dip at a time from NAME_MAX_SIZE, never below NAME_MIN_SIZE.
    private static final float NAME_MIN_SIZE = 20.0f;
    private static final float NAME_MAX_SIZE = 30.0f;
    private static final int NAME_MAX_SIZE_MAX_LENGTH = 10;

    // Alpha and scale written back to the photo layout and primary info once the open-camera
    // animation ends, so they look normal when shown again.
    private static final float ANIMATION_DEFAULT_VALUE = 1.0f;

    private static final String TAG = "CallCardFragment";

    // Bundle key holding the ordinal of the active panel type; it is read back in onCreate with a
    // range check.
    private static final String CURRENT_PANEL_TYPE_KEY = "CURRENT_PANEL_TYPE";

    // Bundle key holding the ordinal of the sheet state, saved and restored the same way as the
    // panel type.
    private static final String CURRENT_PANEL_STATE_KEY = "CURRENT_PANEL_STATE";

    // Live-call counts chosen in adjustCaasPrimaryInfoMargin; CALL_COUNT_NONE also serves as the
    // zero lower bound when restored ordinals are validated.
    private static final int CALL_COUNT_NONE = 0;
    private static final int CALL_COUNT_ONE = 1;
    private static final int CALL_COUNT_TWO = 2;
    private static final int CALL_COUNT_THREE = 3;

    private static final int BEAUTY_LEVEL_FADE_OUT_TIME = 200;

    // Preference key for the first-use bubble; it defaults to true and is set to false the first
    // time the menu panel reaches the anchored state after having expanded.
    private static final String BOTTOM_SHEET_TIPS_BUBBLE = "bottom_sheet_tips_bubble";

    // Message code posted with a delay by showTipsBubble and handled in dispatcherHandleMsg to
    // make the bubble visible.
    private static final int SHOW_TIPS_BUBBLE = 1001;

    // Requested column count for the widened bottom sheet; DeviceUtils may return a different
    // count that the device can fit.
    private static final int BOTTOM_SHEET_COLUMN_COUNT = 6;

    private static final int TIPS_BUBBLE_DELAY_TIME = 500;

    // DateUtils.formatElapsedTime takes seconds, while call times arrive in milliseconds.
    private static final long SECOND_TO_MILLISECOND = 1000L;

    // Panel to show when the sheet lays out; menu by default and replaced in onCreate from saved
    // state.
    private PanelType mDisplayPanel = PanelType.MENU_PANEL;

    // Sheet state applied with mDisplayPanel on layout; anchored by default and restored in
    // onCreate.
    private HwBottomSheet.SheetState mPanelState = HwBottomSheet.SheetState.ANCHORED;

    // Menu presenter taken from the sheet after configuration; null if the sheet supplies none, in
    // which case call time updates are dropped.
    private MeeTimeMenuPresenter mMeeTimeMenu;

    // Video-ringtone views: these stay null until initVideoRingtoneView inflates their stub.
    private View mMediaPlayerView;

    private FrameLayout mMenuView;

    private TextureView mVideoView;

    private View mVideoTouchView;

    private View mVideoMask;

    private View mVideoRingtoneLoadingView;

    private ViewGroup mPhotoLayout;

    // Toggled by taps on the video touch area; while true the call info and mask are gone and the
    // sheet is hidden. stopPlayVideoRingtone resets it.
    private boolean isVideoFullScreen = false;

    private MeeTimeBottomSheet mBottomSheet;

    // Navigation bar height last added to the call button fragment's bottom margin, kept so a new
    // height shifts the margin by the difference only.
    private int mOffsetHeight = 0;

    private ImageView mPhoto;

    private ImageView mPhotoWaveRing;

    private ViewGroup mContactPhoto;

    // Child fragment looked up in onViewCreated; null when the container holds no
    // CallButtonFragment, and every use checks for that.
    private CallButtonFragment mCallButtonFragment;

    private View mOtherFragmentView;

    private ImageView mPlayButton;

    private ViewGroup mPlayLayout;

    private float mTouchDownX;

    private float mTouchDownY;

    private GuideTipsPresenter mGuideTipsPresenter;

    // Set when the effect panel is opened during an active CaaS video call;
    // isEffectPanelCollapsing ORs it with the sheet's own flag.
    private boolean isEffectPanelCollapsing = false;

    private boolean isAudioEmojiPanelCollapsing = false;

    private LinearLayout mAudioQualityView;

    private LinearLayout mVideoQualityView;

    private TextView mLocalVideoQuality;

    private TextView mRemoteVideoQuality;

    private TextView mLocalAudioQuality;

    private TextView mRemoteAudioQuality;

    private MultiPartyCallPartyListView mAudioCallPartyList;

    private MultiPartyCallPartyListView mVideoCallPartyList;

    // Kept so startOpenCameraAnimation can ignore calls while a previous run is still playing.
    private AnimatorSet mAnimatorSet;

    // Last AnimationDrawable seen on the wave ring; kept even if the ring later holds a different
    // drawable.
    private AnimationDrawable mWaveAnimation;

    // Starts at 1, the same value as INIT_OTHER_FRAGMENT_INIT, so the first initOtherFragment call
    // is allowed to proceed.
    private int mInitOtherFragmentFlag = CALL_COUNT_ONE;

    private View mBottomSheetFirstUseTipsBubble;

    // Bubble bottom margin as laid out, read once per view so repeated navigation bar updates do
    // not stack; initViews clears it.
    private Integer mTipsBubbleBaseMargin;

    private View mLeftCallInfoLayout;

    // True once setDrawableToImageView has set an image, false after clearPhotoView; it gates
    // photo visibility and the name's top margin.
    private boolean isPhotoExist;

    // States for the other-fragment stub: not yet asked, asked before the view existed (finished
    // in onCreateView), and done. Once done, later requests do nothing.
    private static final int INIT_OTHER_FRAGMENT_INIT = 1;
    private static final int INIT_OTHER_FRAGMENT_WAITING_VIEW_CREATED = 2;
    private static final int INIT_OTHER_FRAGMENT_COMPLETE = 3;

    // Callback the sheet uses for layout and panel state changes; it is handed to the sheet in
    // configBottomSheetPanel.
    private final MeeTimeBottomSheetListener sheetListener =
            new MeeTimeBottomSheetListener() {
                @Override
                public void onPanelLayout() {
                    // Reapplies the restored panel and state on every layout, so a recreated sheet
                    // comes back where the old one was.
                    Optional.ofNullable(mBottomSheet).ifPresent(
                            sheet -> sheet.initBottomSheet(mDisplayPanel, mPanelState));
                }

                @Override
                public void onPanelStateChange(PanelType panelType,
                        HwBottomSheet.SheetState state) {
                    // MEMBER_PANEL changes need no work here; unknown types are only logged.
                    switch (panelType) {
                        case MENU_PANEL:
                            processMenuPanelState(state);
                            break;
                        case EFFECT_PANEL:
                            processEffectPanelState(state);
                            break;
                        case AUDIO_EMOJI_PANEL:
                            processAudioEmojiPanelState(state);
                            break;
                        case MEMBER_PANEL:
                            break;
                        default:
                            Log.debug(TAG, "onPanelStateChange is another state");
                    }
                    // The first-use bubble points at the menu panel, so any other panel hides it.
                    if (panelType != PanelType.MENU_PANEL) {
                        hideTipsBubble();
                    }
                }
            };

    // Schedules the bubble only when the menu panel is anchored and the sheet has been expanded at
    // least once; any other menu state hides it. Share-screen calls also lose the menu button
    // tips.
    private void processMenuPanelState(HwBottomSheet.SheetState state) {
        if (state == HwBottomSheet.SheetState.ANCHORED) {
            if (isBottomSheetHasExpand()) {
                showTipsBubble();
            }
        } else {
            hideTipsBubble();
        }
        if (CallUtils.isShareScreenOrOtherCall()) {
            hideMenuButtonTips();
        }
    }

    // Called with visible true to make the menu container transparent, for example while a
    // beautify level is being adjusted, and with false to restore the panel background drawable.
    private final MeeTimeBottomSheet.OnBeautifyLevelChangeListener levelChangeListener =
            new MeeTimeBottomSheet.OnBeautifyLevelChangeListener() {
                @Override
                public void updateBottomSheetAlpha(boolean visible) {
                    if (mMenuView == null) {
                        return;
                    }
                    if (visible) {
                        mMenuView.setBackgroundColor(
                                getResources().getColor(R.color.transparent));
                    } else {
                        mMenuView.setBackgroundResource(R.drawable.bottom_menu_panel_bg);
                    }
                }
            };

    // Without a sheet this reports false, so no bubble is scheduled.
    private boolean isBottomSheetHasExpand() {
        if (mBottomSheet != null) {
            return mBottomSheet.isBottomSheetHasExpanded;
        }
        return false;
    }

    // Ignored when there is no sheet; otherwise the local flag and the sheet are given the same
    // value.
    public void setEffectPanelCollapsingValue(boolean panelCollapsingValue) {
        if (mBottomSheet == null) {
            return;
        }
        isEffectPanelCollapsing = panelCollapsingValue;
        mBottomSheet.setEffectPanelCollapsingValue(panelCollapsingValue);
    }

    // True if either the local flag or the sheet's button-driven collapse flag is set; always
    // false without a sheet.
    public boolean isEffectPanelCollapsing() {
        if (mBottomSheet == null) {
            return false;
        } else {
            return isEffectPanelCollapsing || mBottomSheet.isClickButtonEffectPanelCollapsing();
        }
    }

    // Same contract as setEffectPanelCollapsingValue, applied to the audio-emoji panel.
    public void setAudioEmojiPanelCollapsingValue(boolean panelCollapsingValue) {
        if (mBottomSheet == null) {
            return;
        }
        isAudioEmojiPanelCollapsing = panelCollapsingValue;
        mBottomSheet.setAudioEmojiPanelCollapsingValue(panelCollapsingValue);
    }

    // True if either the local flag or the sheet's button-driven flag is set; always false without
    // a sheet.
    public boolean isAudioEmojiPanelCollapsing() {
        if (mBottomSheet == null) {
            return false;
        } else {
            return isAudioEmojiPanelCollapsing
                    || mBottomSheet.isClickButtonAudioEmojiPanelCollapsing();
        }
    }

    // Only the visible card owns the shared sheet slot in BottomSheetPanelManager; on showing, the
    // touch listener is set up again because the cover or call type may have changed.
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            hideMenuButtonTips();
            BottomSheetPanelManager.getInstance().unSetMeeTimeBottomSheet(mBottomSheet);
        } else {
            BottomSheetPanelManager.getInstance().setMeeTimeBottomSheet(mBottomSheet);
            setCallCardFragmentClickEvent();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideMenuButtonTips();
    }

    // In landscape the left info column is sized and the primary info is no longer centred
    // horizontally; in portrait the primary call info itself is sized.
    @Override
    public void adjustCaasVideoPrimaryInfoChildLayout() {
        super.adjustCaasVideoPrimaryInfoChildLayout();
        boolean isScreenLandscape = AppUtils.isLandscape(getActivity());
        ColumnSystemApi.create().refreshLayoutWidth(isScreenLandscape ? mLeftCallInfoLayout
                : mPrimaryCallInfo, 1003);
        if (isScreenLandscape && mPrimaryCallInfo != null
                && mPrimaryCallInfo.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) mPrimaryCallInfo.getLayoutParams()).removeRule(
                    RelativeLayout.CENTER_HORIZONTAL);
        }
    }

    // A state change can turn a video call into an audio one or back, so the touch listener rule
    // is evaluated again.
    @Override
    public void setCallState(int callState, int videoState,
            int sessionModificationState, DisconnectCause disconnectCause, boolean isAlertToast) {
        super.setCallState(callState, videoState, sessionModificationState, disconnectCause,
                isAlertToast);
        setCallCardFragmentClickEvent();
    }

    // Fades and scales the photo layout and fades the primary info together for 300 ms. When they
    // finish, the photo and audio party list are hidden and alpha and scale are set back to 1.0,
    // so the same views are not left invisible later.
    @Override
    public void startOpenCameraAnimation() {
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            return;
        }
        Animator alphaAnimator = AnimationUtil.getCallCardAlphaAnimator(mPhotoLayout);
        alphaAnimator.setInterpolator(AnimationUtil.Interpolator.VOICE_AVATAR_ALPHA_CURVE);

        Animator scaleXAnimator = AnimationUtil.getScaleXAnimator(mPhotoLayout);
        scaleXAnimator.setInterpolator(AnimationUtil.Interpolator.VOICE_AVATAR_SCALE_CURVE);

        Animator scaleYAnimator = AnimationUtil.getScaleYAnimator(mPhotoLayout);
        scaleYAnimator.setInterpolator(AnimationUtil.Interpolator.VOICE_AVATAR_SCALE_CURVE);

        Animator infoAlphaAnimator = AnimationUtil.getCallCardAlphaAnimator(mPrimaryInfo);
        infoAlphaAnimator.setInterpolator(AnimationUtil.Interpolator.VOICE_INFO_ALPHA_CURVE);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setDuration(300);
        mAnimatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator, infoAlphaAnimator);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Log.info(TAG, "onAnimationEnd");
                showContactPhoto(false);
                ViewUtils.setViewGone(mAudioCallPartyList);
                ViewUtils.setViewAlpha(mPhotoLayout, ANIMATION_DEFAULT_VALUE);
                ViewUtils.setViewAlpha(mPrimaryInfo, ANIMATION_DEFAULT_VALUE);
                ViewUtils.setViewScale(mPhotoLayout, ANIMATION_DEFAULT_VALUE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                Log.info(TAG, "onAnimationStart");
            }
        });
        mAnimatorSet.start();
    }

    // A touch on the card hides the first-use bubble only while the cover is open and the call is
    // not a plain video call; a video call still qualifies when it is a multi-party CaaS VoIP
    // call.
    private void setCallCardFragmentClickEvent() {
        if (!CallUtils.isCoverOpen()) {
            return;
        }
        if (CallUtils.isVideoCall(getPresenter().getPrimaryCall())
                && !CallList.getInstance().isMultiPartyCaasVoip()) {
            return;
        }
        Optional.ofNullable(getView()).ifPresent(
                view -> view.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        hideTipsBubble();
                    }
                    // Returning false leaves the touch unconsumed, so child views still receive
                    // it.
                    return false;
                }));
    }

    // Sizes the sheet before the call button fragment is located; showNavigationBar then needs
    // that fragment to move its margin. QoS views and the file writer start only in quality debug
    // mode.
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resetBottomSheetColumnLayout();
        initCallButtonFragment();
        Fragment buttonFragment = mCallButtonFragment;
        View btnView = (buttonFragment != null) ? buttonFragment.getView() : null;
        if (!(this instanceof CoverCallCardFragment)) {
            ColumnSystemApi.create().refreshLayoutWidth(btnView, 1001);
        }
        // The navigation bar height is passed as a magnitude, so a negative value from CallUtils
        // still gives a positive offset.
        showNavigationBar(Math.abs(CallUtils.getNavigationBarHeight(getActivity())));
        if (VoipQosUtils.isCaasQualityDebug()) {
            initCaasQuality(view);
            VoipQosFileWriterUtil.getInstance().onStart(
                    CallUtils.isVideoCall(CallList.getInstance().getActiveCall()));
        }
        setCallCardFragmentClickEvent();
    }

    // Widens the menu to a column-based width in landscape or on tablet or unfolded screens,
    // except for a landscape half-fold video call or multi-window. For example, if the column
    // width is 600 px and a gutter is 24 px, the menu becomes 648 px wide with no padding.
    private void resetBottomSheetColumnLayout() {
        boolean isLandScape = AppUtils.isLandscape(getActivity());
        boolean shouldShowBigCallButton = isLandScape || CallUtils.isTabletOrUnfoldedState();
        boolean isLandHalfFoldAndVideoCall =
                FoldScreenUtil.isLandscapeHalfFold() && CallUtils
                        .isVideoCall(CallList.getInstance().getFirstCall());
        Log.info(TAG, "resetBottomSheetColumnLayout isHalfFoldVideoCall : "
                + isLandHalfFoldAndVideoCall);
        if (!isLandHalfFoldAndVideoCall && shouldShowBigCallButton && !UiUtils
                .isInMultiWindowMode(getActivity()) && mMenuView != null) {
            int layoutColumnCount = DeviceUtils
                    .getCompatibleColumnCount(getActivity(), BOTTOM_SHEET_COLUMN_COUNT);
            int menuWidth = ColumnSystemApi.create().getWidthByColumnCount(getActivity(),
                    layoutColumnCount)
                    + ColumnSystemApi.create().getGutterWidth(getActivity())
                    * 2;
            ViewGroup.LayoutParams params = mMenuView.getLayoutParams();
            if (params != null) {
                params.width = menuWidth;
                mMenuView.setLayoutParams(params);
                mMenuView.setPadding(0, 0, 0, 0);
            }
        }
    }

    // For example, with a bottom margin of 40 and no previous offset, a height of 100 gives 140; a
    // later height of 60 gives 140 + 60 − 100 = 100. The bubble, by contrast, uses CallUtils'
    // valid height rather than the height passed in.
    @Override
    public void showNavigationBar(int height) {
        if (mCallButtonFragment != null) {
            if (AppUtil.isValidMarginLayoutParams(mCallButtonFragment.getView())
                    && mOffsetHeight != height) {
                int oldOffsetHeight = mOffsetHeight;
                mOffsetHeight = height;
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) mCallButtonFragment.getView()
                                .getLayoutParams();
                Log.debug(TAG, "showNavigationBar: height = " + height);
                // The margin moves by the difference between the new and the old height, so a
                // new height replaces the previous one.
                params.bottomMargin = params.bottomMargin + height - oldOffsetHeight;
                mCallButtonFragment.getView().setLayoutParams(params);
            }
        }
        if (mBottomSheetFirstUseTipsBubble == null) {
            return;
        }
        ViewGroup.LayoutParams params = mBottomSheetFirstUseTipsBubble.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) params;
            // The margin is set from the layout's own margin, so repeated calls do not add up.
            if (mTipsBubbleBaseMargin == null) {
                mTipsBubbleBaseMargin = marginLayoutParams.bottomMargin;
            }
            marginLayoutParams.bottomMargin =
                    mTipsBubbleBaseMargin + CallUtils.getValidNavBarHeight(getContext());
            mBottomSheetFirstUseTipsBubble.setLayoutParams(marginLayoutParams);
        }
    }

    // Binds views from a freshly inflated layout. The play click listener can be attached before
    // mPlayButton is found, because it reads the button only when clicked. In landscape, cover
    // variants keep their own widths.
    @Override
    public void initViews(View view) {
        super.initViews(view);
        mBottomSheetFirstUseTipsBubble =
                view.findViewById(R.id.bottom_sheet_tips);
        // The new layout may carry a different bubble margin, so the cached base is dropped and
        // read again on the next showNavigationBar.
        mTipsBubbleBaseMargin = null;
        mVideoCallPartyList =
                (MultiPartyCallPartyListView) view.findViewById(R.id.videoCallPartyListView);
        mAudioCallPartyList =
                (MultiPartyCallPartyListView) view.findViewById(R.id.audioCallPartyListView);
        mPhotoLayout = (ViewGroup) view.findViewById(R.id.photo_layout);
        mPlayLayout = (ViewGroup) view.findViewById(R.id.play_ctrl_layout);
        initPlayCRTLClickListener();
        mPlayButton = (ImageView) view.findViewById(R.id.video_ringtone_play_ctrl);
        mPhotoWaveRing = (ImageView) view.findViewById(R.id.photo_wave_ring);
        mVideoRingtoneLoadingView = view.findViewById(R.id.loading_video_ring_progress);
        mContactPhoto = (ViewGroup) view.findViewById(R.id.contact_photo);
        mPhoto = (ImageView) view.findViewById(R.id.photo);
        mMenuView = (FrameLayout) view.findViewById(R.id.menu_view);
        mLeftCallInfoLayout = view.findViewById(R.id.call_info_layout);
        if (!(this instanceof CoverInterfaceListener)) {
            if (AppUtils.isLandscape(getActivity())) {
                if (DeviceUtils.IS_TABLET) {
                    ColumnSystemApi.create().refreshLayoutWidth(mLeftCallInfoLayout, 1001);
                } else {
                    ColumnSystemApi.create().refreshLayoutWidth(mLeftCallInfoLayout, 1003);
                }
            }
        }
    }

    // Shows a long toast at the bottom offset; nothing happens once the fragment is detached from
    // its activity.
    @Override
    public void showDoNotDisturbAlertingToast() {
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            Toast toast = HiToast.makeHiText(activity, R.string.hicall_device_standby,
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, ViewUtils.getToastDefaultOffsetY());
            toast.show();
        });
    }

    // Sends two formats to the menu: a spoken-style duration and a clock string. For example,
    // 65000 ms becomes 65 s, which formats as 01:05.
    @Override
    public void setPrimaryCallElapsedTimeLong(boolean longTimeVisible, long callTime) {
        super.setPrimaryCallElapsedTimeLong(longTimeVisible, callTime);
        String duration = InCallDateUtils.formatDuration(callTime);
        String callingTime = DateUtils.formatElapsedTime(callTime / SECOND_TO_MILLISECOND);
        Optional.ofNullable(mMeeTimeMenu).ifPresent(menu -> menu.setCallTime(callingTime, duration));
    }

    // Opens the effect panel; during an active CaaS video call it is also marked as collapsing for
    // isEffectPanelCollapsing.
    @Override
    public void onEffectButtonClicked() {
        super.onEffectButtonClicked();
        Optional.ofNullable(mBottomSheet).ifPresent(sheet -> {
            sheet.displayView(PanelType.EFFECT_PANEL);
            if (CallUtils.isActiveCaasVideoCall()) {
                isEffectPanelCollapsing = true;
            }
        });
    }

    // A collapsed effect panel goes back to the menu, with an accessibility announcement and a
    // statistics report, except during share-screen calls where it stays as it is.
    private void processEffectPanelState(HwBottomSheet.SheetState state) {
        if (state == HwBottomSheet.SheetState.COLLAPSED) {
            if (CallUtils.isShareScreenOrOtherCall()) {
                return;
            }
            mBottomSheet.displayView(PanelType.MENU_PANEL);
            AccessibilityUtil.sendViewAccessibilityEvent(getActivity(), mBottomSheet,
                    R.string.panel_returned_menu, getClass().getName());
            BottomSheetStatsReporter.onToggleEffectOff(true);
        } else {
            Log.debug(TAG, "onPanelStateChange: EFFECT_PANEL state is another");
        }
    }

    // Opens the audio-emoji panel and marks it as collapsing during an active CaaS video call,
    // mirroring onEffectButtonClicked.
    @Override
    public void onAudioEmojiButtonClicked() {
        Optional.ofNullable(mBottomSheet).ifPresent(sheet -> {
            sheet.displayView(PanelType.AUDIO_EMOJI_PANEL);
            if (CallUtils.isActiveCaasVideoCall()) {
                isAudioEmojiPanelCollapsing = true;
            }
        });
    }

    // Same return-to-menu handling as processEffectPanelState, applied to the audio-emoji panel
    // and its own statistics report.
    private void processAudioEmojiPanelState(HwBottomSheet.SheetState state) {
        if (state == HwBottomSheet.SheetState.COLLAPSED) {
            if (CallUtils.isShareScreenOrOtherCall()) {
                return;
            }
            mBottomSheet.displayView(PanelType.MENU_PANEL);
            AccessibilityUtil.sendViewAccessibilityEvent(getActivity(), mBottomSheet,
                    R.string.panel_returned_menu, getClass().getName());
            BottomSheetStatsReporter.onToggleAudioEmojiOff(false);
        } else {
            Log.debug(TAG, "onPanelStateChange: AUDIO_EMOJI_PANEL state is another");
        }
    }

    // Hides the audio-emoji tip anchored to the menu presenter; it is a no-op without a sheet.
    private void hideMenuButtonTips() {
        Optional.ofNullable(mBottomSheet).ifPresent(sheet -> sheet.hideAudioEmojiTips(
                mMeeTimeMenu));
    }

    @Override
    public void onMemberButtonClicked() {
        super.onMemberButtonClicked();
        CallUtils.startAddNewMemberActivity(this, CallList.getInstance().getActiveCall());
    }

    // Returns null when no inflater is given; otherwise the bottom sheet is configured on the new
    // view before it is returned.
    @Override
    public View inflaterView(LayoutInflater inflater, ViewGroup container) {
        if (inflater == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.call_card_fragment_with_sheet, container, false);
        configBottomSheetPanel(view);
        return view;
    }

    // Registers the sheet and builds one config per panel. The scene view is enabled only when
    // effect scene replacement is supported and the call is not multi-party CaaS VoIP. The menu
    // presenter is fetched last because it exists only after configPanel.
    private void configBottomSheetPanel(View view) {
        mBottomSheet = (MeeTimeBottomSheet) view.findViewById(R.id.call_card_fragment_with_sheet);
        if (mBottomSheet == null) {
            Log.debug(TAG, "Bottom sheet not found in layout xml");
            return;
        }
        BottomSheetPanelManager.getInstance().setMeeTimeBottomSheet(mBottomSheet);
        boolean isCaasMultiVoip = CallList.getInstance().isMultiPartyCaasVoip();
        boolean isSupportEffectReplace = MediaEffectClientApi.create().isSupportSceneReplace();
        EffectPanelConfig effectPanelConfig = EffectPanelConfig.ConfigBuilder.builder()
                .seekBarStateListener(mBottomSheet)
                .enableSceneView(!isCaasMultiVoip && isSupportEffectReplace).build();
        MenuPanelConfig menuPanelConfig = MenuPanelConfig.ConfigBuilder.builder()
                .panelClickListener(this).build();
        AnswerPanelConfig answerPanelConfig = AnswerPanelConfig.ConfigBuilder.builder()
                .callEventListener(mBottomSheet.createAnswerPanelClickListener()).build();
        PanelType[] panelTypes =
                new PanelType[]{
                        PanelType.MENU_PANEL, PanelType.EFFECT_PANEL,
                        PanelType.AUDIO_EMOJI_PANEL};
        mBottomSheet.configPanel(panelTypes, BottomSheetConfig.ConfigBuilder.builder()
                .enableImmersiveMode(false)
                .menuPanelConfig(menuPanelConfig)
                .effectPanelConfig(effectPanelConfig)
                .answerPanelConfig(answerPanelConfig)
                .onBottomSheetListener(sheetListener).onBeautifyLevelChangeListener(levelChangeListener)
                .build());
        mMeeTimeMenu = mBottomSheet.getMenuPresenter().orElse(null);
    }

    // Opens a message chat with the primary call's number, but only when the call yields a message
    // contact bean.
    @Override
    public void onMessageButtonClicked() {
        if (getPresenter().getPrimaryCall() != null) {
            String number = getPresenter().getPrimaryCall().getNumber();
            getPresenter().getPrimaryCall().getToMessageContactBean().ifPresent(
                    messageBean -> CallUtils.startMessageChatActivity(CallCardFragment.this, number,
                            messageBean));
        }
    }

    // Restores the panel and state by ordinal, ignoring out-of-range values. An effect panel
    // without available effects falls back to the menu. An expanded answer panel is lowered to
    // anchored when effects are unavailable or an incoming call conflicts. The result is also
    // handed to BottomSheetPanelManager.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GuideTipsPresenterKt.isShowHicallVideoRingtoneTips(InCallApp.getContext())) {
            mGuideTipsPresenter = new GuideTipsPresenter(getContext());
        }
        if (savedInstanceState != null) {
            int panelType =
                    savedInstanceState.getInt(CURRENT_PANEL_TYPE_KEY, PanelType.MENU_PANEL.ordinal());
            int panelState = savedInstanceState.getInt(CURRENT_PANEL_STATE_KEY,
                    HwBottomSheet.SheetState.ANCHORED.ordinal());
            if (panelType >= CALL_COUNT_NONE && panelType < PanelType.values().length) {
                mDisplayPanel = PanelType.values()[panelType];
            }
            if (panelState >= CALL_COUNT_NONE && panelState < HwBottomSheet.SheetState.values().length) {
                mPanelState = HwBottomSheet.SheetState.values()[panelState];
            }
            boolean hasEffectAvailable =
                    MediaEffectSceneStatus.getInstance().isEffectAvailable() && !CallUtils
                            .isIncomingConflicting();
            if (mDisplayPanel == PanelType.EFFECT_PANEL) {
                mDisplayPanel =
                        hasEffectAvailable ? mDisplayPanel : PanelType.MENU_PANEL;
            } else if (mDisplayPanel == PanelType.ANSWER_PANEL) {
                mPanelState =
                        mPanelState == HwBottomSheet.SheetState.EXPANDED && !hasEffectAvailable
                                ? HwBottomSheet.SheetState.ANCHORED : mPanelState;
            } else {
                Log.info(TAG, "onCreate: mDisplayPanel is other panel");
            }
            BottomSheetPanelManager.getInstance().setPreBottomSheetState(mPanelState);
        }
    }

    // Lets the sheet refresh on resume; the view visibility is only logged.
    @Override
    public void onResume() {
        super.onResume();
        Optional.ofNullable(mBottomSheet).ifPresent(sheet -> sheet.onViewResumed());
        View view = getView();
        if (view != null) {
            Log.info(TAG, "onResume visibility " + view.getVisibility());
        } else {
            Log.info(TAG, "onResume invalid view");
        }
    }

    // Stores enum ordinals, defaulting to menu and anchored when no sheet exists, so onCreate must
    // read them against the same enum order.
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.debug(TAG, "onSaveInstanceState");
        PanelType panelType = Optional.ofNullable(mBottomSheet).map(
                MeeTimeBottomSheet::getCurrentActivePanelType)
                .orElse(PanelType.MENU_PANEL);
        HwBottomSheet.SheetState panelState = Optional.ofNullable(mBottomSheet)
                .map(HwBottomSheet::getSheetState).orElse(HwBottomSheet.SheetState.ANCHORED);
        outState.putInt(CURRENT_PANEL_TYPE_KEY, panelType.ordinal());
        outState.putInt(CURRENT_PANEL_STATE_KEY, panelState.ordinal());
    }

    // Unregisters the sheet from the manager before it is destroyed, so the manager is not left
    // holding a destroyed sheet.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BottomSheetPanelManager.getInstance().unSetMeeTimeBottomSheet(mBottomSheet);
        Optional.ofNullable(mBottomSheet).ifPresent(MeeTimeBottomSheet::onDestroySheet);
        if (VoipQosUtils.isDevMode()) {
            VoipQosFileWriterUtil.getInstance().onStop();
        }
    }

    // A ViewStub leaves the hierarchy once inflated, so a second call finds no stub and keeps the
    // views that are already bound.
    private void initCaasQuality(View view) {
        ViewStub stub = (ViewStub) view.findViewById(R.id.view_for_cass_quality_change);
        if (stub != null) {
            stub.inflate();
            mAudioQualityView = (LinearLayout) view.findViewById(R.id.audio_quality_layout);
            mVideoQualityView = (LinearLayout) view.findViewById(R.id.video_quality_layout);
            mLocalAudioQuality = (TextView) view.findViewById(R.id.local_audio_status);
            mRemoteAudioQuality = (TextView) view.findViewById(R.id.remote_audio_status);
            mLocalVideoQuality = (TextView) view.findViewById(R.id.local_video_status);
            mRemoteVideoQuality = (TextView) view.findViewById(R.id.remote_video_status);
        }
    }

    // Finishes a request that initOtherFragment had to defer because the view did not exist yet.
    @Override
    public void onCreateView(View view) {
        if (mInitOtherFragmentFlag == INIT_OTHER_FRAGMENT_WAITING_VIEW_CREATED) {
            initOtherFragment(view);
            mInitOtherFragmentFlag = INIT_OTHER_FRAGMENT_COMPLETE;
        }
    }

    // Runs at most once: immediately if the view exists, otherwise it is deferred to onCreateView.
    public void initOtherFragment() {
        if (mInitOtherFragmentFlag != INIT_OTHER_FRAGMENT_INIT) {
            return;
        }
        if (getView() != null) {
            initOtherFragment(getView());
            mInitOtherFragmentFlag = INIT_OTHER_FRAGMENT_COMPLETE;
        } else {
            Log.debug(TAG, "View is not created, init other fragment when onCreateView.");
            mInitOtherFragmentFlag = INIT_OTHER_FRAGMENT_WAITING_VIEW_CREATED;
        }
    }

    // Inflates the other-fragment stub and, only for a third-party share-screen first call, the
    // call button stub.
    private void initOtherFragment(View view) {
        ViewStub stub = (ViewStub) view.findViewById(R.id.vt_other_fragment_stub);
        if (stub != null) {
            stub.setLayoutResource(R.layout.vt_other_fragment_stub);
            mOtherFragmentView = stub.inflate();
        }
        if (CallUtils.isThirdPartyShareScreenCall(CallList.getInstance().getFirstCall())) {
            ViewStub stubCallBtn = (ViewStub) view.findViewById(R.id.call_button_fragment_stub);
            if (stubCallBtn != null) {
                stubCallBtn.setLayoutResource(R.layout.call_button_fragment_stub);
                stubCallBtn.inflate();
            }
        }
    }

    // A click pauses a playing ringtone or starts, resumes or requests one. The button is selected
    // to show the state after the click. Rapid duplicate clicks are ignored. The content
    // description starts from the player's current state.
    private void initPlayCRTLClickListener() {
        if (mPlayLayout == null) {
            return;
        }
        mPlayLayout.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                boolean showPause = BaseMediaPlayer.getInstance().isPlaying();
                Log.info(TAG, "mPlayLayout onNormalClick, isPlaying:" + showPause);
                ViewUtils.setViewSelected(mPlayButton, !showPause);
                StatisticalHelper.reportVideoRingtonePlayCTRL(!showPause);
                if (showPause) {
                    pauseVideoRingtone();
                } else {
                    handlePlayButtonClicked();
                }
            }

            @Override
            public void onDuplicateClick() {
                // do nothing
            }
        });
        boolean showPause = BaseMediaPlayer.getInstance().isPlaying();
        resetPlayControlDescription(showPause);
    }

    // Describes the control as pause while playing and as play otherwise.
    private void resetPlayControlDescription(boolean showPause) {
        if (mPlayLayout == null) {
            return;
        }
        mPlayLayout.setContentDescription(getResources().getString(showPause ? R.string.ms_video_pause
                : R.string.ms_video_play));
    }

    // The photo becomes visible only when it is asked for and an image exists; its margin is reset
    // first. Any running animation is cleared either way.
    private void showContactPhoto(boolean isShow) {
        Log.debug(TAG, "showContactPhoto show: " + isShow + ", mIsPhotoExist:" + isPhotoExist);
        if (mContactPhoto == null) {
            Log.error(TAG, "showContactPhoto mContactPhoto is null");
            return;
        }
        mContactPhoto.clearAnimation();
        if (isShow && isPhotoExist) {
            resetPhotoLayout();
            mContactPhoto.setVisibility(View.VISIBLE);
        } else {
            mContactPhoto.setVisibility(View.GONE);
        }
    }

    // Waits for a layout pass where the photo is actually shown, then shows the play control and
    // runs the wave ring unless paused. The listener removes itself, so this happens once; until
    // then it stays attached.
    private void showPlayCTRLWhenPhotoVisible(boolean pausePlay) {
        if (mContactPhoto == null || mContactPhoto.getViewTreeObserver() == null) {
            Log.warn(TAG, "showPlayCTRLWhenPhotoVisible invalid.");
            return;
        }
        mContactPhoto.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mContactPhoto != null && mContactPhoto.isShown()) {
                            Log.debug(TAG, "mContactPhoto visible");
                            ViewUtils.setViewVisible(mPlayLayout);
                            controlPhotoWaveAnimation(!pausePlay);
                            mContactPhoto.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
    }

    // Binds the texture view and, on preparation, shows the black player, the mask and an enabled
    // play control, and hides the loading spinner. The play button is selected unless the player
    // starts paused, and the menu background takes the ringtone tint.
    public void prepareForShowVideoRingtone() {
        BaseMediaPlayer player = BaseMediaPlayer.getInstance();
        player.setVideoView(mVideoView);
        player.setOnPreparedListener(new BaseMediaPlayer.OnPlayerPreparedListener() {
            @Override
            public void onPrepared(boolean isPause) {
                Log.debug(TAG, "mediaPlayer on start");
                ViewUtils.setViewVisible(mMediaPlayerView);
                mMediaPlayerView.setBackgroundColor(Color.BLACK);

                ViewUtils.setViewVisible(mVideoMask);
                ViewUtils.setViewGone(mVideoRingtoneLoadingView);

                ViewUtils.setViewSelected(mPlayButton, !isPause);

                ViewUtils.setViewEnabled(mPlayLayout, true);
                // If the photo is already visible, the control is shown now; otherwise it waits
                // for the layout listener.
                if (ViewUtils.isViewVisible(mContactPhoto)) {
                    Log.debug(TAG, "mContactPhoto not visible");
                    ViewUtils.setViewVisible(mPlayLayout);
                    controlPhotoWaveAnimation(!isPause);
                } else {
                    showPlayCTRLWhenPhotoVisible(isPause);
                }
                resetPlayControlDescription(!isPause);
                if (mMenuView != null && mMenuView.getBackground() instanceof GradientDrawable
                        && getActivity() != null) {
                    ((GradientDrawable) mMenuView.getBackground()).setColor(
                            getResources().getColor(
                                    R.color.bottom_menu_panel_cover_video_ringtone_color,
                                    getActivity().getTheme()));
                }
            }
        });
    }

    // With no ringtone path yet, it shows loading, disables the control and shows the setting tip.
    // A paused player with a video view resumes. Otherwise the views are inflated, listened to,
    // and the presenter is asked to show the ringtone.
    private void handlePlayButtonClicked() {
        ContactInfoCache.ContactCacheEntry contactInfo = getPresenter().getPrimaryContactInfo();
        if (contactInfo == null || contactInfo.getVideoRingtonePath() == null) {
            Log.debug(TAG, "handlePlayButtonClicked video ringtone not ready");
            ViewUtils.setViewVisible(mVideoRingtoneLoadingView);
            ViewUtils.setViewEnabled(mPlayLayout, false);
            showVideoRingtoneSettingGuideTip();
        } else {
            if (BaseMediaPlayer.getInstance().isPause() && (mVideoView != null)) {
                Log.debug(TAG, "handlePlayButtonClicked media player is pause");
                BaseMediaPlayer.getInstance().start();
                resetPlayControlDescription(true);
                controlPhotoWaveAnimation(true);
            } else {
                Log.debug(TAG, "handlePlayButtonClicked init play video ringtone");
                initVideoRingtoneView();
                prepareForShowVideoRingtone();
                showVideoRingtoneSettingGuideTip();
                getPresenter().showVideoRingtone(true);
            }
        }
    }

    // Inflates the ringtone stub once; later calls find no stub and return early, keeping the
    // views and listener from the first call.
    private void initVideoRingtoneView() {
        View view = getView();
        if (view == null) {
            Log.error(TAG, "initVideoRingtoneView view is null");
            return;
        }
        ViewStub stub = (ViewStub) view.findViewById(R.id.view_for_play_video_ringtone);
        if (stub == null) {
            return;
        }
        stub.inflate();
        mMediaPlayerView = view.findViewById(R.id.video_player_view);
        mVideoView = (TextureView) view.findViewById(R.id.video_view);
        mVideoTouchView = view.findViewById(R.id.touch_area);
        mVideoMask = view.findViewById(R.id.video_mask);
        ViewUtils.setViewOnClickListener(mVideoTouchView, new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
                // do nothing
            }

            @Override
            public void onNormalClick(View view) {
                // A tap toggles full screen: the call info, mask and sheet are hidden, and a
                // second tap brings the sheet back anchored. Taps on a view that is not shown are
                // ignored.
                if(view == null || !view.isShown()) {
                    Log.error(TAG, "mVideoTouchView click not shown");
                    return;
                }
                Log.info(TAG, "mVideoTouchView click");
                isVideoFullScreen = !isVideoFullScreen;
                mPrimaryCallInfoContainer.setVisibility(isVideoFullScreen ? View.GONE :
                	View.VISIBLE);
                mVideoMask.setVisibility(isVideoFullScreen ? View.GONE : View.VISIBLE);
                mBottomSheet.updateSheetState(isVideoFullScreen
                    ? HwBottomSheet.SheetState.HIDDEN : HwBottomSheet.SheetState.ANCHORED);
                mBottomSheet.stopTipsCountTimer();
                StatisticalHelper.reportVideoRingtoneFullScreen(isVideoFullScreen);
            }
        });
    }

    // Maps the live-call count to a top margin: three calls, two calls (portrait or landscape
    // dimension), or one or none. Any other count gives 0.
    private int adjustCaasPrimaryInfoMargin(int callNumber) {
        Log.debug(TAG, "adjustCaasPrimaryInfoMargin count = " + callNumber);
        switch (callNumber) {
            case CALL_COUNT_THREE:
                return getResources().getDimensionPixelSize(
                        R.dimen.hicall_third_incoming_primary_info_margin_top);
            case CALL_COUNT_TWO:
                return getResources().getDimensionPixelSize(AppUtil
                        .isCurrentPortraitMode()
                        ? R.dimen.hicall_secondary_incoming_primary_info_margin_top
                        : R.dimen.hicall_secondary_incoming_primary_info_margin_top_land);
            case CALL_COUNT_ONE:
            case CALL_COUNT_NONE:
                return getResources()
                        .getDimensionPixelSize(R.dimen.hicall_primary_info_margin_top);
            default:
                return 0;
        }
    }

    // Pauses playback and sets the control, button and wave ring to the paused look.
    private void pauseVideoRingtone() {
        BaseMediaPlayer.getInstance().pause();
        resetPlayControlDescription(false);
        ViewUtils.setViewSelected(mPlayButton, false);
        controlPhotoWaveAnimation(false);
    }

    @Override
    public void removeCaasCallQuality() {
        super.removeCaasCallQuality();
        ViewUtils.setViewGone(mAudioQualityView);
        ViewUtils.setViewGone(mVideoQualityView);
    }

    // Photo and layout updates run only outside the CaaS video layout, or for audio and
    // share-screen calls, with that layout restored first. Once no call is incoming, the answer
    // warning tip is hidden.
    @Override
    public void refreshCallCardUi() {
        mPrimaryCallInfo.setVisibility(View.VISIBLE);
        Call call = CallList.getInstance().getFirstCall();
        if (!mIsCaasVideoPrimaryLayout || CallUtils.isAudioCall(call)
                || CallUtils.isThirdPartyShareScreenCall(call)) {
            if (mIsCaasVideoPrimaryLayout) {
                recoverCaasVideoPrimaryInfo();
            }
            updateContactPhoto();
            if (FoldScreenUtil.isLandHalfFoldDevice() && !AppUtil.isCurrentPortraitMode()) {
                resetBottomSheetColumnLayout();
            }
        }
        if (CallList.getInstance().getIncomingCall() == null
                && getActivity() instanceof InCallActivity) {
            Optional.ofNullable(((InCallActivity) getActivity()).getCallTipsFragment())
                    .ifPresent(tips -> tips.showCallAnswerWarningsTip(false, ""));
        }
    }

    @Override
    public void recoverCaasVideoPrimaryInfo() {
        super.recoverCaasVideoPrimaryInfo();
        hideMenuButtonTips();
        boolean isLandscape = AppUtils.isLandscape(getActivity());
        if (!isLandscape) {
            return;
        }
        ColumnSystemApi.create().refreshLayoutWidth(mLeftCallInfoLayout, 1001);
    }

    // Assigns the animated wave ring the first time. It starts or stops the animation together
    // with the ring's visibility, then recomputes the name margin, which depends on whether the
    // ring is visible.
    private void controlPhotoWaveAnimation(boolean isShow) {
        if (mPhotoWaveRing == null) {
            return;
        }
        Drawable drawable = mPhotoWaveRing.getDrawable();
        if (drawable == null) {
            mPhotoWaveRing.setImageResource(R.drawable.anim_photo_wave_ring);
            drawable = mPhotoWaveRing.getDrawable();
        }
        if (drawable instanceof AnimationDrawable) {
            mWaveAnimation = (AnimationDrawable) drawable;
        }

        if (mWaveAnimation == null) {
            return;
        }

        if (isShow) {
            mWaveAnimation.start();
            ViewUtils.setViewVisible(mPhotoWaveRing);
        } else {
            mWaveAnimation.stop();
            ViewUtils.setViewGone(mPhotoWaveRing);
        }
        resetPrimaryInfo();
    }

    // Unknown callers and fraud-marked callers (other than the user's own device) get a fixed
    // avatar. It is the alert avatar when the number is marked or isInternationalToCn matches, and
    // the unknown avatar otherwise.
    @Override
    public void setPrimaryImage(Drawable drawable) {
        Call call = getPresenter().getPrimaryCall();
        if (call != null) {
            boolean isMarkedNumber =
                    NumberMarkUtil.isFraudClassify(call.getNumberMarkInfo());
            boolean isMyDevice = CallUtils.isMyDevice(call);
            if (CallUtils.isUnknownNumberCall(call) || (isMarkedNumber && !isMyDevice)) {
                boolean isPrefixMatching =
                    CallUtils.isInternationalToCn(call.getNumber());
                boolean isShowMarkedIcon = isMarkedNumber || isPrefixMatching;
                setDrawableToImageView(mPhoto, AvatarUtils.getDrawableByResId(getActivity(),
                    isShowMarkedIcon
                    ? R.drawable.avatar_alert_call : R.drawable.avatar_unknown_call));
            } else {
                setDrawableToImageView(mPhoto, drawable);
            }
        } else {
            setDrawableToImageView(mPhoto, drawable);
        }
    }

    // A null image on a multi-party CaaS VoIP incoming call uses the inviter's avatar; otherwise
    // null becomes the default contact image. Images are rounded, and isPhotoExist is set even if
    // no inviter avatar was found.
    private void setDrawableToImageView(ImageView view, Drawable drawable) {
        if (view == null) {
            return;
        }
        if (drawable == null && CallUtils
                .isMultiPartyCaasVoip(CallList.getInstance().getIncomingCall())) {
            setMultiPartyCallAvatar(view);
        } else {
            if (drawable == null) {
                ContactPhotoManager.DefaultImageRequest defaultImageRequest =
                        new ContactPhotoManager.DefaultImageRequest();
                drawable = ContactListPhotoUtils.getDefaultImageForContact(getResources(),
                        defaultImageRequest);
            }
            view.setImageDrawable(new BitmapDrawable(CallUtils.createRoundedCornerBitmap(drawable)));
        }
        isPhotoExist = true;
        updateContactPhoto();
    }

    // Loads the avatar of the first party flagged as inviter; without a call or party list the
    // view is left unchanged.
    private void setMultiPartyCallAvatar(ImageView view) {
        MultiPartyCall inComingCall = MultiPartyCallManager.getInstance().getInComingMultiPartyCall();
        if (inComingCall == null || inComingCall.getCallPartyList() == null) {
            return;
        }
        for (CallParty callParty : inComingCall.getCallPartyList()) {
            if (callParty.isInviter()) {
                CallPartyUtils.loadCircleAccountAvatar(view, callParty);
                return;
            }
        }
    }

    // Clears the image and hides the photo; isPhotoExist is cleared last, so later photo updates
    // keep it hidden.
    public void clearPhotoView() {
        if (mPhoto != null) {
            mPhoto.setImageDrawable(null);
        }
        showContactPhoto(false);
        isPhotoExist = false;
    }

    // Writes a QoS reading into one of four views, choosing video or audio by isVideoCall and
    // local or remote by isIncoming. The audio or video block is shown according to
    // isCaasVideoCall alone. Data is saved before an empty message can cause an early return.
    @Override
    public void updateQosDebugState(boolean isCaasVideoCall, Bundle data, boolean isVideoCall,
            boolean isIncoming) {
        super.updateQosDebugState(isCaasVideoCall, data, isVideoCall, isIncoming);
        Log.debug(TAG, "updateQosDebugState,isCaasVideoCall,isCaasVideoCall:" + isCaasVideoCall
                + ",isVideo:" + isVideoCall + ",isLocal:" + isIncoming);
        TextView targetView = null;
        if (mAudioQualityView == null || mVideoQualityView == null) {
            Log.error(TAG, "mAudioQualityView is null or mVideoQualityView is null)");
            return;
        }
        if (data == null) {
            return;
        }
        VoipQosFileWriterUtil.getInstance().getSaveQosData(isVideoCall, isIncoming, data);
        String qosMessage = VoipQosUtils.getQosData(isVideoCall, isIncoming, data);
        String statusChange;
        mAudioQualityView.setVisibility(isCaasVideoCall ? View.GONE : View.VISIBLE);
        mVideoQualityView.setVisibility(isCaasVideoCall ? View.VISIBLE : View.GONE);
        if (isVideoCall) {
            statusChange = isIncoming ? "localVideoStatusChange" : "remoteVideoStatusChange";
        } else {
            statusChange = isIncoming ? "localAudioStatusChange" : "remoteAudioStatusChange";
        }
        if (isVideoCall) {
            targetView = isIncoming ? mLocalVideoQuality : mRemoteVideoQuality;
        } else {
            targetView = isIncoming ? mLocalAudioQuality : mRemoteAudioQuality;
        }
        if (targetView == null || TextUtils.isEmpty(qosMessage)) {
            return;
        }
        StringBuilder builder = new StringBuilder(statusChange + System.lineSeparator());
        builder.append(qosMessage);
        Log.debug(TAG, builder.toString());
        targetView.setText(builder.toString());
    }

    // Cover cards keep their size. For a longer name, each step measures at the current size and
    // stops once it fits the column width. For example, if only 27 dip fits, the sizes 30, 29 and
    // 28 fail and 27 is kept. If nothing fits, the loop ends at 20 without measuring that size.
    @Override
    public void setPrimaryNameForAutoSize(CharSequence name) {
        if (this instanceof CoverCallCardFragment) {
            mPrimaryName.setText(name);
        } else {
            boolean isOverLimit = !TextUtils.isEmpty(name) && name.length() > NAME_MAX_SIZE_MAX_LENGTH;
            float finalSize = NAME_MAX_SIZE;
            if (isOverLimit) {
                float currentSize = NAME_MAX_SIZE;
                int columnId = isRelayoutCaasPrimary()
                        ? 1003
                        : 1001;
                int maxHiddenWidth = ColumnSystemApi.create().getWidth(columnId);
                do {
                    float measuredWidth = MeetimeTextUtil.getTextWidth(name,
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    currentSize, getResources().getDisplayMetrics()));
                    if (measuredWidth < maxHiddenWidth) {
                        break;
                    }
                    finalSize = --currentSize;
                } while (currentSize > NAME_MIN_SIZE);
            }
            mPrimaryName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, finalSize);
            mPrimaryName.setText(name);
        }
    }

    // Checks are ordered. A CaaS video call or layout uses the count-based margin, unless it is a
    // share-screen call not yet active. A connected list or a missing photo uses the multi margin.
    // Otherwise the normal margin applies when the wave ring is hidden or the call is multi-party,
    // and 0 when it is not.
    private int getNameTopMargin() {
        Call call = CallList.getInstance().getFirstCall();
        // state 3: the share screen call is already active
        boolean isEventFlag = CallUtils.isThirdPartyShareScreenCall(call)
                && call.getState() != 3;
        if ((CallUtils.isCaasVideoCall(call) || mIsCaasVideoPrimaryLayout) && !isEventFlag) {
            return adjustCaasPrimaryInfoMargin(CallList.getInstance().getLiveCallCount());
        }
        if (isShowConnectedList() || !isPhotoExist) {
            return getDimensionPixelSize(R.dimen.name_top_margin_multi);
        }
        boolean needTopMargin = (!ViewUtils.isViewVisible(mPhotoWaveRing)
                || CallUtils.isMultiPartyCaasVoip(call));
        return needTopMargin ? getDimensionPixelSize(R.dimen.name_top_margin) : 0;
    }

    // Sets the name margin and, when a connected list is shown above an incoming audio or
    // share-screen call, adds one list item's height so the name sits below it.
    @Override
    public void resetPrimaryInfo() {
        super.resetPrimaryInfo();
        if (mPrimaryInfo == null) {
            return;
        } else if (!(mPrimaryInfo.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) mPrimaryInfo.getLayoutParams();
        params.topMargin = getNameTopMargin();
        Call call = CallList.getInstance().getIncomingCall();
        if (isShowConnectedList()
                && (CallUtils.isAudioCall(call) || CallUtils.isThirdPartyShareScreenCall(call))) {
            params.topMargin += getDimensionPixelSize(R.dimen.multi_call_list_item_height);
        }
        mPrimaryInfo.setLayoutParams(params);
    }

    // Pushes the photo below the connected list for an incoming multi-party CaaS audio call, and
    // otherwise resets the margin to 0; it is skipped when HiCarUtils.isMirrorLink is true.
    private void resetPhotoLayout() {
        if (this.mPhotoLayout == null || HiCarUtils.isMirrorLink()) {
            return;
        }
        Call incomingCall = CallList.getInstance().getIncomingCall();
        if (this.mPhotoLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) this.mPhotoLayout.getLayoutParams();
            if (isShowConnectedList() && CallUtils.isMultiPartyCaasVoip(incomingCall)
                    && CallUtils.isAudioCall(incomingCall)) {
                params.topMargin = this.mConnectedCallList.getHeight();
            } else {
                params.topMargin = 0;
            }
        }
    }

    @Override
    public void updateContactPhoto() {
		super.updateContactPhoto();
        Call call = CallList.getInstance().getFirstCall();
        // third party call type 1 is the share screen call, state 3 means active
        boolean shareScreenCall = (call != null && call.isThirdPartyCallByType(1)
                && call.getState() != 3);
        // && binds tighter than ||, so this is true for a video call that is not a pending
        // share-screen call, or whenever the CaaS video layout is in use.
        boolean isPhotoHidden = CallUtils.isVideoCall(call) && !shareScreenCall || mIsCaasVideoPrimaryLayout;
        boolean showPhoto = (CallUtils.isVideoCall(call) && !CallUtils.isIncomingCall(call)
                && !shareScreenCall)
                || !isPhotoExist;
        boolean isVoiceToVideoCall = (call != null) && call.isVoiceToVideo();
        // When this is true the photo is hidden, not shown; a call that is turning from voice to
        // video never takes that branch.
        boolean isShowContactPhoto = !isVoiceToVideoCall && (isShowConnectedList() || isPhotoHidden
                || showPhoto);
        // A multi-party CaaS audio call without a connected list always shows the photo. Otherwise
        // the photo and audio party list are hidden, or the photo is shown if one exists. The
        // margin is recomputed unless the CaaS primary info is being relaid out.
        if (CallUtils.isMultiPartyCaasVoip(call) && CallUtils.isAudioCall(call)
                && !isShowConnectedList()) {
            showContactPhoto(true);
        } else if (isShowContactPhoto) {
            showContactPhoto(false);
            ViewUtils.setViewGone(mAudioCallPartyList);
        } else if (isPhotoExist) {
            showContactPhoto(true);
        }
        if (!isRelayoutCaasPrimary()) {
            resetPrimaryInfo();
        }
    }

    // A fraud call replaces the photo with the alert avatar; false leaves the current image.
    @Override
    public void updateFraudAlert(boolean isFraudCall) {
        super.updateFraudAlert(isFraudCall);
        if (isFraudCall) {
            setDrawableToImageView(mPhoto, AvatarUtils.getDrawableByResId(getActivity(),
                    R.drawable.avatar_alert_call));
        }
    }

    // Shows or hides the video party list and reloads its data only when it is shown.
    @Override
    public void showVideoCallPartyList(boolean isShow) {
        super.showVideoCallPartyList(isShow);
        ViewUtils.setViewVisibility(mVideoCallPartyList, isShow ? View.VISIBLE : View.GONE);
        if (!isShow) {
            return;
        }
        if (mVideoCallPartyList != null) {
            mVideoCallPartyList.refreshData(true, true);
        }
    }

    // Same as showVideoCallPartyList for the audio party list, with its own refresh flags.
    @Override
    public void showAudioCallPartyList(boolean isShow) {
        super.showAudioCallPartyList(isShow);
        ViewUtils.setViewVisibility(mAudioCallPartyList, isShow ? View.VISIBLE : View.GONE);
        if (!isShow) {
            return;
        }
        if (mAudioCallPartyList != null) {
            mAudioCallPartyList.refreshData(false, false);
        }
    }

    // Shown only if the presenter was created in onCreate, no connected list is displayed, and the
    // primary call auto-plays the CaaS waiting tone.
    private void showVideoRingtoneSettingGuideTip() {
        Log.info(TAG, "showVideoRingtoneSettingGuideTip");
        if (mGuideTipsPresenter == null || isShowConnectedList()) {
            return;
        }
        Call call = getPresenter().getPrimaryCall();
        if (call != null && call.isAutoPlayCaasWaitingTone()) {
            mGuideTipsPresenter.setHiCallVideoRingtoneTipView(mPhoto,
                    1, getString(R.string.hicall_open_play_video_ringtone_switch_tips));
            mGuideTipsPresenter.start();
        }
    }

    // isIntentToPlay reads the play button's selected state. A finished load plays when auto-play
    // is on or a play was requested; an unfinished load shows loading for a request and does
    // nothing for auto-play. In the last case, a paused player is prepared again with
    // showVideoRingtone(false); otherwise the play tip is shown.
    @Override
    public void updateVideoRingtoneView(boolean isLoadComplete, String filePath,
            boolean isAutoPlayVideoRingtone) {
        super.updateVideoRingtoneView(isLoadComplete, filePath, isAutoPlayVideoRingtone);
        boolean isIntentToPlay = (mPlayButton != null) && (mPlayButton.isSelected());
        Log.info(TAG,
                "updateVideoRingtoneView isLoadComplete:" + isLoadComplete + ", " + "filePath:"
                        + filePath + ", " + "isAutoPlayVideoRingtone:" + isAutoPlayVideoRingtone
                        + ", " + "isIntentToPlay:" + isIntentToPlay);
        if (isLoadComplete && (isAutoPlayVideoRingtone || isIntentToPlay)) {
            initVideoRingtoneView();
            prepareForShowVideoRingtone();
            if (isIntentToPlay) {
                getPresenter().showVideoRingtone(true);
            }
        } else if (!isLoadComplete && isIntentToPlay) {
            ViewUtils.setViewVisible(mVideoRingtoneLoadingView);
        } else if (!isLoadComplete && isAutoPlayVideoRingtone) {
            Log.debug(TAG, "updateVideoRingtoneView UI doesn't respond to changes.");
        } else {
            if (ViewUtils.isViewVisible(mContactPhoto)) {
                Log.debug(TAG, "mContactPhoto is not visible.");
                ViewUtils.setViewVisible(mPlayLayout);
                controlPhotoWaveAnimation(false);
            } else {
                showPlayCTRLWhenPhotoVisible(true);
            }
            ViewUtils.setViewSelected(mPlayButton, false);
            if (BaseMediaPlayer.getInstance().isPause()) {
                initVideoRingtoneView();
                prepareForShowVideoRingtone();
                getPresenter().showVideoRingtone(false);
            } else {
                showVideoRingtonePlayGuideTip();
            }
        }
    }

    // Hides every ringtone view, stops the wave ring and restores the menu colour. It leaves full
    // screen by showing the call info and anchoring the sheet, and hides the guide tip.
    @Override
    public void stopPlayVideoRingtone() {
        super.stopPlayVideoRingtone();
        Log.info(TAG, "stopPlayVideoRingtone");
        ViewUtils.setViewGone(mMediaPlayerView);
        ViewUtils.setViewGone(mPlayLayout);
        ViewUtils.setViewSelected(mPlayButton, false);
        ViewUtils.setViewGone(mVideoRingtoneLoadingView);
        controlPhotoWaveAnimation(false);

        if (mMenuView != null && mMenuView.getBackground() instanceof GradientDrawable
                && getActivity() != null) {
            ((GradientDrawable) mMenuView.getBackground()).setColor(
                    getResources().getColor(R.color.bottom_menu_panel_bg_color,
                            getActivity().getTheme()));
        }
        if (isVideoFullScreen) {
            ViewUtils.setViewVisible(mPrimaryCallInfoContainer);
            if (mBottomSheet != null) {
                mBottomSheet.updateSheetState(HwBottomSheet.SheetState.ANCHORED);
            }
            isVideoFullScreen = false;
        }
        hideVideoRingtoneGuideTip();
    }

    // Shows the play tip under the same conditions as showVideoRingtoneSettingGuideTip.
    private void showVideoRingtonePlayGuideTip() {
        Log.info(TAG, "showVideoRingtonePlayGuideTip");
        if (mGuideTipsPresenter == null || isShowConnectedList()) {
            return;
        }
        Call call = getPresenter().getPrimaryCall();
        if (call != null && call.isAutoPlayCaasWaitingTone()) {
            mGuideTipsPresenter.setHiCallVideoRingtoneTipView(
                    mPhoto, 0, getString(R.string.hicall_play_video_ringtone_tips));
            mGuideTipsPresenter.start();
        }
    }

    // Stops any guide tip; safe to call when none was created.
    private void hideVideoRingtoneGuideTip() {
        Log.info(TAG, "hideVideoRingtoneGuideTip");
        if (mGuideTipsPresenter != null) {
            mGuideTipsPresenter.stop();
        }
    }

    // Toggles the sheet: anchored collapses; hidden or collapsed anchors unless the sheet should
    // stay hidden; expanded collapses for reception-only calls and anchors otherwise.
    public void updateBottomSheetState() {
        if (mBottomSheet == null) {
            return;
        }
        switch (mBottomSheet.getSheetState()) {
            case ANCHORED:
                mBottomSheet.updateSheetState(HwBottomSheet.SheetState.COLLAPSED);
                break;
            case HIDDEN:
            case COLLAPSED:
                if (mBottomSheet.shouldHide()) {
                    return;
                }
                mBottomSheet.updateSheetState(HwBottomSheet.SheetState.ANCHORED);
                break;
            case EXPANDED:
                if (CallUtils.isOnlySupportedReception(getPresenter().getPrimaryCall())) {
                    mBottomSheet.updateSheetState(HwBottomSheet.SheetState.COLLAPSED);
                } else {
                    mBottomSheet.updateSheetState(HwBottomSheet.SheetState.ANCHORED);
                }
                break;
            default:
                break;
        }
    }

    // While a call is incoming, the connected list gets the CaaS top margin and column width, and
    // each item's name width is capped.
    @Override
    public void updateConnectedCallListLayout() {
        super.updateConnectedCallListLayout();
        if (CallList.getInstance().getIncomingCall() != null && this.mConnectedCallList != null
                && this.mConnectedCallList.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margin =
                    (ViewGroup.MarginLayoutParams) this.mConnectedCallList.getLayoutParams();
            margin.topMargin = getDimensionPixelSize(R.dimen.secondary_caas_call_info_margin_top);
            ColumnSystemApi.create().refreshLayoutWidth(mConnectedCallList, 1003);
            for (MultiListItem listItem : this.mListItems) {
                listItem.nameView.setMaxWidth(getDimensionPixelSize(
                    R.dimen.multi_call_list_item_name_max_width_pad_cass_video));
            }
            this.mConnectedCallList.setLayoutParams(margin);
        }
    }

    // Forwards the audio QoS warning to the call button fragment when it exists.
    @Override
    public void updateVoipAudioQosLowState(boolean tagName, boolean showMsg) {
        if (mCallButtonFragment != null) {
            mCallButtonFragment.updateVoipAudioQosLowView(tagName, showMsg);
        }
    }

    // The video warning icon is shown only while the camera is on; the message flag is passed
    // through as given.
    @Override
    public void updateVoipVideoQosLowState(boolean showIconView, boolean showMsg) {
        FragmentActivity activity = getActivity();
        VTCallButtonFragment callButton = null;
        if (activity instanceof InCallActivity) {
            callButton = ((InCallActivity) activity).getVTCallButtonFragment();
        }
        boolean showVideoQosLow = showIconView && InCallCameraManager.getInstance().isCameraOn();
        if (callButton != null) {
            callButton.updateVoipVideoQosLowView(showVideoQosLow, showMsg);
        } else {
            Log.debug(TAG, "updateVoipVideoQosLowState,but VtCallButtonFragment is null");
        }
    }

    // Looks up the child fragment in the call button container and keeps it only if it is a
    // CallButtonFragment.
    private void initCallButtonFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.callButtonFragment);
        mCallButtonFragment = (fragment instanceof CallButtonFragment) ? (CallButtonFragment)
                fragment : null;
    }

    @Override
    public void hideElapsedTimeView() {
        ViewUtils.setViewGone(mElapsedTime);
    }

    @Override
    public void hideElapsedTimeLayout() {
        ViewUtils.setViewGone(mElapsedTimeLayout);
    }

    // Unfolded portrait video calls get an absolute top margin of the status bar plus the top
    // button margin. Other cases add the status bar height on top of whatever margin is already
    // set.
    @Override
    public void resetContainerLayout() {
        Optional.ofNullable(mPrimaryCallCardContainer).ifPresent(callCardContainer -> {
            boolean isUnfolded = FoldScreenUtil.isUnfoldedState();
            int statusBarHeight = AppUtils.getStatusBarHeight(getActivity());
            Call call = CallList.getInstance().getFirstCall();
            ViewGroup.LayoutParams params = mPrimaryCallCardContainer.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                if (isUnfolded && !AppUtils.isLandscape(getContext()) && CallUtils.isVideoCall(
                        call)) {
                    ((ViewGroup.MarginLayoutParams) params).topMargin = statusBarHeight
                            + getResources()
                            .getDimensionPixelSize(R.dimen.voip_vt_top_button_layout__top_margin);
                } else {
                    ((ViewGroup.MarginLayoutParams) params).topMargin += statusBarHeight;
                }
                mPrimaryCallCardContainer.setLayoutParams(params);
            }
        });
    }

    // Makes the first-use bubble visible when the delayed message from showTipsBubble arrives.
    @Override
    public void dispatcherHandleMsg(@NonNull Message msg) {
        if (msg.what == SHOW_TIPS_BUBBLE) {
            ViewUtils.setViewVisible(mBottomSheetFirstUseTipsBubble);
        }
    }

    // The bubble is posted only for outgoing calls while the preference is still true. The
    // preference is set to false in every case, so later anchored states never post it again.
    private void showTipsBubble() {
        if (mBottomSheetFirstUseTipsBubble == null) {
            return;
        }
        boolean isShowBubble = SharedPreferencesUtils.getBoolean(getContext(),
                BOTTOM_SHEET_TIPS_BUBBLE, true);
        if (CallUtils.isOutGoingCall(getPresenter().getPrimaryCall()) && isShowBubble) {
            sendEmptyMessageDelayed(SHOW_TIPS_BUBBLE, TIPS_BUBBLE_DELAY_TIME);
        }
        SharedPreferencesUtils.put(getContext(), BOTTOM_SHEET_TIPS_BUBBLE, false);
    }

    // Uses INVISIBLE rather than GONE, so the bubble keeps its layout space.
    public void hideTipsBubble() {
        if (ViewUtils.isViewVisible(mBottomSheetFirstUseTipsBubble)) {
            ViewUtils.setViewInvisible(mBottomSheetFirstUseTipsBubble);
        }
    }

    // Reports whether the ringtone video currently fills the screen after a touch-area tap.
    public boolean isVideoFullScreen() {
        return isVideoFullScreen;
    }
}
