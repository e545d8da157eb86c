/*
 * Holds the reply to the group settings call as a message made of a header and a nested body.
 * getData reads the setting string from the body, and the error accessors read the header. Nothing
 * in this class writes these fields.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.getgroupsettings;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class GetGroupSettingsRes extends Response {
    GetGroupSettingsResMsg resMsg_ = new GetGroupSettingsResMsg();

    public GetGroupSettingsRes() {
    }

    public static class GetGroupSettingsResBody extends JsonBean {
        public String groupSetting_;

        public GetGroupSettingsResBody() {
        }
    }

    public static class GetGroupSettingsResMsg extends JsonBean {
        /**
         * body_ and header_ are both built with the message, so the chained reads in the getters
         * do not throw on a fresh instance. In that case getData returns null.
         */
        public GetGroupSettingsRes.GetGroupSettingsResBody body_ = new GetGroupSettingsRes.GetGroupSettingsResBody();
        public ResHeader header_ = new ResHeader();

        public GetGroupSettingsResMsg() {
        }
    }

    @Override
    public String getData() {
        return this.resMsg_.body_.groupSetting_;
    }

    @Override
    public int getErrorCode() {
        return this.resMsg_.header_.error_code_;
    }

    @Override
    public String getErrorReason() {
        return this.resMsg_.header_.error_reason_;
    }
}
