package com.huawei.dmsdpsdk.hicar;

import android.content.Context;

import java.util.List;

/**
 * Stands in for the device virtualization SDK's car (HiCar) adapter. No car can be connected
 * here: the adapter is handed out at once and lists no virtual cameras.
 */
public class CarAdapter {
    /**
     * Told when the adapter is ready, or when its service died.
     */
    public interface CarAdapterCallback {
        void onAdapterGet(CarAdapter adapter);

        void onBinderDied();
    }

    public static void createInstance(Context context, CarAdapterCallback callback) {
        if (context != null && callback != null) {
            callback.onAdapterGet(new CarAdapter());
        }
    }

    /**
     * Fills the list with the ids of the business's virtual cameras (none here).
     *
     * @return 0, or -1 for a null list
     */
    public int getVirtualCameraList(int businessId, List<String> cameraList) {
        return cameraList == null ? -1 : 0;
    }
}
