/*
 * Response for the QR-code check, with its body and message types nested inside. The outer class
 * owns one message instance, and its overrides read the error code and reason from the message
 * header and the QR-code result string from the message body.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.checkqrcode;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class CheckQrCodeRes extends Response {
    CheckQrCodeResMsg resMsg_ = new CheckQrCodeResMsg();

    public static class CheckQrCodeResBody extends JsonBean {
        public String qrCodeResult_;

        public CheckQrCodeResBody() {
        }
    }

    public static class CheckQrCodeResMsg extends JsonBean {
        public CheckQrCodeResBody body_ = new CheckQrCodeResBody();
        public ResHeader header_ = new ResHeader();

        public CheckQrCodeResMsg() {
        }
    }

    public CheckQrCodeRes() {
    }

    @Override // com.huawei.hms.support.api.im.fullsdkadapter.base.Response
    public int getErrorCode() {
        return this.resMsg_.header_.error_code_;
    }

    @Override // com.huawei.hms.support.api.im.fullsdkadapter.base.Response
    public String getErrorReason() {
        return this.resMsg_.header_.error_reason_;
    }

    @Override // com.huawei.hms.support.api.im.fullsdkadapter.base.Response
    public String getData() {
        // Returns whatever string is in qrCodeResult_, which stays null until something fills it.
        return this.resMsg_.body_.qrCodeResult_;
    }
}
