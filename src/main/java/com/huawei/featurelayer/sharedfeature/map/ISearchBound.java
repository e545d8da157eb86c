/*
 * Search area from a latitude, longitude and int radius, exposed as an untyped Object.
 */
package com.huawei.featurelayer.sharedfeature.map;

public interface ISearchBound {
    void init(double latitude, double longitude, int radius);

    Object getSearchBound();
}
