/*
 * Wraps the Honor DMSDP SDK's CarAdapter behind CaasCarAdapter. createInstance asks the SDK for an
 * adapter and, when it arrives, passes a new wrapper to the caller's callback; binder deaths are
 * forwarded unchanged. The key and business-id lookups translate the shared integer constants into
 * Honor SDK values.
 */
package com.huawei.hicaas.hicom.carcom.honor;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.util.Log;

import com.hihonor.dmsdpsdk.hicar.CarAdapter;
import com.hihonor.dmsdpsdk.util.camera.VirtualCameraCharacteristics;
import com.huawei.hicaas.hicom.carcom.CaasCarAdapter;
import com.huawei.hicaas.hicom.carcom.CaasDMSDPConfig;

import java.util.List;

/**
 * Car adapter backed by the Honor DMSDP SDK.
 */
public class HonorCarAdapter extends CaasCarAdapter {
    private static final String TAG = HonorCarAdapter.class.getSimpleName();
    private final CarAdapter mCarAdapter;

    public HonorCarAdapter(CarAdapter carAdapter) {
        mCarAdapter = carAdapter;
    }

    public static void createInstance(Context context, ICaasCarAdapterCallback callback) {
        // Without a callback the SDK is never asked for an adapter, since there would be nowhere
        // to deliver it.
        if (callback == null) {
            return;
        }

        CarAdapter.createInstance(context, new CarAdapter.CarAdapterCallback() {
            @Override
            public void onAdapterGet(CarAdapter adapter) {
                callback.onAdapterGet(new HonorCarAdapter(adapter));
            }

            @Override
            public void onBinderDied() {
                callback.onBinderDied();
            }
        });
    }

    /**
     * Maps types 1, 2 and 3 to the HiCar, PC and PAD business ids (1, 2, 3); any other type, such
     * as VIRTUAL_CAMERA_LOCATION (5), becomes 0.
     */
    private int getBusinessId(int type) {
        int businessType;
        switch (type) {
            case VIRTUAL_CAMERA_TYPE:
                businessType = CaasDMSDPConfig.BUSINESSID_HICAR;
                break;
            case VIRTUAL_CAMERA_DEVICE_ID:
                businessType = CaasDMSDPConfig.BUSINESSID_PC;
                break;
            case VIRTUAL_CAMERA_DEVICE_ID_EXT:
                businessType = CaasDMSDPConfig.BUSINESSID_PAD;
                break;
            default:
                businessType = 0;
                break;
        }
        return businessType;
    }

    /**
     * Covers keys 2 to 5; VIRTUAL_CAMERA_TYPE (1) and unknown values return null, which
     * getCameraLocation treats as a camera with no location.
     */
    public static CameraCharacteristics.Key<byte[]> getVirtualCameraCharacteristics(int key) {
        switch (key) {
            case VIRTUAL_CAMERA_DEVICE_ID:
                return VirtualCameraCharacteristics.HONOR_VIRTUAL_CAMERA_DEVICE_ID;
            case VIRTUAL_CAMERA_DEVICE_ID_EXT:
                return VirtualCameraCharacteristics.HONOR_VIRTUAL_CAMERA_DEVICE_ID_EXT;
            case VIRTUAL_CAMERA_LOCATION:
                return VirtualCameraCharacteristics.HONOR_VIRTUAL_CAMERA_LOCATION;
            case VIRTUAL_CAMERA_SERVICE_ID:
                return VirtualCameraCharacteristics.HONOR_VIRTUAL_CAMERA_SERVICE_ID;
            default:
                return null;
        }
    }

    @Override
    public int getVirtualCameraList(int type, List<String> cameraList) {
        // Returns -1 without touching cameraList when no SDK adapter was wrapped; otherwise it
        // returns the SDK's own status code, where CarDeviceService treats 0 as success.
        if (mCarAdapter == null) {
            Log.e(TAG, "getVirtualCameraList fail, mCarAdapter is null");
            return -1;
        }
        return mCarAdapter.getVirtualCameraList(getBusinessId(type), cameraList);
    }
}
