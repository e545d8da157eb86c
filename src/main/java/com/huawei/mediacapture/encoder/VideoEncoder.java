package com.huawei.mediacapture.encoder;

import android.os.SystemClock;
import android.util.Log;

import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.util.ArgbBuffer;
import com.huawei.mediacapture.util.RotationUtil;

/**
 * This is video encoder.
 */
public class VideoEncoder {
    private static final String TAG = "Media_capture:" + VideoEncoder.class.getSimpleName();

    private static final int LOG_PRINT_TIMES = 150;

    private static final int ARGB_BUFFER_SIZE = 4;

    private static final int ROTATE_180 = 180;

    private static final short HME_V_IMAGE_ARGB = 200;

    private static final short HME_V_IMAGE_TEXTURE = 301;

    private static final short HME_V_IMAGE_NV21 = 105;

    private static final Object OB_LOCK = new Object();

    private static VideoEncoder videoEncoder;

    private int width = 0;

    private int height = 0;

    private byte[] dstYuv;

    private int encodeNum;

    private byte[] rotateData = null;

    private long mLastTime = 0;

    private volatile boolean isEncoderEnable = true;

    private RotationUtil rotationUtil = new RotationUtil();

    private VideoEncoder() {

    }

    /**
     * Get instance for video encoder.
     *
     * @return VideoEncoder, video encoder
     */
    public static VideoEncoder getInstance() {
        synchronized (OB_LOCK) {
            if (videoEncoder == null) {
                videoEncoder = new VideoEncoder();
                Log.i(TAG, "VideoEncoder init");
            }
            return videoEncoder;
        }
    }

    /**
     * Encode argb data.
     *
     * @param data     ArgbBuffer, argb frame data
     * @param width    int, width
     * @param height   int, height
     * @param rotation int, rotation angle
     * @throws MediaCaptureException media capture exception
     */
    public void encodeRgb(ArgbBuffer data, int width, int height, int rotation)
            throws MediaCaptureException {
        if (data == null) {
            Log.e(TAG, "encodeRgb error data is null.");
            return;
        }
        if (!isEncoderEnable) {
            return;
        }
        // Frames whose timestamp is more than 15 ms older than the wall clock are dropped and
        // recycled, so the timestamp must be taken with System.currentTimeMillis.
        long timeDiff = System.currentTimeMillis() - data.getTimeStamp();
        if (timeDiff > 15) {
            Log.i(TAG, "discard this frame.");
            data.recycle();
            return;
        }
        Log.i(TAG, "encodeRGB post to encode. rotation is " + rotation);
        Log.i(TAG, "encodeRGB: " + width + "x" + height);
        // init rotate_data
        if (rotateData == null || rotateData.length != width * height * ARGB_BUFFER_SIZE) {
            rotateData = new byte[width * height * ARGB_BUFFER_SIZE];
        }
        HwCallApi.captureInputData(HME_V_IMAGE_ARGB, width, height,
                data.getData(), data.getData().length);
        // The buffer is recycled only after captureInputData returns, so the native call reads it
        // before it can be reused.
        data.recycle();
    }

    /**
     * Encode texture data.
     *
     * @param textureId int, texture id
     * @param width     int, width of the texture
     * @param height    int, height of the texture
     * @param rotation  int, rotation angle of the texture
     * @throws MediaCaptureException media capture exception
     */
    public void encodeTexture(int textureId, int width, int height, int rotation)
            throws MediaCaptureException {
        if (!isEncoderEnable) {
            return;
        }
        encodeNum++;
        // The rate is logged once every 150 frames, e.g. 150 frames over 5000 ms gives 30 fps;
        // mLastTime starts at 0, so the first figure is not a real rate.
        if (encodeNum == LOG_PRINT_TIMES) {
            long currentTime = SystemClock.elapsedRealtime();
            // This check avoids a division by zero when the clock has not moved since the last
            // sample.
            if ((currentTime > mLastTime)) {
                int captureRate = (int) (1000 * (long) encodeNum / (currentTime - mLastTime));
                Log.i(TAG, "encodeTexture - captureRate: " + captureRate + ", width: " + width
                        + ", height: " + height);
            }
            mLastTime = currentTime;
            encodeNum = 0;
        }
        // The counter is updated before the texture id is checked, so frames that get rejected
        // still count toward the rate.
        if (textureId < 0) {
            throw new MediaCaptureException("textureId is unavailable.");
        }
        HwCallApi.captureInputData(HME_V_IMAGE_TEXTURE, textureId, width, height, rotation);
    }

    /**
     * Encode nv21 data.
     *
     * @param data     byte[], yuv frame data
     * @param width    int, width
     * @param height   int, height
     * @param rotation int, rotation angle
     * @throws MediaCaptureException media capture exception
     */
    public void encodeYuv(byte[] data, int width, int height, int rotation)
            throws MediaCaptureException {
        if (!isEncoderEnable) {
            return;
        }
        // NV21 takes 1.5 bytes per pixel; e.g. 640x480 gives 460,800 bytes, reallocated only when
        // the dimensions change.
        if ((width != this.width) || (height != this.height)) {
            dstYuv = new byte[(width * height * 3) / 2];
            this.width = width;
            this.height = height;
        }
        // At 0 or 180 degrees the frame goes through unrotated with its own size, and any 180
        // degree turn is left to the receiver.
        if ((rotation == 0) || (rotation == ROTATE_180)) {
            HwCallApi.captureInputData(HME_V_IMAGE_NV21, width, height, data, data.length);
        } else {
            int result = rotationUtil.rotateYuv(data, dstYuv, width, height, rotation);
            if (result != 0) {
                Log.e(TAG, "The rotation is invalid.");
                throw new MediaCaptureException("The rotation is invalid.");
            } else {
                // At 90 or 270 degrees width and height are swapped, because the rotated image is
                // height pixels wide.
                HwCallApi.captureInputData(HME_V_IMAGE_NV21, height, width, dstYuv, dstYuv.length);
            }
        }
    }

    /**
     * Enable or disable the encoder.
     *
     * @param enable boolean, the enable of encoder
     */
    public void setEncoderEnable(boolean enable) {
        Log.i(TAG, "setEncoderEnable " + enable);
        this.isEncoderEnable = enable;
    }
}
