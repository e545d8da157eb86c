/*
 * Refreshes the phone number bound to this device from the remote register service, passes it to
 * listeners and persists it, and can post a notification that a dial-out number changed.
 * onStartCommand dispatches by action. ACTION_DETECT_AND_NOTIFY only queries. ACTION_NOTIFY_ONLY
 * also fires the plain listeners when the product flag is set, queries, and posts the notification
 * built from the intent extras. The query needs a network; its answer arrives in
 * QueryBindPhoneNumberCallBack, which picks this device's entry, stores its number, fires the bind
 * listeners, saves the number and then fires the plain listeners. The listener lists are static,
 * so they are shared by every service instance and outlive it.
 */
package com.huawei.meetime.login;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.SystemUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.HwResponseCallback;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;

import java.util.ArrayList;
import java.util.List;

/**
 * HiCall no number detect service
 */
public class HiCallNoNumberDetectService extends Service {
    /**
     * PhoneNumber change listener interface
     */
    public interface PhoneNumberChangeListener {
        /**
         * Phone number change handle
         */
        void phoneNumberChange();
    }

    /**
     * BindPhoneChangeListener
     */
    public interface BindPhoneChangeListener {
        /**
         * Phone number bind change
         *
         * @param newBindPhoneNumber new phone number
         */
        void bindNumberChange(String newBindPhoneNumber);
    }

    private static final int FIX_TYPE_ADD_CONTACT = 1;

    private static final String STATUS_CODE_REQUEST_SUCCESS = "20000";

    private static final String TAG = "HiCallNoNumberDetectService";

    /**
     * Channel ID used both when creating the channel and when building each notification.
     */
    private static final String HICALL_NO_NUMBER_CHANNEL = "hicall_no_number_channel";

    /**
     * The capacity is only an initial size. The add methods skip listeners that are already
     * present, so each listener appears at most once.
     */
    private static final List<PhoneNumberChangeListener> sPhoneNumberChangeListenerList = new ArrayList<>(10);

    private static final List<BindPhoneChangeListener> sBindPhoneNumberChangeListenerList = new ArrayList<>(10);

    public static final String ACTION_DETECT_AND_NOTIFY = "action_detect_and_notify";

    public static final String ACTION_NOTIFY_ONLY = "action_notify_only";

    public static final String EXTRA_CHANGED_NUMBER = "extra_changed_number";

    public static final String EXTRA_NEW_NUMBER_AUTO = "extra_new_number_auto";

    /**
     * Static counter incremented before each notification, so the first notification uses 1. It
     * serves as both the notification ID and the PendingIntent request code, so a second change
     * posts ID 2 alongside the first instead of replacing it.
     */
    private static int sNotificationId = 0;

    /**
     * Application context set in onCreate; methods that use it assume onCreate has already run.
     */
    private Context mContext;

    /**
     * Last number found by the device query. It keeps its previous value, possibly null, when no
     * matching entry is found.
     */
    private String mDefaultDailOutNumber;

    /**
     * PhoneNumber change method
     */
    private void notifyPhoneNumberChangeListener() {
        // Listeners are called synchronously on the calling thread, in the order they were added.
        for (PhoneNumberChangeListener listener : sPhoneNumberChangeListenerList) {
            listener.phoneNumberChange();
        }
    }

    /**
     * new bind number change notify
     *
     * @param newBindPhoneNumber new bind number
     */
    private void notifyPhoneNumberChangeListener(String newBindPhoneNumber) {
        // Overload that feeds the bind listeners rather than the plain phone-number listeners.
        for (BindPhoneChangeListener listener : sBindPhoneNumberChangeListenerList) {
            listener.bindNumberChange(newBindPhoneNumber);
        }
    }

    public static Context getServiceContext(HiCallNoNumberDetectService service) {
        return service.mContext;
    }

    /**
     * contains uses equals, so registering an equal listener a second time has no effect.
     */
    public static void addBindPhoneChangeListener(BindPhoneChangeListener listener) {
        if (!sBindPhoneNumberChangeListenerList.contains(listener)) {
            sBindPhoneNumberChangeListenerList.add(listener);
        }
    }

    public static void addPhoneNumberChangeListener(PhoneNumberChangeListener listener) {
        if (!sPhoneNumberChangeListenerList.contains(listener)) {
            sPhoneNumberChangeListenerList.add(listener);
        }
    }

