package com.huawei.dmsdpsdk.util.camera;

import android.hardware.camera2.CameraCharacteristics;

/**
 * Stands in for the device virtualization SDK's camera characteristics keys of a virtual camera.
 */
public final class VirtualCameraCharacteristics {
    public static final CameraCharacteristics.Key<byte[]> HUAWEI_VIRTUAL_CAMERA_DEVICE_ID =
            new CameraCharacteristics.Key<>("virtual_camera.device_id", byte[].class);

    public static final CameraCharacteristics.Key<byte[]> HUAWEI_VIRTUAL_CAMERA_DEVICE_ID_EXT =
            new CameraCharacteristics.Key<>("virtual_camera.device_id_ext", byte[].class);

    public static final CameraCharacteristics.Key<byte[]> HUAWEI_VIRTUAL_CAMERA_LOCATION =
            new CameraCharacteristics.Key<>("virtual_camera.location", byte[].class);

    public static final CameraCharacteristics.Key<byte[]> HUAWEI_VIRTUAL_CAMERA_SERVICE_ID =
            new CameraCharacteristics.Key<>("virtual_camera.service_id", byte[].class);

    private VirtualCameraCharacteristics() {
    }
}
