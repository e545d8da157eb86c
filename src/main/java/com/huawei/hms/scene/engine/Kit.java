package com.huawei.hms.scene.engine;

import android.view.Surface;

import com.huawei.hms.scene.backend.BackEndSupport;
import com.huawei.hms.scene.backend.MSAA;
import com.huawei.hms.scene.engine.res.RenderInfo;
import com.huawei.hms.scene.engine.res.ResourceManager;
import com.huawei.hms.scene.jni.KitJNI;

/**
 * Kit is the structure that manages the global context of the scene engine and
 * gives access to its resource manager.
 * <p>
 * Renderers can be created using Kit, either off-screen or for a given window.
 * The Kit supports multiple renderers and scenes.
 * <p>
 * The plug-ins support animations, particles, physics, 3d fluids, shadows and
 * GLSL conversion.
 */
public final class Kit {
    /**
     * Guards reads of the native handle so every thread sees the same pointer value.
     */
    private final Object lock = new Object();

    /**
     * Loads the plug-in. During the Scene Engine initialization, you can call
     * {@link #loadPlugin(PluginSupport)} to load the plug-in. Currently, it supports
     * loading physics, GLSL conversion, particles, 3D fluids, shadows and other
     * plug-ins.
     *
     * @param plug
     *            Identifier for the plug-in to be loaded
     * @return Returns <b>true</b> if successful, <b>false</b> otherwise
     */
    public boolean loadPlugin(PluginSupport plug) {
        // The plug-in is identified to the native layer only by its integer value, so the values
        // in PluginSupport must match the native numbering.
        return KitJNI.loadPlugin(getCPtr(), this, plug.getPluginSupportValue());
    }

    /**
     * Unloads the plug-in. For details about the supported plug-in types, see
     * {@link #loadPlugin(PluginSupport)}.
     *
     * @param plug
     *            a PluginSupport value that specifies the plug-in to be
     *            unloaded
     * @return Returns <b>true</b> if successful, <b>false</b> otherwise
     */
    public boolean unloadPlugin(PluginSupport plug) {
        return KitJNI.unloadPlugin(getCPtr(), this, plug.getPluginSupportValue());
    }

    /**
     * Makes the rendering context of this Kit current on the calling thread.
     */
    public void makeCurrent() {
        KitJNI.makeCurrent(getCPtr());
    }

    /**
     * Obtains a ResourceManager instance for ResourceManager loading resources and
     * managing the resource database.
     *
     * @return Returns ResourceManager instance, or null if failed
     */
    public ResourceManager getResourceManager() {
        // A zero handle means the native side returned nothing; the wrapper is created without
        // ownership, so the Kit keeps responsibility for the native memory.
        long cPtr = KitJNI.getResourceManager(getCPtr(), this);
        return cPtr == 0 ? null : new ResourceManager(cPtr, false);
    }

    /**
     * Return the backend representing where data and resources controlled by Kit
     * resides
     *
     * @return This function return a BackEndSupport.
     */
    public BackEndSupport getBackend() {
        // Throws IllegalArgumentException if the native layer reports a backend value with no
        // matching constant.
        return BackEndSupport.objectToEnum(KitJNI.getBackend(getCPtr(), this));
    }

    /**
     * Destroys the Kit.
     *
     * @param kit
     *            Kit to be destroyed
     */
    public static void destroy(Kit kit) {
        // Static form so the caller passes the Kit explicitly; this wrapper is not reset
        // afterwards, so getCPtr still returns the old handle and must not be used again.
        KitJNI.destroy(kit.getCPtr(), kit);
    }

    /**
     * Creates a Scene.
     *
     * @return Returns null if failed, returns an Scene object if successful.
     */
    public Scene createScene() {
        // Every factory here maps a zero native handle to null, so callers must check for null
        // before use.
        long cPtr = KitJNI.createScene(getCPtr(), this);
        return cPtr == 0 ? null : new Scene(cPtr, false);
    }

    /**
     * Destroys a Scene.
     *
     * @param scene
     *            Scene to destroy
     */
    public void destroyScene(Scene scene) {
        // The scene wrapper is not cleared after this call, so it must not be passed to the engine
        // again.
        KitJNI.destroyScene(getCPtr(), this, scene.getCPtr(), scene);
    }

