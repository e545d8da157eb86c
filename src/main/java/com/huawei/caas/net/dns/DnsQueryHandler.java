/*
 * Resolves a domain name on the calling thread and reports the outcome as one UspMessage tagged
 * with the given object id. Both methods are static synchronized on the same class, so lookups run
 * one at a time even when several pool threads call in.
 */
package com.huawei.caas.net.dns;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspMessage;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * DNS resolution
 *
 */
public class DnsQueryHandler {
    private static final String TAG = DnsQueryHandler.class.getSimpleName();

    private static synchronized int dnsRequest(UspMessage msg) {
        if (msg == null) {
            return 1;
        }
        HwLogUtil.i(TAG, "server ip query success send dns request.");
        return msg.send();
    }

    public static synchronized int queryDns(String domain, int objID) {
        UspMessage msg = new UspMessage(HwCaasEngine.getInitialInstanceId(),
                9, 0, objID, 8);
        InetAddress[] queryResult;
        try {
            queryResult = InetAddress.getAllByName(domain);
        } catch (UnknownHostException e) {
            HwLogUtil.e(TAG, "getDnsAndNetInfos error : UnknownHost.");
            // A failed lookup still sends a reply, with field 10 set to 0 and no domain string, so
            // the object id gets an answer either way.
            msg.addUint(10, 0);
            return dnsRequest(msg);
        }
        if (queryResult == null || queryResult.length == 0) {
            HwLogUtil.e(TAG, "getDnsAndNetInfos error : queryResult is null.");
            msg.addUint(10, 0);
            return dnsRequest(msg);
        }
        // Save the IP of each DNS, ipv4 and ipv6 are included
        for (int index = 0; index < queryResult.length; index++) {
            // Each address fills slot index of fields 1 and 11, with 11 set to 0 for IPv4 and 1
            // otherwise. For example, one IPv4 and one IPv6 result give slots 0 and 1 with tags 0
            // and 1, then field 10 becomes 2.
            msg.addString(1, index, queryResult[index].getHostAddress());
            msg.addUint(11, index, queryResult[index] instanceof Inet4Address ? 0 : 1);
        }
        msg.addUint(10, queryResult.length);
        msg.addString(0, domain);
        return dnsRequest(msg);
    }
}
