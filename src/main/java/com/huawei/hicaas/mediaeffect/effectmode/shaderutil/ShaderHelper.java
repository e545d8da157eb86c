package com.huawei.hicaas.mediaeffect.effectmode.shaderutil;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Load OpenGL shader program help class
 *
 */
public class ShaderHelper {
    private static final String TAG = "Media_effect:" + ShaderHelper.class.getSimpleName();

    /**
     * Returns the shader handle, or 0 when compilation fails; the failed shader is deleted first.
     */
    private static int generateTextureShader(int shaderType, String shaderSource) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, shaderSource);
        GLES20.glCompileShader(shader);
        int[] compileParam = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileParam, 0);
        if (compileParam[0] == 0) {
            Log.e(TAG, "Could not compile shader:" + shaderType + ":"
                    + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    /**
     * Load the shader program
     *
     * @param context the context value
     * @param vertex the vertex shader resource ID
     * @param fragment the fragment shader resource ID
     * @return the shader program ID, or 0 on failure
     */
    public static int generateVertexAndFragmentProgram(Context context, int vertex, int fragment) {
        String shaderSourceVertex = readStringFromRawResource(context, vertex);
        String shaderSourceFragment = readStringFromRawResource(context, fragment);
        int vertexShader;
        int fragmentShader;
        // The fragment shader is compiled before the vertex shader. A vertex failure returns 0
        // after deleting the fragment shader already created.
        fragmentShader = generateTextureShader(GLES20.GL_FRAGMENT_SHADER, shaderSourceFragment);
        if (fragmentShader == 0) {
            return 0;
        }
        vertexShader = generateTextureShader(GLES20.GL_VERTEX_SHADER, shaderSourceVertex);
        if (vertexShader == 0) {
            GLES20.glDeleteShader(fragmentShader);
            return 0;
        }
        // The shaders are flagged for deletion once the program is linked, on success or
        // failure, and are freed together with the program.
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        // A failed link deletes the program and returns 0, the same failure value callers check
        // for.
        if (status[0] != GLES20.GL_TRUE) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        return program;
    }

    /**
     * Get the shader program string from shader program resource file
     *
     * @param context the specified context
     * @param shaderId the shader program resource ID
     * @return shader program string
     */
    private static String readStringFromRawResource(Context context, int shaderId) {
        // Reads the raw resource as UTF-8 text into a single string.
        InputStream inputStream = context.getResources().openRawResource(shaderId);
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UnsupportedEncodingException", e);
        }
        BufferedReader bufferedReader = null;
        StringBuilder result = new StringBuilder();
        if (inputStreamReader != null) {
            bufferedReader = new BufferedReader(inputStreamReader);
            int readResult;
            try {
                // Reads one char at a time; every char is appended, and the newline branch adds
                // the same char as the other branch.
                while ((readResult = bufferedReader.read()) != -1) {
                    char tmpChar = (char) readResult;
                    if (tmpChar == '\n') {
                        result.append('\n');
                    } else {
                        result.append(tmpChar);
                    }
                    // Source is capped below 3000 chars: the throw is caught below, so the call
                    // returns the first 3000 chars instead of failing.
                    if (result.length() >= 3000) {
                        throw new IOException("input too long");
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "bufferedReader read exception");
            } finally {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.e(TAG, " close the bufferedReader error");
                }
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    Log.e(TAG, " close the inputStreamReader error" + e);
                }
                // The streams are closed innermost reader first; the raw stream closes last.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.e(TAG, " close the inputStream error" + e);
                    }
                }
            }
        }
        // Returns an empty string if the encoding is unsupported, since nothing was read.
        return result.toString();
    }
}
