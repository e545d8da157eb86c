package com.huawei.meetime.vendor.api.app;

import android.content.Context;
import android.graphics.Point;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * AppWindowManagerApi
 */
public interface AppWindowManagerApi {
    /**
     * create AppWindowManagerApi instance
     *
     * @return AppWindowManagerApi
     */
    static AppWindowManagerApi create() {
        // Each call repeats the lookup under the "Vendor" module. It throws NotImplementedError
        // when nothing is registered. Only this create() goes through the lookup; the static
        // members of this interface do not.
        return ApiFactory.create(ApiFactory.MODULE_NAME, AppWindowManagerApi.class);
    }

    /**
     * get DisplaySize
     *
     * @param screenId screenId
     * @param outSize  outSize
     */
    static void getDisplaySize(int screenId, Point outSize) {

    }

    /**
     * get DisplayPoint
     *
     * @param size size
     */
    void getDisplayPoint(Point size);

    /**
     * Get OriginDisplayPoint
     *
     * @param context context
     * @return Point Origin display points
     */
    Point getOriginDisplayPoint(Context context);

    /**
     * Get whether the current page is full screen
     *
     * @return boolean
     */
    boolean isTopFullscreen();

    /**
     * GetGestureNavModeForceDisable
     *
     * @return GestureNavMode ForceDisable
     */
    int getGestureNavModeForceDisable();
}
