package com.huawei.hms.scene.engine.res;

import android.content.res.AssetManager;

import com.huawei.hms.scene.engine.BuiltInMat;
import com.huawei.hms.scene.engine.Kit;
import com.huawei.hms.scene.jni.ResourceManagerJNI;

/**
 * 资源管理器，提供资源的创建、加载、释放等接口。
 *
 */
public final class ResourceManager {
    /**
     * The native pointer is read only through getCPtr, which synchronizes on the private lock.
     */
    private transient long resourceManagerCPtr;
    protected transient boolean isCMemOwn;
    private final Object lock = new Object();

    /**
     * 构造函数。
     *
     * @param cPtr C++层ResourceManager指针。
     * @param cMemoryOwn 是否拥有C++层内存。
     *
     */
    public ResourceManager(long cPtr, boolean cMemoryOwn) {
        this.isCMemOwn = cMemoryOwn;
        this.resourceManagerCPtr = cPtr;
    }

    /**
     * 创建IndexBuffer对象。
     *
     * @param name IndexBuffer资源名字。
     *
     * @return IndexBuffer 返回的IndexBuffer对象。
     *
     */
    public IndexBuffer createIndexBuffer(String name) {
        // A resource created here is wrapped with cMemoryOwn true, so the returned Java object
        // owns the native object. This holds for every create method below.
        return new IndexBuffer(ResourceManagerJNI.createIndexBuffer(this.getCPtr(), this, name), true);
    }

    /**
     * 通过LineBuffer名字创建LineBuffer对象。
     *
     * @param name LineBuffer名称。
     *
     * @return LineBuffer 返回的LineBuffer对象。
     *
     */
    public LineBuffer createLineBuffer(String name) {
        return new LineBuffer(ResourceManagerJNI.createLineBuffer(this.getCPtr(), this, name), true);
    }

    /**
     * 创建标准材质。
     *
     * @param name 材质名字。
     * @param standardShaderFeature 标准材质特征
     *
     * @return Material 返回的Material对象。
     *
     */
    public Material createStandardMaterial(String name, StandardShaderFeature standardShaderFeature) {
        return new Material(ResourceManagerJNI.createStandardMaterial(this.getCPtr(), this, name, standardShaderFeature), true);
    }

    /**
     * 通过Texture名字创建Texture对象。
     *
     * @param name Texture名称。
     *
     * @return Texture 返回的Texture对象。
     *
     */
    public Texture createTexture(String name) {
        return new Texture(ResourceManagerJNI.createTexture(this.getCPtr(), this, name), true);
    }

    /**
     * 通过VertexBuffer名字创建VertexBuffer对象。
     *
     * @param name VertexBuffer名称。
     *
     * @return VertexBuffer 返回的VertexBuffer对象。
     *
     */
    public VertexBuffer createVertexBuffer(String name) {
        return new VertexBuffer(ResourceManagerJNI.createVertexBuffer(this.getCPtr(), this, name), true);
    }

    /**
     * 销毁指定资源包。
     *
     * @param bundle 待销毁的资源包。
     *
     */
    public void destroyBundle(AssetBundle bundle) {
        // The bundle object is also passed, not only its pointer, so that it stays reachable for
        // the duration of the native call.
        ResourceManagerJNI.destroyBundle(this.getCPtr(), this, bundle.getCPtr(), bundle);
    }

    /**
     * 销毁IndexBuffer对象。
     *
     * @param indexBuffer indexBuffer资源对象。
     *
     */
    public void destroyIndexBuffer(IndexBuffer indexBuffer) {
        // Only the native pointer crosses into native code here. The Java IndexBuffer wrapper is
        // still usable afterwards but refers to a destroyed object.
        ResourceManagerJNI.destroyIndexBuffer(this.getCPtr(), this, indexBuffer.getCPtr());
    }

    /**
     * 释放LineBuffer资源。
     *
     * @param lineBuffer LineBuffer资源对象。
     *
     */
    public void destroyLineBuffer(LineBuffer lineBuffer) {
        ResourceManagerJNI.destroyLineBuffer(this.getCPtr(), this, lineBuffer.getCPtr());
    }

    /**
     * 释放Material资源。
     *
     * @param material Material资源对象。
     *
     */
    public void destroyMaterial(Material material) {
        ResourceManagerJNI.destroyMaterial(this.getCPtr(), this, material.getCPtr());
    }

    /**
     * 释放Texture资源。
     *
     * @param texture Texture资源对象。
     *
     */
    public void destroyTexture(Texture texture) {
        ResourceManagerJNI.destroyTexture(this.getCPtr(), this, texture.getCPtr(), texture);
    }

    /**
     * 释放VertexBuffer资源。
     *
     * @param vertexBuffer VertexBuffer资源对象。
     *
     */
    public void destroyVertexBuffer(VertexBuffer vertexBuffer) {
        ResourceManagerJNI.destroyVertexBuffer(this.getCPtr(), this, vertexBuffer.getCPtr());
    }

    /**
     * 获取或创建内置材质。
     * 当参数为BuiltInMat.MAX时返回null。
     *
     * @param matName 内置材质名字。
     *
     * @return Material 返回的Material对象。
     *
     */
    public Material fetchOrCreateBuiltinMaterial(BuiltInMat matName) {
        // MAX is rejected before the native call, so callers get null rather than a native lookup
        // on the upper bound.
        if (matName == BuiltInMat.MAX) {
            return null;
        }
        // The built-in material is wrapped as owned, even though the name says it may be fetched
        // from an existing entry rather than created.
        return new Material(ResourceManagerJNI.fetchOrCreateBuiltinMaterial(this.getCPtr(), this, matName), true);
    }

