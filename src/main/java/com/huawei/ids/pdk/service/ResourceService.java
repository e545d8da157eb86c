/*
 * Coordinates resource packages between local database records, a cloud query service and
 * background downloads, exposed through one lazily created instance. queryCloudResPackInfo turns
 * caller requests into local records, inserting new ones. It skips records queried recently, sends
 * the rest to the cloud in batches, and merges newer cloud versions back into the database and
 * into the returned list. downloadResource needs cloud info stored by an earlier query, then
 * registers a download in a shared concurrent map that pause, stop and the download callbacks all
 * clear. The storage root is the path given to setResourceBasePath, or the app files directory
 * plus a fixed subfolder when none is set.
 */
package com.huawei.ids.pdk.service;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiai.cloudpdk.utils.ThreadPoolManager;
import com.huawei.ids.pdk.dao.CloudDataDao;
import com.huawei.ids.pdk.dao.CloudResDownloadDao;
import com.huawei.ids.pdk.dao.CloudResDownloadDao.ResourceDownloadInfo;
import com.huawei.ids.pdk.dao.LocalResPackInfoDao;
import com.huawei.ids.pdk.dao.LocalSingleResInfoDao;
import com.huawei.ids.pdk.databean.cloud.CloudResPackBatchRequest;
import com.huawei.ids.pdk.databean.cloud.CloudResPackBatchResponse;
import com.huawei.ids.pdk.databean.cloud.CloudResPackSingleResponse;
import com.huawei.ids.pdk.databean.local.LocalResPackInfo;
import com.huawei.ids.pdk.databean.local.LocalSingleResInfo;
import com.huawei.ids.pdk.databean.outer.ResPackInfo;
import com.huawei.ids.pdk.operator.IDownloadListener;
import com.huawei.ids.pdk.operator.QueryCloudResPackResponse;
import com.huawei.ids.pdk.util.EnvironmentUtil;
import com.huawei.ids.pdk.util.FileUtil;
import com.huawei.ids.pdk.util.GsonUtil;
import com.huawei.ids.pdk.util.IdsLog;
import com.huawei.ids.pdk.util.ParamCheckUtil;
import com.huawei.ids.pdk.util.RequestUtil;
import com.huawei.ids.pdk.util.ResourceVersionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ResourceService类
 */
public class ResourceService {
    private static final String TAG = "ResourceService";

    private static final int DOWNLOAD_MAP_INIT_SIZE = 16;

    /**
     * Appended to the app files directory when no base path has been set; the leading and trailing
     * slashes let it be joined directly with getFilesDir() and with the cache subpaths.
     */
    private static final String RESOURCE_ROOT_PATH = "/idsResources/";

    /**
     * Keyed by resource id and holding at most one active download per id. An entry lives from its
     * reservation in downloadAsync until success, failure, pause or stop removes it. The download
     * callbacks run on pool threads, so the map must tolerate concurrent access.
     */
    private final ConcurrentHashMap<String, CloudResDownloadDao> mDownloadingMap =
            new ConcurrentHashMap<>(DOWNLOAD_MAP_INIT_SIZE);

    private final LocalSingleResInfoDao mSingleResInfoDao;

    private final LocalResPackInfoDao mLocalResPackInfoDao;

    /**
     * Null means the default directory from getResDestDir is used. A set value is joined to
     * relative paths by plain string concatenation, so it should end with a separator.
     */
    private String mResourceBasePath;

    /**
     * The JVM initializes this holder class only on the first getInstance call, and class
     * initialization runs once and is thread-safe, so creation is lazy without explicit locking.
     */
    public static class SingletonHolder {
        // 单例内部类
        private static final ResourceService INSTANCE = new ResourceService();

        private SingletonHolder() {
        }
    }

    private ResourceService() {
        mSingleResInfoDao = LocalSingleResInfoDao.getInstance();
        mLocalResPackInfoDao = LocalResPackInfoDao.getInstance();
    }

    /**
     * query single resource info
     *
     * @param resId       resource id
     * @param subResName sub resource name
     * @return {@link Optional < LocalSingleResInfo >}
     */
    public Optional<LocalSingleResInfo> querySingleResInfo(String resId, String subResName) {
        return mSingleResInfoDao.querySingleResInfo(resId, subResName);
    }

    /**
     * query single resource info
     *
     * @param resId resource id
     * @return {@link List < LocalSingleResInfo >}
     */
    public List<LocalSingleResInfo> querySingleResInfo(String resId) {
        return mSingleResInfoDao.querySingleResInfo(resId);
    }

