/*
 * Holds the result of a group setting action: which action ran, taken from the nested enum, and
 * the global id of the group it acted on. It extends CommonActionResponse.
 */
package com.huawei.himsg.groupsetting;

import androidx.annotation.NonNull;

import com.huawei.himsg.model.CommonActionResponse;

public class GroupSettingActionResponse extends CommonActionResponse {
    private GroupSettingActionCode mActionCode;

    private String mGlobalGroupId;

    /**
     * The field has no default value, so callers should call setActionCode before reading it.
     */
    @NonNull
    public GroupSettingActionCode getActionCode() {
        return mActionCode;
    }

    public String getGlobalGroupId() {
        return mGlobalGroupId;
    }

    /**
     * action code defined
     */
    public enum GroupSettingActionCode {
        TRANSFER,
        LEAVE,
        DISMISS,
        USER_GROUP_TAG,
        GROUP_TAG,
        GROUP_NAME,
        GROUP_NOTICE,
        GROUP_ALIAS,
        GROUP_DESCRIPTION,
    }

    public void setActionCode(@NonNull GroupSettingActionCode actionCode) {
        this.mActionCode = actionCode;
    }

    public void setGlobalGroupId(String globalGroupId) {
        this.mGlobalGroupId = globalGroupId;
    }
}
