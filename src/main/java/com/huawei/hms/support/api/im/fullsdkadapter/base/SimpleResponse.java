/*
 * Response whose payload is the string body_; its error code and reason come from a ResHeader that
 * is created along with the object.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.base;

public class SimpleResponse extends Response {
    public String body_;

    public ResHeader header_ = new ResHeader();

    @Override
    public String getData() {
        return this.body_;
    }

    @Override
    public int getErrorCode() {
        return this.header_.error_code_;
    }

    @Override
    public String getErrorReason() {
        return this.header_.error_reason_;
    }
}
