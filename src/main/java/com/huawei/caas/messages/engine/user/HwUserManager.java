/*
 * Public static entry point for user-account, profile, emoticon, phone-number, official-account,
 * download and report requests. Nearly every request method follows the same path: reject a null
 * or invalid argument with return code 1 and an error log, copy the public model into an Sdk*
 * request model where one exists, then return whatever code HwUserMgrImpl gives back. init hands
 * the context and service to UserDataBaseManager and HwUserMgrImpl and registers one shared
 * app-state listener. Two static listener sets hold user-event and emoticon listeners, and their
 * getters expose them. The report methods call ReportProcessorTask directly instead of
 * HwUserMgrImpl.
 */
package com.huawei.caas.messages.engine.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.AppStateManager;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.user.ICaasMsgUserService;
import com.huawei.caas.messages.aidl.user.model.AccountSearchReq;
import com.huawei.caas.messages.aidl.user.model.AccountSearchResp;
import com.huawei.caas.messages.aidl.user.model.ContactsUserInfoQuery;
import com.huawei.caas.messages.aidl.user.model.ContactsUserInfoResp;
import com.huawei.caas.messages.aidl.user.model.CustomEmoticonAddResp;
import com.huawei.caas.messages.aidl.user.model.CustomEmoticonDeleteResp;
import com.huawei.caas.messages.aidl.user.model.CustomEmoticonQueryResp;
import com.huawei.caas.messages.aidl.user.model.DeviceAccountMenuQueryResp;
import com.huawei.caas.messages.aidl.user.model.DeviceAccountMenuReq;
import com.huawei.caas.messages.aidl.user.model.DownloadFileEntity;
import com.huawei.caas.messages.aidl.user.model.DownloadStatus;
import com.huawei.caas.messages.aidl.user.model.DownloadUserResourceFileReq;
import com.huawei.caas.messages.aidl.user.model.DownloadUserResourceFileResp;
import com.huawei.caas.messages.aidl.user.model.ExistPhoneNumberResp;
import com.huawei.caas.messages.aidl.user.model.ExpressBindPhoneReq;
import com.huawei.caas.messages.aidl.user.model.ExpressBlockReq;
import com.huawei.caas.messages.aidl.user.model.GetExistPhoneNumberReq;
import com.huawei.caas.messages.aidl.user.model.LocalUserInfoQuery;
import com.huawei.caas.messages.aidl.user.model.LocalUserInfoResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountBindReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountBindResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountFollowReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountFollowResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountInfoReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountInfoResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountMenuInfoReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountMenuInfoResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountNotifyReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountNotifyResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountQueryBindStatusReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountQueryBindStatusResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountSearchReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountSearchResp;
import com.huawei.caas.messages.aidl.user.model.PhoneNumberAnswer;
import com.huawei.caas.messages.aidl.user.model.PhoneNumberApply;
import com.huawei.caas.messages.aidl.user.model.PhoneNumberReq;
import com.huawei.caas.messages.aidl.user.model.QueryBindPhoneReq;
import com.huawei.caas.messages.aidl.user.model.QueryBindPhoneResp;
import com.huawei.caas.messages.aidl.user.model.ReportEntry;
import com.huawei.caas.messages.aidl.user.model.RingtoneInfoEntity;
import com.huawei.caas.messages.aidl.user.model.SdkContactsUserInfoQuery;
import com.huawei.caas.messages.aidl.user.model.SdkCustomEmoticonQueryReq;
import com.huawei.caas.messages.aidl.user.model.SdkDownloadUserResourceFileReq;
import com.huawei.caas.messages.aidl.user.model.SdkLocalUserInfoQuery;
import com.huawei.caas.messages.aidl.user.model.SdkPhoneNumberAnswer;
import com.huawei.caas.messages.aidl.user.model.SdkPhoneNumberApply;
import com.huawei.caas.messages.aidl.user.model.SdkPhoneNumberReq;
import com.huawei.caas.messages.aidl.user.model.SdkUserEmoticonAddEntity;
import com.huawei.caas.messages.aidl.user.model.SdkUserProfileEntity;
import com.huawei.caas.messages.aidl.user.model.UserEmoticonEntity;
import com.huawei.caas.messages.aidl.user.model.UserEmoticonQueryEntity;
import com.huawei.caas.messages.aidl.user.model.UserProfileEntity;
import com.huawei.caas.messages.aidl.user.model.UserProfileResp;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class HwUserManager {
    /**
     * FAIL and SUCCESS name the codes 1 and 0, but the methods below return those numbers as
     * literals.
     */
    private static final int FAIL = 1;
    private static final String TAG = "HwUserManager";
    private static final int SUCCESS = 0;
    /**
     * ConcurrentHashMap-backed sets: listeners can be added or removed while another thread
     * iterates, without ConcurrentModificationException. The arguments are initial capacity 8,
     * load factor 0.9 and concurrency level 1. Being sets, they hold each listener at most once.
     */
    private static Set<IUserEventListener> sUserEventListeners = Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));
    private static Set<IUserEmoticonListener> sUserEmoticonListeners = Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));
    /**
     * One instance is created when the class loads and is registered with AppStateManager only
     * from init, through setAppStateListener.
     */
    private static UserAppStateListener sUserAppStateListener = new UserAppStateListener();

    /**
     * Private so the class is used only through its static methods.
     */
    private HwUserManager() {
    }

    /**
     * Unlike most methods here, an invalid entity is reported twice: through
     * callback.onRequestFailure with code 1 and through the return value 1. A null callback is
     * skipped.
     */
    public static int addCustomEmoticon(UserEmoticonEntity entity, IRequestCallback<CustomEmoticonAddResp> callback) {
        if (entity == null || !entity.isValid()) {
            Log.e(TAG, "profileEntity is invalid");
            if (callback != null) {
                callback.onRequestFailure(1, "param profileEntity is invalid");
            }
            return 1;
        }
        List<String> mediaList = entity.getMediaUrls();
        boolean isFileExist = false;
        // Drops each media entry whose file name is empty or whose file has no content, removing
        // it from the list that getMediaUrls returned. Example: [a.png (empty file), b.png, c.gif]
        // becomes [b.png, c.gif] and isFileExist turns true.
        if (mediaList != null && mediaList.size() > 0) {
            Iterator<String> iterator = mediaList.iterator();
            while (iterator.hasNext()) {
                String media = iterator.next();
                if (TextUtils.isEmpty(FileUtils.getFileName(media)) || !FileUtils.isFileHasContent(media)) {
                    iterator.remove();
                } else {
                    isFileExist = true;
                }
            }
        }
        Log.i(TAG, "addCustomEmoticon start");
        SdkUserEmoticonAddEntity sdkAddEntity = new SdkUserEmoticonAddEntity();
        sdkAddEntity.setDeviceType(entity.getDeviceType());
        // Only the first surviving media entry is sent. In the example above that is b.png. If no
        // entry survived, or the list was null or empty, the URL is null.
        sdkAddEntity.setMediaUrl(isFileExist && mediaList.size() > 0 ? mediaList.get(0) : null);
        sdkAddEntity.setFileSizeLimit(entity.getFileSizeLimit());
        return HwUserMgrImpl.addCustomEmoticon(sdkAddEntity, callback);
    }

    /**
     * A null listener is ignored; re-adding one that is already present leaves the set unchanged.
     */
    public static void addUserEmoticonListener(IUserEmoticonListener listener) {
        if (listener != null) {
            sUserEmoticonListeners.add(listener);
        }
    }

    /**
     * A null listener is ignored, and one already in the set is not added again.
     */
    public static void addUserEventListener(IUserEventListener listener) {
        if (listener != null && !sUserEventListeners.contains(listener)) {
            sUserEventListeners.add(listener);
        }
    }

    /**
     * An invalid answer returns 1 without calling the callback, unlike the emoticon and profile
     * methods.
     */
    public static int answerPhoneNumber(PhoneNumberAnswer answerInfo, IRequestCallback<String> callback) {
        if (answerInfo == null || !answerInfo.isValid()) {
            Log.e(TAG, "answerInfo is invalid");
            return 1;
        }
        // applyId is passed through maskPhoneNumber before it is logged, so the full value stays
        // out of the log.
        Log.i(TAG, "answerPhoneNumber answerType = " + answerInfo.getAnswerType() + " applyId = " + MoreStrings.maskPhoneNumber(answerInfo.getApplyId()));
        SdkPhoneNumberAnswer sdkPhoneNumberAnswer = new SdkPhoneNumberAnswer();
        // The shared fields are copied first, and then the answer-specific type is set on the same
        // object.
        constructPhoneNumberReq(answerInfo, sdkPhoneNumberAnswer);
        sdkPhoneNumberAnswer.setAnswerType(answerInfo.getAnswerType());
        return HwUserMgrImpl.answerPhoneNumber(sdkPhoneNumberAnswer, callback);
    }

    /**
     * Mirrors answerPhoneNumber: rejects null or invalid input with 1 and no callback, masks
     * applyId in the log, and adds the apply type after the shared fields.
     */
    public static int applyPhoneNumber(PhoneNumberApply applyInfo, IRequestCallback<String> callback) {
        if (applyInfo == null || !applyInfo.isValid()) {
            Log.e(TAG, "applyInfo is invalid");
            return 1;
        }
        Log.i(TAG, "applyPhoneNumber applyType = " + applyInfo.getApplyType() + " applyId = " + MoreStrings.maskPhoneNumber(applyInfo.getApplyId()));
        SdkPhoneNumberApply sdkPhoneNumberApply = new SdkPhoneNumberApply();
        constructPhoneNumberReq(applyInfo, sdkPhoneNumberApply);
        sdkPhoneNumberApply.setApplyType(applyInfo.getApplyType());
        return HwUserMgrImpl.applyPhoneNumber(sdkPhoneNumberApply, callback);
    }

    /**
     * Copies the seven fields shared by apply and answer requests into the Sdk object supplied by
     * the caller, so a field added to PhoneNumberReq reaches neither request unless it is copied
     * here.
     */
    private static void constructPhoneNumberReq(PhoneNumberReq req, SdkPhoneNumberReq sdkPhoneNumberReq) {
        sdkPhoneNumberReq.setPhoneNumber(req.getPhoneNumber());
        sdkPhoneNumberReq.setDeviceType(req.getDeviceType());
        sdkPhoneNumberReq.setComId(req.getComId());
        sdkPhoneNumberReq.setApplyMsg(req.getApplyMsg());
        sdkPhoneNumberReq.setApplyId(req.getApplyId());
        sdkPhoneNumberReq.setRemoteAccountId(req.getRemoteAccountId());
        sdkPhoneNumberReq.setApplyConfigInfo(req.getApplyConfigInfo());
    }

    /**
     * Same double failure report as addCustomEmoticon. The entity goes to HwUserMgrImpl as it is,
     * with no media filtering or Sdk conversion.
     */
    public static int deleteCustomEmoticon(UserEmoticonEntity entity, IRequestCallback<CustomEmoticonDeleteResp> callback) {
        if (entity == null || !entity.isValid()) {
            Log.e(TAG, "profileEntity is invalid");
            if (callback != null) {
                callback.onRequestFailure(1, "param profileEntity is invalid");
            }
            return 1;
        }
        Log.i(TAG, "deleteCustomEmoticon start");
        return HwUserMgrImpl.deleteCustomEmoticon(entity, callback);
    }

    /**
     * A null or empty list returns 1. Otherwise the list and isSync are passed through unchanged.
     */
    public static int downloadFile(List<DownloadFileEntity> downOptionList, IRequestCallback<List<DownloadStatus>> callback, boolean isSync) {
        if (downOptionList == null || downOptionList.size() == 0) {
            Log.e(TAG, "downloadUserFile downloadUserFileRspLst is null");
            return 1;
        }
        Log.i(TAG, "downloadUserFile");
        return HwUserMgrImpl.downloadFile(downOptionList, callback, isSync);
    }

    /**
     * Each ringtone becomes a DownloadFileEntity that carries only its AES key and output file
     * info, in the same order. Two ringtones give two entries. Ringtone downloads are always
     * started with isSync false.
     */
    public static int downloadRingtone(List<RingtoneInfoEntity> ringToneInfoRspLst, IRequestCallback<List<DownloadStatus>> callback) {
        if (ringToneInfoRspLst == null || ringToneInfoRspLst.size() == 0) {
            Log.e(TAG, "downloadRingtone ringToneInfoRspLst is null");
            return 1;
        }
        Log.i(TAG, "downloadRingtone");
        List<DownloadFileEntity> entryList = new ArrayList<>();
        for (RingtoneInfoEntity entity : ringToneInfoRspLst) {
            DownloadFileEntity downloadFileEntity = new DownloadFileEntity();
            downloadFileEntity.setAesKey(entity.getAesKey());
            downloadFileEntity.setOutputFileInfo(entity.getOutputFileInfo());
            entryList.add(downloadFileEntity);
        }
        return HwUserMgrImpl.downloadFile(entryList, callback, false);
    }

    /**
     * Rejects null or invalid input with 1, then copies its eight download fields into the Sdk
     * request.
     */
    public static int downloadUserResourceFile(DownloadUserResourceFileReq downloadInfo, IRequestCallback<List<DownloadUserResourceFileResp>> callback) {
        if (downloadInfo == null || !downloadInfo.isValid()) {
            Log.e(TAG, "downloadInfo is invalid");
            return 1;
        }
        Log.i(TAG, "downloadUserResourceFile");
        SdkDownloadUserResourceFileReq downloadUserResourceFileInfo = new SdkDownloadUserResourceFileReq();
        downloadUserResourceFileInfo.setDownloadType(downloadInfo.getDownloadType());
        downloadUserResourceFileInfo.setResourceType(downloadInfo.getResourceType());
        downloadUserResourceFileInfo.setVersionId(downloadInfo.getVersionId());
        downloadUserResourceFileInfo.setFileNameList(downloadInfo.getFileNameList());
        downloadUserResourceFileInfo.setNeedDownload(downloadInfo.isNeedDownload());
        downloadUserResourceFileInfo.setCountryCode(downloadInfo.getCountryCode());
        downloadUserResourceFileInfo.setDeviceType(downloadInfo.getDeviceType());
        downloadUserResourceFileInfo.setDeviceModel(downloadInfo.getDeviceModel());
        return HwUserMgrImpl.downloadUserResourceFile(downloadUserResourceFileInfo, callback);
    }

    /**
     * Only null is checked here, with no isValid call, and the request object is forwarded
     * unchanged.
     */
    public static int expressBindPhone(ExpressBindPhoneReq expressBindPhoneReq, IRequestCallback<String> callback) {
        if (expressBindPhoneReq == null) {
            Log.e(TAG, "expressBindPhoneReq is null");
            return 1;
        }
        Log.i(TAG, "expressBindPhoneReq");
        return HwUserMgrImpl.expressBindPhone(expressBindPhoneReq, callback);
    }

    /**
     * Null-only check, as in expressBindPhone; the request is forwarded unchanged.
     */
    public static int expressBlock(ExpressBlockReq expressBlockReq, IRequestCallback<String> callback) {
        if (expressBlockReq == null) {
            Log.e(TAG, "expressBlockReq is null");
            return 1;
        }
        Log.i(TAG, "expressBlockReq");
        return HwUserMgrImpl.expressBlock(expressBlockReq, callback);
    }

    /**
     * Logs at debug level before validating. Only three fields (phone number, device type and
     * remote account id) are copied, not the full set that constructPhoneNumberReq copies.
     */
    public static int getExistPhoneNumber(GetExistPhoneNumberReq getInfo, IRequestCallback<ExistPhoneNumberResp> callback) {
        Log.d(TAG, "getExistPhoneNumber");
        if (getInfo == null || !getInfo.isValid()) {
            Log.e(TAG, "getInfo is invalid");
            return 1;
        }
        SdkPhoneNumberReq sdkPhoneNumberReq = new SdkPhoneNumberReq();
        sdkPhoneNumberReq.setPhoneNumber(getInfo.getPhoneNumber());
        sdkPhoneNumberReq.setDeviceType(getInfo.getDeviceType());
        sdkPhoneNumberReq.setRemoteAccountId(getInfo.getRemoteAccountId());
        return HwUserMgrImpl.getExistPhoneNumber(sdkPhoneNumberReq, callback);
    }

    /**
     * Returns the static set itself, not a copy, so whatever a caller adds or removes changes the
     * registered listeners.
     */
    public static Set<IUserEventListener> getUserEventListeners() {
        return sUserEventListeners;
    }

    /**
     * Returns the live emoticon listener set, not a copy.
     */
    public static Set<IUserEmoticonListener> getsUserEmoticonListeners() {
        return sUserEmoticonListeners;
    }

    /**
     * If either argument is null, returns 1 before any setup runs. Otherwise the steps run in a
     * fixed order: database manager, then HwUserMgrImpl with the service, then app-state listener
     * registration. It returns 0 without checking the results of those calls.
     */
    public static int init(Context context, ICaasMsgUserService userService) {
        Log.i(TAG, "HwUserManager init");
        if (context == null || userService == null) {
            return 1;
        }
        UserDataBaseManager.init(context);
        HwUserMgrImpl.init(context, userService);
        setAppStateListener();
        return 0;
    }

    /**
     * Null-only check; the bind request is forwarded as it is.
     */
    public static int officialAccountBind(OfficialAccountBindReq officialAccountBindReq, IRequestCallback<OfficialAccountBindResp> callback) {
        if (officialAccountBindReq == null) {
            Log.e(TAG, "officialAccountBindReq is null");
            return 1;
        }
        Log.i(TAG, "officialAccountBindReq");
        return HwUserMgrImpl.officialAccountBind(officialAccountBindReq, callback);
    }

    /**
     * Null-only check; the follow request is forwarded as it is.
     */
    public static int officialAccountFollow(OfficialAccountFollowReq officialAccountFollowReq, IRequestCallback<OfficialAccountFollowResp> callback) {
        if (officialAccountFollowReq == null) {
            Log.e(TAG, "officialAccountFollowReq is null");
            return 1;
        }
        Log.i(TAG, "officialAccountFollowReq");
        return HwUserMgrImpl.officialAccountFollow(officialAccountFollowReq, callback);
    }

    /**
     * Null-only check; the query request is forwarded as it is.
     */
    public static int officialAccountQueryBindStatus(OfficialAccountQueryBindStatusReq officialAccountQueryBindStatusReq, IRequestCallback<OfficialAccountQueryBindStatusResp> callback) {
        if (officialAccountQueryBindStatusReq == null) {
            Log.e(TAG, "officialAccountQueryBindStatusReq is null");
            return 1;
        }
        Log.i(TAG, "officialAccountQueryBindStatusReq");
        return HwUserMgrImpl.officialAccountQueryBindStatus(officialAccountQueryBindStatusReq, callback);
    }

    /**
     * Null-only check; the search request is forwarded as it is.
     */
    public static int officialAccountSearch(OfficialAccountSearchReq officialAccountSearchReq, IRequestCallback<OfficialAccountSearchResp> callback) {
        if (officialAccountSearchReq == null) {
            Log.e(TAG, "officialAccountSearchReq is null");
            return 1;
        }
        Log.i(TAG, "officialAccountSearchReq");
        return HwUserMgrImpl.officialAccountSearch(officialAccountSearchReq, callback);
    }

    /**
     * Null-only check; the query request is forwarded as it is.
     */
    public static int queryBindPhone(QueryBindPhoneReq queryBindPhoneReq, IRequestCallback<QueryBindPhoneResp> callback) {
        if (queryBindPhoneReq == null) {
            Log.e(TAG, "queryBindPhoneReq is null");
            return 1;
        }
        Log.i(TAG, "queryBindPhoneReq");
        return HwUserMgrImpl.queryBindPhone(queryBindPhoneReq, callback);
    }

    /**
     * Device type, request list and scenario go into the Sdk query. The image query type travels
     * as a separate argument to HwUserMgrImpl.
     */
    public static int queryContactsUserInfo(boolean isSync, ContactsUserInfoQuery contactsUserInfoQuery, IRequestCallback<ContactsUserInfoResp> callback) {
        if (contactsUserInfoQuery == null || !contactsUserInfoQuery.isValid()) {
            Log.e(TAG, "contactsUserInfoQuery is invalid");
            return 1;
        }
        Log.i(TAG, "start contactsUserInfoQuery");
        SdkContactsUserInfoQuery sdkContactsUserInfoQuery = new SdkContactsUserInfoQuery();
        sdkContactsUserInfoQuery.setDeviceType(contactsUserInfoQuery.getDeviceType());
        sdkContactsUserInfoQuery.setContactsUserReqList(contactsUserInfoQuery.getContactsUserReqList());
        sdkContactsUserInfoQuery.setScenario(contactsUserInfoQuery.getScenario());
        return HwUserMgrImpl.queryContactsUserInfo(isSync, contactsUserInfoQuery.getUserImageQueryType(), sdkContactsUserInfoQuery, callback);
    }

    /**
     * On invalid input, fails through both the callback and the return value 1, like the other
     * emoticon methods.
     */
    public static int queryCustomEmoticon(boolean isSync, UserEmoticonQueryEntity entity, final IRequestCallback<List<DownloadStatus>> callback) {
        if (entity == null || !entity.isValid()) {
            Log.e(TAG, "profileEntity is invalid");
            if (callback != null) {
                callback.onRequestFailure(1, "param profileEntity is invalid");
            }
            return 1;
        }
        Log.i(TAG, "queryCustomEmoticon start");
        SdkCustomEmoticonQueryReq queryReq = new SdkCustomEmoticonQueryReq();
        queryReq.setDeviceType(entity.getDeviceType());
        // Turns the caller's origin file paths into media ids through a local database lookup. A
        // null lookup result becomes an empty list, so the request always carries a non-null id
        // list.
        List<String> originalList = UserDataBaseManager.queryEmoticonMediaIdByFilePaths(entity.getOriginFilePathList(), 0, false);
        queryReq.setOriginMediaIdList(originalList == null ? new ArrayList<>() : originalList);
        // The caller's callback is wrapped: a success hands on result.filterDownloadStatus()
        // instead of the raw response, and a failure passes the id and reason through. With a null
        // callback the wrapper is still installed and its calls are dropped.
        return HwUserMgrImpl.queryCustomEmoticon(isSync, queryReq, new IRequestCallback<CustomEmoticonQueryResp>() {
            @Override
            public void onRequestSuccess(int requestId, CustomEmoticonQueryResp result) {
                IRequestCallback iRequestCallback = callback;
                if (iRequestCallback != null) {
                    iRequestCallback.onRequestSuccess(requestId, result.filterDownloadStatus());
                }
            }

            @Override
            public void onRequestFailure(int requestId, String reason) {
                IRequestCallback iRequestCallback = callback;
                if (iRequestCallback != null) {
                    iRequestCallback.onRequestFailure(requestId, reason);
                }
            }
        });
    }

    /**
     * Null-only check, and no info log on the way through.
     */
    public static int queryDeviceAccountMenu(DeviceAccountMenuReq deviceAccountMenuReq, IRequestCallback<DeviceAccountMenuQueryResp> callback) {
        if (deviceAccountMenuReq == null) {
            Log.e(TAG, "queryDeviceAccountMenu is invalid!");
            return 1;
        }
        return HwUserMgrImpl.queryDeviceAccountMenu(deviceAccountMenuReq, callback);
    }

    /**
     * Rejects null or invalid input with 1. The whole query object is logged through its toString.
     */
    public static int queryLocalUserInfo(boolean isSync, LocalUserInfoQuery localUserInfoQuery, IRequestCallback<LocalUserInfoResp> callback) {
        if (localUserInfoQuery == null || !localUserInfoQuery.isValid()) {
            Log.e(TAG, "localUserInfoQuery is invalid");
            return 1;
        }
        Log.i(TAG, "start localUserInfoQuery: " + localUserInfoQuery);
        // Copies the device type, the three version fields and the scenario into the Sdk query.
        SdkLocalUserInfoQuery sdkLocalUserInfoQuery = new SdkLocalUserInfoQuery();
        sdkLocalUserInfoQuery.setDeviceType(localUserInfoQuery.getDeviceType());
        sdkLocalUserInfoQuery.setBackgroundImageVersion(localUserInfoQuery.getBackgroundImageVersion());
        sdkLocalUserInfoQuery.setProfilePhotoVersion(localUserInfoQuery.getProfilePhotoVersion());
        sdkLocalUserInfoQuery.setVersion(localUserInfoQuery.getVersion());
        sdkLocalUserInfoQuery.setScenario(localUserInfoQuery.getScenario());
        return HwUserMgrImpl.queryLocalUserInfo(isSync, sdkLocalUserInfoQuery, callback);
    }

    /**
     * Null-only check; the request is forwarded as it is.
     */
    public static int queryOfficialAccountInfoById(OfficialAccountInfoReq accountInfo, IRequestCallback<OfficialAccountInfoResp> callback) {
        if (accountInfo == null) {
            Log.e(TAG, "accountInfo is null");
            return 1;
        }
        Log.i(TAG, "query OfficialAccountInfo");
        return HwUserMgrImpl.queryOfficialAccountInfoById(accountInfo, callback);
    }

    /**
     * Checks both null and isValid, but writes no info log before forwarding.
     */
    public static int queryOfficialAccountMenuInfo(OfficialAccountMenuInfoReq officialAccountMenuInfoReq, IRequestCallback<OfficialAccountMenuInfoResp> callback) {
        if (officialAccountMenuInfoReq == null || !officialAccountMenuInfoReq.isValid()) {
            Log.e(TAG, "OfficialAccountMenuInfoReq is invalid!");
            return 1;
        }
        return HwUserMgrImpl.queryOfficialAccountMenuInfo(officialAccountMenuInfoReq, callback);
    }

    /**
     * Checks both null and isValid before forwarding the request unchanged.
     */
    public static int queryOfficialAccountNotify(OfficialAccountNotifyReq req, IRequestCallback<OfficialAccountNotifyResp> callback) {
        if (req == null || !req.isValid()) {
            Log.e(TAG, "accountNotifySearchReq is null or is not valid");
            return 1;
        }
        Log.i(TAG, "queryOfficialAccountNotify");
        return HwUserMgrImpl.queryOfficialAccountNotify(req, callback);
    }

    /**
     * Checks both null and isValid before forwarding the request unchanged.
     */
    public static int queryOfficialAccounts(AccountSearchReq req, IRequestCallback<AccountSearchResp> callback) {
        if (req == null || !req.isValid()) {
            Log.e(TAG, "accountSearchReq is null or is not valid");
            return 1;
        }
        Log.i(TAG, "queryOfficialAccounts");
        return HwUserMgrImpl.queryOfficialAccounts(req, callback);
    }

    /**
     * A null listener is ignored. Removing one that is not in the set has no effect.
     */
    public static void removeUserEmoticonListener(IUserEmoticonListener listener) {
        if (listener != null) {
            sUserEmoticonListeners.remove(listener);
        }
    }

    /**
     * A null listener is ignored. Removing one that is not in the set has no effect.
     */
    public static void removeUserEventListener(IUserEventListener listener) {
        if (listener != null) {
            sUserEventListeners.remove(listener);
        }
    }

    /**
     * Does not go through HwUserMgrImpl. A task is built with its boolean flag false and started.
     */
    public static int reportMsgUpload(ReportEntry entry, IRequestCallback<String> callback) {
        Log.i(TAG, "reportMsgUpload");
        if (entry == null || !entry.isValid()) {
            Log.e(TAG, "reportMsgUpload reportEntry is not valid");
            return 1;
        }
        // The returned 0 only means the entry passed validation and startReport was called.
        new ReportProcessorTask(entry, callback, false).startReport();
        return 0;
    }

    /**
     * Same path as reportMsgUpload, except that the task gets true for its boolean flag and the
     * entry log is at debug level.
     */
    public static int reportViolations(ReportEntry entry, IRequestCallback<String> callback) {
        Log.d(TAG, "reportViolations");
        if (entry == null || !entry.isValid()) {
            Log.e(TAG, "reportViolations reportEntry is not valid");
            return 1;
        }
        new ReportProcessorTask(entry, callback, true).startReport();
        return 0;
    }

    /**
     * Registers the single shared listener instance. It is called only from init.
     */
    private static void setAppStateListener() {
        AppStateManager.addAppStateListener(sUserAppStateListener);
    }

    /**
     * No argument checks. It returns the database manager's code directly.
     */
    public static int switchApplyThreadToChatThread(String userId, String applyThread, String chatThread) {
        return UserDataBaseManager.switchApplyThreadToChatThread(userId, applyThread, chatThread);
    }

    /**
     * Passes a new service straight to HwUserMgrImpl without touching the database manager or the
     * listener, and returns its code.
     */
    public static int updateService(ICaasMsgUserService userService) {
        return HwUserMgrImpl.updateUserService(userService);
    }

    /**
     * Invalid input fails through both the callback (code 1) and the return value 1. The entity's
     * toString is logged in full.
     */
    public static int updateUserProfile(UserProfileEntity entity, IRequestCallback<UserProfileResp> callback) {
        if (entity == null || !entity.isValid()) {
            Log.e(TAG, "profileEntity is invalid");
            if (callback != null) {
                callback.onRequestFailure(1, "param profileEntity is invalid");
            }
            return 1;
        }
        Log.i(TAG, "updateUserProfile start: " + entity);
        // Copies 21 profile fields one by one; a field added to UserProfileEntity is not sent
        // unless it is copied here too.
        SdkUserProfileEntity profileEntity = new SdkUserProfileEntity();
        profileEntity.setMediaUrl(entity.getMediaUrl());
        profileEntity.setDeviceType(entity.getDeviceType());
        profileEntity.setImageType(entity.getImageType());
        profileEntity.setPrivatePolicy(entity.getPrivatePolicy());
        profileEntity.setBirthday(entity.getBirthday());
        profileEntity.setGender(entity.getGender());
        profileEntity.setNickName(entity.getNickName());
        profileEntity.setPersonalSignature(entity.getPersonalSignature());
        profileEntity.setIconId(entity.getIconId());
        profileEntity.setDuration(entity.getDuration());
        profileEntity.setStartTime(entity.getStartTime());
        profileEntity.setStatusDescription(entity.getStatusDescription());
        profileEntity.setAskBeforeAddToGroup(entity.getAskBeforeAddToGroup());
        profileEntity.setRequireReadAck(entity.getRequireReadAck());
        profileEntity.setIsDiffusion(entity.getIsDiffusion());
        profileEntity.setEventContent(entity.getEventContent());
        profileEntity.setRedPacket(entity.getRedPacket());
        profileEntity.setRcmdContactsToMe(entity.getRcmdContactsToMe());
        profileEntity.setRcmdMeToContacts(entity.getRcmdMeToContacts());
        profileEntity.setNotReceiveStrangerMsg(entity.getNotReceiveStrangerMsg());
        profileEntity.setPlayVideoRingtone(entity.getPlayVideoRingtone());
        return HwUserMgrImpl.updateUserProfile(profileEntity, callback);
    }

    /**
     * The constructor is private, so the only instance is the one HwUserManager creates in
     * sUserAppStateListener.
     */
    public static class UserAppStateListener extends AppStateManager.AppStateListener {
        private UserAppStateListener() {
        }

        @Override
        public void onStart(Bundle bundle) {
            Log.i(HwUserManager.TAG, "UserAppStateListener onStart");
            UserUploadHandler.getInstance().obtainMessage(2, 1, 0).sendToTarget();
            UserDownloadHandler.getInstance().obtainMessage(2, 1, 0).sendToTarget();
        }

        @Override
        public void onStop(Bundle bundle) {
            Log.i(HwUserManager.TAG, "UserAppStateListener onStop");
            UserUploadHandler.getInstance().obtainMessage(2, 0, 0).sendToTarget();
            UserDownloadHandler.getInstance().obtainMessage(2, 0, 0).sendToTarget();
        }
    }
}
