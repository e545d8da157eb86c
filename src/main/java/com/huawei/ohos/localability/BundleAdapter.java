package com.huawei.ohos.localability;

import com.huawei.ohos.localability.base.BundleInfo;

import java.util.Optional;

/**
 * Stands in for the HarmonyOS local ability bridge (com.huawei.ohos.localability): the bundle
 * service of HarmonyOS; there are no HarmonyOS bundles on Android, so none is found.
 */
public class BundleAdapter {
    public static Optional<BundleInfo> getBundleInfo(String bundleName, int flags) {
        return Optional.empty();
    }
}
