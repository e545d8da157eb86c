/*
 * Wraps one OpenGL shader storage buffer (target 37074). The constructor allocates a store of the
 * given byte size with undefined contents, and bind, unbind and release manage its indexed binding
 * and its lifetime. The stored index follows the latest bind(int), so unbind clears whichever
 * index the buffer was last bound to.
 */
package com.huawei.videoengine.compute;

import android.opengl.GLES20;
import android.opengl.GLES30;

import com.huawei.videoengine.GlUtil;

public class SSBO {
    private static final String TAG = "hme_engine_SSBO";
    private static final int TARGET = 37074;
    private int mBindPoint;
    private int[] mBuf = new int[1];
    /**
     * Size in bytes, fixed at construction; CSSum checks it before mapping.
     */
    private int mSize;

    public SSBO(int size, int bindPoint) {
        this.mSize = size;
        this.mBindPoint = bindPoint;
        init();
    }

    public void bind() {
        GLES30.glBindBufferBase(TARGET, this.mBindPoint, this.mBuf[0]);
        GlUtil.checkGlesError("hme_engine_SSBO,glBindBufferBase mBuf");
    }

    /**
     * Stores -1 as the index until bind(int) is called, so bind() and unbind() before that pass
     * -1.
     */
    public SSBO(int size) {
        this(size, -1);
    }

    public void bind(int bindPoint) {
        GLES30.glBindBufferBase(TARGET, bindPoint, this.mBuf[0]);
        GlUtil.checkGlesError("hme_engine_SSBO,glBindBufferBase mBuf bindPoint:" + bindPoint);
        if (bindPoint == this.mBindPoint) {
            return;
        }
        this.mBindPoint = bindPoint;
    }

    private int init() {
        GLES20.glGenBuffers(this.mBuf.length, this.mBuf, 0);
        GlUtil.checkGlesError("hme_engine_SSBO,glGenBuffers ssbo");
        GLES20.glBindBuffer(TARGET, this.mBuf[0]);
        GlUtil.checkGlesError("hme_engine_SSBO,glBindBufferBase mBuf");
        // Null data leaves the contents undefined; 35048 gives dynamic-draw usage.
        GLES20.glBufferData(TARGET, this.mSize, null, 35048);
        GlUtil.checkGlesError("hme_engine_SSBO,glBufferData ");
        // Clears the generic binding so construction leaves no buffer bound to the target.
        GLES20.glBindBuffer(TARGET, 0);
        return 0;
    }

    public int bindPoint() {
        return this.mBindPoint;
    }

    /**
     * Returns the internal array, so element 0 is the live buffer name.
     */
    public int[] getBuf() {
        return this.mBuf;
    }

    public int getSize() {
        return this.mSize;
    }

    /**
     * Deletes the GL buffer; the object must not be bound or mapped afterwards.
     */
    public void release() {
        GLES20.glDeleteBuffers(this.mBuf.length, this.mBuf, 0);
    }

    public void unbind() {
        GLES30.glBindBufferBase(TARGET, this.mBindPoint, 0);
        GlUtil.checkGlesError("hme_engine_SSBO,glBindBufferBase 0");
    }
}
