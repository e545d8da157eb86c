/*
 * Extends ImKitBaseReq with a @Packed group id and verify note, settable either through the
 * constructor or through the setters.
 */
package com.huawei.hms.support.api.groupmanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

public class ApplyForJoinGroupReq extends ImKitBaseReq {
    @Packed
    private String groupId;

    @Packed
    private String verifyNote;

    public ApplyForJoinGroupReq() {}

    /**
     * Both arguments are Strings in the order groupId then verifyNote; passing them the other way
     * round still compiles.
     */
    public ApplyForJoinGroupReq(String groupId, String verifyNote) {
        this.groupId = groupId;
        this.verifyNote = verifyNote;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getVerifyNote() {
        return this.verifyNote;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setVerifyNote(String verifyNote) {
        this.verifyNote = verifyNote;
    }
}
