package com.huawei.hicaas.mediaeffect.effectmode.lowlight;

import com.huawei.hicaas.mediaeffect.api.MediaEffectException;

/**
 * Interface of lowLight
 */
public interface ILowLightAPI {
    /**
     * 配置夜景模式
     *
     * @param enabled true为夜晚模式，false为白天模式
     * @throws MediaEffectException MediaEffectException.
     */
    void setLowLightMode(boolean enabled) throws MediaEffectException;
}
