/*
 * Downloads one cloud resource package, unpacks it and syncs its contents into the local database,
 * reporting progress and outcome to an IDownloadListener. executeDownload validates the request,
 * derives a DownloadInfo and hands it to FileDownloadCommon with this object as stop strategy. On
 * success the SHA-256 digest is checked, the outer zip unpacked, the bundled <resId>.json read and
 * matched against the requested id and version, and the inner <resId>.zip unpacked.
 * Single-resource rows are then updated, inserted or deleted to match the json, rolled back if a
 * write fails, and the package row gets the new path.
 */
package com.huawei.ids.pdk.dao;

import android.text.TextUtils;

import com.huawei.hiai.pdk.unifiedaccess.HttpUtil;
import com.huawei.ids.pdk.common.FileDownloadCommon;
import com.huawei.ids.pdk.databean.cloud.CloudResMetaData;
import com.huawei.ids.pdk.databean.cloud.CloudResPackJsonInfo;
import com.huawei.ids.pdk.databean.cloud.CloudResPackSingleResponse;
import com.huawei.ids.pdk.databean.local.LocalResPackInfo;
import com.huawei.ids.pdk.databean.local.LocalSingleResInfo;
import com.huawei.ids.pdk.operator.IDownloadListener;
import com.huawei.ids.pdk.util.FileUtil;
import com.huawei.ids.pdk.util.GsonUtil;
import com.huawei.ids.pdk.util.IdsLog;
import com.huawei.ids.pdk.util.ZipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

public class CloudResDownloadDao implements FileDownloadCommon.IStopDownloadStrategy {
    /**
     * Status values for callback: 0 reports success with the destination directory, 1 a failure
     * with code and message, and any other value progress.
     */
    private static final int DOWNLOAD_STATUS_ERROR = 1;
    private static final int DOWNLOAD_STATUS_LOADING = 2;
    private static final int DOWNLOAD_STATUS_SUCCESS = 0;
    /**
     * Matches the factor parseDownloadInfo applies to the resource size when setting the expected
     * maximum download size.
     */
    private static final int EXPECT_DOWNLOAD_SIZE_MULTIPLE = 2;
    /**
     * A resId containing this sequence is rejected, because the resId is joined into the
     * destination directory and the json and zip paths.
     */
    private static final String PATH_INVALID_STR = "../";
    private static final String TAG = "CloudResDownloadDao";
    /**
     * Set by pause() and stop() and read through needPause() and needStop() by the
     * FileDownloadCommon this object is handed to; nothing here resets them.
     */
    private boolean isNeedPause = false;
    private boolean isNeedStop = false;
    /**
     * Built by parseDownloadInfo; every later step and the success callback read its destination
     * directory, so it must be set before the download starts.
     */
    private FileDownloadCommon.DownloadInfo mDownloadInfo;
    private final IDownloadListener mDownloadListener;
    private final ResourceDownloadInfo mResourceDownloadInfo;

    /**
     * Copy of a cloud single-package response plus the local settings the download needs: the root
     * destination directory, the directory of an already present copy, and a network type.
     */
    public static class ResourceDownloadInfo extends CloudResPackSingleResponse {
        private String mDestFileDir;
        private String mExistedFileDir;
        private int mNetworkType;

        public ResourceDownloadInfo(CloudResPackSingleResponse cloudResPackSingleResponse) {
            // A null response leaves all copied fields at their defaults.
            if (cloudResPackSingleResponse != null) {
                this.mResId = cloudResPackSingleResponse.getResId();
                this.mResVersion = cloudResPackSingleResponse.getResVersion();
                this.mDomain = cloudResPackSingleResponse.getDomain();
                this.mResSize = cloudResPackSingleResponse.getResSize();
                this.mResUrl = cloudResPackSingleResponse.getResUrl();
                this.mResDigest = cloudResPackSingleResponse.getResDigest();
                this.mAppCustom = cloudResPackSingleResponse.getAppCustom();
                this.mSupportSub = cloudResPackSingleResponse.isSupportSub();
                this.mSubResName = cloudResPackSingleResponse.getSubResName();
                this.mSubResVersion = cloudResPackSingleResponse.getSubResVersion();
            }
        }