    /**
     * query cloud resource package info
     *
     * @param infoListForQuery info list for query
     * @param responseList     response list
     * @return result code
     */
    private int queryCloudResPackInfoImpl(List<LocalResPackInfo> infoListForQuery,
            List<CloudResPackSingleResponse> responseList) {
        // Converts the local records into one or more batch requests. A null result is treated as
        // failure (-1), while an empty list means nothing needs asking and counts as success (0).
        List<CloudResPackBatchRequest> cloudResPackBatchReqList =
                RequestUtil.getResPackRequestByResPackInfoList(infoListForQuery);
        if (cloudResPackBatchReqList == null) {
            IdsLog.e(TAG, "cloudResPackBatchReqList is null");
            return -1;
        }
        if (cloudResPackBatchReqList.isEmpty()) {
            IdsLog.i(TAG, "no need to query cloud");
            return 0;
        }
        // The list is non-empty here, so the loop always overwrites this -1 at least once.
        int queryResult = -1;
        for (CloudResPackBatchRequest singleBatchRequest : cloudResPackBatchReqList) {
            queryResult = queryResPackOneBatch(singleBatchRequest, responseList);
            // Stops at the first failing batch and returns its code. Responses already added by
            // earlier batches stay in responseList, and the caller still applies them.
            if (queryResult != 0) {
                IdsLog.e(TAG, "query res pack one batch failed, retCode is: " + queryResult);
                break;
            }
        }
        return queryResult;
    }

    /**
     * add query info with local info
     *
     * @param infoListForQuery info list for query
     * @param resPackInfo      resource package info
     * @param versionMap       version map
     * @param localResPackInfo local resource package info
     * @param queryResultList  query result list
     */
    private void addQueryInfoWithLocalInfo(List<LocalResPackInfo> infoListForQuery, ResPackInfo resPackInfo,
            Map<String, String> versionMap, LocalResPackInfo localResPackInfo, List<ResPackInfo> queryResultList) {
        // A request that does not match the stored record is dropped entirely, so it gets no
        // versionMap entry and no result.
        if (!localResPackInfo.checkValidWithRequestInfo(resPackInfo)) {
            IdsLog.e(TAG, "new requestInfo is not valid with local info, skip it");
            return;
        }
        // The request's scope is merged and persisted before the expiry check, so it is saved even
        // when the cloud query is then skipped.
        localResPackInfo.updateScopeByRequest(resPackInfo);
        mLocalResPackInfoDao.updateResPackInfo(localResPackInfo);
        // Within the query interval no cloud call is made. If cloud info from an earlier query is
        // cached, the result is rebuilt from it; otherwise the request yields nothing.
        if (!localResPackInfo.checkLastQueryExpired()) {
            if (TextUtils.isEmpty(localResPackInfo.getCloudJsonInfo())) {
                IdsLog.i(TAG, "queried within 24 hours and no new version, skip");
                return;
            } else {
                IdsLog.i(TAG, "have new version info in local");
                getResPackInfoWithLocalInfoAndCloudJsonStr(localResPackInfo, localResPackInfo.getCloudJsonInfo())
                        .ifPresent(queryResultList::add);
                return;
            }
        }
        // The stored version is raised to the requested one unless checkHigherVersionEqual accepts
        // the local version against it. The version left here becomes the baseline in versionMap.
        if (!ResourceVersionUtil.checkHigherVersionEqual(localResPackInfo.getVersion(), resPackInfo.getResVersion())) {
            localResPackInfo.setVersion(resPackInfo.getResVersion());
        }
        // checkNeedUpdateResource later reads this baseline by resId to decide whether a cloud
        // response is newer.
        versionMap.put(resPackInfo.getResId(), localResPackInfo.getVersion());
        infoListForQuery.add(localResPackInfo);
    }

    /**
     * add query info with req info
     *
     * @param infoListForQuery info list for query
     * @param resPackInfo      resource package info
     * @param versionMap       version map
     */
    private void addQueryInfoWithReqInfo(List<LocalResPackInfo> infoListForQuery, ResPackInfo resPackInfo,
            Map<String, String> versionMap) {
        IdsLog.d(TAG, "addQueryInfoWithReqInfo");
        // A resource seen for the first time is built from the request itself, stored, and always
        // queued for the cloud, since it has no last query time yet.
        Optional<LocalResPackInfo> localResPackInfo = parseLocalInfoFromRequestInfo(resPackInfo);
        if (!localResPackInfo.isPresent()) {
            IdsLog.e(TAG, "parseFromRequestInfo get empty");
            return;
        }
        // The record is inserted before the cloud query because updateLocalResPackInfoList looks
        // each response's record up in the database and skips ids it cannot find.
        mLocalResPackInfoDao.insertResPackInfo(localResPackInfo.get());

        versionMap.put(localResPackInfo.get().getResId(), localResPackInfo.get().getVersion());
        infoListForQuery.add(localResPackInfo.get());
    }

