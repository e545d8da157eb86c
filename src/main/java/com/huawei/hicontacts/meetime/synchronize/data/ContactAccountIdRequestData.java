/*
 * Mutable request bean that binds contacts to a default account for one device. It holds an
 * account id, a device id and type, an operation type string, and a list of contact-to-account
 * pairs. Every field starts as null or 0 until its setter runs.
 */
package com.huawei.hicontacts.meetime.synchronize.data;

import java.util.List;

/**
 * 默认账号ID绑定请求信息
 */
public class ContactAccountIdRequestData {
    private String accountId;
    private String deviceId;
    private int deviceType;
    /**
     * 绑定操作类型
     * add 添加 都用add就可以
     * delete 删除
     */
    private String operationType;
    /**
     * The setter stores the caller's list by reference, so later changes to that list show up
     * here; a null list stays null.
     */
    private List<ContactDefaultAccountRequestData> contactsInfoList;

    public String getAccountId() {
        return accountId;
    }

    public List<ContactDefaultAccountRequestData> getContactsInfoList() {
        return contactsInfoList;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setContactsInfoList(List<ContactDefaultAccountRequestData> contactsInfoList) {
        this.contactsInfoList = contactsInfoList;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
}
