/*
 * Routes SDK initialisation and provider settings to an IMapsInitializer feature, which
 * initFeature fetches lazily and caches in a volatile static field. Every public method goes
 * through initFeature and does nothing, or returns a fallback, when no feature is available.
 * enableAutoSwitchProvider and getProviderType first compare the installed map feature package's
 * version code against a fixed minimum, and return early below it without touching the feature.
 */
package com.huawei.featurelayer.sharedfeature.map;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;

/**
 * 此类用于初始化HWMapSDK
 */
public class HwMapsInitializer {
    private static final String TAG = "HwMapsInitializer";
    /**
     * volatile so that a feature stored by one thread is seen by others; it is written only in
     * initFeature and stays null until a lookup succeeds.
     */
    private static volatile IMapsInitializer sInitializer = null;
    private static final String HW_MAP_FEATURE_PACKAGE_NAME = "com.huawei.featurelayer.sharedfeature.map";
    /**
     * Minimum version code of the map feature package for the provider methods; a package that is
     * not installed reads as 0, so it always falls below this.
     */
    private static final long VERSION_CODE_HAS_ADAPT_BAIDU = 110100300L;
    private HwMapsInitializer() {

    }

    /**
     * 初始化HWMapSDK
     *
     * @throws RemoteException
     *             RemoteException
     */
    public static void initialize() throws RemoteException {
        // initFeature returns 0 only when sInitializer is non-null, so the dereference below never
        // sees null; otherwise the method returns quietly without throwing RemoteException.
        if (initFeature() != 0) {
            HwLog.d(TAG, "initFeature != 0");
            return;
        }
        sInitializer.initialize();
        HwLog.i(TAG, "none param initialized");
    }

    /**
     * 初始化HWMapSDK
     *
     * @param context
     *            {@link Context}
     * @throws RemoteException
     *             RemoteException
     */
    public static void initialize(Context context) throws RemoteException {
        if (initFeature() != 0) {
            HwLog.d(TAG, "initFeature != 0");
            return;
        }
        sInitializer.initialize(context);
        HwLog.i(TAG, "context param initialized");
    }

    /**
     * 设置并开启自动切换provider，如果地图sdk版本过低，则该方法无效。
     * @param context context
     * @return -1 地图sdk版本不匹配、-2 特性未就绪，否则为特性返回的结果
     */
    public static int enableAutoSwitchProvider(Context context) {
        // Version is checked before the feature lookup, so a missing package (version 0) yields -1
        // even if the feature itself could be found.
        if (getHwMapFeatureVersionCode(context) < VERSION_CODE_HAS_ADAPT_BAIDU) {
            return -1;
        }
        if (initFeature() != 0) {
            return -2;
        }
        return sInitializer.enableAutoSwitchProvider();
    }


    private static long getHwMapFeatureVersionCode(Context context){
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            // Flags 0 request basic package info only; a missing package throws
            // NameNotFoundException, which is mapped to version 0.
            pi = pm.getPackageInfo(HW_MAP_FEATURE_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            HwLog.e(TAG, "NameNotFoundException");
            return 0;
        }
        if (pi == null) {
            return 0;
        } else {
            HwLog.d(TAG, "getHwMapFeatureVersionCode = " + pi.versionName);
            // getLongVersionCode combines the major and minor version codes into one long, and
            // that long is what the threshold is compared with.
            return pi.getLongVersionCode();
        }
    }

    /**
     * 获取当前地图的provider类型。
     * @param context context
     * @return provider类型，版本过低或特性未就绪时为0
     */
    public static int getProviderType(Context context) {
        // Unlike enableAutoSwitchProvider, both failure cases here return the same 0, so the
        // caller cannot tell a low version from an unavailable feature.
        if (getHwMapFeatureVersionCode(context) < VERSION_CODE_HAS_ADAPT_BAIDU) {
            HwLog.i(TAG, "version is lower than adapt baidu");
            return 0;
        }
        if (initFeature() != 0) {
            return 0;
        }
        return sInitializer.getProviderType();
    }

    private static int initFeature() {
        // The lookup is retried on every call while the field is null, and skipped once a feature
        // has been stored.
        if (sInitializer == null) {
            sInitializer = FeatureUtil.getFeature(IMapsInitializer.class);
            HwLog.i(TAG, "FeatureUtil getFeature");
        }
        if (sInitializer == null) {
            HwLog.e(TAG, "error, initialize mInitializer is null");
            return -1;
        }
        return 0;
    }

    public static void setDownloadCoordinateConvertLibrary(Boolean isDownload) {
        if (initFeature() != 0) {
            return;
        }
        sInitializer.setDownloadCoordinateConvertLibrary(isDownload);
    }

    /**
     * 设置进行定位相关功能时所使用的坐标系。
     * @param coordType 地图SDK使用的坐标系。
     */
    public static void setCoordType(final HwCoordType coordType) {
        if (initFeature() != 0) {
            return;
        }
        sInitializer.setCoordType(coordType);
    }

    public static void setNetworkEnabled(Boolean isEnable) {
        if (initFeature() != 0) {
            return;
        }
        sInitializer.setNetworkEnabled(isEnable);
    }
}
