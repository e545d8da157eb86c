/*
 * Gives vision detectors a shared base that connects to a vision service or a plugin service,
 * loads and unloads an engine, checks inputs, and turns service replies into result codes and
 * images. The static init picks the path for the whole process. If the plugin manager binds,
 * sPluginServiceFlag sends prepare and release down the plugin path. That path gets the engine as
 * a remote binder when the process mode is 1, and otherwise builds it by reflection from a class
 * in a plugin split. If the plugin manager does not bind, the older service path loads engines by
 * type. Subclasses supply getEngineType and may override getConfiguration, getAPIID and
 * getPluginRequest. A successful prepare must come before getAsyncResult, because only prepare
 * sets mEngine or mReflect.
 */
package com.huawei.hiai.vision.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hiai.common.AIRuntimeException;
import com.huawei.hiai.pdk.pluginservice.ILoadPluginCallback;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.BitmapUtil;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.pdk.utils.Reflect;
import com.huawei.hiai.vision.internal.HwVisionManager;
import com.huawei.hiai.vision.internal.HwVisionManagerPlugin;
import com.huawei.hiai.vision.visionkit.IHwVisionService;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.BitmapUtils;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.ErrorResult;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vision common base
 *
 * @hide
 */
public abstract class VisionBase {
    /**
     * Starting value for both scale factors; getTargetBitmap resets them to it before choosing a
     * new size.
     */
    protected static final float INIT_SCALE = 1.0f;
    /**
     * Milliseconds that initVisionService waits for the connection signal before checking whether
     * a service is bound.
     */
    protected static final int MAX_DETECT_TIME = 5000;
    /**
     * Default pixel limit returned by getPicelLimit; for example, a 5000x4000 image is exactly
     * 20,000,000 pixels.
     */
    protected static final int PICEL_LIMIT = 20000000;
    private static final String TAG = "VisionBase";
    /**
     * Minimum bitmap width and height enforced only by checkFrameLP.
     */
    private static final int MIN_WIDTH = 64;
    private static final int MIN_HEIGHT = 64;
    /**
     * Static, so every instance shares the callback from the most recent init; mCompatibleCallback
     * forwards disconnects to it.
     */
    protected static ConnectionCallback mConnectionCallback;
    protected static Gson mGson = new Gson();
    /**
     * Set to true by init when the plugin manager binds; prepare, release, getAvailability and
     * getEngineInfo branch on it.
     */
    protected static boolean sPluginServiceFlag = false;
    /**
     * Assigned only when init falls back to the legacy manager or when initVisionService runs;
     * prepare, getVersionInfo and destroy read it.
     */
    private static HwVisionManager sHwVisionManager;
    /**
     * Lets prepare return 0 at once after an earlier success; release and releaseNew clear it.
     */
    protected boolean mIsPrepared;
    /**
     * Reflective handle to the in-process engine created by prepareNewInMode; releaseNew and
     * getAsyncResult use it when the process mode is not 1.
     */
    protected Reflect mReflect;
    /**
     * Capability bundle from the engine's getAbility; getTargetBitmap reads its size keys and
     * getEngineInfo reads "engine_version".
     */
    protected Bundle mAbility;
    /**
     * Remote engine used when the process mode is 1; set by prepareNewOutMode.
     */
    protected IHiAIVisionEngine mEngine;
    /**
     * When true, this instance takes the legacy service path even after init has bound the plugin
     * manager.
     */
    protected boolean mPrivatePluginServiceFlag = false;
    /**
     * Legacy service binder, filled by prepareService from the manager on each prepare.
     */
    protected IHwVisionService service = null;
    protected EngineInfo mEngineInfo = null;
    /**
     * Ratio of output size to input size from the latest getTargetBitmap call.
     */
    private float mScaleX = INIT_SCALE;
    private float mScaleY = INIT_SCALE;
    private Context mContext;
    /**
     * Lock and condition pair that initVisionService waits on until mCompatibleCallback signals a
     * connection.
     */
    private Lock mLock = new ReentrantLock();
    private Condition mCondition = mLock.newCondition();

    protected VisionBase(Context context) {
        mContext = context;
    }