    /**
     * add query result to response list
     *
     * @param responseList response list
     * @param jsonStr      json str
     */
    private void addQueryResultToResponseList(List<CloudResPackSingleResponse> responseList, String jsonStr) {
        // Parse failures and empty detail lists only log and add nothing; queryResPackOneBatch
        // still reports success for that batch.
        Optional<CloudResPackBatchResponse> resPackageResponseOptional =
                GsonUtil.parseStrToObject(jsonStr, CloudResPackBatchResponse.class);
        if (!resPackageResponseOptional.isPresent()) {
            IdsLog.e(TAG, "resPackageResponseOptional is null");
            return;
        }
        IdsLog.i(TAG, "cloud batch response retCode: " + resPackageResponseOptional.get().getRetCode());
        List<CloudResPackSingleResponse> ResDetails = resPackageResponseOptional.get().getResDetails();
        if (ParamCheckUtil.isEmpty(ResDetails)) {
            IdsLog.e(TAG, "getResDetails is empty");
            return;
        }
        IdsLog.i(TAG, "queryResPackOneBatch getResDetails size: " + ResDetails.size());
        responseList.addAll(ResDetails);
    }

    /**
     * check base path
     *
     * @return boolean base path valid or not
     */
    private boolean checkBasePath() {
        // Valid when an explicit base path is set, or when the app context exists so the default
        // directory can be built. getCachedFileName relies on this check having passed.
        if (mResourceBasePath == null && !getResDestDir().isPresent()) {
            IdsLog.w(TAG, "path invalid");
            return false;
        }
        return true;
    }

    /**
     * check need update resource
     *
     * @param resPackInfo      resource package info
     * @param cloudInfo        cloud info
     * @param versionMap       version map
     * @return boolean need update
     */
    private boolean checkNeedUpdateResource(LocalResPackInfo resPackInfo, CloudResPackSingleResponse cloudInfo,
            Map<String, String> versionMap) {
        IdsLog.d(TAG, "checkNeedUpdateResource");
        // The baseline is the version recorded while building the query list, not the version now
        // stored. For an id with no entry this is null, and the comparison utility receives it as
        // is.
        String initVersion = versionMap.get(resPackInfo.getResId());
        ResourceVersionUtil.VersionState versionState =
                ResourceVersionUtil.getVersionCompareResult(cloudInfo.getResVersion(), initVersion);
        // Only HIGHER_VERSION decides "update" outright. TOP_VERSION_NOT_EQUAL and ERROR decide
        // "no update", and every other state falls through to the sub-resource comparison.
        switch (versionState) {
            case HIGHER_VERSION:
                IdsLog.i(TAG, "version higher");
                return true;
            case TOP_VERSION_NOT_EQUAL:
                IdsLog.i(TAG, "top version not equal");
                return false;
            case ERROR:
                IdsLog.e(TAG, "check version error");
                return false;
            default:
                break;
        }
        // A cloud package without sub-resource support can only be newer through its main version,
        // which the switch has already ruled out.
        if (!cloudInfo.isSupportSub()) {
            return false;
        }
        return ResourceVersionUtil.isNewSubResource(resPackInfo.getSubResName(), resPackInfo.getSubResVersion(),
                cloudInfo.getSubResName(), cloudInfo.getSubResVersion());
    }

    /**
     * delete cache data
     *
     * @param resId resource id
     */
    private void deleteCacheData(String resId) {
        IdsLog.i(TAG, "deleteCacheData:" + resId);
        if (!checkBasePath()) {
            return;
        }
        // Both cache locations are removed, because a cached package for this id may sit in either
        // subfolder.
        String tempFilePath = getCachedFileName("path1/", resId);
        String whiFilePath = getCachedFileName("path2/", resId);
        FileUtil.deleteFile(tempFilePath);
        FileUtil.deleteFile(whiFilePath);
    }

