package com.huawei.meetime.h5probridge.beidou;

/**
 * One person of a satellite message conversation, as the H5 page shows them.
 */
public class BeidouUserInfo {
    private String name;

    private String phoneNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
