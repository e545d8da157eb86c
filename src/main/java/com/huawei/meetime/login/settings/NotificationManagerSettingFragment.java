/*
 * Builds the notification settings screen and keeps each switch in step with the helper singletons
 * that store those settings. onCreateView inflates the layout, caches the card views, then wires
 * the message, message-detail, story and moment switches plus two cards that open other settings
 * screens; the custom incoming-call ringtone row appears only when AppConfig allows it. Each
 * switch listener compares the new value with its cached boolean field, requires network before
 * persisting, and otherwise flips the switch back after a short delay. The ringtone row shows the
 * title of mRingUri, opens a picker for a result, and redraws when onActivityResult delivers a new
 * URI and vibration type.
 */
package com.huawei.meetime.login.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.utils.MessageDeliveryHelper;
import com.huawei.himsg.utils.MessageNotificationHelper;
import com.huawei.himsg.utils.NetworkStatusUtil;
import com.huawei.himsg.utils.StoryReminderNotificationHelper;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.meetime.ringtone.IncomingCallRingtoneSettingActivity;
import com.huawei.meetime.ringtone.RingInfo;
import com.huawei.meetime.ringtone.RingtoneHelper;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.hwswitch.widget.HwSwitch;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The boolean fields below hold the last accepted state of each switch, so a listener call that
 * repeats that state is ignored rather than saved or reported again.
 */
public class NotificationManagerSettingFragment extends Fragment {
    private static final String TAG = NotificationManagerSettingFragment.class.getName();

    /**
     * Milliseconds to wait before a rejected switch is flipped back, posted to the main handler
     * instead of being run inside the listener call that is rejecting it.
     */
    private static final long SWITCH_RESET_DELAY = 300L;

    private View mView;

    private Context mContext;

    private RelativeLayout mSoundAndVibrationView;

    private HwAdvancedCardView mNotificationSysSettingView;

    private HwAdvancedCardView mNotificationInChatView;

    private HwAdvancedCardView mMsgDetailDisplayView;

    private AlertDialog mAlertDialog;

    /**
     * Cached switch states. The update methods write these only after a change is accepted, so a
     * programmatic revert arrives with a value equal to the field and returns early.
     */
    private boolean mMsgDetailDisplayedCheck;

    private boolean mMsgNotificationCheck;

    private boolean mStoryNotificationCheck;

    private boolean mMomentNotificationCheck;

    /**
     * Read once when the fragment is built; initSpaceReminder uses it to decide whether the story
     * and moment rows appear.
     */
    private boolean mIsSupportStoryFeature = AppConfig.getInstance().isSupportStoryFeature();

    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    private TextView mIncomingRingtoneTitle;

    private static final int TEXT_WIDTH_DIVISOR = 2;

    private Uri mRingUri;

    private String mVibType;

    private static final int IC_RINGTONE_REQUESTCODE = 1;
    private HwAdvancedCardView mPhoneRingtoneView;
    private RelativeLayout mPromptRingtoneView;

