/*
 * Holds the reply to a group-settings update: a ResHeader supplies the error code and reason, and
 * an UpdateGroupSettingsResBody supplies the result string that getData returns.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.updategroupsettings;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class UpdateGroupSettingsRes extends Response {
    UpdateGroupSettingsResMsg resMsg_ = new UpdateGroupSettingsResMsg();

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
        // Returns null while the reply has left groupSettingResult_ unset, since only the body
        // object, not its field, is created in advance.
        return resMsg_.body_.groupSettingResult_;
    }

    public static class UpdateGroupSettingsResBody extends JsonBean {
        public String groupSettingResult_;
    }

    public static class UpdateGroupSettingsResMsg extends JsonBean {
        public UpdateGroupSettingsResBody body_ = new UpdateGroupSettingsResBody();
        public ResHeader header_ = new ResHeader();
    }
}
