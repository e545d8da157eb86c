/*
 * Finds the car's virtual cameras through the car device service and sorts their ids into one
 * front (driver) id and one rear id, using a single shared instance. initVirtualCamera clears both
 * ids, stores the connection and asks the service for the list, passing this object as the
 * callback. onVirtualCamerasReceive then classifies each id and sends the id-to-location map as a
 * connection event on the stored connection, then drops it. switchCarCamera later reads the stored
 * list and the two ids to toggle capture between front and rear. The stored connection is static
 * and shared by every caller.
 */
package com.huawei.hicaas.hicall.nativeadapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.hicom.api.ICarDeviceCallback;
import com.huawei.hicaas.hicom.api.ICarDeviceService;
import com.huawei.hicaas.hicom.api.IHiComService;
import com.huawei.mediacapture.api.IMediaCaptureAPI;
import com.huawei.mediacapture.api.MediaCaptureException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class CarVideoDeviceManager implements ICarDeviceCallback {

    public static final int DEFAULT_DDP_CAMERA_SIZE = 1;
    public static final int STEP_CAR_CAMERA_INITIALIZE = 0;
    public static final int STEP_CAR_CAMERA_SETTOCURRENT = 1;
    public static final int STEP_CAR_CAMERA_SWITCH = 2;
    private static final String CAMERA_LOCATION_CAR_DRIVER = "CAR_DRIVER";
    private static final int DEFAULT_CAR_FRONT_CAMERA_ID = 1000;
    private static final String EVENT_CAR_CAMERA_LIST_FOUND =
            "huawei.voip.event.EVENT_CAR_CAMERA_LIST_FOUND";
    private static final String TAG = "HwVoipService : CarVideoDeviceManager";
    private static volatile CarVideoDeviceManager sInstance;

    private static CaasVoipConnection sCaasVoipConnection;

    private List<String> mVirCamList = new ArrayList();
    private String mFrontFacingCameraId;
    private String mRearFacingCameraId;
    private Context mContext;
    private ICarDeviceService carDeviceService;

    /**
     * Holds the application context rather than the caller's. carDeviceService stays null when the
     * factory has no IHiComService; initVirtualCamera then does nothing, and locations fall back
     * to the id rule.
     */
    private CarVideoDeviceManager(Context context) {
        mContext = context.getApplicationContext();
        IHiComService iHiComService =
                ServiceFactory.get(IHiComService.class);
        if (iHiComService != null) {
            carDeviceService = iHiComService.getCarDeviceService(context);
        } else {
            carDeviceService = null;
        }
    }

    /**
     * This method is to get instance
     *
     * @param context application context
     * @return Optional(CarVideoDeviceManager)
     */
    public static synchronized Optional<CarVideoDeviceManager> getInstance(Context context) {
        if (context == null) {
            Log.w(TAG, "getInstance context is NULL!");
            return Optional.empty();
        } else {
            // Created once under the class lock; later calls return the same instance whatever
            // context they pass.
            if (sInstance == null) {
                sInstance = new CarVideoDeviceManager(context);
            }
        }
        return Optional.ofNullable(sInstance);
    }

    /**
     * Fallback used when the service reports no location: a driver id becomes the front id and is
     * labelled CAR_DRIVER, and any other id becomes the rear id with an empty label.
     */
    private String handleLocationInfo(String cameraId) {
        String cameraLocation = "";
        if (isCarDriverCamera(cameraId)) {
            mFrontFacingCameraId = cameraId;
            cameraLocation = CAMERA_LOCATION_CAR_DRIVER;
        } else {
            mRearFacingCameraId = cameraId;
        }
        return cameraLocation;
    }

    /**
     * Treats an id as the driver camera only if it parses as an int above 1000: "1001" is driver,
     * while "1000", "5" and "abc" are not.
     */
    private boolean isCarDriverCamera(String cameraId) {
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(cameraId)) {
                int physicalId = Integer.parseInt(cameraId);
                if (physicalId > DEFAULT_CAR_FRONT_CAMERA_ID) {
                    result = true;
                }
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "parse physical cameraId error: " + cameraId);
        }
        return result;
    }

    /**
     * This method is to get front facing camera id
     *
     * @return String cameraid
     */
    public String getFrontFacingCameraId() {
        return mFrontFacingCameraId;
    }

    /**
     * This method is to get virtual camera list
     *
     * @return List<String>
     */
    public List<String> getVirCamList() {
        return mVirCamList;
    }

    /**
     * This method is to get rear facing camera id
     *
     * @return String cameraid
     */
    public String getmRearFacingCameraId() {
        return mRearFacingCameraId;
    }

    /**
     * This method is to init virtual camera
     *
     * @param connection Caas VoipConnection
     */
    public void initVirtualCamera(CaasVoipConnection connection) {
        // Without the service the ids keep whatever values they had before.
        if (carDeviceService != null) {
            // Cleared first so ids from an earlier list cannot survive into the new one.
            mFrontFacingCameraId = null;
            mRearFacingCameraId = null;
            sCaasVoipConnection = connection;
            carDeviceService.initCarCameraList(this);
        }
    }

    /**
     * This method is to get car camera list
     *
     * @param cameraList cameraList
     */
    @Override
    public void onVirtualCamerasReceive(List<String> cameraList) {
        // Stored before any check, so the getter may return null or an empty list after this.
        mVirCamList = cameraList;
        // DEFAULT_DDP_CAMERA_SIZE is 1, so this returns only on a null or empty list.
        if (mVirCamList == null || mVirCamList.size() < DEFAULT_DDP_CAMERA_SIZE) {
            Log.w(TAG, "It's not DDP device, use phone camera!");
            return;
        }
        // A single camera becomes the front id with no rear id; no event is sent and the stored
        // connection is kept.
        if (mVirCamList.size() == 1) {
            mFrontFacingCameraId = mVirCamList.get(0);
            return;
        }
        Log.i(TAG, "onVirtualCamerasReceive : Start! Camera size : " + mVirCamList.size());
        Bundle cameraListBundle = new Bundle();
        Bundle cameraIdList = new Bundle();
        // Every id is classified in list order; if two ids get the same location, the later one
        // overwrites the front or rear id.
        for (String cameraId : mVirCamList) {
            String cameraLocation =
                    carDeviceService != null ? carDeviceService.getCameraLocation(cameraId) : "";
            if (TextUtils.isEmpty(cameraLocation)) {
                cameraLocation = handleLocationInfo(cameraId);
            } else {
                if (CAMERA_LOCATION_CAR_DRIVER.equals(cameraLocation)) {
                    mFrontFacingCameraId = cameraId;
                } else {
                    mRearFacingCameraId = cameraId;
                }
            }
            // Keys are camera ids and values their locations, which is an empty string for a rear
            // camera found by the fallback rule.
            cameraIdList.putString(cameraId, cameraLocation);
            Log.i(TAG, "Bundle camera cameraLocation = "
                    + cameraLocation + ", Camera id = " + cameraId);
        }
        if (cameraIdList.keySet() != null && cameraIdList.keySet().size() > 0) {
            cameraListBundle.putBundle("cameraList", cameraIdList);
            sCaasVoipConnection.sendConnectionEvent(EVENT_CAR_CAMERA_LIST_FOUND, cameraListBundle);
            // Cleared so the event goes out once per initVirtualCamera call.
            sCaasVoipConnection = null;
            Log.i(TAG, "onVirtualCamerasReceive : End!");
        }
    }

    /**
     * This method is to switch camera
     *
     * @param mediaCaptureApi IMediaCaptureAPI
     */
    public void switchCarCamera(IMediaCaptureAPI mediaCaptureApi) {
        try {
            if (mediaCaptureApi == null) {
                Log.w(TAG, "IMediaCaptureAPI is Null, can not switch car camera!");
                return;
            }
            // The current id must equal one of the stored front or rear ids; if it matches
            // neither, the loop switches nothing.
            String currentCameraId = mediaCaptureApi.getCurrentCameraId();
            Log.i(TAG, "Current camera id = " + currentCameraId + ", front face cameraid = "
                    + getFrontFacingCameraId() + ", rear face cameraid = "
                    + getmRearFacingCameraId());
            List<String> carCamerIdList;
            carCamerIdList = getVirCamList();
            // Searches the list for the opposite id. Example: front "1001", rear "5", current
            // "1001" switches to "5" and stops.
            for (String cameraId : carCamerIdList) {
                if (currentCameraId.equals(getFrontFacingCameraId())) {
                    if (cameraId.equals(getmRearFacingCameraId())) {
                        Log.i(TAG, "front to back, CurrentCameraId is " + currentCameraId);
                        mediaCaptureApi.switchCamera(cameraId);
                        break;
                    }
                } else if (currentCameraId.equals(getmRearFacingCameraId())) {
                    if (cameraId.equals(getFrontFacingCameraId())) {
                        Log.i(TAG, "back to front, CurrentCameraId is " + currentCameraId);
                        mediaCaptureApi.switchCamera(cameraId);
                        break;
                    }
                }
            }
        } catch (MediaCaptureException e) {
            Log.e(TAG, "Close or Open car camera error, MediaCaptureException.");
        }
    }
}
