/*
 * Builds the app's main settings screen: onCreateView inflates one layout and runs a chain of init
 * methods that hide rows, bind rows to other activities, or bind switches to stored preferences
 * and remote profile calls. The read-receipt, stranger-message and group-invite switches share one
 * flow: ignore a value equal to the cached field, report analytics, flip the switch back after a
 * short delay when there is no network, and otherwise send a profile update on a background
 * thread. A SharedPreferences listener registered in onCreate, a user-info listener and an
 * EventBus subscription keep several switches in step with changes made elsewhere, and onDestroy
 * removes all three. onResume refreshes the update red dot, may show the open-space-tab dialog
 * requested through the host activity's intent, and recomputes the video ringtone badge.
 */
package com.huawei.meetime.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.user.model.LocalUserInfoResp;
import com.huawei.caas.messages.aidl.user.model.UserProfileEntity;
import com.huawei.caas.messages.aidl.user.model.UserProfileResp;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.Constants;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.HwResponseCallback;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicallmanager.notification.NotificationUtils;
import com.huawei.hicontacts.blacklist.list.BlackListActivity;
import com.huawei.hicontacts.missedcall.MissedCallPubApi;
import com.huawei.hicontacts.statistical.MapHelper;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.strangers.settings.ui.StrangersSwitchActivity;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.MessageDeliveryHelper;
import com.huawei.himsg.utils.StoryReminderNotificationHelper;
import com.huawei.himsg.utils.UserMsgSettingHelper;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.R;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.common.utils.ViewUtils;
import com.huawei.meetime.developer.DeveloperSettingOptionActivity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.meetime.login.activity.HiChatWallpaperSettingsActivity;
import com.huawei.meetime.login.settings.AccountAndNumberSettingsActivity;
import com.huawei.meetime.login.settings.HiDeviceManagerSettingActivity;
import com.huawei.meetime.login.settings.IncomingCallNotificationSettingActivity;
import com.huawei.meetime.login.settings.NotificationManagerSettingActivity;
import com.huawei.meetime.login.settings.PersonalInfoManagerActivity;
import com.huawei.meetime.login.settings.helpermanager.view.HiMeeTimeHelperActivity;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.BaseCodeConstants;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.linkturbo.LinkTurboSwitchUtil;
import com.huawei.meetime.utils.ClickCloseSpaceTabEvent;
import com.huawei.meetime.utils.UpdateSdkUtils;
import com.huawei.meetime.utils.UpdateUtils;
import com.huawei.message.threads.utils.SmsFolderSwitchEvent;
import com.huawei.moments.feedback.HwFeedbackApi;
import com.huawei.preview.event.SpaceTabSwitchEvent;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.huawei.uikit.hwswitch.widget.HwSwitch;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.huawei.updatesdk.service.otaupdate.UpdateParams;
import com.huawei.user.manager.HiUserManager;
import com.huawei.user.model.NotifyUserInfoEntity;
import com.huawei.user.model.StrangerMsgUserInfoEntity;
import com.huawei.user.videoringtone.RiskResult;
import com.huawei.user.videoringtone.VideoRingtoneManager;
import com.huawei.user.videoringtone.event.VideoRingtoneRiskEvent;
import com.huawei.user.videoringtone.model.VideoRingtoneModel;
import com.huawei.user.videoringtone.ui.VideoRingtoneActivity;

import java.util.LinkedHashMap;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// Main setting screen
public class HiMenuSettingsFragment extends Fragment {
    private static final String TAG = "HiMenuSettingsFragment";

    /**
     * Mode value that setIncomingCallSelectedMode shows as the full-screen label; it is compared
     * with the value NotificationUtils.getIncomingCallSelectedMode returns.
     */
    private static final int INCOMING_CALL_FULL_SCREEN_MODE = 0;

    /**
     * Mode value shown as the banner-notification label; any mode other than this one and the
     * full-screen one shows an empty label.
     */
    private static final int INCOMING_CALL_BANNER_NOTIFICATION_MODE = 1;

    /**
     * Request code used when the about screen is opened; a RESULT_OK result for it makes
     * handleActivityResultNotUnbindDevice finish the host activity.
     */
    private static final int REQUEST_CODE_UNBIND_DEVICE_DATA = 102;
    /**
     * Request code used when the incoming call notification screen is opened; a RESULT_OK result
     * for it re-reads the mode and refreshes its label.
     */
    private static final int REQUEST_CODE_INCOMING_CALL_MODE_SETTING = 103;

    /**
     * Analytics event ID, key and on/off values sent by the recommend switch listener in
     * initHiCallMeetimeRecommendSwitchValue; on is reported as 1 and off as 2.
     */
    private static final int ID_MEETIME_RECOMMEND_SWITCH_STATUS = 6051;

    private static final String MEETIME_RECOMMEND_SWITCH_STATUS =
            "con_meetime_recommend_switch_status";

    private static final int MEETIME_RECOMMEND_SWITCH_STATUS_ON = 1;

    private static final int MEETIME_RECOMMEND_SWITCH_STATUS_OFF = 2;

    /**
     * Delay in milliseconds before a switch is set back to its old position after a change is
     * refused for lack of network.
     */
    private static final long SWITCH_RESET_DELAY = 300;

    /**
     * Key read from the extras bundle that the queryCallLogSwitch callback delivers.
     */
    private static final String IS_SUPPORT_CALL_LOG_KEY = "isSupportCallLog";

    /**
     * Routes each LocalUserInfoResp pushed by UserMsgSettingHelper to updateUserInfo; it is
     * created once in the constructor so the same object that is added can be removed in
     * onDestroy.
     */
    private UserMsgSettingHelper.UserMsgSettingListener userMsgSettingListener;

    /**
     * Last known group-invite confirmation state. onInviteConfirmSwitchChecked compares new switch
     * values against it, so a programmatic setChecked that matches it never reaches the server.
     */
    private boolean mInviteConfirmCheck = false;

    private HwSwitch mDisplayBtn;

    /**
     * Last committed read-receipt state. It changes only after a successful profile update or when
     * user info arrives, and it serves as the equality guard in onShowDisplayedSwitchChecked.
     */
    private boolean mIsDisplayFeedbackEnable;

    private HwSwitch mStrangerSmsReceiveSwitch;

    private View mUpdateArrow;

    private View mUpdateLoading;

    private View mUpdateRedPoint;

    /**
     * Last committed stranger-SMS state, used as the equality guard in
     * onStrangerSmsReceiveSwitchChecked; it is set from preferences, user info and successful
     * updates.
     */
    private boolean mIsStrangerSmsReceiveCheck = false;

    /**
     * Incoming call display mode last read from NotificationUtils; it is re-read when the mode
     * screen returns RESULT_OK.
     */
    private int mInomingCallSelectedMode;

    /**
     * Feature flags read once when the fragment instance is created; later changes to AppConfig
     * are not seen by this instance.
     */
    private boolean mIsSupportMessageFeature = AppConfig.getInstance().isSupportMessageFeature();

    private boolean mIsSupportStoryFeature = AppConfig.getInstance().isSupportStoryFeature();

    /**
     * Mirrors the persisted space tab state. updateDisplaySpaceTabStatus compares switch changes
     * against it and updateSpaceTabStatus writes it.
     */
    private boolean mIsDisplaySpaceTabEnable;

    private HwSwitch mDisplaySpaceTabSwitch;

    private View mView;

    private Context mContext;

    private HwSwitch mRejectStrangerCallSwitch;

    private HwSwitch mSharePrivacySwitch;

    /**
     * Version code taken from the update info of a status 7 result. A later status 4 result whose
     * button status is 100 uses it to record that version as not to be reminded again.
     */
    private String mUpgradeVersionCode;

    /**
     * The preferences instance that sharedPreferenceChangeListener is registered on, kept so that
     * the same instance is unregistered in onDestroy.
     */
    private SharedPreferences mSharedPreferences;

    private static final int DISABLE_VALUE = 0;

    private static final int ENABLE_VALUE = 1;

    /**
     * Badge states consumed by updateVideoRingtoneStatus. They are local to this class and differ
     * from the RiskResult indices they are mapped from.
     */
    private static final int VIDEO_RINGTONE_CHECKING = 0;

    private static final int VIDEO_RINGTONE_CHECK_FAIL = 1;

    private static final int VIDEO_RINGTONE_INIT = 2;

