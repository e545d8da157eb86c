/*
 * Wraps one domain lookup as a Runnable that DnsThreadPool can order by priority; running it hands
 * the stored domain and object id to DnsQueryHandler.queryDns.
 */
package com.huawei.caas.net.dns;

/**
 * Execute dns queue task
 *
 */
public class DnsHandleTask implements Runnable {
    private static final String TAG = "DnsHandleTask";
    private String mDomain;
    private int mObjID;
    /**
     * Stays 0 until setPriority is called; DnsThreadPool's comparator sorts waiting tasks by it.
     */
    private int mPriority;

    public DnsHandleTask(String domain, int objID) {
        this.mDomain = domain;
        this.mObjID = objID;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    @Override
    public void run() {
        DnsQueryHandler.queryDns(mDomain, mObjID);
    }
}
