package com.huawei.hicaas.hicom.carcom;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.util.Log;

import com.huawei.hicaas.hicom.carcom.honor.HonorCarAdapter;
import com.huawei.hicaas.hicom.carcom.hw.HwCarAdapter;
import com.huawei.hicaas.hicom.utils.CompatibleUtil;

import java.util.List;

/**
 * Picks the Huawei or Honor car adapter for the current device.
 */
public abstract class CaasCarAdapter {
    /**
     * Mark that the camera type related to CaasCarAdapter is virtual
     */
    public static final int VIRTUAL_CAMERA_TYPE = 1;

    /**
     * Characteristics key used to filter camera keys.
     */
    public static final int VIRTUAL_CAMERA_DEVICE_ID = 2;

    /**
     * Characteristics ext-key used to filter camera keys.
     */
    public static final int VIRTUAL_CAMERA_DEVICE_ID_EXT = 3;

    /**
     * Characteristics key used to filter camera keys.
     */
    public static final int VIRTUAL_CAMERA_SERVICE_ID = 4;

    /**
     * Characteristics key used to filter camera keys.
     */
    public static final int VIRTUAL_CAMERA_LOCATION = 5;
    private static final String TAG = CaasCarAdapter.class.getSimpleName();

    /**
     * The Huawei check runs first, so a device that passes both checks gets the Huawei adapter. On
     * other devices only a warning is logged, and the callback is never called.
     */
    public static void createInstance(Context context, ICaasCarAdapterCallback callback) {
        if (CompatibleUtil.isHwSystem()) {
            HwCarAdapter.createInstance(context, callback);
        } else if (CompatibleUtil.isHonorDevice()) {
            HonorCarAdapter.createInstance(context, callback);
        } else {
            Log.w(TAG, "createInstance fail, no support.");
        }
    }

    /**
     * Uses the same vendor order as createInstance. Returns null on unsupported devices and for
     * keys the vendor adapter does not map, so callers must check for null.
     */
    public static CameraCharacteristics.Key<byte[]> getVirtualCameraCharacteristics(int key) {
        if (CompatibleUtil.isHwSystem()) {
            return HwCarAdapter.getVirtualCameraCharacteristics(key);
        } else if (CompatibleUtil.isHonorDevice()) {
            return HonorCarAdapter.getVirtualCameraCharacteristics(key);
        } else {
            Log.w(TAG, "getVirtualCameraCharacteristics fail, no support.");
            return null;
        }
    }

    /**
     * Fills cameraList for the given type. Returns 0 on success. Any other value is an error code,
     * and the shown adapters return -1 when they hold no SDK adapter.
     */
    public abstract int getVirtualCameraList(int type, List<String> cameraList);

    /**
     * Receives the created adapter and binder death notices.
     */
    public interface ICaasCarAdapterCallback {
        /**
         * Called when the adapter is available.
         *
         * @param adapter CaasCarAdapter
         */
        void onAdapterGet(CaasCarAdapter adapter);

        /**
         * Called when the remote binder has died.
         */
        void onBinderDied();
    }
}
