/*
 * Builds an account settings screen inside a fragment, wiring each row of an inflated layout to
 * local preferences, a remote register service, an app update checker or another activity.
 * onCreate sets mContext and registers listeners for preference, account and bound-number changes,
 * onCreateView runs one init method per row, and onDestroy removes the same listeners. Events that
 * may arrive off the main thread go through AccountSettingsHandler, which runs on the main looper
 * and drops messages once the fragment is detached, or through runOnUiThread. Toggles backed by
 * the remote service keep a field or preference as the last confirmed value and compare every
 * switch change against it. On failure they roll the switch back, and because the rollback equals
 * the stored value it does not start a second request.
 */
package com.huawei.meetime.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.Constants;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.HwResponseCallback;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicallmanager.notification.NotificationUtils;
import com.huawei.hicontacts.blacklist.list.BlackListActivity;
import com.huawei.hicontacts.missedcall.MissedCallPubApi;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.statistical.MapHelper;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.R;
import com.huawei.meetime.common.utils.ViewUtils;
import com.huawei.meetime.guide.GuidanceActivity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hms.HmsActionUtils;
import com.huawei.meetime.hms.HmsManager;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.meetime.login.settings.HiDeviceManagerSettingActivity;
import com.huawei.meetime.login.settings.IncomingCallNotificationSettingActivity;
import com.huawei.meetime.util.AccountPhotoUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.linkturbo.LinkTurboSwitchUtil;
import com.huawei.meetime.utils.UpdateSdkUtils;
import com.huawei.meetime.utils.UpdateUtils;
import com.huawei.meetime.utils.Utils;
import com.huawei.moments.feedback.HwFeedbackApi;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.huawei.uikit.hwswitch.widget.HwSwitch;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.huawei.updatesdk.service.otaupdate.UpdateParams;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HiCall account details Fragment
 */
public class HiCallAccountSettingsFragment extends Fragment {

    private static final String CLASS_NAME_HICALL_INTRODUCE_ACTIVITY = "com.huawei.meetime.contacts.HiCallIntroduceActivity";

    private static final String CLASS_NAME_HICALL_INTERWORKING_ACTIVITY =
        "com.huawei.meetime.login.activity.HiCallInterworkingActivity";

    private static final String TAG = "HiCallAccountSettingsFragment";

    /**
     * Message codes handled by AccountSettingsHandler: 1 to 3 re-read the number, photo and
     * nickname from preferences, while 1005 only re-enables the interworking switch.
     */
    private static final int MSG_REFRESH_NUMBER_SETTINGS_VIEW = 1;

    private static final int MSG_REFRESH_ACCOUNT_PHOTO = 2;

    private static final int MSG_REFRESH_ACCOUNT_NICKNAME = 3;

    private static final int MSG_QUERY_INTERWORKING_TIMEOUT = 1005;

    /**
     * Request code used when starting the about screen; a RESULT_OK coming back under it finishes
     * the host activity.
     */
    private static final int REQUEST_CODE_UNBIND_DEVICE = 102;

    // 接听来电全屏显示
    private static final int INCOMING_CALL_FULL_SCREEN_MODE = 0;

    // 接听来电横幅通知显示
    private static final int INCOMING_CALL_BANNER_NOTIFICATION_MODE = 1;

    /**
     * Key read from the Bundle returned by queryCallLogSwitch; a missing key counts as false.
     */
    private static final String IS_SUPPORT_CALL_LOG_KEY = "isSupportCallLog";

    /**
     * Request code for the incoming-call mode screen; on RESULT_OK the chosen mode is read back
     * through NotificationUtils, not from the result Intent.
     */
    private static final int REQUEST_CODE_INCOMING_CALL_MODE_SETTING = 103;

    /**
     * Key read from the Bundle returned by queryInterworkingSwitch; a missing key counts as false.
     */
    private static final String KEY_INTERWORKING = "isSupportInterworking";

    /**
     * Milliseconds (20 s) after which the interworking switch is re-enabled if the query callback
     * has not removed the timeout message first.
     */
    private static final int DEFAULT_TIMEOUT = 20000;

    /**
     * Keys written in onSaveInstanceState; initValues reads the same three keys back when the
     * fragment is recreated.
     */
    private static final String SAVE_INSTANCE_HMS_INFO = "save_instance_hms_info";

    private static final String SAVE_INSTANCE_HICALL_ENABLE = "save_instance_hicall_enable";

    private static final String SAVE_INSTANCE_QUERY_COMPLETE = "save_instance_query_complete";

    /**
     * Passed to HmsActionUtils.startHmsAccountSettings when the account summary row is tapped;
     * onActivityResult has no case for it, so its result falls to the default branch.
     */
    private static final int HW_ACCOUNT_CHANNEL_REQUEST_CODE = 10005;

    /**
     * Milliseconds to wait before flipping a switch back after the no-network dialog has been
     * shown.
     */
    private static final long SWITCH_RESET_DELAY = 300;

    /**
     * Values sent with analytics event 6051: 1 when the recommend switch is turned on, 2 when it
     * is turned off.
     */
    private static final int MEETIME_RECOMMEND_SWITCH_STATUS_ON = 1;

    private static final int MEETIME_RECOMMEND_SWITCH_STATUS_OFF = 2;

    /**
     * Created during field initialization, before onCreate, and bound to the main looper, so every
     * listener below can hand UI work to it from any thread.
     */
    private Handler mHandler = new AccountSettingsHandler(this);

    // HiCall meeTime is enable
    private boolean mIsHiCallEnable;

    // HiCall flow switch
    private boolean mIsHiCallFlowEnable;

    // 账号概要
    private View mAccountSummaryLayout;

    private TextView mUserProfileNickName;

    private ImageView mUserProfilePhoto;

    /**
     * Last nickname shown; refreshAccountNickName compares the stored nickname against it to skip
     * redundant view updates.
     */
    private String mAccountNickName;

    /**
     * Set from getActivity() in onCreate and used as the Context for preferences, intents and
     * remote callbacks; several click handlers check it for null before use.
     */
    private Context mContext;

    /**
     * 获取到的呼叫号码
     */
    private TextView mCurCallNumber;

    private LinearLayout mFlowSwitchLayout;

    /**
     * 设置中的呼叫号码布局
     */
    private View mSettingNumberLayout;

