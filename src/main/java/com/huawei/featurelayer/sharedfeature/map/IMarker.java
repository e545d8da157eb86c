/*
 * Handle for a marker that wraps the underlying marker object as Object. Callers can move the
 * marker by HwLatLng or screen pixels and change its icon, anchor and visibility. They can also
 * show or hide its info window, attach translate and alpha animations, and start them.
 */
package com.huawei.featurelayer.sharedfeature.map;

import android.graphics.Bitmap;

import com.huawei.featurelayer.sharedfeature.map.model.HwAlphaAnimation;
import com.huawei.featurelayer.sharedfeature.map.model.HwLatLng;
import com.huawei.featurelayer.sharedfeature.map.model.HwTranslateAnimation;

public interface IMarker {
    void setMarker(Object marker);

    Object getMarker();

    boolean isInfoWindowShown();

    void remove();

    void setAnchor(float anchorU, float anchorV);

    void setIcon(Bitmap bitmap);

    void setAnimation(HwTranslateAnimation translateAnimation);

    void setAlphaAnimation(HwAlphaAnimation alphaAnimation);

    void setPosition(HwLatLng hwLatLng);

    HwLatLng getPosition();

    void setPositionByPixels(int x, int y);

    void setVisible(boolean visible);

    void showInfoWindow();

    void hideInfoWindow();

    void startAnimation();

}