    /**
     * Main-looper handler used to post switch updates from callbacks and to run the delayed switch
     * resets.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Watches three preference keys and ignores all others. Each branch re-reads the value through
     * its helper rather than the passed preferences, then posts setChecked to the main thread, and
     * only does so when the matching switch exists. setChecked with a new value also fires that
     * switch's own change listener.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener sharedPreferenceChangeListener =
            (sharedPreferences, key) -> {
                if ("hi_call_meetime_reject_stranger_call_enable".equals(
                        key)) {
                    // The activity is needed as the context for the helper read; if the fragment
                    // is detached, nothing is updated.
                    Optional.ofNullable(getActivity()).ifPresent(activity -> {
                        boolean isRejectStrangerCallSelected =
                                com.huawei.hicontacts.utils.SharedPreferencesUtils
                                .getHiCallMeeTimeRejectStrangerCallState(activity);
                        LogUtils.info(TAG, "onSharedPreferenceChanged(): "
                                + "isRejectStrangerCallSelected " + isRejectStrangerCallSelected);
                        if (mRejectStrangerCallSwitch != null) {
                            mainThreadHandler.post(() ->
                                    mRejectStrangerCallSwitch.setChecked(
                                            isRejectStrangerCallSelected));
                        }
                    });
                } else if ("is_receive_stranger_message_enable".equals(
                        key)) {
                    // The field is assigned before setChecked is posted. When setChecked fires
                    // onStrangerSmsReceiveSwitchChecked, the equality guard returns early, so an
                    // outside change never triggers a new profile update.
                    mIsStrangerSmsReceiveCheck = MessageDeliveryHelper.getInstance()
                            .isStrangerMessageReceiveEnable();
                    LogUtils.info(TAG, "onSharedPreferenceChanged(),"
                            + "mIsStrangerSmsReceiveCheck="
                            + mIsStrangerSmsReceiveCheck);
                    if (mStrangerSmsReceiveSwitch != null) {
                        mainThreadHandler.post(() ->
                                mStrangerSmsReceiveSwitch.setChecked(mIsStrangerSmsReceiveCheck));
                    }
                } else if ("hi_call_meetime_share_privacy_enable".equals(
                        key)) {
                    Optional.ofNullable(getActivity()).ifPresent(activity -> {
                        boolean isSharePrivacySelected =
                                SharedPreferencesHelper.getHiCallMeeTimeSharePrivacyState(activity);
                        LogUtils.info(TAG, "onSharedPreferenceChanged(): "
                                + "isSharePrivacySelected " + isSharePrivacySelected);
                        if (mSharePrivacySwitch != null) {
                            mainThreadHandler.post(() ->
                                    mSharePrivacySwitch.setChecked(isSharePrivacySelected));
                        }
                    });
                } else {
                    LogUtils.debug(TAG, "unknown SharedPreferences key");
                }
            };

    /**
     * The lambda is built once here so that addUserListener and removeListener in onDestroy refer
     * to the same object.
     */
    public HiMenuSettingsFragment() {
        userMsgSettingListener = resp -> updateUserInfo(resp);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is captured as the context used by almost every method. Several click
        // handlers check it for null before starting activities.
        mContext = getActivity();
        // Registration needs mContext to find the preferences file, so it must come after the
        // assignment above.
        registerSharedPreferenceChangeListener();
        // Registers updateCheckResult for VideoRingtoneRiskEvent; the matching unregister is in
        // onDestroy.
        EventUtils.eventBusRegister(this);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.hi_menu_setting_fragment, container, false);
        ScrollView scrollView = mView.findViewById(R.id.scroll);
        HwScrollbarView scrollbarView = mView.findViewById(R.id.menu_setting_scrollbar);
        // Bringing the scrollbar view to the front keeps it drawn above the scroll content it is
        // bound to on the next line.
        scrollbarView.bringToFront();
        HwScrollbarHelper.bindScrollView(scrollView, scrollbarView);