    private View mUpdateArrow;

    private View mView;

    /**
     * Last incoming-call mode read from NotificationUtils; 0 shows the full-screen label, 1 the
     * banner label, and any other value an empty label.
     */
    private int mInomingCallSelectedMode;

    /**
     * Version code kept from the last status-7 update result; a later status 4 uses it to mark
     * that version as not to be reminded again.
     */
    private String mUpgradeVersionCode;

    private ParcelHmsInfoEntity mHmsInfo;

    private HwSwitch mHiCallFlowSwitch;

    private HwSwitch mInterworkingSwitch;

    private HwSwitch mSharePrivacySwitch;

    private SharedPreferences mSharedPreferences;

    /**
     * Latest known interworking value: set before a modify request, restored from preferences if
     * that request fails, and compared against every switch change in onInterworkingChange.
     */
    private boolean mIsSupportInterworking;

    private boolean mIsQueryComplete;

    private View mUpdateLoading;

    private View mUpdateRedPoint;

    /**
     * Called when the bound phone number changes; the number rides along as the message object,
     * but the handler ignores it and refreshSettingNumber reads the number from preferences again.
     */
    private HiCallNoNumberDetectService.BindPhoneChangeListener mPhoneNumberChangeListener = phoneNumber ->
        mHandler.obtainMessage(MSG_REFRESH_NUMBER_SETTINGS_VIEW, phoneNumber).sendToTarget();

    /**
     * Receives the results of the update check started from the update row; both error callbacks
     * hide the loading indicator, and onUpdateInfo passes the extras on only when the Intent and
     * its Bundle are both present.
     */
    private CheckUpdateCallBack mUpdateCallback = new CheckUpdateCallBack() {
        @Override
        public void onMarketInstallInfo(Intent intent) {
            LogUtils.info(TAG, "Account Settings mUpdateCallback onMarketInstallInfo");
        }

        @Override
        public void onMarketStoreError(int responseCode) {
            LogUtils.error(TAG, "Settings mUpdateCallback onMarketStoreError: responseCode is " + responseCode);
            showUpdateProgress(false);
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if (intent == null) {
                LogUtils.warn(TAG, "Account Settings mUpdateCallback onUpdateInfo: intent is null.");
                return;
            }
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                LogUtils.warn(TAG, "Account Settings mUpdateCallback onUpdateInfo: bundle is null.");
                return;
            }
            handleUpdateInfo(bundle);
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
            LogUtils.error(TAG, "Settings mUpdateCallback onUpdateStoreError: responseCode is " + responseCode);
            showUpdateProgress(false);
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initValues must run before the rows are set up, because refreshSettingNumber relies on
        // mIsHiCallEnable; mContext is already set, as onCreate precedes onCreateView.
        initValues(savedInstanceState);
        mView = inflater.inflate(R.layout.hicall_account_settings_fragment, container, false);
        ScrollView scroll = mView.findViewById(R.id.scroll);

        HwScrollbarView hwScrollbarView = mView.findViewById(R.id.account_setting_scrollbar);
        // Raised above the scroll view so the scrollbar is drawn on top, then bound to it so the
        // two move together.
        hwScrollbarView.bringToFront();
        HwScrollbarHelper.bindScrollView(scroll, hwScrollbarView);

        // Row initializers; each finds its views in mView, so they must follow the inflate call,
        // and several hide their row depending on region, feature support or device type.
        initUserProfileDetails();
        // Finds mSettingNumberLayout and mCurCallNumber, and the next call finds
        // mFlowSwitchLayout; refreshSettingNumber in onResume dereferences all three.
        initSettingNumber();
        initHiCallFlowSwitch();
        initImproveAudioItem();
        initPrivacySharingItem();
        initIncomingCallNotificationLayout();
        initMissedCallLogItem();
        initBlackListItem();
        initMeeTimeDeviceManager();
        initAppUpdateItem();
        initAbout();
        initFeedback();
        initInterworkingItem();
        // Fills nickname and photo from preferences now; later changes arrive through the account
        // change listener and mHandler.
        refreshAccountInfo();
        // 设置调节margin的接口
        RingUtil.adjustMargin(getActivity(), mView);
        // Runs last, after the margin adjustment, and hides the recommend row on tablets.
        initHiCallMeetimeRecommendSwitchValue();
        return mView;
    }

    private void initValues(Bundle bundle) {
        // A fresh start reads the enabled flag from LoginUtils; a recreated fragment restores it
        // and the two other saved values instead, falling back to false or null when a key is
        // missing.
        if (bundle == null) {
            mIsHiCallEnable = LoginUtils.isHiCallEnable(mContext);
        } else {
            mIsHiCallEnable = BundleHelper.getBoolean(bundle, SAVE_INSTANCE_HICALL_ENABLE, false);
            mIsQueryComplete = BundleHelper.getBoolean(bundle, SAVE_INSTANCE_QUERY_COMPLETE, false);
            mHmsInfo = BundleHelper.getParcelable(bundle, SAVE_INSTANCE_HMS_INFO, null);
        }
    }

    private void initImproveAudioItem() {
        // Shown only in the China area and not on wifi-only tablets; otherwise the row is hidden
        // and no switch is wired.
        if (!EmuiFeatureManager.isChinaArea() || CommonUtilMethods.IS_WIFIONLY_TABLET) {
            mView.findViewById(R.id.hicall_improve_audio_item).setVisibility(View.GONE);
            return;
        }
        HwSwitch audioSwitch = mView.findViewById(R.id.hicall_improve_audio_switch);
        int status = SharedPreferencesUtils.getInt(mContext, "key_hi_call_audio_switch");
        LogUtils.info(TAG, "improve audio, current status:" + status);
        // The stored int counts as on only when it equals 1; any other value, including a missing
        // one, shows the switch off.
        audioSwitch.setChecked(status == 1);
        audioSwitch.setOnCheckedChangeListener((view, checked) -> {
            LogUtils.info(TAG, "improve audio, checked:" + checked);
            // Forwards the new state with the application context and a third argument of false;
            // this listener does not write key_hi_call_audio_switch itself.
            Optional.ofNullable(mContext).ifPresent(context ->
                LinkTurboSwitchUtil.Companion.getInstance().updateAudioSwitchStatus(
                    context.getApplicationContext(), checked, false));
        });
    }

