/*
 * Shows a pager of gallery media so the user can select and edit items before they go back to the
 * caller, extending MediaBrowserActivity. extractFromIntent reads the selection config and the
 * entry item, then loadMedias queries the presenter on a background thread. Results come back
 * through updateMedia and addMedia, which rebuild mMedias as a window mLeftPos..mRightPos of the
 * folder around mCurrentIndex. Selected items with missing local copies are fetched one at a time
 * through a bound download service. Items that need the original before sending go through an
 * external download activity whose result returns in onActivityResult. Edits from the gallery
 * editor and from mPetalEditorWidget replace the current entity's file data, and backOrComplete
 * finally returns either gallery paths or serialised entities as the activity result.
 */
package com.huawei.mediaselector.browse;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gallery3d.ILcdDownloadService;
import com.android.gallery3d.ILcdDownloadServiceCallback;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ContentUtils;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hiuikit.permission.PermissionsUtil;
import com.huawei.mediaeditor.listener.PetalEditorListener;
import com.huawei.mediaeditor.util.GalleryDataUtil;
import com.huawei.mediaeditor.widget.GalleryEditsCapabilityWidget;
import com.huawei.mediaeditor.widget.PetalEditorWidget;
import com.huawei.mediaeffect.util.MsgSharedPreferencesUtils;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.bean.SelectedMedia;
import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.mediaselector.widget.MediaEditTextView;
import com.huawei.mediaselector.widget.TextCheckBox;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.GalleryDbConstants;
import com.huawei.utils.PreviewUtils;
import com.huawei.utils.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 拓展类
 *
 */
public class MediaEditBrowserActivity extends MediaBrowserActivity {
    /**
     * Intent extra keys read from the launching intent (SELECT_ITEM_*, SELECT_PATH,
     * SELECT_SORT_TYPE, START_INDEX) or written into the result intent (RESULT_*). The caller must
     * use these exact strings on both sides.
     */
    public static final String SELECT_ITEM_PATHS = "select-item-path-list";

    public static final String SELECT_ITEM_ID = "media-item-id";

    public static final String SELECT_ITEM_GALLERY_PATH = "media-item-path";

    public static final String SELECT_ITEM_FILE_PATH = "media-item-file-path";

    public static final String SELECT_ITEM_LENGTH = "media-item-length";

    public static final String SELECT_ITEM_IS_VIDEO = "media-item-is-video";

    public static final String SELECT_ITEM_THUMB_TYPE = "media-item-thumb-type";

    public static final String SELECT_ITEM_IS_DISTRIBUTE = "media-item-is-distribute";

    public static final String SELECT_MEDIA_COUNT = "media-count";

    public static final String SELECT_PATH = "media-set-path";

    public static final String SELECT_SORT_TYPE = "media-set-sort-type";

    public static final String START_INDEX = "index-hint";

    public static final String RESULT_LIST = "select-item-list";

    public static final String RESULT_IS_ORIGIN = "is-origin";

    public static final String RESULT_TO_SEND = "is-send-msg";

    public static final String RESULT_MEDIA_LIST = "selected-media-item-info";

    public static final String KEY_IS_SELECT_ORIGIN = "user_select_original_option";

    /**
     * Extras for the external download activity started in startForDownload: the path list, a type
     * flag that is 1 when the original is not requested and 0 when it is, and a marker flag that
     * is always true.
     */
    private static final String KEY_DOWN_LOAD_ITEM_LIST_FROM_THIRD =
            "download_item_list_from_third";

    private static final String KEY_DOWN_LOAD_TYPE_FROM_THIRD =
            "download_type_from_third";

    private static final String KEY_VIEW_FROM_MEETIME = "view_from_meetime";

    /**
     * Action used by bindDownLoadService; the intent is limited to the package from
     * CommonUtils.getGalleryApkPackageName, so it resolves only within that package.
     */
    private static final String DOWNLOAD_ACTION = "com.huawei.gallery.action.DOWNLOAD";

    private static final String TAG = "MediaEditBrowserActivity";

    private static final String CLASS_NAME_SETTINGS = "com.android.settings.Settings";

    private static final String CLASS_NAME_WIRELESS_SETTINGS = "android.settings.WIRELESS_SETTINGS";

    private static final String PACKAGE_NAME_SETTINGS = "com.android.settings";

    private static final int STORY_EDIT_REQUEST = 0;

    /**
     * DOWNLOAD_REQUEST and DOWNLOAD_SEND_REQUEST tell onActivityResult whether downloaded items
     * only refresh the pager or are sent straight away.
     */
    private static final int DOWNLOAD_REQUEST = 1;

    private static final int DOWNLOAD_SEND_REQUEST = 2;

    /**
     * isNeedToDownloadOrigin treats a video whose file name ends with this suffix as still needing
     * the original download.
     */
    private static final String IMG_SUFFIX = ".jpg";

    private static final String EXTRA_USE_EMUI = "use_emui_ui";

    /**
     * Delay in milliseconds before resultFromPetalEditor applies an editor result.
     */
    private static final long TIME_DELAY = 300L;

    /**
     * These are static, so the origin-send flag and its timestamp are shared by every instance and
     * can be read through isOriginSendStatus() without an activity reference.
     */
    private static boolean isOriginSendStatus;
    private static long lastSendTime;
    private static final int UNKNOWN_NET = 0;

    /**
     * Window in milliseconds during which isOriginSendStatus() still reports the last status that
     * was set.
     */
    private static final long SPACE_TIME = 3000;

    /**
     * Absolute folder indexes of the first and last loaded item. A position in mMedias becomes a
     * folder index by adding mLeftPos, as updateCurrentPosition does.
     */
    private int mLeftPos;

    private int mRightPos;

    /**
     * Absolute index of the visible item in the whole folder. It is first taken from START_INDEX
     * and later recomputed from the pager position.
     */
    private int mCurrentIndex;

    /**
     * Total folder count from SELECT_MEDIA_COUNT. At 200 or more, only a window is loaded, and
     * more rows are fetched while paging.
     */
    private int mMediaCount;

    /**
     * Direction of the last page change, set in updateCurrentPosition. It decides which edge
     * loadMoreMedias extends and whether addMedia appends or prepends.
     */
    private boolean isScollToRight;

    /**
     * Set just before the code itself moves the pager. The next updateCurrentPosition consumes it
     * once and skips loadMoreMedias.
     */
    private boolean isChangedPos;

    /**
     * True when the entry item is one of the selected paths. The query then covers only the
     * selected items, and the start position is found by gallery path rather than by index.
     */
    private boolean isForPreview;

    /**
     * True from the start of loadMedias until updateMedia receives results. It is volatile because
     * the executor thread writes it, and backToGallery returns RESULT_CANCELED while it is set.
     */
    private volatile boolean isQuery;

    /**
     * Gallery paths already selected by the caller; extraMedias reselects them in this order.
     */
    private List<String> mSelectItemPaths;

    private TextView mBrowserNumTv;

    private ILcdDownloadService mService;

    private PetalEditorWidget mPetalEditorWidget;

    /**
     * emptyGalleryPaths is the ordered queue of gallery paths to download, and this map links each
     * path to its entity so results can be written back. downloadedGalleryPaths records finished
     * paths, and its size is the index of the next path to request.
     */
    private Map<String, MediaEntity> emptyMediaMap;

    private ArrayList<String> emptyGalleryPaths;

    private ArrayList<String> downloadedGalleryPaths;

    /**
     * Created with the activity, so it posts to the thread that constructed it. The network
     * listener and the delayed editor result both use it.
     */
    private Handler mHandler = new Handler();

    private TextCheckBox mSelectCheckBox;

    private MediaEditTextView mSelectEdit;

    /**
     * Limits read from the config in ringtone mode. isNewVideoValid multiplies the size by
     * 1,000,000 and compares durations in whole seconds.
     */
    private long mMaxVideoSize;

    private long mMaxVideoDuration;

    private LinearLayout mOriginalHintLayout;

    private CheckBox mOriginalImageCheckbox;
    private TextView mOriginalImageTextView;

    /**
     * Whether bindService succeeded. unbindDownLoadService checks and clears it, so unbindService
     * runs at most once per bind.
     */
    private volatile boolean isBoundService;

    /**
     * Seeded in initView and then tracked by mNetworkListener. isDownloading is set when a service
     * download starts and cleared when the queue finishes, and the download-related dialogs show
     * only while it is set.
     */
    private volatile boolean isNetworkAvailable;

    private volatile boolean isDownloading;

    private NetworkStatusManager mNetworkStatusManager;

    private View mLoadingContainer;

    private TextView mLoadingText;

    /**
     * Only transitions change isNetworkAvailable. A drop while it was true goes to
     * showNetworkErrorDialogByDownload, a return only sets the flag, and a repeat of the current
     * state is just logged. This handling runs on mHandler's thread, while onNetworkTypeChange
     * runs on whatever thread the manager calls it from.
     */
    private final NetworkStatusManager.NetworkStatusListener
            mNetworkListener = new NetworkStatusManager.NetworkStatusListener() {
        @Override
        public void onAvailableChange(boolean isNetworkAvailable) {
            mHandler.post(() -> {
                LogUtils.info(TAG, "mNetworkListener ");
                if (isNetworkAvailable && !MediaEditBrowserActivity.this.isNetworkAvailable) {
                    MediaEditBrowserActivity.this.isNetworkAvailable = true;
                } else if (!isNetworkAvailable && MediaEditBrowserActivity.this.isNetworkAvailable) {
                    MediaEditBrowserActivity.this.isNetworkAvailable = false;
                    showNetworkErrorDialogByDownload();
                } else {
                    LogUtils.info(TAG, "onAvailableChange else branch");
                }
            });
        }

        @Override
        public void onNetworkTypeChange(int networkType) {
            LogUtils.info(TAG, "networkType : " + networkType);
            // A reported type equal to 1 calls showWifiDisableDialog, which does nothing unless a
            // download is running.
            if (networkType == 1) {
                showWifiDisableDialog();
            }
        }
    };

