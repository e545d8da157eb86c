/*
 * Downloads scene media resources: it asks the remote manager for thumbnail and original-resource
 * URLs, fetches originals over HTTP on a background thread, and keeps a scene table of thumbnail
 * names, resource names and download status in step with the files on disk. Results go to three
 * optional callbacks installed through setters, and query failures are delivered through the
 * matching callback with one of the error codes declared below. queryOriginalResURL leads to
 * queryOriginalResUrlInternal, whose asynchronous reply is parsed, checked and handed to a
 * DownloadThread, which streams the file, reports progress and then either records success in the
 * table or deletes the partial file. updateThumbnails and deleteOriginalFile edit the same table
 * and files directly.
 */
package com.huawei.hicaas.mediaeffect.cloudpush;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetFullResEntity;
import com.huawei.caas.voipmgr.common.GetThumbNailEntity;
import com.huawei.hicaas.mediaeffect.api.IDownLoadOriginResCallback;
import com.huawei.hicaas.mediaeffect.api.IGetResourceStatusCallback;
import com.huawei.hicaas.mediaeffect.api.IGetThumbNailURLCallback;
import com.huawei.hicaas.mediaeffect.api.MediaEffectException;
import com.huawei.hicaas.mediaeffect.database.SceneResourceEntity;
import com.huawei.hicaas.mediaeffect.database.SceneTableOperator;
import com.huawei.hicaas.mediaeffect.service.MediaEffectAdapter;
import com.huawei.hicaas.mediaeffect.statistical.StatisticalSceneReplace;
import com.huawei.hicaas.mediaeffect.util.ProductUtil;
import com.huawei.hicaas.mediaeffect.util.ResourceFileUtil;
import com.huawei.hicaas.mediaeffect.util.ResourceTypeUtil;
import com.huawei.hicaas.mediaeffect.util.SharedPreferencesUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton; the callbacks, context and cancel flag live on the instance, so
 * releasing it and calling getInstance again yields a fresh object with no callbacks and the flag
 * cleared.
 */
public class ResourceDownloader {
    private static final String TAG = "Media_effect:" + ResourceDownloader.class.getSimpleName();

    private static final String ORIGIN_RESOURCE_TYPE = "001";
    /**
     * Computed once at class load: "001" alone when the product name is empty, otherwise joined
     * with an underscore, so a product name "P" gives "001_P".
     */
    private static final String RESOURCE_TYPE = TextUtils.isEmpty(ProductUtil.getProductName()) ?
            ORIGIN_RESOURCE_TYPE : (ORIGIN_RESOURCE_TYPE + "_" + ProductUtil.getProductName());

    private static final int DOWNLOAD_BUFFER_OFFSET_ZERO = 0;
    /**
     * Five seconds, applied separately to connecting and to each read.
     */
    private static final int CONNECTION_TIME_OUT = 5 * 1000;
    private static final int RESPONSE_OK = 200;

    /**
     * Codes 1 to 3 are sent through onOriginResDownloadFail.
     */
    private static final int DOWNLOAD_ORIGINAL_RES_ERROR_GET_URL_FAILURE = 1;
    private static final int DOWNLOAD_ORIGINAL_RES_ERROR_FILE_DOWNLOAD_FAILURE = 2;
    private static final int DOWNLOAD_ORIGINAL_RES_ERROR_FILE_EXISTS = 3;

    /**
     * Codes 4 to 6 are sent through onThumbnailURLQueryFail.
     */
    private static final int GET_THUMBNAIL_URL_GET_URL_FAILURE = 4;
    private static final int GET_THUMBNAIL_NO_UPDATE = 5;
    private static final int GET_THUMBNAIL_HWVOIPMANAGER_NOT_INIT = 6;

    /**
     * Shared by both query paths when no account id is stored.
     */
    private static final int HW_ACCOUNT_ID_GET_FAILURE = 0;

