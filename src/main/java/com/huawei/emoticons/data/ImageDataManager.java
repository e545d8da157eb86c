/*
 * Keeps an in-memory list of custom image emoticons in step with a remote service reached through
 * HwUserManager: it queries and downloads the user's emoticons, uploads new ones and deletes them,
 * and reports each change to registered observers. Service callbacks do not change mDataList
 * themselves; they post messages to a Handler on the main looper, which applies each change and
 * shows each toast in order. initImageData is deferred until onCaasUserManagerInit reports the
 * connection. Per-file downloads collect in a cache that a 200 ms timer flushes into the list, and
 * the final query result may rebuild the list. Items added before init finishes are queued and
 * uploaded by onInitFinished, while resetData raises a force-stop flag that makes later download
 * results, list rebuilds and uploads be dropped.
 */
package com.huawei.emoticons.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.user.model.CustomEmoticonAddResp;
import com.huawei.caas.messages.aidl.user.model.DownloadStatus;
import com.huawei.caas.messages.aidl.user.model.UserEmoticonEntity;
import com.huawei.caas.messages.aidl.user.model.UserEmoticonQueryEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.caas.messages.engine.user.IUserEmoticonListener;
import com.huawei.emoticons.R;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

public class ImageDataManager {
    private static final String TAG = ImageDataManager.class.getSimpleName();
    /**
     * 32 MiB (33,554,432 bytes) is the upper bound that addItem and uploadAndAddItem accept for
     * any file, while GIFs are held to the smaller MB_SIZE.
     */
    private static final int SELECT_LIMIT_SIZE = 32 * 1024 * 1024;
    /**
     * procUploadFail compares the service's failure reason against this text to decide whether to
     * show the once-only oversize toast.
     */
    private static final String IMAGE_TOO_LARGE = "Image too large";
    /**
     * procUploadFail maps this error code to the toast for having reached the emoticon count
     * limit.
     */
    private static final int ERROR_CODE_OVERLIMIT = 20202;
    /**
     * 1 MiB is the local cap for GIFs and is also the file size limit placed on every upload and
     * delete entity by buildEmoticonEntity.
     */
    private static final int MB_SIZE = 1024 * 1024;
    /**
     * DOWNLOAD_SUCCESSED and EXIST_LOCAL are the only media tag values treated as usable
     * downloads, and any other tag counts as a failure.
     */
    private static final int DOWNLOAD_SUCCESSED = 1;
    private static final int EXIST_LOCAL = 3;
    // message 对应如下操作
    private static final int MSG_INSERT_ITEM = 0;
    private static final int MSG_DEL_ITEM = 1;
    private static final int MSG_FOR_TOAST = 2;
    private static final int MSG_INIT = 3;
    private static final int MSG_INIT_FINISHED = 4;
    private static final int MSG_INIT_FAILED = 5;
    private static final int MSG_DEL_FAILURE = 6;
    private static final int MSG_RESETDATA = 7;
    private static final int MSG_FILTER_DATA = 8;
    /**
     * getDataPosition returns this when no item matches, and also starts its counter from it so
     * that the first increment yields index 0.
     */
    private static final int INVALID_VALUE = -1;
    /**
     * mDataList is the displayed list, and new items are inserted at index 0. The synchronized
     * wrapper guards single calls, but iteration is not covered by it, so the loops below lock the
     * list explicitly.
     */
    private final List<MediaEntity> mDataList = Collections.synchronizedList(new ArrayList<>());
    /**
     * mCachedList is filled by per-file download callbacks, each inserted at the front, and
     * procInitItem moves its contents into mDataList and then clears it.
     */
    private List<MediaEntity> mCachedList = new ArrayList<>();
    // 初始化未完成时用户添加的表情,其待上传的列表
    private List<MediaEntity> mItemsToAdd = new ArrayList<>();
    // 正在删除的path
    private List<String> mDeletingItems = new ArrayList<>();
    // 观察者列表
    private HashSet<IEventObserver> mObserverList = new HashSet<>();
    /**
     * mDownloadCallback is non-null only while a query is in flight. initImageData uses it to
     * refuse a second query, and both outcomes of mDownloadStatusCallback unregister it and set it
     * back to null.
     */
    private AppEmoticonDownloadCallback mDownloadCallback;
    // 下载计数 用这个计数和下载回来的数量比较 如果一致就不再重复添加
    private int mDownloadCounter = 0;
    // 是否初始化成功
    private boolean mIsInitSuccessed = false;
    // 是否已经初始化完成
    private boolean mIsInitFinished = false;
    // 是否在连上服务之前调用了init方法
    private boolean mIfNeedInitAgain = false;
    // 是否已经连上服务了
    private boolean mIfCaasConnected = false;
    // 丢弃正在下载的数据
    private boolean mIfForceStop = false;
    // 是否启动了定时器去刷数据
    private boolean mIsTimerStarted = false;
    // 刷新间隔为200ms
    private static final int UPDATAE_INTERVAL = 200;
    // 上传失败原因为图片过大时是否显示toast，只提示一次
    private boolean mShouldShowToast = false;

