/*
 * Describes one participant of a multi-party call: an account ID and the list of that account's
 * devices.
 */
package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.List;

/**
 * Multi-party call participant Entity.
 *
 */
public class MultiPartyCallParticipantEntity {
    /**
     * Account ID (international phone number with country code) of the participant.
     */
    private String accountId;

    /**
     * Device information of the participant.
     */
    private List<DeviceInfoEntity> deviceInfos;

    public String getAccountId() {
        return accountId;
    }

    public List<DeviceInfoEntity> getDeviceInfos() {
        return deviceInfos;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceInfos(List<DeviceInfoEntity> deviceInfos) {
        this.deviceInfos = deviceInfos;
    }

    @Override
    public String toString() {
        // The account ID is written through MoreStrings.maskPhoneNumber, while the device list
        // uses the list's own toString, which calls each DeviceInfoEntity's toString; an unset
        // list prints as null.
        return "MultiPartyCallParticipantEntity{" +
                "accountId = " + MoreStrings.maskPhoneNumber(accountId) +
                ", deviceInfos = " + (deviceInfos == null ? null : deviceInfos.toString()) +
                "}";
    }
}
