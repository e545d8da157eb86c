/*
 * Supplies device identifiers (an encrypted UDID, an encrypted serial number or a generated UUID)
 * along with IMEI, model and call-state queries. getDeviceId and getUnEncryptDeviceId first read a
 * system settings flag through isDeviceIdUpdated. When the flag is set they try the UDID and fall
 * back to the serial path; otherwise they go straight to the serial path. The serial path reads
 * Build.getSerial on Huawei phones or below Android Q. On other devices it creates one random
 * UUID, encrypts it and keeps it in shared preferences, so later calls return the same value. The
 * encrypted UDID is cached in a static field after its first non-empty read.
 */
package com.huawei.meetime.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.base.utils.EncryptUtil;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.SystemPropertiesUtil;
import com.huawei.meetime.vendor.api.system.SettingsValueApi;

import java.util.UUID;

public class TelephonyUtil {
    /**
     * Both UDID getters check this permission first and return "" when it is not granted.
     */
    private static final String ACCESS_UDID_PERMISSION = "com.huawei.permission.sec.ACCESS_UDID";
    private static final String TAG = "MeeTime_TelephonyUtil";
    private static final String SETTINGS_HICALL_DEVICE_ID_HAS_BEEN_UPDATED = "hicall_device_id_has_updated";
    /**
     * Flag values for the settings entry: 0 is passed as the default when the entry is unset, and
     * only 1 counts as updated.
     */
    private static final int SETTINGS_VALUE_FALSE = 0;
    private static final int SETTINGS_VALUE_TRUE = 1;

    /**
     * Cached encrypted UDID.
     */
    private static String sUdid = null;

    private TelephonyUtil() {
    }

    /**
     * Chooses the source by the settings flag. For example, with the flag at 1 and the permission
     * granted, the encrypted UDID is returned; with the flag at 0, getSn is used even if a UDID is
     * readable.
     */
    public static String getDeviceId() {
        if (isDeviceIdUpdated(AppHolder.getInstance().getContext())) {
            return getUdidIfAvailable();
        } else {
            return getSn();
        }
    }

    /**
     * get the phone IMEI code.
     *
     * @param context application context
     * @return IMEI code
     */
    public static String getImei(Context context) {
        if (context == null) {
            return "";
        }
        // Stays null when the telephony service is not a TelephonyManager or getImei throws
        // SecurityException, so only a null context yields "".
        String deviceId = null;
        TelephonyManager telephonyManager = null;
        Object systemServiceTelephony = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (systemServiceTelephony instanceof TelephonyManager) {
            telephonyManager = (TelephonyManager) systemServiceTelephony;
        }
        if (telephonyManager != null) {
            try {
                deviceId = telephonyManager.getImei();
            } catch (SecurityException securityException) {
                LogUtils.error(TAG, "Get Imei Failed " + securityException.toString());
            }
        }
        return deviceId;
    }

    /**
     * get the encrypted serial number in the old format.
     *
     * @return SN
     */
    public static String getOldSn() {
        // Unlike getSn, this passes true as the second argument to EncryptUtil.encrypt and has no
        // device or SDK branch.
        return EncryptUtil.encrypt(Build.getSerial(), true);
    }

