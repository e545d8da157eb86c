package com.huawei.rtc.rtsa4j.dns;

import com.huawei.rtc.rtsa4j.dns.dnresolver.DomainResult;

/**
 * Helpers of the DNS resolver.
 */
public final class DnsUtil {
    /**
     * How long a lookup is waited for, in milliseconds.
     */
    private static final long DNS_TIMEOUT = 10000L;

    private DnsUtil() {
    }

    public static long getDnstime() {
        return DNS_TIMEOUT;
    }

    /**
     * Whether the result is missing or has no address.
     */
    public static boolean isIpListEmpty(DomainResult result) {
        return result == null || result.getIpList().isEmpty();
    }
}
