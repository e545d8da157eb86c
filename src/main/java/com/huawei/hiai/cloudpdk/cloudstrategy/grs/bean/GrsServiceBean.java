/*
 * Models one service entry as Gson reads it: its name, a routeBy string, a list of GrsAddressBean
 * servings and a list of CountryOrAreaGroupBean groups, each bound to the JSON key in its
 * annotation. The constructor sets empty strings and empty lists, so keys absent from the JSON
 * stay non-null when Gson builds the object through it. Getters return the stored lists
 * themselves, so changes a caller makes to them show in the bean.
 */
package com.huawei.hiai.cloudpdk.cloudstrategy.grs.bean;

import com.google.gson.annotations.SerializedName;
import com.huawei.kit.tts.sdk.cloud.grs.CountryOrAreaGroupBean;

import java.util.ArrayList;
import java.util.List;

public class GrsServiceBean {
    @SerializedName("countryOrAreaGroups")
    private List<CountryOrAreaGroupBean> mCountryOrAreaGroupsList;

    @SerializedName("name")
    private String mName;

    @SerializedName("routeBy")
    private String mRouteBy;

    @SerializedName("servings")
    private List<GrsAddressBean> mServingsList;

    /**
     * Get countryOrAreaGroups
     *
     * @return countryOrAreaGroups
     */
    public List<CountryOrAreaGroupBean> getCountryOrAreaGroups() {
        return this.mCountryOrAreaGroupsList;
    }

    /**
     * Get name
     *
     * @return name
     */
    public String getName() {
        return this.mName;
    }

    /**
     * Get routeBy
     *
     * @return routeBy
     */
    public String getRouteBy() {
        return this.mRouteBy;
    }

    /**
     * Get servings
     *
     * @return servings
     */
    public List<GrsAddressBean> getServings() {
        return this.mServingsList;
    }

    /**
     * Set countryOrAreaGroups
     *
     * @param countryOrAreaGroups countryOrAreaGroups
     */
    public void setCountryOrAreaGroups(List<CountryOrAreaGroupBean> countryOrAreaGroups) {
        this.mCountryOrAreaGroupsList = countryOrAreaGroups;
    }

    /**
     * Set name
     *
     * @param name name
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * Set routeBy
     *
     * @param routeBy routeBy
     */
    public void setRouteBy(String routeBy) {
        this.mRouteBy = routeBy;
    }

    /**
     * Set servings
     *
     * @param servings servings
     */
    public void setServings(List<GrsAddressBean> servings) {
        // Keeps the caller's list reference, so passing null replaces the empty default with null.
        this.mServingsList = servings;
    }

    /**
     * Constructor for GrsServiceBean
     */
    public GrsServiceBean() {
        this.mName = "";
        this.mRouteBy = "";
        this.mServingsList = new ArrayList();
        this.mCountryOrAreaGroupsList = new ArrayList();
    }
}
