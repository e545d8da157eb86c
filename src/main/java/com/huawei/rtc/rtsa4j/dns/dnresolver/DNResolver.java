package com.huawei.rtc.rtsa4j.dns.dnresolver;

/**
 * A resolution of one domain, for a reason (sync query, lazy update...), whose result goes to a
 * callback.
 */
public abstract class DNResolver implements Runnable {
    protected final String domain;

    protected final String reason;

    protected final DNResolverCallback callback;

    private volatile DomainResult result = new DomainResult();

    protected DNResolver(String domain, String reason, DNResolverCallback callback) {
        this.domain = domain;
        this.reason = reason;
        this.callback = callback == null ? new DefaultDNResolverCallback() : callback;
    }

    /**
     * Resolves the domain.
     *
     * @return the result, empty when nothing was found
     */
    protected abstract DomainResult resolve();

    @Override
    public void run() {
        DomainResult resolved = resolve();
        result = resolved == null ? new DomainResult() : resolved;
        callback.onResult(domain, reason, result);
    }

    public DomainResult getResult() {
        return result;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * Told the result of a resolution.
     */
    public interface DNResolverCallback {
        void onResult(String domain, String reason, DomainResult result);
    }

    /**
     * Keeps a non-empty result in the cache.
     */
    public static class DefaultDNResolverCallback implements DNResolverCallback {
        @Override
        public void onResult(String domain, String reason, DomainResult result) {
            if (result != null && !result.isEmpty()) {
                com.huawei.rtc.rtsa4j.dns.cache.CacheManager.saveValidIP(domain, result);
            }
        }
    }
}
