/*
 * Maps small integer capability ids to fully qualified class names and records, once at class
 * load, which of those classes are present in the running process. initLocalCapabilities fills
 * CAPABILITY_MAP, picking one of two name sets for four ids according to
 * CompatibleUtil.isHonorDevice(). It then probes each mapped name with ReflectUtil.isClassExist
 * and stores the answers as BitSet bits indexed by id. isSupportCapability reads those bits, and
 * getClassName reads the map; neither is recomputed afterwards.
 */
package com.huawei.hicaas.base.capability;

import android.util.SparseArray;

import com.huawei.hicaas.base.utils.CompatibleUtil;
import com.huawei.hicaas.base.utils.ReflectUtil;

import java.util.BitSet;

public class CapabilityId {
    /**
     * The public int ids double as BitSet bit indexes, so each must be non-negative and distinct.
     * An id with no map entry, such as SYSTEM_PROPERTIES_EX (1), is never set and always reads as
     * unsupported.
     */
    public static final int BD_REPORTER = 18;

    private static final String BD_REPORTER_CAPABILITY = "com.huawei.bd.Reporter";

    public static final int BUILD_EX = 3;

    private static final String BUILD_EX_CAPABILITY = "com.huawei.android.os.BuildEx";

    public static final int EMCOM_MANAGER_EX = 9;

    private static final String EMCOM_MANAGER_EX_CAPABILITY = "com.huawei.android.emcom.EmcomManagerEx";

    public static final int FOLD_DISPLAY_MODE_LISTENER = 14;

    private static final String FOLD_DISPLAY_MODE_LISTENER_CAPABILITY =
            "com.huawei.android.fsm.HwFoldScreenManagerEx$FoldDisplayModeListener";

    public static final int HIEVENT_EX = 4;

    private static final String HIEVENT_EX_CAPABILITY = "com.huawei.android.app.HiEventEx";

    public static final int HI_ANALYTICS_CONFIG = 16;

    private static final String HI_ANALYTICS_CONFIG_CAPABILITY =
            "com.huawei.hianalytics.process.HiAnalyticsConfig";

    public static final int HI_ANALYTICS_INSTANCE = 17;

    private static final String HI_ANALYTICS_INSTANCE_CAPABILITY =
            "com.huawei.hianalytics.process.HiAnalyticsInstance";

    public static final int HI_VIEW_EX = 10;

    private static final String HI_VIEW_EX_CAPABILITY = "com.huawei.android.app.HiViewEx";

    private static final String HONOR_IAWARE_SDK_EX_CAPABILITY =
            "com.hihonor.android.iaware.IAwareSdkEx";

    private static final String HONOR_PC_UTILS_EX_CAPABILITY =
            "com.hihonor.android.util.HwPCUtilsEx";

    private static final String HONOR_SERVICE_MANAGER_EX_CAPABILITY =
            "com.hihonor.android.os.ServiceManagerEx";

    private static final String HONOR_SURFACE_EX_CAPABILITY =
            "com.hihonor.android.view.SurfaceEx";

    public static final int HUAWEI_POWER_KIT = 11;

    private static final String HUAWEI_POWER_KIT_CAPABILITY =
            "com.huawei.android.powerkit.HuaweiPowerKit";

    public static final int HW_FOLD_SCREEN_MANAGER_EX = 7;

    private static final String HW_FOLD_SCREEN_MANAGER_EX_CAPABILITY =
            "com.huawei.android.fsm.HwFoldScreenManagerEx";

    private static final String HW_IAWARE_SDK_EX_CAPABILITY =
            "com.huawei.android.iaware.IAwareSdkEx";

    private static final String HW_PC_UTILS_EX_CAPABILITY =
            "com.huawei.android.util.HwPCUtilsEx";

    private static final String HW_SERVICE_MANAGER_EX_CAPABILITY =
            "com.huawei.android.os.ServiceManagerEx";

    private static final String HW_SURFACE_EX_CAPABILITY =
            "android.view.SurfaceEx";

    public static final int IAWARE_SDK_EX = 13;

    public static final int IMONITOR_EX = 19;

    private static final String IMONITOR_EX_CAPABILITY = "com.huawei.android.util.IMonitorEx";

    public static final int NO_EXT_API_EXCEPTION = 8;

    private static final String NO_EXT_API_EXCEPTION_CAPABILITY =
            "com.huawei.android.util.NoExtAPIException";

    public static final int PC_UTILS_EX = 5;

    public static final int POWER_KIT_CONNECTION = 12;

    private static final String POWER_KIT_CONNECTION_CAPABILITY =
            "com.huawei.android.powerkit.PowerKitConnection";

    public static final int SERVICE_MANAGER_EX = 2;

    public static final int SURFACE_EX = 15;

    public static final int SYSTEM_PROPERTIES_EX = 1;

    public static final int WIFI_MANAGER_EX = 6;

    private static final String WIFI_MANAGER_EX_CAPABILITY = "com.huawei.android.net.wifi.WifiManagerEx";

    /**
     * Declared before LOCAL_CAPABILITIES so it already exists when that field's initializer calls
     * initLocalCapabilities; placed below it, the map would still be null during those append
     * calls.
     */
    private static final SparseArray<String> CAPABILITY_MAP = new SparseArray<>();

    /**
     * Bit n is set only when id n is mapped and its class was found at load time.
     */
    private static final BitSet LOCAL_CAPABILITIES = initLocalCapabilities();

