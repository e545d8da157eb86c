/*
 * Builds the request that resets notify messages. The package and module names go into the body,
 * and the method name goes into the header.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.chat.resetnotifymessage;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class ResetNotifyMessageReq extends Request {
    RequestBody body_;

    public ResetNotifyMessageReq(String packageName, String selfModuleName, String moduleName) {
        // A fresh RequestBody is created for each request, and the three names are stored without
        // checks, so null values pass straight through.
        body_ = new RequestBody();
        body_.packageName_ = packageName;
        body_.selfModuleName_ = selfModuleName;
        body_.moduleName_ = moduleName;
        header_ = new ReqHeader("im.resetNotifyMessage", true);
    }
}
