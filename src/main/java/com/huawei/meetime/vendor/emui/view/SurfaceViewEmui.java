/*
 * Rounds the corners of a SurfaceView by calling a SurfaceViewEx method found through reflection,
 * with the method name chosen by system version code. Failures to find, access or run the method
 * are logged and swallowed, so the call returns normally and the corners stay unchanged.
 */
package com.huawei.meetime.vendor.emui.view;

import android.view.SurfaceView;
import android.view.SurfaceViewEx;

import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.view.SurfaceViewApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SurfaceViewEmui
 *
 */
@ApiDefine(uri = SurfaceViewApi.class)
@Singleton
public class SurfaceViewEmui implements SurfaceViewApi {
    private static final String TAG = SurfaceViewEmui.class.getSimpleName();

    @Override
    public void setCornerRadius(SurfaceView surfaceView, float radius) {
        try {
            // Below version code 21 the method setCornerRadius is used, and from 21 on
            // setCornerRadiusEx; both take the view and the radius.
            if (EmuiVersionUtil.getEmuiVersionCode() < 21) {
                Method method = SurfaceViewEx.class.getDeclaredMethod("setCornerRadius", SurfaceView.class,
                    float.class);
                method.invoke(surfaceView, surfaceView, radius);
            } else {
                Method method = SurfaceViewEx.class.getDeclaredMethod("setCornerRadiusEx", SurfaceView.class,
                    float.class);
                method.invoke(surfaceView, surfaceView, radius);
            }
        } catch (NoSuchMethodException e) {
            LogUtils.e(TAG, "NoSuchMethodException");
        } catch (IllegalAccessException e) {
            LogUtils.e(TAG, "IllegalAccessException");
        } catch (InvocationTargetException e) {
            // Covers an exception thrown inside the invoked method; only the exception type name
            // is logged, not its cause.
            LogUtils.e(TAG, "InvocationTargetException");
        }
    }
}
