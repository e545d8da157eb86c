package com.huawei.caasservice;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.caasservice.hicontacts.BaseWindow.HiCallUtils2;
import com.huawei.caasservice.permission.HmsPermissionHelper;
import com.huawei.caasservice.thirdparty.IHwCallAbilityCallback;
import com.huawei.caasservice.util.AppInfo2;
import com.huawei.caasservice.util.AvatarBitmaps;
import com.huawei.caasservice.util.BackgroundExecutor;
import com.huawei.caasservice.util.CallParams2;
import com.huawei.caasservice.util.HwLog;
import com.huawei.caasservice.util.StatisticalUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

public class HwHideNumberServiceImpl implements HmsPermissionHelper.PermissionResultListener, IHwHideNumberService {
    private static final String TAG = "HwHideNumberServiceImpl";

    private static final int VIDEOCALL_NOT_SUPPORT = 3002;

    private static final int CALL_HICALL_NOT_ENABLE = 3006;

    private static final String CHANNEL_ID = "channelId";

    private static final String CHANNEL_NAME = "channelName";

    private static final String KEY_DEVICE_LIST = "device_list";

    private static final String KEY_ORIGINAL_NUMBERS = "original_numbers";

    /**
     * Message code under which device list replies are handled by both QueryResultHandler and
     * MakeCallResultHandler; the bundle carries the list under KEY_DEVICE_LIST and the queried
     * hash as the first entry of KEY_ORIGINAL_NUMBERS.
     */
    private static final int MSG_RESULT_GET_DEVICE_LIST = 6002;

    /**
     * Delayed message posted with each pending query or call; if no matching reply removes it
     * first, the handler reports NETWORK_ERROR for the pending number.
     */
    private static final int MSG_QUERY_TIME_OUT = 999;

    /**
     * Delay in milliseconds passed to sendEmptyMessageDelayed, so a request times out two seconds
     * after it is sent.
     */
    private static final int TIME_OUT_TIME = 2000;

    /**
     * private call type.
     */
    private static final int PHONE_VIDEO_CALL = 0;
    /**
     * private call type.
     */
    private static final int PHONE_VOICE_CALL = 1;

    /**
     * make call success.
     */
    private static final int CALL_SUCCESS = 0;
    /**
     * query success.
     */
    private static final int QUERY_SUCCESS = 0;

    /**
     * hide number is not supported.
     */
    private static final int HIDE_NUMBER_CALL_NOT_SUPPORT = 3004;

    /**
     * Make-call requests whose call type is this value or higher are rejected with DEFAULT_VALUE
     * before any query is made.
     */
    private static final int CALL_TYPE_MAX = 2;

    /**
     * parameter is illegal.
     */
    private static final int RETURN_ILLEGAL_VALUE = 2;

    private static final int HICALL_ABILITY = 0;

    /**
     * Passed as infoType when a third-party bundle is present; it makes the device parser require
     * the hide-number profile bit before setting hideNumberSupported.
     */
    private static final int HIDE_NUMBER_ABILITY = 1;

    private static final int HI_CALL_LIST_CAPABILITY = 2;

    private static final int NETWORK_ERROR = 3000;

    private static final int HICALL_NOT_ENABLE = 2004;

    /**
     * query hicall not enable.
     */
    private static final int QUERRY_HICALL_NOT_ENABLE = 3004;
    /**
     * HiCall is not support
     */
    private static final int HICALL_NOT_SUPPORT = 3003;
    /**
     * caller is not on the top.
     */
    private static final int APP_NOT_ON_TOP = 3001;
    /**
     * Returned for a rejected make-call request and also passed as the first argument when
     * building the call intent.
     */
    private static final int DEFAULT_VALUE = -1;
    private static final int CAAS_NOT_SUPPORT = 3002;
    private static final int NOTIFICATION_ID = 1;
    /**
     * Set in onCreate and cleared in onDestroy; read through isServiceStart.
     */
    private static boolean sIsStarted = false;
    private static HwHideNumberServiceImpl sService;
    private static final String PHONE_PACKAGE_NAME = "android.uid.phone:";
    /**
     * Keyed by calling uid; an entry is added by sendAppInfoToServiceProcess and removed when the
     * permission report carries an error, when the client dies, or when the service is destroyed.
     */
    private Map<Integer, AppInfo2> mAppInfoArray = new ConcurrentHashMap<>();
    /**
     * Client callbacks keyed by calling uid; every result notification is dropped, with only a log
     * line, while a uid has no entry here.
     */
    private Map<Integer, IHwCallAbilityCallback> mCaasCallbackArray = new ConcurrentHashMap<>();
    /**
     * Holds a permission result until notifyPermissionToClient has both it and a callback; the
     * entry is then removed, so each result is reported once.
     */
    private Map<Integer, Boolean> mNotifyResult = new ConcurrentHashMap<>();
    /**
     * Death recipients linked to each client's callback binder, kept so they can be unlinked when
     * the callback is replaced or removed.
     */
    private Map<Integer, IBinder.DeathRecipient> mDeathRecipients = new ConcurrentHashMap<>();
    private HwHideNumberService mHwHideNumberService;
    private QueryResultHandler mHandler;
    private MakeCallResultHandler mMakeCallHandler;
    /**
     * Hash of the single pending ability query; the timeout path and parseQueryEntryList compare
     * replies against it, and it is reset to null on timeout.
     */
    private volatile String mQueryPhoneNumberSha256;
    private volatile int mCurrentAppUid;
    /**
     * Device result cached by the last successful query report; makeHideNumberCall places a call
     * directly from it when its phoneNumbers contain the requested hash.
     */
    private volatile CallParams2 mDeviceParams;
    /**
     * Third-party display bundle of the pending call; null means the call is made by the real
     * number, which changes how the reply hash is matched.
     */
    private volatile Bundle mCallBundle;
    private volatile int mQueryAbilityType;
    private volatile int mCallType;
    /**
     * For a call by number this holds the raw number, while for a third-party call it holds the
     * hash, because makeCallProcess passes the hash in both places.
     */
    private volatile String mRealNumber;
    private volatile long mBindTime;
    /**
     * Start time of the pending query; 0 means no query was sent, so the statistics report a
     * duration of 0.
     */
    private volatile long mQueryTime;
    private volatile long mCallTime;

