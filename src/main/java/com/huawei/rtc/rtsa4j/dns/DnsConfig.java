/*
 * Holds DNS constants and process-wide mutable settings: TTL bounds in milliseconds, provider
 * labels, cache-source codes, and the current network-change and file-cache strategies read
 * through static getters.
 */
package com.huawei.rtc.rtsa4j.dns;

/**
 * Dns相关常量
 */
public final class DnsConfig {
    public static final int MAX_NUM_FOR_BETAH_UPDATE = 5;
    /**
     * DNS默认有效期:10min
     */
    public static final int DEFAULT_DNS_RESULT_TTL = 600000;
    /**
     * DNS最大有效期:24h
     */
    public static final int MAX_DNS_RESULT_TTL = 86400000;
    /**
     * DNS最小有效期:1mins
     */
    public static final int MIN_DNS_RESULT_TTL = 60000;
    // dnkeeper对应的服务提供商
    public static final String DNS_TYPE_DNKEEPER = "DNKeeper";
    // httpdns对应的服务提供商
    public static final String DNS_TYPE_HTTPDNS = "HttpDns";
    // 本地DNS对应的服务提供商
    public static final String DNS_TYPE_LOCAL = "LocalDns";
    // 默认的服务提供商
    public static final String DNS_TYPE_DEFAULT = "Default";
    public static final int MAX_CACHE_ENTRIES = 128;
    /**
     * Starts as ALL_UPDATE (2); the annotation only documents the intended values, so the field
     * accepts any int.
     */
    @NetworkChangeStrategy
    public static int networkChangeStrategy = NetworkChangeStrategy.ALL_UPDATE;
    /**
     * Starts as OLNY_INIT_LOAD (0) and has no setter here.
     */
    @FileCacheStrategy
    public static int fileCacheStrategy = FileCacheStrategy.OLNY_INIT_LOAD;
    /**
     * Starts at 600000 ms, which is 10 minutes; getDefaultCacheTtl returns this field, not the
     * constant, so a direct assignment changes what it returns.
     */
    public static long defaultCacheTtl = DEFAULT_DNS_RESULT_TTL;

    /**
     * DNS缓存来源
     */
    public @interface DnsCache {
        int DNS_SERVER = 0;

        int DNS_CACHE = 1;

        /**
         * -1 marks a source that is neither the server nor the cache.
         */
        int DNS_OTHER = -1;
    }

    /**
     * 网络切换策略
     */
    public @interface NetworkChangeStrategy {
        int CLEAR_CACHE = 0;

        int ONLY_WIFI_UPDATE = 1;

        int ALL_UPDATE = 2;
    }

    /**
     * 本地文件缓存策略
     */
    public @interface FileCacheStrategy {
        int OLNY_INIT_LOAD = 0;

        int DISASTER_RECOVERY = 1;
    }

    public static long getDefaultCacheTtl() {
        return defaultCacheTtl;
    }

    public static int getNetworkChangeStrategy() {
        return networkChangeStrategy;
    }

    /**
     * Stores the value with no range check against the strategy constants and no synchronisation.
     */
    public static void setNetworkChangeStrategy(int networkChangeStrategy) {

        DnsConfig.networkChangeStrategy = networkChangeStrategy;
    }
}
