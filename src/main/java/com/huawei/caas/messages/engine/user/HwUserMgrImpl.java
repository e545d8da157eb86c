/*
 * Static facade that passes user-profile, contact, emoticon, phone-number, official-account and
 * report requests to a remote ICaasMsgUserService, and sends file transfers through background
 * handlers. init must run first: it calls the service's init, stores the service and context, and
 * starts four HandlerThreads; until then most request methods return JUSP_ERR. A typical request
 * copies the account and device id from SharedPreferencesUtils onto the request, calls the service
 * through SdkRequestAdapter, and reads the reply Bundle's RESULT entry in an SdkCallbackAdapter
 * built with sUserHandler. Image and emoticon flows chain several steps: encrypt and describe the
 * local file, register it with userImageUpdate, upload it through UserUploadHandler, then notify
 * or add on the server. Query flows can hand the reply's media to UserDownloadHandler, whose
 * callbacks build the caller's final result.
 */
package com.huawei.caas.messages.engine.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;
import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import com.huawei.caas.messages.aidl.user.ICaasMsgUserService;
import com.huawei.caas.messages.aidl.user.ICaasUserMsgCallback;
import com.huawei.caas.messages.aidl.user.model.AccountSearchReq;
import com.huawei.caas.messages.aidl.user.model.AccountSearchResp;
import com.huawei.caas.messages.aidl.user.model.ContactsUser;
import com.huawei.caas.messages.aidl.user.model.ContactsUserInfoResp;
import com.huawei.caas.messages.aidl.user.model.CustomEmoticonAddResp;
import com.huawei.caas.messages.aidl.user.model.CustomEmoticonDeleteResp;
import com.huawei.caas.messages.aidl.user.model.CustomEmoticonQueryResp;
import com.huawei.caas.messages.aidl.user.model.CustomEmoticonResp;
import com.huawei.caas.messages.aidl.user.model.DeviceAccountMenuQueryResp;
import com.huawei.caas.messages.aidl.user.model.DeviceAccountMenuReq;
import com.huawei.caas.messages.aidl.user.model.DownloadFileEntity;
import com.huawei.caas.messages.aidl.user.model.DownloadStatus;
import com.huawei.caas.messages.aidl.user.model.DownloadUserFileRsp;
import com.huawei.caas.messages.aidl.user.model.DownloadUserResourceFileResp;
import com.huawei.caas.messages.aidl.user.model.ExistPhoneNumberResp;
import com.huawei.caas.messages.aidl.user.model.ExpressBindPhoneReq;
import com.huawei.caas.messages.aidl.user.model.ExpressBlockReq;
import com.huawei.caas.messages.aidl.user.model.HwUserResponse;
import com.huawei.caas.messages.aidl.user.model.LocalUserInfoResp;
import com.huawei.caas.messages.aidl.user.model.NotifyPhoneNumberReq;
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
import com.huawei.caas.messages.aidl.user.model.ProfileData;
import com.huawei.caas.messages.aidl.user.model.ProfilePhotoRsp;
import com.huawei.caas.messages.aidl.user.model.QueryBindPhoneReq;
import com.huawei.caas.messages.aidl.user.model.QueryBindPhoneResp;
import com.huawei.caas.messages.aidl.user.model.ReportEntry;
import com.huawei.caas.messages.aidl.user.model.ReportFileMediaMergeEntry;
import com.huawei.caas.messages.aidl.user.model.ReportUploadFileEntity;
import com.huawei.caas.messages.aidl.user.model.SdkContactsUserInfoQuery;
import com.huawei.caas.messages.aidl.user.model.SdkCustomEmoticonAddReq;
import com.huawei.caas.messages.aidl.user.model.SdkCustomEmoticonQueryReq;
import com.huawei.caas.messages.aidl.user.model.SdkDiffusion;
import com.huawei.caas.messages.aidl.user.model.SdkDownloadUserResourceFileReq;
import com.huawei.caas.messages.aidl.user.model.SdkLocalUserInfoQuery;
import com.huawei.caas.messages.aidl.user.model.SdkPhoneNumberAnswer;
import com.huawei.caas.messages.aidl.user.model.SdkPhoneNumberApply;
import com.huawei.caas.messages.aidl.user.model.SdkPhoneNumberReq;
import com.huawei.caas.messages.aidl.user.model.SdkProfilePhotoReq;
import com.huawei.caas.messages.aidl.user.model.SdkUserEmoticonAddEntity;
import com.huawei.caas.messages.aidl.user.model.SdkUserEmoticonDeleteReq;
import com.huawei.caas.messages.aidl.user.model.SdkUserImageUpdate;
import com.huawei.caas.messages.aidl.user.model.SdkUserInfo;
import com.huawei.caas.messages.aidl.user.model.SdkUserInfoNotify;
import com.huawei.caas.messages.aidl.user.model.SdkUserProfileEntity;
import com.huawei.caas.messages.aidl.user.model.UserEmoticonEntity;
import com.huawei.caas.messages.aidl.user.model.UserFileEntity;
import com.huawei.caas.messages.aidl.user.model.UserImageUpdateResp;
import com.huawei.caas.messages.aidl.user.model.UserInfoNotifyResp;
import com.huawei.caas.messages.aidl.user.model.UserOutputData;
import com.huawei.caas.messages.aidl.user.model.UserProfileResp;
import com.huawei.caas.messages.aidl.user.model.UserStatus;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.common.utils.AesUtils;
import com.huawei.caas.messages.engine.common.EncryptUtil;
import com.huawei.caas.messages.engine.common.SdkCallbackAdapter;
import com.huawei.caas.messages.engine.common.SdkRequestAdapter;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.common.medialab.MediaUtils;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.mts.utils.CaptureUtils;
import com.huawei.caas.messages.engine.provider.MessageData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every field declared directly on this class is static and the constructor sets nothing, so
 * instances carry no state and callers use the static methods. The nested callback classes are the
 * only parts that hold per-request state, captured when each request is sent.
 */
final class HwUserMgrImpl {
    static final String TAG = "HwUserMgrImpl";

    /**
     * Scale for the resource-download progress percentage in DownloadUserResourceFileCallback,
     * computed as 100 * downloadSize / fileSize; 512 bytes of 2048 gives 25.
     */
    private static final int PERCENNTAGE = 100;

    // Thumb picture minimum length of lines
    private static final int THUMB_PICTURE_MIN_SIZE = 198;

    /**
     * Status code given to the caller of downloadFile when the download handler reports a
     * DownloadUserFileRsp; DOWNLOAD_FAIL is used instead when it reports any other result type.
     */
    private static final int DOWNLOAD_SUCCESS = 200;

    private static final int DOWNLOAD_FAIL = 0;

    /**
     * Interface ids select the naming scheme in getFilePathByInterfaceId. Local user and contact
     * files get _origind or _thumbd suffixes, emoticons go to an emot sub-folder and can reuse a
     * cached file, and downloaded user files keep the bare media id for originals.
     * requestCustomEmoticonUpload also passes INTERFACE_EMOTICON to the upload handler.
     */
    public static final int INTERFACE_LOCALUSER = 0;

    public static final int INTERFACE_CONTACT = 1;

    public static final int INTERFACE_EMOTICON = 2;

    public static final int INTERFACE_DOWNLOAD_USER_FILE = 3;

    /**
     * JUSP_OK matches the 0 that each work body returns. JUSP_ERR marks input or state rejected
     * locally and is also the status code in failures raised here.
     */
    private static final int JUSP_OK = 0;

    private static final int JUSP_ERR = 1;

    /**
     * Flags summed by the profile-photo builder: slot 0 adds 1 and slot 1 adds 2. A total of 3
     * means both images were present, and GetUserCallback treats 1 or 2 as a request for a single
     * image.
     */
    private static final int TYPEPROFILEPHOTO = 1;

    private static final int TYPEBACKGROUND = 2;

    /**
     * Matched against the entity's image type in updateSdkUserInfo and updateUserProfile; the
     * literal 4 is handled separately there as the ringtone upload.
     */
    private static final int IMGTYPE_PROFILE = 1;

    private static final int IMGTYPE_BACKGROUND = 2;

    private static final int IMGTYPE_STATUS = 3;

    /**
     * Media tags written into the profile or background photo request after the upload:
     * UPLOADFILE_SUCCESS when the upload handler reports success, UPLOADFILE_FAIL when it reports
     * failure. The notify request is sent in both cases.
     */
    private static final int UPLOADFILE_SUCCESS = 1;

    private static final int UPLOADFILE_FAIL = 2;

    /**
     * Sub-directory under the per-user root where the video-frame thumbnail for a ringtone upload
     * is written.
     */
    private static final String RINGTONE_DIR = "ringtone";

    /**
     * Cache folder under the per-user root. Downloads named by setDownloadFilePath land directly
     * in it, emoticons in its emot sub-folder, and resource files in userResource/<resourceType>/
     * below it.
     */
    private static final String EMOTICON_CACHE_FOLDER = "userCache";

    private static final String USER_RESOURCE_FILE_PATH = "userResource";

    /**
     * Failure text sent when a resource download reply parses to no usable entries.
     */
    private static final String EMPTY_RESPONSE = "response is empty";

    /**
     * Event types written into the NotifyPhoneNumberReq that is stored locally when an answer or
     * apply result is processed.
     */
    private static final String EVENT_TYPE_PHONE_NUMBER_ANSWER = "PHONE_NUMBER_ANSWER";

    private static final String EVENT_TYPE_PHONE_NUMBER_APPLY = "PHONE_NUMBER_INVITE";

    /**
     * Fixed archive names for download types 1 and 4. Every download of that type for the same
     * resource type therefore writes to the same file.
     */
    private static final String SOUNDJI_THUMB_FILE_PATH = "audioEmoji_thumbnail.zip";

    private static final String STORY_THUMB_FILE_PATH = "story_thumbnail.zip";

    /**
     * Download handler. Its messages carry a UserFileReceiverParams and the what code chosen by
     * the caller: 0 from resource downloads and the query callbacks, 1 from downloadFile.
     */
    private static UserDownloadHandler sUserReceiverHandler;

    /**
     * Application context. It stays null until init completes, and most request methods treat null
     * as not initialised and return JUSP_ERR.
     */
    private static Context sContext;

    /**
     * Remote service that every request goes through. It is replaced only when its init call
     * returns 0, in init or in updateUserService.
     */
    private static ICaasMsgUserService sUserService;

    /**
     * Upload handler. Profile and background uploads post what 0; emoticon and ringtone uploads
     * post what 1.
     */
    static UserUploadHandler sUserUploadHandler;

    /**
     * Receives incoming user messages. updateUserService points it at a replacement service and
     * re-registers its callback.
     */
    private static MessageReceiverHandler sMessageHandler;
    /**
     * Handler given to every SdkCallbackAdapter created here. It runs on the UserHandler thread
     * when that thread's Looper is available.
     */
    private static Handler sUserHandler;

    public HwUserMgrImpl() {
    }

