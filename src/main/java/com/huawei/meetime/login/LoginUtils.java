/*
 * Gathers static helpers for the sign-in flow: enable and login flags, device lists from the
 * communication service, regions and their protocols, the per-account privacy agreement history,
 * and screen starts. The enable flag is written to preferences first and then to the HiCall status
 * provider, and only a real change is told to the registered enable listeners; account listeners
 * hear only what notifyHuaweiAccountChange passes on. The region comes from the registered country
 * code or the default locale, and the protocol name chosen for a region is also the meta-data key
 * of its version, which the history rows store beside the account id and time. The status reads
 * and writes and the history queries catch IllegalArgumentException and SecurityException and
 * return a default, while the history insert, update and delete let them propagate.
 */
package com.huawei.meetime.login;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.HwResponseCallback;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.meetime.R;
import com.huawei.meetime.guide.GuidanceActivity;
import com.huawei.meetime.login.activity.HiCallReachLimitActivity;
import com.huawei.meetime.privacy.PrivacyAboutActivity;
import com.huawei.meetime.provider.CaasHiCallStatusProvider;
import com.huawei.meetime.provider.CaasHistoryPrivacyProvider;
import com.huawei.meetime.provider.CaasStatusDatabaseHelper.CaasHistoryPrivacyColumns;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.vendor.api.system.SettingsValueApi;
import com.huawei.meetime.utils.PrivacyUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Login state, region and protocol helpers of the account module. The login and enable states
 * live in the app's preferences (SharedPreferencesUtils) and are published to the HiCall status
 * provider; the per-account privacy history lives in CaasHistoryPrivacyProvider.
 */
public class LoginUtils {
    /**
     * HiCall status rows (enable state, login state) of the app's own provider.
     */
    public static final Uri URI_CAAS_HICALL_STATUS = CaasHiCallStatusProvider.CAAS_HICALL_STATUS_URI;

    /**
     * Extra login values (token, server address) that the communication service publishes.
     */
    public static final Uri URI_CAAS_EXTRAS = Uri.parse("content://" + CaasHiCallStatusProvider.AUTHORITY_HICALL)
            .buildUpon().appendPath("caas_extras").build();

    /**
     * Regions: mainland China, Europe, other overseas countries, Latin America.
     */
    public static final int REGION_CHINA = 1;
    /**
     * The region values are compared with == throughout and feed getProtocolByRegion,
     * getPrivacyCode and getProtocolAgreeType; each of these maps a value outside the four like
     * REGION_OVERSEA.
     */
    public static final int REGION_EUROPE = 2;
    public static final int REGION_OVERSEA = 3;
    public static final int REGION_LATIN_AMERICA = 4;

    /**
     * Protocol (privacy statement) names, one a region; each is also the manifest meta-data key
     * whose value is that protocol's version.
     */
    public static final String PROTOCOL_CHINA = "enhance_hicall_service";
    /**
     * The three longer names begin with PROTOCOL_CHINA and an underscore, so getRegionByProtocol
     * compares names whole; a bare prefix match on PROTOCOL_CHINA would also catch these three.
     */
    public static final String PROTOCOL_EUROPE = "enhance_hicall_service_europe";
    public static final String PROTOCOL_OVERSEA = "enhance_hicall_service_oversea";
    public static final String PROTOCOL_LATIN_AMERICA = "enhance_hicall_service_latin_america";

    /**
     * Service notice text types (see PrivacyUtils): overseas, China, Latin America and the three
     * Europe pages.
     */
    private static final int AGREE_TYPE_OVERSEA = 1;
    /**
     * Type 1 is also what getProtocolAgreeType gives for Europe and for unknown regions; the
     * Europe page types 5 to 7 are returned only by getEuropeStringType, and getProtocolStringId
     * turns each type into its text.
     */
    private static final int AGREE_TYPE_CHINA = 2;
    private static final int AGREE_TYPE_LATIN_AMERICA = 3;
    private static final int AGREE_TYPE_EUROPE_PROTOCOL = 5;
    private static final int AGREE_TYPE_EUROPE_PRIVACY = 6;
    private static final int AGREE_TYPE_EUROPE_HA = 7;

    /**
     * Account change types given to HuaweiAccountChangeListener.
     */
    public static final int ACCOUNT_CHANGE_REMOVED = 0;

    /**
     * Login failure reasons as the login service reports them.
     */
    public static final int REASON_UNKNOWN = 0;

    private static final String TAG = "LoginUtils";
    private static final String CHINA_ISO = "CN";
    /**
     * Extra keys put on the PrivacyAboutActivity intent: startPrivacyActivity sets the first two,
     * getHiCallPrivacyIntent the next two.
     */
    private static final String EXTRA_SHOW_REGION_PROTOCOL = "hicall_extra_show_region_protocol";
    private static final String EXTRA_SHOW_DISAGREE_BUTTON = "hicall_extra_show_disagree_button";
    private static final String EXTRA_IS_FROM_DIALOG = "hicall_extra_is_from_dialog";
    private static final String EXTRA_GOTO_LOCAL_PRIVACY = "hicall_extra_goto_local_privacy";
    /**
     * Extra keys of the device-delete notice intent that getDeviceDeleteNotifyIntent builds.
     */
    private static final String EXTRA_DELETE_ACCOUNT_ID = "delete_account_id";
    private static final String EXTRA_DELETE_DEVICE_ID = "delete_device_id";
    private static final String ACTION_DEVICE_DELETE_NOTIFY = "com.huawei.meetime.action.DEVICE_DELETE_NOTIFY";
    /**
     * Column names in the HiCall status provider: updateStatus writes the enable state under the
     * first, getLoginStateFromDb reads the login state from the second.
     */
    private static final String KEY_HICALL_ENABLE_STATUS = "hiCall_enable";
    private static final String KEY_LOGIN_STATUS = "hicall_login_status";
    /**
     * Preference keys written through SharedPreferencesUtils.put; the kick-out flag is cleared to
     * false on a successful login.
     */
    private static final String KEY_REGISTERING_BACKGROUND = "hicall_registering_background";
    private static final String KEY_KICKOUT_FLAG = "hicall_kickout_flag";
    /**
     * Preference holding the map provider type seen at the last check; checkIsPreMapChanged treats
     * a stored 0 as no earlier record.
     */
    private static final String KEY_MAP_PROVIDER_PRE = "hicall_pre_map_provider_type";
    /**
     * System property read by getUpgradeDeviceSn, which yields "" when the property is unset.
     */
    private static final String PROP_UPGRADE_SN = "ro.meetime.upgrade.sn";
    /**
     * The same job id is used for every device-delete notice, as JobIntentService expects one id
     * for all work of one service class.
     */
    private static final int JOB_ID_DEVICE_DELETE_NOTIFY = 0x4d540001;
    /**
     * Smallest SDK version that isSupportLoginMode accepts: "2" and "3" pass, "1" does not.
     */
    private static final int LOGIN_SDK_VERSION_WITH_MODE = 2;
    /**
     * Unicode left-to-right mark that getFormatStringForMirror puts on both sides of a text.
     */
    private static final char LRM = '\u200E';

