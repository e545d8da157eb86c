/*
 * Shows a swipeable, drag-to-dismiss media preview. Its settings come from a JSON "config" extra
 * and its media list from the shared DataCache. onCreate validates this input through isValidInput
 * and getConfig, which uses a polymorphic Action deserializer, then registers for EventBus;
 * onCreateView builds the pager, page counter and secure flag from that state, and returns null
 * when validation failed. A long press opens a SelectDialog over the index-aligned mCurItemsList
 * and mCurActionList, and the chosen action goes through implementAction to save, send-to-friends
 * and the subclass hook. Download and revoke events refresh the pager, and a main-looper Handler
 * schedules toolbar hiding and bottom-margin updates.
 */
package com.huawei.preview.drag.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hiuikit.listener.NavigationBarChangeListener;
import com.huawei.hiuikit.listener.NavigationBarContentObserver;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.NavigationBarUtil;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.preview.DataCache;
import com.huawei.preview.action.Action;
import com.huawei.preview.action.AddStickerAction;
import com.huawei.preview.action.DeleteAction;
import com.huawei.preview.action.JumpBackAction;
import com.huawei.preview.action.JumpBackWithResultAction;
import com.huawei.preview.action.JumpToAction;
import com.huawei.preview.action.QrCodeAction;
import com.huawei.preview.action.SaveAction;
import com.huawei.preview.action.SendToFriendsAction;
import com.huawei.preview.drag.bean.DownloadResult;
import com.huawei.preview.drag.config.DragPreviewConfig;
import com.huawei.preview.drag.config.MessageDragPreviewConfig;
import com.huawei.preview.event.DecodeCompleteEvent;
import com.huawei.preview.event.DeleteRevokeMediaEvent;
import com.huawei.preview.event.DownloadCompleteEvent;
import com.huawei.preview.event.DownloadProgressEvent;
import com.huawei.preview.event.DownloadUpdateEvent;
import com.huawei.preview.event.MediaUpdateEvent;
import com.huawei.preview.video.controller.MediaController;
import com.huawei.preview.widget.DragViewPager;
import com.huawei.preview.widget.PhotoDragViewPager;
import com.huawei.preview.widget.PhotoPagerOverScrollView;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.FileUtils;
import com.huawei.utils.SpaceUtils;
import com.huawei.utils.VideoState;
import com.huawei.widget.SelectDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 预览fragment基类(用于处理大小图的拖拽预览功能，主要有原图的下载、保存、发送给好友、扫一扫等功能)
 */
