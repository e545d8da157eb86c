/*
 * Runs body pose estimation on a bitmap and returns skeleton keypoints, either as a JSON object
 * (detect with a Frame) or as a list of BodySkeletons (detect with a VisionImage, blocking or
 * through a VisionCallback). Each entry point first calls prepare(), and sPluginServiceFlag then
 * picks the route. With the flag set, the Frame path goes through detectNew into the VisionImage
 * path, which hands a 256x256 copy to the engine by binder or by reflection. With it cleared, the
 * VisionImage path goes through detectOld into the Frame path, which calls
 * service.visionDetectImage. The configuration objects are shared instance state, and the Frame
 * path writes the input size into mPoseEstimationConfiguration on each call.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.CVLog;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.image.detector.BodySkeletons;
import com.huawei.hiai.vision.visionkit.image.detector.PeConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.PoseEstimationConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class PoseEstimationDetector extends VisionBase {
    private static final String TAG = "PoseEstimationDetector";

    /**
     * Every bitmap sent to an engine, on either route, is stretched to this width and
     * RESIZED_HEIGHT whatever its aspect ratio; the original size travels separately, as the
     * configuration's width and height or as fix_width and fix_height.
     */
    private static final int RESIZED_WIDTH = 256;

    private static final int RESIZED_HEIGHT = 256;

    /**
     * Carries the process mode read by the VisionImage path: 1 selects the binder engine, and any
     * other value selects the reflective run call.
     */
    private PeConfiguration mVisionConfiguration;

    /**
     * Created by the first Frame detect from the input bitmap's size and serialized as the legacy
     * engine's parameters; a value set through setPoseEstimationConfiguration is kept, but its
     * width and height are overwritten on each call.
     */
    private PoseEstimationConfiguration mPoseEstimationConfiguration = null;

    public PoseEstimationDetector(Context context) {
        super(context);
        mVisionConfiguration = new PeConfiguration.Builder().build();
    }

    public PoseEstimationDetector(Context context, PeConfiguration config) {
        super(context);
        mVisionConfiguration = config;
    }

    public void setConfiguration(PeConfiguration config) {
        this.mVisionConfiguration = config;
    }

    @Override
    public PeConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    public void setPoseEstimationConfiguration(PoseEstimationConfiguration poseEstimationConfig) {
        this.mPoseEstimationConfiguration = poseEstimationConfig;
    }

    /**
     * Returns 201 when there is no image or bitmap, otherwise 210, the only value the VisionImage
     * detect accepts as passing.
     */
    private int checkVisionImage(VisionImage image) {
        if (image == null || image.getBitmap() == null) {
            CVLog.e(TAG, "Input frame or bitmap is null");
            return 201;
        }
        return 210;
    }

    /**
     * Returns either the engine's JSON, with positions rescaled for resized frames, or the object
     * built by assemblerResultCode for a failure code, so callers must check the result code
     * before reading keypoints. mIVisionCallback is passed only to the legacy service; the plugin
     * route ignores it.
     */
    public JSONObject detect(Frame frame, IVisionCallback mIVisionCallback) {
        int checkResult = checkFrame(frame);
        Bitmap checkedBitmap;
        Bitmap bitmapResized;
        int prepareResult;
        // A check value of 211 selects the frame's target bitmap and 210 its plain bitmap; any
        // other value is returned as an error object before prepare() is called.
        if (checkResult == 211) {
            checkedBitmap = frame.getTargetBitmap();
        } else if (checkResult == 210) {
            checkedBitmap = frame.getBitmap();
        } else {
            return assemblerResultCode(checkResult);
        }
        // Width and height record the size before scaling and are sent with the request alongside
        // the 256x256 bitmap.
        if (mPoseEstimationConfiguration == null) {
            mPoseEstimationConfiguration = new PoseEstimationConfiguration(checkedBitmap.getWidth(),
                    checkedBitmap.getHeight());
        } else {
            mPoseEstimationConfiguration.setWidth(checkedBitmap.getWidth());
            mPoseEstimationConfiguration.setHeight(checkedBitmap.getHeight());
        }
        // Scaling happens before prepare(), so a failed prepare has to release the scaled copy, as
        // done just below.
        bitmapResized = Bitmap.createScaledBitmap(checkedBitmap, RESIZED_WIDTH, RESIZED_HEIGHT, false);
        prepareResult = prepare();
        if (prepareResult != 0) {
            CVLog.e(TAG, "Can't start engine, try restart app, status " + prepareResult);
            recyclerBitmap(frame, bitmapResized);
            return assemblerResultCode(prepareResult);
        }
        // With the plugin service, detectNew redoes the work from frame.getBitmap(), so the scaled
        // copy made here is not needed.
        if (sPluginServiceFlag) {
            CVLog.i(TAG, "New engine is available");
            // createScaledBitmap can return the frame's own bitmap when it is already 256x256.
            if (bitmapResized != checkedBitmap) {
                recycleBitmap(bitmapResized);
            }
            return detectNew(frame);
        }
        // closing the resource
        checkedBitmap.recycle();
        try {
            Feature feature = new Feature();
            // The detect type equals getEngineType(), and the parameters are the configuration
            // serialized with getGson().
            feature.addDetectType(131102);
            feature.setParameters(getGson().toJson(mPoseEstimationConfiguration));
            AnnotateResult mPRTestResult = service.visionDetectImage(bitmapResized, feature, mIVisionCallback);
            // A null answer or a null result string becomes code 101; a JSON parse failure makes
            // the method return null instead of an error object.
            if (mPRTestResult != null && mPRTestResult.getResult() != null) {
                JSONObject json = null;
                try {
                    json = new JSONObject(mPRTestResult.getResult());
                    json = resizeResult(json, frame);
                } catch (JSONException e) {
                    CVLog.e(TAG, "get json result error: " + e.getMessage());
                }
                recyclerBitmap(frame, bitmapResized);
                return json;
            } else {
                recyclerBitmap(frame, bitmapResized);
                return assemblerResultCode(101);
            }
        } catch (RemoteException e) {
            recyclerBitmap(frame, bitmapResized);
            return assemblerResultCode(521);
        }
    }

    /**
     * Returns 0 with keypoints appended to out_poses when callback is null, 700 at once when a
     * callback is given (results then arrive through it), 102 on timeout or interrupt, or an error
     * code from the checks, prepare() or the engine. The caller's bitmap is recycled on the engine
     * route and when prepare() fails, so it can't be drawn or reused afterwards.
     */
    public int detect(final VisionImage image, final List<BodySkeletons> out_poses,
            final VisionCallback<List<BodySkeletons>> callback) {
        CVLog.d(TAG, "doPoseEstimation");
        final int MAX_LOCK_TIMEOUT = 5000;
        // Filled by onResult and copied into out_poses only after the waiting thread sees
        // syncDone.
        final List<BodySkeletons> asyncPoses = new ArrayList<>(0);
        final Lock callbackLock = new ReentrantLock();
        int checkResult = checkVisionImage(image);
        if (checkResult != 210) {
            return checkResult;
        }
        final Bitmap checkedBitmap = image.getBitmap();
        int prepareResult = prepare();
        if (prepareResult != 0) {
            CVLog.e(TAG, "Can't start engine, try restart app, status " + prepareResult);
            recycleBitmap(checkedBitmap);
            return prepareResult;
        }
        if (!sPluginServiceFlag) {
            CVLog.i(TAG, "Old engine is available");
            return detectOld(image, out_poses, callback);
        }
        final boolean isAsync = callback != null;
        final Condition condition = callbackLock.newCondition();
        // Single-element arrays let the anonymous callback write values that this method reads
        // after the wait.
        final int[] syncResultCode = { 0 };
        // Set under callbackLock once the engine has answered, so an early answer is not lost.
        final boolean[] syncDone = { false };

        // create the callback
        IHiAIVisionCallback mIVisionCallback = new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle result) throws RemoteException {
                CVLog.d(TAG, "onResult");
                if (result != null) {
                    String json = result.getString("pe_json");
                    // pe_json holds a JSON array of BodySkeletons; the parsed skeletons are
                    // appended to asyncPoses.
                    asyncPoses.addAll(GsonUtil.getGson().fromJson(json,new TypeToken<List<BodySkeletons>>(){}.getType()));
                    syncResultCode[0] = 0;
                } else {
                    syncResultCode[0] = 101;
                    CVLog.i(TAG, "Bundle is null in pose estimation detector!");
                }

                // In async mode the user's callback is invoked directly from onResult, and the
                // condition is not used.
                if (isAsync) {
                    if (syncResultCode[0] != 0) {
                        callback.onError(syncResultCode[0]);
                    } else {
                        callback.onResult(asyncPoses);
                    }
                    return;
                }

                // Setting syncDone and signalling under the lock pairs with the waiter's check of
                // syncDone under the same lock, so a signal sent before the caller starts waiting
                // is still noticed.
                callbackLock.lock();
                try {
                    syncDone[0] = true;
                    condition.signalAll();
                } finally {
                    callbackLock.unlock();
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                CVLog.d(TAG, "onError");
                // The engine's error code is stored before the flag is set, so the woken caller
                // returns it.
                syncResultCode[0] = errorCode;
                if (isAsync) {
                    callback.onError(errorCode);
                } else {
                    callbackLock.lock();
                    try {
                        syncDone[0] = true;
                        condition.signalAll();
                    } finally {
                        callbackLock.unlock();
                    }
                }
            }

            @Override
            public void onInfo(Bundle info) throws RemoteException {
            }
        };
        // fix_width and fix_height carry the size before scaling, while bitmap_input holds the
        // 256x256 copy.
        Bundle bundle = new Bundle();
        bundle.putInt("fix_width", image.getBitmap().getWidth());
        bundle.putInt("fix_height", image.getBitmap().getHeight());
        Bitmap inBitmap = Bitmap.createScaledBitmap(checkedBitmap, RESIZED_WIDTH, RESIZED_HEIGHT, false);
        // The caller's bitmap is recycled here; only the scaled copy stays alive for the engine.
        checkedBitmap.recycle();
        bundle.putParcelable("bitmap_input", inBitmap);

        // Mode 1 dispatches to the engine over binder; any other mode calls run(Bundle, Object) by
        // reflection. A failure in either branch is reported with code 521.
        if (mVisionConfiguration.getProcessMode() == 1) {
            CVLog.e(TAG, "out mode detect");
            try {
                bundle.putInt("process_mode", 1);
                mEngine.run(bundle, mIVisionCallback);
            } catch (RemoteException e) {
                CVLog.e(TAG, "out-built run error" + e.getMessage());
                syncResultCode[0] = 521;
                // syncDone is set without the lock here because the wait below runs afterwards on
                // this same thread and reads it directly.
                syncDone[0] = true;
                if (isAsync) {
                    callback.onError(521);
                }
            }
        } else {
            CVLog.d(TAG, "in mode detect");
            try {
                bundle.putInt("process_mode", 0);
                mReflect.call("run", Bundle.class, Object.class).invoke(bundle, mIVisionCallback);
            } catch (ReflectiveOperationException e) {
                CVLog.e(TAG, "mix-built run error" + e.getMessage());
                syncResultCode[0] = 521;
                syncDone[0] = true;
                if (isAsync) {
                    callback.onError(521);
                }
            }
        }

        // Waits up to 5000 ms in total: awaitNanos returns the time left, so a wakeup that comes
        // before syncDone is set resumes with the remainder. For example, a wakeup after 1200 ms
        // leaves 3800 ms for the next wait.
        if (!isAsync) {
            callbackLock.lock();
            try {
                long remaining = TimeUnit.MILLISECONDS.toNanos(MAX_LOCK_TIMEOUT);
                while (!syncDone[0] && remaining > 0) {
                    remaining = condition.awaitNanos(remaining);
                }
                if (!syncDone[0]) {
                    HiAILog.e(TAG, "time out for running");
                    return 102;
                }
            } catch (InterruptedException e) {
                HiAILog.e(TAG, "time out for running");
                return 102;
            } finally {
                callbackLock.unlock();
            }

            // A non-zero stored code (101 from a null bundle, the engine's error, or 521 from a
            // failed dispatch) is returned without touching out_poses.
            if (syncResultCode[0] != 0) {
                return syncResultCode[0];
            }

            out_poses.addAll(asyncPoses);
            CVLog.d(TAG, "get result");
            return 0;
        }
        return 700; // async return
    }

    /**
     * Acts only on frames flagged as resized: each keypoint is divided by frame.getScale() and
     * truncated to int. For example, scale 0.5 turns (100, 51) into (200, 102), and scale 0.3
     * turns (10, 10) into (33, 33). The rescaled list replaces the PoseEstimationResult string,
     * and if that string can't be parsed the JSON is returned unchanged.
     */
    private JSONObject resizeResult(JSONObject result, Frame frame) {
        if (frame.isNeedResize()) {
            List<BodySkeletons> BodySkeletonses = convertResult(result);
            if (BodySkeletonses != null) {
                Gson gson = getGson();
                int BodySkeletonsSize = BodySkeletonses.size();
                for (int i = 0; i < BodySkeletonsSize; i++) {
                    BodySkeletons tempBodySkeletons = BodySkeletonses.get(i);
                    List<Point> positions;
                    positions = tempBodySkeletons.getPosition();
                    int positionsSize = positions.size();
                    List<Point> outPositions = new ArrayList<>(0);
                    for (int j = 0; j < positionsSize; j++) {
                        outPositions.add(
                                new Point((int) (positions.get(j).x / frame.getScale()),
                                        (int) (positions.get(j).y / frame.getScale()))
                        );
                    }

                    tempBodySkeletons.setPosition(outPositions);

                    BodySkeletonses.set(i, tempBodySkeletons);
                }
                try {
                    result.put("PoseEstimationResult", gson.toJson(BodySkeletonses));
                } catch (JSONException e) {
                    CVLog.e(TAG, "resizeResult error: " + e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * Reads the PoseEstimationResult string and parses it with Gson as a list of BodySkeletons;
     * returns null when the object is null, lacks the key, or the key can't be read as a string.
     */
    public List<BodySkeletons> convertResult(JSONObject result) {
        if (result == null) {
            CVLog.e(TAG, "convertResult JSONObject is null");
            return null;
        }

        if (!result.has("PoseEstimationResult")) {
            CVLog.e(TAG, "convertResult no BodySkeletons result ");
            return null;
        }

        Gson gson = getGson();
        List<BodySkeletons> mBodySkeletonses;
        try {
            String mResultString = result.getString("PoseEstimationResult");
            if (mResultString != null) {
                mBodySkeletonses = gson.fromJson(mResultString,
                        new TypeToken<List<BodySkeletons>>() {
                        }.getType());
                return mBodySkeletonses;
            } else {
                CVLog.d(TAG, "convertResult, no BodySkeletons in the object(result)");
            }
        } catch (JSONException e) {
            CVLog.e(TAG, "convertResult, json string error: " + e.getMessage());
        }

        return null;
    }

    /**
     * Skips null or already recycled bitmaps, so it can be called on paths that may already have
     * released them.
     */
    private void recycleBitmap(Bitmap targetBitmap) {
        if (targetBitmap != null && !targetBitmap.isRecycled()) {
            targetBitmap.recycle();
        }
    }

    /**
     * Reached only when sPluginServiceFlag is false after prepare(), so the nested detect(Frame)
     * stays on the legacy branch instead of going back into detectNew. A failure is both returned
     * and, when a callback is given, passed to callback.onError. On success the list is either
     * appended to out_poses or handed to callback.onResult.
     */
    private int detectOld(VisionImage image, List<BodySkeletons> out_poses,
            VisionCallback<List<BodySkeletons>> callback) {
        CVLog.d(TAG, "doPoseEstimation Old");
        Frame frame = new Frame();
        frame.setBitmap(image.getBitmap());
        JSONObject result = detect(frame, null);
        int resultCode = getResultCode(result);
        if (resultCode != 0) {
            HiAILog.e(TAG, "detect from non-plugin interface failed. result: " + resultCode);
            if (callback != null) {
                callback.onError(resultCode);
            }
            return resultCode;
        }

        HiAILog.i(TAG, "detect from non-plugin interface successfully");
        if (result == null) {
            HiAILog.e(TAG, "JSONObject is null");
            return 101;
        }
        if (callback == null) {
            out_poses.addAll(convertResult(result));
        } else {
            callback.onResult(convertResult(result));
            return 0;
        }
        return resultCode;
    }

    /**
     * Runs the blocking VisionImage detect with a null callback and repackages the list as
     * resultCode 0 plus a PoseEstimationResult JSON string, the shape convertResult reads back.
     */
    private JSONObject detectNew(Frame frame) {
        VisionImage image = VisionImage.fromBitmap(frame.getBitmap());
        ArrayList<BodySkeletons> out_pose = new ArrayList<>(0);
        int resultCode = detect(image, out_pose, null);
        if (resultCode != 0) {
            return assemblerResultCode(resultCode);
        }

        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", 0);
            String poseResult = GsonUtil.getGson().toJson(out_pose).toString();
            result.put("PoseEstimationResult", poseResult);
        } catch (JSONException e) {
            HiAILog.e(TAG, "detectNew interface convert result to json object error");
            return assemblerResultCode(resultCode);
        }
        return result;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        // The plugin requested carries the same id that getAPIID returns.
        PluginRequest mPluginRequest =  new PluginRequest(657438);
        List<PluginRequest> mList = new ArrayList<>(1);
        mList.add(mPluginRequest);
        return mList;
    }

    @Override
    protected int getAPIID() {
        return 657438;
    }

    @Override
    public int getEngineType() {
        return 131102;

    }
}
