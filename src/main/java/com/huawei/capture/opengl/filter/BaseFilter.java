package com.huawei.capture.opengl.filter;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Draws an ordinary 2D texture (an offscreen frame) with the base shaders: the screen shower of the
 * camera preview and the input of the video recorder.
 */
public class BaseFilter extends Filter {
    public BaseFilter(@NonNull Context ctx) {
        super(ctx);
    }

    @Override
    public void onCreate() {
        createProgramByAssetsFile(SHADER_BASE_VERTEX_SH, SHADER_BASE_FRAGMENT_SH);
    }
}
