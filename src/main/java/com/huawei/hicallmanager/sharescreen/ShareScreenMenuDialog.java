/*
 * Shows a floating menu at the bottom of the screen while the screen is being shared. It has mute,
 * hang-up, speaker, privacy and exit controls, the call time, and a line with a tip or the current
 * speaker. onCreate registers for audio-mode and privacy-preference callbacks, inflates the
 * layout, sizes the window and loads the current mute, route and privacy state into the buttons;
 * dismiss and window detach unregister both callbacks. A UiHandler closes the menu five seconds
 * after show or after each mute, speaker or privacy tap, and restores the control row three
 * seconds after a privacy tip appears. When a Bluetooth route exists, the speaker button opens a
 * single-choice route chooser instead of toggling, and the close timer stays stopped until that
 * chooser is answered or cancelled.
 */
package com.huawei.hicallmanager.sharescreen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telecom.CallAudioState;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.HiCarUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.hicallmanager.ArrayWithIconAdapter;
import com.huawei.hicallmanager.AudioModeProvider;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.HiCallAudioModeManager;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.TelecomAdapter;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.multipartycall.model.MultiPartyCall;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.statistical.StatisticalMultiPartyCall;
import com.huawei.hicallmanager.utils.AccessibilityUtil;
import com.huawei.hicallmanager.utils.BlurUtils;
import com.huawei.hicallmanager.utils.CaasUtils;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.hicallmanager.view.rulerutil.AppUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.vendor.api.media.AudioDeviceManagerApi;
import com.huawei.meetime.vendor.api.resource.ResourceApi;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;

/**
 * One instance serves as both listeners, so the object added in onCreate is the same one removed
 * in dismiss and onDetachedFromWindow. onMute and updateAudioButtons check their views for null
 * because registration happens before initBtnView finds the views.
 */
