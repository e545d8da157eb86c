package com.huawei.usp;

/**
 * What the host gives the USP layer (UspSys.initial): where the native libraries are, and a way to
 * post the library's messages to the host's thread.
 */
public interface UspSysInterface {
    /**
     * @return the folder of the native libraries
     */
    String getLibPath();

    /**
     * @return libraries not to load, or null
     */
    String getLibIgnore();

    /**
     * Loads libraries the USP library needs before its own.
     */
    void loadThirdLibrary();

    /**
     * @return 0 when the message was queued
     */
    int sendMessage(int what, Object obj);
}
