/*
 * Runs up to three OpenGL ES 3.1 compute shaders over each video frame to derive per-block encoder
 * statistics. A 16x16-block pass measures luma activity and skin tone, writes a per-block QP delta
 * and writes a half-size luma copy. An 8x8-block pass compares that copy with the previous frame's
 * to weigh inter against intra cost. A reduction pass sums six per-block buffers into a feature
 * array. The constructor picks passes from a bit mask, init() allocates storage buffers and builds
 * programs, updateInputTextureSize() forwards frame sizes, compute() dispatches the passes in
 * order, and results go to a ComputeCallback until release().
 */
package com.huawei.videoengine.compute;

import android.opengl.GLES20;
import android.opengl.GLES31;
import android.util.Log;

import com.huawei.videoengine.GlUtil;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

public class ComputeProgram {
    /**
     * Multiplied by 60 in updateInputTextureSize(), giving 1920 as the widest input width it
     * accepts.
     */
    private static final int WIDTH_IN_WORKGROUP = 32;
    private static final int HEIGHT_IN_WORKGROUP = 32;

    private static final String TAG = "hme_engine_ComputeProgram";
    /**
     * Pass switches decoded from the constructor's algs mask. mEnableSum is derived and set only
     * when both other passes are on, because the sum shader reads buffers at bindings that both of
     * them write.
     */
    private boolean mEnableMadi;
    private boolean mEnableInterCost;
    private boolean mEnableSum;

    /**
     * Size last forwarded by updateInputTextureSize(). A repeat of the same size returns early,
     * and release() zeroes it so the next call forwards the size again.
     */
    private int mTextureInputW;
    private int mTextureInputH;

    /**
     * GL program handle for the Madi shader, -1 while none exists. init() sets it and release()
     * deletes only a handle that is not -1; the other two handles follow the same rule.
     */
    private int mProgMadi;
    /**
     * Pass wrapper built only after its program compiles. A null wrapper is how compute(),
     * release() and updateInputTextureSize() tell that the pass is off.
     */
    private CSBase mCSMadi;
    private SSBO mCuQpOut;// output MB-level QPs

    private int mProgInterCost;
    private CSInterCost mCSCost;

    private int mProgSum;
    private CSSum mCSSum;

    /**
     * May be null; compute() and getOut() only notify it when it is set.
     */
    private ComputeCallback mComputeObserver;
    /**
     * Holds every buffer initSSBO() creates, eleven after one init(), so releaseSSBO() can free
     * them all in one loop.
     */
    private List<SSBO> listSSBOS;

    private SSBO mCurFrame; // cur frame
    private SSBO mLastFrame; // last frame
    private SSBO mCuQp; // input QP
    private SSBO mSkinCnt;
    private SSBO mFeature; // feature out
    private SSBO mLastMV; // last MV
    private SSBO mPCost; // pcost
    private SSBO mICost; // cost
    private SSBO mICnt; // Icnt
    private SSBO mMadi;
    /**
     * Bundle of buffers handed to every pass. It is null before init() and after release(), and
     * compute() dereferences it without a check, so compute() needs initSSBO() to have run first.
     */
    private CSBase.CSSSBOS mCSSSBO;
    /**
     * The value 1 makes initSSBO() size buffers for 2560x1440 instead of 1920x1088; any other
     * value keeps the smaller sizes.
     */
    private int mEnableAdaptFrmRate = 0;

    /**
     * Bit masks tested against the constructor's algs argument: MADI is bit 0 (value 1) and
     * INTERCOST is bit 4 (value 16). So algs = 17 turns on both passes and, with them, the sum
     * pass.
     */
    public enum ALG_TYPE {
        MADI(1),
        INTERCOST(1 << 4);

        ALG_TYPE(int value) {
            this.value = value;
        }
        private int value;
        public int getValue() { return value; }
    }

    /**
     * Results are delivered by direct calls on the thread that calls compute() or getOut().
     * onMadiResult receives the Madi pass output and onSumResult receives the sum pass buffer.
     */
    public interface ComputeCallback {
        /*
         * @param madi: Madi for each MB
         */
        void onMadiResult(byte[] madi);

        /*
         * @param cost: Cost for each MB
         */
        void onCostResult(byte[] cost);

        /**
         * Called from getOut() with whatever getOutIB() of the sum pass returns.
         */
        void onSumResult(IntBuffer cost);
    }

    /*
     * @param algs:
     *             bit0: 0 - Madi disabled, 1 - Madi enabled
     *             bit4: 0 - InterCost disabled, 1 - InterCost enabled
     */
    public ComputeProgram(int algs, int enableAdaptFrmRate, ComputeCallback callback) {
        // Every pass starts off and every handle starts at -1 before algs is read. This way
        // release() on an instance whose init() failed or never ran skips what was never built.
        mCSMadi = null;
        mCSCost = null;
        mCSSum = null;

        mProgMadi = -1;
        mProgInterCost = -1;
        mProgSum = -1;

        mEnableMadi = false;
        mEnableAdaptFrmRate = 0;
        mEnableInterCost = false;
        mComputeObserver = null;
        mEnableSum = false;
        listSSBOS = new ArrayList<>();

        // Each bit is tested on its own: algs = 16 sets only mEnableInterCost, algs = 1 sets only
        // mEnableMadi, and bits other than 0 and 4 are ignored.
        if ((algs & ALG_TYPE.MADI.getValue()) != 0) {
            mEnableMadi = true;
        }
        if ((algs & ALG_TYPE.INTERCOST.getValue()) != 0) {
            mEnableInterCost = true;
        }
        // The sum shader reads bindings 1, 6 and 7, which the Madi shader writes, and bindings 4
        // and 5, which the cost shader writes. So it is enabled only when both of those passes
        // are.
        if (mEnableMadi && mEnableInterCost) {
            mEnableSum = true;
        }
        mEnableAdaptFrmRate = enableAdaptFrmRate;

        // The shared-memory limit is queried only for the log line below and is not compared with
        // the shaders' shared arrays. Because this is a GL call, the constructor needs an OpenGL
        // ES 3.1 context current on the calling thread.
        IntBuffer intBuffer = IntBuffer.allocate(1);
        GLES20.glGetIntegerv(GLES31.GL_MAX_COMPUTE_SHARED_MEMORY_SIZE, intBuffer);
        Log.println(Log.INFO, TAG, "enableMadi:" + mEnableMadi + ",enableCost:" + mEnableInterCost
                + ",enableAdaptFrmRate:" + mEnableAdaptFrmRate
                + ", max shared memroy size:" + intBuffer.get(0));

        mComputeObserver = callback;
    }

