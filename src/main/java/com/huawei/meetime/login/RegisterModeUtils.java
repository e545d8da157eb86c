/*
 * Keeps the local state of multi-device registration and phone number verification in shared
 * preferences, and tells registered listeners when that state changes. Three static listener
 * lists, each guarded by its own lock, receive login, logout and parallel-mode notices; the save
 * methods change a flag and then fire the matching notice on a ThreadExecutor task. Contact
 * numbers and their verify times are two lists matched by index: isNeedVerifyNumber reads both,
 * syncVerifyTimeToServer reports numbers to the register service, and on success
 * syncVerifyTimeToLocal rewrites the time list. GetOwnDevicesCallback turns the service's device
 * list into the parallel-mode flag, the selected-number resync and the login or logout notices.
 */
package com.huawei.meetime.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.HwResponseCallback;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.model.ParcelConfigSetEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.hicaas.aidl.model.ParcelModifyDevInfoEntity;
import com.huawei.hicontacts.HiContactObserverUtilsProxy;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.BaseCodeConstants;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.Encryptor;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 注册类型工具类
 */
public class RegisterModeUtils {
    /**
     * Event strings for device login, logout and delete; GetOwnDevicesCallback treats either login
     * form (this one or PUSH_MSG_DEVICE_LOGIN) as a login and every other value as a logout-type
     * event.
     */
    public static final String MSG_DEVICE_LOGIN = "DEVICE_LOGIN";
    public static final String MSG_DEVICE_LOGOUT = "DEVICE_LOGOUT";
    public static final String MSG_DEVICE_DELETE_NOTIFY = "DEVICE_DELETE";

    /**
     * Push-message forms of the same three events; of these, only the login string is compared in
     * this class.
     */
    public static final String PUSH_MSG_DEVICE_LOGIN = "deviceLogin";
    public static final String PUSH_MSG_DEVICE_LOGOUT = "deviceLogout";
    public static final String PUSH_MSG_DEVICE_DELETE_NOTIFY = "deviceDeleteNotify";

    private static final String TAG = "RegisterModeUtils";
    /**
     * Preference keys are used exactly as written, so changing one of these strings leaves data
     * saved under the old string unread.
     */
    private static final String KEY_IS_PARALLEL = "is_prallel";
    private static final String KEY_IS_CAR_LOGIN = "is_car_login";
    private static final String KEY_CONTACT_NUMBER_LIST = "contact_number_list";
    private static final String KEY_NUMBER_VERIFY_TIME_LIST = "number_verify_list";
    /**
     * Used twice: as the local preference key for the period in milliseconds, and as the key read
     * from the local config bundle, where the value is an int count of days.
     */
    private static final String KEY_NUMBER_VERIFY_PERIOD = "number_verify_period";
    private static final String KEY_SELECTED_NUMBER_SYNC = "has_sync_selected_number";
    private static final String KEY_UPGRADE_SCENE = "is_upgrade_scene";
    /**
     * Activities are named by class string and resolved through ComponentName against the caller's
     * package, so a moved or renamed activity class fails only when it is launched.
     */
    private static final String CLS_NAME_DEVICE_MANAGER_ACTIVITY =
            "com.huawei.meetime.login.multilogin.MultiLoginDeviceManagerActivity";
    private static final String CLS_NAME_VERIFY_NUMBER_ACTIVITY =
            "com.huawei.meetime.login.verifynumber.HiCallNumberVerifyActvity";
    private static final String EXTRA_FORCE_LOAD = "force_load";
    /**
     * Fallback when the local config bundle lacks the period; it is stored as 0, which
     * getNumberVerifyPeroiod treats as unset.
     */
    private static final int DEFAULT_PERIOD_TIME_BY_SERVER = 0;
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000; the leading 24L keeps the product
     * in long arithmetic.
     */
    private static final long PERIOD_ONE_DAY = 24L * 60 * 60 * 1000;
    /**
     * Default verify period of 61 days, 5,270,400,000 ms, returned whenever no positive period is
     * stored.
     */
    private static final long PERIOD_VERIFY_NUMBER = 61 * PERIOD_ONE_DAY;

    /**
     * Each listener list is used as its own lock; every add, remove and notify synchronizes on the
     * list it touches.
     */
    private static final List<IParallelModeChangeListener> PARALLEL_MODE_CHANGE_LISTENERS =
            new ArrayList<>();
    private static final List<IMultiLoginChangeListener> MULTI_LOGIN_CHANGE_LISTENERS =
            new ArrayList<>();
    private static final List<IMultiLogoutChangeListener> MULTI_LOGOUT_CHANGE_LISTENERS =
            new ArrayList<>();
    /**
     * Set while a verified-number report to the service is in flight, so concurrent
     * syncVerifyTimeToServer calls drop out; callbacks reset it through getSyncVerifyTimeOngoing.
     */
    private static AtomicBoolean sSyncVerifyTimeOngoing = new AtomicBoolean(false);
    /**
     * In-memory copy of the contact number JSON as plain text, while the preference holds it after
     * Encryptor.encrypt; empty means it has not been loaded yet.
     */
    private static String sContactNumberList = "";

    private RegisterModeUtils() {
    }

