/*
 * Wraps a native asset bundle handle: load reads an asset path with an identifier through the
 * Android AssetManager, isSuccess reports the native result, and loadToScene places the bundle's
 * content into a Scene and returns the resulting Entity.
 */
package com.huawei.hms.scene.engine.res;

import android.content.res.AssetManager;

import com.huawei.hms.scene.engine.Scene;
import com.huawei.hms.scene.engine.component.Entity;
import com.huawei.hms.scene.jni.AssetBundleJNI;

public final class AssetBundle
{
    private final Object lock = new Object();
    protected transient boolean isCMemOwn;
    private transient long assetBundleCPtr;

    public AssetBundle(long assetBundleCPtr, boolean isCMemOwn) {
        this.isCMemOwn = isCMemOwn;
        this.assetBundleCPtr = assetBundleCPtr;
    }

    public long getCPtr()
    {
        long cPtr;
        synchronized (this.lock) {
            cPtr = this.assetBundleCPtr;
        }
        return cPtr;
    }

    public boolean isSuccess()
    {
        return AssetBundleJNI.isSuccess(getCPtr(), this);
    }

    public boolean load(String assetPath, String identifier, AssetManager assetManager)
    {
        return AssetBundleJNI.load(getCPtr(), this, assetPath, identifier, assetManager);
    }

    public Entity loadToScene(final Scene scene)
    {
        // A zero handle means nothing was created and maps to null; otherwise the Entity is a
        // non-owning wrapper tied to the scene's native pointer.
        long loadToScene = AssetBundleJNI.loadToScene(this.getCPtr(), this, scene.getCPtr(), scene);
        return loadToScene == 0 ? null : new Entity(loadToScene, false, scene.getCPtr());
    }
}