    /**
     * Calls init on the given service through SdkRequestAdapter and keeps the service only if the
     * adapter returns 0. Any other result leaves the previously stored service in place and is
     * returned for the caller to act on.
     */
    private static int initUserService(ICaasMsgUserService caasMsgUserService) {
        int result = new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService iCaasMsgUserService) throws RemoteException {
                iCaasMsgUserService.init();
                return 0;
            }
        }.request(caasMsgUserService);
        if (result == 0) {
            sUserService = caasMsgUserService;
        }
        return result;
    }

    /**
     * Starts four HandlerThreads. The upload and download handlers are singletons that their own
     * init builds on the new Looper; they are then read back with getInstance. The upload and
     * download singletons must be initialised before getInstance is called, so the order of the
     * pairs matters.
     */
    private static void initHandlers(Context context, ICaasMsgUserService caasMsgUserService) {
        HandlerThread userUploadHandlerThread = new HandlerThread("UserUploadHandler");
        userUploadHandlerThread.start();
        UserUploadHandler.init(context, userUploadHandlerThread.getLooper());
        sUserUploadHandler = UserUploadHandler.getInstance();
        HandlerThread userDownloadHandlerThread = new HandlerThread("UserDownloadHandler");
        userDownloadHandlerThread.start();
        UserDownloadHandler.init(context, userDownloadHandlerThread.getLooper());
        sUserReceiverHandler = UserDownloadHandler.getInstance();

        HandlerThread userHandlerThread = new HandlerThread("UserHandler");
        userHandlerThread.start();
        Looper userLooper = userHandlerThread.getLooper();
        // HandlerThread.getLooper returns null when the thread is not alive. In that case the
        // handler binds to the calling thread's Looper instead.
        if (userLooper != null) {
            sUserHandler = new Handler(userLooper);
        } else {
            sUserHandler = new Handler();
        }

        HandlerThread messageLooper = new HandlerThread("MessageReceiverHandler");
        messageLooper.start();
        Looper messageReceiverLooper = messageLooper.getLooper();
        // Same fallback for the message receiver. The second constructor takes no Looper, and the
        // case is logged.
        if (messageReceiverLooper != null) {
            sMessageHandler = new MessageReceiverHandler(messageReceiverLooper, context,
                    caasMsgUserService);
        } else {
            sMessageHandler = new MessageReceiverHandler(context, caasMsgUserService);
            Log.i(TAG, "constructor looper is null case");
        }
    }

    /**
     * Runs once per process. The class lock and the sContext null check turn later calls into
     * no-ops, while a null context or service leaves everything unset so a later call can try
     * again. sContext is written last because other methods test it as the ready flag.
     */
    public static void init(Context context, ICaasMsgUserService caasMsgUserService) {
        synchronized (HwUserMgrImpl.class) {
            if (sContext == null && context != null && caasMsgUserService != null) {
                Log.i(TAG, "create HwUserApi.");
                // The result is not checked. Handlers and context are set even if the service init
                // fails, and updateUserService can install a service later.
                initUserService(caasMsgUserService);
                initHandlers(context, caasMsgUserService);
                sContext = context;
            }
        }
    }

    /**
     * Maps one parsed resource reply to the file entity the download handler needs. It writes the
     * chosen file name and path back into the reply so later steps see where the file went. It
     * returns null for an unknown type or for a name that fails FileUtils.isValidName, and
     * createDownloadParam then drops the whole batch. Example: a dirPath ending in userResource/7/
     * with type 1 gives userResource/7/audioEmoji_thumbnail.zip and the thumbnail URL.
     */
    private static UserFileEntity createFileEntityByDownloadType(int downloadType,
            DownloadUserResourceFileResp downLoadResp, String dirPath, int contentIndex) {
        String filePath;
        String urlOutPut;
        OutputFileInfoEntity downloadTypeInfo = new OutputFileInfoEntity();
        switch (downloadType) {
            // Types 1 and 4 fetch a thumbnail archive. URL and request method come from the
            // thumbnail info, and the file name is fixed.
            case 1:
                filePath = dirPath + SOUNDJI_THUMB_FILE_PATH;
                urlOutPut = downLoadResp.getThumbnailInfo().getUrl();
                downloadTypeInfo.setMethod(downLoadResp.getThumbnailInfo().getMethod());
                downLoadResp.setFileName(SOUNDJI_THUMB_FILE_PATH);
                break;
            case 4:
                filePath = dirPath + STORY_THUMB_FILE_PATH;
                urlOutPut = downLoadResp.getThumbnailInfo().getUrl();
                downloadTypeInfo.setMethod(downLoadResp.getThumbnailInfo().getMethod());
                downLoadResp.setFileName(STORY_THUMB_FILE_PATH);
                break;
            // Type 3 keeps the name the reply already carries. A non-empty name must pass
            // isValidName before it is joined to the directory.
            case 3:
                String normalFileName = downLoadResp.getFileName();
                if (!TextUtils.isEmpty(normalFileName) && !FileUtils.isValidName(normalFileName)) {
                    return null;
                }
                filePath = dirPath + normalFileName;
                urlOutPut = downLoadResp.getResourceInfo().getUrl();
                downloadTypeInfo.setMethod(downLoadResp.getResourceInfo().getMethod());
                break;
            // Type 2 takes the resource's original name, checks it the same way, and records it as
            // the reply's file name.
            case 2:
                String originName = downLoadResp.getResourceInfo().getOriginalName();
                if (!TextUtils.isEmpty(originName) && !FileUtils.isValidName(originName)) {
                    return null;
                }
                filePath = dirPath + originName;
                urlOutPut = downLoadResp.getResourceInfo().getUrl();
                downloadTypeInfo.setMethod(downLoadResp.getResourceInfo().getMethod());
                downLoadResp.setFileName(originName);
                break;
            default:
                Log.e(TAG, "downloadType is invalid");
                return null;
        }
        UserFileEntity fileInfo = new UserFileEntity();
        fileInfo.setFilePath(filePath);
        fileInfo.setFileUrl(urlOutPut);
        // The content index is the entry's position in the reply list, which lets progress
        // callbacks find the matching reply.
        downloadTypeInfo.setContentIndex(contentIndex);
        downloadTypeInfo.setUrl(urlOutPut);
        fileInfo.setOutputFileInfo(downloadTypeInfo);
        // DownloadUserResourceFileCallback reads this path back to delete a file that did not
        // finish.
        downLoadResp.setFilePath(filePath);
        return fileInfo;
    }

    /**
     * Parses the JSON reply of a resource download request. The result is never null, but it is
     * empty when data is missing or the type is unknown. Gson throws on malformed JSON, and
     * nothing here catches it.
     */
    private static List<DownloadUserResourceFileResp> createDownloadRespList(String resp,
            int downloadType) {
        List<DownloadUserResourceFileResp> result = new ArrayList<>();
        // Types 1, 2 and 4 expect a single object in data; type 3 expects a list.
        if (downloadType == 1 || downloadType == 2) {
            HwUserResponse<DownloadUserResourceFileResp> tmpResp = new Gson().fromJson(resp,
                    new TypeToken<HwUserResponse<DownloadUserResourceFileResp>>(){}.getType());
            if (tmpResp != null && tmpResp.getData() != null) {
                result.add(tmpResp.getData());
            }
        } else if (downloadType == 4) {
            HwUserResponse<DownloadUserResourceFileResp> tmpResp = new Gson().fromJson(resp,
                    new TypeToken<HwUserResponse<DownloadUserResourceFileResp>>(){}.getType());
            if (tmpResp != null && tmpResp.getData() != null) {
                result.add(tmpResp.getData());
            }
        } else if (downloadType == 3) {
            HwUserResponse<List<DownloadUserResourceFileResp>> tmpResp = new Gson().fromJson(resp,
                    new TypeToken<HwUserResponse<List<DownloadUserResourceFileResp>>>(){}
                            .getType());
            if (tmpResp != null && tmpResp.getData() != null) {
                result.addAll(tmpResp.getData());
            }
        } else {
            Log.e(TAG, "invalid downloadType");
        }
        return result;
    }

    /**
     * Builds the download batch for a resource request and creates its directory first. For
     * resource type 7 the files go to root/userCache/userResource/7/. It returns null when the
     * root or the directory is unavailable, or when any entry gets no file entity. The reply list
     * is edited in place so it stays index-aligned with the file list.
     */
    private static UserDownloadHandler.UserFileReceiverParams createDownloadParam(
            SdkDownloadUserResourceFileReq downloadInfo,
            List<DownloadUserResourceFileResp> respList) {
        String rootDir = FileUtils.getRootDirWithUserId(sContext);
        if (TextUtils.isEmpty(rootDir)) {
            Log.e(TAG, "get root dir fail");
            return null;
        }
        // The resource type from the request becomes the last folder, so different resource types
        // never share a folder.
        String dirPath = rootDir + File.separator + EMOTICON_CACHE_FOLDER
                + File.separator + USER_RESOURCE_FILE_PATH + File.separator
                + downloadInfo.getResourceType() + File.separator;
        if (!CommonUtils.safeCreateFileDir(dirPath)) {
            Log.e(TAG, "create file dir fail");
            return null;
        }
        List<UserFileEntity> downloadFileList = new ArrayList<>();
        // The index only advances when an entry is kept, because unusable entries are removed in
        // place. For example [A, null, B] becomes [A, B] with content indexes 0 and 1, matching
        // the file list and the progress callbacks.
        for (int i = 0; i < respList.size();) {
            DownloadUserResourceFileResp resp = respList.get(i);
            if (resp == null
                    || (resp.getThumbnailInfo() == null && resp.getResourceInfo() == null)) {
                respList.remove(i);
                continue;
            }
            UserFileEntity fileInfo = createFileEntityByDownloadType(downloadInfo.getDownloadType(),
                    resp, dirPath, i);
            // One bad entry fails the whole batch rather than leaving a partial set to download.
            if (fileInfo == null) {
                return null;
            }
            downloadFileList.add(fileInfo);
            i++;
        }
        UserDownloadHandler.UserFileReceiverParams downloadParams =
                new UserDownloadHandler.UserFileReceiverParams();
        downloadParams.setDownloadFileList(downloadFileList);
        // Resource files are stored as received, with no decryption step.
        downloadParams.setNeedDecrypt(false);
        return downloadParams;
    }

    /**
     * Converts downloadFile's inputs into download entities. A null input adds a null so the
     * output stays index-aligned with the input list and with the status list built in
     * downloadFile.
     */
    private static void buildDownloadEntities(Context context, List<UserFileEntity> list,
            List<DownloadFileEntity> listDownload) {
        if (listDownload == null || list == null) {
            Log.e(TAG, "DownloadUserInfo buildUserFileEntities params is null");
            return;
        }
        for (DownloadFileEntity downloadFileEntity : listDownload) {
            if (downloadFileEntity == null) {
                list.add(null);
                continue;
            }
            UserFileEntity fileInfo = new UserFileEntity();
            updateDownloadFileInfo(context, downloadFileEntity, fileInfo,
                    HwUserMgrImpl.INTERFACE_DOWNLOAD_USER_FILE, 0);
            list.add(fileInfo);
        }
    }

    /**
     * Fills a download entity from a DownloadFileEntity: URL, output info and AES key, preferring
     * the entity's own key over the one in the output. A thumbnail entity is attached only when
     * the output has a thumbnail URL, and it shares the same key.
     */
    private static void updateDownloadFileInfo(Context context, DownloadFileEntity downloadFile,
            UserFileEntity fileInfo, int interfaceId, int queryType) {
        if (downloadFile == null || fileInfo == null) {
            Log.e(TAG, "updateDownloadFileInfo downloadUserFileRsp or downloadFileInfo is null");
            return;
        }
        OutputFileInfoEntity output = downloadFile.getOutputFileInfo();
        // With no output or an empty URL the entity is left unfilled and gets no path.
        if (output == null || TextUtils.isEmpty(output.getUrl())) {
            return;
        }
        String aesKey = downloadFile.getAesKey() != null ? downloadFile.getAesKey()
                : output.getAesKey();
        fileInfo.setFileUrl(output.getUrl());
        fileInfo.setAesKey(aesKey);
        fileInfo.setOutputFileInfo(output);
        if (output.getThumbOutputFile() != null
                && !TextUtils.isEmpty(output.getThumbOutputFile().getUrl())) {
            UserFileEntity thumbFile = new UserFileEntity();
            thumbFile.setOutputFileInfo(output.getThumbOutputFile());
            thumbFile.setFileUrl(output.getThumbOutputFile().getUrl());
            thumbFile.setAesKey(aesKey);
            fileInfo.setThumbFile(thumbFile);
        }
        setDownloadFilePath(context, fileInfo, interfaceId, queryType);
    }

    /**
     * Resolves the local paths for an entity under root/userCache/ and creates that directory. If
     * the context, entity or URL is missing, or the directory cannot be made, the paths stay
     * unset.
     */
    private static void setDownloadFilePath(Context context, UserFileEntity fileInfo,
            int interfaceId, int queryType) {
        if (context == null || fileInfo == null || TextUtils.isEmpty(fileInfo.getFileUrl())) {
            Log.e(TAG, "file URL is empty.");
            return;
        }
        String dirPath = FileUtils.getRootDirWithUserId(context) + File.separator
                + EMOTICON_CACHE_FOLDER + File.separator;
        if (!CommonUtils.safeCreateFileDir(dirPath)) {
            Log.e(TAG, "setDownloadFilePath make directory fail");
            return;
        }
        setFilePathWithQueryType(interfaceId, queryType, dirPath, fileInfo);
    }

    /**
     * queryType 1 names only the original and 2 only the thumbnail, when there is one. Any other
     * value, such as the 0 passed by the profile and download builders, names both.
     */
    private static void setFilePathWithQueryType(int interfaceId, int queryType, String dirPath,
            UserFileEntity fileInfo) {
        switch (queryType) {
            case 1:
                Log.i(TAG, "setFilePathWithQueryType, USER_QUERY_INITIAL_IMAGE");
                setFilePathWithPath(interfaceId, true, dirPath, fileInfo);
                break;
            case 2:
                if (fileInfo.getThumbFile() != null) {
                    Log.i(TAG, "setFilePathWithQueryType, USER_QUERY_THUMBNAIL_IMAGE");
                    setFilePathWithPath(interfaceId, false, dirPath, fileInfo.getThumbFile());
                }
                break;
            default:
                Log.i(TAG, "setFilePathWithQueryType, USER_QUERY_ALL_IMAGE");
                setFilePathWithPath(interfaceId, true, dirPath, fileInfo);
                if (fileInfo.getThumbFile() != null) {
                    setFilePathWithPath(interfaceId, false, dirPath, fileInfo.getThumbFile());
                }
                break;
        }
    }

    /**
     * A path is assigned only when the entity has output info with a URL. isOrigin selects the
     * original or thumbnail naming.
     */
    private static void setFilePathWithPath(int interfaceId, boolean isOrigin, String dirPath,
            UserFileEntity fileInfo) {
        if (fileInfo != null && !TextUtils.isEmpty(dirPath) && fileInfo.getOutputFileInfo() != null
                && !TextUtils.isEmpty(fileInfo.getOutputFileInfo().getUrl())) {
            fileInfo.setFilePath(getFilePathByInterfaceId(interfaceId, isOrigin, dirPath, fileInfo));
        }
    }

    /**
     * Derives the local path from the media id in the output info, or from empty text when there
     * is no output info. With media id m1, a local user or contact gives dir/m1_origind or
     * dir/m1_thumbd, and a downloaded user file gives dir/m1 or dir/m1_thumbd. An emoticon gives a
     * cached path or dir/emot/m1. An unknown interface id, or a failure to create the emot folder,
     * returns null.
     */
    private static String getFilePathByInterfaceId(int interfaceId, boolean isOrigin,
            String dirPath, UserFileEntity fileInfo) {
        String mediaId = fileInfo.getOutputFileInfo() != null
                ? fileInfo.getOutputFileInfo().getMediaId() : "";
        String filePath = null;
        switch (interfaceId) {
            case INTERFACE_LOCALUSER:
            case INTERFACE_CONTACT:
                filePath = dirPath + mediaId + (isOrigin ? "_origind" : "_thumbd");
                break;
            case INTERFACE_EMOTICON:
                String emotDirPath = dirPath + "emot" + File.separator;
                if (!CommonUtils.safeCreateFileDir(emotDirPath)) {
                    Log.e(TAG, "setDownloadFilePath make emotDirectory fail");
                    return null;
                }
                // The lookup passes 0 for the original and 1 for the thumbnail. A stored path is
                // reused only while its file still has content.
                filePath = UserDataBaseManager.queryEmoticonFilePathByMediaId(mediaId,
                        isOrigin ? 0 : 1);
                if (!TextUtils.isEmpty(filePath) && FileUtils.isFileHasContent(filePath)) {
                    // Reuse the file that already exists locally.
                    fileInfo.setMediaTag(3);
                    fileInfo.setStatusCode(-1);
                } else {
                    // Otherwise media tag 0 is set, any stale file the lookup still pointed to is
                    // deleted when its name is valid, and the new path goes under emot/ named by
                    // the media id.
                    fileInfo.setMediaTag(0);
                    if (FileUtils.isValidName(filePath)) {
                        FileUtils.delete(filePath);
                    }
                    filePath = emotDirPath + mediaId;
                }
                break;
            case INTERFACE_DOWNLOAD_USER_FILE:
                filePath = dirPath + mediaId + (isOrigin ? "" : "_thumbd");
                break;
            default:
                break;
        }
        return filePath;
    }

    /**
     * Runs when the resource request returns. An empty parse fails with EMPTY_RESPONSE. When the
     * request did not ask for a download, the parsed metadata is returned at once. Otherwise a
     * batch is queued on the download handler, and the caller hears from
     * DownloadUserResourceFileCallback.
     */
    private static void handleDownloadRespList(int statusCode, String resp,
            SdkDownloadUserResourceFileReq downloadInfo,
            IRequestCallback<List<DownloadUserResourceFileResp>> callback) {
        Log.i(TAG, "onRequestSuccess in downloadUserResourceFile");
        List<DownloadUserResourceFileResp> respList = createDownloadRespList(resp,
                downloadInfo.getDownloadType());
        if (respList == null || respList.size() == 0) {
            Log.e(TAG, "resp is invalid");
            requestFailure(callback, JUSP_ERR, EMPTY_RESPONSE);
            return;
        }

        // The metadata alone goes back with the service's status code, and no local directory is
        // created.
        if (!downloadInfo.isNeedDownload()) {
            Log.d(TAG, "needDownload is false");
            requestSuccess(callback, statusCode, respList);
            return;
        }

        UserDownloadHandler.UserFileReceiverParams downloadParams =
                createDownloadParam(downloadInfo, respList);
        if (downloadParams == null) {
            Log.e(TAG, "create downloadParams fail");
            requestFailure(callback, JUSP_ERR,
                    "create downloadParams fail");
            return;
        }
        Message msg = sUserReceiverHandler.obtainMessage(0, downloadParams);
        // The message holds the same params object, so attaching the callback before sendToTarget
        // guarantees it is in place before the download thread can handle the message.
        downloadParams.setCallback(new DownloadUserResourceFileCallback(callback, statusCode,
                respList));
        msg.sendToTarget();
    }

    /**
     * Rejects the whole request before anything is sent if any non-empty requested file name fails
     * FileUtils.isValidName. Invalid input returns JUSP_ERR without calling the callback. The
     * service replies with JSON text under RESULT, which handleDownloadRespList parses.
     */
    public static int downloadUserResourceFile(SdkDownloadUserResourceFileReq downloadInfo,
            final IRequestCallback<List<DownloadUserResourceFileResp>> callback) {
        if (sContext == null || downloadInfo == null) {
            return JUSP_ERR;
        }
        List<String> fileNameList = downloadInfo.getFileNameList();
        if (fileNameList != null) {
            for (String fileName : fileNameList) {
                if (!TextUtils.isEmpty(fileName) && !FileUtils.isValidName(fileName)) {
                    return JUSP_ERR;
                }
            }
        }
        // Account and device id are overwritten from SharedPreferencesUtils, whatever the caller
        // put in the request.
        downloadInfo.setAccountId(SharedPreferencesUtils.getAccountId());
        downloadInfo.setDeviceId(SharedPreferencesUtils.getDeviceId());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService iCaasMsgUserService) throws RemoteException {
                iCaasMsgUserService.downloadUserResourceFile(downloadInfo,
                        new SdkCallbackAdapter<String>(new IRequestCallback<String>() {
                            @Override
                            public void onRequestSuccess(int statusCode, String response) {
                                handleDownloadRespList(statusCode, response, downloadInfo,
                                        callback);
                            }

                            @Override
                            public void onRequestFailure(int statusCode, String response) {
                                // Service-side failures pass straight to the caller with their own
                                // status code and text.
                                Log.e(TAG, "onRequestFailure in downloadUserResourceFile");
                                requestFailure(callback, statusCode, response);
                            }
                        }, sUserHandler) {
                            @Override
                            public String processBundle(int statusCode, Bundle bundle)
                                    throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(TAG, "downloadUserResourceFile error bundle is null.");
                                    return null;
                                }
                                // The reply is JSON text rather than a Parcelable, so no class
                                // loader is needed here.
                                return bundle.getString("RESULT");
                            }
                        });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Queues a batch download of files the caller describes and returns 0 once it is queued. One
     * DownloadStatus is created per input, and the batch is sent with what 1. isNeedDecrypt is
     * handed to the download handler on the params. The result arrives through getDownloadParam's
     * callback as the filtered status list.
     */
    public static int downloadFile(List<DownloadFileEntity> downloadFileList,
            IRequestCallback<List<DownloadStatus>> callback, boolean isNeedDecrypt) {
        if (sContext == null) {
            return JUSP_ERR;
        }
        DownloadUserFileRsp downloadUserFileRsp = new DownloadUserFileRsp();
        downloadUserFileRsp.setDownloadFileList(downloadFileList);
        // A CopyOnWriteArrayList can be iterated without locking while another thread changes it.
        List<DownloadStatus> downloadStatusList = new CopyOnWriteArrayList<>();
        for (int i = 0; i < downloadFileList.size(); i++) {
            downloadStatusList.add(new DownloadStatus());
        }
        downloadUserFileRsp.setDownloadStatusList(downloadStatusList);
        UserDownloadHandler.UserFileReceiverParams downloadParams = getDownloadParam(
                downloadFileList, downloadUserFileRsp, callback);
        downloadParams.setNeedDecrypt(isNeedDecrypt);
        sUserReceiverHandler.obtainMessage(1, downloadParams).sendToTarget();
        return 0;
    }

    /**
     * Wraps the entities, the response object that carries the statuses, and a callback that
     * ignores progress. A DownloadUserFileRsp result is filtered and reported with status 200; any
     * other result becomes a failure with status 0.
     */
    private static UserDownloadHandler.UserFileReceiverParams getDownloadParam(
            List<DownloadFileEntity> downloadFileList, DownloadUserFileRsp downloadUserFileRsp,
            final IRequestCallback<List<DownloadStatus>> callback) {
        UserDownloadHandler.UserFileReceiverParams downloadParams =
                new UserDownloadHandler.UserFileReceiverParams();
        List<UserFileEntity> userFileEntities = new ArrayList<>();
        buildDownloadEntities(sContext, userFileEntities, downloadFileList);
        downloadParams.setDownloadFileList(userFileEntities);
        downloadParams.setUserOutputData(downloadUserFileRsp);
        downloadParams.setCallback(new UserDownloadHandler.UserFileReceiverCallback() {
            @Override
            public void onProcessProgress(long downloadSize, long fileSize, int contentIndex) {
            }

            @Override
            public void onRequestSuccess(UserOutputData data) {
                Log.i(TAG, "getUserDownloadParam, downloadParams onRequestSuccess");
                if (data instanceof DownloadUserFileRsp) {
                    requestSuccess(callback, DOWNLOAD_SUCCESS,
                            ((DownloadUserFileRsp) data).filterDownloadStatus());
                } else {
                    Log.e(TAG, "getUserDownloadParam, downloadParams onRequestFail");
                    requestFailure(callback, DOWNLOAD_FAIL,
                            "getUserDownloadParam, downloadParams onRequestFail");
                }
            }
        });
        return downloadParams;
    }

    /**
     * Asks the service whether a phone number exists. Unlike several methods below, invalid input
     * is reported both by the return code and through the callback.
     */
    public static int getExistPhoneNumber(SdkPhoneNumberReq getInfo,
            final IRequestCallback<ExistPhoneNumberResp> callback) {
        if (sContext == null || getInfo == null) {
            requestFailure(callback, JUSP_ERR, "context or param is invalid now");
            return JUSP_ERR;
        }

        getInfo.setAccountId(SharedPreferencesUtils.getAccountId());
        getInfo.setDeviceId(SharedPreferencesUtils.getDeviceId());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService iCaasMsgUserService) throws RemoteException {
                iCaasMsgUserService.getExistPhoneNumber(getInfo,
                        new SdkCallbackAdapter<ExistPhoneNumberResp>(callback, sUserHandler) {
                            @Override
                            public ExistPhoneNumberResp processBundle(int statusCode,
                                    Bundle bundle) throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(TAG, "getExitPhoneNumber error bundle is null.");
                                    return null;
                                }
                                // The Parcelable class belongs to this app, so the bundle needs
                                // this class loader before getParcelable can unmarshal it. The
                                // same step recurs for every Parcelable reply below.
                                bundle.setClassLoader(ExistPhoneNumberResp.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }
                        });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Records a phone-number event in the local message store, addressed SysNotify, in the
     * conversation with the peer account. If the thread lookup throws, the thread id stays 0 and
     * the record is still written. The body is the request serialised to JSON, and both dates use
     * the server clock from HwMsgManager.
     */
    private static void insertPhoneNumberReqToDb(NotifyPhoneNumberReq sdkNotifyPhoneNumberReq) {
        long threadId = 0;
        try {
            threadId = MessageDataManager.getOrCreateThreadId(sContext,
                    sdkNotifyPhoneNumberReq.getToAccountId(), null, sdkNotifyPhoneNumberReq
                            .getToAccountId(), 20);
        } catch (IllegalArgumentException | IllegalStateException ex) {
            Log.e(TAG, "getOrCreateThreadId thread id error");
        }
        Log.i(TAG, "insertPhoneNumberReqToDb threadId = " + threadId);
        MessageData messageData = new MessageData();
        messageData.setThreadId(threadId);
        messageData.setAddress("SysNotify");
        long serverCurrentTime = HwMsgManager.getServerCurrentTime();
        messageData.setDate(serverCurrentTime);
        messageData.setSentDate(serverCurrentTime);
        messageData.setMsgServiceType(9);
        messageData.setMsgOpType(1);
        messageData.setContentType(1);
        messageData.setType(2);
        messageData.setBody(GsonUtils.parseJsonString(sdkNotifyPhoneNumberReq));
        messageData.setRead(1);
        messageData.setStatus(0);
        messageData.setApplyId(sdkNotifyPhoneNumberReq.getApplyId());
        UserDataBaseManager.insertMessageIntoDb(messageData);
    }

    /**
     * Answers a phone-number request. The processEntity override stores a copy of the answer, with
     * its answer type and the answer event type, and only then hands the result on through super.
     */
    public static int answerPhoneNumber(final SdkPhoneNumberAnswer answerInfo,
            final IRequestCallback<String> callback) {
        if (sContext == null || answerInfo == null) {
            requestFailure(callback, JUSP_ERR, "context or param is invalid now");
            return JUSP_ERR;
        }
        answerInfo.setAccountId(SharedPreferencesUtils.getAccountId());
        answerInfo.setDeviceId(SharedPreferencesUtils.getDeviceId());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService iCaasMsgUserService) throws RemoteException {
                iCaasMsgUserService.answerPhoneNumber(answerInfo,
                        new SdkCallbackAdapter<String>(callback, sUserHandler) {
                            @Override
                            public String processBundle(int statusCode, Bundle bundle)
                                    throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(TAG, "answerPhoneNumber error bundle is null.");
                                    return null;
                                }
                                return bundle.getString("RESULT");
                            }

                            @Override
                            public void processEntity(int statusCode, String entity) {
                                // The stored request is built from the answer, so the record holds
                                // the same ids that were sent.
                                NotifyPhoneNumberReq sdkNotifyPhoneNumberReq
                                        = new NotifyPhoneNumberReq(answerInfo);
                                sdkNotifyPhoneNumberReq.setAnswerType(answerInfo.getAnswerType());
                                sdkNotifyPhoneNumberReq.setEventType(EVENT_TYPE_PHONE_NUMBER_ANSWER);
                                insertPhoneNumberReqToDb(sdkNotifyPhoneNumberReq);
                                super.processEntity(statusCode, entity);
                            }
                        });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Applies for a phone number. It mirrors answerPhoneNumber but stores the apply event without
     * an answer type, and it logs the whole request.
     */
    public static int applyPhoneNumber(final SdkPhoneNumberApply applyInfo,
            final IRequestCallback<String> callback) {
        if (sContext == null || applyInfo == null) {
            requestFailure(callback, JUSP_ERR, "context or param is invalid now");
            return JUSP_ERR;
        }
        applyInfo.setAccountId(SharedPreferencesUtils.getAccountId());
        applyInfo.setDeviceId(SharedPreferencesUtils.getDeviceId());
        Log.i(TAG, "applyPhoneNumber: SdkPhoneNumberApply: " + applyInfo);
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService iCaasMsgUserService) throws RemoteException {
                iCaasMsgUserService.applyPhoneNumber(applyInfo,
                        new SdkCallbackAdapter<String>(callback, sUserHandler) {
                            @Override
                            public String processBundle(int statusCode, Bundle bundle)
                                    throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(TAG, "applyphoneNumber error bundle is null.");
                                    return null;
                                }
                                return bundle.getString("RESULT");
                            }

                            @Override
                            public void processEntity(int statusCode, String entity) {
                                // Uses the apply event type so the stored record can be told apart
                                // from an answer.
                                NotifyPhoneNumberReq sdkNotifyPhoneNumberReq
                                        = new NotifyPhoneNumberReq(applyInfo);
                                sdkNotifyPhoneNumberReq.setEventType(EVENT_TYPE_PHONE_NUMBER_APPLY);
                                insertPhoneNumberReqToDb(sdkNotifyPhoneNumberReq);
                                super.processEntity(statusCode, entity);
                            }
                        });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Invalid input here only returns JUSP_ERR and does not call the callback. The request is
     * logged with its ids after they are filled in.
     */
    public static int queryDeviceAccountMenu(DeviceAccountMenuReq requestInfo,
            final IRequestCallback<DeviceAccountMenuQueryResp> callback) {
        if (sContext == null || requestInfo == null) {
            Log.i(TAG, "query queryDeviceAccountMenu err");
            return JUSP_ERR;
        }
        requestInfo.setAccountId(SharedPreferencesUtils.getAccountId());
        requestInfo.setDeviceId(SharedPreferencesUtils.getDeviceId());
        Log.i(TAG, "queryDeviceAccountMenu requestInfo " + requestInfo);
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService iCaasMsgUserService) throws RemoteException {
                iCaasMsgUserService.queryDeviceAccountMenu(requestInfo,
                        new SdkCallbackAdapter<DeviceAccountMenuQueryResp>(callback, sUserHandler) {
                            @Override
                            public DeviceAccountMenuQueryResp processBundle(int statusCode,
                                    Bundle bundle) throws ClassCastException {
                                Log.i(TAG, "queryDeviceAccountMenu processBundle" + statusCode);
                                bundle.setClassLoader(DeviceAccountMenuQueryResp.class
                                        .getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }
                        });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Same pattern as queryDeviceAccountMenu, but the service method is officialAccountMenuQuery
     * and the reply is an OfficialAccountMenuInfoResp.
     */
    public static int queryOfficialAccountMenuInfo(OfficialAccountMenuInfoReq requestInfo,
            final IRequestCallback<OfficialAccountMenuInfoResp> callback) {
        if (sContext == null || requestInfo == null) {
            Log.i(TAG, "query OfficialAccountMenuInfo err");
            return JUSP_ERR;
        }
        requestInfo.setAccountId(SharedPreferencesUtils.getAccountId());
        requestInfo.setDeviceId(SharedPreferencesUtils.getDeviceId());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService iCaasMsgUserService) throws RemoteException {
                iCaasMsgUserService.officialAccountMenuQuery(requestInfo,
                        new SdkCallbackAdapter<OfficialAccountMenuInfoResp>(callback, sUserHandler) {
                            @Override
                            public OfficialAccountMenuInfoResp processBundle(int statusCode,
                                    Bundle bundle) throws ClassCastException {
                                Log.i(TAG, "OfficialAccountMenuInfo processBundle" + statusCode);
                                bundle.setClassLoader(OfficialAccountMenuInfoResp.class
                                        .getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }
                        });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Searches accounts with an AccountSearchReq. Account and device id are filled in, and invalid
     * input only returns JUSP_ERR.
     */
    public static int queryOfficialAccounts(AccountSearchReq accountSearchReq,
            final IRequestCallback<AccountSearchResp> callback) {
        if (sContext == null || accountSearchReq == null) {
            return JUSP_ERR;
        }
        accountSearchReq.setAccountId(SharedPreferencesUtils.getAccountId());
        accountSearchReq.setDeviceId(SharedPreferencesUtils.getDeviceId());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService iCaasMsgUserService) throws RemoteException {
                iCaasMsgUserService.queryOfficialAccounts(accountSearchReq,
                        new SdkCallbackAdapter<AccountSearchResp>(callback, sUserHandler) {
                            @Override
                            public AccountSearchResp processBundle(int statusCode, Bundle bundle)
                                    throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(TAG, "queryOfficalAccount error bundle is null.");
                                    return null;
                                }
                                bundle.setClassLoader(AccountSearchResp.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }
                        });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Queries an official account's bind status. Like the search, bind, follow, bind-phone and
     * express calls after it, it also fills in the device type from SharedPreferencesUtils.
     */
    public static int officialAccountQueryBindStatus(OfficialAccountQueryBindStatusReq
            officialAccountQueryBindStatusReq, final IRequestCallback
            <OfficialAccountQueryBindStatusResp> callback) {
        if (sContext == null || officialAccountQueryBindStatusReq == null) {
            return JUSP_ERR;
        }
        officialAccountQueryBindStatusReq.setAccountId(SharedPreferencesUtils.getAccountId());
        officialAccountQueryBindStatusReq.setDeviceId(SharedPreferencesUtils.getDeviceId());
        officialAccountQueryBindStatusReq.setDeviceType(SharedPreferencesUtils.getDeviceType());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService iCaasMsgUserService) throws RemoteException {
                iCaasMsgUserService.officialAccountQueryBindStatus(
                        officialAccountQueryBindStatusReq, new SdkCallbackAdapter
                                <OfficialAccountQueryBindStatusResp>(callback, sUserHandler) {
                            @Override
                            public OfficialAccountQueryBindStatusResp processBundle(
                                    int statusCode, Bundle bundle) throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(TAG, "officalAccountQueryBindStatus error bundle is null.");
                                    return null;
                                }
                                bundle.setClassLoader(OfficialAccountQueryBindStatusResp.class
                                        .getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }
                        });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Official-account search; the reply is read from the bundle's RESULT as an
     * OfficialAccountSearchResp.
     */
    public static int officialAccountSearch(OfficialAccountSearchReq officialAccountSearchReq,
            final IRequestCallback<OfficialAccountSearchResp> callback) {
        if (sContext == null || officialAccountSearchReq == null) {
            return JUSP_ERR;
        }
        officialAccountSearchReq.setAccountId(SharedPreferencesUtils.getAccountId());
        officialAccountSearchReq.setDeviceId(SharedPreferencesUtils.getDeviceId());
        officialAccountSearchReq.setDeviceType(SharedPreferencesUtils.getDeviceType());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService iCaasMsgUserService) throws RemoteException {
                iCaasMsgUserService.officialAccountSearch(officialAccountSearchReq,
                        new SdkCallbackAdapter<OfficialAccountSearchResp>(callback, sUserHandler) {
                            @Override
                            public OfficialAccountSearchResp processBundle(int statusCode,
                                    Bundle bundle) throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(TAG, "officialAccountSearch error bundle is null.");
                                    return null;
                                }
                                bundle.setClassLoader(OfficialAccountSearchResp.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }
                        });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Binds an official account. A missing bundle yields a null result, which is passed to the
     * adapter.
     */
    public static int officialAccountBind(OfficialAccountBindReq officialAccountBindReq,
            final IRequestCallback<OfficialAccountBindResp> callback) {
        if (sContext == null || officialAccountBindReq == null) {
            return JUSP_ERR;
        }
        officialAccountBindReq.setAccountId(SharedPreferencesUtils.getAccountId());
        officialAccountBindReq.setDeviceId(SharedPreferencesUtils.getDeviceId());
        officialAccountBindReq.setDeviceType(SharedPreferencesUtils.getDeviceType());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService iCaasMsgUserService) throws RemoteException {
                iCaasMsgUserService.officialAccountBind(officialAccountBindReq,
                        new SdkCallbackAdapter<OfficialAccountBindResp>(callback, sUserHandler) {
                            @Override
                            public OfficialAccountBindResp processBundle(int statusCode,
                                    Bundle bundle) throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(TAG, "officalAccountBind error bundle is null.");
                                    return null;
                                }
                                bundle.setClassLoader(OfficialAccountBindResp.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }
                        });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Follows an official account, with the same field filling and reply unpacking as the bind
     * call.
     */
    public static int officialAccountFollow(OfficialAccountFollowReq officialAccountFollowReq,
            final IRequestCallback<OfficialAccountFollowResp> callback) {
        if (sContext == null || officialAccountFollowReq == null) {
            return JUSP_ERR;
        }
        officialAccountFollowReq.setAccountId(SharedPreferencesUtils.getAccountId());
        officialAccountFollowReq.setDeviceId(SharedPreferencesUtils.getDeviceId());
        officialAccountFollowReq.setDeviceType(SharedPreferencesUtils.getDeviceType());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService iCaasMsgUserService) throws RemoteException {
                iCaasMsgUserService.officialAccountFollow(officialAccountFollowReq,
                        new SdkCallbackAdapter<OfficialAccountFollowResp>(callback, sUserHandler) {
                            @Override
                            public OfficialAccountFollowResp processBundle(int statusCode,
                                    Bundle bundle) throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(TAG, "officalAccountFollow error bundle is null.");
                                    return null;
                                }
                                bundle.setClassLoader(OfficialAccountFollowResp.class
                                        .getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }
                        });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Queries the phone bound to the account and reads a QueryBindPhoneResp from RESULT.
     */
    public static int queryBindPhone(QueryBindPhoneReq queryBindPhoneReq,
            final IRequestCallback<QueryBindPhoneResp> callback) {
        if (sContext == null || queryBindPhoneReq == null) {
            return JUSP_ERR;
        }
        queryBindPhoneReq.setAccountId(SharedPreferencesUtils.getAccountId());
        queryBindPhoneReq.setDeviceId(SharedPreferencesUtils.getDeviceId());
        queryBindPhoneReq.setDeviceType(SharedPreferencesUtils.getDeviceType());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService iCaasMsgUserService) throws RemoteException {
                iCaasMsgUserService.queryBindPhone(queryBindPhoneReq,
                        new SdkCallbackAdapter<QueryBindPhoneResp>(callback, sUserHandler) {
                            @Override
                            public QueryBindPhoneResp processBundle(int statusCode, Bundle bundle)
                                    throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(TAG, "expressBlock error bundle is null.");
                                    return null;
                                }
                                bundle.setClassLoader(QueryBindPhoneResp.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }
                        });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Sends an ExpressBlockReq. The reply is plain text read with getString rather than a
     * Parcelable, so no class loader is set.
     */
    public static int expressBlock(ExpressBlockReq expressBlockReq,
            final IRequestCallback<String> callback) {
        if (sContext == null || expressBlockReq == null) {
            return JUSP_ERR;
        }
        expressBlockReq.setAccountId(SharedPreferencesUtils.getAccountId());
        expressBlockReq.setDeviceId(SharedPreferencesUtils.getDeviceId());
        expressBlockReq.setDeviceType(SharedPreferencesUtils.getDeviceType());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService iCaasMsgUserService) throws RemoteException {
                iCaasMsgUserService.expressBlock(expressBlockReq,
                        new SdkCallbackAdapter<String>(callback, sUserHandler) {
                            @Override
                            public String processBundle(int statusCode, Bundle bundle)
                                    throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(TAG, "deleteComment error bundle is null.");
                                    return null;
                                }
                                return bundle.getString("RESULT");
                            }
                        });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Same text-reply shape as expressBlock, for an ExpressBindPhoneReq.
     */
    public static int expressBindPhone(ExpressBindPhoneReq expressBindPhoneReq,
            final IRequestCallback<String> callback) {
        if (sContext == null || expressBindPhoneReq == null) {
            return JUSP_ERR;
        }
        expressBindPhoneReq.setAccountId(SharedPreferencesUtils.getAccountId());
        expressBindPhoneReq.setDeviceId(SharedPreferencesUtils.getDeviceId());
        expressBindPhoneReq.setDeviceType(SharedPreferencesUtils.getDeviceType());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService iCaasMsgUserService) throws RemoteException {
                iCaasMsgUserService.expressBindPhone(expressBindPhoneReq,
                        new SdkCallbackAdapter<String>(callback, sUserHandler) {
                            @Override
                            public String processBundle(int statusCode, Bundle bundle)
                                    throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(TAG, "expressBindPhone error bundle is null.");
                                    return null;
                                }
                                return bundle.getString("RESULT");
                            }
                        });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Looks up one official account. It fills in account and device id but not the device type.
     */
    public static int queryOfficialAccountInfoById(OfficialAccountInfoReq accountInfo,
            final IRequestCallback<OfficialAccountInfoResp> callback) {
        if (sContext == null || accountInfo == null) {
            return JUSP_ERR;
        }
        accountInfo.setAccountId(SharedPreferencesUtils.getAccountId());
        accountInfo.setDeviceId(SharedPreferencesUtils.getDeviceId());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService iCaasMsgUserService) throws RemoteException {
                iCaasMsgUserService.queryOfficialAccountInfo(accountInfo,
                        new SdkCallbackAdapter<OfficialAccountInfoResp>(callback, sUserHandler) {
                            @Override
                            public OfficialAccountInfoResp processBundle(int statusCode,
                                    Bundle bundle) throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(TAG, "queryOfficalAccountInfoById error bundle is null.");
                                    return null;
                                }
                                bundle.setClassLoader(OfficialAccountInfoResp.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }
                        });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Official-account notify query. It fills in the com id from SharedPreferencesUtils instead of
     * the device type.
     */
    public static int queryOfficialAccountNotify(OfficialAccountNotifyReq officialAccountNotifyReq,
                                                 final IRequestCallback<OfficialAccountNotifyResp>
                                                         callback) {
        if (sContext == null || officialAccountNotifyReq == null) {
            return JUSP_ERR;
        }
        officialAccountNotifyReq.setAccountId(SharedPreferencesUtils.getAccountId());
        officialAccountNotifyReq.setDeviceId(SharedPreferencesUtils.getDeviceId());
        officialAccountNotifyReq.setComId(SharedPreferencesUtils.getComId());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService iCaasMsgUserService) throws RemoteException {
                iCaasMsgUserService.queryOfficialAccountNotify(
                        officialAccountNotifyReq, new SdkCallbackAdapter
                                <OfficialAccountNotifyResp>(callback, sUserHandler) {
                            @Override
                            public OfficialAccountNotifyResp processBundle(
                                    int statusCode, Bundle bundle) throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(TAG, "queryOfficalAccountNotify error bundle is null.");
                                    return null;
                                }
                                bundle.setClassLoader(OfficialAccountNotifyResp.class
                                        .getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }
                        });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Copies the profile fields from the entity into the SdkUserInfo and bundles the diffusion
     * flag and content into an SdkDiffusion. It sets fromComId from SharedPreferencesUtils and
     * stores the object back on the entity with setUserInfoObj.
     */
    private static void fillSdkProfileInfo(SdkUserInfo sdkUserInfo,
            SdkUserProfileEntity sdkUserProfileEntity) {
        sdkUserInfo.setBirthday(sdkUserProfileEntity.getBirthday());
        sdkUserInfo.setGender(sdkUserProfileEntity.getGender());
        sdkUserInfo.setNickName(sdkUserProfileEntity.getNickName());
        sdkUserInfo.setPersonalSignature(sdkUserProfileEntity.getPersonalSignature());
        sdkUserInfo.setAskBeforeAddToGroup(sdkUserProfileEntity.getAskBeforeAddToGroup());
        sdkUserInfo.setRequireReadAck(sdkUserProfileEntity.getRequireReadAck());
        // Diffusion is always sent as its own object, even when the entity carries no diffusion
        // values.
        SdkDiffusion sdkDiffusion = new SdkDiffusion();
        sdkDiffusion.setIsDiffusion(sdkUserProfileEntity.getIsDiffusion());
        sdkDiffusion.setEventContent(sdkUserProfileEntity.getEventContent());
        sdkUserInfo.setDiffusion(sdkDiffusion);
        sdkUserInfo.setFromComId(SharedPreferencesUtils.getComId());
        sdkUserInfo.setRedPacket(sdkUserProfileEntity.getRedPacket());
        sdkUserInfo.setNotReceiveStrangerMsg(sdkUserProfileEntity.getNotReceiveStrangerMsg());
        sdkUserInfo.setPlayVideoRingtone(sdkUserProfileEntity.getPlayVideoRingtone());
        updateMoreSdkUserInfo(sdkUserInfo, sdkUserProfileEntity);
        sdkUserProfileEntity.setUserInfoObj(sdkUserInfo);
    }

    private static void updateMoreSdkUserInfo(SdkUserInfo sdkUserInfo,
                                              SdkUserProfileEntity sdkUserProfileEntity) {
        sdkUserInfo.setRcmdMeToContacts(sdkUserProfileEntity.getRcmdMeToContacts());
        sdkUserInfo.setRcmdContactsToMe(sdkUserProfileEntity.getRcmdContactsToMe());
    }

    /**
     * Builds the user info for a profile notify. It reuses the entity's existing info object or
     * makes a new one, attaches the part that matches the image type, and then copies the common
     * profile fields. A null or unknown image type adds no image part, and a null entity does
     * nothing. updateUserProfile passes null media tag, response and key for text-only changes.
     */
    private static void updateSdkUserInfo(Integer mediaTag, UserImageUpdateResp userImageUpdateResp,
            SdkUserProfileEntity sdkUserProfileEntity, String aesKey) {
        if (sdkUserProfileEntity != null) {
            SdkUserInfo sdkUserInfo = sdkUserProfileEntity.getUserInfoObj();
            if (sdkUserInfo == null) {
                sdkUserInfo = new SdkUserInfo();
            }
            // The null check guards the unboxing in the switch.
            if (sdkUserProfileEntity.getImageType() != null) {
                switch (sdkUserProfileEntity.getImageType()) {
                    // type = 1 means update profile photo image
                    case IMGTYPE_PROFILE:
                        // Profile and background both build an SdkProfilePhotoReq from the upload
                        // response; only the setter on the info object differs.
                        SdkProfilePhotoReq profilePhotoReq = new SdkProfilePhotoReq();
                        updateProfilePhotoReq(profilePhotoReq, userImageUpdateResp, aesKey,
                                mediaTag);
                        sdkUserInfo.setProfilePhotoReq(profilePhotoReq);
                        break;
                    // type = 2 means update background image
                    case IMGTYPE_BACKGROUND:
                        SdkProfilePhotoReq backgroundPhotoReq = new SdkProfilePhotoReq();
                        updateProfilePhotoReq(backgroundPhotoReq, userImageUpdateResp, aesKey,
                                mediaTag);
                        sdkUserInfo.setBackgroundImageReq(backgroundPhotoReq);
                        break;
                    // type = 3 means update status
                    case IMGTYPE_STATUS:
                        // The status part is copied from the entity: duration, icon id, start time
                        // and description.
                        UserStatus status = new UserStatus();
                        status.setDuration(sdkUserProfileEntity.getDuration());
                        status.setIconId(sdkUserProfileEntity.getIconId());
                        status.setStartTime(sdkUserProfileEntity.getStartTime());
                        status.setStatusDescription(sdkUserProfileEntity.getStatusDescription());
                        sdkUserInfo.setStatus(status);
                        break;
                    default:
                        break;
                }
            }
            fillSdkProfileInfo(sdkUserInfo, sdkUserProfileEntity);
        }
    }

    /**
     * Sets the media tag first, so a failed upload still reports its tag. Without a response or
     * output info nothing else is filled.
     */
    private static void updateProfilePhotoReq(SdkProfilePhotoReq profilePhotoReq,
            UserImageUpdateResp userImageUpdateResp, String aesKey, Integer mediaTag) {
        if (profilePhotoReq == null) {
            return;
        }
        profilePhotoReq.setMediaTag(mediaTag);
        if (userImageUpdateResp == null ||
                userImageUpdateResp.getOutputFileInfo() == null) {
            return;
        }

        // Origin and thumbnail media ids come from the output and its thumbnail output.
        MediaIdEntity mediaId = new MediaIdEntity();
        mediaId.setOriginId(userImageUpdateResp.getOutputFileInfo().getMediaId());
        mediaId.setThumbId(userImageUpdateResp.getOutputFileInfo().getThumbOutputFile()
                .getMediaId());
        profilePhotoReq.setMediaId(mediaId);
        // The key generated for this upload wins; the server's key is used only when it is empty.
        profilePhotoReq.setAesKey(TextUtils.isEmpty(aesKey) ? userImageUpdateResp
                .getOutputFileInfo().getAesKey() : aesKey);
    }

    /**
     * Sends the user info notify request. Invalid input fails through both the callback and the
     * return code.
     */
    public static int userInfoNotify(final SdkUserInfoNotify sdkUserInfoNotify,
            final IRequestCallback<UserInfoNotifyResp> callback) {
        if (sContext == null || sdkUserInfoNotify == null) {
            requestFailure(callback, JUSP_ERR, "sdkUserInfoNotify is invalid now");
            return JUSP_ERR;
        }
        Log.i(TAG, "sdkUserInfoNotify");
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService iCaasMsgUserService) throws RemoteException {
                iCaasMsgUserService.userInfoNotify(sdkUserInfoNotify,
                        new SdkCallbackAdapter<UserInfoNotifyResp>(callback, sUserHandler) {
                            @Override
                            public UserInfoNotifyResp processBundle(int statusCode, Bundle bundle)
                                    throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(TAG, "sdkUserNotify error bundle is null.");
                                    return null;
                                }
                                bundle.setClassLoader(UserInfoNotifyResp.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }
                        });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Copies the upload's output info into the profile response data and creates the data object
     * when it is absent. A null argument leaves the response as it is.
     */
    static void updaterofileResp(UserProfileResp userProfileResp,
            UserImageUpdateResp userImageUpdateResp) {
        if (userProfileResp == null || userImageUpdateResp == null) {
            return;
        }
        ProfileData data = userProfileResp.getData();
        if (data == null) {
            data = new ProfileData();
        }
        data.setOutputFileInfo(userImageUpdateResp.getOutputFileInfo());
        userProfileResp.setData(data);
    }

    /**
     * Deletes the thumbnail made for an upload. When thumbnail creation could not decode the
     * image, the thumbnail path equals the original's, and the comparison keeps the original file
     * from being deleted.
     */
    static void deleteThumbFile(UserFileEntity fileInfo) {
        if (fileInfo == null || fileInfo.getThumbFile() == null) {
            return;
        }
        String thumbPath = fileInfo.getThumbFile().getFilePath();
        if (!TextUtils.equals(thumbPath, fileInfo.getFilePath())) {
            FileUtils.delete(thumbPath);
        }
    }

    /**
     * ProfilePhotoRsp variant of the DownloadFileEntity overload above, with the same key
     * preference, thumbnail attachment and path resolution.
     */
    private static void updateDownloadFileInfo(Context context, ProfilePhotoRsp profilePhotoRsp,
            UserFileEntity fileInfo, int interfaceId, int queryType) {
        if (profilePhotoRsp == null || fileInfo == null) {
            return;
        }

        OutputFileInfoEntity output = profilePhotoRsp.getOutputFileInfo();
        if (output == null || TextUtils.isEmpty(output.getUrl())) {
            return;
        }
        String aesKey = profilePhotoRsp.getAesKey() != null
                ? profilePhotoRsp.getAesKey() : output.getAesKey();
        fileInfo.setFileUrl(output.getUrl());
        fileInfo.setAesKey(aesKey);
        fileInfo.setOutputFileInfo(output);
        if (output.getThumbOutputFile() != null
                && !TextUtils.isEmpty(output.getThumbOutputFile().getUrl())) {
            UserFileEntity thumbFile = new UserFileEntity();
            thumbFile.setOutputFileInfo(output.getThumbOutputFile());
            thumbFile.setFileUrl(output.getThumbOutputFile().getUrl());
            thumbFile.setAesKey(aesKey);
            fileInfo.setThumbFile(thumbFile);
        }
        setDownloadFilePath(context, fileInfo, interfaceId, queryType);
    }

    /**
     * Scales the original with THUMB_PICTURE_MIN_SIZE and returns the path MediaUtils.saveBitmap
     * reports. If no bitmap can be made, the given path comes back unchanged; createThumbFile
     * passes the original's own path here.
     */
    private static String getThumbFilePath(String thumbFilePath, String originFilePath) {
        Log.d(TAG, "getThumbFilePath");
        Bitmap thumbImage = CaptureUtils.getScaledBitmap(originFilePath, THUMB_PICTURE_MIN_SIZE);
        if (thumbImage != null) {
            thumbFilePath = MediaUtils.saveBitmap(sContext, thumbImage, 0, thumbFilePath, 0);
            return thumbFilePath;
        }
        return thumbFilePath;
    }

    /**
     * Takes a frame with MediaUtils.getVideoThumbnail and saves it like getThumbFilePath. On
     * failure the given path, here the ringtone directory, comes back unchanged.
     */
    private static String getVideoThumbFilePath(String thumbFilePath, String originFilePath) {
        Log.d(TAG, "getVideoThumbFilePath");
        Bitmap videoThumbImage = MediaUtils.getVideoThumbnail(originFilePath);
        if (videoThumbImage != null) {
            thumbFilePath = MediaUtils.saveBitmap(sContext, videoThumbImage, 0, thumbFilePath, 0);
            return thumbFilePath;
        }
        return thumbFilePath;
    }

    /**
     * Removes only the encrypted temporary copy; the plaintext original is left alone.
     */
    public static void deleteCryptCacheFile(UserFileEntity fileInfo) {
        if (fileInfo == null) {
            Log.e(TAG, "deleteCryptCacheFile, fileInfo is null");
            return;
        }
        FileUtils.delete(fileInfo.getEncryptFilePath());
    }

    /**
     * Describes a file for the upload request: the SHA-256 of the plaintext, its MIME type,
     * content index and suffix. The thumbnail, if any, is described recursively with the same
     * index. The result is also stored on the entity, so the upload handler and the request share
     * one description.
     */
    private static InputFileInfoEntity createInputFileInfo(UserFileEntity fileInfo,
            int index, boolean isNeedCrypt) {
        if (fileInfo == null) {
            Log.e(TAG, "createInputFileInfo fileInfo is null");
            return null;
        }
        InputFileInfoEntity inputFileInfo = new InputFileInfoEntity();
        inputFileInfo.setOriginalContentSha256(
                EncryptUtil.generateFileSignature(new File(fileInfo.getFilePath()),
                        EncryptUtil.TypeEnum.SHA256));
        // Hash and length describe the encrypted copy when encryption is requested and that copy
        // exists. If encryption failed and no copy was made, the plaintext is described, so the
        // hash equals the original hash.
        if (isNeedCrypt && FileUtils.isFileExists(fileInfo.getEncryptFilePath())) {
            inputFileInfo.setHashVal(EncryptUtil.generateFileSignature(new File(fileInfo
                    .getEncryptFilePath()), EncryptUtil.TypeEnum.SHA256));
            inputFileInfo.setLength(FileUtils.getFileSize(fileInfo.getEncryptFilePath()));
        } else {
            inputFileInfo.setHashVal(inputFileInfo.getOriginalContentSha256());
            inputFileInfo.setLength(FileUtils.getFileSize(fileInfo.getFilePath()));
        }
        inputFileInfo.setType(MediaUtils.getMimeType(fileInfo.getFilePath()));
        inputFileInfo.setContentIndex(index);
        inputFileInfo.setSuffix(FileUtils.getSuffix(FileUtils.getFileName(fileInfo.getFilePath())));
        // Only the original's thumbnail recurses. The thumbnail itself has no thumbnail, so the
        // recursion stops after one level.
        if (fileInfo.getThumbFile() != null) {
            inputFileInfo.setThumbInputFile(createInputFileInfo(fileInfo.getThumbFile(), index,
                    isNeedCrypt));
        } else {
            inputFileInfo.setThumbInputFile(null);
        }
        fileInfo.setInputFileInfo(inputFileInfo);
        return inputFileInfo;
    }

    /**
     * Creates a thumbnail entity that shares the original's AES key and attaches it to the
     * original. It returns an empty string, attaching nothing, when the ringtone directory cannot
     * be made.
     */
    private static String createThumbFile(UserFileEntity fileInfo, boolean isNeedCrypt) {
        Log.i(TAG, "createThumbFile, isNeedCrypt:" + isNeedCrypt);
        String originFilePath = fileInfo.getFilePath();
        UserFileEntity thumbFile = new UserFileEntity();
        String thumbFilePath;
        // With encryption the image is scaled and the thumbnail is encrypted to a fresh crypt
        // path. If encryption fails, no encrypted path is set and createInputFileInfo falls back
        // to the plaintext thumbnail.
        if (isNeedCrypt) {
            thumbFilePath = getThumbFilePath(originFilePath, originFilePath);
            String encryptPath = FileUtils.createCryptFilePath(sContext);
            if (AesUtils.encryptFile(thumbFilePath, encryptPath, fileInfo.getAesKey())) {
                thumbFile.setEncryptFilePath(encryptPath);
            }
        } else {
            // Without encryption, which only ringtone uploads use, a video frame is saved in the
            // ringtone directory.
            String dirPath = FileUtils.getRootDirWithUserId(sContext) + File.separator
                    + RINGTONE_DIR + File.separator;
            if (!CommonUtils.safeCreateFileDir(dirPath)) {
                Log.e(TAG, "createThumbFile safeCreateFileDir fail");
                return "";
            }
            thumbFilePath = getVideoThumbFilePath(dirPath, originFilePath);
        }
        thumbFile.setFilePath(thumbFilePath);
        thumbFile.setAesKey(fileInfo.getAesKey());
        fileInfo.setThumbFile(thumbFile);
        return thumbFilePath;
    }

    /**
     * Builds download entities for the profile photo (slot 0) and the background (slot 1) and
     * returns which slots were present. [photo, null] gives 1, [null, background] gives 2, both
     * give 3, and neither gives 0.
     */
    private static int buildUserFileEntities(Context context, List<UserFileEntity> list,
            List<ProfilePhotoRsp> imageUpdateResps, int interfaceId) {
        int total = 0;
        if (imageUpdateResps == null || list == null) {
            return total;
        }
        int outputFileInfoEntitiesLength = imageUpdateResps.size();
        for (int i = 0; i < outputFileInfoEntitiesLength; i++) {
            ProfilePhotoRsp outputFileInfoEntity = imageUpdateResps.get(i);
            // A null slot adds a null placeholder and nothing to the total, so the entity list
            // stays index-aligned with the slots.
            if (outputFileInfoEntity == null) {
                list.add(null);
                continue;
            } else if (i == 0) {
                total += TYPEPROFILEPHOTO;
            } else if (i == 1) {
                total += TYPEBACKGROUND;
            }
            UserFileEntity fileInfo = new UserFileEntity();
            updateDownloadFileInfo(context, outputFileInfoEntity, fileInfo, interfaceId, 0);
            list.add(fileInfo);
        }
        return total;
    }

    /**
     * Builds one entity per contact, or a null placeholder when the contact has no photo output,
     * so positions match the contact list. The caller's queryType decides whether originals,
     * thumbnails or both get paths.
     */
    private static void buildUserFileEntities(Context context, int queryType,
            List<UserFileEntity> list, List<ContactsUser> contactsUsers) {
        if (list == null || contactsUsers == null) {
            return;
        }
        for (ContactsUser contactsUser : contactsUsers) {
            if (contactsUser == null || contactsUser.getProfilePhotoRsp() == null
                    || contactsUser.getProfilePhotoRsp().getOutputFileInfo() == null) {
                list.add(null);
                continue;
            }
            UserFileEntity fileInfo = new UserFileEntity();
            updateDownloadFileInfo(context, contactsUser.getProfilePhotoRsp(), fileInfo,
                    HwUserMgrImpl.INTERFACE_CONTACT, queryType);
            Log.d(TAG, "localUserInfoQuery downloadFileInfo:" + fileInfo);
            list.add(fileInfo);
        }
    }

    /**
     * Registers the image description with the service and returns its UserImageUpdateResp. The
     * output info in that reply carries the URLs, media ids and key the later steps use.
     */
    static int userImageUpdate(final SdkUserImageUpdate sdkUserImageUpdate,
                               final IRequestCallback<UserImageUpdateResp> callback) {
        if (sContext == null || sdkUserImageUpdate == null) {
            requestFailure(callback, JUSP_ERR, "sdkUserImageUpdate is invalid now");
            return JUSP_ERR;
        }
        Log.i(TAG, "userImageUpdate");
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService iCaasMsgUserService) throws RemoteException {
                iCaasMsgUserService.userImageUpdate(sdkUserImageUpdate,
                        new SdkCallbackAdapter<UserImageUpdateResp>(callback, sUserHandler) {
                            @Override
                            public UserImageUpdateResp processBundle(int statusCode,
                                    Bundle bundle) throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(TAG, "userImageUpdate error bundle is null.");
                                    return null;
                                }
                                bundle.setClassLoader(UserImageUpdateResp.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }
                        });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Prepares a profile, background or ringtone upload. It copies the ids and image type into a
     * new SdkUserImageUpdate and points the send entity at the local media path. A thumbnail is
     * then created, and both files are described with content index 0.
     */
    private static SdkUserImageUpdate updateUserImageFileInfo(SdkUserProfileEntity
        sdkUserProfileEntity, UserFileEntity sendFileInfo) {
        SdkUserImageUpdate sdkUserImageUpdate = new SdkUserImageUpdate();
        sdkUserImageUpdate.setDeviceType(sdkUserProfileEntity.getDeviceType());
        sdkUserImageUpdate.setAccountId(sdkUserProfileEntity.getAccountId());
        sdkUserImageUpdate.setDeviceId(sdkUserProfileEntity.getDeviceId());
        sdkUserImageUpdate.setImageType(sdkUserProfileEntity.getImageType());
        sendFileInfo.setFilePath(sdkUserProfileEntity.getMediaUrl());
        // A fresh AES key from AesUtils.getAesKey is used for this upload and is later sent with
        // the notify.
        String aesKey = AesUtils.getAesKey(sContext);
        sendFileInfo.setAesKey(aesKey);
        // Image type 4 (ringtone video) is uploaded without encryption
        boolean isNeedCrypt = sdkUserProfileEntity.getImageType() != 4;
        Log.i(TAG, "updateUserImageFileInfo isNeedCrypt :" + isNeedCrypt);
        // If encryption fails, no encrypted path is set and the plaintext is described instead.
        if (isNeedCrypt) {
            String encryptPath = FileUtils.createCryptFilePath(sContext);
            if (AesUtils.encryptFile(sendFileInfo.getFilePath(), encryptPath,
                    sendFileInfo.getAesKey())) {
                sendFileInfo.setEncryptFilePath(encryptPath);
            }
        }
        createThumbFile(sendFileInfo, isNeedCrypt);
        InputFileInfoEntity inputFileInfo = createInputFileInfo(sendFileInfo,
                0, isNeedCrypt);
        sdkUserImageUpdate.setInputFileInfo(inputFileInfo);
        return sdkUserImageUpdate;
    }

    /**
     * Emoticon variant. The image type is fixed at 3, the key comes from the entity
     * (addCustomEmoticon sets it), encryption is always requested, and no thumbnail is made.
     */
    private static SdkUserImageUpdate updateUserImageFileInfo(SdkUserEmoticonAddEntity
        userEmoticonAddEntity, UserFileEntity sendFileInfo, CustomEmoticonAddResp userImageUpdateResp) {
        SdkUserImageUpdate sdkUserImageUpdate = new SdkUserImageUpdate();
        sdkUserImageUpdate.setDeviceType(userEmoticonAddEntity.getDeviceType());
        sdkUserImageUpdate.setAccountId(userEmoticonAddEntity.getAccountId());
        sdkUserImageUpdate.setDeviceId(userEmoticonAddEntity.getDeviceId());
        sdkUserImageUpdate.setImageType(3);
        sendFileInfo.setFilePath(userEmoticonAddEntity.getMediaUrl());
        sendFileInfo.setAesKey(userEmoticonAddEntity.getAesKey());
        String encryptPath = FileUtils.createCryptFilePath(sContext);
        if (AesUtils.encryptFile(sendFileInfo.getFilePath(), encryptPath,
                sendFileInfo.getAesKey())) {
            sendFileInfo.setEncryptFilePath(encryptPath);
        }
        InputFileInfoEntity inputFileInfo = createInputFileInfo(sendFileInfo,
                0, true);
        sdkUserImageUpdate.setInputFileInfo(inputFileInfo);
        return sdkUserImageUpdate;
    }

    /**
     * Turns a finished emoticon upload into the add request and fails at once when the entity or
     * the upload's output info is missing. CustomEmoticonAddCallback later answers the caller with
     * the pre-built add response.
     */
    static int requestCustomEmoticonAdd(SdkUserEmoticonAddEntity emoticonEntity,
            CustomEmoticonAddResp sdkCustomEmoticonResp, UserFileEntity emoticonFile,
            final IRequestCallback<CustomEmoticonAddResp> callback,
            UserImageUpdateResp emoticonUpdateResp) {
        Log.i(TAG, "requestCustomEmoticonAdd");
        if (emoticonEntity == null || emoticonUpdateResp == null
                || emoticonUpdateResp.getOutputFileInfo() == null) {
            String errMsg = "illigal data set by previous stage when updateSdkEmoticon";
            requestFailure(callback, JUSP_ERR, errMsg);
            return JUSP_ERR;
        }
        OutputFileInfoEntity outputFile = emoticonUpdateResp.getOutputFileInfo();
        // The entity's key wins; the server's key is used only when it is empty.
        String aesKey = !TextUtils.isEmpty(emoticonEntity.getAesKey()) ?
                emoticonEntity.getAesKey() : outputFile.getAesKey();
        SdkCustomEmoticonAddReq sdkCustomEmoticonReq = new SdkCustomEmoticonAddReq();
        sdkCustomEmoticonReq.setAccountId(emoticonEntity.getAccountId());
        sdkCustomEmoticonReq.setDeviceId(emoticonEntity.getDeviceId());
        sdkCustomEmoticonReq.setDeviceType(emoticonEntity.getDeviceType());
        sdkCustomEmoticonReq.setAesKey(aesKey);
        MediaIdEntity mediaIdEntity = new MediaIdEntity();
        // Missing media ids are sent as empty text rather than null, so the request always holds
        // one complete MediaIdEntity.
        mediaIdEntity.setOriginId(outputFile.getMediaId() != null ? outputFile.getMediaId() : "");
        String thumbMediaId = "";
        if (outputFile.getThumbOutputFile() != null &&
                outputFile.getThumbOutputFile().getMediaId() != null) {
            thumbMediaId = outputFile.getThumbOutputFile().getMediaId();
        }
        mediaIdEntity.setThumbId(thumbMediaId);
        sdkCustomEmoticonReq.setMediaIdList(Collections.singletonList(mediaIdEntity));
        return customEmoticonAdd(sdkCustomEmoticonReq, new CustomEmoticonAddCallback(
                sdkCustomEmoticonReq, callback, sdkCustomEmoticonResp, emoticonFile));
    }

    /**
     * Sends the add request. Invalid input fails through the callback and the return code.
     */
    public static int customEmoticonAdd(final SdkCustomEmoticonAddReq sdkCustomEmoticonAddReq,
            final IRequestCallback<CustomEmoticonResp> callback) {
        if (sContext == null || sdkCustomEmoticonAddReq == null) {
            requestFailure(callback, JUSP_ERR, "sdkCustomEmoticonReq is invalid now");
            return JUSP_ERR;
        }
        Log.i(TAG, "userEmoticonAdd");
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService iCaasMsgUserService) throws RemoteException {
                iCaasMsgUserService.customEmoticonAdd(sdkCustomEmoticonAddReq,
                        new SdkCallbackAdapter<CustomEmoticonResp>(callback, sUserHandler) {
                            @Override
                            public CustomEmoticonResp processBundle(int statusCode,
                                    Bundle bundle) throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(TAG, "customEmotionAdd error bundle is null.");
                                    return null;
                                }
                                bundle.setClassLoader(CustomEmoticonResp.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }
                        });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Emoticon upload chain. The file is encrypted and described, then posted to the upload
     * handler with what 1. After a successful upload, userImageUpdate registers it, and
     * requestCustomEmoticonAdd follows on success. The method returns 0 once the upload is posted;
     * all outcomes arrive only through the callback.
     */
    private static int requestCustomEmoticonUpload(final SdkUserEmoticonAddEntity
                userEmoticonAddEntity, final IRequestCallback<CustomEmoticonAddResp> callback,
            final CustomEmoticonAddResp sdkCustomEmoticonResp) {
        final UserFileEntity sdkUserEmotEntity = new UserFileEntity();
        final SdkUserImageUpdate sdkUserImageUpdate = updateUserImageFileInfo(userEmoticonAddEntity,
                sdkUserEmotEntity, sdkCustomEmoticonResp);
        UserUploadHandler.UserSenderParams senderParams
                = new UserUploadHandler.UserSenderParams();
        senderParams.setSendFile(sdkUserEmotEntity);
        senderParams.setInterfaceId(HwUserMgrImpl.INTERFACE_EMOTICON);
        senderParams.setCallback(new UserUploadHandler.UserImageUploadCallback() {
            @Override
            public int onRequestSuccess(UserFileEntity fileInfo, int errCode) {
                userImageUpdate(sdkUserImageUpdate, new IRequestCallback<UserImageUpdateResp>() {
                    @Override
                    public void onRequestSuccess(int statusCode, UserImageUpdateResp resp) {
                        Log.i(TAG, "onRequestSuccess requestCustomEmoticonUpload");
                        // Each exit of the chain deletes the encrypted temporary copy before
                        // answering or continuing.
                        deleteCryptCacheFile(sdkUserEmotEntity);
                        requestCustomEmoticonAdd(userEmoticonAddEntity, sdkCustomEmoticonResp,
                                sdkUserEmotEntity, callback, resp);
                    }

                    @Override
                    public void onRequestFailure(int statusCode, String response) {
                        Log.e(TAG, "onRequestFailure requestCustomEmoticonUpload");
                        deleteCryptCacheFile(sdkUserEmotEntity);
                        requestFailure(callback, statusCode, response);
                    }
                });
                return 0;
            }

            @Override
            public int onRequestFailure(int errCode) {
                Log.e(TAG, "onRequestFailure in requestCustomEmoticonUpload");
                deleteCryptCacheFile(sdkUserEmotEntity);
                requestFailure(callback, JUSP_ERR, "userImageUpdate failed!");
                return JUSP_ERR;
            }
        });
        // The request is prepared and encrypted on the calling thread; only the transfer runs on
        // the upload thread.
        sUserUploadHandler.obtainMessage(1, senderParams).sendToTarget();
        return 0;
    }

    /**
     * Ringtone chain. The video is described without encryption and with a frame thumbnail,
     * uploaded as video with what 1, and then registered with userImageUpdate. Each exit deletes
     * the thumbnail before answering.
     */
    private static int requestUpdateRingtone(final SdkUserProfileEntity
                userProfileEntity, final IRequestCallback<UserProfileResp> callback,
            final UserProfileResp userProfileResp) {
        Log.i(TAG, "requestUpdateRingtone");
        final UserFileEntity sendFileInfo = new UserFileEntity();
        final SdkUserImageUpdate sdkUserImageUpdate = updateUserImageFileInfo(userProfileEntity,
                sendFileInfo);
        UserUploadHandler.UserSenderParams senderParams
                = new UserUploadHandler.UserSenderParams();
        senderParams.setSendFile(sendFileInfo);
        // Marks the file as video for the upload handler. No interface id is set here, unlike the
        // emoticon upload.
        senderParams.setVideo(true);
        senderParams.setCallback(new UserUploadHandler.UserImageUploadCallback() {
            @Override
            public int onRequestSuccess(UserFileEntity fileInfo, int errCode) {
                userImageUpdate(sdkUserImageUpdate, new IRequestCallback<UserImageUpdateResp>() {
                    @Override
                    public void onRequestSuccess(int statusCode, UserImageUpdateResp resp) {
                        // A successful registration copies its output info into the profile
                        // response the caller receives.
                        updaterofileResp(userProfileResp, resp);
                        deleteThumbFile(sendFileInfo);
                        requestSuccess(callback, statusCode, userProfileResp);
                    }

                    @Override
                    public void onRequestFailure(int statusCode, String response) {
                        deleteThumbFile(sendFileInfo);
                        requestFailure(callback, statusCode, response);
                    }
                });
                return 0;
            }

            @Override
            public int onRequestFailure(int errCode) {
                Log.e(TAG, "onRequestFailure in requestUpdateRingtone");
                deleteThumbFile(sendFileInfo);
                requestFailure(callback, JUSP_ERR, "userImageUpdate failed!");
                return JUSP_ERR;
            }
        });
        sUserUploadHandler.obtainMessage(1, senderParams).sendToTarget();
        return 0;
    }

    /**
     * Shared failure path for the flows here. It delivers to the callback, or only logs the text
     * when there is no callback.
     */
    static <T> void requestFailure(IRequestCallback<T> callback, int statusCode, String content) {
        if (callback != null) {
            callback.onRequestFailure(statusCode, content);
        } else {
            Log.e(TAG, content);
        }
    }

    /**
     * Shared success path. It delivers to the callback, or only logs the content when there is no
     * callback.
     */
    static <T> void requestSuccess(IRequestCallback<T> callback, int statusCode, T content) {
        if (callback != null) {
            callback.onRequestSuccess(statusCode, content);
        } else {
            Log.i(TAG, content.toString());
        }
    }

    /**
     * Deletes emoticons by local path. Media ids for each origin path come from the database (0
     * for the origin, 1 for the thumbnail) and are paired by position. Example: paths p1, p2, p3
     * with origin ids o1, o2 and thumbnail id t1 give (o1, t1) and (o2, empty).
     */
    private static int requestCustomEmoticonDelete(UserEmoticonEntity userEmoticonEntity,
            final IRequestCallback<CustomEmoticonDeleteResp> callback,
            final CustomEmoticonDeleteResp sdkUserEmotDeleteResp) {
        Log.i(TAG, "requestCustomEmoticonDelete");
        // A null entity or response makes the origin list null, so the check below fails the
        // request before any server call. The thumbnail lookup still runs, with that null.
        List<String> originFilePaths = (userEmoticonEntity == null || sdkUserEmotDeleteResp == null)
                ? null : userEmoticonEntity.getMediaUrls();
        final List<String> thumbfilePaths = UserDataBaseManager
                .queryEmoticonThumbFilesPathByOrigins(originFilePaths, false);
        final List<String> filePaths = originFilePaths;
        if (originFilePaths == null || originFilePaths.size() <= 0) {
            requestFailure(callback, JUSP_ERR,
                    "sdkUserEmoticonDelete has no valid file");
            return JUSP_ERR;
        }
        sdkUserEmotDeleteResp.setOriginFilePaths(originFilePaths);
        sdkUserEmotDeleteResp.setThumbFilePaths(thumbfilePaths);
        List<MediaIdEntity> mediaIdEntities = new ArrayList<>();
        List<String> originMediaIds = UserDataBaseManager.queryEmoticonMediaIdByFilePaths(
                originFilePaths, 0, false);
        List<String> thumbMediaIds = UserDataBaseManager.queryEmoticonMediaIdByFilePaths(
                originFilePaths, 1, false);
        SdkUserEmoticonDeleteReq sdkUserEmoticonDeleteReq = new SdkUserEmoticonDeleteReq();
        sdkUserEmoticonDeleteReq.setDeviceType(userEmoticonEntity.getDeviceType());
        if (originMediaIds != null) {
            // The loop stops at the shorter of the path list and the origin id list, and a missing
            // thumbnail id becomes empty text.
            for (int i = 0; i < originFilePaths.size() && i < originMediaIds.size(); i++) {
                MediaIdEntity mediaIdEntity = new MediaIdEntity();
                mediaIdEntity.setOriginId(originMediaIds.get(i));
                String thumbId = "";
                if (thumbMediaIds != null && i < thumbMediaIds.size()) {
                    thumbId = thumbMediaIds.get(i);
                }
                mediaIdEntity.setThumbId(thumbId);
                mediaIdEntities.add(mediaIdEntity);
            }
        }
        sdkUserEmoticonDeleteReq.setMediaIdList(mediaIdEntities);

        // Account and device id come from SharedPreferencesUtils rather than from the entity.
        sdkUserEmoticonDeleteReq.setAccountId(SharedPreferencesUtils.getAccountId());
        sdkUserEmoticonDeleteReq.setDeviceId(SharedPreferencesUtils.getDeviceId());
        return customEmoticonDelete(sdkUserEmoticonDeleteReq,
                new IRequestCallback<CustomEmoticonDeleteResp>() {
                    @Override
                    public void onRequestSuccess(int statusCode, CustomEmoticonDeleteResp resp) {
                        // A null server reply is routed to the failure path. Otherwise the
                        // database rows for each origin (0) and thumbnail (1) path are removed,
                        // and the caller receives the prepared response holding both path lists.
                        Log.i(TAG, "requestCustomEmoticonDelete onRequestSuccess");
                        if (resp == null) {
                            String errMsg = "customEmoticonDelete get null data from server!";
                            onRequestFailure(statusCode, errMsg);
                            return;
                        }
                        for (String filePath : filePaths) {
                            UserDataBaseManager.deleteUserEmotByFilePath(filePath, 0);
                        }
                        if (thumbfilePaths != null && thumbfilePaths.size() > 0) {
                            for (String thumbfilePath : thumbfilePaths) {
                                UserDataBaseManager.deleteUserEmotByFilePath(thumbfilePath, 1);
                            }
                        }
                        requestSuccess(callback, statusCode, sdkUserEmotDeleteResp);
                    }
                    @Override
                    public void onRequestFailure(int statusCode, String response) {
                        Log.i(TAG, "requestCustomEmoticonDelete onRequestFailure");
                        requestFailure(callback, statusCode, response);
                    }
                });
    }

    /**
     * Builds the notify request from the entity's ids, privacy policy and user info and sends it.
     * UserInfoNotifyCallback then adds the returned image versions to the profile response.
     */
    private static int requestUserInfoNotify(SdkUserProfileEntity sdkUserProfileEntity,
            final IRequestCallback<UserProfileResp> callback,
            final UserProfileResp userProfileResp) {
        SdkUserInfoNotify sdkUserInfoNotify = new SdkUserInfoNotify();
        sdkUserInfoNotify.setDeviceType(sdkUserProfileEntity.getDeviceType());
        sdkUserInfoNotify.setAccountId(sdkUserProfileEntity.getAccountId());
        sdkUserInfoNotify.setDeviceId(sdkUserProfileEntity.getDeviceId());
        sdkUserInfoNotify.setPrivatePolicy(sdkUserProfileEntity.getPrivatePolicy());
        sdkUserInfoNotify.setUserInfo(sdkUserProfileEntity.getUserInfo());
        Log.d(TAG, "requestUserInfoNotify");
        return userInfoNotify(sdkUserInfoNotify, new UserInfoNotifyCallback(
                callback, userProfileResp));
    }

    /**
     * Entry point for profile updates. A null image type, or a status with a non-empty icon id,
     * sends only a notify. A profile or background with an existing non-empty file uploads the
     * image first, and 4 uploads a ringtone. Everything else fails: for example a status without
     * an icon id, or a profile photo whose file has no content.
     */
    public static int updateUserProfile(SdkUserProfileEntity sdkUserProfileEntity,
            IRequestCallback<UserProfileResp> callback) {
        if (sContext == null || sdkUserProfileEntity == null
                || !RegexUtils.isDeviceType(sdkUserProfileEntity.getDeviceType(), true)) {
            requestFailure(callback, JUSP_ERR,
                    "sdkUserProfileEntity is invalid now");
            return JUSP_ERR;
        }
        sdkUserProfileEntity.setAccountId(SharedPreferencesUtils.getAccountId());
        sdkUserProfileEntity.setDeviceId(SharedPreferencesUtils.getDeviceId());
        final UserProfileResp userProfileResp = new UserProfileResp();
        Integer imageType = sdkUserProfileEntity.getImageType();
        String filePath = sdkUserProfileEntity.getMediaUrl();
        // Text-only changes skip any upload; updateSdkUserInfo runs with null media details.
        if ((imageType == null) || (imageType == IMGTYPE_STATUS
                && !TextUtils.isEmpty(sdkUserProfileEntity.getIconId()))) {
            updateSdkUserInfo(null, null, sdkUserProfileEntity, null);
            return requestUserInfoNotify(sdkUserProfileEntity, callback, userProfileResp);
        } else if ((imageType == IMGTYPE_PROFILE
                || imageType == IMGTYPE_BACKGROUND)
                && !TextUtils.isEmpty(FileUtils.getFileName(filePath))
                && FileUtils.isFileHasContent(filePath)) {
            return requestUserImageUpdate(sdkUserProfileEntity, callback, userProfileResp);
        } else if (imageType == 4) {
            return requestUpdateRingtone(sdkUserProfileEntity, callback, userProfileResp);
        } else {
            requestFailure(callback, JUSP_ERR,
                    "param sdkUserProfileEntity is invalid!");
            return JUSP_ERR;
        }
    }

    /**
     * Profile or background image chain. The image is registered with userImageUpdate first, then
     * uploaded to the URLs in the reply with what 0, then a notify is sent. The caller's result
     * comes from the notify. The method returns the registration request's code.
     */
    private static int requestUserImageUpdate(final SdkUserProfileEntity sdkUserProfileEntity,
                       final IRequestCallback<UserProfileResp> callback,
                       final UserProfileResp userProfileResp) {
        final UserFileEntity sendFileInfo = new UserFileEntity();
        SdkUserImageUpdate sdkUserImageUpdate = updateUserImageFileInfo(sdkUserProfileEntity,
                sendFileInfo);
        int taskId = userImageUpdate(sdkUserImageUpdate,
                new IRequestCallback<UserImageUpdateResp>() {
                @Override
                public void onRequestSuccess(int statusCode, UserImageUpdateResp resp) {
                    final UserImageUpdateResp userImageUpdateResp = resp;
                    // A null registration reply is turned into a failure through this callback's
                    // own failure path, which also deletes the thumbnail.
                    if (userImageUpdateResp == null) {
                        onRequestFailure(statusCode, "userImageUpdate get null data from server!");
                        return;
                    }
                    updaterofileResp(userProfileResp, userImageUpdateResp);
                    OutputFileInfoEntity outputFileInfo = userImageUpdateResp.getOutputFileInfo();
                    // The upload handler needs the server's output info and URLs on both the
                    // original and its thumbnail before the upload is posted.
                    sendFileInfo.setOutputFileInfo(outputFileInfo);
                    sendFileInfo.setFileUrl(outputFileInfo != null ? outputFileInfo.getUrl()
                            : null);
                    if (sendFileInfo.getThumbFile() != null) {
                        sendFileInfo.getThumbFile().setOutputFileInfo(outputFileInfo != null
                                ? outputFileInfo.getThumbOutputFile() : null);
                        sendFileInfo.getThumbFile().setFileUrl(outputFileInfo != null
                                && outputFileInfo.getThumbOutputFile() != null
                                ? outputFileInfo.getThumbOutputFile().getUrl() : null);
                    }
                    UserUploadHandler.UserSenderParams senderParams
                            = new UserUploadHandler.UserSenderParams();
                    senderParams.setSendFile(sendFileInfo);
                    // Key chosen for the notify: the one generated for this upload, otherwise the
                    // server's, otherwise null.
                    final String aesKey = !TextUtils.isEmpty(sendFileInfo.getAesKey())
                            ? sendFileInfo.getAesKey() : outputFileInfo != null
                            ? outputFileInfo.getAesKey() : null;
                    senderParams.setCallback(new UserUploadHandler.UserImageUploadCallback() {
                        @Override
                        public int onRequestSuccess(UserFileEntity fileInfo, int errCode) {
                            // Both upload outcomes go on to the notify, with media tag 1 after
                            // success or 2 after failure.
                            updateSdkUserInfo(UPLOADFILE_SUCCESS,
                                    userImageUpdateResp, sdkUserProfileEntity, aesKey);
                            requestUserInfoNotify(sdkUserProfileEntity, callback, userProfileResp);
                            deleteThumbFile(sendFileInfo);
                            return 0;
                        }

                        @Override
                        public int onRequestFailure(int errCode) {
                            deleteThumbFile(sendFileInfo);
                            updateSdkUserInfo(UPLOADFILE_FAIL,
                                    userImageUpdateResp, sdkUserProfileEntity, aesKey);
                            requestUserInfoNotify(sdkUserProfileEntity, callback, userProfileResp);
                            return 1;
                        }
                    });
                    // Posted only after the callback and URLs are set, since the upload thread
                    // reads them from the same objects.
                    sUserUploadHandler.obtainMessage(0, senderParams).sendToTarget();
                }

                @Override
                public void onRequestFailure(int statusCode, String response) {
                    deleteThumbFile(sendFileInfo);
                    requestFailure(callback, statusCode, response);
                }
            });
        return taskId;
    }

    /**
     * Completes a local user query. Without avatar download it returns the filtered response. With
     * avatar download it fetches the profile photo and background, and the result depends on which
     * of them were present.
     */
    public static class GetUserCallback implements IRequestCallback<LocalUserInfoResp> {
        private Context context;

        private IRequestCallback<LocalUserInfoResp> callback;

        private int downloadType;

        private boolean isAvatarDownload;

        private SdkLocalUserInfoQuery sdkLocalUserInfoQuery;


        @Override
        public void onRequestSuccess(int statusCode, LocalUserInfoResp resp) {
            Log.i(TAG, "GetUserCallback onRequestSuccess");
            // A null reply is turned into a failure through this class's own failure method.
            if (resp == null) {
                String errMsg = "null data response from server!";
                onRequestFailure(statusCode, errMsg);
                return;
            }

            if (!isAvatarDownload) {
                Log.i(TAG, "GetUserCallback, no need download avatar.");
                requestSuccess(callback, statusCode, resp.filterDownloadStatus());
                return;
            }

            // The slot order matters: buildUserFileEntities counts slot 0 as the profile photo and
            // slot 1 as the background.
            List<ProfilePhotoRsp> profilePhotoResp = new ArrayList<>();
            profilePhotoResp.add(resp.getProfilePhotoRsp());
            profilePhotoResp.add(resp.getBackgroundImageRsp());
            List<UserFileEntity> mediaFiles = new ArrayList<>();
            UserDownloadHandler.UserFileReceiverParams downloadParams =
                    new UserDownloadHandler.UserFileReceiverParams();
            final int type = buildUserFileEntities(context, mediaFiles, profilePhotoResp,
                    HwUserMgrImpl.INTERFACE_LOCALUSER);
            downloadParams.setUserOutputData(resp);
            Log.d(TAG, "handleDownloadFile GetUserCallback:" + downloadParams.getUserOutputData());
            downloadParams.setDownloadFileList(mediaFiles);
            downloadParams.setCallback(new UserDownloadHandler.UserFileReceiverCallback() {
                // statusCode here is the query's, so the caller sees the query status rather than
                // a download code.
                @Override
                public void onRequestSuccess(UserOutputData data) {
                    if (data instanceof LocalUserInfoResp) {
                        LocalUserInfoResp resp = (LocalUserInfoResp) data.filterDownloadStatus();
                        if (resp != null) {
                            Log.i(TAG, "GetUserCallback onRequestSuccess, ProfilePhotoRsp: "
                                    + resp.getProfilePhotoRsp() + " getPlayVideoRingtone: "
                                    + resp.getPlayVideoRingtone());
                        }
                        // Both the profile photo and the background image were requested
                        if (type == TYPEPROFILEPHOTO + TYPEBACKGROUND) {
                            requestSuccess(callback, statusCode, resp);
                            Log.i(TAG, "handleDownloadFile onRequestSuccess "
                                    + "TYPE_PROFILEPHOTO_BACKGROUND");
                        } else {
                            final ProfilePhotoRsp profilePhotoRsp = resp.getProfilePhotoRsp();
                            final ProfilePhotoRsp backgroundImageRsp = resp.getBackgroundImageRsp();
                            // When one image was present, success needs that image's response to
                            // carry media tag 1 after the download. Otherwise, and when neither
                            // image was present, the caller gets a failure.
                            if (type == TYPEPROFILEPHOTO && profilePhotoRsp != null
                                    && profilePhotoRsp.getMediaTag() == 1) {
                                requestSuccess(callback, statusCode, resp);
                                Log.i(TAG, "handleDownloadFile onRequestSuccess TYPEPROFILEPHOTO");
                            } else if (type == TYPEBACKGROUND &&
                                    backgroundImageRsp != null
                                    && backgroundImageRsp.getMediaTag() == 1) {
                                requestSuccess(callback, statusCode, resp);
                                Log.i(TAG, "handleDownloadFile onRequestSuccess TYPEBACKGROUND");
                            } else {
                                requestFailure(callback, statusCode, "download fail output");
                            }
                        }
                    }
                }

                @Override
                public void onProcessProgress(long downloadSize, long fileSize, int contentIndex) {
                }
            });

            Log.d(TAG, "localUserInfoQuery downloadFileInfo:" + downloadParams);
            // The what code is the index given to the constructor; the query methods pass 0.
            sUserReceiverHandler.obtainMessage(downloadType, downloadParams)
                    .sendToTarget();
        }

        @Override
        public void onRequestFailure(int statusCode, String content) {
            Log.d(TAG, "GetUserCallback onRequestFailure data is " + content);
            requestFailure(callback, statusCode, content);
        }

        /**
         * isDownload turns avatar download on, and index becomes the download handler's what code.
         */
        public GetUserCallback(boolean isDownload, Context contextTmp,
                IRequestCallback<LocalUserInfoResp> callbackTmp, int index,
                SdkLocalUserInfoQuery sdkLocalUserInfoQuery) {
            context = contextTmp;
            callback = callbackTmp;
            downloadType = index;
            isAvatarDownload = isDownload;
            this.sdkLocalUserInfoQuery = sdkLocalUserInfoQuery;
        }
    }

    /**
     * Completes a contacts query. With avatar download it fetches each contact's photo using the
     * caller's queryType. Without it, or when no contacts came back, it returns the filtered
     * response at once.
     */
    public static class GetGroupUserCallback implements IRequestCallback<ContactsUserInfoResp> {
        private Context context;

        private IRequestCallback<ContactsUserInfoResp> callback;

        private int downloadType;

        private boolean isAvatarDownload;

        private int queryType;

        @Override
        public void onRequestSuccess(int statusCode, ContactsUserInfoResp resp) {
            Log.i(TAG, "GetGroupUserCallback onRequestSuccess");
            if (resp == null) {
                String errMsg = "null data response from server!";
                onRequestFailure(statusCode, errMsg);
                return;
            }

            if (isAvatarDownload) {
                // Download contacts' avatar.
                UserDownloadHandler.UserFileReceiverParams downloadrParams =
                        new UserDownloadHandler.UserFileReceiverParams();
                List<ContactsUser> contactsUserRsps = resp.getContactsUserRspList();
                Log.d(TAG, "handleDownloadFile contactsUserRspList = " + contactsUserRsps);
                // An empty contact list still counts as success, with nothing to download.
                if (contactsUserRsps == null || contactsUserRsps.size() <= 0) {
                    Log.i(TAG, "GetGroupUserCallback contactsUserRspList is null or size is 0.");
                    requestSuccess(callback, statusCode, resp.filterDownloadStatus());
                } else {
                    List<UserFileEntity> userFileEntities = new ArrayList<>();
                    buildUserFileEntities(context, queryType, userFileEntities, contactsUserRsps);
                    Log.d(TAG, "handleDownloadFile userFileEntities = " + userFileEntities);
                    downloadrParams.setDownloadFileList(userFileEntities);
                    downloadrParams.setUserOutputData(resp);
                    Log.d(TAG, "handleDownloadFile GetGroupUserCallback = "
                            + downloadrParams.getUserOutputData());
                    downloadrParams.setCallback(new UserDownloadHandler.UserFileReceiverCallback() {
                        @Override
                        public void onRequestSuccess(UserOutputData data) {
                            Log.i(TAG, "UserFileReceiverCallback onRequestSuccess.");
                            if (data instanceof ContactsUserInfoResp) {
                                requestSuccess(callback,
                                        statusCode, ((ContactsUserInfoResp) data)
                                                .filterDownloadStatus());
                            }
                        }

                        @Override
                        public void onProcessProgress(long downloadSize, long fileSize,
                                int contentIndex) {
                        }
                    });

                    // The queryType is passed on to the download handler as well as being used for
                    // naming.
                    downloadrParams.setQueryUserImageType(queryType);
                    sUserReceiverHandler.obtainMessage(downloadType, downloadrParams).sendToTarget();
                }
            } else {
                // No need download contacts' avatar.
                requestSuccess(callback, statusCode, resp.filterDownloadStatus());
            }
        }

        @Override
        public void onRequestFailure(int statusCode, String content) {
            Log.d(TAG, "GetGroupUserCallback onRequestFailure data is " + content);
            requestFailure(callback, statusCode, content);
        }

        public GetGroupUserCallback(boolean isDownload, int queryTypeTmp, Context contextTmp,
                IRequestCallback<ContactsUserInfoResp> callbackTmp,
                int index) {
            context = contextTmp;
            callback = callbackTmp;
            downloadType = index;
            isAvatarDownload = isDownload;
            queryType = queryTypeTmp;
        }
    }

    /**
     * Reports resource-download progress and the final outcome on the reply list built by
     * handleDownloadRespList, using contentIndex to find the entry.
     */
    public static class DownloadUserResourceFileCallback
            implements UserDownloadHandler.UserFileReceiverCallback {
        private IRequestCallback<List<DownloadUserResourceFileResp>> callback;

        private int statusCode;

        private List<DownloadUserResourceFileResp> resultList;

        public DownloadUserResourceFileCallback(
                IRequestCallback<List<DownloadUserResourceFileResp>> callback, int statusCode,
                List<DownloadUserResourceFileResp> resultList) {
            this.callback = callback;
            this.statusCode = statusCode;
            this.resultList = resultList;
        }

        @Override
        public void onProcessProgress(long fileSize, long downloadSize, int contentIndex) {
            // Progress for an index the list does not have is dropped.
            if (resultList.size() <= contentIndex) {
                Log.e(TAG, "onProcessProgress error contentIndex out of bounds.");
                return;
            }
            // A zero file size skips the percentage. Otherwise it is logged at multiples of ten:
            // 500 of 2000 gives 25 and is not logged, while 1000 of 2000 gives 50 and is.
            if (fileSize != 0L) {
                int percentage = (int) (PERCENNTAGE * downloadSize / fileSize);
                if (percentage >= 0) {
                    if (percentage % 10 == 0) {
                        Log.i(TAG, "DownloadUserResourceFileCallback onProcessProgress downloadSize : "
                                + downloadSize + " fileSize : " + fileSize + " percentage : "
                                + percentage);
                    }
                } else {
                    Log.e(TAG, "DownloadUserResource onProcessProgress error, percentage:"
                            + percentage);
                }
            }
            // Each progress update marks the entry unfinished and calls the caller's success
            // callback with the whole list, so success fires repeatedly before the final result.
            resultList.get(contentIndex).setFinished(false);
            resultList.get(contentIndex).setFileSize(fileSize);
            resultList.get(contentIndex).setDownloadSize(downloadSize);
            requestSuccess(callback, statusCode, resultList);
        }

        /**
         * Final check of every reply. An entry with no bytes, or fewer bytes than its size, has
         * its file deleted. A single-file batch then fails; in a larger batch the entry is still
         * marked finished and returned. Example: two files with one cut short gives success with
         * both marked finished and one file removed.
         */
        @Override
        public void onRequestSuccess(UserOutputData data) {
            Log.d(TAG, "onRequestSuccess in DownloadUserResourceFileCallback count is "
                    + resultList.size());
            for (DownloadUserResourceFileResp resp : resultList) {
                // The zero check also catches a reply whose size is 0: 0 of 0 passes the size
                // comparison but fails here.
                if (resp.getDownloadSize() == 0L || resp.getDownloadSize() < resp.getFileSize()) {
                    Log.e(TAG, "download user resource file fail");
                    FileUtils.delete(resp.getFilePath());
                    if (resultList.size() == 1) {
                        requestFailure(callback, JUSP_ERR, "download file fail");
                        return;
                    }
                }
                resp.setFinished(true);
            }
            requestSuccess(callback, statusCode, resultList);
        }
    }

    /**
     * Completes an emoticon query. With download enabled it fetches every listed emoticon and
     * records the downloaded ones in the emoticon table.
     */
    public static class QueryEmoticonCallback implements IRequestCallback<CustomEmoticonQueryResp> {
        private Context context;

        private IRequestCallback<CustomEmoticonQueryResp> callback;

        private int downloadType;

        private boolean isAvatarDownload;

        private SdkCustomEmoticonQueryReq emoticonReq;

        @Override
        public void onRequestSuccess(int statusCode, CustomEmoticonQueryResp resp) {
            Log.i(TAG, "QueryEmoticonCallback onRequestSuccess");
            if (resp == null) {
                String errMsg = "null data response from server!";
                onRequestFailure(statusCode, errMsg);
                return;
            }

            // Without download the server's reply goes back unfiltered.
            if (!isAvatarDownload) {
                requestSuccess(callback, statusCode, resp);
                return;
            }

            // Download the queried emoticon files.
            List<ProfilePhotoRsp> customEmoticonList = resp.getCustomEmoticonList();
            // An empty or missing list needs no download and succeeds at once.
            if (customEmoticonList != null && customEmoticonList.size() > 0) {
                Log.i(TAG, "QueryEmoticonCallback onRequestSuccess, emot resp size : "
                        + customEmoticonList.size());
                UserDownloadHandler.UserFileReceiverParams downloadParams =
                        getDownloadParam(customEmoticonList, resp, statusCode);
                sUserReceiverHandler.obtainMessage(downloadType, downloadParams).sendToTarget();
            } else {
                requestSuccess(callback, statusCode, resp);
            }
        }

        @Override
        public void onRequestFailure(int statusCode, String content) {
            Log.d(TAG, "QueryEmoticonCallback onRequestFailure data is " + content);
            requestFailure(callback, statusCode, content);
        }

        public QueryEmoticonCallback(boolean isDownload, Context contextTmp, int index,
                IRequestCallback<CustomEmoticonQueryResp> changerId,
                SdkCustomEmoticonQueryReq emoticonReqTmp) {
            context = contextTmp;
            callback = changerId;
            downloadType = index;
            isAvatarDownload = isDownload;
            emoticonReq = emoticonReqTmp;
        }

        /**
         * Builds emoticon download entities, which can reuse cached files under the emoticon
         * naming rules. On success, each reply entry with media tag 1 becomes one database row
         * keyed by the request's account id, with the server time as creation time.
         */
        private UserDownloadHandler.UserFileReceiverParams getDownloadParam(
                List<ProfilePhotoRsp> outputFileInfoEntities, CustomEmoticonQueryResp
                        customEmoticonQueryResp, final int statusCode) {
            UserDownloadHandler.UserFileReceiverParams downloadParams = new UserDownloadHandler
                    .UserFileReceiverParams();
            Log.d(TAG, "handleDownloadFile outputFileInfoEntities = " + outputFileInfoEntities);
            List<UserFileEntity> userFileEntities = new ArrayList<>();
            buildUserFileEntities(context, userFileEntities, outputFileInfoEntities,
                    HwUserMgrImpl.INTERFACE_EMOTICON);
            Log.d(TAG, "handleDownloadFile userFileEntities = " + userFileEntities);
            downloadParams.setDownloadFileList(userFileEntities);
            downloadParams.setUserOutputData(customEmoticonQueryResp);
            Log.d(TAG, "handleDownloadFile QueryEmoticonCallback");
            downloadParams.setCallback(new UserDownloadHandler.UserFileReceiverCallback() {
                @Override
                public void onRequestSuccess(UserOutputData data) {
                    Log.i(TAG, "QueryEmoticonCallback, downloadrParams onRequestSuccess");
                    if (data instanceof CustomEmoticonQueryResp) {
                        CustomEmoticonQueryResp resp = (CustomEmoticonQueryResp) data;
                        List<ProfilePhotoRsp> customEmoticonList = resp.getCustomEmoticonList();
                        int downloadSize = customEmoticonList != null ? customEmoticonList.size()
                                : 0;
                        Log.i(TAG, "downloadrParams onRequestSuccess, emot down size : "
                                + downloadSize);
                        // ret sums the insert counts and is only logged.
                        int ret = 0;
                        for (int i = 0; i < downloadSize; i++) {
                            UserFileEntity userFileEntity = userFileEntities.get(i);
                            ProfilePhotoRsp rsp = customEmoticonList.get(i);
                            // Only entries whose media tag is 1 are written to the database.
                            if (rsp != null && rsp.getMediaTag() == 1) {
                                UserDataBaseManager.EmotQueryData dbUserEmotypt = new
                                        UserDataBaseManager.EmotQueryData();
                                String accountId = "";
                                if (emoticonReq != null) {
                                    accountId = emoticonReq.getAccountId();
                                }
                                String originMediaId = rsp.getOutputFileInfo() != null
                                        ? rsp.getOutputFileInfo().getMediaId() : null;
                                String thumbMediaId = (rsp.getOutputFileInfo() == null
                                        || rsp.getOutputFileInfo().getThumbOutputFile() == null)
                                        ? null : rsp.getOutputFileInfo().getThumbOutputFile()
                                        .getMediaId();
                                String originFilePath = rsp.getFilePath();
                                // The thumbnail path is read from the matching download entity,
                                // which is why the entity list keeps null placeholders and stays
                                // index-aligned with the reply list.
                                String thumbFilePath = (userFileEntity == null
                                        || userFileEntity.getThumbFile() == null)
                                        ? null : userFileEntity.getThumbFile().getFilePath();
                                dbUserEmotypt.setAccountId(accountId);
                                dbUserEmotypt.setOriginFile(originFilePath);
                                dbUserEmotypt.setThumbFile(thumbFilePath);
                                dbUserEmotypt.setOriginMediaId(originMediaId);
                                dbUserEmotypt.setThumbMediaId(thumbMediaId);
                                dbUserEmotypt.setNativeFile(null);
                                dbUserEmotypt.setNativeThumbFile(null);
                                dbUserEmotypt.setCreateTime(HwMsgManager.getServerCurrentTime()
                                        + "");
                                List<UserDataBaseManager.EmotQueryData> queryDataList =
                                        Collections.singletonList(dbUserEmotypt);
                                ret += UserDataBaseManager.insertUserEmoticon(queryDataList);
                            }
                        }
                        Log.i(TAG, "downloadrParams onRequestSuccess, emot insertDB size : " + ret);
                        requestSuccess(callback, statusCode, resp);
                    }
                }

                @Override
                public void onProcessProgress(long downloadSize, long fileSize, int contentIndex) {
                }
            });
            return downloadParams;
        }
    }

    /**
     * Answers an emoticon add with the pre-built CustomEmoticonAddResp; the server's
     * CustomEmoticonResp is not passed on.
     */
    public static class CustomEmoticonAddCallback implements IRequestCallback<CustomEmoticonResp> {
        SdkCustomEmoticonAddReq sdkUserEmotEntity;
        IRequestCallback<CustomEmoticonAddResp> callback;
        CustomEmoticonAddResp emoticonAddResp;
        UserFileEntity sendFileInfo;

        @Override
        public void onRequestSuccess(int statusCode, CustomEmoticonResp resp) {
            Log.i(TAG, "CustomEmoticonAddCallback onRequestSuccess");
            requestSuccess(callback, statusCode, emoticonAddResp);
        }

        public CustomEmoticonAddCallback(SdkCustomEmoticonAddReq sdkUserEmotEntity,
                IRequestCallback<CustomEmoticonAddResp> callback,
                CustomEmoticonAddResp generateUpdateResp, UserFileEntity sendFileInfo) {
            this.sdkUserEmotEntity = sdkUserEmotEntity;
            this.callback = callback;
            this.emoticonAddResp = generateUpdateResp;
            this.sendFileInfo = sendFileInfo;
        }

        @Override
        public void onRequestFailure(int statusCode, String content) {
            Log.d(TAG, "userEmoticonAdd onRequestFailure");
            requestFailure(callback, statusCode, content);
        }
    }

    /**
     * Finishes a profile update. It copies the profile photo and background versions from the
     * notify reply into the profile data, creating the data object if it is missing. A null reply
     * still counts as success, with the data unchanged.
     */
    public static class UserInfoNotifyCallback implements IRequestCallback<UserInfoNotifyResp> {
        final IRequestCallback<UserProfileResp> callback;
        final UserProfileResp userProfileResp;

        @Override
        public void onRequestSuccess(int statusCode, UserInfoNotifyResp resp) {
            Log.d(TAG, "requestUserInfoNotify onRequestSuccess");
            // The data object may already hold the output info written by updaterofileResp, so it
            // is reused rather than replaced.
            ProfileData data = userProfileResp.getData();
            if (data == null) {
                data = new ProfileData();
            }
            if (resp != null) {
                data.setProfilePhotoVersion(resp.getProfilePhotoVersion());
                data.setBackgroundImageVersion(resp.getBackgroundImageVersion());
            }
            userProfileResp.setData(data);
            requestSuccess(callback, statusCode, userProfileResp);
        }

        @Override
        public void onRequestFailure(int statusCode, String content) {
            Log.d(TAG, "requestUserInfoNotify onRequestFailure");
            requestFailure(callback, statusCode, content);
        }

        public UserInfoNotifyCallback(IRequestCallback<UserProfileResp> callback,
                UserProfileResp userProfileResp) {
            this.callback = callback;
            this.userProfileResp = userProfileResp;
        }
    }

    /**
     * Installs a replacement service after init; nothing happens before init. On a 0 result the
     * message handler re-registers its callback and switches to the new service.
     */
    public static int updateUserService(ICaasMsgUserService tmpUserService) {
        if (sContext == null) {
            return JUSP_ERR;
        }
        int initResult = initUserService(tmpUserService);
        if (initResult == 0) {
            // Runs only after initUserService has stored the new service.
            sMessageHandler.registerNewMsgCallback();
            sMessageHandler.updateService(tmpUserService);
        }
        return initResult;
    }

    /**
     * Registers a raw message callback on the current service. A null callback is ignored, and
     * unlike the request methods there is no initialisation check.
     */
    public static void registerNewMsgCallback(ICaasUserMsgCallback callback) {
        if (callback == null) {
            return;
        }
        new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService intf) throws RemoteException {
                intf.registerNewMsgCallback(callback);
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Queries the local user. The device type must pass RegexUtils.isDeviceType. The reply goes
     * through a GetUserCallback with what code 0, which decides whether avatars are downloaded.
     */
    public static int queryLocalUserInfo(boolean isAvatarDownload,
            SdkLocalUserInfoQuery sdkLocalUserInfoQuery,
            final IRequestCallback<LocalUserInfoResp> callback) {
        if (sContext == null || sdkLocalUserInfoQuery == null
                || !RegexUtils.isDeviceType(sdkLocalUserInfoQuery.getDeviceType(), true)) {
            requestFailure(callback, JUSP_ERR,
                    "sdkLocalUserInfoQuery is invalid now");
            return JUSP_ERR;
        }
        sdkLocalUserInfoQuery.setAccountId(SharedPreferencesUtils.getAccountId());
        sdkLocalUserInfoQuery.setDeviceId(SharedPreferencesUtils.getDeviceId());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService iCaasMsgUserService) throws RemoteException {
                iCaasMsgUserService.localUserInfoQuery(isAvatarDownload, sdkLocalUserInfoQuery,
                        new SdkCallbackAdapter<LocalUserInfoResp>(callback, sUserHandler) {
                            @Override
                            public LocalUserInfoResp processBundle(int statusCode,
                                    Bundle bundle) throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(TAG, "queryLocalUserinfo error bundle is null.");
                                    return null;
                                }
                                Log.i(TAG, "queryLocalUserInfo, SdkCallbackAdapter onSuccess, "
                                        + "processBundle");
                                bundle.setClassLoader(LocalUserInfoResp.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }

                            @Override
                            public void processEntity(int statusCode, LocalUserInfoResp entity) {
                                if (entity != null) {
                                    Log.i(TAG, "queryLocalUserInfo: " + entity);
                                }
                                // requestSuccess calls GetUserCallback.onRequestSuccess, which
                                // turns a null entity into a failure.
                                requestSuccess(new GetUserCallback(isAvatarDownload, sContext,
                                        callback, 0, sdkLocalUserInfoQuery), statusCode, entity);
                            }
                        });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Queries contacts. A missing or empty request list, or a device type that fails the check,
     * fails at once.
     */
    public static int queryContactsUserInfo(boolean isAvatarDownload,
            int queryUserImageType, SdkContactsUserInfoQuery sdkContactsUserInfoQuery,
            final IRequestCallback<ContactsUserInfoResp> callback) {
        if (sContext == null || sdkContactsUserInfoQuery == null
                || sdkContactsUserInfoQuery.getContactsUserReqList() == null
                || sdkContactsUserInfoQuery.getContactsUserReqList().size() == 0
                || !RegexUtils.isDeviceType(sdkContactsUserInfoQuery.getDeviceType(), true)) {
            requestFailure(callback, JUSP_ERR,
                    "sdkContactsUserInfoQuery is invalid now");
            return JUSP_ERR;
        }
        Log.i(TAG, "contactsUserInfoQuery");
        sdkContactsUserInfoQuery.setAccountId(SharedPreferencesUtils.getAccountId());
        sdkContactsUserInfoQuery.setDeviceId(SharedPreferencesUtils.getDeviceId());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService iCaasMsgUserService) throws RemoteException {
                iCaasMsgUserService.contactsUserInfoQuery(isAvatarDownload,
                        sdkContactsUserInfoQuery, new SdkCallbackAdapter<ContactsUserInfoResp>(
                                callback, sUserHandler) {
                            @Override
                            public ContactsUserInfoResp processBundle(int statusCode,
                                    Bundle bundle) throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(TAG, "queryContactUserInfo error bundle is null.");
                                    return null;
                                }
                                bundle.setClassLoader(ContactsUserInfoResp.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }

                            @Override
                            public void processEntity(int statusCode,
                                    ContactsUserInfoResp entity) {
                                Log.i(TAG, "queryContactsUserInfo: " + entity);
                                // The reply goes to GetGroupUserCallback with the caller's image
                                // query type and what code 0.
                                requestSuccess(new GetGroupUserCallback(isAvatarDownload,
                                        queryUserImageType, sContext, callback, 0),
                                        statusCode, entity);
                            }
                        });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Queries custom emoticons. The request also supplies the account id written into the stored
     * rows.
     */
    public static int queryCustomEmoticon(boolean isEmoticonDownload,
            SdkCustomEmoticonQueryReq sdkContactsUserInfoQuery,
            final IRequestCallback<CustomEmoticonQueryResp> callback) {
        if (sContext == null || sdkContactsUserInfoQuery == null
                || !RegexUtils.isDeviceType(sdkContactsUserInfoQuery.getDeviceType(), true)) {
            requestFailure(callback, JUSP_ERR,
                    "sdkContactsUserInfoQuery is invalid now");
            return JUSP_ERR;
        }
        Log.i(TAG, "queryCustomEmoticon");
        sdkContactsUserInfoQuery.setAccountId(SharedPreferencesUtils.getAccountId());
        sdkContactsUserInfoQuery.setDeviceId(SharedPreferencesUtils.getDeviceId());
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService iCaasMsgUserService) throws RemoteException {
                iCaasMsgUserService.customEmoticonQuery(sdkContactsUserInfoQuery,
                        new SdkCallbackAdapter<CustomEmoticonQueryResp>(callback, sUserHandler) {
                            @Override
                            public CustomEmoticonQueryResp processBundle(int statusCode,
                                    Bundle bundle) throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(TAG, "queryCustomEmotion error bundle is null.");
                                    return null;
                                }
                                bundle.setClassLoader(CustomEmoticonQueryResp.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }

                            @Override
                            public void processEntity(int statusCode,
                                    CustomEmoticonQueryResp entity) {
                                // QueryEmoticonCallback keeps the request so the rows it stores
                                // carry the account id filled in above.
                                requestSuccess(new QueryEmoticonCallback(isEmoticonDownload, sContext,
                                        0, callback, sdkContactsUserInfoQuery), statusCode, entity);
                            }
                        });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Deletes emoticons on the server by media id. Invalid input returns JUSP_ERR without calling
     * the callback.
     */
    public static int customEmoticonDelete(final SdkUserEmoticonDeleteReq sdkUserEmoticonDelete,
            final IRequestCallback<CustomEmoticonDeleteResp> callback) {
        if (sContext == null || sdkUserEmoticonDelete == null) {
            Log.i(TAG, "sdkUserEmoticonDelete is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "customEmoticonDelete");
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService iCaasMsgUserService) throws RemoteException {
                iCaasMsgUserService.customEmoticonDelete(sdkUserEmoticonDelete,
                        new SdkCallbackAdapter<CustomEmoticonDeleteResp>(callback, sUserHandler) {
                            @Override
                            public CustomEmoticonDeleteResp processBundle(int statusCode,
                                    Bundle bundle) throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(TAG, "customEmotionDelete error bundle is null.");
                                    return null;
                                }
                                bundle.setClassLoader(CustomEmoticonDeleteResp.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }
                        });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Sends an upload report as JSON text, with only the account id filled in.
     */
    public static int reportUploadImage(ReportUploadFileEntity reportUploadFileEntity,
            final IRequestCallback<String> callback) {
        if (sContext == null || reportUploadFileEntity == null) {
            requestFailure(callback, JUSP_ERR, "reportUploadImage reportUploadFileEntity "
                    + "or context is null");
            return JUSP_ERR;
        }
        reportUploadFileEntity.setAccountId(SharedPreferencesUtils.getAccountId());
        // Serialised after the account id is set, so the JSON text includes it.
        final String dataInput = GsonUtils.parseJsonString(reportUploadFileEntity);
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService iCaasMsgUserService) throws RemoteException {
                iCaasMsgUserService.reportUploadImage(dataInput, new
                        SdkCallbackAdapter<String>(callback, sUserHandler) {
                            @Override
                            public String processBundle(int statusCode, Bundle bundle)
                                    throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(TAG, "reportUploadImage error bundle is null.");
                                    return null;
                                }
                                return bundle.getString("RESULT");
                            }
                        });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Same as reportUploadImage, for a media-merge report.
     */
    public static int reportFileMergeNotify(ReportFileMediaMergeEntry reportFileMediaMergeEntry,
            final IRequestCallback<String> callback) {
        if (sContext == null || reportFileMediaMergeEntry == null) {
            requestFailure(callback, JUSP_ERR, "reportFileMergeNotify reportFileMediaMergeEntry "
                    + "or context is null");
            return JUSP_ERR;
        }
        reportFileMediaMergeEntry.setAccountId(SharedPreferencesUtils.getAccountId());
        final String dataInput = GsonUtils.parseJsonString(reportFileMediaMergeEntry);
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService iCaasMsgUserService) throws RemoteException {
                iCaasMsgUserService.reportFileMergeNotify(dataInput, new
                        SdkCallbackAdapter<String>(callback, sUserHandler) {
                            @Override
                            public String processBundle(int statusCode, Bundle bundle)
                                    throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(TAG, "inviteToJoinGroup error bundle is null.");
                                    return null;
                                }
                                return bundle.getString("RESULT");
                            }
                        });
                return 0;
            }
        }.request(sUserService);
    }

    /**
     * Sends a violation report object unchanged, without filling in any id.
     */
    public static int reportViolations(ReportEntry reportEntry,
                                       final IRequestCallback<String> callback) {
        if (sContext == null || reportEntry == null) {
            requestFailure(callback, JUSP_ERR, "reportViolations reportEntry is null");
            return JUSP_ERR;
        }
        return new SdkRequestAdapter<ICaasMsgUserService>() {
            @Override
            public int work(ICaasMsgUserService intf) throws RemoteException {
                intf.reportViolations(reportEntry, new SdkCallbackAdapter<String>(callback,
                        sUserHandler) {
                    @Override
                    public String processBundle(int statusCode, Bundle bundle)
                            throws ClassCastException {
                        if (bundle == null) {
                            Log.e(TAG, "reportViolations error bundle is null.");
                            return null;
                        }
                        return bundle.getString("RESULT");
                    }
                });
                return JUSP_OK;
            }
        }.request(sUserService);
    }

    /**
     * Adds a custom emoticon. It checks the entity and its media path, fills in the ids and a
     * fresh AES key, and starts the upload chain with an add response that is returned on success.
     */
    public static int addCustomEmoticon(SdkUserEmoticonAddEntity userEmoticonAddEntity,
                                        final IRequestCallback<CustomEmoticonAddResp> callback) {
        Log.i(TAG, "addCustomEmoticon");
        if (sContext == null || userEmoticonAddEntity == null
                || !RegexUtils.isDeviceType(userEmoticonAddEntity.getDeviceType(), true)) {
            requestFailure(callback, JUSP_ERR, "sdkUserInfoNotify is invalid now");
            return JUSP_ERR;
        } else if (TextUtils.isEmpty(userEmoticonAddEntity.getMediaUrl())) {
            String info = "addCustomEmoticon, filePath is empty";
            Log.i(TAG, info);
            String errMsg = "param sdkCustomEmoticonReq is invalid!";
            requestFailure(callback, JUSP_ERR, errMsg);
            return JUSP_ERR;
        }
        userEmoticonAddEntity.setAccountId(SharedPreferencesUtils.getAccountId());
        userEmoticonAddEntity.setDeviceId(SharedPreferencesUtils.getDeviceId());
        // The key set here is the one updateUserImageFileInfo encrypts with, and
        // requestCustomEmoticonAdd sends it.
        userEmoticonAddEntity.setAesKey(AesUtils.getAesKey(sContext));
        CustomEmoticonAddResp sdkCustomEmoticonResp = new CustomEmoticonAddResp();
        return requestCustomEmoticonUpload(userEmoticonAddEntity, callback,
                sdkCustomEmoticonResp);
    }

    /**
     * Deletes custom emoticons by local path. If no usable path remains the request fails;
     * otherwise requestCustomEmoticonDelete maps the paths to media ids.
     */
    public static int deleteCustomEmoticon(UserEmoticonEntity userEmoticonEntity,
                        final IRequestCallback<CustomEmoticonDeleteResp> callback) {
        Log.i(TAG, "deleteCustomEmoticon");
        if (sContext == null || userEmoticonEntity == null
                || !RegexUtils.isDeviceType(userEmoticonEntity.getDeviceType(), true)) {
            requestFailure(callback, JUSP_ERR, "userEmoticonEntity is invalid now");
            return JUSP_ERR;
        }
        List<String> filePaths = userEmoticonEntity.getMediaUrls();
        boolean isfileExist = false;
        // Filters the list in place, dropping paths with an empty file name or no content: [a with
        // content, b missing] becomes [a].
        if (filePaths != null && filePaths.size() > 0) {
            Iterator<String> iterator = filePaths.iterator();
            while (iterator.hasNext()) {
                String filePath = iterator.next();
                String fileName = FileUtils.getFileName(filePath);
                if (!TextUtils.isEmpty(fileName) && FileUtils.isFileHasContent(filePath)) {
                    isfileExist = true;
                } else {
                    iterator.remove();
                }
            }
        }
        // Setting the filtered list back makes the entity hold it, even if the getter returned a
        // copy.
        userEmoticonEntity.setMediaUrls(filePaths);
        CustomEmoticonDeleteResp sdkUserEmotDeleteResp = new CustomEmoticonDeleteResp();
        if (!isfileExist) {
            Log.i(TAG, "deleteCustomEmoticon file is empty");
            String errMsg = "param userEmoticonEntity is invalid!";
            requestFailure(callback, JUSP_ERR, errMsg);
            return JUSP_ERR;
        }
        return requestCustomEmoticonDelete(userEmoticonEntity, callback,
                sdkUserEmotDeleteResp);
    }
}
