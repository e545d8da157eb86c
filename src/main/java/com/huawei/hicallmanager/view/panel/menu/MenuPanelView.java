/*
 * Builds and runs the bottom menu panel of the in-call screen. It picks which buttons to show from
 * the current call type, lays them out in rows, and keeps each button's enabled, selected and
 * translucent state in step with camera, audio route, mute, message and screen-share changes.
 * Callers set the click listeners, then call configPanelView, which creates the OperatorFactory
 * and inflates the views; loadMenuPanelItems rebuilds the buttons whenever the call type changes.
 * The mInflatedMenuItems map is the shared lookup that every update method reads, so it is only
 * meaningful after a load. Panel height, slide range and anchor ratio are derived from the row
 * count of the dynamic layout. Listeners registered after inflation feed audio, feature, session
 * and permission events back into the same update paths.
 */
package com.huawei.hicallmanager.view.panel.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.telecom.CallAudioState;
import android.telecom.VideoProfile;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.HiCarUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.hicallmanager.AudioModeProvider;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.HiCallAudioModeManager;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.InCallCameraManager;
import com.huawei.hicallmanager.InCallListenerDispatcher;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.InCallVideoCallCallbackNotifier;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.TelecomAdapter;
import com.huawei.hicallmanager.mediaeffect.MediaEffectSceneStatus;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.screenreader.ScreenReaderHelper;
import com.huawei.hicallmanager.sharescreen.ShareScreenManager;
import com.huawei.hicallmanager.temperature.ThermalControlConstant;
import com.huawei.hicallmanager.uikit.HwBottomSheet;
import com.huawei.hicallmanager.utils.AccessibilityUtil;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;
import com.huawei.hicallmanager.utils.HiCallDialogUtils;
import com.huawei.hicallmanager.utils.OptionalX;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.hicallmanager.utils.WlanDialogUtils;
import com.huawei.hicallmanager.view.panel.BottomPanelView;
import com.huawei.hicallmanager.view.panel.config.MenuPanelConfig;
import com.huawei.hicallmanager.view.panel.listener.AnswerCallEventListener;
import com.huawei.hicallmanager.view.panel.listener.MenuPanelClickListener;
import com.huawei.hicallmanager.view.panel.listener.MultiOptionsListener;
import com.huawei.hicallmanager.view.panel.menu.builder.OperatorFactory;
import com.huawei.hicallmanager.view.rulerutil.AppUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.GuideTipsPresenter;
import com.huawei.hiuikit.widget.GuideTipsPresenterKt;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * Description: Container for Menu panel.
 */
