/*
 * Describes a switch query response as a list of entries, each pairing an integer switch status
 * with an integer switch type. The accessors store and return values as given, with no checks, so
 * the list stays null and each int stays 0 until set.
 */
package com.huawei.meetime.login.settings.contactsync.entity;

import java.util.List;

/**
 * ContactSwitchQueryResq
 */
public class ContactSwitchQueryResq {
    private List<SwitchQueryResult> contactsSwitch;

    public List<SwitchQueryResult> getContactsSwitch() {
        return contactsSwitch;
    }

    public void setContactsSwitch(List<SwitchQueryResult> contactsSwitch) {
        this.contactsSwitch = contactsSwitch;
    }

    public static class SwitchQueryResult {
        private int switchStatus;

        private int switchType;

        public int getSwitchStatus() {
            return switchStatus;
        }

        public int getSwitchType() {
            return switchType;
        }

        public void setSwitchStatus(int switchStatus) {
            this.switchStatus = switchStatus;
        }

        public void setSwitchType(int switchType) {
            this.switchType = switchType;
        }
    }
}
