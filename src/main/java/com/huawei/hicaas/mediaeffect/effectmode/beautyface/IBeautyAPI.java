package com.huawei.hicaas.mediaeffect.effectmode.beautyface;

import com.huawei.hicaas.mediaeffect.api.MediaEffectException;

/**
 * The Interface of the beauty.
 */
public interface IBeautyAPI {
    /**
     * Beautyface operation.
     *
     * @param beautyLevel beautyLevel
     * @throws MediaEffectException beauty exception
     */
    void beautyFace(int beautyLevel) throws MediaEffectException;

    /**
     * Beautyeffect whether affect Capture operation.
     *
     * @return whether beauty effect change capture size
     * @throws MediaEffectException beauty exception
     */
    boolean isBeautyFaceAffectCapture() throws MediaEffectException;
}
