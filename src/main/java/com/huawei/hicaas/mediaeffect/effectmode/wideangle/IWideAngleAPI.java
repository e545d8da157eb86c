package com.huawei.hicaas.mediaeffect.effectmode.wideangle;

import com.huawei.hicaas.mediaeffect.api.MediaEffectException;

/**
 * Interface of Wide Angle.
 *
 */
public interface IWideAngleAPI {
    /**
     * Set wideAngle
     *
     * @param ratio the ratio of capture, valid values are greater than 0 and at most 1,
     *              the smaller the value, the wider the angle of view
     * @throws MediaEffectException on media effect failure
     */
    void wideAngle(float ratio) throws MediaEffectException;

    /**
     * Determine whether the wide angle is supported or not.
     *
     * @return whether wide angle is supported
     * @throws MediaEffectException on media effect failure
     */
    boolean isWideAngleSupport() throws MediaEffectException;

    /**
     * Get wide angle ratio supported by the front camera.
     * The smaller the wide angle ratio is, the bigger the angle of view is.
     *
     * @return the supported wide angle ratio, or 0 when it is not available
     * @throws MediaEffectException on media effect failure
     */
    float getWideAngleRatio() throws MediaEffectException;
}