        public String getDestFileDir() {
            return this.mDestFileDir;
        }

        public String getExistedFileDir() {
            return this.mExistedFileDir;
        }

        public int getNetworkType() {
            return this.mNetworkType;
        }

        public void setDestFileDir(String str) {
            this.mDestFileDir = str;
        }

        public void setExistedFileDir(String str) {
            this.mExistedFileDir = str;
        }

        public void setNetworkType(int networkType) {
            this.mNetworkType = networkType;
        }
    }

    public CloudResDownloadDao(ResourceDownloadInfo resourceDownloadInfo, IDownloadListener iDownloadListener) {
        this.mResourceDownloadInfo = resourceDownloadInfo;
        this.mDownloadListener = iDownloadListener;
    }

    /**
     * Routes a result to the listener by status. With status 0 code and message are ignored and
     * the listener gets the resource id and mDownloadInfo's destination directory, so success may
     * only be reported after parseDownloadInfo; with any status other than 0 or 1, code is passed
     * on as the progress value. A null listener only logs.
     */
    private void callback(int status, int code, String message) {
        IDownloadListener iDownloadListener = this.mDownloadListener;
        if (iDownloadListener == null) {
            IdsLog.w(TAG, "dispatcherListener is null,no need to callback.");
        } else if (status == 0) {
            iDownloadListener.onDownloadSuccess(this.mResourceDownloadInfo.getResId(), this.mDownloadInfo.getDestFileDir());
        } else if (status == 1) {
            iDownloadListener.onDownloadFailed(code, message);
        } else {
            iDownloadListener.onDownloading(code);
        }
    }

    /**
     * Accepts the unpacked json only if both its resId and its version equal those of the
     * requested resource.
     */
    private boolean checkCloudJson(CloudResPackJsonInfo cloudResPackJsonInfo) {
        if (!this.mResourceDownloadInfo.getResId().equals(cloudResPackJsonInfo.getResId())) {
            return false;
        }
        return this.mResourceDownloadInfo.getResVersion().equals(cloudResPackJsonInfo.getVersion());
    }

    /**
     * Parses the buffer's text into a CloudResPackJsonInfo through GsonUtil; a null buffer gives
     * an empty result without a parse attempt.
     */
    public static Optional<CloudResPackJsonInfo> convertResJsonToResObject(StringBuffer stringBuffer) {
        IdsLog.i(TAG, "convertResJsonToResObject");
        if (stringBuffer == null) {
            IdsLog.e(TAG, "stringBuffer is null");
            return Optional.empty();
        }
        return GsonUtil.parseStrToObject(stringBuffer.toString(), CloudResPackJsonInfo.class);
    }

    /**
     * Deletes the database rows of the given local entries; after updateSingleResInfoToDb the list
     * holds only entries whose originId no longer appears in the cloud metadata.
     */
    private void deleteSurplus(List<LocalSingleResInfo> list) {
        IdsLog.i(TAG, "deleteSurplus:" + list.size());
        for (LocalSingleResInfo localSingleResInfo : list) {
            LocalSingleResInfoDao.getInstance().deleteSingleResInfo(localSingleResInfo.getResId(), localSingleResInfo.getOriginId());
        }
    }

    /**
     * An empty path is only logged; any other path is passed to FileUtil.deleteFile.
     */
    private void deleteUnusedResourceFile(String str) {
        if (TextUtils.isEmpty(str)) {
            IdsLog.d(TAG, "deleteOldModelFile, invalid modelPath");
        } else {
            FileUtil.deleteFile(str);
        }
    }

