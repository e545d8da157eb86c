/*
 * Event object carrying a single boolean flag, set once in the constructor and read through
 * getIsUpdate.
 */
package com.huawei.message.setting.officialaccount.event;

public class UpdateChatEvent {
    private boolean mIsUpdate;

    public UpdateChatEvent(boolean isUpdate) {
        mIsUpdate = isUpdate;
    }

    public boolean getIsUpdate() {
        return mIsUpdate;
    }
}