    /**
     * Every state change and toast is funnelled through this main-looper handler, so list edits,
     * observer calls and toasts run one at a time on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_INSERT_ITEM:
                    if (msg.obj instanceof MediaEntity) {
                        handleAddItem((MediaEntity) msg.obj);
                    }
                    break;
                case MSG_DEL_ITEM:
                    // arg1 carries the position the item had when the delete was requested, and
                    // obj carries its path. handleDelete checks both because the list may have
                    // shifted in the meantime.
                    handleDelete(msg.arg1, String.valueOf(msg.obj));
                    break;
                case MSG_FOR_TOAST:
                    HiToast.makeHiText(AppHolder.getInstance().getContext(),
                            String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                // MSG_INIT is the timer tick that flushes cached downloads into the displayed
                // list.
                case MSG_INIT:
                    procInitItem();
                    break;
                case MSG_INIT_FINISHED:
                    procInitFinished(msg);
                    break;
                case MSG_INIT_FAILED:
                    // A failed query still finishes init, so queued additions are uploaded.
                    // Because mDownloadCallback is already null and mIsInitSuccessed is false, the
                    // next initImageData issues a fresh query.
                    ImageDataManager.this.mIsInitSuccessed = false;
                    onInitFinished();
                    break;
                case MSG_DEL_FAILURE:
                    removeDeletingItem(msg.arg1, String.valueOf(msg.obj));
                    HiToast.makeHiText(AppHolder.getInstance().getContext(),
                            AppHolder.getInstance().getContext().getResources().getString(
                            R.string.em_image_del_failure), Toast.LENGTH_SHORT).show();
                    break;
                case MSG_RESETDATA:
                    // Clears the list and notifies observers, then drops queued additions and
                    // paths that are marked as being deleted.
                    resetDataList();
                    resetTempItems();
                    break;
                case MSG_FILTER_DATA:
                    filterImage();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the complete result of the query started by initImageData, after the per-file
     * listener has reported individual downloads.
     */
    private IRequestCallback<List<DownloadStatus>> mDownloadStatusCallback = 
        new IRequestCallback<List<DownloadStatus>>() {
        @Override
        public void onRequestSuccess(int code, List<DownloadStatus> downloadStatus) {
            HwUserManager.removeUserEmoticonListener(ImageDataManager.this.mDownloadCallback);
            ImageDataManager.this.mDownloadCallback = null;

            // After resetData the whole result is discarded and init is not finished, so a later
            // initImageData starts over.
            if (mIfForceStop) {
                LogUtils.warn(TAG, "Has been force stop to download callback");
                return;
            }
            // A null result still finishes init, without a list, so procInitFinished keeps the
            // items already flushed from the cache and only refreshes observers.
            if (downloadStatus == null) {
                LogUtils.error(TAG, "downloadStatuses is null");
                Message msg = mHandler.obtainMessage(MSG_INIT_FINISHED);
                mHandler.sendMessage(msg);
                return;
            }
            List<MediaEntity> data = parseImagesFromDownload(downloadStatus);
            LogUtils.info(TAG, "onRequestSuccess download size: " + data.size());
            Message msg = mHandler.obtainMessage(MSG_INIT_FINISHED);
            // The message carries the list only when the result has more usable entries than the
            // per-file callbacks counted. For example, with 5 callbacks and 5 usable entries
            // nothing is attached and the flushed items stand, while 7 usable entries are attached
            // so that the list is rebuilt from them.
            if (data.size() > mDownloadCounter) {
                msg.obj = data;
            }
            mHandler.sendMessage(msg);
        }
        
        @Override
        public void onRequestFailure(int code, String reason) {
            // 初始化失败 下次可以继续初始化
            HwUserManager.removeUserEmoticonListener(ImageDataManager.this.mDownloadCallback);
            ImageDataManager.this.mDownloadCallback = null;
            Message msg = mHandler.obtainMessage(MSG_INIT_FAILED);
            mHandler.sendMessage(msg);
            LogUtils.warn(TAG, "onRequestFailure: " + code + ", " + reason);
        }
    };

