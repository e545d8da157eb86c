/*
 * HwLatLng helpers: navigation to a destination, a latest-map-app request, and the float distance
 * between two points.
 */
package com.huawei.featurelayer.sharedfeature.map;

import android.content.Context;

import com.huawei.featurelayer.sharedfeature.map.model.HwLatLng;

public interface IMapUtils {
        void openMapNavi(HwLatLng destination, Context context);
        void getLatestMapApp(Context context);
        float calculateLineDistance(HwLatLng start, HwLatLng end);
}
