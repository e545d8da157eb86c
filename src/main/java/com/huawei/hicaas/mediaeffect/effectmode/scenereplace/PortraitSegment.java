/*
 * Handles two jobs: a process-wide download of the segmentation model APK, and a per-instance
 * segmentation engine fed on its own thread. The static part lets only one cloud request run at a
 * time. Results go out to every waiting app callback and to one job callback, and both lists are
 * cleared after each final result. An instance is used in this order: construct,
 * segmentEngineInit, which needs the model file and otherwise schedules a download and returns -1,
 * then setSegmentCallBack, doSegment for each frame, and segmentEngineUnInit. The model file name
 * and the engine model both depend on whether the platform is kirin980.
 */
package com.huawei.hicaas.mediaeffect.effectmode.scenereplace;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetFullResV2Entity;
import com.huawei.caas.voipmgr.resource.FullResV2JsonBean;
import com.huawei.caas.voipmgr.resource.IDownloadCallback;
import com.huawei.caas.voipmgr.resource.ResourceDownloader;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.base.utils.ReflectUtil;
import com.huawei.hicaas.base.utils.ThreadExecutor;
import com.huawei.hicaas.mediaeffect.api.IDownLoadOriginResCallback;
import com.huawei.hicaas.mediaeffect.api.MediaEffectException;
import com.huawei.hicaas.mediaeffect.database.SceneResourceEntity;
import com.huawei.hicaas.mediaeffect.database.SceneTableOperator;
import com.huawei.mediacapture.util.ArgbBuffer;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Portrait segment class.
 */
public class PortraitSegment {
    private static final String TAG = "Media_effect:" + PortraitSegment.class.getSimpleName();

    /**
     * Guards sDownloadCallBacks and the check-and-set of isLoading; sInternalCallback is not
     * covered by it.
     */
    private static final Object LOCK = new Object();

    /**
     * Used for every frame until setRotation is called.
     */
    private static final int DEFAULT_ROTATION = 270;
    private static final String CHIPSET_980 = "kirin980";
    private static final String RES_APK = "SceneReplaceRes.apk";
    private static final String RES_APK_980 = "SceneReplaceRes980.apk";

    /**
     * Compared in checkModelUpdate with the version saved in shared preferences.
     */
    private static final int MODEL_VERSION = 1;

    /**
     * Error code given to callbacks when the resource URL cannot be obtained or parsed.
     */
    private static final int ERR_GET_URL_FAIL = 10;

    private static final int MSG_SEGMENT = 1;
    /**
     * doSegment sends only this kind; MSG_SEGMENT is handled but never sent by the code shown.
     */
    private static final int MSG_SEGMENT_NV21 = 2;

    private com.huawei.mediaeffect.effectmode.scenereplace.PortraitSegment mProxy = null;
    private SceneReplace.ISegmentCallBack mSegmentCallBack = null;

    private int mWidth;
    private int mHeight;

    /**
     * Volatile because setRotation runs on a caller thread while the segment thread reads the
     * value.
     */
    private volatile int mRotation = DEFAULT_ROTATION;
    private Handler mSegmentHandler;
    private HandlerThread mSegmentThread;