    /**
     * download resource package
     *
     * @param downloadInfo download info
     * @param listener download listener
     */
    private void downloadAsync(ResourceDownloadInfo downloadInfo, IDownloadListener listener) {
        // This wrapper clears the map entry before forwarding success or failure, so a new
        // download for the same id is accepted once the callback arrives. Progress is forwarded
        // unchanged and a null listener is tolerated.
        CloudResDownloadDao downloadDao = new CloudResDownloadDao(downloadInfo, new IDownloadListener() {
            @Override
            public void onDownloadSuccess(String resId, String destFilePath) {
                IdsLog.i(TAG, "onDownloadSuccess, resId:" + resId);
                // The success path removes by the id the downloader reports, while the failure
                // path below uses the id from downloadInfo.
                mDownloadingMap.remove(resId);
                if (listener != null) {
                    listener.onDownloadSuccess(resId, destFilePath);
                }
            }

            @Override
            public void onDownloadFailed(int errorCode, String errorMessage) {
                IdsLog.i(TAG, "onDownloadFailed");
                mDownloadingMap.remove(downloadInfo.getResId());
                errorCallback(errorCode, errorMessage, listener);
            }

            @Override
            public void onDownloading(int percentage) {
                IdsLog.i(TAG, "onDownloading:" + percentage);
                if (listener != null) {
                    listener.onDownloading(percentage);
                }
            }
        });
        // The entry is reserved atomically before the task is queued, so pause and stop can find
        // it and a repeated download call for the same id is rejected.
        if (mDownloadingMap.putIfAbsent(downloadInfo.getResId(), downloadDao) != null) {
            errorCallback(-502, "This resource is being downloaded", listener);
            return;
        }
        // The download runs on the shared fixed-size pool, so this method returns at once and
        // every result arrives through the wrapper listener.
        ThreadPoolManager.getInstance().fixedExecute(() -> downloadDao.executeDownload());
    }

    /**
     * Failures are only logged when no listener is given, so callers passing null receive no error
     * signal.
     */
    private void errorCallback(int errorCode, String errorMessage, IDownloadListener listener) {
        if (listener == null) {
            IdsLog.i(TAG, "dispatcherListener is null,no need to callback.");
            return;
        }
        IdsLog.i(TAG, "download is error. errorCode:" + errorCode + "description:" + errorMessage);
        listener.onDownloadFailed(errorCode, errorMessage);
    }

    /**
     * get cached file name
     *
     * @param cacheFilePath cache file path
     * @param resId resource id
     * @return path
     */
    private String getCachedFileName(String cacheFilePath, String resId) {
        // An empty id gives an empty path instead of a file under the base directory.
        if (TextUtils.isEmpty(resId)) {
            IdsLog.e(TAG, "path invalid");
            return "";
        }
        // Callers run checkBasePath first; without that, a missing context would make get() throw
        // here.
        String basePath = mResourceBasePath == null ? getResDestDir().get() : mResourceBasePath;
        // Example: base "/base/", subfolder "path1/", id "abc" gives "/base/path1/abc/96354.zip",
        // since "abc".hashCode() is 97*961 + 98*31 + 99 = 96354. A negative hash puts a minus sign
        // in the file name.
        return basePath + cacheFilePath + resId + "/" + resId.hashCode() + ".zip";
    }

    /**
     * get cache file size
     *
     * @param resId resource id
     * @return file size
     */
    private int getCachedFileSize(String resId) {
        IdsLog.i(TAG, "getCacheFileSize:" + resId);
        if (!checkBasePath()) {
            return 0;
        }
        String tempFilePath = getCachedFileName("path1/", resId);
        String whiFilePath = getCachedFileName("path2/", resId);
        // The second location is read only when the first reports size 0. The result is 0 when
        // neither file has content, or when the base path is unusable.
        int resSizeInt = FileUtil.getFileSize(tempFilePath);
        if (resSizeInt == 0) {
            resSizeInt = FileUtil.getFileSize(whiFilePath);
        }
        return resSizeInt;
    }

    /**
     * get info list for cloud query
     *
     * @param requestInfoList requestInfo list
     * @param versionMap      version map
     * @param queryResultList query result list
     * @return List<LocalResPackInfo>
     */
    private List<LocalResPackInfo> getInfoListForCloudQuery(List<ResPackInfo> requestInfoList,
            Map<String, String> versionMap, List<ResPackInfo> queryResultList) {
        IdsLog.d(TAG, "getInfoListForCloudQuery");
        List<LocalResPackInfo> infoListForQuery = new ArrayList<>();
        // Each request is validated and classified separately; entries that fail validation are
        // skipped silently, so the returned list can be shorter than the input.
        for (ResPackInfo resPackInfo : requestInfoList) {
            getResInfoForCloudQuery(infoListForQuery, resPackInfo, versionMap, queryResultList);
        }
        IdsLog.i(TAG, "infoListForQuery size: " + infoListForQuery.size());
        return infoListForQuery;
    }