    private CapabilityId() {
    }

    /**
     * Returns the live map, not a copy, so changes made through it alter getClassName results but
     * not the bits already computed.
     */
    public static SparseArray<String> getCapabilityMap() {
        return CAPABILITY_MAP;
    }

    /**
     * SparseArray.get yields null for an unmapped id, e.g. 1 or anything above 19.
     */
    public static String getClassName(int id) {
        return CAPABILITY_MAP.get(id);
    }

    public static BitSet getLocalCapabilities() {
        return LOCAL_CAPABILITIES;
    }

    private static BitSet initLocalCapabilities() {
        // Only SERVICE_MANAGER_EX, SURFACE_EX, IAWARE_SDK_EX and PC_UTILS_EX depend on the device
        // check, taking the HONOR_* names when it is true and the HW_* names otherwise.
        if (CompatibleUtil.isHonorDevice()) {
            CAPABILITY_MAP.append(CapabilityId.SERVICE_MANAGER_EX, HONOR_SERVICE_MANAGER_EX_CAPABILITY);
            CAPABILITY_MAP.append(CapabilityId.SURFACE_EX, HONOR_SURFACE_EX_CAPABILITY);
            CAPABILITY_MAP.append(CapabilityId.IAWARE_SDK_EX, HONOR_IAWARE_SDK_EX_CAPABILITY);
            CAPABILITY_MAP.append(CapabilityId.PC_UTILS_EX, HONOR_PC_UTILS_EX_CAPABILITY);
        } else {
            CAPABILITY_MAP.append(CapabilityId.SERVICE_MANAGER_EX, HW_SERVICE_MANAGER_EX_CAPABILITY);
            CAPABILITY_MAP.append(CapabilityId.SURFACE_EX, HW_SURFACE_EX_CAPABILITY);
            CAPABILITY_MAP.append(CapabilityId.IAWARE_SDK_EX, HW_IAWARE_SDK_EX_CAPABILITY);
            CAPABILITY_MAP.append(CapabilityId.PC_UTILS_EX, HW_PC_UTILS_EX_CAPABILITY);
        }

        // The ids arrive out of order, but append falls back to a sorted insert when a key is
        // smaller than the last one, so the keys stay ordered.
        CAPABILITY_MAP.append(CapabilityId.HIEVENT_EX, HIEVENT_EX_CAPABILITY);
        CAPABILITY_MAP.append(CapabilityId.BUILD_EX, BUILD_EX_CAPABILITY);
        CAPABILITY_MAP.append(CapabilityId.WIFI_MANAGER_EX, WIFI_MANAGER_EX_CAPABILITY);
        CAPABILITY_MAP.append(CapabilityId.HW_FOLD_SCREEN_MANAGER_EX, HW_FOLD_SCREEN_MANAGER_EX_CAPABILITY);
        CAPABILITY_MAP.append(CapabilityId.NO_EXT_API_EXCEPTION, NO_EXT_API_EXCEPTION_CAPABILITY);
        CAPABILITY_MAP.append(CapabilityId.EMCOM_MANAGER_EX, EMCOM_MANAGER_EX_CAPABILITY);
        CAPABILITY_MAP.append(CapabilityId.HI_VIEW_EX, HI_VIEW_EX_CAPABILITY);
        CAPABILITY_MAP.append(CapabilityId.HUAWEI_POWER_KIT, HUAWEI_POWER_KIT_CAPABILITY);
        CAPABILITY_MAP.append(CapabilityId.POWER_KIT_CONNECTION, POWER_KIT_CONNECTION_CAPABILITY);
        CAPABILITY_MAP.append(CapabilityId.FOLD_DISPLAY_MODE_LISTENER, FOLD_DISPLAY_MODE_LISTENER_CAPABILITY);
        CAPABILITY_MAP.append(CapabilityId.HI_ANALYTICS_CONFIG, HI_ANALYTICS_CONFIG_CAPABILITY);
        CAPABILITY_MAP.append(CapabilityId.HI_ANALYTICS_INSTANCE, HI_ANALYTICS_INSTANCE_CAPABILITY);
        CAPABILITY_MAP.append(CapabilityId.BD_REPORTER, BD_REPORTER_CAPABILITY);
        CAPABILITY_MAP.append(CapabilityId.IMONITOR_EX, IMONITOR_EX_CAPABILITY);

        BitSet capabilities = new BitSet();
        for (int i = 0; i < CAPABILITY_MAP.size(); ++i) {
            int key = CAPABILITY_MAP.keyAt(i);
            // set(key, false) leaves the bit clear, so a missing class looks the same as an
            // unmapped id; if the WIFI_MANAGER_EX class is absent, bit 6 stays 0.
            capabilities.set(key, ReflectUtil.isClassExist(CAPABILITY_MAP.get(key)));
        }
        return capabilities;
    }

    /**
     * Returns true only when every given id is supported, and true for an empty argument list. A
     * negative id makes BitSet.get throw IndexOutOfBoundsException.
     */
    public static boolean isSupportCapability(int... capabilityIds) {
        for (int capabilityId : capabilityIds) {
            // Stops at the first unsupported id: for (BUILD_EX, WIFI_MANAGER_EX) bit 3 is read
            // first, then bit 6, and a clear bit 6 returns false there.
            if (!LOCAL_CAPABILITIES.get(capabilityId)) {
                return false;
            }
        }
        return true;
    }
}
