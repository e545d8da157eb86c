/*
 * Singleton that reacts to contact sync requests from a car device. A request arrives either as a
 * dispatcher message carrying a device name or as a device name saved in preferences. Either way,
 * getSchemeStatus reads the sync status on a pool thread and posts the result back to mHandler.
 * The handler then decides whether to show the sync prompt dialog over the current top activity.
 * The scheme flags and the cached activities set there are later read by the event bus subscribers
 * and by updateSycnContacSettings. initRegisterInfo must run before any request or event can
 * arrive, and unRegisterInfo undoes both registrations and drops pending messages.
 */
package com.huawei.meetime.login.settings.contactsync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicallmanager.InCallActivity;
import com.huawei.hicontacts.meetime.synchronize.db.ContactSyncStatusDb;
import com.huawei.hicontacts.meetime.synchronize.event.CarSyncStatusEvent;
import com.huawei.hicontacts.meetime.synchronize.model.ContactSyncStatus;
import com.huawei.hicontacts.meetime.synchronize.scheduler.TaskScheduler;
import com.huawei.hicontacts.meetime.upload.Utils;
import com.huawei.hicontacts.utils.SharedPreferencesUtils;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.utils.ContactSyncNotificationUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.R;
import com.huawei.meetime.application.HiCallApplication;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.meetime.login.settings.contactsync.event.ContactSyncRequestFailEvent;
import com.huawei.meetime.login.settings.contactsync.event.ContactSyncRequestSucEvent;

