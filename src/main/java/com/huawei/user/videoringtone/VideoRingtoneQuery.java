/*
 * Queries the video ringtone of a contact or of the current user through the CaaS register
 * service, compares the server's answer with the locally stored model, and either reports the
 * stored model or downloads a new video file. contactsVideoRingtoneQuery and localQuery send a
 * JSON request and get the answer in ContactsQueryCallBack or LocalQueryCallBack. Those callbacks
 * check the response and move their comparisons to ThreadExecutor, then call startDownload when
 * the version differs or the local file is empty. DownloadRingtoneCallback fills the file paths
 * and persists the model to VideoRingtoneDbManager and the VideoRingtoneManager cache. A
 * downloading-account marker held in AccountUtils is shared between the download request and its
 * callback.
 */
package com.huawei.user.videoringtone;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.user.model.DownloadFileEntity;
import com.huawei.caas.messages.aidl.user.model.DownloadStatus;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.user.videoringtone.dbmanager.VideoRingtoneDbManager;
import com.huawei.user.videoringtone.model.ContactsUserReq;
import com.huawei.user.videoringtone.model.ContactsUserResp;
import com.huawei.user.videoringtone.model.LocalUserResp;
import com.huawei.user.videoringtone.model.VideoRingtoneModel;
import com.huawei.user.videoringtone.model.VideoRingtoneQueryContactsReq;
import com.huawei.user.videoringtone.model.VideoRingtoneQueryContactsResp;
import com.huawei.user.videoringtone.model.VideoRingtoneQueryLocalReq;
import com.huawei.user.videoringtone.model.VideoRingtoneQueryLocalResp;
import com.huawei.user.videoringtone.utils.AccountUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * VR query
 *
 */
public class VideoRingtoneQuery {
    private static final String TAG = "VideoRingtoneQuery";

    /**
     * Passed to userCommonRequest as both the request path and the third argument.
     */
    private static final String URL_CONTACTS_QUERY = "/dsc-user-service/v1/contactsVideoRingtoneQuery";

    private static final String URL_LOCAL_QUERY = "/dsc-user-service/v1/localVideoRingtoneQuery";

    /**
     * Compared with DownloadStatus.getMediaTag() to decide whether the single requested file
     * arrived.
     */
    private static final int DOWNLOAD_SUCCESS = 1;

    private static final int DOWNLOAD_FAIL = 2;

    /**
     * Failure code that processDelRingtone reports when the local query returns no usable data.
     */
    private static final int CALLBACK_QUERY_NULL = 2;

    /**
     * 开始下载VR视频文件
     *
     * @param version 原始版本号
     * @param ringtoneInfoTable VR资源文件下载参数
     * @param localVideoRingtoneModel VR的本地基础信息模型
     * @param getVideoRingtoneCallback 结果回调
     */
    public static void startDownload(long version, DownloadFileEntity ringtoneInfoTable,
            VideoRingtoneModel localVideoRingtoneModel, VideoRingtoneManager.GetVideoRingtoneCallback getVideoRingtoneCallback) {
        // Both query callbacks reach the download through this method, passing the version the
        // model held before the query (0 when no local record existed).
        downloadFile(version, ringtoneInfoTable, localVideoRingtoneModel, getVideoRingtoneCallback);
    }

    /**
     * Marks the account as downloading, wraps the one entity in a list and starts the download;
     * DownloadRingtoneCallback clears the marker and reports to the caller.
     */
    private static void downloadFile(long localVersion, DownloadFileEntity ringtoneInfo,
            VideoRingtoneModel localVideoRingtoneModel, VideoRingtoneManager.GetVideoRingtoneCallback getVideoRingtoneCallback) {
        String downingAccountId = AccountUtils.getInstance().getDowningAccountId();
        String fileAccountId = localVideoRingtoneModel.getAccountId();
        // A request for the account already marked as downloading returns here without calling
        // getVideoRingtoneCallback, so only the download in flight reports to its own caller.
        if (TextUtils.equals(downingAccountId, fileAccountId)) {
            return;
        }
        // Set before the request so a second query for the same account hits the guard above; both
        // outcomes of DownloadRingtoneCallback reset it to "".
        AccountUtils.getInstance().setDownloadingAccountId(localVideoRingtoneModel.getAccountId());

        // The list holds exactly one entity, and DownloadRingtoneCallback reads only index 0 of
        // the statuses.
        List<DownloadFileEntity> ringtoneInfoList = new ArrayList<>();
        ringtoneInfoList.add(ringtoneInfo);
        HwUserManager.downloadFile(ringtoneInfoList,
                new DownloadRingtoneCallback(localVersion, localVideoRingtoneModel, getVideoRingtoneCallback), false);
    }

