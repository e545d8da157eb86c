/*
 * Carries a list of phone numbers and a list of capability versions matched to them by index; the
 * setters store the given list references and the getters return them unchanged.
 */
package com.huawei.meetime.contacts.capabilityquery;

import java.util.ArrayList;

/**
 * 联系人能力查询消息信息
 */
public class CapabilityQueryMsgInfo {
    private ArrayList<String> numberList;
    private ArrayList<String> capabilityVersionList;

    public ArrayList<String> getCapabilityVersionList() {
        return this.capabilityVersionList;
    }

    public ArrayList<String> getNumberList() {
        return this.numberList;
    }

    public void setCapabilityVersionList(ArrayList<String> strList) {
        this.capabilityVersionList = strList;
    }

    public void setNumberList(ArrayList<String> strList) {
        this.numberList = strList;
    }
}