    private void initPrivacySharingItem() {
        // When AppConfig reports the feature unsupported the row is hidden and mSharePrivacySwitch
        // stays null, which makes the preference listener skip its switch update.
        if (!AppConfig.getInstance().isSupportedSharePrivacyFeature()) {
            mView.findViewById(R.id.hicall_privacy_share_screen).setVisibility(View.GONE);
            return;
        }
        mSharePrivacySwitch = mView.findViewById(R.id.hicall_privacy_share_screen_switch);
        boolean status = SharedPreferencesHelper.getHiCallMeeTimeSharePrivacyState(mContext);
        LogUtils.info(TAG, "share privacy, current status:" + status);
        mSharePrivacySwitch.setChecked(status);
        mSharePrivacySwitch.setOnCheckedChangeListener((button, checked) -> {
            LogUtils.info(TAG, "share privacy, checked:" + checked);
            // 1--开启 0--关闭
            HiAnalyticsHelper.sendReport(9104,
                MapHelper.getValue(9104),
                checked ? 1 : 0);
            // Writing the preference also fires sharedPreferenceChangeListener, which re-reads the
            // value and posts the same state back onto this switch.
            SharedPreferencesHelper.setHiCallMeeTimeSharePrivacyState(mContext, checked);
        });
    }

    private void initMissedCallLogItem() {
        // Only region 2 shows this row; other regions leave it in its layout state and never query
        // the remote switch.
        if (LoginUtils.getRegion() != 2) {
            return;
        }
        mView.findViewById(R.id.hicall_incoming_call_reminder_item).setVisibility(View.VISIBLE);
        HwSwitch incomingCallReminderSwitch =
            mView.findViewById(R.id.hicall_incoming_call_reminder_switch);
        // The switch first shows the cached preference so it has a value at once;
        // updateMissedCallLogStatus then asks the remote service and overwrites it when the answer
        // arrives.
        boolean status = SharedPreferencesUtils.isSupportMissedCallLog(mContext);
        LogUtils.info(TAG, "incoming call reminder, current status:" + status);
        incomingCallReminderSwitch.setChecked(status);
        Optional.ofNullable(mContext).ifPresent(context ->
            updateMissedCallLogStatus(context, incomingCallReminderSwitch));
        incomingCallReminderSwitch.setOnCheckedChangeListener((button, checked) -> {
            LogUtils.info(TAG, "incoming call reminder, checked:" + checked);
            Optional.ofNullable(mContext).ifPresent(context ->
                modifyMissedCallLogStatus(context, incomingCallReminderSwitch, checked));
        });
    }

    private void initBlackListItem() {
        View blackListItem = mView.findViewById(R.id.hi_black_list_item);
        View blackListItemLayout = mView.findViewById(R.id.hi_black_list_item_layout);
        // The row is hidden when the message feature is unsupported or on a wifi-only tablet; the
        // click listener is attached either way.
        if (!AppConfig.getInstance().isSupportMessageFeature() || CommonUtilMethods.isWifiOnlyTablet(mContext)) {
            blackListItemLayout.setVisibility(View.GONE);
        } else {
            blackListItemLayout.setVisibility(View.VISIBLE);
        }
        blackListItem.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                startActivityWithClass(BlackListActivity.class);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "onActivityResult, requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Dispatches only two request codes; any other result is logged here and otherwise
        // ignored.
        switch (requestCode) {
            case REQUEST_CODE_UNBIND_DEVICE:
                handleActivityResultForUnbindDevice(resultCode);
                break;
            case REQUEST_CODE_INCOMING_CALL_MODE_SETTING:
                handleActivityResultIncomingCallModeSetting(resultCode);
                break;
            default:
                break;
        }
    }

    private void handleActivityResultIncomingCallModeSetting(int resultCode) {
        // The new mode is read back from NotificationUtils rather than from the result data, then
        // shown as the row's label.
        if (resultCode == Activity.RESULT_OK) {
            mInomingCallSelectedMode = NotificationUtils.getIncomingCallSelectedMode(mContext);
            setIncomingCallSelectedMode(mInomingCallSelectedMode);
        } else {
            LogUtils.error(TAG, "handleActivityResultIncomingCallModeSetting, resultCode:" + resultCode);
        }
    }

    private void handleActivityResultForUnbindDevice(int resultCode) {
        // RESULT_OK closes the whole host activity, not only this fragment; any other result
        // leaves the screen open.
        if (resultCode == Activity.RESULT_OK) {
            // 关闭当前界面
            Activity activity = getActivity();
            if (activity == null) {
                LogUtils.info(TAG, "handleActivityResultForUnbindDevice: activity is null");
                return;
            }
            activity.finish();
        }
    }

    private void startAboutActivity() {
        if (mContext != null) {
            Intent intent = new Intent(mContext, HiMeeTimeAboutActivity.class);
            // Started for result under REQUEST_CODE_UNBIND_DEVICE so its RESULT_OK lands in
            // handleActivityResultForUnbindDevice.
            ActivityHelper.startActivityForResult(HiCallAccountSettingsFragment.this, intent, REQUEST_CODE_UNBIND_DEVICE);
        }
    }

    private void registerSharedPreferenceChangeListener() {
        // Keeps the preferences object in a field so unRegisterSharedPreferenceChangeListener
        // detaches from the same instance; a null result leaves nothing registered.
        mSharedPreferences = SharedPreferencesHelper.getPreferencesFromFileName(mContext);
        Optional.ofNullable(mSharedPreferences).ifPresent(pref ->
            pref.registerOnSharedPreferenceChangeListener(sharedPreferenceChangeListener));
    }

    private void unRegisterSharedPreferenceChangeListener() {
        // Does nothing when registration found no preferences object.
        Optional.ofNullable(mSharedPreferences).ifPresent(pref ->
            pref.unregisterOnSharedPreferenceChangeListener(sharedPreferenceChangeListener));
    }

    private void initIncomingCallNotificationLayout() {
        View incomingCallNotification =
            mView.findViewById(R.id.hi_setting_ic_notification_setting_layout);
        // The row exists only when NotificationUtils.isPropSupportLive() is true; otherwise
        // initIncomingCallNotification never runs and no click handler is set.
        if (NotificationUtils.isPropSupportLive()) {
            ViewUtils.setViewVisible(incomingCallNotification);
            initIncomingCallNotification();
        } else {
            ViewUtils.setViewGone(incomingCallNotification);
        }
    }

