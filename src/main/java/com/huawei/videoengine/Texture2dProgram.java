/*
 * Compiles one GLSL program per instance, chosen by ProgramType, and draws textured triangle
 * strips with it. The constructor picks the texture target and fragment shader, links that shader
 * with the shared vertex shader through GlUtil.createProgram, and caches the attribute and uniform
 * locations that draw and drawI420 later use. createTextureObject and deleteTextureObject manage
 * texture names on the same target. Each draw call binds the program and textures, uploads both
 * matrices and the vertex pointers, draws, and then unbinds, so the GL context that created the
 * program must be current for every call up to release.
 */
package com.huawei.videoengine;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class essentially represents a program
 * 
 */
public class Texture2dProgram {
	private static final String TAG = "hme_engine_java_OpenGL";

	/**
	 * Program type
	 */
	public enum ProgramType {
		TEXTURE_2D,
		TEXTURE_EXT,
		TEXTURE_I420
	}

	/**
	 * Kept so getProgramType can report which shader set was built; it also decides whether the U
	 * and V sampler locations are looked up.
	 */
	private ProgramType mProgType;
	private int mProgHandle; // program handle
	/**
	 * Used for every bind and parameter call: GL_TEXTURE_EXTERNAL_OES for TEXTURE_EXT,
	 * GL_TEXTURE_2D for the other two types.
	 */
	private int mTexTarget; // target
	private int maPositionLoc;
	private int maTextureCoordLoc;
	private int mMvpMatrixLoc;
	private int mTexMatrixLoc;
	/**
	 * Sampler uniform locations; the U and V ones are only fetched for TEXTURE_I420 and stay 0 for
	 * the other types.
	 */
	private int msTextureDefaultLoc;
	private int msTextureULoc;
	private int msTextureVLoc;

	private static final float[] YUV_TO_RGB_TRANSFORM_MAT3 = { 1f, 1f, 1f, //
			-0.001f, -0.3441f, 1.772f, //
			1.402f, -0.7141f, 0.001f };

	/**
	 * Shared by all three types: positions are multiplied by MvpMatrix, and texture coordinates
	 * are multiplied by TexMatrix before only their x and y are passed to the fragment stage.
	 */
	private static final String VERTEX_SHADER =
			"uniform mat4 MvpMatrix;\n" +
					"uniform mat4 TexMatrix;\n" +
					"attribute vec4 aPosition;\n" +
					"attribute vec4 aTextureCoord;\n" +
					"varying vec2 TextureCoord;\n" +
					"void main() {\n" +
					"    gl_Position = MvpMatrix * aPosition;\n" +
					"    TextureCoord = (TexMatrix * aTextureCoord).xy;\n" +
					"}\n";

	// Simple fragment shader for use with "normal" 2D textures.
	private static final String FRAGMENT_SHADER_2D =
			"precision mediump float;\n" +
					"varying vec2 TextureCoord;\n" +
					"uniform sampler2D sTextureDefault;\n" +
					"void main() {\n" +
					"    gl_FragColor = texture2D(sTextureDefault, TextureCoord);\n" +
					"}\n";

	// Fragment shader that converts I420 planes (Y, U, V textures) to RGB.
	private static final String FRAGMENT_SHADER_I420 = "precision mediump float;\n" +
	"varying vec2 TextureCoord;\n" +
	"uniform sampler2D sTextureDefault;\n" +
	"uniform sampler2D sTextureU;\n" +
	"uniform sampler2D sTextureV;\n" +
	"    void main(void)                         \n" +
	"    {                                        \n" +
	"          float nx,ny,r,g,b,y,u,v;            \n" +
	"          mediump vec4 txl,ux,vx;                \n" +
	"          nx=TextureCoord[0];                    \n" +
	"          ny=TextureCoord[1];                    \n" +
	"          y=texture2D(sTextureDefault,vec2(nx,ny)).r;    \n" +
	"          u=texture2D(sTextureU,vec2(nx,ny)).r;    \n" +
	"          v=texture2D(sTextureV,vec2(nx,ny)).r;    \n" +
	"                                            \n" +
	"          y=1.1643*(y-0.0625);                \n" +
	"          u=u-0.5;                            \n" +
	"          v=v-0.5;                            \n" +
	"                                            \n" +
	"          r=y+1.5958*v;                        \n" +
	"          g=y-0.39173*u-0.81290*v;            \n" +
	"          b=y+2.017*u;                        \n" +
	"         gl_FragColor=vec4(r,g,b,1.0);        \n" +
	"    }  \n";

	// Simple fragment shader for use with external 2D textures (e.g. what we get from
	// SurfaceTexture).
	private static final String FRAGMENT_SHADER_EXT =
			"#extension GL_OES_EGL_image_external : require\n" +
					"precision mediump float;\n" +
					"varying vec2 TextureCoord;\n" +
					"uniform samplerExternalOES sTextureDefault;\n" +
					"void main() {\n" +
					"    gl_FragColor = texture2D(sTextureDefault, TextureCoord);\n" +
					"}\n";

