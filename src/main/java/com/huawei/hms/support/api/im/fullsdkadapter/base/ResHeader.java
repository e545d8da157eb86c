/*
 * Response header bean with public fields for API name, error code, error reason and transaction
 * id, each read and written through a plain getter and setter.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.base;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class ResHeader extends JsonBean {
    public String api_name_;

    /**
     * Stays 0 until set; SimpleResponse.getErrorCode returns this field directly.
     */
    public int error_code_;

    public String error_reason_;

    public String transaction_id_;

    public String getApiName() {
        return this.api_name_;
    }

    public int getErrorCode() {
        return this.error_code_;
    }

    public String getErrorReason() {
        return this.error_reason_;
    }

    public String getTransactionId() {
        return this.transaction_id_;
    }

    public void setApiName(String apiName) {
        this.api_name_ = apiName;
    }

    public void setErrorCode(int errorCode) {
        this.error_code_ = errorCode;
    }

    public void setErrorReason(String errorReason) {
        this.error_reason_ = errorReason;
    }

    public void setTransactionId(String transactionId) {
        this.transaction_id_ = transactionId;
    }
}
