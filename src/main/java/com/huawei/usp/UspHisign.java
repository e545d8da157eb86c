/*
 * Loads one of two native sign-in libraries, chosen by the isUseV3 flag, and exposes their entry
 * points as static methods. initial loads the chosen library and then runs native init; deactivate
 * runs native destroy. Object allocation, plugin add and remove and buildRootFactor are direct
 * native calls, while feature configuration and callbacks go through thin wrappers. Every native
 * call needs initial first, because only it loads the library.
 */
package com.huawei.usp;

/**
 * 登录鉴权的JNI接口层
 */
public class UspHisign {

    public final static int JEN_UHISIGN_IE_BODY_DATA = 5;
    public final static int JEN_UHISIGN_IE_ERRCODE = 6;
    public final static int JEN_UHISIGN_IE_RSPCODE = 7;

    public final static int JEN_UHISIGN_NTY_TRS_CONFIG = 101;

    /**
     * 设置鉴权相关config
     */
    private static native int initFeaConfig(String feature, String key, String value, int smc);

    public static native void buildRootFactor(int size);

    private static native int init();
    private static native int destroy();

    /**
     * 注册接口初始化
     */
    public static int initial(boolean isUseV3) {
        if (isUseV3) {
            UspLog.d("LOGIN-JNI", "Load usphisignV3.so");
            UspSys.loadLibrary("usphisignV3");
        } else {
            UspLog.d("LOGIN-JNI", "Load usphisign.so");
            UspSys.loadLibrary("usphisign");
        }
        return init();
    }

    /**
     * 注册接口析构
     */
    public static int deactivate() {
        UspLog.d("LOGIN-JNI", "destroy UspHisgin.");
        return destroy();
    }

    /* 分配/释放对象 */
    public static native int objAlloc(int objType, int objSubType);

    public static native void objFree(int objId);

    public static native int loginAddPlugin(int objId, int comm_id);

    public static native int loginRmvPlugin(int objId, int ctxId);

    /* 配置鉴权相关属性 */
    public static int initFeatureConfig(String feature, String key, String value, int smc) {
        return initFeaConfig(feature, key, value, smc);
    }

    /**
     * 设置鉴权相关的回调函数
     */
    public static int setCallback(int event, UspSysCb cb) {
        // Uses the fixed key 151 with event; unsetCallback must pass the same event to remove it.
        return UspSys.registerCallBack(151, event, cb);
    }

    public static int unsetCallback(int event) {
        return UspSys.unregisterCallBack(151, event);
    }
}
