/*
 * Drives the onboarding screen shown before the main app: a paged introduction with a dots
 * indicator, a privacy and protocol link text, and one action button whose label and click action
 * follow the registration, enable, privacy, kick-out and user-info state read from shared
 * preferences. The static startGuidanceActivity entry points replace the calling activity with
 * this one and carry along the intent to resume later, which initWhenEnabled replays once every
 * condition holds. Results of the privacy, auto-register, HMS verify, login-mode and user-info
 * screens arrive in onActivityResult, while login callbacks and timers post to InnerHandler on the
 * main looper, and both paths end in refreshViews. The static sCurrentActivityStatus, checked and
 * set under LOCK, lets only one caller launch the resumed intent.
 */
package com.huawei.meetime.guide;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.TraceLogUtils;
import com.huawei.caas.messages.aidl.common.AppStateManager;
import com.huawei.caas.messages.aidl.user.model.LocalUserInfoResp;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicontacts.missedcall.MissedCallUtil;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.himsg.utils.UserMsgSettingHelper;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.FamilyName;
import com.huawei.hiuikit.widget.NoUnderLineSpan;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.network.NetworkKit;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.meetime.JumpEntranceActivity;
import com.huawei.meetime.R;
import com.huawei.meetime.application.HiCallApplication;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hms.HmsActionUtils;
import com.huawei.meetime.login.HiAuthManager;
import com.huawei.meetime.login.HiCallActivateFailedActivity;
import com.huawei.meetime.login.LoginConfig;
import com.huawei.meetime.login.LoginConfigHelper;
import com.huawei.meetime.login.LoginManager;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.login.RegisterMode;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.login.activity.HiCallKickedOutNotifyDialog;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.meetime.login.multilogin.HiCallLoginModeSelectActivity;
import com.huawei.meetime.login.settings.HiCallNumberBannedDialog;
import com.huawei.meetime.privacy.VoipCheckPrivacyActivity;
import com.huawei.meetime.ringtone.RingtoneHelper;
import com.huawei.meetime.util.ApkChannelUtil;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.CodeConstants;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.utils.AutoRegisterUtils;
import com.huawei.hicontacts.utils.ClickLinkMovementMethod;
import com.huawei.meetime.utils.Utils;
import com.huawei.meetime.vendor.constant.CompileType;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.user.login.EnableMeetTimeSettingsService;
import com.huawei.user.manager.HiUserManager;
import com.huawei.user.manager.IUserInfoUpdateCallback;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;

public class GuidanceActivity extends BaseActivity implements IUserInfoUpdateCallback, UserMsgSettingHelper.UserMsgSettingListener {
    /**
     * Values stored in sCurrentActivityStatus: GUIDANCE while this screen is being launched or
     * shown, MAINMENU once initWhenEnabled has started the saved intent; INVALID is written in
     * onDestroy.
     */
    public static final int GUIDANCE = 2;

    public static final int MAINMENU = 1;

    /**
     * Used as a class name string in a ComponentName by onCheckHmsDone, so it must stay equal to
     * the fully qualified name of EnableMeetTimeSettingsService or bindService finds no component.
     */
    public static final String CLS_USERINFO_SETTING_SERVICE = "com.huawei.user.login.EnableMeetTimeSettingsService";

    /**
     * This and the next three extras are read from the auto-register result in
     * handleRegisterFinish; the register mode is also forwarded to the login mode selection
     * screen.
     */
    public static final String EXTRA_CHILD_ACCOUNT = "child_account";

    /**
     * Read from this activity's own intent in refreshForKickout; a false value skips the kick-out
     * dialog once, after which the extra is removed.
     */
    public static final String EXTRA_NEED_UPGRADE_KICKOUT_DIALOG = "need_upgrade_kickout_dialog";

    public static final String EXTRA_PHONE_NUMBER_BANNED = "phone_number_banned";

    public static final String EXTRA_REGISTER_MODE = "register_mode";

    public static final String EXTRA_UPDATE_HMS = "update_hms";

    /**
     * Extra key for the intent that initWhenEnabled starts when guidance is no longer needed.
     */
    public static final String PREVIOUS_ACTIVITY_INTENT = "previous_intent";

    public static final String TAG = GuidanceActivity.class.getSimpleName();

    /**
     * Saved-state key so sCurrentActivityStatus survives activity recreation.
     */
    private static final String PREVIOUS_ACTIVITY_STATUS = "previous_activity_status";

    private static final String EXTRA_FINISH_HMSVERIFY = "finish_hms_verify";

    /**
     * Zero-width space appended after the protocol text in setProtocolSpan, so the text has a
     * character beyond the end of the last clickable span.
     */
    private static final String PLACEHOLDER = "\u200B";

    /**
     * Settings.System key that saveExperienceHintShow sets to 1.
     */
    private static final String EXPERIENCE_HICALL_HINT_SHOWN = "experience_hicall_hint_shown";

    /**
     * 10 seconds: how long the registering state may last before MSG_AUTO_REGISTER_TIMEOUT turns
     * the button back into an enable button.
     */
    private static final long DEFAULT_REGISTER_TIMEOUT = 1000 * 10;

    /**
     * Message codes for InnerHandler. The handler also switches on the literal codes 1000, 1002
     * and 1003, so a new constant must not reuse those values.
     */
    private static final int MSG_REFRESH_VIEW = 1;

    private static final int MSG_AUTO_REGISTER_TIMEOUT = 5;

    private static final int MSG_LOGIN_FAILURE = 6;

    private static final int MSG_LOGIN_SUCCESS = 7;

    /**
     * Request codes for screens started for a result; onActivityResult also handles the literal
     * request code 1002, which none of these constants may take.
     */
    private static final int PRIVACY_REQUEST_CODE = 10000;

    private static final int REQUEST_CODE_HMS_VERIFY = 10001;

    private static final int REQUEST_CODE_USERINFO = 10002;

    private static final int REQUEST_CODE_LOGIN_MODE = 10003;

    private static final int REQUEST_CODE_AUTO_REGISTER = 10004;

    /**
     * When the system font scale is above 2.0, the button text is capped at 14 × 2.0 = 28 dip.
     */
    private static final float MAX_FONT_SIZE_SCALE = 2.0f;

    private static final float GUIDANCE_FONT_SIZE = 14.0f;

    /**
     * Value String.indexOf returns when a substring is absent, checked after getIndex in
     * setProtocolSpan.
     */
    private static final int INVALID_POSITION = -1;

    /**
     * Marks an unknown state, both for sCurrentActivityStatus and for mKickOutType before the
     * kick-out preference has been read.
     */
    private static final int INVALID = -1;

    /**
     * Static, so shared by all instances of this activity; startGuidanceActivity, initWhenEnabled,
     * onCreate and onDestroy all write it.
     */
    private static int sCurrentActivityStatus = INVALID;

    /**
     * Guards the check-and-set of sCurrentActivityStatus in initWhenEnabled.
     */
    private static final Object LOCK = new Object();

    private HwButton mGuidanceButton;

    private HwColumnLinearLayout mPrivacyContainer;

