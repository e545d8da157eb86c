/*
 * Base class for drawing one textured full-screen quad with OpenGL ES 2.0. create() calls the
 * subclass onCreate, which builds the program through createProgramByAssetsFile or createProgram;
 * those cache the locations of vPosition, vCoord, vMatrix and vTexture. draw() then runs clear,
 * program use, matrix upload, texture bind and the strip draw in that order, with each step
 * overridable. The vertex and texture coordinate buffers are built once in the constructor, while
 * the matrix and texture id are set by callers between draws. Every GL call needs a context that
 * is current on the calling thread.
 */
package com.huawei.capture.opengl.filter;

import android.content.Context;
import android.opengl.GLES20;

import androidx.annotation.NonNull;

import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.capture.opengl.utils.MatrixUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

/**
 * filter
 */
public abstract class Filter {
    /**
     * Matrix Array Size.
     */
    public static final int MATRIX_ARRAY_SIZE = 16;

    /**
     * Asset paths read through FileUtils.loadAsset by createProgramByAssetsFile.
     */
    protected static final String SHADER_BASE_VERTEX_SH = "shader/base_vertex.sh";

    protected static final String SHADER_OES_FRAGMENT_SH = "shader/oes_fragment.sh";

    protected static final String SHADER_BASE_FRAGMENT_SH = "shader/base_fragment.sh";

    /**
     * Shared template for the starting matrix. Each instance copies it, so per-filter edits never
     * reach this array.
     */
    private static final float[] BASE_MATRIX = MatrixUtils.getBaseMatrix();

    /**
     * Size in bytes: 8 floats times 4 bytes, which is exactly one quad of four 2D points. An array
     * longer than 8 floats would overflow the buffer on put.
     */
    private static final int BUFFER_CAPACITY = 32;

    /**
     * Texture coordinates for the four strip vertices, in POSITION_COORD order, so the screen
     * corners top-left, bottom-left, top-right and bottom-right take (0,0), (0,1), (1,0) and
     * (1,1).
     */
    private static final float[] COORD_ROTATION_0 = new float[]{
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f
    };

    private static final float[] COORD_ROTATION_90 = new float[]{
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f
    };

    private static final float[] COORD_ROTATION_180 = new float[]{
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            0.0f, 0.0f
    };

    private static final float[] COORD_ROTATION_270 = new float[]{
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f
    };

    private static final String TAG = Filter.class.getSimpleName();

    private static final String V_POSITION = "vPosition";

    private static final String V_COORD = "vCoord";

    private static final String V_MATRIX = "vMatrix";

    private static final String V_TEXTURE = "vTexture";

    /**
     * Clip-space corners ordered top-left, bottom-left, top-right, bottom-right, so a four-vertex
     * GL_TRIANGLE_STRIP forms two triangles that cover the viewport.
     */
    private static float[] POSITION_COORD = new float[]{
            -1.0f, 1.0f,
            -1.0f, -1.0f,
            1.0f, 1.0f,
            1.0f, -1.0f
    };

    private int mFlag = 0;

    private Context context;

    private int program;

    private int positionAttr;

    private int coordAttr;

    private int matrixUniform;

    /**
     * Protected so a subclass's onBindTexture can point the sampler at its texture unit.
     */
    protected int textureUniform;

    private float[] matrix = Arrays.copyOf(BASE_MATRIX, MATRIX_ARRAY_SIZE);

    /**
     * This private field has no setter, so binding always uses unit GL_TEXTURE0 and the sampler
     * uniform is always set to 0.
     */
    private int textureType = 0;

    private int textureId = 0;

    private FloatBuffer verBuffer;

    protected FloatBuffer texBuffer;

    /**
     * constructor method
     *
     * @param ctx Context
     */
    public Filter(@NonNull Context ctx) {
        context = ctx;
        // Both buffers are filled once here and reused on every draw.
        verBuffer = getFloatBuf(POSITION_COORD);
        texBuffer = getFloatBuf(COORD_ROTATION_0);
    }

