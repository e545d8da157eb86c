/*
 * Callback that receives a driving route search result together with an integer result code.
 */
package com.huawei.featurelayer.sharedfeature.map.services.route;

public interface HwOnRouteSearchListener {

    void onDriveRouteSearched(HwDriveRouteResult result, int rCode);
}
