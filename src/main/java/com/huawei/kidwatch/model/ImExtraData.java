/*
 * Holds a bound phone number and a com id; both start as empty strings rather than null, but the
 * setters store whatever is given, null included.
 */
package com.huawei.kidwatch.model;

public class ImExtraData {
    private String bindPhoneNumber = "";
    private String comId = "";

    public String getBindPhoneNumber() {
        return this.bindPhoneNumber;
    }

    public String getComId() {
        return this.comId;
    }

    public void setBindPhoneNumber(String bindPhoneNumber) {
        this.bindPhoneNumber = bindPhoneNumber;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }
}