    /**
     * Runs the post-download steps strictly in order, each relying on files the previous one put
     * into the destination directory: digest check, outer unzip, json parse, inner unzip, database
     * update. A null file counts as a digest failure.
     */
    private void handleDownloadSuccess(File file) {
        IdsLog.i(TAG, "handleDownloadSuccess");
        if (file == null || !FileUtil.checkFileSha256(file.getPath(), this.mResourceDownloadInfo.getResDigest())) {
            callback(1, -405, "File digest check error");
        } else if (!unZipOuterFile(file)) {
            callback(1, -406, "Unzip outer file error");
        } else {
            Optional<CloudResPackJsonInfo> parseCloudJson = parseCloudJson();
            // parseCloudJson has already sent the failure callback, so returning here avoids a
            // second one.
            if (!parseCloudJson.isPresent()) {
                return;
            }
            if (!unZipInnerFile()) {
                callback(1, -406, "Unzip inner file error");
            } else if (updateResInfoToDb(parseCloudJson.get())) {
                // Success is reported only after the database update succeeded.
                callback(0, 0, null);
            } else {
                callback(1, -601, "Update the database data error");
            }
        }
    }

    /**
     * Reads the unpacked json and checks it in three stages, each failing with -407 and its own
     * message: present, content valid by checkValueValid, and same resId and version as requested.
     */
    private Optional<CloudResPackJsonInfo> parseCloudJson() {
        IdsLog.i(TAG, "parseCloudJson");
        Optional<CloudResPackJsonInfo> parseJsonFile = parseJsonFile();
        if (!parseJsonFile.isPresent()) {
            callback(1, -407, "Cloud Json file is not present");
            return Optional.empty();
        }
        CloudResPackJsonInfo cloudResPackJsonInfo = parseJsonFile.get();
        if (!cloudResPackJsonInfo.checkValueValid()) {
            callback(1, -407, "check the json content invalid");
            return Optional.empty();
        } else if (!checkCloudJson(cloudResPackJsonInfo)) {
            callback(1, -407, "ResId is not the same an request");
            return Optional.empty();
        } else {
            return parseJsonFile;
        }
    }

    /**
     * Returns false for an empty resId or one containing "../"; otherwise fills mDownloadInfo and
     * returns true.
     */
    private boolean parseDownloadInfo() {
        String resId = this.mResourceDownloadInfo.getResId();
        if (TextUtils.isEmpty(resId) || resId.contains(PATH_INVALID_STR)) {
            return false;
        }
        FileDownloadCommon.DownloadInfo downloadInfo = new FileDownloadCommon.DownloadInfo();
        this.mDownloadInfo = downloadInfo;
        // The downloaded file is named by the resId's hash code, e.g. a hash of 12345 gives
        // "12345.zip"; a negative hash keeps its minus sign.
        downloadInfo.setDestFileName(resId.hashCode() + ".zip");
        this.mDownloadInfo.setUrl(this.mResourceDownloadInfo.getResUrl());
        // The expected maximum is twice the declared size, capped at Integer.MAX_VALUE: 1073741823
        // is the largest int whose double still fits, so 500 gives 1000 while 1073741824 gives
        // 2147483647.
        long intValue = this.mResourceDownloadInfo.getResSize().intValue();
        if (intValue <= 1073741823) {
            this.mDownloadInfo.setExpectMaxSize(intValue * 2);
        } else {
            this.mDownloadInfo.setExpectMaxSize(2147483647L);
        }
        // The new copy goes to the other of the two subdirectories: if the existing directory
        // contains "path2/" the destination is <dest>path1/<resId>/, otherwise, including when no
        // existing directory is given, <dest>path2/<resId>/.
        String existedFileDir = this.mResourceDownloadInfo.getExistedFileDir();
        if (TextUtils.isEmpty(existedFileDir) || !existedFileDir.contains("path2/")) {
            this.mDownloadInfo.setDestFileDir(this.mResourceDownloadInfo.getDestFileDir() + "path2/" + resId + "/");
        } else {
            this.mDownloadInfo.setDestFileDir(this.mResourceDownloadInfo.getDestFileDir() + "path1/" + resId + "/");
        }
        return true;
    }

    /**
     * Expects <destDir><resId>.json to have been unpacked from the outer zip; the file is deleted
     * once its text has been read and before parsing, so it is gone even when parsing fails.
     */
    private Optional<CloudResPackJsonInfo> parseJsonFile() {
        IdsLog.i(TAG, "parseJsonFile");
        String str = this.mDownloadInfo.getDestFileDir() + this.mResourceDownloadInfo.getResId() + ".json";
        File file = new File(str);
        if (!file.exists()) {
            IdsLog.e(TAG, "jsonFile not exist");
            return Optional.empty();
        }
        Optional<String> jsonFileContent = FileUtil.getJsonFileContent(file);
        if (!jsonFileContent.isPresent()) {
            IdsLog.e(TAG, "jsonFileContentOptional is null");
            return Optional.empty();
        }
        IdsLog.i(TAG, "delete json file result:" + file.delete());
        return convertResJsonToResObject(new StringBuffer(jsonFileContent.get()));
    }

