package com.huawei.usp;

/**
 * Hook of the native DNS module (process id 9): the module asks the Java side to resolve a domain
 * and is answered by DnsQueryHandler with a message to the same process id.
 */
public class UspDns {
    /**
     * Process id of the DNS module; DnsQueryHandler addresses its answers to it.
     */
    public static final int JPID_DNS = 9;

    private UspDns() {
    }

    public static int setCallback(int objId, UspSysCb callback) {
        return UspSys.registerCallBack(JPID_DNS, objId, callback);
    }

    public static int unsetCallback(int objId) {
        return UspSys.unregisterCallBack(JPID_DNS, objId);
    }
}
