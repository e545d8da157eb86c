package com.huawei.himsg.model;

/**
 * Which newest message to look up.
 */
public class NewestMessageParams {
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
