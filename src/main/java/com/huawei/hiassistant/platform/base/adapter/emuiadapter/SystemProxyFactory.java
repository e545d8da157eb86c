/*
 * Chooses the SystemRelatedAdapter implementation for the running device once and caches it.
 * getProxy reads system properties through the reflective getVersionName, checks the manufacturer
 * property and whether AbilityUtils can be loaded, then picks one of five proxies. Every later
 * call returns the cached instance. The read and the write of the cached field both happen under
 * LOCK.
 */
package com.huawei.hiassistant.platform.base.adapter.emuiadapter;

import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PluginUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemProxyFactory {
    private static final String TAG = "SystemProxyFactory";
    private static final String EMUI_VERSION_PROP_KEY = "ro.build.version.emui";
    private static final String HARMONY_OS_VERSION_PROP_KEY = "hw_sc.build.platform.version";
    private static final String HARMONY_OS_BUILD_OS_VERSION_KEY = "hw_sc.build.os.version";

    private static final String HARMONY_ABILITY_LIBS_CLASS = "com.huawei.ohos.localability.AbilityUtils";
    private static final String MANUFACTURER_HONOR = "HONOR";
    private static final String MANUFACTURER_HUAWEI = "HUAWEI";

    /**
     * Set at most once, inside getProxy under LOCK, and never reset, so the first detection result
     * holds for the life of the class.
     */
    private static SystemRelatedAdapter systemRelatedAdapter;
    private static final Object LOCK = new Object();

    private SystemProxyFactory() {
    }

    /**
     * get proxy of specified platform
     *
     * @return proxy of specified platform
     */
    public static SystemRelatedAdapter getProxy() {
        synchronized (LOCK) {
            if (systemRelatedAdapter != null) {
                return systemRelatedAdapter;
            }
            // Branch order matters: a non-empty EMUI_VERSION_PROP_KEY or
            // HARMONY_OS_VERSION_PROP_KEY wins before the OpenHarmonyOsProxy check. Example: only
            // HARMONY_OS_BUILD_OS_VERSION_KEY set and AbilityUtils loadable gives
            // OpenHarmonyOsProxy. EMUI_VERSION_PROP_KEY set, DeviceUtil.isHarmonyOs false and
            // manufacturer equal to MANUFACTURER_HONOR gives HonorProxy.
            if (hasEmuiJar()) {
                if (DeviceUtil.isHarmonyOs()) {
                    systemRelatedAdapter = new HarmonyOsProxy();
                } else if (TextUtils.equals(MANUFACTURER_HONOR,
                        SystemPropertiesEx.get("ro.product.manufacturer", MANUFACTURER_HUAWEI))) {
                    systemRelatedAdapter = new HonorProxy();
                } else {
                    systemRelatedAdapter = new EmuiProxy();
                }
            } else if (isHarmonyOs() && hasHarmonyLibs()) {
                systemRelatedAdapter = new OpenHarmonyOsProxy();
            } else {
                // Reached when no vendor property is found, or when the build-version property
                // exists but AbilityUtils cannot be loaded.
                systemRelatedAdapter = new ThirdPartyProxy();
            }
            return systemRelatedAdapter;
        }
    }

    /**
     * Calls the one-argument SystemProperties.get by reflection; the class object passed as
     * receiver is ignored because the method is static. Any reflective failure or a non-String
     * result leaves the empty string, which every caller here treats as property absent.
     */
    private static String getVersionName(String propKey) {
        String versionName = "";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getDeclaredMethod("get", String.class);
            Object result = get.invoke(clazz, propKey);
            if (result instanceof String) {
                versionName = (String) result;
            }
        } catch (ClassNotFoundException e) {
            KitLog.error(TAG, "ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            KitLog.error(TAG, "NoSuchMethodException");
        } catch (IllegalAccessException e) {
            KitLog.error(TAG, "IllegalAccessException");
        } catch (InvocationTargetException e) {
            KitLog.error(TAG, "InvocationTargetException");
        }
        KitLog.info(TAG, "version name: " + versionName);
        return versionName;
    }

    /**
     * Reads system properties only, with no class lookup. It is true if EMUI_VERSION_PROP_KEY or
     * HARMONY_OS_VERSION_PROP_KEY is non-empty, and the second read is skipped when the first
     * succeeds.
     */
    private static boolean hasEmuiJar() {
        // get emui version
        String emuiVersionName = getVersionName(EMUI_VERSION_PROP_KEY);
        if (!TextUtils.isEmpty(emuiVersionName)) {
            return true;
        }
        // get harmony OS version
        String harmonyVersionName = getVersionName(HARMONY_OS_VERSION_PROP_KEY);
        return !TextUtils.isEmpty(harmonyVersionName);
    }

    private static boolean hasHarmonyLibs() {
        if (PluginUtil.hasClass(HARMONY_ABILITY_LIBS_CLASS)) {
            KitLog.info(TAG, "implementation HarmonyOS");
            return true;
        }
        KitLog.info(TAG, "not implementation HarmonyOS");
        return false;
    }

    /**
     * Whether the system reports a HarmonyOS build version.
     *
     * @return flag
     */
    private static boolean isHarmonyOs() {
        String harmonyOsVersionName = getVersionName(HARMONY_OS_BUILD_OS_VERSION_KEY);
        return !TextUtils.isEmpty(harmonyOsVersionName);
    }
}
