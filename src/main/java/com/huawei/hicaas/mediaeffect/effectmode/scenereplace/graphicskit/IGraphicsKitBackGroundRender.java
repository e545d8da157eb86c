/*
 * Renders a background picture or video onto the inside of a sphere with a 3D scene engine, then
 * blends that render with three caller-supplied textures in a GL program into an offscreen
 * framebuffer texture. create() builds the engine, scene, image renderer, a camera at the sphere's
 * center and the sphere mesh. Each drawToTexture call first aims the camera from the sensor
 * rotation matrix, then polls the shared queue for a new background, renders the scene, and draws
 * a full-screen quad into the framebuffer. Video frames arrive through a SurfaceTexture whose
 * frame-available callback sets a flag under this object's monitor; the render thread later
 * consumes that flag. Engine work is bracketed by saveCurrent and restore so the caller's EGL
 * state is put back. destroyResources tears down the sensor, player, surface texture, framebuffer,
 * engine objects and program.
 */
package com.huawei.hicaas.mediaeffect.effectmode.scenereplace.graphicskit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLUtils;
import android.renderscript.Matrix4f;
import android.util.Log;
import android.view.Surface;

import com.huawei.hicaas.mediaeffect.core.R;
import com.huawei.hicaas.mediaeffect.effectmode.scenereplace.IBackGroundDrawCallback;
import com.huawei.hicaas.mediaeffect.effectmode.shaderutil.ShaderHelper;
import com.huawei.hms.scene.backend.BackEndSupport;
import com.huawei.hms.scene.backend.BasicType;
import com.huawei.hms.scene.backend.Extent3D;
import com.huawei.hms.scene.backend.ImageUsage;
import com.huawei.hms.scene.backend.IndexType;
import com.huawei.hms.scene.backend.MagFilter;
import com.huawei.hms.scene.backend.MinFilter;
import com.huawei.hms.scene.backend.TextureType;
import com.huawei.hms.scene.backend.VertexAttributeType;
import com.huawei.hms.scene.backend.WrapMode;
import com.huawei.hms.scene.engine.Kit;
import com.huawei.hms.scene.engine.Renderer;
import com.huawei.hms.scene.engine.Scene;
import com.huawei.hms.scene.engine.component.CameraComponent;
import com.huawei.hms.scene.engine.component.Entity;
import com.huawei.hms.scene.engine.component.ProjectionType;
import com.huawei.hms.scene.engine.component.RenderableComponent;
import com.huawei.hms.scene.engine.res.IPbrMaterial;
import com.huawei.hms.scene.engine.res.IndexBuffer;
import com.huawei.hms.scene.engine.res.Material;
import com.huawei.hms.scene.engine.res.ResourceManager;
import com.huawei.hms.scene.engine.res.SamplerGroup;
import com.huawei.hms.scene.engine.res.StandardShaderFeature;
import com.huawei.hms.scene.engine.res.Texture;
import com.huawei.hms.scene.engine.res.VertexBuffer;
import com.huawei.hms.scene.engine.res.VertexStream;
import com.huawei.hms.scene.math.Quaternion;
import com.huawei.hms.scene.math.Vector3;
import com.huawei.mediacapture.opengl.EglFrameBuffer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Registered as the frame-available listener on each SurfaceTexture it creates for video
 * backgrounds, so decoded frames only raise a flag that drawToTexture handles later.
 */
