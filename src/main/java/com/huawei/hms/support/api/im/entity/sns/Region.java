/*
 * Holds a location as national code, province and city strings, each behind a getter/setter pair;
 * no method checks that the three are non-null or agree with each other.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class Region extends JsonBean {
    private String city_;
    private String nationalCode_;
    private String province_;

    public String getCity() {
        return this.city_;
    }

    public String getNationalCode() {
        return this.nationalCode_;
    }

    public String getProvince() {
        return this.province_;
    }

    public void setCity(String value) {
        this.city_ = value;
    }

    public void setNationalCode(String value) {
        this.nationalCode_ = value;
    }

    public void setProvince(String value) {
        this.province_ = value;
    }
}