    /**
     * Held in a field because SharedPreferences keeps registered listeners through weak
     * references; a lambda passed inline could be collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener sharedPreferenceChangeListener
        = ((pref, key) -> {
        // Only the share-privacy key is handled; the switch update is posted to mHandler for the
        // main looper and skipped when there is no activity or the switch was never created.
        if ("hi_call_meetime_share_privacy_enable".equals(key)) {
            Optional.ofNullable(getActivity()).ifPresent(activity -> {
                final boolean enable = SharedPreferencesHelper.getHiCallMeeTimeSharePrivacyState(activity);
                LogUtils.info(TAG, "onSharedPreferenceChanged(): " + enable);
                if (mSharePrivacySwitch != null) {
                    mHandler.post(() -> mSharePrivacySwitch.setChecked(enable));
                }
            });
        } else {
            LogUtils.debug(TAG, "unknown SharedPreferences key");
        }
    });

    private void initIncomingCallNotification() {
        // Shows the current mode once at setup; later changes come back through onActivityResult.
        mInomingCallSelectedMode = NotificationUtils.getIncomingCallSelectedMode(mContext);
        setIncomingCallSelectedMode(mInomingCallSelectedMode);

        mView.findViewById(R.id.hi_setting_ic_notification_setting_item).setOnClickListener(
            new NoDuplicateClickListener() {
                @Override
                public void onDuplicateClick() {
                }

                @Override
                public void onNormalClick(View view) {
                    if (mContext == null) {
                        return;
                    }
                    Intent intent = new Intent(mContext, IncomingCallNotificationSettingActivity.class);
                    ActivityHelper.startActivityForResult(HiCallAccountSettingsFragment.this, intent,
                        REQUEST_CODE_INCOMING_CALL_MODE_SETTING);
                }
            });
    }

    private void setIncomingCallSelectedMode(int mode) {
        // Skipped when mContext is null, since both labels are string resources.
        if (mContext == null) {
            return;
        }
        String modeStr;
        // For example, mode 1 shows the banner notification string, while an unknown mode such as
        // 2 clears the label to an empty string.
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
        // Looked up in mView on every call; a layout without this label is tolerated.
        HwTextView modeSelected = mView.findViewById(R.id.ic_notification_setting_mode_selected);
        if (modeSelected != null) {
            modeSelected.setText(modeStr);
        }
    }

    private void initMeeTimeDeviceManager() {
        mView.findViewById(R.id.hi_device_manager_item).setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                startActivityWithClass(HiDeviceManagerSettingActivity.class);
            }
        });
    }

    private void initAppUpdateItem() {
        View updateItem = mView.findViewById(R.id.hi_setting_update_item);
        // Caches the arrow, spinner and red point so update callbacks and onResume can toggle them
        // later.
        mUpdateArrow = mView.findViewById(R.id.hi_setting_update_arrow);
        mUpdateLoading = mView.findViewById(R.id.hi_setting_update_loading);
        mUpdateRedPoint = mView.findViewById(R.id.hi_setting_update_red_point);
        updateItem.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                LogUtils.info(TAG, "normal click updateItem");
                // The spinner replaces the arrow until a callback calls showUpdateProgress(false).
                showUpdateProgress(true);
                // Builds parameters with setMustBtnOne(false) and the target package, then hands
                // mUpdateCallback to UpdateSdkUtils; onDestroy releases that callback.
                UpdateParams params = new UpdateParams.Builder()
                        .setMustBtnOne(false)
                        .setTargetPkgName("com.huawei.meetime").build();
                UpdateSdkUtils.checkAppUpdate(mContext, params, mUpdateCallback);
            }
        });
    }

    /**
     * 隐藏下载动画及显示下载按钮
     *
     * @param updateState updateState
     */
    private void showUpdateProgress(boolean updateState) {
        // true swaps the arrow for the loading indicator, false swaps them back.
        mUpdateArrow.setVisibility(updateState ? View.GONE : View.VISIBLE);
        mUpdateLoading.setVisibility(updateState ? View.VISIBLE : View.GONE);
    }

    /**
     * 处理更新回调信息
     *
     * @param bundle 更新参数
     */
    private void handleUpdateInfo(Bundle bundle) {
        if (mContext == null) {
            LogUtils.error(TAG, "mContext is null");
            return;
        }
        // The status key defaults to -99 when absent; that case returns before
        // showUpdateProgress(false), so the loading indicator is left as it is.
        int status = BundleHelper.getInt(bundle, "status", -99);
        if (status == -99) {
            LogUtils.info(TAG, "invalid status");
            return;
        }
        showUpdateProgress(false);
        handleUpdateStatusCode(status, bundle);
    }

