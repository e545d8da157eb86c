/*
 * Wraps a list of switch results, each a pair of int status and type values; the list stays null
 * until setContactsSwitch supplies one.
 */
package com.huawei.hicontacts.meetime.upload.model;

import com.huawei.contacts.standardlib.log.Log;

import java.util.List;

public class ContactSwitchQueryResq {
    private List<SwitchQueryResult> contactsSwitch;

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
            // Every call writes a debug log line before storing the value, unlike the other
            // setters.
            Log.debug("ContactSwitchQueryResq", "setSwitchType");
            this.switchType = switchType;
        }
    }

    public List<SwitchQueryResult> getContactsSwitch() {
        return contactsSwitch;
    }

    public void setContactsSwitch(List<SwitchQueryResult> contactsSwitch) {
        this.contactsSwitch = contactsSwitch;
    }
}
