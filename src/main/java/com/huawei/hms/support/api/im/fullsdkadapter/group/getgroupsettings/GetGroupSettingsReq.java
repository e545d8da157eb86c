/*
 * Builds the request for the "sns.getGroupSetting" call. It sets the header and writes the group
 * id and the package and module names into a nested body that is created with the field.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.getgroupsettings;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class GetGroupSettingsReq extends Request {
    GetGroupSettingsReq.GetGroupSettingsReqBody body_ = new GetGroupSettingsReq.GetGroupSettingsReqBody();

    public GetGroupSettingsReq(String groupId_, String packageName_, String moduleName_) {
        this.header_ = new ReqHeader("sns.getGroupSetting", true);
        this.body_.groupId_ = groupId_;
        this.body_.packageName_ = packageName_;
        this.body_.moduleName_ = moduleName_;
    }

    public static class GetGroupSettingsReqBody extends RequestBody {
        /**
         * This field is package-private, unlike the public fields of the other request bodies, so
         * only code in this package can read it directly.
         */
        String groupId_;

        public GetGroupSettingsReqBody() {
        }
    }
}