    /**
     * create gl program
     *
     * @param vertexSource vertex shader
     * @param fragmentSource fragment shader
     * @return program
     */
    public static int createGlProgram(String vertexSource, String fragmentSource) {
        // Returns 0 if any step fails: either shader failing to compile, program creation, or
        // linking.
        int program = 0;
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return program;
        }

        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            // The vertex shader is deleted here because no program will own it.
            GLES20.glDeleteShader(vertexShader);
            return program;
        }

        program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // On link failure the log is recorded before the program is deleted, because the info
            // log is unreadable afterwards.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                LogUtils.error(TAG, "link program error:" + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        // Deleting shaders that are still attached only marks them; GL frees them when the program
        // is deleted, so the linked program keeps working.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private FloatBuffer getFloatBuf(float[] res) {
        // A direct buffer in native byte order is needed because glVertexAttribPointer reads the
        // floats straight from native memory.
        FloatBuffer floatBuffer = ByteBuffer.allocateDirect(BUFFER_CAPACITY)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        floatBuffer.put(res);
        // Rewinds after put so that GL reads from the first float instead of past the end.
        floatBuffer.position(0);
        return floatBuffer;
    }

    /**
     * load shader
     *
     * @param type shader type
     * @param source shader source
     * @return shader
     */
    public static int loadShader(int type, String source) {
        // Returns 0 when the shader cannot be created or fails to compile, and deletes it in the
        // failure case.
        int shader = GLES20.glCreateShader(type);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            if (compileStatus[0] == 0) {
                LogUtils.error(TAG, "load shader:" + type + " error:" + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }

        return shader;
    }

    /**
     * create program
     */
    public final void create() {
        onCreate();
    }

    /**
     * create program
     *
     * @param vertexSource vertex shader
     * @param fragmentSource fragment shader
     */
    public final void createProgram(String vertexSource, String fragmentSource) {
        // The attribute and uniform locations are looked up by name once, right after linking, and
        // reused by onDraw, onSetExpandData and onBindTexture.
        program = createGlProgram(vertexSource, fragmentSource);
        positionAttr = GLES20.glGetAttribLocation(program, V_POSITION);
        coordAttr = GLES20.glGetAttribLocation(program, V_COORD);
        matrixUniform = GLES20.glGetUniformLocation(program, V_MATRIX);
        textureUniform = GLES20.glGetUniformLocation(program, V_TEXTURE);
    }

    /**
     * create program by assets file
     *
     * @param vertexFile vertex file
     * @param fragmentFile fragment file
     */
    public final void createProgramByAssetsFile(String vertexFile, String fragmentFile) {
        String vertex = FileUtils.loadAsset(vertexFile);
        String fragment = FileUtils.loadAsset(fragmentFile);
        createProgram(vertex, fragment);
    }

    /**
     * draw data
     */
    public void draw() {
        // The order matters: the glUniform calls in onSetExpandData and onBindTexture apply to the
        // program in use, so onUseProgram must run before them.
        onClear();
        onUseProgram();
        onSetExpandData();
        onBindTexture();
        onDraw();
    }

    /**
     * get flag
     *
     * @return flag
     */
    public int getFlag() {
        return this.mFlag;
    }

    /**
     * get texture id
     *
     * @return texture id
     */
    public final int getTextureId() {
        return textureId;
    }

    /**
     * get texture type
     *
     * @return texture type
     */
    public final int getTextureType() {
        return textureType;
    }

    /**
     * call onBindTexture
     */
    public void onBindTexture() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + getTextureType());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, getTextureId());
        GLES20.glUniform1i(textureUniform, getTextureType());
    }

    /**
     * call on clear
     */
    public void onClear() {
        // Clears to opaque white before every draw.
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    /**
     * call on create
     */
    public abstract void onCreate();

    /**
     * call on draw
     */
    public void onDraw() {
        // Each vertex has 2 float components, tightly packed with stride 0. The arrays are
        // disabled after the draw so that later GL code does not inherit them.
        GLES20.glEnableVertexAttribArray(positionAttr);
        GLES20.glVertexAttribPointer(positionAttr, 2, GLES20.GL_FLOAT, false, 0, verBuffer);
        GLES20.glEnableVertexAttribArray(coordAttr);
        GLES20.glVertexAttribPointer(coordAttr, 2, GLES20.GL_FLOAT, false, 0, texBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttr);
        GLES20.glDisableVertexAttribArray(coordAttr);
    }

    /**
     * set data
     */
    public void onSetExpandData() {
        // Uploads one 4x4 matrix without transposing, so the array must be column-major as GL
        // expects.
        GLES20.glUniformMatrix4fv(matrixUniform, 1, false, matrix, 0);
    }

    /**
     * use onUseProgram
     */
    public void onUseProgram() {
        GLES20.glUseProgram(program);
    }

    /**
     * set flag
     *
     * @param flag flag
     */
    public void setFlag(int flag) {
        this.mFlag = flag;
    }

    /**
     * set matrix
     *
     * @param matrix matrix
     */
    public final void setMatrix(float[] matrix) {
        // A null or empty array is ignored and the previous matrix is kept. Otherwise a copy is
        // stored, so later edits by the caller do not affect drawing.
        if (matrix != null && matrix.length != 0) {
            this.matrix = Arrays.copyOf(matrix, matrix.length);
        }
    }

    /**
     * set texture id
     *
     * @param textureId texture id
     */
    public final void setTextureId(int textureId) {
        this.textureId = textureId;
    }
}
