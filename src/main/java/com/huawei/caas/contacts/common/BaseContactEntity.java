/*
 * Shared contact fields used by ContactEntity and ContactInfoEntity, kept in plain get and set
 * pairs that are all final, so subclasses add fields but cannot change how these are read or
 * stored. The phone number setter is the only one that transforms its input. toString returns a
 * field list without braces, which subclasses wrap in their own name.
 */
package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;

/**
 * Abstract Entity for the contact information
 *
 */
public abstract class BaseContactEntity {
    protected Long contactId;

    protected String nickName;

    protected String phoneNumber;

    /**
     * A primitive, so an unset role reads as 0, while the boxed fields read as null.
     */
    protected int role;

    protected String remark;

    protected Integer registerStatus;

    protected ContactExtInfo extendInfo;

    public final Long getContactId() {
        return contactId;
    }

    public final ContactExtInfo getExtendInfo() {
        return extendInfo;
    }

    public final String getNickName() {
        return nickName;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    public final Integer getRegisterStatus() {
        return registerStatus;
    }

    public final String getRemark() {
        return remark;
    }

    public final int getRole() {
        return role;
    }

    public final void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public final void setExtendInfo(ContactExtInfo extendInfo) {
        this.extendInfo = extendInfo;
    }

    public final void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public final void setPhoneNumber(String phoneNumber) {
        // The value kept is the output of PhoneNumberUtils.formatPhoneNumberWithCountryCode, so
        // getPhoneNumber returns the formatted form, not the string passed in.
        this.phoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber);
    }

    public final void setRegisterStatus(Integer registerStatus) {
        this.registerStatus = registerStatus;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final void setRole(int role) {
        this.role = role;
    }

    @Override
    public String toString() {
        // extendInfo is appended through its own toString, which runs its string fields through
        // MoreStrings.toSafeString; a null extendInfo prints as null.
        return "contactId = "
            + contactId
            + ", nickName = "
            + MoreStrings.toSafeString(nickName)
            + ", phoneNumber = "
            + MoreStrings.toSafeString(phoneNumber)
            + ", role = "
            + role
            + ", remark = "
            + MoreStrings.toSafeString(remark)
            + ", registerStatus = "
            + registerStatus
            + ", extendInfo = "
            + extendInfo;
    }
}