    /**
     * 添加多设备登录监听
     *
     * @param listener 监听回调
     */
    public static void addMultiLoginListener(IMultiLoginChangeListener listener) {
        // Null listeners are rejected here, which is why notifyParallelChange can call each entry
        // without a null check.
        if (listener == null) {
            return;
        }

        synchronized (MULTI_LOGIN_CHANGE_LISTENERS) {
            // The contains check keeps each listener at most once, so it is notified once per
            // event however often it registers.
            if (!MULTI_LOGIN_CHANGE_LISTENERS.contains(listener)) {
                MULTI_LOGIN_CHANGE_LISTENERS.add(listener);
            }
        }
    }

    /**
     * Same rules as addMultiLoginListener: null is ignored and a listener already present is not
     * added again.
     */
    public static void addMultiLogoutListener(IMultiLogoutChangeListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (MULTI_LOGOUT_CHANGE_LISTENERS) {
            if (!MULTI_LOGOUT_CHANGE_LISTENERS.contains(listener)) {
                MULTI_LOGOUT_CHANGE_LISTENERS.add(listener);
            }
        }
    }

    /**
     * 添加多设备并行注册模式的监听
     *
     * @param listener 监听回调
     */
    public static void addParallelListener(IParallelModeChangeListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (PARALLEL_MODE_CHANGE_LISTENERS) {
            if (!PARALLEL_MODE_CHANGE_LISTENERS.contains(listener)) {
                PARALLEL_MODE_CHANGE_LISTENERS.add(listener);
            }
        }
    }

    /**
     * 清空
     *
     * @param context 用户的Context
     */
    public static void clear(Context context) {
        // The in-memory sContactNumberList is not reset here, but getContactNumberList reloads it
        // once the key is missing, so a cleared list is not served from the old cache.
        SharedPreferencesHelper.remove(context, KEY_IS_PARALLEL);
        SharedPreferencesHelper.remove(context, KEY_CONTACT_NUMBER_LIST);
        SharedPreferencesHelper.remove(context, KEY_NUMBER_VERIFY_TIME_LIST);
        SharedPreferencesHelper.remove(context, "has_sync_selected_number");
        SharedPreferencesHelper.remove(context, "is_upgrade_scene");
    }

    /**
     * 返回contact_number_list的key
     *
     * @return String
     */
    public static String getKeyContactNumberList() {
        return KEY_CONTACT_NUMBER_LIST;
    }