    /**
     * get instance
     *
     * @return {@link ResourceService}
     */
    public static ResourceService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Optional<String> getResDestDir() {
        if (EnvironmentUtil.getAppContext() == null) {
            return Optional.empty();
        }
        // Each call builds the path from the current context, so the result follows whatever
        // context EnvironmentUtil holds at that moment.
        return Optional.of(EnvironmentUtil.getAppContext().getFilesDir() + RESOURCE_ROOT_PATH);
    }

    /**
     * get resourceDownloadInfo
     *
     * @param resPackInfo       resourcePackage info
     * @param destFileDir destFile  dir
     * @param existedFileDir existed file dir
     * @return {@link ResourceDownloadInfo}
     */
    private ResourceDownloadInfo getResourceDownloadInfo(CloudResPackSingleResponse resPackInfo, String destFileDir,
            String existedFileDir) {
        ResourceDownloadInfo downloadInfo = new ResourceDownloadInfo(resPackInfo);
        // An explicitly set base path always wins over the directory passed in, which is why
        // downloadResource may pass an empty string when no context exists.
        String destDir = mResourceBasePath != null ? mResourceBasePath : destFileDir;
        downloadInfo.setDestFileDir(destDir);
        // The existing file directory is the stored package path, handed to the downloader
        // together with the destination.
        downloadInfo.setExistedFileDir(existedFileDir);
        return downloadInfo;
    }

    /**
     * get single resource info for cloud query
     *
     * @param infoListForQuery info list for query
     * @param resPackInfo      res Package Info
     * @param versionMap       version map
     * @param queryResultList  query result list
     */
    private void getResInfoForCloudQuery(List<LocalResPackInfo> infoListForQuery, ResPackInfo resPackInfo,
            Map<String, String> versionMap, List<ResPackInfo> queryResultList) {
        // Null ids are rejected here and addQueryInfoWithReqInfo rejects empty ones, so every
        // queued record has a non-empty id.
        if (resPackInfo == null || resPackInfo.getResId() == null) {
            IdsLog.e(TAG, "requestInfo or ResId is null");
            return;
        }
        if (TextUtils.isEmpty(resPackInfo.getDomain())) {
            IdsLog.e(TAG, "requestInfo's domain is empty");
            return;
        }
        // The requested version must pass ParamCheckUtil.checkHexStrValid, because it may become
        // the baseline for version comparison.
        if (!ParamCheckUtil.checkHexStrValid(resPackInfo.getResVersion())) {
            IdsLog.e(TAG, "requestInfo's version is not valid");
            return;
        }
        Optional<LocalResPackInfo> localResPackInfo = mLocalResPackInfoDao.queryResPackageInfo(resPackInfo.getResId());
        if (localResPackInfo.isPresent()) {
            addQueryInfoWithLocalInfo(infoListForQuery, resPackInfo, versionMap, localResPackInfo.get(),
                    queryResultList);
        } else {
            addQueryInfoWithReqInfo(infoListForQuery, resPackInfo, versionMap);
        }
    }

    /**
     * get response info with local info
     *
     * @param resPackInfo  resource info
     * @param cloudInfo    cloud info
     * @return {@link Optional<ResPackInfo>}
     */
    private Optional<ResPackInfo> getResPackInfoWithLocalAndCloud(LocalResPackInfo resPackInfo,
            CloudResPackSingleResponse cloudInfo) {
        // Copies the local record into a ResPackInfo through a JSON round trip, so only fields
        // whose JSON names match in both classes carry over.
        Optional<String> jsonOpt = GsonUtil.parseObjectToStr(resPackInfo);
        Optional<ResPackInfo> queryResult = GsonUtil.parseStrToObject(jsonOpt.get(), ResPackInfo.class);
        if (!queryResult.isPresent()) {
            IdsLog.e(TAG, "parse resPackInfo from local get null");
            return Optional.empty();
        }
        // Version, sub-resource and size fields are then replaced with the cloud values, and the
        // cache size is read from any cached package file on disk.
        updateResPackInfoWithCloudJsonInfo(queryResult.get(), cloudInfo);
        return Optional.of(queryResult.get());
    }

