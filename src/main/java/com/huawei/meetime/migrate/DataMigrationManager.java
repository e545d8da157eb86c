/*
 * Moves preference data and service state between this app and a separate VoIP service component,
 * then starts login or auto-registration once that move is settled. A lazily created singleton
 * owns a HandlerThread: message 1 runs doDataMigration and message 2 runs the sync path into this
 * app. The thread is quit after a finished migration and recreated on demand. Depending on whether
 * CaaS is enabled now compared with the saved last value, the code either disables the VoIP
 * component through a content-provider call and then pulls its data over a bound AIDL service, or
 * enables it, clears the local copies and rebinds. A network listener and a service-bind listener
 * resume steps that were blocked, and getMigrateSpData exposes selected preferences as typed
 * cursor rows.
 */
package com.huawei.meetime.migrate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.ServiceHelper;
import com.huawei.contacts.standardlib.util.NewHonorUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasDataSyncCallback;
import com.huawei.hicaas.aidl.ICaasDataSyncService;
import com.huawei.meetime.login.LoginManager;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.util.ApkChannelUtil;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.constant.CompileType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataMigrationManager {
    private static final String AUTO_REGISTER_REASON = "AUTO_REGISTER_REASON";
    /**
     * Content URI that both the enable_component and disable_component provider calls target.
     */
    private static final Uri DATA_MIGRATION_URI = Uri.parse("content://com.huawei.hwvoipservice.component").buildUpon().appendPath("dataMigrate").build();
    private static final String DATA_HICALL_SAVING_MOBILE_DATA_MODE = "HICALL-hicall_saving_mobile_data_mode";
    private static final String DATA_HICALL_NOTIFIED_POP_GUIDE_FLAG = "notified_pop_guide_flag";
    private static final String DATA_MEG_SEQ_PREFIX = "msgSeq_";
    private static final String DISABLE_METHOD = "disable_component";
    private static final String ENABLE_METHOD = "enable_component";
    private static final int FALSE = 0;
    private static final String HWVOIPSERVICE_RUN_STATE = "hwvoipservice_run_state";
    private static final int HWVOIPSERVICE_STATE_ENABLE = 1;
    private static final int MAX_RETRY_COUNT = 5;
    private static final int MSG_DATA_MIGRATION = 1;
    private static final int MSG_DATA_MIGRATION_TO_MEETIME = 2;
    private static final int POSITION_CE = 0;
    private static final int POSITION_DE = 1;
    private static final String SP_NAME_CAAS_PREFENENCE = "caas_preference";
    private static final String SP_NAME_HWVOIP_SHAREDPREFERENCE_NEW = "hwvoip_sharedpreference_new";
    private static final String SP_NAME_MSG_SEQ = "HiImMsgConfig";
    private static final String SP_NAME_SDK_PREFERENCE = "sdk_preference";
    private static final String TAG = "DataMigrationManager";
    private static final String THREAD_NAME = "DataMigrationManager_handler";
    private static final int TRUE = 1;
    private static final int TYPE_AUTO_REGISTER_FOR_CLONE = 1;
    /**
     * Column order of the rows built by fillCursorData, which adds values in exactly this order,
     * so the two must change together. sp_position carries the 0/1 storage position and data_type
     * carries the DataType ordinal.
     */
    private static final String[] CURSOR_COLUMN = {"sp_name", "sp_position", "data_key", "data_type", "data_value"};
    /**
     * Process-wide cache of preference files filled by getSharedPreferences. It is keyed by file
     * name only.
     */
    private static Map<String, SharedPreferences> sInstanceMap = new ConcurrentHashMap<>();
    private static final Object LOCK = new Object();
    private static volatile DataMigrationManager sInstance = null;
    private Context mContext;
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * Set by doDataMigration when CaaS is enabled but the data sync service is not yet bound.
     * checkDataMigration clears it and reposts message 1. It is only touched under
     * mDataMigrationLock.
     */
    private boolean mIsDataMigrationBlockedByNoService;
    /**
     * Within this class only true is ever passed to setDataMigrationFinished. The early return for
     * a locked user and a failed enable leave this flag false.
     */
    private boolean mIsDataMigrationFinished;
    private NetworkStatusManager mNetworkStatusManager;
    private final Object mDataMigrationLock = new Object();
    /**
     * Both flags start true, so the network listener does nothing and onDisableCassServiceFinished
     * returns early until disableVoipServiceApk has set them to true/false.
     */
    private boolean mIsInDisableCassServiceState = true;
    private boolean mIsDisableCassServiceSuccessfully = true;
    /**
     * Counts disableVoipServiceApk calls over the instance's life. It is never reset, so the retry
     * limit spans every retry path.
     */
    private int mDisableCassServiceCount = 0;
    /**
     * Fires checkDataMigration on service bind. That method unregisters this listener, so it acts
     * on the first bind only.
     */
    private final CaasServicePoolAdapter.ServiceBindListener mInitHaServiceBindListener = () -> onInitHaServiceBound();
    private final NetworkStatusManager.NetworkStatusListener mNetworkListener = new NetworkStatusManager.NetworkStatusListener() {
        @Override
        public void onAvailableChange(boolean isAvailable) {
            // Retries a disable that has finished unsuccessfully (not in progress, not successful)
            // once the network is back. The isAvailable argument is ignored in favour of a fresh
            // query.
            if (NetworkStatusManager.getInstance().isNetworkAvailable() && !DataMigrationManager.this.mIsInDisableCassServiceState && !DataMigrationManager.this.mIsDisableCassServiceSuccessfully) {
                DataMigrationManager dataMigrationManager = DataMigrationManager.this;
                dataMigrationManager.disableVoipServiceApk(dataMigrationManager.mContext);
            }
        }

        @Override
        public void onNetworkTypeChange(int networkType) {
        }
    };
    /**
     * Result of syncCaasSpData. On success it repeats the finishing steps of the other paths: mark
     * finished, reload local info, log in, save the channel type and quit the thread. On failure
     * it only logs, and the finished flag stays false.
     */
    private final ICaasDataSyncCallback mDataSyncServiceCallback = new ICaasDataSyncCallback.Stub() {
        @Override
        public void notifySyncCaasSpDataResult(boolean result) {
            if (!result) {
                LogUtils.warn(DataMigrationManager.TAG, "doDataMigration fail");
                return;
            }
            LogUtils.warn(DataMigrationManager.TAG, "doDataMigration successful");
            DataMigrationManager.this.setDataMigrationFinished(true);
            LoginManager.getInstance().getLocalInforAfterDataMigrationFinished();
            DataMigrationManager dataMigrationManager = DataMigrationManager.this;
            boolean isNeedReLogin = dataMigrationManager.isNeedReLogin(dataMigrationManager.mContext);
            DataMigrationManager dataMigrationManager2 = DataMigrationManager.this;
            dataMigrationManager2.startAutoLoginAfterDataMigration(isNeedReLogin, "notifySyncCaasSpDataResult");
            // Saving the current type makes the next doDataMigration see current and last as equal
            // and take its same-channel branch.
            ApkChannelUtil.saveCurrentApkCassType(DataMigrationManager.this.mContext, ApkChannelUtil.isMeeTimeCassEnable());
            if (DataMigrationManager.this.mHandlerThread != null) {
                DataMigrationManager.this.mHandlerThread.quitSafely();
                DataMigrationManager.this.mHandlerThread = null;
            }
        }

        public void notifyUpdateCapability(boolean result) {
        }
    };

    /**
     * Each value field equals its ordinal. fillCursorData writes the ordinal, so for example a
     * Long is stored as data_type 1.
     */
    public enum DataType {
        TYPE_INTEGER(0),
        TYPE_LONG(1),
        TYPE_FLOAT(2),
        TYPE_STRING(3),
        TYPE_BOOLEAN(4),
        TYPE_OTHER(5);
        
        private final int value;

        DataType(int value) {
            this.value = value;
        }
    }

    private void onInitHaServiceBound() {
        LogUtils.info(TAG, "mInitHaServiceBindListener after service bind");
        checkDataMigration();
    }

    /**
     * With a null context, mContext, the handler and both listeners are left unset, yet
     * getInstance still keeps this instance as the singleton.
     */
    private DataMigrationManager(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "DataMigrationManager context is null");
            return;
        }
        this.mContext = context.getApplicationContext();
        // The thread is started before the listeners are registered, so mHandler exists before
        // either listener can call back.
        startHandlerThread();
        this.mNetworkStatusManager = NetworkStatusManager.getInstance();
        this.mNetworkStatusManager.addNetworkStatusListener(this.mNetworkListener);
        CaasServicePoolAdapter.getInstance().addServiceBindListener(this.mInitHaServiceBindListener);
    }

    /**
     * Reposts message 1 only if doDataMigration was blocked. Clearing the flag under the lock
     * keeps a later call from reposting twice.
     */
    private void checkDataMigration() {
        synchronized (this.mDataMigrationLock) {
            if (this.mIsDataMigrationBlockedByNoService) {
                this.mIsDataMigrationBlockedByNoService = false;
                if (this.mHandler != null) {
                    this.mHandler.sendEmptyMessage(1);
                }
            }
        }
        CaasServicePoolAdapter.getInstance().removeServiceBindListener(this.mInitHaServiceBindListener);
    }

    /**
     * Used when the channel type is unchanged, to repair a mismatch. CaaS enabled with VoIP
     * running disables VoIP. CaaS disabled with VoIP stopped enables VoIP and binds. The other two
     * combinations do nothing.
     */
    private void checkHwVoipServiceState() {
        boolean hwVoipEnable = isHwVoipServiceEnableState(this.mContext);
        if (ApkChannelUtil.isMeeTimeCassEnable() && hwVoipEnable) {
            LogUtils.info(TAG, "disableVoipServiceApk");
            disableVoipServiceApk(this.mContext);
        } else if (!ApkChannelUtil.isMeeTimeCassEnable() && !hwVoipEnable) {
            LogUtils.info(TAG, "enableVoipServiceApk result: " + enableVoipServiceApk(this.mContext));
            CaasServicePoolAdapter.getInstance().bindService();
        }
    }

    /**
     * Runs when the channel type has changed. With CaaS enabled it starts the asynchronous disable
     * chain (onDisableCassServiceFinished, then message 2, then the sync callback). Otherwise it
     * enables VoIP and, only if that succeeds, clears the local files, binds and finishes.
     */
    private void doDataMigrationInternal() {
        // An earlier finish may have quit the thread, and the disable chain later posts message 2
        // to it.
        if (this.mHandlerThread == null) {
            startHandlerThread();
        }
        if (ApkChannelUtil.isMeeTimeCassEnable()) {
            LogUtils.info(TAG, "disableVoipServiceApk");
            disableVoipServiceApk(this.mContext);
            return;
        }
        LogUtils.info(TAG, "doDataMigration from meetime to voipService");
        if (!enableVoipServiceApk(this.mContext)) {
            LogUtils.info(TAG, "enableVoipServiceApk failed");
            return;
        }
        LogUtils.info(TAG, "enableVoipServiceApk seccessful");
        clearHiCallSpData(this.mContext);
        CaasServicePoolAdapter.getInstance().bindService();
        setDataMigrationFinished(true);
        LoginManager.getInstance().getLocalInforAfterDataMigrationFinished();
        startAutoLoginAfterDataMigration(isNeedReLogin(this.mContext), "doDataMigrationInternal");
        // false is saved because this branch is reached only when CaaS is disabled.
        ApkChannelUtil.saveCurrentApkCassType(this.mContext, false);
        HandlerThread handlerThread = this.mHandlerThread;
        if (handlerThread != null) {
            handlerThread.quitSafely();
            this.mHandlerThread = null;
        }
    }

    /**
     * Adds one row per map entry and skips values of unsupported types. For example, msgSeq_x=42L
     * from HiImMsgConfig at position 0 becomes the row (HiImMsgConfig, 0, msgSeq_x, 1, 42).
     */
    private void fillCursorData(String spName, int position, Map<String, ?> data, MatrixCursor cursor) {
        if (data == null || data.isEmpty()) {
            LogUtils.warn(TAG, spName + " no data to migrate");
            return;
        }
        for (Map.Entry<String, ?> entry : data.entrySet()) {
            Object value = entry.getValue();
            DataType type = getDataTypeByValue(value);
            if (type == DataType.TYPE_OTHER) {
                LogUtils.warn(TAG, "unsupported type: sp=" + spName + " name=" + entry.getKey());
            } else {
                MatrixCursor.RowBuilder builder = cursor.newRow();
                builder.add(spName);
                builder.add(Integer.valueOf(position));
                builder.add(entry.getKey());
                builder.add(Integer.valueOf(type.ordinal()));
                if (type == DataType.TYPE_BOOLEAN) {
                    // Booleans are stored as integers, so a true pop-guide flag becomes data_type
                    // 4 with data_value 1.
                    builder.add(((Boolean) value).booleanValue() ? 1 : 0);
                } else {
                    builder.add(value);
                }
            }
        }
    }

    /**
     * Keeps only keys with the msgSeq_ prefix whose value is a Long. For example, msgSeq_a=5L is
     * kept, while msgSeq_b="5" and other=5L are dropped.
     */
    private Map<String, Long> getMsgSeqData(Context context) {
        Map<String, ?> all = getSharedPreferences(context, SP_NAME_MSG_SEQ, 0).getAll();
        Map<String, Long> data = new HashMap<>();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(DATA_MEG_SEQ_PREFIX)) {
                Object value = entry.getValue();
                if (value instanceof Long) {
                    data.put(key, (Long) value);
                }
            }
        }
        return data;
    }

    /**
     * Reads sdk_preference in device-protected storage and returns false when the key is missing
     * or the context is null.
     */
    private boolean getPopGuideFlag(Context context) {
        return getBoolean(context, DATA_HICALL_NOTIFIED_POP_GUIDE_FLAG);
    }

    /**
     * Always yields exactly one entry, taken from SharedPreferencesUtils rather than read from the
     * caas_preference file itself.
     */
    private Map<String, Boolean> getCaasPreferenceData(Context context) {
        Map<String, Boolean> data = new HashMap<>();
        data.put(DATA_HICALL_SAVING_MOBILE_DATA_MODE, SharedPreferencesUtils.getEnableSavingMobileDataMode(context));
        return data;
    }

    private Map<String, Boolean> getSdkPreferenceData(Context context) {
        Map<String, Boolean> data = new HashMap<>();
        data.put(DATA_HICALL_NOTIFIED_POP_GUIDE_FLAG, getPopGuideFlag(context));
        return data;
    }

    /**
     * A null or any other type, such as Double or a string set, falls through to TYPE_OTHER and is
     * skipped by fillCursorData.
     */
    private DataType getDataTypeByValue(Object value) {
        if (value instanceof Integer) {
            return DataType.TYPE_INTEGER;
        }
        if (value instanceof Long) {
            return DataType.TYPE_LONG;
        }
        if (value instanceof Float) {
            return DataType.TYPE_FLOAT;
        }
        if (value instanceof String) {
            return DataType.TYPE_STRING;
        }
        if (value instanceof Boolean) {
            return DataType.TYPE_BOOLEAN;
        }
        return DataType.TYPE_OTHER;
    }

    /**
     * The context matters only on the first call. Later calls return the existing instance and
     * ignore the argument.
     */
    public static DataMigrationManager getInstance(Context context) {
        DataMigrationManager dataMigrationManager;
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new DataMigrationManager(context);
            }
            dataMigrationManager = sInstance;
        }
        return dataMigrationManager;
    }

    private boolean getBoolean(Context context, String key) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(context, "sdk_preference", 1);
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * A missing setting defaults to 1, so an unset value counts as enabled.
     */
    private boolean isHwVoipServiceEnableState(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "hwvoipservice_run_state", 1) == 1;
    }

    // position 1 reads from device protected storage, 0 from credential encrypted storage
    private synchronized SharedPreferences getSharedPreferences(Context context, String name, int position) {
        // Because the cache ignores position, the position passed on the first request for a name
        // decides the storage that every later request for that name gets.
        for (Map.Entry<String, SharedPreferences> entry : sInstanceMap.entrySet()) {
            if (name.equals(entry.getKey())) {
                return entry.getValue();
            }
        }
        Context targetContext = position == 1 ? context.createDeviceProtectedStorageContext() : context;
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences preferences = targetContext.getSharedPreferences(name, 0);
        sInstanceMap.put(name, preferences);
        return preferences;
    }

    /**
     * True only when HiCall is enabled and the device is not in the kicked-out state.
     * disableVoipServiceApk also uses this result as isHiCallEnable.
     */
    private boolean isNeedReLogin(Context context) {
        return SharedPreferencesUtils.isHiCallEnable(context) && !RegisterModeUtils.isDeviceInKickout(context);
    }

    /**
     * Clone auto-registration takes precedence. In that branch needReLogin and from are not used.
     */
    private void startAutoLoginAfterDataMigration(boolean needReLogin, String from) {
        if (LoginUtils.isNeedAutoRegisterForClone(this.mContext)) {
            LogUtils.info(TAG, "begin to autoRegister for clone after dataMigration");
            startAutoRegisterService(this.mContext, true);
        } else {
            LoginManager.getInstance().startLoginAfterDataMigrationFinished(needReLogin, "DataMigrationManager_" + from);
        }
    }

    private void startAutoRegisterService(Context context, boolean isNeedAutoRegisterForClone) {
        Intent intent = new Intent();
        intent.putExtra("call_from", TAG);
        if (isNeedAutoRegisterForClone) {
            // Reason value 1 matches TYPE_AUTO_REGISTER_FOR_CLONE.
            intent.putExtra(AUTO_REGISTER_REASON, 1);
        }
        intent.setComponent(new ComponentName(context.getPackageName(), "com.huawei.meetime.login.AutoRegisterJobIntentService"));
        if (!ServiceHelper.startService(context, intent)) {
            LogUtils.error(TAG, "startAutoRegisterService fail");
        }
    }

    /**
     * Replaces both mHandlerThread and mHandler. Message 1 runs doDataMigration, message 2 runs
     * doDataMigrationToMeetimeInternal, and any other value is only logged.
     */
    private void startHandlerThread() {
        this.mHandlerThread = new HandlerThread(THREAD_NAME);
        this.mHandlerThread.start();
        this.mHandler = new Handler(this.mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                LogUtils.info(DataMigrationManager.TAG, "handleMessage: " + msg.what);
                int i = msg.what;
                if (i != 1) {
                    if (i == 2) {
                        DataMigrationManager.this.doDataMigrationToMeetimeInternal();
                    }
                } else {
                    DataMigrationManager.this.doDataMigration();
                }
            }
        };
    }

    /**
     * Called after a successful disable. Queuing message 2 runs the remote sync on the handler
     * thread rather than on the caller's thread.
     */
    public void doDataMigrationFromVoipToMeetime() {
        LogUtils.info(TAG, "doDataMrigration from voipService to meetime");
        if (this.mHandlerThread == null) {
            startHandlerThread();
            LogUtils.info(TAG, "mHanderThread is null, start hander thread again");
        }
        Handler handler = this.mHandler;
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
    }

    public void setDataMigrationFinished(boolean isSuccessful) {
        LogUtils.info(TAG, "setDataMigrationFinished, isFinished: " + isSuccessful);
        this.mIsDataMigrationFinished = isSuccessful;
    }

    public boolean isDataMigrationFinished() {
        return this.mIsDataMigrationFinished;
    }

    /**
     * Branches are checked in order. The CompileType/NewHonorUtils case only marks finished. A
     * locked user returns with nothing marked. An unchanged channel repairs the VoIP state and
     * finishes. An enabled CaaS with no sync service yet waits for the bind listener. Everything
     * else goes to doDataMigrationInternal.
     */
    public void doDataMigration() {
        if (CompileType.isHonor() && NewHonorUtils.isNewHonorProduct()) {
            setDataMigrationFinished(true);
        } else if (!LoginUtils.isUserUnlocked(this.mContext)) {
            LogUtils.info(TAG, "doDataMigration user is in lock mode so return");
        } else if (ApkChannelUtil.isMeeTimeCassEnable() == ApkChannelUtil.isLastMeeTimeCassEnable(this.mContext)) {
            checkHwVoipServiceState();
            setDataMigrationFinished(true);
            LoginManager.getInstance().getLocalInforAfterDataMigrationFinished();
            // This branch always passes false for needReLogin, unlike the other finishing paths,
            // which use isNeedReLogin.
            startAutoLoginAfterDataMigration(false, "doDataMigration");
            HandlerThread handlerThread = this.mHandlerThread;
            if (handlerThread != null) {
                handlerThread.quitSafely();
                this.mHandlerThread = null;
            }
            LogUtils.info(TAG, "doDataMigration APK channel type is same so return");
        } else if (ApkChannelUtil.isMeeTimeCassEnable() && CaasServicePoolAdapter.getInstance().getDataSyncService() == null) {
            synchronized (this.mDataMigrationLock) {
                // Finished stays false here. checkDataMigration reposts message 1 when the bind
                // listener fires.
                this.mIsDataMigrationBlockedByNoService = true;
            }
        } else {
            doDataMigrationInternal();
        }
    }

    public void clearHiCallSpData(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "clear sp fail, context is invalid.");
            return;
        }
        // The message-sequence file uses position 0 and the other three use position 1, subject to
        // whichever position was cached first for each name. apply writes asynchronously.
        getSharedPreferences(context, SP_NAME_MSG_SEQ, 0).edit().clear().apply();
        getSharedPreferences(context, SP_NAME_CAAS_PREFENENCE, 1).edit().clear().apply();
        getSharedPreferences(context, "hwvoip_sharedpreference_new", 1).edit().clear().apply();
        getSharedPreferences(context, "sdk_preference", 1).edit().clear().apply();
    }

    /**
     * Each call raises the attempt count, and the sixth call gives up and reports success so the
     * sync still runs. If the provider call throws while HiCall is enabled, finishing with false
     * retries at once when the network is up, so retries stop at that sixth call.
     */
    public void disableVoipServiceApk(Context context) {
        if (context == null) {
            return;
        }
        this.mDisableCassServiceCount++;
        if (this.mDisableCassServiceCount > 5) {
            LogUtils.info(TAG, "onDisableCassService retry more than five times, start doDataMrigration by default");
            onDisableCassServiceFinished(true);
            return;
        }
        this.mIsInDisableCassServiceState = true;
        this.mIsDisableCassServiceSuccessfully = false;
        boolean isHiCallEnable = isNeedReLogin(context);
        if (isHiCallEnable) {
            String loginMode = AppConfig.getInstance().isSupportMultiLogin() ? "parallel" : "single";
            LoginManager.getInstance().setLoginMode(loginMode);
        }
        // The provider is called when VoIP is still enabled, or when the upgrade came from a
        // different channel even if VoIP is already off.
        if (isHwVoipServiceEnableState(context) || !ApkChannelUtil.isUpgradeFromSameApkChannel(context)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isHiCallEnable", isHiCallEnable);
            try {
                context.getContentResolver().call(DATA_MIGRATION_URI, DISABLE_METHOD, (String) null, bundle);
                LogUtils.info(TAG, "call disable method on caas Component provider");
            } catch (IllegalArgumentException e) {
                LogUtils.error(TAG, "disableVoipServiceApk IllegalArgumentException");
                onDisableCassServiceFinished(!isHiCallEnable);
            } catch (SecurityException e) {
                LogUtils.error(TAG, "disableVoipServiceApk SecurityException");
                onDisableCassServiceFinished(!isHiCallEnable);
            } catch (Exception e) {
                LogUtils.error(TAG, "disableVoipServiceApk Exception");
                onDisableCassServiceFinished(!isHiCallEnable);
            }
        } else {
            // This path marks finished but leaves the disable state flags untouched. If HiCall is
            // disabled, the check below still finishes with true and queues the sync.
            setDataMigrationFinished(true);
            LogUtils.info(TAG, "voip already disabled, no need operate again");
        }
        // Without HiCall, success is reported regardless of the provider outcome. With HiCall,
        // this method reports completion only when the call throws.
        if (!isHiCallEnable) {
            onDisableCassServiceFinished(true);
        }
    }

    /**
     * Returns true only when the provider returns a bundle whose isSuccess is true. A null bundle,
     * a missing key or any exception gives false.
     */
    public boolean enableVoipServiceApk(Context context) {
        if (context == null) {
            return false;
        }
        try {
            Bundle bundle = context.getContentResolver().call(DATA_MIGRATION_URI, ENABLE_METHOD, (String) null, new Bundle());
            LogUtils.info(TAG, "call enable method on caas Component provider");
            if (bundle != null) {
                return BundleHelper.getBoolean(bundle, "isSuccess", false);
            }
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "enableVoipServiceApk IllegalArgumentException");
        } catch (SecurityException e) {
            LogUtils.error(TAG, "enableVoipServiceApk SecurityException");
        } catch (Exception e) {
            LogUtils.error(TAG, "enableVoipServiceApk Exception");
        }
        return false;
    }

    /**
     * Ignored once a success is recorded, and also before any disable attempt because the flag
     * starts true. Success unregisters the network listener and queues the sync. Failure clears
     * the in-progress flag so the network listener can retry, and retries immediately if the
     * network is available.
     */
    public void onDisableCassServiceFinished(boolean isSuccessfully) {
        if (this.mIsDisableCassServiceSuccessfully) {
            LogUtils.info(TAG, "DisableCassServiceSuccessfully is true");
            return;
        }
        this.mIsInDisableCassServiceState = false;
        if (isSuccessfully) {
            this.mIsDisableCassServiceSuccessfully = true;
            NetworkStatusManager networkStatusManager = this.mNetworkStatusManager;
            if (networkStatusManager != null) {
                networkStatusManager.removeNetworkStatusListener(this.mNetworkListener);
            }
            doDataMigrationFromVoipToMeetime();
            return;
        }
        if (NetworkStatusManager.getInstance().isNetworkAvailable()) {
            disableVoipServiceApk(this.mContext);
        }
    }

    /**
     * The outcome arrives later in mDataSyncServiceCallback. A missing service or a thrown
     * exception is only logged and leaves the finished flag false.
     */
    private void doDataMigrationToMeetimeInternal() {
        LogUtils.info(TAG, "doDataMrigration from voipService to meetime");
        ICaasDataSyncService dataSyncService = CaasServicePoolAdapter.getInstance().getDataSyncService();
        if (dataSyncService != null) {
            try {
                dataSyncService.syncCaasSpData(this.mDataSyncServiceCallback);
            } catch (RemoteException e) {
                LogUtils.warn(TAG, "doDataMigration fail for remote exception");
            } catch (Exception e) {
                LogUtils.error(TAG, "syncCaasSpData Exception");
            }
        } else {
            LogUtils.warn(TAG, "doDataMigration fail for remote service is null");
        }
    }

    /**
     * A null context still returns an empty cursor with the expected columns. The position column
     * is written as given here, not derived from where each value was read.
     */
    public MatrixCursor getMigrateSpData(Context context) {
        MatrixCursor cursor = new MatrixCursor(CURSOR_COLUMN);
        if (context == null) {
            LogUtils.error(TAG, "getMigrateSpData fail, context is invalid.");
            return cursor;
        }
        fillCursorData(SP_NAME_MSG_SEQ, 0, getMsgSeqData(context), cursor);
        fillCursorData(SP_NAME_CAAS_PREFENENCE, 1, getCaasPreferenceData(context), cursor);
        fillCursorData("sdk_preference", 1, getSdkPreferenceData(context), cursor);
        return cursor;
    }
}
