/*
 * Holds a home's location as strings that fastjson reads from or writes to JSON. Each field,
 * getter and setter carries the same JSONField name, so a key such as "subLocality" maps to
 * mSubLocality whichever member fastjson binds. No value is checked or converted, and a key
 * missing from the input leaves its field null on a fresh object.
 */
package com.huawei.velritra.service.kit.model;

import com.alibaba.fastjson.annotation.JSONField;

public class HomeLocationEntity {
    @JSONField(name = "address")
    public String mAddress;

    /**
     * Stored as the one string received; nothing here splits it into parts.
     */
    @JSONField(name = "addressPoint")
    public String mAddressPoint;

    /**
     * The weather and multi-home models in this package also carry home identifiers as strings.
     */
    @JSONField(name = "homeId")
    public String mHomeId;

    @JSONField(name = "locality")
    public String mLocality;

    @JSONField(name = "name")
    public String mName;

    @JSONField(name = "province")
    public String mProvince;

    @JSONField(name = "subLocality")
    public String mSubLocality;

    @JSONField(name = "address")
    public String getAddress() {
        return mAddress;
    }

    @JSONField(name = "addressPoint")
    public String getAddressPoint() {
        return mAddressPoint;
    }

    @JSONField(name = "homeId")
    public String getHomeId() {
        return mHomeId;
    }

    @JSONField(name = "locality")
    public String getLocality() {
        return mLocality;
    }

    @JSONField(name = "name")
    public String getName() {
        return mName;
    }

    @JSONField(name = "province")
    public String getProvince() {
        return mProvince;
    }

    @JSONField(name = "subLocality")
    public String getSubLocality() {
        return mSubLocality;
    }

    /**
     * Setters assign without trimming or null checks, so passing null or an empty string replaces
     * the stored value.
     */
    @JSONField(name = "address")
    public void setAddress(String address) {
        this.mAddress = address;
    }

    @JSONField(name = "addressPoint")
    public void setAddressPoint(String addressPoint) {
        this.mAddressPoint = addressPoint;
    }

    @JSONField(name = "homeId")
    public void setHomeId(String homeId) {
        this.mHomeId = homeId;
    }

    @JSONField(name = "locality")
    public void setLocality(String locality) {
        this.mLocality = locality;
    }

    @JSONField(name = "name")
    public void setName(String name) {
        this.mName = name;
    }

    @JSONField(name = "province")
    public void setProvince(String province) {
        this.mProvince = province;
    }

    @JSONField(name = "subLocality")
    public void setSubLocality(String subLocality) {
        this.mSubLocality = subLocality;
    }

}