    /**
     * get auto default dial out number
     *
     * @return default auto dial out number
     */
    public static String getDefaultDailOutNumber(HiCallNoNumberDetectService service) {
        return service.mDefaultDailOutNumber;
    }

    public static void setDefaultDailOutNumber(HiCallNoNumberDetectService service,
            String defaultDailOutNumber) {
        service.mDefaultDailOutNumber = defaultDailOutNumber;
    }

    public static void firePhoneNumberChange(HiCallNoNumberDetectService service) {
        service.notifyPhoneNumberChangeListener();
    }

    public static void fireBindNumberChange(HiCallNoNumberDetectService service, String newBindPhoneNumber) {
        service.notifyPhoneNumberChangeListener(newBindPhoneNumber);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * The answer is handled asynchronously by QueryBindPhoneNumberCallBack. When the service is
     * unavailable or the call throws, nothing is queried and only a log line is written.
     */
    private void getOwnDevice() {
        ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasRegisterService == null) {
            LogUtils.error("getOwnDevice fail for remote service is null");
            return;
        }
        try {
            caasRegisterService.getOwnDevices(0, 0, false,
                    new QueryBindPhoneNumberCallBack());
        } catch (RemoteException remoteException) {
            LogUtils.error("getOwnDevice fail for remote exception");
        }
    }

    /**
     * Posts a notification that opens HiCallPhoneNumberSettingActivity. Nothing is posted when the
     * changed number is unknown or no NotificationManager is available.
     */
    private void hintContactNumberModifyNotification(String changeNumber, String newDialOutNumber) {
        if (TextUtils.isEmpty(changeNumber)) {
            LogUtils.error(TAG, "hintContactNumberModifyNotification, we don't know which number is changed.");
            return;
        }
        // The instanceof test is false for null, so this also covers a missing system service.
        if (!(mContext.getSystemService(Context.NOTIFICATION_SERVICE) instanceof NotificationManager)) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            LogUtils.error(TAG, "hintContactNumberModifyNotification get null notification manager.");
            return;
        }
        sNotificationId++;
        // Creating a channel with an ID that already exists does not add a second channel, so
        // calling this on every notification is harmless.
        NotificationChannel notificationChannel = new NotificationChannel(HICALL_NO_NUMBER_CHANNEL,
                getString(R.string.launch_name), NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(notificationChannel);
        Intent intent = new Intent();
        intent.setClass(mContext, HiCallPhoneNumberSettingActivity.class);
        intent.putExtra("extra_intent_from_notification", true);
        intent.putExtra("extra_intent_notification_id", sNotificationId);
        // The notification id is the request code, so each notification has its own
        // PendingIntent and keeps its own extras, including its id.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, sNotificationId,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder = new Notification.Builder(mContext)
                .setSmallIcon(UiUtils.getNotificationRes())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(getString(R.string.hicall_contact_num_change_title))
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setStyle(new Notification.BigTextStyle())
                .setContentIntent(pendingIntent)
                .setChannelId(HICALL_NO_NUMBER_CHANNEL);
        // With no new dial-out number, the brief text names only the changed number; otherwise
        // both numbers appear. Each number passes through LogUtils.toLogSafePhoneNumber first.
        if (TextUtils.isEmpty(newDialOutNumber)) {
            builder.setContentText(mContext.getString(R.string.hi_hicall_dialout_num_change_notification_brief,
                    LogUtils.toLogSafePhoneNumber(changeNumber)));
        } else {
            builder.setContentText(mContext.getString(R.string.hicall_dialout_num_change_notification,
                    LogUtils.toLogSafePhoneNumber(changeNumber), LogUtils.toLogSafePhoneNumber(newDialOutNumber)));
        }
        // The action button reuses the content PendingIntent, so tapping the button or the body
        // opens the same screen with the same extras.
        builder.addAction(new Notification.Action.Builder(0,
                mContext.getString(R.string.hicall_enter_setting), pendingIntent)
                .build());

        Notification notification = builder.build();
        LogUtils.info(TAG, "Notify HiCall number change, id = " + sNotificationId);
        // The tag together with the ID identifies the notification, so different IDs under the
        // same tag do not replace each other.
        notificationManager.notify(TAG, sNotificationId, notification);
    }

