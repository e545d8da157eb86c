package com.huawei.rtc.rtsa4j.dns.dnresolver;

import com.huawei.rtc.rtsa4j.dns.log.Logger;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs resolutions: synchronously for a query that waits, or in the background for a cache
 * refresh (one at a time per host).
 */
public final class DNResolverManager {
    private static final String TAG = "DNResolverManager";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private static final Set<String> UPDATING = ConcurrentHashMap.newKeySet();

    private DNResolverManager() {
    }

    /**
     * Resolves on the calling thread.
     *
     * @return the result, empty when nothing was found
     */
    public static DomainResult queryHostSync(DNResolver resolver) {
        resolver.run();
        return resolver.getResult();
    }

    /**
     * Refreshes a host's cache record in the background; a refresh already running for the host is
     * not repeated.
     *
     * @param host the host
     * @param reason why, for logs
     * @param priority the refresh's priority (kept for logs)
     */
    public static void dnsLazyUpdate(String host, String reason, int priority) {
        if (host == null || !UPDATING.add(host)) {
            return;
        }
        Logger.v(TAG, "lazy update %s for %s, priority %s", host, reason, priority);
        EXECUTOR.execute(() -> {
            try {
                new LocalDNSResolver(host, reason, new DNResolver.DefaultDNResolverCallback()).run();
            } finally {
                UPDATING.remove(host);
            }
        });
    }
}
