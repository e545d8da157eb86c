package com.huawei.caas.net.dns;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

/**
 * Receives the native DNS module's resolve requests (the domain under tag 0, the requesting
 * object as the source resource id) and queues them on the DNS pool, whose DnsQueryHandler sends
 * the addresses back.
 */
public class HiDnsCallBack implements UspSysCb {
    private static final String TAG = "HiDnsCallBack";

    private static final int TAG_DOMAIN = 0;

    @Override
    public int onRecvMsg(UspMessage message) {
        if (message == null) {
            HwLogUtil.e(TAG, "received message is null");
            return 1;
        }
        String domain = message.getString(TAG_DOMAIN);
        if (domain == null || domain.isEmpty()) {
            HwLogUtil.e(TAG, "dns request without domain, msg " + message.getMsg());
            return 1;
        }
        DnsThreadPool.getsInstance().executeNewTask(new DnsHandleTask(domain, message.getSrcResId()));
        return 0;
    }
}
