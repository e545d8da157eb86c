/*
 * Wraps the iVision super-resolution renderer behind the IVisionService interface. The constructor
 * wraps the caller's IVisionCallBack in a renderer callback adapter and caches whether the native
 * library is available. setDisplaySurface then creates the renderer for a surface. enableSuperRes,
 * setResolution and releaseResource forward to that renderer only once it exists. Renderer events
 * come back through IvisionRenderCallBack: draw-start and texture events go to the caller,
 * statistics go to StatisticalSuperResolution, and render-state changes go to
 * MediaEffectCallbackManager.
 */
package com.huawei.hicaas.mediaeffect.effectmode.ivision;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;

import com.huawei.hicaas.base.device.DeviceManager;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.mediaeffect.api.IVisionCallBack;
import com.huawei.hicaas.mediaeffect.api.IVisionService;
import com.huawei.hicaas.mediaeffect.service.MediaEffectCallbackManager;
import com.huawei.hicaas.mediaeffect.statistical.StatisticalSuperResolution;
import com.huawei.ivision.IVisionRenderer;
import com.huawei.ivision.NativeHelper;

/**
 * a class for subscribing Ivision sdk
 */
public class IvisionManager implements IVisionService {
    /**
     * Static, so releaseResource calls on every instance serialise on this one lock; in this class
     * only releaseResource takes it.
     */
    private static final Object IVISION_LOCK = new Object();
    private static final String TAG = "Media_effect:" + IvisionManager.class.getSimpleName();
    // 是否支持超分
    private boolean isSuperResEnabled = false;
    /**
     * Passed both to IVisionRenderer.getInstance and to release; setCallback replaces it, so a
     * later setDisplaySurface or releaseResource uses the new adapter.
     */
    private IVisionRenderer.CallBack mIvisionRenderCallBack;
    /**
     * Stays null until setDisplaySurface gets a renderer; each forwarding method checks it, so
     * calls made earlier are silently ignored rather than queued.
     */
    private IVisionRenderer mIvisionRender;

    public IvisionManager(IVisionCallBack callBack) {
        mIvisionRenderCallBack = new IvisionRenderCallBack(callBack);
        // Availability is read once here; when it is false, setDisplaySurface always returns false
        // and no renderer is ever created for this instance.
        isSuperResEnabled = NativeHelper.isIVisionAvailable();
    }

    /**
     * Checks whether the iVision native library is available.
     *
     * @return true or false
     */
    public static boolean isIvisionAvailable() {
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            Log.e(TAG, "iVisionAvailable, context is null.");
            return false;
        }
        // The returned instance is discarded; the call is made with the context before the static
        // isSmartWatch query.
        DeviceManager.getInstance(context);
        // Smart watches are rejected before the native library is even checked.
        if (DeviceManager.isSmartWatch()) {
            Log.w(TAG, "iVisionAvailable, ivision not support for smart watch.");
            return false;
        }
        boolean nativeHelper = NativeHelper.isIVisionAvailable();
        Log.i(TAG, "iVisionAvailable: " + nativeHelper);
        return nativeHelper;
    }

    /**
     * Called from releaseResource after release, so it reads the counters of the renderer that was
     * just released.
     */
    private void reportStatistics() {
        if (mIvisionRender != null) {
            StatisticalSuperResolution.reportTimes(mIvisionRender.getSuperResCount());
            StatisticalSuperResolution.reportDuration(mIvisionRender.getDurationInMillis());
        }
    }

    @Override
    public void enableSuperRes(boolean enable) {
        // Without a renderer the request is dropped, not remembered, so enabling before
        // setDisplaySurface has no effect on a renderer created later.
        if (mIvisionRender != null) {
            if (enable) {
                mIvisionRender.enableSR();
            } else {
                mIvisionRender.disableSR();
            }
        }
    }

    @Override
    public void releaseResource() {
        Log.i(TAG, "releaseSuperResource");
        synchronized (IVISION_LOCK) {
            if (mIvisionRender != null) {
                // Release receives the current adapter, which differs from the one used at
                // creation if setCallback ran in between.
                mIvisionRender.release(mIvisionRenderCallBack);
            }
        }
        // Statistics are reported outside the lock, after the renderer has been released.
        reportStatistics();
    }

    public void setCallback(IVisionCallBack callBack) {
        Log.i(TAG, "setCallBack: " + callBack);
        mIvisionRenderCallBack = new IvisionRenderCallBack(callBack);
    }

    @Override
    public void setDisplayMode(int mode) {
        // Static call on the renderer class, so it applies whether or not this instance holds a
        // renderer.
        IVisionRenderer.setDisplayMode(mode);
    }

    @Override
    public boolean setDisplaySurface(Surface surface, int mode) {
        // A null surface or missing native support returns false and leaves any existing renderer
        // reference untouched.
        if (surface == null || !isSuperResEnabled) {
            return false;
        }
        // Overwrites any earlier renderer reference; a null result leaves the field null, so later
        // forwarding calls become no-ops and this method returns false.
        mIvisionRender = IVisionRenderer.getInstance(mIvisionRenderCallBack, surface, mode);
        return mIvisionRender != null;
    }

    @Override
    public void setResolution(int width, int height) {
        Log.i(TAG, "setResolution: " + width + "x" + height);
        if (mIvisionRender != null) {
            mIvisionRender.setResolution(width, height);
        }
    }

    /**
     * Ivision渲染超分回调类
     */
    public static class IvisionRenderCallBack implements IVisionRenderer.CallBack {
        /**
         * The caller's callback; only draw-start and texture events reach it, the other events go
         * to statistics or the callback manager.
         */
        private IVisionCallBack mCallBack;

        public IvisionRenderCallBack(IVisionCallBack callBack) {
            mCallBack = callBack;
        }

        /**
         * 获取超分模型信息
         *
         * @param modelType 模型类型
         */
        @Override
        public void iVisionModelReport(int modelType) {
            StatisticalSuperResolution.reportModel(modelType);
        }

        @Override
        public void iVisionResolutionReport(int width, int height) {
            StatisticalSuperResolution.reportResolutionInfo(width, height);
        }

        /**
         * 超分源信息统计
         *
         * @param frameInfo 帧信息
         */
        @Override
        public void iVisionStatisticsReport(int[] frameInfo) {
            StatisticalSuperResolution.reportFrameInfo(frameInfo);
        }

        @Override
        public void onRemoteVideoDrawStart() {
            Log.i(TAG, "onRemoteVideoDrawStart:");
            mCallBack.onRemoteVideoDrawStart();
        }

        @Override
        public void onSuperResolutionModeChanged(boolean enabled) {
            // The statistic takes an int: enabled is reported as 1, disabled as 0.
            StatisticalSuperResolution.reportStatus(enabled ? 1 : 0);
        }

        @Override
        public void onSuperResolutionRendered(boolean enabled) {
            Log.i(TAG, "onSuperResolutionRendered: " + enabled);
            // Unlike onSuperResolutionModeChanged, which only feeds statistics, this render event
            // is broadcast to listeners through MediaEffectCallbackManager.
            MediaEffectCallbackManager.superResolutionModeChanged(enabled);
        }

        @Override
        public void onTextureAvailable(SurfaceTexture texture) {
            // A new Surface is built around the texture on every call and handed to the caller.
            mCallBack.onTextureAvailable(new Surface(texture));
        }
    }
}
