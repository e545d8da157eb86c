/*
 * Singleton that requests audio emoji resources from HwUserManager and routes each answer back to
 * waiting listeners. A thumbnail request fetches the info for a whole emoji type, and an origin
 * request fetches a single file. Each pending request keeps one listener in mDownloadListenerMap,
 * keyed by the type's decimal string or by the origin file name, and a second request for the same
 * key sends nothing new. DownloadCallback reads the emoji type from the leading number of the
 * resource type and has EmojiIconsManager parse and save the result. It then removes the listener
 * and notifies EmojiIconsManager's audio emoji download listener first, then the registered
 * listener. The map, and mOriginTypeMap with it, is only touched while locked on
 * mDownloadListenerMap.
 */
package com.huawei.emoticons.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.user.model.DownloadUserResourceFileReq;
import com.huawei.caas.messages.aidl.user.model.DownloadUserResourceFileResp;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.emoticons.emoji.EmojiIconsManager;
import com.huawei.emoticons.entity.AudioEmojiBean;
import com.huawei.emoticons.util.CommonUtils;
import com.huawei.emoticons.util.EmoticonsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Emoticons download manager
 */
public class EmoticonsDownloadManager {
    private static final String TAG = EmoticonsDownloadManager.class.getSimpleName();
    private static final String EMPTY_VALUE = "";
    private static final String UNDER_LINE_SYMBOL = "_";
    /**
     * Returned by getEmojiType for an unparsable resource type, and the starting value of
     * mAudioEmoJiVersionId.
     */
    private static final int INVALID_VALUE = -1;
    /**
     * Download type codes written into each request and switched on again in onRequestSuccess; any
     * other code is only logged.
     */
    private static final int THUMB_DOWNLOAD = 1;
    private static final int ORIGIN_DOWNLOAD = 2;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to an
     * object that is not fully built.
     */
    private static volatile EmoticonsDownloadManager sInstance;

    /**
     * Substring searched for in a failure's error text; when present, the requested version id is
     * stored as current.
     */
    private static final String THUMBNAIL_NO_UPDATE = "F4002";

    /**
     * Single handler for every response this manager receives.
     */
    private DownloadCallback mDownloadCallback = new DownloadCallback();
    /**
     * An entry exists from the moment a request is accepted until completion or failure removes
     * it, so while it is present, repeated requests for that key are refused.
     */
    private final Map<String, OnDownloadCallbackListener> mDownloadListenerMap = new HashMap<>();
    /**
     * Emoji type of each requested origin file name; guarded by locking on mDownloadListenerMap.
     */
    private final Map<String, Integer> mOriginTypeMap = new HashMap<>();
    /**
     * Stays -1 until a thumbnail save succeeds or a failure carries THUMBNAIL_NO_UPDATE.
     */
    private int mAudioEmoJiVersionId = INVALID_VALUE;

    private EmoticonsDownloadManager() {
    }

