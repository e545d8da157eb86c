/*
 * Stand-in for the AMap (Gaode) maps SDK, which no registry serves: a plain version that lets the
 * location screens run without the map service.
 */
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

/** An address split into its parts. */
public class RegeocodeAddress {
    String formatAddress = "";
    String province = "";
    String city = "";
    String cityCode = "";
    String district = "";
    String township = "";
    String building = "";
    final List<RegeocodeRoad> roads = new ArrayList<>();
    final StreetNumber streetNumber = new StreetNumber();

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getTownship() {
        return township;
    }

    public String getBuilding() {
        return building;
    }

    public List<RegeocodeRoad> getRoads() {
        return roads;
    }

    public StreetNumber getStreetNumber() {
        return streetNumber;
    }
}