    /**
     * The download service calls this once per finished item, and the work hops to the UI thread.
     * While fewer paths are done than queued, it requests the next one and stores the result.
     * After the last one it also refreshes the pager, hides the loading view, resets the three
     * queue collections, unbinds and clears isDownloading. With three paths, the first callback
     * sees 3 > 1 and asks for index 1, the second asks for index 2, and the third finishes.
     */
    private ILcdDownloadServiceCallback callback = new ILcdDownloadServiceCallback.Stub() {
        @Override
        public void downloadCallback(String galleryPath, String mediaId, int thumbType) {
            LogUtils.info(TAG, "downloadCallback thumbType : " + thumbType);
            runOnUiThread(() -> {
                downloadedGalleryPaths.add(galleryPath);
                if (emptyGalleryPaths.size() > downloadedGalleryPaths.size()) {
                    // runOnUiThread runs startForDownloadByService at once here because this is
                    // already the UI thread. The next request therefore goes out before this
                    // item's data is stored; the two concern different entities.
                    startForDownloadByService();
                    handleDownloadMedia(galleryPath, mediaId, thumbType);
                    return;
                }

                // all pending downloads finished
                handleDownloadMedia(galleryPath, mediaId, thumbType);
                mMediaPageAdapter.updateData(mMedias);
                mLoadingContainer.setVisibility(View.GONE);
                downloadedGalleryPaths.clear();
                emptyGalleryPaths.clear();
                if (emptyMediaMap != null) {
                    emptyMediaMap.clear();
                }

                unbindDownLoadService();
                isDownloading = false;
            });
        }
    };