public class ShareScreenMenuDialog extends Dialog implements View.OnClickListener,
    AudioModeProvider.AudioModeListener, ShareScreenManager.OnPrivacySharePreferenceChangeListener {
    private static final String TAG = "ShareScreenMenuDialog";

    /**
     * 保护隐私状态下显示提示时间
     */
    private static final long PRIVACY_TIPS_DISPLAY_DELAY_TIME = 3000L;

    /**
     * 菜单默认5秒后关闭
     **/
    private static final int CLOSE_MENU = 0;

    /**
     * Title set on the window's layout params in setWindowParams.
     */
    private static final String FILTER_TITLE = "ScreenRecorderTimer";

    /**
     * Alpha for the privacy icon and label while the share receiver is sharing. The button stays
     * clickable, but a tap then only shows a toast.
     */
    private static final float TV_BUTTON_ALPHA = 0.4f;

    private static final float TV_BUTTON_NO_ALPHA = 1.f;

    /**
     * 多选菜单，扬声器 位置索引
     */
    private static final int AUDIO_MODE_SPEAKER = 0;

    /**
     * 多选菜单，听筒/有线 位置索引
     */
    private static final int AUDIO_MODE_WIRED_OR_EARPIECE = 1;

    /**
     * Value compared against the result of getCheckedItem in switchInCallMode.
     */
    private static final int INT_NEGATIVE_ONE = -1;

    private static final float FLOAT_ZERO = 0.f;

    /**
     * Number of fixed rows (speaker, then wired-or-earpiece) ahead of the Bluetooth device rows in
     * the route chooser. A tapped row minus this value gives the position in the connected-device
     * list.
     */
    private static final int BASE_ROUTE_NUM = 2;

    /**
     * Message that hides the privacy tip layout and shows the control row again. It is sent
     * PRIVACY_TIPS_DISPLAY_DELAY_TIME after a privacy change.
     */
    private static final int MSG_PRIVACY_TIPS_CLOSED = 22;

    private final Context mContext;

    private ImageView mMuteView;

    private ImageView mSpeakerView;

    /**
     * Last route seen by onAudioMode, used to detect a change; it starts at AUDIO_MODE_SPEAKER,
     * which is 0.
     */
    private int mPrevAudioMode = AUDIO_MODE_SPEAKER;

    private LinearLayout mPanelSharePrivacyTipLayout;

    private RelativeLayout mPanelControlLayout;

    private RelativeLayout mPanelMuteLayout;

    private RelativeLayout mPanelHangUpLayout;

    private RelativeLayout mPanelPrivacyLayout;

    private RelativeLayout mPanelSpeakerLayout;

    private HwTextView mSpeakerTextView;

    private ImageView mPrivacyImageView;

    private TextView mPrivacyTextView;

    private TextView mPrivacyStateTextView;

    /**
     * Mirrors the mute button's selected state. toggleMuteBtn flips it and sends it to telecom;
     * onMute sets it from the reported state.
     */
    private boolean mIsMuteSelected;

    private TextView mCallDuration;

    /**
     * Call time from the constructor. initBtnView shows it once the layout exists, and updateTime
     * replaces it.
     */
    private String mCallDurationText;

    private TextView mMenuTips;

    private ImageView mTakingMemberMic;

    /**
     * Route chooser opened from the speaker button. hideAudioModePopWindow clears it after closing
     * it.
     */
    private AlertDialog mAudioAlertDialog;

    /**
     * Posts CLOSE_MENU and MSG_PRIVACY_TIPS_CLOSED for this dialog while holding it only weakly.
     */
    private final UiHandler mHandler = new UiHandler(this);

    /**
     * Kept so that showing a new privacy tip cancels the previous toast first.
     */
    private Toast mToast;

    /**
     * Content view handed to BlurUtils in setWindowParams. The setContentView override sets it, so
     * setContentView must run before setWindowParams.
     */
    private View mContentView;

    public ShareScreenMenuDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public ShareScreenMenuDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public ShareScreenMenuDialog(@NonNull Context context, boolean cancelable,
        @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * Applies the menu style and seeds the call time. The other constructors leave
     * mCallDurationText null, so the time view starts empty until updateTime runs.
     */
    public ShareScreenMenuDialog(@NonNull Context context, String callDuration) {
        super(context, R.style.ShareScreenMenuDialog);
        mCallDurationText = callDuration;
        mContext = context;
    }

    /**
     * Static entry that UiHandler uses to restore the control row when MSG_PRIVACY_TIPS_CLOSED
     * arrives.
     */
    public static void resetMenuUi(ShareScreenMenuDialog dialog) {
        dialog.resetMenuDialogUi();
    }

    @Override
    public void onMute(boolean muted) {
        Log.debug(TAG, "onMute: muted:" + muted);
        if (mMuteView != null) {
            mIsMuteSelected = changeButtonStatus(mMuteView, !muted);
            if (mContext != null) {
                AccessibilityUtil.sendViewAccessibilityEvent(mContext, mMuteView,
                    muted ? R.string.accessibility_call_muted :
                            R.string.accessibility_call_unmuted, this.getClass().getName());
            }
        }
    }

    @Override
    public void onIncomingRingerSilence() {
    }

    /**
     * Refreshes the speaker button from the current route and closes any open route chooser, whose
     * checked row may now be stale. When the route differs from mPrevAudioMode and mPrevAudioMode
     * is not 0, a string for the new route is announced on the speaker view. Routes that map to no
     * string (resId stays 0) are not announced.
     */
    @Override
    public void onAudioMode(int mode) {
        Log.debug(TAG, "onAudioMode: mode:" + mode);
        updateAudioButtons();
        hideAudioModePopWindow();
        if (mPrevAudioMode != mode) {
            if (mPrevAudioMode != AUDIO_MODE_SPEAKER) {
                int resId = 0;
                switch (mode) {
                    case CallAudioState.ROUTE_EARPIECE: {
                        resId = R.string.accessibility_earpiece_selected;
                        break;
                    }
                    case CallAudioState.ROUTE_SPEAKER: {
                        resId = R.string.accessibility_speakerphone_selected;
                        break;
                    }
                    case CallAudioState.ROUTE_WIRED_HEADSET: {
                        resId = R.string.accessibility_wired_headset_selected;
                        break;
                    }
                    case CallAudioState.ROUTE_BLUETOOTH: {
                        resId = R.string.accessibility_bluetooth_headset_selected;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // Copied into a final local so the lambdas below can capture it.
                final int selectedId = resId;
                Optional.ofNullable(mSpeakerView)
                    .filter(v -> selectedId != 0 && mContext != null)
                    .ifPresent(v -> AccessibilityUtil
                    .sendViewAccessibilityEvent(mContext, v, selectedId, this.getClass().getName()));
            }
            mPrevAudioMode = mode;
        }
    }

    /**
     * Mute, speaker and privacy taps restart the five-second close timer so the menu stays open
     * while in use; hang-up and exit dismiss it instead. The speaker branch may stop the timer
     * again when it opens the route chooser.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.panel_mute_btn_share_screen) {
            Log.info(TAG, "onClick: mute btn.");
            resetCloseMenu();
            toggleMuteBtn();
        } else if (viewId == R.id.panel_hangup_btn_share_screen) {
            Log.info(TAG, "onClick: hang up btn.");
            StatisticalMultiPartyCall.reportHangUp();
            // 挂断电话
            toggleHangUpBtn();
        } else if (viewId == R.id.panel_speaker_btn_share_screen) {
            Log.info(TAG, "onClick: speaker btn.");
            resetCloseMenu();
            // 切换扬声器
            toggleSpeakerBtn();
        } else if (viewId == R.id.panel_exit_share_screen_btn_share_screen) {
            Log.info(TAG, "onClick: share screen btn.");
            toggleExitShareScreenBtn();
        } else if (viewId == R.id.panel_privacy_btn_share_screen) {
            Log.info(TAG, "onClick: privacy btn.");
            resetCloseMenu();
            toggleSharePrivacyBtn();
        } else {
            Log.error(TAG, "onClick: unknown btn");
        }
    }

    /**
     * Flips the stored mute state, shows it on the button and sends the new value to telecom.
     */
    private void toggleMuteBtn() {
        mIsMuteSelected = changeButtonStatus(mMuteView, mIsMuteSelected);
        TelecomAdapter.getInstance().mute(mIsMuteSelected);
    }

    /**
     * Dismisses the menu, which also unregisters its listeners, and then ends the call through
     * MultiPartyCallManager.
     */
    private void toggleHangUpBtn() {
        dismiss();
        MultiPartyCallManager.getInstance().endCall();
    }

    /**
     * Clears the auto-open speaker flag and then picks a path. With no Bluetooth route, meaning
     * neither AudioModeProvider support nor a device found by hasIcarryHfpBluetoothDevice, the
     * speaker simply toggles. Otherwise the close timer is stopped so the menu outlives the
     * chooser that switchInCallMode opens.
     */
    private void toggleSpeakerBtn() {
        Log.info(TAG, "toggleSpeakerBtn: " + CallAudioState.audioRouteToString(getSupportedAudio()));
        CallUtils.setsAutoOpenSpeaker(false);
        boolean hasIcarryHfpDevice = DeviceUtils.hasIcarryHfpBluetoothDevice(getContext());
        boolean hasBluetooth = AudioModeProvider.isBluetoothSupported() || hasIcarryHfpDevice;
        if (!hasBluetooth) {
            toggleSpeakerphone();
        } else {
            mHandler.removeMessages(CLOSE_MENU);
            switchInCallMode();
        }
    }

    private int getSupportedAudio() {
        return AudioModeProvider.getSupportedModes();
    }

    private void toggleSpeakerphone() {
        // Resets the speaker-off flag, then sets it again only when the speaker is in use. Speaker
        // in use gives setSpeakerOff(true) and ROUTE_WIRED_OR_EARPIECE; otherwise the route is
        // ROUTE_SPEAKER. The chosen route goes to closeSpeakerByUser before telecom is asked to
        // switch.
        CallUtils.setSpeakerOff(false);

        int newMode = CallAudioState.ROUTE_SPEAKER;
        if (AudioModeProvider.isSpeakerInUse()) {
            CallUtils.setSpeakerOff(true);
            newMode = CallAudioState.ROUTE_WIRED_OR_EARPIECE;
        }
        CallUtils.closeSpeakerByUser(newMode);
        setAudioMode(newMode);
    }

    /**
     * 设置音频输出方式
     *
     * @param newMode 音频输出方式
     */
    private void setAudioMode(int newMode) {
        Log.info(TAG, "Sending new Audio Mode: " + CallAudioState.audioRouteToString(newMode));
        TelecomAdapter.getInstance().setAudioRoute(newMode);
    }

    /**
     * 开关底部功能按钮
     *
     * @param view 按钮
     * @param selectStatus 状态
     * @return 新的状态
     */
    private boolean changeButtonStatus(ImageView view, boolean selectStatus) {
        // The return value is the negation of selectStatus, not a read-back from the view, and
        // callers store it as the new state.
        boolean isSelected = !selectStatus;
        view.setSelected(isSelected);
        return isSelected;
    }

    /**
     * Looks each view up once after setContentView. Every tappable image is wired through
     * initButtonView, so taps on any of them reach onClick.
     */
    private void initBtnView() {
        mCallDuration = findViewById(R.id.sharing_time_menu_txt);
        if (mCallDuration != null) {
            mCallDuration.setText(mCallDurationText);
        }

        mMenuTips = findViewById(R.id.sharing_screen_menu_tips);
        if (mMenuTips != null) {
            mMenuTips.setText(getMenuTipsText());
        }

        mPanelMuteLayout = findViewById(R.id.panel_mute_share_screen);
        mMuteView = initButtonView(R.id.panel_mute_btn_share_screen);
        mPanelHangUpLayout = findViewById(R.id.panel_hangup_voice_share_screen);
        initButtonView(R.id.panel_hangup_btn_share_screen);
        mPanelPrivacyLayout = findViewById(R.id.panel_privacy_share_screen);
        mPrivacyImageView = initButtonView(R.id.panel_privacy_btn_share_screen);
        mPrivacyTextView = findViewById(R.id.panel_privacy_text);
        mPanelSpeakerLayout = findViewById(R.id.panel_speaker_share_screen);
        mSpeakerView = initButtonView(R.id.panel_speaker_btn_share_screen);
        mSpeakerTextView = findViewById(R.id.panel_speaker_text_share_screen);
        initButtonView(R.id.panel_exit_share_screen_btn_share_screen);
        mPanelControlLayout = findViewById(R.id.panel_control_layout_share_screen);
        mTakingMemberMic = findViewById(R.id.talking_member_mic_share_screen_menu);
        mPanelSharePrivacyTipLayout = findViewById(R.id.ll_share_privacy_tips);
        mPrivacyStateTextView = findViewById(R.id.tv_privacy_state_tips);

        // Hang-up and privacy never both show: hang-up needs the privacy feature unsupported plus
        // a multi-party start, and privacy needs the feature supported. Mute and speaker show only
        // for a multi-party start.
        boolean isSupportedVoipSharePrivacyFeature = AppConfig.getInstance()
            .isSupportedSharePrivacyFeature();
        boolean isVoipShare = ShareScreenManager.getInstance().isStartFromMultiParty();
        setViewVisibility(mPanelHangUpLayout, !isSupportedVoipSharePrivacyFeature &&
                isVoipShare);
        setViewVisibility(mPanelPrivacyLayout, isSupportedVoipSharePrivacyFeature);
        setViewVisibility(mPanelMuteLayout, isVoipShare);
        setViewVisibility(mPanelSpeakerLayout, isVoipShare);
    }

    private void setViewVisibility(View view, boolean visible) {
        ViewUtils.setViewVisibility(view, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the found image, which may be null, after attaching this dialog as its click
     * listener.
     */
    private ImageView initButtonView(int id) {
        ImageView view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(this);
        }
        return view;
    }

    /**
     * Removes any pending CLOSE_MENU before posting a new one 5000 ms ahead. Repeated calls
     * therefore leave a single timer that counts from the latest call.
     */
    private void resetCloseMenu() {
        mHandler.removeMessages(CLOSE_MENU);
        mHandler.sendEmptyMessageDelayed(CLOSE_MENU, 5000L);
    }

    @Override
    public void show() {
        // Starts the close timer every time the menu is shown.
        super.show();
        resetCloseMenu();
    }

    /**
     * Closes the route chooser and unregisters both listeners before the base dismiss. The
     * CLOSE_MENU message and the hang-up and exit buttons all close the menu through here.
     */
    @Override
    public void dismiss() {
        hideAudioModePopWindow();
        AudioModeProvider.getInstance().removeListener(this);
        ShareScreenManager.getInstance().removePrivacySharePreferenceChangeListener(this);
        super.dismiss();
    }

    /**
     * Repeats the removals done in dismiss, so both registrations made in onCreate are released
     * whenever the window detaches.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AudioModeProvider.getInstance().removeListener(this);
        ShareScreenManager.getInstance().removePrivacySharePreferenceChangeListener(this);
    }


    /**
     * The chooser reference is cleared only when the chooser was showing; a created but hidden
     * chooser stays referenced.
     */
    private void hideAudioModePopWindow() {
        if (mAudioAlertDialog != null && mAudioAlertDialog.isShowing()) {
            mAudioAlertDialog.dismiss();
            mAudioAlertDialog = null;
        }
    }

    /**
     * Order matters: setContentView stores mContentView before setWindowParams passes it to
     * BlurUtils. initBtnView must also find the views before initBtnStatus loads mute, route and
     * privacy state into them. FLAG_SHOW_WHEN_LOCKED lets the menu appear over the lock screen.
     * Listeners are added before the views exist, so early callbacks fall into the null checks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        AudioModeProvider.getInstance().addListener(this);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ShareScreenManager.getInstance().addPrivacySharePreferenceChangeListener(this);
        View contentView = inflater.inflate(R.layout.bottom_share_screen_menu, null);
        setContentView(contentView);
        mContentView = contentView;
        setWindowParams();
        setCanceledOnTouchOutside(true);
        initBtnView();
        initBtnStatus();
    }

    /**
     * Holds the dialog through a WeakReference so queued messages do not keep a discarded dialog
     * alive; a message whose dialog was collected is logged and dropped. Its no-argument Handler
     * constructor binds it to the Looper of the thread that creates the dialog.
     */
    public static class UiHandler extends Handler {
        private final WeakReference<ShareScreenMenuDialog> mRef;

        public UiHandler(ShareScreenMenuDialog dialog) {
            mRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            ShareScreenMenuDialog dialog = mRef.get();
            if (dialog == null) {
                Log.error(TAG, "handleMessage return for invalid reference");
                return;
            }
            switch (msg.what) {
                case CLOSE_MENU:
                    dialog.dismiss();
                    break;
                case MSG_PRIVACY_TIPS_CLOSED:
                    ShareScreenMenuDialog.resetMenuUi(dialog);
                    break;
                default:
                    Log.error(TAG, "unknown msg");
            }
        }
    }

    /**
     * Anchors the menu at the bottom centre, raised by a margin dimen, with no dimming and a
     * transparent background so the BlurUtils blur shows. Width is the screen width minus a
     * margin. On big layouts (an unfolded single-display foldable, a tablet, or landscape) it is
     * capped at six columns plus two gutters. For example, a 2000 px screen with a 48 px margin
     * gives 1952; six columns of 1200 plus two 24 px gutters give min(1248, 1952) = 1248.
     */
    private void setWindowParams() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        boolean isFitBigScreen = (FoldScreenUtil.isUnfoldedState()
                && !FoldScreenUtil.isDoubleDisplayFoldDevice())
                || DeviceUtils.IS_TABLET || AppUtils.isLandscape(mContext);
        params.width = UiUtils.getScreenWidthSize(mContext)
            - AppUtil.getDimensionPixelSize(R.dimen.bottom_menu_panel_content_button_margin);
        if (mContext != null && isFitBigScreen) {
            ColumnSystemApi columnSystemApi = ColumnSystemApi.create();
            params.width = Math.min(columnSystemApi.getWidthByColumnCount(mContext, 6)
                + columnSystemApi.getGutterWidth(mContext)
                * 2, params.width);
        }
        params.y =
            AppUtil.getDimensionPixelSize(R.dimen.bottom_menu_panel_content_button_margin_bottom);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.dimAmount = FLOAT_ZERO;
        params.setTitle(FILTER_TITLE);

        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.ShareScreenMenuDialogAnim);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        BlurUtils.setBlurBgWindow(mContext, params, mContentView);
        window.setAttributes(params);
    }

    /**
     * Lets CallUtils set the speaker icon, label and enabled state, then picks the label colour
     * from the enabled flag it left on mSpeakerView. Returns early until the views exist.
     */
    private void updateAudioButtons() {
        if (mSpeakerTextView == null || mSpeakerView == null || mContext == null) {
            return;
        }

        CallUtils.updateAudioButtons(mContext, true, false, mSpeakerView, mSpeakerTextView);
        mSpeakerTextView.setTextColor(mSpeakerView.isEnabled()
                ? ContextCompat.getColor(mContext, R.color.bottom_menu_text_color)
                : ContextCompat.getColor(mContext, R.color.bottom_menu_text_disenabled_color));
    }

    /**
     * Sizes the chooser arrays: two fixed rows, one per connected HFP device, and one more for the
     * modem device when it exists and HiCarUtils.isMirrorLink() is true. Two devices plus a modem
     * in mirror-link give size 5: rows 0 and 1 fixed, rows 2 and 3 the devices, row 4 the modem.
     * getCheckedItem receives the arrays and devices and returns the row to mark as current.
     */
    private void switchInCallMode() {
        List<BluetoothDevice> connectedDevices = DeviceUtils.
            getConnectedIcarryHfpBluetoothDevices(mContext);
        final int half = 2;
        int bluetoothNumberIndex = connectedDevices.size() + half;
        final AudioDeviceManagerApi.VirtualDeviceInfo modemDevice =
            AudioDeviceManagerApi.create().getModemDevice();
        if (modemDevice != null && HiCarUtils.isMirrorLink()) {
            bluetoothNumberIndex++;
        }
        CharSequence[] choices = new CharSequence[bluetoothNumberIndex];
        Integer[] icons = new Integer[bluetoothNumberIndex];
        int checkedItem = HiCallAudioModeManager.getInstance().
            getCheckedItem(modemDevice, connectedDevices, choices, icons);
        // A result of -1 means no row can be marked as current, so no chooser is shown. The
        // auto-close message removed by the caller is restarted here.
        if (checkedItem == INT_NEGATIVE_ONE) {
            String text = "switchInCallMode checkedItem invalid";
            Log.info(TAG, text);
            resetCloseMenu();
            return;
        }
        showInCallModeDialog(choices, icons, checkedItem, connectedDevices, modemDevice);
    }

    private AlertDialog.Builder createDialogBuilder(CharSequence[] choices,
                                                    Integer[] icons, final int checkedItem, final List<BluetoothDevice> connectedDevices,
                                                    final AudioDeviceManagerApi.VirtualDeviceInfo modemDeviceInfo) {
        // Builds the chooser on the app context, wrapped in the theme ResourceApi picks for the
        // current mirror-link state, not on the menu's own context.
        Context contextHicall = InCallApp.getContext();
        int themeId = ResourceApi.create().getDialogThemeIdForMirrorLink(contextHicall,
            HiCarUtils.isMirrorLink());
        Context context = new ContextThemeWrapper(contextHicall, themeId);
        int audioItemLayoutId = Resource.Layout.SELECT_DIALOG_SINGLE_CHOICE_EMUI;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ListAdapter arrayWithIconAdapter = new ArrayWithIconAdapter(
            context, audioItemLayoutId,
            android.R.id.text1, choices, icons);
        configBuilder(checkedItem, connectedDevices, modemDeviceInfo,
            builder, arrayWithIconAdapter);
        return builder;
    }

    /**
     * Maps a tapped row back to a route: 0 is speaker, 1 is wired-or-earpiece, and 2 to size+1 is
     * the connected device at row minus BASE_ROUTE_NUM. Row size+2 is the modem's id. With three
     * devices, row 4 selects device 2 and row 5 the modem. Every way out of the chooser restarts
     * the close timer.
     */
    private void configBuilder(final int checkedItem, final List<BluetoothDevice> connectedDevices,
                               final AudioDeviceManagerApi.VirtualDeviceInfo modemDeviceInfo,
                               AlertDialog.Builder builder, ListAdapter arrayWithIconAdapter) {
        builder.setSingleChoiceItems(arrayWithIconAdapter, checkedItem,
            (areaDialog, which) -> {
                CallUtils.closeSpeakerByUser(which);
                String text = "Sending new Audio Mode: ";
                switch (which) {
                    case AUDIO_MODE_SPEAKER: {
                        StatisticalHelper.onEvent("8050");
                        int route = CallAudioState.ROUTE_SPEAKER;
                        Log.info(TAG, text + CallAudioState.audioRouteToString(route));
                        TelecomAdapter.getInstance().setAudioRoute(route);
                    }
                    break;

                    case AUDIO_MODE_WIRED_OR_EARPIECE: {
                        int route = CallAudioState.ROUTE_WIRED_OR_EARPIECE;
                        Log.info(TAG, text + CallAudioState.audioRouteToString(route));
                        TelecomAdapter.getInstance().setAudioRoute(route);
                    }
                    break;
                    default: {
                        int connectedSize = connectedDevices.size();
                        if (which >= BASE_ROUTE_NUM && which < (connectedSize + BASE_ROUTE_NUM)) {
                            int index = which - BASE_ROUTE_NUM;
                            Log.info(TAG, "Sending new Bluetooth Audio Mode with address");
                            BluetoothDevice device = connectedDevices.get(index);
                            TelecomAdapter.getInstance().setBluetoothAudioRoute(device.getAddress());
                        }
                        // The row right after the last device is the modem row, which exists only
                        // when switchInCallMode added a slot for it.
                        if (which == (connectedSize + BASE_ROUTE_NUM)) {
                            String id = modemDeviceInfo.getId();
                            TelecomAdapter.getInstance().setBluetoothAudioRoute(id);
                        }
                    }
                    break;
                }

                // cancel() also fires the OnCancelListener set below, so resetCloseMenu can run
                // twice. It removes the pending message first, so only one timer remains.
                if (areaDialog != null) {
                    areaDialog.cancel();
                    areaDialog.dismiss();
                    resetCloseMenu();
                }
            });

        builder.setNegativeButton(mContext.getResources().getString(R.string.cancel),
            (dialog, which) -> {
                if (dialog != null) {
                    dialog.dismiss();
                    resetCloseMenu();
                }
            });

        // Restarts the timer when the chooser is cancelled by any means other than a row tap or
        // the cancel button, such as the back key.
        builder.setOnCancelListener((dialog) -> {
            resetCloseMenu();
        });
    }

    /**
     * Builds the chooser and applies a divider, choosing the mirror-link variant when
     * HiCarUtils.isMirrorLink() is true. Before show, it sets the window type to TYPE_SYSTEM_ALERT
     * and adds the non-system-overlay flag through WindowManagerApi.
     */
    private void showInCallModeDialog(CharSequence[] choices,
                                      final Integer[] icons, final int checkedItem,
                                      final List<BluetoothDevice> connectedDevices,
                                      final AudioDeviceManagerApi.VirtualDeviceInfo modemDeviceInfo) {
        final AlertDialog.Builder builder = createDialogBuilder(choices, icons, checkedItem,
            connectedDevices, modemDeviceInfo);

        // Stored so onAudioMode and dismiss can close it through hideAudioModePopWindow.
        mAudioAlertDialog = builder.create();
        CaasUtils.setDialogCaasTheme(mAudioAlertDialog);

        boolean clickableMirrorLinkFlag = HiCarUtils.isMirrorLink();
        int dialogDividerDrawable;
        if (clickableMirrorLinkFlag) {
            dialogDividerDrawable = R.drawable.divider_audio_mode_dialog_mirrorlink;
        } else {
            dialogDividerDrawable = R.drawable.divider_audio_mode_dialog;
        }
        Context context = InCallApp.getContext();
        mAudioAlertDialog.getListView().setDivider(context.getResources()
            .getDrawable(dialogDividerDrawable));
        mAudioAlertDialog.getListView().setDividerHeight(
            context.getResources().getDimensionPixelSize(R.dimen.list_divider_height));
        Window window = mAudioAlertDialog.getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            WindowManagerApi.create().addAllowShowNonSystemOverlayWindowsFlag(window.getAttributes());
        }
        mAudioAlertDialog.show();
    }

    /**
     * Dismisses first, then ends sharing by the path that started it. For a multi-party start, the
     * call object (if any) leaves the share and the exit event and statistic are sent. Otherwise
     * notifyHiCallExitShare is called on ShareScreenManager.
     */
    private void toggleExitShareScreenBtn() {
        Log.info(TAG, "toggleExitShareScreenBtn");
        dismiss();
        if (ShareScreenManager.getInstance().isStartFromMultiParty()) {
            MultiPartyCall multiPartyCall = MultiPartyCallManager.getInstance().getMultiPartyCall();
            if (multiPartyCall != null) {
                multiPartyCall.exitScreenShare();
            }
            ShareScreenManager.getInstance()
                .notifyMultiPartyShareEventReceived("multi_party_exit_share");
            StatisticalMultiPartyCall.reportStopScreenSharing();
        } else {
            ShareScreenManager.getInstance().notifyHiCallExitShare();
        }
    }

    /**
     * Writes the inverse of the icon's current selection to shared preferences and reports it; a
     * selected icon stores false and reports 0. The icon is made unclickable and its selection is
     * left unchanged here. onPrivacySharePreferenceChange sets the selection and makes it
     * clickable again, so taps in between do nothing.
     */
    private void setSelectedForPrivacy() {
        if (mPrivacyImageView == null) {
            return;
        }
        boolean selectStatus = mPrivacyImageView.isSelected();
        boolean privacySelected = !selectStatus;
        Log.info(TAG, "setSelectedForPrivacy: isPrivacySelected " + selectStatus);
        StatisticalHelper.reportClickPrivacyShareButton(privacySelected ? 1 : 0);
        mPrivacyImageView.setClickable(false);
        SharedPreferencesHelper.setHiCallMeeTimeSharePrivacyState(mContext, privacySelected);
    }

    /**
     * Puts the new state text in the tip layout and hides the control row with INVISIBLE, which
     * keeps its space in the layout. The pending restore message is removed before a new one is
     * posted, so a second change restarts the three-second tip.
     */
    @Override
    public void onPrivacySharePreferenceChange(boolean isPrivacySelected) {
        if (mPrivacyImageView != null) {
            mPrivacyImageView.setClickable(true);
            Log.info(TAG, "onPrivacySharePreferenceChange: isPrivacySelected " + isPrivacySelected);
            mPrivacyImageView.setSelected(isPrivacySelected);
            mPrivacyStateTextView.setText(mContext.getResources().getText(isPrivacySelected
                ? R.string.hicall_share_screen_privacy_protection_opened
                : R.string.hicall_share_screen_privacy_protection_closed));
        }

        ViewUtils.setViewVisibility(mPanelSharePrivacyTipLayout, View.VISIBLE);
        ViewUtils.setViewVisibility(mPanelControlLayout, View.INVISIBLE);
        mHandler.removeMessages(MSG_PRIVACY_TIPS_CLOSED);
        mHandler.sendEmptyMessageDelayed(MSG_PRIVACY_TIPS_CLOSED, PRIVACY_TIPS_DISPLAY_DELAY_TIME);
    }

    private void resetMenuDialogUi() {
        ViewUtils.setViewVisibility(mPanelSharePrivacyTipLayout, View.GONE);
        ViewUtils.setViewVisibility(mPanelControlLayout, View.VISIBLE);
    }

    /**
     * Cancels any earlier toast so only one shows, then places the new one above the menu. The Y
     * offset adds the menu window height (or a default dimen), a toast offset and the menu's
     * bottom margin: 300 + 24 + 48 puts it 372 px from the bottom. Lock-screen and overlay flags
     * are added when ShareScreenUtils returns the toast's params.
     */
    private void showPrivacyStateTips() {
        if (mContext == null) {
            return;
        }
        cancelToast();
        String tips = mContext.getString(R.string.hicall_share_screen_click_privacy_protection_tip);
        if (tips == null) {
            return;
        }
        mToast = CallUtils.makeText(mContext, tips, Toast.LENGTH_SHORT);
        WindowManager.LayoutParams toastLayoutParams = ShareScreenUtils
            .getToastWindowParams(mToast);
        if (toastLayoutParams != null) {
            toastLayoutParams.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            WindowManagerApi.create().addAllowShowNonSystemOverlayWindowsFlag(toastLayoutParams);
        }
        int gravityOffsetY = getToastOffsetY() + mContext.getResources()
            .getDimensionPixelSize(R.dimen.menu_panel_pop_window_toast_offset)
                + mContext.getResources().getDimensionPixelSize(R.dimen
                .bottom_menu_panel_content_button_margin_bottom);
        mToast.setGravity(Gravity.BOTTOM, 0, gravityOffsetY);
        mToast.show();
    }

    private void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    /**
     * Uses the measured decor height of this dialog's window. Before the first layout that height
     * is 0, so the default dimen is used, as it is when there is no window.
     */
    private int getToastOffsetY() {
        View decorView = Optional.ofNullable(getWindow()).map(Window::getDecorView).orElse(null);
        if (decorView == null) {
            return getDefaultToastOffset();
        }
        if (decorView.getMeasuredHeight() > 0) {
            return decorView.getMeasuredHeight();
        }
        return getDefaultToastOffset();
    }

    private int getDefaultToastOffset() {
        return getContext().getResources()
            .getDimensionPixelSize(R.dimen.menu_panel_pop_window_toast_height);
    }

    /**
     * While the share receiver is sharing, a tap only shows a tip and the stored preference is
     * left unchanged.
     */
    private void toggleSharePrivacyBtn() {
        if (ShareScreenManager.getInstance().isShareReceiverInSharing()) {
            showPrivacyStateTips();
        } else {
            setSelectedForPrivacy();
        }
    }

    /**
     * Privacy state is read only when the feature is supported, matching the visibility rule in
     * initBtnView.
     */
    private void initBtnStatus() {
        initMuteViewStatus();
        initSpeakerViewStatus();
        if (AppConfig.getInstance().isSupportedSharePrivacyFeature()) {
            initPrivacyViewStatus();
        }
    }

    /**
     * Sets the icon from the stored preference and makes it clickable, undoing any
     * setClickable(false) left by setSelectedForPrivacy. A multi-party start gets no dimming;
     * otherwise icon and label drop to 0.4 alpha while the receiver is sharing.
     */
    private void initPrivacyViewStatus() {
        boolean isPrivacySelected = SharedPreferencesHelper
            .getHiCallMeeTimeSharePrivacyState(mContext);
        Log.info(TAG, "initPrivacyViewStatus: isPrivacySelected " + isPrivacySelected);
        if (mPrivacyImageView != null) {
            mPrivacyImageView.setClickable(true);
            mPrivacyImageView.setSelected(isPrivacySelected);
        }
        if (ShareScreenManager.getInstance().isStartFromMultiParty()) {
            return;
        }
        boolean isShareReceiverInSharing = ShareScreenManager.getInstance()
                .isShareReceiverInSharing();
        ViewUtils.setViewAlpha(mPrivacyImageView, isShareReceiverInSharing ? TV_BUTTON_ALPHA
            : TV_BUTTON_NO_ALPHA);
        ViewUtils.setViewAlpha(mPrivacyTextView, isShareReceiverInSharing ? TV_BUTTON_ALPHA
            : TV_BUTTON_NO_ALPHA);
    }

    private void initSpeakerViewStatus() {
        Log.debug(TAG, "initSpeakerViewStatus: ");
        updateAudioButtons();
    }

    /**
     * Reads the mute state from AudioModeProvider; with no provider the button starts unmuted.
     */
    private void initMuteViewStatus() {
        if (mMuteView == null) {
            Log.debug(TAG, "mute view is not initiated, return");
            return;
        }
        AudioModeProvider audioModeProvider = AudioModeProvider.getInstance();
        mIsMuteSelected = audioModeProvider != null && audioModeProvider.getMute();
        mMuteView.setSelected(mIsMuteSelected);
    }

    /**
     * For a valid, unmuted call party, shows that party's name and the mic icon. Otherwise it
     * restores the default tip text and hides the mic with INVISIBLE, so the line keeps its
     * layout. Does nothing before the views exist.
     */
    public void refreshVolume(CallParty callParty) {
        if (mMenuTips == null || mTakingMemberMic == null) {
            return;
        }
        if (CallPartyUtils.isCallPartyValid(callParty) && !callParty.isMuted()) {
            CallPartyUtils.showMemberName(callParty, mMenuTips);
            mTakingMemberMic.setVisibility(View.VISIBLE);
        } else {
            mMenuTips.setText(getMenuTipsText());
            mTakingMemberMic.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A multi-party start always shows the initiator text; other shares show the receiver text
     * only while the share receiver is sharing.
     */
    private int getMenuTipsText() {
        if (ShareScreenManager.getInstance().isStartFromMultiParty()) {
            return R.string.hicall_share_initiator_sharing;
        }
        return ShareScreenManager.getInstance().isShareReceiverInSharing()
            ? R.string.hicall_share_receiver_sharing : R.string.hicall_share_initiator_sharing;
    }

    /**
     * Records every content view so the blur in setWindowParams uses the view actually shown.
     */
    @Override
    public void setContentView(@NonNull View view) {
        mContentView = view;
        super.setContentView(view);
    }

    /**
     * The text is cached only once the view exists. Calls made before onCreate leave the
     * constructor value, which is what initBtnView shows.
     */
    public void updateTime(String text) {
        if (mCallDuration != null) {
            mCallDuration.setText(text);
            mCallDurationText = text;
        }
    }
}
