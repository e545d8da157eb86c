/*
 * Carries a phone number and SMS code for a phone verification request on top of BaseEntity,
 * formatting the number when it is set and checking both values in isValid.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * 校验手机号操作的实体类。
 *
 */
public class VerifyPhoneNumberEntity extends BaseEntity {
    private String phoneNumber;

    private String smsCode;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSmsCode() {
        return smsCode;
    }

    @Override
    public boolean isValid() {
        // Valid only if the BaseEntity checks pass and both regex checks accept their value,
        // evaluated in this order with short-circuiting.
        return super.isValid()
                && RegexUtils.isPhoneNumberValid(phoneNumber, true)
                && RegexUtils.isSmsCode(smsCode, true);
    }

    public void setPhoneNumber(String phoneNumber) {
        // Stores the output of formatPhoneNumberWithCountryCode, not the raw argument, so
        // getPhoneNumber and isValid both see the formatted value.
        this.phoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber);
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    @Override
    public String toString() {
        return "VerifyPhoneNumberEntity{" + super.toString() + ", phoneNumber = "
                + MoreStrings.toSafeString(phoneNumber)
                + ", smsCode = " + MoreStrings.toSafeString(smsCode) + '}';
    }
}