    public PortraitSegment(int width, int height) {
        mProxy = new com.huawei.mediaeffect.effectmode.scenereplace.PortraitSegment();

        mWidth = width;
        mHeight = height;

        // The thread starts in the constructor and keeps running until segmentEngineUnInit.
        mSegmentThread = new HandlerThread("PortraitSegment");
        mSegmentThread.start();
        mSegmentHandler = new Handler(mSegmentThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SEGMENT: {
                        ArgbBuffer segmentData = (ArgbBuffer) msg.obj;
                        // Frames are dropped when their timestamp lags the current time by more
                        // than 15 ms or their width differs from the current capture width; for
                        // example, timestamp 1000 read at 1020 gives 20 > 15, so that frame is
                        // recycled.
                        if (System.currentTimeMillis() - segmentData.getTimeStamp() > 15
                                || mWidth != segmentData.getmWidth()) {
                            Log.e(TAG, "discard this frame.");
                            segmentData.recycle();
                            break;
                        }
                        byte[] data = segmentData.getData();
                        semanticSegmentation2(data, mWidth, mHeight, mRotation);
                        segmentData.updateTimeStamp();
                        // Runs on the segment thread, so setSegmentCallBack must be called before
                        // any frame is sent.
                        mSegmentCallBack.onSegmentDone(segmentData);
                        break;
                    }
                    default:
                        break;

                    case MSG_SEGMENT_NV21: {
                        ArgbBuffer segmentData = (ArgbBuffer) msg.obj;
                        if (System.currentTimeMillis() - segmentData.getTimeStamp() > 15
                                || mWidth != segmentData.getmWidth()) {
                            Log.e(TAG, "discard this frame.");
                            segmentData.recycle();
                            break;
                        }
                        // Passes both the frame data and its separate alpha buffer to the engine,
                        // with the current size and rotation.
                        semanticSegmentation3(
                                segmentData.getData(), segmentData.getAlphaData(), mWidth, mHeight, mRotation);
                        segmentData.updateTimeStamp();
                        mSegmentCallBack.onSegmentDone(segmentData);
                        break;
                    }
                }
            }
        };
    }

    /**
     * True while one cloud request or download is running; downloadModelResInternal sets it, and
     * notifySuccess or notifyFail clears it.
     */
    private static volatile boolean isLoading = false;

    /**
     * Holds a single job callback, so a later job request replaces an earlier one still waiting.
     */
    private static IDownloadCallback sInternalCallback = null;

    /**
     * A non-empty set means an app request is in progress; a callback added twice is stored once.
     */
    private static Set<IDownLoadOriginResCallback> sDownloadCallBacks = new HashSet<IDownLoadOriginResCallback>();

    /**
     * Add pending job to download model res.
     */
    public static void addAutoLoadJobService() {
        // Only schedule the job when the scene database has entries.
        ThreadExecutor.getInstance().execute(() -> {
            // The query runs on the shared executor, so the caller is never blocked by the
            // database.
            List<SceneResourceEntity> results;
            try {
                results = SceneTableOperator.getInstance().queryAll();
            } catch (MediaEffectException exception) {
                HwLogUtil.e(TAG, "addAutoLoadJobService fail, scene db query exception.");
                return;
            }
            if (results == null || results.isEmpty()) {
                return;
            }
            addLoadJobService();
        });
    }

    public static void addLoadJobService() {
        Log.i(TAG, "addLoadJobService");
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            return;
        }
        // Canceling id 103 before scheduling leaves at most one pending download job.
        jobScheduler.cancel(103);

        JobInfo.Builder builder = new JobInfo.Builder(103, new ComponentName(
                context.getPackageName(), LoadModelResJobService.class.getName()));
        builder.setMinimumLatency(0);
        // The job waits for an unmetered network before it runs.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        int result = jobScheduler.schedule(builder.build());
        // JobScheduler returns 0 when scheduling fails.
        if (result == 0) {
            Log.e(TAG, "add schedule job fail for downloading model res!");
        }
    }

    /**
     * Check the stored model version and delete an outdated local model.
     */
    public static void checkModelUpdate() {
        // Update checks are skipped on kirin980 and on system versions below 31.
        if (CHIPSET_980.equals(CompatibleUtil.getPlatform())) {
            return;
        }
        if (com.huawei.hicaas.base.utils.CompatibleUtil.getSystemVersion() < 31) {
            return;
        }
        Context context = ContextHolder.getInstance().getContext();
        if (!isModelResReady()) {
            // With no model on disk, the current version is saved so that a later download counts
            // as current.
            CaasSharedPreferencesUtil.saveSceneReplaceModelVersion(context, MODEL_VERSION);
            return;
        }
        int version = CaasSharedPreferencesUtil.getSceneReplaceModelVersion(context);
        // For example, a saved 0 is below MODEL_VERSION 1, so the file is deleted; if deletion
        // fails the version is not saved, and the next call tries again.
        if (version < MODEL_VERSION) {
            Log.i(TAG, "checkModelUpdate, need to delete local model and update.");
            boolean isSuccess = deleteModelRes();
            if (!isSuccess) {
                Log.e(TAG, "checkModelUpdate, deleteModelRes fail.");
                return;
            }
            CaasSharedPreferencesUtil.saveSceneReplaceModelVersion(context, MODEL_VERSION);
        }
    }

    private static boolean deleteModelRes() {
        String path = getModelApkPath();
        if (path == null) {
            return false;
        }
        File file = new File(path);
        boolean isSuccess = file.delete();
        Log.i(TAG, "deleteModelRes isSuccess " + isSuccess);
        return isSuccess;
    }

    /**
     * Download model res from cloud by caas sdk.
     *
     * @param callback IDownLoadOriginResCallback
     */
    public static void downloadModelRes(IDownLoadOriginResCallback callback) {
        Log.i(TAG, "downloadModelRes by app");
        if (callback == null) {
            Log.e(TAG, "downloadModelRes fail, callback is null!");
            return;
        }

        synchronized (LOCK) {
            // Later callers only join the set and get the result of the request already running.
            if (!sDownloadCallBacks.isEmpty()) {
                sDownloadCallBacks.add(callback);
                Log.i(TAG, "model res is loading.");
                return;
            }

            sDownloadCallBacks.add(callback);
        }
        downloadModelResInternal();
    }

    public static void downloadModelResByJob(IDownloadCallback callback) {
        // A null callback keeps any job callback registered before.
        if (callback != null) {
            sInternalCallback = callback;
        }

        downloadModelResInternal();
    }

    private static void downloadModelResInternal() {
        Log.i(TAG, "downloadModelRes internal");
        // The check and the set happen under one lock, so app and job requests that race start
        // only one cloud request.
        synchronized (LOCK) {
            if (isLoading) {
                Log.i(TAG, "Is downloading, ignore.");
                return;
            }
            isLoading = true;
        }
        GetFullResV2Entity getFullResV2Entity = makeGetFullResV2Entity();
        // Failure is reported here, which clears isLoading so later download requests can run.
        if (HwVoipManager.getInstance() == null) {
            Log.e(TAG, "downloadModelResInternal HwVoipManager getInstance is null");
            notifyFail(RES_APK, ERR_GET_URL_FAIL);
            return;
        }
        int ret = HwVoipManager.getInstance().getFullResUrlV2(getFullResV2Entity, new IResponseCallback() {
            @Override
            public void onRequestSuccess(int statusCode, Object response) {
                if (response instanceof String) {
                    FullResV2JsonBean originalResJsonBean = GsonUtils.parseObject((String) response,
                            FullResV2JsonBean.class);

                    if (originalResJsonBean == null || CaasCommonUtil.isCollectionEmpty(originalResJsonBean.getData())) {
                        Log.e(TAG, "originalResJsonBean: " + originalResJsonBean);
                        notifyFail(RES_APK, ERR_GET_URL_FAIL);
                        return;
                    }

                    // Only the first entry of the response is used, and its URL, method and file
                    // name start the download.
                    FullResV2JsonBean.Data data = originalResJsonBean.getData().get(0);
                    if (data != null && data.isValid()) {
                        startDownload(data.getResourceInfo().getUrl(), data.getResourceInfo().getMethod(),
                                data.getFileName());
                    } else {
                        Log.e(TAG, String.valueOf(data));
                        notifyFail(RES_APK, ERR_GET_URL_FAIL);
                    }
                } else {
                    Log.e(TAG, "originalResJsonBean: " + response);
                    notifyFail(RES_APK, ERR_GET_URL_FAIL);
                }
            }

            @Override
            public void onRequestFailure(int statusCode, Object response) {
                Log.e(TAG, "onRequestFailure statusCode: " + statusCode);
                notifyFail(RES_APK, ERR_GET_URL_FAIL);
            }
        });

        // A non-zero return means the request was not sent, so failure is reported right away.
        if (ret != 0) {
            Log.e(TAG, "getFullResUrlV2 fail!");
            notifyFail(RES_APK, ERR_GET_URL_FAIL);
        }
    }

    private static String getModelApkPath() {
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            return null;
        }
        String platform = CompatibleUtil.getPlatform();
        String resApk = RES_APK;
        // On kirin980 the path is the files directory plus "/SceneReplaceRes980.apk"; other
        // platforms use SceneReplaceRes.apk.
        if (CHIPSET_980.equals(platform)) {
            resApk = RES_APK_980;
        }

        String resPath = null;
        try {
            resPath = context.getFilesDir().getCanonicalPath() + File.separator + resApk;
        } catch (IOException e) {
            Log.e(TAG, "get path fail!");
            return null;
        }
        return resPath;
    }

    private int initEngine(AssetManager assetManager, String model, int width, int height) {
        return mProxy.initEngine(assetManager, model, width, height);
    }

    /**
     * Whether the model has been downloaded.
     *
     * @return boolean
     */
    public static boolean isModelResReady() {
        String path = getModelApkPath();
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Only checks that the file exists; version and content are not checked here.
        return file.exists();
    }

    private static GetFullResV2Entity makeGetFullResV2Entity() {
        GetFullResV2Entity entity = new GetFullResV2Entity();
        Context context = ContextHolder.getInstance().getContext();
        String accountId = CaasSharedPreferencesUtil.getAccountId(context);
        entity.setHwAccountId(accountId);
        String deviceId = CaasCommonUtil.getDeviceId();
        entity.setDeviceId(deviceId);
        entity.setDeviceType(DeviceTypeEnum.HANDSET);
        entity.setCountryCode("default");
        entity.setOsLanguage("default");
        entity.setDeviceModel("default");
        // resource type, 3 ==> scene replace.
        entity.setResourceType("3");
        String platform = CompatibleUtil.getPlatform();
        String apkName = RES_APK;
        if (CHIPSET_980.equals(platform)) {
            apkName = RES_APK_980;
        }
        // Builds a one-element JSON array with the platform's APK name, for example
        // ["SceneReplaceRes.apk"].
        String apkNameArray = "[\"" + apkName + "\"]";
        entity.setFileNameJsonArray(apkNameArray);
        return entity;
    }

    private static void notifyFail(String fileName, int errorCode) {
        // Cleared before callbacks run, so a callback that asks for another download is not
        // ignored.
        isLoading = false;
        synchronized (LOCK) {
            for (IDownLoadOriginResCallback callback : sDownloadCallBacks) {
                try {
                    callback.onOriginResDownloadFail(fileName, errorCode);
                } catch (RemoteException e) {
                    Log.e(TAG, "onProgressChanged occur RemoteException!");
                }
            }

            // Each waiting callback gets exactly one final result, and a later request starts with
            // an empty set.
            sDownloadCallBacks.clear();
        }

        if (sInternalCallback != null) {
            sInternalCallback.onFail(errorCode, "");
            sInternalCallback = null;
        }
    }

    private static void notifyProgress(String fileName, int progress) {
        // Progress leaves the set as it is, since the same callbacks still wait for the final
        // result.
        synchronized (LOCK) {
            for (IDownLoadOriginResCallback callback : sDownloadCallBacks) {
                try {
                    callback.onProgressChanged(fileName, progress);
                } catch (RemoteException e) {
                    Log.e(TAG, "onProgressChanged occur RemoteException!");
                }
            }
        }
    }

    private static void notifySuccess(String fileName) {
        // Cleared first for the same reason as in notifyFail: so that new requests made from
        // callbacks can start.
        isLoading = false;
        synchronized (LOCK) {
            for (IDownLoadOriginResCallback callback : sDownloadCallBacks) {
                try {
                    callback.onOriginResDownloadSuccess(fileName);
                } catch (RemoteException e) {
                    Log.e(TAG, "onProgressChanged occur RemoteException!");
                }
            }
            sDownloadCallBacks.clear();
        }

        if (sInternalCallback != null) {
            sInternalCallback.onSuccess();
            sInternalCallback = null;
        }
    }

    private int semanticSegmentation(Object cameraDevice, int rotation) {
        return mProxy.semanticSegmentation(cameraDevice, rotation);
    }

    private int semanticSegmentation2(Object data, int width, int height, int rotation) {
        return mProxy.semanticSegmentation2(data, width, height, rotation);
    }

    private int semanticSegmentation3(Object data, Object alphadata, int width, int height, int rotation) {
        return mProxy.semanticSegmentation3(data, alphadata, width, height, rotation);
    }

    private static void startDownload(String url, String method, String fileName) {
        // Every outcome goes through notifySuccess, notifyProgress or notifyFail with the file
        // name the server returned.
        ResourceDownloader.getInstance().downloadFile(url, method, fileName, new IDownloadCallback() {
            @Override
            public void onSuccess() {
                Log.i(PortraitSegment.TAG, "download success");
                PortraitSegment.notifySuccess(fileName);
            }

            @Override
            public void onProgressChanged(int progress) {
                PortraitSegment.notifyProgress(fileName, progress);
            }

            @Override
            public void onFail(int errorCode, String message) {
                Log.i(PortraitSegment.TAG, "download fail, " + message);
                PortraitSegment.notifyFail(fileName, errorCode);
            }
        });
    }

    private int uninitEngine() {
        return mProxy.uninitEngine();
    }

    public void doSegment(ArgbBuffer segmentData) {
        // After segmentEngineUnInit the handler is null, so frames are silently ignored.
        if (mSegmentHandler != null) {
            Message msg = mSegmentHandler.obtainMessage(MSG_SEGMENT_NV21, segmentData);
            mSegmentHandler.sendMessage(msg);
        }
    }

    public int segmentEngineInit(AssetManager assetManager) {
        Log.i(TAG, "segmentEngineInit");
        if (isModelResReady()) {
            Context context = ContextHolder.getInstance().getContext();
            if (context == null) {
                return -1;
            }
            String platform = CompatibleUtil.getPlatform();
            String apkName = RES_APK;
            if (CHIPSET_980.equals(platform)) {
                apkName = RES_APK_980;
            }
            String resPath;
            try {
                resPath = context.getFilesDir().getCanonicalPath() + File.separator + apkName;
            } catch (IOException e) {
                Log.e(TAG, "get path fail!");
                return -1;
            }
            // Adds the downloaded APK to the AssetManager by reflection, so the engine can read
            // the model from it.
            ReflectUtil.invokeMethod(
                    "addAssetPath", new Class[] {String.class}, new Object[] {resPath}, int.class, assetManager);

            // The engine model is preview.om, or mask_980.cambricon on kirin980; the engine's own
            // result is returned.
            String model = "preview.om";
            if (CHIPSET_980.equals(platform)) {
                model = "mask_980.cambricon";
            }
            return initEngine(assetManager, model, mWidth, mHeight);
        }

        Log.w(TAG, "model file no ready, start download!");
        // A missing model schedules the download job and returns -1; the caller must call again
        // once the file exists.
        addLoadJobService();
        return -1;
    }

    public void segmentEngineUnInit() {
        if (mSegmentThread != null) {
            // quitSafely lets messages already due finish, and join waits for the thread to end
            // before the engine is torn down.
            mSegmentThread.quitSafely();
            try {
                mSegmentThread.join();
                mSegmentThread = null;
                mSegmentHandler = null;
            } catch (InterruptedException e) {
                // On interruption the thread and handler fields stay set, but uninitEngine still
                // runs.
                Log.e(TAG, "StopBackgroundThread InterruptedException");
            }
        }

        uninitEngine();
    }

    public void setCaptureSize(int width, int height) {
        // Frames captured at the old width are dropped by the handler from now on.
        mWidth = width;
        mHeight = height;
    }

    public void setRotation(int rotation) {
        mRotation = rotation;
    }

    public void setSegmentCallBack(SceneReplace.ISegmentCallBack callBack) {
        mSegmentCallBack = callBack;
    }
}
