/*
 * Contract for a paged search result: page count, originating query and settable content.
 */
package com.huawei.featurelayer.sharedfeature.map.services;

public interface IPoiResult {
    int getPageCount();

    HwQuery getQuery();

    void setPoiResult(Object obj);

}
