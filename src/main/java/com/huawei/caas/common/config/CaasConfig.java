package com.huawei.caas.common.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The engine's runtime configuration from the server (TRS), keyed by config id: the login and
 * profile code sets the values, the call and message code reads them. A value never set reads as
 * 0 or null.
 */
public final class CaasConfig {
    /**
     * Config id under which the call feature bits are kept.
     */
    public static final int CFG_CALL_FEATURE_FLAG = 0x10000;

    private static final Map<Integer, Integer> INT_CONFIGS = new ConcurrentHashMap<>();
    private static final Map<Integer, String> STRING_CONFIGS = new ConcurrentHashMap<>();

    private CaasConfig() {
    }

    public static int getIntTrsConfig(int cfgId) {
        Integer value = INT_CONFIGS.get(cfgId);
        return value == null ? 0 : value;
    }

    public static void setIntTrsConfig(int cfgId, int value) {
        INT_CONFIGS.put(cfgId, value);
    }

    public static String getStringTrsConfig(int cfgId) {
        return STRING_CONFIGS.get(cfgId);
    }

    public static void setStringTrsConfig(int cfgId, String value) {
        if (value == null) {
            STRING_CONFIGS.remove(cfgId);
        } else {
            STRING_CONFIGS.put(cfgId, value);
        }
    }

    /**
     * @param flag one feature bit
     * @return the bit when the configured call features have it, else 0
     */
    public static int getCfgCallFeatureFlag(int flag) {
        return getIntTrsConfig(CFG_CALL_FEATURE_FLAG) & flag;
    }
}
