/*
 * Loads the base native library and records that it was loaded. It also exposes native accessors
 * for persisted configuration and for the app's active or idle state. Separately, it holds one
 * replaceable hook, and applyResource forwards resource requests to that hook.
 */
package com.huawei.usp;

/**
 * USP 全局配置
 */
public class UspHiBase {
    /**
     * Each flag is a distinct bit, so they can be OR-ed together; for example, UI|MSG gives 0x9.
     * OTHER sits at bit 16, well apart from the low three.
     */
    public static final int JUHIBASE_ACTIVE_UI                                       = 0x0000001;
    public static final int JUHIBASE_ACTIVE_CALL                                     = 0x0000002;
    public static final int JUHIBASE_ACTIVE_MSG                                      = 0x0000008;
    public static final int JUHIBASE_ACTIVE_OTHER                                    = 0x0010000;

    private static final String TAG = "UspHiBase";

    private static IResourceApplier sResourceApplier;

    private static volatile boolean isInitedFlag                                     = false;

    public interface IResourceApplier {
        void applyResource(int cId, String name);
    }

    /**
     * The hook is copied into a local first, so the null check and the call see the same object
     * even if setResourceApplier replaces it in between. With no hook set, the request is logged
     * and dropped.
     */
    public static void applyResource(int cId, String name) {
        IResourceApplier applier = sResourceApplier;
        if (applier == null) {
            UspLog.e(TAG, "native is unavailable");
            return;
        }

        applier.applyResource(cId, name);
    }

    public static void setResourceApplier(IResourceApplier applier) {
        sResourceApplier = applier;
    }

    /**
     * isInited turns true as soon as the library is loaded, whatever initPersistCfg then returns.
     * flag is handed to initPersistCfg unchanged.
     */
    public static int init(int flag) {
        UspSys.loadLibrary("usphibase");
        isInitedFlag = true;
        return initPersistCfg(flag);
    }

    private static native int initPersistCfg(int flag);

    /**
     * 修改app 空闲标示，加载so的时候初始化adle标示,and 设置获取ADLE 标示接口.
     * ADLE 状态在启动时候默认设置成 ConstDef.JEN_ADLE_ACTIVE 状态.
     *
     * @param adleStatus
     *         0 为USP_COMM_CONST_H 下的 JEN_ADLE_ACTIVE ，1 为USP_COMM_CONST_H
     *         下的 JEN_ADLE_IDLED
     */
    public static native void setActiveState(int adleStatus);

    /**
     * 获取ADLE 状态
     *
     * @return adle状态见ConstDef.java, 0 为JEN_ADLE_ACTIVE ，1 为JEN_ADLE_IDLED
     */
    public static native int getActiveState();

    /**
     * 判断adle是否休眠
     *
     * @return ture 处于休眠状态,false 处于激活状态
     */
    public static native boolean isAppIdled();

    /**
     * 获取上次被唤醒的时间
     */
    public static native long getLastActiveTime();

    /**
     * 获取手机自开机以来经过的时间,单位s
     *
     * @return 手机自开机以来经过的时间,单位秒
     */
    public static native long getBootTime();

    public static native int saveIntCfg(short cfgId, int intCfg);

    public static native int saveStrCfg(short cfgId, String strCfg);

    public static boolean isInited(){
        return isInitedFlag;
    }

}
