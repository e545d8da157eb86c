/*
 * Runs one contacts-side request per start command against the communication services and replies
 * to the starting component through the Messenger that the intent carries. onStartCommand reads
 * the query type and reply messenger and answers the media-effect capability query directly. For
 * other types, when HiCall is enabled, it either fetches account info through HmsManager or goes
 * through onComTokenFetched to a method that builds a Parcel entity and calls ICaasRegisterService
 * with a callback. Each callback turns the result code into a Message with a result Bundle, sends
 * it to the messenger captured when the request was made, and requests a stop. Every start
 * increments a task counter, and each finished or failed path posts a delayed stop message that
 * decrements it, so the service stops once the counter reaches zero.
 */
package com.huawei.hicontacts.meetime;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.huawei.base.utils.AppHolder;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.hicaas.aidl.model.ParcelModifyDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelPolicyEntity;
import com.huawei.hicaas.aidl.model.ParcelProfileEntity;
import com.huawei.hicaas.hicall.ICaasCallService;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hicontacts.HiContactsApp;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.meetime.detail.PublicNameEvent;
import com.huawei.hicontacts.meetime.devicemanager.DatabaseOperator;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.CommonConstants;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.utils.ProfileUtils;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.hms.HmsManager;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.BaseCodeConstants;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.meetime.util.event.DeleteCurrentDeviceEvent;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class HiCallManagerService extends Service {
    private static final String BUILD_VALUE_DEFAULT = "default";

    private static final String BUILD_VALUE_PAD = "tablet";

    /**
     * Capability bits ORed into the long that queryGuideCapability returns under the media_effect
     * extra. Each is a distinct single bit, also distinct from the MEDIA_EFFECT_SUPPORT_* bits 1,
     * 2 and 4, so the client can test every flag on its own.
     */
    private static final long CAPABILITY_IS_NEWEST_CALL_TRANSFER = 16;

    private static final long CAPABILITY_IS_NEWEST_MESSAGE = 64;

    private static final long CAPABILITY_SUPPORT_CALL_TRANSFER = 8;

    private static final long CAPABILITY_SUPPORT_GROUP_MPC = 1024;

    private static final long CAPABILITY_SUPPORT_MESSAGE = 32;

    private static final int EMPTY_LIST_SIZE = 0;

    private static final String EXTRA_CALL_OUT_PHONE_NUMBER = "call_out_number";

    /**
     * Intent extra holding the Messenger the client wants replies on. It is read on every start;
     * when it is missing there is no reply target and sendResultToClient drops the results.
     */
    private static final String EXTRA_CLIENT_MESSENGER = "extra_client_messenger";

    private static final String EXTRA_MEDIA_EFFECT = "media_effect";

    private static final String EXTRA_MEETIME_NICKNAME = "mt_account_name";

    private static final String EXTRA_MEETIME_PHOTO = "mt_account_photo";

    private static final String EXTRA_MODIFY_DEVICE_ENTITY = "extra_modify_device_entity";

    private static final String EXTRA_MODIFY_DEVICE_NOTE = "extra_modify_device_note";

    private static final String EXTRA_MODIFY_PUBLIC_NAME = "extra_modify_public_name";

    private static final String EXTRA_NICKNAME = "account_name";

    private static final String EXTRA_PHOTO = "account_photo";

    private static final String EXTRA_QUERY_REMOTE_PHONE_NUMBER = "extra_remote_phone_number";

    /**
     * Intent extra that chooses which request a start performs; it is compared against the
     * QUERY_TYPE_* values, and a missing extra yields QUERY_TYPE_DEFAULT.
     */
    private static final String EXTRA_QUERY_TYPE = "extra_query_type";

    private static final String EXTRA_QUERY_USER_PROFILE = "extra_query_user_profile";

    private static final String EXTRA_SUPPORT_MESSAGE = "is_support_message";

    private static final String FILE_PROVIDER_AUTHORITY = "com.huawei.meetime.fileprovider";

    /**
     * Message.what of the delayed stop that stopSelfIfNeed posts and MyHandler turns into a
     * stopService call.
     */
    private static final int HANDLER_STOP_SERVICE = 0;

    private static final String KEY_BUILD_CHARACROR = "ro.build.characteristics";

    /**
     * Keys used inside the Bundles that carry request parameters in and result fields back out;
     * the client must use the same strings.
     */
    private static final String KEY_DEVICE_COM_ID = "device_com_id";

    private static final String KEY_DEVICE_ID = "device_id";

    private static final String KEY_DEVICE_LIST = "device_list";

    private static final String KEY_DEVICE_MODEL = "device_model";

    private static final String KEY_DEVICE_NOTE = "device_note";

    private static final String KEY_DEVICE_STATUS = "device_status";

    private static final String KEY_DEVICE_TYPE = "device_type";

    private static final String KEY_IS_PRIVATE = "device_is_private";

    private static final String KEY_NICK_NAME = "nick_name";

    private static final String KEY_PHONE_NUMBER = "phone_number";

    private static final String KEY_POLICY_SAME_VIBRATION = "policy_same_vibration";

    private static final String KEY_PROFILE = "profile";

    private static final String KEY_PROFILE_AUDIO = "profile_support_audio";

    private static final String KEY_PROFILE_CONTACTS_ABILITY = "profile_support_contacts_ability";

    private static final String KEY_PROFILE_GROUP_MESSAGE = "profile_support_group_message";

    private static final String KEY_PROFILE_MULTI_TERMINAL_MESSAGE = "profile_support_multi_terminal_message";

    private static final String KEY_PROFILE_RECV_MESSAGE = "profile_support_recv_message";

    private static final String KEY_PROFILE_SEND_MESSAGE = "profile_support_send_message";

    private static final String KEY_PROFILE_SYNC_CONTACTS = "profile_support_sync_contacts";

    private static final String KEY_PROFILE_VIDEO = "profile_support_video";

    private static final String KEY_PUBLIC_NAME = "public_name";

    /**
     * KEY_REMOTE_RESULT is the boolean success flag set in every callback reply;
     * KEY_REMOTE_RESULT_MESSAGE carries a localized failure text in some failure replies.
     */
    private static final String KEY_REMOTE_RESULT = "key_remote_result";

    private static final String KEY_REMOTE_RESULT_MESSAGE = "key_remote_result_message";

    private static final String KEY_SAME_VIBRATION = "same_vibration";

    private static final String KEY_USER_NAME = "user_name";

    /**
     * True only when the product locale region property equals "CN", ignoring case; an unset
     * property reads as empty and gives false. It is evaluated once, when the class loads.
     */
    private static final boolean IS_CHINA_AREA = "CN"
            .equalsIgnoreCase(SystemPropertiesApi.create().get("ro.product.locale.region", ""));

    /**
     * True only when the build characteristics property is exactly "tablet"; an unset property
     * falls back to "default" and gives false.
     */
    private static final boolean IS_TABLET = BUILD_VALUE_PAD
            .equals(SystemPropertiesApi.create().get(KEY_BUILD_CHARACROR, BUILD_VALUE_DEFAULT));

    /**
     * Device type sent with device-name updates and exposed through getLocalDeviceType; its value
     * depends only on IS_TABLET.
     */
    private static final int LOCAL_DEVICE_TYPE = IS_TABLET ? 9 : 2;

    private static final long MEDIA_EFFECT_SUPPORT_NIGHT = 1;

    private static final long MEDIA_EFFECT_SUPPORT_SCENE_REPLACE = 4;

    private static final long MEDIA_EFFECT_SUPPORT_SUPER_RESOLUTION = 2;

    /**
     * Message.what codes for replies to the client, one per request kind; the client tells results
     * apart by these values, so they must match its handler.
     */
    private static final int MSG_RESULT_ACCOUNT_INFO = 102034;

    private static final int MSG_RESULT_MEDIA_EFFECT = 102036;

    private static final int MSG_RESULT_MODIFY_DEVICE = 102032;

    private static final int MSG_RESULT_MODIFY_DEVICE_NOTE = 102033;

    private static final int MSG_RESULT_MODIFY_PUBLIC_NAME = 102039;

    private static final int MSG_RESULT_MODIFY_SAME_VIBRATION = 102037;

    private static final int MSG_RESULT_REMOTE_DEVICE = 102030;

    private static final int MSG_RESULT_REMOVE_DEVICE = 102035;

    private static final int MSG_RESULT_USER_PROFILE = 102031;

    /**
     * Values accepted in the query type extra. Media effect is handled before the HiCall check and
     * account info goes through HMS; onComTokenFetched routes the rest. Any other value, including
     * QUERY_TYPE_DEFAULT, only schedules a stop.
     */
    private static final int QUERY_TYPE_ACCOUNT_INFO = 5;

    private static final int QUERY_TYPE_DEFAULT = -1;

    private static final int QUERY_TYPE_MEDIA_EFFECT = 7;

    private static final int QUERY_TYPE_MODIFY_DEVICE_INFO = 3;

    private static final int QUERY_TYPE_MODIFY_DEVICE_NOTE = 4;

    private static final int QUERY_TYPE_MODIFY_PUBLIC_NAME = 9;

    private static final int QUERY_TYPE_MODIFY_SAME_VIBRATION = 8;

    private static final int QUERY_TYPE_REMOVE_DEVICE = 6;

    private static final int QUERY_TYPE_USER_PROFILE = 2;

    private static final int REQUEST_FAIL_RESULT = 1;

    private static final String STATUS_CODE_REQUEST_SUCCESS = "20000";

    private static final String TAG = "HiCallManagerService";

    /**
     * Delay in milliseconds between a stopSelfIfNeed call and the handler running stopService.
     */
    private static final int WAIT_STOP_TIME = 50;

    /**
     * Reply target of the most recent start. Callbacks copy it when they are created, so reading
     * this field later may return a newer client's messenger.
     */
    private Messenger mClientMessenger;

    /**
     * Intent of the most recent start. It is read synchronously within the same onStartCommand
     * call, through getComToken and onComTokenFetched, so a later start does not change which
     * intent a request uses.
     */
    private Intent mIncomeIntent;

    /**
     * Query type of the most recent start; it is only logged and passed on within onStartCommand.
     */
    private int mQueryType;

    /**
     * Handler on the looper of the thread that creates the service. Every stop message runs there,
     * so mTaskCount is decremented on that thread whichever thread asked for the stop.
     */
    private Handler mHandler = new MyHandler(Looper.myLooper(), this);

    /**
     * Number of starts not yet matched by a stop message. onStartCommand increments it and
     * stopService decrements it, never below zero; the service stops when it reaches zero.
     */
    private volatile AtomicInteger mTaskCount = new AtomicInteger(0);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.info(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        Log.info(TAG, "onDestroy");
        super.onDestroy();
        // Clears the shared reply target after the service stops; callbacks that already copied
        // the messenger keep their own reference.
        mClientMessenger = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Counted before any check so that every start, rejected ones included, is balanced by a
        // later stop message; for this reason each early return below calls stopSelfIfNeed.
        mTaskCount.incrementAndGet();
        if (intent == null) {
            Log.warn(TAG, "onStartCommand, intent is null");
            // No request can be read, so the count taken above is released through the normal
            // delayed stop.
            stopSelfIfNeed();
            return START_NOT_STICKY;
        }

        // These fields are overwritten by each start. Each callback keeps the messenger that was
        // current when its request was made, so a later command does not redirect its reply.
        mIncomeIntent = intent;
        mClientMessenger = IntentHelper.getParcelableExtra(intent, EXTRA_CLIENT_MESSENGER,
                Messenger.class);
        mQueryType = IntentHelper.getIntExtra(intent, EXTRA_QUERY_TYPE, QUERY_TYPE_DEFAULT);
        Log.info(TAG, "onStartCommand, mQueryType = " + mQueryType);

        // The media-effect query is answered from the call service without needing HiCall to be
        // enabled. It finishes synchronously, including its stop request.
        if (mQueryType == QUERY_TYPE_MEDIA_EFFECT) {
            queryGuideCapability();
            return START_REDELIVER_INTENT;
        }

        // Every remaining query type needs HiCall enabled; otherwise the start is released without
        // any reply to the client.
        if (!LoginUtils.isHiCallEnable(getApplicationContext())) {
            Log.warn(TAG, "onStartCommand, HiCall not enable");
            stopSelfIfNeed();
            return START_NOT_STICKY;
        }

        // Account info needs the HMS account data first, so it is fetched asynchronously; every
        // other type goes straight to onComTokenFetched.
        if (mQueryType == QUERY_TYPE_ACCOUNT_INFO) {
            getHmsInfo(mQueryType);
        } else {
            getComToken(mQueryType);
        }
        // Asks the system to restart the service and redeliver this intent if the process is
        // killed while the service is still started. Rejected starts return START_NOT_STICKY
        // instead.
        return START_REDELIVER_INTENT;
    }

    /**
     * Adds a content URI for the Mt account photo file whose path is stored in shared preferences,
     * and grants the contacts package read access to it. The bundle is left unchanged when the
     * path is empty, the file does not exist, or FileProvider cannot map the file.
     */
    private void addMtAccountPhotoUriToBundle(Bundle bundle) {
        String pathInSpFile = HiSharedPreferencesUtils.getMtAccountPhoto(this);
        if (TextUtils.isEmpty(pathInSpFile)) {
            Log.warn(TAG, "Mt Account Photo path in SP File is empty");
            return;
        }

        File file = new File(pathInSpFile);
        if (!file.exists()) {
            Log.warn(TAG, "Mt Account Photo file not exist");
            return;
        }

        try {
            // FileProvider.getUriForFile throws IllegalArgumentException when the file lies
            // outside the paths configured for this authority; that case is logged and the photo
            // is left out.
            Uri realUri = FileProvider.getUriForFile(this,
                    FILE_PROVIDER_AUTHORITY, file);
            if (realUri != null) {
                // The grant lets the contacts package open the content URI it receives in the
                // reply bundle.
                grantUriPermission(CommonConstants.getHwContactsPackageName(),
                        realUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                bundle.putString(EXTRA_MEETIME_PHOTO, realUri.toString());
            }
        } catch (IllegalArgumentException ignore) {
            Log.error(TAG,
                    "An IllegalArgumentException occurred when obtaining the MtAccountPhoto URI.");
        }
    }

    /**
     * Compares, on a worker thread, the device name stored in shared preferences with the current
     * one. A name update is sent only when both are non-empty and differ; otherwise a stop is
     * requested, which ends the request. Example: stored "A" and current "B" lead to
     * modifyDeviceName("B"); stored "A" and current "A" just stop.
     */
    private void checkDeviceNameInBackGround() {
        Log.error(TAG, "checkDeviceNameInBackGround");
        ContactsThreadPool.getInstance().execute(() -> {
            String deviceNameInSp = SharedPreferencesUtils.getDeviceName(
                    getApplicationContext());
            String currentDeviceName = LoginUtils.getDeviceName(
                    getApplicationContext());
            if (TextUtils.isEmpty(currentDeviceName)
                    || TextUtils.isEmpty(deviceNameInSp)
                    || currentDeviceName.equals(deviceNameInSp)) {
                Log.error(TAG,
                        "Device name or current device name is empty or null");
                stopSelfIfNeed();
                return;
            }
            modifyDeviceName(currentDeviceName);
        });
    }

    /**
     * Looks for this device's own entry, matched by TelephonyUtil.getDeviceId, among the devices
     * the server returned. When no entry matches, it enqueues the device-deleted notification job
     * with the account id from shared preferences. A null entity, a null device list or an empty
     * local id ends the check without any action, and null list entries are skipped.
     */
    private void checkDeviceStatus(ParcelLocalDevInfoEntity devInfoEntity) {
        if (devInfoEntity == null || devInfoEntity.getDeviceList() == null) {
            Log.warn(TAG, "checkDeviceStatus, devInfoEntity is null");
            return;
        }
        String serialNumber = TelephonyUtil.getDeviceId();
        if (TextUtils.isEmpty(serialNumber)) {
            Log.warn(TAG, "checkDeviceStatus serialNumber is null");
            return;
        }
        ParcelLocalDeviceEntity currentLocalDevice = null;
        for (ParcelLocalDeviceEntity localDeviceEntity : devInfoEntity.getDeviceList()) {
            if (localDeviceEntity == null) {
                continue;
            }
            if (serialNumber.equals(localDeviceEntity.getDeviceId())) {
                currentLocalDevice = localDeviceEntity;
                break;
            }
        }
        if (currentLocalDevice == null) {
            Log.warn(TAG, "checkDeviceStatus can not find own device");
            String guid = SharedPreferencesUtils.getString(this, "hwaccount_id");
            Intent intent = LoginUtils.getDeviceDeleteNotifyIntent(guid, serialNumber);
            LoginUtils.enqueueDeviceDeleteNotifyJob(this, intent);
        }
    }

    /**
     * Passes straight to onComTokenFetched on the calling thread, so the request methods it
     * reaches read mIncomeIntent from the current start.
     */
    private void getComToken(int queryType) {
        onComTokenFetched(queryType);
    }

    /**
     * Fetches HMS account info asynchronously and continues with onHmsInfoFetched on success. The
     * reply messenger is copied before the call, so the reply goes to this start's client even if
     * another start replaces mClientMessenger in the meantime. A non-zero result code or a null
     * entity only requests a stop.
     */
    private void getHmsInfo(int queryType) {
        Log.info(TAG, "getHmsInfo");
        Messenger clientMessenger = mClientMessenger;
        HmsManager.getInstance()
                .getHmsInfo((resultCode, hmsInfoEntity, resultIntent) -> {
                    if (resultCode != 0 || hmsInfoEntity == null) {
                        Log.warn(TAG, "getHmsInfo,get HmsInfo failed");
                        stopSelfIfNeed();
                    } else {
                        onHmsInfoFetched(hmsInfoEntity, queryType, clientMessenger);
                    }
                });
    }

    /**
     * Scene replacement is offered only when the device region is China, the registered country
     * code is empty or exactly "CN", and the feature list contains 3. Example: region CN, country
     * code "" and list [1, 3] give true; the same list with country code "GB" gives false.
     */
    private boolean isSupportSceneReplace(List<Integer> list) {
        String countryCode = SharedPreferencesUtils.getRegisterCountryCode(this);
        return IS_CHINA_AREA
                && (TextUtils.isEmpty(countryCode) || "CN".equals(countryCode))
                && list.contains(3);
    }

    /**
     * Sends the new device nickname to the register service together with the local device type
     * and a fixed scenario value. On success, HiCallModifyDevInfoCallBack stores the name in
     * shared preferences, so the next comparison in checkDeviceNameInBackGround matches. Every
     * early failure requests a stop.
     */
    private void modifyDeviceName(String deviceName) {
        Log.info(TAG, "modifyDeviceName");
        if (TextUtils.isEmpty(deviceName)) {
            Log.warn(TAG, "modifyDeviceName, device name is invalid");
            stopSelfIfNeed();
            return;
        }
        ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance()
                .getRegisterService();
        if (caasRegisterService == null) {
            Log.error(TAG,
                    "modifyDeviceName,,caasRegisterService not init,nothing can do");
            stopSelfIfNeed();
            return;
        }

        ParcelModifyDevInfoEntity parcelModifyDevInfoEntity = new ParcelModifyDevInfoEntity();
        String deviceCommunicationId = SharedPreferencesUtils.getDeviceCommunicationID(
                getApplicationContext());
        // The request is sent only when a device communication id has been stored; without one the
        // method stops here.
        if (TextUtils.isEmpty(deviceCommunicationId)) {
            Log.error(TAG,
                    "modifyDeviceName, communication id is missing.");
            stopSelfIfNeed();
            return;
        }
        parcelModifyDevInfoEntity.setDeviceType(LOCAL_DEVICE_TYPE);
        parcelModifyDevInfoEntity.setNickName(deviceName);
        parcelModifyDevInfoEntity.setScenario(9);
        Log.info(TAG, "Policy modify scenario = 8");

        try {
            caasRegisterService.modifyDeviceInfo(parcelModifyDevInfoEntity,
                    new HiCallModifyDevInfoCallBack(this));
        } catch (RemoteException e) {
            Log.error(TAG,
                    "modifyDeviceName: fail for RemoteException");
            stopSelfIfNeed();
        }
    }

    /**
     * Reads the device communication id and note from the note bundle and sends them through
     * modifyDeviceNotes; on success the callback echoes both back to the client. An empty id stops
     * the request, while a null note is passed through as is.
     */
    private void modifyDeviceNotes(Intent intent) {
        Log.info(TAG, "modifyDeviceNotes");
        if (intent == null) {
            Log.info(TAG,
                    "modifyDeviceNotes, hmsInfo or intent is null");
            stopSelfIfNeed();
            return;
        }
        ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance()
                .getRegisterService();
        if (caasRegisterService == null) {
            Log.error(TAG,
                    "modifyDeviceNotes,caasRegisterService not init,nothing can do");
            stopSelfIfNeed();
            return;
        }

        Bundle modifyDeviceNote = IntentHelper.getBundleExtra(intent, EXTRA_MODIFY_DEVICE_NOTE, null);
        if (modifyDeviceNote == null) {
            Log.error(TAG,
                    "modifyDeviceNotes, device info error");
            stopSelfIfNeed();
            return;
        }

        String pKey = BundleHelper.getSafeString(modifyDeviceNote, KEY_DEVICE_COM_ID, null);
        String notes = BundleHelper.getSafeString(modifyDeviceNote, KEY_DEVICE_NOTE, null);

        if (TextUtils.isEmpty(pKey)) {
            Log.error(TAG,
                    "modifyDeviceNotes, key string is missing.");
            stopSelfIfNeed();
            return;
        }

        try {
            caasRegisterService.modifyDeviceNotes(pKey, notes,
                    new HiCallModifyNoteCallBack(pKey, notes, this));
        } catch (RemoteException e) {
            Log.error(TAG,
                    "modifyDeviceNotes: fail for RemoteException");
            stopSelfIfNeed();
        }
    }

    /**
     * Builds a full capability update from the entity bundle: the device type and same-vibration
     * policy, plus profile flags set on top of the profile that CaasUtil currently reports. Keys
     * missing from the bundle take BundleHelper's defaults, and the device type defaults to 0.
     * HiCallModifyPolicyCallBack reports only a success flag to the client.
     */
    private void modifyDevicePolicy(Intent intent) {
        Log.info(TAG, "modifyDevicePolicy");
        if (intent == null) {
            Log.info(TAG,
                    "modifyDevicePolicy, hmsInfo or intent is null");
            stopSelfIfNeed();
            return;
        }
        ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance()
                .getRegisterService();
        if (caasRegisterService == null) {
            Log.error(TAG,
                    "modifyDevicePolicy,caasRegisterService not init,nothing can do");
            stopSelfIfNeed();
            return;
        }

        Bundle bundleParcelableExtra = IntentHelper.getBundleExtra(intent, EXTRA_MODIFY_DEVICE_ENTITY, null);
        if (bundleParcelableExtra == null) {
            Log.error(TAG, "modifyDevicePolicy, device info error");
            stopSelfIfNeed();
            return;
        }
        ParcelModifyDevInfoEntity devInfoEntity = new ParcelModifyDevInfoEntity();
        devInfoEntity.setDeviceType(
                BundleHelper.getSafeInt(bundleParcelableExtra, KEY_DEVICE_TYPE, 0));
        ParcelPolicyEntity parcelPolicyEntity = new ParcelPolicyEntity();
        parcelPolicyEntity.setSameVibration(
                BundleHelper.getSafeBoolean(bundleParcelableExtra, KEY_POLICY_SAME_VIBRATION));
        devInfoEntity.setPolicy(parcelPolicyEntity);
        devInfoEntity.setScenario(100);
        Log.info(TAG, "Policy modify scenario = 100");

        // Starting from the current user profile keeps any profile fields not set below at their
        // current values. The call-feature ability is refreshed from CaasUtil instead of being
        // read from the bundle.
        ParcelProfileEntity parcelProfileEntity = CaasUtil.getUserProfile();
        parcelProfileEntity.setSupportAudio(
                BundleHelper.getSafeBoolean(bundleParcelableExtra, KEY_PROFILE_AUDIO));
        parcelProfileEntity.setSupportVideo(
                BundleHelper.getSafeBoolean(bundleParcelableExtra, KEY_PROFILE_VIDEO));
        parcelProfileEntity
                .setSupportSyncHiCallContacts(BundleHelper.
                        getSafeBoolean(bundleParcelableExtra, KEY_PROFILE_SYNC_CONTACTS));
        parcelProfileEntity
                .setContactsAbility(BundleHelper.
                        getSafeLong(bundleParcelableExtra, KEY_PROFILE_CONTACTS_ABILITY));
        parcelProfileEntity
                .setSupportRecvMessage(BundleHelper.
                        getSafeBoolean(bundleParcelableExtra, KEY_PROFILE_RECV_MESSAGE));
        parcelProfileEntity
                .setSupportSendMessage(BundleHelper.
                        getSafeBoolean(bundleParcelableExtra, KEY_PROFILE_SEND_MESSAGE));
        parcelProfileEntity
                .setSupportGroupMessage(BundleHelper.
                        getSafeBoolean(bundleParcelableExtra, KEY_PROFILE_GROUP_MESSAGE));
        parcelProfileEntity
                .setSupportMultiTerminalMessage(BundleHelper.
                        getSafeBoolean(bundleParcelableExtra, KEY_PROFILE_MULTI_TERMINAL_MESSAGE));
        parcelProfileEntity.setSupportCallFeature(CaasUtil.getCallFeatureAbility());
        devInfoEntity.setProfile(parcelProfileEntity);

        try {
            caasRegisterService.updateComplexCapability(false, devInfoEntity,
                    new HiCallModifyPolicyCallBack());
        } catch (RemoteException e) {
            Log.info(TAG, "modifyDeviceInfo: fail for RemoteException");
            stopSelfIfNeed();
        }
    }

    /**
     * Changes the public name of one device, chosen by id. On success the callback writes the name
     * into the local profile data and replies with the id and name. An empty public name is
     * allowed and is sent as an empty string; only an empty device id stops the request.
     */
    private void modifyPublicName(Intent intent) {
        Log.info(TAG, "modifyPublicName:");
        if (intent == null) {
            Log.info(TAG,
                    "modifyPublicName, hmsInfo or intent is null");
            stopSelfIfNeed();
            return;
        }
        ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance()
                .getRegisterService();
        if (caasRegisterService == null) {
            Log.error(TAG,
                    "modifyPublicName, caasRegisterService not init,nothing can do");
            stopSelfIfNeed();
            return;
        }

        Bundle modifyPublicNameBundle = IntentHelper.getBundleExtra(intent, EXTRA_MODIFY_PUBLIC_NAME, null);
        if (modifyPublicNameBundle == null) {
            Log.error(TAG, "modifyPublicName, device info error");
            stopSelfIfNeed();
            return;
        }

        // Both strings default to empty, so a missing device id fails the emptiness check below.
        String deviceId = BundleHelper.getSafeString(modifyPublicNameBundle, KEY_DEVICE_ID, "");
        String publicName = BundleHelper.getSafeString(modifyPublicNameBundle, KEY_PUBLIC_NAME, "");

        if (TextUtils.isEmpty(deviceId)) {
            Log.error(TAG,
                    "modifyPublicName, key string is missing.");
            stopSelfIfNeed();
            return;
        }

        ParcelModifyDevInfoEntity devInfoEntity = new ParcelModifyDevInfoEntity();
        devInfoEntity.setDeviceId(deviceId);
        devInfoEntity.setPublicName(publicName);
        devInfoEntity.setScenario(11);
        Log.info(TAG, "Policy modify scenario = 11");

        try {
            caasRegisterService.modifyDeviceInfo(devInfoEntity,
                    new HiCallModifyPublicNameCallBack(deviceId, publicName, this));
        } catch (RemoteException e) {
            Log.error(TAG,
                    "modifyPublicName: fail for RemoteException");
            stopSelfIfNeed();
        }
    }

    /**
     * Updates the same-vibration policy of one device. The device id comes straight from the
     * intent rather than from a bundle, the flag defaults to true when its extra is absent, and
     * the device type and scenario are fixed values. ModifySameVibrationCallBack reports the
     * outcome together with the id and flag.
     */
    private void modifySameVibration(Intent intent) {
        Log.info(TAG, "modifySameVibration");
        String deviceId = IntentHelper.getStringExtra(intent, KEY_DEVICE_ID);
        if (TextUtils.isEmpty(deviceId)) {
            Log.warn(TAG, "modifySameVibration, device id is invalid");
            stopSelfIfNeed();
            return;
        }

        ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance()
                .getRegisterService();
        if (caasRegisterService == null) {
            Log.warn(TAG, "modifySameVibration, caasRegisterService not init, nothing can do");
            stopSelfIfNeed();
            return;
        }

        ParcelModifyDevInfoEntity parcelModifyDevInfoEntity = new ParcelModifyDevInfoEntity();
        parcelModifyDevInfoEntity.setDeviceId(deviceId);
        parcelModifyDevInfoEntity.setDeviceType(12);
        parcelModifyDevInfoEntity.setScenario(8);
        Log.info(TAG, "Policy modify scenario = " + 8);
        ParcelPolicyEntity parcelPolicyEntity = new ParcelPolicyEntity();
        boolean isSameVibration = IntentHelper.getBooleanExtra(intent, KEY_SAME_VIBRATION, true);
        parcelPolicyEntity.setSameVibration(isSameVibration);
        parcelModifyDevInfoEntity.setPolicy(parcelPolicyEntity);
        try {
            caasRegisterService.modifyDeviceInfo(parcelModifyDevInfoEntity, new ModifySameVibrationCallBack(this, isSameVibration, deviceId));
        } catch (RemoteException e) {
            Log.error(TAG, "modifySameVibration: fail for RemoteException");
            stopSelfIfNeed();
        }
    }

    /**
     * Routes each register-service query type to its request method, using the intent of the
     * current start. Each method either issues a remote call whose callback later requests the
     * stop, or requests the stop itself on failure.
     */
    private void onComTokenFetched(int queryType) {
        switch (queryType) {
            case QUERY_TYPE_USER_PROFILE:
                queryUserProfile(mIncomeIntent);
                break;
            case QUERY_TYPE_MODIFY_DEVICE_INFO:
                modifyDevicePolicy(mIncomeIntent);
                break;
            case QUERY_TYPE_MODIFY_DEVICE_NOTE:
                modifyDeviceNotes(mIncomeIntent);
                break;
            case QUERY_TYPE_REMOVE_DEVICE:
                removeDevice(mIncomeIntent);
                break;
            case QUERY_TYPE_MODIFY_SAME_VIBRATION:
                modifySameVibration(mIncomeIntent);
                break;
            case QUERY_TYPE_MODIFY_PUBLIC_NAME:
                modifyPublicName(mIncomeIntent);
                break;
            // Unknown types, including a missing extra, send no reply and only release the start.
            default:
                stopSelfIfNeed();
                break;
        }
    }

    /**
     * Only the account-info type is expected here; any other type releases the start without a
     * reply.
     */
    private void onHmsInfoFetched(ParcelHmsInfoEntity pEntity, int queryType, Messenger clientMessenger) {
        switch (queryType) {
            case QUERY_TYPE_ACCOUNT_INFO:
                queryAccountInfo(pEntity, clientMessenger);
                break;
            default:
                stopSelfIfNeed();
                break;
        }
    }

    /**
     * Replies with the HMS nickname and photo URL, the locally stored Mt nickname, the Mt photo
     * content URI when it is available, and whether messaging is supported. The HMS nickname is
     * then saved through LoginUtils and the start is released. The reply goes to the messenger
     * that getHmsInfo captured.
     */
    private void queryAccountInfo(ParcelHmsInfoEntity pEntity, Messenger clientMessenger) {
        Log.info(TAG, "queryAccountInfo");
        if (pEntity == null) {
            Log.info(TAG,
                    "queryAccountInfo, hmsInfo or intent is null");
            stopSelfIfNeed();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_NICKNAME, pEntity.getmNickName());
        bundle.putString(EXTRA_PHOTO, pEntity.getPhotoUrl());
        bundle.putString(EXTRA_MEETIME_NICKNAME,
                HiSharedPreferencesUtils.getMtNickName(this));
        // When the photo cannot be resolved, the reply simply lacks this key.
        addMtAccountPhotoUriToBundle(bundle);
        bundle.putBoolean(EXTRA_SUPPORT_MESSAGE,
                AppConfig.getInstance().isSupportMessageFeature());
        Message message = Message.obtain(null, MSG_RESULT_ACCOUNT_INFO);
        message.setData(bundle);
        sendResultToClient(clientMessenger, message);

        LoginUtils.saveAccountInfo(getApplicationContext(), pEntity.getmNickName());
        stopSelfIfNeed();
    }

    /**
     * Builds a bit mask of call capabilities from the call service's supported feature list and
     * replies with it under the media_effect extra. A missing call service, a RemoteException, or
     * a null or empty list leaves only the two "newest" bits set.
     */
    private void queryGuideCapability() {
        ICaasCallService callService = CaasServicePoolAdapter.getInstance().getCallService();
        List<Integer> supportCallFeatureList = new ArrayList<>();
        if (callService != null) {
            try {
                supportCallFeatureList = callService.getSupportCallFeatures();
            } catch (RemoteException e) {
                Log.error(TAG, "getSupportCallFeatures fail for remote exception");
            }
        } else {
            Log.error(TAG, "getSupportCallFeatures fail for remote service is null");
        }
        // Worked example: with features [1, 2] and no other condition met, the mask starts at
        // 16|64 = 80, becomes 1|16|64 = 81 for feature 1, then 81|2 = 83 for feature 2.
        long mediaEffect = CAPABILITY_IS_NEWEST_CALL_TRANSFER | CAPABILITY_IS_NEWEST_MESSAGE;
        if (supportCallFeatureList != null && !supportCallFeatureList.isEmpty()) {
            // This assignment comes first, when only the base bits are set, so it adds the night
            // bit to them without dropping anything.
            if (supportCallFeatureList.contains(1)) {
                mediaEffect = MEDIA_EFFECT_SUPPORT_NIGHT | CAPABILITY_IS_NEWEST_CALL_TRANSFER
                        | CAPABILITY_IS_NEWEST_MESSAGE;
            }
            if (supportCallFeatureList.contains(2)) {
                mediaEffect |= MEDIA_EFFECT_SUPPORT_SUPER_RESOLUTION;
            }
            if (isSupportSceneReplace(supportCallFeatureList)) {
                mediaEffect |= MEDIA_EFFECT_SUPPORT_SCENE_REPLACE;
            }
            // Call transfer is advertised only when VendorUtils reports a non-tablet, which is a
            // separate check from this class's IS_TABLET.
            if (supportCallFeatureList
                    .contains(4) && !VendorUtils.IS_TABLET) {
                mediaEffect |= CAPABILITY_SUPPORT_CALL_TRANSFER;
            }
            // The message bit also needs the message capability saved in shared preferences.
            if (supportCallFeatureList
                    .contains(6)
                    && SharedPreferencesUtils.getMessageCapability(this)) {
                mediaEffect |= CAPABILITY_SUPPORT_MESSAGE;
            }

        }
        Log.info(TAG, "queryGuideMediaEffect " + mediaEffect);
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_MEDIA_EFFECT, mediaEffect);
        Message message = Message.obtain(null, MSG_RESULT_MEDIA_EFFECT);
        message.setData(bundle);
        // Uses the shared field, which holds the current start's messenger because this runs
        // synchronously inside onStartCommand.
        sendResultToClient(mClientMessenger, message);
        stopSelfIfNeed();
    }

    /**
     * Asks the register service for the account's own devices, after checking contacts permission
     * and service availability. The remote call runs on the contacts thread pool;
     * GetOwnDeviceCallBack then stores the devices and continues with the status and name checks.
     */
    private void queryUserProfile(Intent intent) {
        Log.info(TAG, "queryUserProfile");
        if (intent == null) {
            Log.info(TAG, "queryUserProfile,intent is null");
            stopSelfIfNeed();
            return;
        }
        if (!PermissionsUtil.hasContactsPermissions(HiContactsApp.getContext())) {
            Log.warn(TAG, "queryUserProfile error.No permission to read or write contacts.");
            stopSelfIfNeed();
            return;
        }

        ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance()
                .getRegisterService();
        if (caasRegisterService == null) {
            Log.error(TAG,
                    "queryUserProfile,caasRegisterService not init,nothing can do");
            stopSelfIfNeed();
            return;
        }
        // The profile size lookup and the remote call run on the worker thread; a RemoteException
        // there releases the start.
        ContactsThreadPool.getInstance().execute(() -> {
            int profileSize = ProfileUtils.getProfileDeviceSize(this);
            boolean queryUserProfile = IntentHelper.getBooleanExtra(intent, EXTRA_QUERY_USER_PROFILE, false);
            int accountVersion = 0;
            int contactNotesVersion = 0;
            // The stored account and note versions are sent only when the profile already has
            // device rows and the intent does not set the user-profile extra; otherwise both
            // versions are sent as 0.
            if (profileSize > 0 && !queryUserProfile) {
                accountVersion = SharedPreferencesUtils
                        .getHicallAccountVersionForContacts(getApplicationContext());
                contactNotesVersion = SharedPreferencesUtils
                        .getHicallContactNotesVersionForContacts(getApplicationContext());
                Log.info(TAG, "queryUserProfile, accountVersion:"
                        + accountVersion + ", contactNotesVersion:" + contactNotesVersion);
            }
            try {
                caasRegisterService.getOwnDevices(accountVersion, contactNotesVersion,
                        false, new GetOwnDeviceCallBack());
            } catch (RemoteException e) {
                Log.error(TAG, "queryUserProfile: fail for RemoteException");
                stopSelfIfNeed();
            }
        });
    }

    /**
     * Deletes one device by id and type through the register service. A null id stops the request,
     * while an empty id is sent on; the type defaults to 2 when its extra is absent.
     */
    private void removeDevice(Intent intent) {
        Log.info(TAG, "removeDevice");
        if (intent == null) {
            Log.info(TAG,
                    "removeDevice, hmsInfo or intent is null");
            stopSelfIfNeed();
            return;
        }
        ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance()
                .getRegisterService();
        if (caasRegisterService == null) {
            Log.error(TAG,
                    "removeDevice,caasRegisterService not init,nothing can do");
            stopSelfIfNeed();
            return;
        }
        String deviceId = IntentHelper.getStringExtra(intent, KEY_DEVICE_ID);
        if (deviceId == null) {
            Log.error(TAG,
                    "removeDevice, deviceId invalid");
            stopSelfIfNeed();
            return;
        }
        int type = IntentHelper.getIntExtra(intent, KEY_DEVICE_TYPE, 2);
        try {
            caasRegisterService.deleteDeviceInfo(deviceId, type,
                    new RemoveHiCallDeviceCallBack(this, deviceId));
        } catch (RemoteException e) {
            Log.error(TAG,
                    "deleteDeviceInfo: fail for RemoteException");
            stopSelfIfNeed();
        }
    }

    /**
     * Sends a reply only when both arguments are present and the messenger's binder is alive.
     * Otherwise, and on RemoteException, the reply is dropped and only logged, with no retry.
     */
    private void sendResultToClient(Messenger messenger, Message message) {
        if (messenger == null || message == null
                || messenger.getBinder() == null || !messenger.getBinder().isBinderAlive()) {
            Log.error(TAG, "sendResultToClient input parameters error");
            return;
        }

        try {
            messenger.send(message);
            Log.info(TAG, "sendResultToClient success");
        } catch (RemoteException e) {
            Log.error(TAG, "sendResultToClient fail");
        }
    }

    /**
     * Does not stop the service directly: it posts a delayed message so that stopService runs on
     * the handler's thread after WAIT_STOP_TIME, which lets worker and callback threads call it.
     */
    private void stopSelfIfNeed() {
        mHandler.sendEmptyMessageDelayed(HANDLER_STOP_SERVICE, WAIT_STOP_TIME);
    }

    /**
     * Releases one start. Example: two pending starts give a count of 2; the first stop message
     * drops it to 1 and the service keeps running, and the second drops it to 0 and calls
     * stopSelf. A stop message that arrives at 0 leaves the count at 0 and calls stopSelf again.
     */
    private void stopService() {
        Log.info(TAG, "begin stopService");
        if (mTaskCount.get() > 0) {
            mTaskCount.decrementAndGet();
        }
        if (mTaskCount.get() == 0) {
            stopSelf();
        }
    }

    /**
     * Handler that holds the service only through a WeakReference, so a queued stop message does
     * not keep a destroyed service reachable. Stop messages for a collected service are logged and
     * ignored.
     */
    public static class MyHandler extends Handler {
        private WeakReference<HiCallManagerService> weakReference;

        private MyHandler(Looper looper, HiCallManagerService service) {
            super(looper);
            weakReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            HiCallManagerService service = weakReference.get();
            if (service == null) {
                Log.warn(TAG, "handleMessage: hiCallManagerService is invalid");
                return;
            }
            switch (msg.what) {
                case HANDLER_STOP_SERVICE:
                    service.stopService();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Callback for device-name updates. It is static and holds the service weakly; on success it
     * saves the current device name into shared preferences, and in every case it asks the service
     * to release the start. It sends nothing to the client.
     */
    public static class HiCallModifyDevInfoCallBack extends IHwResponseCallback.Stub {
        private WeakReference<HiCallManagerService> weakReference;

        private HiCallModifyDevInfoCallBack(HiCallManagerService service) {
            weakReference = new WeakReference<>(service);
        }

        private void stopService() {
            HiCallManagerService service = weakReference.get();
            if (service != null) {
                HiCallManagerService.requestStopSelf(service);
            }
        }

        @Override
        public void onRequestCallback(int resultCode, String resultDesc, Bundle resultBundle) {
            if (resultCode != 0) {
                Log.error(TAG, "onRequestFailure resultCode:" + resultCode);
                stopService();
            } else {
                // The name saved is read again from LoginUtils when the callback runs, not taken
                // from the request.
                HiCallManagerService service = weakReference.get();
                if (service != null) {
                    Context context = service.getApplicationContext();
                    SharedPreferencesUtils.saveDeviceName(context,
                            LoginUtils.getDeviceName(context));
                }
                stopService();
            }
        }
    }

    /**
     * Callback for public-name updates that captures the application context and reply messenger
     * at construction, when the request is made. On success it writes the name into the profile
     * data and replies with the id and name; on failure it replies with a localized error.
     */
    public static class HiCallModifyPublicNameCallBack extends IHwResponseCallback.Stub {

        String deviceId;

        Context context;

        String publicName;

        WeakReference<HiCallManagerService> hiCallManagerServiceRef;

        Messenger clientMessenger;

        public HiCallModifyPublicNameCallBack(String deviceId, String publicName, HiCallManagerService service) {
            this.context = AppHolder.getInstance().getContext();
            this.deviceId = deviceId;
            this.publicName = publicName;
            this.hiCallManagerServiceRef = new WeakReference<>(service);
            // Read at construction, so the reply goes to the client of the start that issued the
            // request.
            this.clientMessenger = getClientMessenger(service);
        }

        /**
         * Updates, on a worker thread, every profile data row whose DATA13 equals the device id,
         * setting data_sync2 to the public name, or to null when the name is empty. The result of
         * DbUtils.update is only logged.
         */
        private void saveDevicePublicName() {
            ContactsThreadPool.getInstance().execute(() -> {
                if (context == null) {
                    return;
                }
                ContentResolver contentResolver = context.getContentResolver();
                // Targets the data directory of the profile contact, so only the user's own
                // profile rows are updated.
                Uri profileUri = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,
                        ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
                String[] whereArgs = {deviceId};
                ContentValues value = new ContentValues();
                if (TextUtils.isEmpty(publicName)) {
                    value.putNull("data_sync2");
                } else {
                    value.put("data_sync2", publicName);
                }
                Log.info(TAG, "save shared device public name into database: "
                        + DbUtils.update(TAG, "update device public name", contentResolver,
                        new DbUtils.UpdateParam(profileUri, value, ContactsContract.Data.DATA13 + " = ?", whereArgs)));
            });
        }

        @Override
        public void onRequestCallback(int resultCode, String resultDesc, Bundle resultBundle) {
            Message message = null;
            if (resultCode != 0) {
                // When no context is available the failure message stays null and
                // sendResultToClient drops it, so the client gets no reply, but the start is still
                // released below.
                if (context != null) {
                    Log.error(TAG, "HiCallModifyPublicNameCallBack onRequestFailure resultCode:" + resultCode);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(KEY_REMOTE_RESULT, false);
                    bundle.putString(KEY_REMOTE_RESULT_MESSAGE,
                            context.getResources().getString(R.string.add_voip_user_voip_operation_failed_warning));
                    message = Message.obtain(null, MSG_RESULT_MODIFY_PUBLIC_NAME);
                    message.setData(bundle);
                }
            } else {
                saveDevicePublicName();
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_REMOTE_RESULT, true);
                bundle.putString(KEY_DEVICE_ID, deviceId);
                bundle.putString(KEY_PUBLIC_NAME, publicName);
                message = Message.obtain(null, MSG_RESULT_MODIFY_PUBLIC_NAME);
                message.setData(bundle);
            }
            // If the service has already been collected, neither the reply nor the stop request is
            // issued.
            HiCallManagerService masHiCallManagerService = hiCallManagerServiceRef.get();
            if (masHiCallManagerService != null) {
                HiCallManagerService.dispatchResultToClient(
                        masHiCallManagerService, clientMessenger,
                        message);
                HiCallManagerService.requestStopSelf(masHiCallManagerService);
                Log.info(TAG, "HiCallModifyPublicNameCallBack send message to client success");
            }
        }
    }

    /**
     * Callback for getOwnDevices. On success with a device list, it saves the list to the profile
     * database, posts a PublicNameEvent and checks whether this device is still registered. With
     * or without a list, it then runs the device-name check, which ends the request. Failures and
     * a missing entity release the start directly.
     */
    public class GetOwnDeviceCallBack extends IHwResponseCallback.Stub {

        @Override
        public void onRequestCallback(int resultCode, String resultDesc, Bundle resultBundle) {
            Log.info(TAG, "queryUserProfile.onRequestSuccess, resultCode:" + resultCode);
            if (resultCode != 0) {
                Log.error(TAG,
                        "queryUserProfile, onRequestFailure, resultCode:" + resultCode);
                requestStopSelf(HiCallManagerService.this);
                return;
            }
            // Reads the ParcelLocalDevInfoEntity from the remote bundle; a bundle without one
            // gives null.
            ParcelLocalDevInfoEntity devInfoEntity = BundleHelper
                    .getParcelableFromRemoteBundle(resultBundle, ParcelLocalDevInfoEntity.class,
                            null);
            if (devInfoEntity == null) {
                Log.info(TAG,
                        "getOwnDevices, responseResult is null");
                requestStopSelf(HiCallManagerService.this);
                return;
            }
            List<ParcelLocalDeviceEntity> deviceList = devInfoEntity.getDeviceList();
            if (deviceList != null) {
                Log.info(TAG, "queryUserProfile, devInfoEntity.getDeviceList().size:"
                        + devInfoEntity.getDeviceList().size());
                DatabaseOperator.Companion.getInstance(
                        HiCallManagerService.this.getApplicationContext()).
                        saveToDatabaseForProfile(devInfoEntity);
                EventBus.getDefault().post(new PublicNameEvent(devInfoEntity));
                checkDeviceStatus(devInfoEntity);
            } else {
                Log.info(TAG, "devInfoEntity.deviceList is null");
            }
            // Runs even when the device list is null, and is the step that releases this start,
            // either directly or through the name-update callback.
            checkDeviceNameInBackGround();

        }
    }

    /**
     * Callback for device-note updates. Success replies with the communication id and note that
     * were sent; failure replies with a localized error taken from the given context. Both paths
     * release the start.
     */
    public class HiCallModifyNoteCallBack extends IHwResponseCallback.Stub {

        String deviceCommunicationId;

        String deviceNote;

        Context context;

        /**
         * Initialized when the callback is built inside modifyDeviceNotes, so it holds the
         * messenger of that start.
         */
        Messenger replyMessenger = getClientMessenger(HiCallManagerService.this);

        public HiCallModifyNoteCallBack(String key, String notes, Context context) {
            deviceCommunicationId = key;
            deviceNote = notes;
            this.context = context;
        }

        @Override
        public void onRequestCallback(int resultCode, String resultDesc, Bundle resultBundle) {
            if (resultCode != 0) {
                Log.error(TAG,
                        "HiCallModifyNoteCallBack onRequestFailure resultCode:" + resultCode);
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_REMOTE_RESULT, false);
                bundle.putString(KEY_REMOTE_RESULT_MESSAGE,
                        context.getResources().getString(
                                R.string.add_voip_user_voip_operation_failed_warning));
                Message message = Message.obtain(null, MSG_RESULT_MODIFY_DEVICE_NOTE);
                message.setData(bundle);
                dispatchResultToClient(HiCallManagerService.this, replyMessenger, message);
                requestStopSelf(HiCallManagerService.this);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_REMOTE_RESULT, true);
                bundle.putString(KEY_DEVICE_COM_ID, deviceCommunicationId);
                bundle.putString(KEY_DEVICE_NOTE, deviceNote);
                Message message = Message.obtain(null, MSG_RESULT_MODIFY_DEVICE_NOTE);
                message.setData(bundle);
                dispatchResultToClient(HiCallManagerService.this, replyMessenger, message);
                requestStopSelf(HiCallManagerService.this);
            }
        }
    }

    /**
     * Callback for capability updates. The reply carries only the success flag under
     * KEY_REMOTE_RESULT, and both paths release the start.
     */
    public class HiCallModifyPolicyCallBack extends IHwResponseCallback.Stub {

        Messenger replyMessenger = getClientMessenger(HiCallManagerService.this);

        @Override
        public void onRequestCallback(int resultCode, String resultDesc, Bundle resultBundle) {
            if (resultCode != 0) {
                Log.error(TAG,
                        "onRequestFailure resultCode:" + resultCode);
                Message message = Message.obtain(null, MSG_RESULT_MODIFY_DEVICE);
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_REMOTE_RESULT, false);
                message.setData(bundle);
                dispatchResultToClient(HiCallManagerService.this, replyMessenger, message);
                requestStopSelf(HiCallManagerService.this);
            } else {
                Message message = Message.obtain(null, MSG_RESULT_MODIFY_DEVICE);
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_REMOTE_RESULT, true);
                message.setData(bundle);
                dispatchResultToClient(HiCallManagerService.this, replyMessenger, message);
                requestStopSelf(HiCallManagerService.this);
            }
        }
    }

    /**
     * Callback for same-vibration updates. The reply always includes the device id and a flag the
     * client can apply: the requested value on success, its opposite on failure.
     */
    public class ModifySameVibrationCallBack extends IHwResponseCallback.Stub {

        Context mContext;

        String mDeviceId;

        boolean mIsSameVibration;

        /**
         * Captured at construction, during modifySameVibration.
         */
        Messenger mReplyMessenger = getClientMessenger(HiCallManagerService.this);

        public ModifySameVibrationCallBack(Context applicationContext, boolean isSameVibration, String deviceId) {
            mContext = applicationContext;
            mIsSameVibration = isSameVibration;
            mDeviceId = deviceId;
        }

        @Override
        public void onRequestCallback(int resultCode, String resultDesc, Bundle resultBundle) {
            if (resultCode != 0) {
                Log.warn(TAG,
                        "ModifySameVibrationCallBack onRequestFailure resultCode:" + resultCode);
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_REMOTE_RESULT, false);
                //set mIsSameVibration is opposite to make sure recover last status
                bundle.putBoolean(KEY_SAME_VIBRATION, !mIsSameVibration);
                bundle.putString(KEY_DEVICE_ID, mDeviceId);
                bundle.putString(KEY_REMOTE_RESULT_MESSAGE,
                        mContext.getResources().getString(
                                R.string.add_voip_user_voip_operation_failed_warning));
                Message message = Message.obtain(null, MSG_RESULT_MODIFY_SAME_VIBRATION);
                message.setData(bundle);
                dispatchResultToClient(HiCallManagerService.this, mReplyMessenger, message);
                requestStopSelf(HiCallManagerService.this);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_REMOTE_RESULT, true);
                bundle.putBoolean(KEY_SAME_VIBRATION, mIsSameVibration);
                bundle.putString(KEY_DEVICE_ID, mDeviceId);
                Message message = Message.obtain(null, MSG_RESULT_MODIFY_SAME_VIBRATION);
                message.setData(bundle);
                dispatchResultToClient(HiCallManagerService.this, mReplyMessenger, message);
                requestStopSelf(HiCallManagerService.this);
            }
        }
    }

    /**
     * Callback for device removal. On success it posts DeleteCurrentDeviceEvent before replying if
     * the removed id equals this device's id; on failure it replies with a localized error. Both
     * paths release the start.
     */
    public class RemoveHiCallDeviceCallBack extends IHwResponseCallback.Stub {

        Context context;

        String deviceId;

        Messenger replyMessenger = getClientMessenger(HiCallManagerService.this);

        public RemoveHiCallDeviceCallBack(Context context, String deviceId) {
            this.context = context;
            this.deviceId = deviceId;
        }

        @Override
        public void onRequestCallback(int resultCode, String resultDesc, Bundle resultBundle) {
            BaseCodeConstants.logLogin(TAG, resultCode, "deleteDeviceInfo");
            if (resultCode != 0) {
                Log.error(TAG, "RemoveHiCallDeviceCallBack onRequestFailure resultCode:" + resultCode);
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_REMOTE_RESULT, false);
                bundle.putString(KEY_REMOTE_RESULT_MESSAGE,
                        context.getResources().getString(
                                R.string.add_voip_user_voip_operation_failed_warning));
                Message message = Message.obtain(null, MSG_RESULT_REMOVE_DEVICE);
                message.setData(bundle);
                dispatchResultToClient(HiCallManagerService.this, replyMessenger, message);
                requestStopSelf(HiCallManagerService.this);
            } else {
                if (TextUtils.equals(deviceId, TelephonyUtil.getDeviceId())) {
                    EventBus.getDefault().post(new DeleteCurrentDeviceEvent(TAG));
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_REMOTE_RESULT, true);
                Message message = Message.obtain(null, MSG_RESULT_REMOVE_DEVICE);
                message.setData(bundle);
                dispatchResultToClient(HiCallManagerService.this, replyMessenger, message);
                requestStopSelf(HiCallManagerService.this);
            }
        }
    }

    /**
     * Exposes the local device type chosen from the tablet property when the class loaded.
     */
    public static int getLocalDeviceType() {
        return LOCAL_DEVICE_TYPE;
    }

    /**
     * Static entry point to stopSelfIfNeed for the nested classes; it posts a delayed stop instead
     * of stopping at once.
     */
    public static void requestStopSelf(HiCallManagerService service) {
        service.stopSelfIfNeed();
    }

    /**
     * Calls stopService directly, without the delay, so the task count is decremented on the
     * caller's thread.
     */
    public static void stopServiceFromHandler(HiCallManagerService service) {
        service.stopService();
    }

    /**
     * Static access to checkDeviceStatus for code that holds only the service instance.
     */
    public static void runDeviceStatusCheck(HiCallManagerService service,
            ParcelLocalDevInfoEntity devInfoEntity) {
        service.checkDeviceStatus(devInfoEntity);
    }

    /**
     * Static access to the device-name check; as with the direct call, it ends with a stop request
     * or a name update.
     */
    public static void runDeviceNameCheck(HiCallManagerService service) {
        service.checkDeviceNameInBackGround();
    }

    /**
     * Returns the messenger of the most recent start at the moment of the call; callbacks call
     * this at construction to fix their reply target.
     */
    public static Messenger getClientMessenger(HiCallManagerService service) {
        return service.mClientMessenger;
    }

    /**
     * Static access to sendResultToClient, which applies the same checks on the messenger and
     * message.
     */
    public static void dispatchResultToClient(HiCallManagerService service, Messenger messenger, Message message) {
        service.sendResultToClient(messenger, message);
    }

}
