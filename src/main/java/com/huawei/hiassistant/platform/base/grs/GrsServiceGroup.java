/*
 * Gson fills this bean from the assets GRS config. name keys the helper's static map,
 * countryOrAreaGroups map country codes to group ids, and servings map those ids to addresses per
 * GRS key.
 */
package com.huawei.hiassistant.platform.base.grs;

import java.util.List;

public class GrsServiceGroup {
    private List<CountryOrAreaGroup> countryOrAreaGroups;

    private String name;

    private String routeBy;

    private List<GrsServiceInfo> servings;

    public List<CountryOrAreaGroup> getCountryOrAreaGroups() {
        return countryOrAreaGroups;
    }

    public String getName() {
        return name;
    }

    public String getRouteBy() {
        return routeBy;
    }

    public List<GrsServiceInfo> getServings() {
        return servings;
    }

    public void setCountryOrAreaGroups(List<CountryOrAreaGroup> countryOrAreaGroups) {
        this.countryOrAreaGroups = countryOrAreaGroups;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRouteBy(String routeBy) {
        this.routeBy = routeBy;
    }

    public void setServings(List<GrsServiceInfo> servings) {
        this.servings = servings;
    }
}
