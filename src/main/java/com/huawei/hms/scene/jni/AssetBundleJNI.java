/*
 * Hands asset bundle work to native code: load takes a path, a name and an Android AssetManager
 * and reports a boolean, isSuccess reports a boolean, and loadToScene returns a long for a Scene.
 */
package com.huawei.hms.scene.jni;

import android.content.res.AssetManager;

import com.huawei.hms.scene.engine.Scene;
import com.huawei.hms.scene.engine.res.AssetBundle;

public final class AssetBundleJNI {
    public static native boolean load(long jarg1, AssetBundle assetBundle, String path, String name, AssetManager assetManager);

    public static native long loadToScene(long jarg1, AssetBundle assetBundle, long jarg2, Scene scene);

    public static native boolean isSuccess(long jarg1, AssetBundle assetBundle);
}