public class MenuPanelView extends FrameLayout implements BottomPanelView, MeeTimeMenuPresenter,
        AudioModeProvider.AudioModeListener, InCallListenerDispatcher.RemoteCallSupportFeatureListener,
        InCallVideoCallCallbackNotifier.SessionModificationListener,
        InCallListenerDispatcher.OnBluetoothPermissionGrantedListener {
    /**
     * Single Row.
     */
    private static final int ROW_COUNT_ONE = 1;
    /**
     * Two Rows.
     */
    private static final int ROW_COUNT_TWO = 2;
    /**
     * Three Rows.
     */
    private static final int ROW_COUNT_THREE = 3;
    /**
     * Log tag shared by every log call in this class.
     */
    private static final String TAG = "MenuPanelView";

    /**
     * 底部面板为全展开时，设置 PanelSlideRatio 为 1.
     */
    private static final float FULL_ANCHOR_POINT = 1.0f;

    /**
     * 平板或展开态时，底部控制按钮所在布局的列数.
     */
    private static final int EXPAND_TABLET_SHEET_COLUMN_COUNT = 6;

    /**
     * 非平板展开态时手机底部控制按钮所在布局的列数.
     */
    private static final int PORTRAIT_PHONE_SHEET_COLUMN_COUNT = 4;

    /**
     * Asset file played on the audio emoji button by showMenuButtonAnimation; other buttons get an
     * empty asset name.
     */
    private static final String AUDIO_EMOJI_TWINKLE_STAR = "audio_emoji_twinkle_star.png";

    /**
     * Loop count for every button animation except the audio emoji one.
     */
    private static final int DEFAULT_ANIMATION_LOOP_COUNT = 1;
    /**
     * The audio emoji star animation plays twice, where other buttons play once.
     */
    private static final int STAR_TWINKLE_LOOP_COUNT = 2;

    /**
     * Delay in milliseconds between enabling the audio emoji button and showing its tip and
     * animation.
     */
    private static final long SHOW_AUDIO_EMOJI_TIPS_DELAY_TIME = 1000L;

    /**
     * Value 0 acts both as the "no tip bit" result and as the base OR-ed with a button's bit, so 0
     * | 1 gives 1 for the audio emoji button.
     */
    private static final int FLAG_AUDIO_EMOJI_TIP_HIDDEN = 0;
    /**
     * Created in each constructor, so it is never null after construction; showMenuButtonTips
     * configures, starts and stops it.
     */
    private final GuideTipsPresenter mGuideTipsPresenter;
    /**
     * 用于记录全部的可展示的按钮.
     */
    private Map<MenuPanelItem, MenuItemView> mInflatedMenuItems = new HashMap<>();

    /**
     * Kept so resources, colours and accessibility events can be resolved without going through
     * getContext.
     */
    private final Context mContext;
    /**
     * Expand/collapse arrow; its background follows the sheet state and it only receives a click
     * listener when the layout has more than one row.
     */
    private ImageView mMenuControlView;

    /**
     * Row-based container that creates the buttons; null until inflateButtonViews runs, so every
     * use goes through a null check or Optional.
     */
    private DynamicMenuItemLayout mDynamicItemsLayout;
    /**
     * Holds the call time row; its top margin is adjusted by updateLayoutStatus.
     */
    private LinearLayout mMenuTimeView;

    /**
     * 底部功能面板按钮控制类.
     */
    private OperatorFactory mOperatorFactory;

    /**
     * 当前显示的弹出菜单.
     */
    private PopupWindow mPopupWindow;

    /**
     * Last state reported by onMenuPanelStateChanged; enableButton only schedules the audio emoji
     * tip while this is EXPANDED.
     */
    private HwBottomSheet.SheetState mBottomSheetState = HwBottomSheet.SheetState.COLLAPSED;

    /**
     * Call duration text; its visibility is shared with the limitation tip and the local camera
     * tip, which each hide it while shown.
     */
    private TextView mCallDuration;
    private TextView mCallLimitationView;
    private TextView mBottomSheetSwitchView;

    /**
     * 属于本地摄像头提示区域.
     */
    private View mBottomSheetTips;
    /**
     * Both listeners must be set before configPanelView, because the factory is built with the
     * values held at that moment.
     */
    private MenuPanelClickListener mMenuPanelClickListener;
    private AnswerCallEventListener mAnswerCallEventListener;

    /**
     * 属于本地摄像头提示.
     */
    private boolean isLocalCameraTipShowing;

    /**
     * Speaker label, recoloured to match whether mSpeakerView is enabled.
     */
    private HwTextView mSpeakerTextView;

    /**
     * Speaker button found inside the inflated speaker item; replaced on each inflateMenuItems.
     */
    private MenuItemButtonView mSpeakerView;

    /**
     * 是否处于倒计时提示状态.
     */
    private boolean isCountDownTipsShowing;

    /**
     * 是否点击扬声器按钮.
     */
    public static boolean isSpeakerButtonClicked;

    /**
     * Handed to the OperatorFactory so that only one popup menu from this panel is tracked at a
     * time.
     */
    private final MultiOptionsListener mMultiOptionsListener = new MultiOptionsListener() {
        /**
         * 弹出新的popupWindow前，先关闭已存在的弹窗.
         * @param popupWindow 新弹出的popupWindow
         */
        @Override
        public void onPopUpMenuAppear(PopupWindow popupWindow) {
            // A null popup is ignored, and the stored reference is left unchanged.
            if (popupWindow == null) {
                return;
            }
            // The old popup is dismissed before the new one is stored; if the order were swapped,
            // the old popup's dismiss listener would clear the reference to the new popup.
            MenuPanelView.this.dismissAllPopupMenu();
            // After this, dismissAllPopupMenu can close the popup when the panel slides or the
            // call drops to audio.
            setPopupWindow(MenuPanelView.this, popupWindow);
            // 弹窗关闭时清除引用.
            popupWindow.setOnDismissListener(() -> setPopupWindow(MenuPanelView.this, null));
        }
    };
    /**
     * Main-thread handler for the delayed audio emoji tip; showMenuButtonTips(false) clears all of
     * its pending callbacks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 0 means no audio route has been seen yet, so onAudioMode skips the accessibility
     * announcement for the first route it receives.
     */
    private int mPrevAudioMode = 0;

    /**
     * This constructor inflates no layout, so the findViewById lookups in inflateButtonViews
     * return null unless content is added another way.
     */
    public MenuPanelView(Context context) {
        super(context);
        mContext = context;
        mGuideTipsPresenter = new GuideTipsPresenter(context);
    }

    /**
     * Used for XML inflation; it inflates the panel content into this view, which the view lookups
     * in inflateButtonViews rely on.
     */
    public MenuPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mGuideTipsPresenter = new GuideTipsPresenter(context);
        LayoutInflater.from(context).inflate(R.layout.bottom_menu_panel_content, this, true);
    }

    /**
     * A null view is ignored; used to force the speaker button off while a mirror link is active.
     */
    private void changeBtnEnabledStatus(ImageView imageView, boolean isEnable) {
        if (imageView == null) {
            return;
        }
        imageView.setEnabled(isEnable);
    }

    /**
     * true selects the normal menu text colour and false the disabled colour; a null view is
     * ignored.
     */
    private void changeBtnTextColor(HwTextView speakerText, boolean status) {
        if (speakerText == null) {
            return;
        }
        speakerText.setTextColor(status ? ContextCompat.getColor(mContext, R.color.bottom_menu_text_color) : ContextCompat.getColor(mContext, R.color.bottom_menu_text_disenabled_color));
    }

    /**
     * AUDIO_EMOJI_BUTTON gets 2 loops; null and all other items get 1.
     */
    private int getMenuButtonAnimationLoopCount(MenuPanelItem menuPanelItem) {
        if (menuPanelItem == null) {
            return DEFAULT_ANIMATION_LOOP_COUNT;
        }
        switch (menuPanelItem) {
            case AUDIO_EMOJI_BUTTON:
                return STAR_TWINKLE_LOOP_COUNT;
            default:
                return DEFAULT_ANIMATION_LOOP_COUNT;
        }
    }

    /**
     * An empty name is returned for null and for every item except AUDIO_EMOJI_BUTTON.
     */
    private String getMenuButtonAssetDrawable(MenuPanelItem menuPanelItem) {
        if (menuPanelItem == null) {
            return "";
        }
        switch (menuPanelItem) {
            case AUDIO_EMOJI_BUTTON:
                return AUDIO_EMOJI_TWINKLE_STAR;
            default:
                return "";
        }
    }

    /**
     * Bit 1 identifies the audio emoji tip when it is passed to the guide tip helpers; null and
     * other items give 0.
     */
    private int getMenuButtonTipBitFlag(MenuPanelItem menuPanelItem) {
        if (menuPanelItem == null) {
            return FLAG_AUDIO_EMOJI_TIP_HIDDEN;
        }
        switch (menuPanelItem) {
            case AUDIO_EMOJI_BUTTON:
                return 1;
            default:
                return FLAG_AUDIO_EMOJI_TIP_HIDDEN;
        }
    }

    /**
     * Only AUDIO_EMOJI_BUTTON has tip text, read from the application context; the rest get an
     * empty string.
     */
    private String getMenuButtonTipContent(MenuPanelItem menuPanelItem) {
        if (menuPanelItem == null) {
            return "";
        }
        switch (menuPanelItem) {
            case AUDIO_EMOJI_BUTTON:
                return InCallApp.getContext().getString(R.string.animation_emoji_use_tip);
            default:
                return "";
        }
    }

    /**
     * 找到对应的电话类型，获取对应的电话按钮列表.
     *
     * @return 按钮列表
     */
    @NonNull
    private List<MenuPanelItem> getMenuItemsToLoad() {
        // Checks run in priority order: a multi-party call wins over video or audio, so a
        // multi-party video call still gets the multi-party list.
        final boolean isVideoCall = CallUtils.isCurrentVideoCall();
        if (CallList.getInstance().isMultiPartyCaasVoip()) {
            return MenuPanelConfig.MENU_PANEL_MULTIPARTY_CALL_ITEMS;
        }
        if (!isVideoCall) {
            return MenuPanelConfig.MENU_PANEL_AUDIO_ITEMS;
        } else {
            // A video call whose first call only supports reception uses the reduced reception
            // list instead of the default video list.
            if (CallUtils.isOnlySupportedReception(CallList.getInstance().getFirstCall())) {
                return MenuPanelConfig.RECEPTION_DEVICE_MENU_PANEL_ITEMS;
            }
            return MenuPanelConfig.MENU_PANEL_DEFAULT_ITEMS;
        }
    }

    /**
     * Column count for the dynamic layout. Examples: a phone in portrait on an audio call gives 3;
     * the same phone in landscape, not in multi-window, gives 5; a tablet on a video call in
     * multi-window gives 4.
     */
    private int getNumberOfItemPerRow() {
        Call call = CallList.getInstance().getFirstCall();
        boolean isOnlySupportedReception = CallUtils.isOnlySupportedReception(call);
        final boolean isMultipartyCall = CallUtils.isMultiPartyCaasVoip(call);
        // Multi-party calls count as non-audio here, so they take the video branch below.
        boolean isAudioCall = CallUtils.isAudioCall(call) && !isMultipartyCall;
        boolean isFoldLandscape = FoldScreenUtil.isLandscapeHalfFold();
        // A half-folded device in landscape with a video or multi-party call returns 5 before any
        // other check, including the reception-only case.
        if (isFoldLandscape && !isAudioCall) {
            Log.info(TAG, "getNumberOfItemPerRow: is landSpace and half fold state return five.");
            return 5;
        }
        // Reception-only calls use 3 columns whatever the orientation.
        if (isOnlySupportedReception) {
            return 3;
        }
        // 判断是否为横屏模式.
        boolean isLandscapeMode = !AppUtil.isCurrentPortraitMode(mContext);
        // Multi-window mode lowers the count in each branch below: from 5 to 4 for video, and from
        // 5 to 3 for audio.
        boolean isInMultiWindowMode = UiUtils.isInMultiWindowMode(getContext());
        Log.info(TAG, "getNumberOfItemPerRow: isLandscapeMode " + isLandscapeMode + " isInMultiWindowMode "
                + isInMultiWindowMode);
        final boolean isVideoCall = CallUtils.isVideoCall(call);
        if (isMultipartyCall || isVideoCall) {
            if (CallUtils.isTabletOrUnfoldedState()) {
                return isInMultiWindowMode ? 4 : 5;
            } else {
                // A non-tablet video call only gets 5 columns in landscape outside multi-window;
                // portrait or multi-window gives 4.
                return !isLandscapeMode || isInMultiWindowMode ? 4 : 5;
            }
        } else {
            // Audio calls get 5 columns in landscape or on a tablet, unless in multi-window, which
            // keeps them at 3.
            if (isLandscapeMode || CallUtils.isTabletOrUnfoldedState()) {
                return isInMultiWindowMode ? 3 : 5;
            } else {
                return 3;
            }
        }
    }

    /**
     * Any row count other than 2 or 3 falls back to the one-row height, so 0 or 4 rows both give
     * the one-row dimension. A null context gives 0.
     */
    private float getPanelRowHeight(int rows) {
        if (mContext == null) {
            return 0;
        }
        // Multi-window mode reads a separate set of three row-height dimensions.
        if (UiUtils.isInMultiWindowMode(mContext)) {
            return rows == ROW_COUNT_THREE
                    ? mContext.getResources().getDimension(R.dimen.meetime_bottom_panel_three_row_height_multi_window)
                    : rows == ROW_COUNT_TWO
                            ? mContext.getResources()
                                    .getDimension(R.dimen.meetime_bottom_panel_two_row_height_multi_window)
                            : mContext.getResources()
                                    .getDimension(R.dimen.meetime_bottom_panel_one_row_height_multi_window);
        } else {
            return rows == ROW_COUNT_THREE
                    ? mContext.getResources().getDimension(R.dimen.meetime_bottom_panel_three_row_height)
                    : rows == ROW_COUNT_TWO
                            ? mContext.getResources().getDimension(R.dimen.meetime_bottom_panel_two_row_height)
                            : mContext.getResources().getDimension(R.dimen.meetime_bottom_panel_one_row_height);
        }
    }

    /**
     * Closes the audio route dialog shown over the current in-call activity.
     */
    private void hideAudioModePopWindow() {
        HiCallDialogUtils.dismissAudioAlertDialog(InCallPresenter.getInstance().getActivity());
    }

    /**
     * 是否隐藏计时/显示计时.
     * @param hide true隐藏计时，false显示计时
     */
    private void hideCallTimeView(boolean hide) {
        // 显示计时时，若本地摄像头提示或倒计时提示正在显示，则不显示计时.
        if (!hide && (isLocalCameraTipShowing || isCountDownTipsShowing)) {
            // Showing is refused while either tip holds the time slot; hiding always goes through.
            return;
        }
        ViewUtils.setViewVisibility(mCallDuration, hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Resolves the views from the inflated layout, then builds the buttons, so the layout must
     * already be inflated when this runs.
     */
    private void inflateButtonViews() {
        mCallDuration = (TextView) findViewById(R.id.call_time_text);
        mMenuTimeView = (LinearLayout) findViewById(R.id.panel_control_layout);
        mCallLimitationView = (TextView) findViewById(R.id.voip_video_call_limitation_view);
        mBottomSheetTips = findViewById(R.id.bottom_sheet_tips_layout);
        mBottomSheetSwitchView = (TextView) findViewById(R.id.bottom_sheet_switch_view);
        mMenuControlView = (ImageView) findViewById(R.id.menu_control_button);
        ScreenReaderHelper.setViewContentDescription(mContext, mMenuControlView);
        mDynamicItemsLayout = (DynamicMenuItemLayout) findViewById(R.id.menu_items_linear_layout);

        loadMenuPanelItems();
    }

    /**
     * The map returned by configLayout replaces the previous one; if the layout is missing, an
     * empty map is used and every later button lookup finds nothing.
     */
    private void inflateMenuItems(final List<MenuPanelItem> itemsToLoad) {
        final int numberOfItemPerRow = getNumberOfItemPerRow();
        mInflatedMenuItems = Optional.ofNullable(mDynamicItemsLayout)
                                    .map(layout -> layout.configLayout(mOperatorFactory,
                                            itemsToLoad,
                                            numberOfItemPerRow))
                                    .orElse(new HashMap<>());
        // Must run after the map is replaced, because the speaker views are taken from the newly
        // inflated speaker item.
        initSpeakerButtonView();
    }

    /**
     * Applies the current call state to freshly inflated buttons; called at the end of each
     * loadMenuPanelItems.
     */
    private void initButtonStatus() {
        Log.debug(TAG, "To initialize button status");
        // Uses the multi-party own-video flag for multi-party calls and the camera manager
        // otherwise (see isCameraOn).
        updateCameraRelatedButton(isCameraOn());
        initSpeakerStatus();
        initMuteStatus();
        initMessageState();
        updateShareButtonState();
    }

    private void initMessageState() {
        // 初始化消息功能相关按钮状态.
        Optional.ofNullable(CallList.getInstance().getFirstCall()).ifPresent(call -> {
            // The support result arrives through a callback, and both buttons are updated from
            // that result.
            call.queryIsSupportMessageFeature(messageFeature -> {
                Optional.ofNullable(mInflatedMenuItems.get(MenuPanelItem.MESSAGE_BUTTON)).ifPresent(item -> {
                    item.enableButton(messageFeature);
                    // Only MessageMenuItemView items carry a corner mark, so other implementations
                    // just get enabled or disabled.
                    if (item instanceof MessageMenuItemView) {
                        ((MessageMenuItemView) item).updateMessageCornerMark();
                    }
                });
                // The emoji button needs message support, remote emoji support, a video state and
                // an active call; if any one is false, it is disabled.
                boolean emojiSwitch = messageFeature
                        && call.isRemoteSupportAudioEmoji()
                        && CallUtils.isTelecomVideoCallState(call)
                        && CallUtils.isActiveCall(call);
                enableButton(MenuPanelItem.AUDIO_EMOJI_BUTTON, emojiSwitch);
            });
        });
    }

    private void initMuteStatus() {
        AudioModeProvider audioModeProvider = AudioModeProvider.getInstance();
        // A missing provider counts as not muted.
        boolean status = (audioModeProvider != null) && audioModeProvider.getMute();
        Optional.ofNullable(mInflatedMenuItems.get(MenuPanelItem.MUTE_BUTTON)).ifPresent(mute -> mute.selectButton(status));
    }

    /**
     * When the speaker item is not in the current button list, nothing is wired and only a debug
     * line is logged.
     */
    private void initSpeakerButtonView() {
        OptionalX.ofNullable(mInflatedMenuItems.get(MenuPanelItem.SPEAKER_BUTTON)).ifPresent(speakerView -> {
            mSpeakerView = speakerView.findViewById(R.id.menu_panel_item_view);
            mSpeakerTextView = speakerView.findViewById(R.id.menu_panel_item_text);
            // The touch listener returns true for every event, which consumes them, so the view's
            // own click handling never runs and the toggle is triggered only from ACTION_UP here.
            Optional.ofNullable(mSpeakerView).ifPresent(speaker -> speaker.setOnTouchListener((view, event) ->{
                final int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    // A new NoDuplicateClickListener is created on each release, and its
                    // onNormalClick sets the shared click flag before toggling.
                    new NoDuplicateClickListener() {
                        @Override
                        public void onNormalClick(View v) {
                            MenuPanelView.isSpeakerButtonClicked = true;
                            MenuPanelView.handleSpeakerButtonClick(MenuPanelView.this);
                        }

                        @Override
                        public void onDuplicateClick() {

                        }
                    }.onClick(mSpeakerView);
                }
                return true;
            }));
            // Accessibility activation bypasses the consumed touch path, so it sets the flag and
            // toggles the speaker directly.
            OptionalX.ofNullable(mSpeakerView).ifPresent(speaker -> speaker.setPerformAccessibilityListener(() -> {
                MenuPanelView.isSpeakerButtonClicked = true;
                toggleSpeakerBtn();
            }));
        }).ifNotPresent(() -> Log.debug(TAG, "Failed to init speaker button"));
    }

    /**
     * Static entry point that toggles the speaker on the given panel instance.
     */
    public static void handleSpeakerButtonClick(MenuPanelView menuPanelView) {
        menuPanelView.toggleSpeakerBtn();
    }

    private void initSpeakerStatus() {
        Log.debug(TAG, "initSpeakerViewStatus: updateAudioButtons");
        updateAudioButtons();
    }

    /**
     * Decides collapse permission during an active call. Screen sharing or a transfer allows
     * collapse even on an audio call; otherwise audio calls and TalkBack forbid it, and video
     * calls allow it only when the device is not half folded.
     */
    private boolean isActiveEnableCollapsed(Call call) {
        // 是否为音频通话.
        boolean isMultipartyAudioCall = false;
        // 是否为多方通话.
        final boolean isMultipartyCall = CallUtils.isMultiPartyCaasVoip(call);
        // 判断是否为音频通话.
        if (isMultipartyCall) {
            // For a multi-party call, "audio" means the current layout is not the video layout,
            // not the call's own video state.
            boolean isVideoLayout = MultiPartyCallManager.getInstance().isCurrentVideoLayout();
            isMultipartyAudioCall = !isVideoLayout;
        } else {
            isMultipartyAudioCall = CallUtils.isAudioCall(call);
        }
        boolean isAudioCall = isMultipartyAudioCall;
        // 第三方共享屏幕通话，直接返回true.
        if (CallUtils.isThirdPartyShareScreenCall(call)) {
            return true;
        }
        // 如果是共享或被共享状态，或者正在转移
        if (isBeSharingOrSharing() || isTransferred()) {
            return true;
        }
        // 如果是音频通话.
        if (isAudioCall) {
            return false;
        }
        // 如果TalkBack开启的时候.
        if (AccessibilityUtil.isTalkBackEnabled(getContext())) {
            return false;
        }
        // 当前是非半折态的时候
        return !FoldScreenUtil.isHalfFoldedState() && !FoldScreenUtil.isLandscapeHalfFold();
    }

    private boolean isBeSharingOrSharing() {
        // 是否正在显示共享提示或已进入共享状态.
        return ShareScreenManager.getInstance().getIsSharingTipShowing()
                || ShareScreenManager.getInstance().isEnterShareState();
    }

    /**
     * 相机是否还开启着.
     * @return 当前相机是否还是开启着
     */
    private boolean isCameraOn() {
        // A multi-party call reports its own party's video flag, and no own party counts as off;
        // other calls ask the camera manager.
        if (CallUtils.isMultiPartyCaasVoip(CallList.getInstance().getFirstCall())) {
            CallParty callParty = MultiPartyCallManager.getInstance().getMyOwnCall();
            return callParty != null && callParty.getCallPartyInfo().isVideoOn();
        }
        return InCallCameraManager.getInstance().isCameraOn();
    }

    /**
     * true while a device transfer is in progress, the transfer screen is shown or the WLAN dialog
     * is open.
     */
    private boolean isTransferred() {
        // 是否正在进行设备间转移，或显示转移/WLAN相关界面
        return HiCallDeviceTransferredUtil.isTransferred() || HiCallDeviceTransferredUtil.isTransferFragmentShowing()
                || WlanDialogUtils.isWifiDialogShowing();
    }

    /**
     * Hands the route constant to the telecom adapter; the log converts it to readable text.
     */
    private void setAudioMode(int mode) {
        Log.info(TAG, "Sending new Audio Mode: " + CallAudioState.audioRouteToString(mode));
        TelecomAdapter.getInstance().setAudioRoute(mode);
    }

    /**
     * Writes the static flag shared by all instances; also set to true by both speaker click
     * paths.
     */
    public static void setIsSpeakerButtonClicked(boolean isSpeakerButtonClicked) {
        MenuPanelView.isSpeakerButtonClicked = isSpeakerButtonClicked;
    }

    /**
     * Static setter used by the popup listener, including its dismiss callback to clear the
     * reference.
     */
    public static void setPopupWindow(MenuPanelView menuPanelView, PopupWindow popupWindow) {
        menuPanelView.mPopupWindow = popupWindow;
    }

    /**
     * The translucent state is only applied while the button is enabled; a disabled button keeps
     * its previous alpha.
     */
    private void setShareButtonState() {
        boolean isScreenShareOn = CallUtils.isMultiPartyShareOn();
        boolean isEnabled = CallUtils.isShareButtonEnable();
        Log.info(TAG, "setShareButtonState isEnabled : " + isEnabled + ", isScreenShareOn : " + isScreenShareOn);
        Optional.ofNullable(mInflatedMenuItems.get(MenuPanelItem.SCREEN_SHARING_BUTTON))
                .ifPresent(item -> {
                    item.enableButton(isEnabled);
                    if (isEnabled) {
                        item.alphaButton(isScreenShareOn);
                    }
                });
    }

    /**
     * Passes false to the audio mode manager's in-call switch; used instead of the speaker toggle
     * when Bluetooth or a wired hands-free device is present.
     */
    private void switchInCallMode() {
        HiCallAudioModeManager.getInstance().switchInCallMode(false);
    }

    /**
     * Clears the auto-speaker setting first, so a manual toggle is not overridden by automatic
     * speaker logic.
     */
    private void toggleSpeakerBtn() {
        Log.info(TAG, "toggleSpeakerBtn: "  + CallAudioState.audioRouteToString(AudioModeProvider.getSupportedModes()));
        CallUtils.setsAutoOpenSpeaker(false);
        // With Bluetooth support or a wired hands-free device there are more than two routes, so
        // the mode manager picks the next one instead of a plain speaker on/off.
        if ((AudioModeProvider.isBluetoothSupported()) || DeviceUtils.hasIcarryHfpBluetoothDevice(getContext())) {
            switchInCallMode();
        } else {
            toggleSpeakerphone();
        }
    }

    // 设置扬声器的逻辑，当前处于外放时需要设置关闭. 如果现在是扬声器是关闭的，需要设置为扬声器模式.
    private void toggleSpeakerphone() {
        // The speaker-off flag is reset, and is set again only when the speaker is being turned
        // off.
        CallUtils.setSpeakerOff(false);
        int newMode = CallAudioState.ROUTE_SPEAKER;
        // Example: speaker in use → new mode is wired-or-earpiece with speaker-off true; speaker
        // not in use → new mode is speaker with speaker-off false.
        if (AudioModeProvider.isSpeakerInUse()) {
            CallUtils.setSpeakerOff(true);
            newMode = CallAudioState.ROUTE_WIRED_OR_EARPIECE;
        }
        CallUtils.closeSpeakerByUser(newMode);
        setAudioMode(newMode);
    }

    /**
     * CallUtils applies the general speaker state first; the mirror-link override then disables
     * it, and the text colour is taken from the final enabled state so label and button match.
     */
    private void updateAudioButtons() {
        CallUtils.updateAudioButtons(mContext, true, false, mSpeakerView, mSpeakerTextView);
        if (HiCarUtils.isMirrorLink()) {
            changeBtnEnabledStatus(mSpeakerView, false);
            changeBtnTextColor(mSpeakerTextView, false);
        }
        if (mSpeakerView != null) {
            changeBtnTextColor(mSpeakerTextView, mSpeakerView.isEnabled());
        }

    }

    /** Camera按钮状态.
     */
    private void updateCameraBtnState() {
        // Camera state read once for logging; the selection below reads it again.
        final boolean isCameraOn = InCallCameraManager.getInstance().isCameraOn();
        Log.info(TAG, "updateCameraBtnState isCameraOn : " + isCameraOn);

        Call call = CallList.getInstance().getFirstCall();
        MenuPanelItem menuPanelItem = MenuPanelItem.CAMERA_BUTTON;

        // 根据相机状态设置按钮选中状态.
        Optional.ofNullable(mInflatedMenuItems.get(menuPanelItem))
                .ifPresent(menuItem -> menuItem.selectButton(InCallCameraManager.getInstance().isCameraOn()));

        // 过热时不再更新相机按钮透明状态.
        boolean result = MultiPartyCallManager.getInstance().getThermalLevel()
                >= ThermalControlConstant.VIDEO_OVER_HEAT_THRESHOLD;
        if (result) {
            return;
        }
        // 不支持VS切换的非视频、非多方通话，需要对按钮进行透明化.
        if (call == null || call.isSupportVSSwitch() || CallUtils.isVideoCall(call.getTelecomVideoState())
                || CallUtils.isMultiPartyCaasVoip(call)) {
            Log.info(TAG, "set camera btn alpha false");
            Optional.ofNullable(mInflatedMenuItems.get(menuPanelItem)).ifPresent(menuItem -> menuItem.alphaButton(false));
        } else {
            Log.info(TAG, "set camera btn alpha true");
            Optional.ofNullable(mInflatedMenuItems.get(menuPanelItem)).ifPresent(menuItem -> menuItem.alphaButton(true));
        }
    }

    /**
     * 设置指定按钮的透明状态.
     * @param menuPanelItem 按钮类型
     * @param isEnabled 是否透明化
     */
    @Override
    public void alphaButton(MenuPanelItem menuPanelItem, boolean isEnabled) {
        // A button missing from the current list is ignored.
        Optional.ofNullable(mInflatedMenuItems.get(menuPanelItem)).ifPresent(item -> item.alphaButton(isEnabled));
    }

    @Override
    public void closeCamera() {
        // Same path as a camera state change with the camera off, which also disables the switch
        // camera and effect buttons.
        updateCameraRelatedButton(false);
    }

    /**
     * 主要是初始化底部功能按钮列表信息.
     */
    public void configPanelView() {
        // The factory takes the listener values present now, so setMenuPanelClickListener and
        // setAnswerPanelClickListener must be called before this method.
        mOperatorFactory = OperatorFactory.FactorCreator.creator()
                .fragmentContext(mContext)
                .menuPanelClickListener(mMenuPanelClickListener)
                .answerPanelClickListener(mAnswerCallEventListener)
                .multiOptionsListener(mMultiOptionsListener)
                .create();
        // Inflates the views and loads the first set of buttons with the factory created above.
        inflateButtonViews();
    }

    /**
     * 移除通话时长限制提示.
     */
    @Override
    public void destroyCallLimitationTip() {
        // 进行重设倒计时提示，将提示置回false
        isCountDownTipsShowing = false;
        // 将Call时长Ui显示
        hideCallTimeView(false);
        // 将倒计时限制UI隐藏
        ViewUtils.setViewVisibility(mCallLimitationView, GONE);
    }

    /**
     * Safe to call repeatedly; after the first call the reference is null and nothing happens.
     */
    public void dismissAllPopupMenu() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    @Override
    public void enableButton(MenuPanelItem menuPanelItem, boolean isEnabled) {
        // Lookup failures are logged by enum name, so menuPanelItem must not be null here.
        OptionalX
                .ofNullable(mInflatedMenuItems.get(menuPanelItem))
                .ifPresent(menuItem -> menuItem.enableButton(isEnabled))
                .ifNotPresent(() -> Log.debug(TAG, "Failed to find button: " + menuPanelItem.name()));
        // The delayed tip is only scheduled when the emoji button is being enabled, the sheet is
        // fully expanded, and the guide helper returns true for flag 0 | 1 = 1.
        if (menuPanelItem == MenuPanelItem.AUDIO_EMOJI_BUTTON && isEnabled
                && mBottomSheetState == HwBottomSheet.SheetState.EXPANDED
                && GuideTipsPresenterKt.isMenuButtonTipsShown(getContext(),
                        FLAG_AUDIO_EMOJI_TIP_HIDDEN | getMenuButtonTipBitFlag(MenuPanelItem.AUDIO_EMOJI_BUTTON))) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    showMenuButtonTips(MenuPanelItem.AUDIO_EMOJI_BUTTON, true);
                    showMenuButtonAnimation(MenuPanelItem.AUDIO_EMOJI_BUTTON, true);
                }
            };
            // Runs one second later on the main thread; showMenuButtonTips(false) cancels it by
            // clearing all pending handler messages.
            mHandler.postDelayed(r, SHOW_AUDIO_EMOJI_TIPS_DELAY_TIME);
        }
    }

    @Override
    public void enableCallTime(boolean isEnabled) {
        // Does nothing before the views are inflated.
        if (mCallDuration == null) {
            return;
        }

        // Do not show timer if feature is not enabled
        hideCallTimeView(!isEnabled);
    }

    @Override
    public float getAnchorPoint() {
        final Call call = CallList.getInstance().getFirstCall();
        // 是否为多方通话或视频通话.
        final boolean isMultipartyOrShareCall =
                CallUtils.isMultiPartyCaasVoip(call) || CallUtils.isVideoCall(call);
        // A landscape half-fold with a video or multi-party call anchors at full height (1.0)
        // whatever the row count.
        if (FoldScreenUtil.isLandscapeHalfFold() && isMultipartyOrShareCall) {
            return FULL_ANCHOR_POINT;
        }
        // A missing layout is treated as a single row.
        final int rows = Optional.ofNullable(mDynamicItemsLayout)
                .map(DynamicMenuItemLayout::getTotalRows)
                .orElse(ROW_COUNT_ONE);
        final float oneRowHeight = getPanelRowHeight(ROW_COUNT_ONE);
        final float twoRowHeight = getPanelRowHeight(ROW_COUNT_TWO);
        final float threeRowHeight = getPanelRowHeight(ROW_COUNT_THREE);
        float height = oneRowHeight;
        if (rows == ROW_COUNT_THREE) {
            height = threeRowHeight;
        } else if (rows == ROW_COUNT_TWO) {
            height = twoRowHeight;
        }
        return oneRowHeight / height;
    }

    /**
     * EXPANDED gives the full height for the row count, ANCHORED gives the one-row height, and any
     * other state, such as COLLAPSED, gives 0.
     */
    public float getPanelHeight(HwBottomSheet.SheetState sheetState) {
        final int rows = Optional.ofNullable(mDynamicItemsLayout)
                .map(DynamicMenuItemLayout::getTotalRows)
                .orElse(ROW_COUNT_ONE);
        Log.debug(TAG, "getPanelHeight, totalRows: " + rows);
        final float oneRowHeight = getPanelRowHeight(ROW_COUNT_ONE);
        final float twoRowHeight = getPanelRowHeight(ROW_COUNT_TWO);
        final float threeRowHeight = getPanelRowHeight(ROW_COUNT_THREE);
        float height = oneRowHeight;
        if (rows == ROW_COUNT_THREE) {
            height = threeRowHeight;
        } else if (rows == ROW_COUNT_TWO) {
            height = twoRowHeight;
        }
        if (HwBottomSheet.SheetState.EXPANDED.equals(sheetState)) {
            return height;
        }
        return HwBottomSheet.SheetState.ANCHORED.equals(sheetState) ? oneRowHeight : 0;
    }

    @Override
    public int getPanelSlideRange() {
        Log.debug(TAG, "getPanelSlideRange.");
        final Call call = CallList.getInstance().getFirstCall();
        final boolean isMultipartyCall = CallUtils.isMultiPartyCaasVoip(call);
        final boolean isAudioCall = CallUtils.isAudioCall(call) && !isMultipartyCall;
        if (FoldScreenUtil.isLandscapeHalfFold() && !isAudioCall) {
            return getResources().getDimensionPixelSize(R.dimen.meetime_bottom_panel_height_half_fold);
        }
        final int rows = Optional.ofNullable(mDynamicItemsLayout)
                .map(DynamicMenuItemLayout::getTotalRows)
                .orElse(ROW_COUNT_ONE);
        // Each dimension is cast to int separately, so fractional pixels are dropped.
        int oneRowHeight = (int) getPanelRowHeight(ROW_COUNT_ONE);
        int twoRowHeight = (int) getPanelRowHeight(ROW_COUNT_TWO);
        int threeRowHeight = (int) getPanelRowHeight(ROW_COUNT_THREE);
        int height = oneRowHeight;
        if (rows == ROW_COUNT_THREE) {
            height = threeRowHeight;
        } else if (rows == ROW_COUNT_TWO) {
            height = twoRowHeight;
        }
        return height;
    }

    /**
     * Falls back to one row when the layout has not been inflated.
     */
    public int getTotalRows() {
        return Optional.ofNullable(mDynamicItemsLayout)
                .map(DynamicMenuItemLayout::getTotalRows)
                .orElse(ROW_COUNT_ONE);
    }

    /**
     * INVISIBLE rather than GONE, so the arrow keeps its layout space when hidden.
     */
    public void hideControlButton(boolean hide) {
        if (mMenuControlView != null) {
            mMenuControlView.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        }
    }

    // 当前底部面板是否允许折叠.
    @Override
    public boolean isCollapsedEnable() {
        // Incoming calls may collapse, outgoing calls may not, and active calls defer to
        // isActiveEnableCollapsed; any other state allows collapse.
        Call call = CallList.getInstance().getFirstCall();
        if (call != null) {
            Log.debug(TAG, "enableCollapsed: call.state " + call.getState() + " call.videoState " + call.getVideoState());
        }
        Log.info(TAG, "enableCollapsed, isInShare: " + ShareScreenManager.getInstance().isEnterShareState());
        if (CallUtils.isIncomingCall(call)) {
            return true;
        }
        if (CallUtils.isOutGoingCall(call)) {
            return false;
        }
        if (CallUtils.isActiveCall(call)) {
            // 通话中需结合通话类型与共享状态判断.
            return isActiveEnableCollapsed(call);
        }
        return true;
    }

    /**
     * Rebuilds every button for the current call type. Steps run in order: clear the map, pick the
     * item list, remove old child views, inflate new items, then apply their initial states.
     */
    @Override
    public void loadMenuPanelItems() {
        // Clean槽位
        mInflatedMenuItems.clear();
        // 根据通话类型获取需要加载的按钮
        final List<MenuPanelItem> itemsToLoad = getMenuItemsToLoad();

        // Old views are removed before inflating, so items from a previous call type are not kept
        // in the layout.
        Optional.ofNullable(mDynamicItemsLayout).ifPresent(DynamicMenuItemLayout::removeAllChildView);
        inflateMenuItems(itemsToLoad);
        initButtonStatus();
    }

    @Override
    public void onAudioMode(int audioMode) {
        Log.debug(TAG, "onAudioMode: mode:" + audioMode + " mPrevAudioMode " + mPrevAudioMode);

        // Update speaker button
        updateAudioButtons();

        // Hide the audio mode dialog when the audio route changes.
        hideAudioModePopWindow();
        // Repeated reports of the same route do nothing beyond the button refresh and dialog
        // close.
        if (mPrevAudioMode != audioMode) {
            if (mPrevAudioMode != 0) {
                // 0 means no message; routes outside the four handled cases stay at 0 and are
                // filtered out below, but the previous mode is still updated.
                int accessibilityStringRes = 0;
                switch (audioMode) {
                    case CallAudioState.ROUTE_BLUETOOTH:
                        accessibilityStringRes = R.string.accessibility_bluetooth_headset_selected;
                        break;
                    case CallAudioState.ROUTE_EARPIECE:
                        accessibilityStringRes = R.string.accessibility_earpiece_selected;
                        break;
                    case CallAudioState.ROUTE_SPEAKER:
                        accessibilityStringRes = R.string.accessibility_speakerphone_selected;
                        break;
                    case CallAudioState.ROUTE_WIRED_HEADSET:
                        accessibilityStringRes = R.string.accessibility_wired_headset_selected;
                        break;
                    default:
                        break;
                }
                int finalAccessibilityStringRes = accessibilityStringRes;
                Optional.ofNullable(mInflatedMenuItems.get(MenuPanelItem.SPEAKER_BUTTON))
                        .filter(button -> finalAccessibilityStringRes != 0)
                        .ifPresent(speakerBtn -> AccessibilityUtil.sendViewAccessibilityEvent(mContext,
                                speakerBtn,
                                finalAccessibilityStringRes,
                                getClass().getName()));
            }
            mPrevAudioMode = audioMode;
        }
    }

    @Override
    public void onBluetoothPermissionGranted() {
        // 蓝牙权限授予后刷新扬声器按钮状态.
        updateAudioButtons();
    }

    @Override
    public void onControlButtonClicked(View.OnClickListener listener) {
        final int rows = Optional.ofNullable(mDynamicItemsLayout)
                .map(DynamicMenuItemLayout::getTotalRows)
                .orElse(ROW_COUNT_ONE);
        if (mMenuControlView == null || rows <= ROW_COUNT_ONE) {
            return;
        }
        mMenuControlView.setOnClickListener(listener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AudioModeProvider.getInstance().removeListener(this);
        InCallListenerDispatcher.getInstance().removeRemoteCallSupportFeatureListener(this);
        InCallVideoCallCallbackNotifier.getInstance().removeSessionModificationListener(this);
        InCallListenerDispatcher.getInstance().removeBluetoothPermissionGrantedListener(this);
    }

    @Override
    public void onDowngradeToAudio(Call call) {
        Log.debug(TAG, "onDowngradeToAudio");
        dismissAllPopupMenu();
    }

    @Override
    public void onDowngradeToAudioFail(Call call) {
        Log.debug(TAG, "onDowngradeToAudioFail");
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        AudioModeProvider.getInstance().addListener(this);
        InCallListenerDispatcher.getInstance().addRemoteCallSupportFeatureListener(this);
        InCallVideoCallCallbackNotifier.getInstance().addSessionModificationListener(this);
        InCallListenerDispatcher.getInstance().addBluetoothPermissionGrantedListeners(this);
    }

    @Override
    public void onIncomingRingerSilence() {}

    /**
     * Called while the sheet slides. It forwards the offset to the button layout, then adjusts
     * this view's size and margins, and always closes any open popup.
     */
    public void onMenuPanelHeightChanged(float panelSlideOffset) {
        if (mDynamicItemsLayout != null) {
            mDynamicItemsLayout.onMenuPanelHeightChanged(panelSlideOffset);
            final Call call = CallList.getInstance().getFirstCall();
            final boolean isMultipartyCall = CallUtils.isMultiPartyCaasVoip(call);
            final boolean isAudioCall = CallUtils.isAudioCall(call) && !isMultipartyCall;
            // A landscape half-fold with a non-audio call resizes the view to the half-fold panel
            // height, starting from the two-row height with an anchor of 1.
            if (FoldScreenUtil.isLandscapeHalfFold() && !isAudioCall) {
                resetMenuViewParams(FULL_ANCHOR_POINT,
                        getResources().getDimension(R.dimen.meetime_bottom_panel_two_row_height));
            }
            updateLayoutStatus();
            // The arrow is hidden after the layout update in the same half-fold case.
            if (FoldScreenUtil.isLandscapeHalfFold() && !isAudioCall) {
                hideControlButton(true);
            }
            dismissAllPopupMenu();
        }
    }

    /**
     * 当底部功能面板为EXPANDED 或ANCHORED底部控制按钮状态发生改变.
     * @param previousState 前一个状态
     * @param newState 当前状态
     */
    public void onMenuPanelStateChanged(HwBottomSheet.SheetState previousState, HwBottomSheet.SheetState newState) {
        if (mMenuControlView == null) {
            return;
        }
        mBottomSheetState = newState;
        ScreenReaderHelper.setViewContentDescription(mContext, mMenuControlView);
        final Drawable expandControl = getResources().getDrawable(R.drawable.ic_panel_control_down, null);
        final Drawable anchorControl = getResources().getDrawable(R.drawable.ic_panel_control_up, null);
        Drawable controlDrawable =
                (newState == HwBottomSheet.SheetState.EXPANDED) ? expandControl : anchorControl;
        mMenuControlView.setBackground(controlDrawable);
    }

    @Override
    public void onMute(boolean isMuted) {
        Log.debug(TAG, "onMute: muted:" + isMuted);
        Optional.ofNullable(mInflatedMenuItems.get(MenuPanelItem.MUTE_BUTTON)).ifPresent(mute -> {
            mute.selectButton(isMuted);
            if (mContext != null) {
                AccessibilityUtil.sendViewAccessibilityEvent(mContext, mute,
                        isMuted ? R.string.accessibility_call_muted : R.string.accessibility_call_unmuted,
                        getClass().getName());
            }
        });
    }

    @Override
    public void onPanelDisplay() {
        setVisibility(VISIBLE);
    }

    @Override
    public void onPanelHide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void onRemoteCallSupportFeature(long feature) {
        Call call = CallList.getInstance().getFirstCall();
        if (call == null) {
            return;
        }
        enableButton(MenuPanelItem.AUDIO_EMOJI_BUTTON,
                call.isSupportMessageFeature()
                        && call.isRemoteSupportAudioEmoji()
                        && !VideoProfile.isAudioOnly(call.getTelecomVideoState()));

        // 远端支持能力变化时刷新相机按钮状态
        updateCameraBtnState();
    }

    /**
     * Restores full-height layout parameters after resetMenuViewParams has set a fixed height.
     */
    public void reductionMenuViewParams() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }
    }

    /**
     * Height grows from panelHeight toward the half-fold dimension as anchorPoint goes from 0 to
     * 1. Example: panelHeight 200 and half-fold 300 with anchor 0.5 gives 200 + 50 = 250; anchor 1
     * gives 300.
     */
    public void resetMenuViewParams(float anchorPoint, float panelHeight) {
        LogUtils.info("resetMenuViewParams panelOriginHeight:" + panelHeight);
        int panelHeightHalf = (int) panelHeight
                + (int) ((getResources().getDimension(R.dimen.meetime_bottom_panel_height_half_fold)
                        - panelHeight) * anchorPoint);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = panelHeightHalf;
            setLayoutParams(params);
        }
    }

    public void setAnswerPanelClickListener(AnswerCallEventListener callEventListener) {
        mAnswerCallEventListener = callEventListener;
    }

    /**
     * The content description prefixes the call duration label so screen readers announce it
     * before the spoken time.
     */
    @Override
    public void setCallTime(String text, String contentDescription) {
        ViewUtils.setViewText(mCallDuration, text);
        if (getResources() != null) {
            String callTimeString = String.format("%s %s",
                    getResources().getString(R.string.call_duration), contentDescription);
            ViewUtils.setContentDescription(mCallDuration, callTimeString);
        }
    }

    /**
     * Shows or hides the buttons and the time row together.
     */
    public void setDynamicViewVisibility(boolean isVisible) {
        ViewUtils.setViewVisibility(mDynamicItemsLayout, isVisible);
        ViewUtils.setViewVisibility(mMenuTimeView, isVisible);
    }

    public void setMenuPanelClickListener(MenuPanelClickListener menuPanelClickListener) {
        mMenuPanelClickListener = menuPanelClickListener;
    }

    @Override
    public void showCallLimitationTip(long remainingTime) {
        Log.info(TAG, "showCallLimitationTip remainingTime " + remainingTime);
        if (isLocalCameraTipShowing) {
            return;
        }
        // 设置包含倒计时的String并且，将提示显示.
        if (mCallLimitationView != null) {
            // The remaining time is formatted into the string resource with Locale.ROOT, so digit
            // formatting does not depend on the user's locale.
            mCallLimitationView.setText(String.format(Locale.ROOT, InCallApp.getContext()
                            .getString(R.string.hicall_call_limited_30s), remainingTime));
            ViewUtils.setViewVisibility(mCallLimitationView, View.VISIBLE);
            // The flag is set before hiding the time, which keeps hideCallTimeView(false) from
            // bringing the time back while the countdown is shown.
            isCountDownTipsShowing = true;
            hideCallTimeView(true);
        }
    }

    @Override
    public void showLocalCameraChangeTips(boolean isPrivacyProtectionOpened, boolean isShowTip) {
        ViewUtils.setViewVisibility(mBottomSheetTips, isShowTip ? View.VISIBLE : View.GONE);
        ViewUtils.setViewText(mBottomSheetSwitchView, isPrivacyProtectionOpened
                ? mContext.getResources().getString(R.string.hicall_share_screen_privacy_protection_opened)
                : mContext.getResources().getString(R.string.hicall_share_screen_privacy_protection_closed));
        isLocalCameraTipShowing = isShowTip;
        ViewUtils.setViewVisibility(mCallDuration, !isShowTip && !isCountDownTipsShowing ? View.VISIBLE : View.GONE);
        ViewUtils.setViewVisibility(mCallLimitationView, !isShowTip && isCountDownTipsShowing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMenuButtonAnimation(MenuPanelItem menuPanelItem, boolean isShow) {
        if (menuPanelItem == null) {
            Log.error(TAG, "showMenuButtonAnimation menuPanelItem null");
            return;
        }
        Optional.ofNullable(mInflatedMenuItems.get(menuPanelItem)).ifPresent(item -> {
            boolean isDoubleDisplayFolded =
                    FoldScreenUtil.isDoubleDisplayFoldDevice() && FoldScreenUtil.isFoldedState();
            Log.info(TAG, "showMenuButtonAnimation isShow:" + isShow + ",isDoubleDisplayFolded:"
                    + isDoubleDisplayFolded);
            if (isShow && isDoubleDisplayFolded) {
                Log.error(TAG, "showMenuButtonAnimation failed");
                return;
            }
            if (item.isButtonEnable() == false) {
                Log.error(TAG, "showMenuButtonAnimation item button disable:" + menuPanelItem);
                return;
            }
            item.setItemAnimation(getMenuButtonAssetDrawable(menuPanelItem), getMenuButtonAnimationLoopCount(menuPanelItem), isShow);
        });
    }

    @Override
    public void showMenuButtonTips(MenuPanelItem menuPanelItem, boolean isShow) {
        if (mGuideTipsPresenter == null || InCallApp.getContext() == null || menuPanelItem == null) {
            Log.error(TAG, "showMenuButtonTips err, one of params is null");
            return;
        }
        if (isShow) {
            Optional.ofNullable(mInflatedMenuItems.get(menuPanelItem)).ifPresent(item -> {
                if (mContext instanceof Activity && ActivityHelper.isActivityActive((Activity) mContext)) {
                    boolean isDoubleDisplayFolded =
                            FoldScreenUtil.isDoubleDisplayFoldDevice() && FoldScreenUtil.isFoldedState();
                    if (isDoubleDisplayFolded) {
                        Log.error(TAG, "showMenuButtonTips failed isDoubleDisplayFolded");
                        return;
                    }
                    if (item.isButtonEnable() == false) {
                        Log.error(TAG, "showMenuButtonTips feature enable false:" + menuPanelItem);
                        return;
                    }
                    String content = getMenuButtonTipContent(menuPanelItem);
                    int buttonTipBitFlag = getMenuButtonTipBitFlag(menuPanelItem);
                    // The column count given to the tip helper is 6 on a tablet or unfolded screen
                    // and 4 otherwise.
                    int column = CallUtils.isTabletOrUnfoldedState()
                            ? EXPAND_TABLET_SHEET_COLUMN_COUNT : PORTRAIT_PHONE_SHEET_COLUMN_COUNT;
                    mGuideTipsPresenter.setMenuButtonTipsView(item, content, buttonTipBitFlag, column);
                    mGuideTipsPresenter.start();
                    // Records flag 1 after starting, the same bit that enableButton checks before
                    // scheduling the tip.
                    GuideTipsPresenterKt.setMenuButtonTipsShown(getContext(), 1);
                } else {
                    Log.error(TAG, "showMenuButtonTips failed because mContext is invalid.");
                }
            });
        } else {
            // Hiding also drops every pending handler callback, including a tip scheduled by
            // enableButton that has not run yet.
            mHandler.removeCallbacksAndMessages(null);
            mGuideTipsPresenter.stop();
        }
    }

    /**
     * 主要是设置摄像头的相关数据，主要包括按钮hot & enable等.
     * @param mainCameraOn 摄像头是否还开着
     */
    @Override
    public void updateCameraRelatedButton(boolean mainCameraOn) {
        Log.info(TAG, "To update the camera related: " + mainCameraOn);
        updateCameraBtnState();
        enableButton(MenuPanelItem.SWITCH_CAMERA_BUTTON, mainCameraOn);
        boolean isEffectEnable = mainCameraOn && MediaEffectSceneStatus.getInstance().isEffectAvailable();
        enableButton(MenuPanelItem.EFFECT_BUTTON, isEffectEnable);
    }

    public void updateLayoutStatus() {
        // Skipped in multi-window mode or before inflation, so the margin keeps its previous value
        // there.
        if (mMenuTimeView == null || UiUtils.isInMultiWindowMode(getContext())) {
            return;
        }
        // 横向半折态时根据是否存在导航栏使用对应的顶部间距.
        final int topMargin = FoldScreenUtil.isLandscapeHalfFold() ?
                (AppUtils.isNavigationBarExist(mContext) ?
                getResources().getDimensionPixelSize(R.dimen.menu_panel_time_layout_top_margin_navigation) :
                getResources().getDimensionPixelOffset(R.dimen.menu_panel_time_layout_top_margin)) :
                getResources().getDimensionPixelOffset(R.dimen.bottom_sheet_layout_calltime_margin_top);
        ViewGroup.LayoutParams params = mMenuTimeView.getLayoutParams();
        // Only RelativeLayout parameters carry the margin here; other parameter types are left
        // unchanged.
        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).topMargin = topMargin;
            mMenuTimeView.setLayoutParams(params);
        }
    }

    @Override
    public void updateShareButtonState() {
        setShareButtonState();
    }

    /**
     * 更新视频通话相关按钮状态.
     * @param isEnabled 是否允许启用相关按钮
     */
    @Override
    public void updateVideoCallRelatedButton(boolean isEnabled) {
        Log.info(TAG, "updateVideoCallRelatedButton: enabled " + isEnabled);
        Call call = CallList.getInstance().getFirstCall();
        // 视频通话状态或本端摄像头开启时视为视频通话
        boolean isVideoState = CallUtils.isTelecomVideoCallState(call) || InCallCameraManager.getInstance().isCameraOn();
        setShareButtonState();
        // 是否Emoji按钮使能.
        boolean isActiveVideoCall = CallUtils.isActiveCall(call) && isVideoState;
        // The call's own feature checks run only after isEnabled and the active video check both
        // pass, because && stops at the first false.
        boolean emojiSwitch = isEnabled
                && isActiveVideoCall
                && call.isSupportMessageFeature()
                && call.isRemoteSupportAudioEmoji();
        enableButton(MenuPanelItem.AUDIO_EMOJI_BUTTON, emojiSwitch);
        updateCameraBtnState();
    }

    @Override
    public void updateVoiceCallMuteButton(boolean isEnabled) {
        Optional.ofNullable(mInflatedMenuItems.get(MenuPanelItem.MUTE_BUTTON))
                .ifPresent(item -> {
                    item.enableButton(isEnabled);
                });
    }
}
