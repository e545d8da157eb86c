/*
 * Reads the native int codes for multisample counts from one to sixty-four, with one getter for
 * each power of two.
 */
package com.huawei.hms.scene.jni;

public final class MSAAJNI {
     public static native int getMSAAx1();
     public static native  int getMSAAx2();
     public static native  int getMSAAx4();
     public static native  int getMSAAx8();
     public static native  int getMSAAx16();
     public static native int getMSAAx32();
     public static native int getMSAAx64();
}
