/*
 * Shows a chat message's images, videos and stickers in a swipeable preview pager, with toolbar
 * buttons for cancel, save, settings and "show more", a long-press action dialog, and entry points
 * to an image editor and a video editor. Edits, replies and forwards go back to the calling
 * activity through result intents; other modules are reached through EventBus events. A long-press
 * builds the dialog items from the config, adds a QR-code item when the picture holds one, and may
 * first ask over EventBus whether the media can be forwarded, with a delayed handler message as
 * the fallback. When the total media count is large, paging near either end of the loaded window
 * posts a partial query, and the results are merged into the pager.
 */
package com.huawei.preview.drag.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.hiuikit.permission.PermissionsUtil;
import com.huawei.hiuikit.utils.EmoticonHelperWrapper;
import com.huawei.hiuikit.utils.NavigationBarUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.mediaeditor.listener.PetalEditorListener;
import com.huawei.mediaeditor.util.GalleryDataUtil;
import com.huawei.mediaeditor.widget.GalleryEditsCapabilityWidget;
import com.huawei.mediaeditor.widget.PetalEditorWidget;
import com.huawei.mediaeffect.util.MsgSharedPreferencesUtils;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.browse.MediaBrowserDialogFragment;
import com.huawei.mediaselector.widget.MediaEditTextView;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.preview.action.Action;
import com.huawei.preview.action.AddStickerAction;
import com.huawei.preview.action.JumpBackWithResultAction;
import com.huawei.preview.action.JumpToAction;
import com.huawei.preview.action.QrCodeAction;
import com.huawei.preview.action.SaveAction;
import com.huawei.preview.action.SendToFriendsAction;
import com.huawei.preview.drag.bean.DownloadResult;
import com.huawei.preview.drag.config.DragPreviewConfig;
import com.huawei.preview.drag.config.MessageDragPreviewConfig;
import com.huawei.preview.event.FullImageClickEvent;
import com.huawei.preview.event.MediaQueryEvent;
import com.huawei.preview.event.MediaQueryResultEvent;
import com.huawei.preview.event.SendToFriendStateReqEvent;
import com.huawei.preview.event.SendToFriendStateRspEvent;
import com.huawei.preview.video.controller.MediaController;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.PreviewUtils;
import com.huawei.utils.VideoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Needs a MessageDragPreviewConfig; onCreate finishes the activity when the config is of any other
 * type. mPhotos, mViewPager, mHandler, mCurrentPos and the dialog item lists are inherited, and
 * this class reads and rebuilds them.
 */
public class MessageDragPreviewFragment extends BaseDragPreviewFragment {
    private static final String TAG = MessageDragPreviewFragment.class.getSimpleName();

    // 查询转发状态及编辑结果处理的延时时间
    private static final long TIME_PERIOD = 300;

    // 更新转发到好友的状态
    private static final int UPDATE_SEND_TO_FRIEND_STATE = 0;

    // 编辑请求码
    private static final int EDIT_REQUEST = 4000;

    // 编辑后分享到好友的请求码
    private static final int EDIT_SHARE_TO_FRIENDS = 5000;

    // 间隔时间
    private static final int SPACE_TIME = 500;

    // 分段查询的最低媒体数量
    private static final int PARTIAL_MIN_LENGTH = 100;

    // 部分查询视图切换距离阈值
    private static final int QUERY_THRESHOLD_LENGTH = 25;

    // show more 按钮点击后的回调
    private static final int REQUEST_SHOW_MORE = 2000;

    /**
     * Target activity for the QR-code dialog action; the scan result is passed to it as JSON.
     */
    private static final String SCAN_DEFINED_ACTIVITY_CLASS_NAME = "com.huawei.scanner.scan.ImageScanDefinedActivity";

    /**
     * Decides which arrives first, the send-state response or the timeout message; compareAndSet
     * lets only that one show the dialog. showDialogForce resets it to false each time it posts a
     * query.
     */
    private AtomicBoolean isSendToFriendStateRefreshed = new AtomicBoolean(false);

    private MessageDragPreviewConfig mConfig;

    private ImageView mCancelBtn;

    private ImageView mSettingBtn;

    private ImageView mShowMoreBtn;

    private ImageView mSaveBtn;

    private View videoTools;

    private View mediaController;

    /**
     * Set in changeMediaType and read in updateToolBarVisibility, which shows the navigation bar
     * only for videos.
     */
    private boolean mIsCurrentVideo = false;

    /**
     * Set when a save tap has to start a download first; onDownloadComplete then clicks save again
     * once and clears it.
     */
    private boolean mIsNeedAutoDownload = false;

    /**
     * The original paddings are captured once in initTool, so adjustToolBarMargin adds the nav-bar
     * height to fixed values and padding does not grow on every display change.
     */
    private int paddingEnd;

    private int paddingStart;

    private int paddingTop;

    private int paddingBottom;

    /**
     * Original media-controller paddings, used by adjustSeekBarMargin in the same way as the tool
     * paddings.
     */
    private int seekbarpaddingEnd;

    private int seekbarpaddingStart;

    private int seekbarpaddingTop;

    private int seekbarpaddingBottom;

    /**
     * Registered in initTool and unregistered in onDestroyView; on every display change it
     * reapplies both paddings.
     */
    private DisplayManager.DisplayListener mDisplayListener;

    /**
     * Attached to the media controller in initMediaController; it returns true for non-null input,
     * so touches on the controller stop there.
     */
    private View.OnTouchListener mTouchListener = new MediaControllerTouchListener();

    private LinearLayout mLinearLayoutShadowBg;

    // 防抖
    private long lastHandleLongClickTime = 0;

    /**
     * Created in checkIsSupportPetalEditor; its content observer must be unregistered in
     * onDestroyView.
     */
    private PetalEditorWidget mPetalEditorWidget;

    /**
     * The save button clicks this programmatically when the current media must be downloaded
     * before it can be saved.
     */
    private HwButton mFullImageButton;

    /**
     * Returned by getDownloadFullImageContentView; it stays unset until initFullImageButton has
     * run.
     */
    private View mFullImageContent;

    // 判断是否支持画廊图片编辑
    private Boolean mIsSupportGalleryEdit;

    /**
     * The edit entry view; its callbacks are wired in setSelectClickEvent, and changeMediaType
     * hides it in save-only mode.
     */
    private MediaEditTextView mSelectEdit;

