package com.huawei.meetime.common.hwsdk;

import com.huawei.android.os.BuildEx;

/**
 * Build HwSdk 代理类
 *
 */
public class BuildProxy {
    private BuildProxy() {
    }

    /**
     * 获取设备UDID信息
     *
     * @return udid
     */
    public static String getUdid() {
        // Off Huawei devices the UDID is an empty string, so callers should test for empty.
        if (SystemPropertiesProxy.isHwPhone()) {
            return BuildEx.getUDID();
        }
        return "";
    }

    /**
     * 获取 EMUI SDK 版本，非华为设备返回0
     *
     * @return EMUI SDK VERSION
     */
    public static int getEmuiSdkInt() {
        if (SystemPropertiesProxy.isHwPhone()) {
            return BuildEx.VERSION.EMUI_SDK_INT;
        }
        return 0;
    }
}
