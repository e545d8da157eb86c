/*
 * Holds one call member as reported by CAAS: account ID, call ID, caller flag, state, device
 * category and the list of that member's devices. getAllDevicesComId and getAllPhoneNumber flatten
 * the device list into fresh lists. isSharedDeviceCallParty flags category 2, which
 * CallParty.match uses to pick its matching rule. equals compares all six fields, and toString
 * masks the account ID before it reaches logs.
 */
package com.huawei.hicallmanager.multipartycall.data;

import com.huawei.base.utils.MoreStrings;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 呼叫成员信息类
 * 用于保存CAAS发送的呼叫成员信息
 */
public class CaasCallPartyInfo {
    /**
     * 账号Id
     */
    private String accountId;

    /**
     * 呼叫ID
     */
    private String callId;

    /**
     * 呼叫中的设备列表
     */
    private List<CallPartyDeviceInfo> callPartyDeviceInfos;

    /**
     * 是否为主呼叫
     */
    private boolean isCaller;

    /**
     * 与会者设备类别，2 为共享设备
     */
    private int deviceCategory;

    /**
     * 呼叫状态
     */
    private int state;

    /**
     * equals
     * 两个 CaasCallPartyInfo 比较
     * @param o 比较对象
     * @return 是否相等
     */
    @Override
    public boolean equals(Object o) {
        // Same reference short-circuits; otherwise a null or a different runtime class is never
        // equal.
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!(o instanceof CaasCallPartyInfo)) {
            return false;
        }
        // The device lists are compared with List.equals, which relies on
        // CallPartyDeviceInfo.equals, so devices count as equal by type and communication ID
        // alone.
        CaasCallPartyInfo that = (CaasCallPartyInfo) o;
        return isCaller == that.isCaller
            && state == that.state
            && deviceCategory == that.deviceCategory
            && Objects.equals(accountId, that.accountId)
            && Objects.equals(callPartyDeviceInfos, that.callPartyDeviceInfos)
            && Objects.equals(callId, that.callId);
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Builds a new list with one communication ID per device, in list order; a null device list
     * yields an empty list, and duplicate or null IDs are copied as they are.
     */
    public List<String> getAllDevicesComId() {
        List<String> list = new ArrayList<>();
        if (callPartyDeviceInfos == null) {
            return list;
        }
        for (CallPartyDeviceInfo callPartyDeviceInfo : callPartyDeviceInfos) {
            list.add(callPartyDeviceInfo.getDeviceComId());
        }
        return list;
    }

    /**
     * Concatenates each device's phone number list, in device order, into one new list; a null
     * device list yields an empty list.
     */
    public List<String> getAllPhoneNumber() {
        List<String> list = new ArrayList<>();
        if (callPartyDeviceInfos == null) {
            return list;
        }
        for (CallPartyDeviceInfo callPartyDeviceInfo : callPartyDeviceInfos) {
            list.addAll(callPartyDeviceInfo.getPhoneNumberList());
        }
        return list;
    }

    public String getCallId() {
        return callId;
    }

    public List<CallPartyDeviceInfo> getCallPartyDeviceInfos() {
        return callPartyDeviceInfos;
    }

    public int getDeviceCategory() {
        return deviceCategory;
    }

    public int getState() {
        return state;
    }

    @Override
    public int hashCode() {
        // deviceCategory is left out of the hash; objects that are equal still share every hashed
        // field, so the equals/hashCode contract holds.
        return Objects.hash(accountId, callPartyDeviceInfos, isCaller, state, callId);
    }

    public boolean isCaller() {
        return isCaller;
    }

    /**
     * Category 2 marks a shared device; CallParty.match then requires the party's communication ID
     * to appear among this member's device IDs.
     */
    public boolean isSharedDeviceCallParty() {
        return deviceCategory == 2;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setCallPartyDeviceInfos(List<CallPartyDeviceInfo> callPartyDeviceInfos) {
        this.callPartyDeviceInfos = callPartyDeviceInfos;
    }

    public void setCaller(boolean caller) {
        isCaller = caller;
    }

    public void setDeviceCategory(int deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * toString
     * @return String
     */
    @Override
    public String toString() {
        // The account ID is masked through MoreStrings. The device list prints via
        // CallPartyDeviceInfo.toString, which masks IDs and numbers itself. deviceCategory is
        // printed under the label participantType.
        return "CaasCallPartyInfo:{"
            + "accountId:'" + MoreStrings.maskLongIdString(accountId) + '\''
            + ",callId:" + callId
            + ",callPartyDeviceInfos:" + callPartyDeviceInfos
            + ",isCaller:" + isCaller
            + ",participantType:" + deviceCategory
            + ",state:" + state
            + '}';
    }
}
