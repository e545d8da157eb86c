/*
 * Implements IMediaEffectAPI as a thin facade: each call is forwarded to a singleton fetched
 * through getInstance on MediaEffectAdapter, BeautyFactory or CaptureAdapterFactory, and only the
 * board parameter query and the beauty-face check reshape the result. The constructor registers
 * the new instance with ServiceFactory under the IMediaEffectAPI interface key.
 */
package com.huawei.hicaas.mediaeffect.core;

import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.mediaeffect.VideoSize;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectAPI;
import com.huawei.hicaas.mediaeffect.api.IVisionCallBack;
import com.huawei.hicaas.mediaeffect.api.IVisionService;
import com.huawei.hicaas.mediaeffect.api.MediaEffectException;
import com.huawei.hicaas.mediaeffect.effectmode.CaptureAdapterFactory;
import com.huawei.hicaas.mediaeffect.effectmode.beautyface.BeautyFactory;
import com.huawei.hicaas.mediaeffect.model.LocalVideoDisableType;
import com.huawei.hicaas.mediaeffect.service.MediaEffectAdapter;
import com.huawei.mediacapture.api.CaptureParam;
import com.huawei.mediacapture.api.IMediaCaptureAPI;

public class MediaEffectAPIService implements IMediaEffectAPI {
    @Override
    public IMediaCaptureAPI getCaptureAdapterInstance() {
        return CaptureAdapterFactory.getInstance();
    }

    /**
     * Registration runs on every construction, passing this instance to ServiceFactory before the
     * constructor returns.
     */
    public MediaEffectAPIService() {
        ServiceFactory.bindService(IMediaEffectAPI.class, this);
    }

    @Override
    public void enableSceneReplace(boolean enable) throws MediaEffectException {
        // Any MediaEffectException from the adapter propagates to the caller unchanged; the other
        // throwing methods below behave the same way.
        MediaEffectAdapter.getInstance().enableSceneReplace(enable);
    }

    @Override
    public int[] getBoardPlatformPara() {
        // Callers read the result by position: index 0 is width, 1 is height, 2 is frame rate, so
        // a 1280x720 board at 30 fps yields {1280, 720, 30}.
        int[] info = new int[3];
        CaptureParam videoSize = VideoSize.getBoardPlatformPara();
        info[0] = videoSize.getWidth();
        info[1] = videoSize.getHeight();
        info[2] = videoSize.getFrameRate();
        return info;
    }

    @Override
    public IVisionService getIVisionService(IVisionCallBack listener) throws MediaEffectException {
        return MediaEffectAdapter.getInstance().getIVisionManager(listener);
    }

    @Override
    public boolean isBeautyFaceAffectCapture() {
        try {
            return BeautyFactory.getInstance().isBeautyFaceAffectCapture();
        } catch (MediaEffectException exp) {
            return false;
        }
    }

    @Override
    public boolean isEffectModeSupport(int mode) {
        return MediaEffectAdapter.getInstance().isEffectModeSupport(mode);
    }

    @Override
    public void onDisableLocalVideo(LocalVideoDisableType type) throws MediaEffectException {
        MediaEffectAdapter.getInstance().onDisableLocalVideo(type);
    }

    @Override
    public void onSetupLocalVideo() throws MediaEffectException {
        MediaEffectAdapter.getInstance().onSetupLocalVideo();
    }

    @Override
    public void onThermalChanged(int level) {
        MediaEffectAdapter.getInstance().onThermalChanged(level);
    }

    @Override
    public void setBackGroundRes(String path) throws MediaEffectException {
        MediaEffectAdapter.getInstance().setBackGroundRes(path);
    }
}