    /**
     * To register an image-event observer
     * @param observer Observer
     */
    public synchronized void registerObserver(IEventObserver observer) {
        // Because the observers are kept in a HashSet, registering the same observer twice keeps a
        // single entry.
        boolean added = mObserverList.add(observer);
        LogUtils.info("registerObserver  " + (added ? "add success" : "has added"));
    }

    /**
     * To unregister an image-event observer
     * @param observer Observer
     */
    public synchronized void unregisterObserver(IEventObserver observer) {
        boolean removed = mObserverList.remove(observer);
        if (!removed) {
            LogUtils.warn(TAG, "Unregister observer is not registered");
            return;
        }
    }

    /**
     * Reset data and stop loading
     */
    public void resetData() {
        // The flags change immediately on the calling thread, while clearing the list is queued on
        // the handler. mIfForceStop stays set until initImageData starts a new query, and until
        // then downloads, query results and uploads are ignored.
        LogUtils.info(TAG, "resetData");
        Message msg = mHandler.obtainMessage(MSG_RESETDATA);
        mHandler.sendMessage(msg);
        mIsInitSuccessed = false;
        mIsInitFinished = false;
        mDownloadCounter = 0;
        mIfForceStop = true;
    }

    /**
     * Initialize customImage data
     */
    public void initImageData() {
        // The request is remembered here, and onCaasUserManagerInit replays it once the service is
        // connected.
        if (!mIfCaasConnected) {
            LogUtils.warn(TAG, "CaasService has not been connected");
            mIfNeedInitAgain = true;
            return;
        }
        // Sends MSG_FILTER_DATA to drop entries whose local paths are invalid. No new query is
        // made.
        if (mIsInitSuccessed && mIsInitFinished && needFilterImage()) {
            LogUtils.info(TAG, "Custom imge emotioncs allready initlized");
            Message msg = mHandler.obtainMessage(MSG_FILTER_DATA);
            mHandler.sendMessage(msg);
            return;
        }
        
        // A query is already in flight, so this call adds nothing.
        if (mDownloadCallback != null) {
            LogUtils.warn(TAG, "Now is in querying");
            return;
        }
        
        // A new query clears the force-stop flag and restarts the counter, so its per-file
        // callbacks are counted from zero.
        mIfForceStop = false;
        mDownloadCounter = 0;
        LogUtils.info(TAG, "initImageData queryCustomEmoticon");
        UserEmoticonQueryEntity qmd = new UserEmoticonQueryEntity();
        qmd.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
        mDownloadCallback = new AppEmoticonDownloadCallback();
        // The per-file listener is registered before the query is issued, so results reported
        // while the query runs go to mCachedList.
        HwUserManager.addUserEmoticonListener(mDownloadCallback);
        HwUserManager.queryCustomEmoticon(true, qmd, mDownloadStatusCallback);
    }

    /**
     * 连接上服务
     */
    public void onCaasUserManagerInit() {
        LogUtils.info(TAG, "onCaasServiceConnected");
        mIfCaasConnected = true;
        // The deferred init is replayed once, and the flag is cleared afterwards so that another
        // connection event does not repeat it.
        if (mIfNeedInitAgain) {
            initImageData();
            mIfNeedInitAgain = false;
        }
    }

    /**
     * 添加图片 添加的接口 每次只能添加一张图
     * @param path 图片地址
     */
    public void addItem(String path) {
        // Each single add re-arms the oversize toast, so the first IMAGE_TOO_LARGE failure that
        // the service reports for it is shown.
        mShouldShowToast = true;
        // Invalid paths, and paths already in the list, are ignored without any toast.
        if (!CommonUtils.isValidLocalPath(path)) {
            return;
        }
 
        if (ifAdded(path)) {
            return;
        }

        long srcSize = FileUtils.getFileSize(path);
        // 32M 是一个大致的限制，gif限制到1M
        if (srcSize > SELECT_LIMIT_SIZE 
            || (CommonUtils.isGifFileWithoutCheckExist(path) && srcSize > MB_SIZE)) {
            LogUtils.info(TAG, "addItem:" + IMAGE_TOO_LARGE);
            Message msg = mHandler.obtainMessage(MSG_FOR_TOAST);
            msg.obj = AppHolder.getInstance().getContext().getResources()
                        .getString(R.string.em_image_add_failure_over_upper_limit);
            mHandler.sendMessage(msg);

            return;
        }

        Message msg = mHandler.obtainMessage(MSG_FOR_TOAST);
        msg.obj = AppHolder.getInstance().getContext().getResources()
                    .getString(R.string.em_image_adding);
        mHandler.sendMessage(msg);

        MediaEntity medeaEntity = new MediaEntity.Builder().build();
        medeaEntity.setPath(path);
        medeaEntity.setMediaType(1);
        // A single add that is uploaded right away shows a success toast. Before init finishes,
        // the item is queued at the front of mItemsToAdd and later uploaded by onInitFinished
        // without that toast.
        if (mIsInitFinished) {
            uploadToCass(medeaEntity, true);
        } else {
            LogUtils.info(TAG, "Init not finished, cached");
            mItemsToAdd.add(0, medeaEntity);
        }
    }

