/*
 * Builds the "sns.checkQrCode" request. The field initializer creates the nested body before the
 * constructor runs, so the constructor can store the QR code string and the caller's package and
 * module names straight into it, then set the inherited header.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.checkqrcode;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class CheckQrCodeReq extends Request {
    CheckQrCodeReqBody body_ = new CheckQrCodeReqBody();

    public CheckQrCodeReq(String qrCode, String packageName, String moduleName) {
        this.header_ = new ReqHeader("sns.checkQrCode", true);
        this.body_.qrCode_ = qrCode;
        this.body_.packageName_ = packageName;
        this.body_.moduleName_ = moduleName;
    }

    public static class CheckQrCodeReqBody extends RequestBody {
        public String qrCode_;

        public CheckQrCodeReqBody() {
        }
    }
}