    /**
     * 不同状态处理
     *
     * @param status 更新结果状态码
     * @param bundle 更新参数
     */
    private void handleUpdateStatusCode(int status, Bundle bundle) {
        // Status 7 expects an ApkUpgradeInfo under updatesdk_update_info; a missing value or one
        // of another type shows a toast instead of the dialog.
        switch (status) {
            case 7:
                Parcelable parcelable = BundleHelper.getParcelable(bundle, "updatesdk_update_info", null);
                if (parcelable instanceof ApkUpgradeInfo) {
                    ApkUpgradeInfo updateInfo = (ApkUpgradeInfo) parcelable;
                    // The version code is kept in this fragment and also stored through
                    // UpdateUtils before the update dialog opens.
                    mUpgradeVersionCode = NumericUtils.convertIntToString(updateInfo.getVersionCode_());
                    UpdateUtils.setAppCheckNewVersionCode(mUpgradeVersionCode);
                    UpdateSdkUtils.showUpdateDialog(mContext, updateInfo, true);
                } else {
                    HiToast.makeHiText(mContext, R.string.fail_reason_unknown, Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                // Status 4 checks buttonstatus: only 100, together with a version code kept from
                // an earlier status 7, records that version as not to be reminded. For example, a
                // 7 with version 1200 followed by a 4 with buttonstatus 100 marks 1200.
                int buttonStatus = BundleHelper.getInt(bundle,
                    "buttonstatus", -99);
                boolean haveBtnClicked = buttonStatus == 100;
                if (haveBtnClicked && !TextUtils.isEmpty(mUpgradeVersionCode)) {
                    UpdateUtils.setNoReminderNewVersion(mUpgradeVersionCode);
                }
                break;
            default:
                // Every other status code is handed to UpdateUtils.handleUpdateOtherStatusCode.
                UpdateUtils.handleUpdateOtherStatusCode(mContext, status);
                break;
        }
    }

    /**
     * 根据接口回调结果更新红点显示
     */
    private void refreshUpdateRedPoint() {
        // Run from onResume so the red point follows UpdateUtils.haveNewAppVersion each time the
        // screen returns; skipped while the view has not been found.
        if (mUpdateRedPoint != null) {
            boolean haveNewAppVersion = UpdateUtils.haveNewAppVersion();
            LogUtils.info(TAG, "Account Settings refreshUpdateRedPoint: haveNewAppVersion = " + haveNewAppVersion);
            mUpdateRedPoint.setVisibility(haveNewAppVersion ? View.VISIBLE : View.GONE);
        }
    }

    private void initAbout() {
        mView.findViewById(R.id.hicall_about).setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }
            @Override
            public void onNormalClick(View view) {
                startAboutActivity();
            }
        });
    }

    private void initUserProfileDetails() {
        mAccountSummaryLayout = mView.findViewById(R.id.account_summary_container);
        // A tap logs event 1265 and opens account settings for result with
        // HW_ACCOUNT_CHANNEL_REQUEST_CODE.
        mAccountSummaryLayout.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                if (mContext == null) {
                    return;
                }
                HaHelper.onEvent("1265");
                HmsActionUtils.startHmsAccountSettings(HiCallAccountSettingsFragment.this, HW_ACCOUNT_CHANNEL_REQUEST_CODE);
            }
        });

        mUserProfilePhoto = mView.findViewById(R.id.user_profile_photo);
        mUserProfileNickName = mView.findViewById(R.id.user_profile_nick_name);
    }

    private void refreshAccountInfo() {
        refreshAccountNickName();
        refreshAccountPhoto();
    }

    private void refreshAccountPhoto() {
        // Returns early before initUserProfileDetails has found the view; otherwise a stored photo
        // path is loaded, and an empty or missing path falls back to a default avatar drawable.
        if (mUserProfilePhoto == null) {
            return;
        }
        String photoPath = HiSharedPreferencesUtils.getMtAccountPhoto(mContext);
        if (!TextUtils.isEmpty(photoPath)) {
            AccountPhotoUtils.loadAccountPhoto(mUserProfilePhoto, photoPath, mContext);
        } else {
            ContactPhotoManager.DefaultImageRequest defaultImageRequest =
                    new ContactPhotoManager.DefaultImageRequest(null, null,
                    5, true, true);
            Drawable drawable = ContactPhotoManager.getDefaultAvatarDrawableForContact(getResources(),
                    defaultImageRequest);
            mUserProfilePhoto.setImageDrawable(drawable);
        }
    }

    private void refreshAccountNickName() {
        String nickName = HiSharedPreferencesUtils.getMtNickName(mContext);
        // Skips work when the nickname is unchanged; since mAccountNickName starts as null, a null
        // stored nickname on the first call also returns here and the view keeps its layout text.
        if (Objects.equals(mAccountNickName, nickName)) {
            return;
        }
        mAccountNickName = nickName;
        // An empty nickname shows the not-set hint instead of blank text.
        if (TextUtils.isEmpty(mAccountNickName)) {
            mUserProfileNickName.setText(R.string.hicall_nickname_not_set);
        } else {
            mUserProfileNickName.setText(mAccountNickName);
        }
    }

    public void initSettingNumber() {
        mSettingNumberLayout = mView.findViewById(R.id.hicall_setting_number_container);
        mSettingNumberLayout.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }
            @Override
            public void onNormalClick(View view) {
                if (mContext == null) {
                    return;
                }
                // Opening the number screens needs a connection; offline, only
                // HiCallNoNetworkDialog is shown.
                if (!NetworkUtil.checkConnectivityStatus(mContext)) {
                    HiCallNoNetworkDialog.showDialog(getFragmentManager(), null);
                    return;
                }
                String phoneNumber = SharedPreferencesUtils.getPhoneNumber(mContext);
                Intent intent = new Intent();
                // With a stored phone number the row opens the number settings screen, otherwise
                // the auto-bind screen; event 1260 is logged after the start in both cases.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    intent.setClass(mContext, HiCallPhoneNumberSettingActivity.class);
                } else {
                    intent.setClass(mContext, HiCallAutoBindPhoneNumberActivity.class);
                }
                ActivityHelper.startActivity(mContext, intent);
                HaHelper.onEvent("1260");
            }
        });
        // Kept for refreshSettingNumber, which sets its text and color on every resume.
        mCurCallNumber = mView.findViewById(R.id.hicall_account_call_number);
    }

    private void startActivityWithClass(Class<?> cls) {
        // Uses mContext, which onCreate sets before any click listener can fire.
        Intent intent = new Intent(mContext, cls);
        ActivityHelper.startActivity(mContext, intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set first, because the preference registration on the next line reads
        // it.
        mContext = getActivity();
        registerSharedPreferenceChangeListener();
        // These registrations last for the fragment rather than its view and are undone in
        // onDestroy.
        LoginUtils.addHuaweiAccountChangeListener(mHuaweiAccountChangeListener);
        HiCallNoNumberDetectService.addBindPhoneChangeListener(mPhoneNumberChangeListener);
        // A successful account info fetch only triggers a nickname refresh through mHandler; the
        // returned entity is not kept.
        HmsManager.getInstance().getHmsInfo((retCode, entity, msg) -> {
            if (retCode == 0 && entity != null) {
                mHandler.sendEmptyMessage(MSG_REFRESH_ACCOUNT_NICKNAME);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are refreshed on each resume so changes made in screens opened from here appear on
        // return.
        refreshSettingNumber();
        refreshUpdateRedPoint();
        GuidanceActivity.startGuidanceActivity(getActivity(), Utils.getMainActivityIntent(mContext));
    }

    private void refreshSettingNumber() {
        // When enabled, the number row shows either the formatted linked number in the secondary
        // text color or a bind hint in the not-bound color; when disabled only the number row is
        // hidden.
        if (mIsHiCallEnable) {
            // The flow switch row is made visible only when the device is not a wifi-only tablet.
            if (!CommonUtilMethods.IS_WIFIONLY_TABLET) {
                mFlowSwitchLayout.setVisibility(View.VISIBLE);
            }
            mSettingNumberLayout.setVisibility(View.VISIBLE);
            String currentCallNumber = SharedPreferencesUtils.getPhoneNumber(mContext);
            mCurCallNumber.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(currentCallNumber)) {
                // The number passes through LoginUtils.getFormatStringForMirror before it is
                // placed into the linked-number string resource.
                String message = getResources().getString(R.string.meetime_current_linked_number,
                        LoginUtils.getFormatStringForMirror(currentCallNumber));
                mCurCallNumber.setText(message);
                mCurCallNumber.setTextColor(LoginUtils.getColor(mContext.getResources(),
                    mContext.getTheme(), android.R.attr.textColorSecondary));
            } else {
                mCurCallNumber.setText(R.string.hicall_account_no_number_hint_to_bind);
                mCurCallNumber.setTextColor(getResources().getColor(R.color.not_bind_number_text_color,
                    mContext.getTheme()));
            }
        } else {
            mSettingNumberLayout.setVisibility(View.GONE);
        }
    }

    private void initFeedback() {
        // Feedback is offered only in region 1; other regions keep the container in its layout
        // state.
        if (LoginUtils.getRegion() != 1) {
            return;
        }
        mView.findViewById(R.id.hi_setting_feedback_container).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.hi_setting_feedback_item).setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                LogUtils.info(TAG, "hiCallAccountSettings go to feedback activity");
                HwFeedbackApi.getInstance().startActivity(getActivity());
            }
        });
    }

    public void initHiCallFlowSwitch() {
        mFlowSwitchLayout = mView.findViewById(R.id.hicall_switch_flow_layout);
        mHiCallFlowSwitch = mView.findViewById(R.id.hicall_flow_btn);
        // Guarded for layouts without the flow switch; mIsHiCallFlowEnable then stays false and no
        // listener is set.
        if (mHiCallFlowSwitch != null) {
            mIsHiCallFlowEnable = SharedPreferencesUtils.getEnableSavingMobileDataMode(mContext);
            mHiCallFlowSwitch.setChecked(mIsHiCallFlowEnable);
            mHiCallFlowSwitch.setOnCheckedChangeListener((button, checked) -> onHiCallFlowCheckChange(checked));
        }
    }

    private void onHiCallFlowCheckChange(boolean isChecked) {
        LogUtils.debug(TAG, "flowSwitch onCheckedChanged, isChecked = "
            + isChecked + ", isFlowEnable = " + mIsHiCallFlowEnable);
        // The event is logged on every change, even when the new state matches the cached one and
        // nothing is saved.
        reportVoipVideoCallLowTraffic(isChecked);
        // Only a real change is persisted: cached true and checked true returns here, while cached
        // true and checked false stores false.
        if (isChecked == mIsHiCallFlowEnable) {
            return;
        }
        if (isChecked) {
            mIsHiCallFlowEnable = true;
        } else {
            mIsHiCallFlowEnable = false;
        }
        SharedPreferencesUtils.saveEnableSavingMobileDataMode(mContext, mIsHiCallFlowEnable);
    }

    private void reportVoipVideoCallLowTraffic(boolean isChecked) {
        // Puts stu 0 for checked and 1 for unchecked into a local JSONObject, then logs event
        // 1352; a JSONException is logged and swallowed.
        JSONObject jsonParam = new JSONObject();
        try {
            if (isChecked) {
                jsonParam.put("stu", 0);
            } else {
                jsonParam.put("stu", 1);
            }
            HaHelper.onEvent("1352");
        } catch (JSONException e) {
            LogUtils.error(TAG, "JSONException:", e);
        }
    }

    private void initHiCallMeetimeRecommendSwitchValue() {
        // The switch is wired even on tablets, where its whole row is hidden afterwards.
        HwSwitch recommend_Switch = mView.findViewById(R.id.meetime_recommend_switch);
        LinearLayout meetime_recommend = mView.findViewById(R.id.meetime_recommend);
        boolean state = SharedPreferencesUtils.getHiCallMeetimeRecommendState(mContext);
        recommend_Switch.setChecked(state);
        recommend_Switch.setOnCheckedChangeListener((button, checked) -> {
            LogUtils.info(TAG, "HiCallAccountSettingsFragment meetime recommend state: "
                    + checked);
            // Saves the new state before reporting event 6051 with 1 for on or 2 for off.
            SharedPreferencesUtils.setHiCallMeetimeRecommendState(mContext, checked);
            HiAnalyticsHelper.sendReport(6051,
                    "con_meetime_recommend_switch_status", checked ?
                        MEETIME_RECOMMEND_SWITCH_STATUS_ON : MEETIME_RECOMMEND_SWITCH_STATUS_OFF);
        });
        if (Constants.IS_TABLET) {
            meetime_recommend.setVisibility(View.GONE);
        }
    }

    private void initInterworkingItem() {
        // Interworking is offered only in region 2; elsewhere mInterworkingSwitch stays null,
        // which the timeout handler allows for.
        if (LoginUtils.getRegion() != 2) {
            LogUtils.warn(TAG, "hide interworking setting");
            return;
        }
        mView.findViewById(R.id.hicall_setting_interworking_item).setVisibility(View.VISIBLE);
        mInterworkingSwitch = mView.findViewById(R.id.hicall_setting_interworking_switch);
        mIsSupportInterworking = SharedPreferencesUtils.isSupportInterworking(mContext);
        LogUtils.info(TAG, "init supportInterworking:" + mIsSupportInterworking);
        // The cached preference is shown first and the listener is attached before the query; when
        // the query result is applied the field already equals it, so onInterworkingChange returns
        // early.
        mInterworkingSwitch.setChecked(mIsSupportInterworking);
        mInterworkingSwitch.setOnCheckedChangeListener((button, checked) ->
            onInterworkingChange(checked));
        queryInterworkingSwitch();
        mView.findViewById(R.id.hicall_setting_interworking_warning).setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                // The warning link opens the interworking activity by class name without
                // animation, and only while an activity is attached.
                Optional.ofNullable(getActivity()).ifPresent(activity -> {
                    Intent interworkingIntent = new Intent();
                    interworkingIntent.setClassName(activity, CLASS_NAME_HICALL_INTERWORKING_ACTIVITY);
                    ActivityHelper.startActivityWithoutAnim(activity, interworkingIntent);
                });
            }
        });
    }

    private void onInterworkingChange(boolean isChecked) {
        // A change equal to the cached value is either a repeat or a reset made by this code, so
        // it is dropped.
        if (mIsSupportInterworking == isChecked) {
            LogUtils.warn(TAG, "onInterworkingChange return for same value");
            return;
        }
        // Offline, the dialog is shown and the switch is flipped back after 300 ms; that flip
        // arrives here as !isChecked, which equals the unchanged cached value, so it stops at the
        // first check.
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), null);
            // 设置开关状态延迟一段时间后复位
            new Handler().postDelayed(() -> {
                // new Handler() binds to the looper of the thread running the switch listener, so
                // the reset runs on that same thread.
                mInterworkingSwitch.setChecked(!isChecked);
            }, SWITCH_RESET_DELAY);
            return;
        }
        modifyInterworkingSetting(isChecked);
    }

    private void modifyInterworkingSetting(boolean isChecked) {
        // Without a bound register service the switch is set back to !isChecked; the cached value
        // has not changed yet, so that reset is ignored by onInterworkingChange.
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (registerService == null) {
            LogUtils.warn(TAG, "modify interworking fail for unbind service");
            updateInterworkingSwitch(!isChecked);
            return;
        }
        LogUtils.info(TAG, "modify interworking, isSupportInterworking:" + isChecked);
        // The cache is updated before the remote call so repeated identical toggles are ignored
        // while the request is pending; a failure restores it from preferences.
        mIsSupportInterworking = isChecked;
        try {
            registerService.modifyInterworkingSwitch(isChecked, new IHwResponseCallback.Stub() {
                @Override
                public void onRequestCallback(int resultCode, String response, Bundle data) {
                    LogUtils.info(TAG, "modify interworking, resultCode:" + resultCode + " response:" + response);
                    // Code 0 persists the new value; any other code reloads the last saved value
                    // and puts the switch back on the UI thread, because this Binder Stub callback
                    // runs on a Binder thread.
                    if (resultCode == 0) {
                        SharedPreferencesUtils.saveIsSupportInterworking(mContext, isChecked);
                    } else {
                        mIsSupportInterworking = SharedPreferencesUtils.isSupportInterworking(mContext);
                        updateInterworkingSwitch(mIsSupportInterworking);
                    }
                }
            });
        } catch (RemoteException e) {
            LogUtils.error(TAG, "modify interworking fail for remote exception");
            mIsSupportInterworking = SharedPreferencesUtils.isSupportInterworking(mContext);
            updateInterworkingSwitch(mIsSupportInterworking);
        }
    }

    private void queryInterworkingSwitch() {
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        // With no service the switch is just enabled and the cached value stays as shown.
        if (registerService == null) {
            LogUtils.warn(TAG, "query interworking fail for unbind service");
            mInterworkingSwitch.setEnabled(true);
            return;
        }
        try {
            // Any earlier timeout is removed before a new 20 s one is queued, so at most one is
            // pending; the callback and the RemoteException path both remove it.
            mHandler.removeMessages(MSG_QUERY_INTERWORKING_TIMEOUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_QUERY_INTERWORKING_TIMEOUT), DEFAULT_TIMEOUT);
            registerService.queryInterworkingSwitch(new IHwResponseCallback.Stub() {
                @Override
                public void onRequestCallback(int resultCode, String response, Bundle data) {
                    mHandler.removeMessages(MSG_QUERY_INTERWORKING_TIMEOUT);
                    // Success needs code 0 and a Bundle; the value under isSupportInterworking,
                    // false if absent, becomes the cache, the switch state and the saved
                    // preference.
                    if (resultCode == 0 && data != null) {
                        mIsSupportInterworking = BundleHelper.getBoolean(data, KEY_INTERWORKING, false);
                        LogUtils.info(TAG, "query success, isSupportInterworking:" + mIsSupportInterworking);
                        // Switch changes are posted to the UI thread and skipped when the fragment
                        // has no activity.
                        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
                            mInterworkingSwitch.setChecked(mIsSupportInterworking);
                            mInterworkingSwitch.setEnabled(true);
                        }));
                        // Written outside the UI post, so the preference is stored even when no
                        // activity is attached.
                        SharedPreferencesUtils.saveIsSupportInterworking(mContext, mIsSupportInterworking);
                    } else {
                        LogUtils.info(TAG, "query interworking fail, result:"
                            + resultCode + " response:" + response);
                        // A failed query only re-enables the switch; the cached value and
                        // preference are left as they were.
                        Optional.ofNullable(getActivity()).ifPresent(activity ->
                            activity.runOnUiThread(() -> mInterworkingSwitch.setEnabled(true)));
                    }
                }
            });
        } catch (RemoteException e) {
            LogUtils.error(TAG, "query interworking fail for remote exception");
            mHandler.removeMessages(MSG_QUERY_INTERWORKING_TIMEOUT);
            mInterworkingSwitch.setEnabled(true);
        }
    }

    private void updateInterworkingSwitch(boolean isSupportInterworking) {
        // Posts the check state to the UI thread and does nothing while detached; callers run only
        // after initInterworkingItem has found mInterworkingSwitch.
        Optional.ofNullable(getActivity()).ifPresent(activity ->
            activity.runOnUiThread(() -> mInterworkingSwitch.setChecked(isSupportInterworking)));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the three keys that initValues reads back on recreation.
        outState.putBoolean(SAVE_INSTANCE_HICALL_ENABLE, mIsHiCallEnable);
        outState.putParcelable(SAVE_INSTANCE_HMS_INFO, mHmsInfo);
        outState.putBoolean(SAVE_INSTANCE_QUERY_COMPLETE, mIsQueryComplete);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes each registration made in onCreate and releases the update callback handed to
        // UpdateSdkUtils.
        unRegisterSharedPreferenceChangeListener();
        LoginUtils.removeHuaweiAccountChangeListener(mHuaweiAccountChangeListener);
        HiCallNoNumberDetectService.removeBindPhoneChangeListener(mPhoneNumberChangeListener);
        UpdateSdkUtils.releaseUpdateCallBack();
    }

    private void updateMissedCallLogStatus(Context context, HwSwitch confirmSwitch) {
        // Asks the register service for the remote missed-call-log state; a null Bundle ends the
        // callback before the status is checked, and only status 0 saves the value and applies it
        // to the switch.
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (registerService != null) {
            try {
                registerService.queryCallLogSwitch(new HwResponseCallback() {
                    @Override
                    public void processCallback(int statusCode, String msg, Bundle data) {
                        LogUtils.info(TAG, "queryCallLogSwitch, statusCode:" + statusCode + " msg: " + msg);
                        if (data == null) {
                            return;
                        }
                        if (statusCode == 0) {
                            boolean isSupportMissedCallLog = data.getBoolean(IS_SUPPORT_CALL_LOG_KEY, false);
                            SharedPreferencesUtils.saveIsSupportMissedCallLog(context, isSupportMissedCallLog);
                            Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
                                // The preference was saved just before, so the listener sees a
                                // value equal to the stored one and modifyMissedCallLogStatus
                                // returns without sending a request.
                                confirmSwitch.setChecked(isSupportMissedCallLog);
                            }));
                        }
                    }
                });
            } catch (RemoteException e) {
                LogUtils.error(TAG, "updateMissedCallLogStatus queryCallLogSwitch fail for remote exception");
            }
        } else {
            // With no service, as with a RemoteException, the switch keeps the cached preference
            // value.
            LogUtils.error(TAG, "updateMissedCallLogStatus queryCallLogSwitch fail for remote service is null");
        }
    }

    private void modifyMissedCallLogStatus(Context context, HwSwitch confirmSwitch, boolean isConfirmed) {
        LogUtils.e(TAG, "update missed call log status: " + isConfirmed);
        // The saved preference, not a field, is the reference value here; a change equal to it,
        // such as the resets made below, is ignored.
        if (isConfirmed == SharedPreferencesUtils.isSupportMissedCallLog(context)) {
            LogUtils.warn(TAG, TAG + " the saved value is the same as the changed value.");
            return;
        }
        // Offline, the dialog is shown and after 300 ms the switch goes back to !isConfirmed,
        // which equals the saved value and so stops at the check above.
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), null);
            // 设置开关状态延迟一段时间后复位
            new Handler().postDelayed(() -> {
                confirmSwitch.setChecked(!isConfirmed);
            }, SWITCH_RESET_DELAY);
            return;
        }
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (registerService != null) {
            try {
                registerService.modifyCallLogSwitch(isConfirmed, new HwResponseCallback() {
                    @Override
                    public void processCallback(int statusCode, String msg, Bundle data) {
                        LogUtils.info(TAG, "modifyCallLogSwitch, statusCode:" + statusCode + " msg: " + msg);
                        // Status 0 saves the new value first, then starts or clears the
                        // missed-call module to match it.
                        if (statusCode == 0) {
                            SharedPreferencesUtils.saveIsSupportMissedCallLog(context, isConfirmed);
                            // 根据接口返回结果，初始化或清理MissedCallPubApi
                            if (isConfirmed) {
                                MissedCallPubApi.initMissedCallModule(context);
                            } else {
                                MissedCallPubApi.cleanMissedCallInfo(context);
                            }
                        } else {
                            // Any other status reverts the switch on the UI thread; the preference
                            // still holds the old value, so the revert sends no new request.
                            Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
                                confirmSwitch.setChecked(!isConfirmed);
                            }));
                        }
                    }
                });
            } catch (RemoteException e) {
                LogUtils.error(TAG, "modifyCallLogSwitch fail for remote exception");
                // Reached on the thread that fired the switch listener, so the revert is applied
                // directly.
                confirmSwitch.setChecked(!isConfirmed);
            }
        } else {
            LogUtils.error(TAG, "modifyCallLogSwitch fail for remote service is null");
            confirmSwitch.setChecked(!isConfirmed);
        }
    }

    /**
     * Handler bound to the main looper that holds the fragment only weakly, so pending messages do
     * not keep a destroyed fragment alive.
     */
    public static class AccountSettingsHandler extends Handler {

        private WeakReference<HiCallAccountSettingsFragment> weakReference;

        private AccountSettingsHandler(HiCallAccountSettingsFragment fragment) {
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            HiCallAccountSettingsFragment fragment = weakReference.get();
            // Messages are dropped once the fragment has been collected or is no longer added, so
            // the refresh methods never touch the views of a detached fragment.
            if (fragment == null || !fragment.isAdded()) {
                LogUtils.info(TAG, "handleMessage: fragment is invalid");
                return;
            }
            LogUtils.info(TAG, "handleMessage what = " + msg.what);
            switch (msg.what) {
                case MSG_REFRESH_NUMBER_SETTINGS_VIEW:
                    fragment.refreshSettingNumber();
                    break;
                case MSG_REFRESH_ACCOUNT_PHOTO:
                    fragment.refreshAccountPhoto();
                    break;
                case MSG_REFRESH_ACCOUNT_NICKNAME:
                    fragment.refreshAccountNickName();
                    break;
                case MSG_QUERY_INTERWORKING_TIMEOUT:
                    // Null check needed because the switch exists only in region 2.
                    if (fragment.mInterworkingSwitch != null) {
                        fragment.mInterworkingSwitch.setEnabled(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Type 1 refreshes the nickname and type 2 the photo, both through mHandler on the main
     * thread; other types are only logged.
     */
    private LoginUtils.HuaweiAccountChangeListener mHuaweiAccountChangeListener = type -> {
        LogUtils.info(TAG, "onHuaweiAccountChange type:" + type);
        switch (type) {
            case 1:
                mHandler.sendEmptyMessage(MSG_REFRESH_ACCOUNT_NICKNAME);
                break;
            case 2:
                mHandler.sendEmptyMessage(MSG_REFRESH_ACCOUNT_PHOTO);
                break;
            default:
                break;
        }
    };
}
