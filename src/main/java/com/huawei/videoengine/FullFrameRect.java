package com.huawei.videoengine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole viewport with a Texture2dProgram: a rectangle of two triangles
 * in a strip.
 */
public class FullFrameRect {
    private static final int SIZEOF_FLOAT = 4;

    private static final int COORDS_PER_VERTEX = 2;

    private static final int VERTEX_STRIDE = COORDS_PER_VERTEX * SIZEOF_FLOAT;

    private static final int TEX_STRIDE = 2 * SIZEOF_FLOAT;

    private static final float[] FULL_RECTANGLE_COORDS = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    private static final float[] FULL_RECTANGLE_TEX_COORDS = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    private static final FloatBuffer FULL_RECTANGLE_BUF = createFloatBuffer(FULL_RECTANGLE_COORDS);

    private static final FloatBuffer FULL_RECTANGLE_TEX_BUF = createFloatBuffer(FULL_RECTANGLE_TEX_COORDS);

    private Texture2dProgram mProgram;

    public FullFrameRect(Texture2dProgram program) {
        mProgram = program;
    }

    /**
     * Releases the program; with doEglCleanup false only the reference is dropped (the context is
     * already gone).
     */
    public void release(boolean doEglCleanup) {
        if (mProgram != null) {
            if (doEglCleanup) {
                mProgram.release();
            }
            mProgram = null;
        }
    }

    /**
     * Creates a texture of the program's type.
     */
    public int createTextureObject() {
        return mProgram.createTextureObject();
    }

    public void deleteTextureObject(int textureId) {
        mProgram.deleteTextureObject(textureId);
    }

    /**
     * Draws the texture over the viewport.
     *
     * @param textureId the texture
     * @param mvpMatrix the model-view-projection matrix
     * @param texMatrix the texture coordinate transform
     */
    public void drawFrame(int textureId, float[] mvpMatrix, float[] texMatrix) {
        mProgram.draw(mvpMatrix, FULL_RECTANGLE_BUF, 0, FULL_RECTANGLE_COORDS.length / COORDS_PER_VERTEX,
            COORDS_PER_VERTEX, VERTEX_STRIDE, texMatrix, FULL_RECTANGLE_TEX_BUF, textureId, TEX_STRIDE);
    }

    /**
     * Draws an I420 frame, its Y, U and V planes in three textures, over the viewport.
     */
    public void drawI420(int textureIdY, int textureIdU, int textureIdV, float[] mvpMatrix, float[] texMatrix) {
        mProgram.drawI420(mvpMatrix, FULL_RECTANGLE_BUF, 0, FULL_RECTANGLE_COORDS.length / COORDS_PER_VERTEX,
            COORDS_PER_VERTEX, VERTEX_STRIDE, texMatrix, FULL_RECTANGLE_TEX_BUF, textureIdY, textureIdU, textureIdV,
            TEX_STRIDE);
    }

    private static FloatBuffer createFloatBuffer(float[] coords) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * SIZEOF_FLOAT).order(ByteOrder.nativeOrder())
            .asFloatBuffer();
        buffer.put(coords).position(0);
        return buffer;
    }
}