    /**
     * 上传并添加图片到列表
     */
    public void uploadAndAddItem(List<MediaEntity> urisList) {
        // Paths are not checked for duplicates here. uploadToCass rejects files that are not valid
        // images, and handleAddItem rejects a path that is already listed.
        if (null == urisList || urisList.size() == 0) {
            LogUtils.error(TAG, "input is null");
            return;
        }
        List<MediaEntity> uploadList = new ArrayList<>(urisList.size());
        boolean isOversized = false;
        // Oversized entries are skipped and the rest are kept in order, and a single oversize
        // toast covers the whole batch.
        for (MediaEntity item : urisList) {
            // 检验全大小
            long srcSize = FileUtils.getFileSize(item.getPath());
            if (srcSize > SELECT_LIMIT_SIZE 
                || (CommonUtils.isGifFileWithoutCheckExist(item.getPath()) && srcSize > MB_SIZE)) {
                LogUtils.info(TAG, "uploadAndAddItem:" + IMAGE_TOO_LARGE);
                isOversized = true;
            } else {
                uploadList.add(item);
            }
        }

        // The "adding" toast appears only when uploads will start right away.
        if (uploadList.size() > 0 && this.mIsInitFinished) {
            Message msg = mHandler.obtainMessage(MSG_FOR_TOAST);
            msg.obj = AppHolder.getInstance().getContext().getResources()
                             .getString(R.string.em_image_adding);
             mHandler.sendMessage(msg);
         }

        if (isOversized) {
            Message msg = mHandler.obtainMessage(MSG_FOR_TOAST);
            msg.obj = AppHolder.getInstance().getContext().getResources()
                        .getString(R.string.em_image_add_failure_over_upper_limit);
            mHandler.sendMessage(msg);
        }

        // If this batch already showed the oversize toast, the service's IMAGE_TOO_LARGE failures
        // stay silent; otherwise the first such failure is shown once.
        mShouldShowToast = !isOversized;

        if (uploadList.size() == 0) {
            return;
        }

        // Before init finishes, the valid items are appended to the queue (addItem prepends
        // instead) and a toast is shown.
        if (!mIsInitFinished) {
            LogUtils.info(TAG, "Init not finished, cached");
            Message msg = mHandler.obtainMessage(MSG_FOR_TOAST);
            msg.obj = AppHolder.getInstance().getContext().getResources()
                            .getString(R.string.ms_audio_download_failed_tips);
            mHandler.sendMessage(msg);
            mItemsToAdd.addAll(uploadList);
            return;
        }

        // Batch uploads pass false, so no success toast is shown per item.
        for (MediaEntity item : uploadList) {
            LogUtils.info(TAG, "uploadAndAddItem");
            uploadToCass(item, false);
        }
    }

    public int getItemCounts() {
        return mDataList.size();
    }

    public Optional<MediaEntity> getItemAt(int position) {
        return CollectionHelper.getValueFromList(mDataList, position);
    }

    /**
     * The item is looked up by position. A path that is no longer a valid local file is removed
     * locally without calling the service.
     */
    public void delImageItem(int position) {
        getItemAt(position).ifPresent(item -> {
            String deletePath = item.getPath();
            if (!CommonUtils.isValidLocalPath(deletePath)) {
                Message msg = mHandler.obtainMessage(MSG_DEL_ITEM);
                msg.arg1 = position;
                msg.obj = deletePath;
                mHandler.sendMessage(msg);
                LogUtils.error(TAG, "delItem item is invalid, then remove. position: " + position);
                return;
            }

            // A path that already has a pending request is skipped. The mark is cleared by
            // handleDelete on success or by MSG_DEL_FAILURE on failure.
            if (mDeletingItems.contains(deletePath)) {
                LogUtils.info(TAG, "item is deleting, then return. position: " + position);
                return;
            }

            // 记录正在删除的图片，避免重复删除
            mDeletingItems.add(deletePath);

            UserEmoticonEntity deleteMd = buildEmoticonEntity(deletePath);
            // The position captured now may be stale when the callback arrives, so the callback
            // also carries the path for a lookup by path.
            HwUserManager.deleteCustomEmoticon(deleteMd, 
                new ImageDelReqCallBack<>(position, deletePath));
        });
    }

