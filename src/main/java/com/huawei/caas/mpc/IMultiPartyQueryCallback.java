/*
 * Callback interface that receives a MultiPartyCallQueryRsp from a query.
 */
package com.huawei.caas.mpc;

public interface IMultiPartyQueryCallback {
    void onQueryResponse(MultiPartyCallQueryRsp response);
}
