package com.huawei.ivision;

/**
 * iVision help class.
 */
public class NativeHelper {
    static {
        // Loaded once, when the class is first used. Every native method below depends on this
        // library, so calls before a successful load fail. processRGB returns a texture id above 0
        // for processed output; anything else means the input was left unprocessed.
        System.loadLibrary("ivision-engine");
    }

    /**
     * Release resource of iVision.
     */
    public static native void releaseResource();

    /**
     * Notify switch status of ivision.
     */
    public static native void onSwitchChanged();

    /**
     * Check ivision available.
     */
    public static native boolean isIVisionAvailable();

    /**
     * Set application type(app or game).
     *
     * @param app application type.
     */
    public static native void setAppType(String app);

    /**
     * Set display mode.
     *
     * @param mode value of the display mode.
     */
    public static native void setDisplayMode(int mode);

    /**
     * Set remote device type.
     *
     * @param remoteDeviceType value of remote device type.
     */
    public static native void setRemoteDeviceType(int remoteDeviceType);

    /**
     * Register ivision call back function to get statistics/id information.
     *
     * @param callBacks ivision callback
     */
    public static native void registerCallback(IVisionCallbacks callBacks);

    /**
     * Init iVision superresolution library.
     */
    public static native boolean initIVision();

    /**
     * Super resolution process function.
     *
     * @param resolutionWidth video resolution.
     * @param resolutionHeight video resolution.
     * @param textureId input texture to be process by iVision.
     * @param buriKey flag passed to the native processing.
     * @param displayWidth display resolution, windows width.
     * @param displayHeight display resolution, windows height.
     * @param transform texture transform matrix.
     * @return
     *     >0: texture id of resulting iVision process.
     *     otherwise: input texture unprocessed.
     */
    public static native int processRGB(int resolutionWidth, int resolutionHeight, int textureId, boolean buriKey,
         int displayWidth, int displayHeight, float[] transform);
}
