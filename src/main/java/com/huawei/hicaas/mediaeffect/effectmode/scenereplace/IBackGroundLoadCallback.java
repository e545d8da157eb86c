package com.huawei.hicaas.mediaeffect.effectmode.scenereplace;

/**
 * Background image loading callback
 */
public interface IBackGroundLoadCallback {
    /**
     * Called by the loader after a background resource has loaded.
     */
    void onSceneLoadSuccess();
}