    /**
     * A null binder is ignored. Otherwise the proxy is created, the path at the current queue
     * index is requested, mDeathRecipient is linked so a dead service gets rebound, and callback
     * is registered so each result advances the queue.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            if (service == null) {
                return;
            }
            LogUtils.info(TAG, "onServiceConnected");
            mService = ILcdDownloadService.Stub.asInterface(service);
            try {
                startForDownloadByService();
                service.linkToDeath(mDeathRecipient, 0);
                if (mService != null) {
                    mService.registerCallback(callback);
                }
            } catch (RemoteException e) {
                LogUtils.error(TAG, "onServiceConnected error");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Unregisters the callback while the proxy still exists, then drops it. The binding
            // itself stays until unbindDownLoadService.
            LogUtils.info(TAG, "onServiceDisconnected");
            try {
                if (mService != null) {
                    mService.unregisterCallback();
                }
            } catch (RemoteException ex) {
                LogUtils.error(TAG, "onServiceDisconnected error");
            }

            mService = null;
        }
    };

    /**
     * When the service process dies, the recipient unlinks itself, drops the proxy and binds
     * again. The new onServiceConnected requests the path at the current queue index, so the item
     * in progress is asked for again rather than skipped.
     */
    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            LogUtils.info(TAG, "binderDied");
            if (mService == null) {
                return;
            }
            mService.asBinder().unlinkToDeath(mDeathRecipient, 0);
            mService = null;
            bindDownLoadService();
        }
    };

    /**
     * Receives the support check started in checkIsSupportPetalEditor and the edited file path
     * from mPetalEditorWidget.
     */
    private PetalEditorListener mPetalEditorListener = new PetalEditorListener() {
        @Override
        public void isSupportPetalEditor(boolean isSupport) {
            // In story mode nothing is shown and the support flag is not stored.
            if (mIsFromStory) {
                return;
            }
            // The edit button is toggled only when the visible item is a video; images keep what
            // setSelectEditVisibility set. The flag is stored either way, and
            // setSelectEditVisibility reads it back for later videos.
            CollectionHelper.getValueFromList(mMedias, mCurrentPosition).ifPresent(mediaEntity -> {
                if (!mediaEntity.isVideo()) {
                    LogUtils.warn(TAG, "isSupportPetalEditor:currentPosition media is not video, "
                            + "return.");
                    return;
                }
                if (mSelectEdit != null) {
                    mSelectEdit.setVisibility((isSupport ? View.VISIBLE : View.GONE));
                    setOriginalVisibility();
                }
            });
            MsgSharedPreferencesUtils.setIsSupportPetalEditor(
                    AppHolder.getInstance().getContext(), isSupport);
        }

        @Override
        public void resultFromPetalEditor(String filePath) {
            // In ringtone mode, an edited video that fails the size or duration limits stops here.
            // isNewVideoValid has already shown the matching dialog.
            if (isSupportVideoRingtone()) {
                if (!isNewVideoValid(filePath)) {
                    return;
                }
            }
            CollectionHelper.getValueFromList(mMedias, mCurrentPosition).ifPresent(
                    entity -> GalleryDataUtil.asyncDataToGallery(entity, filePath));
            // After TIME_DELAY, a group-chat edit whose video VideoUtils.isBigVideo flags by size
            // and duration opens dialog type 3 and leaves the current entity unchanged. Any other
            // result replaces the current entity's file. Both cases then run the moment checks and
            // update the complete button.
            mHandler.postDelayed(() -> {
                SelectionConfig config = MediaEditBrowserActivity.this.mConfig;
                if (config != null
                        && config.getMediaEditSource()
                        == SelectionConfig.MediaEditSource.MESSAGE_CHAT_EDIT
                        && config.isGroupChat()
                        && VideoUtils.isBigVideo(FileUtils.getFileSize(filePath),
                        VideoUtils.getLocalVideoDuration(filePath))) {
                    handleBigFileDialogLogic(filePath);
                } else {
                    updateCurrentMediaBrowser(filePath);
                }
                handleMomentDialogLogic(filePath);
                updateCompleteBtnState();
            }, TIME_DELAY);
        }

        // Dialog type 3 with editing allowed; a request from it to open the editor goes through
        // handlePetalEditorCallBack.
        private void handleBigFileDialogLogic(String filePath) {
            MediaBrowserDialogFragment.newInstance(3,
                    filePath, true, new MediaBrowserDialogFragment.MediaBrowserDialogCallback() {
                        @Override
                        public void openPetalEditor(String coverPath, boolean isDoNotRemind) {
                            handlePetalEditorCallBack(coverPath, isDoNotRemind);
                        }
                    }).showDialog(getSupportFragmentManager());
        }
    };

    /**
     * Builds the result for a back press: the gallery paths of the selected items, the
     * original-option state and the current position. In moment mode with the MIOV limit type,
     * selected videos are left out, and skipping any of them sets the returned position to 0.
     * While the first query has not returned, the result code is RESULT_CANCELED.
     */
    private void backToGallery() {
        Intent intent = new Intent();
        intent.putExtra(RESULT_TO_SEND, false);
        ArrayList<String> selectedPaths = new ArrayList<>();
        for (MediaEntity entity : mSelectedMedia.getSelectedMedia()) {
            if (isMediaEditMoment() && mConfig.getLimitType() == SelectionConfig.LimitType.MIOV
                    && entity.isVideo()) {
                mCurrentPosition = 0;
                continue;
            }
            selectedPaths.add(entity.getGalleryPath());
        }
        intent.putStringArrayListExtra(RESULT_LIST, selectedPaths);
        intent.putExtra(RESULT_IS_ORIGIN, mIsSelectOriginalOption);
        intent.putExtra(START_INDEX, mCurrentPosition);
        if (isQuery) {
            setResult(RESULT_CANCELED, intent);
        } else {
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * Binds with BIND_AUTO_CREATE, and downloads start only in onServiceConnected. The returned
     * flag is kept for unbindDownLoadService.
     */
    private void bindDownLoadService() {
        LogUtils.info(TAG, "bindDownLoadService");
        Intent intent = new Intent(DOWNLOAD_ACTION);
        intent.setPackage(CommonUtils.getGalleryApkPackageName());
        isBoundService = bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Called from onCreate. The content observer registered here is removed in onDestroy, and the
     * support result is delivered to mPetalEditorListener.isSupportPetalEditor.
     */
    private void checkIsSupportPetalEditor() {
        mPetalEditorWidget = new PetalEditorWidget(this, mPetalEditorListener);
        mPetalEditorWidget.registerContentObserver();
        mPetalEditorWidget.checkIsSuport();
    }

    /**
     * 关联新的照片
     *
     * @param mediaEntity mediaEntity
     */
    private void checkSameMediaEntity(MediaEntity mediaEntity) {
        // Copies the downloaded item's file data into the first entry of mMedias with the same
        // gallery path and marks it downloaded. Later duplicates are left alone, and so is
        // everything when there is no match.
        for (MediaEntity entity : mMedias) {
            if (TextUtils.equals(mediaEntity.getGalleryPath(), entity.getGalleryPath())) {
                entity.setGalleryThumbType(mediaEntity.getGalleryThumbType());
                entity.setPath(mediaEntity.getPath());
                entity.setDuration(mediaEntity.getDuration());
                entity.setMimeType(mediaEntity.getMimeType());
                entity.setSize(mediaEntity.getSize());
                entity.setGalleryDownload(true);
                return;
            }
        }
    }

    /**
     * Returns true whenever the download queue is non-empty, whatever the network state, so
     * updateMedia binds the service in every such case. With UNKNOWN_NET it calls the download
     * error dialog. Otherwise it marks the network as available and, for type 1, calls the wifi
     * dialog. Both dialogs return without showing anything unless isDownloading is already set.
     */
    private boolean checkToDownloadLcd() {
        if (emptyGalleryPaths.isEmpty()) {
            return false;
        }

        int networkState = NetworkStatusManager.getNetworkState(MediaEditBrowserActivity.this);
        if (networkState == UNKNOWN_NET) {
            showDownloadErrorDialog();
        } else {
            if (networkState == 1) {
                showWifiDisableDialog();
            }
            isNetworkAvailable = true;
        }

        return true;
    }

    /**
     * Every mode gets the text colour and the click listener. Only ringtone mode adds the icon: on
     * the right in RTL and on the left otherwise, with radius_m padding. setBounds is needed
     * because setCompoundDrawables draws with the bounds already set on the drawable.
     */
    private void configSelectEditWidget() {
        mSelectEdit = findViewById(R.id.select_edit);
        mSelectEdit.setTextColor(getResources().getColor(R.color.ms_browser_text_color, null));
        mSelectEdit.setClickLister(new EditBtnClickListener());
        if (!isSupportVideoRingtone()) {
            return;
        }

        Drawable startDrawable =
                getResources().getDrawable(R.drawable.ic_ringtone_edit);
        startDrawable.setBounds(0, 0,
                startDrawable.getMinimumWidth(), startDrawable.getMinimumHeight());
        if (AppUtils.isDeviceUsingRtlLanguage(this)) {
            startDrawable.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            mSelectEdit.setCompoundDrawables(null, null, startDrawable, null);
        } else {
            mSelectEdit.setCompoundDrawables(startDrawable, null, null, null);
        }

        mSelectEdit.setCompoundDrawablePadding(
                getResources().getDimensionPixelOffset(R.dimen.radius_m));
    }

    /**
     * Shows a MediaBrowserDialogFragment of the given type. If the dialog asks to open the editor,
     * handlePetalEditorCallBack decides whether a reminder dialog comes first.
     */
    private void createMediaBrowserDialog(String filePath, int dialogType,
            boolean isSupportOpenPetalEditor) {
        LogUtils.info(TAG, "createMediaBrowserDialog and type is " + dialogType);
        MediaBrowserDialogFragment.newInstance(dialogType, filePath, isSupportOpenPetalEditor,
                new MediaBrowserDialogFragment.MediaBrowserDialogCallback() {
                    @Override
                    public void openPetalEditor(String coverPath, boolean isDoNotRemind) {
                        handlePetalEditorCallBack(coverPath, isDoNotRemind);
                    }
                }).showDialog(getSupportFragmentManager());
    }

    /**
     * Requests only the path at index downloadedGalleryPaths.size(), so the queue advances one
     * item per service callback. When that index is past the end, nothing is sent, and a
     * RemoteException is only logged.
     */
    private void doDownload() {
        CollectionHelper.getValueFromList(emptyGalleryPaths, downloadedGalleryPaths.size())
                .ifPresent(galleryPath -> {
                    try {
                        if (mService != null) {
                            mService.startDownload(galleryPath);
                        }
                    } catch (RemoteException e) {
                        LogUtils.error(TAG, "startForDownloadByService error");
                    }
                });
    }

    /**
     * Builds the entry item from the launch extras. Missing values fall back to 0, false or an
     * empty string, and a non-zero SELECT_ITEM_IS_DISTRIBUTE counts as distributed. Media type is
     * 3 for video and 1 otherwise, and the intent's data URI, if any, becomes the gallery URI.
     */
    private MediaEntity extraMediaEntity(String mediaFilePath, Bundle extras) {
        Bundle bundle = extras;
        boolean isVideo = BundleHelper.getBoolean(bundle, SELECT_ITEM_IS_VIDEO, false);
        MediaEntity mediaEntity = new MediaEntity.Builder()
                .id(BundleHelper.getInt(bundle, SELECT_ITEM_ID, 0))
                .path(mediaFilePath)
                .isVideo(isVideo)
                .size(BundleHelper.getLong(bundle, SELECT_ITEM_LENGTH, 0))
                .build();
        String galleryFilePath = BundleHelper.getString(bundle, SELECT_ITEM_GALLERY_PATH, "");
        int galleryThumbType = BundleHelper.getInt(bundle, SELECT_ITEM_THUMB_TYPE, 0);
        mediaEntity.setGalleryPath(galleryFilePath);
        mediaEntity.setGalleryThumbType(galleryThumbType);
        int isDistribute = BundleHelper.getInt(bundle, SELECT_ITEM_IS_DISTRIBUTE, 0);
        mediaEntity.setGalleryDistribute(isDistribute != 0);
        mediaEntity.setMediaType(isVideo ? 3 : 1);
        IntentHelper.getData(getIntent()).ifPresent(uri -> mediaEntity.setGalleryUri(uri.toString()));
        return mediaEntity;
    }

    /**
     * Matches the caller's selected gallery paths against the loaded folder items plus the
     * other-folder items. Null entries and items rejected by isMomentSelectInValid are skipped,
     * and the scan stops once every path has a match.
     */
    private void extraMedias(List<MediaEntity> currentFolderMedias,
            List<MediaEntity> otherFolderMedias) {
        Map<String, MediaEntity> selectMediaMap = new HashMap<>();
        List<MediaEntity> allMedias = new ArrayList<>();
        allMedias.addAll(currentFolderMedias);
        if (otherFolderMedias != null) {
            LogUtils.info(TAG, "otherFolderMedias : " + otherFolderMedias.size());
            allMedias.addAll(otherFolderMedias);
        }

        for (MediaEntity media : allMedias) {
            if (media == null || isMomentSelectInValid(media)) {
                continue;
            }
            if (mSelectItemPaths.contains(media.getGalleryPath())) {
                selectMediaMap.put(media.getGalleryPath(), media);
            }

            if (selectMediaMap.size() == mSelectItemPaths.size()) {
                break;
            }
        }

        // Items are reselected in the order of mSelectItemPaths, not the order in which they were
        // found, so with paths [b, a] b is selected first. Each reselected item flagged by
        // isNeedToDownloadLcd joins a fresh download queue that replaces any earlier one.
        emptyGalleryPaths = new ArrayList<>();
        emptyMediaMap = new HashMap<>();
        for (int index = 0; index < mSelectItemPaths.size(); index++) {
            CollectionHelper.getValueFromList(mSelectItemPaths, index).ifPresent(
                    selectPath -> {
                        MediaEntity mediaEntity = selectMediaMap.get(selectPath);
                        mSelectedMedia.selectMedia(mediaEntity);
                        if (isNeedToDownloadLcd(mediaEntity)) {
                            emptyGalleryPaths.add(mediaEntity.getGalleryPath());
                            emptyMediaMap.put(mediaEntity.getGalleryPath(), mediaEntity);
                        }
                    }
            );
        }
    }

    /**
     * Parses one JSON item returned by the download activity into a fresh entity. If its gallery
     * path was pending, the old entity for that path is removed from otherFolderMedias, so adding
     * the fresh one creates no duplicate. A string that does not parse as MediaItem is skipped.
     */
    private void extraTempList(List<MediaEntity> tempSelectMedias,
            List<MediaEntity> otherFolderMedias, String mediaString) {
        Object object = JsonUtils.fromJson(mediaString, GalleryDbConstants.MediaItem.class);
        if (object instanceof GalleryDbConstants.MediaItem) {
            GalleryDbConstants.MediaItem mediaItem = (GalleryDbConstants.MediaItem) object;
            MediaEntity mediaEntity = extraMediaEntityFromJson(mediaItem);
            tempSelectMedias.add(mediaEntity);
            if (emptyMediaMap != null && emptyMediaMap.containsKey(mediaItem.getPath())) {
                otherFolderMedias.remove(emptyMediaMap.get(mediaItem.getPath()));
            }
        }
    }
    /**
     * Builds an entity from a parsed MediaItem, using getPath as the gallery path, the same key as
     * the pending map. Media type is 3 for video and 1 otherwise, as in extraMediaEntity.
     */
    private MediaEntity extraMediaEntityFromJson(GalleryDbConstants.MediaItem mediaItem) {
        MediaEntity mediaEntity = new MediaEntity.Builder()
                .id(mediaItem.getId())
                .isVideo(mediaItem.isVideo())
                .path(mediaItem.getFilePath())
                .mimeType(mediaItem.getMimeType())
                .duration(mediaItem.getDuration())
                .size(mediaItem.getLength())
                .build();

        mediaEntity.setMediaType(mediaItem.isVideo() ? 3 : 1);
        // Second conversion millisecond
        mediaEntity.setDuration(mediaItem.getDuration() * 1000);
        mediaEntity.setGalleryThumbType(mediaItem.getThumbType());
        mediaEntity.setGalleryPath(mediaItem.getPath());
        mediaEntity.setGalleryUri(mediaItem.getUri());

        // At 90 or 270 degrees, width and height are swapped to describe the displayed image:
        // 4000x3000 stored at 90 becomes width 3000 and height 4000.
        int orientation = mediaItem.getOrientation();
        int width = mediaItem.getWidth();
        int height = mediaItem.getHeight();
        if (orientation == 90 || orientation == 270) {
            width = mediaItem.getHeight();
            height = mediaItem.getWidth();
        }
        mediaEntity.setWidth(width);
        mediaEntity.setHeight(height);
        return mediaEntity;
    }
    /**
     * The original option is hidden when there is no config, for MOMENT_EDIT, and in stealth mode;
     * every other source shows it.
     */
    private int getOriginalVisibilityBySource() {
        if (mConfig == null) {
            LogUtils.info(TAG, "getOriginalVisibilityBySource return");
            return View.GONE;
        }
        LogUtils.info(TAG, "ggetOriginalVisibilityBySource:" + mConfig.getMediaEditSource());
        boolean isSupport = (mConfig.getMediaEditSource() == SelectionConfig.MediaEditSource
                .MOMENT_EDIT) ? false : true;
        if (PreviewUtils.isInStealthMode()) {
            isSupport = false;
        }
        LogUtils.info(TAG, "isSupport: " + isSupport);
        return (isSupport ? View.VISIBLE : View.GONE);
    }

    /**
     * Only MESSAGE_CHAT_EDIT narrows the support flag: there the edit button stays visible only if
     * multiple selection is allowed or the current item is already checked. With no config, or no
     * current item, the flag alone decides.
     */
    private int getSelectEditVisibilityBySource(boolean isSupport) {
        if (mConfig == null) {
            LogUtils.info(TAG, "getSelectEditVisibilityBySource return");
            return (isSupport ? View.VISIBLE : View.GONE);
        }
        LogUtils.info(TAG, "getSelectEditVisibilityBySource getMediaEditSource:"
                + mConfig.getMediaEditSource());
        if (mConfig.getMediaEditSource() == SelectionConfig.MediaEditSource.MESSAGE_CHAT_EDIT) {
            Optional<MediaEntity> currentMediaEntity = CollectionHelper
                    .getValueFromList(mMedias, mCurrentPosition);
            if (!currentMediaEntity.isPresent()) {
                return (isSupport ? View.VISIBLE : View.GONE);
            }
            MediaEntity entity = currentMediaEntity.get();
            //如果是只允许发一张发送以外不可编辑
            boolean isValidSelectEdits = isSupport && (isAllowSelectMore()
                    || isChecked(entity.getId()));
            return (isValidSelectEdits ? View.VISIBLE : View.GONE);
        }
        return (isSupport ? View.VISIBLE : View.GONE);
    }
    /**
     * Acts only when the configured next activity is the story editor class named here, and then
     * validates the current item with initMediaValidatorTask, passing true. backOrComplete returns
     * after this call without finishing the activity.
     */
    private void handleBtnClickForStory() {
        Pair<String, String> storyEditorPath = mConfig.getNextActivityName();
        if (storyEditorPath != null
                && storyEditorPath.first.equals("com.huawei.story.mediaedit.ui.StoryEditorActivity")) {
            Optional<MediaEntity> opMediaEntity = CollectionHelper
                    .getValueFromList(mMedias, mCurrentPosition);
            if (opMediaEntity == null || !opMediaEntity.isPresent()) {
                return;
            }
            MediaEntity mediaEntity = opMediaEntity.get();
            initMediaValidatorTask(mediaEntity, true);
        }
    }

    /**
     * Handles the result of the external download activity. Each returned JSON item replaces the
     * stale selected entity for its gallery path. With isSend, the fresh entities are appended to
     * the list from getSelectedMedia and send() finishes; otherwise only the first one is merged
     * into the pager. An absent or empty list changes nothing.
     */
    private void handleDownloadMedia(Intent data, boolean isSend) {
        LogUtils.info(TAG, "handleDownloadMedia");
        ArrayList<MediaEntity> tempSelectMedias = new ArrayList<>();
        ArrayList<String> tempList = IntentHelper.getStringArrayListExtra(data, RESULT_MEDIA_LIST);
        if (tempList == null || tempList.isEmpty()) {
            return;
        }

        List<MediaEntity> otherFolderMedias = mSelectedMedia.getSelectedMedia();
        for (String mediaString : tempList) {
            extraTempList(tempSelectMedias, otherFolderMedias, mediaString);
        }
        if (isSend) {
            otherFolderMedias.addAll(tempSelectMedias);
            send();
        } else {
            handleNotSendData(tempSelectMedias);
        }
    }

    /**
     * Writes a service download result into the queued entity: mediaId becomes its path and
     * thumbType its thumb type. Paths not in the map are ignored.
     */
    private void handleDownloadMedia(String galleryPath, String mediaId, int thumbType) {
        if (emptyMediaMap != null && emptyMediaMap.containsKey(galleryPath)) {
            emptyMediaMap.get(galleryPath).setPath(mediaId);
            emptyMediaMap.get(galleryPath).setGalleryThumbType(thumbType);
        }
    }

    /**
     * Runs for every activity result that carries data. Only a path accepted by
     * FileUtils.isValidImg is synced to the gallery and applied to the current item, followed by
     * the complete-button update and the moment size check.
     */
    private void handleImageEditResult(int requestCode, int resultCode, Intent data) {
        String galleryEditUrl = GalleryEditsCapabilityWidget.getInstance()
                .getGalleryEditUrl(requestCode, resultCode, data);
        if (FileUtils.isValidImg(galleryEditUrl)) {
            CollectionHelper.getValueFromList(mMedias, mCurrentPosition).ifPresent(
                    entity -> GalleryDataUtil.asyncDataToGallery(entity, galleryEditUrl));
            updateCurrentMediaBrowser(galleryEditUrl);
            updateCompleteBtnState();
            checkMomentCurrentSelectedSize();
        }
    }

    /**
     * Checks run in order, and the first hit shows its dialog and stops: a video of 31 s or more,
     * a video over the size limit, a normal image over its limit, then a long photo over its
     * limit. 31000 ms gives 31 and triggers; 30999 ms gives 30 and passes. Size limits are
     * multiplied by 1,000,000, so a limit of 30 means 30,000,000, and a limit of 0 or less turns
     * that check off.
     */
    private void handleMomentDialogLogic(String filePath) {
        // 图库编辑完成后判断大小和时长,如类型为朋友圈
        if (mConfig == null || mConfig.getMediaEditSource()
                != SelectionConfig.MediaEditSource.MOMENT_EDIT) {
            return;
        }

        CollectionHelper.getValueFromList(mMedias, mCurrentPosition).ifPresent(
                mediaEntity -> {
                    if (mediaEntity.isVideo() && mediaEntity.getDuration() / 1000L >= 31L) {
                        createMediaBrowserDialog(filePath, 4, true);
                        return;
                    }

                    if (mediaEntity.isVideo() && mConfig.getLimitSize() > 0
                            && mediaEntity.getSize() > mConfig.getLimitSize()
                            * 1000000L) {
                        createMediaBrowserDialog(filePath, 5, true);
                        return;
                    }

                    // GIFs and long photos are excluded here; long photos have their own limit
                    // below.
                    boolean isNormalPic =
                            ContentUtils.MimeType.isImage(mediaEntity.getMimeType())
                            && !CommonUtils.isLongPhoto(mediaEntity)
                                    && !CommonUtils.isGifFile(mediaEntity, true);
                    if (mConfig.getNormalPhotoSizeLimit() > 0 && isNormalPic
                            && mediaEntity.getSize() > mConfig.getNormalPhotoSizeLimit()
                            * 1000000L) {
                        createMediaBrowserDialog(filePath, 6, false);
                        return;
                    }

                    if (mConfig.getLongPhotoSizeLimit() > 0 && CommonUtils.isLongPhoto(mediaEntity)
                            && mediaEntity.getSize() > mConfig.getLongPhotoSizeLimit()
                            * 1000000L) {
                        createMediaBrowserDialog(filePath, 7, false);
                    }
                });
    }

    /**
     * Serialises every selected entity for the result and queues those that isNeedToDownloadOrigin
     * flags. If anything is queued, it starts the external download activity and returns true, so
     * backOrComplete leaves the activity open until onActivityResult sends. Otherwise it records
     * the original-checkbox state for isOriginSendStatus, sets RESULT_OK and returns false so the
     * caller finishes.
     */
    private boolean handleNormalComplete() {
        Intent intent = new Intent();
        intent.putExtra(RESULT_TO_SEND, true);
        List<MediaEntity> mediaEntities = mSelectedMedia.getSelectedMedia();
        ArrayList<String> checkedUris = new ArrayList<>();
        emptyGalleryPaths = new ArrayList<>();
        emptyMediaMap = new HashMap<>();
        for (MediaEntity entity : mediaEntities) {
            checkedUris.add(JsonUtils.toJson(entity));
            if (isNeedToDownloadOrigin(entity)) {
                emptyGalleryPaths.add(entity.getGalleryPath());
                emptyMediaMap.put(entity.getGalleryPath(), entity);
            }
        }

        if (checkedUris.isEmpty()) {
            // nothing selected: use the current media
            CollectionHelper.getValueFromList(mMedias, mCurrentPosition)
                    .ifPresent(mediaEntity -> {
                        checkedUris.add(JsonUtils.toJson(mediaEntity));
                        if (isNeedToDownloadOrigin(mediaEntity)) {
                            emptyGalleryPaths.add(mediaEntity.getGalleryPath());
                            emptyMediaMap.put(mediaEntity.getGalleryPath(), mediaEntity);
                        }
                    });
        }

        if (!emptyGalleryPaths.isEmpty()) {
            startForDownload(emptyGalleryPaths, mIsSelectOriginalOption, true);
            return true;
        }

        setOriginSendStatus(mOriginalSelectCheckbox.isChecked());
        intent.putStringArrayListExtra(RESULT_LIST, checkedUris);
        intent.putExtra(RESULT_IS_ORIGIN, mOriginalSelectCheckbox.isChecked());
        setResult(RESULT_OK, intent);
        return false;
    }

    /**
     * Only the first downloaded entity is merged on this path; any others are not applied to
     * mMedias.
     */
    private void handleNotSendData(final List<MediaEntity> tempSelectMedias) {
        // Other Photo Album List
        CollectionHelper.getValueFromList(tempSelectMedias, 0).ifPresent(
                mediaEntity -> {
                    if (mMedias != null && !mMedias.isEmpty()) {
                        // 关联新的照片
                        checkSameMediaEntity(mediaEntity);
                        // UI 显示
                        mMediaPageAdapter.updateData(mMedias);
                    }
                }
        );
    }

    /**
     * With isDoNotRemind the editor opens at once. Otherwise dialog type 1 comes first; ticking
     * its do-not-remind option stores the preference, and the editor then opens with the cover
     * path the dialog returns.
     */
    private void handlePetalEditorCallBack(String filePath, boolean isDoNotRemind) {
        if (isDoNotRemind) {
            mPetalEditorWidget.openPetalEditor(filePath, 0, "");
        } else {
            MediaBrowserDialogFragment.newInstance(1, filePath, true,
                new MediaBrowserDialogFragment.MediaBrowserDialogCallback() {
                    @Override
                    public void openPetalEditor(String coverPath, boolean isDoNotRemind) {
                        if (isDoNotRemind) {
                            MsgSharedPreferencesUtils.saveDoNotRemindForVideoEdit(
                                    AppHolder.getInstance().getContext(), true);
                        }
                        mPetalEditorWidget.openPetalEditor(coverPath, 0, "");
                    }
                }).showDialog(getSupportFragmentManager());
        }
    }

    /**
     * Needs isNetworkAvailable, else shows the network dialog, which does not finish the activity
     * in this mode. The first selected item, or the current item if nothing is selected, must have
     * a path that is a valid video of an accepted story type; otherwise, when mContext is set, a
     * toast is shown and the method returns. The ringtone activity receives the path as
     * SELECT_ITEM_FILE_PATH.
     */
    private void handleVideoRingtone() {
        HaHelper.onEvent("8077");
        if (!isNetworkAvailable) {
            showNetworkErrorDialog();
            return;
        }

        List<MediaEntity> mediaEntities = mSelectedMedia.getSelectedMedia();
        if (mediaEntities == null) {
            mediaEntities = new ArrayList<>();
        }
        if (mediaEntities.isEmpty()) {
            // A separate final variable lets the lambda add to the same list object that
            // mediaEntities refers to.
            List<MediaEntity> pendingMedias = mediaEntities;
            CollectionHelper.getValueFromList(mMedias, mCurrentPosition)
                    .ifPresent(mediaEntity -> pendingMedias.add(mediaEntity));
        }

        MediaEntity mediaEntity = CollectionHelper.getValueFromList(mediaEntities, 0).orElse(null);
        if (mediaEntity == null || TextUtils.isEmpty(mediaEntity.getPath())
                || !CommonUtils.isValidVideo(mediaEntity.getPath())
                || !VideoUtils.isValidVideoStoryType(mediaEntity.getPath())) {
            if (mContext != null) {
                showToast(mContext.getString(R.string.st_edit_corrupted_video_type));
                return;
            }
        }

        Intent intent = new Intent();
        intent.setClassName(this,
                "com.huawei.user.videoringtone.ui.VideoRingtoneActivity");
        if (mediaEntity != null) {
            intent.putExtra(SELECT_ITEM_FILE_PATH, mediaEntity.getPath());
        }
        ActivityHelper.startActivity(this, intent);
    }

    /**
     * In preview mode, the position is the first loaded item whose gallery path equals
     * SELECT_ITEM_GALLERY_PATH; without a match, the previous value stays. Otherwise it is the
     * absolute index minus the window start: index 350 with left edge 250 gives position 100.
     */
    private void initCurrentPosition(List<MediaEntity> currentFolderMedias) {
        if (isForPreview) {
            for (int i = 0; i < currentFolderMedias.size(); i++) {
                MediaEntity mediaEntity =
                        CollectionHelper.getValueFromList(currentFolderMedias, i).orElse(null);
                if (mediaEntity != null && TextUtils.equals(mediaEntity.getGalleryPath(),
                        IntentHelper.getStringExtra(getIntent(), SELECT_ITEM_GALLERY_PATH)
                                .orElse(""))) {
                    mCurrentPosition = i;
                    break;
                }
            }
        } else {
            mCurrentPosition = mCurrentIndex - mLeftPos;
        }
    }

    private void initLimitOptions() {
        if (mConfig != null) {
            mMaxVideoSize = mConfig.getSingleLimitSize();
            mMaxVideoDuration = mConfig.getLimitDuration();
        }
    }

    /**
     * Reuses the existing list when there is one, so mMedias keeps referring to the same object.
     */
    private void initMedias() {
        if (mMedias == null) {
            mMedias = new ArrayList<>();
        } else {
            mMedias.clear();
        }
    }

    /**
     * Decides whether a reselected item needs the service download. It never does for null or
     * distributed items; a video does only when its file is missing, and an image does when its
     * thumb type is below 2.
     */
    private boolean isNeedToDownloadLcd(MediaEntity mediaEntity) {
        if (mediaEntity == null) {
            return false;
        }

        if (mediaEntity.isGalleryDistribute()) {
            return false;
        }

        if (mediaEntity.isVideo()) {
            // 校验文件是否正常
            if (!new File(mediaEntity.getPath()).exists()) {
                return true;
            }
        } else {
            return mediaEntity.getGalleryThumbType() < 2;
        }

        return false;
    }

    /**
     * A file that is not a valid video returns false without a dialog. Size is checked before
     * duration, so a file failing both shows only dialog 9. Durations compare in whole seconds: a
     * 15500 ms video against a 15000 ms limit gives 15 <= 15 and passes.
     */
    private boolean isNewVideoValid(String filePath) {
        if (!CommonUtils.isValidVideo(filePath)) {
            return false;
        }

        boolean isSizeOk = FileUtils.getFileSize(filePath)
                <= mMaxVideoSize * 1000000L;
        boolean isDurationOk = CommonUtils.getVideoDuration(filePath) / 1000L
                <= mMaxVideoDuration / 1000L;
        if (!isSizeOk) {
            createMediaBrowserDialog(filePath, 9, true);
            return false;
        }

        if (!isDurationOk) {
            createMediaBrowserDialog(filePath, 8, true);
            return false;
        }
        LogUtils.info(TAG, "video is valid");
        return true;
    }

    /**
     * Reports the flag only within SPACE_TIME of the last time it was set true. Set at t, a read
     * at t+2500 returns the flag and a read at t+3500 returns false. Math.abs also counts a clock
     * moved back by less than the window.
     */
    public static boolean isOriginSendStatus() {
        return Math.abs(System.currentTimeMillis() - lastSendTime) <= SPACE_TIME ? isOriginSendStatus
                : false;
    }

    /**
     * Compares enum names, so it is true only for VIDEO_RINGTONE_EDIT, and false with no config or
     * no source.
     */
    private boolean isSupportVideoRingtone() {
        return mConfig != null && mConfig.getMediaEditSource() != null
                && TextUtils.equals(mConfig.getMediaEditSource().name(),
                SelectionConfig.MediaEditSource.VIDEO_RINGTONE_EDIT.name());
    }

    /**
     * Runs the query on the ThreadExecutor, and results come back through updateMedia. Below 200
     * items the whole folder is requested; from 200 up, the window reaches up to 100 on each side
     * of the start index. Count 500 at index 350 gives left 250, right 450 and 201 rows; at index
     * 30 it gives left 0, right 130 and 131 rows.
     */
    private void loadMedias(Bundle extras) {
        ThreadExecutor.getInstance().execute(() -> {
            isQuery = true;
            mMediaCount = BundleHelper.getInt(extras, SELECT_MEDIA_COUNT, 0);
            String path = BundleHelper.getString(extras, SELECT_PATH, "");
            mCurrentIndex = IntentHelper.getIntExtra(getIntent(), START_INDEX, 0);
            LogUtils.info(TAG, "mMediaCount, mCurrentIndex : " + mMediaCount + ", "
                    + mCurrentIndex);
            // Preview mode skips the window and queries only the selected paths.
            if (isForPreview) {
                mMediaBrowserPresenter.getContract()
                        .querySelectMediaForPreview(mSelectItemPaths, path);
                return;
            }

            int queryCount = mMediaCount;
            if (mMediaCount < 200) {
                mLeftPos = 0;
                mRightPos = mMediaCount - 1;
            } else if (mMediaCount >= 200) {
                mLeftPos = Math.max(mCurrentIndex - 100, 0);
                mRightPos = Math.min(mCurrentIndex + 100, mMediaCount - 1);
                queryCount = mRightPos - mLeftPos + 1;
            }

            int mediaSortType = BundleHelper.getInt(extras, SELECT_SORT_TYPE, 0);
            mMediaBrowserPresenter.getContract().querySelectMedia(mSelectItemPaths, path,
                    mLeftPos, queryCount, mediaSortType);
        });
    }

    /**
     * Extends the loaded window once the visible item comes within 50 of an edge, on the side of
     * the last scroll. The edges move before the rows arrive, and addMedia later appends or
     * prepends them. rows stays -1 when no query is needed.
     */
    private void loadMoreMedias() {
        int offset = -1;
        int rows = -1;
        if (isScollToRight) {
            if (mRightPos < mMediaCount - 1) {
                // Scrolling right with right edge 250 and index 210 queries from offset 251 and
                // moves the edge to 310, giving 60 rows. The offset starts after the old edge
                // row, so that row is not requested again.
                if (mRightPos - mCurrentIndex < 50) {
                    offset = mRightPos + 1;
                    mRightPos = Math.min(mCurrentIndex + 100, mMediaCount - 1);
                    rows = mRightPos - offset + 1;
                }
            }
        } else {
            if (mLeftPos > 0) {
                // Scrolling left with left edge 300 and index 340 gives offset 200 and 100 rows,
                // and the left edge moves to 200. The row at the old edge is not included again,
                // as on the right side.
                if (mCurrentIndex - mLeftPos < 50) {
                    offset = Math.max(mLeftPos - 100, 0);
                    rows = mLeftPos - offset;
                    mLeftPos = offset;
                }
            }
        }

        // The folder path and sort type are read from the intent again, matching what loadMedias
        // queried.
        if (rows != -1) {
            String path = IntentHelper.getStringExtra(getIntent(), SELECT_PATH)
                    .orElse("");
            int mediaSortType = IntentHelper.getIntExtra(getIntent(), SELECT_SORT_TYPE,0);
            mMediaBrowserPresenter.getContract().queryFoldMedia(path, offset, rows,
                    mediaSortType);
        }
    }

    /**
     * Returns every selected entity as JSON, together with the original-checkbox state, and
     * finishes without animation. The download-and-send path calls it once the fresh entities have
     * been added.
     */
    private void send() {
        Intent intent = new Intent();
        intent.putExtra(RESULT_TO_SEND, true);
        List<MediaEntity> mediaEntities = mSelectedMedia.getSelectedMedia();
        ArrayList<String> checkedUris = new ArrayList<>();
        for (MediaEntity entity : mediaEntities) {
            checkedUris.add(JsonUtils.toJson(entity));
        }
        LogUtils.info(TAG, "send checkedUris : " + checkedUris.size());
        intent.putStringArrayListExtra(RESULT_LIST, checkedUris);
        intent.putExtra(RESULT_IS_ORIGIN, mOriginalSelectCheckbox.isChecked());
        setResult(RESULT_OK, intent);
        ActivityHelper.finishActivityNotAnimate(this);
    }

    /**
     * Opens the wireless settings action in the settings package. The lambda given to
     * startActivityWithoutAnim reuses the same intent, clears the action and targets the settings
     * main class instead.
     */
    private void setNetwork() {
        Intent intent = new Intent();
        intent.setPackage(PACKAGE_NAME_SETTINGS);
        // android.settings.WIRELESS_SETTINGS
        intent.setAction(CLASS_NAME_WIRELESS_SETTINGS);
        intent.putExtra(EXTRA_USE_EMUI, true);
        ActivityHelper.startActivityWithoutAnim(this, intent, () -> {
            intent.setPackage(PACKAGE_NAME_SETTINGS);
            // com.android.settings.Settings
            intent.setAction(null);
            intent.setClassName(PACKAGE_NAME_SETTINGS, CLASS_NAME_SETTINGS);
            ActivityHelper.startActivityWithoutAnimation(this, intent);
        });
    }

    /**
     * Only a true status refreshes lastSendTime, which starts the SPACE_TIME window read by
     * isOriginSendStatus.
     */
    public static void setOriginSendStatus(boolean status) {
        if (status) {
            lastSendTime = System.currentTimeMillis();
        }
        isOriginSendStatus = status;
    }

    /**
     * isNeedDeleteOriginalPic overrides the source rule and hides the original option. The
     * checkbox and the hint layout always get the same value.
     */
    private void setOriginalVisibility() {
        int visibility = getOriginalVisibilityBySource();
        if (mConfig.isNeedDeleteOriginalPic()) {
            visibility = View.GONE;
        }
        if (mOriginalSelectCheckbox != null) {
            mOriginalSelectCheckbox.setVisibility(visibility);
        }
        if (mOriginalHintLayout != null) {
            mOriginalHintLayout.setVisibility(visibility);
        }
    }

    /**
     * Story mode leaves the edit button alone. A video needs the editor app installed plus the
     * stored support flag, and an image needs gallery edit support. The source rule then narrows
     * either case, and the original option is refreshed as well.
     */
    private void setSelectEditVisibility(MediaEntity mediaEntity) {
        if (mIsFromStory) {
            return;
        }
        if (mediaEntity.isVideo()) {
            boolean isSupportPetalEditor =
                    CommonUtils.isPetalEditorAppExist(this) && MsgSharedPreferencesUtils.
                            isSupportPetalEditor(this);
            int visibility = getSelectEditVisibilityBySource(isSupportPetalEditor);
            mSelectEdit.setVisibility(visibility);
            setOriginalVisibility();
        } else {
            boolean isSupport =
                    CommonUtils.isSupportHuaweiGalleryEdit();
            int visibility = getSelectEditVisibilityBySource(isSupport);
            mSelectEdit.setVisibility(visibility);
            setOriginalVisibility();
        }
    }

    /**
     * Shown only during a service download, as a dialog that cannot be dismissed by cancelling.
     * Its cancel callback finishes the activity, and confirm only logs.
     */
    private void showDownloadErrorDialog() {
        if (!isDownloading) {
            LogUtils.warn(TAG, "is not downloading");
            return;
        }
        MediaAlertDialogFragment.MediaListener mediaListener =
                new MediaAlertDialogFragment.MediaListener() {
            @Override
            public void onCancel() {
                LogUtils.info(TAG, "download error dialog, cancel called");
                ActivityHelper.finishActivity(MediaEditBrowserActivity.this);
            }

            @Override
            public void onConfirm() {
                LogUtils.info(TAG, "download error dialog, confirm called");
            }
        };
        String[] btnNames = {null, getString(R.string.ms_download_fail), null,
                getString(R.string.ms_dialog_button_known)};
        MediaAlertDialogFragment.showUnCancelDialog(btnNames, getSupportFragmentManager(),
                mediaListener);
    }

    /**
     * Has no isDownloading check, so handleVideoRingtone can show it directly. Confirm opens
     * network settings. Cancel finishes the activity except in ringtone mode, which also shows a
     * different message.
     */
    private void showNetworkErrorDialog() {
        MediaAlertDialogFragment.MediaListener mediaListener =
                new MediaAlertDialogFragment.MediaListener() {
            @Override
            public void onCancel() {
                LogUtils.info(TAG, "network error dialog, cancel called");
                if (isSupportVideoRingtone()) {
                    return;
                }
                ActivityHelper.finishActivity(MediaEditBrowserActivity.this);
            }

            @Override
            public void onConfirm() {
                LogUtils.info(TAG, "network error dialog, confirm called");
                setNetwork();
            }
        };
        String[] btnNames = new String[4];
        if (isSupportVideoRingtone()) {
            btnNames[1] = getString(R.string.video_ringtone_network_err);
        } else {
            btnNames[1] = getString(R.string.ms_network_error);
        }
        btnNames[2] = getString(R.string.ms_setnetwork_btn);
        btnNames[3] = getString(android.R.string.cancel);
        MediaAlertDialogFragment.showDialog(btnNames, getSupportFragmentManager(),
                mediaListener);
    }

    /**
     * Gate for the network listener: a lost connection prompts the user only while a service
     * download is running.
     */
    private void showNetworkErrorDialogByDownload() {
        if (!isDownloading) {
            LogUtils.warn(TAG, "is not downloading");
            return;
        }

        showNetworkErrorDialog();
    }

    /**
     * Like the other download dialogs, it is skipped unless a download is running. Confirm opens
     * network settings, and cancel only logs.
     */
    private void showWifiDisableDialog() {
        if (!isDownloading) {
            LogUtils.warn(TAG, "is not downloading");
            return;
        }
        MediaAlertDialogFragment.MediaListener mediaListener =
                new MediaAlertDialogFragment.MediaListener() {
            @Override
            public void onCancel() {
                LogUtils.info(TAG, "wifi disable dialog, cancel called");
            }

            @Override
            public void onConfirm() {
                LogUtils.info(TAG, "wifi disable dialog, confirm called");
                setNetwork();
            }
        };
        String[] btnNames = new String[4];
        btnNames[1] = getString(R.string.ms_wifi_not_connect);
        btnNames[2] = getString(R.string.ms_setnetwork_btn);
        btnNames[3] = getString(R.string.ms_use_mobile_network);
        MediaAlertDialogFragment.showDialog(btnNames, getSupportFragmentManager(),
                mediaListener);
    }

    /**
     * Runs on the UI thread because it touches views, and does nothing before a queue exists. It
     * creates the done list on first use, marks the download as running, shows progress as done+1
     * of total (1 of 3 for the first of three paths) and requests the next path.
     */
    private void startForDownloadByService() {
        runOnUiThread(() -> {
            if (emptyGalleryPaths == null) {
                return;
            }

            LogUtils.info(TAG, "startForDownloadByService");
            if (downloadedGalleryPaths == null) {
                downloadedGalleryPaths = new ArrayList<>();
            }
            isDownloading = true;
            mLoadingContainer.setVisibility(View.VISIBLE);
            mLoadingText.setText(getString(R.string.ms_download_media_progress,
                    downloadedGalleryPaths.size() + 1, emptyGalleryPaths.size()));

            doDownload();
        });
    }

    private void unbindDownLoadService() {
        LogUtils.info(TAG, "unbindDownLoadService");
        // The callback is unregistered only while the binder is alive; the service connection is
        // unbound in any case.
        if (connection == null) {
            return;
        }

        if (mService != null && mService.asBinder().isBinderAlive()) {
            try {
                mService.unregisterCallback();
            } catch (RemoteException ex) {
                LogUtils.error(TAG, "unbindDownLoadService error");
            }
        }

        // Unbinding happens both after the last download and in onDestroy. Clearing the flag keeps
        // the second call from handing an already unbound connection to unbindService, which
        // throws IllegalArgumentException.
        if (isBoundService) {
            isBoundService = false;
            unbindService(connection);
        }
    }

    /**
     * In moment mode, videos show no number. Otherwise the label shows the item's sequence number
     * over the selection size minus pending removals: 5 selected with 1 in mTempDeleteList gives a
     * total of 4. The label is visible only for checked items.
     */
    private void updateBrowserNum(MediaEntity mediaEntity) {
        if (isMediaEditMoment() && mediaEntity.isVideo()) {
            mBrowserNumTv.setVisibility(View.GONE);
            return;
        }

        long curId = mediaEntity.getId();
        boolean isChecked = isChecked(curId);
        int seqNum = getSequenceInt(isChecked, curId);
        int totalNum = mSelectedMedia.getSize() - mTempDeleteList.size();
        mBrowserNumTv.setText(getResources().getString(R.string.ms_media_current_num,
                seqNum, totalNum));
        mBrowserNumTv.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Points the current item at an edited file and refreshes its metadata from that file, then
     * swaps it into the selection and refreshes the pager. A video gets a fixed MP4 MIME type, its
     * duration, a thumbnail path built by CaptureUtils from a video frame, and the file size. An
     * image gets a JPEG MIME type and, only if the file decodes, width, height and size from the
     * bitmap, which is then recycled.
     */
    private void updateCurrentMediaBrowser(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.warn(TAG, "updateCurrentMediaBrowser:filePath is null.");
            return;
        }

        CollectionHelper.getValueFromList(mMedias, mCurrentPosition).ifPresent(mediaEntity -> {
            mediaEntity.setPath(filePath);
            if (mediaEntity.isVideo()) {
                mediaEntity.setMimeType("video/mp4");
                mediaEntity.setDuration(VideoUtils.getLocalVideoDuration(filePath));
                mediaEntity.setMediaType(3);
                VideoUtils.getThumbNailFromVideo(filePath)
                        .flatMap(videoThumb -> CaptureUtils
                                .getImageFromBitmapForStory(videoThumb))
                        .ifPresent(path -> mediaEntity.setThumbPath(path));
                mediaEntity.setSize(FileUtils.getFileSize(filePath));
            } else {
                mediaEntity.setMimeType("image/jpeg");
                mediaEntity.setMediaType(1);
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                if (bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    mediaEntity.setHeight(height);
                    mediaEntity.setWidth(width);
                    mediaEntity.setSize(FileUtils.getFileSize(filePath));
                    bitmap.recycle();
                }
            }
            updateSelected(mediaEntity);
            if (mMediaPageAdapter != null) {
                mMediaPageAdapter.updateData(mMedias);
            }
        });
    }

    /**
     * Only an item already selected by id is replaced, by unselecting the old entity and selecting
     * the edited one; unselected items stay unselected.
     */
    private void updateSelected(MediaEntity mediaEntity) {
        if (mSelectedMedia == null) {
            LogUtils.warn(TAG, "updateSelected:mSelectedMedia is null.");
            return;
        }

        int index = mSelectedMedia.getIndex(mediaEntity.getId());

        // 如果不是空，需要替换数据
        if (index != -1) {
            Optional.of(mSelectedMedia.getSelectedMedia()).ifPresent(
                    result -> CollectionHelper.getValueFromList(result, index)
                            .ifPresent((curEntity) -> {
                                mSelectedMedia.unSelectMedia(curEntity.getId());
                                mSelectedMedia.selectMedia(mediaEntity);
                            })
            );
        }
    }

    /**
     * Receives rows requested by loadMoreMedias. When prepending, the pager moves by the number of
     * new rows so the same item stays on screen, and isChangedPos stops that jump from loading
     * again. Example: left edge moved from 300 to 200 at position 40; after 100 rows, position 140
     * plus 200 still gives index 340.
     */
    @Override
    public void addMedia(List<MediaEntity> medias) {
        if (medias == null || medias.isEmpty()) {
            return;
        }

        LogUtils.info(TAG, "addMedia medias : " + medias.size());
        if (isScollToRight) {
            mMedias.addAll(medias);
        } else {
            mMedias.addAll(0, medias);
        }

        runOnUiThread(() -> {
            mMediaPageAdapter.updateData(mMedias);
            if (!isScollToRight) {
                isChangedPos = true;
                mViewPager.setCurrentItem(mCurrentPosition + medias.size(), false);
            }
        });
    }

    /**
     * Items in mTempDeleteList are unselected first, so both back and complete see the final
     * selection. Complete logs an analytics event, then takes the first matching route: story,
     * ringtone or normal. The story and ringtone routes, and a started download, return without
     * finishing; every other case finishes here.
     */
    @Override
    public void backOrComplete(boolean isComplete) {
        if (mSelectedMedia == null) {
            LogUtils.warn(TAG, "backOrComplete:mSelectedMedia is null.");
            return;
        }
        for (Long selectedId : mTempDeleteList) {
            mSelectedMedia.unSelectMedia(selectedId);
        }

        if (isComplete) {
            LinkedHashMap<String, String> haRe = new LinkedHashMap<>();
            haRe.put("sourceType", mConfig.getSourceType());
            haRe.put("count",
                    String.valueOf(mSelectedMedia.getImageCount()));
            HaHelper.onEvent("1027", haRe);

            if (mIsFromStory) {
                handleBtnClickForStory();
                return;
            }
            if (isSupportVideoRingtone()) {
                handleVideoRingtone();
                return;
            }
            if (handleNormalComplete()) {
                return;
            }
        } else {
            backToGallery();
        }
        ActivityHelper.finishActivityNotAnimate(this);
    }

    /**
     * Missing extras cancel and finish at once. The config is parsed from the JSON string under
     * the key "selection config", and story mode leaves mSelectItemPaths unset. Ringtone mode
     * without paths builds a single video entity and returns before loadMedias runs and before the
     * original option is read.
     */
    @Override
    public void extractFromIntent() {
        Optional<Bundle> extras = IntentHelper.getExtras(getIntent());
        if (extras == null || !extras.isPresent()) {
            setResult(RESULT_CANCELED, null);
            ActivityHelper.finishActivityNotAnimate(this);
            return;
        }
        Bundle extrasBundle = extras.get();
        String configJson =
                BundleHelper.getString(extrasBundle, "selection config", "");
        mConfig = JsonUtils.fromJson(configJson, SelectionConfig.class);
        mIsFromStory = mConfig != null && mConfig.isSupportStoryEdit();
        LogUtils.info(TAG, "mIsFromStory " + mIsFromStory);
        String mediaFilePath =
                BundleHelper.getString(extrasBundle, SELECT_ITEM_FILE_PATH, "");
        if (!mIsFromStory) {
            mSelectItemPaths = BundleHelper.getStringArrayList(extrasBundle,
                    SELECT_ITEM_PATHS);
        }

        if (isSupportVideoRingtone()) {
            initLimitOptions();
            if (mSelectItemPaths == null) {
                mSelectedMedia = new SelectedMedia();
                mMedias = new ArrayList<>();
                MediaEntity mediaEntity = new MediaEntity.Builder()
                        .isVideo(true)
                        .path(mediaFilePath)
                        .build();
                mediaEntity.setMimeType(
                        BundleHelper.getString(extrasBundle, "media-item-mime-type", ""));
                mMedias.add(mediaEntity);
                HaHelper.onEvent("8072");
                return;
            } else {
                HaHelper.onEvent("8073");
            }
        }

        // Without an entry file path, no query is started.
        if (TextUtils.isEmpty(mediaFilePath)) {
            LogUtils.error(TAG, "selectItemPath is null");
        } else {
            MediaEntity mediaEntity = extraMediaEntity(mediaFilePath, extrasBundle);
            initMedias();
            mMedias.add(mediaEntity);
            IntentHelper.getData(getIntent())
                    .ifPresent(uri -> mediaEntity.setGalleryUri(uri.toString()));
            if (mSelectedMedia == null) {
                mSelectedMedia = new SelectedMedia();
            }

            // Preview mode and the preselection are set before loadMedias, whose executor task
            // reads isForPreview.
            if (mSelectItemPaths != null && mSelectItemPaths.contains(
                    mediaEntity.getGalleryPath())) {
                isForPreview = true;
                mSelectedMedia.selectMedia(mediaEntity);
            }

            loadMedias(extrasBundle);
        }
        mIsSelectOriginalOption = BundleHelper.getBoolean(extrasBundle,
                KEY_IS_SELECT_ORIGIN, false);
        LogUtils.info(TAG, "mIsSelectOriginalOption:" + mIsSelectOriginalOption);
    }

    /**
     * Uses the flag alone; setOriginalSelectLayoutVisibility applies the per-item rules later.
     */
    @Override
    public void initOriginalLayoutVisibility() {
        LogUtils.info(TAG, "initOriginalLayoutVisibility:" + mIsNeedOriginalOption);
        mOriginalSelectLayout.setVisibility(mIsNeedOriginalOption ? View.VISIBLE : View.GONE);
    }

    /**
     * The click listener only logs, but it makes the loading container consume taps while a
     * download runs. mNetworkStatusManager must already be set here, which onCreate does before
     * calling super.onCreate. Ringtone mode hides the checkbox and the number label.
     */
    @Override
    public void initView() {
        mOriginalHintLayout = findViewById(R.id.select_original_hint_layout);
        mBrowserNumTv = findViewById(R.id.browser_num_tv);
        mOriginalImageCheckbox = findViewById(R.id.select_original_checkbox);
        mOriginalImageTextView = findViewById(R.id.select_original_hint);
        mSelectCheckBox = findViewById(R.id.checkbox);
        mLoadingContainer = findViewById(R.id.browse_loading_container);
        mLoadingContainer.setOnClickListener(view -> {
            LogUtils.info(TAG, "progress bar showing");
        });
        mLoadingText = findViewById(R.id.browse_loading_text);
        configSelectEditWidget();

        if (mIsFromStory) {
            if (mOriginalHintLayout != null) {
                mOriginalHintLayout.setVisibility(View.GONE);
            }
        }
        super.initView();
        if (mMediaPageAdapter != null) {
            mMediaPageAdapter.isSupportVideoRingtone(isSupportVideoRingtone());
        }
        isNetworkAvailable = NetworkUtil.checkConnectivityStatus(getBaseContext());
        mNetworkStatusManager.addNetworkStatusListener(mNetworkListener);
        if (isSupportVideoRingtone()) {
            mSelectCheckBox.setVisibility(View.GONE);
            mBrowserNumTv.setVisibility(View.GONE);
        }
    }

    /**
     * Decides what must be downloaded before sending. Null and distributed items never need it. A
     * video does when its file is missing or its name ends with .jpg, and an image does only when
     * the original option is on and its thumb type equals 2.
     */
    public boolean isNeedToDownloadOrigin(MediaEntity mediaEntity) {
        if (mediaEntity == null) {
            return false;
        }
        if (mediaEntity.isGalleryDistribute()) {
            return false;
        }
        if (mediaEntity.isVideo()) {
            // 校验文件是否正常
            File file = new File(mediaEntity.getPath());
            return !file.exists() || file.getName().endsWith(IMG_SUFFIX);
        } else {
            return mIsSelectOriginalOption && mediaEntity
                    .getGalleryThumbType() == 2;
        }
    }

    /**
     * Requires a config, a non-negative position and a selection object.
     */
    @Override
    public boolean isValidInput() {
        if (mConfig == null) {
            LogUtils.info(TAG, "isValidInput: invalid mConfig");
            return false;
        }
        if (mCurrentPosition < 0) {
            LogUtils.info(TAG, "isValidInput: invalid position");
            return false;
        }
        if (mSelectedMedia == null) {
            LogUtils.info(TAG, "isValidInput: invalid select media is null");
            return false;
        }
        return true;
    }

    /**
     * The gallery edit result is checked for every result that carries data, before the request
     * code is looked at. The two download results are used only with RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "onActivityResult: requestCode:" + requestCode);
        if (data == null) {
            return;
        }

        // 图库编辑返回结果
        handleImageEditResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == DOWNLOAD_REQUEST) {
                handleDownloadMedia(data, false);
            }
            if (requestCode == DOWNLOAD_SEND_REQUEST) {
                handleDownloadMedia(data, true);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, because initView dereferences it to add the network
        // listener.
        mNetworkStatusManager = NetworkStatusManager.getInstance();
        super.onCreate(savedInstanceState);
        this.checkIsSupportPetalEditor();
    }

    @Override
    public void onDestroy() {
        // The download service is unbound before super.onDestroy; the content observer and the
        // network listener are removed afterwards.
        unbindDownLoadService();

        super.onDestroy();

        if (mPetalEditorWidget != null) {
            mPetalEditorWidget.unregisterContentObserver();
        }
        mNetworkStatusManager.removeNetworkStatusListener(mNetworkListener);
    }

    /**
     * Each click on the original option also selects the current image if it is not yet checked;
     * videos are left unchanged.
     */
    @Override
    public void originalSelectCheckboxOnClickEvent() {
        super.originalSelectCheckboxOnClickEvent();
        CollectionHelper.getValueFromList(mMedias, mCurrentPosition).ifPresent(
                mediaEntity -> {
                    if (mediaEntity.isVideo()) {
                        LogUtils.warn(TAG, "onEventListener:currentPosition media is video, not "
                                + "need click.");
                        return;
                    }
                    long curId = mediaEntity.getId();
                    if (!isChecked(curId)) {
                        onSelectCheckBoxClicked(true, true);
                        updateSelectCheckBox(curId);
                    }
                });
    }

    /**
     * The original layout is shown when the option is needed and the MIME type is non-empty and
     * not image/gif; otherwise it becomes INVISIBLE, which keeps its space. Story mode hides the
     * hint and the selection checkbox, and for images it also disables the original checkbox and
     * its text.
     */
    @Override
    public void setOriginalSelectLayoutVisibility(MediaEntity entry) {
        if (entry == null) {
            return;
        }

        if (mIsNeedOriginalOption && !TextUtils.isEmpty(entry.getMimeType()) && !TextUtils.equals(
                entry.getMimeType(), "image/gif")) {
            mOriginalSelectLayout.setVisibility(View.VISIBLE);
        } else {
            mOriginalSelectLayout.setVisibility(View.INVISIBLE);
        }
        if (mIsFromStory) {
            if (!entry.isVideo()) {
                mOriginalHintLayout.setVisibility(View.GONE);
                mOriginalImageCheckbox.setEnabled(false);
                mOriginalImageTextView.setEnabled(false);
            } else {
                mOriginalHintLayout.setVisibility(View.GONE);
            }
            mSelectCheckBox.setVisibility(View.GONE);
        }
        setSelectEditVisibility(entry);
    }
    /**
     * On a pad, any requested orientation is ignored.
     */
    @Override
    public void setRequestedOrientation(final int requestedOrientation) {
        if (AppUtils.isPad()) {
            LogUtils.info(TAG, "current device is Pad.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Hides the selected-items strip whatever the argument.
     */
    @Override
    public void setSelectMediasVisibility(boolean isAllowSelectMore) {
        if (mRecyclerLayout != null) {
            mRecyclerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens an external download progress activity for the given gallery paths and waits for its
     * result. isToSend picks DOWNLOAD_SEND_REQUEST, which sends right away in onActivityResult;
     * otherwise DOWNLOAD_REQUEST only refreshes the pager. A null list does nothing.
     */
    public void startForDownload(ArrayList<String> list, boolean isOriginal, boolean isToSend) {
        if (list == null) {
            return;
        }
        LogUtils.info(TAG, "startForDownload : " + list.size());
        Intent intent = new Intent();
        intent.setClassName("com.huawei.photos",
                "com.huawei.gallery.app.picker.ThirdPartyDownloadProgressBar");
        intent.putStringArrayListExtra(KEY_DOWN_LOAD_ITEM_LIST_FROM_THIRD, list);
        intent.putExtra(KEY_DOWN_LOAD_TYPE_FROM_THIRD, !isOriginal ? 1 : 0);
        intent.putExtra(KEY_VIEW_FROM_MEETIME, true);
        intent.setAction("com.huawei.gallery.action.GET_DOWNLOAD_ITEM");
        if (isToSend) {
            ActivityHelper.startActivityForResult(this, intent, DOWNLOAD_SEND_REQUEST);
        } else {
            ActivityHelper.startActivityForResult(this, intent, DOWNLOAD_REQUEST);
        }
    }

    /**
     * The scroll direction must be computed before mCurrentPosition is overwritten. The absolute
     * index is position plus window start, so position 10 with left edge 250 gives 260. A move
     * made by the code itself (isChangedPos) is consumed without loading. More rows are fetched
     * only for scrolls in folders of 200 or more, the only case where loadMedias loads a window.
     */
    @Override
    public void updateCurrentPosition(int position, boolean isScorll) {
        isScollToRight = mCurrentPosition < position;
        mCurrentPosition = position;
        mCurrentIndex = mCurrentPosition + mLeftPos;
        LogUtils.info(TAG, "updateCurrentPosition mCurrentIndex : " + mCurrentIndex);
        updateSelectedBrowser();
        final Optional<MediaEntity> mediaEntityOptional =
                CollectionHelper.getValueFromList(mMedias, mCurrentPosition);
        if (!mediaEntityOptional.isPresent()) {
            LogUtils.warn(TAG, "mediaEntityOptional is null");
            return;
        }

        long id = mediaEntityOptional.get().getId();
        updateSelectCheckBox(id);
        updateCompleteBtnState();

        if (isChangedPos) {
            isChangedPos = false;
            LogUtils.warn(TAG, "is updated for pos changed");
            return;
        }

        if (isScorll && mMediaCount >= 200) {
            loadMoreMedias();
        } else {
            LogUtils.warn(TAG, "no need to update data");
        }
    }

    /**
     * Receives the query results and rebuilds mMedias and the selection from them. extraMedias
     * rebuilds the cleared selection from mSelectItemPaths and may start the service download.
     * View work is posted to the UI thread with isChangedPos set, so the pager jump does not fetch
     * more rows.
     */
    @Override
    public void updateMedia(List<MediaEntity> currentFolderMedias,
                            List<MediaEntity> otherFolderMedias) {
        if (currentFolderMedias == null || currentFolderMedias.isEmpty()) {
            LogUtils.error(TAG, "onQueryFolderMediaFinish medias is empty");
            return;
        }

        isQuery = false;
        LogUtils.info(TAG, "currentFolderMedias : " + currentFolderMedias.size());
        initMedias();
        mMedias.addAll(currentFolderMedias);
        mSelectedMedia.clear();
        initCurrentPosition(currentFolderMedias);
        if (mSelectItemPaths != null && !mSelectItemPaths.isEmpty()) {
            extraMedias(currentFolderMedias, otherFolderMedias);
            if (checkToDownloadLcd()) {
                bindDownLoadService();
            }
        }
        runOnUiThread(() -> {
            isChangedPos = true;
            mMediaPageAdapter.updateData(mMedias);
            mViewPager.setCurrentItem(mCurrentPosition, false);
            initSelectedCheckedBox();
            updateSelectedBrowser();
            if (!isSupportVideoRingtone()) {
                refreshActionBtn();
            }
        });
    }

    @Override
    public Optional<MediaEntity> updateSelectedBrowser() {
        // Adds the sequence label to whichever item the base class update reports.
        Optional<MediaEntity> optional = super.updateSelectedBrowser();
        optional.ifPresent(this::updateBrowserNum);
        return optional;
    }

    /**
     * Callbacks of the edit button.
     */
    public class EditBtnClickListener implements MediaEditTextView.CallBack {
        @Override
        public Optional<MediaEntity> getCurrentMediaEntity() {
            // Gives the edit button the pager item at mCurrentPosition in mMedias.
            return CollectionHelper.getValueFromList(mMedias, mCurrentPosition);
        }

        @Override
        public boolean isNotRemindOpenPetalEditor() {
            return MsgSharedPreferencesUtils
                    .isDoNotRemindForVideoEdit(AppHolder.getInstance().getContext());
        }

        @Override
        public void onNegativeClick() {
            // Only ringtone mode records an event for the cancel choice.
            if (isSupportVideoRingtone()) {
                LinkedHashMap<String, String> haRe = new LinkedHashMap<>();
                haRe.put("selectType", "Cancel");
                HaHelper.onEvent("8075", haRe);
            }
        }

        @Override
        public void openPetalEditor(String filePath) {
            // The editor opens only when the widget exists; in ringtone mode the confirm event is
            // logged either way.
            if (mPetalEditorWidget != null) {
                HaHelper.onEvent("1670");
                mPetalEditorWidget.openPetalEditor(filePath, 0, "");
            }
            if (isSupportVideoRingtone()) {
                LinkedHashMap<String, String> haRe = new LinkedHashMap<>();
                haRe.put("selectType", "Confirm");
                HaHelper.onEvent("8075", haRe);
            }
        }

        @Override
        public void saveSp(boolean isDoNotRemind) {
            // Only a true choice is stored; a false one does not reset an earlier stored true.
            if (isDoNotRemind) {
                MsgSharedPreferencesUtils.saveDoNotRemindForVideoEdit(
                        AppHolder.getInstance().getContext(), true);
            }
            if (isSupportVideoRingtone()) {
                LinkedHashMap<String, String> haRe = new LinkedHashMap<>();
                haRe.put("selectType", String.valueOf(isDoNotRemind));
                HaHelper.onEvent("8076", haRe);
            }
        }

        @Override
        public boolean selectCurrentMedia() {
            // Returns true without selecting when there is no current item or
            // isMomentSelectInValid rejects it. In ringtone mode it only logs an event. Otherwise
            // it checks the current item if it is not yet checked and returns whether
            // onSelectCheckBoxClicked accepted it.
            boolean handledSelected = true;
            Optional<MediaEntity> mediaEntityOptional =
                    CollectionHelper.getValueFromList(mMedias, mCurrentPosition);
            if (mediaEntityOptional.isPresent()) {
                if (isMomentSelectInValid(mediaEntityOptional.get())) {
                    return true;
                }

                if (isSupportVideoRingtone()) {
                    HaHelper.onEvent("8074");
                } else {
                    long curId = mediaEntityOptional.get().getId();
                    if (!isChecked(curId)) {
                        handledSelected = onSelectCheckBoxClicked(true, false);
                        updateSelectCheckBox(curId);
                    }
                }
            }

            return handledSelected;
        }

        @Override
        public void startPhotoEditActivity(String filePath) {
            // Starts the gallery image editor through the storage permission check; the edited
            // path comes back through onActivityResult and handleImageEditResult.
            PermissionsUtil.checkExternalStoragePermission(() ->
                    GalleryEditsCapabilityWidget.getInstance()
                            .startGalleryEditsImage(MediaEditBrowserActivity.this, filePath),
                    mContext);
        }
    }
}