    /**
     * Builds a single-path entity that both upload and delete use, with the local device type and
     * the 1 MiB size limit.
     */
    private UserEmoticonEntity buildEmoticonEntity(String filePath) {
        List<String> pathList = new ArrayList<>();
        pathList.add(filePath);
        UserEmoticonEntity userEmoticonEntity = new UserEmoticonEntity();
        userEmoticonEntity.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
        userEmoticonEntity.setMediaUrls(pathList);
        userEmoticonEntity.setFileSizeLimit(MB_SIZE);
        return userEmoticonEntity;
    }

    /**
     * The type parameter is a type variable rather than a response class, and the response object
     * is never read.
     */
    public class ImageDelReqCallBack<CustomEmoticonDeleteResp> implements 
            IRequestCallback<CustomEmoticonDeleteResp> {
        private int mDelPosition;
        private String mDelPath;
        public ImageDelReqCallBack(int delPosition, @NonNull String delPath) {
            this.mDelPosition = delPosition;
            this.mDelPath = delPath;
        }

        /**
         * On failure only the pending mark is cleared and a toast is shown, and the item stays in
         * the list.
         */
        @Override
        public void onRequestFailure(int code, String result) {
            LogUtils.warn(TAG, "delItem onRequestFailure : " + code + ", " + result);
            Message msg = mHandler.obtainMessage(MSG_DEL_FAILURE);
            msg.arg1 = this.mDelPosition;
            msg.obj = this.mDelPath;
            mHandler.sendMessage(msg);
        }

        /**
         * On success the actual removal is left to handleDelete on the main thread.
         */
        @Override
        public void onRequestSuccess(int resultCode, CustomEmoticonDeleteResp customEmoticonDeleteResp) {
            Message msg = mHandler.obtainMessage(MSG_DEL_ITEM);
            msg.arg1 = this.mDelPosition;
            msg.obj = this.mDelPath;
            mHandler.sendMessage(msg);
            LogUtils.info(TAG, "deleteCustomEmoticon code: " + resultCode);
        }
    }

    /**
     * The service returns the original file path. If that path is invalid, a generic failure toast
     * is shown; otherwise an entity is posted for insertion at the top of the list, with a success
     * toast only for single adds.
     */
    private void procUploadSuccess(int code, CustomEmoticonAddResp resp, boolean isSavedFromRecord) {
        String uploadPath = resp.getOriginFilePath();
        if (!CommonUtils.isValidLocalPath(uploadPath)) {
            Message msg = mHandler.obtainMessage(MSG_FOR_TOAST);
            msg.obj = AppHolder.getInstance().getContext().getResources().getString(
                R.string.em_image_add_failure);
            mHandler.sendMessage(msg);
            LogUtils.error(TAG, "add customemoticon but return null");
            return;
        }
        LogUtils.info(TAG, "upload onRequestSuccess, code:" + code);
        MediaEntity medeaEntity = new MediaEntity.Builder().build();
        medeaEntity.setPath(uploadPath);
        medeaEntity.setMediaType(1);
        Message msg = mHandler.obtainMessage(MSG_INSERT_ITEM);
        msg.obj = medeaEntity;
        mHandler.sendMessage(msg);

        if (isSavedFromRecord) {
            Message toast = mHandler.obtainMessage(MSG_FOR_TOAST);
            toast.obj = AppHolder.getInstance().getContext().getResources().getString(
                    R.string.em_image_added_sucessed);
            mHandler.sendMessage(toast);
        }
    }

    /**
     * Picks the toast from the error code first and then from the reason, and falls back to the
     * generic failure text.
     */
    private void procUploadFail(int errorCode, String reason) {
        Message msg = mHandler.obtainMessage(MSG_FOR_TOAST);
        if (errorCode == ERROR_CODE_OVERLIMIT) {
            // 表情数量已达上限
            msg.obj = AppHolder.getInstance().getContext().getResources().getString(
                    R.string.em_image_add_failure_overlimit);
        } else if (IMAGE_TOO_LARGE.equals(reason)) {
            // For example, if a batch of three is rejected by the service as too large, the first
            // failure shows the toast and clears the flag, and the other two only log.
            if (mShouldShowToast) {
                mShouldShowToast = false;
                msg.obj = AppHolder.getInstance().getContext().getResources()
                    .getString(R.string.em_image_add_failure_over_upper_limit);
            } else {
                // 已提示过，不再展示Toast
                LogUtils.info(TAG, "upload fail:" + reason);
                return;
            }
        } else {
            msg.obj = AppHolder.getInstance().getContext().getResources()
                    .getString(R.string.em_image_add_failure);
        }
        mHandler.sendMessage(msg);
        LogUtils.info(TAG, "onRequestFailure, reason :" + errorCode + ", " + reason);
    }

