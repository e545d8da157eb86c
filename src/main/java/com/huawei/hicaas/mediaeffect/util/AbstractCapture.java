/*
 * Base for classes that follow the media capture layer: construction fetches a capture adapter
 * from CaptureAdapterFactory and registers the new object as its ICaptureCallback. The adapter is
 * kept in a field and reached through getMediaCaptureAdapter, which turns a missing adapter into a
 * MediaEffectException. getCameraCharacteristics and isFrontCamera build on that accessor.
 * getPreviewBuilder is static and reaches the preview builder through the MediaCaptureAdapter
 * singleton, not through the stored adapter.
 */
package com.huawei.hicaas.mediaeffect.util;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Log;

import com.huawei.hicaas.mediaeffect.api.MediaEffectException;
import com.huawei.hicaas.mediaeffect.effectmode.CaptureAdapterFactory;
import com.huawei.mediacapture.api.ICaptureCallback;
import com.huawei.mediacapture.api.IMediaCaptureAPI;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.service.MediaCaptureAdapter;

public abstract class AbstractCapture implements ICaptureCallback{
    private static final String TAG = MediaEffectLog.TAG + AbstractCapture.class.getSimpleName();

    /**
     * Last capture type reported through onCaptureTypeChanged; it holds 3 until the capture layer
     * reports a different value.
     */
    private int mCaptureType = 3;

    /**
     * Stays null when the factory returned none, and getMediaCaptureAdapter then throws for every
     * caller.
     */
    private IMediaCaptureAPI mMediaCaptureAdapter;

    public AbstractCapture() {
        mMediaCaptureAdapter = CaptureAdapterFactory.getInstance();
        if (mMediaCaptureAdapter == null) {
            Log.e(TAG, "mediaCaptureAdapter is null.");
            return;
        }
        // A failed registration is only logged, so construction always completes.
        try {
            mMediaCaptureAdapter.registerCaptureCallback(this);
        } catch (MediaCaptureException e) {
            Log.e(TAG, "register callback to capture adapter failed.");
        }
    }

    public static CaptureRequest.Builder getPreviewBuilder() throws MediaEffectException {
        // Each link of the singleton chain is null-checked, so any gap ends in one
        // MediaEffectException instead of a NullPointerException; a returned builder is never
        // null.
        CaptureRequest.Builder captureRequestBuilder = null;
        MediaCaptureAdapter mediaCaptureAdapter = MediaCaptureAdapter.getInstance();
        if (mediaCaptureAdapter != null && mediaCaptureAdapter.getCamera2Manager() != null && mediaCaptureAdapter.getCamera2Manager().getVideoCapture() != null) {
            captureRequestBuilder = mediaCaptureAdapter.getCamera2Manager().getVideoCapture().getPreviewBuilder();
        }
        if (captureRequestBuilder == null) {
            Log.e(TAG, "mCaptureRequestBuilder is null.");
            throw new MediaEffectException("mCaptureRequestBuilder is null.");
        }
        return captureRequestBuilder;
    }

    public CameraCharacteristics getCameraCharacteristics() throws MediaEffectException {
        CameraCharacteristics cameraCharacteristics = null;
        // A missing adapter throws MediaEffectException inside this try; it is caught and logged,
        // and the null check below then throws a fresh one, so the caller still gets an exception.
        try {
            Object cameraCharacteristicsAdapter = getMediaCaptureAdapter().getCameraCharacteristics();
            // The adapter hands back an Object; a value of any other type is treated as
            // unavailable and ends in the exception below.
            if (cameraCharacteristicsAdapter instanceof CameraCharacteristics) {
                cameraCharacteristics = (CameraCharacteristics) cameraCharacteristicsAdapter;
            }
        } catch (MediaEffectException e) {
            Log.e(TAG, "Could not fetch camera charecteristics MediaEffectException", e);
        } catch (MediaCaptureException e) {
            Log.e(TAG, "Could not fetch camera charecteristics MediaCaptureException",e);
            throw new MediaEffectException(e.getMessage());
        }
        if(cameraCharacteristics == null){
            throw new MediaEffectException("getCameraCharacteristics characteristics is null");
        }
        return cameraCharacteristics;
    }

    public int getCaptureType() {
        return mCaptureType;
    }

    public IMediaCaptureAPI getMediaCaptureAdapter() throws MediaEffectException {
        if (mMediaCaptureAdapter == null) {
            Log.e(TAG, "mMediaCaptureAdapter is null.");
            throw new MediaEffectException("mMediaCaptureAdapter is null.");
        }
        return  mMediaCaptureAdapter;
    }

    public boolean isFrontCamera() throws MediaEffectException {
        try {
            CameraCharacteristics cameraCharacteristics = getCameraCharacteristics();
            // An absent LENS_FACING value counts as not front; only LENS_FACING_FRONT yields true.
            Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == CameraMetadata.LENS_FACING_FRONT) {
                return true;
            }
            return false;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "getCameraCharacteristics LENS_FACING IllegalArgumentException.");
            return true;
        }
    }

    /**
     * The capture callbacks other than onCaptureTypeChanged are empty here; subclasses override
     * the ones they need.
     */
    @Override
    public void onPreviewAvailable(CaptureRequest.Builder builder) {

    }

    @Override
    public void onCaptureCompleted(TotalCaptureResult result) {

    }

    @Override
    public void onImageAvailable(byte[] imageData, int rotationDegree, int cameraId) {

    }

    @Override
    public void onUpdateImageReader() {

    }

    @Override
    public void onCaptureTypeChanged(int captureType) {
        // Later calls to getCaptureType return this value.
        mCaptureType = captureType;
    }

    @Override
    public void onCaptureReleased() {

    }
}
