/*
 * Exposes an HwMap and its android.app.Fragment; PACKAGE holds the same feature package name
 * HwTextureMapView loads.
 */
package com.huawei.featurelayer.sharedfeature.map;

import android.app.Fragment;

public interface IMapFragment {
    String PACKAGE = "com.huawei.featurelayer.sharedfeature.map";

    HwMap getMap();

    Fragment getMapFragment();


}
