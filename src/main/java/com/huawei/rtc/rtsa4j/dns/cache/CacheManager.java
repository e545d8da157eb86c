package com.huawei.rtc.rtsa4j.dns.cache;

import android.net.NetworkInfo;
import android.text.TextUtils;

import com.huawei.rtc.rtsa4j.dns.DNManager;
import com.huawei.rtc.rtsa4j.dns.DnsConfig;
import com.huawei.rtc.rtsa4j.dns.DnsUtil;
import com.huawei.rtc.rtsa4j.dns.dnresolver.DNResolverManager;
import com.huawei.rtc.rtsa4j.dns.dnresolver.DomainResult;
import com.huawei.rtc.rtsa4j.dns.log.Logger;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Map;

/**
 * Memory and file caches of resolved domains. The memory cache is the one read on lookups. The
 * file cache is a copy used to refill it at start-up and to answer direct file queries.
 */
public class CacheManager {
    public static final String TAG = "CacheManager";

    public static final int LAZY_UPDATE_INTERVAL = 300_000;

    /**
     * In-memory cache of resolved domains.
     */
    public static final MemoryCache<DomainResult> CACHE = new MemoryCache<>();

    /**
     * Last lazy update timestamp.
     */
    public static long lastUpdateTime = 0;

    /**
     * clear memory and file cache.
     */
    public static void clearCacheAndSq() {
        CACHE.clear();
        FileCacheManager.removeAll();
    }

    /**
     * clear the memory cache.
     */
    public static void clear() {
        CACHE.clear();
    }

    /**
     * get all cache.
     * @return map
     */
    public static Map<String, DomainResult> getAll() {
        return CACHE.getAll();
    }

    /**
     * when init, load cache from file.
     */
    public static void loadFileCacheToMemeory() {
        Logger.v(TAG, "enter loadFileCacheToMemeory");
        try {
            // A failure while reading or copying file records is only logged. Records copied
            // before the failure stay in memory.
            Map<String, DomainResult> fileCache = FileCacheManager.getAll();
            for (Map.Entry<String, DomainResult> entry : fileCache.entrySet()) {
                Logger.v(TAG, "Load a record from File, host:%s, value:%s", entry.getKey(), entry.getValue());
                // Records with an empty host or an empty IP list are dropped by
                // MemoryCache.update.
                CACHE.update(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            Logger.w(TAG, "loadFileCacheToMemeory error:" + e.getMessage());
        }
    }

    /**
     * look up host record in cache.
     * if null return immediately, and update cache
     *
     * @param host domain
     * @return result
     */
    public static DomainResult lookup(String host) {
        DomainResult dnsResult = CACHE.lookup(host);
        // A miss returns null at once and starts a background refresh, so a later lookup can hit.
        if (dnsResult == null) {
            DNResolverManager.dnsLazyUpdate(host, "dns_lazy_update", 2);
            return null;
        }
        Logger.v(TAG, "Memory Cache host:" + host);
        // Marks the result as served from cache before it goes back to the caller.
        dnsResult.setCache(1);
        // A record with a non-zero status is still returned, but a refresh is also started for it.
        if (dnsResult.getStatus() != 0) {
            DNResolverManager.dnsLazyUpdate(host, "dns_lazy_update", 2);
        }
        return dnsResult;
    }

    /**
     * search cache from file.
     *
     * @param host domain
     * @return result
     */
    public static DomainResult lookupFromFileCache(String host) {
        return FileCacheManager.query(host);
    }

    /**
     * if network change, apply the configured strategy to the caches.
     *
     * @param netInfo network info
     */
    public static void onNetworkChange(NetworkInfo netInfo) {
        switch (DnsConfig.getNetworkChangeStrategy()) {
            // Strategy 0 drops only the memory cache. File records survive and can reload it.
            case 0:
                clear();
                break;
            // Falls through on purpose: any unknown strategy is handled like strategy 2.
            default:
                Logger.w(TAG, "Unkown netowrk change strategy, used to update all cache, strategy:"
                        + DnsConfig.getNetworkChangeStrategy());
            case 2:
                updateAllCache();
                break;
        }
    }

    /**
     * remove the host record from memory and file cache.
     *
     * @param host domain
     */
    public static void removeInvalidIP(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        // MemoryCache.delete always returns true, so the file record is always removed too.
        if (CACHE.delete(host)) {
            FileCacheManager.remove(host);
        }
    }

    /**
     * when success resolve address, put to cache and cache to file.
     *
     * @param host domain
     * @param result result
     */
    public static void saveValidIP(String host, DomainResult result) {
        if (TextUtils.isEmpty(host) || DnsUtil.isIpListEmpty(result)) {
            Logger.w(TAG, "saveValidIP: host or dnsResult is null");
            return;
        }

        MemoryCache<DomainResult> curCache = CACHE;
        DomainResult cacheItem = curCache.lookup(host);

        // Update cache only if the ip address is different or current cache is invalid
        if (result.compareTo(cacheItem) || cacheItem.getStatus() != 0) {
            Logger.v(TAG, "saveValidIP，host: %s, value: %s", host, result);
            curCache.update(host, result);
            FileCacheManager.insertOrUpdateAddress(host, result);
        }
    }

    /**
     * lazy update up to five of the newest caches and remove the remaining ones.
     */
    public static void updateAllCache() {
        Map<String, DomainResult> resultCache = getAll();
        if (resultCache == null || resultCache.isEmpty()) {
            return;
        }
        int updatedCount = 0;
        Logger.v(TAG, "Totol Cache Num: %s", resultCache.size());
        long now = System.currentTimeMillis();

        Logger.v(TAG, "updateAllCache updateAll all");
        // Set before the walk, so the timestamp marks when this update started.
        lastUpdateTime = now;
        // The LruCache snapshot is ordered from least to most recently used. Walking it backwards
        // visits the newest entries first.
        ListIterator<Map.Entry<String, DomainResult>> iterator = new ArrayList<>(
                resultCache.entrySet()).listIterator(resultCache.size());
        while (iterator.hasPrevious()) {
            Map.Entry<String, DomainResult> entry = iterator.previous();
            String host = entry.getKey();
            if (updatedCount < 5) {
                // Hosts whose resolver source is 1 are skipped and do not count toward the five.
                // They are kept only if they come before the limit is reached. For example, with 8
                // entries where the newest is source 1, the next 5 are refreshed and the oldest 2
                // are removed.
                if (DNManager.getInstance().getResolverSource(host) != 1) {
                    DNResolverManager.dnsLazyUpdate(host,
                            "dns_network_change", 2);
                    ++updatedCount;
                }
            } else {
                removeInvalidIP(host);
            }
        }
    }
}
