/*
 * A single native call with no arguments, getPostion, that returns a vertex attribute type int.
 */
package com.huawei.hms.scene.jni;

public final class VertexAttributeTypeJNI {
    public static native int getPostion();
}
