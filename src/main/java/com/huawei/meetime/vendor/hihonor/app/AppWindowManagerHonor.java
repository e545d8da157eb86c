/*
 * Reads display size and window state for AppWindowManagerApi through the Honor WindowManagerEx
 * extension. Both size methods ask the extension to fill a Point with the default display's size.
 * getDisplayPoint fills the caller's Point and only logs failures. getOriginDisplayPoint builds
 * its own Point and, on RemoteException, falls back to getPoint, which asks the platform
 * WindowManager for the real size.
 */
package com.huawei.meetime.vendor.hihonor.app;

import android.content.Context;
import android.graphics.Point;
import android.os.RemoteException;
import android.view.Display;
import android.view.InputDevice;
import android.view.WindowManager;

import com.hihonor.android.app.WindowManagerEx;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.app.AppWindowManagerApi;

@Singleton
@ApiDefine(uri = AppWindowManagerApi.class)
public class AppWindowManagerHonor implements AppWindowManagerApi {
    private static final String TAG = "AppWindowManagerHonor";

    @Override
    public boolean isTopFullscreen() {
        return WindowManagerEx.isTopFullscreen();
    }

    @Override
    public int getGestureNavModeForceDisable() {
        return 2;
    }

    @Override
    public void getDisplayPoint(Point point) {
        // On any exception the caller's Point keeps whatever values it held before, and only a log
        // line records the failure.
        try {
            WindowManagerEx.getDisplaySize(InputDevice.SOURCE_UNKNOWN, Display.DEFAULT_DISPLAY, point);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "getOriginDisplayPoint Fail RemoteException");
        } catch (Exception e) {
            LogUtils.error(TAG, "getOriginDisplayPoint Fail");
        }
    }

    @Override
    public Point getOriginDisplayPoint(Context context) {
        Point point = new Point();
        try {
            WindowManagerEx.getDisplaySize(InputDevice.SOURCE_UNKNOWN, Display.DEFAULT_DISPLAY, point);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "RemoteException : getOriginDisplayPoint Fail");
            // Only RemoteException leads to the platform fallback; other exceptions from the
            // extension propagate to the caller.
            return getPoint(context);
        }
        return point;
    }

    /**
     * Returns an empty Point (0,0) when there is no context or no WindowManager service, so the
     * result is never null.
     */
    private Point getPoint(Context context) {
        if (context == null) {
            LogUtils.info(TAG, "getPoint context is null");
            return new Point();
        }
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            return new Point();
        }
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return point;
    }
}