    private HwDotsPageIndicator mPageIndicator;

    private HiCallGuideHelper.HiCallPagerAdapter mPagerAdapter;

    private Intent mPreviousActivityIntent;

    /**
     * True only on a tablet in landscape; passed to HiCallGuideHelper for the button width.
     */
    private boolean mIsInLandPadMode = false;

    /**
     * True while the button is in continue mode or a re-login is running;
     * setGuidanceButtonToContinue returns early while it is set, so every path that leaves that
     * state must clear it first.
     */
    private boolean mIsContinueButton;

    private boolean mIsUserInfoValid;

    /**
     * Set once the register timeout fires; from then on refreshForHiCallNotRegistered no longer
     * shows the registering state even if the preference still reports registering.
     */
    private boolean mIsAutoRegisteringTimeout = false;

    /**
     * True once HMS verification has succeeded for this screen; kept in the saved instance state
     * and lets onCheckHmsDone skip starting HMS verification again.
     */
    private boolean mIsFinishHmsVerify;

    /**
     * Main-looper handler holding only a weak reference to this activity; login callbacks,
     * listeners and delayed timeouts all post to it.
     */
    private Handler mHandler = new InnerHandler(this);

    /**
     * Set from the binder in mConnection; onDestroy removes the callback and unbinds only when
     * this and mIsBound are both set.
     */
    private EnableMeetTimeSettingsService mSettingsService;

    /**
     * Makes refreshForRegisteredNoPrivacy start the privacy check only once; on later refreshes
     * the region decides whether the screen finishes.
     */
    private boolean mHasStartPrivacy = false;

    /**
     * Makes the kick-out dialog or the automatic re-login happen at most once for each instance.
     */
    private boolean mHasStartKickedNotify = false;

    private boolean mIsBound = false;

    private TextView mPrivacyTextView;

    /**
     * Receives mHandler, which is declared above so it is already set here; retryLogin starts its
     * HMS state check.
     */
    private HiAuthManager mHiAuthManager = new HiAuthManager(this, mHandler);

    /**
     * Registered in initGuideViewPager only when the CAAS service pool was not yet bound, and
     * removed in onDestroy.
     */
    private CaasServicePoolAdapter.ServiceBindListener mServiceBindListner;

    private HiCallKickedOutNotifyDialog mKickoutDialog;