    /**
     * get serial number from the system.
     *
     * @return the serial number
     */
    public static String getSn() {
        // Huawei phones and pre-Q builds use the hardware serial; other devices get an
        // app-generated ID instead.
        if (SystemPropertiesUtil.isHwPhone() || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return EncryptUtil.encrypt(Build.getSerial());
        } else {
            Context context = AppHolder.getInstance().getContext();
            String deviceId = SharedPreferencesHelper.getLocalGenerateDeviceId(context);
            // The generated ID is created only when none is stored; the stored value is already
            // encrypted and is returned as is.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = EncryptUtil.encrypt(UUID.randomUUID().toString());
                SharedPreferencesHelper.setLocalGenerateDeviceId(context, deviceId);
            }
            return deviceId;
        }
    }

    /**
     * get the system model.
     *
     * @return the phone model
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * get UDID
     *
     * @return UDID String
     */
    public static String getUdid() {
        Context context = AppHolder.getInstance().getContext();
        // A null context or a missing permission returns "" before the cache is touched, so a
        // denied call leaves sUdid unchanged.
        if (context == null || ContextCompat.checkSelfPermission(context, ACCESS_UDID_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            LogUtils.error(TAG, "checkSelfPermission failed:" + ACCESS_UDID_PERMISSION);
            return "";
        }
        // The cache is refilled only while empty, so an empty encryption result is retried on the
        // next call.
        if (TextUtils.isEmpty(sUdid)) {
            // encrypt udid
            sUdid = EncryptUtil.encrypt(EmuiVersionUtil.getUdid());
        }
        return sUdid;
    }

    /**
     * Get the UDID method. If that is empty, get the SN method.
     *
     * @return device ID
     */
    public static String getUdidIfAvailable() {
        String udid = getUdid();
        String deviceId;
        // An empty UDID, for example when the permission is denied, falls back to the serial path.
        if (!TextUtils.isEmpty(udid)) {
            deviceId = udid;
        } else {
            deviceId = getSn();
        }
        return deviceId;
    }

    /**
     * getUnEncryptDeviceId
     *
     * @return deviceId String
     */
    public static String getUnEncryptDeviceId() {
        // Same flag-based choice as getDeviceId, but built on the unencrypted variants.
        if (isDeviceIdUpdated(AppHolder.getInstance().getContext())) {
            return getUnEncryptUdidIfAvailable();
        } else {
            return getUnEncryptSn();
        }
    }

    public static String getUnEncryptSn() {
        // Same branches as getSn, without encryption of the serial; the generated UUID shares
        // getSn's preference key, so it is stored encrypted here as well.
        if (SystemPropertiesUtil.isHwPhone() || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return Build.getSerial();
        } else {
            Context context = AppHolder.getInstance().getContext();
            String deviceId = SharedPreferencesHelper.getLocalGenerateDeviceId(context);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = EncryptUtil.encrypt(UUID.randomUUID().toString());
                SharedPreferencesHelper.setLocalGenerateDeviceId(context, deviceId);
            }
            return deviceId;
        }
    }

    public static String getUnEncryptUdid() {
        Context context = AppHolder.getInstance().getContext();
        if (context == null || ContextCompat.checkSelfPermission(context, ACCESS_UDID_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            LogUtils.error(TAG, "checkSelfPermission failed:" + ACCESS_UDID_PERMISSION);
            return "";
        }
        // Unlike getUdid, nothing is cached, so the system is queried on every call.
        return EmuiVersionUtil.getUdid();
    }

    public static String getUnEncryptUdidIfAvailable() {
        String udid = getUnEncryptUdid();
        return !TextUtils.isEmpty(udid) ? udid : getUnEncryptSn();
    }

    /**
     * isDeviceIdUpdated
     *
     * @return updated
     */
    public static boolean isDeviceIdUpdated(Context context) {
        // A null context counts as not updated, which sends callers down the serial path.
        if (context == null) {
            LogUtils.error(TAG, "isDeviceIdUpdated, context is null.");
            return false;
        }
        boolean updated = false;
        SettingsValueApi settingsValueApi = SettingsValueApi.create();
        // Any stored value other than 1, including a missing entry, leaves the result false.
        if (settingsValueApi.getHiCallDeviceIdHasBeenUpdated(context, SETTINGS_VALUE_FALSE) == SETTINGS_VALUE_TRUE) {
            updated = true;
        }
        return updated;
    }

    /**
     * judge if telephony is calling.
     *
     * @param context application context
     * @return True if call online; False if not.
     */
    public static boolean isTelephonyCalling(Context context) {
        boolean isCall = false;
        if (context == null) {
            return isCall;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return isCall;
        }
        LogUtils.info(TAG, "isTelephonyCalling, the call state is " + telephonyManager.getCallState());
        // OFFHOOK (a call in progress) or RINGING count as calling; IDLE does not. The state is
        // read anew for each comparison.
        if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK
                || telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
            isCall = true;
        }
        return isCall;
    }
}
