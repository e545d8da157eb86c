/*
 * Holds a remote device's phone number list and multi-call ability list. The setter rewrites each
 * phone number into country-code form as it is stored.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

public class RemoteDevCapaEntity {
    /**
     * Reached only through getPhoneNumberCapList/setPhoneNumberCapList, which use the "Cap"
     * spelling.
     */
    private List<String> phoneNumberComList;
    private List<String> multiCallAbilityList;

    public List<String> getMultiCallAbilityList() {
        return multiCallAbilityList;
    }

    public List<String> getPhoneNumberCapList() {
        return phoneNumberComList;
    }

    public void setMultiCallAbilityList(
            List<String> multiCallAbilityList) {
        this.multiCallAbilityList = multiCallAbilityList;
    }

    /**
     * set Phone Number Cap List, each number formatted with its country code
     *
     * @param phoneNumberCapList
     */
    public void setPhoneNumberCapList(List<String> phoneNumberCapList) {
        // A null argument returns early and leaves any earlier list in place rather than clearing
        // it.
        if (phoneNumberCapList == null) {
            return;
        }
        // Builds a fresh list instead of keeping the caller's list, so later edits to the argument
        // do not leak in. Order and duplicates are kept, and an empty input gives an empty list.
        phoneNumberComList = new ArrayList<>();
        for (String number : phoneNumberCapList) {
            phoneNumberComList.add(PhoneNumberUtils.formatPhoneNumberWithCountryCode(number));
        }
    }

    @Override
    public String toString() {
        return "RemoteDevCapaEntity{" + ", phoneNumberComList = " + phoneNumberComList
                + ", multiCallAbilityList = " + multiCallAbilityList + "}";
    }
}
