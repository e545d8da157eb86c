/*
 * Unwraps the "sns.getStrangeUserInfo" reply. resMsg_ holds a header and a body, and the getters
 * read the error code, the error reason and the stranger's user info string from them.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.getstrangeuserinfo;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

// 获取陌生人信息响应"sns.getStrangeUserInfo"
@SuppressWarnings("WeakerAccess")
public class GetStrangeUserInfoRes extends Response {
    GetStrangeUserInfoResMsg resMsg_ = new GetStrangeUserInfoResMsg();

    public static class GetStrangeUserInfoResBody extends JsonBean {
        public String otherUserInfo_;
    }

    /**
     * Header and body both start non-null, so the getters' chained reads do not fail on a freshly
     * built message.
     */
    public static class GetStrangeUserInfoResMsg extends JsonBean {
        public ResHeader header_ = new ResHeader();
        public GetStrangeUserInfoResBody body_ = new GetStrangeUserInfoResBody();
    }

    @Override
    public int getErrorCode() {
        return resMsg_.header_.error_code_;
    }

    @Override
    public String getData()  {
        return resMsg_.body_.otherUserInfo_;
    }

    @Override
    public String getErrorReason() {
        return resMsg_.header_.error_reason_;
    }
}
