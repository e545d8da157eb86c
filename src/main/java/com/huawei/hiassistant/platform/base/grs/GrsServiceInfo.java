package com.huawei.hiassistant.platform.base.grs;

import java.util.Map;

/**
 * One serving of a GRS service: the country group it serves and its addresses by GRS key. Field names match the JSON keys for Gson.
 */
public class GrsServiceInfo {
    private String countryOrAreaGroup;

    private Map<String, String> addresses;

    public Map<String, String> getAddresses() {
        return addresses;
    }

    public String getCountryOrAreaGroup() {
        return countryOrAreaGroup;
    }
}
