/*
 * Binds the usprest native library: initial() loads it through UspSys and then runs native init,
 * deactivate() runs native destroy, and setCallback registers through UspSys.
 */
package com.huawei.usp;

public class UspRest {

    private static native int init();

    public static int initial() {
        UspSys.loadLibrary("usprest");
        return init();
    }

    public static int deactivate() {
        return destroy();
    }

    private static native int destroy();

    // 10: rest client entity id
    public static int setCallback(int obj, UspSysCb cbClass) {
        return UspSys.registerCallBack(10, obj, cbClass);
    }

    public static native int objAlloc(int entity, int type);
    public static native void objFree(int handle);
}
