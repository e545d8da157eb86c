/*
 * Native calls for a Texture. setUp takes an Extent3D plus type, data format and usage ints, and
 * setData takes a long frame value. The remaining calls are commit, submit, a validity query and a
 * GL id query, and each passes the native handle with the Java Texture.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.backend.Extent3D;
import com.huawei.hms.scene.engine.res.Texture;

public class TextureJNI {
    public static native boolean commit(long nativeTextureRef, Texture texture);

    public static native long getGLTexId(long nativeTextureRef, Texture texture);

    public static native boolean getValid(long nativeTextureRef, Texture texture);

    public static native long setData(long nativeTextureRef, Texture texture, long leftFrame);

    public static native long setUp(long nativeTextureRef, Texture texture, Extent3D extent3D, int textureType,
        int textureDataFormat, int textureUsage);

    public static native void submit(long nativeTextureRef, Texture texture);
}
