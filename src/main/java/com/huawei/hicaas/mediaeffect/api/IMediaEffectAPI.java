/*
 * Declares the operations a media-effect provider offers in-process: scene replacement, background
 * resource, local video setup and disable, thermal level, platform parameters, mode support and
 * vision-service access; several report failure through MediaEffectException.
 */
package com.huawei.hicaas.mediaeffect.api;

import com.huawei.hicaas.mediaeffect.model.LocalVideoDisableType;

public interface IMediaEffectAPI {
    /**
     * Three consecutive int values from 0 to 2, named for width, height and frame rate.
     */
    public static final int RESOLUTION_FRAME_RATE = 2;
    public static final int RESOLUTION_HEIGHT = 1;
    public static final int RESOLUTION_WIDTH = 0;

    void enableSceneReplace(boolean enable) throws MediaEffectException;

    int[] getBoardPlatformPara();

    <T> T getCaptureAdapterInstance();

    IVisionService getIVisionService(IVisionCallBack callback) throws MediaEffectException;

    boolean isBeautyFaceAffectCapture();

    boolean isEffectModeSupport(int mode);

    void onDisableLocalVideo(LocalVideoDisableType disableType) throws MediaEffectException;

    void onSetupLocalVideo() throws MediaEffectException;

    void onThermalChanged(int level);

    void setBackGroundRes(String resPath) throws MediaEffectException;
}
