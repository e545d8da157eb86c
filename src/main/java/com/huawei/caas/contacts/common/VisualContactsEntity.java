package com.huawei.caas.contacts.common;

import com.google.gson.annotations.Expose;
import com.huawei.caas.common.utils.MoreStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * VisualContactsEntity
 *
 */
public class VisualContactsEntity {
    /**
     * Account id.
     */
    private String accountId;

    /**
     * Device id.
     */
    @Expose(deserialize = false, serialize = true)
    private String deviceId;

    /**
     * contact list.
     */
    private List<String> phoneNumberList;

    /**
     * constructor.
     */
    public VisualContactsEntity() {
        // The list is created here and no setter replaces it, so addPhoneNumberList and
        // getPhoneNumberList never see null.
        phoneNumberList = new ArrayList<>();
    }

    /**
     * add phone number.
     *
     * @param phoneNumber phoneNumber
     */
    public void addPhoneNumberList(String phoneNumber) {
        // Entries are appended as given, with no formatting, deduplication or size limit.
        phoneNumberList.add(phoneNumber);
    }

    /**
     * get account id.
     *
     * @return account id
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * get device id.
     *
     * @return device id
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * get contact list.
     *
     * @return contact list.
     */
    public List<String>getPhoneNumberList() {
        // This returns the live list, so changes made by the caller show up in this entity.
        return phoneNumberList;
    }

    /**
     * set account id.
     *
     * @param accountId account id
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * set device id.
     *
     * @param deviceId device id
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // The whole number list goes through toSafeString as one string, so this output can be
        // logged.
        return "VisualContactsEntity{" +
                "accountId = " + MoreStrings.toSafeString(accountId) +
                ", deviceId = " + MoreStrings.toSafeString(deviceId) +
                ", phoneNumberList = " + MoreStrings.toSafeString(phoneNumberList.toString()) +
                '}';
    }
}
