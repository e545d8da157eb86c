package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * check modify device notes entity
 *
 */
public class ModifyDeviceNotesEntity {
    private String accountId;

    private String deviceComId;

    private String deviceNotes;

    /**
     * get account Id.
     *
     * @return account Id
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * get device Com Id.
     *
     * @return device Com Id
     */
    public String getDeviceComId() {
        return deviceComId;
    }

    /**
     * get device Notes.
     *
     * @return device Notes
     */
    public String getDeviceNotes() {
        return deviceNotes;
    }

    /**
     * check all fields
     *
     * @return true:all fields is valid
     */
    public boolean isValid() {
        // deviceNotes is not checked, so any value, including null, passes.
        return RegexUtils.isAccountId(accountId, true) && RegexUtils.isDeviceComId(deviceComId);
    }

    /**
     * set account Id.
     * 
     * @param accountId accountId
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * set device Com Id.
     * 
     * @param deviceComId deviceComId
     */
    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    /**
     * set device Notes.
     * 
     * @param deviceNotes deviceNotes
     */
    public void setDeviceNotes(String deviceNotes) {
        this.deviceNotes = deviceNotes;
    }

    @Override
    public String toString() {
        return "ModifyDeviceNotesEntity{" + "accountId = " + MoreStrings.toSafeString(accountId)
                + ", deviceComId = " + MoreStrings.toSafeString(deviceComId)
                + ", deviceNotes = " + MoreStrings.toSafeString(deviceNotes)
                + '}';
    }
}
