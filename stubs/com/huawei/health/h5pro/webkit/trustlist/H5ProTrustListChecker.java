/*
 * Stand-in for the H5 engine's global trust list (com.huawei.health.h5pro.webkit.trustlist
 * .H5ProTrustListChecker): the app sets the checker; without one nothing is trusted.
 */
package com.huawei.health.h5pro.webkit.trustlist;

import com.huawei.health.h5pro.vengine.H5ProAppInfo;

public final class H5ProTrustListChecker {
    private static volatile TrustListChecker sChecker;

    private H5ProTrustListChecker() {
    }

    public static void setTrustListChecker(TrustListChecker checker) {
        sChecker = checker;
    }

    public static boolean isTrusted(H5ProAppInfo appInfo, String url) {
        TrustListChecker checker = sChecker;
        return checker != null && checker.isTrusted(appInfo, url);
    }
}
