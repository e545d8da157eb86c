/*
 * Runs a single-workgroup compute pass over the per-block cost, count, madi, skin count and CuQp
 * output buffers of a shared bundle, with results going to the feature buffer. The AryLen uniform
 * tells the shader how many blocks there are. getOutIB then maps the first 24 bytes of the feature
 * buffer and copies them out as six ints. updateInputTextureSize must run first to size AryLen.
 * compute must run before getOutIB, because compute stores the feature buffer reference that
 * getOutIB reads.
 */
package com.huawei.videoengine.compute;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLES31;
import android.util.Log;

import com.huawei.videoengine.GlUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class CSSum {
    private static final int BIND_POINT_FEATURE_OUT = 2;
    private static final int BIND_POINT_I_COST = 4;
    private static final int BIND_POINT_I_COUNT = 5;
    private static final int BIND_POINT_MADI = 6;
    private static final int BIND_POINT_MADI_CUQP = 1;
    private static final int BIND_POINT_P_COST = 0;
    private static final int BIND_POINT_SKIN_COUNT = 7;
    private static final int HEIGHT_IN_WORKGROUP = 16;
    private static final String TAG = "hme_engine_CSSum";
    private static final int WIDTH_IN_WORKGROUP = 16;
    private SSBO featureSSBO = null;
    private SSBO mCuQpOutSSBO = null;
    private int mDispatchX;
    private int mDispatchY;
    private int mProg;

    public CSSum(int prog) {
        this.mProg = prog;
    }

    public int compute(CSBase.CSSSBOS csssbos) {
        this.featureSSBO = csssbos.getFeature();
        this.mCuQpOutSSBO = csssbos.getCuQpOut();
        GLES20.glUseProgram(this.mProg);
        GlUtil.checkGlesError("hme_engine_CSSum,glUseProgram");
        // AryLen is the number of 16x16 blocks, e.g. 120*68 = 8160 for 1920x1080, and a single
        // workgroup handles all of them.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(this.mProg, "AryLen"), this.mDispatchX * this.mDispatchY);
        this.mCuQpOutSSBO.bind(1);
        csssbos.getFeature().bind(2);
        csssbos.getICnt().bind(5);
        csssbos.getICost().bind(4);
        csssbos.getPCost().bind(0);
        csssbos.getMadi().bind(6);
        csssbos.getSkinCnt().bind(7);
        // Exactly one workgroup is dispatched, whatever the frame size.
        GLES31.glDispatchCompute(1, 1, 1);
        GlUtil.checkGlesError("hme_engine_CSSum,glDispatchCompute");
        // -1 sets every barrier bit, so all shader writes are visible to any later access,
        // including the mapping in getOutIB.
        GLES31.glMemoryBarrier(-1);
        this.mCuQpOutSSBO.unbind();
        csssbos.getICnt().unbind();
        csssbos.getICost().unbind();
        csssbos.getPCost().unbind();
        csssbos.getMadi().unbind();
        csssbos.getSkinCnt().unbind();
        csssbos.getFeature().unbind();
        return 0;
    }

    public IntBuffer getOutIB() {
        this.featureSSBO.bind();
        // Needs at least 24 bytes (six 4-byte ints) in the feature buffer; a smaller buffer yields
        // null.
        if (24 > this.featureSSBO.getSize()) {
            Log.println(6, TAG, "size of feature is not enough");
            return null;
        }
        Buffer buffer = GLES30.glMapBufferRange(37074, 0, 24, 1);
        if (!(buffer instanceof ByteBuffer)) {
            Log.println(6, TAG, "glMap is not buffer");
            return null;
        }
        ByteBuffer byteBuffer = (ByteBuffer) buffer;
        GlUtil.checkGlesError("hme_engine_CSSum,glMapBufferRange cusum feature");
        // The mapped bytes are read in native order so the int view decodes them as stored.
        byteBuffer.order(ByteOrder.nativeOrder());
        IntBuffer src = byteBuffer.asIntBuffer();
        // Copies into a heap buffer because mapped memory is invalid after unmap. After put, the
        // returned buffer's position is at its end (6), so callers must rewind it or use absolute
        // gets.
        IntBuffer dst = IntBuffer.allocate(src.capacity());
        dst.put(src);
        GLES30.glUnmapBuffer(37074);
        this.featureSSBO.unbind();
        return dst;
    }

    public void release() {
        this.mProg = -1;
    }

    public void updateInputTextureSize(int inW, int inH) {
        this.mDispatchX = ((inW + 16) - 1) / 16;
        this.mDispatchY = ((inH + 16) - 1) / 16;
        Log.println(4, TAG, "update dispatchX:" + this.mDispatchX + ", dispatchY:" + this.mDispatchY + "w:" + inW + "h:" + inH);
    }
}