    /**
     * 处理共享资源的释放。
     *
     */
    public void gc() {
        ResourceManagerJNI.gc(this.getCPtr(), this);
    }

    /**
     * 获取C++ ResourceManager指针。
     *
     * @return long 返回C++ ResourceManager指针。
     *
     */
    public long getCPtr() {
        synchronized (lock) {
            return this.resourceManagerCPtr;
        }
    }

    /**
     * 获取Kit实例。
     *
     * @return Kit 返回Kit实例。
     *
     */
    public Kit getKit() {
        // The Kit wrapper is built with cMemoryOwn false, so releasing it does not affect the
        // native Kit.
        return new Kit(ResourceManagerJNI.getKit(this.getCPtr(), this), false);
    }

    /**
     * 从assets加载资源包。
     *
     * @param name 资源包的名字。
     * @param listener 加载OnLoadBundleEventListener监听器。
     * @param ioService AssetManager
     *
     * @return AssetBundle 加载得到Bundle对象，失败时为null。
     *
     */
    public AssetBundle loadBundleFromAssets(String name, OnLoadBundleEventListener listener,
            AssetManager ioService) {
        // The listener and AssetManager are handed to native code along with the name.
        long bundleCptr = ResourceManagerJNI.loadBundleFromAssets(this.getCPtr(), this, name, listener,
                ioService);
        // A zero pointer from native code means the load failed, and it maps to null. A successful
        // bundle is not owned by this wrapper. All load methods below follow the same rule.
        return bundleCptr == 0 ? null : new AssetBundle(bundleCptr, false);
    }

    /**
     * 从缓冲区加载资源包。
     *
     * @param buffer 缓冲区。
     * @param listener 加载OnLoadBundleEventListener监听器。
     *
     * @return AssetBundle 加载得到Bundle对象，失败时为null。
     *
     */
    public AssetBundle loadBundleFromBuffer(byte[] buffer, OnLoadBundleEventListener listener) {
        long bundleCptr = ResourceManagerJNI.loadBundleFromBuffer(this.getCPtr(), this, buffer, listener);
        return bundleCptr == 0 ? null : new AssetBundle(bundleCptr, false);
    }

    /**
     * 从文件系统加载资源包。
     *
     * @param name 资源包的名字。
     * @param listener 加载OnLoadBundleEventListener监听器。
     *
     * @return AssetBundle 加载得到Bundle对象，失败时为null。
     *
     */
    public AssetBundle loadBundleFromFileSystem(String name, OnLoadBundleEventListener listener) {
        long bundleCptr = ResourceManagerJNI.loadBundleFromFileSystem(this.getCPtr(), this, name, listener);
        return bundleCptr == 0 ? null : new AssetBundle(bundleCptr, false);
    }

    /**
     * 从assets加载纹理。
     *
     * @param name 纹理的名字。
     * @param listener 加载OnLoadTextureEventListener监听器。
     * @param ioService AssetManager
     *
     * @return Texture 加载得到Texture对象，失败时为null。
     *
     */
    public Texture loadTextureFromAssets(String name, OnLoadTextureEventListener listener,
            AssetManager ioService) {
        long textureCptr = ResourceManagerJNI.loadTextureFromAssets(this.getCPtr(), this, name, listener,
                ioService);
        // A loaded texture is wrapped as non-owning, while createTexture returns an owning
        // wrapper. Release the two kinds differently.
        return textureCptr == 0 ? null : new Texture(textureCptr, false);
    }

    /**
     * 从缓冲区加载纹理。
     *
     * @param buffer 缓冲区。
     * @param listener 加载OnLoadTextureEventListener监听器。
     *
     * @return Texture 加载得到Texture对象，失败时为null。
     *
     */
    public Texture loadTextureFromBuffer(byte[] buffer, OnLoadTextureEventListener listener) {
        long textureCptr = ResourceManagerJNI.loadTextureFromBuffer(this.getCPtr(), this, buffer, listener);
        return textureCptr == 0 ? null : new Texture(textureCptr, false);
    }

    /**
     * 从文件系统加载纹理。
     *
     * @param name 纹理的名字。
     * @param listener 加载OnLoadTextureEventListener监听器。
     *
     * @return Texture 加载得到Texture对象，失败时为null。
     *
     */
    public Texture loadTextureFromFileSystem(String name, OnLoadTextureEventListener listener) {
        long textureCptr = ResourceManagerJNI.loadTextureFromFileSystem(this.getCPtr(), this, name, listener);
        return textureCptr == 0 ? null : new Texture(textureCptr, false);
    }

    /**
     * 加载纹理事件。
     *
     */
    public interface OnLoadTextureEventListener {

        /**
         * 纹理加载事件回调。
         *
         * @param texture 纹理。
         *
         */
        public void onLoaded(Texture texture);
    }

    /**
     * 加载资源事件。
     *
     */
    public interface OnLoadBundleEventListener {

        /**
         * Bundle加载事件回调。
         *
         * @param bundle 资源包。
         *
         */
        public void onLoaded(AssetBundle bundle);
    }
}
