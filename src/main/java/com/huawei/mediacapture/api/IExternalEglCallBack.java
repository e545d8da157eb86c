/*
 * Draw hook receiving an EglManager and an untyped face object and returning an int, plus a
 * release hook.
 */
package com.huawei.mediacapture.api;

import com.huawei.mediacapture.opengl.EglManager;

public interface IExternalEglCallBack {
    int onEglDraw(EglManager egl, Object hwFaceObj);

    void onEglRelease();
}
