/*
 * Holds the fields of an add-friend request body, on top of the package and module name fields
 * inherited from RequestBody; AddFriendReq creates it and then fills it field by field.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.addfriend;

import com.huawei.hms.support.api.im.entity.sns.Origin;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class AddFriendReqBody extends RequestBody {
    public String extInfo_;
    public Origin friendOrigin_;
    public String friendUId_;
    public Origin myOrigin_;
    public String phoneDigest_;
    public String remarkName_;
    public String userId_;
    public String verifyNote_;

    public AddFriendReqBody() {
    }
}
