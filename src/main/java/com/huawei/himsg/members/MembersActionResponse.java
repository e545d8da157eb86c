/*
 * Extends the shared action response with which member action was taken (invite, delete or owner
 * confirm) and the global id of the group it applies to.
 */
package com.huawei.himsg.members;

import androidx.annotation.NonNull;

import com.huawei.himsg.model.CommonActionResponse;

public class MembersActionResponse extends CommonActionResponse {

    /**
     * An enumeration of MembersActionCode
     */
    public enum MembersActionCode {
        INVITE,
        DELETE,
        OWNER_CONFIRM
    }

    /**
     * No default is set, so this stays null until setActionCode runs even though the getter is
     * marked non-null.
     */
    private MembersActionCode mActionCode;

    private String mGlobalGroupId;

    @NonNull
    public MembersActionCode getActionCode() {
        return mActionCode;
    }

    public String getGlobalGroupId() {
        return mGlobalGroupId;
    }

    public void setActionCode(@NonNull MembersActionCode actionCode) {
        mActionCode = actionCode;
    }

    public void setGlobalGroupId(String globalGroupId) {
        mGlobalGroupId = globalGroupId;
    }
}
