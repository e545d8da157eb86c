/*
 * Package-private body for the reply-add-friend request, holding the friend id, reply code and
 * note.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.replyaddfriend;

import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

class ReplyAddFriendReqBody extends RequestBody {
    public String friendUid_;
    public int reply_;
    public String answerNote_;

    public ReplyAddFriendReqBody() {
        super();
    }
}
