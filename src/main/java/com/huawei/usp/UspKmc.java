package com.huawei.usp;

/**
 * Wraps native init and destroy and records the outcome in isInit, which isInit() reports; this
 * class loads no library itself.
 */
public class UspKmc {
    private static boolean isInit = false;

    private static native int setSdkAlgType(int type);

    private static native int init();
    private static native int destroy();

    public static boolean isInit() {
        return UspKmc.isInit;
    }

    public static int initial() {
        int errCode;

        errCode = init();
        UspKmc.isInit = (0 == errCode);

        return errCode;
    }

    public static int deactivate() {
        int errCode;

        errCode = destroy();
        // isInit becomes false only when destroy returns 0; any non-zero result sets it to true.
        UspKmc.isInit = !(0 == errCode);

        return errCode;
    }

    public static int setAlgType(int type) {
        return setSdkAlgType(type);
    }
}
