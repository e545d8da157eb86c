/*
 * Unwraps the "sns.getGroupUserInfo" reply. resMsg_ holds a header and a body, and the getters
 * read the error code, the error reason and the member's user info string from them.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.getgroupuserinfo;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

// 获取群成员的基本用户信息响应"sns.getGroupUserInfo"
@SuppressWarnings("WeakerAccess")
public class GetGroupUserInfoRes extends Response {
    GetGroupUserInfoResMsg resMsg_ = new GetGroupUserInfoResMsg();

    public static class GetGroupUserInfoResBody extends JsonBean
    {
        public String otherUserInfo_;
    }

    /**
     * Header and body both start non-null, so the getters' chained reads do not fail on a freshly
     * built message.
     */
    public static class GetGroupUserInfoResMsg extends JsonBean
    {
        public ResHeader header_ =new ResHeader();
        public GetGroupUserInfoResBody body_ = new GetGroupUserInfoResBody();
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