    /**
     * Receives callbacks from mPetalEditorWidget: the edited file's url, and whether the editor is
     * available.
     */
    private PetalEditorListener mPetalEditorListener = new PetalEditorListener() {

        @Override
        public void resultFromPetalEditor(String url) {
            // The edited url is attached to the entity on the current page and written to the
            // media store asynchronously.
            CollectionHelper.getValueFromList(mPhotos, mViewPager.getCurrentPos()).ifPresent(
                    mediaEntity -> {
                        // 保存画廊图片到多媒体数据库
                        GalleryDataUtil.asyncDataToGallery(mediaEntity, url);
                    });
            // The dialog is shown TIME_PERIOD ms later, and only if the activity still exists and
            // its decor view is visible; otherwise the chain yields nothing and no dialog appears.
            mHandler.postDelayed(() -> Optional.ofNullable(getActivity())
                            .map(Activity::getWindow)
                            .map(Window::getDecorView)
                            .map(View::getVisibility)
                            .ifPresent(visibility -> {
                                if (visibility == View.VISIBLE) {
                                    MediaBrowserDialogFragment fragment = MediaBrowserDialogFragment.newInstance(
                                            2, url, true,
                                            new MediaBrowserDialogFragment.MediaBrowserDialogCallback() {
                                                @Override
                                                public void replyMsg(String localPath) {
                                                    // A reply wraps the edited file as a single mp4
                                                    // entity through getVideo, then sendData returns it
                                                    // and finishes the activity.
                                                    sendData(getActivity(), getVideo(localPath));
                                                }

                                                @Override
                                                public void sendToFriend(Intent intent) {
                                                    // Started with EDIT_SHARE_TO_FRIENDS so that
                                                    // onActivityResult shows the "sent" toast on
                                                    // success.
                                                    ActivityHelper.startActivityForResult(MessageDragPreviewFragment.this,
                                                            intent, EDIT_SHARE_TO_FRIENDS);
                                                }
                                            });
                                    // mConfig is null when onCreate got a non-message config, so
                                    // the reply flag is left at the dialog's default.
                                    if (mConfig != null) {
                                        fragment.isNeedReplyAction(mConfig.isNeedReplyAction());
                                    }
                                    fragment.showDialog(getActivity().getSupportFragmentManager());
                                }
                            }),
                            TIME_PERIOD);
        }

        // The edit control on the media controller is turned on only when the current page is a
        // video and the config is not in stealth mode. The flag is also saved to preferences,
        // where changeMediaType reads it for later pages.
        @Override
        public void isSupportPetalEditor(boolean isEnable) {
            CollectionHelper.getValueFromList(mPhotos,
                    mViewPager.getCurrentPos()).ifPresent(
                    uri -> {
                        if (uri.isVideo() && mMediaController != null) {
                            mMediaController.showEdit(mConfig != null && !mConfig.isStealthMode() && isEnable, true);
                        }
                    });
            MsgSharedPreferencesUtils.setIsSupportPetalEditor(AppHolder.getInstance().getContext(), isEnable);
        }
    };

