package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * check modify profile picture entity
 *
 */
public class ModifyProfilePictureEntity {
    private String accountId;

    /**
     * Integer rather than int, so null can mean the value was not given.
     */
    private Integer profilePictureNotify;

    private String profilePicturePrivacy;

    /**
     * get account Id.
     *
     * @return account Id
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * get profile picture notify.
     *
     * @return profile picture notify flag
     */
    public Integer getProfilePictureNotify() {
        return profilePictureNotify;
    }

    /**
     * get profile picture privacy.
     *
     * @return profile picture privacy flag
     */
    public String getProfilePicturePrivacy() {
        return profilePicturePrivacy;
    }

    /**
     * check all fields
     *
     * @return true:all fields is valid
     */
    public boolean isValid() {
        // Only accountId is checked; both picture fields may be null or any value.
        return RegexUtils.isAccountId(accountId, true);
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
     * set profile picture notify.
     * 
     * @param profilePictureNotify profilePictureNotify
     */
    public void setProfilePictureNotify(Integer profilePictureNotify) {
        this.profilePictureNotify = profilePictureNotify;
    }

    /**
     * set profile picture privacy.
     * 
     * @param profilePicturePrivacy profilePicturePrivacy
     */
    public void setProfilePicturePrivacy(String profilePicturePrivacy) {
        this.profilePicturePrivacy = profilePicturePrivacy;
    }

    @Override
    public String toString() {
        // Only accountId is masked; the notify and privacy values are printed as they are.
        return "ModifyProfilePictureEntity{" + "accountId = " + MoreStrings.toSafeString(accountId)
                + ", profilePictureNotify = " + profilePictureNotify
                + ", profilePicturePrivacy = " + profilePicturePrivacy
                + '}';
    }
 
}
