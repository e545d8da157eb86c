/*
 * Rounds the corners of a SurfaceView by calling a vendor method found through reflection, with
 * the method name chosen by system version. If the method cannot be found or called, the failure
 * is logged and swallowed, so callers get no error.
 */
package com.huawei.meetime.vendor.hihonor.view;

import android.view.SurfaceView;

import com.hihonor.android.view.SurfaceViewEx;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.view.SurfaceViewApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * set Corner Radius by HW
 *
 */
@Singleton
@ApiDefine(uri = SurfaceViewApi.class)
public class SurfaceViewHonor implements SurfaceViewApi {
    private static final String TAG = SurfaceViewHonor.class.getSimpleName();

   /**
	* set Corner Radius
	*
	* @param surfaceView surfaceview
	* @param radius      radius
	*/
   @Override
    public void setCornerRadius(SurfaceView surfaceView, float radius) {
        try {
            // Versions below 21 use setCornerRadius, and 21 and above use setCornerRadiusEx; both
            // take the view and the radius.
            if (EmuiVersionUtil.getEmuiVersionCode() < 21) {
                SurfaceViewEx.class.getDeclaredMethod("setCornerRadius", SurfaceView.class, float.class)
                    .invoke(surfaceView, surfaceView, radius);
            } else {
                Class<SurfaceViewEx> clz = SurfaceViewEx.class;
                Method method = clz.getDeclaredMethod("setCornerRadiusEx", SurfaceView.class, float.class);
                // The view is passed both as the receiver and as the first argument.
                method.invoke(surfaceView, surfaceView, radius);
            }
        } catch (NoSuchMethodException noSuchMethodException) {
            // Only these three checked exceptions are caught, so any unchecked exception still
            // reaches the caller.
            LogUtils.e(TAG, "NoSuchMethodException");
        } catch (IllegalAccessException illegalAccessException) {
            LogUtils.e(TAG, "IllegalAccessException");
        } catch (InvocationTargetException invocationTargetException) {
            LogUtils.e(TAG, "InvocationTargetException");
        }
    }
}