public abstract class BaseDragPreviewFragment extends Fragment
    implements NavigationBarChangeListener, DragViewPager.DragListener, DragViewPager.OnToolViewChangeListener,
    MediaController.ResetHideDelayListener, Handler.Callback, DragViewPager.OnActionListener {
    private static final String TAG = "BaseDragPreviewFragment";

    /**
     * Request code that sendToFriends passes to startActivityForResult, so result handling can
     * tell the send-to-friends screen's result apart.
     */
    protected static final int REQUEST_SEND_TO_FRIENDS = 3000;

    /**
     * 缓存媒体列表的 key
     */
    private static final String DRAG_MEDIA_DATA_KEY = "drag_media_data";

    /**
     * 当前要显示的位置
     */
    private static final String CURRENT_POS = "current pos";

    /**
     * 正使用的播放实例state值
     */
    private static final String IS_PAUSED = "is_paused";

    /**
     * 当前要seek到的位置
     */
    private static final String SEEK_TO = "seek_to";

    /**
     * 初始朝向 key
     */
    private static final String INITIAL_ORIENTATION = "initial_orientation";

    /**
     * 缓存文件名后缀
     */
    private static final String TEMP = "_temp";

    /**
     * 导航栏变化后延迟更新底部条的时间
     */
    private static final int NAV_SHOW_DELAY = 150;

    /**
     * 宿主Activity的上下文
     */
    protected Context mContext;

    /**
     * 图片预览配置
     */
    private DragPreviewConfig mConfig;

    /**
     * 长按菜单的操作，同时搭配item使用
     */
    protected List<Action> mCurActionList;

    /**
     * 文件action的值，主要是单纯为了弹窗展示使用，同时搭配action使用
     */
    protected List<CharSequence> mCurItemsList;

    /**
     * 发送至好友的action和item缩写，搭配item弹窗使用
     * first代表item，second代表action
     */
    protected Pair<String, Action> mSendToFriendItem;

    /**
     * 底部条(包括横竖屏)。
     */
    protected View mToolbarLayout;

    /**
     * 长按弹出的对话框
     */
    protected Optional<SelectDialog> mDialog = Optional.empty();

    /**
     * Looked up in initViewPager during onCreateView; the event handlers and lifecycle callbacks
     * below then call into it.
     */
    protected PhotoDragViewPager mViewPager;

    /**
     * Media list read from DataCache under "drag media", falling back to DRAG_MEDIA_DATA_KEY after
     * recreation. The same list is handed to the pager, and DownloadUpdateEvent rewrites entry
     * paths in place.
     */
    protected List<MediaEntity> mPhotos;

    /**
     * Index into mPhotos: the config's initial position on first launch, the saved value after
     * recreation, and afterwards whatever onPageSelected reports.
     */
    protected int mCurrentPos;

    /**
     * 是否第一次打开, 默认为true
     */
    protected boolean mIsFirst = true;

    /**
     * Only read in this class: handed to the pager in initViewPager, and its timer is stopped in
     * onDestroy when non-null.
     */
    protected MediaController mMediaController;

    /**
     * Overwritten on the executor thread in handleSendToFriends with the rebuilt story entity
     * before it is sent.
     */
    protected MediaEntity mMediaEntity;

    /**
     * Main-looper handler with this fragment as its Callback. handleMessage returns false, so only
     * posted runnables have an effect. onDestroy removes every pending callback and message.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper(), this);

    /**
     * The config's initial position. initViewPager compares it with mCurrentPos to tell the pager
     * whether the item shown is the one the preview opened on.
     */
    private int mInitialPos;

    /**
     * Last video position reported through onVideoPlayedPosition. It is saved under SEEK_TO and
     * restored with -1 as the default when the key is absent.
     */
    private int mSeekPosition;

    /**
     * Playback state restored from IS_PAUSED or reported by the player. onResume restarts playback
     * only when it is PLAY.
     */
    private VideoState state = VideoState.INVALID;

    /**
     * When true, showing the toolbar also schedules hideToolRunnable 5000 ms later; when false,
     * the toolbar stays until toggled.
     */
    private boolean mIsHideToolDelay = true;

    /**
     * Page counter container, made visible only when the page group is enabled and there is more
     * than one item.
     */
    private ConstraintLayout mGuideGroup;

    private TextView mCurrPageIndex;

    private TextView mTotalPageCounts;

    /**
     * Registered as an alpha-change listener on the pager, so it follows the pager's alpha
     * changes.
     */
    private PhotoPagerOverScrollView mPagerOverScrollView;

    /**
     * Created only after onCreate accepts the input. Its non-null value gates observer
     * registration in onStart and onStop and its release in onDestroy.
     */
    private NavigationBarContentObserver mNavigationBarObserver;

    //使用方设置相对路径来区分保存到哪个具体的位置
    private String mMediaSaveRelativePath;

    /**
     * Posted with a 5000 ms delay. resetHideDelay and the tap toggle remove it before deciding
     * whether to post it again.
     */
    private Runnable hideToolRunnable = () -> updateToolBarVisibility(View.GONE);

    // 更新底部条布局
    private Runnable updateBottomRunnable = () -> updateBottomMargin();

    /**
     * 是否发生横竖屏变化。
     */
    private boolean mIsOrientionChanged = false;

    /**
     * Asks for the preview permissions asynchronously. On grant it continues into saveMedia with
     * the same auto-download flag; on denial it only logs and shows the save-failed toast through
     * the UI-thread toast helper.
     */
    private void checkPermission(MediaEntity mediaEntity, boolean isNeedAutoDownload) {
        PermissionManager.getInstance(mContext)
            .requestRelatedPermissions(PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS, new
                CheckPermissionCallback() {
                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        LogUtils.error(TAG, "permission grant fail, toast fail");
                        String saveFailed =
                            mContext.getResources().getString(R.string.ms_toast_save_failed);
                        HiToast.toastOnUiThread(mContext, saveFailed);
                    }

                    @Override
                    public void onGranted() {
                        saveMedia(mediaEntity, isNeedAutoDownload);
                    }
                });
    }

    // 保存origin下文件(修改名字)到cache/temp下
    private void copyPathToCacheTemp(MediaEntity entity, String origin) {
        // The bytes come from the entity's current path, not from origin; origin only supplies the
        // file name and the fallback directory.
        byte[] bytes = FileUtils.image2Bytes(entity.getPath());
        String[] split = origin.split(File.separator);
        String name = split[split.length - 1];
        String filenameWithoutEx = SpaceUtils.getFileNameWithoutEx(name);
        String filenameTemp = filenameWithoutEx + TEMP;
        // If getFileNameWithoutEx turns "photo.jpg" into "photo", the temp stem is "photo_temp"
        // and the copied name becomes "photo_temp.jpg".
        String filenameTempWithEx = name.replace(filenameWithoutEx, filenameTemp);
        String cachePath;
        String originTemp = origin.replace(filenameWithoutEx, filenameTemp);
        // The external cache directory is preferred. Without a context or that directory, the copy
        // goes next to origin under the temp name.
        if (mContext != null && mContext.getExternalCacheDir() != null) {
            cachePath = mContext.getExternalCacheDir().getPath() + File.separator + filenameTempWithEx;
        } else {
            cachePath = originTemp;
        }
        // The entity's path moves to the copy only when the write succeeds; on failure it keeps
        // its current path.
        if (FileUtils.safeFileSave(cachePath, bytes)) {
            entity.setPath(cachePath);
        }
    }

    /**
     * 用于提供默认的长按弹出框操作
     *
     * @param type 类型
     * @return 强转后的action类型
     */
    private Class<? extends Action> getActionType(String type) {
        // Maps the JSON "type" of each configured action to the concrete Action class Gson should
        // build. Any string not listed here, including a different letter case, becomes
        // JumpBackAction.
        switch (type) {
            case "save":
                return SaveAction.class;
            case "scan_qr_code_in_photo":
                return QrCodeAction.class;
            case "jump back with result":
                return JumpBackWithResultAction.class;
            case "jump to":
                return JumpToAction.class;
            case "send to friends":
                return SendToFriendsAction.class;
            case "delete dynamic":
                return DeleteAction.class;
            case "ADD_STICKER":
                return AddStickerAction.class;
            default:
                return JumpBackAction.class;
        }
    }

    /**
     * 点击发送到好友的响应函数
     *
     * @param entity 图片/视频的实体
     * @param action 用户点击的action
     */
    private void handleSendToFriends(MediaEntity entity, SendToFriendsAction action) {
        HaHelper.onEvent("1321");
        // Without a target activity there is nothing to launch, so it returns before any file
        // copying starts.
        if (TextUtils.isEmpty(action.getNextActivityName())) {
            LogUtils.error(TAG, "handleSendToFriends: empty activity");
            return;
        }

        // Story-cache entities need their files rebuilt or copied, which reads and writes disk.
        // That branch therefore runs on ThreadExecutor and launches the send from that thread,
        // while other entities are sent directly on the caller's thread.
        if (SpaceUtils.checkIsStoryCachePath(entity)) {
            ThreadExecutor.getInstance().execute(() -> {
                mMediaEntity = SpaceUtils.buildMediaEntity(entity);
                updateStorySendMediaEntity(mMediaEntity);
                LogUtils.info(TAG,
                    "showDialog for send Story media to friend ,mediaEntity:" + entity.getLimitInfo());
                sendToFriends(mMediaEntity, action);
            });
        } else {
            sendToFriends(entity, action);
        }
    }

    /**
     * The three views are looked up even when the page group is disabled, because onPageSelected
     * and onToolViewChange hold on to them. An early return leaves their layout-defined
     * visibility. Example: with 5 photos and mCurrentPos 2, the counter reads "3" and "/5".
     */
    private void initGuideGroup(View view) {
        mGuideGroup = view.findViewById(R.id.guide_group);
        mCurrPageIndex = view.findViewById(R.id.curr_page_index);
        mTotalPageCounts = view.findViewById(R.id.total_page_counts);
        if (mConfig != null && !mConfig.isShowPageGroup()) {
            return;
        }
        if (CollectionHelper.isEmpty(mPhotos)) {
            return;
        }
        if (mPhotos.size() == 1) {
            mGuideGroup.setVisibility(View.GONE);
        } else {
            mGuideGroup.setVisibility(View.VISIBLE);
            mCurrPageIndex.setText(String.valueOf(mCurrentPos + 1));
            final String pageCounts = "/" + mPhotos.size();
            mTotalPageCounts.setText(pageCounts);
        }
    }

    /**
     * Runs only when a config exists and forbids screenshots. It then adds the private flag to the
     * host window; a null config leaves the window unchanged.
     */
    private void initSecureFlag() {
        // 是否设置防录屏
        if (mConfig != null && !mConfig.isSupportScreenshot()) {
            Optional.ofNullable(getActivity())
                .ifPresent(activity -> UiUtils.addPrivateFlag(activity.getWindow(), false));
        }
    }

    /**
     * The subclass hook configCustomViewpager runs before the pager receives its media, config,
     * controller and listeners. Any saved state is treated as an orientation change.
     */
    private void initViewPager(View view, Bundle savedInstanceState) {
        mViewPager = view.findViewById(R.id.pager);
        // 自定义viewpager设置
        configCustomViewpager();
        mViewPager.setFragment(this);
        mViewPager.setMedias(mPhotos);
        mViewPager.initConfig(mConfig);
        mViewPager.setMediaController(mMediaController);
        mViewPager.setOrientationChanged(savedInstanceState != null);
        View dragItemView = View.inflate(mContext, R.layout.ms_media_browser_drag_item, null);
        mViewPager.setMediaTypeChangeListener(this::changeMediaType);
        mViewPager.setToolViewChangeListener(this);
        mViewPager.setDragListener(this);
        mViewPager.setDragViewPagerActionListener(this);
        mViewPager.setCurrentPosition(mCurrentPos);
        // The third argument is true only when the restored position equals the initial one.
        // Example: opened at 0 and restored at 3 gives false.
        mViewPager.initView(dragItemView, mCurrentPos, mCurrentPos == mInitialPos, true);
        mViewPager.setOnLongClickListener(view1 -> handleLongClickDialog());
        // Subclasses override isAnimate to control whether the pager starts with its entry
        // animation.
        mViewPager.init(isAnimate());

        mViewPager.setCurrentItem(mCurrentPos);
        mPagerOverScrollView = view.findViewById(R.id.pager_over_scroll_layout);
        mViewPager.addAlphaChangeListeners(mPagerOverScrollView);
    }

    /**
     * Despite the name, returns true when mPhotos is non-empty, after falling back to the list
     * saved under DRAG_MEDIA_DATA_KEY. It returns false only when both sources are empty, which
     * the caller treats as invalid input.
     */
    private boolean isEmptyPhotosList() {
        if (CollectionHelper.isEmpty(mPhotos)) {
            mPhotos = DataCache.getInstance().getData(DRAG_MEDIA_DATA_KEY);
            if (CollectionHelper.isEmpty(mPhotos)) {
                LogUtils.info(TAG, "extractFromIntent: mPhotos is null.");
                return false;
            }
        }
        return true;
    }

    /**
     * Validation runs in order: extras present, playback state restored, "config" present and
     * non-empty, config deserialized, media list found, and position inside the list. The first
     * failure returns false, and onCreate then finishes the activity.
     */
    private boolean isValidInput(Activity activity, Bundle savedInstanceState) {
        Optional<Bundle> bundleOptional = IntentHelper.getExtras(activity.getIntent());
        if (!bundleOptional.isPresent()) {
            LogUtils.error(TAG, "extractFromIntent: extra invalid");
            return false;
        }
        // A fresh start resets playback to INVALID at position 0. A recreation reads the saved
        // values, defaulting to state value 0 and seek -1.
        if (savedInstanceState == null) {
            state = VideoState.INVALID;
            mSeekPosition = 0;
        } else {
            state = state.getState(BundleHelper.getInt(savedInstanceState, IS_PAUSED, 0));
            mSeekPosition = BundleHelper.getInt(savedInstanceState, SEEK_TO, -1);
        }
        Optional<String> configOptional = IntentHelper.getStringByBundle(bundleOptional.get(), "config");
        if (!configOptional.isPresent()) {
            LogUtils.error(TAG, "extractFromIntent: config invalid");
            return false;
        }
        String configStr = configOptional.get();
        if (TextUtils.isEmpty(configStr)) {
            LogUtils.error(TAG, "extractFromIntent: config empty");
            return false;
        }

        // getConfig stores its result in mConfig as a side effect, so the null check below is how
        // a parse failure is detected.
        getConfig(configStr);
        if (mConfig == null) {
            LogUtils.error(TAG, "extractFromIntent: config deserialize error");
            return false;
        }
        mPhotos = DataCache.getInstance().getData("drag media");
        if (!isEmptyPhotosList()) {
            return false;
        }

        mInitialPos = mConfig.getInitialPosition();
        // After recreation the saved position is used. A missing key yields -1, which fails the
        // bounds lookup that follows.
        if (savedInstanceState == null) {
            mCurrentPos = mInitialPos;
        } else {
            mCurrentPos = BundleHelper.getInt(savedInstanceState, CURRENT_POS, -1);
        }
        // Bounds check against the list. Example: with 3 photos, position 3 or -1 finds no entity,
        // so it toasts the invalid-photo message and rejects the input.
        Optional<MediaEntity> entityOptional = CollectionHelper.getValueFromList(mPhotos, mCurrentPos);
        if (!entityOptional.isPresent()) {
            LogUtils.error(TAG, "extractFromIntent: invalid init pos:" + mCurrentPos);
            HiToast.makeHiText(mContext, getResources().getString(R.string.ms_toast_invalid_photo), Toast.LENGTH_SHORT)
                .show();
            return false;
        }
        return true;
    }

    /**
     * 是否需要以动画的形式进入预览界面，默认是
     *
     * @return 返回值
     */
    public boolean isAnimate() {
        return true;
    }

    /**
     * 当前媒体类型切换的响应函数
     *
     * @param newMedia 新的媒体实体信息
     * @param listener 媒体播放未成功时的监听回调
     */
    public void changeMediaType(MediaEntity newMedia, MediaController.MediaPlayerListener listener) {
        // 子类default实现
    }

    /**
     * 自定义viewpager的设置参数
     */
    public void configCustomViewpager() {
        // nothing
    }

    /**
     * 设置是否隐藏导航栏
     *
     * @param visible true表示隐藏，false表示显示
     */
    public void hideNavigationBar(boolean visible) {
        // Despite its name, passing true hides the navigation bar and false shows it. Without an
        // attached activity this does nothing.
        Optional.ofNullable(getActivity())
            .map(Activity::getWindow)
            .ifPresent(window -> hideNavigationBarOf(visible, window));
    }

    /**
     * 长按弹出框
     *
     * @param mediaEntity 媒体实体
     * @param saveBtn 弹出框中保存动作按键
     */
    public void showDialog(MediaEntity mediaEntity, View saveBtn) {
        // The dialog lists mCurItemsList, and a selected index is looked up in mCurActionList.
        // Both lists must stay index-aligned, and the dialog is skipped if either is empty.
        LogUtils.info(TAG, "showDialog: mediaEntity:" + mediaEntity);
        if (CollectionHelper.isEmpty(mCurActionList) || CollectionHelper.isEmpty(mCurItemsList)) {
            return;
        }
        // Any dialog already showing is dismissed first, so a repeated long press does not stack
        // dialogs.
        dismissDialog();
        CharSequence[] items = mCurItemsList.toArray(new CharSequence[0]);

        mDialog = SelectDialog.show(getFragmentManager(), items, new SelectDialog.Listener() {
            @Override
            public void onSelectComplete(int which) {
                boolean isNeed = false;
                Optional<Action> optional = CollectionHelper.getValueFromList(mCurActionList, which);
                if (!optional.isPresent()) {
                    return;
                }
                // For a save action, a Boolean tag under R.id.save on saveBtn decides the path.
                // When the tag is true and the image is full, the dialog closes and the save
                // button is clicked. implementAction still runs afterwards with that tag value as
                // its auto-download flag.
                if (saveBtn != null && saveBtn.getTag(R.id.save) != null && (optional.get() instanceof SaveAction)
                    && saveBtn.getTag(R.id.save) instanceof Boolean) {
                    isNeed = (Boolean) saveBtn.getTag(R.id.save);
                    LogUtils.info(TAG, "isNeed=" + isNeed);
                    if (isNeed && mediaEntity.isFullImg()) {
                        dismissDialog();
                        saveBtn.performClick();
                    } else {
                        LogUtils.info(TAG, "onSelectComplete isNeed=false");
                    }
                } else {
                    LogUtils.info(TAG, "onSelectComplete getTag=null");
                }
                Action action = optional.get();
                implementAction(action, mediaEntity, isNeed);
            }
        });
    }

    /**
     * 长按对话框 item 响应函数
     *
     * @param actionType 对应的action的type
     * @param mediaEntity 媒体实体，可能是来自好友/来自本地
     * @param isNeedAutoDownload 是否需要action实现自动下载
     */
    public void implementAction(Action actionType, MediaEntity mediaEntity, boolean isNeedAutoDownload) {
        // 文件保存功能
        if (actionType instanceof SaveAction) {
            // Save and send-to-friends have built-in handling. implementCustomAction below is then
            // called for every action, built-in ones included.
            checkPermissionAndSave(mediaEntity, isNeedAutoDownload);
        } else if (actionType instanceof SendToFriendsAction) {
            // 发送给朋友功能
            handleSendToFriends(mediaEntity, (SendToFriendsAction) actionType);
        } else {
            LogUtils.info(TAG, "implement custom action");
        }

        // 自己添加的action的处理
        implementCustomAction(actionType, mediaEntity);
    }

    /**
     * 处理长按弹出对话框
     *
     * @return true，已拦截
     */
    public abstract boolean handleLongClickDialog();

    /**
     * 子类uitls功能继承使用
     *
     * @param mediaEntity 媒体实体，可能是来自好友/来自本地
     * @param isNeedAutoDownload 是否需要action实现自动下载
     */
    public void checkPermissionAndSave(MediaEntity mediaEntity, boolean isNeedAutoDownload) {
        // A null entity returns after the first analytics event and before the permission check.
        // When permission is already granted, it saves at once; otherwise it goes through the
        // asynchronous request in checkPermission.
        HaHelper.onEvent("1322");
        if (mediaEntity == null) {
            LogUtils.error(TAG, "checkPermissionAndSave: invalid media");
            return;
        }
        HaHelper.onEvent("1274");
        boolean ret = PermissionManager.getInstance(getContext())
            .checkRelationPermission(
                PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS);
        if (!ret) {
            checkPermission(mediaEntity, isNeedAutoDownload);
        } else {
            saveMedia(mediaEntity, isNeedAutoDownload);
        }
    }

    /**
     * 保存图片/视频到相册
     *
     * @param mediaEntity 媒体实体
     * @param isNeedAutoDownload 是否需要自动下载原图
     */
    private void saveMedia(MediaEntity mediaEntity, boolean isNeedAutoDownload) {
        // The save runs on ThreadExecutor. On success it toasts the gallery path. On failure it
        // toasts "saving after download" if the pager reports this media id as downloading;
        // otherwise it posts a MediaUpdateEvent for the id and shows no toast.
        LogUtils.debug(TAG, "saveMedia isNeedAutoDownload:" + isNeedAutoDownload);
        ThreadExecutor.getInstance().execute(() -> {
            boolean showToast;
            String resultHint;
            if (FileUtils.saveMedia(mContext, mediaEntity.getPath(), mMediaSaveRelativePath,
                    mediaEntity.isVideo(), "")) {
                showToast = true;
                resultHint = FileUtils.getSavedGalleryPath(mContext, mMediaSaveRelativePath);
            } else {
                showToast = mViewPager.isId2Downloading(mediaEntity.getMediaId());
                if (!showToast) {
                    EventBus.getDefault().post(new MediaUpdateEvent(mediaEntity.getMediaId()));
                }
                int toast = showToast ? R.string.ms_toast_save_download : R.string.ms_toast_save_failed;
                resultHint = mContext.getResources().getString(toast);
            }
            if (showToast) {
                HiToast.showHiTextToast(mContext, resultHint);
            }
        });
    }

    /**
     * Hook called after the built-in handling for every selected action; the default does nothing.
     */
    public void implementCustomAction(Action actionType, MediaEntity media) {
        // the default implementation
    }

    /**
     * 初始化根View(需要设置顶部和底部导航栏所要展示的图标)
     *
     * @param inflater LayoutInflater
     * @param container 父View
     * @return 根布局
     */
    public abstract View initRootView(LayoutInflater inflater, ViewGroup container);

    /**
     * 获取下载原图按钮，如果没有下载按钮可以为空
     *
     * @return 下载原图按钮组件View
     */
    public Optional<View> getDownloadFullImageContentView() {
        // An empty result means the preview has no download-full-image button.
        return Optional.empty();
    }

    /**
     * 获取用于反序列化的配置类类型
     *
     * @return 配置类的Class，对应的就是用户设置的Config类型
     */
    public abstract <T> Class<T> getConfigClass();

    /**
     * 第一次进入本Activity时底部导航栏动画。
     */
    public void firstShowDelay() {
        // Shows the toolbar after 300 ms. With the delay flag set, the hide follows 5000 ms later,
        // so the toolbar disappears about 5.3 s after entry.
        mHandler.postDelayed(this::showToolDelayed, 300L);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        return false;
    }

    /**
     * 取消对话框
     */
    public void dismissDialog() {
        // Every level is checked because the dialog fragment's inner dialog can be null before it
        // is shown or after it is torn down.
        if (mDialog != null && mDialog.isPresent() && mDialog.get().getDialog() != null &&
            mDialog.get().getDialog().isShowing()) {
            mDialog.get().getDialog().dismiss();
        }
    }

    @Override
    public void onNavigationBarChanged() {
        // Debounce: each change cancels the pending update before re-posting. A burst of changes
        // within 150 ms therefore yields one updateBottomMargin, 150 ms after the last change.
        mHandler.removeCallbacks(updateBottomRunnable);
        mHandler.postDelayed(updateBottomRunnable, NAV_SHOW_DELAY);
    }

    /**
     * 更新底部条的条距（防止遮挡底部条）
     */
    public void updateBottomMargin() {
        // nothing
    }

    /**
     * 大小图切换动画，显示隐藏底部条。
     */
    public void updateToolBarVisibility(int visibility) {
        // A null toolbar layout is ignored, so this is a no-op before the subclass assigns one.
        Optional.ofNullable(mToolbarLayout).ifPresent(it -> it.setVisibility(visibility));
    }

    public String getSaveHint() {
        // The save item's label follows the pager's current item: the video label for video, the
        // picture label otherwise.
        return mViewPager.isCurrentVideo()
            ? mContext.getResources().getString(R.string.ms_dialog_item_save_video)
            : mContext.getResources().getString(R.string.ms_dialog_item_save_picture);
    }

    public DragPreviewConfig getConfig() {
        return mConfig;
    }

    @Override
    public void onAlphaChange(int alpha) {
    }

    @Override
    public void resetHideDelay(boolean isHasAnimate) {
        // Always shows the toolbar and cancels the pending hide. A new 5000 ms hide is armed only
        // when animation is requested and the delay flag is set; otherwise the toolbar stays
        // visible.
        updateToolBarVisibility(View.VISIBLE);
        removeHideToolCallBack();
        if (isHasAnimate && mIsHideToolDelay) {
            mHandler.postDelayed(hideToolRunnable, 5000L);
        }
    }

    @Override
    public void onTap(View view) {
        // Passing false clears the hide-navigation flag, so a tap brings the navigation bar back.
        mViewPager.onTapView(view);
        hideNavigationBar(false);
    }

    public void removeHideToolCallBack() {
        mHandler.removeCallbacks(hideToolRunnable);
    }

    @Override
    public void onExit() {
        // The navigation bar is restored while the exit animation runs, as it is in onBackPressed.
        mViewPager.onExitAnimate();
        hideNavigationBar(false);
    }

    public void onBackPressed() {
        // 更新当前正显示图片在屏幕的位置
        mViewPager.updateViewRect();
        // 回退时，对缩放的图片还原成未缩放状态
        mViewPager.performExitAnimation(false);
        hideNavigationBar(false);
    }

    @Override
    public void onToolViewChange() {
        // Toggles the toolbar: when it is GONE, it is shown with a delayed hide; when it is
        // VISIBLE or INVISIBLE, it is hidden at once.
        updateToolBarVisibility();
    }

    @Override
    public void onToolViewChange(boolean visible) {
        updateToolBarVisibility(visible);
        // When the page group is enabled, the page counter follows the toolbar's visibility.
        if (mConfig.isShowPageGroup()) {
            mGuideGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onExitListener() {
        // Returns the video playback position to the caller under "video current position" with
        // RESULT_OK, then finishes. Without an attached activity it does nothing.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("video current position", mViewPager.getVideoCurrentPos());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    /**
     * 获取是否发生横竖屏变化的标志位
     *
     * @return 返回是否发生横竖屏变化
     */
    public boolean isOrientionChange() {
        // Holds the value set by the last onConfigurationChanged; it stays false until the first
        // configuration change arrives.
        return mIsOrientionChanged;
    }

    /**
     * 收到原图或GIF动图下载完成通知，刷新下载原图按钮状态
     *
     * @param path path
     */
    public void onDownloadComplete(DownloadResult path) {
        // nothing
    }

    /**
     * 保存媒体到本地图库
     *
     * @param mediaEntity 当前媒体实体
     */
    public void saveMedia(MediaEntity mediaEntity) {
        // Unlike the private overload, it checks for nulls on the executor thread and always shows
        // a toast: the gallery path on success, otherwise the downloading or failed message. It
        // never posts a MediaUpdateEvent.
        ThreadExecutor.getInstance().execute(() -> {
            if (mContext == null || mediaEntity == null || mViewPager == null) {
                LogUtils.warn(TAG, "saveMedia is null");
                return;
            }
            String saveHint;
            if (FileUtils.saveMedia(mContext, mediaEntity.getPath(), mMediaSaveRelativePath, mediaEntity.isVideo(),
                    "")) {
                saveHint = FileUtils.getSavedGalleryPath(mContext, mMediaSaveRelativePath);
            } else {
                int isDownloading = mViewPager.isId2Downloading(mediaEntity.getMediaId())
                    ? R.string.ms_toast_save_download
                    : R.string.ms_toast_save_failed;
                saveHint = mContext.getResources().getString(isDownloading);
            }
            HiToast.showHiTextToast(mContext, saveHint);
        });
    }

    /**
     * 收到原图下载进度通知，刷新下载原图按钮进度
     *
     * @param id 下载进度事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(DownloadProgressEvent id) {
        // Delivered on the main thread. It forwards the original id, progress and load type to the
        // pager, which updates the matching item's download progress.
        if (id == null) {
            return;
        }
        LogUtils.info(TAG, "onGetMessage: message: " + id.getOriginalId() + ", progress:" + id.getProgress());
        mViewPager.updateMediaDownloadProgress(id.getOriginalId(), id.getProgress(), id.getLoadType());
    }

    /**
     * 收到原图或GIF动图下载完成通知，刷新下载原图按钮状态
     *
     * @param completeDto completeDto
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(DownloadCompleteEvent completeDto) {
        // The pager applies the new path and status and may return a result. When it returns
        // nothing, onDownloadComplete receives null, so overrides must accept null.
        if (completeDto == null) {
            LogUtils.warn(TAG, "onGetMessage: DownloadCompleteEvent null");
            return;
        }
        LogUtils.info(TAG, "onGetMessage: message: " + completeDto.getOriginalId() + ",statusCode:"
            + completeDto.getStateCode());
        // 更新界面数据

        Optional<DownloadResult> downloadResult = mViewPager.updateMedia(completeDto.getOriginalId(),
            completeDto.getPath(),
            completeDto.getStateCode());

        onDownloadComplete(downloadResult.orElse(null));
    }

    /**
     * Sticky delivery means the last posted decode event also arrives right after registration in
     * onCreate. It is ignored when any entry already has the decoded path; otherwise the pager
     * swaps in the decoded file.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetStickyMessage(DecodeCompleteEvent completeDto) {
        if (completeDto == null) {
            LogUtils.warn(TAG, "onGetMessage: DecodeCompleteEvent null");
            return;
        }

        if (!CollectionHelper.isEmpty(mPhotos)) {
            for (int i = 0; i < mPhotos.size(); ++i) {
                MediaEntity entity = mPhotos.get(i);
                if (TextUtils.equals(entity.getPath(), completeDto.getPath())) {
                    LogUtils.info(TAG, "no need update. id " + completeDto.getOriginalId());
                    return;
                }
            }
        }

        LogUtils.info(TAG, "DecodeCompleteEvent: " + completeDto.getOriginalId());
        mViewPager.updateDecodeMedia(completeDto.getOriginalId(), completeDto.getPath());
    }

    /**
     * 收到媒体更新通知，更新当前媒体路径并保存
     *
     * @param updateEvent updateEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(DownloadUpdateEvent updateEvent) {
        // Applies only to the page currently shown. When the event's media id matches that entity,
        // the path is replaced in place and the public saveMedia stores it and toasts.
        if (updateEvent == null || mViewPager == null) {
            LogUtils.warn(TAG, "onGetMessage: DownloadUpdateEvent null");
            return;
        }
        Optional<MediaEntity> photoInfoOptional =
            CollectionHelper.getValueFromList(mPhotos, mViewPager.getCurrentPos());
        if (!photoInfoOptional.isPresent()) {
            return;
        }
        MediaEntity mediaEntity = photoInfoOptional.get();
        if (TextUtils.equals(updateEvent.getMediaId(), mediaEntity.getMediaId())) {
            mediaEntity.setPath(updateEvent.getPath());
            saveMedia(mediaEntity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(DeleteRevokeMediaEvent deleteRevokeMediaEvent) {
        // Events without dialog content are ignored. Ids are compared with contains, not equality:
        // a current entity whose id contains the revoked id pauses playback and shows the revoke
        // dialog; otherwise every entity containing it is removed from the pager.
        if (deleteRevokeMediaEvent == null) {
            LogUtils.warn(TAG, "onGetMessage: DeleteRevokeMediaEvent null");
            return;
        }
        String mediaId = deleteRevokeMediaEvent.getMediaId();
        LogUtils.info(TAG, "onGetMessage: message: " + mediaId);
        if (mPhotos == null || mViewPager == null || TextUtils.isEmpty(mediaId)) {
            return;
        }
        if (TextUtils.isEmpty(deleteRevokeMediaEvent.getDialogContent())) {
            return;
        }

        // Example: with revoked id "42", a current id "42_1" triggers the dialog. With a current
        // id "7", entries such as "42_1" and "42_2" are deleted instead.
        MediaEntity mediaEntity = CollectionHelper.getValueFromList(mPhotos, mViewPager.getCurrentPos()).orElse(null);
        if (mediaEntity == null || mediaEntity.getMediaId() == null) {
            return;
        }

        if (mediaEntity.getMediaId().contains(mediaId)) {
            mViewPager.pause();
            UiUtils.remindRevokeDialog(getActivity(), deleteRevokeMediaEvent.getDialogContent());
        } else {
            refreshViewPager(mediaId);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mConfig.isShowPageGroup()) {
            mCurrPageIndex.setText(String.valueOf(position + 1));
        }
        mCurrentPos = position;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            LogUtils.error(TAG, "onCreate: activity invalid");
            return;
        }
        // The context is set before validation because isValidInput needs it for the invalid-photo
        // toast.
        mContext = activity;
        // On invalid input the activity is finished and the observer and EventBus registration
        // below are skipped.
        if (!isValidInput(activity, savedInstanceState)) {
            ActivityHelper.finishActivityNotAnimate(activity);
            return;
        }
        mNavigationBarObserver = new NavigationBarContentObserver(new Handler(Looper.getMainLooper()), this);
        EventUtils.eventBusRegister(this);
        LogUtils.info(TAG, "register event bus");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Returns no view when onCreate rejected its input and finished the activity.
        if (mConfig == null || CollectionHelper.isEmpty(mPhotos)) {
            return null;
        }
        // The subclass's root view must contain the pager, the over-scroll layout and the
        // guide-group views that the init methods below look up.
        View view = initRootView(inflater, container);
        initViewPager(view, savedInstanceState);
        initGuideGroup(view);
        initSecureFlag();

        DragPreviewConfig configTmp = getConfig();
        // 部分情况DragMediaBrow不能支持横竖屏切换
        Activity actitivty = getActivity();
        // Only a message preview config whose chat-media flag is 1 changes the activity's
        // requested orientation; every other config keeps the current setting.
        if (actitivty != null && configTmp instanceof MessageDragPreviewConfig) {
            // 是否允许横竖屏切换
            if (configTmp.getFlagChatMedia() == 1) {
                actitivty.setRequestedOrientation(2);
            }
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy: ");
        // Dropping all queued callbacks stops pending toolbar hides and margin updates from
        // running after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (mViewPager != null) {
            mViewPager.onDestroy();
        }
        if (mMediaController != null) {
            mMediaController.stopTimer();
        }
        dismissDialog();
        if (mNavigationBarObserver != null) {
            mNavigationBarObserver.releaseListener();
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        LogUtils.info(TAG, "onPause.");
        // Pauses playback only while the activity is still active and the pager exists.
        if (ActivityHelper.isActivityActive(getActivity()) && mViewPager != null) {
            mViewPager.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtils.info(TAG, "onResume.");
        // Resumes the current item only when the restored or last reported state is PLAY.
        if (state == VideoState.PLAY) {
            mViewPager.play(mCurrentPos);
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Position, seek position and state go into the bundle. The media list instead goes into
        // DataCache under DRAG_MEDIA_DATA_KEY, where isEmptyPhotosList reads it back after
        // recreation.
        outState.putInt(CURRENT_POS, mCurrentPos);
        outState.putInt(SEEK_TO, mSeekPosition);
        outState.putInt(IS_PAUSED, state.getValue());
        if (!CollectionHelper.isEmpty(mPhotos)) {
            DataCache.getInstance().setData(DRAG_MEDIA_DATA_KEY, mPhotos);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The observer exists only after valid input. The margin is updated immediately so the
        // layout matches the current navigation bar before any change arrives.
        if (mNavigationBarObserver != null) {
            NavigationBarUtil.registerObserver(mContext, mNavigationBarObserver);
            updateBottomMargin();
        }
    }

    @Override
    public void onStop() {
        LogUtils.info(TAG, "onStop.");
        super.onStop();
        if (mNavigationBarObserver != null) {
            NavigationBarUtil.unRegisterObserver(mContext, mNavigationBarObserver);
        }
    }

    @Override
    public void onVideoPlayedPosition(int position, VideoState isPause) {
        // The player reports its position and state here; both are kept for onSaveInstanceState
        // and onResume.
        mSeekPosition = position;
        state = isPause;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.info(TAG, "onConfigurationChanged");
        mConfig = getConfig();
        int orientation = newConfig.orientation;
        // The flag becomes true for landscape or portrait, and false for any other orientation
        // value.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE
            && orientation != Configuration.ORIENTATION_PORTRAIT) {
            mIsOrientionChanged = false;
        } else {
            mIsOrientionChanged = true;
        }
    }

    private void getConfig(String configJson) {
        // A custom deserializer is registered for Action-typed fields. It reads "type", picks the
        // concrete class from getActionType and hands the same JSON back to Gson for that class.
        // Example: {"type":"save"} becomes a SaveAction.
        Gson gson = new GsonBuilder().registerTypeAdapter(Action.class, new JsonDeserializer<Action>() {
            @Override
            public Action deserialize(JsonElement json, Type type, JsonDeserializationContext context)
                throws JsonParseException {
                if (json == null || context == null) {
                    return null;
                }
                JsonObject jsonObject = json.getAsJsonObject();
                String jsonType = jsonObject.get("type").getAsString();
                return context.deserialize(json, getActionType(jsonType));
            }
        }).create();
        try {
            // Only JsonSyntaxException is caught. On that error mConfig keeps its previous value,
            // which is null on the first call.
            mConfig = gson.fromJson(configJson, getConfigClass());
        } catch (JsonSyntaxException e) {
            LogUtils.error(TAG, "extractFromIntent: deserialize error:", e);
        }
    }

    private void updateToolBarVisibility() {
        // The pending hide is cancelled first, so an earlier timer cannot hide a toolbar that is
        // being shown again.
        removeHideToolCallBack();
        if (mToolbarLayout != null) {
            updateToolBarVisibility(mToolbarLayout.getVisibility() == View.GONE);
        }
    }

    /**
     * true shows the toolbar with the delayed hide; false hides it immediately.
     */
    private void updateToolBarVisibility(boolean isHasAnimate) {
        if (isHasAnimate) {
            showToolDelayed();
        } else {
            updateToolBarVisibility(View.GONE);
        }
    }

    /**
     * 设置是否延迟隐藏导航栏
     *
     * @param flag false为不延迟
     */
    public void setHideToolDelay(boolean flag) {
        // Affects only later posts. A hide already queued still runs unless it is removed.
        this.mIsHideToolDelay = flag;
    }

    /**
     * 设置媒体保存的相对路径
     *
     * @param mediaSaveRelativePath 相对路径
     */
    public void setMediaSaveRelativePath(@NonNull String mediaSaveRelativePath) {
        // The same relative path is passed to FileUtils.saveMedia and getSavedGalleryPath by both
        // save methods.
        this.mMediaSaveRelativePath = mediaSaveRelativePath;
    }

    public void showToolDelayed() {
        updateToolBarVisibility(View.VISIBLE);
        if (mIsHideToolDelay) {
            // Posts the auto-hide 5000 ms after showing the toolbar, but only while the delay flag
            // is set.
            mHandler.postDelayed(hideToolRunnable, 5000L);
        }
    }

    private static void hideNavigationBarOf(boolean visible, Window window) {
        View decorView = window.getDecorView();
        int flagUiVisibility = decorView.getSystemUiVisibility();
        // true ORs in hide-navigation and immersive. false clears only hide-navigation, so the
        // immersive bit stays set.
        if (visible) {
            flagUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        } else {
            flagUiVisibility &= ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        decorView.setSystemUiVisibility(flagUiVisibility);
    }

    /**
     * Collects every media id containing originId, skipping entries with null ids, and asks the
     * pager to delete them. When nothing matches, an empty list is passed.
     */
    private void refreshViewPager(String originId) {
        List<String> enlargementIds = new ArrayList<>();
        for (MediaEntity entity : mPhotos) {
            if (entity.getMediaId() == null || !entity.getMediaId().contains(originId)) {
                continue;
            }
            enlargementIds.add(entity.getMediaId());
        }
        mViewPager.deleteMedia(enlargementIds);
    }

    /**
     * Removes the send-to-friends action and item by equality from both lists together, so they
     * stay index-aligned. It does nothing when the pair is unset or either list is empty.
     */
    public void removeSendToFriendItem() {
        if (mSendToFriendItem != null) {
            if (CollectionHelper.isEmpty(mCurActionList) || CollectionHelper.isEmpty(mCurItemsList)) {
                return;
            }
            mCurActionList.remove(mSendToFriendItem.second);
            mCurItemsList.remove(mSendToFriendItem.first);
        }
    }

    /**
     * 发送给好友
     *
     * @param mediaEntity mediaEntity
     * @param actionType actionType
     */
    private void sendToFriends(MediaEntity mediaEntity, SendToFriendsAction actionType) {
        // Builds an explicit intent to the action's target activity. The "config" bundle and the
        // intent action are added only when non-empty. The entity is sent as a one-element JSON
        // list under "extra data", and the result comes back under REQUEST_SEND_TO_FRIENDS.
        HaHelper.onEvent("1273");
        Intent intent = new Intent();
        intent.setClassName(mContext, actionType.getNextActivityName());
        if (!TextUtils.isEmpty(actionType.getBundleData())) {
            Bundle bundle = new Bundle();
            bundle.putString("config", actionType.getBundleData());
            intent.putExtras(bundle);
        }

        if (!TextUtils.isEmpty(actionType.getActionType())) {
            intent.setAction(actionType.getActionType());
        }
        intent.putExtra("extra data", JsonUtils.toJson(Collections.singletonList(mediaEntity)));
        ActivityHelper.startActivityForResult(this, intent, REQUEST_SEND_TO_FRIENDS);
    }

    /**
     * For the original path, one that is not a valid local path gets the current file copied to a
     * temp name; a valid one is used as is. For the thumbnail, an invalid local path receives the
     * current thumbnail bytes and is adopted only if that write succeeds.
     */
    private void updateStorySendMediaEntity(MediaEntity mediaEntity) {
        Optional.ofNullable(mediaEntity.getStoryOriginalPath()).ifPresent(path -> {
            if (!CommonUtils.isValidLocalPath(path)) {
                copyPathToCacheTemp(mediaEntity, path);
            } else {
                mediaEntity.setPath(path);
            }
        });
        Optional.ofNullable(mediaEntity.getStoryOriginalThumbPath()).ifPresent(path -> {
            if (!CommonUtils.isValidLocalPath(path)) {
                byte[] bytes = FileUtils.image2Bytes(mediaEntity.getThumbPath());
                if (FileUtils.safeFileSave(path, bytes)) {
                    mediaEntity.setThumbPath(path);
                }
            } else {
                mediaEntity.setThumbPath(path);
            }
        });
    }
}