    /**
     * Without connectivity the service stops at once and no query is made.
     */
    private void queryBindPhoneNumber() {
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            LogUtils.debug(TAG, "stop service because there is no available network.");
            stopSelf();
            return;
        }
        LogUtils.debug(TAG, "queryBindPhoneNumber.");
        getOwnDevice();
    }

    public static void removeBindPhoneChangeListener(BindPhoneChangeListener listener) {
        if (sBindPhoneNumberChangeListenerList.contains(listener)) {
            sBindPhoneNumberChangeListenerList.remove(listener);
        }
    }

    public static void removePhoneNumberChangeListener(PhoneNumberChangeListener listener) {
        if (sPhoneNumberChangeListenerList.contains(listener)) {
            sPhoneNumberChangeListenerList.remove(listener);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        LogUtils.debug(TAG, "HiCallNoNumberDetectService start.");
        super.onCreate();
        mContext = getApplicationContext();
        // When the feature is off, the service asks to stop straight after creation.
        if (!LoginUtils.isHiCallEnable(mContext)) {
            LogUtils.debug(TAG, "HiCall is not enable, return.");
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debug(TAG, "onStartCommand");
        // A null intent has no action to run, so the service stops.
        if (intent == null) {
            LogUtils.debug(TAG, "onHandleIntent, intent is null");
            stopSelf();
            return START_REDELIVER_INTENT;
        } else {
            LogUtils.debug(TAG, "onHandleIntent,action:" + intent.getAction());
            // A missing action becomes null and falls through to the error branch.
            String action = IntentHelper.getAction(intent).orElse(null);
            if (ACTION_DETECT_AND_NOTIFY.equals(action)) {
                queryBindPhoneNumber();
            } else if (ACTION_NOTIFY_ONLY.equals(action)) {
                // On products where SystemUtils sets this flag, the plain listeners are told about
                // the change before the query is made.
                if (SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT) {
                    firePhoneNumberChange(HiCallNoNumberDetectService.this);
                }
                String changeNumber = IntentHelper.getStringExtra(intent, EXTRA_CHANGED_NUMBER).orElse(null);
                String newDialOutNumber = IntentHelper.getStringExtra(intent, EXTRA_NEW_NUMBER_AUTO).orElse(null);
                // The query is asynchronous. The notification posted next uses the numbers from
                // the intent extras, not the query's answer.
                queryBindPhoneNumber();
                hintContactNumberModifyNotification(changeNumber, newDialOutNumber);
            } else {
                LogUtils.error(TAG, "Error on bind, action is = " + action);
            }
            // Stop is requested right after the work is started; the query's answer arrives later
            // through QueryBindPhoneNumberCallBack.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * QueryBindPhoneNumberCallBack
     */
    public class QueryBindPhoneNumberCallBack extends HwResponseCallback {
        @Override
        public void processCallback(int status, String msg, Bundle bundle) {
            // A failed query or an unreadable entity stops the service without touching the stored
            // number or any listener.
            if (status != 0) {
                LogUtils.debug(getTag(), "stop service because query HiCall info failed.");
                stopSelf();
            } else {
                ParcelLocalDevInfoEntity deviceInfoEntity = (ParcelLocalDevInfoEntity)
                        BundleHelper.getParcelableFromRemoteBundle(bundle, ParcelLocalDevInfoEntity.class);
                if (deviceInfoEntity == null) {
                    LogUtils.debug(getTag(), "stop service because query device info entity is null.");
                    stopSelf();
                    return;
                }
                // When no entry for this device is found, the earlier mDefaultDailOutNumber is
                // kept and still sent below.
                ParcelLocalDeviceEntity deviceEntity = LoginUtils.findDeviceEntityFromList(
                        HiCallNoNumberDetectService.this.getApplicationContext(), deviceInfoEntity);
                if (deviceEntity != null) {
                    setDefaultDailOutNumber(HiCallNoNumberDetectService.this, deviceEntity.getPhoneNumber());
                }
                // Bind listeners receive the raw value, which may be null. The saved value is
                // normalised instead: null becomes "".
                fireBindNumberChange(HiCallNoNumberDetectService.this, getDefaultDailOutNumber(
                        HiCallNoNumberDetectService.this));
                LoginUtils.savePhoneNumber(getServiceContext(HiCallNoNumberDetectService.this),
                        TextUtils.isEmpty(getDefaultDailOutNumber(
                        HiCallNoNumberDetectService.this)) ? "" : getDefaultDailOutNumber(
                        HiCallNoNumberDetectService.this));
                // The plain listeners are notified only after the number has been saved.
                firePhoneNumberChange(HiCallNoNumberDetectService.this);
            }
        }
    }
}