    /**
     * get response info with local info
     *
     * @param resPackInfo  resource info
     * @param cloudJsonStr cloud json str
     * @return {@link Optional<ResPackInfo>}
     */
    private Optional<ResPackInfo> getResPackInfoWithLocalInfoAndCloudJsonStr(LocalResPackInfo resPackInfo,
            String cloudJsonStr) {
        Optional<CloudResPackSingleResponse> cloudInfoOpt =
                GsonUtil.parseStrToObject(cloudJsonStr, CloudResPackSingleResponse.class);
        if (!cloudInfoOpt.isPresent()) {
            IdsLog.e(TAG, "parse cloudJsonInfo get null");
            return Optional.empty();
        }
        return getResPackInfoWithLocalAndCloud(resPackInfo, cloudInfoOpt.get());
    }

    /**
     * parse local info from request info
     *
     * @param requestInfo requestInfo info
     * @return {@link Optional <LocalResPackInfo>}
     */
    private Optional<LocalResPackInfo> parseLocalInfoFromRequestInfo(ResPackInfo requestInfo) {
        if (requestInfo == null || TextUtils.isEmpty(requestInfo.getResId())) {
            return Optional.empty();
        }
        // The reverse JSON round trip turns the public request object into a local record. Scope
        // fields the request leaves empty are then filled with defaults.
        Optional<String> jsonOpt = GsonUtil.parseObjectToStr(requestInfo);
        IdsLog.d(TAG, "request json:" + jsonOpt);
        if (!jsonOpt.isPresent()) {
            return Optional.empty();
        }
        Optional<LocalResPackInfo> localInfoOpt = GsonUtil.parseStrToObject(jsonOpt.get(), LocalResPackInfo.class);
        if (!localInfoOpt.isPresent()) {
            return Optional.empty();
        }
        IdsLog.d(TAG, "localInfoOpt:" + localInfoOpt.get().toDetailString());
        localInfoOpt.get().fillScopeWithDefault();
        return localInfoOpt;
    }

    /**
     * query resourcePackage info
     *
     * @param resPackageRequest batch request
     * @param responseList     response list
     * @return result
     */
    private int queryResPackOneBatch(CloudResPackBatchRequest resPackageRequest,
            List<CloudResPackSingleResponse> responseList) {
        if (resPackageRequest == null) {
            IdsLog.e(TAG, "resPackageRequest is null");
            return -1;
        }
        // An absent or empty response returns -3 and stops the remaining batches in
        // queryCloudResPackInfoImpl.
        Optional<String> responseOptional = CloudDataDao.getInstance().queryData(resPackageRequest);
        if (!responseOptional.isPresent() || TextUtils.isEmpty(responseOptional.get())) {
            IdsLog.e(TAG, "responseOptional is empty");
            return -3;
        }
        addQueryResultToResponseList(responseList, responseOptional.get());
        return 0;
    }

    /**
     * update last query time
     *
     * @param infoListForQuery info list for query
     */
    private void updateLastQueryTime(List<LocalResPackInfo> infoListForQuery) {
        // Every record that was sent is stamped with the current time, which checkLastQueryExpired
        // later reads to skip repeat queries. Records no longer in the database are left alone.
        infoListForQuery.forEach(resPackInfo -> {
            Optional<LocalResPackInfo> localResPackInfo = mLocalResPackInfoDao.queryResPackageInfo(resPackInfo.getResId());
            if (localResPackInfo.isPresent()) {
                localResPackInfo.get().setLastQueryTime(System.currentTimeMillis());
                mLocalResPackInfoDao.updateResPackInfo(localResPackInfo.get());
            }
        });
    }

    /**
     * update resourcePackage info list
     *
     * @param responseList     response list
     * @param versionMap       version map
     * @param queryResultList  query result list
     */
    private void updateLocalResPackInfoList(List<CloudResPackSingleResponse> responseList,
            Map<String, String> versionMap, List<ResPackInfo> queryResultList) {
        for (CloudResPackSingleResponse cloudInfo : responseList) {
            // Responses are matched to stored records by resId. Any response whose record is
            // missing is ignored.
            Optional<LocalResPackInfo> localResPackInfo = mLocalResPackInfoDao.queryResPackageInfo(cloudInfo.getResId());
            if (!localResPackInfo.isPresent()) {
                IdsLog.e(TAG, "updateLocalResPackInfoList local info not found");
                continue;
            }
            // A record changes only when the cloud copy is newer than the baseline. In that case
            // the merged record is persisted and a result is added; otherwise the response is
            // dropped.
            if (!checkNeedUpdateResource(localResPackInfo.get(), cloudInfo, versionMap)) {
                IdsLog.i(TAG, "no need update");
                continue;
            }
            LocalResPackInfo.updateFromCloudResponse(localResPackInfo.get(), cloudInfo);
            mLocalResPackInfoDao.updateResPackInfo(localResPackInfo.get());
            getResPackInfoWithLocalAndCloud(localResPackInfo.get(), cloudInfo).ifPresent(queryResultList::add);
        }
    }

