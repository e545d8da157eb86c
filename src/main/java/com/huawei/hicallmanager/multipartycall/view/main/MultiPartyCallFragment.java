/*
 * Hosts the multiparty call screen. It inflates one content view that holds an audio layout, a
 * video grid, an enlarged-video layout and a beauty-effect layout, plus a bottom sheet with menu,
 * member and effect panels. Each show*Layout method makes one layout visible, hides the other
 * three, records mDisplayLayout, sets the keep-screen-on flag and, except for the beauty view,
 * moves the RankEngine voice-info listener. Call events from the manager arrive through the
 * MultiPartyCallUi callbacks and are fanned out to whichever layouts are in
 * mMultiPartyCallStateChangedListener, so switching layouts means adding layouts to that set and
 * removing them from it. The layout, panel type, sheet state and top party id are saved in
 * onSaveInstanceState, read back in onCreate, and reapplied by onLayoutDisplay once the own call
 * exists and by initBottomSheet once the sheet lays out.
 */
package com.huawei.hicallmanager.multipartycall.view.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.hicallmanager.BackGroundSurfaceView;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.FragmentDisplayManager;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.InCallCameraManager;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.ProximitySensor;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.foldscreen.FoldScreenPresenter;
import com.huawei.hicallmanager.mediaeffect.MediaEffectSceneStatus;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.data.CallPartyInfo;
import com.huawei.hicallmanager.multipartycall.data.Priority;
import com.huawei.hicallmanager.multipartycall.data.VideoStatusInfo;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.multipartycall.model.MultiPartyCall;
import com.huawei.hicallmanager.multipartycall.rankengine.RankEngine;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;
import com.huawei.hicallmanager.multipartycall.utils.MultiPartyConstants.DisplayLayout;
import com.huawei.hicallmanager.multipartycall.view.audio.MultiPartyCallAudioLayout;
import com.huawei.hicallmanager.multipartycall.view.effect.MultiPartyEffectBeautifyLayout;
import com.huawei.hicallmanager.multipartycall.view.enlarge.MultiPartyCallEnlargeLayout;
import com.huawei.hicallmanager.multipartycall.view.enlarge.MultiPartyEnlargeVideoListener;
import com.huawei.hicallmanager.multipartycall.view.enlarge.MultiPartyEnlargeVideoShrinkListener;
import com.huawei.hicallmanager.multipartycall.view.video.MultiPartyCallVideoLayout;
import com.huawei.hicallmanager.screenreader.ScreenReaderHelper;
import com.huawei.hicallmanager.sharescreen.ShareScreenManager;
import com.huawei.hicallmanager.statistical.BottomSheetStatsReporter;
import com.huawei.hicallmanager.temperature.ThermalControlConstant;
import com.huawei.hicallmanager.uikit.HwBottomSheet;
import com.huawei.hicallmanager.utils.AccessibilityUtil;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.hicallmanager.view.panel.BottomSheetPanelManager;
import com.huawei.hicallmanager.view.panel.MeeTimeBottomSheet;
import com.huawei.hicallmanager.view.panel.PanelType;
import com.huawei.hicallmanager.view.panel.config.BottomSheetConfig;
import com.huawei.hicallmanager.view.panel.config.EffectPanelConfig;
import com.huawei.hicallmanager.view.panel.config.MenuPanelConfig;
import com.huawei.hicallmanager.view.panel.listener.MeeTimeBottomSheetListener;
import com.huawei.hicallmanager.view.panel.listener.MenuPanelClickListener;
import com.huawei.hicallmanager.view.panel.menu.MeeTimeMenuPresenter;
import com.huawei.hicallmanager.view.panel.menu.MenuPanelItem;
import com.huawei.hicallmanager.view.rulerutil.AppUtil;
import com.huawei.hiuikit.permission.PermissionsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * This class displays the UI content for multiparty calls.
 */
