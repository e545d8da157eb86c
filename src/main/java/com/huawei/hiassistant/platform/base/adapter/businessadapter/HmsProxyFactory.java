/*
 * Lazily picks one HmsAdapter and caches it in a static field: HmsProxy when the HMS auth manager
 * class is present, otherwise PseudoHmsProxy, and later calls return the cached instance.
 */
package com.huawei.hiassistant.platform.base.adapter.businessadapter;

import com.huawei.hiassistant.platform.base.util.PluginUtil;

public class HmsProxyFactory {
    private static HmsAdapter hmsAdapter;

    private HmsProxyFactory() {
    }

    public static HmsAdapter getHmsDelegateProxy() {

        if (hmsAdapter != null) {
            return hmsAdapter;
        }
        if (PluginUtil.hasClass("com.huawei.hms.support.hwid.HuaweiIdAuthManager")) {
            hmsAdapter = new HmsProxy();
        } else {
            hmsAdapter = new PseudoHmsProxy();
        }

        return hmsAdapter;
    }

}
