/*
 * Reads how a package uses the display side area through the vendor PackageManagerEx and folds the
 * answer into three constants. Non-vendor devices and any unrecognised value both come back as
 * APP_USE_SIDE_MODE_NORMAL.
 */
package com.huawei.meetime.common.hwsdk;

import com.huawei.android.app.PackageManagerEx;

/**
 * AppPackageManager HwSdk 代理类
 *
 */
public class AppPackageManagerProxy {
    private static final String TAG = "AppPackageManagerProxy";

    /**
     * NonHuaweiDeviceMode
     */
    public static final int APP_USE_SIDE_MODE_NORMAL = -1;
    /**
     * ExpandModeOff
     */
    public static final int APP_USE_SIDE_MODE_UNEXPANDED = 0;
    /**
     * ExpandModeOn
     */
    public static final int APP_USE_SIDE_MODE_EXPANDED = 1;

    /**
     * Only static helpers, so no instances are made.
     */
    private AppPackageManagerProxy() {
    }

    /**
     * 获取当前应用是否在异形屏扩展显示区域显示
     *
     * @param packageName 包名
     * @return 是否应用拉伸到摄像头区域显示
     */
    public static int isExtendScreenMode(String packageName) {
        if (SystemPropertiesProxy.isHwPhone()) {
            int mode = PackageManagerEx.getAppUseSideMode(packageName);
            // Normalises the raw value so callers only ever see -1, 0 or 1; for example, a
            // returned 5 falls to default and becomes -1.
            switch (mode) {
                case APP_USE_SIDE_MODE_UNEXPANDED:
                    return APP_USE_SIDE_MODE_UNEXPANDED;
                case APP_USE_SIDE_MODE_EXPANDED:
                    return APP_USE_SIDE_MODE_EXPANDED;
                default:
                    return APP_USE_SIDE_MODE_NORMAL;
            }
        }
        return APP_USE_SIDE_MODE_NORMAL;
    }
}
