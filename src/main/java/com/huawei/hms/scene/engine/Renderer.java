package com.huawei.hms.scene.engine;

import android.graphics.Bitmap;
import android.view.Surface;

import com.huawei.hms.scene.backend.MSAA;
import com.huawei.hms.scene.engine.component.Entity;
import com.huawei.hms.scene.engine.res.EGLImage;
import com.huawei.hms.scene.jni.RendererJNI;
import com.huawei.hms.scene.math.Vector4;

/**
 * Java handle for a native renderer; every call passes the stored pointer through JNI.
 */
public final class Renderer {
    /**
     * Guards reads of the native handle so every thread sees the same pointer value.
     */
    private final Object lock = new Object();

    /**
     * Draws the current frame of the given scene.
     *
     * @param scene
     *            This parameter specifies the scene that needs to be rendered.
     */
    public void renderOneFrame(Scene scene) {
        RendererJNI.renderOneFrame(getCPtr(), this, scene.getCPtr(), scene);
    }

    /**
     * Delivers the window information to the current renderer, which is able to
     * create the backend rendering area
     * <p>
     * Returns true on initialization success, false otherwise.
     *
     * @param surface
     *            Native surface that carries the window information
     * @param width
     *            Width in pixels of the rendering area
     * @param height
     *            Height in pixels of the rendering area
     * @param msaa
     *            This parameter specifies how many sample points per pixel should
     *            be used for MSAA.
     * @return Returns <b>true</b> if successful, <b>false</b> otherwise
     */
    public boolean init(Surface surface, long width, long height, MSAA msaa) {
        return RendererJNI.init(getCPtr(), this, surface, width, height, msaa.getMsaaValue());
    }

    /**
     * Resizes a renderer, which is normally the case when the window size has
     * changed.
     *
     * @param surface
     *            Specifies the native surface that carries the window
     *            information.
     * @param width
     *            Specifies the width (in pixels) of the window after resizing.
     * @param height
     *            Specifies the height (in pixels) of the window after resizing.
     */
    public void resize(Surface surface, long width, long height) {
        RendererJNI.resizeByWindow(getCPtr(), this, surface, width, height);
    }

    /**
     * Resizes a renderer, which is normally the case when the window size has
     * changed.
     *
     * @param width
     *            Specifies the value of the window size's width after window
     *            resizing.
     * @param height
     *            Specifies the value of the window size's height after window
     *            resizing.
     */
    public void resize(long width, long height) {
        RendererJNI.resize(getCPtr(), this, width, height);
    }

    /**
     * set the outline pick effect color
     *
     * @param color
     *            outline color
     */
    public void setOutlineColor(Vector4 color) {
        RendererJNI.setOutlineColor(getCPtr(), this, color);
    }

    /**
     * set the outline pick effect's thickness size
     *
     * @param size
     *            outline thickness
     */
    public void setOutlineSize(int size) {
        RendererJNI.setOutlineSize(getCPtr(), this, size);
    }

    protected transient boolean isCMemOwn;
    private transient long rendererCPtr;
    private EGLImage image;

    /**
     * The constructor only wraps the handle and neither validates it nor allocates anything.
     */
    public Renderer(long cPtr, boolean isCMemOwn) {
        this.isCMemOwn = isCMemOwn;
        rendererCPtr = cPtr;
    }

    public long getCPtr() {
        synchronized (lock) {
            return rendererCPtr;
        }
    }

    /**
     * Releases the previous image, renders the scene and copies the frame buffer
     * to the image.
     *
     * @param scene
     *            scene to render
     */
    public void renderToImage(Scene scene) {
        // The image is created lazily on first use and then reused on every later call.
        if (image == null) {
            image = new EGLImage();
        }
        // The previous frame's image is released before rendering, so an image obtained earlier
        // from getImage is no longer valid after this call.
        RendererJNI.releaseImage(getCPtr(), this, image);
        RendererJNI.renderOneFrame(getCPtr(), this, scene.getCPtr(), scene);
        // Must follow rendering so the image holds the frame just drawn.
        RendererJNI.toImage(getCPtr(), this, image);
    }

    /**
     * Returns null until renderToImage has been called at least once.
     */
    public EGLImage getImage() {
        return this.image;
    }

    public int getOutTexId() {
        int outTextId = RendererJNI.getOutTexId(getCPtr(), this);
        return outTextId;
    }

    public Bitmap readPixel() {
        return RendererJNI.readPixel(getCPtr(), this);
    }

    /**
     * Set the background color of renderer
     *
     * @param vector4
     *            background color
     */
    public void setBackgroundColor(Vector4 vector4) {
        RendererJNI.setBackgroundColor(getCPtr(), this, vector4);
    }

    /**
     * Set the background color of renderer to its default value.
     */
    public void setDefaultBackgroundColor() {
        RendererJNI.setDefaultBackgroundColor(getCPtr(), this);
    }

    /**
     * Pick a entity at the given coordinate.
     *
     * @param coordinateX
     *            X-Coordinate in window space
     * @param coordinateY
     *            Y-Coordinate in window space
     * @param scene
     *            scene to pick from
     * @return return a pick entity, or null if nothing was picked.
     */
    public Entity pick(long coordinateX, long coordinateY, Scene scene) {
        // The scene handle is passed because the returned entity is tied to that scene.
        long pickId = RendererJNI.pick(getCPtr(), this, coordinateX, coordinateY, scene.getCPtr());
        // Zero means nothing was hit; the new Entity does not own the native memory.
        return pickId == 0 ? null : new Entity(pickId, false, scene.getCPtr());
    }
}
