/*
 * Models one serving entry as Gson reads it: a map of address keys to address strings and the
 * country-or-area group those addresses serve. The constructor sets an empty group name and an
 * empty map, so when Gson builds the object through it, a key missing from the JSON leaves a
 * non-null default instead of null.
 */
package com.huawei.hiai.cloudpdk.cloudstrategy.grs.bean;

import android.util.ArrayMap;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class GrsAddressBean {
    @SerializedName("addresses")
    private Map<String, String> mAddressesMap;

    @SerializedName("countryOrAreaGroup")
    private String mCountryOrAreaGroup;

    /**
     * Get addresses
     *
     * @return addresses
     */
    public Map<String, String> getAddresses() {
        return this.mAddressesMap;
    }

    /**
     * Get countryOrAreaGroup
     *
     * @return countryOrAreaGroup
     */
    public String getCountryOrAreaGroup() {
        return this.mCountryOrAreaGroup;
    }

    /**
     * Set addresses
     *
     * @param addresses addresses
     */
    public void setAddresses(Map<String, String> addresses) {
        // Stores the given reference as is, so a null argument replaces the empty default with
        // null.
        this.mAddressesMap = addresses;
    }

    /**
     * Set countryOrAreaGroup
     *
     * @param countryOrAreaGroup countryOrAreaGroup
     */
    public void setCountryOrAreaGroup(String countryOrAreaGroup) {
        this.mCountryOrAreaGroup = countryOrAreaGroup;
    }

    /**
     * Constructor for GrsAddressBean
     */
    public GrsAddressBean() {
        this.mCountryOrAreaGroup = "";
        this.mAddressesMap = new ArrayMap<>();
    }
}
