/*
 * Exposes native line render-queue priority constants as sixteen int getters, covering numbered
 * levels and named levels such as background, main, overlay and max, so the values are read from
 * native code rather than written here.
 */
package com.huawei.hms.scene.jni;

public class LineRenderQueueJNI {
     public static native int getPRIORITYMAX();
     public static native  int getPRIORITYBACKGROUND();
     public static native int getPRIORITYSKIESEARLY();
     public static native  int getPRIORITY1();
     public static native int getPRIORITY2();
     public static native  int getPRIORITYWORLDGEOMETRY1();
     public static native int getPRIORITY3();
     public static native  int getPRIORITY4();
     public static native int getPRIORITYMAIN();
     public static native  int getPRIORITY6();
     public static native int getPRIORITY7();
     public static native  int getPRIORITYWORLDGEOMETRY2();
     public static native int getPRIORITY8();
     public static native  int getPRIORITYSKIESLATE();
     public static native int getPRIORITY9();
     public static native  int getPRIORITYOVERLAY();

}