public class IGraphicsKitBackGroundRender implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "Media_effect:" + IGraphicsKitBackGroundRender.class.getSimpleName();

    /**
     * Minimum length of the textureId array given to drawToTexture; entries 0, 1 and 2 are bound
     * to texture units 0, 1 and 2.
     */
    private static final int TEXTURE_SIZE = 3;
    private static final int DEFAULT_PROGRAM_ID = -1;
    private static final int DEFAULT_TEXTURE_ID = -1;
    /**
     * Four vertices drawn as a triangle strip make two triangles that cover the whole viewport.
     */
    private static final int DRAW_COUNT = 4;
    private static final int FLOAT_LENGTH = 4;
    private static final int MATRIX_NUM_MAX = 16;
    private static final int BACK_CAMERA_ROTATION = 90;
    private static final int FRONT_CAMERA_ROTATION = 270;
    private static final int VERTEX_SIZE = 2;
    /**
     * Two floats of four bytes each give an 8-byte stride for both quad attribute arrays.
     */
    private static final int VERTEX_STRIDE = VERTEX_SIZE * FLOAT_LENGTH;
    /**
     * With 75 rings and 150 sectors the sphere has 76 * 151 = 11476 vertices and 75 * 150 * 6 =
     * 67500 indices; radius 18 lies between the camera's near plane 1 and far plane 500.
     */
    private static final int DEFAULT_SECTORS = 150;
    private static final int DEFAULT_RINGS = 75;
    private static final int DEFAULT_RADIUS = 18;
    private static final int FACTOR_TWICE = 2;
    private static final int AXIS_PER_VERTEX = 4;
    private static final int INDEX_PER_QUAD = 6;
    private static final float ROTATION_90 = 90.0f;
    /**
     * Clip-space corners in strip order (1,-1), (-1,-1), (1,1), (-1,1), so consecutive triples
     * form the two halves of the screen quad.
     */
    private static final float[] SQUARE_COORDS = {1.0f, -1.0f, -1.0f, -1.0f, 1.0f, 1.0f, -1.0f, 1.0f};

    /**
     * Pairs one to one with SQUARE_COORDS, for example clip corner (1,-1) maps to texture
     * coordinate (1,0).
     */
    private static final float[] TEXTURE_COORDS = {1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f};

    static {
        // Runs once when the class is loaded; if the library cannot be found, loading the class
        // fails with UnsatisfiedLinkError.
        System.loadLibrary("native-igraphics");
    }

    private int mWidth;
    private int mHeight;

    /**
     * Filled by the caller; switchBackGround takes at most one entry per frame with a non-blocking
     * poll.
     */
    private ArrayBlockingQueue<BackGroundRes> mPictureQueue = null;
    /**
     * Background currently shown; its resources are released when a newer entry replaces it or in
     * destroyResources.
     */
    private BackGroundRes mBackGroundPicture = null;
    /**
     * Only the values 90 and 270 change the camera or sphere orientation; the same value is also
     * sent to the shader as iRotation.
     */
    private int mRotation;
    private int mSensorOrientation;

    private FloatBuffer mSquareVertexBuffer = null;
    private FloatBuffer mSquareTextureBuffer = null;
    private int mProgramYuvId = DEFAULT_PROGRAM_ID;
    private int mBackGroundTextureId = DEFAULT_TEXTURE_ID;

    private int muTextureYlocation;
    private int muTextureUvLocation;
    private int muTextureAlocation;
    private int muBGTextureLocation;
    private int miRotationLocation;
    private int maPositionLocation;
    private int maTextureCoordLocation;

    private Context mContext;
    private EglFrameBuffer mFbo = null;
    private int mOutputTextureId = DEFAULT_TEXTURE_ID;
    private IBackGroundDrawCallback mIBackGroundDrawCallback;

    /**
     * Sixteen floats written by the sensor callback and read on the render thread; they stay all
     * zero until the first sensor update arrives.
     */
    private float[] mRotationMatrix = new float[16];
    /**
     * Quarter turn added to the measured yaw when the sphere is aligned in resetOrientation.
     */
    private float mOffsetSphere = (float) (Math.PI / 2);
    private SensorEventhandler mSensorEventHandler;

    /**
     * EGL display, surfaces and context captured by saveCurrent so restore can make them current
     * again after engine calls.
     */
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLSurface eglDrawSurface = EGL14.EGL_NO_SURFACE;
    private EGLSurface eglReadSurface = EGL14.EGL_NO_SURFACE;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;

    private ResourceManager mResourceManager;
    private Scene mScene;
    private Renderer mRenderer;
    private Kit mKit;
    /**
     * Starts true so the first drawToTexture sizes the renderer and framebuffer; resize sets it
     * again.
     */
    private boolean isSizeDirty = true;
    private Entity mObjectEntity;
    private Entity mCameraEntity;
    /**
     * Texture owned here for the current picture background; replaced and destroyed on each new
     * picture.
     */
    private Texture mStaticTexture = null;
    private MediaPlayer mMediaPlayer = null;
    private Texture mPreviewTexture = null;
    /**
     * OES texture fed by the active video player; mLastMediaTexture holds the one from the
     * previous video until it can be destroyed.
     */
    private Texture mCurrentMediaTexture = null;
    private Texture mLastMediaTexture = null;
    private SurfaceTexture mSurfaceTexture;
    /**
     * Set by onFrameAvailable and cleared on the render thread after the frame is latched; guarded
     * by this object's monitor.
     */
    private boolean isUpdateSurface = false;
    /**
     * True from the moment a new video texture is set up until its first frame switches the
     * material to OES sampling.
     */
    private boolean isVideo = false;
    /**
     * Defers the sphere's yaw alignment for a new video until its first frame is handled.
     */
    private boolean isNeedRotation = false;


    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // May run on a thread other than the render thread, so the flag is written under the same
        // monitor that switchBackGround reads it with.
        synchronized (this) {
            synchronized (this) {
                isUpdateSurface = true;
            }
        }
    }

    public void setBackGroundDrawCallback(IBackGroundDrawCallback callback) {
        this.mIBackGroundDrawCallback = callback;
    }

    /**
     * Only prepares the quad buffers; GL and engine objects are made later in create. The buffers
     * are direct and in native order because glVertexAttribPointer reads client-side data from
     * such buffers.
     */
    public IGraphicsKitBackGroundRender(ArrayBlockingQueue<BackGroundRes> pictureQueue, int rotation,
        int sensorOrientation) {
        mPictureQueue = pictureQueue;
        mRotation = rotation;
        mSensorOrientation = sensorOrientation;
        mSquareVertexBuffer = ByteBuffer.allocateDirect(SQUARE_COORDS.length * FLOAT_LENGTH)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer();
        mSquareVertexBuffer.put(SQUARE_COORDS);
        // Rewinds after put so GL reads from the first coordinate rather than from the end of the
        // buffer.
        mSquareVertexBuffer.position(0);
        if (mSquareTextureBuffer == null) {
            mSquareTextureBuffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * FLOAT_LENGTH)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
            mSquareTextureBuffer.put(TEXTURE_COORDS);
            mSquareTextureBuffer.position(0);
        }
    }

    /**
     * Must run with the caller's GL context current, since the framebuffer is created in it before
     * saveCurrent. If the kit cannot be made, the renderer stays null and drawToTexture then only
     * returns the framebuffer's texture id.
     */
    public void create(Context context, int width, int height) {
        mContext = context;
        mWidth = width;
        mHeight = height;
        mFbo = new EglFrameBuffer(mWidth, mHeight);
        mOutputTextureId = mFbo.getFrameBufferTextureId();

        saveCurrent();
        // An existing kit is reused, so repeated calls only add a new scene and renderer.
        if (mKit == null) {
            mKit = Kit.create(BackEndSupport.OPENGLES, true);
            // If the kit cannot be created, the method returns early without restore(); later
            // failures restore the caller's context before returning.
            if (mKit == null) {
                Log.e(TAG, "failed to create kit");
                return;
            }
        }

        mScene = mKit.createScene();
        if(mScene==null){
            Log.e(TAG, "failed to create scene");
            restore();
            return;
        }

        // The image renderer draws off screen at the given size; its output texture is read in
        // drawToTexture.
        mRenderer = mKit.createImageRenderer(mWidth, mHeight);
        if (mRenderer == null) {
            Log.e(TAG, "failed to create renderer");
            restore();
            return;
        }

        mResourceManager = mKit.getResourceManager();

        // The camera must exist before the mesh, and both need mScene; the mesh also needs
        // mResourceManager from the line above.
        setupCamera();

        buildSphereMesh(DEFAULT_RADIUS, DEFAULT_RINGS, DEFAULT_SECTORS);

        // buildSphereMesh leaves the kit context current, so this puts the caller's context back.
        restore();
    }

    /**
     * The camera sits at the origin, the sphere's center, so it sees the inside of the sphere. The
     * float cast avoids integer division: 1080 by 1920 gives aspect 0.5625, not 0.
     */
    private void setupCamera() {
        mCameraEntity = mScene.createEntity("mainCamera");
        mCameraEntity.addCameraComponent();

        CameraComponent cameraComponent = mCameraEntity.getCameraComponent();
        cameraComponent.setProjectionMode(ProjectionType.PERSPECTIVE);
        cameraComponent.setNearPlane(1.0f);
        cameraComponent.setFarPlane(500.0f);
        cameraComponent.setAspect((float) mWidth / mHeight);
        cameraComponent.setFov(90.0f);
        cameraComponent.setActive(true);
        Vector3 eyePos = new Vector3(0.0f, 0.0f, 0.0f);
        mCameraEntity.getTransformComponent().setLocalPosition(eyePos);
    }

    // Builds a UV sphere around the camera on which the background is mapped.
    private void buildSphereMesh(float radius, int rings, int sectors) {
        // Step fractions per ring and per sector, for example 1/75 and 1/150 with the defaults.
        float R = (float) (1.0 / (float) rings);
        float S = (float) (1.0 / (float) sectors);
        float x, y, z;
        int vertIdx = 0;
        // Each array holds four floats per vertex, and there are (rings + 1) * (sectors + 1)
        // vertices because the seam column and pole rows are duplicated so u and v both reach 1.
        float[] coords = new float[(rings + 1) * (sectors + 1) * 4];
        float[] normals = new float[(rings + 1) * (sectors + 1) * 4];
        // The same all-ones array later feeds the normal, color and tangent attributes.
        Arrays.fill(normals, 1.0f);
        float[] uvs = new float[(rings + 1) * (sectors + 1) * 4];
        int texVertIdx = 0;
        for (int r = 0; r < rings + 1; r++) {
            for (int s = 0; s < sectors + 1; s++) {
                // The polar angle is pi * r / rings from the top, so r = 0 gives y = sin(pi/2) = 1
                // at the top pole and r = rings gives y = -1; x and z sweep the full circle over
                // the sectors.
                x = (float) (Math.cos(2 * Math.PI * s * S) * Math.sin(Math.PI * r * R));
                y = (float) Math.sin(Math.PI / 2 - Math.PI * r * R);
                z = (float) (Math.sin(2 * Math.PI * s * S) * Math.sin(Math.PI * r * R));
                coords[vertIdx++] = x * radius;
                coords[vertIdx++] = y * radius;
                coords[vertIdx++] = z * radius;
                // Fourth component 1 pads each position to the 16-byte stride the vertex buffer
                // declares.
                coords[vertIdx++] = 1;

                // u = s / sectors and v = r / rings, so s = 75 of 150 gives u = 0.5; the two
                // trailing zeros pad to four floats.
                uvs[texVertIdx++] = s * S;
                uvs[texVertIdx++] = r * R;
                uvs[texVertIdx++] = 0;
                uvs[texVertIdx++] = 0;
            }
        }

        int[] indices = getIndices(rings, sectors);

        mObjectEntity = mScene.createEntity("BackGround");
        mObjectEntity.addRenderableComponent();
        RenderableComponent renderableComponent = mObjectEntity.getRenderableComponent();
        // Without a resource manager the entity keeps a renderable component with no mesh or
        // material.
        if (mResourceManager != null) {
            VertexBuffer vertexBuffer = createVertexBuffer(coords, normals, uvs);
            renderableComponent.setVertexBuffer(vertexBuffer);
            IndexBuffer indexBuffer = createIndexBuffer(indices);
            renderableComponent.setIndexBuffer(indexBuffer);
            Material material = createMaterial();
            renderableComponent.setMaterial(material);
        }
        // Leaves the kit's context current; the caller restores its own.
        mKit.makeCurrent();
    }

    /**
     * Gives the sphere an unlit material whose base color comes from a 2 by 2 placeholder texture,
     * so the background shows its own colors without lighting until a picture or video texture
     * replaces it.
     */
    private Material createMaterial() {
        Texture texture = mResourceManager.createTexture("default");
        Extent3D extent3D = new Extent3D(2, 2, 1);
        texture.setUp(extent3D, TextureType.TEX_2D, BasicType.R8G8B8A8_UNORM, ImageUsage.COLOR_ATTACHMENT);
        texture.commit();
        texture.submit();

        StandardShaderFeature feature = new StandardShaderFeature();
        feature.setEnableMetallicRoughnessFeature(true);
        feature.setEnableBasicColorTexture(true);
        feature.setEnableUnlitFeature(true);

        Material material = mResourceManager.createStandardMaterial("mat", feature);

        final IPbrMaterial pbrMaterial = new IPbrMaterial(material);
        // Nearest filtering and clamp-to-edge on all three axes for the placeholder sampler.
        SamplerGroup group = new SamplerGroup(texture, MinFilter.NEAREST, MagFilter.NEAREST,
            WrapMode.CLAMP_TO_EDGE, WrapMode.CLAMP_TO_EDGE, WrapMode.CLAMP_TO_EDGE);
        pbrMaterial.setBaseColorTexture(group);
        return material;
    }

    /**
     * Splits each grid cell into two triangles using a row stride of sectors + 1. With 150
     * sectors, cell r = 0, s = 0 has corners 0, 1, 151 and 152 and yields triangles (1, 151, 0)
     * and (152, 151, 1).
     */
    private int[] getIndices(int rings, int sectors) {
        int index = 0;
        // Six indices per cell over rings * sectors cells.
        int[] indices = new int[rings * sectors * 6];
        for (int r = 0; r < rings; r++) {
            for (int s = 0; s < sectors; s++) {
                indices[index++] = r * (sectors + 1) + s + 1;
                indices[index++] = (r + 1) * (sectors + 1) + s;
                indices[index++] = r * (sectors + 1) + s;
                indices[index++] = (r + 1) * (sectors + 1) + s + 1;
                indices[index++] = (r + 1) * (sectors + 1) + s;
                indices[index++] = r * (sectors + 1) + s + 1;
            }
        }
        return indices;
    }

    /**
     * Puts every per-vertex array into its own buffer with a 16-byte stride, four floats, and
     * declares one engine attribute per buffer; vertexCount is coords.length / 4, 11476 for the
     * default sphere.
     */
    private VertexBuffer createVertexBuffer(float[] coords, float[] normals, float[] uvs) {
        VertexBuffer vertexBuffer = mResourceManager.createVertexBuffer("vertex buffer");
        int vertexCount = coords.length / 4;
        vertexBuffer.beginVertexBuffer(vertexCount);

        com.huawei.hms.scene.engine.res.Buffer vertexTexture = new com.huawei.hms.scene.engine.res.Buffer(
            mResourceManager, "pos");
        vertexTexture.setUp(coords, 16);
        vertexBuffer.addBuffer(vertexTexture);
        // The position format takes three floats, so the fourth value of 1 in each record is not
        // read as position.
        vertexBuffer.addAttribute(VertexAttributeType.POSITION,
            new VertexStream("vPosition", 0, 0, 0, BasicType.R32G32B32_SFLOAT));

        com.huawei.hms.scene.engine.res.Buffer normalBuffer = new com.huawei.hms.scene.engine.res.Buffer(
            mResourceManager, "norm");
        normalBuffer.setUp(normals, 16);
        vertexBuffer.addBuffer(normalBuffer);
        // Normal, color and tangent below all read the all-ones array built in buildSphereMesh.
        vertexBuffer.addAttribute(VertexAttributeType.NORMAL,
            new VertexStream("vNormal", 1, 1, 0, BasicType.R32G32B32A32_SFLOAT));

        com.huawei.hms.scene.engine.res.Buffer colorBuffer = new com.huawei.hms.scene.engine.res.Buffer(
            mResourceManager, "color");
        colorBuffer.setUp(normals, 16);
        vertexBuffer.addBuffer(colorBuffer);
        vertexBuffer.addAttribute(VertexAttributeType.COLOR,
            new VertexStream("vColor0", 2, 2, 0, BasicType.R32G32B32A32_SFLOAT));

        com.huawei.hms.scene.engine.res.Buffer tangentBuffer = new com.huawei.hms.scene.engine.res.Buffer(
            mResourceManager, "tang");
        tangentBuffer.setUp(normals, 16);
        vertexBuffer.addBuffer(tangentBuffer);
        vertexBuffer.addAttribute(VertexAttributeType.TANGENTS,
            new VertexStream("vTangent", 3, 3, 0, BasicType.R32G32B32A32_SFLOAT));

        com.huawei.hms.scene.engine.res.Buffer uvBuffer = new com.huawei.hms.scene.engine.res.Buffer(mResourceManager,
            "uv");
        uvBuffer.setUp(uvs, 16);
        vertexBuffer.addBuffer(uvBuffer);
        vertexBuffer.addAttribute(VertexAttributeType.UV0,
            new VertexStream("vTextureCoord0", 4, 4, 0, BasicType.R32G32_SFLOAT));
        // UV1 is declared on the same uv data as UV0, with 8 where UV0 passes 0; bytes 8 to 15 of
        // each 16-byte uv record hold the two zeros written in buildSphereMesh.
        vertexBuffer.addAttribute(VertexAttributeType.UV1,
            new VertexStream("vTextureCoord1", 4, 5, 8, BasicType.R32G32_SFLOAT));

        // Closes the attribute layout before submit hands the buffer to the engine.
        vertexBuffer.endVertexBuffer();
        vertexBuffer.submit();
        return vertexBuffer;
    }

    /**
     * Byte size is indices.length * 4 to match 32-bit indices, so the default 67500 indices take
     * 270000 bytes.
     */
    private IndexBuffer createIndexBuffer(int[] indices) {
        IndexBuffer indexBuffer = mResourceManager.createIndexBuffer("index buffer");
        com.huawei.hms.scene.engine.res.Buffer indexBfr = new com.huawei.hms.scene.engine.res.Buffer(
            mResourceManager, "index");
        indexBfr.setUp(indices, indices.length * 4);
        indexBuffer.setUp(indexBfr, IndexType.INDEX_UINT32);
        indexBuffer.submit();
        return indexBuffer;
    }

    /**
     * Frees engine objects with the kit context current and then destroys the kit itself. If scene
     * or resource manager is missing, it skips the per-object cleanup but still restores the
     * caller's context and destroys the kit.
     */
    public void destroy() {
        if (mKit == null) {
            Log.e(TAG, "destroy: kit is null.");
            return;
        }
        saveCurrent();
        mKit.makeCurrent();
        if (mScene == null || mResourceManager == null) {
            Log.e(TAG, "destroy: scene or resourceManager is null");
            restore();
            Kit.destroy(mKit);
            return;
        }
        if (mObjectEntity != null) {
            mScene.destroyEntityFrom(mObjectEntity);
            mObjectEntity = null;
        }
        if (mCameraEntity != null) {
            mScene.destroyEntityFrom(mCameraEntity);
            mCameraEntity = null;
        }
        if (mStaticTexture != null) {
            mResourceManager.destroyTexture(mStaticTexture);
            mStaticTexture = null;
        }
        if (mCurrentMediaTexture != null) {
            // When both fields reference one texture, clearing the last one first keeps that
            // texture from being destroyed twice below.
            if (mLastMediaTexture == mCurrentMediaTexture) {
                mLastMediaTexture = null;
            }
            mResourceManager.destroyTexture(mCurrentMediaTexture);
            mCurrentMediaTexture = null;
        }
        if (mLastMediaTexture != null) {
            mResourceManager.destroyTexture(mLastMediaTexture);
            mLastMediaTexture = null;
        }
        if (mScene != null) {
            mKit.destroyScene(mScene);
            mScene = null;
        }
        if (mRenderer != null) {
            mKit.destroyRender(mRenderer);
            mRenderer = null;
        }
        // The caller's context is restored before the kit is destroyed.
        restore();

        Kit.destroy(mKit);
    }

    /**
     * Teardown order: sensor, player, surface texture, current background, framebuffer, then
     * engine objects in destroy and finally the program. The player is stopped and released only
     * when it reports playing; an IllegalStateException there is logged and teardown continues.
     */
    public void destroyResources() {
        if (mSensorEventHandler != null) {
            mSensorEventHandler.unInit();
            mSensorEventHandler = null;
        }
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "media stop IllegalStateException ");
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setOnFrameAvailableListener(null);
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mBackGroundPicture != null) {
            mBackGroundPicture.releaseResource();
            mBackGroundPicture = null;
        }
        if (mFbo != null) {
            mFbo.destroy();
            mFbo = null;
        }
        destroy();
        // Program and texture ids go back to their -1 defaults after the program is deleted.
        GLES30.glDeleteProgram(mProgramYuvId);
        mProgramYuvId = DEFAULT_PROGRAM_ID;
        mBackGroundTextureId = DEFAULT_TEXTURE_ID;
    }

    /**
     * Needs mContext, so it only works after create; the callback copies sixteen floats into
     * mRotationMatrix, which switchCamera and resetOrientation read on the render thread.
     */
    public void initSensorHandler() {
        mSensorEventHandler = new SensorEventhandler();
        mSensorEventHandler.setContext(mContext);
        mSensorEventHandler.setSensorHandlerCallback(new SensorEventhandler.SensorHandlerCallback() {
            @Override
            public void updateSensorMatrix(float[] matrix) {
                System.arraycopy(matrix, 0, mRotationMatrix, 0, MATRIX_NUM_MAX);
            }
        });
        mSensorEventHandler.init();
    }

    /**
     * Runs once per frame before the scene renders. A null poll keeps the current background, and
     * updateTexture then does nothing.
     */
    private void switchBackGround() {
        if (mPictureQueue == null) {
            return;
        }
        BackGroundRes backGroundRes = mPictureQueue.poll();
        if (backGroundRes != null) {
            if (mBackGroundPicture != null) {
                mBackGroundPicture.releaseResource();
                mBackGroundPicture = null;
            }
            mBackGroundPicture = backGroundRes;
        }
        updateTexture(backGroundRes);
        // Reads and clears the frame flag under the same monitor that onFrameAvailable and
        // updateMediaTexture use.
        synchronized (this) {
            if (isUpdateSurface) {
                // A pending yaw alignment for a newly started video is applied when its first frame
                // is handled here on the render thread, not when the player is set up.
                if (isNeedRotation) {
                    resetOrientation(mRotation);
                    isNeedRotation = false;
                }
                if (mSurfaceTexture != null) {
                    // Latching frames only applies to media backgrounds, type 2.
                    if (mBackGroundPicture.getBackGroundPicType() == 2) {
                        // Copies the newest decoded frame into the OES texture the SurfaceTexture
                        // was created on.
                        mSurfaceTexture.updateTexImage();
                        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, (int) mCurrentMediaTexture.getGLTexId());
                        // On a new video's first frame the material switches to OES sampling of
                        // the current texture, the previous video's texture is destroyed, and the
                        // current one is kept as last so a later video can free it.
                        if (isVideo) {
                            final Material material = mObjectEntity.getRenderableComponent().getMaterial();
                            if (material != null) {
                                if (mScene != null) {
                                    material.enableBaseColorTexOES(true);
                                    mScene.setBaseColorOES(mCurrentMediaTexture);
                                }
                            }
                            if (mLastMediaTexture != null) {
                                if (mResourceManager != null) {
                                    mResourceManager.destroyTexture(mLastMediaTexture);
                                    mLastMediaTexture = null;
                                }
                            }
                            // After this both fields point to one texture, a case destroy checks
                            // for.
                            if (mCurrentMediaTexture != null) {
                                mLastMediaTexture = mCurrentMediaTexture;
                            }
                            isVideo = false;
                        }
                        // Fires for every latched video frame, not only the first.
                        onSceneLoadSuccess();
                    }
                }
                // Cleared so the next latch waits for another onFrameAvailable.
                isUpdateSurface = false;
            }
        }
    }

    /**
     * A type 1 entry with a bitmap is uploaded and the sphere realigned right away. A type 2 entry
     * with a player gets a new video texture, and its realignment waits for the first frame. Other
     * entries change nothing.
     */
    private void updateTexture(BackGroundRes backGroundRes) {
        if (backGroundRes != null && backGroundRes.getBackGroundPicType() == 1
            && backGroundRes.getStaticBackGroundPic() != null) {
            updatePictureTexture();
            resetOrientation(mRotation);
        }
        if (backGroundRes != null && backGroundRes.getBackGroundPicType() == 2
            && backGroundRes.getBackGroundMedia() != null) {
            updateMediaTexture();
            synchronized (this) {
                isNeedRotation = true;
            }
        }
    }

    /**
     * Returns the framebuffer texture holding the blended frame; textureId must hold at least
     * three GL texture ids. Without a renderer it returns the previously stored output id and
     * draws nothing.
     */
    public int drawToTexture(int[] textureId) {
        if (mRenderer == null) {
            Log.e(TAG, "renderer is null, drawToTexture renderer failed.");
            return mOutputTextureId;
        }
        // Orientation is updated before rendering so this frame uses the latest sensor matrix.
        switchCamera(mRotation, mSensorOrientation);
        switchBackGround();
        saveCurrent();
        mKit.makeCurrent();
        // Resizes in the kit context, on the render thread, so a size set by resize takes effect
        // on the next draw.
        if (isSizeDirty) {
            Log.i(TAG, "drawToTexture resize render");
            mRenderer.resize(mWidth, mHeight);
            mFbo.resize(mWidth, mHeight);
            isSizeDirty = false;
        }
        mRenderer.renderOneFrame(mScene);
        restore();
        // The engine's output texture is read after restore and sampled in the caller's context in
        // the pass below.
        mBackGroundTextureId = mRenderer.getOutTexId();
        // The blend program is compiled on the first draw in the caller's context, and its
        // locations are cached once.
        if (mProgramYuvId == DEFAULT_PROGRAM_ID) {
            mProgramYuvId = ShaderHelper.generateVertexAndFragmentProgram(mContext,
                R.raw.scene_replace_vertex_shader, R.raw.scene_replace_fragment_shader);
            getLocation();
        }
        // Binding the framebuffer sends the quad into mOutputTextureId instead of the current
        // surface.
        mFbo.bind();
        GLES30.glUseProgram(mProgramYuvId);
        GLES30.glViewport(0, 0, mWidth, mHeight);
        onBindGlslValueAdvance(mBackGroundTextureId, textureId);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, DRAW_COUNT);
        mFbo.unbind();
        mOutputTextureId = mFbo.getFrameBufferTextureId();
        return mOutputTextureId;
    }

    /**
     * Caches uniform and attribute locations for the blend program; missing names come back as -1
     * and are then ignored by the GL set calls.
     */
    private void getLocation() {
        muTextureYlocation = GLES30.glGetUniformLocation(mProgramYuvId, "uTextureY");
        muTextureUvLocation = GLES30.glGetUniformLocation(mProgramYuvId, "uTextureUV");
        muTextureAlocation = GLES30.glGetUniformLocation(mProgramYuvId, "uTextureAlpha");
        muBGTextureLocation = GLES30.glGetUniformLocation(mProgramYuvId, "uTexture");
        miRotationLocation = GLES30.glGetUniformLocation(mProgramYuvId, "iRotation");
        maPositionLocation = GLES30.glGetAttribLocation(mProgramYuvId, "aPosition");
        maTextureCoordLocation = GLES30.glGetAttribLocation(mProgramYuvId, "aTextureCoord");
        checkEglError("getLocation");
    }

    /**
     * Binds textureId[0] to unit 0, textureId[1] to unit 1, textureId[2] to unit 2, and the scene
     * output to unit 3, then sets rotation and the quad attributes. With a null or short array it
     * returns before binding anything.
     */
    private void onBindGlslValueAdvance(int backgroundTextureId, int[] textureId) {
        if (textureId == null || textureId.length < TEXTURE_SIZE) {
            Log.e(TAG, "onBindGlslValueAdvance textureYuv is invalid");
            return;
        }
        GLES30.glUniform1i(muTextureYlocation, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId[0]);
        checkEglError("onBindGlslValueAdvance muTextureYlocation " + textureId[0]);
        GLES30.glUniform1i(muTextureUvLocation, 1);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId[1]);
        checkEglError("onBindGlslValueAdvance muTextureUvLocation " + textureId[1]);
        // VERTEX_SIZE is 2 here and serves as the texture unit index for the third input.
        GLES30.glUniform1i(muTextureAlocation, VERTEX_SIZE);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0 + VERTEX_SIZE);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId[VERTEX_SIZE]);
        // Repeat wrapping and nearest filtering are set on the third input texture itself, so they
        // stay on it after this draw.
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S,
            GLES30.GL_REPEAT);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T,
            GLES30.GL_REPEAT);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER,
            GLES30.GL_NEAREST);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER,
            GLES30.GL_NEAREST);
        checkEglError("onBindGlslValueAdvance muTextureAlocation " + textureId[VERTEX_SIZE]);
        GLES30.glUniform1i(muBGTextureLocation, 3);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0 + 3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, backgroundTextureId);
        checkEglError("onBindGlslValueAdvance muBGTextureLocation " + backgroundTextureId);
        // Sends the device rotation in degrees, for example 90 or 270, as an integer uniform.
        GLES20.glUniform1i(miRotationLocation, mRotation);
        GLES20.glEnableVertexAttribArray(maPositionLocation);
        // Two floats per vertex with an 8-byte stride, read straight from the direct client
        // buffer.
        GLES20.glVertexAttribPointer(maPositionLocation, VERTEX_SIZE, GLES20.GL_FLOAT, false, VERTEX_STRIDE,
            mSquareVertexBuffer);
        GLES20.glEnableVertexAttribArray(maTextureCoordLocation);
        GLES20.glVertexAttribPointer(maTextureCoordLocation, VERTEX_SIZE, GLES20.GL_FLOAT, false, VERTEX_STRIDE,
            mSquareTextureBuffer);
        checkEglError("onBindGlslValueAdvance");
    }

    /**
     * Only records the new size and marks it dirty; drawToTexture applies it to renderer and
     * framebuffer. Before create has made a renderer and framebuffer the call is ignored.
     */
    public void resize(int width, int height) {
        if (mRenderer == null || mFbo == null) {
            Log.e(TAG, "renderer is null, resize renderer failed.");
            return;
        }
        mWidth = width;
        mHeight = height;
        synchronized (this) {
            isSizeDirty = true;
        }
    }

    private void checkEglError(String op) {
        // Both EGL errors and GL errors from the calls above are queried and logged.
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            Log.e(TAG, op + " checkEglError error " + error);
        }
        int glError = GLES20.glGetError();
        if (glError != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + " checkEglError glError " + glError);
        }
    }

    /**
     * Records whatever EGL state the calling thread has, so restore can reapply it; every kit
     * makeCurrent in this class sits between such a pair.
     */
    private void saveCurrent() {
        eglDisplay = EGL14.eglGetCurrentDisplay();
        eglDrawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        eglReadSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        eglContext = EGL14.eglGetCurrentContext();
    }

    private void restore() {
        EGL14.eglMakeCurrent(eglDisplay, eglDrawSurface, eglReadSurface, eglContext);
    }

    /**
     * Turns the sensor matrix by 90 degrees about X for rotation 90, or by -90 degrees for
     * rotation 270, and applies it to the camera. For 270 with a sensor orientation other than 90,
     * an extra half turn about Z is multiplied in. Other rotations leave the camera as it was.
     */
    private void switchCamera(int rotation, int sensorOrientation) {
        if (mCameraEntity == null) {
            return;
        }
        Quaternion q = null;
        Matrix4f matrix = new Matrix4f(mRotationMatrix);
        if (rotation == 90) {
            matrix.rotate(90.0f, 1.0f, 0.0f, 0.0f);
            q = Quaternion.getQuaternionFromMatrixArray(matrix.getArray());
            mCameraEntity.getTransformComponent().setLocalRotation(q);
        } else if (rotation == 270) {
            matrix.rotate(-90.0f, 1.0f, 0.0f, 0.0f);
            q = Quaternion.getQuaternionFromMatrixArray(matrix.getArray());
            if (sensorOrientation != 90.0f) {
                Quaternion quaternion = new Quaternion(new Vector3(0.0f, 0.0f,
                    1.0f), (float) Math.PI);
                q = Quaternion.multiply(q, quaternion);
            }
            mCameraEntity.getTransformComponent().setLocalRotation(q);
        }
    }

    // Turns the sphere around the up axis so that it follows the device yaw.
    private void resetOrientation(int rotation) {
        // Yaw comes from the RIGHT vector multiplied by the matrix rows, which reduces to
        // atan2(array[4], array[0]). With an identity matrix that is atan2(0, 1) = 0, so rotation
        // 90 turns the sphere pi/2 about UP.
        Matrix4f matrix = new Matrix4f(mRotationMatrix);
        Vector3 transformDirection = Vector3.RIGHT;
        Vector3 crossProduct = Vector3.ZERO;
        float[] array = matrix.getArray();
        // The products below read indices up to 10, so shorter arrays are skipped.
        if (array == null || array.length < 11) {
            return;
        }
        crossProduct.x = transformDirection.x * array[0]
            + transformDirection.y * array[1]
            + transformDirection.z * array[2];
        crossProduct.y = transformDirection.x * array[4]
            + transformDirection.y * array[5]
            + transformDirection.z * array[6];
        crossProduct.z = transformDirection.x * array[8]
            + transformDirection.y * array[9]
            + transformDirection.z * array[10];

        float angle_yaw = (float) Math.atan2(crossProduct.y, crossProduct.x);
        if (mObjectEntity == null) {
            return;
        }
        // For 90 the angle is yaw + pi/2, and for 270 it is pi/2 - yaw, turning the sphere the
        // opposite way for the same yaw.
        if (rotation == 90) {
            mObjectEntity.getTransformComponent().setLocalRotation(
                new Quaternion(Vector3.UP, angle_yaw + mOffsetSphere));
        } else if (rotation == 270) {
            mObjectEntity.getTransformComponent().setLocalRotation(
                new Quaternion(Vector3.UP, -(angle_yaw - mOffsetSphere)));
        }
    }

    /**
     * Makes a new sRGB texture sized to the bitmap, for example 4096 by 2048 by 1, and uploads the
     * bitmap into it with GLUtils. Only then is the old static texture destroyed, and the material
     * is switched back from OES to this 2D base color texture.
     */
    private void updatePictureTexture() {
        Bitmap bitmap = mBackGroundPicture.getStaticBackGroundPic();
        if (mResourceManager == null) {
            Log.e(TAG, "updateMediaTexture: resourceManager is null");
            return;
        }
        Texture texture = mResourceManager.createTexture("Static Texture");
        Extent3D extent3D = new Extent3D(bitmap.getWidth(), bitmap.getHeight(), 1);
        texture.setUp(extent3D, TextureType.TEX_2D, BasicType.R8G8B8A8_SRGB, ImageUsage.COLOR_ATTACHMENT);
        texture.commit();
        texture.submit();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, (int) texture.getGLTexId());
        // Uploads mip level 0 with border 0 into the texture bound just above.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        if (mStaticTexture != null) {
            mResourceManager.destroyTexture(mStaticTexture);
            mStaticTexture = null;
        }
        mStaticTexture = texture;
        Material material1 = mObjectEntity.getRenderableComponent().getMaterial();
        material1.enableBaseColorTexOES(false);
        material1.updateTexture("baseColorTexture", mStaticTexture);
        onSceneLoadSuccess();
    }

    /**
     * Makes an OES texture sized to the video, wraps it in a new SurfaceTexture that replaces any
     * previous one, hands the player a Surface on it, then prepares and starts playback. If
     * prepare throws, the new texture is destroyed and mCurrentMediaTexture and isVideo stay
     * unchanged.
     */
    private void updateMediaTexture() {
        mMediaPlayer = mBackGroundPicture.getBackGroundMedia();
        if (mResourceManager == null) {
            Log.e(TAG, "updateMediaTexture: resourceManager is null");
            return;
        }
        Texture texture = mResourceManager.createTexture("Media Texture");
        Extent3D extent3D = new Extent3D(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight(), 1);
        texture.setUp(extent3D, TextureType.TEX_EXT_OES, BasicType.R8G8B8A8_UNORM, ImageUsage.COLOR_ATTACHMENT);
        texture.commit();
        texture.submit();
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setOnFrameAvailableListener(null);
            mSurfaceTexture.release();
        }
        mSurfaceTexture = new SurfaceTexture((int) texture.getGLTexId());
        mSurfaceTexture.setOnFrameAvailableListener(this);
        Surface surface = new Surface(mSurfaceTexture);
        try {
            mMediaPlayer.setSurface(surface);
        } catch (IllegalStateException e) {
            Log.e(TAG, "media setSurface IllegalStateException ");
        }
        surface.release();
        // Drops any pending frame flag so only frames from this player trigger the OES update
        // path.
        synchronized (this) {
            isUpdateSurface = false;
        }
        try {
            mMediaPlayer.prepare();
        } catch (IOException e) {
            Log.e(TAG, "media prepare exception ");
            mResourceManager.destroyTexture(texture);
            return;
        }
        synchronized (this) {
            isUpdateSurface = false;
        }
        try {
            mMediaPlayer.start();
        } catch (IllegalStateException e) {
            Log.e(TAG, "media start IllegalStateException ");
        }
        // Once the previous video had a frame latched, its texture was already kept in
        // mLastMediaTexture, so this assignment loses no reference to it.
        mCurrentMediaTexture = texture;
        isVideo=true;
    }

    /**
     * Notifies the optional callback after a picture upload and after each latched video frame.
     */
    private void onSceneLoadSuccess() {
        if (mIBackGroundDrawCallback != null) {
            mIBackGroundDrawCallback.onSceneDrawStart();
        }
    }
}
