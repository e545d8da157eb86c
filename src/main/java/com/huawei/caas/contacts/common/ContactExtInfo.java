/*
 * Holds the extra contact details that BaseContactEntity keeps in extendInfo: a further phone
 * number, friend account IDs and two Integer flags, all in plain get and set pairs.
 */
package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * The extended info of contact
 *
 */
public class ContactExtInfo {
    /**
     * Unlike BaseContactEntity.setPhoneNumber, setNextPhoneNumber stores its input unchanged, with
     * no country code formatting.
     */
    private String nextPhoneNumber;

    private String friendAccountId;

    private String friendVoipAccountId;

    /**
     * pstnContact and tvMask are boxed, so null means unset and prints as null rather than 0.
     */
    private Integer pstnContact;

    private Integer tvMask;

    public String getFriendAccountId() {
        return friendAccountId;
    }

    public String getFriendVoipAccountId() {
        return friendVoipAccountId;
    }

    public String getNextPhoneNumber() {
        return nextPhoneNumber;
    }

    public Integer getPstnContact() {
        return pstnContact;
    }

    public Integer getTvMask() {
        return tvMask;
    }

    public void setFriendAccountId(String friendAccountId) {
        this.friendAccountId = friendAccountId;
    }

    public void setFriendVoipAccountId(String friendVoipAccountId) {
        this.friendVoipAccountId = friendVoipAccountId;
    }

    public void setNextPhoneNumber(String nextPhoneNumber) {
        this.nextPhoneNumber = nextPhoneNumber;
    }

    public void setPstnContact(Integer pstnContact) {
        this.pstnContact = pstnContact;
    }

    public void setTvMask(Integer tvMask) {
        this.tvMask = tvMask;
    }

    @Override
    public String toString() {
        // The three string fields go through MoreStrings.toSafeString; the two Integer fields are
        // appended as they are.
        return "ContactExtInfo{"
            + "nextPhoneNumber = "
            + MoreStrings.toSafeString(nextPhoneNumber)
            + ", friendAccountId = "
            + MoreStrings.toSafeString(friendAccountId)
            + ", friendVoipAccountId = "
            + MoreStrings.toSafeString(friendVoipAccountId)
            + ", pstnContact = "
            + pstnContact
            + ", tvMask = "
            + tvMask
            + '}';
    }
}
