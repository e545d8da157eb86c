/*
 * Draws a camera frame held in an external OES texture through the Filter pipeline. It keeps
 * Filter's quad, buffers and draw order, and changes three things: it compiles the OES fragment
 * shader from assets, binds the texture to the external target instead of GL_TEXTURE_2D, and
 * starts from a flipped base matrix. create() must run with a current GL context before draw(),
 * and setTextureId must supply the camera texture name.
 */
package com.huawei.capture.opengl.filter;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.capture.opengl.utils.MatrixUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.api.fsm.FoldScreenManagerApi;

/**
 * camera filter
 */
public class CameraFilter extends Filter {
    /**
     * back camera flag.
     */
    public static final int BACK_CAMERA_FLAG = 0;

    /**
     * front camera flag.
     */
    public static final int FRONT_CAMERA_FLAG = 1;

    private static final float[] BACK_CAMERA_CORD = {
            1.0f, 1.0f, 0.f, 1.f,
            1.0f, 0.f, 0.f, 0.f
    };

    /**
     * Takes the base matrix, applies MatrixUtils.flip with (false, true), and passes it to
     * setMatrix, which stores its own copy.
     */
    public CameraFilter(@NonNull Context ctx) {
        super(ctx);
        float[] matrix = MatrixUtils.getBaseMatrix();
        MatrixUtils.flip(matrix, false, true);
        super.setMatrix(matrix);
    }

    private boolean isTahFoldScreen() {
        return UiUtils.isFoldScreen(AppHolder.getInstance().getContext())
                && !FoldScreenManagerApi.create().isInwardFoldDevice();
    }

    /**
     * Camera textures must be bound to GL_TEXTURE_EXTERNAL_OES, because the OES fragment shader
     * samples that target rather than a 2D one.
     */
    @Override
    public void onBindTexture() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + getTextureType());
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, getTextureId());
        GLES20.glUniform1i(textureUniform, getTextureType());
    }

    /**
     * Builds the program from the shared base vertex shader and the OES fragment shader.
     */
    @Override
    public void onCreate() {
        createProgramByAssetsFile(SHADER_BASE_VERTEX_SH, SHADER_OES_FRAGMENT_SH);
    }

    @Override
    public void setFlag(int flag) {
        super.setFlag(flag);
    }
}
