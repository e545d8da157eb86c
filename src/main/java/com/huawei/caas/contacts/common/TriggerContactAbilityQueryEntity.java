package com.huawei.caas.contacts.common;

import android.text.TextUtils;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * TriggerContactAbilityQueryEntity
 *
 */
public class TriggerContactAbilityQueryEntity {
    /**
     * The maximum number of phoneNumberList.
     */
    private static final int MAXNUM = 500;

    /**
     * Account id.
     */
    private String accountId;

    /**
     * Device id.
     */
    private String deviceId;

    /**
     * Device type
     */
    private Integer deviceType;

    /**
     * Phone number list to be queried.
     */
    private List<String> phoneNumberList;

    /**
     * common version list which can support.
     */
    private List<Integer> comVersions;

    /**
     * get account id.
     *
     * @return account id
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * get common version list.
     *
     * @return common version list
     */
    public List<Integer> getComVersions() {
        return comVersions;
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
     * get device Type.
     *
     * @return deviceType
     */
    public Integer getDeviceType() {
        return deviceType;
    }

    /**
     * get phone number List.
     *
     * @return phone number list.
     */
    public List<String> getPhoneNumbers() {
        return phoneNumberList;
    }

    /**
     * check if current data is valid.
     *
     * @return true means valid.
     */
    public boolean isValid() {
        // Every field must pass: an account id and a device type checked by RegexUtils, a
        // non-empty device id, a phone list of at most MAXNUM (500) entries that passes
        // checkPhoneNumberAndSize, and a non-null comVersions list, which may be empty.
        return RegexUtils.isAccountId(accountId, true)
            && !TextUtils.isEmpty(deviceId)
            && RegexUtils.isDeviceType(deviceType,true)
            && RegexUtils.checkPhoneNumberAndSize(phoneNumberList, MAXNUM)
            && (comVersions != null);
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
     * set common version list.
     *
     * @param comVersions common version list
     */
    public void setComVersions(List<Integer> comVersions) {
        this.comVersions = comVersions;
    }

    /**
     * set device id.
     *
     * @param deviceId device id
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * set device type.
     *
     * @param deviceType deviceType
     */
    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * set phone number list.
     *
     * @param phoneNumbers phone number list to be queried.
     */
    public void setPhoneNumbers(List<String> phoneNumbers) {
        // A null argument leaves any earlier list in place rather than clearing it.
        if (phoneNumbers == null) {
            return;
        }
        // Each call builds a new list, so the caller's list is never shared and a later call
        // replaces earlier numbers instead of adding to them.
        phoneNumberList = new ArrayList<>();
        for (String phoneNumber:phoneNumbers){
            // Numbers are stored in country-code form, so getPhoneNumbers returns the formatted
            // values and not the raw input.
            phoneNumberList.add(PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber));
        }
    }

    @Override
    public String toString() {
        // Account and device ids are passed through toSafeString, and the lists are shown only as
        // counts, so the string can be logged; a null list counts as 0.
        return "TriggerContactAbilityQueryEntity{" +
                "accountId = " + MoreStrings.toSafeString(accountId) +
                ", deviceId = " + MoreStrings.toSafeString(deviceId) +
                ", deviceType = " + deviceType +
                ", phoneNumber num = " + (phoneNumberList == null ? 0 : phoneNumberList.size()
                ) +
                ", comVersion num = " + (comVersions == null ? 0 : comVersions.size()) +
                '}';
    }
}
