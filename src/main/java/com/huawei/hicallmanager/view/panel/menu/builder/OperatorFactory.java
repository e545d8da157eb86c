/*
 * Builds per-button behaviour for the in-call bottom-sheet menu. getOperator maps each
 * MenuPanelItem to a fresh anonymous BaseMenuItemFunctionOperator whose checks (permission,
 * availability) and select action work against the call list, camera, telecom and multi-party
 * managers, the listeners and the stats reporters. Several refusals show a toast placed above the
 * sheet, and the factory keeps the last toast so a new one replaces it. The share-screen operator
 * can also open a two-entry popup that is sized to the column grid after its first layout.
 * Instances come only from FactorCreator, which supplies the context and the optional listeners
 * before any operator is requested.
 */
package com.huawei.hicallmanager.view.panel.menu.builder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.huawei.hicallmanager.BaseInCallActivity;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.HiCallNotificationManager;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.InCallCameraManager;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.TelecomAdapter;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.screenreader.ScreenReaderHelper;
import com.huawei.hicallmanager.sharescreen.ShareScreenUtils;
import com.huawei.hicallmanager.statistical.BottomSheetStatsReporter;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.temperature.ThermalControlConstant;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.OptionalX;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.hicallmanager.view.panel.BottomSheetPanelManager;
import com.huawei.hicallmanager.view.panel.listener.AnswerCallEventListener;
import com.huawei.hicallmanager.view.panel.listener.MenuPanelClickListener;
import com.huawei.hicallmanager.view.panel.listener.MultiOptionsListener;
import com.huawei.hicallmanager.view.panel.menu.MenuPanelItem;
import com.huawei.hiuikit.permission.PermissionsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.meetime.util.ApkChannelUtil;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;

import java.util.Optional;

import javax.annotation.Nullable;

/**
 * The constructor is private, so instances come only from FactorCreator.create. The fields are
 * assigned there and read lazily by the operators, so an operator sees whatever listeners the
 * factory held when it was built.
 */
public class OperatorFactory {
    private static final int DEVICE_MAX_COLUMN_EIGHT = 8;

    private static final int DEVICE_MAX_COLUMN_FOUR = 4;

    private static final int DEVICE_MAX_COLUMN_SIX = 6;

    private static final int DEVICE_MIN_COLUMN_TWO = 2;

    private static final float DISABLE_ALPHA = 0.4F;

    private static final float ENABLE_ALPHA = 1.0F;

    private static final String TAG = "FunctionOperator";

    /**
     * May be null. The answer operators then return false, and hang-up falls back to ending the
     * multi-party call directly.
     */
    private AnswerCallEventListener mAnswerCallEventListener;

    private Context mContext;

    /**
     * May be null. Operators that forward a tap to it then do nothing and report false, and
     * share-screen popup entries ignore taps.
     */
    private MenuPanelClickListener mMenuPanelClickListener;

    /**
     * Told about each share-screen popup once it is shown. When null, that notification is
     * skipped.
     */
    private MultiOptionsListener mMultiOptionsListener;

    /**
     * The toast currently shown by this factory, held so the next showToast can cancel it. It is
     * null before the first toast and after cancelToast.
     */
    private Toast mToast;

    private OperatorFactory() {}

