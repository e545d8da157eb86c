/*
 * Event object pairing an official account id with a boolean flag, both final and set in the
 * constructor, so a receiver knows which account the flag concerns.
 */
package com.huawei.message.setting.officialaccount.event;

public class UpdateSettingEvent {
    private final boolean isUpdate;
    private final String mOfficialAccountId;

    public UpdateSettingEvent(String officialAccountId, boolean isUpdate) {
        mOfficialAccountId = officialAccountId;
        this.isUpdate = isUpdate;
    }

    public boolean getIsUpdate() {
        return isUpdate;
    }

    public String getOfficialAccountId() {
        return mOfficialAccountId;
    }
}
