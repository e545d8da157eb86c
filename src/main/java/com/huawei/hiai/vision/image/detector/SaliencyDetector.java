/*
 * Runs saliency detection on a VisionImage through an engine and returns object rectangles and
 * masks in a SaliencyResult, either by blocking or through a VisionCallback. detect calls
 * prepare(), fills the parameter bundle with createInputBundle, and starts the engine by binder
 * when the process mode is 1, or by a reflective run call otherwise. The callback built by
 * createVisionCallback stores the engine's arrays in a shared holder; for blocking calls it also
 * records a result code and signals a condition that detect waits on for up to 5000 ms.
 * convertResult separately parses the object field of a JSON answer into a SaliencyResult.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.common.CVLog;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.SaliencyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class SaliencyDetector extends VisionBase {
    private static final String TAG = "SaliencyDetector";
    /**
     * Fallback engine input size, used only when the engine's ability bundle has no fix_width or
     * fix_height.
     */
    private static final int IMAGE_HEIGHT_SIZE = 192;
    private static final int IMAGE_WIDTH_SIZE = 192;
    private static final int MAX_DETECT_TIME = 5000;

    private SaliencyDetectConfiguration mVisionConfiguration;

    public SaliencyDetector(Context context) {
        super(context);
        mVisionConfiguration = new SaliencyDetectConfiguration.Builder().build();
    }

    public SaliencyDetector(Context context, SaliencyDetectConfiguration config) {
        super(context);
        mVisionConfiguration = config;
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    public void setConfiguration(SaliencyDetectConfiguration config) {
        this.mVisionConfiguration = config;
    }

    /**
     * Parses the string under object with Gson as one SaliencyResult; returns null when the JSON
     * is null, lacks the key, or the key can't be read as a string.
     */
    public SaliencyResult convertResult(JSONObject result) {
        if (result == null) {
            CVLog.e(TAG, "JSONObject is null");
            return null;
        }
        if (!result.has("object")) {
            CVLog.e(TAG, "convertResult no Object result ");
            return null;
        }
        Gson gson = getGson();
        SaliencyResult mSaliencyResult;
        try {
            String mResultString = result.getString("object");
            if (mResultString != null) {
                mSaliencyResult = gson.fromJson(mResultString, SaliencyResult.class);
                return mSaliencyResult;
            } else {
                CVLog.d(TAG, "There is no Object in the object(result)");
            }
        } catch (JSONException e) {
            CVLog.e(TAG, "get json string error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Every argument is shared with detect: callbackLock and condition pair the callback with a
     * blocking detect, asyncSaliencyResult is the holder detect copies from, and resultCode[0] is
     * the status it returns.
     */
    private IHiAIVisionCallback createVisionCallback(final boolean isAsync, final Lock callbackLock,
            final Condition condition, final SaliencyResult asyncSaliencyResult, final int[] resultCode,
            final VisionCallback<SaliencyResult> callback) {
        IHiAIVisionCallback mIVisionCallback = new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle result) throws RemoteException {
                CVLog.d(TAG, "onResult");
                // The rect and mask arrays must both be present; otherwise nothing is stored and
                // the answer is reported as error 101.
                if (result == null || result.getFloatArray("saliency_rects") == null
                        || result.getFloatArray("saliency_masks") == null) {
                    CVLog.e(TAG, "result is null");
                    // Routing through onError means a blocking caller wakes with 101 and an async
                    // caller's onError receives 101.
                    onError(101);
                    return;
                } else {
                    // Storing the arrays and the code under the lock means a waiting detect that
                    // sees code 0 also sees both arrays.
                    callbackLock.lock();
                    try {
                        asyncSaliencyResult.setObjectRects(result.getFloatArray("saliency_rects"));
                        asyncSaliencyResult.setObjectMasks(result.getFloatArray("saliency_masks"));
                        resultCode[0] = 0;
                    } finally {
                        callbackLock.unlock();
                    }
                }

                // In async mode the callback receives the internal holder itself, and the
                // condition is not signalled.
                if (isAsync) {
                    CVLog.d(TAG, "onResult in Async");
                    callback.onResult(asyncSaliencyResult);
                    return;
                }

                CVLog.d(TAG, "lock onResult");
                callbackLock.lock();
                try {
                    condition.signalAll();
                } finally {
                    CVLog.d(TAG, "unlock onResult");
                    callbackLock.unlock();
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                CVLog.d(TAG, "onError");
                // In sync mode this keeps the code for the waiting detect call and wakes it.
                if (isAsync) {
                    callback.onError(errorCode);
                } else {
                    callbackLock.lock();
                    try {
                        resultCode[0] = errorCode;
                        condition.signalAll();
                    } finally {
                        callbackLock.unlock();
                    }
                }
            }

            @Override
            public void onInfo(Bundle arg0) throws RemoteException {

            }
        };
        return mIVisionCallback;
    }

    /**
     * Puts the original size as floats under saliency_originW and saliency_originH, and under
     * bitmap_input a filtered copy scaled to the engine's fix_width by fix_height (192x192 when
     * the ability bundle lacks them); the caller's bitmap is not recycled.
     */
    private void createInputBundle(final VisionImage image, Bundle bundle) {
        Bitmap inputBitmap = image.getBitmap();
        Log.d(TAG, "target bitmap is" + inputBitmap.getWidth() + " * " + inputBitmap.getHeight());
        bundle.putFloat("saliency_originW", image.getBitmap().getWidth());
        bundle.putFloat("saliency_originH", image.getBitmap().getHeight());
        bundle.putParcelable("bitmap_input", Bitmap.createScaledBitmap(inputBitmap,
                mAbility.getInt("fix_width", IMAGE_WIDTH_SIZE),
                mAbility.getInt("fix_height", IMAGE_HEIGHT_SIZE), true));
    }

    /**
     * Returns 0 after copying into out_saliency when callback is null, 700 at once when a callback
     * is given, 201 for a missing image or for having neither output nor callback, 102 on timeout
     * or interrupt, or an error code from prepare() or the engine.
     */
    public int detect(final VisionImage image, final SaliencyResult out_saliency,
            final VisionCallback<SaliencyResult> callback) {
        CVLog.i(TAG, "saliency detector in plugin apk");
        if (image == null || (out_saliency == null && callback == null)) {
            return 201;
        }

        int prepareResult = prepare();
        if (prepareResult != 0) {
            return prepareResult;
        }
        final boolean isAsync = (callback != null);
        final Lock callbackLock = new ReentrantLock();
        final Condition condition = callbackLock.newCondition();
        final SaliencyResult asyncSaliencyResult = new SaliencyResult();
        // Stays 102 (time out) until the engine answers: 0 for a result, else the engine's error.
        final int[] resultCode = { 102 };
        final IHiAIVisionCallback mIVisionCallback = createVisionCallback(isAsync, callbackLock, condition,
                asyncSaliencyResult, resultCode, callback);
        // The configuration's parameter bundle is what gets filled with the input and sent to the
        // engine.
        Bundle bundle = mVisionConfiguration.getParam();
        if (mVisionConfiguration.getProcessMode() == 1) {
            CVLog.d(TAG, "out mode detect");
            createInputBundle(image, bundle);
            try {
                mEngine.run(bundle, mIVisionCallback);
            } catch (RemoteException e) {
                // A failed dispatch is only logged: resultCode stays 102, so a blocking call waits
                // out MAX_DETECT_TIME and then returns 102.
                CVLog.e(TAG, "out-built run error" + e.getMessage());
            }
        } else {
            CVLog.d(TAG, "in mode detect");
            createInputBundle(image, bundle);
            try {
                mReflect.call("run", Bundle.class, Object.class).invoke(bundle, mIVisionCallback);
            } catch (ReflectiveOperationException e) {
                CVLog.e(TAG, "mix-built run error" + e.getMessage());
            }
        }

        if (!isAsync) {
            // The lock is taken only after run returns, so an engine that answers inside run is
            // not blocked; an answer stored before this point is seen through the result code.
            callbackLock.lock();
            try {
                // A single timed wait is used; after waking for any reason the stored code decides
                // the outcome, so a code still at 102 is returned as a timeout.
                if (resultCode[0] == 102) {
                    condition.await(MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
                }
                if (resultCode[0] != 0) {
                    return resultCode[0];
                }
                // Copied only after the wait and under the lock, because the holder is filled on the callback thread.
                out_saliency.setObjectMasks(asyncSaliencyResult.getObjectMasks());
                out_saliency.setObjectRects(asyncSaliencyResult.getObjectRects());
            } catch (InterruptedException e) {
                return 102;
            } finally {
                CVLog.d(TAG, "unlock in Sync mod");
                callbackLock.unlock();
            }
            return 0;
        }
        return 700;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        // Requests the plugin under the same id that getAPIID returns.
        PluginRequest mPluginRequest =  new PluginRequest(656435);
        List<PluginRequest> mList = new ArrayList<>();
        mList.add(mPluginRequest);
        return mList;
    }

    @Override
    protected int getAPIID() {
        return 656435;
    }

    @Override
    public int getEngineType() {
        return -2;
    }
}
