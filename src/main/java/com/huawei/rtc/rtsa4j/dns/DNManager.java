package com.huawei.rtc.rtsa4j.dns;

import android.content.Context;

import com.huawei.rtc.rtsa4j.dns.cache.CacheManager;
import com.huawei.rtc.rtsa4j.dns.dnresolver.DNResolverManager;
import com.huawei.rtc.rtsa4j.dns.dnresolver.DomainResult;
import com.huawei.rtc.rtsa4j.dns.dnresolver.LocalDNSResolver;
import com.huawei.rtc.rtsa4j.dns.log.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The DNS resolver of the RTSA engine: a host is looked up in the memory cache (filled from the
 * file cache at init), else resolved now; each host remembers which resolver answered it last.
 */
public final class DNManager {
    /**
     * Resolver sources, as DomainResult.source holds them: a higher one wins over a lower one.
     */
    public static final int SOURCE_DNKEEPER = 1;

    public static final int SOURCE_LOCAL = 2;

    public static final int SOURCE_HTTPDNS = 3;

    private static final String TAG = "DNManager";

    private static final DNManager INSTANCE = new DNManager();

    private final Map<String, Integer> mResolverSources = new ConcurrentHashMap<>();

    private volatile boolean mIsInited;

    private DNManager() {
    }

    public static DNManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the file cache into memory, once.
     */
    public synchronized void init(Context context) {
        if (mIsInited) {
            return;
        }
        mIsInited = true;
        CacheManager.loadFileCacheToMemeory();
        Logger.i(TAG, "DNManager init");
    }

    /**
     * The addresses of a host: from the cache when it has a record, else resolved now (the result
     * is kept).
     *
     * @throws UnknownHostException when the host has no address
     */
    public List<InetAddress> getIPListByHost(String host) throws UnknownHostException {
        DomainResult result = CacheManager.lookup(host);
        if (DnsUtil.isIpListEmpty(result)) {
            result = DNResolverManager.queryHostSync(
                new LocalDNSResolver(host, "dns_sync_query", null));
            if (!DnsUtil.isIpListEmpty(result)) {
                CacheManager.saveValidIP(host, result);
            }
        }
        if (DnsUtil.isIpListEmpty(result)) {
            throw new UnknownHostException(host);
        }
        List<InetAddress> addresses = new ArrayList<>();
        for (String ip : result.getIpList()) {
            addresses.add(InetAddress.getByName(ip));
        }
        return addresses;
    }

    public int getResolverSource(String host) {
        Integer source = host == null ? null : mResolverSources.get(host);
        return source == null ? 0 : source;
    }

    public void setResolverSource(String host, int source) {
        if (host != null) {
            mResolverSources.put(host, source);
        }
    }

    /**
     * The name of a resolver source, for logs.
     */
    public String getResolverAlph(int source) {
        switch (source) {
            case SOURCE_DNKEEPER:
                return DnsConfig.DNS_TYPE_DNKEEPER;
            case SOURCE_LOCAL:
                return DnsConfig.DNS_TYPE_LOCAL;
            case SOURCE_HTTPDNS:
                return DnsConfig.DNS_TYPE_HTTPDNS;
            default:
                return DnsConfig.DNS_TYPE_DEFAULT;
        }
    }
}
