/*
 * Carries a request to change a contact phone number for an account's device, with the account id,
 * device id and scenario coming from BaseEntity. Callers fill it through the setters, which store
 * phone numbers already formatted with a country code, and then call isValid before using it.
 * toString passes the string fields through MoreStrings.toSafeString for logging.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * check modify contact number entity
 *
 */
public class ModifyContactNumEntity extends BaseEntity {

    private String newPhoneNumber;

    private int operationType;

    private String phoneNumber;

    private String smsCode;

    /**
     * get New Phone Number.
     *
     * @return newPhoneNumber
     */
    public String getNewPhoneNumber() {
        return newPhoneNumber;
    }

    /**
     * get Operation Type.
     *
     * @return operationType
     */
    public int getOperationType() {
        return operationType;
    }

    /**
     * get Phone Number.
     *
     * @return phoneNumber
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * get SmsCode.
     *
     * @return smsCode
     */
    public String getSmsCode() {
        return smsCode;
    }

    /**
     * The checks are chained with &&, so the first one that fails stops the rest. The SMS code
     * check gets true as its second argument only when operationType equals the ordinal of
     * OperationTypeEnum.ADD, so reordering that enum's constants changes which operation code
     * triggers it.
     */
    @Override
    public boolean isValid() {
        return RegexUtils.isAccountId(accountId, true)
                && RegexUtils.isDeviceIdValid(deviceId)
                && RegexUtils.isOperationType(operationType)
                && RegexUtils.isPhoneNumberValid(phoneNumber, true)
                && RegexUtils.isSmsCode(smsCode, OperationTypeEnum.ADD.ordinal() == operationType);
    }

    /**
     * set New Phone Number.
     * 
     * @param newPhoneNumber newPhoneNumber
     */
    public void setNewPhoneNumber(String newPhoneNumber) {
        // The value is stored already formatted, so getNewPhoneNumber returns the formatted
        // number, not the raw input.
        this.newPhoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(newPhoneNumber);
    }

    /**
     * set Operation Type.
     * 
     * @param operationType operationType
     */
    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    /**
     * set Phone Number.
     * 
     * @param phoneNumber phoneNumber
     */
    public void setPhoneNumber(String phoneNumber) {
        // Stored formatted, so isValid and getPhoneNumber both see the country-code form.
        this.phoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber);
    }

    /**
     * set SmsCode.
     * 
     * @param smsCode smsCode
     */
    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    @Override
    public String toString() {
        // operationType and scenario are printed as they are; every other field goes through
        // toSafeString.
        return "ModifyContactNumEntity{" + "accountId = " + MoreStrings.toSafeString(accountId)
                + ", deviceId = " + MoreStrings.toSafeString(deviceId)
                + ", operationType = " + operationType
                + ", phoneNumber = " + MoreStrings.toSafeString(phoneNumber)
                + ", newPhoneNumber = " + MoreStrings.toSafeString(newPhoneNumber)
                + ", smsCode = " + MoreStrings.toSafeString(smsCode)
                + ", scenario = " + scenario
                + '}';
    }
}
