/*
 * Runs a local DNS lookup on a supplied executor and waits a bounded time for its result. call
 * creates a fresh blocking queue and submits a proxy runnable that does the lookup and puts the
 * result on that queue. The caller polls the queue with the timeout from DnsUtil. On success it
 * records the result's source with DNManager. On timeout or an exception it returns an empty
 * DomainResult instead. The runnable drops empty results from non-local resolvers but still queues
 * empty local ones.
 */
package com.huawei.rtc.rtsa4j.dns.dnresolver;

import com.huawei.rtc.rtsa4j.dns.DNManager;
import com.huawei.rtc.rtsa4j.dns.DnsUtil;
import com.huawei.rtc.rtsa4j.dns.log.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DnsCallable implements Callable<DomainResult> {
    public static final String TAG = "DnsCallable";
    public final String domain;
    public final ExecutorService executor;

    public DnsCallable(String domain, ExecutorService executor) {
        this.domain = domain;
        this.executor = executor;
    }

    @Override
    public DomainResult call() {
        DomainResult result = new DomainResult();
        // Each call gets its own queue, so a late result from an earlier call can never be read by
        // a later one.
        BlockingQueue<DomainResult> blockingQueue = new LinkedBlockingQueue<>();
        try {
            executor.execute(new DnsProxyRunnable(domain, Dns.LOCAL_DNS, blockingQueue));
            // Waits at most the configured number of milliseconds; a null poll means the lookup
            // had not delivered yet, and the empty result built above is returned.
            DomainResult rstResult = blockingQueue.poll(DnsUtil.getDnstime(), TimeUnit.MILLISECONDS);
            if (rstResult == null) {
                return result;
            }
            // Reached only with a delivered result, so the resolver source is recorded only for
            // lookups that finished within the timeout.
            DNManager.getInstance().setResolverSource(domain, rstResult.getSource());
            result = rstResult;
            Logger.i(TAG, (rstResult.getSource() == 3 ? "HttpDNS" : "LocalDNS") + " finish loop up");
        } catch (InterruptedException | RuntimeException e) {
            Logger.w(TAG, "Dns loop Exception ", e);
        }
        return result;
    }

    public static class DnsProxyRunnable implements Runnable {

        public final String domain;

        public final Dns dns;

        public final BlockingQueue blockingQueue;

        public DnsProxyRunnable(String domain, Dns dns, BlockingQueue blockingQueue) {
            this.domain = domain;
            this.dns = dns;
            this.blockingQueue = blockingQueue;
        }

        @Override
        public void run() {
            Logger.v(TAG, (dns == Dns.LOCAL_DNS ? "LocalDNS" : "HttpDNS") + " do look up");
            DomainResult result = dns.lookup(domain);
            if (result.isEmpty()) {
                // A non-local resolver returns here without queueing, which leaves the waiting
                // caller to hit its timeout.
                if (dns != Dns.LOCAL_DNS) {
                    Logger.w(TAG, "HttpDNS do look up result is empty");
                    return;
                }
                // an empty local result is still queued so the caller does not wait for the timeout
                Logger.w(TAG, "LocalDNS do look up result is empty");
            }
            blockingQueue.add(result);
        }
    }
}
