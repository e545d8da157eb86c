/*
 * Requests an SMS code for a phone number, with a retry count and a language. The account id and
 * device id come from BaseEntity. The phone number is formatted into country-code form when set
 * and then checked by isValid.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;

public class ReqSmsCodeEntity extends BaseEntity {
    private String phoneNumber;
    /**
     * Boxed, so null means no retry count was supplied.
     */
    private Integer retryTimes;
    private String language;

    public String getLanguage() {
        return language;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Integer getRetryTimes() {
        return retryTimes;
    }

    @Override
    public boolean isValid() {
        // All three checks must pass and they short-circuit in order: account id, then device id,
        // then the formatted phone number.
        return RegexUtils.isAccountId(accountId, true)
                && RegexUtils.isDeviceIdValid(deviceId)
                && RegexUtils.isPhoneNumberValid(phoneNumber, true);
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPhoneNumber(String phoneNumber) {
        // Keeps only the formatted value; getPhoneNumber never returns the raw argument.
        this.phoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber);
    }

    public void setRetryTimes(Integer retryTimes) {
        this.retryTimes = retryTimes;
    }

    @Override
    public String toString() {
        // Only the phone number goes through MoreStrings.toSafeString; the retry count and
        // language print directly.
        return "ReqSmsCodeEntity{" + super.toString()
                + ", phoneNumber = " + MoreStrings.toSafeString(phoneNumber)
                + ", retryTimes = " + retryTimes
                + ", language = " + language
                + "}";
    }
}
