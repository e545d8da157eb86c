/*
 * Extends ImKitBaseReq with a friend uid, an answer note and an int reply, all @Packed and stored
 * and returned unchanged.
 */
package com.huawei.hms.support.api.usermanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

public class ReplyAddFriendReq extends ImKitBaseReq {
    @Packed
    private String answerNote;

    @Packed
    private String friendUid;

    /**
     * A primitive int with no range check, so any value is accepted and an unset reply reads as 0.
     */
    @Packed
    private int reply;

    public String getAnswerNote() {
        return this.answerNote;
    }

    public String getFriendUid() {
        return this.friendUid;
    }

    public int getReply() {
        return this.reply;
    }

    public void setAnswerNote(String answerNote) {
        this.answerNote = answerNote;
    }

    public void setFriendUid(String friendUid) {
        this.friendUid = friendUid;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }
}
