/*
 * Lazily creates and configures one shared capture adapter that the beauty-face code queries and
 * resizes. The first call to getInstance initialises the underlying adapter with the application
 * context. It then pushes the board platform parameters, and their width and height as the capture
 * size. Later calls return the same object.
 */
package com.huawei.hicaas.mediaeffect.effectmode;

import android.content.Context;
import android.util.Log;

import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.mediaeffect.VideoSize;
import com.huawei.mediacapture.api.CaptureParam;
import com.huawei.mediacapture.api.IMediaCaptureAPI;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.service.MediaCaptureAdapter;

/**
 * The CaptureAdapterFactory is used to get the capture adapter instance.
 */
public class CaptureAdapterFactory {
    private static final String TAG = "CaptureAdapterFactory";

    private static final Object OB_LOCK = new Object();

    private static IMediaCaptureAPI sMediaCaptureInstance;

    private CaptureAdapterFactory() {
    }

    /**
     * Get the singleton instance of the IMediaCaptureAPI.
     *
     * @return the IMediaCaptureAPI instance
     */
    public static IMediaCaptureAPI getInstance() {
        // Creation runs under OB_LOCK, so concurrent first calls configure the adapter only once.
        synchronized (OB_LOCK) {
            if (sMediaCaptureInstance == null) {
                initMediaCapture();
                return sMediaCaptureInstance;
            }
            return sMediaCaptureInstance;
        }
    }

    private static void initMediaCapture() {
        Context context = ContextHolder.getInstance().getContext();
        Log.d(TAG, "CaptureAdapterFactory init Camera2 capture adapter.");
        MediaCaptureAdapter.initInstance(context);
        sMediaCaptureInstance = MediaCaptureAdapter.getInstance();

        CaptureParam boardPlatformPara = VideoSize.getBoardPlatformPara();
        // Each setting is tried separately and its failure is only logged, so a rejected platform
        // parameter still lets the capture size be set and the adapter is still returned.
        try {
            sMediaCaptureInstance.setBoardPlatformPara(boardPlatformPara);
        } catch (MediaCaptureException e) {
            Log.e(TAG, "setBoardPlatformPara exception: " + e.getMessage());
        }

        try {
            sMediaCaptureInstance.setCaptureSize(boardPlatformPara.getWidth(), boardPlatformPara.getHeight());
        } catch (MediaCaptureException e) {
            Log.e(TAG, "setCaptureSize exception: " + e.getMessage());
        }
    }
}
