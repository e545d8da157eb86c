/*
 * Lists the virtual cameras exposed through the platform car adapter and reads each camera's
 * location from its camera characteristics. initCarCameraList must run first: it hands
 * mCarAdapterCallback to CaasCarAdapter.createInstance, and once the adapter arrives the camera
 * list is fetched and passed to the caller's callback. The adapter and the list are shared state
 * that a binder death resets. getCameraLocation does not need the adapter; it reads CameraManager
 * directly with a key chosen for the platform.
 */
package com.huawei.hicaas.hicom.carcom;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;

import com.huawei.hicaas.hicom.api.ICarDeviceCallback;
import com.huawei.hicaas.hicom.api.ICarDeviceService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides the virtual car cameras and their locations.
 */
public class CarDeviceService implements ICarDeviceService {
    private static final String TAG = CarDeviceService.class.getSimpleName();
    private static CarDeviceService sInstance;
    private Context mContext;
    private CaasCarAdapter mCarAdapter;
    /**
     * The adapter fills this list in place, and the caller's callback receives this same list
     * object, so a later clear on binder death or reconnection also empties what the caller was
     * given.
     */
    private List<String> mVirCamList = new ArrayList();
    private ICarDeviceCallback mCardeviceCallback;
    private CaasCarAdapter.ICaasCarAdapterCallback mCarAdapterCallback = new CaasCarAdapter
            .ICaasCarAdapterCallback() {
        @Override
        public void onAdapterGet(CaasCarAdapter adapter) {
            Log.i(TAG, "msdp server is connected");
            mCarAdapter = adapter;
            mVirCamList.clear();
            // BUSINESSID_HICAR is 1, which the Huawei and Honor adapters read as
            // VIRTUAL_CAMERA_TYPE and map back to BUSINESSID_HICAR (1), so the SDK is asked for
            // HiCar cameras.
            int ret = mCarAdapter.getVirtualCameraList(CaasDMSDPConfig.BUSINESSID_HICAR, mVirCamList);
            if (ret != 0) {
                Log.e(TAG, "get virtual camera list error:" + ret);
                return;
            }
            // Reads the field once so that the null check and the call see the same callback.
            ICarDeviceCallback callback = mCardeviceCallback;
            if (callback != null) {
                callback.onVirtualCamerasReceive(mVirCamList);
            }
        }

        @Override
        public void onBinderDied() {
            Log.i(TAG, "CaasCarAdapter binder died");
            mCarAdapter = null;
            mVirCamList.clear();
        }
    };

    private CarDeviceService(Context context) {
        mContext = context;
    }

    public static synchronized CarDeviceService getInstance(Context context) {
        // The context is used only on first creation; a null context before then yields null, and
        // later contexts are ignored.
        if (sInstance == null && context != null) {
            sInstance = new CarDeviceService(context);
        }

        return sInstance;
    }

    @Override
    public String getCameraLocation(String cameraID) {
        if (mContext == null) {
            return "";
        }

        String location = "";
        CameraManager cm = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        if (cm != null) {
            try {
                CameraCharacteristics cameraCharacteristic = cm.getCameraCharacteristics(cameraID);
                CameraCharacteristics.Key<byte[]> MSDP_VirtualCam_Location = CaasCarAdapter.getVirtualCameraCharacteristics(
                        CaasCarAdapter.VIRTUAL_CAMERA_LOCATION);
                // Any missing piece yields an empty string: an unsupported platform gives a null
                // key, and a camera without the location entry returns null from get.
                if (cameraCharacteristic == null || MSDP_VirtualCam_Location == null || cameraCharacteristic.get(
                        MSDP_VirtualCam_Location) == null) {
                    Log.w(TAG, "It's not DDP device , no need handle!Cameraid = " + cameraID);
                    return location;
                }
                byte[] byValue = cameraCharacteristic.get(MSDP_VirtualCam_Location);
                location = new String(byValue, "UTF-8");
                Log.i(TAG, "Car camera cameraLocation = " + location + ", Camera id = " + cameraID);
            } catch (CameraAccessException ex) {
                Log.w(TAG, "CameraAccessException#getCameraCharacteristics failed!Cameraid = " + cameraID);
            } catch (UnsupportedEncodingException ex) {
                Log.w(TAG, "UnsupportedEncodingException#getCameraCharacteristics failed!Cameraid = " + cameraID);
            } catch (IllegalArgumentException ex) {
                Log.w(TAG, "IllegalArgumentException#cameraCharacteristic.get failed!Cameraid = " + cameraID);
            }
        }

        return location;
    }

    @Override
    public void initCarCameraList(ICarDeviceCallback callback) {
        // Stored before the checks, so a null callback also replaces any earlier one.
        mCardeviceCallback = callback;

        if (mContext == null || callback == null) {
            return;
        }
        CaasCarAdapter.createInstance(mContext, mCarAdapterCallback);
    }
}
