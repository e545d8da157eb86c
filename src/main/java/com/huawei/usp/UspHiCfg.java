/*
 * Keeps the native decision-configuration library behind a single initialized flag. initial loads
 * the library and runs init once, and the wrapper methods refuse to reach native code until that
 * has succeeded. The native getters return nothing, so their results can only come back through
 * the caller-supplied DecisionConfigInfo or FlowSaveParam object.
 */
package com.huawei.usp;

public class UspHiCfg {
    /**
     * Volatile so the wrappers can read it without the class lock that initial and deactivate hold
     * while they change it.
     */
    private static volatile boolean hasInited = false;

    private static native int init();

    private static native int destroy();

    public static native int initDecConfig(String dirPath, String fileName, String fileType);

    public static int initial() {
        synchronized (UspHiCfg.class) {
            // The flag is set only when init returns 0. A failed init leaves it false, so the next
            // initial call retries both the load and init. A repeat call after success only logs
            // and returns 0.
            if (!hasInited) {
                UspSys.loadLibrary("usphicfg");
                int ret = init();
                if (ret == 0) {
                    hasInited = true;
                }
                return ret;
            } else {
                UspLog.i("UspHiCfg", "has inited!");
            }
        }
        return 0;
    }

    /**
     * Returns 1 before initialization, otherwise whatever initDecConfig returns. The public native
     * initDecConfig has no such check of its own.
     */
    public static int initDecisionConfig(String dirPath, String fileName, String fileType) {
        if (!hasInited) {
            UspLog.e("UspHiCfg", "initDecisionConfig fail, has not init");
            return 1;
        }
        return initDecConfig(dirPath, fileName, fileType);
    }

    public static native void getDecConfigBaseInfo(int onlineType, int businessType, int transportType, DecisionConfigInfo smc);

    /**
     * Before initialization it logs and returns without touching smc, so the caller's object keeps
     * whatever it held.
     */
    public static void getDecisionConfigBaseInfo(int onlineType, int businessType, int transportType, DecisionConfigInfo smc) {
        if (!hasInited) {
            UspLog.e("UspHiCfg", "getDecisionConfigBaseInfo fail, has not init");
            return;
        }
        getDecConfigBaseInfo(onlineType, businessType, transportType, smc);
    }

    public static native void getFlowSaveParam(FlowSaveParam param);

    public static void getFlowSaveConfigParam(FlowSaveParam param) {
        if (!hasInited) {
            UspLog.e("UspHiCfg", "getFlowSaveConfigParam fail, has not init");
            return;
        }
        getFlowSaveParam(param);
    }

    /**
     * hasInited is reset after a successful destroy, so the getters fail their checks, initial can
     * run init again, and calling deactivate again does not call destroy again.
     */
    public static int deactivate() {
        synchronized (UspHiCfg.class) {
            if (!hasInited) {
                UspLog.e("UspHiCfg", "deactivate fail, has not init");
                return 1;
            }
            int ret = destroy();
            if (ret == 0) {
                hasInited = false;
            }
            return ret;
        }
    }

    public static class DecisionConfigInfo {
        public String rtn_sw_p2p;

        public int init_resol;
        public int target_resol;
        public int init_fps;
        public int target_fps;

        public int bckRtn_bitRate;
        public int bckAudio_bitRate;

        public int pattern_id;
    }

    public static class FlowSaveParam {
        public int target_resol;
    }
}
