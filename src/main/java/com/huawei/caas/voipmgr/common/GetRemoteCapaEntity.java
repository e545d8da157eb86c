/*
 * Holds a request for remote capability data, keyed by phone numbers or remote account ids, on top
 * of the account and device fields inherited from BaseEntity. Phone numbers are reformatted as
 * they are set. isValid checks the inherited account id and device type plus the phone-number list
 * size against MAXNUM. toString prints the numbers through MoreStrings.toSafeString but only the
 * count of account ids.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Query capability parameters of devices of remote with phone numbers/account ids.
 */
public class GetRemoteCapaEntity extends BaseEntity {
    /**
     * Passed as the size argument to RegexUtils.onlyCheckPhoneNumbersSize in isValid, so it bounds
     * the phone-number list of one request.
     */
    private static final int MAXNUM = 500;

    /**
     * Neither isValid nor its setter checks or alters this value.
     */
    private String queryType;

    private List<String> phoneNumbers;

    private List<String> remoteAccountIds;

    public List<String> getPhoneNumbers() {
        return this.phoneNumbers;
    }

    public String getQueryType() {
        return this.queryType;
    }

    public List<String> getRemoteAccountIds() {
        return this.remoteAccountIds;
    }

    @Override
    public boolean isValid() {
        return RegexUtils.isAccountId(this.accountId, false)
            && RegexUtils.isDeviceType(this.deviceType, false)
            && RegexUtils.onlyCheckPhoneNumbersSize(this.phoneNumbers, MAXNUM);
    }

    public void setPhoneNumbers(List<String> phoneNumbers) {
        if (phoneNumbers == null) {
            return;
        }
        // A null argument returns early and keeps any earlier list; otherwise a new list replaces
        // it, so the caller's list itself is never stored, and each entry passes through
        // formatPhoneNumberWithCountryCode first.
        this.phoneNumbers = new ArrayList<>();
        for (String phoneNumber : phoneNumbers) {
            this.phoneNumbers.add(PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber));
        }
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public void setRemoteAccountIds(List<String> remoteAccountIds) {
        this.remoteAccountIds = remoteAccountIds;
    }

    @Override
    public String toString() {
        return new StringBuilder("GetRemoteCapaEntity{")
            .append(super.toString())
            .append("queryType = ")
            .append(queryType)
            .append(", phoneNumbers = ")
            .append(MoreStrings.toSafeString((phoneNumbers == null) ? null : phoneNumbers.toString()))
            .append(", remoteAccountIds = ")
            .append((this.remoteAccountIds == null) ? null : this.remoteAccountIds.size())
            .append('}')
            .toString();
    }
}