    /**
     * Returns the stored contact numbers parsed from JSON; a null context or nothing stored gives
     * an empty list.
     */
    public static List<String> getContactNumberList(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "getContactNumberList context is invalid");
            return new ArrayList<>(0);
        }

        // The cache is reloaded when it is empty or the preference key is gone, so a removal by
        // clear is noticed instead of returning the stale cached value.
        if (TextUtils.isEmpty(sContactNumberList) || !SharedPreferencesHelper.contains(
                context, KEY_CONTACT_NUMBER_LIST)) {
            sContactNumberList = Encryptor.decrypt(
                    SharedPreferencesHelper.getString(context, KEY_CONTACT_NUMBER_LIST, ""));
        }

        if (TextUtils.isEmpty(sContactNumberList)) {
            return new ArrayList<>(0);
        }
        return JsonUtils.fromJsonArray(sContactNumberList, String.class);
    }

    /**
     * Verify times in the unit of CaasUtil.getCurServerTime, index-aligned with
     * getContactNumberList so entry i belongs to number i; stored as plain JSON, unlike the
     * numbers, and read as 0 by callers where an index has no entry.
     */
    public static List<Long> getNumberVerifyList(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "saveNumberVerifyList context is invalid");
            return new ArrayList<>(0);
        }

        String numberVerifyList = SharedPreferencesHelper.getString(
                context, KEY_NUMBER_VERIFY_TIME_LIST, "");
        if (TextUtils.isEmpty(numberVerifyList)) {
            return new ArrayList<>(0);
        }
        return JsonUtils.fromJsonArray(numberVerifyList, Long.class);
    }

    /**
     * 查询号码过期时效
     *
     * @param context Context
     */
    public static void getNumberVerifyPeriod(Context context) {
        if (context == null) {
            return;
        }
        // The application context is captured because the lambda below runs later on a
        // ThreadExecutor thread, after this call has returned.
        Context applicationContext = context.getApplicationContext();
        if (!SharedPreferencesUtils.isHiCallEnable(applicationContext)) {
            return;
        }

        // Without a communication ID no config query can be made, so the stored period stays
        // unchanged.
        String comId = SharedPreferencesUtils.getDeviceCommunicationID(applicationContext);
        if (TextUtils.isEmpty(comId)) {
            LogUtils.warn(TAG, "getNumberVerifyPeriod comId is empty");
            return;
        }
        // The remote service calls run on a worker thread rather than the caller's thread.
        ThreadExecutor.getInstance().execute(() -> {
            ICaasRegisterService registerService =
                    CaasServicePoolAdapter.getInstance().getRegisterService();
            if (registerService == null) {
                LogUtils.warn(TAG, "getNumberVerifyPeriod fail for service unbind");
                return;
            }

            try {
                // The local bundle is read first. When it is null, the server fallback runs.
                Bundle localPolicyBundle = registerService.getLocalConfigSetInfo(comId);
                if (localPolicyBundle == null) {
                    LogUtils.info(TAG, "getNumberVerifyPeriod local bundle is null");
                    getNumberVerifyPeriodFromServer(applicationContext, comId, registerService);
                } else {
                    // The bundle holds the period in whole days; saveNumberVerifyPeriod converts
                    // it to milliseconds. A bundle without the key stores 0, which later reads
                    // back as unset.
                    saveNumberVerifyPeriod(applicationContext,
                            BundleHelper.getInt(localPolicyBundle,
                                    KEY_NUMBER_VERIFY_PERIOD, DEFAULT_PERIOD_TIME_BY_SERVER));
                }
            } catch (RemoteException e) {
                LogUtils.error(TAG, "get bundle from local caas failed: " + e.getMessage());
            }
        });
    }

    /**
     * Asks the service for the config set and saves its period only when the callback reports
     * status 0 with an entity; any other status or a missing entity leaves the stored period as it
     * was.
     */
    private static void getNumberVerifyPeriodFromServer(Context appContext, String comId,
                                                        ICaasRegisterService registerService) {
        try {
            registerService.getConfigSetInfo(comId, new HwResponseCallback() {
                @Override
                public void processCallback(int statusCode, String statusMessage, Bundle resultBundle) {
                    LogUtils.info(TAG, "getNumberVerifyPeriodFromServer result: " + statusCode
                            + ", message: " + statusMessage);
                    if (statusCode == 0) {
                        ParcelConfigSetEntity parcelConfigSetEntity = BundleHelper
                                .getParcelableFromRemoteBundle(
                                        resultBundle, ParcelConfigSetEntity.class);
                        if (parcelConfigSetEntity == null) {
                            LogUtils.warn(TAG, "getNumberVerifyPeriodFromServer entity is null");
                            return;
                        }
                        saveNumberVerifyPeriod(appContext,
                                parcelConfigSetEntity.getNumberVerifyPeriod());
                    }
                }
            });
        } catch (RemoteException e) {
            LogUtils.error(TAG, "get bundle from server caas failed: " + e.getMessage());
        }
    }

    /**
     * Returns the stored period in milliseconds, or the 61-day default when none is positive. A
     * stored 0 or a missing entry also starts getNumberVerifyPeriod in the background so a later
     * call can see the fetched value, but this call still returns the default.
     */
    public static long getNumberVerifyPeroiod(Context context) {
        if (context == null) {
            return PERIOD_VERIFY_NUMBER;
        }

        long numberVerifyPeriod = SharedPreferencesHelper.getLong(
                context, KEY_NUMBER_VERIFY_PERIOD, 0L);
        if (numberVerifyPeriod <= 0L) {
            getNumberVerifyPeriod(context);
            return PERIOD_VERIFY_NUMBER;
        }
        return numberVerifyPeriod;
    }

    /**
     * Shared in-flight flag for syncVerifyTimeToServer; its callbacks clear it through this
     * getter.
     */
    public static AtomicBoolean getSyncVerifyTimeOngoing() {
        return sSyncVerifyTimeOngoing;
    }

    /**
     * 同步已选号码至服务端
     *
     * @param phoneList List<String>
     */
    public static void modifySelectedNumbers(List<String> phoneList) {
       modifySelectedNumber(phoneList);
    }

    /**
     * 查询是否车机登录
     *
     * @param context Context
     * @return 车机登录是true
     */
    public static boolean isCarLogin(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "isParallelMode context is invalid");
            return false;
        }

        return SharedPreferencesHelper.getBoolean(context, KEY_IS_CAR_LOGIN, false);
    }

    /**
     * 查询是否设备被踢出
     *
     * @param context Context
     * @return 设备被踢出
     */
    public static boolean isDeviceInKickout(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "isDeviceInKickout context is invalid");
            return false;
        }

        // Any positive kickout type counts as kicked out; 0 or a negative value means the device
        // is not.
        int kickoutType = SharedPreferencesUtils.getKickoutCurDevice(context);
        LogUtils.info(TAG, "isDeviceInKickout kickoutType:" + kickoutType);
        return kickoutType > 0;
    }

    /**
     * 是否需要校验号码
     *
     * @param context Context
     * @return true 需要
     */
    public static boolean isNeedVerifyNumber(Context context) {
        // The feature switch is checked before the context, so with verification unsupported even
        // a null context returns false without a warning.
        if (!AppConfig.getInstance().isSupportNumberVerify()) {
            return false;
        }
        if (context == null) {
            LogUtils.warn(TAG, "isNeedVerifyNumber context is invalide");
            return false;
        }

        // Numbers and verify times are matched by index; a number with no time at its index is
        // read as 0, which counts as never verified.
        List<String> contactNumberList = getContactNumberList(context);
        List<Long> numberVerifyList = getNumberVerifyList(context);
        if (CollectionHelper.isEmpty(contactNumberList)) {
            return false;
        }
        // Example: with a 61-day period, a number verified 70 days ago on the server clock has
        // curServerTime - verifyTime above periodTime, so it is due when period checks are
        // supported.
        long curServerTime = CaasUtil.getCurServerTime();
        int numberSize = contactNumberList.size();
        long periodTime = getNumberVerifyPeroiod(context);
        LinkedHashMap<Integer, String> simCardNumber = SimUtils.getSimCardNumber(context);
        List<String> needReportList = new ArrayList<>();
        // Without period support only numbers never verified (time 0 or below) are due; elapsed
        // time is ignored.
        boolean isSupportPeriod = AppConfig.getInstance().isSupportNumberPeriodVerify();
        for (int pos = 0; pos < numberSize; pos++) {
            String phoneNumber = CollectionHelper.getValueFromList(contactNumberList, pos)
                    .orElse("");
            long verifyTime = CollectionHelper.getValueFromList(numberVerifyList, pos).orElse(0L);
            if (TextUtils.isEmpty(phoneNumber)) {
                continue;
            }
            // A due number still present on a SIM card is collected for reporting instead of
            // asking the user; a due number on no SIM returns true at once, so numbers collected
            // before it are not reported by this call.
            if (verifyTime <= 0 || (isSupportPeriod && (curServerTime - verifyTime) >= periodTime)) {
                if (simCardNumber != null && simCardNumber.containsValue(phoneNumber)) {
                    needReportList.add(phoneNumber);
                } else {
                    return true;
                }
            }
        }
        // Reached only when every due number is on a SIM: those numbers are sent to the service in
        // the background and false is returned without waiting.
        if (!CollectionHelper.isEmpty(needReportList)) {
            LogUtils.info(TAG, "isNeedVerifyNumber start sync verify time to server: " + needReportList.size());
            syncVerifyTimeToServer(needReportList);
        }
        return false;
    }

    /**
     * 查询是否并行注册模式
     *
     * @param context Context
     * @return 并行注册模式是true
     */
    public static boolean isParallelMode(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "isParallelMode context is invalid");
            return false;
        }

        return SharedPreferencesHelper.getBoolean(context, KEY_IS_PARALLEL, false);
    }

    /**
     * 是否已经同步联系人
     *
     * @return 是true
     */
    public static boolean isSyncSelectedNumberFlag() {
        return SharedPreferencesHelper.getBoolean(AppHolder.getInstance()
                .getContext(), KEY_SELECTED_NUMBER_SYNC, false);
    }

    /**
     * Reads the flag written by saveUpgrade; false when it was never set or after clear.
     */
    public static boolean isUpgrade() {
        return SharedPreferencesHelper.getBoolean(AppHolder.getInstance()
                .getContext(), KEY_UPGRADE_SCENE, false);
    }

    /**
     * 修改已选号码
     *
     * @param phoneList List<String>
     */
    private static void modifySelectedNumber(List<String> phoneList) {
        // Builds a modify request with only the device type, the selected numbers and scenario 5
        // (syncVerifyTimeToServer sends 10); the remote call is made on the caller's thread.
        ParcelModifyDevInfoEntity modifyDevInfoEntity = new ParcelModifyDevInfoEntity();
        modifyDevInfoEntity.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
        modifyDevInfoEntity.setSelectedNumberList(phoneList);
        String report = "modifySelectedNumber";
        modifyDevInfoEntity.setScenario(5);
        LogUtils.info(TAG, "Policy modify scenario = " + 5);
        ICaasRegisterService registerService =
                CaasServicePoolAdapter.getInstance().getRegisterService();
        if (registerService != null) {
            try {
                registerService.modifyDeviceInfo(modifyDevInfoEntity, new HwResponseCallback() {
                    @Override
                    public void processCallback(int statusCode, String message, Bundle bundle) {
                        LogUtils.info(TAG, "modifyDeviceInfo status code: " + statusCode
                                + ", msg = " + message);
                        // Success marks the selected numbers as synced, so
                        // syncSeletectedNumberOnSingleLogin stops early next time; a failure
                        // leaves the flag unchanged for a later retry.
                        if (statusCode == 0) {
                            saveSyncSelectedNumberFlag(true);
                        }
                    }
                });
            } catch (RemoteException e) {
                LogUtils.error(TAG, report + " failed for remote exception");
            }
        } else {
            LogUtils.error(TAG, report + " failed for remote service is null");
        }
    }

    /**
     * 通知多设备登录状态变化
     */
    public static void notifyMultiLoginChange() {
        // Callbacks run while the list lock is held: other threads adding or removing listeners
        // wait until every listener returns, and a listener must not change this list from inside
        // its own callback while it is being iterated.
        synchronized (MULTI_LOGIN_CHANGE_LISTENERS) {
            for (IMultiLoginChangeListener listener : MULTI_LOGIN_CHANGE_LISTENERS) {
                if (listener != null) {
                    listener.onLoggedChange();
                }
            }
        }
    }

    /**
     * Same delivery as notifyMultiLoginChange, for the logout listeners.
     */
    public static void notifyMultiLogoutChange() {
        synchronized (MULTI_LOGOUT_CHANGE_LISTENERS) {
            for (IMultiLogoutChangeListener listener : MULTI_LOGOUT_CHANGE_LISTENERS) {
                if (listener != null) {
                    listener.onLogoutChange();
                }
            }
        }
    }

    /**
     * 通知并行注册模式状态变化
     *
     * @param isMulti 多设备并行
     */
    public static void notifyParallelChange(boolean isMulti) {
        // isMulti is true when either the parallel flag or the car-login flag is set, as computed
        // by saveParallelMode and saveCarLogin.
        synchronized (PARALLEL_MODE_CHANGE_LISTENERS) {
            for (IParallelModeChangeListener listener : PARALLEL_MODE_CHANGE_LISTENERS) {
                listener.onChange(isMulti);
            }
        }
    }

    /**
     * 刷新多设备用户信息
     *
     * @param eventType LOGOUT, LOGIN
     */
    public static void refreshMultiLoginDevice(String eventType) {
        // Fetches the own-device list and hands the result to GetOwnDevicesCallback with
        // eventType, which picks login or logout handling; nothing happens when the service is not
        // bound.
        ICaasRegisterService registerService =
                CaasServicePoolAdapter.getInstance().getRegisterService();
        if (registerService == null) {
            LogUtils.warn(TAG, "get Other Online Device fail for unbind service");
            return;
        }

        try {
            registerService.getOwnDevices(0, 0,
                    false, new GetOwnDevicesCallback(eventType));
        } catch (RemoteException e) {
            LogUtils.error(TAG, "get Other Online Device fail for remote exception");
        }
    }

    /**
     * 移除多设备登录监听
     *
     * @param listener 监听回调
     */
    public static void removeMultiLoginListener(IMultiLoginChangeListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (MULTI_LOGIN_CHANGE_LISTENERS) {
            if (MULTI_LOGIN_CHANGE_LISTENERS.contains(listener)) {
                MULTI_LOGIN_CHANGE_LISTENERS.remove(listener);
            }
        }
    }

    /**
     * Null listeners and listeners not in the list are ignored.
     */
    public static void removeMultiLogoutListener(IMultiLogoutChangeListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (MULTI_LOGOUT_CHANGE_LISTENERS) {
            if (MULTI_LOGOUT_CHANGE_LISTENERS.contains(listener)) {
                MULTI_LOGOUT_CHANGE_LISTENERS.remove(listener);
            }
        }
    }

    /**
     * 移除多设备并行注册模式的监听
     *
     * @param listener 监听回调
     */
    public static void removeParallelListener(IParallelModeChangeListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (PARALLEL_MODE_CHANGE_LISTENERS) {
            if (PARALLEL_MODE_CHANGE_LISTENERS.contains(listener)) {
                PARALLEL_MODE_CHANGE_LISTENERS.remove(listener);
            }
        }
    }

    /**
     * 保存是否车机登录
     *
     * @param context Context
     * @param isCarLogin 是否车机登录
     */
    public static void saveCarLogin(Context context, boolean isCarLogin) {
        if (context == null) {
            LogUtils.warn(TAG, "saveParallelMode context is invalid");
            return;
        }
        // An unchanged value means no write and no notification, so repeated saves of the same
        // value don't wake the listeners.
        if (isCarLogin(context) == isCarLogin) {
            return;
        }
        LogUtils.info(TAG, "saveCarLogin isCarLogin:" + isCarLogin);
        SharedPreferencesHelper.put(context, KEY_IS_CAR_LOGIN, isCarLogin);
        // Listeners get the combined state: turning car login off while the parallel flag is still
        // true keeps isMulti true.
        ThreadExecutor.getInstance().execute(() -> {
            boolean isMulti = isParallelMode(context) || isCarLogin;
            notifyParallelChange(isMulti);
        });
    }

    /**
     * 保存联系人号码
     *
     * @param context Context
     * @param phoneList List<String>
     */
    public static void saveContactNumberList(Context context, List<String> phoneList) {
        if (context == null) {
            LogUtils.warn(TAG, "saveContactNumberList context is invalid");
            return;
        }

        // Compared as JSON text with the cache; the write is skipped only when the text matches
        // and the key exists, so a cleared entry is written again even for an equal list.
        String numberList = JsonUtils.toJson(phoneList);
        if (TextUtils.equals(numberList, sContactNumberList)
                && SharedPreferencesHelper.contains(context, KEY_CONTACT_NUMBER_LIST)) {
            return;
        }
        // The preference gets the encrypted text while the cache keeps the plain JSON, the form
        // getContactNumberList parses.
        SharedPreferencesHelper.put(context, KEY_CONTACT_NUMBER_LIST, Encryptor.encrypt(numberList));
        sContactNumberList = numberList;
    }

    /**
     * Overwrites the whole time list; callers must keep it in the same order as the contact
     * numbers for the index pairing to hold.
     */
    public static void saveNumberVerifyList(Context context, List<Long> verifyList) {
        if (context == null) {
            LogUtils.warn(TAG, "saveNumberVerifyList context is invalid");
            return;
        }

        SharedPreferencesHelper.put(context, KEY_NUMBER_VERIFY_TIME_LIST, JsonUtils.toJson(verifyList));
    }

    /**
     * period is a count of days, widened to long before multiplying because 30 * 86,400,000 =
     * 2,592,000,000 exceeds the int range; 30 days is stored as 2,592,000,000 ms, while 0 or a
     * negative count gives a value getNumberVerifyPeroiod treats as unset.
     */
    public static void saveNumberVerifyPeriod(Context context, int period) {
        if (context == null) {
            LogUtils.warn(TAG, "saveNumberVerifyPeriod context is invalid");
            return;
        }

        SharedPreferencesHelper.put(context, KEY_NUMBER_VERIFY_PERIOD, ((long)period) * PERIOD_ONE_DAY);
    }

    /**
     * 保存是否并行注册模式
     *
     * @param context Context
     * @param isParallel 是否并行注册模式
     */
    public static void saveParallelMode(Context context, boolean isParallel) {
        if (context == null) {
            LogUtils.warn(TAG, "saveParallelMode context is invalid");
            return;
        }
        // An unchanged value returns early, so listeners hear only real flips of the parallel
        // flag.
        if (isParallelMode(context) == isParallel) {
            return;
        }
        SharedPreferencesHelper.put(context, KEY_IS_PARALLEL, isParallel);
        // Combined with the car-login flag: turning parallel mode off while car login is on still
        // reports isMulti true.
        ThreadExecutor.getInstance().execute(() -> {
            boolean isMulti = isParallel || isCarLogin(context);
            notifyParallelChange(isMulti);
        });
    }

    /**
     * 保存联系人同步标志
     *
     * @param hasSync 是否同步
     */
    public static void saveSyncSelectedNumberFlag(boolean hasSync) {
        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(),
                KEY_SELECTED_NUMBER_SYNC, hasSync);
    }

    /**
     * Written with the AppHolder context, like the selected-number flag, and removed again by
     * clear.
     */
    public static void saveUpgrade(boolean isUpgrade) {
        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(),
                KEY_UPGRADE_SCENE, isUpgrade);
    }

    /**
     * 启动多设备管理界面
     *
     * @param activity activity
     */
    public static void startDeviceManagerActivity(Activity activity) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent();
        // The component is built from the calling activity's package plus this class name.
        ComponentName componentName = new ComponentName(
                activity, CLS_NAME_DEVICE_MANAGER_ACTIVITY);
        intent.setComponent(componentName);
        ActivityHelper.startActivity(activity, intent);
    }

    /**
     * 启动线程通知多设备登录状态变化
     */
    public static void startNotifyMultiLoginChange() {
        ThreadExecutor.getInstance().execute(RegisterModeUtils::notifyMultiLoginChange);
    }

    public static void startNotifyMultiLogoutChange() {
        ThreadExecutor.getInstance().execute(RegisterModeUtils::notifyMultiLogoutChange);
    }

    /**
     * 启动号码校验界面
     *
     * @param context Context 启动Activity的因子
     */
    public static void startNumberVerifyActivity(Context context) {
        if (context == null) {
            return;
        }
        LogUtils.info(TAG, "startNumberVerifyActivity");
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(context,
                CLS_NAME_VERIFY_NUMBER_ACTIVITY);
        intent.setComponent(componentName);
        intent.putExtra(EXTRA_FORCE_LOAD, true);
        // NEW_TASK lets a non-Activity context start the activity; SINGLE_TOP with CLEAR_TOP
        // reuses an existing instance by clearing what sits above it instead of stacking a second
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityHelper.startActivityWithoutAnim(context, intent);
    }

    /**
     * 单设备登录时同步选号操作
     */
    public static void syncSeletectedNumberOnSingleLogin() {
        // Skips the remote query once the synced flag is set; GetOwnDevicesCallback clears the
        // flag before scheduling this method, so it runs again when only this device remains
        // online.
        final Context appContext = AppHolder.getInstance().getContext();
        if (isSyncSelectedNumberFlag()) {
            LogUtils.warn(TAG, "syncSeletectedNumberOnSingleLogin stop for sync finished");
            return;
        }

        ICaasRegisterService registerService =
                CaasServicePoolAdapter.getInstance().getRegisterService();
        if (registerService == null) {
            LogUtils.error(TAG, "syncSeletectedNumberOnSingleLogin reSync contactNumbers fail for unbind");
            return;
        }

        try {
            registerService.getOwnDevices(0, 0,
                    false, new HwResponseCallback() {
                        @Override
                        public void processCallback(int statusCode, String message, Bundle bundle) {
                            LogUtils.info(TAG, "syncSeletectedNumberOnSingleLogin reSync contactNumbers status: "
                                    + statusCode + ", msg: " + message);
                            // A non-zero status is only logged, leaving the flag false so a later
                            // call tries again.
                            if (statusCode == 0) {
                                ParcelLocalDevInfoEntity parcelEntity = BundleHelper
                                        .getParcelableFromRemoteBundle(bundle,
                                                ParcelLocalDevInfoEntity.class);
                                if (parcelEntity == null) {
                                    LogUtils.warn(TAG, "syncSeletectedNumberOnSingleLogin reSync contactNumbers"
                                            + " fail for entity is null");
                                    return;
                                }
                                List<String> contactNumberList = parcelEntity.getContactNumberList();
                                if (CollectionHelper.isEmpty(contactNumberList)) {
                                    LogUtils.warn(TAG, "syncSeletectedNumberOnSingleLogin reSync contactNumbers"
                                            + " is empty");
                                    return;
                                }

                                ParcelLocalDeviceEntity curDeviceEntity =
                                        LoginUtils.findDeviceEntityFromList(appContext, parcelEntity);
                                // If the current device already has every contact number selected,
                                // the flag is set without a request; otherwise the full contact
                                // list is sent, which sets the flag only on success. Example:
                                // contacts [A, B] with selected [A, B, C] need no request, while
                                // selected [A] does.
                                if (curDeviceEntity != null) {
                                    List<String> selectedNumberList = curDeviceEntity.getSelectedNumberList();
                                    if ((selectedNumberList != null) && selectedNumberList.containsAll(contactNumberList)) {
                                        LogUtils.info(TAG, "syncSeletectedNumberOnSingleLogin stop for all selected");
                                        saveSyncSelectedNumberFlag(true);
                                    } else {
                                        modifySelectedNumbers(contactNumberList);
                                    }
                                } else {
                                    // No matching device entry leaves the flag false, so the next
                                    // call queries again.
                                    LogUtils.warn(TAG, "syncSeletectedNumberOnSingleLogin reSync no current device");
                                }
                            }
                        }
                    });
        } catch (RemoteException e) {
            LogUtils.error(TAG, "syncSeletectedNumberOnSingleLogin reSync contactNumbers "
                    + "fail for remoteException");
        }
    }

    /**
     * Rebuilds the verify-time list aligned with curContactNumbers: numbers in verifiedNumbers get
     * the current server time, and every other number keeps the time at its index in the stored
     * list, or 0 when there is none. Example: contacts [A, B, C], verified [B] and stored [t1, t2]
     * give [t1, now, 0].
     */
    public static void syncVerifyTimeToLocal(Context appContext, List<String> curContactNumbers,
                                             List<String> verifiedNumbers) {
        if (!AppConfig.getInstance().isSupportNumberVerify()) {
            return;
        }
        if (appContext == null) {
            LogUtils.warn(TAG, "syncVerifyTimeToLocal return for context is invalid");
            return;
        }
        // Either list being empty leaves the stored times untouched.
        if (CollectionHelper.isEmpty(curContactNumbers) || CollectionHelper.isEmpty(verifiedNumbers)) {
            LogUtils.warn(TAG, "syncVerifyTimeToLocal both verify and contact number list are empty");
            return;
        }

        List<Long> verifyLong = new ArrayList<>();
        long curServerTmp = CaasUtil.getCurServerTime();
        int curSize = curContactNumbers.size();
        List<Long> curVerifyList = getNumberVerifyList(appContext);
        long tmp;
        for (int pos = 0; pos < curSize; pos++) {
            String curNumber = CollectionHelper.getValueFromList(curContactNumbers, pos).orElse("");
            if (verifiedNumbers.contains(curNumber)) {
                tmp = curServerTmp;
            } else {
                tmp = CollectionHelper.getValueFromList(curVerifyList, pos).orElse(0L);
            }
            verifyLong.add(tmp);
        }
        LogUtils.info(TAG, "syncVerifyTimeToServer save local verify");
        saveNumberVerifyList(appContext, verifyLong);
    }

    /**
     * 同步校验时间到服务端
     *
     * @param verifiedNumbers List<String>
     */
    public static void syncVerifyTimeToServer(List<String> verifiedNumbers) {
        // The whole body runs on a worker thread, so this method returns before any check or
        // request is made.
        ThreadExecutor.getInstance().execute(() -> {
            if (CollectionHelper.isEmpty(verifiedNumbers)) {
                LogUtils.warn(TAG, "syncVerifyTimeToServer return for list is empty");
                return;
            }
            final Context appContext = AppHolder.getInstance().getContext();
            // Privacy consent and the enabled service are both required; otherwise nothing is sent
            // and the ongoing flag is never set.
            if (!SharedPreferencesUtils.getPrivacyStatus() || !LoginUtils.isHiCallEnable(appContext)) {
                LogUtils.warn(TAG, "syncVerifyTimeToServer return for privacy or hiCallEnable false");
                return;
            }

            ICaasRegisterService registerService =
                    CaasServicePoolAdapter.getInstance().getRegisterService();
            if (registerService == null) {
                LogUtils.warn(TAG, "syncVerifyTimeToServer fail for unbind");
                return;
            }

            try {
                // Only one modify request runs at a time. A second call while the flag is set is
                // dropped, not queued. The flag is cleared in the callback, or in the catch below
                // if modifyDeviceInfo throws.
                if (!sSyncVerifyTimeOngoing.compareAndSet(false, true)) {
                    LogUtils.info(TAG, "syncVerifyTimeToServer is ongoing");
                    return;
                }
                // Only the verified numbers go into the request, together with the device type and
                // scenario 10.
                ParcelModifyDevInfoEntity modifyDevInfoEntity = new ParcelModifyDevInfoEntity();
                modifyDevInfoEntity.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
                modifyDevInfoEntity.setVerifiedNumberList(verifiedNumbers);
                int scenario = 10;
                modifyDevInfoEntity.setScenario(scenario);
                LogUtils.info(TAG, "Policy modify scenario = " + scenario);
                registerService.modifyDeviceInfo(modifyDevInfoEntity, new HwResponseCallback() {
                    @Override
                    public void processCallback(int statusCode, String message, Bundle bundle) {
                        LogUtils.info(TAG, "syncVerifyTimeToServer result: " + statusCode + ", msg: " + message);
                        // A failure only clears the flag; local times are kept, so the same
                        // numbers stay due and can be reported again by a later
                        // isNeedVerifyNumber.
                        if (statusCode != 0) {
                            getSyncVerifyTimeOngoing().getAndSet(false);
                            return;
                        }
                        // The contact list is read again here, when the callback runs, so the new
                        // times line up with the numbers stored at that moment; the flag is
                        // cleared only after the local write.
                        List<String> dataSourceList = getContactNumberList(appContext);
                        syncVerifyTimeToLocal(appContext, dataSourceList, verifiedNumbers);
                        getSyncVerifyTimeOngoing().getAndSet(false);
                    }
                });
            } catch (RemoteException remoteExp) {
                // Clears the flag that compareAndSet set above, so later calls are not refused
                // after a failed send.
                sSyncVerifyTimeOngoing.set(false);
                LogUtils.warn(TAG, "syncVerifyTimeToServer fail for remote exception");
            }
        });
    }

    /**
     * 多设备监听回调
     */
    public interface IMultiLoginChangeListener {
        /**
         * 多设备监听状态
         */
        void onLoggedChange();
    }

    /**
     * Notified through notifyMultiLogoutChange when GetOwnDevicesCallback handles a non-login
     * event.
     */
    public interface IMultiLogoutChangeListener {
        void onLogoutChange();
    }

    /**
     * 并行模式变化监听
     */
    public interface IParallelModeChangeListener {
        /**
         * 并行模式状态监听回调，变化时会回调
         *
         * @param isMulti 是否多设备并行模式
         */
        void onChange(boolean isMulti);
    }

    /**
     * 获取其他在线设备信息回调
     */
    public static class GetOwnDevicesCallback extends HwResponseCallback {
        /**
         * Event string given at construction; compared against both login forms in
         * processCallback.
         */
        private String mEventType;

        public GetOwnDevicesCallback(String eventType) {
            mEventType = eventType;
        }

        @Override
        public void processCallback(int statusCode, String message, Bundle bundle) {
            // The result is judged by whether the bundle yields an entity; statusCode goes only to
            // the error log when it doesn't.
            ParcelLocalDevInfoEntity parceEntity = BundleHelper
                    .getParcelableFromRemoteBundle(bundle, ParcelLocalDevInfoEntity.class);
            if (parceEntity != null) {
                // The entity is passed to saveToDatabaseForProfile first, then
                // LoginUtils.findDeviceEntityFromList fills registerMode, whose
                // isOtherDeviceOnline drives the branches below.
                HiContactObserverUtilsProxy.saveToDatabaseForProfile(parceEntity,
                        AppHolder.getInstance().getContext());
                RegisterMode registerMode = new RegisterMode();
                LoginUtils.findDeviceEntityFromList(
                        AppHolder.getInstance().getContext(), parceEntity, registerMode);
                // eventType is 1 for DEVICE_LOGIN or deviceLogin and 0 for anything else,
                // including logout, delete and null.
                int eventType = TextUtils.equals(mEventType, MSG_DEVICE_LOGIN)
                        || TextUtils.equals(mEventType, PUSH_MSG_DEVICE_LOGIN) ? 1 : 0;
                // No other device online: the synced flag is cleared before the resync is
                // scheduled, because syncSeletectedNumberOnSingleLogin returns at once while the
                // flag is true; parallel mode is then turned off.
                if (!registerMode.isOtherDeviceOnline()) {
                    saveSyncSelectedNumberFlag(false);
                    ThreadExecutor.getInstance().execute(
                            RegisterModeUtils::syncSeletectedNumberOnSingleLogin);
                    saveParallelMode(AppHolder.getInstance().getContext(), false);
                    if (eventType == 0) {
                        startNotifyMultiLogoutChange();
                    }
                    // A login while car login is on still notifies the login listeners even though
                    // this device is the only one online.
                    if(eventType != 0 && isCarLogin(AppHolder.getInstance().getContext())) {
                        startNotifyMultiLoginChange();
                    }
                } else if(eventType != 0) {
                    // Another device online after a login: login listeners are notified and
                    // parallel mode is turned on, which also notifies parallel listeners if the
                    // flag changed.
                    startNotifyMultiLoginChange();
                    saveParallelMode(AppHolder.getInstance().getContext(), true);
                }else {
                    // Another device still online after a logout or delete: only the logout
                    // listeners are notified, and the parallel flag stays as it was.
                    LogUtils.info(TAG, "This type of device is logged out or deleted and more than " +
                            "one online device is online.");
                    startNotifyMultiLogoutChange();
                }
            } else {
                BaseCodeConstants.logError(
                        TAG, statusCode, "GetOwnDevicesCallback");
            }
        }
    }
}
