package com.android.media;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Stands in for the platform media test helper of the same name: a Surface that a decoder writes
 * to, backed by an external GL texture in the current GL context; each new frame can be drawn
 * into that context (for example an InputSurface) with drawImage.
 */
public class OutputSurface implements SurfaceTexture.OnFrameAvailableListener {
    private static final String VERTEX_SHADER = "uniform mat4 uSTMatrix;\n" + "attribute vec4 aPosition;\n"
        + "attribute vec4 aTextureCoord;\n" + "varying vec2 vTextureCoord;\n" + "void main() {\n"
        + "  gl_Position = aPosition;\n" + "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" + "}\n";

    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
        + "precision mediump float;\n" + "varying vec2 vTextureCoord;\n" + "uniform samplerExternalOES sTexture;\n"
        + "void main() {\n" + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" + "}\n";

    /**
     * x, y, u, v of the two triangles covering the whole view.
     */
    private static final float[] VERTICES = {-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f};

    private static final int FLOAT_SIZE = 4;

    private static final int STRIDE = 4 * FLOAT_SIZE;

    private final Object mFrameLock = new Object();

    private final float[] mStMatrix = new float[16];

    private final FloatBuffer mVertices;

    private boolean mIsFrameAvailable;

    private int mTextureId;

    private int mProgram;

    private SurfaceTexture mSurfaceTexture;

    private Surface mSurface;

    /**
     * Creates the texture, its SurfaceTexture and Surface in the GL context current on this thread.
     */
    public OutputSurface() {
        mVertices = ByteBuffer.allocateDirect(VERTICES.length * FLOAT_SIZE).order(ByteOrder.nativeOrder())
            .asFloatBuffer();
        mVertices.put(VERTICES).position(0);
        mProgram = createProgram();
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        mSurface = new Surface(mSurfaceTexture);
    }

    public Surface getSurface() {
        return mSurface;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (mFrameLock) {
            mIsFrameAvailable = true;
            mFrameLock.notifyAll();
        }
    }

    /**
     * Waits up to timeoutMs for the decoder's next frame and latches it into the texture.
     *
     * @param timeoutMs the longest wait in milliseconds
     * @return whether a new frame arrived
     */
    public boolean checkForNewImage(int timeoutMs) {
        synchronized (mFrameLock) {
            long deadline = System.currentTimeMillis() + timeoutMs;
            while (!mIsFrameAvailable) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                try {
                    mFrameLock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            mIsFrameAvailable = false;
        }
        mSurfaceTexture.updateTexImage();
        return true;
    }

    /**
     * Draws the latest frame over the whole current surface.
     */
    public void drawImage() {
        mSurfaceTexture.getTransformMatrix(mStMatrix);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
        int textureCoord = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        mVertices.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, STRIDE, mVertices);
        GLES20.glEnableVertexAttribArray(position);
        mVertices.position(2);
        GLES20.glVertexAttribPointer(textureCoord, 2, GLES20.GL_FLOAT, false, STRIDE, mVertices);
        GLES20.glEnableVertexAttribArray(textureCoord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uSTMatrix"), 1, false, mStMatrix, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Releases the Surface, its SurfaceTexture, the texture and the program.
     */
    public void release() {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        GLES20.glDeleteTextures(1, new int[] {mTextureId}, 0);
        GLES20.glDeleteProgram(mProgram);
    }

    private static int createProgram() {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