	/**
	 * If shader creation fails, the constructor logs and returns early, so mProgHandle stays 0 and
	 * no locations are fetched; callers only learn of this from the log.
	 */
	public Texture2dProgram(ProgramType programType) {
		mProgType = programType;
		String fragmentShader = null;

		switch (programType) {
		case TEXTURE_2D:
			mTexTarget = GLES20.GL_TEXTURE_2D;
			fragmentShader = FRAGMENT_SHADER_2D;
			break;
		case TEXTURE_EXT:
			mTexTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
			fragmentShader = FRAGMENT_SHADER_EXT;
			break;
		case TEXTURE_I420:
			mTexTarget = GLES20.GL_TEXTURE_2D;
			fragmentShader = FRAGMENT_SHADER_I420;
			break;
		default:
			Log.e(TAG, "Unhandled type " + programType);
			return;
		}
		// Every type uses the same vertex shader; only the fragment stage differs, so the
		// attribute and matrix names looked up below exist in all three programs.
		mProgHandle = GlUtil.createProgram(VERTEX_SHADER, fragmentShader);
		if (mProgHandle == 0) {
			Log.e(TAG, "Unable to create program");
			return;
		}
		Log.d(TAG, "Created program " + mProgHandle + " (" + programType + ")");

		// get locations of attributes and uniforms

		maPositionLoc = GLES20.glGetAttribLocation(mProgHandle, "aPosition");
		GlUtil.checkLocation(maPositionLoc, "aPosition");
		maTextureCoordLoc = GLES20.glGetAttribLocation(mProgHandle, "aTextureCoord");
		GlUtil.checkLocation(maTextureCoordLoc, "aTextureCoord");
		mMvpMatrixLoc = GLES20.glGetUniformLocation(mProgHandle, "MvpMatrix");
		GlUtil.checkLocation(mMvpMatrixLoc, "MvpMatrix");
		mTexMatrixLoc = GLES20.glGetUniformLocation(mProgHandle, "TexMatrix");
		GlUtil.checkLocation(mTexMatrixLoc, "TexMatrix");
		msTextureDefaultLoc = GLES20.glGetUniformLocation(mProgHandle, "sTextureDefault");
		GlUtil.checkLocation(msTextureDefaultLoc, "sTextureDefault");
		// Only the I420 shader declares sTextureU and sTextureV, so other types skip these
		// lookups.
		if (mProgType == ProgramType.TEXTURE_I420) {
			msTextureULoc = GLES20.glGetUniformLocation(mProgHandle, "sTextureU");
			msTextureVLoc = GLES20.glGetUniformLocation(mProgHandle, "sTextureV");
		}
	}