        // Every init step reads views from mView, so all of them must run after the inflate above.
        // Rows whose feature or region check fails are hidden or left at their layout default.
        initAccountAndMeeTime();
        initBlackListItem();
        initMeeTimeDeviceManager();
        initDisplaySpaceTabItem();
        initOfficialAccountManager();
        initNotificationReminder();
        initIncomingCallNotificationLayout();
        initAppUpdateItem();
        initAbout();
        initDataItem();
        initImproveAudioItem();
        initPrivacySharingItem();
        initMissedCallLogItem();
        initShowDisplayedSwitchValue();
        initInviteConfirmSwitch();
        initSmsFolderSwitch();
        initEnterToSendSwitch();
        initStrangerRecommendSwitch();
        RingUtil.adjustMargin(getActivity(), mView);
        initHiCallMeetimeRecommendSwitchValue();
        initFeedback();
        initSettingChatWallpaper();
        initPersonalManager();
        initStrangerSmsReceiveSwitch();
        initRejectStrangerCallSwitch();
        initVideoRingtoneSetting();
        return mView;
    }

    @Override
    public void onDestroy() {
        // Tears down everything added during creation: the user-info listener, the update SDK
        // callback, the preferences listener and the EventBus subscription.
        UserMsgSettingHelper.getInstance().removeListener(userMsgSettingListener);
        UpdateSdkUtils.releaseUpdateCallBack();
        unRegisterSharedPreferenceChangeListener();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so that the red dot, the one-time space tab dialog and the ringtone
        // badge reflect changes made on other screens.
        refreshUpdateRedPoint();
        showOpenSpaceTabDialog();
        updateVideoRingtoneSettingState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "onActivityResult, requestCode = " + requestCode
                + ", resultCode = " + resultCode);
        // Only the two request codes this fragment starts activities with are handled; any other
        // result is ignored.
        switch (requestCode) {
            case REQUEST_CODE_UNBIND_DEVICE_DATA:
                handleActivityResultNotUnbindDevice(resultCode);
                break;
            case REQUEST_CODE_INCOMING_CALL_MODE_SETTING:
                handleActivityResultIncomingCallModeSetting(resultCode);
                break;
            default:
                // do nothing
                break;
        }
    }

    /**
     * Delivered on the main thread. A null mView means the view has not been created yet, so the
     * event is dropped. CHECK_PASS clears the badge, CHECK_FAIL shows the failure mark, and any
     * other result is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCheckResult(VideoRingtoneRiskEvent videoRingtoneRiskEvent) {
        if (mView == null || videoRingtoneRiskEvent == null) {
            return;
        }
        LogUtils.info(TAG, "videoRingtoneRiskEvent: "
                + videoRingtoneRiskEvent.getRiskResult());
        if (videoRingtoneRiskEvent.getRiskResult() == RiskResult.CHECK_PASS.getIndex()) {
            updateVideoRingtoneStatus(VIDEO_RINGTONE_INIT);
        }
        if (videoRingtoneRiskEvent.getRiskResult() == RiskResult.CHECK_FAIL.getIndex()) {
            updateVideoRingtoneStatus(VIDEO_RINGTONE_CHECK_FAIL);
        }
    }

    // handle activity result for incoming call mode setting
    private void handleActivityResultIncomingCallModeSetting(int resultCode) {
        // On RESULT_OK the mode is re-read from NotificationUtils, not from the returned intent.
        // Any other result leaves the current label as it is.
        if (resultCode == Activity.RESULT_OK) {
            mInomingCallSelectedMode =
                    NotificationUtils.getIncomingCallSelectedMode(mContext);
            setIncomingCallSelectedMode(mInomingCallSelectedMode);
        } else {
            LogUtils.error(TAG, "handleActivityResultIncomingCallModeSetting, resultCode:"
                    + resultCode);
        }
    }

    // handle activity result for unbind device
    private void handleActivityResultNotUnbindDevice(int resultCode) {
        // A RESULT_OK result from the about screen finishes the host activity; other results leave
        // the screen open.
        if (resultCode == Activity.RESULT_OK) {
            Activity activity = getActivity();
            if (activity == null) {
                LogUtils.info(TAG, "handleActivityResultForUnbindDevice: activity is null");
                return;
            }
            activity.finish();
        }
    }

    private void initFeedback() {
        // The feedback row is shown only when LoginUtils reports region 1; otherwise it keeps its
        // layout default and gets no click listener.
        if (LoginUtils.getRegion() != 1) {
            return;
        }
        View view = this.mView.findViewById(R.id.hi_setting_feedback_container);
        view.setVisibility(View.VISIBLE);
        this.mView.findViewById(R.id.hi_setting_feedback_item)
                .setOnClickListener(new NoDuplicateClickListener() {
                    @Override
                    public void onDuplicateClick() {
                        // do nothing
                    }

                    @Override
                    public void onNormalClick(View v) {
                        LogUtils.info(TAG, "go to feedback activity");
                        HwFeedbackApi.getInstance().startActivity(getActivity());
                    }
                });
    }

    /**
     * Binds the update row. A click swaps the arrow for a loading view and starts an SDK update
     * check whose results arrive in mUpdateCallback and then handleUpdateInfo. All four views are
     * looked up here because showUpdateProgress and refreshUpdateRedPoint use the fields later.
     */
    private void initAppUpdateItem() {
        View updateItem = mView.findViewById(R.id.hi_setting_update_item);
        mUpdateArrow = mView.findViewById(R.id.hi_setting_update_arrow);
        mUpdateLoading = mView.findViewById(R.id.hi_setting_update_loading);
        mUpdateRedPoint = mView.findViewById(R.id.hi_setting_update_red_point);
        updateItem.setOnClickListener(
                new NoDuplicateClickListener() {
                    @Override
                    public void onDuplicateClick() {
                        // do nothing
                    }

                    @Override
                    public void onNormalClick(View v) {
                        LogUtils.info(TAG, "click updateItem");
                        // The loading view stays visible until handleUpdateInfo receives a bundle
                        // with a valid status.
                        showUpdateProgress(true);
                        UpdateParams updateParams =
                                new UpdateParams.Builder()
                                        .setMustBtnOne(false)
                                        .setTargetPkgName("com.huawei.meetime")
                                        .build();
                        UpdateSdkUtils.checkAppUpdate(mContext, updateParams, mUpdateCallback);
                    }
                });
    }

    /**
     * Shows exactly one of the arrow and the loading view. Passing true shows the loading view and
     * passing false restores the arrow.
     */
    private void showUpdateProgress(boolean isUpdating) {
        mUpdateArrow.setVisibility(isUpdating ? View.GONE : View.VISIBLE);
        mUpdateLoading.setVisibility(isUpdating ? View.VISIBLE : View.GONE);
    }

    /**
     * Update SDK callback. The market and store error callbacks only log. Only onUpdateInfo acts,
     * and it forwards the intent's extras when both the intent and its extras are present.
     */
    private CheckUpdateCallBack mUpdateCallback =
            new CheckUpdateCallBack() {
                @Override
                public void onMarketInstallInfo(Intent intent) {
                    LogUtils.info(TAG, "mUpdateCallback onMarketInstallInfo");
                }

                @Override
                public void onMarketStoreError(int responseCode) {
                    LogUtils.error(TAG, "mUpdateCallback onMarketStoreError: responseCode is "
                            + responseCode);
                }

                @Override
                public void onUpdateStoreError(int responseCode) {
                    LogUtils.error(TAG, "mUpdateCallback onUpdateStoreError: responseCode is "
                            + responseCode);
                }

                @Override
                public void onUpdateInfo(Intent intent) {
                    if (intent == null) {
                        LogUtils.warn(TAG, "mUpdateCallback onUpdateInfo: intent is null.");
                        return;
                    }
                    Bundle bundle = intent.getExtras();
                    if (bundle == null) {
                        LogUtils.warn(TAG, "mUpdateCallback onUpdateInfo: bundle is null.");
                        return;
                    }
                    handleUpdateInfo(bundle);
                }
            };

    /**
     * Reads the status with -99 as the default for a missing key. A missing status returns before
     * the progress view is hidden. A fragment whose context is gone ignores the result.
     */
    private void handleUpdateInfo(Bundle bundle) {
        if (mContext == null || mContext.getResources() == null) {
            LogUtils.error(TAG, "mContext is null");
            return;
        }
        int status = BundleHelper.getInt(bundle, "status", -99);
        if (status == -99) {
            LogUtils.info(TAG, "invalid status");
            return;
        }
        showUpdateProgress(false);
        handleUpdateStatusCode(status, bundle);
    }

    /**
     * Status 7 with an ApkUpgradeInfo parcel stores its version code as text, records it through
     * UpdateUtils and shows the update dialog. Status 4 with button status 100 marks the stored
     * version as no-reminder. For example, versionCode 12345 becomes "12345" and is passed to
     * setNoReminderNewVersion. If status 4 arrives before any status 7 in this instance, the field
     * is empty and nothing is recorded.
     */
    private void handleUpdateStatusCode(int status, Bundle bundle) {
        switch (status) {
            case 4:
                int noReminderButtonStatus = BundleHelper.getInt(bundle, "buttonstatus", -99);
                if (noReminderButtonStatus == 100
                        && !TextUtils.isEmpty(mUpgradeVersionCode)) {
                    // No Remind var
                    UpdateUtils.setNoReminderNewVersion(mUpgradeVersionCode);
                }
                break;
            case 7:
                Object upgradeInfo = BundleHelper.getParcelable(bundle, "updatesdk_update_info", null);
                if (upgradeInfo instanceof ApkUpgradeInfo) {
                    ApkUpgradeInfo info = (ApkUpgradeInfo) upgradeInfo;
                    mUpgradeVersionCode = NumericUtils.convertIntToString(info.getVersionCode_());
                    UpdateUtils.setAppCheckNewVersionCode(mUpgradeVersionCode);
                    UpdateSdkUtils.showUpdateDialog(mContext, info, true);
                } else {
                    // A status 7 bundle without a usable ApkUpgradeInfo parcel shows an
                    // unknown-failure toast instead of the dialog.
                    HiToast.makeHiText(mContext, R.string.fail_reason_unknown, Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                // Every other status is left to UpdateUtils, which receives the context for any
                // message it shows.
                UpdateUtils.handleUpdateOtherStatusCode(mContext, status);
        }
    }

    private void initAbout() {
        mView.findViewById(R.id.hi_setting_about_item)
                .setOnClickListener(
                        new NoDuplicateClickListener() {
                            @Override
                            public void onDuplicateClick() {
                                // do nothing
                            }

                            @Override
                            public void onNormalClick(View v) {
                                // The analytics event is sent before the context check, so it is
                                // counted even when the click opens nothing.
                                HaHelper.onEvent("1267");
                                if (mContext == null) {
                                    return;
                                }
                                startAboutActivity();
                            }
                        });
    }

    private void startAboutActivity() {
        if (mContext != null) {
            Intent intent = new Intent(mContext, HiMeeTimeAboutActivity.class);
            // Started for a result under REQUEST_CODE_UNBIND_DEVICE_DATA so that the about screen
            // can make this fragment finish the host activity.
            ActivityHelper.startActivityForResult(this, intent, REQUEST_CODE_UNBIND_DEVICE_DATA);
        }
    }

    private void initAccountAndMeeTime() {
        mView.findViewById(R.id.hi_setting_account_item)
                .setOnClickListener(
                        new NoDuplicateClickListener() {
                            @Override
                            public void onDuplicateClick() {
                                // do nothing
                            }

                            @Override
                            public void onNormalClick(View v) {
                                if (mContext == null) {
                                    return;
                                }
                                ActivityHelper.startActivity(
                                        mContext,
                                        new Intent(
                                                mContext,
                                                AccountAndNumberSettingsActivity.class));
                            }
                        });
    }

    private void initBlackListItem() {
        View view = this.mView.findViewById(R.id.hi_black_list_item);
        View blackListItem = this.mView.findViewById(R.id.hi_black_list_item_layout);
        // The row is hidden when the message feature is off or on a Wi-Fi-only tablet; the click
        // listener below is bound in both cases.
        if (!mIsSupportMessageFeature || CommonUtilMethods.isWifiOnlyTablet(mContext)) {
            blackListItem.setVisibility(View.GONE);
        } else {
            blackListItem.setVisibility(View.VISIBLE);
        }
        view.setOnClickListener(
                new NoDuplicateClickListener() {
                    @Override
                    public void onDuplicateClick() {
                        // do nothing
                    }

                    @Override
                    public void onNormalClick(View v) {
                        ActivityHelper.startActivity(
                                mContext, new Intent(mContext, BlackListActivity.class));
                    }
                });
    }

    private void initMeeTimeDeviceManager() {
        mView.findViewById(R.id.hi_device_manager_item)
                .setOnClickListener(
                        new NoDuplicateClickListener() {
                            @Override
                            public void onDuplicateClick() {
                                // do nothing
                            }

                            @Override
                            public void onNormalClick(View v) {
                                ActivityHelper.startActivity(
                                        mContext,
                                        new Intent(
                                                mContext,
                                                HiDeviceManagerSettingActivity.class));
                            }
                        });
    }

    private void initDataItem() {
        // The data row is made visible only off Wi-Fi-only tablets; otherwise its visibility comes
        // from the layout.
        if (!CommonUtilMethods.IS_WIFIONLY_TABLET) {
            View view = (LinearLayout) this.mView.findViewById(R.id.hi_data_switch);
            view.setVisibility(View.VISIBLE);
        }
    }

    private void initImproveAudioItem() {
        // If it is not in China region or is a Wi-Fi only tablet, don't show this option.
        if (!EmuiFeatureManager.isChinaArea() || CommonUtilMethods.IS_WIFIONLY_TABLET) {
            mView.findViewById(R.id.hicall_improve_audio_item).setVisibility(View.GONE);
            return;
        }
        // Only reached in the China area and off Wi-Fi-only tablets; the early return above hides
        // the whole row otherwise.
        HwSwitch improveAudioSwitch =
                (HwSwitch) mView.findViewById(R.id.hicall_improve_audio_switch);
        int currentAudioSwitchStatus =
                SharedPreferencesUtils.getInt(mContext, "key_hi_call_audio_switch");
        LogUtils.info(TAG, "HiMenuSettingsFragment improve audio, current status:"
                + currentAudioSwitchStatus);
        // Only a stored value of exactly 1 shows the switch as on. The state is set before the
        // listener is attached, so this initial setChecked does not call LinkTurboSwitchUtil.
        improveAudioSwitch.setChecked(currentAudioSwitchStatus == 1);
        improveAudioSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LogUtils.info(TAG, "HiMenuSettingsFragment improve audio, checked:" + isChecked);
            // The application context is passed so the switch utility does not hold the activity.
            // A detached fragment, with mContext null, skips the update.
            Optional.ofNullable(mContext).ifPresent(context ->
                    LinkTurboSwitchUtil.Companion.getInstance()
                    .updateAudioSwitchStatus(context.getApplicationContext(), isChecked, false));
        });
    }

    private void initMissedCallLogItem() {
        // The call log reminder row exists only for region 2; for other regions it keeps its
        // layout default and nothing is bound.
        if (LoginUtils.getRegion() != 2) {
            return;
        }
        mView.findViewById(R.id.hicall_incoming_call_reminder_item).setVisibility(View.VISIBLE);
        HwSwitch incomingCallLogSwitch =
                mView.findViewById(R.id.hicall_incoming_call_reminder_switch);
        boolean isSupportMissedCallLog = SharedPreferencesUtils.isSupportMissedCallLog(mContext);
        LogUtils.info(TAG, "HiMenuSettingsFragment incoming call reminder, "
                + "current status:" + isSupportMissedCallLog);
        // The switch is first set from the stored preference and then corrected by the
        // asynchronous server query. The listener is attached afterwards, so these initial values
        // do not trigger modifyMissedCallLogStatus.
        incomingCallLogSwitch.setChecked(isSupportMissedCallLog);
        Optional.ofNullable(mContext)
                .ifPresent(context -> updateMissedCallLogStatus(context, incomingCallLogSwitch));
        incomingCallLogSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LogUtils.info(TAG, "HiMenuSettingsFragment incoming call reminder, checked:"
                    + isChecked);
            Optional.ofNullable(mContext).ifPresent(context ->
                    modifyMissedCallLogStatus(context, incomingCallLogSwitch, isChecked));
        });
    }

    /**
     * Returns early when the new value equals the stored preference; this absorbs every
     * programmatic setChecked that matches storage. With no network it shows a dialog and flips
     * the switch back after the delay. That flip calls this method again with the stored value,
     * which the first check stops. Otherwise the remote service changes the server switch.
     */
    private void modifyMissedCallLogStatus(
            Context context, HwSwitch confirmSwitch, boolean isSupportCallLog) {
        LogUtils.error(TAG, "update missed call log status: " + isSupportCallLog);
        if (isSupportCallLog == SharedPreferencesUtils.isSupportMissedCallLog(context)) {
            LogUtils.warn(TAG, "the saved value is the same as the changed value.");
            return;
        }
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), null);
            // Reset switch button after three hundred milliseconds
            mainThreadHandler.postDelayed(
                    () -> confirmSwitch.setChecked(!isSupportCallLog), SWITCH_RESET_DELAY);
            return;
        }
        ICaasRegisterService caasRegisterService =
                CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasRegisterService != null) {
            try {
                caasRegisterService.modifyCallLogSwitch(isSupportCallLog, new HwResponseCallback() {
                    @Override
                    public void processCallback(
                            int statusCode, String statusMsg, Bundle extraInfo) {
                        LogUtils.info(TAG, "HiMenuSettingsFragment modifyCallLogSwitch, "
                                + "statusCode:" + statusCode + " msg: " + statusMsg);
                        // Status 0 saves the preference and then starts or cleans the missed call
                        // module to match. Any other status flips the switch back on the UI
                        // thread, and that flip matches the unchanged preference.
                        if (statusCode == 0) {
                            SharedPreferencesUtils
                                    .saveIsSupportMissedCallLog(context, isSupportCallLog);
                            if (isSupportCallLog) {
                                MissedCallPubApi.initMissedCallModule(context);
                            } else {
                                MissedCallPubApi.cleanMissedCallInfo(context);
                            }
                        } else {
                            Optional.ofNullable(getActivity()).ifPresent(activity ->
                                    activity.runOnUiThread(
                                            () -> confirmSwitch.setChecked(!isSupportCallLog)));
                        }
                    }
                });
            } catch (RemoteException e) {
                // A RemoteException or a missing service is only logged; neither the preference
                // nor the missed call module changes.
                LogUtils.error(TAG, "HiMenuSettingsFragment modifyCallLogSwitch "
                        + "fail for remote exception");
            }
        } else {
            LogUtils.error(TAG, "HiMenuSettingsFragment modifyCallLogSwitch "
                    + "fail for remote service is null");
        }
    }

    /**
     * Asks the remote service for the server-side switch. A status of 0 with extras saves the
     * value, defaulting to false when the key is absent, and then sets the switch on the UI
     * thread. Saving first means the listener sees a value equal to storage and returns early.
     */
    private void updateMissedCallLogStatus(Context context, HwSwitch confirmSwitch) {
        ICaasRegisterService caasRegisterService =
                CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasRegisterService != null) {
            try {
                caasRegisterService.queryCallLogSwitch(new HwResponseCallback() {
                    @Override
                    public void processCallback(
                            int statusCode, String statusMsg, Bundle extraInfo) {
                        LogUtils.info(TAG, "HiMenuSettingsFragment queryCallLogSwitch, "
                                + "statusCode:" + statusCode + " msg: " + statusMsg);
                        if (extraInfo == null
                                || statusCode != 0) {
                            return;
                        }
                        boolean isSupportMissedCallLog =
                                extraInfo.getBoolean(IS_SUPPORT_CALL_LOG_KEY, false);
                        SharedPreferencesUtils.saveIsSupportMissedCallLog(
                                context, isSupportMissedCallLog);
                        Optional.ofNullable(getActivity())
                                .ifPresent(activity -> activity.runOnUiThread(
                                        () -> confirmSwitch.setChecked(isSupportMissedCallLog)));
                    }
                });
            } catch (RemoteException e) {
                LogUtils.error(TAG, "HiMenuSettingsFragment queryCallLogSwitch "
                        + "fail for remote exception");
            }
        } else {
            LogUtils.error(TAG, "HiMenuSettingsFragment queryCallLogSwitch "
                    + "fail for remote service is null");
        }
    }

    private void initPrivacySharingItem() {
        // Without the share privacy feature the whole row is hidden and mSharePrivacySwitch stays
        // null, which the preferences listener checks for.
        if (!AppConfig.getInstance().isSupportedSharePrivacyFeature()) {
            mView.findViewById(R.id.hicall_privacy_share_screen).setVisibility(View.GONE);
            return;
        }
        mSharePrivacySwitch = mView.findViewById(R.id.hicall_privacy_share_screen_switch);
        boolean isSharePrivacySelected =
                SharedPreferencesHelper.getHiCallMeeTimeSharePrivacyState(mContext);
        LogUtils.info(TAG, "share privacy, current status:" + isSharePrivacySelected);
        mSharePrivacySwitch.setChecked(isSharePrivacySelected);
        mSharePrivacySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LogUtils.info(TAG, "share privacy, checked:" + isChecked);
            // Reports 1 for on and 0 for off. The preference write then notifies
            // sharedPreferenceChangeListener, which posts setChecked with the value the switch
            // already has.
            HiAnalyticsHelper.sendReport(9104, MapHelper.getValue(
                    9104), isChecked ? ENABLE_VALUE : DISABLE_VALUE);
            SharedPreferencesHelper.setHiCallMeeTimeSharePrivacyState(mContext, isChecked);
        });
    }

    private void initDeveloperSettingOption() {
        if (mView == null) {
            LogUtils.error(TAG, "initDeveloperSettingOption mView null");
            return;
        }
        HwColumnLinearLayout developerOptionLayout = mView.findViewById(R.id.hi_developer_option);
        if (developerOptionLayout == null) {
            LogUtils.error(TAG, "initDeveloperSettingOption developerOptionLayout null");
            return;
        }
        developerOptionLayout.setVisibility(View.VISIBLE);
        View hiDevelopersSettingOptions = mView.findViewById(R.id.hi_developer_setting_option);
        if (hiDevelopersSettingOptions == null) {
            LogUtils.error(TAG,
                    "initDeveloperSettingOption hiDevelopersSettingOptions null");
            return;
        }
        hiDevelopersSettingOptions.setOnClickListener(
                new NoDuplicateClickListener() {
                    @Override
                    public void onDuplicateClick() {
                        // do nothing
                    }

                    @Override
                    public void onNormalClick(View v) {
                        ActivityHelper.startActivity(
                                mContext,
                                new Intent(mContext, DeveloperSettingOptionActivity.class));
                    }
                });
    }

    /**
     * The switch is set from preferences before its listener is attached. On tablets the row is
     * hidden, but the switch is still initialised and bound.
     */
    private void initHiCallMeetimeRecommendSwitchValue() {
        HwSwitch meeTimeRecommendSwitch =
                (HwSwitch) mView.findViewById(R.id.meetime_first_recommend_switch);
        LinearLayout meetimeRecommendLayout =
                (LinearLayout) mView.findViewById(R.id.meetime_recommend);
        meeTimeRecommendSwitch.setChecked(SharedPreferencesUtils.getHiCallMeetimeRecommendState(
                mContext));
        meeTimeRecommendSwitch.setOnCheckedChangeListener((button, status) -> {
            LogUtils.info(TAG, "meetime recommend state: " + status);
            // The preference is written before the analytics report, so the stored state changes
            // even if reporting fails.
            SharedPreferencesUtils.setHiCallMeetimeRecommendState(mContext, status);
            HiAnalyticsHelper.sendReport(ID_MEETIME_RECOMMEND_SWITCH_STATUS,
                    MEETIME_RECOMMEND_SWITCH_STATUS,
                    status ? MEETIME_RECOMMEND_SWITCH_STATUS_ON :
                            MEETIME_RECOMMEND_SWITCH_STATUS_OFF);
        });
        if (Constants.IS_TABLET) {
            meetimeRecommendLayout.setVisibility(View.GONE);
        }
    }

    private void initPersonalManager() {
        mView.findViewById(R.id.hi_setting_personal_item)
                .setOnClickListener(
                        new NoDuplicateClickListener() {
                            @Override
                            public void onDuplicateClick() {
                                // do nothing
                            }

                            @Override
                            public void onNormalClick(View v) {
                                if (mContext == null) {
                                    LogUtils.warn(TAG, "initPersonalManager mContext is null");
                                    return;
                                }
                                Intent personalManagerIntent =
                                        new Intent(
                                                mContext,
                                                PersonalInfoManagerActivity.class);
                                ActivityHelper.startActivity(mContext, personalManagerIntent);
                            }
                        });
    }

    /**
     * The row is hidden when the story feature is off or the activity is shown on a car screen. In
     * that case mDisplaySpaceTabSwitch stays null and no listener is bound.
     */
    private void initDisplaySpaceTabItem() {
        View displaySpaceTabItem = mView.findViewById(R.id.display_space_tab_item);
        if (!mIsSupportStoryFeature || HiCarUtils.isInHiCarScreen(getActivity())) {
            displaySpaceTabItem.setVisibility(View.GONE);
            return;
        }
        mDisplaySpaceTabSwitch = (HwSwitch) mView.findViewById(R.id.display_space_tab_switch);
        mIsDisplaySpaceTabEnable = MessageDeliveryHelper.getInstance().isDisplaySpaceTabEnable();
        mDisplaySpaceTabSwitch.setChecked(mIsDisplaySpaceTabEnable);
        mDisplaySpaceTabSwitch.setOnCheckedChangeListener(
                (button, status) -> updateDisplaySpaceTabStatus(status));
    }

    /**
     * The guard against the cached field absorbs programmatic resets. For example, after
     * cancelling the close dialog, setChecked(true) arrives while the field is still true, so the
     * method returns. Turning the switch off only asks for confirmation, while turning it on
     * commits at once.
     */
    private void updateDisplaySpaceTabStatus(boolean isChecked) {
        if (mIsDisplaySpaceTabEnable == isChecked) {
            return;
        }
        LogUtils.info(TAG, "update display space tab status, is Checked:" + isChecked);
        if (!isChecked) {
            reportSpacesTabSwitchStatus(false);
            showCloseSpaceTabDialog();
        } else {
            reportSpacesTabSwitchStatus(true);
            updateSpaceTabStatus(true);
        }
    }

    /**
     * Offer dialog for turning the space tab on, shown from showOpenSpaceTabDialog. The text array
     * has its first entry left null, then the message, the confirm label and the cancel label.
     * Confirming posts a runnable that checks the switch, reports "on" and commits the enabled
     * state. Cancelling only logs.
     */
    private void showDialog() {
        String[] textArray =
                new String[]{
                        null,
                        mContext.getString(R.string.open_space_tab_switch_dialog),
                        mContext.getString(R.string.im_express_helper_turn_on),
                        mContext.getString(R.string.cancel)
                };
        GeneralAlertDialogFragment.Listener listener =
                new GeneralAlertDialogFragment.Listener() {
                    @Override
                    public void onConfirm() {
                        LogUtils.info(TAG, "press enable\uff0cupdate space tab switch status on");
                        mainThreadHandler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        mDisplaySpaceTabSwitch.setChecked(true);
                                        reportSpacesTabSwitchStatus(true);
                                        updateSpaceTabStatus(true);
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.info(TAG, "press cancel\uff0cnot open the space tab switch");
                    }
                };
        GeneralAlertDialogFragment.showDialog(textArray, getFragmentManager(), listener);
    }

    /**
     * Updates the cached field, persists 1 or 0, and switches moment and story reminder
     * notifications together. SpaceTabSwitchEvent is posted only when the context is in magic
     * window mode.
     */
    private void updateSpaceTabStatus(boolean isCheck) {
        mIsDisplaySpaceTabEnable = isCheck;
        MessageDeliveryHelper.getInstance()
                .setDisplaySpaceTabStatus(isCheck ? ENABLE_VALUE : DISABLE_VALUE);
        updatePostAndStoryNotificationStatus(isCheck);
        if (UiUtils.isInMagicWindow(mContext)) {
            EventBus.getDefault().post(new SpaceTabSwitchEvent(isCheck));
        }
    }

    /**
     * The analytics map carries the literal strings "on" and "off" under selectType.
     */
    private void reportSpacesTabSwitchStatus(boolean isCheck) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // no need report boolean, report on/off
        map.put("selectType", isCheck ? "on" : "off");
        HaHelper.onEvent("1328", map);
    }

    /**
     * Confirm dialog for turning the space tab off, shown with a red confirm button. Confirming
     * posts ClickCloseSpaceTabEvent, reports it and commits the disabled state. Cancelling
     * re-checks the switch on the main thread; the field is still true, so
     * updateDisplaySpaceTabStatus returns early.
     */
    private void showCloseSpaceTabDialog() {
        String[] textArray =
                new String[]{
                        null,
                        mContext.getString(R.string.display_space_tab_dialog),
                        mContext.getString(R.string.disable_dialog),
                        mContext.getString(R.string.cancel)
                };
        GeneralAlertDialogFragment.Listener listener =
                new GeneralAlertDialogFragment.Listener() {
                    @Override
                    public void onConfirm() {
                        LogUtils.info(TAG, "press disable\uff0cupdate space tab switch status off");
                        EventBus.getDefault().post(new ClickCloseSpaceTabEvent());
                        HaHelper.onEvent("1329");
                        updateSpaceTabStatus(false);
                    }

                    @Override
                    public void onCancel() {
                        mainThreadHandler.post(
                                () -> {
                                    mDisplaySpaceTabSwitch.setChecked(true);
                                    HaHelper.onEvent("1330");
                                });
                    }
                };
        GeneralAlertDialogFragment.showDialogWithRedConfirmButton(
                textArray, getFragmentManager(), listener, false);
    }

    /**
     * Post and story reminders follow the space tab switch as one pair; both get the same value.
     */
    private void updatePostAndStoryNotificationStatus(boolean isCheck) {
        StoryReminderNotificationHelper.getInstance().setMomentReminderNotificationEnable(isCheck);
        StoryReminderNotificationHelper.getInstance().setStoryReminderNotificationEnable(isCheck);
    }

    // feedback display
    private void initShowDisplayedSwitchValue() {
        // Registers for pushed user info, which updateUserInfo uses to correct this switch and the
        // stranger SMS switch. The initial state comes from MessageDeliveryHelper and is set
        // before the listener is attached.
        UserMsgSettingHelper.getInstance().addUserListener(userMsgSettingListener);
        mDisplayBtn = (HwSwitch) mView.findViewById(R.id.hicall_delivery_feedback_btn);
        mIsDisplayFeedbackEnable = MessageDeliveryHelper.getInstance().isDisplayEnable();
        mDisplayBtn.setChecked(mIsDisplayFeedbackEnable);
        mDisplayBtn.setOnCheckedChangeListener(
                (button, status) -> onShowDisplayedSwitchChecked(status));
    }

    /**
     * Runs when user info is pushed or queried, possibly off the main thread, so the switch is set
     * through runOnUiThread. A read-ack of 1 means on and any other non-null value means off. The
     * field is assigned before setChecked, so the switch listener's guard returns early. The
     * stranger SMS part always runs, even when the read-ack part is skipped.
     */
    private void updateUserInfo(LocalUserInfoResp localUserInfoResp) {
        // getActivity may be null
        LogUtils.info(TAG, "updateUserInfo");
        Activity activity = getActivity();
        if (localUserInfoResp != null
                && localUserInfoResp.getRequireReadAck() != null
                && activity != null) {
            LogUtils.info(TAG, "updateUserInfo read ack : "
                    + localUserInfoResp.getRequireReadAck());
            mIsDisplayFeedbackEnable = (localUserInfoResp.getRequireReadAck() == 1);
            activity.runOnUiThread(() -> mDisplayBtn.setChecked(mIsDisplayFeedbackEnable));
            MessageDeliveryHelper.getInstance().setDisplayEnable(mIsDisplayFeedbackEnable);
        }
        updateUserInfoNotReceiveStrangerSmsSwitch(localUserInfoResp);
    }

    /**
     * A notReceiveStrangerMsg value of 1 checks the switch and any other non-null value unchecks
     * it, matching the 1/0 sent by updateStrangerSmsReceiveSetting. The field is set before
     * setChecked so the guard swallows the resulting callback. A null response, missing value or
     * detached fragment changes nothing.
     */
    private void updateUserInfoNotReceiveStrangerSmsSwitch(
            LocalUserInfoResp localUserInfoResp) {
        Activity activity = getActivity();
        LogUtils.info(TAG, "updateUserInfoNotReceiveStrangerSmsSwitch()");
        if (localUserInfoResp != null
                && localUserInfoResp.getNotReceiveStrangerMsg() != null
                && activity != null) {
            mIsStrangerSmsReceiveCheck = (localUserInfoResp.getNotReceiveStrangerMsg() == 1);
            LogUtils.info(TAG, "updateUserInfoNotReceiveStrangerSmsSwitch(),"
                    + "switch is : " + mIsStrangerSmsReceiveCheck);
            activity.runOnUiThread(() ->
                    mStrangerSmsReceiveSwitch.setChecked(mIsStrangerSmsReceiveCheck));
            MessageDeliveryHelper.getInstance()
                    .setStrangerMessageReceiveEnable(mIsStrangerSmsReceiveCheck);
        }
    }

    // feedback display
    private void onShowDisplayedSwitchChecked(boolean isChecked) {
        if (mIsDisplayFeedbackEnable == isChecked) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("selectType", isChecked ? "0" : "1");
        HaHelper.onEvent("1386", map);
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), null);
            // Reset switch button after three hundred milliseconds
            mainThreadHandler.postDelayed(() -> mDisplayBtn.setChecked(!isChecked), SWITCH_RESET_DELAY);
            return;
        }
        ThreadExecutor.getInstance().execute(() -> updateShowDisplayedSetting(isChecked));
    }

    // feedback display
    private void updateShowDisplayedSetting(boolean isCheck) {
        UserProfileEntity userProfileEntity = new UserProfileEntity();
        userProfileEntity.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
        userProfileEntity.setRequireReadAck(isCheck ? 1 : 0);
        userProfileEntity.setIsDiffusion(1);

        NotifyUserInfoEntity notifyUserInfoEntity = new NotifyUserInfoEntity();
        notifyUserInfoEntity.setEventType("USER_INFO_NOTIFY");
        notifyUserInfoEntity.setContent("DISPLAY");
        userProfileEntity.setEventContent(JsonUtils.toJson(notifyUserInfoEntity));

        LogUtils.info(TAG, "update user show display profile");
        HwUserManager.updateUserProfile(
                userProfileEntity,
                new IRequestCallback<UserProfileResp>() {
                    @Override
                    public void onRequestSuccess(int requestId, UserProfileResp userProfileResp) {
                        LogUtils.info(TAG, "update use show display profile success");
                        mIsDisplayFeedbackEnable = isCheck;
                        MessageDeliveryHelper.getInstance().setDisplayEnable(mIsDisplayFeedbackEnable);
                    }

                    @Override
                    public void onRequestFailure(int errorCode, String result) {
                        LogUtils.info(TAG, "update user show display profile failed " + result);
                    }
                });
    }

    /**
     * Before initAppUpdateItem has run, the red dot view is null and nothing happens. Otherwise
     * the dot is visible exactly when UpdateUtils reports a newer version.
     */
    private void refreshUpdateRedPoint() {
        if (mUpdateRedPoint == null) {
            return;
        }
        boolean haveNewAppVersion = UpdateUtils.haveNewAppVersion();
        LogUtils.info(TAG, "refreshUpdateRedPoint: haveNewAppVersion = " + haveNewAppVersion);
        mUpdateRedPoint.setVisibility(haveNewAppVersion ? View.VISIBLE : View.GONE);
    }

    private void initSmsFolderSwitch() {
        HwColumnLinearLayout smsFolderSwitchLayout =
                (HwColumnLinearLayout) mView.findViewById(R.id.hi_setting_sms_folder_layout);
        // Wi-Fi-only tablets hide the SMS folder row entirely; elsewhere it is forced visible
        // before binding.
        if (CommonUtilMethods.IS_WIFIONLY_TABLET) {
            LogUtils.debug(TAG, "only wifi tablet");
            smsFolderSwitchLayout.setVisibility(View.GONE);
            return;
        }
        smsFolderSwitchLayout.setVisibility(View.VISIBLE);
        HwSwitch smsFolderSwitch =
                (HwSwitch) mView.findViewById(R.id.hi_setting_sms_folder_switch);
        boolean isSmsFolderChecked =
                SharedPreferencesUtils.getSmsFolderStatus(mContext);
        LogUtils.info(TAG, "getSmsFolderStatus:" + isSmsFolderChecked);
        smsFolderSwitch.setChecked(isSmsFolderChecked);
        // Each toggle reports analytics, saves the status and posts SmsFolderSwitchEvent with the
        // new value on the default EventBus. The initial setChecked above runs before this
        // listener exists, so it posts nothing.
        smsFolderSwitch.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    LogUtils.info(TAG, "setOnCheckedChangeListener:" + isChecked);
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    map.put("switch_status", isChecked ? "on" : "off");
                    HaHelper.onEvent("1622", map);
                    SharedPreferencesUtils.saveSmsFolderStatus(mContext, isChecked);
                    EventBus.getDefault().post(new SmsFolderSwitchEvent(isChecked));
                });
    }

    private void initNotificationReminder() {
        View view = this.mView.findViewById(R.id.hi_setting_notify_item_layout);
        if (!mIsSupportMessageFeature) {
            view.setVisibility(View.GONE);
            return;
        }
        this.mView
                .findViewById(R.id.hi_setting_notify_item)
                .setOnClickListener(
                        new NoDuplicateClickListener() {
                            @Override
                            public void onDuplicateClick() {
                                // do nothing
                            }

                            @Override
                            public void onNormalClick(View v) {
                                if (mContext == null) {
                                    return;
                                }
                                HaHelper.onEvent("1372");
                                ActivityHelper.startActivity(
                                        mContext,
                                        new Intent(
                                                mContext,
                                                NotificationManagerSettingActivity.class));
                            }
                        });
    }

    private void initEnterToSendSwitch() {
        HwColumnLinearLayout layout = (HwColumnLinearLayout)
                mView.findViewById(R.id.hi_setting_enter_to_send_layout);
        // Unlike most rows, this one is always made visible, with no feature or device check.
        layout.setVisibility(View.VISIBLE);
        HwSwitch sendTypeSwitch = mView.findViewById(R.id.hi_setting_enter_to_send_switch);
        boolean checked = SharedPreferencesUtils.getEnterToSendStatus(mContext);
        LogUtils.info(TAG, "getEnterToSendCheckStatus:" + checked);
        sendTypeSwitch.setChecked(checked);
        // The toggle reports under event ID 1622 with switch_status "on" or "off" and saves the
        // status; no event bus message is posted.
        sendTypeSwitch.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    LogUtils.info(TAG, "setOnCheckedChangeListener:" + isChecked);
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    map.put("switch_status", isChecked ? "on" : "off");
                    HaHelper.onEvent("1622", map);
                    SharedPreferencesUtils.saveEnterToSendStatus(mContext, isChecked);
                });
    }

    private void initOfficialAccountManager() {
        View view = this.mView.findViewById(R.id.hi_meetime_helper_item_layout);
        // Without the message feature the helper row is hidden and gets no listener.
        if (!mIsSupportMessageFeature) {
            view.setVisibility(View.GONE);
            return;
        }
        this.mView
                .findViewById(R.id.hi_meetime_helper_item)
                .setOnClickListener(
                        new NoDuplicateClickListener() {
                            @Override
                            public void onDuplicateClick() {
                                // do nothing
                            }

                            @Override
                            public void onNormalClick(View v) {
                                HaHelper.onEvent("1416");
                                ActivityHelper.startActivity(
                                        mContext,
                                        new Intent(
                                                mContext,
                                                HiMeeTimeHelperActivity.class));
                            }
                        });
    }

    private void initStrangerRecommendSwitch() {
        // The stranger recommend row is shown and bound only with the status story feature;
        // otherwise its visibility comes from the layout.
        if (!AppConfig.getInstance().isSupportStatusStoryFeature()) {
            return;
        }
        mView.findViewById(R.id.hi_setting_stranger_recommend_column)
                .setVisibility(View.VISIBLE);
        mView.findViewById(R.id.hi_setting_stranger_recommend_switch)
                .setOnClickListener(
                        new NoDuplicateClickListener() {
                            @Override
                            public void onDuplicateClick() {
                                // do nothing
                            }

                            @Override
                            public void onNormalClick(View v) {
                                HaHelper.onEvent("1901");
                                ActivityHelper.startActivity(
                                        mContext,
                                        new Intent(
                                                mContext,
                                                StrangersSwitchActivity.class));
                            }
                        });
    }

    private void initStrangerSmsReceiveSwitch() {
        // This adds the same listener object that initShowDisplayedSwitchValue adds; both are
        // removed by the single removeListener call in onDestroy.
        UserMsgSettingHelper.getInstance().addUserListener(userMsgSettingListener);
        // disable receive stranger SMS switch
        mStrangerSmsReceiveSwitch =
                (HwSwitch) mView.findViewById(R.id.hi_setting_receive_stranger_sms_confirm_switch);
        mIsStrangerSmsReceiveCheck = MessageDeliveryHelper.getInstance()
                .isStrangerMessageReceiveEnable();
        LogUtils.info(TAG, "initStrangerSmsReceiveSwitch(),"
                + "mIsStrangerSmsReceiveCheck=" + mIsStrangerSmsReceiveCheck);
        // Set before the listener is attached, so the initial value does not start a profile
        // update.
        mStrangerSmsReceiveSwitch.setChecked(mIsStrangerSmsReceiveCheck);
        mStrangerSmsReceiveSwitch.setOnCheckedChangeListener(
                (buttonView, isChecked) -> onStrangerSmsReceiveSwitchChecked(isChecked));
    }

    /**
     * Stops on a value equal to the committed field; this covers every programmatic reset and
     * every outside sync. The analytics selectType is "0" for checked and "1" for unchecked. With
     * no network, the delayed flip back carries the old value and stops at the guard. The update
     * runs on ThreadExecutor.
     */
    private void onStrangerSmsReceiveSwitchChecked(boolean isChecked) {
        if (mIsStrangerSmsReceiveCheck == isChecked) {
            // same as old
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("selectType", isChecked ? "0" : "1");
        HaHelper.onEvent("1655", map);
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), null);
            // Reset switch button after three hundred milliseconds
            mainThreadHandler.postDelayed(
                    () -> mStrangerSmsReceiveSwitch.setChecked(!isChecked), SWITCH_RESET_DELAY);
            return;
        }
        ThreadExecutor.getInstance()
                .execute(() -> updateStrangerSmsReceiveSetting(isChecked));
    }

    /**
     * Sends notReceiveStrangerMsg as 1 when checked and 0 otherwise, with isDiffusion 1, plus a
     * JSON event of type EVENT_TSTRANGER_MSG_NOT_RECEIVE carrying the same flag. Success commits
     * the field and MessageDeliveryHelper.
     */
    private void updateStrangerSmsReceiveSetting(boolean isCheck) {
        UserProfileEntity userProfileEntity = new UserProfileEntity();
        userProfileEntity.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
        userProfileEntity.setNotReceiveStrangerMsg(isCheck ? 1 : 0);
        userProfileEntity.setIsDiffusion(1);

        StrangerMsgUserInfoEntity strangerMsgUserInfoEntity = new StrangerMsgUserInfoEntity();
        strangerMsgUserInfoEntity.setEventType("EVENT_TSTRANGER_MSG_NOT_RECEIVE");
        strangerMsgUserInfoEntity.setNotReceiveStrangerMsg(isCheck ? 1 : 0);
        userProfileEntity.setEventContent(JsonUtils.toJson(strangerMsgUserInfoEntity));

        LogUtils.info(TAG, "updateStrangerSmsReceiveSetting(), update userProfileEntity profile");
        HwUserManager.updateUserProfile(
                userProfileEntity,
                new IRequestCallback<UserProfileResp>() {
                    @Override
                    public void onRequestSuccess(int requestId, UserProfileResp userProfileResp) {
                        LogUtils.info(TAG, "updateUserProfile(), update profile success");
                        mIsStrangerSmsReceiveCheck = isCheck;
                        MessageDeliveryHelper.getInstance().setStrangerMessageReceiveEnable(
                                mIsStrangerSmsReceiveCheck);
                    }

                    @Override
                    public void onRequestFailure(int errorCode, String result) {
                        LogUtils.info(TAG, "updateUserProfile(),update profile failed result="
                                + result);
                        // On failure the switch is flipped back on the UI thread when the context
                        // is an Activity. Because the field still holds the old value, the
                        // resulting callback stops at the guard.
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).runOnUiThread(() ->
                                    mStrangerSmsReceiveSwitch.setChecked(!isCheck));
                        }
                    }
                });
    }

    /**
     * The switch starts from the stored preference and is then corrected by a local user info
     * query. The listener is attached before that query returns, so the query's callback assigns
     * mInviteConfirmCheck before calling setChecked to keep the guard from re-sending the value.
     */
    private void initInviteConfirmSwitch() {
        HwSwitch switchBtn =
                (HwSwitch) mView.findViewById(R.id.hi_setting_invite_confirm_switch);
        mInviteConfirmCheck =
                SharedPreferencesUtils.getInviteToGroupConfirmMode(mContext);
        switchBtn.setChecked(mInviteConfirmCheck);
        switchBtn.setOnCheckedChangeListener(
                ((buttonView, isCheck) -> onInviteConfirmSwitchChecked(switchBtn, isCheck)));

        String accountId = AccountUtils.getAccountId(mContext);
        int ret = HwUserManager.queryLocalUserInfo(false,
                HiUserManager.buildQueryLocalParam(accountId, TAG),
                new IRequestCallback<LocalUserInfoResp>() {
                    @Override
                    public void onRequestSuccess(int requestId, LocalUserInfoResp localUserInfoResp) {
                        // If the returned version equals the cached user info version, the cached
                        // copy replaces the response and is pushed through updateUserInfo.
                        // Otherwise the new response is cached and updateUserInfo is not called
                        // here.
                        if (localUserInfoResp != null
                                && TextUtils.equals(localUserInfoResp.getVersion(),
                                UserMsgSettingHelper.getInstance().getUserInfoVersion())) {
                            localUserInfoResp = UserMsgSettingHelper.getInstance()
                                    .getCachedUserInfo();
                            updateUserInfo(localUserInfoResp);
                        } else {
                            UserMsgSettingHelper.getInstance().cacheUserInfo(localUserInfoResp);
                        }
                        if (localUserInfoResp == null) {
                            return;
                        }
                        LogUtils.info(TAG, "invite switch "
                                + localUserInfoResp.getAskBeforeAddToGroup());

                        Activity activity = getActivity();
                        if (activity == null || localUserInfoResp.getAskBeforeAddToGroup() == null) {
                            return;
                        }
                        // An askBeforeAddToGroup value of 1 means on and any other non-null value
                        // means off. The result is applied to the switch on the UI thread and
                        // saved to preferences.
                        mInviteConfirmCheck = localUserInfoResp.getAskBeforeAddToGroup() == 1;
                        activity.runOnUiThread(() -> switchBtn.setChecked(mInviteConfirmCheck));
                        SharedPreferencesUtils.saveInviteToGroupConfirmMode(mContext,
                                mInviteConfirmCheck);
                    }

                    @Override
                    public void onRequestFailure(int errorCode, String result) {
                        LogUtils.info(TAG, "query user profile failed " + result);
                        BaseCodeConstants.logError(TAG, errorCode, "initInviteConfirmSwitch_"
                                + "onRequestFailure_result: " + result);

                        LinkedHashMap<String, String> map = new LinkedHashMap<>();
                        map.put("errorCode", String.valueOf(errorCode));
                        map.put("reason", result);
                        HaHelper.onReportException("1460", map);

                        // Every failure is reported as exception 1460 with its code and reason;
                        // only error code 20404 also asks UserMsgSettingHelper to upload the user
                        // info.
                        if (errorCode != 20404) {
                            return;
                        }
                        UserMsgSettingHelper.getInstance().uploadUserInfo();
                    }
                });

        // A return value of 1 from queryLocalUserInfo is logged as an error through
        // BaseCodeConstants; other return values are not inspected.
        if (ret == 1) {
            BaseCodeConstants.logError(TAG, ret, "initInviteConfirmSwitch");
        }
    }

    /**
     * Returns when the value matches the cached field, then reports selectType "0" for checked and
     * "1" for unchecked. With no network it shows the dialog and flips the switch back after the
     * delay. Otherwise it hands off to updateInviteConfirmSetting on a background thread.
     */
    private void onInviteConfirmSwitchChecked(HwSwitch invite, boolean isCheck) {
        if (mInviteConfirmCheck == isCheck) {
            // same as old
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("selectType", isCheck ? "0" : "1");
        HaHelper.onEvent("1368", map);
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), null);
            // Reset switch button after three hundred milliseconds
            mainThreadHandler.postDelayed(() -> invite.setChecked(!isCheck), SWITCH_RESET_DELAY);
            return;
        }
        ThreadExecutor.getInstance().execute(() -> updateInviteConfirmSetting(isCheck));
    }

    /**
     * The cached field is updated before the request is sent, and preferences are written only in
     * the success callback. The profile carries askBeforeAddToGroup as 1 or 0 and, unlike the
     * other two updates, no isDiffusion flag or event content.
     */
    private void updateInviteConfirmSetting(boolean isCheck) {
        mInviteConfirmCheck = isCheck;

        UserProfileEntity userProfileEntity = new UserProfileEntity();
        userProfileEntity.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
        userProfileEntity.setAskBeforeAddToGroup(isCheck ? 1 : 0);

        LogUtils.info(TAG, "update User profile");
        HwUserManager.updateUserProfile(
                userProfileEntity,
                new IRequestCallback<UserProfileResp>() {
                    @Override
                    public void onRequestSuccess(int requestId, UserProfileResp userProfileResp) {
                        LogUtils.info(TAG, "update user profile success");
                        SharedPreferencesUtils.saveInviteToGroupConfirmMode(
                                mContext, mInviteConfirmCheck);
                    }

                    @Override
                    public void onRequestFailure(int errorCode, String result) {
                        LogUtils.info(TAG, "update user profile failed " + result);
                        LinkedHashMap<String, String> map = new LinkedHashMap<>();
                        map.put("errorCode", String.valueOf(errorCode));
                        map.put("reason", result);
                        HaHelper.onReportException("1460", map);
                    }
                });
    }

    /**
     * The host activity asks for the dialog through a boolean intent extra. Removing the extra
     * before showing the dialog means later resumes on the same intent do not show it again.
     */
    private void showOpenSpaceTabDialog() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        if (IntentHelper.getBooleanExtra(intent, "is_show_space_tab_dialog",
                false)) {
            intent.removeExtra("is_show_space_tab_dialog");
            showDialog();
        }
    }

    private void initIncomingCallNotificationLayout() {
        View icNotificationSettingView =
                mView.findViewById(R.id.hi_setting_ic_notification_setting_layout);
        // The incoming call notification row and its mode label are set up only when
        // NotificationUtils reports live support; otherwise the row is hidden.
        if (NotificationUtils.isPropSupportLive()) {
            ViewUtils.setViewVisible(icNotificationSettingView);
            initIncomingCallNotification();
        } else {
            ViewUtils.setViewGone(icNotificationSettingView);
        }
    }

    private void initIncomingCallNotification() {
        mInomingCallSelectedMode =
                NotificationUtils.getIncomingCallSelectedMode(mContext);
        setIncomingCallSelectedMode(mInomingCallSelectedMode);
        mView.findViewById(R.id.hi_setting_ic_notification_setting_item)
                .setOnClickListener(
                        new NoDuplicateClickListener() {
                            @Override
                            public void onDuplicateClick() {
                                // do nothing
                            }

                            @Override
                            public void onNormalClick(View v) {
                                if (mContext == null) {
                                    return;
                                }
                                Intent intent =
                                        new Intent(
                                                mContext,
                                                IncomingCallNotificationSettingActivity.class);
                                // Started for a result so that onActivityResult can refresh the
                                // mode label when the setting screen returns RESULT_OK.
                                ActivityHelper.startActivityForResult(
                                        HiMenuSettingsFragment.this, intent,
                                        REQUEST_CODE_INCOMING_CALL_MODE_SETTING);
                            }
                        });
    }

    /**
     * Maps the mode to its label: 0 is full screen, 1 is banner, and anything else is an empty
     * string. For example, a stored mode of 1 shows the banner string. A missing context or
     * missing label view leaves the text unchanged.
     */
    private void setIncomingCallSelectedMode(int mode) {
        if (mContext == null) {
            return;
        }
        String modeStr;
        switch (mode) {
            case INCOMING_CALL_FULL_SCREEN_MODE:
                modeStr = mContext.getString(R.string.incoming_full_screen);
                break;
            case INCOMING_CALL_BANNER_NOTIFICATION_MODE:
                modeStr = mContext.getString(R.string.incoming_horizontal_notification);
                break;
            default:
                modeStr = "";
                break;
        }
        TextView selectedMode =
                (HwTextView) mView.findViewById(R.id.ic_notification_setting_mode_selected);
        if (selectedMode != null) {
            selectedMode.setText(modeStr);
        }
    }

    private void initSettingChatWallpaper() {
        this.mView.findViewById(R.id.hi_setting_chat_wallpaper_item)
                .setOnClickListener(new NoDuplicateClickListener() {
                    @Override
                    public void onDuplicateClick() {
                        // do nothing
                    }

                    @Override
                    public void onNormalClick(View view) {
                        LogUtils.info(TAG, "go to settings wallpaper activity");
                        HaHelper.onEvent("9100");
                        ActivityHelper.startActivity(mContext,
                                new Intent(mContext, HiChatWallpaperSettingsActivity.class));
                    }
                });
    }

    // disable receive stranger calls
    private void initRejectStrangerCallSwitch() {
        // The reject-stranger-call row exists only for region 1; elsewhere
        // mRejectStrangerCallSwitch stays null, which the preferences listener checks for.
        if (LoginUtils.getRegion() != 1) {
            return;
        }
        mView.findViewById(R.id.hicall_reject_strange_call_layout).setVisibility(View.VISIBLE);
        mRejectStrangerCallSwitch = (HwSwitch) mView.findViewById(R.id.hicall_reject_strange_call_switch);
        boolean rejectStrangerCallStatus =
                com.huawei.hicontacts.utils.SharedPreferencesUtils.getHiCallMeeTimeRejectStrangerCallState(mContext);
        LogUtils.info(TAG, "stranger call receive, current status:" + rejectStrangerCallStatus);
        mRejectStrangerCallSwitch.setChecked(rejectStrangerCallStatus);
        // Reports 1 for on and 0 for off, then writes the preference. That write reaches
        // sharedPreferenceChangeListener, which posts setChecked with the value the switch already
        // shows.
        mRejectStrangerCallSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LogUtils.info(TAG, "stranger call receive, checked:" + isChecked);
            HiAnalyticsHelper.sendReport(9643, MapHelper.getValue(
                    9643), isChecked ? ENABLE_VALUE : DISABLE_VALUE);
            com.huawei.hicontacts.utils.SharedPreferencesUtils.setHiCallMeeTimeRejectStrangerCallState(mContext,
                    isChecked);
        });
    }

    private void initVideoRingtoneSetting() {
        mView.findViewById(R.id.hi_video_ringtone_item).setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
                // do nothing
            }

            @Override
            public void onNormalClick(View view) {
                HaHelper.onEvent("8070");
                ActivityHelper.startActivity(mContext, new Intent(mContext, VideoRingtoneActivity.class));
            }
        });
    }

    /**
     * Resets the badge to its initial state, then reads the stored video ringtone for the current
     * account. A stored CHECKING status shows the checking mark and CHECK_FAIL shows the failure
     * mark; no record or any other status leaves the initial state.
     */
    private void updateVideoRingtoneSettingState() {
        updateVideoRingtoneStatus(VIDEO_RINGTONE_INIT);
        VideoRingtoneModel videoRingtoneDb =
                VideoRingtoneManager.getOwnLocalVideoRingtone(
                        com.huawei.user.videoringtone.utils.AccountUtils.getCurrentAccountId());
        if (videoRingtoneDb != null) {
            int ringtoneStatus = videoRingtoneDb.getStatus();
            if (ringtoneStatus == RiskResult.CHECKING.getIndex()) {
                updateVideoRingtoneStatus(VIDEO_RINGTONE_CHECKING);
            }
            if (ringtoneStatus == RiskResult.CHECK_FAIL.getIndex()) {
                updateVideoRingtoneStatus(VIDEO_RINGTONE_CHECK_FAIL);
            }
        }
    }

    /**
     * View changes are posted through the host activity's runOnUiThread. The initial state removes
     * the checking mark with GONE but keeps the failure mark's space with INVISIBLE, while the
     * other two states toggle between VISIBLE and INVISIBLE.
     */
    private void updateVideoRingtoneStatus(int status) {
        getActivity().runOnUiThread(() -> {
            switch (status) {
                case VIDEO_RINGTONE_CHECKING:
                    mView.findViewById(R.id.hi_video_ringtone_signal_checking).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.hi_video_ringtone_signal_check_fail).setVisibility(View.INVISIBLE);
                    break;
                case VIDEO_RINGTONE_CHECK_FAIL:
                    mView.findViewById(R.id.hi_video_ringtone_signal_checking).setVisibility(View.INVISIBLE);
                    mView.findViewById(R.id.hi_video_ringtone_signal_check_fail).setVisibility(View.VISIBLE);
                    break;
                case VIDEO_RINGTONE_INIT:
                    mView.findViewById(R.id.hi_video_ringtone_signal_checking).setVisibility(View.GONE);
                    mView.findViewById(R.id.hi_video_ringtone_signal_check_fail).setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        });
    }

    private void registerSharedPreferenceChangeListener() {
        // The preferences file comes from SharedPreferencesHelper for mContext. When it is null,
        // nothing is registered and the later unregister also does nothing.
        mSharedPreferences = SharedPreferencesHelper.getPreferencesFromFileName(mContext);
        Optional.ofNullable(mSharedPreferences).ifPresent(sharedPreferences ->
                sharedPreferences.registerOnSharedPreferenceChangeListener(sharedPreferenceChangeListener));
    }

    private void unRegisterSharedPreferenceChangeListener() {
        // The same listener field is passed as at registration, because SharedPreferences matches
        // listeners by identity.
        Optional.ofNullable(mSharedPreferences).ifPresent(sharedPreferences ->
                sharedPreferences.unregisterOnSharedPreferenceChangeListener(
                        sharedPreferenceChangeListener));
    }
}