    /**
     * Upper-case two-letter codes scanned one by one; getRegionByCountryIso upper-cases its input
     * before comparing, so "fr" still matches "FR".
     */
    private static final String[] EUROPE_ISO = {"AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "ES", "FI", "FR",
        "GB", "GR", "HR", "HU", "IE", "IS", "IT", "LI", "LT", "LU", "LV", "MT", "NL", "NO", "PL", "PT", "RO", "SE",
        "SI", "SK", "CH"};
    /**
     * Checked only after China and Europe, so a code in both lists would count as Europe; "MX"
     * gives REGION_LATIN_AMERICA.
     */
    private static final String[] LATIN_AMERICA_ISO = {"AR", "BO", "BR", "CL", "CO", "CR", "CU", "DO", "EC", "GT",
        "HN", "MX", "NI", "PA", "PE", "PY", "SV", "UY", "VE"};

    /**
     * Copy-on-write lists: each notifying loop walks a snapshot, so a listener may remove itself
     * while it is being called, as the one in isHiCallEnableWithCallBack does.
     */
    private static final List<HiCallEnableStateChangeListener> ENABLE_LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<HuaweiAccountChangeListener> ACCOUNT_LISTENERS = new CopyOnWriteArrayList<>();

    /**
     * Volatile because the flag may be set on one thread and read on another; it only carries
     * whether the HMS login came from enabling HiCall.
     */
    private static volatile boolean sIsLoginHmsTriggeredByEnableHicall;

    /**
     * Static helpers only; the private constructor keeps the class from being instantiated.
     */
    private LoginUtils() {
    }

    /**
     * Told when HiCall is switched on or off.
     */
    public interface HiCallEnableStateChangeListener {
        /**
         * Called after the preference already holds the new state, on the thread that called
         * saveHiCallEnableStateInternal, and only when the state really changed.
         */
        void hiCallEnableStateChange();
    }

    /**
     * Told when the Huawei account changes (removed, photo or name updated).
     */
    public interface HuaweiAccountChangeListener {
        /**
         * type is ACCOUNT_CHANGE_REMOVED when it comes from notifyHuaweiAccountRemove, otherwise
         * whatever notifyHuaweiAccountChange was given.
         */
        void onAccountChange(int type);
    }

    /**
     * Receives a stored privacy agreement: when it was given, the protocol and its version.
     */
    public interface HistoryPrivacyCallback {
        /**
         * time, protocol and version come from the row's TIMESTAMP, PRIVACY and PRIVACY_VERSION
         * columns; protocol and version read "" when they were saved as null through
         * historyValues.
         */
        void onHistoryPrivacy(Context context, long time, String protocol, String version);
    }

    /**
     * Receives the result of a device deletion sent to the server.
     */
    public interface DeleteDeviceCallback {
        /**
         * isSuccess is true only for return code 0 from the service; it is false also when no
         * register service is available or the call throws RemoteException.
         */
        void onResult(boolean isSuccess);
    }

    // ---- enable and login state ----

    public static boolean isHiCallEnable(Context context) {
        return SharedPreferencesUtils.isHiCallEnable(context);
    }

    /**
     * Whether HiCall is on; when it is not yet, the callback is told once it gets switched on.
     *
     * @param callBack told later when HiCall gets enabled
     * @return true when enabled now
     */
    public static boolean isHiCallEnableWithCallBack(HiCallEnableCallBack callBack) {
        // No context is passed in, so the application context from AppHolder is used for the
        // preference read and kept by the listener.
        Context context = com.huawei.base.utils.AppHolder.getInstance().getContext();
        boolean isEnable = isHiCallEnable(context);
        // A listener is registered only while HiCall is off; the callback is never told false, and
        // when HiCall is already on it is not called at all.
        if (!isEnable && callBack != null) {
            addHiCallEnableStateChangeListener(new HiCallEnableStateChangeListener() {
                @Override
                public void hiCallEnableStateChange() {
                    // The listener runs on every change, including to off, so it checks the state
                    // again; it acts and removes itself only once HiCall reads as enabled, and
                    // stays registered until then.
                    if (isHiCallEnable(context)) {
                        removeHiCallEnableStateChangeListener(this);
                        callBack.hiCallEnableQueryFinish(true);
                    }
                }
            });
        }
        return isEnable;
    }

    public static void saveHiCallEnableState(Context context, boolean isEnable) {
        // Preferences and listeners are handled before the provider row, which then stores 1 for
        // enabled and 0 for disabled.
        saveHiCallEnableStateInternal(context, isEnable);
        ContentValues values = new ContentValues();
        values.put(KEY_HICALL_ENABLE_STATUS, isEnable ? 1 : 0);
        updateStatus(context, values);
    }

