/*
 * Defines the contract for a GPU compute pass (run on a frame, read its result as bytes or as a
 * buffer, resize, release) and CSSSBOS, a bundle of shader storage buffers that passes share. The
 * bundle is filled through chained setters and handed to each pass. Each pass binds the buffers it
 * needs from the bundle at its own indices. switchFrames swaps the current and last frame buffers
 * so that one pair of buffers can serve successive frames.
 */
package com.huawei.videoengine.compute;

import java.nio.IntBuffer;

public abstract class CSBase {
    private static final String TAG = "hme_engine_CSbase";

    /**
     * Runs one pass. In CSMadi the first argument is a texture id and the buffer is uploaded as
     * uniform block data. Results stay in the bundle's GPU buffers; CSMadi returns 0 rather than a
     * result.
     */
    public abstract int compute(int frame, CSSSBOS csssbos, int i, IntBuffer intBuffer);

    public abstract byte[] getOut();

    public abstract SSBO getOutSSBO();

    public abstract void release();

    public abstract void updateInputTextureSize(int inW, int inH);

    /**
     * Holds references only: it creates and releases no buffers, so whoever owns each SSBO must
     * release it. Any getter returns null until its setter has run.
     */
    public static class CSSSBOS {
        private SSBO mCuQp;
        private SSBO mCuQpOut;
        private SSBO mCurFrame;
        private SSBO mFeature;
        private SSBO mICnt;
        private SSBO mICost;
        private SSBO mLastMV;
        private SSBO mMadi;
        private SSBO mPCost;
        private SSBO mSkinCnt;
        private SSBO mlastFrame;

        public SSBO getCurFrame() {
            return this.mCurFrame;
        }

        public SSBO getLastFrame() {
            return this.mlastFrame;
        }

        public SSBO getICost() {
            return this.mICost;
        }

        public SSBO getPCost() {
            return this.mPCost;
        }

        public SSBO getICnt() {
            return this.mICnt;
        }

        public SSBO getMV() {
            return this.mLastMV;
        }

        public SSBO getCuQp() {
            return this.mCuQp;
        }

        public SSBO getCuQpOut() {
            return this.mCuQpOut;
        }

        public SSBO getMadi() {
            return this.mMadi;
        }

        public SSBO getFeature() {
            return this.mFeature;
        }

        public SSBO getSkinCnt() {
            return this.mSkinCnt;
        }

        /**
         * Each setter returns this so calls can be chained while building the bundle.
         */
        public CSSSBOS setFrames(SSBO curFrame, SSBO lastFrame) {
            this.mCurFrame = curFrame;
            this.mlastFrame = lastFrame;
            return this;
        }

        public CSSSBOS setCuQP(SSBO cuQP, SSBO cuQPOut) {
            this.mCuQp = cuQP;
            this.mCuQpOut = cuQPOut;
            return this;
        }

        public CSSSBOS setCost(SSBO iCost, SSBO iCnt, SSBO pCost, SSBO lastMV) {
            this.mICost = iCost;
            this.mICnt = iCnt;
            this.mPCost = pCost;
            this.mLastMV = lastMV;
            return this;
        }

        public CSSSBOS setMadi(SSBO madi) {
            this.mMadi = madi;
            return this;
        }

        public CSSSBOS setFeature(SSBO feature) {
            this.mFeature = feature;
            return this;
        }

        public CSSSBOS setSkinCount(SSBO skinSUM) {
            this.mSkinCnt = skinSUM;
            return this;
        }

        /**
         * Swaps references, not contents. After a swap the buffer first passed as curFrame is
         * returned by getLastFrame, so the older frame's buffer is reused without copying.
         */
        public void switchFrames() {
            SSBO tmp = this.mCurFrame;
            this.mCurFrame = this.mlastFrame;
            this.mlastFrame = tmp;
        }
    }
}