    private static final int DOWNLOAD_BUFFER_SIZE = 1024;
    /**
     * The total size is split into 25 slices, so a full download produces about 25 progress
     * reports.
     */
    private static final int DOWNLOAD_PROGRESS_SLICE_SIZE = 25;
    private static final int PERCENTAGE_SCALE = 100;

    /**
     * The value BufferedInputStream.read returns at end of stream.
     */
    private static final int INVALID_SIZE = -1;
    /**
     * Status values stored in the scene table and passed unchanged to the status callback.
     */
    private static final int RESOURCE_STATUS_DOWNLOADED = 1;
    private static final int RESOURCE_STATUS_TO_DOWNLOAD = 0;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile ResourceDownloader resourceDownloader = null;
    /**
     * Taken from the adapter once at construction; it may be null, which deleteOriginalResFile and
     * DownloadThread.run check.
     */
    private Context mContext;
    /**
     * Any of these three may be null, in which case the matching event is only logged.
     */
    private IDownLoadOriginResCallback downLoadOriginalResCallback;
    private IGetResourceStatusCallback getResourceStatusCallback;
    private IGetThumbNailURLCallback getThumbNailUrlCallback;

    /**
     * volatile because the caller thread sets it while a DownloadThread reads it between reads.
     */
    private volatile boolean isDownloadCanceled = false;

    private ResourceDownloader() {
        mContext = MediaEffectAdapter.getInstance().getContext();
    }

    /**
     * Throws for a null context or empty name, for a path that is missing or is not a regular
     * file, and when deletion fails; callers that only tidy up catch and log this.
     */
    private void deleteOriginalResFile(String resourceName) throws MediaEffectException {
        if (mContext == null || TextUtils.isEmpty(resourceName)) {
            throw new MediaEffectException("deleteOriginalResFile failed, input param invalid.");
        }
        String originalResourcePath = ResourceFileUtil.getOriginalResourcePath(mContext, resourceName);
        File file = new File(originalResourcePath);
        if (file.exists() && file.isFile()) {
            if (!file.delete()) {
                throw new MediaEffectException("deleteOriginalResFile failed.");
            }
        } else {
            throw new MediaEffectException("deleteOriginalResFile not exist.");
        }
    }

    /**
     * Returns at once; all results reach the callbacks from the new thread, not from the caller.
     */
    private void downloadOriginalResFile(String resUrl, String originalResFileName, String thumbnailName) {
        DownloadThread downloadThread = new DownloadThread(resUrl, originalResFileName, thumbnailName);
        downloadThread.start();
    }

    public static ResourceDownloader getInstance() {
        // Double-checked locking: the unsynchronized check keeps the common path lock-free, and
        // the second check inside the lock stops two threads from both creating an instance.
        if (resourceDownloader == null) {
            synchronized (ResourceDownloader.class) {
                if (resourceDownloader == null) {
                    resourceDownloader = new ResourceDownloader();
                }
            }
        }
        return resourceDownloader;
    }

    /**
     * Notifies first with code 2, then removes whatever partial file exists; a missing file only
     * produces a log line.
     */
    private void onDownloadOriginalResFileFailure(String thumbnailName, String originalResFileName) {
        Log.i(TAG, "onDownloadOriginalResFileFailure thumbnail Name: " + thumbnailName);
        if (downLoadOriginalResCallback != null) {
            try {
                downLoadOriginalResCallback.onOriginResDownloadFail(thumbnailName,
                        DOWNLOAD_ORIGINAL_RES_ERROR_FILE_DOWNLOAD_FAILURE);
            } catch (RemoteException e) {
                Log.e(TAG, "onDownloadOriginalResFileFailure RemoteException. " +
                        "whose thumbnailName : " + thumbnailName);
            }
        }
        try {
            deleteOriginalResFile(originalResFileName);
        } catch (MediaEffectException e) {
            Log.e(TAG, "deleteOriginalResFile MediaEffectException " + e);
        }
    }