    /**
     * @param context            context
     * @param connectionCallback connectionCallback
     */
    public static boolean init(Context context, final ConnectionCallback connectionCallback) {
        boolean bindResult;
        // Throws AIRuntimeException with code 201 on a null context. Tries the plugin manager
        // first and binds the legacy manager only if that fails, so the result reflects whichever
        // bind was tried last.
        if (context == null) {
            throw new AIRuntimeException(201);
        }
        boolean bindPluginResult = HwVisionManagerPlugin.getInstance().init(context, connectionCallback);
        // Stored even if both binds fail, so a later disconnect from the legacy manager still
        // reaches this callback.
        mConnectionCallback = connectionCallback;
        if (!bindPluginResult) {
            sHwVisionManager = HwVisionManager.getInstance();
            bindResult = sHwVisionManager.init(context, connectionCallback);
        } else {
            // No legacy manager is bound on this branch, so sHwVisionManager stays as it was.
            sPluginServiceFlag = true;
            bindResult = true;
        }

        return bindResult;
    }

    /**
     * Wakes any thread blocked in initVisionService once the service connects. A new thread takes
     * mLock before calling signalAll, because Condition.signalAll requires the caller to hold the
     * lock.
     */
    private ConnectionCallback mCompatibleCallback = new ConnectionCallback() {
        @Override
        public void onServiceConnect() {
            HiAILog.d(TAG, "vision service connected");
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    mLock.lock();
                    try {
                        mCondition.signalAll();
                    } finally {
                        mLock.unlock();
                    }
                }
            });
            thread.start();
        }

        @Override
        public void onServiceDisconnect() {
            HiAILog.d(TAG, "vision service disconnected");
            // Forwards to the static callback registered through init rather than handling the
            // disconnect here.
            mConnectionCallback.onServiceDisconnect();
        }
    };

    /**
     * Returns true right away if a service binder is already held. Otherwise it binds the legacy
     * manager with mCompatibleCallback and blocks for up to MAX_DETECT_TIME. Success is decided by
     * whether the manager reports a service afterward, not by how the wait ended. This method does
     * not assign service; prepareService does that later.
     */
    protected boolean initVisionService(Context context) {
        if (service != null) {
            return true;
        }
        sHwVisionManager = HwVisionManager.getInstance();
        boolean bindResult = sHwVisionManager.init(context, mCompatibleCallback);
        if (!bindResult) {
            return false;
        }
        mLock.lock();
        try {
            mCondition.await(MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            HiAILog.e(TAG, "connect service over wait");
        } finally {
            mLock.unlock();
        }
        if (sHwVisionManager.getHwVisionService() == null) {
            return false;
        }
        return true;
    }

    /**
     * destroy
     */
    public static void destroy() {
        // Tears down only the legacy manager; the plugin manager bound by init is left as is.
        if (sHwVisionManager != null) {
            sHwVisionManager.destroy();
        }
    }

    /**
     * @return context
     */
    public Context getContext() {
        return mContext;
    }

    public Gson getGson() {
        return mGson;
    }

    /**
     * @return HardwareService version in string
     */
    public String getVersionInfo() {
        // Requires sHwVisionManager to have been set by the fallback in init or by
        // initVisionService.
        return sHwVisionManager.getVersionInfo();
    }

    /**
     * prepare
     *
     * @return prepare result
     */
    public int prepare() {
        // Repeated calls after success do no remote work and return 0.
        if (mIsPrepared) {
            return 0;
        }
        // Plugin path for all instances unless this instance has opted out through
        // mPrivatePluginServiceFlag.
        if (sPluginServiceFlag && !mPrivatePluginServiceFlag) {
            return prepareNew();
        }
        int engineType = getEngineType();
        HiAILog.d(TAG, "prepare() engine type:" + engineType + "thread" + android.os.Process.myTid());
        // Fills service from the manager; the 521 from a missing binder is passed through
        // unchanged.
        int ret = prepareService();
        if (521 == ret) {
            return 521;
        }

        // Servers at API level 2 or above use loadEngine, which returns an int code; older servers
        // use startEngine, which returns a boolean.
        boolean enableNewInterface = sHwVisionManager.getCurrentServerAPILevel() >= 2;
        int resultForNew = -1;
        boolean resultForOld = false;
        try {
            if (enableNewInterface) {
                resultForNew = service.loadEngine(engineType);
            } else {
                resultForOld = service.startEngine(engineType);
            }

        } catch (RemoteException error) {
            HiAILog.e(TAG, "Start engine error: " + error.getMessage());
            return -1;
        }

        // Only 0 marks the engine prepared; 601 and -2 pass through and any other code becomes -1.
        // For example, if loadEngine returns 5, prepare returns -1 and mIsPrepared stays false.
        if (enableNewInterface) {
            if (resultForNew == 0) {
                mIsPrepared = true;
            } else if (resultForNew == 601) {
                return 601;
            } else if (resultForNew == -2) {
                return -2;
            } else {
                return -1;
            }
        } else {
            mIsPrepared = resultForOld;
            if (!mIsPrepared) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * prepareService
     * 
     * @return result
     */
    protected int prepareService() {
        // Reads the binder from the manager each time, so a reconnected service replaces a stale
        // one; null gives 521.
        service = sHwVisionManager.getHwVisionService();
        if (service == null) {
            HiAILog.e(TAG, "Bind service Failed.");
            return 521;
        }

        return 0;
    }

    /**
     * @return the receipt of release operation
     */
    public int release() {
        // Uses the same routing rule as prepare, so each instance releases on the path it prepared
        // on.
        if (sPluginServiceFlag && !mPrivatePluginServiceFlag) {
            return releaseNew();
        }
        int engineType = getEngineType();
        HiAILog.d(TAG, "release() engine type:" + engineType + "thread" + android.os.Process.myTid());
        boolean hasStopEngineSuccess = false;
        try {
            // A missing binder and a RemoteException both return 521 and leave mIsPrepared
            // unchanged.
            if (service == null) {
                HiAILog.e(TAG, "Service disconnected : this.service is null ");
                return 521;
            }
            hasStopEngineSuccess = service.stopEngine(engineType);
        } catch (RemoteException error) {
            HiAILog.e(TAG, "Stop engine error " + error.getMessage());
            return 521;
        }
        // Cleared whether stopEngine returned true or false, so the next prepare reloads the
        // engine even after a failed stop.
        mIsPrepared = false;
        if (!hasStopEngineSuccess) {
            return -1;
        }
        return 0;
    }

    /**
     * @param code code
     * @return JSONObject
     */
    public JSONObject assemblerResultCode(int code) {
        // Builds {"resultCode": code}. If put fails, the object is returned without the key, and
        // getResultCode then reads it as -1.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resultCode", code);
        } catch (JSONException e) {
            HiAILog.e(TAG, "setResultErrorCode " + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * @param retCode    ret error code
     * @param ihwVisionCallback callback of service result
     */
    protected void onDetectedError(int retCode, IVisionCallback ihwVisionCallback) {
        // Wraps the code in an ErrorResult and delivers it. A null callback or a failed remote
        // call is only logged, so the caller gets no signal.
        if (ihwVisionCallback == null) {
            HiAILog.e(TAG, "onDetectedError cb is null");
            return;
        }
        ErrorResult errorResult = new ErrorResult(retCode);
        try {
            ihwVisionCallback.onDetectedError(errorResult);
        } catch (RemoteException error) {
            HiAILog.e(TAG, "RemoteException " + error.getMessage());
        }
    }

    /**
     * @param result result
     * @return result code
     */
    public int getResultCode(JSONObject result) {
        // Returns -1 for a null object, a missing key, or a value that JSONObject.getInt cannot
        // turn into a number, such as a boolean; otherwise it returns the stored code.
        if (result == null) {
            HiAILog.e(TAG, "getResultCode object is null ");
            return -1;
        }
        if (!result.has("resultCode")) {
            HiAILog.e(TAG, "getResultCode no result code ");
            return -1;
        }
        try {
            return result.getInt("resultCode");
        } catch (JSONException e) {
            HiAILog.e(TAG, "getResultCode json error: " + e.getMessage());
            return -1;
        }
    }

    /**
     * Engine identifier passed to the legacy service in prepare, release and getEngineInfo.
     */
    protected abstract int getEngineType();

    /**
     * @return Configuration of vision
     */
    protected VisionConfiguration getConfiguration() {
        // With this default of null, prepareNew and releaseNew both return -1, so subclasses on
        // the plugin path must override it.
        return null;
    }

    /**
     * @param data data
     * @return result
     */
    public int checkFrame(Frame data) {
        // Returns 201 when the frame is null or has neither a non-empty path nor a bitmap. Returns
        // 211 when the frame asks for a resize, and 210 otherwise.
        if (data == null || (TextUtils.isEmpty(data.getFilePath()) && data.getBitmap() == null)) {
            HiAILog.e(TAG, "Input frame or bitmap is null");
            return 201;
        }

        if (data.isNeedResize()) {
            return 211;
        }
        return 210;
    }

    /**
     * check Frame
     * 
     * @param data data
     * @return result
     */
    public int checkFrameLP(Frame data) {
        // Same checks as checkFrame, plus 200 for a bitmap under 64 in either dimension. The
        // resize check runs first, so a small bitmap flagged for resize gets 211. The size check
        // looks only at the bitmap, so a frame with only a path passes. Example: a 63x100 bitmap
        // with no resize flag returns 200.
        if (data == null || (TextUtils.isEmpty(data.getFilePath()) && data.getBitmap() == null)) {
            HiAILog.e(TAG, "Input frame or bitmap is null");
            return 201;
        }

        if (data.isNeedResize()) {
            return 211;
        }

        if (data.getBitmap() != null
                && (data.getBitmap().getHeight() < MIN_HEIGHT || data.getBitmap().getWidth() < MIN_WIDTH)) {
            HiAILog.e(TAG, "check input: input image width or height < 64");
            return 200;
        }

        return 210;
    }

    /**
     * @param frame frame
     * @return result
     */
    protected int checkVideo(Video frame) {
        // Only a null path is rejected; unlike checkFrame, an empty path string passes as 210.
        if (frame == null || (frame.getPath() == null)) {
            HiAILog.e(TAG, "video file null");
            return 201;
        }
        return 210;
    }

    /**
     * Returns -1 when the result string is null. An empty string is treated as an older engine
     * that sends no JSON, so the code is 0 if a bitmap is present and -1 if not. Otherwise the
     * code is read from "resultCode"; a parse failure leaves -1. Example: "{\"resultCode\":0}"
     * gives 0.
     */
    private int getErrorCodeFromAnnotateResult(AnnotateResult result) {
        int resultCode = -1;
        if(result.getResult() == null){
            HiAILog.e(TAG, "getErrorCodeFromAnnotateResult result is null ");
            return resultCode;
        }
        if (0 == result.getResult().length()) {
            HiAILog.w(TAG, "old engine version,please check your rom version ");
            if (null != result.getBitmap()) {
                return 0;
            } else {
                return -1;
            }
        }

        try {
            JSONObject jsonObject = new JSONObject(result.getResult());
            resultCode = getResultCode(jsonObject);
        } catch (JSONException error) {
            HiAILog.e(TAG, "setSuperResolutionResult convert json error: " + error.getMessage());
        }
        return resultCode;
    }

    /**
     * @param annotateResult annotateResult
     * @return result
     */
    protected ImageResult buildImageResult(AnnotateResult annotateResult) {
        // A null result yields a null bitmap with code -1.
        if (null == annotateResult) {
            return new ImageResult(null, -1);
        }
        return new ImageResult(annotateResult.getBitmap(), getErrorCodeFromAnnotateResult(annotateResult));
    }

    /**
     * inputData must be non-null, since it is read once annotateResult is present.
     */
    protected ImageResult buildImageResult(AnnotateResult annotateResult, Frame inputData) {
        if (null == annotateResult) {
            return new ImageResult(null, -1);
        }
        Bitmap resultBitmap = annotateResult.getBitmap();
        // When the input was scaled down before sending, the output is scaled back by dividing by
        // the frame's scale, with truncation. Example: scale 0.5 and a 1000x800 output give
        // 2000x1600. The bitmap config comes from getConfig.
        if (inputData.isNeedResize() && null != annotateResult.getBitmap()) {
            resultBitmap = BitmapUtils.resizeBitmap(annotateResult.getBitmap(), (int) (annotateResult.getBitmap().getWidth() / inputData.getScale()),
                    (int) (annotateResult.getBitmap().getHeight() / inputData.getScale()), getConfig());
        }
        return new ImageResult(resultBitmap, getErrorCodeFromAnnotateResult(annotateResult));
    }

    protected EngineInfo getEngineInfo() {
        // Calls prepare first, so it may load the engine. If prepare fails, it returns whatever
        // mEngineInfo already held, which is null until a later call succeeds.
        if (prepare() != 0) {
            return mEngineInfo;
        }
        if (sPluginServiceFlag && !mPrivatePluginServiceFlag) {
            if (mAbility != null) {
                // Bundle.getInt returns 0 when the key is absent, so a bundle without
                // "engine_version" gives version 0.
                int version = mAbility.getInt("engine_version");
                mEngineInfo = new EngineInfo();
                mEngineInfo.setVersion(version);
            }else{
                HiAILog.e(TAG, "get engine info error, Ability is null");
            }
        } else {

            try {
                // On a RemoteException, the previous mEngineInfo is kept and returned.
                mEngineInfo = service.getEngineInfo(getEngineType());
            } catch (RemoteException e) {
                HiAILog.e(TAG, "get engine info, RemoteException: " + e.getMessage());
            }
        }
        return mEngineInfo;
    }

    /**
     * @param inputData inputData
     */
    protected void recyclerBitmap(Frame inputData, Bitmap inputBitmap) {
        // Recycles only when the frame is flagged for resize and the bitmap is still live; the
        // caller must not use inputBitmap after a recycle.
        if (inputData.isNeedResize() && inputBitmap != null && !inputBitmap.isRecycled()) {
            inputBitmap.recycle();
        }
    }

    protected Bitmap.Config getConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    /**
     * Class loader for the plugin code of the given engine; prepareNewInMode passes getAPIID here.
     */
    protected ClassLoader getRemoteClassLoader(int engineType) {
        return HwVisionManagerPlugin.getInstance().getRemoteClassLoader(engineType);
    }

    protected IPluginService getPluginService() {
        return HwVisionManagerPlugin.getInstance().getPluginService();
    }

    /**
     * The default null is passed on to checkPluginInstalled and startInstallPlugin; subclasses on
     * the plugin path override it.
     */
    protected List<PluginRequest> getPluginRequest() {
        return null;
    }

    /**
     * Key for every plugin service lookup (isOpen, getSplitBinder, getSplitBinderName,
     * getPluginName); the default is 0.
     */
    protected int getAPIID() {
        return 0;
    }

    protected int getPicelLimit() {
        return PICEL_LIMIT;
    }

    public int getAvailability() {
        // Plugin path: returns 521 with no plugin service and -1 if isOpen throws. If the API is
        // not open on API level 23 or later and the start-component permission is not granted
        // (checkSelfPermission returns nonzero), it returns -2. Otherwise it returns
        // checkPluginInstalled's result, or -1 if that call throws. The legacy path just calls
        // prepare, so checking availability also loads the engine.
        if (sPluginServiceFlag) {
            int availability = -1;
            IPluginService pluginService = getPluginService();
            if (pluginService == null) {
                HiAILog.e(TAG, "getAvailability, pluginService is null");
                return 521;
            }
            boolean result = false;
            try {
                result = pluginService.isOpen(getAPIID());
            } catch (RemoteException e) {
                HiAILog.e(TAG, "getAvailability, RemoteException: " + e.getMessage());
                return -1;
            }
            if (!result) {
                if ((Build.VERSION.SDK_INT >= 23)
                        && mContext.checkSelfPermission("com.huawei.hiai.permission.HIAIENGINE_START_COMPONENT") != 0) {
                    return -2;
                }
            }
            try {
                availability = pluginService.checkPluginInstalled(getPluginRequest());
            } catch (RemoteException e) {
                HiAILog.e(TAG, "check pluginInstalled RemoteException: " + e.getMessage());
            }

            return availability;
        } else {
            return prepare();
        }
    }

    /**
     * @param callback callback
     */
    public void loadPlugin(ILoadPluginCallback callback) {
        // Asks the plugin service to install the requested plugins for this app's package; the
        // outcome reaches the caller only through callback. If the service is missing or the call
        // fails, callback gets 521 when one was given.
        try {
            IPluginService pluginService = HwVisionManagerPlugin.getInstance().getPluginService();
            if (pluginService == null) {
                if (callback != null) {
                    callback.onResult(521);
                }
                HiAILog.e(TAG, "loadPlugin, pluginService is null");
                return;
            }
            pluginService.startInstallPlugin(getPluginRequest(), mContext.getPackageName(), callback);
        } catch (RemoteException error) {
            HiAILog.e(TAG, "startLoadPlugin error");
            if (callback != null) {
                try {
                    callback.onResult(521);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "loadPlugin callback error");
                }
            }
        }
    }

    /**
     * @param apiID api id of the plugin
     * @return context of the plugin split, or null on failure
     */
    protected Context getRemoteContext(int apiID) {
        // Builds a context for the split named by the plugin service for apiID through
        // createContextForSplit. Returns null when the remote context or plugin service is
        // missing, or when lookup or creation fails.
        Context newContext = null;
        try {
            Context remoteContext = HwVisionManagerPlugin.getInstance().getRemoteContext();
            if (remoteContext == null) {
                HiAILog.e(TAG, "remoteContext is null");
                return null;
            }
            IPluginService pluginService = getPluginService();
            if (pluginService == null) {
                HiAILog.e(TAG, "getRemoteContext, pluginService is null");
                return null;
            }
            newContext = remoteContext.createContextForSplit(pluginService.getPluginName(apiID));
        } catch (PackageManager.NameNotFoundException error) {
            HiAILog.e(TAG, "get split context error" + error.toString());
        } catch (RemoteException error) {
            HiAILog.e(TAG, "get split context error" + error.toString());
        }

        return newContext;
    }

    protected IBinder getHealthService() {
        return HwVisionManagerPlugin.getInstance().getHealthService();
    }

    /**
     * @param object object
     * @return json result
     */
    public JSONObject convertResult(Object object) {
        JSONObject jsonResult = null;
        try {
            // Serializes the object with Gson, then parses the text into a JSONObject; returns
            // null if the JSON cannot be parsed.
            jsonResult = new JSONObject(GsonUtil.getGson().toJson(object));
        } catch (JSONException error) {
            HiAILog.e(TAG, "error convert result to json " + error.getMessage());
        }

        return jsonResult;
    }

    protected Bitmap getTargetBitmap(VisionImage image) {
        // Without capabilities, the bitmap is returned unchanged and the scale factors keep their
        // previous values.
        if (mAbility == null) {
            return image.getBitmap();
        }
        mScaleX = INIT_SCALE;
        mScaleY = INIT_SCALE;

        Bitmap bitmap = image.getBitmap();
        int heightFix = mAbility.getInt("fix_height", 0);
        int widthFix = mAbility.getInt("fix_width", 0);
        // Fixed size wins when both values are positive, and the image is stretched with separate
        // scales. Example: 800x600 with a fixed 400x400 gives scaleX 0.5 and scaleY about 0.667.
        if (heightFix > 0 && widthFix > 0) {
            mScaleX = (float) widthFix / bitmap.getWidth();
            mScaleY = (float) heightFix / bitmap.getHeight();
            return BitmapUtil.resizeBitmap(bitmap, widthFix, heightFix);
        }

        int heightMax = mAbility.getInt("max_height", 0);
        int widthMax = mAbility.getInt("max_width", 0);
        if (heightMax <= 0 && widthMax <= 0) {
            return bitmap;
        }
        // A limit that is zero or missing falls back to the bitmap's own size, so only the other
        // dimension is bounded.
        heightMax = (heightMax <= 0) ? bitmap.getHeight() : heightMax;
        widthMax = (widthMax <= 0) ? bitmap.getWidth() : widthMax;

        // An image already within the limits is returned as is, with both scales at 1.
        if (bitmap.getHeight() <= heightMax && bitmap.getWidth() <= widthMax) {
            return bitmap;
        }

        mScaleX = (float) widthMax / bitmap.getWidth();
        mScaleY = (float) heightMax / bitmap.getHeight();

        // Applies the smaller ratio to both axes to keep the aspect ratio. Example: 4000x3000 with
        // max 1000x1000 gives ratios 0.25 and about 0.333, so both become 0.25 and the output is
        // 1000x750.
        if (mScaleX > mScaleY) {
            mScaleX = mScaleY;
        } else {
            mScaleY = mScaleX;
        }
        int targetWidth = (int) (bitmap.getWidth() * mScaleX);
        // Truncation can reach 0 for extreme ratios; the clamp keeps each side at least 1 pixel.
        // Example: 10000x50 with max_width 1 gives height 0.005, which becomes 1.
        targetWidth = (targetWidth <= 0) ? 1 : targetWidth;
        int targetHeight = (int) (bitmap.getHeight() * mScaleY);
        targetHeight = (targetHeight <= 0) ? 1 : targetHeight;
        return BitmapUtil.resizeBitmap(bitmap, targetWidth, targetHeight);
    }

    /**
     * Factor applied by the most recent getTargetBitmap; dividing a coordinate in the resized
     * image by it gives the matching coordinate in the original.
     */
    protected float getScaleX() {
        return mScaleX;
    }

    protected float getScaleY() {
        return mScaleY;
    }

    /**
     * Process mode 1 selects the remote binder engine and any other value selects the reflective
     * engine. Only a result of 0 marks the instance prepared.
     */
    private int prepareNew() {
        VisionConfiguration visionConfiguration = getConfiguration();
        if (null == visionConfiguration) {
            HiAILog.e(TAG, "get visionConfiguration is null");
            return -1;
        }

        int res = -1;
        if (visionConfiguration.getProcessMode() == 1) {
            res = prepareNewOutMode();
        } else {
            res = prepareNewInMode();
        }

        if (res == 0) {
            mIsPrepared = true;
        }

        return res;
    }

    /**
     * Returns 521 with no plugin service, 601 when no binder is found for the API id, 500 when the
     * binder cannot be wrapped, and -1 on a RemoteException while fetching it. After that, it
     * returns the engine's own prepare code. If getAbility then throws, that code is still
     * returned and mAbility is left as before.
     */
    private int prepareNewOutMode() {
        HiAILog.d(TAG, "out mode prepare");
        try {
            IPluginService pluginService = getPluginService();
            if (pluginService == null) {
                HiAILog.e(TAG, "prepareNewOutMode, pluginService is null");
                return 521;
            }
            IBinder iBinder = pluginService.getSplitBinder(getAPIID());
            if (null == iBinder) {
                HiAILog.e(TAG, "get engine iBinder is null");
                return 601;
            }
            mEngine = IHiAIVisionEngine.Stub.asInterface(iBinder);

            if (mEngine == null) {
                HiAILog.e(TAG, "get engine asInterface is null");
                return 500;
            }
        } catch (RemoteException error) {
            HiAILog.e(TAG, "out-built init and prepare error" + error.getMessage());
            return -1;
        }
        int initResultInt = -1;
        try {
            initResultInt = mEngine.prepare();
            mAbility = mEngine.getAbility();
        } catch (RemoteException error) {
            HiAILog.e(TAG, "out-built prepare error" + error.getMessage());

        }
        return initResultInt;
    }

    /**
     * Gets the engine class name for the API id and creates an instance from the plugin's class
     * loader. It returns 601 when no class loader is available and -1 on lookup or reflection
     * errors.
     */
    private int prepareNewInMode() {
        HiAILog.d(TAG, "in mode prepare");
        try {
            IPluginService pluginService = getPluginService();
            if (pluginService == null) {
                HiAILog.e(TAG, "pluginService is null");
                return 521;
            }
            String className = pluginService.getSplitBinderName(getAPIID());
            HiAILog.d(TAG, "getRemoteClassLoader");

            ClassLoader remoteClassLoader = getRemoteClassLoader(getAPIID());
            if (null == remoteClassLoader) {
                HiAILog.e(TAG, "get engine model is null");
                return 601;
            }
            HiAILog.d(TAG, "getRemoteInstance");

            //反射获取具体服务类对象
            mReflect = Reflect.Builder.on(className, remoteClassLoader).create();
        } catch (RemoteException error) {
            HiAILog.e(TAG, "mix-built create error" + error.getMessage());
            return -1;
        } catch (ReflectiveOperationException error) {
            HiAILog.e(TAG, "mix-built create error" + error.getMessage());
            return -1;
        }
        HiAILog.d(TAG, "do in mode init");
        try {
            // init needs both the split context and the health service binder; if either is
            // missing, it returns 201 before init is called.
            Context context = getRemoteContext(getAPIID());
            IBinder healthServiceBinder = getHealthService();
            if (context == null || healthServiceBinder == null) {
                HiAILog.e(TAG, "remote context or health service is null");
                return 201;
            }
            int initResult = (Integer) mReflect.call("init", IBinder.class, Context.class)
                    .invoke(healthServiceBinder, context);
            // A nonzero init code is returned as is. A reflective failure in init is only logged,
            // and preparation continues to prepare.
            if (initResult != 0) {
                return initResult;
            }
        } catch (ReflectiveOperationException error) {
            HiAILog.e(TAG, "mix-built init error" + error.getMessage());
        }
        int initResultInt = -1;
        try {
            // The reflected prepare result becomes the method's result; if the call fails, -1
            // remains.
            initResultInt = (Integer) mReflect.call("prepare")
                    .invoke();
        } catch (ReflectiveOperationException error) {
            HiAILog.e(TAG, "mix-built prepare error" + error.getMessage());
        }
        try {
            // A failure here leaves mAbility as before and does not change the returned code.
            mAbility = (Bundle) mReflect.call("getAbility").invoke();
        } catch (ReflectiveOperationException error) {
            HiAILog.e(TAG, "Failed to get ability in MODE_IN mode, error: " + error.getMessage());
        }

        return initResultInt;
    }

    /**
     * Mode 0 releases the reflective engine and any other mode releases the remote engine. Returns
     * -1 without clearing mIsPrepared when that handle was never set. Otherwise mIsPrepared is
     * cleared even if the release call failed, and the result stays -1.
     */
    private int releaseNew() {
        VisionConfiguration visionConfiguration = getConfiguration();
        if (null == visionConfiguration) {
            HiAILog.e(TAG, "get visionConfiguration is null");
            return -1;
        }

        int res = -1;
        if (visionConfiguration.getProcessMode() == 0) {
            if (mReflect == null) {
                return -1;
            }
            try {
                res = (Integer) mReflect.call("release").invoke();
            } catch (ReflectiveOperationException error) {
                HiAILog.e(TAG, "mix-built release error" + error.getMessage());
            }
        } else {
            if (mEngine == null) {
                return -1;
            }
            try {
                res = mEngine.release();
            } catch (RemoteException error) {
                HiAILog.e(TAG, "out-built release error" + error.getMessage());
            }
        }
        mIsPrepared = false;

        return res;
    }

    /**
     * Mode 1 sends the bundle to the remote engine; any other mode invokes the reflected
     * run(Bundle, Object). Results arrive only through callback. A failed call is only logged, so
     * callback may never be invoked, and the handle for the mode must have been set by a
     * successful prepare.
     */
    public void getAsyncResult(Bundle input, int mode, IHiAIVisionCallback callback) {
        if (mode == 1) {
            HiAILog.e(TAG, "out mode detect");
            try {
                mEngine.run(input, callback);
            } catch (RemoteException error) {
                HiAILog.e(TAG, "out-built run error");
            }
        } else {
            HiAILog.d(TAG, "in mode detect");
            try {
                mReflect.call("run", Bundle.class, Object.class).invoke(input, callback);
            } catch (ReflectiveOperationException error) {
                HiAILog.e(TAG, "mix-built run error");
            }
        }
    }
}
