package com.huawei.hms.scene.engine.res;

import com.huawei.hms.scene.backend.BasicType;
import com.huawei.hms.scene.backend.Extent3D;
import com.huawei.hms.scene.backend.ImageUsage;
import com.huawei.hms.scene.backend.TextureType;
import com.huawei.hms.scene.jni.TextureJNI;

/**
 * Thin handle over a native texture. Every call passes the stored address together with this
 * object to the native layer, so the handle must stay valid for as long as calls are made.
 */
public final class Texture {

    private final Object lock = new Object();

    /**
     * Whether the object itself has the C-side memory bound.
     */
    protected transient boolean isCMemOwn;

    /**
     * The C-side start address of memory held by the object.
     */
    private transient long textureCPtr;

    /**
     * A constructor of the object.
     *
     * @param textureCPtr The C-side start address of memory held by the object.
     * @param textureCMemOwn Whether the object itself has the C-side memory bound.
     */
    public Texture(long textureCPtr, boolean textureCMemOwn) {
        this.isCMemOwn = textureCMemOwn;
        this.textureCPtr = textureCPtr;
    }

    /**
     * Texture copy completion, used with {@link Texture#setUp}/
     * {@link Texture#setData}/{@link #submit}.
     * @return Whether the operation is successful.
     */
    public boolean commit() {
        // Finishes a copy begun with setUp, setData or submit; the boolean reports whether the
        // native side accepted it.
        return TextureJNI.commit(getCPtr(), this);
    }

    /**
     * Obtains the C-side start address of memory held by the object.
     *
     * @return The C-side start address of memory held by the object.
     */
    public long getCPtr() {
        // Reads the address under the lock, so a reader never sees a half-written long value.
        synchronized(lock) {
            return textureCPtr;
        }
    }

    /**
     * Gets OpenGL texture ID.
     * @return OpenGL texture ID.
     */
    public long getGLTexId() {
        return TextureJNI.getGLTexId(getCPtr(), this);
    }

    /**
     * Checks whether the texture is valid.
     * @return Whether the texture is valid.
     */
    public boolean getValid() {
        return TextureJNI.getValid(getCPtr(), this);
    }

    public Texture setData(Buffer buffer) {
        // The returned wrapper never owns its native memory (flag false). The buffer must be
        // non-null, since its address is read before the call.
        return new Texture(TextureJNI.setData(getCPtr(), this, buffer.getCPtr()), false);
    }

    /**
     * Sets the texture properties.
     * @param dimension Texture size.
     * @param type Texture type.
     * @param format Texture format.
     * @param usage Texture image usage.
     * @return A texture wrapping the pointer returned by the native layer.
     */
    public Texture setUp(Extent3D dimension, TextureType type, BasicType format, ImageUsage usage) {
        // Each enum is converted to its integer value here, so none of the arguments may be null.
        // The result is a non-owning wrapper around whatever address the native layer returns.
        return new Texture(TextureJNI.setUp(getCPtr(), this, dimension, type.getTextureTypeValue(),
            format.getBasicTypeValue(), usage.getImageUsageValue()), false);
    }

    /**
     * Updates the texture data.
     */
    public void submit() {
        TextureJNI.submit(getCPtr(), this);
    }
}
