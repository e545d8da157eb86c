package com.huawei.hicaas.mediaeffect.effectmode.scenereplace;

/**
 * Background image drawing callback
 */
public interface IBackGroundDrawCallback {
    /**
     * Called by the renderer when drawing of the scene background starts.
     */
    void onSceneDrawStart();
}
