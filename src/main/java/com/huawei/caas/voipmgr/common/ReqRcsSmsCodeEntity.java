/*
 * Requests an RCS SMS code with an optional retry count. It reuses the device id and phone number
 * held by BaseRcsEntity, formats the phone number into country-code form on set, and replaces the
 * base validation with its own two checks.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;

public class ReqRcsSmsCodeEntity extends BaseRcsEntity {
    private Integer retryTimes;

    public Integer getRetryTimes() {
        return retryTimes;
    }

    @Override
    public boolean isValid() {
        // super.isValid() is not called, so only the device id and phone number decide validity,
        // in that order. The number checked is the already formatted one.
        return RegexUtils.isDeviceIdValid(deviceId)
                && RegexUtils.isPhoneNumberValid(phoneNumber, true);
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        // Overrides the base setter so that the stored number is always the country-code form.
        this.phoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber);
    }

    public void setRetryTimes(Integer retryTimes) {
        this.retryTimes = retryTimes;
    }

    @Override
    public String toString() {
        return "ReqRcsSmsCodeEntity{" + super.toString()
                + ", retryTimes = " + retryTimes
                + "}";
    }
}
