/*
 * Builds the "sns.replyAddFriend" request by copying the friend's id, the reply code, an answer
 * note and the caller's identity into the body.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.replyaddfriend;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;

public class ReplyAddFriendReq extends Request {

    ReplyAddFriendReqBody body_ = new ReplyAddFriendReqBody();

    public ReplyAddFriendReq(String friendUid, int reply, String answerNote, String packageName, String moudleName) {
        header_ = new ReqHeader("sns.replyAddFriend", true);
        body_.friendUid_ = friendUid;
        // ReplyEnum.getValue gives the codes 1 and 2, but the constructor itself accepts any int
        // here.
        body_.reply_ = reply;
        body_.answerNote_ = answerNote;
        body_.packageName_ = packageName;
        body_.moduleName_ = moudleName;
    }
}
