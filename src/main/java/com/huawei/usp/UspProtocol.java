package com.huawei.usp;

/**
 * The native Protocol module of the USP library (see UspSys for how the library is loaded).
 */
public class UspProtocol {
    /**
     * @return 0 when the module started
     */
    public static native int initial();

    public static native int deactivate();
}
