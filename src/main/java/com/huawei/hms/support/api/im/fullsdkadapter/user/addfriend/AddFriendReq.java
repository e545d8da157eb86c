/*
 * Builds the request for the "sns.addFriend" command. The constructor fills a fresh
 * AddFriendReqBody from the friend id, the verification note, the optional AddFriendRequest and
 * the caller's package and module names, and sets the inherited header.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.addfriend;

import com.huawei.hms.support.api.im.entity.sns.AddFriendRequest;
import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;

public class AddFriendReq extends Request {
    AddFriendReqBody body_;

    public AddFriendReq(String friendUId, String verifyNote, AddFriendRequest addFriendRequest, String packageName, String moduleName) {
        this.body_ = new AddFriendReqBody();
        this.header_ = new ReqHeader("sns.addFriend", true);
        this.body_.friendUId_ = friendUId;
        this.body_.verifyNote_ = verifyNote;
        // A null addFriendRequest is allowed; the phone digest, remark name, both origins and
        // extra info then stay null.
        if (addFriendRequest != null) {
            this.body_.phoneDigest_ = addFriendRequest.getPhoneDigest();
            this.body_.remarkName_ = addFriendRequest.getRemarkName();
            this.body_.friendOrigin_ = addFriendRequest.getFriendOrigin();
            this.body_.myOrigin_ = addFriendRequest.getMyOrigin();
            this.body_.extInfo_ = addFriendRequest.getExtInfo();
        }
        this.body_.packageName_ = packageName;
        this.body_.moduleName_ = moduleName;
    }
}
