package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * check migrate VoIP entity
 *
 */
public class MigrateVoIPEntity {

    private String accountId;

    private String deviceComId;

    private int deviceType;

    private String newDeviceId;

    private String newDeviceModel;

    private String oldDeviceId;

    /**
     * Held as a JSON string rather than a ProfileEntity; setProfile serializes and getProfile
     * parses again on each call, so a returned ProfileEntity is a fresh object and editing it does
     * not change this entity.
     */
    private String profile;

    /**
     * get Account Id
     *
     * @return Account Id
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * get Device Com Id
     *
     * @return Device Com Id
     */
    public String getDeviceComId() {
        return deviceComId;
    }

    /**
     * get Device Type
     *
     * @return Device Type
     */
    public int getDeviceType() {
        return deviceType;
    }

    /**
     * get New Device Id
     *
     * @return New Device Id
     */
    public String getNewDeviceId() {
        return newDeviceId;
    }

    /**
     * get New Device Model
     *
     * @return New Device Model
     */
    public String getNewDeviceModel() {
        return newDeviceModel;
    }

    /**
     * get Old Device Id
     *
     * @return Old Device Id
     */
    public String getOldDeviceId() {
        return oldDeviceId;
    }

    /**
     * get Profile
     *
     * @return Profile
     */
    public ProfileEntity getProfile() {
        // A null profile string returns null without calling the parser; a non-null string is
        // parsed on every call.
        if (profile == null) {
            return null;
        }
        return GsonUtils.parseObject(profile, ProfileEntity.class);
    }

    /**
     * get profile string
     *
     * @return profile string
     */
    public String getProfileStr() {
        return profile;
    }

    /**
     * check all fields
     *
     * @return true:all fields is valid
     */
    public boolean isValid() {
        // Account id, device type and new device model are checked with the strict flag true, and
        // profile with false; deviceComId and both device ids have no flag. The chain stops at the
        // first failing check.
        return RegexUtils.isAccountId(accountId, true)
                && RegexUtils.isDeviceIdValid(oldDeviceId)
                && RegexUtils.isDeviceIdValid(newDeviceId)
                && RegexUtils.isDeviceType(deviceType, true)
                && RegexUtils.isDeviceModel(newDeviceModel, true)
                && RegexUtils.isDeviceComId(deviceComId)
                && RegexUtils.isProfile(profile, false);
    }

    /**
     * set Account Id
     *
     * @param accountId Account Id
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * set Device Com Id
     *
     * @param deviceComId Device Com Id
     */
    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    /**
     * set Device Type
     *
     * @param deviceType Device Type
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * set New Device Id
     *
     * @param newDeviceId New Device Id
     */
    public void setNewDeviceId(String newDeviceId) {
        this.newDeviceId = newDeviceId;
    }

    /**
     * set New Device Model
     *
     * @param newDeviceModel New Device Model
     */
    public void setNewDeviceModel(String newDeviceModel) {
        this.newDeviceModel = newDeviceModel;
    }

    /**
     * set Old Device Id
     *
     * @param oldDeviceId Old Device Id
     */
    public void setOldDeviceId(String oldDeviceId) {
        this.oldDeviceId = oldDeviceId;
    }

    /**
     * set Profile
     *
     * @param profile Profile
     */
    public void setProfile(ProfileEntity profile) {
        // Stores the serialized form of the profile, so later changes to the passed object are not
        // seen here.
        this.profile = GsonUtils.parseJsonString(profile);
    }

    @Override
    public String toString() {
        // Identifiers pass through MoreStrings.toSafeString before being logged; deviceType and
        // the raw profile JSON are printed unmasked.
        return "MigrateVoIPEntity{" + "accountId = " + MoreStrings.toSafeString(accountId)
                + ", oldDeviceId = " + MoreStrings.toSafeString(oldDeviceId)
                + ", deviceType = " + deviceType
                + ", deviceComId = " + MoreStrings.toSafeString(deviceComId)
                + ", newDeviceId = " + MoreStrings.toSafeString(newDeviceId)
                + ", newDeviceModel = " + MoreStrings.toSafeString(newDeviceModel)
                + ", profile = " + (profile == null ? null : profile.toString())
                + '}';
    }
}
