/*
 * Carries a request for remote device information: inherited account and device fields, a list of
 * phone numbers normalized as they arrive, and the scenario that triggered the query. isValid only
 * checks the inherited account id and device type, so the phone list and the scenario are sent as
 * set. GetRemoteDevInfoEntityV3 extends this class and reuses these fields.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Parameters used to pull device information from remote ends.
 */
public class GetRemoteDevInfoEntity extends BaseEntity {
    /**
     * Maximum number of phone numbers.
     */
    protected static final int MAXNUM = 50;

    /**
     * Scenario where the query is triggered.
     */
    protected Short triggeredScenario;

    /**
     * List of phone numbers.
     */
    protected List<String> phoneNumbers;

    public List<String> getPhoneNumbers() {
        return this.phoneNumbers;
    }

    public Short getTriggeredScenario() {
        return this.triggeredScenario;
    }

    @Override
    public boolean isValid() {
        return RegexUtils.isAccountId(this.accountId, false)
                && RegexUtils.isDeviceType(this.deviceType, false);
    }

    public void setPhoneNumbers(List<String> phoneNumbers) {
        if (phoneNumbers == null) {
            return;
        }

        this.phoneNumbers = new ArrayList<>();

        // Iterates a CopyOnWriteArrayList copy of the argument, so the loop runs over a snapshot
        // and changes to the caller's list during formatting cannot disturb it; a null argument
        // has already returned and keeps the previous list.
        for (String phoneNumber : new CopyOnWriteArrayList<>(phoneNumbers)) {
            this.phoneNumbers.add(PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber));
        }
    }

    public void setTriggeredScenario(Short triggeredScenario) {
        this.triggeredScenario = triggeredScenario;
    }

    @Override
    public String toString() {
        return new StringBuilder("GetRemoteDevInfoEntity{")
                .append(super.toString())
                .append(", phoneNumbers = ")
                .append(MoreStrings.toSafeString((phoneNumbers == null) ? null : phoneNumbers.toString()))
                .append(", triggeredScenario = ")
                .append(triggeredScenario)
                .append('}')
                .toString();
    }
}