    /**
     * Receives a report for each file downloaded during a query, which lets items appear before
     * the whole query completes.
     */
    public class AppEmoticonDownloadCallback implements IUserEmoticonListener {
        @Override
        public void onDownloadSuccess(DownloadStatus downloadStatus) {
            LogUtils.info(TAG, "AppEmoticonDownloadCallback onDownloadSuccess");
            if (downloadStatus == null) {
                LogUtils.error(TAG, "AppEmoticonDownloadCallback query download is null");
                return;
            }

            // Reports that arrive after resetData are dropped without being counted.
            if (mIfForceStop) {
                LogUtils.warn(TAG, "Has been force stop to download");
                return;
            }
            
            // The counter includes failed downloads because it is incremented before the status
            // check, and the query callback compares it with the number of usable entries.
            mDownloadCounter++;
            int statusCode = downloadStatus.getMediaTag();
            if (statusCode != DOWNLOAD_SUCCESSED
                && statusCode != EXIST_LOCAL) {
                LogUtils.warn(TAG, "AppEmoticonDownloadCallback download failed: " + statusCode);
                return;
            }

            MediaEntity mediaItem = new MediaEntity.Builder().build();
            mediaItem.setPath(downloadStatus.getFilePath());
            mediaItem.setMediaType(1);
            mCachedList.add(0, mediaItem);
            // The first cached item starts the 200 ms flush timer. procInitItem re-arms the timer
            // until init finishes, and onInitFinished clears this flag so that the next query can
            // start it again.
            if (!mIsTimerStarted) {
                mHandler.sendEmptyMessageDelayed(MSG_INIT, UPDATAE_INTERVAL);
                mIsTimerStarted = true;
            }
        }

        @Override
        public void onDownloadFailure(String errorMsg) {
            LogUtils.warn(TAG, "AppEmoticonDownloadCallback onDownloadFailure: " + errorMsg);
            // 无论什么原因 下载失败 都可以继续初始化
        }
    }

    /**
     * Moves the cache to the top of mDataList and tells observers how many items arrived. While
     * init is unfinished it reposts itself every 200 ms; once init has finished, one last tick
     * flushes any remainder and does not repost.
     */
    private void procInitItem() {
        int size = mCachedList.size();
        if (mIsInitFinished) {
            if (size != 0) {
                mDataList.addAll(0, mCachedList);
            }
        } else {
            mDataList.addAll(0, mCachedList);
            mHandler.sendEmptyMessageDelayed(MSG_INIT, UPDATAE_INTERVAL);
        }
        if (size != 0) {
            for (IEventObserver observer : mObserverList) {
                observer.onImagesAdded(mCachedList.size());
            }     
        }
        mCachedList.clear();
    }

    /**
     * With a list attached, the list is rebuilt from the full result. Without one, the flushed
     * items are kept and observers are only refreshed. In both cases init is then marked
     * successful and finished.
     */
    private void procInitFinished(@NonNull Message msg) {
        Object msgObj = msg.obj;
        if (msgObj instanceof List) {
            handleInitItemList((List<MediaEntity>) msgObj);
        } else {
            for (IEventObserver observer : mObserverList) {
                if (observer == null) {
                    continue;
                }
                observer.onImageDataRefresh();
            }
            mDeletingItems.clear();
        }
        mIsInitSuccessed = true;
        onInitFinished();
    }

    private List<MediaEntity> parseImagesFromDownload(List<DownloadStatus> downloadStatuses) {
        List<MediaEntity> mediaItems = new ArrayList<>();
        int downloadsize = downloadStatuses.size();
        LogUtils.info(TAG, "download image size: " + downloadsize);
        // If a previous init succeeded and every status was already reported one by one, an empty
        // list is returned, so no rebuild happens. For example, 6 statuses against 6 callbacks
        // give an empty list.
        if (downloadsize == mDownloadCounter && mIsInitSuccessed) {
            LogUtils.info(TAG, "Init finished");
            return mediaItems;
        }
        int failCnt = 0;
        // Only usable tags are kept, in list order. Null entries are skipped without being counted
        // as failures.
        for (int index = 0; index < downloadsize; index++) {
            DownloadStatus downloadStatus = CollectionHelper
                    .getValueFromList(downloadStatuses, index).orElse(null);
            if (downloadStatus == null) {
                LogUtils.error(TAG, "query download is null");
                continue;
            }
            int statusCode = downloadStatus.getMediaTag();
            if (statusCode == DOWNLOAD_SUCCESSED
                || statusCode == EXIST_LOCAL) {
                MediaEntity mediaItem = new MediaEntity.Builder().build();
                mediaItem.setPath(downloadStatus.getFilePath());
                mediaItem.setMediaType(1);
                mediaItems.add(mediaItem);
            } else {
                failCnt++;
                LogUtils.warn(TAG, "download failed: " + statusCode);
            }
        }
        LogUtils.info(TAG, "download failCnt: " + failCnt);
        return mediaItems;
    }

