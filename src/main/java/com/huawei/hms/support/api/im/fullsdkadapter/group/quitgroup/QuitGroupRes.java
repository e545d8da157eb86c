/*
 * Holds the reply to a quit-group request, split into a header for the outcome and a body for the
 * result string; each of the three overrides reads through resMsg_ into one of these parts.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.quitgroup;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class QuitGroupRes extends Response {
    QuitGroupResMsg resMsg_ = new QuitGroupResMsg();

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
        // Reads the nested body's groupResult_, which stays null unless the reply fills it.
        return resMsg_.body_.groupResult_;
    }

    public static class QuitGroupResMsg extends JsonBean {
        public QuitGroupResBody body_ = new QuitGroupResBody();
        public ResHeader header_ = new ResHeader();
    }

    public static class QuitGroupResBody extends JsonBean {
        public String groupResult_;
    }
}