    /**
     * 请求查询接口
     *
     * @param accountId 三元组id
     * @param phoneNumber 手机号
     * @param scenario 查询场景
     * @param queryType 查询类型
     * @param getVideoRingtoneCallback 结果回调
     */
    public static void contactsVideoRingtoneQuery(String accountId, String phoneNumber, int scenario, int queryType,
            @NonNull VideoRingtoneManager.GetVideoRingtoneCallback getVideoRingtoneCallback) {
        // The outer request carries the caller's own account, device id and device type; the
        // contact being asked about goes in ContactsUserReq.
        VideoRingtoneQueryContactsReq contactsReq = new VideoRingtoneQueryContactsReq();
        contactsReq.setAccountId(AccountUtils.getCurrentAccountId());
        contactsReq.setDeviceId(AccountUtils.getCurrentDeviceId());
        contactsReq.setDeviceType(AccountUtils.getCurrentDeviceType());
        contactsReq.setQueryType(queryType);
        contactsReq.setScenario(scenario);

        ContactsUserReq contactsUserReq = new ContactsUserReq();
        // queryType decides which single key identifies the contact: the account id for
        // ACCOUNT_ID_QUERY, the phone number for PHONE_NUMBER_QUERY.
        if (queryType == ContactsVRQueryType.ACCOUNT_ID_QUERY.getIndex()) {
            contactsUserReq.setAccountId(accountId);
        } else if (queryType == ContactsVRQueryType.PHONE_NUMBER_QUERY.getIndex()) {
            contactsUserReq.setPhoneNumber(phoneNumber);
        } else {
            LogUtils.error(TAG, "queryType is invalid :" + queryType);
            // An unknown query type ends the call after logging, with no callback invoked.
            return;
        }
        // Version 0 is sent for the contact; the local version is compared with the server's only
        // later, in ContactsQueryCallBack.
        contactsUserReq.setVersion(0L);
        List<ContactsUserReq> contactsUserReqList = new ArrayList<>();
        contactsUserReqList.add(contactsUserReq);
        contactsReq.setContactsUserReqList(contactsUserReqList);
        // The pool may have no register service; that case is reported like a remote failure.
        ICaasRegisterService caasService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasService != null) {
            try {
                caasService.userCommonRequest(URL_CONTACTS_QUERY, GsonUtils.parseJsonString(contactsReq),
                        URL_CONTACTS_QUERY, new ContactsQueryCallBack(getVideoRingtoneCallback));
            } catch (RemoteException e) {
                // On transport failure the caller gets onExists(false) first and then
                // onFailure(-1).
                getVideoRingtoneCallback.onExists(false);
                getVideoRingtoneCallback.onFailure(-1, "query fail");
                LogUtils.error(TAG, "contacts query remote exception");
            }
        } else {
            getVideoRingtoneCallback.onExists(false);
            getVideoRingtoneCallback.onFailure(-1, "query fail");
            LogUtils.error(TAG, "caasService get failed");
        }
    }

    /**
     * Asks the server for the current user's own ringtone and compares it with
     * localVideoRingtoneModel in LocalQueryCallBack. Unlike the contacts query, a transport
     * failure here calls only onFailure, not onExists.
     */
    public static void localQuery(@NonNull VideoRingtoneModel localVideoRingtoneModel, int scenario,
            @NonNull VideoRingtoneManager.GetVideoRingtoneCallback getVideoRingtoneCallback) {
        VideoRingtoneQueryLocalReq localReq = new VideoRingtoneQueryLocalReq();
        localReq.setAccountId(AccountUtils.getCurrentAccountId());
        localReq.setDeviceId(AccountUtils.getCurrentDeviceId());
        localReq.setDeviceType(AccountUtils.getCurrentDeviceType());
        localReq.setScenario(scenario);
        ICaasRegisterService caasService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasService != null) {
            try {
                caasService.userCommonRequest(URL_LOCAL_QUERY, GsonUtils.parseJsonString(localReq),
                        URL_LOCAL_QUERY, new LocalQueryCallBack(localVideoRingtoneModel, getVideoRingtoneCallback));
            } catch (RemoteException e) {
                getVideoRingtoneCallback.onFailure(-1, "query fail");
                LogUtils.error(TAG, "local query remote exception");
            }
        } else {
            getVideoRingtoneCallback.onFailure(-1, "query fail");
            LogUtils.error(TAG, "caasService get failed");
        }
    }

    /**
     * Handles the result of a single-file download. On success it fills the model with the
     * downloaded paths, notifies the caller first, and then persists the model to the database and
     * the memory cache. A failed request clears the downloading marker and reports
     * DOWNLOAD_FAIL to getCallback.
     */
    public static class DownloadRingtoneCallback implements IRequestCallback<List<DownloadStatus>> {
        private VideoRingtoneModel videoRingtoneModel;

        private VideoRingtoneManager.GetVideoRingtoneCallback getCallback;

        private long localVersion;

        private DownloadRingtoneCallback(long localVersion, @NonNull VideoRingtoneModel videoRingtoneModel,
                @NonNull VideoRingtoneManager.GetVideoRingtoneCallback getCallback) {
            this.videoRingtoneModel = videoRingtoneModel;
            this.getCallback = getCallback;
            this.localVersion = localVersion;
        }

        @Override
        public void onRequestSuccess(int requestType, List<DownloadStatus> downloadStatusList) {
            LogUtils.info(TAG, "downloadRingtoneCallback success :" + requestType);
            // Cleared before any check so that every outcome, including an empty status list,
            // frees the account for a later download.
            AccountUtils.getInstance().setDownloadingAccountId("");
            // An empty list or a null first status is treated as a failed download.
            if (CollectionHelper.isEmpty(downloadStatusList) || downloadStatusList.get(0) == null) {
                getCallback.onFailure(DOWNLOAD_FAIL, "download fail");
                return;
            }
            DownloadStatus downloadStatus = downloadStatusList.get(0);
            if (downloadStatus.getMediaTag() != DOWNLOAD_SUCCESS) {
                LogUtils.error(TAG, "downloadRingtoneCallback, download fail");
                getCallback.onFailure(DOWNLOAD_FAIL, "download fail");
                return;
            }
            String videoPath = downloadStatus.getFilePath();
            String videoThumPath = downloadStatus.getThumbFilePath();
            videoRingtoneModel.setVideoThumbUri(videoThumPath);
            videoRingtoneModel.setVideoUri(videoPath);
            // The caller receives the model before it is written to the database and the memory
            // cache, so those writes run after onSuccess returns.
            getCallback.onSuccess(0, videoRingtoneModel);
            VideoRingtoneDbManager.getInstance().updateVideoRingtoneInfo(videoRingtoneModel);
            VideoRingtoneManager.putVideoRingtoneCache(videoRingtoneModel.getAccountId(), videoRingtoneModel);
        }

        @Override
        public void onRequestFailure(int requestType, String msg) {
            LogUtils.info(TAG, "downloadRingtoneCallback fail :" + requestType);
            AccountUtils.getInstance().setDownloadingAccountId("");
            getCallback.onFailure(DOWNLOAD_FAIL, "download fail");
        }
    }

    /**
     * Handles the contacts query answer on the binder callback. It checks the response through
     * getContactsUserResp, and on ThreadExecutor it returns the stored model or starts a download
     * when the server version differs or no file is on disk.
     */
    public static class ContactsQueryCallBack extends IHwResponseCallback.Stub {
        private VideoRingtoneManager.GetVideoRingtoneCallback getCallback;

        private ContactsQueryCallBack(VideoRingtoneManager.GetVideoRingtoneCallback getCallback) {
            this.getCallback = getCallback;
        }

        @Override
        public void onRequestCallback(int resultCode, String msg, Bundle bundle) throws RemoteException {
            // The constructor accepts a null callback, so nothing can be reported in that case.
            if (getCallback == null) {
                LogUtils.error(TAG, "ContactsQueryCallBack, callback is null ");
                return;
            }
            // A non-zero result code is reported only as onExists(false), with no onFailure call.
            if (resultCode != 0) {
                LogUtils.error(TAG, "contacts query failed, resultCode: " + resultCode);
                getCallback.onExists(false);
                return;
            }
            // An empty Optional means getContactsUserResp has already notified the caller and, if
            // needed, cleared stored data.
            ContactsUserResp contactsUserResp = getContactsUserResp(bundle).orElse(null);
            if (contactsUserResp == null) {
                return;
            }
            // The local model lookup, the file size check and the download start run on the
            // executor rather than the binder thread.
            ThreadExecutor.getInstance().execute(() -> {
                String accountId = contactsUserResp.getAccountId();
                long contactsVersion = contactsUserResp.getVersion();
                VideoRingtoneModel localVideoRingtoneModel = VideoRingtoneManager.getOwnLocalVideoRingtone(accountId);
                // With no local record, a fresh model for the current account and device is built
                // with the server version, and a download is started with local version 0.
                if (localVideoRingtoneModel == null) {
                    getCallback.onExists(true);
                    localVideoRingtoneModel = new VideoRingtoneModel();
                    localVideoRingtoneModel.setCurAccountId(AccountUtils.getCurrentAccountId());
                    localVideoRingtoneModel.setDeviceId(AccountUtils.getCurrentDeviceId());
                    localVideoRingtoneModel.setAccountId(accountId);
                    localVideoRingtoneModel.setVersion(contactsUserResp.getVersion());
                    startDownload(0, contactsUserResp.getRingtoneInfoRsp(), localVideoRingtoneModel,
                            getCallback);
                } else {
                    long localVersion = localVideoRingtoneModel.getVersion();
                    // A new download is needed when the versions differ or the stored file is
                    // empty. Example: local 3 and server 5 downloads; local 5, server 5 and a
                    // 0-byte file also downloads; local 5, server 5 and a non-empty file returns
                    // the stored model.
                    if (localVersion != contactsVersion || FileUtils.getFileSize(localVideoRingtoneModel.getVideoUri()) == 0L) {
                        getCallback.onExists(true);
                        // The new version is set on a copy, and the copy is what
                        // DownloadRingtoneCallback fills and persists on success.
                        VideoRingtoneModel copyModel = VideoRingtoneModel.copyVideoRingtoneModel(localVideoRingtoneModel);
                        copyModel.setVersion(contactsVersion);
                        startDownload(localVersion, contactsUserResp.getRingtoneInfoRsp(), copyModel,
                                getCallback);
                    } else {
                        getCallback.onSuccess(0, localVideoRingtoneModel);
                    }
                }
            });
        }

        /**
         * Walks the response from bundle "result" JSON to the first ContactsUserResp. It returns
         * the entry only when it has an account id and ringtone info; each earlier failure reports
         * onExists(false).
         */
        private Optional<ContactsUserResp> getContactsUserResp(Bundle bundle) {
            if (bundle == null || bundle.getString("result") == null) {
                LogUtils.error(TAG, "contacts query data is null");
                getCallback.onExists(false);
                return Optional.empty();
            }
            VideoRingtoneQueryContactsResp contactsResp = GsonUtils.parseObject(
                    bundle.getString("result"), VideoRingtoneQueryContactsResp.class);
            if (contactsResp == null) {
                LogUtils.error(TAG, "contacts query resp is null");
                getCallback.onExists(false);
                return Optional.empty();
            }
            List<ContactsUserResp> contactsUserRspList = contactsResp.getContactsUserRspList();
            if (CollectionHelper.isEmpty(contactsUserRspList)) {
                LogUtils.error(TAG, "contacts query contactsUserRspList is null");
                getCallback.onExists(false);
                return Optional.empty();
            }
            // 只处理第一个
            ContactsUserResp contactsUserResp = contactsUserRspList.get(0);
            if (contactsUserResp == null) {
                LogUtils.error(TAG, "contacts query contactsUserRsp is null");
                getCallback.onExists(false);
                return Optional.empty();
            }
            String accountId = contactsUserResp.getAccountId();
            if (accountId == null) {
                LogUtils.error(TAG, "contacts query accountId is null");
                getCallback.onExists(false);
                return Optional.empty();
            }
            // A valid contact without ringtone info means the contact has no ringtone, so stored
            // data for that account is removed instead of reporting an error.
            if (contactsUserResp.getRingtoneInfoRsp() == null) {
                LogUtils.info(TAG, "contacts query info is null");
                processNoRingtone(accountId);
                return Optional.empty();
            }
            return Optional.of(contactsUserResp);
        }

        /**
         * Reports onExists(false) at once and deletes the account's database row and cache entry
         * on the executor.
         */
        private void processNoRingtone(String accountId) {
            getCallback.onExists(false);
            ThreadExecutor.getInstance().execute(() -> {
                // 没有VR，清除这个accountId在内存和数据库中的数据
                VideoRingtoneDbManager.getInstance().deleteVideoRingtone(accountId);
                VideoRingtoneManager.delVideoRingtoneCache(accountId);
            });
        }
    }

    /**
     * Handles the current user's own ringtone query. It falls back to the stored model on a failed
     * request, updates only the moderation status when the version matches, and downloads when the
     * version differs or the file is missing.
     */
    public static class LocalQueryCallBack extends IHwResponseCallback.Stub {
        private VideoRingtoneManager.GetVideoRingtoneCallback getCallback;

        private VideoRingtoneModel localModel;

        private LocalQueryCallBack(@NonNull VideoRingtoneModel localModel,
                @NonNull VideoRingtoneManager.GetVideoRingtoneCallback getCallback) {
            this.getCallback = getCallback;
            this.localModel = localModel;
        }

        @Override
        public void onRequestCallback(int resultCode, String msg, Bundle bundle) throws RemoteException {
            // On a failed request the stored model is still returned when its version is non-zero.
            // For example, version 4 yields onSuccess with the old model, while version 0 yields
            // onFailure(-1).
            if (resultCode != 0) {
                LogUtils.error(TAG, "local query failed, resultCode: " + resultCode);
                if (localModel.getVersion() != 0) {
                    getCallback.onSuccess(0, localModel);
                } else {
                    getCallback.onFailure(-1, "version is 0");
                }
                return;
            }
            String accountId = localModel.getAccountId();
            // An empty result means getLocalUserResp has already reported the failure and
            // scheduled deletion of the stored data.
            LocalUserResp localUserResp = getLocalUserResp(bundle, accountId).orElse(null);
            if (localUserResp == null) {
                return;
            }
            // Existence is reported before the comparison, so it precedes any onSuccess, onFailure
            // or download result.
            getCallback.onExists(true);
            ThreadExecutor.getInstance().execute(() -> {
                long localVersion = localModel.getVersion();
                long contactsVersion = localUserResp.getVersion();
                int localModerateResult = localModel.getStatus();
                int remoteModerateResult = localUserResp.getRiskResult();
                // The stored file is current only when the versions match and the file at the
                // video URI is not empty.
                if (localVersion == contactsVersion && FileUtils.getFileSize(localModel.getVideoUri()) != 0L) {
                    if (localModerateResult == remoteModerateResult) {
                        getCallback.onSuccess(0, localModel);
                    } else {
                        // Only the risk result changed, so the status is updated in the model, the
                        // database and the cache without any download.
                        localModel.setStatus(remoteModerateResult);
                        getCallback.onSuccess(0, localModel);
                        VideoRingtoneDbManager.getInstance().updateLocalRiskResult(accountId,
                                localUserResp.getRiskResult());
                        VideoRingtoneManager.putVideoRingtoneCache(accountId, localModel);
                    }
                } else {
                    // Here the local model itself is updated with the server version, status and
                    // device id before the download. On success, DownloadRingtoneCallback persists
                    // this same object.
                    localModel.setVersion(contactsVersion);
                    localModel.setStatus(remoteModerateResult);
                    localModel.setDeviceId(localUserResp.getDeviceId());
                    DownloadFileEntity ringtoneInfoRsp = localUserResp.getRingtoneInfoRsp();
                    // A version mismatch with no download info cannot be resolved, so the caller
                    // gets onFailure(-1, null).
                    if (ringtoneInfoRsp == null) {
                        LogUtils.info(TAG, "ringtoneInfoRsp is null");
                        getCallback.onFailure(-1, null);
                        return;
                    }
                    // The pre-update local version is passed on, and the model already carries the
                    // server version.
                    startDownload(localVersion, ringtoneInfoRsp, localModel, getCallback);
                }
            });
        }

        /**
         * Any missing layer (bundle, parsed response, or contactsUserRsp) is treated as "no
         * ringtone" and triggers processDelRingtone.
         */
        private Optional<LocalUserResp> getLocalUserResp(Bundle bundle, String accountId) {
            if (bundle == null) {
                LogUtils.error(TAG, "local query data is null");
                processDelRingtone(accountId);
                return Optional.empty();
            }
            VideoRingtoneQueryLocalResp localResp = GsonUtils.parseObject(
                    bundle.getString("result"), VideoRingtoneQueryLocalResp.class);

            if (localResp == null) {
                LogUtils.error(TAG, "local query resp is null");
                processDelRingtone(accountId);
                return Optional.empty();
            }
            LocalUserResp localUserResp = localResp.getContactsUserRsp();
            if (localUserResp == null) {
                LogUtils.error(TAG, "local query contactsUserRsp is null");
                processDelRingtone(accountId);
                return Optional.empty();
            }
            return Optional.of(localUserResp);
        }

        /**
         * Reports onExists(false) and then onFailure(CALLBACK_QUERY_NULL, null), and deletes the
         * account's database row and cache entry on the executor.
         */
        private void processDelRingtone(String accountId) {
            getCallback.onExists(false);
            getCallback.onFailure(CALLBACK_QUERY_NULL, null);
            ThreadExecutor.getInstance().execute(() -> {
                // 清除这个accountId在内存和数据库中的数据
                VideoRingtoneDbManager.getInstance().deleteVideoRingtone(accountId);
                VideoRingtoneManager.delVideoRingtoneCache(accountId);
            });
        }
    }
}
