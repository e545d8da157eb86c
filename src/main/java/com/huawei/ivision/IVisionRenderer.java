/*
 * Draws decoded video frames from a SurfaceTexture onto the current surface with OpenGL ES, and
 * can replace each frame with a texture returned by NativeHelper.processRGB. A single shared
 * instance is created or re-targeted by getInstance and torn down by release once no callbacks
 * remain. The frame listener sets frameAvailable under monitor, and draw consumes it on the GL
 * thread. Each draw latches the image and its transform, refreshes video and surface sizes, may
 * rotate the transform, sizes the viewport for the static display mode and draws a full-screen
 * quad. setResolution and a Timer task switch the native path off and back on around a resolution
 * threshold, and CallBack receives texture, mode, statistics and first-draw events.
 */
package com.huawei.ivision;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES31;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * OpenGL renderer of iVision.
 */
public class IVisionRenderer extends TextureSurfaceRenderer implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * iVision display mode: keep aspect ratio and scaling to filling width/height.
     */
    private static final int DISPLAY_MODE_FIT = 1;
    /**
     * iVision display mode: keep aspect ratio and cropping to filling width/height.
     */
    private static final int DISPLAY_MODE_CROP = 2;
    /**
     * iVision display mode: cropping, and rotating the video when its orientation differs from the surface.
     */
    private static final int DISPLAY_MODE_CROP_ROTATE = 3;
    /**
     * Passes positions through unchanged and multiplies each texture coordinate by
     * textureTransform, so the SurfaceTexture matrix and any rotation are applied per vertex.
     */
    private static final String VERTEX_SHADER_CODE =
            "attribute vec4 vPosition;" +
            "attribute vec4 vTexCoordinate;" +
            "uniform mat4 textureTransform;" +
            "varying vec2 v_TexCoordinate;" +
            "void main() {" +
            "   v_TexCoordinate = (textureTransform * vTexCoordinate).xy;" +
            "   gl_Position = vPosition;" +
            "}";
    /**
     * Threshold on the shorter video side, used by setResolution to detect a drop to low
     * resolution and a recovery from it.
     */
    private static final int RESOLUTION_FOR_TOAST = 540;
    private static final int TIMER_DURATION_MS = 3000;
    private static final float ROTATION_ANGLE = 270f;
    /**
     * Samples the external OES texture that the SurfaceTexture fills, so the extension directive
     * must stay first and on its own line.
     */
    private static final String FRAGMENT_SHADER_CODE = "#extension GL_OES_EGL_image_external : require"
            + System.lineSeparator() +
            "precision mediump float;" +
            "uniform samplerExternalOES texture;" +
            "varying vec2 v_TexCoordinate;" +
            "void main () {" +
            "    vec4 color = texture2D(texture, v_TexCoordinate);" +
            "    gl_FragColor = color;" +
            "}";
    /**
     * Full-screen quad in clip space, in triangle-strip order (bottom-left, bottom-right,
     * top-left, top-right), drawn as four vertices by drawFrame.
     */
    private static final float[] SQUARE_COORDS =
            new float[] {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Texture corners in the same order as SQUARE_COORDS, so each quad corner maps to the matching
     * texture corner before the transform.
     */
    private static final float[] TEXTURE_COORDS =
            new float[] {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    private static final int SIZEOF_FLOAT = 4;
    private static final Object SINGLETON_LOCK = new Object();
    /**
     * Shared instance, guarded by SINGLETON_LOCK in getInstance and release.
     */
    private static volatile IVisionRenderer renderer;
    /**
     * Static, so a mode set through setDisplayMode affects whichever instance exists and any
     * created later.
     */
    private static int sDisplayMode = DISPLAY_MODE_CROP_ROTATE;
    private static float sRotationAngle = ROTATION_ANGLE;
    private boolean isNeedRotate = false;
    private int vertexShaderHandle;
    private int fragmentShaderHandle;
    private int shaderProgram;
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;
    private int curResolution = 0;
    /**
     * These three flags are written by NotifyTask on the Timer thread and read by draw on the GL
     * thread, hence volatile.
     */
    private volatile boolean isRendered = true;
    private volatile boolean isDownToLowResolution = false;
    private volatile boolean isNeedNotify = false;
    private NotifyTask notifyTask;
    private Timer timer;
    private int[] textures = new int[1];
    private SurfaceTexture videoTexture = null;
    private IVisionCallback mIVisionCallback;
    /**
     * Set by onFrameAvailable and cleared by draw, both under monitor.
     */
    private boolean frameAvailable = false;
    private int surfaceWidth = 1080;
    private int surfaceHeight = 2172;
    /**
     * 4x4 column-major matrix, refreshed from the SurfaceTexture on every draw and then optionally
     * rotated.
     */
    private float[] videoTextureTransform;
    private boolean mSREnable = true;
    private final Object monitor = new Object();
    /**
     * Set only by enableSR on a switch from disabled to enabled, and consumed once by update on
     * the GL thread.
     */
    private boolean isNeedToClear = false;
    /**
     * True while processRGB keeps returning no texture; it marks an open interval timed into
     * durationInMillis.
     */
    private boolean isSuperResOn = false;
    private long superResStartTime;
    private long superResEndTime;
    private int superResCount = 0;
    private long durationInMillis = 0;

    /**
     * Create instance of renderer.
     *
     * @param callBack callback to create iVision surface.
     * @param surface  decode surface from video decoder.
     */
    public static IVisionRenderer getInstance(CallBack callBack, Surface surface) {
        // Creation, re-initialisation and callback registration happen under one lock, so
        // concurrent callers share a single instance.
        synchronized (SINGLETON_LOCK) {
            if (renderer == null) {
                renderer = new IVisionRenderer(callBack);
                renderer.init(surface);
            } else {
                // An existing instance is re-initialised only when isInit reports false; in both
                // cases reset then registers the callback and switches to the new surface.
                if (!renderer.isInit()) {
                    renderer.init(surface);
                }
                renderer.reset(callBack, surface);
            }
            setAppType();
            return renderer;
        }
    }

    /**
     * Create instance of renderer.
     *
     * @param callBack callback to create iVision surface.
     * @param surface decode surface from video decoder.
     * @param remoteDeviceType the device type of the remote device.
     */
    public static IVisionRenderer getInstance(CallBack callBack, Surface surface, int remoteDeviceType) {
        synchronized (SINGLETON_LOCK) {
            if (renderer == null) {
                renderer = new IVisionRenderer(callBack);
                renderer.init(surface);
            } else {
                if (!renderer.isInit()) {
                    renderer.init(surface);
                }
                renderer.reset(callBack, surface);
            }
            setRemoteDeviceType(remoteDeviceType);
            setAppType();
            return renderer;
        }
    }

    /**
     * Private because instances come only from getInstance; the first callback becomes both the
     * current one and the first entry of mCallBacks.
     */
    private IVisionRenderer(CallBack callBack) {
        mCallBack = callBack;
        mCallBacks.add(callBack);
        timer = new Timer();
        videoTextureTransform = new float[16];
    }

    /**
     * Notify the app type(app or game) to the iVision framework.
     */
    public static void setAppType() {
        NativeHelper.setAppType(Application.getProcessName());
    }

    /**
     * Set display mode.
     *
     * @param mode value of the display mode.
     */
    public static void setDisplayMode(int mode) {
        Log.i("iVisionEngine", "setDisplayMode:" + mode);
        // The value is stored locally for viewport and rotation decisions and also passed to the
        // native side.
        sDisplayMode = mode;
        NativeHelper.setDisplayMode(mode);
    }

    /**
     * Set remote device type.
     *
     * @param remoteDeviceType value of remote device type.
     */
    public static void setRemoteDeviceType(int remoteDeviceType) {
        NativeHelper.setRemoteDeviceType(remoteDeviceType);
    }

    /**
     * Set rotation angle by degree.
     *
     * @param angle rotation angle.
     */
    public static void setRotationAngle(float angle) {
        sRotationAngle = angle;
    }

    /**
     * Sets the GL viewport so the video keeps its aspect ratio. FIT letterboxes, while CROP and
     * CROP_ROTATE overflow the surface and clip. For example, in CROP_ROTATE a 1920x1080 video on
     * a 1080x2172 surface is swapped to 1080x1920. The surface ratio 2.011 exceeds 1.778, so
     * fitHeight is chosen.
     */
    @SuppressWarnings("IntegerDivisionInFloatingPointContext")
    private void adjustViewPort(int videoWidth, int videoHeight, int surfaceWidth, int surfaceHeight) {
        if (sDisplayMode == DISPLAY_MODE_CROP_ROTATE && isNeedRotate) {
            int tmp = videoHeight;
            videoHeight = videoWidth;
            videoWidth = tmp;
        }
        // Guards the divisions below; a zero width leaves the previous viewport in place.
        if (surfaceWidth == 0 || videoWidth == 0) {
            Log.e("iVisionEngine", "surfaceWidth or displayWidth is 0.");
            return;
        }
        float surfaceRatio = (float)surfaceHeight / (float)surfaceWidth;
        float displayRatio = (float)videoHeight / (float)videoWidth;
        // The same ratio test picks opposite fits: FIT scales to the tighter dimension, and the
        // crop modes scale to the looser one so the surface is fully covered.
        switch (sDisplayMode) {
            case DISPLAY_MODE_FIT:
                if (surfaceRatio > displayRatio) {
                    fitWidth(videoWidth, videoHeight, surfaceWidth, surfaceHeight);
                } else {
                    fitHeight(videoWidth, videoHeight, surfaceWidth, surfaceHeight);
                }
                break;
            case DISPLAY_MODE_CROP:
            case DISPLAY_MODE_CROP_ROTATE:
                if (surfaceRatio > displayRatio) {
                    fitHeight(videoWidth, videoHeight, surfaceWidth, surfaceHeight);
                } else {
                    fitWidth(videoWidth, videoHeight, surfaceWidth, surfaceHeight);
                }
                break;
            default:
                Log.e("iVisionEngine", "unknown display mode: " + sDisplayMode);
                break;
        }
    }

    /**
     * Reads and logs one pending GL error flag, formatted with GLUtils; it never throws, so
     * callers continue after an error.
     */
    private void checkGlError(String glOperation) {
        int error;
        if ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("iVisionEngine", glOperation + ": glError " + GLUtils.getEGLErrorString(error));
        }
    }

    /**
     * Vertex data for glVertexAttribPointer must sit in a direct buffer in native byte order;
     * rewinding to 0 makes GL read from the first element.
     */
    private static FloatBuffer createFloatBuffer(float[] coords) {
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * SIZEOF_FLOAT);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }

    /**
     * Uniform and attribute locations are looked up on every call instead of being cached, so they
     * follow shaderProgram whenever loadShaders recreates it.
     */
    private void drawFrame(int textureId) {
        adjustViewPort(videoWidth, videoHeight, surfaceWidth, surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(shaderProgram);
        int textureUniformHandle = GLES20.glGetUniformLocation(shaderProgram, "texture");
        int textureCoordinateHandle = GLES20.glGetAttribLocation(shaderProgram, "vTexCoordinate");
        int positionHandle = GLES20.glGetAttribLocation(shaderProgram, "vPosition");
        int textureTransformHandle = GLES20.glGetUniformLocation(shaderProgram, "textureTransform");
        GLES20.glEnableVertexAttribArray(positionHandle);
        // Two floats per vertex with a stride of 2 * 4 = 8 bytes; the texture buffer below uses
        // stride 0, which means tightly packed and is equivalent here.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 2 * SIZEOF_FLOAT, vertexBuffer);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Points the sampler uniform at texture unit 0, the unit that the external texture is
        // bound on.
        GLES20.glUniform1i(textureUniformHandle, 0);
        GLES20.glEnableVertexAttribArray(textureCoordinateHandle);
        GLES20.glVertexAttribPointer(textureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glUniformMatrix4fv(textureTransformHandle, 1, false, videoTextureTransform, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(textureCoordinateHandle);
    }

    /**
     * Scales the video to the full surface height and centres it horizontally. Continuing the
     * example, width = 1080 * (2172 / 1920) = 1221.75, which becomes 1221. The x offset is -(1221
     * - 1080) / 2 = -70, so about 70 pixels are clipped on each side.
     */
    @SuppressWarnings("IntegerDivisionInFloatingPointContext")
    private void fitHeight(int videoWidth, int videoHeight, int surfaceWidth, int surfaceHeight) {
        if (videoHeight == 0) {
            Log.e("iVisionEngine", "video height is 0.");
            return;
        }
        int width = floatToIntCheck(videoWidth * ((float)surfaceHeight / (float)videoHeight));
        GLES20.glViewport(-(width - surfaceWidth) / 2, 0, width, surfaceHeight);
    }

    /**
     * Scales the video to the full surface width and centres it vertically. In FIT mode a
     * 1920x1080 video on a 1080x2172 surface gives height = 1080 * 0.5625 = 607. The y offset is
     * -(607 - 2172) / 2 = 782, leaving bars above and below.
     */
    @SuppressWarnings("IntegerDivisionInFloatingPointContext")
    private void fitWidth(int videoWidth, int videoHeight, int surfaceWidth, int surfaceHeight) {
        if (videoWidth == 0) {
            Log.e("iVisionEngine", "video width is 0.");
            return;
        }
        int height = floatToIntCheck(videoHeight * ((float)surfaceWidth / (float)videoWidth));
        GLES20.glViewport(0, -(height - surfaceHeight) / 2, surfaceWidth, height);
    }

    /**
     * The cast truncates toward zero, for example 1221.75 becomes 1221; values outside the int
     * range throw ArithmeticException instead of being clamped.
     */
    private int floatToIntCheck(float value) {
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new ArithmeticException("Integer overflow");
        }
        return (int) value;
    }

    /**
     * Compiles both shaders and links them into shaderProgram. A link failure is detected through
     * GL_LINK_STATUS and logged with the program info log, and the method still returns normally.
     */
    private void loadShaders() {
        vertexShaderHandle = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vertexShaderHandle, VERTEX_SHADER_CODE);
        GLES20.glCompileShader(vertexShaderHandle);
        checkGlError("Vertex shader compile");
        fragmentShaderHandle = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fragmentShaderHandle, FRAGMENT_SHADER_CODE);
        GLES20.glCompileShader(fragmentShaderHandle);
        checkGlError("Pixel shader compile");
        shaderProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(shaderProgram, vertexShaderHandle);
        GLES20.glAttachShader(shaderProgram, fragmentShaderHandle);
        GLES20.glLinkProgram(shaderProgram);
        checkGlError("Shader program compile");
        int[] status = new int[1];
        GLES20.glGetProgramiv(shaderProgram, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            String error = GLES20.glGetProgramInfoLog(shaderProgram);
            Log.e("iVisionEngine", "Error while linking program:" + System.lineSeparator() + error);
        }
    }

    /**
     * Adds the callback only if it is not already registered, so repeated getInstance calls with
     * the same callback don't duplicate it; it becomes the current target either way.
     */
    private void reset(CallBack callBack, Surface surface) {
        if (!mCallBacks.contains(callBack)) {
            mCallBacks.add(callBack);
        }
        mCallBack = callBack;
        setSurface(surface);
    }

    /**
     * Rotates the texture transform about z, then translates so coordinates stay in 0..1.
     * Translation is applied to coordinates first, so for 270 a point (x, y) becomes (x - 1, y)
     * and then (y, 1 - x). For example, (0, 0) maps to (0, 1). Any other angle is only rotated and
     * logged.
     */
    private void rotateVideo() {
        Matrix.rotateM(videoTextureTransform, 0, sRotationAngle, 0.0f, 0.0f, 1.0f);
        if (sRotationAngle == 90.0f) {
            Matrix.translateM(videoTextureTransform, 0, 0, -1, 0);
        } else if (sRotationAngle == 180.0f) {
            Matrix.translateM(videoTextureTransform, 0, -1, -1, 0);
        } else if (sRotationAngle == 270.0f) {
            Matrix.translateM(videoTextureTransform, 0, -1, 0, 0);
        } else {
            Log.e("iVisionEngine", "Not supported angle: " + sRotationAngle);
        }
    }

    /**
     * Creates the external texture, wraps it in a SurfaceTexture that reports frames to this
     * renderer, and passes it to the current callback. In FIT mode the default buffer size is
     * fixed at 1920x1080; otherwise the current videoWidth and videoHeight are used.
     */
    private void setupTexture() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glGenTextures(1, textures, 0);
        checkGlError("Texture generate");
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        checkGlError("Texture bind");
        videoTexture = new SurfaceTexture(textures[0]);
        if (sDisplayMode == DISPLAY_MODE_FIT) {
            videoWidth = 1920;
            videoHeight = 1080;
        }
        videoTexture.setDefaultBufferSize(videoWidth, videoHeight);
        videoTexture.setOnFrameAvailableListener(this);
        mCallBack.onTextureAvailable(videoTexture);
    }

    private void setupVertexBuffer() {
        vertexBuffer = createFloatBuffer(SQUARE_COORDS);
        textureBuffer = createFloatBuffer(TEXTURE_COORDS);
    }

    /**
     * Closes an open interval by adding its length to durationInMillis and reporting mode false;
     * it does nothing when no interval is open.
     */
    private void superResolutionStatistics() {
        if (!isSuperResOn) {
            return;
        } else {
            superResEndTime = System.currentTimeMillis();
            durationInMillis += superResEndTime - superResStartTime;
            mCallBack.onSuperResolutionModeChanged(false);
            isSuperResOn = false;
        }
    }

    /**
     * Runs on the GL thread after the texture image is latched. The size read from texture level 0
     * is the one used for rotation and the viewport. Rotation is composed onto the transform just
     * fetched, so it never accumulates across frames.
     */
    private void update() {
        if (isNeedToClear) {
            NativeHelper.onSwitchChanged();
            isNeedToClear = false;
        }
        updateVideoSize();
        updateSurfaceSize();
        updateRotate(videoWidth, videoHeight, surfaceWidth, surfaceHeight);
        if (isNeedRotate && sDisplayMode == DISPLAY_MODE_CROP_ROTATE) {
            rotateVideo();
        }
    }

    /**
     * Rotation is needed when exactly one of video and surface is portrait. For example, video
     * 1920x1080 (landscape) and surface 1080x2172 (portrait) gives true. In other modes the flag
     * keeps its last value, but every use also checks the mode.
     */
    private void updateRotate(int videoWidth, int videoHeight, int surfaceWidth, int surfaceHeight) {
        if (sDisplayMode == DISPLAY_MODE_CROP_ROTATE) {
            isNeedRotate = (videoWidth < videoHeight) != (surfaceWidth < surfaceHeight);
        }
    }

    private void updateSurfaceSize() {
        surfaceWidth = getSurfaceWidth();
        surfaceHeight = getSurfaceHeight();
    }

    private void updateVideoSize() {
        int[] width = new int[1];
        int[] height = new int[1];
        // Queries the size of the latched external texture through GLES 3.1, so update requires a
        // 3.1 context.
        GLES31.glGetTexLevelParameteriv(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0, GLES31.GL_TEXTURE_WIDTH, width, 0);
        GLES31.glGetTexLevelParameteriv(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0, GLES31.GL_TEXTURE_HEIGHT, height, 0);
        videoWidth = width[0];
        videoHeight = height[0];
    }

    /**
     * Releases the GL texture and program and detaches the frame listener, so no further frames
     * mark frameAvailable.
     */
    @Override
    public void deinitGLComponents() {
        GLES20.glDeleteTextures(1, textures, 0);
        GLES20.glDeleteProgram(shaderProgram);
        videoTexture.setOnFrameAvailableListener(null);
    }

    /**
     * Disable super resolution function and enter maintenance mode.
     */
    public void disableSR() {
        mSREnable = false;
    }

    /**
     * Drawing functions.
     */
    @Override
    public boolean draw() {
        // Only the frame flag and texture latch are held under monitor; the drawing itself runs
        // outside the lock so onFrameAvailable is not blocked.
        synchronized (monitor) {
            if (!frameAvailable) {
                return false;
            }
            // With a zero size there is nothing to fit; a pending notification is dropped and
            // frameAvailable stays set, so the frame is retried on the next call.
            if (videoWidth == 0 || videoHeight == 0) {
                isNeedNotify = false;
                return false;
            }
            try {
                videoTexture.updateTexImage();
                videoTexture.getTransformMatrix(videoTextureTransform);
            } catch (RuntimeException e1) {
                Log.e("iVisionEngine", "Failed to updateTexImage or getTransformMatrix");
                return false;
            }
            // Cleared only after a successful latch; if updateTexImage throws, the flag stays set
            // and the next call tries again.
            frameAvailable = false;
        }

        update();

        int texture;
        // While isRendered is false after a resolution drop, the plain path is used. The first
        // native draw after NotifyTask fires reports onSuperResolutionRendered once.
        if (mSREnable && isRendered) {
            if (isNeedNotify) {
                mCallBack.onSuperResolutionRendered(true);
                isNeedNotify = false;
            }
            // A positive return is a processed texture that is drawn in place of the input. A
            // return of 0 or less opens a timed interval in the else branch, and no drawFrame call
            // is made for this frame.
            if ((texture = NativeHelper.processRGB(videoWidth, videoHeight, textures[0], true, surfaceWidth,
                    surfaceHeight, videoTextureTransform)) > 0) {
                drawFrame(texture);
                superResolutionStatistics();
            } else {
                // The start time, the mode callback and the superResCount increment happen once
                // per interval, not once per failed frame.
                if (!isSuperResOn) {
                    superResStartTime = System.currentTimeMillis();
                    mCallBack.onSuperResolutionModeChanged(true);
                    isSuperResOn = true;
                    ++superResCount;
                }
            }
        } else {
            drawFrame(textures[0]);
            superResolutionStatistics();
        }
        // Still returns true after the branch with no drawFrame call, so the first-draw event can
        // fire on that path.
        if (isFirstDraw) {
            Log.i("iVisionEngine", "draw done");
            mCallBack.onRemoteVideoDrawStart();
            isFirstDraw = false;
        }
        return true;
    }

    /**
     * Enable super resolution function and exit maintenance mode.
     */
    public void enableSR() {
        // Only a change from disabled to enabled schedules the native onSwitchChanged call, which
        // update makes on the GL thread.
        if (!mSREnable) {
            isNeedToClear = true;
        }
        mSREnable = true;
    }

    /**
     * Includes the running length of an open interval, so the value is current without waiting for
     * it to close.
     */
    public long getDurationInMillis() {
        if (isSuperResOn) {
            return durationInMillis + (System.currentTimeMillis() - superResStartTime);
        }
        return durationInMillis;
    }

    /**
     * Get super resolution mode call count.
     *
     * @return super resolution mode call count.
     */
    public int getSuperResCount() {
        return superResCount;
    }

    public SurfaceTexture getVideoTexture() {
        return videoTexture;
    }

    /**
     * GL functions.
     */
    @Override
    public void initGLComponents() {
        // Vertex buffers must exist before drawing, and setupTexture hands the SurfaceTexture to
        // the callback before the shaders are compiled.
        setupVertexBuffer();
        setupTexture();
        loadShaders();
    }

    /**
     * iVision functions.
     */
    @Override
    public boolean initIVision() {
        // On failure no callback is registered and false is returned.
        if (!NativeHelper.initIVision()) {
            Log.e("iVisionEngine", "ivision init failed");
            return false;
        }
        // The callback keeps only a weak reference, so registering it with the native side doesn't
        // keep this renderer alive.
        mIVisionCallback = new IVisionCallback(this);
        NativeHelper.registerCallback(mIVisionCallback);
        return true;
    }

    /**
     * Callback function for SurfaceTexture.OnFrameAvailableListener.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // May be called on a thread other than the GL thread, hence the lock shared with draw.
        synchronized (monitor) {
            frameAvailable = true;
        }
    }

    /**
     * Reports an open interval as closed and clears the flag, without adding its length to
     * durationInMillis.
     */
    @Override
    public void onRelease() {
        if (isSuperResOn) {
            mCallBack.onSuperResolutionModeChanged(false);
            isSuperResOn = false;
        }

    }

    /**
     * Unregisters one callback under the singleton lock; teardown follows only after the list
     * becomes empty.
     */
    public void release(CallBack callBack) {
        synchronized (SINGLETON_LOCK) {
            mCallBacks.remove(callBack);
            // The timer is cancelled, the renderer paused and the singleton cleared only when the
            // last callback is removed.
            if (mCallBacks.size() == 0) {
                // A cancelled Timer cannot schedule again, which is why the singleton is also
                // cleared: the next getInstance builds a new instance with a fresh Timer.
                timer.cancel();
                onPause();
                renderer = null;
            }
        }
    }

    /**
     * Records the video size and watches the shorter side against RESOLUTION_FOR_TOAST. For
     * example, going from 720 to a 480x854 stream starts a 3000 ms NotifyTask and stops native
     * rendering. Returning to 540 or more before it fires cancels the task and re-enables
     * rendering. Because curResolution starts at 0, a first call below 540 triggers nothing.
     */
    @Override
    public void setResolution(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        int tmpRes = width < height ? width : height;
        if (isDownToLowResolution) {
            if (curResolution < RESOLUTION_FOR_TOAST && tmpRes >= RESOLUTION_FOR_TOAST) {
                isDownToLowResolution = false;
                isRendered = true;
                notifyTask.cancel();
            }
        } else {
            if (curResolution >= RESOLUTION_FOR_TOAST && tmpRes < RESOLUTION_FOR_TOAST) {
                isDownToLowResolution = true;
                isRendered = false;
                notifyTask = new NotifyTask(this);
                timer.schedule(notifyTask, TIMER_DURATION_MS);
            }
        }
        curResolution = tmpRes;
        // Before setupTexture has run there is no SurfaceTexture to resize; the stored size is
        // applied when it is created.
        if (videoTexture != null) {
            videoTexture.setDefaultBufferSize(videoWidth, videoHeight);
        }
    }

    /**
     * Static so it holds no implicit renderer reference; each report is forwarded to the
     * renderer's current callback through the weak reference.
     */
    public static class IVisionCallback extends IVisionCallbacks {
        private final WeakReference<IVisionRenderer> ref;

        public IVisionCallback(IVisionRenderer r) {
            ref = new WeakReference<>(r);
        }

        /**
         * Override of IVisionCallbacks.report, get modes and ticks from iVision SDK, and report to callback
         * iVisionStatisticsReport.
         */
        @Override
        public void report(int[] data) {
            // Empty statistics arrays are logged and not forwarded.
            if (data.length == 0) {
                Log.e("iVisionEngine", "no data");
                return;
            }
            ref.get().mCallBack.iVisionStatisticsReport(data);
        }

        @Override
        public void reportResolutionInfo(int resolutionWidth, int resolutionHeight) {
            ref.get().mCallBack.iVisionResolutionReport(resolutionWidth, resolutionHeight);
        }

        @Override
        public void reportModelInfo(int usage) {
            ref.get().mCallBack.iVisionModelReport(usage);
        }
    }

    /**
     * Scheduled by setResolution after a drop below the threshold, and cancelled there if the
     * resolution recovers within TIMER_DURATION_MS.
     */
    public class NotifyTask extends TimerTask {
        private final WeakReference<IVisionRenderer> ref;

        /**
         * Task that re-enables rendering after the resolution dropped.
         */
        public NotifyTask(IVisionRenderer r) {
            ref = new WeakReference<>(r);
        }

        @Override
        public void run() {
            // Runs on the Timer thread and writes the volatile flags that draw reads; isNeedNotify
            // makes the next native draw report onSuperResolutionRendered.
            ref.get().isNeedNotify = true;
            ref.get().isRendered = true;
            ref.get().isDownToLowResolution = false;
        }
    }

    /**
     * Every registered callback; release tears down only when this list becomes empty.
     */
    private List<CallBack> mCallBacks = new ArrayList<CallBack>();
    /**
     * The most recently registered callback, the only one that receives events.
     */
    private CallBack mCallBack;

    /**
     * Callback functions to transfer image texture
     */
    public interface CallBack {
        /**
         * Statistics report
         *
         * @param data statistics data.
         */
        void iVisionStatisticsReport(int[] data);

        /**
         * Provide SurfaceTexture to callback.
         */
        void onTextureAvailable(SurfaceTexture surfaceTexture);

        /**
         * Callback when iVision turn on/off.
         */
        void onSuperResolutionModeChanged(boolean mode);

        /**
         * Callback when iVision render first picture.
         */
        void onSuperResolutionRendered(boolean status);

        /**
         * Report iVision resolution information.
         *
         * @param width width of resolution.
         * @param height height of resolution.
         */
        void iVisionResolutionReport(int width, int height);

        /**
         * Report iVision remote video drawing start.
         */
        void onRemoteVideoDrawStart();

        /**
         * Report CallBack.
         */
        void iVisionModelReport(int usage);
    }
}