    private boolean isIdentifyQrCode;

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Any other message type goes to the base handler.
        if (msg.what != UPDATE_SEND_TO_FRIEND_STATE) {
            return super.handleMessage(msg);
        }
        // unlock if getting the send state timeout
        LogUtils.warn(TAG, "handleMessage: query send to friend timeout");
        // If the response event already claimed the flag, the dialog was already shown and the
        // timeout does nothing.
        if (!isSendToFriendStateRefreshed.compareAndSet(false, true)) {
            LogUtils.warn(TAG, "handleMessage: already show dialog");
            return false;
        }
        MediaEntity mediaEntity = CollectionHelper.getValueFromList(mPhotos, mViewPager.getCurrentPos()).orElse(null);
        if (mediaEntity == null) {
            LogUtils.error(TAG, "handleMessage: invalid media");
            return false;
        }
        // Passing true makes a still-unknown state (2) drop the send-to-friend item instead of
        // querying again, so the timeout cannot loop.
        showDialogForce(true, mediaEntity);
        return true;
    }

    @Override
    public View initRootView(@NonNull LayoutInflater inflater, ViewGroup container) {
        // Inflates the message-preview layout; initTool must run here because every button field
        // is assigned in it.
        View view = inflater.inflate(R.layout.ms_drag_normal_message_fragment, container, false);
        initTool(view);
        return view;
    }

    /**
     * Total count reported by MediaQueryResultEvent. It stays 0 until the first result arrives, so
     * partial queries are skipped until then.
     */
    private int mMediaCount;

    /**
     * Swipe direction of the latest page change; onMediaQueryEnd reuses it to tell addData which
     * end to extend.
     */
    private boolean isScrollToRight;

    /**
     * Set when addData inserts pages. The next onPageSelected clears it and returns early, so a
     * position shift caused by the insertion does not post another query.
     */
    private boolean isChangePos;

    private void handleEditResult(int requestCode, int resultCode, Intent data) {
        // onActivityResult calls this for every result; the widget decides from the request code,
        // result code and data whether the result came from the gallery editor, and only a valid
        // image url goes on.
        String editUrl = GalleryEditsCapabilityWidget.getInstance().getGalleryEditUrl(requestCode, resultCode, data);
        if (FileUtils.isValidImg(editUrl)) {
            CollectionHelper.getValueFromList(mPhotos, mViewPager.getCurrentPos()).ifPresent(
                    mediaEntity -> {
                        // 保存画廊编辑图片到多媒体数据库
                        GalleryDataUtil.asyncDataToGallery(mediaEntity, editUrl);
                    });
            // The current entity is updated first, then the reply/forward dialog for the edited
            // image is shown.
            handleImageEditResult(editUrl);
        }
    }

    private void handleImageEditResult(String editUrl) {
        if (getActivity() != null) {
            // The callback's replyMsg ignores its localPath argument and replies with editUrl,
            // flagged as edited, so getImage reads the dimensions from the new file.
            MediaBrowserDialogFragment fragment =
                    MediaBrowserDialogFragment.newInstance(2, editUrl, false,
                    new MediaBrowserDialogFragment.MediaBrowserDialogCallback() {
                        @Override
                        public void replyMsg(String localPath) {
                            replyImageMsg(getActivity(), editUrl, "IMAGE", true);
                        }

                        @Override
                        public void sendToFriend(Intent intent) {
                            ActivityHelper.startActivityForResult(MessageDragPreviewFragment.this, intent,
                                    EDIT_SHARE_TO_FRIENDS);
                        }
                    });
            if (mConfig != null) {
                fragment.isNeedReplyAction(mConfig.isNeedReplyAction());
            }
            fragment.showDialog(getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The media controller's bottom margin is recomputed before the base class handles the
        // configuration change.
        updateBottomMargin();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getConfig's result decides the mode. A non-message config finishes the activity and
        // leaves mConfig null.
        DragPreviewConfig config = getConfig();
        if (config instanceof MessageDragPreviewConfig) {
            mConfig = (MessageDragPreviewConfig) config;
        } else {
            ActivityHelper.finishActivityNotAnimate(getActivity());
        }
        if (getActivity() != null) {
            // A MediaBrowserDialogFragment found under this tag is dismissed, so a dialog from an
            // earlier instance does not stay open.
            Fragment fragment =
                    getActivity().getSupportFragmentManager().findFragmentByTag("MediaBrowserDialogFragment");
            if (fragment instanceof MediaBrowserDialogFragment) {
                MediaBrowserDialogFragment mediaBrowserDialogFragment = (MediaBrowserDialogFragment) fragment;
                mediaBrowserDialogFragment.dismiss();
                getActivity().getSupportFragmentManager().beginTransaction().remove(mediaBrowserDialogFragment);
            }
        }
        // Posts the first query (first flag true) for the current file; its result sets
        // mMediaCount, which turns partial paging on or off.
        CollectionHelper.getValueFromList(mPhotos, mCurrentPos).ifPresent(
                mediaEntity -> {
                    EventBus.getDefault().post(new MediaQueryEvent(true, false, mediaEntity.getFileUrl()));
                });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The base view is created first; the petal editor check then registers its observer and
        // reports through mPetalEditorListener.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        checkIsSupportPetalEditor();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Removes the display listener and the content observer registered during view setup, so
        // neither fires after the view is gone.
        Object service = mContext.getSystemService(Context.DISPLAY_SERVICE);
        if (service instanceof DisplayManager) {
            DisplayManager displayManager = (DisplayManager) service;
            if (mDisplayListener != null) {
                displayManager.unregisterDisplayListener(mDisplayListener);
            }
        }
        if (mPetalEditorWidget != null) {
            mPetalEditorWidget.unregisterContentObserver();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // handleEditResult runs before the RESULT_OK check and applies its own validation to every
        // result.
        LogUtils.info(TAG, "onActivityResult: requestCode" + requestCode + ",resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        handleEditResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SHOW_MORE:
                if (data != null) {
                    // "delete all" closes the preview. Otherwise the selected ids are removed from
                    // the pager, and the preview closes if no pages remain (size <= 0).
                    if (IntentHelper.getBooleanExtra(data, "delete all", false)) {
                        ActivityHelper.finishActivityNotAnimate(getActivity());
                    } else {
                        ArrayList<String> array = IntentHelper.getStringArrayListExtra(data, "selected media");
                        int size = mViewPager.deleteMedia(array);
                        if (size <= 0) {
                            ActivityHelper.finishActivityNotAnimate(getActivity());
                        }
                    }
                }
                break;
            // Both request codes share the "sent" toast.
            case EDIT_SHARE_TO_FRIENDS:
            case 3000:
                HiToast.makeHiText(mContext, mContext.getResources().getString(R.string.ms_toast_sent), 0).show();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickEvent(FullImageClickEvent event) {
        // Action 1 acts as back, action 2 opens the long-press dialog, and any other value is only
        // logged.
        if (event == null) {
            LogUtils.error(TAG, "onClickEvent error");
            return;
        }
        int action = event.getClickEvent();
        LogUtils.info(TAG, "onClickEvent :" + action);
        if (action == 1) {
            onBackPressed();
        } else if (action == 2) {
            handleLongClickDialog();
        }
    }

    @Override
    public boolean handleLongClickDialog() {
        // Returning false reports the long press as not handled when there are no dialog actions
        // or only saving is allowed.
        if (CollectionHelper.isEmpty(mConfig.getDialogActions())) {
            return false;
        }
        if (mConfig.isSaveActionOnly()) {
            return false;
        }
        // 两次触发间隔过短时不再弹出
        if (Math.abs(System.currentTimeMillis() - lastHandleLongClickTime) < SPACE_TIME) {
            LogUtils.warn(TAG, "handleLongClickDialog time not match, return");
            return true;
        }
        lastHandleLongClickTime = System.currentTimeMillis();
        MediaEntity mediaEntity = CollectionHelper.getValueFromList(mPhotos, mViewPager.getCurrentPos()).orElse(null);
        if (mediaEntity == null) {
            LogUtils.error(TAG, "show: invalid media");
            return true;
        }
        // The two branches differ only in the save tag: true tells the save button to start the
        // download before saving.
        if (PreviewUtils.isDownload(mediaEntity)) {
            LogUtils.error(TAG, "not perform click");
            mSaveBtn.setTag(R.id.save, true);
            prepareLongClickItem(mediaEntity);
            showDialogForce(false, mediaEntity);
            return true;
        }
        mSaveBtn.setTag(R.id.save, false);
        LogUtils.info(TAG, "handleLongClickDialog: mediaEntity:" + mediaEntity);
        // Item lists must be rebuilt and QR-scanned before showDialogForce, because the dialog
        // reads mCurItemsList and mCurActionList.
        prepareLongClickItem(mediaEntity);
        // 探测用户是否转发真实图/视频给好友
        showDialogForce(false, mediaEntity);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(SendToFriendStateRspEvent event) {
        LogUtils.info(TAG, "onGetMessage: event:" + event);
        if (!isSendToFriendStateRefreshed.compareAndSet(false, true)) {
            LogUtils.info(TAG, "onGetMessage: time out:");
            return;
        }
        // The pending timeout is cancelled; the `this` token matches the object passed to
        // obtainMessage.
        mHandler.removeMessages(UPDATE_SEND_TO_FRIEND_STATE, this);
        if (event == null) {
            LogUtils.warn(TAG, "onGetMessage SendToFriendStateRspEvent: null");
            return;
        }
        MediaEntity mediaEntity = CollectionHelper.getValueFromList(mPhotos, mViewPager.getCurrentPos()).orElse(null);
        if (mediaEntity == null) {
            LogUtils.error(TAG, "onGetMessage: invalid media");
            return;
        }
        // A response for another media id leaves the state unchanged, but the dialog is still
        // shown, using the current state with isTimeout true.
        if (!Objects.equals(mediaEntity.getMediaId(), event.getMediaId())) {
            LogUtils.error(TAG, "onGetMessage: media id invalid");
        } else {
            mediaEntity.setSendToFriendState(event.getState());
        }
        showDialogForce(true, mediaEntity);
    }

    private void showDialogForce(boolean isTimeout, MediaEntity mediaEntity) {
        // State 0 keeps every item and state 1 drops the send-to-friend item. State 2 queries
        // first, or drops the item when called after a timeout or a response. Trace: state 2,
        // isTimeout false, so the request is posted; 300 ms later handleMessage claims the flag
        // and calls back with true, and the dialog appears without the item. Other values show
        // nothing.
        switch (mediaEntity.getSendToFriendState()) {
            case 0:
                showDialog(mediaEntity, mSaveBtn);
                break;
            case 1:
                removeSendToFriendItem();
                showDialog(mediaEntity, mSaveBtn);
                break;
            case 2:
                if (isTimeout) {
                    removeSendToFriendItem();
                    showDialog(mediaEntity, mSaveBtn);
                } else {
                    // query the send state; the delayed message shows the dialog if no response arrives in time
                    mHandler.removeMessages(UPDATE_SEND_TO_FRIEND_STATE, this);
                    // Reset before posting, so that the response or the timeout can claim the flag
                    // for this query.
                    isSendToFriendStateRefreshed.set(false);
                    EventBus.getDefault().post(new SendToFriendStateReqEvent(mediaEntity.getMediaId()));
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(UPDATE_SEND_TO_FRIEND_STATE, this), TIME_PERIOD);
                }
                break;
            default:
                break;
        }
    }

    private void identifyQrCode(MediaEntity mediaEntity) {
        // isIdentifyQrCode is reset by refreshLongClickItems, so the scan runs at most once per
        // item rebuild. Expired media mark the scan as done without decoding.
        LogUtils.info(TAG, "identifyQrCode: isIdentifyQrCode:" + isIdentifyQrCode);
        if (mediaEntity.isExpire() || isIdentifyQrCode) {
            LogUtils.warn(TAG, "identifyQrCode: isIdentifyQrCode is true or media is expire");
            isIdentifyQrCode = true;
            return;
        }
        isIdentifyQrCode = true;
        Bitmap bitmap;
        // The full-size file is tried first and the thumbnail second; decoding and scanning run on
        // the calling thread.
        if (CommonUtils.isValidImg(mediaEntity.getPath())) {
            bitmap = BitmapFactory.decodeFile(mediaEntity.getPath());
        } else if (CommonUtils.isValidImg(mediaEntity.getThumbPath())) {
            bitmap = BitmapFactory.decodeFile(mediaEntity.getThumbPath());
        } else {
            LogUtils.info(TAG, "identifyQrCode: path or thumb path is not vaild img");
            bitmap = null;
        }
        if (bitmap == null) {
            LogUtils.warn(TAG, "identifyQrCode: bitmap is null");
            return;
        }
        HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(mContext, bitmap, new HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE)
                .setPhotoMode(true)
                .create());
        // Guards against a failed scan and against item lists that were never built.
        if (hmsScans == null || mCurItemsList == null) {
            return;
        }
        // Only the first scan result is used. Its item is appended after the config actions, so it
        // appears last in the dialog.
        if (hmsScans.length > 0 && !TextUtils.isEmpty(hmsScans[0].originalValue)) {
            CharSequence qrCodeName = mContext.getResources().getString(R.string.ms_scan_photo_qr_code_normal);
            mCurItemsList.add(qrCodeName);
            mCurActionList.add(new QrCodeAction(hmsScans[0]));
        }
    }

    private void updateToolViewVisibility(MediaEntity mediaEntity) {
        // Without dialog actions only the cancel button is managed: it is visible for videos and
        // hidden for images.
        if (!CollectionHelper.isEmpty(mConfig.getDialogActions())) {
            LogUtils.debug("isExpire:"
                    + PreviewUtils.isExpireOrHasDownloaded(mediaEntity)
                    + ",isValidLocalPath:" + !CommonUtils.isValidLocalPath(mediaEntity.getPath()));
            // Save is hidden when the media is expired or downloaded and also has no valid local
            // file; otherwise it is visible.
            mSaveBtn.setVisibility(
                    PreviewUtils.isExpireOrHasDownloaded(mediaEntity)
                            && !CommonUtils.isValidLocalPath(mediaEntity.getPath()) ? View.GONE : View.VISIBLE);

            // The save tag mirrors PreviewUtils.isDownload; the save click handler reads it to
            // decide whether to download first.
            if (PreviewUtils.isDownload(mediaEntity)) {
                mSaveBtn.setTag(R.id.save, true);
            } else {
                mSaveBtn.setTag(R.id.save, false);
            }

            // Show-more is hidden when no show-more action is configured or the current page is a
            // sticker.
            mShowMoreBtn.setVisibility(
                    (mConfig.getShowMoreAction() == null
                            || mViewPager.isSticker(mViewPager.getCurrentPos())) ? View.GONE : View.VISIBLE);

            mSaveBtn.setContentDescription(getSaveHint());
            mCancelBtn.setVisibility(View.VISIBLE);
            // The settings button uses the same rule as save.
            mSettingBtn.setVisibility(
                    PreviewUtils.isExpireOrHasDownloaded(mediaEntity)
                            && !CommonUtils.isValidLocalPath(
                            mediaEntity.getPath()) ? View.GONE : View.VISIBLE);
        } else if (mediaEntity.isVideo()) {
            mCancelBtn.setVisibility(View.VISIBLE);
        } else {
            mCancelBtn.setVisibility(View.GONE);
        }
    }

    private void updateNavBarVisibility(boolean isVideo) {
        // Videos keep the navigation bar visible and images hide it; updateToolBarVisibility also
        // passes false while the toolbar is hidden.
        if (isVideo) {
            hideNavigationBar(false);
        } else {
            hideNavigationBar(true);
        }
    }

    private void prepareLongClickItem(MediaEntity mediaEntity) {
        // Order matters: refreshLongClickItems resets the lists and the QR flag, and
        // identifyQrCode then appends to those new lists.
        refreshLongClickItems(mediaEntity);
        identifyQrCode(mediaEntity);
    }

    private void refreshLongClickItems(MediaEntity mediaEntity) {
        // Builds the dialog items in order: "add sticker" first for stickers, then each configured
        // action in the map's iteration order.
        List<CharSequence> items = new ArrayList<>();
        List<Action> actions = new ArrayList<>();
        mCurItemsList = new ArrayList<>();
        mCurActionList = new ArrayList<>();
        isIdentifyQrCode = false;
        Map<String, Action> dialogActions = mConfig.getDialogActions();
        if (mediaEntity.isSticker()) {
            items.add(mContext.getResources().getString(R.string.im_chat_floating_menu_add_sticker));
            actions.add(new AddStickerAction());
        }
        if (dialogActions != null && dialogActions.size() > 0) {
            for (Map.Entry<String, Action> entry : dialogActions.entrySet()) {
                String key = entry.getKey();
                Action value = dialogActions.get(key);
                // A save action is listed under the save hint text instead of its map key.
                if (value instanceof SaveAction) {
                    key = getSaveHint();
                }
                // The send-to-friend entry is remembered so removeSendToFriendItem can drop it
                // when forwarding is not possible.
                if (value instanceof SendToFriendsAction) {
                    mSendToFriendItem = new Pair<>(key, value);
                }
                items.add(key);
                actions.add(value);
            }
        }
        mCurActionList = actions;
        mCurItemsList = items;
    }

    private void initTool(@NonNull View view) {
        // Must run after onCreate has set mConfig, because the init methods below read it.
        mToolbarLayout = view.findViewById(R.id.message_toolbar);
        videoTools = view.findViewById(R.id.id_vid_tool);
        mLinearLayoutShadowBg = (LinearLayout) mToolbarLayout.findViewById(R.id.ms_media_controller_gradation_bg);
        mediaController = view.findViewById(R.id.media_controller);
        mSelectEdit = (MediaEditTextView) view.findViewById(R.id.select_edit);
        // The paddings are captured before any display change can alter them.
        paddingEnd = videoTools.getPaddingEnd();
        paddingStart = videoTools.getPaddingStart();
        paddingTop = videoTools.getPaddingTop();
        paddingBottom = videoTools.getPaddingBottom();
        seekbarpaddingEnd = mediaController.getPaddingEnd();
        seekbarpaddingStart = mediaController.getPaddingStart();
        seekbarpaddingTop = mediaController.getPaddingTop();
        seekbarpaddingBottom = mediaController.getPaddingBottom();
        initCancel(view);
        initSave(view);
        initShowMore(view);
        initSettings(view);
        initMediaController(view);
        initFullImageButton(view);
        // Only display changes matter. Rotation or nav-bar changes reapply the padding on both
        // bars.
        mDisplayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
            }

            @Override
            public void onDisplayChanged(int displayId) {
                adjustToolBarMargin(videoTools);
                adjustSeekBarMargin(mediaController);
            }

            @Override
            public void onDisplayRemoved(int displayId) {
            }
        };
        Object service = mContext.getSystemService(Context.DISPLAY_SERVICE);
        // 显示变化时动态调整间隙
        if (service instanceof DisplayManager) {
            ((DisplayManager) service).registerDisplayListener(mDisplayListener, new Handler());
        }
        setSelectClickEvent();
        // 初始化底部阴影背景高度
        setLinearLayoutShadowBgHeight();
    }

    /**
     * Example: rotation 90 with a 120 px three-button nav bar gives an end padding of the original
     * value plus 120. With gesture navigation, a hidden bar, or rotation 0 or 180, the original
     * paddings are restored.
     */
    private void adjustToolBarMargin(View videoTools) {
        // 0: 默认 1:旋转 90 2:旋转 180  3:旋转 270
        int rotation = AppUtils.getDisplayRotate(getActivity());
        // 导航栏高度
        int navBarHeight = AppUtils.getNavigationHeight(getActivity(), AppUtils.isLandscape(getActivity()));
        // 是否隐藏了导航栏
        boolean isHiddenNavigationBar = AppUtils.isHiddenNavBar(getActivity());
        // 系统为手势导航或隐藏导航栏时，不需要动态设置导航栏高度间隙
        if (AppUtils.isGestureNav(getActivity()) || isHiddenNavigationBar) {
            navBarHeight = 0;
        }
        // 旋转屏幕时为导航栏高度留出间隙
        if (rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_90) {
            videoTools.setPadding(paddingStart, paddingTop, paddingEnd + navBarHeight, paddingBottom);
        } else {
            videoTools.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
        }
    }

    /**
     * Same rule as adjustToolBarMargin, applied to the media controller's captured paddings.
     */
    private void adjustSeekBarMargin(View mediaController) {
        // 0: 默认 1:旋转 90 2:旋转 180  3:旋转 270
        int rotation = AppUtils.getDisplayRotate(getActivity());
        // 导航栏高度
        int navBarHeight = AppUtils.getNavigationHeight(getActivity(), AppUtils.isLandscape(getActivity()));
        // 是否隐藏了导航栏
        boolean isHiddenNavigationBar = AppUtils.isHiddenNavBar(getActivity());
        // 系统为手势导航或隐藏导航栏时，不需要动态设置导航栏高度间隙
        if (AppUtils.isGestureNav(getActivity()) || isHiddenNavigationBar) {
            navBarHeight = 0;
        }
        // 旋转屏幕时为导航栏高度留出间隙
        if (rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_90) {
            mediaController.setPadding(
                    seekbarpaddingStart, seekbarpaddingTop, seekbarpaddingEnd + navBarHeight, seekbarpaddingBottom);
        } else {
            mediaController.setPadding(
                    seekbarpaddingStart, seekbarpaddingTop, seekbarpaddingEnd, seekbarpaddingBottom);
        }
    }

    private void initCancel(View view) {
        mCancelBtn = view.findViewById(R.id.cancel);
        // Cancel behaves like the back key.
        mCancelBtn.setOnClickListener(v -> {
            onBackPressed();
        });
    }

    private void initSettings(View view) {
        mSettingBtn = view.findViewById(R.id.setting);
        // With no dialog actions there is nothing to show, so the button is hidden and gets no
        // listener.
        if (CollectionHelper.isEmpty(mConfig.getDialogActions())) {
            mSettingBtn.setVisibility(View.GONE);
        } else {
            // Repeated rapid clicks go to onDuplicateClick, which only logs.
            mSettingBtn.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View v) {
                    handleLongClickDialog();
                }
                @Override
                public void onDuplicateClick() {
                    LogUtils.info(TAG, "mSettingBtn: onDuplicateClick");
                }
            });
        }
    }

    private void initShowMore(View view) {
        mShowMoreBtn = view.findViewById(R.id.show_more);
        // With no show-more action the button is hidden; a configured action of a type other than
        // JumpToAction gets no click listener.
        if (mConfig.getShowMoreAction() == null) {
            mShowMoreBtn.setVisibility(View.GONE);
            return;
        }
        Action showMore = mConfig.getShowMoreAction();
        if (showMore instanceof JumpToAction) {
            JumpToAction jumpToAction = (JumpToAction) showMore;
            mShowMoreBtn.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View v) {
                    if (TextUtils.isEmpty(jumpToAction.getNextActivityName())) {
                        LogUtils.error(TAG, "onNormalClick: empty activity");
                        return;
                    }
                    // The target activity gets the action's bundle data under "config", and its
                    // result comes back as REQUEST_SHOW_MORE.
                    Intent intent = new Intent();
                    intent.setClassName(mContext, jumpToAction.getNextActivityName());
                    Bundle bundle = new Bundle();
                    bundle.putString("config", jumpToAction.getBundleData());
                    intent.putExtras(bundle);
                    ActivityHelper.startActivityForResult(MessageDragPreviewFragment.this, intent,
                            REQUEST_SHOW_MORE);
                }
                @Override
                public void onDuplicateClick() {

                }
            });
        }
    }

    private void initSave(View view) {
        mSaveBtn = view.findViewById(R.id.save);
        // The save button works only when dialog actions exist; otherwise it is hidden and has no
        // listener.
        if (CollectionHelper.isEmpty(mConfig.getDialogActions())) {
            mSaveBtn.setVisibility(View.GONE);
        } else {
            mSaveBtn.setOnClickListener(v -> {
                LogUtils.debug(TAG, "saveBtn setOnClickListener:");
                Optional<MediaEntity> ele = CollectionHelper.getValueFromList(mPhotos, mViewPager.getCurrentPos());
                if (!ele.isPresent()) {
                    return;
                }
                MediaEntity uri = ele.get();
                boolean isNeed = false;
                // Trace: tag true means the full-image button is clicked to start the download and
                // the auto flag is set. After a successful download, onDownloadComplete clicks
                // save again. With the tag false, checkPermissionAndSave runs directly.
                if (mSaveBtn.getTag(R.id.save) != null) {
                    if (mSaveBtn.getTag(R.id.save) instanceof Boolean) {
                        isNeed = (boolean) mSaveBtn.getTag(R.id.save);
                        LogUtils.info(TAG, "isNeed=" + isNeed);
                        if (isNeed) {
                            mFullImageButton.performClick();
                            mIsNeedAutoDownload = true;
                        } else {
                            LogUtils.info(TAG, "isNeed=false");
                        }
                    }
                } else {
                    LogUtils.info(TAG, "getTag=null");
                }
                checkPermissionAndSave(uri, isNeed);
            });
        }
    }

    private void initFullImageButton(View view) {
        // Both views are looked up here; the save flow clicks the button programmatically.
        mFullImageContent = view.findViewById(R.id.download_full_img_content);
        mFullImageButton = view.findViewById(R.id.download_full_img_button);
    }

    private void initMediaController(View view) {
        mMediaController = view.findViewById(R.id.media_controller);
        // The controller consumes its own touches, and this fragment receives its reset-hide-delay
        // callbacks.
        mMediaController.setVisibility(View.VISIBLE);
        mMediaController.setResetHideDelayListener(this);
        mMediaController.setOnTouchListener(mTouchListener);
    }

    private void replyImageMsg(Activity activity, String localPath, String fileType, boolean isEdit) {
        LogUtils.info(TAG, "fileType : " + fileType + " isModified : " + isEdit);
        // Empty path or type aborts without finishing. A type other than "IMAGE" sends an empty
        // list.
        if (TextUtils.isEmpty(localPath) || TextUtils.isEmpty(fileType)) {
            LogUtils.info(TAG, "localPath or fileType is null");
            return;
        }
        List<MediaEntity> medias = new ArrayList<>();
        if (TextUtils.equals(fileType, "IMAGE")) {
            if (isEdit) {
                medias = getImage(localPath);
            } else {
                Optional<MediaEntity> ele = CollectionHelper.getValueFromList(mPhotos, mViewPager.getCurrentPos());
                if (!ele.isPresent()) {
                    return;
                }
                MediaEntity mediaEntity = ele.get();
                // For an unedited image, mime type, media type and size are copied from the
                // current entity, and the path and file size come from localPath.
                MediaEntity media = new MediaEntity.Builder().build();
                media.setMimeType(mediaEntity.getMimeType());
                media.setMediaType(mediaEntity.getMediaType());
                media.setHeight(mediaEntity.getHeight());
                media.setWidth(mediaEntity.getWidth());
                media.setPath(localPath);
                media.setSize(FileUtils.getFileSize(localPath));
                medias.add(media);
            }
        }
        sendData(activity, medias);
    }

    private List<MediaEntity> getImage(String path) {
        MediaEntity media = new MediaEntity.Builder().build();
        media.setMimeType("image/jpeg");
        media.setMediaType(1);
        // The whole image is decoded only to read its width and height; recycle then frees the
        // bitmap memory.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        media.setHeight(height);
        media.setWidth(width);
        media.setPath(path);
        media.setSize(FileUtils.getFileSize(path));
        bitmap.recycle();
        LogUtils.info(TAG, "saveImage media = " + media.toString());
        List<MediaEntity> mediaEntityList = Collections.singletonList(media);
        return mediaEntityList;
    }

    private void sendData(Activity activity, List<MediaEntity> resultMedia) {
        // Nothing is sent when the activity is not active or the list is null. An empty list still
        // returns RESULT_OK with no items.
        if (!ActivityHelper.isActivityActive(activity) || resultMedia == null) {
            LogUtils.info(TAG, "sendData failed");
            return;
        }
        Intent data = new Intent();
        // The caller receives a send flag and one JSON string per entity under "select-item-list".
        data.putExtra("is-send-msg", true);
        ArrayList<String> mediaJson = new ArrayList<>();
        for (MediaEntity mediaEntity : resultMedia) {
            mediaJson.add(JsonUtils.toJson(mediaEntity));
        }
        data.putStringArrayListExtra("select-item-list", mediaJson);
        LogUtils.info(TAG, "sendData checkedUris = " + mediaJson.size());
        activity.setResult(Activity.RESULT_OK, data);
        ActivityHelper.finishActivity(activity);
    }

    private List<MediaEntity> getVideo(String path) {
        int mediaDuration = VideoUtils.getLocalVideoDuration(path);
        MediaEntity media = new MediaEntity.Builder().build();
        media.setPath(path);
        media.setMimeType("video/mp4");
        media.setDuration(mediaDuration);
        media.setMediaType(3);
        // A frame grabbed from the video is saved as the thumbnail; if either step yields nothing,
        // the thumb path stays unset.
        VideoUtils.getThumbNailFromVideo(path).flatMap(CaptureUtils::getImageFromBitmapForStory)
            .ifPresent(media::setThumbPath);
        media.setSize(FileUtils.getFileSize(path));
        LogUtils.info(TAG, "saveVideo media = " + media.toString());
        return Collections.singletonList(media);
    }

    private void handleAddSticker(MediaEntity mediaEntity) {
        // The full file path is preferred, with the thumbnail as fallback; the sticker is added
        // only when one of them is non-empty.
        String path = TextUtils.isEmpty(mediaEntity.getPath()) ? mediaEntity.getThumbPath() : mediaEntity.getPath();
        if (TextUtils.isEmpty(path)) {
            LogUtils.error(TAG, "Invalid image path. Failed to add sticker.");
            return;
        }
        EmoticonHelperWrapper.getInstance().getEmoticonHelper().addSticker(path);
    }

    @Override
    public void implementCustomAction(Action action, MediaEntity mediaEntity) {
        // The result carries "id type" as the video-message flag. Video messages return the
        // entity's message id, and everything else returns the pager's current media id.
        if (action instanceof JumpBackWithResultAction) {
            Intent intent = new Intent();
            intent.putExtra("id type", PreviewUtils.isVideoMsg(mConfig.getPreviewType()));
            if (PreviewUtils.isVideoMsg(mConfig.getPreviewType())) {
                if (mediaEntity == null) {
                    LogUtils.error(TAG, "implementCustomAction isVideoMsg mediaEntity is null");
                    return;
                }
                intent.putExtra("message id", mediaEntity.getMsgId());
            } else {
                intent.putExtra("media id", mViewPager.getCurrentMediaId());
            }
            Activity activity = getActivity();
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK, intent);
                ActivityHelper.finishActivityNotAnimate(activity);
            }
        } else if (action instanceof QrCodeAction) {
            // Opens the scan result activity with the HmsScan as JSON, then closes the preview.
            QrCodeAction qrCodeAction = (QrCodeAction) action;
            Intent intent = new Intent();
            intent.setPackage("com.huawei.meetime");
            intent.setClassName(mContext, SCAN_DEFINED_ACTIVITY_CLASS_NAME);
            intent.putExtra("SCAN_RESULT", JsonUtils.toJson(qrCodeAction.getQrCode()));
            ActivityHelper.startActivity(mContext, intent);
            ActivityHelper.finishActivityNotAnimate(getActivity());
        } else if (action instanceof AddStickerAction) {
            if (mediaEntity == null) {
                LogUtils.error(TAG, "implementCustomAction handleAddSticker mediaEntity is null");
                return;
            }
            handleAddSticker(mediaEntity);
        } else {
            LogUtils.error(TAG, "not support");
        }
    }

    @Override
    public void changeMediaType(MediaEntity mediaEntity, MediaController.MediaPlayerListener mediaPlayerListener) {
        if (mediaEntity == null) {
            return;
        }
        // Called on each page change. The first call uses firstShowDelay, and later ones restart
        // the tool hide timer.
        mIsCurrentVideo = mediaEntity.isVideo();
        if (mIsFirst) {
            mIsFirst = false;
            firstShowDelay();
        } else {
            removeHideToolCallBack();
            showToolDelayed();
        }
        updateToolViewVisibility(mediaEntity);
        updateNavBarVisibility(mediaEntity.isVideo());
        if (mMediaController == null) {
            return;
        }
        if (mediaEntity.isVideo()) {
            // For videos the controller gets the duration and the player listener, and it is
            // hidden when PreviewUtils.isDownload is true.
            mMediaController.setDuration(VideoUtils.getVideoDuration(mediaEntity));
            mMediaController.setMediaControllerListener(mediaPlayerListener);
            if (PreviewUtils.isDownload(mediaEntity)) {
                mMediaController.setVisibility(View.GONE);
            } else {
                mMediaController.setVisibility(View.VISIBLE);
            }
            // Video editing requires a non-stealth config, the petal editor app present, and the
            // support flag saved by isSupportPetalEditor.
            boolean isDisplayPetalEditor = mConfig != null && !mConfig.isStealthMode()
                    && CommonUtils.isPetalEditorAppExist(mContext)
                    && MsgSharedPreferencesUtils.isSupportPetalEditor(mContext);
            mMediaController.showEdit(isDisplayPetalEditor, true);
        } else {
            // The image-edit decision is computed on the first image page and cached in
            // mIsSupportGalleryEdit for the fragment's lifetime.
            boolean isDisplayEdit = mIsSupportGalleryEdit != null ? mIsSupportGalleryEdit
                    : (mConfig != null && !mConfig.isStealthMode() && CommonUtils.isSupportHuaweiGalleryEdit());
            mIsSupportGalleryEdit = new Boolean(isDisplayEdit);
            if (PreviewUtils.isDownload(mediaEntity)) {
                mMediaController.setVisibility(View.GONE);
            } else {
                // For images the controller only serves the edit entry, so it is hidden when
                // editing is not supported.
                mMediaController.setVisibility(isDisplayEdit ? View.VISIBLE : View.GONE);
            }
            mMediaController.showEdit(isDisplayEdit, false);
        }
        // Save-only mode hides editing and settings after the per-type setup above.
        if (mConfig.isSaveActionOnly()) {
            mSelectEdit.setVisibility(View.GONE);
            mSettingBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public Class getConfigClass() {
        // Tells the base class which type to load the preview config as.
        return MessageDragPreviewConfig.class;
    }

    private void checkIsSupportPetalEditor() {
        // The availability answer arrives through mPetalEditorListener.isSupportPetalEditor rather
        // than as a return value.
        mPetalEditorWidget = new PetalEditorWidget(mContext,
                mPetalEditorListener);
        mPetalEditorWidget.registerContentObserver();
        mPetalEditorWidget.checkIsSuport();
    }

    @Override
    public Optional<View> getDownloadFullImageContentView() {
        // Returns the content view found in initFullImageButton.
        return Optional.of(mFullImageContent);
    }

    /**
     * Consumes every non-null touch on the media controller, so it does not reach views beneath.
     */
    public class MediaControllerTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v == null || event == null) {
                LogUtils.info(TAG, "view or event is null");
                return false;
            }
            return true;
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // A larger target position than mCurrentPos counts as a swipe to the right.
        isScrollToRight = (mCurrentPos < position);
        LogUtils.info(TAG, "mCurrentPos: " + mCurrentPos + " position: " + position + " isScrollToRight: "
                + isScrollToRight + " isChangePos: " + isChangePos);
        if (mConfig.getShowMoreAction() != null) {
            mShowMoreBtn.setVisibility(mViewPager.isSticker(position) ? View.GONE : View.VISIBLE);
        }
        // 媒体数量不足时无需分段查询
        if (mMediaCount < PARTIAL_MIN_LENGTH) {
            LogUtils.info(TAG, "no need to query other partial media");
            return;
        }
        if (isChangePos) {
            isChangePos = false;
            LogUtils.warn(TAG, "is updated for pos changed");
            return;
        }
        // Example: 100 loaded, mCurrentPos 80, swiping right gives 100 - 80 = 20 < 25, so newer
        // media after the last id are requested. Swiping left at position 10 requests media before
        // the first id.
        if (isScrollToRight && mPhotos.size() - mCurrentPos < QUERY_THRESHOLD_LENGTH) {
            EventBus.getDefault().post(new MediaQueryEvent(false, isScrollToRight, mViewPager.getLastMediaId()));
        }
        if (!isScrollToRight && mCurrentPos < QUERY_THRESHOLD_LENGTH) {
            EventBus.getDefault().post(new MediaQueryEvent(false, isScrollToRight, mViewPager.getFirstMediaId()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaQueryEnd(MediaQueryResultEvent event) {
        LogUtils.info(TAG, "onMediaQueryEnd");
        if (event == null) {
            LogUtils.error(TAG, "onMediaQueryEnd event error");
            return;
        }
        // The count is updated from every result, including the first, which enables or disables
        // partial paging.
        mMediaCount = event.getMediaCount();
        // Only follow-up queries extend the pager, on the side of the last swipe. isChangePos
        // stops the resulting page change from querying again.
        if (!event.isFirstQuery() && mViewPager != null) {
            isChangePos = true;
            mViewPager.addData(isScrollToRight);
        }
    }

    @Override
    public void onDownloadComplete(DownloadResult result) {
        super.onDownloadComplete(result);
        if (result == null || result.getMediaEntity() == null) {
            LogUtils.warn(TAG, "result or media entity is null");
            return;
        }
        LogUtils.info(TAG, "onDownloadComplete: result:" + result.isSuccess() + ", media:" + result.getMediaEntity());
        // After a download the toolbar buttons are restored from the config, since they may have
        // been hidden while downloading.
        if (CollectionHelper.isEmpty(mConfig.getDialogActions())) {
            mSettingBtn.setVisibility(View.GONE);
            mSaveBtn.setVisibility(View.GONE);
            mShowMoreBtn.setVisibility(View.GONE);
        } else {
            mSettingBtn.setVisibility(View.VISIBLE);
            mSaveBtn.setVisibility(View.VISIBLE);
            if (mConfig.getShowMoreAction() != null) {
                mShowMoreBtn.setVisibility(View.VISIBLE);
            }
        }
        if (mMediaController == null) {
            return;
        }
        MediaEntity entity = result.getMediaEntity();
        // The controller stays visible only for a video that downloaded successfully.
        mMediaController.setVisibility(
                entity.isVideo() && result.isSuccess() ? View.VISIBLE : View.GONE);
        boolean isNeed = false;
        // The save is completed automatically only when the download succeeded, the save tag is
        // true and the user started it with the save button; the flag is then cleared so it fires
        // once.
        if (mSaveBtn.getTag(R.id.save) != null && result.isSuccess()) {
            if (mSaveBtn.getTag(R.id.save) instanceof Boolean) {
                    isNeed = (boolean) mSaveBtn.getTag(R.id.save);
                    LogUtils.info(TAG, "isNeed=" + isNeed);
                    if (isNeed && mIsNeedAutoDownload) {
                        mSaveBtn.setClickable(true);
                        mSaveBtn.performClick();
                        mIsNeedAutoDownload = false;
                    } else {
                        LogUtils.info(TAG, "isNeed=false");
                    }
                }
        } else {
            LogUtils.info(TAG, "getTag=null");
        }
    }

    private void setLinearLayoutShadowBgHeight() {
        ViewGroup.LayoutParams params = mLinearLayoutShadowBg.getLayoutParams();
        // Example: a shadow dimension of 60 px plus a 120 px nav bar gives 180 px. In multi-window
        // mode, or with no nav bar, it stays 60 px.
        int height = mContext.getResources().getDimensionPixelSize(R.dimen.ms_preview_bottom_tool_view_shadow_height);
        boolean isNavBarExist = AppUtils.isNavigationBarExist(mContext);
        LogUtils.info(TAG, "setLinearLayoutShadowBgHeight isNavigationBarExist:" + isNavBarExist);
        if (isNavBarExist && !UiUtils.isInMultiWindowMode(mContext)) {
            height = height + AppUtils.getNavigationHeight(mContext, false);
        }
        params.height = height;
        mLinearLayoutShadowBg.setLayoutParams(params);
    }

    @Override
    public void updateBottomMargin() {
        super.updateBottomMargin();
        if (mMediaController != null) {
            // After the base update, the media controller's bottom margin is set through
            // NavigationBarUtil with 0 as the margin value.
            NavigationBarUtil.updateViewBottomMargin(getActivity(), mMediaController, 0);
        }
    }

    @Override
    public void updateToolBarVisibility(int visibility) {
        super.updateToolBarVisibility(visibility);
        // The navigation bar is shown only while a video is current and the toolbar is becoming
        // visible; in every other case it is hidden.
        updateNavBarVisibility(mIsCurrentVideo && (visibility == View.VISIBLE));
    }

    private void setSelectClickEvent() {
        mSelectEdit.setClickLister(new MediaEditTextView.CallBack() {
            @Override
            public void startPhotoEditActivity(String imageurl) {
                // 启动图片编辑器
                PermissionsUtil.checkExternalStoragePermission(
                        () -> {
                            // The editor is started from this fragment so its result reaches
                            // onActivityResult and then handleEditResult.
                            GalleryEditsCapabilityWidget.getInstance().startGalleryEditsImage(
                                    MessageDragPreviewFragment.this, imageurl);
                        }, mContext);
            }

            @Override
            public void openPetalEditor(String imageurl) {
                if (mPetalEditorWidget != null) {
                    HaHelper.onEvent("1670");
                    // The editor's result comes back through
                    // mPetalEditorListener.resultFromPetalEditor.
                    mPetalEditorWidget.openPetalEditor(imageurl, 0L, "");
                }
            }

            @Override
            public void saveSp(boolean isNotRemind) {
                // Only true is stored; a false choice leaves an earlier "do not remind" setting
                // unchanged.
                if (isNotRemind) {
                    MsgSharedPreferencesUtils.saveDoNotRemindForVideoEdit(AppHolder.getInstance()
                            .getContext(), true);
                }
            }

            @Override
            public boolean isNotRemindOpenPetalEditor() {
                return MsgSharedPreferencesUtils.isDoNotRemindForVideoEdit(AppHolder
                        .getInstance().getContext());
            }

            @Override
            public Optional<MediaEntity> getCurrentMediaEntity() {
                // The edit view asks for the entity on the pager's current page, which is empty
                // when the position is out of range.
                return CollectionHelper.getValueFromList(mPhotos, mViewPager.getCurrentPos());
            }
        });
    }
}
