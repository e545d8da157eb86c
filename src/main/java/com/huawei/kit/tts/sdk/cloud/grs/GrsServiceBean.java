package com.huawei.kit.tts.sdk.cloud.grs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to parse the name and information of the configured Server in grs_configuration.json
 */
public class GrsServiceBean {
    /**
     * Name of Service
     */
    @SerializedName("name")
    private String mName = "";

    /**
     * Service Access Type
     */
    @SerializedName("routeBy")
    private String mRouteBy = "";

    /**
     * Service Address List
     */
    @SerializedName("servings")
    private List<GrsAddressBean> mServingsList = new ArrayList<>();

    /**
     * Country (region) group information
     */
    @SerializedName("countryOrAreaGroups")
    private List<CountryOrAreaGroupBean> mCountryOrAreaGroupsList = new ArrayList<>();

    /**
     * Returns the country (region) group information
     *
     * @return The list of countries represented by each grouping
     */
    public List<CountryOrAreaGroupBean> getCountryOrAreaGroups() {
        // Defaults to an empty list, which Gson keeps when the key is absent. The fallback bean
        // from getTargetGrsService relies on this to end its lookup with "".
        return mCountryOrAreaGroupsList;
    }

    /**
     * Get the name of the Server
     *
     * @return The name of the Server services
     */
    public String getName() {
        // Compared exactly, and case-sensitively, against the requested service name.
        return mName;
    }

    /**
     * Get the type of access to Server
     *
     * @return Service Access Type
     */
    public String getRouteBy() {
        return mRouteBy;
    }

    /**
     * Get a list of Server Service Addresses
     *
     * @return Service Address List
     */
    public List<GrsAddressBean> getServings() {
        return mServingsList;
    }

    /**
     * Setting Country (Region) group information
     *
     * @param countryOrAreaGroups Country (region) group information
     */
    public void setCountryOrAreaGroups(List<CountryOrAreaGroupBean> countryOrAreaGroups) {
        // May store null. getCountryOrAreaGroups then returns "" for any country.
        this.mCountryOrAreaGroupsList = countryOrAreaGroups;
    }

    /**
     * Setting the name of the Server Service
     *
     * @param name Name of Service
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * Set the Access type of Server Service
     *
     * @param routeBy Service Access Type
     */
    public void setRouteBy(String routeBy) {
        this.mRouteBy = routeBy;
    }

    /**
     * Set a list of addresses provided by the Server Service
     *
     * @param servingsList List of Service Addresses
     */
    public void setServings(List<GrsAddressBean> servingsList) {
        // May store null. getServerAddress then returns "".
        this.mServingsList = servingsList;
    }
}
