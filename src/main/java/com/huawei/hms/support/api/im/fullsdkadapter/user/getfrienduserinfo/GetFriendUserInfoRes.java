/*
 * Unwraps the "sns.getFriendUserInfo" reply. resMsg_ mirrors the message as a header plus a body,
 * and the three getters read the error code, the error reason and the user info string from it.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.getfrienduserinfo;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

// 获取好友用户信息响应"sns.getFriendUserInfo"
@SuppressWarnings("WeakerAccess")
public class GetFriendUserInfoRes extends Response {
    GetFriendUserInfoResMsg resMsg_ = new GetFriendUserInfoResMsg();

    public static class GetFriendUserInfoResBody extends JsonBean {
        public String otherUserInfo_;
    }

    /**
     * Header and body both start non-null, so the getters' chained reads do not fail on a freshly
     * built message.
     */
    public static class GetFriendUserInfoResMsg extends JsonBean {
        public ResHeader header_ = new ResHeader();
        public GetFriendUserInfoResBody body_ = new GetFriendUserInfoResBody();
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
