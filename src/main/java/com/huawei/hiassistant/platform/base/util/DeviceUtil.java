package com.huawei.hiassistant.platform.base.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.system.BuildEx;

/**
 * Device info util.
 */
public class DeviceUtil {

    /**
     * sn min length.
     */
    private static final int SN_MIN_LENGTH = 8;
    private static final String TAG = "DeviceUtil";

    private static final String BRAND_HONOR = "HONOR";
    /**
     * Read once when the class loads, so a brand change at runtime is never seen by isHonorTheme.
     */
    private static final String BRAND = SystemProxyFactory.getProxy().getBrand();

    /**
     * Defaults to "phone" until setDeviceName is called; the isXxx checks compare this exact,
     * case-sensitive value.
     */
    private static String sDeviceName = "phone";

    private static String sUDID = "";

    private static String sReportUDID = "";
    private DeviceUtil() {
    }

    /**
     * used to check audioRecord permission.
     *
     * @param context this is Activity.class.
     * @return true or false.
     */
    @SuppressLint("NewApi")
    public static boolean checkAudioRecordPermission(Context context) {
        KitLog.debug(TAG, "checkAudioRecordPermission");
        if (context == null) {
            KitLog.error(TAG, "check error =>context is null!!!");
            return false;
        }
        return context.checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * used to check phoneState permission.
     *
     * @param context this is Activity.class.
     * @return true or false.
     */
    @SuppressLint("NewApi")
    public static boolean checkPhoneStateReadPermission(Context context) {
        KitLog.debug(TAG, "checkPhoneStateReadPermission");
        if (context == null) {
            KitLog.error(TAG, "check error =>context is null!!!");
            return false;
        }
        return context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * get udid.
     *
     * @return device udid.
     */
    public static String getCompatUdid() {
        // Caches only a non-empty result, so an empty udid from the proxy is fetched again on
        // every call.
        if (!TextUtils.isEmpty(sUDID)) {
            return sUDID;
        }
        sUDID = getUdid();
        return sUDID;
    }

    /**
     * 获取设备在小艺域内的F因子.
     *
     * @param context 上下文
     * @return 设备的DevF
     */
    public static String getDevF(Context context) {
        if (context == null) {
            KitLog.error(TAG, "getDevF::context is null");
            return "";
        }
        // The context is only null-checked here; the value comes from the cached udid.
        return getSecureUdid(getCompatUdid());
    }

    /**
     * Get device brand.
     *
     * @return device brand.
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Get device model from the sdk config.
     *
     * @return device model
     */
    public static String getDeviceModel() {
        return IAssistantConfig.getInstance().sdkConfig().getDeviceModel();
    }

    public static String getDeviceName() {
        return sDeviceName;
    }

    public static String getReporterUdid() {
        // Same caching rule as getCompatUdid: an empty reporter udid is never cached.
        if (!TextUtils.isEmpty(sReportUDID)) {
            return sReportUDID;
        }
        sReportUDID = SystemProxyFactory.getProxy().getReporterUdid();
        return sReportUDID;
    }

    /**
     * get secured udid.
     *
     * @param udid device udid.
     * @return secured udid.
     */
    public static String getSecureUdid(String udid) {
        String devF = "";
        if (TextUtils.isEmpty(udid)) {
            KitLog.error(TAG, "getDevF::udid is empty");
            return devF;
        }
        // Keeps the first 3 and last 5 characters with "**" between, e.g. "ABCDEFGHIJ" becomes
        // "ABC**FGHIJ"; below 8 characters the result stays empty.
        if (udid.length() >= SN_MIN_LENGTH) {
            devF = udid.substring(0, 3) + "**" + udid.substring(udid.length() - 5);
        } else {
            KitLog.error(TAG, "getDevF::udid is too short");
        }
        KitLog.debug(TAG, "getDevF::devF: {}", devF);
        return devF;
    }

    /**
     * get SerialNumber.
     *
     * @param context context.
     * @return SerialNumber .
     */
    @SuppressLint("MissingPermission")
    public static String getSerialNumber(Context context) {
        if (context == null) {
            KitLog.error(TAG, "getSerialNumber context is null");
            return null;
        }
        // Build.getSerial needs READ_PHONE_STATE, so without it null is returned instead of
        // calling it.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            KitLog.error(TAG, "get SN should requires READ_PHONE_STATE permission");
            return null;
        }
        return Build.getSerial();
    }

    /**
     * get udid.
     *
     * @return device udid.
     */
    public static String getUdid() {
        return SystemProxyFactory.getProxy().getUdid();
    }

    /**
     * check phone whether it is harmony.
     *
     * @return true if it is harmony.
     */
    public static boolean isHarmonyOs() {
        boolean isHarmonyOS = false;
        try {
            // BuildEx may be absent on some builds, so its presence is checked before the call to
            // avoid a linkage failure.
            if (PluginUtil.hasClassAndMethod("com.huawei.system.BuildEx", "getOsBrand")) {
                isHarmonyOS = TextUtils.equals("harmony", BuildEx.getOsBrand());
            }
        } catch (RuntimeException runtimeException) {
            KitLog.error(TAG, "getOsBrand catch RuntimeException");
        }
        return isHarmonyOS;
    }

    public static boolean isHomeManageCenter() {
        return "HomeManageCenter".equals(sDeviceName);
    }

    public static boolean isHomePanel() {
        return "HomePanel".equals(sDeviceName);
    }

    public static boolean isHonorTheme() {
        return BRAND_HONOR.equals(BRAND);
    }

    /**
     * Returns a boolean containing the name of the device is intelligentWatch or not.
     *
     * @return a boolean containing the name of the device is intelligentWatch or not
     */
    public static boolean isIntelligentWatch() {
        return "intelligentWatch".equals(sDeviceName);
    }

    /**
     * 判断设备是否为国内版:国内版返回false,境外版返回true.
     *
     * @return true：设备境外版本，false：设备国内版本
     */
    public static boolean isOversea() {
        return !"CN".equalsIgnoreCase(SystemProxyFactory.getProxy().getLocaleRegion());
    }

    public static boolean isPhone() {
        return "phone".equals(sDeviceName);
    }

    public static boolean isTv() {
        return "hd".equals(sDeviceName);
    }

    /**
     * Not synchronized; readers on other threads may see the old name for a while.
     */
    public static void setDeviceName(String deviceName) {
        KitLog.info(TAG, "deviceName=" + deviceName);
        DeviceUtil.sDeviceName = deviceName;
    }

}