    /**
     * Posts a refresh instead of calling refreshViews directly; registered in onResume and removed
     * in onPause, so it only acts while the screen is resumed.
     */
    private LoginUtils.HiCallEnableStateChangeListener mHiCallEnableListener = () -> mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);

    /**
     * Last kick-out type read from preferences; 0 sends refreshForHiCallRegistered down the normal
     * path, any other value to refreshForKickout.
     */
    private int mKickOutType = -1;

    private boolean mIsShouldStartExperienceNow = false;

    private String mActivityTag;

    private boolean mIsForeground = false;

    private SharedPreferences mSharedPreferences;

    private boolean mIsUpdateHms = false;

    /**
     * Refreshes only in the foreground and only on a change from INVALID to 0. For example, with
     * mKickOutType still -1 and the preference changing to 0, a refresh is posted; from 1 to 0
     * nothing is posted, but the new value is stored in both cases.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mSpChangeListener = (sharedPreferences, key) -> {
        if ("kicked_out_type".equals(key)) {
            int newKickOutType = SharedPreferencesUtils.getKickoutCurDevice(this);
            LogUtils.info(TAG, "mSpChangeListener: kickOutType, new: " + newKickOutType + ",old: " + mKickOutType);
            if (mIsForeground && (mKickOutType == INVALID && newKickOutType == 0)) {
                mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
            }
            mKickOutType = newKickOutType;
        }
    };

    /**
     * When the settings service connects, this activity registers as its user-info callback and
     * asks for a profile update, whose result returns through onUserInfoUpdateResult. mIsBound is
     * set even when the binder has another type.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof EnableMeetTimeSettingsService.EnableMeetTimeSettingsBinder) {
                mSettingsService = ((EnableMeetTimeSettingsService.EnableMeetTimeSettingsBinder) service).getService();
                mSettingsService.setUserInfoUpdateCallback(GuidanceActivity.this);
                Utils.initMessageFeature();
                mSettingsService.updateUserProfile();
            }
            mIsBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIsBound = false;
            LogUtils.warn(TAG, "enable meetTime settings service disconnected");
        }
    };

    /**
     * open guidance activity
     *
     * @param activity activity
     * @return true : start success
     */
    public static boolean startGuidanceActivity(Activity activity) {
        // The caller must be alive and hold an intent, since that intent becomes the one resumed
        // later.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || activity.getIntent() == null) {
            return false;
        }
        boolean isTop = AppUtils.isTop(AppHolder.getInstance().getContext(), activity.getIntent());
        // When the caller is not on top, not in multi-window mode and CompileType.isHonor() is
        // false, the caller is finished and guidance is not launched.
        if (!isTop && !DisplayShareUtils.isInMultiWindowMode(activity) && !CompileType.isHonor()) {
            activity.finish();
            LogUtils.info(TAG, "guidance activity is not top");
            return false;
        }
        return startGuidanceActivity(activity, activity.getIntent());
    }

    /**
     * open guidance activity
     *
     * @param activity     activity
     * @param rawIntent rawIntent
     * @return true : start success
     */
    public static boolean startGuidanceActivity(Activity activity, Intent rawIntent) {
        // Starts nothing when CaasUtil.isStartGuidance says guidance is not needed. Inside the
        // HiCar screen it returns true without starting anything, so callers treat that case as
        // handled.
        if (activity == null || rawIntent == null || activity.isFinishing()
                || activity.isDestroyed() || !CaasUtil.isStartGuidance(activity)) {
            return false;
        }
        if (HiCarUtils.isInHiCarScreen(activity)) {
            return true;
        }
        LogUtils.info(TAG, "startGuidanceActivity: currentActivity:" + sCurrentActivityStatus);
        // Written before the launch so that initWhenEnabled in any instance sees that guidance is
        // in progress.
        setsCurrentActivityStatus(GUIDANCE);
        Intent hiCallIntent = new Intent(activity, GuidanceActivity.class);
        Intent previousIntentInner = rawIntent;
        // Coming from JumpEntranceActivity, the intent to resume is replaced by a fresh
        // SplashActivity intent that clears its task, and guidance clears the task too. Otherwise
        // CLEAR_TOP with SINGLE_TOP lets an existing guidance instance receive onNewIntent.
        if (activity instanceof JumpEntranceActivity) {
            previousIntentInner = new Intent();
            previousIntentInner.setPackage("com.huawei.meetime");
            previousIntentInner.setClassName(activity, "com.huawei.meetime.SplashActivity");
            previousIntentInner.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            hiCallIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            hiCallIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        hiCallIntent.putExtra(PREVIOUS_ACTIVITY_INTENT, previousIntentInner);
        ActivityHelper.startActivity(activity, hiCallIntent);
        // The caller is finished, so guidance replaces it in the back stack.
        activity.finish();
        LogUtils.info(TAG, "startGuidanceActivity: change currentActivity to:" + sCurrentActivityStatus);
        return true;
    }

    /**
     * Unlike the one-argument variant, this skips the top-of-stack check and does not require an
     * intent.
     */
    public static boolean startGuidanceActivityForJump(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        return startGuidanceActivity(activity, activity.getIntent());
    }

    /**
     * Static accessors to instance state, used by InnerHandler and by code holding the activity.
     */
    public static void setAutoRegisteringTimeout(GuidanceActivity activity, boolean isAutoRegisteringTimeout) {
        activity.mIsAutoRegisteringTimeout = isAutoRegisteringTimeout;
    }

    public static void setSettingsService(GuidanceActivity activity, EnableMeetTimeSettingsService service) {
        activity.mSettingsService = service;
    }

    public static EnableMeetTimeSettingsService getSettingsService(GuidanceActivity activity) {
        return activity.mSettingsService;
    }

    public static void setIsBound(GuidanceActivity activity, boolean isBound) {
        activity.mIsBound = isBound;
    }

    /**
     * set current activity status
     * @param currentActivityStatus activity status
     */
    public static void setsCurrentActivityStatus(int currentActivityStatus) {
        GuidanceActivity.sCurrentActivityStatus = currentActivityStatus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Identity string of this instance, added to lifecycle logs to tell instances apart.
        mActivityTag = String.valueOf(this);
        LogUtils.info(TAG, "onCreate: " + mActivityTag);
        setContentView(R.layout.hi_meetime_guidence);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        getWindow().setStatusBarColor(getColor(R.color.emui_color_subbg));
        getWindow().setNavigationBarColor(getColor(R.color.emui_color_subbg));
        UiUtils.setActivityUseNotchScreen(this, true);

        // Without extras there is no intent to resume, so the screen closes at once.
        Bundle extraBundle = IntentHelper.getExtras(getIntent()).orElse(null);
        if (extraBundle == null) {
            LogUtils.warn(TAG, "Bundle maybe null caused by adb shell start activity");
            ActivityHelper.finishActivityNotAnimate(this);
            return;
        }
        Object previousIntentObject =  BundleHelper.get(extraBundle, PREVIOUS_ACTIVITY_INTENT).orElse(null);
        if (previousIntentObject instanceof Intent) {
            mPreviousActivityIntent = (Intent) previousIntentObject;
        }
        // Falls back to GUIDANCE when no saved status is found, and restores the saved one after
        // recreation.
        setsCurrentActivityStatus(BundleHelper.getInt(savedInstanceState, PREVIOUS_ACTIVITY_STATUS, GUIDANCE));
        mIsFinishHmsVerify = BundleHelper.getBoolean(savedInstanceState, EXTRA_FINISH_HMSVERIFY, false);
        // The layout must be built here, before onResume calls refreshViews, which uses
        // mGuidanceButton.
        initGuidanceLayouts();

        mIsInLandPadMode = Utils.isInLandscape() && VendorUtils.IS_TABLET;
        mSharedPreferences = SharedPreferencesUtils.getSharedPreferences(this);
        // Unregistered in onDestroy.
        mSharedPreferences.registerOnSharedPreferenceChangeListener(mSpChangeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy" + mActivityTag);
        // Resets the shared status even after MAINMENU was set, so a later guidance instance may
        // again start its saved intent.
        setsCurrentActivityStatus(INVALID);
        UserMsgSettingHelper.getInstance().removeListener(this);
        CaasServicePoolAdapter.getInstance().removeServiceBindListener(mServiceBindListner);
        if (mSharedPreferences != null) {
            mSharedPreferences.unregisterOnSharedPreferenceChangeListener(mSpChangeListener);
        }

        // Unbinds only after a connection was made; bindService is called only from
        // onCheckHmsDone.
        if (mIsBound && mSettingsService != null) {
            mSettingsService.removeUserInfoUpdateCallback(this);
            unbindService(mConnection);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The shared status and HMS verify flag are restored in onCreate after recreation.
        savedInstanceState.putInt(PREVIOUS_ACTIVITY_STATUS, sCurrentActivityStatus);
        savedInstanceState.putBoolean(EXTRA_FINISH_HMSVERIFY, mIsFinishHmsVerify);
    }

    /**
     * Current display size of the default display, handed to the pager adapter.
     */
    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.info(TAG, "onNewIntent" + mActivityTag);
        super.onNewIntent(intent);
        // Keep the latest intent for later getIntent() calls.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsForeground = true;
        LogUtils.info(TAG, "onResume" + mActivityTag);
        LoginUtils.addHiCallEnableStateChangeListener(mHiCallEnableListener);
        SharedPreferencesUtils.saveUserEnterGuidancePageFlag(this);
        refreshViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        LoginUtils.removeHiCallEnableStateChangeListener(mHiCallEnableListener);
        mIsForeground = false;
        if (mPageIndicator != null) {
            mPageIndicator.stopAutoPlay();
        }
        LogUtils.info(TAG, "onPause" + mActivityTag);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "onActivityResult, requestCode = " + requestCode + ", resultCode = " + resultCode);
        switch (requestCode) {
            // Privacy result: OK continues to auto-register and initialises NetworkKit; CANCELED
            // closes the screen; any other code changes nothing.
            case PRIVACY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    startAutoRegisterPage();
                    NetworkKit.init(HiCallApplication.getAppContext(), null);
                }
                if (resultCode == RESULT_CANCELED) {
                    ActivityHelper.finishActivityNotAnimate(this);
                }
                break;
            case REQUEST_CODE_HMS_VERIFY:
                handleHmsVerifyResult(resultCode, "single");
                break;
            // After user info or login mode selection succeeds, a device still kicked out logs in
            // again; otherwise the screen is refreshed. Failure only leaves continue mode.
            case REQUEST_CODE_USERINFO:
            case REQUEST_CODE_LOGIN_MODE:
                if (resultCode == RESULT_OK) {
                    if (SharedPreferencesUtils.getKickoutCurDevice(this) != 0) {
                        retryLogin();
                        return;
                    }
                    refreshViews();
                } else {
                    mIsContinueButton = false;
                }
                break;
            case REQUEST_CODE_AUTO_REGISTER:
                handleRegisterFinish(data, resultCode);
                break;
            // Literal request code 1002: success marks HMS verified and logs in again without a
            // refresh; failure leaves continue mode and refreshes.
            case 1002:
                if (resultCode == RESULT_OK) {
                    LogUtils.info(TAG, "reAuth hms success");
                    mIsFinishHmsVerify = true;
                    retryLogin();
                    return;
                } else {
                    mIsContinueButton = false;
                }
                refreshViews();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are updated before super so the rebuilt pager pages pick up the new language
        // or configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
        updateGuideViewPager();
    }

    /**
     * OK starts a login in the given mode; any other result drops continue mode and redraws the
     * button.
     */
    private void handleHmsVerifyResult(int resultCode, String loginMode) {
        LogUtils.info(TAG, "onCheckHmsVerify result: " + resultCode + ", loginMode: " + loginMode);
        if (resultCode == RESULT_OK) {
            mIsFinishHmsVerify = true;
            handleReLogin(loginMode);
        } else {
            mIsContinueButton = false;
            refreshViews();
        }
    }

    /**
     * Clears continue mode first so setGuidanceButtonToContinue can rebuild the button on the
     * refresh.
     */
    private void handleLoginFailed() {
        // Leave the continue state and refresh the button
        mIsContinueButton = false;
        refreshViews();
    }

    /**
     * Puts the button into a waiting state, adds a one-shot LoginCallback that reports to
     * mHandler, then starts the login with the given mode and a fixed source tag.
     */
    private void handleReLogin(String loginMode) {
        // 标记已处理被踢下线提示，避免再次弹出
        if (RegisterModeUtils.isDeviceInKickout(this) && !mHasStartKickedNotify) {
            mHasStartKickedNotify = true;
        }
        mIsContinueButton = true;
        mGuidanceButton.setWaitingEnable(true, getString(R.string.hicall_continue));
        LoginManager.getInstance().addInnerLoginCallback(new LoginCallback(mHandler));
        LoginManager.getInstance().login(0, loginMode, "mt_common_register_login");
    }

    /**
     * Order matters: a child account goes to the activation failed screen and stops; a banned
     * number only shows a dialog and goes on; an HMS update stops here until silent sign-in
     * restarts auto-register; otherwise the user-info check decides between onCheckHmsDone and a
     * refresh.
     */
    private void handleRegisterFinish(Intent intent, int resultCode) {
        if (resultCode != RESULT_OK) {
            return;
        }

        boolean isChildAccount = IntentHelper.getBooleanExtra(intent, EXTRA_CHILD_ACCOUNT, false);
        mIsUpdateHms = IntentHelper.getBooleanExtra(intent, EXTRA_UPDATE_HMS, false);
        if (isChildAccount) {
            SharedPreferencesUtils.setChildAccount(this, true);
            //当前绑定号码是未成年人，跳转激活失败界面
            startActivateFailedActivity();
            return;
        }

        boolean isPhoneNumberBanned = IntentHelper.getBooleanExtra(intent, EXTRA_PHONE_NUMBER_BANNED, false);
        if (isPhoneNumberBanned) {
            HiCallNumberBannedDialog.showDialog(getSupportFragmentManager(), null);
        }
        if (mIsUpdateHms) {
            triggeringHmsUpdateDialog();
            return;
        }

        // 判断用户是否已经输入了有效个人信息
        boolean userInfoValid = true;
        if (AppConfig.getInstance().isSupportMessageFeature() && !HiUserManager.isUserInfoValidWithPhotoVersion()) {
            userInfoValid = false;
        }
        LogUtils.info(TAG, "finishRegister userInfoValid: " + userInfoValid);

        RegisterMode registerMode = IntentHelper.getParcelableExtra(intent, EXTRA_REGISTER_MODE, RegisterMode.class, null);
        // A register mode that logged into HMS inside the app counts as a finished HMS
        // verification.
        if (registerMode != null && registerMode.isLoginHmsInMeetime()) {
            LogUtils.info(TAG, "finishRegister loginInMeetime");
            mIsFinishHmsVerify = true;
        }
        if (userInfoValid) {
            // Result 0 tells onCheckHmsDone the user info is valid, so it does not bind the
            // settings service.
            onCheckHmsDone(0, registerMode);
        } else {
            refreshViews();
        }
    }

    /**
     * Tries a silent sign-in. Success clears mIsUpdateHms and restarts auto-register; failure
     * clears it only for an ApiException. While it stays true, refreshForHiCallNotRegistered keeps
     * the button in the registering state.
     */
    private void triggeringHmsUpdateDialog() {
        LogUtils.warn(TAG, "need to update the hms core version");
        HuaweiIdAuthParams hmsParam = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM).createParams();
        HuaweiIdAuthService service = HuaweiIdAuthManager.getService(this, hmsParam);
        service.silentSignIn().addOnSuccessListener(signInHuaweiId -> {
            LogUtils.info(TAG, "sign in success.");
            mIsUpdateHms = false;
            // 更新hms core 流程结束后触发一次自动登录
            startAutoRegisterPage();
        }).addOnFailureListener(exception -> {
            if (exception instanceof ApiException) {
                mIsUpdateHms = false;
                ApiException apiException = (ApiException) exception;
                LogUtils.info(TAG, "sign failed status:" + apiException.getStatusCode());
            }
        });
    }

    /**
     * The privacy check screen is asked not to show its hint; its result comes back as
     * PRIVACY_REQUEST_CODE.
     */
    private void startCheckPrivacyActivity(int requestCode) {
        Intent intent = new Intent(this, VoipCheckPrivacyActivity.class);
        intent.putExtra("show_pipl_hint", false);
        ActivityHelper.startActivityForResultWithoutAnim(this, intent, requestCode);
    }

    /**
     * Builds the pager first, then the button and the privacy text; the privacy views rely on
     * whether the CAAS service is available.
     */
    private void initGuidanceLayouts() {
        initGuideViewPager();
        mGuidanceButton = findViewById(R.id.btn_enable_now);
        // Uses the cap from MAX_FONT_SIZE_SCALE so very large font settings do not overflow the
        // button.
        if (DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE) {
            mGuidanceButton.setAutoTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
        }
        HiCallGuideHelper.adjustGuidanceButtonWidth(this, mGuidanceButton, mIsInLandPadMode);

        boolean isCaasServiceAppInstalled = false;
        // When CompileType.isHonor() is true, the service counts as present if the channel flag is
        // set or the app is installed; otherwise only installation counts.
        if (CompileType.isHonor()) {
            isCaasServiceAppInstalled = ApkChannelUtil.isMeeTimeCassEnable() || CaasUtil.isCaasServiceAppInstalled(this);
        } else {
            isCaasServiceAppInstalled = CaasUtil.isCaasServiceAppInstalled(this);
        }
        initOrUpdatePrivacyView(isCaasServiceAppInstalled);
    }

    private void initGuideViewPager() {
        // Builds the pages now anyway; if the CAAS pool binds later, the listener rebuilds them
        // once through updateGuideViewPager.
        if (!CaasServicePoolAdapter.getInstance().isBind()) {
            mServiceBindListner = new GuideServiceBinderListener(this);
            CaasServicePoolAdapter.getInstance().addServiceBindListener(mServiceBindListner);
        }
        updateGuideViewPager();
        HwViewPager pager = findViewById(R.id.hicall_introduce_pager);
        pager.setAdapter(mPagerAdapter);
        mPageIndicator = findViewById(R.id.indicator);
        mPageIndicator.setViewPager(pager);
        // No third argument is given to the page change listener; the indicator and mHandler are
        // passed in.
        mPageIndicator.setOnPageChangeListener(new HiCallGuideHelper.HiCallPageChangeListener(mPageIndicator, mHandler, null));
    }

    /**
     * Looks the views up only on first use; the container is hidden the first time and is never
     * shown by this method. The text is shown only when the service is available and privacy was
     * agreed.
     */
    private void initOrUpdatePrivacyView(boolean isCaasServiceAppInstalled) {
        if (mPrivacyTextView == null) {
            mPrivacyTextView = findViewById(R.id.privacy_text);
        }

        if (mPrivacyContainer == null) {
            mPrivacyContainer = findViewById(R.id.privacy_container);
            mPrivacyContainer.setVisibility(View.GONE);
        }
        if (isCaasServiceAppInstalled && SharedPreferencesUtils.getPrivacyStatus()) {
            setProtocolSpan(mPrivacyTextView);
            mPrivacyTextView.setVisibility(View.VISIBLE);
        } else {
            mPrivacyTextView.setVisibility(View.GONE);
        }

        // A click event reported for the whole text view opens the user protocol page, in addition
        // to the span clicks set up in setProtocolSpan.
        mPrivacyTextView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onPopulateAccessibilityEvent(host, event);
                if (event != null && event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                    LoginUtils.startHiCallPrivacyActivity(GuidanceActivity.this,
                            "android.huawei.action.HI_CALL_USER_PROTOCOL", false, true);
                }
            }
        });
    }

    /**
     * Checks run in this order: service missing gives the enable button; not registered gives the
     * not-registered path; privacy not agreed starts the privacy path; otherwise the registered
     * path. The first two also close any kick-out dialog.
     */
    private void refreshViews() {
        boolean isCaasServiceAppInstalled = false;
        if (CompileType.isHonor()) {
            isCaasServiceAppInstalled = ApkChannelUtil.isMeeTimeCassEnable() || CaasUtil.isCaasServiceAppInstalled(this);
        } else {
            isCaasServiceAppInstalled = CaasUtil.isCaasServiceAppInstalled(this);
        }
        if (!isCaasServiceAppInstalled) {
            Optional.ofNullable(mKickoutDialog).ifPresent(BaseDialogFragment::dismiss);
            setGuidanceButtonToEnableByUser();
            return;
        }
        LogUtils.info(TAG, "refreshViews");
        boolean registered = SharedPreferencesUtils.isHicallRegisterState(this);
        if (!registered) {
            Optional.ofNullable(mKickoutDialog).ifPresent(BaseDialogFragment::dismiss);
            refreshForHiCallNotRegistered();
            // Passes true because the service was found above, so the privacy text can appear once
            // privacy is agreed.
            initOrUpdatePrivacyView(true);
            return;
        }

        boolean isPrivacyAgreed = SharedPreferencesUtils.getPrivacyStatus();
        if (!isPrivacyAgreed) {
            refreshForRegisteredNoPrivacy();
            return;
        }

        // Only the visibility is checked; the spans were set when the text was last shown.
        if (mPrivacyTextView != null && mPrivacyTextView.getVisibility() != View.VISIBLE) {
            // 隐私协议文本未显示时重新显示
            initOrUpdatePrivacyView(true);
        }
        refreshForHiCallRegistered();
    }

    private void refreshForHiCallNotRegistered() {
        // The timeout is armed only once: with refreshes at 0 s and 4 s, hasMessages stops the
        // second one from rearming, so the timeout still fires at 10 s.
        if (SharedPreferencesUtils.isHicallRegisteringState(this) && !mIsAutoRegisteringTimeout) {
            if (!mHandler.hasMessages(MSG_AUTO_REGISTER_TIMEOUT)) {
                mHandler.sendEmptyMessageDelayed(MSG_AUTO_REGISTER_TIMEOUT, DEFAULT_REGISTER_TIMEOUT);
            }
            setGuidanceButtonToRegistering();
        } else {
            // While an HMS update is pending the button stays disabled as registering, even though
            // registration is not running.
            if (mIsUpdateHms) {
                setGuidanceButtonToRegistering();
            } else {
                setGuidanceButtonToEnableByUser();
            }
        }
    }

    private void refreshForHiCallRegistered() {
        // Registration has finished, so a pending register timeout would wrongly reset the button.
        if (mHandler.hasMessages(MSG_AUTO_REGISTER_TIMEOUT)) {
            mHandler.removeMessages(MSG_AUTO_REGISTER_TIMEOUT);
        }
        boolean enable = SharedPreferencesUtils.isHiCallEnable(this);
        if (!enable) { // 如果是未开启状态，就会变成立即开通
            setGuidanceButtonToEnableByUser();
            return;
        }

        // Read before the kick-out check so retryLogin can record the experience hint even on the
        // kick-out path.
        mIsShouldStartExperienceNow = CaasUtil.isStartExperienceActivity(this);
        // 设备未被踢下线才能进首页
        mKickOutType = SharedPreferencesUtils.getKickoutCurDevice(this);
        LogUtils.info(TAG, "refreshForHiCallRegistered: kickoutType:" + mKickOutType);
        if (mKickOutType != 0) {
            refreshForKickout(mKickOutType);
        } else {
            // Incomplete user info keeps the button in continue mode and listens for profile
            // changes; onUserMsgSettingChange refreshes once the info becomes valid.
            if (AppConfig.getInstance().isSupportMessageFeature() && !HiUserManager.isUserInfoValidWithPhotoVersion()) {
                if (!HiUserManager.isUserInfoValidWithPhotoVersion()) {
                    // 监听用户头像昵称变更
                    LogUtils.info(TAG, "refreshForHiCallRegistered: userInfo invalid, listen to changed.");
                    UserMsgSettingHelper.getInstance().addUserListener(this);
                }
                setGuidanceButtonToContinue();
            } else {
                if (mIsShouldStartExperienceNow) {
                    setGuidanceButtonToExperienceNow();
                } else {
                    // Every condition holds here, so the saved intent is started and this screen
                    // closes.
                    initWhenEnabled();
                }
            }
        }
    }

    /**
     * The button always switches to continue mode first; the dialog or direct re-login happens
     * only once. Type 2 always shows the dialog, types 1 and 5 show it unless the intent asks
     * otherwise, and any other non-zero type only logs and leaves the flag unset.
     */
    private void refreshForKickout(int kickedOutType) {
        LogUtils.info(TAG, "current device is kicked out: " + kickedOutType);
        setGuidanceButtonToContinue();
        if (!mHasStartKickedNotify) {
            if (kickedOutType == 2) {
                mHasStartKickedNotify = true;
                mKickoutDialog = HiCallKickedOutNotifyDialog.showDialog(getSupportFragmentManager(),
                                                                        null, () -> retryLogin(), kickedOutType);
            } else if (kickedOutType == 1 || kickedOutType == 5) {
                mHasStartKickedNotify = true;
                // Skip the dialog and log in again directly when the intent asks so
                boolean isCheckEnable = IntentHelper.getBooleanExtra(getIntent(), EXTRA_NEED_UPGRADE_KICKOUT_DIALOG, true);
                if (!isCheckEnable) {
                    Optional.ofNullable(getIntent()).ifPresent(intent -> intent.removeExtra(EXTRA_NEED_UPGRADE_KICKOUT_DIALOG));
                    retryLogin();
                } else {
                    mKickoutDialog = HiCallKickedOutNotifyDialog.showDialog(getSupportFragmentManager(), null, this::retryLogin,
                                                                            kickedOutType);
                }
            } else {
                LogUtils.warn(TAG, "current device is TYPE_REGISTER_WAIT_LOGIN");
            }
        }
    }

    /**
     * The first time, this starts the privacy check. On later refreshes, region 2 closes the
     * screen and any other region stays on guidance.
     */
    private void refreshForRegisteredNoPrivacy() {
        int currentRegion = LoginUtils.getRegion();
        LogUtils.info(TAG, "no confirm protocol: " + currentRegion);
        if (!mHasStartPrivacy) {
            mHasStartPrivacy = true;
            startCheckPrivacyActivity(PRIVACY_REQUEST_CODE);
        } else {
            if (currentRegion == 2) {
                // cancel
                LogUtils.info(TAG, "user cancel confirm");
                ActivityHelper.finishActivityNotAnimate(GuidanceActivity.this);
            } else {
                // 点击的是二级协议页面返回
                LogUtils.info(TAG, "back guidance from protocol");
            }
        }
    }

    /**
     * Leaves continue mode and clears any waiting state; NoDuplicateClickListener sends repeated
     * fast clicks to the empty onDuplicateClick.
     */
    private void setGuidanceButtonToEnableByUser() {
        mIsContinueButton = false;
        mGuidanceButton.setWaitingEnable(false, "");
        mGuidanceButton.setText(R.string.enable_hicall_activate);
        mGuidanceButton.setEnabled(true);
        mGuidanceButton.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                clickGuidanceButton();
            }
        });
    }

    private void setGuidanceButtonToContinue() {
        // Returns early so an existing continue button, and any waiting state set by retryLogin,
        // is not reset on every refresh.
        if (mIsContinueButton) {
            LogUtils.info(TAG, "current is in continue mode");
            return;
        }
        mIsContinueButton = true;
        mGuidanceButton.setWaitingEnable(false, "");
        mGuidanceButton.setText(R.string.hicall_continue);
        mGuidanceButton.setEnabled(true);
        mGuidanceButton.setOnClickListener(v -> retryLogin());
    }

    /**
     * Without a network it shows a dialog and leaves the button unchanged; otherwise the button
     * waits while mHiAuthManager checks the HMS state.
     */
    private void retryLogin() {
        LogUtils.info(TAG, "retryLogin: ");
        if (mIsShouldStartExperienceNow) {
            LogUtils.info(TAG, "saveExperienceHintShow");
            saveExperienceHintShow();
        }
        if (!NetworkUtil.checkConnectivityStatus(this)) {
            HiCallNoNetworkDialog.showDialog(getSupportFragmentManager(), null);
            return;
        }
        mGuidanceButton.setWaitingEnable(true, getString(R.string.hicall_continue));
        mHiAuthManager.checkHmsState(true);
    }

    private void setGuidanceButtonToExperienceNow() {
        mIsContinueButton = false;
        mGuidanceButton.setWaitingEnable(false, "");
        mGuidanceButton.setText(R.string.hicall_user_profile_guidence_experience_now);
        mGuidanceButton.setEnabled(true);
        mGuidanceButton.setOnClickListener(v -> {
            // Records that the hint was shown, then posts a refresh so refreshForHiCallRegistered
            // checks isStartExperienceActivity again.
            saveExperienceHintShow();
            mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
        });
    }

    /**
     * Writes to system settings through the application context, so it needs no activity instance.
     */
    private static void saveExperienceHintShow() {
        Settings.System.putInt(HiCallApplication.getAppContext().getContentResolver(), EXPERIENCE_HICALL_HINT_SHOWN, 1);
    }

    /**
     * Leaves the click listener as it is; disabling the button blocks clicks while registering.
     */
    private void setGuidanceButtonToRegistering() {
        mIsContinueButton = false;
        mGuidanceButton.setText(R.string.hicall_user_profile_guidence_activating);
        mGuidanceButton.setEnabled(false);
    }

    private void initWhenEnabled() {
        // The missed-call service is checked on every call, even when nothing is started below.
        MissedCallUtil.checkAndStartGetMissedCallService(HiCallApplication.getAppContext(), "loginSuccess");
        if (mPreviousActivityIntent == null || isFinishing() || isDestroyed()) {
            return;
        }
        // Return if main menu already exists
        LogUtils.info(TAG, "initWhenEnabled: currentActivity:" + sCurrentActivityStatus);
        // Check and set together under LOCK, so when two instances reach this point only the first
        // starts the saved intent.
        synchronized (LOCK) {
            if (sCurrentActivityStatus == MAINMENU) {
                return;
            }
            setsCurrentActivityStatus(MAINMENU);
        }
        // setFlags replaces every flag the saved intent carried with FLAG_ACTIVITY_NO_ANIMATION
        // alone.
        mPreviousActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mPreviousActivityIntent.putExtra("from_page", TAG);
        ActivityHelper.startActivity(GuidanceActivity.this, mPreviousActivityIntent);
        ActivityHelper.finishActivityNotAnimate(GuidanceActivity.this);
        LogUtils.info(TAG, "initWhenEnabled: change currentActivity to :" + sCurrentActivityStatus);
    }

    private void startAutoRegisterPage() {
        // When already registered and enabled, a refresh is enough; otherwise the auto-bind screen
        // starts and its result comes back as REQUEST_CODE_AUTO_REGISTER.
        if (SharedPreferencesUtils.isHicallRegisterState(this) && SharedPreferencesUtils.isHiCallEnable(this)) {
            mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
            LogUtils.info(TAG, "current user has enable hicall");
        } else {
            AutoRegisterUtils.startHiCallAutoBindPhoneNumberActivity(this, REQUEST_CODE_AUTO_REGISTER);
        }
    }

    // 创建点击立即开通按钮的响应函数入口
    private void clickGuidanceButton() {
        // Runs before any check, so even a click stopped by the network check clears the ringtone
        // storage.
        RingtoneHelper.cleanRingtoneStorage();
        if (!NetworkUtil.checkConnectivityStatus(this)) {
            HiCallNoNetworkDialog.showDialog(getSupportFragmentManager(), null);
            return;
        }

        // Without the CAAS service the click launches its installation instead of registering.
        if (CompileType.isHonor()) {
            if (!ApkChannelUtil.isMeeTimeCassEnable() && !CaasUtil.isCaasServiceAppInstalled(this)) {
                CaasUtil.launchInstallCaasService(this);
                return;
            }
        } else if (!CaasUtil.isCaasServiceAppInstalled(this)) {
            CaasUtil.launchInstallCaasService(this);
            return;
        }

        // 在进行注册动作前进行隐私协议弹出，当用户同意时，才继续进行注册；当否时，不允许进行注册
        if (!SharedPreferencesUtils.getPrivacyStatus()) {
            startCheckPrivacyActivity(PRIVACY_REQUEST_CODE);
        } else {
            // A device still kicked out restarts the app state manager with an empty bundle before
            // auto-register.
            if (SharedPreferencesUtils.getKickoutCurDevice(this) != 0) {
                LogUtils.info(TAG, "app state start.");
                AppStateManager.start(new Bundle());
            }
            HaHelper.onEvent("1005");
            startAutoRegisterPage();
        }
    }

    /**
     * Keeps one adapter instance so the pager that initGuideViewPager attached to it sees the new
     * page list and display size after notifyDataSetChanged.
     */
    private void updateGuideViewPager() {
        LogUtils.info(TAG, "updateGuideViewPager");
        List<View> pageViewList = HiCallGuideHelper.getGuideViewPageList(this, false);
        if (mPagerAdapter == null) {
            mPagerAdapter = new HiCallGuideHelper.HiCallPagerAdapter();
        }
        mPagerAdapter.setDisplayMetrics(getDisplayMetrics());
        mPagerAdapter.setPageViewList(pageViewList);
        mPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the combined sentence from the two link texts, finds each one with indexOf, and puts
     * a click span and a medium typeface span over its range. For example, if the sentence is
     * "Read A and B" and the protocol text is "A", its spans cover 5 to 6. A link text not found
     * gets no spans.
     */
    private void setProtocolSpan(TextView tv) {
        // The click spans start activities from this activity, so nothing is built once it is
        // closing.
        if (isFinishing() || isDestroyed()) {
            LogUtils.error(TAG, "set protocol span activity is invalid, return.");
            return;
        }
        final String privacyStr = getString(R.string.hicall_service_and_privacy);
        final String protocolStr = getString(R.string.hicall_user_protocol);
        final String protocolContentCombine =
                getString(R.string.hicall_privacy_and_protocol, protocolStr, privacyStr);
        SpannableString spannable = new SpannableString(protocolContentCombine + PLACEHOLDER);
        int privacyIndex = getIndex(protocolContentCombine, privacyStr);
        if (privacyIndex != INVALID_POSITION) {
            spannable.setSpan(new NoUnderLineSpan(this) {
                @Override
                public void onClick(@NonNull View widget) {
                    LoginUtils.startHiCallPrivacyActivity(GuidanceActivity.this,
                            "android.huawei.action.HI_CALL_SERVICE_AND_PRIVACY", false, true);
                }
            }, privacyIndex, privacyIndex
                    + getString(R.string.hicall_service_and_privacy).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(new TypefaceSpan(Typeface.create(FamilyName.MEDIUM.getValue(), Typeface.NORMAL)),
                    privacyIndex, privacyIndex + privacyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int protocolIndex = getIndex(protocolContentCombine, protocolStr);
        if (protocolIndex != INVALID_POSITION) {
            spannable.setSpan(new NoUnderLineSpan(this) {
                @Override
                public void onClick(@NonNull View widget) {
                    LoginUtils.startHiCallPrivacyActivity(GuidanceActivity.this,
                            "android.huawei.action.HI_CALL_USER_PROTOCOL", false, true);
                }
            }, protocolIndex, protocolIndex
                    + getString(R.string.hicall_user_protocol).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(new TypefaceSpan(Typeface.create(FamilyName.MEDIUM.getValue(), Typeface.NORMAL)),
                    protocolIndex, protocolIndex + protocolStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv.setText(spannable);
        ClickLinkMovementMethod.Companion.getInstance().updateUpDownColor(this);
        tv.setMovementMethod(ClickLinkMovementMethod.Companion.getInstance());
    }

    /**
     * Position of substitute in text; a null substitute gives 0.
     */
    private int getIndex(String text, String substitute) {
        return (substitute == null) ? 0 : text.indexOf(substitute);
    }

    private void startActivateFailedActivity() {
        // Started without waiting for a result; this screen stays below it.
        Intent activateFailedIntent = new Intent(this, HiCallActivateFailedActivity.class);
        activateFailedIntent.putExtra("is_show_title", true);
        ActivityHelper.startActivity(this, activateFailedIntent);
    }

    @Override
    public void onUserInfoUpdateResult(boolean success, int statusCode) {
        if (success) {
            if (SharedPreferencesUtils.getKickoutCurDevice(this) != 0) {
                retryLogin();
                return;
            }
            refreshViews();
        } else {
            if (mSettingsService != null) {
                mSettingsService.promptUpdateAvatarResult(statusCode);
            }
            mIsContinueButton = false;
        }
    }

    @Override
    public void onUserMsgSettingChange(LocalUserInfoResp localUserInfoResp) {
        LogUtils.info(TAG, "onUserMsgSettingChange");
        if (HiUserManager.isUserInfoValidWithPhotoVersion()) {
            mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
        }
    }

    /**
     * Holds the activity weakly; onBind removes itself first, so the pager is rebuilt at most once
     * and only if the activity still exists.
     */
    public static class GuideServiceBinderListener implements CaasServicePoolAdapter.ServiceBindListener {
        private WeakReference<GuidanceActivity> wrfActivity;

        public GuideServiceBinderListener(GuidanceActivity activity) {
            wrfActivity = new WeakReference<>(activity);
        }

        @Override
        public void onBind() {
            CaasServicePoolAdapter.getInstance().removeServiceBindListener(this);
            Optional.ofNullable(wrfActivity.get()).ifPresent(activity -> activity.runOnUiThread(activity::updateGuideViewPager));
        }
    }

    /**
     * Bound to the main looper, so handling runs on the UI thread whichever thread posts; messages
     * are dropped once the activity is finishing or destroyed.
     */
    public static final class InnerHandler extends Handler {
        private WeakReference<GuidanceActivity> mActivity;

        public InnerHandler(GuidanceActivity activity) {
            super(Looper.getMainLooper());
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            final GuidanceActivity activity = mActivity.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                LogUtils.info(TAG, "handleMessage, ignore the message due to activity is invalid");
                return;
            }
            LogUtils.info(TAG, "handleMessag: " + msg.what);
            switch (msg.what) {
                case MSG_REFRESH_VIEW:
                    TraceLogUtils.beginTrace("MSG_REFRESH_VIEW");
                    activity.refreshViews();
                    TraceLogUtils.endTrace("MSG_REFRESH_VIEW");
                    break;
                case 1000:
                    TraceLogUtils.beginTrace("EVENT_CHECK_HMS_INFO");
                    activity.retryLogin();
                    TraceLogUtils.endTrace("EVENT_CHECK_HMS_INFO");
                    break;
                // Marks the timeout so later refreshes stop showing the registering state, then
                // offers the enable button again.
                case MSG_AUTO_REGISTER_TIMEOUT:
                    TraceLogUtils.beginTrace("MSG_AUTO_REGISTER_TIMEOUT");
                    setAutoRegisteringTimeout(activity, true);
                    activity.setGuidanceButtonToEnableByUser();
                    TraceLogUtils.endTrace("MSG_AUTO_REGISTER_TIMEOUT");
                    break;
                case MSG_LOGIN_FAILURE:
                    TraceLogUtils.beginTrace("MSG_LOGIN_FAILURE");
                    handleLoginFailureMessage(msg, activity);
                    TraceLogUtils.endTrace("MSG_LOGIN_FAILURE");
                    break;
                case 1003:
                    TraceLogUtils.beginTrace("EVENT_CHECK_DEVICE_STATUS_FAIL");
                    handleCheckDeviceStatusFailed(msg, activity);
                    TraceLogUtils.endTrace("EVENT_CHECK_DEVICE_STATUS_FAIL");
                    break;
                case MSG_LOGIN_SUCCESS:
                // obj may carry a RegisterMode and arg1 the result. LoginCallback sends arg1 0 and
                // no obj, so onCheckHmsDone sees a valid result with a null mode and just posts a
                // refresh.
                case 1002:
                    TraceLogUtils.beginTrace("MSG_LOGIN_SUCCESS");
                    Object object = msg.obj;
                    RegisterMode mode = null;
                    if (object instanceof RegisterMode) {
                        mode = (RegisterMode) object;
                    }
                    handleCheckHmsDone(activity, msg.arg1, mode);
                    TraceLogUtils.endTrace("MSG_LOGIN_SUCCESS");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static bridge letting InnerHandler reach the private onCheckHmsDone.
     */
    public static void handleCheckHmsDone(GuidanceActivity activity, int result, RegisterMode registerMode) {
        activity.onCheckHmsDone(result, registerMode);
    }

    /**
     * A non-zero result binds the settings service so the user info can be completed; without a
     * local login config it stops. A kicked-out device with a register mode goes into the login
     * branches below; anything else refreshes.
     */
    private void onCheckHmsDone(int result, RegisterMode registerMode) {
        mIsUserInfoValid = result == 0;
        if (!mIsUserInfoValid) {
            // Bind the settings service to complete the user info
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(GuidanceActivity.this, CLS_USERINFO_SETTING_SERVICE));
            bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            return;
        }

        Optional<LoginConfig> loginConfigOptional = LoginConfigHelper.getLocalLoginConfig(this);
        LoginConfig loginConfig = loginConfigOptional.orElse(null);
        if (loginConfig == null) {
            LogUtils.info(TAG, "retryLogin: ");
            return;
        }
        mKickOutType = SharedPreferencesUtils.getKickoutCurDevice(this);
        LogUtils.info(TAG, "onCheckHmsDone: registerMode: " + registerMode + ",mKickOutType: " + mKickOutType);
        if (mKickOutType != 0 && registerMode != null) {
            // A kick-out type never read from preferences leads straight to a re-login with a null
            // mode.
            if (mKickOutType == INVALID) {
                handleReLogin(null);
                return;
            }
            // With multi-login and another device online, the user picks the mode; the screen is
            // told whether HMS verification is still needed.
            if (AppConfig.getInstance().isSupportMultiLogin() && registerMode.isOtherDeviceOnline()) {
                Intent intent = new Intent(this, HiCallLoginModeSelectActivity.class);
                intent.putExtra(EXTRA_REGISTER_MODE, registerMode);
                intent.putExtra("is_need_hms_verify", !registerMode.isLoginHmsInMeetime() && !mIsFinishHmsVerify);
                ActivityHelper.startActivityForResult(this, intent, REQUEST_CODE_LOGIN_MODE);
            } else if (registerMode.isLoginHmsInMeetime() || mIsFinishHmsVerify) {
                // On a tablet with an older handset online, a hint dialog of type 3 comes first
                // and its confirmation starts the single login.
                if (VendorUtils.IS_TABLET) {
                    if (registerMode.isHasOldOnlineHandset()) {
                        LoginConfigHelper.showLoginHintDialog(this, 3,
                            () -> handleHmsVerifyResult(RESULT_OK, "single"));
                    } else {
                        handleHmsVerifyResult(RESULT_OK, "single");
                    }
                } else {
                    handleHmsVerifyResult(RESULT_OK, "single");
                }
            } else {
                // HMS has not been verified yet; the result returns as REQUEST_CODE_HMS_VERIFY.
                HmsActionUtils.startHmsVerify(this, REQUEST_CODE_HMS_VERIFY);
            }
        } else {
            mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
        }
    }

    public static void handleLoginFailureMessage(Message msg, GuidanceActivity activity) {
        onLoginFailure(msg, activity);
    }

    /**
     * arg2 above 0, set by LoginCallback, decides whether arg1 is shown as a toast; the button
     * resets either way.
     */
    private static void onLoginFailure(@NonNull Message msg, GuidanceActivity activity) {
        if (msg.arg2 > 0) {
            CodeConstants.Login.INSTANCE.toastPrompt(msg.arg1, TAG, "loginFailureShowToast");
        }
        activity.handleLoginFailed();
    }

    public static void handleCheckDeviceStatusFailed(Message msg, GuidanceActivity activity) {
        onCheckDeviceStatusFailed(msg, activity);
    }

    /**
     * Always shows the toast for arg1, then resets the button like a login failure.
     */
    private static void onCheckDeviceStatusFailed(@NonNull Message msg, GuidanceActivity activity) {
        CodeConstants.GetOwnDevice.INSTANCE.toastPrompt(msg.arg1, TAG, "onCheckDeviceStatusFailed");
        activity.handleLoginFailed();
    }

    /**
     * Turns login manager callbacks into handler messages, holding the handler weakly; it removes
     * itself after the first result or final state change.
     */
    public static class LoginCallback implements LoginManager.IInnerLoginCallback {
        private WeakReference<Handler> wrfHandler;

        public LoginCallback(Handler handler) {
            wrfHandler = new WeakReference<>(handler);
        }

        private void handleLoginFailure(int reason) {
            // Reasons 10, 12, 6 and 11 send arg2 0, so onLoginFailure shows no toast for them.
            boolean showToast = reason != 10
                && reason != 12
                && reason != 6
                && reason != 11;
            Optional.ofNullable(wrfHandler.get()).ifPresent(handler -> {
                handler.obtainMessage(MSG_LOGIN_FAILURE, reason, showToast ? 1 : 0).sendToTarget();
            });
        }

        @Override
        public void onLoginCallback(int result, int reason, String reasonNet) {
            LogUtils.info(TAG, "onLoginCallback result: " + result + ", reason: " + reason + ", msg: " + reasonNet);
            LoginManager.getInstance().removeInnerLoginCallback(LoginCallback.this);
            // On success the kick-out flag is cleared before MSG_LOGIN_SUCCESS is sent with result
            // 0.
            if (result == 0) {
                LoginUtils.clearKickoutFlagOnLoginSuccess(AppHolder.getInstance().getContext());
                Optional.ofNullable(wrfHandler.get()).ifPresent(handler -> {
                    Message msg = handler.obtainMessage(MSG_LOGIN_SUCCESS);
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                });
            } else {
                handleLoginFailure(reason);
            }
        }

        @Override
        public void onLogoutCallback(int result, int reason, String reasonNet) {
        }

        @Override
        public void onLoginStateChange(int currState, int preState, int code) {
            LogUtils.info(TAG, "retry login newState: " + currState + ", oldState: " + preState + ", errorCode: " + code);
            // States 0 and 2 end the attempt and are reported as a failure with code as the
            // reason; other states are only logged.
            if (currState == 0 || currState == 2) {
                LoginManager.getInstance().removeInnerLoginCallback(this);
                handleLoginFailure(code);
            }
        }
    }
}