    /**
     * Shows a short toast anchored above the bottom sheet. The vertical offset is the current
     * sheet height truncated to int plus the item top-margin dimension; for example, a height of
     * 300.7 px and a 24 px margin give 324 px. A null context returns silently, unlike the
     * three-argument overload, which logs.
     */
    private void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        // Cancelling first keeps at most one of this factory's toasts on screen when buttons are
        // tapped repeatedly.
        cancelToast();
        String tips = context.getString(resId);
        if (tips != null) {
            mToast = CallUtils.makeText(context, tips, 0);
            // When no window params are available, the extra flag and overlay permission are
            // skipped and the toast shows with its defaults.
            WindowManager.LayoutParams windowParams = ShareScreenUtils.getToastWindowParams(mToast);
            if (windowParams != null) {
                windowParams.flags |= 0x80000;
                WindowManagerApi.create().addAllowShowNonSystemOverlayWindowsFlag(windowParams);
            }
            // The margin dimension is read through the application context, not the context passed
            // in.
            int bottomMarginOffset = (int)BottomSheetPanelManager.getInstance().getCurrentSheetHeight() + InCallApp.getContext().getResources()
                .getDimensionPixelOffset(R.dimen.bottom_sheet_margin_top_item);
            mToast.setGravity(80, 0, bottomMarginOffset);
            mToast.show();
        }
    }

    /**
     * Same as the two-argument form, but the bottom offset comes from a fixed dimension resource
     * instead of the live sheet height. The share-screen fraud and stranger refusals use it.
     */
    private void showToast(Context context, int resId, int bottomMarginId) {
        if (context == null || context.getResources() == null) {
            Log.error("FunctionOperator", "showToast custom bottomMarginId, context or getResources is null");
            return;
        }
        cancelToast();
        String tips = context.getString(resId);
        if (tips != null) {
            mToast = CallUtils.makeText(context, tips, 0);
            WindowManager.LayoutParams windowParams = ShareScreenUtils.getToastWindowParams(mToast);
            if (windowParams != null) {
                windowParams.flags |= 0x80000;
                WindowManagerApi.create().addAllowShowNonSystemOverlayWindowsFlag(windowParams);
            }
            int bottomMarginOffset = context.getResources().getDimensionPixelOffset(bottomMarginId);
            mToast.setGravity(80, 0, bottomMarginOffset);
            mToast.show();
        }
    }

    /**
     * Inflates the share-screen choice menu (share own screen, invite remote to share) into a
     * focusable popup whose height is a fixed dimension and which closes on outside touch. Its
     * width is corrected once the content has been measured.
     */
    private PopupWindow buildShareScreenPopupWindow() {
        View menuView = LayoutInflater.from(this.mContext).inflate(R.layout.share_screen_menu_layout, null);
        int windowHeight = this.mContext.getResources().getDimensionPixelSize(R.dimen.menu_panel_pop_window_height);
        PopupWindow popupWindow = new PopupWindow(menuView, -2, windowHeight, true);
        popupWindow.setOutsideTouchable(true);
        View shareScreenLayout = menuView.findViewById(R.id.share_screen_layout);
        View inviteSharedLayout = menuView.findViewById(R.id.invite_share_screen_layout);
        // Runs after the content is measured. Only in portrait on a mobile device outside
        // multi-window mode does it clamp the popup width to the grid range and equalise the two
        // rows.
        popupWindow.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (!UiUtils.isInMultiWindowMode(OperatorFactory.this.mContext) && DeviceUtils.isMobilePortrait(OperatorFactory.this.mContext)) {
                    Log.info("FunctionOperator", "onGlobalLayout update popupWindow");
                    int measuredWidth = popupWindow.getContentView().getMeasuredWidth();
                    int popupWindowMaxWidth = OperatorFactory.this.getShareScreenPopupWindowWidth(false);
                    int popupWindowMinWidth = OperatorFactory.this.getShareScreenPopupWindowWidth(true);
                    Log.info("FunctionOperator", "onGlobalLayout measuredWidth:" + measuredWidth + ",popupWindowMaxWidth:" + popupWindowMaxWidth + ",popupWindowMinWidth:" + popupWindowMinWidth);
                    // A zero bound, returned when mContext is null, disables that side of the
                    // clamp. Example: measured 500 px with a max of 328 px updates the popup to
                    // 328 px wide, keeping the same height.
                    if (popupWindowMaxWidth > 0 && measuredWidth > popupWindowMaxWidth)
                        popupWindow.update(popupWindowMaxWidth, windowHeight);
                    if (popupWindowMinWidth > 0 && measuredWidth < popupWindowMinWidth)
                        popupWindow.update(popupWindowMinWidth, windowHeight);
                    // Done after clamping so both rows take the wider measured width and line up.
                    OperatorFactory.this.updatePopupItemWidth(shareScreenLayout, inviteSharedLayout);
                }
                // Removed on every path, including when clamping was skipped, so the adjustment
                // happens on the first layout pass only.
                popupWindow.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // The invite entry is dimmed to 0.4 alpha unless the first call reports remote
        // invite-share support. Only the alpha changes; its click listener is still attached
        // below.
        Call incomingCall = CallList.getInstance().getFirstCall();
        ViewUtils.setViewAlpha(inviteSharedLayout, (incomingCall != null && incomingCall.isRemoteSupportInviteShare()) ? 1.0F : 0.4F);
        // Each entry forwards to the menu listener, reports the matching stat, then dismisses the
        // popup. With no listener, the tap does nothing and the popup stays open.
        ViewUtils.setViewOnClickListener(shareScreenLayout, view -> Optional.ofNullable(this.mMenuPanelClickListener).ifPresent(listener -> {
            listener.onShareScreenButtonClicked();
                    BottomSheetStatsReporter.onToggleSharingButton(CallList.getInstance().isMultiPartyCaasVoip());
                    popupWindow.dismiss();
                }));
        ViewUtils.setViewOnClickListener(inviteSharedLayout, view -> Optional.ofNullable(this.mMenuPanelClickListener).ifPresent(listener -> {
            listener.onInviteShareScreenButtonClicked();
                    BottomSheetStatsReporter.onToggleInviteShareButton();
                    popupWindow.dismiss();
                }));
        return popupWindow;
    }

    /**
     * Safe to call with no toast shown; clearing the field stops a second cancel on the same
     * toast.
     */
    private void cancelToast() {
        if (this.mToast != null) {
            this.mToast.cancel();
            this.mToast = null;
        }
    }

    /**
     * Forwards the tap to the menu listener when one is set; it reports false whether or not a
     * listener exists.
     */
    private Optional<MenuItemFunctionOperator> getAddingMemberOperator() {
        return Optional.of(new BaseMenuItemFunctionOperator() {
            public boolean onButtonSelected(boolean isEnabled) {
                Log.info("FunctionOperator", "getAddingMemberOperator");
                return Optional.ofNullable(OperatorFactory.this.mMenuPanelClickListener).map(listener -> {
                    listener.onMemberButtonClicked();
                    return Boolean.valueOf(false);
                })
                        .orElse(Boolean.valueOf(false)).booleanValue();
            }
        });
    }

    /**
     * The result of the Optional chain is discarded, so this button always reports false. The
     * listener call and stat report happen only when a listener is set.
     */
    private Optional<MenuItemFunctionOperator> getAudioEmojiOperator() {
        return Optional.of(new BaseMenuItemFunctionOperator() {
            public boolean onButtonSelected(boolean isEnabled) {
                Log.info("FunctionOperator", "getAudioEmojiOperator");
                Optional.ofNullable(OperatorFactory.this.mMenuPanelClickListener)
                        .map(listener-> {
                            listener.onAudioEmojiButtonClicked();
                            BottomSheetStatsReporter.onToggleAudioEmojiOn(CallList.getInstance().isMultiPartyCaasVoip());
                            return Boolean.valueOf(false);
                        });
                return false;
            }
        });
    }

    /**
     * Camera on/off button. The permission check applies only when the channel flag from
     * ApkChannelUtil is on, and availability refuses voice-only calls and overheating.
     */
    private Optional<MenuItemFunctionOperator> getCameraOperator() {
        return Optional.of(new BaseMenuItemFunctionOperator() {
            // Starts a permission request and returns false while it is pending. When the channel
            // flag is off, it always returns true.
            public boolean checkPermission() {
                if (ApkChannelUtil.isMeeTimeCassEnable() && !PermissionsUtil.hasCameraPermission(OperatorFactory.this.mContext)) {
                    Log.debug("FunctionOperator", "Does not grant the camera permission yet");
                    PermissionsUtil.requestCameraPermission(OperatorFactory.this.mContext);
                    return false;
                }
                return true;
            }

            // First refuses a non-video first call that neither supports switching to video nor is
            // a multi-party CaaS VoIP call, with an unsupported-version toast. With no first call,
            // that check is skipped.
            public boolean isAvailable() {
                Call call = CallList.getInstance().getFirstCall();
                if (call != null && !CallUtils.isVideoCall(call.getTelecomVideoState()) && !call.isSupportVSSwitch() && !CallUtils.isMultiPartyCaasVoip(call)) {
                    Log.debug("FunctionOperator", "makeText other_version_not_support_tips");
                    OperatorFactory.this.showToast(OperatorFactory.this.mContext, R.string.other_version_not_support);
                    return false;
                }
                // The thermal refusal is independent of the call checks: a level at or above the
                // video threshold shows the overheating toast and returns false.
                boolean isOverHeat = (MultiPartyCallManager.getInstance().getThermalLevel() >= ThermalControlConstant.VIDEO_OVER_HEAT_THRESHOLD);
                if (isOverHeat) {
                    OperatorFactory.this.showToast(OperatorFactory.this.mContext, R.string.multi_overheating_camera_on_tips);
                    Log.debug("FunctionOperator", "makeText multi_overheating_camera_on_tips");
                }
                return !isOverHeat;
            }

            public boolean onButtonSelected(boolean isEnabled) {
                Log.info("FunctionOperator", "getCameraOperator");
                // The requested state is passed straight through to the camera manager, and the
                // selection always reports true.
                InCallCameraManager.getInstance().toggleCameraOnOrOff(isEnabled);
                return true;
            }

            // getClass() here names the anonymous operator class, not OperatorFactory.
            public void setAccessibilityEvent(View view) {
                ScreenReaderHelper.setCameraOnOrOffAccessibilityEvent(OperatorFactory.this.mContext, view,
                        getClass().getName());
            }
        });
    }

    /**
     * EMPTY_BUTTON gets no operator, the same result as an unmatched item in getOperator.
     */
    private Optional<MenuItemFunctionOperator> getDummyOperator() {
        return Optional.empty();
    }

    private Optional<MenuItemFunctionOperator> getEffectOperator() {
        return Optional.of(new BaseMenuItemFunctionOperator() {
            // Unlike the camera operator, this always requires camera permission, regardless of
            // channel.
            public boolean checkPermission() {
                if (!PermissionsUtil.hasCameraPermission(OperatorFactory.this.mContext)) {
                    Log.debug("FunctionOperator", "Does not grant the camera permission yet");
                    PermissionsUtil.requestCameraPermission(OperatorFactory.this.mContext);
                    return false;
                }
                return true;
            }

            public boolean isAvailable() {
                boolean isFrontCamera = MediaEffectClientApi.create().isFrontCamera();
                // True for non-foldable devices, folded devices, foldables with a front camera
                // while unfolded, or the full-expand state. Example: an unfolded foldable without
                // a front camera and not fully expanded gives false, so the rear-camera toast is
                // shown even with the front camera active.
                boolean isUnfoldWithFrontCamera = (!FoldScreenUtil.isFoldScreenDevice() || FoldScreenUtil.isFoldedState() || FoldScreenUtil.hasFrontCameraWhenUnfolded() || FoldScreenUtil.isFullExpandState());
                boolean result = (isFrontCamera && isUnfoldWithFrontCamera);
                if (!result) {
                    // Uses the application context, so this toast still shows when mContext is
                    // null.
                    OperatorFactory.this.showToast(InCallApp.getContext(), R.string.media_effect_not_support_for_rear_camera);
                    Log.debug("FunctionOperator", "not support for rear camera. " + "isFrontCamera = " + isFrontCamera + " isUnfoldWithFrontCamera = " + isUnfoldWithFrontCamera);
                }
                return result;
            }

            public boolean onButtonSelected(boolean isEnabled) {
                Log.info("FunctionOperator", "getEffectOperator");
                // The listener is called before the result is computed. The result is true only if
                // there is an incoming call and isAvailable passes, and that isAvailable call can
                // show the rear-camera toast itself. With no listener, it is false and nothing
                // else runs.
                Call call = CallList.getInstance().getIncomingCall();
                return Optional.ofNullable(OperatorFactory.this.mMenuPanelClickListener).map(listener -> {
                    listener.onEffectButtonClicked();
                    BottomSheetStatsReporter.onToggleEffectOn(CallList.getInstance().isMultiPartyCaasVoip());
                    return Boolean.valueOf((call != null && isAvailable()));
                })
                        .orElse(Boolean.valueOf(false)).booleanValue();
            }
        });
    }

    /**
     * Hang-up always reports true. The OptionalX chain hands the end to the answer listener when
     * one is set; otherwise it ends the multi-party call and reports a hang-up stat.
     */
    private Optional<MenuItemFunctionOperator> getHandUpOperator() {
        return Optional.of(new BaseMenuItemFunctionOperator() {
            public boolean onButtonSelected(boolean isEnabled) {
                Log.info("FunctionOperator", "getHandUpOperator");
                OptionalX.ofNullable(OperatorFactory.this.mAnswerCallEventListener)
                        .ifPresent(AnswerCallEventListener::onCallEnd)
                        .ifNotPresent(() -> {
                            MultiPartyCallManager.getInstance().endCall();
                            BottomSheetStatsReporter.onHangUp(true);
                        });
                return true;
            }
        });
    }

    /**
     * Messaging is refused during multi-party CaaS VoIP calls without a toast. Selection reports
     * true only when a menu listener received the tap.
     */
    private Optional<MenuItemFunctionOperator> getMessagingOperator() {
        return Optional.of(new BaseMenuItemFunctionOperator() {
            public boolean isAvailable() {
                return !CallList.getInstance().isMultiPartyCaasVoip();
            }

            public boolean onButtonSelected(boolean isEnabled) {
                return Optional.ofNullable(OperatorFactory.this.mMenuPanelClickListener).map(listener -> {
                    listener.onMessageButtonClicked();
                    return Boolean.valueOf(true);
                })
                        .orElse(Boolean.valueOf(false)).booleanValue();
            }
        });
    }

    /**
     * Passes the requested mute state to TelecomAdapter, reports the toggle with the call type,
     * and always reports true.
     */
    private Optional<MenuItemFunctionOperator> getMuteOperator() {
        return Optional.of(new BaseMenuItemFunctionOperator() {
            public boolean onButtonSelected(boolean isEnabled) {
                Log.info("FunctionOperator", "getMuteOperator");
                TelecomAdapter.getInstance().mute(isEnabled);
                BottomSheetStatsReporter.onToggleMuteButton(CallList.getInstance().isMultiPartyCaasVoip());
                return true;
            }
        });
    }

    private Optional<MenuItemFunctionOperator> getShareScreenOperator() {
        return Optional.of(new BaseMenuItemFunctionOperator() {
            // The choice popup is offered only outside multi-party CaaS VoIP; there, the button
            // acts directly through onButtonSelected.
            public boolean hasMultiOptions() {
                return !CallList.getInstance().isMultiPartyCaasVoip();
            }

            public boolean isAvailable() {
                // Three refusal reasons. At most one toast is shown, in priority order: someone
                // else sharing, then remote fraud, then stranger. Example: fraud and stranger both
                // true gives the fraud toast and a false result.
                boolean othersAreSharing = CallUtils.isMultiPartyShareOn();
                boolean foreignCallFraud = CallUtils.isRemoteCallFraud();
                // The stranger check applies only outside multi-party CaaS VoIP; inside it, this
                // is always false.
                boolean foreignCallStrangers = (!CallList.getInstance().isMultiPartyCaasVoip() && CallUtils.isRemoteCallStrangers());
                if (othersAreSharing) {
                    OperatorFactory.this.showToast(InCallApp.getContext(), R.string.hicall_share_receiver_sharing);
                    Log.info("FunctionOperator", "toggleShareScreenBtn: toast someone else is sharing");
                } else {
                    Log.info("FunctionOperator", "ShareScreen isAvailable, isRemoteFraud:" + foreignCallFraud + " isStrangers: " + foreignCallStrangers);
                    if (foreignCallFraud) {
                        OperatorFactory.this.showToast(InCallApp.getContext(), R.string.disable_share_screen_about_fraud, R.dimen.toast_share_screen_fraud_bottom_margin);
                    } else if (foreignCallStrangers) {
                        OperatorFactory.this.showToast(InCallApp.getContext(), R.string.disable_share_screen_about_Stranger, R.dimen.toast_share_screen_fraud_bottom_margin);
                    } else {
                        Log.info("FunctionOperator", "ShareScreen isAvailable, Do nothing.");
                    }
                }
                return (!othersAreSharing && !foreignCallFraud && !foreignCallStrangers);
            }

            public boolean onButtonSelected(boolean isEnabled) {
                // Always reports false; the listener call and sharing stat happen only when a menu
                // listener is set.
                return Optional.ofNullable(OperatorFactory.this.mMenuPanelClickListener).map(listener -> {
                    Log.info("FunctionOperator", "getShareScreenOperator");
                    listener.onShareScreenButtonClicked();
                    BottomSheetStatsReporter.onToggleSharingButton(CallList.getInstance().isMultiPartyCaasVoip());
                    return Boolean.valueOf(false);
                })
                        .orElse(Boolean.valueOf(false)).booleanValue();
            }

            // Builds a new popup on each call rather than reusing one.
            public void showMultiOptions(View popupMenuAnchor) {
                Log.info("FunctionOperator", "show share screen multi options");
                PopupWindow shareScreenPopupWindow = OperatorFactory.this.buildShareScreenPopupWindow();
                // Drops the popup below the anchor. In RTL on systems where isOverHmosVersionFour
                // holds, it shifts left by the anchor width; for example, a 120 px anchor gives an
                // x offset of -120. Otherwise the offset is 0.
                shareScreenPopupWindow.showAsDropDown(popupMenuAnchor, (CallUtils.isRtl() && AppConfig.getInstance().isOverHmosVersionFour()) ? (-popupMenuAnchor.getWidth()) : 0, 0);
                Optional.ofNullable(OperatorFactory.this.mMultiOptionsListener).ifPresent(listener -> listener.onPopUpMenuAppear(shareScreenPopupWindow));
            }
        });
    }

    /**
     * Returns a column-grid width for the share popup. The minimum is always 2 columns, and the
     * maximum is 4, 6 or 8 columns for grids of up to 4, up to 8, or more columns. Example: a
     * 12-column grid gives a max of 8 columns. A null context gives 0, which the layout listener
     * treats as no bound.
     */
    private int getShareScreenPopupWindowWidth(boolean isMin) {
        if (this.mContext == null)
            return 0;
        ColumnSystemApi columnSystemApi = ColumnSystemApi.create();
        int columnCount = columnSystemApi.getTotalColumnCount(this.mContext);
        if (columnCount <= 4)
            return columnSystemApi.getColumnWidth(this.mContext, isMin ? 2 : 4);
        if (columnCount <= 8)
            return columnSystemApi.getColumnWidth(this.mContext, isMin ? 2 : 6);
        return columnSystemApi.getColumnWidth(this.mContext, isMin ? 2 : 8);
    }

    /**
     * Speaker behaviour is handled by the menu panel view, so every check and the selection only
     * log and return true.
     */
    private Optional<MenuItemFunctionOperator> getSpeakerOperator() {
        return Optional.of(new BaseMenuItemFunctionOperator() {
            public boolean checkPermission() {
                Log.debug("FunctionOperator", "Speaker operator would be init in menu panel view");
                return true;
            }

            public boolean isAvailable() {
                Log.debug("FunctionOperator", "Speaker operator would be init in menu panel view");
                return true;
            }

            public boolean onButtonSelected(boolean isEnabled) {
                Log.debug("FunctionOperator", "Speaker operator would be init in menu panel view");
                return true;
            }
        });
    }

    private Optional<MenuItemFunctionOperator> getSwitchCameraOperator() {
        return Optional.of(new BaseMenuItemFunctionOperator() {
            // Like the effect operator, it requests camera permission and returns false until it
            // is granted.
            public boolean checkPermission() {
                if (!PermissionsUtil.hasCameraPermission(OperatorFactory.this.mContext)) {
                    Log.debug("FunctionOperator", "ToggleSwitchCameraBtn: need camera permission.");
                    PermissionsUtil.requestCameraPermission(OperatorFactory.this.mContext);
                    return false;
                }
                return true;
            }

            public boolean onButtonSelected(boolean isEnabled) {
                Log.info("FunctionOperator", "getSwitchCameraOperator");
                // Flips between the rear and front camera and always reports true.
                InCallCameraManager.getInstance().toggleCameraRearOrFront();
                return true;
            }

            public void setAccessibilityEvent(View view) {
                ScreenReaderHelper.setSwitchCameraAccessibilityEvent(OperatorFactory.this.mContext, view,
                        getClass().getName());
            }
        });
    }

    /**
     * Reports the stat, asks InCallPresenter to switch to a voice call with a null argument, logs
     * a statistical event, and always reports false.
     */
    private Optional<MenuItemFunctionOperator> getSwitchToAudioOperator() {
        return Optional.of(new BaseMenuItemFunctionOperator() {
            public boolean onButtonSelected(boolean isEnabled) {
                Log.info("FunctionOperator", "getSwitchToAudioOperator");
                BottomSheetStatsReporter.onSwitchToAudio(false);
                InCallPresenter.getInstance().switchToVoiceCall(null);
                StatisticalHelper.onEvent("8059");
                return false;
            }
        });
    }

    /**
     * Returns true only when an answer listener exists; it then triggers the video answer and the
     * answer stat.
     */
    private Optional<MenuItemFunctionOperator> getVideoAnswerOperator() {
        return Optional.of(new BaseMenuItemFunctionOperator() {
            public boolean onButtonSelected(boolean isEnabled) {
                return Optional.ofNullable(OperatorFactory.this.mAnswerCallEventListener).map(listener -> {
                    Log.info("FunctionOperator", "getVideoAnswerOperator");
                    listener.onVideoAnswerClick();
                    BottomSheetStatsReporter.onAnswerIncomingCall(CallList.getInstance().isMultiPartyCaasVoip());
                    return Boolean.valueOf(true);
                })
                        .orElse(Boolean.valueOf(false)).booleanValue();
            }
        });
    }

    private Optional<MenuItemFunctionOperator> getVoiceAnswerOperator() {
        return Optional.of(new BaseMenuItemFunctionOperator() {
            // For a third-party call that needs overlay permission, it cancels the overlay
            // notification and shows the activity's overlay dialog, refusing the answer. If no
            // activity is available, the notification is still cancelled but it returns true.
            public boolean isAvailable() {
                if (InCallPresenter.getInstance().isThirdPartyCallAndNeedOverLayPermission()) {
                    Log.debug("FunctionOperator", "display overlay dialog.");
                    HiCallNotificationManager.getInstance().cancelOverlayNotification();
                    BaseInCallActivity inCallMainActivity = InCallPresenter.getInstance().getActivity();
                    if (inCallMainActivity != null) {
                        inCallMainActivity.showOverLayDialog();
                        return false;
                    }
                }
                return true;
            }

            public boolean onButtonSelected(boolean isEnabled) {
                // Mirrors the video answer path, calling the audio answer callback instead.
                return Optional.ofNullable(OperatorFactory.this.mAnswerCallEventListener).map(listener -> {
                    Log.info("FunctionOperator", "getVoiceAnswerOperator");
                    listener.onAudioAnswerClick();
                    BottomSheetStatsReporter.onAnswerIncomingCall(CallList.getInstance().isMultiPartyCaasVoip());
                    return Boolean.valueOf(true);
                })
                        .orElse(Boolean.valueOf(false)).booleanValue();
            }
        });
    }

    /**
     * Widens the narrower popup row to the wider measured width and never shrinks either one.
     * Example: share 200 px and invite 260 px set only the share row's width to 260. A missing row
     * skips the step.
     */
    private void updatePopupItemWidth(View shareScreenLayout, View inviteSharedLayout) {
        if (shareScreenLayout == null || inviteSharedLayout == null)
            return;
        int maxWidth = Math.max(shareScreenLayout.getMeasuredWidth(), inviteSharedLayout.getMeasuredWidth());
        ViewGroup.LayoutParams shareScreenParam = shareScreenLayout.getLayoutParams();
        ViewGroup.LayoutParams inviteShareParam = inviteSharedLayout.getLayoutParams();
        if (shareScreenParam.width < maxWidth) {
            shareScreenParam.width = maxWidth;
            shareScreenLayout.setLayoutParams(shareScreenParam);
        }
        if (inviteShareParam.width < maxWidth) {
            inviteShareParam.width = maxWidth;
            inviteSharedLayout.setLayoutParams(inviteShareParam);
        }
    }

    /**
     * Creates a new operator on each call, so no state is shared between lookups except the
     * factory's toast and listeners. EMPTY_BUTTON and any unmatched item give an empty Optional.
     */
    public Optional<MenuItemFunctionOperator> getOperator(MenuPanelItem panelItem) {
        switch (panelItem) {
            case MUTE_BUTTON:
                return getMuteOperator();
            case HAND_UP_BUTTON:
                return getHandUpOperator();
            case CAMERA_BUTTON:
                return getCameraOperator();
            case SPEAKER_BUTTON:
                return getSpeakerOperator();
            case EFFECT_BUTTON:
                return getEffectOperator();
            case SWITCH_CAMERA_BUTTON:
                return getSwitchCameraOperator();
            case ADDING_MEMBER_BUTTON:
                return getAddingMemberOperator();
            case SCREEN_SHARING_BUTTON:
                return getShareScreenOperator();
            case MESSAGE_BUTTON:
                return getMessagingOperator();
            case ANSWER_VIDEO_BUTTON:
                return getVideoAnswerOperator();
            case ANSWER_VOICE_BUTTON:
                return getVoiceAnswerOperator();
            case SWITCH_TO_AUDIO_BUTTON:
                return getSwitchToAudioOperator();
            case AUDIO_EMOJI_BUTTON:
                return getAudioEmojiOperator();
            case EMPTY_BUTTON:
                return getDummyOperator();
        }
        return Optional.empty();
    }

    /**
     * Defaults for operators: permission granted, available, no multi options, and no-op popup and
     * accessibility hooks. The private constructor limits subclasses to code inside
     * OperatorFactory.
     */
    public static abstract class BaseMenuItemFunctionOperator implements MenuItemFunctionOperator {
        private BaseMenuItemFunctionOperator() {}

        public boolean checkPermission() {
            return true;
        }

        public boolean hasMultiOptions() {
            return false;
        }

        public boolean isAvailable() {
            return true;
        }

        public void showMultiOptions(View popupMenuAnchor) {}

        public void setAccessibilityEvent(View menuItemView) {}
    }

    /**
     * Fluent builder for the factory. Any setter may be skipped, which leaves that value null.
     * create copies the current values into a new factory, so later builder changes do not affect
     * factories already created.
     */
    public static class FactorCreator {
        private AnswerCallEventListener mAnswerClickListener;

        private Context mFragmentContext;

        private MenuPanelClickListener mMenuClickListener;

        private MultiOptionsListener mMultiOptionsListener;

        private FactorCreator() {}

        public static FactorCreator creator() {
            return new FactorCreator();
        }

        public FactorCreator answerPanelClickListener(@Nullable AnswerCallEventListener answerClickListener) {
            this.mAnswerClickListener = answerClickListener;
            return this;
        }

        /**
         * Can be called more than once; each call yields an independent factory holding the same
         * values.
         */
        public OperatorFactory create() {
            OperatorFactory factory = new OperatorFactory();
            factory.mContext = this.mFragmentContext;
            factory.mMenuPanelClickListener = this.mMenuClickListener;
            factory.mAnswerCallEventListener = this.mAnswerClickListener;
            factory.mMultiOptionsListener = this.mMultiOptionsListener;
            return factory;
        }

        /**
         * This context is used for inflation, resources and permission requests. Leaving it null
         * makes the toasts that use it return silently and the popup width bounds fall back to 0.
         */
        public FactorCreator fragmentContext(Context context) {
            this.mFragmentContext = context;
            return this;
        }

        public FactorCreator menuPanelClickListener(@Nullable MenuPanelClickListener menuClickListener) {
            this.mMenuClickListener = menuClickListener;
            return this;
        }

        public FactorCreator multiOptionsListener(@Nullable MultiOptionsListener multiOptionsListener) {
            this.mMultiOptionsListener = multiOptionsListener;
            return this;
        }
    }
}
