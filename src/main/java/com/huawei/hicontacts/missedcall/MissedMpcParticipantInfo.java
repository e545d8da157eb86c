/*
 * Holds the parsed data of one participant of a missed multi-party call: an account id plus a list
 * of devices, each with a communication id, a type and phone numbers. The list setters turn null
 * into an empty list, so neither list getter returns null.
 */
package com.huawei.hicontacts.missedcall;

import java.util.ArrayList;
import java.util.List;

/**
 * A participant of a missed multi-party call: the MeeTime account and its devices.
 */
public class MissedMpcParticipantInfo {
    private String mAccountId;

    /**
     * Starts empty, not null. The getter hands out this same list, so a caller that adds to it
     * changes the participant.
     */
    private List<DeviceInfos> mDeviceInfos = new ArrayList<>();

    public String getAccountId() {
        return mAccountId;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public List<DeviceInfos> getDeviceInfos() {
        return mDeviceInfos;
    }

    /**
     * A null argument is stored as a new empty list; any other list is kept as given, not copied.
     */
    public void setDeviceInfos(List<DeviceInfos> deviceInfos) {
        mDeviceInfos = deviceInfos == null ? new ArrayList<>() : deviceInfos;
    }

    /**
     * One device of the participant: its communication id, type and phone numbers.
     */
    public static class DeviceInfos {
        private String mDeviceComId;

        private int mDeviceType;

        private List<String> mPhoneNumbers = new ArrayList<>();

        public String getDeviceComId() {
            return mDeviceComId;
        }

        public void setDeviceComId(String deviceComId) {
            mDeviceComId = deviceComId;
        }

        public int getDeviceType() {
            return mDeviceType;
        }

        public void setDeviceType(int deviceType) {
            mDeviceType = deviceType;
        }

        public List<String> getPhoneNumbers() {
            return mPhoneNumbers;
        }

        /**
         * Same rule as the participant's device list: null becomes an empty list, and a given list
         * is kept by reference.
         */
        public void setPhoneNumbers(List<String> phoneNumbers) {
            mPhoneNumbers = phoneNumbers == null ? new ArrayList<>() : phoneNumbers;
        }
    }
}