    /**
     * update res info in resPackInfo
     *
     * @param ResPackInfo resPackInfo
     * @param cloudInfo cloud resInfo
     */
    private void updateResPackInfoWithCloudJsonInfo(ResPackInfo ResPackInfo, CloudResPackSingleResponse cloudInfo) {
        ResPackInfo.setResVersion(cloudInfo.getResVersion());
        ResPackInfo.setSubResName(cloudInfo.getSubResName());
        ResPackInfo.setSubResVersion(cloudInfo.getSubResVersion());
        ResPackInfo.setResSize(cloudInfo.getResSize());
        // Cache size comes from files on disk, not from the cloud response, and is 0 when no
        // cached package exists.
        ResPackInfo.setCacheSize(getCachedFileSize(ResPackInfo.getResId()));
    }

    /**
     * 删除云侧资源资源信息
     *
     * @param resId resId
     * @return 删除的条数
     */
    public int deleteLocalResPackInfo(String resId) {
        if (TextUtils.isEmpty(resId)) {
            IdsLog.e(TAG, "empty resId");
            return 0;
        }
        // Cached package files are deleted even when no database record exists for the id.
        deleteCacheData(resId);

        Optional<LocalResPackInfo> localResPackInfo = mLocalResPackInfoDao.queryResPackageInfo(resId);
        if (!localResPackInfo.isPresent()) {
            IdsLog.i(TAG, "delete failed or no record");
            return 0;
        }
        String filePath = localResPackInfo.get().getResPackagePath();
        int ret = mLocalResPackInfoDao.deleteResPackInfo(resId);
        // The single-resource rows and the package file are removed only when exactly one record
        // was deleted. The package path was read before the record was deleted.
        if (ret == 1) {
            IdsLog.i(TAG, "delete res dir");
            mSingleResInfoDao.deleteSingleResInfo(resId);
            FileUtil.deleteFile(filePath);
        }
        return ret;
    }

    /**
     * 下载资源包
     *
     * @param resId resId
     * @param listener download listener
     */
    public void downloadResource(String resId, IDownloadListener listener) {
        IdsLog.i(TAG, "downloadResource");
        if (TextUtils.isEmpty(resId)) {
            // Error codes seen by the listener, in check order: -301 empty id, -502 already
            // downloading, -500 no stored record, -501 no stored cloud info, -302 no usable
            // storage path.
            errorCallback(-301, "This resource id cannot be empty", listener);
            return;
        }
        // This is an early check only; the entry is reserved atomically in downloadAsync, where a
        // second call for the same id is rejected.
        if (mDownloadingMap.containsKey(resId)) {
            errorCallback(-502, "This resource is being downloaded", listener);
            return;
        }
        Optional<LocalResPackInfo> resPackageInfo = mLocalResPackInfoDao.queryResPackageInfo(resId);
        if (!resPackageInfo.isPresent()) {
            errorCallback(-500, "You need to query this resource information "
                    + "before downloading", listener);
            return;
        }
        // Cloud info stored by an earlier queryCloudResPackInfo call is required; a record created
        // without it cannot be downloaded.
        Optional<CloudResPackSingleResponse> cloudResource = resPackageInfo.get().parseCloudResResultInfo();
        if (!cloudResource.isPresent()) {
            errorCallback(-501, "There is no new version of the resource on the cloud",
                    listener);
            return;
        }
        Optional<String> destDirOpt = getResDestDir();
        // Fails only when both sources of a storage path are missing; either one alone is enough.
        if (mResourceBasePath == null && !destDirOpt.isPresent()) {
            errorCallback(-302, "Context is not initialized, resulting in exception "
                    + "of resource path acquisition", listener);
            return;
        }
        ResourceDownloadInfo downloadInfo =
                getResourceDownloadInfo(cloudResource.get(), destDirOpt.orElse(""), resPackageInfo.get().getResPackagePath());
        downloadAsync(downloadInfo, listener);
    }

