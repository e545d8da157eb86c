/*
 * Represents the reply to a notification-status update and exposes only the error code and reason,
 * taken from the header inside resMsg_.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.chat.updatenotifystatus;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * 更新消息通知状态信息的响应对象
 *
 */
public class UpdateNotifyStatusRes extends Response {
    /**
     * Created with its header at construction, so getErrorCode and getErrorReason have an object
     * to read even before values are filled in.
     */
    UpdateNotifyStatusRes.UpdateNotifyStatus resMsg_ = new UpdateNotifyStatusRes.UpdateNotifyStatus();

    public UpdateNotifyStatusRes() {
    }

    @Override
    public int getErrorCode() {
        return this.resMsg_.header_.error_code_;
    }

    @Override
    public String getErrorReason() {
        return this.resMsg_.header_.error_reason_;
    }

    @Override
    public String getData() {
        // Returns an empty string because this reply has no data part.
        return "";
    }

    public static class UpdateNotifyStatus extends JsonBean {
        public ResHeader header_ = new ResHeader();

        public UpdateNotifyStatus() {
        }
    }
}
