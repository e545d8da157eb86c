/*
 * Describes a bound-device query response as a list of entries that each carry one integer device
 * type; the list is null until set, and the accessors store and return values unchanged.
 */
package com.huawei.meetime.login.settings.contactsync.entity;

import java.util.List;

/**
 * ContactsDeviceBindedQueryResq
 */
public class ContactsDeviceBindedQueryResq {
    private List<BindedDeviceInfo> bindedDeviceInfoList;

    public List<BindedDeviceInfo> getBindedDeviceInfoList() {
        return bindedDeviceInfoList;
    }

    public void setBindedDeviceInfoList(List<BindedDeviceInfo> bindedDeviceInfoList) {
        this.bindedDeviceInfoList = bindedDeviceInfoList;
    }

    /**
     * Per-device entry; its type reads 0 until a setter assigns it.
     */
    public static class BindedDeviceInfo {
        private int bindedDeviceType;

        public int getBindedDeviceType() {
            return bindedDeviceType;
        }

        public void setBindedDeviceType(int bindedDeviceType) {
            this.bindedDeviceType = bindedDeviceType;
        }
    }
}
