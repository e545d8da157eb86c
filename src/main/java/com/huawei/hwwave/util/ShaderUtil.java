/*
 * Reads vertex and fragment shader source from app assets, compiles each with OpenGL ES 2.0 and
 * links them into a program, returning its id or 0 on any failure. The public createProgram reads
 * both files through loadFromAssetsFile, then the private overload compiles each through
 * loadShader, attaches both to a new program and links it. Every GL call here needs a current GL
 * context on the calling thread. Shader objects are released on every path once both have
 * compiled, and each failure is logged rather than thrown.
 */
package com.huawei.hwwave.util;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * A util for shader.
 */
public class ShaderUtil {
    private static final String TAG = "ShaderUtil";

    /**
     * Size in chars of the buffer filled by each read call.
     */
    private static final int READ_LEN = 32768;
    /**
     * Reader.read returns -1 at end of stream, which ends the copy loop.
     */
    private static final int WRONG_LENGTH = -1;

    private ShaderUtil() {
    }

    /**
     * glGetError reports one pending flag per call, so this loops until GL_NO_ERROR and logs each
     * flag with the label; it never stops the caller.
     */
    private static void checkGlError(String op) {
        for (int error = GLES20.glGetError(); error != GLES20.GL_NO_ERROR; error = GLES20.glGetError()) {
            Log.e(TAG, op + ": glError " + error);
        }
    }

    /**
     * Swallowing the IOException lets every close in a finally block run even if an earlier one
     * fails; null is skipped for streams that were never opened.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "IOException when closing Closeable.");
            }
        }
    }

    /**
     * Returns the whole file decoded as UTF-8, null if the stream is null or reading fails, and an
     * empty string if getAssets returns null; only null is rejected by createProgram, so an empty
     * string goes on to compilation.
     */
    private static String loadFromAssetsFile(String fname, Resources r) {
        String result = null;
        Writer sw = new StringWriter();
        char[] buf = new char[READ_LEN];
        InputStream in = null;
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        /* Loads shader source from assets folder. */
        AssetManager asset = r.getAssets();
        if (null != asset) {
            try {
                in = asset.open(fname);
                if (null != in) {
                    inputReader = new InputStreamReader(in, StandardCharsets.UTF_8);
                    bufReader = new BufferedReader(inputReader);
                    // Only len chars are written, so the last partial read copies no stale chars;
                    // a 40000-char file reads 32768, then 7232, then -1.
                    for (int len; (len = bufReader.read(buf)) != WRONG_LENGTH; ) {
                        sw.write(buf, 0, len);
                    }
                    result = sw.toString();
                } else {
                    Log.e(TAG, "InputStream from asset manager is null");
                }
            } catch (IOException ex) {
                Log.e(TAG, "read asset file error");
            } finally {
                // Closeable.close has no effect on an already closed stream, so closing each
                // wrapper and then the underlying stream in turn is harmless.
                close(sw);
                close(bufReader);
                close(inputReader);
                close(in);
            }
        } else {
            Log.w(TAG, "asset is null");
            result = "";
        }

        return result;
    }

    /**
     * Returns the shader handle, or 0 if creation or compilation fails; a shader that fails to
     * compile is deleted so its handle is not kept.
     */
    private static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // GL_COMPILE_STATUS is written as GL_TRUE or GL_FALSE, and GL_FALSE is 0.
            if (compiled[0] == 0) {
                Log.e(TAG, "Could not compile shader " + shaderType + ":" + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * Create a program.
     *
     * @param r    The resources holding the assets.
     * @param vsrc The asset file of vertex shader.
     * @param fsrc The asset file of fragment shader.
     * @return The program id.
     */
    public static int createProgram(Resources r, String vsrc, String fsrc) {
        // Both files are read before any GL object is created, vertex file first.
        return ShaderUtil.createProgram(loadFromAssetsFile(vsrc, r), loadFromAssetsFile(fsrc, r));
    }

    /**
     * Create a program.
     *
     * @param vsrc The source of vertex shader.
     * @param fsrc The source of fragment shader.
     * @return The program.
     */
    private static int createProgram(String vsrc, String fsrc) {
        int program = 0;

        // A failed read of either file stops here, before any shader or program is created.
        if (vsrc == null || fsrc == null) {
            Log.e(TAG, "shader source is null");
            return 0;
        }

        int vshader = loadShader(GLES20.GL_VERTEX_SHADER, vsrc);
        if (vshader == 0) {
            return 0;
        }

        int fshader = loadShader(GLES20.GL_FRAGMENT_SHADER, fsrc);
        if (fshader == 0) {
            // The compiled vertex shader is deleted before returning.
            GLES20.glDeleteShader(vshader);
            return 0;
        }

        // glCreateProgram returns 0 on failure; the shaders are still deleted below and 0 is
        // returned.
        program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vshader);
            // Attach errors are only logged; the link status decides the result.
            checkGlError("Attach Vertex Shader");

            GLES20.glAttachShader(program, fshader);
            checkGlError("Attach Fragment Shader");

            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);

            // A failed link deletes the program, so callers never get a half-built id.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "Could not link program:" + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }

        // Deleting an attached shader only flags it; it stays with the program until the program
        // is deleted, and this also frees both shaders when linking failed or no program was
        // created.
        GLES20.glDeleteShader(vshader);
        GLES20.glDeleteShader(fshader);
        return program;
    }
}
