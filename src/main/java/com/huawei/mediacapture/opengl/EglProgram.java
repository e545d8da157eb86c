package com.huawei.mediacapture.opengl;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.huawei.mediacapture.util.ArgbBuffer;
import com.huawei.mediacapture.util.MediaCaptureLog;
import com.huawei.mediacapture.util.RenderType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The capture renderers' GL programs, drawing a full quad (-1..1) through an MVP matrix and a
 * texture matrix:
 * <ul>
 * <li>a texture (2D, or the camera's / screen's external texture for {@link ProgramType#TEXTURE_EXT})
 * or a bitmap;</li>
 * <li>an NV21 camera frame (Y plane, then interleaved V and U at half size), converted to RGB as
 * BT.601 in the full or the limited range that the {@link RenderType} names;</li>
 * <li>one pass of a separable Gaussian blur, horizontal (pass 0) or vertical (pass 1);</li>
 * <li>the frame over its blurred copy, weighted by the frame's person mask (alpha plane), and a
 * texture blended over what is drawn.</li>
 * </ul>
 * A GL context must be current on the calling thread for every call, the constructor included.
 */
public class EglProgram {
    /**
     * The kind of texture that {@link #draw(float[], float[], int)} samples.
     */
    public enum ProgramType {
        /**
         * A plain 2D texture.
         */
        TEXTURE_2D,
        /**
         * An external texture (GL_TEXTURE_EXTERNAL_OES), as a SurfaceTexture fills it.
         */
        TEXTURE_EXT
    }

    private static final String TAG = MediaCaptureLog.TAG + EglProgram.class.getSimpleName();

    private static final int INVALID_TEXTURE_ID = -1;

    private static final int COORDS_PER_VERTEX = 2;

    private static final int FLOAT_SIZE = 4;

    private static final int VERTEX_COUNT = 4;

    private static final int TEXTURE_COUNT = 3;

    private static final float[] QUAD_COORDS = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    private static final float[] QUAD_TEX_COORDS = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    private static final String VERTEX_SHADER = "uniform mat4 uMVPMatrix;\n"
        + "uniform mat4 uTexMatrix;\n"
        + "attribute vec4 aPosition;\n"
        + "attribute vec4 aTextureCoord;\n"
        + "varying vec2 vTextureCoord;\n"
        + "void main() {\n"
        + "    gl_Position = uMVPMatrix * aPosition;\n"
        + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
        + "}\n";

    private static final String FRAGMENT_2D = "precision mediump float;\n"
        + "varying vec2 vTextureCoord;\n"
        + "uniform sampler2D uTexture;\n"
        + "void main() {\n"
        + "    gl_FragColor = texture2D(uTexture, vTextureCoord);\n"
        + "}\n";

    private static final String FRAGMENT_EXT = "#extension GL_OES_EGL_image_external : require\n"
        + "precision mediump float;\n"
        + "varying vec2 vTextureCoord;\n"
        + "uniform samplerExternalOES uTexture;\n"
        + "void main() {\n"
        + "    gl_FragColor = texture2D(uTexture, vTextureCoord);\n"
        + "}\n";

    // NV21: the half-size chroma texture holds V as luminance and U as alpha.
    private static final String YUV_TO_RGB = "uniform sampler2D uTextureY;\n"
        + "uniform sampler2D uTextureUV;\n"
        + "uniform mat3 uYuvToRgb;\n"
        + "uniform vec3 uYuvOffset;\n"
        + "vec3 frameRgb(vec2 coord) {\n"
        + "    vec4 vu = texture2D(uTextureUV, coord);\n"
        + "    vec3 yuv = vec3(texture2D(uTextureY, coord).r, vu.a, vu.r) - uYuvOffset;\n"
        + "    return clamp(uYuvToRgb * yuv, 0.0, 1.0);\n"
        + "}\n";

    private static final String FRAGMENT_NV21 = "precision mediump float;\n"
        + "varying vec2 vTextureCoord;\n"
        + YUV_TO_RGB
        + "void main() {\n"
        + "    gl_FragColor = vec4(frameRgb(vTextureCoord), 1.0);\n"
        + "}\n";

    private static final String FRAGMENT_BLUR = "precision mediump float;\n"
        + "varying vec2 vTextureCoord;\n"
        + "uniform sampler2D uTexture;\n"
        + "uniform vec2 uStep;\n"
        + "void main() {\n"
        + "    vec4 sum = texture2D(uTexture, vTextureCoord) * 0.227027;\n"
        + "    sum += (texture2D(uTexture, vTextureCoord + uStep) + texture2D(uTexture, vTextureCoord - uStep))"
        + " * 0.1945946;\n"
        + "    sum += (texture2D(uTexture, vTextureCoord + 2.0 * uStep)"
        + " + texture2D(uTexture, vTextureCoord - 2.0 * uStep)) * 0.1216216;\n"
        + "    sum += (texture2D(uTexture, vTextureCoord + 3.0 * uStep)"
        + " + texture2D(uTexture, vTextureCoord - 3.0 * uStep)) * 0.054054;\n"
        + "    sum += (texture2D(uTexture, vTextureCoord + 4.0 * uStep)"
        + " + texture2D(uTexture, vTextureCoord - 4.0 * uStep)) * 0.016216;\n"
        + "    gl_FragColor = sum;\n"
        + "}\n";

    private static final String FRAGMENT_BLUR_BACKGROUND = "precision mediump float;\n"
        + "varying vec2 vTextureCoord;\n"
        + YUV_TO_RGB
        + "uniform sampler2D uTexture;\n"
        + "uniform sampler2D uTextureAlpha;\n"
        + "void main() {\n"
        + "    float person = texture2D(uTextureAlpha, vTextureCoord).r;\n"
        + "    vec3 background = texture2D(uTexture, vTextureCoord).rgb;\n"
        + "    gl_FragColor = vec4(mix(background, frameRgb(vTextureCoord), person), 1.0);\n"
        + "}\n";

    // Columns are the weights of Y, U and V (GLES matrices are column-major).
    private static final float[] BT601_FULL_MATRIX = {
        1.0f, 1.0f, 1.0f,
        0.0f, -0.344136f, 1.772f,
        1.402f, -0.714136f, 0.0f
    };

    private static final float[] BT601_FULL_OFFSET = {0.0f, 0.5f, 0.5f};

    private static final float[] BT601_LIMIT_MATRIX = {
        1.164f, 1.164f, 1.164f,
        0.0f, -0.392f, 2.017f,
        1.596f, -0.813f, 0.0f
    };

    private static final float[] BT601_LIMIT_OFFSET = {16.0f / 255.0f, 0.5f, 0.5f};

    private final int mTextureTarget;

    private final float[] mYuvMatrix;

    private final float[] mYuvOffset;

    private final FloatBuffer mVertexBuffer = createFloatBuffer(QUAD_COORDS);

    private final FloatBuffer mTexCoordBuffer = createFloatBuffer(QUAD_TEX_COORDS);

    private int mProgram;

    private int mNv21Program;

    private int mBlurProgram;

    private int mBlurBackgroundProgram;

    private int mProgram2d;

    // Y, VU and alpha planes of the last frame uploaded, and the bitmap texture.
    private int[] mFrameTextures;

    private int mBitmapTexture;

    private ByteBuffer mPlaneBuffer;

    /**
     * Builds the programs in the current GL context.
     *
     * @param programType the texture kind that draw(..., int) samples
     * @param renderType the YUV range of the camera frames; null reads as full range
     */
    public EglProgram(ProgramType programType, RenderType renderType) {
        boolean isExternal = programType == ProgramType.TEXTURE_EXT;
        mTextureTarget = isExternal ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        boolean isLimitRange = renderType == RenderType.BT601_LIMIT_RANGE;
        mYuvMatrix = isLimitRange ? BT601_LIMIT_MATRIX : BT601_FULL_MATRIX;
        mYuvOffset = isLimitRange ? BT601_LIMIT_OFFSET : BT601_FULL_OFFSET;
        mProgram = createProgram(VERTEX_SHADER, isExternal ? FRAGMENT_EXT : FRAGMENT_2D);
        mProgram2d = isExternal ? createProgram(VERTEX_SHADER, FRAGMENT_2D) : mProgram;
        mNv21Program = createProgram(VERTEX_SHADER, FRAGMENT_NV21);
        mBlurProgram = createProgram(VERTEX_SHADER, FRAGMENT_BLUR);
        mBlurBackgroundProgram = createProgram(VERTEX_SHADER, FRAGMENT_BLUR_BACKGROUND);
    }

    /**
     * Creates a texture of this program's kind, for a SurfaceTexture to fill.
     *
     * @return the texture id, or -1 when GL gave none
     */
    public int createTextureObject() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        if (ids[0] == 0) {
            Log.e(TAG, "createTextureObject: no texture");
            return INVALID_TEXTURE_ID;
        }
        GLES20.glBindTexture(mTextureTarget, ids[0]);
        setTextureParameters(mTextureTarget);
        GLES20.glBindTexture(mTextureTarget, 0);
        EglUtil.checkGlError("createTextureObject");
        return ids[0];
    }

    /**
     * Draws a texture of this program's kind.
     */
    public void draw(float[] mvpMatrix, float[] texMatrix, int textureId) {
        GLES20.glUseProgram(mProgram);
        bindTexture(mProgram, "uTexture", 0, mTextureTarget, textureId);
        drawQuad(mProgram, mvpMatrix, texMatrix);
        GLES20.glBindTexture(mTextureTarget, 0);
    }

    /**
     * Draws a bitmap (uploaded into a 2D texture of its own).
     */
    public void draw(float[] mvpMatrix, float[] texMatrix, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            Log.e(TAG, "draw: bitmap is null or recycled");
            return;
        }
        if (mBitmapTexture == 0) {
            mBitmapTexture = createTexture2d();
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBitmapTexture);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glUseProgram(mProgram2d);
        bindTexture(mProgram2d, "uTexture", 0, GLES20.GL_TEXTURE_2D, mBitmapTexture);
        drawQuad(mProgram2d, mvpMatrix, texMatrix);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Draws an NV21 frame of the given size.
     */
    public void drawNv21(float[] mvpMatrix, float[] texMatrix, byte[] data, int width, int height) {
        if (!uploadFrame(data, null, width, height)) {
            return;
        }
        GLES20.glUseProgram(mNv21Program);
        bindFrame(mNv21Program);
        drawQuad(mNv21Program, mvpMatrix, texMatrix);
    }

    /**
     * One pass of the blur over a 2D texture, sampled at the pixel size of the current viewport.
     *
     * @param pass 0 blurs horizontally, any other value vertically
     */
    public void drawBlur(float[] mvpMatrix, float[] texMatrix, int textureId, int pass) {
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        float stepX = (pass == 0 && viewport[2] > 0) ? 1.0f / viewport[2] : 0.0f;
        float stepY = (pass != 0 && viewport[3] > 0) ? 1.0f / viewport[3] : 0.0f;
        GLES20.glUseProgram(mBlurProgram);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(mBlurProgram, "uStep"), stepX, stepY);
        bindTexture(mBlurProgram, "uTexture", 0, GLES20.GL_TEXTURE_2D, textureId);
        drawQuad(mBlurProgram, mvpMatrix, texMatrix);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Draws the buffer's NV21 frame where its mask marks the person and the blurred texture
     * elsewhere, mixing the two by the mask's value.
     */
    public void drawBlurBackground(float[] mvpMatrix, float[] texMatrix, int blurTextureId, ArgbBuffer buffer) {
        if (buffer == null || !uploadFrame(buffer.getData(), buffer.getAlphaData(), buffer.getmWidth(),
            buffer.getmHeight())) {
            return;
        }
        GLES20.glUseProgram(mBlurBackgroundProgram);
        bindFrame(mBlurBackgroundProgram);
        bindTexture(mBlurBackgroundProgram, "uTextureAlpha", 2, GLES20.GL_TEXTURE_2D, mFrameTextures[2]);
        bindTexture(mBlurBackgroundProgram, "uTexture", 3, GLES20.GL_TEXTURE_2D, blurTextureId);
        drawQuad(mBlurBackgroundProgram, mvpMatrix, texMatrix);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    /**
     * Draws a 2D texture over what the target holds, by the texture's alpha.
     */
    public void drawBlend(float[] mvpMatrix, float[] texMatrix, int textureId) {
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUseProgram(mProgram2d);
        bindTexture(mProgram2d, "uTexture", 0, GLES20.GL_TEXTURE_2D, textureId);
        drawQuad(mProgram2d, mvpMatrix, texMatrix);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Uploads the buffer's NV21 frame and person mask into three textures.
     *
     * @return the textures of the Y plane, of the interleaved VU plane (half size, V as luminance,
     *     U as alpha) and of the mask, or null when the buffer does not hold a whole frame
     */
    public int[] converYuvandAlphaToTexture(ArgbBuffer buffer) {
        if (buffer == null || !uploadFrame(buffer.getData(), buffer.getAlphaData(), buffer.getmWidth(),
            buffer.getmHeight())) {
            return null;
        }
        return mFrameTextures.clone();
    }

    /**
     * Deletes the programs and textures.
     */
    public void release() {
        int[] programs = {mProgram, mProgram2d, mNv21Program, mBlurProgram, mBlurBackgroundProgram};
        for (int i = 0; i < programs.length; i++) {
            // The 2D program is the main one for TEXTURE_2D: delete it once.
            if (programs[i] != 0 && (i != 1 || programs[1] != programs[0])) {
                GLES20.glDeleteProgram(programs[i]);
            }
        }
        mProgram = 0;
        mProgram2d = 0;
        mNv21Program = 0;
        mBlurProgram = 0;
        mBlurBackgroundProgram = 0;
        if (mFrameTextures != null) {
            GLES20.glDeleteTextures(TEXTURE_COUNT, mFrameTextures, 0);
            mFrameTextures = null;
        }
        if (mBitmapTexture != 0) {
            GLES20.glDeleteTextures(1, new int[] {mBitmapTexture}, 0);
            mBitmapTexture = 0;
        }
    }

    private boolean uploadFrame(byte[] data, byte[] alpha, int width, int height) {
        int lumaSize = width * height;
        int chromaWidth = width / 2;
        int chromaHeight = height / 2;
        int chromaSize = chromaWidth * chromaHeight * 2;
        if (data == null || width <= 0 || height <= 0 || data.length < lumaSize + chromaSize) {
            Log.e(TAG, "uploadFrame: no whole NV21 frame of " + width + "x" + height);
            return false;
        }
        if (mFrameTextures == null) {
            mFrameTextures = new int[TEXTURE_COUNT];
            for (int i = 0; i < TEXTURE_COUNT; i++) {
                mFrameTextures[i] = createTexture2d();
            }
        }
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        uploadPlane(mFrameTextures[0], GLES20.GL_LUMINANCE, width, height, data, 0, lumaSize);
        uploadPlane(mFrameTextures[1], GLES20.GL_LUMINANCE_ALPHA, chromaWidth, chromaHeight, data, lumaSize,
            chromaSize);
        if (alpha != null && alpha.length >= lumaSize) {
            uploadPlane(mFrameTextures[2], GLES20.GL_LUMINANCE, width, height, alpha, 0, lumaSize);
        }
        EglUtil.checkGlError("uploadFrame");
        return true;
    }

    private void uploadPlane(int texture, int format, int width, int height, byte[] src, int offset, int size) {
        if (mPlaneBuffer == null || mPlaneBuffer.capacity() < size) {
            mPlaneBuffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        }
        mPlaneBuffer.clear();
        mPlaneBuffer.put(src, offset, size);
        mPlaneBuffer.position(0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE,
            mPlaneBuffer);
    }

    private void bindFrame(int program) {
        bindTexture(program, "uTextureY", 0, GLES20.GL_TEXTURE_2D, mFrameTextures[0]);
        bindTexture(program, "uTextureUV", 1, GLES20.GL_TEXTURE_2D, mFrameTextures[1]);
        GLES20.glUniformMatrix3fv(GLES20.glGetUniformLocation(program, "uYuvToRgb"), 1, false, mYuvMatrix, 0);
        GLES20.glUniform3fv(GLES20.glGetUniformLocation(program, "uYuvOffset"), 1, mYuvOffset, 0);
    }

    private static void bindTexture(int program, String name, int unit, int target, int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(target, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, name), unit);
    }

    private void drawQuad(int program, float[] mvpMatrix, float[] texMatrix) {
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false,
            COORDS_PER_VERTEX * FLOAT_SIZE, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false,
            COORDS_PER_VERTEX * FLOAT_SIZE, mTexCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, VERTEX_COUNT);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glUseProgram(0);
        EglUtil.checkGlError("drawQuad");
    }

    private static int createTexture2d() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        setTextureParameters(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return ids[0];
    }

    private static void setTextureParameters(int target) {
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // The program keeps what it needs: the shaders can go once it is linked.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link program failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "compile shader " + type + " failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    private static FloatBuffer createFloatBuffer(float[] coords) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * FLOAT_SIZE).order(ByteOrder.nativeOrder())
            .asFloatBuffer();
        buffer.put(coords).position(0);
        return buffer;
    }
}