	/**
	 * Create a Texture object
	 * 
	 * @return the new texture name
	 */
	public int createTextureObject() {
		// Generates one texture name and binds it on mTexTarget so the parameters below apply to
		// it; the texture stays bound on the active unit after return.
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		GlUtil.checkGlesError("glGenTextures");
		int texId = textures[0];
		GLES20.glBindTexture(mTexTarget, texId);
		GlUtil.checkGlesError("glBindTexture " + texId);

		// Linear filtering without mipmaps and clamp-to-edge on S and T; GLES 2.0 requires both
		// for non-power-of-two and external textures to be complete.
		GLES20.glTexParameterf(mTexTarget, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		GLES20.glTexParameterf(mTexTarget, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		GLES20.glTexParameteri(mTexTarget, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(mTexTarget, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_CLAMP_TO_EDGE);
		GlUtil.checkGlesError("glTexParameter");
		return texId;
	}

	/**
	 * The id is wrapped in a one-element array because glDeleteTextures takes an array and offset.
	 */
	public void deleteTextureObject(int textureId) {
		int[] tmpTex = { textureId };
		GLES20.glDeleteTextures(1, tmpTex, 0);
		GlUtil.checkGlesError("glDeleteTextures " + textureId);
	}

	/**
	 * Draws vertexCount vertices from firstVertex as a triangle strip, sampling textureId on unit
	 * 0. Both matrices are read as 16 floats from offset 0 in column-major order (transpose
	 * false). Strides are in bytes, and texture coordinates are always 2 floats per vertex.
	 * Example: a quad with 2 position coords per vertex uses firstVertex 0, vertexCount 4,
	 * vertexStride 8 and texStride 8.
	 */
	public void draw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex,
			int vertexCount, int coordsPerVertex, int vertexStride,
			float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride) {
		GLES20.glUseProgram(mProgHandle);
		GlUtil.checkGlesError("glUseProgram");

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GlUtil.checkGlesError("glActiveTexture");
		GLES20.glBindTexture(mTexTarget, textureId);
		GlUtil.checkGlesError("glBindTexture");
		// The sampler takes the unit index 0, matching glActiveTexture above, not the texture id.
		GLES20.glUniform1i(msTextureDefaultLoc, 0);
		GlUtil.checkGlesError("glUniform1i");

		GLES20.glUniformMatrix4fv(mMvpMatrixLoc, 1, false, mvpMatrix, 0);
		GlUtil.checkGlesError("glUniformMatrix4fv");
		GLES20.glUniformMatrix4fv(mTexMatrixLoc, 1, false, texMatrix, 0);
		GlUtil.checkGlesError("glUniformMatrix4fv");
		GLES20.glEnableVertexAttribArray(maPositionLoc);
		GlUtil.checkGlesError("glEnableVertexAttribArray");
		GLES20.glVertexAttribPointer(maPositionLoc, coordsPerVertex,
				GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
		GlUtil.checkGlesError("glVertexAttribPointer");
		GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
		GlUtil.checkGlesError("glEnableVertexAttribArray");
		GLES20.glVertexAttribPointer(maTextureCoordLoc, 2,
				GLES20.GL_FLOAT, false, texStride, texBuffer);
		GlUtil.checkGlesError("glVertexAttribPointer");
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, firstVertex, vertexCount);
		// A draw error is logged and swallowed so the cleanup below still runs; a throw from an
		// earlier check is not caught here and would skip that cleanup.
		try {
			GlUtil.checkGlesError("glDrawArrays");
		} catch (RuntimeException ex) {
			Log.e(TAG, "draw error");
		}

		// Disables the attributes and unbinds the texture and program so later GL users start from
		// a neutral state.
		GLES20.glDisableVertexAttribArray(maPositionLoc);
		GLES20.glDisableVertexAttribArray(maTextureCoordLoc);

		GLES20.glBindTexture(mTexTarget, 0);
		GLES20.glUseProgram(0);
	}

	/**
	 * Works like draw, but binds the Y, U and V plane textures on units 0, 1 and 2 for the I420
	 * shader. It only makes sense on a TEXTURE_I420 instance, because other types leave the U and
	 * V locations at 0.
	 */
	public void drawI420(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex,
			int vertexCount, int coordsPerVertex, int vertexStride,
			float[] texMatrix, FloatBuffer texBuffer, int textureIdy, int textureIdu, int textureIdv, int texStride) {
		GLES20.glUseProgram(mProgHandle);
		GlUtil.checkGlesError("glUseProgram");

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GlUtil.checkGlesError("glActiveTexture");

		GLES20.glBindTexture(mTexTarget, textureIdy);
		GlUtil.checkGlesError("glBindTexture");
		GLES20.glUniform1i(msTextureDefaultLoc, 0);
		GlUtil.checkGlesError("glUniform1i");

		// Each plane needs its own texture unit; each sampler uniform is set to that unit's index.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GlUtil.checkGlesError("glActiveTexture");
		GLES20.glBindTexture(mTexTarget, textureIdu);
		GlUtil.checkGlesError("glBindTexture");
		GLES20.glUniform1i(msTextureULoc, 1);
		GlUtil.checkGlesError("glUniform1iU");

		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GlUtil.checkGlesError("glActiveTexture");
		GLES20.glBindTexture(mTexTarget, textureIdv);
		GlUtil.checkGlesError("glBindTexture");
		GLES20.glUniform1i(msTextureVLoc, 2);
		GlUtil.checkGlesError("glUniform1iV");

		GLES20.glUniformMatrix4fv(mMvpMatrixLoc, 1, false, mvpMatrix, 0);
		GlUtil.checkGlesError("glUniformMatrix4fv");
		GLES20.glUniformMatrix4fv(mTexMatrixLoc, 1, false, texMatrix, 0);
		GlUtil.checkGlesError("glUniformMatrix4fv");
		GLES20.glEnableVertexAttribArray(maPositionLoc);
		GlUtil.checkGlesError("glEnableVertexAttribArray");
		GLES20.glVertexAttribPointer(maPositionLoc, coordsPerVertex,
				GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
		GlUtil.checkGlesError("glVertexAttribPointer");
		GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
		GlUtil.checkGlesError("glEnableVertexAttribArray");
		GLES20.glVertexAttribPointer(maTextureCoordLoc, 2,
				GLES20.GL_FLOAT, false, texStride, texBuffer);
		GlUtil.checkGlesError("glVertexAttribPointer");
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, firstVertex, vertexCount);
		try {
			GlUtil.checkGlesError("glDrawArrays");
		} catch (RuntimeException ex) {
			Log.e(TAG, "draw error");
		}

		GLES20.glDisableVertexAttribArray(maPositionLoc);
		GLES20.glDisableVertexAttribArray(maTextureCoordLoc);

		// Only unit 2 is unbound here because it is the active unit; units 0 and 1 keep the Y and
		// U textures bound.
		GLES20.glBindTexture(mTexTarget, 0);
		GLES20.glUseProgram(0);
	}

	public ProgramType getProgramType() {
		return mProgType;
	}

	/**
	 * Releases the program.
	 * <p>
	 * The appropriate EGL context must be current (i.e. the one that was used to create the
	 * program).
	 */
	public void release() {
		Log.d(TAG, "release program " + mProgHandle);
		GLES20.glDeleteProgram(mProgHandle);
		// Setting -1 marks the handle as released; the program type and cached locations are left
		// unchanged.
		mProgHandle = -1;
	}
}
