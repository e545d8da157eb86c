package com.huawei.videoengine;

import android.opengl.GLES20;
import android.opengl.GLES31;
import android.opengl.Matrix;
import android.util.Log;

/**
 * GL helpers of the video engine: error and location checks, program building and the identity
 * matrix that the renderers pass when no transform applies.
 */
public final class GlUtil {
    private static final String TAG = "GlUtil";

    private GlUtil() {
    }

    /**
     * A new 4x4 identity matrix.
     */
    public static float[] getIdentityMatrix() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }

    /**
     * Throws when GL reports an error for the operation just done.
     *
     * @param op what was done, for the message
     */
    public static void checkGlesError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            Log.e(TAG, msg);
            throw new RuntimeException(msg);
        }
    }

    /**
     * Throws when a shader attribute or uniform was not found.
     *
     * @param location the location GL returned
     * @param label the attribute or uniform name
     */
    public static void checkLocation(int location, String label) {
        if (location < 0) {
            throw new RuntimeException("Unable to locate '" + label + "' in program");
        }
    }

    /**
     * Compiles and links a program from the two shaders.
     *
     * @return the program handle, or 0 when a shader did not compile or the program did not link
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        checkGlesError("glCreateProgram");
        if (program == 0) {
            Log.e(TAG, "Could not create program");
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        checkGlesError("glAttachShader");
        GLES20.glAttachShader(program, pixelShader);
        checkGlesError("glAttachShader");
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * Compiles and links a compute program (GLES 3.1) from one compute shader.
     *
     * @return the program handle, or -1 when the shader did not compile or the program did not link
     */
    public static int createProgram(String computeSource) {
        int shader = loadShader(GLES31.GL_COMPUTE_SHADER, computeSource);
        if (shader == 0) {
            return -1;
        }
        int program = GLES31.glCreateProgram();
        if (program == 0) {
            Log.e(TAG, "Could not create compute program");
            return -1;
        }
        GLES31.glAttachShader(program, shader);
        GLES31.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES31.glGetProgramiv(program, GLES31.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES31.GL_TRUE) {
            Log.e(TAG, "Could not link compute program: " + GLES31.glGetProgramInfoLog(program));
            GLES31.glDeleteProgram(program);
            return -1;
        }
        return program;
    }

    /**
     * Compiles a shader.
     *
     * @return the shader handle, or 0 when it did not compile
     */
    public static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        checkGlesError("glCreateShader type=" + shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "Could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