    /**
     * Cass接口上传图片事件监听
     * 包括上传图片失败和上传图片成功
     */
    public void uploadToCass(MediaEntity media, boolean isSavedFromRecord) {
        // Null media is ignored, nothing is uploaded after a reset, and a path that is not a valid
        // local image shows the unsupported-image toast. Results are routed to procUploadFail or
        // procUploadSuccess.
        if (media == null) {
            return;
        }

        if (mIfForceStop) {
            LogUtils.error(TAG, "has been force stoped to upload");
            return;
        }

        String path = media.getPath();
        if (!CommonUtils.isValidLocalImg(path)) {
            Message msg = mHandler.obtainMessage(MSG_FOR_TOAST);
            msg.obj = AppHolder.getInstance().getContext().getResources().getString(
                    R.string.em_image_add_failure_unsupport_image);
            mHandler.sendMessage(msg);
            LogUtils.error(TAG, "path is invalid");
            return;
        }
        // UploadImage
        LogUtils.info(TAG, "upload custom emotion");

        UserEmoticonEntity uploadMd = buildEmoticonEntity(path);
        final boolean showSuccessToast = isSavedFromRecord;
        HwUserManager.addCustomEmoticon(uploadMd,
            new IRequestCallback<CustomEmoticonAddResp>() {
                @Override
                public void onRequestFailure(int errorCode, String errorMessage) {
                    procUploadFail(errorCode, errorMessage);
                }

                @Override
                public void onRequestSuccess(int resultCode, CustomEmoticonAddResp customEmoticonAddResp) {
                    procUploadSuccess(resultCode, customEmoticonAddResp, showSuccessToast);
                }
            });
    }

    /**
     * Rejects a path that is already listed and shows a failure toast, otherwise inserts the item
     * at index 0 and notifies observers.
     */
    private void handleAddItem(MediaEntity wrapper) {
        if (ifAdded(wrapper.getPath())) {
            LogUtils.error(TAG, "added path is duplicate");
            HiToast.makeHiText(AppHolder.getInstance().getContext(), 
                    AppHolder.getInstance().getContext().getResources().getString(
                            R.string.em_image_add_failure), Toast.LENGTH_SHORT).show();
            return;
        }

        // add wrapper to first
        this.mDataList.add(0, wrapper);

        // update ui
        for (IEventObserver observer : this.mObserverList) {
            observer.onImageAdded();
        }
    }

    /**
     * Clears the list, which refreshes observers, and then inserts each valid, non-duplicate entry
     * at index 0, so the final order is the reverse of the input. For example, [a, b, c] becomes
     * [c, b, a], and a repeated path is kept only once.
     */
    private void handleInitItemList(List<MediaEntity> wrappers) {
        if (mIfForceStop) {
            LogUtils.warn(TAG, "Has been force stop to insert list");
            return;
        }
        int addItems = 0;
        resetDataList();
        for (MediaEntity wrapper : wrappers) {
            if (wrapper == null || ifAdded(wrapper.getPath())) {
                LogUtils.error(TAG, "Duplicate image for init");
                continue;
            }

            if (!CommonUtils.isValidLocalPath(wrapper.getPath())) {
                LogUtils.error(TAG, "image file path invalid");
                continue;
            }

            mDataList.add(0, wrapper);
            addItems++;
        }

        // Observers receive the number of items actually inserted, even when it is zero.
        for (IEventObserver observer : mObserverList) {
            observer.onImagesAdded(addItems);
        }
    }

