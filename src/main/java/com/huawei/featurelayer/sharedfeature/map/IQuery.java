/*
 * POI query settings: init with query, category and optional city, then distance sorting,
 * building, city limit, paging and location; getQuery and setQuery pass the wrapped query as
 * Object.
 */
package com.huawei.featurelayer.sharedfeature.map;

import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;

public interface IQuery {

    Object getQuery();

    void init(String query, String category, String city);

    void init(String query, String category);

    void setDistanceSort(boolean enabled);

    void setBuilding(String building);

    void setCityLimit(boolean cityLimit);

    void setPageSize(int pageSize);

    void setPageNum(int pinPageNum);

    void setQuery(Object query);

    String getQueryString();

    void setLocation(HwLatLonPoint latLonPoint);
}
