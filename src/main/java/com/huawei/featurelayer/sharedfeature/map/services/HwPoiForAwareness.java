/*
 * Extends HwPoiItem with an integer distance and a type-code string, both plain fields with
 * accessors and no validation; distance defaults to 0 and typeCode to null.
 */
package com.huawei.featurelayer.sharedfeature.map.services;

/**
 * Correspondence of poi
 *
 */
public class HwPoiForAwareness extends HwPoiItem {
    private int distance;
    private String typeCode;

    public int getDistance() {
        return distance;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

}