import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class HiCarContactSynsManager {
    private static final String TAG = HiCarContactSynsManager.class.getName();

    /**
     * Message code posted by updateSycnContacSettings when no MeeTime contacts exist; the handler
     * answers it with the failure dialog.
     */
    private static final int CONTACT_SYNC_FILED = 0x7FFFFFFC;

    // Message delivered by the dispatcher for "contact_sync_req", carrying the device name
    private static final int MSG_CONTACT_SYNC_REQ = 1042;

    /**
     * Bundle key carrying the combined upload/switch state from the pool thread in getSchemeStatus
     * to the handler.
     */
    private static final String SYNC_SWITCH_STATUS = "sync_switch_status";

    /**
     * Key under which mHandler is registered with the dispatcher; it must match in
     * initRegisterInfo and unRegisterInfo.
     */
    private static final String HICAR_CONTACT_SYNC_REQ = "contact_sync_req";

    /**
     * Receives sync requests, scheme results and the failure code. Every branch that touches
     * dialogs runs on this handler's looper, not on the pool thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_CONTACT_SYNC_REQ:
                    // Requests arriving while the app is in the background are dropped without
                    // recording the device name.
                    if (!HiCallApplication.getInstance().isAppInForeground()) {
                        LogUtils.info(TAG, "isAppInForeground is false.");
                        return;
                    }
                    Object msgObject = msg.obj;
                    // A payload that is not a String is ignored, and no scheme lookup starts.
                    if (msgObject instanceof String) {
                        String receiverPayload = (String) msgObject;
                        mDeviceName = receiverPayload;
                        getSchemeStatus();
                    }
                    break;
                case CONTACT_SYNC_FILED:
                    showSyncFailedDialog();
                    break;
                // New scheme: the prompt appears only when the switch is still off. For example, a
                // bundle with sync_switch_status true records the flag and shows nothing.
                case USER_NEW_SYNC_SCHEME:
                    Bundle bundle = msg.getData();
                    isSyncSwitchOpen = BundleHelper.getBoolean(bundle, SYNC_SWITCH_STATUS, false);
                    isUserOldScheme = false;
                    if (!isSyncSwitchOpen) {
                        showSyncContactTip(mDeviceName);
                    }
                    break;
                // Old scheme: the switch is treated as off, so the prompt is always attempted.
                case USER_OLD_SYNC_SCHEME:
                    isUserOldScheme = true;
                    isSyncSwitchOpen = false;
                    showSyncContactTip(mDeviceName);
                    break;
                default:
                    break;
            }
        }
    };

    private static final int USER_NEW_SYNC_SCHEME = 0x7FFFFFFD;
    private static final int USER_OLD_SYNC_SCHEME = 0x7FFFFFFE;
    /**
     * Preference key holding the device name still waiting for a prompt. It is reset to ""
     * whenever the dialog is shown or closed, so firstShowSycnContactView does not prompt twice.
     */
    private static final String HICAR_SYNC_CONTACTS_DEVICES = "HICAR_SYNC_CONTACTS_DEVICES";

    /**
     * Dialog most recently shown; each call to showSyncContactTip replaces it.
     */
    private HiCarContactSyncDialog mSycnContactDialog;

    private String mDeviceName;

    /**
     * Top activity captured by showSyncContactTip, even when that method then bails out. It is the
     * context for the failure dialog.
     */
    private Activity mActivity;

    /**
     * Assigned only after showSyncContactTip passes all its checks, so it stays null until a
     * prompt has been shown. isShowTips and updateSycnContacSettings depend on it.
     */
    private FragmentActivity mFragmentActivity;

    /**
     * Whether the user has sync enabled, as last reported by getSchemeStatus.
     */
    private boolean isSyncSwitchOpen;

    /**
     * Chooses the path taken by updateSycnContacSettings: flip the switch directly, or send a car
     * request.
     */
    private boolean isUserOldScheme;

    private HiCarContactSynsManager() {
    }

    /**
     * Singleton mode.
     *
     * @return HiCarContactSynsManager
     */
    public static HiCarContactSynsManager getInstance() {
        return HiCarContactSynsHolder.INSTANCE;
    }

    @SuppressWarnings({"OptionalUsedAsFieldOrParameterType", "Java8OptionalUsage"})
    private Optional<Activity> getTopActivity() {
        HiCallApplication application = HiCallApplication.getInstance();
        String topActivityStr =
                ActivityHelper.getComponentName(application).orElse(null);
        if (TextUtils.isEmpty(topActivityStr)) {
            LogUtils.info(TAG, "topActivityStr is empty.");
            return Optional.empty();
        }
        return application.getActivityByComponentName(topActivityStr);
    }

    private void getSchemeStatus() {
        // Reads the status database off the caller's thread and reports back only through mHandler
        // messages. Trace: a status of null or strategy 0 gives USER_OLD_SYNC_SCHEME. Upload
        // status 0 with switch status 1 gives isOpen true, so no prompt appears.
        ContactsThreadPool.getInstance().execute(() -> {
            ContactSyncStatus contactSyncStatus =
                    ContactSyncStatusDb.getContactSyncStatus().orElse(null);
            if (contactSyncStatus == null || (contactSyncStatus.getSyncStrategyStatus() == 0)) {
                LogUtils.info(TAG, " contactSyncStatus is empty or trs switch is off");
                mHandler.sendEmptyMessage(USER_OLD_SYNC_SCHEME);
                return;
            }

            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            boolean isOpen = (Utils.getUploadContactsStatus() == 1)
                    || (contactSyncStatus.getSyncSwitchStatus() == 1);
            bundle.putBoolean(SYNC_SWITCH_STATUS, isOpen);
            msg.setData(bundle);
            msg.what = USER_NEW_SYNC_SCHEME;
            mHandler.sendMessage(msg);
        });
    }

    /**
     * True only when there is a top activity, it is not the sync settings screen, and the cached
     * mFragmentActivity (not the top activity) is still active.
     */
    private boolean isShowTips() {
        boolean activityStatus = false;
        Activity activity = getTopActivity().orElse(null);
        if (activity != null && !(activity instanceof HiContactSyncSettingActivity)) {
            if (ActivityHelper.isActivityActive(mFragmentActivity)) {
                activityStatus = true;
            }
        }
        return activityStatus;
    }

    /**
     * The checks skip the prompt when there is no top activity, when it cannot host fragments,
     * during a call, and on the settings screen itself. mActivity is updated before these checks.
     */
    private void showSyncContactTip(String devicesId) {
        Activity activity = getTopActivity().orElse(null);
        mActivity = activity;
        if (activity == null) {
            LogUtils.info(TAG, "activity is null.");
            return;
        }

        if (!(activity instanceof FragmentActivity)) {
            LogUtils.info(TAG, "activity is not instanceof fragmentActivity.");
            return;
        }

        if (activity instanceof InCallActivity) {
            LogUtils.info(TAG, "activity is instanceof InCallActivity.");
            return;
        }

        if (activity instanceof HiContactSyncSettingActivity) {
            LogUtils.info(TAG, "activity is instanceof HiContactSyncSettingActivity.");
            return;
        }
        FragmentActivity fragmentActivity = ((FragmentActivity) activity);
        mFragmentActivity = fragmentActivity;
        // Try to find existing instance of this dialog fragment
        Fragment oldFragmentAttached = fragmentActivity.getSupportFragmentManager()
                .findFragmentByTag(HiCarContactSyncDialog.class.getName());

        // Any dialog already attached under the same tag is dismissed first, so repeated requests
        // never stack prompts.
        if (oldFragmentAttached instanceof HiCarContactSyncDialog) {
            mSycnContactDialog = (HiCarContactSyncDialog) oldFragmentAttached;
            mSycnContactDialog.dismiss();
        }
        mSycnContactDialog = new HiCarContactSyncDialog();
        mSycnContactDialog.showDialog(devicesId, mFragmentActivity.getSupportFragmentManager());
        // Clears the pending device so a later firstShowSycnContactView does not show the prompt
        // again.
        SharedPreferencesUtils.put(mActivity, HICAR_SYNC_CONTACTS_DEVICES, "");
    }

    private void showSyncFailedDialog() {
        // Requires the activity captured by the last prompt attempt to still be active.
        if (!ActivityHelper.isActivityActive(mActivity)) {
            LogUtils.info(TAG, "activity is not active.");
            return;
        }
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            // The activity may have gone away while the dialog was open, so the click re-checks it
            // before dismissing.
            if (ActivityHelper.isActivityActive(mActivity)) {
                dialog.dismiss();
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.hicall_sync_contact_failed);
        builder.setMessage(R.string.hicall_sync_contact_failed_explain);
        builder.setNegativeButton(R.string.dialog_button_known, listener);
        AlertDialog alertDialog = builder.create();
        // The button is recoloured in the show listener because AlertDialog buttons exist only
        // after the dialog is shown.
        alertDialog.setOnShowListener(
                dialogInterface -> alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(mActivity, R.color.basic_theme_color)));
        alertDialog.show();
    }

    /**
     * close sync contact dialog.
     */
    public void closeSyncContactDialog() {
        if (mSycnContactDialog != null && mSycnContactDialog.isShowing()) {
            mSycnContactDialog.dismiss();
        }
        // The pending device is cleared even when no dialog was showing.
        SharedPreferencesUtils.put(HiCallApplication.getInstance(), HICAR_SYNC_CONTACTS_DEVICES, "");
    }

    /**
     * show sync contact dialog.
     */
    public void firstShowSycnContactView() {
        String contactDevices = SharedPreferencesUtils.getString(HiCallApplication.getInstance(),
                HICAR_SYNC_CONTACTS_DEVICES);
        // With no saved device name there is nothing to prompt for.
        if (TextUtils.isEmpty(contactDevices)) {
            return;
        }
        mDeviceName = contactDevices;
        getSchemeStatus();
    }

    /**
     * Register the dispatcher receiver and the event bus subscriber.
     */
    public void initRegisterInfo() {
        // Registers the handler for dispatcher requests and this instance for the three event bus
        // subscribers below.
        CaasKitMsgDispatcher.getInstance().registerReceiver(HICAR_CONTACT_SYNC_REQ, mHandler);
        EventUtils.eventBusRegister(this);
    }

    /**
     * Receive real-time synchronization status information.
     *
     * @param event CarSyncStatusEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactSyncStatus(CarSyncStatusEvent event) {
        if (event == null) {
            LogUtils.info(TAG, " CarSyncStatusEvent is null ");
            return;
        }

        // Feedback is suppressed unless a prompt has been shown and its host is still active.
        if (!isShowTips()) {
            LogUtils.info(TAG, " No prompt is required on the page. ");
            return;
        }
        // A failed upload shows a timeout toast; a successful one cancels the request
        // notification.
        if (!event.isUploadSuccess()) {
            Toast.makeText(mFragmentActivity, R.string.txt_sync_timeout, Toast.LENGTH_SHORT).show();
            return;
        }
        ContactSyncNotificationUtils.cancelRequestContactSyncNotification();
    }

    /**
     * Receive request failure information.
     *
     * @param event ContactSyncRequestFailEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestFail(ContactSyncRequestFailEvent event) {
        if (event == null) {
            LogUtils.info(TAG, " CarSyncStatusEvent is null ");
            return;
        }

        // Uses the same gate as onContactSyncStatus.
        if (!isShowTips()) {
            LogUtils.info(TAG, " fragmentActivity is null ");
            return;
        }
        // Result code 100 opens the failure dialog, 100001 shows the cancel-failed toast, and
        // every other code shows the generic operation-failed toast.
        final int error100 = 100;
        final int mainTerminalOffline = 100001;
        switch (event.getResultCode()) {
            case error100:
                showSyncFailedDialog();
                break;
            case mainTerminalOffline:
                HiToast.makeHiText(mFragmentActivity,
                        R.string.hicall_protocal_cancel_failed, Toast.LENGTH_SHORT).show();
                break;
            default:
                HiToast.makeHiText(mFragmentActivity,
                            R.string.add_voip_user_voip_operation_failed_warning, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Receive request success information.
     *
     * @param event ContactSyncRequestSucEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestSuccess(ContactSyncRequestSucEvent event) {
        if (event == null) {
            return;
        }
        // Success cancels the notification without the isShowTips gate, so it works even when no
        // prompt was shown.
        ContactSyncNotificationUtils.cancelRequestContactSyncNotification();
    }

    /**
     * Unregister the message.
     */
    public void unRegisterInfo() {
        CaasKitMsgDispatcher.getInstance().unregisterReceiver(HICAR_CONTACT_SYNC_REQ);
        EventBus.getDefault().unregister(this);
        // Removes every queued message and callback, so no request or scheme result is handled
        // after unregistering.
        Optional.ofNullable(mHandler).ifPresent(handler -> handler.removeCallbacksAndMessages(null));
    }

    /**
     * update Sycn Contact Settings.
     */
    public void updateSycnContacSettings() {
        // Connectivity is checked against the activity that hosted the last prompt; when offline,
        // the no-network dialog opens instead.
        if (!NetworkUtil.checkConnectivityStatus(mFragmentActivity)) {
            HiCallNoNetworkDialog.showDialog(mFragmentActivity.getSupportFragmentManager(), null);
            return;
        }
        ContactsThreadPool.getInstance().execute(() -> {
            // The flags are read on the pool thread. The old scheme turns the contact switch on
            // directly, while the new scheme needs MeeTime contacts before it sends the car
            // request, and otherwise posts the failure code.
            if (isUserOldScheme) {
                ContactSyncUtils.getInstance().updateContactSwitch(true);
                return;
            }

            if (!ContactSyncUtils.hasMeeTimeContacts()) {
                mHandler.sendEmptyMessage(CONTACT_SYNC_FILED);
                return;
            }

            TaskScheduler.getInstance().sendCarRequestMsg(true);
        });
    }

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    public static class HiCarContactSynsHolder {
        static final HiCarContactSynsManager INSTANCE = new HiCarContactSynsManager();

        private HiCarContactSynsHolder() {
        }
    }
}
