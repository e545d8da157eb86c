/*
 * Declares native calls on a resource manager that create and destroy line, index and vertex
 * buffers, materials, textures and asset bundles, and run gc. Each creation or load call returns a
 * long, and each destroy call takes a long named component; destroyTexture and destroyBundle also
 * take the Texture or AssetBundle wrapper. Textures and bundles load from assets through an
 * AssetManager, from the file system by path, or from a byte array, each with a listener.
 */
package com.huawei.hms.scene.jni;

import android.content.res.AssetManager;

import com.huawei.hms.scene.engine.BuiltInMat;
import com.huawei.hms.scene.engine.res.AssetBundle;
import com.huawei.hms.scene.engine.res.ResourceManager;
import com.huawei.hms.scene.engine.res.StandardShaderFeature;
import com.huawei.hms.scene.engine.res.Texture;

/**
 *
 * This class provides the JNI method declarations for resource management.
 * It is used for resource management on the C++ side.
 *
 */
public final class ResourceManagerJNI {
    public static native void gc(long pNativeKit, ResourceManager resourceManager);
    public static native long createLineBuffer(long pNativeKit, ResourceManager resourceManager, String name);
    public static native void destroyLineBuffer(long pNativeKit, ResourceManager resourceManager, long component);
    public static native long createIndexBuffer(long pNativeKit, ResourceManager resourceManager, String name);
    public static native void destroyIndexBuffer(long pNativeKit, ResourceManager resourceManager, long component);
    public static native long createVertexBuffer(long pNativeKit, ResourceManager resourceManager, String name);
    public static native void destroyVertexBuffer(long pNativeKit, ResourceManager resourceManager, long component);
    public static native long createStandardMaterial(long pNativeKit, ResourceManager resourceManager, String name, StandardShaderFeature standardShaderFeature);
    /**
     * Unlike createStandardMaterial, this call takes only a BuiltInMat choice and no name.
     */
    public static native long fetchOrCreateBuiltinMaterial(long pNativeKit, ResourceManager resourceManager, BuiltInMat builtInMat);
    public static native void destroyMaterial(long pNativeKit, ResourceManager resourceManager, long component);
    /**
     * The texture loaders take a String named paths, while the bundle loaders take a single path.
     */
    public static native long loadTextureFromAssets(long pNativeKit, ResourceManager resourceManager, String paths, ResourceManager.OnLoadTextureEventListener listener, AssetManager assetManager);
    public static native long loadTextureFromFileSystem(long pNativeKit, ResourceManager resourceManager, String paths, ResourceManager.OnLoadTextureEventListener listener);
    /**
     * The buffer loaders take a byte array instead of a location string and use the same listener
     * types as the path-based loaders.
     */
    public static native long loadTextureFromBuffer(long pNativeKit, ResourceManager resourceManager, byte[] buffer, ResourceManager.OnLoadTextureEventListener listener);
    public static native long createTexture(long pNativeKit, ResourceManager resourceManager, String name);
    public static native void destroyTexture(long pNativeKit, ResourceManager resourceManager, long component, Texture texture);
    public static native long loadBundleFromAssets(long pNativeKit, ResourceManager resourceManager, String path, ResourceManager.OnLoadBundleEventListener listener, AssetManager assetManager);
    public static native long loadBundleFromFileSystem(long pNativeKit, ResourceManager resourceManager, String path, ResourceManager.OnLoadBundleEventListener listener);
    public static native long loadBundleFromBuffer(long pNativeKit, ResourceManager resourceManager, byte[] buffer, ResourceManager.OnLoadBundleEventListener listener);
    public static native void destroyBundle(long pNativeKit, ResourceManager resourceManager, long component, AssetBundle bundle);
    /**
     * getKit returns a long kit handle from the resource manager, the reverse of
     * KitJNI.getResourceManager.
     */
    public static native long getKit(long pNativeKit, ResourceManager resourceManager);
}
