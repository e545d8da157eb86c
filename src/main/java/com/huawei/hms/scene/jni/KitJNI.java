/*
 * Declares native entry points that create and destroy a kit handle and the scenes and renderers
 * made from it. A kit comes from create or createByBackEndSupport as a long handle. createScene
 * and the three renderer factories take that handle plus the Kit object and return their own long
 * handles. destroyScene and destroyRenderer take such a long together with the matching Java
 * wrapper.
 */
package com.huawei.hms.scene.jni;

import android.view.Surface;

import com.huawei.hms.scene.engine.Kit;
import com.huawei.hms.scene.engine.Renderer;
import com.huawei.hms.scene.engine.Scene;
import com.huawei.hms.scene.engine.res.RenderInfo;

/**
 *
 * This class provides the JNI method declarations for common displays.
 * It is used for display management on the C++ side.
 *
 */
public final class KitJNI {
    public static native long create(long pNativeKit);
    public static native long createByBackEndSupport(int backEndSupport, boolean dataSetSupport);
    public static native long createScene(long nativeKit, Kit Kit);
    /**
     * Width and height are passed as long and the graphics type as an int code;
     * createRendererByInfo adds a RenderInfo, and createImageRenderer takes no Surface at all.
     */
    public static native long createRendererByWindow(long nativeKit, Kit kit, Surface surface, long width, long height, int graphicType);
    public static native long createRendererByInfo(long nativeKit, Kit kit, Surface surface, long width, long height, int graphicType, RenderInfo renderInfo);
    public static native long createImageRenderer(long nativeKit, Kit kit, long width, long height);
    public static native void destroyRenderer(long nativeKit, Kit kit, long render, Renderer componentClass);
    public static native void destroyScene(long nativeKit, Kit kit, long scene, com.huawei.hms.scene.engine.Scene componentClass);
    public static native void destroy(long pNativeKit, Kit kit);
    public static native void makeCurrent(long pNativeKit);
    public static native int getBackend(long pNativeKit, Kit kit);
    public static native long getResourceManager(long pNativeKit, Kit kit);
    public static native boolean loadPlugin(long pNativeKit, Kit kit, int pluginSupport);
    public static native boolean unloadPlugin(long pNativeKit, Kit kit, int pluginSupport);
}
