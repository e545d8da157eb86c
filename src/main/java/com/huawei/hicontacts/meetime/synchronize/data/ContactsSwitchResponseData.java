/*
 * Response bean listing ContactsSwitch entries, each holding a switch type, a switch status and a
 * last-open time. The outer list is null until set, and the nested fields start at 0.
 */
package com.huawei.hicontacts.meetime.synchronize.data;

import java.util.List;

/**
 * contacts check upload status received pack
 */
public class ContactsSwitchResponseData {
    private List<ContactsSwitch> contactsSwitch;

    public static class ContactsSwitch {
        private int switchType;
        private int switchStatus;
        /**
         * A primitive long defaulting to 0, so an entry whose time was never set reads as 0 rather
         * than null.
         */
        private long lastOpenTime;

        public long getLastOpenTime() {
            return lastOpenTime;
        }

        public int getSwitchStatus() {
            return switchStatus;
        }

        public int getSwitchType() {
            return switchType;
        }

        public void setLastOpenTime(long lastOpenTime) {
            this.lastOpenTime = lastOpenTime;
        }

        public void setSwitchStatus(int switchStatus) {
            this.switchStatus = switchStatus;
        }

        public void setSwitchType(int switchType) {
            this.switchType = switchType;
        }
    }

    public List<ContactsSwitch> getContactsSwitch() {
        return contactsSwitch;
    }

    public void setContactsSwitch(List<ContactsSwitch> contactsSwitch) {
        this.contactsSwitch = contactsSwitch;
    }
}