    /**
     * Returns true as soon as any listed path fails the local path check.
     */
    private boolean needFilterImage() {
        synchronized (mDataList) {
            for (MediaEntity mediaItem : mDataList) {
                String path = mediaItem.getPath();
                if (CommonUtils.isValidLocalPath(path)) {
                    continue;
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Always keeps index 0 and removes later items whose paths are invalid, together with their
     * deleting marks, then sends a single refresh if anything was removed. For example, [x
     * (invalid), y (valid), z (invalid)] becomes [x, y].
     */
    private void filterImage() {
        if (mDataList == null || mDataList.size() <= 1) {
            return;
        }
        int current = 0;
        boolean needNotify = false;
        synchronized (mDataList) {
            Iterator<MediaEntity> it = mDataList.iterator();
            while (it.hasNext()) {
                MediaEntity mediaItem = it.next();
                String path = mediaItem.getPath();
                // 第一项不做过滤
                if (current == 0 || CommonUtils.isValidLocalPath(path)) {
                    current++;
                    continue;
                }
                LogUtils.warn(TAG, "item is invalid, remove " + current);
                it.remove();
                mDeletingItems.remove(mediaItem.getPath());
                needNotify = true;
                current++;
            }
        }
        if (!needNotify) {
            return;
        }
        for (IEventObserver observer : mObserverList) {
            observer.onImageDataRefresh();
        }
    }

    /**
     * The stored position is used only if the item there still has the same path; otherwise the
     * item is found by path. Observers receive the index plus one, so removing index 0 reports 1.
     * If the path is no longer in the list, only the pending mark is cleared.
     */
    private void handleDelete(int position, String deletePath) {
        MediaEntity curItem = CollectionHelper.getValueFromList(mDataList,
                position).orElse(null);
        if (curItem == null || !TextUtils.equals(curItem.getPath(), deletePath)) {
            int delPosition = getDataPosition(deletePath);
            LogUtils.info(TAG, "handleDelete position = " + position + ", deletePosition = " + delPosition);
            if (delPosition >= 0 && delPosition < mDataList.size()) {
                mDataList.remove(delPosition);
                for (IEventObserver observer : mObserverList) {
                    observer.onImageDeleted(delPosition + 1);
                }
            }

            removeDeletingItem(position, deletePath);
            return;
        }

        mDataList.remove(position);
        for (IEventObserver observer : mObserverList) {
            observer.onImageDeleted(position + 1);
        }

        removeDeletingItem(position, deletePath);
    }

    /**
     * Scans the list linearly and compares with TextUtils.equals, so a null path matches an item
     * whose path is null.
     */
    private boolean ifAdded(String path) {
        synchronized (mDataList) {
            for (MediaEntity mediaItem : mDataList) {
                if (mediaItem == null) {
                    continue;
                }
                if (TextUtils.equals(path, mediaItem.getPath())) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * The counter advances before the null check, so null entries still take up an index. For
     * example, looking up p in [null, p] returns 1.
     */
    private int getDataPosition(String path) {
        synchronized (mDataList) {
            int current = INVALID_VALUE;
            for (MediaEntity mediaItem : mDataList) {
                current++;
                if (mediaItem == null) {
                    continue;
                }
                if (TextUtils.equals(path, mediaItem.getPath())) {
                    return current;
                }
            }

            return INVALID_VALUE;
        }
    }

    private void onInitFinished() {
        // Runs once per init cycle, because only resetData clears mIsInitFinished.
        if (mIsInitFinished) {
            LogUtils.warn(TAG, "allready finished");
            return;
        }

        mIsInitFinished = true;
        // Queued items are uploaded without a success toast, and the queue is cleared so that they
        // are not uploaded twice.
        if (mItemsToAdd.size() > 0) {
            for (MediaEntity item : mItemsToAdd) {
                uploadToCass(item, false);
            }
        }
        mItemsToAdd.clear();
        mIsTimerStarted = false;
    }

    /**
     * Used both by reset and before a list rebuild, and always follows the clear with a refresh.
     */
    private void resetDataList() {
        LogUtils.info(TAG, "resetDataList");
        mDataList.clear();
        for (IEventObserver observer : mObserverList) {
            observer.onImageDataRefresh();
        }
    }

    private void resetTempItems() {
        LogUtils.info(TAG, "resetTempItems");
        mItemsToAdd.clear();
        mDeletingItems.clear();
    }

    /**
     * Logs when the path was not marked, for example after delImageItem removed an invalid path
     * directly without marking it.
     */
    private void removeDeletingItem(int position, String deletePath) {
        if (!mDeletingItems.remove(deletePath)) {
            LogUtils.error(TAG, "removeDeletingItem is failed. position = " + position);
        }
    }

    /**
     * Image operations change observer.
     */
    public interface IEventObserver {
        /**
         * insert first
         */
        void onImageAdded();

        /**
         * delete one
         * @param position position of the deleted item
         */
        void onImageDeleted(int position);

        /**
         * add all
         * @param addSize added item size.
         */
        void onImagesAdded(int addSize);

        /**
         * refresh all
         */
        void onImageDataRefresh();
    }
}
