package com.huawei.caas.mpc;

/**
 *  入会结果回调
 *
 */
public interface IMultiPartyJoinCallback {
    /**
     * 入会结果
     *
     * @param error error
     * @param extra extra
     * @param data  data
     */
    void onMpJoin(int error, String extra, MultiPartyCallSession data);
}
