/*
 * Carries the target user, source type and group for the other-user-info request, next to the
 * inherited package and module fields.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.otheruserinfo;

import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class OtherUserInfoReqBody extends RequestBody {
    public String dstUserID_;
    public Integer srcType_;
    public String groupId_;

    public OtherUserInfoReqBody() {
        super();
    }
}