    private static final String CUSTOM_RINGTONE = "custom_ring";
    private static final String MEDIA_INTERNAL = "media/internal";
    private static final String CLICK_ENTRY = "1";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity, or null when the fragment is not attached; several click handlers
        // check for null before using it.
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.hi_menu_notification_manager_fragment, container, false);
        mMsgDetailDisplayView = mView.findViewById(R.id.msg_detail_display_notification);
        mSoundAndVibrationView = mView.findViewById(R.id.sound_and_vibration_control_view);
        mNotificationSysSettingView = mView.findViewById(R.id.notification_sys_setting);
        mNotificationInChatView = mView.findViewById(R.id.notification_new_msg_in_chat);
        mPromptRingtoneView = mView.findViewById(R.id.prompt_ringtone);
        mPhoneRingtoneView = mView.findViewById(R.id.phone_ringtone);
        mIncomingRingtoneTitle = mView.findViewById(R.id.incoming_ringtone_title);
        // All card views are looked up first because initNotificationSwitch may call
        // setOtherViewVisible, which dereferences four of those fields.
        initSpaceReminder();
        initNotificationSwitch();
        initMsgDetailDisplaySwitch();
        initNewMsgSysSetting();
        initNotificationInChat();
        // When custom ringtones are not supported, both ringtone rows are hidden and
        // initCustomRingtone is never called, so mRingUri stays null.
        if (AppConfig.getInstance().isSupportCustomRingtone()) {
            mPromptRingtoneView.setVisibility(View.VISIBLE);
            mPhoneRingtoneView.setVisibility(View.VISIBLE);
            initCustomRingtone();
        } else {
            mPromptRingtoneView.setVisibility(View.GONE);
            mPhoneRingtoneView.setVisibility(View.GONE);
        }
        RingUtil.adjustMargin(getActivity(), mView);
        return mView;
    }

    @Override
    public void onDestroy() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        mAlertDialog = null;
        super.onDestroy();
    }

    private void initNotificationSwitch() {
        HwSwitch notificationSwitch = mView.findViewById(R.id.new_message_notification_switch);
        // The switch is set before the listener is attached, so this first setChecked does not
        // trigger updateNotificationReminderMode.
        mMsgNotificationCheck = MessageNotificationHelper.getInstance().isMsgNotificationEnable();
        notificationSwitch.setChecked(mMsgNotificationCheck);
        // With notifications off at start, the dependent cards start hidden; they become visible
        // again only when the switch is turned on.
        if (!mMsgNotificationCheck) {
            setOtherViewVisible(View.GONE);
        }
        notificationSwitch.setOnCheckedChangeListener(
                (buttonView, isChecked) -> updateNotificationReminderMode(notificationSwitch, isChecked));
    }

    private void updateNotificationReminderMode(HwSwitch hwSwitch, boolean isChecked) {
        LogUtils.info(TAG, "update notification reminder mode, is Checked:" + isChecked);
        // Drops callbacks whose value already matches the cached field, which is how the delayed
        // revert and the dialog's cancel path avoid a second round of handling.
        if (mMsgNotificationCheck == isChecked) {
            return;
        }
        // Without connectivity a no-network dialog is shown and the switch is flipped back after
        // SWITCH_RESET_DELAY; the cached field and the stored setting stay unchanged.
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), getTargetFragment());
            mainThreadHandler.postDelayed(() -> {
                hwSwitch.setChecked(!isChecked);
            }, SWITCH_RESET_DELAY);
            return;
        }
        // Turning off goes through a confirmation dialog, while turning on is saved at once, shows
        // the dependent cards and reports an "on" event.
        if (!isChecked) {
            closeNotificationReminder(hwSwitch);
        } else {
            setOtherViewVisible(View.VISIBLE);
            mMsgNotificationCheck = true;
            MessageNotificationHelper.getInstance().setMsgNotificationEnable(true);
            LinkedHashMap<String, String> extraParams = new LinkedHashMap<>();
            extraParams.put("selectType", "on");
            HaHelper.onEvent("1373", extraParams);
        }
    }

    private void closeNotificationReminder(HwSwitch notificationSwitch) {
        // The dependent cards are hidden as soon as the switch moves, before the user answers;
        // onCancel shows them again.
        setOtherViewVisible(View.GONE);
        String[] dialogTitle = {null, mContext.getString(R.string.new_msg_notification_switch_dialog),
                mContext.getString(R.string.disable_dialog), mContext.getString(R.string.cancel)};
        GeneralAlertDialogFragment.Listener listener = new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onCancel() {
                // Cancel rechecks the switch. mMsgNotificationCheck is still true, so the
                // resulting listener call returns at the equality guard.
                mainThreadHandler.post(() -> {
                    notificationSwitch.setChecked(true);
                    setOtherViewVisible(View.VISIBLE);
                });
            }

            @Override
            public void onConfirm() {
                LogUtils.info(TAG, "press disable，update notification switch status off");
                // Only the confirm path clears the cached state and the stored setting, and it
                // also writes three preference flags.
                mMsgNotificationCheck = false;
                MessageNotificationHelper.getInstance().setMsgNotificationEnable(mMsgNotificationCheck);
                HiSharedPreferencesUtils.setDisplayAgain(mContext, true);
                HiSharedPreferencesUtils.setFirstLaunchMeeTime(mContext, true);
                HiSharedPreferencesUtils.setNewMessageFlag(mContext, false);
                NotificationManagerSettingFragment.this.setOtherViewVisible(View.GONE);
                LinkedHashMap<String, String> extraParams = new LinkedHashMap<>();
                extraParams.put("selectType", "off");
                HaHelper.onEvent("1373", extraParams);
            }
        };
        GeneralAlertDialogFragment.showDialogWithRedConfirmButton(dialogTitle, getFragmentManager(), listener);
    }

    private void initMsgDetailDisplaySwitch() {
        HwSwitch mdSwitch = mView.findViewById(R.id.msg_notification_dispaly_switch);
        mMsgDetailDisplayedCheck = MessageNotificationHelper.getInstance().isMsgDetailDisplayEnable();
        mdSwitch.setChecked(mMsgDetailDisplayedCheck);
        mdSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> updateMsgDetailDisplayMode(mdSwitch, isChecked));
    }

    private void updateMsgDetailDisplayMode(HwSwitch hwSwitch, boolean isChecked) {
        LogUtils.info(TAG, "update msg detail display mode, is Checked:" + isChecked);
        // Same guard as the message switch: an unchanged value, such as the one from a revert, is
        // ignored.
        if (mMsgDetailDisplayedCheck == isChecked) {
            return;
        }
        // NetworkStatusUtil handles the no-network prompt itself; here the switch is only reverted
        // after the delay.
        if (!NetworkStatusUtil.checkNetworkStatusWithConfirm(mContext)) {
            mainThreadHandler.postDelayed(() -> {
                hwSwitch.setChecked(!isChecked);
            }, SWITCH_RESET_DELAY);
            return;
        }
        LinkedHashMap<String, String> extraParams = new LinkedHashMap<>();
        extraParams.put("selectType", isChecked ? "on" : "off");
        HaHelper.onEvent("1374", extraParams);
        // The cached state is updated after the event is reported and before the helper persists
        // it.
        mMsgDetailDisplayedCheck = isChecked;
        MessageNotificationHelper.getInstance().setMsgDetailDisplayEnable(mMsgDetailDisplayedCheck);
    }

    private void initSpaceReminder() {
        View storyNotificationControlView = mView.findViewById(R.id.story_notification_control_view);
        View storyReminderNotification = mView.findViewById(R.id.new_story_reminder_notification);
        View dynamicReminderNotification = mView.findViewById(R.id.new_dynamic_reminder_notification);
        // The story and moment rows appear only when the story feature is supported, the screen is
        // not a HiCar screen, and the space tab is enabled; if any one fails, all three views are
        // hidden and no listeners are attached.
        if (!mIsSupportStoryFeature || HiCarUtils.isInHiCarScreen(getActivity())
                || !MessageDeliveryHelper.getInstance().isDisplaySpaceTabEnable()) {
            storyNotificationControlView.setVisibility(View.GONE);
            storyReminderNotification.setVisibility(View.GONE);
            dynamicReminderNotification.setVisibility(View.GONE);
            return;
        }
        storyNotificationControlView.setVisibility(View.VISIBLE);
        storyReminderNotification.setVisibility(View.VISIBLE);
        dynamicReminderNotification.setVisibility(View.VISIBLE);
        // 初始化动态通知开关
        HwSwitch storySwitch = mView.findViewById(R.id.new_story_reminder_notification_switch);
        mStoryNotificationCheck = StoryReminderNotificationHelper.getInstance().isStoryReminderNotificationEnable();
        storySwitch.setChecked(mStoryNotificationCheck);
        storySwitch.setOnCheckedChangeListener(
                (buttonView, isChecked) -> updateStoryNotificationReminderMode(storySwitch, isChecked));
        // 初始化瞬间通知开关
        HwSwitch momentSwitch = mView.findViewById(R.id.new_moment_reminder_notification_switch);
        mMomentNotificationCheck = StoryReminderNotificationHelper.getInstance().isMomentReminderNotificationEnable();
        momentSwitch.setChecked(mMomentNotificationCheck);
        momentSwitch.setOnCheckedChangeListener(
                (buttonView, isChecked) -> updateMomentNotificationReminderMode(momentSwitch, isChecked));
    }

    private void updateStoryNotificationReminderMode(HwSwitch hwSwitch, boolean isChecked) {
        LogUtils.info(TAG, "update story notification reminder mode, is Checked:" + isChecked);
        // Ignores a value equal to the cached state, so the delayed revert below does not loop
        // back into this method.
        if (mStoryNotificationCheck == isChecked) {
            return;
        }
        if (!NetworkStatusUtil.checkNetworkStatusWithConfirm(mContext)) {
            mainThreadHandler.postDelayed(() -> {
                hwSwitch.setChecked(!isChecked);
            }, SWITCH_RESET_DELAY);
            return;
        }
        // Persists the story reminder setting and reports an event whose selectType is "on" or
        // "off".
        mStoryNotificationCheck = isChecked ? true : false;
        StoryReminderNotificationHelper.getInstance().setStoryReminderNotificationEnable(mStoryNotificationCheck);
        LinkedHashMap<String, String> extraParams = new LinkedHashMap<>();
        extraParams.put("selectType", mStoryNotificationCheck ? "on" : "off");
        HaHelper.onEvent("7139", extraParams);
    }

    private void updateMomentNotificationReminderMode(HwSwitch hwSwitch, boolean isChecked) {
        LogUtils.info(TAG, "update moment notification reminder mode, is Checked:" + isChecked);
        if (mMomentNotificationCheck == isChecked) {
            return;
        }
        if (!NetworkStatusUtil.checkNetworkStatusWithConfirm(mContext)) {
            mainThreadHandler.postDelayed(() -> {
                hwSwitch.setChecked(!isChecked);
            }, SWITCH_RESET_DELAY);
            return;
        }
        // Unlike the story switch, the moment switch saves its new state without reporting an
        // event.
        mMomentNotificationCheck = isChecked ? true : false;
        StoryReminderNotificationHelper.getInstance().setMomentReminderNotificationEnable(mMomentNotificationCheck);
    }

    private void initNewMsgSysSetting() {
        HwAdvancedCardView notificationSetting = mView.findViewById(R.id.notification_sys_setting);
        notificationSetting.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {

            }

            @Override
            public void onNormalClick(View view) {
                // Opens the system settings page for one notification channel, named by the
                // channel id string, of this app's package.
                HaHelper.onEvent("1375");
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, "com.huawei.himessage.newmsg");
                ActivityHelper.startActivity(mContext, intent);
            }
        });
    }

    private void initNotificationInChat() {
        HwAdvancedCardView notificationInChat = mView.findViewById(R.id.notification_new_msg_in_chat);
        notificationInChat.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {

            }

            @Override
            public void onNormalClick(View view) {
                // mContext is null when the fragment was not attached at creation, and in that
                // case the click does nothing.
                if (mContext != null) {
                    HaHelper.onEvent("1376");
                    Intent intent = new Intent(mContext, NotificationInChatSettingActivity.class);
                    ActivityHelper.startActivity(mContext, intent);
                }
            }
        });
    }

    private void setOtherViewVisible(int visibility) {
        // The detail-display card is hidden whatever visibility is passed; only the other three
        // cards follow the argument.
        mMsgDetailDisplayView.setVisibility(View.GONE); // 暂时不显示通知内容显示
        mSoundAndVibrationView.setVisibility(visibility);
        mNotificationSysSettingView.setVisibility(visibility);
        mNotificationInChatView.setVisibility(visibility);
    }

    private void setRingtoneInfo() {
        HwTextView contentRingtone = mView.findViewById(R.id.content_ringtone);
        // A null vibration type, for example one missing from the picker's result intent, falls
        // back to "standard_vibrator".
        if (mVibType == null) {
            mVibType = "standard_vibrator";
        }
        // A null URI is replaced with the default ringtone and then resolved like any other URI
        // below.
        if (mRingUri == null) {
            LogUtils.debug(TAG, "setRingtoneInfo ringUri is null,set default");
            mRingUri = RingtoneHelper.getDefaultRingUri(getActivity()).orElse(null);
        } else if (isCassVoipNoRingtone()) {
            if ("null_vibrate".equals(mVibType)) {
                contentRingtone.setText(getString(R.string.silent));
            } else {
                contentRingtone.setText(getString(R.string.vibrate_only));
            }
            return;
        } else {
            LogUtils.debug(TAG, "setRingtoneInfo ringUri:" + mRingUri + ",vibType:" + mVibType);
        }
        // Shows the resolved title. If even the default ringtone cannot be resolved, the text view
        // keeps its previous content.
        RingInfo ringInfo = getRingInfo();
        if (ringInfo != null) {
            contentRingtone.setText(ringInfo.getRingInfoTitle());
        }
    }

    private RingInfo getRingInfo() {
        RingInfo ringInfo = null;
        List<String> toPermissionList = new ArrayList<>();
        toPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Ringtones under "media/internal" are read without a permission check; any other URI
        // needs READ_EXTERNAL_STORAGE, and without it the lookup is skipped and logged.
        if ((mRingUri != null && mRingUri.toString() != null && mRingUri.toString().contains(MEDIA_INTERNAL))
                || PermissionManager.getInstance(getActivity()).checkSelfPermission(toPermissionList)) {
            ringInfo = RingtoneHelper.getRingInfo(mContext, mRingUri).orElse(null);
        } else {
            LogUtils.error(TAG, "getRingInfo:read external storage permission is forbidden");
        }
        // On a failed or skipped lookup mRingUri is overwritten with the default ringtone, so the
        // picker launched later receives the default rather than the unreadable URI.
        if (ringInfo == null) {
            LogUtils.debug(TAG, "getRingInfo ringUri is null,set default");
            mRingUri = RingtoneHelper.getDefaultRingUri(getActivity()).orElse(null);
            ringInfo = RingtoneHelper.getRingInfo(mContext, mRingUri).orElse(null);
        }
        return ringInfo;
    }

    /**
     * Loads the saved ringtone URI, resets the vibration type to standard, draws the row, and
     * wires the click that opens the picker.
     */
    public void initCustomRingtone() {
        LogUtils.info(TAG, "initCustomRingtone Enter mContext:" + mContext);
        if (mPhoneRingtoneView != null) {
            // An empty read leaves mRingUri null, which setRingtoneInfo then replaces with the
            // default ringtone.
            mRingUri = RingtoneHelper.readRingtoneUri().orElse(null);
            mVibType = "standard_vibrator";
            LogUtils.info(TAG, "initCustomRingtone ringUri:" + mRingUri + ",vibType:" + mVibType);
            setRingtoneInfo();
            mPhoneRingtoneView.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onDuplicateClick() {

                }

                @Override
                public void onNormalClick(View view) {
                    if (mContext != null) {
                        Intent intent = new Intent(mContext, IncomingCallRingtoneSettingActivity.class);
                        // The picker receives the current URI as intent data and the vibration
                        // type as an extra. The URI is saved before launch, and any default chosen
                        // earlier by getRingInfo is what gets written.
                        intent.setData(mRingUri);
                        intent.putExtra("current_vib_type", mVibType);
                        RingtoneHelper.writeRingtoneUri(mRingUri);
                        LogUtils.debug(TAG, "Enter IncomingRingtone ringUri:" + mRingUri + ",vibType:" + mVibType);
                        LinkedHashMap<String, String> extraParams = new LinkedHashMap<>();
                        extraParams.put(CUSTOM_RINGTONE, CLICK_ENTRY);
                        HaHelper.onEvent("1484", extraParams);
                        // The result comes back through onActivityResult under
                        // IC_RINGTONE_REQUESTCODE.
                        ActivityHelper.startActivityForResult(NotificationManagerSettingFragment.this, intent,
                                IC_RINGTONE_REQUESTCODE);
                    }
                }
            });
        }
        // Limits the ringtone title to half the screen width; for example, a screen 1080 px wide
        // gives 1080 / 2 = 540 px.
        if (mIncomingRingtoneTitle != null && mContext != null) {
            int screenWidth = UiUtils.getScreenWidth(mContext);
            int wMax = screenWidth / TEXT_WIDTH_DIVISOR;
            LogUtils.error(TAG, "initCustomRingtone setMaxWidth:" + wMax
                    + ",screenWidth:" + screenWidth);
            mIncomingRingtoneTitle.setMaxWidth(wMax);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the ringtone request that carries an intent updates the row; a
        // cancelled picker leaves mRingUri and mVibType as they were.
        if (requestCode == IC_RINGTONE_REQUESTCODE && resultCode == Activity.RESULT_OK && data != null) {
            mRingUri = data.getData();
            // A result without the "current_vib_type" extra gives null here, and setRingtoneInfo
            // turns that into "standard_vibrator".
            mVibType = data.getStringExtra("current_vib_type");
            setRingtoneInfo();
        }
    }

    private boolean isCassVoipNoRingtone() {
        // Calls toString on mRingUri, so a non-null URI is required; setRingtoneInfo calls this
        // only after its null check.
        return "caas_no_need_ring".equals(mRingUri.toString());
    }
}