    /**
     * 暂停下载资源包
     *
     * @param resId resId
     */
    public void pauseDownload(String resId) {
        if (TextUtils.isEmpty(resId)) {
            IdsLog.e(TAG, "pauseDownload input res id is empty");
            return;
        }
        IdsLog.i(TAG, "pauseDownload:" + resId);
        // Pausing tells the downloader to pause and frees the id at once, so a later
        // downloadResource call for it is accepted.
        CloudResDownloadDao downloadDao = mDownloadingMap.get(resId);
        if (downloadDao != null) {
            downloadDao.pause();
            mDownloadingMap.remove(resId);
        }
    }

    /**
     * 查询云侧资源包信息
     *
     * @param requestInfoList requestInfo list
     * @return operation result
     */
    public QueryCloudResPackResponse queryCloudResPackInfo(List<ResPackInfo> requestInfoList) {
        IdsLog.i(TAG, "queryCloudResPackInfo");
        // An empty or null input returns -2 without touching the database or the cloud.
        if (ParamCheckUtil.isEmpty(requestInfoList)) {
            IdsLog.e(TAG, "requestInfoList is empty");
            return new QueryCloudResPackResponse(-2, "input list is empty");
        }
        Map<String, String> versionMap = new ArrayMap<>();
        List<ResPackInfo> queryResultList = new ArrayList<>();
        // 获得需要查询的本地数据信息
        List<LocalResPackInfo> infoListForQuery = getInfoListForCloudQuery(requestInfoList, versionMap, queryResultList);
        List<CloudResPackSingleResponse> responseList = new ArrayList<>();
        // The batch result code is returned to the caller even when some responses arrived before
        // a later batch failed.
        int result = queryCloudResPackInfoImpl(infoListForQuery, responseList);
        // limit time and no resource
        if (ParamCheckUtil.isEmpty(responseList) && ParamCheckUtil.isEmpty(queryResultList)) {
            return new QueryCloudResPackResponse(result, "query result is empty or too quick to query same resource "
                    + "again");
        }
        // update
        updateLocalResPackInfoList(responseList, versionMap, queryResultList);
        // Query times are stamped only after all batches succeed, so records from a failed run can
        // be queried again without waiting for the interval.
        if (result == 0) {
            updateLastQueryTime(infoListForQuery);
        }
        return new QueryCloudResPackResponse(result, queryResultList);
    }

    /**
     * query resourcePackage info
     *
     * @param resId resId
     * @return {@link Optional <LocalResPackInfo>}
     */
    public Optional<LocalResPackInfo> queryResPackInfo(String resId) {
        return mLocalResPackInfoDao.queryResPackageInfo(resId);
    }

    /**
     * 设置资源文件存储路径
     *
     * @param path resource base path
     */
    public void setResourceBasePath(String path) {
        // Takes effect for paths built after this call; downloads already registered keep the
        // directory they were given.
        mResourceBasePath = path;
    }

    /**
     * 取消下载资源包
     *
     * @param resId resId
     */
    public void stopDownload(String resId) {
        if (TextUtils.isEmpty(resId)) {
            IdsLog.e(TAG, "stopDownload input res id is empty");
            return;
        }
        IdsLog.i(TAG, "stopDownload:" + resId);
        // Same as pause but calls stop on the downloader. The entry is removed here, so the id
        // becomes free for a new download at once.
        CloudResDownloadDao downloadDao = mDownloadingMap.get(resId);
        if (downloadDao != null) {
            downloadDao.stop();
            mDownloadingMap.remove(resId);
        }
    }

    /**
     * 更新资源包信息列表
     *
     * @param resPackInfo resourcePackage info
     * @return update 总条数
     */
    public int updateResPackInfo(LocalResPackInfo resPackInfo) {
        IdsLog.i(TAG, "updateResPackInfo");
        if (resPackInfo == null) {
            IdsLog.e(TAG, "localResPackInfo is null");
            return -1;
        }
        // Works as an upsert keyed by resId: it inserts when no record exists and updates
        // otherwise.
        Optional<LocalResPackInfo> localResPackInfo = mLocalResPackInfoDao.queryResPackageInfo(resPackInfo.getResId());
        if (!localResPackInfo.isPresent()) {
            long ret = mLocalResPackInfoDao.insertResPackInfo(resPackInfo);
            // Inserts report only success or failure: -1 when the DAO returns -1, otherwise 1,
            // whatever row id the DAO gives back.
            return ret == -1 ? -1 : 1;
        } else {
            return mLocalResPackInfoDao.updateResPackInfo(resPackInfo);
        }
    }
}
