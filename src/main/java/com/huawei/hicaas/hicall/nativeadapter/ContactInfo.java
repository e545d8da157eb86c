package com.huawei.hicaas.hicall.nativeadapter;

/**
 * One callee of a call request, as the caller's JSON array lists it (parsed with Gson): phone
 * number, account id and, for a call to a given device, the device's com id.
 */
public class ContactInfo {
    private String phoneNumber;

    private String accountId;

    private String comId;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getComId() {
        return comId;
    }
}