    /**
     * Records the row as downloaded, keyed by thumbnail name, before notifying, so a status query
     * issued from the success callback already sees status 1.
     */
    private void onDownloadOriginalResFileSuccess(String thumbnailName, String resourceName)
            throws MediaEffectException {
        Log.i(TAG, "onDownloadOriginalResFileSuccess thumbnailName: " + thumbnailName);
        SceneResourceEntity sceneResourceEntity = new SceneResourceEntity();
        sceneResourceEntity.setThumbnailName(thumbnailName);
        sceneResourceEntity.setResourceStatus(RESOURCE_STATUS_DOWNLOADED);
        sceneResourceEntity.setResourceName(resourceName);
        SceneResourceEntity.ResourceType resourceType = ResourceTypeUtil.getResourceType(resourceName);
        // An unrecognised resource name leaves the type field at the entity's default.
        if (resourceType != null) {
            sceneResourceEntity.setResourceType(resourceType.ordinal());
        }
        // A failure here propagates out of the download loop to DownloadThread.run, which then
        // reports failure and deletes the file, so the success callback is never sent.
        SceneTableOperator.getInstance().insertOrUpdate(sceneResourceEntity);
        if (downLoadOriginalResCallback != null) {
            try {
                downLoadOriginalResCallback.onOriginResDownloadSuccess(thumbnailName);
            } catch (RemoteException e) {
                Log.e(TAG, "onDownloadOriginalResFileSuccess RemoteException. " +
                        "whose thumbnailName is" + thumbnailName);
            }
        }
        StatisticalSceneReplace.reportDownload(thumbnailName);
    }

    private void onDownloadProgressUpdate(String thumbnailName, double process) {
        // Truncates, so a fraction of 0.999 reports 99 and only a complete read reaches 100.
        int progressPercent = (int) (process * PERCENTAGE_SCALE);
        Log.i(TAG, "onDownloadProgressUpdate: thumbnailName: " + thumbnailName
                + " process: " + progressPercent + "%");
        if (downLoadOriginalResCallback != null) {
            try {
                downLoadOriginalResCallback.onProgressChanged(thumbnailName, progressPercent);
            } catch (RemoteException e) {
                Log.e(TAG, "onDownloadProgressUpdate RemoteException. " +
                        "whose thumbnailName : " + thumbnailName);
            }
        }
    }

    /**
     * Called only for a 200 reply with a body; the URL and file name must both be present and the
     * name must pass isPlainFileName before a download starts, otherwise code 1 is reported.
     */
    private void queryOriginalResURLSuccess(String jsonString, String thumbnailName) {
        Log.e(TAG, "queryOriginalResURLSuccess");
        FullResJsonBean fullResJsonBean = GsonUtils.parseObject(jsonString, FullResJsonBean.class);
        if (fullResJsonBean == null || fullResJsonBean.getData() == null
                || fullResJsonBean.getData().getResourceInfo() == null
                || fullResJsonBean.getData().getResourceInfo().getUrl() == null
                || fullResJsonBean.getData().getResourceInfo().getOriginalName() == null) {
            Log.e(TAG, "queryOriginalResURLSuccess " +
                    "failed to parse jsonString from CMS, " +
                    "thumbnailName:" + thumbnailName +
                    " jsonString is " + jsonString);
            queryOriginalResUrlFail(thumbnailName, DOWNLOAD_ORIGINAL_RES_ERROR_GET_URL_FAILURE);
            return;
        }
        String resUrl = fullResJsonBean.getData().getResourceInfo().getUrl();
        String originalResName = fullResJsonBean.getData().getResourceInfo().getOriginalName();
        if (!isPlainFileName(originalResName)) {
            Log.e(TAG, "queryOriginalResURLSuccess invalid original file name, thumbnailName:" + thumbnailName);
            queryOriginalResUrlFail(thumbnailName, DOWNLOAD_ORIGINAL_RES_ERROR_GET_URL_FAILURE);
            return;
        }
        Log.e(TAG, "queryOriginalResURLSuccess original file URL: "
                + MoreStrings.toSafeString(String.valueOf(resUrl)));
        downloadOriginalResFile(resUrl, originalResName, thumbnailName);
    }

