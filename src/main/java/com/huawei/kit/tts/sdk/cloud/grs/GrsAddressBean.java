package com.huawei.kit.tts.sdk.cloud.grs;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to parse the Server information configured in grs_configuration.json
 */
public class GrsAddressBean {
    /**
     * Which country (region)
     */
    @SerializedName("countryOrAreaGroup")
    private String mCountryOrAreaGroup = "";

    /**
     * Services supported by the country (region)
     */
    @SerializedName("addresses")
    private Map<String, String> mAddressesMap = new HashMap<>();

    /**
     * Gets the service list supported by the country
     *
     * @return The service list of the country
     */
    public Map<String, String> getAddresses() {
        // Returns the held map itself. If the parsed entry lacks "addresses", Gson keeps the empty
        // default map.
        return mAddressesMap;
    }

    /**
     * Returns a region
     *
     * @return Country, parent region
     */
    public String getCountryOrAreaGroup() {
        return mCountryOrAreaGroup;
    }

    /**
     * Set the list of services supported by the country
     *
     * @param addressesMap Support the list of services in the country
     */
    public void setAddresses(Map<String, String> addressesMap) {
        // May store null. getServerAddress treats a null map as no address and returns "".
        this.mAddressesMap = addressesMap;
    }

    /**
     * Set up the country
     *
     * @param countryOrAreaGroup Country to be set up
     */
    public void setCountryOrAreaGroup(String countryOrAreaGroup) {
        this.mCountryOrAreaGroup = countryOrAreaGroup;
    }
}
