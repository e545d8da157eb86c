/*
 * Describes one region entry: a URL with its region type, country ISO code and an integer
 * inventoryUser value, for logging and transport.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

public class RegionUrlEntity {
    private String url;
    private String regionType;
    private String countryIso;
    /**
     * A primitive int, so it reads 0 when the source never set it.
     */
    private int inventoryUser;

    public String getCountryIso() {
        return countryIso;
    }

    public int getInventoryUser() {
        return inventoryUser;
    }

    public String getRegionType() {
        return regionType;
    }

    public String getUrl() {
        return url;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public void setInventoryUser(int inventoryUser) {
        this.inventoryUser = inventoryUser;
    }

    public void setRegionType(String regionType) {
        this.regionType = regionType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Only the URL is passed through MoreStrings.toSafeString; the other fields print
        // directly.
        return "RegionUrlEntity{" + "url = " + MoreStrings.toSafeString(url) + ", regionType = "
                + regionType + ", countryIso = " + countryIso + ", inventoryUser = "
                + inventoryUser + "}";
    }
}
