/*
 * Runs the main in-call screen. It creates, tracks and shows its fragments by tag: answer, call
 * card, call and video-call buttons, media effect, transferred device, tips, and the DHF wizard
 * and feedback. Each fragment field is filled either when createNewFragmentByTag builds the
 * fragment or when onFragmentAttached sees it again after a restore. Lifecycle callbacks,
 * presenter state changes, key events, configuration changes, fold-state checks and a home-key
 * broadcast receiver all act through shared singletons such as InCallPresenter, CallList and
 * HiCallCoverModeManager. registerListener must run before onStart and onStop, because it creates
 * the orientation listener those callbacks use without a null check.
 */
package com.huawei.hicallmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.HiCarUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.SystemUtils;
import com.huawei.hicallmanager.InCallPresenter.InCallState;
import com.huawei.hicallmanager.cover.CoverConstants;
import com.huawei.hicallmanager.cover.CoverInterfaceListener;
import com.huawei.hicallmanager.cover.CoverItemController;
import com.huawei.hicallmanager.dhf.DhfUtil;
import com.huawei.hicallmanager.dhf.FeedbackFragment;
import com.huawei.hicallmanager.dhf.FirstWizardFragment;
import com.huawei.hicallmanager.dhf.SunView;
import com.huawei.hicallmanager.foldscreen.FoldScreenPresenter;
import com.huawei.hicallmanager.meetime.HiCallUtil;
import com.huawei.hicallmanager.meetime.MeeTimeCallRecordUtil;
import com.huawei.hicallmanager.multipartycall.view.main.MultiPartyCallFragment;
import com.huawei.hicallmanager.projection.DeviceItem;
import com.huawei.hicallmanager.projection.DeviceTransferredFragment;
import com.huawei.hicallmanager.projection.HiCallDeviceDiscoveredPresenter;
import com.huawei.hicallmanager.sharescreen.ShareScreenManager;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.utils.CaasUtils;
import com.huawei.hicallmanager.utils.CallUtil;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;
import com.huawei.hicallmanager.utils.HiCallDialogUtils;
import com.huawei.hicallmanager.utils.KeyguardToast;
import com.huawei.hicallmanager.utils.SettingsUtil;
import com.huawei.hicallmanager.utils.SpUtils;
import com.huawei.hicallmanager.utils.TelecomManagerUtil;
import com.huawei.hicallmanager.utils.WlanDialogUtils;
import com.huawei.hicallmanager.view.rulerutil.AppUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.api.motiondetection.MotionRecognitionApi;
import com.huawei.meetime.vendor.api.telecom.TelecomManagerApi;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.Locale;
import java.util.Optional;

@SuppressWarnings({
    "checkstyle:methodcount", "checkstyle:MethodLength",
    "checkstyle:MagicNumber", "checkstyle:consoletext",
    "AbbreviationAsWordInName", "checkstyle:magicnumber",
    "checkstyle:MissingJavadocType", "checkstyle:ClassDataAbstractionCoupling",
    "checkstyle:JavadocMethod", "checkstyle:JavadocVariable"})
