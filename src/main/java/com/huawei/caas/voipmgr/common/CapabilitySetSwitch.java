package com.huawei.caas.voipmgr.common;

/**
 * CapabilitySetSwitch: the capability switches of the server config (a JSON text parsed with
 * Gson); the RPMS part carries the connect timeout.
 */
public class CapabilitySetSwitch {
    private RpmsConfig rpmsConfig;

    public RpmsConfig getRpmsConfig() {
        return rpmsConfig;
    }

    /**
     * RPMS settings.
     */
    public static class RpmsConfig {
        private int connTimeout;

        public int getConnTimeout() {
            return connTimeout;
        }
    }
}
