/*
 * Resolves a domain through InetAddress.getAllByName and stores each address as text in a
 * DomainResult marked with the local source. DNResolver.run calls resolve and hands the result to
 * the callback.
 */
package com.huawei.rtc.rtsa4j.dns.dnresolver;

import com.huawei.rtc.rtsa4j.dns.DNManager;
import com.huawei.rtc.rtsa4j.dns.log.Logger;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Resolves a domain with the system's resolver.
 */
public class LocalDNSResolver extends DNResolver {
    private static final String TAG = "LocalDNSResolver";

    public LocalDNSResolver(String domain, String reason, DNResolverCallback callback) {
        super(domain, reason, callback);
    }

    @Override
    protected DomainResult resolve() {
        DomainResult result = new DomainResult();
        result.setDomain(domain);
        result.setSource(DNManager.SOURCE_LOCAL);
        try {
            for (InetAddress address : InetAddress.getAllByName(domain)) {
                // A single IPv6 address marks the whole result as AAAA, even when IPv4 addresses
                // are listed with it.
                if (address instanceof Inet6Address) {
                    result.setType(DomainResult.TYPE_AAAA);
                }
                result.addIpList(address.getHostAddress());
            }
        } catch (UnknownHostException | SecurityException e) {
            // getAllByName throws before the loop starts, so a failed lookup returns the domain
            // and source with an empty address list.
            Logger.w(TAG, "local lookup failed for %s", domain);
        }
        return result;
    }
}