    /**
     * Throws IllegalArgumentException on a null service, so every later getHwHideNumberService
     * call can rely on a non-null context.
     */
    public HwHideNumberServiceImpl(HwHideNumberService hwHideNumberService) {
        if (hwHideNumberService == null) {
            throw new IllegalArgumentException();
        }
        mHwHideNumberService = hwHideNumberService;
    }

    private HwHideNumberService getHwHideNumberService() {
        return mHwHideNumberService;
    }

    /**
     * Returns the instance set by onCreate, or null before onCreate and after onDestroy.
     */
    public static HwHideNumberServiceImpl getService() {
        return sService;
    }

    /**
     * Receives the device list and timeout for a pending make-call request; the WeakReference
     * keeps queued messages from holding the service alive.
     */
    public static final class MakeCallResultHandler extends Handler {
        public WeakReference<HwHideNumberServiceImpl> implRef;

        public MakeCallResultHandler(HwHideNumberServiceImpl service) {
            implRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HwLog.i(TAG, "handleMessage." + msg.what);
            // Messages can outlive the service object, so handling stops once the reference has
            // been cleared.
            HwHideNumberServiceImpl service = implRef.get();
            if (service == null) {
                HwLog.i(TAG, "Skipping CallLogDetailHandler due to fragment is invalid.");
                return;
            }
            switch (msg.what) {
                // No device list arrived within TIME_OUT_TIME, so the pending call fails with
                // NETWORK_ERROR and mRealNumber is cleared.
                case MSG_QUERY_TIME_OUT:
                    service.notifyMakeCallResult(service.mRealNumber, NETWORK_ERROR, service.mCurrentAppUid);
                    service.mRealNumber = null;
                    break;
                case MSG_RESULT_GET_DEVICE_LIST:
                    ArrayList<Bundle> deviceBundleList = null;
                    String querySha256 = null;
                    // A failure while unparceling leaves the list or hash null; a null list is
                    // then handled as an empty reply.
                    try {
                        deviceBundleList = msg.getData().getParcelableArrayList(KEY_DEVICE_LIST);
                        ArrayList<String> list = msg.getData().getStringArrayList(KEY_ORIGINAL_NUMBERS);
                        if(list != null && list.size() != 0){
                            querySha256 = list.get(0);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        HwLog.e(TAG, "get hi call device list IndexOutOfBoundsException");
                    }
                    // The bundle stored for the pending call decides how the reply hash is matched
                    // and whether hide-number support is required.
                    service.parseMakeCallEntryList(deviceBundleList, querySha256, service.mCallBundle);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the device list and timeout for a pending ability query, with the same weak
     * reference guard as MakeCallResultHandler.
     */
    public static final class QueryResultHandler extends Handler {
        public WeakReference<HwHideNumberServiceImpl> implRef;

        public QueryResultHandler(HwHideNumberServiceImpl service) {
            implRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HwLog.i(TAG, "handleMessage." + msg.what);
            HwHideNumberServiceImpl service = implRef.get();
            if (service == null) {
                HwLog.i(TAG, "Skipping CallLogDetailHandler due to fragment is invalid.");
                return;
            }
            switch (msg.what) {
                // Reports NETWORK_ERROR for the pending hash and clears it, so a reply that
                // arrives later no longer matches and is not parsed.
                case MSG_QUERY_TIME_OUT:
                    service.notifyHiCallQueryResult(service.mQueryPhoneNumberSha256);
                    service.mQueryPhoneNumberSha256 = null;
                    break;
                case MSG_RESULT_GET_DEVICE_LIST:
                    ArrayList<Bundle> deviceBundleList = null;
                    String querySha256 = null;
                    try {
                        deviceBundleList = msg.getData().getParcelableArrayList(KEY_DEVICE_LIST);
                        ArrayList<String> list = msg.getData().getStringArrayList(KEY_ORIGINAL_NUMBERS);
                        if(list != null && list.size() != 0){
                            querySha256 = list.get(0);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        HwLog.e(TAG, "get hi call device list IndexOutOfBoundsException");
                    }
                    // The ability type stored with the query selects which profile bit the parser
                    // requires.
                    service.parseQueryEntryList(deviceBundleList, querySha256, service.mQueryAbilityType);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Empties the app info, permission result and callback maps together; used on destroy.
     */
    private void clearAppCache() {
        mAppInfoArray.clear();
        mNotifyResult.clear();
        mCaasCallbackArray.clear();
    }

    /**
     * Removes one uid from all three maps; the callback removal also unlinks its death recipient.
     */
    private void clearAppCache(int callingUid) {
        operateAppInfoArray(callingUid, null, false);
        operateNotifyResultArray(callingUid, false, false);
        operateCaasCallbackArray(callingUid, null, false);
    }

    /**
     * Rejects the request through the client callback when the app is not on top, the network is
     * down or the feature is disabled, and otherwise arms the timeout and starts the device query;
     * it returns 0 in every case, so the outcome only ever reaches the client through its
     * callback.
     */
    private int handlerQueryCallAbility(String hash256PhoneNumber, int type, int callingUid) {
        // Reset first, so a rejection below reports a query duration of 0 instead of timing
        // against an older query.
        mQueryTime = 0;
        if (!isCallingAppOnTop(callingUid)) {
            notifyHiCallQueryResult(hash256PhoneNumber, APP_NOT_ON_TOP, callingUid);
            return 0;
        }
        if (!HiCallUtils2.isNetworkAvailable(getHwHideNumberService())) {
            HwLog.e(TAG, "network unavailable.");
            notifyHiCallQueryResult(hash256PhoneNumber, NETWORK_ERROR, callingUid);
            return 0;
        }
        if (!AvatarBitmaps.isHiCallEnable(getHwHideNumberService())) {
            HwLog.e(TAG, "hicall not enable.");
            notifyHiCallQueryResult(hash256PhoneNumber, QUERRY_HICALL_NOT_ENABLE, callingUid);
            return 0;
        }
        HwLog.i(TAG, "queryCallAbility:" + type);
        mCurrentAppUid = callingUid;
        // Any timeout still pending from an earlier query is removed before the new hash is
        // stored, so it cannot fire against this request.
        mHandler.removeMessages(MSG_QUERY_TIME_OUT);
        mQueryPhoneNumberSha256 = hash256PhoneNumber;
        mQueryAbilityType = type;
        // The cached device result is dropped, so a call made while this query runs cannot reuse a
        // result for another number.
        mDeviceParams = null;
        mHandler.sendEmptyMessageDelayed(MSG_QUERY_TIME_OUT, TIME_OUT_TIME);
        mQueryTime = System.currentTimeMillis();
        // The reply is posted to mHandler, which compares its hash with mQueryPhoneNumberSha256
        // before parsing.
        HiCallUtils2.queryHiCallDevice(getHwHideNumberService(), hash256PhoneNumber, mHandler);
        return 0;
    }

    @Override
    public int queryCallAbilityProcess(int callingUid, String hash256PhoneNumber, int type) {
        return handlerQueryCallAbility(hash256PhoneNumber, type, callingUid);
    }

    /**
     * Hashes the raw number for the lookup but keeps the raw number as mRealNumber, so the call
     * intent targets the real number and no display bundle is sent.
     */
    @Override
    public int makeCallByNumberProcess(int callingUid, String realNumber, int callType) {
        if (!isCallingAppOnTop(callingUid)) {
            notifyMakeCallResult(realNumber, APP_NOT_ON_TOP, callingUid);
            return 0;
        }
        this.mCurrentAppUid = callingUid;
        String hash256PhoneNumber = HiCallUtils2.sha256Hex(realNumber);
        return makeHideNumberCall(hash256PhoneNumber, realNumber, callType, null);
    }

    /**
     * The hash serves both as lookup key and as mRealNumber, and the third-party bundle turns the
     * call into a hide-number call.
     */
    @Override
    public int makeCallProcess(int callingUid, String hash256PhoneNumber, int callType, Bundle thirdPartyInfo) {
        if (!isCallingAppOnTop(callingUid)) {
            notifyMakeCallResult(hash256PhoneNumber, APP_NOT_ON_TOP, callingUid);
            return 0;
        }
        this.mCurrentAppUid = callingUid;
        return makeHideNumberCall(hash256PhoneNumber, hash256PhoneNumber, callType, thirdPartyInfo);
    }

    /**
     * Returns false for a null callback; otherwise it stores the callback and tries the permission
     * report, which goes out only if the app info and permission result have already arrived.
     */
    @Override
    public boolean registerCallbackProcess(int callingUid, IHwCallAbilityCallback callback) {
        if (callback == null) {
            return false;
        }
        operateCaasCallbackArray(callingUid, callback, true);
        notifyPermissionToClient(callingUid);
        StatisticalUtils2.getInstance(getHwHideNumberService())
                .reportStatistics("setAbilityCallback", QUERY_SUCCESS, 0L, callingUid);
        return true;
    }

    /**
     * Removes the callback and its death link; it always returns true, even if no callback was
     * stored.
     */
    @Override
    public boolean removeCallbackProcess(int callingUid) {
        IHwCallAbilityCallback callback = null;
        operateCaasCallbackArray(callingUid, callback, false);
        return true;
    }

    /**
     * Only handler types 1 and 3 yield CALL_SUCCESS; every other value yields 2001.
     */
    private int isCaasAbilitySupport(int handlerType) {
        if (handlerType == 1 || handlerType == 3) {
            return CALL_SUCCESS;
        }
        return 2001;
    }

    /**
     * True only if the uid has stored app info, its permission report succeeded and its package
     * name equals the current top package; any missing step gives false.
     */
    private boolean isCallingAppOnTop(int callingUid) {
        AppInfo2 appInfo = mAppInfoArray.get(callingUid);
        if (appInfo == null) {
            HwLog.e(TAG, "app info is null.");
            return false;
        }
        // The reported flag is set by notifyPermissionToClient, so an app is refused until its
        // permission has been reported.
        if (!appInfo.reported) {
            HwLog.e(TAG, "app info is null.");
            return false;
        }
        String callingAppName = appInfo.packageName;
        if (callingAppName == null) {
            HwLog.e(TAG, "app name is null.");
            return false;
        }
        boolean isTop = (callingAppName.equals(HiCallUtils2.getTopPackageName(getHwHideNumberService())));
        HwLog.i(TAG, "isCallingAppOnTop callingAppName:" + callingAppName + " isTop:" + isTop);
        return isTop;
    }

    /**
     * Runs from the binder death recipient and forgets all state held for the dead client.
     */
    private void notifyClientDied(int callingUid) {
        HwLog.i(TAG, "notifyClientDied." + callingUid);
        clearAppCache(callingUid);
    }

    /**
     * Matches a make-call reply to the pending call and then either reports a failure or places
     * the call. For a call by number, mRealNumber is hashed before the comparison; for a
     * third-party call it already holds the hash, and a device list without private hide-number
     * support fails at once.
     */
    private void notifyMakeCallQueryResult(CallParams2 deviceParams, String realNumberSha256) {
        String queryNumberSha256 = mRealNumber;
        if (mCallBundle == null) {
            queryNumberSha256 = HiCallUtils2.sha256Hex(mRealNumber);
        } else {
            // deviceParams is null when no private device was in the list.
            if (deviceParams == null || !deviceParams.privateSupported) {
                notifyMakeCallResult(queryNumberSha256, HIDE_NUMBER_CALL_NOT_SUPPORT, mCurrentAppUid);
                return;
            } else {
                HwLog.d(TAG, "do nothing.");
            }
        }
        // mRealNumber is null after a timeout, so a late reply for a call by number is ignored
        // here.
        if (queryNumberSha256 == null) {
            return;
        }
        // A reply for a different number leaves the pending call waiting for its own reply or the
        // timeout.
        if (queryNumberSha256.equals(realNumberSha256)) {
            HwLog.i(TAG, "notifyMakeCall.");
            // Reached in the by-number path when no private device was in the list.
            if (deviceParams == null) {
                notifyMakeCallResult(mRealNumber, HICALL_NOT_SUPPORT, mCurrentAppUid);
                return;
            }
            makeHideNumberCall(deviceParams, mCallType, mCallBundle);
        }
    }

    /**
     * Reports a parsed query result: no private device, or no number, gives CAAS_NOT_SUPPORT, as
     * does a hide-number query without private support. Otherwise 0 means hideNumberSupported and
     * 1 means not.
     */
    private void notifyHiCallQueryResult(CallParams2 deviceParams, String realNumberSha256) {
        if (deviceParams == null) {
            notifyHiCallQueryResult(realNumberSha256, CAAS_NOT_SUPPORT, mCurrentAppUid);
            return;
        }
        ArrayList<String> numberList = deviceParams.phoneNumbers;
        if (numberList == null || numberList.size() <= 0) {
            notifyHiCallQueryResult(realNumberSha256, CAAS_NOT_SUPPORT, mCurrentAppUid);
            return;
        }
        // The hash reported back is the number_key of the first private device, not the one passed
        // in.
        String sha256PhoneNumber = numberList.get(0);
        if (mQueryAbilityType == HIDE_NUMBER_ABILITY && !deviceParams.privateSupported) {
            notifyHiCallQueryResult(sha256PhoneNumber, CAAS_NOT_SUPPORT, mCurrentAppUid);
            return;
        }
        int result = deviceParams.hideNumberSupported ? 0 : 1;
        notifyHiCallQueryResult(sha256PhoneNumber, result, mCurrentAppUid);
        // Cached only after a successful report, so a following make-call for this hash can skip
        // the query.
        mDeviceParams = deviceParams;
    }

    /**
     * Timeout path: always reports NETWORK_ERROR to the uid of the pending query.
     */
    private void notifyHiCallQueryResult(String phoneNumberSha256) {
        notifyHiCallQueryResult(phoneNumberSha256, NETWORK_ERROR, mCurrentAppUid);
    }

    /**
     * Sends the result to the uid's callback if one exists and then always records statistics,
     * whether or not the callback was reached.
     */
    private void notifyHiCallQueryResult(String hash256PhoneNumber, int result, int callingUid) {
        HwLog.i(TAG, "notifyHiCallQueryResult retCode: " + result);
        IHwCallAbilityCallback caasCallback = mCaasCallbackArray.get(callingUid);
        if (caasCallback != null) {
            try {
                caasCallback.callAbilityResult(hash256PhoneNumber, result);
            } catch (RemoteException e) {
                HwLog.e(TAG, "notifyHiCallQueryResult Exception.");
            }
        } else {
            HwLog.e(TAG, "callback is null.");
        }
        // Codes of NETWORK_ERROR or higher are grouped as NETWORK_ERROR in statistics, others as
        // 0; for example 3004 is logged as 3000 and 1 as 0.
        int type = 0;
        if (result >=  NETWORK_ERROR) {
            type = NETWORK_ERROR;
        }
        long queryTime = 0;
        if (mQueryTime > 0) {
            queryTime = System.currentTimeMillis() - mQueryTime ;
        }
        StatisticalUtils2.getInstance(getHwHideNumberService()).reportStatistics("queryCallAbility", type, queryTime, callingUid);
    }

    /**
     * Delivers a make-call outcome to the uid's callback; a missing callback or a RemoteException
     * is only logged.
     */
    private void notifyMakeCallResult(String number, int result, int callingUid) {
        HwLog.i(TAG, "notifyMakeCallResult retCode: " + result);
        IHwCallAbilityCallback callback = mCaasCallbackArray.get(callingUid);
        if (callback != null) {
            try {
                callback.makeCallResult(number, result);
            } catch (RemoteException e) {
                HwLog.e(TAG, "notifyHiCallQueryResult Exception.");
            }
        } else {
            HwLog.e(TAG, "callback is null.");
        }
    }

    /**
     * Called after both the callback registration and the permission result, and only the later of
     * the two finds all three entries, so the report is sent once both have arrived.
     */
    private void notifyPermissionToClient(int callingUid) {
        HwLog.i(TAG, "notifyPermissionToClient:" + callingUid);
        IHwCallAbilityCallback callback = mCaasCallbackArray.get(callingUid);
        AppInfo2 appInfo = mAppInfoArray.get(callingUid);
        Boolean notifyResult = mNotifyResult.get(callingUid);
        if (callback == null || notifyResult == null || appInfo == null) {
            return;
        }
        try {
            boolean permission = notifyResult;
            HwLog.i(TAG, "notify permission: " + permission + " appuid: " + callingUid);
            // A denied permission gives 2002 without checking the handler type.
            int errCode = 2002;
            if (permission) {
                errCode = isCaasAbilitySupport(appInfo.handlerType);
            }
            // Marks the app as allowed for isCallingAppOnTop, even if the error code below is
            // non-zero; in that case the app info is removed anyway.
            appInfo.reported = permission;
            if (errCode == CALL_SUCCESS && !(AvatarBitmaps.isHiCallEnable(getHwHideNumberService()))) {
                HwLog.e(TAG, "hicall not open.");
                errCode = HICALL_NOT_ENABLE;
            }
            // Any error drops the app info, so later requests from this uid fail the top check
            // until it sends its info again.
            if (errCode != 0) {
                mAppInfoArray.remove(callingUid);
                getHwHideNumberService().removeBackupAppInfo(callingUid);
            }
            callback.caasAbilityCallback(errCode);
            // Removing the stored result means a later callback registration will not report again
            // without a new permission result.
            operateNotifyResultArray(callingUid, permission, false);
            // mBindTime is set when the app info arrives, so this measures the time from app info
            // to permission report.
            long bindTime = System.currentTimeMillis() - mBindTime;
            StatisticalUtils2.getInstance(getHwHideNumberService()).reportStatistics("accessCaasService", HICALL_ABILITY, bindTime, callingUid);
        } catch (RemoteException e) {
            HwLog.e(TAG, "RemoteException.");
        }
    }


    /**
     * The boolean selects add or remove. Adding needs a non-null bundle, else
     * RETURN_ILLEGAL_VALUE; if there is no PackageManager it returns CALL_SUCCESS without storing
     * anything.
     */
    private int operateAppInfoArray(int callingUid, Bundle data, boolean type) {
        if (type) {
            if (data == null) {
                HwLog.e(TAG, "bundle is null.");
                return RETURN_ILLEGAL_VALUE;
            }
            PackageManager pm = getHwHideNumberService().getPackageManager();
            if (pm == null) {
                HwLog.e(TAG, "getPackageManager is null.");
                return CALL_SUCCESS;
            }
            // The package manager's name for the uid is preferred; the bundle's callAppName is
            // used only when that is empty.
            String appName = pm.getNameForUid(callingUid);
            if (TextUtils.isEmpty(appName)) {
                appName = data.getString("callAppName");
            }
            String appId = data.getString("callAppId");
            String version = data.getString("sdkVersion");
            int handlerType = data.getInt("handlerType", 0);
            HwLog.i(TAG, "addAppInfo uid:" + callingUid + " appName:" + appName);
            AppInfo2.AppInfoData appInfoData = new AppInfo2.AppInfoData();
            appInfoData.appId = appId;
            appInfoData.packageName = appName;
            appInfoData.handlerType = handlerType;
            appInfoData.version = version;
            AppInfo2 appInfo = new AppInfo2(appInfoData);
            mAppInfoArray.put(callingUid, appInfo);
            HwLog.i(TAG, "start permission uid:" + callingUid);
            mBindTime = System.currentTimeMillis();
            // The permission result is expected through notifyPermissionResult, as this instance
            // is added to the permission listeners in onCreate.
            HmsPermissionHelper permissionHelper = new HmsPermissionHelper();
            permissionHelper.requestPermission(getHwHideNumberService(), appId, callingUid, handlerType);
        } else {
            // Also removes the service's backup copy of this uid's app info.
            mAppInfoArray.remove(callingUid);
            getHwHideNumberService().removeBackupAppInfo(callingUid);
        }
        return 0;
    }

    /**
     * The boolean selects add or remove. Adding replaces any existing callback for the uid and
     * links the new binder to notifyClientDied; if linkToDeath throws, the callback is still
     * stored, just without death tracking.
     */
    private void operateCaasCallbackArray(final int callingUid, IHwCallAbilityCallback callback,
            boolean type) {
        HwLog.i(TAG, "CaasCallbackArray type: " + type + " appUid:" + callingUid);
        if (type) {
            // Must run before the put below, because unlinkCallbackDeath finds the old binder
            // through mCaasCallbackArray.
            unlinkCallbackDeath(callingUid);
            try {
                IBinder.DeathRecipient recipient = new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        notifyClientDied(callingUid);
                    }
                };
                callback.asBinder().linkToDeath(recipient, 0);
                mDeathRecipients.put(callingUid, recipient);
            } catch (RemoteException e) {
                HwLog.e(TAG, "linkToDeath exception....");
            }
            mCaasCallbackArray.put(callingUid, callback);
            HwLog.i(TAG, "addCallback size: " + mCaasCallbackArray.size());
        } else {
            // Unlinks before removing for the same reason, then removes the service's backup
            // callback as well.
            unlinkCallbackDeath(callingUid);
            mCaasCallbackArray.remove(callingUid);
            getHwHideNumberService().removeBackupCallback(callingUid);
        }
    }

    /**
     * The recipient is removed from the map even when no callback is stored; unlinkToDeath throws
     * NoSuchElementException when the recipient is not linked, which is only logged.
     */
    private void unlinkCallbackDeath(int callingUid) {
        IBinder.DeathRecipient recipient = mDeathRecipients.remove(callingUid);
        IHwCallAbilityCallback old = mCaasCallbackArray.get(callingUid);
        if (recipient != null && old != null) {
            try {
                old.asBinder().unlinkToDeath(recipient, 0);
            } catch (NoSuchElementException e) {
                HwLog.e(TAG, "unlinkToDeath exception....");
            }
        }
    }

    /**
     * The boolean selects put or remove; the result value is ignored when removing.
     */
    private void operateNotifyResultArray(int callingUid, boolean result, boolean type) {
        if (type) {
            mNotifyResult.put(callingUid, result);
        } else {
            mNotifyResult.remove(callingUid);
        }
    }

    /**
     * Cancels the call timeout only when the reply hash matches the pending number, hashed first
     * for a call by number. An empty or null list fails the call with HICALL_NOT_SUPPORT. A
     * non-empty list is parsed whether it matches or not, since notifyMakeCallQueryResult checks
     * the match.
     */
    private void parseMakeCallEntryList(final ArrayList<Bundle> deviceBundleList, String phoneNumberSha256, Bundle info) {
        HwLog.i(TAG, "parseMakeCallEntryList.");
        String realNumberSha256 = mRealNumber;
        if (info == null) {
            realNumberSha256 = HiCallUtils2.sha256Hex(mRealNumber);
        }
        if(phoneNumberSha256 != null && phoneNumberSha256.equals(realNumberSha256)){
            HwLog.i(TAG , "makeCallHandler remove msg");
            mMakeCallHandler.removeMessages(MSG_QUERY_TIME_OUT);
        }
        if (deviceBundleList == null || deviceBundleList.isEmpty()) {
            HwLog.e(TAG, "deviceBundleList is null");
            notifyMakeCallResult(mRealNumber, HICALL_NOT_SUPPORT, mCurrentAppUid);
            return;
        }
        // A present bundle maps to infoType 1, HIDE_NUMBER_ABILITY, and the final true routes the
        // parsed result to the make-call path.
        notifyHiCallEntryList(deviceBundleList, phoneNumberSha256, info !=null?1:0,true);
    }

    /**
     * The parse and the callback it leads to run on BackgroundExecutor, so client callbacks from
     * this path come from that executor rather than the handler thread.
     */
    private void notifyHiCallEntryList(final ArrayList<Bundle> deviceBundleList,final String phoneNumberSha256, final int infoType,final boolean type) {
        final List<Bundle> deviceList = Collections.unmodifiableList(deviceBundleList);
        HwLog.i(TAG, "deviceList size: " + deviceList.size());
        BackgroundExecutor.getInstance().execute(() -> {
            CallParams2 callParams = null;
            for (Bundle deviceBundle : deviceList) {
                int deviceType = deviceBundle.getInt("device_type");
                int profile = deviceBundle.getInt("device_profile");
                boolean isPrivate = deviceBundle.getBoolean("is_private");
                String communicationId = deviceBundle.getString("communication_id");
                // Devices not marked private are ignored; if none are private, callParams stays
                // null and is reported as unsupported.
                if (isPrivate) {
                    // Only the first private device sets the type and number_key, while every
                    // private device adds its communication id.
                    if (callParams == null) {
                        callParams = new CallParams2(null, null, 0);
                        callParams.communicationIds = new ArrayList<>(2);
                        callParams.phoneNumbers = new ArrayList<>(2);
                        callParams.deviceType = deviceType;
                        callParams.phoneNumbers.add(deviceBundle.getString("number_key"));
                    }
                    // A profile of 0, or one with bit 2 set, counts as supporting calls; for
                    // example profile 0x82 gives supportHiCall and hide-number support, while 0x80
                    // gives hide-number support only.
                    boolean supportHiCall = profile == 0 || (profile & 2) != 0;
                    boolean isSuportHideNumber = (profile & 0x80) != 0;
                    // In hide-number mode both bits are needed, so profile 0x80 leaves
                    // hideNumberSupported false; in the other mode the call bit alone is enough.
                    if (infoType == HIDE_NUMBER_ABILITY && isSuportHideNumber) {
                        HwLog.i(TAG, "isSuportHideNumber:" + isSuportHideNumber);
                        if (supportHiCall) {
                            callParams.hideNumberSupported = supportHiCall;
                        }
                    } else if (infoType != HIDE_NUMBER_ABILITY && supportHiCall) {
                        callParams.hideNumberSupported = supportHiCall;
                    } else {
                        HwLog.i(TAG, "Invalid condition.");
                    }
                    // The flags are only ever set to true, so one private device with a bit is
                    // enough for the whole list.
                    if (isSuportHideNumber) {
                        callParams.privateSupported = isSuportHideNumber;
                    }
                    callParams.communicationIds.add(communicationId);
                }
            }
            HwLog.i(TAG, "isMakeCall: " + type);
            if (type) {
                notifyMakeCallQueryResult(callParams, phoneNumberSha256);
            } else {
                notifyHiCallQueryResult(callParams, phoneNumberSha256);
            }
        });
    }

    /**
     * Parses a query reply only when its hash equals the pending query hash; that match also
     * cancels the timeout. An empty or null list is always reported as CAAS_NOT_SUPPORT, even when
     * the hash does not match or the query already timed out.
     */
    private void parseQueryEntryList(final ArrayList<Bundle> deviceBundleList, String phoneNumberSha256, int infoType) {
        boolean clear = phoneNumberSha256 != null && phoneNumberSha256.equals(mQueryPhoneNumberSha256);
        if(clear){
            mHandler.removeMessages(MSG_QUERY_TIME_OUT);
        }
        if (deviceBundleList == null || deviceBundleList.isEmpty()) {
            HwLog.e(TAG, "deviceBundleList is null");
            notifyHiCallQueryResult(null, phoneNumberSha256);
            return;
        }
        if (clear){
            notifyHiCallEntryList(deviceBundleList, phoneNumberSha256, infoType,false);
        }
    }

    /**
     * Uses the cached query result when it covers this number; otherwise it queries first and
     * places the call from the reply. The request fields are stored before either path, because
     * both paths read them. A disabled HiCall is reported and stops the flow.
     */
    private int makeHideNumberCall(String hash256PhoneNumber, String realNumber,int callType, Bundle data) {
        // Null hashes and call types of CALL_TYPE_MAX or higher return DEFAULT_VALUE without any
        // callback.
        HwLog.i(TAG,"callType: "+callType);
        if (hash256PhoneNumber == null || callType >= CALL_TYPE_MAX) {
            return DEFAULT_VALUE;
        }

        // Reported with the hash even for a call by number, and returned as CALL_SUCCESS because
        // the failure reaches the client through its callback.
        if(!AvatarBitmaps.isHiCallEnable(getHwHideNumberService())){
            notifyMakeCallResult(hash256PhoneNumber,CALL_HICALL_NOT_ENABLE,mCurrentAppUid);
            return CALL_SUCCESS;
        }

        // Start time for the call duration in statistics, covering the query round trip when one
        // is needed.
        mCallTime = System.currentTimeMillis();
        if (mDeviceParams != null && mDeviceParams.phoneNumbers != null && mDeviceParams.phoneNumbers.contains(hash256PhoneNumber)) {
            HwLog.i(TAG,"make call.");
            mCallType = callType;
            mCallBundle = data;
            mRealNumber = realNumber;
            makeHideNumberCall(mDeviceParams, callType, data);
        } else {
            HwLog.i(TAG,"query call.");
            // Clears a timeout left by an earlier call before arming a new one, so only the latest
            // call can time out.
            mMakeCallHandler.removeMessages(MSG_QUERY_TIME_OUT);
            mMakeCallHandler.sendEmptyMessageDelayed(MSG_QUERY_TIME_OUT, TIME_OUT_TIME);
            mCallType = callType;
            mCallBundle = data;
            mRealNumber = realNumber;
            // The reply goes to mMakeCallHandler and ends in parseMakeCallEntryList.
            HiCallUtils2.queryHiCallDevice(getHwHideNumberService(), hash256PhoneNumber, mMakeCallHandler);
        }
        return CALL_SUCCESS;
    }

    /**
     * Checks the parsed device result and places the call. Video needs hideNumberSupported, and a
     * third-party bundle needs privateSupported; the outcome is reported once with mRealNumber,
     * and it stays NETWORK_ERROR unless placeHiCall returns true.
     */
    private void makeHideNumberCall(CallParams2 deviceParams,int callType, Bundle data) {
        int callResult = NETWORK_ERROR;
        if (!deviceParams.hideNumberSupported && callType == PHONE_VIDEO_CALL) {
            notifyMakeCallResult(mRealNumber, VIDEOCALL_NOT_SUPPORT, mCurrentAppUid);
            return;
        }
        if(data != null && !deviceParams.privateSupported){
            notifyMakeCallResult(mRealNumber,HIDE_NUMBER_CALL_NOT_SUPPORT,mCurrentAppUid);
            return;
        }
        // The call type, and for a call by number the raw number list, are written into
        // deviceParams itself, which may be the cached mDeviceParams.
        deviceParams.callType = callType;
        if(data == null){
            ArrayList<String> realNumberList = new ArrayList<>();
            realNumberList.add(mRealNumber);
            deviceParams.realNumberList = realNumberList;
        }
        HwHideNumberService context = getHwHideNumberService();
        if (context != null) {
            if (!HiCallUtils2.isNetworkAvailable(context)) {
                HwLog.e("HiCallUtils", "network error.");
                callResult = NETWORK_ERROR;
            } else {
                Intent intent;
                if (data != null) {
                    // A third-party call targets the private device's number hash list and carries
                    // the display bundle under extra_thirdparty_display_info.
                    intent = HiCallUtils2.buildCallIntent(DEFAULT_VALUE, deviceParams, deviceParams.phoneNumbers);
                    if(intent != null){
                        intent.putExtra("extra_thirdparty_display_info",data);
                    }
                } else {
                    // A call by number targets the one-entry list holding the raw number built
                    // above.
                    intent = HiCallUtils2.buildCallIntent(DEFAULT_VALUE, deviceParams, deviceParams.realNumberList);
                    HwLog.i("HiCallUtils", "startHideNumberCall.");
                }
                //建立三方帐号通话
                if (HiCallUtils2.placeHiCall(context, intent)) {
                    callResult = CALL_SUCCESS;
                }
            }
        } else {
            HwLog.e("HiCallUtils", "startHiCall input parameter invalide.");
        }
        notifyMakeCallResult(mRealNumber, callResult, mCurrentAppUid);
        // The statistics name is makeRealNumberCall without a bundle and makeHideNumberCall with
        // one.
        long callDuration = System.currentTimeMillis() - mCallTime;
        StatisticalUtils2.getInstance(getHwHideNumberService())
                .reportStatistics((data == null)?"makeRealNumberCall":"makeHideNumberCall", callResult, callDuration, mCurrentAppUid);
    }

    /**
     * Returns the live map, so entries changed through it affect the top check and permission
     * reports.
     */
    public Map<Integer,AppInfo2> getAppInfoArray(){
        return mAppInfoArray;
    }

    /**
     * Stores the result and then tries the report, which is only sent if the callback and app info
     * are also present.
     */
    @Override
    public void notifyPermissionResult(int callingUid, boolean permission) {
        HwLog.e(TAG, "notifyPermissionResult appUid:" + callingUid + " result:" + permission);
        operateNotifyResultArray(callingUid, permission, true);
        notifyPermissionToClient(callingUid);
    }

    /**
     * Returns 0 when the info was stored, RETURN_ILLEGAL_VALUE for a null bundle, and CALL_SUCCESS
     * if no PackageManager exists.
     */
    @Override
    public int sendAppInfoToServiceProcess(int callingUid, Bundle bundle) {
        return operateAppInfoArray(callingUid, bundle, true);
    }

    @Override
    public void onCreate() {
        // The handlers are built with no Looper argument, so they run on the looper of the thread
        // that calls onCreate; every request method needs them.
        mHandler = new QueryResultHandler(this);
        mMakeCallHandler = new MakeCallResultHandler(this);
        HmsPermissionHelper.permissionListeners.add(this);
        sIsStarted = true;
        sService = this;
        HwLog.i(TAG, "onCreate.");
    }

    @Override
    public void onDestroy() {
        HwLog.i(TAG, "onDestroy.");
        HmsPermissionHelper.permissionListeners.remove(this);
        // Clears app info, permission results and callbacks, so clients must register again after
        // the service is created anew.
        clearAppCache();
        sIsStarted = false;
        sService = null;
    }

    public static boolean isServiceStart() {
        return sIsStarted;
    }
}
