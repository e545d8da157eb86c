/*
 * Native calls for building a VertexBuffer. beginVertexBuffer takes a vertex count, addAttribute
 * pairs an attribute index with a VertexStream, addBuffer attaches a buffer handle, and setMin and
 * setMax take Vector3 bounds. endVertexBuffer and submit take no extra data. Each call passes the
 * native handle with the Java VertexBuffer, and most return a long whose meaning the native side
 * decides.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.engine.res.VertexBuffer;
import com.huawei.hms.scene.engine.res.VertexStream;
import com.huawei.hms.scene.math.Vector3;

public class VertexBufferJNI {
    public static native long addAttribute(
            long nativeVertexBufferRef, VertexBuffer vertexBuffer, int index, VertexStream vertexStream);

    public static native long addBuffer(long nativeVertexBufferRef, VertexBuffer vertexBuffer, long buffer);

    public static native long beginVertexBuffer(long nativeVertexBufferRef, VertexBuffer vertexBuffer, long vertexCount);

    public static native long endVertexBuffer(long nativeVertexBufferRef, VertexBuffer vertexBuffer);

    public static native long getBufferSize(long nativeVertexBufferRef, VertexBuffer vertexBuffer);

    public static native long getVertexCount(long nativeVertexBufferRef, VertexBuffer vertexBuffer);

    public static native long setMax(long nativeVertexBufferRef, VertexBuffer vertexBuffer, Vector3 max);

    public static native long setMin(long nativeVertexBufferRef, VertexBuffer vertexBuffer, Vector3 min);

    public static native void submit(long nativeVertexBufferRef, VertexBuffer vertexBuffer);
}
