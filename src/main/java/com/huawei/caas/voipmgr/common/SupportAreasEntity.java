/*
 * Wraps the list of GeoCodeEntity country codes returned after a successful location query.
 */
package com.huawei.caas.voipmgr.common;

import java.util.List;

/**
 * 查询定位成功后返回的国家码实体。
 *
 */
public class SupportAreasEntity {
    private List<GeoCodeEntity> geoCodeList;

    public List<GeoCodeEntity> getGeoCodeList() {
        return geoCodeList;
    }

    public void setGeoCodeList(List<GeoCodeEntity> geoCodeList) {
        this.geoCodeList = geoCodeList;
    }

    @Override
    public String toString() {
        // Prints null rather than throwing when no list was set.
        return "SupportAreasEntity{" + "geocodeList = " + (geoCodeList == null ? null : geoCodeList.toString())
                + '}';
    }
}
