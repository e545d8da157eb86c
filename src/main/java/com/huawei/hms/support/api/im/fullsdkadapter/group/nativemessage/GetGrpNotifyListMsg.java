/*
 * Builds the request for the "sns.getGrpNotifyList" operation and reads its reply. Request fills a
 * ReqBody with the paging inputs and the caller's package and module names, and Result exposes the
 * error code, reason and body held in a ResMsg. The reply body is kept as one string, so getData
 * hands the notify list to the caller unparsed.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.nativemessage;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;
import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class GetGrpNotifyListMsg {
    public static class Request extends com.huawei.hms.support.api.im.fullsdkadapter.base.Request {
        ReqBody body_ = new ReqBody();

        public Request(String lastUpdateTime, Integer maxNum, String packageName, String moduleName) {
            header_ = new ReqHeader("sns.getGrpNotifyList", true);
            body_.lastUpdateTime_ = lastUpdateTime;
            // A null maxNum leaves maxNum_ null; any other value is sent as text, so 20 becomes
            // "20".
            if (maxNum != null) {
                body_.maxNum_ = String.valueOf(maxNum);
            }
            // packageName_ and moduleName_ are not declared in ReqBody, so these assignments fill
            // fields inherited from RequestBody.
            body_.packageName_ = packageName;
            body_.moduleName_ = moduleName;
        }
    }

    public static class ReqBody extends RequestBody {
        public String lastUpdateTime_;
        public String maxNum_;
    }

    public static class Result extends Response {
        ResMsg resMsg_ = new ResMsg();

        @Override
        public int getErrorCode() {
            return resMsg_.header_.error_code_;
        }

        @Override
        public String getErrorReason() {
            return resMsg_.header_.error_reason_;
        }

        @Override
        public String getData() {
            return resMsg_.body_;
        }
    }

    public static class ResMsg extends JsonBean {
        public ResHeader header_ = new ResHeader();
        public String body_;
    }
}
