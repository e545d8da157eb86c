/*
 * Extends ImKitBaseReq with a user id, a verify note and a nested AddFriendRequest, all @Packed,
 * so one request object carries the target user and the detailed add-friend data together.
 */
package com.huawei.hms.support.api.usermanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

public class AddFriendAllReq extends ImKitBaseReq {
    @Packed
    private AddFriendRequest addFriendReq;

    @Packed
    private String userId;

    @Packed
    private String verifyNote;

    public AddFriendAllReq() {
    }

    /**
     * Argument order is userId, verifyNote, addFriendReq; the nested request is stored by
     * reference, so later changes made through its own setters show up here.
     */
    public AddFriendAllReq(String userId, String verifyNote, AddFriendRequest addFriendReq) {
        this.userId = userId;
        this.verifyNote = verifyNote;
        this.addFriendReq = addFriendReq;
    }

    public AddFriendRequest getAddFriendReq() {
        return this.addFriendReq;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getVerifyNote() {
        return this.verifyNote;
    }

    public void setAddFriendReq(AddFriendRequest addFriendReq) {
        this.addFriendReq = addFriendReq;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVerifyNote(String verifyNote) {
        this.verifyNote = verifyNote;
    }
}