public class InCallActivity extends BaseInCallActivity
        implements InCallListenerDispatcher.NavigationBarListener {
    // Request code for the share-screen overlay; onActivityResult passes every result to
    // ShareScreenManager and WlanDialogUtils, which pick out their own codes.
    public static final int START_ACTIVITY_REQUEST_OVERLAY_FOR_SHARE_SCREEN = 0;
    public static final String FOR_FULL_SCREEN_INTENT = "InCallActivity.for_full_screen_intent";
    private static final String TAG = "InCallActivity";
    // Key and values that HomeWatcherReceiver reads from ACTION_CLOSE_SYSTEM_DIALOGS extras; only
    // these two reasons can silence the ringer.
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    // The first three tags are resolved by createNewFragmentByTag, getContainerIdForFragmentByTag
    // and getFragmentManagerByTag; the two DHF tags are used directly with the support fragment
    // manager.
    private static final String TAG_MEDIA_EFFECT_FRAGMENT = "tag_media_effect_fragment";
    private static final String TAG_TRANSFERRED_FRAGMENT = "tag_transferred_fragment";
    private static final String FINGERPRINT_ANSWER_CALL = "fp_answer_call";
    private static final String TAG_CALL_TIPS_FRAGMENT = "tag_call_tips_fragment";
    private static final String TAG_DHF_FEEDBACK_FRAGMENT = "tag_dhf_feedback_fragment";
    private static final String TAG_DHF_FIRST_WIZARD_FRAGMENT = "tag_dhf_first_wizard_fragment";

    // Duration handed to KeyguardToast.setDuration for the DHF on/off toast.
    private static final int DNF_NOTE_SHOWTIME = 2000;
    // ARGB strings parsed by updateBackground: black at alpha 0xB3 (about 70% opaque) normally,
    // and an opaque grey in multi-window mode.
    private static final String NORMAL_CALL_BG_COLOR = "#B3000000";
    private static final String NORMAL_CALL_BG_COLOR_MULTI_WINDOW = "#FF575657";
    // Height in dp; shouldRecreateActivity recreates the activity when the screen height crosses
    // this value in either direction.
    private static final int SCREEN_HEIGHT_RESIZE_THRESHOLD = 500;
    // Non-standard key codes handled in onKeyDown: the first answers through the call-key path
    // when the fingerprint-answer secure setting is non-zero, the second answers by swipe push.
    private static final int KEYCODE_FINGERPRINT_LONG_PRESS = 502;
    private static final int KEYCODE_SWING_SWIPE_PUSH = 714;
    // The same final instance is added in registerListener and removed in unRegisterListener, so
    // removal matches registration.
    private final DeviceTransferReceiver mDeviceTransferReceiver = new DeviceTransferReceiver();
    // Button and tips fragment fields may be null until their fragment is created or attached, so
    // every use checks them first.
    private CallButtonFragment mCallButtonFragment;

    private VTCallButtonFragment mVTCallButtonFragment;

    private MediaEffectFragment mMediaEffectFragment;

    private DeviceTransferredFragment mDeviceTransferredFragment;

    private CallTipsFragment mCallTipsFragment;

    private FloatWindow mFloatWindow;

    // Built in initData with the dialog theme; it supplies the context for swipe-push answering
    // and for the DHF preference and toast, and is null before initData runs.
    private ContextThemeWrapper mThemeContext;

    private FirstWizardFragment mFirstWizardFragment;
    private FeedbackFragment mFeedbackFragment;

    // Looked up only after showDhfSwitch inflates its ViewStub, so it stays null until the switch
    // is first shown.
    private SunView mDhfSwitch;
    private View mDhfSwitchMic;
    // The toast and its view are built once, on first use in showOpenDhfToast, and reused for
    // later toasts.
    private View mOpenDhfView = null;
    private KeyguardToast mOpenDhfToast = null;
    // Keeps checkInflateDhfFragment from inflating the DHF container stub more than once.
    private boolean mIsDhfFragmentInflated = false;

    // Last state applied by showVoiceTip; the two flags are compared with new requests so that
    // repeated calls do nothing.
    private boolean mIsShowVoiceTip;
    // Holds the result of UiUtils.isInMultiWindowMode at onCreate; shouldRecreateActivity compares
    // it with the current value on tablets.
    private boolean isActivityFullScreenMode;
    private HomeWatcherReceiver mHomeKeyReceiver;
    // Last navigation-bar offset applied; showNavigationBar moves the answer container's margin by
    // the change from this value.
    private int mOffsetHeight = 0;
    private boolean mIsShowVoiceAnswerByTvTip;
    // Static, so it is shared by every instance and kept across recreation. It is set in onCreate
    // and initData, and doOrientationChanged updates it only when it removes a landscape answer
    // fragment.
    private static int sPreviousRotation = -1;
    // Created in registerListener; enableInCallOrientationEventListener uses it without a null
    // check.
    private InCallOrientationEventListener mInCallOrientationEventListener;

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is rebuilt with the density from UiUtils.getOriginSrcDpi and a font
        // scale of 1.0, so the user's font-size setting does not scale this screen. A result of 0,
        // or a mirror-link session, keeps newBase unchanged.
        if (newBase == null) {
            Log.error(TAG, "newBase is null.");
            return;
        }
        Configuration config = newBase.getResources().getConfiguration();
        if (config == null) {
            Log.error(TAG, "config is null.");
            return;
        }
        int originSrcDpi = UiUtils.getOriginSrcDpi(newBase, config.densityDpi);
        Log.info(TAG, "originSrcDpi:" + originSrcDpi);
        if (originSrcDpi == 0 || HiCarUtils.isMirrorLink()) {
            super.attachBaseContext(newBase);
        } else {
            config.densityDpi = originSrcDpi;
            config.fontScale = 1.0f;
            super.attachBaseContext(newBase.createConfigurationContext(config));
        }
    }

    @Override
    public void clearPhotoBg() {
        super.clearPhotoBg();
        Optional.ofNullable(getCallCardFragment()).ifPresent(CallCardFragment::clearPhotoView);
    }

    @Override
    public Fragment createNewFragmentByTag(String tag) {
        switch (tag) {
            case TAG_MEDIA_EFFECT_FRAGMENT:
                mMediaEffectFragment = new MediaEffectFragment();
                return mMediaEffectFragment;
            case TAG_TRANSFERRED_FRAGMENT:
                mDeviceTransferredFragment = new DeviceTransferredFragment();
                return mDeviceTransferredFragment;
            case TAG_CALL_TIPS_FRAGMENT:
                mCallTipsFragment = new CallTipsFragment();
                return mCallTipsFragment;
            case "tag_answer_fragment":
                mAnswerFragment = new GlowPadAnswerFragment();
                return mAnswerFragment;
            case "tag_call_card_fragment":
                mCallCardFragment = new CallCardFragment();
                // The card's other fragments (the video call's buttons and tips) come once its view exists.
                ((CallCardFragment) mCallCardFragment).initOtherFragment();
                return mCallCardFragment;
            default:
                return super.createNewFragmentByTag(tag);
        }
    }

    @Override
    public CallCardFragment getCallCardFragment() {
        return mCallCardFragment instanceof CallCardFragment
                ? (CallCardFragment) mCallCardFragment
                : null;
    }

    // Both calls return at once when their fragment is not visible, so this does nothing when
    // neither DHF fragment is shown.
    public void dismissDhfFragment() {
        showDhfFirstWizard(false);
        showDhfFeedBack(false, false);
    }

    @Override
    public void dismissDialog() {
        // Also closes any overlay dialog that HiCallDialogUtils opened for this activity.
        super.dismissDialog();
        HiCallDialogUtils.dismissOverLayDialog(this);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        Optional.ofNullable(mCallCardFragment)
                .ifPresent(fragment -> fragment.dispatchPopulateAccessibilityEvent(event));
        return super.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public void doFinishAndStopTimer() {
        // Clean up the redial state.
        InCallPresenter.getInstance().resetRedialParameters();
        HiCallDialogUtils.dismissRedialDialog();
        super.doFinishAndStopTimer();
    }

    @Override
    public void finish() {
        Log.info(TAG, "finish().  Dialog showing: " + hasPendingDialogs());
        if (!hasPendingDialogs()) {
            dismissDhfFragment();
            resetDhf();
            doFinish();
        } else {
            InCallRadar.cancelTraceUIHide();
        }

        CoverItemController.getInstance().removeCoverItem();
        HiCallCoverModeManager.getInstance().removeAllViews();
        if (InCallPresenter.getInstance().getProximitySensor() != null) {
            InCallPresenter.getInstance().getProximitySensor().reloadOrTurnOff(false);
        }
        MotionRecognitionApi.create().stopCoverMotionRecognition(CallUtils.isHwPhone());
        unregisterHomeKey();
    }

    /**
     * 获取通话按钮
     * @return 通话按钮  callbuttonfragment
     */
    public CallButtonFragment getCallButtonFragment() {
        return mCallButtonFragment;
    }

    public CallTipsFragment getCallTipsFragment() {
        return mCallTipsFragment;
    }

    @Override
    public int getContainerIdForFragmentByTag(String tag) {
        switch (tag) {
            case TAG_MEDIA_EFFECT_FRAGMENT:
                return R.id.beauty_fragment_stub;
            case TAG_TRANSFERRED_FRAGMENT:
                return R.id.main;
            case TAG_CALL_TIPS_FRAGMENT:
                return R.id.call_tips_container;
            default:
                return super.getContainerIdForFragmentByTag(tag);
        }
    }

    @Override
    public int getContentViewResId() {
        return R.layout.incall_screen;
    }

    public DeviceTransferredFragment getDeviceTransferredFragment() {
        return mDeviceTransferredFragment;
    }

    @Override
    public Optional<FragmentManager> getFragmentManagerByTag(String tag) {
        switch (tag) {
            case TAG_MEDIA_EFFECT_FRAGMENT:
            case TAG_TRANSFERRED_FRAGMENT:
            case TAG_CALL_TIPS_FRAGMENT:
                return Optional.ofNullable(getSupportFragmentManager());
            default:
                return super.getFragmentManagerByTag(tag);
        }
    }

    public MediaEffectFragment getMediaEffectFragment() {
        return mMediaEffectFragment;
    }

    public int getRootViewHeight() {
        // Returns 0 when the container is missing and also before layout, because getHeight is 0
        // until the view is measured.
        View rootView = findViewById(R.id.incall_screen_container);
        return rootView == null ? 0 : rootView.getHeight();
    }


    public VTCallButtonFragment getVTCallButtonFragment() {
        return mVTCallButtonFragment;
    }

    public void hideDeviceTransferredFragmentOnQuit() {
        Log.info(TAG, "hideDeviceTransferredFragmentOnQuit false");
        // Passes show=false, which hides the transferred-device fragment.
        showFragment(TAG_TRANSFERRED_FRAGMENT, false, false);
    }

    public void hideVideoCallButtonsAfterShare() {
        if (mVTCallButtonFragment != null) {
            // Hides the video-call button subviews once sharing has taken over; no-op if that
            // fragment was never attached.
            mVTCallButtonFragment.setSubviewsVisible(false, true);
        }
    }

    public void initBeautyFragment() {
        // Shows the media effect fragment in R.id.beauty_fragment_stub, creating it through
        // createNewFragmentByTag if needed.
        showFragment(TAG_MEDIA_EFFECT_FRAGMENT, true, false);
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        sPreviousRotation = getResources().getConfiguration().orientation;
        mThemeContext = new ContextThemeWrapper(this, CallUtils.getDialogThemeId());

        Optional.ofNullable(CallList.getInstance().getIncomingCall())
                .filter(call -> SystemUtils.isKeyguardLocked(getApplicationContext()))
                .ifPresent(call -> call.setScreenLockedWhenIncoming(true));
    }

    public void initDhf() {
        // Runs on every onStart. The switch is hidden and closed first, then shown again through
        // updateDhfSwitch only while the speaker is in use.
        if (!DhfUtil.isSupportDhf()) {
            return;
        }
        showDhfSwitch(false);
        if (mDhfSwitch != null) {
            mDhfSwitch.close(270, 120, false);
        }
        if (AudioModeProvider.isSpeakerInUse()) {
            updateDhfSwitch();
        }
    }

    @Override
    public void initUI() {
        super.initUI();
        mFloatWindow = new FloatWindow(this);
        HiCallCoverModeManager.getInstance().init();
        // The absolute value is passed, so the stored offset is never negative.
        showNavigationBar(Math.abs(CallUtils.getNavigationBarHeight(this)));
        ColumnSystemApi.create()
                .init(this, HiCarUtils.isMirrorLink(), FoldScreenUtil.isUnfoldedState(),
                        HiCarUtils.getHiCarDisplay(this));
        updateBackground();
        resetFragments();
    }

    public boolean isFeedbackFragmentVisible() {
        return mFeedbackFragment != null && mFeedbackFragment.isVisible();
    }

    public boolean isFirstWizardFragmentVisible() {
        return mFirstWizardFragment != null && mFirstWizardFragment.isVisible();
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    public boolean isMediaEffectFragmentVisible() {
        // Uses the fragment's own isOpen state, not Fragment.isVisible.
        return mMediaEffectFragment != null && mMediaEffectFragment.isOpen();
    }

    public void maybeShowCallEndOptionsDialog(Call call) {
        // Skipped while finishing and for a null call, so no dialog is attached to a closing
        // window.
        if (!isFinishing() && call != null) {
            showCallEndOptionsDialog(call);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.info(TAG, "onActivityResult: request = " + requestCode);

        ShareScreenManager.getInstance().dealActivityForResult(requestCode, resultCode, data);
        WlanDialogUtils.handleResultConnectWifi(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Log.info(TAG, "onBackPressed()...");
        if (!isForegroundActivity()) {
            return;
        }

        if (isFirstWizardFragmentVisible()) {
            showDhfFirstWizard(false);
            return;
        }

        if (isFeedbackFragmentVisible()) {
            showDhfFeedBack(false, InCallPresenter.getInstance().isDhfOpen());
            return;
        }

        if (mMultiPartyCallFragment != null && mMultiPartyCallFragment.isVisible()) {
            Log.info(TAG, "onBackPressed() when multi party call");
            // The multi-party fragment gets the press first; only if it returns false is the task
            // moved to the background.
            if (!mMultiPartyCallFragment.onBackPressed()) {
                super.moveTaskToBack(true);
                overridePendingTransition(R.anim.open_incallui_enter, R.anim.open_incallui_exit);
            }
            return;
        }

        // && binds tighter than ||, so either a visible call card or a visible transferred-device
        // fragment leads into this branch.
        if ((mCallCardFragment != null && mCallCardFragment.isVisible())
                || mDeviceTransferredFragment != null && mDeviceTransferredFragment.isVisible()) {
            // While a call is ringing the press is consumed, so back cannot hide the answer
            // screen.
            if (CallList.getInstance().getIncomingCall() != null) {
                Log.debug(TAG, "Consume Back press for an incoming call");
                return;
            }
            super.moveTaskToBack(true);
            overridePendingTransition(R.anim.open_incallui_enter, R.anim.open_incallui_exit);
            StatisticalHelper.onEvent("8060");

            // Backgrounding is reported to the statistics helper and to ShareScreenManager after
            // the task moves back.
            ShareScreenManager.getInstance().onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(configuration);
        final ProximitySensor proximitySensor = InCallPresenter.getInstance().getProximitySensor();
        if (proximitySensor != null) {
            proximitySensor.onConfigurationChanged(configuration);
        }

        if (DeviceUtils.IS_TABLET && AppUtil.isCurrentPortraitMode(this)) {
            updateBackground();
        }

        // This configuration is compared with the incoming one to decide whether to recreate the
        // activity.
        final Configuration currentConfig = getResources().getConfiguration();
        Log.info(TAG, String.format(
                Locale.ROOT,
                "incallui config changed, screen size: w%ddp x h%ddp old:w%ddp x h%ddp",
                configuration.screenWidthDp,
                configuration.screenHeightDp,
                currentConfig.screenWidthDp,
                currentConfig.screenHeightDp));

        // On devices without landscape support, returning to portrait resets the call card's
        // primary info.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                && mCallCardFragment != null && !DeviceUtils.IS_SUPPORT_LANDSCAPE) {
            mCallCardFragment.resetPrimaryInfo();
        }
        doOrientationChanged(configuration.orientation);
        if (shouldRecreateActivity(currentConfig, configuration)) {
            Log.info(TAG, String.format(Locale.ROOT,
                    "Recreate activity due to resize beyond threshold: %d dp",
                    SCREEN_HEIGHT_RESIZE_THRESHOLD));
            recreate();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        Log.info(TAG, "onCreate()...  this = " + this);
        sPreviousRotation = getResources().getConfiguration().orientation;
        updateOrientationMode();
        super.onCreate(bundle);
        isActivityFullScreenMode = UiUtils.isInMultiWindowMode(this);
        HiCallUtil.getInstance().onCreate(this);
        Log.info(TAG, "onCreate(): exit");
    }

    @Override
    public void onDestroy() {
        Log.info(TAG, "onDestroy()...  this = " + this);
        super.onDestroy();

        HiCallCoverModeManager.getInstance().destroy();
        InCallPresenter.getInstance().updateIsChangingConfigurations();
        HiCallDeviceTransferredUtil.setIsTransferredFromAnswerFrag(false);
        HiCallUtil.getInstance().onDestroy();
        Log.info(TAG, "onDestroy() end ...  this = " + this);
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
        Log.debug(TAG, " onFragmentAttached.. fragment = " + fragment);
        if (fragment instanceof CallCardFragment && !(fragment instanceof CoverInterfaceListener)) {
            mCallCardFragment = (CallCardFragment) fragment;
        } else if (fragment instanceof VTCallButtonFragment) {
            mVTCallButtonFragment = (VTCallButtonFragment) fragment;
        } else if (fragment instanceof CallButtonFragment) {
            mCallButtonFragment = (CallButtonFragment) fragment;
        } else if (fragment instanceof MediaEffectFragment) {
            mMediaEffectFragment = (MediaEffectFragment) fragment;
        } else if (fragment instanceof DeviceTransferredFragment) {
            mDeviceTransferredFragment = (DeviceTransferredFragment) fragment;
        } else if (fragment instanceof CallTipsFragment) {
            mCallTipsFragment = (CallTipsFragment) fragment;
        } else {
            super.onFragmentAttached(fragment);
        }
    }

    @Override
    public void onIncomingCall(InCallState oldState, InCallState newState, Call call) {
        // The tips fragment is shown after the base class has handled the incoming call.
        super.onIncomingCall(oldState, newState, call);
        showCallTipsFragment(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_CALL:
                // Always consume the call key and let the presenter handle it.
                InCallPresenter.getInstance().handleCallKey();
                return true;

            // The camera key is consumed with no action, so the system does not handle it during a
            // call.
            case KeyEvent.KEYCODE_CAMERA:
                return true;

            case KEYCODE_FINGERPRINT_LONG_PRESS: {
                if (Settings.Secure.getInt(getContentResolver(), FINGERPRINT_ANSWER_CALL, 0)
                        != 0) {
                    Log.debug(TAG, "answer call by fingerprint.");
                    InCallPresenter.getInstance().handleCallKey();
                    return true;
                }
                break;
            }
            case KEYCODE_SWING_SWIPE_PUSH:
            {
                if (swipePushAnswerCall(mThemeContext)) {
                    return true;
                }
                break;
            }
            // 静音键切换静音
            case KeyEvent.KEYCODE_MUTE: {
                // Toggles mute: sends the inverse of the mute state AudioModeProvider currently
                // reports.
                TelecomAdapter.getInstance().mute(!AudioModeProvider.getInstance().getMute());
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_BACK:
                // Navigation and back keys close tips bubbles first and are still passed to the
                // base class.
                hideTipsBubble();
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_CALL:
                // Always consume the call key so that the system
                // will never handle it.
                return true;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.info(TAG, "onPause()...");
        showVoiceTip(false);
        HiCallUtil.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mVTCallButtonFragment != null) {
            // callback of requesting permission.
            mVTCallButtonFragment.requestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        Log.info(TAG, "onResume()...");
        super.onResume();
        if (InCallPresenter.getInstance().getInCallState() != InCallState.NO_CALLS) {
            Log.debug(TAG, "onResume addCoverInCallActivity");
            HiCallCoverModeManager.getInstance().addCoverInCallActivity();
        }

        RedialDialog.setRedialForeground(true);
        // 来电状态 才显示 语音提示
        if (CallList.getInstance().getIncomingCall() != null) {
            InCallPresenter.getInstance().updateStatusBar(true);

            if (CallUtils.shouldShowVoiceTips()) {
                showVoiceTip(true);
            }
        }
        doOrientationChanged(getResources().getConfiguration().orientation);
        FoldScreenUtil.setIsCollapsePhone(false);
        // On a double-display fold device that is folded, control passes to FoldScreenPresenter
        // and this activity finishes; the rest of onResume still runs.
        if (FoldScreenUtil.isDoubleDisplayFoldDevice()
                && FoldScreenUtil.isFoldedState()) {
            Log.info(TAG, "onResume() FoldedState finish");
            FoldScreenPresenter.getInstance().startActivity(this);
            finish();
        }
        Log.info(TAG, "onResume()... end");
        HiCallUtil.getInstance().onResume();
        CallUtil.setClickedChangeOrientation(false);
        CallUtils.reportPointForInCallUILaunch(2);
    }

    @Override
    public void onStart() {
        Log.info(TAG, "onStart()...");
        super.onStart();

        enableInCallOrientationEventListener(getRequestedOrientation()
                == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        Optional.ofNullable(InCallPresenter.getInstance().getProximitySensor())
                .ifPresent(sensor -> sensor.onConfigurationChanged(getResources()
                        .getConfiguration()));
        initDhf();
        HiCallUtil.getInstance().onStart();
        Log.info(TAG, "onStart()... end");
    }

    @Override
    public void onStateChange(InCallState oldState, InCallState newState, boolean isCallsChanged) {
        showCallTipsFragment(!isCallsChanged);

        if (oldState == InCallState.INCOMING) {
            HiCallCoverModeManager.getInstance().addCoverInCallActivity();
        }
    }

    @Override
    public void onStop() {
        Log.info(TAG, "onStop()...");
        super.onStop();

        enableInCallOrientationEventListener(false);
        RedialDialog.setRedialForeground(false);
        InCallPresenter.getInstance().updateIsChangingConfigurations();
        HiCallUtil.getInstance().onStop();
        CallUtils.showRingAnimation(false);

        HiCallDialogUtils.dismissCallEndOptionsDialog(this);
        HiCallDialogUtils.dismissMeeTimeRecordGuideDialog(this);
        HiCallDialogUtils.dismissNotificationDialog(this);
        HiCallDialogUtils.dismissCallEndIntercept(this);
        FoldScreenUtil.setIsCollapsePhone(false);
        if (FoldScreenUtil.isDoubleDisplayFoldDevice()
                && FoldScreenUtil.isFoldedState()
                && CallList.getInstance().hasAnyLiveCall()) {
            Log.info(TAG, "onStop() FoldedState finish");
            FoldScreenPresenter.getInstance().startActivity(this);
            finish();
        }
    }

    public void openDhf(boolean open) {
        // No-op when the presenter already has the requested state, so the switch animation and
        // presenter call run only on a real change.
        if (open == InCallPresenter.getInstance().isDhfOpen()) {
            return;
        }

        if (mDhfSwitch != null) {
            if (open) {
                mDhfSwitch.open(270, 120, true);
            } else {
                mDhfSwitch.close(270, 120, true);
            }
        }
        InCallPresenter.getInstance().openDhf(open);
    }

    @Override
    public void registerListener() {
        super.registerListener();
        registerHomeKey();
        if (!FoldScreenUtil.isFoldedState()) {
            FoldScreenPresenter.getInstance().registerFoldStateListener(this);
        }
        mInCallOrientationEventListener = new InCallOrientationEventListener(this);

        CoverConstants.getCoverRects(this);
        HiCallDeviceDiscoveredPresenter.createInstance();
        InCallListenerDispatcher.getInstance().addHiCallDeviceTransferListener(mDeviceTransferReceiver);
        InCallListenerDispatcher.getInstance().addNavigationBarListener(this);
        HiCallCoverModeManager.getInstance().addCoverStateListener();
    }

    public void resetDhf() {
        // Like initDhf without the speaker re-check; finish calls it so the switch is hidden and
        // closed when the screen closes.
        if (!DhfUtil.isSupportDhf()) {
            return;
        }
        showDhfSwitch(false);
        if (mDhfSwitch != null) {
            mDhfSwitch.close(270, 120, false);
        }
    }

    public void resetFragments() {
        // Rebinds DHF fragments the fragment manager kept through recreation, so show and dismiss
        // calls act on those instances and do not create duplicates.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_DHF_FIRST_WIZARD_FRAGMENT);
        if (fragment instanceof FirstWizardFragment) {
            mFirstWizardFragment = (FirstWizardFragment) fragment;
        }

        fragment = getSupportFragmentManager().findFragmentByTag(TAG_DHF_FEEDBACK_FRAGMENT);
        if (fragment instanceof FeedbackFragment) {
            mFeedbackFragment = (FeedbackFragment) fragment;
        }
    }

    public void resetPrimaryInfo() {
        Log.debug(TAG, "resetPrimaryInfo");
    }

    @Override
    public void showAnswerFragment(boolean show) {
        super.showAnswerFragment(show);
        if (show) {
            showDhfFirstWizard(false);
            showDhfFeedBack(false, InCallPresenter.getInstance().isDhfOpen());
        }
    }

    @Override
    public void showCallButtonFragment(boolean show) {
        if (mCallButtonFragment == null) {
            return;
        }
        View callButtonView = mCallButtonFragment.getView();
        if (callButtonView != null) {
            callButtonView.setVisibility(
                    show
                            // If the call end options dialog is shown now, do not show call button.
                            && !HiCallDialogUtils.hasPendingWithCallEndOptionsDialog()
                            // If meetime record guide is shown now, do not show call button.
                            && !HiCallDialogUtils.hasPendingWithMeeTimeRecordGuideDialog()
                            ? View.VISIBLE
                            : View.GONE);
        }
    }

    // For a multi-party call the multi-party fragment is hidden and the call card shown, even if
    // the method then returns for a third-party call of type 0. Otherwise DHF fragments, pending
    // dialogs and the permission hint are closed first.
    public void showCallEndOptionsDialog(Call call) {
        if (CallUtils.isMultiPartyCaasVoip(call)) {
            Log.debug(TAG, "showCallEndOptionsDialog for mpc");
            showFragment("tag_multipartycall_fragment", false, true);
            showCallCardFragment(true);
        }
        if (call != null && call.isThirdPartyCallByType(0)) {
            return;
        }
        Log.debug(TAG, "showCallEndOptionsDialog");
        dismissDhfFragment();
        dismissPendingDialogs();

        PermissionHintDialog.getInstance().dismiss();

        // The dialog is shown only while the activity is alive. The record guide dialog re-shows
        // the card's primary info when dismissed; other calls get the common call-end dialog.
        if (!isFinishing() && !isDestroyed()) {
            if (MeeTimeCallRecordUtil.canShowRecordGuide(call)) {
                HiCallDialogUtils.showMeeTimeCallEndDialog(this, dialog -> {
                    if (mCallCardFragment != null) {
                        mCallCardFragment.showPrimaryInfo();
                    }
                });
            } else {
                HiCallDialogUtils.showCommonCallEndDialog(this, call);
            }
        }
        // Runs even when no dialog was shown, hiding the buttons.
        showCallButtonFragment(false);
    }

    public void showCallTipsFragment(boolean show) {
        // Shows or hides the tips fragment in R.id.call_tips_container through the tag-based
        // helper.
        showFragment(TAG_CALL_TIPS_FRAGMENT, show, false);
    }

    public void showDeviceTransferredFragment(boolean show) {
        // Showing the transferred-device fragment hides the emoji fragment, the video-call buttons
        // and usually the call card; hiding it reverses each of these.
        Log.info(TAG, "showDeviceTransferredFragment " + show);
        showFragment(TAG_TRANSFERRED_FRAGMENT, show, false);
        showCallEmojiFragment(!show);

        if (!show) {
            HiCallDeviceTransferredUtil.setsIsTransferSuccessToastShow(false);
        } else {
            SettingsUtil.hideSoftKeyBoard(this);
        }

        if (mVTCallButtonFragment != null) {
            mVTCallButtonFragment.setVisible(!show);
            if (!show) {
                mVTCallButtonFragment.showInCallView();
            }
        }

        // With several live calls the call card is left as it is so the incoming call UI stays;
        // otherwise the card is toggled and the answer UI is told it is no longer showing.
        if (show && CallList.getInstance().hasMultiLiveCalls()) {
            Log.info(TAG, "show 3rd incoming call ui");
        } else {
            showCallCardFragment(!show);
            if (show) {
                InCallPresenter.getInstance().getAnswerPresenter().onUiShowing(false);
            }
        }

        // On hide, an active video call's view is restored and CaasUtils receives the current
        // sensor and surface orientation.
        if (mVideoCallFragment != null) {
            if (show) {
                mVideoCallFragment.hideVideoView();
            } else {
                Call videoCall = CallList.getInstance().getActiveCall();
                if (CallUtils.isVideoCall(videoCall)) {
                    mVideoCallFragment.notifyActive(videoCall);
                    CaasUtils.sendOrientationEvent(CaasUtils
                            .getSensorOrientationByWindowOrientation(), CaasUtils
                            .getOrientationBySurfaceRotation(InCallApp.getApplication()
                                            .getRotation()), videoCall);
                }
            }
        }
    }

    public void showDhfFeedBack(boolean show, boolean open) {
        // If show param is false and mFeedbackFragment is not visible, we just return.
        if (!show && (mFeedbackFragment == null || !mFeedbackFragment.isVisible())) {
            return;
        }

        // The stub is inflated only when showing. The remove branch is reached only after the
        // guard above has confirmed mFeedbackFragment is non-null and visible.
        checkInflateDhfFragment(show);
        Log.info(TAG, "showDhfFeedBack:" + show);

        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (show) {
            if (mFeedbackFragment == null) {
                mFeedbackFragment = new FeedbackFragment();
            }
            transaction.replace(R.id.dhfFragment, mFeedbackFragment, TAG_DHF_FEEDBACK_FRAGMENT);
            mFeedbackFragment.setOpen(open);
        } else {
            transaction.remove(mFeedbackFragment);
        }
        // commitAllowingStateLoss lets this run after the activity state has been saved, for
        // example during finish, without throwing.
        transaction.commitAllowingStateLoss();
    }

    public void showDhfFirstWizard(boolean show) {
        // If show param is false and mFirstWizardFragment is not visible, we just return.
        if (!show && (mFirstWizardFragment == null || !mFirstWizardFragment.isVisible())) {
            return;
        }

        // Same pattern as showDhfFeedBack: inflate on show, and remove only a fragment the guard
        // has confirmed non-null and visible.
        checkInflateDhfFragment(show);
        Log.info(TAG, "showDhfFirstWizard:" + show);
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (show) {
            if (mFirstWizardFragment == null) {
                mFirstWizardFragment = new FirstWizardFragment();
            }
            transaction.replace(R.id.dhfFragment, mFirstWizardFragment, TAG_DHF_FIRST_WIZARD_FRAGMENT);
        } else {
            transaction.remove(mFirstWizardFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    public void showDhfSwitch(boolean show) {
        Log.debug(TAG, "showDhfSwitch" + show);

        // The stub is inflated only when showing; a hide request before the first show leaves both
        // views null and changes nothing.
        if ((mDhfSwitch == null || mDhfSwitchMic == null) && show) {
            ViewStub dhfSwitchStub = findViewById(R.id.dhf_switch_stub);
            if (dhfSwitchStub != null) {
                dhfSwitchStub.inflate();
            }
            mDhfSwitch = findViewById(R.id.dhf_switch);
            mDhfSwitch.setOnClickListener(mClickListener);

            mDhfSwitchMic = findViewById(R.id.dhf_switch_mic);
        }

        if (mDhfSwitch != null && mDhfSwitchMic != null) {
            int visible = show ? View.VISIBLE : View.GONE;
            mDhfSwitch.setVisibility(visible);
            mDhfSwitchMic.setVisibility(visible);
        }
    }

    // The bottom margin moves by the difference between the new and the old offset on every
    // change. The offset is applied only in portrait, or on tablet or unfolded screens, and
    // outside multi-window mode.
    @Override
    public void showNavigationBar(int offsetHeight) {
        // Example: offsets 0 to 120 add 120 to the margin, and 120 to 80 then subtract 40.
        // mOffsetHeight is updated even when the margin is left unchanged.
        if (mOffsetHeight != offsetHeight) {
            int oldOffsetHeight = mOffsetHeight;
            mOffsetHeight = offsetHeight;
            if (AppUtil.isValidMarginLayoutParams(mAnswerContainer)) {
                if (!AppUtils.isLandscape(this) || CallUtils.isTabletOrUnfoldedState()) {
                    if (!UiUtils.isInMultiWindowMode(this)) {
                        ViewGroup.MarginLayoutParams params =
                                (ViewGroup.MarginLayoutParams) mAnswerContainer.getLayoutParams();
                        if (params != null) {
                            params.bottomMargin += offsetHeight - oldOffsetHeight;
                            mAnswerContainer.setLayoutParams(params);
                        }
                    }
                }
            }
        }
    }

    public void showNotificationDialog() {
        // Each call adds one to a counter in device-protected preferences, which Android allows to
        // be read before the user unlocks the device.
        if (InCallApp.getContext() == null) {
            return;
        }
        HiCallDialogUtils.showSpecialNotificationDialog(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                InCallApp.getContext().createDeviceProtectedStorageContext());
        int value = preferences.getInt("display_dialog_notification", 0);
        preferences.edit().putInt("display_dialog_notification", (value + 1)).apply();
    }

    public void showVoiceTip(boolean show) {
        // Uses the plain voice-tip variant, not the TV-answer one.
        showVoiceTip(show, false);
    }

    // Nothing happens when neither the shown state nor the TV-answer variant changes. A change in
    // the variant alone redraws a shown tip without changing mIsShowVoiceTip.
    public void showVoiceTip(boolean show, boolean isShowVoiceAnswerByTvTip) {
        boolean isCaas = CallUtils.isCaasVideoCall(CallList.getInstance().getIncomingCall());
        if (mIsShowVoiceTip == show) {
            if (show && mIsShowVoiceAnswerByTvTip != isShowVoiceAnswerByTvTip) {
                updateVoiceTip(isCaas, isShowVoiceAnswerByTvTip);
            } else {
                return;
            }
        } else {
            if (show) {
                updateVoiceTip(isCaas, isShowVoiceAnswerByTvTip);
                mIsShowVoiceTip = true;
            } else {
                mFloatWindow.dismiss();
                mIsShowVoiceTip = false;
            }
        }

        // Reached only on paths that changed the tip; the return above skips it when nothing
        // changed.
        mIsShowVoiceAnswerByTvTip = isShowVoiceAnswerByTvTip;
    }

    @Override
    public void unRegisterListener() {
        super.unRegisterListener();
        unregisterHomeKey();
        InCallListenerDispatcher.getInstance().removeHiCallDeviceTransferListener(mDeviceTransferReceiver);
        InCallListenerDispatcher.getInstance().removeNavigationBarListener(this);
        HiCallCoverModeManager.getInstance().removeCoverStateListener();
        FoldScreenPresenter.getInstance().unregisterFoldListener(this);
    }

    public void updateBackground() {
        // The photo background color depends on multi-window mode. The share-screen background is
        // also set when sharing or sketching during an incoming video call.
        if (mPhotoRoot != null) {
            int bgColor;
            if (isInMultiWindowMode()) {
                bgColor = Color.parseColor(NORMAL_CALL_BG_COLOR_MULTI_WINDOW);
            } else {
                bgColor = Color.parseColor(NORMAL_CALL_BG_COLOR);
            }
            mPhotoRoot.setBackgroundColor(bgColor);
        }
        if (ShareScreenManager.getInstance().isSharingOrSketching()
                && CallList.getInstance().getIncomingCall() != null
                && CallUtils.isVideoCall(CallList.getInstance().getIncomingCall())) {
            setMultiCaasVideoCallsBg(true);
        }
    }


    public void updateDhfSwitch() {
        // The first time the switch could appear, the wizard is shown instead and the "first" flag
        // stored as false. Later calls show the switch matched to the presenter's DHF state.
        if (!DhfUtil.isSupportDhf()) {
            return;
        }

        if (canShowDhfSwitch()) {
            if (SpUtils.getBoolean(this, "first", true, "DHF")) {
                showDhfFirstWizard(true);
                SpUtils.putBoolean(this, "first", false, "DHF");
            } else {
                // The hands-free switch is only shown while there is a call.
                if (!CallList.getInstance().hasCall()) {
                    return;
                }
                showDhfSwitch(true);
                if (mDhfSwitch != null) {
                    if (InCallPresenter.getInstance().isDhfOpen()) {
                        mDhfSwitch.open(270, 120, false);
                    } else {
                        mDhfSwitch.close(270, 120, false);
                    }
                }
            }
        } else {
            // Hidden whenever the speaker is off or no call button view is visible.
            showDhfSwitch(false);
        }
    }

    public void updateOrientationMode() {
        // Only the first call in CallList is considered. An incoming call on a device that forces
        // a portrait incoming layout is locked to portrait immediately.
        final Call call = CallList.getInstance().getFirstCall();
        if (CallUtils.isIncomingCall(call) && isForceIncomingLayoutPotrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        final boolean isAudioCallsOnly = CallUtils.isAudioCall(call)
                && !CallUtils.isMultiPartyCaasVoip(call);
        final boolean isShareScreenCallsOnly = CallUtils.isThirdPartyShareScreenCall(call)
                && !CallUtils.isActiveVideoCall(call);
        final boolean isMpcVoipNotVideo = CallUtils.isMultiPartyCaasVoip(call)
                && !CallUtils.isMultiPartyCaasVideoCall(call);
        // A special call is an audio-only call, a multi-party non-video call, or a share-screen
        // call that is not an active video call.
        final boolean isSpecialCall = isAudioCallsOnly
                || isMpcVoipNotVideo
                || isShareScreenCallsOnly;
        boolean enableLandscape = false;
        final boolean isMobile = DeviceUtils.IS_MOBILE;

        boolean isBookScreenCollapsed = FoldScreenUtil.isFoldScreenDevice()
                && !FoldScreenUtil.isFoldedState()
                && (!FoldScreenUtil.isDoubleDisplayFoldDevice() || FoldScreenUtil.isFoldedState());
        final boolean isBookScreenAndHalfFolded = FoldScreenUtil.isDoubleDisplayFoldDevice()
                && FoldScreenUtil.isHalfFoldedState();
        if ((isSpecialCall && isMobile && !isBookScreenCollapsed) || isBookScreenAndHalfFolded) {
            enableLandscape = true;
        }
        // When the user has chosen an orientation manually, the current request is left as it is;
        // onResume clears that flag.
        if (!CallUtil.isClickedChangeOrientation()) {
            setRequestedOrientation(enableLandscape
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    private boolean isForceIncomingLayoutPotrait() {
        // Non-mobile devices return false; double-display fold devices return true; other fold
        // displays return their folded state; every other mobile device returns true.
        if (!DeviceUtils.IS_MOBILE) {
            return false;
        }

        if (FoldScreenUtil.isDoubleDisplayFoldDevice()) {
            return true;
        }

        if (DeviceUtils.IS_HW_FOLD_DISP) {
            return FoldScreenUtil.isFoldedState();
        }

        return true;
    }

    private boolean canShowDhfSwitch() {
        // True only while the speaker is in use and at least one attached button fragment has a
        // visible view.
        int callButtonVisible = 0;
        int vtCallButtonVisible = 0;
        CallButtonFragment callButtonFragment = getCallButtonFragment();
        if (callButtonFragment != null) {
            View callButtonView = getCallButtonFragment().getView();
            if (callButtonView != null
                    && callButtonView.getVisibility() == View.VISIBLE) {
                callButtonVisible = 1;
            }
        }

        if (getVTCallButtonFragment() != null) {
            View vtCallButtonView = getVTCallButtonFragment().getView();
            if (vtCallButtonView != null
                    && vtCallButtonView.getVisibility() == View.VISIBLE) {
                vtCallButtonVisible = 1;
            }
        }
        return AudioModeProvider.isSpeakerInUse() && (callButtonVisible != 0 || vtCallButtonVisible != 0);
    }

    private void checkInflateDhfFragment(boolean show) {
        // Inflates the DHF container at most once; if the stub is missing, the flag stays false
        // and a later call tries again.
        if (show && !mIsDhfFragmentInflated) {
            Log.info(TAG, "inflate Dhf fragment.");
            ViewStub dhfFragmentStub = findViewById(R.id.dhf_fragment_stub);
            if (dhfFragmentStub != null) {
                dhfFragmentStub.inflate();
                mIsDhfFragmentInflated = true;
            }
        }
    }

    private void doFinish() {
        // The task is excluded from recents before finishAndRemoveTask. A missing animation
        // resource is logged rather than crashing the close.
        SettingsUtil.setExcludeFromRecents(this, true);
        super.finishAndRemoveTask();
        try {
            overridePendingTransition(R.anim.open_incallui_enter, R.anim.open_incallui_exit);
        } catch (Resources.NotFoundException e) {
            Log.error(TAG, "Resources.NotFoundException");
        }
        Log.info(TAG, "doFinish end");
    }

    private void doOrientationChanged(int newOrientation) {
        // Acts only when the answer fragment was laid out for landscape, the orientation differs
        // from the stored one, and the device lacks landscape support. The fragment is removed,
        // the removal executed at once, and the answer UI told to show again so it is rebuilt.
        Log.info(TAG, "doOrientationChanged sPreviousRotation="
                + sPreviousRotation + " newOrientation=" + newOrientation);
        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        mFragment = fragmentManager.findFragmentByTag("tag_answer_fragment");
        if (mFragment != null
                && mFragment instanceof GlowPadAnswerFragment
                && newOrientation != sPreviousRotation
                && ((GlowPadAnswerFragment) mFragment).getCurrentOrientation()
                    == Configuration.ORIENTATION_LANDSCAPE
                && !DeviceUtils.IS_SUPPORT_LANDSCAPE) {
            sPreviousRotation = newOrientation;
            Log.info(TAG, "recreate activity since orientation change to landscape.");
            fragmentManager
                    .beginTransaction()
                    .remove(mFragment)
                    .commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
            InCallPresenter.getInstance().getAnswerPresenter().onUiShowing(true);
        }
    }

    private void enableInCallOrientationEventListener(boolean enable) {
        // Requires registerListener to have created the listener first.
        if (enable) {
            mInCallOrientationEventListener.enable(true);
        } else {
            mInCallOrientationEventListener.disable();
        }
    }

    private void hideTipsBubble() {
        // Each fragment is asked to hide its tips only if it exists.
        Optional.ofNullable(getCallCardFragment()).ifPresent(CallCardFragment::hideTipsBubble);
        Optional.ofNullable(getMultiPartyCallFragment())
                .ifPresent(MultiPartyCallFragment::hideExpandPanedTips);
    }

    private void registerHomeKey() {
        // Registers at most once; unregisterHomeKey clears the field so a later call can register
        // again.
        if (mHomeKeyReceiver == null) {
            mHomeKeyReceiver = new HomeWatcherReceiver();
            IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(mHomeKeyReceiver, homeFilter);
        }
    }

    private boolean shouldRecreateActivity(Configuration currentConfig, Configuration newConfig) {
        // Example: 480 to 520 dp or 520 to 480 dp returns true. Comparisons are strict, so a
        // height of exactly 500 on either side never triggers. Tablets in portrait also recreate
        // when multi-window mode differs from its state at onCreate.
        if (currentConfig.screenHeightDp < SCREEN_HEIGHT_RESIZE_THRESHOLD
                && newConfig.screenHeightDp > SCREEN_HEIGHT_RESIZE_THRESHOLD) {
            return true;
        }

        if (currentConfig.screenHeightDp > SCREEN_HEIGHT_RESIZE_THRESHOLD
                && newConfig.screenHeightDp < SCREEN_HEIGHT_RESIZE_THRESHOLD) {
            return true;
        }

        if (DeviceUtils.IS_TABLET
                && !AppUtils.isLandscape(this)
                && isActivityFullScreenMode != UiUtils.isInMultiWindowMode(this)) {
            return true;
        }
        return false;
    }

    private void showOpenDhfToast(Context context, boolean open) {
        // Needs a call card; the toast view is inflated once and reused, with only its text,
        // position and duration set again.
        if (getCallCardFragment() == null) {
            return;
        }

        if (mOpenDhfToast == null) {
            mOpenDhfToast = new KeyguardToast(context);
        }
        if (null == mOpenDhfView) {
            mOpenDhfView = LayoutInflater.from(context).inflate(R.layout.dnf_opentoast, null);
        }

        TextView textView = mOpenDhfView.findViewById(R.id.dnf_tv);
        textView.setText(open ? R.string.dhf_opened_toast : R.string.dhf_closed_toast);
        mOpenDhfToast.setView(mOpenDhfView);
        int x = (int) context.getResources().getDimension(R.dimen.dnf_toast_right);
        int y = (int) context.getResources().getDimension(R.dimen.dnf_toast_top);
        mOpenDhfToast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
        mOpenDhfToast.setDuration(DNF_NOTE_SHOWTIME);
        mOpenDhfToast.show();
    }

    private boolean swipePushAnswerCall(Context context) {
        // Answers only when swipe push is enabled and a call is ringing. It uses that call's
        // telecom video state, and marks the call to turn on the speaker once answered.
        if (context == null) {
            return false;
        }
        boolean isSupportSwipePush = CallUtils.isSupportSwipePush(context);
        if (!isSupportSwipePush) {
            Log.info(TAG, "swipe push switch is off.");
            return false;
        }
        if (CallList.getInstance().getIncomingCall() != null) {
            int videoState = CallList.getInstance().getIncomingCall().getTelecomVideoState();
            Log.info(TAG, "answer call by swipe push. videoState = " + videoState);
            InCallPresenter.getInstance().getAnswerPresenter().onAnswer(videoState, context);
            CallList.getInstance().getIncomingCall().setOpenSpeakerWhenAnswerCall(true);
            StatisticalHelper.onEvent("8022");
            return true;
        }
        return false;
    }

    private void unregisterHomeKey() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; it is
        // caught so finish and unRegisterListener can both call this.
        if (mHomeKeyReceiver != null) {
            try {
                unregisterReceiver(mHomeKeyReceiver);
            } catch (IllegalArgumentException e) {
                Log.error(TAG, "mHomeKeyReceiver not registered");
            }
            mHomeKeyReceiver = null;
        }
    }

    private void updateVoiceTip(boolean isCaas, boolean isShowVoiceAnswerByTvTip) {
        // Both incoming-call control strings are read from settings each time the tip is shown.
        mFloatWindow.show(SettingsUtil.getIncomingCallControlString(getApplicationContext(), true),
                SettingsUtil.getIncomingCallControlString(getApplicationContext(), false),
                isCaas,
                isShowVoiceAnswerByTvTip);
    }

    /**
     * 监听 Home 键和最近任务键，来电响铃时将铃声静音。
     */
    public static class HomeWatcherReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // 动作字符串
            final String action = IntentHelper.getAction(intent).orElse(null);
            // 如果Intent 没有对应的动作字符串 则不处理
            if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                return;
            }

            // Intent 附加内容：Reason
            // 得到 Action 理由 并判断特定的理由
            String reason = IntentHelper.getStringExtra(intent, SYSTEM_DIALOG_REASON_KEY)
                    .orElse(null);
            final boolean isMatchReasonRecordApps = SYSTEM_DIALOG_REASON_RECENT_APPS
                    .equals(reason);
            final boolean isMatchReasonHome = SYSTEM_DIALOG_REASON_HOME_KEY
                    .equals(reason);
            // 若都不是reason所描述的理由 则不要处理了
            if (!isMatchReasonRecordApps && !isMatchReasonHome) {
                return;
            }

            TelecomManager telecomManager = null;
            if (CallList.getInstance().hasRingCall() && !StatusBarNotifier.getHeadUpViewFlag()) {
                telecomManager = TelecomManagerUtil.getTelecomManager();
                if (telecomManager != null
                        && TelecomManagerApi.create().isRinging(telecomManager)) {
                    Log.debug(TAG, "call is ringing and recent need silent");
                    telecomManager.silenceRinger();
                }
            }
        }
    }

    @SuppressWarnings(value = "checkstyle:DeclarationOrder")
    public class DeviceTransferReceiver implements InCallListenerDispatcher.HiCallDeviceTransferListener {
        @Override
        public void onTransferStateChange(int oldState, int newState) {
            Log.info(TAG, "onTransferStateChange, oldState = " + oldState + ", newState = "
                    + newState);
            if (HiCallDeviceTransferredUtil.isUsingVirtualCamera()) {
                return;
            }

            if (newState == 2) {
                boolean isTransFromAnswerFrag
                        = HiCallDeviceTransferredUtil.getIsTransferredFromAnswerFrag();
                DeviceItem transferredDeviceItem = HiCallDeviceTransferredUtil
                        .getTransferredDeviceItem();
                if (!isTransFromAnswerFrag
                        && transferredDeviceItem != null
                        && transferredDeviceItem.getDeviceType()
                        == 7) {
                    showDeviceTransferredFragment(true);
                } else {
                    HiCallDeviceTransferredUtil.setIsTransferredFromAnswerFrag(false);
                }
            } else if (oldState == 2
                    && newState == 0) {
                showDeviceTransferredFragment(false);
            } else {
                Log.debug(TAG, "onTransferStateChange do not handle the state");
            }
        }
    }

    // Toggles DHF on the switch's own view. The first toggles show the feedback fragment while the
    // "show_tip" preference is true (its default); later ones show a short toast.
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mDhfSwitch) {
                boolean open = !InCallPresenter.getInstance().isDhfOpen();
                openDhf(open);
                ContextThemeWrapper themeContext = mThemeContext;
                boolean isShowTip = SpUtils.getBoolean(themeContext, "show_tip", true, "DHF");
                if (isShowTip) {
                    showDhfFeedBack(true, open);
                } else {
                    showOpenDhfToast(mThemeContext, open);
                }
            }
        }
    };
}
