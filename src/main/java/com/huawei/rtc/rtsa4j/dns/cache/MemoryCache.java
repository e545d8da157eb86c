/*
 * Keeps resolved domain results per host in an LRU map capped at 128 entries, evicting the least
 * recently used when full. Empty hosts are ignored, and update rejects results with an empty IP
 * list.
 */
package com.huawei.rtc.rtsa4j.dns.cache;

import android.text.TextUtils;
import android.util.LruCache;

import com.huawei.rtc.rtsa4j.dns.DnsUtil;
import com.huawei.rtc.rtsa4j.dns.dnresolver.DomainResult;
import com.huawei.rtc.rtsa4j.dns.log.Logger;

import java.util.Map;

public class MemoryCache<T extends DomainResult> {

    public static final String TAG = "MemoryCache";

    public static final int MAX_ENTRIES = 128;

    public final LruCache<String, T> cache = new LruCache<>(MAX_ENTRIES);

    public T lookup(String host) {
        // A hit also marks the host as most recently used.
        return TextUtils.isEmpty(host) ? null : cache.get(host);
    }

    public Map<String, T> getAll() {
        // Returns a copy ordered from least to most recently used.
        return cache.snapshot();
    }

    public boolean delete(String host) {
        Logger.v(TAG, "[DNS Memory Cache]remove one record，host: %s", host);
        cache.remove(host);
        // Returns true whether or not the host was cached.
        return true;
    }

    public boolean update(String host, T dnsResult) {
        if (DnsUtil.isIpListEmpty(dnsResult)
                || TextUtils.isEmpty(host)) {
            return false;
        }
        cache.put(host, dnsResult);
        return true;
    }

    public void clear() {
        cache.evictAll();
    }
}