    /**
     * Creates a renderer for a window surface.
     * <p>
     * Returns null if failed.
     *
     * @param surface
     *            specifies the surface that carries the graphics information
     * @param width
     *            specifies the width in pixels for the rendering area of the
     *            renderer
     * @param height
     *            specifies the height in pixels for the rendering area of the
     *            renderer
     * @param msaa
     *            value that specifies the actual multi-sampling parameter of the
     *            renderer
     * @return Renderer object that is successfully created
     */
    public Renderer createRenderer(Surface surface, long width, long height, MSAA msaa) {
        // The MSAA enum is reduced to its native integer value before crossing JNI.
        long cPtr = KitJNI.createRendererByWindow(getCPtr(), this, surface, width, height, msaa.getMsaaValue());
        return cPtr == 0 ? null : new Renderer(cPtr, false);
    }

    /**
     * Creates a renderer for a window surface with additional render information.
     * <p>
     * Returns null if failed.
     *
     * @param surface
     *            specifies the surface that carries the graphics information
     * @param width
     *            specifies the width in pixels for the rendering area of the
     *            renderer
     * @param height
     *            specifies the height in pixels for the rendering area of the
     *            renderer
     * @param msaa
     *            value that specifies the actual multi-sampling parameter of the
     *            renderer
     * @param info
     *            render information passed to the native renderer
     * @return Renderer object that is successfully created
     */
    public Renderer createRenderer(Surface surface, long width, long height, MSAA msaa, RenderInfo info) {
        long cPtr = KitJNI.createRendererByInfo(getCPtr(), this, surface, width, height, msaa.getMsaaValue(), info);
        return cPtr == 0 ? null : new Renderer(cPtr, false);
    }

    /**
     * Creates a image render
     *
     * @param width
     *            specifies the width in pixels for the rendering area of the
     *            renderer
     * @param height
     *            specifies the height in pixels for the rendering area of the
     *            renderer
     * @return Returns null if failed. Returns a Renderer if successful.
     */
    public Renderer createImageRenderer(long width, long height) {
        long cPtr = KitJNI.createImageRenderer(getCPtr(), this, width, height);
        return cPtr == 0 ? null : new Renderer(cPtr, false);
    }

    /**
     * Destroys a renderer
     *
     * @param renderer
     *            Renderer to destroy
     */
    public void destroyRender(Renderer renderer) {
        // The renderer wrapper keeps its old handle after destruction and must not be used again.
        KitJNI.destroyRenderer(getCPtr(), this, renderer.getCPtr(), renderer);
    }

    /**
     * Creates a kit instance with the default backend.
     *
     * @return Returns the Kit object created if successful, or null if failed.
     */
    public static Kit create() {
        // Backend value 0 selects the native default backend.
        long cPtr = KitJNI.create(0);
        return cPtr == 0 ? null : new Kit(cPtr, false);
    }

    /**
     * Creates a kit instance and specifies the backend.
     *
     * @param backend
     *            Backend enumeration value.
     * @return Returns the Kit object created if successful, or null if failed.
     */
    public static Kit create(BackEndSupport backend) {
        // No default renderer is requested in this form.
        long cPtr = KitJNI.createByBackEndSupport(backend.getBackEndSupportValue(), false);
        return cPtr == 0 ? null : new Kit(cPtr, false);
    }

    /**
     * Creates a kit instance and specifies the backend.
     *
     * @param backend
     *            Backend enumeration value.
     * @param isCreateDefaultRenderer
     *            whether a default renderer is created with the kit.
     * @return Returns the Kit object created if successful, or null if failed.
     */
    public static Kit create(BackEndSupport backend, boolean isCreateDefaultRenderer) {
        long cPtr = KitJNI.createByBackEndSupport(backend.getBackEndSupportValue(), isCreateDefaultRenderer);
        return cPtr == 0 ? null : new Kit(cPtr, false);
    }

    /**
     * Records whether this wrapper owns the native memory; every factory in this class passes
     * false.
     */
    protected transient boolean isCMemOwn;
    private transient long kitCPtr;

    /**
     * The handle is stored as given; a zero handle is not rejected here, so callers normally go
     * through create().
     */
    public Kit(long cPtr, boolean isCMemOwn) {
        this.isCMemOwn = isCMemOwn;
        kitCPtr = cPtr;
    }

    public long getCPtr() {
        synchronized (lock) {
            return kitCPtr;
        }
    }
}