    /**
     * Get EmoticonsDownloadManager instance
     *
     * @return EmoticonsDownloadManager
     */
    public static EmoticonsDownloadManager getInstance() {
        // The first check skips locking once the instance exists, and the second stops two threads
        // that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (EmoticonsDownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new EmoticonsDownloadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Turns raw responses into saves and listener calls, always using the first name in the
     * request's file name list.
     */
    public class DownloadCallback {
        private DownloadCallback() {
        }

        /**
         * Unfinished thumbnail responses are dropped, so thumbnails report no progress.
         */
        private void onThumbResponse(@NonNull DownloadUserResourceFileReq req,
                @NonNull DownloadUserResourceFileResp resp) {
            if (resp.isFinished()) {
                onDownloadComplete(true, req.getResourceType(), req.getFileNameList().get(0), resp);
            }
        }

        /**
         * Origin responses report progress until finished and then complete.
         */
        private void onOriginResponse(@NonNull DownloadUserResourceFileReq req,
                @NonNull DownloadUserResourceFileResp resp) {
            if (resp.isFinished()) {
                onDownloadComplete(false, req.getResourceType(), req.getFileNameList().get(0), resp);
            } else {
                onDownloadProgress(false, req.getResourceType(), req.getFileNameList().get(0), resp);
            }
        }

        /**
         * A resource type without a numeric prefix makes this return before any listener is looked
         * up or notified.
         */
        private void onFailed(boolean isThumbDownload, @NonNull DownloadUserResourceFileReq req) {
            LogUtils.warn(TAG, "onFailed: download req = " + req.toString());
            final String resourceType = req.getResourceType();
            final int emojiType = getEmojiType(resourceType);
            if (emojiType == INVALID_VALUE) {
                LogUtils.warn(TAG, "onFailed: download emojiType = " + emojiType);
                return;
            }

            OnDownloadCallbackListener listener;
            synchronized (mDownloadListenerMap) {
                // Removes the listener under the same key the request was registered with: the
                // type string for thumbnails, the file name for origins.
                if (isThumbDownload) {
                    listener = mDownloadListenerMap.remove(String.valueOf(emojiType));
                } else {
                    listener = mDownloadListenerMap.remove(req.getFileNameList().get(0));
                }
            }

            // The global listener is told first; the per-request listener, if one was registered,
            // is told second.
            EmojiIconsManager.getInstance().getAudioEmojiDownloadListener()
                    .onFailed(emojiType, req.getFileNameList().get(0));

            if (listener != null) {
                listener.onFailed(emojiType, req.getFileNameList().get(0));
            }
        }

        private void onDownloadProgress(boolean isThumbDownload, String resourceType, String originName,
                @NonNull DownloadUserResourceFileResp resp) {
            // All current callers pass false; a thumbnail progress call would return here.
            if (isThumbDownload) {
                return;
            }

            if (TextUtils.isEmpty(resourceType) || TextUtils.isEmpty(originName)) {
                return;
            }

            final int emojiType = getEmojiType(resourceType);
            if (emojiType == INVALID_VALUE) {
                return;
            }

            // With 512 of 2048 bytes downloaded, progress is 0.25; a zero file size yields 1.0 and
            // so avoids dividing by zero.
            float progress;
            if (resp.getFileSize() == 0) {
                progress = 1.0f;
            } else {
                progress = (float) resp.getDownloadSize() * 1.0f / (float) resp.getFileSize();
            }

            // Clamped so a download size above the file size still reports at most 1.0.
            if (progress > 1.0f) {
                progress = 1.0f;
            }

            // The listener is only read here, not removed, so later progress and the completion
            // can still find it.
            synchronized (mDownloadListenerMap) {
                OnDownloadCallbackListener listener = mDownloadListenerMap.get(originName);
                if (listener != null) {
                    listener.onDownloadProgress(isThumbDownload, emojiType, originName, progress);
                }
            }
        }

        private void onDownloadComplete(boolean isThumbDownload, String resourceType, String originName,
                @NonNull DownloadUserResourceFileResp resp) {
            LogUtils.info(TAG, "onDownloadComplete: isThumbDownload = " + isThumbDownload + ", resourceType = "
                    + resourceType + ", originName = " + originName + " Thumb fileSize = " + resp.getFileSize());
            // A resource type of "3_X" gives type 3, and the rest of the string plays no part.
            final int emojiType = getEmojiType(resourceType);
            if (emojiType == INVALID_VALUE) {
                LogUtils.warn(TAG, "onDownloadComplete: download invalid emojiType = " + emojiType);
                return;
            }

            boolean isWriteSuccess = false;
            AudioEmojiBean emojiBean;
            // A thumbnail response is parsed into a whole new bean and saved with false; the
            // cached version id moves only if the save succeeds.
            if (isThumbDownload) {
                emojiBean = EmoticonsUtils.parseAudioEmoji(emojiType, resp);
                isWriteSuccess = EmojiIconsManager.getInstance().saveEmojiInfoToLocal(emojiBean, false);
                if (isWriteSuccess) {
                    setmAudioEmoJiVersionId(emojiBean.getVersion());
                }
            } else {
                // An origin response fills the item named originName into the locally stored bean
                // for this type, which is then saved with true.
                emojiBean = EmojiIconsManager.getInstance().getLocalEmoji(emojiType);
                EmoticonsUtils.parseAudioEmojiItem(resp, originName, emojiBean);
                isWriteSuccess = EmojiIconsManager.getInstance().saveEmojiInfoToLocal(emojiBean, true);
            }

            // The listener is removed only after the save, so a new request for the same key stays
            // blocked until this one has finished.
            OnDownloadCallbackListener listener;
            synchronized (mDownloadListenerMap) {
                if (isThumbDownload) {
                    listener = mDownloadListenerMap.remove(String.valueOf(emojiType));
                } else {
                    listener = mDownloadListenerMap.remove(originName);
                }
            }
            // The listener may be absent, for example if no entry was registered under this key.
            Optional<OnDownloadCallbackListener> optional = Optional.ofNullable(listener);
            // Whether the save succeeded decides between the complete and the failed callbacks,
            // for both the global and the per-request listener.
            if (isWriteSuccess) {
                LogUtils.error(TAG, "onDownloadComplete: save emoji success");
                EmojiIconsManager.getInstance()
                        .getAudioEmojiDownloadListener()
                        .onDownloadComplete(isThumbDownload, emojiType, originName, emojiBean);
                optional.ifPresent(listener1 -> listener1.onDownloadComplete(isThumbDownload, emojiType, originName,
                        emojiBean));
            } else {
                LogUtils.error(TAG, "onDownloadComplete: save emoji error, emojiType = " + emojiType
                        + ", originName = " + originName);
                EmojiIconsManager.getInstance().getAudioEmojiDownloadListener().onFailed(emojiType, originName);
                optional.ifPresent(listener1 -> listener1.onFailed(emojiType, originName));
            }
        }

        private void onRequestSuccess(@NonNull DownloadUserResourceFileReq req,
                @NonNull DownloadUserResourceFileResp resp) {
            // The type is taken from the request, not the response, and a response lacking the
            // matching part is handled as a failure.
            final int downloadType = req.getDownloadType();
            DownloadUserResourceFileResp.ResourceFileInfo thumbResource = resp.getThumbnailInfo();
            DownloadUserResourceFileResp.ResourceFileInfo originResource = resp.getResourceInfo();

            switch (downloadType) {
                case THUMB_DOWNLOAD:
                    if (thumbResource != null) {
                        onThumbResponse(req, resp);
                    } else {
                        onFailed(true, req);
                    }
                    break;
                case ORIGIN_DOWNLOAD:
                    if (originResource != null) {
                        onOriginResponse(req, resp);
                    } else {
                        onFailed(false, req);
                    }
                    break;
                default:
                    LogUtils.warn(TAG, "onRequestSuccess: download is failed");
                    break;
            }
        }
    }

    /**
     * Returns -1 until a version has been recorded.
     */
    public int getCurVersion() {
        return mAudioEmoJiVersionId;
    }

    public void setmAudioEmoJiVersionId(int audioEmojiVersionId) {
        mAudioEmoJiVersionId = audioEmojiVersionId;
    }

    /**
     * Download audio emoji
     *
     * @param isThumbDownload whether download is thumb
     * @param resourceType resource type
     * @param thumbFileName file name to download
     * @param versionId versionId
     */
    private void downloadAudioEmoji(boolean isThumbDownload, String resourceType, String thumbFileName,
            int versionId) {
        // Builds a single-file request; for thumbnail downloads the caller passes EMPTY_VALUE as
        // the file name.
        LogUtils.info(TAG, "downloadAudioEmoji: start isThumbDownload = " + isThumbDownload);
        List<String> fileNameList = new ArrayList<>(1);
        fileNameList.add(thumbFileName);
        DownloadUserResourceFileReq req = new DownloadUserResourceFileReq();
        req.setDownloadType(isThumbDownload ? THUMB_DOWNLOAD : ORIGIN_DOWNLOAD);
        req.setResourceType(resourceType);
        req.setFileNameList(fileNameList);
        // The version id also feeds the THUMBNAIL_NO_UPDATE handling in the failure callback
        // below.
        req.setVersionId(versionId);
        req.setNeedDownload(true);

        LogUtils.info(TAG, "downloadAudioEmoji: start req = " + req.toString());
        // A return value of 1 is handled like a failed request, with onFailed called right away on
        // the calling thread.
        if (HwUserManager.downloadUserResourceFile(req,
                new IRequestCallback<List<DownloadUserResourceFileResp>>() {
                    @Override
                    public void onRequestSuccess(int statusCode, List<DownloadUserResourceFileResp> res) {
                        // Only the first response is used; a null or empty list counts as a
                        // failure.
                        DownloadUserResourceFileResp resp = CollectionHelper.getValueFromList(res, 0).orElse(null);
                        if (resp == null) {
                            LogUtils.warn(TAG, "onRequestSuccess: download data is null");
                            mDownloadCallback.onFailed(isThumbDownload, req);
                            return;
                        }

                        mDownloadCallback.onRequestSuccess(req, resp);
                    }

                    @Override
                    public void onRequestFailure(int statusCode, String err) {
                        LogUtils.warn(TAG, "onRequestFailure: statusCode = " + statusCode
                                + ", result = " + err);

                        // The matching version is stored first, but the request is still reported
                        // to listeners as failed.
                        if (err != null && err.contains(THUMBNAIL_NO_UPDATE)) {
                            getInstance().setmAudioEmoJiVersionId(versionId);
                        }

                        mDownloadCallback.onFailed(isThumbDownload, req);
                    }
                }) == 1) {
            LogUtils.warn(TAG, "downloadAudioEmoji: download failed");
            mDownloadCallback.onFailed(isThumbDownload, req);
        }
    }

    /**
     * Get emoji type
     *
     * @param resourceType resource type
     * @return emoji type
     */
    private int getEmojiType(String resourceType) {
        // "3_ABC" gives 3, while "", "abc_x" and "_" give -1.
        if (TextUtils.isEmpty(resourceType)) {
            return INVALID_VALUE;
        }

        String[] strings = resourceType.split(UNDER_LINE_SYMBOL);
        // Needed because splitting a string made only of underscores, such as "_", returns an
        // empty array.
        if (CollectionHelper.isEmpty(strings)) {
            return INVALID_VALUE;
        }
        final int emojiType;
        try {
            emojiType = Integer.parseInt(strings[0]);
        } catch (NumberFormatException e) {
            return INVALID_VALUE;
        }

        return emojiType;
    }

    /**
     * Download audio emoji icons
     *
     * @param productName product name
     * @param emojiType emoji type
     * @param versionId Version ID
     * @param listener DownloadCallbackListener
     */
    public void downloadAudioEmojiIconsInfo(@NonNull String productName, int emojiType, int versionId,
            @NonNull final OnDownloadCallbackListener listener) {
        // productName is only checked for emptiness; the resource type is built from
        // CommonUtils.getProductName() instead.
        if (TextUtils.isEmpty(productName)) {
            LogUtils.warn(TAG, "downloadAudioEmojiIconsInfo: download failed, parameters is invalid");
            return;
        }

        final String emojiTypeName = String.valueOf(emojiType);
        // Check and insert happen under one lock, so of two concurrent calls for a type only one
        // sends a request.
        synchronized (mDownloadListenerMap) {
            if (mDownloadListenerMap.containsKey(emojiTypeName)) {
                LogUtils.warn(TAG, "downloadAudioEmojiIconsInfo: downloading... so cancel emojiType = " + emojiType);
                // A repeated call only fills a key whose value is null and otherwise leaves the
                // first listener in place.
                if (mDownloadListenerMap.get(emojiTypeName) == null) {
                    mDownloadListenerMap.put(emojiTypeName, listener);
                }
                return;
            }
            mDownloadListenerMap.put(emojiTypeName, listener);
        }

        final String deviceProductName = CommonUtils.getProductName();
        // Type 3 with device product name "X" gives "3_X"; an empty device name gives "3".
        final String resourceType = !TextUtils.isEmpty(deviceProductName)
                ? emojiTypeName + UNDER_LINE_SYMBOL + deviceProductName
                : emojiTypeName;
        // The thumbnail is requested with an empty file name, and its listener stays keyed by the
        // type string.
        downloadAudioEmoji(true, resourceType, EMPTY_VALUE, versionId);
    }

    /**
     * Download audio emoji info
     *
     * @param productName product name
     * @param emojiType emoji type
     * @param originName origin name
     * @param listener OnDownloadCallbackListener
     * @param versionId versionId
     */
    public void downloadAudioEmojiInfo(@NonNull String productName, int emojiType, @NonNull String originName,
            @NonNull final OnDownloadCallbackListener listener, int versionId) {
        // An empty originName is rejected, since it would be the map key.
        if (TextUtils.isEmpty(productName) || TextUtils.isEmpty(originName)) {
            LogUtils.warn(TAG, "downloadAudioEmojiInfo: download failed, parameters is invalid");
            return;
        }

        synchronized (mDownloadListenerMap) {
            if (mDownloadListenerMap.containsKey(originName)) {
                LogUtils.warn(TAG, "downloadAudioEmojiInfo: downloading... so cancel emojiType = " + emojiType
                        + ", thumbName = " + originName);
                if (mDownloadListenerMap.get(originName) == null) {
                    mDownloadListenerMap.put(originName, listener);
                }
                return;
            }
            mDownloadListenerMap.put(originName, listener);
            // Records the type of each requested file name so updateDownloadListener can find
            // origin downloads by type.
            mOriginTypeMap.put(originName, emojiType);
        }

        final String deviceProductName = CommonUtils.getProductName();
        // Same resource type format as thumbnail requests, so getEmojiType returns this emojiType
        // on the response.
        final String resourceType = !TextUtils.isEmpty(deviceProductName)
                ? emojiType + UNDER_LINE_SYMBOL + deviceProductName
                : String.valueOf(emojiType);
        // The origin file name doubles as the listener key and the only name in the request.
        downloadAudioEmoji(false, resourceType, originName, versionId);
    }

    /**
     * Update emoji download listener
     *
     * @param emojiType emoji type
     * @param listener listener
     */
    public void updateDownloadListener(int emojiType, @NonNull OnDownloadCallbackListener listener) {
        // Swaps the listener on the pending thumbnail key of this type and on pending origin file
        // names requested for this type.
        if (listener == null) {
            // A null listener leaves all entries unchanged.
            return;
        }

        synchronized (mDownloadListenerMap) {
            final String emojiTypeStr = String.valueOf(emojiType);
            final Set<String> keySet = mDownloadListenerMap.keySet();
            if (keySet != null) {
                // Matching keys are gathered first and written only after the key set loop ends.
                List<String> listKeys = new ArrayList<>();
                for (String key : keySet) {
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }

                    // For type 3, key "3" matches, as does any file name whose recorded type in
                    // mOriginTypeMap is 3.
                    if (key.equals(emojiTypeStr) || Integer.valueOf(emojiType).equals(mOriginTypeMap.get(key))) {
                        listKeys.add(key);
                    }
                }

                for (String item : listKeys) {
                    mDownloadListenerMap.put(item, listener);
                }
            }
        }
    }

    /**
     * Emoji download callback
     */
    public interface OnDownloadCallbackListener {
        /**
         * On download complete callback
         *
         * @param isThumbDownload whether is thumb download
         * @param emojiType emoji type
         * @param originName origin name
         * @param emojiBean AudioEmojiBean
         */
        void onDownloadComplete(boolean isThumbDownload, int emojiType, String originName,
                AudioEmojiBean emojiBean);

        /**
         * On download progress
         *
         * @param isThumbDownload whether is thumb download
         * @param emojiType emoji type
         * @param originName origin name
         * @param progress progress
         */
        void onDownloadProgress(boolean isThumbDownload, int emojiType, String originName, float progress);

        /**
         * On download failed
         *
         * @param emojiType emoji type
         * @param originName origin name
         */
        void onFailed(int emojiType, String originName);
    }
}
