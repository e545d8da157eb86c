package com.huawei.hiassistant.platform.base.grs;

import java.util.List;

/**
 * A group of countries or areas in the GRS config: its id and members. Field names match the JSON keys for Gson.
 */
public class CountryOrAreaGroup {
    private String id;

    private List<String> countriesOrAreas;

    public List<String> getCountriesOrAreas() {
        return countriesOrAreas;
    }

    public String getId() {
        return id;
    }
}
