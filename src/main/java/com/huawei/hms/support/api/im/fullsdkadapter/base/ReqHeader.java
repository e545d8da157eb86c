/*
 * Request header bean: the constructor keeps the API name and login flag, and gives every header a
 * fresh transaction id from TransactionId.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.base;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class ReqHeader extends JsonBean {
    public String apiName_;

    private boolean isDependLoginSNS_;

    private String transactionId_;

    public ReqHeader(String apiName, boolean isDependLoginSNS) {
        this.apiName_ = apiName;
        this.isDependLoginSNS_ = isDependLoginSNS;
        this.transactionId_ = TransactionId.createTransactionId();
    }
}