    /**
     * Rolls back a failed update: writes every backed-up entry over its row again and deletes the
     * rows inserted under the new originIds.
     */
    private void recoverData(List<LocalSingleResInfo> list, List<String> newOriginIds, String resId) {
        IdsLog.i(TAG, "recoverData");
        for (LocalSingleResInfo localSingleResInfo : list) {
            LocalSingleResInfoDao.getInstance().updateSingleResInfo(localSingleResInfo);
        }
        for (String originId : newOriginIds) {
            LocalSingleResInfoDao.getInstance().deleteSingleResInfo(resId, originId);
        }
    }

    /**
     * Expects <destDir><resId>.zip from the outer zip and unpacks it into the same destination
     * directory.
     */
    private boolean unZipInnerFile() {
        IdsLog.i(TAG, "unZipInnerFile");
        String str = this.mDownloadInfo.getDestFileDir() + this.mResourceDownloadInfo.getResId() + ".zip";
        if (!new File(str).exists()) {
            IdsLog.e(TAG, "zipFile not exist");
            return false;
        } else if (!ZipUtil.unZipFileAndDelete(str, this.mDownloadInfo.getDestFileDir())) {
            IdsLog.e(TAG, "handleDownloadSuccess, unzipFile is failed");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Unpacks the downloaded file into the destination directory, which must yield the json and
     * inner zip read next.
     */
    private boolean unZipOuterFile(File file) {
        IdsLog.i(TAG, "unZipOuterFile");
        if (!ZipUtil.unZipFileAndDelete(file.getPath(), this.mDownloadInfo.getDestFileDir())) {
            IdsLog.e(TAG, "handleDownloadSuccess, unzipFile is failed");
            return false;
        }
        return true;
    }

    /**
     * Needs an existing package row for the resId; without one nothing is written and false is
     * returned.
     */
    private boolean updateResInfoToDb(CloudResPackJsonInfo cloudResPackJsonInfo) {
        IdsLog.i(TAG, "updateResInfoToDb");
        Optional<LocalResPackInfo> queryResPackageInfo = LocalResPackInfoDao.getInstance().queryResPackageInfo(cloudResPackJsonInfo.getResId());
        if (!queryResPackageInfo.isPresent()) {
            return false;
        }
        LocalResPackInfo localResPackInfo = queryResPackageInfo.get();
        List<LocalSingleResInfo> querySingleResInfo = LocalSingleResInfoDao.getInstance().querySingleResInfo(cloudResPackJsonInfo.getResId());
        // Collections.copy needs a destination at least as long as the source, hence the list of
        // nulls of the same size; the backup keeps the original entries because
        // updateSingleResInfoToDb removes matched entries from querySingleResInfo.
        ArrayList backupList = new ArrayList(Arrays.asList(new LocalSingleResInfo[querySingleResInfo.size()]));
        Collections.copy(backupList, querySingleResInfo);
        ArrayList<String> newOriginIds = new ArrayList<>();
        if (!updateSingleResInfoToDb(querySingleResInfo, cloudResPackJsonInfo, newOriginIds)) {
            recoverData(backupList, newOriginIds, cloudResPackJsonInfo.getResId());
            return false;
        }
        // The package row is changed only after all single entries were written, and leftover
        // local entries are deleted last.
        LocalResPackInfo.updateFromCloud(localResPackInfo, cloudResPackJsonInfo);
        localResPackInfo.setResPackagePath(this.mDownloadInfo.getDestFileDir());
        LocalResPackInfoDao.getInstance().updateResPackInfo(localResPackInfo);
        deleteSurplus(querySingleResInfo);
        return true;
    }

    /**
     * For each cloud metadata entry, removes every local entry with the same originId from list,
     * then writes a fresh entry whose path is the destination directory plus the metadata's
     * relative path: an update when a match was found, otherwise an insert. Example: local A and B
     * with cloud B and C updates B, inserts C, leaves newOriginIds [C] and list [A].
     */
    private boolean updateSingleResInfoToDb(List<LocalSingleResInfo> list, CloudResPackJsonInfo cloudResPackJsonInfo, List<String> newOriginIds) {
        IdsLog.i(TAG, "updateSingleResInfoToDb");
        List<CloudResMetaData> resMetaData = cloudResPackJsonInfo.getResMetaData();
        for (int i = 0; i < resMetaData.size(); i++) {
            CloudResMetaData cloudResMetaData = resMetaData.get(i);
            Iterator<LocalSingleResInfo> it = list.iterator();
            CloudResMetaData existedCloudResMetaData = null;
            while (it.hasNext()) {
                if (cloudResMetaData.getOriginId().equals(it.next().getOriginId())) {
                    it.remove();
                    existedCloudResMetaData = cloudResMetaData;
                }
            }
            LocalSingleResInfo parseFromCloud = LocalSingleResInfo.parseFromCloud(cloudResPackJsonInfo, cloudResMetaData);
            parseFromCloud.setResPath(this.mDownloadInfo.getDestFileDir() + cloudResMetaData.getResPath());
            long updateSingleResInfo;
            if (existedCloudResMetaData != null) {
                IdsLog.d(TAG, "existedCloudResMetaData update:" + cloudResMetaData.getOriginId());
                updateSingleResInfo = LocalSingleResInfoDao.getInstance().updateSingleResInfo(parseFromCloud);
            } else {
                IdsLog.d(TAG, "newCloudResMetaData update:" + cloudResMetaData.getOriginId());
                updateSingleResInfo = LocalSingleResInfoDao.getInstance().insertSingleResInfo(parseFromCloud);
                // Recorded before the result check, so an insert that failed is still included in
                // the rollback's deletes.
                newOriginIds.add(cloudResMetaData.getOriginId());
            }
            // A result of -1 stops at the first failed write; rows written earlier are left for
            // the caller to roll back.
            if (-1 == updateSingleResInfo) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks run in order, each failing with its own code: a null resource info gives -408, a URL
     * rejected by HttpUtil.urlBasicValid gives -409, and an invalid resId gives -301.
     */
    public void executeDownload() {
        IdsLog.i(TAG, "executeDownload called");
        if (this.mResourceDownloadInfo == null) {
            callback(1, -408, "mResourceDownloadInfo is invalid.");
        } else if (!HttpUtil.urlBasicValid(this.mResourceDownloadInfo.getResUrl())) {
            callback(1, -409, "Url is invalid.");
        } else if (!parseDownloadInfo()) {
            callback(1, -301, "invalid resId");
        } else {
            // FileDownloadCommon reports through the listener below and gets this object as stop
            // strategy, so the flags set by pause() and stop() are visible to it through
            // needPause() and needStop().
            new FileDownloadCommon(this.mDownloadInfo, new FileDownloadCommon.IOnDownloadListener() {
                public void onDownloadFailed(int errorCode, String message) {
                    CloudResDownloadDao.this.callback(1, errorCode, message);
                }

                public void onDownloadSuccess(File file) {
                    CloudResDownloadDao.this.handleDownloadSuccess(file);
                }

                public void onDownloading(int progress) {
                    // Progress travels as the code argument with status 2.
                    CloudResDownloadDao.this.callback(2, progress, (String) null);
                }
            }, this).download();
        }
    }

    public boolean needPause() {
        return this.isNeedPause;
    }

    public boolean needStop() {
        return this.isNeedStop;
    }

    /**
     * Only sets the flag; the downloader reads it through needPause().
     */
    public void pause() {
        IdsLog.i(TAG, "pause is called.");
        this.isNeedPause = true;
    }

    /**
     * Only sets the flag; the downloader reads it through needStop().
     */
    public void stop() {
        IdsLog.i(TAG, "stop is called.");
        this.isNeedStop = true;
    }
}
