/*
 * Contract for a geocoding result: city, formatted address and coordinates.
 */
package com.huawei.featurelayer.sharedfeature.map.services;

public interface IGeocodeResult {
    String getCity();

    String getFormatAddress();

    double getLatitude();

    double getLongitude();
}