    /**
     * File.getName keeps only the last path segment, so any name containing a separator, such as
     * "a/b.zip" giving "b.zip", fails the equality; "." and ".." are rejected explicitly because
     * they have no separator.
     */
    private static boolean isPlainFileName(String name) {
        return !TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)
                && name.equals(new File(name).getName());
    }

    /**
     * Shared failure sink for the original-resource path; it only notifies and changes no table or
     * file state.
     */
    private void queryOriginalResUrlFail(String thumbnailName, int errorCode) {
        Log.e(TAG, "queryOriginalResUrlFail");
        if (downLoadOriginalResCallback != null) {
            try {
                downLoadOriginalResCallback.onOriginResDownloadFail(thumbnailName, errorCode);
            } catch (RemoteException e) {
                Log.e(TAG, "queryOriginalResUrlFail " +
                        "whose thumbnailName : " + thumbnailName);
            }
        }
    }

    /**
     * An unparsable body or missing code throws, and the caller turns that into code 4; known
     * codes are handled before the data fields are checked.
     */
    private void queryThumbnailURLSuccess(String jsonString) throws MediaEffectException {
        Log.d(TAG, "queryThumbnailURLSuccess");
        ThumbNailJsonBean thumbNailJsonBean = GsonUtils.parseObject(jsonString, ThumbNailJsonBean.class);
        if (thumbNailJsonBean == null || thumbNailJsonBean.getCode() == null) {
            Log.e(TAG, "getThumbnailURL response thumbNailJsonBean invalid.");
            throw new MediaEffectException("getThumbnailURL response thumbNailJsonBean invalid.");
        }
        Log.d(TAG, "cloud push code: " + thumbNailJsonBean.getCode());
        // This code is treated as "no newer version" and reported as code 5 rather than as an
        // error.
        if ("F4002".equals(thumbNailJsonBean.getCode())) {
            Log.d(TAG, "Already the latest version. no need to update.");
            queryThumbnailUrlFail(GET_THUMBNAIL_NO_UPDATE);
            return;
        }
        // Any other code except "20000" is reported as code 4.
        if (!"20000".equals(thumbNailJsonBean.getCode())) {
            Log.d(TAG, "queryThumbnailURL error, error code:" + thumbNailJsonBean.getCode());
            queryThumbnailUrlFail(GET_THUMBNAIL_URL_GET_URL_FAILURE);
            return;
        }
        // A success code with no URL is treated like a malformed reply.
        if (thumbNailJsonBean.getData() == null || thumbNailJsonBean.getData().getThumbnailInfo() == null
                || thumbNailJsonBean.getData().getThumbnailInfo().getUrl() == null) {
            Log.e(TAG, "getThumbnailURL response data invalid.");
            throw new MediaEffectException("getThumbnailURL response data invalid.");
        }
        String url = thumbNailJsonBean.getData().getThumbnailInfo().getUrl();
        int version = thumbNailJsonBean.getData().getVersion();
        if (getThumbNailUrlCallback != null) {
            try {
                getThumbNailUrlCallback.onThumbnailURLQuerySuccess(url, version);
            } catch (RemoteException e) {
                Log.e(TAG, "callback: onThumbnailURLQuerySuccess RemoteException occurs.");
            }
        }
    }

    /**
     * Shared failure sink for the thumbnail path; it only notifies.
     */
    private void queryThumbnailUrlFail(int errorCode) {
        Log.d(TAG, "queryThumbnailUrlFail");
        if (getThumbNailUrlCallback != null) {
            try {
                getThumbNailUrlCallback.onThumbnailURLQueryFail(errorCode);
            } catch (RemoteException e) {
                Log.e(TAG, "mediaEffectCallback.thumbnailURLQueryFail RemoteException");
            }
        }
    }

    /**
     * Clears only the static reference; objects already held elsewhere, including running
     * DownloadThreads, keep their instance.
     */
    public static void releaseInstance() {
        synchronized (ResourceDownloader.class) {
            if (resourceDownloader != null) {
                resourceDownloader = null;
                Log.d(TAG, "ResourceDownloader release");
            }
        }
    }

    /**
     * The flag is set on this instance before it is released, so threads started from it stop at
     * their next read, while later getInstance calls get a new instance whose flag is false.
     */
    public synchronized void cancelDownloading() {
        isDownloadCanceled = true;
        releaseInstance();
    }

    /**
     * Returns true or throws; it never returns false.
     */
    public boolean deleteOriginalFile(String thumbnailName) throws MediaEffectException {
        Log.d(TAG, "deleteOriginalFile");
        SceneResourceEntity sceneResourceEntity = SceneTableOperator.getInstance().queryByKey(thumbnailName);
        if (sceneResourceEntity == null) {
            Log.e(TAG, "The resource not found whose thumbnailName :" + thumbnailName);
            throw new MediaEffectException("deleteOriginalFile sceneResourceEntity is null.");
        }
        String originalResName = sceneResourceEntity.getResourceName();
        // The table row is reset to not-downloaded before the file is removed, so if deletion
        // throws, the row already says the resource must be downloaded again.
        sceneResourceEntity.setThumbnailName(thumbnailName);
        sceneResourceEntity.setResourceName("");
        sceneResourceEntity.setResourceStatus(RESOURCE_STATUS_TO_DOWNLOAD);
        SceneTableOperator.getInstance().insertOrUpdate(sceneResourceEntity);
        StatisticalSceneReplace.reportDelete(thumbnailName);
        deleteOriginalResFile(originalResName);
        return true;
    }

    public void getResourceStatus() throws MediaEffectException {
        Log.d(TAG, "getResourceStatus");
        // An empty table still produces a callback with an empty map; a thumbnail name seen twice
        // keeps the status of the later row.
        Map<String, Integer> resourceIDStatusMap = new HashMap<>();
        List<SceneResourceEntity> sceneResourceEntityList = SceneTableOperator.getInstance().queryAll();
        for (SceneResourceEntity sceneResourceEntity : sceneResourceEntityList) {
            resourceIDStatusMap.put(sceneResourceEntity.getThumbnailName(), sceneResourceEntity.getResourceStatus());
            Log.d(TAG, "getResourceStatus: thumbName: " + sceneResourceEntity.getThumbnailName() +
                    " status: " + sceneResourceEntity.getResourceStatus());
        }
        if (getResourceStatusCallback != null) {
            try {
                getResourceStatusCallback.onGetResourceStatus(resourceIDStatusMap);
            } catch (RemoteException e) {
                Log.e(TAG, "getResourceStatusCallback RemoteException.");
            }
        }
    }

    /**
     * Skips the network when the row is already marked downloaded and reports code 3 instead; a
     * missing row is queried like an undownloaded one.
     */
    public void queryOriginalResURL(final String thuName) throws MediaEffectException {
        Log.d(TAG, "queryOriginalResURL");
        SceneResourceEntity sceneResourceEntity = SceneTableOperator.getInstance().queryByKey(thuName);
        if (sceneResourceEntity == null || sceneResourceEntity.getResourceStatus()
                != RESOURCE_STATUS_DOWNLOADED) {
            queryOriginalResUrlInternal(thuName);
        } else {
            queryOriginalResUrlFail(thuName, DOWNLOAD_ORIGINAL_RES_ERROR_FILE_EXISTS);
        }
    }

    /**
     * Public and without the status check, so calling it directly re-queries even an already
     * downloaded resource.
     */
    public void queryOriginalResUrlInternal(final String thuName) {
        String accountID = SharedPreferencesUtils.getHwAccountId(mContext);
        if (TextUtils.isEmpty(accountID)) {
            Log.e(TAG, "queryOriginalResURL accountId is null.");
            queryOriginalResUrlFail(thuName, HW_ACCOUNT_ID_GET_FAILURE);
        } else {
            GetFullResEntity getFullResEntity = new GetFullResEntity();
            getFullResEntity.setResourceType(RESOURCE_TYPE);
            getFullResEntity.setThumbnailFileName(thuName);
            getFullResEntity.setHwAccountId(accountID);
            // The request is asynchronous: its callbacks run later and lead to a download on
            // success.
            int requestResult = HwVoipManager.getInstance().getFullResURL(null,
                    getFullResEntity, new IResponseCallback() {
                        @Override
                        public void onRequestFailure(int statuscode, Object response) {
                            Log.e(TAG, "queryOriginalResURL Failure! " +
                                    "statusCode: " + statuscode + " response body: "
                                    + MoreStrings.toSafeString(String.valueOf(response)));
                            queryOriginalResUrlFail(thuName, DOWNLOAD_ORIGINAL_RES_ERROR_GET_URL_FAILURE);
                        }

                        @Override
                        public void onRequestSuccess(int statuscode, Object response) {
                            Log.d(TAG, "queryOriginalResURL Success! response body: "
                                    + MoreStrings.toSafeString(String.valueOf(response)));
                            // Only a 200 reply with a body is parsed.
                            if (response != null && statuscode == RESPONSE_OK) {
                                queryOriginalResURLSuccess(String.valueOf(response), thuName);
                            }
                        }
                    });
            // A nonzero return means the request was not sent, so no callback will follow and
            // failure is reported here.
            if (requestResult != 0) {
                Log.e(TAG, "queryOriginalResURL fail requestResult: " + requestResult);
                queryOriginalResUrlFail(thuName, DOWNLOAD_ORIGINAL_RES_ERROR_GET_URL_FAILURE);
            }
        }
    }

    /**
     * The version is sent to the server, whose reply may say no update is needed.
     */
    public void queryThumbnailURL(int version) throws MediaEffectException {
        Log.d(TAG, "queryThumbnailURL");
        String accountID = SharedPreferencesUtils.getHwAccountId(mContext);
        if (TextUtils.isEmpty(accountID)) {
            Log.e(TAG, "queryThumbnailURL accountId is null.");
            queryThumbnailUrlFail(HW_ACCOUNT_ID_GET_FAILURE);
        } else {
            final GetThumbNailEntity getThumbNailEntity = new GetThumbNailEntity();
            Log.d(TAG, "thumbnail version: " + version);
            getThumbNailEntity.setResourceType(RESOURCE_TYPE);
            getThumbNailEntity.setVersionId(version);
            getThumbNailEntity.setHwAccountId(accountID);
            // Checked after the request entity is built; code 6 is reported and nothing is sent.
            if (HwVoipManager.getInstance() == null) {
                queryThumbnailUrlFail(GET_THUMBNAIL_HWVOIPMANAGER_NOT_INIT);
                return;
            }
            int requestResult = HwVoipManager.getInstance().getThumbnailURL(null,
                    getThumbNailEntity, new IResponseCallback() {
                        @Override
                        public void onRequestFailure(int statuscode, Object response) {
                            Log.e(TAG, "queryThumbnailURL fail " +
                                    "statuscode: " + statuscode + " response: "
                                    + MoreStrings.toSafeString(String.valueOf(response)));
                            queryThumbnailUrlFail(GET_THUMBNAIL_URL_GET_URL_FAILURE);
                        }

                        @Override
                        public void onRequestSuccess(int statuscode, Object response) {
                            Log.d(TAG, "queryThumbnailURL Success! response body: "
                                    + MoreStrings.toSafeString(String.valueOf(response)));
                            // Parsing errors from queryThumbnailURLSuccess are turned into code 4
                            // here so the exception never escapes the response callback.
                            if (response != null && statuscode == RESPONSE_OK) {
                                try {
                                    queryThumbnailURLSuccess(String.valueOf(response));
                                } catch (MediaEffectException e) {
                                    Log.e(TAG, "queryThumbnailURL MediaEffectException! " + e);
                                    queryThumbnailUrlFail(GET_THUMBNAIL_URL_GET_URL_FAILURE);
                                }
                            }
                        }
                    });
            // A nonzero return means no response callback will arrive.
            if (requestResult != 0) {
                Log.e(TAG, "getThumbnailURL fail requestResult: " + requestResult);
                queryThumbnailUrlFail(GET_THUMBNAIL_URL_GET_URL_FAILURE);
            }
        }
    }

    /**
     * Replacing a callback affects events that happen later, including those from downloads
     * already running on this instance.
     */
    public void setDownLoadOriginalResCallback(IDownLoadOriginResCallback callback) {
        this.downLoadOriginalResCallback = callback;
    }

    public void setGetResourceStatusCallback(IGetResourceStatusCallback callback) {
        this.getResourceStatusCallback = callback;
    }

    public void setGetThumbNailURLCallback(IGetThumbNailURLCallback callback) {
        this.getThumbNailUrlCallback = callback;
    }

    /**
     * Makes the table match thumbList: rows absent from it lose their file and row, names new to
     * it get not-downloaded rows, and names already present keep their status; an empty list
     * removes every row, a null list changes nothing.
     */
    public void updateThumbnails(List<String> thumbList) throws MediaEffectException {
        Log.d(TAG, "updateThumbnails :" + thumbList);
        if (thumbList == null) {
            return;
        }
        List<SceneResourceEntity> sceneResourceEntityList = SceneTableOperator.getInstance().queryAll();
        List<String> nameList = new ArrayList<>();
        List<String> needDeleteList = new ArrayList<>();
        List<SceneResourceEntity> needInsertList = new ArrayList<>();
        // List.contains is a linear scan, so this costs table size times list size comparisons.
        for (SceneResourceEntity dbEntity : sceneResourceEntityList) {
            nameList.add(dbEntity.getThumbnailName());
            // Entries no longer in the server list lose their downloaded file first.
            // deleteOriginalResFile throws when the file is absent or the name is empty; that is
            // only logged, so the update still goes on.
            if (!thumbList.contains(dbEntity.getThumbnailName())) {
                needDeleteList.add(dbEntity.getThumbnailName());
                try {
                    deleteOriginalResFile(dbEntity.getResourceName());
                } catch (MediaEffectException e) {
                    Log.e(TAG, "updateThumbnails deleteOriginalResFile MediaEffectException " + e);
                }
            }
        }
        // A new name appearing twice in thumbList is added to the insert list twice.
        for (String name : thumbList) {
            Log.d(TAG, "thumbList itemName: " + name);
            if (!nameList.contains(name)) {
                SceneResourceEntity sceneResourceEntity = new SceneResourceEntity();
                sceneResourceEntity.setThumbnailName(name);
                sceneResourceEntity.setResourceStatus(RESOURCE_STATUS_TO_DOWNLOAD);
                needInsertList.add(sceneResourceEntity);
            }
        }
        Log.e(TAG, "query all resource information after updateThumbnails and before insert new");
        // Inserts run before deletes; the two key sets never overlap, since deleted names are
        // absent from thumbList and inserted ones absent from the table.
        SceneTableOperator.getInstance().batchInsert(needInsertList);
        Log.e(TAG, "query all resource information after updateThumbnails and after insert new");
        SceneTableOperator.getInstance().deleteByKeyList(needDeleteList);
    }

    /**
     * Inner class, so it uses the context, callbacks and cancel flag of the instance that started
     * it.
     */
    public class DownloadThread extends Thread {
        private final String tag = TAG + DownloadThread.class.getSimpleName();

        private String resUrl;
        private String originalResFileName;
        private String thumbnailName;

        public DownloadThread(String resUrl, String originalResFileName, String thumbnailName) {
            this.resUrl = resUrl;
            this.originalResFileName = originalResFileName;
            this.thumbnailName = thumbnailName;
        }

        /**
         * All exceptions propagate to run, which turns them into a failure report and removes the
         * partial file.
         */
        private void downloadRes() throws FileNotFoundException, MalformedURLException, IOException, MediaEffectException {
            URL url = new URL(resUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                conn.setConnectTimeout(CONNECTION_TIME_OUT);
                conn.setReadTimeout(CONNECTION_TIME_OUT);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                // getContentLength is -1 when the length is unknown, which the check below treats
                // as failure just like a non-200 code.
                int totalSize = conn.getContentLength();
                if (conn.getResponseCode() != RESPONSE_OK || totalSize <= 0) {
                    Log.e(tag, "getResponseCode fail, conn.getResponseCode == " + conn.getResponseCode());
                    onDownloadOriginalResFileFailure(thumbnailName, originalResFileName);
                    return;
                }
                // The file is opened for writing only after the response checks pass, so an early
                // failure leaves any earlier file of that name alone until the failure handler
                // deletes it.
                File file = ResourceFileUtil.getOriginalResourceFile(mContext, originalResFileName);
                int downloadSize = DOWNLOAD_BUFFER_OFFSET_ZERO;
                int lastProgressStatus = DOWNLOAD_BUFFER_OFFSET_ZERO;
                try (BufferedInputStream bin = new BufferedInputStream(conn.getInputStream());
                     FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
                    while (true) {
                        int readSize = bin.read(buffer);
                        // End of stream is the only path to success; the success handler runs
                        // before the streams are closed at the end of the try block.
                        if (readSize == INVALID_SIZE) {
                            onDownloadOriginalResFileSuccess(thumbnailName, originalResFileName);
                            break;
                        }
                        // Checked after a read but before writing it, so a cancel removes the
                        // partial file and ends the loop with no success or failure callback.
                        if (isDownloadCanceled) {
                            Log.w(tag, "download cancel start.");
                            deleteOriginalResFile(originalResFileName);
                            Log.w(tag, "download canceled success, return;.");
                            break;
                        }
                        downloadSize += readSize;
                        fos.write(buffer, DOWNLOAD_BUFFER_OFFSET_ZERO, readSize);
                        // report progress each time another slice of the total size has been written
                        if (downloadSize > (totalSize / DOWNLOAD_PROGRESS_SLICE_SIZE) * lastProgressStatus) {
                            onDownloadProgressUpdate(thumbnailName, downloadSize / (double) totalSize);
                            // Each report moves the threshold up one slice, so a single read
                            // reports at most once even if it crosses several slices.
                            lastProgressStatus++;
                        }
                    }
                }
            } finally {
                // Runs on every exit, including early returns and exceptions, so the connection is
                // always released.
                conn.disconnect();
            }
        }

        @Override
        public void run() {
            // These early exits send no callback and create no file.
            if (TextUtils.isEmpty(resUrl)) {
                Log.e(tag, "resource URL is empty.");
                return;
            }
            if (mContext == null) {
                Log.e(tag, "mContext is null.");
                return;
            }
            try {
                // Both catch branches report failure with code 2 and delete the partial file; they
                // differ only in the log text.
                downloadRes();
            } catch (FileNotFoundException | MalformedURLException | MediaEffectException e) {
                Log.e(tag, "download failed, " + e.getClass().getSimpleName());
                onDownloadOriginalResFileFailure(thumbnailName, originalResFileName);
            } catch (IOException e) {
                Log.e(tag, "download failed, IOException");
                onDownloadOriginalResFileFailure(thumbnailName, originalResFileName);
            }
        }
    }
}
