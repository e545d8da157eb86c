/*
 * Wraps the shared DNManager singleton: the constructor stores the context, registers it with
 * ContextHolder and initialises the manager, so lookups rely on a DNSService having been built
 * first.
 */
package com.huawei.rtc.rtsa4j.dns;

import android.content.Context;

import com.huawei.rtc.rtsa4j.dns.log.Logger;
import com.huawei.rtc.rtsa4j.dns.util.ContextHolder;

import java.net.InetAddress;
import java.util.List;

public class DNSService {

    public static final String TAG = "DNSService";

    public String falseStr = "false";

    public Context context;

    public DNSService(Context context)
    {
        this.context = context;
        ContextHolder.setAppContext(context);
        DNManager.getInstance().init(context);
    }

    /**
     * Any Throwable from the manager is logged and swallowed, so callers receive null on failure
     * and must check for it.
     */
    public List<InetAddress> lookup(String domain){
        List<InetAddress> iplist = null;
        try{
            iplist = DNManager.getInstance().getIPListByHost(domain);
        }catch (Throwable e){
            Logger.e(TAG, "may be error", e);
        }
        return iplist;
    }

}