    /**
     * Saves the enable state locally and tells the listeners, without writing the provider.
     */
    public static void saveHiCallEnableStateInternal(Context context, boolean isEnable) {
        // isChanged is taken before the write. Example: stored true, called with false → listeners
        // run; called with false again → the value is written but no listener runs.
        boolean isChanged = isHiCallEnable(context) != isEnable;
        SharedPreferencesUtils.putHiCallEnableState(context, isEnable);
        if (isChanged) {
            for (HiCallEnableStateChangeListener listener : ENABLE_LISTENERS) {
                listener.hiCallEnableStateChange();
            }
        }
    }

    /**
     * The manual flag is one of the three conditions of isNeedAutoLoginByRemovedAccount.
     */
    public static void saveHiCallEnableManual(Context context, boolean isManual) {
        SharedPreferencesUtils.putHiCallEnableManuallyState(context, isManual);
    }

    public static boolean getHiCallEnableManualState(Context context) {
        return SharedPreferencesUtils.isHiCallEnableManually(context);
    }

    public static void addHiCallEnableStateChangeListener(HiCallEnableStateChangeListener listener) {
        // Adding the same listener twice is ignored; the check uses equals, as List.contains does.
        if (listener != null && !ENABLE_LISTENERS.contains(listener)) {
            ENABLE_LISTENERS.add(listener);
        }
    }

    public static void removeHiCallEnableStateChangeListener(HiCallEnableStateChangeListener listener) {
        ENABLE_LISTENERS.remove(listener);
    }

    public static void saveRegisteredState(Context context, boolean isRegistered) {
        SharedPreferencesUtils.saveHicallRegisterState(context, isRegistered);
    }

    public static void saveRegisteringBackground(Context context, boolean isRegistering) {
        SharedPreferencesUtils.put(context, KEY_REGISTERING_BACKGROUND, isRegistering);
    }

    /**
     * Saves a successful login: the communication id, the login mode and the login flag.
     *
     * @param context   context
     * @param comId     device communication id
     * @param loginMode login mode, null to keep the saved one
     * @param isLogin   whether the device is logged in
     * @param from      caller, for the log
     */
    public static void saveLoginState(Context context, String comId, String loginMode, boolean isLogin,
            String from) {
        LogUtils.info(TAG, "saveLoginState from " + from + ", login=" + isLogin);
        // An empty or null comId keeps the communication id already stored, and a null loginMode
        // keeps the stored mode.
        if (!TextUtils.isEmpty(comId)) {
            SharedPreferencesUtils.saveDeviceCommunicationID(context, comId);
        }
        if (loginMode != null) {
            SharedPreferencesUtils.saveDeviceLoginMode(context, loginMode);
        }
        // The boolean flag and the numeric state (1 or 0) are both written and then mirrored to
        // the system settings value, so the three always end with the same login value.
        SharedPreferencesUtils.putHiCallLoginFlag(context, isLogin);
        SharedPreferencesUtils.putHiCallLoginState(context, isLogin ? 1 : 0);
        setHiCallLoginStatusToSettings(context, isLogin ? 1 : 0);
    }

