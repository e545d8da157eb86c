package com.huawei.videoengine.compute;

import android.opengl.GLES20;
import android.opengl.GLES31;
import android.util.Log;

import com.huawei.videoengine.GlUtil;

public class CSInterCost {
    private static final int BIND_POINT_CURFRAME = 2;
    private static final int BIND_POINT_I_COST = 4;
    private static final int BIND_POINT_I_COUNT = 5;
    private static final int BIND_POINT_LASTFRAME = 3;
    private static final int BIND_POINT_LAST_MV = 1;
    private static final int BIND_POINT_P_COST = 0;
    private static final int HEIGHT_IN_WORKGROUP = 8;
    private static final String TAG = "hme_engine_CSInterCost";
    private static final int WIDTH_IN_WORKGROUP = 8;
    private int mDispatchX;
    private int mDispatchY;
    /**
     * Sent to the shader as frameIndex before being incremented, so the first compute sees 0, the
     * second 1, and so on.
     */
    private int mFrameIndex = 0;
    private int mProg;
    private int mTextrueInW = 0;
    private int mTextureInH = 0;

    public CSInterCost(int prog) {
        this.mProg = prog;
    }

    public int compute(int inTexture, CSBase.CSSSBOS csssbos, int orientation) {
        GLES20.glUseProgram(this.mProg);
        GlUtil.checkGlesError("hme_engine_CSInterCost,glUseProgram");
        // Locations are looked up on every call; a name the shader lacks yields -1, which
        // glUniform1i ignores.
        int frameIndexLocation = GLES20.glGetUniformLocation(this.mProg, "frameIndex");
        GlUtil.checkGlesError("glGetUniformLocation locationFrameIndex");
        GLES20.glUniform1i(frameIndexLocation, this.mFrameIndex);
        GlUtil.checkGlesError("glUniform1ui frameIndex");
        int frameIndexLocation2 = GLES20.glGetUniformLocation(this.mProg, "width");
        GlUtil.checkGlesError("glGetUniformLocation locationWidthIndex");
        GLES20.glUniform1i(frameIndexLocation2, this.mTextrueInW);
        GlUtil.checkGlesError("glUniform1ui width");
        int frameIndexLocation3 = GLES20.glGetUniformLocation(this.mProg, "height");
        GlUtil.checkGlesError("glGetUniformLocation locationHeightIndex");
        GLES20.glUniform1i(frameIndexLocation3, this.mTextureInH);
        GlUtil.checkGlesError("glUniform1ui Height");
        this.mFrameIndex++;
        csssbos.getCurFrame().bind(2);
        csssbos.getLastFrame().bind(3);
        csssbos.getPCost().bind(0);
        csssbos.getICost().bind(4);
        csssbos.getICnt().bind(5);
        GLES31.glDispatchCompute(this.mDispatchX, this.mDispatchY, 1);
        GlUtil.checkGlesError("glMemoryBarrier");
        // 8192 is the shader storage barrier bit, which makes this dispatch's buffer writes
        // visible to later shader storage reads.
        GLES31.glMemoryBarrier(8192);
        GlUtil.checkGlesError("glMemoryBarrier");
        csssbos.getCurFrame().unbind();
        csssbos.getLastFrame().unbind();
        csssbos.getPCost().unbind();
        csssbos.getICost().unbind();
        csssbos.getICnt().unbind();
        return 0;
    }

    public byte[] getOut() {
        return null;
    }

    public SSBO getOutSSBO() {
        return null;
    }

    public void release() {
        this.mProg = -1;
    }

    public void updateInputTextureSize(int inW, int inH) {
        this.mTextrueInW = inW;
        this.mTextureInH = inH;
        // Ceiling division by 8, so a partial tile still gets a workgroup: width 1280 gives 160
        // groups, and 1283 gives 161.
        this.mDispatchX = ((inW + 8) - 1) / 8;
        this.mDispatchY = ((inH + 8) - 1) / 8;
        Log.i(TAG, "updateInputTextureSize:" + inW + " " + this.mDispatchX + " " + inH + " " + this.mDispatchY);
    }
}
