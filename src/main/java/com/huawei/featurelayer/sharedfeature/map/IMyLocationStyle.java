/*
 * Appearance settings for the my-location indicator: type code, icon, anchor, radius fill, stroke
 * and update interval, exposed untyped through getMyLocationStyle.
 */
package com.huawei.featurelayer.sharedfeature.map;

import com.huawei.featurelayer.sharedfeature.map.model.HwBitmapDescriptor;

public interface IMyLocationStyle {
    /**
     * The eight codes run from 0 to 7 without gaps; each NO_CENTER code, 5, 6 and 7, has a
     * counterpart without the suffix at 4, 2 and 3.
     */
    int LOCATION_TYPE_SHOW = 0;
    int LOCATION_TYPE_LOCATE = 1;
    int LOCATION_TYPE_FOLLOW = 2;
    int LOCATION_TYPE_MAP_ROTATE = 3;
    int LOCATION_TYPE_LOCATION_ROTATE = 4;
    int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;
    int LOCATION_TYPE_FOLLOW_NO_CENTER = 6;
    int LOCATION_TYPE_MAP_ROTATE_NO_CENTER = 7;

    void setInterval(long interval);

    void setMyLocationType(int locationType);

    void setMyLocationIcon(HwBitmapDescriptor icon);

    void setAnchor(float anchorU, float anchorV);

    void setRadiusFillColor(int color);

    void setStrokeColor(int color);

    void setStrokeWidth(float width);

    Object getMyLocationStyle();
}
