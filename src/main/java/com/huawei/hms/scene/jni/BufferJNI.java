/*
 * Creates, fills and deletes a named native buffer from byte, float or int arrays.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.engine.res.Buffer;

public class BufferJNI {
    public static native long newBuffer(long jarg1, String name);

    /**
     * The length travels separately from the array, so nothing on the Java side ties it to
     * data.length.
     */
    public static native void setUpWithBytesType(long jarg1, Buffer buffer, byte[] data, int length);

    public static native void setUpWithFloatType(long jarg1, Buffer buffer, float[] data, int length);

    public static native void setUpWithIntType(long jarg1, Buffer buffer, int[] data, int length);

    public static native void deleteBuffer(long jarg1, long jarg2);
}