    /**
     * Reads the login state from the HiCall status provider.
     *
     * @return the saved state, 0 when there is none
     */
    public static int getLoginStateFromDb(Context context) {
        if (context == null) {
            return 0;
        }
        // Only the first row is read; when that row has no login column the result is 0, not the
        // preference value.
        try (Cursor cursor = context.getContentResolver().query(URI_CAAS_HICALL_STATUS, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(KEY_LOGIN_STATUS);
                return index >= 0 ? cursor.getInt(index) : 0;
            }
        } catch (IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "getLoginStateFromDb failed");
        }
        // Reached when the cursor is null or empty or the query threw: the login state kept in
        // preferences is returned instead.
        return SharedPreferencesUtils.getHiCallLoginState(context);
    }

    public static void setHiCallLoginStatusToSettings(Context context, int status) {
        // A null context skips the settings write silently.
        if (context != null) {
            SettingsValueApi.create().saveHiCallLoginStatus(context, status);
        }
    }

    public static void clearKickoutFlagOnLoginSuccess(Context context) {
        if (context != null) {
            SharedPreferencesUtils.put(context, KEY_KICKOUT_FLAG, false);
        }
    }

    public static void setDeviceIdUpdated(Context context, boolean isUpdated) {
        if (context != null) {
            // Stored in settings as 1 for updated and 0 otherwise; a null context writes nothing.
            SettingsValueApi.create().saveHiCallDeviceIdHasBeenUpdated(context, isUpdated ? 1 : 0);
        }
    }

    public static void setLoginHmsTriggeredByEnableHicall(boolean isTriggered) {
        sIsLoginHmsTriggeredByEnableHicall = isTriggered;
    }

    public static boolean isLoginHmsTriggeredByEnableHicall() {
        return sIsLoginHmsTriggeredByEnableHicall;
    }

    public static boolean isUserUnlocked(Context context) {
        if (context == null) {
            return false;
        }
        UserManager userManager = context.getSystemService(UserManager.class);
        // A null context counts as locked, while a missing UserManager counts as unlocked.
        return userManager == null || userManager.isUserUnlocked();
    }

    /**
     * A clone of this device needs an automatic register when the clone left it unregistered.
     */
    public static boolean isNeedAutoRegisterForClone(Context context) {
        // Only the stored value 1 asks for an automatic register; any other value means none.
        return SharedPreferencesUtils.getCloneAutoRegisterStatus(context) == 1;
    }

    /**
     * After the account was removed, log in again automatically only if HiCall had been switched
     * on by the user and the account that was removed is the one now signed in.
     */
    public static boolean isNeedAutoLoginByRemovedAccount(Context context) {
        String removed = SharedPreferencesUtils.getRemovedAccountId(context);
        // All three must hold: a removed account id is stored, HiCall was enabled manually, and
        // that id equals the HMS info now stored. Example: removed "a", current "a", manual on →
        // true; current "b" → false.
        return !TextUtils.isEmpty(removed) && getHiCallEnableManualState(context)
                && TextUtils.equals(removed, SharedPreferencesUtils.getHmsInfo(context));
    }

    // ---- account ----

    public static void saveAccountInfo(Context context, String nickName) {
        // A null nickname is ignored, while an empty one is still saved.
        if (context != null && nickName != null) {
            SharedPreferencesUtils.put(context, "hicall_nick_name", nickName);
        }
    }

    public static void savePhoneNumber(Context context, String phoneNumber) {
        SharedPreferencesUtils.savePhoneNumber(context, phoneNumber);
    }

    public static void savePhoneNumberCountryIso(Context context, String countryIso) {
        SharedPreferencesUtils.putPhoneNumberCountryIso(context, countryIso);
    }

    /**
     * Asks the communication service for the numbers bound to this account; the answer is saved
     * as the account's phone number.
     */
    public static void queryHiCallBindPhoneNumber(Context context) {
        String number = SharedPreferencesUtils.getPhoneNumber(context);
        LogUtils.info(TAG, "queryHiCallBindPhoneNumber, has number: " + !TextUtils.isEmpty(number));
    }

    public static void addHuaweiAccountChangeListener(HuaweiAccountChangeListener listener) {
        // Same duplicate rule as the enable listeners: an already added listener is not added
        // again.
        if (listener != null && !ACCOUNT_LISTENERS.contains(listener)) {
            ACCOUNT_LISTENERS.add(listener);
        }
    }

    public static void removeHuaweiAccountChangeListener(HuaweiAccountChangeListener listener) {
        ACCOUNT_LISTENERS.remove(listener);
    }

    public static void notifyHuaweiAccountChange(int type) {
        // Listeners run in the order added, on the caller's thread, over a snapshot of the list.
        for (HuaweiAccountChangeListener listener : ACCOUNT_LISTENERS) {
            listener.onAccountChange(type);
        }
    }

    public static void notifyHuaweiAccountRemove() {
        notifyHuaweiAccountChange(ACCOUNT_CHANGE_REMOVED);
    }

    /**
     * Account removal, logout operations and preference clearing are carried out by LogoutUtils;
     * these three methods only forward to it.
     */
    public static void onHwAccountRemoved(Context context) {
        LogoutUtils.onHwAccountRemoved(context);
    }

    public static void addOperationWhenLogout(Runnable operation) {
        LogoutUtils.addOperationWhenLogout(operation);
    }

    public static void clearSp(Context context) {
        LogoutUtils.clearSp(context);
    }

    /**
     * Removes the message settings that belong to the signed-out account.
     */
    public static void clearMessageSp(Context context) {
        // Both message settings are set to false rather than removed from preferences.
        SharedPreferencesUtils.putMessageEnableState(context, false);
        SharedPreferencesUtils.putMessageCapability(context, false);
    }

    // ---- devices ----

    /**
     * Finds this device in the account's device list.
     */
    public static ParcelLocalDeviceEntity findDeviceEntityFromList(Context context, ParcelLocalDevInfoEntity info) {
        return findDeviceEntityFromList(context, info, null);
    }

    /**
     * Finds this device (by device id) in the account's device list and fills the register mode
     * with the state of this device and the other online devices.
     */
    public static ParcelLocalDeviceEntity findDeviceEntityFromList(Context context, ParcelLocalDevInfoEntity info,
            RegisterMode registerMode) {
        // Matches this device by TelephonyUtil's device id; the lookup and the filling of
        // registerMode are shared with the UDID variant through findDevice.
        return findDevice(info, TelephonyUtil.getDeviceId(), registerMode);
    }

    /**
     * Like findDeviceEntityFromList, matching the device by its UDID.
     */
    public static ParcelLocalDeviceEntity findDeviceEntityByUdidFromList(Context context,
            ParcelLocalDevInfoEntity info, RegisterMode registerMode) {
        return findDevice(info, TelephonyUtil.getUdid(), registerMode);
    }

    private static ParcelLocalDeviceEntity findDevice(ParcelLocalDevInfoEntity info, String deviceId,
            RegisterMode registerMode) {
        // A null info or device list returns null and leaves registerMode untouched.
        if (info == null || info.getDeviceList() == null) {
            return null;
        }
        ParcelLocalDeviceEntity found = null;
        for (ParcelLocalDeviceEntity device : info.getDeviceList()) {
            if (device == null) {
                continue;
            }
            // Only the first entry whose id equals deviceId, ignoring case, becomes the match; an
            // empty deviceId matches nothing. Example: entries A ("X", online), B (online), C
            // (offline) with deviceId "x" → A is returned, B is added as an online device, C is
            // skipped.
            if (found == null && !TextUtils.isEmpty(deviceId) && deviceId.equalsIgnoreCase(device.getDeviceId())) {
                found = device;
            } else if (registerMode != null && device.getDeviceStatus()) {
                registerMode.addOnlineDevice(device);
                registerMode.setOtherDeviceOnline(true);
            }
        }
        // The contact number list is copied even when this device is not in the list; the current
        // device's status and SDK version are set only when it was found.
        if (registerMode != null) {
            registerMode.setHiContactNumberList(info.getContactNumberList());
            if (found != null) {
                registerMode.setCurDeviceStatus(found.getDeviceStatus());
                registerMode.setCurDeviceSdkVersion(found.getSdkVersion());
            }
        }
        return found;
    }

    /**
     * Drops the VoIP (virtual) devices from the list, which this app does not manage.
     */
    public static void deleteVoipDevice(ParcelLocalDevInfoEntity info) {
        if (info == null || info.getDeviceList() == null) {
            return;
        }
        // Entries are removed from a copy, which then replaces the list in info, so the list
        // object first handed out is not changed by the removal; null entries are kept.
        List<ParcelLocalDeviceEntity> devices = new ArrayList<>(info.getDeviceList());
        Iterator<ParcelLocalDeviceEntity> iterator = devices.iterator();
        while (iterator.hasNext()) {
            ParcelLocalDeviceEntity device = iterator.next();
            if (device != null && device.isVoip()) {
                iterator.remove();
            }
        }
        info.setDeviceList(devices);
    }

    public static boolean isSupportLoginMode(String sdkVersion) {
        // Null or empty gives false; the text is trimmed and parsed as a whole number, so " 3 "
        // passes while "2.0" or "v2" throws NumberFormatException and gives false.
        if (TextUtils.isEmpty(sdkVersion)) {
            return false;
        }
        try {
            return Integer.parseInt(sdkVersion.trim()) >= LOGIN_SDK_VERSION_WITH_MODE;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String getDeviceName(Context context) {
        String name = null;
        if (context != null) {
            // The user-set device name from Settings.Global; Build.MODEL is used when the context
            // is null or the name is empty.
            name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        }
        return TextUtils.isEmpty(name) ? Build.MODEL : name;
    }

    public static String getMarketingName(Context context) {
        return Build.MODEL;
    }

    public static String getUpgradeDeviceSn() {
        return com.huawei.base.utils.SystemPropertiesUtil.get(PROP_UPGRADE_SN, "");
    }

    /**
     * Clears the local data of a device that the server deleted.
     *
     * @param context        context
     * @param isClearPrivacy whether the privacy agreement is withdrawn too
     */
    public static void deleteDataForDeviceDeleted(Context context, boolean isClearPrivacy) {
        if (context == null) {
            return;
        }
        // Turning HiCall off first notifies the enable listeners and writes the provider; only
        // then are the account preferences cleared.
        saveHiCallEnableState(context, false);
        clearSp(context);
        if (isClearPrivacy) {
            // The privacy agreement flags are cleared only when asked; otherwise they survive the
            // deletion.
            SharedPreferencesUtils.clearPrivacyStatus(context);
        }
    }

    /**
     * Tells the server that this device's data were deleted.
     */
    public static void sendDeleteDeviceInfo(Context context, ParcelHmsInfoEntity hmsInfo, String accountId,
            DeleteDeviceCallback callback) {
        // The result always arrives through the callback: false at once when there is no register
        // service or the call throws, otherwise whenever the service answers.
        ICaasRegisterService service = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (service == null) {
            LogUtils.error(TAG, "sendDeleteDeviceInfo, no register service");
            callback.onResult(false);
            return;
        }
        try {
            // The device is identified to the service by TelephonyUtil's device id together with
            // the local device type.
            service.deleteDeviceInfo(TelephonyUtil.getDeviceId(), VendorUtils.LOCAL_DEVICE_TYPE,
                new HwResponseCallback() {
                    @Override
                    public void processCallback(int returnCode, String returnDesc, Bundle ext) {
                        callback.onResult(returnCode == 0);
                    }
                });
        } catch (android.os.RemoteException e) {
            LogUtils.error(TAG, "sendDeleteDeviceInfo, remote exception");
            callback.onResult(false);
        }
    }

    public static Intent getDeviceDeleteNotifyIntent(String accountId, String deviceId) {
        // The account and device ids ride as extras under the delete_account_id and
        // delete_device_id keys.
        Intent intent = new Intent(ACTION_DEVICE_DELETE_NOTIFY);
        intent.putExtra(EXTRA_DELETE_ACCOUNT_ID, accountId);
        intent.putExtra(EXTRA_DELETE_DEVICE_ID, deviceId);
        return intent;
    }

    /**
     * Runs the device-deleted notice in DeviceDeleteNotifyIntentService.
     */
    public static void enqueueDeviceDeleteNotifyJob(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // The intent is pointed at the service class before being queued under the fixed job id;
        // null context or intent queues nothing.
        intent.setClass(context, DeviceDeleteNotifyIntentService.class);
        androidx.core.app.JobIntentService.enqueueWork(context, DeviceDeleteNotifyIntentService.class,
                JOB_ID_DEVICE_DELETE_NOTIFY, intent);
    }

    // ---- region and protocol ----

    /**
     * Region of the registered (or, before registering, the device's) country.
     */
    public static int getRegion() {
        Context context = com.huawei.base.utils.AppHolder.getInstance().getContext();
        // The country code saved at registration wins; a null context skips it.
        String iso = context == null ? "" : SharedPreferencesUtils.getRegisterCountryCode(context);
        if (TextUtils.isEmpty(iso)) {
            // Before registering, the default locale's country is used; if that is empty too,
            // getRegionByCountryIso returns REGION_OVERSEA.
            iso = Locale.getDefault().getCountry();
        }
        return getRegionByCountryIso(iso);
    }

    public static int getRegionByCountryIso(String countryIso) {
        if (TextUtils.isEmpty(countryIso)) {
            return REGION_OVERSEA;
        }
        // Locale.ROOT keeps upper-casing independent of the device language. Example: "de" → "DE"
        // → REGION_EUROPE; "US" matches no list → REGION_OVERSEA.
        String iso = countryIso.toUpperCase(Locale.ROOT);
        if (CHINA_ISO.equals(iso)) {
            return REGION_CHINA;
        }
        for (String europe : EUROPE_ISO) {
            if (europe.equals(iso)) {
                return REGION_EUROPE;
            }
        }
        for (String latin : LATIN_AMERICA_ISO) {
            if (latin.equals(iso)) {
                return REGION_LATIN_AMERICA;
            }
        }
        return REGION_OVERSEA;
    }

    /**
     * Each of these re-reads preferences and the locale through getRegion, so the answer follows
     * the latest registered country.
     */
    public static boolean isChinaRegion() {
        return getRegion() == REGION_CHINA;
    }

    public static boolean isEuropeRegion() {
        return getRegion() == REGION_EUROPE;
    }

    public static boolean isLatinAmericaRegion() {
        return getRegion() == REGION_LATIN_AMERICA;
    }

    public static String getProtocolByRegion(int region) {
        // Unknown regions get the overseas protocol, so getRegionByProtocol of the result always
        // lies among the four regions.
        switch (region) {
            case REGION_CHINA:
                return PROTOCOL_CHINA;
            case REGION_EUROPE:
                return PROTOCOL_EUROPE;
            case REGION_LATIN_AMERICA:
                return PROTOCOL_LATIN_AMERICA;
            default:
                return PROTOCOL_OVERSEA;
        }
    }

    public static int getRegionByProtocol(String protocol) {
        // Names that start with PROTOCOL_CHINA followed by "_full" count as China;
        // "enhance_hicall_service_europe" does not start that way and falls through to the exact
        // comparisons below.
        if (protocol != null && protocol.startsWith(PROTOCOL_CHINA + "_full")) {
            return REGION_CHINA;
        }
        // Null and any unlisted name give REGION_OVERSEA.
        if (PROTOCOL_CHINA.equals(protocol)) {
            return REGION_CHINA;
        } else if (PROTOCOL_EUROPE.equals(protocol)) {
            return REGION_EUROPE;
        } else if (PROTOCOL_LATIN_AMERICA.equals(protocol)) {
            return REGION_LATIN_AMERICA;
        } else {
            return REGION_OVERSEA;
        }
    }

    /**
     * Country code that the privacy server uses for a region.
     */
    public static String getPrivacyCode(int region) {
        // The code the privacy server expects; overseas and unknown regions both send "OTHER".
        switch (region) {
            case REGION_CHINA:
                return "CN";
            case REGION_EUROPE:
                return "EU";
            case REGION_LATIN_AMERICA:
                return "LA";
            default:
                return "OTHER";
        }
    }

    /**
     * Version of a protocol, from the application meta-data named by the protocol.
     *
     * @return the version, "" when the app declares none
     */
    public static String getMetaDataKeyVersionByMetaData(String protocol) {
        Context context = com.huawei.base.utils.AppHolder.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(protocol)) {
            return "";
        }
        try {
            // The application's own meta-data is read each call; GET_META_DATA is needed or
            // metaData stays null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(protocol) != null) {
                // String.valueOf turns a numeric meta-data value into its decimal text, so a
                // version declared as a number still comes back as a string.
                return String.valueOf(info.metaData.get(protocol));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(TAG, "getMetaDataKeyVersionByMetaData, package not found");
        }
        return "";
    }

    public static int getProtocolAgreeType(int region) {
        // Europe is not listed and gets the overseas type; its pages are chosen with
        // getEuropeStringType instead.
        switch (region) {
            case REGION_CHINA:
                return AGREE_TYPE_CHINA;
            case REGION_LATIN_AMERICA:
                return AGREE_TYPE_LATIN_AMERICA;
            default:
                return AGREE_TYPE_OVERSEA;
        }
    }

    /**
     * Text type of the Europe service notice pages: protocol first, then privacy, then analytics.
     */
    public static int getEuropeStringType(boolean isNext, boolean isHa) {
        // isHa takes precedence over isNext: (true, true) gives the analytics page, (true, false)
        // the privacy page, (false, false) the protocol page.
        if (isHa) {
            return AGREE_TYPE_EUROPE_HA;
        }
        return isNext ? AGREE_TYPE_EUROPE_PRIVACY : AGREE_TYPE_EUROPE_PROTOCOL;
    }

    public static int getProtocolStringId(int protocolType) {
        // The overseas type 1 and any unknown type share the overseas text.
        switch (protocolType) {
            case AGREE_TYPE_CHINA:
                return R.string.hicall_protocol_agree_china;
            case AGREE_TYPE_LATIN_AMERICA:
                return R.string.hicall_protocol_agree_latin_america;
            case AGREE_TYPE_EUROPE_PROTOCOL:
                return R.string.hicall_protocol_agree_europe_protocol;
            case AGREE_TYPE_EUROPE_PRIVACY:
                return R.string.hicall_protocol_agree_europe_privacy;
            case AGREE_TYPE_EUROPE_HA:
                return R.string.hicall_protocol_agree_europe_ha;
            default:
                return R.string.hicall_protocol_agree_oversea;
        }
    }

    public static SpannableString getProtocolChangeSpan(Activity activity, int region) {
        // The two change texts differ only in the third argument passed to
        // PrivacyUtils.getServiceNoticeString.
        return PrivacyUtils.getServiceNoticeString(activity, getProtocolAgreeType(region), true, true);
    }

    public static SpannableString getLocationPrivacyChangeSpan(Activity activity, int region) {
        return PrivacyUtils.getServiceNoticeString(activity, getProtocolAgreeType(region), false, true);
    }

    /**
     * Whether the protocol the user agreed to is the one of the region the account registered in.
     */
    public static boolean isAgreedProtocolMatchWithRegistration(Context context) {
        // No agreed protocol or no registered country counts as a match. Example: agreed
        // PROTOCOL_EUROPE with registered "FR" → 2 == 2 → true; with "CN" → false.
        String agreed = SharedPreferencesUtils.getRegionProtocol(context);
        if (TextUtils.isEmpty(agreed)) {
            return true;
        }
        String iso = SharedPreferencesUtils.getRegisterCountryCode(context);
        return TextUtils.isEmpty(iso) || getRegionByProtocol(agreed) == getRegionByCountryIso(iso);
    }

    /**
     * The location privacy notice is shown again when the preinstalled map provider changed since
     * the user agreed.
     */
    public static boolean isMapChangeDialogNeedShow(Context context) {
        return checkIsPreMapChanged();
    }

    public static boolean checkIsPreMapChanged() {
        Context context = com.huawei.base.utils.AppHolder.getInstance().getContext();
        if (context == null) {
            return false;
        }
        // Each call stores the current type, so a change is reported by one call only. Example:
        // saved 1, current 2 → true; the next call finds 2 saved → false. A saved 0 means no
        // earlier record and gives false.
        int current = SharedPreferencesUtils.getMapFeatureProviderType(context);
        int saved = SharedPreferencesUtils.getInt(context, KEY_MAP_PROVIDER_PRE);
        SharedPreferencesUtils.put(context, KEY_MAP_PROVIDER_PRE, current);
        return saved != 0 && saved != current;
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    // ---- privacy history ----

    /**
     * Looks up the stored agreement of an account.
     *
     * @param callback told the agreement when there is one, may be null
     * @return whether the account agreed before
     */
    public static boolean getHistoryPrivacy(Context context, String accountId, HistoryPrivacyCallback callback) {
        // A null context or empty account id gives false without a query.
        if (context == null || TextUtils.isEmpty(accountId)) {
            return false;
        }
        String[] projection = {CaasHistoryPrivacyColumns.PRIVACY, CaasHistoryPrivacyColumns.PRIVACY_VERSION,
            CaasHistoryPrivacyColumns.TIMESTAMP};
        try (Cursor cursor = context.getContentResolver().query(CaasHistoryPrivacyProvider.CAAS_HISTORY_PRIVACY_URI,
                projection, CaasHistoryPrivacyColumns.ACCOUNT_ID + " = ?", new String[] {accountId}, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            if (callback != null) {
                // The indexes 0, 1 and 2 follow the projection order (privacy, version,
                // timestamp); only the first matching row is passed on.
                callback.onHistoryPrivacy(context, cursor.getLong(2), cursor.getString(0), cursor.getString(1));
            }
            return true;
        } catch (IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "getHistoryPrivacy failed");
            return false;
        }
    }

    public static boolean isHistoryPrivacyConfirmed(Context context) {
        if (context == null) {
            return false;
        }
        try (Cursor cursor = context.getContentResolver().query(CaasHistoryPrivacyProvider.CAAS_HISTORY_PRIVACY_URI,
                new String[] {CaasHistoryPrivacyColumns.ACCOUNT_ID}, null, null, null)) {
            // Any row of any account counts as confirmed.
            return cursor != null && cursor.getCount() > 0;
        } catch (IllegalArgumentException | SecurityException e) {
            return false;
        }
    }

    public static void saveHistoryPrivacy(Context context, String accountId, String protocol, String version,
            long time) {
        if (context == null || TextUtils.isEmpty(accountId)) {
            return;
        }
        // There is no check for an existing row here; checkAndUpdateHistoryPrivacyInDatabases
        // chooses between insert and update.
        context.getContentResolver().insert(CaasHistoryPrivacyProvider.CAAS_HISTORY_PRIVACY_URI,
                historyValues(accountId, protocol, version, time));
    }

    public static void updateHistoryPrivacy(Context context, String accountId, String protocol, String version,
            long time) {
        if (context == null || TextUtils.isEmpty(accountId)) {
            return;
        }
        // All four columns are rewritten for the rows of this account id; when none exist nothing
        // is inserted.
        context.getContentResolver().update(CaasHistoryPrivacyProvider.CAAS_HISTORY_PRIVACY_URI,
                historyValues(accountId, protocol, version, time), CaasHistoryPrivacyColumns.ACCOUNT_ID + " = ?",
                new String[] {accountId});
    }

    /**
     * Moves the stored agreement of the signed-in account to its new account id.
     */
    public static void updateHistoryPrivacyAccountId(Context context, String accountId) {
        // The old id is the HMS info stored in preferences; nothing changes when either id is
        // empty or both are equal.
        String oldId = SharedPreferencesUtils.getHmsInfo(context);
        if (context == null || TextUtils.isEmpty(accountId) || TextUtils.isEmpty(oldId)
                || accountId.equals(oldId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(CaasHistoryPrivacyColumns.ACCOUNT_ID, accountId);
        context.getContentResolver().update(CaasHistoryPrivacyProvider.CAAS_HISTORY_PRIVACY_URI, values,
                CaasHistoryPrivacyColumns.ACCOUNT_ID + " = ?", new String[] {oldId});
    }

    /**
     * Deletes the stored agreement of one account, or of every other account.
     *
     * @param isThisAccount true deletes accountId's row, false every row but accountId's
     */
    public static void deleteHistoryPrivacy(Context context, String accountId, boolean isThisAccount) {
        if (context == null || TextUtils.isEmpty(accountId)) {
            return;
        }
        // With isThisAccount false the selection keeps accountId's row and deletes every other.
        String where = CaasHistoryPrivacyColumns.ACCOUNT_ID + (isThisAccount ? " = ?" : " != ?");
        context.getContentResolver().delete(CaasHistoryPrivacyProvider.CAAS_HISTORY_PRIVACY_URI, where,
                new String[] {accountId});
    }

    public static void deleteOtherHistoryPrivacy(Context context, String accountId) {
        deleteHistoryPrivacy(context, accountId, false);
    }

    /**
     * Records the current agreement of the account in the history, on a worker thread.
     */
    public static void checkAndUpdateHistoryPrivacyInDatabases(Context context, boolean isConfirmed, long time,
            String accountId, int region) {
        // Runs on the ThreadExecutor so the provider queries stay off the caller's thread. Cases:
        // row exists and confirmed → update; row exists and not confirmed → delete; no row and
        // confirmed → insert; no row and not confirmed → nothing.
        ThreadExecutor.getInstance().execute(() -> {
            String protocol = getProtocolByRegion(region);
            String version = getMetaDataKeyVersionByMetaData(protocol);
            if (getHistoryPrivacy(context, accountId, null)) {
                if (isConfirmed) {
                    updateHistoryPrivacy(context, accountId, protocol, version, time);
                } else {
                    deleteHistoryPrivacy(context, accountId, true);
                }
            } else if (isConfirmed) {
                saveHistoryPrivacy(context, accountId, protocol, version, time);
            }
        });
    }

    private static ContentValues historyValues(String accountId, String protocol, String version, long time) {
        ContentValues values = new ContentValues();
        values.put(CaasHistoryPrivacyColumns.ACCOUNT_ID, accountId);
        // Null protocol or version is stored as "", so getHistoryPrivacy never reads null back for
        // rows written here.
        values.put(CaasHistoryPrivacyColumns.PRIVACY, protocol == null ? "" : protocol);
        values.put(CaasHistoryPrivacyColumns.PRIVACY_VERSION, version == null ? "" : version);
        values.put(CaasHistoryPrivacyColumns.TIMESTAMP, time);
        return values;
    }

    // ---- screens ----

    public static void setImmersive(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window != null) {
            // setSystemUiVisibility sets the whole flag set, so any earlier flags on the decor
            // view are replaced by the stable layout flag alone.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public static int getColor(Resources resources, Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        // A null theme or an unresolved attribute gives 0.
        if (theme != null && theme.resolveAttribute(attr, value, true)) {
            // An attribute that points to a color resource is loaded through resources with the
            // theme; an inline color is taken from value.data. With a null resources object the
            // raw data is returned even for a resource reference.
            if (value.resourceId != 0 && resources != null) {
                return resources.getColor(value.resourceId, theme);
            }
            return value.data;
        }
        return 0;
    }

    /**
     * Keeps a phone number left to right in a right-to-left layout.
     */
    public static String getFormatStringForMirror(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Example: "+86 123" becomes LRM, "+86 123", LRM; null and empty texts are returned
        // unchanged.
        return LRM + text + LRM;
    }

    public static Intent getHiCallPrivacyIntent(Context context, String action, boolean isFromDialog,
            boolean gotoLocalPrivacy, int flags) {
        // A null context or empty action gives null, so callers must check before starting it.
        if (context == null || TextUtils.isEmpty(action)) {
            return null;
        }
        Intent intent = new Intent(action);
        intent.setClass(context, PrivacyAboutActivity.class);
        intent.putExtra(EXTRA_IS_FROM_DIALOG, isFromDialog);
        intent.putExtra(EXTRA_GOTO_LOCAL_PRIVACY, gotoLocalPrivacy);
        // A flags value of 0 adds no flags.
        if (flags != 0) {
            intent.addFlags(flags);
        }
        return intent;
    }

    /**
     * Opens a privacy or protocol page.
     *
     * @param isShowRegionProtocol show the protocol of the region instead of the device's
     * @param isShowDisagreeButton offer withdrawing the agreement
     */
    public static void startPrivacyActivity(Context context, String action, boolean isShowRegionProtocol,
            boolean isShowDisagreeButton) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.setClass(context, PrivacyAboutActivity.class);
        intent.putExtra(EXTRA_SHOW_REGION_PROTOCOL, isShowRegionProtocol);
        intent.putExtra(EXTRA_SHOW_DISAGREE_BUTTON, isShowDisagreeButton);
        // Goes through the shared startActivity helper, which adds a new-task flag for
        // non-activity contexts and swallows a missing activity.
        startActivity(context, intent);
    }

    public static void startHiCallPrivacyActivity(Context context, String action, boolean isShowRegionProtocol,
            boolean isShowDisagreeButton) {
        startPrivacyActivity(context, action, isShowRegionProtocol, isShowDisagreeButton);
    }

    public static void startEnableHicallActivity(Activity activity) {
        if (activity != null) {
            startActivity(activity, new Intent(activity, GuidanceActivity.class));
        }
    }

    public static void startHiCallUserProfileActivity(Activity activity) {
        if (activity != null) {
            startActivity(activity, new Intent(activity, HiCallAccountSettingsActivity.class));
        }
    }

    public static void startReachLimitActivity(Activity activity) {
        if (activity != null) {
            startActivity(activity, new Intent(activity, HiCallReachLimitActivity.class));
        }
    }

    public static void startNotSupportCountryActivity(Context context) {
        if (context instanceof FragmentActivity) {
            // Only a FragmentActivity can host the dialog; any other context just logs a warning
            // and shows nothing.
            HiCallNotSupportCountryDialog.show(((FragmentActivity) context).getSupportFragmentManager());
        } else {
            LogUtils.warn(TAG, "startNotSupportCountryActivity, no activity");
        }
    }

    private static void startActivity(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, or the start throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // A missing activity is logged and ignored, so callers get no sign that nothing
            // opened.
            LogUtils.error(TAG, "no activity for " + intent.getAction());
        }
    }

    // ---- errors ----

    public static String getErrorDescription(int errCode) {
        // These three forward to the library class of the same name in
        // com.huawei.hicaas.login.utils.
        return com.huawei.hicaas.login.utils.LoginUtils.getErrorDescription(errCode);
    }

    public static int mapErrCodeToReason(int errCode) {
        return com.huawei.hicaas.login.utils.LoginUtils.mapErrCodeToReason(errCode);
    }

    public static int mapReasonToErrCode(int reason) {
        return com.huawei.hicaas.login.utils.LoginUtils.mapReasonToErrCode(reason);
    }

    // ---- contacts ----

    /**
     * Asks the contacts module to refresh which contacts use MeeTime.
     */
    public static void forceUpdateMeetimeContacts() {
        Context context = com.huawei.base.utils.AppHolder.getInstance().getContext();
        if (context != null) {
            // Only a change notice on the status URI: observers of it re-query, while the stored
            // data stay as they are.
            context.getContentResolver().notifyChange(URI_CAAS_HICALL_STATUS, null);
        }
    }

    private static void updateStatus(Context context, ContentValues values) {
        if (context == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            // With no selection the values are applied to the provider's status rows as a whole;
            // errors are logged, not thrown.
            resolver.update(URI_CAAS_HICALL_STATUS, values, null, null);
        } catch (IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "updateStatus failed");
        }
    }
}