    /**
     * Sizes every buffer for a fixed largest frame rather than the current input size. The buffers
     * are therefore created once per init(), and a later size change through
     * updateInputTextureSize() does not reallocate them.
     */
    private void initSSBO() {
        // 1088 rather than 1080 makes the height a whole number of 16-pixel block rows: 68 of
        // them.
        int height = 1088;
        int width = 1920;
        if (mEnableAdaptFrmRate == 1) {
            height = 1440;
            width = 2560;
        }
        // One 4-byte slot per 2x2 pixel group. 1920x1088 gives 522240 groups, or 2088960 bytes;
        // 2560x1440 gives 921600 groups, or 3686400 bytes.
        int tmpSize = (width * height / 2 / 2) * 4;
        mCurFrame = new SSBO(tmpSize);
        listSSBOS.add(mCurFrame);
        mLastFrame = new SSBO(tmpSize);
        listSSBOS.add(mLastFrame);

        // Per-block buffers get one int per 16x16 block plus 128 spare entries, for 1920x1088 that
        // is (8160 + 128) * 4 = 33152 bytes; the spare covers the sum shader's write at index
        // AryLen.
        tmpSize = (width * height / 16 / 16 + 128) * 4;
        mCuQp = new SSBO(tmpSize);
        listSSBOS.add(mCuQp);
        mCuQpOut = new SSBO(tmpSize);
        listSSBOS.add(mCuQpOut);
        // Ten ints. The sum shader fills feature[0] to feature[5] with the totals of CuQp, PCost,
        // ICost, ICnt, Madi and SkinCnt, in that order.
        mFeature = new SSBO(4 * 10); // 10: int
        listSSBOS.add(mFeature);
        mLastMV = new SSBO(tmpSize);
        listSSBOS.add(mLastMV);
        mPCost = new SSBO(tmpSize);
        listSSBOS.add(mPCost);
        mICost = new SSBO(tmpSize);
        listSSBOS.add(mICost);
        mICnt = new SSBO(tmpSize);
        listSSBOS.add(mICnt);
        mMadi = new SSBO(tmpSize);
        listSSBOS.add(mMadi);
        mSkinCnt = new SSBO(tmpSize);
        listSSBOS.add(mSkinCnt);

        // Hands each buffer to the bundle by role. compute() calls switchFrames() on this bundle
        // at the start of every frame, and each pass receives the bundle as its buffer source.
        mCSSSBO = new CSBase.CSSSBOS()
                .setFrames(mCurFrame, mLastFrame)
                .setCuQP(mCuQp, mCuQpOut)
                .setMadi(mMadi)
                .setSkinCount(mSkinCnt)
                .setCost(mICost, mICnt, mPCost, mLastMV)
                .setFeature(mFeature);
    }

    /**
     * Drops the bundle before freeing the buffers, then empties the list. A later init() then
     * starts from an empty list, and a second call frees nothing twice.
     */
    private void releaseSSBO() {
        mCSSSBO = null;
        for (SSBO ssbo: listSSBOS) {
            ssbo.release();
        }
        listSSBOS.clear();
    }

    /**
     * Runs one frame: Madi, then cost, then sum, each only when its pass object exists. Sum goes
     * last because it reads what the other two wrote. memcpyCurY and memcpyLastY are forwarded
     * unchanged, and qp reaches only the Madi pass. The Madi output is pushed to the observer only
     * when sumReq is true, so a frame with sumReq false still runs every pass but reports nothing
     * here.
     */
    public void compute(int memcpyCurY, int memcpyLastY, IntBuffer qp, boolean sumReq) {
        // Done before any dispatch, so all passes of one frame work on the same frame pairing.
        mCSSSBO.switchFrames();
        if (mCSMadi != null) {
            mCSMadi.compute(memcpyCurY, mCSSSBO, memcpyLastY, qp);
            if (mComputeObserver != null && sumReq) {
                mComputeObserver.onMadiResult(mCSMadi.getOut());
            }
        }
        if (mCSCost != null) {
            mCSCost.compute(memcpyCurY, mCSSSBO, memcpyLastY);
        }

        if (mCSSum != null) {
            mCSSum.compute(mCSSSBO);
        }
    }

    /**
     * Pushes the sum pass buffer to the observer and always returns null. With an observer set it
     * dereferences mCSSum, so it belongs after init() on an instance built with both the MADI and
     * INTERCOST bits.
     */
    public FloatBuffer getOut() {
        if (mComputeObserver != null) {
            mComputeObserver.onSumResult(mCSSum.getOutIB());
        }
        return null;
    }

