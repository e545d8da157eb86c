/*
 * Defines a single-domain lookup contract, plus a ready local implementation that resolves
 * synchronously.
 */
package com.huawei.rtc.rtsa4j.dns.dnresolver;

public interface Dns {
    String TAG = "Dns";

    DomainResult lookup(String domain);

    Dns LOCAL_DNS = (domain) -> DNResolverManager.queryHostSync(new LocalDNSResolver(domain, "dns_sync_query", new DNResolver.DefaultDNResolverCallback()));
}
