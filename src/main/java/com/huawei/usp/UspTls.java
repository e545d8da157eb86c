/*
 * Loads the TLS native library, with the crypto and SSL libraries it is loaded after, and
 * initializes it; it also exposes native AES encryption and decryption of byte arrays. initial and
 * deactivate toggle a static flag reported by isInit.
 */
package com.huawei.usp;

public class UspTls {
    private static boolean isInit = false;

    private static native int load();

    private static native int unLoad();

    public static native byte[] aesEncrypt(byte[] bytes, byte[] key, byte[] var);

    public static native byte[] aesDecrypt(byte[] bytes, byte[] key, byte[] var);

    /**
     * Platform 1 loads "libcrypto" and "libssl", platform 2 loads neither, and every other
     * platform loads "crypto" and "ssl"; usptls is loaded after them. isInit becomes true whatever
     * load returns.
     */
    public static int initial() {
        int osPlatform = UspSys.getOsPlatform();
        //1 windows. 2 android.
        switch (osPlatform) {
            case 1:
                UspSys.loadLibrary("libcrypto");
                UspSys.loadLibrary("libssl");
                break;
            case 2:
                break;
            default:
                UspSys.loadLibrary("crypto");
                UspSys.loadLibrary("ssl");
                break;
        }
        UspSys.loadLibrary("usptls");
        int iRet = load();
        isInit = true;
        return iRet;
    }

    /**
     * The flag is cleared whatever unLoad returns.
     */
    public static int deactivate() {
        int iRet = unLoad();
        isInit = false;
        return iRet;

    }

    public static boolean isInit() {
        return isInit;
    }
}