    /**
     * Allocates the buffers, then compiles the enabled shaders in the order Madi, cost, sum.
     * Returns 0, or -1 at the first failed compile; the buffers and any program built before the
     * failure stay allocated until release(). A second call without release() would allocate
     * another set of buffers and append them to listSSBOS.
     */
    public int init() {
        initSSBO();
        // Each Madi workgroup also writes its 2x2 luma averages, one byte each, into YPixOut. This
        // forms an image at half width and half height whose rows are picWidth/8 uints long. For
        // picWidth 1920 a row is 240 uints, or 960 bytes, and workgroup (LcuX, LcuY) writes uints
        // LcuX*2 and LcuX*2 + 1 of rows LcuY*8 to LcuY*8 + 7. Only the thread with xlocal 0 packs
        // its row's eight shared values with packUnorm4x8, after the barrier that follows the YPix
        // writes.
        if (mEnableMadi) {
            // Each 8x8 workgroup covers one 16x16 pixel block, and each thread fetches a 2x2 texel
            // group clamped to the texture edge. Luma uses BT.601 studio-range weights and is
            // scaled by 256 to an integer; chroma comes only from the top-left texel. The 64
            // per-thread sums fold in shared memory from 64 to 32, 16, 8 and 4 with a barrier
            // between steps, and thread 0 adds the last four. The mean is (sum + 128) >> 8, the
            // rounded sum/256 over 256 samples, and Madi is the same rounded average of absolute
            // differences from that mean.
            String comShader = "#version 310 es \n" +
                    "    layout(local_size_x = 8, local_size_y = 8)  in;  \n" +
                    "    layout(std430, binding = 0) buffer Result_buffer_out {  \n" +
                    "        int result_out[];  \n" +
                    "    };  \n" +
                    "    layout(std430, binding = 1) buffer DeltaQp_buffer_out {  \n" +
                    "        int DeltaQp_out[];  \n" +
                    "    };  \n" +
                    "    layout(std430, binding = 2) buffer curFrame {  \n" +
                    "        uint YPixOut[];  \n" +
                    "    };  \n" +
                    "    layout(std430, binding = 6) buffer MadiBuffer {  \n" +
                    "        int Madi[];  \n" +
                    "    };  \n" +
                    "    layout(std430, binding = 7) buffer SkinBuffer {  \n" +
                    "        int SkinCnt[];  \n" +
                    "    };  \n" +

                    "    layout(binding = 0)uniform mediump sampler2D input_texture ;\n" +
                    "    int cuYThread[2][2];  \n" +
                    "    int cuUThread; \n" +
                    "    int cuVThread; \n" +
                    "     shared int cuPixSum;  \n" +
                    "    shared int MadiSum;  \n" +
                    "    shared int numSkin32;  \n" +
                    "    shared float YPix[8][8];  \n" +
                    "    shared int sumAry[64];  \n" +
                    "    uniform int orientation;  \n" +
                    "    struct RCStruct  \n" +
                    "    {  \n" +
                    "        int frameQp;  \n" +
                    "        int QpMax;  \n" +
                    "        int QpMin;  \n" +
                    "        int SkinMaxQp;  \n" +
                    "        int SkinMinQp;  \n" +
                    "        int SkinQpDelta;  \n" +
                    "        int iCuQpDeltaSwitchThr;  \n" +
                    "        int cu_qp_delta_thresh[16];  \n" +
                    "    };  \n" +
                    "    layout(binding = 0) uniform RCBlock  \n" +
                    "    {  \n" +
                    "        RCStruct stRC;  \n" +
                    "    };   \n" +
                    "  \n" +
                    "    #define SKIN_U_TH_LOW   100  \n" +
                    "    #define SKIN_U_TH_HIGH  127  \n" +
                    "    #define SKIN_V_TH_LOW   135  \n" +
                    "    #define SKIN_V_TH_HIGH  160  \n" +
                    "    #define SKIN_COUNT_TH   32  \n" +
                    "    #define CU_WIDTH_BITS   4  \n" +
                    "    void main()  \n" +
                    "    {  \n" +
                    "        int LcuWidth = int(gl_NumWorkGroups.x); \n" +
                    "        int LcuHeight = int(gl_NumWorkGroups.y); \n" +
                    "        int LcuX = int(gl_WorkGroupID.x);  \n" +
                    "        int LcuY = int(gl_WorkGroupID.y);  \n" +
                    "        int xlocal = int(gl_LocalInvocationID.x);  \n" +
                    "        int ylocal = int(gl_LocalInvocationID.y);  \n" +
                    "        int i, j;  \n" +
                    "        int cuPixIdx = 0;  \n" +
                    "        int pixIdx = 0;  \n" +
                    "        if (xlocal == 0 && ylocal == 0) {  \n" +
                    "            cuPixSum = 0;  \n" +
                    "            numSkin32 = 0;  \n" +
                    "            MadiSum = 0;  \n" +
                    "        }  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        int previous, temp = 0;  \n" +
                    "        float sumPixel2x2 = 0.0;  \n" +
                    "        int cuMean, cuMadi;  \n" +
                    "        ivec2 pos; \n" +
                    "        pos.x = (LcuX << CU_WIDTH_BITS) + 2*xlocal;    \n" +
                    "        pos.y = (LcuY << CU_WIDTH_BITS) + 2*ylocal;   \n" +
                    "        ivec2 tSize = textureSize(input_texture, 0); \n" +
                    "        int picWidth = tSize.x;  \n" +
                    "        int picHeight = tSize.y;  \n" +
                    "        for (i = 0; i < 2; i++) {  \n" +
                    "            for (j = 0; j < 2; j++) {  \n" +
                    "                pos.x = clamp(pos.x, 0, picWidth-1); \n" +
                    "                pos.y = clamp(pos.y, 0, picHeight-1); \n" +
                    "                vec4 t = texelFetch(input_texture, pos, 0); \n" +

                    "                 float y = (0.257*t.r + 0.504*t.g + 0.098*t.b + 0.0625); // \n" +
                    "                if(i==0 && j==0) { \n" +
                    "                float u = (-0.148*t.r - 0.291*t.g + 0.439*t.b)*255.0f+128.0f; \n" +
                    "                float v = (0.439*t.r - 0.368*t.g - 0.071*t.b)*255.0f+128.0f; \n" +
                    "                    cuUThread = int(u); \n" +
                    "                    cuVThread = int(v); \n" +
                    "                    pixIdx++; \n" +
                    "                } \n" +

                    "                cuYThread[i][j] = int(y*256.0f);\n" +
                    "                sumPixel2x2 += y;\n" +
                    "                temp += cuYThread[i][j];  \n" +
                    "                pos.x += 1; //pixIdx++;  \n" +
                    "            }  \n" +
                    "            pos.x -= 2;  //pixIdx += (picWidth - 4);  \n" +
                    "            pos.y += 1;  //pixIdx += (picWidth - 4);  \n" +
                    "        }  \n" +
                    "        YPix[ylocal][xlocal] = sumPixel2x2 / 4.0;\n" +
                    "        sumAry[gl_LocalInvocationIndex] = temp;  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (gl_LocalInvocationIndex < 32u)   sumAry[gl_LocalInvocationIndex] += sumAry[63u - gl_LocalInvocationIndex];  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (gl_LocalInvocationIndex < 16u)   sumAry[gl_LocalInvocationIndex] += sumAry[31u - gl_LocalInvocationIndex];  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (gl_LocalInvocationIndex < 8u)    sumAry[gl_LocalInvocationIndex] += sumAry[15u - gl_LocalInvocationIndex];  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (gl_LocalInvocationIndex < 4u)    sumAry[gl_LocalInvocationIndex] += sumAry[7u - gl_LocalInvocationIndex];  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (xlocal == 0 && ylocal == 0) {  \n" +
                    "            cuPixSum = sumAry[0] + sumAry[1] + sumAry[2] + sumAry[3];  \n" +
                    "        }\n" +

                    "        if (xlocal == 0 ) {  \n" +
                    "            vec4 pix4 = vec4(YPix[ylocal][0], YPix[ylocal][1], YPix[ylocal][2], YPix[ylocal][3]); \n" +
                    "            YPixOut[(LcuY*8+ylocal)*picWidth/8 + LcuX*2] = packUnorm4x8(pix4);  \n" +
                    "            pix4 = vec4(YPix[ylocal][4], YPix[ylocal][5], YPix[ylocal][6], YPix[ylocal][7]); \n" +
                    "            YPixOut[(LcuY*8+ylocal)*picWidth/8 + LcuX*2 + 1] = packUnorm4x8(pix4);  \n" +
                    "        }\n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        cuMean = (cuPixSum + 128) >> 8;  \n" +
                    "        int sum = 0;  \n" +
                    "        for (i = 0; i < 2; i++) {  \n" +
                    "            for (j = 0; j < 2; j++) {  \n" +
                    "                temp = abs(cuYThread[i][j] - cuMean);  \n" +
                    "                sum += temp;  \n" +
                    "            }  \n" +
                    "        }  \n" +
                    "        sumAry[gl_LocalInvocationIndex] = sum;  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (gl_LocalInvocationIndex < 32u)   sumAry[gl_LocalInvocationIndex] += sumAry[63u - gl_LocalInvocationIndex];  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (gl_LocalInvocationIndex < 16u)   sumAry[gl_LocalInvocationIndex] += sumAry[31u - gl_LocalInvocationIndex];  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (gl_LocalInvocationIndex < 8u)    sumAry[gl_LocalInvocationIndex] += sumAry[15u - gl_LocalInvocationIndex];  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (gl_LocalInvocationIndex < 4u)    sumAry[gl_LocalInvocationIndex] += sumAry[7u - gl_LocalInvocationIndex];  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (xlocal == 0 && ylocal == 0) {  \n" +
                    "            MadiSum = sumAry[0] + sumAry[1] + sumAry[2] + sumAry[3];  \n" +
                    "        }  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        cuMadi = (MadiSum + 128) >> 8;  \n" +
                    "        int Utemp, Vtemp;  \n" +
                    "        sum = 0;  \n" +
                    "        {  \n" +
                    "            Utemp = cuUThread;  \n" +
                    "            Vtemp = cuVThread;  \n" +
                    "            if (Utemp >= SKIN_U_TH_LOW && Utemp <= SKIN_U_TH_HIGH && Vtemp >= SKIN_V_TH_LOW && Vtemp <= SKIN_V_TH_HIGH)  \n" +
                    "            {  \n" +
                    "                sum++;  \n" +
                    "            }  \n" +
                    "        }  \n" +
                    "        sumAry[gl_LocalInvocationIndex] = sum;  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (gl_LocalInvocationIndex < 32u)   sumAry[gl_LocalInvocationIndex] += sumAry[63u - gl_LocalInvocationIndex];  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (gl_LocalInvocationIndex < 16u)   sumAry[gl_LocalInvocationIndex] += sumAry[31u - gl_LocalInvocationIndex];  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (gl_LocalInvocationIndex < 8u)    sumAry[gl_LocalInvocationIndex] += sumAry[15u - gl_LocalInvocationIndex];  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (gl_LocalInvocationIndex < 4u)    sumAry[gl_LocalInvocationIndex] += sumAry[7u - gl_LocalInvocationIndex];  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        if (xlocal == 0 && ylocal == 0) {  \n" +
                    "            numSkin32 = sumAry[0] + sumAry[1] + sumAry[2] + sumAry[3];  \n" +
                    "        }  \n" +
                    "        memoryBarrierShared();  \n" +
                    "        barrier();  \n" +
                    "        int isSkinCU = 0;  \n" +
                    "        if (numSkin32 >= SKIN_COUNT_TH) {  \n" +
                    "            isSkinCU = 1;  \n" +
                    "        }  \n" +
                    "        else {  \n" +
                    "            isSkinCU = 0;  \n" +
                    "        }  \n" +
                    "        if (xlocal == 0 && ylocal == 0) {  \n" +
                    "            int cuQP = 0;  \n" +
                    "            int cuDeltaQP = 0;  \n" +
                    "            int iMadiThr;  \n" +
                    "            int dq = 0;  \n" +
                    "                int cuIdx = 0;    \n" +
                    "            if(orientation == 270) {      \n" +
                    "                cuIdx = (LcuWidth - LcuX -1) * LcuHeight + LcuY; " +
                    " } \n" +
                    "            else if(orientation == 90) {      \n" +
                    "                cuIdx = LcuX * LcuHeight + (LcuHeight - LcuY -1); " +
                    " } \n" +
                    "            else if(orientation == 0) {      \n" +
                    "                cuIdx = LcuY * LcuWidth + LcuX; " +
                    " } \n" +
                    "            else if(orientation == 180) {      \n" +
                    "                cuIdx = (LcuHeight - LcuY -1) * LcuWidth + (LcuWidth - LcuX -1); " +
                    " } \n" +

                    "            int iCuQpDeltaSwitchThr = stRC.iCuQpDeltaSwitchThr;  \n" +
                    "            iMadiThr = stRC.cu_qp_delta_thresh[iCuQpDeltaSwitchThr - 1];  \n" +
                    "            if (cuMadi <= iMadiThr)  \n" +
                    "            {  \n" +
                    "                for (j = 0; j < iCuQpDeltaSwitchThr; j++)  \n" +
                    "                {  \n" +
                    "                    if (cuMadi < stRC.cu_qp_delta_thresh[j]) {  \n" +
                    "                        dq = dq - 1;  \n" +
                    "                    }  \n" +
                    "                    else {  \n" +
                    "                        dq = dq; //break;  \n" +
                    "                    }  \n" +
                    "                }  \n" +
                    "            }  \n" +
                    "            else  \n" +
                    "            {  \n" +
                    "                for (j = iCuQpDeltaSwitchThr; j < 16; j++)  \n" +
                    "                {  \n" +
                    "                    if (cuMadi > stRC.cu_qp_delta_thresh[j]) {  \n" +
                    "                        dq = dq + 1;  \n" +
                    "                    }  \n" +
                    "                    else {  \n" +
                    "                        dq = dq;//break;  \n" +
                    "                    }  \n" +
                    "                }  \n" +
                    "            }  \n" +

                    "            cuQP = stRC.frameQp + dq;  \n" +
                    "            cuQP = min(cuQP, stRC.QpMax);  \n" +
                    "            cuQP = max(cuQP, stRC.QpMin);  \n" +
                    "            if (isSkinCU == 1)  \n" +
                    "            {  \n" +
                    "                cuQP = cuQP - stRC.SkinQpDelta;  \n" +
                    "                cuQP = min(cuQP, stRC.SkinMaxQp);  \n" +
                    "                cuQP = max(cuQP, stRC.SkinMinQp);  \n" +
                    "            }  \n" +
                    "            cuDeltaQP = cuQP - stRC.frameQp;    \n" +

                    "            DeltaQp_out[cuIdx] = cuDeltaQP;  \n" +
                    "            Madi[cuIdx] = cuMadi;  \n" +
                    "            SkinCnt[cuIdx] = isSkinCU;  \n" +
                    "            int Outidx = cuIdx >> 2;  \n" +
                    "            int OutidxLeft = cuIdx & 3;  \n" +
                    "            int a = ~(0xff << (8 * OutidxLeft));  \n" +
                    "            int t = (cuDeltaQP << (8 * OutidxLeft)) & (~a); \n" +
                    "            previous = atomicAnd(result_out[Outidx], a);  \n" +
                    "            previous = atomicOr(result_out[Outidx], t);  \n" +
                    "        }  \n" +
                    "    }  \n";
            // The program built here makes thread 0 of each workgroup choose a QP delta. A block
            // counts as skin when at least 32 of its 64 chroma samples lie in U 100..127 and V
            // 135..160. With k = iCuQpDeltaSwitchThr, which must be at least 1 because thresh[k-1]
            // is read, a Madi no larger than thresh[k-1] loses one for every thresh[0..k-1] it is
            // below. A larger Madi gains one for every thresh[k..15] it exceeds. Example: with k =
            // 8, Madi 40, and only thresh[8] = 35 below 40 among thresh[8..15], dq is +1.
            mProgMadi = GlUtil.createProgram(comShader);
            if (mProgMadi == -1) {
                Log.println(Log.ERROR, TAG, "creatProgram madi failed");
                return -1;
            }
            // In that shader the QP is frameQp + dq clamped to [QpMin, QpMax]. Skin blocks then
            // subtract SkinQpDelta and clamp to [SkinMinQp, SkinMaxQp], and the stored delta is QP
            // minus frameQp. The block index follows the orientation uniform: it is row-major for
            // 0, for 90 it is x*H + (H-1-y), and any value other than 0, 90, 180 or 270 gives
            // index 0. The delta also goes into one byte of result_out: index >> 2 picks the int
            // and index & 3 picks the byte. atomicAnd clears that byte and atomicOr sets it, so
            // blocks sharing an int keep each other's bytes; index 6 lands in bits 16..23 of int
            // 1.
            mCSMadi = new CSMadi(mProgMadi);
        }

        // The cost shader reads the half-size luma image at binding 2, the binding the Madi shader
        // writes, and the previous frame's image at binding 3. updateInputTextureSize() gives this
        // pass half the input size to match.
        if (mEnableInterCost) {
            // Each 8x8 workgroup covers one 8x8 block of that image, and each thread tests one
            // displacement from -4 to +3 in x and y, giving 64 candidates. Each candidate is
            // clamped to the frame, so block (0, 0), thread (0, 0) starts at (-4, -4) and is
            // clamped to (0, 0). Rows are width/4 uints of four packed pixels, so the aligned
            // current block needs two uints per row while an unaligned candidate needs three. loc
            // = x % 4 picks which eight of their twelve bytes line up, and unpackUnorm4x8 puts the
            // lowest byte in .r.
            String comShader = "#version 310 es \n" +
                    "layout(local_size_x = 8, local_size_y = 8, local_size_z = 1) in;      \n" +
                    "layout(std430, binding = 0) buffer costOut {int result[];};  \n" +
                    "layout(std430, binding = 2) buffer curFrame {uint YPixOut[]; };  \n" +
                    "layout(std430, binding = 3) buffer lastFrame {uint lastYPixOut[];}; \n" +
                    "layout(std430, binding = 4) buffer ICostArray {int ICost[];}; \n" +
                    "layout(std430, binding = 5) buffer ICntArray {int ICnt[];}; \n" +
                    "uniform int frameIndex;\n" +
                    "uniform int width; \n" +
                    "uniform int height; \n" +
                    "shared  int cost[64]; \n" +
                    "shared  int minCostLoc[64]; \n" +
                    "void main(void)      \n" +
                    "{                    \n" +
                    "    ivec2 globalPos = ivec2(gl_WorkGroupID.xy);\n" +
                    "    ivec2 localPos = ivec2(gl_LocalInvocationID.xy); \n" +
                    "    ivec2 pos = ivec2(0, 0);\n" +
                    "    int  local_index =  int(gl_LocalInvocationIndex); \n" +
                    "    int sad = 0, hCost = 0, vCost = 0, dcCost = 0;\n" +
                    "    ivec2 pos_search;\n" +
                    "    pos_search = ivec2(localPos.x + globalPos.x*8 - 4, localPos.y + globalPos.y*8 - 4);\n" +
                    "    pos_search.x = clamp(pos_search.x, 0, width-8); \n" +
                    "    pos_search.y = clamp(pos_search.y, 0, height - height%8); \n" +
                    "    ivec2 pos_start = ivec2(globalPos.x*8,  globalPos.y*8 );\n" +
                    "    int vVal[8];\n" +
                    "    ivec4 hintraAAA, hintraBBB;\n" +
                    "    int blockavg;\n" +
                    "    if (local_index == 0) { \n" +
                    "         ivec2 pos_hintra = ivec2(globalPos.x*8 ,  globalPos.y*8 -1);\n" +
                    "         pos_hintra.y = max(pos_hintra.y, 0); \n" +
                    "         uint hintraA = YPixOut[(pos_hintra.y)*width/4 + (pos_hintra.x/4)];\n" +
                    "         uint hintraB = YPixOut[(pos_hintra.y)*width/4  + (pos_hintra.x/4)+1]\n;" +
                    "         vec4 hintraAA = unpackUnorm4x8(hintraA), hintraBB = unpackUnorm4x8(hintraB);\n" +
                    "         hintraAAA = ivec4(hintraAA*255.0), hintraBBB = ivec4(hintraBB*255.0);\n" +
                    "         for (int i=0; i<8; i++) {\n" +
                    "             ivec2 pos_vintra = ivec2(globalPos.x*8-1 ,  globalPos.y*8 + i);\n" +
                    "             pos_vintra.x = max(pos_vintra.x, 0); \n" +
                    "             pos_vintra.y = min(pos_vintra.y, height - 1); \n" +
                    "             uint vintrA = YPixOut[(pos_vintra.y)*width/4 + (pos_vintra.x/4)];\n" +
                    "             vec4 vintraAA = unpackUnorm4x8(vintrA);\n" +
                    "             vVal[i] = int(vintraAA.a*255.0);\n" +
                    "         }\n" +
                    "         blockavg =  (hintraAAA.r + hintraAAA.g + hintraAAA.b + hintraAAA.a + hintraBBB.r + " +
                    "         hintraBBB.g + hintraBBB.b + hintraBBB.a + vVal[0] + vVal[1] + vVal[2] + vVal[3] + " +
                    "         vVal[4] + vVal[5] + vVal[6] + vVal[7] )/16;\n" +
                    "    }\n" +
                    "    for (int i=0; i<8; i++) {\n" +
                    "         uint a = YPixOut[min((pos_start.y + i), height-1)*width/4 + (pos_start.x/4)];\n" +
                    "         uint b = YPixOut[min((pos_start.y + i), height-1)*width/4  + (pos_start.x/4)+1]\n;" +
                    "         uint c = lastYPixOut[min((pos_search.y + i), height-1)*width/4 + (pos_search.x/4)];\n" +
                    "         uint d = lastYPixOut[min((pos_search.y + i), height-1)*width/4 + (pos_search.x/4) + 1]\n;" +
                    "         uint e = lastYPixOut[min((pos_search.y + i), height-1)*width/4 + (pos_search.x/4) + 2];\n" +
                    "         vec4 aa = unpackUnorm4x8(a), bb = unpackUnorm4x8(b), cc = unpackUnorm4x8(c), " +
                    "             dd = unpackUnorm4x8(d), ee = unpackUnorm4x8(e);\n" +
                    "         ivec4 aaa = ivec4(aa*255.0), bbb = ivec4(bb*255.0), ccc = ivec4(cc*255.0), " +
                    "             ddd = ivec4(dd*255.0), eee = ivec4(ee*255.0);\n" +
                    "         if (local_index == 0) { \n" +
                    "             hCost +=  abs(aaa.r - hintraAAA.r) + abs(aaa.g -hintraAAA.g) + abs(aaa.b - hintraAAA.b) + " +
                    "abs(aaa.a-hintraAAA.a) +  abs(bbb.r -hintraBBB.r) + abs(bbb.g - hintraBBB.g) + abs(bbb.b - hintraBBB.b) + " +
                    "abs(bbb.a-hintraBBB.a);\n" +
                    "             vCost +=  abs(aaa.r - vVal[i]) + abs(aaa.g -vVal[i]) + abs(aaa.b - vVal[i]) + " +
                    "abs(aaa.a-vVal[i]) +  abs(bbb.r -vVal[i]) + abs(bbb.g - vVal[i]) + abs(bbb.b - vVal[i]) + " +
                    "abs(bbb.a-vVal[i]);\n" +
                    "             dcCost +=  abs(aaa.r - blockavg) + abs(aaa.g -blockavg) + abs(aaa.b - blockavg) + " +
                    "abs(aaa.a-blockavg) +  abs(bbb.r -blockavg) + abs(bbb.g - blockavg) + abs(bbb.b - blockavg) + " +
                    "abs(bbb.a-blockavg);\n" +
                    "         }" +
                    "         int loc = pos_search.x % 4;\n" +
                    "         if (loc == 0){ " +
                    "             sad +=  abs(aaa.r - ccc.r) + abs(aaa.g -ccc.g) + abs(aaa.b - ccc.b) + " +
                    "abs(aaa.a-ccc.a) +  abs(bbb.r -ddd.r) + abs(bbb.g - ddd.g) + abs(bbb.b - ddd.b) + " +
                    "abs(bbb.a-ddd.a);\n" +
                    "         }" +
                    "         else if (loc == 1){ " +
                    "             sad +=  abs(aaa.r - ccc.g) + abs(aaa.g -ccc.b) + abs(aaa.b - ccc.a) + " +
                    "abs(aaa.a-ddd.r) +  abs(bbb.r -ddd.g) + abs(bbb.g - ddd.b) + abs(bbb.b - ddd.a) + " +
                    "abs(bbb.a-eee.r);\n" +
                    "         }" +
                    "         else if (loc == 2){ " +
                    "             sad +=  abs(aaa.r - ccc.b) + abs(aaa.g -ccc.a) + abs(aaa.b - ddd.r) + " +
                    "abs(aaa.a-ddd.g) + abs(bbb.r -ddd.b) + abs(bbb.g - ddd.a) + abs(bbb.b - eee.r) + abs(bbb.a-eee.g);\n" +
                    "         }" +
                    "         else if (loc == 3){ " +
                    "             sad +=  abs(aaa.r - ccc.a) + abs(aaa.g -ddd.r) + abs(aaa.b - ddd.g) + " +
                    "abs(aaa.a-ddd.b) + abs(bbb.r -ddd.a) + abs(bbb.g - eee.r) + abs(bbb.b - eee.g) + abs(bbb.a-eee.b);\n" +
                    "         }" +
                    "    }\n" +
                    "    cost[localPos.y *8 + localPos.x] = sad;\n" +
                    "    minCostLoc[localPos.y *8 + localPos.x] = pos_search.y*width + pos_search.x;\n" +
                    "    memoryBarrierShared(); \n" +
                    "    barrier();\n" +
                    "    for (int step = 5; step >= 0; step--) {\n" +
                    "         if (local_index < (1<<step)){\n" +
                    "             if (cost[local_index] > cost[(1<<step)  + local_index]){\n" +
                    "                 minCostLoc[local_index] = minCostLoc[(1<<step)  + local_index];\n" +
                    "                 cost[local_index] = cost[(1<<step)  + local_index];\n" +
                    "             }\n" +
                    "         }\n" +
                    "         memoryBarrierShared(); \n" +
                    "         barrier();\n" +
                    "     }\n" +
                    "    if (local_index == 0) { \n" +
                    "        int minCost =  cost[0];\n" +
                    "        int intraCost = min(dcCost, min(hCost,vCost)) + 5;   \n" +
                    "        result[int(gl_WorkGroupID.x) + int(gl_WorkGroupID.y)*width/8] = min(intraCost, minCost);\n" +
                    "        ICost[int(gl_WorkGroupID.x) + int(gl_WorkGroupID.y)*width/8] = intraCost;\n" +
                    "        ICnt[int(gl_WorkGroupID.x) + int(gl_WorkGroupID.y)*width/8] = int(intraCost < minCost);\n" +
                    "    }\n" +
                    "    memoryBarrierShared(); \n" +
                    "    barrier();\n" +
                    "}\n";

            // Thread 0 also prices three intra predictions: copying the eight pixels above the
            // block, copying the pixel to the left of each row, and filling with the mean of those
            // sixteen neighbours. At the top or left edge the neighbour position is clamped to row
            // or column 0. The 64 SADs are then reduced to a minimum by halving the stride from 32
            // down to 1; on a tie the lower index is kept, because only a strictly larger cost is
            // replaced.
            mProgInterCost = GlUtil.createProgram(comShader);
            if (mProgInterCost == -1) {
                Log.println(Log.ERROR, TAG, "creatProgram intercost failed");
                return -1;
            }
            // Per block the shader stores min(intra + 5, best SAD) in result, intra + 5 in ICost,
            // and 1 in ICnt when intra wins, at index x + y*width/8. For a 960-pixel-wide image
            // that is 120 blocks per row. The 5 is added before the comparison, so intra must beat
            // the best SAD by more than 5 to count.
            mCSCost = new CSInterCost(mProgInterCost);
        }

        // The sum shader runs 128 threads per workgroup, and only thread 0 writes the totals to
        // feature[0..5].
        if (mEnableSum) {
            // Each thread adds steps = ceil(AryLen / 128) consecutive entries of the six input
            // buffers, with positions capped at AryLen. Thread 0 first zeroes index AryLen in
            // every buffer, and the buffer barrier makes that zero visible, so capped reads add
            // nothing. Example: AryLen 8160 gives steps 64; thread 127 covers 8128 to 8191, and
            // every position from 8160 up reads the zeroed slot. The six partial sums then fold
            // from 128 down to 4 in shared memory, and thread 0 adds the last four.
            String comShader = "#version 310 es \n"+
                    "     layout(local_size_x = 128, local_size_y = 1, local_size_z = 1)  in;  \n"+
                    "     layout(std430, binding = 0) buffer PCostBuffer {  \n"+
                    "         int PCost[];  \n"+
                    "     };  \n"+
                    "     layout(std430, binding = 1) buffer CuQpBuffer {  \n"+
                    "         int CuQp[];  \n"+
                    "     };  \n"+
                    "     layout(std430, binding = 4) buffer ICostBuffer {  \n"+
                    "         int ICost[];  \n"+
                    "     };  \n"+
                    "     layout(std430, binding = 5) buffer ICntBuffer {  \n"+
                    "         int ICnt[];  \n"+
                    "     };  \n"+
                    "     layout(std430, binding = 6) buffer MadiBuffer {  \n"+
                    "         int Madi[];  \n"+
                    "     };  \n"+
                    "     layout(std430, binding = 7) buffer SkinBuffer {  \n"+
                    "         int SkinCnt[];  \n"+
                    "     };  \n"+
                    "     layout(std430, binding = 2) buffer FeatureBuffer { \n"+
                    "         int feature[]; \n"+
                    "     };\n"+
                    "     uniform int AryLen;  \n"+
                    "     shared int CuQpSumAry[128];  \n"+
                    "     shared int PCostSumAry[128];  \n"+
                    "     shared int ICostSumAry[128];  \n"+
                    "     shared int ICntSumAry[128];  \n"+
                    "     shared int MadiSumAry[128];  \n"+
                    "     shared int SkinSumAry[128];  \n"+
                    "     void main()  \n"+
                    "     {  \n"+
                    "         int steps = (AryLen + 127)/128;     \n"+
                    "         int i, pos;  \n"+
                    "         int CuQpTemp = 0;  \n"+
                    "         int PCostTemp = 0;  \n"+
                    "         int ICostTemp = 0;  \n"+
                    "         int ICntTemp = 0;  \n"+
                    "         int MadiTemp = 0;  \n"+
                    "         int skinTemp = 0;  \n"+
                    "         int posOffset = int(gl_LocalInvocationIndex)*steps;  \n"+
                    "         if(gl_LocalInvocationIndex == 0u){  \n"+
                    "             CuQp[AryLen] = 0; \n"+
                    "              PCost[AryLen] = 0; \n"+
                    "              ICost[AryLen] = 0; \n"+
                    "              ICnt[AryLen] = 0; \n"+
                    "              Madi[AryLen] = 0; \n"+
                    "              SkinCnt[AryLen] = 0; \n"+
                    "          }  \n"+
                    "         memoryBarrierBuffer();  \n"+
                    "         barrier();  \n"+
                    "         for (i = 0; i < steps; i++) {  \n"+
                    "             pos = min(posOffset+i, AryLen);  \n"+
                    "             CuQpTemp += CuQp[pos]; \n"+
                    "             PCostTemp += PCost[pos]; \n"+
                    "             ICostTemp += ICost[pos]; \n"+
                    "             ICntTemp += ICnt[pos]; \n"+
                    "             MadiTemp += Madi[pos]; \n"+
                    "             skinTemp += SkinCnt[pos]; \n"+
                    "         }  \n"+
                    "         barrier();  \n"+
                    "         CuQpSumAry[gl_LocalInvocationIndex] = CuQpTemp;  \n"+
                    "         PCostSumAry[gl_LocalInvocationIndex] = PCostTemp;  \n"+
                    "         ICostSumAry[gl_LocalInvocationIndex] = ICostTemp;  \n"+
                    "         ICntSumAry[gl_LocalInvocationIndex] = ICntTemp;  \n"+
                    "         MadiSumAry[gl_LocalInvocationIndex] = MadiTemp;  \n"+
                    "         SkinSumAry[gl_LocalInvocationIndex] = skinTemp;  \n"+
                    "         memoryBarrierShared();  \n"+
                    "         barrier();  \n"+
                    "         if (gl_LocalInvocationIndex < 64u)   {   \n"+
                    "             CuQpSumAry[gl_LocalInvocationIndex] += CuQpSumAry[127u - gl_LocalInvocationIndex];  \n"+
                    "             PCostSumAry[gl_LocalInvocationIndex] += PCostSumAry[127u - gl_LocalInvocationIndex];  \n"+
                    "             ICostSumAry[gl_LocalInvocationIndex] += ICostSumAry[127u - gl_LocalInvocationIndex];  \n"+
                    "             ICntSumAry[gl_LocalInvocationIndex] += ICntSumAry[127u - gl_LocalInvocationIndex];  \n"+
                    "             MadiSumAry[gl_LocalInvocationIndex] += MadiSumAry[127u - gl_LocalInvocationIndex];  \n"+
                    "             SkinSumAry[gl_LocalInvocationIndex] += SkinSumAry[127u - gl_LocalInvocationIndex];  \n"+
                    "         } \n"+
                    "         memoryBarrierShared();  \n"+
                    "         barrier();  \n"+
                    "         if (gl_LocalInvocationIndex < 32u)   {   \n"+
                    "             CuQpSumAry[gl_LocalInvocationIndex] += CuQpSumAry[63u - gl_LocalInvocationIndex];  \n"+
                    "             PCostSumAry[gl_LocalInvocationIndex] += PCostSumAry[63u - gl_LocalInvocationIndex];  \n"+
                    "             ICostSumAry[gl_LocalInvocationIndex] += ICostSumAry[63u - gl_LocalInvocationIndex];  \n"+
                    "             ICntSumAry[gl_LocalInvocationIndex] += ICntSumAry[63u - gl_LocalInvocationIndex];  \n"+
                    "             MadiSumAry[gl_LocalInvocationIndex] += MadiSumAry[63u - gl_LocalInvocationIndex];  \n"+
                    "             SkinSumAry[gl_LocalInvocationIndex] += SkinSumAry[63u - gl_LocalInvocationIndex];  \n"+
                    "         } \n"+
                    "         memoryBarrierShared();  \n"+
                    "         barrier();  \n"+
                    "         if (gl_LocalInvocationIndex < 16u)   {   \n"+
                    "             CuQpSumAry[gl_LocalInvocationIndex] += CuQpSumAry[31u - gl_LocalInvocationIndex];  \n"+
                    "             PCostSumAry[gl_LocalInvocationIndex] += PCostSumAry[31u - gl_LocalInvocationIndex];  \n"+
                    "             ICostSumAry[gl_LocalInvocationIndex] += ICostSumAry[31u - gl_LocalInvocationIndex];  \n"+
                    "             ICntSumAry[gl_LocalInvocationIndex] += ICntSumAry[31u - gl_LocalInvocationIndex];  \n"+
                    "             MadiSumAry[gl_LocalInvocationIndex] += MadiSumAry[31u - gl_LocalInvocationIndex];  \n"+
                    "             SkinSumAry[gl_LocalInvocationIndex] += SkinSumAry[31u - gl_LocalInvocationIndex];  \n"+
                    "         } \n"+
                    "         memoryBarrierShared();  \n"+
                    "         barrier();  \n"+
                    "         if (gl_LocalInvocationIndex < 8u)   {   \n"+
                    "             CuQpSumAry[gl_LocalInvocationIndex] += CuQpSumAry[15u - gl_LocalInvocationIndex];  \n"+
                    "             PCostSumAry[gl_LocalInvocationIndex] += PCostSumAry[15u - gl_LocalInvocationIndex];  \n"+
                    "             ICostSumAry[gl_LocalInvocationIndex] += ICostSumAry[15u - gl_LocalInvocationIndex];  \n"+
                    "             ICntSumAry[gl_LocalInvocationIndex] += ICntSumAry[15u - gl_LocalInvocationIndex];  \n"+
                    "             MadiSumAry[gl_LocalInvocationIndex] += MadiSumAry[15u - gl_LocalInvocationIndex];  \n"+
                    "             SkinSumAry[gl_LocalInvocationIndex] += SkinSumAry[15u - gl_LocalInvocationIndex];  \n"+
                    "         } \n"+
                    "         memoryBarrierShared();  \n"+
                    "         barrier();  \n"+
                    "         if (gl_LocalInvocationIndex < 4u)   {   \n"+
                    "             CuQpSumAry[gl_LocalInvocationIndex] += CuQpSumAry[7u - gl_LocalInvocationIndex];  \n"+
                    "             PCostSumAry[gl_LocalInvocationIndex] += PCostSumAry[7u - gl_LocalInvocationIndex];  \n"+
                    "             ICostSumAry[gl_LocalInvocationIndex] += ICostSumAry[7u - gl_LocalInvocationIndex];  \n"+
                    "             ICntSumAry[gl_LocalInvocationIndex] += ICntSumAry[7u - gl_LocalInvocationIndex];  \n"+
                    "             MadiSumAry[gl_LocalInvocationIndex] += MadiSumAry[7u - gl_LocalInvocationIndex];  \n"+
                    "             SkinSumAry[gl_LocalInvocationIndex] += SkinSumAry[7u - gl_LocalInvocationIndex];  \n"+
                    "         } \n"+
                    "         memoryBarrierShared();  \n"+
                    "         barrier();  \n"+
                    "         if(gl_LocalInvocationIndex == 0u){  \n"+
                    "             feature[0] = CuQpSumAry[0] + CuQpSumAry[1] + CuQpSumAry[2] + CuQpSumAry[3];  \n"+
                    "             feature[1] = PCostSumAry[0] + PCostSumAry[1] + PCostSumAry[2] + PCostSumAry[3];  \n"+
                    "             feature[2] = ICostSumAry[0] + ICostSumAry[1] + ICostSumAry[2] + ICostSumAry[3];  \n"+
                    "             feature[3] = ICntSumAry[0] + ICntSumAry[1] + ICntSumAry[2] + ICntSumAry[3];  \n"+
                    "             feature[4] = MadiSumAry[0] + MadiSumAry[1] + MadiSumAry[2] + MadiSumAry[3];  \n"+
                    "             feature[5] = SkinSumAry[0] + SkinSumAry[1] + SkinSumAry[2] + SkinSumAry[3];  \n"+
                    "         }  \n"+
                    "     }  \n";

            // A -1 from createProgram aborts init() here too, with the buffers and both earlier
            // programs still held.
            mProgSum = GlUtil.createProgram(comShader);
            if (mProgSum == -1) {
                Log.println(Log.ERROR, TAG, "createProgram sum failed");
                return -1;
            }
            mCSSum = new CSSum(mProgSum);
        }
        return 0;
    }

