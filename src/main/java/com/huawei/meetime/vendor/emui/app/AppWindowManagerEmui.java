/*
 * Supplies display sizes and a fixed gesture-navigation value by going through WindowManagerEx.
 * getOriginDisplayPoint asks WindowManagerEx for the size and returns a new Point. On
 * RemoteException it falls back to getPoint, which reads the real size of the default display from
 * the context's WindowManager. getDisplayPoint instead fills a Point the caller passes in, and it
 * only logs failures.
 */
package com.huawei.meetime.vendor.emui.app;

import android.content.Context;
import android.graphics.Point;
import android.os.RemoteException;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.android.app.WindowManagerEx;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.app.AppWindowManagerApi;

@ApiDefine(uri = AppWindowManagerApi.class)
@Singleton
public class AppWindowManagerEmui implements AppWindowManagerApi {
    private static final String TAG = "AppWindowManagerEmui";

    @Override
    public boolean isTopFullscreen() {
        return WindowManagerEx.isTopFullscreen();
    }

    /**
     * Returns an empty Point when the context or its WindowManager service is null, so the caller
     * never gets null back.
     */
    private Point getPoint(Context context) {
        if (context == null) {
            LogUtils.info(TAG, "getPoint context is null");
            return new Point();
        }

        WindowManager systemService = context.getSystemService(WindowManager.class);
        if (systemService == null) {
            return new Point();
        }
        Display defaultDisplay = systemService.getDefaultDisplay();
        Point point = new Point();
        // getRealSize writes the full size of the default display into point.
        defaultDisplay.getRealSize(point);
        return point;
    }

    /**
     * Returns the display size, falling back to the default display's real size on failure.
     *
     * @param context context used for the fallback
     * @return Point
     */
    @Override
    public Point getOriginDisplayPoint(Context context) {
        Point point = new Point();
        try {
            // Fills point in place, with both leading arguments fixed at 0.
            WindowManagerEx.getDisplaySize(0, 0, point);
        } catch (RemoteException remoteException) {
            LogUtils.error(TAG, "RemoteException : getOriginDisplayPoint Fail");
            // Only RemoteException leads to this fallback; any other exception propagates to the
            // caller.
            return getPoint(context);
        }
        return point;
    }

    @Override
    public void getDisplayPoint(Point point) {
        try {
            // Results go into the caller's Point. Both catch branches only log and return, so the
            // caller gets no failure signal.
            WindowManagerEx.getDisplaySize(0, 0, point);
        } catch (RemoteException remoteException) {
            LogUtils.error(TAG, "getOriginDisplayPoint Fail RemoteException");
        } catch (Exception e) {
            LogUtils.error(TAG, "getOriginDisplayPoint Fail");
        }
    }


    @Override
    public int getGestureNavModeForceDisable() {
        // Fixed constant; it is not read from the system.
        return 2;
    }
}
