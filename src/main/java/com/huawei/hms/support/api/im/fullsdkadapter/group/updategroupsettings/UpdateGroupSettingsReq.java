/*
 * Builds the request for the "sns.updateGroupSettings" operation, storing the group id, the two
 * flag strings and the caller's package and module names in an UpdateGroupSettingsReqBody.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.updategroupsettings;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class UpdateGroupSettingsReq extends Request {
    UpdateGroupSettingsReqBody body_ = new UpdateGroupSettingsReqBody();

    /**
     * setFlag and stickFlag are kept as strings and passed on unchanged; no value is checked here.
     */
    public UpdateGroupSettingsReq(String groupId, String setFlag, String stickFlag, String packageName, String moduleName) {
        header_ = new ReqHeader("sns.updateGroupSettings", true);
        body_.groupId_ = groupId;
        body_.setFlag_ = setFlag;
        body_.stickFlag_ = stickFlag;
        body_.packageName_ = packageName;
        body_.moduleName_ = moduleName;
    }

    public static class UpdateGroupSettingsReqBody extends RequestBody {
        String groupId_;
        String setFlag_;
        String stickFlag_;
    }
}
