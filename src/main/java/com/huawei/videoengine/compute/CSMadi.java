/*
 * Runs a compute pass over a 2D input texture in 16x16 workgroups and reads back one byte per
 * 16x16 block. It sends an index map as uniform block data and binds five shared storage buffers.
 * updateInputTextureSize sets the dispatch size and the readback array, so it must precede
 * compute. compute records the bundle's CuQp buffer, which getOut and getOutSSBO then use, so
 * compute must run before either of them.
 */
package com.huawei.videoengine.compute;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLES31;
import android.util.Log;

import com.huawei.videoengine.GlUtil;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class CSMadi extends CSBase {
    private static final int BIND_POINT_CUQP = 0;
    private static final int BIND_POINT_CUQPOUT = 1;
    private static final int BIND_POINT_CURFRAME = 2;
    private static final int BIND_POINT_MADI = 6;
    private static final int BIND_POINT_SKIN_COUNT = 7;
    private static final int HEIGHT_IN_WORKGROUP = 16;
    private static final String TAG = "hme_engine_CSMadi";
    private static final int WIDTH_IN_WORKGROUP = 16;
    /**
     * Receives the byte size of uniform block 0 as queried from the program; this sets how many
     * bytes of the index map are uploaded.
     */
    private final IntBuffer blockSize = IntBuffer.allocate(2);
    private SSBO mCuQpSSBO;
    private int mDispatchX;
    private int mDispatchY;
    private int mProg;
    /**
     * Readback array of dispatchX*dispatchY bytes, reallocated on each resize. getOut returns this
     * same array, so its contents change on the next getOut.
     */
    private byte[] cuQp = null;
    /**
     * Uniform buffer name, generated on the first compute that finds no valid buffer and deleted
     * by release.
     */
    private int[] uniformBuffer = new int[1];

    public CSMadi(int prog) {
        this.mProg = prog;
        this.cuQp = new byte[this.mDispatchX * this.mDispatchY];
    }

    @Override
    public int compute(int inTexture, CSBase.CSSSBOS csssbos, int orientation, IntBuffer indexMap) {
        this.mCuQpSSBO = csssbos.getCuQp();
        // Rewinds so the upload starts at index 0 whatever the caller's position was. The buffer
        // must hold at least blockSize bytes.
        indexMap.rewind();
        GLES20.glUseProgram(this.mProg);
        GlUtil.checkGlesError("hme_engine_CSMadi,glUseProgram");
        GLES20.glUniform1i(GLES20.glGetUniformLocation(this.mProg, "orientation"), orientation);
        if (!GLES20.glIsBuffer(this.uniformBuffer[0])) {
            GLES20.glGenBuffers(1, this.uniformBuffer, 0);
            GlUtil.checkGlesError("glGenBuffers uniformBuffer");
        }
        // 35392 asks for the data size of uniform block 0, so the upload matches the layout the
        // shader declares. 35345 is the uniform buffer target, bound here at index 0.
        GLES30.glGetActiveUniformBlockiv(this.mProg, 0, 35392, this.blockSize);
        GlUtil.checkGlesError("hme_engine_CSMadi,glGetActiveUniformBlockiv");
        GLES30.glBindBufferBase(35345, 0, this.uniformBuffer[0]);
        GlUtil.checkGlesError("hme_engine_CSMadi,glBindBuffer");
        // The data store is re-specified on every call, with dynamic-draw usage (35048).
        GLES20.glBufferData(35345, this.blockSize.get(0), indexMap, 35048);
        GlUtil.checkGlesError("hme_engine_CSMadi,glBufferData");
        // The input goes on texture unit 0 as a 2D texture (33984, 3553).
        GLES20.glActiveTexture(33984);
        GlUtil.checkGlesError("hme_engine_CSMadi,glActiveTexture");
        GLES20.glBindTexture(3553, inTexture);
        GlUtil.checkGlesError("hme_engine_CSMadi,glBindTexture");
        csssbos.getCuQp().bind(0);
        csssbos.getCuQpOut().bind(1);
        csssbos.getCurFrame().bind(2);
        csssbos.getMadi().bind(6);
        csssbos.getSkinCnt().bind(7);
        GLES31.glDispatchCompute(this.mDispatchX, this.mDispatchY, 1);
        GlUtil.checkGlesError("glDispatchCompute");
        GLES31.glMemoryBarrier(8192);
        GlUtil.checkGlesError("glMemoryBarrier");
        csssbos.getCurFrame().unbind();
        csssbos.getCuQp().unbind();
        csssbos.getCuQpOut().unbind();
        csssbos.getMadi().unbind();
        csssbos.getSkinCnt().unbind();
        GLES30.glBindBufferBase(35345, 0, 0);
        GlUtil.checkGlesError("hme_engine_CSMadi,glBindBuffer 0");
        GLES20.glBindTexture(3553, 0);
        GLES20.glUseProgram(0);
        return 0;
    }

    @Override
    public byte[] getOut() {
        this.mCuQpSSBO.bind();
        // Maps the first dispatchX*dispatchY bytes of the storage buffer for reading (access 1).
        // With 1920x1080 input that is 120*68 = 8160 bytes.
        ByteBuffer byteBuffer = (ByteBuffer) GLES30.glMapBufferRange(37074, 0, this.mDispatchX * this.mDispatchY, 1);
        GlUtil.checkGlesError("hme_engine_CSMadi,glMapBufferRange madi");
        if (byteBuffer == null) {
            return null;
        }
        byteBuffer.get(this.cuQp);
        GLES30.glUnmapBuffer(37074);
        this.mCuQpSSBO.unbind();
        return this.cuQp;
    }

    @Override
    public SSBO getOutSSBO() {
        return this.mCuQpSSBO;
    }

    @Override
    public void release() {
        this.mProg = -1;
        if (GLES20.glIsBuffer(this.uniformBuffer[0])) {
            GLES20.glDeleteBuffers(this.uniformBuffer.length, this.uniformBuffer, 0);
        }
    }

    @Override
    public void updateInputTextureSize(int inW, int inH) {
        // Ceiling division by 16 gives one workgroup and one output byte per 16x16 block, partial
        // blocks included: a height of 1080 gives 68.
        this.mDispatchX = ((inW + 16) - 1) / 16;
        this.mDispatchY = ((inH + 16) - 1) / 16;
        this.cuQp = new byte[this.mDispatchX * this.mDispatchY];
        Log.i(TAG, "update dispatchX:" + this.mDispatchX + ", dispatchY:" + this.mDispatchY + "w:" + inW + "h:" + inH);
    }
}