    /**
     * Frees the pass wrappers first, then the GL programs, then the buffers, skipping anything
     * already null or -1, so a second call only repeats the log line. Like the constructor it
     * issues GL calls and needs the same context current. The stored size is zeroed so that
     * updateInputTextureSize() after a new init() forwards it again.
     */
    public void release() {
        Log.println(Log.INFO, TAG, "release in, madi: " + mProgMadi + ",cost:" + mProgInterCost);
        if (mCSMadi != null) {
            mCSMadi.release();
            mCSMadi = null;
        }

        if (mCSCost != null) {
            mCSCost.release();
            mCSCost = null;
        }

        if (mCSSum != null) {
            mCSSum.release();
            mCSSum = null;
        }

        if (mProgMadi != -1) {
            GLES20.glDeleteProgram(mProgMadi);
            mProgMadi = -1;
        }
        if (mProgInterCost != -1) {
            GLES20.glDeleteProgram(mProgInterCost);
            mProgInterCost = -1;
        }
        if (mProgSum != -1) {
            GLES20.glDeleteProgram(mProgSum);
            mProgSum = -1;
        }

        releaseSSBO();
        mTextureInputW = 0;
        mTextureInputH = 0;
    }

    /**
     * Returns -1 for inputs wider than 1920 or taller than 1080, and returns 0 for a repeat of the
     * stored size without forwarding it. Otherwise it stores the size and passes it to each
     * existing pass. The cost pass gets half of each dimension because it works on the half-size
     * luma image, so 1280x720 becomes 640x360. A call made before init() stores the size with no
     * pass to receive it, and a later call with the same size returns early, so the new passes
     * never get it.
     */
    public int updateInputTextureSize(int width, int height) {
        //NOTE: 1080p is considered now
        if (width > WIDTH_IN_WORKGROUP * 60 || height > 1080) {
            Log.println(Log.ERROR, TAG, "not support size, w:" + width + ",h:" + height);
            return -1;
        }

        if (mTextureInputW == width && mTextureInputH == height) {
            return 0;
        }

        mTextureInputH = height;
        mTextureInputW = width;
        if (mCSCost != null) {
            mCSCost.updateInputTextureSize(width / 2, height / 2);
        }
        if (mCSMadi != null) {
            mCSMadi.updateInputTextureSize(width, height);
        }
        if (mCSSum != null) {
            mCSSum.updateInputTextureSize(width, height);
        }
        return 0;
    }
}
