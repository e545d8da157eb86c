package com.huawei.usp;

/**
 * The native Http module of the USP library (see UspSys for how the library is loaded).
 */
public class UspHttp {
    /**
     * @return 0 when the module started
     */
    public static native int initial();

    public static native int deactivate();
}
