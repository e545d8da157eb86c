package com.huawei.hms.framework.network.grs;

/**
 * Stands in for the service address kit (com.huawei.hms.framework.network.grs): the answer to an
 * asynchronous address lookup.
 */
public interface IQueryUrlCallBack {
    /**
     * The address was found.
     *
     * @param url the address
     */
    void onCallBackSuccess(String url);

    /**
     * The lookup failed.
     *
     * @param errorCode the kit's error code (-5: no such entry)
     */
    void onCallBackFail(int errorCode);
}