public class MultiPartyCallFragment extends Fragment implements MultiPartyCallUi, MenuPanelClickListener,
    FoldScreenPresenter.OnFoldScreenFoldStateChange {
    /**
     * Handler for handling UI events.
     */
    public static class UiHandler extends Handler {
        /**
         * Held weakly so a message still queued after the fragment is gone does not keep it
         * reachable; handleMessage drops the message once the reference has been cleared.
         */
        private final WeakReference<MultiPartyCallFragment> mRef;

        public UiHandler(MultiPartyCallFragment fragment) {
            mRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            MultiPartyCallFragment fragment = mRef.get();
            if (fragment == null) {
                Log.error(TAG, "handleMessage return for invalid reference");
                return;
            }
            // SHOW_TIPS_BUBBLE is posted with a delay by showExpandPanelTips, and
            // RESPOND_HALF_FOLD is posted by onFoldExpand and onHalfFold; any other code is
            // ignored.
            switch (message.what) {
                case SHOW_TIPS_BUBBLE:
                    ViewUtils.setViewVisible(fragment.mPanelTipsView);
                    break;
                case RESPOND_HALF_FOLD:
                    fragment.respondHalfFold();
                    break;
                default:
                    break;
            }
        }
    }

    private static final String TAG = "MultiPartyCallFragment";
    private static final int SHOW_TIPS_BUBBLE = 1001;
    private static final int RESPOND_HALF_FOLD = 1003;
    /**
     * Bundle keys written in onSaveInstanceState and read in onCreate. The layout, panel type and
     * sheet state are stored as enum ordinals, not names.
     */
    private static final String CURRENT_TOP_CALL_PARTY_ID_KEY = "CURRENT_TOP_CALL_PARTY_ID";
    private static final String CURRENT_DISPLAY_LAYOUT_KEY = "CURRENT_DISPLAY_LAYOUT";
    private static final String CURRENT_PANEL_TYPE_KEY = "CURRENT_PANEL_TYPE";
    private static final String CURRENT_PANEL_STATE_KEY = "CURRENT_PANEL_STATE";
    /**
     * Limit on how many times the collapse toast may be shown, counted across sessions in shared
     * preferences under multi_panel_display_toast_count.
     */
    private static final int DISPLAY_PANEL_TOAST_MAX_COUNT = 3;
    /**
     * Number of grid columns the menu spans in resetContainerLayout, before one gutter is added on
     * each side.
     */
    private static final int BOTTOM_SHEET_COLUMN_COUNT = 6;
    /**
     * Delay in milliseconds between anchoring the sheet and showing the expand-panel tips bubble.
     */
    private static final int TIPS_BUBBLE_DELAY_TIME = 500;
    /**
     * Created with this fragment, so it only holds the weak reference described above.
     */
    private final UiHandler mHandler = new UiHandler(this);
    /**
     * Called by the bottom sheet when the beautify panel is entered or left. The menu background
     * turns transparent over the beauty preview and returns to the panel drawable otherwise. It
     * does nothing before onCreateView has found mMenuView.
     */
    private final MeeTimeBottomSheet.OnBeautifyLevelChangeListener levelChangeListener =
        new MeeTimeBottomSheet.OnBeautifyLevelChangeListener() {
            @Override
            public void updateBottomSheetAlpha(boolean isBeautifyLayout) {
                if (mMenuView == null) {
                    return;
                }
                if (isBeautifyLayout) {
                    mMenuView.setBackgroundColor(getResources().getColor(R.color.transparent));
                } else {
                    mMenuView.setBackgroundResource(R.drawable.bottom_menu_panel_bg);
                }
            }
        };
    private MeeTimeBottomSheet mBottomSheet;
    private MeeTimeMenuPresenter mMeeTimeMenu;
    private MultiPartyCallAudioLayout mAudioLayout;
    private MultiPartyCallVideoLayout mVideoLayout;
    private BackGroundSurfaceView mBackgroundSurface;
    private MultiPartyEffectBeautifyLayout mBeautifyLayout;
    /**
     * Last value applied by setScreenOn. A repeated call with the same value returns early,
     * without touching the window flag or the proximity sensor.
     */
    private boolean mHasSetScreenOn = false;
    private MultiPartyCallEnlargeLayout mEnlargeLayout;
    private FrameLayout mMultiPartyCallContentView;
    private FrameLayout mContainerLayout;

    // This is for recording the last talking call party id.
    private String mTopCallPartyId;

    // This is for recording the display fragment panel type.
    private PanelType mDisplayPanel = PanelType.MENU_PANEL;

    /**
     * Sheet state to restore. It starts ANCHORED, may be replaced from the saved bundle in
     * onCreate, and is applied by initBottomSheet when the sheet lays out.
     */
    private HwBottomSheet.SheetState mPanelState = HwBottomSheet.SheetState.ANCHORED;
    /**
     * Created lazily on the first thermal event and reused afterwards.
     */
    private ThermalControlHelper mThermalControlHelper;

    /**
     * Which layout is in front. Every show*Layout method sets it, onSaveInstanceState saves it,
     * and onLayoutDisplay and onBackPressed branch on it.
     */
    private DisplayLayout mDisplayLayout = DisplayLayout.AUDIO_VIDEO_LAYOUT;
    /**
     * True between enableEnlargeLayout and disableEnlargeLayout. When the beauty layout is closed,
     * it decides whether the enlarged view or the grid comes back.
     */
    private boolean mIsEnlargeEnabled = false;
    /**
     * Latched to true once the multiparty call's UI call is seen in state 5. It is cleared only
     * when a party then reports state 3 with reason 5.
     */
    private boolean mIsWaitingForAnswer = false;

    // Record the MultiPartyCallStateChangedListeners, used for notifying the call state change event.
    private final Set<MultiPartyCallStateChangedListener> mMultiPartyCallStateChangedListener = new HashSet<>();
    /**
     * Layouts told about half-fold changes by respondHalfFold. It is filled in onViewCreated only
     * on devices that support half fold and only outside multi-window mode.
     */
    private final Set<HalfFoldListener> mHalfFoldListener = new HashSet<>();
    private MultiPartyNetWorkTipsView mNetworkTipsView;
    /**
     * When true, onStart refreshes the panel view. onCreate with saved state and the add-party
     * result set it to false to skip one refresh, and onStart always sets it back to true.
     */
    private boolean mShouldRestorePanel = true;

    /**
     * Opened on device-protected storage in onCreateView, so it can be read before the user
     * unlocks the device. It holds the toast counter and the one-time tips flag.
     */
    private SharedPreferences mSharedPreferences;
    private FrameLayout mMenuView;
    private View mPanelTipsView;

    /**
     * Set when the camera permission result comes back without CAMERA granted. onResume then
     * checks the permission again and opens the camera if it has been granted since.
     */
    private boolean isRequestCameraPermissionMultiPartyCall = false;

    /**
     * Installed on the video grid. Enlarging a party swaps the screen to the enlarged layout
     * through enableEnlargeLayout; a null party is only logged.
     */
    private final MultiPartyEnlargeVideoListener mMultiPartyEnlargeVideoListener = (multiPartyCall) -> {
        if (multiPartyCall == null) {
            Log.error(TAG, "mMultiPartyEnlargeVideoListener: multiPartyCall null");
        } else {
            Log.info(TAG, "enlarge call with callId: " + multiPartyCall.getCallId());
            enableEnlargeLayout(multiPartyCall);
        }
    };

    /**
     * Installed on the enlarged layout. A null party is logged with an empty id but is still
     * passed to disableEnlargeLayout.
     */
    private final MultiPartyEnlargeVideoShrinkListener mMultiPartyEnlargeVideoShrinkListener = (multiPartyCall) -> {
        String callId = (multiPartyCall == null) ? "" : multiPartyCall.getCallId();
        Log.info(TAG, "shrink call with callId: " + callId);
        disableEnlargeLayout(multiPartyCall);
    };

    /**
     * Closes the own camera and disables the camera button.
     */
    public void switchMyToVoiceCall() {
        // Closes the camera and greys out the camera button only when the menu presenter has been
        // set by configBottomSheetPanel.
        Optional.ofNullable(mMeeTimeMenu).ifPresent(e -> {
            e.closeCamera();
            e.enableButton(MenuPanelItem.CAMERA_BUTTON, false);
        });
        // The camera manager turns the camera off even when there is no menu presenter yet.
        InCallCameraManager.getInstance().toggleCameraOnOrOff(false);
    }

    @Override
    public void cleanDisplayPanelToastAndTipsStatus() {
        // Resetting the shared flag lets showDisplayPanelToast show the collapse toast again on
        // the next collapse, still within the stored count limit.
        hideExpandPanedTips();
        CallPartyUtils.setIsPanelToastShowed(false);
    }

    /** {@inheritDoc} */
    @Override
    public void updateCallElapsedTime(String callId, String timeText) {
        Optional.ofNullable(mMeeTimeMenu).ifPresent(e -> e.setCallTime(callId, timeText));
    }

    /**
     * Connects the layouts' click, enlarge, shrink and beauty-hide callbacks to this fragment.
     * Only the video and audio layouts are registered for call-state events here; the enlarged
     * layout joins that set only when it is brought to the front.
     */
    private void initViewEvent() {
        if (mEnlargeLayout != null) {
            mEnlargeLayout.setMultiPartyEnlargeVideoShrinkListener(mMultiPartyEnlargeVideoShrinkListener);
            mEnlargeLayout.setLayoutClickedListener(this);
        }
        if (mVideoLayout != null) {
            mVideoLayout.setMultiPartyEnlargeVideoListener(mMultiPartyEnlargeVideoListener);
            mVideoLayout.setLayoutClickedListener(this);
            addMultiPartyCallStateChangedListener(mVideoLayout);
        }
        if (mAudioLayout != null) {
            mAudioLayout.setLayoutClickedListener(this);
            addMultiPartyCallStateChangedListener(mAudioLayout);
        }
        if (mBeautifyLayout != null) {
            mBeautifyLayout.setEffectBeautifyHideListener(this);
        }
    }

    /**
     * Reverses enableEnlargeLayout. The grid gets call events again and the enlarged layout stops
     * receiving them. In video mode the grid is rebuilt around the shrunk party and ranking skips
     * one cycle for it at zoom priority; otherwise the audio layout is shown.
     */
    private void disableEnlargeLayout(CallParty multiPartyCall) {
        addMultiPartyCallStateChangedListener(mVideoLayout);
        removeMultiPartyCallStateChangedListener(mEnlargeLayout);
        if (MultiPartyCallManager.getInstance().isCurrentVideoLayout()) {
            mVideoLayout.setUpByShrinkLargeVideoLayout(multiPartyCall);
            showVideoLayout();
            RankEngine.getInstance().pauseSortingOneCycle(multiPartyCall, Priority.ZOOM_PRI);
        } else {
            showAudioLayout();
        }
        // The sheet returns to the menu panel in either case.
        Optional.ofNullable(mBottomSheet).ifPresent(e -> {
            e.displayView(PanelType.MENU_PANEL);
        });
        mIsEnlargeEnabled = false;
    }

    /**
     * Swaps call events from the grid to the enlarged layout before showing it, so the enlarged
     * layout receives every event from this point on.
     */
    private void enableEnlargeLayout(CallParty multiPartyCall) {
        // To make enlargeLayout can receive the events, need add it to listener queue.
        addMultiPartyCallStateChangedListener(mEnlargeLayout);
        removeMultiPartyCallStateChangedListener(mVideoLayout);
        showEnlargeVideoLayout();
        // The grid order is read before the other members are unsubscribed, so the enlarged layout
        // gets the order as it stood when the user enlarged the party.
        List<CallParty> callPartyOrdered = mVideoLayout.getCallPartyOrdered();
        mVideoLayout.unsubscribeOtherMember(multiPartyCall);
        mEnlargeLayout.enlargeVideo(multiPartyCall,
            getResources().getDimension(R.dimen.meetime_bottom_panel_one_row_height), callPartyOrdered);
        Optional.ofNullable(mBottomSheet).ifPresent(e -> e.displayView(PanelType.MENU_PANEL));
        // The ranking lock list is cleared, and mIsEnlargeEnabled is set last, once the enlarged
        // view is fully set up.
        RankEngine.getInstance().clearAllLockList();
        ScreenReaderHelper.setViewAccessibilityEvent(getActivity(), mEnlargeLayout, getClass().getName());
        mIsEnlargeEnabled = true;
    }

    /**
     * Looks up a party by id in the grid's ordered list. A null or empty id is compared as an
     * empty string, and no match yields an empty Optional; onLayoutDisplay then skips the enlarge
     * restore.
     */
    private Optional<CallParty> getCurrentCallPartyById(String activeMemberId) {
        String callId = TextUtils.isEmpty(activeMemberId) ? "" : activeMemberId;
        return Optional.ofNullable(mVideoLayout.getCallPartyOrdered()
            .stream()
            .filter(e -> e.getCallId().equals(callId))
            .findAny()
            .orElse(null));
    }

    /**
     * Builds the effect, menu and sheet configs and hands them to the sheet. If the layout has no
     * sheet it returns early, mMeeTimeMenu stays unset, and the Optional-wrapped menu calls
     * elsewhere do nothing.
     */
    private void configBottomSheetPanel(View view) {
        mBottomSheet = view.findViewById(R.id.multi_party_call_fragment);
        if (mBottomSheet == null) {
            return;
        }
        EffectPanelConfig effectPanelConfig = EffectPanelConfig.ConfigBuilder.builder()
            .seekBarStateListener(mBottomSheet)
            .enableSceneView(false)
            .build();
        MenuPanelConfig menuPanelConfig = MenuPanelConfig.ConfigBuilder.builder().panelClickListener(this).build();
        MultiPartyCallVideoLayout videoLayout = this.mVideoLayout;
        MultiPartyCallEnlargeLayout enlargeLayout = this.mEnlargeLayout;
        MeeTimeBottomSheetListener sheetListener;
        // The sheet listener needs both the grid and the enlarged layout. If either is missing,
        // the sheet gets a null listener, so initBottomSheet and the panel-state and height
        // handlers below are not reached through it.
        if (videoLayout != null && enlargeLayout != null) {
            sheetListener = getSheetListener(videoLayout, enlargeLayout);
        } else {
            sheetListener = null;
        }
        // The three panels the sheet can show; displayView switches among them elsewhere in this
        // class.
        PanelType[] panelTypeArray = {PanelType.MENU_PANEL, PanelType.MEMBER_PANEL, PanelType.EFFECT_PANEL};
        BottomSheetConfig bottomSheetConfig = BottomSheetConfig.ConfigBuilder.builder()
            .enableImmersiveMode(!DeviceUtils.IS_MOBILE
                || FoldScreenUtil.isUnfoldedState() && !UiUtils.isInMultiWindowMode(getActivity()))
            .menuPanelConfig(menuPanelConfig)
            .effectPanelConfig(effectPanelConfig)
            .onBottomSheetListener(sheetListener)
            .onBeautifyLevelChangeListener(levelChangeListener)
            .build();
        mBottomSheet.configPanel(panelTypeArray, bottomSheetConfig);
        // Tapping the empty content area toggles the sheet. The touch listener set in
        // setMultiPartyCallFragmentClickEvent returns false, so this click still fires.
        Optional.ofNullable(mMultiPartyCallContentView)
            .ifPresent(e -> e.setOnClickListener(v -> mBottomSheet.toggleBottomSheet()));
        // mMeeTimeMenu is only assigned here, from the configured sheet.
        mBottomSheet.getMenuPresenter().ifPresent(e -> mMeeTimeMenu = e);
    }

    /**
     * Routes sheet callbacks: the layout pass restores the saved panel, state changes go to the
     * handler for the panel type, and height changes go to the layout in front.
     */
    @NonNull
    private MeeTimeBottomSheetListener getSheetListener(MultiPartyCallVideoLayout videoLayout,
        MultiPartyCallEnlargeLayout enlargeLayout) {
        return new MeeTimeBottomSheetListener() {
            @Override
            public void onPanelLayout() {
                // This is the point where the saved panel type and sheet state are reapplied,
                // after the sheet has been laid out.
                initBottomSheet();
            }

            @Override
            public void onPanelStateChange(PanelType type, HwBottomSheet.SheetState newState) {
                switch (type) {
                    case MENU_PANEL:
                        processMenuPanelState(videoLayout, newState);
                        break;
                    case MEMBER_PANEL:
                        processMemberPanelState(newState);
                        break;
                    case EFFECT_PANEL:
                        processEffectPanelState(newState);
                        break;
                    default:
                        Log.debug(TAG, "onPanelStateChange is another state");
                        break;
                }
            }

            @Override
            public void onSheetHeightChanged(float heightDp) {
                sheetHeightChanged(heightDp, videoLayout, enlargeLayout);
            }
        };
    }

    /**
     * Collapsing hides the tips bubble and may show the toast; anchoring shows the tips only if
     * the sheet has been expanded before; expanding hides the tips. The grid hears about the new
     * state only while the grid or audio layout is in front.
     */
    private void processMenuPanelState(MultiPartyCallVideoLayout videoLayout, HwBottomSheet.SheetState newState) {
        Log.info(TAG, "processMenuPanelState, state : " + newState);
        if (newState == HwBottomSheet.SheetState.COLLAPSED) {
            hideExpandPanedTips();
            showDisplayPanelToast();
        } else if (newState == HwBottomSheet.SheetState.ANCHORED) {
            if (isBottomSheetHasExpand()) {
                showExpandPanelTips();
            }
        } else if (newState == HwBottomSheet.SheetState.EXPANDED) {
            hideExpandPanedTips();
        } else {
            Log.debug(TAG, "onPanelStateChange: MENU_PANEL state is another");
        }
        if (mDisplayLayout.equals(DisplayLayout.AUDIO_VIDEO_LAYOUT)) {
            videoLayout.onBottomSheetPanelStateChanged(newState);
        }
    }

    /**
     * Does nothing outside video mode. Otherwise the height goes to the grid or to the enlarged
     * layout, depending on mDisplayLayout, and is dropped while the beauty layout is in front.
     */
    private void sheetHeightChanged(float heightDp, MultiPartyCallVideoLayout videoLayout,
        MultiPartyCallEnlargeLayout enlargeLayout) {
        if (!MultiPartyCallManager.getInstance().isCurrentVideoLayout()) {
            return;
        }
        if (mDisplayLayout.equals(DisplayLayout.AUDIO_VIDEO_LAYOUT)) {
            videoLayout.onBottomSheetPanelHeightChanged(heightDp);
        } else if (mDisplayLayout.equals(DisplayLayout.ENLARGE_LAYOUT)) {
            enlargeLayout.onBottomSheetPanelHeightChanged(heightDp);
        } else {
            Log.debug(TAG, "Not response to panel height changed");
        }
    }

    private void resetBottomMenu() {
        Optional.ofNullable(mBottomSheet).ifPresent(MeeTimeBottomSheet::resetMenuViewParams);
    }

    /**
     * In landscape, or on a tablet or unfolded screen, and outside multi-window mode, narrows the
     * menu to six columns plus two gutters. For example, if six columns measure 600 px and a
     * gutter is 24 px, the menu becomes 648 px wide.
     */
    private void resetContainerLayout() {
        if ((AppUtils.isLandscape(getActivity()) || CallUtils.isTabletOrUnfoldedState())
            && !UiUtils.isInMultiWindowMode(getActivity())) {
            int menuViewWidth = ColumnSystemApi.create().getWidthByColumnCount(
                getActivity(), BOTTOM_SHEET_COLUMN_COUNT)
                + ColumnSystemApi.create().getGutterWidth(getActivity()) * 2;
            ViewGroup.LayoutParams layoutParams = mMenuView.getLayoutParams();
            // The width is written only when the view already has layout params; otherwise the
            // width from the XML layout stays.
            if (layoutParams != null) {
                layoutParams.width = menuViewWidth;
                mMenuView.setLayoutParams(layoutParams);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void showInMultiPartyCallUi() {
        Log.debug(TAG, "showInMultiPartyCallUi. call");
        ViewUtils.setViewVisible(getView());
    }

    /** {@inheritDoc} */
    @Override
    public void hideInMultiPartyCallUi() {
        Log.debug(TAG, "hideInMultiPartyCallUi");
        ViewUtils.setViewInvisible(getView());
    }

    @Override
    public void onNewCallPartiesAdded(List<CallParty> addCallParties) {
        // New parties reach every current layout listener first; then the panel view is refreshed
        // so the member panel shows them.
        mMultiPartyCallStateChangedListener.forEach(l -> l.onNewCallPartiesAdded(addCallParties));
        Optional.ofNullable(mBottomSheet).ifPresent(MeeTimeBottomSheet::refreshPanelView);
    }

    @Override
    public void onVideoSubscribed(CallParty multiPartyCall) {
        mMultiPartyCallStateChangedListener.forEach(l -> l.onVideoSubscribed(multiPartyCall));
    }

    @Override
    public void onCallPartyInfoUpdated(CallParty multiPartyCall) {
        mMultiPartyCallStateChangedListener.forEach(l -> l.onCallPartyInfoUpdated(multiPartyCall));
    }

    @Override
    public void onAllCallPartyInfoUpdated() {
        mMultiPartyCallStateChangedListener.forEach(l -> l.onAllCallPartyInfoUpdated());
    }

    @Override
    public void onCallPartyStateChanged(CallParty multiPartyCall, int newState, int reasonCode) {
        // Once set, the latch stays on across calls until the state-3, reason-5 event below clears
        // it.
        mIsWaitingForAnswer = mIsWaitingForAnswer || isMultiPartyCallInState(5);

        // Only that event, arriving after the latch was set, closes the beauty layout, and only if
        // the beauty layout is in front.
        if (mIsWaitingForAnswer && 3 == newState && 5 == reasonCode) {
            mIsWaitingForAnswer = false;
            if (DisplayLayout.EFFECT_BEAUTIFY_LAYOUT.equals(mDisplayLayout)) {
                hideEffectBeautifyUi();
            }
        }
        mMultiPartyCallStateChangedListener.forEach(l -> l.onCallPartyStateChanged(multiPartyCall, newState,
            reasonCode));
        // In case of network call drop when Remote video is displayed, network tips view will be hidden
        checkVideoWeakNetTipsWhenDisconnect(multiPartyCall, reasonCode);
        // Falls back to the audio layout when the manager no longer reports video mode. Video mode
        // is not entered from here.
        if (!MultiPartyCallManager.getInstance().isCurrentVideoLayout()) {
            showAudioLayout();
        }
        mBottomSheet.notifyCallStatusChanged(multiPartyCall);
        Optional.ofNullable(mMeeTimeMenu).ifPresent(MeeTimeMenuPresenter::updateShareButtonState);
    }

    /** {@inheritDoc} */
    @Override
    public void onCallPartyCameraStateChanged(CallParty multiPartyCall, boolean isCameraOpen) {
        // Switches between grid and audio first; enlarged and beauty views are left as they are.
        // Then the layout listeners are notified.
        updateLayoutOnCallPartyStateChanged();
        mMultiPartyCallStateChangedListener.forEach(l -> l.onCallPartyCameraStateChanged(multiPartyCall,
            isCameraOpen));

        // A camera turning off resets that party's video status to action 0. If no other party is
        // still at action 5, this hides the weak-network tips.
        if (!isCameraOpen && CallPartyUtils.isCallPartyValid(multiPartyCall)) {
            checkVideoDynamicToReshow(
                new VideoStatusInfo(multiPartyCall.getCallId(), 0, "", ""));
        }

        if (CallPartyUtils.isCallPartyValid(multiPartyCall)) {
            // Only the user's own party drives the camera-related menu buttons.
            if (multiPartyCall.equals(MultiPartyCallManager.getInstance().getMyOwnCall())) {
                Optional.ofNullable(mMeeTimeMenu)
                    .ifPresent(e -> e.updateCameraRelatedButton(isCameraOpen));
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onCallPartyShareStateChangedInVideo(CallParty multiPartyCall, boolean isOnShareVideo) {
        mMultiPartyCallStateChangedListener.forEach(l -> l.onCallPartyShareStateChangedInVideo(multiPartyCall,
            isOnShareVideo));
        Optional.ofNullable(mMeeTimeMenu).ifPresent(MeeTimeMenuPresenter::updateShareButtonState);
    }

    @Override
    public void onCallPartyShareStateChangedInAudio(CallParty multiPartyCall, boolean isOnShareScreen) {
        // Unlike the camera case, listeners are notified before the layout is switched and the
        // panel refreshed.
        mMultiPartyCallStateChangedListener.forEach(l -> l.onCallPartyShareStateChangedInAudio(multiPartyCall,
            isOnShareScreen));
        Optional.ofNullable(mMeeTimeMenu).ifPresent(MeeTimeMenuPresenter::updateShareButtonState);
        updateLayoutOnCallPartyStateChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.debug(TAG, "onCreated");
        if (savedInstanceState == null) {
            return;
        }
        mTopCallPartyId = BundleHelper.getString(savedInstanceState, CURRENT_TOP_CALL_PARTY_ID_KEY, "");
        int displayLayoutKeyValue =
            BundleHelper.getInt(savedInstanceState, CURRENT_DISPLAY_LAYOUT_KEY, DisplayLayout.AUDIO_VIDEO_LAYOUT
                .ordinal());
        int currentPanelTypeKeyValue =
            BundleHelper.getInt(savedInstanceState, CURRENT_PANEL_TYPE_KEY, PanelType.MENU_PANEL.ordinal());
        int currentPanelStateKeyValue =
            BundleHelper.getInt(savedInstanceState, CURRENT_PANEL_STATE_KEY,
                HwBottomSheet.SheetState.ANCHORED.ordinal()
            );
        if (displayLayoutKeyValue >= 0 && displayLayoutKeyValue < DisplayLayout.values().length) {
            mDisplayLayout = DisplayLayout.values()[displayLayoutKeyValue];
        }
        if (currentPanelTypeKeyValue >= 0 && currentPanelTypeKeyValue < PanelType.values().length) {
            mDisplayPanel = PanelType.values()[currentPanelTypeKeyValue];
        }
        if (currentPanelStateKeyValue >= 0 && currentPanelStateKeyValue < HwBottomSheet.SheetState.values().length) {
            mPanelState = HwBottomSheet.SheetState.values()[currentPanelStateKeyValue];
        }
        // A saved beauty layout on the effect panel falls back to the grid and the menu panel when
        // effects are no longer available.
        boolean isEffectExist = MediaEffectSceneStatus.getInstance().isEffectAvailable();
        if (mDisplayPanel == PanelType.EFFECT_PANEL && mDisplayLayout == DisplayLayout.EFFECT_BEAUTIFY_LAYOUT
            && !isEffectExist) {
            mDisplayLayout = DisplayLayout.AUDIO_VIDEO_LAYOUT;
            mDisplayPanel = PanelType.MENU_PANEL;
        }
        // No need to restore panel in onStart
        mShouldRestorePanel = false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity is told about the attach only when it implements
        // FragmentDisplayManager.
        if (context instanceof FragmentDisplayManager) {
            ((FragmentDisplayManager) context).onFragmentAttached(this);
        }
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.debug(TAG, "onActivityCreated.");
        super.onActivityCreated(savedInstanceState);
        // Registers this UI with the manager first, then tells the current listeners that the call
        // is connected, and finally shows the restored layout if the own call exists.
        MultiPartyCallManager.getInstance().onUiReady(this);
        mMultiPartyCallStateChangedListener.forEach(MultiPartyCallStateChangedListener::onMultiPartyCallConnected);
        onLayoutDisplay();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        Log.debug(TAG, "onCreateView. ");
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // view.
        View fragmentView = inflater.inflate(R.layout.multipartycall_call_fragment, container, false);

        mMultiPartyCallContentView = fragmentView.findViewById(R.id.multiparty_call_content);
        mContainerLayout = fragmentView.findViewById(R.id.container_frame_layout);
        ViewUtils.setViewFitSystemWindow(mContainerLayout, true);
        mEnlargeLayout = fragmentView.findViewById(R.id.enlarge_frame_layout);
        mVideoLayout = fragmentView.findViewById(R.id.video_frame_layout);
        mAudioLayout = fragmentView.findViewById(R.id.audio_frame_layout);
        mBeautifyLayout = fragmentView.findViewById(R.id.effect_beautify_frame_layout);
        // The sheet is marked as belonging to a multiparty call and registered with the panel
        // manager before configBottomSheetPanel looks it up again and configures it.
        mBottomSheet = fragmentView.findViewById(R.id.multi_party_call_fragment);
        if (mBottomSheet != null) {
            mBottomSheet.setIsMpc(true);
        }
        BottomSheetPanelManager.getInstance().setMeeTimeBottomSheet(mBottomSheet);
        mPanelTipsView = fragmentView.findViewById(R.id.multi_panel_tips);
        mMenuView = fragmentView.findViewById(R.id.menu_view);
        mBackgroundSurface = fragmentView.findViewById(R.id.background_surface);
        // Must run after mMenuView has been found, since it resizes that view.
        resetContainerLayout();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(
            InCallApp.getContext().createDeviceProtectedStorageContext()
        );
        // The order matters: prepareNetWorkTips needs the content view, and configBottomSheetPanel
        // reads the grid and enlarged layouts found above.
        initPanelTipsLayout();
        initViewEvent();
        prepareNetWorkTips();
        configBottomSheetPanel(fragmentView);
        setMultiPartyCallFragmentClickEvent();
        return fragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers for fold changes only on half-fold devices outside multi-window. The grid and
        // enlarged layouts always listen then; the audio and beauty layouts only on landscape
        // half-fold devices.
        if (FoldScreenUtil.isSupportHalfFold() && !UiUtils.isInMultiWindowMode(getActivity())) {
            FoldScreenPresenter.getInstance().addFoldScreenFoldStateChangeListener(this);
            addHalfFoldListener(mVideoLayout);
            addHalfFoldListener(mEnlargeLayout);
            if (FoldScreenUtil.isLandHalfFoldDevice()) {
                addHalfFoldListener(mBeautifyLayout);
                addHalfFoldListener(mAudioLayout);
            }
        }
        Log.debug(TAG, "onViewCreated:ENTER.");
    }

    private void setMultiPartyCallFragmentClickEvent() {
        // Any touch-down on the content hides the tips bubble. Returning false leaves the event
        // unconsumed, so the click that toggles the sheet still happens.
        Optional.ofNullable(mMultiPartyCallContentView).ifPresent(e -> e.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hideExpandPanedTips();
            }
            return false;
        }));
    }

    /**
     * Raises the tips bubble by the navigation bar height. For example, a 16 px bottom margin with
     * a 48 px bar becomes 64 px. The height is added to the current margin, so it relies on
     * running once per inflated view.
     */
    private void initPanelTipsLayout() {
        if (mPanelTipsView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mPanelTipsView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            int validNavBarHeight = CallUtils.getValidNavBarHeight(getActivity());
            marginLayoutParams.bottomMargin = marginLayoutParams.bottomMargin + validNavBarHeight;
            mPanelTipsView.setLayoutParams(marginLayoutParams);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // While hidden, the container stops fitting system windows, the sheet is unregistered from
        // the panel manager and the background surface is gone; showing the fragment again
        // reverses all three.
        super.onHiddenChanged(hidden);
        ViewUtils.setViewFitSystemWindow(mContainerLayout, !hidden);
        if (hidden) {
            BottomSheetPanelManager.getInstance().unSetMeeTimeBottomSheet(mBottomSheet);
            ViewUtils.setViewGone(mBackgroundSurface);
        } else {
            BottomSheetPanelManager.getInstance().setMeeTimeBottomSheet(mBottomSheet);
            ViewUtils.setViewVisible(mBackgroundSurface);
        }
    }

    @Override
    public void onDestroyView() {
        Log.debug(TAG, "onDestroyView");
        super.onDestroyView();
        // The sheet is unregistered and the manager told that the UI is gone before the sheet is
        // destroyed and the waiting animations stop.
        BottomSheetPanelManager.getInstance().unSetMeeTimeBottomSheet(mBottomSheet);
        MultiPartyCallManager.getInstance().onUiUnReady();
        Optional.ofNullable(mBottomSheet).ifPresent(MeeTimeBottomSheet::onDestroySheet);

        if (mVideoLayout != null) {
            mVideoLayout.stopPointWaitBarbyVideoLayout();
        }
        if (mAudioLayout != null) {
            mAudioLayout.stopPointWaitBarbyAudioLayout();
        }
        // Every possible fold listener is removed, even those never added; removing from the set
        // is harmless then.
        FoldScreenPresenter.getInstance().removeFoldScreenFoldStateChangeListener(this);
        removeHalfFoldListener(mVideoLayout);
        removeHalfFoldListener(mAudioLayout);
        removeHalfFoldListener(mBeautifyLayout);
        removeHalfFoldListener(mEnlargeLayout);
    }

    @Override
    public void onDestroy() {
        Log.debug(TAG, "onDestroy. ");
        super.onDestroy();
        if (mVideoLayout != null) {
            mVideoLayout.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Ranking is torn down unless this user is currently sharing their screen as the
        // initiator.
        MultiPartyCallManager.getInstance().onUiUnReady();
        if (!ShareScreenManager.getInstance().isShareInitiatorInSharing()) {
            RankEngine.getInstance().unInit();
        }
    }

    @Override
    public void onStart() {
        // Resumes whichever of the enlarged and grid layouts is visible on its own, and keeps
        // ranking paused while the beauty or enlarged layout is visible.
        Log.debug(TAG, "onStart: shouldRestorePanel: " + mShouldRestorePanel);
        if (mShouldRestorePanel) {
            Optional.ofNullable(mBottomSheet).ifPresent(MeeTimeBottomSheet::refreshPanelView);
        }
        mShouldRestorePanel = true;
        if (isViewVisible(mEnlargeLayout) && !isViewVisible(mVideoLayout)) {
            mEnlargeLayout.onResume();
        }
        if (isViewVisible(mVideoLayout) && !isViewVisible(mEnlargeLayout)) {
            mVideoLayout.onResume();
        }
        if (isViewVisible(mBeautifyLayout) || isViewVisible(mEnlargeLayout)) {
            RankEngine.getInstance().pauseRank();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // Takes the top party from the first visible layout, checked in the order grid, enlarged,
        // audio, and pauses the grid. The manager gets the party or null, while mTopCallPartyId
        // keeps its old value when nothing is found.
        Optional<CallParty> topCallParty;
        if (isViewVisible(mVideoLayout)) {
            topCallParty = mVideoLayout.getTopCallParty();
            mVideoLayout.onPause();
        } else if (isViewVisible(mEnlargeLayout)) {
            topCallParty = mEnlargeLayout.getCurrentDisplayMember();
        } else if (isViewVisible(mAudioLayout)) {
            topCallParty = mAudioLayout.getTopCallParty();
        } else {
            topCallParty = Optional.empty();
        }
        Log.info(TAG, "topCallParty: " + topCallParty);
        if (MultiPartyCallManager.getInstance() != null) {
            MultiPartyCallManager.getInstance().setTopCallParty(topCallParty.orElse(null));
        }
        topCallParty.ifPresent(e -> mTopCallPartyId = e.getCallId());
        super.onStop();
    }

    /**
     * Runs on the handler thread after a fold callback. It reads the fold state again at that time
     * and sends each listener either the half-fold or the expand transition.
     */
    private void respondHalfFold() {
        if (FoldScreenUtil.isHalfFoldedState()) {
            mHalfFoldListener.forEach(HalfFoldListener::fromExpandToHalfFold);
        } else {
            mHalfFoldListener.forEach(HalfFoldListener::fromHalfFoldToExpand);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.debug(TAG, "onResume");
        CallPartyUtils.setIsFloating(false);
        // Completes a camera permission request that was denied earlier but granted later from
        // settings; openCamera clears the pending flag.
        if (isRequestCameraPermissionMultiPartyCall
            && PermissionsUtil.hasCameraPermission(getContext())) {
            openCamera();
        }
        // Landscape half-fold outside multi-window resets the menu layout params on every resume.
        if (FoldScreenUtil.isLandscapeHalfFold() && !UiUtils.isInMultiWindowMode(getContext())) {
            resetBottomMenu();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.debug(TAG, "onSaveInstanceState");
        // Without a sheet, MENU_PANEL and ANCHORED are saved, which are the same defaults onCreate
        // uses.
        PanelType panelType = Optional.ofNullable(mBottomSheet)
            .map(MeeTimeBottomSheet::getCurrentActivePanelType)
            .orElse(PanelType.MENU_PANEL);
        HwBottomSheet.SheetState panelState = Optional.ofNullable(mBottomSheet)
            .map(HwBottomSheet::getSheetState)
            .orElse(HwBottomSheet.SheetState.ANCHORED);
        outState.putString(CURRENT_TOP_CALL_PARTY_ID_KEY, mTopCallPartyId);
        outState.putInt(CURRENT_DISPLAY_LAYOUT_KEY, mDisplayLayout.ordinal());
        outState.putInt(CURRENT_PANEL_TYPE_KEY, panelType.ordinal());
        outState.putInt(CURRENT_PANEL_STATE_KEY, panelState.ordinal());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.debug(TAG, "onActivityResult: requestCode: " + requestCode + "resultCode: " + resultCode);
        switch (requestCode) {
            // 1024 is the request code passed by startAddNewMemberActivity. The panel is refreshed
            // before data is checked, so a cancelled picker still refreshes it.
            case 1024:
                Optional.ofNullable(mBottomSheet).ifPresent(MeeTimeBottomSheet::refreshPanelView);
                // When we return from the add party screen we should not restore panel.
                mShouldRestorePanel = false;
                if (data == null) {
                    Log.error(TAG, "onActivityResult: data is null");
                    return;
                }
                // Only an intent with extras adds parties; the whole bundle is passed to the
                // manager.
                Bundle bundle = IntentHelper.getExtras(data).orElse(null);
                if (bundle != null) {
                    MultiPartyCallManager.getInstance().addParty(bundle);
                }
                break;
            default:
                Log.debug(TAG, "onActivityResult: requestCode is not matched");
                break;
        }
    }

    @Override
    public void onAudioEmojiButtonClicked() {
        Log.debug(TAG, "onAudioEmojiButtonClicked");
    }

    @Override
    public void onCallStateChange(InCallPresenter.InCallState oldState, InCallPresenter.InCallState state,
        MultiPartyCall call) {
        // The own video surface is shown on every state change. Only call state 3 refreshes the
        // panel, returns to the menu and redisplays the layout; menu items reload only on an
        // INCOMING to INCALL transition.
        int callState = call.getCallState();
        Log.info(TAG, "onCallStateChange callState:" + callState);
        Optional.ofNullable(mVideoLayout).ifPresent(MultiPartyCallVideoLayout::showSelfVideoSurfaceView);
        if (callState == 3) {
            Optional.ofNullable(mBottomSheet).ifPresent(MeeTimeBottomSheet::refreshPanelView);
            boolean callChange = (oldState == InCallPresenter.InCallState.INCOMING
                && state == InCallPresenter.InCallState.INCALL);
            Optional.ofNullable(mMeeTimeMenu)
                .filter(e -> callChange)
                .ifPresent(MeeTimeMenuPresenter::loadMenuPanelItems);
            Optional.ofNullable(mBottomSheet).ifPresent(e -> e.displayView(PanelType.MENU_PANEL));
            onLayoutDisplay();
        }
    }

    /**
     * Handles the result of the multi party permission request.
     */
    public void requestPermissionResult(int requestCode, ArrayList<String> permissionGrantedList,
                                        ArrayList<String> permissionsDeniedList) {
        // Only request code 1002 with both lists present is handled; anything else is logged and
        // ignored.
        if (requestCode != 1002 || permissionGrantedList == null
            || permissionsDeniedList == null) {
            Log.warn(TAG, "requestPermissionResult: multi party permission callback is not required");
            return;
        }

        if (permissionGrantedList.contains(Manifest.permission.CAMERA)) {
            // Scene1: The permission is granted and request open camera
            openCamera();
        } else {
            // Scene2: The permission is not granted.
            // Need to wait onResume to re-check
            isRequestCameraPermissionMultiPartyCall = true;
        }
    }

    @Override
    public void onMultiPartyCallConnected() {
        mMultiPartyCallStateChangedListener.clear();
        addMultiPartyCallStateChangedListener(mVideoLayout);
        addMultiPartyCallStateChangedListener(mAudioLayout);
        mMultiPartyCallStateChangedListener.forEach(MultiPartyCallStateChangedListener::onMultiPartyCallConnected);
        mDisplayLayout = DisplayLayout.AUDIO_VIDEO_LAYOUT;
        Optional.ofNullable(mMeeTimeMenu).ifPresent(MeeTimeMenuPresenter::loadMenuPanelItems);
        onLayoutDisplay();
    }

    @Override
    public void onFoldExpand() {
        CallList callList = CallList.getInstance();
        Call activeCall = callList.getFirstCall();

        boolean isIncomingCall = CallUtils.isIncomingCall(activeCall);
        if (!isIncomingCall) {
            mHandler.sendEmptyMessage(RESPOND_HALF_FOLD);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onHalfFold() {
        // Unlike onFoldExpand, this returns early when there is no first call.
        CallList callList = CallList.getInstance();
        Call activeCall = callList.getFirstCall();
        if (activeCall == null) {
            return;
        }
        boolean isIncomingCall = CallUtils.isIncomingCall(activeCall);
        if (!isIncomingCall) {
            mHandler.sendEmptyMessage(RESPOND_HALF_FOLD);
        }
    }

    @Override
    public void onEnlargeShareScreenClicked() {
        Optional.ofNullable(mBottomSheet).ifPresent(MeeTimeBottomSheet::toggleBottomSheet);
    }

    @Override
    public void onEffectButtonClicked() {
        showEffectBeautifyUi();
    }

    @Override
    public void onMemberButtonClicked() {
        Optional.ofNullable(mBottomSheet).ifPresent(e -> e.displayView(PanelType.MEMBER_PANEL));
    }

    @Override
    public void onVideoViewClicked() {
        // Tapping a video brings the sheet to its anchored state rather than toggling it.
        Optional.ofNullable(mBottomSheet).ifPresent(e -> e.updateSheetState(HwBottomSheet.SheetState.ANCHORED));
    }

    @Override
    public void onRemoteVideoStatusUpdated(String callId, int action, String reason, String description) {
        // The status is stored on its party first so the weak-network scan counts it. Action 5
        // keeps ranking paused in the beauty or enlarged view and shows the tips. Both video
        // layouts then get the raw update.
        checkVideoDynamicToReshow(new VideoStatusInfo(callId, action, reason, description));
        if (5 == action) {
            if (isViewVisible(mBeautifyLayout) || isViewVisible(mEnlargeLayout)) {
                RankEngine.getInstance().pauseRank();
            }
            showNetWeakDialogTips();
        }
        Log.info(TAG,
            "onRemoteVideoStatusUpdated callId : " + callId + ",action" + action + ",reason" + reason + ",desc" +
                description);
        if (mVideoLayout != null) {
            mVideoLayout.onRemoteVideoStatusUpdated(callId, action, reason, description);
        }
        if (mEnlargeLayout != null) {
            mEnlargeLayout.onRemoteVideoStatusUpdated(callId, action, reason, description);
        }
    }

    @Override
    public void onAudioLayoutClicked() {
        Optional.ofNullable(mBottomSheet).ifPresent(MeeTimeBottomSheet::toggleBottomSheet);
    }

    @Override
    public void onInviteShareScreenButtonClicked() {
        Log.debug(TAG, "Invite share screen feature not enabled in multiparty call");
    }

    @Override
    public void onInviteToPartyButtonClicked() {
        startAddNewMemberActivity();
    }

    @Override
    public void onMemberQueueAreaClicked() {
        Optional.ofNullable(mBottomSheet).ifPresent(MeeTimeBottomSheet::toggleBottomSheet);
    }

    @Override
    public void onQueueItemClicked() {
        Optional.ofNullable(mBottomSheet).ifPresent(e -> e.displayView(PanelType.MENU_PANEL));
    }

    @Override
    public void onRemoteVideoStart(CallParty multiPartyCall) {
        if (mEnlargeLayout != null) {
            mEnlargeLayout.onRemoteVideoStart(multiPartyCall);
        }
        if (mVideoLayout != null) {
            mVideoLayout.onRemoteVideoStart(multiPartyCall);
        }
    }

    @Override
    public void onEffectBeautifyLayoutClicked() {
        hideEffectBeautifyUi();
    }

    @Override
    public void onMessageButtonClicked() {
        Log.debug(TAG, "Messaging feature not enabled in multiparty call yet");
    }

    @Override
    public void onGroupMemberChanged(String accountId, String groupId, boolean isLeave) {
        Log.info(TAG, "onGroupMemberChanged accountId: " + accountId + ", groupId: " + groupId + ", isLeave: " +
            isLeave);
        Optional.ofNullable(mBottomSheet).ifPresent(MeeTimeBottomSheet::refreshPanelView);
    }

    /** {@inheritDoc} */
    @Override
    public void onThermalChanged(int temperature) {
        // At or above the overheat threshold, the dialog is shown and its timer started. At or
        // below the restore threshold, both are stopped and the camera button is enabled again. A
        // temperature strictly between the two thresholds triggers neither branch.
        if (mThermalControlHelper == null) {
            mThermalControlHelper = new ThermalControlHelper(this);
        }

        if (temperature >= ThermalControlConstant.VIDEO_OVER_HEAT_THRESHOLD) {
            mThermalControlHelper.showDialog();
            mThermalControlHelper.startDialogTimer();
        }

        if (temperature <= ThermalControlConstant.VIDEO_RESTORE_THRESHOLD) {
            mThermalControlHelper.dismissDialog();
            mThermalControlHelper.cancelTimer();
            Optional.ofNullable(mMeeTimeMenu).ifPresent(e -> e.enableButton(MenuPanelItem.CAMERA_BUTTON, true));
        }
    }

    /**
     * Handles the back key.
     *
     * @return true if the back press has been consumed
     */
    public boolean onBackPressed() {
        // The order matters: the beauty layout closes first, then the sheet may consume the key,
        // then the enlarged view shrinks. Returning false lets the activity handle the key.
        if (DisplayLayout.EFFECT_BEAUTIFY_LAYOUT.equals(mDisplayLayout)) {
            hideEffectBeautifyUi();
            return true;
        }
        if (mBottomSheet != null && mBottomSheet.onBackPressed()) {
            return true;
        }
        if (isViewVisible(mEnlargeLayout)) {
            mEnlargeLayout.onBackPressed();
            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public void onShareScreenButtonClicked() {
        // Marks the share as local and started from a multiparty call, and registers its listeners
        // before the overlay permission check that leads into sharing.
        ShareScreenManager.getInstance().setIsLocalShare(true);
        ShareScreenManager.getInstance().setStartFromMultiParty(true);
        ShareScreenManager.getInstance().addDisconnectedCallListener();
        ShareScreenManager.getInstance().addIncomingCallListener();
        ShareScreenManager.getInstance().addRecentAppsBtnBroadcastReceiver();
        ShareScreenManager.getInstance().checkOverLayPermissionBeforeShareScreen(0);
    }

    /**
     * Null layouts are skipped. Because this is a HashSet, adding the same layout twice has no
     * effect, and the order of notification is not fixed.
     */
    private void addMultiPartyCallStateChangedListener(MultiPartyCallStateChangedListener multiPartyCallStateListener) {
        if (multiPartyCallStateListener != null) {
            mMultiPartyCallStateChangedListener.add(multiPartyCallStateListener);
        }
    }

    private void removeMultiPartyCallStateChangedListener(MultiPartyCallStateChangedListener multiPartyCallStateListener) {
        if (multiPartyCallStateListener != null) {
            mMultiPartyCallStateChangedListener.remove(multiPartyCallStateListener);
        }
    }

    private void addHalfFoldListener(HalfFoldListener halfFoldListener) {
        if (halfFoldListener != null) {
            mHalfFoldListener.add(halfFoldListener);
        }
    }

    private void removeHalfFoldListener(HalfFoldListener halfFoldListener) {
        if (halfFoldListener != null) {
            mHalfFoldListener.remove(halfFoldListener);
        }
    }

    /**
     * Enables the camera button, turns the camera on, and clears the pending-permission flag so
     * onResume does not open it again.
     */
    private void openCamera() {
        Optional.ofNullable(mMeeTimeMenu).ifPresent(e -> e.enableButton(MenuPanelItem.CAMERA_BUTTON, true));
        InCallCameraManager.getInstance().toggleCameraOnOrOff(true);
        isRequestCameraPermissionMultiPartyCall = false;
    }

    /**
     * Uses the fragment's activity, or the presenter's activity when detached, and gives up if
     * neither exists. The proximity sensor is passed the opposite of isOn, and mHasSetScreenOn
     * records the applied value.
     */
    private void setScreenOn(boolean isOn) {
        if (mHasSetScreenOn == isOn) {
            return;
        }

        Activity mainActivity = getActivity();
        if (mainActivity == null) {
            mainActivity = InCallPresenter.getInstance().getActivity();
            if (mainActivity == null) {
                Log.error(TAG, "activity is null");
                return;
            }
        }

        Window window = mainActivity.getWindow();
        if (isOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        mHasSetScreenOn = isOn;

        ProximitySensor proximitySensor = InCallPresenter.getInstance().getProximitySensor();
        if (proximitySensor != null) {
            proximitySensor.reloadOrTurnOff(!isOn);
        }
    }

    /**
     * Needs a valid own party for the caller account. The list of alive parties goes into the
     * picker intent, and the result comes back to onActivityResult under 1024.
     */
    private void startAddNewMemberActivity() {
        CallParty callParty = MultiPartyCallManager.getInstance().getMyOwnCall();
        if (!CallPartyUtils.isCallPartyValid(callParty)) {
            return;
        }
        String callerDn = callParty.getCallPartyInfo().getCallMemberAccountId();
        List<CallParty> callPartyList = MultiPartyCallManager.getInstance().getAlivePartyList();
        Log.debug(TAG, "startAddNewMemberActivity: callPartyList: " + callPartyList);
        Intent intent = CallPartyUtils.generateAddPartyIntent(getContext(), callPartyList, callerDn);
        if (intent == null) {
            Log.error(TAG, "startAddNewMemberActivity: intent is null.");
            return;
        }
        ActivityHelper.startActivityForResult(this, intent, 1024);
    }

    /**
     * Leaves the enlarged and beauty views alone. Otherwise it picks grid or audio from the
     * manager's current mode and refreshes the panel.
     */
    private void updateLayoutOnCallPartyStateChanged() {
        if (isViewVisible(mEnlargeLayout)) {
            return;
        }
        if (DisplayLayout.EFFECT_BEAUTIFY_LAYOUT.equals(mDisplayLayout)) {
            return;
        }
        if (MultiPartyCallManager.getInstance().isCurrentVideoLayout()) {
            showVideoLayout();
        } else {
            showAudioLayout();
        }
        Optional.ofNullable(mBottomSheet).ifPresent(MeeTimeBottomSheet::refreshPanelView);
    }

    /**
     * Stores the new status on its party, then scans all valid parties. Only when none is at
     * action 5 are the tips hidden and, with the grid visible, ranking restarted. For example,
     * with A at 5 and B at 0, an update of A to 0 hides the tips.
     */
    private void checkVideoDynamicToReshow(VideoStatusInfo videoStatusInfo) {
        List<CallParty> callPartyList = MultiPartyCallManager.getInstance().getCallPartyList();
        boolean hasNetworkWeak = false;
        // An empty party list returns before the status is stored anywhere.
        if (callPartyList == null || callPartyList.isEmpty()) {
            return;
        }
        for (CallParty callParty : callPartyList) {
            if (CallPartyUtils.isCallPartyValid(callParty)) {
                if (TextUtils.equals(callParty.getCallId(), videoStatusInfo.getCallId())) {
                    callParty.setVideoStatusInfo(videoStatusInfo);
                }
                if (callParty.getVideoStatusInfo() != null
                    && callParty.getVideoStatusInfo().getAction() == 5) {
                    hasNetworkWeak = true;
                }
            }
        }
        Log.info(TAG, "checkVideoDynamicToReshow():hasNetworkWeak" + hasNetworkWeak);
        if (!hasNetworkWeak) {
            hideNetWeakDialogTips();
            if (isViewVisible(mVideoLayout)) {
                RankEngine.getInstance().restartRank();
            }
        }
    }

    /**
     * Reason codes 7 and 8 reset the dropped party's video status to action 0, so weak-network
     * tips caused only by that party go away.
     */
    private void checkVideoWeakNetTipsWhenDisconnect(CallParty callParty, int reasonCode) {
        if (7 == reasonCode || 8 == reasonCode) {
            if (CallPartyUtils.isCallPartyValid(callParty)) {
                checkVideoDynamicToReshow(
                    new VideoStatusInfo(callParty.getCallId(), 0, "", ""));
            }
        }
    }

    /**
     * Collapsing the effect panel closes the beauty layout and announces the return to the menu
     * for screen readers.
     */
    private void processEffectPanelState(HwBottomSheet.SheetState newState) {
        if (newState == HwBottomSheet.SheetState.COLLAPSED) {
            hideEffectBeautifyUi();
            AccessibilityUtil.sendViewAccessibilityEvent(getActivity(), mBottomSheet, R.string.panel_returned_menu,
                getClass().getName());
        }
    }

    /**
     * Collapsing the member panel switches the sheet back to the menu panel, with the same
     * screen-reader announcement.
     */
    private void processMemberPanelState(HwBottomSheet.SheetState newState) {
        if (newState == HwBottomSheet.SheetState.COLLAPSED) {
            Optional.ofNullable(mBottomSheet).ifPresent(e -> e.displayView(PanelType.MENU_PANEL));
            AccessibilityUtil.sendViewAccessibilityEvent(getActivity(), mBottomSheet, R.string.panel_returned_menu,
                getClass().getName());
        }
    }

    /**
     * The tips view is created once per fragment and reused. It is removed from any earlier parent
     * before being added, since a view can have only one parent and a second addView would fail.
     */
    private void prepareNetWorkTips() {
        if (mNetworkTipsView == null) {
            mNetworkTipsView = new MultiPartyNetWorkTipsView(getContext());
        }
        if (mMultiPartyCallContentView != null) {
            if (mNetworkTipsView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mNetworkTipsView.getParent()).removeView(mNetworkTipsView);
            }
            mMultiPartyCallContentView.addView(mNetworkTipsView);
        }
    }

    /**
     * Clears a party's stream id when it no longer matches what the party sends. A sharing party
     * keeps only "screen_dim", a party with video on loses "screen_dim", and a party with neither
     * loses any id. A party both sharing and on video always ends with an empty id.
     */
    private void cleanInvalidSubscribeInfo() {
        for (CallParty callParty : MultiPartyCallManager.getInstance().getCallPartyList()) {
            if (!CallPartyUtils.isCallPartyValid(callParty)) {
                continue;
            }
            CallPartyInfo callPartyInfo = callParty.getCallPartyInfo();
            if (callPartyInfo.isSharingScreen() && !TextUtils.equals(callParty.getStreamId(), "screen_dim")) {
                callParty.setStreamId("");
            }
            if (callPartyInfo.isVideoOn() && TextUtils.equals(callParty.getStreamId(), "screen_dim")) {
                callParty.setStreamId("");
            }
            if (!callPartyInfo.isVideoOn() && !callPartyInfo.isSharingScreen()) {
                callParty.setStreamId("");
            }
        }
    }

    private void hideNetWeakDialogTips() {
        if (mNetworkTipsView != null) {
            mNetworkTipsView.showMultiPartyCallNetWorkTips(false);
        }
    }

    /**
     * Shown unless the manager's weak-network status is 2. Showing it sets that status to 1.
     */
    private void showNetWeakDialogTips() {
        if (mNetworkTipsView != null
            && MultiPartyCallManager.getInstance().getShowNetWorkWeakStatus() != 2) {
            MultiPartyCallManager.getInstance().setShowNetWorkWeakStatus(1);
            mNetworkTipsView.showMultiPartyCallNetWorkTips(true);
        }
    }

    /**
     * Acts only while the beauty layout is in front. It returns the grid's voice-info listener,
     * restores the previous layout, goes back to the menu panel and reports the effect as turned
     * off.
     */
    @Override
    public void hideEffectBeautifyUi() {
        Log.debug(TAG, "hideEffectBeautifyUi");
        if (mBeautifyLayout != null && DisplayLayout.EFFECT_BEAUTIFY_LAYOUT.equals(mDisplayLayout)) {
            mBeautifyLayout.hideEffectBeautifySelf();
            RankEngine.getInstance().addVoiceInfoListener(mVideoLayout);
            restorePreviousCallLayout();
            Optional.ofNullable(mBottomSheet).ifPresent(e -> e.displayView(PanelType.MENU_PANEL));
            BottomSheetStatsReporter.onToggleEffectOff(true);
        }
    }

    @Override
    public void showEffectBeautifyUi() {
        Log.debug(TAG, "showEffectBeautifyUi");
        // The grid's voice-info listener is removed before the beauty layout takes over the
        // screen; hideEffectBeautifyUi adds it back.
        if (mBeautifyLayout != null) {
            RankEngine.getInstance().removeVoiceInfoListener(mVideoLayout);
            showBeautifyLayout();
            Optional.ofNullable(mBottomSheet).ifPresent(e -> e.displayView(PanelType.EFFECT_PANEL));
        }
    }

    /**
     * Shown on a collapse only if the shared flag is unset and the stored count is below three.
     * For example, a stored count of 2 shows the toast once more and stores 3, after which it
     * never appears again.
     */
    private void showDisplayPanelToast() {
        if (mSharedPreferences == null) {
            Log.debug(TAG, "showDisplayPanelToast():SharedPreferences=null");
            return;
        }
        int displayPanelToastCount = mSharedPreferences.getInt("multi_panel_display_toast_count", 0);
        if (!CallPartyUtils.isPanelToastShowed() && displayPanelToastCount < DISPLAY_PANEL_TOAST_MAX_COUNT) {
            Toast toast = HiToast.makeHiText(InCallApp.getContext(), R.string.multi_show_panel_tips,
                Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM,
                0,
                InCallApp.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.multi_panel_toast_margin_bottom));
            toast.show();
            mSharedPreferences.edit().putInt("multi_panel_display_toast_count", displayPanelToastCount + 1)
                .apply();
            CallPartyUtils.setIsPanelToastShowed(true);
        }
    }

    /**
     * The bubble is posted only for an outgoing first call while the flag is still true. The flag
     * is cleared on every call either way, so only the first time this method runs can show the
     * bubble.
     */
    private void showExpandPanelTips() {
        if (mSharedPreferences == null || mPanelTipsView == null) {
            Log.debug(TAG, "showExpandPanelTips():SharedPreferences=null or mPanelTipsView=null");
            return;
        }
        CallList callList = CallList.getInstance();
        Call outCall = callList.getFirstCall();
        boolean showTipsPanelBubble = mSharedPreferences.getBoolean("multi_panel_expand_tips", true);
        if (showTipsPanelBubble && CallUtils.isOutGoingCall(outCall)) {
            mHandler.sendEmptyMessageDelayed(SHOW_TIPS_BUBBLE, TIPS_BUBBLE_DELAY_TIME);
        }
        mSharedPreferences.edit().putBoolean("multi_panel_expand_tips", false).apply();
    }

    /**
     * Hides the expand panel tips if they are visible.
     */
    public void hideExpandPanedTips() {
        // INVISIBLE rather than GONE keeps the bubble's space in the layout.
        if (mPanelTipsView != null && mPanelTipsView.getVisibility() == View.VISIBLE) {
            mPanelTipsView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The audio layout is the only one that clears keep-screen-on. It also becomes the only layout
     * registered for voice info.
     */
    private void showAudioLayout() {
        Log.debug(TAG, "showAudioLayout: ENTER");
        ViewUtils.setViewVisible(mAudioLayout);
        ViewUtils.setViewInvisible(mVideoLayout);
        ViewUtils.setViewInvisible(mEnlargeLayout);
        ViewUtils.setViewInvisible(mBeautifyLayout);
        setScreenOn(false);
        mDisplayLayout = DisplayLayout.AUDIO_VIDEO_LAYOUT;
        addVoiceInfoListener(mAudioLayout);
        removeVoiceInfoListener(mVideoLayout);
        removeVoiceInfoListener(mEnlargeLayout);
    }

    private void addVoiceInfoListener(RankEngine.IVoiceInfoListener voiceInfoListener) {
        RankEngine.getInstance().addVoiceInfoListener(voiceInfoListener);
    }

    private void removeVoiceInfoListener(RankEngine.IVoiceInfoListener voiceInfoListener) {
        RankEngine.getInstance().removeVoiceInfoListener(voiceInfoListener);
    }

    /**
     * The enlarged layout is set GONE here rather than INVISIBLE, unlike in the other show
     * methods.
     */
    private void showVideoLayout() {
        Log.debug(TAG, "showVideoLayout: ENTER");
        ViewUtils.setViewVisible(mVideoLayout);
        ViewUtils.setViewInvisible(mAudioLayout);
        ViewUtils.setViewGone(mEnlargeLayout);
        ViewUtils.setViewInvisible(mBeautifyLayout);
        setScreenOn(true);
        mDisplayLayout = DisplayLayout.AUDIO_VIDEO_LAYOUT;
        removeVoiceInfoListener(mAudioLayout);
        addVoiceInfoListener(mVideoLayout);
        removeVoiceInfoListener(mEnlargeLayout);
    }

    /**
     * mDisplayLayout becomes ENLARGE_LAYOUT, which sheetHeightChanged and onLayoutDisplay branch
     * on.
     */
    private void showEnlargeVideoLayout() {
        Log.debug(TAG, "showEnlargeVideoLayout");
        ViewUtils.setViewVisible(mEnlargeLayout);
        ViewUtils.setViewInvisible(mVideoLayout);
        ViewUtils.setViewInvisible(mAudioLayout);
        ViewUtils.setViewInvisible(mBeautifyLayout);
        setScreenOn(true);
        mDisplayLayout = DisplayLayout.ENLARGE_LAYOUT;
        removeVoiceInfoListener(mAudioLayout);
        removeVoiceInfoListener(mVideoLayout);
        addVoiceInfoListener(mEnlargeLayout);
    }

    /**
     * Unlike the other show methods, this one leaves voice-info listeners to its caller and takes
     * the grid off call events. restorePreviousCallLayout puts the grid back only when returning
     * to it.
     */
    private void showBeautifyLayout() {
        Log.debug(TAG, "prepareBeautifyLayout");
        ViewUtils.setViewVisible(mBeautifyLayout);
        ViewUtils.setViewInvisible(mVideoLayout);
        ViewUtils.setViewInvisible(mAudioLayout);
        ViewUtils.setViewInvisible(mEnlargeLayout);
        mBeautifyLayout.showSelfVideoView();
        removeMultiPartyCallStateChangedListener(mVideoLayout);
        setScreenOn(true);
        mDisplayLayout = DisplayLayout.EFFECT_BEAUTIFY_LAYOUT;
    }

    /**
     * Redisplays the layout from mDisplayLayout. The enlarged and beauty layouts pause ranking
     * first, and the enlarged one needs mTopCallPartyId to still match a party in the grid.
     */
    private void onLayoutDisplay() {
        // layout display when own call is ready
        if (MultiPartyCallManager.getInstance().getMyOwnCall() == null) {
            Log.debug(TAG, "MyOwnCall is null");
            return;
        }
        if (mDisplayLayout == null || DisplayLayout.AUDIO_VIDEO_LAYOUT.equals(mDisplayLayout)) {
            Log.info(TAG, "To restore AUDIO_VIDEO_LAYOUT");
            restoreVideoOrAudioLayout();
        } else if (DisplayLayout.ENLARGE_LAYOUT.equals(mDisplayLayout)) {
            Log.info(TAG, "To restore ENLARGE_LAYOUT");
            RankEngine.getInstance().pauseRank();
            getCurrentCallPartyById(mTopCallPartyId).ifPresent(value -> enableEnlargeLayout(value));
        } else if (DisplayLayout.EFFECT_BEAUTIFY_LAYOUT.equals(mDisplayLayout)) {
            Log.info(TAG, "To restore EFFECT_BEAUTIFY_LAYOUT");
            RankEngine.getInstance().pauseRank();
            showEffectBeautifyUi();
        } else {
            Log.info(TAG, "No layout display need to restore");
        }
    }

    /**
     * Chooses grid or audio from the manager's current mode, not from any saved value.
     */
    private void restoreVideoOrAudioLayout() {
        if (MultiPartyCallManager.getInstance().isCurrentVideoLayout()) {
            // Restore VideoLayout
            showVideoLayout();
        } else {
            showAudioLayout();
        }
    }

    /**
     * Drops stale stream ids first, then returns to the enlarged view if it was active before the
     * beauty layout, or otherwise to the grid with its video view restored.
     */
    private void restorePreviousCallLayout() {
        Log.info(TAG, "restorePreviousCallLayout");
        cleanInvalidSubscribeInfo();
        if (mIsEnlargeEnabled) {
            showEnlargeVideoLayout();
            mEnlargeLayout.onResume();
        } else {
            showVideoLayout();
            mVideoLayout.restoreVideoView();
            // Restore VideoLayout to the call state listeners
            addMultiPartyCallStateChangedListener(mVideoLayout);
        }
    }

    /**
     * Returns false when the multiparty call or its UI call is missing, so the waiting latch is
     * not set then.
     */
    private boolean isMultiPartyCallInState(int state) {
        if (MultiPartyCallManager.getInstance().getMultiPartyCall() == null
            || MultiPartyCallManager.getInstance().getMultiPartyCall().getUiCall() == null) {
            Log.error(TAG, "multiparty call or its uiCall is null");
            return false;
        }
        return MultiPartyCallManager.getInstance().getMultiPartyCall().getUiCall().getState() == state;
    }

    private boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * A saved collapsed sheet reopens anchored in portrait audio mode or when half folded; then
     * the saved panel and state are applied and the sheet tips shown.
     */
    private void initBottomSheet() {
        Log.debug(TAG, "restorePreviousPanel: panelType: " + mDisplayPanel.name());
        if (mPanelState == HwBottomSheet.SheetState.COLLAPSED && shouldRestorePanelToAnchored()) {
            Log.debug(TAG, "Should toggle the sheet to anchored");
            mPanelState = HwBottomSheet.SheetState.ANCHORED;
        }
        Optional.ofNullable(mBottomSheet).ifPresent(e -> e.displayView(mDisplayPanel));
        Optional.ofNullable(mBottomSheet).ifPresent(e -> e.updateSheetState(mPanelState));
        Optional.ofNullable(mBottomSheet).ifPresent(e -> e.showBottomSheetTips(getActivity()));
    }

    /**
     * True in portrait while the grid or audio layout is in front and the manager is not in video
     * mode, or whenever the screen is half folded.
     */
    private boolean shouldRestorePanelToAnchored() {
        boolean isPortraitAndWaitingForAnswer = DisplayLayout.AUDIO_VIDEO_LAYOUT.equals(mDisplayLayout)
            && !MultiPartyCallManager.getInstance().isCurrentVideoLayout() && AppUtil.isCurrentPortraitMode(
            getContext());
        boolean isHalfFold = FoldScreenUtil.isHalfFoldedState();
        return isPortraitAndWaitingForAnswer || isHalfFold;
    }

    /**
     * Reads the sheet's expanded-before flag; without a sheet, the answer is false.
     */
    private boolean isBottomSheetHasExpand() {
        return mBottomSheet != null ?
            mBottomSheet.isBottomSheetHasExpanded : false;
    }
}
