/*
 * Stand-in for the H5 engine's trust list checker (com.huawei.health.h5pro.webkit.trustlist.TrustListChecker).
 */
package com.huawei.health.h5pro.webkit.trustlist;

import com.huawei.health.h5pro.vengine.H5ProAppInfo;

public interface TrustListChecker {
    boolean isTrustedToLoad(String url);

    boolean isTrusted(H5ProAppInfo appInfo, String url);
}
