/*
 * Declares native calls that drive a renderer. They cover init against an Android Surface at a
 * given size, resizing, drawing one frame of a Scene, picking, and styling the outline and
 * background. The result can be read back as an EGLImage, a texture id or a Bitmap.
 */
package com.huawei.hms.scene.jni;

import android.graphics.Bitmap;
import android.view.Surface;

import com.huawei.hms.scene.engine.Renderer;
import com.huawei.hms.scene.engine.Scene;
import com.huawei.hms.scene.engine.res.EGLImage;
import com.huawei.hms.scene.math.Vector4;

/**
 * This class provides the JNI method declarations for rendering management.
 * It is used for rendering management on the C++ side.
 *
 */
public final class RendererJNI {
    /**
     * Returns a boolean result; enablePostProcess is passed as an int, not a boolean.
     */
    public static native boolean init(long pNativeKit, Renderer renderer, Surface surface, long width, long height, int enablePostProcess);
    public static native void resize(long pNativeKit, Renderer renderer, long width, long height);
    public static native void resizeByWindow(long pNativeKit, Renderer renderer, Surface surface, long width, long height);
    public static native void renderOneFrame(long pNativeKit, Renderer renderer, long deltaTime, Scene scene);
    /**
     * Pick takes x, y and a time as long values and returns a long.
     */
    public static native long pick(long pNativeKit, Renderer renderer, long x, long y, long time);
    public static native void setOutlineColor(long pNativeKit, Renderer renderer, Vector4 color);
    public static native void setOutlineSize(long pNativeKit, Renderer renderer, int width);
    public static native void setBackgroundColor(long pNativeKit, Renderer renderer, Vector4 color);
    public static native void setDefaultBackgroundColor(long pNativeKit, Renderer renderer);
    /**
     * toImage and releaseImage both take an EGLImage wrapper along with the renderer.
     */
    public static native void toImage(long pNativeKit, Renderer renderer, EGLImage eglImage);
    public static native void releaseImage(long pNativeKit, Renderer renderer, EGLImage eglImage);
    public static native int getOutTexId(long pNativeKit, Renderer renderer);
    public static native Bitmap readPixel(long pNativeKit, Renderer renderer);
}
