/*
 * Response for native callbacks. The payload is the raw JSON text stored by setResponseJsonValue,
 * and the error code and reason are read from the nested Header. getErrorCode and getErrorReason
 * throw NullPointerException while header_ is null.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.chat.callback;

import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class BaseCallBackResponse extends Response {
    private Header header_;

    private String responseJsonValue_;

    @Override
    public String getData() {
        return this.responseJsonValue_;
    }

    @Override
    public int getErrorCode() {
        return this.header_.error_code_;
    }

    @Override
    public String getErrorReason() {
        return this.header_.error_reason_;
    }

    public Header getHeader() {
        return this.header_;
    }

    public void setResponseJsonValue(String jsonValue) {
        this.responseJsonValue_ = jsonValue;
    }

    /**
     * Its fields are package-private and have no setters in this class.
     */
    public static class Header extends JsonBean {
        int error_code_;

        String error_reason_;

        public int getErrorCode() {
            return this.error_code_;
        }

        public String getErrorMsg() {
            return this.error_reason_;
        }
    }
}
